/*
 * Shows one shared indeterminate progress bar while registered AsyncTasks run, driven by two
 * Timers. addTask records a task, schedules a show one second later and restarts a 120-second
 * timeout; removeTask cancels both timers and hides the bar once the list is empty. If the timeout
 * fires first, every registered task is cancelled, the list is cleared and the bar is shown full
 * in the error color. Timer callbacks run off the UI thread, so view work is posted through
 * runOnUiThread.
 */
package com.dorvodor.photographertools.common

import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.datetime.ToastHelper
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.Vector

object ProgressIndicator {
    private var showTimer: Timer? = null
    private var timeoutTimer: Timer? = null

    /**
     * Synchronized since the timeout timer's thread clears it while callers add and remove tasks.
     */
    val mTasks: MutableList<AsyncTask<*, *, *>> =
        Collections.synchronizedList(Vector())

    internal class ProgressTimeoutTask : TimerTask() {
        private fun onTimeout() {
            hide()
            showError()
            ToastHelper.showMessage(MainActivity.activity,
                MainActivity.activity.getString(R.string.message_timeout))
        }


        override fun run() {
            if (mTasks.isNotEmpty()) {
                // Loops over an array copy so the live list isn't iterated while it may change.
                for (task in mTasks.toTypedArray()) {
                    task.cancel(true)
                }
            }
            mTasks.clear()
            MainActivity.activity.runOnUiThread {
                onTimeout()
            }
        }
    }

    internal class ProgressShowTask : TimerTask() {
        override fun run() {
            MainActivity.activity.runOnUiThread {
                showOnUiThread()
            }
        }

        private fun showOnUiThread() {
            show()
        }
    }

    private fun cancelShowTimer() {
        if (ProgressIndicator.showTimer != null) {
            ProgressIndicator.showTimer!!.cancel()
            ProgressIndicator.showTimer = null
        }
    }

    private fun cancelTimeoutTimer() {
        if (ProgressIndicator.timeoutTimer != null) {
            ProgressIndicator.timeoutTimer!!.cancel()
            ProgressIndicator.timeoutTimer = null
        }
    }

    fun hide() {
        Log.i("Progress", "hide progress")
        val progress = MainActivity.activity.findViewById<ProgressBar>(R.id.loading_progress_bar)
        progress.visibility = View.GONE
    }

    private fun hideOnUiThread() {
        ProgressIndicator.hide()
    }

    fun show() {
        val progress = MainActivity.activity.findViewById<ProgressBar>(R.id.loading_progress_bar)
        // The delayed show does nothing if the list emptied in the meantime, for example after a
        // timeout cleared it.
        if (ProgressIndicator.mTasks.size > 0) {
            Log.i("Progress", "show progress")
            progress.isIndeterminate = true
            progress.progressDrawable.clearColorFilter()
            progress.visibility = View.VISIBLE
        }
    }

    fun showError() {
        Log.i("Progress", "show error")
        val progress = MainActivity.activity.findViewById<ProgressBar>(R.id.loading_progress_bar)
        // A full determinate bar tinted with SRC_IN marks the timeout; show clears the tint again.
        progress.isIndeterminate = false
        progress.progress = 100
        progress.progressDrawable.setColorFilter(MainActivity.activity.resources.getColor(R.color.error_value),
            android.graphics.PorterDuff.Mode.SRC_IN)
        progress.visibility = View.VISIBLE
    }

    private fun scheduleShow() {
        // Cancelling the earlier timer means repeated addTask calls postpone the show to one
        // second after the latest one.
        if (ProgressIndicator.showTimer != null) {
            ProgressIndicator.showTimer!!.cancel()
        }
        ProgressIndicator.showTimer = Timer()
        ProgressIndicator.showTimer!!.schedule(ProgressShowTask(), 1000.toLong())
    }

    private fun startTimeoutTimer() {
        if (ProgressIndicator.timeoutTimer != null) {
            ProgressIndicator.timeoutTimer!!.cancel()
        }
        ProgressIndicator.timeoutTimer = Timer()
        // Each added task restarts this, so the 120000 ms timeout counts from the most recent
        // addTask.
        ProgressIndicator.timeoutTimer!!.schedule(ProgressIndicator.ProgressTimeoutTask(), 120000.toLong())
    }

    fun addTask(asyncTask: AsyncTask<*, *, *>) {
        ProgressIndicator.mTasks.add(asyncTask)
        if (ProgressIndicator.mTasks.size > 0) {
            Log.i("Progress", "add task $asyncTask")

            val progress = MainActivity.activity.findViewById<ProgressBar>(R.id.loading_progress_bar)
            // A bar already visible and indeterminate needs no new show; a hidden bar or one left
            // in the error state does.
            if (progress.visibility == View.GONE || !progress.isIndeterminate) {
                ProgressIndicator.scheduleShow()
            }

            startTimeoutTimer()
        }
    }

    fun removeTask(asyncTask: AsyncTask<*, *, *>) {
        ProgressIndicator.mTasks.remove(asyncTask)
        // Timers and the bar are touched only once the last task is gone.
        if (ProgressIndicator.mTasks.size == 0) {
            Log.i("Progress", "remove task $asyncTask")
            ProgressIndicator.cancelShowTimer()
            ProgressIndicator.cancelTimeoutTimer()
            MainActivity.activity.runOnUiThread {
                ProgressIndicator.hideOnUiThread()
            }
        }
    }
}
