/*
 * Marker is an ObjectBox-stored map point. It keeps its position in two coordinate pairs, lat/lng
 * and latW/lngW, converted into each other through LatLng2.CoordinateConverter, along with display
 * flags, sizes, newline-joined tag and picture lists, and a model source string. Parsed GeoPoint
 * models and attached objects live in companion-level caches shared by every instance and keyed by
 * modelKey. setModelIfChanged or setModelObject change the source and drop the cached entry, and
 * buildModel or modelForRender then parse it again lazily. Identity checks are split: equals
 * delegates to FieldComparator, while contentEquals compares fields directly with numeric
 * tolerances.
 */
package com.solriza.photo.entity

import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import com.solriza.photo.StringUtils
import compare.FieldComparator
import geo.GeoPoint
import geo.LatLng2
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Locale
import java.util.UUID
import app.dof.EmptyArrays

/**
 * ObjectBox treats an id of 0 as not yet stored and assigns one on put, so modelKey moves from sid
 * to the id after the first save, and cache entries made before that are no longer found.
 */
@Entity
class Marker @JvmOverloads constructor(id: Long = 0) {
    @Id
    var id: Long = id

    /**
     * A lowercase random UUID that serves as the cache key while id is 0; fromPlan overwrites it
     * with the plan's sid.
     */
    var sid: String = UUID.randomUUID().toString().lowercase(Locale.getDefault())

    var isTask = false
    var taskId: Long = 0

    var name: String? = ""

    var alternativeNames: String? = null

    var countryCode: String? = null

    var lat = 0.0

    var lng = 0.0
    /**
     * The W pair is filled from lat/lng by setLatLng or lazily by coordinate, and a 0.0, 0.0 pair
     * counts as unset there.
     */
    var latW = 0.0
    var lngW = 0.0

    var desc: String? = null

    var draggable = false

    var showGround = false

    var showMarker = false

    var showName = false

    var showNameOnMap = false

    var showModelOnMap = false

    var fromSeaLevel = false
    var height = 0.0
    var width = 0.0
    var heightAbove = 0.0

    var tags: String? = null
    var model: String? = null
    var modelSid: String? = null

    var modelRotate = 0.0
    var modelImported = false
    var snippet: String? = null
    var resID = 0
    var `object`: Any? = null
    var iconName: String? = null

    var iconID = 0

    var active: Boolean = true

    /**
     * These six values are read by index 0..5 through getTag and take part in equals,
     * contentEquals and hashCode.
     */
    var r1 = 0
    var r2 = 0
    var r3 = 0
    var r4 = 0
    var r5 = 0
    var r6 = 0
    var pictures: String? = null
    var createdAt: Long = 0
    var updatedAt: Long = 0
    var uploadedAt: Long = 0
    var uploadedServer: String = ""
    var owner = false
    var isReadonly = false
    var authorID: String? = null
    var author: String? = null

    /**
     * Passed to the model builder when the model is first built.
     * Not part of equals/hashCode.
     */
    var modelSkipOrigin = false

    /**
     * The copy gets its own sid and keeps id 0, so it is a new unsaved marker with its own cache
     * key. Only the listed fields are copied; ownership, task, upload server and author fields
     * keep their defaults.
     */
    constructor(m: Marker) : this() {
        sid = UUID.randomUUID().toString().lowercase(Locale.getDefault())
        lat = m.lat
        lng = m.lng
        latW = m.latW
        lngW = m.lngW
        name = m.name
        alternativeNames = m.alternativeNames
        desc = m.desc
        draggable = m.draggable
        showGround = m.showGround
        showMarker = m.showMarker
        showName = m.showName
        showNameOnMap = m.showNameOnMap
        fromSeaLevel = m.fromSeaLevel
        width = m.width
        height = m.height
        heightAbove = m.heightAbove
        tags = m.tags
        model = m.model
        modelSid = m.modelSid
        modelRotate = m.modelRotate
        modelImported = m.modelImported
        snippet = m.snippet
        iconID = m.iconID
        iconName = m.iconName
        r1 = m.r1
        r2 = m.r2
        r3 = m.r3
        r4 = m.r4
        r5 = m.r5
        r6 = m.r6
        pictures = m.pictures
        createdAt = m.createdAt
        updatedAt = m.updatedAt
        uploadedAt = m.uploadedAt
    }

    /**
     * Only the model entry is dropped; objectCache keeps anything stored under the same key.
     */
    fun clearModelCache() {
        modelCache.remove(modelKey)
    }

    /**
     * Uses the converted coordinate rather than raw lat/lng, so reading it can fill latW/lngW as a
     * side effect.
     */
    private val formatCoordinate: CharSequence
        get() = TextUtils.concat(
            StringUtils.formatSignedSix(coordinate.lat()), ", ",
            StringUtils.formatSignedSix(coordinate.lng())
        )
    val coordinate: LatLng2
        get() {
            // This getter writes fields. When the W pair is 0.0, 0.0 it converts lat/lng, or
            // copies them if the converter returns null. A marker really placed at W 0, 0 is
            // therefore recomputed on every read.
            if (latW == 0.0 && lngW == 0.0) {
                val wa = LatLng2.CoordinateConverter.toWgsArray(lat, lng)
                if (wa != null) {
                    latW = wa[0]
                    lngW = wa[1]
                } else {
                    latW = lat
                    lngW = lng
                }
            }
            return LatLng2.CoordinateConverter.toPoint(latW, lngW)
        }

    /**
     * A null, empty or whitespace-only name falls back to the comma-separated coordinate text.
     */
    override fun toString(): String {
        return if (name.isNullOrBlank()) {
            formatCoordinate.toString() + ""
        } else {
            (name + "")!!
        }
    }

    /**
     * The caller's GeoPoint goes into the cache as it is, and its source and rotation are copied
     * into the persisted fields. Passing null clears the source, the rotation and the cache entry
     * together.
     */
    fun setModelObject(l: GeoPoint?) {
        if (l != null) {
            modelCache.put(modelKey, l)
            model = l.source()
            modelRotate = l.rotation()
        } else {
            modelCache.remove(modelKey)
            model = null
            modelRotate = 0.0
        }
    }

    /**
     * The entry is dropped only on a real change, so setting the same string again keeps the
     * parsed model.
     */
    fun setModelIfChanged(model: String?) {
        if (!StringUtils.isEqual(this.model, model)) {
            this.model = model
            modelCache.remove(modelKey)
        }
    }

    /**
     * Returns the built GeoPoint only if it is already cached; never builds it.
     */
    val cachedModel: GeoPoint?
        get() = if (model == null) null else modelCache.get(modelKey)

    /**
     * Builds the GeoPoint into modelCache if it is absent; otherwise refreshes
     * the rotation of the cached one. No-op if no model source is set.
     */
    fun buildModel() {
        // The BUILDING placeholder is stored before parsing. A nested call for the same key during
        // the parse then sees a non-null entry and neither starts a second build nor touches the
        // placeholder's rotation.
        val cached = modelCache.get(modelKey)
        val src = model
        if (cached == null && src != null) {
            modelCache.put(modelKey, BUILDING)
            val l = GeoPoint()
            try {
                l.setSkipOrigin(modelSkipOrigin)
                l.parse(src, true)
            } catch (e: Throwable) {
                // Removing the placeholder before rethrowing lets a later call retry the parse
                // instead of finding BUILDING forever.
                modelCache.remove(modelKey)
                throw e
            }
            l.setRotation(modelRotate)
            // Logging happens only for sources over one million characters.
            if (src.length > 1_000_000) {
                Log.i("Marker", "Building model " + name + " size: " + src.length)
            }
            modelCache.put(modelKey, l) // replaces the placeholder
        } else if (cached != null && cached !== BUILDING) {
            // Rotation may have changed without the model string changing.
            cached.setRotation(modelRotate)
        }
    }

    /**
     * This returns whatever the cache holds after the build attempt. That is null when there is no
     * source, and the BUILDING placeholder while an outer build of the same key is still running.
     */
    val modelForRender: GeoPoint?
        get() {
            buildModel()
            if (model == null) return null
            return modelCache.get(modelKey)
        }

    /**
     * Stores the raw pair and converts it to the W pair; when the converter returns null, the W
     * pair is a straight copy.
     */
    fun setLatLng(lat: Double, lngCandidate: Double) {
        var lng = lngCandidate
        this.lat = lat
        this.lng = lng
        val wa = LatLng2.CoordinateConverter.toWgsArray(lat, lng)
        if (wa != null) {
            latW = wa[0]
            lngW = wa[1]
        } else {
            latW = lat
            lngW = lng
        }
    }

    /**
     * This is the reverse direction of setLatLng, deriving the raw pair from the W pair with the
     * same copy fallback.
     */
    fun setLatLngW(latW: Double, lngWCandidate: Double) {
        var lngW = lngWCandidate
        this.latW = latW
        this.lngW = lngW
        val wa = LatLng2.CoordinateConverter.toLatLngArray(latW, lngW)
        if (wa != null) {
            lat = wa[0]
            lng = wa[1]
        } else {
            lat = latW
            lng = lngW
        }
    }

    /**
     * A null or empty string gives the shared empty array instead of splitting.
     */
    val pictureArray: Array<String>
        get() = if (!pictures.isNullOrEmpty()) StringUtils.splitLines(pictures) else EmptyArrays.STRING

    fun hasPictures(): Boolean {
        return !pictures.isNullOrBlank()
    }

    /**
     * Null entries and repeats are skipped while first-seen order is kept, then the list is joined
     * back into one string.
     */
    fun setPictureArray(array: Array<String?>) {
        val list = ArrayList<String>()
        for (pathname in array) {
            if (pathname != null && !list.contains(pathname)) {
                list.add(pathname)
            }
        }
        pictures = StringUtils.joinNonEmptyList(list)
    }

    /**
     * Each new path is inserted at the front, so the last argument ends up first. With pictures
     * "x", calling addPictures("a", "b") gives b, a, x. Paths already present keep their place.
     */
    fun addPictures(vararg array: String) {
        val list = StringUtils.splitNonEmptyLines(pictures)
        for (arrayItem in array) {
            if (!list.contains(arrayItem)) {
                list.add(0, arrayItem)
            }
        }
        pictures = StringUtils.joinNonEmptyList(list)
    }

    /**
     * List.remove drops only the first match of each argument; absent paths are ignored.
     */
    fun removePictures(vararg array: String) {
        val list = StringUtils.splitNonEmptyLines(pictures)
        for (arrayItem in array) {
            list.remove(arrayItem)
        }
        pictures = StringUtils.joinNonEmptyList(list)
    }

    val tagArray: Array<String>
        get() = if (!tags.isNullOrEmpty()) StringUtils.splitLines(tags) else EmptyArrays.STRING

    /**
     * This replaces all tags. Empty strings and repeats are dropped in first-seen order.
     */
    fun setTagArray(array: Array<String>) {
        val list = ArrayList<String>()
        for (tag in array) {
            if (tag.isNotEmpty() && !list.contains(tag)) {
                list.add(tag)
            }
        }
        tags = StringUtils.joinNonEmptyList(list)
    }

    /**
     * Unlike addPictures, new tags go at the end. Null, empty and already present items are
     * skipped.
     */
    fun addTagList(array: List<String?>) {
        val list = StringUtils.splitNonEmptyLines(tags)
        for (item in array) {
            if (!item.isNullOrEmpty() && !list.contains(item)) {
                list.add(item)
            }
        }
        tags = StringUtils.joinNonEmptyList(list)
    }

    /**
     * This follows the same append-and-skip rules as addTagList, but for varargs.
     */
    fun addTagArray(vararg array: String?) {
        val list = StringUtils.splitNonEmptyLines(tags)
        for (arrayItem in array) {
            if (!arrayItem.isNullOrEmpty() && !list.contains(arrayItem)) {
                list.add(arrayItem)
            }
        }
        tags = StringUtils.joinNonEmptyList(list)
    }

    fun removeTags(vararg array: String) {
        val list = StringUtils.splitNonEmptyLines(tags)
        for (arrayItem in array) {
            list.remove(arrayItem)
        }
        tags = StringUtils.joinNonEmptyList(list)
    }

    /**
     * An exact, case-sensitive match against the split lines.
     */
    fun hasTag(tag: String): Boolean {
        return StringUtils.splitNonEmptyLines(tags).contains(tag)
    }

    /**
     * With fromSeaLevel, height 10 and heightAbove 2 give 12; without it, the result is 10 and
     * heightAbove is ignored.
     */
    fun getAltitude(): Double {
        return if (fromSeaLevel) height + heightAbove else height
    }

    /**
     * Any "kml_" prefix counts here, while the kind checks below need the exact kind followed by a
     * space or "_gcj ".
     */
    val isKml: Boolean
        get() = model != null && model!!.startsWith("kml_")
    val isCircle: Boolean
        get() = hasModelKind("kml_circle")
    val isPolygon: Boolean
        get() = hasModelKind("kml_polygon")
    val isLineString: Boolean
        get() = hasModelKind("kml_linestring")
    /**
     * The space check keeps kinds apart: "kml_linestring 1 2" is a line string but not a line,
     * because "s" follows "kml_line".
     */
    val isLine: Boolean
        get() = hasModelKind("kml_line")

    // True if the model source starts with the kind followed by a space or "_gcj ".
    private fun hasModelKind(prefix: String): Boolean {
        val m = model ?: return false
        return m.startsWith("$prefix ") || m.startsWith("${prefix}_gcj ")
    }

    /**
     * A nonzero id is formatted by StringUtils.formatLong; otherwise the sid is used. The key can
     * therefore change when the marker is saved.
     */
    val modelKey: String
        get() = if (id != 0L) StringUtils.formatLong(id).toString() else sid

    // Returns the reserved value r1..r6 for index 0..5, otherwise 0.
    fun getTag(index: Int): Int {
        // Any index outside 0..5, including negatives, returns 0 rather than throwing.
        return when (index) {
            0 -> r1
            1 -> r2
            2 -> r3
            3 -> r4
            4 -> r5
            5 -> r6
            else -> 0
        }
    }

    /**
     * objectCache is an unbounded HashMap, and nothing in this class removes entries from it.
     */
    fun withCachedObject(obj: Any): Marker {
        objectCache[modelKey] = obj
        return this
    }

    val cachedObject: Any?
        get() = objectCache[modelKey]

    /**
     * This is the only builder with a side effect beyond one field, because setLatLngW also
     * rewrites lat/lng.
     */
    fun withLatLngW(latW: Double, lngW: Double): Marker {
        setLatLngW(latW, lngW)
        return this
    }

    fun withName(name: String?): Marker {
        this.name = name
        return this
    }

    fun withSnippet(snippet: String?): Marker {
        this.snippet = snippet
        return this
    }

    fun withDesc(desc: String?): Marker {
        this.desc = desc
        return this
    }

    fun withResID(resID: Int): Marker {
        this.resID = resID
        return this
    }

    fun withIconName(name: String?): Marker {
        iconName = name
        return this
    }

    fun withIconID(id: Int): Marker {
        iconID = id
        return this
    }

    fun withDraggable(draggable: Boolean): Marker {
        this.draggable = draggable
        return this
    }

    // Values within 0.01 of each other compare as equal.
    fun compareCoarse(a: Double, b: Double): Int =
        if (kotlin.math.abs(a - b) <= 0.01) 0 else a.compareTo(b)

    // Values within 1e-6 of each other compare as equal.
    fun compareFine(a: Double, b: Double): Int =
        if (kotlin.math.abs(a - b) <= 1e-6) 0 else a.compareTo(b)

    /**
     * Only objects of exactly the Marker class can match, so a subclass instance is never equal to
     * a Marker.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || obj.javaClass != Marker::class.java) return false
        val that = obj as Marker
        return FieldComparator.sameNames(this, that) && FieldComparator.samePosition(this, that)
                && FieldComparator.sameFlags(this, that) && FieldComparator.sameDimensions(this, that)
                && FieldComparator.sameReserved(this, that) && FieldComparator.sameContent(this, that)
    }

    /**
     * Field-by-field content comparison. Coordinates use a 1e-6 tolerance,
     * sizes and rotation a 0.01 tolerance.
     */
    fun contentEquals(obj: Any?): Boolean {
        // Besides the exact-class rule, lat and lng are compared within 1e-6, so 10.0000005 equals
        // 10.0. Width, height, heightAbove and modelRotate are compared within 0.01. The W pair,
        // id, sid, snippet, iconName, showModelOnMap and timestamps are not compared.
        if (this === obj) return true
        if (obj == null || obj.javaClass != Marker::class.java) return false
        val other = obj as Marker
        return (compareFine(other.lat, lat) == 0
                && compareFine(other.lng, lng) == 0
                && StringUtils.isEqual(name, other.name)
                && StringUtils.isEqual(alternativeNames, other.alternativeNames)
                && StringUtils.isEqual(desc, other.desc)
                && draggable == other.draggable
                && showGround == other.showGround
                && showMarker == other.showMarker
                && showName == other.showName
                && showNameOnMap == other.showNameOnMap
                && fromSeaLevel == other.fromSeaLevel
                && compareCoarse(width, other.width) == 0
                && compareCoarse(height, other.height) == 0
                && compareCoarse(heightAbove, other.heightAbove) == 0
                && StringUtils.isEqual(tags, other.tags)
                && StringUtils.isEqual(model, other.model)
                && StringUtils.isEqual(modelSid, other.modelSid)
                && compareCoarse(modelRotate, other.modelRotate) == 0
                && modelImported == other.modelImported
                && iconID == other.iconID
                && r1 == other.r1
                && r2 == other.r2
                && r3 == other.r3
                && r4 == other.r4
                && r5 == other.r5
                && r6 == other.r6
                && StringUtils.isEqual(pictures, other.pictures))
    }

    /**
     * Uses the 31-multiplier scheme over the W pair rather than raw lat/lng, and iconID goes
     * through its Double value. Reading coordinate beforehand can fill latW/lngW and so change the
     * result.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (alternativeNames?.hashCode() ?: 0)
        result = 31 * result + java.lang.Double.valueOf(latW).hashCode()
        result = 31 * result + java.lang.Double.valueOf(lngW).hashCode()
        result = 31 * result + java.lang.Double.valueOf(iconID.toDouble()).hashCode()
        result = 31 * result + if (showName) 1 else 0
        result = 31 * result + if (showNameOnMap) 1 else 0
        result = 31 * result + if (showMarker) 1 else 0
        result = 31 * result + if (showGround) 1 else 0
        result = 31 * result + if (fromSeaLevel) 1 else 0
        result = 31 * result + java.lang.Double.valueOf(height).hashCode()
        result = 31 * result + java.lang.Double.valueOf(width).hashCode()
        result = 31 * result + java.lang.Double.valueOf(heightAbove).hashCode()
        result = 31 * result + r1
        result = 31 * result + r2
        result = 31 * result + r3
        result = 31 * result + r4
        result = 31 * result + r5
        result = 31 * result + r6
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (pictures?.hashCode() ?: 0)
        return result
    }

    /**
     * Both caches live in the companion, so every Marker in the process shares them by key.
     */
    companion object {
        // Placeholder kept in modelCache while a model is being built.
        val BUILDING = GeoPoint()
        /**
         * Without a sizeOf override, LruCache counts entries, so it holds at most 800 models and
         * evicts the least recently used one beyond that.
         */
        private val modelCache = LruCache<String, GeoPoint>(800)
        private val objectCache: MutableMap<String, Any?> = HashMap()

        /**
         * The marker keeps id 0 and takes the plan's sid, so its modelKey equals that sid until it
         * is stored. Only the name is shown on the map; the marker, ground, model and dragging are
         * turned off.
         */
        fun fromPlan(task: Plan): Marker {
            val marker = Marker()
            marker.isTask = true
            marker.sid = task.sid
            marker.taskId = task.id
            marker.name = task.name
            marker.setLatLng(task.lat, task.lng)
            marker.showNameOnMap = true
            marker.showName = false
            marker.showMarker = false
            marker.showModelOnMap = false
            marker.showGround = false
            marker.draggable = false
            return marker
        }
    }

    /** The first picture has no readable metadata sidecar (.xmd) placing it: its info shows an alert. */
    fun hasAlert(): Boolean =
        pictureArray.firstOrNull()?.let { !com.dorvodor.photographertools.common.PictureMetaData(it).loadMetaData() } ?: true
}
