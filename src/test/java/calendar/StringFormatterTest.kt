/*
 * Checks StringFormatter.format: indexed {n} placeholders take the arguments by position, numbers
 * follow the default locale's grouping, and an unclosed brace is rejected.
 */
package calendar

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class StringFormatterTest {

    @Test
    fun placeholdersTakeArgumentsAndNumbersAreGrouped() {
        val saved = Locale.getDefault()
        // US is pinned so that 1234 reads "1,234" and 2.5 reads "2.5"; the finally block restores
        // the saved default even when the assertion fails.
        Locale.setDefault(Locale.US)
        try {
            assertEquals("3 of 1,234 (2.5)", StringFormatter.format("{0} of {1} ({2})", 3, 1234, 2.5))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun unclosedPlaceholderThrows() {
        StringFormatter.format("{0", 1)
    }
}
