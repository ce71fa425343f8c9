package privaro

import app.ephemeris2.EventBase
import geo.LatLng2
import timezone.SkyConfig
import timezone.TimeZoneResolver
import java.util.Calendar
import java.util.TimeZone
import app.dof.TimeUtils as DofTimeUtils

/**
 * The app's clock: the time every panel shows and computes for, in the zone of the place shown.
 * While it is ticking it follows the current time; any time the user or a result sets stops it.
 * Listeners hear of each change of time, of the clock starting or stopping, and of a new zone.
 */
object TimeUtils {

    /** The selected time, in the clock's zone. */
    private val clock: Calendar = Calendar.getInstance(DofTimeUtils.timeZone())

    /** Whether the clock follows the current time. */
    var isTicking = true

    var isSensorEnabled = false

    private var zoneSource: TimeZoneResolver.TimezoneSource? = null
    private var zoneLocation: LatLng2? = null

    /** The events the time was set to, shown with it until the time moves. */
    private var eventsAtTime: List<EventBase> = emptyList()

    /** The time that resetTime replaced, for undo. */
    private var undoMillis: Long? = null

    private val timeListeners = ArrayList<TrackSliderListener>()
    private val zoneListeners = ArrayList<SkyConfig>()

    // ==================== the zone ====================

    @get:JvmName("selectedTimeZone")
    val timeZone: TimeZone get() = DofTimeUtils.timeZone()

    fun timeZone(): TimeZone = timeZone

    fun getTimeZone(): TimeZone = timeZone

    fun zone(): TimeZone = timeZone

    val timeZoneID: String get() = timeZone.id

    @get:JvmName("selectedTimeZoneId")
    val timeZoneId: String get() = timeZone.id

    fun timeZoneId(): String = timeZone.id

    fun getTimeZoneId(): String = timeZone.id

    val zoneId: String get() = timeZone.id

    fun zoneId(): String = timeZone.id

    /** Takes [zone] for the clock, found at [latLng] by [source]; the time itself stays. */
    fun applyTimeZone(zone: TimeZone, latLng: LatLng2, source: TimeZoneResolver.TimezoneSource) {
        DofTimeUtils.zone = zone
        clock.timeZone = zone
        zoneLocation = latLng
        zoneSource = source
        for (listener in ArrayList(zoneListeners)) listener.changed()
    }

    fun currentSource(): TimeZoneResolver.TimezoneSource? = zoneSource

    fun timezoneSource(): TimeZoneResolver.TimezoneSource? = zoneSource

    fun currentLatLng(): LatLng2? = zoneLocation

    // ==================== reading the time ====================

    /** The current time (not the selected one) in the clock's zone. */
    fun now(): Calendar = Calendar.getInstance(timeZone)

    /** A calendar of its own holding the selected time. */
    private fun selected(): Calendar = clock.clone() as Calendar

    fun currentCalendar(): Calendar = selected()

    fun getCalendar(): Calendar = selected()

    fun calendar(): Calendar = selected()

    fun selectedTime(): Calendar = selected()

    fun selectedCalendar(): Calendar = selected()

    fun nowCalendar(): Calendar = selected()

    fun getCurrentCalendar(): Calendar = selected()

    fun getDisplayTime(): Calendar = selected()

    fun newCalendar(): Calendar = selected()

    fun createCalendar(): Calendar = selected()

    val s_cal: Calendar get() = selected()

    fun currentMillis(): Long = clock.timeInMillis

    fun currentTime(): Long = currentMillis()

    fun currentTimeMillis(): Long = currentMillis()

    fun nowMillis(): Long = currentMillis()

    fun selectedTimeMillis(): Long = currentMillis()

    fun getSelectedMillis(): Long = currentMillis()

    fun getCaptureTime(): Long = currentMillis()

    /** The selected time while the clock follows the current time, else null. */
    fun liveTime(): Long? = if (isTicking) currentMillis() else null

    @get:JvmName("liveNow")
    val isLive: Boolean get() = isTicking

    fun isLive(): Boolean = isTicking

    fun events(): List<EventBase> = eventsAtTime

    fun currentEventType() = eventsAtTime.firstOrNull()?.eventType

    // ==================== the range ====================

    /** The first instant the clock takes: 1 January of year 1, the first year of the eclipse tables. */
    fun minTime(): Calendar {
        val c = Calendar.getInstance(timeZone)
        c.clear()
        c.set(1, Calendar.JANUARY, 1, 0, 0, 0)
        return c
    }

    /** The last instant the clock takes: the end of year 3000, the last year of the eclipse tables. */
    fun maxTime(): Calendar {
        val c = Calendar.getInstance(timeZone)
        c.clear()
        c.set(3001, Calendar.JANUARY, 1, 0, 0, 0)
        c.add(Calendar.MILLISECOND, -1)
        return c
    }

    fun getMinDate(): Calendar = minTime()

    fun getMaxDate(): Calendar = maxTime()

    fun getMinimumDate(): Calendar = minTime()

    fun getMaximumDate(): Calendar = maxTime()

    // ==================== setting the time ====================

    private fun notifyTime(byUser: Boolean) {
        for (listener in ArrayList(timeListeners)) listener.timeUpdated(byUser)
    }

    private fun runClock(ticking: Boolean) {
        if (isTicking != ticking) {
            isTicking = ticking
            for (listener in ArrayList(timeListeners)) listener.stateChanged(!ticking)
        }
    }

    /** Stops the clock at [millis], kept within the range, showing [events] with it. */
    private fun moveTo(millis: Long, byUser: Boolean, events: List<EventBase> = emptyList()) {
        eventsAtTime = events
        clock.timeInMillis = millis.coerceIn(minTime().timeInMillis, maxTime().timeInMillis)
        runClock(false)
        notifyTime(byUser)
    }

    /** Sets the clock to the current time and lets it follow it. */
    private fun goLive(byUser: Boolean) {
        eventsAtTime = emptyList()
        clock.timeInMillis = System.currentTimeMillis()
        runClock(true)
        notifyTime(byUser)
    }

    fun setTime(millis: Long, byUser: Boolean) = moveTo(millis, byUser)

    @JvmOverloads
    fun setTimeMillis(millis: Long, byUser: Boolean = true) = moveTo(millis, byUser)

    fun jumpToTime(millis: Long, byUser: Boolean) = moveTo(millis, byUser)

    fun setCaptureTime(millis: Long, byUser: Boolean) = moveTo(millis, byUser)

    /** Keeps the selected date and sets the time of day. */
    fun setTime(hour: Int, minute: Int, second: Int) {
        val c = selected()
        c.set(Calendar.HOUR_OF_DAY, hour)
        c.set(Calendar.MINUTE, minute)
        c.set(Calendar.SECOND, second)
        c.set(Calendar.MILLISECOND, 0)
        moveTo(c.timeInMillis, true)
    }

    /** Keeps the time of day and sets the date; [month] counts from 0 as Calendar does. */
    fun setDate(year: Int, month: Int, day: Int) {
        val c = selected()
        c.set(year, month, day)
        moveTo(c.timeInMillis, true)
    }

    fun setDateFields(year: Int, month: Int, day: Int) = setDate(year, month, day)

    /** Moves the clock to the event's time and shows the event with it; no time, no move. */
    fun setTimeFromEvent(event: EventBase) {
        val millis = event.timeMillis ?: return
        moveTo(millis, true, listOf(event))
    }

    fun stepBack() = stepDays(-1)

    fun stepForward() = stepDays(1)

    private fun stepDays(days: Int) {
        val c = selected()
        c.add(Calendar.DAY_OF_MONTH, days)
        moveTo(c.timeInMillis, true)
    }

    /**
     * Sets the clock to the current time and starts it. True when it was stopped, that is when
     * a set time was replaced; with [keepForUndo] that time is kept for undo.
     */
    fun resetTime(keepForUndo: Boolean): Boolean {
        val wasStopped = !isTicking
        if (wasStopped && keepForUndo) undoMillis = clock.timeInMillis
        goLive(true)
        return wasStopped
    }

    /** Goes back to the time that resetTime replaced. */
    fun undo() {
        val millis = undoMillis ?: return
        undoMillis = null
        moveTo(millis, true)
    }

    fun setLiveUpdate(live: Boolean) {
        if (live) goLive(false) else runClock(false)
    }

    /** One tick of the clock: while it is ticking it moves to the current time. */
    fun setAutoUpdate(byUser: Boolean) {
        if (isTicking) {
            clock.timeInMillis = System.currentTimeMillis()
            notifyTime(byUser)
        }
    }

    /** Tells the listeners to show the time again. */
    fun refresh() = notifyTime(false)

    fun resetNow() = refresh()

    // ==================== listeners ====================

    fun addListener(listener: TrackSliderListener) {
        timeListeners.add(listener)
    }

    fun removeListener(listener: TrackSliderListener) {
        timeListeners.remove(listener)
    }

    fun addTrackListener(listener: TrackSliderListener) = addListener(listener)

    fun addSliderListener(listener: TrackSliderListener) = addListener(listener)

    fun addRefreshListener(listener: SkyConfig) {
        zoneListeners.add(listener)
    }

    fun removeRefreshListener(listener: SkyConfig) {
        zoneListeners.remove(listener)
    }
}
