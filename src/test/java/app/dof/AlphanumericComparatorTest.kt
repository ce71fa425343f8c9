/*
 * Checks that AlphanumericComparator(false) compares digit runs as numbers and letters without
 * regard to case.
 */
package app.dof

import org.junit.Assert.assertEquals
import org.junit.Test

class AlphanumericComparatorTest {

    @Test
    fun namesSortByTheirNumbersAndIgnoreCase() {
        // 9 comes before 10 as numbers; "peak 9" is a prefix of "Peak 9a" once case is ignored.
        val names = listOf("Peak 10", "Peak 9a", "Alpha", "peak 9")
        assertEquals(listOf("Alpha", "peak 9", "Peak 9a", "Peak 10"), names.sortedWith(AlphanumericComparator(false)))
    }
}
