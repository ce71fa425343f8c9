/*
 * Renders a list of row maps as text, in one of two forms. Any non-zero type gives comma-separated
 * lines with a header row. Zero gives aligned columns. Embedded newlines become spaces so each
 * record stays on one line. Missing or null values print as empty strings.
 */
package app.landmark

object TableFormatter {
    /**
     * A count of zero or less returns an empty string.
     */
    private fun spaces(count: Int): String {
        val sb = StringBuilder()
        for (i in 0..count - 1) {
            sb.append(" ")
        }
        return sb.toString()
    }

    /**
     * columnKeys and columnNames are indexed in step, so both must have the same length. In
     * aligned mode, a shorter columnNames array makes the widths lookup go out of bounds.
     */
    fun formatTable(results: MutableList<MutableMap<String, Any>>, columnKeys: Array<String>, columnNames: Array<String>, type: Int): String {
        val ret = StringBuilder()
        if (type != 0) {
            for (i in 0..columnNames.size - 1) {
                ret.append(columnNames[i])
                ret.append(if (i == columnNames.size - 1) "\n" else ",")
            }
            for (r in results) {
                for (i in 0..columnKeys.size - 1) {
                    var v = r[columnKeys[i]]?.toString() ?: ""
                    if (v.contains("\n")) {
                        v = v.replace("\n", " ")
                    }

                    ret.append(v)
                    ret.append(if (i == columnKeys.size - 1) "\n" else ",")
                }
            }
        } else {
            // Each width is the longest of the header and every value in that column. Example:
            // header "Name" with values "Alp" and "Bridge" gives width 6.
            val widths = IntArray(columnNames.size)

            for (i in 0..columnNames.size - 1) {
                val w = columnNames[i]
                if (widths[i] < w.length) {
                    widths[i] = w.length
                }
            }

            for (r in results) {
                for (i in 0..columnKeys.size - 1) {
                    val v = r[columnKeys[i]]?.toString() ?: ""
                    // Measured before newline replacement. This is still the printed length,
                    // because each newline becomes exactly one space.
                    if (widths[i] < v.length) {
                        widths[i] = v.length
                    }
                }
            }

            for (i in 0..columnNames.size - 1) {
                val hdr = columnNames[i]
                ret.append(hdr)
                // Headers are padded on the right, so they are left-aligned. With the example
                // above, "Name" becomes "Name  ".
                ret.append(spaces(widths[i] - hdr.length))
                ret.append(if (i == columnNames.size - 1) "\n" else " ")
            }

            for (r in results) {
                for (i in 0..columnKeys.size - 1) {
                    var v = r[columnKeys[i]]?.toString() ?: ""

                    if (v.contains("\n")) {
                        v = v.replace("\n", " ")
                    }
                    // Values are padded on the left, so they are right-aligned. With the example
                    // above, "Alp" prints as "   Alp".
                    ret.append(spaces(widths[i] - v.length))
                    ret.append(v)
                    ret.append(if (i == columnKeys.size - 1) "\n" else " ")
                }
            }
        }
        return ret.toString()
    }
}
