/*
 * Binds tap and long-press handlers on scene value views and runs the dialogs that set a target
 * azimuth and altitude. Most bind methods look up a view by id under a parent. They attach a
 * long-press that reads a getter lambda and writes the result into shared app state: the
 * viewfinder angles, the map camera, the sensor offset or the app clock. They also attach a tap
 * that only shows a toast built from string resources. The two range dialogs parse typed text,
 * check it against a window and store it in CelestialEventTracker before refreshing the scene
 * fragment; their ± buttons write tolerance fields on that same tracker at once, so those edits
 * stay even when the dialog is cancelled. Smaller helpers format times with an optional day line,
 * append ±1 day tags and show a hint dialog once per preference key.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.overlay.CaptureMode
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers as ClickThrottle
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import app.dof.TimeUtils as DofTimeUtils
import privaro.TimeUtils

/**
 * Wires up long-click and tap bindings on the scene controls and shows the
 * azimuth / elevation input dialogs.
 *
 * A long-press applies the value read from the bound getter; a tap shows a
 * toast describing the current value.
 */
object ControlBinder {

    /**
     * Attaches a long-click + tap binding for a single azimuth control.
     *
     * Click shows an azimuth toast via [showAzimuthToast]; long-click
     * reads [azimuth] and applies the resulting value.
     *
     * @param view parent view.
     * @param callback value shown in the toast.
     * @param id target view id.
     * @param azimuth azimuth getter.
     */
    fun bindAzimuthControl(view: View, callback: () -> Any?, id: Int, azimuth: () -> Double?, desciptionId: Int?) {
        // The getter is not called here; it runs only when the long-press fires, so it reads the
        // value current at press time, not at bind time. The handler is wrapped by
        // createLongClickListener before it is attached.
        val listener: (View) -> Boolean = { v: View -> onAzimuthLongClick(azimuth, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        // A parent with no view for this id is skipped silently, so binding against a layout that
        // lacks the control attaches nothing.
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            // A tap only informs: it formats callback() into a toast and changes no state.
            val listener2: (View) -> Unit = { v: View -> showAzimuthToast(callback, desciptionId, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    /**
     * The work is handed to runMarkerCommand as a lambda rather than done inline. Returning true
     * consumes the long-press, so Android does not also deliver a click and the tap toast stays
     * hidden.
     */
    private fun onAzimuthLongClick(azimuth: () -> Double?, v: View): Boolean {
        MainActivity.activity!!.runMarkerCommand({ applyAzimuthValue(azimuth) })
        return true
    }

    private fun applyAzimuthValue(azimuth: () -> Double?) {
        val d = azimuth()
        // A null or NaN from the getter means there is no value, and nothing changes, not even the
        // capture mode.
        if (d == null || d.isNaN()) { return }
        // On the map (no viewfinder over it), Marker mode is switched to FocalLength before the
        // azimuth is applied, so the wedge shows it. Other modes are left as they are.
        if (!MainActivity.isMapLoaded) {
            if (OverlayState.getMode() === CaptureMode.Marker) { OverlayState.setMode(CaptureMode.FocalLength) }
        }
        // Goes through applyAzimuth, which chooses between sensor calibration, map rotation and
        // the viewfinder's horizontal angle.
        applyAzimuthIfValid(d)
    }

    private fun showAzimuthToast(callback: () -> Any?, desciptionId: Int?, v: View) {
        val context = PlanItApp.appContext
        // The toast_azimuth format takes two arguments: the callback value and the azimuth hint
        // text.
        var msg: String = StringFormatter.format(context.getString(StringResourceIds.toast_azimuth), callback(), context.getString(StringResourceIds.hint_azimuth))
        if (desciptionId != null) {
            val desc = MainActivity.activity!!.getString(desciptionId)
            // With a description id, a blank line and the description are appended, formatted with
            // the same value; callback() is called a second time for this.
            msg += "\n\n" + StringFormatter.format(desc, callback())
        }
        ToastHelper.showToast(MainActivity.activity!!, v, msg)
    }

    /**
     * Same shape as onAzimuthLongClick, but the queued command applies azimuth and elevation as a
     * pair.
     */
    private fun onAzimuthElevationLongClick(azimuth: () -> Double?, elevation: () -> Double?, v: View): Boolean {
        MainActivity.activity!!.runMarkerCommand({ applyAzimuthElevation(azimuth, elevation) })
        return true
    }

    private fun applyAzimuthElevation(azimuth: () -> Double?, elevation: () -> Double?) {
        val azimuthValue = azimuth()
        val elevationValue = elevation()
        // If either getter yields null or NaN, neither angle is applied, so the pair is never left
        // half set.
        if (azimuthValue == null || azimuthValue.isNaN() || elevationValue == null || elevationValue.isNaN()) { return }
        if (!MainActivity.isMapLoaded) {
            // Same Marker-to-FocalLength switch as in applyAzimuthValue, done once for the pair.
            if (OverlayState.getMode() === CaptureMode.Marker) { OverlayState.setMode(CaptureMode.FocalLength) }
        }
        // Azimuth is applied before elevation.
        applyAzimuthAndElevation(azimuthValue, elevationValue)
    }

    /**
     * The hint text is formatted with the callback value; a tap changes no state.
     */
    private fun showCenterViewfinderHint(callback: () -> Any?, v: View) {
        val msg = MainActivity.activity!!.getString(StringResourceIds.toast_center_viewfinder_hint)
        ToastHelper.showToast(MainActivity.activity!!, v, StringFormatter.format(msg, callback()))
    }

    /**
     * This handler is used by bindAzimuthElevationLongClick; it matches
     * onAzimuthElevationLongClick step for step.
     */
    private fun onAzimuthElevationPressed(azimuth: () -> Double?, elevation: () -> Double?, v: View): Boolean {
        MainActivity.activity!!.runMarkerCommand({ applyAzimuthElevationSensor(azimuth, elevation) })
        return true
    }

    private fun applyAzimuthElevationSensor(azimuth: () -> Double?, elevation: () -> Double?) {
        val azimuthValue = azimuth()
        val elevationValue = elevation()
        // Same all-or-nothing check as applyAzimuthElevation: one bad value skips both.
        if (azimuthValue == null || azimuthValue.isNaN() || elevationValue == null || elevationValue.isNaN()) { return }
        if (!MainActivity.isMapLoaded) {
            if (OverlayState.getMode() === CaptureMode.Marker) { OverlayState.setMode(CaptureMode.FocalLength) }
        }
        applyAzimuthAndElevation(azimuthValue, elevationValue)
    }

    /**
     * Composite of [bindAzimuthControl] + [bindElevationControl], sharing the
     * same toast [callback].
     */
    fun bindAzimuthAndElevation(view: View, azimuthId: Int, azimuth: () -> Double?, elevationId: Int, elevation: () -> Double?, callback: () -> Any?, desciptionId: Int?, elevationDesciptionId: Int?) {
        // Both controls share one toast callback, so the two tap toasts show the same value, while
        // each long-press reads its own getter.
        bindAzimuthControl(view, callback, azimuthId, azimuth, desciptionId)
        bindElevationControl(view, callback, elevationId, elevation, elevationDesciptionId)
    }

    /**
     * Binder for a control where azimuth + elevation are applied together.
     * Long-press applies both values; tap shows the center-viewfinder hint.
     * @param view parent view.
     * @param id target view id.
     * @param azimuth azimuth getter.
     * @param elevation elevation getter.
     * @param callback value shown in the hint.
     */
    fun bindAzimuthElevationCallback(view: View, id: Int, azimuth: () -> Double?, elevation: () -> Double?, callback: () -> Any?) {
        val listener: (View) -> Boolean = { v: View -> onAzimuthElevationLongClick(azimuth, elevation, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        if (txtSetAzimuth != null) {
            // Long-press applies both getters' values together; the tap below shows only the
            // center-viewfinder hint.
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            val listener2: (View) -> Unit = { v: View -> showCenterViewfinderHint(callback, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    /**
     * Long-click-only variant of the joint azimuth + elevation binder.
     * @param view parent view.
     * @param id target view id.
     * @param azimuth azimuth getter.
     * @param elevation elevation getter.
     */
    fun bindAzimuthElevationLongClick(view: View, id: Int, azimuth: () -> Double?, elevation: () -> Double?) {
        val listener: (View) -> Boolean = { v: View -> onAzimuthElevationPressed(azimuth, elevation, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        if (txtSetAzimuth != null) {
            // Only a long-press is attached; this binder leaves taps on the view unhandled.
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
        }
    }

    /**
     * Click shows a hint toast built from [textId] and [index]; long-click
     * applies the azimuth.
     * @param view parent view.
     * @param textId toast text resource.
     * @param index value passed to the plural formatter.
     * @param id target view id.
     * @param azimuth azimuth getter.
     */
    fun bindIndexedHintControl(view: View, textId: Int, index: Int, id: Int, azimuth: () -> Double?) {
        // The long-press applies only the azimuth; the indexed hint on tap does not depend on the
        // getter.
        val listener: (View) -> Boolean = { v: View -> onAzimuthOnlyLongClick(azimuth, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            // The tap text comes from textId, formatted with the plural form for index and the
            // azimuth hint text.
            val listener2: (View) -> Unit = { v: View -> showIndexedHintToast(textId, index, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    private fun onAzimuthOnlyLongClick(azimuth: () -> Double?, v: View): Boolean {
        MainActivity.activity!!.runMarkerCommand({ applyAzimuthOnly(azimuth) })
        return true
    }

    private fun applyAzimuthOnly(azimuth: () -> Double?) {
        val d = azimuth()
        if (d == null || d.isNaN()) { return }
        // Same Marker-to-FocalLength switch as the other azimuth paths, only while the map is not
        // loaded.
        if (!MainActivity.isMapLoaded) {
            if (OverlayState.getMode() === CaptureMode.Marker) { OverlayState.setMode(CaptureMode.FocalLength) }
        }
        applyAzimuthIfValid(d)
    }

    /**
     * Applies the chosen azimuth: in sensor mode it calibrates the orientation
     * offset (or asks to enable the sensor); otherwise it turns the map or the
     * viewfinder.
     * @param value requested azimuth.
     */
    fun applyAzimuth(value: Double) {
        // In P5 mode the azimuth is not applied to the map or the viewfinder; it becomes an offset
        // against the current heading.
        if (MainActivity.isP5Enabled) {
            if (TimeUtils.isSensorEnabled) {
                // The offset is the target minus the current heading. For example, a value of 90
                // with a heading of 80 stores 10 in m_Value.
                MainActivity.m_Value = value - OverlayState.getHeading()
                ToastHelper.showLongToast(MainActivity.activity!!, StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.message_sensor_azimuth), StringUtils.formatSignedDegrees(value)))
            } else {
                // With the sensor off, a two-button dialog offers to enable it. Its first action
                // sets isSensorEnabled and its second does nothing. The requested azimuth is not
                // kept, so it must be long-pressed again after enabling.
                DialogHelper.showTwoButtonDialog(
                    MainActivity.activity!!,
                    StringResourceIds.pref_orientation_sensor,
                    MainActivity.activity!!.getString(StringResourceIds.message_sensor_calibrate),
                    { enableSensorOrientation() },
                    StringResourceIds.text_reset_time,
                    { noOp() },
                    StringResourceIds.action_cancel
                )
            }
        } else {
            // Without a camera position nothing happens in either branch below.
            val position = OverlayState.getCameraPosition() ?: return
            if (OverlayState.getMode() === CaptureMode.Panorama) {
                // This is an exact double comparison. Only when the value equals the panorama
                // center is the map animated and a toast shown. Any other value just moves the
                // viewfinder's horizontal angle.
                if (OverlayState.getPanoramaCenter() == value) {
                    // The map keeps its latitude and longitude and turns its bearing to value. The
                    // toast is in the animation callback, so it appears after the camera move.
                    MainActivity.mapView!!.animateToWithCallback(position.latitude, position.longitude, value.toFloat(), -1.0f, -1.0f) {  showPanoramaAzimuthToast(value) }
                } else {
                    MainActivity.activity!!.viewfinderHorizontalAngle = value
                }
            } else if (OverlayState.getHeading() == value) {
                MainActivity.mapView!!.animateToWithCallback(position.latitude, position.longitude, value.toFloat(), -1.0f, -1.0f) {  showMapAzimuthToast(value) }
            } else {
                MainActivity.activity!!.viewfinderHorizontalAngle = value
            }
        }
    }

    private fun showIndexedHintToast(textId: Int, index: Int, v: View) {
        val msg = MainActivity.activity!!.getString(textId)
        // Three arguments go into the textId format: the text, the plural form for index and the
        // azimuth hint text.
        ToastHelper.showToast(MainActivity.activity!!, v, StringFormatter.format(msg, PluralFormatter.getTextForms(MainActivity.activity!!, index), MainActivity.activity!!.getString(StringResourceIds.hint_azimuth)))
    }

    /**
     * Tap shows the contentDescription of the target view as a toast.
     * @param view parent view.
     * @param id target view id.
     */
    fun bindContentDescriptionHint(view: View, id: Int) {
        // Unlike the other binders there is no null check here, so id must exist under view before
        // this is called.
        val txtSetAzimuth = view.findViewById<View>(id)
        txtSetAzimuth.setOnClickListener { v -> showContentDescription(v) }
    }

    private fun showContentDescription(v: View) {
        val description = v.contentDescription
        // A missing or empty contentDescription produces no toast.
        if (description != null && description.length > 0) {
            ToastHelper.showToast(MainActivity.activity!!, v, description.toString())
        }
    }

    private fun showPanoramaAzimuthToast(value: Double) {
        // Uses the same message as showMapAzimuthToast; which one runs depends only on the branch
        // of applyAzimuth that matched.
        val message: String = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.message_map_azimuth), StringUtils.formatSignedDegrees(value))
        ToastHelper.showLongToast(MainActivity.activity!!, message)
    }

    /**
     * Attaches a long-click + tap binding for an elevation control. Same shape
     * as [bindAzimuthControl] but for elevation.
     * @param view parent view.
     * @param callback value shown in the toast.
     * @param viewId target view id.
     * @param elevation elevation getter.
     */
    fun bindElevationControl(view: View, callback: () -> Any?, viewId: Int, elevation: () -> Double?, desciptionId: Int? = null) {
        // Only an elevation getter is read on long-press; desciptionId defaults to null, which
        // leaves the description paragraph out of the tap toast.
        val listener: (View) -> Boolean = { v -> onElevationLongClick(elevation, v) }
        val txtSetAzimuth = view.findViewById<View>(viewId)
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            val listener2: (View) -> Unit = { v -> showElevationToast(callback, desciptionId, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    /**
     * Applies the requested elevation to the viewfinder.
     * @param value requested elevation in degrees.
     */
    fun applyElevation(value: Double) {
        // There is no range or NaN check here; the private callers in this object filter out null
        // and NaN before reaching this line.
        MainActivity.activity!!.viewfinderVerticalAngle = (value)
    }

    private fun onElevationLongClick(elevation: () -> Double?, v: View): Boolean {
        // The work is queued through runMarkerCommand, and returning true keeps the tap toast from
        // firing after a long-press.
        MainActivity.activity!!.runMarkerCommand({ applyElevationValue(elevation) })
        return true
    }

    private fun applyAzimuthIfValid(value: Double?) {
        // This keeps null and NaN out of applyAzimuth, whose sensor branch would otherwise store
        // them as an offset.
        if (value == null || value.isNaN()) { return }
        applyAzimuth(value)
    }

    private fun applyElevationValue(elevation: () -> Double?) {
        val d = elevation()
        if (d == null || d.isNaN()) { return }
        applyElevationIfValid(d)
    }

    private fun applyAzimuthAndElevation(azimuth: Double?, elevation: Double?) {
        // Both values must be real numbers. Azimuth goes first, so when applyAzimuth only opens
        // the enable-sensor dialog, the elevation is still applied right away.
        if (azimuth == null || azimuth.isNaN() || elevation == null || elevation.isNaN()) { return }
        applyAzimuth(azimuth)
        applyElevation(elevation)
    }

    private fun showElevationToast(callback: () -> Any?, desciptionId: Int?, v: View) {
        // Same layout as the azimuth toast, using toast_altitude and hint_altitude instead.
        var msg: String = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.toast_altitude), callback(), MainActivity.activity!!.getString(StringResourceIds.hint_altitude))
        if (desciptionId != null) {
            val desc = MainActivity.activity!!.getString(desciptionId)
            msg += "\n\n" + StringFormatter.format(desc, callback())
        }
        ToastHelper.showToast(MainActivity.activity!!, v, msg)
    }

    private fun applyElevationIfValid(value: Double?) {
        if (value == null || value.isNaN()) { return }
        applyElevation(value)
    }

    /**
     * Long-click writes either [start] or [end] as the current time; tap
     * shows the Milky Way time range.
     * @param view parent view.
     * @param viewId target view id.
     * @param start start time getter.
     * @param end end time getter.
     */
    fun bindTimeRangeControl(view: View, viewId: Int, start: () -> Long?, end: () -> Long?, isSunriseOrSunset: Boolean) {
        // isSunriseOrSunset is fixed at bind time: true makes the long-press use start(), false
        // makes it use end().
        val listener: (View) -> Boolean = { v: View -> onTimeRangeLongClick(isSunriseOrSunset, start, end, v) }
        val txtSetAzimuth = view.findViewById<View>(viewId)
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            // The tap toast shows both ends of the range whatever the flag is.
            val listener2: (View) -> Unit = { v -> showMilkyWayTimeToast(start, end, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    /**
     * Shows the azimuth input dialog with its tolerance controls.
     * @param text pre-filled value (or `null`).
     * @param unit message format taking the min and max value.
     * @param min minimum.
     * @param max maximum.
     */
    fun showAzimuthRangeDialog(text: CharSequence?, unit: String?, min: Double, max: Double): Boolean {
        val builder: AlertDialog.Builder = AlertDialog.Builder(MainActivity.activity!!)
        // The title names the current target by indexing the find_target array with
        // eventType.ordinal, so that array needs one entry per event type, in enum order.
        builder.setTitle(StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.label_azimuth_range), MainActivity.activity!!.getResources().getStringArray(RArrayRes.find_target)[CelestialEventTracker.eventType.ordinal]))
        if (unit != null) {
            // unit is a format string that takes min and max, both rendered as signed degrees.
            builder.setMessage(StringFormatter.format(unit, StringUtils.formatSignedDegrees(min), StringUtils.formatSignedDegrees(max)))
        }
        val layout = View.inflate(MainActivity.activity, LayoutIds.input_azimuth, null)
        val editText = layout.findViewById<View>(ViewIds.input) as EditText
        if (text != null) { editText.setText(text) }
        // Selecting all lets the first keystroke replace the pre-filled value.
        editText.selectAll()
        builder.setView(layout)
        val txtInfo = layout.findViewById<View>(ViewIds.plusminus) as TextView
        // The info line states the 0 to 45 degree limits that the ± handlers below clamp the
        // tolerance to.
        txtInfo.text = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.text_azimuth_error_range), StringUtils.formatDegrees(0.0, 1), StringUtils.formatDegrees(45.0, 1))
        val btnClear = layout.findViewById<View>(ViewIds.clear)
        ClearButtonBinder.bind(btnClear, editText)
        val editErrorText = layout.findViewById<View>(ViewIds.input_azimuth_error) as TextView
        // The display starts from the current CelestialEventTracker.rangeSpan, which lives beyond
        // this dialog and keeps its last value between openings.
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.rangeSpan))
        val increase = layout.findViewById<View>(ViewIds.increase)
        // The fine buttons step by 0.1. A long-press runs the same click listener once more; it
        // does not auto-repeat.
        val increaseListener = View.OnClickListener { v -> incrementToleranceFine(editErrorText, v) }
        increase.setOnClickListener(increaseListener)
        increase.setOnLongClickListener { v -> forwardLongClickToleranceIncrease(increaseListener, v) }
        increase.setOnTouchListener(TouchEffectListener())
        val decrease = layout.findViewById<View>(ViewIds.decrease)
        val decreaseListener = View.OnClickListener { v -> decrementToleranceFine(editErrorText, v) }
        decrease.setOnClickListener(decreaseListener)
        decrease.setOnLongClickListener { v -> forwardLongClickToleranceDecrease(decreaseListener, v) }
        decrease.setOnTouchListener(TouchEffectListener())
        val increase1 = layout.findViewById<View>(ViewIds.increase1)
        // The coarse buttons step by 1.0 and then round to whole degrees.
        val increase1Listener = View.OnClickListener { v -> incrementToleranceCoarse(editErrorText, v) }
        increase1.setOnClickListener(increase1Listener)
        increase1.setOnLongClickListener { v -> forwardLongClickToleranceCoarseIncrease(increase1Listener, v) }
        increase1.setOnTouchListener(TouchEffectListener())
        val decrease1 = layout.findViewById<View>(ViewIds.decrease1)
        val decrease1Listener = View.OnClickListener { v -> decrementToleranceCoarse(editErrorText, v) }
        decrease1.setOnClickListener(decrease1Listener)
        decrease1.setOnLongClickListener { v -> forwardLongClickToleranceCoarseDecrease(decrease1Listener, v) }
        decrease1.setOnTouchListener(TouchEffectListener())
        // Set defers parsing to withTransaction. Out-of-range text opens a fresh dialog rather
        // than keeping this one open.
        builder.setPositiveButton(StringResourceIds.action_set, { dialog: DialogInterface?, which: Int -> onToleranceTextConfirmed(editText, min, max, dialog, which) })
        builder.setNegativeButton(StringResourceIds.action_cancel, { dialog: DialogInterface?, which: Int -> cancelAzimuthDialog(dialog, which) })
        // The neutral button takes the azimuth from the current bearing instead of the typed text.
        // The false result from applyAzimuthFromSensor when no bearing exists is ignored.
        builder.setNeutralButton(StringResourceIds.text_scene, { dialog: DialogInterface?, which: Int -> applyCurrentAzimuth(dialog, which) })
        val dialog = builder.create()
        // The dialog is shown through DialogHelper.showEditDialog, and the method always returns
        // true.
        DialogHelper.showEditDialog(dialog, editText)
        return true
    }

    private fun incrementToleranceFine(editErrorText: TextView, v: View) {
        // rangeSpan is shared state, not dialog state: the change is kept even if the dialog is
        // later cancelled. For example, 44.95 + 0.1 = 45.05, which is clamped to 45.0.
        CelestialEventTracker.rangeSpan = CelestialEventTracker.rangeSpan + 0.1
        if (CelestialEventTracker.rangeSpan > 45.0) { CelestialEventTracker.rangeSpan = 45.0 }
        // The label is rebuilt after every step, so it always matches the stored value.
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.rangeSpan))
    }

    private fun forwardLongClickToleranceIncrease(view: View.OnClickListener, v: View): Boolean {
        // The long-press runs the matching click listener once and returns true, so Android does
        // not deliver a second click on release.
        view.onClick(v)
        return true
    }

    private fun decrementToleranceFine(editErrorText: TextView, v: View) {
        CelestialEventTracker.rangeSpan = CelestialEventTracker.rangeSpan - 0.1
        // Lower clamp: 0.05 - 0.1 = -0.05 becomes 0.0.
        if (CelestialEventTracker.rangeSpan < 0.0) { CelestialEventTracker.rangeSpan = 0.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.rangeSpan))
    }

    private fun forwardLongClickToleranceDecrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun incrementToleranceCoarse(editErrorText: TextView, v: View) {
        CelestialEventTracker.rangeSpan = CelestialEventTracker.rangeSpan + 1.0
        // Rounding after the step snaps to whole degrees: 2.3 + 1.0 = 3.3 becomes 3.0, and 2.5 +
        // 1.0 = 3.5 becomes 4.0.
        CelestialEventTracker.rangeSpan = Math.round(CelestialEventTracker.rangeSpan).toDouble()
        if (CelestialEventTracker.rangeSpan > 45.0) { CelestialEventTracker.rangeSpan = 45.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.rangeSpan))
    }

    private fun forwardLongClickToleranceCoarseIncrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun decrementToleranceCoarse(editErrorText: TextView, v: View) {
        CelestialEventTracker.rangeSpan = CelestialEventTracker.rangeSpan - 1.0
        // Math.round rounds halves upward and negatives toward the higher integer, so 0.4 - 1.0 =
        // -0.6 becomes -1.0, which the clamp below then raises to 0.0.
        CelestialEventTracker.rangeSpan = Math.round(CelestialEventTracker.rangeSpan).toDouble()
        if (CelestialEventTracker.rangeSpan < 0.0) { CelestialEventTracker.rangeSpan = 0.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.rangeSpan))
    }

    private fun forwardLongClickToleranceCoarseDecrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun onToleranceTextConfirmed(editText: EditText, min: Double, max: Double, dialog: DialogInterface?, which: Int) {
        // dialog and which are unused; the typed text is read from editText when the transaction
        // runs.
        MainActivity.activity!!.withTransaction({ applyAzimuthTextTask(editText, min, max) })
    }

    /**
     * Long-click writes the value of [time] as the current time; tap shows
     * the range toast.
     * @param view parent view.
     * @param textId text resource shown in the toast.
     * @param id target view id.
     * @param time time getter.
     */
    fun bindRangeControl(view: View, textId: Int, id: Int, time: () -> Long?) {
        // textId only labels the tap toast; the long-press sets the app clock from time().
        val listener: (View) -> Boolean = { v: View -> onTimeRangeSetLongClick(time, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            val listener2: (View) -> Unit = { v -> showRangeToast(textId, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    private fun applyAzimuthTextTask(editText: EditText, min: Double, max: Double) {
        applyTypedAzimuth(editText, min, max)
    }

    /**
     * Cancel leaves everything as is, but ± tolerance edits stay, because they were written to
     * CelestialEventTracker as they happened.
     */
    private fun cancelAzimuthDialog(dialog: DialogInterface?, which: Int) {
        // No action needed - dialog will be dismissed
    }

    /**
     * The neutral button takes the azimuth from the sensor bearing, not from the text field.
     */
    private fun applyCurrentAzimuth(dialog: DialogInterface?, which: Int) {
        applyAzimuthFromSensor()
    }

    /**
     * Altitude (elevation) input dialog. Same shape as [showAzimuthRangeDialog];
     * accepted values lie within `[-90, 90]`.
     * @param text pre-filled value (or `null`).
     * @param unit message format taking the min and max value.
     * @param min range lower bound.
     * @param max range upper bound.
     * @return `true` (the dialog is always shown).
     */
    fun showElevationRangeDialog(text: CharSequence?, unit: String?, min: Double, max: Double): Boolean {
        val builder: AlertDialog.Builder = AlertDialog.Builder(MainActivity.activity!!)
        // Same title rule as the azimuth dialog, using label_altitude_range and the same
        // find_target entry.
        builder.setTitle(StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.label_altitude_range), MainActivity.activity!!.getResources().getStringArray(RArrayRes.find_target)[CelestialEventTracker.eventType.ordinal]))
        if (unit != null) {
            // min and max are shown with zero decimals here, unlike in the azimuth dialog.
            builder.setMessage(StringFormatter.format(unit, StringUtils.formatSignedDegrees(min, 0), StringUtils.formatSignedDegrees(max, 0)))
        }
        val layout = View.inflate(MainActivity.activity, LayoutIds.input_elevation, null)
        val editText = layout.findViewById<View>(ViewIds.input) as EditText
        if (text != null) { editText.setText(text) }
        editText.selectAll()
        builder.setView(layout)
        val txtInfo = layout.findViewById<View>(ViewIds.plusminus) as TextView
        // The info line reuses the azimuth tolerance text with the same 0 to 45 limits.
        txtInfo.text = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.text_azimuth_error_range), StringUtils.formatDegrees(0.0, 1), StringUtils.formatDegrees(45.0, 1))
        val btnClear = layout.findViewById<View>(ViewIds.clear)
        ClearButtonBinder.bind(btnClear, editText)
        val editErrorText = layout.findViewById<View>(ViewIds.input_elevation_error) as TextView
        // The tolerance here is CelestialEventTracker.centerLongitude, kept across dialogs and
        // clamped to [0, 45] by the handlers below.
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatDegrees(CelestialEventTracker.centerLongitude, 1))
        val increase = layout.findViewById<View>(ViewIds.increase)
        val increaseListener = View.OnClickListener { v -> incrementElevationFine(editErrorText, v) }
        increase.setOnClickListener(increaseListener)
        increase.setOnLongClickListener { v -> forwardLongClickIncrease(increaseListener, v) }
        increase.setOnTouchListener(TouchEffectListener())
        val decrease = layout.findViewById<View>(ViewIds.decrease)
        val decreaseListener = View.OnClickListener { v -> decrementElevationFine(editErrorText, v) }
        decrease.setOnClickListener(decreaseListener)
        decrease.setOnLongClickListener { v -> forwardLongClickDecrease(decreaseListener, v) }
        decrease.setOnTouchListener(TouchEffectListener())
        val increase1 = layout.findViewById<View>(ViewIds.increase1)
        val increase1Listener = View.OnClickListener { v -> incrementElevationCoarse(editErrorText, v) }
        increase1.setOnClickListener(increase1Listener)
        increase1.setOnLongClickListener { v -> forwardLongClickCoarseIncrease(increase1Listener, v) }
        increase1.setOnTouchListener(TouchEffectListener())
        val decrease1 = layout.findViewById<View>(ViewIds.decrease1)
        val decrease1Listener = View.OnClickListener { v -> decrementElevationCoarse(editErrorText, v) }
        decrease1.setOnClickListener(decrease1Listener)
        decrease1.setOnLongClickListener { v -> forwardLongClickCoarseDecrease(decrease1Listener, v) }
        decrease1.setOnTouchListener(TouchEffectListener())
        // Set checks the typed value against [-90, 90] only after the dialog has closed.
        builder.setPositiveButton(StringResourceIds.action_set, { dialog: DialogInterface?, which: Int -> onAltitudeTextConfirmed(editText, min, max, dialog, which) })
        builder.setNegativeButton(StringResourceIds.action_cancel, { dialog: DialogInterface?, which: Int -> cancelElevationDialog(dialog, which) })
        // The neutral button takes the elevation from applyElevationFromSensor, ignoring its false
        // result.
        builder.setNeutralButton(StringResourceIds.text_scene, { dialog: DialogInterface?, which: Int -> resetElevationFromSensor(dialog, which) })
        val dialog = builder.create()
        DialogHelper.showEditDialog(dialog, editText)
        return true
    }

    /**
     * Long-click writes the value of [time] as the current time; tap shows
     * the formatted time.
     * @param view parent view.
     * @param index value passed to the plural formatter.
     * @param id target view id.
     * @param time time getter.
     */
    fun bindTimeControl(view: View, index: Int, id: Int, time: () -> Long?) {
        val listener: (View) -> Boolean = { v: View -> onTimeLongClick(time, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            // The tap toast reads time() again at tap time, so it can differ from the value the
            // last long-press wrote.
            val listener2: (View) -> Unit = { v: View -> showTimeToast(time, index, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    private fun onTimeLongClick(time: () -> Long?, v: View): Boolean {
        // When showClockLockedToast returns true, the press is consumed and the clock is left
        // untouched.
        if (MainActivity.activity!!.showClockLockedToast()) { return true }
        // A null time also consumes the press without changing anything.
        val l = time() ?: return true
        // The order matters: set the time, refresh TimeUtils, then refresh the scene fragment so
        // it redraws from the new time.
        TimeUtils.setTime(l, true)
        TimeUtils.refresh()
        MainActivity.activity!!.sceneFragment!!.refresh()
        return true
    }

    private fun showTimeToast(time: () -> Long?, index: Int, v: View) {
        // A null time shows no toast at all.
        val l = time() ?: return
        // The toast_time format takes the plural form for index and the date-time in the app's
        // time zone.
        val message: String = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.toast_time),
            PluralFormatter.getTextForms(MainActivity.activity!!, index),
            DateFormatter.formatDateTime(PlanItApp.appContext, l, TimeUtils.getTimeZone()))
        ToastHelper.showToast(MainActivity.activity!!, v, message)
    }

    /**
     * Long-click writes the value of [time] as the current time; tap shows
     * the dark-night start or end hint.
     * @param view parent view.
     * @param id target view id.
     * @param time time getter.
     */
    fun bindDarkNightControl(view: View, isSunriseOrSunset: Boolean, id: Int, time: () -> Long?) {
        // isSunriseOrSunset only picks the tap text; the long-press always writes time().
        val listener: (View) -> Boolean = { v: View -> onTimeSetLongClick(time, v) }
        val txtSetAzimuth = view.findViewById<View>(id)
        if (txtSetAzimuth != null) {
            txtSetAzimuth.setOnLongClickListener(ClickThrottle.createLongClickListener(listener))
            val listener2: (View) -> Unit = { v: View -> showDarkNightToast(isSunriseOrSunset, v) }
            txtSetAzimuth.setOnClickListener(listener2)
        }
    }

    private fun showDarkNightToast(isSunriseOrSunset: Boolean, v: View) {
        // true shows the dark-night end text, and false shows the start text.
        ToastHelper.showToast(MainActivity.activity!!, v,
            MainActivity.activity!!.getString(if (isSunriseOrSunset) StringResourceIds.toast_dark_night_end else StringResourceIds.toast_dark_night_start))
    }

    private fun incrementElevationFine(editErrorText: TextView, v: View) {
        // centerLongitude holds the altitude dialog's tolerance. For example, 44.95 + 0.1 = 45.05
        // is clamped to 45.0.
        CelestialEventTracker.centerLongitude = CelestialEventTracker.centerLongitude + 0.1
        if (CelestialEventTracker.centerLongitude > 45.0) { CelestialEventTracker.centerLongitude = 45.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatDegrees(CelestialEventTracker.centerLongitude, 1))
    }

    /**
     * Runs the fine-increase click once and returns true, so no extra click follows the
     * long-press.
     */
    private fun forwardLongClickIncrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun decrementElevationFine(editErrorText: TextView, v: View) {
        CelestialEventTracker.centerLongitude = CelestialEventTracker.centerLongitude - 0.1
        // Lower clamp at 0.0, the same as the azimuth tolerance.
        if (CelestialEventTracker.centerLongitude < 0.0) { CelestialEventTracker.centerLongitude = 0.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.centerLongitude))
    }

    private fun forwardLongClickDecrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun incrementElevationCoarse(editErrorText: TextView, v: View){
        CelestialEventTracker.centerLongitude = CelestialEventTracker.centerLongitude + 1.0
        // The value snaps to whole degrees after the step: 3.7 + 1.0 = 4.7 becomes 5.0.
        CelestialEventTracker.centerLongitude = Math.round(CelestialEventTracker.centerLongitude).toDouble()
        if (CelestialEventTracker.centerLongitude > 45.0) { CelestialEventTracker.centerLongitude = 45.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.centerLongitude))
    }

    private fun forwardLongClickCoarseIncrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun decrementElevationCoarse(editErrorText: TextView, v: View) {
        CelestialEventTracker.centerLongitude = CelestialEventTracker.centerLongitude - 1.0
        // 0.3 - 1.0 = -0.7 rounds to -1.0, which is then clamped to 0.0.
        CelestialEventTracker.centerLongitude = Math.round(CelestialEventTracker.centerLongitude).toDouble()
        if (CelestialEventTracker.centerLongitude < 0.0) { CelestialEventTracker.centerLongitude = 0.0 }
        editErrorText.text = TextUtils.concat(MainActivity.activity!!.getString(StringResourceIds.symbol_plus_minus), StringUtils.formatSignedOne(CelestialEventTracker.centerLongitude))
    }

    private fun forwardLongClickCoarseDecrease(view: View.OnClickListener, v: View): Boolean {
        view.onClick(v)
        return true
    }

    private fun onAltitudeTextConfirmed(editText: EditText, min: Double, max: Double, dialog: DialogInterface?, which: Int) {
        // Parsing runs inside withTransaction after the dialog has closed, as with the azimuth
        // dialog.
        MainActivity.activity!!.withTransaction({ applyTypedAltitudeTask(editText, min, max) })
    }

    private fun applyTypedAltitudeTask(editText: EditText, min: Double, max: Double) {
        applyTypedAltitude(editText, min, max)
    }

    private fun cancelElevationDialog(dialog: DialogInterface?, which: Int) {
        // No action needed - dialog will be dismissed
    }

    /**
     * The neutral button replaces the typed altitude with the sensor-derived one.
     */
    private fun resetElevationFromSensor(dialog: DialogInterface?, which: Int) {
        applyElevationFromSensor()
    }

    /**
     * Shows a hint dialog once per [hintPref] and [id]. [onClickListener] runs
     * directly when the hint was shown before.
     */
    fun showOneTimeHint(context: Context?, prefs: SharedPreferences, title: String?, message: String?, hintPref: String, id: Long, onClickListener: DialogInterface.OnClickListener) {
        // A set global key means Continue was chosen before. The listener then runs at once, with
        // a null dialog and which 0.
        if (prefs.getBoolean(hintPref, false)) {
            onClickListener.onClick(null, 0)
            return
        }
        // The per-id key is hintPref with id appended; for example, hintPref "hint" and id 7 give
        // "hint7". Once that key is set, this id never shows the dialog again.
        if (prefs.getBoolean(hintPref + id, false)) {
            onClickListener.onClick(null, 0)
            return
        }
        // The per-id key is written before the dialog appears, so a cancelled dialog still counts
        // as shown for this id.
        val editor = prefs.edit()
        editor.putBoolean(hintPref + id, true)
        editor.apply()
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(title)
        // Continue also writes the global key, so later calls with any id skip the dialog.
        builder.setPositiveButton(StringResourceIds.action_continue) { dialog, which -> onHintContinue(editor, hintPref, onClickListener, dialog, which) }
        // The dialog is not cancelable, so back and outside touches cannot dismiss it. The
        // listener is reached only through one of the two buttons.
        builder.setCancelable(false)
        // Cancel still runs the listener, passing the button's which value; only the global key
        // stays unset.
        builder.setNegativeButton(StringResourceIds.action_cancel) { dialog, which -> onClickListener.onClick(dialog, which) }
        builder.create().show()
    }

    // "Continue" also stores that the hint must not be shown again.
    private fun onHintContinue(editor: SharedPreferences.Editor, hintPref: String, onClickListener: DialogInterface.OnClickListener, dialog: DialogInterface?, which: Int) {
        // The editor is the one from showOneTimeHint, whose per-id key was already applied; this
        // apply adds the global key.
        editor.putBoolean(hintPref, true)
        editor.apply()
        onClickListener.onClick(dialog, which)
    }

    /**
     * Appends a superscript "+1 day" tag (0.6× size, hint colour) to the text.
     * @return the concatenated text.
     */
    fun appendPlusOneDay(spannableString: CharSequence?): CharSequence {
        // The tag is "+" followed by the text_one_day string, and each of the three spans covers
        // its full length.
        val hintChipSpan = SpannableString("+" + PlanItApp.appContext.resources.getString(StringResourceIds.text_one_day))
        val length = hintChipSpan.length
        hintChipSpan.setSpan(RelativeSizeSpan(0.6f), 0, length, 0)
        hintChipSpan.setSpan(SuperscriptSpan(), 0, length, 0)
        hintChipSpan.setSpan(ForegroundColorSpan(ColorResolver.resolveColor(PlanItApp.appContext, ColorRes.hint)), 0, length, 0)
        // TextUtils.concat keeps spans when any part is Spanned, so the styled tag and the input's
        // own spans both survive.
        return TextUtils.concat(spannableString, hintChipSpan)
    }

    /**
     * Appends a superscript "-1 day" tag (0.6× size, hint colour) to the text.
     * @return the concatenated text.
     */
    fun appendMinusOneDay(spannableString: CharSequence?): CharSequence {
        // Same as appendPlusOneDay but with a leading "-".
        val hintChipSpan = SpannableString("-" + PlanItApp.appContext.resources.getString(StringResourceIds.text_one_day))
        val length = hintChipSpan.length
        hintChipSpan.setSpan(RelativeSizeSpan(0.6f), 0, length, 0)
        hintChipSpan.setSpan(SuperscriptSpan(), 0, length, 0)
        hintChipSpan.setSpan(ForegroundColorSpan(ColorResolver.resolveColor(PlanItApp.appContext, ColorRes.hint)), 0, length, 0)
        return TextUtils.concat(spannableString, hintChipSpan)
    }

    private fun onTimeRangeSetLongClick(time: () -> Long?, v: View): Boolean {
        // When the clock is locked or time() is null, the press is consumed without a change;
        // otherwise the same set-and-refresh order as onTimeLongClick follows.
        if (MainActivity.activity!!.showClockLockedToast()) { return true }
        val l = time() ?: return true
        TimeUtils.setTime(l, true)
        TimeUtils.refresh()
        MainActivity.activity!!.sceneFragment!!.refresh()
        return true
    }

    private fun onTimeRangeLongClick(isSunriseOrSunset: Boolean, start: () -> Long?, end: () -> Long?, v: View): Boolean {
        if (MainActivity.activity!!.showClockLockedToast()) { return true }
        // The parentheses make the elvis apply to the chosen getter's result, so null from either
        // getter consumes the press without a change.
        val l = (if (isSunriseOrSunset) start() else end()) ?: return true
        TimeUtils.setTime(l, true)
        TimeUtils.refresh()
        MainActivity.activity!!.sceneFragment!!.refresh()
        return true
    }

    private fun onTimeSetLongClick(time: () -> Long?, v: View): Boolean {
        if (MainActivity.activity!!.showClockLockedToast()) { return true }
        // Same flow as onTimeRangeSetLongClick; only the binder that attaches it differs.
        val l = time() ?: return true
        TimeUtils.setTime(l, true)
        TimeUtils.refresh()
        MainActivity.activity!!.sceneFragment!!.refresh()
        return true
    }

    private fun showRangeToast(textId: Int, v: View) {
        // The toast_range format takes the textId label and the current calendar date.
        val msg: String = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.toast_range), MainActivity.activity!!.getString(textId), DateFormatter.formatDateOfCalendarContext(PlanItApp.appContext, TimeUtils.getCalendar()))
        ToastHelper.showToast(MainActivity.activity!!, v, msg)
    }

    private fun applyTypedAzimuth(editText: EditText, min: Double, max: Double) {
        val text = editText.text
        // Empty text clears the target: lastAngle becomes -1.0 and the scene refreshes.
        if (text != null && text.length > 0) {
            val input = text.toString()
            val azimuth = StringUtils.parseDouble(input)
            // The window is widened by rangeSpan on both sides. With min 100, max 120 and
            // rangeSpan 5, values from 95 to 125 are accepted and 130 reopens the dialog.
            if (azimuth >= min - CelestialEventTracker.rangeSpan && azimuth <= max + CelestialEventTracker.rangeSpan) {
                CelestialEventTracker.lastAngle = azimuth
                MainActivity.activity!!.sceneFragment!!.refresh()
            } else {
                // The reopened dialog carries the rejected text and uses the out-of-range string
                // as its unit format, so that string takes min and max like the original.
                showAzimuthRangeDialog(input, MainActivity.activity!!.getString(StringResourceIds.error_out_of_range), min, max)
            }
        } else {
            CelestialEventTracker.lastAngle = -1.0
            MainActivity.activity!!.sceneFragment!!.refresh()
        }
    }

    fun applyAzimuthFromSensor(): Boolean {
        // A bearing of exactly -1.0 means none is available; the method then returns false and
        // stores nothing.
        val azimuth = OverlayState.getBearing()
        if (azimuth == -1.0) {return false}
        // The bearing goes into lastAngle, the field typed azimuths also use, inside
        // withTransaction.
        MainActivity.activity!!.withTransaction({ setAltitudeAndRefresh(azimuth) })
        return true
    }

    private fun setAltitudeAndRefresh(azimuth: Double) {
        // The scene refresh comes after the write, so it draws the new target angle.
        CelestialEventTracker.lastAngle = azimuth
        MainActivity.activity!!.sceneFragment!!.refresh()
    }

    private fun enableSensorOrientation() {
        // This only flips the flag; the azimuth that prompted the dialog is not applied.
        TimeUtils.isSensorEnabled = true
    }

    /**
     * Used as the dialog's second action, so choosing it just closes the dialog.
     */
    private fun noOp() {}

    private fun showMapAzimuthToast(value: Double) {
        // Shown as a long toast from the animation callback, after the map has turned.
        val message: String = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.message_map_azimuth), StringUtils.formatSignedDegrees(value))
        ToastHelper.showLongToast(MainActivity.activity!!, message)
    }

    /**
     * Tap toast for the Milky Way visibility time range.
     */
    private fun showMilkyWayTimeToast(start: () -> Long?, end: () -> Long?, v: View) {
        // Both ends are formatted in the app's time zone and inserted into toast_milky_way_time.
        val message: String = StringFormatter.format(MainActivity.activity!!.getString(StringResourceIds.toast_milky_way_time),
            DateFormatter.formatDateTime(MainActivity.activity!!, start(), TimeUtils.getTimeZone()),
            DateFormatter.formatDateTime(MainActivity.activity!!, end(), TimeUtils.getTimeZone()))
        ToastHelper.showToast(MainActivity.activity!!, v, message)
    }

    /**
     * Formats [time] for display, or returns "--" when it is `null`. When
     * [dateView] is given, it shows an extra date line or is hidden, depending
     * on how [time] relates to [reference].
     */
    fun formatTimeWithDate(reference: Long?, time: Long?, dateView: TextView? = null): CharSequence {
        // A null time hides dateView, if one is given, and shows "--" instead of a time.
        if (time == null) {
            dateView?.visibility = View.GONE
            return "--"
        }
        // The time text is built first; the date line depends only on how the days relate.
        val timeText = DateFormatter.formatTimeOrPlaceholder(PlanItApp.appContext, time, TimeUtils.getTimeZone())
        val timeZoneId = TimeUtils.getTimeZoneId()
        // Days are compared in the app's time-zone id, so a time just past local midnight counts
        // as another day even when it is only minutes away.
        if (!DofTimeUtils.isSameDay(reference, time, timeZoneId)) {
            if (dateView != null) {
                // An adjacent day shows the full weekday name, and a day further away shows a
                // short date.
                val dateText = if (DofTimeUtils.isAdjacentDay(reference, time, timeZoneId)) {
                    DateFormatter.formatWeekdayFull(time, TimeUtils.getTimeZone())
                } else {
                    DateFormatter.formatShortDate(PlanItApp.appContext, time, TimeUtils.getTimeZone())
                }
                dateView.text = dateText
                dateView.visibility = View.VISIBLE
                return timeText
            }
        } else if (dateView != null) {
            // On the same day the date line is hidden, so an earlier date does not linger.
            dateView.visibility = View.GONE
        }
        // Without dateView, a time on another day comes back as plain time text with no sign of
        // the day.
        return timeText
    }

    /**
     * Parses the typed altitude; unparsable text counts as `-1.0`, empty text
     * as `0.0`. Values outside `[-90, 90]` reopen the dialog with an error.
     * @param editText altitude dialog EditText.
     * @param min altitude lower bound.
     * @param max altitude upper bound.
     */
    private fun applyTypedAltitude(editText: EditText, min: Double, max: Double) {
        val text = editText.text
        // Empty text gives 0.0 and unparsable text gives -1.0. Both are inside [-90, 90], so they
        // are stored rather than rejected.
        val value = if (text != null && text.length > 0) {
            val input = text.toString()
            var parsed = -1.0
            try {
                parsed = StringUtils.parseDouble(input)
            } catch (ex: Exception) {
                // Invalid input - 'parsed' remains -1.0
            }

            parsed
        } else {
            0.0
        }
        // Acceptance uses a fixed [-90, 90]; min and max only pass to a reopened dialog. For
        // example, "95" reopens the dialog, while "-12.5" is stored.
        if (value >= -90.0 && value <= 90.0) {
            setElevationAndRefresh(value)
        } else {
            // The reopened dialog gets the same text and the out-of-range message as its unit
            // format.
            showElevationRangeDialog(text, MainActivity.activity!!.getString(StringResourceIds.error_out_of_range), min, max)
        }
    }

    fun applyElevationFromSensor(): Boolean {
        // The elevation source is OverlayState.getLongitude().
        val elevation = OverlayState.getLongitude()
        // NaN fails both comparisons, so it returns false, just like an out-of-range value.
        if (elevation >= -90.0 && elevation <= 90.0) {
            MainActivity.activity!!.withTransaction({ setElevationAndRefresh(elevation) })
            return true
        }
        return false
    }

    private fun setElevationAndRefresh(value: Double) {
        // Both the typed and the sensor altitude end up in centerLatitude before the scene
        // refreshes.
        CelestialEventTracker.centerLatitude = value
        MainActivity.activity!!.sceneFragment!!.refresh()
    }

    /**
     * The time of day of [millis]. When it falls on another day than [nowMillis], [dayView] shows
     * that day (month and day); on the same day it is hidden.
     */
    fun formatTimeRange(nowMillis: Long, millis: Long, dayView: TextView?): CharSequence {
        // The calendar carries millis, and both the day line and the returned time text are taken
        // from it.
        val calendar = TimeUtils.createCalendar()
        calendar.timeInMillis = millis
        if (dayView != null) {
            // Same-day is judged in TimeUtils.timeZoneID.
            val sameDay = DofTimeUtils.isSameDay(millis, nowMillis, TimeUtils.timeZoneID)
            // On the same day the text is also cleared, so no stale day text remains if the view
            // is shown again later.
            dayView.text = if (sameDay) "" else DateFormatter.formatMonthDayOfCalendar(dayView.context, calendar)
            dayView.visibility = if (sameDay) View.GONE else View.VISIBLE
        }
        // The time is formatted and returned whether or not dayView is given.
        return DateFormatter.formatTime(PlanItApp.appContext, calendar)
    }

    /** The time of [time], with no date line: formatTimeWithDate. */
    fun formatTime(reference: Long?, time: Long?): CharSequence = formatTimeWithDate(reference, time)

    /** A value view back to plain: a tap no longer acts on it. */
    fun resetValue(root: View, id: Int) {
        // A missing view is ignored. A later setOnClickListener on the view makes it clickable
        // again, since Android sets that flag when a listener is attached.
        root.findViewById<View>(id)?.isClickable = false
    }
}
