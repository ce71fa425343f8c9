/*
 * Drives the flight-track panel: it inflates the panel's layout, wires its buttons, and turns a
 * loaded track into departure and arrival times, map overlays and detail text. Every handler reads
 * and writes the shared TrackTimeline state: points, trackStart, trackEnd, currentPoint, the
 * segment groups and a link mode (-1 departure, 0 none, 1 arrival). Time changes go through
 * updateTrackTimes, which moves both ends together, re-splits the track into light zones and then
 * refreshes the panel, the map and usually the scene. attachToActivity must run before any other
 * member, and the slider calls timeUpdated so that a linked end follows the timeline.
 */
package telbera

import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.flight.FlightNumbers
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.aerospace.FlightSearchActivity
import com.dorvodor.photographertools.common.slider.DefaultCalendarSlider
import privaro.TimeUtils
import privaro.TrackSliderListener
import geo.TrackPoint
import java.text.MessageFormat
import java.util.Locale

/**
 * Only attachToActivity sets the activity and the root view, so it must run first. Nearly every
 * handler reaches the activity, and the bind methods need the root view.
 */
internal class AirplaneTrackPanel : TrackSliderListener {
    /**
     * This is lateinit and set only in attachToActivity. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMainActivity: MainActivity
    /**
     * This stays null until attachToActivity inflates the layout. refreshVisibility skips its work
     * while it is null, but bindTimeViews and bindInfoViews dereference it with !!.
     */
    private var rootView: View? = null

    /**
     * This supplies the starting value for the calendar date picker opened by adjustTrackDate.
     * Passing true returns getEndTime(), which reads trackStart, and false returns getStartTime(),
     * which reads trackEnd.
     */
    private fun pickTrackTimeAlt(isEnd: Boolean): Long {
        val value = if (isEnd) getEndTime() else getStartTime()
        return value
    }

    /**
     * This is the picker's callback. It re-anchors the whole track at the chosen millisecond value
     * and does nothing when no track is loaded. isEnd true anchors the departure.
     */
    private fun reapplyTrackOffsetAlt(isEnd: Boolean, given: Long) {
        val trackPoints = TrackTimeline.points
        val value = isEnd
        if (trackPoints != null) {
            updateTrackTimes(trackPoints, value, given)
        }
    }

    /**
     * This is the same lookup as pickTrackTimeAlt, used by the wheel picker in adjustTrackTime.
     * For example, adjustTrackTime(true) from a departure tap starts the wheel at trackStart.
     */
    private fun pickTrackTime(isEnd: Boolean): Long {
        val value = if (isEnd) getEndTime() else getStartTime()
        return value
    }

    /**
     * This is the wheel picker's callback. When a track exists, the chosen time becomes the
     * departure (isEnd true) or the arrival, and the other end is recomputed from the track's
     * duration.
     */
    private fun reapplyTrackOffset(isEnd: Boolean, given: Long) {
        val trackPoints = TrackTimeline.points
        val value = isEnd
        if (trackPoints != null) {
            updateTrackTimes(trackPoints, value, given)
        }
    }

    /**
     * This returns trackEnd, or TimeUtils.currentMillis() while trackEnd is still null. The null
     * check is done first, so the !! below cannot fail.
     */
    private fun getStartTime(): Long {
        val value: Long
        if (TrackTimeline.trackEnd == null) {
            value = TimeUtils.currentMillis()
        } else {
            value = TrackTimeline.trackEnd!!
        }
        return value
    }

    private fun getLayoutId(): Int {
        val layoutId = R.layout.ephemeris_flight_planning
        return layoutId
    }

    /**
     * This returns trackStart, or TimeUtils.currentMillis() while no start is set.
     */
    private fun getEndTime(): Long {
        val value: Long
        if (TrackTimeline.trackStart == null) {
            value = TimeUtils.currentMillis()
        } else {
            value = TrackTimeline.trackStart!!
        }
        return value
    }

    private fun onCloseButtonClick(it: View) {
        resetFlightState()
    }

    /**
     * This asks for any openable file of any MIME type through a system chooser. The result comes
     * back to the activity's onActivityResult under request code 4001.
     */
    private fun onLoadKmlClick(it: View) {
        val type = "*/*"
        val action = "android.intent.action.GET_CONTENT"
        val intent = Intent(action)
        val category = "android.intent.category.OPENABLE"
        intent.addCategory(category)
        intent.setType(type)
        val chooser = Intent.createChooser(intent, mMainActivity.getString(R.string.text_choose_airplane_kml))
        mMainActivity.startActivityForResult(chooser, 4001)
    }

    /**
     * This repopulates the shared FlightNumbers.recentFlights list from the comma-separated
     * "recentFlights" preference, then opens the flight search screen with request code 7001. It
     * returns true so the long press is consumed and no plain click follows.
     */
    private fun onLoadFlightsLongClick(activity: MainActivity, it: View): Boolean {
        val preferences = MainActivity.activity.preferences
        val recentFlights = preferences.getString("recentFlights", "")
        val upperFlights = recentFlights?.uppercase(Locale.ROOT)
        // The entries are upper-cased with Locale.ROOT and split on commas, and trailing empty
        // pieces are dropped. For example, "ab12,cd34," gives AB12 and CD34 with no blank third
        // entry.
        val flights = upperFlights?.split(",".toRegex())?.dropLastWhile { part -> part.isEmpty() }?.toTypedArray()
        val flightNumbers = FlightNumbers
        // The list is cleared before any entries are added, so the previous contents never
        // survive, even when the preference yields nothing.
        flightNumbers.recentFlights.clear()
        if (flights != null && flights.size > 0) {
            val flightList = flights.asList()
            flightNumbers.recentFlights.addAll(flightList)
        }
        val intent = Intent(mMainActivity, FlightSearchActivity::class.java)
        val titleKey = "EXTRA_TITLE"
        val title = activity.getString(R.string.text_download_flight_track)
        intent.putExtra(titleKey, title)
        val requestCode = 7001
        mMainActivity.startActivityForResult(intent, requestCode)
        val value: Boolean = true
        return value
    }

    private fun onHelpClick(it: View) {
        showHelpDialog()
    }

    /**
     * showClockLockedToast() returning true stops the menu from opening, so no time choice can be
     * applied while it reports true.
     */
    private fun onTimeChoicesClick(it: View) {
        if (mMainActivity.showClockLockedToast()) return
        val titleRes: Int = R.string.title_choose_one
        val onSelect = { index: Int? -> onTimeChoiceSelected(it, index) }
        val cancelRes: Int = R.string.action_cancel
        DialogHelper.showListFromResourceAlt(
            mMainActivity,
            R.array.airplane_time_choices,
            titleRes,
            onSelect,
            cancelRes
        )
    }

    /**
     * The choice is applied inside the activity's withTransaction block. The toast container comes
     * from the timeline fragment and the strings from the tapped view's context.
     */
    private fun onTimeChoiceSelected(it: View, selected: Int?) {
        mMainActivity.withTransaction { applyTimeChoice(selected, it) }
    }

    /**
     * Index 0 moves the departure to now, and index 1 moves the arrival to now. Both clear any
     * link and keep the track's duration. A null or out-of-range index changes nothing.
     */
    private fun applyTimeChoice(selected: Int?, it: View) {
        when (selected) {
            0 -> {
                TrackTimeline.mode = 0
                val pointsList = TrackTimeline.points
                if (pointsList != null) {
                    val nowValue = TimeUtils.currentMillis()
                    updateTrackTimes(pointsList, true, nowValue)
                }
                refreshVisibility()
            }
            1 -> {
                TrackTimeline.mode = 0
                val pointsList = TrackTimeline.points
                if (pointsList != null) {
                    val nowValue = TimeUtils.currentMillis()
                    updateTrackTimes(pointsList, false, nowValue)
                }
                refreshVisibility()
            }
            // Index 2 first jumps the capture time to the departure. It then sets mode -1, so
            // later slider moves carry the departure along (see timeUpdated). Index 3 does the
            // same for the arrival with mode 1.
            2 -> {
                setDepartureTime()
                ToastHelper.dismiss()
                val container = mMainActivity.timelineFragment!!.container!!
                val linkText = it.context.getString(R.string.toast_link_time)
                val departureText = it.context.getString(R.string.text_departure_time)
                val message = MessageFormat.format(linkText, departureText)
                ToastHelper.show(mMainActivity, container, message)
                TrackTimeline.mode = -1
                refreshVisibility()
            }
            3 -> {
                setArrivalTime()
                ToastHelper.dismiss()
                val container = mMainActivity.timelineFragment!!.container!!
                val linkText = it.context.getString(R.string.toast_link_time)
                val arrivalText = it.context.getString(R.string.text_arrival_time)
                val message = MessageFormat.format(linkText, arrivalText)
                ToastHelper.show(mMainActivity, container, message)
                TrackTimeline.mode = 1
                refreshVisibility()
            }
        }
    }

    /**
     * When the departure is linked (mode -1), a tap only unlinks it. It shows the cancel toast
     * anchored on the tapped view, vibrates if enabled and recolours the text. Otherwise the tap
     * opens the wheel picker for the departure.
     */
    private fun onDepartureClick(resources: Resources, it: View) {
        val isLinked = (TrackTimeline.mode == -1)
        if (isLinked) {
            TrackTimeline.mode = 0
            ToastHelper.dismiss()
            val container = it
            val cancelRes = R.string.toast_cancel_link_time
            val resId = cancelRes
            val str = resources.getString(resId)
            val str2 = resources.getString(R.string.text_departure_time)
            val message = MessageFormat.format(str, str2)
            ToastHelper.show(mMainActivity, container, message)
            val vibrate = MainActivity.isVibrationEnabled
            if (vibrate) {
                DeviceHelper.vibrate(it.context)
            }
            refreshVisibility()
        } else {
            adjustTrackTime(true)
        }
    }

    /**
     * Unless the clock-locked check stops it, a long press drops any link and then, if a departure
     * exists, jumps the capture time to it and shows a toast. The link is cleared even when
     * trackStart is null.
     */
    private fun onDepartureLongClick(resources: Resources, it: View): Boolean {
        val locked = mMainActivity.showClockLockedToast()
        if (!locked) {
            TrackTimeline.mode = 0
            if (TrackTimeline.trackStart != null) {
                setDepartureTime()
                ToastHelper.dismiss()
                val container = mMainActivity.timelineFragment!!.container!!
                val currentRes = R.string.toast_as_current_time
                val resId = currentRes
                val str = resources.getString(resId)
                val str2 = resources.getString(R.string.text_departure_time)
                val message = MessageFormat.format(str, str2)
                ToastHelper.show(mMainActivity, container, message)
                refreshVisibility()
            }
        }
        // True is returned in every case, so the long press is always consumed, including when the
        // clock is locked.
        val value: Boolean = true
        return value
    }

    /**
     * This mirrors onDepartureClick for the arrival, using mode 1 as the linked state and
     * adjustTrackTime(false) to edit it.
     */
    private fun onArrivalClick(resources: Resources, it: View) {
        val isLinked = (TrackTimeline.mode == 1)
        if (isLinked) {
            TrackTimeline.mode = 0
            ToastHelper.dismiss()
            val container = it
            val cancelRes = R.string.toast_cancel_link_time
            val resId = cancelRes
            val str = resources.getString(resId)
            val str2 = resources.getString(R.string.text_arrival_time)
            val message = MessageFormat.format(str, str2)
            ToastHelper.show(mMainActivity, container, message)
            val vibrate = MainActivity.isVibrationEnabled
            if (vibrate) {
                DeviceHelper.vibrate(it.context)
            }
            refreshVisibility()
        } else {
            adjustTrackTime(false)
        }
    }

    /**
     * This mirrors onDepartureLongClick. It clears the link and jumps to trackEnd when trackEnd is
     * set.
     */
    private fun onArrivalLongClick(resources: Resources, it: View): Boolean {
        val locked = mMainActivity.showClockLockedToast()
        if (!locked) {
            TrackTimeline.mode = 0
            if (TrackTimeline.trackEnd != null) {
                setArrivalTime()
                ToastHelper.dismiss()
                val container = mMainActivity.timelineFragment!!.container!!
                val currentRes = R.string.toast_as_current_time
                val resId = currentRes
                val str = resources.getString(resId)
                val str2 = resources.getString(R.string.text_arrival_time)
                val message = MessageFormat.format(str, str2)
                ToastHelper.show(mMainActivity, container, message)
                refreshVisibility()
            }
        }
        val value: Boolean = true
        return value
    }

    /**
     * When there is a current track point, the map moves to its latitude and longitude. The press
     * is consumed either way.
     */
    private fun onNameLongClick(it: View): Boolean {
        if (TrackTimeline.currentPoint != null) {
            val activity = MainActivity.activity
            val latitudePoint = TrackTimeline.currentPoint!!
            val latitude = latitudePoint.latitude()
            val longitudePoint = TrackTimeline.currentPoint!!
            val longitude = longitudePoint.longitude()
            activity.moveToLocation(latitude, longitude, false)
        }
        val value: Boolean = true
        return value
    }

    /**
     * With no current point but a known departure, the capture time is set to trackStart and the
     * scene is refreshed first.
     */
    private fun onCameraClick(it: View) {
        val current: TrackPoint? = TrackTimeline.currentPoint
        if (current == null) {
            if (TrackTimeline.trackStart != null) {
                val startTime = TrackTimeline.trackStart!!
                mMainActivity.setCaptureTime(startTime)
                val fragment = mMainActivity.sceneFragment!!
                fragment.refreshScene()
            }
        }
        // This reads TrackTimeline.currentPoint afresh rather than the earlier local, so this step
        // acts on whatever point is current after the refresh above. It then recentres the view on
        // that point through runMarkerCommand.
        if (TrackTimeline.currentPoint != null) {
            val location = TrackTimeline.currentPoint!!
            mMainActivity.runMarkerCommand { applyLocation(location) }
        }
    }

    private fun applyLocation(location: TrackPoint) {
        mMainActivity.setCenterPoint(location)
        // The camera height follows the current point's altitude in metres.
        mMainActivity.cameraHeightAdjustment = location.altitude
    }

    /**
     * Only when a point is current, this toasts TrackTimeline.slope formatted as knots, anchored
     * on the tapped speed view.
     */
    private fun onSpeedClick(it: View) {
        if (TrackTimeline.currentPoint != null) {
            val container = it
            val text = StringUtils.formatKnots(TrackTimeline.slope)
            ToastHelper.show(mMainActivity, container, text)
        }
    }

    /**
     * The running animator is cancelled before the capture time moves to trackEnd, and then the
     * scene fragment is refreshed. With no arrival, nothing happens.
     */
    private fun setArrivalTime() {
        if (TrackTimeline.trackEnd != null) {
            mMainActivity.cancelAnimator()
            val captureTime = TrackTimeline.trackEnd!!
            mMainActivity.setCaptureTime(captureTime)
            val fragment = MainActivity.activity.sceneFragment!!
            fragment.refresh()
        }
    }

    /**
     * This is the departure counterpart of setArrivalTime, using trackStart.
     */
    private fun setDepartureTime() {
        if (TrackTimeline.trackStart != null) {
            mMainActivity.cancelAnimator()
            val captureTime = TrackTimeline.trackStart!!
            mMainActivity.setCaptureTime(captureTime)
            val fragment = MainActivity.activity.sceneFragment!!
            fragment.refresh()
        }
    }

    /**
     * This shows the track-format help with a neutral button whose action calls showHelpDialog
     * again. In the non-default locale branch of showHelpDialog, the two dialogs link to each
     * other.
     */
    private fun showVariflightHelp() {
        DialogHelper.showDialogWithNeutral(
            mMainActivity,
            R.string.title_download_flight,
            mMainActivity.getString(R.string.help_airplane_kml)
                    + "\n\n"
                    + mMainActivity.getString(R.string.help_airplane_kml_format),
            R.string.action_close,
            R.string.text_variflight
        ) { reshowHelp() }
    }

    private fun reshowHelp() {
        showHelpDialog()
    }

    /**
     * The track's duration is (last.elapsedSeconds - first.elapsedSeconds) × 1000 ms, and the
     * anchor fixes one end. For example, with points at 0 s and 7200 s and a departure anchor D,
     * trackEnd becomes D + 7,200,000. An arrival anchor A gives trackStart = A − 7,200,000.
     * first() throws on an empty list.
     */
    private fun updateTrackTimes(trackPoints: List<TrackPoint>, isDeparture: Boolean, anchor: Long, fromController: Boolean = false) {
        val firstPoint = trackPoints.first()
        if (isDeparture) {
            TrackTimeline.trackStart = anchor
            TrackTimeline.trackEnd = anchor + (((trackPoints.last().elapsedSeconds - firstPoint.elapsedSeconds) * 1000).toLong())
        } else {
            TrackTimeline.trackEnd = anchor
            TrackTimeline.trackStart = anchor - (((trackPoints.last().elapsedSeconds - firstPoint.elapsedSeconds) * 1000).toLong())
        }
        // The zone split reads TrackTimeline.points, not the trackPoints argument, and uses the
        // two times just written. It must run before refreshMapOverlay, which draws the segment
        // groups it produces.
        val pts = TrackTimeline.points!!
        val startTime = TrackTimeline.trackStart!!
        val endTime = TrackTimeline.trackEnd!!
        TrackTimeline.splitByLightZone(pts, startTime, endTime)
        refreshVisibility()
        refreshMapOverlay()
        // fromController is true while the slider is being dragged (see timeUpdated). In that case
        // the scene refresh is skipped, while the panel and map still update.
        if (!fromController) {
            MainActivity.activity.sceneFragment!!.refreshScene()
        }
    }

    /**
     * This opens the wheel-style picker seeded by pickTrackTime. The chosen value re-anchors the
     * track through reapplyTrackOffset, and true edits the departure.
     */
    internal fun adjustTrackTime(isEnd: Boolean) {
        DatePickerHelper.showWheelDatePicker(isEnd, { pickTrackTime(isEnd) }, { given -> reapplyTrackOffset(isEnd, given) })
    }

    /**
     * This clears all shared track state and then redraws, so the panel falls back to its load row
     * and the map loses its segments.
     */
    internal fun resetFlightState() {
        TrackTimeline.reset()
        refreshVisibility()
        refreshMapOverlay()
    }

    internal fun getLoadLabel(): String {
        val label = mMainActivity.getString(R.string.text_load_flight_kml)
        return label
    }

    internal fun getRootView(): View? {
        return rootView
    }

    /**
     * This stores the activity, inflates the panel with no parent and wires the close, load, help,
     * time and info views. The load label accepts both a tap (file chooser) and a long press
     * (flight search).
     */
    internal fun attachToActivity(activity: MainActivity) {
        mMainActivity = activity
        val inflater = activity.layoutInflater
        val view = inflater.inflate(getLayoutId(), null)
        rootView = view
        if (view != null) {
            val closeButton = view.findViewById<View>(R.id.button_close)
            closeButton.setOnClickListener { onCloseButtonClick(it) }
            val tapToLoad = view.findViewById<TextView>(R.id.tap_to_load)
            tapToLoad.text = getLoadLabel()
            tapToLoad.setOnClickListener { onLoadKmlClick(it) }
            tapToLoad.setOnLongClickListener { onLoadFlightsLongClick(activity, it) }
            view.findViewById<View>(R.id.help).setOnClickListener { onHelpClick(it) }
            bindTimeViews()
            bindInfoViews()
        }
    }

    /**
     * This registers this panel as a slider listener and binds the departure, arrival and
     * time-menu views. Each call registers again. Long presses go through
     * ClickWrappers.createLongClickListener, and the Resources are taken once from the root view.
     */
    internal fun bindTimeViews() {
        val listener = this
        TimeUtils.addSliderListener(listener)
        val rootView = this.rootView!!
        val departureView = rootView.findViewById<View>(R.id.text_departure)
        val resources = rootView.resources
        departureView.setOnClickListener { onDepartureClick(resources, it) }
        departureView.setOnLongClickListener(ClickWrappers.createLongClickListener { onDepartureLongClick(resources, it) })
        val arrivalView = rootView.findViewById<View>(R.id.text_arrival)
        arrivalView.setOnClickListener { onArrivalClick(resources, it) }
        arrivalView.setOnLongClickListener(ClickWrappers.createLongClickListener { onArrivalLongClick(resources, it) })
        rootView.findViewById<View>(R.id.time_choices).setOnClickListener { onTimeChoicesClick(it) }
    }

    /**
     * This binds the name, camera and speed views. It requires rootView to be set.
     */
    internal fun bindInfoViews() {
        val rootView = this.rootView!!
        rootView.findViewById<View>(R.id.text_name).setOnLongClickListener { onNameLongClick(it) }
        rootView.findViewById<View>(R.id.button_camera).setOnClickListener { onCameraClick(it) }
        rootView.findViewById<View>(R.id.text_speed).setOnClickListener { onSpeedClick(it) }
    }

    // A departure (-1) or arrival (1) time linked to the slider follows the slider's current time.
    override fun timeUpdated(isEnd: Boolean) {
        // Nothing happens until a track is loaded. Only the linked end, if any, is re-anchored at
        // the current time, and the other end follows by the track's duration.
        if (TrackTimeline.points != null) {
            if (TrackTimeline.mode == -1) {
                val pts = TrackTimeline.points!!
                val nowValue = TimeUtils.currentMillis()
                updateTrackTimes(pts, true, nowValue, DefaultCalendarSlider.isDragMode)
            }
            if (TrackTimeline.mode == 1) {
                val pts = TrackTimeline.points!!
                val nowValue = TimeUtils.currentMillis()
                updateTrackTimes(pts, false, nowValue, DefaultCalendarSlider.isDragMode)
            }
        }
    }

    override fun stateChanged(isEnd: Boolean) {
    }

    /**
     * track_row and transit_row are hidden unconditionally and null-checked, because findViewById
     * may not find them. The other rows are looked up without checks. With no points, only the
     * load row shows. Otherwise the name, times, dates and detail rows are filled in.
     */
    internal fun refreshVisibility() {
        val rootView = this.rootView
        if (rootView != null) {
            val inputRow = rootView.findViewById<View>(R.id.input_row)
            val loadRow = rootView.findViewById<View>(R.id.load_row)
            val resultRow = rootView.findViewById<View>(R.id.result_row)
            val trackRow = rootView.findViewById<View>(R.id.track_row)
            val transitRow = rootView.findViewById<View>(R.id.transit_row)
            val closeButton = rootView.findViewById<View>(R.id.button_close)
            if (trackRow != null) {
                trackRow.visibility = View.GONE
            }
            if (transitRow != null) {
                transitRow.visibility = View.GONE
            }
            if (TrackTimeline.points == null) {
                inputRow.visibility = View.GONE
                loadRow.visibility = View.VISIBLE
                resultRow.visibility = View.GONE
                closeButton.visibility = View.GONE
            } else {
                val departing = TrackTimeline.trackStart
                val arriving = TrackTimeline.trackEnd
                val unknown = mMainActivity.resources.getString(R.string.text_unknown_value)
                ClearButtonBinder.setText(rootView, R.id.text_name, TrackTimeline.trackName)
                // TimeUtils.zone() is dereferenced with !! only when a departure or arrival
                // exists, so it must be non-null then.
                val tz = TimeUtils.zone()
                val departureId = R.id.text_departure
                val start = -1
                val departureText: CharSequence
                if (departing == null) {
                    departureText = unknown
                } else {
                    departureText = DateFormatter.formatTimeOrPlaceholder(
                        rootView.context,
                        departing,
                        tz!!
                    )
                }
                val departureColorRes: Int
                // A linked end is drawn in the active colour and an unlinked end in the editable
                // colour. For example, mode -1 highlights only the departure.
                if (TrackTimeline.mode == start) {
                    departureColorRes = R.color.active_value
                } else {
                    departureColorRes = R.color.editable_value
                }
                ClearButtonBinder.setTextColored(
                    rootView,
                    departureId,
                    departureText,
                    ColorResolver.resolve(rootView.context, departureColorRes)
                )
                val departureHintId = R.id.hint_departure_bottom
                val departureHint: CharSequence
                if (departing == null) {
                    departureHint = unknown
                } else {
                    departureHint = DateFormatter.formatDateOnly(rootView.context, departing, tz!!)
                }
                ClearButtonBinder.setText(rootView, departureHintId, departureHint)
                val arrivalId = R.id.text_arrival
                val end = 1
                val arrivalText: CharSequence
                if (arriving == null) {
                    arrivalText = unknown
                } else {
                    arrivalText = DateFormatter.formatTimeOrPlaceholder(
                        rootView.context,
                        arriving,
                        tz!!
                    )
                }
                val arrivalColorRes: Int
                if (TrackTimeline.mode == end) {
                    arrivalColorRes = R.color.active_value
                } else {
                    arrivalColorRes = R.color.editable_value
                }
                ClearButtonBinder.setTextColored(
                    rootView,
                    arrivalId,
                    arrivalText,
                    ColorResolver.resolve(rootView.context, arrivalColorRes)
                )
                val arrivalHintId = R.id.hint_arrival_bottom
                val arrivalHint: CharSequence
                if (arriving == null) {
                    arrivalHint = unknown
                } else {
                    arrivalHint = DateFormatter.formatDateOnly(rootView.context, arriving, tz!!)
                }
                ClearButtonBinder.setText(rootView, arrivalHintId, arrivalHint)
                inputRow.visibility = View.VISIBLE
                closeButton.visibility = View.VISIBLE
                updateDetailRows(rootView)
                // In this branch points is already non-null, so the result row shows exactly when
                // trackStart is set, and the load row stays hidden in every case.
                if (TrackTimeline.trackStart == null) {
                    resultRow.visibility = View.GONE
                    loadRow.visibility = View.GONE
                } else {
                    if (TrackTimeline.points == null) {
                        resultRow.visibility = View.GONE
                        loadRow.visibility = View.GONE
                    } else {
                        resultRow.visibility = View.VISIBLE
                        loadRow.visibility = View.GONE
                    }
                }
            }
            // The map cache is cleared after every refresh, including when no track is loaded.
            val mapView = MainActivity.mapView
            if (mapView != null) {
                mapView.clearCache()
            }
        }
    }

    /**
     * Outside the Chinese-locale flag, a single message dialog combines the two help strings.
     * Otherwise another help string is shown with a neutral button that opens showVariflightHelp.
     */
    internal fun showHelpDialog() {
        val chineseLocale = MainActivity.isChineseLocale
        if (!chineseLocale) {
            val kmlHelp = mMainActivity.getString(R.string.help_airplane_kml)
            DialogHelper.showMessageFromResource(
                mMainActivity,
                R.string.title_download_flight,
                kmlHelp
                        + "\n\n"
                        + mMainActivity.getString(R.string.help_airplane_kml_format),
                R.string.action_close
            )
        } else {
            val variflightHelpRes = R.string.help_airplane_kml_variflight
            val text = mMainActivity.getString(variflightHelpRes)
            val titleRes = R.string.title_download_flight
            val closeRes = R.string.action_close
            val neutralRes = R.string.text_flightaware
            val message = text
                .plus("\n\n")
                .plus(mMainActivity.getString(R.string.help_airplane_kml_format))
            DialogHelper.showDialogWithNeutral(
                mMainActivity,
                titleRes,
                message,
                closeRes,
                neutralRes
            ) { showVariflightHelp() }
        }
    }

    /**
     * Tiles are cleared first so stale segments disappear, then the four light-zone groups are
     * added in order: day, twilight, civil, night.
     */
    internal fun refreshMapOverlay() {
        MainActivity.mapView!!.clearTiles()
        // The groups are added only when the day, civil and night lists all exist. This is the
        // case after splitByLightZone and not after a reset.
        if (TrackTimeline.daySegments != null && TrackTimeline.civilSegments != null && TrackTimeline.nightSegments != null) {
            MainActivity.mapView!!.addGroups(
                TrackTimeline.daySegments!!,
                TrackTimeline.twilightSegments!!,
                TrackTimeline.civilSegments!!,
                TrackTimeline.nightSegments!!
            )
        }
        MainActivity.mapView!!.clearCache()
    }

    /**
     * With no current point, only the flight message shows. Otherwise the bearing comes from
     * TrackTimeline.intercept, the height from the point's altitude, the speed from
     * TrackTimeline.slope, and a climb or descent hint.
     */
    internal fun updateDetailRows(view: View) {
        val target = TrackTimeline.currentPoint
        if (target == null) {
            view.findViewById<View>(R.id.text_flight_message).visibility = View.VISIBLE
            view.findViewById<View>(R.id.result_row_details).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.text_flight_message).visibility = View.GONE
            view.findViewById<View>(R.id.result_row_details).visibility = View.VISIBLE
            val bearingId = R.id.text_bearing
            val text = StringUtils.formatAzimuth(TrackTimeline.intercept)
            ClearButtonBinder.setText(view, bearingId, text)
            val heightId = R.id.text_height
            // The altitude is converted from metres to the millimetres the formatter takes. For
            // example, 10500 m is passed as 10500000.
            val heightText = StringUtils.formatDistanceWhole(
                MainActivity.unitNames, target.altitude * 1000
            )
            ClearButtonBinder.setText(view, heightId, heightText)
            ClearButtonBinder.setText(view, R.id.text_speed, StringUtils.formatSpeed(TrackTimeline.slope))
            val heightHint: String
            // The threshold is ±100 in altitudeDelta units. For example, 150 shows the climb text,
            // −250 shows the descend text, and 40 leaves the hint blank.
            if (TrackTimeline.altitudeDelta > 100.0) {
                heightHint = view.resources.getString(R.string.text_climb)
            } else {
                if (TrackTimeline.altitudeDelta < -100.0) {
                    heightHint = view.resources.getString(R.string.text_descend)
                } else {
                    heightHint = ""
                }
            }
            ClearButtonBinder.setText(view, R.id.hint_height_bottom, heightHint)
        }
    }

    /**
     * This is the calendar-style counterpart of adjustTrackTime. It seeds from pickTrackTimeAlt
     * and applies the result through reapplyTrackOffsetAlt.
     */
    internal fun adjustTrackDate(isEnd: Boolean) {
        DatePickerHelper.showDatePicker(isEnd, { pickTrackTimeAlt(isEnd) }, { given -> reapplyTrackOffsetAlt(isEnd, given) })
    }
}
