/*
 * Tests a point against the polygon by counting how many edges a ray from the point crosses,
 * treating latitude and longitude as flat coordinates.
 */
package app.shape

/**
 * A polygon feature of a marker's shape (a KML polygon): its outline points, closed from the last
 * back to the first.
 */
class AlignmentMarker(val points: List<GeoPoint>) : FeatureBase() {

    /**
     * Even-odd ray casting on latitude/longitude: a point exactly on an edge may fall either way.
     */
    fun containsPoint(latitude: Double, longitude: Double): Boolean {
        var inside = false
        // Starting from the last point makes the first edge the closing one, from last back to
        // first; a polygon with no points contains nothing.
        var previous = points.lastOrNull()?.toLatLng() ?: return false
        for (point in points) {
            val current = point.toLatLng()
            // An edge counts when its ends lie on opposite sides of the point's latitude and the
            // edge's longitude at that latitude lies east of the point; each such crossing flips
            // inside.
            if ((current.latitude > latitude) != (previous.latitude > latitude) &&
                longitude < (previous.longitude - current.longitude) * (latitude - current.latitude) /
                (previous.latitude - current.latitude) + current.longitude
            ) {
                inside = !inside
            }
            previous = current
        }
        return inside
    }
}
