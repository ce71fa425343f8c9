/*
 * Shows a scrolling list of sky events for the current camera position and lets the user select
 * events and copy a text summary of them. attachView stores the root view, builds the list and an
 * inline DayScrollListener in initViews, and then registers location and clock listeners that post
 * delayed reloads or scrolls. getBounds loads the day of a given calendar and then fills backward
 * and forward with onBackward and onForward, which record each loaded day in the listener's
 * requested set. Taps either toggle membership in selectedItems, which drives the action mode, or
 * set the clock to the event. shareEvents reads the same set to build the clipboard text, and
 * release removes the listeners that attachView registered.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.content.Context
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datetime.ClipboardHelper
import app.datetime.DeviceHelper
import app.dof.TimeUtils as DofTimeUtils
import app.ephemeris.CalendarConverter
import app.ephemeris2.EphemerisCache
import app.ephemeris2.EventBase
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.SkyValuePair
import geo.LatLng2
import app.landmark.DayScrollListener
import app.landmark.EventItem
import app.minezo.CoordinateFormatter
import app.minezo.LocationTracker
import app.minezo.ModeListener
import app.minezo.ViewMode
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import privaro.TimeUtils
import privaro.TrackSliderListener
import java.util.Arrays
import java.util.Calendar
import androidx.recyclerview.widget.DefaultItemAnimator
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.select.getSelectExtension

/**
 * Every lateinit field below is assigned in initViews, so attachView must run before any list,
 * scroll or selection method is used.
 */
class EventListPanel(private val activity: MainActivity) {
    private lateinit var adapter: ItemAdapter<GenericItem>
    private lateinit var recyclerView: RecyclerView
    /**
     * FastAdapter wrapper around the adapter field; click listeners and change notifications go
     * through it, while items are added to and cleared from the ItemAdapter.
     */
    private lateinit var eventAdapter: FastAdapter<GenericItem>
    private var rootView: View? = null
    private var actionMode: ActionMode? = null
    /**
     * Selected events, keyed by the EventBase objects themselves. Tap handling, the action mode
     * title, the selection callback and shareEvents all read or clear this set.
     */
    private val selectedItems = HashSet<EventBase>()
    private lateinit var scrollListener: DayScrollListener
    private var modeListener: ModeListener? = null
    private var timeListener: TrackSliderListener? = null

    /**
     * Does nothing when the activity reports the clock as locked; otherwise it runs dismissEvent
     * through the activity's ephemeris command runner.
     */
    private fun refreshItem(item: EventItem) {
        if (activity.showClockLockedToast()) return
        activity.runEphemerisCommand { dismissEvent(item) }
    }

    private fun dismissEvent(item: EventItem) {
        // Throws if the item carries no event.
        val event = item.event!!
        TimeUtils.setTimeFromEvent(event)
    }

    /**
     * Reloads the list around the current time, using 20 as the event-count threshold for
     * onBackward and onForward, and then jumps to the first upcoming entry.
     */
    private fun reloadEvents() {
        scrollListener.getBounds(adapter, TimeUtils.now(), 20)
        scrollToNearestFuture()
    }

    private fun scrollToNearestFuture() {
        // The scroll listener is detached while jumping so the programmatic scroll does not reach
        // it; it is re-added 500 ms later even when no item matched.
        recyclerView.removeOnScrollListener(scrollListener)
        val now = TimeUtils.now()
        val count = adapter.adapterItemCount
        for (i in 0..<count) {
            val adapterItem = adapter.getAdapterItem(i) as EventItem
            val event: EventBase? = adapterItem.event
            var future = false
            // A pair counts as upcoming if either of its two times is after now. For example, with
            // first at 06:00, second at 18:00 and now at 12:00, the first check fails and the
            // second sets future.
            if (event is SkyValuePair) {
                val entry = event as SkyValuePair
                val entryRiseTime = entry.first?.timeMillis
                val entrySetTime = entry.second?.timeMillis
                if (entryRiseTime != null && entryRiseTime > now.timeInMillis) {
                    // entry is in the future and will scroll to it
                    future = true
                } else if (entrySetTime != null && entrySetTime > now.timeInMillis) {
                    // entry is in the future and will scroll to it
                    future = true
                }
            } else {
                // A non-pair item must have an event; a null time counts as not upcoming.
                val entryTime = event!!.timeMillis
                if (entryTime != null && entryTime > now.timeInMillis) {
                    future = true
                }
            }
            // Scrolling stops at the first matching index in adapter order.
            if (future) {
                recyclerView.scrollToPosition(i)
                break
            }
        }

        Handler().postDelayed(
            Runnable { reattachScrollListener() },
            500
        )
    }

    private fun reattachScrollListener() {
        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun scrollToNextDay() {
        // Takes the item just past the last visible row; a position of -1 or one beyond the list
        // returns without scrolling.
        val nextPos = scrollListener.firstVisible + scrollListener.visibleCount
        if (nextPos < 0 || nextPos >= adapter.adapterItemCount) return
        val nextItem = adapter.getAdapterItem(nextPos) as EventItem
        val nextTimeMillis = nextItem.event!!.timeMillis!!
        val cal = DofTimeUtils.calendarAt(nextTimeMillis, TimeUtils.timeZoneID)!!
        val position: Calendar

        // Moves to the start of the next day: an item at day D 14:30 gives day D+1 00:00:00 in the
        // app's time zone.
        cal.add(Calendar.DAY_OF_YEAR, 1)
        cal[Calendar.HOUR_OF_DAY] = cal.getActualMinimum(Calendar.HOUR_OF_DAY)
        cal[Calendar.MINUTE] = cal.getActualMinimum(Calendar.MINUTE)
        cal[Calendar.SECOND] = cal.getActualMinimum(Calendar.SECOND)

        // The clone goes to scheduleNext, and the original cal is captured by the callback that
        // searches for a matching row.
        position = cal.clone() as Calendar
        scrollListener.scheduleNext(position) { scrollToNextDayPosition(cal) }
    }

    private fun scrollToNextDayPosition(cal: Calendar) {
        // Scrolls to the first item whose time is strictly later than cal. Every item checked must
        // have an event and a time, or the !! throws.
        val count = adapter.adapterItemCount
        for (i in 0..<count) {
            val adapterItem = adapter.getAdapterItem(i) as EventItem
            val event = adapterItem.event
            val itemTime = event!!.timeMillis!!
            if (itemTime > cal.timeInMillis) {
                recyclerView.scrollToPosition(i)
                break
            }
        }
    }

    private fun scrollToPreviousDay() {
        // Works from the first visible row, so this jumps to the start of the day before that
        // row's day.
        val currentPos = scrollListener.firstVisible
        if (currentPos < 0 || currentPos >= adapter.adapterItemCount) return
        val item = adapter.getAdapterItem(currentPos) as EventItem
        val event = item.event
        val currentTimeMillis = event!!.timeMillis!!
        val cal = DofTimeUtils.calendarAt(currentTimeMillis, TimeUtils.timeZoneID)!!
        val position: Calendar

        // For example, a first visible item at day D 08:10 gives day D-1 00:00:00.
        cal.add(Calendar.DAY_OF_YEAR, -1)
        cal[Calendar.HOUR_OF_DAY] = cal.getActualMinimum(Calendar.HOUR_OF_DAY)
        cal[Calendar.MINUTE] = cal.getActualMinimum(Calendar.MINUTE)
        cal[Calendar.SECOND] = cal.getActualMinimum(Calendar.SECOND)

        position = cal.clone() as Calendar
        scrollListener.schedulePrevious(position) { scrollToPreviousDayPosition(cal) }
    }

    /**
     * The same strictly-later search as the next-day version, run against the previous-day
     * calendar.
     */
    private fun scrollToPreviousDayPosition(cal: Calendar) {
        val count = adapter.adapterItemCount
        for (i in 0..<count) {
            val adapterItem = adapter.getAdapterItem(i) as EventItem
            val event = adapterItem.event
            val itemTime = event!!.timeMillis!!
            if (itemTime > cal.timeInMillis) {
                recyclerView.scrollToPosition(i)
                break
            }
        }
    }

    /**
     * While an action mode is open or any event is selected, a tap toggles that event's selection,
     * redraws every row, updates the title and returns false. Otherwise it sets the clock to the
     * event and returns true, which onItemClick uses to decide whether to vibrate and reset
     * panels.
     */
    private fun onItemTapped(k: EventItem): Boolean {
        var hideActionToolbar = true
        if (this.actionMode != null || this.selectedItems.size != 0) {
            if (this.selectedItems.contains(k.event)) {
                this.deselectEvent(k.event!!)
            } else {
                this.selectEvent(k.event!!)
            }

            this.eventAdapter.notifyAdapterDataSetChanged()
            this.updateActionModeTitle()
            hideActionToolbar = false
        } else {
            this.refreshItem(k)
        }

        return hideActionToolbar
    }

    private fun registerListeners() {
        // A location change reloads the list 500 ms later, but only while the panel is visible.
        modeListener = object :
            ModeListener {
            override fun onModeChanged(latLng: LatLng2, locationSource: ViewMode) {
                if (isViewVisible()) {
                    Handler().postDelayed(this@EventListPanel::refreshEventsWindow, 500L)
                }
            }
        }
        LocationTracker.addListener(modeListener!!)

        timeListener = object : TrackSliderListener {
            override fun timeUpdated(byUser: Boolean) {
                if (!isViewVisible()) return
                // A user change to the clock clears the selection unless an action mode is open;
                // every time update while visible then scrolls to the next upcoming event.
                if (byUser && actionMode == null) {
                    selectedItems.clear()
                }
                // Scroll to the next upcoming event after a brief delay
                Handler().postDelayed(
                    this@EventListPanel::scrollToNearestFuture,
                    500
                )
            }

            override fun stateChanged(byUser: Boolean) {
                // Only changes not made by the user trigger a reload, and the action mode is
                // checked when the delay ends rather than when it is posted, so a mode opened in
                // between blocks the reload.
                if (isViewVisible() && !byUser) {
                    // Reload the events after a brief delay
                    Handler().postDelayed(
                        { if (actionMode == null) refreshEventsWindow() },
                        500
                    )
                }
            }
        }
        TimeUtils.addTrackListener(timeListener!!)
    }

    /** The screen is destroyed: the location and the clock no longer reach this panel. */
    fun release() {
        // Removes the exact listener instances created in registerListeners; both are null if
        // attachView never ran, and nothing is removed then.
        modeListener?.let { LocationTracker.removeListener(it) }
        timeListener?.let { TimeUtils.removeListener(it) }
    }

    /**
     * Like reloadEvents, but it also drops the selection and does not scroll afterward.
     */
    private fun refreshEventsWindow() {
        selectedItems.clear()
        val calendar = TimeUtils.now()
        val days = 20
        scrollListener.getBounds(adapter, calendar, days)
    }

    private fun initViews(rootView: View) {
        // The adapter is created before configureAdapter runs, and recyclerView must be assigned
        // first because configureAdapter installs the adapter on it.
        adapter = ItemAdapter()
        recyclerView = rootView.findViewById(ViewIds.event_list)
        recyclerView.setVisibility(View.VISIBLE)
        recyclerView.setLayoutManager(
            LinearLayoutManager(this.activity)
        )
        eventAdapter = FastAdapter.with(adapter)
        configureAdapter(eventAdapter)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        // The !! cannot fail here because an animator was set on the line before.
        recyclerView.getItemAnimator()!!.addDuration = 500
        // The camera position comes from the activity's clicked point while the activity is
        // running, and from OverlayState otherwise; each loader reads it again.
        scrollListener = object : DayScrollListener(adapter) {
            override fun onFastScroll() {
                activity.fade(rootView.findViewById(ViewIds.view_up_down))
            }

            override fun onDayChanged(day: Calendar) {
            }

            // Walks forward day by day from calendar and keeps the enabled events of each day.
            // Each visited day is added to requested, and once the total event count exceeds days,
            // all collected items are appended together. The loop mutates calendar and returns the
            // number of days visited.
            override fun onForward(
                adapter: ItemAdapter<GenericItem>,
                calendar: Calendar,
                days: Int
            ): Int {
                val camera = if (activity.isRunning)
                    activity.clickedLatLng
                else OverlayState.getActivePosition()
                // With no camera position nothing is loaded and zero days are reported.
                if (camera == null) return 0

                var queried = 0
                var eventCount = 0
                val newItems = ArrayList<EventItem>()

                do {
                    val events = SkyEventCalculator.getDailyEvents(camera, calendar.timeInMillis)
                    if (events != null) {
                        for (event in events) {
                            if (SkyEventCalculator.isEventEnabled(event.eventType)) {
                                newItems.add(
                                    EventItem().withEvent(event)
                                        .withActivity(this@EventListPanel.activity)
                                )
                            }
                        }
                    }
                    requested.add(CalendarConverter.convert(calendar))

                    queried++
                    eventCount += if (events == null) 0 else events.size

                    // eventCount includes events filtered out as disabled, so fewer than days
                    // items may be added. With days 20 and daily counts of 8, 9 and 5, the totals
                    // are 8, 17 and 22, so the loop stops after 3 days.
                    if (eventCount > days) {
                        adapter.add(newItems)
                        break
                    } else {
                        // Move on to the next day
                        calendar.add(Calendar.DAY_OF_YEAR, 1)
                    }
                } while (true)
                return queried
            }

            override fun getBounds(
                adapter: ItemAdapter<GenericItem>,
                calendar: Calendar,
                days: Int
            ): IntArray? {
                val camera = if (activity.isRunning)
                    activity.clickedLatLng
                else OverlayState.getActivePosition()
                // A new or changed camera position (compared with !=) empties requested, pending
                // and the list, so the day key below is then never found and the whole window
                // reloads.
                if (range == null || range != camera) {
                    requested.clear()
                    pending.clear()

                    // Camera site has changed
                    range = camera
                    this@EventListPanel.adapter.clear()
                }

                pending.clear()
                val key =
                    CalendarConverter.convert(calendar)
                // A day already in requested is only redrawn and gives null. A new day loads that
                // day and then fills backward and forward, returning the days visited as
                // [backward, forward].
                if (!requested.contains(key)) {
                    range = camera
                    if (!requested.contains(key)) {
                        // Brand new
                        this@EventListPanel.adapter.clear()
                        requested.clear()

                        updateCurrentKey(key)
                        // First add items
                        val calendarEvents =
                            SkyEventCalculator.getDailyEvents(camera, calendar.timeInMillis)
                        if (calendarEvents != null) {
                            val eventList = ArrayList<EventItem>()
                            for (event in calendarEvents) {
                                if (SkyEventCalculator.isEventEnabled(
                                        event.eventType
                                    )) {
                                    eventList.add(
                                        EventItem().withEvent(event)
                                            .withActivity(this@EventListPanel.activity)
                                    )
                                }
                            }
                            adapter.add(eventList)
                        }
                        requested.add(key)

                        // Index 0 holds the backward day count and index 1 the forward day count.
                        val result = IntArray(2)
                        // Clones are passed because onBackward and onForward move the calendar
                        // they receive, and the caller's calendar must stay on the loaded day.
                        var nc = calendar.clone() as Calendar
                        nc.add(Calendar.DAY_OF_YEAR, -1)
                        result[0] = onBackward(adapter, nc, days)

                        nc = calendar.clone() as Calendar
                        nc.add(Calendar.DAY_OF_YEAR, 1)
                        result[1] = onForward(adapter, nc, days)
                        return result
                    } else {
                        // Update
                        this@EventListPanel.notifyDataChanged()
                    }
                } else {
                    // Update
                    this@EventListPanel.notifyDataChanged()
                }
                return null
            }

            // Mirrors onForward toward earlier days. Each day's events are inserted at index 0 in
            // reverse, so the items stay in time order. For example, day D-1 with [a, b] and then
            // D-2 with [c, d] gives [c, d, a, b], and that block is put before the existing items.
            override fun onBackward(
                adapter: ItemAdapter<GenericItem>,
                calendar: Calendar,
                days: Int
            ): Int {
                val camera = if (activity.isRunning)
                    activity.clickedLatLng
                else OverlayState.getActivePosition()
                if (camera == null) return 0

                var queried = 0
                var eventCount = 0
                val newItems = ArrayList<EventItem>()

                do {
                    val events = SkyEventCalculator.getDailyEvents(camera, calendar.timeInMillis)
                    if (events != null) {
                        for (i in events.indices.reversed()) {
                            val event = events[i]
                            if (SkyEventCalculator.isEventEnabled(event.eventType)) {
                                newItems.add(
                                    0,
                                    EventItem().withEvent(event)
                                        .withActivity(this@EventListPanel.activity)
                                )
                            }
                        }
                    }
                    requested.add(
                        CalendarConverter.convert(calendar)
                    )

                    queried++
                    eventCount += if (events == null) 0 else events.size

                    if (eventCount > days) {
                        adapter.add(0, newItems)
                        break
                    } else {
                        // Move on to the previous day
                        calendar.add(Calendar.DAY_OF_YEAR, -1)
                    }
                } while (true)
                return queried
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
        val buttonDown = rootView.findViewById<View>(ViewIds.button_down)
        val buttonUp = rootView.findViewById<View>(ViewIds.button_up)
        // A click and a long press both scroll by a day; only the click also fades the buttons'
        // parent view.
        buttonDown.setOnClickListener { this.onDownClick(it) }
        buttonDown.setOnLongClickListener { v -> this.onDownLongClick(v) }
        buttonUp.setOnClickListener { this.onUpClick(it) }
        buttonUp.setOnLongClickListener { v -> this.onUpLongClick(v) }
        buttonDown.setOnTouchListener(TouchEffectListener())
        buttonUp.setOnTouchListener(TouchEffectListener())
        val buttonNow = rootView.findViewById<View>(ViewIds.button_now)
        // The now button reloads around the current time and fades its parent view.
        buttonNow.setOnClickListener { this.onNowClick(it) }
    }

    private fun onDownClick(view: View) {
        this.scrollToNextDay()
        this.activity.fade(view.parent as View)
    }

    private fun onDownLongClick(view: View): Boolean {
        this.scrollToNextDay()
        return true
    }

    private fun onUpClick(view: View) {
        this.scrollToPreviousDay()
        this.activity.fade(view.parent as View)
    }

    private fun onUpLongClick(view: View): Boolean {
        this.scrollToPreviousDay()
        return true
    }

    private fun onNowClick(view: View) {
        this.scrollToToday()
        this.activity.fade(view.parent as View)
    }

    /**
     * Builds the clipboard text from the selected events in time order. A date heading is written
     * whenever the date changes, followed by one row per event with its time range, label,
     * optional description and optional tide line. A footer with the camera coordinates, the tide
     * site and the app attribution comes last.
     */
    private fun shareEvents(context: Context) {
        val buf = StringBuilder()

        // Sort by time
        val eventItems = selectedItems.toTypedArray()
        // compareByTime throws if any selected event has a null time.
        Arrays.sort(
            eventItems,
            Comparator { i1: EventBase, i2: EventBase -> this.compareByTime(i1, i2) })

        var prevEventDate: String? = null
        val rowSeparator = context.getString(StringResourceIds.separator_major)

        val camera = if (activity.isRunning)
            activity.clickedLatLng
        else OverlayState.getActivePosition()

        // Get site info
        var distanceToSite = -1.0
        // Keeps the cached site only if its distance from the camera is within [0, 10_000_000).
        // Otherwise the cache is cleared, updateSite is called and the distance is recomputed.
        // distanceToSite stays -1 when there is no camera, no helper or no site.
        if (camera != null && EphemerisCache.helper != null) {
            var siteInRange = false
            if (EphemerisCache.site != null) {
                distanceToSite = MapHelper.distanceMeters(
                    camera,
                    LatLng2.CoordinateConverter.toLatLng(
                        EphemerisCache.site!!.latitude,
                        EphemerisCache.site!!.longitude
                    )
                )
                siteInRange = distanceToSite >= 0.0 && distanceToSite < 10_000_000
            }
            if (!siteInRange) {
                // Update site
                EphemerisCache.site = null
                EphemerisCache.updateSite(camera)

                if (EphemerisCache.site != null) {
                    distanceToSite = MapHelper.distanceMeters(
                        camera,
                        LatLng2.CoordinateConverter.toLatLng(
                            EphemerisCache.site!!.latitude,
                            EphemerisCache.site!!.longitude
                        )
                    )
                }
            }
        }
        // This gate controls both the per-event tide lines and the tide site line in the footer.
        val touSite = distanceToSite >= 0.0 && distanceToSite < 10_000_000

        for (eventItem in eventItems) {
            val eventDateName = SkyEventFormatter.formatEventTime(context, eventItem)
            // Two events on one date followed by one event on another give two headings.
            if (prevEventDate == null || eventDateName != prevEventDate) {
                buf.append("\n").append(eventDateName)
                prevEventDate = eventDateName.toString()
            }
            buf.append("\n")
                .append(SkyEventFormatter.formatEventTimeRange(context, eventItem))
                .append(" ")
                .append(SkyEventFormatter.getEventLabel(context, eventItem))

            val desc = SkyEventFormatter.describeEvent(context, eventItem)
            if (desc.isNotEmpty()) buf.append(rowSeparator).append(desc)

            // Tide
            if (touSite && EphemerisCache.helper != null) {
                // Reads site info at the event's own time; a NaN elevation skips the tide line.
                // The elevation is scaled by 1000 before being formatted as a distance.
                val time = eventItem.timeMillis!!
                val tideCal = DofTimeUtils.calendarAt(time, TimeUtils.timeZoneID)!!
                val siteInfo: EphemerisCache.SiteInfo? =
                    EphemerisCache.computeSiteInfo(camera!!, tideCal)
                if (siteInfo != null && !siteInfo.elevation.isNaN()) {
                    val tideHeight = siteInfo.elevation * 1000
                    val tideStr = StringUtils.formatDistance(
                        MainActivity.unitNames, tideHeight
                    )
                    buf.append("\n")
                    buf.append(
                        StringFormatter.format(
                            context.getString(
                                if (siteInfo.rising) StringResourceIds.text_tide_going_up else StringResourceIds.text_tide_going_down
                            ), tideStr
                        )
                    )
                }
            }
        }
        // After this newline buf is never empty, so the camera footer depends only on camera, and
        // the attribution block below is always added.
        buf.append("\n")
        if (buf.isNotEmpty() && camera != null) {
            buf.append("\n----------\n")
            var str = StringFormatter.format(
                context.getString(StringResourceIds.label_camera_location),
                CoordinateFormatter.formatCoordinate(camera!!.latitude, true),
                CoordinateFormatter.formatCoordinate(
                    camera.longitude, false
                )
            )
            buf.append(str).append("\n")

            // The distance is scaled by 1000 before being passed to formatLongDistance.
            if (touSite && EphemerisCache.site != null) {
                // Tide site name and distance
                str = StringFormatter.format(
                    context.getString(StringResourceIds.text_tide_site),
                    EphemerisCache.site!!.name,
                    StringUtils.formatLongDistance(
                        MainActivity.unitNames, distanceToSite * 1000
                    )
                )
                buf.append(str)
            }
        }

        if (buf.isNotEmpty()) {
            buf.append("\n----------\n")
            val from = StringFormatter.format(
                context.getString(
                    StringResourceIds.text_shared_from
                ), context.getString(activity.layoutResId)
            )
            buf.append(from)

            ClipboardHelper.copyText(this.activity, buf.toString())
        }
    }

    private fun compareByTime(i1: EventBase, i2: EventBase): Int {
        // Both events must have a time, or the !! throws.
        val time1 = i1.timeMillis!!
        val time2 = i2.timeMillis!!

        return time1.compareTo(time2)
    }


    private fun configureAdapter(adapter: FastAdapter<GenericItem>) {
        // The library's selection is switched off; selection is kept only in selectedItems and
        // handled in onItemTapped.
        adapter.getSelectExtension().isSelectable = false
        adapter.getSelectExtension().multiSelect = false
        adapter.getSelectExtension().selectOnLongClick = false
        adapter.onLongClickListener = { view, holder, item, position ->
            onItemLongPress(view, holder, item as EventItem, position)
        }
        adapter.onClickListener = { view, holder, item, position ->
            onItemClick(view!!, holder, item as EventItem, position)
        }
        recyclerView.setAdapter(adapter)
    }

    /**
     * A long press toggles the selection just like a tap and returns onItemTapped's result
     * unchanged.
     */
    private fun onItemLongPress(
        view: View,
        holder: IAdapter<GenericItem>?,
        item: EventItem, position: Int
    ): Boolean {
        return onItemTapped(item)
    }

    private fun onItemClick(
        view: View,
        holder: IAdapter<GenericItem>?,
        item: EventItem, position: Int
    ): Boolean {
        // Only a tap outside selection mode vibrates (when enabled), resets the activity's panels
        // and reports the click as consumed.
        return if (onItemTapped(item)) {
            if (MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(view.context)
            }
            this.activity.resetPanels()
            true
        } else {
            false
        }
    }

    /**
     * Does nothing without an open mode. Zero selected events finish the mode and clear it; one
     * event uses the singular title, and n events format n into the plural title.
     */
    private fun updateActionModeTitle() {
        val mode = this.actionMode
        if (mode == null) {
            return
        }

        val selected = this.selectedItems.size
        if (selected <= 0) {
            mode.finish()
            this.actionMode = null
        } else {
            var title = if (selected == 1) {
                this.activity.getString(StringResourceIds.text_card_selected)
            } else {
                StringFormatter.format(
                    this.activity.getString(
                        StringResourceIds.text_cards_selected
                    ), selected
                )
            }

            mode.setTitle(title)
        }
    }

    private fun scheduleScrollDelayed(delayed: Boolean, pos: Int) {
        // The selection size is captured now and is the value the delayed step tests 50 ms later.
        val finalSelected = this.selectedItems.size
        Handler().postDelayed(
            { scrollAfterDelay(pos, finalSelected, delayed) },
            50L
        )
    }

    private fun scrollAfterDelay(
        pos: Int,
        finalSelected: Int,
        delayed: Boolean
    ) {
        // Redraws the row at pos. An action mode starts only when none is open, exactly one event
        // was selected at scheduling time and delayed is true; otherwise an open mode just gets
        // its title refreshed.
        this.eventAdapter.notifyAdapterItemChanged(pos)

        if (this.actionMode == null && finalSelected == 1 && delayed) {
            this.actionMode =
                this.activity.startSupportActionMode(SelectionCallback())
            if (this.actionMode != null) {
                updateActionModeTitle()
            }
        } else {
            if (this.actionMode != null) {
                updateActionModeTitle()
            }
        }
    }

    /**
     * Invalidating the open mode makes it call onPrepareActionMode again.
     */
    fun deselectEvent(event: EventBase) {
        this.selectedItems.remove(event)

        val mode: ActionMode? = this.actionMode
        if (mode != null) {
            mode.invalidate()
        }
    }

    fun isSelected(event: EventBase): Boolean {
        return this.selectedItems.contains(event)
    }

    /**
     * Returns false before attachView has stored a root view.
     */
    fun isViewVisible(): Boolean {
        if (rootView == null) return false
        return rootView!!.getVisibility() == View.VISIBLE
    }

    fun notifyDataChanged() {
        this.eventAdapter.notifyDataSetChanged()
    }

    /**
     * Reloads on the UI thread, so it can be called from other threads.
     */
    fun scrollToToday() {
        activity.runOnUiThread { this.reloadEvents() }
    }

    fun selectEvent(event: EventBase) {
        this.selectedItems.add(event)
        val mode: ActionMode? = this.actionMode
        if (mode != null) {
            mode.invalidate()
        }
    }

    /**
     * The root view is stored first so the listeners' visibility checks work. initViews runs
     * before registerListeners because the listeners use scrollListener.
     */
    fun attachView(view: View) {
        this.rootView = view

        initViews(view)
        registerListeners()
    }

    /**
     * Matches by identity (===), not equality. The first match schedules the delayed row update
     * with scrollTop as the delayed flag, and no match does nothing.
     */
    fun scrollToEvent(event: EventBase, scrollTop: Boolean) {
        val count = eventAdapter.getItemCount()
        for (i in 0..<count) {
            val item = eventAdapter.getItem(i) as EventItem

            if (item.event === event) {
                scheduleScrollDelayed(scrollTop, i)
                return
            }
        }
    }

    /**
     * Menu handling for the selection mode: the share item copies the selected events to the
     * clipboard.
     */
    private inner class SelectionCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(MenuIds.event_action_mode, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                ViewIds.menu_share -> shareEvents(activity)
            }
            return false
        }

        /**
         * Closing the mode clears the selection and redraws the list. Because actionMode is set to
         * null first, the updateActionModeTitle call returns at once.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            this@EventListPanel.selectedItems.clear()
            this@EventListPanel.notifyDataChanged()
            this@EventListPanel.actionMode = null
            this@EventListPanel.updateActionModeTitle()
        }
    }
}
