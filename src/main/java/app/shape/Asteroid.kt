/*
 * Builds a cone or an oblique cone on ConicalFrustum, writes it back as a command with the
 * shortest argument list, and registers the command's names. describe divides lengths by scale and
 * drops trailing arguments that equal their defaults.
 */
package app.shape

import com.solriza.photo.StringUtils

/**
 * The cone command: a frustum whose top radii are zero unless given (the oblique cone gives them).
 * Height defaults to the radius and segments to 10.
 */
open class Asteroid : ConicalFrustum {

    /**
     * Both radii come from one value and the top radii are zero, so the frustum narrows to a
     * point.
     */
    constructor(vertex: GeoPoint, radius: Double, height: Double = radius, segments: Int = 10)
            : super(vertex, radius, radius, 0.0, 0.0, height, segments)

    constructor(vertex: GeoPoint, radiusX: Double, radiusY: Double, height: Double, segments: Int, topRadiusX: Double, topRadiusY: Double)
            : super(vertex, radiusX, radiusY, topRadiusX, topRadiusY, height, segments)

    override fun describe(name: String, scale: Double): String {
        val radiusX = StringUtils.formatNumber(bottomRadiusX / scale)
        val radiusY = StringUtils.formatNumber(bottomRadiusY / scale)
        val height = StringUtils.formatNumber(height / scale)
        val segments = StringUtils.formatNumber(segments.toDouble())

        // Defaults are tested on the unscaled values: equal radii, 10 segments and a height equal
        // to the radius. Example at scale 1: radius 2, height 2 and 10 segments give "co 2";
        // height 5 instead gives "co 2 5"; 12 segments give "co 2 5 12".
        if (bottomRadiusX == bottomRadiusY && this.segments == 10 && bottomRadiusX == this.height)
            return "$name $radiusX"
        if (bottomRadiusX == bottomRadiusY && this.segments == 10)
            return "$name $radiusX $height"
        if (bottomRadiusX == bottomRadiusY)
            return "$name $radiusX $height $segments"
        return "$name $radiusX $radiusY $height $segments"
    }

    companion object {
        private val coneNames = listOf("co", "cone")
        private val coneNamesZh = listOf("锥", "圆锥", "圓錐")

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(coneNames)
            // The Chinese names go through ObjTokens.addAllCommands rather than straight into the
            // set.
            ObjTokens.addAllCommands(cmds, coneNamesZh)
        }
    }
}
