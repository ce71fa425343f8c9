package aircraft.labels

import geo.AngleUtils
import geo.TrackPoint
import kotlin.math.cos
import kotlin.math.sin

/**
 * Predicts aircraft trajectory based on current azimuth, speed, altitude, and vertical speed.
 */
abstract class TrajectoryPredictor {
    companion object {
        /**
         * Flat-earth step. Distance in feet is split along the track into north and east offsets.
         * Example: 506.3 ft/s for 60 s on track 0 gives 30,378 ft, about 0.0832° of latitude.
         */
        private fun predictPosition(predictTime: Int, lat: Double, lon: Double, rlat: Double,
                                       altitude: Double, groundSpeed: Double, trackRad: Double, verticalRate: Double): TrackPoint {
            val t = predictTime.toDouble()

            // Calculate distance traveled in the given time
            val distance = groundSpeed * t // in feet

            // Convert to degrees (approximate for a spherical Earth)
            val R = 2.09256463E07 // Earth radius in feet
            val deltaLat = AngleUtils.toDegrees(cos(trackRad) * distance / R)
            // East offsets are scaled by 1/cos(latitude) because meridians converge; at ±90° the
            // divisor is zero.
            val deltaLon = AngleUtils.toDegrees(sin(trackRad) * distance / (R * cos(rlat)))

            // Calculate new position
            val newLat = lat + deltaLat
            val newLon = lon + deltaLon

            // Calculate altitude change
            val newAltitudeFt = altitude + (verticalRate * t)
            // The input altitude is in feet; the returned altitude is in meters.
            val newAltitude = newAltitudeFt * 0.3048

            return TrackPoint(newLat, newLon, newAltitude, t)
        }

        fun predictPath(latitude: Double, longitude: Double, groundSpeed: Double, track: Double,
                        altitude: Double, verticalRate: Double, endTime: Int, interval: Int): List<TrackPoint> {
            // Validate inputs
            require(latitude in -90.0..90.0) { "Latitude must be between -90 and 90 degrees" }
            require(longitude in -180.0..180.0) { "Longitude must be between -180 and 180 degrees" }
            require(groundSpeed >= 0.0) { "Ground speed cannot be negative" }
            require(endTime > 0) { "Prediction time must be positive" }
            require(interval > 0) { "Prediction interval must be positive" }

            // Knots to feet per second, matching the radius in feet.
            val speedMeters = groundSpeed * 1.68781
            val trackRad = AngleUtils.toRadians(track)
            // Feet per minute to feet per second.
            val verticalRateSec = verticalRate / 60

            // Generate positions at regular intervals
            val rlat = AngleUtils.toRadians(latitude)
            // Starts at time 0, the current position. endTime is included only if it is a multiple
            // of interval, e.g. 100 with 30 gives 0, 30, 60, 90.
            return (0..endTime step interval).map {
                predictPosition(it, latitude, longitude, rlat, altitude, speedMeters, trackRad, verticalRateSec)
            }
        }
    }
}
