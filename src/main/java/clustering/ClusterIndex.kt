package clustering

import app.minezo.PositionedItem
import cluster.HotspotItem
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Groups positioned items by screen distance at a map zoom level. Items are taken in the order they
 * were added; each one not yet grouped starts a cluster at its own position and takes every item
 * within 100 screen pixels of it (a square box), unless that item already sits closer to the
 * centre of an earlier cluster.
 */
class ClusterIndex {
    private val items = ArrayList<PositionedItem>()

    fun addAll(items: Collection<PositionedItem>) {
        this.items.addAll(items)
    }

    fun getClusters(zoom: Double): List<HotspotItem> {
        // The world is one unit wide in Web Mercator; a 256 px tile covers it at zoom 0.
        val span = MAX_DISTANCE_PX / 2.0.pow(zoom) / 256.0
        val points = items.map { project(it) }
        val clusterOf = arrayOfNulls<HotspotItem>(items.size)
        val distanceOf = DoubleArray(items.size)
        val visited = BooleanArray(items.size)
        val results = ArrayList<HotspotItem>()
        for (i in items.indices) {
            if (visited[i]) continue
            val cluster = HotspotItem(items[i].position)
            results.add(cluster)
            for (j in items.indices) {
                val dx = points[j][0] - points[i][0]
                val dy = points[j][1] - points[i][1]
                if (abs(dx) > span / 2.0 || abs(dy) > span / 2.0) continue
                val distance = dx * dx + dy * dy
                val current = clusterOf[j]
                if (current != null) {
                    // An item stays with the nearer centre.
                    if (distanceOf[j] <= distance) continue
                    current.items.remove(items[j])
                }
                visited[j] = true
                distanceOf[j] = distance
                clusterOf[j] = cluster
                cluster.items.add(items[j])
            }
        }
        return results
    }

    private fun project(item: PositionedItem): DoubleArray {
        val x = item.position.longitude / 360.0 + 0.5
        val siny = sin(Math.toRadians(item.position.latitude))
        val y = 0.5 - ln((1.0 + siny) / (1.0 - siny)) / (4.0 * PI)
        return doubleArrayOf(x, y)
    }

    companion object {
        private const val MAX_DISTANCE_PX = 100.0
    }
}
