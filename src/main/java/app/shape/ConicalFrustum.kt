/*
 * Builds a faceted frustum whose bottom and top rings may be elliptical and whose top ring may be
 * shifted sideways, and writes it back as a short command line. Each constructor stores its
 * dimensions and then calls buildMesh, which fills the inherited vertices, faces and topPoint from
 * those stored values. describe later reads the same values and picks the shortest argument list
 * that still carries them. The companion object matches the command names for this shape.
 */
package app.shape

import geo.AngleUtils
import com.solriza.photo.StringUtils
import kotlin.math.cos
import kotlin.math.sin

open class ConicalFrustum : Mesh {
    /**
     * Only the constructors assign these dimensions, and each one ends with buildMesh, so after
     * construction the mesh matches them.
     */
    var bottomRadiusX: Double = 0.0
        private set
    var bottomRadiusY: Double = 0.0
        private set
    var topRadiusX: Double = 0.0
        private set
    var topRadiusY: Double = 0.0
        private set
    var height: Double = 0.0
        private set
    /**
     * Defaults to 10. The first constructor relies on this default, and describe treats 10 as the
     * value it may leave out.
     */
    var segments: Int = 10
        private set
    /**
     * Sideways shift of the top ring's center from the bottom center; any nonzero value makes
     * describe write all nine arguments.
     */
    var topOffsetX: Double = 0.0
        private set
    var topOffsetY: Double = 0.0
        private set

    /**
     * Sets all four radii to one value, so the result has straight sides and 10 segments. The
     * height defaults to the radius, which is the case describe shortens to a single number.
     */
    constructor(vertex: GeoPoint, radius: Double, height: Double = radius) : super(vertex) {
        bottomRadiusX = radius
        bottomRadiusY = radius
        topRadiusX = radius
        topRadiusY = radius
        this.height = height
        buildMesh()
    }

    constructor(vertex: GeoPoint, bottomRadius: Double, topRadius: Double, height: Double, segments: Int = 10) : super(vertex) {
        bottomRadiusX = bottomRadius
        bottomRadiusY = bottomRadius
        topRadiusX = topRadius
        topRadiusY = topRadius
        this.height = height
        this.segments = segments
        buildMesh()
    }

    constructor(
        vertex: GeoPoint,
        bottomRadiusX: Double,
        bottomRadiusY: Double,
        topRadiusX: Double,
        topRadiusY: Double,
        height: Double,
        segments: Int = 10
    ) : super(vertex) {
        this.bottomRadiusX = bottomRadiusX
        this.bottomRadiusY = bottomRadiusY
        this.topRadiusX = topRadiusX
        this.topRadiusY = topRadiusY
        this.height = height
        this.segments = segments
        buildMesh()
    }

    constructor(
        vertex: GeoPoint,
        bottomRadiusX: Double,
        bottomRadiusY: Double,
        topRadiusX: Double,
        topRadiusY: Double,
        height: Double,
        segments: Int,
        topOffsetX: Double,
        topOffsetY: Double
    ) : super(vertex) {
        this.bottomRadiusX = bottomRadiusX
        this.bottomRadiusY = bottomRadiusY
        this.topRadiusX = topRadiusX
        this.topRadiusY = topRadiusY
        this.height = height
        this.segments = segments
        this.topOffsetX = topOffsetX
        this.topOffsetY = topOffsetY
        buildMesh()
    }

    fun buildMesh() {
        vertices = arrayListOf()
        faces = arrayListOf()
        // Angles are spread evenly around the full circle. With segments = 4 the step is 90°, so
        // the bottom ring runs (0,-ry), (rx,0), (0,ry), (-rx,0) relative to the anchor vertex.
        val stepAngle = AngleUtils.toRadians(360.0 / segments.toDouble())
        for (index in 0 until segments) {
            vertices.add(
                vertex.offset(
                    bottomRadiusX * sin(index.toDouble() * stepAngle),
                    -bottomRadiusY * cos(index.toDouble() * stepAngle),
                    0.0
                )
            )
        }

        // The top ring reuses the same angles, so top vertex i lies above bottom vertex i, shifted
        // by the top offsets and raised by height.
        for (index in 0 until segments) {
            vertices.add(
                vertex.offset(
                    topOffsetX + topRadiusX * sin(index.toDouble() * stepAngle),
                    topOffsetY - topRadiusY * cos(index.toDouble() * stepAngle),
                    height
                )
            )
        }

        // Face indices are 1-based: bottom vertex i is i + 1 and top vertex i is segments + i + 1.
        val bottomIndices = IntArray(segments)
        val topIndices = IntArray(segments)
        for (index in 0 until segments) {
            // The last side quad wraps back to the first bottom vertex (1) and the first top
            // vertex (segments + 1). With segments = 4 the quads are [1,2,6,5], [2,3,7,6],
            // [3,4,8,7] and [4,1,5,8].
            if (index == segments - 1) {
                faces.add(
                    Face(
                        intArrayOf(index + 1, 1, segments + 1, segments + index + 1),
                        true,
                        true,
                        true
                    )
                )
            } else {
                faces.add(
                    Face(
                        intArrayOf(
                            index + 1,
                            index + 2,
                            index + segments + 2,
                            segments + index + 1
                        ),
                        true,
                        true,
                        true
                    )
                )
            }
            bottomIndices[index] = index + 1
            topIndices[index] = segments + index + 1
        }
        // Both caps are added after all the side quads. With segments = 0 no vertices or side
        // faces are created, and both caps get empty index arrays.
        faces.add(Face(bottomIndices, true, true, true))
        faces.add(Face(topIndices, true, true, true))
        // topPoint is the center of the top ring, including its offset.
        topPoint = vertex.offset(topOffsetX, topOffsetY, height)
    }

    /**
     * The cases are tested in order, so an offset top is always written in full, and each later
     * case keeps only the values the earlier ones could not drop. Lengths are divided by scale
     * before formatting. Example: bottom 2, top 1, height 3, 10 segments and scale 1 fail the
     * first three cases and give the name followed by the formatted 2, 1 and 3.
     */
    override fun describe(name: String, scale: Double): String {
        val bottomRx = StringUtils.formatNumber(bottomRadiusX / scale)
        val topRx = StringUtils.formatNumber(topRadiusX / scale)
        val heightValue = StringUtils.formatNumber(height / scale)
        val segmentCount = StringUtils.formatNumber(segments.toDouble())
        val bottomRy = StringUtils.formatNumber(bottomRadiusY / scale)
        val topRy = StringUtils.formatNumber(topRadiusY / scale)

        return when {
            topOffsetX != 0.0 || topOffsetY != 0.0 -> {
                val offsetX = StringUtils.formatNumber(topOffsetX / scale)
                val offsetY = StringUtils.formatNumber(topOffsetY / scale)
                "$name $bottomRx $bottomRy $topRx $topRy $heightValue $segmentCount $offsetX $offsetY"
            }

            // The comparisons are exact on raw doubles, so radii that differ only by rounding are
            // not treated as equal.
            bottomRadiusX == topRadiusX &&
                topRadiusX == topRadiusY &&
                segments == 10 &&
                bottomRadiusX == bottomRadiusY &&
                bottomRadiusX == height -> "$name $bottomRx"

            bottomRadiusX == topRadiusX &&
                topRadiusX == topRadiusY &&
                segments == 10 &&
                bottomRadiusX == bottomRadiusY -> "$name $bottomRx $heightValue"

            bottomRadiusX == bottomRadiusY &&
                topRadiusX == topRadiusY &&
                segments == 10 -> "$name $bottomRx $topRx $heightValue"

            bottomRadiusX == bottomRadiusY && topRadiusX == topRadiusY -> {
                "$name $bottomRx $topRx $heightValue $segmentCount"
            }

            segments == 10 -> {
                "$name $bottomRx $bottomRy $topRx $topRy $heightValue"
            }

            else -> {
                "$name $bottomRx $bottomRy $topRx $topRy $heightValue $segmentCount"
            }
        }
    }

    companion object CommandRegistry {
        val englishNames = listOf("cf", "conical_frustum")
        val localizedNames = listOf("台", "圆台", "圓台")

        /**
         * Localized names are added through ObjTokens.addAllCommands, while English names go
         * straight into the set.
         */
        fun addCommands(commands: MutableSet<String>) {
            commands.addAll(englishNames)
            ObjTokens.addAllCommands(commands, localizedNames)
        }

        /**
         * Matches only exact entries of either list.
         */
        fun isCommand(value: String): Boolean =
            value in englishNames || value in localizedNames

        fun minTokenCount(): Int = 2
    }
}
