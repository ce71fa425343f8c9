/*
 * Inflates an exposure layout, wires tap and long-press handlers onto its readouts, and redraws
 * those readouts from the global state in ExposureSettings and OverlayState. attach must run
 * first, because it sets activity and panelView, and most other members dereference them with !!.
 * Taps go to companion-object handlers that open lists, wheels or dialogs. Those handlers write
 * the chosen value back to OverlayState or ExposureSettings, usually inside
 * activity.withTransaction or runMarkerCommand, and then call sceneFragment.refresh. Long presses
 * change which quantity is computed automatically (ExposureSettings.priorityMode). An optional
 * LightMeter pushes readings into ExposureSettings.ev while ExposureSettings.active is true.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.res.Resources
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SimpleAdapter
import android.widget.TextView
import app.ephemeris2.ExposureSettings.MeteringMode
import app.ephemeris2.ExposureSettings.PriorityMode
import app.ephemeris2.ExposureSettings.SceneType
import app.ephemeris2.ExposureSettings.SkyCondition
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.overlay.OverlayState
import app.sensor.LightMeter
import calendar.StringFormatter
import app.timer.TimerNotifier
import com.applidium.headerlistview.HeaderListView
import com.applidium.headerlistview.SectionAdapter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers as ClickThrottle
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.ShootingDialogs
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.anim as AnimRes

/**
 * Holds no exposure values of its own. Every readout is rebuilt from the shared ExposureSettings
 * and OverlayState objects, so several panels or screens that change those objects all show the
 * same numbers after refreshDisplay.
 */
class ExposurePanel {

    /**
     * Set only by attach. Dialog, timer and light-meter code dereference it with !!, so calling
     * them before attach throws a NullPointerException.
     */
    private var activity: MainActivity? = null

    /**
     * Stays null until attach inflates the layout. refreshDisplay quietly returns while it is
     * null, but setReadoutsVisible, the dialogs and toggleLightMeter use !! and throw instead.
     */
    private var panelView: View? = null

    /**
     * Non-null only after toggleLightMeter has created a meter and before releaseLightMeter or the
     * start-failure path stops it and clears it.
     */
    private var lightMeter: LightMeter? = null

    fun getPanelView(): View? = panelView

    /**
     * Stores the activity before the !! check, so a null argument leaves activity null and then
     * throws. The layout is inflated with no parent. Each listener forwards this and, where
     * needed, the captured Resources to a companion function, so the handlers carry no per-view
     * state.
     */
    fun attach(a: MainActivity?) {

        activity = a
        val ai = a!!.layoutInflater
        panelView = ai.inflate(LayoutIds.ephemeris_exposure, null)
        val view = panelView ?: return

        // Captured once and reused by the handlers that read toast strings.
        val res = view.resources

        view.findViewById<View>(ViewIds.exposure_mode).setOnClickListener { v ->
            onModeClick(this, v)
        }

        view.findViewById<View>(ViewIds.exposure_value).setOnClickListener { v ->
            onValueClick(this, v)
        }

        val onShutterSpeedClickListener = View.OnClickListener { v -> onDurationClick(this, res, v) }
        view.findViewById<View>(ViewIds.exposure_duration).setOnClickListener(onShutterSpeedClickListener)

        view.findViewById<View>(ViewIds.exposure_duration_before_nd).setOnClickListener { v ->
            onDurationBeforeNdClick(this, v)
        }

        // Despite its name, this lambda is attached below as a throttled plain click listener. A
        // tap on the choices view therefore opens the preset shutter-speed dialog, except in
        // Filter metering mode.
        val onLongClick: (View) -> Boolean = { v -> onChoicesLongClick(this, v) }
        view.findViewById<View>(ViewIds.exposure_duration_choices).setOnClickListener(
            ClickThrottle.createClickListener { v -> onLongClick(v) })

        view.findViewById<View>(ViewIds.exposure_timer).setOnClickListener { v ->
            onTimerClick(this, v)
        }

        view.findViewById<View>(ViewIds.exposure_aperture).setOnClickListener { v ->
            onApertureClick(this, res, v)
        }
        view.findViewById<View>(ViewIds.exposure_iso).setOnClickListener { v ->
            onIsoClick(this, res, v)
        }

        view.findViewById<View>(ViewIds.exposure_filter).setOnClickListener { v ->
            onFilterClick(this, res, v)
        }

        view.findViewById<View>(ViewIds.exposure_compensation).setOnClickListener { v ->
            onCompensationClick(this, v)
        }

        // Each long press builds an AdjustClickListener bound to one PriorityMode. Pressing a
        // readout makes that quantity the automatic one, and pressing it again hands the automatic
        // role back to compensation (see onAdjustRequested).
        view.findViewById<View>(ViewIds.exposure_duration).setOnLongClickListener(
            ClickThrottle.createLongClickListener(AdjustClickListener(PriorityMode.ShutterSpeed)))
        view.findViewById<View>(ViewIds.exposure_aperture).setOnLongClickListener(
            ClickThrottle.createLongClickListener(AdjustClickListener(PriorityMode.Aperture)))
        view.findViewById<View>(ViewIds.exposure_iso).setOnLongClickListener(
            ClickThrottle.createLongClickListener(AdjustClickListener(PriorityMode.ISO)))

        view.findViewById<View>(ViewIds.exposure_filter).setOnLongClickListener(
            ClickThrottle.createLongClickListener(AdjustClickListener(PriorityMode.Filter)))
        view.findViewById<View>(ViewIds.exposure_value).setOnLongClickListener(
            ClickThrottle.createLongClickListener(AdjustClickListener(PriorityMode.EV)))
    }

    /**
     * Redraws every readout in two layouts. Filter metering mode shows the exposure time before
     * the ND filter, a read-only shutter time and the filter stops. Every other mode shows EV,
     * compensation, shutter, aperture, ISO and filter, with colours and the auto suffix driven by
     * priorityMode. It reads the global state each time, so it can be called any number of times.
     */
    fun refreshDisplay() {
        val view = panelView ?: return
        val ctx = view.context
        val res = view.resources

        val mode = view.findViewById<View>(ViewIds.exposure_mode)
        if (mode is TextView) {
            // The mode label is looked up by the enum ordinal, so the exposure_modes array needs
            // one entry per MeteringMode, in enum order.
            mode.text = res.getStringArray(RArrayRes.exposure_modes)[ExposureSettings.meteringMode.ordinal]
        }

        val unknownText = res.getString(StringResourceIds.text_unknown_value)
        val autoSuffix = res.getString(StringResourceIds.text_auto_suffix)


        // Looked up once, before the branch, because both layouts set the timer's visibility and
        // selected state.
        val timer = view.findViewById<View>(ViewIds.exposure_timer)
        if (ExposureSettings.meteringMode == MeteringMode.Filter) {
            // Filter mode
            setReadoutsVisible(true)

            // The before-ND time falls into three cases. Below two thirds of the first
            // distance-table entry, it shows " < " and that entry. Above the last entry, it shows
            // the bulb label and the value. Otherwise it shows the plain value, or the unknown
            // text when the shutter time holds the -1 sentinel.
            val beforeNd = view.findViewById<View>(ViewIds.exposure_duration_before_nd)
            if (beforeNd is TextView) {
                beforeNd.isSelected = true
                val distances = DepthOfFieldCalculator.getDistanceTable()
                if (OverlayState.getExposureTime() < distances[0] * 2 / 3) {
                    beforeNd.setSingleLine(true)
                    // Times are kept in seconds (the 30.0 timer threshold and the
                    // seconds/minutes/hours dialog below treat them that way), and they are
                    // multiplied by 1000 before formatDuration.
                    beforeNd.text = TextUtils.concat(" < ", StringUtils.formatDuration((distances[0] * 1000).toDouble()))
                } else if (OverlayState.getExposureTime() > distances[distances.size - 1]) {
                    beforeNd.setSingleLine(true)
                    beforeNd.text = TextUtils.concat(activity!!.getString(StringResourceIds.text_bulb), " ", StringUtils.formatDuration(OverlayState.getExposureTime() * 1000))
                } else {
                    beforeNd.setSingleLine(true)
                    beforeNd.text =if(OverlayState.getShutterTime() != -1.0) StringUtils.formatDuration(OverlayState.getExposureTime() * 1000) else unknownText
                }
            }

            val duration = view.findViewById<View>(ViewIds.exposure_duration)
            val durationHint = view.findViewById<View>(ViewIds.exposure_duration_hint)
            if (duration is TextView) {
                duration.isSelected = false
                val distances = DepthOfFieldCalculator.getDistanceTable()
                val durationText: CharSequence
                // Applies the same three-way clamp as the before-ND readout, but to the shutter
                // time.
                if (OverlayState.getShutterTime() < distances[0] * 2 / 3) {
                    duration.setSingleLine(true)
                    durationText = TextUtils.concat(" < ", StringUtils.formatDuration((distances[0] * 1000).toDouble()))
                } else if (OverlayState.getShutterTime() > distances[distances.size - 1]) {
                    duration.setSingleLine(true)
                    durationText = TextUtils.concat(activity!!.getString(StringResourceIds.text_bulb), " ", StringUtils.formatDuration(OverlayState.getShutterTime() * 1000))
                } else {
                    duration.setSingleLine(true)
                    durationText = if(OverlayState.getShutterTime() != -1.0) StringUtils.formatDuration(OverlayState.getShutterTime() * 1000) else unknownText
                }

                // The timer button appears for exposures of 30 s or more, or while a timer
                // notification exists. For example, 15 s with no notification hides it and 45 s
                // shows it. Selected marks a running timer.
                timer.visibility = if (!(OverlayState.getShutterTime() >= 30.0) && TimerNotifier.getNotification() == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                timer.isSelected = TimerNotifier.getNotification() != null

                // In Filter metering mode the shutter readout always carries the auto suffix and
                // the read-only colour, whatever priorityMode holds, and no hint is shown.
                duration.text = SceneFragment.formatPair(autoSuffix, durationText)

                duration.setTextColor(ColorResolver.resolve(ctx, ColorRes.readonly_value))
                durationHint.visibility = View.GONE
            }

            // With no filter applied, the readout shows the zero-stop text. A negative stop count
            // shows " < " and zero in the error colour. Any other count is shown as is.
            val filter = view.findViewById<View>(ViewIds.exposure_filter)
            if (filter is TextView) {
                val filterText: CharSequence
                var lessThan = false
                if (!ExposureSettings.filterApplied) {
                    filterText = ShootingDialogs.formatFilterText(0.0)
                } else if (ExposureSettings.filterStops < 0) {
                    filterText = " < " + ShootingDialogs.formatFilterText(0.0)
                    lessThan = true
                } else {
                    filterText = ShootingDialogs.formatFilterText(ExposureSettings.filterStops)
                }
                filter.setTextColor(ColorResolver.resolve(ctx, if (lessThan) ColorRes.error_value else ColorRes.editable_value))
                filter.text = filterText
                filter.isSelected = true
            }
        } else {

            // Every metering mode except Filter takes this branch.
            setReadoutsVisible(false)

            val notVisibleText = res.getString(StringResourceIds.text_not_visible)
            val tapToRetryText = res.getString(StringResourceIds.text_tap_to_retry)
            val tooDarkText = res.getString(StringResourceIds.text_too_dark)
            val tooBrightText = res.getString(StringResourceIds.text_too_bright)
            val blurryText = res.getString(StringResourceIds.text_blurry)
            val starTrailText = res.getString(StringResourceIds.text_star_trail)

            // Set when EV holds the -20.0 sentinel. It only switches the EV text to the error
            // colour.
            var evNeedReset = false

            val exposureValue = view.findViewById<View>(ViewIds.exposure_value)
            if (exposureValue is TextView) {
                exposureValue.isSelected = ExposureSettings.priorityMode != PriorityMode.EV
                var evText: CharSequence = StringUtils.formatSignedOne(ExposureSettings.ev)

                // -20.0 is the value toggleLightMeter writes before the first reading and after a
                // failed start. The sentinel text depends on the mode: Stars gets the too-bright
                // text, Moon the not-visible text, Incident the too-dark text, and Reflected or
                // Picture the tap-to-retry text. Input and the other scene types keep the numeric
                // text.
                if (ExposureSettings.ev == -20.0) {
                    if (ExposureSettings.meteringMode == MeteringMode.Scene) {
                        if (ExposureSettings.sceneType == SceneType.Stars) {
                            evText = tooBrightText
                        } else if (ExposureSettings.sceneType == SceneType.Moon) {
                            evText = notVisibleText
                        }
                    } else if (ExposureSettings.meteringMode == MeteringMode.Incident) {
                        evText = tooDarkText
                    } else if (ExposureSettings.meteringMode == MeteringMode.Reflected
                            || ExposureSettings.meteringMode == MeteringMode.Picture) {
                        evText = tapToRetryText
                    }
                    evNeedReset = true
                }

                // Scene mode prefixes the EV with a label and puts the EV, or the sentinel
                // message, in parentheses. Each resource entry has the form "label|description",
                // and only the part before the bar is used.
                if (ExposureSettings.meteringMode == MeteringMode.Scene) {
                    if (ExposureSettings.sceneType != SceneType.Landscape) {
                        // Subjects are indexed by sceneType.ordinal - 1, the reverse of
                        // showEvSectionDialog, which stores entries[row + 1]. Landscape instead
                        // takes its label from the clouds array at the sky condition's ordinal.
                        evText = TextUtils.concat(res.getStringArray(RArrayRes.text_ev_subjects)[ExposureSettings.sceneType.ordinal - 1].split("\\|".toRegex()).dropLastWhile { it.isEmpty() }[0], " ($evText)")
                    } else {
                        evText = TextUtils.concat(res.getStringArray(RArrayRes.text_ev_clouds)[ExposureSettings.skyCondition.ordinal].split("\\|".toRegex()).dropLastWhile { it.isEmpty() }[0], " ($evText)")
                    }
                }

                // The error colour wins over the read-only (auto) colour, which wins over the
                // editable colour. The same precedence is used for aperture, ISO and filter.
                exposureValue.setTextColor(ColorResolver.resolve(ctx,
                        if (evNeedReset) ColorRes.error_value
                        else if (ExposureSettings.priorityMode == PriorityMode.EV) ColorRes.readonly_value
                        else ColorRes.editable_value))

                if (ExposureSettings.priorityMode == PriorityMode.EV) {
                    exposureValue.text = SceneFragment.formatPair(autoSuffix, evText)
                } else {
                    exposureValue.text = evText
                }
            }

            val compensationText = view.findViewById<View>(ViewIds.exposure_compensation)
            // Compensation is hidden only when it is zero and is not the automatic quantity, so an
            // auto compensation of 0 is still visible.
            compensationText.visibility = if(ExposureSettings.compensation == 0.0 && ExposureSettings.priorityMode != PriorityMode.Compensation) View.GONE else View.VISIBLE
            if (compensationText is TextView) {
                // The sign is added separately because only the magnitude is formatted. For
                // example, -1.5 becomes the minus symbol followed by the formatted 1.5, and 0 gets
                // the plus-minus symbol.
                var evText: CharSequence = StringUtils.formatSimple(Math.abs(ExposureSettings.compensation))
                if (ExposureSettings.compensation == 0.0) {
                    evText = TextUtils.concat(activity!!.getString(StringResourceIds.symbol_plus_minus), evText)
                } else if (ExposureSettings.compensation > 0) {
                    evText = TextUtils.concat(activity!!.getString(StringResourceIds.symbol_plus), evText)
                } else if (ExposureSettings.compensation < 0) {
                    evText = TextUtils.concat(activity!!.getString(StringResourceIds.symbol_minus), evText)
                }

                compensationText.setTextColor(ColorResolver.resolve(ctx,
                        if (ExposureSettings.priorityMode == PriorityMode.Compensation) ColorRes.readonly_value
                        else ColorRes.editable_value))

                if (ExposureSettings.priorityMode == PriorityMode.Compensation) {
                    compensationText.text = SceneFragment.formatPair(autoSuffix, evText)
                    compensationText.isSelected = false
                } else {
                    compensationText.text = evText
                    compensationText.isSelected = true
                }

            }

            val duration = view.findViewById<View>(ViewIds.exposure_duration)
            val durationHint = view.findViewById<View>(ViewIds.exposure_duration_hint)
            if (duration is TextView) {
                duration.isSelected = ExposureSettings.priorityMode != PriorityMode.ShutterSpeed

                val distances = DepthOfFieldCalculator.getDistanceTable()
                val durationText: CharSequence
                // warning shown below the shutter speed when it is too long for the scene
                val hintText: String?
                if (ExposureSettings.meteringMode == MeteringMode.Scene && ExposureSettings.sceneType == SceneType.Stars
                        && OverlayState.getShutterTime() > ExposureSettings.calculatedEv) {
                    duration.setSingleLine(false)
                    durationText = StringUtils.formatDuration(OverlayState.getShutterTime() * 1000)
                    hintText = StringFormatter.format(starTrailText, StringUtils.formatDuration(ExposureSettings.calculatedEv * 1000))
                } else if (ExposureSettings.meteringMode == MeteringMode.Scene && ExposureSettings.sceneType == SceneType.Moon
                        && OverlayState.getShutterTime() > ExposureSettings.calculatedEv) {
                    duration.setSingleLine(false)
                    durationText = StringUtils.formatDuration(OverlayState.getShutterTime() * 1000)
                    hintText = StringFormatter.format(blurryText, StringUtils.formatDuration(ExposureSettings.calculatedEv * 1000))
                } else {
                    // Otherwise the same clamp as in Filter mode applies: below two thirds of the
                    // first table entry shows " < " and that entry, above the last entry shows the
                    // bulb label, and -1 shows the unknown text.
                    if (OverlayState.getShutterTime() < distances[0] * 2 / 3) {
                        duration.setSingleLine(true)
                        durationText = TextUtils.concat(" < ", StringUtils.formatDuration((distances[0] * 1000).toDouble()))
                    } else if (OverlayState.getShutterTime() > distances[distances.size - 1]) {
                        duration.setSingleLine(true)
                        durationText = TextUtils.concat(activity!!.getString(StringResourceIds.text_bulb)
                                , " ", StringUtils.formatDuration(OverlayState.getShutterTime() * 1000))
                    } else {
                        duration.setSingleLine(true)
                        durationText = if (OverlayState.getShutterTime() == -1.0) unknownText else StringUtils.formatDuration(OverlayState.getShutterTime() * 1000)
                    }
                    hintText = null
                }

                // Uses the same rule as the Filter branch: the timer is visible at 30 s or more,
                // or while a timer is running.
                timer.visibility = if (!(OverlayState.getShutterTime() >= 30.0) && TimerNotifier.getNotification() == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                timer.isSelected = TimerNotifier.getNotification() != null

                if (ExposureSettings.priorityMode == PriorityMode.ShutterSpeed) {
                    duration.text = SceneFragment.formatPair(autoSuffix, durationText)
                } else {
                    duration.text = durationText
                }

                duration.setTextColor(ColorResolver.resolve(ctx,
                        if (ExposureSettings.priorityMode == PriorityMode.ShutterSpeed) ColorRes.readonly_value
                        else ColorRes.editable_value))

                // The hint view is cast to TextView only when there is warning text to show;
                // otherwise it is just hidden.
                if (hintText != null) {
                    val hint = durationHint as TextView
                    hint.text = hintText
                    hint.setTextColor(ColorResolver.resolve(ctx, ColorRes.error_value))
                    hint.visibility = View.VISIBLE
                } else {
                    durationHint.visibility = View.GONE
                }
            }

            val aperture = view.findViewById<View>(ViewIds.exposure_aperture)
            if (aperture is TextView) {
                aperture.isSelected = ExposureSettings.priorityMode != PriorityMode.Aperture
                val apertureText: CharSequence
                val apertureOutOfRange: Boolean
                // A larger f-number than the camera's maximum shows "< " and the maximum, and a
                // value below 1.0 shows "> " and f/1, both in the error colour. For example, f/32
                // on a camera whose maximum is 22 shows "< f/22". The icon uses the clamped value.
                // The -1.0 sentinel is excluded from the lower bound and shows the unknown text.
                if (OverlayState.getAperture() > CameraSettings.getMaxAperture()) {
                    apertureText = TextUtils.concat("< ", StringUtils.formatFStop(CameraSettings.getMaxAperture()))
                    aperture.setCompoundDrawablesWithIntrinsicBounds(SceneFragment.apertureIcon(CameraSettings.getMaxAperture()), null, null, null)
                    apertureOutOfRange = true
                } else if (OverlayState.getAperture() < 1.0 && OverlayState.getAperture() != -1.0) {
                    apertureText = TextUtils.concat("> ", StringUtils.formatFStop(1.0))
                    aperture.setCompoundDrawablesWithIntrinsicBounds(SceneFragment.apertureIcon(1.0), null, null, null)
                    apertureOutOfRange = true
                } else {
                    apertureText = if (OverlayState.getAperture() == -1.0) unknownText else StringUtils.formatFStop(OverlayState.getAperture())
                    aperture.setCompoundDrawablesWithIntrinsicBounds(SceneFragment.apertureIcon(OverlayState.getAperture()), null, null, null)
                    apertureOutOfRange = false
                }

                aperture.setTextColor(ColorResolver.resolve(ctx,
                        if (apertureOutOfRange) ColorRes.error_value
                        else if (ExposureSettings.priorityMode == PriorityMode.Aperture) ColorRes.readonly_value
                        else ColorRes.editable_value))

                if (ExposureSettings.priorityMode == PriorityMode.Aperture) {
                    aperture.text = SceneFragment.formatPair(autoSuffix, apertureText)
                } else {
                    aperture.text = apertureText
                }
            }

            val iso = view.findViewById<View>(ViewIds.exposure_iso)
            if (iso is TextView) {
                iso.isSelected = ExposureSettings.priorityMode != PriorityMode.ISO
                val isoText: CharSequence
                val isoOutOfRange: Boolean
                // A value below the camera minimum shows " < min" and a value above the maximum
                // shows " > max", both as errors. Values in range show the number.
                if (OverlayState.getIso() < CameraSettings.getMinIso()) {
                    isoText = " < " + StringUtils.formatInt(CameraSettings.getMinIso())
                    isoOutOfRange = true
                } else if (OverlayState.getIso() <= CameraSettings.getMaxIso()) {
                    isoText = if (OverlayState.getIso() == -1) unknownText else StringUtils.formatInt(OverlayState.getIso()).toString()
                    isoOutOfRange = false
                } else {
                    isoText = " > " + StringUtils.formatInt(CameraSettings.getMaxIso())
                    isoOutOfRange = true
                }

                iso.setTextColor(ColorResolver.resolve(ctx,
                        if (isoOutOfRange) ColorRes.error_value
                        else if (ExposureSettings.priorityMode == PriorityMode.ISO) ColorRes.readonly_value
                        else ColorRes.editable_value))

                if (ExposureSettings.priorityMode == PriorityMode.ISO) {
                    iso.text = SceneFragment.formatPair(autoSuffix, isoText)
                } else {
                    iso.text = isoText
                }
            }

            // Same text rules as the Filter-mode readout. Here the colour and the auto suffix also
            // follow priorityMode, and the readout is selected only when it is not automatic.
            val filter = view.findViewById<View>(ViewIds.exposure_filter)
            if (filter is TextView) {
                val filterText: CharSequence
                var lessThan = false
                if (!ExposureSettings.filterApplied) {
                    filterText = ShootingDialogs.formatFilterText(0.0)
                } else if (ExposureSettings.filterStops < 0) {
                    filterText = " < " + ShootingDialogs.formatFilterText(0.0)
                    lessThan = true
                } else {
                    filterText = ShootingDialogs.formatFilterText(ExposureSettings.filterStops)
                }
                filter.setTextColor(ColorResolver.resolve(ctx,
                        if (lessThan) ColorRes.error_value
                        else if (ExposureSettings.priorityMode == PriorityMode.Filter) ColorRes.readonly_value
                        else ColorRes.editable_value))
                if (ExposureSettings.priorityMode == PriorityMode.Filter) {
                    filter.text = SceneFragment.formatPair(autoSuffix, filterText)
                } else {
                    filter.text = filterText
                }
                filter.isSelected = ExposureSettings.priorityMode != PriorityMode.Filter
            }
        }
    }

    /**
     * Passing true hides EV, compensation, aperture, ISO and the preset-choices view, and shows
     * the before-ND readout. False reverses this. The duration, hint, filter and timer views are
     * left to refreshDisplay. The method requires attach to have run.
     */
    private fun setReadoutsVisible(filterMode: Boolean) {
        val view = panelView!!
        val normal = if (filterMode) View.GONE else View.VISIBLE
        val filter = if (filterMode) View.VISIBLE else View.GONE
        view.findViewById<View>(ViewIds.exposure_value).visibility = normal
        view.findViewById<View>(ViewIds.exposure_compensation).visibility = normal
        view.findViewById<View>(ViewIds.exposure_duration_before_nd).visibility = filter
        view.findViewById<View>(ViewIds.exposure_duration_before_nd).isSelected = true
        view.findViewById<View>(ViewIds.exposure_aperture).visibility = normal
        view.findViewById<View>(ViewIds.exposure_iso).visibility = normal
        view.findViewById<View>(ViewIds.exposure_duration_choices).visibility = normal
    }

    /**
     * Builds a sectioned picker: section 0 lists sky conditions (clouds) and section 1 lists scene
     * subjects. The dialog is created before the adapter is attached so that onRowItemClick can
     * capture it and dismiss it.
     */
    private fun showEvSectionDialog() {
        val view = panelView!!
        val res = view.resources

        val evSectionTitles = res.getStringArray(RArrayRes.text_ev_sections)
        val clouds = res.getStringArray(RArrayRes.text_ev_clouds)
        val subjects = res.getStringArray(RArrayRes.text_ev_subjects)

        val listView = HeaderListView(activity)
        val builder = AlertDialog.Builder(activity)
        builder.setView(listView)
        builder.setNegativeButton(StringResourceIds.action_cancel) { _, _ ->
            // ignore
        }
        val dialog = builder.create()
        listView.setAdapter(object : SectionAdapter() {

            // Any section other than 0 or 1 yields an empty string, which the row view shows as
            // blank text.
            override fun getRowItem(section: Int, row: Int): Any {
                when (section) {
                    0 -> return clouds[row]
                    1 -> return subjects[row]
                }
                return ""
            }

            // Reuses convertView when the list supplies one. Each entry "value|description" is
            // split on the bar, with trailing empty parts dropped, so "Clear|" fills only the
            // value line.
            override fun getRowView(section: Int, row: Int, convertView: View?, parent: ViewGroup): View {
                var view = convertView
                if (view == null) {
                    val inflater = activity!!.layoutInflater
                    view = inflater.inflate(res.getLayout(LayoutIds.row_two_lines_left), null)
                }

                val text = "" + getRowItem(section, row)
                val texts = text.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }

                if (texts.size == 2) {
                    var v = view!!.findViewById<View>(ViewIds.text_value)
                    (v as TextView).text = texts[0]
                    v = view.findViewById(ViewIds.text_description)
                    (v as TextView).text = texts[1]
                } else {
                    val v = view!!.findViewById<View>(ViewIds.text_value)
                    (v as TextView).text = texts[0]
                }
                return view!!
            }

            override fun getSectionHeaderView(section: Int, convertView: View?, parent: ViewGroup): View {
                var view = convertView
                if (view == null) {
                    val inflater = activity!!.layoutInflater
                    // The platform layout's root is a TextView, which the cast on the header
                    // relies on.
                    view = inflater.inflate(res.getLayout(android.R.layout.simple_list_item_1), null)
                }

                val context = view!!.context
                (view as TextView).text = evSectionTitles[section]
                view.setBackgroundColor(ColorResolver.resolve(context, android.R.color.transparent))
                view.setTextColor(ColorResolver.resolve(context, ColorRes.section_title))

                return view
            }

            override fun hasSectionHeaderView(section: Int): Boolean {
                return true
            }

            // Section count comes from the titles array, but only sections 0 and 1 have rows; any
            // extra section has zero rows.
            override fun numberOfRows(section: Int): Int {
                when (section) {
                    0 -> return clouds.size
                    1 -> return subjects.size
                }

                return 0
            }

            override fun numberOfSections(): Int {
                return evSectionTitles.size
            }

            // Section 0 sets the sky condition at that row and forces the Landscape scene. Section
            // 1 resets the sky to Clear and stores SceneType.entries[row + 1], skipping the first
            // SceneType entry. Either choice triggers a scene refresh.
            override fun onRowItemClick(parent: AdapterView<*>?, view: View, section: Int, row: Int, id: Long) {
                super.onRowItemClick(parent, view, section, row, id)
                dialog.dismiss()

                when (section) {
                    0 -> {
                        ExposureSettings.skyCondition = SkyCondition.entries[row]
                        ExposureSettings.sceneType = SceneType.Landscape
                    }
                    1 -> {
                        ExposureSettings.skyCondition = SkyCondition.Clear
                        ExposureSettings.sceneType = SceneType.entries[row + 1]
                    }
                }

                MainActivity.currentActivity().sceneFragment!!.refresh()
            }
        })
        dialog.show()
    }

    /**
     * Toggles the automatic quantity. EV may become automatic only in Input metering mode;
     * otherwise the method returns false and changes nothing. Pressing the quantity that is
     * already automatic makes compensation automatic and clicks the view. For example, with
     * ShutterSpeed automatic, a long press on the duration switches to Compensation, and the click
     * then opens the shutter wheel, because onDurationClick no longer sees ShutterSpeed as
     * automatic.
     */
    fun onAdjustRequested(view: View?, adjusting: PriorityMode): Boolean {
        if (adjusting == PriorityMode.EV && ExposureSettings.meteringMode != MeteringMode.Input) return false
        if (ExposureSettings.priorityMode == adjusting) {
            ExposureSettings.priorityMode = PriorityMode.Compensation
            view?.performClick()
        } else {
            ExposureSettings.priorityMode = adjusting
        }

        // A negative filter stop count is kept only while the filter is the automatic quantity.
        // Any other mode clears it to 0, so the " < 0" error text cannot persist.
        if (ExposureSettings.priorityMode != PriorityMode.Filter
                && ExposureSettings.filterStops < 0) {
            ExposureSettings.filterStops = 0.0
        }

        MainActivity.currentActivity().sceneFragment!!.refresh()

        return true
    }

    /**
     * A function object passed to ClickThrottle.createLongClickListener. It is an inner class so
     * it can call onAdjustRequested on its panel. adjust also lets showShutterSpeedPicker trigger
     * the same toggle without a real long press.
     */
    inner class AdjustClickListener(private val mAdjusting: PriorityMode) : (View?) -> Boolean {

        fun adjust(view: View?): Boolean {
            return onAdjustRequested(view, mAdjusting)
        }

        override operator fun invoke(view: View?): Boolean {
            return adjust(view)
        }
    }

    /**
     * Lists the metering modes from a "value|description" array. An entry with more than two parts
     * is shown whole. The tapped index is converted to a MeteringMode by position in
     * applyExposureMode, so the array order must follow the enum.
     */
    private fun showExposureModesDialog() {
        val view = panelView!!
        val res = view.resources
        val rArrayId = RArrayRes.exposure_modes_details
        val titleId = StringResourceIds.title_acquire_exposure_value

        val modeDetails = res.getStringArray(rArrayId)
        val items = ArrayList<HashMap<String, Any>>()
        for (mode in modeDetails) {
            val map = HashMap<String, Any>()
            val texts = mode.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
            when {
                texts.size == 2 -> {
                    map["value"] = texts[0]
                    map["description"] = texts[1]
                }
                texts.size == 1 -> map["value"] = texts[0]
                else -> map["value"] = mode
            }

            items.add(map)
        }

        val adapter = SimpleAdapter(
                activity,
                items,
                LayoutIds.row_two_lines_left,
                arrayOf("value", "description"),
                intArrayOf(ViewIds.text_value, ViewIds.text_description)
        )

        DialogHelper.showAdapterList(activity!!, adapter, titleId, { which ->
            applyExposureMode(this, which)
        }, StringResourceIds.action_cancel)
    }

    /**
     * Shared by any caller that supplies a getter and setter for a time in seconds. It shows the
     * preset list, a bulb button that opens a free-entry layout bound through viewBinder, and an
     * auto button. The text field starts empty when the current value is zero or negative. The
     * result of DialogHelper.showBinderAdapterDialog is passed straight through.
     */
    private fun showShutterSpeedDialog(getter: () -> Double, setter: (Double) -> Unit): Boolean {
        val view = panelView!!
        val res = view.resources
        val rArrayId = RArrayRes.suggested_shutter_speed
        val titleId = StringResourceIds.title_shutter_speed
        val bulbButtonId = StringResourceIds.button_bulb
        val hintId = StringResourceIds.message_enter_shutter
        val bulbLayoutId = LayoutIds.input_duation
        val setButtonId = StringResourceIds.action_set
        val clearButtonId = ViewIds.clear
        val inputId = ViewIds.input
        val inputText: CharSequence = if ((getter.invoke() as Number).toDouble() <= 0) "" else StringUtils.formatDuration(((getter.invoke() as Number).toDouble() * 1000))
        val autoButtonId = StringResourceIds.text_auto

        val choices = res.getStringArray(rArrayId)
        val items = ArrayList<HashMap<String, Any>>()
        for (choice in choices) {
            val map = HashMap<String, Any>()
            val texts = choice.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
            when {
                texts.size == 2 -> {
                    map["value"] = texts[0]
                    map["description"] = texts[1]
                }
                texts.size == 1 -> map["value"] = texts[0]
                else -> map["value"] = choice
            }

            items.add(map)
        }

        val adapter = SimpleAdapter(
                activity,
                items,
                LayoutIds.row_two_lines_left,
                arrayOf("value", "description"),
                intArrayOf(ViewIds.text_value, ViewIds.text_description)
        )

        val viewBinder = object : DialogHelper.ViewBinder {
            override fun getViewId(): Int = inputId

            // The value argument is not used; the text is rebuilt from the getter's current value.
            override fun writeValue(dialog: View, value: Any?) {
                setDurationText(dialog, value as CharSequence?)
            }

            // Parses the typed number and converts it to seconds using the checked unit radio
            // button: 2 with minutes calls the setter with 120, and 1.5 with hours calls it with
            // 5400. An empty field or 0 leaves the value untouched. The returned text is read back
            // through the getter after the setter has run.
            override fun readValue(dialog: View): CharSequence {
                val text = dialog.findViewById<View>(inputId) as EditText
                val editable: Editable? = text.text
                if (editable != null && editable.isNotEmpty()) {
                    val input = StringUtils.parseDouble(editable.toString())
                    if (input != 0.0) {
                        when {
                            (dialog.findViewById<View>(ViewIds.button_seconds) as RadioButton).isChecked -> setter.invoke(input)
                            (dialog.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked -> setter.invoke(input * 60)
                            (dialog.findViewById<View>(ViewIds.button_hours) as RadioButton).isChecked -> setter.invoke(input * 3600)
                        }
                    }
                }

                return StringUtils.formatSignedOne((getter.invoke() as Number).toDouble())
            }

            // Picks the largest unit that keeps the number at or above 1: under 60 s stays in
            // seconds, under 3600 s uses minutes, and anything longer uses hours. For example, 90
            // s checks minutes and writes 1.5 through formatWholeValue. Selecting all the text
            // lets typing replace it.
            fun setDurationText(dialog: View, value: CharSequence?) {
                val editText = dialog.findViewById<View>(inputId)

                val dv = (getter.invoke() as Number).toDouble()
                val text: CharSequence = when {
                    dv < 60 -> {
                        (dialog.findViewById<View>(ViewIds.button_seconds) as RadioButton).isChecked = true
                        StringUtils.formatWholeValue(dv)
                    }
                    dv < 3600 -> {
                        (dialog.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked = true
                        StringUtils.formatWholeValue(dv / 60)
                    }
                    else -> {
                        (dialog.findViewById<View>(ViewIds.button_hours) as RadioButton).isChecked = true
                        StringUtils.formatWholeValue(dv / (60 * 60))
                    }
                }

                (editText as EditText).setText(text.toString())
                editText.selectAll()
            }
        }

        return DialogHelper.showBinderAdapterDialog(
                activity!!,
                adapter,
                activity!!.getString(titleId),
                bulbButtonId,
                titleId,
                hintId,
                bulbLayoutId,
                viewBinder,
                setButtonId,
                clearButtonId,
                inputText,
                { inputValue: Any?, which: Int -> applyShutterSpeedChoice(choices, setter, inputValue as CharSequence?, which) },
                autoButtonId,
                { showShutterSpeedPicker(this) })
    }

    /**
     * Used by the auto button. It runs the shutter-speed long-press toggle on the duration view,
     * so an automatic shutter hands the automatic role to compensation, and any other mode makes
     * the shutter automatic.
     */
    private fun showShutterSpeedPicker(self: ExposurePanel) {
        val view = self.panelView!!
        self.AdjustClickListener(PriorityMode.ShutterSpeed)
                .adjust(view.findViewById<View>(ViewIds.exposure_duration))
    }

    /**
     * Acts as a toggle. With no timer notification, exposures of 30 s or more request the VIBRATE
     * permission (request code 2000) and start the countdown once it is granted; shorter ones only
     * show a hint toast. With a timer notification present, a tap resets the timer and reports
     * that it stopped. The result of hasVibrator is not used.
     */
    private fun startTimer(view: View, duration: Double) {
        val panelView = this.panelView!!
        val res = panelView.resources
        if (TimerNotifier.getNotification() == null) {
            TimerNotifier.hasVibrator(activity!!)
            if (duration >= 30.0) {
                activity!!.askPermission(2000, { startTimerNow(this, duration, view, res) }, "android.permission.VIBRATE")
            } else {
                ToastHelper.show(activity!!, view, res.getString(StringResourceIds.toast_start_timer))
            }
        } else {
            TimerNotifier.reset(activity!!)
            ToastHelper.show(activity!!, view, res.getString(StringResourceIds.toast_timer_stopped))
        }
    }

    /**
     * Can be called repeatedly. It stops and drops the meter only if one exists, but always clears
     * the active flag.
     */
    private fun releaseLightMeter() {
        if (lightMeter != null) {
            lightMeter!!.stop()
            lightMeter = null
        }
        ExposureSettings.active = false
    }

    /**
     * When metering is active, this stops the meter, redraws and ends the blinking. Otherwise it
     * makes the shutter the automatic quantity if EV was, sets EV to the -20.0 sentinel, and
     * starts a LightMeter.
     */
    fun toggleLightMeter() {
        val panelView = this.panelView!!
        val res = panelView.resources
        val exposureValue = panelView.findViewById<View>(ViewIds.exposure_value)
        if (ExposureSettings.active) {
            releaseLightMeter()
            refreshDisplay()
            exposureValue.clearAnimation()
        } else {
            if (ExposureSettings.priorityMode == PriorityMode.EV) {
                ExposureSettings.priorityMode = PriorityMode.ShutterSpeed
            }
            ExposureSettings.ev = -20.0
            val listener = object : LightMeter.Listener {
                // Each reading is converted to stops and merged as max(new, current), then
                // truncated by toInt. For example, from -20 a reading of 7.8 gives 7.0, and a
                // later 6.2 gives max(6.2, 7.0) = 7.0. That is unchanged, so no refresh happens.
                // Refreshes occur only when the stored EV actually moves.
                override fun onReading(reading: Float) {
                    val verticalCompensation = DepthOfFieldCalculator.distanceToStops(reading.toDouble())
                    val compensation = Math.max(verticalCompensation, ExposureSettings.ev).toInt().toDouble()
                    if (compensation != ExposureSettings.ev) {
                        ExposureSettings.ev = compensation
                        MainActivity.currentActivity().sceneFragment!!.refresh()
                    }
                }
            }
            lightMeter = LightMeter(activity!!)
            // Redraws once before starting, so the sentinel message is shown until the first
            // reading arrives.
            refreshDisplay()
            // A status of -1 means no meter is available. That choice also picks the toast text.
            val status = lightMeter!!.start(listener)
            ToastHelper.show(activity!!, exposureValue!!,
                    res.getString(if (status == -1) StringResourceIds.toast_light_meter_not_available else StringResourceIds.toast_light_meter_on))
            if (status != -1) {
                ExposureSettings.active = true
                exposureValue.startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.blink))
            } else {
                // On failure, everything is rolled back: the meter is dropped, active is cleared
                // and EV returns to the sentinel, so refreshDisplay shows the error text.
                lightMeter!!.stop()
                lightMeter = null
                ExposureSettings.active = false
                ExposureSettings.ev = -20.0
                MainActivity.currentActivity().sceneFragment!!.refresh()
            }
        }
    }

    /**
     * Handlers are static and receive the panel as self. They reach the panel's private activity,
     * dialogs and meter through that argument.
     */
    companion object {

        /**
         * Stores the chosen mode inside a transaction, then adjusts the meter. Most modes release
         * the light meter. Incident calls toggleLightMeter, which switches an already running
         * meter off rather than restarting it. Filter leaves the meter as it is. Reflected and
         * Picture hand off to the activity's metering flows. A null index throws at which!!.
         */
        private fun applyExposureMode(self: ExposurePanel, which: Int?) {
            self.activity!!.withTransaction {
                ExposureSettings.meteringMode = ExposureSettings.MeteringMode.entries[which!!]
            }
            when (ExposureSettings.meteringMode) {
                ExposureSettings.MeteringMode.Input -> {
                    self.releaseLightMeter()
                    if (ExposureSettings.priorityMode == PriorityMode.EV) {
                        ExposureSettings.priorityMode = PriorityMode.ShutterSpeed
                    }
                    MainActivity.currentActivity().sceneFragment!!.refresh()
                }
                ExposureSettings.MeteringMode.Reflected -> {
                    self.releaseLightMeter()
                    self.activity!!.meterReflectedLight()
                }
                ExposureSettings.MeteringMode.Incident -> {
                    self.toggleLightMeter()
                    MainActivity.currentActivity().sceneFragment!!.refresh()
                }
                ExposureSettings.MeteringMode.Scene -> {
                    self.releaseLightMeter()
                    if (ExposureSettings.priorityMode == PriorityMode.EV) {
                        ExposureSettings.priorityMode = PriorityMode.ShutterSpeed
                    }
                    MainActivity.currentActivity().sceneFragment!!.refresh()
                }
                ExposureSettings.MeteringMode.Picture -> {
                    self.releaseLightMeter()
                    self.activity!!.meterFromPicture()
                }
                ExposureSettings.MeteringMode.Filter -> {
                    MainActivity.currentActivity().sceneFragment!!.refresh()
                }
            }
        }

        /**
         * which == -1 means the bulb text entry, which is parsed as a double. A preset's first
         * part containing a slash becomes a fraction, so "1/125" gives 1.0 / 125 = 0.008 s. Any
         * other preset has its last character dropped and the rest parsed as a whole number of
         * seconds.
         */
        private fun applyShutterSpeedChoice(choices: Array<String>, setter: (Double) -> Unit, inputValue: CharSequence?, which: Int) {
            if (which != -1) {
                val s = choices[which].toString()
                val vals = s.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                if (vals.isNotEmpty()) {
                    val firstIndexOf = vals[0].indexOf("/")
                    if (firstIndexOf != -1) {
                        val value = StringUtils.parseInt(vals[0].substring(firstIndexOf + 1))
                        setter.invoke(1.0 / value)
                    } else {
                        val value = StringUtils.parseInt(vals[0].substring(0, vals[0].length - 1))
                        setter.invoke(value.toDouble())
                    }
                }
            } else {
                setter.invoke(StringUtils.parseDouble(inputValue.toString()))
            }
        }

        /**
         * While the meter runs, tapping the mode readout stops metering instead of opening the
         * mode list.
         */
        private fun onModeClick(self: ExposurePanel, v: View) {
            if (ExposureSettings.active) {
                self.toggleLightMeter()
            } else {
                self.showExposureModesDialog()
            }
        }

        /**
         * The EV tap depends on the metering mode. Input opens either the equivalent-exposure
         * dialog or the EV list, depending on overrideEnabled. Reflected and Picture re-meter
         * through the activity, Incident toggles the meter, Scene opens the section picker, and
         * Filter does nothing.
         */
        private fun onValueClick(self: ExposurePanel, v: View) {
            when (ExposureSettings.meteringMode) {
                ExposureSettings.MeteringMode.Input -> if (ExposureSettings.overrideEnabled) {
                    ShootingDialogs.showEquivalentExposure(self.activity!!)
                } else {
                    ShootingDialogs.openExposureValueListScreen(self.activity!!)
                }
                ExposureSettings.MeteringMode.Reflected -> self.activity!!.meterReflectedLight()
                ExposureSettings.MeteringMode.Incident -> self.toggleLightMeter()
                ExposureSettings.MeteringMode.Scene -> self.showEvSectionDialog()
                ExposureSettings.MeteringMode.Picture -> self.activity!!.meterFromPicture()
                else -> {
                }
            }
        }

        /**
         * Returns false in Filter mode without opening anything. Otherwise the dialog reads and
         * writes the live shutter time.
         */
        private fun onChoicesLongClick(self: ExposurePanel, view: View): Boolean {
            if (ExposureSettings.meteringMode != MeteringMode.Filter) {
                self.showShutterSpeedDialog(
                        { shutterSpeed },
                        { value -> applyShutterSpeed(self, value) })
                return true
            }
            return false
        }

        /**
         * A getter rather than a stored value, so the dialog sees the shutter time at the moment
         * it asks.
         */
        private val shutterSpeed: Double
            get() = OverlayState.getShutterTime()

        /**
         * Zero and an unchanged value are ignored. Real changes run through runMarkerCommand.
         */
        private fun applyShutterSpeed(self: ExposurePanel, value: Double) {
            val shutterSpeed = value
            if (shutterSpeed != 0.0) {
                if (shutterSpeed != OverlayState.getShutterTime()) {
                    self.activity!!.runMarkerCommand { setShutterSpeed(shutterSpeed) }
                }
            }
        }

        /**
         * A shutter speed picked by hand cannot stay automatic, so automatic shutter gives way to
         * compensation before the refresh.
         */
        private fun setShutterSpeed(shutterSpeed: Double) {
            OverlayState.setShutterTime(shutterSpeed)
            if (ExposureSettings.priorityMode == PriorityMode.ShutterSpeed) {
                ExposureSettings.priorityMode = PriorityMode.Compensation
            }
            MainActivity.currentActivity().sceneFragment!!.refresh()
        }

        private fun onTimerClick(self: ExposurePanel, view: View) {
            val duration = OverlayState.getShutterTime()
            self.startTimer(view, duration)
        }

        /**
         * When the aperture is the automatic quantity, a tap only explains that with a toast; the
         * wheel opens only when the aperture is editable. ISO, filter and duration follow the same
         * rule.
         */
        private fun onApertureClick(self: ExposurePanel, res: Resources, v: View) {
            if (ExposureSettings.priorityMode == PriorityMode.Aperture) {
                ToastHelper.show(self.activity!!, v, res.getString(StringResourceIds.toast_exposure_value_auto))
            } else {
                ShootingDialogs.showApertureWheel(self.activity!!)
            }
        }

        private fun onIsoClick(self: ExposurePanel, res: Resources, v: View) {
            if (ExposureSettings.priorityMode == PriorityMode.ISO) {
                ToastHelper.show(self.activity!!, v, res.getString(StringResourceIds.toast_exposure_value_auto))
            } else {
                ShootingDialogs.showIsoWheel(self.activity!!,
                        { iso },
                        { value -> applyIso(self, v, value) })
            }
        }

        private val iso: Int
            get() = OverlayState.getIso()

        /**
         * Wraps the ISO change in the activity's transaction.
         */
        private fun applyIso(self: ExposurePanel, v: View, value: Any?) {
            self.activity!!.withTransaction {
                setIso(v, value)
            }
        }

        /**
         * When ISO is automatic, the long press runs its AdjustClickListener, which makes
         * compensation automatic and clicks the view. The value must be an Int, or the cast
         * throws.
         */
        private fun setIso(v: View, value: Any?) {
            if (ExposureSettings.priorityMode == PriorityMode.ISO) {
                v.performLongClick()
            }
            OverlayState.setIso(value as Int)
            MainActivity.currentActivity().sceneFragment!!.refresh()
        }

        /**
         * The refresh runs right after the wheel is shown, not after a value is picked.
         */
        private fun onFilterClick(self: ExposurePanel, res: Resources, v: View) {
            if (ExposureSettings.priorityMode == PriorityMode.Filter) {
                ToastHelper.show(self.activity!!, v, res.getString(StringResourceIds.toast_exposure_value_auto))
            } else {
                ShootingDialogs.showNdFilterWheel(self.activity!!)
                MainActivity.currentActivity().sceneFragment!!.refresh()
            }
        }

        /**
         * The picked row index becomes PriorityMode.entries[which], so the ev_compensation array
         * order must match PriorityMode. Compensation is always reset to 0 by this choice.
         */
        private fun onCompensationClick(self: ExposurePanel, v: View) {
            DialogHelper.showListFromResourceAlt(self.activity!!, RArrayRes.ev_compensation
                    , StringResourceIds.title_reset_ev_compensation
                    , { which -> applyCompensationMode(self, which) }
                    , StringResourceIds.action_cancel)
        }

        private fun applyCompensationMode(self: ExposurePanel, which: Int?) {
            self.activity!!.withTransaction {
                resetCompensation(which)
            }
        }

        private fun resetCompensation(which: Int?) {
            ExposureSettings.priorityMode = PriorityMode.entries[which!!]
            ExposureSettings.compensation = 0.0
            MainActivity.currentActivity().sceneFragment!!.refresh()
        }

        /**
         * Ignored in Filter mode, where the shutter readout is read-only.
         */
        private fun onDurationClick(self: ExposurePanel, res: Resources, v: View) {
            if (ExposureSettings.meteringMode == MeteringMode.Filter) return
            if (ExposureSettings.priorityMode == PriorityMode.ShutterSpeed) {
                ToastHelper.show(self.activity!!, v, res.getString(StringResourceIds.toast_exposure_value_auto))
            } else {
                ShootingDialogs.showShutterSpeedWheel(self.activity!!,
                        { meteredShutterSpeed },
                        { value -> applyShutterDuration(self, v, value) })
            }
        }

        private val meteredShutterSpeed: Double
            get() = OverlayState.getShutterTime()

        /**
         * The wheel's value must be a Double, or the cast throws. The change runs through
         * runMarkerCommand.
         */
        private fun applyShutterDuration(self: ExposurePanel, v: View, value: Any?) {
            val shutterSpeed = value as Double
            self.activity!!.runMarkerCommand { setShutterDuration(shutterSpeed, v) }
        }

        /**
         * Ignores zero and unchanged values. An automatic shutter is first released through its
         * long-press toggle, then the new time is stored and the scene refreshed.
         */
        private fun setShutterDuration(shutterSpeed: Double, v: View) {
            if (shutterSpeed != 0.0) {
                if (shutterSpeed != OverlayState.getShutterTime()) {
                    if (ExposureSettings.priorityMode == PriorityMode.ShutterSpeed) {
                        v.performLongClick()
                    }
                    OverlayState.setShutterTime(shutterSpeed)
                    MainActivity.currentActivity().sceneFragment!!.refresh()
                }
            }
        }

        /**
         * Edits the exposure time before the ND filter rather than the shutter time, and does not
         * change any priority.
         */
        private fun onDurationBeforeNdClick(self: ExposurePanel, v: View) {
            ShootingDialogs.showShutterSpeedWheel(self.activity!!
                    , { bulbShutterSpeed }
                    , { value -> applyBulbSpeed(self, value) })
        }

        private val bulbShutterSpeed: Double
            get() = OverlayState.getExposureTime()

        /**
         * Zero and an unchanged exposure time are ignored, as for the shutter.
         */
        private fun applyBulbSpeed(self: ExposurePanel, value: Any?) {
            val shutterSpeed = value as Double
            if (shutterSpeed != 0.0) {
                if (shutterSpeed != OverlayState.getExposureTime()) {
                    self.activity!!.runMarkerCommand { setBulbSpeed(shutterSpeed) }
                }
            }
        }

        /**
         * Takes a nullable value but unwraps it with !!, so null throws.
         */
        private fun setBulbSpeed(shutterSpeed: Double?) {
            OverlayState.setExposureTime(shutterSpeed!!)
            MainActivity.currentActivity().sceneFragment!!.refresh()
        }

        /**
         * Resets any earlier timer first, so only one countdown runs. The duration is converted
         * from seconds to milliseconds for TimerNotifier.start.
         */
        private fun startTimerNow(self: ExposurePanel, duration: Double, view: View, res: Resources) {
            TimerNotifier.reset(self.activity!!)
            TimerNotifier.start(self.activity!!, (duration * 1000).toLong())
            ToastHelper.show(self.activity!!, view, res.getString(StringResourceIds.toast_timer_started))
        }
    }
}
