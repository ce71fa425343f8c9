/*
 * Drives a cancellable background computation of the plan from RocketTrajectory's start time and
 * trajectory. onPreExecute clears the old plan, shows the progress view and wires its cancel
 * button. doInBackground runs the passes, feeding progress and cancellation checks into them.
 * finish, reached from onPostExecute or onCancelled, hides the view and stores the result.
 */
package telbera

import android.view.View
import android.widget.ProgressBar
import com.dorvodor.photographertools.common.ProgressTask
import com.dorvodor.photographertools.common.TileInfoProvider
import com.dorvodor.photographertools.common.R.id as ViewIds
import telbera.Logger
import telbera.RocketTrajectory

/**
 * Runs two TrackAlgorithms passes in the background, publishes the pair to RocketTrajectory.task,
 * and shows the progress view while it works.
 */
class ProgressPresenter(private val mView: RocketTransitCard) : ProgressTask<String, Logger?>() {

    /**
     * Runs on both success and cancel. It hides the progress view, stores the result (null on
     * cancel), and cancels and unregisters RocketTrajectory.presenter. Only success also updates the
     * calendar overlay.
     */
    private fun finish(result: Logger?, updateOverlay: Boolean) {
        val rootView = mView.getRootView()!!

        rootView.findViewById<View>(ViewIds.progress_view).visibility = View.GONE

        RocketTrajectory.planInfo = result
        RocketTrajectory.overlayView?.let {
            it.cancel(true)
            RocketTrajectory.overlayView = null
        }
        mView.refreshViews()

        if (updateOverlay) {
            mView.updateCalendarOverlay()
        }
    }

    override fun onPostExecute(result: Logger?) {
        finish(result, true)
    }

    override fun onCancelled(result: Logger?) {
        finish(null, false)
    }

    override suspend fun doInBackground(vararg params: String): Logger? {
        // With no start time, or while dragging, the plan is cleared and null is returned, so
        // onPostExecute stores null and still updates the overlay.
        if (RocketTrajectory.startTime != null && !RocketTrajectory.dragging) {
            val result = Logger()
            val launchTime = RocketTrajectory.startTime!!
            // Argument 0 fills the sun segments and 1 the moon segments; the last lambda lets
            // buildTransit stop once cancel(true) has been called.
            result.setSunSegments(TrackAlgorithms.buildTransit(launchTime, RocketTrajectory.trajectory, 0, true, { location, time, x ->
                TileInfoProvider.getTileData(location, time, x)
            }, { max, progress ->
                publishProgress(max, progress)
            }) { isCancelled() })
            result.setMoonSegments(TrackAlgorithms.buildTransit(launchTime, RocketTrajectory.trajectory, 1, true, { location, time, x ->
                TileInfoProvider.getTileData(location, time, x)
            }, { max, progress ->
                publishProgress(max, progress)
            }) { isCancelled() })
            return result
        }
        RocketTrajectory.clearPlan()

        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        RocketTrajectory.clearPlan()
        mView.refreshViews()
        mView.getRootView()!!.findViewById<View>(ViewIds.progress_view).visibility = View.VISIBLE
        val progressBar = mView.getRootView()!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.progress = 0
        }
        // Cancelling leads to onCancelled, which finishes with a null result and no overlay
        // update.
        mView.getRootView()!!.findViewById<View>(ViewIds.cancel).setOnClickListener { cancel(true) }

    }


    /**
     * values[0] is the maximum and values[1] the progress, in the order publishProgress passes
     * them in doInBackground.
     */
    override fun onProgressUpdate(vararg values: Int) {
        val progressBar = mView.getRootView()!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.max = values[0]
            progressBar.progress = values[1]
        }
    }
}
