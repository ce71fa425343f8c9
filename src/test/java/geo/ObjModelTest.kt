/*
 * Checks GeoPoint's OBJ parsing. It covers vertex and face lines, the origin moved to the bottom
 * centre of the bounds when parse gets true, and 1-based and negative face indices turned into
 * 0-based ones. It also checks that a face index past the vertices is refused with
 * IllegalArgumentException.
 */
package geo

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ObjModelTest {

    /**
     * A 4 x 2 footprint 3 high: with the origin at the bottom centre (2, 1, 0) the box runs
     * -2..2, -1..1, 0..3; the face's -1 is the last vertex.
     */
    @Test
    fun objTextWithItsOwnOrigin() {
        val model = GeoPoint()
        model.parse("# tower\nv 0 0 0\nv 4 0 0\nv 4 2 0\nv 0 2 3\nvn 0 0 1\nf 1//1 2//1 3//1 -1//1\n", true)
        assertEquals(4, model.vertices.size)
        val bounds = model.bounds()
        assertEquals(-2.0, bounds.minX, 0.0)
        assertEquals(2.0, bounds.maxX, 0.0)
        assertEquals(-1.0, bounds.minY, 0.0)
        assertEquals(3.0, bounds.maxZ, 0.0)
        assertEquals(4.0, bounds.width(), 0.0)
        // Positive indices 1, 2 and 3 drop by one to 0, 1 and 2, and -1 counts back from the end
        // of the four vertices to 3.
        assertArrayEquals(intArrayOf(0, 1, 2, 3), model.faces[0])
    }

    @Test(expected = IllegalArgumentException::class)
    fun faceIndexPastTheVerticesIsRefused() {
        // There are only two vertices, so face index 3 is past the end.
        GeoPoint("v 0 0 0\nv 1 0 0\nf 1 3\n")
    }
}
