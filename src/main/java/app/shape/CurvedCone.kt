/*
 * Models a cone whose side curves inward, built as a stack of conical frustum solids rather than
 * from its own faces. The constructor stores the radii, height and slice count and calls
 * buildGeometry; describe prints the shortest form the constructors' defaults allow.
 */
package app.shape

import com.solriza.photo.StringUtils
import kotlin.math.max
import kotlin.math.sqrt

class CurvedCone : CurvedMesh {
    private val radiusX : Double
    private val radiusY : Double
    private val height  : Double
    private val slices  : Int

    /**
     * Uses radiusX for radiusY; height defaults to radiusX and slices to 10.
     */
    constructor(originVertex: GeoPoint, radiusX: Double, height: Double = radiusX, sliceCount: Int = 10) : this(originVertex, radiusX, radiusX, height, sliceCount)

    constructor(originVertex: GeoPoint, radiusX: Double, radiusY: Double, height: Double, sliceCount: Int) : super(originVertex) {
        this.radiusX = radiusX
        this.radiusY = radiusY
        this.height  = height
        this.slices  = sliceCount

        buildGeometry()
    }

    companion object {
        val curvedConeAliases          = listOf("cco", "curved_cone")
        val curvedConeNames            = listOf("曲面锥", "曲面圆锥", "曲面錐", "曲面圓錐")
        private const val dimensions   = 2

        fun addAliases(commands: MutableSet<String>) { commands.addAll(curvedConeAliases); ObjTokens.addAllCommands(commands, curvedConeNames) }
        fun isKnownName(value: String) = value in curvedConeAliases || value in curvedConeNames
        fun getDimensions() = dimensions
    }

    override fun describe(name: String, unit: Double): String {
        val radiusX = StringUtils.formatNumber(radiusX / unit)
        val radiusY = StringUtils.formatNumber(radiusY / unit)
        val height  = StringUtils.formatNumber(height  / unit)
        val slices  = StringUtils.formatNumber(slices.toDouble())

        // One number is printed only when height equals the radius and the shape is circular with
        // 10 slices, which matches the first constructor's defaults.
        if (this.radiusX == this.height && this.radiusX == this.radiusY && this.slices == 10)
            return "$name $radiusX"

        if (this.radiusX == this.radiusY && this.slices == 10)
            return "$name $radiusX $height"

        if (this.radiusX == this.radiusY)
            return "$name $radiusX $height $slices"

        return "$name $radiusX $radiusY $height $slices"
    }

    open fun buildGeometry() {
        vertices  = arrayListOf()
        shapes    = arrayListOf()
        solids    = arrayListOf()

        // code to build the surface

        val sections  = max(5, (height / 1000).toInt())
        // There are at least 5 sections, so looping over 0..sections makes sections+1 pieces of
        // equal height that together span the full height. Only heights of 6000 and above raise
        // the count.
        val sectionZ  = height / (sections + 1)
        // The radius at height z is radiusX·(1 − sqrt(z/height)), which reaches 0 at the apex.
        // Example: radius 10 and height 100 give 6 pieces of 16.67 each; the first narrows from 10
        // to about 5.92.
        val radiusInc = radiusX / sqrt(height)
        val radiusYInc = radiusY / sqrt(height)

        for (c in 0..sections) {
            val localZ = c * sectionZ
            val lastZ  = localZ + sectionZ

            solids.add(ConicalFrustum(origin.offset(0.0, 0.0, localZ), radiusX - (sqrt(localZ) * radiusInc), radiusY - sqrt(localZ) * radiusYInc, radiusX - (sqrt(lastZ) * radiusInc), radiusY - (sqrt(lastZ) * radiusYInc), sectionZ, slices))
        }

        setCenter(origin.offset(0.0, 0.0, height))
    }
}
