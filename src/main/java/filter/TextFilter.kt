/*
 * Keeps the tracker's passes whose name or alternate name contains the trimmed query, ignoring
 * case in the default locale; a blank query keeps them all.
 */
package filter

import telbera.SatelliteTracker
import app.astro.ResultKeys
import java.util.Locale

object TextFilter {
    var query: String = ""

    private fun matchesQuery(item: Map<String, Any?>): Boolean {
        val name = item[ResultKeys.name] as String?
        return if (query.isNotBlank()) {
            (name?.lowercase(Locale.getDefault())?.contains(query.trim().lowercase(Locale.getDefault())) ?: false) ||
            ((item[ResultKeys.altName] as String?)?.lowercase(Locale.getDefault())?.contains(query.trim().lowercase(Locale.getDefault())) ?: false)
        } else true
    }

    fun filterItems(): List<Map<String, Any?>>? {
        // Null passes give null rather than an empty list.
        val items = SatelliteTracker.passes ?: return null
        return items.filter { matchesQuery(it) }
    }
}
