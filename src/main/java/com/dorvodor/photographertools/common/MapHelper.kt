/*
 * Computes geometry on a sphere of radius 6371 km: haversine angles and distances, squares around
 * a position, one-degree cells, bearings and destination points. The screen conversions build on
 * that geometry through MainActivity.mapView. Each one returns null, 0 or a north-up fallback
 * while that view does not exist. Offline tiles are picked at an OfflineMapLevel's minZoom, and
 * each TileKey also carries its maxZoom. URL resources are swapped by resource name for a
 * "_delegate" twin when the locale check reports China, and the three key dialogs share one
 * builder.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.location.altitude.AltitudeConverter
import android.net.Uri
import android.os.Build
import app.minezo.OfflineMapLevel
import app.minezo.TileKey
import app.shape.GeoPoint
import app.text.LocaleScripts
import calendar.StringFormatter
import com.solriza.photo.entity.Marker
import geo.LatLng2
import geo.TileMath
import geo.VisibleRegion2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Map geometry of the app: distances on the sphere, squares and one-degree tiles around a place,
 * the conversion between screen points and positions on the main screen's map, the offline map
 * tiles of a marker, the Google API request URLs and the prompts for a missing API key.
 */
object MapHelper {
    /** Mean Earth radius in metres. */
    private const val EARTH_RADIUS = 6371000.0

    /** Half the side of the square getBoundsAround looks in, in metres. */
    private const val AROUND_DISTANCE = 1000.0

    /**
     * Returns the object itself, so every caller of instance gets the same singleton.
     */
    val instance: MapHelper
        get() = this

    /** Google's satellite imagery with labels, the tiles the offline maps are made of. */
    val googleHybridLayer: MapSource by lazy {
        // Built on first access, so the app context must exist by then; the lazy delegate then
        // keeps this one MapSource.
        val context = PlanItApp.appContext
        MapSource(context.getString(StringResourceIds.map_layer_hybrid), 21,
            context.getString(R.string.url_google_hybrid_tiles), "0123", 0, 256)
    }

    /** The angle at the Earth's centre between two positions, in radians (haversine). */
    fun getCentralAngle(a: LatLng2, b: LatLng2): Double {
        // Differences are taken in degrees and converted afterwards; the longitude difference
        // needs no wrapping, because the square of the sine of half of it is unchanged by adding
        // 360°.
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2) * sin(dLng / 2)
        // Rounding can push h slightly above 1 for near-antipodal points; min keeps asin in its
        // domain and caps the angle at π. Example: (0,0) to (0,90) gives h = 0.5, sqrt 0.7071,
        // asin π/4, angle π/2, about 10 007 543 m.
        return 2 * asin(min(1.0, sqrt(h)))
    }

    /** Great-circle distance in metres. */
    fun distanceMetersRaw(a: LatLng2, b: LatLng2): Double = EARTH_RADIUS * getCentralAngle(a, b)

    /** Great-circle distance in metres; Double.MAX_VALUE when either position is unknown. */
    fun distanceMeters(a: LatLng2?, b: LatLng2?): Double =
        if (a == null || b == null) Double.MAX_VALUE else distanceMetersRaw(a, b)

    /**
     * Same as distanceMeters, including Double.MAX_VALUE for an unknown position.
     */
    fun distance(a: LatLng2?, b: LatLng2?): Double = distanceMeters(a, b)

    /**
     * A null position is never within any distance, because Double.MAX_VALUE exceeds every Int.
     */
    fun isWithinDistance(a: LatLng2?, b: LatLng2?, meters: Int): Boolean = distanceMeters(a, b) <= meters

    /** Six decimals, about 0.1 m. */
    fun roundCoordinate(value: Double): Double = round(value * 1e6) / 1e6

    /** The square reaching distance metres north, south, east and west of center. */
    fun getSquareBounds(center: LatLng2, distance: Double): VisibleRegion2 {
        // A metre north is the same angle at every latitude: 1000 m gives 1000/6371000 rad, about
        // 0.008993°.
        val dLat = Math.toDegrees(distance / EARTH_RADIUS)
        // East-west degrees grow by 1/cos(latitude): at 60° the same 1000 m spans about 0.017986°,
        // and near a pole the span becomes very large.
        val dLng = Math.toDegrees(distance / (EARTH_RADIUS * cos(Math.toRadians(center.latitude))))
        // Only latitudes are clamped to ±90°; longitudes may leave -180..180, and getTilesInBounds
        // folds them back.
        return VisibleRegion2(
            LatLng2(maxOf(-90.0, center.latitude - dLat), center.longitude - dLng),
            LatLng2(minOf(90.0, center.latitude + dLat), center.longitude + dLng)
        )
    }

    /** The square getSquareBounds gives for 1000 m around the position. */
    fun getBoundsAround(latLng: LatLng2): VisibleRegion2 = getSquareBounds(latLng, AROUND_DISTANCE)

    /**
     * The one-degree cells the region touches, each as Point(floor(latitude), floor(longitude)),
     * the way the landmark and elevation tiles are keyed. expand adds a ring of one cell around.
     */
    fun getTilesInBounds(region: VisibleRegion2, expand: Boolean): List<Point> {
        // Cells are keyed by their southwest corner: floor(-0.5) is -1, so latitude -0.5 lies in
        // cell -1.
        val margin = if (expand) 1 else 0
        val south = floor(region.southwest.latitude).toInt() - margin
        val north = floor(region.northeast.latitude).toInt() + margin
        val west = floor(region.southwest.longitude).toInt() - margin
        // A var because an east edge west of the west edge is moved forward by 360 below.
        var east = floor(region.northeast.longitude).toInt() + margin
        // A region across 180° continues past it.
        if (east < west) east += 360
        // Each Point holds latitude in x and longitude in y, the order forEachTile passes them to
        // its test.
        val tiles = ArrayList<Point>()
        // Latitude cells run from -90 to 89, cell 89 covering 89° to 90°; an edge at exactly 90
        // floors to 90 and is clamped out.
        for (lat in maxOf(-90, south)..minOf(89, north)) {
            for (lng in west..east) {
                // floorMod folds every cell into -180..179. Example: west 179.5 and east -179.5
                // give west 179 and east -180 + 360 = 180, so the cells are 179 and -180.
                tiles.add(Point(lat, Math.floorMod(lng + 180, 360) - 180))
            }
        }
        return tiles
    }

    /** True when test holds for every cell of the region (latitude, longitude). */
    fun forEachTile(region: VisibleRegion2, test: (Int, Int) -> Boolean): Boolean =
        getTilesInBounds(region, false).all { test(it.x, it.y) }

    /**
     * The elevation of the horizon seen from height metres above the ground, in degrees: below
     * zero from any height, so a sun elevation less this value is its height over that horizon.
     */
    fun getHeightCorrection(height: Double): Double =
        if (height <= 0.0) 0.0 else -Math.toDegrees(acos(EARTH_RADIUS / (EARTH_RADIUS + height)))

    /**
     * Height of the geoid over the WGS84 ellipsoid at the position, in metres, from the device's
     * geoid model (Android 14 and later); null where there is none.
     */
    suspend fun fetchGeoidHeight(latitude: Double, longitude: Double): Double? {
        // AltitudeConverter exists only from API 34, so older devices get null without switching
        // threads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return null
        // The conversion can block, so it runs on the IO dispatcher rather than on the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            try {
                val location = Location("geoid")
                location.latitude = latitude
                location.longitude = longitude
                // An ellipsoid height of 0 makes the MSL altitude the converter adds equal to
                // minus the geoid height.
                location.altitude = 0.0
                AltitudeConverter().addMslAltitudeToLocation(PlanItApp.appContext, location)
                // At ellipsoid height 0 the sea level lies the geoid height above.
                -location.mslAltitudeMeters
            } catch (e: Exception) {
                // Any exception from the conversion gives null, the same result as an older
                // device.
                null
            }
        }
    }

    /* ────────────────── The main screen's map ────────────────── */

    fun toScreenPoint(position: LatLng2?): Point? {
        // Null while the main screen's map view does not exist, and also for a null position.
        val map = MainActivity.mapView ?: return null
        return if (position == null) null else map.toScreenLocation(position)
    }

    /** Throws when the map is not ready or the point is null. */
    fun screenToLatLng(point: Point?): LatLng2 = MainActivity.mapView!!.fromScreenLocation(point!!)

    /** Ground metres one screen pixel covers at the middle of the map; 0 while there is no map. */
    fun getMetersPerPixel(): Double {
        val map = MainActivity.mapView ?: return 0.0
        val region = map.visibleRegion ?: return 0.0
        val center = LatLng2((region.southwest.latitude + region.northeast.latitude) / 2,
            (region.southwest.longitude + region.northeast.longitude) / 2)
        // Measures at the projected centre of the visible region; 0 when that centre cannot be
        // projected.
        val p = map.toScreenLocation(center) ?: return 0.0
        // A 100-pixel horizontal step keeps the ratio from resting on one pixel's rounding; 250 m
        // over 100 px gives 2.5 m per pixel.
        val q = Point(p.x + 100, p.y)
        return distanceMetersRaw(map.fromScreenLocation(p), map.fromScreenLocation(q)) / 100.0
    }

    /**
     * The screen angle (degrees clockwise from the screen's x axis, as DrawUtils.pointAngle
     * measures) of the compass bearing from position, which lies at point on the screen. The map's
     * rotation and tilt come in through its projection.
     */
    fun bearingToScreenAngle(point: Point?, position: LatLng2?, bearing: Double): Double {
        // Projects the ground point 100 pixels' worth away along the bearing, so the map's
        // rotation and tilt shape the angle; with 0 m per pixel the destination is the position
        // itself.
        val along = position?.let { toScreenPoint(destination(it, 100 * getMetersPerPixel(), bearing)) }
        // Without a usable second point the map is taken as north-up: bearing 0 becomes -90,
        // normalised to 270, which points up because screen y grows downwards.
        if (point == null || along == null || along == point) return normalize(bearing - 90.0)
        // Screen y grows downwards, so atan2 angles run clockwise: a point to the right is 0 and a
        // point below is 90.
        return normalize(Math.toDegrees(atan2((along.y - point.y).toDouble(), (along.x - point.x).toDouble())))
    }

    /** The compass bearing from position of the screen angle at point, the reverse of bearingToScreenAngle. */
    fun screenAngleToBearing(point: Point?, position: LatLng2?, screenAngle: Double): Double {
        // The same north-up fallback in reverse: screen angle 270, which is up, gives bearing 360,
        // normalised to 0.
        if (point == null || position == null || MainActivity.mapView == null) return normalize(screenAngle + 90.0)
        val rad = Math.toRadians(screenAngle)
        // The point 100 pixels along the angle, truncated to whole pixels, is unprojected, and the
        // bearing to it is the result.
        val along = screenToLatLng(Point(point.x + (100 * cos(rad)).toInt(), point.y + (100 * sin(rad)).toInt()))
        return normalize(bearing(position, along))
    }

    /**
     * Maps any angle into [0, 360): -90 gives 270 and 450 gives 90; the second modulo is needed
     * because % keeps the sign of a negative dividend.
     */
    private fun normalize(degrees: Double): Double = ((degrees % 360.0) + 360.0) % 360.0

    private fun bearing(from: LatLng2, to: LatLng2): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLng = Math.toRadians(to.longitude - from.longitude)
        // Initial great-circle bearing in -180..180 degrees, with 0 north and 90 east; the callers
        // pass it through normalize.
        return Math.toDegrees(atan2(sin(dLng) * cos(lat2), cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)))
    }

    private fun destination(from: LatLng2, meters: Double, bearing: Double): LatLng2 {
        // Angular distance in radians along the great circle that starts at from on the given
        // bearing.
        val d = meters / EARTH_RADIUS
        val b = Math.toRadians(bearing)
        val lat1 = Math.toRadians(from.latitude)
        val lng1 = Math.toRadians(from.longitude)
        val lat2 = asin(sin(lat1) * cos(d) + cos(lat1) * sin(d) * cos(b))
        val lng2 = lng1 + atan2(sin(b) * sin(d) * cos(lat1), cos(d) - sin(lat1) * sin(lat2))
        // The longitude is not wrapped back into ±180.
        return LatLng2(Math.toDegrees(lat2), Math.toDegrees(lng2))
    }

    /* ────────────────── Offline map tiles ────────────────── */

    fun getVertexPoints(vertices: List<GeoPoint>): List<LatLng2> = vertices.map { it.toLatLng() }

    /** The tile under the marker at the type's first zoom, downloaded through its last zoom. */
    fun getTilesForMarker(marker: Marker?, type: OfflineMapLevel): List<TileKey> {
        // A null marker gives an empty list, which getTilesForRegion also returns when it has
        // neither an outline nor a marker.
        if (marker == null) return emptyList()
        val position = marker.coordinate
        // Index 0 of the result is read as x and index 1 as y.
        val tile = TileMath.latLngToTile(position.latitude, position.longitude, type.minZoom)
        // A single key: the tile at minZoom, carrying maxZoom as its deepest level.
        return listOf(TileKey(tile[0], tile[1], type.minZoom, type.maxZoom))
    }

    /**
     * The tiles at the type's first zoom that cover the outline's bounding box; with no outline,
     * those of sourceMarker.
     */
    fun getTilesForRegion(vertices: List<LatLng2>, type: OfflineMapLevel, sourceMarker: Marker?): List<TileKey> {
        // An empty outline falls back to the marker's tile.
        if (vertices.isEmpty()) return getTilesForMarker(sourceMarker, type)
        val zoom = type.minZoom
        // The northern corner takes the largest latitude and the smallest longitude; the loops
        // count from its x and y up to the southeast corner's.
        val northWest = TileMath.latLngToTile(vertices.maxOf { it.latitude }, vertices.minOf { it.longitude }, zoom)
        val southEast = TileMath.latLngToTile(vertices.minOf { it.latitude }, vertices.maxOf { it.longitude }, zoom)
        val tiles = ArrayList<TileKey>()
        // Every tile of the bounding rectangle is listed, even ones the outline misses; corners
        // (10,20) and (11,22) give 2 × 3 = 6 keys.
        for (x in northWest[0]..southEast[0]) {
            for (y in northWest[1]..southEast[1]) {
                tiles.add(TileKey(x, y, zoom, type.maxZoom))
            }
        }
        return tiles
    }

    /* ────────────────── Google APIs ────────────────── */

    /**
     * The request URL's resource: its "_delegate" twin, the relay reachable from mainland China,
     * when the device is set to China and the twin exists.
     */
    fun resolveUrl(resId: Int): Int {
        // Every other country keeps the given resource.
        if (!LocaleScripts.isCountryChina()) return resId
        val resources = PlanItApp.appContext.resources
        // Finds the twin by entry name in the same package, so a string named url_x is paired with
        // url_x_delegate.
        val delegate = resources.getIdentifier(resources.getResourceEntryName(resId) + "_delegate", "string",
            resources.getResourcePackageName(resId))
        // getIdentifier returns 0 when no such string exists, and then the original id is kept.
        return if (delegate != 0) delegate else resId
    }

    /** The same for the requests that carry the API key as a query parameter. */
    fun withApiKeyQueryParam(resId: Int): Int = resolveUrl(resId)

    /**
     * No resolveUrl step here; the id is read exactly as given.
     */
    fun getGoogleApiUrl(context: Context, resId: Int): String = context.getString(resId)

    /**
     * service is both the dialog title and the value formatted into the provider's message.
     */
    fun showGoogleKeyDialog(activity: Activity?, service: String) =
        showKeyDialog(activity, service, StringResourceIds.message_google_key, StringResourceIds.url_google_maps_key)

    fun showBingKeyDialog(activity: Activity?, service: String) =
        showKeyDialog(activity, service, StringResourceIds.message_bing_key, StringResourceIds.url_bing_maps_key)

    fun showGpxzKeyDialog(activity: Activity?, service: String) =
        showKeyDialog(activity, service, StringResourceIds.message_gpxz_key, StringResourceIds.url_gpxz_key)

    // Says the service needs the provider's key; "apply" opens the page where one is made.
    private fun showKeyDialog(activity: Activity?, service: String, messageId: Int, urlId: Int) {
        // Without an activity there is nothing to show the dialog on, so the call does nothing.
        if (activity == null) return
        // The positive button opens the provider's key page through ACTION_VIEW; cancel only
        // dismisses.
        AlertDialog.Builder(activity)
            .setTitle(service)
            .setMessage(StringFormatter.format(activity.getString(messageId), service))
            .setPositiveButton(StringResourceIds.button_apply_for_key) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))))
            }
            .setNegativeButton(StringResourceIds.action_cancel, null)
            .show()
    }
}
