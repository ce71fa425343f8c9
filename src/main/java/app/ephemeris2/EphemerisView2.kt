/*
 * Builds and refreshes a rise/set panel. inflate2 inflates the ephemeris_rise_set layout, stores
 * the activity and view, and gives ControlBinder lambdas that read current values from SkySettings
 * on demand. refresh reads the rise-set calculator and position cache, copies the sun and moon
 * enable flags onto the toggles and time rows, fills the four rows through bindTimeRow and sets
 * the moon toggle bitmap. inflate2 must run first, because refresh does nothing while view is null
 * and the label lambdas dereference the stored activity.
 */
package app.ephemeris2

import android.view.View
import android.widget.TextView
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.datetime.ClearButtonBinder
import privaro.TimeUtils
import timing.TimeChecks

class EphemerisView2 {
    var view: View? = null
        private set
    /**
     * Stored by inflate2 so that sunLabel and moonLabel can resolve strings later. Those calls
     * throw if it is still null.
     */
    private var activity: MainActivity? = null

    /**
     * A null time shows "--" in the time row, hides its day and clears the azimuth text. A row is
     * highlighted when TimeChecks finds its time active at referenceTime.
     */
    private fun bindTimeRow(time: Long?, azimuth: Double, view: View, rowId: Int, azimuthId: Int, hintId: Int, referenceTime: Long) {
        if (time != null) {
            val formattedAzimuth = StringUtils.formatDegrees(azimuth)
            val formattedTime = ControlBinder.formatTimeRange(referenceTime, time, view.findViewById<TextView>(hintId))
            // Only this branch can highlight a row. The null branch always passes false.
            val highlighted = TimeChecks.isActiveAt(time, referenceTime)
            MapController.setTimeRange(view, rowId, formattedTime, highlighted)
            ClearButtonBinder.setText(view, azimuthId, formattedAzimuth)
        } else {
            // With no event time, the reference time is formatted with a null second argument. The
            // azimuth text is emptied so that a value from an earlier refresh does not stay on
            // screen.
            MapController.setTimeRange(view, rowId, ControlBinder.formatTimeWithDate(referenceTime, null, view.findViewById<TextView>(hintId)), false)
            ClearButtonBinder.setText(view, azimuthId, "")
        }
    }

    fun inflate2(mainActivity: MainActivity?) {
        activity = mainActivity
        // A null mainActivity throws here. The layout is inflated without a parent, so the caller
        // decides where the returned view is attached.
        val inflatedView = mainActivity!!.layoutInflater.inflate(LayoutIds.ephemeris_rise_set, null)
        if (inflatedView != null) {
            // Inside run the receiver is ControlBinder, but the unqualified getters still resolve
            // to this class's private methods. Each value is wrapped in a lambda, so ControlBinder
            // can read it later instead of once at inflation.
            ControlBinder.run {
                val v = inflatedView
                bindAzimuthElevationCallback(v, ViewIds.enable_sun, { getSunMinimum() }, { getSunMaximum() }, { sunLabel(this@EphemerisView2) })
                bindAzimuthElevationCallback(v, ViewIds.enable_moon, { getMoonMinimum() }, { getMoonMaximum() }, { moonLabel(this@EphemerisView2) })
                bindTimeControl(v, StringResourceIds.text_sunrise, ViewIds.sunrise_time, { getSunriseTime() })
                bindTimeControl(v, StringResourceIds.text_sunset, ViewIds.sunset_time, { getSunsetTime() })
                bindTimeControl(v, StringResourceIds.text_moonrise, ViewIds.moonrise_time, { getMoonriseTime() })
                bindTimeControl(v, StringResourceIds.text_moonset, ViewIds.moonset_time, { getMoonsetTime() })
                // The sunrise and sunset azimuth hints share one toast string and differ only by
                // their rise or set label. The moon rows below do the same with the moon toast.
                bindIndexedHintControl(v, StringResourceIds.toast_azimuth_rise_set_sun, StringResourceIds.text_sunrise, ViewIds.sunrise_azimuth, { getSunriseAzimuth() })
                bindIndexedHintControl(v, StringResourceIds.toast_azimuth_rise_set_sun, StringResourceIds.text_sunset, ViewIds.sunset_azimuth, { getSunsetAzimuth() })
                bindIndexedHintControl(v, StringResourceIds.toast_azimuth_rise_set_moon, StringResourceIds.text_moonrise, ViewIds.moonrise_azimuth, { getMoonriseAzimuth() })
                bindIndexedHintControl(v, StringResourceIds.toast_azimuth_rise_set_moon, StringResourceIds.text_moonset, ViewIds.moonset_azimuth, { getMoonsetAzimuth() })
            }
        }
        // This is assigned after binding, even when null, so refresh stays a no-op until a view
        // exists.
        view = inflatedView
    }

    fun refresh() {
        view?.let { v ->
            val ref = SkySettings.getRiseSetCalculator().time ?: return
            val solarData = SkySettings.getRiseSetCalculator()
            val lunarData = SkySettings.getPositionCache()
            // The sun flag is written as isSelected on the toggle and on both sun time rows. The
            // moon flag is applied the same way below.
            v.findViewById<View>(ViewIds.enable_sun).isSelected = SkySettings.isSunEnabled()
            v.findViewById<View>(ViewIds.sunrise_time).isSelected = SkySettings.isSunEnabled()
            v.findViewById<View>(ViewIds.sunset_time).isSelected = SkySettings.isSunEnabled()
            bindTimeRow(solarData.sunrise, solarData.sunriseAzimuth, v, ViewIds.sunrise_time, ViewIds.sunrise_azimuth, ViewIds.hint_sunrise_day, ref)
            bindTimeRow(solarData.sunset, solarData.sunsetAzimuth, v, ViewIds.sunset_time, ViewIds.sunset_azimuth, ViewIds.hint_sunset_day, ref)
            v.findViewById<View>(ViewIds.enable_moon).isSelected = SkySettings.isMoonEnabled()
            v.findViewById<View>(ViewIds.moonrise_time).isSelected = SkySettings.isMoonEnabled()
            v.findViewById<View>(ViewIds.moonset_time).isSelected = SkySettings.isMoonEnabled()
            bindTimeRow(solarData.twilightStart, solarData.twilightStartAzimuth, v, ViewIds.moonrise_time, ViewIds.moonrise_azimuth, ViewIds.hint_moonrise_day, ref)
            bindTimeRow(solarData.twilightEnd, solarData.twilightEndAzimuth, v, ViewIds.moonset_time, ViewIds.moonset_azimuth, ViewIds.hint_moonset_day, ref)
            // Both bitmaps use the cached right ascension and declination. The disabled form is
            // drawn by renderMoon with enabled and showLine both false.
            ClearButtonBinder.setBitmap(v, ViewIds.enable_moon, (if (SkySettings.isMoonEnabled())
                SkyBitmaps.getMoonIconBitmap(lunarData.rightAscension, lunarData.declination)
            else
                SkyBitmaps.renderMoon(
                    lunarData.rightAscension,
                    lunarData.declination,
                    enabled = false,
                    showLine = false
                )))
        }
    }

    /**
     * Each getter reads SkySettings again on every call, so the lambdas bound in inflate2 see the
     * latest calculation.
     */
    private fun getSunriseTime(): Long? = SkySettings.getRiseSetCalculator().sunrise

    private fun getSunsetTime(): Long? = SkySettings.getRiseSetCalculator().sunset

    private fun getMoonriseTime(): Long? {
        return SkySettings.getRiseSetCalculator().twilightStart
    }

    private fun getMoonsetTime(): Long? {
        return SkySettings.getRiseSetCalculator().twilightEnd
    }

    private fun getSunriseAzimuth(): Double? = SkySettings.getRiseSetCalculator().sunriseAzimuth

    private fun getSunsetAzimuth(): Double? = SkySettings.getRiseSetCalculator().sunsetAzimuth

    private fun getMoonriseAzimuth(): Double? {
        return SkySettings.getRiseSetCalculator().twilightStartAzimuth
    }

    private fun getMoonsetAzimuth(): Double? {
        return SkySettings.getRiseSetCalculator().twilightEndAzimuth
    }

    /**
     * The sun pair reads altitude and minElevation from the position cache. The moon pair below
     * reads azimuth and minAzimuth.
     */
    private fun getSunMinimum(): Double? {
        return SkySettings.getPositionCache().altitude
    }

    private fun getSunMaximum(): Double? {
        return SkySettings.getPositionCache().minElevation
    }

    private fun getMoonMinimum(): Double? {
        return SkySettings.getPositionCache().azimuth
    }

    private fun getMoonMaximum(): Double? {
        return SkySettings.getPositionCache().minAzimuth
    }

    /**
     * The owner is passed explicitly because this runs from lambdas created inside
     * ControlBinder.run.
     */
    private fun sunLabel(owner: EphemerisView2): Any? {
        return PluralFormatter.getTextForms(owner.activity!!, StringResourceIds.text_sun)
    }

    private fun moonLabel(owner: EphemerisView2): Any? {
        return PluralFormatter.getTextForms(owner.activity!!, StringResourceIds.text_moon)
    }
}
