/*
 * Parses in three stages. A regex cuts the text into numbers and letter runs. The tokens are then
 * grouped into two axes, by hemisphere letters or, when there are none, by halves. Each axis is
 * summed into signed degrees before the pair is ordered and range-checked, and any failure throws
 * NumberFormatException.
 */
package geo

import java.util.Locale

/**
 * Reads a position typed or pasted in degrees, degrees-minutes or degrees-minutes-seconds, with
 * signs or hemisphere letters before or after each coordinate ("48°51′24″N 2°21′8″E",
 * "N 48 51.4 E 2 21.13", "-33.86, 151.21").
 */
object CoordinateParser {

    /**
     * Symbols such as °, ′ and ″, and commas, match nothing and act only as separators; a minus
     * directly before digits is kept.
     */
    private val TOKEN = Regex("""-?\d+(?:\.\d+)?|[A-Za-z]+""")

    /** "lat,lng" with the given number of decimals. */
    fun format(latitude: Double, longitude: Double, decimals: Int): String =
        String.format(Locale.US, "%.${decimals}f,%.${decimals}f", latitude, longitude)

    /** @throws NumberFormatException when the text is no position */
    fun parse(s: String): LatLng2 {
        val tokens = TOKEN.findAll(s.uppercase(Locale.US)).map { it.value }.toList()
        val letters = tokens.filter { it[0].isLetter() }
        if (letters.any { it.length != 1 || it[0] !in "NSEW" }) throw NumberFormatException("Not a coordinate: $s")
        // Each axis is its numbers with the letter before them (letters first) or after them.
        val axes = ArrayList<Pair<Char?, List<Double>>>()
        if (letters.isEmpty()) {
            val numbers = tokens.map { it.toDouble() }
            // With no letters the numbers are split evenly, so 48 51 24 2 21 8 gives three numbers
            // for latitude and three for longitude; an odd count cannot be split.
            if (numbers.size % 2 != 0) throw NumberFormatException("Not a coordinate: $s")
            axes.add(Pair(null, numbers.subList(0, numbers.size / 2)))
            axes.add(Pair(null, numbers.subList(numbers.size / 2, numbers.size)))
        } else {
            // The first token decides the form. With a leading letter, each letter opens an axis;
            // otherwise each letter closes the numbers before it. N 48 51.4 E 2 21.13 gives (N,
            // 48, 51.4) and (E, 2, 21.13).
            val lettersFirst = tokens[0][0].isLetter()
            var letter: Char? = null
            var numbers = ArrayList<Double>()
            for (token in tokens) {
                if (token[0].isLetter()) {
                    if (lettersFirst) {
                        if (letter != null) axes.add(Pair(letter, numbers))
                        numbers = ArrayList()
                        letter = token[0]
                    } else {
                        axes.add(Pair(token[0], numbers))
                        numbers = ArrayList()
                    }
                } else {
                    numbers.add(token.toDouble())
                }
            }
            // Text that starts with a letter closes its last axis here; in the letter-after form,
            // leftover numbers have no letter and are rejected.
            if (lettersFirst) axes.add(Pair(letter, numbers)) else if (numbers.isNotEmpty()) throw NumberFormatException("Not a coordinate: $s")
        }
        if (axes.size != 2) throw NumberFormatException("Not a coordinate: $s")
        val first = toDegrees(axes[0].first, axes[0].second, s)
        val second = toDegrees(axes[1].first, axes[1].second, s)
        // Longitude first only when the letters say so.
        val latitude = if (axes[0].first == 'E' || axes[0].first == 'W') second else first
        val longitude = if (axes[0].first == 'E' || axes[0].first == 'W') first else second
        if (Math.abs(latitude) > 90.0 || Math.abs(longitude) > 180.0) throw NumberFormatException("Out of range: $s")
        return LatLng2(latitude, longitude)
    }

    private fun toDegrees(letter: Char?, numbers: List<Double>, s: String): Double {
        // An axis needs one to three numbers; two letters in a row leave an empty axis and fail
        // here.
        if (numbers.isEmpty() || numbers.size > 3) throw NumberFormatException("Not a coordinate: $s")
        if (numbers.drop(1).any { it < 0.0 || it >= 60.0 }) throw NumberFormatException("Minutes or seconds out of range: $s")
        // 48 51 24 gives 48 + 0.85 + 0.00667 = 48.85667.
        val degrees = Math.abs(numbers[0]) + numbers.getOrElse(1) { 0.0 } / 60.0 + numbers.getOrElse(2) { 0.0 } / 3600.0
        // copySign also sees the sign of -0.0, so an axis written -0 30 gives -0.5. A minus
        // together with S or W still gives a single negative sign.
        val negative = Math.copySign(1.0, numbers[0]) < 0.0 || letter == 'S' || letter == 'W'
        return if (negative) -degrees else degrees
    }
}
