/*
 * Drives the date and time strip of the main activity. It looks up the field, label and button
 * views once, wires taps, long presses and swipes to stepping, zooming, slider and picker actions,
 * and renders the selected time from TimeUtils into text, hints, spans and colours. User actions
 * go through MainActivity.activity.runEphemerisCommand into TimeUtils setters. TimeUtils listeners
 * call back into updateDisplay and updateSelectedState, and the latter starts or stops a
 * one-second scheduled ticker. init must run before anything else, since most members dereference
 * the stored views with !!, and release removes the three listeners and shuts the scheduler down.
 */
package privaro

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import calendar.CalendarUtil
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.ToastHelper
import app.ephemeris2.EphemerisType
import app.ephemeris2.EventBase
import app.ephemeris2.MapController
import app.ephemeris2.SkySettings
import app.quarano.AuroraRepository
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers as ClickThrottle
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapModeManager
import com.dorvodor.photographertools.common.SkyEventFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.TimePickers as TimePickerHelper
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import com.dorvodor.photographertools.common.slider.DefaultCalendarSlider
import com.dorvodor.photographertools.common.slider.SliderMode
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import timezone.SkyConfig
import timezone.TimeZoneResolver

class PrivaRoPanel {
    /**
     * Root view with id date_time_container; if that lookup fails, initViews leaves it and every
     * other reference null, and members such as isContainerVisible, hide and show then throw on
     * !!.
     */
    var container: View? = null
        private set
    private var currentTimeButton: ImageButton? = null
    private var nextButton: View? = null
    private var previousButton: View? = null
    private var zoomInButton: View? = null
    private var zoomOutButton: View? = null
    private var upButton: View? = null
    private var weekView: TextView? = null
    private var dateTimeView: View? = null
    private var yearView: TextView? = null
    private var monthView: TextView? = null
    private var dayView: TextView? = null
    private var hourView: TextView? = null
    private var minuteView: TextView? = null
    private var secondView: TextView? = null
    private var ampmView: TextView? = null
    private var timezoneView: TextView? = null
    private var eventsView: TextView? = null
    private var solarLonView: TextView? = null
    /**
     * Created lazily by startTicker and kept after stopTicker so that later ticks reuse the same
     * single thread.
     */
    private var scheduler: ScheduledExecutorService? = null
    /**
     * The running repeating tick; startTicker checks it to avoid scheduling a second task, and
     * stopTicker cancels it.
     */
    private var tickTask: Future<*>? = null
    private var slider: DefaultCalendarSlider? = null
    private var sliderContainer: View? = null
    private var eventsButton: View? = null
    /**
     * The three listener references are kept so that release can pass the exact instances it
     * registered back to the matching remove calls.
     */
    private var timeListener: TrackSliderListener? = null
    private var zoneListener: SkyConfig? = null
    private var auroraListener: (() -> Unit)? = null

    companion object {
        /**
         * Picks a colour resource by comparing cal with TimeUtils.now(). Within one day (per
         * CalendarUtil) gives active_value; otherwise, earlier than now gives the warning
         * background, and later gives editable_value. For example, a cal three days in the past
         * fails the first test and passes before(), so it is shown in the warning colour. A null
         * cal reaches the !! only if isWithinOneDay rejects it, and it then throws.
         */
        fun colorForDate(cal: Calendar?): Int {
            val now = TimeUtils.now()
            when {
                CalendarUtil.instance.isWithinOneDay(cal, now) -> {
                    return ColorRes.active_value
                }

                cal!!.before(now) -> {
                    return ColorRes.alert_color_warning_background
                }

                else -> {
                    return ColorRes.editable_value
                }
            }
        }
    }

    /**
     * Public entry point; must precede show, hide, refreshAll and the other members, which read
     * the views it caches.
     */
    fun init() {
        initViews()
    }

    /**
     * 查找并缓存子 View 引用,并绑定固定的点击事件(不依赖日期)
     */
    private fun initViews() {
        val activity = MainActivity.activity
        // Field and label views are searched under container, while the slider, current-time,
        // next, previous and up buttons are searched in the whole activity; the zoom buttons need
        // sliderContainer to exist.
        container = activity.findViewById(ViewIds.date_time_container)
        if (container != null) {
            // Date/time fields
            yearView = container!!.findViewById(ViewIds.year)
            monthView = container!!.findViewById(ViewIds.month)
            dayView = container!!.findViewById(ViewIds.day)
            hourView = container!!.findViewById(ViewIds.hour)
            minuteView = container!!.findViewById(ViewIds.minute)
            secondView = container!!.findViewById(ViewIds.second)
            ampmView = container!!.findViewById(ViewIds.ampm_after)

            // Info labels
            weekView = container!!.findViewById(ViewIds.week)
            timezoneView = container!!.findViewById(ViewIds.timezone)
            eventsView = container!!.findViewById(ViewIds.events)
            solarLonView = container!!.findViewById(ViewIds.solarlon)

            // Slider related views
            slider = activity.findViewById(ViewIds.date_time_slider)
            sliderContainer = activity.findViewById(ViewIds.slider_container)
            currentTimeButton = activity.findViewById(ViewIds.current_time)
            nextButton = activity.findViewById(ViewIds.next)
            previousButton = activity.findViewById(ViewIds.previous)
            zoomInButton = sliderContainer!!.findViewById(ViewIds.time_zoom_in)
            zoomOutButton = sliderContainer!!.findViewById(ViewIds.time_zoom_out)
            upButton = activity.findViewById(ViewIds.button_up)
            dateTimeView = container!!.findViewById(ViewIds.datetime)

            // 为多个字段设置相同点击事件(不依赖 dateTime)
            listOf(yearView, monthView, dayView).forEach { field ->
                bindDateField(field)
            }
            // Each time field is paired with a fixed SliderMode, which onModeFieldTap applies to
            // the slider when a different field is tapped.
            listOf(
                Pair(hourView, SliderMode.Hour),
                Pair(minuteView, SliderMode.Minute),
                Pair(secondView, SliderMode.Second)
            ).forEach { (field, mode) ->
                bindTimeField(field, mode)
            }

            // A tap on the time zone or solar longitude label only explains it in a toast; swipes
            // on these labels still step the time or show and hide the slider.
            bindSwipeGestures(timezoneView!!, {
                ToastHelper.showToast(
                    MainActivity.activity,
                    it,
                    MainActivity.activity.getString(StringResourceIds.toast_timezone),
                    true,
                    false
                )
            })
            bindSwipeGestures(solarLonView!!, {
                ToastHelper.showToast(
                    MainActivity.activity,
                    it,
                    MainActivity.activity.getString(StringResourceIds.toast_solar_lon),
                    true,
                    false
                )
            })
            // A tap on the events label repeats its text in a toast; see showEventsToast for the
            // prefix it strips.
            bindSwipeGestures(eventsView!!, { showEventsToast(it) })
            // dateTimeView only gets the swipe gestures, no click handlers
            bindSwipeGestures(dateTimeView!!)

            // In the argument order used by bindSwipeGestures, the up button gets a tap and the
            // show-slider gesture that both open the slider, a hide gesture that closes it, and no
            // long press or stepping gestures.
            ClearButtonBinder.bindGesture(
                upButton!!,
                { view -> onUpClick(this@PrivaRoPanel, view) },
                null,
                null,
                null,
                { view -> onUpLongClick(this@PrivaRoPanel, view) },
                { view -> onHideSliderUp(this@PrivaRoPanel, view) }
            )
            eventsButton = activity.findViewById(ViewIds.button_events)
            // A tap on the events button opens the events view; a long press opens the calendar
            // instead.
            eventsButton!!.setOnClickListener(
                ClickThrottle.createClickListener { view -> onEventsClick(view) }
            )
            eventsButton!!.setOnLongClickListener(
                ClickThrottle.createLongClickListener { view -> onEventsLongClick(view) }
            )
            val datetimeToggleListener = View.OnClickListener { onCurrentTimeClick(it) }
            // These buttons are looked up on the whole activity and may be absent, hence the null
            // checks. A tap resets to the current time with undo, and a long press toggles the
            // clock lock.
            if (currentTimeButton != null) {
                currentTimeButton!!.setOnClickListener(datetimeToggleListener)
                currentTimeButton!!.setOnLongClickListener(
                    ClickThrottle.createLongClickListener { onCurrentTimeLongClick(it) }
                )
            }
            // A long press runs the same single step as a tap, because rewindTimeLong and
            // forwardTimeLong delegate to the short variants. TouchEffectListener adds the pressed
            // feedback.
            if (previousButton != null) {
                previousButton!!.setOnClickListener { onPreviousClick(it) }
                previousButton!!.setOnLongClickListener { onPreviousLongClick(it) }
                previousButton!!.setOnTouchListener(TouchEffectListener())
            }
            if (nextButton != null) {
                nextButton!!.setOnClickListener { onNextClick(it) }
                nextButton!!.setOnLongClickListener { onNextLongClick(it) }
                nextButton!!.setOnTouchListener(TouchEffectListener())
            }
            // Zoom taps change the slider's unit by one step in either direction, going through
            // the same lock check as the stepping buttons.
            zoomInButton!!.setOnClickListener { onZoomInClick(this@PrivaRoPanel, it) }
            zoomInButton!!.setOnTouchListener(TouchEffectListener())
            zoomOutButton!!.setOnClickListener { onZoomOutClick(this@PrivaRoPanel, it) }
            zoomOutButton!!.setOnTouchListener(TouchEffectListener())

            // Time changes redraw the fields whatever the synced flag says. Pause and resume
            // changes only update the selected state, which also starts or stops the ticker.
            timeListener = object : TrackSliderListener {
                override fun timeUpdated(synced: Boolean) {
                    updateDisplay()
                }

                override fun stateChanged(paused: Boolean) {
                    updateSelectedState()
                }
            }
            TimeUtils.addListener(timeListener!!)
            // A zone configuration change needs the full refresh because offsets, names and
            // colours all depend on it.
            zoneListener = object : SkyConfig {
                override fun changed() {
                    refreshAll()
                }
            }
            TimeUtils.addRefreshListener(zoneListener!!)
            // Aurora data only affects what the slider draws, so the slider is just invalidated.
            auroraListener = { onAuroraChanged(this@PrivaRoPanel) }
            AuroraRepository.getInstance().addListener(auroraListener!!)
            // View.findViewById also matches the view itself, so this resolves to container. After
            // every layout pass, updateSliderScale refits the date and time row between the
            // previous and next buttons.
            container!!.findViewById<View>(ViewIds.date_time_container).viewTreeObserver
                .addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener { updateSliderScale() })
            // Renders the first state immediately instead of waiting for a listener callback.
            refreshAll()
        }
    }

    /**
     * After shutdown the scheduler field stays non-null. A later startTicker call gets a
     * RejectedExecutionException from scheduleAtFixedRate, which its catch swallows, so no tick
     * runs.
     */
    fun release() {
        shutdownScheduler()
        timeListener?.let { TimeUtils.removeListener(it) }
        zoneListener?.let { TimeUtils.removeRefreshListener(it) }
        auroraListener?.let { AuroraRepository.getInstance().removeListener(it) }
    }

    /**
     * Restarts the ticker only while the clock is ticking.
     */
    fun resume() {
        // The ticker restarts only while the clock follows the current time.
        if (TimeUtils.isTicking) {
            startTicker()
        }
    }

    /**
     * Stops the ticker unconditionally; the scheduler thread is kept for resume.
     */
    fun pause() {
        stopTicker()
    }

    /**
     * Throws if init found no container.
     */
    fun isContainerVisible(): Boolean = container!!.visibility == View.VISIBLE


    /* ────────────────── Event handlers ────────────────── */

    private fun onCurrentTimeClick(view: View) {
        // Every time-changing handler first calls showClockLockedToast; when it returns true the
        // action is dropped, otherwise the change runs inside runEphemerisCommand.
        if (MainActivity.activity.showClockLockedToast()) return
        MainActivity.activity.runEphemerisCommand { resetTimeWithUndo() }
    }

    private fun onCurrentTimeLongClick(view: View): Boolean {
        // Returning true consumes the long press, so no click is delivered after the lock toggles.
        MainActivity.activity.toggleClockLock()
        return true
    }

    private fun onPreviousClick(view: View) {
        if (MainActivity.activity.showClockLockedToast()) return
        MainActivity.activity.runEphemerisCommand { rewindTime() }
    }

    private fun onPreviousLongClick(view: View): Boolean {
        // When the clock is locked this returns false and leaves the long press unconsumed;
        // otherwise it runs a step back and consumes it.
        if (MainActivity.activity.showClockLockedToast()) return false
        MainActivity.activity.runEphemerisCommand { rewindTimeLong() }
        return true
    }

    private fun onNextClick(view: View) {
        if (MainActivity.activity.showClockLockedToast()) return
        MainActivity.activity.runEphemerisCommand { forwardTime() }
    }

    private fun onNextLongClick(view: View): Boolean {
        if (MainActivity.activity.showClockLockedToast()) return false
        MainActivity.activity.runEphemerisCommand { forwardTimeLong() }
        return true
    }

    private fun onZoomInClick(panel: PrivaRoPanel, view: View) {
        if (MainActivity.activity.showClockLockedToast()) return
        MainActivity.activity.runEphemerisCommand { zoomIn(panel) }
    }

    private fun onZoomOutClick(panel: PrivaRoPanel, view: View) {
        if (MainActivity.activity.showClockLockedToast()) return
        MainActivity.activity.runEphemerisCommand { zoomOut(panel) }
    }

    /**
     * The up button handlers only change the slider's visibility when that changes something, so
     * repeated gestures cause no extra refresh or layout work.
     */
    private fun onUpClick(panel: PrivaRoPanel, view: View) {
        if (!panel.isSliderVisible()) panel.showSlider()
    }

    private fun onUpLongClick(panel: PrivaRoPanel, view: View) {
        if (!panel.isSliderVisible()) panel.showSlider()
    }

    private fun onHideSliderUp(panel: PrivaRoPanel, view: View) {
        if (panel.isSliderVisible()) panel.hideSlider()
    }

    private fun onEventsClick(view: View): Boolean {
        MainActivity.activity.showEvents()
        return true
    }

    private fun onEventsLongClick(view: View): Boolean {
        MainActivity.activity.showCalendar()
        return true
    }

    /**
     * Redraws the slider if init found one; a null slider is skipped by the safe call.
     */
    private fun onAuroraChanged(panel: PrivaRoPanel) {
        panel.getSlider()?.invalidate()
    }

    /**
     * Repeats the events label in a toast without its first three characters, the " | " prefix
     * that bindDateTimeTexts prepends. For example, " | Full moon" becomes "Full moon", which
     * MessageFormat inserts into the toast_events pattern. The label is visible only when there
     * are events, so its text is at least three characters long.
     */
    private fun showEventsToast(card: View) {
        val dateTimeView = card as TextView
        val miguSys = dateTimeView.text.subSequence(3, dateTimeView.text.length).toString()
        ToastHelper.showToast(
            MainActivity.activity,
            card,
            MessageFormat.format(
                MainActivity.activity.getString(StringResourceIds.toast_events),
                miguSys
            ),
            true,
            false
        )
    }

    /**
     * Binds the tap / long-press handlers of a field together with the shared swipe gestures:
     * swiping steps to the next or previous time, shows or hides the slider.
     */
    private fun bindSwipeGestures(
        view: View,
        onClick: ((View) -> Unit)? = null,
        onLongClick: ((View) -> Unit)? = null
    ) {
        ClearButtonBinder.bindGesture(
            view,
            onClick,
            onLongClick,
            { clickNext(this@PrivaRoPanel, it) },
            { clickPrevious(this@PrivaRoPanel, it) },
            { showSliderIfHidden(this@PrivaRoPanel, it) },
            { onSliderHide(this@PrivaRoPanel, it) },
            dateTimeView
        )
    }

    /**
     * Null views are skipped, so a layout without one of the date fields binds only the rest.
     */
    private fun bindDateField(view: View?) {
        if (view != null) {
            bindSwipeGestures(
                view,
                { onFieldTap(view, this@PrivaRoPanel, it) },
                { onFieldLongPress(view, this@PrivaRoPanel, it) }
            )
        }
    }

    private fun bindTimeField(view: View?, mode: SliderMode) {
        if (view != null) {
            bindSwipeGestures(
                view,
                { onModeFieldTap(view, this@PrivaRoPanel, mode, it) },
                { onModeFieldLongPress(view, this@PrivaRoPanel, it) }
            )
        }
    }

    /**
     * Tapping the field that the slider currently edits opens the date picker, unless the clock is
     * locked. Tapping another date field switches the slider mode to the SliderMode whose ordinal
     * equals the view's tag, which is the format index set in bindDateTimeTexts. For example, if
     * dayView carries tag 2 and the mode is Hour, a tap sets mode to SliderMode.entries[2].
     */
    private fun onFieldTap(view: View, panel: PrivaRoPanel, it: View) {
        if (view == panel.getFieldForMode(panel.slider!!.mode)) {
            if (!MainActivity.activity.showClockLockedToast()) {
                panel.showDatePicker()
            }
        } else if (view.tag != null && view.tag in 0 until EphemerisType.entries.size) {
            panel.slider!!.mode = SliderMode.entries[view.tag as Int]
        }
    }

    /**
     * A long press on any date field vibrates and opens the date picker, whatever the slider mode
     * is.
     */
    private fun onFieldLongPress(view: View, panel: PrivaRoPanel, it: View) {
        if (!MainActivity.activity.showClockLockedToast()) {
            val context: Context = view.context
            DeviceHelper.vibrate(context)
            panel.showDatePicker()
        }
    }

    /**
     * Tapping the active time field opens the time picker. Tapping another time field switches the
     * slider to that field's mode and refreshes, so the underline moves to the new field.
     */
    private fun onModeFieldTap(view: View, panel: PrivaRoPanel, mode: SliderMode, it: View) {
        if (view == panel.getFieldForMode(panel.slider!!.mode)) {
            if (!MainActivity.activity.showClockLockedToast()) {
                panel.showTimePicker()
            }
        } else {
            panel.slider!!.mode = mode
            panel.refreshAll()
        }
    }

    private fun onModeFieldLongPress(view: View, panel: PrivaRoPanel, it: View) {
        if (!MainActivity.activity.showClockLockedToast()) {
            val context: Context = view.context
            DeviceHelper.vibrate(context)
            panel.showTimePicker()
        }
    }

    /**
     * Shows the slider and refreshes so the slider and underline match the current mode. While the
     * coach hint key is not yet marked as shown, waitTimeout is posted one second later. The FAB
     * layout is only updated once MainActivity reports its content ready.
     */
    fun showSlider() {
        sliderContainer!!.visibility = View.VISIBLE
        refreshAll()
        if (!ToastHelper.isHintShown(MainActivity.activity, "coach_date_time_slider")) {
            sliderContainer!!.postDelayed({ waitTimeout() }, 1000L)
        }
        if (MainActivity.contentReady) {
            MainActivity.activity.updateFabLayout()
        }
    }

    fun hideSlider() {
        sliderContainer!!.visibility = View.GONE
        MainActivity.activity.updateFabLayout()
    }

    /**
     * Hiding the panel also hides the up button and the slider and stops the ticker. show does not
     * reopen the slider.
     */
    fun hide() {
        container!!.visibility = View.GONE
        upButton!!.visibility = View.GONE
        hideSlider()
        stopTicker()
    }

    fun show() {
        container!!.visibility = View.VISIBLE
        upButton!!.visibility = View.VISIBLE
        if (TimeUtils.isTicking) {
            startTicker()
        }
    }

    private fun waitTimeout() {
    }

    /**
     * Opens a date picker seeded with the selected date and limited to the TimeUtils minimum and
     * maximum. The dialog gets a null listener; the OK and change-time buttons instead read the
     * picker and call the local listener. selectionCount is used as the first day of the week only
     * when it is 1 to 7, the range of Calendar.SUNDAY to Calendar.SATURDAY; any other value keeps
     * the locale default.
     */
    fun showDatePicker() {
        val portal_target = TimeUtils.selectedTime()
        val day_radar_map = DatePickerDialog.OnDateSetListener { calendarView: DatePicker?, year: Int, month: Int, day_of_month: Int ->
            onDatePicked(calendarView, year, month, day_of_month)
        }
        val quantum_notifier = DatePickerDialog(
            MainActivity.activity, null, portal_target[Calendar.YEAR],
            portal_target[Calendar.MONTH], portal_target[Calendar.DAY_OF_MONTH]
        )
        quantum_notifier.setButton(
            DialogInterface.BUTTON_POSITIVE,
            MainActivity.activity.getString(StringResourceIds.button_ok)
        ) { dialog: DialogInterface?, which: Int -> onDatePickerConfirm(day_radar_map, dialog, which) }
        quantum_notifier.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            MainActivity.activity.getString(StringResourceIds.button_change_time)
        ) { dialog: DialogInterface?, which: Int -> onDatePickerChangeTime(day_radar_map, this, dialog, which) }
        quantum_notifier.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            MainActivity.activity.getString(StringResourceIds.action_cancel)
        ) { dialog: DialogInterface?, which: Int -> ignoreDialogCancel(dialog, which) }
        quantum_notifier.datePicker.minDate = TimeUtils.minTime().timeInMillis
        quantum_notifier.datePicker.maxDate = TimeUtils.maxTime().timeInMillis

        if (MainActivity.selectionCount in 1..7) {
            quantum_notifier.datePicker.firstDayOfWeek = MainActivity.selectionCount
        }
        quantum_notifier.show()
    }

    /**
     * Applies the date shown in the picker through the same listener as OK, then opens the time
     * picker on top of it.
     */
    private fun onDatePickerChangeTime(
            day_radar_map: DatePickerDialog.OnDateSetListener,
            panel: PrivaRoPanel,
            quantum_notifier: DialogInterface?,
            i: Int
    ) {
        val portal_target = (quantum_notifier as DatePickerDialog).datePicker
        day_radar_map.onDateSet(
                portal_target,
                portal_target.year,
                portal_target.month,
                portal_target.dayOfMonth
        )
        panel.showTimePicker()
    }

    private fun onDatePickerConfirm(
            day_radar_map: DatePickerDialog.OnDateSetListener,
            quantum_notifier: DialogInterface?,
            i: Int
    ) {
        val portal_target = (quantum_notifier as DatePickerDialog).datePicker
        day_radar_map.onDateSet(
            portal_target,
            portal_target.year, portal_target.month, portal_target.dayOfMonth
        )
    }

    /**
     * Cancel needs no work here because dialog buttons dismiss the dialog after their callback.
     */
    private fun ignoreDialogCancel(quantum_notifier: DialogInterface?, which: Int) {
        // nothing
    }

    /**
     * Seeds the time picker with the hour, minute and second of the selected time. Its extra
     * button reopens the date picker, so users can switch between the two dialogs repeatedly.
     */
    private fun showTimePicker() {
        val portal_target = TimeUtils.selectedTime()
        TimePickerHelper.showTimePicker(
            MainActivity.activity, null, portal_target[Calendar.HOUR_OF_DAY],
            portal_target[Calendar.MINUTE],
            portal_target[Calendar.SECOND],
            { time: Array<Int> -> onTimePicked(time) },
            MainActivity.activity.getString(StringResourceIds.button_change_date),
            {
            showDatePickerAgain(this)
        })
    }

    private fun isSecondsVisible(): Boolean = true

    private fun showDatePickerAgain(panel: PrivaRoPanel) {
        panel.showDatePicker()
    }

    /**
     * Returns the first of the three views whose tag equals tag, and falls back to the third when
     * none matches. For example, with tags 1, 0 and 2 on the three views and tag 0, the second
     * view is returned.
     */
    private fun pickByTag(tag: Int, assignment: TextView, three_bodies: TextView, seven_bodies: TextView): TextView {
        return when {
            assignment.tag == tag -> assignment
            three_bodies.tag == tag -> three_bodies
            else -> seven_bodies
        }
    }

    private fun onDatePicked(calendarView: DatePicker?, year: Int, month: Int, day_of_month: Int) {
        MainActivity.activity.runEphemerisCommand {
            setDate(year, month, day_of_month)
        }
    }

    /**
     * month is zero-based, as DatePicker and Calendar report it.
     */
    private fun setDate(year: Int, month: Int, day: Int) {
        val self = TimeUtils
        self.setDate(year, month, day)
    }

    private fun rewindTime() {
        TimeUtils.stepBack()
    }

    private fun rewindTimeLong() = rewindTime()

    private fun forwardTime() {
        TimeUtils.stepForward()
    }

    private fun forwardTimeLong() = forwardTime()

    /**
     * resetTime(true) returns a flag, and the undo toast is only offered when that flag is true;
     * its action calls TimeUtils.undo.
     */
    private fun resetTimeWithUndo() {
        val is_paused = TimeUtils.resetTime(true)
        if (is_paused) {
            val activity = MainActivity.activity
            val msg_resources = activity.getString(StringResourceIds.text_reset_time)
            val tips_resources = activity.getString(StringResourceIds.text_undo)
            val noBtnMsg = activity.getString(StringResourceIds.toast_undone)
            ToastHelper.showUndoToast(activity, msg_resources, tips_resources, noBtnMsg) { undoTimeChange(it) }
        }
    }

    private fun undoTimeChange(cray: View?) = undo()

    private fun undo() { TimeUtils.undo() }

    private fun onTimePicked(time: Array<Int>) {
        MainActivity.activity.runEphemerisCommand {
            setTime(time) }
    }

    /**
     * Accepts two or three values. A missing second defaults to 0, so [14, 30] sets 14:30:00; an
     * array shorter than two throws.
     */
    private fun setTime(time: Array<Int>) {
        TimeUtils.setTime(
            time[0],
            time[1],
            if (time.size == 3) {
                time[2]
            } else {
                0
            }
        )
    }

    private fun showsMilliseconds(): Boolean = slider!!.isShowMilliseconds

    /**
     * Zooming moves the slider's unit by one step, +1 for zoom in and -1 for zoom out, through
     * adjustByUnit.
     */
    private fun zoomIn(panel: PrivaRoPanel) {
        panel.slider!!.adjustByUnit(1)
    }

    private fun zoomOut(panel: PrivaRoPanel) {
        panel.slider!!.adjustByUnit(-1)
    }

    /* ────────────────── Updates ────────────────── */

    fun refreshAll() {
        updateDisplay()
        updateSelectedState()
    }

    /**
     * Redraws all texts, then sets button visibility. Next and previous show only when no update
     * is running and a sync is pending. Zoom buttons show only while the grid is shown. The up
     * button is hidden while the slider is open, when S6 is disabled, or with offline grids. The
     * current-time icon switches to the locked drawable during updates. The slider is only
     * invalidated while its container is visible.
     */
    private fun updateDisplay() {
        val current = TimeUtils.selectedTime()
        val agent_bob = TimeUtils.events()
        val separator = MainActivity.activity.getString(StringResourceIds.separator_minor)
        val formattedTime = formatDateSpan(
            DateFormatter.formatZoneOffset(TimeUtils.selectedTime()),
            DateFormatter.formatZoneName(TimeUtils.selectedTime())
        )
        bindDateTimeTexts(current, agent_bob, formattedTime, separator)
        val isRangePreviewVisible = sliderContainer!!.visibility == View.VISIBLE
        eventsButton!!.isSelected = false
        nextButton!!.visibility = if (!MainActivity.isUpdating && MainActivity.isSyncPending) View.VISIBLE else View.GONE
        previousButton!!.visibility = if (!MainActivity.isUpdating && MainActivity.isSyncPending) View.VISIBLE else View.GONE
        zoomInButton!!.visibility = if (MainActivity.isShowingGrid) View.VISIBLE else View.GONE
        zoomOutButton!!.visibility = if (MainActivity.isShowingGrid) View.VISIBLE else View.GONE
        upButton!!.visibility = if (isSliderVisible() || !MainActivity.isS6Enabled() || MapModeManager.isOfflineGrids()) View.GONE else View.VISIBLE
        currentTimeButton?.setImageDrawable(
            ContextCompat.getDrawable(
                MainActivity.activity,
                if (MainActivity.isUpdating) DrawableRes.button_now_locked else DrawableRes.button_clock
            )
        )
        if (isRangePreviewVisible) slider!!.invalidate()
    }

    /**
     * getDateFieldFormats gives an order string and an array of formats. Each digit of the string
     * picks the text format for the year, month and day views; index plus 3 is the hint format,
     * and the digit is stored as the view's tag. For example, with the order "201", yearView takes
     * formats[2] for text, formats[5] for hint and tag 2, and dayView parses the rest of the
     * string as 1. Each shared formatter gets the calendar's zone before use.
     */
    private fun bindDateTimeTexts(opprec: Calendar, capCapita: List<EventBase>, offsetStr: CharSequence, separator: String) {
        val time_info_panel = getFieldForMode(slider!!.mode)
        val castle_pos = DateFormatter.getDateFieldFormats(DateFormatter.datePattern(yearView!!.context))
        val eagle_pos_reachable = castle_pos.first as String
        val reveal_parent_hierarchy = castle_pos.second as Array<SimpleDateFormat>
        var field_idx = eagle_pos_reachable.substring(0, 1).toInt()
        var formatter = reveal_parent_hierarchy[field_idx]
        formatter.timeZone = opprec.getTimeZone()
        yearView!!.text = formatter.format(opprec.getTime())
        formatter = reveal_parent_hierarchy[field_idx + 3]
        formatter.timeZone = opprec.getTimeZone()
        yearView!!.hint = formatter.format(opprec.getTime())
        yearView!!.tag = field_idx
        field_idx = eagle_pos_reachable.substring(1, 2).toInt()
        formatter = reveal_parent_hierarchy[field_idx]
        formatter.timeZone = opprec.getTimeZone()
        monthView!!.text = formatter.format(opprec.getTime())
        formatter = reveal_parent_hierarchy[field_idx + 3]
        formatter.timeZone = opprec.getTimeZone()
        monthView!!.hint = formatter.format(opprec.getTime())
        monthView!!.tag = field_idx
        field_idx = eagle_pos_reachable.substring(2).toInt()
        formatter = reveal_parent_hierarchy[field_idx]
        formatter.timeZone = opprec.getTimeZone()
        dayView!!.text = formatter.format(opprec.getTime())
        formatter = reveal_parent_hierarchy[field_idx + 3]
        formatter.timeZone = opprec.getTimeZone()
        dayView!!.hint = formatter.format(opprec.getTime())
        dayView!!.tag = field_idx
        // Time formats are read by fixed index: 1 and 6 for minute text and hint, 2 and 7 for
        // seconds (4 and 9 with milliseconds), 3 for the suffix, and 5 for the hour hint. The hour
        // text comes from 0, or from 10 for layout "01".
        val time_pos = DateFormatter.getTimeFieldFormats(DateFormatter.timePattern(yearView!!.context))
        val time_info = time_pos.first as String
        val time_formats_out = time_pos.second as Array<SimpleDateFormat>
        var time_formatter = time_formats_out[1]
        time_formatter.timeZone = opprec.getTimeZone()
        minuteView!!.text = time_formatter.format(opprec.getTime())
        time_formatter = time_formats_out[6]
        time_formatter.timeZone = opprec.getTimeZone()
        minuteView!!.hint = time_formatter.format(opprec.getTime())
        if (!isSecondsVisible() && !showsMilliseconds()) {
            secondView!!.visibility = View.GONE
        } else {
            time_formatter = if (showsMilliseconds()) time_formats_out[4] else time_formats_out[2]
            time_formatter.timeZone = opprec.getTimeZone()
            secondView!!.text = time_formatter.format(opprec.getTime())
            time_formatter = if (showsMilliseconds()) time_formats_out[9] else time_formats_out[7]
            time_formatter.timeZone = opprec.getTimeZone()
            secondView!!.hint = time_formatter.format(opprec.getTime())
            secondView!!.visibility = View.VISIBLE
        }
        time_formatter = time_formats_out[3]
        time_formatter.timeZone = opprec.getTimeZone()
        val suffixAfter = time_formatter.format(opprec.getTime())
        // Layout "01" hides the AM/PM view and styles the end of the hour text through
        // styleTrailingDigits, passing the suffix length negated. Layout "10" shows the styled
        // suffix in ampmView. Layout "1" shows the plain hour only. Any other code leaves hour and
        // AM/PM untouched.
        when (time_info) {
            "01" -> {
                ampmView!!.visibility = View.GONE
                time_formatter = time_formats_out[10]
                time_formatter.timeZone = opprec.getTimeZone()
                val hour24 = time_formatter.format(opprec.getTime())
                hourView!!.text = DateFormatter.styleTrailingDigits(
                    hour24,
                    -suffixAfter.length,
                    true
                )
                time_formatter = time_formats_out[5]
                time_formatter.timeZone = opprec.getTimeZone()
                hourView!!.hint = time_formatter.format(opprec.getTime())
            }

            "10" -> {
                ampmView!!.visibility = View.VISIBLE
                ampmView!!.text = DateFormatter.styleSuffix(
                    suffixAfter,
                    false
                )
                time_formatter = time_formats_out[0]
                time_formatter.timeZone = opprec.getTimeZone()
                hourView!!.text = time_formatter.format(opprec.getTime())
                time_formatter = time_formats_out[5]
                time_formatter.timeZone = opprec.getTimeZone()
                hourView!!.hint = time_formatter.format(opprec.getTime())
            }

            "1" -> {
                ampmView!!.visibility = View.GONE
                time_formatter = time_formats_out[0]
                time_formatter.timeZone = opprec.getTimeZone()
                hourView!!.text = time_formatter.format(opprec.getTime())
                time_formatter = time_formats_out[5]
                time_formatter.timeZone = opprec.getTimeZone()
                hourView!!.hint = time_formatter.format(opprec.getTime())
            }
        }
        // Underlines the part of the active field's text that equals its hint. For example, text
        // "ab07" with hint "07" underlines indices 2 to 4. If the hint does not occur in the text,
        // the text is left as it is.
        val day_info = SpannableString(time_info_panel.text)
        val day = time_info_panel.text.toString().indexOf(time_info_panel
                .hint.toString())
        if (day != -1) {
            day_info.setSpan(
                UnderlineSpan(),
                day,
                day + time_info_panel.hint.length,
                0
            )
            time_info_panel.text = day_info
        }
        // All six fields share one colour, so the whole time reads as locked, current, past or
        // future at once.
        val valueColor =
            ColorResolver.resolveColor(MainActivity.activity, colorForValue())
        yearView!!.setTextColor(valueColor)
        monthView!!.setTextColor(valueColor)
        dayView!!.setTextColor(valueColor)
        hourView!!.setTextColor(valueColor)
        minuteView!!.setTextColor(valueColor)
        secondView!!.setTextColor(valueColor)
        // The zone offset is only shown when the system time zone differs from the one in use.
        if (TimeZoneResolver.isSystemTimeZoneMismatch) {
            timezoneView!!.text = offsetStr
            timezoneView!!.visibility = View.VISIBLE
        } else {
            timezoneView!!.visibility = View.GONE
        }
        // The " | " prefix is three characters, which appendEvents colours and showEventsToast
        // strips again.
        if (capCapita.isNotEmpty()) {
            val result_builder = SpannableStringBuilder()
            result_builder.append(" | ")
            appendEvents(result_builder, capCapita, separator)
            eventsView!!.text = result_builder
            eventsView!!.visibility = View.VISIBLE
        } else {
            eventsView!!.visibility = View.GONE
        }
        weekView!!.text = DateFormatter.formatWeekdayFullOfCalendar(opprec)
        val anchorType = MapController.viewMode
        // Solar longitude only applies to meteor showers, so it is shown only in that view mode.
        if (anchorType == EphemerisType.MeteorShower) {
            val solarLon = StringUtils.formatDegrees(SkySettings.getPositionCache().solarLongitude)
            solarLonView!!.text = " | $solarLon"
            solarLonView!!.visibility = View.VISIBLE
        } else {
            solarLonView!!.visibility = View.GONE
        }
    }

    /**
     * A zone name longer than four characters is dropped, and only the offset is kept. Otherwise
     * the result is "offset name", with the space and name shrunk to 60% and raised. For example,
     * "+01:00" and "CET" give "+01:00 CET", of length 10, with spans from 6 to 10. When TimeUtils
     * reports a zone source, the offset part from 0 to text.length is coloured by it.
     */
    private fun formatDateSpan(text: CharSequence, text2: CharSequence): CharSequence {
        val data_value: SpannableString
        if (text2.length > 4) {
            data_value = SpannableString(text)
        } else {
            data_value = SpannableString("$text $text2")
            data_value.setSpan(RelativeSizeSpan(0.6f), data_value.length - text2.length - 1, data_value.length, 0)
            data_value.setSpan(SuperscriptSpan(), data_value.length - text2.length - 1, data_value.length, 0)
        }
        val source = TimeUtils.timezoneSource()
        if (source != null) {
            data_value.setSpan(
                ForegroundColorSpan(
                    ColorResolver.resolveColor(
                        MainActivity.activity,
                        colorForSource(source)
                    )
                ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return data_value
    }
    /**
     * Expects the builder to start with the three-character prefix, which gets the normal colour,
     * as every separator does. A label gets the highlight colour when its event type equals
     * TimeUtils.currentEventType(). Spans are set after each append, measured back from the
     * builder's end.
     */
    private fun appendEvents(builder: SpannableStringBuilder, list: List<EventBase>, separator: String) {
        val activity = MainActivity.activity
        val normalColor = ColorResolver.resolveColor(activity, ColorRes.secondary_value)
        val highlightColor = ColorResolver.resolveColor(activity, ColorRes.value)
        builder.setSpan(ForegroundColorSpan(normalColor), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        for (i in list.indices) {
            val event = list[i]
            val label = SkyEventFormatter.getEventLabel(activity, event)
            if (i != 0) {
                builder.append(separator)
                builder.setSpan(
                    ForegroundColorSpan(normalColor),
                    builder.length - separator.length,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.append(label)
            val colorRes = if (event.eventType == TimeUtils.currentEventType()) highlightColor else normalColor
            builder.setSpan(
                ForegroundColorSpan(colorRes),
                builder.length - label.length,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * While an update is running, the plain value colour replaces the past, current or future
     * colouring.
     */
    private fun colorForValue(): Int {
        if (MainActivity.isUpdating) {
            return ColorRes.value
        }
        return colorForDate(TimeUtils.selectedTime())
    }

    /**
     * User-set, region and service-confirmed zones use the read-only colour; TimezoneMapper uses
     * the hint colour; longitude-derived and null sources use the error colour. formatDateSpan
     * only calls this with a non-null source.
     */
    private fun colorForSource(source: TimeZoneResolver.TimezoneSource?): Int {
        return when (source) {
            null -> ColorRes.error_value
            TimeZoneResolver.TimezoneSource.User,
            TimeZoneResolver.TimezoneSource.Region,
            TimeZoneResolver.TimezoneSource.GoogleTimezone,
            TimeZoneResolver.TimezoneSource.BingTimezone,
            TimeZoneResolver.TimezoneSource.TimezoneDB,
            TimeZoneResolver.TimezoneSource.TimezoneMapperConfirmed -> ColorRes.readonly_value
            TimeZoneResolver.TimezoneSource.TimezoneMapper -> ColorRes.hint
            TimeZoneResolver.TimezoneSource.Longitude -> ColorRes.error_value
        }
    }

    /**
     * Hour, minute and second map directly to their views. Year, month and day are matched through
     * their tags, because bindDateTimeTexts orders those views by the locale pattern. A null mode
     * falls back to the hour view.
     */
    private fun getFieldForMode(mode: SliderMode?): TextView {
        return when (mode) {
            SliderMode.Hour -> hourView!!
            SliderMode.Minute -> minuteView!!
            SliderMode.Second -> secondView!!
            SliderMode.Year, SliderMode.Month, SliderMode.Day ->
                pickByTag(mode.ordinal, yearView!!, monthView!!, dayView!!)
            null -> hourView!!
        }
    }

    /**
     * Ticking drives both the button's selected look and whether the one-second ticker runs.
     */
    private fun updateSelectedState() {
        currentTimeButton!!.setSelected(TimeUtils.isTicking)
        if (TimeUtils.isTicking) startTicker() else stopTicker()
    }

    /**
     * Runs on each layout pass once dateTimeView has a width. The usable space lies between the
     * previous button's right edge plus 6 px and the next button's left edge minus 6 px, in screen
     * coordinates. For example, next at x=900 and previous at x=40 with width 60 give 894 - 106 =
     * 788 px, so a row 985 px wide gets scaleX 0.8. A hint toast appears once, and the
     * hintsAdjustFont preference then stays false. scaleX does not change width, so the comparison
     * always uses the unscaled row.
     */
    private fun updateSliderScale() {
        val activity = MainActivity.activity
        if (nextButton != null && previousButton != null && secondView != null) {
            if (dateTimeView!!.width != 0) {
                val coords = IntArray(2)
                nextButton!!.getLocationOnScreen(coords)
                val spaceRight = coords[0] - 6
                previousButton!!.getLocationOnScreen(coords)
                val spaceLeft = coords[0] + previousButton!!.width + 6
                if (dateTimeView!!.width > spaceRight - spaceLeft) {
                    dateTimeView!!.scaleX = (spaceRight - spaceLeft).toFloat() / dateTimeView!!
                        .width.toFloat()
                    if (activity.preferences.getBoolean("hintsAdjustFont", true)) {
                        ToastHelper.showToast(
                            activity,
                            dateTimeView!!,
                            activity.getString(StringResourceIds.message_adjust_font),
                            true
                        )
                        val settings_editor = activity.preferences.edit()
                        settings_editor.putBoolean("hintsAdjustFont", false)
                        settings_editor.apply()
                    }
                } else {
                    dateTimeView!!.scaleX = 1.0f
                }
            }
        }
    }

    /* ────────────────── Scheduler / ticker ────────────────── */

    private fun startTicker() {
        if (scheduler == null) scheduler = Executors.newSingleThreadScheduledExecutor()
        if (tickTask == null || tickTask!!.isCancelled) {
            try {
                tickTask = scheduler!!.scheduleAtFixedRate({ tick() }, 0, 1, TimeUnit.SECONDS)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * cancel(true) also interrupts a tick that is running; the scheduler itself stays for the next
     * start.
     */
    private fun stopTicker() {
        if (scheduler != null) tickTask?.cancel(true)
    }

    /**
     * Runs on the scheduler thread, so the refresh is posted to the UI thread.
     */
    private fun tick() {
        MainActivity.activity.runOnUiThread { refreshClock() }
    }

    private fun refreshClock() {
        TimeUtils.setAutoUpdate(false)
    }

    fun getSlider(): DefaultCalendarSlider? = slider
    /**
     * measure(0, 0) passes UNSPECIFIED specs for both dimensions, so this gives the natural height
     * even while the container is hidden.
     */
    fun measureHeight(): Int {
        container!!.measure(0, 0)
        return container!!.measuredHeight
    }

    private fun showSliderIfHidden(panel: PrivaRoPanel, view: View) {
        if (!panel.isSliderVisible()) panel.showSlider()
    }

    private fun onSliderHide(panel: PrivaRoPanel, view: View) {
        if (panel.isSliderVisible()) panel.hideSlider()
    }

    /**
     * Swipes reuse the buttons' click listeners, so they go through the same lock check and
     * command path as taps. performClick calls the listener even when updateDisplay has hidden the
     * button.
     */
    private fun clickNext(panel: PrivaRoPanel, view: View) {
        panel.nextButton!!.performClick()
    }

    private fun clickPrevious(panel: PrivaRoPanel, view: View) {
        panel.previousButton!!.performClick()
    }

    fun isSliderVisible(): Boolean = sliderContainer!!.visibility == View.VISIBLE

    /**
     * With the executor's default policy, shutdown drops the periodic tick but lets a tick that is
     * already running finish.
     */
    private fun shutdownScheduler() {
        scheduler?.shutdown()
    }
}
