/*
 * Loads the items of one map tile from Parse on a background thread and stores them in the tile
 * cache that created the task. onPreExecute registers the task with ProgressIndicator.
 * doInBackground runs the cache's query, follows further pages and writes the result into the
 * cache. onPostExecute then hands a non-null list to the callback and unregisters the task. If the
 * task is cancelled, onCancelled runs instead: it drops the tile's cache entry so the tile can be
 * requested again, and shows a toast when the session was rejected.
 */
package app.landmark2

import android.graphics.Point
import android.os.AsyncTask
import app.datetime.ToastHelper
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.ProgressIndicator
import com.dorvodor.photographertools.common.StringResourceIds

class LandmarkLoadTask(
    private val cache: PointResultCache,
    private val callback: (List<Any?>?) -> Unit
) : AsyncTask<Any, Any, Any?>() {
    /**
     * Tile being loaded, set at the start of loadLandmarks; stays null if the task is cancelled
     * before doInBackground runs, which onCancelled checks.
     */
    private var lastPoint: Point? = null
    /**
     * Set only when Parse reports an invalid session token; read on the UI thread by onCancelled
     * to decide whether to show the toast.
     */
    private var sessionInvalid = false

    // Parse returns at most 1000 rows per query, so the remaining pages are fetched with skip.
    @Throws(ParseException::class)
    private fun loadRemainingPages(query: ParseQuery<ParseObject>, results: MutableList<Any?>, startSkip: Int) {
        // Each pass skips the rows already read, so pages are 1000–1999, 2000–2999 and so on; a
        // short page or cancellation ends the loop.
        var skip = startSkip
        while (!this.isCancelled()) {
            query.skip = skip
            val pageObjects = query.find()
            val iterator = pageObjects!!.iterator() as MutableIterator<*>

            while (iterator.hasNext()) {
                val obj = iterator.next() as ParseObject
                results.add(cache.parseItem(obj))
            }

            skip += pageObjects.size
            // Example: pages of 1000 and then 250 rows move skip to 2000 and then 2250, and the
            // 250-row page stops the loop.
            if (pageObjects.size < 1000) {
                break
            }
        }

    }

    private fun loadLandmarks(coordinates: Array<Point>): MutableList<Any?>? {
        // Only the first point is used; fetchMissing always starts the task with exactly one tile.
        this.lastPoint = coordinates[0]
        val query = cache.buildQuery(this.lastPoint as Point)

        try {
            val pageObjects = query.find()
            return if (pageObjects != null) {
                val results = ArrayList<Any?>()
                val iterator = pageObjects.iterator()

                while (iterator.hasNext()) {
                    val `object` = iterator.next()
                    results.add(cache.parseItem(`object`))
                }

                try {
                    // A full first page means the query limit of 1000 may have cut the result, so
                    // the remaining rows are read page by page.
                    if (pageObjects.size == 1000) {
                        this.loadRemainingPages(query, results, 1000)
                    }

                    // The entry is removed rather than left as the pending placeholder, so a later
                    // request queries this tile again.
                    if (this.isCancelled()) {
                        cache.removeResult(this.lastPoint as Point)
                        return null
                    } else {
                        // The cache keeps the filtered list, while the caller receives the
                        // unfiltered one; with an identity filter both are the same list.
                        cache.putResult(this.lastPoint as Point, cache.filterResults(results))
                        return results
                    }
                } catch (e: ParseException) {
                    // Matching the message text is the only way this code recognizes a rejected
                    // session; cancel(true) makes onCancelled run instead of onPostExecute.
                    if ("Invalid session token" == e.getLocalizedMessage()) {
                        this.sessionInvalid = true
                        this.cancel(true)
                    }

                    cache.removeResult(this.lastPoint as Point)
                    return null
                }
            } else {
                // A null page list is cached as empty, so the tile counts as loaded and is not
                // queried again; returning null skips the callback.
                cache.putResult(this.lastPoint as Point, ArrayList())
                return null
            }
        } catch (e: ParseException) {
            if ("Invalid session token" == e.getLocalizedMessage()) {
                this.sessionInvalid = true
                this.cancel(true)
            }

            // Any other query failure drops the tile entry so the tile can be retried.
            cache.removeResult(this.lastPoint as Point)
            return null
        }
    }

    private fun deliverResult(result: List<Any?>?) {
        super.onPostExecute(result)
        // Null means the load failed or was cancelled, and the callback is not called.
        if (result != null) {
            callback.invoke(result)
        }

        // Pairs with addTask in onPreExecute, so the progress indicator stops tracking this task.
        ProgressIndicator.removeTask(this as AsyncTask<Any?, Any?, Any?>)
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // Each argument must be a Point, or the cast throws on the background thread.
        return this.loadLandmarks(Array(params.size) { params[it] as Point })
    }

    override fun onCancelled() {
        super.onCancelled()
        // Removing the entry here also covers cancellation from outside, while the query is still
        // running.
        if (this.lastPoint != null) {
            cache.removeResult(this.lastPoint as Point)
        }

        ProgressIndicator.removeTask(this as AsyncTask<Any?, Any?, Any?>)
        if (this.sessionInvalid) {
            ToastHelper.showToast(MainActivity.activity, MainActivity.activity.getString(StringResourceIds.error_invalid_session))
        }

    }

    override fun onPostExecute(result: Any?) {
        this.deliverResult(result as MutableList<Any?>?)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        ProgressIndicator.addTask(this as AsyncTask<Any?, Any?, Any?>)
    }
}
