/*
 * Orders result entry maps by the Long stored under ResultKeys.timeKey, earliest first; an entry
 * that is not a map, or has no time, makes the casts throw.
 */
package app.ephemeris2

import app.astro.ResultKeys

class EventTimeComparator : Comparator<Any> {

    override fun compare(lhs: Any, rhs: Any): Int {
        return compareValues(
            (lhs as Map<String, Any>)[ResultKeys.timeKey] as Long,
            (rhs as Map<String, Any>)[ResultKeys.timeKey] as Long
        )
    }
}
