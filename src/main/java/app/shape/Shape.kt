/*
 * Stores the radii and segment count through a chain of constructors that ends in the five-value
 * one, which calls generate. describe writes the shortest argument list that rebuilds the same
 * values.
 */
package app.shape

import com.solriza.photo.StringUtils

/**
 * A round solid (sphere, dome) with radii along X, Y and Z; segments is the number of vertices on
 * each ring. One value sets all three radii, two give the horizontal radius and the height.
 */
abstract class Shape : Mesh {
    var radiusX: Double
        private set
    var radiusY: Double
        private set
    var radiusZ: Double
        private set
    var segments: Int = 10
        private set

    /**
     * One value sets all three radii, and the chain passes through to 10 segments.
     */
    constructor(vertex: GeoPoint, radius: Double) : this(vertex, radius, radius, radius)

    constructor(vertex: GeoPoint, radius: Double, height: Double) : this(vertex, radius, radius, height)

    constructor(vertex: GeoPoint, radiusX: Double, radiusY: Double, radiusZ: Double) : this(vertex, radiusX, radiusY, radiusZ, 10)

    constructor(vertex: GeoPoint, radiusX: Double, radiusY: Double, radiusZ: Double, segments: Int) : super(vertex) {
        this.radiusX = radiusX
        this.radiusY = radiusY
        this.radiusZ = radiusZ
        this.segments = segments
        // generate runs inside this constructor, before any subclass property initialisers, so it
        // may rely only on the values set just above.
        generate()
    }

    abstract fun generate()

    abstract fun buildFaces()

    override fun describe(name: String, scale: Double): String {
        val radiusX = StringUtils.formatNumber(radiusX / scale)
        val radiusY = StringUtils.formatNumber(radiusY / scale)
        val radiusZ = StringUtils.formatNumber(radiusZ / scale)
        val segments = StringUtils.formatNumber(segments.toDouble())

        // Example at scale 1: radii 3, 3, 3 with 10 segments give "sp 3"; 3, 3, 5 give "sp 3 5";
        // 2, 3, 4 give "sp 2 3 4". Any segment count other than 10 writes all four values, even
        // when the radii are equal.
        if (this.radiusX == this.radiusY && this.radiusX == this.radiusZ && this.segments == 10)
            return "$name $radiusX"
        if (this.radiusX == this.radiusY && this.segments == 10)
            return "$name $radiusX $radiusZ"
        if (this.segments == 10)
            return "$name $radiusX $radiusY $radiusZ"
        return "$name $radiusX $radiusY $radiusZ $segments"
    }
}
