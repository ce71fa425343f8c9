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
            // With the landmark overlay hidden, nothing is recomputed and the sky caches keep
            // their previous contents.
            if (SkySettings.viewMode != EphemerisType.Landmark) {
                return
            }
            
            // Without a selected landmark there is nothing to compute against, so the caches are
            // left untouched.
            if (LandmarkCache.selectedLandmark == null) {
                return
            }
            
            val start = privaro.TimeUtils.currentTime()
            // The cache is reset before the new calculation so results from the previous clock
            // time cannot mix with the new ones.
            SkyDataCache.clear()
            SkyDataCache.update(LandmarkCache.selectedLandmark!!.position, start)
            // The status is null when no ephemeris was produced. Null is passed on to the sunrise,
            // exposure and inclination steps rather than stopping here.
            val state = SkyDataCache.noData
            
            SkySettings.updateTwilight(LandmarkCache.selectedLandmark!!.position, start)
            
            // This must run before the exposure type is read below, because the
            // landscape/celestial branch depends on the type computed here.
            ExposureSettings.updateExposure()
            
            SkyDataCache.clearInclinations()
            
            if (ExposureSettings.sceneType == ExposureSettings.SceneType.Landscape) {
                refreshLandscapeInclinations()
            } else {
                refreshCelestialInclinations(state)
            }
        }
        
        private fun refreshLandscapeInclinations() {
            // Check Night Profile
            val nightProfile = SkyDataCache.sunMoonData.entries
            SkyDataCache.clearInclinations()
            
            // A night sky profile supplies the inclinations directly. The outline is prepared only
            // when there is no profile and search mode is on.
            if (nightProfile != null) {
                SkyDataCache.addInclinations(getInclination(nightProfile))
            } else {
                if (LandmarkCache.landmarkFilter != null) {
                    prepareNightSkyOutline()
                }
            }
        }
        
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
                
                // There are three cases. With saveExisting false and an existing Parse object, the
                // landmark is merged into that object and the object is reused. With saveExisting
                // true, the landmark is saved with the flag set. With null, or false and no Parse
                // object, it is saved with the flag clear.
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
                
                // All objects go in one batch, so the callback fires once for the whole list.
                ParseObject.saveAllInBackground(parseObjects, SaveCompleteCallback(context, landmarks, onDone, scope))
            }
            
            companion object {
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
                        
                        // The selection is read before the refresh and re-applied after it, so the
                        // same landmark stays selected.
                        val landmarkCached = LandmarkCache.selectedLandmark
                        
                        LandmarkSearchHelper.refreshSearchState()
                        
                        if (landmarkCached != null) {
                            LandmarkCache.selectLandmark(landmarkCached)
                        }
                        
                        onDone?.invoke()
                    } else {
                        // On failure onDone is not invoked. The full stack trace is shown and
                        // logged under the scope's class name.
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
                 * Both the success and failure paths are handled in the companion, so this
                 * callback holds no logic of its own.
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
                val parseObjects: ArrayList<ParseObject> = ArrayList()
                
                for (cameraLocation in cameraLocations) {
                    // One camera location can produce several Parse objects, so the saved count
                    // can exceed cameraLocations.size.
                    parseObjects.addAll(LandmarkRepository.saveCameraLocation(landmark, cameraLocation))
                }
                
                // With nothing to save, no request is made, no toast is shown and onDone is never
                // called.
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
                            // onDone runs before the refresh. Because the block runs in the
                            // current activity's lifecycleScope, it is cancelled if that activity
                            // is destroyed first.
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
            val landmark = LandmarkCache.selectedLandmark ?: return
            MainActivity.activity.lifecycleScope.launch {
                LandmarkCache.refreshForLandmark(landmark)
            }
        }

        // The landmark page (LandmarkPanel)

        /** Row 1: a tap finds the sun and moon events of the selected landmark, or of the landmarks in view. */
        fun bindLandmarkActions(activity: MainActivity, panel: LandmarkPanel, row: android.view.View) {
            row.setOnClickListener {
                val selected = LandmarkCache.selectedLandmark
                val landmarks = if (selected != null) listOf(selected)
                    else filterVisibleLandmarks(LandmarkCache.getVisibleLandmarks(), MainActivity.mapView?.visibleRegion)
                if (landmarks.isNullOrEmpty()) return@setOnClickListener
                val task = EventComputeTask(panel, landmarks)
                LandmarkCache.landmarkFilter = task
                task.execute()
            }
        }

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
            if (MainActivity.start != app.store.ActivityCodes.Code.explorer() || !app.landmark2.ParseUtils.requireUserLogin(false)) {
                explorerMessage.visibility = android.view.View.VISIBLE
                explorerMessage.findViewById<android.widget.TextView>(com.dorvodor.photographertools.common.R.id.message).text =
                    StringFormatter.format(res.getString(StringResourceIds.message_feature_required), res.getString(StringResourceIds.text_feature_explorer))
                searchView.visibility = android.view.View.GONE
                setViewVisibility(android.view.View.GONE)
                return
            }
            explorerMessage.visibility = android.view.View.GONE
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

        /** Row 1 counts the events found (or asks for the search), row 2 the landmarks searched. */
        fun bindLandmarkView(panel: LandmarkPanel, rootView: android.view.View) {
            val context = rootView.context
            val events = LandmarkCache.currentGroup?.visibleLandmarks
            rootView.findViewById<android.widget.TextView>(com.dorvodor.photographertools.common.R.id.row1).text =
                if (events != null) MapController.formatResultCount(context, events.size) else context.getString(StringResourceIds.text_tap_to_search)
            val landmarks = if (LandmarkCache.selectedLandmark != null) 1 else LandmarkCache.getVisibleLandmarks()?.size ?: 0
            rootView.findViewById<android.widget.TextView>(com.dorvodor.photographertools.common.R.id.row2).text =
                MapController.formatLandmarkCount(context, landmarks)
        }

        fun showSearchHelp(activity: MainActivity) {
            app.datetime.DialogHelper.showMessageFromResource(activity, StringResourceIds.ephemeris_pages_landmark,
                activity.getString(StringResourceIds.help_content_ephemeris_landmark), StringResourceIds.action_close)
        }
    }
}
