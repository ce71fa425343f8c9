/*
 * Builds elevation tile file names from integer degrees, with hemisphere letters and zero-padded
 * magnitudes.
 */
package tiles

import java.util.Locale
import kotlin.math.abs

/**
 * Names of the one-degree elevation tiles, after their south-west corner: latitude 37 and
 * longitude -122 give "N37W122.hgt".
 */
object TileNames {
    /**
     * Latitude -5 and longitude 7 give "S05E007.hgt". The degrees are padded to two and three
     * digits, and the English locale keeps the digits ASCII.
     */
    fun fileName(latitude: Int, longitude: Int): String =
        String.format(Locale.ENGLISH, "%s%02d%s%03d.hgt",
            if (latitude < 0) "S" else "N", abs(latitude),
            if (longitude < 0) "W" else "E", abs(longitude))
}
