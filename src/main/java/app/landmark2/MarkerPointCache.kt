/*
 * Supplies the marker-specific overrides of PointResultCache for one-degree tiles: the tile query,
 * row conversion through ParseUtils.toMarker, the tile an item falls in, and identity by sid, with
 * loading done by LandmarkLoadTask.
 */
package app.landmark2

import android.graphics.Point
import com.parse.ParseObject
import com.parse.ParseQuery
import com.solriza.photo.entity.Marker

/**
 * The published markers of each one-degree tile, keyed like LandmarkPointCache: the active
 * "Marker" rows whose position lies in the tile, as read-only markers.
 */
class MarkerPointCache : PointResultCache() {
    override fun buildQuery(p: Point): ParseQuery<ParseObject> {
        val query = ParseQuery.getQuery<ParseObject>("Marker")
            .whereGreaterThanOrEqualTo("lat", p.x.toDouble()).whereLessThan("lat", (p.x + 1).toDouble())
            .whereGreaterThanOrEqualTo("lng", p.y.toDouble()).whereLessThan("lng", (p.y + 1).toDouble())
            .whereEqualTo("active", true)
        ParseUtils.applyNetworkCachePolicy(query)
        // Same 1000 limit as the page size that LandmarkLoadTask checks.
        query.limit = 1000
        return query
    }

    override fun parseItem(o: ParseObject): Any = ParseUtils.toMarker(o)

    /**
     * All rows are kept as they are, since the query already restricts them to active markers.
     */
    override fun filterResults(raw: MutableList<Any?>): MutableList<Any?> = raw

    override fun pointOf(item: Any?): Point {
        val marker = item as Marker
        // Floor rather than truncation keeps negative coordinates in the right tile: lat -0.5
        // gives -1, matching the query bounds of tile -1.
        return Point(Math.floor(marker.lat).toInt(), Math.floor(marker.lng).toInt())
    }

    override fun isSameItem(a: Any?, b: Any?): Boolean = (a as Marker).sid == (b as Marker).sid

    override fun createTask(callback: (List<Any?>?) -> Unit): LandmarkLoadTask = LandmarkLoadTask(this, callback)
}
