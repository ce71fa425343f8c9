/*
 * Describes an oblique cone with separate X and Y radii at bottom and top, built on Asteroid, and
 * writes it back as command text using the fewest arguments its constructors can rebuild. The
 * companion holds its English and Chinese names and registers them into a shared command set.
 */
package app.shape

import com.solriza.photo.StringUtils

/**
 * Asteroid takes height and segments before the top radii, so the arguments are reordered here.
 */
class ObliqueConeCommand(originVertex: GeoPoint,
                              bottomRadiusX: Double,
                              bottomRadiusY: Double,
                              topRadiusX: Double,
                              topRadiusY: Double,
                              height: Double,
                              segments: Int = 10) : Asteroid(originVertex, bottomRadiusX, bottomRadiusY, height, segments, topRadiusX, topRadiusY) {

    /**
     * Omitted values default in a chain: a single radius r gives top r and height r.
     */
    constructor(originVertex: GeoPoint,
                bottomRadius: Double,
                topRadius: Double = bottomRadius,
                height: Double = bottomRadius,
                segments: Int = 10) : this(originVertex, bottomRadius, bottomRadius, topRadius, topRadius, height, segments)

    override fun format(name: String, scale: Double): String {
        val bottomRadiusX = StringUtils.formatNumber(bottomRadiusX / scale)
        val bottomRadiusY = StringUtils.formatNumber(bottomRadiusY / scale)
        val topRadiusX = StringUtils.formatNumber(topRadiusX / scale)
        val topRadiusY = StringUtils.formatNumber(topRadiusY / scale)
        val height = StringUtils.formatNumber(height / scale)
        val segments = StringUtils.formatNumber(segments.toDouble())
        // Comparisons use the unscaled properties via this., because the local strings of the same
        // names shadow them and hold the scaled text. Each branch drops a trailing value that the
        // secondary constructor would restore. Bottom 2, top 1, height 2 and 10 segments give the
        // name with the formatted 2 and 1, since height defaults to the bottom radius.
        if (this.bottomRadiusX == this.bottomRadiusY && this.topRadiusX == this.topRadiusY &&
                this.segments == 10 &&
                this.bottomRadiusX == this.height && this.bottomRadiusX == this.topRadiusX) {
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
            return name + " " + bottomRadiusX + " " + bottomRadiusY + " " +
                    topRadiusX + " " + topRadiusY + " " + height
        }  else {
            return name + " " + bottomRadiusX + " " + bottomRadiusY + " " +
                    topRadiusX + " " + topRadiusY + " " + height + " " + segments
        }
    }

    companion object {
        private val coneNames: List<String> = listOf("oco", "oblique_cone")

        private val coneNamesZh: List<String> = listOf("斜锥", "斜圆锥", "斜圓錐")

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(coneNames)
            ObjTokens.addAllCommands(cmds, coneNamesZh)
        }


        fun isConeCommand(cmd: String): Boolean {
            return coneNames.contains(cmd) || coneNamesZh.contains(cmd)
        }

        val paramCount: Int
            get() = 2
    }
}
