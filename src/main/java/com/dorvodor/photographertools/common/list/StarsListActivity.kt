/*
 * Serves two lists, chosen by EXTRA_RESULT_TYPE. One is the stars, resolved by MapController,
 * passed through SkyFilter and its search text, and stored on SelectionState. The other is the
 * meteor showers in their source's order, each with its peak date and ZHR. Both are turned into
 * rows by formatPosition and shown with name, value, azimuth and altitude columns. Each keystroke
 * in the search field updates SkyFilter.searchText and rebuilds the list, adapter and title
 * through refreshList.
 */
package com.dorvodor.photographertools.common.list

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.astro.MeteorShower
import app.astro.ResultKeys
import app.datetime.DateFormatter
import app.ephemeris.SkyObjectCatalog
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.ephemeris2.SelectionState
import app.ephemeris2.SkyEventCalculator
import app.landmark.SkyFilter
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import java.util.Calendar

/**
 * Star list page: the stars to pick for the Stars page (filtered by SkyFilter, searched by name)
 * or the meteor showers for the MeteorShower page, with the azimuth and altitude of each seen
 * from the camera at the selected time. The picked row goes back as EXTRA_RESULT_INDEX.
 */
class StarsListActivity : BaseListActivity() {
    override fun getLayoutId(): Int = LayoutIds.list_stars

    /**
     * A missing extra reads as 0 and is compared with the MeteorShower ordinal.
     */
    private fun isMeteorShowerList(): Boolean =
        intent.getIntExtra("EXTRA_RESULT_TYPE", 0) == EphemerisType.MeteorShower.ordinal

    override fun createItems(): ItemAdapter<GenericItem>? {
        val results = if (isMeteorShowerList()) meteorShowerRows() else starRows()
        setResults(results)
        setResultCount(results.size)
        // Star rows have no rate value, so for stars that column stays empty.
        return createAdapter(results, LayoutIds.result_row_star,
            arrayOf(ResultKeys.nameKey, ResultKeys.rateKey, ResultKeys.azimuthTextKey(), ResultKeys.elevationTextKey()),
            intArrayOf(ViewIds.text_name, ViewIds.text_value, ViewIds.text_azimuth, ViewIds.text_elevation))
    }

    /**
     * The rows are stored on SelectionState, so the result handler finds the picked index in the
     * same filtered list that was shown.
     */
    private fun starRows(): List<MutableMap<Any?, Any?>> {
        val points = MapController.resolveStars(this)
        // Stored before filtering, so the result handler indexes the same list that was shown.
        SelectionState.points = points
        // The cast to mutable maps is unchecked; formatPosition below writes into these maps.
        val results = SkyFilter.filter(points) as List<MutableMap<Any?, Any?>>
        results.forEach { formatPosition(it) }
        return results
    }

    /**
     * One row per shower of the meteor shower source, in its order, which the result handler
     * indexes.
     */
    private fun meteorShowerRows(): List<MutableMap<Any?, Any?>> {
        // With no camera position, the shower rows get no azimuth or altitude.
        val latLng = OverlayState.getCameraPosition()
        val time = TimeUtils.currentMillis()
        // One calendar is reused for every row; only its month and day change, and each row's date
        // is formatted before the next shower overwrites them.
        val calendar = TimeUtils.createCalendar()
        return SkyEventCalculator.meteorShowerSource.objects.map { obj ->
            val shower = obj as MeteorShower
            // Calendar months are 0-based: a peakMonth of 8 becomes 7.
            calendar[Calendar.MONTH] = shower.peakMonth - 1
            calendar[Calendar.DAY_OF_MONTH] = shower.peakDay
            val row = HashMap<Any?, Any?>()
            row[ResultKeys.`object`] = shower
            row[ResultKeys.nameKey] = StringFormatter.format(this.getString(StringResourceIds.concat_bracket),
                SkyObjectCatalog.meteorShowerName(this, shower), DateFormatter.formatMonthDayOfCalendar(this, calendar))
            row[ResultKeys.rateKey] = StringUtils.formatWholeValue(shower.zhr)
            if (latLng != null) {
                val position = SelectionState.calculatePosition(shower, latLng, time, false)
                if (position != null) {
                    row[ResultKeys.azimuthKey] = position.azimuth
                    row[ResultKeys.altitudeKey] = position.altitude
                }
            }
            formatPosition(row)
            row
        }
    }

    private fun formatPosition(row: MutableMap<Any?, Any?>) {
        // Missing values cast to null, so a row without a position gets no text columns.
        val azimuth = row[ResultKeys.azimuthKey] as Double?
        if (azimuth != null) row[ResultKeys.azimuthTextKey()] = StringUtils.formatAzimuth(azimuth)
        val altitude = row[ResultKeys.altitudeKey] as Double?
        if (altitude != null) row[ResultKeys.elevationTextKey()] = StringUtils.formatSignedDegrees(altitude)
    }

    override fun refreshList() {
        // A null adapter leaves the list and title as they were.
        val items = createItems() ?: return
        attachAdapter(FastAdapter.with(items))
        if (supportActionBar != null) {
            updateTitle(supportActionBar!!)
        }
    }

    /**
     * The search field filters the stars by name; the meteor showers are not filtered, so it is
     * hidden for them.
     */
    override fun setupFilterArea() {
        val search = findViewById<EditText>(ViewIds.search)
        if (isMeteorShowerList()) {
            search.visibility = View.GONE
            return
        }
        // The earlier search is restored before the listener is attached, so restoring it does not
        // trigger a refresh.
        search.setText(SkyFilter.searchText)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null text is stored as an empty search.
                SkyFilter.searchText = s?.toString() ?: ""
                refreshList()
            }
        })
    }

    override fun setupResultHeader() {
        val header = findViewById<ViewGroup>(ViewIds.result_header)!!
        header.removeAllViews()
        val headerView = layoutInflater.inflate(LayoutIds.result_row_star, header, false)
        headerView.findViewById<TextView>(ViewIds.text_name).text = this.getString(StringResourceIds.header_item_name)
        // The value column is labelled only for showers; for stars it keeps the layout's text.
        if (isMeteorShowerList()) {
            headerView.findViewById<TextView>(ViewIds.text_value).text = this.getString(StringResourceIds.header_zhr)
        }
        headerView.findViewById<TextView>(ViewIds.text_azimuth).text = this.getString(StringResourceIds.header_azimuth)
        headerView.findViewById<TextView>(ViewIds.text_elevation).text = this.getString(StringResourceIds.header_altitude)
        header.addView(headerView)
    }

    override fun updateTitle(actionBar: ActionBar) {
        val title = this.intent.getStringExtra("EXTRA_TITLE")
        // The title joins EXTRA_TITLE and the result count through concat_colon.
        actionBar.title = StringFormatter.format(this.getString(StringResourceIds.concat_colon), title,
            MapController.formatResultCount(this, getResultCount()))
    }

    override fun onPrepareView() {
    }

    /** The page has no share menu. */
    override fun getShareText(position: Int): String? = null
}
