/*
 * Shows sun and moon position values, toggles and hints from the SkySettings position cache in an
 * inflated panel. attachActivity must run first: it inflates the layout and binds controls to
 * lambdas that re-read the cache each time they are called, and refresh does nothing until then.
 * Each refresh writes the cached values to the views, then updateMoonPhase decides whether to show
 * a Yallop visibility line by checking whether the current time lies between sunset and twilight
 * end or between sunrise and twilight start. The track toggle saves a preference and then
 * refreshes the scene fragment.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.view.View
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import calendar.StringFormatter

import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R

import app.datetime.ClearButtonBinder
import app.datetime.DateFormatter
import app.datetime.ToastHelper

import privaro.TimeUtils

import app.dof.TimeUtils as DofTimeUtils

import app.solar.AstroProvider
import app.solar.SolarCalculator
import app.solar.SunTimes

import app.astro.SampaEphemeris

class EphemerisView {
    fun refresh() {
        // Before attachActivity there is no root view, so the refresh is skipped without error.
        val v = rootView ?: return
        val settings = SkySettings
        // One cache snapshot feeds every value in this pass, so all fields come from the same
        // moment.
        val positionCache = settings.getPositionCache()
        val sunToggle = v.findViewById<View>(R.id.enable_sun_position)
        sunToggle.setSelected(settings.isSunEnabled())
        val scene = SceneFragment
        // The sun toggle passes true and the moon toggle passes false as the second argument,
        // using minElevation and minAzimuth respectively.
        sunToggle.alpha = scene.getAlpha(positionCache.minElevation, true)
        val moonToggle = v.findViewById<View>(R.id.enable_moon_position)
        moonToggle.setSelected(settings.isMoonEnabled())
        moonToggle.alpha = scene.getAlpha(positionCache.minAzimuth, false)
        // Map loaded means the isSunMoonTrack flag, otherwise isSunMoonTrackOnMap; onTrackToggled
        // branches the same way, so the two must change together.
        v.findViewById<View>(R.id.enable_track).setSelected(
            if (MainActivity.Companion.isMapLoaded) settings.isSunMoonTrack() else settings.isSunMoonTrackOnMap()
        )
        val binder = ClearButtonBinder
        // The cache fields shown per view (altitude, minElevation, azimuth, minAzimuth) match the
        // getters at the end of the class, so remapping one side means remapping the other.
        binder.setText(v, R.id.sun_azimuth, StringUtils.formatSignedDegrees(positionCache.altitude))
        binder.setText(v, R.id.sun_elevation, StringUtils.formatElevation(positionCache.minElevation))
        binder.setText(v, R.id.moon_azimuth, StringUtils.formatSignedDegrees(positionCache.azimuth))
        binder.setText(v, R.id.moon_elevation, StringUtils.formatElevation(positionCache.minAzimuth))
        binder.setText(v, R.id.moon_phase_percent, StringUtils.formatIllumination(positionCache.moonPhase))
        binder.setText(v, R.id.moon_phase, scene.getPhaseText(positionCache.moonPhaseType))
        // Runs after the phase texts are set and only adjusts their colour, click listeners and
        // the Yallop hint; the rise/set calculator must be non-null because updateMoonPhase
        // dereferences it with !!.
        updateMoonPhase(settings.getRiseSetCalculator())
        // An enabled moon shows the icon bitmap, and a disabled one a rendered moon with both
        // flags false, both drawn from the same phase and angle.
        binder.setBitmap(
            v, R.id.enable_moon_position,
            if (settings.isMoonEnabled())
                SkyBitmaps.getMoonIconBitmap(positionCache.moonPhase, positionCache.moonAngle)
            else SkyBitmaps.renderMoon(positionCache.moonPhase, positionCache.moonAngle, false, false)
        )
        scene.showHeightHint(v, R.id.hint_sun_height, positionCache.minElevation)
        scene.showHeightHint(v, R.id.hint_moon_height, positionCache.minAzimuth)
        scene.showTiltHint(v, R.id.hint_sun_tilt, AstroProvider.sunBody(), positionCache.minElevation, positionCache.altitude)
        scene.showTiltHint(v, R.id.hint_moon_tilt, AstroProvider.moonBody(), positionCache.minAzimuth, positionCache.azimuth)
    }

    /**
     * Both fields stay null until attachActivity, and most methods below dereference them with !!.
     */
    private var activity: MainActivity? = null
    private var rootView: View? = null

    /**
     * Lets the host embed the panel; it is null before attachActivity.
     */
    val view: View? get() = rootView

    fun attachActivity(activity: MainActivity?) {
        this.activity = activity
        // The activity must be non-null here, and the layout is inflated without a parent.
        this.rootView = activity!!.layoutInflater.inflate(R.layout.ephemeris_position, null)
        val v = rootView ?: return

        val binder = ControlBinder
        // The values are passed as lambdas so they are read from the cache when the control needs
        // them, not frozen at bind time.
        binder.bindAzimuthElevationCallback(v, R.id.enable_sun_position, { sunElevationMin }, { sunElevationMax }, { sunLabel() })
        binder.bindAzimuthElevationCallback(v, R.id.enable_moon_position, { moonElevationMin }, { moonElevationMax }, { moonLabel() })
        v.findViewById<View>(R.id.enable_track).setOnClickListener { onTrackToggled(it) }
        // Pairs each azimuth view with its elevation view and the inclination and height toast
        // strings.
        binder.bindAzimuthAndElevation(v, R.id.sun_azimuth, { sunAzimuthMin }, R.id.sun_elevation, { sunAzimuthMax }, { sunHint() },
            R.string.toast_inclination, R.string.toast_height)
        binder.bindAzimuthAndElevation(v, R.id.moon_azimuth, { moonAzimuthMin }, R.id.moon_elevation, { moonAzimuthMax }, { moonHint() },
            R.string.toast_inclination, R.string.toast_height)
    }

    // Shows the Yallop visibility only while the current time lies in one of the two windows
    private fun updateMoonPhase(sunTimes: SunTimes?) {
        val v = rootView!!
        val phaseView = v.findViewById<TextView>(R.id.moon_phase)
        val phasePercentView = v.findViewById<TextView>(R.id.moon_phase_percent)
        val yallopHintView = v.findViewById<TextView>(R.id.hint_moon_yallop)
        val currentTime = TimeUtils.currentCalendar()
        // Both times must be non-null before isBetween is asked whether the current time falls
        // between them.
        val hasUpcomingWindow = sunTimes!!.twilightEnd != null && sunTimes.sunset != null &&
            DofTimeUtils.isBetween(sunTimes.twilightEnd, sunTimes.sunset, currentTime.timeInMillis)
        if (hasUpcomingWindow) {
            // Example: sunset 18:00 and twilight end 19:30 give a 90-minute gap, and 4/9 of it is
            // 40 minutes, so the evaluated time is 18:40.
            val moonTime = interpolateTime(sunTimes.sunset!!, sunTimes.twilightEnd!!)
            // The position at that instant supplies the right ascension for the moon-age test and
            // the phase value that is passed on as the Yallop number.
            val position = SolarCalculator.getSunPosition(sunTimes.location!!, moonTime)
            // The line is shown only when moonAge returns below 10.0; otherwise the views are
            // cleared.
            if (SampaEphemeris.util.moonAge(position.rightAscension) < 10.0) bindYallopValues(phaseView, phasePercentView, yallopHintView, moonTime, position.phase)
            else clearYallopValues(phaseView, phasePercentView, yallopHintView)
        } else if (sunTimes.sunrise != null && sunTimes.twilightStart != null &&
            DofTimeUtils.isBetween(sunTimes.sunrise, sunTimes.twilightStart, currentTime.timeInMillis)) {
            // The morning window is checked only when the evening window does not match, and it
            // uses the same 4/9 interpolation.
            val moonTime = interpolateTime(sunTimes.sunrise!!, sunTimes.twilightStart!!)
            val position = SolarCalculator.getSunPosition(sunTimes.location!!, moonTime)
            if (SampaEphemeris.util.moonAge(position.rightAscension) < 10.0) bindYallopValues(phaseView, phasePercentView, yallopHintView, moonTime, position.phase)
            else clearYallopValues(phaseView, phasePercentView, yallopHintView)
        } else clearYallopValues(phaseView, phasePercentView, yallopHintView)
    }

    /**
     * Marks the moon views read-only and clickable so any tap opens the Yallop dialog for this
     * value.
     */
    private fun bindYallopValues(
        moonPhase: TextView, moonPhasePercent: TextView, moonPhaseLabel: TextView,
        milliseconds: Long, yallop: Double
    ) {
        val binder = ClearButtonBinder
        // Text reads "visibility (category) time"; for example, darkness level 1 gives the
        // "barely" string with category B.
        binder.setText(rootView!!, R.id.hint_moon_yallop,
            "${yallopVisibilityText(yallop)} (${yallopCategory(yallop)}) ${DateFormatter.formatTimeOrPlaceholder(activity, milliseconds, TimeUtils.timeZone)}")
        val clickHandler = View.OnClickListener { onYallopClicked(yallop) }
        val color = ResourcesCompat.getColor(rootView!!.context.resources, R.color.readonly_value, rootView!!.context.theme)
        moonPhase.setOnClickListener(clickHandler)
        moonPhase.setTextColor(color)
        moonPhasePercent.setOnClickListener(clickHandler)
        moonPhasePercent.setTextColor(color)
        moonPhaseLabel.setOnClickListener(clickHandler)
        moonPhaseLabel.setTextColor(color)
    }

    /**
     * Reverses bindYallopValues: empty hint text, secondary colour, and no click listeners, so
     * taps do nothing.
     */
    private fun clearYallopValues(moonPhase: TextView, moonPhasePercent: TextView, moonPhaseLabel: TextView) {
        ClearButtonBinder.setText(rootView!!, R.id.hint_moon_yallop, "")
        val color = ResourcesCompat.getColor(rootView!!.context.resources, R.color.secondary_value, rootView!!.context.theme)
        moonPhase.setOnClickListener(null)
        moonPhase.setTextColor(color)
        moonPhasePercent.setOnClickListener(null)
        moonPhasePercent.setTextColor(color)
        moonPhaseLabel.setOnClickListener(null)
        moonPhaseLabel.setTextColor(color)
        ControlBinder.resetValue(rootView!!, R.id.moon_phase)
    }

    /**
     * Levels 2 and 3 share the aided text, and any level other than 0–3 gives the "no" text.
     */
    private fun yallopVisibilityText(yallop: Double): CharSequence {
        return when (SampaEphemeris.util.getDarknessLevel(yallop)) {
            0 -> activity!!.getString(R.string.text_yallop_visibility_yes)
            1 -> activity!!.getString(R.string.text_yallop_visibility_barely)
            2, 3 -> activity!!.getString(R.string.text_yallop_visibility_aided)
            4 -> activity!!.getString(R.string.text_yallop_visibility_no)
            else -> activity!!.getString(R.string.text_yallop_visibility_no)
        }
    }

    /**
     * Unlike the visibility text, level 4 (E) is kept apart from every other level (F).
     */
    private fun yallopCategory(yallop: Double): CharSequence {
        return when (SampaEphemeris.util.getDarknessLevel(yallop)) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            else -> "F"
        }
    }

    // Instant 4/9 of the way from the earlier to the later time
    private fun interpolateTime(startMs: Long, endMs: Long): Long =
        if (startMs < endMs) startMs + ((endMs - startMs) * 4.0 / 9.0).toLong()
        else endMs + ((startMs - endMs) * 4.0 / 9.0).toLong()

    /**
     * The selection is flipped first, so the saved setting and the toast reflect the new state.
     */
    private fun onTrackToggled(v: View) {
        v.isSelected = !v.isSelected
        val activity = this.activity!!
        // apply writes the preference asynchronously, after the in-memory setting has already
        // changed.
        val editor = activity.preferences.edit()
        val companion = MainActivity.Companion
        if (companion.isMapLoaded) {
            SkySettings.showSunMoonTrackSelected(v.isSelected)
            editor.putBoolean("showSunMoonTrack", SkySettings.isSunMoonTrack())
            editor.apply()
            ToastHelper.show(
                activity, v,
                activity.getString(if (SkySettings.isSunMoonTrack()) R.string.toast_show_sun_moon_tracks
                else R.string.toast_hide_sun_moon_tracks)
            )
        } else {
            SkySettings.showSunMoonTrackOnMapSelected(v.isSelected)
            editor.putBoolean("showSunMoonTrackOnMap", SkySettings.isSunMoonTrackOnMap())
            editor.apply()
            ToastHelper.show(
                activity, v,
                activity.getString(if (SkySettings.isSunMoonTrackOnMap()) R.string.toast_show_sun_moon_tracks
                else R.string.toast_hide_sun_moon_tracks)
            )
        }
        // Redraws the scene so the track change shows at once; the scene fragment must exist.
        companion.activity.sceneFragment!!.refresh(false, false)
    }

    private fun onYallopClicked(yallop: Double) = showYallopDialog(yallop)

    private fun showYallopDialog(yallop: Double) {
        // The values array is read by the indices of descriptions, so it needs at least as many
        // entries as descriptions.
        val descriptions = activity!!.resources.getStringArray(R.array.yallop_descriptions)
        val values = activity!!.resources.getStringArray(R.array.yallop_values)
        val data = ArrayList<Map<String, String>>()
        for (i in descriptions.indices) {
            data.add(mapOf("value" to values[i], "description" to descriptions[i]))
        }
        val adapter = SimpleAdapter(
            activity, data, R.layout.row_two_lines_left,
            arrayOf("value", "description"), intArrayOf(R.id.text_value, R.id.text_description)
        )
        val builder = AlertDialog.Builder(activity)
        // The title fills the value template with the three-decimal signed Yallop number and adds
        // its category letter.
        builder.setTitle("${StringFormatter.format(activity!!.resources.getString(R.string.text_yallop_value), StringUtils.formatSignedThree(yallop))} (${yallopCategory(yallop)})")
        // The item listener is empty, so tapping a row runs no code of its own.
        builder.setAdapter(adapter) { _, _ -> }
        builder.setPositiveButton(R.string.action_close) { _, _ -> }
        // A null listener leaves the button in place; its real click handler is attached once the
        // dialog is shown.
        builder.setNeutralButton(R.string.button_details, null)
        val dialog = builder.create()
        // getButton returns the neutral button only after the dialog is shown, and a listener set
        // on that button takes the place of the default dismiss, so the dialog stays open while
        // the criteria message appears.
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            button.setOnClickListener {
                ToastHelper.showMessage(activity!!, button,
                    activity!!.getString(R.string.message_yallop_criteria), false, false)
            }
        }
        dialog.show()
    }

    /**
     * Each getter fetches the cache again; the sun "azimuth" and "elevation" pairs read the same
     * two fields, as the moon pairs do.
     */
    private val sunAzimuthMin: Double get() = SkySettings.getPositionCache().altitude
    private val sunAzimuthMax: Double get() = SkySettings.getPositionCache().minElevation
    /**
     * The hint and label functions return the same text forms for their body.
     */
    private fun sunHint(): Any = PluralFormatter.getTextForms(activity!!, R.string.text_sun)
    private fun sunLabel(): Any = PluralFormatter.getTextForms(activity!!, R.string.text_sun)
    private val sunElevationMin: Double get() = SkySettings.getPositionCache().altitude
    private val sunElevationMax: Double get() = SkySettings.getPositionCache().minElevation
    private val moonAzimuthMin: Double get() = SkySettings.getPositionCache().azimuth
    private val moonAzimuthMax: Double get() = SkySettings.getPositionCache().minAzimuth
    private fun moonHint(): Any = PluralFormatter.getTextForms(activity!!, R.string.text_moon)
    private fun moonLabel(): Any = PluralFormatter.getTextForms(activity!!, R.string.text_moon)
    private val moonElevationMin: Double get() = SkySettings.getPositionCache().azimuth
    private val moonElevationMax: Double get() = SkySettings.getPositionCache().minAzimuth
}
