/*
 * Builds and refreshes a panel showing the Milky Way's rise and set times, its duration, and the
 * current, start and end azimuth and elevation, all read from SkyDataCache. init inflates the
 * layout and binds each azimuth, elevation and time label to a supplier that reads the cache when
 * the control needs a value. updateView copies the cache's current values into the labels. init
 * must run first: updateView does nothing while view is null, and the title supplier reads the
 * activity set there.
 */
package app.ephemeris2

import android.view.View
import android.widget.TextView
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import app.dof.TimeUtils
import com.dorvodor.photographertools.common.R.id as ViewIds

class MilkyWayPanel {
	private var activity: MainActivity? = null
	var view: View? = null
		private set

	fun updateView() {
		val rootView = this.view ?: return

		val cache = SkyDataCache
		val riseTime = cache.riseTime
		val setTime = cache.setTime

		val textNotVisible = rootView.findViewById<TextView>(ViewIds.milkyway_not_visible)

		val row1 = rootView.findViewById<View>(ViewIds.row1)
		val row2 = rootView.findViewById<View>(ViewIds.row2)
		val hintHeight = rootView.findViewById<View>(ViewIds.hint_height)

		val textAzimuth = rootView.findViewById<TextView>(ViewIds.text_azimuth)
		val textElevation = rootView.findViewById<TextView>(ViewIds.text_elevation)

		val textTimeRangeStartDay = rootView.findViewById<TextView>(ViewIds.text_time_range_start_day)
		val textTimeRangeEndDay = rootView.findViewById<TextView>(ViewIds.text_time_range_end_day)

		val separatorAzimuth = rootView.findViewById<View>(ViewIds.text_azimuth_range_separator2)
		val separatorElevation = rootView.findViewById<View>(ViewIds.text_elevation_range_separator2)

		val textAzimuthRangeStart = rootView.findViewById<TextView>(ViewIds.text_azimuth_range_start)
		val textAzimuthRangeEnd = rootView.findViewById<TextView>(ViewIds.text_azimuth_range_end)
		val textElevationRangeStart = rootView.findViewById<TextView>(ViewIds.text_elevation_range_start)
		val textElevationRangeEnd = rootView.findViewById<TextView>(ViewIds.text_elevation_range_end)

		// The detail rows appear only when both rise and set times exist; otherwise the else
		// branch shows a message in their place.
		if (riseTime != null && setTime != null) {
			textNotVisible.visibility = View.GONE
			textNotVisible.isSelected = false

			row1.visibility = View.VISIBLE
			row2.visibility = View.VISIBLE

			// Both time labels are formatted against this single reading of the current time, so
			// they agree with each other within one refresh.
			val nowMillis = privaro.TimeUtils.newCalendar().timeInMillis

			val riseText = ControlBinder.formatTimeRange(nowMillis, riseTime, textTimeRangeStartDay)
			MapController.setLabelValue(
				rootView, ViewIds.text_time_range_start, riseText,
				TimeUtils.timeRangeValue(riseTime, nowMillis), true
			)

			val setText = ControlBinder.formatTimeRange(nowMillis, setTime, textTimeRangeEndDay)
			MapController.setLabelValue(
				rootView, ViewIds.text_time_range_end, setText,
				TimeUtils.timeRangeValue(setTime, nowMillis), true
			)

			// The duration is the raw difference setTime − riseTime, passed to formatDuration as a
			// Double.
			val text = StringUtils.formatDuration((setTime - riseTime).toDouble())
			rootView.findViewById<TextView>(ViewIds.text_time_range_duration).setText(text)

			textAzimuth.text = StringUtils.formatAzimuth(cache.locationCache.azimuth)
			textElevation.text = StringUtils.formatElevation(cache.locationCache.elevation)

			// The live azimuth and elevation, with their separators, show only while
			// TimeUtils.isTimeInRange places now between rise and set. The start/end azimuths and
			// min/max elevations are always filled.
			val visibility =
				if (TimeUtils.isTimeInRange(riseTime, setTime, nowMillis)) View.VISIBLE else View.GONE
			textAzimuth.visibility = visibility
			separatorAzimuth.visibility = visibility
			textElevation.visibility = visibility
			separatorElevation.visibility = visibility

			textAzimuthRangeStart.text = StringUtils.formatAzimuth(cache.riseValue)
			textAzimuthRangeEnd.text = StringUtils.formatAzimuth(cache.setValue)

			textElevationRangeStart.text = StringUtils.formatElevation(cache.minValue)
			textElevationRangeEnd.text = StringUtils.formatElevation(cache.maxValue)
		} else {
			// Show why there are no rise and set times
			val isNoData = cache.noData
			// noData set to true selects the never-sets message; false and null both show the
			// invisible message.
			if (isNoData != null) {
				if (isNoData) {
					textNotVisible.text = rootView.context.getString(StringResourceIds.text_sun_never_set)
				} else {
					textNotVisible.text = rootView.context.getString(StringResourceIds.text_milky_way_invisible)
				}
			} else {
				textNotVisible.text = rootView.context.getString(StringResourceIds.text_milky_way_invisible)
			}
			textNotVisible.visibility = View.VISIBLE
			textNotVisible.isSelected = true

			// The rows and the height hint are hidden together, so only the message remains.
			row1.visibility = View.GONE
			row2.visibility = View.GONE
			hintHeight.visibility = View.GONE
		}
	}

	fun init(activity: MainActivity?) {
		this.activity = activity
		// A null activity throws here. The view is inflated with no parent, which leaves attaching
		// it to the caller.
		this.view = activity!!.layoutInflater.inflate(LayoutIds.ephemeris_milkyway, null)

		val target = this.view
		if (target != null) {
			// The title supplier captures this panel, so getCenterTitle reads its activity each
			// time a control asks for the title.
			val centerTitle: () -> Any? = { getCenterTitle(this) }

			ControlBinder.bindAzimuthElevationCallback(
				target, ViewIds.milkyway_text, { getMilkyWayAzimuth() },
				{ getMilkyWayElevation() }, centerTitle
			)
			ControlBinder.bindElevationControl(
				target, centerTitle, ViewIds.text_elevation,
				{ getElevationValue() }, null
			)
			ControlBinder.bindElevationControl(
				target, centerTitle, ViewIds.text_elevation_range_start,
				{ getElevationRangeStart() }, null
			)
			ControlBinder.bindElevationControl(
				target, centerTitle, ViewIds.text_elevation_range_end,
				{ getElevationRangeEnd() }, null
			)
			ControlBinder.bindAzimuthControl(
				target, centerTitle, ViewIds.text_azimuth,
				{ getAzimuthValue() }, null
			)
			ControlBinder.bindAzimuthControl(
				target, centerTitle, ViewIds.text_azimuth_range_start,
				{ getAzimuthRangeStart() }, null
			)
			ControlBinder.bindAzimuthControl(
				target, centerTitle, ViewIds.text_azimuth_range_end,
				{ getAzimuthRangeEnd() }, null
			)
			// The start and end controls receive the same pair of suppliers, riseTime first and
			// setTime second, and differ only in the final flag.
			ControlBinder.bindTimeRangeControl(
				target, ViewIds.text_time_range_start,
				{ getRangeStartNow() }, { getRangeStartLast() }, true
			)
			ControlBinder.bindTimeRangeControl(
				target, ViewIds.text_time_range_end,
				{ getRangeEndNow() }, { getRangeEndLast() }, false
			)
		}
	}

	companion object {
		private fun getCenterTitle(panel: MilkyWayPanel): Any? {
			// Throws if init has not set activity.
			return PluralFormatter.getTextForms(panel.activity!!, StringResourceIds.text_milkyway_center)
		}

		/**
		 * Each supplier reads SkyDataCache at call time, so controls see the cache as it is when
		 * used rather than when bound. The start/end azimuths come from riseValue and setValue,
		 * and the elevation range comes from minValue and maxValue.
		 */
		private fun getMilkyWayAzimuth(): Double? {
			return SkyDataCache.locationCache.azimuth
		}

		private fun getRangeStartLast(): Long? {
			return SkyDataCache.setTime
		}

		private fun getRangeStartNow(): Long? {
			return SkyDataCache.riseTime
		}

		private fun getRangeEndLast(): Long? {
			return SkyDataCache.setTime
		}

		private fun getRangeEndNow(): Long? {
			return SkyDataCache.riseTime
		}

		private fun getMilkyWayElevation(): Double? {
			return SkyDataCache.locationCache.elevation
		}

		private fun getElevationValue(): Double? {
			return SkyDataCache.locationCache.elevation
		}

		private fun getElevationRangeStart(): Double? {
			return SkyDataCache.minValue
		}

		private fun getElevationRangeEnd(): Double? {
			return SkyDataCache.maxValue
		}

		private fun getAzimuthValue(): Double? {
			return SkyDataCache.locationCache.azimuth
		}

		private fun getAzimuthRangeStart(): Double? {
			return SkyDataCache.riseValue
		}

		private fun getAzimuthRangeEnd(): Double? {
			return SkyDataCache.setValue
		}
	}
}
