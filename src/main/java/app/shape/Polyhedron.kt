/*
 * Adds the pyramid command's short and long names to the caller's set of commands.
 */
package app.shape

/** The pyramid command's names. */
object Polyhedron {
    private val pyramidNames = listOf("py", "pyramid")

    fun addAllTo(cmds: MutableSet<String>) {
        cmds.addAll(pyramidNames)
    }
}
