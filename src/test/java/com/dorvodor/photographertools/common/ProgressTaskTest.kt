/*
 * Checks the order of ProgressTask's callbacks using LetterCount, which records each callback's
 * name and number in calls. Each test starts the task with execute and polls with runUntil.
 * runUntil idles the main looper so posted callbacks run while the background part works. The
 * expected order is preparation, each progress value, then the result or the cancellation. A
 * second execute is refused.
 */
package com.dorvodor.photographertools.common

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressTaskTest {

    /** Counts the letters of its params, one step at a time, until done or cancelled. */
    private class LetterCount(private val waitForCancel: Boolean) : ProgressTask<String, Int>() {
        /**
         * Filled by callbacks run from the main looper, and read by the test only between looper
         * idles.
         */
        val calls = ArrayList<String>()

        override fun onPreExecute() {
            calls.add("pre")
        }

        override suspend fun doInBackground(vararg params: String): Int {
            var count = 0
            for (word in params) {
                count += word.length
                // Publishes the running total, so "sun" then "moon" give 3 then 7.
                publishProgress(count)
            }
            // With waitForCancel set, the background part keeps running until it sees the cancel.
            // The test can then cancel after the progress has arrived, and the count 4 still
            // reaches onCancelled.
            while (waitForCancel && !isCancelled()) Thread.sleep(5)
            return count
        }

        override fun onProgressUpdate(vararg values: Int) {
            calls.add("progress " + values[0])
        }

        override fun onPostExecute(result: Int) {
            calls.add("post $result")
        }

        override fun onCancelled(result: Int) {
            calls.add("cancelled $result")
        }
    }

    /**
     * Sleeps 5 ms and idles the looper until some call starts with last. It gives up after 5 s
     * without failing, and the assertion that follows shows what arrived.
     */
    private fun runUntil(task: LetterCount, last: String) {
        val end = System.currentTimeMillis() + 5000
        while (task.calls.none { it.startsWith(last) } && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun resultReachesOnPostExecuteAfterThePreparationAndTheProgress() {
        val task = LetterCount(false)
        task.execute("sun", "moon")
        runUntil(task, "post")
        assertEquals(listOf("pre", "progress 3", "progress 7", "post 7"), task.calls)
        // A finished task cannot be cancelled, so cancel returns false.
        assertFalse(task.cancel(true))
    }

    @Test
    fun aCancelledTaskHandsItsResultToOnCancelled() {
        val task = LetterCount(true)
        task.execute("tide")
        runUntil(task, "progress")
        task.cancel(true)
        runUntil(task, "cancelled")
        assertEquals(listOf("pre", "progress 4", "cancelled 4"), task.calls)
    }

    /**
     * The second execute on the same task must throw.
     */
    @Test(expected = IllegalStateException::class)
    fun aTaskRunsOnlyOnce() {
        val task = LetterCount(false)
        task.execute("star")
        task.execute("star")
    }
}
