/*
 * Gives AsyncTask's call sequence on a MainScope. execute guards against a second run, calls
 * onPreExecute, then runs doInBackground on Dispatchers.Default. It posts the result back to the
 * main thread. The cancelled and finished flags are shared between threads and decide which of
 * onPostExecute and onCancelled gets the result, and whether cancel succeeds.
 */
package com.dorvodor.photographertools.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The app's replacement for AsyncTask, on coroutines. execute runs onPreExecute on the calling
 * thread, doInBackground on a background dispatcher, and then, on the main thread, onPostExecute
 * with its result, or onCancelled with it once cancel was called. publishProgress hands values to
 * onProgressUpdate on the main thread. A task runs once.
 */
abstract class ProgressTask<Params, Result> {
    /**
     * MainScope uses the main dispatcher, so a launch without a dispatcher here runs on the main
     * thread.
     */
    private val scope: CoroutineScope = MainScope()

    @Volatile
    private var cancelled = false

    @Volatile
    private var finished = false

    /**
     * Not volatile: execute is meant to be called from a single thread.
     */
    private var started = false

    open fun onPreExecute() {
    }

    protected abstract suspend fun doInBackground(vararg params: Params): Result

    open fun onPostExecute(result: Result) {
    }

    open fun onCancelled(result: Result) {
    }

    open fun onProgressUpdate(vararg values: Int) {
    }

    fun execute(vararg params: Params): ProgressTask<Params, Result> {
        check(!started) { "Cannot execute task: a task can be executed only once" }
        started = true
        onPreExecute()
        scope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            // Handed to the main thread the way publishProgress hands its values, so it arrives
            // after them.
            scope.launch {
                finished = true
                // Cancelled at any point before this line, the result goes to onCancelled.
                if (cancelled) onCancelled(result) else onPostExecute(result)
            }
        }
        return this
    }

    /** Called from doInBackground; dropped once the task is cancelled. */
    fun publishProgress(vararg values: Int) {
        if (!cancelled) {
            // Checked again on the main thread, so values queued before a cancel are dropped too.
            scope.launch { if (!cancelled) onProgressUpdate(*values) }
        }
    }

    fun isCancelled(): Boolean = cancelled

    /**
     * Marks the task cancelled: doInBackground stops where it polls isCancelled, and its result
     * then goes to onCancelled. mayInterruptIfRunning is kept for the AsyncTask callers. False
     * when the task had already finished or been cancelled.
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // Example: a cancel after onPostExecute has run returns false; the first cancel while
        // running returns true, a second returns false.
        if (finished || cancelled) return false
        cancelled = true
        return true
    }
}
