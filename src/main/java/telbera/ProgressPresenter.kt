package telbera

import android.view.View
import android.widget.ProgressBar
import com.dorvodor.photographertools.common.ProgressTask
import com.dorvodor.photographertools.common.TileInfoProvider
import com.dorvodor.photographertools.common.R.id as ViewIds
import telbera.Logger as TrackResult
import telbera.RocketTrajectory as ProgressHolder

/**
 * Runs two TrackAlgorithms passes in the background, publishes the pair to ProgressHolder.task,
 * and shows the progress view while it works.
 */
class ProgressPresenter(private val mView: RocketTransitCard) : ProgressTask<String, TrackResult?>() {

    /**
     * Runs on both success and cancel. It hides the progress view, stores the result (null on
     * cancel), and cancels and unregisters ProgressHolder.presenter. Only success also updates the
     * calendar overlay.
     */
    private fun finish(result: TrackResult?, updateOverlay: Boolean) {
        val rootView = mView.getRootView()!!

        rootView.findViewById<View>(ViewIds.progress_view).visibility = View.GONE

        ProgressHolder.planInfo = result
        ProgressHolder.overlayView?.let {
            it.cancel(true)
            ProgressHolder.overlayView = null
        }
        mView.refreshViews()

        if (updateOverlay) {
            mView.updateCalendarOverlay()
        }
    }

    override fun onPostExecute(result: TrackResult?) {
        finish(result, true)
    }

    override fun onCancelled(result: TrackResult?) {
        finish(null, false)
    }

    override suspend fun doInBackground(vararg params: String): TrackResult? {
        // Computes only when a launch time is set and the holder is not already running. Otherwise
        // it clears the holder and yields null.
        if (ProgressHolder.startTime != null && !ProgressHolder.dragging) {
            val result = TrackResult()
            val launchTime = ProgressHolder.startTime!!
            // The third argument selects the pass, 0 here and 1 below. Both passes poll
            // isCancelled, so the cancel button stops the loops.
            result.setSunSegments(TrackAlgorithms.buildTransit(launchTime, ProgressHolder.trajectory, 0, true, { location, time, x ->
                TileInfoProvider.getTileData(location, time, x)
            }, { max, progress ->
                publishProgress(max, progress)
            }) { isCancelled() })
            result.setMoonSegments(TrackAlgorithms.buildTransit(launchTime, ProgressHolder.trajectory, 1, true, { location, time, x ->
                TileInfoProvider.getTileData(location, time, x)
            }, { max, progress ->
                publishProgress(max, progress)
            }) { isCancelled() })
            return result
        }
        ProgressHolder.clearPlan()

        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        ProgressHolder.clearPlan()
        mView.refreshViews()
        mView.getRootView()!!.findViewById<View>(ViewIds.progress_view).visibility = View.VISIBLE
        val progressBar = mView.getRootView()!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.progress = 0
        }
        mView.getRootView()!!.findViewById<View>(ViewIds.cancel).setOnClickListener { cancel(true) }

    }


    /**
     * values[0] is the maximum and values[1] the progress, in the order buildTask publishes them.
     */
    override fun onProgressUpdate(vararg values: Int) {
        val progressBar = mView.getRootView()!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.max = values[0]
            progressBar.progress = values[1]
        }
    }
}
