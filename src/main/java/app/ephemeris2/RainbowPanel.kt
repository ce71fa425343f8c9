/*
 * Shows a rainbow panel: sky values from SkySettings' position cache and ephemeris values from
 * EphemerisCache2, written into text views of an inflated layout. inflateRainbowView must run
 * first, because it stores the activity and creates the view that every other method reads.
 * refreshRainbowValues rewrites the texts and hint visibility on each call, with a NaN
 * baseLatitude meaning the values are unknown. Taps show a toast chosen by the sky's elevation
 * range. Long presses set CelestialEventTracker fields and switch MapController into Finder mode;
 * the other buttons open preferences or help.
 */
package app.ephemeris2

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.astro.DirectionSolver
import app.datetime.ClearButtonBinder
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.solar.CelestialEvent
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.PrefActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

class RainbowPanel {
    /**
     * Set only by inflateRainbowView; most methods dereference it with !!, so calling them before
     * inflation throws, while openRainbowPreferences checks for null instead.
     */
    private var activity: MainActivity? = null

    /**
     * Stays null until inflateRainbowView runs, and only this class can replace it.
     */
    var view: View? = null
        private set

    /**
     * Reads the caches afresh on each call, so it can be repeated whenever they change; before
     * inflation it does nothing.
     */
    fun refreshRainbowValues() {
        val view = this.view
        if (view == null) {
            return
        }

        val sky = SkySettings.getPositionCache()

        ClearButtonBinder.bindImage(view, ViewIds.enable_light,
                SkyBitmaps.getSkyObjectDrawable(activity!!,
                        sky.minElevation, sky.maxElevation,
                        sky.rightAscension, sky.declination,
                        SunMoonLightState.LightPriority.Auto))

        val ephemeris = EphemerisCache2

        val elevView = view.findViewById<View>(ViewIds.text_elevation) as TextView
        val elevHintView = view.findViewById<View>(ViewIds.text_elevation_hint)
        // A NaN baseLatitude shows the unknown text and hides the hint with visibility 8
        // (View.GONE); otherwise the value is formatted and the hint made visible with 0
        // (View.VISIBLE).
        if (ephemeris.baseLatitude.isNaN()) {
            elevView.setText(activity!!.getString(StringResourceIds.text_unknown_value))
            elevHintView.setVisibility(8)
        } else {
            elevView.setText(StringUtils.formatElevation(ephemeris.baseLatitude))
            elevHintView.setVisibility(0)
        }

        val azimuthView = view.findViewById<View>(ViewIds.text_azimuth) as TextView
        val azimuthHintView = view.findViewById<View>(ViewIds.text_azimuth_hint)
        // This block is also governed by baseLatitude, but it displays baseLongitude formatted as
        // an azimuth.
        if (ephemeris.baseLatitude.isNaN()) {
            azimuthView.setText(activity!!.getString(StringResourceIds.text_unknown_value))
            azimuthHintView.setVisibility(8)
        } else {
            azimuthView.setText(StringUtils.formatAzimuth(ephemeris.baseLongitude))
            azimuthHintView.setVisibility(0)
        }

        val rainbowElevView = view.findViewById<View>(ViewIds.rainbow_elevation) as TextView
        view.findViewById<View>(ViewIds.rainbow_elevation_hint)
        // The middle rainbow elevation shows spanA, the same value that is bound to the elevation
        // control in inflateRainbowView.
        if (ephemeris.baseLatitude.isNaN()) {
            rainbowElevView.setText(activity!!.getString(StringResourceIds.text_unknown_value))
        } else {
            rainbowElevView.setText(StringUtils.formatElevation(ephemeris.spanA))
        }

        val rainbowLeftView = view.findViewById<View>(ViewIds.rainbow_azimuth_left)
        val rainbowCenterView = view.findViewById<View>(ViewIds.rainbow_azimuth_center)
        val rainbowRightView = view.findViewById<View>(ViewIds.rainbow_azimuth_right)
        // Under a known baseLatitude each hint is hidden on its own when its bound is NaN; with
        // leftBound NaN and centerAzimuth 120, the left hint is hidden and the center hint shown.
        if (ephemeris.baseLatitude.isNaN()) {
            (rainbowLeftView as TextView).setText(activity!!.getString(StringResourceIds.text_unknown_value))
            (rainbowCenterView as TextView).setText(activity!!.getString(StringResourceIds.text_unknown_value))
            (rainbowRightView as TextView).setText(activity!!.getString(StringResourceIds.text_unknown_value))
            view.findViewById<View>(ViewIds.rainbow_azimuth_left_hint).setVisibility(8)
            view.findViewById<View>(ViewIds.rainbow_azimuth_center_hint).setVisibility(8)
            view.findViewById<View>(ViewIds.rainbow_azimuth_right_hint).setVisibility(8)
        } else {
            (rainbowLeftView as TextView).setText(StringUtils.formatAzimuth(ephemeris.leftBound))
            (rainbowCenterView as TextView).setText(StringUtils.formatAzimuth(ephemeris.centerAzimuth))
            (rainbowRightView as TextView).setText(StringUtils.formatAzimuth(ephemeris.rightBound))
            view.findViewById<View>(ViewIds.rainbow_azimuth_left_hint).setVisibility(if (ephemeris.leftBound.isNaN()) 8 else 0)
            view.findViewById<View>(ViewIds.rainbow_azimuth_center_hint).setVisibility(if (ephemeris.centerAzimuth.isNaN()) 8 else 0)
            view.findViewById<View>(ViewIds.rainbow_azimuth_right_hint).setVisibility(if (ephemeris.rightBound.isNaN()) 8 else 0)
        }
    }

    /**
     * A null mainActivity throws at the next line; the layout is inflated with no parent, so the
     * caller must attach the returned view.
     */
    fun inflateRainbowView(mainActivity: MainActivity?) {
        activity = mainActivity
        val inflater = activity!!.layoutInflater
        view = inflater.inflate(LayoutIds.ephemeris_rainbow, null)
        if (view == null) {
            return
        }

        val rainbowLight = view!!.findViewById<View>(ViewIds.enable_light)
        val rainbowElevation = view!!.findViewById<View>(ViewIds.text_elevation)
        val rainbowAzimuth = view!!.findViewById<View>(ViewIds.text_azimuth)

        // One listener serves three views and always passes the elevation view, so the toast
        // quotes the elevation text whichever view was tapped.
        val viewClickListener = View.OnClickListener { v -> showRainbowToast(rainbowElevation, v) }
        rainbowLight.setOnClickListener(viewClickListener)
        rainbowElevation.setOnClickListener(viewClickListener)
        rainbowAzimuth.setOnClickListener(viewClickListener)
        // The lambdas read the activity and EphemerisCache2 only when invoked, so they see current
        // values rather than those at binding time.
        ControlBinder.bindElevationControl(view!!, { activity!!.getString(StringResourceIds.text_rainbow_middle) }, ViewIds.rainbow_elevation, { EphemerisCache2.spanA })
        view!!.findViewById<View>(ViewIds.enable_rainbow).setOnClickListener { v -> openRainbowPreferences(v) }
        // The handler always returns false, and the same wrapped handler is given to all three
        // views.
        val longPressHandler: (View) -> Boolean = { objectView -> onRainbowLongPress(objectView) }
        rainbowLight.setOnLongClickListener(ClickWrappers.createLongClickListener(longPressHandler))
        rainbowElevation.setOnLongClickListener(ClickWrappers.createLongClickListener(longPressHandler))
        rainbowAzimuth.setOnLongClickListener(ClickWrappers.createLongClickListener(longPressHandler))
        ControlBinder.bindElevationControl(view!!, { activity!!.getString(StringResourceIds.text_rainbow_middle) }, ViewIds.rainbow_elevation, { EphemerisCache2.spanA }, null)
        // Left, middle and right labels pair with leftBound, centerAzimuth and rightBound in that
        // order.
        ControlBinder.bindAzimuthControl(view!!, { activity!!.getString(StringResourceIds.text_rainbow_left) }, ViewIds.rainbow_azimuth_left, { EphemerisCache2.leftBound }, null)
        ControlBinder.bindAzimuthControl(view!!, { activity!!.getString(StringResourceIds.text_rainbow_middle) }, ViewIds.rainbow_azimuth_center, { EphemerisCache2.centerAzimuth }, null)
        ControlBinder.bindAzimuthControl(view!!, { activity!!.getString(StringResourceIds.text_rainbow_right) }, ViewIds.rainbow_azimuth_right, { EphemerisCache2.rightBound }, null)
        view!!.findViewById<View>(ViewIds.help).setOnClickListener { v -> showRainbowHelp(v) }
    }

    /**
     * Passes when minElevation is at least -0.83, or when maxElevation is at least -0.83 while
     * minElevation is below -9.0: min 5 passes, min -12 with max 3 passes, min -5 with max -2
     * falls through to the no-rainbow toast.
     */
    private fun showRainbowToast(rainbowElevationView: View, clickedView: View) {
        val sky = SkySettings.getPositionCache()
        if (sky.minElevation >= -0.83 ||
                sky.maxElevation >= -0.83 && sky.minElevation < -9.0) {
            // Above 42 the too-high message is used instead; both messages name the sun only when
            // minElevation is at least 0, so min -0.5 passes the test yet names the moon.
            if (EphemerisCache2.baseLatitude > 42.0) {
                ToastHelper.showToast(activity!!, clickedView, StringFormatter.format(activity!!.getString(StringResourceIds.toast_rainbow_too_high), PluralFormatter.getTextForms(activity!!, if (sky.minElevation >= 0.0) StringResourceIds.text_sun else StringResourceIds.text_moon), (rainbowElevationView as TextView).getText()))
                return
            }
            ToastHelper.showToast(activity!!, clickedView, StringFormatter.format(activity!!.getString(StringResourceIds.toast_rainbow), PluralFormatter.getTextForms(activity!!, if (sky.minElevation >= 0.0) StringResourceIds.text_sun else StringResourceIds.text_moon), (rainbowElevationView as TextView).getText()))
            return
        }
        ToastHelper.showToast(activity!!, clickedView, activity!!.getString(StringResourceIds.toast_no_rainbow))
    }

    private fun showRainbowHelp(v: View) {
        DialogHelper.showMessageFromResource(activity!!, StringResourceIds.ephemeris_pages_rainbow, activity!!.getString(StringResourceIds.help_rainbow), StringResourceIds.action_close)
    }

    /**
     * Launches PrefActivity with Category extra 6 and request code 1003; nothing happens without
     * an activity.
     */
    private fun openRainbowPreferences(v: View) {
        if (activity != null) {
            val startIntent = Intent(activity, PrefActivity::class.java)
            startIntent.putExtra("Category", 6)
            activity!!.startActivityForResult(startIntent, 1003)
        }
    }

    /**
     * Does nothing while showClockLockedToast returns true, and uses the same elevation test as
     * the toast.
     */
    private fun onRainbowLongPress(v: View): Boolean {
        if (!activity!!.showClockLockedToast()) {
            val sky = SkySettings.getPositionCache()
            if (sky.minElevation >= -0.83 ||
                    sky.maxElevation >= -0.83 && sky.minElevation < -9.0) {
                // A sun-range case picks Sunset when altitude exceeds 180 and Sunrise otherwise,
                // so 200 gives Sunset and 90 gives Sunrise.
                if (sky.minElevation >= -0.83) {
                    if (sky.altitude > 180.0) {
                        CelestialEventTracker.eventType = CelestialEvent.Sunset
                    } else {
                        CelestialEventTracker.eventType = CelestialEvent.Sunrise
                    }
                } else if (sky.maxElevation >= -0.83 && sky.minElevation < -9.0) {
                    // Waxing and waning phases map to one shared event each, and any unlisted
                    // direction falls back to FullMoon.
                    when (sky.direction) {
                        DirectionSolver.Full -> CelestialEventTracker.eventType = CelestialEvent.FullMoon
                        DirectionSolver.WaxingGibbous -> CelestialEventTracker.eventType = CelestialEvent.GibbousMoon
                        DirectionSolver.WaningGibbous -> CelestialEventTracker.eventType = CelestialEvent.GibbousMoon
                        DirectionSolver.FirstQuarter -> CelestialEventTracker.eventType = CelestialEvent.QuarterMoon
                        DirectionSolver.LastQuarter -> CelestialEventTracker.eventType = CelestialEvent.QuarterMoon
                        DirectionSolver.WaxingCrescent -> CelestialEventTracker.eventType = CelestialEvent.CrescentMoon
                        DirectionSolver.WaningCrescent -> CelestialEventTracker.eventType = CelestialEvent.CrescentMoon
                        else -> CelestialEventTracker.eventType = CelestialEvent.FullMoon
                    }
                }
                // The tracker fields are written before the mode switch and the scene refresh,
                // with a fixed range span of 2.0.
                CelestialEventTracker.lastAngle = EphemerisCache2.baseLongitude
                CelestialEventTracker.rangeSpan = 2.0
                CelestialEventTracker.centerLatitude = EphemerisCache2.baseLatitude
                MapController.selectMode(EphemerisType.Finder.ordinal)
                MainActivity.Companion.getInstance().sceneFragment.refresh()
            }
        }
        // Returning false for every press, including locked-clock and failing-test ones, leaves
        // the event unconsumed.
        return false
    }
}
