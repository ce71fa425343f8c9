/*
 * Builds a torus mesh that allows different major radii along x and y and different tube radii
 * across and along z. The constructor stores the sizes and calls buildGeometry, which resets the
 * vertex and face lists, lets buildSurface fill them and puts the center at the origin. describe
 * prints the shortest form the constructor defaults permit.
 */
package app.shape

import com.solriza.photo.StringUtils
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

open class Torus : Mesh {
    val majorRadiusX  : Double
    val minorRadiusXY : Double
    val majorRadiusY  : Double
    val minorRadiusZ  : Double

    val segments      : Int

    /**
     * The single major radius and single minor radius each fill both axes. The longer constructor
     * takes majorX, majorY, minorXY, minorZ, which differs from the field order.
     */
    constructor(vertex: GeoPoint, majorRadius: Double, minorRadius: Double = majorRadius, sides: Int = 10) : this(vertex, majorRadius, majorRadius, minorRadius, minorRadius, sides)

    constructor(vertex: GeoPoint, majorRadiusX: Double, majorRadiusY: Double, minorRadiusXY: Double, minorRadiusZ: Double, sides: Int = 10) : super(vertex) {
        this.majorRadiusX  = majorRadiusX
        this.majorRadiusY  = majorRadiusY
        this.minorRadiusXY = minorRadiusXY
        this.minorRadiusZ  = minorRadiusZ

        this.segments      = sides

        buildGeometry()
    }

    companion object {
        val torusAliases           = listOf("to", "torus")
        val torusNames             = listOf("环", "圆环", "環", "圓環")
        private const val dimensions = 2

        fun addAliases(commands: MutableSet<String>) { commands.addAll(torusAliases); ObjTokens.addAllCommands(commands, torusNames) }
        fun isKnownName(value: String) = value in torusAliases || value in torusNames
        fun getDimensions() = dimensions
    }

    override fun describe(name: String, unit: Double): String {
        val majorRadiusX  = StringUtils.formatNumber(majorRadiusX  / unit)
        val minorRadiusXY = StringUtils.formatNumber(minorRadiusXY / unit)
        val majorRadiusY  = StringUtils.formatNumber(majorRadiusY  / unit)
        val minorRadiusZ  = StringUtils.formatNumber(minorRadiusZ  / unit)
        val segments      = StringUtils.formatNumber(segments.toDouble())

        // One number is printed only when the minor radius equals the major radius, the first
        // constructor's default.
        if (this.majorRadiusX == this.majorRadiusY && this.minorRadiusXY == this.minorRadiusZ && this.segments == 10 && this.majorRadiusX == this.minorRadiusXY)
            return "$name $majorRadiusX"

        if (this.majorRadiusX == this.majorRadiusY && this.minorRadiusXY == this.minorRadiusZ && this.segments == 10)
            return "$name $majorRadiusX $minorRadiusXY"

        if (this.majorRadiusX == this.majorRadiusY && this.minorRadiusXY == this.minorRadiusZ)
            return "$name $majorRadiusX $minorRadiusXY $segments"

        if (this.segments == 10)
            return "$name $majorRadiusX $majorRadiusY $minorRadiusXY $minorRadiusZ"

        return "$name $majorRadiusX $majorRadiusY $minorRadiusXY $minorRadiusZ $segments"
    }

    fun buildGeometry() {
        vertices = arrayListOf()
        shapes   = arrayListOf()

        buildSurface()

        setCenter(origin.offset(0.0, 0.0, 0.0))
    }

    protected open fun buildSurface() {
        val m = segments

        // ang2 goes around the z axis and ang1 around the tube: x = (majorRadiusX +
        // minorRadiusXY·sin ang1)·cos ang2, and ang1 = 0 is the top of the tube. The inclusive
        // range 0..m makes ring m a copy of ring 0, so the last band closes without wrapping; m =
        // 10 gives 110 vertices and 100 quads.
        for (i in 0..m) {
            val ang1 = i * 2 * PI / m
            for (j in 0 until m) {
                val ang2 = j * 2 * PI / m
                val x = minorRadiusXY * sin(ang1) * cos(ang2) + majorRadiusX * cos(ang2)
                val y = minorRadiusXY * sin(ang1) * sin(ang2) + majorRadiusY * sin(ang2)
                val z = (minorRadiusZ * cos(ang1))
                vertices.add(origin.offset(x, y, z))
            }
        }

        for (i in 0 until m) {
            val p0 = i * m
            val p1 = (i+1) * m

            for (j in 0 until m) {
                // Only the j direction wraps, via % m; the indices add 1 because faces count
                // vertices from 1.
                val p2 = (j+1) % m
                shapes.add(Face(intArrayOf(p0+j+1, p0+p2+1, p1+p2+1, p1+j+1), true, true, false))
            }
        }
    }
}
