/*
 * Event record that adds sun and moon rise, set, position and phase fields to EventBase. Equality
 * and hashing use only timeMillis and eventType.
 */
package app.ephemeris2

import app.astro.DirectionSolver
import app.datetime.DateFormatter
import com.dorvodor.photographertools.common.PlanItApp
import privaro.TimeUtils

/**
 * The constructor argument is assigned to the lateinit eventType in init, so equals, hashCode and
 * toString can read it.
 */
class EventItem(eventType: EventType) : EventBase() {
    var sunRise: Double = 0.0
    var sunSet: Double = 0.0
    var moonRise: Double = 0.0
    var moonSet: Double = 0.0
    var sunAzimuth: Double = 0.0
    var sunElevation: Double = 0.0
    var sunDistance: Double = 0.0
    var sunPosition: DirectionSolver? = null
    var moonAzimuth: Double = 0.0
    var moonElevation: Double = 0.0
    var moonDistance: Double = 0.0
    var moonIllumination: Double = 0.0
    var moonPhase: Double = 0.0
    var visible: Boolean = false
    var timeKey: Long? = null
    var selected: Boolean = false

    init {
        this.eventType = eventType
    }

    /**
     * Fields other than timeMillis and eventType are ignored, so two items that differ only in
     * selected or visible are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other === null) {
            return false
        }
        other as EventItem
        // A null timeMillis on either side is compared like any other value.
        if (timeMillis != other.timeMillis) {
            return false
        }
        return eventType == other.eventType
    }
    /**
     * Consistent with equals. A null timeMillis counts as 0, giving just eventType.hashCode().
     */
    override fun hashCode(): Int = 31 * (timeMillis?.hashCode() ?: 0) + eventType.hashCode()
    /**
     * The object name and selected flag are appended only when astroData is set.
     */
    override fun toString(): String = "${eventType} ${DateFormatter.formatDateTime(PlanItApp.resourceProvider, timeMillis, TimeUtils.timeZone)}" + (if (astroData == null) "" else " ${astroData!!.name} ${selected}")
}
