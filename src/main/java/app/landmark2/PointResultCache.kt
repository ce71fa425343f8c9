/*
 * Caches loaded items per integer map tile and starts a load task for each tile not yet requested.
 * Each tile is in one of three states: absent (never requested, or dropped), pending (the shared
 * pendingList placeholder while a task runs) or loaded (a list of items). requestRegion and
 * fetchMissing move absent tiles to pending and start a task; the task later calls putResult, or
 * removeResult on failure. Subclasses supply the query, the parsing, the filtering, the
 * item-to-tile mapping, item equality and the task.
 */
package app.landmark2

import android.graphics.Point
import android.os.AsyncTask
import geo.VisibleRegion2
import com.parse.ParseObject
import com.parse.ParseQuery
import com.dorvodor.photographertools.common.MapHelper
import java.util.ArrayList
import java.util.Hashtable
import java.util.concurrent.RejectedExecutionException

abstract class PointResultCache {
    // Placeholder stored for tiles whose query is still running.
    val pendingList: MutableList<Any?> = ArrayList()
    /**
     * Hashtable's methods are synchronized, which matters because load tasks write entries from
     * background threads while requests read them. Hashtable also rejects null keys and null
     * values.
     */
    private val cacheByPoint = Hashtable<Point, MutableList<Any?>>()

    private fun fetchMissing(points: List<Point>, callback: (List<Any?>?) -> Unit) {
        // A loaded tile is reported at once, a pending tile is reported as null, and only absent
        // tiles start a task.
        for (i in 0 until points.size) {
            val p = points[i]
            val cached = this.cacheByPoint[p]
            if (cached != null) {
                // Identity comparison is needed because pendingList is an empty list, and equals
                // would confuse it with a tile that loaded zero items.
                if (cached !== this.pendingList) {
                    callback.invoke(cached)
                } else {
                    callback.invoke(null)
                }
            } else {
                // Marked pending before the task starts, so another request for the same tile does
                // not start a second task.
                this.cacheByPoint[p] = this.pendingList
                try {
                    this.createTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p)
                } catch (e: RejectedExecutionException) {
                    // If the executor refuses the task, the placeholder is removed so the tile
                    // stays requestable; the callback gets nothing for this tile.
                    this.cacheByPoint.remove(p)
                }
            }
        }

    }

    fun clearCache() {
        this.cacheByPoint.clear()
    }

    fun removeRegion(v: VisibleRegion2) {
        val tiles = MapHelper.getTilesInBounds(v, false)
        val iterator = tiles.iterator()

        while (iterator.hasNext()) {
            val p = iterator.next()
            // Rebuilt as an android.graphics.Point so hashing and equality match the map's keys.
            this.cacheByPoint.remove(Point(p.x, p.y))
        }

    }

    fun requestRegion(v: VisibleRegion2, callback: (List<Any?>?) -> Unit): Boolean {
        val points = MapHelper.getTilesInBounds(v, false)
        if (points.isEmpty()) {
            // False tells VisibleRegionTask that the region covers no tiles; it then reports an
            // empty result itself.
            return false
        } else {
            this.fetchMissing(points, callback)
            return true
        }
    }

    fun getCached(p: Point): MutableList<Any?>? {
        return this.cacheByPoint[p]
    }

    fun hasUncached(v: VisibleRegion2): Boolean {
        val tiles = MapHelper.getTilesInBounds(v, false)
        val iterator = tiles.iterator()

        while (iterator.hasNext()) {
            val p = iterator.next()
            // Only absent tiles count here, so a pending tile is treated as covered.
            if (this.cacheByPoint[Point(p.x, p.y)] == null) {
                return true
            }
        }

        return false
    }

    fun hasPending(v: VisibleRegion2): Boolean {
        val tiles = MapHelper.getTilesInBounds(v, false)
        val iterator = tiles.iterator()

        while (iterator.hasNext()) {
            val p = iterator.next()
            // Compared by identity for the same reason as in fetchMissing.
            if (this.cacheByPoint[Point(p.x, p.y)] === this.pendingList) {
                return true
            }
        }

        return false
    }

    fun putResult(p: Point, items: MutableList<Any?>) {
        this.cacheByPoint[p] = items
    }

    fun removeItem(item: Any?) {
        // The item's own tile is looked up with pointOf, so only that tile's list is searched.
        val items = this.cacheByPoint[this.pointOf(item)]
        if (items != null) {
            val iterator = items.iterator()

            while (iterator.hasNext()) {
                val x = iterator.next()
                if (this.isSameItem(item, x)) {
                    // Only the first match is removed; the break also stops the iterator from
                    // being used after the list changed, which would throw
                    // ConcurrentModificationException.
                    items.remove(x)
                    break
                }
            }
        }

    }

    fun removeResult(p: Point) {
        this.cacheByPoint.remove(p)
    }

    abstract fun buildQuery(p: Point): ParseQuery<ParseObject>
    abstract fun parseItem(o: ParseObject): Any?
    abstract fun filterResults(raw: MutableList<Any?>): MutableList<Any?>
    abstract fun pointOf(item: Any?): Point
    abstract fun isSameItem(a: Any?, b: Any?): Boolean
    abstract fun createTask(callback: (List<Any?>?) -> Unit): LandmarkLoadTask

    /** Every item loaded so far, over all tiles. */
    val cachedItems: List<Any?>
        get() = cacheByPoint.values.flatten()
}
