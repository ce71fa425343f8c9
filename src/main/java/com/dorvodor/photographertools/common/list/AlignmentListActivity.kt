/*
 * Shows the alignment finder's filtered results as a list, one row per result map, with a
 * visibility filter bar, a column header and a share-as-table option. createItems takes the cached
 * ephemeris, refreshes it and passes its filtered points to buildItemAdapter. buildItemAdapter
 * writes display strings back into each map under text keys before binding them to row views. The
 * same maps are stored with setResults, so getShareText can later add date and raw columns and
 * format them as a table. The filter buttons and AlignmentConfig.filterVisibility are kept in
 * step: setupFilterArea selects a button from the config value, and syncFilterButtons writes the
 * selection back before each reload.
 */
package com.dorvodor.photographertools.common.list

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.astro.ResultKeys
import app.datetime.DateFormatter
import app.ephemeris2.AlignmentConfig
import app.ephemeris2.MapController
import app.ephemeris2.SkySettings
import app.landmark.ClickListeners
import app.landmark.TableFormatter
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

/**
 * Alignment finder results list page.
 */
class AlignmentListActivity : BaseFilterListActivity() {
    override fun getLayoutId(): Int = LayoutIds.list_alignment

    /**
     * Returns null, so reloadList attaches no adapter, when no ephemeris is cached or it has no
     * points. Otherwise filteredPoints is read after refresh(), and the !! throws if it is still
     * null. The adapter, the stored results, the count and the overlay refresh all come from that
     * one list.
     */
    override fun createItems(): ItemAdapter<GenericItem>? {
        val ephemeris = AlignmentConfig.cachedEphemeris ?: return null
        ephemeris.points ?: return null
        ephemeris.refresh()
        val results = ephemeris.filteredPoints!! as List<MutableMap<Any?, Any?>>

        // buildItemAdapter annotates the maps in place, so the list stored by setResults already
        // carries the text keys when it is shared.
        val adapter = buildItemAdapter(results)
        setResults(results)
        setResultCount(results.size)

        val sceneFragment = MainActivity.activity.sceneFragment
        // The scene fragment must already exist, or the !! throws. Its overlay is redrawn after
        // the ephemeris refresh.
        sceneFragment!!.overlay().refresh()

        return adapter
    }

    private fun buildItemAdapter(results: List<MutableMap<Any?, Any?>>): ItemAdapter<GenericItem> {
        // The placeholder strings are built once and the same values are stored in every row. Each
        // one is the placeholderPrefix string followed by a sample string.
        val prepend = ResultKeys.placeholderPrefix()
        val distanceUnit = StringUtils.formatUnitsSample(MainActivity.unitNames)
        val distancePlaceholder = prepend + distanceUnit
        val signedAnglePlaceholder = prepend + StringUtils.formatSignedDegreesSample()
        val percentagePlaceholder = prepend + StringUtils.formatIlluminationSample()
        val clearBehindPlaceholder = prepend + StringUtils.longerString(PlanItApp.resourceProvider, StringResourceIds.hint_yes, StringResourceIds.hint_no)
        val calendar = TimeUtils.createCalendar()

        // A row gets display text only for raw values that are present. A missing value leaves its
        // text key unset.
        results.forEachIndexed { i, r ->
            if (!r.containsKey(ResultKeys.indexKey())) {
                // A row without an index gets its 1-based position, so the map at i = 2 is
                // labelled from 3. An index already in the map is kept.
                r[ResultKeys.indexKey()] = StringUtils.formatIntegerDigits(i + 1)
            }

            val elevation = r[ResultKeys.elevation] as Double?
            if (elevation != null) {
                r[ResultKeys.elevationTextKey()] = StringUtils.formatSignedDegrees(elevation)
            }

            val distance = r[ResultKeys.distanceKey()] as Double?
            if (distance != null) {
                // The raw distance is multiplied by 1000 before formatting, so 2.5 is passed as
                // 2500.0 together with the current unit names.
                r[ResultKeys.distanceTextKey()] = StringUtils.formatLongDistance(MainActivity.unitNames, distance * 1000)
            }

            val percentage = r[ResultKeys.visibility] as Double?
            if (percentage != null) {
                r[ResultKeys.percentageTextKey()] = StringUtils.formatPercent(percentage, 1)
            }

            val visible = r[ResultKeys.obstructedKey()] as Boolean?
            if (visible != null) {
                // The text is the inverse of the flag: true gives hint_no and false gives
                // hint_yes.
                r[ResultKeys.clearBehindTextKey()] = this.getString(if (visible) StringResourceIds.hint_no else StringResourceIds.hint_yes)
            }

            val datetime = r[ResultKeys.timeKey()] as Long?
            if (datetime != null) {
                // One calendar is reused for all rows. Only its millisecond value changes per row
                // before it is formatted in TimeUtils.timeZone.
                calendar.timeInMillis = datetime
                r[ResultKeys.timeTextKey()] = DateFormatter.formatDateTime(PlanItApp.resourceProvider, calendar.timeInMillis, TimeUtils.timeZone)
            }

            r[ResultKeys.distancePlaceholderKey()] = distancePlaceholder
            r[ResultKeys.elevationPlaceholderKey()] = signedAnglePlaceholder
            r[ResultKeys.percentagePlaceholderKey()] = percentagePlaceholder
            r[ResultKeys.clearBehindPlaceholderKey()] = clearBehindPlaceholder
        }

        // The from and to arrays are paired by position, ten entries each, so reordering one
        // without the other binds text to the wrong view. The elevation, distance, percentage and
        // clear-behind views each appear twice: once for the value text and once for its
        // placeholder.
        return createAdapter(results, LayoutIds.result_row_alignment, arrayOf(
            ResultKeys.indexKey(), ResultKeys.timeTextKey(),
            ResultKeys.elevationTextKey(), ResultKeys.distanceTextKey(), ResultKeys.percentageTextKey(), ResultKeys.clearBehindTextKey(),
            ResultKeys.elevationPlaceholderKey(), ResultKeys.distancePlaceholderKey(), ResultKeys.percentagePlaceholderKey(), ResultKeys.clearBehindPlaceholderKey()), intArrayOf(
            ViewIds.text_index, ViewIds.text_datetime,
            ViewIds.text_elevation, ViewIds.text_distance, ViewIds.text_percentage, ViewIds.text_clear_behind,
            ViewIds.text_elevation, ViewIds.text_distance, ViewIds.text_percentage, ViewIds.text_clear_behind))
    }

    override fun setupResultHeader() {
        // The container is cleared first, so repeated calls do not stack headers. It stays hidden
        // if inflation yields no view.
        val header = findViewById<ViewGroup>(ViewIds.result_header)!!
        header.removeAllViews()
        header.visibility = View.GONE

        // The header is inflated without a parent, so its root's layout parameters from the XML
        // are not applied when it is added below.
        val headerView = layoutInflater.inflate(LayoutIds.result_header_alignment, null)
        if (headerView != null) {
            fillHeaderView(headerView)
            header.addView(headerView)
            header.visibility = View.VISIBLE
        }
    }

    override fun updateTitle(actionBar: ActionBar) {
        val cachedResults = AlignmentConfig.cachedEphemeris
        val concatColon = this.getString(StringResourceIds.concat_colon)
        val title = this.intent.getStringExtra("EXTRA_TITLE")
        // A stored count of -1 falls back to the cached filtered list size, or to 0 when nothing
        // is cached. With 12 stored results, the title is the EXTRA_TITLE text and the formatted
        // count 12, joined by the concat_colon format.
        val count = if (getResultCount() != -1) getResultCount() else cachedResults?.filteredPoints?.size ?: 0
        actionBar.title = StringFormatter.format(concatColon, title, MapController.formatResultCount(this, count))
    }

    override fun onPrepareView() {
    }

    /**
     * These are the column keys for the shared table, paired by position with the seven headers
     * from createHeaders. Elevation, distance and percentage read the raw-suffixed keys, while
     * index, date, time and clear behind use the plain text keys.
     */
    private fun createFromKeys(): Array<String> {
        return arrayOf(ResultKeys.indexKey(), ResultKeys.dateTextKey(), ResultKeys.timeTextKey(),
            ResultKeys.elevationTextKey() + getRawSuffix(), ResultKeys.distanceTextKey() + getRawSuffix(), ResultKeys.percentageTextKey() + getRawSuffix(), ResultKeys.clearBehindTextKey())
    }

    private fun createHeaders(): Array<String> {
        // Newlines in the altitude, distance and visibility headers are replaced with spaces so
        // each header stays on one line of the table.
        return arrayOf(this.getString(StringResourceIds.header_index), this.getString(StringResourceIds.header_date), this.getString(StringResourceIds.header_time),
            this.getString(StringResourceIds.header_altitude).replace("\n", " "), this.getString(StringResourceIds.header_distance).replace("\n", " "),
            this.getString(StringResourceIds.header_visibility).replace("\n", " "), this.getString(StringResourceIds.header_clear_behind))
    }

    private fun isFilterActive(): Boolean {
        // Any non-zero visibility setting counts as active and switches the menu to the selected
        // filter icon.
        return AlignmentConfig.filterVisibility != 0
    }

    override fun setupFilterArea() {
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Visibility filters
        val filterVisibility = findViewById<ViewGroup>(ViewIds.filter_area_visibility)

        // Only the first label is prefixed with the visibility caption built from label_colon.
        val visibilityLabels = resources.getStringArray(RArrayRes.visibility)
        val visibilityLabel = this.resources.getString(StringResourceIds.label_colon)
        val visibility = this.resources.getString(StringResourceIds.label_visibility)
        val visibilityM = StringFormatter.format(visibilityLabel, visibility)
        if (visibilityLabels.isNotEmpty()) {
            visibilityLabels[0] = visibilityM + visibilityLabels[0]
        }

        for (i in visibilityLabels.indices) {
            val name = visibilityLabels[i]
            // Inflating with the container as root attaches the button and returns the container,
            // so the new button is fetched by index. Child i is taken to be the button for label
            // i, which holds only while the container starts without other children.
            inflater.inflate(LayoutIds.filter_button, filterVisibility as ViewGroup?)
            val clearSkyButton = filterVisibility.getChildAt(i) as TextView
            clearSkyButton.text = name
            // The button whose index matches the stored setting, mapped through
            // ShootFilters.percentToIndex, starts selected.
            clearSkyButton.isSelected = i == ShootFilters.percentToIndex(AlignmentConfig.filterVisibility)
            // Each click reloads the list, and reloadList first reads the button selection back
            // through syncFilterButtons.
            clearSkyButton.setOnClickListener(ClickListeners.createExclusiveClickListener {
                this@AlignmentListActivity.reloadList()
            })
        }
    }

    override fun syncFilterButtons() {
        val filterVisibility = findViewById<ViewGroup>(ViewIds.filter_area_visibility)
        // The stored value changes only for a selected button, converted with
        // ShootFilters.indexToDegrees. With no button selected it keeps its old value, and with
        // several selected the last one wins.
        val count = filterVisibility!!.childCount
        for (i in 0 until count) {
            val button = filterVisibility.getChildAt(i)
            if (button.isSelected) {
                AlignmentConfig.filterVisibility = ShootFilters.indexToDegrees(i)
            }
        }
    }

    override fun hideFilterArea() {
        // The shown flag is saved in SkySettings so that refreshList reopens the area later. The
        // menu is invalidated so its filter icon is rebuilt.
        findViewById<View>(ViewIds.filter_area_visibility).visibility = View.GONE
        SkySettings.setFilterShown(false)
        this.supportInvalidateOptionsMenu()
    }

    override fun showFilterArea() {
        findViewById<View>(ViewIds.filter_area_visibility).visibility = View.VISIBLE
        SkySettings.setFilterShown(true)
        this.supportInvalidateOptionsMenu()
    }

    /**
     * position is the share format index chosen in the dialog, not a row position. formatResults
     * first adds date, time and raw text keys to every stored map, then the table is built from
     * the createFromKeys columns. Returns null until results have been stored.
     */
    override fun getShareText(position: Int): String? {
        if (getResults() != null) {
            formatResults(getResults()!!)
            return TableFormatter.formatTable(getResults()!! as MutableList<MutableMap<String, Any>>, createFromKeys(), createHeaders(), position)
        }

        return null
    }

    override fun onCreateOptionsMenu(menu: Menu) : Boolean {
        menuInflater.inflate(MenuIds.result_list, menu)
        val item = menu.findItem(ViewIds.menu_filter)
        // The icon is chosen each time the menu is rebuilt, which is why hideFilterArea and
        // showFilterArea invalidate the menu.
        item.setIcon(resources.getDrawable(if (isFilterActive()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter))
        return true
    }

    /**
     * Fills the header's sample views with the same samples used in the rows, but without the
     * placeholder prefix. The as? casts skip ids that the header layout lacks.
     */
    protected fun fillHeaderView(header: View) {
        val distanceUnit = StringUtils.formatUnitsSample(MainActivity.unitNames)
        val signedAnglePlaceholder = StringUtils.formatSignedDegreesSample()
        val percentagePlaceholder = StringUtils.formatIlluminationSample()
        val clearBehindPlaceholder = StringUtils.longerString(PlanItApp.resourceProvider, StringResourceIds.hint_yes, StringResourceIds.hint_no)
        val anglePlaceholders = intArrayOf(ViewIds.dummy_elevation, ViewIds.dummy_sun_elevation, ViewIds.dummy_moon_elevation)

        anglePlaceholders.forEach {
            (header.findViewById<View>(it) as? TextView)?.text = signedAnglePlaceholder
        }

        (header.findViewById<View>(ViewIds.dummy_elevation) as? TextView)?.text = signedAnglePlaceholder
        (header.findViewById<View>(ViewIds.dummy_distance) as? TextView)?.text = distanceUnit
        (header.findViewById<View>(ViewIds.dummy_percentage) as? TextView)?.text = percentagePlaceholder
        (header.findViewById<View>(ViewIds.dummy_clear_behind) as? TextView)?.text = clearBehindPlaceholder
    }
}
