/*
 * Holds one sky object as mutable fields that callers and subclasses fill directly. The
 * constructors differ only in which fields they set, and every field they skip keeps its default
 * of 0.0, 0, an empty name or a null otherName. Equality and hashing use typeId, subIndex and name
 * only, so position, magnitude and catalogIndex never affect them.
 */
package app.astro

open class CelestialObject {
    var positionAngle: Double = 0.0
    var rightAscension: Double = 0.0
    var declination: Double = 0.0
    var angularSize: Double = 0.0
    var name: String = ""
    var typeId: Int = 0
    var catalogIndex: Int = 0
    var subIndex: Int = 0
    var otherName: String? = null
    var distance: Double = 0.0
    var azimuth: Double = 0.0
    var magnitude: Double = 0.0
    var altitude: Double = 0.0
    var hourAngle: Double = 0.0

    constructor() {}
    constructor(name: String, distance: Double, azimuth: Double) {
        this.name = name
        this.distance = distance
        this.azimuth = azimuth
    }
    constructor(catalogIndex: Int, otherName: String?, name: String, distance: Double, azimuth: Double) : this(name, distance, azimuth) {
        this.catalogIndex = catalogIndex
        this.otherName = otherName
    }

    /**
     * Chains to the ten-argument constructor with catalogIndex, typeId and subIndex all 0,
     * altitude 0.0, and the name reused as otherName; e.g. ("Mars", 1.2, 40.0, 0.5, 3.0) gets
     * otherName "Mars".
     */
    constructor(name: String, distance: Double, azimuth: Double, magnitude: Double, hourAngle: Double) : this(
        0, 0, 0,
        name, name, distance, azimuth, 0.0, magnitude, hourAngle
    )

    constructor(
        typeId: Int, subIndex: Int, otherName: String?, name: String, distance: Double, azimuth: Double,
        altitude: Double, magnitude: Double, hourAngle: Double
    ) : this(
        0, typeId, subIndex, otherName, name, distance, azimuth, altitude, magnitude, hourAngle
    )

    constructor(
        catalogIndex: Int, typeId: Int, subIndex: Int, otherName: String?, name: String, distance: Double, azimuth: Double,
        altitude: Double, magnitude: Double,
        hourAngle: Double
    ) {
        this.typeId = typeId
        this.catalogIndex = catalogIndex
        this.subIndex = subIndex
        this.otherName = otherName
        this.name = name
        this.distance = distance
        this.azimuth = azimuth
        this.altitude = altitude
        this.magnitude = magnitude
        this.hourAngle = hourAngle
    }

    /**
     * Any CelestialObject subclass passes the type check, so a subclass and a base object with the
     * same three fields are equal. Two objects built with the three-argument constructor and the
     * same name are always equal, because both keep typeId and subIndex at 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is CelestialObject) return false
        return if (typeId != other.typeId
            || subIndex != other.subIndex
            || name != other.name
        ) {
            false
        } else {
            true
        }
    }

    /**
     * Hashes the same three fields that equals compares, which keeps the two consistent. Changing
     * typeId, subIndex or name on an object already held in a hashed set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = typeId
        result = 31 * result + subIndex
        result = 31 * result + name.hashCode()
        return result
    }
}
