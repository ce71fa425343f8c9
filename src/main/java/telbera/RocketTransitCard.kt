/*
 * Drives a card that shows a rocket's path across the sky at a chosen launch time, keeping its
 * views and the map in step with the shared RocketTransitStore state. bindView must run first: it
 * stores the activity, registers with TimeUtils for time updates, and inflates and wires the
 * layout. User actions (tapping or long-pressing the launch time, the choices list, the length
 * dialog, close, load) write to the store and then call refreshViews, which picks the visible rows
 * and fills them, and often refresh the map. While the store's link flag is set, each time update
 * copies the global time into the launch time, so the card follows the main clock.
 * updateCalendarOverlay redraws the segment overlays and trajectory polylines on the map view.
 */
package telbera

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.datetime.ClearButtonBinder
import app.ephemeris2.ControlBinder
import app.overlay.OverlayState
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers as ClickThrottle
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.ShootingDialogs
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.slider.DefaultCalendarSlider
import privaro.TimeUtils
import privaro.TrackSliderListener
import java.text.MessageFormat
import java.util.ArrayList
import telbera.RocketTrajectory as RocketTransitStore

class RocketTransitCard : TrackSliderListener {

    /**
     * Set only in bindView; every handler and refreshViews read it, so none of them may run before
     * bindView.
     */
    private lateinit var mainActivity: MainActivity
    /**
     * Null until bindView inflates the layout; refreshViews and updateAlignment return early while
     * it is null.
     */
    private var rootView: View? = null

    fun getRootView(): View? = rootView

    fun bindView(activity: MainActivity) {
        mainActivity = activity
        // Registration happens before inflation, so timeUpdated can fire from here on; it only
        // writes the store and calls refreshViews, which returns early while rootView is still
        // null.
        TimeUtils.addListener(this@RocketTransitCard)

        rootView = activity.layoutInflater.inflate(LayoutIds.ephemeris_rocket_transit, null)
        val root = rootView ?: return

        val textLaunchTime = root.findViewById<View>(ViewIds.text_launch_time)
        textLaunchTime.setOnClickListener { onTimeClick(it) }
        // Long clicks go through the shared click throttle
        textLaunchTime.setOnLongClickListener(ClickThrottle.wrapLongClick { onTimeLongClick(textLaunchTime, it) })

        root.findViewById<View>(ViewIds.time_choices).setOnClickListener { onTimeChoicesClick(textLaunchTime, it) }
        root.findViewById<View>(ViewIds.button_close).setOnClickListener { onCloseClick(it) }
        root.findViewById<TextView>(ViewIds.tap_to_load).setOnClickListener { onLoadClick(it) }
        root.findViewById<View>(ViewIds.help).setOnClickListener { onHelpClick(it) }

        val titleProvider: () -> Any? = { rocketTitle }
        // The binders receive lambdas rather than values, so each callback reads the store's
        // current point at the moment it runs, not at bind time.
        ControlBinder.bindAzimuthElevationCallback(
            root,
            ViewIds.text_name,
            { azimuthDisplay },
            { elevationValue },
            titleProvider
        )
        ControlBinder.bindAzimuthControl(root, titleProvider, ViewIds.text_azimuth, { azimuthValue }, null)
        ControlBinder.bindElevationControl(root, titleProvider, ViewIds.text_elevation, { elevationDisplay }, null)
        root.findViewById<View>(ViewIds.text_size).setOnClickListener { onRocketSizeClick(it) }
    }

    /**
     * Acts only while the launch time is linked to the global clock. The slider's drag flag is
     * passed as isLink, so during a drag the card updates but the map refresh in applyLaunchTime
     * is skipped.
     */
    override fun timeUpdated(secondline: Boolean) {
        if (RocketTransitStore.isLinked) {
            applyLaunchTime(true, TimeUtils.currentMillis(), DefaultCalendarSlider.isDragMode)
        }
    }

    /**
     * State changes need no handling here; only time updates affect this card.
     */
    override fun stateChanged(secondline: Boolean) = Unit

    /**
     * With no trajectory only the load row shows. With one, the input row and close button show,
     * and the result row shows only when a launch time is set and overlayView is null.
     */
    fun refreshViews() {
        val root = rootView ?: return
        val input = root.findViewById<View>(ViewIds.input_row)
        val load = root.findViewById<View>(ViewIds.load_row)
        val result = root.findViewById<View>(ViewIds.result_row)
        val closeButton = root.findViewById<View>(ViewIds.button_close)
        val routes = RocketTransitStore.trajectory

        if (routes == null) {
            input.visibility = View.GONE
            load.visibility = View.VISIBLE
            result.visibility = View.GONE
            closeButton.visibility = View.GONE
        } else {
            val launchTime = RocketTransitStore.startTime
            // Shared fallback text for a missing launch time and a missing countdown value.
            val unknownValue = mainActivity.resources.getString(StringResourceIds.text_unknown_value)
            ClearButtonBinder.setText(root, ViewIds.text_name, RocketTransitStore.rocketName)
            ClearButtonBinder.setText(
                root,
                ViewIds.hint_launch_time_bottom,
                if (launchTime == null) {
                    ""
                } else {
                    DateFormatter.formatDateOnly(root.context, launchTime, TimeUtils.timeZone)
                }
            )
            // The launch time is coloured as active while linked and as editable otherwise,
            // matching what a tap will do: unlink it, or open the picker.
            ClearButtonBinder.setTextColored(
                root,
                ViewIds.text_launch_time,
                if (launchTime == null) {
                    unknownValue
                } else {
                    DateFormatter.formatPartialTime(root.context, launchTime, TimeUtils.timeZone)
                },
                ColorResolver.resolve(
                    root.context,
                    if (RocketTransitStore.isLinked) ColorRes.active_value else ColorRes.editable_value
                )
            )
            // Shown as unknown unless both the launch time and this cached value exist; the value
            // goes through toInt before being formatted as an offset.
            val countdownSeconds = RocketTransitStore.cachedDelta
            ClearButtonBinder.setText(
                root,
                ViewIds.text_countdown,
                if (launchTime == null || countdownSeconds == null) unknownValue
                else StringUtils.formatTimeOffset(countdownSeconds.toInt())
            )
            // Filled before the visibility choice below, so the details are ready whenever the
            // result row is shown.
            updateResultRow(root)
            input.visibility = View.VISIBLE
            closeButton.visibility = View.VISIBLE
            when {
                RocketTransitStore.startTime == null -> {
                    result.visibility = View.GONE
                    load.visibility = View.GONE
                }
                RocketTransitStore.trajectory != null && RocketTransitStore.overlayView == null -> {
                    result.visibility = View.VISIBLE
                    load.visibility = View.GONE
                }
                else -> {
                    result.visibility = View.GONE
                    load.visibility = View.GONE
                }
            }
        }

        // Runs on both branches: map scrolling stays off while the card is shown and the layers
        // are redrawn for the new state. Here mapView may be null, unlike in
        // updateCalendarOverlay.
        MainActivity.mapView?.setScrollEnabled(false)
        mainActivity.refreshMapLayers()
    }

    /**
     * A tap on a linked time only unlinks it, with a toast and optional vibration; a tap on an
     * unlinked time opens the wheel picker instead.
     */
    private fun onTimeClick(anchor: View) {
        if (RocketTransitStore.isLinked) {
            RocketTransitStore.isLinked = false
            ToastHelper.dismiss()
            ToastHelper.show(
                mainActivity,
                anchor,
                MessageFormat.format(
                    anchor.context.getString(StringResourceIds.toast_cancel_link_time),
                    anchor.context.getString(StringResourceIds.text_departure_time)
                )
            )
            if (MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(anchor.context)
            }
            refreshViews()
        } else {
            pickDepartureTime()
        }
    }

    /**
     * Does nothing when showClockLockedToast reports the clock locked. Otherwise it unlinks and,
     * if a launch time exists, moves the global time to it without linking. Returns true in every
     * case, so the long press is consumed and no tap follows it.
     */
    private fun onTimeLongClick(anchor: View, longClickView: View): Boolean {
        if (!mainActivity.showClockLockedToast()) {
            RocketTransitStore.isLinked = false
            if (RocketTransitStore.startTime != null) {
                setLinkToCurrent()
                ToastHelper.dismiss()
                ToastHelper.show(
                    mainActivity,
                    anchor,
                    MessageFormat.format(
                        anchor.context.getString(StringResourceIds.toast_as_current_time),
                        anchor.context.getString(StringResourceIds.text_departure_time)
                    )
                )
            }
        }
        return true
    }

    /**
     * The dialog offers two routes: a typed length goes to onRocketLengthSet, while the second
     * callback opens the list chooser and ignores its arguments.
     */
    private fun onRocketSizeClick(anchor: View) {
        ShootingDialogs.showLengthInputDialog(
            mainActivity,
            StringResourceIds.title_rocket_length,
            -1,
            RocketTransitStore.rocketLength,
            { onRocketLengthSet(it) },
            StringResourceIds.text_rocket,
            { value, size -> onRocketSizeChosen(value, size) }
        )
    }

    /**
     * A null value changes nothing; otherwise the length is stored and both the map and the card
     * are refreshed.
     */
    private fun onRocketLengthSet(value: Double?) {
        value?.let {
            RocketTransitStore.rocketLength = it
            mainActivity.mapController!!.refresh()
            refreshViews()
        }
    }

    /**
     * Blocked when the clock is locked, like the long press.
     */
    private fun onTimeChoicesClick(anchor: View, view: View) {
        if (mainActivity.showClockLockedToast()) return
        DialogHelper.showListFromResourceAlt(
            mainActivity,
            RArrayRes.rocket_time_choices,
            StringResourceIds.title_choose_one,
            { selected -> onTimeChoiceResult(anchor, view, selected) },
            StringResourceIds.action_cancel
        )
    }

    /**
     * Index 0 sets an unlinked launch time to now; index 1 links the launch time to the global
     * clock. Any other value, including null, does nothing.
     */
    private fun onTimeChoiceResult(anchor: View, view: View, selected: Int?) {
        mainActivity.withTransaction {
            when (selected) {
                0 -> {
                    RocketTransitStore.isLinked = false
                    applyLaunchTime(true, TimeUtils.currentMillis(), false)
                    refreshViews()
                }
                1 -> {
                    // The global time is moved to the existing launch time before linking, so
                    // later time updates carry that launch time forward instead of replacing it
                    // with the current time.
                    if (RocketTransitStore.startTime != null) setLinkToCurrent()
                    RocketTransitStore.isLinked = true
                    ToastHelper.dismiss()
                    ToastHelper.show(
                        mainActivity,
                        anchor,
                        MessageFormat.format(
                            view.context.getString(StringResourceIds.toast_link_time),
                            view.context.getString(StringResourceIds.text_departure_time)
                        )
                    )
                    refreshViews()
                }
            }
        }
    }

    /**
     * Resets the store and the link, then refreshes the rows and redraws the map overlays from
     * whatever the store holds after the reset.
     */
    private fun onCloseClick(view: View) {
        RocketTransitStore.reset()
        RocketTransitStore.isLinked = false
        refreshViews()
        updateCalendarOverlay()
    }

    private fun onLoadClick(view: View) {
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream, and any
        // MIME type is accepted; the activity receives the result.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
        }
        // 4002: request code for the rocket CSV file picker
        mainActivity.startActivityForResult(
            Intent.createChooser(intent, mainActivity.getString(StringResourceIds.text_choose_rocket_csv)),
            4002
        )
    }

    private fun onHelpClick(view: View) = showLoadHelp()

    /**
     * Builds parallel lists from launchSites, following the map's key order. Each key is a row
     * title, its value multiplied by 1000 and formatted in the user's units is the subtitle, and
     * the raw value is kept at the same index so the tap handler can look it up.
     */
    fun showRocketChooser(activity: MainActivity) {
        val title = StringResourceIds.title_choose_rocket
        val texts = ArrayList<String>()
        val subtitles = ArrayList<String>()
        val values = ArrayList<Any>()

        for (key in RocketTransitStore.launchSites.keys) {
            texts.add(key)
            subtitles.add(
                StringUtils.formatWithUnits(MainActivity.unitNames, RocketTransitStore.launchSites[key]!! * 1000.0)
                    .toString()
            )
            values.add(RocketTransitStore.launchSites[key]!!)
        }

        DialogHelper.showItemsCore(
            activity,
            texts.toTypedArray(),
            subtitles.toTypedArray(),
            activity.getString(title),
            LayoutIds.row_two_lines_center,
            { index -> onLengthChoiceSelected(values, index) },
            -1,
            null,
            StringResourceIds.action_cancel,
            null
        )
    }

    /**
     * Stores the time, refreshes the card, and refreshes the map unless isLink is true;
     * timeUpdated passes the drag flag here, and every other caller passes false.
     */
    private fun applyLaunchTime(updateControl: Boolean, time: Long, isLink: Boolean) {
        RocketTransitStore.startTime = time
        refreshViews()
        if (!isLink) {
            MainActivity.activity.mapController!!.refresh()
        }
    }

    /**
     * Needs both the current point and the current segment; otherwise only the flight message
     * shows. The size is twice maxValue, so a maxValue of 0.25 shows as 0.5 to one decimal, and
     * the same doubled angle is converted to pixels with the current camera settings and overlay
     * focal length.
     */
    private fun updateResultRow(root: View) {
        val result = RocketTransitStore.currentPoint
        val location = RocketTransitStore.currentSegment
        if (result != null && location != null) {
            root.findViewById<View>(ViewIds.text_flight_message).visibility = View.GONE
            root.findViewById<View>(ViewIds.result_row_details).visibility = View.VISIBLE
            ClearButtonBinder.setText(root, ViewIds.text_elevation, StringUtils.formatSignedDegrees(result.altitude))
            ClearButtonBinder.setText(root, ViewIds.text_azimuth, StringUtils.formatAzimuth(result.azimuth))
            ClearButtonBinder.setText(root, ViewIds.text_size, StringUtils.formatAngle(result.maxValue * 2.0, 1))
            root.findViewById<TextView>(ViewIds.hint_size_bottom).text =
                StringUtils.formatWithUnit(
                    DepthOfFieldCalculator.toPixels(CameraSettings.current(), OverlayState.getFocalLength(), result.maxValue * 2.0),
                    root.resources.getString(StringResourceIds.unit_pixels)
                )
            // The segment altitude is multiplied by 1000 before unit formatting, the same scaling
            // used in the chooser subtitles.
            ClearButtonBinder.setText(
                root,
                ViewIds.text_height,
                StringUtils.formatWithUnits(MainActivity.unitNames, location.altitude * 1000)
            )
        } else {
            root.findViewById<View>(ViewIds.text_flight_message).visibility = View.VISIBLE
            root.findViewById<View>(ViewIds.result_row_details).visibility = View.GONE
        }
    }

    // Moves the main time to the rocket launch time
    private fun setLinkToCurrent() {
        // Live updating is turned off first, so the clock does not move on from the launch time
        // set next.
        TimeUtils.setLiveUpdate(false)
        // The launch time must be non-null here. The long-click and time-choice paths both check
        // this before calling.
        TimeUtils.setTime(RocketTransitStore.startTime!!, true)
        // The map is redrawn for the new global time.
        MainActivity.activity.mapController!!.refresh()
    }

    /**
     * Both help texts are shown in one message, separated by a blank line.
     */
    private fun showLoadHelp() {
        DialogHelper.showMessageFromResource(
            mainActivity,
            StringResourceIds.ephemeris_pages_rocket_transit,
            mainActivity.getString(StringResourceIds.help_rocket_csv) +
                "\n\n" +
                mainActivity.getString(StringResourceIds.help_rocket_csv_accuracy),
            StringResourceIds.action_close
        )
    }

    /**
     * Rebuilds the map drawing from scratch: clearing first keeps old overlays from piling up.
     * Then each present segment group is added with its segment count, and the trajectory as
     * polylines. Requires MainActivity.mapView to be set.
     */
    fun updateCalendarOverlay() {
        MainActivity.mapView!!.clearTiles()
        MainActivity.mapView!!.hideIndoorPicker()
        // A missing plan, segment group or trajectory is simply not drawn.
        RocketTransitStore.planInfo?.let { segments ->
            segments.primary()?.let {
                MainActivity.mapView!!.addPhotoOverlay(it, segments.primary()!!.segmentCount)
            }
            segments.secondary()?.let {
                MainActivity.mapView!!.addPhotoOverlay(it, segments.secondary()!!.segmentCount)
            }
        }
        RocketTransitStore.trajectory?.let { MainActivity.mapView!!.addPolylines(it) }
        MainActivity.mapView!!.setScrollEnabled(false)
    }

    /**
     * Resolved on every read, so the title always comes from the activity's current resources.
     */
    private val rocketTitle: Any?
        get() = PluralFormatter.getTextForms(mainActivity, StringResourceIds.text_rocket)

    /**
     * azimuthValue and azimuthDisplay read the same field, as do the two elevation getters; each
     * returns null while no current point exists.
     */
    private val azimuthValue: Double?
        get() = RocketTransitStore.currentPoint?.azimuth

    private val elevationValue: Double?
        get() = RocketTransitStore.currentPoint?.altitude

    private val azimuthDisplay: Double?
        get() = RocketTransitStore.currentPoint?.azimuth

    private val elevationDisplay: Double?
        get() = RocketTransitStore.currentPoint?.altitude

    /**
     * Values are held as Any, so the cast through Number accepts any numeric type the map stores.
     */
    private fun onLengthChoiceSelected(values: List<Any>, index: Int) {
        RocketTransitStore.rocketLength = (values[index] as Number).toDouble()
        mainActivity.mapController!!.refresh()
        refreshViews()
    }

    /**
     * Both picker callbacks apply the time unlinked and with a map refresh.
     */
    private fun onLaunchTimeSet(time: Long) {
        applyLaunchTime(true, time, false)
    }

    private fun onDepartureTimeSet(time: Long) {
        applyLaunchTime(true, time, false)
    }

    /**
     * Pickers open at the launch time, or at the current time when none is set.
     */
    private fun currentTime(): Long {
        return RocketTransitStore.startTime ?: TimeUtils.currentMillis()
    }

    /**
     * Opens the calendar-style picker; the time tap uses the wheel picker in pickDepartureTime.
     */
    fun pickLaunchTime() {
        DatePickerHelper.showDatePicker(true, { currentTime() }, { onLaunchTimeSet(it) })
    }

    fun pickDepartureTime() {
        DatePickerHelper.showWheelDatePicker(true, { currentTime() }, { onDepartureTimeSet(it) })
    }

    /**
     * Both arguments are ignored; this route always opens the list of preset lengths.
     */
    private fun onRocketSizeChosen(value: Double?, size: Int?) {
        showRocketChooser(mainActivity)
    }

    /** The alignment finder found the rocket's transits: the card and the route on the map show them. */
    fun showAlignmentResults() {
        // The rows are refreshed before the map, so the card and the map change together.
        refreshViews()
        updateCalendarOverlay()
    }

    /** The alignment page moved to another transit: the result row and the map follow it. */
    fun updateAlignment() {
        // Only the result row is refilled; the visibility of the other rows is left unchanged.
        rootView?.let { updateResultRow(it) }
        updateCalendarOverlay()
    }
}
