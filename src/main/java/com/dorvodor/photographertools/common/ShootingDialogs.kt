/*
 * Builds the dialogs, wheels and slider sheets through which the user edits camera, lens,
 * exposure, scene and coordinate settings, and writes each choice into OverlayState,
 * ExposureSettings or preferences. Most callbacks run inside activity.runMarkerCommand or
 * activity.withTransaction and then refresh sceneFragment and overlayView. The wheel dialogs hand
 * selection to listener classes that apply every turn at once, so their OK buttons only close the
 * dialog. The text dialogs check the entered range and reopen themselves with an error message
 * when the value is out of range. For focus distance, three keyword strings stand for the stored
 * values -1, -2 and -3.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.SimpleAdapter
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ClipboardHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.dof.BoundaryChecker
import app.ephemeris2.DistanceFieldBinder
import app.ephemeris2.DistanceInputBinder
import app.ephemeris2.EphemerisType
import app.ephemeris2.ExposureSettings
import app.ephemeris2.SelectionState
import app.ephemeris2.MapController
import app.minezo.CoordinateFormatter
import app.overlay.OverlayState
import calendar.StringFormatter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaygoo.widget.RangeSeekBar
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.controls.WheelView
import com.dorvodor.photographertools.common.list.ExposureValueListActivity
import geo.LatLng2
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Photography shooting-parameter dialogs (camera, lens and exposure).
 */
object ShootingDialogs {

    /**
     * These keywords travel as the dialog value between showFocusDistanceDialog and
     * FocusDistanceModeListener. They are compared with contentEquals, so the text must match
     * exactly.
     */
    private val sceneKeyword = "scene"
    private val hyperKeyword = "hyper"
    private val infinityKeyword = "infinity"

    fun getHyperKeyword(): String = hyperKeyword

    fun getInfinityKeyword(): String = infinityKeyword

    fun getSceneKeyword(): String = sceneKeyword

    /**
     * Uses only the first '|'-separated token, parsed as the compensation. Trailing empty tokens
     * are dropped, so an empty string gives no tokens and changes nothing. EV priority is switched
     * to Compensation before updateExposure runs.
     */
    fun parseExposureCompensation(activity: MainActivity, configStr: String) {
        val tokens = configStr.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
        if (tokens.isNotEmpty()) {
            ExposureSettings.compensation = StringUtils.parseDouble(tokens[0].trim())
            if (ExposureSettings.priorityMode === ExposureSettings.PriorityMode.EV) {
                ExposureSettings.priorityMode = ExposureSettings.PriorityMode.Compensation
            }
            activity.sceneFragment!!.updateExposure()
        }
    }

    /**
     * Distances are held and edited in meters and moved in kilometers, hence the division by 1000.
     */
    fun showSceneDistanceDialog(activity: MainActivity): Boolean {
        val binder = DistanceFieldBinder(OverlayState.getDistance())
        OverlayState.updateDistanceAndBearing()
        // The Set button moves the scene to the entered distance, while the button labelled
        // text_scene moves the camera instead. A null result does nothing.
        DialogHelper.showInputDialogFromResources(activity, StringResourceIds.text_scene_distance, StringResourceIds.message_scene_distance, LayoutIds.input_distance, binder,
            StringResourceIds.action_set, ViewIds.clear, OverlayState.getDistance(),
            { d1, _ -> activity.runMarkerCommand { (d1 as Double?)?.let { OverlayState.moveSceneToDistance(it / 1000.0) } } },
            StringResourceIds.text_scene,
            { d1, _ -> activity.runMarkerCommand { (d1 as Double?)?.let { OverlayState.moveCameraToDistance(it / 1000.0) } } })
        return true
    }

    /**
     * The getter's value is multiplied by 1000 before getShutterIndex looks it up. The wheel's
     * listener applies every turn through setter at once, so OK has no handler. Auto instead asks
     * the exposure panel, inside a transaction, to solve for shutter speed. Returns true.
     */
    fun showShutterSpeedWheel(activity: MainActivity, getter: () -> Double, setter: (Double) -> Unit): Boolean {
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(LayoutIds.wheel_view, null)
        val wheel_shutter = v.findViewById<View?>(ViewIds.wheel_view_wv) as WheelView
        wheel_shutter.setOffset(2)
        wheel_shutter.setItems(listOf(*DepthOfFieldCalculator.getShutterLabels()))
        wheel_shutter.setSelection(DepthOfFieldCalculator.getShutterIndex(getter() * 1000))
        wheel_shutter.setOnWheelViewListener(ShutterSpeedWheelListener(activity, setter))
        AlertDialog.Builder(activity)
            .setTitle(StringResourceIds.title_shutter_speed)
            .setView(v)
            .setPositiveButton(StringResourceIds.button_ok, null)
            .setNeutralButton(StringResourceIds.text_auto) { _, _ ->
                activity.withTransaction {
                    activity.sceneFragment!!.exposurePanel.onAdjustRequested(null, ExposureSettings.PriorityMode.ShutterSpeed)
                }
            }
            .show()
        return true
    }

    /**
     * The current ISO is clamped to the camera's range first. For example, with a range of 100 to
     * 6400, a stored 12800 selects the 6400 row.
     */
    fun showIsoWheel(activity: MainActivity, getter: () -> Int, setter: (Int) -> Unit): Boolean {
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(LayoutIds.wheel_view, null)
        val wheel_iso = v.findViewById<View?>(ViewIds.wheel_view_wv) as WheelView
        wheel_iso.setOffset(2)
        wheel_iso.setItems(DepthOfFieldCalculator.getIsoLabels())
        val i = getter()
        val maxIso = CameraSettings.getMaxIso()
        val minIso = CameraSettings.getMinIso()
        wheel_iso.setSelection(
            DepthOfFieldCalculator.getIsoIndex(CameraSettings.getStopStep(), minIso, maxIso, if (i > maxIso) maxIso else if (i < minIso) minIso else i)
        )
        wheel_iso.setOnWheelViewListener(IsoWheelListener(activity, setter))
        AlertDialog.Builder(activity)
            .setTitle(StringResourceIds.title_iso)
            .setView(v)
            .setPositiveButton(StringResourceIds.button_ok, null)
            .setNeutralButton(StringResourceIds.text_auto) { _, _ ->
                activity.withTransaction {
                    activity.sceneFragment!!.exposurePanel.onAdjustRequested(null, ExposureSettings.PriorityMode.ISO)
                }
            }
            .show()
        return true
    }

    /**
     * Returns true once the dialog is shown. Blank input closes the dialog without a callback. A
     * value outside min..max reopens the dialog with the out-of-range message, the rejected text
     * and both listeners. A valid value reaches the chosen listener inside runMarkerCommand. The
     * neutral button appears only when neutralListener is given.
     */
    fun showRangeDialog(
        activity: MainActivity,
        title: String?,
        message: String?,
        inputValueStr: CharSequence?,
        min: Double,
        max: Double,
        neutralBtn: String?,
        neutralListener: ((Double?) -> Unit)?,
        listener: ((Double?) -> Unit)?
    ): Boolean {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(title)
        message?.let {
            // The message's two placeholders receive min and max, each formatted with one decimal.
            alertDialog.setMessage(StringFormatter.format(
                message,
                StringUtils.formatDecimal(min, 1),
                StringUtils.formatDecimal(max, 1)
            ))
        }
        val inflater = LayoutInflater.from(activity)
        // A min of 0 or more selects the input_positive_degree layout; otherwise input_degree is
        // used.
        val v = if (min >= 0) inflater.inflate(LayoutIds.input_positive_degree, null) else inflater.inflate(LayoutIds.input_degree, null)
        val input = v.findViewById<View?>(ViewIds.input) as EditText
        input.setText(inputValueStr)
        input.selectAll()
        alertDialog.setView(v)
        val clearView = v.findViewById<View?>(ViewIds.clear)
        ClearButtonBinder.bind(clearView!!, input)
        alertDialog.setPositiveButton(StringResourceIds.action_set) { _: DialogInterface?, _: Int ->
            val editable = input.text
            if (editable == null || editable.toString().trim().isEmpty()) return@setPositiveButton
            val value = editable.toString().trim()
            val i = StringUtils.parseDouble(value)
            // Both bounds are inclusive. With 0 and 359.9, for example, 359.9 is accepted and 360
            // reopens the dialog.
            if (min <= i && i <= max) {
                activity.runMarkerCommand { listener?.invoke(i) }
                return@setPositiveButton
            }
            showRangeDialog(activity, title, activity.getString(StringResourceIds.error_out_of_range), value, min, max, activity.getString(StringResourceIds.text_scene), neutralListener, listener)
        }
        alertDialog.setNegativeButton(StringResourceIds.action_cancel, null)
        if (neutralListener != null) alertDialog.setNeutralButton(neutralBtn) { _, _ ->
            val editable = input.text
            if (editable == null || editable.toString().trim().isEmpty()) return@setNeutralButton
            val value = editable.toString().trim()
            val i = StringUtils.parseDouble(value)
            if (min <= i && i <= max) {
                activity.runMarkerCommand { neutralListener(i) }
                return@setNeutralButton
            }
            showRangeDialog(activity, title, activity.getString(StringResourceIds.error_out_of_range), value, min, max, activity.getString(StringResourceIds.text_scene), neutralListener, listener)
        }
        val dialog = alertDialog.create()
        // Because the dialog is not cancelable, back and outside touches do not dismiss it; only
        // its buttons close it.
        dialog.setCancelable(false)
        DialogHelper.showEditDialog(dialog, input)
        return true
    }

    /**
     * Sets the aperture to f; it does not set the compensation. In the Exposure view under
     * Aperture priority, it first switches priority to Compensation. It then updates exposure,
     * refreshes the scene and redraws the overlay, in that order.
     */
    fun setExposureCompensation(activity: MainActivity, f: Double) {
        if (MapController.viewMode === EphemerisType.Exposure && ExposureSettings.priorityMode === ExposureSettings.PriorityMode.Aperture) {
            ExposureSettings.priorityMode = ExposureSettings.PriorityMode.Compensation
        }
        activity.runMarkerCommand { OverlayState.setAperture(f) }
        activity.sceneFragment!!.updateExposure(false)
        activity.sceneFragment.refresh(true, false)
        activity.overlayView!!.invalidate()
    }

    fun showFlyingHeightDialog(activity: MainActivity) {
        val stringBuffer = activity.getString(StringResourceIds.message_flying_height)
        // The slider runs from 10 to 240, and its start value is 240 - zoom * 10, so zoom 18
        // starts at 60. Moving the slider to 100 animates the map to zoom 14 around its current
        // center, and then the drone is updated.
        showRangeSliderSheet(activity, stringBuffer, 10, 240, 240 - MainActivity.mapView!!.currentZoom * 10) { f ->
            MainActivity.mapView!!.animateTo(MainActivity.mapView!!.center, (240 - f) / 10.0f)
            OverlayState.updateDrone(activity)
        }
    }

    /**
     * Closes floating menus, then shows a bottom sheet whose slider covers min..max in max - min +
     * 1 steps, for example 231 steps for 10..240. There is no confirm button: SliderRangeListener
     * forwards each user move to callback. Returns true.
     */
    fun showRangeSliderSheet(activity: MainActivity, message: String?, min: Int, max: Int, start: Float, callback: (Float) -> Unit): Boolean {
        activity.closeFloatingMenus()
        val dialog = BottomSheetDialog(activity)
        val view = View.inflate(activity, LayoutIds.slider_sheet, null)
        (view.findViewById<View>(ViewIds.message) as TextView).text = message
        val bar = view.findViewById<View>(ViewIds.slider) as RangeSeekBar
        bar.setProgressRadius(12.0f)
        bar.setSeekBarMode(1)
        bar.setRange(min.toFloat(), max.toFloat())
        bar.setProgress(start)
        bar.setSteps(max - min + 1)
        bar.setOnRangeChangedListener(SliderRangeListener(callback))
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        return true
    }

    /**
     * Recomputes the compensation from the effective aperture, shutter time and ISO, then
     * recalculates and refreshes the scene. The three equivalent-exposure wheel listeners call
     * this after each override change.
     */
    fun updateEquivalentExposure(activity: MainActivity) {
        ExposureSettings.compensation =
            DepthOfFieldCalculator.log2SquareRatio(OverlayState.getEffectiveAperture(), OverlayState.getEffectiveShutterTime()) -
                DepthOfFieldCalculator.stopsFromPercent(OverlayState.getEffectiveIso())
        activity.sceneFragment!!.recalculate()
        activity.sceneFragment!!.refreshDisplay()
    }

    /**
     * Each drone_types entry is split on '|'. The first token is the name, and the second is a
     * focal length whose decimal comma or dot is normalised before it is shown in millimeters.
     * Entries with fewer than two tokens get an empty description.
     */
    fun showDroneTypes(activity: MainActivity) {
        val drones = activity.resources.getStringArray(RArrayRes.drone_types)
        var title = StringResourceIds.label_drone
        val names = mutableListOf<String>()
        val descriptions = mutableListOf<String>()
        for (d in drones) {
            val tokens = d.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
            if (tokens.size < 2) { if (tokens.size == 1) { names.add(tokens[0]); descriptions.add("") } else { names.add(d); descriptions.add("") }; continue }
            names.add(tokens[0])
            val fl = tokens[1]
            descriptions.add(StringUtils.formatMillimeters(fl.replace(",", ".").toDouble()).toString())
        }
        // The extra button, labelled label_focal_length, opens showDroneFocalLengthInput instead
        // of applying a preset.
        DialogHelper.showItemsCore(activity, names.toTypedArray(), descriptions.toTypedArray(), activity.getString(title), LayoutIds.row_two_lines_center, { wait_positionClick ->
            activity.runMarkerCommand {
                val stringArray = activity.resources.getStringArray(RArrayRes.drone_types)
                val tokens = stringArray[wait_positionClick].split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                // The array is read again on selection, and the third token of the chosen entry is
                // parsed as the drone type id, so every entry that can be picked needs at least
                // three tokens.
                OverlayState.setDroneTypeId(Integer.parseInt(tokens[2]))
                activity.sceneFragment.refresh(true, false)
                activity.overlayView!!.invalidate()
            }
        }, StringResourceIds.label_focal_length,
            { showDroneFocalLengthInput(activity) }, StringResourceIds.action_cancel, null)
    }

    /**
     * Picks the quantity string for the given number of stops from the no-filter, single, plural
     * and 2-3-4 plural resources.
     */
    fun formatFilterText(index: Double): CharSequence {
        return PluralFormatter.formatQuantity(PlanItApp.appContext, index, StringResourceIds.text_filter_no,
            StringResourceIds.text_stop_single, StringResourceIds.text_stop_plural, StringResourceIds.text_stop_plural_2_3_4)
    }

    /**
     * Starts the exposure value list for a result, with request code 1024 and the title passed as
     * EXTRA_TITLE.
     */
    fun openExposureValueListScreen(activity: Activity) {
        val intent = Intent(activity, ExposureValueListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", activity.getString(StringResourceIds.title_exposure_value))
        activity.startActivityForResult(intent, 1024)
    }

    /**
     * Clamps the aperture to 1.0..getMaxAperture and turns it into a slider position; positions
     * run from 0 to the label count minus one. Each slider move is truncated to an index and
     * applied through setExposureCompensation.
     */
    fun showApertureSlider(activity: MainActivity): Boolean {
        val values = DepthOfFieldCalculator.getApertureLabels()
        val current = OverlayState.getAperture().let { if (it > CameraSettings.getMaxAperture()) CameraSettings.getMaxAperture() else if (it < 1.0) 1.0 else it }
        val idx = DepthOfFieldCalculator.getApertureIndex(CameraSettings.getStopStep(), current)
        return showRangeSliderSheet(activity, activity.getString(StringResourceIds.label_aperture),
            0, values.size - 1, idx.toFloat()) { f ->
                setExposureCompensation(activity, DepthOfFieldCalculator.getStopValue(
                CameraSettings.getStopStep(), f.toInt()))
        }
    }

    /**
     * Adapts the typed listeners to DialogHelper's untyped callbacks by casting the result to
     * Double?; neutralListener also receives the button code. Returns true.
     */
    fun showLengthInputDialog(activity: MainActivity, title: Int, message: Int, value: Double, listener: (Double?) -> Unit, neutralBtn: Int, neutralListener: ((Double?, Int?) -> Unit)?): Boolean {
        DialogHelper.showInputDialogFromResources(
            activity, title, message, LayoutIds.input_length, DistanceInputBinder(value),
            StringResourceIds.action_set, ViewIds.clear, value, { d1, _ -> listener(d1 as Double?) }, neutralBtn,
            neutralListener?.let { n -> { d1: Any?, which: Int -> n(d1 as Double?, which) } }
        )
        return true
    }

    /**
     * Preselects the current depth mode's ordinal, so dof_display must list the modes in DepthMode
     * order. Picking a row sets that mode, refreshes the pins and the scene, and saves the
     * position as a string under dofDisplay.
     */
    fun showDofOptions(activity: MainActivity) {
        val index = OverlayState.getDepthMode().ordinal
        val displayForDepth = activity.resources.getStringArray(RArrayRes.dof_display)
        // Convert CharSequence[] to String[] for the dialog
        val displayStrings = displayForDepth.map { it.toString() }.toTypedArray()
        DialogHelper.showSingleChoiceDialog(activity, displayStrings, StringResourceIds.title_dof_option, index, { position ->
            activity.runMarkerCommand {
                OverlayState.setDepthMode(OverlayState.DepthMode.entries[position])
                activity.overlayView!!.refreshPins(false)
                activity.sceneFragment.refresh(true, true)
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val editor = prefs.edit()
                editor.putString("dofDisplay", "" + position)
                editor.apply()
            }
            // The focus-stacking hint is shown outside the runMarkerCommand block.
            if (position == OverlayState.DepthMode.FocusStacking.ordinal) {
                ToastHelper.showHint(
                    activity,
                    activity.findViewById(ViewIds.info),
                    activity.getString(StringResourceIds.text_long_press_for_details)
                )
            }
        }, StringResourceIds.action_cancel, null,
            StringResourceIds.menu_settings_camera, {
            // The extra button opens PrefActivity with Category 8 for a result with request code
            // 1003.
            val intent = Intent(activity, PrefActivity::class.java)
            intent.putExtra("Category", 8)
            activity.startActivityForResult(intent, 1003)
        })
    }

    /**
     * Lists every coordinate format applied to the point after LatLng2.toGcj. Inside the main
     * area, the title gains a GCJ suffix and an extra WGS button switches to
     * openCoordinateFormats; outside it, -1 is passed in that slot. Picking a row sets the format,
     * saves its id under coordinateFormat and then calls listener. The last callback copies a
     * row's plain text and returns true.
     */
    fun showCoordinateFormats(activity: Activity, point: LatLng2, listener: (() -> Unit)?) {
        val formats = CoordinateFormatter.Format.all()
        val index = -1
        val displayTexts = mutableListOf<CharSequence>()
        val descriptions = mutableListOf<String>()
        val converted = LatLng2.toGcj(point)
        for (i in formats.indices) {
            val f = formats[i]
            var label: CharSequence = CoordinateFormatter.formatCoordinate(
                converted.latitude, converted.longitude, f
            ).toString()
            // A format that gives no text for this point shows the out-of-range label instead.
            if (label.isEmpty()) {
                label = activity.getString(StringResourceIds.text_out_of_range)
            }
            displayTexts.add(label)
            // Formats up to DD_ONLY provide their own description. Later formats use getLabelRes,
            // or the first of getLabelResIds when getLabelRes is -1.
            if (i <= CoordinateFormatter.Format.DD_ONLY.ordinal) {
                descriptions.add(CoordinateFormatter.getDescription(f))
            } else {
                descriptions.add(activity.getString(if (f.getLabelRes() != -1) f.getLabelRes() else f.getLabelResIds()[0]))
            }
        }
        // Convert CharSequence[] to String[] for the dialog
        val displayStrings = displayTexts.map { it.toString() }.toTypedArray()
        DialogHelper.showItemsCore(activity, displayStrings, descriptions.toTypedArray(),
            activity.getString(StringResourceIds.pref_coordinate_format) +
                        (if (!BoundaryChecker.isInMainArea(point.latitude, point.longitude)) "" else " (" + activity.getString(StringResourceIds.text_gcj) + ")"),
            LayoutIds.row_two_lines_center_desc_first, { position ->
                CoordinateFormatter.setFormat(formats[position])
                // Save to preferences
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val editor = prefs.edit()
                editor.putString("coordinateFormat", "" + CoordinateFormatter.getFormat().getId())
                editor.apply()
                listener?.invoke()
            },
            if (BoundaryChecker.isInMainArea(point.latitude, point.longitude)) StringResourceIds.text_wgs else index,
            {
                openCoordinateFormats(activity, point, listener)
            }, StringResourceIds.action_cancel, { wait_positionClick ->
                ClipboardHelper.copyText(activity, CoordinateFormatter.toPlainText(displayTexts[wait_positionClick]))
                true
            })
    }

    /**
     * Mirrors showCoordinateFormats but formats the point as given, without GCJ conversion. Its
     * title suffix reads WGS, and its extra button, labelled GCJ, goes back to
     * showCoordinateFormats; the two methods call each other to toggle.
     */
    fun openCoordinateFormats(activity: Activity, point: LatLng2, listener: (() -> Unit)?) {
        val formats = CoordinateFormatter.Format.all()
        val index = -1
        val displayTexts = mutableListOf<CharSequence>()
        val descriptions = mutableListOf<String>()
        for (i in formats.indices) {
            val f = formats[i]
            var label: CharSequence = CoordinateFormatter.formatLatLng(point, f).toString()
            if (label.isEmpty()) {
                label = activity.getString(StringResourceIds.text_out_of_range)
            }
            displayTexts.add(label)
            if (i <= CoordinateFormatter.Format.DD_ONLY.ordinal) {
                descriptions.add(CoordinateFormatter.getDescription(f))
            } else {
                descriptions.add(activity.getString(if (f.getLabelRes() != -1) f.getLabelRes() else f.getLabelResIds()[0]))
            }
        }
        // Convert CharSequence[] to String[] for the dialog
        val displayStrings = displayTexts.map { it.toString() }.toTypedArray()
        DialogHelper.showItemsCore(activity, displayStrings, descriptions.toTypedArray(),
            activity.getString(StringResourceIds.pref_coordinate_format) +
                        (if (!BoundaryChecker.isInMainArea(point.latitude, point.longitude)) "" else " (" + activity.getString(StringResourceIds.text_wgs) + ")"),
            LayoutIds.row_two_lines_center_desc_first, { position ->
                CoordinateFormatter.setFormat(formats[position])
                // Save to preferences
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val editor = prefs.edit()
                editor.putString("coordinateFormat", "" + CoordinateFormatter.getFormat().getId())
                editor.apply()
                listener?.invoke()
            },
            if (BoundaryChecker.isInMainArea(point.latitude, point.longitude)) StringResourceIds.text_gcj else index,
            {
                showCoordinateFormats(activity, point, listener)
            }, StringResourceIds.action_cancel, { wait_positionClick ->
                ClipboardHelper.copyText(activity, CoordinateFormatter.toPlainText(displayTexts[wait_positionClick]))
                true
            })
    }

    /**
     * The bearing range is 0 to 359.9. The button labelled text_scene moves the camera to the
     * bearing, while Set moves the scene. Both ignore null.
     */
    fun showSceneAzimuthDialog(activity: MainActivity) {
        showRangeDialog(activity, activity.getString(StringResourceIds.text_scene_azimuth), activity.getString(StringResourceIds.message_choose_degree),
            StringUtils.formatDegrees(OverlayState.getBearing()), 0.0, 359.9, activity.getString(StringResourceIds.text_scene),
            { d1 -> activity.runMarkerCommand { if (d1 != null) OverlayState.moveCameraToBearing(d1) } },
            { d1 -> activity.runMarkerCommand { if (d1 != null) OverlayState.moveSceneToBearing(d1) } })
    }

    /**
     * Clamps the aperture to 1.0..getMaxAperture before the index lookup. The Auto button, which
     * solves for aperture, is offered only in the Exposure view.
     */
    fun showApertureWheel(activity: MainActivity): Boolean {
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(LayoutIds.wheel_view, null)
        val wheel_ap = v.findViewById<View?>(ViewIds.wheel_view_wv) as WheelView
        wheel_ap.setOffset(2)
        wheel_ap.setItems(DepthOfFieldCalculator.getApertureLabels())
        var i = OverlayState.getAperture()
        i = if (i > CameraSettings.getMaxAperture()) CameraSettings.getMaxAperture() else if (i < 1.0) 1.0 else i
        wheel_ap.setSelection(
            DepthOfFieldCalculator.getApertureIndex(CameraSettings.getStopStep(), i)
        )
        wheel_ap.setOnWheelViewListener(ApertureWheelListener(activity))
        val builder = AlertDialog.Builder(activity)
            .setTitle(StringResourceIds.title_aperture)
            .setView(v)
            .setPositiveButton(StringResourceIds.button_ok, null)
        if (MapController.viewMode === EphemerisType.Exposure) {
            builder.setNeutralButton(StringResourceIds.text_auto) { _, _ ->
                activity.sceneFragment!!.exposurePanel.onAdjustRequested(null, ExposureSettings.PriorityMode.Aperture)
            }
        }
        builder.show()
        return true
    }

    /**
     * min, max and default share one unit. The message shows min, max, the neutral label and
     * default through formatDistance, each value multiplied by 1000 first. The neutral button
     * sends default straight to listener. Returns true.
     */
    fun showRangeInputDialog(
        activity: MainActivity,
        title: String?,
        message: String?,
        inputValue: Double,
        neutralBtn: String?,
        min: Double,
        max: Double,
        default: Double,
        listener: (Double) -> Unit
    ): Boolean {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(title)
        message?.let {
            alertDialog.setMessage(
                StringFormatter.format(
                message,
                StringUtils.formatDistance(MainActivity.unitNames, min * 1000),
                StringUtils.formatDistance(MainActivity.unitNames, max * 1000),
                neutralBtn,
                StringUtils.formatDistance(MainActivity.unitNames, 1000 * default)
            ))
        }

        val v = android.view.View.inflate(activity, LayoutIds.input_degree, null)
        val input = v.findViewById<View?>(ViewIds.input) as EditText
        // A NaN or negative inputValue leaves the field empty.
        if (!java.lang.Double.isNaN(inputValue) && inputValue >= 0) {
            input.setText(StringUtils.formatAdaptive(inputValue))
        }
        input.selectAll()
        alertDialog.setView(v)

        val clearView = v.findViewById<View?>(ViewIds.clear)

        ClearButtonBinder.bind(clearView!!, input)

        alertDialog.setPositiveButton(StringResourceIds.action_set) { _: DialogInterface?, _: Int ->
            val editable = input.text
            if (editable == null || editable.toString().trim().isEmpty()) {
                // A blank entry sends -1.0 to listener at once, outside any transaction.
                listener.invoke(-1.0)
                return@setPositiveButton
            }
            val value = editable.toString().trim()
            var i = StringUtils.parseDouble(value)
            // Imperial entries are divided by 3.28084 before the range check, so 1000 becomes
            // about 304.8.
            if (StringUtils.isImperialUnits()) i /= 3.28084
            if (i >= min && i <= max) {
                val result = i
                activity.withTransaction { listener.invoke(result) }
                return@setPositiveButton
            }
            // An out-of-range entry reopens the dialog with the error message and the original
            // inputValue; the typed text is not kept.
            showRangeInputDialog(activity, title, activity.getString(StringResourceIds.error_out_of_range),
                inputValue, neutralBtn, min, max, default, listener)
        }
        alertDialog.setNegativeButton(StringResourceIds.action_cancel, null)
        alertDialog.setNeutralButton(StringResourceIds.button_cloud_default_height) { _, _ ->
            listener.invoke(default)
        }

        val dialog = alertDialog.create()
        dialog.setCancelable(false)
        DialogHelper.showEditDialog(dialog, input)
        return true
    }

    /**
     * Reverse swaps the texts of the two fields. Search joins prefix, latitude, ", " and longitude
     * into one string for openFilePath. The neutral button geocodes dest instead.
     */
    fun showLatLonDialog(
        activity: MainActivity,
        latitude: CharSequence?,
        longitude: CharSequence?,
        prefix: CharSequence,
        dest: String?
    ): Boolean {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(StringResourceIds.title_latitude_longitude)
        alertDialog.setMessage(activity.getString(StringResourceIds.message_latitude_longitude_format))
        val v = android.view.View.inflate(activity, LayoutIds.input_latitude_longitude, null)
        val latInput = v.findViewById<View?>(ViewIds.latitude) as EditText
        latInput.setText(latitude)
        val clearLatView = v.findViewById<View?>(ViewIds.clearLatitude)
        ClearButtonBinder.bind(clearLatView!!, latInput)
        val lonInput = v.findViewById<View?>(ViewIds.longitude) as EditText
        lonInput.setText(longitude)
        val clearLonView = v.findViewById<View?>(ViewIds.clearLongitude)
        ClearButtonBinder.bind(clearLonView!!, lonInput)
        alertDialog.setView(v)

        val reverseView = v.findViewById<View?>(ViewIds.reverse)
        reverseView!!.setOnClickListener {
            val tmp = latInput.getText()
            val tmp1 = lonInput.getText()
            latInput.setText(tmp1)
            lonInput.setText(tmp)
        }

        alertDialog.setPositiveButton(StringResourceIds.action_search) { _: DialogInterface?, _: Int ->
            activity.openFilePath("" + prefix + latInput.getText() + ", " + lonInput.getText())
        }
        alertDialog.setNegativeButton(StringResourceIds.action_cancel, null)
        alertDialog.setNeutralButton(StringResourceIds.button_search_as_text) { _, _ ->
            activity.geocodeAddress(dest)
        }

        val dialog = alertDialog.create()
        dialog.setCancelable(false)
        DialogHelper.showEditDialog(dialog, latInput)
        return true
    }

    /**
     * Offers WGS at position 0 and GCJ at position 1, and the callback receives that position.
     */
    fun chooseCoordinateSystem(activity: MainActivity, callback: (Int) -> Unit) {
        val title = StringResourceIds.title_choose_coordinate_format
        val names = intArrayOf(StringResourceIds.text_wgs, StringResourceIds.text_gcj)
        val hints = intArrayOf(StringResourceIds.text_wgs_hint, StringResourceIds.text_gcj_hint)
        val data = mutableListOf<HashMap<String, String>>()
        for (i in 0 until 2) {
            val map = HashMap<String, String>()
            map["value"] = activity.getString(names[i])
            map["description"] = activity.getString(hints[i])
            data.add(map)
        }
        val adapter = SimpleAdapter(activity, data, LayoutIds.row_two_lines_center, arrayOf("value", "description"), intArrayOf(ViewIds.text_value, ViewIds.text_description))
        DialogHelper.showAdapterListAt(activity, adapter, title, -1, { position -> callback(position) }, StringResourceIds.action_cancel)
    }

    /**
     * Builds 26 rows: row 0 is no filter, and row i, for i from 1 to 25, is i stops with factor
     * 2^i and density i * 0.3. Factors restart with a K suffix above 10 stops and an M suffix
     * above 20. For example, i = 3 gives 8 and 0.9, i = 13 gives 8K and 3.9, and i = 22 gives 4M
     * and 6.6. The row index equals the stop count, which NdFilterWheelListener relies on.
     */
    fun showNdFilterWheel(activity: MainActivity): Boolean {
        val tabs = mutableListOf<String>()
        tabs.add(activity.resources.getString(StringResourceIds.text_filter_no))
        for (i in 1..25) {
            val filter = formatFilterText(i.toDouble())
            val tab = if (i > 20) {
                "" + (2.0.pow((i - 20).toDouble())).toInt() + "M"
            } else if (i > 10) {
                "" + (2.0.pow((i - 10).toDouble())).toInt() + "K"
            } else {
                "" + (2.0.pow(i.toDouble())).toInt()
            }
            tabs.add(StringFormatter.format(activity.resources.getString(StringResourceIds.text_filter_type), filter, tab, StringUtils.formatNumber(i * 0.3)))
        }

        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(LayoutIds.wheel_view, null)
        val wheel_filter = v.findViewById<View?>(ViewIds.wheel_view_wv) as WheelView
        wheel_filter.setOffset(2)
        wheel_filter.setItems(tabs)
        // The stored stop count, rounded and made non-negative, selects the starting row.
        val selectedTab = abs(ExposureSettings.filterStops.roundToInt())
        wheel_filter.setSelection(selectedTab)
        wheel_filter.setOnWheelViewListener(NdFilterWheelListener(activity))
        AlertDialog.Builder(activity)
            .setTitle(StringResourceIds.title_nd_filter)
            .setView(v)
            .setPositiveButton(StringResourceIds.button_ok, null)
            .setNeutralButton(StringResourceIds.text_auto) { _, _ ->
                activity.sceneFragment!!.exposurePanel.onAdjustRequested(null, ExposureSettings.PriorityMode.Filter)
            }
            .show()
        return true
    }

    /**
     * Mode 0 shows angle-of-view descriptions. The chosen length goes to the drone, and then the
     * scene and overlay refresh.
     */
    fun showDroneFocalLengthInput(activity: MainActivity): Boolean {
        return showFocalLengthInput(activity, 0) { f ->
            activity.runMarkerCommand {
                OverlayState.setDroneFocalLength(f)
                activity.sceneFragment.refresh(true, false)
                activity.overlayView!!.invalidate()
            }
        }
    }

    /**
     * Sets the shutter, aperture and ISO overrides to -1 and turns EV priority into shutter
     * priority before filling the three wheels. The shutter and aperture wheels start from the
     * effective values, while the ISO wheel starts from getIso clamped to the camera range. Each
     * wheel's listener sets one override and recomputes the compensation. The neutral button
     * disables the override and opens the exposure value list.
     */
    fun showEquivalentExposure(activity: MainActivity): Boolean {
        OverlayState.setShutterOverride(-1.0)
        OverlayState.setApertureOverride(-1.0)
        OverlayState.setIsoOverride(-1)
        if (ExposureSettings.priorityMode === ExposureSettings.PriorityMode.EV) {
            ExposureSettings.priorityMode = ExposureSettings.PriorityMode.ShutterSpeed
            activity.sceneFragment!!.exposurePanel.refreshDisplay()
        }
        val inflater = android.view.LayoutInflater.from(activity)
        val v = inflater.inflate(LayoutIds.wheel_view_three, null)
        val wheel_shutter_speed = v.findViewById<View?>(ViewIds.wheel_view_1) as WheelView
        wheel_shutter_speed.setOffset(1)
        wheel_shutter_speed.setItems(DepthOfFieldCalculator.getShutterLabels().toList())
        val j = DepthOfFieldCalculator.getShutterIndex(OverlayState.getEffectiveShutterTime() * 1000)
        wheel_shutter_speed.setSelection(j)
        wheel_shutter_speed.setOnWheelViewListener(ShutterWheelListener(activity))

        val wheel_aperture = v.findViewById<View?>(ViewIds.wheel_view_2) as WheelView
        wheel_aperture.setOffset(1)
        wheel_aperture.setItems(DepthOfFieldCalculator.getApertureLabels())
        var i = OverlayState.getEffectiveAperture()
        i = if (i > CameraSettings.getMaxAperture()) CameraSettings.getMaxAperture() else if (i < 1.0) 1.0 else i
        wheel_aperture.setSelection(
            DepthOfFieldCalculator.getApertureIndex(CameraSettings.getStopStep(), i)
        )
        wheel_aperture.setOnWheelViewListener(ApertureEvWheelListener(activity))

        val wheel_iso = v.findViewById<View?>(ViewIds.wheel_view_3) as WheelView
        wheel_iso.setOffset(1)
        wheel_iso.setItems(DepthOfFieldCalculator.getIsoLabels())
        val i2e = OverlayState.getIso()
        val selection = when {
            i2e > CameraSettings.getMaxIso() -> CameraSettings.getMaxIso()
            i2e < CameraSettings.getMinIso() -> CameraSettings.getMinIso()
            else -> i2e
        }
        wheel_iso.setSelection(
            DepthOfFieldCalculator.getIsoIndex(CameraSettings.getStopStep(), CameraSettings.getMinIso(), CameraSettings.getMaxIso(),
                selection
            )
        )
        wheel_iso.setOnWheelViewListener(IsoEvWheelListener(activity))

        AlertDialog.Builder(activity)
            .setTitle(StringResourceIds.button_equivalent_exposure)
            .setView(v)
            .setPositiveButton(StringResourceIds.button_ok, null)
            .setNeutralButton(StringResourceIds.button_known_exposure_value) { _, _ ->
                ExposureSettings.overrideEnabled = false
                openExposureValueListScreen(activity)
            }
            .show()
        return true
    }

    /**
     * Returns false and shows nothing under auto-save or an active input restriction. diagonalOnly
     * picks each row's description: 1 gives depth of field, 2 gives the star-trail limit for the
     * current rule, and any other value gives the angle of view. The title gains a matching
     * suffix.
     */
    fun showFocalLengthInput(
        activity: MainActivity,
        diagonalOnly: Int,
        listener: (Double) -> Unit = { f ->
            activity.runMarkerCommand {
                OverlayState.setFocalLength(f)
                activity.sceneFragment.refresh(true, false)
            }
        }
    ): Boolean {
        if (MainActivity.isAutoSave || (MainActivity.isInputRestricted && MainActivity.isRestrictionActive)) {
            return false
        }

        val values = activity.resources.getStringArray(RArrayRes.focalLength)
        val titleRes = StringResourceIds.title_select_focal_length
        var title: String? = activity.getString(titleRes)
        title = when (diagonalOnly) {
            1 -> title + " / " + activity.getString(StringResourceIds.tools_dof)
            2 -> title + " / " + activity.resources.getStringArray(RArrayRes.avoid_star_trail_rules)[SelectionState.rule.ordinal]
            else -> title + " / " + activity.getString(StringResourceIds.text_aov)
        }

        val entry_focal_length = StringResourceIds.button_enter_value
        val enter_focal_length = StringResourceIds.message_enter_focal_length
        val input_focal_length = LayoutIds.input_focal_length
        val set = StringResourceIds.action_set
        val input = ViewIds.input
        val currentFocalLength = OverlayState.getFocalLength()
        // currentFocalLength is a Double; convert it into
        // formatted string via StringUtils
        var defaultValue = StringUtils.formatNumber(currentFocalLength).toString()

        val data = mutableListOf<HashMap<String, CharSequence>>()
        // Finds the first entry at or above the current focal length, or within 0.1 of it. An
        // exact match stores that entry's index; otherwise the index is negated, with -1 standing
        // for the first row. For example, entries 24, 35 and 50 give -2 for a current value of 40
        // and 1 for 35. If nothing matches, the result is -(size).
        var defaultIndex = Int.MIN_VALUE
        for (i in values.indices) {
            var item = values[i]
            val map = HashMap<String, CharSequence>()
            // Split off value
            var value = item.substring(0, item.indexOf(" "))
            var itemValue = StringUtils.parseDouble(value)
            if (defaultIndex == Int.MIN_VALUE && (itemValue >= currentFocalLength || Math.abs(itemValue - currentFocalLength) < 0.1)) {
                defaultIndex = if (itemValue == currentFocalLength) i else if (i > 0) -i else -1
            }
            if (OverlayState.showTeleconverters()) {
                item += describeTeleconverter(itemValue)
            }
            map["value"] = item

            when (diagonalOnly) {
                2 -> {
                    // Shows an upper bound: the rule's result multiplied by 1000, formatted as a
                    // duration and prefixed with "<".
                    val minimum = SelectionState.computeForCurrentRule(itemValue) * 1000
                    map["description"] = TextUtils.concat("< ", StringUtils.formatDuration(minimum))
                }
                1 -> {
                    // Uses the hyperfocal distance for this length, the current aperture and the
                    // adjusted circle of confusion as both the focus distance and the hyperfocal
                    // input for the near and far limits. The row shows that distance and the limit
                    // range, naming the unit only once when both limits share it.
                    val distance1 =
                        DepthOfFieldCalculator.hyperfocalDistance(
                            itemValue, OverlayState.getAperture(), CameraSettings.adjustedCircleOfConfusion(CameraSettings.sensorSize)
                        )
                    val k = DepthOfFieldCalculator.nearLimit(distance1, distance1, itemValue)
                    val r = DepthOfFieldCalculator.farLimit(distance1, distance1, itemValue)
                    val dist_1 = StringUtils.formatWithUnits(MainActivity.unitNames, distance1)
                    val range_1 = activity.getString(StringResourceIds.separator_range)
                    val range = StringUtils.toUnitParts(MainActivity.unitNames, r)
                    val krange = StringUtils.toUnitParts(MainActivity.unitNames, k)
                    map["description"] = TextUtils.concat(
                        dist_1,
                        " (",
                        (if ((range[1] == krange[1])) StringUtils.concat2(range[0], range_1, krange[0], krange[1]) else TextUtils.concat(
                            StringUtils.concat2(range[0], range[1]),
                            range_1,
                            StringUtils.concat2(krange[0], krange[1])
                        )).toString(),
                        ")"
                    )
                }
                else -> {
                    // The first angle uses !isPortrait and the second uses isPortrait, so the pair
                    // swaps order with orientation.
                    val distance1 =
                        DepthOfFieldCalculator.fovAlongAxis(
                            itemValue, !OverlayState.isPortrait()
                        )
                    val distance2 =
                        DepthOfFieldCalculator.fovAlongAxis(
                            itemValue, OverlayState.isPortrait()
                        )
                    map["description"] = TextUtils.concat(
                        StringUtils.formatAngleForMagnitude(distance1, itemValue),
                        " x ",
                        StringUtils.formatAngleForMagnitude(distance2, itemValue)
                    )
                }
            }
            data.add(map)
        }
        if (defaultIndex == Int.MIN_VALUE) {
            defaultIndex = -(data.size)
        }

        // input, the EditText id, becomes the listener's first argument, and listener becomes its
        // callback for typed values.
        val listener1 = FocalLengthDialogListener(input, activity, enter_focal_length, listener)

        return DialogHelper.showAdapterDialog(activity, SimpleAdapter(activity, data, LayoutIds.row_two_lines_center, arrayOf("value", "description"), intArrayOf(ViewIds.text_value, ViewIds.text_description)),
            title, entry_focal_length, titleRes, -1, input_focal_length, listener1, set, ViewIds.clear, defaultValue, defaultIndex) { sequence, position ->
            var value: String? = if (position != -1) values[position] else sequence.toString()
            if (value != null) {
                // Split value
                val splitIndex = value.indexOf(" ")
                if (splitIndex != -1) {
                    value = value.substring(0, splitIndex)
                }
                val focalLength: Double = StringUtils.parseDouble(value)
                listener.invoke(if (focalLength <= 0) 0.0 else focalLength)
            }
        }
    }

    /**
     * Marks lengths equal to one of the lenses from 200 to 800 times 1.4. The test uses exact
     * Double equality, so only values that match that product exactly get the suffix.
     */
    private fun describeTeleconverter(focalLength: Double): String {
        val commonLens = intArrayOf(200, 300, 400, 500, 600, 800)
        for (fl in commonLens) {
            if (focalLength == fl * 1.4) return " // " + fl + "+1.4x"
        }
        return ""
    }

    /**
     * Runs the same search as showFocalLengthInput over focalLengthValues, but the slider takes
     * the absolute index, so an inexact match starts on the first row above the current length.
     * Each move applies that row's length, and a value of 0 or less is stored as 0.0.
     */
    fun showFocalLengthSlider(activity: MainActivity): Boolean {
        val lengths = activity.resources.getStringArray(RArrayRes.focalLengthValues)

        val currentFlength = OverlayState.getFocalLength()
        var defaultIndex = Int.MIN_VALUE
        for (i in lengths.indices) {
            val value = lengths[i]
            val itemValue = StringUtils.parseDouble(value)
            if (defaultIndex == Int.MIN_VALUE && (itemValue >= currentFlength || Math.abs(itemValue - currentFlength) < 0.1)) {
                defaultIndex = if (itemValue == currentFlength) i else if (i > 0) -i else -1
            }
        }

        var defaultValue = if (defaultIndex == Int.MIN_VALUE) {
            -(lengths.size)
        } else {
            defaultIndex
        }
        return showRangeSliderSheet(activity, activity.getString(StringResourceIds.label_focal_length),
            0, lengths.size - 1, abs(defaultValue).toFloat()) { start ->
                val value: String? = lengths[start.toInt()]
                if (value != null) {
                    activity.runMarkerCommand {
                        var focalLength = StringUtils.parseDouble(value)
                        focalLength = if (focalLength <= 0) 0.0 else focalLength
                        OverlayState.setFocalLength(focalLength)
                        activity.sceneFragment.refresh(true, false)
                        activity.overlayView!!.invalidate()
                    }
                }
            }
    }

    /**
     * The stored values -3, -2 and -1 map to the infinity, hyperfocal and scene keywords. Other
     * distances are shown divided by 1000, after a division by 0.3048 in imperial mode, so 2500
     * shows as 2.5 in metric. The result reverses this: 10 entered in imperial stores 10 * 0.3048
     * * 1000, about 3048.
     */
    fun showFocusDistanceDialog(activity: MainActivity) {
        val focusDistance = OverlayState.getFocusDistance()
        val inputValue = if (focusDistance == -3.0) {
            infinityKeyword
        } else if (focusDistance == -2.0) {
            hyperKeyword
        } else if (focusDistance == -1.0) {
            sceneKeyword
        } else {
            val distanceMeters = if (StringUtils.isImperialUnits()) focusDistance / 0.3048 else focusDistance
            // Passing through Float rounds the shown value to single precision.
            val distanceKm = (distanceMeters / 1000.0f).toFloat()
            StringUtils.formatAdaptive(distanceKm.toDouble())
        }
        DialogHelper.showInputDialog(activity, StringResourceIds.title_focus_distance, -1, LayoutIds.input_focus_distance,
            FocusDistanceModeListener(ViewIds.input), StringResourceIds.action_set, ViewIds.clear, inputValue) { dist, _ ->
            activity.runMarkerCommand {
                    if (sceneKeyword.contentEquals(dist as CharSequence?)) {
                        OverlayState.setFocusDistance(-1.0)
                    } else if (hyperKeyword.contentEquals(dist)) {
                        OverlayState.setFocusDistance(-2.0)
                    } else if (infinityKeyword.contentEquals(dist)) {
                        OverlayState.setFocusDistance(-3.0)
                    } else {
                        val distance = StringUtils.parseDouble(dist.toString())
                        if (StringUtils.isImperialUnits()) {
                            OverlayState.setFocusDistance(distance * 0.3048f * 1000)
                        } else {
                            OverlayState.setFocusDistance(distance * 1000)
                        }
                    }
                    activity.sceneFragment.refresh(true, false)
                    activity.overlayView!!.invalidate()
            }
        }
    }
}
