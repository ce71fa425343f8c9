// Stand-in for the GPX model of an Android GPX-parsing library (not served): a GPX file's
// waypoints, tracks (each of segments of points) and routes, with only the fields the app reads.
package gpx

class Gpx(
    val wayPoints: List<WayPoint>,
    val tracks: List<Track>,
    val routes: List<Route>
)

/** A wpt, trkpt or rtept (all of GPX's wptType); elevation is 0 when the point has no ele. */
class WayPoint(
    val latitude: Double,
    val longitude: Double,
    val elevation: Double,
    val name: String?,
    val desc: String?,
    val symbol: String?
)

class TrackSegment(val points: List<WayPoint>)

class Track(val name: String?, val desc: String?, val segments: List<TrackSegment>)

class Route(val name: String?, val desc: String?, val points: List<WayPoint>)
