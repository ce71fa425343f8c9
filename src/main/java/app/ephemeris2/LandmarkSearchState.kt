/*
 * Keeps the landmark ephemeris search in step with the selected landmark and submits landmarks and
 * camera locations to the Parse server. LandmarkSearchHelper clears and recomputes the cached sky
 * data, twilight and exposure for the selected landmark's position at one instant, then fills the
 * inclinations by scene type. The two save classes build one batch of ParseObjects and hand it to
 * saveAllInBackground. On success their callbacks toast a count, rerun the refresh and select the
 * landmark again; on failure they show and log the stack trace. The companion object holds the
 * landmark page's click and view bindings, the list colours and texts, the rename dialogs and the
 * login-gated save entry points. It also holds the graduation flow, whose pending landmark and
 * callback are shared between startGraduationPhoto and showGraduationDialog.
 */
package app.ephemeris2

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import calendar.StringFormatter
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.SaveCallback
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import app.datetime.Logger
import app.datetime.ToastHelper
import app.landmark2.LandmarkRepository
import app.overlay.OverlayState
import geo.VisibleRegion2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 標記搜尋狀態管理
 */
internal class LandmarkSearchState {

    /**
     * 標記搜尋輔助類
     */
    internal object LandmarkSearchHelper {

        /**
         * 重新整理搜尋狀態
         */
        fun refreshSearchState(isRateChanged: Boolean = false) {
            // Only the Landmark view mode uses this state; in any other mode the cached sky data
            // is left exactly as it was.
            if (SkySettings.viewMode != EphemerisType.Landmark) {
                return
            }
            
            // Without a selected landmark there is no position to compute from, so nothing is
            // cleared and the old values stay.
            if (LandmarkCache.selectedLandmark == null) {
                return
            }
            
            // One timestamp is taken and used for both the sky data and the twilight, so both
            // describe the same instant.
            val start = privaro.TimeUtils.currentTime()
            // The cache is cleared before the update so no values from the previous landmark or
            // time survive into the new state.
            SkyDataCache.clear()
            SkyDataCache.update(LandmarkCache.selectedLandmark!!.position, start)
            // noData is read right after the update and handed to the celestial branch, which adds
            // the elevation only when it is not null; true and false both count.
            val state = SkyDataCache.noData
            
            SkySettings.updateTwilight(LandmarkCache.selectedLandmark!!.position, start)
            
            ExposureSettings.updateExposure()
            
            // The inclinations are emptied before either branch runs; the landscape branch empties
            // them once more, so each branch adds to an empty list.
            SkyDataCache.clearInclinations()
            
            // The scene type picks the source: landscape scenes take their inclinations from the
            // sun and moon entries, all others from the cached elevation.
            if (ExposureSettings.sceneType == ExposureSettings.SceneType.Landscape) {
                refreshLandscapeInclinations()
            } else {
                refreshCelestialInclinations(state)
            }
        }
        
        /**
         * With sun and moon entries present, their inclination is added; without them the night
         * sky outline is prepared, but only while a landmark filter is set.
         */
        private fun refreshLandscapeInclinations() {
            // Check Night Profile
            val nightProfile = SkyDataCache.sunMoonData.entries
            SkyDataCache.clearInclinations()
            
            if (nightProfile != null) {
                SkyDataCache.addInclinations(getInclination(nightProfile))
            } else {
                if (LandmarkCache.landmarkFilter != null) {
                    prepareNightSkyOutline()
                }
            }
        }
        
        /**
         * The cached elevation becomes the single inclination only when no landmark filter is set
         * and state is not null; otherwise the list stays empty.
         */
        private fun refreshCelestialInclinations(state: Boolean?) {
            if (LandmarkCache.landmarkFilter == null) {
                if (state != null) {
                    SkyDataCache.addInclinations(floatArrayOf(SkyDataCache.locationCache.elevation.toFloat()))
                }
            }
        }
        
        private fun getInclination(i: Any): FloatArray? {
            return null
        }

        private fun prepareNightSkyOutline() {
        }

        /**
         * After camera locations were saved: the search state is refreshed and the selected
         * landmark's camera locations are loaded again.
         */
        fun refreshOnMainThread() {
            // The order matters: the sky state is recomputed first, then the same landmark is
            // selected again so its camera locations load against the new state.
            refreshSearchState()
            LandmarkCache.selectedLandmark?.let { LandmarkCache.selectLandmark(it) }
        }

        /**
         * Landmark 保存協程
         */
        class LandmarkSaveCoroutine(
            private val landmarks: List<Landmark>,
            private val saveExisting: Boolean?,
            private val context: Context,
            private val onDone: (() -> Unit)?
        ) {
            /**
             * 启动保存协程
             */
            fun run(scope: CoroutineScope) {
                val parseObjects: MutableList<ParseObject> = ArrayList()
                
                // Each landmark takes one path: with saveExisting false and a ParseObject already
                // attached, it is merged into that object; with true it goes through
                // saveLandmark(landmark, true); every other case, including null, goes through
                // saveLandmark(landmark, false). Example: saveExisting null with an attached
                // object takes the last path.
                for (landmark in landmarks) {
                    when {
                        saveExisting == false && landmark.parseObject != null -> {
                            val cur = landmark.parseObject as ParseObject
                            LandmarkRepository.mergeIntoExistingLandmark(cur, landmark)
                            parseObjects.add(cur)
                        }
                        saveExisting == true -> {
                            parseObjects.add(LandmarkRepository.saveLandmark(landmark, true))
                        }
                        else -> {
                            parseObjects.add(LandmarkRepository.saveLandmark(landmark, false))
                        }
                    }
                }
                
                // The whole list is saved as one background batch, so the callback gets a single
                // ParseException, or null, for all of it; the scope is passed on only as the log
                // tag on failure.
                ParseObject.saveAllInBackground(parseObjects, SaveCompleteCallback(context, landmarks, onDone, scope))
            }
            
            companion object {
                /**
                 * On success the toast counts the landmarks handed in, not the objects saved; the
                 * selected landmark is refreshed and selected again, then onDone runs. On failure
                 * the stack trace is shown and logged under the scope's class name, and onDone is
                 * not called.
                 */
                private fun onSaveComplete(
                    context: Context,
                    landmarks: List<Landmark>,
                    onDone: (() -> Unit)?,
                    scope: CoroutineScope,
                    e: ParseException?
                ) {
                    if (e == null) {
                        val message = StringFormatter.format(
                            context.getResources().getString(StringResourceIds.message_submitted),
                            MapController.formatCount(context, landmarks.size)
                        )
                        ToastHelper.showToast(
                            context,
                            message
                        )
                        
                        // The selection is read before the refresh so that exactly this landmark
                        // is selected again afterwards.
                        val landmarkCached = LandmarkCache.selectedLandmark
                        
                        LandmarkSearchHelper.refreshSearchState()
                        
                        if (landmarkCached != null) {
                            LandmarkCache.selectLandmark(landmarkCached)
                        }
                        
                        onDone?.invoke()
                    } else {
                        ToastHelper.showError(
                            context,
                            Log.getStackTraceString(e)
                        )
                        
                        Logger.error(
                            scope.javaClass.name,
                            Log.getStackTraceString(e)
                        )
                    }
                }
            }
            
            /**
             * 保存完成回调
             */
            private class SaveCompleteCallback(
                private val context: Context,
                private val landmarks: List<Landmark>,
                private val onDone: (() -> Unit)?,
                private val scope: CoroutineScope
            ) : SaveCallback {
                /**
                 * Parse calls this once when the batch ends; it forwards the result with the
                 * values captured at construction.
                 */
                override fun done(e: ParseException?) {
                    onSaveComplete(context, landmarks, onDone, scope, e)
                }
            }
        }
        
        /**
         * 相机位置保存协程
         */
        class CameraLocationSaveCoroutine(
            private val cameraLocations: List<CameraLocation>,
            private val landmark: Landmark,
            private val context: Context,
            private val onDone: (() -> Unit)?
        ) {
            /**
             * 启动保存协程
             */
            fun run(scope: CoroutineScope) {
                // saveCameraLocation returns a collection for each camera location; all of them
                // are flattened into one batch.
                val parseObjects: ArrayList<ParseObject> = ArrayList()
                
                for (cameraLocation in cameraLocations) {
                    parseObjects.addAll(LandmarkRepository.saveCameraLocation(landmark, cameraLocation))
                }
                
                // With nothing to save no batch starts, so no toast appears, no refresh runs and
                // onDone is never called.
                if (parseObjects.isNotEmpty()) {
                    ParseObject.saveAllInBackground(parseObjects, CameraLocationSaveCallback(context, parseObjects, scope, onDone))
                }
            }
            
            companion object {
                private fun onSaveComplete(
                    context: Context,
                    cameraLocationObjs: ArrayList<ParseObject>,
                    scope: CoroutineScope,
                    onDone: (() -> Unit)?,
                    e: ParseException?
                ) {
                    // The toast counts the ParseObjects saved, which can differ from the number of
                    // camera locations handed in, since each one can yield several objects.
                    if (e == null) {
                        val message = StringFormatter.format(
                            context.getResources().getString(StringResourceIds.message_submitted),
                            MapController.formatCameraLocationCount(context, cameraLocationObjs.size)
                        )
                        ToastHelper.showToast(
                            context,
                            message
                        )
                        
                        // 在主线程执行 UI 更新操作
                        MainActivity.currentActivity().lifecycleScope.launch(Dispatchers.Main) {
                            // Unlike the landmark save, onDone runs here before the refresh and
                            // reselect, both on the main dispatcher of the current activity's
                            // lifecycleScope.
                            onDone?.invoke()
                            
                            LandmarkSearchHelper.refreshOnMainThread()
                        }
                    } else {
                        ToastHelper.showError(
                            context,
                            Log.getStackTraceString(e)
                        )
                        
                        Logger.error(
                            scope.javaClass.name,
                            Log.getStackTraceString(e)
                        )
                    }
                }
            }
            
            /**
             * 相机位置保存完成回调
             */
            private class CameraLocationSaveCallback(
                private val context: Context,
                private val cameraLocationObjs: ArrayList<ParseObject>,
                private val scope: CoroutineScope,
                private val onDone: (() -> Unit)?
            ) : SaveCallback {
                /**
                 * Parse calls this once when the batch ends; it forwards the result and the saved
                 * objects for the count.
                 */
                override fun done(e: ParseException?) {
                    onSaveComplete(context, cameraLocationObjs, scope, onDone, e)
                }
            }
        }
    }

    companion object {
        /** A camera location at the point, with nothing else known yet. */
        fun createLocation(latitude: Double, longitude: Double): CameraLocation {
            val location = CameraLocation()
            location.latitude = latitude
            location.longitude = longitude
            return location
        }

        /** The landmarks whose position lies in the region; all of them when there is no region. */
        fun filterVisibleLandmarks(landmarks: List<Landmark>?, region: VisibleRegion2?): List<Landmark>? {
            // A null list or a null region returns the input unchanged, so null stays null and a
            // missing region means no filtering at all.
            if (landmarks == null || region == null) return landmarks
            return landmarks.filter { region.contains(it.position) }
        }

        /** The rank a camera location is listed and filtered by: its popularity. */
        fun getLocationId(location: CameraLocation): Int = location.popularity

        /** The landmarks found from the plans are built again from the changed plans. */
        fun onPlansChanged() {
            LandmarkRepository.clearCache()
            LandmarkCache.clearRegionLandmarks()
        }

        /** The selected landmark's camera locations are loaded again. */
        fun onCameraLocationsChanged() {
            // Nothing happens when no landmark is selected; the reload runs in a coroutine on the
            // activity's lifecycleScope, so it is cancelled if that lifecycle is destroyed.
            val landmark = LandmarkCache.selectedLandmark ?: return
            MainActivity.activity.lifecycleScope.launch {
                LandmarkCache.refreshForLandmark(landmark)
            }
        }

        // The landmark page (LandmarkPanel)

        /**
         * Row 1: a tap finds the sun and moon events of the selected landmark, or of the landmarks
         * in view; once events are found it lists them (the pick comes back under 1012).
         */
        fun bindLandmarkActions(activity: MainActivity, panel: LandmarkPanel, row: android.view.View) {
            row.setOnClickListener {
                // Once the current group has visible landmarks, a tap opens their list instead of
                // computing again; the list's pick comes back to the activity under request code
                // 1012.
                if (!LandmarkCache.currentGroup?.visibleLandmarks.isNullOrEmpty()) {
                    activity.startActivityForResult(android.content.Intent(activity, com.dorvodor.photographertools.common.list.LandmarkAlignmentListActivity::class.java)
                        .putExtra("EXTRA_TITLE", activity.getString(StringResourceIds.ephemeris_pages_landmark))
                        .putExtra("EXTRA_RESULT_TYPE", ResultTypeIds.landmarkType()), 1012)
                    return@setOnClickListener
                }
                // A selected landmark is searched alone; otherwise the visible landmarks, narrowed
                // to the map's visible region, or all of them when the map or its region is null.
                val selected = LandmarkCache.selectedLandmark
                val landmarks = if (selected != null) listOf(selected)
                    else filterVisibleLandmarks(LandmarkCache.getVisibleLandmarks(), MainActivity.mapView?.visibleRegion)
                // A null or empty set of landmarks makes the tap do nothing and leaves
                // landmarkFilter as it was.
                if (landmarks.isNullOrEmpty()) return@setOnClickListener
                val task = EventComputeTask(panel, landmarks)
                // The task is stored as landmarkFilter before it executes; refreshSearchState's
                // branches check this field to choose what they add.
                LandmarkCache.landmarkFilter = task
                task.execute()
            }
        }

        /**
         * Every row bound here gets its own touch effect listener instance.
         */
        fun setTouchListeners(row: android.view.View) {
            row.setOnTouchListener(com.dorvodor.photographertools.common.controls.TouchEffectListener())
        }

        /** Row 2: a tap searches the map's visible region for landmarks again. */
        fun bindSearchControls(activity: MainActivity, row: android.view.View) {
            row.setOnClickListener {
                LandmarkCache.clearRegionLandmarks()
                activity.loadVisibleRegion()
            }
        }

        /**
         * The landmark events are an explorer feature for a logged-in user: without it the message
         * shows instead of the search. With it the search views are updated; while the region is
         * still loading the search bar shows and the results stay hidden.
         */
        fun bindUpgradeOrSearch(explorerMessage: android.view.View, searchView: android.view.View,
                                setViewVisibility: (Int) -> Unit, updateSearchVisibility: () -> Boolean) {
            val res = explorerMessage.resources
            // The explorer message shows when either check fails: the start code differs from the
            // explorer code, or requireUserLogin(false) does not pass.
            if (MainActivity.start != app.store.ActivityCodes.Code.explorer() || !app.landmark2.ParseUtils.requireUserLogin(false)) {
                explorerMessage.visibility = android.view.View.VISIBLE
                explorerMessage.findViewById<android.widget.TextView>(com.dorvodor.photographertools.common.R.id.message).text =
                    StringFormatter.format(res.getString(StringResourceIds.message_feature_required), res.getString(StringResourceIds.text_feature_explorer))
                searchView.visibility = android.view.View.GONE
                setViewVisibility(android.view.View.GONE)
                return
            }
            explorerMessage.visibility = android.view.View.GONE
            // updateSearchVisibility decides: when it returns false the search bar shows and the
            // results stay hidden; when it returns true both are left to it.
            if (!updateSearchVisibility()) {
                searchView.visibility = android.view.View.VISIBLE
                setViewVisibility(android.view.View.GONE)
            }
        }

        /** The search bar gives way to the results. */
        fun onSearchClick(rootView: android.view.View) {
            rootView.findViewById<android.view.View>(com.dorvodor.photographertools.common.R.id.search).visibility = android.view.View.GONE
            rootView.findViewById<android.view.View>(com.dorvodor.photographertools.common.R.id.center).visibility = android.view.View.VISIBLE
        }

        fun showSearchingMessage(textView: android.widget.TextView) {
            textView.setText(StringResourceIds.text_searching)
        }

        fun showNoVisibleLandmarks(textView: android.widget.TextView) {
            textView.text = MapController.formatLandmarkCount(textView.context, 0)
        }

        /**
         * Row 1 counts the events found (or asks for the search), row 2 the landmarks searched; the
         * rows show in place of the search bar.
         */
        fun bindLandmarkView(panel: LandmarkPanel, rootView: android.view.View) {
            val context = rootView.context
            // The search bar is hidden and the results area shown before the two rows are made
            // visible and filled.
            onSearchClick(rootView)
            rootView.findViewById<android.view.View>(com.dorvodor.photographertools.common.R.id.row1).visibility = android.view.View.VISIBLE
            rootView.findViewById<android.view.View>(com.dorvodor.photographertools.common.R.id.row2).visibility = android.view.View.VISIBLE
            val events = LandmarkCache.currentGroup?.visibleLandmarks
            rootView.findViewById<android.widget.TextView>(com.dorvodor.photographertools.common.R.id.row1).text =
                if (events != null) MapController.formatResultCount(context, events.size) else context.getString(StringResourceIds.text_tap_to_search)
            // A selected landmark counts as one, matching the row 1 tap that searches it alone;
            // otherwise the visible landmarks, or 0 when there are none.
            val landmarks = if (LandmarkCache.selectedLandmark != null) 1 else LandmarkCache.getVisibleLandmarks()?.size ?: 0
            rootView.findViewById<android.widget.TextView>(com.dorvodor.photographertools.common.R.id.row2).text =
                MapController.formatLandmarkCount(context, landmarks)
        }

        /**
         * Shows the landmark page's help text in a dialog with a close button.
         */
        fun showSearchHelp(activity: MainActivity) {
            app.datetime.DialogHelper.showMessageFromResource(activity, StringResourceIds.ephemeris_pages_landmark,
                activity.getString(StringResourceIds.help_content_ephemeris_landmark), StringResourceIds.action_close)
        }

        // The landmark and camera location lists (LandmarkListActivity, LocationListActivity)

        /** The zoom a landmark or camera location picked from a list is shown at. */
        val streetZoom: Float
            get() = MainActivity.mapView!!.getZoomForLevel(app.minezo.MapDelegate.ZoomLevel.Street)

        /** A count or popularity as the number alone, in the app's number format. */
        fun formatCount(count: Int): String = com.solriza.photo.StringUtils.formatNumber(count).toString()

        /** The rank a landmark is listed and filtered by: its popularity. */
        fun getLandmarkKey(landmark: Landmark): Int = landmark.popularity

        /** Icon alpha by popularity: faint (0.3) for none, full from 200, the top popularity band. */
        fun computeAlphaLandmark(popularity: Int): Float = 0.3f + 0.7f * Math.min(popularity, 200) / 200f

        /** Icon alpha by popularity: faint (0.3) for none, full from 50, the top popularity band. */
        fun getRatingAlpha(popularity: Int): Float = 0.3f + 0.7f * Math.min(popularity, 50) / 50f

        /** Public, public but still pending (below the threshold), private (saved here) or temporary. */
        private fun statusColor(context: Context, parseObject: Any?, popularity: Int, threshold: Int, id: Long): Int =
            app.datetime.ColorResolver.getColor(context, when {
                // The branches are checked in order. Example with threshold 20: a server object
                // with popularity 25 is active, with 19 secondary; no server object but a non-zero
                // local id is editable; no object and id 0 is a hint.
                parseObject != null && popularity >= threshold -> com.dorvodor.photographertools.common.R.color.active_value
                parseObject != null -> com.dorvodor.photographertools.common.R.color.secondary_value
                id != 0L -> com.dorvodor.photographertools.common.R.color.editable_value
                else -> com.dorvodor.photographertools.common.R.color.hint
            })

        /**
         * Landmarks count as public from popularity 20 upwards.
         */
        fun landmarkColor(context: Context, landmark: Landmark): Int =
            statusColor(context, landmark.parseObject, landmark.popularity, 20, landmark.id)

        fun landmarkBackground(context: Context, landmark: Landmark): android.graphics.drawable.Drawable =
            android.graphics.drawable.ColorDrawable(landmarkColor(context, landmark))

        /**
         * Camera locations count as public from popularity 10 upwards, a lower bar than landmarks.
         */
        fun getLocationColor(context: Context, location: CameraLocation): Int =
            statusColor(context, location.parseObject, location.popularity, 10, location.id)

        fun getLocationTagBackground(context: Context, location: CameraLocation): android.graphics.drawable.Drawable =
            android.graphics.drawable.ColorDrawable(getLocationColor(context, location))

        /** A list row: the name, then the description (or the notes). */
        fun landmarkLines(landmark: Landmark): Array<String> =
            arrayOf(landmark.toString(), landmark.description ?: landmark.notes ?: "")

        /**
         * Unlike landmarkLines there is no notes fallback; a null description gives an empty
         * second line.
         */
        fun getLocationTexts(location: CameraLocation): Array<String> =
            arrayOf(location.toString(), location.description ?: "")

        /** Asks for a name, filled with the current one; OK hands on the trimmed text when not empty. */
        private fun promptName(context: Context, current: String?, onName: (String) -> Unit) {
            // The field is filled with the current name; a null name leaves it empty.
            val input = android.widget.EditText(context)
            input.setText(current)
            android.app.AlertDialog.Builder(context)
                .setTitle(StringResourceIds.label_name)
                .setView(input)
                .setPositiveButton(StringResourceIds.button_ok) { _, _ ->
                    val name = input.text.toString().trim()
                    // A name that is empty after trimming is ignored and nothing is renamed;
                    // Cancel likewise does nothing.
                    if (name.isNotEmpty()) onName(name)
                }
                .setNegativeButton(StringResourceIds.action_cancel, null)
                .show()
        }

        /** Renames the landmark; a temporary one is saved here, a public one renamed on the server. */
        fun showLandmarkEditDialog(context: Context, landmark: Landmark, callback: (Landmark?) -> Unit) {
            // The name is set on the landmark first; a landmark without a server object is saved
            // to the local database, one with an object is renamed through the repository, whose
            // messages are toasted.
            promptName(context, landmark.name) { name ->
                landmark.name = name
                val parseObject = landmark.parseObject as ParseObject?
                if (parseObject == null) {
                    app.sync.PhotoDatabase.saveLandmark(landmark)
                } else {
                    LandmarkRepository.renameLandmarks(listOf(parseObject), name) { ToastHelper.showToast(context, it) }
                }
                callback(landmark)
            }
        }

        fun showLandmarkEditDialogMulti(context: Context, landmarks: List<Landmark>, adapter: android.widget.BaseAdapter) {
            // The list must not be empty: the first landmark's name fills the field.
            promptName(context, landmarks[0].name) { name ->
                landmarks.forEach { it.name = name }
                // All landmarks take the new name in memory; the local-only ones are saved
                // together, those with server objects are renamed in one call, then the adapter
                // redraws.
                app.sync.PhotoDatabase.saveLandmarks(landmarks.filter { it.parseObject == null })
                val parseObjects = landmarks.mapNotNull { it.parseObject as ParseObject? }
                if (parseObjects.isNotEmpty()) {
                    LandmarkRepository.renameLandmarks(parseObjects, name) { ToastHelper.showToast(context, it) }
                }
                adapter.notifyDataSetChanged()
            }
        }

        /** Renames the camera location of the landmark; a temporary one is saved here for it. */
        fun openLocationDialog(context: Context, landmark: Landmark, location: CameraLocation, callback: (CameraLocation) -> Unit) {
            // The name is set on the location first, then it is saved locally or renamed on the
            // server depending on whether it has a server object.
            promptName(context, location.name) { name ->
                location.name = name
                val parseObject = location.parseObject as ParseObject?
                if (parseObject == null) {
                    // A temporary location is tied to the landmark and copies its coordinates
                    // before being saved, so it can be found with that landmark.
                    location.landmark = landmark
                    location.landmarkLatitude = landmark.latitude
                    location.landmarkLongitude = landmark.longitude
                    app.sync.PhotoDatabase.saveCameraLocations(listOf(location))
                } else {
                    LandmarkRepository.renameCameraLocations(listOf(parseObject), name) { ToastHelper.showToast(context, it) }
                }
                callback(location)
            }
        }

        fun showLocationEditDialog(context: Context, locations: List<CameraLocation>, adapter: android.widget.BaseAdapter) {
            // The list must not be empty: the first location's name fills the field.
            promptName(context, locations[0].name) { name ->
                locations.forEach { it.name = name }
                // Local-only locations are saved together; those with server objects are renamed
                // in one repository call, then the adapter redraws with the new name.
                app.sync.PhotoDatabase.saveCameraLocations(locations.filter { it.parseObject == null })
                val parseObjects = locations.mapNotNull { it.parseObject as ParseObject? }
                if (parseObjects.isNotEmpty()) {
                    LandmarkRepository.renameCameraLocations(parseObjects, name) { ToastHelper.showToast(context, it) }
                }
                adapter.notifyDataSetChanged()
            }
        }

        /** A camera location was changed: the selected landmark's locations are loaded again. */
        fun handleLocationsChanged(context: Context, location: CameraLocation) {
            // Triggers the same reload as onCameraLocationsChanged: the selected landmark's
            // locations are loaded again.
            onCameraLocationsChanged()
        }

        /** After landmarks were merged on the server: the landmarks are loaded from it again. */
        fun refreshLandmarkState() {
            LandmarkRepository.clearCache()
            LandmarkCache.clearRegionLandmarks()
        }

        /** Submits the landmarks to the server, for a signed-in user. */
        fun saveLocations(context: Context, landmarks: List<Landmark>, saveExisting: Boolean, onDone: () -> Unit) {
            // The save starts only inside the block handed to requireLogin; the lifecycleScope
            // given to run is used only as the failure log tag.
            app.landmark2.ParseUtils.requireLogin(context, StringResourceIds.title_submit_landmark, StringResourceIds.text_item_landmarks) {
                LandmarkSearchHelper.LandmarkSaveCoroutine(landmarks, saveExisting, context, onDone).run(MainActivity.activity.lifecycleScope)
            }
        }

        /** Submits the camera locations of the landmark to the server, for a signed-in user. */
        fun saveLandmarkLocations(context: Context, landmark: Landmark, locations: List<CameraLocation>, onDone: () -> Unit) {
            // The camera location save likewise starts only inside requireLogin's block, with the
            // lifecycleScope used only as the failure log tag.
            app.landmark2.ParseUtils.requireLogin(context, StringResourceIds.title_submit_locations, StringResourceIds.text_item_locations) {
                LandmarkSearchHelper.CameraLocationSaveCoroutine(locations, landmark, context, onDone).run(MainActivity.activity.lifecycleScope)
            }
        }

        /**
         * Set by startGraduationPhoto and read by showGraduationDialog; a newer start overwrites
         * them, and they are not cleared after use.
         */
        private var graduationLandmark: Landmark? = null
        private var graduationCallback: ((Landmark?) -> Unit)? = null

        /** Graduating a landmark: its photo is picked first; the list gets it back under 1027. */
        fun startGraduationPhoto(context: Context, landmark: Landmark, callback: (Landmark?) -> Unit) {
            // The landmark and callback are stored before the picker opens, since the picked photo
            // comes back later under request code 1027.
            graduationLandmark = landmark
            graduationCallback = callback
            (context as android.app.Activity).startActivityForResult(
                android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*"), 1027)
        }

        /**
         * The photo of the landmark is picked: the user names what it shows (sun, moon or starry
         * night) and the shot is recorded as finished on the server, dated by the photo file.
         */
        fun showGraduationDialog(context: Context, picture: String) {
            // Without a pending landmark no dialog is shown.
            val landmark = graduationLandmark ?: return
            // The dialog's which indexes these enum values, so the three labels must stay in the
            // order of the enum's first three constants.
            val targets = app.landmark2.SkyObject.values()
            val labels = arrayOf(context.getString(StringResourceIds.text_sun), context.getString(StringResourceIds.text_moon),
                context.getString(StringResourceIds.text_target_starry_night))
            android.app.AlertDialog.Builder(context)
                .setTitle(StringResourceIds.title_add_graduation)
                .setItems(labels) { _, which ->
                    val date = java.util.Calendar.getInstance()
                    // The shot is dated by the file's last-modified time; a missing file gives 0,
                    // the epoch.
                    date.timeInMillis = java.io.File(picture).lastModified()
                    // A save error is shown; otherwise the stored callback gets the landmark.
                    LandmarkRepository.saveFinish(landmark, targets[which].ordinal, date, picture) { error ->
                        if (error != null) ToastHelper.showError(context, error) else graduationCallback?.invoke(landmark)
                    }
                }
                .setNegativeButton(StringResourceIds.action_cancel, null)
                .show()
        }
    }
}
