/*
 * Describes a constellation and parses its text label coordinates into hours and degrees at
 * construction. The star lookup that fills lineNodes happens outside this class.
 */
package app.astro

/**
 * One of the 88 constellations: its name (string id, kept as catalogIndex), its chart image, the
 * abbreviation and name, the label position ("hh mm.mm" right ascension kept in distance as hours,
 * "dd mm.mm" declination kept in azimuth) and the HIP numbers of its stick figure, two per line.
 * lineNodes holds the stars of those lines once they have been looked up in the star catalogue.
 */
class Constellation(
    val nameResId: Int, val imageResId: Int, val abbreviation: String, name: String,
    rightAscension: String, declination: String, val lines: IntArray
) : CelestialObject(nameResId, abbreviation, name, parseSexagesimal(rightAscension), parseSexagesimal(declination)) {

    /**
     * This stays null until the stars of lines have been resolved from the catalogue.
     */
    var lineNodes: List<CelestialObject>? = null

    companion object {
        /**
         * "-32 29.01" gives -32.4835: the sign written on the whole part applies to the minutes too.
         */
        private fun parseSexagesimal(text: String): Double {
            val parts = text.trim().split(" ")
            val whole = parts[0].toDouble()
            val minutes = if (parts.size > 1) parts[1].toDouble() / 60.0 else 0.0
            // The sign is read from the text, not the number, because "-0 30" parses to a whole
            // part of -0.0; checking the text gives -0.5 instead of +0.5.
            return if (parts[0].startsWith("-")) whole - minutes else whole + minutes
        }
    }
}
