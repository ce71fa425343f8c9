/*
 * Holds the landmark and camera-location state shared by the map scene: the selected landmark, the
 * camera locations near it with a cursor, landmarks gathered for the visible map region, and
 * lazily loaded favorite and finished-plan records. Selecting a landmark runs a marker refresh and
 * launches refreshForLandmark, which clears the list, gathers locations through getLocationsNear
 * on the IO dispatcher and publishes them on Main only if no newer refresh has started.
 * getVisibleLandmarks returns the last region list at once and, when the region changed, launches
 * a tile-based reload that merges tracker tiles, database landmarks and repository landmarks. The
 * two parse functions turn Parse objects into Landmark and CameraLocation entities. State is plain
 * mutable fields written from Main and IO coroutines; landmarkCache is the only concurrent map.
 */
package app.ephemeris2

import android.graphics.Point
import androidx.lifecycle.lifecycleScope
import app.astro.ResultKeys
import app.datetime.ToastHelper
import app.dof.GeoMath
import app.landmark2.LandmarkPointCache
import app.landmark2.LandmarkRepository
import app.landmark2.ParseUtils
import app.landmark2.SkyObject
import app.ephemeris2.MapController
import app.overlay.CaptureMode
import app.overlay.OverlayState
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseUser
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import geo.LatLng2
import geo.VisibleRegion2
import java.util.concurrent.ConcurrentHashMap

object LandmarkCache {
    /**
     * Locations for the selected landmark, as published by refreshForLandmark; null while a
     * refresh is running or when no landmark is selected.
     */
    var cameraLocations: List<CameraLocation>? = null
    /**
     * True from the start of a refresh with a non-null landmark until its result is published on
     * Main.
     */
    var loadingLocations: Boolean = false
    /**
     * Incremented by each refreshForLandmark call; a refresh publishes only if the value it
     * captured still matches, so a slow earlier refresh cannot overwrite a later one.
     */
    private var refreshGeneration: Int = 0
    /**
     * Cursor into cameraLocations, -1 meaning none; refreshForLandmark resets it and
     * getListedCameraLocation bounds-checks it before use.
     */
    var cameraLocationIndex: Int = -1

    /**
     * Index into currentGroup.visibleLandmarks, -1 meaning none; it counts toward isDataReady only
     * together with a non-null currentGroup.
     */
    var landmarkIndex: Int = -1
    /**
     * Cleared when the last region fetch met a tile that was still pending, so getVisibleLandmarks
     * stops reusing the cached list and launches another load on its next call.
     */
    private var regionLandmarksEnabled: Boolean = true
    var currentGroup: LandmarkResult? = null
    /**
     * When non-null, isDataReady is true even with no group entry selected, which freezes the
     * region list.
     */
    var landmarkFilter: EventComputeTask? = null
    /**
     * Written only through selectLandmark, which also starts the marker and location refreshes.
     */
    @JvmStatic
    var selectedLandmark: Landmark? = null
        private set
    var nearbyLandmarks: List<Landmark>? = null
    var secondaryList: List<CameraLocation>? = null

    /**
     * Null means not yet queried; getFavorites fills it on first use and reloadFavorites replaces
     * it in the background.
     */
    private var favorites: List<ParseObject>? = null
    /**
     * Null means not yet queried; clearSucceeded resets it so the next getSucceeded call queries
     * again.
     */
    private var succeeded: List<ParseObject>? = null

    /**
     * Flags from favorite lookups keyed by object id; landmark and location ids share this one
     * map.
     */
    private val sidResults = HashMap<String, Boolean>()

    val visibleRegionTracker: LandmarkPointCache = LandmarkPointCache()
    /**
     * Per-landmark repository results only; database and near-query results are appended on every
     * getLocationsNear call and never stored here.
     */
    val landmarkCache: MutableMap<Landmark, List<CameraLocation>> = ConcurrentHashMap()

    /**
     * Last complete landmark list for visibleRegionKey; kept until a fetch in which every tile has
     * loaded.
     */
    private var regionLandmarks: List<Landmark>? = null
    private var visibleRegionKey: VisibleRegion2? = null

    @JvmStatic
    fun ensureInitialized() {
    }

    @JvmStatic
    fun clearSucceeded() {
        succeeded = null
    }

    @JvmStatic
    fun selectLandmark(landmark: Landmark?) {
        selectedLandmark = landmark
        MainActivity.activity.runMarkerCommand {
            refreshSelectedLandmark()
        }
        MainActivity.activity.lifecycleScope.launch {
            refreshForLandmark(selectedLandmark)
        }
    }

    @JvmStatic
    fun clearRegionLandmarks() {
        regionLandmarks = null
    }

    /**
     * Never waits: after a region change it returns the previous list, or null before any load,
     * and the launched load updates regionLandmarks later.
     */
    @JvmStatic
    fun getVisibleLandmarks(): List<Landmark>? {
        // In landmark view with a group entry or a filter active, the list stays frozen and no
        // reload starts.
        if (isDataReady()) {
            return regionLandmarks
        }
        val visibleRegion = MainActivity.mapView!!.visibleRegion ?: return regionLandmarks
        // The cached list is reused only for the same region and only if the last fetch found no
        // pending tile.
        if (visibleRegionKey == visibleRegion && regionLandmarks != null && regionLandmarksEnabled) {
            return regionLandmarks
        }
        MainActivity.activity.lifecycleScope.launch {
            loadRegionLandmarks(visibleRegion)
        }
        return regionLandmarks
    }

    fun getPreferredCoordinate(): LatLng2? {
        // The override position wins only when the activity judges it valid; otherwise the default
        // position is returned.
        return if (MainActivity.activity.isValidPosition(OverlayState.getOverridePosition())) {
            OverlayState.getOverridePosition()
        } else {
            OverlayState.getDefaultPosition()
        }
    }

    private suspend fun loadRegionLandmarks(visibleRegion: VisibleRegion2?) {
        visibleRegion?.let {
            fetchRegionLandmarks(it)
        }
    }

    private suspend fun fetchRegionLandmarks(visibleRegion: VisibleRegion2) {
        withContext(Dispatchers.IO) {
            // Tiles are fetched again here so the containment checks below use the same tile set
            // as the tracker lookups.
            val tiles = MapHelper.getTilesInBounds(visibleRegion, false)
            val landmarks = ArrayList<Landmark>()
            // Reset for this pass; any pending tile below turns it off and the whole result is
            // then discarded.
            regionLandmarksEnabled = true
            for (tile in tiles) {
                val cached = visibleRegionTracker.getCached(Point(tile.x, tile.y))
                if (cached != null) {
                    // the placeholder list marks a tile that is not loaded yet
                    if (cached === visibleRegionTracker.pendingList) {
                        regionLandmarksEnabled = false
                    } else {
                        landmarks.addAll(cached as List<Landmark>)
                    }
                }
            }
            // Publishes only when every tile had loaded; otherwise the old list stays and the next
            // getVisibleLandmarks call retries.
            if (regionLandmarksEnabled) {
                // Order decides which duplicate survives: tracker tiles first, then database
                // landmarks, then repository landmarks, compared by Landmark equality.
                val seen = HashSet<Landmark>()
                seen.addAll(landmarks)
                val recent = PhotoDatabase.allLandmarks
                for (landmark in recent) {
                    val coordinate = landmark.position
                    if (containsPointIn(tiles, coordinate.latitude, coordinate.longitude) && !seen.contains(
                            landmark
                        )
                    ) {
                        landmarks.add(landmark)
                        seen.add(landmark)
                    }
                }
                val loaded = LandmarkRepository.loadLandmarks(false, false)
                for (landmark in loaded) {
                    val coordinate = landmark.position
                    if (containsPointIn(
                            tiles,
                            coordinate.latitude,
                            coordinate.longitude
                        ) && !seen.contains(landmark)
                    ) {
                        landmarks.add(landmark)
                        seen.add(landmark)
                    }
                }
                // Shared fields and views are written on Main so UI readers see a consistent list
                // and key.
                withContext(Dispatchers.Main) {
                    regionLandmarks = landmarks
                    visibleRegionKey = visibleRegion
                    // Panels refresh only in landmark view mode, and the redraw is skipped while
                    // the map is moving.
                    if (MapController.viewMode.ordinal == EphemerisType.Landmark.ordinal) {
                        MainActivity.activity.sceneFragment!!.landmarkPanel.refresh()
                        MainActivity.activity.sceneFragment!!.overlay.refresh()
                        if (!MainActivity.isMapMoving()) {
                            MainActivity.activity.sceneFragment!!.overlay.redraw()
                        }
                    }
                }
            }
        }
    }

    /**
     * True only in landmark view mode, with a region list already loaded, and with either a group
     * entry selected or a filter set.
     */
    private fun isDataReady(): Boolean {
        return MapController.viewMode.ordinal == EphemerisType.Landmark.ordinal && regionLandmarks != null && ((currentGroup != null && landmarkIndex != -1) || landmarkFilter != null)
    }

    /**
     * Treats each tile as a one-degree cell where x is the floored latitude and y the floored
     * longitude; for example 35.7, 139.2 matches tile (35, 139), while latitude -0.5 floors to -1,
     * not 0.
     */
    private fun containsPointIn(tiles: List<Point>, latitude: Double, longitude: Double): Boolean {
        for (tile in tiles) {
            if (tile.x == Math.floor(latitude).toInt() && tile.y == Math.floor(longitude).toInt()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getCurrentCameraLocation(): CameraLocation? {
        if (currentGroup != null && currentGroup!!.visibleLandmarks != null) {
            // Entries of visibleLandmarks are maps; getOrNull returns null for -1 or an index past
            // the end, so no exception is thrown here.
            val location = currentGroup!!.visibleLandmarks!!.getOrNull(landmarkIndex) as Map<*, *>?
            if (location != null) {
                return location.get(ResultKeys.cameraLocationKey) as CameraLocation
            }
        }
        return null
    }

    @JvmStatic
    fun getGroupLandmark(): Landmark? {
        if (landmarkIndex != -1 && currentGroup != null && currentGroup!!.visibleLandmarks != null) {
            // Unlike getCurrentCameraLocation this uses get, so an index past the end of the list
            // throws; only -1 is guarded.
            val location = currentGroup!!.visibleLandmarks!!.get(landmarkIndex) as Map<*, *>
            return location.get(ResultKeys.landmarkKey) as Landmark
        }
        return null
    }

    /**
     * Blocking lookups, called on IO from refreshForLandmark. On a cache miss it gathers
     * repository locations for the landmark and for a visible landmark at the same position key,
     * then caches that set; it always appends database and near-query locations, removes
     * duplicates and sorts by location id.
     */
    fun getLocationsNear(landmark: Landmark): List<CameraLocation> {
        val merged: ArrayList<CameraLocation>
        val cache = landmarkCache.get(landmark)
        if (cache != null) {
            merged = ArrayList()
            merged.addAll(cache)
        } else {
            merged = ArrayList()
            if (landmark.parseObject != null) {
                merged.addAll(LandmarkRepository.findCameraLocationsFor(landmark))
            }

            val visibleLandmarks = getVisibleLandmarks()
            if (visibleLandmarks != null && !visibleLandmarks.isEmpty()) {
                val matched = findMatchingLandmark(visibleLandmarks, landmark)
                if (matched?.parseObject != null) {
                    merged.addAll(LandmarkRepository.findCameraLocationsFor(matched))
                }
            }

            // A copy is stored, so the additions below never leak into the cache.
            landmarkCache.put(landmark, ArrayList(merged))
        }

        val localList = PhotoDatabase.findCameraLocationsForLandmark(landmark)
        if (!localList.isEmpty()) {
            merged.addAll(localList)
        }

        val remoteList = LandmarkRepository.findCameraLocationsNear(landmark)
        if (!remoteList.isEmpty()) {
            merged.addAll(remoteList)
        }

        // Keeps the first occurrence of each location, so cached repository entries win over later
        // database or near-query duplicates.
        val unique = dedupeLocations(merged)
        if (unique.size > 1) {
            // descending order
            unique.sortWith(
                Comparator { o1: CameraLocation, o2: CameraLocation ->
                    compareValues(
                        LandmarkSearchState.Companion.getLocationId(o2),
                        LandmarkSearchState.Companion.getLocationId(o1)
                    )
                })
        }

        // The rank check comes after all the lookups, so the cache is still filled even when an
        // empty list is returned.
        return if (ParseUtils.getUserRank() < 0) emptyList() else unique
    }

    /**
     * The callback stores the flag and refreshes the overlay; a null flag is ignored, and a
     * landmark without sid sends no query.
     */
    fun subscribeLandmarkFlag(landmark: Landmark) {
        val name: String? = landmark.sid
        if (name != null) {
            LandmarkRepository.findFavoriteByKey(
                name,
                "landmark"
            ) { flag: Boolean? ->
                onSidFlagUpdated(
                    name,
                    flag
                )
            }
        }
    }

    fun subscribeLocationFlag(location: CameraLocation) {
        val locationId: String? = location.sid
        if (locationId != null) {
            LandmarkRepository.findFavoriteByKey(
                locationId,
                "location"
            ) { flag: Boolean? ->
                onLocationFlagUpdated(
                    locationId,
                    flag
                )
            }
        }
    }

    fun putSidFlag(sid: String, flag: Boolean) {
        sidResults.put(sid, flag)
    }

    /**
     * The first call can run the favorites query synchronously on the calling thread.
     */
    @JvmStatic
    fun isFavoriteLandmark(landmark: Landmark): Boolean {
        val columns = getFavorites()
        for (obj in columns) {
            if (obj.getBoolean("fav") && landmark.sid == obj.getString("landmark")) {
                return true
            }
        }
        return false
    }

    fun getSidFlag(sid: String): Boolean? {
        return sidResults.get(sid)
    }

    /**
     * Finished plans are matched on the landmarkId column, whereas favorites use the landmark
     * column; a null query result gives false.
     */
    @JvmStatic
    fun hasSucceededLandmark(landmark: Landmark): Boolean {
        val columns = getSucceeded()
        if (columns != null) {
            for (obj in columns) {
                if (obj.getBoolean("succeed") && landmark.sid == obj.getString("landmarkId")) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun hasSucceededLandmarkForTarget(landmark: Landmark, target: SkyObject): Boolean {
        val columns = getSucceeded()
        if (columns != null) {
            for (column in columns) {
                if (column.getBoolean("succeed") && landmark.sid == column.getString("landmarkId") && target.ordinal == column.getInt(
                        "target"
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isFavoriteLocation(location: CameraLocation): Boolean {
        val columns = getFavorites()
        for (obj in columns) {
            if (obj.getBoolean("fav") && location.sid == obj.getString("location")) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isVisibleRegionTracked(): Boolean {
        val visibleRegion = MainActivity.mapView!!.visibleRegion
        return visibleRegion != null && visibleRegionTracker.hasPending(visibleRegion)
    }

    @JvmStatic
    fun shouldFetchRegion(): Boolean {
        if (isDataReady()) {
            return false
        }
        val visibleRegion = MainActivity.mapView!!.visibleRegion
        return visibleRegion != null && visibleRegionTracker.hasUncached(visibleRegion)
    }

    fun loadVisibleRegion(callback: (Any?) -> Unit) {
        // With no map view or no visible region nothing is requested and the callback is never
        // called.
        val visibleRegion = MainActivity.mapView?.visibleRegion
        visibleRegion?.let {
            visibleRegionTracker.requestRegion(it, callback)
        }
    }

    private fun onSidFlagUpdated(sid: String, flag: Boolean?) {
        // Null flags are dropped, so a failed lookup leaves any earlier flag for that id in place.
        flag?.let {
            putSidFlag(sid, it)
            MainActivity.activity.sceneFragment!!.overlay.refresh()
        }
    }

    private fun onLocationFlagUpdated(locationId: String, flag: Boolean?) {
        flag?.let {
            putSidFlag(locationId, it)
            MainActivity.activity.sceneFragment!!.overlay.refresh()
        }
    }

    fun clearCurrentGroup() {
        currentGroup = null
    }

    /**
     * Until the query finishes, readers still see the previous list, or load it synchronously
     * through getFavorites if it was never loaded.
     */
    fun reloadFavorites() {
        MainActivity.activity.lifecycleScope.launch(Dispatchers.IO) {
            favorites = LandmarkRepository.queryFavorites()
        }
    }

    private fun getFavorites(): List<ParseObject> {
        if (favorites == null) {
            favorites = LandmarkRepository.queryFavorites()
        }
        // The non-null assertion relies on the query not returning null.
        return favorites!!
    }

    /**
     * May return null when the query does; the next call then queries again.
     */
    private fun getSucceeded(): List<ParseObject>? {
        if (succeeded == null) {
            succeeded = LandmarkRepository.queryFinishedPlans()
        }
        return succeeded
    }

    fun removeFromCache(landmark: Landmark) {
        landmarkCache.remove(landmark)
    }

    /**
     * Matches by the key of the position rather than by identity, and only candidates backed by a
     * Parse object qualify; the first match wins.
     */
    private fun findMatchingLandmark(landmarks: List<Landmark>, landmark: Landmark): Landmark? {
        for (candidate in landmarks) {
            if (candidate.parseObject != null && LatLng2.toKey(candidate.position) == LatLng2.toKey(
                    landmark.position
                )
            ) {
                return candidate
            }
        }
        return null
    }

    private fun dedupeLocations(locations: ArrayList<CameraLocation>): ArrayList<CameraLocation> {
        val unique = HashSet<CameraLocation>()
        val deduped = ArrayList<CameraLocation>()
        for (location in locations) {
            if (unique.add(location)) {
                deduped.add(location)
            }
        }
        return deduped
    }

    /**
     * Height and elevation are divided by 1000 before use, so a height of 634 becomes 0.634;
     * elevation is passed on only when it is not NaN.
     */
    private fun refreshSelectedLandmark() {
        selectedLandmark?.let {
            OverlayState.setTargetHeight(it.height.toDouble() / 1000.0)
            if (!it.elevation.isNaN()) {
                ElevationManager.getInstance()
                    .updateElevation(it.position, it.elevation / 1000.0)
            }
            MainActivity.activity.updateLocation(it.position)
            if (OverlayState.isCameraLocked()) {
                val cameraPosition = OverlayState.getScenePosition()
                // The geodesic distance is multiplied by 1000; if the locked camera is more than
                // 2.0E8 of those units from the scene position, selection is cleared and capture
                // returns to Marker mode.
                val cameraMeter = GeoMath.geodesicDistance(
                    cameraPosition,
                    OverlayState.getCameraPosition()
                ) * 1000.0
                if (cameraMeter > 2.0E8) {
                    MainActivity.activity.mapController!!.clearSelection()
                    MainActivity.activity.mapController!!.setCaptureMode(CaptureMode.Marker)
                }
            }
        }
    }

    /**
     * Copies the Parse fields into a new CameraLocation; fetchIfNeeded on the submitter and, with
     * fetchLandmark, on the landmark can block on the network, so this belongs off the main
     * thread.
     */
    fun parseCameraLocation(parseObject: ParseObject, fetchLandmark: Boolean = false): CameraLocation {
        val location = CameraLocation()
        val point = parseObject.getParseGeoPoint("location")
        if (point != null) {
            location.latitude = point.getLatitude()
            location.longitude = point.getLongitude()
        }
        location.adjustedLat = parseObject.getDouble("adjusted_lat")
        location.adjustedLng = parseObject.getDouble("adjusted_lng")
        location.name = parseObject.getString("name")
        // When name is absent, the first key of alternative_names is used; if both are absent the
        // name stays null.
        if (location.name == null) {
            val names = parseObject.getString("alternative_names")
            if (names != null) {
                location.name = StringUtils.firstKey(names)
            }
        }
        location.height = parseObject.getDouble("height")
        // Elevation is set only when present, so the entity's default stays otherwise.
        if (parseObject.has("elevation")) {
            location.elevation = parseObject.getDouble("elevation")
        }
        location.popularity = parseObject.getInt("adjusted_popularity")
        location.favorite = parseObject.getInt("favorite")
        location.active = parseObject.getBoolean("active")
        location.description = parseObject.getString("description")
        val polygon = parseObject.getParsePolygon("region")
        if (polygon != null) {
            // The polygon is flattened to latitude, longitude pairs and joined with semicolons.
            location.region = StringUtils.joinDoubles(
                toCoordinateArray(polygon.getCoordinates()),
                ";"
            )
        }
        val user = parseObject.getParseUser("submitter")
        if (user != null) {
            user.fetchIfNeeded()
            location.submitterName = user.getUsername()
            location.submitter = user
        }
        if (fetchLandmark) {
            val landmarkObj = parseObject.getParseObject("landmark")
            if (landmarkObj != null) {
                landmarkObj.fetchIfNeeded<ParseObject>()
                val landmark = parseLandmark(landmarkObj)
                location.landmark = landmark
                location.landmarkLatitude = landmark.position.latitude
                location.landmarkLongitude = landmark.position.longitude
            }
        }
        if (parseObject.getUpdatedAt() != null) {
            location.updatedAt = parseObject.getUpdatedAt().getTime()
        }
        if (parseObject.getCreatedAt() != null) {
            location.createdAt = parseObject.getCreatedAt().getTime()
        }
        location.sid = parseObject.getObjectId()
        location.parseObject = parseObject
        return location
    }

    /**
     * Mirrors parseCameraLocation for landmarks and can block the same way; for admins the default
     * object is also fetched.
     */
    fun parseLandmark(parseObject: ParseObject): Landmark {
        val landmark = Landmark()
        val point = parseObject.getParseGeoPoint("location")
        if (point != null) {
            landmark.latitude = point.getLatitude()
            landmark.longitude = point.getLongitude()
        }
        landmark.adjustedLat = parseObject.getDouble("adjusted_lat")
        landmark.adjustedLng = parseObject.getDouble("adjusted_lng")
        landmark.name = parseObject.getString("name")
        if (landmark.name == null) {
            val names = parseObject.getString("alternative_names")
            if (names != null) {
                landmark.name = StringUtils.firstKey(names)
            }
        }
        landmark.notes = parseObject.getString("notes")
        landmark.description = parseObject.getString("description")
        landmark.height = parseObject.getDouble("height")
        if (parseObject.has("elevation")) {
            landmark.elevation = parseObject.getDouble("elevation")
        }
        landmark.popularity = parseObject.getInt("adjusted_popularity")
        landmark.favorite = parseObject.getInt("favorite")
        if (ParseUtils.isAdmin()) {
            landmark.defaultObject = parseObject.getParseObject("default")
            if (landmark.defaultObject is ParseObject) {
                (landmark.defaultObject as ParseObject).fetch<ParseObject>()
            }
        }
        landmark.active = parseObject.getBoolean("active")
        val user = parseObject.getParseUser("submitter")
        if (user != null) {
            user.fetchIfNeeded()
            landmark.submitterName = user.getUsername()
            landmark.submitter = user
        }
        if (parseObject.getUpdatedAt() != null) {
            landmark.updatedAt = parseObject.getUpdatedAt().getTime()
        }
        if (parseObject.getCreatedAt() != null) {
            landmark.createdAt = parseObject.getCreatedAt().getTime()
        }
        landmark.sid = parseObject.getObjectId()
        landmark.parseObject = parseObject
        return landmark
    }

    /**
     * Interleaves coordinates; two points give latitude0, longitude0, latitude1, longitude1, and
     * an empty list gives an empty array.
     */
    private fun toCoordinateArray(points: List<ParseGeoPoint>): DoubleArray {
        val coordinates = DoubleArray(points.size * 2)
        for (index in points.indices) {
            val point = points.get(index)
            coordinates[index * 2] = point.getLatitude()
            coordinates[index * 2 + 1] = point.getLongitude()
        }
        return coordinates
    }

    suspend fun refreshForLandmark(landmark: Landmark?) {
        // Captured before clearing so the same location can be reselected by position in the new
        // list.
        val previous = getListedCameraLocation()
        // The list is cleared and marked as loading when a landmark is given, and the overlay is
        // refreshed before the IO work, so the old locations are not shown for the new landmark.
        val generation = ++refreshGeneration
        cameraLocations = null
        cameraLocationIndex = -1
        // A null landmark leaves the list empty with loading off, and the IO block below does
        // nothing.
        loadingLocations = landmark != null
        MainActivity.activity.sceneFragment!!.overlay.refresh()
        MainActivity.mapView!!.visibleRegion

        withContext(Dispatchers.IO) {
            landmark?.let {
                // Dropping the cache entry forces fresh repository lookups for this landmark.
                removeFromCache(it)
                val found = getLocationsNear(it)
                withContext(Dispatchers.Main) {
                    // A newer refresh has started since this one began, so this result is
                    // discarded.
                    if (generation != refreshGeneration) return@withContext
                    cameraLocations = found
                    if (previous != null) {
                        val locations = cameraLocations
                        if (locations != null && !locations.isEmpty()) {
                            // indexOfFirst gives -1 when the previous position is not in the new
                            // list, which leaves nothing selected.
                            cameraLocationIndex = locations.indexOfFirst { location ->
                                location.position == previous.position
                            }
                        }
                    }
                    loadingLocations = false
                    MainActivity.activity.sceneFragment!!.overlay.refresh()
                    val user = ParseUtils.getCachedUser()
                    if (user != null && user.getUsername() != null) {
                        // The rank is reloaded before the check, and a negative rank shows a
                        // message naming the user.
                        ParseUtils.loadUserRank(true)
                        if (ParseUtils.getUserRank() < 0) {
                            val message = MainActivity.activity.getString(
                                StringResourceIds.message_apply_camera_locations
                            )
                            ToastHelper.showToast(
                                MainActivity.activity,
                                StringFormatter.format(message, user.getUsername())
                            )
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getListedCameraLocation(): CameraLocation? {
        // Returns the entry at the cursor only when the list is non-empty and the cursor is within
        // range; otherwise null.
        if (cameraLocations != null && !cameraLocations!!.isEmpty() && cameraLocationIndex >= 0 && cameraLocationIndex < cameraLocations!!.size) {
            return cameraLocations!!.getOrNull(cameraLocationIndex)
        }
        return null
    }
}
