/*
 * Identifies a tile by x, y and level plus an end level, and builds a compact string key from
 * those values.
 */
package app.minezo

class TileKey(
    var x: Int,
    var y: Int,
    var level: Int,
    var endLevel: Int
) {
    companion object {}

    /**
     * The end level defaults to level plus 6, the span that toKey writes in short form.
     */
    constructor(x: Int, y: Int, level: Int) : this(x, y, level, level + 6)

    fun toKey(): String = when (endLevel - level) {
        // The level is written as two decimal digits, and x and y as at least four uppercase hex
        // digits each, so x 10, y 255, level 3 give 03000A00FF; any other span appends the end
        // level, for example 03000A00FF05.
        6 -> "%02d%04X%04X".format(level, x, y)
        else -> "%02d%04X%04X%02d".format(level, x, y, endLevel)
    }

    override fun hashCode(): Int {
        return 31 * (31 * (31 * x + y) + level) + endLevel
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || this::class != other::class) {
            return false
        }

        other as TileKey
        if (x != other.x) return false
        if (y != other.y) return false
        if (level != other.level) return false
        if (endLevel != other.endLevel) return false
        return true
    }
}
