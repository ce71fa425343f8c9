/*
 * Appends a value to an Appendable, using the formatter when given, otherwise the value's text,
 * char or toString.
 */
package text

fun Appendable.appendValue(value: Any?, formatter: ((Any?) -> CharSequence)?) {
    if (formatter != null) {
        append(formatter.invoke(value))
        return
    }
    when (value) {
        null -> append(null as CharSequence?)
        is CharSequence -> append(value)
        is Char -> append(value)
        else -> append(value.toString())
    }
}
