/*
 * A mutable grid cursor used to walk a rectangle of elevation cells. fromCoordinate rounds a
 * position to a row and column, with the rounding mode chosen by the caller. A scan steps columns
 * until isColumnBefore fails, then calls resetTo and nextRow, and stops when isRowBefore fails;
 * both bounds are exclusive. toLatLng turns the row and column back into degrees by dividing by
 * 1200.
 */
package app.grid

import geo.LatLng2
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A point of the 3 arc-second elevation grid (1/1200°, the spacing of the offline HGT tiles'
 * samples): a row counted northwards from the equator and a column eastwards from Greenwich.
 */
class GridPoint(private var row: Int, private var column: Int) {

    /**
     * Copies only row and column; x and y restart at 0.
     */
    constructor(other: GridPoint) : this(other.row, other.column)

    /** Setting x moves the point that many rows back (south). */
    var x: Int = 0
        set(value) {
            field = value
            // Each assignment moves the point again, so setting x to 3 twice moves it 6 rows. The
            // field keeps only the last value, not the total.
            row -= value
        }

    /** Setting y moves the point that many columns back (west). */
    var y: Int = 0
        set(value) {
            field = value
            column -= value
        }

    fun nextColumn() {
        column++
    }

    fun nextRow() {
        row++
    }

    /** One column east. */
    fun step() = nextColumn()

    /** That many columns east. */
    fun moveBy(steps: Int) {
        column += steps
    }

    /**
     * Strict comparison, so the end column itself is never visited.
     */
    fun isColumnBefore(end: GridPoint): Boolean = column < end.column

    fun isRowBefore(end: GridPoint): Boolean = row < end.row

    /** Back to the start's column, keeping the row: where the scan of the next row begins. */
    fun resetTo(start: GridPoint) {
        column = start.column
    }

    /** The rows from start up to this point. */
    fun stepsFrom(start: GridPoint): Int = row - start.row

    /**
     * For example, row 56400 and column −1800 give 47.0°, −1.5°.
     */
    fun toLatLng(): LatLng2 = LatLng2(row / CELLS_PER_DEGREE, column / CELLS_PER_DEGREE)

    companion object {
        const val CELLS_PER_DEGREE = 1200.0

        /** The grid point at the position, its row and column rounded with mode. */
        fun fromCoordinate(latLng: LatLng2, mode: RoundingMode): GridPoint =
            GridPoint(toCells(latLng.latitude, mode), toCells(latLng.longitude, mode))

        private fun toCells(degrees: Double, mode: RoundingMode): Int =
            BigDecimal(degrees * CELLS_PER_DEGREE).setScale(0, mode).toInt()
    }
}
