/*
 * Holds two nullable row lists from a tide search. One is every row found and one is the rows that
 * passed the filters. The two lists are set separately and are never derived from each other.
 */
package app.ephemeris2

/** Tide search rows: every time found (entries) and those the shoot filters keep (filtered). */
class TideSearchResult {
    /**
     * Returned by both entries and events().
     */
    private var mEntries: List<Map<String, Any?>>? = null
    /**
     * Null until setFiltered is called; results() returns it as is.
     */
    private var mFiltered: List<Map<String, Any?>>? = null

    val entries: List<Map<String, Any?>>?
        get() = mEntries

    fun setEntries(entries: List<Map<String, Any?>>?) {
        mEntries = entries
    }

    fun setFiltered(filtered: List<Map<String, Any?>>?) {
        mFiltered = filtered
    }

    /** The filtered rows, shown on the panel and in the result list. */
    fun results(): List<Map<String, Any?>>? = mFiltered

    /** All rows, stepped through by index. */
    fun events(): List<Map<String, Any?>>? = mEntries
}
