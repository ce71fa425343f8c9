/*
 * Routes each result coming back to MainActivity to the code for its request code, reading
 * indexes, types, file names and URIs from the returned Intent. Each branch writes what it read
 * into shared singletons such as SatelliteTracker, EclipseCache, ExposureSettings or TimeUtils,
 * then asks the activity or its scene fragment to redraw. Every call first clears the activity
 * lock and, except for request 1003, reapplies the language. Picks from result lists are
 * range-checked, skipped while the clock-locked toast shows, and applied inside
 * activity.withTransaction. The private helpers at the end do the per-type selection: store the
 * chosen index in a cache and move the selected time to that entry's time.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.AppState as PlanManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.util.Log
import app.astro.CelestialObject
import app.astro.ResultKeys
import app.ephemeris.SkyObjectCatalog
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.elevation.ElevationActivity
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import com.dorvodor.photographertools.common.elevation.ElevationDataSource
import com.dorvodor.photographertools.common.ShootingDialogs as ExposureHelper
import com.dorvodor.photographertools.common.list.ExposureValueListActivity
import com.dorvodor.photographertools.common.list.ShootFilters
import app.sync.PhotoDatabase
import privaro.TimeUtils
import app.ephemeris2.AlignmentConfig
import app.ephemeris2.CelestialEventTracker
import app.ephemeris2.EclipseCache
import app.ephemeris2.EphemerisCache
import app.ephemeris2.EphemerisType
import app.ephemeris2.ExposureSettings
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.MineZo
import app.ephemeris2.MapController
import app.ephemeris2.MilkyWaySeekerResult
import app.ephemeris2.ResultTypeIds
import app.ephemeris2.SelectionState
import app.ephemeris2.SkyDataCache
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.StarStore
import app.ephemeris2.TideSearchResult
import app.ephemeris2.TrackCursor
import app.solar.FinderResult
import app.flight.FlightNumbers
import geo.LatLng2 as Coordinate
import orbit.PassTimes
import app.overlay.OverlayState
import app.landmark.SkyFilter
import terrain.ElevationPoint
import calendar.StringFormatter
import telbera.AirplaneAlertManager
import telbera.SatelliteTracker
import app.datetime.DeviceHelper
import app.datetime.FileUtils
import app.datetime.ToastHelper
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Calendar

/**
 * Handles onActivityResult for MainActivity.
 */
object ActivityResultHandler {

    /**
     * The activity is passed in on each call, so this object holds no state of its own. The result
     * code is checked branch by branch, and several branches (1009, 6000, 1028, 1013, 7000, 7001
     * and the filter refresh of 1012) act even on a cancelled result.
     */
    fun onActivityResult(activity: MainActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // The unlock comes first, so the early returns in the branches below still leave the
        // activity unlocked.
        activity.isLocked = false
        // Request 1003 skips applyLanguage and goes to onPreferencesChanged instead.
        if (requestCode != 1003) {
            activity.applyLanguage(activity.preferences)
        }
        when (requestCode) {
            1003 -> activity.onPreferencesChanged()
            1004 -> {
                val companion = MainActivity.Companion
                // pictureRequested and the sensor are switched off whatever the outcome, before
                // the result is looked at.
                companion.pictureRequested = false
                activity.setSensorEnabled(false)
                // loadPicture(true) runs only on RESULT_OK because of the short-circuit. If the
                // result is not OK or the load fails, the picture is marked not loaded and the
                // current picture is dropped.
                if (resultCode == Activity.RESULT_OK && activity.loadPicture(true)) {
                    activity.detectCameraViewAngle()
                    companion.currentPicture = activity.createPicture(companion.lastTitle)
                    // A newly loaded picture starts unedited and pinned, and the action bar title
                    // is updated for it.
                    companion.pictureEdited = false
                    activity.pinned = true
                    activity.updateActionBarTitle(true)
                } else {
                    companion.pictureLoaded = false
                    companion.currentPicture = null
                }
            }
            1005 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    if (uri != null) {
                        // The work is wrapped in a lambda so it can run at once or later as the
                        // askPermission callback. On HarmonyOS it runs without a request. On API
                        // 33 and above it asks for READ_MEDIA_IMAGES, and below that for
                        // READ_EXTERNAL_STORAGE, both with request code 2000.
                        val action: () -> Unit = { storePickedPicture(uri, activity) }
                        if (DeviceHelper.isHarmonyOs()) {
                            action()
                        } else if (Build.VERSION.SDK_INT >= 33) {
                            activity.askPermission(2000, action, "android.permission.READ_MEDIA_IMAGES")
                        } else {
                            activity.askPermission(2000, action, "android.permission.READ_EXTERNAL_STORAGE")
                        }
                    }
                }
            }
            4001 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data
                    if (uri != null) {
                        try {
                            // A null stream returns from the whole onActivityResult, not only from
                            // this branch.
                            val stream = activity.contentResolver.openInputStream(uri) ?: return
                            stream.use {
                                // The whole file is read into memory as UTF-8 through an 8 KB
                                // buffer. The inner use closes the reader and the outer use closes
                                // the stream.
                                val text = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { br ->
                                    br.readText()
                                }
                                // Any exception from opening, reading or importFileFromUri lands
                                // in the catch below. It is shown as an error toast when it has a
                                // localized message, and it is always logged. It is not rethrown.
                                activity.importFileFromUri(uri, text)
                            }
                        } catch (e: Exception) {
                            e.localizedMessage?.let { ToastHelper.showError(activity, it) }
                            Log.e("Rocket", Log.getStackTraceString(e))
                        }
                    }
                }
            }
            // elevation data files
            1021 -> {
                // A multi-file result takes precedence: each name is resolved with findPoint,
                // unknown names are skipped, the rest are downloaded, and the branch returns
                // before the single-file handling. The result code is not checked anywhere in this
                // branch.
                val files = data?.getStringArrayExtra("EXTRA_FILES") // Multiple select
                if (files != null) {
                    val items = ArrayList<ElevationPoint>()
                    for (file in files) {
                        val point = ElevationDataSource.getInstance().findPoint(file)
                        if (point != null) {
                            val elev = ElevationDataSource.getInstance().tileSize
                            // Each point gets an empty second field and the data source's tileSize
                            // as its last value, the same for every file.
                            val p = ElevationPoint(file, "", point.x, point.y, elev)
                            items.add(p)
                        }
                    }
                    ElevationCalculator.downloadElevationData(activity, items)
                    return
                }
                // There are three outcomes. With no EXTRA_FILE (including when data is null), the
                // elevation state is reset and re-toggled with the current enabled flag. With an
                // empty name, the map mode is shown and a finder update is scheduled. Otherwise
                // the map mode is shown and the camera moves to the named point.
                val filename = data?.getStringExtra("EXTRA_FILE")
                if (filename == null) {
                    activity.resetElevationState()
                    activity.toggleElevationData(MainActivity.isElevationDataEnabled)
                } else if (filename.isEmpty()) {
                    activity.switchToMapMode()
                    activity.scheduleFinderUpdate()
                } else {
                    activity.switchToMapMode()
                    MainActivity.moveCameraToPoint(filename)
                }
            }
            1008 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val file = data.getStringExtra("EXTRA_FILE")
                    if (file != null) {
                        // readAndLoad gets a resolver that looks for the name as a .mrk file under
                        // PFT/markers. Its callback then records the file name and imports the
                        // loaded marker text.
                        FileUtils.readAndLoad(file, { filename -> getMarkerFilePath(activity, filename) }) { json ->
                            applyMarkerSelection(file, activity, json)
                        }
                    }
                }
            }
            1007 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing extra reads as -1. Reloading is skipped when the id is already the
                    // current plan's, and an id not found in PhotoDatabase returns.
                    val id = data.getLongExtra("EXTRA_PLAN_ID", -1L)
                    if (id != -1L && id != PlanManager.currentPlan.id) {
                        val plan = PhotoDatabase.getPlanById(id) ?: return
                        activity.applyPlan(plan)
                    }
                }
            }
            1009 -> {
                // Marker list and map layers are refreshed before the mode switch receives the raw
                // result code.
                activity.refreshMarkerList()
                activity.refreshMapLayers()
                activity.onModeSwitched(resultCode)
            }
            6000 -> {
                activity.refreshMarkerList()
                activity.refreshMapLayers()
                // Request 6000 does the same as 1009, then reloads the visible region in default
                // viewing. It also refreshes marker visibility, which needs MainActivity.mapView
                // to be non-null.
                activity.onModeSwitched(resultCode)
                if (MainActivity.isDefaultViewing) activity.loadVisibleRegion()
                MarkerVisibility.refreshMarkerVisibility(MainActivity.mapView!!)
            }
            4002 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data
                    if (uri != null) {
                        try {
                            val stream = activity.contentResolver.openInputStream(uri) ?: return
                            stream.use {
                                val text = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { br ->
                                    br.readText()
                                }
                                // This is the same read path as 4001, but the text goes to
                                // importTracksFromUri.
                                activity.importTracksFromUri(uri, text)
                            }
                        } catch (e: Exception) {
                            e.localizedMessage?.let { ToastHelper.showError(activity, it) }
                            Log.e("Rocket", Log.getStackTraceString(e))
                        }
                    }
                }
            }
            1022 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val file = data.getStringExtra("EXTRA_FILE")
                    if (file != null) {
                        // The group name is stored in MainActivity.trackGroupName before the group
                        // is opened.
                        val name = MarkerHelper.extractNameFromFile(file)
                        MainActivity.trackGroupName = name
                        activity.openTrackGroup(name)
                    }
                }
            }
            // exposure value list
            1024 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val index = data.getIntExtra("EXTRA_RESULT_INDEX", -1)
                    // The value list is reloaded and parsed fresh, and the returned index picks an
                    // entry. Its ev_value string, when present, is handed to
                    // parseExposureCompensation.
                    val list = ExposureValueListActivity.parseValues(ExposureValueListActivity.loadValues(activity), null)
                    val entry = list[index] as Map<*, *>
                    val value = entry["ev_value"] as String?
                    if (value != null) ExposureHelper.parseExposureCompensation(activity, value)
                }
            }
            // Both request codes only redraw the map layers.
            1050, 1051 -> activity.refreshMapLayers()
            // place search
            1006 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // getStringExtra can return null, so searchPlace may receive null.
                activity.searchPlace(data.getStringExtra("EXTRA_SEARCH"))
            }
            1028 -> {
                // MineZo.lastRegion is cleared before the layer toggle, then the overlay and all
                // scene views redraw. sceneFragment must exist here.
                MineZo.lastRegion = null
                activity.toggleMapLayer()
                activity.sceneFragment!!.refreshOverlay()
                activity.sceneFragment!!.refreshAll()
            }
            1010 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // data may be null here and is passed on as is. The computed value is always
                    // stored, but the success toast is skipped when it equals -20.0. A result that
                    // is not OK stores -20.0.
                    val exposureValue = activity.computeEvFromUri(data?.data, false)
                    if (exposureValue != -20.0) {
                        val msg = activity.resources.getString(R.string.toast_light_meter_reflected_success)
                        ToastHelper.showToast(activity, msg)
                    }
                    ExposureSettings.ev = exposureValue
                } else {
                    ExposureSettings.ev = -20.0
                }
                activity.sceneFragment!!.updateExposure()
                // After the exposure display updates, the file at MainActivity.currentCountry is
                // deleted if it exists, lastRequest is cleared and the overlay redrawn. If that
                // path is null, all of this is skipped.
                val path = MainActivity.currentCountry
                if (path != null) {
                    val light = File(path)
                    if (light.exists()) light.delete()
                    MainActivity.lastRequest = null
                    activity.sceneFragment!!.refreshOverlay()
                }
            }
            1011 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    if (uri != null) {
                        // This uses the same permission gate as 1005, but the action reads the
                        // light meter from the picked image. A result that is not OK stores -20.0,
                        // and updateExposure runs on both paths.
                        val action: () -> Unit = { readLightMeterFromImage(activity, uri) }
                        if (DeviceHelper.isHarmonyOs()) {
                            action()
                        } else if (Build.VERSION.SDK_INT >= 33) {
                            activity.askPermission(2000, action, "android.permission.READ_MEDIA_IMAGES")
                        } else {
                            activity.askPermission(2000, action, "android.permission.READ_EXTERNAL_STORAGE")
                        }
                    }
                } else {
                    ExposureSettings.ev = -20.0
                }
                activity.sceneFragment!!.updateExposure()
            }
            1013 -> {
                // The mode switch gets the raw result code, then the title is refreshed.
                activity.onModeSwitched(resultCode)
                activity.updateActionBarTitle(true)
            }
            1014 -> if (resultCode != Activity.RESULT_CANCELED && data != null) {
                // The overlay is invalidated for any non-cancelled result that has data. A marker
                // is added only for ElevationActivity's own result code.
                activity.overlayView!!.invalidate()
                if (resultCode == ElevationActivity.resultCode) {
                    // The -1.0 defaults stand for a missing extra, and either one missing returns
                    // without adding a marker.
                    var lat = data.getDoubleExtra(ElevationActivity.latKey, -1.0)
                    var lng = data.getDoubleExtra(ElevationActivity.lngKey, -1.0)
                    if (lat == -1.0) return
                    if (lng == -1.0) return
                    activity.addLocationMarker(lat, lng, null, true)
                }
            }
            // search results
            1012 -> {
                // All four result lists plus the current landmark group are re-filtered with
                // ShootFilters every time, even on cancel, before the selection is read.
                val finderResult = CelestialEventTracker.currentResult
                finderResult.filteredResults = ShootFilters.filterEntries(finderResult.results)
                val milkyWay = SkyDataCache.sunMoonData
                milkyWay.filteredEntries = ShootFilters.filterEntries(milkyWay.entries)
                val tide = EphemerisCache.getLandmarks()
                tide.setFiltered(ShootFilters.filterEntries(tide.entries))
                val cache = LandmarkCache.currentGroup
                if (cache != null) {
                    cache.visibleLandmarks = ShootFilters.filterEntries(cache.allLandmarks as List<Map<String, Any?>>?)
                }
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val index = data.getIntExtra("EXTRA_RESULT_INDEX", -1)
                    val type = data.getIntExtra("EXTRA_RESULT_TYPE", -1)
                    // The result type picks which list the index is checked against, and an index
                    // outside 0 until size returns. For example, index 3 in a list of 3 entries
                    // returns.
                    if (type == EphemerisType.Finder.ordinal) {
                        val entries = finderResult.filteredResults
                        if (entries == null || index < 0 || index >= entries.size) return
                        // For Finder, a locked clock only skips the selection and clearPending
                        // still runs. The other types return instead.
                        if (!activity.showClockLockedToast()) {
                            activity.withTransaction { selectFinderResult(index, finderResult) }
                        }
                        MapController.clearPending()
                    } else if (type == EphemerisType.Sequence.ordinal) {
                        val results = TrackCursor.results
                        if (results == null || index < 0 || index >= results.size) return
                        if (activity.showClockLockedToast()) return
                        activity.withTransaction { selectSequenceResult(index) }
                        MapController.clearPending()
                    } else if (type == EphemerisType.MilkyWaySeeker.ordinal) {
                        // The range check uses milkyWay.entries, not filteredEntries, and
                        // selectMilkyWaySeekerResult reads the same list.
                        val entries = milkyWay.entries
                        if (entries == null || index < 0 || index >= entries.size) return
                        if (activity.showClockLockedToast()) return
                        activity.withTransaction { selectMilkyWaySeekerResult(index, milkyWay) }
                        MapController.clearPending()
                    } else if (type == EphemerisType.TideSearch.ordinal) {
                        val entries = tide.entries
                        if (entries == null || index < 0 || index >= entries.size) return
                        if (activity.showClockLockedToast()) return
                        activity.withTransaction { selectTideSearchResult(index, tide) }
                        MapController.clearPending()
                    } else if (type == EphemerisType.Alignment.ordinal) {
                        // Alignment turns to a page of the alignment panel instead of changing the
                        // time, and it runs outside a transaction.
                        val alignment = AlignmentConfig.cachedEphemeris ?: return
                        if (index < 0 || index >= alignment.points!!.size) return
                        if (activity.showClockLockedToast()) return
                        activity.sceneFragment!!.alignmentPanel.showPage(index)
                    } else if (type == ResultTypeIds.landmarkType()) {
                        val group = LandmarkCache.currentGroup
                        if (group == null) return
                        if (index < 0 || index >= group.visibleLandmarks!!.size) return
                        if (activity.showClockLockedToast()) return
                        // Landmarks store the index and redraw the scene inside the transaction.
                        activity.withTransaction { LandmarkCache.landmarkIndex = index; activity.sceneFragment!!.refreshAll() }
                    }
                }
            }
            // satellite groups
            1017 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val index = data?.getIntExtra("EXTRA_RESULT_INDEX", -1) ?: -1
                    val name = data?.getStringExtra("EXTRA_RESULT_NAME")
                    val groups = SatelliteTracker.loadGroupNames()
                    if (groups.isEmpty()) return
                    if (index >= 0 && index < groups.size / 3) {
                        var name = name
                        // The name from the extra wins. Otherwise the first line of the triple is
                        // used, with a leading "0 " removed and then trimmed.
                        if (name == null) name = groups[index * 3].removePrefix("0 ").trim()
                        SatelliteTracker.satelliteName = name
                        SatelliteTracker.tleLines = arrayOf<String>(name, groups[index * 3 + 1], groups[index * 3 + 2])
                        SatelliteTracker.passSelection?.selectedResult = null
                        SatelliteTracker.passPositions = null
                        SatelliteTracker.passSelection = null
                        activity.sceneFragment!!.refreshOverlay()
                        activity.refreshModeUi()
                    } else if (index == -1) {
                        SatelliteTracker.satelliteName = null
                        SatelliteTracker.tleLines = groups.toTypedArray()
                        SatelliteTracker.passSelection?.selectedResult = null
                        SatelliteTracker.passPositions = null
                        SatelliteTracker.passSelection = null
                        activity.sceneFragment!!.refreshOverlay()
                        activity.refreshModeUi()
                    }
                }
            }
            // aircraft list
            7000 -> {
                // A missing index reads as -1, which getOrNull turns into null, so nothing is
                // selected.
                val index = data?.getIntExtra("EXTRA_RESULT_INDEX", -1) ?: -1
                if (AirplaneAlertManager.getAircraftList() != null) {
                    // The aircraft list is re-filtered and stored first, so the index is looked up
                    // in the newly filtered list.
                    val filterAircraft = AirplaneAlertManager.filterAircraft(AirplaneAlertManager.getAircraftList())
                    AirplaneAlertManager.setFilteredAircraft(filterAircraft)
                    val list = AirplaneAlertManager.getFilteredAircraft()!!
                    val target = list.getOrNull(index)
                    if (target != null) {
                        AirplaneAlertManager.setSelectedHex(target.hex)
                        AirplaneAlertManager.setAlertShown(false)
                        // The target's latitude and longitude must be non-null. The map move and
                        // panel refresh go through MainActivity.activity, not the activity
                        // parameter.
                        val destination = Coordinate(target.latitude!!, target.longitude!!)
                        MainActivity.activity.moveMapTo(destination)
                        MainActivity.activity.sceneFragment!!.airplanePanel.refresh()
                        MainActivity.activity.sceneFragment!!.airplanePanel.refreshMapOverlays()
                    }
                }
            }
            7001 -> {
                // The recent flights are saved as one comma-joined string under "recentFlights" on
                // any result. apply() writes them asynchronously.
                val editor = activity.preferences.edit()
                editor.putString("recentFlights", FlightNumbers.recentFlights.joinToString(","))
                editor.apply()
            }
            // tags for the selected markers
            6001 -> if (resultCode == Activity.RESULT_OK) {
                val text = data?.getStringExtra("EXTRA_TAGS")
                if (text != null && text.isNotEmpty()) {
                    // Tags are taken one per non-empty line of the returned text.
                    val tags = StringUtils.splitNonEmptyLines(text)
                    val list = ArrayList<String>()
                    for (tag in tags) {
                        // keep each tag once
                        list.remove(tag)
                        list.add(tag)
                    }
                    val markers = MainActivity.selectedMarkers
                    for (marker in markers) {
                        // Each selected marker gets the tag list and is saved through
                        // MarkerHelper.updateMarker. The toast then reports the tag count and the
                        // marker count.
                        marker.addTagList(list)
                        MarkerHelper.updateMarker(activity, marker)
                    }
                    val msg = activity.getString(R.string.message_tags_added)
                    ToastHelper.showToast(activity, StringFormatter.format(msg, "" + list.size, "" + markers.size))
                }
            }
            1018 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val index = data.getIntExtra("EXTRA_RESULT_INDEX", -1)
                val type = data.getIntExtra("EXTRA_RESULT_TYPE", -1)
                // The branch acts only when the type matches satelliteTime and active passes
                // exist. The entry's id key holds the PassTimes whose time becomes the capture
                // time.
                if (type != ResultTypeIds.satelliteTime()) return
                val passes = SatelliteTracker.activePasses
                if (passes == null) return
                val entry = passes[index] as Map<*, *>
                val pass = entry[ResultKeys.id] as PassTimes?
                if (pass != null) activity.setCaptureTime(pass.time)
                activity.sceneFragment!!.refreshOverlay()
            }
            1019 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val index = data.getIntExtra("EXTRA_RESULT_INDEX", -1)
                val type = data.getIntExtra("EXTRA_RESULT_TYPE", -1)
                if (type != ResultTypeIds.satellitePass()) return
                // focusPass receives the index unchecked once the type matches satellitePass.
                SatelliteTracker.focusPass(index)
            }
            1015 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The star or meteor selection is applied inside a transaction, as the list picks
                // in 1012 are.
                activity.withTransaction { applyStarResult(data, activity) }
            }
            1016 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The eclipse pick is applied inside a transaction.
                activity.withTransaction { applyEclipseSearchResult(data, activity) }
            }
        }
    }

    /**
     * Runs directly or after the read-images permission is granted. It records the URI, then the
     * file path resolved from it.
     */
    private fun storePickedPicture(uri: Uri, activity: MainActivity) {
        val companion = MainActivity.Companion
        companion.sharedUri = uri
        companion.lastPrjFileName = FileUtils.getPathFromUri(activity, uri)
        // Without a lastTitle, the path becomes the app's "pictures" subdirectory plus the
        // document id of the shared URI.
        if (companion.lastTitle == null) {
            companion.lastPrjFileName = FileUtils.getAppSubdir(activity.applicationContext, "pictures").path + File.separator + DocumentsContract.getDocumentId(companion.sharedUri)
        }
        activity.refreshAfterResume()
    }

    /**
     * The non-null assertion sits inside the try, so a null name or a failed read both yield null.
     */
    private fun getMarkerFilePath(activity: MainActivity, filename: String?): String? {
        var location: String?
        try {
            location = FileUtils.readFileFromFolder(activity, "PFT/markers", filename!!, ".mrk")
        } catch (e: Exception) {
            location = null
        }
        return location
    }

    private fun applyMarkerSelection(file: String?, activity: MainActivity, data: String?) {
        MainActivity.markerFileName = file
        activity.importMarkersFromText(data)
    }

    private fun readLightMeterFromImage(activity: MainActivity, uri: Uri?) {
        // Stores -20.0 and shows a warning when the computed value is -20.0. Otherwise it only
        // shows the success toast.
        var light1 = activity.computeEvFromUri(uri, true)
        if (light1 == -20.0) {
            ExposureSettings.ev = -20.0
            val msg = activity.resources.getString(R.string.toast_light_meter_no_attributes)
            ToastHelper.showWarning(activity, msg)
        } else {
            val msg = activity.resources.getString(R.string.toast_light_meter_reflected_success)
            ToastHelper.showToast(activity, msg)
        }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private fun applyEclipseSearchResult(data: Intent, activity: MainActivity) {
        // The branch returns unless the type is Eclipses and EclipseCache.lunarList exists. The
        // index then selects an entry from that list.
        val index = data.getIntExtra("EXTRA_RESULT_INDEX", -1)
        val type = data.getIntExtra("EXTRA_RESULT_TYPE", -1)
        if (type != EphemerisType.Eclipses.ordinal) return

        val results = EclipseCache.lunarList
        if (results == null) return

        val entry = results[index] as Map<*, *>
        val eclipseIndex = entry[ResultKeys.type]
        val isSolar = entry[ResultKeys.flag]
        val date = entry[ResultKeys.date] as Calendar?

        if (eclipseIndex !is Int || isSolar !is Int) return

        // Flag 0 selects the solar index and clears the lunar one, and flag 1 does the reverse.
        // For example, flag 1 with type 4 gives solarIndex -1 and lunarIndex 4. Any other flag
        // leaves both untouched but still redraws.
        if (isSolar == 0) {
            EclipseCache.solarIndex = eclipseIndex
            EclipseCache.lunarIndex = -1
        } else if (isSolar == 1) {
            EclipseCache.solarIndex = -1
            EclipseCache.lunarIndex = eclipseIndex
        }
        val scene = activity.sceneFragment!!
        scene.hidePopups()
        activity.showEclipseOverlay()
        activity.refreshMapLayers()

        // When the entry carries a date, the calendar moves to it through runEphemerisCommand,
        // before the final scene refresh.
        if (date != null) activity.runEphemerisCommand { gotoCalendarDate(date) }

        activity.sceneFragment!!.refreshAll()
    }

    private fun gotoCalendarDate(milli: Calendar) {
        // Only year, zero-based month and day of month are passed. The time of day is not.
        TimeUtils.setDate(milli.get(Calendar.YEAR), milli.get(Calendar.MONTH), milli.get(Calendar.DATE))
    }

    private fun applyStarResult(data: Intent, activity: MainActivity) {
        val index = data.getIntExtra("EXTRA_RESULT_INDEX", -1)
        val type = data.getIntExtra("EXTRA_RESULT_TYPE", -1)

        // For stars, the points come from SelectionState, or are resolved when absent, and are
        // then filtered with SkyFilter before the index is checked.
        if (type == EphemerisType.Stars.ordinal) {
            var points = SelectionState.points
            if (points == null) points = MapController.resolveStars(PlanItApp.appContext)
            val results = SkyFilter.filter(points)
            if (results != null && index >= 0 && index < results.size) {
                val sunAndMoon = SkyObjectCatalog.getBrightStars(PlanItApp.resourceProvider)
                val entry = results[index] as Map<*, *>
                val obj = entry[ResultKeys.`object`] as CelestialObject?
                SelectionState.selectedPoint = obj!!
                // Tide mode stays on only when the new selection is the very object at position 0
                // or 1 of getBrightStars, compared by identity.
                if (SelectionState.tideMode) {
                    val isApproxEquals = SelectionState.selectedPoint === sunAndMoon[0] ||
                            SelectionState.selectedPoint === sunAndMoon[1]
                    SelectionState.tideMode = isApproxEquals
                }
            }
            // Position, angles and refresh run even when the index was out of range, recomputing
            // the current selection for the selected time. The viewfinder takes the selection's
            // elevation as vertical and azimuth as horizontal.
            SelectionState.update(OverlayState.displayPosition, TimeUtils.getSelectedMillis())
            activity.viewfinderVerticalAngle = SelectionState.elevation
            activity.viewfinderHorizontalAngle = SelectionState.azimuth
            activity.sceneFragment!!.refresh()
        } else if (type == EphemerisType.MeteorShower.ordinal) {
            // For meteor showers, an in-range index sets the star and its index in StarStore, then
            // the scene refreshes.
            val results = SkyEventCalculator.meteorShowerSource.objects
            if (index >= 0 && index < results.size) {
                StarStore.setStar(results[index] as CelestialObject)
                StarStore.setIndex(index)
                activity.sceneFragment!!.refresh()
            }
        }
    }

    private fun selectFinderResult(index: Int, result: FinderResult) {
        // The index is stored first, and the entry's time, when present, then becomes the selected
        // time. The callers have already checked the index against filteredResults.
        CelestialEventTracker.lastIndex = index
        val results = result.filteredResults
        val entry = results!![index] as Map<*, *>
        val milli = entry[ResultKeys.time] as Long?
        if (milli != null) TimeUtils.setTimeMillis(milli, false)
    }

    private fun selectSequenceResult(index: Int) {
        // The same pattern applies here, with TrackCursor holding the index and the list.
        TrackCursor.index = index
        val results = TrackCursor.results
        val entry = results!![index] as Map<*, *>
        val milli = entry[ResultKeys.time] as Long?
        if (milli != null) TimeUtils.setTimeMillis(milli, false)
    }

    private fun selectMilkyWaySeekerResult(index: Int, result: MilkyWaySeekerResult) {
        // The index goes into SkyDataCache.status, and the time comes from the unfiltered entries.
        SkyDataCache.status = index
        val results = result.entries
        val entry = results!![index] as Map<*, *>
        val milli = entry[ResultKeys.time] as Long?
        if (milli != null) TimeUtils.setTimeMillis(milli, false)
    }

    private fun selectTideSearchResult(index: Int, result: TideSearchResult) {
        // The index goes into EphemerisCache.selectedIndex, and the time comes from the tide
        // entries.
        EphemerisCache.selectedIndex = index
        val results = result.entries
        val entry = results!![index] as Map<*, *>
        val milli = entry[ResultKeys.time] as Long?
        if (milli != null) TimeUtils.setTimeMillis(milli, false)
    }
}
