/*
 * Builds the ephemeris finder panel and keeps its labels in step with the shared
 * CelestialEventTracker state: target event, azimuth and elevation ranges, and the current result
 * index. setupView inflates the layout and wires every control, and refreshDisplay and
 * updateCurrentIndex do nothing until it has set rootView. Handlers change tracker fields, usually
 * inside activity.withTransaction, and then ask the scene fragment or refreshDisplay to redraw.
 * Paging and result reset go through MapController, and the result list opens as a separate
 * ResultListActivity.
 */
package app.ephemeris2

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import com.dorvodor.photographertools.common.list.ResultListActivity
import calendar.StringFormatter
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.solar.CelestialEvent

class EphemerisFinder {

    private var activity: MainActivity? = null
    var rootView: View? = null
        private set

    companion object {
        /**
         * A single flag held in the companion object, so every finder instance shares it and the
         * panel is rebuilt from it in refreshDisplay.
         */
        private var touchEnabled: Boolean = false
        fun isTouchEnabled(): Boolean = touchEnabled
        fun setTouchEnabledValue(v: Boolean) { touchEnabled = v }
    }

    private fun onPreviousClick(view: View) = MapController.turnPage(true)
    private fun onNextClick(view: View) = MapController.turnPage(false)

    private fun onTargetClick(v: View) {
        // Nothing changes while the clock is locked; showClockLockedToast returning true ends the
        // handler.
        if (activity!!.showClockLockedToast()) return
        DialogHelper.showListFromResource(
            activity!!,
            RArrayRes.find_target,
            StringResourceIds.title_finder_target,
            CelestialEventTracker.eventType.ordinal,
            { selected -> onTargetSelected(selected as Int?) },
            StringResourceIds.action_cancel
        )
    }

    private fun onTargetSelected(selected: Int?) {
        activity!!.withTransaction { applyTarget(selected) }
    }

    private fun applyTarget(selected: Int?) {
        // A null selection is treated as the first entry.
        val index = selected ?: 0
        // Out-of-range selections fall back to sunrise
        CelestialEventTracker.eventType = CelestialEvent.entries.getOrElse(index) { CelestialEvent.Sunrise }
        // A lastIndex of -1 drops the previous result selection, because it pointed into the old
        // target's results.
        CelestialEventTracker.lastIndex = -1
        MainActivity.activity.sceneFragment.refresh()
    }

    /**
     * Returns true in every case, including the locked-clock case, so the long click is always
     * consumed. The clear button reuses this handler.
     */
    private fun onTargetLongClick(v: View): Boolean {
        if (activity!!.showClockLockedToast()) return true
        activity!!.withTransaction {
            resetRange()
        }
        MainActivity.activity.sceneFragment.refresh()
        return true
    }

    /**
     * These values are what refreshDisplay treats as "no filter": lastAngle -1.0 shows "any"
     * azimuth, and lastAngle -1.0 together with centerLatitude 0.0 hides the clear button.
     */
    private fun resetRange() {
        CelestialEventTracker.lastAngle = -1.0
        CelestialEventTracker.rangeSpan = 0.0
        CelestialEventTracker.centerLatitude = 0.0
        CelestialEventTracker.centerLongitude = 0.0
    }

    private fun onAzimuthClick(v: View) {
        // The -1.0 sentinel opens the dialog empty rather than showing a degree value. The limits
        // 0 to 360 bound the azimuth input.
        val currentValue = if (CelestialEventTracker.lastAngle == -1.0) "" else StringUtils.formatDegreeInput(CelestialEventTracker.lastAngle)
        ControlBinder.showAzimuthRangeDialog(currentValue, activity!!.getString(StringResourceIds.message_choose_azimuth), 0.0, 360.0)
    }

    private fun onElevationClick(view: View) {
        // Elevation input is limited to -90 to 90 and is pre-filled from centerLatitude.
        ControlBinder.showElevationRangeDialog(StringUtils.formatDegreeInput(CelestialEventTracker.centerLatitude), activity!!.getString(StringResourceIds.message_choose_degree), -90.0, 90.0)
    }

    private fun openResults(targetView: TextView, elevationView: View, azimuthView: View, view: View) {
        if (activity!!.showClockLockedToast()) return

        val activityState = CelestialEventTracker
        val result = activityState.currentResult

        // With no results there is nothing to list, so the screen is not opened.
        if (result.results == null || result.results!!.size <= 0) return

        MainActivity.activity.sceneFragment.hidePopups()
        val intent = Intent(activity, ResultListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", targetView.text)
        // The subtitle reuses the panel's current elevation and azimuth text, so it matches what
        // the user sees.
        intent.putExtra("EXTRA_SUB_TITLE", StringFormatter.format(activity!!.getString(StringResourceIds.title_finder_results_subtitle), (elevationView as TextView).text, (azimuthView as TextView).text))
        intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.Finder.ordinal)
        intent.putExtra("EXTRA_RESULT_INDEX", activityState.lastIndex)
        // Result code 1012 identifies this list when the result comes back to the activity.
        activity!!.startActivityForResult(intent, 1012)
    }


    /**
     * The order matters: the index is recomputed against the reset state before the display is
     * redrawn with it. Returns true to consume the long click.
     */
    private fun resetAll(view: View): Boolean {
        MapController.resetState()
        updateCurrentIndex()
        refreshDisplay()
        return true
    }

    private fun onTouchToggle(v: View) {
        touchEnabled = !touchEnabled
        v.isSelected = touchEnabled
        if (touchEnabled) {
            // The explanatory toast shows only when touch is switched on.
            ToastHelper.showToast(activity!!, v, activity!!.getString(StringResourceIds.toast_touch_finder))
        }
    }


    fun updateCurrentIndex() {
        if (rootView == null) return
        val activityState = CelestialEventTracker
        val result = activityState.currentResult
        // Recomputes lastIndex against the filtered results, starting from the previous index, so
        // paging stays in range after the results change.
        activityState.lastIndex = EventIndex.findExactIndex(result.filteredResults as List<Map<Any, Any?>>?, activityState.lastIndex)
    }

    fun refreshDisplay() {
        if (rootView == null || activity == null) return

        val separator = activity!!.getString(StringResourceIds.separator_range)
        val root = rootView!!
        val targetView = root.findViewById<TextView>(ViewIds.finder_target)
        val activityState = CelestialEventTracker

        // Event types past NewMoon have no entry in the find_target array. They reset to Sunrise
        // before indexing it, which keeps the lookup in bounds.
        if (activityState.eventType.ordinal > CelestialEvent.NewMoon.ordinal) {
            activityState.eventType = CelestialEvent.Sunrise
        }

        targetView.text = activity!!.resources.getStringArray(RArrayRes.find_target)[activityState.eventType.ordinal]

        val azimuthView = root.findViewById<TextView>(ViewIds.text_azimuth)
        val hintRangeAzimuth = root.findViewById<TextView>(ViewIds.hint_range_azimuth)
        val elevationView = root.findViewById<TextView>(ViewIds.text_elevation)
        val hintRangeElevation = root.findViewById<TextView>(ViewIds.hint_range_elevation)

        // A NaN centerLatitude means no elevation filter. Otherwise a positive centerLongitude is
        // shown as a ± tolerance after the elevation.
        elevationView.text = if (activityState.centerLatitude.isNaN()) {
            activity!!.getString(StringResourceIds.text_any)
        } else {
            val elevRange = if (activityState.centerLongitude > 0.0) {
                StringUtils.shrinkText(activity!!.getString(StringResourceIds.symbol_plus_minus) + StringUtils.formatAdaptiveShort(activityState.centerLongitude))
            } else ""
            TextUtils.concat(StringUtils.formatElevation(activityState.centerLatitude), elevRange)
        }

        // Any negative lastAngle shows "any". For example, lastAngle 90 with rangeSpan 10 shows
        // the formatted 90 followed by ± and 10.
        azimuthView.text = if (activityState.lastAngle >= 0.0) {
            val azRange = if (activityState.rangeSpan > 0.0) {
                StringUtils.shrinkText(activity!!.getString(StringResourceIds.symbol_plus_minus) + StringUtils.formatAdaptiveShort(activityState.rangeSpan))
            } else ""
            TextUtils.concat(StringUtils.formatAzimuth(activityState.lastAngle), azRange)
        } else {
            activity!!.getString(StringResourceIds.text_any)
        }

        val result = activityState.currentResult
        // The computed azimuth bounds are shown only when a span is set and the bounds are not a
        // full circle (0–360 or 360–0) or the -1/-1 placeholder. Otherwise the hint falls back to
        // a label naming the target.
        if (activityState.rangeSpan != 0.0 &&
            (result.minAzimuth != 0.0 || result.maxAzimuth != 360.0) &&
            (result.minAzimuth != 360.0 || result.maxAzimuth != 0.0) &&
            (result.minAzimuth != -1.0 || result.maxAzimuth != -1.0)) {
            hintRangeAzimuth.text = TextUtils.concat(
                StringUtils.formatDegreeValue(result.minAzimuth, 1),
                separator,
                StringUtils.formatDegreeValue(result.maxAzimuth, 1)
            )
        } else {
            hintRangeAzimuth.text = StringFormatter.format(activity!!.getString(StringResourceIds.label_azimuth_range), targetView.text)
        }

        // The computed altitude bounds are shown only when an elevation tolerance is set, no
        // azimuth span is active, and the bounds are neither the full -90 to 90 nor -1/-1.
        if (activityState.centerLongitude != 0.0 &&
            activityState.rangeSpan == 0.0 &&
            (result.minAltitude != -90.0 || result.maxAltitude != 90.0) &&
            (result.minAltitude != -1.0 || result.maxAltitude != -1.0)) {
            hintRangeElevation.text = TextUtils.concat(
                StringUtils.formatSignedDegrees(result.minAltitude, 1),
                separator,
                StringUtils.formatSignedDegrees(result.maxAltitude, 1)
            )
        } else {
            hintRangeElevation.text = StringFormatter.format(activity!!.getString(StringResourceIds.label_altitude_range), targetView.text)
        }

        // Paging labels, arrows and progress are all filled from both result lists and the current
        // index.
        MapController.bindPaging(root, ViewIds.text_start_date, ViewIds.text_end_date, ViewIds.text_pages, ViewIds.text_total_pages, ViewIds.previous, ViewIds.next, ViewIds.progress, result.results, result.filteredResults, activityState.lastIndex)

        val tv = root.findViewById<View>(ViewIds.enable_touch)
        tv.isSelected = touchEnabled
        // The touch toggle shows only with a viewfinder over the map or in landscape.
        tv.visibility = if (MainActivity.isMapLoaded || MainActivity.isLandscape()) View.VISIBLE else View.GONE

        // The clear button is hidden exactly in the state that resetRange leaves for these two
        // fields.
        root.findViewById<View>(ViewIds.clear).visibility = if (activityState.lastAngle == -1.0 && activityState.centerLatitude == 0.0) View.GONE else View.VISIBLE
    }

    fun setupView(mainActivity: MainActivity?) {
        activity = mainActivity
        // A null mainActivity throws here. The layout is inflated without a parent, so the caller
        // must attach rootView itself.
        rootView = mainActivity!!.layoutInflater.inflate(LayoutIds.ephemeris_finder, null)

        if (rootView != null) {
            // The value text and its range hint share the same handlers, so tapping either opens
            // the dialog and a long press on either takes the reading from the sensor.
            val azimuthClick = { v: View -> onAzimuthClick(v) }
            val azimuthLongClick = { _: View -> ControlBinder.applyAzimuthFromSensor() }
            val azimuthView = rootView!!.findViewById<View>(ViewIds.text_azimuth)
            azimuthView.setOnClickListener(azimuthClick)
            azimuthView.setOnLongClickListener(ClickWrappers.createLongClickListener(azimuthLongClick))
            val azimuthHint = rootView!!.findViewById<View>(ViewIds.hint_range_azimuth)
            azimuthHint.setOnClickListener(azimuthClick)
            azimuthHint.setOnLongClickListener(ClickWrappers.createLongClickListener(azimuthLongClick))

            val elevationClick = { v: View -> onElevationClick(v) }
            val elevationLongClick = { _: View -> ControlBinder.applyElevationFromSensor() }
            val elevationView = rootView!!.findViewById<View>(ViewIds.text_elevation)
            elevationView.setOnClickListener(elevationClick)
            elevationView.setOnLongClickListener(ClickWrappers.createLongClickListener(elevationLongClick))
            val elevationHint = rootView!!.findViewById<View>(ViewIds.hint_range_elevation)
            elevationHint.setOnClickListener(elevationClick)
            elevationHint.setOnLongClickListener(ClickWrappers.createLongClickListener(elevationLongClick))

            MapController.bindPagingControls(rootView!!, ViewIds.text_start_date, ViewIds.text_end_date)

            rootView!!.findViewById<View>(ViewIds.previous).setOnClickListener { v -> onPreviousClick(v) }
            rootView!!.findViewById<View>(ViewIds.next).setOnClickListener { v -> onNextClick(v) }
            rootView!!.findViewById<View>(ViewIds.previous).setOnTouchListener(TouchEffectListener())
            rootView!!.findViewById<View>(ViewIds.next).setOnTouchListener(TouchEffectListener())

            val targetView = rootView!!.findViewById<TextView>(ViewIds.finder_target)
            val tracker = CelestialEventTracker

            // The same bounds check as in refreshDisplay is needed here, before the array lookup,
            // because this runs first.
            if (tracker.eventType.ordinal > CelestialEvent.NewMoon.ordinal) {
                tracker.eventType = CelestialEvent.Sunrise
            }

            targetView.text = activity!!.resources.getStringArray(RArrayRes.find_target)[tracker.eventType.ordinal]
            targetView.setOnClickListener { v -> onTargetClick(v) }
            targetView.setOnLongClickListener(ClickWrappers.createLongClickListener { v -> onTargetLongClick(v) })

            // azimuthView and elevationView are captured here so openResults can read their
            // current text for the subtitle.
            rootView!!.findViewById<View>(ViewIds.text_pages).setOnClickListener { v -> openResults(targetView, elevationView, azimuthView, v) }
            rootView!!.findViewById<View>(ViewIds.text_pages).setOnLongClickListener(ClickWrappers.createLongClickListener { v -> resetAll(v) })

            rootView!!.findViewById<View>(ViewIds.enable_touch).setOnClickListener { v -> onTouchToggle(v) }

            rootView!!.findViewById<View>(ViewIds.clear).setOnClickListener(ClickWrappers.createClickListener { v -> onTargetLongClick(v) })
        }

        // Only the index is resolved here; the labels fill in when refreshDisplay is called.
        updateCurrentIndex()
    }
}
