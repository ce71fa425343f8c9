/*
 * Holds a longitude/latitude box as west, south, east and north in degrees, built from numbers or
 * from a comma-separated string, with west clamped at -180, south at -85, east at 180 and north at
 * 85. toString writes the same order that the string constructor reads, and equality compares
 * those strings.
 */
package app.minezo

class GeoBounds {
    var west: Double = 0.0
    var south: Double = 0.0
    var east: Double = 0.0
    var north: Double = 0.0

    constructor(west: Double, south: Double, east: Double, north: Double) {
        this.west = if (west < -180.0) -180.0 else west
        this.south = if (south < -85.0) -85.0 else south
        this.east = if (east > 180.0) 180.0 else east
        this.north = if (north > 85.0) 85.0 else north
    }

    constructor(value: String?) {
        // A null value throws here, and so do fewer than four pieces or a non-numeric piece; for
        // example "-190,10,20,90" gives west -180 and north 85.
        val values = value!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        val west = values[0].toDouble()
        val south = values[1].toDouble()
        val east = values[2].toDouble()
        val north = values[3].toDouble()
        this.west = if (west < -180.0) -180.0 else west
        this.south = if (south < -85.0) -85.0 else south
        this.east = if (east > 180.0) 180.0 else east
        this.north = if (north > 85.0) 85.0 else north
    }

    override fun equals(other: Any?): Boolean {
        if (other != null) {
            return other.toString() == toString()
        }
        return false
    }

    override fun toString(): String {
        return "$west,$south,$east,$north"
    }
}
