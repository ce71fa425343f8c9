/*
 * Drives a month calendar with five display modes, numbered 0 to 4 (sky events with plans, moon
 * phase, dark sky, Milky Way, aurora). For each mode it draws icons under every day, writes the
 * selected day's details and copies a month of values to the clipboard. attachView must run first:
 * bindViews finds the views, wires the day and button listeners, sets the date range, selects
 * today and applies the stored mode, and registerListeners then subscribes to location and aurora
 * updates that make the day icons redraw. A mode button leads through selectMode and applyMode to
 * the title, legends, button flags, details text and decorators, and the chosen number is kept in
 * MainActivity.calendarMode. Each mode's decorator lambda fills a BottomDrawablesSpan for one day
 * and is wrapped by one DayIconsDecorator per day, while the events and moon modes share the
 * per-year icon cache that loadYearEvents builds.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.LineBackgroundSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.solar.AstroProvider
import calendar.CalendarUtil
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Plan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import app.sync.PhotoDatabase
import privaro.TimeUtils
import geo.LatLng2
import app.datetime.ClipboardHelper
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.minezo.LocationTracker
import app.minezo.ModeListener
import app.minezo.ViewMode
import app.overlay.OverlayState
import app.ephemeris2.AuroraOvationSync
import app.ephemeris2.AuroraPanel
import sky.DayMarker
import app.ephemeris2.EventBase
import app.ephemeris2.EventType
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkyEventCalculator
import app.astro.AstroCalculator
import app.astro.MeteorShower
import solar.MoonInfo
import solar.MoonPhase
import app.quarano.AuroraRepository
import app.quarano.ForecastEntry
import app.quarano.toCycleAndDay
import app.dof.TimeUtils as DateTimeHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import kotlin.math.abs

/**
 * Manages the monthly calendar panel: mode selection, day decorators,
 * detail text, and export.
 */
class CalendarPanel(
    private val activity: MainActivity
) {
    /**
     * Set only by attachView; while it is null, isRootVisible is false and the location listener
     * does nothing.
     */
    private var rootView: View? = null

    // Binding values
    private var calendarView: MaterialCalendarView? = null
    /**
     * Shows the selected day's details for the current mode; at the end of updateDetails it is
     * hidden whenever its text came out empty.
     */
    private var detailsView: TextView? = null
    /**
     * Heading above the details: a date, a date with a time, or a night range, depending on the
     * mode.
     */
    private var dateView: TextView? = null
    private var titleView: TextView? = null
    /**
     * The five mode buttons; updateDetails and exportSelectedMonth learn the current mode from
     * their selected flags, which applyMode sets.
     */
    private var calendarButton: View? = null
    private var moonButton: View? = null
    private var darkSkyButton: View? = null
    private var milkyWayButton: View? = null
    private var auroraButton: View? = null
    private var legendsView: View? = null
    /**
     * Its children are indexed by mode number: selectMode reads the selected flag of child number
     * mode, and applyMode selects child i only when i equals the mode.
     */
    private var calendarButtons: ViewGroup? = null

    // Cached sky events per day
    private val iconsByDay = HashMap<CalendarDay, MutableList<Int>>()
    /**
     * Year whose sky events fill iconsByDay; -1 means none, so the next loadYearEvents call
     * rebuilds the cache, which is how the location listener forces a reload.
     */
    private var loadedYear = -1

    // Cached plans per day
    private val planByDay = HashMap<CalendarDay, MutableList<Any>>()
    /**
     * Cleared together with planByDay by clearCaches.
     */
    private val pendingDays = HashSet<Any>()

    /**
     * Flipped by pressing the mode button that is already selected; while it is false,
     * setLegendTexts keeps the legends hidden even after a mode change.
     */
    private var legendsVisible = true

    /**
     * Both listeners are kept in fields so release can remove the same instances that were
     * registered.
     */
    private var modeListener: ModeListener? = null
    private var auroraListener: (() -> Unit)? = null

    /**
     * True only after attachView and while the root is visible; an unattached or hidden panel
     * skips the refresh on location change.
     */
    val isRootVisible: Boolean
        get() = rootView != null && rootView!!.visibility == View.VISIBLE

    /**
     * The root is stored before binding so isRootVisible is right once listeners fire, and
     * bindViews runs before registerListeners because both listeners redraw the calendarView that
     * bindViews finds.
     */
    fun attachView(view: View) {
        rootView = view
        bindViews(view)
        registerListeners()
    }

    /**
     * Both the selection and the shown month move to TimeUtils.now(); later reads of the selected
     * date, such as updateDetails from applyMode, see this day.
     */
    fun resetToToday() {
        calendarView!!.setSelectedDate(TimeUtils.now())
        calendarView!!.setCurrentDate(TimeUtils.now())
    }

    /**
     * Uses the tapped position while the activity is running and the overlay's display position
     * otherwise, the same choice the details and decorators make. Each selected mode button
     * triggers its own export; the aurora button has none, so in aurora mode nothing is copied.
     */
    fun exportSelectedMonth() {
        val latLng = if (activity.isRunning)
            activity.clickedLatLng
        else
            OverlayState.displayPosition
        val day = calendarView!!.selectedDate
        val calendar = toCalendar(day)
        val start = calendar.clone() as Calendar
        // start is the first day of the selected month and end the first day of the next month,
        // and both keep the selected day's time of day.
        start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(Calendar.DAY_OF_MONTH))
        // Example: a selected 14 February in a leap year has an actual maximum of 29, so end
        // becomes 1 March and each export loop runs over 29 days, stopping once its day is no
        // longer before end.
        val end = calendar.clone() as Calendar
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH))
        end.add(Calendar.DAY_OF_MONTH, 1)
        if (calendarButton!!.isSelected) {
            exportCalendarEvents(latLng, start, end)
        }
        if (moonButton!!.isSelected) {
            exportMoonEvents(latLng, start, end)
        }
        if (darkSkyButton!!.isSelected) {
            exportDarkSkyEvents(latLng, start, end)
        }
        if (milkyWayButton!!.isSelected) {
            exportMilkyWayEvents(latLng, start, end)
        }
    }

    /**
     * Asks the database for plans between DateTimeHelper.offsetMillis of the day's calendar time
     * at 0 and at 24 hours in TimeUtils.timeZoneID; a null day gives false. The plan decorator of
     * mode 0 calls this for each day the calendar checks, so each check is one query.
     */
    fun hasPlan(day: CalendarDay?): Boolean {
        if (day != null) {
            val start = day.calendar.timeInMillis
            val startMillis = DateTimeHelper.offsetMillis(start, 0, 0, 0, TimeUtils.timeZoneID)
            val endMillis = DateTimeHelper.offsetMillis(start, 24, 0, 0, TimeUtils.timeZoneID)
            return PhotoDatabase.findPlansBetween(startMillis, endMillis).isNotEmpty()
        }
        return false
    }

    /**
     * Loads the day's year into iconsByDay first, then reports whether any of the four moon-phase
     * labels is among that day's icons; a day with no entry gives false. The moon decorator uses
     * the answer to pick the marked bitmap.
     */
    fun hasMoonEvent(day: CalendarDay): Boolean {
        loadYearEvents(day.year)
        val icons = iconsByDay[day] ?: return false
        for (icon in icons) {
            if (icon == DrawableRes.label_full_moon) {
                return true
            }
            if (icon == DrawableRes.label_new_moon) {
                return true
            }
            if (icon == DrawableRes.label_first_quarter) {
                return true
            }
            if (icon == DrawableRes.label_last_quarter) {
                return true
            }
        }
        return false
    }

    // --- Internal ---

    private fun registerListeners() {
        // A location or view-mode change makes the cached icons and plans stale: loadedYear is
        // reset so loadYearEvents rebuilds for the new position, and the decorators are
        // invalidated so every day lambda runs again. While the panel is hidden the change is
        // ignored and the caches stay as they are.
        modeListener = object : ModeListener {
            override fun onModeChanged(latLng: LatLng2, locationSource: ViewMode) {
                if (isRootVisible) {
                    loadedYear = -1
                    clearCaches()
                    calendarView!!.invalidateDecorators()
                }
            }
        }
        // Registered with LocationTracker, so each location or mode change reaches this panel
        // until release.
        LocationTracker.addListener(modeListener!!)
        // Reacts to new aurora data only while the calendar is bound and 4 is the stored mode; a
        // one-shot Timer waits 1000 ms before the redraw.
        auroraListener = {
            if (calendarView != null && MainActivity.calendarMode == 4) {
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // A TimerTask runs on the Timer's own thread, so the redraw is posted to
                        // the UI thread of the current activity, where view calls must happen.
                        MainActivity.currentActivity().runOnUiThread {
                            calendarView!!.invalidateDecorators()
                        }
                    }
                }, 1000L)
            }
        }
        AuroraRepository.getInstance().addListener(auroraListener!!)
    }

    /** The screen is destroyed: the location and the aurora data no longer reach this panel. */
    fun release() {
        // Removes only what registerListeners set; before attachView both fields are null and
        // nothing happens.
        modeListener?.let { LocationTracker.removeListener(it) }
        auroraListener?.let { AuroraRepository.getInstance().removeListener(it) }
    }

    private fun bindViews(view: View) {
        calendarView = view.findViewById(ViewIds.calendar_view)
        // Days of neighbouring months are not drawn, so a month page shows only its own cells.
        calendarView!!.setShowOtherDates(MaterialCalendarView.SHOW_NONE)
        // While the clock is locked the activity shows its toast and the tap changes nothing.
        // Otherwise, inside runEphemerisCommand, the app date moves to the tapped day, the details
        // follow, and an open event list scrolls to the new date.
        calendarView!!.setOnDateChangedListener { _, date, _ ->
            if (activity.showClockLockedToast()) {
                return@setOnDateChangedListener
            }
            activity.runEphemerisCommand {
                TimeUtils.setDate(date.year, date.month, date.day)
                updateDetails(date)
                if (activity.eventListPanel?.isViewVisible() == true) {
                    activity.eventListPanel!!.scrollToToday()
                }
            }
        }
        // Takes the same steps as a tap, then hides the calendar and vibrates when vibration is
        // enabled; every path returns true, so the press counts as handled.
        val onDateLongClicked = onDateLongClicked@{ widget: MaterialCalendarView, date: CalendarDay ->
            if (activity.showClockLockedToast()) return@onDateLongClicked true
            activity.runEphemerisCommand {
                TimeUtils.setDate(date.year, date.month, date.day)
                updateDetails(date)
                activity.hideCalendar()
                if (activity.eventListPanel?.isViewVisible() == true) {
                    activity.eventListPanel!!.scrollToToday()
                }
                if (MainActivity.isVibrationEnabled) {
                    DeviceHelper.vibrate(widget.context)
                }
            }
            true
        }
        // The served calendar reports no long press on a day, so each day cell of a month page
        // gets one when the pager adds the page. The press selects the cell's day through the
        // cell's own click, and the calendar then names that day.
        for (i in 0 until calendarView!!.childCount) {
            (calendarView!!.getChildAt(i) as? ViewGroup)?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, page: View) {
                    // Pages that are not ViewGroups hold no day cells and are skipped; only
                    // CheckedTextView children are treated as day cells.
                    if (page !is ViewGroup) return
                    for (j in 0 until page.childCount) {
                        (page.getChildAt(j) as? CheckedTextView)?.setOnLongClickListener { cell ->
                            if (activity.showClockLockedToast()) return@setOnLongClickListener true
                            cell.performClick()
                            // Reads the selected date after performClick, so the long-pressed day
                            // is the one reported; the listener's result is the lambda's true.
                            onDateLongClicked(calendarView!!, calendarView!!.selectedDate)
                        }
                    }
                }

                override fun onChildViewRemoved(parent: View, child: View) {}
            })
        }
        // The mode's day icons are made for the shown months only, so paging makes them again.
        calendarView!!.setOnMonthChangedListener { _, _ -> applyDecorators(MainActivity.calendarMode) }

        // The allowed date range comes from TimeUtils and the first weekday from
        // MainActivity.selectionCount; none of it takes effect until commit.
        val calendarState = calendarView!!.state().edit()
        calendarState.setMinimumDate(TimeUtils.getMinimumDate())
        calendarState.setMaximumDate(TimeUtils.getMaximumDate())
        calendarState.setFirstDayOfWeek(MainActivity.selectionCount)
        calendarState.commit()

        detailsView = view.findViewById(ViewIds.details)
        dateView = view.findViewById(ViewIds.date)
        titleView = view.findViewById(ViewIds.title)
        legendsView = view.findViewById(ViewIds.legends)
        calendarButtons = view.findViewById(ViewIds.calendar_buttons)

        calendarButton = view.findViewById(ViewIds.button_calendar)
        moonButton = view.findViewById(ViewIds.button_moon)
        darkSkyButton = view.findViewById(ViewIds.button_dark_sky)
        milkyWayButton = view.findViewById(ViewIds.button_milky_way)
        auroraButton = view.findViewById(ViewIds.button_aurora)

        // The button order gives the mode numbers 0 to 4 that getModeTitleRes, updateLegends and
        // createDecoratorForMode switch on.
        calendarButton!!.setOnClickListener { v -> selectMode(0) }
        moonButton!!.setOnClickListener { v -> selectMode(1) }
        darkSkyButton!!.setOnClickListener { v -> selectMode(2) }
        milkyWayButton!!.setOnClickListener { v -> selectMode(3) }
        auroraButton!!.setOnClickListener { v -> selectMode(4) }

        // Today is selected before the mode is applied, because applyMode writes the details for
        // the selected date.
        resetToToday()

        titleView!!.setText(getModeTitleRes(MainActivity.calendarMode))
        selectMode(MainActivity.calendarMode)
        // Aurora mode starts a data fetch as soon as the panel is bound.
        if (MainActivity.calendarMode == 4) {
            AuroraOvationSync.startFetch()
        }
    }

    /**
     * Pressing a new mode applies it, while pressing the mode already selected only shows or hides
     * the legends. The number is stored afterwards, so during applyMode MainActivity.calendarMode
     * still holds the previous mode and only the passed mode decides the decorators. Example: with
     * mode 2 shown, tapping the Milky Way button applies mode 3, and tapping dark sky again only
     * toggles the legends.
     */
    private fun selectMode(mode: Int) {
        if (!calendarButtons!!.getChildAt(mode).isSelected) {
            applyMode(mode)
        } else {
            toggleLegends()
        }
        MainActivity.calendarMode = mode
    }

    /**
     * An unknown mode gets -1 from getModeTitleRes and keeps the old title. The selection loop
     * must come before updateDetails, which picks its branch from the buttons' selected flags; in
     * the reverse order the previous mode's details would be written.
     */
    private fun applyMode(mode: Int) {
        val titleRes = getModeTitleRes(mode)
        if (titleRes != -1) {
            titleView!!.setText(titleRes)
        }

        updateLegends(mode)

        for (i in 0 until calendarButtons!!.childCount) {
            calendarButtons!!.getChildAt(i).isSelected = (mode == i)
        }

        updateDetails(calendarView!!.selectedDate)
        applyDecorators(mode)
    }

    /**
     * All decorators are removed first, so those of the previous mode do not stack. The mode
     * decorator comes first and the today highlight last. The served calendar decorates without
     * naming the day, so the mode's icons get a decorator for each day of the shown month and of
     * the months paged beside it. All are added at once, because each addition redraws them all.
     */
    private fun applyDecorators(mode: Int) {
        val decorators = ArrayList<DayViewDecorator>()
        val icons = createDecoratorForMode(mode)
        if (icons != null) {
            // Worked range: with 15 May shown, day becomes 1 April and end 1 July, so 30 + 31 + 30
            // = 91 day decorators are built, covering the month paged on either side. Setting day
            // 1 before stepping back keeps the month step from clamping a day such as 31 March.
            val day = calendarView!!.currentDate.calendar.clone() as Calendar
            day.set(Calendar.DAY_OF_MONTH, 1)
            day.add(Calendar.MONTH, -1)
            val end = day.clone() as Calendar
            end.add(Calendar.MONTH, 3)
            while (day.before(end)) {
                decorators.add(DayIconsDecorator(CalendarDay.from(day), icons))
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // Only the events mode marks days that have plans, with a background drawable; hasPlan
        // runs one query for each day the calendar checks.
        if (mode == 0) {
            decorators.add(object : DayViewDecorator {
                override fun shouldDecorate(day: CalendarDay) = hasPlan(day)

                override fun decorate(facade: DayViewFacade) {
                    val background = ResourcesCompat.getDrawable(activity.resources, DrawableRes.background_plan, activity.theme)
                    facade.setBackgroundDrawable(background!!)
                }
            })
        }
        // In every mode, today's number is tinted with the error_value colour.
        decorators.add(object : DayViewDecorator {
            override fun shouldDecorate(day: CalendarDay) = CalendarDay.today() == day

            override fun decorate(facade: DayViewFacade) {
                val color = ColorResolver.resolve(activity, ColorRes.error_value)
                facade.addSpan(ForegroundColorSpan(color))
            }
        })
        calendarView!!.removeDecorators()
        calendarView!!.addDecorators(decorators)
    }

    /**
     * Fills dateView and detailsView for one day in the mode of the selected button. The click
     * listener is removed first, so a day without items cannot open the previous day's list. With
     * a null day or no known location the details are left empty and the method returns before the
     * visibility step.
     */
    private fun updateDetails(day: CalendarDay?) {
        if (detailsView == null || dateView == null) return
        detailsView!!.setOnClickListener(null)
        if (day == null) {
            detailsView!!.setText("")
            return
        }

        val start = toCalendar(day)
        val latLng = if (activity.isRunning)
            activity.clickedLatLng
        else
            OverlayState.displayPosition

        if (latLng == null) {
            detailsView!!.setText("")
            return
        }
        // start is the day at the current time of day, from toCalendar; end is one day later and
        // only feeds the night-range heading of the dark-sky and Milky Way modes.
        val startText = DateFormatter.formatDateOfCalendarContext(PlanItApp.appContext, start)
        val startTimeText = DateFormatter.formatTimeOrPlaceholderCalendar(PlanItApp.appContext, start)
        val end = start.clone() as Calendar
        end.add(Calendar.DAY_OF_YEAR, 1)
        val endText = DateFormatter.formatDateOfCalendarContext(PlanItApp.appContext, end)

        detailsView!!.setText("")
        val resources = activity.resources
        // minor separates fields, range separates two times with a space on each side, and
        // darkTimeRanges is the format of the night-range heading.
        val minor = resources.getString(StringResourceIds.separator_minor)
        val range = " " + resources.getString(StringResourceIds.separator_range) + " "
        val darkTimeRanges = resources.getString(StringResourceIds.text_range_night)
        // Events
        if (calendarButton!!.isSelected) {
            dateView!!.text = startText
            val dayEvents = ArrayList<EventBase>()
            // All events of the year are fetched, and only those whose time in
            // TimeUtils.timeZoneID falls on the same day as start are kept.
            val events = SkyEventCalculator.getYearlyEvents(latLng, day.year)
            if (events != null) {
                for (event in events) {
                    if (CalendarUtil.instance.isSameDay(
                            DateTimeHelper.toCalendar(event.timeMillis, TimeUtils.timeZoneID), start)) {
                        dayEvents.add(event)
                    }
                }
            }
            // Entries of the plan cache are not handled here
            val cachedPlans = planByDay[day]
            if (cachedPlans != null && cachedPlans.iterator().hasNext()) {
                throw NullPointerException()
            }

            // items, itemTexts and itemTypes grow together, one entry per event or plan, so the
            // index chosen in the dialog points to the same thing in all three; builder holds the
            // text shown in the panel.
            val builder = StringBuilder()
            val items = ArrayList<Any>()
            val itemTexts = ArrayList<String>()
            val itemTypes = ArrayList<String>()
            if (!dayEvents.isEmpty()) {
                var index = 0
                for (event in dayEvents) {
                    items.add(event)
                    // Events are separated by line breaks, so the first event has none before it.
                    if (index > 0) {
                        builder.append("\n")
                    }
                    val message = StringBuilder()
                    message.append(SkyEventFormatter.getEventLabel(activity, event))
                    // Only Moon, Sun and Star events get a time range; any other event shows its
                    // label alone.
                    if (event.eventType.body == EventType.CelestialBody.Moon ||
                        event.eventType.body == EventType.CelestialBody.Sun ||
                        event.eventType.body == EventType.CelestialBody.Star) {
                        message.append(" ")
                        message.append(SkyEventFormatter.formatEventTimeRange(activity, event))
                        // A full moon gets the super-moon text when a phase resolves from the
                        // illumination and getAngleOffset of the moon's distance exceeds 0.15. The
                        // moon is sampled at start, the selected day at the current time of day,
                        // not at the event's time.
                        if (event.eventType == EventType.FullMoon) {
                            val position = AstroProvider.getEphemeris().getMoonInfo(latLng.latitude, latLng.longitude,
                                start.timeInMillis, MoonInfo.FLAG_ILLUMINATION or MoonInfo.FLAG_DISTANCE)
                            val direction = MoonPhase.fromIllumination(-1.0, position.illumination)
                            // super moon
                            if (direction != null && AstroCalculator.getAngleOffset(position.distance) > 0.15) {
                                message.append(" ").append(PlanItApp.appContext.getString(StringResourceIds.text_super_moon))
                            }
                        }
                    }
                    builder.append(message)
                    itemTexts.add(message.toString())
                    itemTypes.add(activity.getString(StringResourceIds.text_event))
                    index++
                }
            }
            // Plans
            val startMillis = DateTimeHelper.offsetMillis(day.calendar.timeInMillis, 0, 0, 0,
                TimeUtils.timeZoneID)
            val endMillis = DateTimeHelper.offsetMillis(day.calendar.timeInMillis, 24, 0, 0,
                TimeUtils.timeZoneID)
            val plans = PhotoDatabase.findPlansBetween(startMillis, endMillis)
            for (plan in plans) {
                if (plan == null) {
                    continue
                }
                items.add(plan)
                // Plans follow events; a break is added only when something is already written, so
                // a day with plans only starts without one.
                if (builder.isNotEmpty()) {
                    builder.append("\n")
                }
                val message = StringBuilder()
                // The plan's own zone formats its start time; a plan without a zone is formatted
                // in the device's default zone.
                val timezone = if (plan.timeZoneId == null)
                    TimeZone.getDefault()
                else
                    TimeZone.getTimeZone(plan.timeZoneId)
                message.append(plan.title).append(" ")
                message.append(DateFormatter.formatTimeOrPlaceholder(
                    PlanItApp.appContext, plan.startMillis, timezone))
                itemTexts.add(message.toString())
                itemTypes.add(activity.getString(StringResourceIds.text_task))
                builder.append(message)
                // The zone suffix goes only into the panel text, not into itemTexts, so the dialog
                // lists the plan without it.
                if (plan.timeZoneId != TimeUtils.timeZoneID) {
                    builder.append(" (")
                    builder.append(plan.timeZoneId)
                    builder.append(")")
                }
            }
            if (!items.isEmpty()) {
                // Tapping the details opens a list of all items. Picking one hides the calendar,
                // then a plan is applied to the activity, while an event with a time moves the app
                // clock to that time and confirms with the item's text. An event without a time
                // only hides the calendar.
                detailsView!!.setOnClickListener { view ->
                    DialogHelper.showDescribedItems(
                        activity, itemTexts.toTypedArray<String>(), itemTypes.toTypedArray<String>(),
                        StringResourceIds.title_choose_one, { which ->
                            activity.hideCalendar()
                            val obj = items[which]
                            if (obj is Plan) {
                                activity.applyPlan(obj)
                                ToastHelper.show(activity, activity.getString(StringResourceIds.message_task_loaded))
                            } else if (obj is EventBase) {
                                if (obj.timeMillis != null) {
                                    TimeUtils.setTimeMillis(obj.timeMillis!!)
                                    ToastHelper.show(activity, StringFormatter.format(
                                        activity.getString(StringResourceIds.toast_time_set), itemTexts[which]))
                                }
                            }
                        })
                }
            }
            detailsView!!.setText(builder.toString())
        } else if (moonButton!!.isSelected) {
            // The heading carries the time too, because illumination and distance are computed for
            // that instant.
            dateView!!.text = TextUtils.concat(startText, minor, startTimeText)
            val position = AstroProvider.getEphemeris().getMoonInfo(latLng.latitude, latLng.longitude,
                start.timeInMillis, MoonInfo.FLAG_ILLUMINATION or MoonInfo.FLAG_DISTANCE)
            val direction = MoonPhase.fromIllumination(-1.0, position.illumination)
            // When no phase resolves from the illumination, nothing is written and the details end
            // up hidden.
            if (direction != null) {
                val phases = resources.getStringArray(ArrayRes.moon_phases)

                // The sign of the offset picks the larger or smaller wording: a positive offset
                // gives larger. Its absolute value fills that wording as a percentage.
                val offset = AstroCalculator.getAngleOffset(position.distance)
                val sign =
                    PlanItApp.appContext.getString(if (offset > 0) StringResourceIds.text_size_larger else StringResourceIds.text_size_smaller)
                val extid = StringFormatter.format(
                    sign,
                    StringUtils.formatPercentValue(abs(offset), true)
                )

                detailsView!!.text = TextUtils.concat(
                    StringUtils.formatIllumination(position.illumination),
                    minor,
                    if (phases.size > direction.ordinal) phases[direction.ordinal] else "",
                    minor,
                    extid,
                    "\n",
                    resources.getString(StringResourceIds.label_distance),
                    resources.getString(StringResourceIds.separator_colon),
                    StringUtils.formatLongDistance(MainActivity.unitNames, position.distance * 1000000)
                )
            }
        } else if (darkSkyButton!!.isSelected) {
            // Dark sky
            dateView!!.text = StringFormatter.format(darkTimeRanges, startText, endText, range)

            // The dark period found from start's time goes to setRangeText; with no result the
            // details stay empty.
            val darks = SkyEventCalculator.getDarkPeriods(latLng, start.timeInMillis, 0)
            if (darks != null) {
                setRangeText(start, range, darks)
            }
        } else if (milkyWayButton!!.isSelected) {
            // Milky way
            dateView!!.text = StringFormatter.format(darkTimeRanges, startText, endText, range)

            // The Milky Way arc is shown the same way as a dark period.
            val ways = SkyEventCalculator.getMilkyWayArc(latLng, start.timeInMillis, 0)
            if (ways != null) {
                setRangeText(start, range, ways)
            }
        } else if (auroraButton!!.isSelected) {
            val colon = activity.getString(StringResourceIds.separator_colon)

            val df2 = PlanItApp.appContext
            val df = DateFormatter
            dateView!!.text = df.formatDateOfCalendarContext(df2, start)

            // Aurora
            val aurorasBegin = df.startOfDay(start)
            // The branches below read this result by its size and by which slots are null: a first
            // entry alone, a second entry alone, both entries, or anything else.
            val allData = AuroraRepository.getInstance().getEntriesAround(aurorasBegin.timeInMillis)
            val remainder = StringBuilder()
            // Shapes [a] and [a, null] both show a's values as stored.
            if (allData.size == 1 && allData[0] != null || allData.size == 2 && allData[0] != null && allData[1] == null) {
                // Today only
                val point = allData[0]
                if (point!!.bartels != null) {
                    remainder.append(activity.getString(StringResourceIds.text_day_bartels))
                        .append(colon).append(point.bartels.toString()).append("\n")
                }
                if (!point.kpValues.isEmpty()) {
                    remainder.append(activity.getString(StringResourceIds.text_kp_values))
                        .append(
                            colon
                        )
                        .append(
                            point.kpValues.joinToString(separator = minor,
                                transform = { value -> formatKpValue(value) })
                        )
                    remainder.append("\n")
                }
                if (!point.apValues.isEmpty()) {
                    remainder.append(activity.getString(StringResourceIds.text_ap_values)).append(
                        colon
                    )
                        .append(point.apValues.joinToString(separator = minor))
                    remainder.append("\n")
                }
                // A sunspot number of -1 is left out; any other value is shown.
                if (point.sunspotNumber != null) {
                    val number = point.sunspotNumber
                    if (number == null || number != -1) {
                        remainder.append(activity.getString(StringResourceIds.text_sunspot_number))
                            .append(colon).append(point.sunspotNumber.toString())
                        remainder.append("\n")
                    }
                }
                appendSourceAndTime(point, remainder)
            } else if (allData.size == 2 && allData[0] == null && allData[1] != null) {
                // Only the second entry exists: its values are shown, with its bartels number one
                // less than stored and Kp formatted by formatKpValueAlt.
                val point = allData[1]
                if (point!!.bartels != null) {
                    remainder.append(activity.getString(StringResourceIds.text_day_bartels))
                        .append(colon).append((point.bartels!! - 1).toString()).append("\n")
                }
                if (!point.kpValues.isEmpty()) {
                    remainder.append(activity.getString(StringResourceIds.text_kp_values))
                        .append(
                            colon
                        )
                        .append(
                            point.kpValues.joinToString(separator = minor,
                                transform = { value -> formatKpValueAlt(value) })
                        )
                    remainder.append("\n")
                }
                if (!point.apValues.isEmpty()) {
                    remainder.append(activity.getString(StringResourceIds.text_ap_values)).append(
                        colon
                    )
                        .append(point.apValues.joinToString(separator = minor))
                    remainder.append("\n")
                }
                if (point.sunspotNumber != null) {
                    val number = point.sunspotNumber
                    if (number == null || number != -1) {
                        remainder.append(activity.getString(StringResourceIds.text_sunspot_number))
                            .append(colon).append(point.sunspotNumber.toString())
                        remainder.append("\n")
                    }
                }
                appendSourceAndTime(point, remainder)
            } else if (allData.size == 2 && allData[0] != null && allData[1] != null) {
                // Merge today and tomorrow
                val point1 = allData[0]!!
                val point2 = allData[1]!!
                // Switching the zone to UTC keeps the instant but makes HOUR_OF_DAY read in UTC,
                // so index is the 3-hour slot that holds the local start of day. Example: in a
                // zone five hours behind UTC, local midnight is 05:00 UTC, so index is 1 and the
                // eight Kp values are slots 1 to 7 of the first entry and slot 0 of the second,
                // covering the 24 hours from local midnight.
                aurorasBegin.timeZone = TimeZone.getTimeZone("UTC")
                val index = aurorasBegin.get(Calendar.HOUR_OF_DAY) / 3
                // Kp
                val kpValues = ArrayList<Double?>()
                // Only three shapes are merged: eight and eight, one and one, or eight then one;
                // any other shape leaves Kp empty, so no Kp line is written.
                if (point1.kpValues.size == 8 && point2.kpValues.size == 8) {
                    kpValues.addAll(
                        point1.kpValues.subList(
                            index,
                            point1.kpValues.size
                        )
                    )
                    kpValues.addAll(point2.kpValues.subList(0, index))
                } else if (point1.kpValues.size == 1 && point2.kpValues.size == 1) {
                    kpValues.addAll(point1.kpValues)
                    kpValues.addAll(point2.kpValues)
                } else if (point1.kpValues.size == 8 && point2.kpValues.size == 1) {
                    kpValues.addAll(
                        point1.kpValues.subList(
                            index,
                            point1.kpValues.size
                        )
                    )
                    kpValues.addAll(point2.kpValues)
                }
                // Ap
                val apValues = ArrayList<Int?>()
                // Ap values are merged only when both entries hold eight.
                if (point1.apValues.size == 8 && point2.apValues.size == 8) {
                    apValues.addAll(
                        point1.apValues.subList(
                            index,
                            point1.apValues.size
                        )
                    )
                    apValues.addAll(point2.apValues.subList(0, index))
                }
                if (point1.bartels != null) {
                    remainder.append(activity.getString(StringResourceIds.text_day_bartels))
                        .append(colon).append(point1.bartels.toString()).append("\n")
                }
                // More than two values are listed with minor between them. One value, or two equal
                // values, are shown once, and two different values are joined by an arrow.
                // Example: one-value entries of 3 and 5 show as 3, an arrow, then 5, while 4 and 4
                // show as a single 4.
                if (kpValues.size > 2) {
                    remainder.append(activity.getString(StringResourceIds.text_kp_values))
                        .append(
                            colon
                        )
                        .append(
                            kpValues.joinToString(separator = minor,
                                transform = { value -> formatKpValue(value) })
                        )
                    remainder.append("\n")
                } else if (kpValues.size == 2 && kpValues[0] == kpValues[1] || kpValues.size == 1) {
                    remainder.append(activity.getString(StringResourceIds.text_kp_values))
                        .append(
                            colon
                        ).append(formatKpValue(kpValues[0])).append("\n")
                } else if (kpValues.size == 2) {
                    remainder.append(activity.getString(StringResourceIds.text_kp_values))
                        .append(
                            colon
                        )
                        .append(
                            kpValues.joinToString(separator = "\u2192",
                                transform = { value -> formatKpValue(value) })
                        )
                    remainder.append("\n")
                }
                if (!apValues.isEmpty()) {
                    remainder.append(activity.getString(StringResourceIds.text_ap_values)).append(
                        colon
                    )
                        .append(apValues.joinToString(separator = minor))
                    remainder.append("\n")
                }
                if (point1.sunspotNumber != null) {
                    val number = point1.sunspotNumber
                    if (number == null || number != -1) {
                        remainder.append(activity.getString(StringResourceIds.text_sunspot_number))
                            .append(colon).append(point1.sunspotNumber.toString())
                        remainder.append("\n")
                    }
                }
                appendSourceAndTime(point1, remainder)
            } else {
                // No Aurora Forecast
                val cw = start.timeInMillis.toCycleAndDay().second.toInt()
                remainder.append(activity.getString(StringResourceIds.text_day_bartels))
                    .append(colon)
                    .append(cw).append("\n")
            }
            detailsView!!.setText(remainder.toString())
        }

        // Empty details are hidden, so a mode or day without text leaves no blank box.
        detailsView!!.setVisibility(
            if (detailsView!!.text.isNotEmpty()) View.VISIBLE else View.GONE
        )
    }

    /**
     * Appends the source line and then the data-time line, with a break between them only when
     * both are written; no break follows the last line. The time is formatted from a
     * TimeUtils.now() calendar with its millis replaced, so it shows in that calendar's zone.
     */
    private fun appendSourceAndTime(point: ForecastEntry, remainder: StringBuilder) {
        var extraBreak = false
        if (point.source.isNotEmpty()) {
            extraBreak = true
            val dataSourceFormat =
                activity.getString(StringResourceIds.message_data_source)
            remainder.append(StringFormatter.format(dataSourceFormat, point.source))
        }
        if (point.timeMillis != null) {
            val dataTimeFormat =
                activity.getString(StringResourceIds.message_data_time)
            val dataTime: String = StringFormatter.format(dataTimeFormat,
                DateFormatter.formatDateTimeLong(
                    activity,
                    TimeUtils.now().also { calendar ->
                        calendar.timeInMillis = point.timeMillis!!
                    }
                ))
            if (extraBreak) remainder.append("\n")
            remainder.append(dataTime)
        }
    }

    /**
     * Writes start, range, end and the duration in brackets, from the first two entries. The
     * duration counts only when the array holds exactly two entries and it is positive; otherwise
     * nothing is written and the details stay empty. A time that falls outside the selected day
     * gets DayMarker's next-day or previous-day mark. Example: for 10 June, a period from 22:40 to
     * 03:10 marks only the end as next day, and the duration passed on is 16,200,000 ms.
     */
    private fun setRangeText(day: Calendar, range: String, dates: Array<EventBase>) {
        val start = dates[0].timeMillis
        val end = dates[1].timeMillis
        if (start != null && end != null) {
            val duration = (if (dates.size == 2) (end - start) else 0L)
            if (duration > 0L) {
                val startText: CharSequence = DateFormatter.formatTimeOrPlaceholder(
                    PlanItApp.appContext,
                    start, TimeUtils.timeZone)
                val cu = CalendarUtil.instance
                val startLabel = if (cu.isNextDay(
                        DateTimeHelper.toCalendar(start, TimeUtils.timeZoneID), day)
                )
                    DayMarker.markNextDay(startText)
                else if (cu.isPreviousDay(
                        DateTimeHelper.toCalendar(start, TimeUtils.timeZoneID), day)
                )
                    DayMarker.markPreviousDay(startText)
                else
                    startText
                val endText: CharSequence = DateFormatter.formatTimeOrPlaceholder(
                    PlanItApp.appContext,
                    end, TimeUtils.timeZone)
                val endLabel = if (cu.isNextDay(
                        DateTimeHelper.toCalendar(end, TimeUtils.timeZoneID), day)
                )
                    DayMarker.markNextDay(endText)
                else if (cu.isPreviousDay(
                        DateTimeHelper.toCalendar(end, TimeUtils.timeZoneID), day)
                )
                    DayMarker.markPreviousDay(endText)
                else
                    endText
                val difference = StringUtils.formatDurationValue((end - start).toDouble())
                detailsView!!.text = TextUtils.concat(
                    startLabel, range, endLabel, " (", difference, ")")
            }
        }
    }

    /**
     * Modes 0 and 1 pass no entries, which hides the legend row; dark sky and Milky Way have four
     * entries and aurora has six. Texts are set before icons, and setLegendTexts hides the rows
     * beyond the count.
     */
    private fun updateLegends(mode: Int) {
        when (mode) {
            0, 1 -> {
                setLegendTexts(legendsView)
                setLegendIcons(legendsView)
            }
            2 -> {
                setLegendTexts(legendsView,
                    StringResourceIds.text_rating_moonless_night_0,
                    StringResourceIds.text_rating_moonless_night_1,
                    StringResourceIds.text_rating_moonless_night_2,
                    StringResourceIds.text_rating_moonless_night_3)
                setLegendIcons(legendsView,
                    DrawableRes.legend_blank,
                    DrawableRes.legend_star_1,
                    DrawableRes.legend_star_2,
                    DrawableRes.legend_star_3)
            }
            3 -> {
                setLegendTexts(legendsView,
                    StringResourceIds.text_rating_milky_way_0,
                    StringResourceIds.text_rating_milky_way_1,
                    StringResourceIds.text_rating_milky_way_2,
                    StringResourceIds.text_rating_milky_way_3)
                setLegendIcons(legendsView,
                    DrawableRes.legend_blank,
                    DrawableRes.legend_milky_way_1,
                    DrawableRes.legend_milky_way_2,
                    DrawableRes.legend_milky_way_3)
            }
            4 -> {
                setLegendTexts(legendsView,
                    StringResourceIds.text_aurora_quiet,
                    StringResourceIds.text_aurora_minor_storm,
                    StringResourceIds.text_aurora_moderate_storm,
                    StringResourceIds.text_aurora_strong_storm,
                    StringResourceIds.text_aurora_severe_storm,
                    StringResourceIds.text_aurora_extreme_storm)
                setLegendIcons(legendsView,
                    DrawableRes.legend_kp_4,
                    DrawableRes.legend_kp_5,
                    DrawableRes.legend_kp_6,
                    DrawableRes.legend_kp_7,
                    DrawableRes.legend_kp_8,
                    DrawableRes.legend_kp_9)
            }
        }
    }

    /**
     * Each lambda fills a span with one day's drawables and returns whether the span should be
     * added. An unknown mode gives null, which leaves only the today decorator.
     */
    private fun createDecoratorForMode(mode: Int): ((CalendarDay, BottomDrawablesSpan) -> Boolean)? {
        when (mode) {
            0 -> return createEventDecorator()
            1 -> return createMoonDecorator()
            2 -> return createDarkSkyDecorator()
            3 -> return createMilkyWayDecorator()
            4 -> return createAuroraDecorator()
            else -> return null
        }
    }

    /**
     * Draws the day's cached sky-event icons in cache order. At a negative latitude, where the lit
     * side of the moon appears mirrored, the first-quarter and last-quarter icons are swapped;
     * other icons are used as they are.
     */
    private fun createEventDecorator(): (CalendarDay, BottomDrawablesSpan) -> Boolean {
        return { day, facade ->
            loadYearEvents(day.year)

            val icons = iconsByDay[day]
            if (icons != null) {
                for (icon in icons) {
                    val latLng = if (activity.isRunning)
                        activity.clickedLatLng
                    else
                        OverlayState.displayPosition
                    if (latLng != null && latLng.latitude < 0) {
                        if (icon == DrawableRes.label_first_quarter) {
                            facade.addBottomDrawable(
                                ResourcesCompat.getDrawable(
                                    activity.resources,
                                    DrawableRes.label_last_quarter,
                                    activity.theme
                                )!!
                            )
                        } else if (icon == DrawableRes.label_last_quarter) {
                            facade.addBottomDrawable(
                                ResourcesCompat.getDrawable(
                                    activity.resources,
                                    DrawableRes.label_first_quarter,
                                    activity.theme
                                )!!
                            )
                        } else {
                            facade.addBottomDrawable(
                                ResourcesCompat.getDrawable(
                                    activity.resources,
                                    icon,
                                    activity.theme
                                )!!
                            )
                        }
                    } else {
                        facade.addBottomDrawable(
                            ResourcesCompat.getDrawable(
                                activity.resources,
                                icon,
                                activity.theme
                            )!!
                        )
                    }
                }
            }
            // Entries of the plan cache are not handled here
            val plans = planByDay[day]
            plans?.forEach { _ ->
                val latLng = if (activity.isRunning)
                    activity.clickedLatLng
                else
                    OverlayState.displayPosition
                if (latLng != null && latLng.latitude < 0) {
                    activity.resources
                    throw NullPointerException()
                }
            }

            // The span is added only when at least one drawable was put into it.
            facade.getBottomDrawables() != null && !facade.getBottomDrawables().isEmpty()
        }
    }

    /**
     * Every day gets a moon bitmap chosen from getMoonAltitude at the day's time. Days with a
     * phase event use getMoonBitmapAt with true and other days use getMoonPhaseBitmap, and the
     * lambda always returns true.
     */
    private fun createMoonDecorator(): (CalendarDay, BottomDrawablesSpan) -> Boolean {
        return { day, facade ->
            val latLng = if (activity.isRunning)
                activity.clickedLatLng
            else
                OverlayState.displayPosition
            if (hasMoonEvent(day)) {
                val maxAltitude = SkyEventCalculator.getMoonAltitude(latLng, toCalendar(day).timeInMillis)
                val d = SkyBitmaps.getMoonBitmapAt(maxAltitude, true)
                facade.addBottomDrawable(BitmapDrawable(activity.resources, d))
            } else {
                val maxAltitude = SkyEventCalculator.getMoonAltitude(latLng, toCalendar(day).timeInMillis)
                facade.addBottomDrawable(
                    BitmapDrawable(activity.resources, SkyBitmaps.getMoonPhaseBitmap(maxAltitude))
                )
            }
            true
        }
    }

    /**
     * Rates the night at the day's time and draws the matching legend drawable on every day; this
     * mode needs a known location.
     */
    private fun createDarkSkyDecorator(): (CalendarDay, BottomDrawablesSpan) -> Boolean {
        return { day, facade ->
            val latLng = if (activity.isRunning)
                activity.clickedLatLng
            else
                OverlayState.displayPosition
            val rating = SkyEventCalculator.getNightRating(latLng!!, toCalendar(day).timeInMillis)
            facade.addBottomDrawable(
                ResourcesCompat.getDrawable(activity.resources, SkyBitmaps.getLegendResource(rating), activity.theme)!!
            )
            true
        }
    }

    /**
     * Works like the dark-sky decorator, using the Milky Way visibility level and its legend
     * drawables.
     */
    private fun createMilkyWayDecorator(): (CalendarDay, BottomDrawablesSpan) -> Boolean {
        return { day, facade ->
            val latLng = if (activity.isRunning)
                activity.clickedLatLng
            else
                OverlayState.displayPosition
            val rating = SkyEventFormatter.getVisibilityLevel(latLng!!, toCalendar(day))
            facade.addBottomDrawable(
                ResourcesCompat.getDrawable(activity.resources, SkyBitmaps.getMilkyWayLegendResource(rating), activity.theme)!!
            )
            true
        }
    }

    /**
     * Renders an aurora bitmap from the day's start; a day that gets no bitmap gets no span.
     */
    private fun createAuroraDecorator(): (CalendarDay, BottomDrawablesSpan) -> Boolean {
        return { day, facade ->
            val drawable = AuroraPanel.renderDayBitmap(PlanItApp.appContext,
                DateFormatter.startOfDay(toCalendar(day)),
                64, 6)
            if (drawable != null) {
                facade.addBottomDrawable(BitmapDrawable(activity.resources, drawable))
                true
            } else {
                false
            }
        }
    }

    /**
     * Synchronized on the panel, and rebuilt only when the year differs from loadedYear. A null
     * result leaves both the cache and loadedYear unchanged, so the next call tries again. Days
     * are keyed by the event time in TimeUtils.timeZoneID. Only one year is held, so decorating
     * days of two years, as the three months around a new year do, rebuilds the cache each time
     * the year switches.
     */
    private fun loadYearEvents(year: Int) {
        synchronized(this) {
            if (loadedYear != year) {
                val latLng = if (activity.isRunning)
                    activity.clickedLatLng
                else
                    OverlayState.displayPosition
                val events = SkyEventCalculator.getYearlyEvents(latLng, year)
                if (events != null) {
                    iconsByDay.clear()
                    for (event in events) {
                        val curDate = CalendarDay.from(
                            DateTimeHelper.toCalendar(event.timeMillis, TimeUtils.timeZoneID))
                        when (event.eventType) {
                            // A meteor shower gets an icon chosen by its zhr value; the code of
                            // every other event type is used directly as its drawable id.
                            EventType.MeteorShower -> {
                                val shower = event.astroData
                                val magnitude = (shower as MeteorShower).zhr
                                addIcon(curDate, SkyBitmaps.getMeteorLabelResource(magnitude))
                            }
                            else -> addIcon(curDate, event.eventType.code)
                        }
                    }
                    loadedYear = year
                }
            }
        }
    }

    /**
     * Icons keep the order they were added in, and duplicates are kept.
     */
    private fun addIcon(day: CalendarDay, iconId: Int) {
        var list = iconsByDay[day]
        if (list == null) {
            list = ArrayList()
            iconsByDay[day] = list
        }
        list.add(iconId)
    }

    /**
     * Empties only the plan caches; the icon cache is renewed through loadedYear instead.
     */
    private fun clearCaches() {
        pendingDays.clear()
        planByDay.clear()
    }

    /**
     * Keeps now's time of day and zone and replaces only the date. Example: at 14:05, a day of 3
     * March gives 3 March 14:05, which is why details and exports sample at the current time of
     * day.
     */
    private fun toCalendar(day: CalendarDay): Calendar {
        val calendar = TimeUtils.now()
        calendar.set(day.year, day.month, day.day)
        return calendar
    }

    /**
     * Shows or hides the whole legend row; later mode changes keep to the flag through
     * setLegendTexts.
     */
    private fun toggleLegends() {
        legendsVisible = !legendsVisible
        legendsView!!.visibility = if (legendsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Every child of the legend view must be a TextView. The first rows show the given texts and
     * the remaining rows are hidden, and the whole row is hidden when there are no entries or the
     * legends were toggled off.
     */
    private fun setLegendTexts(legends: View?, vararg legendTexts: Int) {
        if (legends != null) {
            val parent = legends as ViewGroup
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i) as TextView
                if (i < legendTexts.size) {
                    child.text = activity.getString(legendTexts[i])
                    child.visibility = View.VISIBLE
                } else {
                    child.visibility = View.GONE
                }
            }
            if (legendTexts.isEmpty() || !legendsVisible) {
                parent.visibility = View.GONE
            } else {
                parent.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the left icon of the first rows only; later rows keep their old icons but stay hidden,
     * because updateLegends calls setLegendTexts first.
     */
    private fun setLegendIcons(legends: View?, vararg legendIcons: Int) {
        if (legends != null) {
            val parent = legends as ViewGroup
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i) as TextView
                if (i < legendIcons.size) {
                    child.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(activity.resources, legendIcons[i], activity.theme), null, null, null)
                }
            }
        }
    }

    /**
     * Writes one line per day: the short date, then, when an arc is found, its first and second
     * times separated by commas; a day without an arc gives the date alone. The whole text is
     * copied to the clipboard at the end, and a known location is required.
     */
    private fun exportMilkyWayEvents(latLng: LatLng2?, start: Calendar, end: Calendar) {
        val builder = StringBuilder()
        val day = start.clone() as Calendar
        while (day.before(end)) {
            val df = DateFormatter
            val date = df.formatDateShort(PlanItApp.appContext, day)
            builder.append(date)
            val ways = SkyEventCalculator.getMilkyWayArc(latLng!!, day.timeInMillis, 0)
            if (ways != null) {
                builder.append(",")
                builder.append(
                    df.formatDateTimeShort(activity,
                        ways[0].timeMillis, TimeUtils.timeZone))
                builder.append(",")
                builder.append(
                    df.formatDateTimeShort(activity,
                        ways[1].timeMillis, TimeUtils.timeZone))
            }
            builder.append("\n")
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        ClipboardHelper.copy(activity, builder.toString())
    }

    /**
     * Each line starts with the short date and a comma. When a phase resolves, the line adds the
     * illumination, a comma, then the phase name and the size text with no separator between them.
     */
    private fun exportMoonEvents(latLng: LatLng2?, start: Calendar, end: Calendar) {
        val builder = StringBuilder()
        val day = start.clone() as Calendar
        val phases = activity.resources.getStringArray(ArrayRes.moon_phases)
        while (day.before(end)) {
            val df = DateFormatter
            val date = df.formatDateShort(PlanItApp.appContext, day)
            builder.append(date)
            builder.append(",")
            val position = AstroProvider.getEphemeris().getMoonInfo(latLng!!.latitude, latLng.longitude,
                day.timeInMillis, MoonInfo.FLAG_ILLUMINATION or MoonInfo.FLAG_DISTANCE)

            val end1 = day.clone() as Calendar
            end1.add(Calendar.HOUR, 1)
            val direction =
                MoonPhase.fromIllumination(-1.0, position.illumination)

            if (direction != null) {
                val offset = AstroCalculator.getAngleOffset(position.distance)
                val sign =
                    PlanItApp.appContext.getString(if (offset > 0) StringResourceIds.text_size_larger else StringResourceIds.text_size_smaller)
                val extid = StringFormatter.format(
                    sign,
                    StringUtils.formatPercentValue(abs(offset), true)
                )
                builder.append(StringUtils.formatIllumination(position.illumination))
                builder.append(",")
                builder.append(if (phases.size > direction.ordinal) phases[direction.ordinal] else "")
                builder.append(extid)
            }
            builder.append("\n")
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        ClipboardHelper.copy(activity, builder.toString())
    }

    /**
     * Uses the same line layout as the Milky Way export, with the dark period's two times.
     */
    private fun exportDarkSkyEvents(latLng: LatLng2?, start: Calendar, end: Calendar) {
        val builder = StringBuilder()
        val day = start.clone() as Calendar
        while (day.before(end)) {
            val df = DateFormatter
            val date = df.formatDateShort(PlanItApp.appContext, day)
            builder.append(date)
            val darks = SkyEventCalculator.getDarkPeriods(latLng!!, day.timeInMillis, 0)
            if (darks != null) {
                builder.append(",")
                builder.append(
                    df.formatDateTimeShort(activity,
                        darks[0].timeMillis, TimeUtils.timeZone))
                builder.append(",")
                builder.append(
                    df.formatDateTimeShort(activity,
                        darks[1].timeMillis, TimeUtils.timeZone))
            }
            builder.append("\n")
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        ClipboardHelper.copy(activity, builder.toString())
    }

    /**
     * Events are fetched once for start's year, which covers the whole month. Each day lists its
     * events after a comma, separated by "|", with time ranges for Moon and Sun events only.
     */
    private fun exportCalendarEvents(latLng: LatLng2?, start: Calendar, end: Calendar) {
        val builder = StringBuilder()
        val day = start.clone() as Calendar
        val events = SkyEventCalculator.getYearlyEvents(latLng, day.get(Calendar.YEAR))
        while (day.before(end)) {
            val date = DateFormatter.formatDateShort(PlanItApp.appContext, day)
            builder.append(date)
            val dayEvents = ArrayList<EventBase>()
            if (events != null) {
                for (event in events) {
                    if (CalendarUtil.instance.isSameDay(
                            DateTimeHelper.toCalendar(event.timeMillis, TimeUtils.timeZoneID), day)) {
                        dayEvents.add(event)
                    }
                }
            }
            if (!dayEvents.isEmpty()) {
                var index = 0
                builder.append(",")
                for (event in dayEvents) {
                    if (index > 0) {
                        builder.append("|")
                    }
                    builder.append(SkyEventFormatter.getEventLabel(activity, event))
                    if (event.eventType.body == EventType.CelestialBody.Moon || event.eventType.body == EventType.CelestialBody.Sun) {
                        builder.append(" ")
                        builder.append(SkyEventFormatter.formatEventTimeRange(activity, event))
                    }
                    ++index
                }
            }
            builder.append("\n")
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        ClipboardHelper.copy(activity, builder.toString())
    }

    /**
     * One day's decorator for a mode's icons: the served calendar calls decorate once for all the
     * days a decorator matches, and the icons differ from day to day.
     */
    private class DayIconsDecorator(
        private val day: CalendarDay,
        private val icons: (CalendarDay, BottomDrawablesSpan) -> Boolean
    ) : DayViewDecorator {
        override fun shouldDecorate(date: CalendarDay): Boolean = date == day

        /**
         * A new span is made for each decorate call and added only when the mode lambda returns
         * true.
         */
        override fun decorate(facade: DayViewFacade) {
            val span = BottomDrawablesSpan()
            if (icons(day, span)) {
                facade.addSpan(span)
            }
        }
    }

    /**
     * The icons under a day's number, in a row, each half as high as the number's line. The served
     * calendar takes spans only, so the mode decorators add the day's drawables here.
     */
    private class BottomDrawablesSpan : LineBackgroundSpan {
        private val drawables = ArrayList<Drawable>()

        fun addBottomDrawable(drawable: Drawable) {
            drawables.add(drawable)
        }

        fun getBottomDrawables(): List<Drawable> = drawables

        override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int,
                                    bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int) {
            // The icons are square, half the line height, centred as a row and drawn just below
            // the line's bottom. Example: top 0, bottom 40, left 0, right 100 and three icons give
            // a size of 20 and a first x of 20, so the icons sit at 20–40, 40–60 and 60–80, each
            // spanning 40 to 60 vertically.
            val size = (bottom - top) / 2
            var x = (left + right - size * drawables.size) / 2
            for (drawable in drawables) {
                drawable.setBounds(x, bottom, x + size, bottom + size)
                drawable.draw(canvas)
                x += size
            }
        }
    }

    companion object {
        /**
         * A value above 10 has 10 taken off before formatting, so 12.3 is shown as 2.3.
         */
        private fun formatKpValue(value: Double?): CharSequence {
            return StringUtils.formatAdaptive(
                if (value != null && value > 10) value - 10 else value!!)
        }

        private fun formatKpValueAlt(value: Double?): CharSequence {
            return StringUtils.formatAdaptive(
                if (value != null && value > 10) value - 10 else value!!)
        }

        /**
         * An unknown mode gives -1, which applyMode treats as having no title.
         */
        private fun getModeTitleRes(mode: Int): Int {
            when (mode) {
                0 -> return StringResourceIds.text_calendar_monthly
                1 -> return StringResourceIds.text_calendar_moon_phase
                2 -> return StringResourceIds.text_calendar_moonless_night
                3 -> return StringResourceIds.text_calendar_milky_way
                4 -> return StringResourceIds.text_calendar_aurora
                else -> return -1
            }
        }
    }
}
