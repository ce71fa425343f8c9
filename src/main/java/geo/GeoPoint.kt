package geo

/**
 * A marker's 3D model, read from OBJ text: vertices ("v x y z", metres, z up) and the faces and
 * lines that join them ("f" / "l" with 1-based or negative indices, "i/t/n" forms allowed). Other
 * lines (materials, normals, groups) are skipped. Vertices are kept relative to the origin unless
 * the origin is skipped; bounds() covers the kept vertices.
 */
class GeoPoint() {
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
        for (line in text.lineSequence()) {
            val tokens = line.trim().split(Regex("\\s+"))
            when (tokens[0]) {
                "v" -> if (tokens.size >= 4) {
                    points.add(doubleArrayOf(tokens[1].toDouble(), tokens[2].toDouble(), tokens[3].toDouble()))
                }
                "f", "l" -> {
                    val indices = tokens.drop(1).map { token ->
                        val index = token.substringBefore('/').toInt()
                        if (index < 0) points.size + index else index - 1
                    }
                    require(indices.all { it in points.indices }) { "vertex index out of range: $line" }
                    if (indices.size >= 2) shapes.add(indices.toIntArray())
                }
            }
        }
        if (autoOrigin) {
            val raw = boundsOf(points)
            setOrigin(raw.originX(), raw.originY(), raw.originZ())
        }
        vertices.clear()
        for (p in points) {
            vertices.add(if (skipOrigin) p else doubleArrayOf(p[0] - originX, p[1] - originY, p[2] - originZ))
        }
        faces.clear()
        faces.addAll(shapes)
        bounds = boundsOf(vertices)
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
        get() = text.orEmpty().lineSequence()
            .map { it.trim().split(Regex("\\s+")) }
            .filter { it[0] == "kml_polygon" }
            .map { tokens ->
                app.shape.AlignmentMarker(tokens.drop(2).map { point ->
                    val values = point.split(",")
                    app.shape.GeoPoint(values[1].toDouble(), values[0].toDouble(), values.getOrNull(2)?.toDoubleOrNull(), null)
                })
            }
            .toList()
}
