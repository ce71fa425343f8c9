package app.ephemeris2

/**
 * Settings of the lookout search that the elevation calculator reads.
 */
object ElevationConfig {
    /** Least rise in metres a sample needs over the start point; a negative value turns the check off. */
    var minElevationStep = -1.0

    /** Samples nearer than this many metres are not tested against the line of sight. */
    var minDistance = 0.0
}
