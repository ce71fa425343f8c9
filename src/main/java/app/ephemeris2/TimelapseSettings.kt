/*
 * Builds and drives the time-lapse settings panel: it inflates a layout, wires tap and long-press
 * handlers onto the duration, interval, clip length, frame rate, shot count and start/end time
 * fields, and redraws them from values held in TrackCursor. Each of the four numeric values
 * carries a sign: a positive value is shown as fixed, while zero or a negative value is shown with
 * the auto label, and setValue turns the chosen one negative while making the other three
 * positive. Edits run inside activity.withTransaction and are followed by
 * sceneFragment.refreshViews or refreshDisplay. attachView must run before any handler or
 * refreshDisplay, because findViewById and the handlers dereference rootView and activity with !!.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SimpleAdapter
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.TimeUtils as DateTimeUtils
import app.overlay.CaptureMode
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.TimePickers
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import java.text.MessageFormat
import java.util.Arrays
import numbers.NumberUtils
import app.ephemeris2.TrackCursor

/**
 * Holds the owning activity and the inflated panel. Both start null, and refreshDisplay returns
 * early while rootView is null.
 */
class TimelapseSettings {
    private var activity: MainActivity? = null
    private var rootView: View? = null

    /**
     * Returns null until attachView has inflated the panel.
     */
    fun getRootView(): View? {
        return rootView
    }

    /**
     * Stores the activity and inflates the panel with a null parent, so the view is not added to
     * any container here; the caller places getRootView() somewhere. A null activity throws at the
     * !! before anything is stored in rootView.
     */
    fun attachView(settingsActivity: MainActivity?) {
        this.activity = settingsActivity
        rootView = settingsActivity!!.layoutInflater.inflate(LayoutIds.ephemeris_timelapse, null)
        if (rootView != null) {
            // A tap on each numeric field opens its picker dialog, and a long press on the same
            // field (wired further down) switches that value to automatic through setValue.
            this.findViewById(ViewIds.timelapse_duration).setOnClickListener { view1 -> onDurationClick(view1) }
            this.findViewById(ViewIds.timelapse_interval).setOnClickListener { view ->
                onIntervalClick(view)
            }

            this.findViewById(ViewIds.timelapse_clip).setOnClickListener{ view -> onClipClick(view) }

            this.findViewById(ViewIds.timelapse_frame_rate).setOnClickListener{ view -> onFrameRateClick(view)}

            // The shot-count handler keeps references to the text views of its details dialog, so
            // refreshDetails, onIncrease and onDecrease can update an open dialog. These fields
            // stay null until onClick inflates the dialog and overwrites them on every open;
            // refreshDetails must not run before that, because it dereferences each field with !!.
            this.findViewById(ViewIds.timelapse_shots).setOnClickListener(object: View.OnClickListener {
                private var sizeView: TextView? = null
                private var messageView: TextView? = null
                private var startTimeView: TextView? = null
                private var endTimeView: TextView? = null
                private var startAzimuthView: TextView? = null
                private var endAzimuthView: TextView? = null
                private var startElevationView: TextView? = null
                private var endElevationView: TextView? = null
                private var startFocalView: TextView? = null
                private var endFocalView: TextView? = null

                // Raises the per-photo size by 1.0 and redraws the dialog, which recomputes the
                // storage total from the new size.
                private fun onIncrease(view: View) {
                    val a0 = TrackCursor
                    a0.setSizePerPhoto(a0.sizePerPhoto() + 1.0)
                    this.refreshDetails()
                }

                // Lowers the per-photo size by 1.0 and clamps the result at zero. For example, 0.5
                // becomes -0.5 and is then reset to 0.0, so the storage total never turns
                // negative.
                private fun onDecrease(view: View) {
                    val a0 = TrackCursor
                    a0.setSizePerPhoto(a0.sizePerPhoto() + -1.0)
                    if (a0.sizePerPhoto() <= 0.0) {
                        a0.setSizePerPhoto(0.0)
                    }
                    this.refreshDetails()
                }

                // Recomputes storage as sizePerPhoto times the absolute shot count before any text
                // is drawn, so the storage figure in the message matches the current size. For
                // example, 2.5 per photo with shots stored as -300 gives 750.
                fun refreshDetails() {
                    val a1 = TrackCursor
                    a1.setStorageSize(a1.sizePerPhoto() * Math.abs(a1.shots()))

                    // The value is wrapped in an opening font and underline tag inside the format
                    // argument, and the matching closing tags are appended after the whole
                    // formatted string before Html.fromHtml parses it.
                    sizeView!!.text = Html.fromHtml("${StringFormatter.format(activity!!.getString(StringResourceIds.text_size_per_photo),
                            "<font color=#CCFFFF><u>" + StringUtils.formatNumber(a1.sizePerPhoto())
                    )}</u></font>")
                    // The shot count is truncated to a whole number for MapController.formatShots;
                    // the sign is dropped first, so a stored -120.0 shows as 120.
                    val shotCount = Math.abs(a1.shots()).toInt()
                    // The message template receives six highlighted arguments in this order: clip
                    // length, frame rate, shots, interval, duration and storage. Clip, interval
                    // and duration are kept in seconds and multiplied by 1000 for formatDuration,
                    // so a 30-second clip is passed as 30000.0. Every value is taken as an
                    // absolute value, so automatic (negative) entries display as their magnitude.
                    messageView!!.text = Html.fromHtml(StringFormatter.format(activity!!.getString(StringResourceIds.message_time_lapse),
                            "<font color=#CCFFFF><u>" + StringUtils.formatDuration(Math.abs(a1.clipLength() * 1000.0)) + "</u></font>",  //clip
                            "<font color=#CCFFFF><u>" + StringUtils.formatDecimal(Math.abs(a1.frameRate())) + "</u></font>",  // frame rate
                            "<font color=#CCFFFF><u>" + MapController.formatShots(activity!!, shotCount) + "</u></font>",  // shots
                            "<font color=#CCFFFF><u>" + StringUtils.formatDuration(Math.abs(a1.interval() * 1000.0)) + "</u></font>",  // interval
                            "<font color=#CCFFFF><u>" + StringUtils.formatDuration(Math.abs(a1.duration() * 1000.0)) + "</u></font>",  // duration
                            "<font color=#CCFFFF><u>" + StringUtils.formatNumber(Math.abs(a1.storageSize())) + "</u></font>" // storage
                    ))
                    // Start and end times are formatted against the current time from
                    // TimeUtils.currentTime().
                    startTimeView!!.setText(ControlBinder.formatTime(TimeUtils.currentTime(), a1.startTime()))
                    endTimeView!!.setText(ControlBinder.formatTime(TimeUtils.currentTime(), a1.endTime()))
                    startAzimuthView!!.setText(StringUtils.formatAzimuth(a1.startAzimuth()))
                    endAzimuthView!!.setText(StringUtils.formatAzimuth(a1.endAzimuth()))
                    startElevationView!!.setText(StringUtils.formatElevation(a1.startElevation()))
                    endElevationView!!.setText(StringUtils.formatElevation(a1.endElevation()))
                    startFocalView!!.setText(StringUtils.formatMillimeters(a1.startFocalLength()))
                    endFocalView!!.setText(StringUtils.formatMillimeters(a1.endFocalLength()))
                }

                // Does nothing when the shot count is exactly 0.0. refreshDisplay sets shots to
                // 0.0 whenever the settings fail validation, so the details dialog only opens for
                // a valid combination.
                override fun onClick(v: View) {
                    val a = TrackCursor
                    if (a.shots() == 0.0) {
                        return
                    }
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(StringResourceIds.title_time_lapse_details)
                    // A new dialog view is inflated on each tap, and the fields below are
                    // repointed at it. Older dialogs are then no longer updated by refreshDetails.
                    val view = View.inflate(activity, LayoutIds.storage, null)
                    sizeView = view.findViewById<TextView>(ViewIds.size)
                    messageView = view.findViewById<TextView>(ViewIds.message)
                    startTimeView = view.findViewById<TextView>(ViewIds.starting_time)
                    endTimeView = view.findViewById<TextView>(ViewIds.ending_time)
                    startAzimuthView = view.findViewById<TextView>(ViewIds.starting_azimuth)
                    endAzimuthView = view.findViewById<TextView>(ViewIds.ending_azimuth)
                    startElevationView = view.findViewById<TextView>(ViewIds.starting_elevation)
                    endElevationView = view.findViewById<TextView>(ViewIds.ending_elevation)
                    startFocalView = view.findViewById<TextView>(ViewIds.starting_focal_length)
                    endFocalView = view.findViewById<TextView>(ViewIds.ending_focal_length)
                    // The increase and decrease buttons change TrackCursor directly and at once;
                    // they do not wait for the dialog to close.
                    val increaseView = view.findViewById<View>(ViewIds.increase)
                    increaseView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onIncrease(v)
                        }
                    })
                    val decreaseView = view.findViewById<View>(ViewIds.decrease)
                    decreaseView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onDecrease(v)
                        }
                    })
                    // Fills in every view before the dialog is shown, so it opens with the current
                    // numbers rather than the layout defaults.
                    refreshDetails()
                    builder.setView(view)
                    // The close button has an empty listener and only dismisses the dialog. Any
                    // size changes were already written to TrackCursor by the increase and
                    // decrease handlers.
                    builder.setPositiveButton(StringResourceIds.action_close) { _, _ -> }
                    val alertDialog = builder.create()
                    alertDialog.show()
                }

            })

            // Long presses go through ClickWrappers.wrapLongClick; each target calls setValue with
            // its own index (0 duration, 1 interval, 2 clip, 3 frame rate).
            this.findViewById(ViewIds.timelapse_duration).setOnLongClickListener(
                    ClickWrappers.wrapLongClick { view -> onDurationLongClick(view) })
            this.findViewById(ViewIds.timelapse_interval).setOnLongClickListener(
                    ClickWrappers.wrapLongClick { view -> onIntervalLongClick(view) })
            this.findViewById(ViewIds.timelapse_clip).setOnLongClickListener(
                    ClickWrappers.wrapLongClick { view -> onClipLongClick(view) })
            this.findViewById(ViewIds.timelapse_frame_rate).setOnLongClickListener(
                    ClickWrappers.wrapLongClick { view -> onFrameRateLongClick(view) })

            // On the start time label, a tap opens the time picker and a long press moves the app
            // clock to the stored start time.
            val startTimeView = rootView!!.findViewById<TextView>(ViewIds.text_start_time)
            startTimeView.setOnLongClickListener(ClickWrappers.wrapLongClick { view -> onStartTimeLongClick(view) })
            startTimeView.setOnClickListener(ClickWrappers.wrapClick { view -> onStartTimeClick(view) })
            // One callback that sets the start time to now is shared by two paths: the long press
            // on the choices button, which runs it at once, and list items 0 and 1 in
            // onStartChoiceSelected.
            val startChoicesCallback: (View) -> Boolean = { s -> setStartTimeNow(s) }
            val startChoicesView = findViewById(ViewIds.start_time_choices)
            startChoicesView.setOnLongClickListener { v ->
                onStartChoicesLongClick(startChoicesCallback, v)
            }
            // A tap on the choices button opens the list of start-time actions rather than acting
            // at once.
            startChoicesView.setOnClickListener { view ->
                onStartChoicesClick(
                        startChoicesCallback,
                        view
                )
            }
            // The end time label and its choices button are wired the same way as the start ones,
            // using the end-time handlers and setEndTimeNow.
            findViewById(ViewIds.text_end_time).setOnLongClickListener(
                    ClickWrappers.wrapLongClick { view -> onEndTimeLongClick(view) })
            findViewById(ViewIds.text_end_time).setOnClickListener(
                    ClickWrappers.wrapClick { view -> onEndTimeClick(view) })
            val endChoicesCallback: (View) -> Boolean = { s ->
                setEndTimeNow(s)
            }
            findViewById(ViewIds.end_time_choices).setOnLongClickListener { v ->
                onEndChoicesLongClick(endChoicesCallback, v)
            }
            findViewById(ViewIds.end_time_choices).setOnClickListener {
                    v -> onEndChoicesClick(endChoicesCallback, v)
            }

        }
    }

    /**
     * Stamps the current time as the start, shows a toast naming the start time, then calls
     * TrackCursor.recalculate(1), the same argument applyStartTimePicked uses after a picker edit.
     * It returns whatever refreshViews returns, which lets it serve as the Boolean callback.
     */
    private fun setStartTimeNow(view: View?): Boolean {
        TrackCursor.setStartTime(TimeUtils.currentTime())
        ToastHelper.show(
                activity!!, view!!, MessageFormat.format(
                activity!!.getString(StringResourceIds.toast_as_current_time),
                activity!!.getString(StringResourceIds.text_time_lapse_start_time)
        )
        )
        TrackCursor.recalculate(1)
        return MainActivity.activity.sceneFragment.refreshViews()
    }

    /**
     * Mirror of setEndTimeNow for the end time. It uses recalculate(2), matching
     * applyEndTimePicked.
     */
    private fun setEndTimeNow(view: View?): Boolean {
        TrackCursor.setEndTime(TimeUtils.currentTime())
        ToastHelper.show(
                activity!!, view!!, MessageFormat.format(
                activity!!.getString(StringResourceIds.toast_as_current_time),
                activity!!.getString(StringResourceIds.text_time_lapse_end_time)
        )
        )
        TrackCursor.recalculate(2)
        return MainActivity.activity.sceneFragment.refreshViews()
    }

    // the root view must be attached
    private fun findViewById(id: Int) = rootView!!.findViewById<View>(id)

    /**
     * A tap on the frame rate field only opens the dialog; the value changes in onFrameRateChoice.
     */
    private fun onFrameRateClick(view: View) {
        showFrameRateDialog()
    }

    /**
     * A tap on the clip length field only opens the dialog; the value changes in onClipChoice.
     */
    private fun onClipClick(view: View) {
        showClipDialog()
    }

    /**
     * Each long-press handler returns true so the press counts as consumed, and runs setValue
     * inside a transaction. The index passed here is 1, which selects the interval branch.
     */
    private fun onIntervalLongClick(view: View?): Boolean {
        activity!!.withTransaction { setValue(1) }
        return true
    }

    /**
     * A tap on the interval field opens the list-plus-entry dialog built in showIntervalDialog.
     */
    private fun onIntervalClick(view: View) {
        showIntervalDialog()
    }

    /**
     * The title resource is passed in, so the same dialog builder could serve other titles; here
     * it gets the time-lapse duration title.
     */
    private fun onDurationClick(view: View) {
        showDurationDialog(StringResourceIds.title_time_lapse_duration)
    }

    /**
     * Long press on the duration field; index 0 makes the duration automatic.
     */
    private fun onDurationLongClick(view: View?): Boolean {
        activity!!.withTransaction { setValue(0) }
        return true
    }

    /**
     * Long press on the frame rate field; index 3 makes the frame rate automatic.
     */
    private fun onFrameRateLongClick(view: View?): Boolean {
        activity!!.withTransaction { setValue(3) }
        return true
    }

    /**
     * Long press on the clip field; index 2 makes the clip length automatic.
     */
    private fun onClipLongClick(view: View?): Boolean {
        activity!!.withTransaction { setValue(2) }
        return true
    }

    /**
     * A long press on the start choices button skips the list and runs the set-now callback
     * directly inside a transaction.
     */
    private fun onStartChoicesLongClick(callback: (View) -> Boolean, view: View): Boolean {
        activity!!.withTransaction { callback(view) }
        return true
    }

    /**
     * Shows nothing when showClockLockedToast returns true. Otherwise it opens the start-time
     * action list, whose chosen position goes to onStartChoiceSelected.
     */
    fun onStartChoicesClick(callback: (View) -> Boolean, view: View) {
        if (activity!!.showClockLockedToast()) return
        DialogHelper.showListFromResourceAlt(
                activity!!,
                RArrayRes.time_lapse_start_time,
                StringResourceIds.title_choose_one,
                { integer: Int? -> onStartChoiceSelected(view, callback, integer) },
                StringResourceIds.action_cancel
        )
    }

    /**
     * Handles the start-time action list. Position 0 only runs the callback, which sets the start
     * to now. Position 1 first copies the current overlay aim (azimuth, elevation and focal
     * length) into the start values and then also runs the callback. Position 2 clears those three
     * values to NaN without touching the time. A null id or any other position changes nothing.
     */
    fun onStartChoiceSelected(view: View, callback: (View) -> Boolean, id: Int?) {
        activity!!.withTransaction {
            if (id != null && id == 1) {
                //  apply start location
                val a0 = OverlayState
                // In panorama mode the stored azimuth is the panorama center rather than the live
                // heading, so the recorded aim points at the middle of the panorama.
                if (a0.getMode() == CaptureMode.Panorama) {
                    TrackCursor.setStartAzimuth(a0.getPanoramaCenter())
                } else {
                    TrackCursor.setStartAzimuth(a0.getHeading())
                }
                TrackCursor.setStartElevation(a0.getElevationAngle())
                TrackCursor.setStartFocalLength(a0.getFocalLength())

                ToastHelper.show(
                        activity!!, view, activity!!.getString(
                        StringResourceIds.toast_set_settings_for_start_time
                )
                )
                // The panel is redrawn before the callback runs, so the newly set aim dims the
                // start label; the callback then refreshes the scene.
                refreshDisplay()
                callback(view)
            } else if (id != null && id == 0) {
                callback(view)
            } else if (id != null && id == 2) {
                // All three start values are cleared together. A NaN start azimuth is the marker
                // that applyStartLocation and refreshDisplay test for.
                TrackCursor.setStartAzimuth(Double.NaN)
                TrackCursor.setStartElevation(Double.NaN)
                TrackCursor.setStartFocalLength(Double.NaN)
                ToastHelper.show(
                        activity!!, view, activity!!.getString(
                        StringResourceIds.toast_clear_settings_for_start_time
                )
                )
                refreshDisplay()
            }
        }
    }

    /**
     * A long press on the end choices button runs the set-end-now callback directly, without
     * opening the list.
     */
    private fun onEndChoicesLongClick(callback: (View) -> Boolean, view: View): Boolean {
        activity!!.withTransaction { callback(view) }
        return true
    }

    /**
     * Mirror of onStartChoicesClick; it is blocked by the same clock-locked check.
     */
    fun onEndChoicesClick(callback: (View) -> Boolean, view: View) {
        if (activity!!.showClockLockedToast()) return
        DialogHelper.showListFromResourceAlt(
                activity!!,
                RArrayRes.time_lapse_end_time,
                StringResourceIds.title_choose_one,
                { integer: Int? -> onEndChoiceSelected(view, callback, integer) },
                StringResourceIds.action_cancel
        )
    }

    /**
     * Mirror of onStartChoiceSelected for the end values. Position 0 sets the end to now; position
     * 1 stores the overlay aim and then sets the end to now; position 2 clears the end aim to NaN;
     * any other id does nothing.
     */
    fun onEndChoiceSelected(view: View, callback: (View) -> Boolean, id: Int?) {
        activity!!.withTransaction {
            if (id != null && id == 1) {
                //  apply end location
                val a0 = OverlayState
                if (a0.getMode() == CaptureMode.Panorama) {
                    TrackCursor.setEndAzimuth(a0.getPanoramaCenter())
                } else {
                    TrackCursor.setEndAzimuth(a0.getHeading())
                }
                TrackCursor.setEndElevation(a0.getElevationAngle())
                TrackCursor.setEndFocalLength(a0.getFocalLength())

                ToastHelper.show(
                        activity!!, view, activity!!.getString(
                        StringResourceIds.toast_set_settings_for_end_time
                )
                )
                refreshDisplay()
                callback(view)
            } else if (id != null && id == 0) {
                callback(view)
            } else if (id != null && id == 2) {
                // A NaN end azimuth makes onEndTimeLongClick skip applyEndLocation and stops the
                // end label from being dimmed.
                TrackCursor.setEndAzimuth(Double.NaN)
                TrackCursor.setEndElevation(Double.NaN)
                TrackCursor.setEndFocalLength(Double.NaN)
                ToastHelper.show(
                        activity!!, view, activity!!.getString(
                        StringResourceIds.toast_clear_settings_for_end_time
                )
                )
                refreshDisplay()
            }
        }
    }

    /**
     * Opens the end time picker inside a transaction unless the clock is locked. It returns true
     * in both cases, so the click counts as handled.
     */
    private fun onEndTimeClick(view: View?): Boolean {
        if (!activity!!.showClockLockedToast()) {
            activity!!.withTransaction { showEndTimeDialog() }
        }
        return true
    }

    /**
     * Moves the app clock to the stored end time. It stops live time updates first so the clock
     * stays on the set time, and it hands applyEndLocation to afterTimeChange only when an end
     * azimuth is stored. When no end time exists, nothing happens.
     */
    private fun onEndTimeLongClick(view: View?): Boolean {
        if (!activity!!.showClockLockedToast()) {
            val curTime = TrackCursor.endTime()
            if (curTime != null) {
                activity!!.stopTimeUpdates()
                activity!!.setCurrentTime(curTime)
                if (!TrackCursor.endAzimuth().isNaN()) {
                    activity!!.afterTimeChange { applyEndLocation() }
                }
                MainActivity.activity.sceneFragment.refreshViews()
            }
        }
        return true
    }

    /**
     * Pushes the stored end azimuth and elevation into ControlBinder and the end focal length into
     * OverlayState. It has no NaN check of its own; its only caller checks the azimuth before
     * handing it over.
     */
    private fun applyEndLocation() {
        val a0 = ControlBinder
        val a1 = TrackCursor
        a0.applyAzimuth(a1.endAzimuth())
        a0.applyElevation(a1.endElevation())
        val b0 = OverlayState
        b0.setFocalLength(a1.endFocalLength())
    }

    /**
     * Start-time counterpart of onEndTimeLongClick. It always hands applyStartLocation over,
     * because that method checks for a missing azimuth itself.
     */
    private fun onStartTimeLongClick(view: View?): Boolean {
        if (!activity!!.showClockLockedToast()) {
            val curTime = TrackCursor.startTime()
            if (curTime != null) {
                activity!!.stopTimeUpdates()
                activity!!.setCurrentTime(curTime)
                activity!!.afterTimeChange { applyStartLocation() }
                MainActivity.activity.sceneFragment.refreshViews()
            }
        }
        return true
    }

    /**
     * Opens the start time picker inside a transaction unless the clock is locked, and always
     * reports the click as handled.
     */
    private fun onStartTimeClick(view: View?): Boolean {
        if (!activity!!.showClockLockedToast()) {
            activity!!.withTransaction {
                showStartTimeDialog()
            }
        }
        return true
    }

    private fun applyStartLocation() {
        val a0 = ControlBinder
        val a1 = TrackCursor
        // Returns before touching elevation or focal length when no start azimuth is stored.
        // Choice 2 clears all three values together, so the azimuth stands for the whole set.
        if (a1.startAzimuth().isNaN()) return
        a0.applyAzimuth(a1.startAzimuth())
        a0.applyElevation(a1.startElevation())
        val b0 = OverlayState
        b0.setFocalLength(a1.startFocalLength())
    }

    /**
     * Redraws the panel from TrackCursor. Each numeric field is marked selected only when its
     * value is positive. Its text is the unknown label when the value is exactly 0, and otherwise
     * the formatted absolute value; any value at or below zero is paired with the auto suffix. For
     * example, duration -5400 shows auto next to 1:30:00-style text from formatDuration(5400000),
     * 0 shows auto next to unknown, and 600 shows plain text and is selected.
     */
    fun refreshDisplay() {
        if (rootView == null) return
        val unknownText: CharSequence = activity!!.getString(StringResourceIds.text_unknown_value)
        val autoText = activity!!.resources.getString(StringResourceIds.text_auto_suffix)
        val durationView = findViewById(ViewIds.timelapse_duration)
        if (durationView is TextView) {
            val a = TrackCursor
            durationView.isSelected = a.duration() > 0.0
            // Duration is in seconds, so it is scaled by 1000 for formatDuration. The absolute
            // value lets an automatic (negative) duration display its derived magnitude.
            val durationText: CharSequence = if (a.duration() == 0.0) unknownText else StringUtils.formatDuration(
                    Math.abs(a.duration()) * 1000.0
            )
            durationView.setText(if (a.duration() <= 0.0) SceneFragment.formatPair(autoText, durationText) else durationText)
        }
        val intervalView = findViewById(ViewIds.timelapse_interval)
        if (intervalView is TextView) {
            val a = TrackCursor
            intervalView.isSelected = a.interval() > 0.0
            // Interval, and clip length below, are formatted with formatSeconds directly in
            // seconds, without scaling.
            val intervalText: CharSequence = if (a.interval() == 0.0) unknownText else StringUtils.formatSeconds(
                    Math.abs(a.interval())
            )
            intervalView.setText(if (a.interval() <= 0.0) SceneFragment.formatPair(autoText, intervalText) else intervalText)
        }
        val clipView = findViewById(ViewIds.timelapse_clip)
        if (clipView is TextView) {
            val a = TrackCursor
            clipView.isSelected = a.clipLength() > 0.0
            val clipText: CharSequence = if (a.clipLength() == 0.0) unknownText else StringUtils.formatSeconds(
                    Math.abs(a.clipLength())
            )
            clipView.setText(if (a.clipLength() <= 0.0) SceneFragment.formatPair(autoText, clipText) else clipText)
        }
        val frameRateView = findViewById(ViewIds.timelapse_frame_rate)
        if (frameRateView is TextView) {
            val a = TrackCursor
            frameRateView.isSelected = a.frameRate() > 0.0
            // Frame rate uses formatDecimal because it is a rate rather than a time span.
            val frameRateText: CharSequence = if (a.frameRate() == 0.0) unknownText else StringUtils.formatDecimal(
                    Math.abs(a.frameRate())
            )
            frameRateView.setText(if (a.frameRate() <= 0.0) SceneFragment.formatPair(autoText, frameRateText) else frameRateText)
        }
        // Shot validation checks four conditions in a fixed order: too many values, not enough
        // values, duration shorter than clip, and duration shorter than interval. The first match
        // shows its message in the error color and forces shots to 0.0. Because of that reset, the
        // time rows below are hidden and the shot details dialog refuses to open.
        val shotsView = findViewById(ViewIds.timelapse_shots)
        if (shotsView is TextView) {
            val a = TrackCursor
            if (a.hasTooManyValues()) {
                shotsView.isSelected = true
                ClearButtonBinder.setValueText(
                        rootView!!,
                        ViewIds.timelapse_shots,
                        activity!!.getString(StringResourceIds.error_too_many_values),
                        ColorResolver.resolve(rootView!!.context, ColorRes.error_value)
                )
                // Zeroing shots here, before visibility is computed below, is what hides the start
                // and end rows while the settings are invalid.
                a.setShots(0.0)
            } else if (a.hasNotEnoughValues()) {
                shotsView.isSelected = true
                ClearButtonBinder.setValueText(
                        rootView!!, ViewIds.timelapse_shots,
                        activity!!.getString(StringResourceIds.error_not_enough_values),
                        ColorResolver.resolve(rootView!!.context, ColorRes.error_value)
                )
                a.setShots(0.0)
            } else if (a.isDurationShorterThanClip()) {
                shotsView.isSelected = true
                ClearButtonBinder.setValueText(
                        rootView!!, ViewIds.timelapse_shots,
                        activity!!.getString(StringResourceIds.error_duration_shorter_clip),
                        ColorResolver.resolve(rootView!!.context, ColorRes.error_value)
                )
                a.setShots(0.0)
            } else if (a.isDurationShorterThanInterval()) {
                shotsView.isSelected = true
                ClearButtonBinder.setValueText(
                        rootView!!, ViewIds.timelapse_shots,
                        activity!!.getString(StringResourceIds.error_duration_shorter_interval),
                        ColorResolver.resolve(rootView!!.context, ColorRes.error_value)
                )
                a.setShots(0.0)
            } else {
                // This branch is reached only for a valid combination. It shows the absolute shot
                // count in the editable color, or the unknown label when no count has been
                // computed yet (shots exactly 0.0).
                shotsView.isSelected = false
                val text: CharSequence = if (a.shots() == 0.0) unknownText else
                    MapController.formatShots(
                    activity!!, Math.abs(a.shots()).toInt()
                )
                ClearButtonBinder.setValueText(
                        rootView!!, ViewIds.timelapse_shots, text,
                        ColorResolver.resolve(rootView!!.context, ColorRes.editable_value)
                )
            }
        }
        // A single now value serves both isToday checks, so start and end are compared against the
        // same moment.
        val nowMillis = TimeUtils.calendar().timeInMillis
        val tlStore = TrackCursor
        // Read after the validation block above, so a shot count forced to 0.0 by an error hides
        // every start and end row.
        val visibility = if (tlStore.shots() == 0.0) View.GONE else View.VISIBLE
        val startTimeView = rootView!!.findViewById<TextView>(ViewIds.text_start_time)
        // The start row is updated only if the layout contains the start label.
        if (startTimeView != null) {
            val startTimeDayView = rootView!!.findViewById<TextView>(ViewIds.text_start_time_day)
            // The day view is passed along with the times, so formatTimeWithDate can work with the
            // separate day label.
            val startTime: CharSequence = ControlBinder.formatTimeWithDate(
                        TimeUtils.currentTime(),
                        tlStore.startTime(),
                        startTimeDayView
            )
            val isToday =
                    DateTimeUtils.isToday(
                            tlStore.startTime(),
                            nowMillis
                    )
            // The start time is dimmed when a start azimuth is stored, that is, after choice 1
            // recorded an aim for the start.
            val startTextToDisplay: CharSequence =
                    if (!tlStore.startAzimuth().isNaN()) {
                        MapController.dimmed(
                                startTime
                        )
                    } else startTime
            // MapController.setLabelValue receives the isToday flag and true together with the
            // chosen text.
            MapController.setLabelValue(
                    rootView!!,
                    ViewIds.text_start_time,
                    startTextToDisplay,
                    isToday, true
            )
            startTimeView.visibility = visibility
            // This method only ever hides the day label; it never sets it back to visible.
            if (visibility == View.GONE) {
                startTimeDayView.visibility = visibility
            }
            startTimeView.visibility = visibility
            findViewById(ViewIds.text_start_time_hint).visibility = visibility
            findViewById(ViewIds.start_time_choices).visibility = visibility
        }

        // Mirror of the start block for the end row, using the end time, the end azimuth and the
        // end views.
        val endTimeView = rootView!!.findViewById<TextView>(ViewIds.text_end_time)
        if (endTimeView != null) {
            val endTimeDayView = rootView!!.findViewById<TextView>(ViewIds.text_end_time_day)
            val endTime: CharSequence = ControlBinder.formatTimeWithDate(
                    TimeUtils.currentTime(),
                    tlStore.endTime(),
                    endTimeDayView
            )
            val endIsToday = DateTimeUtils.isToday(
                    tlStore.endTime(),
                    nowMillis
            )
            val endTextToDisplay: CharSequence =
                    if (!tlStore.endAzimuth().isNaN()) {
                        MapController.dimmed(
                                endTime
                        )
                    } else endTime
            MapController.setLabelValue(
                    rootView!!,
                    ViewIds.text_end_time,
                    endTextToDisplay,
                    endIsToday, true
            )
            endTimeView.visibility = visibility
            if (visibility == View.GONE) {
                endTimeDayView.visibility = visibility
            }
            endTimeView.visibility = visibility
            findViewById(ViewIds.text_end_time_hint).visibility = visibility
            findViewById(ViewIds.end_time_choices).visibility = visibility
        }
    }

    // negates the chosen value so that it is calculated automatically
    fun setValue(index: Int) {
        // Makes the chosen value automatic by storing it negative, and forces the other three
        // positive. Magnitudes are kept, so the last value stays available when it is shown as
        // auto. For example, with duration 3600, interval -10, clip 30 and frame rate 25, index 0
        // yields -3600, 10, 30, 25. Each branch shows its toast anchored to its own field. An
        // index outside 0..3 changes nothing but still refreshes the scene.
        val a0 = TrackCursor
        when (index) {
            0 -> {
                a0.setDuration(-Math.abs(a0.duration()))
                a0.setInterval(Math.abs(a0.interval()))
                a0.setClipLength(Math.abs(a0.clipLength()))
                a0.setFrameRate(Math.abs(a0.frameRate()))
                ToastHelper.show(
                        activity!!, findViewById(ViewIds.timelapse_duration), activity!!.getString(
                        StringResourceIds.toast_value_cleared
                )
                )
            }

            1 -> {
                a0.setDuration(Math.abs(a0.duration()))
                a0.setInterval(-Math.abs(a0.interval()))
                a0.setClipLength(Math.abs(a0.clipLength()))
                a0.setFrameRate(Math.abs(a0.frameRate()))
                ToastHelper.show(
                        activity!!, findViewById(ViewIds.timelapse_interval), activity!!.getString(
                        StringResourceIds.toast_value_cleared
                )
                )
            }

            2 -> {
                a0.setDuration(Math.abs(a0.duration()))
                a0.setInterval(Math.abs(a0.interval()))
                a0.setClipLength(-Math.abs(a0.clipLength()))
                a0.setFrameRate(Math.abs(a0.frameRate()))
                ToastHelper.show(
                        activity!!,
                        findViewById(ViewIds.timelapse_clip),
                        activity!!.getString(StringResourceIds.toast_value_cleared)
                )
            }

            3 -> {
                a0.setDuration(Math.abs(a0.duration()))
                a0.setInterval(Math.abs(a0.interval()))
                a0.setClipLength(Math.abs(a0.clipLength()))
                a0.setFrameRate(-Math.abs(a0.frameRate()))
                ToastHelper.show(
                        activity!!, findViewById(ViewIds.timelapse_frame_rate), activity!!.getString(
                        StringResourceIds.toast_value_cleared
                )
                )
            }
        }
        // The scene is refreshed for every index, including ones that matched no branch.
        MainActivity.activity.sceneFragment.refreshViews()
    }

    /**
     * Position 0 is the auto row that buildAutoOptions puts first, so list rows 1..n map to
     * shortDurations()[option - 1]. For example, option 3 stores shortDurations()[2]. Any other
     * position falls through to the typed text. An unparsable entry throws NumberFormatException,
     * which is caught so the clip length stays unchanged; the scene is still refreshed afterwards.
     */
    private fun onClipChoice(sequence: CharSequence?, option: Int) {
        activity!!.withTransaction {
            try {
                if (option == 0) {
                    setValue(2)
                    MainActivity.activity.sceneFragment.refreshViews()
                } else if (option > 0 && option <= MapController.shortDurations().size) {
                    TrackCursor.setClipLength(MapController.shortDurations()[option - 1])
                } else if (sequence != null && sequence.toString().trim().length != 0) {
                    TrackCursor.setClipLength(StringUtils.parseDouble(sequence.toString().trim())
                    )
                }
            } catch (_: NumberFormatException) {
            }
        }
        MainActivity.activity.sceneFragment.refreshViews()
    }

    /**
     * The edit field starts blank when the clip is automatic or unset. Otherwise it holds the
     * formatted clip length in seconds.
     */
    fun showClipDialog(): Boolean {
        val arrayId = RArrayRes.duration_short
        val titleId = StringResourceIds.title_clip_length
        val buttonText = StringResourceIds.button_enter_value
        val promptId = StringResourceIds.message_enter_clip_length
        val dialogLayoutId = LayoutIds.input_value
        val enterButtonId = StringResourceIds.action_set
        val editTextId = ViewIds.input
        val clearButtonId = ViewIds.clear
        val a0 = TrackCursor
        val currentVal: CharSequence = if (a0.clipLength() <= 0) "" else StringUtils.formatValue(a0.clipLength())
        val handler = DialogHelper.EditTextBinder(editTextId)
        val autoOptions =
                buildAutoOptions(arrayId, StringResourceIds.text_auto)
        // The preselected row is 0 (auto) when the clip is at or below zero. Otherwise it is the
        // binary-search index into shortDurations plus one for the auto row; for example, a clip
        // found at index 2 selects row 3. Arrays.binarySearch expects shortDurations to be sorted
        // in ascending order.
        return DialogHelper.showArrayInputDialog(
                activity!!, autoOptions, activity!!.getString(titleId),
                buttonText, titleId, promptId, dialogLayoutId, handler, enterButtonId, clearButtonId,
                currentVal, if (a0.clipLength() <= 0) 0 else Math.abs(
                Arrays.binarySearch(MapController.shortDurations(), a0.clipLength())
        ) + 1,
                { text: Any?, position: Int ->
                    onClipChoice(text as CharSequence?, position)
                })
    }

    /**
     * Only list picks are handled here, with no typed-text branch. Typed durations are applied by
     * DurationInputHandler.readValue instead. A pick from longDurations is followed by
     * recalculate(0).
     */
    private fun onDurationChoice(sequence: CharSequence?, option: Int) {
        activity!!.withTransaction {
            try {
                if (option == 0) {
                    setValue(0)
                    MainActivity.activity.sceneFragment.refreshViews()
                } else if (option > 0 && option <= MapController.longDurations().size) {
                    TrackCursor.setDuration(MapController.longDurations()[option - 1])
                    TrackCursor.recalculate(0)
                }
            } catch (_: NumberFormatException) {
            }
        }
        MainActivity.activity.sceneFragment.refreshViews()
    }

    /**
     * values is the autoOptions array itself, auto row included, so values[option] is the label
     * shown at that row and needs no -1 offset, unlike the clip and interval handlers. Both list
     * and typed rates are parsed and then passed through NumberUtils.normalize. refreshViews sits
     * inside the try, so a parse failure skips the refresh.
     */
    fun onFrameRateChoice(values: Array<String>, sequence: CharSequence?, option: Int) {
        activity!!.withTransaction {
            try {
                if (option == 0) {
                    setValue(3)
                } else if (option > 0 && option < values.size) {
                    TrackCursor.setFrameRate(
                            NumberUtils.normalize(StringUtils.parseDouble(values[option]))
                    )
                } else if (sequence != null && !sequence.isBlank()) {
                    TrackCursor.setFrameRate(
                            NumberUtils.normalize(
                            StringUtils.parseDouble(sequence.toString().trim())
                    ))
                }
                MainActivity.activity.sceneFragment.refreshViews()
            } catch (ex: NumberFormatException) {
            }
        }
    }

    /**
     * Same position mapping as onClipChoice, over shortDurations. Typed intervals go through
     * IntervalInputHandler.readValue, so no typed-text branch is needed here.
     */
    fun onIntervalChoice(sequence: CharSequence?, option: Int) {
        activity!!.withTransaction {
            try {
                if (option == 0) {
                    setValue(1)
                    MainActivity.activity.sceneFragment.refreshViews()
                } else if (option > 0 && option <= MapController.shortDurations().size) {
                    TrackCursor.setInterval(MapController.shortDurations()[option - 1])
                }
            } catch (_: NumberFormatException) {
            }
        }
        MainActivity.activity.sceneFragment.refreshViews()
    }

    /**
     * Builds the option list with the auto label first and the resource strings after it. For
     * example, a two-entry array yields three items, and every handler treats position 0 as auto.
     */
    private fun buildAutoOptions(durationId: Int, autoId: Int): Array<String> {
        val durationValues = activity!!.resources.getStringArray(durationId)
        val list = ArrayList<String>()
        list.add(activity!!.resources.getString(autoId))
        list.addAll(durationValues)
        return list.toTypedArray()
    }

    /**
     * Binds the duration dialog's edit field and unit radio buttons to TrackCursor. writeValue
     * fills the field from the stored duration, and readValue commits the typed value and returns
     * the result as text.
     */
    class DurationInputHandler(private val editTextId: Int, private val settings: TimelapseSettings) :
            DialogHelper.ViewBinder {
        override fun writeValue(view: View, o: Any?) {
            populateFields(view, o as CharSequence?)
        }

        override fun getViewId(): Int {
            return editTextId
        }

        /**
         * Ignores the passed sequence and reads the stored duration in seconds. It picks the
         * largest unit that keeps the number readable: seconds below 60, minutes below 3600, hours
         * otherwise. For example, 90 shows 1.5 with minutes checked, and 5400 shows 1.5 with hours
         * checked. An automatic or zero duration leaves the field blank with minutes checked.
         */
        fun populateFields(view: View, sequence: CharSequence?) {
            val editTextView = view.findViewById<View>(editTextId)
            val sequence2: CharSequence
            val durationSeconds = TrackCursor.duration()
            if (durationSeconds <= 0) {
                (view.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked =
                        true
                sequence2 = ""
            } else if (durationSeconds < 60) {
                (view.findViewById<View>(ViewIds.button_seconds) as RadioButton).isChecked =
                        true
                sequence2 = StringUtils.formatValue(durationSeconds)
            } else if (durationSeconds < 3600) {
                (view.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked =
                        true
                sequence2 = StringUtils.formatValue(durationSeconds / 60.0)
            } else {
                (view.findViewById<View>(ViewIds.button_hours) as RadioButton).isChecked =
                        true
                sequence2 = StringUtils.formatValue(durationSeconds / 3600.0)
            }
            val editText = editTextView as EditText
            editText.setText(sequence2.toString())
            // Selecting the whole text lets the first keystroke replace the prefilled value.
            editText.selectAll()
        }

        /**
         * Applies the typed value inside a transaction and then returns the stored duration
         * formatted from milliseconds. When the input was blank or zero, the previous duration is
         * reported unchanged.
         */
        override fun readValue(view: View): CharSequence? {
            settings.activity!!.withTransaction {
                applyDuration(view, editTextId)
            }
            return StringUtils.formatDuration(1000 * TrackCursor.duration())
        }

        /**
         * Blank or zero input leaves the duration alone. Otherwise the value is converted to
         * seconds by the checked unit and truncated to whole seconds: 1.5 minutes becomes 90, 0.01
         * hours becomes 36, and 2.5 seconds becomes 2. recalculate(0) then runs even if no unit
         * button was checked.
         */
        private fun applyDuration(view: View, editTextId: Int) {
            val editText = view.findViewById<View>(editTextId) as EditText
            val text = editText.text
            if (text != null && !text.isBlank()) {
                val duration = StringUtils.parseDouble(text.toString())
                if (duration != 0.0) {
                    if ((view.findViewById<View>(ViewIds.button_seconds) as RadioButton).isChecked) {
                        TrackCursor.setDuration(duration.toInt().toDouble())
                    } else if ((view.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked) {
                        TrackCursor.setDuration((duration * 60).toInt().toDouble())
                    } else if ((view.findViewById<View>(ViewIds.button_hours) as RadioButton).isChecked) {
                        TrackCursor.setDuration((duration * 3600).toInt().toDouble())
                    }
                    TrackCursor.recalculate(0)
                }
            }
        }

    }

    /**
     * The field is prefilled with the formatted current duration, or left blank when it is at or
     * below zero. The preselected row is 0 only when the duration is negative; otherwise it is the
     * binary-search position in longDurations plus one for the auto row. The dialog uses
     * DurationInputHandler, so typed text is interpreted with the unit buttons.
     */
    fun showDurationDialog(titleId: Int): Boolean {
        val resId = RArrayRes.duration_long
        val buttonText = StringResourceIds.button_enter_value
        val promptId = StringResourceIds.message_enter_duration
        val dialogLayoutId = LayoutIds.input_duation
        val enterButtonId = StringResourceIds.action_set
        val editTextId = ViewIds.input
        val a0 = TrackCursor
        val defaultVal: CharSequence = if (a0.duration() <= 0) "" else StringUtils.formatDuration(
                a0.duration() * 1000
        )
        val handler = DurationInputHandler(editTextId, this)
        val autoOptions = buildAutoOptions(
                resId,
                StringResourceIds.text_auto
        )
        return DialogHelper.showArrayInputDialog(
                activity!!, autoOptions, activity!!.getString(
                titleId
        ),
                buttonText, titleId, promptId, dialogLayoutId, handler, enterButtonId, ViewIds.clear,
                defaultVal, if (a0.duration() < 0) 0 else Math.abs(
                Arrays.binarySearch(
                        MapController.longDurations(),
                        a0.duration()
                )
        ) + 1,
                { s: Any?, option: Int ->
                    onDurationChoice(s as CharSequence?, option)
                })
    }

    /**
     * The frame rate dialog uses a plain EditTextBinder, so typed text reaches onFrameRateChoice
     * as raw text. The preselected row is found by searching the option labels, auto row included,
     * for the formatted current rate.
     */
    fun showFrameRateDialog(): Boolean {
        val arrayId = RArrayRes.frame_rate
        val titleId = StringResourceIds.title_frame_rate
        val buttonText = StringResourceIds.button_enter_value
        val promptId = StringResourceIds.message_enter_frame_rate
        val dialogLayoutId = LayoutIds.input_value
        val buttonText2 = StringResourceIds.action_set
        val editTextId = ViewIds.input
        val buttonId = ViewIds.clear
        val a0 = TrackCursor
        val currentVal: CharSequence = if (a0.frameRate() <= 0) "" else StringUtils.formatDecimal(a0.frameRate())
        val handler = DialogHelper.EditTextBinder(editTextId)
        val autoOptions =
                buildAutoOptions(arrayId, StringResourceIds.text_auto)
        return DialogHelper.showArrayInputDialog(
                activity!!, autoOptions, activity!!.getString(titleId),
                buttonText, titleId, promptId, dialogLayoutId, handler, buttonText2, buttonId,
                currentVal,
                if (a0.frameRate() <= 0) 0 else Math.abs(Arrays.binarySearch(autoOptions, currentVal)) + 1,
                { text: Any?, position: Int ->
                    onFrameRateChoice(
                            autoOptions,
                            text as CharSequence?,
                            position
                    )
                })
    }

    /**
     * Interval counterpart of DurationInputHandler. It fills the field with the same seconds,
     * minutes or hours choice, but on commit it keeps fractions: 0.25 minutes is stored as 15.0
     * seconds. It then calls updateDerived(0) rather than recalculate(0).
     */
    class IntervalInputHandler(private val editTextId: Int, private val settings: TimelapseSettings) :
            DialogHelper.ViewBinder {
        override fun writeValue(view: View, o: Any?) {
            populateFields(view, o as CharSequence?)
        }

        override fun getViewId(): Int {
            return editTextId
        }

        fun populateFields(view: View, sequence: CharSequence?) {
            val editTextView = view.findViewById<View>(editTextId)
            val sequence2: CharSequence
            val interval = TrackCursor.interval()
            if (interval <= 0) {
                (view.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked =
                        true
                sequence2 = ""
            } else if (interval < 60) {
                (view.findViewById<View>(ViewIds.button_seconds) as RadioButton).isChecked =
                        true
                sequence2 = StringUtils.formatValue(interval)
            } else if (interval < 3600) {
                (view.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked =
                        true
                sequence2 = StringUtils.formatValue(interval / 60.0)
            } else {
                (view.findViewById<View>(ViewIds.button_hours) as RadioButton).isChecked =
                        true
                sequence2 = StringUtils.formatValue(interval / 3600.0)
            }
            val editText = editTextView as EditText
            editText.setText(sequence2.toString())
            editText.selectAll()
        }

        /**
         * Commits inside a transaction and returns the stored interval formatted in seconds. When
         * the input was empty or zero, that is the previous interval.
         */
        override fun readValue(view: View): CharSequence? {
            settings.activity!!.withTransaction {
                applyInterval(
                        view,
                        editTextId
                )
            }
            return StringUtils.formatSeconds(TrackCursor.interval())
        }

        /**
         * Empty or zero input changes nothing. Otherwise the value is scaled by the checked unit:
         * 2 with hours checked becomes 7200.0.
         */
        private fun applyInterval(view: View, editTextId: Int) {
            val editText = view.findViewById<View>(editTextId) as EditText
            val text: CharSequence? = editText.text
            if (text != null && text.length != 0) {
                val input = StringUtils.parseDouble(text.toString())
                if (input != 0.0) {
                    if ((view.findViewById<View>(ViewIds.button_seconds) as RadioButton).isChecked) {
                        TrackCursor.setInterval(input)
                    } else if ((view.findViewById<View>(ViewIds.button_minutes) as RadioButton).isChecked) {
                        TrackCursor.setInterval(input * 60)
                    } else if ((view.findViewById<View>(ViewIds.button_hours) as RadioButton).isChecked) {
                        TrackCursor.setInterval(input * 3600)
                    }
                    TrackCursor.updateDerived(0)
                }
            }
        }

    }

    /**
     * Builds a two-line list instead of plain strings. Each row shows the interval value and,
     * under it, the absolute frame rate times that interval followed by x, which is how many
     * seconds of real time one second of clip covers. For example, a 10-second entry at 25 or -25
     * fps reads 250x. The auto row is first and has only a value.
     */
    fun showIntervalDialog(): Boolean {
        val resId = RArrayRes.duration_interval
        val titleId = StringResourceIds.title_interval
        val buttonText = StringResourceIds.button_enter_value
        val promptId = StringResourceIds.message_enter_interval
        val dialogLayoutId = LayoutIds.input_duation
        val enterButtonId = StringResourceIds.action_set
        val editTextId = ViewIds.input
        val clearButtonId = ViewIds.clear
        val a0 = TrackCursor
        val defaultVal: CharSequence = if (a0.interval() <= 0) "" else StringUtils.formatDecimal(a0.interval())
        val array = activity!!.resources.getStringArray(resId)
        val rows: MutableList<Map<String, String>> = ArrayList()
        val autoRow: MutableMap<String, String> = HashMap()
        autoRow["value"] = activity!!.getString(StringResourceIds.text_auto)
        rows.add(autoRow)
        for (s in array) {
            val row: MutableMap<String, String> = HashMap()
            // each entry is "value|description", the description being optional
            val parts = Regex("\\|").split(s, 0).dropLastWhile { it.isEmpty() }
            // A two-part entry appends its description after the factor.
            if (parts.size == 2) {
                row["value"] = parts[0]
                row["description"] =
                        "${StringUtils.formatNumber(
                                Math.abs(TrackCursor.frameRate()) * StringUtils.parseDouble(parts[0])
                        )}x ${parts[1]}"
            } else if (parts.size == 1) {
                row["value"] = parts[0]
                row["description"] =
                        "${StringUtils.formatNumber(
                                Math.abs(TrackCursor.frameRate()) * StringUtils.parseDouble(parts[0])
                        )}x"
            } else {
                // Entries with more than two parts use the whole string as the value and parse the
                // whole string for the factor.
                row["value"] = s
                row["description"] =
                        "${StringUtils.formatNumber(Math.abs(TrackCursor.frameRate()) * StringUtils.parseDouble(s))}x"
            }
            rows.add(row)
        }
        // The adapter maps the value and description keys onto the two text views of each row. The
        // auto row has no description key, so SimpleAdapter binds an empty string to that view.
        val adapter = SimpleAdapter(
                activity,
                rows,
                LayoutIds.row_two_lines_left,
                arrayOf("value", "description"),
                intArrayOf(
                        ViewIds.text_value,
                        ViewIds.text_description
                )
        )
        val handler = IntervalInputHandler(editTextId, this)
        // The chosen row goes to onIntervalChoice. Typed text is applied by IntervalInputHandler,
        // and -1 and null fill the last two parameters of showBinderAdapterDialog.
        return DialogHelper.showBinderAdapterDialog(activity!!, adapter, activity!!.getString(titleId),
                buttonText, titleId, promptId, dialogLayoutId, handler,
                enterButtonId, clearButtonId, defaultVal, { s: Any?, option: Int ->
            onIntervalChoice(
                    s as CharSequence?,
                    option
                )
        }, -1, null)
    }

    /**
     * These functions reach the activity through MainActivity.activity rather than the instance's
     * activity field. After a pick they redraw the panel through
     * sceneFragment.getTimelapseSettings().
     */
    companion object {
        /**
         * Moves the stored start onto today's date (or yesterday's, as noted below) while keeping
         * its clock time, then opens a picker prefilled with that time. A missing start is first
         * set to now, so the picker always has a value to show.
         */
        fun showStartTimeDialog() {
            val now = TimeUtils.currentTime()
            val timeZone = TimeUtils.timeZoneID
            val a0 = TrackCursor
            if (a0.startTime() == null) {
                a0.setStartTime(TimeUtils.currentTime())
            } else {
                // The date to apply defaults to now, so the start lands on today unless the branch
                // below moves it back one day.
                var startTime = now
                val t = a0.startTime()!!
                // If the start is not today but the end is, the start is placed on yesterday's
                // date so that a span crossing midnight keeps its start before its end. Without
                // an end time the start is simply moved to today.
                if (!DateTimeUtils.isSameDate(TimeUtils.currentTime(), t, timeZone!!)) {
                    val rt = a0.endTime()
                    if (rt != null && DateTimeUtils.isSameDate(TimeUtils.currentTime(), rt, timeZone)) startTime =
                            now - 24 * 60 * 60 * 1000L
                }
                // withDate keeps the start's time of day and takes its date from startTime. For
                // example, a start at 21:00 two days ago with an end today becomes 21:00
                // yesterday.
                a0.setStartTime(
                        DateTimeUtils.withDate(
                                a0.startTime()!!,
                                startTime,
                                timeZone
                        )
                )
            }
            val vst = a0.startTime()
            if (vst != null) {
                // timeFields splits the start into the three fields that prefill the picker, in
                // the configured time zone.
                val picker =
                        DateTimeUtils.timeFields(vst, timeZone!!)
                TimePickers.showTimePicker(
                        MainActivity.activity,
                        MainActivity.activity.getString(
                                StringResourceIds.title_choose_start_timelapse_time
                        ), picker.first,
                        picker.second, picker.third,
                        { numbers: Array<Int> ->
                            applyStartTimePicked(
                                    timeZone, numbers
                            )
                        }, null, null
                )
            }
        }

        /**
         * Moves the stored end onto today, or onto tomorrow when the start and end were on
         * different dates, and then opens the picker. A missing end is set to now first.
         */
        fun showEndTimeDialog() {
            val timeZone =
                    TimeUtils.timeZoneID
            val a0 = TrackCursor
            if (a0.endTime() == null) {
                a0.setEndTime(TimeUtils.currentTime())
            } else {
                // The same-date check is made before the end is moved, because moving it onto
                // today changes the answer.
                val same = DateTimeUtils.isSameDate(
                        a0.startTime(),
                        a0.endTime(),
                        timeZone!!
                )
                a0.setEndTime(
                        DateTimeUtils.withDate(
                                a0.endTime()!!,
                                TimeUtils.currentTime(),
                                timeZone
                        )
                )
                // Keeps an overnight span ordered. For example, a start at 22:00 on one day and an
                // end at 02:00 the next day places the end at 02:00 today and then adds 24 hours,
                // putting it on tomorrow.
                if (!same) a0.setEndTime(a0.endTime()!! + 24 * 60 * 60 * 1000L)
            }
            val end = a0.endTime()
            if (end != null) {
                val picker =
                        DateTimeUtils.timeFields(end, TimeUtils.timeZoneID)
                TimePickers.showTimePicker(
                        MainActivity.activity,
                        MainActivity.activity.getString(
                                StringResourceIds.title_choose_end_timelapse_time
                        ), picker.first,
                        picker.second, picker.third,
                        { numbers: Array<Int> ->
                            applyEndTimePicked(
                                    timeZone, numbers
                            )
                        }, null, null
                )
            }
        }

        /**
         * Keeps the stored end's date and replaces its clock time with the picked fields. The
         * seconds are used only when the picker returned three numbers and default to 0 otherwise.
         * It then recalculates with 2 and redraws both the scene and the panel.
         */
        private fun applyEndTimePicked(
                timeZone: String?,
                numbers: Array<Int>
        ) {
            val a0 = TrackCursor
            val endTime = DateTimeUtils.withTime(
                    a0.endTime()!!, numbers[0], numbers[1], if (numbers.size == 3) numbers[2] else 0,
                    timeZone!!
            )
            a0.setEndTime(endTime)
            a0.recalculate(2)
            MainActivity.activity.sceneFragment.refreshViews()
            MainActivity.activity.sceneFragment.getTimelapseSettings().refreshDisplay()
        }

        /**
         * Start counterpart of applyEndTimePicked. It recalculates with 1, the same argument
         * setStartTimeNow uses, before redrawing.
         */
        private fun applyStartTimePicked(
                timeZone: String?,
                numbers: Array<Int>
        ) {
            val a0 = TrackCursor
            val startTime = DateTimeUtils.withTime(
                    a0.startTime()!!, numbers[0], numbers[1], if (numbers.size == 3) numbers[2] else 0,
                    timeZone!!
            )
            a0.setStartTime(startTime)
            a0.recalculate(1)

            MainActivity.activity.sceneFragment.refreshViews()
            MainActivity.activity.sceneFragment.getTimelapseSettings().refreshDisplay()
        }
    }
}
