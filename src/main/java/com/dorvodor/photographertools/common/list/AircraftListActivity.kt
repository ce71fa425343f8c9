/*
 * Shows a filterable list of aircraft. AircraftFilter supplies the aircraft, the stored filter
 * text and two boolean flag arrays, and toRows turns the aircraft that pass into string-keyed row
 * maps bound to result_row_aircraft. setupFilterArea builds one toggle button per flag, and a
 * button's position in its area is its index in the matching array. restoreFilterSelection copies
 * flags to buttons and syncFilterButtons copies them back. Text edits refresh at once, while
 * resetFilterViews also goes through the 500 ms scheduleRefresh delay.
 */
package com.dorvodor.photographertools.common.list

import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter as ResultAdapter
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import columns.ColumnKeys
import com.google.android.material.textfield.TextInputEditText
import com.dorvodor.photographertools.common.R.drawable as OrientationDrawableIds
import com.dorvodor.photographertools.common.R.drawable as DrawableIds
import com.dorvodor.photographertools.common.PluralFormatter as FormatHelper
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds as StringIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.aerospace.airplane.Aircraft
import com.solriza.photo.StringUtils as TextStrings
import app.ephemeris2.SkyBitmaps as BitmapTinter
import app.datetime.ColorResolver
import aircraft.labels.AircraftLookup
import aircraft.labels.AircraftLabelMapper
import telbera.AirplaneAlertManager as AircraftFilter
import app.ephemeris2.SkySettings as Settings
import calendar.StringFormatter as TextJoiner
import app.landmark.ClickListeners as ClickHandlers
import com.dorvodor.photographertools.common.list.ShootFilters as FilterChecks
import java.util.Timer
import java.util.TimerTask

class AircraftListActivity : BaseFilterListActivity() {

    override fun getLayoutId() = LayoutIds.list_aircraft

    /**
     * Each numeric value is stored raw and again as display text under a text_ key. Altitude
     * prefers altitudeGeom, then altitudeBaro, then 0.0, and is scaled by 304.8 before formatting,
     * so 1000 becomes 304800. Rate prefers geomRate and is scaled by 0.00508, so 1000 gives 5.08.
     * Ground speed is kept only if it is a Double and is scaled by 0.514444, so 100 gives about
     * 51.44.
     */
    private fun buildRow(it: Aircraft): Map<String, Any> {
        val h2 = HashMap<String, Any>()
        h2["hex"] = it.hex
        h2["type"] = it.type ?: ""

        val names = (it.description ?: "").lines()

        // Multi-line descriptions are flattened, so flight ABC with description Line1\nLine2
        // yields "ABC Line1 Line2". A missing description leaves "ABC " with a trailing space.
        h2["flight"] = (it.flight ?: "") + " " + names.joinToString(" ")

        val altitude = it.altitudeGeom ?: it.altitudeBaro ?: 0.0
        h2["altitude"] = altitude

        h2["text_altitude"] =
            TextStrings.formatWithUnits(MainActivity.unitNames, (h2["altitude"] as Double) * 304.8)

        val rate = it.geomRate ?: it.baroRate ?: 0
        h2["rate"] = rate
        h2["text_rate"] = TextStrings.formatSpeedAuto(rate * 0.00508)

        val speed = (it.groundSpeed as? Double) ?: 0.0
        h2["speed"] = speed
        h2["text_speed"] = TextStrings.formatSpeed(speed * 0.514444)

        val track = it.track ?: 0.0
        h2["track"] = track
        h2["text_track"] = TextStrings.formatDegrees(track)

        // Fixed strings, the same for every row, bound to the dummy_* views of the row layout.
        h2["dummy_altitude"] = "9999.99"
        h2["dummy_speed"] = "10000km/s"
        h2["dummy_rate"] = "1000m/s"
        h2["dummy_track"] = "999.99D"
        // The altitude colour gets alpha 196 of 255, so it is partly transparent. Gray is used
        // when the stored altitude is not a Double.
        val c = if (h2["altitude"] is Double) {
            var c = AircraftLookup.altitudeColor((h2["altitude"] as Double).toInt())
            c = ColorUtils.setAlphaComponent(c, 196);
            c
        } else Color.GRAY
        // Falls back to view_airplane when AircraftLabelMapper finds no label for the aircraft.
        val d = ColorResolver.getDrawable(
            this,
            AircraftLabelMapper.findLabel(it) ?: OrientationDrawableIds.view_airplane
        )
        // mutate() keeps the tint from spreading to other users of the same drawable state. When
        // no drawable resolves, the row has no icon key at all.
        if (d != null) {
            h2["icon"] = BitmapTinter.tintDrawable(d.mutate(), c)
        }

        return h2
    }

    /**
     * Deselects every type and altitude button and clears the stored text. It does not write the
     * stored flag arrays; syncFilterButtons copies button state into them.
     */
    private fun resetFilterViews() {
        val typeArea = findViewById<ViewGroup>(ViewIds.filter_area_type)
        for (index in 0 until typeArea.childCount) {
            val filterButton = typeArea.getChildAt(index) as TextView
            filterButton.isSelected = false
        }

        val altitudeArea = findViewById<ViewGroup>(ViewIds.filter_area_altitude)
        for (index in 0 until altitudeArea.childCount) {
            val filterButton = altitudeArea.getChildAt(index) as TextView
            filterButton.isSelected = false
        }

        AircraftFilter.setFilterText("")
        // setText fires the watcher added in setupFilterArea, so this refreshes at once, and
        // scheduleRefresh then queues another refresh after 500 ms.
        findViewById<TextInputEditText>(ViewIds.filter_field).setText(AircraftFilter.getFilterText())
        scheduleRefresh()
    }

    /**
     * Returns null, leaving the message views untouched, when AircraftFilter has no aircraft.
     * Otherwise it filters them, updates the messages, stores the rows and their count, and builds
     * the adapter.
     */
    private fun buildAdapter(): ResultAdapter<GenericItem>? {
        val aircraft = AircraftFilter.getAircraftList()
        if (aircraft.isNullOrEmpty()) return null
        val data = toRows(aircraft).toList()

        updateMessageVisibility(data.size, aircraft.size)
        val adapter = createAdapter(data)

        setResults(data as List<MutableMap<Any?, Any?>>)
        setResultCount(data.size)

        return adapter
    }

    /**
     * Binds row keys to views of result_row_aircraft. The two arrays list eleven entries in the
     * same order, so flight sits beside text_aircraft and icon beside icon_aircraft. The raw hex,
     * type, altitude, rate, speed and track values are not bound.
     */
    private fun createAdapter(data: List<Map<String, Any>>) =
        createAdapter(
            data as List<MutableMap<Any?, Any?>>, LayoutIds.result_row_aircraft,
            arrayOf(
                ColumnKeys.indexKey(), "flight", "text_altitude", "text_rate", "text_speed", "text_track", "icon",
                "dummy_altitude", "dummy_rate", "dummy_speed", "dummy_track"
            ),
            intArrayOf(
                ViewIds.text_index, ViewIds.text_aircraft, ViewIds.text_altitude, ViewIds.text_rate,
                ViewIds.text_speed, ViewIds.text_track, ViewIds.icon_aircraft,
                ViewIds.dummy_altitude, ViewIds.dummy_rate, ViewIds.dummy_speed, ViewIds.dummy_track
            )
        )

    /**
     * True when any category or altitude flag is set; the text filter does not count. It is used
     * only to pick the menu icon.
     */
    private fun isFilterActive() =
        FilterChecks.anySelected(AircraftFilter.getCategoryFilters()) ||
                FilterChecks.anySelected(AircraftFilter.getAltitudeFilters())

    /**
     * Example: 0 of 12 shown reveals clear_message, 12 of 12 hides both, and 5 of 12 reveals
     * partially_clear_message. buildAdapter never passes a total of 0, because it returns earlier
     * on an empty list.
     */
    private fun updateMessageVisibility(displayed: Int, total: Int) {
        when {
            displayed == 0 && total != 0 -> {
                findViewById<View>(ViewIds.clear_message).visibility = View.VISIBLE
                findViewById<View>(ViewIds.partially_clear_message).visibility = View.GONE
            }
            displayed == total -> {
                findViewById<View>(ViewIds.clear_message).visibility = View.GONE
                findViewById<View>(ViewIds.partially_clear_message).visibility = View.GONE
            }
            else -> {
                findViewById<View>(ViewIds.clear_message).visibility = View.GONE
                findViewById<View>(ViewIds.partially_clear_message).visibility = View.VISIBLE
            }
        }
    }

    //
    // --- BaseFilterListActivity overrides ---
    //

    override fun setupFilterArea() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val filterField = findViewById<EditText>(ViewIds.filter_field)
        // The saved filter text is put back.
        if (AircraftFilter.getFilterText() != null) {
            filterField.setText(AircraftFilter.getFilterText())
        }

        // Added after the saved text is restored, so the restore itself does not trigger a
        // refresh. Every edit stores the trimmed text and refreshes immediately, without the
        // scheduleRefresh delay.
        filterField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                AircraftFilter.setFilterText(s.toString().trim())
                refreshList()
            }
        })

        val typeArea = findViewById<ViewGroup>(ViewIds.filter_area_type)
        val typeArr = arrayOf(
            getString(StringIds.text_airplane_light),
            getString(StringIds.text_airplane_small),
            getString(StringIds.text_airplane_large),
            getString(StringIds.text_airplane_heavy_4e),
            getString(StringIds.text_airplane_hi_perf),
            getString(StringIds.text_airplane_helicopter)
        )
        // Button order is the index into AircraftFilter.getCategoryFilters(), which save and restore
        // use.
        for (i in typeArr.indices) {
            val typeName = typeArr[i]
            // inflate with a root attaches the new button to typeArea, so with the area empty
            // beforehand it becomes child i. Any children already in the area would shift these
            // indices.
            inflater.inflate(LayoutIds.filter_button, typeArea)
            val typeButton = typeArea.getChildAt(i) as TextView
            typeButton.text = typeName
            typeButton.setOnClickListener(ClickHandlers.createToggleClickListener { refreshList() })
            typeButton.setOnLongClickListener(ClickHandlers.createLongClickListener { refreshList() })
        }

        val altitudeArea = findViewById<ViewGroup>(ViewIds.filter_area_altitude)
        val altitudeArr = arrayOf(
            getString(StringIds.text_airplane_1000),
            getString(StringIds.text_airplane_3000),
            getString(StringIds.text_airplane_8000),
            getString(StringIds.text_airplane_14000),
            getString(StringIds.text_airplane_14000_plus)
        )
        // Button order is the index into AircraftFilter.getAltitudeFilters().
        for (i in altitudeArr.indices) {
            val altitudeName = altitudeArr[i]
            // Same attach-then-getChildAt pattern as the type buttons, giving one button per
            // altitude band.
            inflater.inflate(LayoutIds.filter_button, altitudeArea)
            val altitudeButton = altitudeArea.getChildAt(i) as TextView
            altitudeButton.text = altitudeName
            altitudeButton.setOnClickListener(ClickHandlers.createToggleClickListener { refreshList() })
            altitudeButton.setOnLongClickListener(ClickHandlers.createLongClickListener { refreshList() })
        }

        // Both messages fill their filtered-items text with the aircraft noun, and tapping either
        // one resets all filters.
        findViewById<TextView>(ViewIds.clear_message).apply {
            text = TextJoiner.format(
                getString(StringIds.message_items_filtered),
                getString(StringIds.text_airplane)
            )
            setOnClickListener { resetFilterViews() }
        }

        findViewById<TextView>(ViewIds.partially_clear_message).apply {
            text = TextJoiner.format(
                getString(StringIds.message_items_filtered_partially),
                getString(StringIds.text_airplane)
            )
            setOnClickListener { resetFilterViews() }
        }
    }

    /**
     * No row has share text, and onCreateOptionsMenu also removes the share item.
     */
    override fun getShareText(position: Int): String? = null

    /**
     * Empty hook that receives the inflated header before it is attached.
     */
    fun onResultHeaderBound(headerView: View) = Unit

    /**
     * Rebuilds the header on every call. Old children are removed, and the container stays hidden
     * unless the aircraft header inflates.
     */
    override fun setupResultHeader() {
        findViewById<ViewGroup>(ViewIds.result_header).let { header ->
            header.removeAllViews()
            header.visibility = View.GONE
            val headerLayout = LayoutIds.result_header_aircraft
            // Inflating with a null parent means the layout_ attributes on the header's root are
            // not applied; addView gives it default layout params.
            val headerView = layoutInflater.inflate(headerLayout, null)
            if (headerView != null) {
                onResultHeaderBound(headerView)
                header.addView(headerView)
                header.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The title is the EXTRA_TITLE extra and the pluralised result count, joined by the
     * concat_colon format.
     */
    override fun updateTitle(actionBar: ActionBar) {
        val title = intent.getStringExtra("EXTRA_TITLE")
        actionBar.title = TextJoiner.format(
            getString(StringIds.concat_colon),
            title,
            formatCount(getResultCount())
        )
    }

    /** The buttons show the stored filter before the first load reads them back. */
    override fun onPrepareView() {
        restoreFilterSelection()
    }

    /**
     * Reads flags by child index, so each stored array must be at least as long as its area has
     * buttons.
     */
    fun restoreFilterSelection() {
        val typeArea = findViewById<ViewGroup>(ViewIds.filter_area_type)
        for (index in 0 until typeArea.childCount) {
            val filterButton = typeArea.getChildAt(index)
            filterButton.isSelected = AircraftFilter.getCategoryFilters()[index]
        }

        val altitudeArea = findViewById<ViewGroup>(ViewIds.filter_area_altitude)
        for (index in 0 until altitudeArea.childCount) {
            val filterButton = altitudeArea.getChildAt(index)
            filterButton.isSelected = AircraftFilter.getAltitudeFilters()[index]
        }
    }

    /**
     * Only the button areas are hidden; the text field stays visible. Invalidating the options
     * menu makes onCreateOptionsMenu run again, which refreshes the filter icon.
     */
    override fun hideFilterArea() {
        findViewById<View>(ViewIds.filter_area_type).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_altitude).visibility = View.GONE
        Settings.setFilterShown(false)
        supportInvalidateOptionsMenu()
    }

    /**
     * Mirror of hideFilterArea, and the shown state is likewise persisted through Settings.
     */
    override fun showFilterArea() {
        findViewById<View>(ViewIds.filter_area_type).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_altitude).visibility = View.VISIBLE
        Settings.setFilterShown(true)
        supportInvalidateOptionsMenu()
    }

    /**
     * Inverse of restoreFilterSelection: each button's selected state is written to the flag at
     * the same index.
     */
    override fun syncFilterButtons() {
        val typeArea = findViewById<ViewGroup>(ViewIds.filter_area_type)
        for (index in 0 until typeArea.childCount) {
            val filterButton = typeArea.getChildAt(index)
            AircraftFilter.getCategoryFilters()[index] = filterButton.isSelected
        }

        val altitudeArea = findViewById<ViewGroup>(ViewIds.filter_area_altitude)
        for (index in 0 until altitudeArea.childCount) {
            val filterButton = altitudeArea.getChildAt(index)
            AircraftFilter.getAltitudeFilters()[index] = filterButton.isSelected
        }
    }

    /**
     * AircraftFilter.filterAircraft decides which aircraft pass, and each one that passes becomes
     * one row.
     */
    fun toRows(list: List<Aircraft>): List<Map<String, Any>> =
        AircraftFilter.filterAircraft(list).map { buildRow(it) }

    /**
     * Passes four string ids, for the none, single, plural and 2/3/4 plural forms, and
     * FormatHelper picks one for count.
     */
    fun formatCount(count: Int): CharSequence =
        FormatHelper.formatIntQuantity(
            this, count,
            StringIds.item_aircraft_no,
            StringIds.item_aircraft_single,
            StringIds.item_aircraft_plural,
            StringIds.item_aircraft_plural_2_3_4
        )

    // Debounces list refreshes triggered by filter changes.
    protected fun scheduleRefresh() {
        // The timer lives on ItemListActivity, so it is shared rather than held per activity
        // instance. Cancelling drops any pending refresh, so two calls 200 ms apart give one
        // refresh 500 ms after the second.
        ItemListActivity.let {
            it.timer?.cancel()
            val task = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's background thread, so the refresh is posted to
                    // the UI thread.
                    runOnUiThread { refreshList() }
                }
            }
            it.timer = Timer()
            it.timer!!.schedule(task, 500)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.result_list, menu)
        // Shows the selected filter icon when any category or altitude flag is set.
        menu.findItem(ViewIds.menu_filter).setIcon(
            ResourcesCompat.getDrawable(
                resources,
                if (isFilterActive())
                    DrawableIds.menu_filter_selected
                else
                    DrawableIds.menu_filter,
                theme
            )
        )
        menu.removeItem(ViewIds.menu_share)
        return true
    }

    /**
     * Null when AircraftFilter has no aircraft.
     */
    override fun createItems(): ResultAdapter<GenericItem>? = buildAdapter()
}
