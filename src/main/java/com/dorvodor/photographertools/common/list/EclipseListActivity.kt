/*
 * Lists the year's eclipses as seen from the camera pin. eclipseRows pairs each kind's computed
 * results with its catalog from EclipseDataLoader and builds one map per eclipse. It merges the
 * two kinds and sorts them by the time of maximum. createItems passes the rows through
 * EclipseFilter and stores the filtered list in EclipseCache.lunarList before building the
 * two-line adapter, so the index a tap returns points into exactly what was shown. refreshList
 * rebuilds the items, the adapter and the title together.
 */
package com.dorvodor.photographertools.common.list

import android.widget.TextView
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import app.astro.ResultKeys
import app.ephemeris.EclipseDataLoader
import app.ephemeris2.EclipseCache
import app.ephemeris2.MapController
import app.overlay.OverlayState
import app.datetime.DateFormatter
import calendar.StringFormatter
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.solriza.ephemeris.shared.eclipse.EclipseResult
import com.solriza.ephemeris.shared.eclipse.SolarEclipseResult
import com.solriza.photo.StringUtils
import privaro.TimeUtils

/**
 * Eclipse list page: the solar and lunar eclipses of EclipseCache's element tables seen from the
 * camera pin, in time order, each with its date, its type and magnitude there and the altitude at
 * its maximum; EclipseFilter keeps those of the kind and visibility chosen. The rows are kept in
 * EclipseCache.lunarList, where the result handler finds the picked EXTRA_RESULT_INDEX.
 */
class EclipseListActivity : BaseListActivity() {
    override fun getLayoutId(): Int = LayoutIds.list_eclipses

    override fun createItems(): ItemAdapter<GenericItem>? {
        @Suppress("UNCHECKED_CAST")
        val results = (EclipseFilter.filterList(eclipseRows()) ?: emptyList()) as List<MutableMap<Any?, Any?>>
        // Stored before the adapter is built, so the shown list and the list the result handler
        // indexes are the same.
        EclipseCache.lunarList = results
        setResults(results)
        setResultCount(results.size)
        return createAdapter(results, LayoutIds.list_item_two_lines,
            arrayOf(ResultKeys.nameKey, ResultKeys.elevationTextKey()),
            intArrayOf(android.R.id.text1, android.R.id.text2))
    }

    /** One row per eclipse (kind 0 solar, 1 lunar; type the catalog's), by time of maximum. */
    private fun eclipseRows(): List<Map<String, Any>> {
        // Without a camera position there are no rows, and the title shows a count of zero.
        val latLng = OverlayState.getCameraPosition() ?: return emptyList()
        val year = EclipseCache.year
        val rows = ArrayList<Map<String, Any>>()
        // Index 0 holds the solar eclipses and index 1 the lunar ones; withIndex below turns that
        // position into the kind.
        val kinds = listOf(
            EclipseCache.computeSolarEclipses(year, latLng) to EclipseDataLoader.loadSolarEclipses(PlanItApp.resourceProvider, year),
            EclipseCache.computeLunarEclipses(year, latLng) to EclipseDataLoader.loadLunarEclipses(PlanItApp.resourceProvider, year)
        )
        for ((kind, pair) in kinds.withIndex()) {
            // A kind whose computed result list is null is skipped entirely.
            val results: List<EclipseResult> = pair.first ?: continue
            for ((index, result) in results.withIndex()) {
                // Results with no matching catalog entry, or with no time of maximum, are left
                // out.
                val catalog = EclipseCache.findCatalog(pair.second, result) ?: continue
                val max = result.mMax ?: continue
                val date = TimeUtils.newCalendar()
                date.timeInMillis = max
                val row = HashMap<String, Any>()
                // type holds the position in this kind's own result list and flag holds the kind,
                // so together they still identify the result after the merged sort.
                row[ResultKeys.type] = index
                row[ResultKeys.flag] = kind
                row[ResultKeys.date] = date
                row[ResultKeys.eclipseKindKey()] = kind
                // The catalog's type enum is stored by its ordinal.
                row[ResultKeys.eclipseTypeKey()] = (catalog.mType as Enum<*>).ordinal
                row[ResultKeys.altitudeKey()] = result.mAltMax
                row[ResultKeys.nameKey] = StringFormatter.format(getString(StringResourceIds.concat_colon),
                    DateFormatter.formatDateOfCalendarContext(this, date), getString(typeText(result)))
                row[ResultKeys.elevationTextKey()] = StringFormatter.format(getString(StringResourceIds.concat_colon),
                    StringUtils.formatSignedThree(result.mMag), StringUtils.formatSignedDegrees(result.mAltMax))
                rows.add(row)
            }
        }
        // Both kinds are sorted together, so a lunar eclipse in March comes before a solar one in
        // April.
        rows.sortBy { (it[ResultKeys.date] as java.util.Calendar).timeInMillis }
        return rows
    }

    /**
     * Any result that is not a SolarEclipseResult is labelled lunar.
     */
    private fun typeText(result: EclipseResult): Int =
        if (result is SolarEclipseResult) StringResourceIds.text_eclipse_solar else StringResourceIds.text_eclipse_lunar

    override fun refreshList() {
        // A null adapter leaves the current list and title untouched.
        val items = createItems() ?: return
        attachAdapter(FastAdapter.with(items))
        if (supportActionBar != null) {
            updateTitle(supportActionBar!!)
        }
    }

    /**
     * This page has no filter controls.
     */
    override fun setupFilterArea() {
    }

    override fun setupResultHeader() {
        // The layout must contain result_header, or the !! throws.
        val header = findViewById<ViewGroup>(com.dorvodor.photographertools.common.R.id.result_header)!!
        header.removeAllViews()
        val headerView = layoutInflater.inflate(LayoutIds.list_item_two_lines, header, false)
        headerView.findViewById<TextView>(android.R.id.text1).text = getString(StringResourceIds.title_eclipse)
        // The second header line names the magnitude and altitude columns, in the same
        // concat_colon form as the rows' second line.
        headerView.findViewById<TextView>(android.R.id.text2).text = StringFormatter.format(
            getString(StringResourceIds.concat_colon), getString(StringResourceIds.label_eclipse_mag), getString(StringResourceIds.header_altitude))
        header.addView(headerView)
    }

    override fun updateTitle(actionBar: ActionBar) {
        // The title joins EXTRA_TITLE and the result count through concat_colon.
        actionBar.title = StringFormatter.format(getString(StringResourceIds.concat_colon),
            intent.getStringExtra("EXTRA_TITLE"), MapController.formatResultCount(this, getResultCount()))
    }

    override fun onPrepareView() {
    }

    /** The page has no share menu. */
    override fun getShareText(position: Int): String? = null
}
