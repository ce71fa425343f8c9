package timing

import app.dof.TimeUtils

/** Checks of an event's time against the time the panels show. */
object TimeChecks {

    /** Whether the event at [time] is the one the shown time [referenceTime] stands at (same minute). */
    fun isActiveAt(time: Long?, referenceTime: Long?): Boolean = TimeUtils.isSameTime(time, referenceTime)
}
