/*
 * Reports step progress and lets the receiver stop the work by returning false.
 */
package app.callback

/** Progress of a long calculation: told the step reached ([tag] names the run); false cancels it. */
fun interface CoroutineCallback {
    fun invoke(tag: Int, progress: Int): Boolean
}
