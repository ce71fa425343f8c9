/*
 * Holds the plan being edited and four reset flags, and runs the dialogs and steps that create,
 * reset, rename, save and share plans. The new-plan dialog writes its checkbox choices into the
 * flags, and applyPlanSettings reads them to decide which parts of the screen to reset. Saving the
 * current plan goes through persistCurrentPlan: writeScreenState copies the screen into
 * currentPlan, the timestamp is updated, and saveCurrentPlanWithToast stores it, naming it first
 * if needed. Tasks are plans linked to a parent plan; copyPlan makes one, and saveNewTaskIfUnique
 * skips it when an equal child already exists.
 */
package com.dorvodor.photographertools.common

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ClipboardHelper
import app.datetime.DialogHelper
import app.datetime.FileUtils
import app.datetime.ToastHelper
import app.ephemeris2.AlignmentConfig
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.PeakSearch
import app.ephemeris2.ResultTypeIds
import app.ephemeris2.SkySettings
import app.landmark2.PlanSync
import app.overlay.OverlayState
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.google.android.material.textfield.TextInputLayout
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.slider.SliderMode
import privaro.TimeUtils
import telbera.AirplaneAlertManager
import telbera.FlightState
import telbera.RocketTrajectory
import me.gujun.android.taggroup.TagGroup
import org.json.JSONException
import java.io.IOException

/**
 * A Kotlin object, so the flags, currentPlan and pendingPlan form one shared instance; a change
 * made by any caller is seen by every method here.
 */
object AppState {
    /**
     * Defaults for the new-plan dialog: pins and time start checked, location and ephemeris
     * unchecked. The Create and Reset buttons overwrite these with the user's choice, so the
     * dialog reopens with the last confirmed choice.
     */
    var isResetPins = true
    var isResetTime = true
    var isResetLocation = false
    var isResetEphemeris = false
    /**
     * The plan the screen is editing. createNewPlan treats an id of 0 as not stored and skips
     * reloading it.
     */
    var currentPlan = Plan()
    /**
     * When not null, the next saveCurrentPlanAs stores this plan and clears it, instead of
     * promoting the first task.
     */
    var pendingPlan: Plan? = null

    fun promptNewPlan(activity: MainActivity) {
        // Passing null makes createNewPlan give the plan a numbered untitled name.
        showNewPlanDialog(activity, null)
    }

    private fun showNewPlanDialog(activity: MainActivity, initialName: String?) {
        // Returns without a dialog when the activity is finishing, since its window is going away.
        if (activity.isFinishing) {
            return
        }

        val inflater = activity

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.text_new_plan)

        val view = View.inflate(inflater, R.layout.create_plan, null)!!
        val chkPins = view.findViewById(R.id.reset_pins) as CheckBox
        val chkTime = view.findViewById(R.id.reset_time) as CheckBox
        val chkLocation = view.findViewById(R.id.reset_location) as CheckBox
        val chkEphem = view.findViewById(R.id.reset_ephemeris) as CheckBox

        // The boxes start from the last confirmed choices, not from fixed values.
        chkPins.isChecked = isResetPins
        chkTime.isChecked = isResetTime
        chkLocation.isChecked = isResetLocation
        chkEphem.isChecked = isResetEphemeris

        // Select all and None only change the boxes. The flags change only when Create or Reset is
        // pressed, so Cancel leaves them as they were.
        view.findViewById<View>(R.id.button_select_all).setOnClickListener {
            chkEphem.isChecked = true
            chkPins.isChecked = true
            chkTime.isChecked = true
            chkLocation.isChecked = true
        }
        view.findViewById<View>(R.id.button_none).setOnClickListener {
            chkEphem.isChecked = false
            chkPins.isChecked = false
            chkTime.isChecked = false
            chkLocation.isChecked = false
        }

        builder.setView(view)
        builder.setPositiveButton(R.string.action_create) { _, _ ->
            isResetEphemeris = chkEphem.isChecked
            isResetPins = chkPins.isChecked
            isResetTime = chkTime.isChecked
            isResetLocation = chkLocation.isChecked

            createNewPlan(activity, initialName)
            // Handler() binds to the calling thread's looper. The toast appears 1000 ms after the
            // click rather than at once.
            Handler().postDelayed({
                val toastText = activity.getString(R.string.toast_new_plan)
                ToastHelper.showToast(activity, toastText)
            }, 1000)
        }
        builder.setNeutralButton(R.string.action_reset) { _, _ ->
            isResetEphemeris = chkEphem.isChecked
            isResetPins = chkPins.isChecked
            isResetTime = chkTime.isChecked
            isResetLocation = chkLocation.isChecked

            applyPlanSettings(activity)
            Handler().postDelayed({
                val toastText = activity.getString(R.string.toast_reset_plan)
                ToastHelper.showToast(activity, toastText)
            }, 1000)
        }
        builder.setNegativeButton(R.string.action_cancel) { _, _ -> }
        builder.create().show()
    }

    /**
     * A given name is kept unless a plan already has it, and then it gets a numeric suffix. With
     * no name, the untitled base is numbered, even when the bare base is free. The plan being left,
     * while its row is stored (a sync may have removed it), is written back first: its stored row,
     * with what the plan list changed in it, gets the screen's state.
     */
    fun createNewPlan(activity: MainActivity, initialName: String?) {
        if (currentPlan.id != 0L) PhotoDatabase.getPlanById(currentPlan.id)?.let { currentPlan = it; refreshCurrentPlan(activity) }
        // The old plan is dropped from memory here; every step after this works on the new, empty
        // plan.
        currentPlan = Plan()
        if (initialName == null) {
            val baseName = activity.getString(R.string.text_plan_untitled)
            currentPlan.name = uniqueName(baseName)
        } else {
            if (PhotoDatabase.hasPlanWithTitle(initialName)) {
                currentPlan.name = uniqueName(initialName)
            } else {
                currentPlan.name = initialName
            }
        }
        // The screen is reset according to the flags before refreshCurrentPlan stores the new
        // plan, so its first saved row holds the reset state.
        applyPlanSettings(activity)
        refreshCurrentPlan(activity)
        // MainActivity.mapView must be set at this point, or the !! throws a NullPointerException.
        MarkerVisibility.refreshMarkerVisibility(MainActivity.mapView!!)
    }

    /**
     * Appends 1, 2, 3 and so on directly to base, with no separator, and returns the first result
     * not already used as a plan title. The bare base is never returned. Example: base "Trip" with
     * "Trip1" and "Trip2" taken gives "Trip3", after three database lookups.
     */
    fun uniqueName(base: String): String {
        var index = 1
        var candidate: String
        while (true) {
            candidate = base + index
            if (!PhotoDatabase.hasPlanWithTitle(candidate)) {
                break
            }
            index++
        }
        return candidate
    }

    /**
     * Stores the given task after ImageUrlBuilder and MainActivity update it, then confirms with a
     * toast. currentPlan is neither read nor changed.
     */
    fun updateTask(context: Context, task: Plan) {
        ImageUrlBuilder.updateTimestamp(task)
        MainActivity.refreshPlanTimestamp(task)
        PhotoDatabase.savePlanWithTimestamp(task)
        val msg = context.getString(R.string.message_task_updated)
        ToastHelper.showToast(context, msg)
    }

    /**
     * Renames a stored plan without writing the screen state into it. The tag row offers the
     * plan's info lines as ready-made names.
     */
    fun showPlanRenameDialog(context: Context, plan: Plan, onRenamed: (() -> Unit)?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.title_rename_plan)
        val v = View.inflate(context, R.layout.save_plan, null)
        val textPlanName = v.findViewById<EditText>(R.id.inputFileName)
        val textName = v.findViewById<TextInputLayout>(R.id.inputFileLayout)
        textName.hint = context.getString(R.string.text_plan_name)
        if (plan.name != null) {
            textPlanName.setText(plan.name)
        }

        val tags = v.findViewById<TagGroup>(R.id.tags)
        if (tags != null) {
            tags.visibility = View.VISIBLE
            tags.setTags(PlanInfoBuilder.getInfoLines(plan))
            // Tapping a tag puts its text into the name field, replacing what was typed.
            tags.setOnTagClickListener { tag -> ClearButtonBinder.setTextValue(textPlanName, tag) }
        }

        builder.setView(v)
        builder.setPositiveButton(R.string.action_rename) { _, _ ->
            try {
                // Blank input is ignored. A name equal to the current one is neither saved nor
                // reported through onRenamed. The text is not trimmed here.
                if (textPlanName.text != null && textPlanName.text.isNotBlank()) {
                    val name = textPlanName.text.toString()
                    if (name.isNotEmpty() && name != plan.name) {
                        plan.name = name
                        PhotoDatabase.savePlanWithTimestamp(plan)
                        onRenamed?.invoke()
                    }
                }
            } catch (ex: Exception) {
                ToastHelper.showExceptionToast(context, ex.localizedMessage, ex)
            } catch (ex: Error) {
                ToastHelper.showExceptionToast(context, ex.localizedMessage, ex)
            }
        }
        builder.setNegativeButton(R.string.action_cancel) { _, _ -> }
        // Back or an outside tap cannot dismiss the dialog; only its buttons close it.
        builder.setCancelable(false)

        val dialog = builder.create()
        val errorView = v.findViewById<TextView>(R.id.error_message)
        DialogHelper.showEditDialog(dialog, textPlanName)
    }

    /**
     * Rename gives the plan the new name, renames matching tasks, and then stores currentPlan with
     * the screen state. Save as stores the current plan under a new identity.
     */
    fun showPlanRenameOrSaveAsDialog(activity: MainActivity, plan: Plan) {
        // Open floating menus are closed before the dialog appears over them.
        activity.closeFloatingMenus()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.title_rename_plan)
        val v = View.inflate(activity, R.layout.save_plan, null)
        val textPlanName = v.findViewById<EditText>(R.id.inputFileName)
        if (plan.name != null) {
            textPlanName.setText(plan.name)
        }

        val tags = v.findViewById<TagGroup>(R.id.tags)
        if (tags != null) {
            tags.visibility = View.VISIBLE
            tags.setTags(PlanInfoBuilder.getInfoLines(plan))
            tags.setOnTagClickListener { tag -> ClearButtonBinder.setTextValue(textPlanName, tag) }
        }

        builder.setView(v)
        builder.setPositiveButton(R.string.action_rename) { _, _ ->
            if (textPlanName.text == null || textPlanName.text.isBlank()) {
                return@setPositiveButton
            }
            // Unlike the other rename dialogs, the name is trimmed here, so "  Dawn " becomes
            // "Dawn".
            val name = textPlanName.text.toString().trim()
            // The old name is kept so tasks can be matched against it after plan.name is
            // overwritten.
            val oldName = plan.name
            plan.name = name
            // tasks that still carry the old plan name (or none) follow the rename
            for (child in PhotoDatabase.findChildPlans(plan)) {
                if (child.name == null || child.name == oldName) {
                    child.name = name
                    PhotoDatabase.savePlanWithTimestamp(child)
                }
            }
            // Only currentPlan is written and saved here, and the toast text is formatted with its
            // name.
            persistCurrentPlan(activity, activity.getString(R.string.toast_plan_renamed))
            activity.updateActionBarTitle(true)
        }
        builder.setNegativeButton(R.string.action_cancel) { _, _ -> }
        builder.setNeutralButton(R.string.action_save_as) { _, _ ->
            if (textPlanName.text == null || textPlanName.text.isBlank()) {
                return@setNeutralButton
            }
            val newName = textPlanName.text.toString().trim()
            // The current plan's row is updated with the screen state first, so that row keeps the
            // state from before its identity changes.
            refreshCurrentPlan(activity)
            // If the field still holds the plan's own name, or the plan has none, the copy gets a
            // numbered untitled name instead of sharing the old one.
            if (plan.name == null || plan.name == newName) {
                saveCurrentPlanAs(activity, null)
            } else {
                saveCurrentPlanAs(activity, newName)
            }
        }
        builder.setCancelable(false)

        val dialog = builder.create()
        val errorView = v.findViewById<TextView>(R.id.error_message)
        DialogHelper.showEditDialog(dialog, textPlanName)
    }

    /**
     * Renames a single task. Its flow matches showPlanRenameDialog, but a different title and hint
     * are used.
     */
    fun showTaskRenameDialog(context: Context, task: Plan, onRenamed: (() -> Unit)?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.title_rename_task)
        val v = View.inflate(context, R.layout.save_plan, null)
        val taskName = v.findViewById<EditText>(R.id.inputFileName)
        val textName = v.findViewById<TextInputLayout>(R.id.inputFileLayout)
        textName.hint = context.getString(R.string.text_task_name)
        if (task.name != null) {
            taskName.setText(task.name)
        }

        val tags = v.findViewById<TagGroup>(R.id.tags)
        if (tags != null) {
            tags.visibility = View.VISIBLE
            tags.setTags(PlanInfoBuilder.getInfoLines(task))
            tags.setOnTagClickListener { tag -> ClearButtonBinder.setTextValue(taskName, tag) }
        }

        builder.setView(v)
        builder.setPositiveButton(R.string.action_rename) { _, _ ->
            if (taskName.text != null && taskName.text.isNotBlank()) {
                try {
                    var name: String? = taskName.text.toString()
                    // Only a changed name is stored, and onRenamed runs after the save.
                    if (name != task.name) {
                        if (name!!.isEmpty()) {
                            val parent = PhotoDatabase.findParentPlan(task)!!
                            name = parent.name
                        }
                        task.name = name
                        PhotoDatabase.savePlanWithTimestamp(task)
                        onRenamed?.invoke()
                    }
                } catch (ex: Exception) {
                    ToastHelper.showExceptionToast(context, ex.localizedMessage, ex)
                } catch (ex: Error) {
                    ToastHelper.showExceptionToast(context, ex.localizedMessage, ex)
                }
            }
        }
        builder.setNegativeButton(R.string.action_cancel) { _, _ -> }
        builder.setCancelable(false)

        val dialog = builder.create()
        val errorView = v.findViewById<TextView>(R.id.error_message)
        DialogHelper.showEditDialog(dialog, taskName)
    }

    /**
     * The lock checks run before OverlayState.reset(), so they see the pins as they were before
     * the reset. After the reset, the pins are shown and redrawn, and the pin mode and views
     * follow the new state.
     */
    private fun refreshAfterReset(activity: MainActivity) {
        if (OverlayState.isCameraLocked()) {
            activity.pinController!!.removeFirstPin()
        }
        if (OverlayState.isSceneLocked()) {
            activity.pinController!!.removeSecondPin()
        }
        MainActivity.mapView!!.clearSelection()
        OverlayState.reset()
        activity.pinController!!.setPinsVisible(true)
        activity.pinController!!.refreshPins(false)
        activity.updatePinMode(OverlayState.getMode())
        activity.updatePinViews()
    }

    /**
     * Clears the pending selection and target and refreshes map layers and the marker list every
     * time. It then resets only the parts whose flags are set. The touch, scene and title steps
     * always run last. pinController, timelineFragment with its slider, and sceneFragment must be
     * non-null where used, or the !! throws.
     */
    fun applyPlanSettings(activity: MainActivity) {
        MainActivity.setPendingSelection(null)
        MainActivity.setPendingTarget(null)
        activity.refreshMapLayers()
        activity.refreshMarkerList()

        if (isResetPins) {
            refreshAfterReset(activity)
        }

        if (isResetTime) {
            // Resetting time puts the slider in hour mode. toggleClockLock is called only while
            // MainActivity.isUpdating is true, and then live time updates are turned on.
            val slider = activity.timelineFragment!!.getSlider()!!
            slider.mode = SliderMode.Hour
            if (MainActivity.isUpdating) {
                activity.toggleClockLock()
            }
            TimeUtils.setLiveUpdate(true)
        }

        if (isResetEphemeris) {
            SkySettings.reset()
        }

        if (isResetLocation) {
            activity.centerOnLocation()
        }

        activity.suppressTouch(true)

        activity.sceneFragment!!.refreshView()
        activity.updateActionBarTitle(true)
    }

    /**
     * Stores the current plan with the screen state and shows no toast.
     */
    fun refreshCurrentPlan(context: Context) {
        persistCurrentPlan(context, null)
    }

    /**
     * An unnamed plan gets a numbered untitled name before saving. message is a format pattern
     * that receives the plan's name, and no toast is shown when it is null. Any Exception ends in
     * an error toast carrying the full stack trace.
     */
    fun saveCurrentPlanWithToast(context: Context, message: String?) {
        try {
            if (currentPlan.name == null) {
                val baseName = context.getString(R.string.text_plan_untitled)
                currentPlan.name = uniqueName(baseName)
            }
            PhotoDatabase.savePlanWithTimestamp(currentPlan)
            if (message != null) {
                ToastHelper.showToast(context, StringFormatter.formatWith(message, currentPlan.name))
            }
        } catch (ex: Exception) {
            ToastHelper.showErrorToast(context, Log.getStackTraceString(ex))
        }
    }

    /**
     * The main screen's state goes into the plan before it is stored: the map view, the pins with
     * whether each is set, the viewfinder's heading and elevation, the capture mode, the time, the
     * ephemeris page and the panels' settings. MainActivity.applyPlan brings them back.
     */
    private fun writeScreenState(plan: Plan) {
        // When the map view or its center is null, those fields are skipped, so the plan keeps its
        // earlier values for them.
        MainActivity.mapView?.let { map ->
            map.center?.let { plan.setMapLatLng(it.latitude, it.longitude) }
            plan.mapZoom = map.currentZoom.toDouble()
            plan.mapTilt = map.tilt.toDouble()
            plan.mapBearing = map.bearing.toDouble()
        }
        // Positions are written only when present, but the two "set" flags are always written. A
        // plan can therefore keep an old position marked as not set.
        OverlayState.getCameraPosition()?.let { plan.setCameraLatLng(it.latitude, it.longitude) }
        plan.cameraPositionSet = OverlayState.isCameraLocked()
        OverlayState.getScenePosition()?.let { plan.setSceneLatLng(it.latitude, it.longitude) }
        plan.scenePositionSet = OverlayState.isSceneLocked()
        plan.cameraBearing = OverlayState.getHeading()
        plan.cameraElevation = OverlayState.getElevationAngle()
        // The ephemeris page is stored as an enum ordinal, so reordering that enum changes what
        // stored plans mean.
        plan.captureMode = OverlayState.getMode().code()
        MainActivity.refreshPlanTimestamp(plan)
        plan.useCurrentTime = TimeUtils.isTicking
        plan.timeZoneId = TimeUtils.timeZoneID
        plan.ephemerisType = SkySettings.viewMode.ordinal
        AlignmentConfig.saveToPlan(plan)
        PeakSearch.applyToPlan(plan)
        AirplaneAlertManager.savePlanSettings(plan)
        FlightState.applyAirplaneLength(plan)
        RocketTrajectory.applyRocketLengthToPlan(plan)
    }

    /**
     * The screen's state and the timestamp are written before saving, so the stored plan carries
     * them.
     */
    fun persistCurrentPlan(context: Context, message: String?) {
        writeScreenState(currentPlan)
        ImageUrlBuilder.updateTimestamp(currentPlan)
        saveCurrentPlanWithToast(context, message)
    }

    /**
     * On success, a task copy is stored and then the current plan itself. If an equal task already
     * exists, only a warning is shown and the current plan is not saved.
     */
    fun saveCurrentPlanOrWarn(activity: MainActivity) {
        if (saveCurrentPlanOnce(activity)) {
            persistCurrentPlan(activity, null)
        } else {
            val msg = activity.getString(R.string.message_task_exists)
            ToastHelper.showWarningToast(activity, msg)
        }
    }

    /**
     * Only changes plans of type 1 that have no child plans. A task copy is stored under the plan,
     * and the plan's type becomes 0 and is saved.
     */
    fun resetPlanIfEmpty(plan: Plan) {
        if (plan.type == 1) {
            val tasks = PhotoDatabase.findChildPlans(plan)
            if (tasks.isEmpty()) {
                copyPlan(plan)
                plan.type = 0
                PhotoDatabase.savePlanWithTimestamp(plan)
            }
        }
    }

    /**
     * The copy is built with Plan(plan) and linked to plan as its parent. It may be renamed from
     * the landmark, then its time is refreshed and it is stored. The stored copy is returned.
     */
    private fun copyPlan(plan: Plan): Plan {
        val copy = Plan(plan)
        copy.linkParent(plan)
        setPlanNameFromLocation(copy)
        MainActivity.refreshPlanTimestamp(copy)
        PhotoDatabase.savePlanWithTimestamp(copy)
        return copy
    }

    /**
     * Acts only on the landmark page, and only when a selected or group landmark exists. The name
     * becomes "camera location, separator, landmark", or just the landmark when no camera location
     * is known. Otherwise the copied name stays.
     */
    private fun setPlanNameFromLocation(plan: Plan) {
        if (SkySettings.viewMode.ordinal == ResultTypeIds.landmarkOrdinal()) {
            var landmark = LandmarkCache.selectedLandmark
            if (landmark == null) {
                landmark = LandmarkCache.getGroupLandmark()
            }
            if (landmark != null) {
                val buff = StringBuilder()
                var camLoc = LandmarkCache.getListedCameraLocation()
                if (camLoc == null) {
                    camLoc = LandmarkCache.getCurrentCameraLocation()
                }
                if (camLoc != null) {
                    buff.append(camLoc.toString())
                    buff.append(" " + 8594.toChar() + " ")
                }
                buff.append(landmark.toString())
                plan.name = buff.toString()
            }
        }
    }

    /**
     * Returns false, storing nothing, when the task matches one of its own children according to
     * isContainedIn. Otherwise it stores a copy and shows a toast whose Rename action opens the
     * task rename dialog for that copy. In panorama mode it reloads the visible region, then syncs
     * the copy and refreshes landmark search.
     */
    private fun saveNewTaskIfUnique(activity: MainActivity, task: Plan): Boolean {
        if (task.isContainedIn(PhotoDatabase.findChildPlans(task))) {
            return false
        }

        val copy = copyPlan(task)
        ToastHelper.showActionToast(
            activity,
            activity.getString(R.string.message_task_saved),
            activity.getString(R.string.action_rename)
        ) { view -> openRenameTask(activity, copy, view) }

        if (MainActivity.isPanoramaMode) {
            activity.loadVisibleRegion()
        }

        PlanSync.syncPlan(copy)

        LandmarkSearchState.LandmarkSearchHelper.refreshSearchState()

        return true
    }

    private fun openRenameTask(activity: MainActivity, task: Plan, view: View) {
        showTaskRenameDialog(activity, task, null)
    }

    private fun saveCurrentPlanOnce(activity: MainActivity): Boolean {
        // The screen is written in first so the duplicate check compares the current state, not a
        // stale one.
        writeScreenState(currentPlan)
        ImageUrlBuilder.updateTimestamp(currentPlan)
        return saveNewTaskIfUnique(activity, currentPlan)
    }

    private fun saveCurrentPlanAs(activity: MainActivity, initialName: String?) {
        if (activity.isFinishing) {
            return
        }

        val name = initialName ?: uniqueName(activity.getString(R.string.text_plan_untitled))

        val pending = pendingPlan
        // A pending plan is stored as it is and cleared; in that case no task is promoted.
        if (pending != null) {
            PhotoDatabase.savePlan(pending)
            pendingPlan = null
        } else {
            // the first task takes over the identity of the plan being saved under a new name
            val children = PhotoDatabase.findChildPlansOrdered(currentPlan)
            if (children.isNotEmpty()) {
                // Children come in a fixed order, and index 0 gets the old uuid, creation time and
                // name. It is then detached from its parent and stored.
                val newPlan = children[0]
                newPlan.uuid = currentPlan.uuid
                newPlan.createdTime = currentPlan.createdTime
                newPlan.name = currentPlan.name
                newPlan.detachFromParent()
                PhotoDatabase.savePlanWithTimestamp(newPlan)
            }
        }

        currentPlan.name = name
        // The current plan gets a new identity before it is saved, so it is stored apart from the
        // plan it was saved from.
        currentPlan.renewIdentity()
        PhotoDatabase.savePlanWithTimestamp(currentPlan)
        activity.updateActionBarTitle(true)

        val msg = activity.getString(R.string.toast_save_as)
        ToastHelper.showToast(activity, StringFormatter.formatWith(msg, name))
    }

    /**
     * Writes the plan as JSON indented by 4 spaces to a .pft file under PFT/share, named after the
     * plan, and copies the file's path to the clipboard. A null path gives an error toast.
     * plan.name must not be null, or the !! throws, and that exception is not caught.
     */
    fun sharePlan(context: Context, plan: Plan) {
        try {
            val json = ImageUrlBuilder.buildJson(plan, false, true)
            val content = json.toString(4)
            val planName = plan.name!!
            val path = FileUtils.writeFile(context, "PFT/share", planName, ".pft", content)
            if (path != null) {
                ClipboardHelper.copyPath(context, path)
            } else {
                val msg = context.getString(R.string.toast_save_failed)
                ToastHelper.showErrorToast(context, msg)
            }
        } catch (ex: JSONException) {
        } catch (ex: IOException) {
        }
    }
}
