/*
 * Gives the result key that pass lists are ordered by, read from ResultKeys.elevation.
 */
package passes

import app.astro.ResultKeys

/** The key a list of satellite passes is ordered by: the pass's greatest elevation. */
object PassKeys {
    fun getKey(): String = ResultKeys.elevation
}
