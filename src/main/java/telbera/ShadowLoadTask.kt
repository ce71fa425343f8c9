/*
 * Runs a background job that computes transit segments along the flight path held in FlightState
 * and shows a progress panel with a cancel button in the panel's root view. onPreExecute clears
 * the stored map result and shows the panel. The background step calls buildTransit twice, for
 * body 0 and body 1, and stores the results as sun and moon segments in one Logger. Both
 * completion and cancellation end in finishTask, which hides the panel, stores the result, cancels
 * and clears any progressTask held in FlightState, and refreshes the rows; only completion also
 * redraws the map overlays.
 */
package telbera

import telbera.TrackAlgorithms as TransitCalculator
import android.view.View
import android.widget.ProgressBar
import com.dorvodor.photographertools.common.ProgressTask
import com.dorvodor.photographertools.common.TileInfoProvider
import com.dorvodor.photographertools.common.R.id as ViewIds

class ShadowLoadTask(private val mView: AirplanePanel) : ProgressTask<String, Logger>() {
    override suspend fun doInBackground(vararg params: String): Logger {
        return loadShadeTiles(params)
    }
    override fun onCancelled(result: Logger) {
        handleCancel(result)
    }
    override fun onPostExecute(result: Logger) {
        deliverResult(result)
    }
    override fun onPreExecute() {
        FlightState.clearMapView()
        mView.refreshRows()
        mView.getRootView()!!.findViewById<View>(ViewIds.progress_view).setVisibility(View.VISIBLE)
        val progressBar = mView.getRootView()!!.findViewById<ProgressBar>(ViewIds.progress)
        progressBar?.setProgress(0)
        // Cancelling sets the flag that is handed to buildTransit below as its stop check.
        mView.getRootView()!!.findViewById<View>(ViewIds.cancel).setOnClickListener { cancel(true) }
    }
    override fun onProgressUpdate(vararg values: Int) {
        val progressBar = mView.getRootView()!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.setMax(values[0])
            progressBar.setProgress(values[1])
        }
    }
    protected suspend fun loadShadeTiles(params: Array<out String>): Logger {
        val result = Logger()
        val flightState = FlightState
        // startTime and flightLocations must be set before the task runs; the locations are copied
        // once, so both passes use the same snapshot.
        val startTime = flightState.startTime!!
        val points = ArrayList(flightState.flightLocations!!)
        // Both passes report to the same progress bar and stop on the same cancel check.
        val sunSegments = TransitCalculator.buildTransit(
            startTime, points, 0, true,
            { pt, timeMillis, stepIndex -> TileInfoProvider.getTileData(pt, timeMillis, stepIndex) },
            { current, total -> publishProgress(current, total) },
            { isCancelled() }
        )
        result.setSunSegments(sunSegments)
        val moonSegments = TransitCalculator.buildTransit(
            startTime, points, 1, true,
            { pt, timeMillis, stepIndex -> TileInfoProvider.getTileData(pt, timeMillis, stepIndex) },
            { current, total -> publishProgress(current, total) },
            { isCancelled() }
        )
        result.setMoonSegments(moonSegments)
        return result
    }
    fun handleCancel(result: Logger) {
        finishTask(null, false)
    }
    fun deliverResult(result: Logger) {
        finishTask(result, true)
    }
    /**
     * refreshMap is true only when the run completed.
     */
    private fun finishTask(result: Logger?, refreshMap: Boolean) {
        mView.getRootView()!!.findViewById<View>(ViewIds.progress_view).setVisibility(View.GONE)
        // On cancel this stores null, so FlightState is left with no map result.
        FlightState.mapView = result
        val state = FlightState
        // Any other running progressTask is cancelled and cleared, so it cannot overwrite this
        // result.
        val shadowDownloadTask = state.progressTask
        if (shadowDownloadTask != null) {
            shadowDownloadTask.cancel(true)
            state.progressTask = null
        }
        mView.refreshRows()
        if (refreshMap) {
            mView.refreshMapOverlays()
        }
    }
}
