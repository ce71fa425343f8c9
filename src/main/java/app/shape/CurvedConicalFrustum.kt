/*
 * Models a frustum whose side bows along a square-root curve between a bottom ellipse and a top
 * ellipse, approximated by a stack of conical frustum solids. The short constructors fill in
 * defaults and all lead to the seven-argument one, which stores the sizes and calls buildGeometry.
 * describe reverses those defaults, printing the fewest numbers that still pin down the shape.
 */
package app.shape

import com.solriza.photo.StringUtils
import kotlin.math.max
import kotlin.math.sqrt

class CurvedConicalFrustum : CurvedMesh {
    private val bottomRadiusX  : Double
    private val bottomRadiusY  : Double
    private val topRadiusX     : Double
    private val topRadiusY     : Double
    private val height         : Double
    private val segments       : Int

    /**
     * Through the chain below, one radius serves as bottom radius, top radius and height; sides
     * default to 10.
     */
    constructor(vertex: GeoPoint, radiusTopAndBottom: Double) : this(vertex, radiusTopAndBottom, radiusTopAndBottom)
    constructor(vertex: GeoPoint, radiusTopAndBottom: Double, height: Double) : this(vertex, radiusTopAndBottom, radiusTopAndBottom, height)
    constructor(vertex: GeoPoint, radiusTopAndBottom: Double, radiusTop: Double, height: Double) : this(vertex, radiusTopAndBottom, radiusTop, height, 10)
    /**
     * The first radius fills both bottom radii and radiusTop fills both top radii, so this form is
     * always circular.
     */
    constructor(vertex: GeoPoint, radiusTopAndBottom: Double, radiusTop: Double, height: Double, sides: Int) : this(vertex, radiusTopAndBottom, radiusTopAndBottom, radiusTop, radiusTop, height, sides)
    constructor(vertex: GeoPoint, bottomRadiusX: Double, bottomRadiusY: Double, topRadiusX: Double, topRadiusY: Double, height: Double) : this(vertex, bottomRadiusX, bottomRadiusY, topRadiusX, topRadiusY, height, 10)

    constructor(vertex: GeoPoint, bottomRadiusX: Double, bottomRadiusY: Double, topRadiusX: Double, topRadiusY: Double, height: Double, sides: Int) : super(vertex) {
        this.bottomRadiusX = bottomRadiusX
        this.bottomRadiusY = bottomRadiusY
        this.topRadiusX    = topRadiusX
        this.topRadiusY    = topRadiusY
        this.height        = height
        this.segments      = sides

        buildGeometry()
    }

    companion object {
        val curvedConicalFrustumAliases          = listOf("ccf", "curved_conical_frustum")
        val curvedConicalFrustumNames            = listOf("曲面台", "曲面圆台", "曲面圓台")
        private const val dimensions             = 2

        fun addAliases(commands: MutableSet<String>) { commands.addAll(curvedConicalFrustumAliases); ObjTokens.addAllCommands(commands, curvedConicalFrustumNames) }
        fun isKnownName(value: String) = value in curvedConicalFrustumAliases || value in curvedConicalFrustumNames
        fun getDimensions() = dimensions
    }

    override fun describe(name: String, unit: Double): String {
        val bottomRadiusX = StringUtils.formatNumber(bottomRadiusX / unit)
        val bottomRadiusY = StringUtils.formatNumber(bottomRadiusY / unit)
        val topRadiusX    = StringUtils.formatNumber(topRadiusX    / unit)
        val topRadiusY    = StringUtils.formatNumber(topRadiusY    / unit)
        val height        = StringUtils.formatNumber(height        / unit)
        val segments      = StringUtils.formatNumber(segments.toDouble())

        // Forms are tried from fewest numbers up. Each shorter form needs the defaults of the
        // matching constructor, so one number means equal circular radii that also equal the
        // height, with 10 segments.
        if ((this.bottomRadiusX == this.topRadiusX) && (this.bottomRadiusX == this.bottomRadiusY && (this.topRadiusX == this.topRadiusY) && (this.bottomRadiusX == this.height)) && this.segments == 10)
            return "$name $bottomRadiusX"

        if ((this.bottomRadiusX == this.topRadiusX) && (this.bottomRadiusX == this.bottomRadiusY && (this.topRadiusX == this.topRadiusY)) && this.segments == 10)
            return "$name $bottomRadiusX $height"
        else if ((this.bottomRadiusX == this.bottomRadiusY && (this.topRadiusX == this.topRadiusY)) && this.segments == 10)
            return "$name $bottomRadiusX $topRadiusX $height"
        else if ((this.bottomRadiusX == this.bottomRadiusY && (this.topRadiusX == this.topRadiusY)))
            return "$name $bottomRadiusX $topRadiusX $height $segments"
        else {
            if (this.segments == 10)
                return "$name $bottomRadiusX $bottomRadiusY $topRadiusX $topRadiusY $height"
            else
                return "$name $bottomRadiusX $bottomRadiusY $topRadiusX $topRadiusY $height $segments"
        }
    }

    open fun buildGeometry() {
        vertices               = arrayListOf()
        shapes                 = arrayListOf()
        solids                 = arrayListOf()

        // code to build the surface

        val sections    = max(5, (height / 1000).toInt())
        // Slicing works as in the curved cone: at least 5 sections, giving sections+1 equal
        // pieces. A height of 12000 makes 12 sections and so 13 pieces.
        val sectionZ    = height / (sections + 1)
        // The X radius at height z is bottomRadiusX − (bottomRadiusX − topRadiusX)·sqrt(z/height),
        // so it meets topRadiusX exactly at the top. Example: bottom 10, top 4 and height 100 give
        // 0.6 per square-root unit, and the first piece narrows from 10 to about 7.55.
        val radiusDiffX = (bottomRadiusX - topRadiusX) / sqrt(height)
        val radiusDiffY = (bottomRadiusY - topRadiusY) / sqrt(height)

        // Create a certain number of vertical solids
        for (c in 0..sections) {
            val localZ = c * sectionZ
            val lastZ  = localZ + sectionZ

            solids.add(ConicalFrustum(origin.offset(0.0, 0.0, localZ), bottomRadiusX - (sqrt(localZ) * radiusDiffX), bottomRadiusY - sqrt(localZ) * radiusDiffY, bottomRadiusX - (sqrt(lastZ) * radiusDiffX), bottomRadiusY - (sqrt(lastZ) * radiusDiffY), sectionZ, segments))
        }

        setCenter(origin.offset(0.0, 0.0, height))
    }
}
