/*
 * Converts GPX text into markers. parseGpx reads it with GpxReader and appends waypoints, then
 * tracks, then routes to one list, so the markers keep that order. Each waypoint becomes a point
 * marker whose icon comes from its symbol. Each route and each track segment becomes a line marker
 * with icon 221, positioned at its first point.
 */
package app.track

import com.solriza.photo.entity.Marker
import gpx.Route
import gpx.Track as GpxTrack
import gpx.WayPoint
import gpx.GpxReader
import org.xmlpull.v1.XmlPullParserException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets

object GpxParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseGpx(gpxContent: String): List<Marker> {
        val markers = ArrayList<Marker>()
        val parser = GpxReader()
        // The text is fed to the reader as UTF-8 bytes. A null result becomes an IOException, and
        // the reader's own IO or XML errors propagate to the caller.
        val gpx = parser.parse(ByteArrayInputStream(gpxContent.toByteArray(StandardCharsets.UTF_8))) ?: throw IOException("Failed to read the GPX file")

        // Parse the waypoints
        val wayPoints: List<WayPoint>? = gpx.wayPoints

        if (wayPoints != null && wayPoints.isNotEmpty()) {
            addWayPoints(markers, wayPoints)
        }

        // Parse the tracks
        val tracks: List<GpxTrack>? = gpx.tracks

        if (tracks != null && tracks.isNotEmpty()) {
            addTracks(markers, tracks)
        }

        val routes: List<Route>? = gpx.routes

        if (routes != null && routes.isNotEmpty()) {
            addRoutes(markers, routes)
        }
        return markers
    }

    /**
     * Each point is written as longitude, latitude and elevation with six, six and two decimals
     * plus a trailing space, so 116.4, 39.9, 50 becomes "116.400000,39.900000,50.00 ". A route
     * without points leaves y as NaN and adds no marker.
     */
    fun addRoutes(markers: ArrayList<Marker>, routes: List<Route>) {
        for (route in routes) {
            val name = route.name
            val desc = route.desc
            val points = route.points
            val marker = Marker()
            val model = StringBuilder()
            var x = Double.NaN
            var y = Double.NaN
            for ((i, p) in points.withIndex()) {
                model.append(
                    String.format(
                        "%.6f,%.6f,%.2f",
                        p.longitude,
                        p.latitude,
                        p.elevation
                    )
                ).append(" ")
                if (i == 0) {
                    x = p.longitude
                    y = p.latitude
                }
            }
            if (!y.isNaN()) {
                marker.setModelIfChanged("kml_linestring 4 $model")
                model.deleteCharAt(model.length - 1)
                markers.add(marker.withLatLngW(y, x).withName(name).withDesc(desc).withIconID(221))
            }
        }
    }

    /**
     * Works like addRoutes but makes one marker per segment, so a track with three segments gives
     * three markers that share its name and description. A null name becomes an empty string, and
     * tracks without segments are skipped.
     */
    fun addTracks(markers: ArrayList<Marker>, tracks: List<GpxTrack>) {
        for (track in tracks) {
            val name = track.name
            val desc = track.desc
            val trackSegments = track.segments
            if (trackSegments.size < 1) {
                continue
            }
            for (trackSegment in trackSegments) {
                val points = trackSegment.points
                val marker = Marker()
                val model = StringBuilder()
                var x = Double.NaN
                var y = Double.NaN
                for ((i, p) in points.withIndex()) {
                    model.append(
                        String.format(
                            "%.6f,%.6f,%.2f",
                            p.longitude,
                            p.latitude,
                            p.elevation
                        )
                    ).append(" ")
                    if (i == 0) {
                        x = p.longitude
                        y = p.latitude
                    }
                }
                if (!y.isNaN()) {
                    marker.setModelIfChanged("kml_linestring 4 $model")
                    model.deleteCharAt(model.length - 1)
                    markers.add(marker.withLatLngW(y, x).withName(name?:"").withDesc(desc).withIconID(221))
                }
            }
        }
    }

    /**
     * Every waypoint gives one marker, with no check on its coordinates, and GpxIcons maps its
     * symbol to an icon name.
     */
    fun addWayPoints(markers: ArrayList<Marker>, wayPoints: List<WayPoint>) {
        for (wpt in wayPoints) {
            val name = wpt.name
            val desc = wpt.desc
            val iconName = wpt.symbol
            markers.add(
                Marker().withLatLngW(wpt.latitude.toDouble(), wpt.longitude.toDouble())
                    .withName(name).withDesc(desc).withIconName(GpxIcons.toIconName(iconName))
            )
        }
    }
}
