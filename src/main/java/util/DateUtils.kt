package util

/** Comparison helper of the list sorters. */
object DateUtils {

    /** Natural order, with null before every value. */
    @JvmStatic
    fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int = compareValues(a, b)
}
