package text

fun String.parseDoubleOrNull(): Double? {
    return try {
        if (h6.p_2.b.h(this)) toDouble() else null
    } catch (e: NumberFormatException) {
        null
    }
}
