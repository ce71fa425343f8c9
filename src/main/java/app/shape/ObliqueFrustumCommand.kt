/*
 * Describes an oblique conical frustum whose top can be shifted by topOffsetX and topOffsetY,
 * built on ConicalFrustum. It writes itself as command text using the shortest argument list that
 * one of its constructors can rebuild. The companion holds its English and Chinese names and adds
 * them to a shared command set.
 */
package app.shape

import com.solriza.photo.StringUtils

/**
 * ConicalFrustum takes height and segments before the offsets, so the arguments are reordered.
 */
open class ObliqueFrustumCommand(
        vertex: GeoPoint, bottomRadiusX: Double, bottomRadiusY: Double,
        topRadiusX: Double, topRadiusY: Double,
        topOffsetX: Double, topOffsetY: Double,
        height: Double, segments: Int = 10) : ConicalFrustum(vertex, bottomRadiusX, bottomRadiusY,
        topRadiusX, topRadiusY, height, segments, topOffsetX, topOffsetY) {

    /**
     * A lone radius is used for both radii and both offsets, and height defaults to it.
     */
    constructor(vertex: GeoPoint,
                radius: Double,
                height: Double = radius) : this(vertex, radius, radius,
            radius, radius, radius, radius, height, 10)

    /**
     * Both offsets default to the top radius here, which format relies on in its first three
     * branches.
     */
    constructor(vertex: GeoPoint, bottomRadius: Double, topRadius: Double, height: Double) : this(vertex, bottomRadius, bottomRadius,
            topRadius, topRadius, topRadius, topRadius, height, 10)

    constructor(vertex: GeoPoint, bottomRadius: Double, topRadius: Double, topOffset: Double, height: Double) : this(vertex, bottomRadius, bottomRadius,
            topRadius, topRadius, topOffset, topOffset, height, 10)

    constructor(vertex: GeoPoint, bottomRadius: Double, topRadius: Double,
                topOffsetX: Double, topOffsetY: Double,
                height: Double, segments: Int = 10) : this(vertex, bottomRadius, bottomRadius,
            topRadius, topRadius, topOffsetX, topOffsetY, height, segments)

    override fun format(name: String, scale: Double): String {
        val bottomRadiusX = StringUtils.formatNumber(bottomRadiusX / scale)
        val topRadiusX = StringUtils.formatNumber(topRadiusX / scale)
        val bottomRadiusY = StringUtils.formatNumber(bottomRadiusY / scale)
        val topRadiusY = StringUtils.formatNumber(topRadiusY / scale)
        val height = StringUtils.formatNumber(height / scale)
        val topOffsetY = StringUtils.formatNumber(topOffsetY / scale)
        val topOffsetX = StringUtils.formatNumber(topOffsetX / scale)
        val segments = StringUtils.formatNumber(segments.toDouble())
        // The first four branches apply only when both offsets equal the top radius, the value the
        // short constructors fill in. For bottom 3, top 2, offsets 2 and 2, height 5 and 10
        // segments, the third branch prints the formatted 3, 2 and 5.
        if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.topOffsetX == this.topOffsetY && this.topOffsetX == this.topRadiusX &&
                this.segments == 10 &&
                this.bottomRadiusX == this.topRadiusX && this.height == this.bottomRadiusX) {
            return "$name $bottomRadiusX"
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.topOffsetX == this.topOffsetY && this.topOffsetX == this.topRadiusX &&
                this.segments == 10 &&
                this.bottomRadiusX == this.topRadiusX) {
            return "$name $bottomRadiusX $height"
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.topOffsetX == this.topOffsetY && this.topOffsetX == this.topRadiusX &&
                this.segments == 10) {
            return "$name $bottomRadiusX $topRadiusX $height"
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.topOffsetX == this.topOffsetY && this.topOffsetX == this.topRadiusX) {
            // Segments other than 10 cannot be passed to the short constructors, so the full
            // circular list with both offsets is printed.
            return "$name $bottomRadiusX $topRadiusX $topOffsetX $topOffsetY $height $segments"
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.segments == 10) {
            // Offsets that differ from the top radius need the six-value form. Offsets 1 and 1
            // with the values above print the formatted 3, 2, 1, 1 and 5, which the constructor
            // with default segments reads back.
            return "$name $bottomRadiusX $topRadiusX $topOffsetX $topOffsetY $height"
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY) {
            return "$name $bottomRadiusX $topRadiusX $topOffsetX $topOffsetY $height $segments"
        } else if (this.segments == 10) {
            // Unequal X and Y radii need the primary constructor's full argument order.
            return "$name $bottomRadiusX $bottomRadiusY $topRadiusX $topRadiusY $topOffsetX $topOffsetY $height"
        } else {
            return "$name $bottomRadiusX $bottomRadiusY $topRadiusX $topRadiusY $topOffsetX $topOffsetY $height $segments"
        }
    }

    companion object {
        private val frustumNames: List<String> = listOf("ocf", "oblique_conical_frustum")

        private val frustumNamesZh: List<String> = listOf("斜台", "斜圆台", "斜圓台")

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(frustumNames)
            ObjTokens.addAllCommands(cmds, frustumNamesZh)
        }

        fun isFrustumCommand(cmd: String): Boolean {
            return frustumNames.contains(cmd) || frustumNamesZh.contains(cmd)
        }

        val paramCount: Int
            get() = 2
    }
}
