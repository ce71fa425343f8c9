/*
 * Adds the sphere command's short and long names to the caller's set, and hands the Chinese name
 * to ObjTokens.addAllCommands.
 */
package app.shape

/** The sphere command's names. */
object Sphere {
    private val sphereNames = listOf("sp", "sphere")
    private val sphereNamesZh = listOf("球")

    fun addAllTo(cmds: MutableSet<String>) {
        cmds.addAll(sphereNames)
        ObjTokens.addAllCommands(cmds, sphereNamesZh)
    }
}
