package telbera

import android.view.View
import android.widget.ProgressBar
import com.dorvodor.photographertools.common.ProgressTask
import com.dorvodor.photographertools.common.TileInfoProvider
import com.dorvodor.photographertools.common.R.id as ViewIds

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
        val rootView = mView.rootView!!

        rootView.findViewById<View>(ViewIds.progress_view).visibility = View.GONE

        ProgressHolder.task = result
        ProgressHolder.presenter?.let {
            it.cancel(true)
            ProgressHolder.presenter = null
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
        if (ProgressHolder.launchTime != null && !ProgressHolder.isRunning) {
            val result = TrackResult()
            val launchTime = ProgressHolder.launchTime!!
            // The third argument selects the pass, 0 here and 1 below. Both passes poll
            // isCancelled, so the cancel button stops the loops.
            result.setFirst(TrackAlgorithms.calculate(launchTime, ProgressHolder.trackId, 0, true, { location, time, x ->
                TileInfoProvider.getTileData(location, time, x)
            }, { max, progress ->
                publishProgress(max, progress)
            }) { isCancelled() })
            result.setSecond(TrackAlgorithms.calculate(launchTime, ProgressHolder.trackId, 1, true, { location, time, x ->
                TileInfoProvider.getTileData(location, time, x)
            }, { max, progress ->
                publishProgress(max, progress)
            }) { isCancelled() })
            return result
        }
        ProgressHolder.clear()

        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        ProgressHolder.clear()
        mView.refreshViews()
        mView.rootView!!.findViewById<View>(ViewIds.progress_view).visibility = View.VISIBLE
        val progressBar = mView.rootView!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.progress = 0
        }
        mView.rootView!!.findViewById<View>(ViewIds.cancel).setOnClickListener { cancel(true) }

    }


    /**
     * values[0] is the maximum and values[1] the progress, in the order buildTask publishes them.
     */
    override fun onProgressUpdate(vararg values: Int) {
        val progressBar = mView.rootView!!.findViewById<ProgressBar>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.max = values[0]
            progressBar.progress = values[1]
        }
    }
}
