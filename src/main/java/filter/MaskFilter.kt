/*
 * Keeps result maps whose flags share any set bit with the global mask, so flags 5 pass with mask
 * 4 and flags 2 do not.
 */
package filter

import app.astro.ResultKeys

object MaskFilter {
    var mask: Int = 0

    fun clearMask() { mask = 0 }

    // A mask of 0 lets every item through
    fun matchesMask(item: Map<String, Any?>): Boolean = when {
        mask == 0 -> true
        else -> { val flags = item[ResultKeys.flags] as Int?; flags != null && (flags and mask) != 0 }
    }

    fun filterByMask(items: List<Map<String, Any?>>?): List<Map<String, Any?>>? {
        return items?.filter { matchesMask(it) }
    }

    private var defaultMask = (0).inv()
}
