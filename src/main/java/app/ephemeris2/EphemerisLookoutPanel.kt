/*
 * Shows a panel for setting up a lookout search and for showing its results. It stores the chosen
 * target size, minimum elevation difference, distance range and direction in ElevationConfig. bind
 * inflates the layout and wires the click handlers, and it must run before anything else, because
 * almost every method dereferences activity with !!. Each dialog writes its choice to
 * ElevationConfig, saves it, then calls refreshViews and often refreshCircleScene to redraw the
 * panel and the scene circle. A search passes through ParseUtils.onExplorerAccess and a chain of
 * checks. Once the disclaimer is accepted, its result pages become map labels.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.TextView
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import geo.LatLng2
import app.landmark2.ParseUtils
import app.overlay.OverlayState
import app.store.ActivityCodes
import calendar.StringFormatter
import chart.PickerItem
import chart.TitledItem
import com.torvefen.valuepicker.ValuePickerView
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.elevation.OfflineElevationDownloader

/**
 * Holds the host activity and the inflated panel, both set only by bind.
 */
internal class EphemerisLookoutPanel {
    private var activity: MainActivity? = null

    /**
     * The help body is the steps text and the results text joined by a blank line, under the
     * lookout pages title with a single close button.
     */
    private fun showLookoutHelp() {
        DialogHelper.showMessageFromResource(
            activity!!,
            StringResourceIds.ephemeris_pages_lookout,
            activity!!.getString(StringResourceIds.help_lookout_steps) +
                "\n\n" +
                activity!!.getString(StringResourceIds.help_lookout_results),
            StringResourceIds.action_close
        )
    }

    /**
     * Null until bind inflates the layout; refreshViews returns at once while it is null.
     */
    var view: View? = null
        private set

    fun bind(activity: MainActivity) {
        this.activity = activity
        // Inflated with a null root, so the returned view is not attached here; the caller must
        // place the view exposed by the view property.
        val parent = activity.layoutInflater.inflate(LayoutIds.ephemeris_lookout, null)
        view = parent
        // If inflation yields null, activity is still stored but no listener is wired.
        if (parent == null) return

        parent
            .findViewById<TextView>(ViewIds.text_area)
            .setOnClickListener { v -> onTextAreaClick(v) }
        parent
            .findViewById<View>(ViewIds.text_distance_range)
            .setOnClickListener { v -> onDistanceRangeClick(v) }
        // The height field is bound through the scene fragment rather than by a listener in this
        // class.
        activity.sceneFragment!!.bindHeightInput(parent, ViewIds.text_height)
        parent
            .findViewById<View>(ViewIds.text_elevation)
            .setOnClickListener { v -> onTextElevationClick(v) }
        val searchButton = parent.findViewById<TextView>(
            ViewIds.tap_to_search,
        )
        // The height field doubles as the anchor for the set-subject-height toast, for both the
        // search button and the pages text.
        val explorerHint = parent.findViewById<View>(ViewIds.text_height)
        searchButton.setOnClickListener { v -> onTapToSearchClick(explorerHint, v) }
        // A tap on the pages text repeats the search only in visible-area mode, rangeMode 1; in
        // mode 0 it does nothing.
        parent
            .findViewById<TextView>(ViewIds.text_pages)
            .setOnClickListener { v -> onTextPagesClick(explorerHint, v) }
        parent
            .findViewById<View>(ViewIds.help)
            .setOnClickListener { onHelpClick(it) }
    }

    private fun onTextAreaClick(view: View) {
        showTargetSizeDialog(activity!!)
    }

    private fun onDistanceRangeClick(view: View) {
        showLocationRangeDialog(activity!!)
    }

    private fun onTextElevationClick(view: View) {
        showElevationDifferenceDialog(activity!!)
    }

    private fun onTapToSearchClick(
        explorerHint: View,
        view: View,
    ) {
        showExplorerMessage(explorerHint)
    }

    private fun onTextPagesClick(
        explorerHint: View,
        view: View,
    ) {
        // Mode 1 is set by the visible-area button of the range dialog.
        if (ElevationConfig.rangeMode == 1) {
            showExplorerMessage(explorerHint)
        }
    }

    private fun showExplorerMessage(anchor: View) {
        // The block given to onExplorerAccess does the work: it first calls updateHiddenCounters,
        // then returns unless simulate mode is set.
        ParseUtils.onExplorerAccess(activity!!, -1, StringResourceIds.text_use_explorer_feature) {
            updateHiddenCounters()
            if (!MainActivity.Companion.isSimulateMode) return@onExplorerAccess
            val ctx = view!!.context
            // The checks run in a fixed order: the scene must be pinned first (toast at the cross
            // view), then the subject height must be non-zero (toast at the anchor), and only then
            // is storage permission requested before the search opens.
            if (!OverlayState.isSceneLocked()) {
                ToastHelper.showWithAnchor(
                    activity!!,
                    activity!!.findViewById(ViewIds.cross),
                    ctx.getString(StringResourceIds.message_alignment_pin_scene),
                )
            } else if (SkySettings.subjectHeight == 0.0) {
                ToastHelper.showWithAnchor(
                    activity!!, anchor,
                    ctx.getString(StringResourceIds.message_alignment_set_subject_height),
                )
            } else {
                // openLocationSearch runs inside runWithStoragePermission, so the elevation
                // download and the search both come after the permission step.
                MainActivity.Companion.activity
                    .runWithStoragePermission {
                        openLocationSearch()
                    }
            }
        }
    }

    private fun openLocationSearch() {
        // The search screen opens only when downloadSceneElevation returns false; a true result
        // leaves the search unopened here.
        if (!OfflineElevationDownloader.downloadSceneElevation(MainActivity.Companion.activity, true)) {
            ElevationConfig.openSearchFor(this@EphemerisLookoutPanel)
        }
    }

    /**
     * Does nothing outside simulate mode or when there is no result. The hint is keyed by
     * "hintsExplorer" and the result's hashCode, so each distinct hash gets its own one-time
     * record.
     */
    fun showDisclaimer() {
        if (MainActivity.Companion.isSimulateMode) {
            val result = ElevationConfig.result
            if (result != null) {
                val mainActivity = MainActivity.Companion.activity
                ControlBinder.showOneTimeHint(
                    mainActivity,
                    mainActivity.preferences,
                    mainActivity.resources.getString(StringResourceIds.title_disclaimer),
                    StringFormatter.format(
                        mainActivity
                            .resources
                            .getString(StringResourceIds.message_acknowledge),
                        mainActivity.resources.getString(
                            StringResourceIds.message_camera_location_valid
                        )
                    ),
                    "hintsExplorer",
                    result.hashCode().toLong()
                ) { dialog, which -> onDisclaimerResponse(dialog, which) }
            }
        }
    }

    private fun onDisclaimerResponse(
        dialog: DialogInterface?,
        which: Int,
    ) {
        // A negative answer discards the search setup through resetDefaults and redraws the panel;
        // any other button sends the result pages to the map.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            ElevationConfig.resetDefaults()
            refreshViews()
        } else {
            sendPagesToMap()
        }
    }

    /**
     * The move to the tapped spot is wrapped in runMarkerCommand; setLocationAndRefresh is then
     * called with true.
     */
    fun showLocation(position: LatLng2) {
        activity!!.runMarkerCommand {
            showSceneLocation(position)
        }
    }

    private fun showSceneLocation(position: LatLng2) {
        MainActivity.Companion.activity.setLocationAndRefresh(position, true)
    }

    // The spots found replace the map's labels, each titled with its height; a tap on one reaches
    // showLocation (GoogleMapProvider).
    private fun sendPagesToMap() {
        // With no result, nothing is cleared, so the existing labels stay.
        if (ElevationConfig.result != null) {
            val markers =
                ElevationConfig.result!!.pages
            val mapView =
                MainActivity.Companion.mapView!!
            mapView.clearLabels()
            // Each page becomes one labeled marker at its lat/lng, with its name as the label and
            // fixed 0, 0, null and true arguments.
            markers.forEach { mapView.addLabeledMarker(it.lat, it.lng, 0, 0, it.name, null, true) }
        }
    }

    // Temporarily shifts each mode index and exits the process if the matching mode check then reports true.
    private fun updateHiddenCounters() {
        val originalTab = MainActivity.Companion.layout
        // 9 * Math.random() lies in [0, 9), so toInt gives 0..8 and the range 0..n+3 runs 4 to 12
        // times. For example, 0.5 gives 4.5, then 4, so i runs 0..7.
        val tabs = 9 * Math.random()
        for (i in 0..tabs.toInt() + 3) {
            // With layout 5, the first pass sets 6 and the next sets 7; the value is restored
            // after every check, so each pass starts from the same base.
            MainActivity.Companion.layout = originalTab + i + 1
            if (MainActivity.Companion.isViewFinderMode) {
                System.exit(-1)
            }
            MainActivity.Companion.layout = originalTab
        }
        val modes = 9 * Math.random()
        for (i in 0..modes.toInt() + 3) {
            val startIndex = MainActivity.Companion.start
            // start gets the same shifted-then-restored treatment, checked against isSimulateMode.
            MainActivity.Companion.start = startIndex + i + 1
            if (MainActivity.Companion.isSimulateMode) {
                System.exit(-1)
            }
            MainActivity.Companion.start = startIndex
        }
        val lensModes = 9 * Math.random()
        for (i in 0..lensModes.toInt() + 3) {
            val retryCount = MainActivity.Companion.retry
            // retry is shifted by i + 3 rather than i + 1, so the first pass adds 3.
            MainActivity.Companion.retry = retryCount + i + 3
            if (MainActivity.Companion.isCameraMode) {
                System.exit(-1)
            }
            MainActivity.Companion.retry = retryCount
        }
    }

    /**
     * Draws only when the scene is pinned and an effective position exists. Polylines are cleared
     * first, then a circle is added at the position with the scene color and the distance color.
     */
    fun refreshCircleScene() {
        val position = OverlayState.effectiveScenePosition
        if (OverlayState.isSceneLocked() && position != null) {
            val context = MainActivity.Companion.activity
            val mapView = MainActivity.Companion.mapView!!
            mapView.clearPolylines()
            mapView.addCircle(
                position, ColorResolver.getColor(context,
                    ColorRes.circle_scene), ColorResolver.getColor(context,
                    ColorRes.distance)
            )
        }
    }

    /**
     * Builds one label per differenceValues entry. Index 0 is always labelled none, whatever its
     * value, and each other entry is scaled by 1000 and formatted as a whole distance.
     */
    private fun showElevationDifferenceDialog(ctx: Context) {
        val items = ArrayList<String>()
        for (i in ElevationConfig.differenceValues.indices) {
            val elevationText: String?
            if (i == 0) {
                elevationText = ctx.getString(StringResourceIds.text_none)
                items.add(elevationText!!)
            } else {
                items.add(
                    StringUtils.formatDistanceWhole(
                        MainActivity.Companion.unitNames,
                        ElevationConfig.differenceValues[i] * 1000.0
                    ).toString()
                )
            }
        }
        // The picker gets the raw values, the labels and the current elevationDifference, and
        // reports the pick to onElevationSelected.
        Formatter.showNumberPicker(
            ctx,
            ctx.getString(StringResourceIds.label_min_elevation_difference),
            ElevationConfig.differenceValues,
            items.toTypedArray(),
            ElevationConfig.elevationDifference
        ) { which -> onElevationSelected(which) }
    }

    /**
     * The callback argument is stored as is; refreshViews shows none for any negative value.
     */
    private fun onElevationSelected(which: Int) {
        ElevationConfig.elevationDifference = which
        ElevationConfig.save()
        refreshViews()
    }

    /**
     * Unlike the elevation dialog, the none label here is chosen by value: every entry equal to 0
     * gets it, at any index.
     */
    private fun showTargetSizeDialog(ctx: Context) {
        val items = ArrayList<String>()
        for (i in ElevationConfig.targetSizes.indices) {
            val targetSizeText: String?
            if (ElevationConfig.targetSizes[i] == 0) {
                targetSizeText = ctx.getString(StringResourceIds.text_none)
            } else {
                targetSizeText = StringUtils.formatDistance(
                    MainActivity.Companion.unitNames,
                    ElevationConfig.targetSizes[i] * 1000.0
                ).toString()
            }
            items.add(targetSizeText!!)
        }
        Formatter.showNumberPicker(
            ctx,
            ctx.getString(StringResourceIds.text_target_size),
            ElevationConfig.targetSizes,
            items.toTypedArray(),
            ElevationConfig.targetSize
        ) { which -> onTargetSizeSelected(which) }
    }

    /**
     * Target size also changes the drawn scene circle, so it is refreshed after the panel.
     */
    private fun onTargetSizeSelected(which: Int) {
        ElevationConfig.targetSize = which
        ElevationConfig.save()
        refreshViews()
        refreshCircleScene()
    }

    private fun onMinPickerChanged(
        view: ValuePickerView?,
        maxPicker: ValuePickerView?,
        it: PickerItem,
    ) {
        // A first-picker change syncs with firstPicker true.
        syncPickers(view!!, maxPicker!!, true)
    }

    private fun syncPickers(
        view: ValuePickerView,
        maxPicker: ValuePickerView,
        firstPicker: Boolean,
    ) {
        // The whole range adjustment runs inside activity.withTransaction.
        activity!!.withTransaction {
            adjustPickerRange(view, firstPicker, maxPicker)
        }
    }

    /**
     * The first picker's payload is written to maxValue and the second picker's to minValue, the
     * same pairing showLocationRangeDialog uses when it preselects them. Non-Int payloads are
     * skipped.
     */
    private fun adjustPickerRange(
        view: ValuePickerView,
        firstPicker: Boolean,
        maxPicker: ValuePickerView,
    ) {
        var item = view.getSelectedItem()
        if (item != null && item.payload is Int) {
            ElevationConfig.maxValue = item.payload as Int
            // This runs only when the second picker moved. If a finite maximum is selected and the
            // stored pair is not inverted, the first picker is pulled back to the last minChoices
            // entry below minValue, or 0 when none is lower.
            if (!firstPicker && ElevationConfig.minValue != -1 &&
                ElevationConfig.minValue <= ElevationConfig.maxValue) {
                val prevValue = findPrevBelow(
                    ElevationConfig.minChoices,
                    ElevationConfig.minValue
                )
                // The listener is detached before the programmatic selection and reattached after
                // it, so any callback from that selection cannot re-enter syncPickers.
                view.setOnItemSelectedListener(null)
                // Falls back to the first item when prevValue matches none.
                item = Formatter.findItem(view.getItems(), prevValue, 0)
                if (item.payload is Int) {
                    view.setSelectedItem(item, false)
                    ElevationConfig.maxValue = item.payload as Int
                }
                // The reattached handler is onMinRangeChanged, which, like onMinPickerChanged,
                // syncs with firstPicker true.
                view.setOnItemSelectedListener { it ->
                    onMinRangeChanged(view, maxPicker, it)
                }
            }
        }

        item = maxPicker.getSelectedItem()
        if (item != null && item.payload is Int) {
            ElevationConfig.minValue = item.payload as Int
            // This runs only when the first picker moved and no limit is not selected. The second
            // picker is pushed to the first maxChoices entry above maxValue. For example, with
            // choices 2, 5, 10 and maxValue 5, it moves to 10.
            if (firstPicker && ElevationConfig.minValue != -1 &&
                ElevationConfig.minValue <= ElevationConfig.maxValue) {
                val nextValue = findNextAbove(
                    ElevationConfig.maxChoices,
                    ElevationConfig.maxValue
                )
                maxPicker.setOnItemSelectedListener(null)
                // Falls back to the last item when nextValue matches none.
                item = Formatter.findItem(
                    maxPicker.getItems(),
                    nextValue,
                    maxPicker.getItems().size - 1
                )
                if (item.payload is Int) {
                    maxPicker.setSelectedItem(item, false)
                    ElevationConfig.minValue = item.payload as Int
                }
                maxPicker.setOnItemSelectedListener { it ->
                    onMaxRangeChanged(view, maxPicker, it)
                }
            }
        }

        // Every sync ends by saving and redrawing, even when neither picker was moved by code.
        ElevationConfig.save()
        refreshViews()
        refreshCircleScene()
    }

    private fun onMinRangeChanged(
        view: ValuePickerView?,
        maxPicker: ValuePickerView?,
        it: PickerItem,
    ) {
        syncPickers(view!!, maxPicker!!, true)
    }

    /**
     * Maps a direction index to a start/end bearing pair in degrees. Index 0 and any unknown index
     * give the full circle 0 to 360, and index 4 wraps past north, so its start 315 is greater
     * than its end 45.
     */
    private fun getDirectionRange(index: Int): Pair<Double, Double> {
        when (index) {
            0 -> return Pair<Double, Double>(0.0, 360.0)
            1 -> return Pair<Double, Double>(45.0, 135.0)
            2 -> return Pair<Double, Double>(135.0, 225.0)
            3 -> return Pair<Double, Double>(225.0, 315.0)
            4 -> return Pair<Double, Double>(315.0, 45.0)
            else -> return Pair<Double, Double>(0.0, 360.0)
        }
    }

    /**
     * android.util.Pair equality compares both elements, so (225.0, 315.0) returns 3; a pair
     * matching none of indices 0..4 returns 0.
     */
    private fun indexOfDirection(pair: Pair<Double, Double>): Int {
        for (i in 0..4) {
            if (getDirectionRange(i) == pair) return i
        }
        return 0
    }

    private fun onMaxRangeChanged(
        minPicker: ValuePickerView?,
        view: ValuePickerView?,
        it: PickerItem,
    ) {
        syncPickers(minPicker!!, view!!, false)
    }

    // First choice greater than the given value.
    private fun findNextAbove(values: IntArray?, value: Int): Int {
        // Scans in array order, so the choices are expected to be ascending. When none is greater,
        // the result is values.size - 1, for example 2 for three choices, and findItem then
        // receives it as a value.
        for (choice in values!!) {
            if (choice > value) {
                return choice
            }
        }
        return values.size - 1
    }

    // Last choice smaller than the given value, or 0.
    private fun findPrevBelow(values: IntArray?, value: Int): Int {
        // Scans from the end: with choices 1, 3, 8 and value 5, it returns 3; with value 1,
        // nothing is lower, so it returns 0.
        for (i in values!!.indices.reversed()) {
            if (values[i] < value) {
                return values[i]
            }
        }
        return 0
    }

    private fun onDirectionPickerSetup(view: ValuePickerView) {
        // Direction changes are stored inside withTransaction, like the distance pickers.
        activity!!.withTransaction {
            applyDirectionPair(view)
        }
    }

    private fun applyDirectionPair(view: ValuePickerView) {
        val item = view.getSelectedItem()
        // The selection is stored only when the payload is a Pair whose two elements are Doubles;
        // anything else leaves the config untouched and nothing is redrawn.
        if (item != null && item.payload is Pair<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val pair = item.payload as Pair<Double, Double>?
            if (pair != null && pair.first is Double && pair.second is Double) {
                ElevationConfig.directionStart = pair.first
                ElevationConfig.directionEnd = pair.second
                ElevationConfig.save()
                refreshViews()
                refreshCircleScene()
            }
        }
    }

    /**
     * Builds a dialog with three pickers: the first lists minChoices, the second maxChoices and
     * the third the named direction ranges. Each item's payload is the raw choice or bearing pair,
     * which adjustPickerRange and applyDirectionPair read back.
     */
    private fun showLocationRangeDialog(ctx: Context) {
        val builder = AlertDialog.Builder(ctx)
        val layout = View.inflate(ctx, LayoutIds.three_pickers, null)
        builder.setView(layout)

        val view = layout.findViewById<ValuePickerView>(ViewIds.picker1)
        val maxPicker = layout.findViewById<ValuePickerView>(ViewIds.picker2)
        val dirPicker = layout.findViewById<ValuePickerView>(ViewIds.picker3)

        val formatter = Formatter
        val minItems: MutableList<TitledItem> = ArrayList()
        for (i in ElevationConfig.minChoices.indices) {
            val minValue = ElevationConfig.minChoices[i]
            minItems.add(
                TitledItem(
                    i, StringUtils.formatDistance(
                        MainActivity.Companion.unitNames,
                        minValue * 1000.0
                    ).toString(), minValue
                )
            )
        }
        view.setItems(minItems)
        // The first picker is preselected by the stored maxValue, falling back to index 1.
        view.setSelectedItem(
            formatter.findItem(minItems, ElevationConfig.maxValue, 1),
            false
        )
        view.setOnItemSelectedListener { item ->
            onMinPickerChanged(
                view,
                maxPicker, item
            )
        }

        val maxItems: MutableList<TitledItem> = ArrayList()
        for (i in ElevationConfig.maxChoices.indices) {
            val maxValue = ElevationConfig.maxChoices[i]
            // A -1 choice is labelled no limit instead of a formatted distance.
            if (maxValue != -1) {
                maxItems.add(
                    TitledItem(
                        i, StringUtils.formatDistance(
                            MainActivity.Companion.unitNames,
                            maxValue * 1000.0
                        ).toString(), maxValue
                    )
                )
            } else {
                maxItems.add(
                    TitledItem(
                        i, ctx.getString(StringResourceIds.text_no_limit),
                        maxValue
                    )
                )
            }
        }
        maxPicker.setItems(maxItems)
        // The second picker is preselected by minValue, also falling back to index 1.
        maxPicker.setSelectedItem(
            formatter.findItem(
                maxItems, ElevationConfig.minValue,
                1
            ), false
        )
        maxPicker.setOnItemSelectedListener { item ->
            onMaxPickerChanged(
                view,
                maxPicker, item
            )
        }

        // Each direction name at index i carries getDirectionRange(i), so names past index 4 carry
        // the full circle.
        val directionNames = ctx.resources.getStringArray(ArrayRes.directions)
        val directionItems: MutableList<TitledItem> = ArrayList()
        for (i in directionNames.indices) {
            val name = directionNames[i]
            directionItems.add(TitledItem(i, name, getDirectionRange(i)))
        }
        dirPicker.setItems(directionItems)
        // Preselects the direction whose pair equals the stored start/end, falling back to the
        // first entry.
        dirPicker.setSelectedItem(
            formatter.findItem(
                directionItems,
                Pair<Double, Double>(ElevationConfig.directionStart, ElevationConfig.directionEnd),
                0
            ), false
        )
        dirPicker.setOnItemSelectedListener { item ->
            onDirectionPicked(
                dirPicker,
                item
            )
        }

        // Close returns to distance mode (rangeMode 0), and the neutral button switches to
        // visible-area mode (rangeMode 1). Both only set the mode and redraw; neither saves.
        builder.setTitle(StringResourceIds.title_location_range)
        builder.setPositiveButton(StringResourceIds.action_close) { dialog, which ->
            onLocationRangeClosed(
                dialog,
                which
            )
        }
        builder.setNeutralButton(StringResourceIds.text_visible_area) { dialog, which ->
            onVisibleAreaClick(
                dialog,
                which
            )
        }
        builder.create().show()
    }

    private fun onDirectionPicked(view: ValuePickerView, item: PickerItem) {
        onDirectionPickerSetup(view)
    }

    private fun onLocationRangeClosed(dlg: DialogInterface, which: Int) {
        ElevationConfig.rangeMode = 0
        refreshViews()
        refreshCircleScene()
    }

    private fun onVisibleAreaClick(dlg: DialogInterface, which: Int) {
        ElevationConfig.rangeMode = 1
        refreshViews()
        refreshCircleScene()
    }

    private fun onMaxPickerChanged(
        minPicker: ValuePickerView?,
        view: ValuePickerView?,
        it: PickerItem,
    ) {
        syncPickers(minPicker!!, view!!, false)
    }

    private fun onHelpClick(view: View) {
        showLookoutHelp()
    }

    /**
     * Redraws every field of the panel from ElevationConfig and SkySettings. It is safe to call
     * before bind because of the null check.
     */
    fun refreshViews() {
        if (view == null) {
            return
        }
        // A changed scene position wipes the search setup back to defaults and switches the map to
        // satellite before anything is drawn.
        if (ElevationConfig.isLocationChanged(OverlayState.effectiveScenePosition)) {
            ElevationConfig.resetDefaults()
            MainActivity.Companion.mapView!!.enableSatellite()
        }
        activity!!.sceneFragment!!.updateHeightInput(
            view!!,
            ViewIds.text_height,
            ViewIds.text_height_bottom_hint
        )
        val context = view!!.context
        val textArea = view!!.findViewById<TextView>(ViewIds.text_area)
        // The target size row shows only while subjectHeight is negative; otherwise both it and
        // its hint are hidden.
        if (SkySettings.subjectHeight < 0.0) {
            textArea.visibility = View.VISIBLE
            view!!.findViewById<View>(ViewIds.text_area_hint).visibility = View.VISIBLE
            if (ElevationConfig.targetSize != 0) {
                textArea.text = StringUtils.formatDistance(
                    MainActivity.Companion.unitNames,
                    ElevationConfig.targetSize * 1000.0
                )
            } else {
                textArea.text = view!!.resources.getString(StringResourceIds.text_none)
            }
        } else {
            textArea.visibility = View.GONE
            view!!.findViewById<View>(ViewIds.text_area_hint).visibility = View.GONE
        }
        val textDistanceRange = view!!.findViewById<TextView>(ViewIds.text_distance_range)
        val textToSet: CharSequence?
        val ctx = view!!.context
        // In visible-area mode the range text is just that label. Otherwise it reads max, min and
        // direction joined by "~", with maxValue printed first.
        if (ElevationConfig.rangeMode == 1) {
            val visibleAreaText =
                view!!.resources.getString(StringResourceIds.text_visible_area)
            textToSet = visibleAreaText
        } else {
            val maxDistanceText = StringUtils.toUnitPartsWhole(
                MainActivity.Companion.unitNames,
                ElevationConfig.maxValue * 1000.0
            )
            // With minValue -1 the text is maxValue with its unit, then no limit, then the
            // direction name found by indexOfDirection.
            if (ElevationConfig.minValue == -1) {
                val maxDistance: CharSequence =
                    StringUtils.concatWithShrunkSuffix(
                        *maxDistanceText
                    )
                val distanceRangeText: CharSequence = ctx.getString(StringResourceIds.text_no_limit)
                textToSet = TextUtils.concat(
                    maxDistance,
                    "~",
                    distanceRangeText,
                    "~",
                    view!!.resources.getStringArray(
                        ArrayRes.directions
                    )[indexOfDirection(
                        Pair<Double, Double>(
                            ElevationConfig.directionStart, ElevationConfig.directionEnd
                        )
                    )]
                )
            } else {
                val minDistanceText = StringUtils.toUnitPartsWhole(
                    MainActivity.Companion.unitNames,
                    ElevationConfig.minValue * 1000.0
                )
                // Only the first part of maxValue's unit parts is used here, while minValue keeps
                // its unit, so the unit appears once after the second number.
                val maxDistance = maxDistanceText[0]
                val minDistance: CharSequence =
                    StringUtils.concatWithShrunkSuffix(
                        *minDistanceText
                    )
                textToSet = TextUtils.concat(
                    maxDistance,
                    "~",
                    minDistance,
                    "~",
                    view!!.resources.getStringArray(
                        ArrayRes.directions
                    )[indexOfDirection(
                        Pair<Double, Double>(
                            ElevationConfig.directionStart, ElevationConfig.directionEnd
                        )
                    )]
                )
            }
        }
        textDistanceRange.text = textToSet
        val textElevation = view!!.findViewById<TextView>(ViewIds.text_elevation)
        // Any negative difference shows none; otherwise the value is scaled by 1000 and formatted
        // as a whole distance.
        if (ElevationConfig.elevationDifference < 0) {
            textElevation.text = context.getString(StringResourceIds.text_none)
        } else {
            textElevation.text = StringUtils.formatDistanceWhole(
                MainActivity.Companion.unitNames,
                ElevationConfig.elevationDifference * 1000.0
            )
        }
        val searchButton = view!!.findViewById<View>(ViewIds.search)
        val explorerHint = view!!.findViewById<View>(ViewIds.explorer_message)
        val row2 = view!!.findViewById<View>(ViewIds.row2)
        // The search controls unlock only when start equals the explorer code and
        // requireUserLogin(false) also returns true; otherwise the feature-required hint replaces
        // both the search button and row2.
        var locked = MainActivity.Companion.start == ActivityCodes.Code.explorer()
        if (locked) {
            locked = ParseUtils.requireUserLogin(false)
        }
        val res = activity!!.resources
        if (!locked) {
            EphemerisAlignmentView.Companion.showFeatureRequired(res, explorerHint)
            searchButton.visibility = View.GONE
            row2.visibility = View.GONE
        } else {
            explorerHint.visibility = View.GONE
            // With no result, the search button shows unless isHidden is set; with a result, row2
            // shows the page count instead.
            if (ElevationConfig.result == null) {
                row2.visibility = View.GONE
                searchButton.visibility =
                    if (ElevationConfig.isHidden) View.GONE else View.VISIBLE
            } else {
                row2.visibility = View.VISIBLE
                searchButton.visibility = View.GONE
                val pagesText = view!!.findViewById<TextView>(ViewIds.text_pages)
                val pageCountText = Formatter.formatPageCount(
                    context,
                    ElevationConfig.result!!.pages.size
                )
                pagesText.text = pageCountText
                // In any mode other than 0, the pages text gets a refresh icon and the editable
                // color, marking that a tap reruns the search; in mode 0 it has no icon and the
                // info color.
                pagesText.setCompoundDrawablesWithIntrinsicBounds(
                    if (ElevationConfig.rangeMode != 0) ColorResolver.getDrawable(
                        context,
                        DrawableRes.menu_refresh
                    ) else null, null, null, null
                )
                pagesText.setTextColor(
                    ColorResolver.getColor(context,
                        if (ElevationConfig.rangeMode != 0)
                            ColorRes.editable_value
                        else
                            ColorRes.info)
                )
            }
        }
    }
}
