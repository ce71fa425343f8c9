/*
 * Loads the photo spots of stored plans for one-degree tiles as a subclass of PointResultCache.
 * buildQuery records the tile in a thread-local and returns a query for every plan row, regardless
 * of the tile. parseItem turns each row into a PrivateHotspot. filterResults then keeps only the
 * hotspots whose floored camera latitude and longitude equal that tile. As a result, every tile's
 * load fetches the same rows and discards the rest.
 */
package app.landmark2

import android.graphics.Point
import app.sync.DataKind
import com.parse.ParseObject
import com.parse.ParseQuery
import com.solriza.photo.entity.PrivateHotspot
import com.dorvodor.photographertools.common.ImageUrlBuilder
import org.json.JSONObject
import java.util.Date

/**
 * The photo spots of the plans users keep on the server (their "UserData" plan rows), by the
 * one-degree tile of the camera, keyed like LandmarkPointCache. A plan row has no position column,
 * so a tile's query reads the plan rows and keeps the spots whose camera lies in the tile.
 */
class HotspotStore : PointResultCache() {
    // The tile each loading thread queries; filterResults runs on the same thread after buildQuery.
    private val tile = ThreadLocal<Point>()

    override fun buildQuery(p: Point): ParseQuery<ParseObject> {
        tile.set(p)
        // Plans are stored with the DataKind ordinal, so reordering DataKind changes which rows
        // match.
        val query = ParseQuery.getQuery<ParseObject>("UserData").whereEqualTo("type", DataKind.Plan.ordinal)
        query.include("user")
        ParseUtils.applyNetworkCachePolicy(query)
        // Same 1000 limit as the page size that LandmarkLoadTask checks.
        query.limit = 1000
        return query
    }

    override fun parseItem(o: ParseObject): Any {
        // Throws if the row has no data string.
        val plan = ImageUrlBuilder.fromJson(JSONObject(o.getString("data")!!))
        val hotspot = PrivateHotspot()
        hotspot.title = plan.name
        hotspot.owner = o.getParseUser("user")?.username
        // A plan that follows the current time has no time of its own.
        hotspot.time = if (plan.useCurrentTime) null else Date(plan.time)
        // The camera position comes from w() and the target from e1().
        hotspot.latitude = plan.w().latitude
        hotspot.longitude = plan.w().longitude
        hotspot.targetLatitude = plan.e1().latitude
        hotspot.targetLongitude = plan.e1().longitude
        // The plan's camera height is over the ground.
        hotspot.altitude = plan.cameraHeight
        return hotspot
    }

    override fun filterResults(raw: MutableList<Any?>): MutableList<Any?> =
        raw.filterTo(ArrayList()) { pointOf(it) == tile.get() }

    override fun pointOf(item: Any?): Point {
        val hotspot = item as PrivateHotspot
        // Floor, not truncation: latitude −0.5 falls in tile −1, while 0.5 falls in tile 0.
        return Point(Math.floor(hotspot.latitude).toInt(), Math.floor(hotspot.longitude).toInt())
    }

    /**
     * Identity only, so two parses of the same row count as different items.
     */
    override fun isSameItem(a: Any?, b: Any?): Boolean = a === b

    override fun createTask(callback: (List<Any?>?) -> Unit): LandmarkLoadTask = LandmarkLoadTask(this, callback)
}
