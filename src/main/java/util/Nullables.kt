package util

/** Small helpers for nullable values. */
object Nullables {
    /** The first of the two values that is not null, or null when both are. */
    fun <T> firstNonNull(first: T?, second: T?): T? = first ?: second
}
