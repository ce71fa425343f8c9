/*
 * Adds the pyramidal frustum command's short and long names to the caller's set of commands.
 */
package app.shape

/** The pyramidal frustum command's names. */
object MbTilesDao {
    private val frustumNames = listOf("pf", "pyramidal_frustum")

    fun addAllTo(cmds: MutableSet<String>) {
        cmds.addAll(frustumNames)
    }
}
