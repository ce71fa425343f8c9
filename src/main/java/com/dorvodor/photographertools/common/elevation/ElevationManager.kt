/*
 * Gives the app elevations in metres from three sources, tried in order. The first is an in-memory
 * map of known elevations, keyed by LatLng2.toKey. The second is the downloaded tiles behind
 * ElevationDataSource. The third is the elevation service, reached through ElevationFetchTask.
 * requestProfile, requestElevations and requestElevation do their lookups on a new thread and post
 * the callback to the main looper, storing what the service answers in the shared map so later
 * lookups find it at once. sampleProfile builds terrain outlines from these elevations, caching
 * them in horizons and using pending so that each missing point is requested only once. The
 * cache-related abstract members are left to the single ElevationCacheProvider instance.
 */
package com.dorvodor.photographertools.common.elevation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import com.dorvodor.photographertools.common.MainActivity
import geo.LatLng2
import provider.ElevationResult
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath

/**
 * The app's elevation source: the known elevation of each point. One instance serves the app: the
 * ElevationCacheProvider, which adds the elevation services' caches.
 */
abstract class ElevationManager {
    /**
     * Points with equal keys share one entry. The background threads of requestElevations write
     * this map while callers read it, hence a concurrent map.
     */
    private val elevations = ConcurrentHashMap<String, Double>()

    /** Records a known elevation for the point, replacing any earlier one. */
    fun updateElevation(latLng: LatLng2, elevation: Double) {
        elevations[LatLng2.toKey(latLng)] = elevation
    }

    /** The known elevation of the point in metres; NaN when none is known. */
    fun getElevation(latLng: LatLng2): Double = elevations[LatLng2.toKey(latLng)] ?: Double.NaN

    /**
     * The known elevation of the point in metres or, with useOfflineData, else the one the
     * downloaded elevation tiles give; null when there is none.
     */
    fun getElevation(latLng: LatLng2, useOfflineData: Boolean): Double? {
        // A known elevation wins over the tiles, even when useOfflineData is set.
        elevations[LatLng2.toKey(latLng)]?.let { return it }
        return if (useOfflineData) ElevationDataSource.getInstance().getElevation(latLng, true) else null
    }

    /** Checks the downloaded elevation tiles and hands the names of the broken ones to done. */
    fun verifyFiles(activity: Activity, done: (Array<String>) -> Unit) {
        // done is called synchronously on the caller's thread, before this method returns.
        done(ElevationDataSource.getInstance().findBrokenFiles().toTypedArray())
    }

    /** The downloaded elevation tiles. */
    val dataSource: ElevationDataSource
        get() = ElevationDataSource.getInstance()

    /** Forgets the known elevations. */
    fun clear() {
        // Only the known elevations are dropped; outlines already kept in horizons stay.
        elevations.clear()
    }

    /** Keeps the services' cached elevations in the local database. */
    abstract fun saveCaches()

    /** Reads the services' cached elevations back from the local database. */
    abstract fun loadCaches(activity: Activity?)

    /** The cached elevation of the point in the cache cacheIndex (null: the current service's), else the one the tiles give; null when neither has it. */
    abstract fun getElevation(context: Context?, latLng: LatLng2?, cacheIndex: Int?): Double?

    /** The current service's cached elevation of the point, else the tiles' one (with batch the nearest sample); null when neither has it. */
    abstract fun fetchElevation(context: Context?, latLng: LatLng2, batch: Boolean): Double?

    companion object {
        // @JvmField exposes the instance to Java as a static field; it is created when the
        // companion is first loaded.
        @JvmField
        val instance: ElevationManager = ElevationCacheProvider()

        // getInstance and instance() return the same object as the field.
        @JvmStatic
        fun getInstance(): ElevationManager = instance

        @JvmStatic
        fun instance(): ElevationManager = instance

        /** The app's elevation source, as the viewfinder layers name it. */
        @JvmStatic
        fun dataSource(): ElevationManager = instance

        @JvmStatic
        fun getElevationOrNull(latLng: LatLng2, useOfflineData: Boolean): Double? =
            instance.getElevation(latLng, useOfflineData)

        /** The height of the elevation grid's point from the downloaded tiles; null without data there. */
        @JvmStatic
        fun elevationAt(point: app.grid.GridPoint): Double? =
            ElevationDataSource.getInstance().getElevation(point.toLatLng(), false)
    }

    /**
     * Builds the elevation profile from [from] to [to] off the main thread and hands it to
     * [callback] on the main thread. The samples take the known elevations and, with
     * [useOfflineData], those of the downloaded tiles; the others are asked of the elevation
     * service unless [source] is -1 (the tiles alone). The service's error comes back instead of
     * the profile.
     */
    fun requestProfile(
        from: LatLng2,
        to: LatLng2,
        source: Int,
        useOfflineData: Boolean,
        callback: (ElevationResult?) -> Unit
    ) {
        // The handler is bound to the main looper whatever thread calls this, so the callback
        // always runs on the main thread.
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            val profile = ElevationProfile(from, to)
            // The returned list is handled as the points still lacking an elevation.
            var missing = profile.buildPath(-1)
            if (useOfflineData) {
                // found lines up index by index with missing; a null means the tiles have no value
                // there.
                val found = missing.map { ElevationDataSource.getInstance().getElevation(it, true) }
                // Filtering the points by found[i] != null and the values with filterNotNull keeps
                // both lists in the same order. For missing [A,B,C] and found [10,null,30], A gets
                // 10 and C gets 30, and missing becomes [B].
                profile.applyElevations(missing.filterIndexed { i, _ -> found[i] != null },
                    found.filterNotNull().toDoubleArray())
                missing = missing.filterIndexed { i, _ -> found[i] == null }
            }
            var result: ElevationResult = profile
            // Source -1 means the tiles only. An empty missing list skips the service.
            if (source != -1 && missing.isNotEmpty()) {
                // The cached elevations first, then the elevation service in batches.
                val fetched = object : ElevationFetchTask() {
                    // The anonymous subclass is there to call fetchElevations, spreading the list
                    // into its varargs.
                    fun fetch(points: List<LatLng2>) = fetchElevations(*points.toTypedArray())
                }.fetch(missing)
                // A null fetch leaves result as the partly filled profile. A fetch with an error
                // replaces the profile with that error. Otherwise the fetched values fill the
                // missing points in order.
                if (fetched == null || fetched.error != null) result = fetched ?: result else profile.applyElevations(missing, fetched.elevations)
            }
            // The callback runs exactly once, whether or not the service was asked.
            mainThread.post { callback(result) }
        }.start()
    }

    /**
     * Keeps an elevation a web service answered. This manager keeps the answers of all services
     * together; cacheIndex (the service's cache key) keeps them apart in ElevationCacheProvider.
     */
    open fun putCachedElevation(latLng: LatLng2, elevation: Double, cacheIndex: Int?) {
        // The base ignores cacheIndex, so answers of different services overwrite each other here.
        updateElevation(latLng, elevation)
    }

    /** The number of cached elevations of the service (its providerName). */
    open fun getCacheSize(name: String): Long = elevations.size.toLong()

    /** Empties the elevation cache of the service (its providerName). */
    open fun clearProviderCache(name: String) {
        // The base empties all known elevations, whatever the name.
        clear()
    }

    /** The cached elevation of the point (the current service's), else the tiles' one; null when neither has it. */
    fun lookup(context: Context?, latLng: LatLng2): Double? = fetchElevation(context, latLng, false)

    /**
     * Looks the points' elevations up off the main thread (cache, then the elevation service),
     * keeps them, and hands the result (or the service's error) to callback on the main thread.
     */
    fun requestElevations(points: Array<LatLng2>, callback: (ElevationResult?) -> Unit) {
        // Same main-thread delivery as requestProfile.
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            val result = object : ElevationFetchTask() {
                fun fetch() = fetchElevations(*points)
            }.fetch()
            val values = result?.elevations
            // Values are kept only for a result with no error and a non-null elevations array.
            if (result != null && result.error == null && values != null) {
                // The bound on i guards against an answer with fewer values than points; the
                // points beyond it stay unknown.
                points.forEachIndexed { i, p -> if (i < values.size) updateElevation(p, values[i]) }
            }
            mainThread.post { callback(result) }
        }.start()
    }

    /** As requestElevations for one point; a point known here or (useOfflineData) in the tiles answers at once. */
    fun requestElevation(latLng: LatLng2, useOfflineData: Boolean, callback: (ElevationResult?) -> Unit) {
        // A hit here answers on the caller's thread, not through the main looper. A tile value is
        // also copied into the known map, so later lookups skip the tiles.
        val known = getElevation(latLng, useOfflineData)
        if (known != null) {
            updateElevation(latLng, known)
            callback(ElevationResult(doubleArrayOf(known)))
            return
        }
        requestElevations(arrayOf(latLng), callback)
    }

    /**
     * Cached outlines, keyed by every parameter that shapes them.
     */
    private val horizons = HashMap<String, HorizonProfile>()
    /**
     * Keys of the points whose elevation request is still on its way.
     */
    private val pending = HashSet<String>()

    /**
     * The terrain's outline seen from [from] between the bearings [startAngle] and [endAngle]
     * (degrees, clockwise, across north when end < start), out to the distance of [to]: for each
     * sampled bearing the highest ground's elevation angle, given as the altitude at [to]'s
     * distance that is seen under that angle. Uses the known elevations and, with useOfflineData,
     * the downloaded tiles; null when the viewer's elevation or every bearing's ground is unknown.
     * With no elevation for the viewer or [to], they are asked of the elevation service
     * (callback). The terrain's profile is the highest ground along each bearing (the horizon); a
     * marker's ([terrain] false) or a ridge [sample]'s is the ground at [to]'s distance alone.
     */
    fun sampleProfile(
        from: LatLng2, to: LatLng2, terrain: Boolean, startAngle: Int, endAngle: Int,
        useOfflineData: Boolean, sample: Boolean, callback: (ElevationResult?) -> Unit
    ): HorizonProfile? {
        val viewer = getElevation(from, useOfflineData)
        val targetElevation = getElevation(to, useOfflineData)
        if (viewer == null || targetElevation == null) {
            // Asked once while the answer is on its way, not on every frame.
            val missing = listOfNotNull(from.takeIf { viewer == null }, to.takeIf { targetElevation == null })
                .filter { pending.add(LatLng2.toKey(it)) }
            if (missing.isNotEmpty()) {
                requestElevations(missing.toTypedArray()) { result ->
                    missing.forEach { pending.remove(LatLng2.toKey(it)) }
                    callback(result)
                }
            }
            // Without the target's elevation the outline is still built, with 0 standing in for
            // the target; without the viewer's elevation nothing can be measured.
            if (viewer == null) return null
        }
        // A change in the viewer, the target, either angle, terrain or sample gives a different
        // key and a new outline.
        val key = LatLng2.toKey(from) + LatLng2.toKey(to) + startAngle + "," + endAngle + terrain + sample
        horizons[key]?.let { return it }
        val distance = GeoMath.geodesicDistance(from, to)
        // A target at the viewer's own position has no distance to scale the outline to.
        if (distance <= 0.0) return null
        val eye = com.dorvodor.photographertools.common.ElevationCurvature.addMarkerElevation(viewer!!, from)
        val profile = HorizonProfile(from, to, targetElevation ?: 0.0)
        // Half-degree steps over the span: a span of 20 runs i from 0 to 40, giving 41 bearings.
        val span = DepthOfFieldCalculator.positiveAngleDiff(startAngle.toDouble(), endAngle.toDouble())
        // Each bearing is sampled at 64 evenly spaced distances out to the target's distance.
        val steps = 64
        var i = 0
        while (i <= span * profile.samplesPerDegree) {
            val bearing = DepthOfFieldCalculator.normalizeAngle(startAngle + i.toDouble() / profile.samplesPerDegree)
            var best: Double? = null
            // For the horizon (terrain without sample), s runs 1..64, so the highest angle over
            // the whole path wins. Otherwise the range is 64..64, the point at the target's
            // distance alone.
            for (s in (if (terrain && !sample) 1 else steps)..steps) {
                val point = GeoMath.destinationPoint(from, distance * s / steps, bearing)
                // A sample with unknown ground is skipped; a bearing with none at all gets no
                // entry.
                val ground = getElevation(point, useOfflineData) ?: continue
                val angle = GeoMath.elevationAngle(from, eye, point, ground)
                if (best == null || angle > best) best = angle
            }
            if (best != null) {
                // The altitude at the target's distance seen under the same angle, curvature included.
                profile.put(bearing, eye + distance * Math.tan(Math.toRadians(best)) + distance * distance / (2 * 6.371E06))
            }
            i++
        }
        if (profile.isEmpty()) return null
        // Only the outlines of the last views are kept.
        if (horizons.size >= 64) horizons.clear()
        // An outline built while the target's elevation was unknown is not cached, so it is
        // rebuilt once the answer arrives.
        if (targetElevation != null) horizons[key] = profile
        return profile
    }

    /** A terrain outline of sampleProfile: samplesPerDegree bearings per degree, by bearing rounded to 0.1°. */
    class HorizonProfile(val origin: LatLng2, val target: LatLng2, val targetElevation: Double) {
        /**
         * Matches the half-degree stepping of sampleProfile.
         */
        val samplesPerDegree = 2
        private val altitudes = HashMap<Double, Double>()

        fun put(bearing: Double, altitude: Double) {
            // Bearings are stored rounded to 0.1°, e.g. 12.34 under 12.3.
            altitudes[Math.round(bearing * 10) / 10.0] = altitude
        }

        fun isEmpty() = altitudes.isEmpty()

        /**
         * A lookup must use the same rounding; a bearing not sampled gives null.
         */
        fun elevationAt(bearing: Double): Double? = altitudes[Math.round(bearing * 10) / 10.0]
    }
}
