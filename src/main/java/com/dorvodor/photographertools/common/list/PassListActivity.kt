package com.dorvodor.photographertools.common.list

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.ActionBar

import com.dorvodor.photographertools.common.R.drawable as DrawableIds
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds as StringIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import app.ephemeris2.MapController
import app.ephemeris2.ResultTypeIds
import telbera.SatelliteTracker
import app.ephemeris2.SkySettings as Settings

import com.solriza.photo.StringUtils as TextStrings

import filter.MaskFilter as FilterPrefs
import app.landmark.TableFormatter as RowFormatter

import calendar.StringFormatter as TextJoiner

import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter as ResultAdapter

import columns.ColumnKeys

/**
 * Lists satellite passes from SatelliteTracker.passes, narrowed by the FilterPrefs.mask bits. All
 * of this happens only when the EXTRA_RESULT_TYPE extra equals ResultTypeIds.satelliteTime(). For
 * any other type there is no adapter, header, filter buttons area or menu, and the title is the
 * plain EXTRA_TITLE.
 */
class PassListActivity : BaseFilterListActivity() {

    /** The rows shown, after the visibility filter. */
    private var filteredResult: List<MutableMap<Any?, Any?>>? = null

    override fun getLayoutId(): Int = LayoutIds.pass_list_recycler

    /**
     * A missing extra reads as 0. Any type other than satelliteTime() gives null instead of an
     * adapter.
     */
    override fun createItems(): ResultAdapter<GenericItem>? {
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        return if (type == ResultTypeIds.satelliteTime()) {
            buildPassAdapter()
        } else null
    }

    /**
     * The key array and the view id array are paired by index, eleven entries each.
     * dummyAzimuthKey appears twice, so the dummy start and end azimuth views show the same
     * sample. The five dummy columns show the fixed sample strings written by fillResultMaps
     * rather than pass data. SatelliteTracker.activePasses is assigned the same list object, so it
     * also sees those added keys.
     */
    private fun buildPassAdapter(): ResultAdapter<GenericItem> {
        // Filtering, publishing to SatelliteTracker and adding the placeholder keys all happen before
        // the adapter reads the maps.
        filteredResult = FilterPrefs.filterByMask(SatelliteTracker.passes) as List<MutableMap<Any?, Any?>>?
        SatelliteTracker.activePasses = filteredResult as List<Map<String, Any?>>?
        fillResultMaps(filteredResult!!)
        setResults(filteredResult!!)
        setResultCount(filteredResult!!.size)
        return createAdapter(
            filteredResult!!,
            LayoutIds.result_row_pass,
            arrayOf(
                ColumnKeys.datetimeKey(),
                ColumnKeys.visibilityKey(),
                ColumnKeys.durationKey(),
                ColumnKeys.elevationKey(),
                ColumnKeys.startAzimuthKey(),
                ColumnKeys.endAzimuthKey(),
                ColumnKeys.dummyVisibilityKey(),
                ColumnKeys.dummyDurationKey(),
                ColumnKeys.dummyElevationKey(),
                ColumnKeys.dummyAzimuthKey(),
                ColumnKeys.dummyAzimuthKey()
            ),
            intArrayOf(
                ViewIds.text_datetime,
                ViewIds.text_visibility,
                ViewIds.text_duration,
                ViewIds.text_elevation,
                ViewIds.text_start_azimuth,
                ViewIds.text_end_azimuth,
                ViewIds.dummy_visibility,
                ViewIds.dummy_duration,
                ViewIds.dummy_elevation,
                ViewIds.dummy_start_azimuth,
                ViewIds.dummy_end_azimuth
            )
        )
    }

    /**
     * Gives null until buildPassAdapter has set filteredResult. Otherwise formatResults runs on
     * the filtered maps every time before the table is formatted for the given position.
     */
    override fun getShareText(position: Int): String? {
        if (filteredResult != null) {
            formatResults(filteredResult!!)
            // Column keys and header titles are paired by position, six of each: the date and time
            // of the pass's start, then the row's visibility, greatest elevation and start and end
            // azimuths.
            return RowFormatter.formatTable(filteredResult!! as MutableList<MutableMap<String, Any>>, buildColumnKeys(), buildHeaderTitles(), position)
        }
        return null
    }

    /**
     * Builds two toggle buttons: child 0 is the visible label and child 1 is the not-visible
     * label. That order matters because syncFilterButtons turns child i into bit 2^i, and
     * updateFilterSelection reads bit 0x1 for child 0 and 0x2 for child 1.
     */
    override fun setupFilterArea() {
        val viewSystemService = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each click flips the button's selected state, and the list is refreshed after
                // every click whichever way it flipped.
                if (v.isSelected) {
                    v.isSelected = false
                } else {
                    v.isSelected = true
                }
                refreshList()
            }
        }

        val areaType = findViewById<View>(ViewIds.filter_area_type) as ViewGroup

        val satnames = arrayOf(getString(StringIds.text_satellite_visible), getString(StringIds.text_satellite_not_visible))
        for (i in satnames.indices) {
            // inflating into the group attaches the button, so it is fetched back as the i-th child
            viewSystemService.inflate(LayoutIds.filter_button, areaType)
            // Fetching child i only finds the new button if the group held no children before this
            // loop.
            val tv = areaType.getChildAt(i) as TextView
            tv.text = satnames[i]
            tv.setOnClickListener(clickListener)
        }
    }

    /** The buttons show the stored filter before the first load reads them back. */
    override fun onPrepareView() {
        updateFilterSelection()
    }

    /**
     * Needs the two buttons from setupFilterArea. With fewer children, getChildAt returns null and
     * the property access throws. Example: mask 2 leaves child 0 unselected and selects child 1.
     */
    fun updateFilterSelection() {
        val typeGroup = findViewById<View>(ViewIds.filter_area_type) as ViewGroup
        typeGroup.getChildAt(0).isSelected = FilterPrefs.mask and 0x0001 != 0
        typeGroup.getChildAt(1).isSelected = FilterPrefs.mask and 0x0002 != 0
    }

    /**
     * The hidden state is stored in Settings, and the menu is invalidated so onCreateOptionsMenu
     * redraws the filter icon.
     */
    override fun hideFilterArea() {
        val filterArea = findViewById<View>(ViewIds.filter_area_type)
        filterArea.visibility = View.GONE
        Settings.setFilterShown(false)
        supportInvalidateOptionsMenu()
    }

    /**
     * The area is made visible only for the pass type, but the shown flag is stored as true and
     * the menu is refreshed for every type.
     */
    override fun showFilterArea() {
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (type == ResultTypeIds.satelliteTime()) {
            val filterArea = findViewById<View>(ViewIds.filter_area_type)
            filterArea.visibility = View.VISIBLE
        }
        Settings.setFilterShown(true)
        supportInvalidateOptionsMenu()
    }

    /**
     * Removing the old views and hiding the container first means a repeated call never stacks
     * headers. The container becomes visible again only when a pass header was inflated.
     */
    override fun setupResultHeader() {
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        val resultHeader = findViewById<View>(ViewIds.result_header) as ViewGroup
        resultHeader.removeAllViews()
        resultHeader.visibility = View.GONE
        var header: View? = null
        if (type == ResultTypeIds.satelliteTime()) {
            header = layoutInflater.inflate(LayoutIds.result_header_pass, null)
        }

        if (header != null) {
            fillDummyViews(header)
            resultHeader.addView(header)
            resultHeader.visibility = View.VISIBLE
        }
    }

    /**
     * Writes four placeholder entries into each map in place, and null entries are skipped. The
     * entries are a signed-degree sample for elevation, a degree sample for azimuth, the fixed
     * "wwwwww" for duration, and whichever visibility label is longer. The adapter columns built
     * in buildPassAdapter read these entries.
     */
    protected fun fillResultMaps(results: List<*>) {

        val dummyMonoSpace = TextStrings.formatSignedDegreesSample()
        val dummyDirection = TextStrings.formatDegreesSample()
        val longestSatIden = longestString(
            getString(StringIds.text_satellite_visible), getString(StringIds.text_satellite_not_visible)
        )

        val result = results
        for (i in result.indices) {
            val sp = result[i] as MutableMap<Any?, Any?>?
            if (sp != null) {
                sp[ColumnKeys.dummyElevationKey()] = dummyMonoSpace // elevation
                sp[ColumnKeys.dummyAzimuthKey()] = dummyDirection // direction
                sp[ColumnKeys.dummyDurationKey()] = "wwwwww" // duration
                sp[ColumnKeys.dummyVisibilityKey()] = longestSatIden
            }
        }
    }

    /**
     * Six titles paired by index with buildColumnKeys. The two azimuth titles are the same string
     * and label the start and end azimuth columns.
     */
    private fun buildHeaderTitles(): Array<String> {
        return arrayOf(
            getString(StringIds.header_date),
            getString(StringIds.header_time),
            getString(StringIds.header_visibility),
            getString(StringIds.header_altitude),
            getString(StringIds.header_azimuth),
            getString(StringIds.header_azimuth)
        )
    }

    /**
     * Must keep the same order and count as buildHeaderTitles, because formatTable receives both
     * arrays together.
     */
    private fun buildColumnKeys(): Array<String> {
        return arrayOf(
            ColumnKeys.dateKey(),
            ColumnKeys.timeKey(),
            ColumnKeys.visibilityKey(),
            ColumnKeys.elevationKey(),
            ColumnKeys.startAzimuthKey(),
            ColumnKeys.endAzimuthKey()
        )
    }

    /**
     * Comparison is strict, so on equal lengths the earlier argument wins. No arguments gives "".
     * Example: lengths 7 and 11 return the second string.
     */
    private fun longestString(vararg strings: String): String {
        var longest = ""
        var length = 0

        for (s in strings) {
            val cl = s.length

            if (cl > length) {
                length = cl
                longest = s
            }
        }

        return longest
    }

    /**
     * Returns true for every type, so any other type still gets a menu, but an empty one. The icon
     * shows the selected variant while Settings reports the filter as shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (type == ResultTypeIds.satelliteTime()) {
            val inflater = menuInflater
            inflater.inflate(MenuIds.result_list, menu)
            val item = menu.findItem(ViewIds.menu_filter)
            val drawable = resources.getDrawable(
                if (Settings.isFilterShown()) DrawableIds.menu_filter_selected else DrawableIds.menu_filter
            )
            item.setIcon(drawable)
        }

        return true
    }

    /**
     * For the pass type, the colon string, the EXTRA_TITLE extra and the formatted count go to
     * TextJoiner.format. The count covers all of SatelliteTracker.passes, not the filtered rows,
     * and a null list counts as 0.
     */
    override fun updateTitle(actionBar: ActionBar) {
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (type == ResultTypeIds.satelliteTime()) {
            val colon = getString(StringIds.concat_colon)
            val title = intent.getStringExtra("EXTRA_TITLE")
            val combinedTitle = TextJoiner.format(
                colon,
                title,
                MapController.formatCount(
                    this, if (SatelliteTracker.passes == null)
                        0
                    else
                        SatelliteTracker.passes!!.size
                )
            )
            actionBar.title = combinedTitle
        } else {
            actionBar.title = intent.getStringExtra("EXTRA_TITLE")
        }
    }

    /**
     * Puts the same azimuth and elevation samples used by fillResultMaps into the header's dummy
     * views, so the header and rows carry matching placeholder text. An id that is missing or not
     * a TextView is skipped. The dummy visibility and duration views are left untouched here.
     */
    fun fillDummyViews(header: View) {
        val dummyMonoSpaceDirection = TextStrings.formatSignedDegreesSample()
        val dummyDirection = TextStrings.formatDegreesSample()
        val dummyViewIdDirection = intArrayOf(ViewIds.dummy_start_azimuth, ViewIds.dummy_end_azimuth)
        val dummyViewIdMonoSpace = intArrayOf(ViewIds.dummy_elevation)

        for (id in dummyViewIdDirection) {
            val dummyView = header.findViewById<View>(id)

            if ((dummyView != null) && dummyView is TextView) {
                dummyView.setText(dummyDirection)
            }
        }

        for (id in dummyViewIdMonoSpace) {
            val dummyView = header.findViewById<View>(id)

            if ((dummyView != null) && dummyView is TextView) {
                dummyView.setText(dummyMonoSpaceDirection)
            }
        }
    }

    /**
     * Rebuilds the mask from scratch, so a deselected button drops its bit. Example: only child 1
     * selected gives 2; both selected give 1 + 2 = 3; none selected gives 0.
     */
    override fun syncFilterButtons() {
        FilterPrefs.mask = 0
        val typeGroup = findViewById<View>(ViewIds.filter_area_type) as ViewGroup
        // each selected button adds its bit to the type filter
        for (i in 0 until typeGroup.childCount) {
            val tv = typeGroup.getChildAt(i)
            if (tv.isSelected) {
                // For index 0 this adds 1 and for index 1 it adds 2, the same bits
                // updateFilterSelection tests.
                FilterPrefs.mask = FilterPrefs.mask + Math.pow(2.0, i.toDouble()).toInt()
            }
        }
    }
}
