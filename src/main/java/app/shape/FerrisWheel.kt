/*
 * Assembles a Ferris wheel from child meshes instead of its own faces, and writes it back as its
 * radius, spoke count and rim width. The values stored by the constructor feed buildWheel once
 * during init. buildWheel clears the inherited vertices, faces and children, then adds child
 * shapes placed relative to the anchor vertex.
 */
package app.shape

import geo.AngleUtils
import com.solriza.photo.StringUtils
import kotlin.math.cos
import kotlin.math.sin

class FerrisWheel(
    originVertex: GeoPoint,
    private var radius: Double,
    private var spokeCount: Int,
    private var rimWidth: Double
) : CurvedMesh(originVertex) {

    init {
        buildWheel()
    }

    override fun describe(name: String, scale: Double): String {
        return name + " " +
                StringUtils.formatNumber(radius / scale) + " " +
                StringUtils.formatNumber(spokeCount.toDouble()) + " " +
                StringUtils.formatNumber(rimWidth / scale)
    }

    fun buildWheel() {
        vertices = arrayListOf()
        faces = arrayListOf()
        children = arrayListOf()

        children.add(
            Cuboid(
                vertex.offset(0.0, rimWidth, 0.0),
                rimWidth / 4.0,
                radius / 2.0
            )
        )
        children.add(
            Cuboid(
                vertex.offset(0.0, -rimWidth, 0.0),
                rimWidth / 4.0,
                radius / 2.0
            )
        )
        children.add(
            Cuboid(
                vertex.offset(0.0, 0.0, radius / 2.0),
                rimWidth / 4.0,
                rimWidth * 2.0,
                rimWidth / 4.0
            )
        )
        children.add(
            SectorSegment(
                vertex.offset(0.0, 0.0, radius / 2.0),
                0.0,
                90.0,
                0.0
            )
        )
        // The torus is anchored at the topPoint of the child added just before it, the
        // SectorSegment, so these two adds must stay in this order.
        children.add(
            Torus(
                (children[children.size - 1] as Mesh).topPoint,
                radius / 2.0 - rimWidth * 1.5,
                200.0,
                spokeCount
            )
        )
        // Spoke centers lie on a circle of radius radius/2 - rimWidth/2 around height radius/2.
        // The cosine term goes to the second offset argument and the sine term to the third. With
        // radius 20, rimWidth 2 and 4 spokes, spoke 0 sits at (0, 9, 10) and spoke 1 at about (0,
        // 0, 19). When spokeCount is 0, no spokes are added.
        for (spoke in 0 until spokeCount) {
            val spokeRadius = radius / 2.0 - rimWidth / 2.0
            val angleStep = 360.0 / spokeCount
            val yOffset = spokeRadius * sin(spoke.toDouble() * AngleUtils.toRadians(angleStep))
            val xOffset = spokeRadius * cos(spoke.toDouble() * AngleUtils.toRadians(angleStep))
            children.add(
                CylinderSegment(
                    vertex.offset(0.0, xOffset, yOffset + radius / 2.0),
                    rimWidth,
                    rimWidth * 0.7
                )
            )
        }
        // topPoint sits at height radius, twice the hub height that the spokes circle around.
        topPoint = vertex.offset(0.0, 0.0, radius)
    }

    companion object CommandRegistry {
        val englishNames = listOf("fw", "ferries_wheel")
        val localizedNames = listOf("摩天轮", "摩天輪")

        fun addCommands(commands: MutableSet<String>) {
            commands.addAll(englishNames)
            ObjTokens.addAllCommands(commands, localizedNames)
        }

        fun isCommand(value: String): Boolean =
            value in englishNames || value in localizedNames

        fun minTokenCount(): Int = 4
    }
}
