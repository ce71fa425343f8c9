/*
 * Specialises ConicalFrustum so that the top radii equal the bottom radii, and writes a cylinder
 * back as its shortest text command by dropping values that match defaults. The companion holds
 * the command names and aliases the cylinder answers to.
 */
package app.shape

import com.solriza.photo.StringUtils

open class Cylinder : ConicalFrustum {

    constructor(vertex: GeoPoint, radius: Double)

    : super(vertex, radius) {
    }

    constructor(vertex: GeoPoint, radius: Double, height: Double, segments: Int = 10)

    : super(vertex, radius, radius, height, segments) {
    }

    constructor(vertex: GeoPoint, radiusX: Double, radiusY: Double, height: Double, segments: Int)

    : super(vertex, radiusX, radiusY, radiusX, radiusY, height, segments) {
    }

    constructor(vertex: GeoPoint, radiusX: Double, radiusY: Double, height: Double, segments: Int, zScale: Double, yScale: Double)

    : super(vertex, radiusX, radiusY, radiusX, radiusY, height, segments, zScale, yScale) {
    }

    /**
     * Radii and height are divided by scaleFactor for output, but the default checks compare the
     * unscaled values.
     */
    override fun describe(prefix: String, scaleFactor: Double): String {
        val radiusXStr = StringUtils.formatNumber(bottomRadiusX / scaleFactor)
        val radiusYStr = StringUtils.formatNumber(bottomRadiusY / scaleFactor)
        val heightStr = StringUtils.formatNumber(height / scaleFactor)
        val segmentsStr = StringUtils.formatNumber(segments.toDouble())

        // Omit the values that match their defaults
        if (bottomRadiusX == bottomRadiusY
            && segments == 10
            && bottomRadiusX == height) {
            // Example: radius 2, height 2, segments 10 and prefix cy give "cy 2".
            return "$prefix $radiusXStr"
        }

        // A circular base drops the segment count when it is 10. An elliptical base always prints
        // all four values, so radii 2 and 3, height 5 and segments 8 give "prefix 2 3 5 8".
        return if (bottomRadiusX == bottomRadiusY && segments == 10) {
            "$prefix $radiusXStr $heightStr"
        } else if (bottomRadiusX == bottomRadiusY) {
            "$prefix $radiusXStr $heightStr $segmentsStr"
        } else "$prefix $radiusXStr $radiusYStr $heightStr $segmentsStr"
    }

    companion object {

        private val cylinderNames = listOf("cy", "cylinder")
        private val cylinderAliases = listOf("柱", "圆柱", "圓柱")

        fun level(): Int = 2

        fun addCommands(list: MutableSet<String>) {
            list.addAll(cylinderNames)
            ObjTokens.addAllCommands(list, cylinderAliases)
        }

        fun isCylinderName(name: String): Boolean = cylinderNames.contains(name) || cylinderAliases.contains(name)
    }
}
