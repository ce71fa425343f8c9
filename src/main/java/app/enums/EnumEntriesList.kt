/*
 * Wraps an enum's entries array as a read-only list that finds each element through its ordinal
 * instead of scanning the array.
 */
package app.enums

import java.io.Serializable

import l5.d

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) : d<T>(), EnumEntries<T>, Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // Check by identity
        return element.ordinal in entries.indices && entries[element.ordinal] == element
    }

    override fun get(index: Int): T {
        d.Companion.b(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        // Check by identity
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    /**
     * An element can sit only at the slot equal to its ordinal, so its first and last index are
     * the same.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

}
