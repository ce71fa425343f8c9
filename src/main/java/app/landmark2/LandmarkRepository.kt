/*
 * Keeps user-submitted landmarks and camera locations on a Parse backend, deciding for each
 * submission whether to create a new object or fold it into a nearby existing one. It also builds
 * local landmark and camera suggestions by clustering the user's stored plans. Submissions go
 * through saveLandmark or saveCameraLocation, which first search by radius and then by an
 * adjusted_lat/adjusted_lng box. Every object they touch passes through incrementFavorite and
 * updatePopularity, so adjusted_popularity always ends up as popularity × popularity_ratio +
 * favorite. The isLandmarker flag decides throughout whether an edit is applied directly (name,
 * active, height) or only recorded as a request (alternative_names counts, deactivate_requests).
 * Many methods call the blocking find()/save(), while the rename, activation, favorite and finish
 * paths save in the background and report through callbacks.
 */
package app.landmark2

import android.util.Log
import calendar.StringFormatter
import cluster.HotspotItem
import clustering.ClusterIndex
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParsePolygon
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import com.solriza.photo.entity.MarkerEntityInfo
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import app.datetime.Logger
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.MapController
import geo.LatLng2
import java.util.Calendar
import app.minezo.PositionedItem
import app.dof.BoundaryChecker as RegionChecker
import app.sync.PhotoDatabase

/**
 * Process-wide singleton. Its only state is the loadLandmarks memo and the two popularity
 * thresholds, which every caller shares.
 */
object LandmarkRepository {

    /**
     * Memo for loadLandmarks. Null or an empty list both count as missing, so an empty result is
     * recomputed on every call. Only clearCache resets it.
     */
    private var cachedLandmarks: List<Landmark>? = null

    /**
     * Landmarkers flip the active flag directly. Other users only move a deactivate_requests
     * counter: deactivating adds one and reactivating subtracts one, so a request and its
     * withdrawal cancel out. The save runs in the background, and notifyActivationMessage turns
     * its outcome into a message for the callback.
     */
    private fun updateActiveState(
        obj: ParseObject,
        active: Boolean,
        className: String,
        callback: (String) -> Unit
    ) {
        if (isLandmarker()) {
            obj.put("active", active)
        } else {
            // getInt yields 0 when the field is absent. For example, a stored count of 2 becomes 3
            // for active=false and 1 for active=true.
            var changeRequests = obj.getInt("deactivate_requests")
            changeRequests += if (active) -1 else 1
            obj.put("deactivate_requests", changeRequests)
        }
        obj.saveInBackground(SaveCallback { e -> notifyActivationMessage(callback, active, className, e) })
    }

    /**
     * Shared gate for both clustering paths. A plan needs all three flags set, and the
     * MapHelper.distanceMeters result between plan.w() and plan.e1() must be below 300000000.
     */
    private fun isPlanEligible(plan: Plan): Boolean {
        return plan.isVisible
                && plan.hasTarget
                && plan.isEnabled
                && MapHelper.distanceMeters(plan.w(), plan.e1()) < 300000000
    }

    /**
     * On success it picks the activated text whenever active is true. Otherwise landmarkers get
     * the plain deactivated text and everyone else gets the pending-approval text. The string is
     * formatted with a count of exactly one object. A className other than Landmark or
     * CameraLocation produces no callback on success. On failure the whole stack trace is passed
     * as the message.
     */
    private fun notifyActivationMessage(callback: (String) -> Unit, active: Boolean, className: String, e: ParseException?) {
        if (e == null) {
            val app = PlanItApp.appContext
            val messageId = when {
                active -> StringResourceIds.toast_activated
                isLandmarker() -> StringResourceIds.toast_deactivated
                else -> StringResourceIds.toast_deactivated_pending_approval
            }
            val str = app.getString(messageId)

            if (className == "Landmark") {
                callback(StringFormatter.format(str, MapController.formatLandmarkCount(app, 1)))
            } else if (className == "CameraLocation") {
                callback(StringFormatter.format(str, MapController.formatCameraLocationCount(app, 1)))
            }
        } else {
            val errMsg = Log.getStackTraceString(e)
            callback(errMsg)
        }
    }

    /**
     * The cast requires the entity to already carry a ParseObject; any other value throws
     * ClassCastException before anything is saved.
     */
    fun setLandmarkActive(landmark: Landmark, active: Boolean, callback: (String) -> Unit) {
        updateActiveState(landmark.parseObject as ParseObject, active, "Landmark", callback)
    }

    /**
     * Same path as setLandmarkActive. The class name only selects which count wording the result
     * message uses.
     */
    fun setCameraLocationActive(location: CameraLocation, active: Boolean, callback: (String) -> Unit) {
        updateActiveState(location.parseObject as ParseObject, active, "CameraLocation", callback)
    }

    /**
     * Reports true exactly when the background save returned no exception.
     */
    private fun notifyDeleteSuccess(callback: (Boolean) -> Unit, e: ParseException?) {
        callback(e == null)
    }

    // ------------------------------------------------------------------ //
    //  SaveManyCallback 批量 重命名 保存 后 回调通知
    // ------------------------------------------------------------------ //

    private fun notifySavedCount(callback: (String) -> Unit, className: String, list: List<ParseObject>, e: ParseException?) {
        // Called once per batch save. The count in the success message is the size of the whole
        // list, so renaming three camera locations formats the text with
        // formatCameraLocationCount(app, 3). Landmarkers get the renamed wording and others get
        // the pending-approval wording.
        if (e != null) {
            val errMsg = Log.getStackTraceString(e)
            callback(errMsg)
        } else {
            val app = PlanItApp.appContext
            val messageId = if (isLandmarker()) {
                StringResourceIds.toast_renamed
            } else {
                StringResourceIds.toast_renamed_pending_approval
            }
            val str = app.getString(messageId)

            if (className == "Landmark") {
                callback(StringFormatter.format(str, MapController.formatLandmarkCount(app, list.size)))
            } else if (className == "CameraLocation") {
                callback(StringFormatter.format(str, MapController.formatCameraLocationCount(app, list.size)))
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  SaveCallback 保存 后 回调 统一通知
    // ------------------------------------------------------------------ //

    private fun notifySaveSuccess(callback: (Boolean) -> Unit, e: ParseException?) {
        // Maps the save outcome to a boolean: a null exception means true.
        callback(e == null)
    }

    // ------------------------------------------------------------------ //
    //  ParseException 显示错误信息
    // ------------------------------------------------------------------ //

    private fun notifyErrorMessage(callback: (String?) -> Unit, e: ParseException?) {
        // Callers receive null on success and the exception's localized message on failure, so
        // null is the success signal.
        val errMsg = e?.localizedMessage
        callback(errMsg)
    }

    // ------------------------------------------------------------------ //
    //  FindCallback<ParseObject> 是否是最爱 回调通知
    // ------------------------------------------------------------------ //

    private fun notifyFavoriteState(callback: (Boolean) -> Unit, objects: List<ParseObject>?, e: ParseException?) {
        // Only the first matching Favorite row is consulted. A query error and an empty result
        // both report false.
        if (e == null && objects != null && objects.isNotEmpty()) {
            callback(objects[0].getBoolean("fav"))
        } else {
            callback(false)
        }
    }

    // ------------------------------------------------------------------ //
    //  查询 最爱
    // ------------------------------------------------------------------ //

    fun checkFavorite(id: String?, key: String?, callback: (Boolean) -> Unit) {
        // Without a cached user nothing is queried and the callback never fires. key!! throws when
        // key is null. The result goes to toggleFavorite, so this call changes the stored favorite
        // state rather than only reading it.
        val user = ParseUtils.cachedUser
        if (user != null) {
            val query = ParseQuery<ParseObject>("Favorite")
                .whereEqualTo("submitter", user)
            query.whereEqualTo(key!!, id)
                .findInBackground(FindCallback<ParseObject> { objects, e ->
                    toggleFavorite(user, key, id, callback, objects, e)
                })
        }
    }

    /**
     * Blocking call. It returns null when nobody is signed in, otherwise at most 1000 of the
     * user's Favorite rows, carrying only the fav, landmark and location fields.
     */
    fun queryFavorites(): List<ParseObject>? {
        val user = ParseUtils.cachedUser
        if (user != null) {
            val keys = listOf(
                "fav",
                "landmark",
                "location"
            )
            val query = ParseQuery.getQuery<ParseObject>("Favorite")
                .whereEqualTo("submitter", user)
                .selectKeys(keys)
            ParseUtils.applyNetworkCachePolicy(query)
            query.setLimit(1000)
            return query.find()
        }
        return null
    }

    // ------------------------------------------------------------------ //
    //  最爱 计数 与 人气
    // ------------------------------------------------------------------ //

    private fun incrementFavorite(obj: ParseObject) {
        // Landmarkers lift favorite just enough to reach the class floor in applyPopularityFloor.
        // Everyone else adds a single favorite. Both branches end by recomputing
        // adjusted_popularity.
        if (isLandmarker()) {
            applyPopularityFloor(obj)
        } else {
            val favorites = obj.getInt("favorite")
            obj.put("favorite", favorites + 1)
            updatePopularity(obj)
        }
    }

    /**
     * The floor is 20 for Landmark and 10 for any other class. It uses the stored
     * adjusted_popularity from before the recompute, which is 0 on a new object. Example: a
     * Landmark at adjusted 12 with favorite 5 gets favorite 13. If adjusted is already at or above
     * the floor, favorite stays the same and only the recompute runs.
     */
    private fun applyPopularityFloor(obj: ParseObject?) {
        obj ?: return
        val threshold = if (obj.className == "Landmark") 20 else 10
        val adjustedPopularity = obj.getInt("adjusted_popularity")
        val favorites = obj.getInt("favorite")
        if (adjustedPopularity < threshold) {
            obj.put("favorite", favorites + (threshold - adjustedPopularity))
        }
        updatePopularity(obj)
    }

    // ------------------------------------------------------------------ //
    //  创建 相机 到 地标
    // ------------------------------------------------------------------ //

    private fun createCameraLocationObject(location: CameraLocation, landmark: ParseObject): ParseObject {
        // Builds an unsaved object; the caller is responsible for saving it.
        val obj = ParseObject("CameraLocation")
        obj.put("landmark", landmark)
        if (location.name != null) {
            obj.put("name", location.name!!)
        }

        obj.put("popularity", 0)
        // favorite starts at 1 before incrementFavorite runs. For a new spot with popularity 0, a
        // regular user ends at favorite 2 and adjusted 2. A landmarker ends at favorite 1 + (10 −
        // 0) = 11 and adjusted 11.
        obj.put("favorite", 1)
        obj.put("height", location.height)
        if (!java.lang.Double.isNaN(location.elevation)) {
            obj.put("elevation", location.elevation)
        }
        val corners = arrayOfNulls<ParseGeoPoint>(4)
        val loc = location.location
        // location must be stored before incrementFavorite, because updatePopularity reads it to
        // choose popularity_ratio. If the order were swapped, a new object would always get ratio
        // 3.
        obj.put("location", toGeoPoint(loc))
        incrementFavorite(obj)
        // Copies the computed score back so the caller's entity shows the same value the server
        // will store.
        location.popularity = obj.getInt("adjusted_popularity")
        // The corners are ±0.0001 degrees around the point. For (10.0, 20.0) they are (10.0001,
        // 19.9999), (9.9999, 19.9999), (9.9999, 20.0001) and (10.0001, 20.0001), each rounded by
        // toGeoPoint.
        corners[0] = toGeoPoint(LatLng2(loc.latitude + 0.0001, loc.longitude - 0.0001))
        corners[1] = toGeoPoint(LatLng2(loc.latitude - 0.0001, loc.longitude - 0.0001))
        corners[2] = toGeoPoint(LatLng2(loc.latitude - 0.0001, loc.longitude + 0.0001))
        corners[3] = toGeoPoint(LatLng2(loc.latitude + 0.0001, loc.longitude + 0.0001))

        val points = listOf(*corners)
        obj.put("region", ParsePolygon(points))

        obj.put("active", true)
        obj.put("delete", false)

        val user = ParseUtils.cachedUser
        if (user != null) {
            obj.put("submitter", user)
        }
        return obj
    }

    /**
     * Blocking call. It first makes sure the landmark has a server object. If the entity lacks
     * one, it reuses a Landmark within 0.01 km (10 m), raising that landmark's favorite and saving
     * it; if none is found, it saves the result of saveLandmark, which may itself merge or create.
     * The camera spot is then matched or created. The returned list always holds exactly one
     * camera object, which is not saved here.
     */
    fun saveCameraLocation(landmark: Landmark, location: CameraLocation): List<ParseObject> {
        val saved = ArrayList<ParseObject>()

        var p = landmark.parseObject as? ParseObject
        if (!(landmark.parseObject is ParseObject && landmark.objectId != null)) {
            val landmarks = ParseQuery.getQuery<ParseObject>("Landmark")
                .whereWithinKilometers("location", toGeoPoint(landmark.location), 0.01)
                .setLimit(1000)
                .find()
            if (landmarks.isEmpty()) {
                p = saveLandmark(landmark)
                // The landmark must be saved synchronously so that it has an objectId before
                // camera locations can point to it.
                p.save()
                landmark.parseObject = p
                landmark.objectId = p.objectId
            } else {
                p = landmarks[0]

                incrementFavorite(p)
                landmark.popularity = p.getInt("adjusted_popularity")
                p.save()

                landmark.parseObject = p
                landmark.objectId = p.objectId
            }
        }
        // Without both a ParseObject and an objectId, the camera location is created fresh and
        // linked to p rather than matched against existing ones. p!! throws if p is null.
        if (!(landmark.parseObject != null && landmark.objectId != null)) {
            saved.add(createCameraLocationObject(location, p!!))
            return saved
        }

        val loc = location.location
        // A match must belong to this landmark and lie within 0.005 km (5 m). The fallback
        // compares the stored adjusted_lat/adjusted_lng within ±0.00001 degrees, so points saved
        // with shifted coordinates can still be found.
        var cameraLocations = ParseQuery.getQuery<ParseObject>("CameraLocation")
            .whereEqualTo("landmark", p)
            .whereWithinKilometers("location", toGeoPoint(loc), 0.005)
            .setLimit(1000)
            .find()
        if (cameraLocations.isEmpty()) {
            cameraLocations = ParseQuery.getQuery<ParseObject>("CameraLocation")
                .whereEqualTo("landmark", p)
                .whereGreaterThanOrEqualTo("adjusted_lat", loc.latitude - 0.00001)
                .whereLessThanOrEqualTo("adjusted_lat", loc.latitude + 0.00001)
                .whereGreaterThanOrEqualTo("adjusted_lng", loc.longitude - 0.00001)
                .whereLessThanOrEqualTo("adjusted_lng", loc.longitude + 0.00001)
                .find()
        }
        if (cameraLocations.isEmpty()) {
            saved.add(createCameraLocationObject(location, p!!))
            return saved
        }

        val first = cameraLocations[0]

        val user = ParseUtils.cachedUser
        // Claims an unowned, weakly rated spot for the current user unless they are an admin.
        // Example: rank 2 gives threshold 5, so a match with adjusted 3 and no submitter gets this
        // user. The threshold is refreshed from the current rank.
        val threshold = updateCameraPopularityThreshold()
        if (user != null
            && first.getInt("adjusted_popularity") < threshold
            && !first.has("submitter")
            && !ParseUtils.isAdmin
        ) {
            first.put("submitter", user)
        }
        // Height is overwritten for every user here, unlike landmarks, where only landmarkers
        // change it.
        first.put("height", location.height)
        incrementFavorite(first)
        location.popularity = first.getInt("adjusted_popularity")
        // A differing non-null name replaces the stored name for landmarkers. For other users it
        // is only added to alternative_names through StringUtils.incrementCount. A null new name
        // changes nothing.
        if (first.getString("name") != location.name) {
            val newName = location.name
            if (isLandmarker()) {
                if (newName != null) {
                    first.put("name", newName)
                }
            } else {
                if (newName != null) {
                    val altNames = first.getString("alternative_names")
                    first.put("alternative_names", StringUtils.incrementCount(altNames, newName))
                }
            }
        }
        saved.add(first)
        return saved
    }

    // ------------------------------------------------------------------ //
    //  重命名
    // ------------------------------------------------------------------ //

    private fun updateObjectNames(
        objects: List<ParseObject>,
        name: String?,
        className: String,
        callback: (String) -> Unit
    ) {
        // For landmarkers a null name removes the name field. For other users a null name leaves
        // the item unchanged, but it is still saved. All items go out in one background batch with
        // a single callback.
        for (item in objects) {
            if (isLandmarker()) {
                if (name != null) {
                    item.put("name", name)
                } else {
                    item.remove("name")
                }
            } else if (name != null) {
                val altNames = item.getString("alternative_names")
                item.put("alternative_names", StringUtils.incrementCount(altNames, name))
            }
        }
        ParseObject.saveAllInBackground(objects, SaveCallback { e -> notifySavedCount(callback, className, objects, e) })
    }

    /**
     * Landmark wording is used for the result message; the objects must already be Parse objects.
     */
    fun renameLandmarks(landmarks: List<ParseObject>, name: String, callback: (String) -> Unit) {
        updateObjectNames(landmarks, name, "Landmark", callback)
    }

    /**
     * Same path with camera-location wording for the message.
     */
    fun renameCameraLocations(locations: List<ParseObject>, name: String, callback: (String) -> Unit) {
        updateObjectNames(locations, name, "CameraLocation", callback)
    }

    /**
     * Returns an unsaved Landmark. As with camera locations, location is put before
     * incrementFavorite so that popularity_ratio is based on it. Resulting scores are favorite 1
     * and adjusted 1 for regular users, and favorite 20 and adjusted 20 for landmarkers.
     */
    private fun createLandmarkObject(landmark: Landmark): ParseObject {
        val obj = ParseObject("Landmark")

        if (landmark.name != null) {
            obj.put("name", landmark.name!!)
        }

        obj.put("location", toGeoPoint(landmark.location))
        obj.put("height", landmark.height)

        incrementFavorite(obj)
        landmark.popularity = obj.getInt("adjusted_popularity")

        obj.put("active", true)
        obj.put("delete", false)

        val user = ParseUtils.cachedUser
        if (user != null) {
            obj.put("submitter", user)
        }
        return obj
    }

    /**
     * Returns an unsaved object. forceCreate skips matching entirely. Otherwise the first hit
     * within 10 m wins, with the fallback box ±0.00001 degrees on adjusted_lat/adjusted_lng. Both
     * searches keep height strictly within ±1000 of h0: for h0 = 500 that means heights between
     * −500 and 1500, exclusive. No order is requested, so which hit comes first is left to the
     * server.
     */
    fun saveLandmark(landmark: Landmark, forceCreate: Boolean = false): ParseObject {
        if (forceCreate) {
            return createLandmarkObject(landmark)
        }

        val loc = landmark.location
        val h0 = landmark.height

        val similarObjects = ParseQuery.getQuery<ParseObject>("Landmark")
            .whereWithinKilometers("location", toGeoPoint(loc), 0.01)
            .whereLessThan("height", h0 + 1000)
            .whereGreaterThan("height", h0 - 1000)
            .setLimit(1000)
            .find()

        val filteredObjects = if (similarObjects.isEmpty()) {
            ParseQuery.getQuery<ParseObject>("Landmark")
                .whereGreaterThanOrEqualTo("adjusted_lat", loc.latitude - 0.00001)
                .whereLessThanOrEqualTo("adjusted_lat", loc.latitude + 0.00001)
                .whereGreaterThanOrEqualTo("adjusted_lng", loc.longitude - 0.00001)
                .whereLessThanOrEqualTo("adjusted_lng", loc.longitude + 0.00001)
                .whereLessThan("height", h0 + 1000)
                .whereGreaterThan("height", h0 - 1000)
                .setLimit(1000)
                .find()
        } else {
            similarObjects
        }

        val landmarkObject = if (filteredObjects.isNotEmpty()) {
            mergeIntoExistingLandmark(filteredObjects[0], landmark)
        } else {
            createLandmarkObject(landmark)
        }
        return landmarkObject
    }

    /**
     * Mutates and returns p without saving it. The submitter is claimed only if the user is not an
     * admin, p has none and its adjusted score is under the rank threshold (rank 3 gives 6).
     * Height is replaced only by landmarkers. A changed non-null name follows the same
     * direct-or-alternative rule as camera locations.
     */
    fun mergeIntoExistingLandmark(p: ParseObject, landmark: Landmark): ParseObject {
        val threshold = updateLandmarkPopularityThreshold()
        val user = ParseUtils.cachedUser
        if (user != null
            && p.getInt("adjusted_popularity") < threshold
            && !p.has("submitter")
            && !ParseUtils.isAdmin
        ) {
            p.put("submitter", user)
        }
        if (isLandmarker()) {
            p.put("height", landmark.height)
        }
        incrementFavorite(p)
        landmark.popularity = p.getInt("adjusted_popularity")

        val oldName = p.getString("name")
        val newName = landmark.name
        if (newName != null && oldName != newName) {
            if (isLandmarker()) {
                p.put("name", newName)
            } else {
                val altNames = p.getString("alternative_names")
                p.put("alternative_names", StringUtils.incrementCount(altNames, newName))
            }
        }
        return p
    }

    /**
     * Holds the last value from updateLandmarkPopularityThreshold and starts at 20; the getter
     * does not recompute it.
     */
    private var landmarkPopularityThreshold = 20

    fun getLandmarkPopularityThreshold(): Int = landmarkPopularityThreshold

    fun updateLandmarkPopularityThreshold(): Int {
        // A higher userRank means a lower threshold, from 20 at rank 0 down to 0 at rank 5. Any
        // rank outside 0..5 gets the strictest value, 20.
        val res = when (ParseUtils.userRank) {
            5 -> 0
            4 -> 2
            3 -> 6
            2 -> 10
            1 -> 16
            0 -> 20
            else -> 20
        }
        landmarkPopularityThreshold = res
        return res
    }

    /**
     * Holds the last value from updateCameraPopularityThreshold and starts at 10.
     */
    private var cameraPopularityThreshold = 10

    fun updateCameraPopularityThreshold(): Int {
        // Same scheme for camera locations, from 10 at rank 0 down to 0 at rank 5, and 10 for
        // unknown ranks.
        val res = when (ParseUtils.userRank) {
            5 -> 0
            4 -> 1
            3 -> 3
            2 -> 5
            1 -> 8
            0 -> 10
            else -> 10
        }
        cameraPopularityThreshold = res
        return res
    }

    fun updatePopularity(p: ParseObject) {
        // popularity_ratio is decided once and then kept; only a missing or zero value triggers
        // it. Points inside RegionChecker.isInMainArea get 1, while other points and objects
        // without a location get 3.
        if (!p.has("popularity_ratio") || p.getInt("popularity_ratio") == 0) {
            val loc = p.getParseGeoPoint("location")
            val popularityRatio = if (loc != null && RegionChecker.isInMainArea(loc.latitude, loc.longitude)) 1 else 3
            p.put("popularity_ratio", popularityRatio)
        }
        val popularity = p.getInt("popularity")
        val popularityRatio = p.getInt("popularity_ratio")
        val favorite = p.getInt("favorite")
        // Example: popularity 4, ratio 3 and favorite 2 give adjusted_popularity 14.
        val adjustedPopularity = popularity * popularityRatio + favorite
        p.put("adjusted_popularity", adjustedPopularity)
    }

    // ------------------------------------------------------------------ //
    //  下载时 隐藏 不活跃地标和相机
    // ------------------------------------------------------------------ //

    fun applyVisibilityFilter(query: ParseQuery<ParseObject>, minVisibleThreshold: Int) {
        // Changes the query in place. Admins see everything; other users only get active objects
        // whose adjusted_popularity is at least the given threshold.
        if (!ParseUtils.isAdmin) {
            query.whereGreaterThanOrEqualTo("adjusted_popularity", minVisibleThreshold)
            query.whereEqualTo("active", true)
        }
    }

    /**
     * Blocking call even though it takes a callback; the callback runs on the calling thread. It
     * uses a fixed cut-off of 20, not the rank threshold, and returns at most 1000 submitted
     * landmarks with their submitter loaded.
     */
    fun fetchUnderPopularLandmarks(callback: (List<Landmark>) -> Unit) {
        val query = ParseQuery.getQuery<ParseObject>("Landmark")
            .whereExists("submitter")
            .whereLessThan("adjusted_popularity", 20)
            .include("submitter")
            .setLimit(1000)

        val objects = query.find()

        val landmarks = objects.map { LandmarkCache.parseLandmark(it) }

        callback(landmarks)
    }

    fun fetchUnderPopularCameraLocations(callback: (List<CameraLocation>) -> Unit) {
        // Same as the landmark version with a fixed cut-off of 10. It also loads landmark so
        // parseCameraLocation receives the linked object.
        val query = ParseQuery.getQuery<ParseObject>("CameraLocation")
            .whereExists("submitter")
            .whereLessThan("adjusted_popularity", 10)
            .include("landmark")
            .include("submitter")
            .setLimit(1000)

        val objects = query.find()
        val cameraLocations = objects.map { LandmarkCache.parseCameraLocation(it, true) }

        callback(cameraLocations)
    }

    fun clearCache() {
        // The next loadLandmarks call will rebuild its list from plans and server queries.
        cachedLandmarks = null
    }

    // ------------------------------------------------------------------ //
    //  从 任务 聚类 到 地标
    // ------------------------------------------------------------------ //

    fun clusterPlans(plans: List<Plan>): MutableList<HotspotItem> {
        // Each eligible plan becomes a point at plan.w() carrying its title and a string formatted
        // from cameraBearing. Clusters are formed with the parameter 16.0, and single-plan
        // clusters are dropped, so every result holds at least two plans.
        val clusterer = ClusterIndex()
        val items = ArrayList<PositionedItem>()
        for (plan in plans) {
            if (isPlanEligible(plan)) {
                items.add(
                    PositionedItem(
                        plan.title,
                        StringUtils.formatSignedTwo(plan.cameraBearing).toString(),
                        plan.w()
                    )
                )
            }
        }
        val results = ArrayList<HotspotItem>()
        clusterer.addAll(items)
        for (item in clusterer.getClusters(16.0)) {
            if (item.count >= 2) {
                results.add(item)
            }
        }
        return results
    }

    fun <T> findMostFrequent(list: List<T>): T? {
        // Counts each distinct value. counts keeps the order in which values first appear, and
        // only a strictly larger count replaces the current best, so ties go to the earliest
        // value. For [1.5, 2.0, 2.0, 1.5] the result is 1.5. An empty list gives null.
        val copy = list.toList()
        val counts = copy.groupingBy { it }.eachCount()
        var best: Map.Entry<T, Int>? = null
        val iterator = counts.entries.iterator()
        if (iterator.hasNext()) {
            best = iterator.next()
            if (iterator.hasNext()) {
                var bestCount = best.value
                while (iterator.hasNext()) {
                    val current = iterator.next()
                    if (bestCount < current.value) {
                        bestCount = current.value
                        best = current
                    }
                }
            }
        }
        return best?.key
    }

    fun filterPlansNearScene(plans: List<Plan>, scene: LatLng2): MutableList<HotspotItem> {
        // Keeps eligible plans whose w() lies within 50 km of the scene, placing each at e1().
        // plan.subtitle!! throws if a kept plan has none. The count ≥ 1 test keeps every non-empty
        // cluster from the 17.0 clustering.
        val items = ArrayList<PositionedItem>()
        for (plan in plans) {
            if (isPlanEligible(plan) && MapHelper.distanceMeters(plan.w(), scene) < 50_000.0) {
                items.add(PositionedItem(plan.title, plan.subtitle!!, plan.e1()))
            }
        }

        var clusterer = ClusterIndex()
        clusterer.addAll(items)
        val clusters = clusterer.getClusters(17.0)
        val filtered = ArrayList<HotspotItem>()
        for (item in clusters) {
            if (item.count >= 1) {
                filtered.add(item)
            }
        }

        return filtered
    }

    // ------------------------------------------------------------------ //
    //  由 任务 聚类 生成 地标
    // ------------------------------------------------------------------ //

    fun loadLandmarks(deduplicate: Boolean, snapLocation: Boolean): List<Landmark> {
        // Any non-empty cached list is returned whatever the flags are, so the flags only matter
        // on the first successful build after clearCache.
        val cached = cachedLandmarks
        if (!cached.isNullOrEmpty()) {
            return cached
        }

        val result = mutableListOf<Landmark>()
        val plans = PhotoDatabase.allPlans
        val cache = LandmarkPointCache()
        val clusters = clusterPlans(plans)
        // Larger clusters are handled first, so both the output and the deduplication follow
        // cluster size.
        clusters.sortByDescending { it.count }

        Logger.d("Landmark", "Found ${clusters.size} scene clusters from tasks")

        for (cluster in clusters) {
            val center = cluster.position

            val geoPoint = ParseGeoPoint(center.latitude, center.longitude)
            // Deduplication makes a blocking search for any Landmark within 0.1 km. If one exists,
            // the cluster is either replaced by that server landmark (when snapLocation is set) or
            // skipped. A Parse failure aborts the whole load as a RuntimeException.
            if (deduplicate) {
                val query = ParseQuery<ParseObject>("Landmark")
                    .whereWithinKilometers("location", geoPoint, 0.1)
                try {
                    val nearby = query.find()
                    if (nearby.isNotEmpty()) {
                        if (snapLocation) {
                            result.add(cache.parseItem(nearby[0]) as Landmark)
                        }
                        continue
                    }
                } catch (e: ParseException) {
                    throw RuntimeException(e)
                }
            }

            val landmark = Landmark().apply {
                latitude = center.latitude
                longitude = center.longitude
            }
            // Popularity is the number of plans in the cluster.
            landmark.popularity = cluster.count
            // Each item's label is parsed as a number, with 1.5 used when the label is null. The
            // most frequent value is multiplied by 1000. For labels "2.0", "2.0", "1.5" the height
            // is 2000.0, and an empty cluster gives 0.0.
            val heights = ArrayList<Double>()
            for (item in cluster.items) {
                val label = item.label
                val value = if (label == null) 1.5 else StringUtils.parseDouble(label)
                heights.add(value)
            }
            landmark.height = (findMostFrequent(heights) ?: 0.0) * 1000.0

            // The name comes first from the local location lookup. Failing that, with deduplicate
            // set, the tallest active, undeleted Marker within 100 m of the converted center whose
            // iconID is in 300..399 inclusive may override name, height and elevation; errors are
            // only logged. Without deduplicate, the first local marker within ±0.0001 degrees
            // supplies the name, and its heightAbove if positive.
            val locationName = PhotoDatabase.findLocationNameAt(landmark.location)
            if (locationName != null) {
                landmark.name = locationName
            } else if (deduplicate) {
                try {
                    val markerQuery = ParseQuery<ParseObject>("Marker")
                    val converted = LatLng2.convert(center.latitude, center.longitude)
                    val markerPoint = ParseGeoPoint(converted.latitude, converted.longitude)
                    markerQuery.whereWithinKilometers("location", markerPoint, 0.1)
                    markerQuery.whereGreaterThanOrEqualTo("iconID", 300)
                    markerQuery.whereLessThanOrEqualTo("iconID", 399)
                    markerQuery.whereEqualTo("active", true)
                    markerQuery.whereEqualTo("delete", false)
                    markerQuery.orderByDescending("height")
                    val markers = markerQuery.find()
                    if (markers.size > 0) {
                        val markerName = markers[0].getString("name")
                        if (markerName != null) {
                            landmark.name = markerName
                        }
                        val markerHeight = markers[0].getNumber("height")
                        if (markerHeight != null) {
                            landmark.height = markerHeight.toDouble()
                        }
                        val markerElevation = markers[0].getNumber("elevation")
                        if (markerElevation != null) {
                            landmark.elevation = markerElevation.toDouble()
                        }
                    }
                } catch (e: ParseException) {
                    Logger.d("Landmark", Log.getStackTraceString(e))
                }
            } else {
                val markers = PhotoDatabase.markerBox.query()
                    .between(MarkerEntityInfo.latW, center.latitude - 0.0001, center.latitude + 0.0001)
                    .between(MarkerEntityInfo.lngW, center.longitude - 0.0001, center.longitude + 0.0001)
                    .build()
                    .find()
                if (markers.isNotEmpty()) {
                    markers[0].name?.let { landmark.name = it }
                    val markerHeight = markers[0].heightAbove
                    if (markerHeight > 0.0) {
                        landmark.height = markerHeight
                    }
                }
            }
            result.add(landmark)
        }
        // The result is stored even when empty, though the empty check above will not reuse it.
        return result.also { cachedLandmarks = it }
    }

    // ------------------------------------------------------------------ //
    //  查询 地标的 相机
    // ------------------------------------------------------------------ //

    fun findCameraLocationsNear(landmark: Landmark): List<CameraLocation> {
        // Works only with local data. Plan clusters near the landmark become candidate camera
        // spots, biggest first. Each takes its cluster size as popularity and a local name if one
        // is found, and copies the landmark's altitude and heightAbove.
        val p = landmark.location
        val filteredClusters = filterPlansNearScene(PhotoDatabase.allPlans, p)

        filteredClusters.sortByDescending { it.count }
        val cameraLocations = ArrayList<CameraLocation>()
        for (cluster in filteredClusters) {
            val pt = cluster.position
            val cameraLocation = LandmarkSearchState.createLocation(pt.latitude, pt.longitude)
            cameraLocation.popularity = cluster.count
            val name = PhotoDatabase.findLocationNameAt(cameraLocation.location)
            if (name != null) {
                cameraLocation.name = name
            } else {
                val markers = PhotoDatabase.markerBox.query()
                    .between(MarkerEntityInfo.latW, pt.latitude - 0.0001, pt.latitude + 0.0001)
                    .between(MarkerEntityInfo.lngW, pt.longitude - 0.0001, pt.longitude + 0.0001)
                    .build()
                    .find()
                if (markers.isNotEmpty()) {
                    markers[0].name?.let { cameraLocation.name = it }
                }
            }

            cameraLocation.landmark = landmark
            cameraLocation.altitude = landmark.altitude
            cameraLocation.heightAbove = landmark.heightAbove
            cameraLocations.add(cameraLocation)
        }
        return cameraLocations
    }

    fun findCameraLocationsFor(landmark: Landmark): ArrayList<CameraLocation> {
        // Combines up to three queries with OR. The first finds spots attached directly to this
        // landmark. The second finds spots of inactive Landmarks whose default field points here,
        // joined through an objectId subquery. The third, only when someone is signed in, finds
        // the user's own active spots with no popularity filter, so their own new spots still
        // appear.
        val threshold = updateCameraPopularityThreshold()
        val queries = arrayOfNulls<ParseQuery<ParseObject>>(2)

        val companionQuery = ParseQuery.getQuery<ParseObject>("CameraLocation")
            .whereEqualTo("landmark", landmark.parseObject)
            .whereDoesNotExist("default")
            .whereEqualTo("delete", false)
        queries[0] = companionQuery
        // Filtering after the query is stored in the array still applies, because the array holds
        // the same query instance.
        applyVisibilityFilter(companionQuery, threshold)

        val defaultQuery = ParseQuery.getQuery<ParseObject>("Landmark")
            .whereEqualTo("default", landmark.parseObject)
            .whereEqualTo("active", false)
        val defaultCameraQuery = ParseQuery.getQuery<ParseObject>("CameraLocation")
            .whereMatchesKeyInQuery("landmark", "objectId", defaultQuery)
            .whereEqualTo("delete", false)
        queries[1] = defaultCameraQuery
        applyVisibilityFilter(defaultCameraQuery, threshold)

        val conditions = mutableListOf(*queries)
        val user = ParseUtils.cachedUser
        if (user != null) {
            val ownCameraQuery = ParseQuery.getQuery<ParseObject>("CameraLocation")
                .whereEqualTo("landmark", landmark.parseObject)
                .whereDoesNotExist("default")
                .whereEqualTo("delete", false)
                .whereEqualTo("active", true)
                .whereEqualTo("submitter", user)
            conditions.add(ownCameraQuery)
        }

        // Results are ordered by adjusted_popularity, highest first, capped at 1000, with the
        // submitter loaded and the shared network cache policy applied.
        val query = ParseQuery.or(conditions)
            .orderByDescending("adjusted_popularity")
            .setLimit(1000)
        query.include("submitter")
        ParseUtils.applyNetworkCachePolicy(query)
        val objects = query.find()
        val cameraLocations = ArrayList<CameraLocation>()
        for (obj in objects) {
            val location = LandmarkCache.parseCameraLocation(obj, false)
            location.landmark = landmark
            location.altitude = landmark.altitude
            location.heightAbove = landmark.heightAbove
            // Overlapping queries can return the same row. Entries that CameraLocation.equals
            // treats as duplicates are dropped, and the earlier, higher-ranked one is kept.
            if (!cameraLocations.contains(location)) {
                cameraLocations.add(location)
            }
        }
        return cameraLocations
    }

    // ------------------------------------------------------------------ //
    //  查询 完成任务
    // ------------------------------------------------------------------ //

    fun queryFinishedPlans(): List<ParseObject> {
        // Blocking call that returns at most 1000 Finish rows for the cached user, carrying only
        // the four selected keys.
        val query = ParseQuery.getQuery<ParseObject>("Finish")
            .whereEqualTo("user", ParseUtils.cachedUser)
        val keys = listOf("succeed", "target", "landmarkId", "date")
        query.selectKeys(keys)
        ParseUtils.applyNetworkCachePolicy(query)
        query.setLimit(1000)
        return query.find()
    }

    fun saveFinish(landmark: Landmark, markerID: Int, date: Calendar, picture: String, callback: (String?) -> Unit) {
        // Without a cached user nothing is saved and the callback never fires. landmarkId is left
        // out for landmarks not yet saved. The callback receives null on success or the localized
        // error message.
        val user = ParseUtils.cachedUser
        if (user != null) {
            val finish = ParseObject("Finish")
            finish.put("user", user)
            finish.put("target", markerID)
            finish.put("date", date.time)
            if (landmark.objectId != null) {
                finish.put("landmarkId", landmark.objectId!!)
            }
            finish.put("succeed", true)
            finish.put("pictures", picture)
            finish.saveInBackground(SaveCallback { e -> notifyErrorMessage(callback, e) })
        }
    }

    // ------------------------------------------------------------------ //
    //  最爱/删除 地标 到 最爱
    // ------------------------------------------------------------------ //

    private fun toggleFavorite(user: ParseUser, key: String, id: String?, callback: (Boolean) -> Unit, objects: List<ParseObject>?, e: ParseException?) {
        // An existing row with fav set is deleted in the background, and false is reported at once
        // without waiting for the delete. An existing row with fav unset is switched on, and the
        // save result is reported. With no row, or after a query error, a new Favorite is created
        // and true is reported once it saves. id!! throws if id is null.
        if (e == null && objects != null && objects.isNotEmpty()) {
            val favorite = objects[0]
            if (favorite.getBoolean("fav")) {
                favorite.deleteInBackground()
                callback(false)
            } else {
                favorite.put("fav", true)
                favorite.saveInBackground(SaveCallback { saveError -> notifySaveSuccess(callback, saveError) })
            }
        } else {
            val favorite = ParseObject("Favorite")
            favorite.put("submitter", user)
            favorite.put("fav", true)
            favorite.put(key, id!!)
            favorite.saveInBackground(SaveCallback { saveError -> notifyDeleteSuccess(callback, saveError) })
        }
    }

    fun findFavoriteByKey(id: String, key: String, callback: (Boolean) -> Unit) {
        // Only reads the state and does not toggle it: the callback gets the first matching row's
        // fav value, or false.
        val user = ParseUtils.cachedUser
        val query = ParseQuery.getQuery<ParseObject>("Favorite")
            .whereEqualTo("submitter", user)
        query.whereEqualTo(key, id)
            .findInBackground(FindCallback<ParseObject> { objects, e -> notifyFavoriteState(callback, objects, e) })
    }

    fun isLandmarker(): Boolean {
        // Checked from the cached user on every call. No user, a missing key or a false value all
        // mean a regular user.
        val user = ParseUtils.cachedUser
        return user != null && user.has("landmarker") && user.getBoolean("landmarker")
    }

    // ------------------------------------------------------------------ //
    //  位置 工具
    // ------------------------------------------------------------------ //

    fun toGeoPoint(location: LatLng2): ParseGeoPoint {
        // Every saved or queried point goes through the same MapHelper.roundCoordinate, so stored
        // and searched coordinates use identical rounding.
        return ParseGeoPoint(MapHelper.roundCoordinate(location.latitude), MapHelper.roundCoordinate(location.longitude))
    }
}
