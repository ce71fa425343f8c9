/*
 * Holds one shared empty String array, which the accessor also returns.
 */
package app.dof

/**
 * Shared empty arrays, so that "nothing" needs no new allocation.
 */
object EmptyArrays {
    @JvmField
    val STRING: Array<String> = arrayOf()

    fun emptyStringArray(): Array<String> = STRING
}
