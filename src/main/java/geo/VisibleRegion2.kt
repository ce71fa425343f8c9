/*
 * Holds the two corners as a data class, so equality, hashing and copy go by both corners, and
 * every getter returns one of the same two objects.
 */
package geo

/**
 * The area the map shows, as its south-west and north-east corners.
 */
data class VisibleRegion2(val southwest: LatLng2, val northeast: LatLng2) {

    val nearLeft: LatLng2
        get() = southwest

    val farRight: LatLng2
        get() = northeast

    val lowerPoint: LatLng2
        get() = southwest

    val upperPoint: LatLng2
        get() = northeast

    val south: LatLng2
        get() = southwest

    val north: LatLng2
        get() = northeast

    fun southWest(): LatLng2 = southwest

    fun northEast(): LatLng2 = northeast

    /** True when the point lies inside, borders included; the region may cross 180°. */
    fun contains(point: LatLng2): Boolean {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false
        return if (southwest.longitude <= northeast.longitude) {
            point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
        } else {
            // A west longitude greater than the east one means the region wraps: 170 to −170 keeps
            // 175 and −175 but drops 0.
            point.longitude >= southwest.longitude || point.longitude <= northeast.longitude
        }
    }
}
