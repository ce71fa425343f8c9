/*
 * Holds one parsed launch; launchTime is epoch milliseconds or null.
 */
package launches

data class Launch(
    val name: String,
    val launchDesignator: String?,
    val provider: String,
    val vehicle: String,
    val launchTime: Long?,
    val location: String,
    val status: String,
    val mission: String?
)
