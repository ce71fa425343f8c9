package geo

/**
 * A position with the absolute time (epoch millis) the tracked object passes it, e.g. where an
 * aircraft's line to the sun meets the ground at that moment.
 */
class LatLngTime(latitude: Double, longitude: Double, val time: Long) : LatLng2(latitude, longitude)
