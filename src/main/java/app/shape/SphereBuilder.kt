/*
 * Appends ellipsoid and half-ellipsoid meshes to vertex and face lists owned by the caller. Faces
 * use indices counted from 1 and fixed by the formulas below, so the vertex list must be empty
 * when either method starts.
 */
package app.shape

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

object SphereBuilder {
    /**
     * Vertex 1 is the top pole, then come rings−1 latitude rings of segments points each, then the
     * bottom pole; ring r, point j sits at index 2 + r·segments + j. Example: 4 segments and 3
     * rings give 10 vertices. The cap formulas need rings to be at least 2.
     */
    fun buildSphere(vertices: ArrayList<GeoPoint>, shapes: ArrayList<Face>, origin: GeoPoint, radiusX: Double, radiusY: Double, radiusZ: Double, segments: Int, rings: Int) {
        // Build top and bottom
        vertices.add(origin.offset(0.0, 0.0, radiusZ))

        for (i in 1 until rings) {
            val phi = PI * i / rings
            for (j in 0 until segments) {
                val theta = 2.0 * PI * j / segments
                val x     = radiusX * sin(phi) * cos(theta)
                val y     = sin(phi) * radiusY
                val z     = radiusZ * cos(phi)

                vertices.add(origin.offset(x, y * sin(theta), z))
            }
        }

        vertices.add(origin.offset(0.0, 0.0, -radiusZ))

        val vertexSize = vertices.size
        for (i in 0 until segments) {
            val i0 = i + 1
            val i1 = (i + 1) % segments + 1
            shapes.add(Face(intArrayOf(1, i1 + 1, i0 + 1), true, true, false))
            // The bottom cap uses the last ring, r = rings−2. With 4 segments and 3 rings, its
            // first triangle is 10, 6, 7.
            shapes.add(Face(intArrayOf(vertexSize, i0 + segments * (rings - 2) + 1, i1 + segments * (rings - 2) + 1), true, true, false))
        }

        // Build between top and bottom
        for (j in 0 until rings - 2) {
            val j0 = j * segments + 1
            val j1 = (j + 1) * segments + 1

            for (i in 0 until segments) {
                val i0 = j0 + i
                val i1 = j0 + (i + 1) % segments
                val i2 = j1 + (i + 1) % segments
                val i3 = j1 + i
                shapes.add(Face(intArrayOf(i0+1, i1+1, i2+1, i3+1), true, true, false))
            }
        }
    }

    /**
     * Rings run from phi = π/(2·rings) to π/2, so the last ring lies at about the origin's height
     * and is closed by one flat face.
     */
    fun buildHemisphere(vertices: ArrayList<GeoPoint>, shapes: ArrayList<Face>, origin: GeoPoint, radiusX: Double, radiusY: Double, radiusZ: Double, segments: Int, rings: Int) {
        // Build top and bottom
        vertices.add(origin.offset(0.0, 0.0, radiusZ))

        val circlePoints = IntArray(segments)
        for (i in 0 until rings) {
            val phi = PI * (i + 1) / rings / 2
            for (j in 0 until segments) {
                val theta = 2.0 * PI * j / segments
                val x     = radiusX * sin(phi) * cos(theta)
                val y     = sin(phi) * radiusY
                val z     = radiusZ * cos(phi)

                vertices.add(origin.offset(x, y * sin(theta), z))

                if (i == rings - 1)
                    // vertices.size read right after adding a vertex is that vertex's 1-based
                    // index. With 4 segments and 2 rings, the base face is 6, 7, 8, 9.
                    circlePoints[j] = vertices.size
            }
        }

        for (i in 0 until segments) {
            val i0 = i + 1
            val i1 = (i + 1) % segments + 1
            shapes.add(Face(intArrayOf(1, i1 + 1, i0 + 1), true, true, false))
        }

        // Build between top and bottom
        for (j in 0 until rings - 1) {
            val j0 = j * segments + 1
            val j1 = (j + 1) * segments + 1

            for (i in 0 until segments) {
                val i0 = j0 + i
                val i1 = j0 + (i + 1) % segments
                val i2 = j1 + (i + 1) % segments
                val i3 = j1 + i
                shapes.add(Face(intArrayOf(i0+1, i1+1, i2+1, i3+1), true, true, false))
            }
        }

        shapes.add(Face(circlePoints, true, true, false))
    }
}
