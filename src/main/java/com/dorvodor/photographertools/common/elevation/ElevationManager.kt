package com.dorvodor.photographertools.common.elevation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dorvodor.photographertools.common.MainActivity
import geo.LatLng2
import provider.ElevationResult

/**
 * The app's elevation source: the known elevation of each point. One instance serves the app: the
 * ElevationCacheProvider, which adds the elevation services' caches.
 */
abstract class ElevationManager {
    private val elevations = HashMap<String, Double>()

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
        elevations[LatLng2.toKey(latLng)]?.let { return it }
        return if (useOfflineData) ElevationDataSource.getInstance().getElevation(latLng, true) else null
    }

    /** Checks the downloaded elevation tiles and hands the names of the broken ones to done. */
    fun verifyFiles(activity: Activity, done: (Array<String>) -> Unit) {
        done(ElevationDataSource.getInstance().findBrokenFiles().toTypedArray())
    }

    /** The downloaded elevation tiles. */
    val dataSource: ElevationDataSource
        get() = ElevationDataSource.getInstance()

    /** Forgets the known elevations. */
    fun clear() {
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
        @JvmField
        val instance: ElevationManager = ElevationCacheProvider()

        @JvmStatic
        fun getInstance(): ElevationManager = instance

        @JvmStatic
        fun instance(): ElevationManager = instance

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
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            val profile = ElevationProfile(from, to)
            var missing = profile.buildPath(-1)
            if (useOfflineData) {
                val found = missing.map { ElevationDataSource.getInstance().getElevation(it, true) }
                profile.applyElevations(missing.filterIndexed { i, _ -> found[i] != null },
                    found.filterNotNull().toDoubleArray())
                missing = missing.filterIndexed { i, _ -> found[i] == null }
            }
            var result: ElevationResult = profile
            if (source != -1 && missing.isNotEmpty()) {
                // The cached elevations first, then the elevation service in batches.
                val fetched = object : ElevationFetchTask() {
                    fun fetch(points: List<LatLng2>) = fetchElevations(*points.toTypedArray())
                }.fetch(missing)
                if (fetched == null || fetched.error != null) result = fetched ?: result else profile.applyElevations(missing, fetched.elevations)
            }
            mainThread.post { callback(result) }
        }.start()
    }

    /**
     * Keeps an elevation a web service answered. This manager keeps the answers of all services
     * together; cacheIndex (the service's cache key) keeps them apart in ElevationCacheProvider.
     */
    open fun putCachedElevation(latLng: LatLng2, elevation: Double, cacheIndex: Int?) {
        updateElevation(latLng, elevation)
    }

    /** The number of cached elevations of the service (its providerName). */
    open fun getCacheSize(name: String): Long = elevations.size.toLong()

    /** Empties the elevation cache of the service (its providerName). */
    open fun clearProviderCache(name: String) {
        clear()
    }
}
