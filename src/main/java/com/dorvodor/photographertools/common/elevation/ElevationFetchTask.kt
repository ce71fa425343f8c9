package com.dorvodor.photographertools.common.elevation

import android.os.AsyncTask
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import geo.LatLng2
import provider.ElevationResult
import java.util.ArrayList

/**
 * Looks up elevations for a set of points, using cached values where available
 * and fetching the rest from the elevation service.
 */
abstract class ElevationFetchTask : AsyncTask<LatLng2, Void, ElevationResult?>() {
    companion object {
        /**
         * Shared by all task instances.
         */
        private var lastRequestTime = 0L;
    }

    /**
     * Fetched values that the cache does not keep, such as NaN or infinite ones.
     */
    private val fetchedValues = HashMap<LatLng2, Double>()

    @Synchronized
    private fun loadElevations(latLngArray: Array<out LatLng2>): ElevationResult? {
        val elevations = DoubleArray(latLngArray.size)
        val uncachedPoints = ArrayList<LatLng2>()
        var hasCachedValue = true
        for (i in latLngArray.indices) {
            if (latLngArray[i] == null)
                continue
            val v = ElevationDataSource.getInstance().lookupElevation(PlanItApp.resourceProvider, latLngArray[i]) ?: fetchedValues[latLngArray[i]]
            if (v == null) {
                uncachedPoints.add(latLngArray[i])
                hasCachedValue = false
            } else {
                elevations[i] = v
            }
        }
        if (!hasCachedValue) {
            // Batches of at most 80 points.
            for (i in 0 until uncachedPoints.size step 80) {
                val latLngs = ArrayList<LatLng2>()

                for (point in uncachedPoints.subList(i, Math.min(i + 80, uncachedPoints.size)).filterNotNull()) {
                    latLngs.add(point)
                }

                // Keep at least 800 ms between requests.
                if (System.currentTimeMillis() - lastRequestTime < 800) {
                    try {
                        Thread.sleep(800, 0)
                    } catch (e: InterruptedException) {
                    }
                }

                lastRequestTime = System.currentTimeMillis()
                val v3ElevationHelper = MainActivity.activity.elevationService
                val result = v3ElevationHelper.fetchElevations(latLngs.toTypedArray())
                if(result != null && result.error == null) {
                    for(x in latLngs.indices) {
                        val value = result.elevations!![x]
                        // NaN and infinite values are never cached.
                        if(!value.isNaN() && !value.isInfinite()) {
                            ElevationDataSource.getInstance().cacheElevation(latLngs[x], value)
                        } else {
                            fetchedValues[latLngs[x]] = value
                        }
                    }
                } else {
                    // A failed batch returns at once, while earlier batches stay cached.
                    return result
                }
            }

            // Reruns the lookup so every value comes from the cache. Points whose fetched value
            // was not cached take the value kept by this task.
            val result = loadElevations(latLngArray)!!
            // Marks that at least one value came from the service.
            result.cached = false
            return result
        }

        return ElevationResult(elevations)
    }

    override fun onPostExecute(result: ElevationResult?) {
        super.onPostExecute(result)
    }

    override fun doInBackground(vararg params: LatLng2): ElevationResult? {
        return fetchElevations(*params)
    }

    protected fun fetchElevations(vararg params: LatLng2): ElevationResult? {
        return loadElevations(params)
    }
}
