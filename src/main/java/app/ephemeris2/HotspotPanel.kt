/*
 * Builds and drives the hotspot filter panel: bind inflates the layout and wires each control, and
 * refreshView redraws the panel from the state held in HotspotClusters. Every user action follows
 * the same order: write the new filter into HotspotClusters, call requestHotspots to fetch or show
 * data, then call refreshView. requestHotspots and refreshView check the same gate, so nothing is
 * fetched or searched unless the activity start code is explorer and the login check passes.
 * Loaded data comes back through onHotspotsLoaded, which adds markers and refreshes the panel
 * again.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import calendar.StringFormatter
import chart.PickerItem
import chart.TitledItem
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import cluster.HotspotItem
import app.landmark2.ParseUtils
import app.minezo.MapDelegate
import app.store.ActivityCodes
import com.torvefen.valuepicker.ValuePickerView
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R
import java.util.Comparator

/**
 * Holds the panel view and its owning activity; bind must run before the other methods, because
 * they use both through non-null assertions.
 */
class HotspotPanel {
    private var rootView: View? = null
    private var activity: MainActivity? = null

    /**
     * Inflates a new root on each call and replaces the old one, so only the latest inflated view
     * gets listeners and refreshes.
     */
    fun bind(activity: MainActivity) {
        this.activity = activity
        rootView = activity.layoutInflater.inflate(R.layout.ephemeris_private_hotspot, null)
        rootView?.let { root ->
            root.apply {
                findViewById<View>(R.id.text_type).setOnClickListener(::onTypeClick)
                findViewById<View>(R.id.text_subject).setOnClickListener(::onSubjectClick)
                findViewById<CheckBox>(R.id.text_camera)
                    .setOnCheckedChangeListener(::onCameraChecked)
                findViewById<View>(R.id.icon_target_camera)
                    .setOnClickListener { onCameraTargetClick(activity, it) }
                findViewById<CheckBox>(R.id.text_scene)
                    .setOnCheckedChangeListener(::onSceneChecked)
                findViewById<View>(R.id.icon_target_scene)
                    .setOnClickListener { onSceneTargetClick(activity, it) }

                // One function reference is shared by both clear buttons, so clearing either
                // target clears both location filters.
                val onClearClick: (View) -> Unit = ::clearTargets
                findViewById<ImageButton>(R.id.icon_clear_camera)
                    .setOnClickListener { onClearCameraClick(onClearClick, it) }
                findViewById<ImageButton>(R.id.icon_clear_scene)
                    .setOnClickListener { onClearSceneClick(onClearClick, it) }
                findViewById<View>(R.id.help)
                    .setOnClickListener(::onHelpClick)
            }
        }
    }

    fun getRootView(): View? = rootView

    /**
     * Does nothing until bind has run. The type and subject labels index their string arrays by
     * the stored filter values, so a stored value outside an array throws.
     */
    fun refreshView() {
        val root = rootView ?: return
        val res = root.resources

        root.findViewById<TextView>(R.id.text_type).text =
            res.getStringArray(R.array.hotspot_types)[
                HotspotClusters.getFilterMode()
            ]
        root.findViewById<TextView>(R.id.text_subject).text =
            res.getStringArray(R.array.hotspot_subjects)[
                HotspotClusters.getDayFilter()
            ]

        val searchView = root.findViewById<View>(R.id.search)
        val messageView =
            root.findViewById<View>(R.id.explorer_message)

        val primaryBox = root.findViewById<CheckBox>(R.id.text_camera)
        primaryBox.isChecked = HotspotClusters.isPrimaryEnabled()

        // The checkbox text switches to the active colour while a location filter is set, and the
        // clear icon is shown under the same condition.
        primaryBox.setTextColor(
            res.getColor(
                if (HotspotClusters.getLocationFilter() != null)
                    R.color.active_value
                else
                    R.color.editable_value
            )
        )

        val secondaryBox = root.findViewById<CheckBox>(R.id.text_scene)
        secondaryBox.isChecked = HotspotClusters.isSecondaryEnabled()

        secondaryBox.setTextColor(
            res.getColor(
                if (HotspotClusters.getSecondaryLocationFilter() != null)
                    R.color.active_value
                else
                    R.color.editable_value
            )
        )

        root.findViewById<View>(R.id.icon_clear_camera).visibility =
            if (HotspotClusters.getLocationFilter() != null)
                View.VISIBLE
            else
                View.GONE

        root.findViewById<View>(R.id.icon_clear_scene).visibility =
            if (HotspotClusters.getSecondaryLocationFilter() != null)
                View.VISIBLE
            else
                View.GONE

        // Explorer feature gate
        if (MainActivity.start != ActivityCodes.Code.explorer() ||
            !ParseUtils.requireUserLogin(false)
        ) {
            messageView.visibility = View.VISIBLE

            messageView.findViewById<TextView>(R.id.message).apply {
                text = StringFormatter.format(
                    res.getString(R.string.message_feature_required),
                    res.getString(R.string.text_feature_explorer)
                )
                setOnClickListener(::onMessageClick)
            }

            searchView.visibility = View.GONE
            return
        }

        messageView.visibility = View.GONE
        searchView.visibility = View.VISIBLE

        val statusLabel =
            searchView.findViewById<TextView>(R.id.tap_to_search)
        // The click listener is cleared first; only the zoom-in case below sets it again.
        statusLabel.setOnClickListener(null)

        val mapView = MainActivity.mapView!!

        // Map capability and zoom level decide what the status label shows
        if (mapView.isTiltEnabled) {
            if (MainActivity.isCityZoom()) {
                statusLabel.text = StringFormatter.format(
                    res.getString(R.string.message_zoom_in_map),
                    res.getString(R.string.text_item_landmark)
                )
                statusLabel.setTextColor(
                    res.getColor(
                        R.color.alert_color_warning_background
                    )
                )
                statusLabel.setOnClickListener(::onZoomInClick)
            } else if (HotspotClusters.hasVisibleRegion() ||
                     HotspotClusters.isRegionLoaded()) {
                statusLabel.text =
                    res.getString(R.string.text_searching)

                statusLabel.setTextColor(
                    res.getColor(
                        R.color.alert_color_warning_background
                    )
                )
            } else {
                HotspotClusters.clusterHotspots(HotspotClusters.getVisibleHotspots())
                showFoundCount(statusLabel)
            }
        } else {
            statusLabel.text = res.getString(
                R.string.message_change_map_for_heatmap
            )
            statusLabel.setTextColor(
                res.getColor(R.color.error_value)
            )
        }
    }

    private fun onTypeClick(v: View) =
        showTypeDialog(v.context)

    private fun onSubjectClick(v: View) =
        showSubjectDialog(v.context)

    /**
     * The toggle's new state is written to HotspotClusters before the request and the redraw, so
     * both of them see it.
     */
    private fun onCameraChecked(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        HotspotClusters.setPrimaryEnabled(isChecked)
        requestHotspots()
        refreshView()
    }

    /**
     * Sets the visible map region as the primary location filter, clears the secondary filter and
     * enables the secondary checkbox, so only one target is set at a time.
     */
    private fun onCameraTargetClick(
        activity: MainActivity,
        view: View
    ) {
        val mapView = MainActivity.mapView!!

        HotspotClusters.setLocationFilter(
            mapView.visibleRegion
        )

        HotspotClusters.setSecondaryLocationFilter(null)
        HotspotClusters.setSecondaryEnabled(true)

        requestHotspots()
        refreshView()

        val msg = view.resources.getString(
            R.string.message_visible_map_as_target
        )
        ToastHelper.showToast(
            activity,
            StringFormatter.format(
                msg,
                view.resources.getString(
                    R.string.text_camera
                )
            )
        )
    }

    private fun onSceneChecked(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        HotspotClusters.setSecondaryEnabled(isChecked)
        requestHotspots()
        refreshView()
    }

    /**
     * Mirrors the camera target: the region becomes the secondary filter, the primary filter is
     * cleared and the primary checkbox is enabled.
     */
    private fun onSceneTargetClick(
        activity: MainActivity,
        view: View
    ) {
        val mapView = MainActivity.mapView!!

        HotspotClusters.setSecondaryLocationFilter(
            mapView.visibleRegion
        )

        HotspotClusters.setLocationFilter(null)
        HotspotClusters.setPrimaryEnabled(true)

        requestHotspots()
        refreshView()

        val msg = view.resources.getString(
            R.string.message_visible_map_as_target
        )
        ToastHelper.showToast(
            activity,
            StringFormatter.format(
                msg,
                view.resources.getString(
                    R.string.text_scene
                )
            )
        )
    }

    /**
     * Both clear handlers only forward the view to the callback given in bind.
     */
    private fun onClearCameraClick(
        callback: (View) -> Unit,
        view: View
    ) = callback(view)

    private fun onClearSceneClick(
        callback: (View) -> Unit,
        view: View
    ) = callback(view)

    private fun clearTargets(view: View) {
        HotspotClusters.setSecondaryLocationFilter(null)
        HotspotClusters.setLocationFilter(null)
        requestHotspots()
        refreshView()
    }

    private fun onHelpClick(view: View) =
        showHelp(view.context)

    /**
     * Without a preferred coordinate, both coordinates become NaN. The zoom is two below the map's
     * city zoom level.
     */
    private fun onZoomInClick(view: View) {
        val center =
            LandmarkCache.getPreferredCoordinate()

        val lat = center?.latitude ?: Double.NaN
        val lng = center?.longitude ?: Double.NaN

        MainActivity.mapView!!.animateCameraTo(
            lat,
            lng,
            -1f,
            MainActivity.mapView!!.getZoomForLevel(
                MapDelegate.ZoomLevel.City
            ) - 2,
            -1f
        )
    }

    private fun onMessageClick(view: View) =
        showHelp(view.context)

    private fun showHelp(context: Context) {
        DialogHelper.showMessageFromResource(
            context,
            R.string.ephemeris_pages_hotspot,
            context.getString(
                R.string.help_private_hotspot_steps
            ),
            R.string.action_close
        )
    }

    /**
     * Any selection in the type picker applies at once; the dialog's close button does nothing
     * more.
     */
    private fun onTypeSelected(
        picker: ValuePickerView,
        item: PickerItem
    ) = applyTypePick(picker)

    private fun onCloseTypeDialog(
        dialog: DialogInterface,
        which: Int
    ) { }

    private fun onSubjectSelected(
        picker: ValuePickerView,
        item: PickerItem
    ) = applySubjectPick(picker)

    private fun onCloseDialog(
        dialog: DialogInterface,
        which: Int
    ) { }

    private fun applySubjectPick(picker: ValuePickerView) {
        // The subject is applied inside the activity's withTransaction block; activity is non-null
        // only after bind.
        activity!!.withTransaction { setSubject(picker) }
    }

    /**
     * Returns early when the picker has no selected item, so no filter change or refresh happens.
     */
    private fun setSubject(picker: ValuePickerView) {
        val selection = picker.getSelectedItem()
            ?: return

        HotspotClusters.setDayFilter(
            selection.id
        )

        requestHotspots()
        refreshView()
    }

    private fun applyTypePick(picker: ValuePickerView) {
        activity!!.withTransaction { setType(picker) }
    }

    private fun setType(picker: ValuePickerView) {
        val selection = picker.getSelectedItem()
            ?: return

        HotspotClusters.setFilterMode(
            selection.id
        )

        requestHotspots()
        refreshView()
    }

    /**
     * Builds a single-column picker whose item ids are the positions 0, 1, 2 and so on of the type
     * array, so the id picked is stored as the filter mode.
     */
    private fun showTypeDialog(context: Context) {
        val builder = AlertDialog.Builder(context)

        val view = View.inflate(
            context,
            R.layout.single_picker,
            null
        )
        builder.setView(view)

        val picker =
            view.findViewById<ValuePickerView>(
                R.id.picker
            )

        val items = ArrayList<TitledItem>()
        var index = 0

        for (value in view.resources
                 .getStringArray(R.array.hotspot_types)) {
            items.add(
                TitledItem(index++, value)
            )
        }

        picker.setItems(items)
        // Preselects the item whose id matches the current filter mode, or the first item if none
        // matches.
        picker.setSelectedItem(
            findItemById(
                items,
                HotspotClusters.getFilterMode(),
                0
            )
        )
        picker.setOnItemSelectedListener {
            onTypeSelected(picker, it)
        }

        builder.setTitle(
            R.string.text_hotspot_type
        )
        builder.setPositiveButton(
            R.string.action_close,
            ::onCloseTypeDialog
        )

        builder.create().show()
    }

    /**
     * Same structure as the type dialog, but it uses the subject array and the day filter.
     */
    private fun showSubjectDialog(context: Context) {
        val builder = AlertDialog.Builder(context)

        val view = View.inflate(
            context,
            R.layout.single_picker,
            null
        )
        builder.setView(view)

        val picker =
            view.findViewById<ValuePickerView>(
                R.id.picker
            )

        val items = ArrayList<TitledItem>()
        var index = 0

        for (value in view.resources
                 .getStringArray(R.array.hotspot_subjects)) {
            items.add(
                TitledItem(index++, value)
            )
        }

        picker.setItems(items)
        picker.setSelectedItem(
            findItemById(
                items,
                HotspotClusters.getDayFilter(),
                0
            )
        )
        picker.setOnItemSelectedListener {
            onSubjectSelected(picker, it)
        }

        builder.setTitle(
            R.string.text_hotspot_subject
        )
        builder.setPositiveButton(
            R.string.action_close,
            ::onCloseDialog
        )

        builder.create().show()
    }

    /**
     * Callback for loadVisibleRegion. Markers are added only when data arrived and no visible
     * region is set; the panel is refreshed in every case.
     */
    private fun onHotspotsLoaded(
        liveData: List<*>?
    ) {
        if (liveData != null &&
            !HotspotClusters.hasVisibleRegion()) {
            MainActivity.mapView!!.addMarkers(
                HotspotClusters.getVisibleHotspots()
            )
        }

        refreshView()
    }

    /**
     * Sorts the primary and secondary cluster lists in place, both by descending count, then shows
     * their combined size. A null cluster list throws because of the non-null assertion.
     */
    private fun showFoundCount(view: TextView) {

        val primary =
            HotspotClusters.getPrimaryClusters()!!

        if (primary.size > 1) {
            primary.sortWith(
                SubjectComparator()
            )
        }

        val secondary =
            HotspotClusters.getSecondaryClusters()!!

        if (secondary.size > 1) {
            secondary.sortWith(
                TypeComparator()
            )
        }

        val total =
            HotspotClusters.getPrimaryClusters()!!.size +
                HotspotClusters.getSecondaryClusters()!!.size

        val summary =
            MapController
                .formatCount(
                    rootView!!.context,
                    total
                )

        // A zero total shows the none-found text in the secondary colour and removes the click
        // listener; any other total shows the formatted count in the info colour.
        if (total == 0) {
            view.text = StringFormatter.format(
                rootView!!.resources
                    .getString(
                        R.string.message_found_none_on_map
                    ),
                rootView!!.resources
                    .getString(
                        R.string.text_hotspot
                    )
            )

            view.setTextColor(
                rootView!!.resources
                    .getColor(
                        R.color.secondary_value
                    )
            )

            view.setOnClickListener(null)

        } else {
            view.text = StringFormatter.format(
                rootView!!.resources
                    .getString(
                        R.string.message_found_on_map
                    ),
                summary
            )

            view.setTextColor(
                rootView!!.resources
                    .getColor(
                        R.color.info
                    )
            )
        }
    }

    /**
     * Returns early unless the explorer start code and the login check both pass, the same gate
     * refreshView uses.
     */
    fun requestHotspots() {

        if (MainActivity.start !=
            ActivityCodes.Code.explorer()
        ) return

        if (!ParseUtils
                .requireUserLogin(false)
        ) return

        // Without a visible region, the current hotspots go straight onto the map as markers and
        // no load starts.
        if (!HotspotClusters
                .hasVisibleRegion()
        ) {
            MainActivity.mapView!!.addMarkers(
                HotspotClusters
                    .getVisibleHotspots()
            )
            return
        }

        // A load starts only if the region has not been loaded yet, and its result goes to
        // onHotspotsLoaded.
        if (!HotspotClusters
                .isRegionLoaded()
        ) HotspotClusters.loadVisibleRegion(
            ::onHotspotsLoaded
        )
    }

    /**
     * Orders by count descending, because b is compared with a. For example, counts 3, 7 and 5
     * sort to 7, 5, 3.
     */
    private class SubjectComparator
        : Comparator<HotspotItem> {

        override fun compare(
            a: HotspotItem,
            b: HotspotItem
        ): Int =
            compareValues(
                b.count,
                a.count
            )
    }

    /**
     * Uses the same descending count order as SubjectComparator.
     */
    private class TypeComparator
        : Comparator<HotspotItem> {

        override fun compare(
            a: HotspotItem,
            b: HotspotItem
        ): Int =
            compareValues(
                b.count,
                a.count
            )
    }

    companion object {

        /**
         * Linear search by id that returns the first match, or the item at the fallback index. For
         * example, id 9 in a three-item list with fallback 0 returns items[0]. An empty list or an
         * out-of-range fallback throws.
         */
        fun findItemById(
            items: List<PickerItem>,
            id: Int,
            fallback: Int
        ): PickerItem {

            for (item in items) {
                if (item.id == id)
                    return item
            }

            return items[fallback]
        }
    }
}
