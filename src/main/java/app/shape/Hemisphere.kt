/*
 * A Shape that fills its points and faces with a dome from SphereBuilder and places the top point
 * radiusZ above the vertex. The companion holds the dome command names and aliases.
 */
package app.shape

class Hemisphere : Shape {

    constructor(vertex: GeoPoint, radius: Double) : super(vertex, radius) {
    }

    constructor(point: GeoPoint, xOffset: Double, yOffset: Double) : super(point, xOffset, yOffset) {
    }

    constructor(point: GeoPoint, xOffset: Double, yOffset: Double, zOffset: Double) : super(point, xOffset, yOffset, zOffset) {
    }

    constructor(vertex: GeoPoint, radius: Double, depth: Double, width: Double, segments: Int) : super(vertex, radius, depth, width, segments) {
    }

    /**
     * The lists are replaced before building, so each call starts empty. topPoint goes through
     * offset, so the vertex's angle fields and transform apply to it.
     */
    override fun generate() {
        points = ArrayList()
        faces = ArrayList()
        buildFaces()
        topPoint = vertex.offset(0.0, 0.0, radiusZ)
    }

    override fun buildFaces() {
        var pointList = points
        var faceList = faces
        var center: GeoPoint = vertex!!
        // Vertical segments are half the horizontal count under integer division, so 9 gives 4.
        SphereBuilder.buildHemisphere(pointList, faceList, center, radiusX, radiusY, radiusZ, segments, segments / 2)
    }

    companion object {
        private val hemisphereNames = listOf("do", "dome")
        private val hemisphereAliases = listOf("半球")

        fun level(): Int {
            return 2
        }

        fun addCommands(list: MutableSet<String>) {
            list.addAll(hemisphereNames)
            ObjTokens.addAllCommands(list, hemisphereAliases)
        }

        fun isHemisphereName(name: String): Boolean {
            return hemisphereNames.contains(name) || hemisphereAliases.contains(name)
        }
    }
}
