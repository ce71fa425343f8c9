package app.dof

/**
 * Compares the recorded time keys of a computation with the current ones, so a repeated call with
 * the same times can skip the work.
 */
object TimeMatcher {
    /** Both times null, or both the same instant. */
    fun isSameTime(time: Long?, other: Long?): Boolean = time == other

    /** The recorded start still equals the current start; a null current start never does. */
    fun isStartUnchanged(recordedStart: Long, start: Long?): Boolean = start != null && start == recordedStart
}
