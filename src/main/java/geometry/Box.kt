/*
 * Containment and overlap use closed ranges, so shared edges count: two boxes touching along one
 * edge intersect, and a box contains itself. midX and midY are computed once, at construction.
 */
package geometry

/**
 * An axis-aligned rectangle from minX to maxX and minY to maxY, edges included, with its midlines.
 */
class Box(val minX: Double, val maxX: Double, val minY: Double, val maxY: Double) {
    val midX = (minX + maxX) / 2
    val midY = (minY + maxY) / 2

    fun contains(x: Double, y: Double): Boolean = x in minX..maxX && y in minY..maxY

    fun containsPosition(position: Position): Boolean = contains(position.x, position.y)

    fun containsBox(other: Box): Boolean =
        other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY

    fun intersects(other: Box): Boolean =
        minX <= other.maxX && other.minX <= maxX && minY <= other.maxY && other.minY <= maxY
}
