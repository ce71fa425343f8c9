/*
 * Serves elevations from in-memory LRU caches, one per provider, and falls back to a shared data
 * source when the cache has no value. In the map, each cache's key is the provider's requestLimit
 * value. The active MainActivity.elevationProvider's getBatchSize picks the default cache, and
 * each provider shown returns its requestLimit there. Providers fill the caches through
 * putCachedElevation after a successful batch, and saveCaches and loadCaches pass the whole map to
 * PhotoDatabase. Calls that take a provider name first turn that name into its cache key.
 */
package com.dorvodor.photographertools.common.elevation

import android.app.Activity
import android.content.Context
import androidx.collection.LruCache
import app.dof.BoundaryChecker
import app.sync.PhotoDatabase
import com.dorvodor.photographertools.common.MainActivity
import geo.LatLng2
import java.util.LinkedHashMap

class ElevationCacheProvider : ElevationManager() {
    private val caches: MutableMap<Int, LruCache<String, Double>> = LinkedHashMap()

    init {
        // Each cache holds up to 5000 entries, because LruCache's default sizeOf counts each entry
        // as 1. Providers whose requestLimit values are equal end up sharing one map slot.
        caches[GoogleElevationProvider.requestLimit] = LruCache(5000)
        caches[BingElevationProvider.requestLimit] = LruCache(5000)
        caches[GpxzElevationProvider.requestLimit] = LruCache(5000)
        caches[FranceElevationProvider.requestLimit] = LruCache(5000)
    }

    /**
     * Unknown names return 0, which is the key of the Google cache as long as
     * GoogleElevationProvider.requestLimit is 0.
     */
    private fun getProviderIndex(name: String) : Int {
        return when (name) {
            GoogleElevationProvider.providerName -> GoogleElevationProvider.requestLimit
            BingElevationProvider.providerName -> BingElevationProvider.requestLimit
            ElevationApiProvider.providerName -> ElevationApiProvider.maxRetries
            TencentElevationProvider.providerName -> TencentElevationProvider.maxRetries
            FranceElevationProvider.providerName -> FranceElevationProvider.requestLimit
            GpxzElevationProvider.providerName -> GpxzElevationProvider.requestLimit
            else -> 0
        }
    }

    private fun shouldQueryRemote(latLng: LatLng2) : Boolean = MainActivity.cameraState is ElevationApiProvider &&
            (!MainActivity.isChinaRestrictionEnabled || !BoundaryChecker.isInMainArea(latLng.latitude, latLng.longitude))

    /**
     * Returns null for a null point, for a cache key with no cache, or when the key is not in the
     * cache. The lookup key is the point's toString, so a hit needs the same coordinates to print
     * the same way.
     */
    fun getCachedElevation(latLng: LatLng2?, cacheIndex: Int? = null): Double? {
        if (latLng != null) {
            val key = latLng.toString()
            caches[cacheIndex ?: MainActivity.elevationProvider.getBatchSize()]?.let { cache ->
                return cache[key]
            }
        }
        return null
    }

    override fun putCachedElevation(latLng: LatLng2, elevation: Double, cacheIndex: Int?) {
        val key = latLng.toString()
        caches[cacheIndex ?: MainActivity.elevationProvider.getBatchSize()]?.put(key, elevation)
    }

    override fun saveCaches() {
        PhotoDatabase.instance.saveElevationCache(caches)
    }

    override fun loadCaches(activity: Activity?) {
        PhotoDatabase.instance.loadElevationCache(caches)
    }

    /**
     * Tries the cache first. If the cache has no value, it queries the data source only when local
     * elevation is on or shouldQueryRemote allows it, passing longitude before latitude.
     */
    override fun getElevation(context: Context?, latLng: LatLng2?, cacheIndex: Int?): Double? {
        if (latLng != null) {
            getCachedElevation(latLng, cacheIndex)?.let { return it }
            if (MainActivity.isLocalElevationEnabled || shouldQueryRemote(latLng)) {
                return instance().dataSource.queryElevation(latLng.longitude, latLng.latitude)
            }
        }
        return null
    }

    /**
     * Works like getElevation, but always uses the active provider's cache and passes the batch
     * flag on to the data source.
     */
    override fun fetchElevation(context: Context?, latLng: LatLng2, batch: Boolean): Double? {
        getCachedElevation(latLng)?.let { return it }
        if (MainActivity.isLocalElevationEnabled || shouldQueryRemote(latLng)) {
            return instance().dataSource.queryElevation(latLng.longitude, latLng.latitude, batch)
        }
        return null
    }

    /**
     * Empties the named provider's cache, then also calls the inherited clear.
     */
    override fun clearProviderCache(name: String) {
        val cacheIndex = getProviderIndex(name)
        caches[cacheIndex]?.evictAll()
        clear()
    }

    /**
     * Returns the number of entries in the named provider's cache, or 0 when that name maps to no
     * cache.
     */
    override fun getCacheSize(name: String): Long {
        val cacheIndex = getProviderIndex(name)
        caches[cacheIndex]?.let { return it.size().toLong() }
        return 0L
    }
}
