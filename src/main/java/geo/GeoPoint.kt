/*
 * Parses one text into several views: the OBJ vertices and faces shifted by the origin, their
 * bounds and materials, and a drawing mesh built from them. features and shapes read the kml_
 * lines of the same text again on each access. setOrigin and setSkipOrigin act only at the next
 * parse, which rebuilds all of these; setLastSeen then places the mesh with the rotation current
 * at that moment.
 */
package geo

/**
 * A marker's 3D model, read from OBJ text: vertices ("v x y z", metres, z up) and the faces and
 * lines that join them ("f" / "l" with 1-based or negative indices, "i/t/n" forms allowed). Other
 * lines (materials, normals, groups) are skipped. Vertices are kept relative to the origin unless
 * the origin is skipped; bounds() covers the kept vertices.
 */
class GeoPoint() {
    /**
     * Kept for source() and read again by features and shapes on every access.
     */
    private var text: String? = null
    private var originX = 0.0
    private var originY = 0.0
    private var originZ = 0.0
    private var skipOrigin = false
    private var rotation = 0.0
    private var bounds = Bounds(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)

    /** Vertices as x, y, z. */
    val vertices = ArrayList<DoubleArray>()

    /** Faces and lines as 0-based indices into vertices. */
    val faces = ArrayList<IntArray>()

    constructor(text: String) : this() {
        parse(text)
    }

    fun parse(text: String) {
        parse(text, false)
    }

    /**
     * With autoOrigin the origin is first set to the bottom centre of the text's own bounds, so a
     * model rebuilt from its source stands where it stood when it was imported.
     */
    fun parse(text: String, autoOrigin: Boolean) {
        this.text = text
        val points = ArrayList<DoubleArray>()
        val shapes = ArrayList<IntArray>()
        val shapeKinds = ArrayList<Boolean>()
        val shapeMaterials = ArrayList<String?>()
        var material: String? = null
        // Each parse starts with no materials, so names from an earlier text are gone.
        materials.clear()
        for (line in text.lineSequence()) {
            val tokens = line.trim().split(Regex("\\s+"))
            // Kd and d change the material declared last, found through the map's insertion order,
            // and are dropped when no newmtl came before them; Kd 1 0.5 0 gives the colour
            // rgb(255, 127, 0).
            when (tokens[0]) {
                "newmtl" -> if (tokens.size >= 2) materials[tokens[1]] = Material()
                "usemtl" -> material = tokens.getOrNull(1)
                "Kd" -> if (tokens.size >= 4) materials.values.lastOrNull()?.fillColor = android.graphics.Color.rgb(
                    (tokens[1].toDouble() * 255).toInt(), (tokens[2].toDouble() * 255).toInt(), (tokens[3].toDouble() * 255).toInt())
                "d" -> if (tokens.size >= 2) materials.values.lastOrNull()?.scale = tokens[1].toDouble()
                "v" -> if (tokens.size >= 4) {
                    // Needs x, y and z; a fourth coordinate is ignored and a shorter line is
                    // skipped.
                    points.add(doubleArrayOf(tokens[1].toDouble(), tokens[2].toDouble(), tokens[3].toDouble()))
                }
                "f", "l" -> {
                    val indices = tokens.drop(1).map { token ->
                        val index = token.substringBefore('/').toInt()
                        // Only the part before the first slash counts. 3/1/2 becomes index 2, and
                        // -1 means the last vertex read so far, so with five vertices it becomes
                        // 4.
                        if (index < 0) points.size + index else index - 1
                    }
                    // Throws IllegalArgumentException for index 0 or for any index beyond the
                    // vertices read so far, so a face may refer only to earlier vertices.
                    require(indices.all { it in points.indices }) { "vertex index out of range: $line" }
                    // A face or line with fewer than two indices is dropped without error.
                    if (indices.size >= 2) {
                        // The three lists stay aligned by position: shape i, whether it is a face,
                        // and the material in use when it was read.
                        shapes.add(indices.toIntArray())
                        shapeKinds.add(tokens[0] == "f")
                        shapeMaterials.add(material)
                    }
                }
            }
        }
        if (autoOrigin) {
            val raw = boundsOf(points)
            // A model spanning x -2 to 4, y 0 to 2 and z 1 to 5 gets the origin (1, 1, 1).
            setOrigin(raw.originX(), raw.originY(), raw.originZ())
        }
        vertices.clear()
        for (p in points) {
            // With skipOrigin, the parsed array itself is kept, not a copy.
            vertices.add(if (skipOrigin) p else doubleArrayOf(p[0] - originX, p[1] - originY, p[2] - originZ))
        }
        faces.clear()
        faces.addAll(shapes)
        // For the example above, the kept bounds run x -3 to 3, y -1 to 1 and z 0 to 4.
        bounds = boundsOf(vertices)
        // The shape the viewfinder draws: vertices in millimetres (x east, y north, z up), faces
        // with their 1-based indices, "f" filled and closed, "l" an open line.
        mesh = ObjMesh(origin)
        for (v in vertices) mesh.addVertex(app.shape.GeoPoint(v[0] * 1000, v[1] * 1000, v[2] * 1000))
        for (i in shapes.indices) {
            val isFace = shapeKinds[i]
            val face = app.shape.Face(IntArray(shapes[i].size) { shapes[i][it] + 1 }, isFace, true, isFace)
            face.materialName = shapeMaterials[i]
            mesh.shapes.add(face)
        }
        // Cleared so that the next setLastSeen places the new mesh even when the marker has not
        // moved.
        lastSeen = null
    }

    /** Vertex index 0 (and any index out of range) stands for the model's own origin. */
    val origin = app.shape.GeoPoint(0.0, 0.0, 0.0)

    /** The OBJ faces and lines as a shape, placed at the marker by setLastSeen. */
    private var mesh = ObjMesh(origin)

    /** The vertices of the shape, placed where the model was last seen. */
    val points: List<app.shape.GeoPoint>
        get() = mesh.vertices

    /** The turn the shape is placed with (setRotation). */
    val scale: Double
        get() = rotation

    private var lastSeen: LatLng2? = null

    /** Places the model's shape at the marker's position, again only when the marker moved. */
    fun setLastSeen(latLng: LatLng2) {
        // A changed rotation alone does not place the mesh again; it is applied at the next move
        // or after a parse.
        if (latLng != lastSeen) {
            lastSeen = latLng
            mesh.onLatLng(latLng, rotation)
        }
    }

    /** A material of the model text ("newmtl" with its "Kd" colour and "d" opacity). */
    class Material {
        var fillColor = android.graphics.Color.WHITE
        var scale = 1.0
    }

    private val materials = LinkedHashMap<String, Material>()

    fun getMaterial(name: String): Material? = materials[name]

    private class ObjMesh(origin: app.shape.GeoPoint) : app.shape.Mesh(origin) {
        /**
         * Writes the vertices, then each shape as an f or l line with its indices.
         */
        override fun describe(name: String, scale: Double): String =
            vertices.joinToString("\n") { it.format("v", scale) } + "\n" +
                shapes.joinToString("\n") { (if (it.isFilled) "f " else "l ") + it.indices.joinToString(" ") }
    }

    fun bounds(): Bounds = bounds

    fun setOrigin(x: Double, y: Double, z: Double) {
        originX = x
        originY = y
        originZ = z
    }

    fun setSkipOrigin(skip: Boolean) {
        skipOrigin = skip
    }

    /** Turn about the vertical axis, degrees clockwise seen from above. */
    fun setRotation(degrees: Double) {
        rotation = degrees
    }

    fun rotation(): Double = rotation

    /** The text the model was parsed from. */
    fun source(): String? = text

    private fun boundsOf(points: List<DoubleArray>): Bounds {
        // An empty list gives an all-zero box rather than failing in minOf.
        if (points.isEmpty()) return Bounds(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
        return Bounds(
            points.minOf { it[0] }, points.minOf { it[1] }, points.minOf { it[2] },
            points.maxOf { it[0] }, points.maxOf { it[1] }, points.maxOf { it[2] }
        )
    }

    /** The box around a model's vertices; its origin is the centre of its base. */
    class Bounds(
        val minX: Double, val minY: Double, val minZ: Double,
        val maxX: Double, val maxY: Double, val maxZ: Double
    ) {
        fun originX() = (minX + maxX) / 2
        fun originY() = (minY + maxY) / 2
        fun originZ() = minZ

        /** The larger of the two ground extents. */
        fun width() = Math.max(maxX - minX, maxY - minY)

        fun height() = maxZ - minZ
    }

    /**
     * The model's polygons, one for each "kml_polygon <style> lon,lat[,alt[,time]] ..." line of its
     * text (as the drawing tool writes them), each closed from its last point back to the first.
     */
    val features: List<app.shape.FeatureBase>
        get() = listOf<app.shape.FeatureBase>(mesh) + text.orEmpty().lineSequence()
            .map { it.trim().split(Regex("\\s+")) }
            .filter { it[0] == "kml_polygon" }
            .map { tokens ->
                app.shape.AlignmentMarker(tokens.drop(2).map { point ->
                    val values = point.split(",")
                    // The mesh always comes first in the list. Each point reads as lon,lat[,alt]:
                    // 2.35,48.85,35 gives latitude 48.85, longitude 2.35 and altitude 35, and an
                    // altitude that is not a number becomes null. The keyword and style tokens
                    // were dropped before this.
                    app.shape.GeoPoint(values[1].toDouble(), values[0].toDouble(), values.getOrNull(2)?.toDoubleOrNull(), null)
                })
            }
            .toList()

    /**
     * The drawn shapes, one for each "kml_<kind> <height> lon,lat[,alt[,time]] ..." line of the text
     * (as the drawing tool writes them), with the points as written: a polygon or a linestring as a
     * PolylineShape, a line as a PathBuffer, a circle as a Circle2 (centre, then a point of its edge).
     */
    val shapes: List<app.shape.Mesh>
        get() = text.orEmpty().lineSequence()
            .map { it.trim().split(Regex("\\s+")) }
            .mapNotNull { tokens ->
                val height = tokens.getOrNull(1)?.toDoubleOrNull() ?: 0.0
                // The _gcj suffix is dropped, so kml_line_gcj is drawn as a kml_line. The height
                // is the second token, or 0.0 when it is missing or not a number, and every other
                // line gives no shape.
                when (tokens[0].removeSuffix("_gcj")) {
                    "kml_polygon", "kml_linestring" -> app.shape.PolylineShape(height, tokens, true)
                    "kml_line" -> app.shape.PathBuffer(height, tokens, true)
                    "kml_circle" -> app.shape.Circle2(height, tokens, true)
                    else -> null
                }
            }
            .toList()
}
