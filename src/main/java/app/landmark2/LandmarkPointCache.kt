/*
 * Specializes the tile cache for Parse "Landmark" objects, keyed by the whole-degree latitude and
 * longitude of the south-west corner. buildQuery selects landmarks inside that one-degree box that
 * are not deleted and that pass the popularity-based visibility filter. When a user is cached, it
 * ORs in that user's own landmarks in the same box. Loaded objects become Landmark values through
 * LandmarkCache. toPoint maps a landmark back to its tile, so removeItem finds the right list.
 */
package app.landmark2

import android.graphics.Point
import app.ephemeris2.LandmarkCache
import app.landmark2.LandmarkRepository as LandmarkQueryFilter
import app.landmark2.ParseUtils as AppPreferences
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import com.solriza.photo.entity.Landmark

class LandmarkPointCache : PointResultCache() {
    override fun buildQuery(p: Point): ParseQuery<ParseObject> {
        // The threshold is refreshed before applyVisibilityFilter reads it below.
        LandmarkQueryFilter.updateLandmarkPopularityThreshold()
        // ParseGeoPoint takes latitude then longitude, so x is latitude and y is longitude, as in
        // toPoint. Example: tile (47, 8) covers latitude 47–48 and longitude 8–9.
        val query = ParseQuery.getQuery<ParseObject>("Landmark").whereWithinGeoBox("location", ParseGeoPoint(p.x.toDouble(), p.y.toDouble()), ParseGeoPoint((p.x + 1).toDouble(), (p.y + 1).toDouble()))
        query.whereEqualTo("delete", false)
        LandmarkQueryFilter.applyVisibilityFilter(query, LandmarkQueryFilter.getLandmarkPopularityThreshold())
        if (null != AppPreferences.cachedUser) {
            // Also include the user's own landmarks in this tile.
            val queryOwned = ParseQuery.getQuery<ParseObject>("Landmark").whereWithinGeoBox("location", ParseGeoPoint(p.x.toDouble(), p.y.toDouble()), ParseGeoPoint((p.x + 1).toDouble(), (p.y + 1).toDouble())).whereEqualTo("submitter", AppPreferences.cachedUser)
            val composite = ParseQuery.or<ParseObject>(listOf<ParseQuery<ParseObject>>(query, queryOwned))
            AppPreferences.applyNetworkCachePolicy(composite)
            // Fetches the submitter pointer together with each row, in the same request.
            composite.include("submitter")
            // The limit of 1000 is the page size that LandmarkLoadTask checks before reading
            // further pages.
            composite.limit = 1000
            return composite
        } else {
            AppPreferences.applyNetworkCachePolicy(query)
            query.limit = 1000
            return query
        }
    }

    override fun parseItem(o: ParseObject): Any {
        return LandmarkCache.parseLandmark(o)
    }

    override fun filterResults(raw: MutableList<Any?>): MutableList<Any?> {
        // Identity: the list stored in the cache is the same list the load task hands to its
        // callback.
        return raw
    }

    override fun pointOf(item: Any?): Point {
        val lm = item as Landmark
        return toPoint(lm)
    }

    override fun isSameItem(a: Any?, b: Any?): Boolean {
        val la = a as Landmark
        val lb = b as Landmark
        return sameLandmark(la, lb)
    }

    override fun createTask(callback: (List<Any?>?) -> Unit): LandmarkLoadTask {
        // The task writes its results back into this same cache instance.
        return LandmarkLoadTask(this@LandmarkPointCache, callback)
    }

    fun toPoint(m: Landmark): Point {
        // Floor rather than truncation keeps negative coordinates in the right tile: latitude
        // -33.9 gives -34, which is the box from -34 to -33 that buildQuery queries.
        return Point(Math.floor(m.lat).toInt(), Math.floor(m.lng).toInt())
    }

    fun sameLandmark(m1: Landmark, m2: Landmark): Boolean {
        return m1 == m2
    }
}
