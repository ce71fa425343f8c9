/*
 * Runs a tile request for one visible region against MainActivity.upgradePointsAreaCache on a
 * background thread. The MarkerFetchRequest receives each tile's list, or an empty list when the
 * region contains no tiles.
 */
package app.landmark2

import android.os.AsyncTask
import geo.VisibleRegion2
import com.dorvodor.photographertools.common.MainActivity

class VisibleRegionTask(private val callback: MarkerFetchRequest) : AsyncTask<Any, Any, Any?>() {
    private fun loadRegion(vr: Array<VisibleRegion2>): Any? {
        val cache: PointResultCache = MainActivity.upgradePointsAreaCache
        // Because this runs in doInBackground, callbacks for already cached tiles are invoked on
        // the background thread, and the load tasks are started from it.
        if (!cache.requestRegion(vr[0], this.callback)) {
            this.callback.onResult(emptyList())
        }

        // The result is always null; loaded items reach the callback directly, not through
        // onPostExecute.
        return null
    }

    override fun doInBackground(vararg params: Any?): Any? {
        return this.loadRegion(Array(params.size) { params[it] as VisibleRegion2 })
    }

    override fun onPostExecute(result: Any?) {
        super.onPostExecute(result)
    }
}
