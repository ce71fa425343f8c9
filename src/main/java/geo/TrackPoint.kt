/*
 * Adds altitude and a writable time to a position; elapsedSeconds and timeSeconds read and write
 * that same time field, and copy carries all four values so that the copy stays a TrackPoint.
 */
package geo

/**
 * A point of a track: position, altitude in metres and time. The time is seconds from the start
 * of the track, or the absolute time a live track recorded.
 */
class TrackPoint(latitude: Double, longitude: Double, val altitude: Double, var time: Double) :
    LatLng2(latitude, longitude) {

    val elapsedSeconds: Double
        get() = time

    var timeSeconds: Double
        get() = time
        set(value) {
            time = value
        }

    override fun copy(): TrackPoint = TrackPoint(latitude, longitude, altitude, time)

    companion object {
        fun create(latitude: Double, longitude: Double, altitude: Double, time: Double) =
            TrackPoint(latitude, longitude, altitude, time)
    }
}
