/*
 * Wraps the app's ObjectBox store in one singleton with typed queries and writes for markers,
 * plans, landmarks, camera locations, tags, searches, downloads and caches, plus backup and
 * restore of the store files. initDatabase must run first, since each box getter dereferences the
 * store with !! and throws while it is null. Plans form a tree through parentUuid, with roots
 * having none; plan writes evict two in-memory maps via clearPlanCaches, and the flagging marker
 * writes set a dirty flag. A restore only records the chosen folder and restarts; the next
 * initDatabase copies the files in before opening the store.
 */
package app.sync

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.collection.LruCache
import app.datetime.DialogHelper
import app.datetime.FileUtils
import app.datetime.Logger
import app.datetime.ToastHelper
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.landmark2.EclipseFileDownloader
import app.landmark2.LandmarkRepository
import app.store.PreferenceStore
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.CameraLocationEntityInfo
import com.solriza.photo.entity.DownloadInfo
import com.solriza.photo.entity.DownloadInfoEntityInfo
import com.solriza.photo.entity.EclipseFile
import com.solriza.photo.entity.EclipseFileEntityInfo
import com.solriza.photo.entity.ElevationCache
import com.solriza.photo.entity.Landmark
import com.solriza.photo.entity.LandmarkEntityInfo
import com.solriza.photo.entity.LocationName
import com.solriza.photo.entity.LocationNameEntityInfo
import com.solriza.photo.entity.Marker
import com.solriza.photo.entity.MarkerAdjustment
import com.solriza.photo.entity.MarkerAdjustmentEntityInfo
import com.solriza.photo.entity.MarkerEntityInfo
import com.solriza.photo.entity.ModelCache
import com.solriza.photo.entity.ModelCacheProperties
import com.solriza.photo.entity.Picture
import com.solriza.photo.entity.PictureProperties
import com.solriza.photo.entity.Plan
import com.solriza.photo.entity.PlanProperties
import com.solriza.photo.entity.Search
import com.solriza.photo.entity.SearchProperties
import com.solriza.photo.entity.Tag
import com.solriza.photo.entity.TagEntityInfo
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.Preferences
import com.dorvodor.photographertools.common.StringResourceIds
import privaro.TimeUtils
import geo.LatLng2 as GeoCoordinate
import geo.LatLng2
import geo.VisibleRegion2
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryBuilder.StringOrder
import model.ObjectBoxModel
import okio.BufferedSink
import okio.buffer
import okio.sink
import okio.source
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

object PhotoDatabase {
    /**
     * Null until initDatabase builds the store, and left null when the native library fails to
     * load. The box getters below then throw on their !!, while store_ lets callers test for null
     * first.
     */
    private var store: BoxStore? = null
    /**
     * Set by the marker writes in deleteMarker, deleteMarkers, saveMarkerAndFlag, saveMarkersAndFlag
     * and the touch methods. migratePicturePaths writes markers without setting it. It is cleared only through
     * setDirty.
     */
    private var dirty = false
    /**
     * Shared by backupDatabase and formatBackupName. backupDatabase names each backup folder with
     * the current time as 14 digits (year, month, day, hour, minute, second), and formatBackupName
     * parses those names back for display. Because the names all have the same length, sorting
     * them as strings also sorts them by time.
     */
    private val backupDateFormat = SimpleDateFormat("yyyyMMddHHmmss")

    // Nearest child plan per parent plan id
    private val parentPlanCache: MutableMap<Long, Plan> = HashMap()
    /**
     * Keyed by plan id, like parentPlanCache. clearPlanCaches drops the entries for a saved or
     * removed plan, or for its parent when the plan is a child.
     */
    private val planCache: MutableMap<Long, Plan> = HashMap()

    fun isDirty(): Boolean {
        return dirty
    }

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    @JvmStatic
    fun newUuid(): String {
        // A random UUID in its 36-character text form. Being longer than 15 characters, it never
        // counts as short for isShortTitle, so migrateUuids keeps ids made here.
        return UUID.randomUUID().toString().lowercase(Locale.getDefault())
    }

    // Identifiers this short are replaced by UUIDs in migrateUuids
    fun isShortTitle(title: String?): Boolean {
        // Null gives false, which is why migrateUuids tests for null separately. Example: a
        // 10-character legacy id gives true, and a 36-character UUID gives false.
        return title != null && title.length <= 15
    }

    /**
     * For a child, parentPlanCache holds the parent's nearest-child result, so the parent's
     * entries must go. Finding the parent costs a query by parentUuid, and if no parent is found
     * nothing is evicted. Changing a child also clears the LandmarkRepository cache, while a root
     * only evicts its own entries.
     */
    private fun clearPlanCaches(plan: Plan) {
        if (plan.isChild) {
            LandmarkRepository.clearCache()
            val parent = findParentPlan(plan)
            if (parent != null) {
                planCache.remove(parent.id)
                parentPlanCache.remove(parent.id)
            }
        } else {
            planCache.remove(plan.id)
            parentPlanCache.remove(plan.id)
        }
    }

    @JvmStatic
    fun initDatabase(context: Context?) {
        // A null context fails here at the !!. The store files live in the "data" folder under the
        // internal files directory, the same folder that backupDatabase copies from and
        // restoreBackupFiles copies into.
        val dataDir = FileUtils.getInternalFilesDir(context!!)
        val dataPath = dataDir.absolutePath
        val dataFolder = File(dataPath, "data")
        if (!dataFolder.exists() || !dataFolder.isDirectory) {
            dataFolder.mkdirs()
        }
        // A backup chosen in the restore list (restoreBackup) is copied in before the store opens.
        val restoreFolderName = PreferenceStore.getString(context, "restoreFolderName")
        if (restoreFolderName != null) {
            restoreBackupFiles(context, restoreFolderName)
            // The key is cleared whatever restoreBackupFiles returned, so a failed restore is not
            // retried on the next start.
            PreferenceStore.getPreferences(context).putString("restoreFolderName", null)
        }
        try {
            // ObjectBox places the store in baseDirectory/name, which is the data folder created
            // above.
            store = ObjectBoxModel.builder()
                .androidContext(context).name("data").baseDirectory(File(dataPath)).build()
        } catch (e: LinkageError) {
            store = null
            Log.e("ObjectBox", "Failed to load ObjectBox: " + e.message)
        }
    }

    @JvmStatic
    val store_: BoxStore?
        get() = store

    /**
     * Each getter asks the store for its box on every access; none of them keeps the Box.
     */
    val markerBox: Box<Marker>
        get() = store!!.boxFor(Marker::class.java)

    val markerAdjustmentBox: Box<MarkerAdjustment>
        get() = store!!.boxFor(MarkerAdjustment::class.java)

    val cameraLocationBox: Box<CameraLocation>
        get() = store!!.boxFor(CameraLocation::class.java)

    val landmarkBox: Box<Landmark>
        get() = store!!.boxFor(Landmark::class.java)

    val planBox: Box<Plan>
        get() = store!!.boxFor(Plan::class.java)

    val tagBox: Box<Tag>
        get() = store!!.boxFor(Tag::class.java)

    val downloadInfoBox: Box<DownloadInfo>
        get() = store!!.boxFor(DownloadInfo::class.java)

    val pictureBox: Box<Picture>
        get() = store!!.boxFor(Picture::class.java)

    val searchBox: Box<Search>
        get() = store!!.boxFor(Search::class.java)

    val eclipseFileBox: Box<EclipseFile>
        get() = store!!.boxFor(EclipseFile::class.java)

    val elevationCacheBox: Box<ElevationCache>
        get() = store!!.boxFor(ElevationCache::class.java)

    val locationNameBox: Box<LocationName>
        get() = store!!.boxFor(LocationName::class.java)

    val modelCacheBox: Box<ModelCache>
        get() = store!!.boxFor(ModelCache::class.java)

    @JvmStatic
    fun findPictureByPath(path: String): Picture? {
        val b = pictureBox.query()
        b.equal(PictureProperties.pathProperty, path, StringOrder.CASE_SENSITIVE)
        return b.build().findFirst() as Picture?
    }

    fun countRootPlans(): Int {
        return filterNullParent(planBox.query()).build().count().toInt()
    }

    @JvmStatic
    fun removeOrphanPlans() {
        val planBox = this.planBox
        val plansQuery = filterNullParent(planBox.query())
        val roots = plansQuery.build().find()
        val rootUuids = HashSet<String?>()
        for (root in roots) {
            rootUuids.add(root.uuid)
        }
        val children = planBox.query()
        children.notNull(PlanProperties.parentUuidProperty)
        val allChildren = children.build().find()
        for (child in allChildren) {
            if (child.isChild && !rootUuids.contains(child.parentUuid)) {
                planBox.remove(child)
            }
        }
    }

    @JvmStatic
    fun removeDuplicatePlans() {
        val planBox = this.planBox
        val allPlans = planBox.query().build().find()
        val rootUuids = HashSet<String?>()
        val toRemove = HashSet<Plan>()
        for (plan in allPlans) {
            if (!rootUuids.contains(plan.uuid)) {
                rootUuids.add(plan.uuid)
            } else {
                toRemove.add(plan)
            }
        }
        for (plan in toRemove) {
            planBox.remove(plan)
        }
    }

    @JvmStatic
    fun mergeDuplicatePlans() {
        val planBox = this.planBox
        val roots = filterNullParent(planBox.query())
        val allRoots = roots.build().find()
        val rootUuids = HashSet<String?>()
        val toRemove = HashSet<Plan>()
        for (plan in allRoots) {
            if (!rootUuids.contains(plan.uuid)) {
                rootUuids.add(plan.uuid)
            } else {
                toRemove.add(plan)
            }
        }
        val allPlans = planBox.query().build().find()
        for (plan in allPlans) {
            // A child whose own uuid equals a root uuid is moved under that root: its old uuid
            // becomes its parentUuid and it gets a fresh uuid. Example: a child with uuid "r" and
            // a root "r" ends with parentUuid "r" and a new uuid.
            if (plan.isChild && rootUuids.contains(plan.uuid)) {
                plan.parentUuid = plan.uuid
                plan.uuid = newUuid()
                this.planBox.put(plan)
            }
        }
        for (plan in toRemove) {
            planBox.remove(plan)
        }
    }

    /**
     * ObjectBox joins conditions with AND, and or() joins only its two neighbours. So this counts
     * plans whose parentUuid matches and whose parentId is 0 or null. Without a parentUuid it
     * counts the roots instead.
     */
    fun countPlansByParent(parentUuid: String?): Long {
        val b = planBox.query()
        if (parentUuid != null) {
            b.equal(PlanProperties.parentUuidProperty, parentUuid, StringOrder.CASE_SENSITIVE)
            val pid = PlanProperties.parentIdProperty
            b.equal(pid, 0L).or().isNull(pid)
        } else {
            filterNullParent(b)
        }
        return b.build().count()
    }

    /**
     * Counts the direct children of PlanManager.currentPlan, matched by its groupUuid, that have
     * parentId 0 or null. A null current plan throws inside filterByParent.
     */
    fun countCurrentChildPlans(): Int {
        val b = planBox.query()
        filterByParent(b, PlanManager.currentPlan)
        val pid = PlanProperties.parentIdProperty
        b.equal(pid, 0L).or().isNull(pid)
        b.order(PlanProperties.sortKeyProperty)
        return b.build().count().toInt()
    }

    /**
     * The root with the lowest sortKey, or null when there are no roots.
     */
    fun findFirstRootPlan(): Plan? {
        val b = planBox.query()
        filterNullParent(b)
        b.order(PlanProperties.sortKeyProperty)
        return b.build().findFirst() as Plan?
    }

    /**
     * Runs a fresh query on each access.
     */
    val allPlans: List<Plan>
        get() = planBox.query().build().find()

    @JvmStatic
    fun getPlanById(id: Long): Plan? {
        return planBox.get(id) as Plan?
    }

    /**
     * Linear scan over plans already loaded, so migrateUuids can resolve parentId links without
     * querying. Returns the first match or null.
     */
    private fun findPlanInList(plans: List<Plan>, id: Long): Plan? {
        for (plan in plans) {
            if (plan.id == id) {
                return plan
            }
        }
        return null
    }

    @JvmStatic
    fun savePlan(plan: Plan) {
        // A plan that names itself as parent is reported with a dump of all threads, but it is
        // saved anyway.
        if (StringUtils.isEqual(plan.uuid, plan.parentUuid)) {
            Logger.report("savePlanDirectly", Thread.getAllStackTraces().toString())
        }
        // ObjectBox put gives a new plan its id before clearPlanCaches reads it.
        planBox.put(plan)
        clearPlanCaches(plan)
    }

    /**
     * One put for the whole batch, then eviction per plan; each child costs a parent lookup. There
     * is no self-parent check here, unlike savePlan.
     */
    fun savePlans(plans: Collection<Plan>) {
        planBox.put(plans)
        for (plan in plans) {
            clearPlanCaches(plan)
        }
    }

    fun savePlansWithTimestamp(plans: Collection<Plan>) {
        // All plans in the batch get the same timestamp.
        val now = System.currentTimeMillis()
        for (plan in plans) {
            plan.updatedAt = now
        }
        savePlans(plans)
    }

    @JvmStatic
    fun savePlanWithTimestamp(plan: Plan) {
        plan.updatedAt = System.currentTimeMillis()
        savePlan(plan)
    }

    /**
     * Removes the plan from the box rather than writing it, then evicts its cache entries and
     * notifies LandmarkSearchState. For a child, the parent lookup in clearPlanCaches still
     * succeeds after the removal, since only the child is gone.
     */
    @JvmStatic
    fun updatePlan(plan: Plan) {
        // LandmarkSearchState is told about plan changes only here and in deletePlansAndRefresh.
        // savePlan and savePlans clear the caches without notifying it.
        planBox.remove(plan)
        clearPlanCaches(plan)
        LandmarkSearchState.onPlansChanged()
    }

    fun deletePlansAndRefresh(plans: Collection<Plan>) {
        planBox.remove(plans)
        for (plan in plans) {
            clearPlanCaches(plan)
        }
        LandmarkSearchState.onPlansChanged()
    }

    @JvmStatic
    fun findChildPlans(parent: Plan): List<Plan> {
        val b = planBox.query()
        filterByParent(b, parent)
        val pid = PlanProperties.parentIdProperty
        b.equal(pid, 0L).or().isNull(pid)
        b.order(PlanProperties.sortKeyProperty)
        return b.build().find()
    }

    // Picks the nearest upcoming child plan, else the nearest past one, and caches the result
    fun findNearestChildPlan(parent: Plan): Plan? {
        // A cached plan is returned however much time has passed since it was chosen; only
        // clearPlanCaches makes it recompute.
        val cached = parentPlanCache[parent.id]
        if (cached != null) {
            return cached
        }
        val b = planBox.query()
        filterByParent(b, parent)
        val pid = PlanProperties.parentIdProperty
        b.equal(pid, 0L).or().isNull(pid)
        val children = b.build().find()
        if (children.size != 0) {
            val now = System.currentTimeMillis()
            var minFuture = Long.MAX_VALUE
            var next: Plan? = null
            var previous: Plan? = null
            var minPast = Long.MAX_VALUE
            for (child in children) {
                // Skipped children are ignored. Example with now = 1000: children at 1500, 1200
                // and 800 give diffs 500, 200 and -200, so the child at 1200 wins. With only 800
                // and 500 left, the past one closest to now, 800, wins. A child whose time equals
                // now counts as neither future nor past.
                if (!child.isSkipped) {
                    val diff = child.time - now
                    if (diff > 0L && diff < minFuture) {
                        next = child
                        minFuture = diff
                        continue
                    }
                    if (diff < 0L) {
                        val abs = Math.abs(diff)
                        if (abs < minPast) {
                            previous = child
                            minPast = abs
                        }
                    }
                }
            }
            // There is no upcoming child, so this falls back to the latest past one.
            if (next == null) {
                next = previous
            }
            // When every child is skipped or sits exactly at now, nothing is cached and null is
            // returned, so the query runs again on the next call.
            if (next != null) {
                parentPlanCache[parent.id] = next
            }
            return next
        }
        // A parent without children is cached as its own nearest plan, so callers get the parent
        // back rather than null.
        parentPlanCache[parent.id] = parent
        return parent
    }

    /**
     * Falls back to the parent's time only when findNearestChildPlan returns null, that is, when
     * no child qualified; a childless parent already comes back as itself.
     */
    fun getNearestChildTime(parent: Plan): Long {
        val plan = findNearestChildPlan(parent)
        if (plan != null) {
            return plan.time
        }
        return parent.time
    }

    /**
     * Uses the same conditions as countPlansByParent, comparing parentUuid directly rather than a
     * groupUuid. The callback then runs in memory on each candidate and keeps those for which it
     * returns true.
     */
    fun findPlansByParentFiltered(parentUuid: String?, callback: (Plan) -> Boolean): List<Plan> {
        val b = planBox.query()
        if (parentUuid != null) {
            b.equal(PlanProperties.parentUuidProperty, parentUuid, StringOrder.CASE_SENSITIVE)
            val pid = PlanProperties.parentIdProperty
            b.equal(pid, 0L).or().isNull(pid)
        } else {
            filterNullParent(b)
        }
        b.filter { plan: Plan -> matchesPlanFilter(callback, plan) }
        return b.build().find()
    }

    @JvmStatic
    fun findChildPlansOrdered(parent: Plan): List<Plan> {
        val b = planBox.query()
        filterByParent(b, parent)
        b.order(PlanProperties.sortKeyProperty)
        return b.build().find()
    }

    @JvmStatic
    fun hasPlanWithTitle(title: String): Boolean {
        val b = filterNullParent(
            planBox.query()
        )
        b.equal(PlanProperties.titleProperty, title, StringOrder.CASE_SENSITIVE)
        return b.build().count() > 0
    }

    @JvmStatic
    fun findPlanByTitle(title: String): Plan? {
        val b = filterNullParent(
            planBox.query()
        )
        b.equal(PlanProperties.titleProperty, title, StringOrder.CASE_SENSITIVE)
        val results = b.build().find()
        if (!results.isEmpty()) {
            return results[0]
        }
        return null
    }

    @JvmStatic
    fun findPlansNear(gcj: GeoCoordinate): List<Plan> {
        val plan = PlanManager.currentPlan
        if (plan == null || plan.uuid == null) {
            return mutableListOf()
        }
        val b = planBox.query()
        b.equal(PlanProperties.parentUuidProperty, plan.uuid, StringOrder.CASE_SENSITIVE)
        b.equal(PlanProperties.latProperty, gcj.latitude, 1E-5)
        b.equal(PlanProperties.lngProperty, gcj.longitude, 1E-5)
        b.sort(
            Comparator<Plan> { plan1: Plan?, plan2: Plan? ->
                this@PhotoDatabase.comparePlansByTime(
                    plan1!!, plan2!!
                )
            })
        return b.build().find()
    }

    @JvmStatic
    fun findRecentPlansInRegion(visibleRegion: VisibleRegion2): List<Plan> {
        val ne = LatLng2.toGcj(visibleRegion.northeast)
        val sw = LatLng2.toGcj(visibleRegion.southwest)
        val cal = TimeUtils.currentCalendar()
        cal.add(Calendar.YEAR, -1)
        val oneYearBefore = cal.time
        val plan = PlanManager.currentPlan
        if (plan == null || plan.uuid == null) {
            return mutableListOf()
        }
        val b = planBox.query()
        b.equal(PlanProperties.parentUuidProperty, plan.uuid, StringOrder.CASE_SENSITIVE)
        b.between(PlanProperties.latProperty, ne.latitude, sw.latitude)
        b.between(PlanProperties.lngProperty, ne.longitude, sw.longitude)
        b.greater(PlanProperties.timeProperty, oneYearBefore)
        b.sort(
            Comparator<Plan> { plan1: Plan?, plan2: Plan? ->
                this@PhotoDatabase.comparePlansByTimeAsc(
                    plan1!!, plan2!!
                )
            })
        return b.build().find()
    }

    @JvmStatic
    fun savePicture(picture: Picture) {
        pictureBox.put(picture)
    }

    @JvmStatic
    fun deleteMarker(marker: Marker) {
        markerBox.remove(marker)
        dirty = true
    }

    /**
     * ObjectBox put gives a new marker its id, so callers can keep using the same object.
     */
    fun saveMarkerAndFlag(marker: Marker) {
        markerBox.put(marker)
        dirty = true
    }

    fun deleteMarkers(markers: Collection<Marker>) {
        markerBox.remove(markers)
        dirty = true
    }

    fun saveMarkersAndFlag(markers: Collection<Marker>) {
        markerBox.put(markers)
        dirty = true
    }

    fun deleteCameraLocation(cameraLocation: CameraLocation) {
        cameraLocationBox.remove(cameraLocation)
        // ObjectBox treats id 0 as new, so resetting it lets the same object be put again as a
        // fresh row instead of aiming at the removed id.
        cameraLocation.id = 0
        LandmarkSearchState.onCameraLocationsChanged()
    }

    fun deleteCameraLocations(cameraLocations: Collection<CameraLocation>) {
        cameraLocationBox.remove(cameraLocations)
        for (location in cameraLocations) {
            location.id = 0
        }
        LandmarkSearchState.onCameraLocationsChanged()
    }

    @JvmStatic
    fun touchMarker(marker: Marker) {
        marker.updatedAt = System.currentTimeMillis()
        saveMarkerAndFlag(marker)
    }

    fun touchMarkers(markers: Collection<Marker>) {
        // One timestamp for the whole batch.
        val now = System.currentTimeMillis()
        for (marker in markers) {
            marker.updatedAt = now
        }
        saveMarkersAndFlag(markers)
    }

    /**
     * Resets the id like deleteCameraLocation, but unlike saveLandmark it leaves LandmarkCache
     * untouched.
     */
    fun deleteLandmark(landmark: Landmark) {
        landmarkBox.remove(landmark)
        landmark.id = 0
    }

    fun deleteLandmarks(landmarks: Collection<Landmark>) {
        landmarkBox.remove(landmarks)
        for (landmark in landmarks) {
            landmark.id = 0
        }
    }

    /**
     * Region landmarks in LandmarkCache are dropped so that the next read sees the new landmark.
     */
    fun saveLandmark(landmark: Landmark) {
        landmarkBox.put(landmark)
        LandmarkCache.clearRegionLandmarks()
    }

    fun saveLandmarks(landmarks: List<Landmark>?) {
        landmarkBox.put(landmarks)
        LandmarkCache.clearRegionLandmarks()
    }

    val allLandmarks: List<Landmark>
        get() = landmarkBox.query().build().find()

    @JvmStatic
    fun findParentPlan(task: Plan): Plan? {
        val parentUuid = task.parentUuid
        if (parentUuid == null) {
            return null
        }
        return findPlanByUuid(parentUuid)
    }

    /**
     * Compares the argument with the sid property, case-sensitive, and returns the first match or
     * null.
     */
    fun findPlanByUuid(sid: String): Plan? {
        val b = planBox.query()
        b.equal(PlanProperties.sidProperty, sid, StringOrder.CASE_SENSITIVE)
        return b.build().findFirst() as Plan?
    }

    /**
     * ObjectBox between includes both ends. Only plans with a parentUuid, that is children, are
     * returned.
     */
    fun findPlansBetween(startTime: Long, endTime: Long): List<Plan> {
        val b = planBox.query().between(PlanProperties.timeProperty, startTime, endTime)
        b.notNull(PlanProperties.parentUuidProperty)
        return b.build().find()
    }

    /**
     * Deletes every stored search with exactly this term, once the term is known to have non-blank
     * content. saveSearch calls it first, so a repeated term ends up stored once, with the newest
     * timestamp.
     */
    fun saveSearchTerm(term: String?) {
        if (term != null && term.trim().length > 0) {
            val box = searchBox
            val b = box.query()
            b.equal(SearchProperties.termProperty, term, StringOrder.CASE_SENSITIVE)
            val results = b.build().find()
            box.remove(results)
        }
    }

    @JvmStatic
    fun saveSearch(term: String?) {
        // Only emptiness is checked here, so a term made of spaces passes. saveSearchTerm skips
        // blank terms, so repeating "  " stores it again each time.
        if (term != null && term.isNotEmpty()) {
            saveSearchTerm(term)
            val search = Search()
            search.term = term
            search.timestamp = System.currentTimeMillis()
            searchBox.put(search)
        }
    }

    @JvmStatic
    val latestSearchTerm: String?
        get() {
            val b = searchBox.query()
            b.orderDesc(SearchProperties.timestampProperty)
            val search = b.build().findFirst() as Search?
            if (search != null) {
                return search.term
            }
            return null
        }

    @JvmStatic
    fun getSearchTerms(): MutableList<String> {
        val b = searchBox.query()
        b.order(SearchProperties.timestampProperty)
        val all = b.build().find()
        val terms: MutableList<String> = ArrayList()
        for (search in all) {
            val term = search.term
            if (term != null) {
                terms.add(term)
            }
        }
        return terms
    }

    /**
     * Removes every tag row with this exact name; a name with no rows does nothing.
     */
    fun removeTag(tag: String?) {
        val b = tagBox.query()
        b.equal(TagEntityInfo.nameProperty, tag, StringOrder.CASE_SENSITIVE)
        val results = b.build().find()
        if (results.size > 0) {
            tagBox.remove(results)
        }
    }

    @JvmStatic
    fun clearSearches() {
        searchBox.removeAll()
    }

    @JvmStatic
    fun clearEclipseFiles() {
        eclipseFileBox.removeAll()
    }

    @JvmStatic
    fun clearModelCache() {
        modelCacheBox.removeAll()
    }

    val markerCount: Int
        get() = markerBox.count().toInt()

    @JvmStatic
    fun hasMarkersNear(gcj: GeoCoordinate): Boolean {
        val b = markerBox.query()
        b.equal(MarkerEntityInfo.lat, gcj.latitude, 1E-5)
        b.equal(MarkerEntityInfo.lng, gcj.longitude, 1E-5)
        val results = b.build().find()
        return results.size != 0
    }

    @JvmStatic
    fun findVisibleMarkers(gcj: GeoCoordinate): List<Marker> {
        val b = markerBox.query()
        b.equal(MarkerEntityInfo.lat, gcj.latitude, 1E-5)
        b.equal(MarkerEntityInfo.lng, gcj.longitude, 1E-5)
        // At zoom level 2, only markers with uploadedAt 0 are fetched, which matches the first
        // check in isMarkerHidden.
        if (MainActivity.getDisplayOptions().zoomLevel == 2) {
            b.equal(MarkerEntityInfo.uploadedAt, 0L)
        }
        val markers = b.build().find()
        val result = mutableListOf<Marker>()
        // allTagNames holds the names of tag rows whose hidden field is false, and isMarkerHidden
        // drops any marker that carries one of them.
        val tags = allTagNames
        for (marker in markers) {
            if (!isMarkerHidden(marker, tags)) {
                result.add(marker)
            }
        }
        return result
    }

    val markersOrdered: List<Marker>
        get() = markerBox.query().notNull(MarkerEntityInfo.tags).build()
            .find()

    @JvmStatic
    fun loadEclipseFile(name: String, callback: (InputStream?) -> Unit) {
        val results = eclipseFileBox.query()
            .equal(EclipseFileEntityInfo.name, name, StringOrder.CASE_SENSITIVE).build().find()
        if (results.size > 0) {
            val content = results[0].file
            callback(if (content != null) ByteArrayInputStream(content) else null)
            return
        }
        EclipseFileDownloader.download(name, callback)
    }

    @JvmStatic
    fun saveDownloadInfo(info: DownloadInfo) {
        downloadInfoBox.put(info)
    }

    @JvmStatic
    fun deleteDownloadInfo(info: DownloadInfo) {
        downloadInfoBox.remove(info)
    }

    @JvmStatic
    fun findDownloadsByUrl(url: String): List<DownloadInfo> {
        val downloadInfoBox = this.downloadInfoBox
        val b = downloadInfoBox.query()
        b.equal(DownloadInfoEntityInfo.url, url, StringOrder.CASE_INSENSITIVE)
        return b.build().find()
    }

    @JvmStatic
    val allDownloads: List<DownloadInfo>
        get() = downloadInfoBox.query().build().find()

    @JvmStatic
    fun findLocationNameAt(position: LatLng2): String? {
        val box = locationNameBox
        val q = box.query()
        q.between(LocationNameEntityInfo.lat, position.latitude - 1E-4, position.latitude + 1E-4)
        q.between(LocationNameEntityInfo.lng, position.longitude - 1E-4, position.longitude + 1E-4)
        val results = q.build().find()
        if (!results.isEmpty()) {
            val name = results[0]
            return name.name
        }
        return null
    }

    /**
     * Uses the same window as findLocationNameAt. With no entry nearby, a new one is stored at the
     * exact position. Otherwise every entry in the window takes the new name, so the next lookup
     * returns it whichever entry comes first.
     */
    fun saveLocationName(position: LatLng2, name: String?) {
        val box = locationNameBox
        val q = box.query()
        q.between(LocationNameEntityInfo.lat, position.latitude - 1E-4, position.latitude + 1E-4)
        q.between(LocationNameEntityInfo.lng, position.longitude - 1E-4, position.longitude + 1E-4)
        val results = q.build().find()
        if (results.isEmpty()) {
            val loc = LocationName()
            loc.lat = position.latitude
            loc.lng = position.longitude
            loc.name = name
            box.put(loc)
        } else {
            for (locationName in results) {
                locationName.name = name
            }
            box.put(results)
        }
    }

    val allMarkers: MutableList<Marker>
        get() = markerBox.query().build().find()

    @JvmStatic
    val allTagNames: MutableSet<String?>
        get() {
            val b = tagBox.query()
            b.equal(TagEntityInfo.hiddenProperty, false)
            val results = b.build().find()
            val names = HashSet<String?>()
            for (tag in results) {
                names.add(tag.name)
            }
            return names
        }

    /**
     * Tags live in one string field, and the last test is a substring match, so a tag also matches
     * values that merely contain it: "sun" matches "sunset". trimIndent strips leading whitespace
     * from a one-line tag before the suffix and substring tests.
     */
    fun findMarkersByTag(tag: String): List<Marker> {
        val mb = markerBox
        val b = mb.query()
        val prop = MarkerEntityInfo.tags
        val cs = StringOrder.CASE_SENSITIVE
        b.equal(prop, tag, cs).or().startsWith(prop, tag, cs).or()
            .endsWith(prop, tag.trimIndent(), cs).or()
            .contains(prop, tag.trimIndent(), cs)
        return b.build().find()
    }

    @JvmStatic
    fun findMarkersInRegion(region: VisibleRegion2?, includeDefault: Boolean = true): MutableList<Marker> {
        var markers: MutableList<Marker> = mutableListOf()
        if (region != null) {
            val ne = LatLng2.toGcj(region.northeast)
            val sw = LatLng2.toGcj(region.southwest)
            val b = markerBox.query()
            b.between(MarkerEntityInfo.lat, ne.latitude, sw.latitude)
            b.between(MarkerEntityInfo.lng, ne.longitude, sw.longitude)
            markers = b.build().find()
        }
        if (includeDefault) {
            markers.addAll(findMarkersByTag(MarkerHelper.defaultMode))
        }
        return markers
    }

    @JvmStatic
    fun findMarkersInRegionLimited(visibleRegion: VisibleRegion2, iconId: Int): List<Marker> {
        val ne = LatLng2.toGcj(visibleRegion.northeast)
        val sw = LatLng2.toGcj(visibleRegion.southwest)
        val b = markerBox.query()
        b.between(MarkerEntityInfo.lat, ne.latitude, sw.latitude)
        b.between(MarkerEntityInfo.lng, ne.longitude, sw.longitude)
        b.equal(MarkerEntityInfo.iconID, iconId.toLong())
        return b.build().find()
    }

    @JvmStatic
    fun findMarkersInRegionByType(visibleRegion: VisibleRegion2, type: Int): List<Marker> {
        val ne = LatLng2.toGcj(visibleRegion.northeast)
        val sw = LatLng2.toGcj(visibleRegion.southwest)
        val b = markerBox.query()
        b.between(MarkerEntityInfo.lat, ne.latitude, sw.latitude)
        b.between(MarkerEntityInfo.lng, ne.longitude, sw.longitude)
        val categoryIndex: Int = MarkerHelper.getCategoryIndex(type)
        b.`in`(MarkerEntityInfo.iconID, MarkerHelper.getMarkerCategories()[categoryIndex])
        val q = b.build()
        return q.find()
    }

    /**
     * The comparator sorts the results in memory after the region query.
     */
    fun findMarkersInRegionSorted(
        visibleRegion: VisibleRegion2,
        comparator: Comparator<Marker>
    ): MutableList<Marker> {
        val ne = LatLng2.toGcj(visibleRegion.northeast)
        val sw = LatLng2.toGcj(visibleRegion.southwest)
        val b = markerBox.query()
        b.between(MarkerEntityInfo.lat, ne.latitude, sw.latitude)
        b.between(MarkerEntityInfo.lng, ne.longitude, sw.longitude)
        b.sort(comparator)
        return b.build().find()
    }

    /**
     * There are no database conditions, so every marker is loaded and tested. A non-null
     * requiredTag that the marker lacks rejects it before the callback runs, and a null one leaves
     * the decision to the callback.
     */
    fun findMarkersByFilter(
        requiredTag: String?,
        callback: (Marker) -> Boolean
    ): List<Marker> {
        val box = markerBox
        val q = box.query()
        q.filter { marker: Marker ->
            matchesMarkerFilter(
                requiredTag, callback, marker
            )
        }
        return q.build().find()
    }

    private fun matchesMarkerFilter(
        requiredTag: String?,
        callback: (Marker) -> Boolean,
        marker: Marker
    ): Boolean {
        if (requiredTag != null && !marker.hasTag(requiredTag)) {
            return false
        }
        return callback(marker)
    }

    @JvmStatic
    fun hasTag(tag: String): Boolean {
        val b = tagBox.query()
        b.equal(TagEntityInfo.nameProperty, tag, StringOrder.CASE_SENSITIVE)
        val results = b.build().find()
        return results.size > 0
    }

    @JvmStatic
    fun hasAnyTag(tags: Array<String>?): Boolean {
        val b = tagBox.query()
        b.`in`(TagEntityInfo.nameProperty, tags, StringOrder.CASE_SENSITIVE)
        val results = b.build().find()
        return results.size > 0
    }

    /**
     * Brings the tag box in line with the flag. Tagging a name with no row creates one with hidden
     * false, and untagging removes every row of that name. Other cases change nothing, so an
     * existing row keeps its hidden value.
     */
    fun setTagged(tag: String, tagged: Boolean) {
        val b = tagBox.query()
        b.equal(TagEntityInfo.nameProperty, tag, StringOrder.CASE_SENSITIVE)
        val results = b.build().find()
        if (results.size > 0 && !tagged) {
            tagBox.remove(results)
        }
        if (results.size == 0 && tagged) {
            val t = Tag()
            t.name = tag
            t.hidden = false
            tagBox.put(t)
        }
    }

    @JvmStatic
    fun getEclipseFileCount(): Long {
        return eclipseFileBox.count()
    }

    /**
     * Always inserts a new row, even when one with this name exists; loadEclipseFile reads only
     * the first match.
     */
    fun saveEclipseFile(name: String?, content: ByteArray?) {
        val eclipseFile = EclipseFile()
        eclipseFile.name = name
        eclipseFile.file = content
        eclipseFileBox.put(eclipseFile)
    }

    /**
     * Each stored entry goes into the LruCache for its source key. Entries whose source has no
     * cache, or that lack a latLng, are skipped, and a cache smaller than the stored entries
     * evicts as usual.
     */
    fun loadElevationCache(cache: Map<Int, LruCache<String, Double>>) {
        val caches = elevationCacheBox.getAll()
        for (entry in caches) {
            val key = entry.latLng
            if (key != null) {
                val lruCache = cache[entry.source]
                lruCache?.put(key, entry.elevation)
            }
        }
    }

    /**
     * Replaces every stored entry with the current cache contents. The map key becomes the source
     * field, which loadElevationCache uses to pick the cache again. snapshot copies each cache, so
     * reading it here leaves the cache's access order alone.
     */
    fun saveElevationCache(cache: Map<Int, LruCache<String, Double>>) {
        val box = elevationCacheBox
        box.removeAll()
        for (level in cache.keys) {
            val lruCache = cache[level] ?: continue
            val snapshot = lruCache.snapshot()
            val entries: MutableList<ElevationCache> = ArrayList()
            for (key in snapshot.keys) {
                val elevation = snapshot[key]
                if (elevation != null) {
                    val entry = ElevationCache()
                    entry.source = level
                    entry.latLng = key
                    entry.elevation = elevation
                    entries.add(entry)
                }
            }
            if (entries.size > 0) {
                box.put(entries)
            }
        }
    }

    fun saveModelCache(
        modelId: String,
        loadedTime: Long,
        type: String?,
        exists: Boolean
    ) {
        val box = modelCacheBox
        // The row is updated only when findModelCache finds exactly one for this id; otherwise a
        // new row is created.
        var result = findModelCache(modelId)
        if (result == null) {
            result = ModelCache()
            result.modelId = modelId
        }
        result.type = type
        result.exists = exists
        result.loadedTime = loadedTime
        box.put(result)
    }

    // A loadedTime of 0 skips the age check
    fun findModelCache(modelId: String, loadedTime: Long = 0L): ModelCache? {
        // Zero or several rows give null. With a loadedTime, a row loaded earlier counts as stale:
        // stored 500 and asked 600 gives null, while asked 400 gives the row.
        val b = modelCacheBox.query()
        b.equal(ModelCacheProperties.modelIdProperty, modelId, StringOrder.CASE_SENSITIVE)
        val results = b.build().find()
        if (results.size == 1) {
            if (loadedTime != 0L && results[0].loadedTime < loadedTime) {
                return null
            }
            return results[0]
        } else {
            return null
        }
    }

    @JvmStatic
    fun getModelCacheCount(): Long {
        return modelCacheBox.count()
    }

    /**
     * Resolves to <external media dir>/PFT/backups. The folder is created only when asBackup is
     * true; for reading, it is returned even if missing. Returns null when there is no external
     * media dir, and a null context throws.
     */
    fun getBackupDirectory(context: Context?, asBackup: Boolean): File? {
        val baseDir = FileUtils.getExternalMediaDir(context!!)
        if (baseDir != null) {
            val filePickerDir = baseDir.absolutePath + File.separator + "PFT" + File.separator
            val dbDir = File(filePickerDir, "backups")
            if (asBackup && (!dbDir.exists() || !dbDir.isDirectory)) {
                dbDir.mkdirs()
            }
            return dbDir
        }
        return null
    }

    /**
     * A folder counts as a backup only when it holds both data.mdb and lock.mdb. Its name is
     * parsed with backupDateFormat and shown in the device's date-time format, and a name that
     * fails to parse is shown as it is. Null means the folder is not a backup.
     */
    private fun formatBackupName(dirFile: File): String? {
        if (dirFile.isDirectory &&
            File(dirFile, "data.mdb").exists() &&
            File(dirFile, "lock.mdb").exists()
        ) {
            val fmt: DateFormat = DateFormat.getDateTimeInstance()
            try {
                val date = backupDateFormat.parse(dirFile.name)
                if (date != null) {
                    return fmt.format(date)
                } else {
                    return dirFile.name
                }
            } catch (e: ParseException) {
                return dirFile.name
            }
        }
        return null
    }

    @JvmStatic
    fun showBackupDialog(activity: Activity) {
        val backupDir = getBackupDirectory(activity, false)
        if (backupDir != null && backupDir.exists()) {
            val files: Array<File>? = backupDir.listFiles()
            val items = ArrayList<String>()
            val folderNames: MutableList<String> = ArrayList()
            if (files != null && files.size > 0) {
                // Arrays.sort orders by path; with fixed-length digit names this puts the oldest
                // first. items and folderNames grow together, so the index the dialog returns
                // picks the matching folder.
                Arrays.sort(files)
                for (file in files) {
                    val name = formatBackupName(file)
                    if (name != null) {
                        items.add(name)
                        folderNames.add(file.name)
                    }
                }
            }
            if (items.size > 0) {
                DialogHelper.showItemsWithNegative(
                    activity,
                    items.toTypedArray(),
                    StringResourceIds.title_select_backup,
                    { which: Int? ->
                        confirmRestore(activity, folderNames, which)
                    },
                    StringResourceIds.action_cancel
                )
                return
            }
        }
        // Reached when the folder is missing or holds no complete backup. The hint names the
        // parent folder and its "backups" subfolder, and nothing is shown when there is no
        // external media dir.
        if (backupDir != null && backupDir.parentFile != null) {
            val backupDirHint = backupDir.parentFile
            ToastHelper.showToast(
                activity,
                StringFormatter.format(
                    activity.getString(StringResourceIds.message_backup_not_found),
                    FileUtils.getDisplayPath(activity, backupDirHint!!.path),
                    "backups"
                )
            )
        }
    }

    private fun confirmRestore(activity: Activity, folderNames: List<String>, which: Int?) {
        fun noOp() {}

        // trimIndent drops the blank first and last lines and the common five-space indent,
        // leaving the two warnings separated by an empty line.
        val message =
            (
                    "\n" +
                            "     " + activity.getString(StringResourceIds.message_restore_warning) + "\n" +
                            "     \n" +
                            "     " + activity.getString(StringResourceIds.message_restore_warning_cancel) + "\n" +
                            "     "
                    ).trimIndent()

        // Restart runs restoreBackup with the chosen index; cancel does nothing.
        DialogHelper.showTwoButtonDialog(
            activity,
            StringResourceIds.title_restore,
            message,
            {
                restoreBackup(activity, folderNames, which)
            },
            StringResourceIds.action_restart,
            { noOp() },
            StringResourceIds.action_cancel
        )
    }

    private fun restoreBackup(activity: Activity, folderNames: List<String>, which: Int?) {
        // A null index throws at the !! when the folder name is stored.
        val storedValue: Preferences = PreferenceStore.getPreferences(activity)
        // No files are copied here. The folder name is stored under restoreFolderName, and the app
        // is restarted after the activity finishes; initDatabase copies the files at the start.
        storedValue.putString("restoreFolderName", folderNames[which!!])
        activity.finish()
        try {
            // Blocks the calling thread for 2000 ms between finishing the activity and restartApp.
            Thread.sleep(2000L)
        } catch (ex: InterruptedException) {
            // An interrupted wait only restarts sooner
        }
        MainActivity.getInstance().restartApp()
    }

    @JvmStatic
    fun backupDatabase(activity: Activity): String? {
        val backupDir = getBackupDirectory(activity, true)
        if (backupDir != null) {
            val dateString = backupDateFormat.format(Date())
            val dbDir = File(backupDir.path, dateString)
            if (!dbDir.exists() || !dbDir.isDirectory) {
                dbDir.mkdirs()
            }
            val dataDestFile = File(dbDir.path, "data.mdb")
            val lockDestFile = File(dbDir.path, "lock.mdb")

            val dataPath = FileUtils.getInternalFilesDir(activity).absolutePath
            val dataDir = File(dataPath, "data")
            val dataSrcFile = File(dataDir.path, "data.mdb")
            val lockSrcFile = File(dataDir.path, "lock.mdb")

            if (dataSrcFile.exists() && lockSrcFile.exists()) {
                try {
                    // lock.mdb is copied first. If the data copy then fails, the folder keeps
                    // lock.mdb and is not deleted, but formatBackupName skips it because data.mdb
                    // is missing.
                    val buffer: BufferedSink = lockDestFile.sink().buffer()
                    buffer.writeAll(lockSrcFile.source())
                    buffer.close()
                } catch (ex: IOException) {
                    Logger.error(
                        "ObjectBox",
                        "Failed to move " + lockDestFile.absolutePath + " " + Log.getStackTraceString(ex)
                    )
                    ToastHelper.showToast(
                        activity,
                        StringFormatter.format(
                            activity.getString(StringResourceIds.message_failed_to_backup),
                            FileUtils.getDisplayPath(activity, lockSrcFile.path)
                        )
                    )
                    // The folder is removed only when it is empty, so files already copied keep it
                    // alive.
                    val children: Array<File>? = dbDir.listFiles()
                    if (children == null || children.isEmpty()) {
                        dbDir.delete()
                    }
                    return null
                }
                try {
                    val buffer: BufferedSink = dataDestFile.sink().buffer()
                    buffer.writeAll(dataSrcFile.source())
                    buffer.close()
                } catch (ex: IOException) {
                    Logger.error(
                        "ObjectBox",
                        "Failed to move " + dataDestFile.absolutePath + " " + Log.getStackTraceString(ex)
                    )
                    ToastHelper.showToast(
                        activity,
                        StringFormatter.format(
                            activity.getString(StringResourceIds.message_failed_to_backup),
                            FileUtils.getDisplayPath(activity, dataSrcFile.path)
                        )
                    )
                    val children: Array<File>? = dbDir.listFiles()
                    if (children == null || children.isEmpty()) {
                        dbDir.delete()
                    }
                    return null
                }
                return dbDir.path
            }
        }
        return null
    }

    @JvmStatic
    fun restoreBackupFiles(context: Context?, folderName: String): Boolean {
        val backup = getBackupDirectory(context, false)
        if (backup != null) {
            val bakDir = File(backup, folderName)
            if (!bakDir.exists()) {
                Logger.error("ObjectBox", "Backup Folder does not exist" + bakDir.absolutePath)
                return false
            }
            val dataSrcFile = File(bakDir.path, "data.mdb")
            val lockSrcFile = File(bakDir.path, "lock.mdb")

            val dataPath = FileUtils.getInternalFilesDir(context!!).absolutePath
            val dataDir = File(dataPath, "data")
            if (!dataDir.exists() || !dataDir.isDirectory) {
                dataDir.mkdirs()
            }

            if (bakDir.isDirectory) {
                if (dataSrcFile.exists()) {
                    val dataFile = File(dataDir, "data.mdb")
                    try {
                        val buffer: BufferedSink = dataFile.sink().buffer()
                        buffer.writeAll(dataSrcFile.source())
                        buffer.close()
                        Logger.debug("ObjectBox", dataFile.absolutePath + " is copied")
                    } catch (ex: IOException) {
                        Logger.error(
                            "ObjectBox",
                            "Failed to move " + dataSrcFile.absolutePath + " " + Log.getStackTraceString(ex)
                        )
                    }
                }

                if (lockSrcFile.exists()) {
                    val lockFile = File(dataDir, "lock.mdb")
                    try {
                        val buffer: BufferedSink = lockFile.sink().buffer()
                        buffer.writeAll(lockSrcFile.source())
                        buffer.close()
                        Logger.debug("ObjectBox", lockFile.absolutePath + " is copied")
                    } catch (ex: IOException) {
                        Logger.error(
                            "ObjectBox",
                            "Failed to move " + lockSrcFile.absolutePath + " " + Log.getStackTraceString(ex)
                        )
                    }
                }
            }

            return true
        }
        return false
    }

    // Stores picture paths relative to the picture folder, copying pictures from elsewhere into it
    @JvmStatic
    fun migratePicturePaths() {
        val box = markerBox
        val b = box.query()
        b.notNull(MarkerEntityInfo.pictures)
        val markers = b.build().find()
        val context = PlanItApp.appContext
        val picturePath = MarkerHelper.getPictureFolder(context).absolutePath
        val copied = HashMap<String, String>()
        val changed: MutableList<Marker> = ArrayList()
        for (marker in markers) {
            val pictures = marker.pictureArray
            var modified = false
            for (i in pictures.indices) {
                val picture = pictures[i]
                // Only absolute paths change; relative names are already in the stored form.
                if (picture.startsWith("/")) {
                    if (picture.startsWith(picturePath)) {
                        // Example: with picturePath "/a/pics", "/a/pics/x.jpg" becomes "x.jpg";
                        // the +1 removes the separator.
                        pictures[i] = picture.substring(picturePath.length + 1)
                    } else if (copied[picture] != null) {
                        pictures[i] = copied[picture]!!
                    } else {
                        // Pictures outside the folder are copied into the app's pictures subfolder
                        // under a unique name with the same extension, and only that name is
                        // stored.
                        val target = FileUtils.createUniqueFile(
                            FileUtils.getAppSubdir(context, "pictures"),
                            StringUtils.getExtension(picture)
                        )
                        val source = File(picture)
                        if (source.exists()) {
                            try {
                                FileUtils.copyFile(source, target)
                                pictures[i] = target.name
                                copied[picture] = target.name
                            } catch (e: Exception) {
                                // A failed copy skips this picture and leaves its absolute path;
                                // modified is not set for it.
                                continue
                            }
                        } else {
                            // A missing source leaves an empty entry.
                            pictures[i] = ""
                        }
                    }
                    modified = true
                }
            }
            if (modified) {
                marker.setPictureArray(arrayOf(*pictures))
                changed.add(marker)
            }
        }
        box.put(changed)
    }

    // Gives markers and plans without a UUID, or with a short legacy id, a new UUID
    @JvmStatic
    fun migrateUuids() {
        val markers = allMarkers
        for (marker in markers) {
            // A sid that is present and longer than 15 characters is kept; any other gets a new
            // UUID.
            if (marker.sid != null && !isShortTitle(marker.sid)) {
                continue
            }
            marker.sid = newUuid()
        }
        // All markers are saved, changed or not, and the dirty flag is set.
        saveMarkersAndFlag(markers)
        val plans = allPlans
        for (plan in plans) {
            if (plan.uuid == null || isShortTitle(plan.uuid)) {
                plan.uuid = newUuid()
            }
            // A plan without a parentUuid may still carry a parentId link, which is resolved
            // against the loaded list.
            if (plan.parentUuid == null) {
                val parent = findPlanInList(plans, plan.parentId)
                if (parent != null) {
                    // The parent's uuid is settled before setParent, because the parent may come
                    // later in the list and not have been visited yet.
                    if (parent.uuid == null || isShortTitle(parent.uuid)) {
                        parent.uuid = newUuid()
                    }
                    plan.setParent(parent)
                    continue
                }
                // A plan whose parentId matches no loaded plan is logged and left without a
                // parent.
                Logger.error("MigrateUUID", "Parent plan is missing: " + plan.parentUuid)
            }
        }
        // savePlans evicts the plan caches for every plan in the list.
        savePlans(plans)
    }

    /**
     * Roots are plans with a null parentUuid; the builder is returned for chaining.
     */
    private fun filterNullParent(b: QueryBuilder<Plan>): QueryBuilder<Plan> {
        return b.isNull(PlanProperties.parentUuidProperty)
    }

    private fun matchesPlanFilter(
        callback: (Plan) -> Boolean,
        plan: Plan
    ): Boolean {
        return callback(plan)
    }

    private fun comparePlansByTimeAsc(plan1: Plan, plan2: Plan): Int {
        return plan1.time.compareTo(plan2.time)
    }

    /**
     * Ascending by time, the same order as comparePlansByTimeAsc.
     */
    private fun comparePlansByTime(
        plan1: Plan,
        plan2: Plan
    ): Int {
        return plan1.time.compareTo(plan2.time)
    }

    private fun filterByParent(b: QueryBuilder<Plan>, parentPlan: Plan?) {
        // Children are matched against the parent's groupUuid, not its uuid; a null parent throws
        // at the !!.
        b.equal(PlanProperties.parentUuidProperty, parentPlan!!.groupUuid, StringOrder.CASE_SENSITIVE)
    }

    // Deletes the adjustment instead when removeIfDefault is set and it holds only defaults
    fun updateMarkerAdjustment(marker: Marker, callback: (MarkerAdjustment) -> Unit, removeIfDefault: Boolean) {
        // A marker without a sid gets no adjustment.
        val sid = marker.sid
        if (sid != null) {
            val box = markerAdjustmentBox
            var adjustment =
                box.query()
                    .equal(MarkerAdjustmentEntityInfo.sid, sid, StringOrder.CASE_SENSITIVE)
                    .build().findFirst() as MarkerAdjustment?
            if (adjustment != null || !removeIfDefault) {
                if (adjustment == null) {
                    adjustment = MarkerAdjustment()
                    adjustment.sid = sid
                }
                // The default check runs on the stored values before the callback, so a default
                // row is deleted without the new value being applied.
                if (removeIfDefault && adjustment.isDefault) {
                    box.remove(adjustment)
                    return
                }
                callback(adjustment)
                box.put(adjustment)
            }
        }
    }

    @JvmStatic
    fun getMarkerAdjustmentValue(marker: Marker): Double {
        val sid = marker.sid
        if (sid != null) {
            val b = markerAdjustmentBox.query()
            b.equal(MarkerAdjustmentEntityInfo.sid, sid, StringOrder.CASE_SENSITIVE)
            val adjustment = b.build().findFirst() as MarkerAdjustment?
            if (adjustment != null) {
                return adjustment.heightAbove
            }
        }
        return java.lang.Double.NaN
    }

    @JvmStatic
    fun setMarkerAdjustmentValue(marker: Marker, value: Double) {
        updateMarkerAdjustment(marker, { adjustment: MarkerAdjustment ->
            applyAdjustmentValue(
                value,
                adjustment
            )
        }, java.lang.Double.isNaN(value))
    }

    private fun applyAdjustmentValue(
        value: Double,
        adjustment: MarkerAdjustment
    ) {
        adjustment.heightAbove = value
    }

    /**
     * Hiding (false) always stores a row with showMarker false, creating it if needed. Showing
     * (true) deletes a default row or sets showMarker on an existing one, and creates nothing.
     */
    fun setMarkerAdjustmentFlag(marker: Marker, visible: Boolean) {
        updateMarkerAdjustment(marker, { adjustment: MarkerAdjustment ->
            applyAdjustmentFlag(
                visible,
                adjustment
            )
        }, visible)
    }

    private fun applyAdjustmentFlag(
        visible: Boolean,
        adjustment: MarkerAdjustment
    ) {
        adjustment.showMarker = visible
    }

    /**
     * Only read-only markers with a sid consult adjustments, and they are hidden only when a row
     * exists with showMarker false. Null and all other markers count as visible.
     */
    fun isMarkerVisible(marker: Marker?): Boolean {
        if (marker != null && marker.isReadonly && marker.sid != null) {
            val adjustment = markerAdjustmentBox.query()
                .equal(MarkerAdjustmentEntityInfo.sid, marker.sid, StringOrder.CASE_SENSITIVE)
                .build().findFirst() as MarkerAdjustment?
            if (adjustment != null && !adjustment.showMarker) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun isMarkerFiltered(marker: Marker?): Boolean {
        if (marker != null &&
            MainActivity.getDisplayOptions().zoomLevel == 2 &&
            marker.uploadedAt > 0
        ) {
            return true
        }
        if (marker != null) {
            val tags = marker.tagArray
            if (!marker.isReadonly && tags.size > 0 && hasAnyTag(tags)) {
                return true
            }
        }
        return false
    }

    /**
     * The zoom rule comes first, so it covers read-only markers too; after it, read-only markers
     * are never hidden by tags. Other markers are hidden when any of their tags is in hiddenTags.
     */
    fun isMarkerHidden(marker: Marker?, hiddenTags: Set<String?>): Boolean {
        if (marker != null &&
            MainActivity.getDisplayOptions().zoomLevel == 2 &&
            marker.uploadedAt > 0
        ) {
            return true
        }
        if (marker != null && marker.isReadonly) {
            return false
        }
        if (marker != null) {
            val tags = marker.tagArray
            for (tag in tags) {
                if (hiddenTags.contains(tag)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Notifies LandmarkSearchState, as the camera location deletes do; saveCameraLocations below
     * does not.
     */
    fun saveCameraLocation(location: CameraLocation) {
        cameraLocationBox.put(location)
        LandmarkSearchState.onCameraLocationsChanged()
    }

    fun saveCameraLocations(locations: List<CameraLocation>?) {
        cameraLocationBox.put(locations)
    }

    /**
     * Matches stored landmark coordinates within 1e-4 degrees of this landmark and links each
     * result to it in memory. This method does not write the link back to the box.
     */
    fun findCameraLocationsForLandmark(landmark: Landmark): List<CameraLocation> {
        val b = cameraLocationBox.query()
        val landmarkPos: LatLng2 = landmark.position
        b.equal(
            CameraLocationEntityInfo.landmarkLatProperty,
            landmarkPos.latitude,
            1E-4
        )
        b.equal(
            CameraLocationEntityInfo.landmarkLngProperty,
            landmarkPos.longitude,
            1E-4
        )
        val locs: List<CameraLocation> = b.build().find()
        for (loc in locs) {
            loc.landmark = landmark
        }
        return locs
    }

    /**
     * Both the camera position and the landmark position must lie within 1e-4 degrees in lat and
     * lng.
     */
    fun findCameraLocationsNear(latLng: LatLng2, landmark: Landmark): List<CameraLocation> {
        val landmarkPos: LatLng2 = landmark.position
        val b = cameraLocationBox.query()
        b.equal(CameraLocationEntityInfo.latProperty, latLng.latitude, 1E-4)
        b.equal(CameraLocationEntityInfo.lngProperty, latLng.longitude, 1E-4)
        b.equal(
            CameraLocationEntityInfo.landmarkLatProperty,
            landmarkPos.latitude,
            1E-4
        )
        b.equal(
            CameraLocationEntityInfo.landmarkLngProperty,
            landmarkPos.longitude,
            1E-4
        )
        val locs: List<CameraLocation> = b.build().find()
        for (loc in locs) {
            loc.landmark = landmark
        }
        return locs
    }

    /**
     * Landmarks within 1e-4 degrees of the point in both lat and lng.
     */
    fun findLandmarksNear(latLng: LatLng2): List<Landmark> {
        val box = landmarkBox
        val q = box.query()
        q.equal(LandmarkEntityInfo.lat, latLng.latitude, 1E-4)
        q.equal(LandmarkEntityInfo.lng, latLng.longitude, 1E-4)

        return q.build().find()
    }

    /** The database, for callers that ask for its instance. */
    val instance: PhotoDatabase
        get() = this

    /** The markers within the region that are not hidden by their tags. */
    @JvmStatic
    fun findVisibleMarkers(region: geo.VisibleRegion2): List<Marker> {
        // Unlike the other region queries, the corners go in as given, without LatLng2.toGcj, with
        // southwest as the lower and northeast as the upper bound. The zoom-level rule applies
        // only through isMarkerHidden.
        val b = markerBox.query()
        b.between(MarkerEntityInfo.lat, region.southwest.latitude, region.northeast.latitude)
        b.between(MarkerEntityInfo.lng, region.southwest.longitude, region.northeast.longitude)
        val tags = allTagNames
        return b.build().find().filter { !isMarkerHidden(it, tags) }
    }
}
