/*
 * Adds the pagoda command's short and long names to the caller's set of commands.
 */
package app.shape

/** The pagoda command's names. */
object ScaleMarkerRegistry {
    private val pagodaNames = listOf("pa", "pagoda")

    fun addAllTo(cmds: MutableSet<String>) {
        cmds.addAll(pagodaNames)
    }
}
