/*
 * Runs a background search over the passes held by SatelliteTracker and gathers TransitResult
 * entries into a MapOptions. onPreExecute clears the current selection and map and shows the
 * progress view. doInBackground recomputes passes for the observer, checks each pass against up to
 * three tracks and publishes progress per pass. onPostExecute or onCancelled then hands the result
 * to finishSearch, which stores it as SatelliteTracker.passSelection and saves the transit only
 * after a normal finish with results.
 */
package telbera

import android.view.View
import android.widget.ProgressBar
import app.astro.ResultKeys
import app.datetime.Logger
import app.dof.DepthOfFieldCalculator
import app.overlay.OverlayState
import celestial.CelestialPosition
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.ProgressTask
import com.dorvodor.photographertools.common.TileInfoProvider
import com.dorvodor.photographertools.common.R.id as ViewIds
import filter.MaskFilter
import geo.LatLng2
import geo.VisibleRegion2
import orbit.PassTimes
import kotlin.math.abs

/**
 * Coroutine task that scans the passes and collects TransitResults.
 */
class TransitSearchTask(
    private val view: TransitSectionView,
    private val provider: VisibleRegion2?
) : ProgressTask<String, MapOptions?>() {

    /**
     * Clears the previous selection and map first, then swaps the search button for the progress
     * view, whose cancel button cancels this task.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        refreshMapLayers()

        view.bindView()

        val root = view.rootView!!
        val progressView = root.findViewById<View>(ViewIds.progress_view)
        progressView.visibility = View.VISIBLE
        val progressBar = root.findViewById<ProgressBar>(ViewIds.progress)
        progressBar?.progress = 0
        root.findViewById<View>(ViewIds.cancel)
            .setOnClickListener { cancel(true) }
        root.findViewById<View>(ViewIds.search).visibility = View.GONE
    }

    /**
     * values[0] is the pass count and values[1] the index being scanned, as sent by
     * doInBackground.
     */
    override fun onProgressUpdate(vararg values: Int) {
        super.onProgressUpdate(*values)
        val progressBar = view.rootView!!.findViewById<ProgressBar>(ViewIds.progress)
        progressBar?.let {
            it.max = values[0]
            it.progress = values[1]
        }
    }

    override suspend fun doInBackground(vararg params: String): MapOptions? {
        if (provider == null) return null

        val location = OverlayState.effectivePosition
        // A missing position or a latitude beyond ±85° ends the search with null after the map is
        // cleared on the UI thread.
        if (location == null || abs(location.latitude) > 85.0) {
            MainActivity.activity.runOnUiThread { refreshMapLayers() }
            return null
        }

        // Sets the observer before updateForPosition, so the passes are computed for this location
        // at SatelliteTracker's current time.
        MaskFilter.mask = 0
        SatelliteTracker.observerPosition = location
        SatelliteTracker.updateForPosition(location, SatelliteTracker.currentTimeMillis)
        val satelliteTransits = SatelliteTracker.passes

        // The result records the search settings and a copy of the location it was built with.
        val result = MapOptions()
        result.distance = SatelliteTracker.distance
        result.target = SatelliteTracker.target
        result.nextDays = SatelliteTracker.nextDays
        val currentLoc: LatLng2 = SatelliteTracker.observerPosition!!
        result.location = currentLoc.copy()
        val searchResults = result.results

        val transitsRef = satelliteTransits
        if (transitsRef != null) {
            val searchDays = transitsRef.size
            for (i in 0 until searchDays) {
                // Identity check: if another update replaced the pass list during the scan, the
                // map is cleared and these results are discarded.
                if (transitsRef !== SatelliteTracker.passes) {
                    MainActivity.activity.runOnUiThread { refreshMapLayersOnUi() }
                    return null
                }
                val pass =
                    transitsRef[i][ResultKeys.passKey] as PassTimes?
                if (isCancelled()) {
                    return null
                }
                // Progress is sent before each pass is checked, so the bar reaches size−1 at most.
                publishProgress(transitsRef.size, i)
                if (pass != null) {
                    // A track keeps a pass only when the body is above the horizon at the pass
                    // time and its azimuth overlaps the pass's bearing range; null selections are
                    // skipped.
                    if (SatelliteTracker.wantsTrackA()) {
                        val startCopy: CelestialPosition? = TileInfoProvider
                            .getTileDataCopy(location, pass.time, 0)
                        if (startCopy != null && startCopy.altitude > 0.0 && DepthOfFieldCalculator.anglesOverlap(startCopy.azimuth, pass.startBearing, pass.endBearing, pass.bearing)) {
                            val selection: TransitResult? = SatelliteTracker.buildPassSelection(pass, location, 0, SatelliteTracker.distance) { latLng, time, index ->
                                    makeStopSearchResult(latLng, time, index)
                                }
                            selection?.let { searchResults.add(it) }
                        }
                    }
                    // Tracks B and C both read body index 1 and differ only in the selection index
                    // and callback.
                    if (SatelliteTracker.wantsTrackB()) {
                        val endCopy: CelestialPosition? = TileInfoProvider
                            .getTileDataCopy(location, pass.time, 1)
                        if (endCopy != null && endCopy.altitude > 0.0 && DepthOfFieldCalculator.anglesOverlap(endCopy.azimuth, pass.startBearing, pass.endBearing, pass.bearing)) {
                            val selection: TransitResult? = SatelliteTracker.buildPassSelection(pass, location, 1, SatelliteTracker.distance) { latLng, time, index ->
                                    makeDepartureResult(latLng, time, index)
                                }
                            selection?.let { searchResults.add(it) }
                        }
                    }
                    if (SatelliteTracker.wantsTrackC()) {
                        val endCopy: CelestialPosition? = TileInfoProvider
                            .getTileDataCopy(location, pass.time, 1)
                        if (endCopy != null && endCopy.altitude > 0.0 && DepthOfFieldCalculator.anglesOverlap(endCopy.azimuth, pass.startBearing, pass.endBearing, pass.bearing)) {
                            val selection: TransitResult? = SatelliteTracker.buildPassSelection(pass, location, 2, SatelliteTracker.distance) { latLng, time, index ->
                                    makeArrivalResult(latLng, time, index)
                                }
                            selection?.let { searchResults.add(it) }
                        }
                    }
                }
            }
        }
        // Records the distance and target these results were built with.
        SatelliteTracker.cachedDistance = SatelliteTracker.distance
        SatelliteTracker.cachedTarget = SatelliteTracker.target
        Logger.d("TransitAsyncTask", "results ${searchResults.size}")

        return result
    }

    override fun onCancelled(result: MapOptions?) {
        super.onCancelled(result)
        finishSearch(result, false)
    }

    override fun onPostExecute(result: MapOptions?) {
        super.onPostExecute(result)
        finishSearch(result, true)
    }

    /**
     * isFinal is true only from onPostExecute; a cancelled search still publishes its result,
     * which may be null, but is never saved.
     */
    private fun finishSearch(result: MapOptions?, isFinal: Boolean) {
        view.rootView!!.findViewById<View>(ViewIds.progress_view).visibility = View.GONE
        SatelliteTracker.passSelection = result
        // Any running map overlay task is cancelled and dropped before the views refresh.
        SatelliteTracker.mapOverlay?.let {
            it.cancel(true)
            SatelliteTracker.mapOverlay = null
        }
        TransitSectionView.updateResults()
        view.bindView()

        if (isFinal && result != null && result.results.size > 0) {
            view.saveTransit()
        }
    }

    companion object {
        private fun refreshMapLayers() {
            SatelliteTracker.clearPassSelection()
            MainActivity.mapView!!.resetMap()
        }

        /**
         * All three factories return a copy of the tile data for the given body index at that
         * place and time.
         */
        private fun makeStopSearchResult(latLng: LatLng2, time: Long, index: Int): CelestialPosition? =
            TileInfoProvider.getTileDataCopy(latLng, time, index)

        private fun makeDepartureResult(latLng: LatLng2, time: Long, index: Int): CelestialPosition? =
            TileInfoProvider.getTileDataCopy(latLng, time, index)

        private fun makeArrivalResult(latLng: LatLng2, time: Long, index: Int): CelestialPosition? =
            TileInfoProvider.getTileDataCopy(latLng, time, index)

        private fun refreshMapLayersOnUi() {
            SatelliteTracker.clearPassSelection()
            MainActivity.mapView!!.resetMap()
        }
    }
}
