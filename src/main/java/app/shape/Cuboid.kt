/*
 * Builds a box mesh whose top face may be slid sideways against its bottom, giving a slanted
 * prism. The constructor maps a variable-length number list to width, depth, height and two
 * offsets, then calls buildGeometry, which fills the inherited vertex and face lists and sets the
 * center. describe prints the sizes back with as few numbers as the stored values allow.
 */
package app.shape

import com.solriza.photo.StringUtils

open class Cuboid : Mesh {
    val width    : Double
    val depth    : Double
    val height   : Double
    val offsetX  : Double
    val offsetY  : Double

    /**
     * values[0] is never read. Size 1 gives all zeros, 2 a cube, 3 a square base, 4 a plain box,
     * and 5 one offset used for both axes. The else branch reads up to values[5], so it needs at
     * least six values and ignores the rest. Example: (x, 2, 3, 5) gives width 2, depth 3, height
     * 5.
     */
    constructor(originVertex: GeoPoint, vararg values: Double) : super(originVertex) {
        when (values.size) {
            1 -> {
                this.width   = 0.0
                this.depth   = 0.0
                this.height  = 0.0
                this.offsetX = 0.0
                this.offsetY = 0.0
            }
            2 -> {
                this.width   = values[1]
                this.depth   = values[1]
                this.height  = values[1]
                this.offsetX = 0.0
                this.offsetY = 0.0
            }
            3 -> {
                this.width   = values[1]
                this.depth   = values[1]
                this.height  = values[2]
                this.offsetX = 0.0
                this.offsetY = 0.0
            }
            4 -> {
                this.width   = values[1]
                this.depth   = values[2]
                this.height  = values[3]
                this.offsetX = 0.0
                this.offsetY = 0.0
            }
            5 -> {
                this.width   = values[1]
                this.depth   = values[2]
                this.height  = values[3]
                this.offsetX = values[4]
                this.offsetY = this.offsetX
            }
            else -> {
                this.width   = values[1]
                this.depth   = values[2]
                this.height  = values[3]
                this.offsetX = values[4]
                this.offsetY = values[5]
            }
        }
        buildGeometry()
    }

    companion object {
        val cubeAliases          = listOf("cu", "cube", "cd", "cuboid")
        val cubeNames            = listOf("方块", "长方体", "立方体", "四棱柱", "方塊", "長方體", "立方體")
        private const val dimensions = 2

        fun addAliases(commands: MutableSet<String>) { commands.addAll(cubeAliases); ObjTokens.addAllCommands(commands, cubeNames) }
        fun isKnownName(value: String) = value in cubeAliases || value in cubeNames
        fun getDimensions() = dimensions
    }

    open fun buildGeometry() {
        // Face indices below count from 1, so the lists start empty: 1–4 are the bottom corners
        // and 5–8 the top corners above them.
        vertices       = arrayListOf()
        shapes         = arrayListOf()
        var vertices   = vertices
        var shapes     = shapes
        val width      = width
        val depth      = depth
        val height     = height
        val offsetX    = offsetX
        val offsetY    = offsetY

        // Build cube
        // Bottom, four points
        vertices.add(origin.offset((width / 2),  (depth / 2),  0.0))
        vertices.add(origin.offset((width / 2), -(depth / 2),  0.0))
        vertices.add(origin.offset(-(width / 2), -(depth / 2), 0.0))
        vertices.add(origin.offset(-(width / 2), (depth / 2),  0.0))

        // Top, four points shifted by the offset
        vertices.add(origin.offset((width / 2)  + offsetX,  (depth / 2)  + offsetY,  height))
        vertices.add(origin.offset((width / 2)  + offsetX, -(depth / 2)  + offsetY,  height))
        vertices.add(origin.offset(-(width / 2) + offsetX, -(depth / 2)  + offsetY, height))
        vertices.add(origin.offset(-(width / 2) + offsetX,  (depth / 2)  + offsetY,  height))

        // Faces
        // Sides
        shapes.add(Face(intArrayOf(1, 2, 6, 5), true, true, true))
        shapes.add(Face(intArrayOf(2, 3, 7, 6), true, true, true))
        shapes.add(Face(intArrayOf(3, 4, 8, 7), true, true, true))
        shapes.add(Face(intArrayOf(4, 1, 5, 8), true, true, true))

        // Top & bottom
        shapes.add(Face(intArrayOf(5, 6, 7, 8), true, true, true))
        shapes.add(Face(intArrayOf(1, 2, 3, 4), true, true, true))

        // The center is the middle of the top face.
        setCenter(origin.offset(offsetX, offsetY, height))
   }

    override fun describe(name: String, unit: Double): String {
        val width  = StringUtils.formatNumber(width  / unit)
        val depth  = StringUtils.formatNumber(depth  / unit)
        val height = StringUtils.formatNumber(height / unit)
        val offsetX = StringUtils.formatNumber(offsetX / unit)
        val offsetY = StringUtils.formatNumber(offsetY / unit)

        // The tests read the raw fields, while the output uses the unit-scaled text. Zero offsets
        // and equal sizes give one number, e.g. a cube of side 2 at unit 1 prints "name 2".
        if ((this.offsetX == this.offsetY) && this.offsetX == 0.0) { // No offset here
            if (this.width == this.depth && this.width == this.height)
                return "$name $width"
        }

        if ((this.offsetX == this.offsetY) && this.offsetX == 0.0 && this.width == this.depth)
            return "$name $width $height"

        // Equal nonzero offsets print once, for five numbers; different offsets give six.
        if ((this.offsetX == this.offsetY) && this.offsetX == 0.0)
            return "$name $width $depth $height"
        else if ((this.offsetX == this.offsetY))
            return "$name $width $depth $height $offsetX"
        else
            return "$name $width $depth $height $offsetX $offsetY"
    }
}
