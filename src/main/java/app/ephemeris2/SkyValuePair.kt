package app.ephemeris2

/**
 * Pairs two events. Time and altitude come from the first event present;
 * when both are present and share the same event code, the altitude is
 * their average.
 */
class SkyValuePair(
    eventType: EventType,
    val first: EventItem?,
    val second: EventItem?
) : EventBase() {
    private var primary: EventItem? = null

    init {
        this.eventType = eventType
        // When both events are null, primary, timeMillis and altitude keep their defaults.
        if (first != null && second != null) {
            primary = first
            timeMillis = first.timeMillis
            // Averaged only when both codes match, so altitudes 10 and 20 give 15; otherwise the
            // first event's altitude is used.
            altitude = if (first.eventType.code == second.eventType.code)
                (first.altitude + second.altitude) / 2
            else
                first.altitude
        } else if (first != null) {
            primary = first
            timeMillis = first.timeMillis
            altitude = first.altitude
        } else if (second != null) {
            primary = second
            timeMillis = second.timeMillis
            altitude = second.altitude
        }
    }

    /**
     * Built from first and second only, the same fields equals compares, so eventType does not
     * affect equality.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (first?.hashCode() ?: 0)
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkyValuePair) return false
        val nl1 = other as SkyValuePair
        if (first != nl1.first) return false
        return second == nl1.second
    }
}
