/*
 * Builds the stars panel of the ephemeris screen and keeps its labels in step with the shared
 * SelectionState, OverlayState and CameraSettings singletons. bind inflates the layout and wires
 * every click handler, so it must run before refreshView or any handler, which all dereference the
 * stored activity with !!. refreshView switches on SelectionState.tideMode: in trail mode it shows
 * start and end times, duration and trail angle, otherwise it shows the exposure rule, the longest
 * shutter time, focal length and, for NPF, aperture. Handlers change SelectionState inside
 * activity.withTransaction and then ask the current scene fragment to refresh.
 */
package app.ephemeris2

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.astro.DeepSkyObject
import app.astro.Planet
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.CameraSettings
import app.dof.TimeUtils as DofTimeUtils
import app.ephemeris.SkyObjectCatalog
import app.ephemeris2.SelectionState.ExposureRule
import app.overlay.OverlayState
import app.solar.AstroProvider
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PrefActivity
import com.dorvodor.photographertools.common.PictureManager
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.TimePickers
import com.dorvodor.photographertools.common.ShootingDialogs
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.StarsListActivity
import privaro.TimeUtils
import java.text.MessageFormat

/**
 * Holds the owning activity and the inflated panel view; all behaviour is driven by the shared
 * selection and overlay state, not by fields of its own.
 */
internal class StarsPanel {
    /**
     * Set only in bind; each handler dereferences it with !!, so a handler running before bind
     * throws NullPointerException.
     */
    private var activity: MainActivity? = null
    /**
     * Null until bind inflates the layout; the setter is private so callers can read and attach
     * the view but not replace it.
     */
    var rootView: View? = null
        private set

    /**
     * Passing a null activity throws at the !! below before anything is stored in rootView, so the
     * panel stays unbound.
     */
    fun bind(activity: MainActivity?) {
        this.activity = activity
        val inflater = activity!!.layoutInflater
        rootView = inflater.inflate(LayoutIds.ephemeris_stars, null)
        // If inflation yields nothing, no listeners are wired and refreshView returns at once.
        if (rootView == null) return

        val starButton = rootView!!.findViewById<View>(ViewIds.star)
        // Registers the point selected at bind time; choosing another object later is not
        // re-registered by this method.
        AstroProvider.provider().setObserver(SelectionState.selectedPoint)
        starButton.setOnClickListener { v -> openStarsList(v) }

        // Values are passed as lambdas so the labels and toasts read SelectionState when clicked,
        // not the values current at bind time.
        ControlBinder.bindAzimuthAndElevation(
            rootView!!,
            ViewIds.star_azimuth, { starAzimuth },
            ViewIds.star_elevation, { starElevation },
            { getStarTitleText(starButton) },
            StringResourceIds.toast_dec, StringResourceIds.toast_ra
        )

        // Long clicks on the star name read the same two SelectionState fields through the getters
        // below.
        ControlBinder.bindAzimuthElevationLongClick(
            rootView!!,
            ViewIds.star, { starRightAscension }, { starDeclination }
        )

        rootView!!.findViewById<View>(ViewIds.text_startrail)
            .setOnClickListener { v -> onStarTrailClick(v) }
        rootView!!.findViewById<View>(ViewIds.text_focal_length)
            .setOnClickListener { v -> onFocalLengthClick(v) }
        rootView!!.findViewById<View>(ViewIds.text_focal_length)
            .setOnLongClickListener(ClickWrappers.wrapLongClick {
                onFocalLengthLongClick(it)
            })
        rootView!!.findViewById<View>(ViewIds.text_startrail_aperture)
            .setOnClickListener { v -> onApertureClick(v) }
        rootView!!.findViewById<View>(ViewIds.text_startrail_aperture)
            .setOnLongClickListener { v -> onApertureLongClick(v) }
        rootView!!.findViewById<View>(ViewIds.text_startrail_shutter_speed)
            .setOnClickListener { v -> onShutterSpeedClick(v) }
        // A plain click on the toggle flips between trail mode and avoid-trail mode.
        rootView!!.findViewById<View>(ViewIds.toggle_trails)
            .setOnClickListener(ClickWrappers.wrapClick {
                onStarTrailToggleLongClick(it)
            })

        // Captured once here and handed to the start and end handlers, where it is used only for
        // clampTime; splitTime and combineDateTime read TimeUtils.timeZoneID afresh on each call.
        val tz = TimeUtils.timeZoneID

        rootView!!.findViewById<View>(ViewIds.text_start_time).apply {
            setOnLongClickListener(ClickWrappers.wrapLongClick { v -> onStartTimeLongClick(v) })
            setOnClickListener(ClickWrappers.wrapClick { v -> onStartTimeClick(tz, v) })
        }

        rootView!!.findViewById<View>(ViewIds.text_end_time).apply {
            setOnLongClickListener(ClickWrappers.wrapLongClick { v -> onEndTimeLongClick(v) })
            setOnClickListener(ClickWrappers.wrapClick { v -> onEndTimeClick(tz, v) })
        }

        rootView!!.findViewById<View>(ViewIds.text_duration)
            .setOnClickListener { v -> onDurationClick(v) }
    }

    /**
     * Takes the star button's current label and passes it through PluralFormatter.getStringForms;
     * the cast requires the view to be a TextView.
     */
    private fun getStarTitleText(starButton: View): Any {
        return PluralFormatter.getStringForms(activity!!, (starButton as TextView).text.toString())
    }

    /**
     * Rewrites every label from shared state, and as a side effect normalises the start and end
     * overrides stored in SelectionState before showing them.
     */
    fun refreshView() {
        // Does nothing until bind has produced a view.
        val root = rootView ?: return
        val trailButton = root.findViewById<TextView>(ViewIds.text_startrail)
        trailButton.isSelected = SelectionState.tideMode

        val toggleTrails = root.findViewById<TextView>(ViewIds.toggle_trails)
        toggleTrails.text = activity!!.resources.getString(
            if (SelectionState.tideMode) StringResourceIds.hint_enabled else StringResourceIds.hint_disabled
        )
        toggleTrails.isSelected = SelectionState.tideMode

        // nowMs is the reference for relative time text, while the calendar time is used only for
        // the same-day test.
        val nowMs = TimeUtils.currentMillis()
        val todayExposureTime = TimeUtils.calendar().timeInMillis
        // User overrides win over the computed start and end times for display.
        var startTimeDisplay = if (SelectionState.startOverride != null) SelectionState.startOverride else SelectionState.startTime
        var endTimeDisplay = if (SelectionState.endOverride != null) SelectionState.endOverride else SelectionState.endTime
        val tz = TimeUtils.timeZoneID

        // Clamps the start override against the displayed end, then steps it back whole days until
        // it is not after the end. If after clamping start is 23:30 and end is 05:00 of the same
        // date, one pass moves start to 23:30 of the previous day.
        if (SelectionState.startOverride != null && endTimeDisplay != null) {
            SelectionState.startOverride = DofTimeUtils.clampTime(SelectionState.startOverride!!, endTimeDisplay, tz!!)
            // Start time should always be before end time
            while (SelectionState.startOverride!! > endTimeDisplay) {
                SelectionState.startOverride = SelectionState.startOverride!! - 86400000L
            }
            // The adjusted start is used below when the end override is normalised, so start is
            // fixed first and end follows it.
            startTimeDisplay = SelectionState.startOverride
        }

        // Mirrors the start rule: the end override is clamped and pushed forward whole days until
        // it is not before the displayed start.
        if (SelectionState.endOverride != null && startTimeDisplay != null) {
            SelectionState.endOverride = DofTimeUtils.clampTime(SelectionState.endOverride!!, startTimeDisplay, tz!!)
            // End time should always be after start time
            while (SelectionState.endOverride!! < startTimeDisplay) {
                SelectionState.endOverride = SelectionState.endOverride!! + 86400000L
            }
            endTimeDisplay = SelectionState.endOverride
        }

        if (startTimeDisplay != null) {
            // formatTimeRange also gets the day label view beside the time so it can fill it for
            // this value.
            var timeValue = ControlBinder.formatTimeRange(
                nowMs, startTimeDisplay,
                root.findViewById<TextView>(ViewIds.text_start_time_day)
            )
            val isToday = DofTimeUtils.isSameDay(startTimeDisplay, todayExposureTime)
            // A dimmed value and a selected label both mark a time the user set by hand.
            if (SelectionState.startOverride != null) {
                timeValue = MapController.dimmed(timeValue)
            }
            MapController.setLabelValue(root, ViewIds.text_start_time, timeValue, isToday, true)
            root.findViewById<TextView>(ViewIds.text_start_time).isSelected = SelectionState.startOverride != null
        }

        if (endTimeDisplay != null) {
            var timeValue = ControlBinder.formatTimeRange(
                nowMs, endTimeDisplay,
                root.findViewById<TextView>(ViewIds.text_end_time_day)
            )
            val isToday = DofTimeUtils.isSameDay(endTimeDisplay, todayExposureTime)
            if (SelectionState.endOverride != null) {
                timeValue = MapController.dimmed(timeValue)
            }
            MapController.setLabelValue(root, ViewIds.text_end_time, timeValue, isToday, true)
            root.findViewById<TextView>(ViewIds.text_end_time).isSelected = SelectionState.endOverride != null
        }

        // With nothing selected the whole name, icon and position block is skipped and those
        // labels keep their previous text.
        if (SelectionState.selectedPoint != null) {
            // Deep-sky objects take their name from the catalog instead of the star naming rules
            // below.
            if (SelectionState.selectedPoint is DeepSkyObject) {
                ClearButtonBinder.setText(
                    root,
                    ViewIds.star,
                    SkyObjectCatalog.nebulaName(PlanItApp.resourceProvider, SelectionState.selectedPoint as DeepSkyObject)
                )
            } else {
                val cbd = SelectionState.selectedPoint!!
                // Name order: the localised string when catalogIndex is positive and the string is
                // not blank, then the trimmed name, then "HIP " plus typeId. A star with
                // catalogIndex 0, a blank name and typeId 42 shows "HIP 42".
                val starName = when {
                    // If an index is set, use the localized resource string
                    cbd.catalogIndex > 0 -> {
                        val indexStr = activity!!.resources.getString(cbd.catalogIndex)
                        // If resource string is blank, fall back to name, then HIP designation
                        if (indexStr.isBlank()) {
                            cbd.name?.trim()?.takeIf { it.isNotBlank() } ?: "HIP ${cbd.typeId}"
                        } else {
                            indexStr
                        }
                    }
                    // Otherwise use name if available, fall back to HIP designation
                    else -> {
                        cbd.name?.trim()?.takeIf { it.isNotBlank() } ?: "HIP ${cbd.typeId}"
                    }
                }
                ClearButtonBinder.setText(root, ViewIds.star, starName)
            }

            ClearButtonBinder.setImage(
                root,
                ViewIds.star,
                SkyBitmaps.getObjectDrawable(SelectionState.selectedPoint)
            )
            ClearButtonBinder.setText(
                root,
                ViewIds.star_azimuth,
                StringUtils.formatAzimuth(SelectionState.azimuth)
            )
            ClearButtonBinder.setText(
                root,
                ViewIds.star_elevation,
                StringUtils.formatElevation(SelectionState.elevation)
            )
            ClearButtonBinder.setText(
                root,
                ViewIds.hint_star_height,
                StringUtils.formatHeight(SelectionState.height)
            )
            ClearButtonBinder.setText(
                root,
                ViewIds.hint_star_tilt,
                StringUtils.formatTilt(SelectionState.tilt)
            )

            val starDetailsText = root.findViewById<TextView>(ViewIds.hint_star_details)
            // The elongation line appears only for planets with a known elongation; otherwise GONE
            // removes it from the layout entirely.
            if (SelectionState.selectedPoint is Planet && SelectionState.elongation != null) {
                ClearButtonBinder.setText(root, ViewIds.hint_star_details, MessageFormat.format(
                    activity!!.getString(StringResourceIds.concat_colon),
                    StringUtils.formatElongation(
                        SelectionState.elongation!!
                    ),
                    activity!!.getString(StringResourceIds.label_elongation)
                ))
                starDetailsText.visibility = View.VISIBLE
            } else {
                starDetailsText.visibility = View.GONE
            }

            // Leave room for the azimuth, elevation and toggle views beside the star name
            val cp = root.findViewById<View>(ViewIds.star) as TextView
            cp.maxWidth = root.width -
                    root.findViewById<View>(ViewIds.star_elevation).width -
                    root.findViewById<View>(ViewIds.star_azimuth).width -
                    toggleTrails.width - PictureManager.densityToPx(activity!!, 18f)
        }

        // Time rows need trail mode and both computed times; the focal length, shutter and
        // aperture rows below use the raw mode flag, so in trail mode without times neither set is
        // shown.
        val tideMode =
            SelectionState.tideMode && SelectionState.startTime != null && SelectionState.endTime != null
        ClearButtonBinder.setVisible(root, ViewIds.text_range, tideMode)
        ClearButtonBinder.setText(
            root,
            ViewIds.text_startrail_hint,
            activity!!.getString(
                if (tideMode) StringResourceIds.label_rotate else StringResourceIds.label_pointy_star
            )
        )
        ClearButtonBinder.setVisible(root, ViewIds.text_start_time, tideMode)
        ClearButtonBinder.setVisible(root, ViewIds.text_end_time, tideMode)
        ClearButtonBinder.setVisible(root, ViewIds.text_start_time_hint, tideMode)
        ClearButtonBinder.setVisible(root, ViewIds.text_end_time_hint, tideMode)
        ClearButtonBinder.setVisible(root, ViewIds.text_duration, tideMode)
        ClearButtonBinder.setVisible(root, ViewIds.text_duration_hint, tideMode)

        // Day labels are hidden together with their rows; when the rows are visible, their state
        // is left to formatTimeRange.
        if (!tideMode) {
            ClearButtonBinder.setVisible(root, ViewIds.text_start_time_day, false)
            ClearButtonBinder.setVisible(root, ViewIds.text_end_time_day, false)
        }

        ClearButtonBinder.setVisible(root, ViewIds.text_focal_length, !SelectionState.tideMode)
        ClearButtonBinder.setVisible(root, ViewIds.text_startrail_shutter_speed, !SelectionState.tideMode)
        // Aperture is shown only in avoid-trail mode with the NPF rule, matching the block that
        // fills it further down.
        ClearButtonBinder.setVisible(
            root,
            ViewIds.text_startrail_aperture,
            !SelectionState.tideMode && SelectionState.rule == ExposureRule.NPF
        )

        // Trail mode ends here; the early return leaves the shutter, aperture and focal length
        // labels untouched while they are hidden.
        if (SelectionState.tideMode) {
            val trailText = if ((SelectionState.startTime != null) && (SelectionState.endTime != null)) {
                // trailAngle is dereferenced whenever both times exist; without them a "not a good
                // night" text replaces the angle.
                StringUtils.formatDegrees(SelectionState.trailAngle!!, 1)
            } else {
                activity!!.getString(StringResourceIds.text_not_good_night)
            }
            ClearButtonBinder.setTextWithIcon(
                root,
                ViewIds.text_startrail,
                trailText,
                ColorResolver.resolve(root.context, ColorRes.readonly_value)
            )
            ClearButtonBinder.setText(
                root,
                ViewIds.text_duration,
                StringUtils.formatDuration(SelectionState.duration)
            )
            return
        }

        // The rule name is read by enum ordinal, so the order of avoid_star_trail_names must match
        // ExposureRule entries.
        var rules = activity!!.resources
            .getStringArray(RArrayRes.avoid_star_trail_names)[SelectionState.rule.ordinal]
        rules += MapController.unitSuffix()
        ClearButtonBinder.setTextWithIcon(
            root,
            ViewIds.text_startrail,
            rules,
            ColorResolver.resolve(root.context, ColorRes.editable_value)
        )

        // calculatedEv is multiplied by 1000 before formatting, the same scaling applied to the
        // per-rule values in onStarTrailClick.
        ClearButtonBinder.setText(
            root,
            ViewIds.text_startrail_shutter_speed,
            TextUtils.concat(
                "< ",
                StringUtils.formatDuration(ExposureSettings.calculatedEv * 1000)
            )
        )

        // Aperture cases are tested in order: above the camera maximum shows "< max" as an error,
        // below 1.0 (except the -1 marker) shows "> f/1" as an error, -1 shows the unknown text,
        // anything else shows the value. With a maximum of 22, an aperture of 32 gives "< f/22" in
        // the error colour, and 0.7 gives "> f/1".
        if (SelectionState.rule == ExposureRule.NPF) {
            val unknownValue: CharSequence = activity!!.getString(StringResourceIds.text_unknown_value)
            val v = root.findViewById<View>(ViewIds.text_startrail_aperture)
            val isError: Boolean
            val apertureValue: CharSequence
            when {
                OverlayState.getAperture() > CameraSettings.getMaxAperture() -> {
                    apertureValue = TextUtils.concat(
                        "< ",
                        StringUtils.formatFStop(CameraSettings.getMaxAperture().toDouble())
                    )
                    (v as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        MapController.drawableFor(CameraSettings.getMaxAperture().toDouble()),
                        null,
                        null,
                        null
                    )
                    isError = true
                }
                // The != -1.0 guard keeps the unknown marker out of this error branch so it
                // reaches the next case.
                OverlayState.getAperture() < 1.0 && OverlayState.getAperture() != -1.0 -> {
                    apertureValue = TextUtils.concat("> ", StringUtils.formatFStop(1.0))
                    (v as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        MapController.drawableFor(1.0),
                        null,
                        null,
                        null
                    )
                    isError = true
                }
                OverlayState.getAperture() == -1.0 -> {
                    apertureValue = unknownValue
                    (v as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        MapController.drawableFor(OverlayState.getAperture()),
                        null,
                        null,
                        null
                    )
                    isError = false
                }
                else -> {
                    apertureValue = StringUtils.formatFStop(OverlayState.getAperture())
                    (v as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        MapController.drawableFor(OverlayState.getAperture()),
                        null,
                        null,
                        null
                    )
                    isError = false
                }
            }

            // Only the two out-of-range cases use the error colour; the unknown and normal cases
            // use the editable colour.
            val labelColor = ColorResolver.resolve(
                root.context,
                if (isError) ColorRes.error_value else ColorRes.editable_value
            )
            (v as TextView).setTextColor(labelColor)
            v.text = apertureValue
            v.isSelected = true
        }

        ClearButtonBinder.setText(
            root,
            ViewIds.text_focal_length,
            StringUtils.formatMillimeters(OverlayState.getFocalLength())
        )
    }

    /**
     * Opens the star list with a title and the Stars result type; its result returns to the
     * activity under request code 1015.
     */
    private fun openStarsList(anchor: View) {
        val intent = Intent(activity, StarsListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", activity!!.getString(StringResourceIds.title_star))
        intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.Stars.ordinal)
        activity!!.startActivityForResult(intent, 1015)
    }

    /**
     * Right ascension and azimuth both read SelectionState.azimuth, and declination and elevation
     * both read SelectionState.elevation.
     */
    private val starRightAscension: Double
        get() = SelectionState.azimuth
    private val starDeclination: Double
        get() = SelectionState.elevation
    private val starAzimuth: Double
        get() = SelectionState.azimuth
    private val starElevation: Double
        get() = SelectionState.elevation

    private fun onFocalLengthClick(anchor: View) {
        ShootingDialogs.showFocalLengthInput(activity!!, 2)
    }

    private fun onFocalLengthLongClick(anchor: View): Boolean {
        return ShootingDialogs.showFocalLengthSlider(activity!!)
    }

    private fun onApertureClick(anchor: View) {
        ShootingDialogs.showApertureSlider(activity!!)
    }

    private fun onApertureLongClick(anchor: View): Boolean {
        return ShootingDialogs.showApertureWheel(activity!!)
    }

    /**
     * Explains the shutter limit in a toast using the current focal length and the same
     * 1000-scaled calculatedEv shown on the label.
     */
    private fun onShutterSpeedClick(anchor: View) {
        ToastHelper.showToast(
            activity!!,
            anchor,
            StringFormatter.format(
                activity!!.getString(StringResourceIds.toast_avoid_star_trail),
                StringUtils.formatMillimeters(OverlayState.getFocalLength()),
                StringUtils.formatDuration(ExposureSettings.calculatedEv * 1000)
            )
        )
    }

    /**
     * Returns false without opening the picker while the clock is locked; otherwise pre-fills
     * hours, minutes and seconds from the shown start.
     */
    private fun onStartTimeClick(tz: String?, anchor: View): Boolean {
        if (activity!!.showClockLockedToast()) {
            return false
        }

        // Requires a start time; the row is visible only when both computed times exist.
        val startMs = (if (SelectionState.startOverride != null) SelectionState.startOverride else SelectionState.startTime)!!
        val hms = DofTimeUtils.splitTime(startMs, TimeUtils.timeZoneID)

        // The picker's extra "auto" button drops the override instead of applying a time.
        TimePickers.showTimePicker(
            activity!!,
            activity!!.getString(StringResourceIds.title_choose_start_exposure_time),
            hms.first,
            hms.second,
            hms.third,
            { time -> onStartTimeSelected(tz, time) },
            activity!!.getString(StringResourceIds.text_auto),
            { applyStartTimeAuto(anchor) }
        )
        return true
    }

    private fun onStartTimeSelected(tz: String?, time: Array<Int>) {
        activity!!.withTransaction { applyStartTime(time, tz) }
    }

    /**
     * Seeds the override from the computed start so the picked clock time lands on that date, then
     * keeps start before end and within one day of it.
     */
    private fun applyStartTime(time: Array<Int>, tz: String?) {
        // check prerequisite
        if (SelectionState.startTime == null || SelectionState.endTime == null) {
            return
        }

        if (SelectionState.startOverride == null) {
            SelectionState.startOverride = SelectionState.startTime
        }

        SelectionState.startOverride = DofTimeUtils.combineDateTime(
            SelectionState.startOverride!!, time[0], time[1],
            if (time.size == 3) time[2] else 0, TimeUtils.timeZoneID
        )

        // Start time should always before end time
        val endTimeMs: Long? = if (SelectionState.endOverride != null) SelectionState.endOverride else SelectionState.endTime
        if (endTimeMs != null) {
            SelectionState.startOverride = DofTimeUtils.clampTime(SelectionState.startOverride!!, endTimeMs, tz!!)
            // A single one-day step either way, unlike the loop in refreshView. With end 02:00 on
            // day D+1, picking 22:00 on D+1 gives 22:00 on D; a start of 01:00 on D-1 (25 h before
            // end) moves to 01:00 on D.
            if (SelectionState.startOverride!! > endTimeMs) {
                SelectionState.startOverride = SelectionState.startOverride!! - 86400000L
            } else if (endTimeMs - SelectionState.startOverride!! > 86400000L) {
                SelectionState.startOverride = SelectionState.startOverride!! + 86400000L
            }
        }

        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    private fun applyStartTimeAuto(anchor: View) {
        activity!!.withTransaction { clearStartTime(anchor) }
    }

    /**
     * Clearing the override lets the computed start show again; the toast tells the user the
     * earliest time is now used.
     */
    private fun clearStartTime(anchor: View) {
        SelectionState.startOverride = null
        ToastHelper.showToast(
            activity!!, anchor,
            activity!!.getString(StringResourceIds.toast_earliest_time)
        )
        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    /**
     * Moves the scene's capture time to the displayed start, stopping any running animation and
     * resetting the cached "now" before refreshing.
     */
    private fun onStartTimeLongClick(anchor: View): Boolean {
        if (activity!!.showClockLockedToast()) {
            return false
        }

        val timeMs = if (SelectionState.startOverride == null) SelectionState.startTime!! else SelectionState.startOverride!!
        activity!!.cancelAnimator()
        activity!!.setCaptureTime(timeMs)
        TimeUtils.resetNow()
        MainActivity.currentActivity().sceneFragment!!.refresh()
        return true
    }

    /**
     * Same flow as onStartTimeClick, applied to the end time.
     */
    private fun onEndTimeClick(tz: String?, anchor: View): Boolean {
        if (activity!!.showClockLockedToast()) {
            return false
        }

        val endMs = (if (SelectionState.endOverride != null) SelectionState.endOverride else SelectionState.endTime)!!
        val hms = DofTimeUtils.splitTime(endMs, TimeUtils.timeZoneID)

        TimePickers.showTimePicker(
            activity!!,
            activity!!.getString(StringResourceIds.title_choose_end_exposure_time),
            hms.first,
            hms.second,
            hms.third,
            { time -> onEndTimeSelected(tz, time) },
            activity!!.getString(StringResourceIds.text_auto),
            { applyEndTimeAuto(anchor) }
        )
        return true
    }

    private fun onEndTimeSelected(tz: String?, time: Array<Int>) {
        activity!!.withTransaction { applyEndTime(time, tz) }
    }

    /**
     * Mirror of applyStartTime: end is seeded from the computed end, then kept after start and
     * within one day of it.
     */
    private fun applyEndTime(time: Array<Int>, tz: String?) {
        // check prerequisite
        if (SelectionState.startTime == null || SelectionState.endTime == null) {
            return
        }

        if (SelectionState.endOverride == null) {
            SelectionState.endOverride = SelectionState.endTime
        }

        SelectionState.endOverride = DofTimeUtils.combineDateTime(
            SelectionState.endOverride!!, time[0], time[1],
            if (time.size == 3) time[2] else 0, TimeUtils.timeZoneID
        )

        // End time should always after start time
        val startTimeMs: Long? = if (SelectionState.startOverride != null) SelectionState.startOverride else SelectionState.startTime
        if (startTimeMs != null) {
            SelectionState.endOverride = DofTimeUtils.clampTime(SelectionState.endOverride!!, startTimeMs, tz!!)
            // With start 22:00 on D, picking 01:00 on D gives 01:00 on D+1; an end more than 24 h
            // after start is pulled back one day.
            if (SelectionState.endOverride!! < startTimeMs) {
                SelectionState.endOverride = SelectionState.endOverride!! + 86400000L
            } else if (SelectionState.endOverride!! - startTimeMs > 86400000L) {
                SelectionState.endOverride = SelectionState.endOverride!! - 86400000L
            }
        }

        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    private fun applyEndTimeAuto(anchor: View) {
        activity!!.withTransaction { clearEndTime(anchor) }
    }

    private fun clearEndTime(anchor: View) {
        SelectionState.endOverride = null
        ToastHelper.showToast(
            activity!!, anchor,
            activity!!.getString(StringResourceIds.toast_latest_time)
        )
        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    /**
     * Moves the capture time to the displayed end, mirroring onStartTimeLongClick.
     */
    private fun onEndTimeLongClick(anchor: View): Boolean {
        if (activity!!.showClockLockedToast()) {
            return false
        }

        val timeMs = if (SelectionState.endOverride == null) SelectionState.endTime!! else SelectionState.endOverride!!
        activity!!.cancelAnimator()
        activity!!.setCaptureTime(timeMs)
        TimeUtils.resetNow()
        MainActivity.currentActivity().sceneFragment!!.refresh()
        return true
    }

    /**
     * List entries come from range_times and their positions index EXPOSURE_STEPS; "auto" clears
     * both overrides and cancel does nothing.
     */
    private fun onDurationClick(anchor: View) {
        DialogHelper.showListWithButtons(
            activity!!,
            RArrayRes.range_times,
            StringResourceIds.title_choose_exposure_time,
            { which -> onDurationSelected(which) },
            StringResourceIds.action_cancel,
            { },
            StringResourceIds.text_auto,
            { resetTimes() },
            -1,
            null
        )
    }

    private fun onDurationSelected(which: Int) {
        activity!!.withTransaction { applyDuration(which) }
    }

    /**
     * Sets only the end override, leaving the start as shown, so end equals start plus the chosen
     * step.
     */
    private fun applyDuration(which: Int) {
        // check prerequisite
        if (SelectionState.startTime == null || SelectionState.endTime == null) {
            return
        }

        // Indices outside EXPOSURE_STEPS are ignored, which guards against range_times having more
        // entries than the table.
        if (which < 0 || which >= EXPOSURE_STEPS.size) {
            return
        }

        // End time is the start time plus the chosen duration
        val startTimeMs: Long = if (SelectionState.startOverride != null) SelectionState.startOverride!! else SelectionState.startTime!!
        SelectionState.endOverride = startTimeMs
        // Step 10 is 300 s, so the end becomes start plus 300000 ms.
        SelectionState.endOverride = SelectionState.endOverride!! + EXPOSURE_STEPS[which].toInt() * 1000L
        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    /**
     * Both overrides are cleared, so the computed start and end are displayed again.
     */
    private fun resetTimes() {
        SelectionState.startOverride = null
        SelectionState.endOverride = null

        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    /**
     * In trail mode shows a toast with duration and angle; otherwise opens a dialog listing every
     * rule with its longest exposure at the current focal length.
     */
    private fun onStarTrailClick(anchor: View) {
        if (SelectionState.tideMode) {
            if (SelectionState.startTime == null) {
                ToastHelper.showToast(
                    activity!!, anchor,
                    activity!!.getString(StringResourceIds.toast_star_not_good)
                )
            } else {
                ToastHelper.showToast(
                    activity!!, anchor,
                    StringFormatter.format(
                        activity!!.getString(StringResourceIds.toast_star_trail_angle),
                        StringUtils.formatDuration(SelectionState.duration),
                        StringUtils.formatDegrees(SelectionState.trailAngle!!, 1)
                    )
                )
            }
        } else {
            val rules = activity!!.resources.getStringArray(RArrayRes.avoid_star_trail_rules)
            // Values are built in ExposureRule.entries order, so they pair by position with the
            // avoid_star_trail_rules names.
            val values = ExposureRule.entries.map { rule ->
                "< " + StringUtils.formatDuration(SelectionState.computeForRule(
                    OverlayState.getFocalLength(), rule) * 1000)
            }.toTypedArray()

            val description = StringFormatter.format(
                activity!!.getString(StringResourceIds.label_colon),
                activity!!.getString(StringResourceIds.label_focal_length)
            ) + StringUtils.formatMillimeters(OverlayState.getFocalLength())

            // Picking a row goes to focalLengthChoice with the row index; the extra button opens
            // camera settings.
            DialogHelper.showItemsCore(
                activity!!,
                rules,
                values,
                description,
                LayoutIds.row_two_lines_center_desc_second,
                { which -> focalLengthChoice(which) },
                StringResourceIds.menu_settings_camera, { openSettings() },
                StringResourceIds.action_cancel
            )
        }
    }

    /**
     * The row index is treated as an ExposureRule ordinal. CoC and NPF first show an explanatory
     * dialog under a preference key before the rule changes; any other rule applies at once.
     */
    private fun focalLengthChoice(which: Int) {
        when (which) {
            ExposureRule.CoC.ordinal -> {
                val sharedPrefs = activity!!.preferences
                DialogHelper.showContinueDialog(
                    activity!!, sharedPrefs,
                    activity!!.resources.getStringArray(RArrayRes.avoid_star_trail_rules)[ExposureRule.CoC.ordinal],
                    activity!!.resources.getString(StringResourceIds.hint_coc_rule), "hintsCoC",
                    DialogInterface.OnClickListener { _, _ -> onCocRuleConfirmed(which) }
                )
            }
            ExposureRule.NPF.ordinal -> {
                val sharedPrefs = activity!!.preferences
                DialogHelper.showContinueDialog(
                    activity!!, sharedPrefs,
                    activity!!.resources.getStringArray(RArrayRes.avoid_star_trail_rules)[ExposureRule.NPF.ordinal],
                    activity!!.resources.getString(StringResourceIds.hint_npf_rule), "hintsNPF",
                    DialogInterface.OnClickListener { _, _ -> onNpfRuleConfirmed(which) }
                )
            }
            else -> {
                SelectionState.rule = ExposureRule.entries[which]
                MainActivity.currentActivity().sceneFragment!!.refresh()
            }
        }
    }

    private fun onCocRuleConfirmed(which: Int) {
        activity!!.withTransaction { applyCocRule(which) }
    }

    /**
     * Applies the confirmed rule; the refresh re-renders the rule label and shutter limit.
     */
    private fun applyCocRule(which: Int) {
        SelectionState.rule = ExposureRule.entries[which]

        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    private fun onNpfRuleConfirmed(which: Int) {
        activity!!.withTransaction { applyNpfRule(which) }
    }

    /**
     * Same as applyCocRule; the separate entry point keeps the NPF confirmation path apart.
     */
    private fun applyNpfRule(which: Int) {
        SelectionState.rule = ExposureRule.entries[which]

        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    /**
     * Opens preferences with a category extra under request code 1003.
     */
    private fun openSettings() {
        val i = Intent(activity, PrefActivity::class.java)
        i.putExtra("Category", 8)
        activity!!.startActivityForResult(i, 1003)
    }

    /**
     * Runs the toggle inside a transaction and always reports the click as handled.
     */
    private fun onStarTrailToggleLongClick(anchor: View): Boolean {
        activity!!.withTransaction { toggleStarTrailMode(anchor) }
        return true
    }

    /**
     * Flips the mode, tells the user which mode is now active, stops any animation and redraws the
     * star, foreground and scale layers before the scene refresh.
     */
    private fun toggleStarTrailMode(anchor: View) {
        SelectionState.tideMode = !SelectionState.tideMode

        ToastHelper.showToast(
            activity!!, anchor,
            activity!!.getString(
                if (SelectionState.tideMode) StringResourceIds.toast_toggle_star_trail_mode
                else StringResourceIds.toast_toggle_avoid_star_trail_mode
            )
        )

        activity!!.cancelAnimator()
        activity!!.refreshLayers(ViewIds.layer_stars, ViewIds.layer_foreground, ViewIds.layer_scale)
        MainActivity.currentActivity().sceneFragment!!.refresh()
    }

    companion object {
        /**
         * Durations in seconds (applyDuration multiplies by 1000 into milliseconds), 17 steps from
         * 1 s to 18000 s; positions must match the range_times list entries.
         */
        private val EXPOSURE_STEPS = doubleArrayOf(
            1.0, 2.0, 5.0, 10.0, 20.0, 30.0, 40.0, 50.0,
            60.0, 120.0, 300.0, 600.0, 1200.0, 1800.0, 3600.0, 7200.0, 18000.0
        )
    }
}
