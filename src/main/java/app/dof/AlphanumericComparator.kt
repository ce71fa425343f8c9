/*
 * compare walks both strings in step. chunkAt cuts each string into alternating runs of digits and
 * non-digits, and the runs are compared in pairs. Digit runs go to compareNumbers, which works on
 * the digit strings without parsing them, so a number of any length cannot overflow. The first
 * unequal pair decides. If one string runs out first, the count of characters left over decides.
 */
package app.dof

/**
 * Orders names the way people read them: runs of digits compare by their number, so "Peak 9"
 * comes before "Peak 10"; other text compares by character, ignoring case unless caseSensitive.
 * A null name sorts first.
 */
class AlphanumericComparator(private val caseSensitive: Boolean) : Comparator<String?> {

    override fun compare(s1: String?, s2: String?): Int {
        if (s1 == null || s2 == null) {
            // Two nulls are equal, and null comes before any string.
            return if (s1 == null) (if (s2 == null) 0 else -1) else 1
        }
        var i1 = 0
        var i2 = 0
        while (i1 < s1.length && i2 < s2.length) {
            val chunk1 = chunkAt(s1, i1)
            val chunk2 = chunkAt(s2, i2)
            i1 += chunk1.length
            i2 += chunk2.length
            // A digit run against a non-digit run is compared as text, so in ASCII a name with a
            // number at that point comes before one with a letter there.
            val result = if (chunk1[0].isDigit() && chunk2[0].isDigit()) {
                compareNumbers(chunk1, chunk2)
            } else {
                // Example: "Peak 9" and "Peak 10" first tie on "Peak ", then "9" against "10" goes
                // to compareNumbers and gives a negative result.
                chunk1.compareTo(chunk2, ignoreCase = !caseSensitive)
            }
            if (result != 0) return result
        }
        // The shorter name, when it is a prefix of the other, comes first.
        return (s1.length - i1).compareTo(s2.length - i2)
    }

    // The run of digits or of non-digits that starts at index.
    private fun chunkAt(s: String, index: Int): String {
        val digits = s[index].isDigit()
        var end = index + 1
        // Char.isDigit is true for any Unicode digit, not only 0-9.
        while (end < s.length && s[end].isDigit() == digits) end++
        return s.substring(index, end)
    }

    // Leading zeros are dropped; a longer number is larger, equal lengths compare digit by digit.
    private fun compareNumbers(n1: String, n2: String): Int {
        val a = n1.trimStart('0')
        val b = n2.trimStart('0')
        // Example: "10" against "9" has lengths 2 and 1 and returns 1. An all-zero run trims to an
        // empty string of length 0.
        if (a.length != b.length) return a.length - b.length
        val result = a.compareTo(b)
        // Equal values fall back to the untrimmed lengths, so "7" comes before "007", and the
        // order stays consistent with equals.
        return if (result != 0) result else n1.length - n2.length
    }
}
