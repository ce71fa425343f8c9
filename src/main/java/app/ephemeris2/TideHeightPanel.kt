/*
 * Shows a tide panel built from the shared EphemerisCache state: the selected station's name, a
 * distance hint, the current height with a rising or falling arrow, and up to four tide events.
 * The companion holds static helpers that draw the tide curve on the calendar slider, warn when a
 * closer station exists, and run the station pickers. The pickers go either by distance or through
 * a region, then state, then site chain of dialogs. Each picker ends in setTideStation, which
 * clears the cached results and asks MainActivity to redraw. attach must run before updateView,
 * which does nothing until both the view and the activity are set.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.anim as AnimRes
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import app.dof.GeoMath as GeoUtils
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.slider.AndroidDrawingContext
import com.dorvodor.photographertools.common.slider.DefaultCalendarSlider
import com.dorvodor.photographertools.common.slider.DrawingContext
import com.dorvodor.photographertools.common.slider.SliderMode
import app.ephemeris.TideCalculator
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.datetime.DrawUtils
import app.datetime.ToastHelper
import app.overlay.OverlayState
import geo.LatLng2
import tide.TideEvent
import tide.TideStation
import app.ephemeris2.EphemerisCache
import app.ephemeris2.SkySettings as AppSettings
import privaro.TimeUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

/**
 * Owns the inflated panel view and the activity that inflated it. Both stay null until attach
 * runs, and the tide data itself lives in EphemerisCache, not here.
 */
class TideHeightPanel {
    private var view: View? = null
    private var activity: MainActivity? = null

    fun getView(): View? {
        return view
    }

    /**
     * Initialises EphemerisCache with the activity before inflating, and inflates with no parent,
     * so the caller must add getView() to a layout itself. The handlers live in the companion, so
     * each listener passes this panel in explicitly.
     */
    fun attach(activity: MainActivity) {
        this.activity = activity
        EphemerisCache.init(activity)
        val view = activity.layoutInflater.inflate(LayoutIds.ephemeris_tide_height, null)
        this.view = view
        if (view != null) {
            view.findViewById<View>(ViewIds.enable_tide).setOnClickListener { onToggleTideClick(this, it) }
            val textTideStation: View = view.findViewById<View>(ViewIds.text_tide_station)
            textTideStation.setOnClickListener { onStationClick(it) }
            textTideStation.setOnLongClickListener(ClickWrappers.createLongClickListener { onStationLongClick(this, it) })
            view.findViewById<View>(ViewIds.text_current_tide).setOnClickListener { onCurrentTideClick(this, it) }
            // These three id arrays are index-aligned and must stay in the same order as the
            // copies in updateView, so that row i here is the same row i that updateView fills.
            val tideTextIds: IntArray = intArrayOf(ViewIds.text_tide_1, ViewIds.text_tide_2, ViewIds.text_tide_3, ViewIds.text_tide_4)
            val highHintIds: IntArray = intArrayOf(ViewIds.hint_tide_1_high, ViewIds.hint_tide_2_high, ViewIds.hint_tide_3_high, ViewIds.hint_tide_4_high)
            val lowHintIds: IntArray = intArrayOf(ViewIds.hint_tide_1_low, ViewIds.hint_tide_2_low, ViewIds.hint_tide_3_low, ViewIds.hint_tide_4_low)
            for (i in 0 until 4) {
                val textTide = view.findViewById<TextView>(tideTextIds[i])
                val hintHigh = view.findViewById<TextView>(highHintIds[i])
                val hintLow = view.findViewById<TextView>(lowHintIds[i])
                // One listener is shared by the time text and both hints of row i, so a long press
                // on any of the three jumps to event i.
                val listener: View.OnLongClickListener = ClickWrappers.createLongClickListener { onTideEventLongClick(this, i, it) }
                textTide.setOnLongClickListener(listener)
                hintHigh.setOnLongClickListener(listener)
                hintLow.setOnLongClickListener(listener)
            }
        }
    }

    /**
     * Refills every widget from EphemerisCache. It can be called again at any time, and it hides
     * the event rows while results are null.
     */
    fun updateView() {
        if (view == null) {
            return
        }
        val ctx = activity ?: return
        val notAvailable: String = ctx.getString(StringResourceIds.text_unknown_value)
        // view was checked for null at the top of this method.
        val view = view!!

        view.findViewById<View>(ViewIds.enable_tide).isSelected = AppSettings.showTide
        val textTideStation = view.findViewById<TextView>(ViewIds.text_tide_station)
        val tideState = EphemerisCache
        // The station name is shown only when the cached site belongs to the currently selected
        // siteId and has a non-blank name. A site left over from an earlier id, a null name or a
        // blank name all show the unknown-value text.
        val stationTitle = if (tideState.site != null) {
            if (StringUtils.isEqual(tideState.site!!.siteId, tideState.siteId) && tideState.site!!.name != null) {
                val station = tideState.site!!.name!!
                if (!station.isBlank()) tideState.site!!.name else notAvailable
            } else notAvailable
        } else notAvailable
        textTideStation.text = stationTitle

        val textTideLocation = view.findViewById<TextView>(ViewIds.hint_tide_location)
        textTideLocation.isSelected = true
        val distText = StringUtils.formatLongDistance(MainActivity.unitNames, tideState.movementDistance)
        textTideLocation.text = distText
        // The 40000000 threshold matches the too-far limit in checkNearestStation, so the hint
        // turns to the error colour exactly when that warning can fire.
        textTideLocation.setTextColor(ResourcesCompat.getColor(view.context.resources, if (tideState.movementDistance > 40000000) ColorRes.error_value else ColorRes.readonly_value, view.context.theme))

        // This runs on every refresh and may show a toast or a dialog. Repeats are limited only by
        // suggestedStation and warnedStation in EphemerisCache.
        checkNearestStation()

        val currentTideText = view.findViewById<TextView>(ViewIds.text_current_tide)
        // Here riseTime carries the current height, and NaN means unknown; setTideStation resets
        // it to NaN. It is scaled by 1000 before formatting, the same factor used for event
        // heights below.
        currentTideText.text = if (!tideState.riseTime.isNaN())
            StringUtils.formatDistance(MainActivity.unitNames, tideState.riseTime * 1000)
        else notAvailable
        currentTideText.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(PlanItApp.app, if (tideState.isChanged) DrawableRes.label_tide_current_up else DrawableRes.label_tide_current_down),
            null, null, null)

        // This single calendar is reused for each row and set to the event time before formatting.
        val now = TimeUtils.getCalendar()
        now.timeZone = TimeUtils.getTimeZone()
        val updatingIndicator = view.findViewById<View>(ViewIds.text_updating)
        // A null results value means no events are loaded yet, which is the state setTideStation
        // leaves behind. In that case the updating label blinks until results arrive and a later
        // updateView hides it.
        if (tideState.results != null) {
            updatingIndicator.visibility = View.GONE
            updatingIndicator.clearAnimation()
        } else {
            updatingIndicator.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(activity, AnimRes.blink)
            if (anim != null) updatingIndicator.startAnimation(anim)
        }

        val tideTextIds = intArrayOf(ViewIds.text_tide_1, ViewIds.text_tide_2, ViewIds.text_tide_3, ViewIds.text_tide_4)
        val highHintIds = intArrayOf(ViewIds.hint_tide_1_high, ViewIds.hint_tide_2_high, ViewIds.hint_tide_3_high, ViewIds.hint_tide_4_high)
        val lowHintIds = intArrayOf(ViewIds.hint_tide_1_low, ViewIds.hint_tide_2_low, ViewIds.hint_tide_3_low, ViewIds.hint_tide_4_low)

        for (i in 0 until 4) {
            val tideText = view.findViewById<TextView>(tideTextIds[i])
            val hintLow = view.findViewById<TextView>(lowHintIds[i])
            val hintHigh = view.findViewById<TextView>(highHintIds[i])

            val tides = EphemerisCache.results
            // Rows beyond the number of loaded events are hidden. For example, with three results,
            // rows 0 to 2 are filled and row 3 is gone.
            if (tides == null || tides.size <= i) {
                tideText.visibility = View.GONE
                hintHigh.visibility = View.GONE
                hintLow.visibility = View.GONE
            } else {
                val tide = tides[i]!!
                // Event times are in seconds and are multiplied by 1000 to give milliseconds for
                // the calendar.
                now.timeInMillis = tide.time() * 1000
                val heightStr = StringUtils.formatDistance(MainActivity.unitNames, tide.height() * 1000.0)
                tideText.text = DateFormatter.formatTime(PlanItApp.app, now)
                val tideTextColor = ResourcesCompat.getColor(
                    view.context.resources,
                    if (isNearEvent(EphemerisCache.results, i, TimeUtils.getCalendar())) ColorRes.active_value else ColorRes.readonly_value,
                    view.context.theme
                )
                tideText.setTextColor(tideTextColor)
                // hintHigh receives the high or low label in both branches, while hintLow receives
                // the formatted height.
                if (tide.isHigh()) {
                    tideText.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(PlanItApp.app, DrawableRes.label_tide_high), null, null, null)
                    hintHigh.text = activity!!.getString(StringResourceIds.text_tide_high)
                } else {
                    tideText.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(PlanItApp.app, DrawableRes.label_tide_low), null, null, null)
                    hintHigh.text = activity!!.getString(StringResourceIds.text_tide_low)
                }
                hintLow.text = heightStr
                hintHigh.visibility = View.VISIBLE
                hintLow.visibility = View.VISIBLE
                tideText.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * One Paint is shared by every drawTideCurve call. Its colour and width are set again on
         * each call, so later callers must not rely on earlier settings.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        fun getPaint(): Paint = paint

        /** After the station or the time changed: the time slider redraws the tide curve from new heights. */
        fun resetTideHeights() {
            // The safe call makes this a no-op when the activity has no slider view.
            MainActivity.activity.findViewById<View>(ViewIds.date_time_slider)?.invalidate()
        }

        /**
         * Flips the global showTide setting, confirms it with a toast, then refreshes this panel
         * and the rest of the activity without a full reset.
         */
        private fun onToggleTideClick(this0: TideHeightPanel, it: View) {
            val app = AppSettings
            app.showTide = !app.showTide
            ToastHelper.showToast(this0.activity!!, it,
                this0.activity!!.getString(if (app.showTide) StringResourceIds.toast_show_tide else StringResourceIds.toast_hide_tide))
            this0.updateView()
            this0.activity!!.refreshViews(false)
        }

        private fun onStationClick(it: View) {
            showStationPicker()
        }

        /**
         * Moves the map to the selected station. It returns false when no site is loaded, so the
         * long press is not consumed.
         */
        private fun onStationLongClick(this0: TideHeightPanel, it: View): Boolean {
            val tideState = EphemerisCache
            if (tideState.site != null) {
                this0.activity!!.moveMapTo(LatLng2.fromCoordinates(tideState.site!!.latitude, tideState.site!!.longitude))
                return true
            }
            return false
        }

        /**
         * Shows a toast with the current height, the time and the direction, but only when the
         * height is known (not NaN).
         */
        private fun onCurrentTideClick(this0: TideHeightPanel, it: View) {
            val tideState = EphemerisCache
            if (!tideState.riseTime.isNaN()) {
                val currentHeight = StringUtils.formatDistance(MainActivity.unitNames, tideState.riseTime * 1000)
                val time = DateFormatter.formatTime(PlanItApp.app, TimeUtils.getCalendar())
                ToastHelper.showToast(
                    this0.activity!!, it,
                    StringFormatter.format(this0.activity!!.getString(StringResourceIds.toast_tide_height), currentHeight, time,
                        this0.activity!!.getString(if (tideState.isChanged) StringResourceIds.text_tide_up else StringResourceIds.text_tide_down)))
            }
        }

        /**
         * While the activity is locked, the long press is consumed without changing the time.
         * Otherwise the app time jumps to event index and the formatter is updated; the press is
         * not consumed when index is past the loaded events.
         */
        private fun onTideEventLongClick(this0: TideHeightPanel, index: Int, it: View): Boolean {
            if (this0.activity!!.isLocked) return true
            val tideState = EphemerisCache
            val tide = tideState.results!!
            if (index < tide.size) {
                val event = tideState.results!![index]!!
                val timeInMillis = event.time() * 1000
                this0.activity!!.setCurrentTime(timeInMillis)
                MainActivity.getInstance().getFormatter()!!.update()
                return true
            }
            return false
        }

        private fun onNearbyRegionClick(dialog: DialogInterface, which: Int) {
            showStationPicker()
        }

        private fun onCancelRegionClick(dialog: DialogInterface, which: Int) {}

        /**
         * Second dialog level: lists the states of one region, each with its site count. Picking
         * one opens showSites, Back returns to showRegions, and the neutral button returns to the
         * distance picker.
         */
        private fun showStates(sites: Map<String, Map<String, Map<String, Int>>>, regions: List<String>, region: String) {
            val builder = AlertDialog.Builder(MainActivity.getInstance())
            builder.setTitle(MainActivity.getInstance().resources.getString(StringResourceIds.title_tide_site))
            val subsites = sites[region]
            if (subsites != null) {
                val keys = subsites.keys.toTypedArray()
                val data = ArrayList<Map<String, CharSequence>>()
                for (key2 in keys) {
                    val s = subsites[key2]
                    if (s != null) {
                        val item = HashMap<String, CharSequence>()
                        // a key may carry a second part after "-", shown as description
                        val name = key2.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                        if (name.size == 1) {
                            item["value"] = key2
                            // s.size is the number of sites under this state.
                            item["description"] = Formatter.formatSiteCount(MainActivity.getInstance(), s.size)
                        } else {
                            item["value"] = name[0].trim()
                            item["description"] = "${Formatter.formatSiteCount(MainActivity.getInstance(), s.size)} - ${name[1].trim()}"
                        }
                        data.add(item)
                    }
                }
                builder.setAdapter(
                    SimpleAdapter(
                        MainActivity.getInstance(), data, LayoutIds.row_two_lines_left,
                        arrayOf("value", "description"), intArrayOf(ViewIds.text_value, ViewIds.text_description))
                ) { dialog, which ->
                    val state = keys[which]
                    showSites(sites, regions, region, state)
                }
                builder.setNegativeButton(StringResourceIds.action_back) { dialog, which ->
                    showRegions(sites, regions)
                }
                builder.setNeutralButton(StringResourceIds.button_by_distance) { dialog, which ->
                    showStationPicker()
                }
                builder.create().show()
            }
        }

        /**
         * Third dialog level: lists the sites of one state. The map's Int values are positions in
         * regions, the id list from getStationIds, which turns a picked site into an id for
         * setTideStation.
         */
        private fun showSites(sites: Map<String, Map<String, Map<String, Int>>>, regions: List<String>, region: String, state: String) {
            val builder = AlertDialog.Builder(MainActivity.getInstance())
            builder.setTitle(MainActivity.getInstance().resources.getString(StringResourceIds.title_tide_site))
            val locations = sites[region]
            val subsites = locations?.get(state)
            if (subsites != null) {
                val keys = subsites.keys.toTypedArray()
                val data = ArrayList<Map<String, CharSequence>>()
                for (key2 in keys) {
                    val item = HashMap<String, CharSequence>()
                    val name = key2.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    if (name.size == 1) {
                        // A key without a dash sets no description entry, unlike in showStates.
                        item["value"] = key2.trim()
                    } else {
                        item["value"] = name[0].trim()
                        item["description"] = name[1].trim()
                    }
                    data.add(item)
                }
                builder.setAdapter(
                    SimpleAdapter(
                        MainActivity.getInstance(), data, LayoutIds.row_two_lines_left,
                        arrayOf("value", "description"), intArrayOf(ViewIds.text_value, ViewIds.text_description))
                ) { dialog, index ->
                    MainActivity.getInstance().runTask {
                        // subsites maps the site key to its position in the regions id list.
                        setTideStation(regions[subsites[keys[index]]!!])
                    }
                }
                builder.setNegativeButton(StringResourceIds.action_back) { dialog, which ->
                    showStates(sites, regions, region)
                }
                builder.setNeutralButton(StringResourceIds.button_by_distance) { dialog, which ->
                    showStationPicker()
                }
                builder.create().show()
            }
        }

        /**
         * Totals the sites across all states of one region and returns 0 for null. For example,
         * states holding 3 and 2 sites give 5.
         */
        private fun countSites(states: Map<String, Map<String, Int>>?): Int {
            var n = 0
            if (states == null) {
                return 0
            }
            for (key in states.keys) {
                val sites = states[key]!!
                n += sites.size
            }
            return n
        }

        /**
         * Samples tide heights across the slider's visible time span and strokes a smoothed curve
         * through them. It returns the (max, min) height bounds used for scaling, or null when no
         * site is selected or the calculation returns nothing.
         */
        fun drawTideCurve(slider: DefaultCalendarSlider, canvas: DrawingContext): Pair<Double, Double>? {
            val tideState = EphemerisCache
            if (tideState.site == null) {
                return null
            }
            val strokeColor = ResourcesCompat.getColor(slider.resources, ColorRes.tide, slider.context.theme)
            paint.color = strokeColor
            paint.strokeWidth = slider.resources.getDimension(DimenRes.smallStrokeWidth)
            val tidesite = tideState.site

            val startTime = slider.xToTime(slider.sliderStart)
            val endTime = slider.xToTime(slider.sliderEnd)
            // The sample step follows the slider mode: one day in Day mode, one hour in Hour mode,
            // and ten minutes otherwise. For example, a one-hour span in the default mode gives
            // about seven samples.
            val step = when {
                DefaultCalendarSlider.mMode == SliderMode.Day -> 86400000L
                DefaultCalendarSlider.mMode == SliderMode.Hour -> 60 * 60000L
                else -> 10 * 60000L
            }
            val range = longArrayOf(startTime, endTime, step)

            // The calculator receives a clone, so it cannot change the shared time zone.
            val tide = TideCalculator.calculate(tidesite, range, TimeUtils.getTimeZone().clone() as TimeZone)

            if (tide == null) {
                return null
            }

            // keys -1 and -2 carry the height bounds, the remaining keys are times
            val maxTide = if (tide[-1L] != null) tide[-1L]!! else Double.MAX_VALUE
            var minTide = Double.MAX_VALUE
            if (tide[-2L] != null) {
                minTide = tide[-2L]!!
            }
            // The two bound keys must be removed before sorting, or they would be drawn as times
            // before every real sample.
            tide.remove(-1L)
            tide.remove(-2L)
            // Sorting ascending makes the path run left to right along the slider.
            val dateList = ArrayList(tide.keys).apply { sort() }

            val tidePoints = ArrayList<Point>()
            for (j in dateList.indices) {
                val time = dateList[j]
                if (tide[time] != null) {
                    val timeAsX = slider.timeToX(time!!)
                    val tideH = tide[time]!!
                    val y = slider.heightToY(tideH.toFloat(), minTide, maxTide)
                    tidePoints.add(Point(timeAsX.toInt(), y.toInt()))
                }
            }

            val curve: Path = DrawUtils.smoothPathThrough(tidePoints)
            // The cast means this only draws on an AndroidDrawingContext; any other DrawingContext
            // throws.
            val c = (canvas as AndroidDrawingContext).canvas
            c.drawPath(curve, paint)
            // The pair order is (max, min).
            return Pair(maxTide, minTide)
        }

        /**
         * Returns true when the time equals event index's time, or falls in a gap next to that
         * event. The cases are: before the first event for index 0, after the last event for the
         * last index, between this event and the next, or between the previous event and this one.
         * tideEvents must be non-null. For example, with events at 10:00 and 16:00, a time of
         * 13:00 makes both rows true.
         */
        fun isNearEvent(tideEvents: List<TideEvent?>?, index: Int, calendar: Calendar): Boolean {
            if (index >= tideEvents!!.size) {
                return false
            }
            val t = calendar.timeInMillis
            val eventTime = tideEvents[index]!!.time() * 1000
            if (t == eventTime) {
                return true
            }
            if (index == 0) {
                val nextEventTime = tideEvents[index]!!.time() * 1000
                if (t < nextEventTime) {
                    return true
                }
            } else if (index == tideEvents.size - 1) {
                val prevEventTime = tideEvents[index]!!.time() * 1000
                if (t > prevEventTime) {
                    return true
                }
            }
            if (t > tideEvents[index]!!.time() * 1000 && index < tideEvents.size - 1) {
                val nextEventTime = tideEvents[index + 1]!!.time() * 1000
                if (t < nextEventTime) {
                    return true
                }
            }
            if (index > 0) {
                val prevEventTime = tideEvents[index - 1]!!.time() * 1000
                if (t > prevEventTime) {
                    val currentEventTime = tideEvents[index]!!.time() * 1000
                    if (t < currentEventTime) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Compares the selected station with the station nearest the map camera. If another
         * station is nearer and within 40000000, it offers a switch, recording the name and
         * distance so the offer repeats only for a new station or a shorter distance. If the
         * nearest station is beyond 40000000, it warns once per selected station. It does nothing
         * when no station is selected.
         */
        fun checkNearestStation() {
            val tideState = EphemerisCache
            val station = tideState.site
            station ?: return
            val camera = OverlayState.getCameraPosition()!!
            val tide = tideState.helper!!
            val nearest = tide.findNearestStation(camera.getLatitude(), camera.getLongitude())
            if (nearest != null) {
                val distToCenter = GeoUtils.geodesicDistance(camera, LatLng2(nearest.latitude, nearest.longitude)) * 1000
                // Stations are compared by name, not siteId.
                if (!(nearest.name == station.name) && distToCenter < 40000000 &&
                    (nearest.name != tideState.suggestedStation || distToCenter < tideState.suggestedDistance)) {
                    tideState.suggestedStation = nearest.name
                    tideState.suggestedDistance = distToCenter
                    ToastHelper.showAction(
                        MainActivity.getInstance(),
                        MainActivity.getInstance().getString(StringResourceIds.toast_tide_station_not_nearest),
                        MainActivity.getInstance().getString(StringResourceIds.text_select)) {
                        selectStationAndUpdate(nearest, it)
                    }
                } else if (distToCenter > 40000000) {
                    if (!StringUtils.isEqual(station.name, tideState.warnedStation)) {
                        DialogHelper.showTwoButtonDialog(
                            MainActivity.getInstance(),
                            StringResourceIds.title_warning,
                            StringFormatter.format(
                                MainActivity.getInstance().getString(StringResourceIds.message_tide_station_all_too_far),
                                StringUtils.formatLongDistance(MainActivity.unitNames, distToCenter)
                            ),
                            { onNearestStationConfirmed(nearest) },
                            StringResourceIds.text_select,
                            { doNothing() },
                            StringResourceIds.action_cancel
                        )
                        // Recording warnedStation stops this dialog from reappearing for the same
                        // station. Clearing suggestedStation lets the next nearer-station offer
                        // show again.
                        tideState.warnedStation = station.name
                        tideState.suggestedStation = null
                    }
                }
            }
        }

        private fun onNearestStationConfirmed(tideStation: TideStation) {
            setTideStation(tideStation.siteId)
        }

        private fun selectStationAndUpdate(tideStation: TideStation, it: View) {
            setTideStation(tideStation.siteId)
        }

        private fun doNothing() {}

        /**
         * Stores the id and, only when it is non-null and differs from the previous one, clears
         * results, height and distance, resolves the site, and refreshes the views. It returns
         * true only after a real switch. A repeated id returns false with nothing reset, and a
         * null id is stored and returns false.
         */
        fun setTideStation(id: String?): Boolean {
            val app = EphemerisCache
            val oldid = app.siteId
            app.siteId = id
            if (app.siteId != null && (app.siteId != oldid)) {
                app.results = null
                app.riseTime = Double.NaN
                app.movementDistance = 0.0
                // The helper lookup is skipped when the cached site already matches the new id. If
                // the lookup finds nothing, the method returns false before any refresh.
                if (app.site == null || (app.siteId != app.site!!.siteId)) {
                    app.site = app.helper!!.findSite(app.siteId!!)
                    if (app.site == null) {
                        return false
                    }
                }
                val appSettings = AppSettings
                // Only the panel for the active view mode is refreshed: the tide panel itself, or
                // the landmarks around the camera in search mode.
                if (MapController.viewMode == EphemerisType.Tide) {
                    MainActivity.getInstance().getFormatter()!!.getTidePanel().refresh()
                } else if (MapController.viewMode == EphemerisType.TideSearch) {
                    EphemerisCache.updateLandmarks(OverlayState.getCameraPosition()!!, null, null)
                }
                MainActivity.getInstance().refreshViews(true)
                MainActivity.getInstance().getFormatter()!!.update()
                return true
            }
            return false
        }

        /**
         * First-level picker: lists the stations whose indices the helper returns for the camera
         * position, each with its distance from the camera. Picking one switches station through
         * runTask, and the neutral button opens the region picker.
         */
        fun showStationPicker() {
            val cameraPosition = OverlayState.getCameraPosition()!!
            val tideState = EphemerisCache
            val stations = tideState.helper!!.getStations()
            val nearestStations = tideState.helper!!.getNearestStationIndices(cameraPosition.getLatitude(), cameraPosition.getLongitude())

            val data = ArrayList<Map<String, CharSequence>>()
            // data keeps the order of nearestStations, so which in the click handler maps back
            // through the same index list.
            for (i in 0 until nearestStations.size) {
                val station = stations[nearestStations[i]]
                val item = HashMap<String, CharSequence>()
                item["value"] = station.name!!
                item["description"] = StringFormatter.format(
                    MainActivity.getInstance().getString(StringResourceIds.text_away),
                    StringUtils.formatLongDistance(MainActivity.unitNames, GeoUtils.geodesicDistance(cameraPosition, LatLng2(station.latitude, station.longitude)) * 1000)
                )
                data.add(item)
            }
            val adapter = SimpleAdapter(
                MainActivity.getInstance(), data, LayoutIds.row_two_lines_left,
                arrayOf("value", "description"), intArrayOf(ViewIds.text_value, ViewIds.text_description))
            val builder = AlertDialog.Builder(MainActivity.getInstance())
            builder.setTitle(MainActivity.getInstance().resources.getString(StringResourceIds.title_tide_site))
            builder.setAdapter(adapter) { dialog, which ->
                MainActivity.getInstance().runTask {
                    setTideStation(stations[nearestStations[which]].siteId)
                }
            }
            builder.setNeutralButton(StringResourceIds.button_by_region) { dialog, which ->
                showRegionPicker()
            }
            builder.setNegativeButton(StringResourceIds.action_cancel) { dialog, which ->
            }
            builder.create().show()
        }

        private fun showRegionPicker() {
            val tideState = EphemerisCache
            val tide = tideState.helper!!
            // getStationIds supplies the id list that the Int values inside getStationsByRegion
            // point into.
            val regionNames = tide.getStationIds()
            val regionSites = tide.getStationsByRegion()
            showRegions(regionSites, regionNames!!)
        }

        /**
         * Top-level region list, each row showing the total site count from countSites. Picking a
         * region opens showStates with the full maps, so Back buttons at lower levels can rebuild
         * this list.
         */
        private fun showRegions(sites: Map<String, Map<String, Map<String, Int>>>, regions: List<String>) {
            val keys = sites.keys.toTypedArray()
            val builder = AlertDialog.Builder(MainActivity.getInstance())
            builder.setTitle(MainActivity.getInstance().resources.getString(StringResourceIds.title_tide_site))
            val data = ArrayList<Map<String, CharSequence>>()
            for (key in keys) {
                val states = sites[key]!!
                val item = HashMap<String, CharSequence>()
                item["value"] = key
                item["description"] = Formatter.formatSiteCount(MainActivity.getInstance(), countSites(states))
                data.add(item)
            }
            builder.setAdapter(
                SimpleAdapter(
                    MainActivity.getInstance(), data, LayoutIds.row_two_lines_left,
                    arrayOf("value", "description"), intArrayOf(ViewIds.text_value, ViewIds.text_description))
            ) { dialog, which -> showStates(sites, regions, keys[which]) }
            builder.setNeutralButton(StringResourceIds.button_by_distance) { dialog, which -> onNearbyRegionClick(dialog, which) }
            builder.setNegativeButton(StringResourceIds.action_cancel) { dialog, which -> onCancelRegionClick(dialog, which) }
            builder.create().show()
        }
    }
}
