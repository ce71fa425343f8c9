/*
 * Parses a string as a Double, returning null instead of throwing.
 */
package text

fun String.parseDoubleOrNull(): Double? {
    return try {
        if (toDoubleOrNull() != null) toDouble() else null
    } catch (e: NumberFormatException) {
        null
    }
}
