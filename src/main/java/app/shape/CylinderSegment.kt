/*
 * Builds the arch's vertices and faces once, in the constructor, and writes the command back with
 * the segment count left out when it is 10.
 */
package app.shape

import com.solriza.photo.StringUtils
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The arch command: the upper half of a cylinder lying along Y, of the given radius and depth,
 * standing on the origin. Vertices 1..segments+1 run along the front edge (-Y) from +X over the top
 * to -X, the next segments+1 along the back edge; face indices are 1-based.
 */
class CylinderSegment(
    origin: GeoPoint,
    private val radius: Double,
    private val depth: Double,
    private val segments: Int = 10
) : Mesh(origin) {

    init {
        vertices = ArrayList()
        faces = ArrayList()
        // Front edge first, then back, so each back vertex's index is its front partner's plus
        // segments+1.
        for (side in listOf(-depth / 2, depth / 2)) {
            for (i in 0..segments) {
                // Angles run from 0 to π: with 10 segments, i = 5 gives π/2, the crown of the
                // arch, at height radius.
                val angle = PI * i / segments
                vertices.add(origin.offset(radius * cos(angle), side, radius * sin(angle)))
            }
        }
        val ring = segments + 1
        for (i in 0 until segments) {
            // One quad per step joins two neighbours on the front to their partners behind. With
            // 10 segments (ring 11), i = 0 gives 1, 2, 13, 12.
            faces.add(Face(intArrayOf(i + 1, i + 2, ring + i + 2, ring + i + 1), true, true, true))
        }
        // The two half-disc ends.
        faces.add(Face(IntArray(ring) { it + 1 }, true, true, true))
        // The back half-disc uses indices ring+1 to 2·ring.
        faces.add(Face(IntArray(ring) { ring + it + 1 }, true, true, true))
        // The next command of the model starts from the crown, radius above the origin.
        setCenter(origin.offset(0.0, 0.0, radius))
    }

    override fun describe(name: String, scale: Double): String {
        val radius = StringUtils.formatNumber(radius / scale)
        val depth = StringUtils.formatNumber(depth / scale)
        return if (segments == 10) "$name $radius $depth"
        else "$name $radius $depth " + StringUtils.formatNumber(segments.toDouble())
    }

    companion object {
        private val archNames = listOf("ar", "arch")

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(archNames)
        }
    }
}
