package app.ephemeris2

import app.astro.ResultKeys
import privaro.TimeUtils

/**
 * Binary-search index resolution and prev/next navigation over event results sorted by time.
 */
internal object EventIndex {

    /**
     * A value of -1 means starting from the current time. Any other value outside 0 until size
     * starts from the last event.
     */
    fun prevIndex(
        results: List<Map<Any, Any?>>, index: Int,
        findEventIndex: ((List<Map<Any, Any?>>, Int) -> Int)? = null,
    ): Int {
        return if (index == -1) {
            // -1: start from the position of the current time
            var pos = findEventIndex?.invoke(results, index)
                ?: insertionPoint(results, index)
            // A custom finder may return an inverted insertion point. For example -4 maps to 3, and
            // the decrement then gives 2.
            if (pos < 0) pos = -(pos + 1)
            pos -= 1
            // If the current time lies before the first event, this wraps around to the last
            // event.
            if (pos >= 0) pos else results.size - 1
        } else if (index < 0 || index >= results.size) {
            results.size - 1
        } else if (index > 0) index - 1 else index
    }

    fun nextIndex(
        results: List<Map<Any, Any?>>, index: Int,
        findEventIndex: ((List<Map<Any, Any?>>, Int) -> Int)? = null,
    ): Int {
        return if (index == -1) {
            // -1: start from the position of the current time
            var pos = findEventIndex?.invoke(results, index)
                ?: insertionPoint(results, index)
            // For example a custom result of -3 maps to 2.
            if (pos < 0) pos = -(pos + 1)
            // If the current time lies past the last event, this wraps around to the first event.
            if (pos > results.size - 1) 0 else pos
        } else if (index < 0 || index >= results.size) {
            0
        } else if (index < results.size - 1) index + 1 else index
    }

    /**
     * Returns [index] when its event time equals the current time, otherwise the binary-search
     * result over the event times: >= 0 for an exact match, the inverted insertion point
     * (-(pos+1)) when absent. Returns -1 for a null or empty list or on errors.
     */
    fun findIndex(list: List<Map<Any, Any?>>?, index: Int): Int {
        if (list != null) {
            try {
                if (!list.isEmpty() && index >= 0 && index < list.size) {
                    val curMillis = list[index][ResultKeys.eventTime()]
                    if (curMillis != null &&
                            TimeUtils.currentCalendar().timeInMillis == (curMillis as Long)) return index
                }
                // timeAt throws when an entry has no event time. The catch turns that into -1.
                if (!list.isEmpty()) return binarySearch({ timeAt(list, it) }, 0, list.size, TimeUtils.currentCalendar().timeInMillis)
            } catch (e: Exception) {
            }
        }
        return -1
    }

    fun findExactIndex(list: List<Map<Any, Any?>>?, index: Int): Int {
        var pos = findIndex(list, index)
        // Both a miss and an error collapse to -1.
        if (pos < 0) pos = -1
        return pos
    }

    /**
     * Like [findIndex], but turns a missing match into its insertion point.
     */
    fun insertionPoint(list: List<Map<Any, Any?>>?, index: Int): Int {
        val pos = findIndex(list, index)
        // For example -3 (absent, belongs before index 2) becomes 2.
        return if (pos >= 0) pos else pos.inv()
    }

    @JvmStatic
    private fun timeAt(list: List<Map<Any, Any?>>, index: Int): Long {
        val st = list[index][ResultKeys.eventTime()] ?: throw IllegalArgumentException()
        return st as Long
    }

    @JvmStatic
    fun binarySearch(get: (Int) -> Long, fromIndex: Int, toIndex: Int, key: Long): Int {
        var low = fromIndex
        var high = toIndex - 1
        while (low <= high) {
            // Using ushr keeps the midpoint correct even if low + high overflows Int.
            val mid = (low + high).ushr(1)
            val midVal = get(mid)
            // When several entries share the key, any one of them may be returned.
            if (midVal.toDouble() >= key.toDouble()) {
                if (midVal.toDouble() <= key.toDouble()) return mid
                high = mid - 1
            } else low = mid + 1
        }
        // This equals -(low + 1). For example, a key after all 3 entries gives -4.
        return low.inv()
    }
}
