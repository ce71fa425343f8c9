/*
 * Shows a filterable list of satellites with a search field and a row of group buttons, built on
 * the BaseFilterListActivity hooks. Rows come from SatelliteFilter.filteredSatellites(). Each row
 * gets fixed sample strings in its dummy columns, and bindHeaderView writes the same samples into
 * the header. Typing stores the trimmed text with SatelliteFilter and refreshes the list. Tapping
 * a group button passes the matching satellite_groups entry to SatelliteTracker.loadGroup, which
 * refreshes the list through a callback. The custom group's TLE text is edited in TextActivity
 * under request code 9001, saved by CustomTleStore, and then reloaded by clicking the last group
 * button.
 */
package com.dorvodor.photographertools.common.list

import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter as ResultAdapter
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import columns.ColumnKeys
import com.google.android.material.textfield.TextInputEditText
import com.dorvodor.photographertools.common.R.array as ArrayIds
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds as StringIds
import com.dorvodor.photographertools.common.TextActivity
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.ClickWrappers as ClickHelper
import app.landmark.TableFormatter as RowFormatter
import helper.SatelliteFilter
import telbera.SatelliteTracker
import app.ephemeris2.SkySettings as Settings
import app.satellite.SatelliteDataStore as CustomTleStore
import com.solriza.photo.StringUtils as TextStrings

class SatellitesListActivity : BaseFilterListActivity() {

    /**
     * Uses the first selected child of the group row and does nothing if no child is selected. The
     * child's position indexes satellite_groups, so the buttons must stay in the order
     * setupFilterArea inflates them.
     */
    private fun showSelectedGroupInfo() {
        val view = findViewById<View>(ViewIds.filter_area_group)
        if (view !is ViewGroup) return
        for (index in 0 until view.childCount) {
            val child = view.getChildAt(index)
            if (child.isSelected) {
                val info = resources.getStringArray(ArrayIds.satellite_groups)[index]
                SatelliteTracker.loadGroup(this, info, false) { refreshList() }
                return
            }
        }
    }

    /**
     * Returns null when the filter yields no rows. Otherwise it adds the dummy samples and stores
     * the rows and their count before building the adapter. The key array and the view-id array
     * are paired by position, so key i is shown in view i and both arrays must stay the same
     * length.
     */
    private fun buildSatelliteRows(): ResultAdapter<GenericItem>? {
        val rows = SatelliteFilter.filteredSatellites() ?: return null
        fillSatelliteData(rows)
        setResults(rows)
        setResultCount(rows.size)
        return createAdapter(
            rows,
            LayoutIds.result_row_satellite,
            arrayOf(
                ColumnKeys.keyName(),
                ColumnKeys.keyAzimuth(),
                ColumnKeys.keyElevation(),
                ColumnKeys.keyHeight(),
                ColumnKeys.keyDummyAzimuth(),
                ColumnKeys.keyDummyElevation(),
                ColumnKeys.keyDummyHeight()
            ),
            intArrayOf(
                ViewIds.satellite,
                ViewIds.text_azimuth,
                ViewIds.text_elevation,
                ViewIds.hint_height,
                ViewIds.dummy_azimuth,
                ViewIds.dummy_elevation,
                ViewIds.dummy_height
            )
        )
    }

    /**
     * Column keys for the shared table: the name, plus the azimuth, elevation and height keys with
     * getRawSuffix() appended. Their order must match buildHeaderLabels.
     */
    private fun buildRowKeys(): Array<String> {
        return arrayOf(
            ColumnKeys.keyName(),
            ColumnKeys.keyAzimuth() + getRawSuffix(),
            ColumnKeys.keyElevation() + getRawSuffix(),
            ColumnKeys.keyHeight() + getRawSuffix()
        )
    }

    /**
     * Header labels for getShareText, in the same order as buildRowKeys.
     */
    private fun buildHeaderLabels(): Array<String> {
        return arrayOf(
            getString(StringIds.label_name),
            getString(StringIds.header_azimuth),
            getString(StringIds.header_altitude),
            getString(StringIds.header_height)
        )
    }

    /** The header's sample columns get the rows' samples, so header and rows line up. */
    private fun bindHeaderView(header: View) {
        (header.findViewById<View>(ViewIds.dummy_azimuth) as? TextView)?.text = TextStrings.formatDegreesSample()
        (header.findViewById<View>(ViewIds.dummy_elevation) as? TextView)?.text = TextStrings.formatSignedDegreesSample()
        (header.findViewById<View>(ViewIds.dummy_height) as? TextView)?.text = TextStrings.formatWithUnits(MainActivity.unitNames, 1e9).toString() + "  "
    }

    /**
     * The three samples are built once and written into every row, so all rows carry identical
     * dummy text.
     */
    private fun fillSatelliteData(rows: List<MutableMap<Any?, Any?>>) {
        val azimuth = TextStrings.formatDegreesSample()
        val elevation = TextStrings.formatSignedDegreesSample()
        val height = TextStrings.formatWithUnits(MainActivity.unitNames, 1e9).toString() + "  "
        rows.forEachIndexed { index, row ->
            row[ColumnKeys.keyDummyAzimuth()] = azimuth
            row[ColumnKeys.keyDummyElevation()] = elevation
            row[ColumnKeys.keyDummyHeight()] = height
            // A row counts as the current satellite when its satellite value equals the tracker's
            // satellite name or the first line of its TLE lines. Either match sets the scroll
            // position to that row's index.
            if (row[ColumnKeys.keySatellite()] == SatelliteTracker.satelliteName || row[ColumnKeys.keySatellite()] == SatelliteTracker.tleLines?.firstOrNull()) {
                setScrollPosition(index)
            }
        }
    }

    /**
     * Maps a result row to the index of the group whose name entry contains the row's name. Falls
     * back to super when the index is out of range, the name is null, or no group matches.
     */
    override fun mapResultIndex(index: Int): Int {
        if (index >= 0 && index < getResults()!!.size) {
            val name = getResults()!![index][ColumnKeys.keyName()] as String?
            if (name != null) {
                val groups = SatelliteTracker.loadGroupNames()
                // entries come in threes; the first of each is matched against the name
                for (groupIndex in 0 until (groups.size + 2) / 3) {
                    if (groups[groupIndex * 3].contains(name)) {
                        return groupIndex
                    }
                }
            }
        }
        return super.mapResultIndex(index)
    }

    override fun getLayoutId() = LayoutIds.satellites_list_recycler

    override fun setupFilterArea() {
        // getSystemService is called with the literal "layout_inflater" service name, and the
        // result is cast directly to LayoutInflater.
        val lytInflater = getSystemService("layout_inflater") as LayoutInflater
        val filterField = findViewById<View>(ViewIds.filter_field) as EditText
        // Prefills the field with the stored filter, so the text survives the activity being
        // recreated.
        filterField.setText(SatelliteFilter.filterText())
        filterField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                val text = s.toString()
                // trim leading and trailing whitespace and control characters
                var start = 0
                // With "  ab " the loop moves start to 2 and end to 3, giving "ab". For "" end is
                // -1 and the loop is skipped, giving "". For "  " start passes end and
                // subSequence(2, 2) gives "".
                var end = text.length - 1
                var started = false
                while (start <= end) {
                    val c = if (started) text[end] else text[start]
                    val trimChar = c <= ' '
                    if (!started) {
                        if (trimChar) {
                            start++
                        } else {
                            started = true
                        }
                    } else if (trimChar) {
                        end--
                    } else {
                        break
                    }
                }
                // Every edit stores the trimmed text and rebuilds the list right away.
                SatelliteFilter.setFilterText(text.subSequence(start, end + 1).toString())
                refreshList()
            }
        })
        findViewById<TextInputEditText>(ViewIds.filter_field).setHint(StringIds.text_search_satellites)
        val groupLayout = findViewById<View>(ViewIds.filter_area_group)
        val groups = arrayOf(
            getString(StringIds.text_satellite_group_recommend),
            getString(StringIds.text_satellite_group_space_station),
            getString(StringIds.text_satellite_group_brightest),
            getString(StringIds.text_satellite_group_new),
            getString(StringIds.text_satellite_group_amateur),
            getString(StringIds.text_satellite_group_education),
            getString(StringIds.text_satellite_group_engineer),
            getString(StringIds.text_satellite_group_geostationary),
            getString(StringIds.text_satellite_group_globalstar),
            getString(StringIds.text_satellite_group_intelsat),
            getString(StringIds.text_satellite_group_iridium),
            getString(StringIds.text_satellite_group_navigation),
            getString(StringIds.text_satellite_group_oneweb),
            getString(StringIds.text_satellite_group_orbcomm),
            getString(StringIds.text_satellite_group_resource),
            getString(StringIds.text_satellite_group_satnogs),
            getString(StringIds.text_satellite_group_science),
            getString(StringIds.text_satellite_group_spire),
            getString(StringIds.text_satellite_group_starlink),
            getString(StringIds.text_satellite_group_swarm),
            getString(StringIds.text_satellite_group_weather),
            getString(StringIds.text_satellite_group_xcomm),
            getString(StringIds.text_satellite_group_custom)
        )
        val filterGroups = resources.getStringArray(ArrayIds.satellite_groups)
        // The fixed range 0..22 covers the 23 labels above, so satellite_groups needs at least 23
        // entries. inflate attaches each button to groupView, so button i is read back as child i,
        // which assumes the container starts empty.
        for (i in 0..22) {
            val group = groups[i]
            val groupView = groupLayout as ViewGroup
            lytInflater.inflate(LayoutIds.filter_button, groupView)
            val button = groupView.getChildAt(i) as TextView
            button.text = group
            // After the tapped button becomes the only selected one, showSelectedGroupInfo loads
            // the group matching its position.
            button.setOnClickListener(ClickHelper.wrapClick { tapped ->
                // the tapped group is the one selected
                for (j in 0 until groupView.childCount) groupView.getChildAt(j).isSelected = groupView.getChildAt(j) === tapped
                showSelectedGroupInfo()
            })
            // Preselects the button whose satellite_groups entry equals the tracker's default
            // group.
            if (filterGroups[i] == SatelliteTracker.defaultGroup) {
                button.isSelected = true
            }
        }
        // Loads the default group without a refresh callback, unlike the load a button tap
        // triggers.
        SatelliteTracker.loadGroup(this, SatelliteTracker.defaultGroup, false)
    }

    /**
     * The header container is cleared first so repeated calls do not stack headers. It stays
     * hidden unless inflation returns a view.
     */
    override fun setupResultHeader() {
        val headerLayout = findViewById<View>(ViewIds.result_header) as ViewGroup
        headerLayout.removeAllViews()
        headerLayout.visibility = View.GONE
        val header = layoutInflater.inflate(LayoutIds.result_header_satellite, null)
        if (header != null) {
            bindHeaderView(header)
            headerLayout.addView(header)
            headerLayout.visibility = View.VISIBLE
        }
    }

    override fun updateTitle(actionBar: ActionBar) {
        // The title comes from the "EXTRA_TITLE" intent extra and is null when the extra is
        // absent.
        actionBar.title = intent.getStringExtra("EXTRA_TITLE")
    }

    override fun onPrepareView() {}

    /**
     * Stores the hidden state in Settings and invalidates the options menu so it is prepared
     * again.
     */
    override fun hideFilterArea() {
        findViewById<View>(ViewIds.filter_area_group).visibility = View.GONE
        Settings.setFilterShown(false)
        supportInvalidateOptionsMenu()
    }

    /**
     * Stores the shown state in Settings and invalidates the options menu so it is prepared again.
     */
    override fun showFilterArea() {
        findViewById<View>(ViewIds.filter_area_group).visibility = View.VISIBLE
        Settings.setFilterShown(true)
        supportInvalidateOptionsMenu()
    }

    override fun syncFilterButtons() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 9001 matches the one used by the menu_edit handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 9001) {
            val tle = data!!.getStringExtra(Intent.EXTRA_TEXT)!!
            // Saves the edited TLE text under "custom", the same name that onOptionsItemSelected
            // reads.
            CustomTleStore.writeFile(this, tle, "custom")
            val view = findViewById<View>(ViewIds.filter_area_group)
            if (view is ViewGroup) {
                // The last group button is the custom group, since its label is last in
                // setupFilterArea. Clicking it selects that button and reloads the group from the
                // saved file.
                view.getChildAt(view.childCount - 1).callOnClick()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.satellite_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens TextActivity with the current custom TLE text for editing. Every item, including
        // this one, is still passed on to super.
        if (item.itemId == ViewIds.menu_edit) {
            Intent(this, TextActivity::class.java).apply {
                putExtra("EXTRA_TITLE", getString(StringIds.title_edit_tle))
                putExtra(Intent.EXTRA_TEXT, CustomTleStore.readFile(this@SatellitesListActivity, "custom"))
                startActivityForResult(this, 9001)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createItems(): ResultAdapter<GenericItem>? {
        return buildSatelliteRows()
    }

    override fun getShareText(index: Int): String? {
        // Returns null when there are no results. formatResults runs on the stored rows before
        // they are laid out as a table with buildRowKeys and buildHeaderLabels.
        val data = getResults() ?: return null
        formatResults(data)
        return RowFormatter.formatTable(data as MutableList<MutableMap<String, Any>>, buildRowKeys(), buildHeaderLabels(), index)
    }
}
