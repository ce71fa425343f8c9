/*
 * Holds one search's full and filtered row lists; both start null, and getPositions returns only
 * the filtered one.
 */
package app.ephemeris2

/** One Milky Way seeker search: every row found and the rows the list filters keep. */
class MilkyWaySeekerResult {
    var entries: List<Map<String, Any?>>? = null
    var filteredEntries: List<Map<String, Any?>>? = null

    /** The rows stepped through on the panel: the filtered ones. */
    fun getPositions(): List<Map<String, Any?>>? = filteredEntries
}
