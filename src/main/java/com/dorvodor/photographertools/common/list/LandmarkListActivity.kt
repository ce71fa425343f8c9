/*
 * Shows a filterable, sortable list of landmarks and moves the main map to the one the user picks.
 * Filter and sort choices live in companion-object fields, so they persist across instances of
 * this activity for the life of the process, and the base-class accessors read and write those
 * fields. loadItems runs each landmark from LandmarkCache through passesFilters, and the sortBy
 * override orders the adapter with one of the nested comparators, chosen by the stored sort index.
 * Results from child activities either refresh the adapter, close this list with a passed-on
 * result code, or hand picked files to a graduation dialog.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import app.dof.AlphanumericComparator
import app.dof.GeoMath
import app.datetime.FileUtils
import app.datetime.ToastHelper
import app.datetime.ColorResolver
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.landmark.LandmarkListAdapter
import app.landmark.SelectableArrayAdapter
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import geo.LatLng2

/**
 * Activity to show list of landmarks.
 */
open class LandmarkListActivity : ItemListActivity<Landmark>() {
    /**
     * These overrides route the base class's filter and sort state into the companion-object
     * fields, so every instance sees the same values.
     */
    override fun getDistanceLimit(): Int = distanceFilter
    override fun getStatusIndex(): Int = statusFilter
    override fun getPopularityIndex(): Int = popularityFilter
    override val searchText: String get() = filterText

    override fun setDistanceLimit(value: Int) { distanceFilter = value }
    override fun onStatusChanged(value: Int) { statusFilter = value }
    override fun onPopularityChanged(value: Int) { popularityFilter = value }
    override fun setSearchText(value: String) { filterText = value }
    override fun setSortPosition(value: Int) { sortBy = value }

    /**
     * The order here must match the indices handled in sortBy: 0 name, 1 distance, 2 height, 3
     * popularity, 4 last modified date.
     */
    override fun getSortOptions(): Array<String> = arrayOf(
        getSortByChoice(StringResourceIds.toast_sort_by_name),
        getSortByChoice(StringResourceIds.toast_sort_by_distance),
        getSortByChoice(StringResourceIds.toast_sort_by_height),
        getSortByChoice(StringResourceIds.toast_sort_by_popularity),
        getSortByChoice(StringResourceIds.toast_sort_by_last_modified_date)
    )

    /**
     * Fast scrolling is switched off only after the base class has set up the list, so this
     * setting takes precedence over the base setup.
     */
    override fun setupList(savedInstanceState: Bundle?) {
        super.setupList(savedInstanceState)
        findViewById<ListView>(ViewIds.list).isFastScrollEnabled = false
    }

    /**
     * Throws if items is null. The picked landmark becomes the selected one in LandmarkCache,
     * which scrollToCurrentLandmark later uses to reposition the list. The main activity is put
     * into map mode and its map view is animated to the latitude and longitude from q() at
     * LandmarkSearchState.streetZoom. This throws if MainActivity.mapView is null. The list then
     * finishes with RESULT_OK.
     */
    override fun onItemSelected(items: List<Landmark>?, position: Int) {
        val landmark = items!![position]
        LandmarkCache.selectLandmark(landmark)
        val p = landmark.q()

        val activity = MainActivity.activity
        activity.switchToMapMode()
        val mapView = MainActivity.mapView
        mapView!!.animateCameraTo(p.latitude, p.longitude, -1f, LandmarkSearchState.streetZoom, -1f)

        setResult(android.app.Activity.RESULT_OK)
        finish()
    }

    /**
     * Creates the landmark list adapter.
     */
    override fun createAdapter(savedInstanceState: Bundle?, items: List<Landmark>?): SelectableArrayAdapter {
        return LandmarkListAdapter(savedInstanceState, this, items)
    }

    /**
     * Updates the action bar with landmark-specific title format.
     */
    override fun updateActionBar(actionBar: ActionBar) {
        // Assumes the adapter has been created. The count is formatted with formatDistance and
        // combined with the caller's EXTRA_TITLE extra through the concat_colon format string.
        val count = adapter!!.count
        val itemCount = formatDistance(count)
        val title = getString(StringResourceIds.concat_colon)
        actionBar.title = StringFormatter.format(
            title,
            intent.getStringExtra("EXTRA_TITLE"),
            itemCount
        )
    }

    /**
     * An index outside 0..4 leaves the order unchanged. clearCache only decides whether a toast
     * names the applied sort; the sort itself runs either way.
     */
    override fun sortBy(clearCache: Boolean) {
        when (sortBy) {
            0 -> {
                sortByName()
                if (clearCache) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_name))
                }
            }
            1 -> {
                sortByMapDistance()
                if (clearCache) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_map_distance))
                }
            }
            2 -> {
                sortByHeight()
                if (clearCache) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_height))
                }
            }
            3 -> {
                sortByPopularity()
                if (clearCache) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_popularity))
                }
            }
            4 -> {
                sortByModifiedDate()
                if (clearCache) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_last_modified_date))
                }
            }
        }
    }

    /**
     * Seven labels; the chosen index is stored in distanceFilter and evaluated by matchesFilter in
     * passesFilters.
     */
    override fun getDistanceOptions(): Array<String> = arrayOf(
        getString(StringResourceIds.text_distance_visible),
        getString(StringResourceIds.text_distance_1_center),
        getString(StringResourceIds.text_distance_5),
        getString(StringResourceIds.text_distance_10),
        getString(StringResourceIds.text_distance_25),
        getString(StringResourceIds.text_distance_50),
        getString(StringResourceIds.text_distance_all)
    )

    /**
     * Entries line up with popularityFilter. Indices 0 to 3 show the lower bound of each band from
     * popularityThresholds, with the first prefixed by the popularity label and a space, and 4
     * turns the filter off. For example, index 2 shows the formatted count for 50.
     */
    override fun getPopularityOptions(): Array<String> = arrayOf("", "", "", "", "").also {
        it[0] = getString(StringResourceIds.text_popularity) + getString(StringResourceIds.separator_space) +
                LandmarkSearchState.formatCount(popularityThresholds[0])
        it[1] = LandmarkSearchState.formatCount(popularityThresholds[1])
        it[2] = LandmarkSearchState.formatCount(popularityThresholds[2])
        it[3] = LandmarkSearchState.formatCount(popularityThresholds[3])
        it[4] = getString(StringResourceIds.text_all)
    }

    /**
     * Indices 0 to 5 match the status checks in passesFilters; index 6 is outside that range, so
     * no status filter is applied.
     */
    override fun getStatusOptions(): Array<String> = arrayOf(
        getString(StringResourceIds.text_public),
        getString(StringResourceIds.text_private),
        getString(StringResourceIds.text_unconfirmed),
        getString(StringResourceIds.text_favorited),
        getString(StringResourceIds.text_graduated),
        getString(StringResourceIds.text_graduated_no),
        getString(StringResourceIds.text_all)
    )

    override val itemNameRes: Int get() = StringResourceIds.text_item_landmark
    override val itemHintRes: Int get() = StringResourceIds.text_item_landmarks
    override fun getMarkerLabel(): String = getString(StringResourceIds.text_item_landmarks)
    /**
     * Only these four filter areas apply to landmarks; any other id is reported as disabled.
     */
    override fun isFilterAreaEnabled(id: Int): Boolean =
        id == ViewIds.filter_area_distance || id == ViewIds.filter_area_popularity ||
                id == ViewIds.filter_area_status || id == ViewIds.filter_field
    /**
     * Open so a subclass can supply a different source list; loadItems and updateItems both read
     * it.
     */
    open val landmarks: List<Landmark>?
        get() = LandmarkCache.getVisibleLandmarks()

    /**
     * A null source yields an empty list. The default position is read once and shared by every
     * filter check in the loop.
     */
    override fun loadItems(): List<Landmark> {
        val landmarks = landmarks ?: emptyList<Landmark>()
        val coords = OverlayState.getDefaultPosition()
        val result = ArrayList<Landmark>()
        for (landmark in landmarks) {
            if (!this.passesFilters(landmark, coords)) continue
            result.add(landmark)
        }
        return result
    }

    /**
     * Checks run in order, and each later check is skipped once the landmark is excluded, so only
     * landmarks that passed earlier checks reach the distance, status and popularity tests.
     */
    fun passesFilters(e: Landmark, coords: LatLng2?): Boolean {
        var excluded = false

        // Text filter: excluded when neither name, description nor position contains the text
        if (isFilterAreaEnabled(ViewIds.filter_field) && searchText.isNotEmpty()) {
            // Both the pattern and each candidate string are lower-cased with the default locale,
            // which makes the match case-insensitive. A null result from m() or f() counts as no
            // match.
            val pattern = searchText.lowercase(Locale.getDefault())
            excluded = !((e.m()?.lowercase(Locale.getDefault())?.contains(pattern) == true)
                    || (e.f()?.lowercase(Locale.getDefault())?.contains(pattern) == true)
                    || e.q().toString().lowercase(Locale.getDefault()).contains(pattern))
        }

        if (!excluded && isFilterAreaEnabled(ViewIds.filter_area_distance)) {
            // The result of matchesFilter is taken directly as the exclusion flag, with coords as
            // the reference point.
            excluded = matchesFilter(e.q(), coords, false)
        }

        // statusFilter 6 falls outside 0 until 6, so every landmark passes this stage.
        if (!excluded && isFilterAreaEnabled(ViewIds.filter_area_status)
            && statusFilter in 0 until 6) {
            // Each index keeps a subset. Index 0 requires e.o() to be non-null and e.a() to be
            // true. Index 1 requires e.o() to be null and e.j() to be non-zero. Index 2 requires
            // e.j() to be zero and e.o() to be null. Index 3 requires e.o() to be non-null and the
            // landmark to be a favorite in LandmarkCache. Indices 4 and 5 both require e.o() to be
            // non-null and differ only in whether hasSucceededLandmark is true or false.
            if ((statusFilter == 0 && (e.o() == null || !e.a()))
                || (statusFilter == 1 && (e.o() != null || e.j() == 0L))
                || (statusFilter == 2 && (e.j() != 0L || e.o() != null))
                || (statusFilter == 3 && (e.o() == null || !LandmarkCache.isFavoriteLandmark(e)))
                || (statusFilter == 4 && (e.o() == null || !LandmarkCache.hasSucceededLandmark(e)))
                || (statusFilter == 5 && (e.o() == null || LandmarkCache.hasSucceededLandmark(e)))) {
                excluded = true
            }
        }

        // popularityFilter 4 is outside 0 until 4, which disables this stage.
        if (!excluded && isFilterAreaEnabled(ViewIds.filter_area_popularity)
            && popularityFilter in 0 until 4) {
            val thresholds = popularityThresholds
            val visits = LandmarkSearchState.getLandmarkKey(e)
            // Index 0 keeps counts of at least 200, and indices 1 to 3 keep half-open bands below
            // the previous threshold: 1 is 100 to 199, 2 is 50 to 99, 3 is 20 to 49. A count of 75
            // with index 2 is neither below 50 nor at least 100, so it is kept; the same count
            // with index 1 is dropped.
            if ((popularityFilter == 0 && visits < thresholds[0])
                || (popularityFilter == 1 && (visits < thresholds[1] || visits >= thresholds[0]))
                || (popularityFilter == 2 && (visits < thresholds[2] || visits >= thresholds[1]))
                || (popularityFilter == 3 && (visits < thresholds[3] || visits >= thresholds[2]))) {
                excluded = true
            }
        }

        return !excluded
    }

    /**
     * Linear search using equals; the first matching row is selected. Nothing happens when no
     * landmark is selected, the adapter is missing or the selected landmark was filtered out.
     */
    private fun scrollToCurrentLandmark() {
        val currentLandmark = LandmarkCache.selectedLandmark
        if (currentLandmark != null && adapter != null) {
            val itemCount = adapter!!.count
            for (i in 0 until itemCount) {
                if (adapter!!.getItem(i) == currentLandmark) {
                    findViewById<ListView>(ViewIds.list).setSelection(i)
                    break
                }
            }
        }
    }

    /**
     * Chooses which clear-filter hint to show: the first flag when filtering removed every
     * landmark, the second when it removed only some. For example, 0 of 10 shown sets the first
     * flag, 3 of 10 sets the second, and 10 of 10 clears both. Null inputs clear both flags and
     * skip scrolling.
     */
    override fun updateItems(items: List<Landmark>?) {
        val allLandmarks = landmarks

        if (items == null || allLandmarks == null) {
            setClearMessageVisibility(false, false)
        } else {
            if (items.isEmpty() && allLandmarks.isNotEmpty()) {
                setClearMessageVisibility(true, false)
            } else if (items.size != allLandmarks.size) {
                setClearMessageVisibility(false, true)
            } else {
                setClearMessageVisibility(false, false)
            }
            scrollToCurrentLandmark()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For these request codes, RESULT_OK refreshes the adapter in place. Result codes 3, 4
            // and 5 are passed on to this activity's caller and the list closes. Other results are
            // ignored.
            1013, 6000 -> {
                if (resultCode == RESULT_OK) {
                    this.adapter!!.notifyDataSetChanged()
                } else if (resultCode == 3
                    || resultCode == 4
                    || resultCode == 5) {
                    setResult(resultCode)
                    finish()
                }
            }
            // A single pick arrives in data.data. When that is null, each URI in clipData is
            // imported in turn, and the method returns before reaching the single-file path.
            1027 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val fileUri = data.data
                    if (fileUri == null) {
                        val clipData = data.clipData
                        if (clipData != null) {
                            for (index in 0 until clipData.itemCount) {
                                val itemUri = clipData.getItemAt(index).uri
                                if (itemUri != null) {
                                    handleImportedFile(FileUtils.getPathFromUri(this, itemUri))
                                }
                            }
                        }
                        return
                    }
                    handleImportedFile(FileUtils.getPathFromUri(this, fileUri))
                }
            }
        }
    }

    /**
     * Invalid paths are silently ignored. A file already under the pictures directory is passed to
     * the graduation dialog as is. Any other file is first copied into a new file there, and the
     * dialog is skipped when the copy fails.
     */
    private fun handleImportedFile(filePath: String?) {
        if (isValidFile(filePath)) {
            val dir = MarkerHelper.getPicturesDir(this)
            if (filePath!!.startsWith(dir.absolutePath)) {
                LandmarkSearchState.showGraduationDialog(this, filePath)
            } else {
                val cacheFile = copyFileToCache(filePath)
                if (cacheFile != null) {
                    LandmarkSearchState.showGraduationDialog(this, cacheFile.absolutePath)
                }
            }
        }
    }

    /**
     * The copy keeps the source file's extension. On IOException the error is logged and null is
     * returned, which the caller treats as nothing to import.
     */
    private fun copyFileToCache(filePath: String): File? {
        return try {
            val cacheFile = MarkerHelper.getPicturesFile(this, StringUtils.getExtension(filePath))
            FileUtils.copyFile(File(filePath), cacheFile)
            cacheFile
        } catch (e: IOException) {
            ToastHelper.logError(this, e.localizedMessage, e)
            null
        }
    }

    private fun isValidFile(filePath: String?): Boolean {
        // Rejects null, empty and the literal text "null", then requires the file to exist on
        // disk.
        return filePath != null && filePath.isNotEmpty() && "null" != filePath && File(filePath).exists()
    }

    /**
     * The filter icon switches to its selected variant while any filter is active. The sync item
     * is removed from the inflated marker menu for this list.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.marker_list, menu)
        val drawableId = ColorResolver.getDrawable(
            this,
            if (hasActiveFilter()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter
        )
        menu.findItem(ViewIds.menu_filter).setIcon(drawableId)
        menu.removeItem(ViewIds.menu_sync_user_marker)
        return true
    }

    /**
     * Sorting comparators.
     */
    private fun sortByName() {
        // Compares the toString() of each landmark using an AlphanumericComparator constructed
        // with false.
        val alphanumericComparator = AlphanumericComparator(false)
        adapter!!.sort { lhs, rhs ->
            alphanumericComparator.compare(lhs.toString(), rhs.toString())
        }
    }

    private fun sortByPopularity() {
        // The cast lets the typed comparators be passed to the adapter's sort; the items in this
        // list are Landmark instances.
        adapter!!.sort(PopularityComparator() as Comparator<Any?>)
    }

    private fun sortByMapDistance() {
        adapter!!.sort(DistanceComparator() as Comparator<Any?>)
    }

    private fun sortByHeight() {
        adapter!!.sort(HeightComparator() as Comparator<Any?>)
    }

    private fun sortByModifiedDate() {
        // Newest first by t(), with ties broken by IdComparator.
        adapter!!.sort(ModifiedDateComparator().thenComparing(IdComparator()) as Comparator<Any?>)
    }

    /**
     * Arguments are swapped, so higher getLandmarkKey counts sort first.
     */
    class PopularityComparator : Comparator<Landmark> {
        override fun compare(lhs: Landmark, rhs: Landmark): Int {
            return compareValues(
                LandmarkSearchState.getLandmarkKey(rhs),
                LandmarkSearchState.getLandmarkKey(lhs)
            )
        }
    }

    /**
     * Descending by i(), again by swapping the arguments.
     */
    class HeightComparator : Comparator<Landmark> {
        override fun compare(lhs: Landmark, rhs: Landmark): Int {
            return compareValues(rhs.i(), lhs.i())
        }
    }

    /**
     * Ascending distance from the default overlay position. That position is re-read for every
     * comparison and must not be null, or the sort throws.
     */
    class DistanceComparator : Comparator<Landmark> {
        override fun compare(lhs: Landmark, rhs: Landmark): Int {
            val l = lhs.q()
            val r = rhs.q()
            val dl = GeoMath.geodesicDistance(l, OverlayState.getDefaultPosition()!!)
            val dr = GeoMath.geodesicDistance(r, OverlayState.getDefaultPosition()!!)
            return compareValues(dl, dr)
        }
    }

    /**
     * Descending by t(), so larger values come first.
     */
    class ModifiedDateComparator : Comparator<Landmark> {
        override fun compare(lhs: Landmark, rhs: Landmark): Int {
            val epochl = lhs.t()
            val epochr = rhs.t()
            return compareValues(epochr, epochl)
        }
    }

    /**
     * Descending by d(); used only as the tie-breaker in sortByModifiedDate.
     */
    class IdComparator : Comparator<Landmark> {
        override fun compare(lhs: Landmark, rhs: Landmark): Int {
            return compareValues(rhs.d(), lhs.d())
        }
    }

    companion object {
        /**
         * The getter builds a new array on every access, so callers cannot alter the thresholds.
         * The values descend, so each band's upper bound is the previous entry.
         */
        private val popularityThresholds: Array<Int>
            get() = arrayOf(200, 100, 50, 20)

        // ========================================================================
        // Filter Options
        // ========================================================================
        var distanceFilter: Int = 0
        var popularityFilter: Int = 4 // last popularity option: all
        var statusFilter: Int = 6 // last status option: all
        var filterText: String = ""
        var sortBy: Int = 3 // sort by popularity
    }
}
