/*
 * Turns RecyclerView scroll events into day-level callbacks for a list whose adapter rows are
 * EventItem objects. On each onScrolled it caches the layout manager, reports a fast scroll when
 * the vertical step is larger than 20 pixels, and calls updateWindow. updateWindow finds the first
 * visible row and reads the events at the two edges of the visible window. From those it reports
 * day changes through onDayChanged and posts delayed onBackward and onForward requests for the
 * neighbouring days. The requested set, shared by scheduleNext and schedulePrevious, stops a day
 * already in it from being requested again.
 */
package app.landmark

import adapter.ItemSource
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.dof.CalendarDay2 as CalendarDay
import app.dof.TimeUtils as CalendarUtils
import privaro.TimeUtils
import geo.LatLng2
import java.util.Calendar
import java.util.HashSet
import kotlin.math.abs

abstract class DayScrollListener(
    private val source: ItemSource?
) : RecyclerView.OnScrollListener() {

    /**
     * Days already handed to a delayed onForward or onBackward. scheduleNext and schedulePrevious
     * skip any day found here, and nothing in this class removes entries.
     */
    protected val requested: MutableSet<CalendarDay> = HashSet()
    protected val pending: MutableSet<CalendarDay> = HashSet()

    protected var range: LatLng2? = null

    /**
     * Adapter position of the first child overlapping the padded visible area at the last
     * updateWindow, or NO_POSITION when no child overlaps.
     */
    var firstVisible: Int = 0
        private set

    /**
     * Child count of the RecyclerView at the last updateWindow; it is also passed as the index
     * argument to onForward and onBackward.
     */
    var visibleCount: Int = 0
        private set

    // Orientation the helper was created for
    private var vertical: Boolean = false
    /**
     * Built lazily by findChildInRange, and rebuilt whenever the layout manager's vertical-scroll
     * flag no longer matches vertical.
     */
    private var helper: OrientationHelper? = null
    /**
     * Taken from the RecyclerView on the first onScrolled. The finder methods dereference it, so a
     * direct updateWindow call with a non-empty source before any scroll throws.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    // Track currently visible calendar-day
    private var currentKey: CalendarDay? = null
    private var itemCount: Int = 0

    private var anchor: Int = RecyclerView.NO_POSITION
    private var span: Int = -1

    // ---------------------------
    // Callbacks to override
    // ---------------------------
    abstract fun onDayChanged(day: Calendar)
    abstract fun onForward(source: ItemSource, day: Calendar, index: Int): Int
    abstract fun onBackward(source: ItemSource, day: Calendar, index: Int): Int
    abstract fun getBounds(source: ItemSource, day: Calendar, index: Int): IntArray?
    abstract fun onFastScroll()

    /**
     * Lets a subclass preset or clear the tracked day. Setting null makes the next updateWindow
     * report onDayChanged for the edge row's day, even if that day is unchanged.
     */
    protected fun updateCurrentKey(key: CalendarDay?) {
        currentKey = key
    }

    /**
     * Scans children front to back and returns the adapter position of the first child that
     * overlaps the visible area at all, because completelyVisible is false. checkNotNull throws
     * IllegalStateException when no layout manager is cached.
     */
    private fun findFirstVisible(rv: RecyclerView): Int {
        val lm = checkNotNull<RecyclerView.LayoutManager>(layoutManager)
        val child = findChildInRange(0, lm.childCount, false, true)
        return if (child == null) RecyclerView.NO_POSITION else rv.getChildAdapterPosition(child)
    }

    /**
     * Runs the same scan from the last child backwards; the end index of -1 is exclusive. It
     * therefore yields the last child that is still partly on screen.
     */
    private fun findLastVisible(rv: RecyclerView): Int {
        val child = findChildInRange(rv.childCount - 1, -1, false, true)
        return if (child == null) RecyclerView.NO_POSITION else rv.getChildAdapterPosition(child)
    }

    /**
     * Walks child indexes from start toward end, excluding end, in steps of +1 or -1. A child
     * overlaps when it crosses the range from startAfterPadding to endAfterPadding. With a range
     * of 0 to 1000, a child spanning -50 to 100 overlaps and one spanning 1000 to 1200 does not.
     * With completelyVisible the child must lie wholly inside; otherwise the first partial child
     * is kept as a fallback if acceptPartiallyVisible is set. Returns null when nothing qualifies.
     */
    private fun findChildInRange(
        start: Int,
        end: Int,
        completelyVisible: Boolean,
        acceptPartiallyVisible: Boolean
    ): View? {
        // Make sure orientation helper initialized
        if (layoutManager!!.canScrollVertically() != vertical || helper == null) {
            vertical = layoutManager!!.canScrollVertically()
            helper = if (vertical) {
                OrientationHelper.createVerticalHelper(layoutManager!!)
            } else {
                OrientationHelper.createHorizontalHelper(layoutManager!!)
            }
        }

        val start2 = helper!!.startAfterPadding
        val end2 = helper!!.endAfterPadding

        val dir = if (end > start) 1 else -1

        var partiallyVisible: View? = null

        var i = start
        while (i != end) {
            val child = layoutManager!!.getChildAt(i)
            if (child != null) {
                val childStart = helper!!.getDecoratedStart(child)
                val childEnd = helper!!.getDecoratedEnd(child)

                if (childStart < end2 && childEnd > start2) {
                    if (completelyVisible) {
                        if (childStart >= start2 && childEnd <= end2) {
                            return child
                        } else if (acceptPartiallyVisible && partiallyVisible == null) {
                            partiallyVisible = child
                        }
                    } else {
                        return child
                    }
                }
            }
            i += dir
        }

        return partiallyVisible
    }


    // --------------------------------------------------------
    // Scheduling helpers
    // --------------------------------------------------------
    fun scheduleNext(calendarAfter: Calendar, onFinish: (() -> Unit)?) {
        // The caller's calendar is moved forward one day in place, so the caller also sees the
        // advanced date.
        calendarAfter.add(Calendar.DAY_OF_YEAR, 1)

        // The dedup key is the calendar day in TimeUtils.timeZoneID, so any two times on the same
        // local day share one request.
        val date = CalendarUtils.toCalendarDay(calendarAfter.timeInMillis, TimeUtils.timeZoneID)
        if (!requested.contains(date)) {
            requested.add(date)

            // Handler() binds to the calling thread's Looper. After 50 ms, onForward gets a copy
            // of the advanced calendar made at run time, plus the current visibleCount. Its return
            // value is ignored, and onFinish runs only after it.
            Handler().postDelayed({
                onForward(source!!, calendarAfter.clone() as Calendar, visibleCount)
                onFinish?.invoke()
            }, 50)
        } else {
            // When the day is already requested, nothing is posted, but onFinish still runs,
            // synchronously.
            onFinish?.invoke()
        }
    }

    /**
     * Mirror of scheduleNext: steps the caller's calendar back one day and posts onBackward
     * instead.
     */
    fun schedulePrevious(calendarBefore: Calendar, onFinish: (() -> Unit)?) {
        calendarBefore.add(Calendar.DAY_OF_YEAR, -1)

        val date = CalendarUtils.toCalendarDay(calendarBefore.timeInMillis, TimeUtils.timeZoneID)
        if (!requested.contains(date)) {
            requested.add(date)

            Handler().postDelayed({
                onBackward(source!!, calendarBefore.clone() as Calendar, visibleCount)
                onFinish?.invoke()
            }, 50)
        } else {
            onFinish?.invoke()
        }
    }

    // --------------------------------------------------------
    // Visible range update
    // --------------------------------------------------------
    fun updateWindow(rv: RecyclerView, down: Boolean) {
        // With no source or an empty adapter, nothing is updated, including firstVisible and
        // visibleCount.
        val size = source?.adapterItemCount ?: 0
        if (size == 0) return

        if (span == -1) {
            span = findLastVisible(rv) - findFirstVisible(rv)
        }

        // lastVisible is the position just past the visible children. For example, firstVisible 10
        // with 6 children gives 16, the first row beyond the screen.
        visibleCount = rv.childCount
        itemCount = size
        firstVisible = findFirstVisible(rv)
        val lastVisible = firstVisible + visibleCount

        // Items at these positions are cast to EventItem, so a non-null row of another type throws
        // ClassCastException.
        val first = if (firstVisible >= size) null
        else source!!.getAdapterItem(firstVisible) as EventItem?
        first?.event?.let { event ->

            if (down) {
                // Only while down is true does the top row decide the current day. onDayChanged
                // fires once for each change of day compared with currentKey.
                val d = CalendarUtils.toCalendarDay(event.timeMillis!!, TimeUtils.timeZoneID)
                if (currentKey == null || currentKey != d) {
                    currentKey = d
                    onDayChanged(CalendarUtils.toCalendar(event.timeMillis!!, TimeUtils.timeZoneID)!!)
                }
            }
            // The top row's day is passed on in either scroll direction, so the day before it is
            // always considered for a request.
            val firstDay = CalendarUtils.toCalendar(event.timeMillis!!, TimeUtils.timeZoneID)!!
            schedulePrevious(firstDay, null)
        }

        val last = if (lastVisible >= size) null
        else source!!.getAdapterItem(firstVisible + visibleCount) as EventItem?
        last?.event?.let { event ->
            if (!down) {
                // When down is false, the row just past the visible ones decides the current day
                // instead.
                val d = CalendarUtils.toCalendarDay(event.timeMillis!!, TimeUtils.timeZoneID)
                if (currentKey == null || currentKey != d) {
                    currentKey = d
                    onDayChanged(CalendarUtils.toCalendar(event.timeMillis!!, TimeUtils.timeZoneID)!!)
                }
            }
            val lastDay = CalendarUtils.toCalendar(event.timeMillis!!, TimeUtils.timeZoneID)!!
            scheduleNext(lastDay, null)
        }
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        if (layoutManager == null) layoutManager = rv.layoutManager
        // down is true for negative dy, which in a vertical list means scrolling toward the start
        // of the list.
        val down = dy < 0

        // A step of more than 20 pixels in either direction counts as fast, and the window is
        // still updated afterwards.
        if (abs(dy) > 20) {
            onFastScroll()
        }
        updateWindow(rv, down)
    }
}
