/*
 * Builds and drives the peak-search panel: createView inflates the layout, wires its clicks and
 * sets the activity that the other methods use, so it must run first. Filter pickers write minimum
 * elevation, isolation and prominence into PeakSearch, cancel any running search, redraw the panel
 * text and then, behind a login check, redraw the map peaks. refreshView picks one status line
 * from zoom, elevation-data coverage and search state. refreshMapPeaks either draws cached peaks
 * as labeled markers or starts a search that is handed this panel.
 */
package app.ephemeris2

import chart.PickerItem
import chart.TitledItem
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.dof.GeoMath
import app.landmark2.ParseUtils
import app.minezo.MapDelegate
import app.overlay.OverlayState
import app.store.ActivityCodes
import calendar.StringFormatter
import com.torvefen.valuepicker.ValuePickerView
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Peak
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.elevation.OfflineElevationDownloader
import geo.LatLng2
import app.grid.GridPoint as GridCell
import java.math.RoundingMode

class EphemerisPeakPanel {
    /**
     * Set only by createView; because it is lateinit, any method that reads it before then throws.
     */
    private lateinit var activity: MainActivity
    /**
     * Null until createView inflates the layout, so refreshView does nothing before then.
     */
    var panelView: View? = null
        private set

    /**
     * Both picker values are saved inside a single withTransaction block of the activity.
     */
    private fun applySelections(isolation: ValuePickerView, prominence: ValuePickerView) {
        activity.withTransaction {
            saveSelections(isolation, prominence)
        }
    }

    private fun saveSelections(isolation: ValuePickerView, prominence: ValuePickerView) {
        (isolation.selectedItem)?.also {
            // Only an Int payload updates the filter; with no selection or another payload type
            // the current PeakSearch value stays.
            if (it.payload is Int)
                PeakSearch.peakIsolation = it.payload as Int
        }
        (prominence.selectedItem)?.also {
            if (it.payload is Int)
                PeakSearch.peakProminence = it.payload as Int
        }
        // The running search used the old filters, so it is cancelled before the panel text and
        // the map peaks are refreshed.
        PeakSearch.cancelSearch()
        refreshView()
        // Map peaks are redrawn only through the requireLogin callback.
        ParseUtils.requireLogin(activity, -1, StringResourceIds.text_use_explorer_feature) { refreshMapPeaks() }
    }

    private fun goToPeak(view: View?) {
        // Without an active position both coordinates fall back to NaN.
        val target = OverlayState.getActivePosition()
        MainActivity.mapView!!.animateCameraTo( // zooms
            target?.latitude ?: Double.NaN,
            target?.longitude ?: Double.NaN,
            -1f,
            MainActivity.mapView!!.getZoomForLevel(MapDelegate.ZoomLevel.Urban) - 1,
            -1f
        )
    }

    private fun downloadElevation(view: View?) {
        OfflineElevationDownloader.downloadMapElevation(MainActivity.activity, true)
    }

    private fun showHelp() {
        DialogHelper.showMessageFromResource(this.activity, StringResourceIds.ephemeris_pages_peak,
           "${activity.getString(StringResourceIds.help_peak_steps)}\n\n${activity.getString(StringResourceIds.help_peak_results)}",
            StringResourceIds.action_close)
    }

    private fun showMinElevationPicker(context: Context) {
        // The same distanceSteps list supplies both the values and their labels, and the current
        // peakElevation is preselected.
        Formatter.showNumberPicker(context,
            context.getString(StringResourceIds.title_min_elevation),
            PeakSearch.distanceSteps,
            PeakSearch.distanceSteps.map { it.toString() }.toTypedArray(),
            PeakSearch.peakElevation) { applyMinElevation(context, it) }
    }

    /**
     * Counts the peaks that the activity reports as visible on the map; an empty list gives 0.
     */
    private fun countPeaksOnMap(list: List<Peak>): Int {
        val activity =  MainActivity.activity
        var count = 0
        list.forEach {
            if (activity.isVisibleOnMap(LatLng2(it.latitude, it.longitude)))
                count += 1
        }
        return count
    }

    private fun onMinElevationClick(view: View?) {
       showMinElevationPicker(activity)
    }

    private fun onIsolationClick(view: View?) {
        showPeakFilterDialog(activity)
    }

    private fun onHelpClick(view: View?) {
        showHelp()
    }

    /**
     * Public entry for a tapped peak; the location is applied through the activity's
     * runMarkerCommand.
     */
    fun showPeakMarker(loc: LatLng2) {
        activity.runMarkerCommand { addPeakMarker(loc) }
    }

    private fun addPeakMarker(loc: LatLng2) {
        MainActivity.activity.setLocationAndRefresh(loc, true)
    }

    fun refreshView() {
        panelView?.also { v ->
            v.findViewById<TextView>(ViewIds.text_elevation).apply {
                // The stored minimum elevation is scaled by 1000 before formatting, like the other
                // distances in this panel.
                text = StringUtils.formatDistanceWhole(MainActivity.unitNames, (PeakSearch.peakElevation * 1000).toDouble())
            }
            v.findViewById<TextView>(ViewIds.text_isolation).apply {
                // Isolation is measured rather than stored: from the grid cell holding the default
                // position, a copy moved by peakIsolation gives the geodesic distance shown before
                // the "~" and prominence; getDefaultPosition must not be null here.
                val point = GridCell.fromCoordinate(OverlayState.getDefaultPosition()!!, RoundingMode.FLOOR)
                val testPoint = GridCell(point)
                testPoint.moveBy(PeakSearch.peakIsolation)
                val distance = GeoMath.geodesicDistance(point.toLatLng(), testPoint.toLatLng())
                text = TextUtils.concat(
                    StringUtils.formatDistance(MainActivity.unitNames, distance * 1000.0),
                    "~",
                    StringUtils.formatDistanceWhole(MainActivity.unitNames, (PeakSearch.peakProminence * 1000).toDouble()))
            }

            val searchView = v.findViewById<View>(ViewIds.search)
            val messageView = v.findViewById<View>(ViewIds.explorer_message)

            searchView.visibility = View.VISIBLE
            val mapBounds = MainActivity.mapView!!.visibleRegion
            val res = v.resources
            val context = v.context
            // Search status appears only when started as explorer and requireUserLogin(false)
            // passes; otherwise the feature-required message replaces the search row.
            if (MainActivity.start == ActivityCodes.Code.explorer() && ParseUtils.requireUserLogin(false) ) {
                messageView.visibility = View.GONE
                searchView.visibility = View.VISIBLE

                val textView = searchView.findViewById<TextView>(ViewIds.tap_to_search)
                // Branches are checked in order and the first match wins: at urban zoom a tap
                // moves the camera, without elevation coverage a tap downloads, a needed or
                // running search shows searching, and otherwise the count of cached peaks on
                // screen is shown.
                if (MainActivity.isUrbanZoom()) {
                    textView.text = StringFormatter.format(res.getString(StringResourceIds.message_zoom_in_map), res.getString(StringResourceIds.text_peak))
                    textView.setOnClickListener { this.goToPeak(it) }
                    textView.setTextColor(ColorResolver.resolve(context, ColorRes.alert_color_warning_background))
                } else if (!OfflineElevationDownloader.isCovered(mapBounds!!)) {
                    textView.text = res.getString(StringResourceIds.text_tap_to_download_elevation)
                    textView.setTextColor(ColorResolver.resolve(context, ColorRes.readonly_value))
                    textView.setOnClickListener { this.downloadElevation(it) }
                } else if (PeakSearch.needsSearch(mapBounds) || PeakSearch.isSearching) {
                    textView.text = res.getString(StringResourceIds.text_searching)
                    textView.setTextColor(
                        ColorResolver.resolve(
                            context,
                            ColorRes.secondary_value
                        )
                    )
                    // Clearing the listener stops an earlier zoom or download handler from firing
                    // on the status text.
                    textView.setOnClickListener(null)
                } else {
                    // This branch is reached only when needsSearch was false, and the code then
                    // reads the cached peaks.
                    val peaksOnMap = countPeaksOnMap(PeakSearch.cache!!.peaks)
                    val peaksWord = Formatter.formatPeakCount(v.context, peaksOnMap)
                    // Zero peaks on screen uses its own message with the generic peak word instead
                    // of the count text.
                    if (peaksOnMap == 0) {
                        textView.text = StringFormatter.format(
                            res.getString(StringResourceIds.message_found_none_on_map),
                            res.getString(StringResourceIds.text_peak)
                        )
                    } else {
                        textView.text = StringFormatter.format(
                            res.getString(StringResourceIds.message_found_on_map),
                            peaksWord
                        )
                    }
                    textView.setTextColor(
                        ColorResolver.resolve(
                            context,
                            ColorRes.secondary_value
                        )
                    )
                    textView.setOnClickListener(null)
                }
            } else {
                EphemerisAlignmentView.showFeatureRequired(res, messageView)
                searchView.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only in simulate mode and returns early when the visible region is null. A search
     * starts only when elevation data covers the bounds and no search is running, so repeated
     * calls do not start a second one. A ready result's peaks replace the map's labels, one
     * marker each titled with its height; a tap on one reaches showPeakMarker (GoogleMapProvider).
     */
    fun refreshMapPeaks() {
        if (MainActivity.isSimulateMode) {
            val mapBounds = MainActivity.mapView!!.visibleRegion ?: return
            if (!PeakSearch.needsSearch(mapBounds)) {
                val peaks = PeakSearch.cache!!.peaks
                MainActivity.mapView!!.clearLabels()
                // Each marker title is the peak elevation scaled by 1000 and formatted in the
                // user's units.
                peaks.forEach { MainActivity.mapView!!.addLabeledMarker(it.latitude, it.longitude, 0, 0, StringUtils.formatDistanceWhole(MainActivity.unitNames, it.elevation * 1000).toString(), null, true) }
            } else if (OfflineElevationDownloader.isCovered(mapBounds) && !PeakSearch.isSearching) {
                PeakSearch.startSearch(this)
            }
        }
    }

    private fun refreshAfterElevation() {
        refreshMapPeaks()
    }

    /**
     * Follows the same order as saveSelections: store the value, cancel the outdated search,
     * refresh the text, then redraw the map peaks after login.
     */
    private fun applyMinElevation(context: Context, elevation: Int) {
        PeakSearch.peakElevation = elevation
        PeakSearch.cancelSearch()
        refreshView()
        ParseUtils.requireLogin(context, -1, StringResourceIds.text_use_explorer_feature) { refreshAfterElevation() }
    }

    private fun showPeakFilterDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val v = View.inflate(context, LayoutIds.two_pickers, null)
        builder.setView(v)

        val isolation = v.findViewById<ValuePickerView>(ViewIds.picker1)
        val prominence = v.findViewById<ValuePickerView>(ViewIds.picker2)
        val isolationSteps: MutableList<TitledItem> = ArrayList()
        // Isolation options are distances from the default position's grid cell to a copy stepped
        // once more on each pass, which gives five items numbered 1 to 5 with those distances as
        // titles.
        val point = GridCell.fromCoordinate(OverlayState.getDefaultPosition()!!, RoundingMode.FLOOR)
        val testPoint = GridCell(point) // make sure to get a copy
        for (v in 1 until 6) {
            testPoint.step()
            val distance = GeoMath.geodesicDistance(point.toLatLng(), testPoint.toLatLng())
            isolationSteps.add(TitledItem(
                v,
                StringUtils.formatDistance(
                    MainActivity.unitNames,
                    distance * 1000.0
                ).toString(),
               v
            ))
        }

        isolation.setItems(isolationSteps)
        isolation.setSelectedItem(Formatter.findItem(isolationSteps, PeakSearch.peakIsolation, 0))
        // The listener is attached after the preselection, so setting the initial item does not
        // trigger applySelections.
        isolation.setOnItemSelectedListener{ onIsolationChanged(isolation, prominence, it) }

        val prominenceSteps: MutableList<TitledItem> = ArrayList()
        // Each item carries the list index and the distance itself, and the title is that distance
        // scaled by 1000.
        for (v in PeakSearch.distanceSteps.indices) {
            val distance = PeakSearch.distanceSteps[v]
            prominenceSteps.add(TitledItem(
                v,
                StringUtils.formatDistanceWhole(
                    MainActivity.unitNames,
                    distance * 1000.0
                ).toString(),
                distance
            ))
        }

        prominence.setItems(prominenceSteps)
        prominence.setSelectedItem(Formatter.findItem(prominenceSteps, PeakSearch.peakProminence, 1))
        prominence.setOnItemSelectedListener{ onProminenceChanged(isolation,  prominence, it) }

        builder.setTitle(StringResourceIds.text_isolation_prominence)
        // Closing does nothing more, because each picker change is applied as soon as it is made.
        builder.setPositiveButton(StringResourceIds.action_close) { dialog, which -> onDialogClose(dialog, which) }
        val alertDialog = builder.create()
        alertDialog.show()

    }

    /**
     * Both pickers are saved on every change, whichever one moved, and the picked item argument is
     * not used.
     */
    private fun onIsolationChanged(isolation: ValuePickerView, prominence: ValuePickerView, number: PickerItem) {
        applySelections(isolation, prominence)
    }

    private fun onProminenceChanged(isolation: ValuePickerView, prominence: ValuePickerView, number: PickerItem) {
        applySelections(isolation, prominence)
    }

    private fun onDialogClose(dialog: DialogInterface, which: Int) {}


    fun createView(activity: MainActivity) {
        this.activity = activity
        // The layout is inflated with a null parent, so panelView is not attached to any view
        // here.
        panelView = activity.layoutInflater.inflate(LayoutIds.ephemeris_peak, null)
        panelView?.also { v ->
            v.findViewById<View>(ViewIds.text_elevation).setOnClickListener { this.onMinElevationClick(it) }
            v.findViewById<View>(ViewIds.text_isolation).setOnClickListener { this.onIsolationClick(it) }
            v.findViewById<View>(ViewIds.help).setOnClickListener { this.onHelpClick(it) }
        }
    }
}
