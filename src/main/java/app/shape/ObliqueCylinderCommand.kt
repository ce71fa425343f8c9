/*
 * Describes an oblique cylinder with X and Y radii at bottom and top, built on Cylinder, and
 * formats it back into the shortest command text its constructors accept. The companion holds its
 * English and Chinese names and adds them to a shared command set.
 */
package app.shape

import com.solriza.photo.StringUtils

/**
 * Cylinder takes height and segments before the top radii, so the arguments are reordered.
 */
class ObliqueCylinderCommand(
        vertex: GeoPoint,
        bottomRadiusX: Double, bottomRadiusY: Double,
        topRadiusX: Double, topRadiusY: Double,
        height: Double,
        segments: Int = 10) : Cylinder(vertex, bottomRadiusX, bottomRadiusY, height, segments, topRadiusX, topRadiusY) {

    constructor(vertex: GeoPoint,
                bottomRadius: Double,
                topRadius: Double,
                height: Double,  segments: Int = 10)
            : this(vertex, bottomRadius, bottomRadius, topRadius, topRadius, height, segments)

    /**
     * With only a radius given, the top defaults to it, height is set to the radius, and 10
     * segments are used.
     */
    constructor(vertex: GeoPoint,
                radius: Double,
                topRadius: Double = radius)
            : this(vertex, radius, topRadius, radius, 10)

    override fun format(name: String, scale: Double): String {
        val bottomRadiusX = StringUtils.formatNumber(bottomRadiusX / scale)
        val bottomRadiusY = StringUtils.formatNumber(bottomRadiusY / scale)
        val topRadiusX = StringUtils.formatNumber(topRadiusX / scale)
        val topRadiusY = StringUtils.formatNumber(topRadiusY / scale)
        val height = StringUtils.formatNumber(height / scale)
        val segments = StringUtils.formatNumber(segments.toDouble())
        // Tests read the unscaled properties through this., since the local strings shadow them. A
        // circular cylinder with 10 segments prints one value when top and height both equal the
        // bottom radius, two when only height does, and three otherwise, matching the two-value
        // and four-value constructors. Bottom 3, top 2 and height 5 give the formatted 3, 2 and 5.
        if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.segments == 10 &&
                this.bottomRadiusX == this.height && this.topRadiusX == this.bottomRadiusX) {
            return name + " " + bottomRadiusX
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.segments == 10 &&
                this.bottomRadiusX == this.height) {
            return name + " " + bottomRadiusX + " " + topRadiusX
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.segments == 10) {
            return name + " " + bottomRadiusX + " " + topRadiusX + " " + height
        } else if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY) {
            return name + " " + bottomRadiusX + " " + topRadiusX + " " + height + " " + segments
        } else if (this.segments == 10) {
            // Elliptical radii need the primary constructor, so all four radii are printed.
            return name + " " + bottomRadiusX + " " + bottomRadiusY + " " +
                    topRadiusX + " " + topRadiusY + " " + height
        } else {
            return name + " " + bottomRadiusX + " " + bottomRadiusY + " " +
                    topRadiusX + " " + topRadiusY + " " + height + " " + segments
        }
    }

    companion object {
        private val cylinderNames2: List<String> = listOf("ocy", "oblique_cylinder")

        private val cylinderNamesZh: List<String> = listOf("斜柱", "斜圆柱", "斜圓柱")

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(cylinderNames2)
            ObjTokens.addAllCommands(cmds, cylinderNamesZh)
        }


        fun isCylinderCommand(cmd: String): Boolean {
            return cylinderNames2.contains(cmd) || cylinderNamesZh.contains(cmd)
        }


        val paramCount: Int
            get() = 2
    }
}
