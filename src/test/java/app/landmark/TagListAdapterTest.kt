/*
 * Builds a TagListAdapter on five tags and checks its section index: the sections are the distinct
 * first letters, in list order.
 */
package app.landmark

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tags list's fast-scroll index: a section starts wherever a tag's first letter changes. */
@RunWith(RobolectricTestRunner::class)
class TagListAdapterTest {

    @Test
    fun sectionsStartWhereTheFirstLetterChanges() {
        val tags = listOf("apple", "avocado", "banana", "cherry", "cumin").map { TagGroup2(it) }
        val adapter = TagListAdapter(null, RuntimeEnvironment.getApplication(), tags)

        // Sections open at rows 0 (a), 2 (b) and 3 (c).
        assertArrayEquals(arrayOf<Any>('a', 'b', 'c'), adapter.sections)
        // Section 2 is 'c', and its first tag, cherry, sits at row 3.
        assertEquals(3, adapter.getPositionForSection(2))
        // Row 2, banana, is in section 1; row 4, cumin, is in section 2.
        assertEquals(1, adapter.getSectionForPosition(2))
        assertEquals(2, adapter.getSectionForPosition(4))
        // A section number past the last clamps to the last section's row.
        assertEquals(3, adapter.getPositionForSection(7))
    }
}
