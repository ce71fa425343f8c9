/*
 * Builds and refreshes the satellite transit panel. attach inflates the layout once and wires the
 * option, search, help and hint listeners. bindView then reads the shared state in
 * SatelliteTracker, SelectionState and OverlayState on every call and sets texts, icons,
 * visibility and result paging from it. Each picker writes its choice into a SatelliteTracker
 * field and then calls clearAndRefresh, which drops the current pass selection before re-binding.
 * The companion functions draw the map indicator rectangle from the selected pass or from a cached
 * or displayed position. Methods that read mainActivity need attach to have run first; bindView
 * just returns until attach has set rootView.
 */
package telbera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.astro.DeepSkyObject
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.dof.TimeUtils as DofTimeUtils
import app.ephemeris.SkyObjectCatalog
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.ephemeris2.ResultTypeIds
import app.ephemeris2.SelectionState
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds as Strings
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.aerospace.list.TransitListActivity
import com.dorvodor.photographertools.common.elevation.OfflineElevationDownloader
import com.dorvodor.photographertools.common.list.StarsListActivity
import privaro.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import orbit.OrbitAnalyzer
import util.Nullables

/**
 * Manages the transit section panel view
 */
class TransitSectionView {
    /**
     * Stays null until attach inflates the layout, and bindView does nothing while it is null. The
     * setter is private, so only attach assigns it.
     */
    var rootView: View? = null
        private set

    /**
     * Assigned in attach. As a Kotlin lateinit property, any read before that throws
     * UninitializedPropertyAccessException, for example from showAlignmentResults or from a
     * listener made by setTimeLongPress.
     */
    private lateinit var mainActivity: MainActivity



    /**
     * Inflates with a null parent and attaches each listener once. It does not call bindView, so
     * the texts stay as the layout defines them until bindView runs.
     */
    fun attach(activity: MainActivity) {
        mainActivity = activity

        val inflater = activity.layoutInflater
        rootView = inflater.inflate(LayoutIds.ephemeris_satellite_transit, null)
        // If inflation gives null, no listeners are attached and every later bindView call returns
        // early.
        if (rootView == null) {
            return
        }

        // The satellite name text and the TLE image get their listeners from the shared helper,
        // tagged with the transit result type id.
        SatellitePassPanel.helper.bindClickListeners(
            mainActivity,
            rootView!!.findViewById(ViewIds.text_satellite),
            rootView!!.findViewById(ViewIds.image_tle),
            ResultTypeIds.transitType()
        )

        // Options
        rootView!!.findViewById<View>(ViewIds.text_next_days).setOnClickListener { view ->
            SatellitePassPanel.helper.showRangeChooser(mainActivity) { clearAndRefresh() }
        }
        // Despite its name, showDayPicker chooses SatelliteTracker.distance. Any new choice clears
        // the current results through clearAndRefresh.
        rootView!!.findViewById<View>(ViewIds.text_value2).setOnClickListener { view ->
            showDayPicker(mainActivity) { clearAndRefresh() }
        }
        // The chosen value is stored in SatelliteTracker.target, and bindView maps it to a label
        // and an icon.
        rootView!!.findViewById<View>(ViewIds.text_target).setOnClickListener { view ->
            showTransitTypePicker(mainActivity) { clearAndRefresh() }
        }

        // Search button
        rootView!!.findViewById<TextView>(ViewIds.tap_to_search).setOnClickListener { view ->
            SatelliteTracker.attachView(this)
        }
        // A single toast explains both duration and angular separation, joined by a blank line,
        // because both values sit in this row.
        rootView!!.findViewById<View>(ViewIds.text_transit_duration).setOnClickListener { view ->
            ToastHelper.show(
                mainActivity,
                view,
                mainActivity.getString(Strings.toast_transit_duration) + "\n\n" + mainActivity.getString(Strings.toast_transit_angular_separation)
            )
        }
        // Tapping the angular size value shows an explanation; it does not change any state.
        rootView!!.findViewById<View>(ViewIds.text_angular_size).setOnClickListener { view ->
            ToastHelper.show(
                mainActivity,
                view,
                mainActivity.getString(Strings.toast_transit_angular_size)
            )
        }
        rootView!!.findViewById<View>(ViewIds.help).setOnClickListener { view ->
            showTransitHelp()
        }
    }

    /**
     * Refresh the view
     */
    fun bindView() {
        // Returns quietly before attach or after a failed inflation.
        if (rootView == null) {
            return
        }
        val resource = rootView!!.resources
        val context = rootView!!.context

        // The satellite name is localized before display and refreshed on every bind, so name
        // changes in SatelliteTracker appear here.
        ClearButtonBinder.setText(rootView!!, ViewIds.text_satellite, OrbitAnalyzer.localize(context, SatelliteTracker.satelliteName))
        SatellitePassPanel.helper.updateTleHint(rootView!!)

        // nextDays is turned into an option position, and that position indexes the string array.
        // dayOptionIndex must return a position inside the array, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        val nextDays = SatelliteTracker.nextDays
        val dayValues = mainActivity.resources.getStringArray(ArrayRes.range_values_next_days)
        ClearButtonBinder.setText(rootView!!, ViewIds.text_next_days, dayValues[SatelliteTracker.dayOptionIndex(nextDays)])
        // The stored distance is in km and the formatter takes millimetres, so 10 becomes 10000000.
        ClearButtonBinder.setText(rootView!!, ViewIds.text_value2, StringUtils.formatLongDistanceWhole(MainActivity.unitNames, SatelliteTracker.distance * 1000000.0))

        var text: String; var drawable: Drawable
        // Target codes 0, 1 and 2 match the first three picker positions: Sun and Moon, Sun, Moon.
        // Any other code, such as 3 from the star option, shows the selected sky point.
        when (SatelliteTracker.target) {
            0 -> {
                text = resource.getString(Strings.text_both_transit);
                drawable = ColorResolver.drawable(rootView!!.context, DrawableRes.label_sun_moon)
            }
            1 -> {
                text = resource.getString(Strings.text_solar_transit);
                drawable = ColorResolver.drawable(rootView!!.context, DrawableRes.label_sun)
            }
            2 -> {
                text = resource.getString(Strings.text_lunar_transit);
                drawable = ColorResolver.drawable(rootView!!.context, DrawableRes.label_full_moon)
            }
            else -> {
                // The label is chosen in this order. With no point selected, a generic star text.
                // For a deep-sky object, its catalog nebula name, or empty. For a positive
                // catalogIndex, that value read as a string resource id. Otherwise the trimmed
                // name if it is not blank, and failing that "HIP " plus subIndex, so subIndex
                // 32349 gives "HIP 32349".
                val selectedSkyPoint = SelectionState.selectedPoint
                text = if (selectedSkyPoint == null)
                        rootView!!.context.getString(Strings.text_star)
                    else if (selectedSkyPoint is DeepSkyObject)
                        SkyObjectCatalog.nebulaName(PlanItApp.appContext, selectedSkyPoint).orEmpty()
                    else if (selectedSkyPoint.catalogIndex > 0)
                        mainActivity.resources.getString(selectedSkyPoint.catalogIndex)
                    else if (!selectedSkyPoint.name?.trim().isNullOrEmpty())
                        selectedSkyPoint.name!!.trim()
                    else "HIP " + selectedSkyPoint.subIndex
                drawable = ColorResolver.drawable(rootView!!.context, DrawableRes.label_star_6)
            }
        }
        ClearButtonBinder.setText(rootView!!, ViewIds.text_target, text)
        ClearButtonBinder.setDrawable(rootView!!, ViewIds.text_target, drawable)

        // The search prompt text is set again on every bind.
        rootView!!.findViewById<TextView>(ViewIds.tap_to_search).setText(resource.getString(Strings.text_tap_to_search))
        val likeBtn = rootView!!.findViewById<View>(ViewIds.search)
        val resultPanel = rootView!!.findViewById<View>(ViewIds.row2)
        val fullday = rootView!!.findViewById<TextView>(ViewIds.transit_date)
        val hourtime = rootView!!.findViewById<TextView>(ViewIds.transit_date_bottom_hint)

        val transitDuration = rootView!!.findViewById<TextView>(ViewIds.text_transit_duration)
        val transitDurationUnit = rootView!!.findViewById<TextView>(ViewIds.hint_transit_duration)
        val transitSeparation = rootView!!.findViewById<TextView>(ViewIds.hint_angular_separation)

        val angularSize = rootView!!.findViewById<TextView>(ViewIds.text_angular_size)
        val angularSizeUnit = rootView!!.findViewById<TextView>(ViewIds.hint_angular_size)
        val angularSizeUnit2 = rootView!!.findViewById<TextView>(ViewIds.hint_angular_size_bottom)

        // With no pass selection the result row is hidden. The search view appears only when
        // SatelliteTracker reports no overlay.
        val selection = SatelliteTracker.passSelection
        if (selection == null) {
            resultPanel.visibility = View.GONE
            likeBtn.visibility = if (SatelliteTracker.hasOverlay()) View.GONE else View.VISIBLE
        }
        else {
            resultPanel.visibility = View.VISIBLE
            likeBtn.visibility = View.GONE

            val pages = rootView!!.findViewById<TextView>(ViewIds.text_pages)
            val previous = rootView!!.findViewById<ImageButton>(ViewIds.previous)
            val next = rootView!!.findViewById<ImageButton>(ViewIds.next)
            val refresh = rootView!!.findViewById<ImageButton>(ViewIds.image_refresh)

            // results drives the page counter, the arrows and the list link.
            val results = selection.results
            val pageText = MapController.resourceFormatter.formatCount(rootView!!.context, results.size)
            if (results.size > 0) {
                if (selection.selectedResult != null) {
                    rootView!!.findViewById<View>(ViewIds.result_row_details).visibility = View.VISIBLE
                    // indexOf is zero-based and the counter is one-based, so index 2 of 5 results
                    // shows as 3 out of 5. A single result disables both arrows. If the selected
                    // result is not in the list, indexOf gives -1: previous is disabled and the
                    // counter reads 0.
                    var selectedIndex = results.indexOf(selection.selectedResult)
                    previous.isEnabled = selectedIndex > 0 && results.size > 1
                    next.isEnabled = selectedIndex < results.size - 1 && results.size > 1
                    pages.text = StringFormatter.format(context.getString(Strings.text_out_of), ++selectedIndex, results.size)
                    if (selection.details != null) {
                        fullday.visibility = View.VISIBLE
                        // The name says seconds, but it holds timeMillis and is passed as
                        // milliseconds both to the formatter and to the long-press time supplier.
                        val seconds = selection.details!!.timeMillis
                        fullday.text = DateFormatter.formatMillisTime(rootView!!.context, seconds, TimeUtils.getTimeZone())
                        // A long press on the date moves the capture time to this pass.
                        setTimeLongPress(rootView!!, ViewIds.transit_date) { seconds }
                        hourtime.visibility = View.VISIBLE
                        // In live mode the bottom hint shows how far the pass is from now;
                        // otherwise it shows the pass date.
                        hourtime.text =
                            if (TimeUtils.isLive) {
                                // Now minus the pass time, in seconds, so the value is negative
                                // before the pass. A pass 5 s away gives -5, which falls between
                                // -10 and -2 and plays the default tone. Within 2 s a tone plays
                                // at volume 3f, and within 30 s a tone with argument 500 plays.
                                // Every bind inside these windows launches another coroutine on
                                // Dispatchers.IO, so the number of tones follows how often
                                // bindView runs.
                                val secondsToCapture = (DofTimeUtils.nowMillis() - seconds).toDouble() / 1000
                                if (secondsToCapture < 0) {
                                    if (secondsToCapture > -2) CoroutineScope(Dispatchers.IO).launch { DeviceHelper.playTone(volume = 3f) }
                                    else if (secondsToCapture > -10) CoroutineScope(Dispatchers.IO).launch { DeviceHelper.playTone() }
                                    else if (secondsToCapture > -30) CoroutineScope(Dispatchers.IO).launch { DeviceHelper.playTone(500) }
                                }
                                // toInt truncates toward zero, so -5.7 is shown as -5.
                                StringUtils.formatTimeOffset(secondsToCapture.toInt())
                            } else DateFormatter.formatDateOnly(rootView!!.context, seconds, TimeUtils.getTimeZone())
                        // segmentCount picks the icon: 0 gives the Sun, 1 gives a Moon bitmap for
                        // the selection's location (location must be non-null here), and any other
                        // value gives the selected sky point's drawable.
                        when (selection.selectedResult!!.segmentCount) {
                            0 -> ClearButtonBinder.setDrawable(rootView!!, ViewIds.transit_date, ColorResolver.drawable(rootView!!.context, DrawableRes.label_sun))
                            1 -> ClearButtonBinder.setDrawable(rootView!!, ViewIds.transit_date, BitmapDrawable(resource, SkyBitmaps.getMoonIconBitmap(selection.location!!.latitude, selection.location!!.longitude)))
                            else -> ClearButtonBinder.setDrawable(rootView!!, ViewIds.transit_date, SkyBitmaps.getObjectDrawable(SelectionState.selectedPoint))
                        }

                        transitDuration.visibility = View.VISIBLE
                        transitDurationUnit.visibility = View.VISIBLE
                        // A duration of exactly 0 is shown as unknown. Other values are converted
                        // from milliseconds, so 850 becomes 0.85 s.
                        if (selection.details!!.durationMs == 0.0)
                            transitDuration.text = resource.getString(Strings.text_unknown_value)
                        else transitDuration.text = StringUtils.formatSeconds(selection.details!!.durationMs / 1000.0)

                        transitSeparation.visibility = View.VISIBLE
                        // Double.MAX_VALUE marks a separation that is not known.
                        if (selection.details!!.separation == Double.MAX_VALUE)
                            transitSeparation.text = resource.getString(Strings.text_unknown_value)
                        else transitSeparation.text = StringUtils.formatAngle(selection.details!!.separation, 1).toString()

                        // An offsetAngle of 0 hides all three angular size views instead of
                        // showing zero.
                        if (SatelliteTracker.offsetAngle == 0.0) {
                            angularSize.visibility = View.GONE
                            angularSizeUnit.visibility = View.GONE
                            angularSizeUnit2.visibility = View.GONE
                        }
                        else {
                            angularSize.text = StringUtils.formatArcSeconds(SatelliteTracker.offsetAngle)
                            // The arc-second angle is converted to pixels from the current camera
                            // settings and the overlay focal length, and shown below the
                            // arc-second value.
                            val angularPixels = DepthOfFieldCalculator.toPixels(CameraSettings.current(), OverlayState.getFocalLength(), SatelliteTracker.offsetAngle)
                            angularSizeUnit2.text = StringUtils.formatWithUnit(angularPixels, resource.getString(Strings.unit_pixels))
                            angularSize.visibility = View.VISIBLE
                            angularSizeUnit.visibility = View.VISIBLE
                            angularSizeUnit2.visibility = View.VISIBLE
                        }
                    }
                    // Once a result is selected its details replace the hint.
                    rootView!!.findViewById<View>(ViewIds.transit_hint).visibility = View.GONE
                } else {
                    // This branch only runs when results is not empty, so both arrows are enabled.
                    // With nothing selected, next picks the first result and previous picks the
                    // last.
                    previous.isEnabled = results.size > 0
                    next.isEnabled = results.size > 0
                    pages.text = pageText
                    rootView!!.findViewById<View>(ViewIds.transit_hint).visibility = View.VISIBLE
                    rootView!!.findViewById<View>(ViewIds.result_row_details).visibility = View.GONE
                }
                // The counter uses the editable colour and opens the full transit list. Request
                // code 1019 identifies that activity's reply in onActivityResult.
                pages.setTextColor(ColorResolver.color(rootView!!.context, ColorRes.editable_value))
                pages.setOnClickListener { view ->
                    mainActivity.startActivityForResult(
                        Intent(mainActivity, TransitListActivity::class.java)
                            .putExtra("EXTRA_TITLE", mainActivity.getString(Strings.ephemeris_pages_satellite_transit))
                            .putExtra("EXTRA_RESULT_TYPE", ResultTypeIds.transitType()),
                        1019)
                }
                previous.visibility = View.VISIBLE
                next.visibility = View.VISIBLE
            } else {
                // With no results the counter is read-only, its click is removed, and the arrows,
                // hint and details are hidden.
                pages.setTextColor(ColorResolver.color(rootView!!.context, ColorRes.readonly_value))
                pages.setOnClickListener(null)
                previous.visibility = View.GONE
                next.visibility = View.GONE
                rootView!!.findViewById<View>(ViewIds.transit_hint).visibility = View.GONE
                rootView!!.findViewById<View>(ViewIds.result_row_details).visibility = View.GONE
                pages.text = pageText
            }
            // The listeners capture this selection and its results list, but they read
            // selectedResult when clicked. At the last result next does nothing, and at the first
            // result previous does nothing.
            next.setOnClickListener { view ->
                if (selection.selectedResult == null) {
                    SatelliteTracker.focusPass(0)
                    return@setOnClickListener
                }
                var selectedIndex = results.indexOf(selection.selectedResult)
                if (selectedIndex < results.size - 1) {
                    selectedIndex += 1
                    SatelliteTracker.focusPass(selectedIndex)
                }
            }
            previous.setOnClickListener { view ->
                if (selection.selectedResult == null) {
                    SatelliteTracker.focusPass(results.size - 1)
                    return@setOnClickListener
                }
                var selectedIndex = results.indexOf(selection.selectedResult)
                if (selectedIndex > 0) {
                    selectedIndex -= 1
                    SatelliteTracker.focusPass(selectedIndex)
                }
            }
            // runWithStoragePermission runs the block once storage access is granted. The search
            // is handed to SatelliteTracker only when downloadSceneElevation returns false.
            refresh.setOnClickListener { view ->
                // Search again once permitted, unless scene elevation data has to be downloaded first
                MainActivity.activity.runWithStoragePermission {
                    if (!OfflineElevationDownloader.downloadSceneElevation(MainActivity.activity, true))
                        SatelliteTracker.attachView(this)
                }
            }
        }
        // The map indicators and the activity's mode UI are refreshed at the end of every bind
        // that gets past the null check.
        updateIndicators()
        mainActivity.refreshModeUi()
    }

    /**
     * Clear results and refresh
     */
    private fun clearAndRefresh() {
        // Clearing the selection before bindView makes the bind take the no-selection branch,
        // which hides the old results.
        SatelliteTracker.passSelection = null
        MainActivity.activity.refreshModeUi()
        bindView()
    }

    /**
     * Show hint of how to use the view
     */
    private fun showTransitHelp() {
        // Both help texts are joined by a blank line and shown in one dialog titled with the
        // transit page name.
        DialogHelper.showMessageFromResource(
            mainActivity,
            Strings.ephemeris_pages_satellite_transit,
            mainActivity.getString(Strings.help_transit_steps) + "\n\n"
                    + mainActivity.getString(Strings.help_transit_results),
            Strings.action_close
        )
    }

    /**
     * With no pass selection the map is reset; otherwise the map takes its options from the
     * selection. mapView must be non-null at this point.
     */
    fun saveTransit() {
        val selection = SatelliteTracker.passSelection
        if (selection == null)
            MainActivity.mapView!!.resetMap()
        else MainActivity.mapView!!.setMapOptions(selection)
    }

    /**
     * Long press sets the capture time to the given time, a tap shows a hint
     */
    fun setTimeLongPress(view: View, id: Int, time: (() -> Long?)) {
        // Every path returns true, so the long press is consumed even when the clock is locked or
        // the supplier returns null. In those cases the capture time is left unchanged.
        val l = view@{ _: View ->
            if (mainActivity.showClockLockedToast())
                return@view true
            val captured = time()
            if (captured == null)
                return@view true
            mainActivity.setCaptureTime(captured)
            // TimeUtils.refresh runs right after the new capture time is set, so time-based state
            // picks up the change.
            TimeUtils.refresh()
            true
        }
        // If no view has this id, nothing is attached.
        view.findViewById<View>(id)?.let {
            it.setOnLongClickListener(ClickWrappers.createLongClickListener(l))
            it.setOnClickListener { v ->
                ToastHelper.show(mainActivity, v, mainActivity.getString(Strings.toast_transit_time))
            }
        }
    }

    companion object {


        /**
         * value!! throws NullPointerException on a null choice. Otherwise the chosen value becomes
         * the target code read by bindView.
         */
        private fun applyOffset(callback: () -> Unit, value: Int?) {
            SatelliteTracker.target = value!!
            callback.invoke()
        }

        /**
         * The options sit at positions 0 to 3 with the values 0 to 3, and the current target is
         * preselected. The extra button opens the star list instead of setting a target.
         */
        fun showTransitTypePicker(activity: Activity, callback: () -> Unit) {
            val options = arrayOf(
                activity.getString(Strings.text_solar_lunar_transit),
                activity.getString(Strings.text_solar_transit),
                activity.getString(Strings.text_lunar_transit),
                activity.getString(Strings.text_star)
            )
            MapController.resourceFormatter.showChoiceWithButtons(activity, activity.getString(Strings.title_choose_one),
                intArrayOf(0, 1, 2, 3),
                options,  SatelliteTracker.target,
                { applyOffset(callback, it)}, Strings.action_close, this::noOp,
                -1, Strings.action_choose_star) {
                openStarsList(activity)
            }
        }

        /**
         * Stores the choice as the distance in km, redraws the map indicators and then runs the
         * callback.
         */
        private fun applyDayOffset(callback: () -> Unit, value: Int?) {
            SatelliteTracker.distance = value!!
            updateIndicators()
            callback.invoke()
        }

        /**
         * Each label is scaled by 1,000,000 exactly as bindView scales the current distance, so
         * labels and values line up by position. For example, option 10 is formatted from
         * 10000000.
         */
        fun showDayPicker(context: Context, callback: () -> Unit) {
            // Prepare a list of distance options
            val entries = ArrayList<String>()
            for (index in SatelliteTracker.distanceOptions.indices) {
                entries.add(StringUtils.formatLongDistanceWhole(MainActivity.unitNames, SatelliteTracker.distanceOptions[index] * 1000000.0).toString())
            }

            // Display dialog to choose range option
            val title = context.getString(Strings.title_choose_one)
            MapController.resourceFormatter.showChoiceDialog(context, title,
                SatelliteTracker.distanceOptions, entries.toTypedArray(), SatelliteTracker.distance,
                { applyDayOffset(callback, it) }
            )
        }

        private fun noOp() { }

        /**
         * Saves the effective scene position into SelectionState.lastLatLng before opening the
         * list. Request code 1015 and the Stars ordinal identify the list and its reply.
         */
        private fun openStarsList(activity: Activity) {
            SelectionState.lastLatLng = OverlayState.effectiveScenePosition
            activity.startActivityForResult(Intent(activity, StarsListActivity::class.java)
                .putExtra("EXTRA_TITLE", activity.getString(Strings.title_star))
                .putExtra("EXTRA_RESULT_TYPE", EphemerisType.Stars.ordinal),
                1015)
        }

        /**
         * Update view elements in map
         */
        /** After a search: its indicators and the map. */
        fun updateResults() {
            // The indicators are drawn before the map controller refreshes; the refresh is skipped
            // if there is no controller.
            updateIndicators()
            MainActivity.activity.mapController?.refresh()
        }

        fun updateIndicators() {
            MainActivity.mapView!!.removePolylines()
            // When a selection exists its location is used even if it is null, in which case no
            // rectangle is drawn. Without a selection the first non-null of the cached and
            // displayed positions is used.
            val selection = SatelliteTracker.passSelection
            val point = if (selection != null) selection.location
                else Nullables.firstNonNull(SatelliteTracker.cachedPosition, OverlayState.displayPosition)
            if (point != null) {
                MainActivity.mapView!!.addRectangle(point, ColorResolver.color(MainActivity.activity, ColorRes.indicator_satellite), ColorResolver.color(MainActivity.activity, ColorRes.distance))
            }
        }

    }

    /** The alignment finder found the satellite's transits: the page shows them and the map draws them. */
    fun showAlignmentResults() {
        // Re-binds from the new SatelliteTracker state and then refreshes the map controller, if
        // there is one.
        bindView()
        mainActivity.mapController?.refresh()
    }

    /** The alignment page moved to another transit: the page and the map follow it. */
    fun updateAlignment() {
        // Follows the same steps as showAlignmentResults, so the page and the map show the newly
        // focused pass.
        bindView()
        mainActivity.mapController?.refresh()
    }

}
