/*
 * Immutable: add and subtract return a new vector, so (1, 2, 3) minus (1, 0, 0) gives (0, 2, 3).
 */
package ephemeris

/** A rectangular ecliptic vector, in astronomical units. */
class ElevationDataSource(val x: Double, val y: Double, val z: Double) {
    fun add(other: ElevationDataSource): ElevationDataSource = ElevationDataSource(x + other.x, y + other.y, z + other.z)

    fun subtract(other: ElevationDataSource): ElevationDataSource = ElevationDataSource(x - other.x, y - other.y, z - other.z)
}
