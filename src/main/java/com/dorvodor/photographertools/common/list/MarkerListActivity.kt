/*
 * Shows markers from PhotoDatabase in a selectable list, filtered, sorted and titled on top of the
 * ItemListActivity base. loadItems asks PhotoDatabase for markers under the optional intent tag
 * and runs each one through passesFilters via the companion's testMarker, using the overlay's
 * default position as the reference. Rating, attribute, category and sort choices are read from
 * ItemListActivity's companion, while the search text lives in this class's companion, so all of
 * them outlive a single activity instance. Picking an item opens the marker detail through
 * MainActivity, and onActivityResult either refreshes or shrinks the adapter, or passes certain
 * result codes back to the caller and closes.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import app.datetime.ToastHelper
import app.dof.AlphanumericComparator
import app.dof.GeoMath
import geo.LatLng2
import app.landmark.MarkerListAdapter
import app.landmark.SelectableArrayAdapter
import app.overlay.OverlayState
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.ShootFilters as FilterHelper
import java.util.Locale

open class MarkerListActivity : ItemListActivity<Marker>() {
    override val itemNameRes: Int
        get() = StringResourceIds.text_item_marker

    override val itemHintRes: Int
        get() = StringResourceIds.text_item_markers

    /**
     * Search text is kept in the companion so that it persists when this activity is recreated or
     * reopened.
     */
    override val searchText: String?
        get() = Companion.searchText

    override fun setSearchText(value: String) {
        Companion.searchText = value
    }

    /**
     * A marker counts as located when either width or height is nonzero, so one at exactly 0.0 and
     * 0.0 is treated as having no location.
     */
    private fun hasLocation(item: Marker): Boolean {
        return item.width != 0.0 || item.height != 0.0
    }

    private fun hasText(item: Marker): Boolean {
        return !item.model.isNullOrEmpty()
    }

    /**
     * The reference position is read once, so every marker in one load is tested against the same
     * point; the tag extra is passed on even when absent (null).
     */
    override fun loadItems(): List<Marker> {
        val tagName = intent.getStringExtra("EXTRA_TAG_NAME")
        val referenceLocation = OverlayState.getDefaultPosition()
        return PhotoDatabase.findMarkersByFilter(tagName) { item: Marker ->
            testMarker(
                this,
                referenceLocation,
                item
            )
        }
    }

    override fun createAdapter(savedInstanceState: Bundle?, items: List<Marker>?): SelectableArrayAdapter? {
        return MarkerListAdapter(savedInstanceState, this, items)
    }

    /**
     * When every marker passes, the title is "title: count"; otherwise it is "title:
     * filtered/total", for example 12 of 40 shown gives "12/40", each number formatted by
     * formatDistance. Requires the adapter to exist already.
     */
    override fun updateActionBar(actionBar: ActionBar) {
        val adapter = getItemsAdapter()
        val filteredCount = adapter!!.count
        val totalCount = PhotoDatabase.markerCount
        if (filteredCount == totalCount) {
            actionBar.title = StringFormatter.format(
                getString(StringResourceIds.concat_colon), intent.getStringExtra("EXTRA_TITLE"),
                formatDistance(
                    filteredCount.toLong()
                )
            )
        } else {
            actionBar.title = StringFormatter.format(
                getString(StringResourceIds.concat_colon), intent.getStringExtra("EXTRA_TITLE"),
                "${formatDistance(filteredCount.toLong())}/${formatDistance(
                    totalCount.toLong()
                )}"
            )
        }
    }

    /**
     * There are three states: none shown while the database holds markers gives (true, false);
     * some hidden, for example 3 of 5, gives (false, true); all shown, including an empty
     * database, gives (false, false).
     */
    override fun updateItems(items: List<Marker>?) {
        if (items!!.isEmpty() && PhotoDatabase.markerCount != 0) {
            setClearMessageVisibility(true, false)
        } else if (items.size != PhotoDatabase.markerCount) {
            setClearMessageVisibility(false, true)
        } else {
            setClearMessageVisibility(false, false)
        }
    }



    /**
     * Rating and text results are kept in doNotAdd, which affects the outcome only by being handed
     * to matchesFilter; from then on, doNotAddDueToMustFilters alone decides, and each later stage
     * runs only while it is still false.
     */
    protected fun passesFilters(item: Marker, referenceLocation: LatLng2?): Boolean {
        // 0. Rating
        var doNotAdd = false
        if (isFilterAreaEnabled(ViewIds.filter_area_rating)) {
            val ratings = ItemListActivity.Companion.ratingLevels
            val ratingOps = ItemListActivity.Companion.ratingOperators
            // Each rating slot is checked against its level: an operator of 0 needs equality, a
            // positive one needs at least the level, and a negative one needs at most the level.
            // For example, level 3 with operator 1 rejects a slot of 2. One failing slot rejects
            // the marker, and the operators array must be at least as long as the levels array.
            for (i in ratings.indices) {
                val ratingLevel = ratings[i]
                val ratingOp = ratingOps[i]
                val slot = item.getTag(i)
                if (ratingOp == 0 && slot != ratingLevel ||
                    ratingOp > 0 && slot < ratingLevel ||
                    ratingOp < 0 && slot > ratingLevel) {
                    doNotAdd = true
                }
            }
        }
        // 1. Keyword/text field
        if (isFilterAreaEnabled(ViewIds.filter_field) && !doNotAdd) {
            // An empty search disables this stage. Otherwise the match is a case-insensitive
            // substring test over name, alternative names, tags, description and category name,
            // where a null field counts as no match and any single hit keeps the marker.
            if (!Companion.searchText.isNullOrEmpty()) {
                val lowerCase = Companion.searchText!!.lowercase(Locale.getDefault())
                val containsNameSearch = item.name?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                val containsAltNameSearch = item.alternativeNames?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                val containsTagsSearch = item.tags?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                val containsDescSearch = item.desc?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                val containsCategorySearch = MarkerHelper.getCategoryName(
                    item.iconID, this
                ).lowercase(Locale.getDefault()).contains(lowerCase)
                if (!containsNameSearch && !containsAltNameSearch
                    && !containsTagsSearch && !containsDescSearch && !containsCategorySearch) {
                    doNotAdd = true
                }
            }
        }
        // 2. Attributes
        var doNotAddDueToMustFilters: Boolean = matchesFilter(item.coordinate, referenceLocation, doNotAdd)
        if (isFilterAreaEnabled(ViewIds.filter_area_attributes) && !doNotAddDueToMustFilters) {
            val attrs = ItemListActivity.Companion.attributeSelected
            if (FilterHelper.anyFilterSet(attrs)) {
                // The first three attribute flags are combined with OR: text, location, or neither
                // of them. For example, with flags 0 and 2 set, a marker that has a location but
                // no text matches neither and is rejected.
                if (FilterHelper.hasEnabledInRange(attrs, 0, 2)) {
                    doNotAddDueToMustFilters = !(attrs[0] && hasText(item)
                            || attrs[1] && hasLocation(item)
                            || (attrs[2] && !hasText(item) && !hasLocation(item)))
                }
                // Flags 3 and 4 act as a require/exclude pair for a description, and flags 5 and 6
                // do the same below for pictures. When both or neither flag of a pair is set, that
                // pair is skipped.
                if (!doNotAddDueToMustFilters && attrs[3] != attrs[4]) {
                    val hasDesc = !item.desc.isNullOrEmpty()
                    if (attrs[3] && !hasDesc) doNotAddDueToMustFilters = true
                    if (!doNotAddDueToMustFilters && attrs[4] && hasDesc) doNotAddDueToMustFilters = true
                }
                if (!doNotAddDueToMustFilters && attrs[5] != attrs[6]) {
                    val hasPictures = !item.pictures.isNullOrEmpty()
                    if (attrs[5] && !hasPictures) doNotAddDueToMustFilters = true
                    if (!doNotAddDueToMustFilters && attrs[6] && hasPictures) doNotAddDueToMustFilters = true
                }
            }
        }
        // 3. Category
        if (isFilterAreaEnabled(ViewIds.filter_area_category) && !doNotAddDueToMustFilters) {
            val categories = ItemListActivity.Companion.categorySelected
            if (FilterHelper.anyFilterSet(categories)) {
                // The category index derived from iconID has to lie within the bounds of the
                // categories array.
                val markerIndex = MarkerHelper.getCategoryIndex(item.iconID)
                doNotAddDueToMustFilters = !categories[markerIndex]
            }
        }
        return !doNotAddDueToMustFilters
    }

    /**
     * Requires a non-null list and a valid position.
     */
    override fun onItemSelected(items: List<Marker>?, pos: Int) {
        val marker = items!![pos]
        MainActivity.activity.showMarkerDetail(this, marker, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request codes are handled. RESULT_OK redraws the list; code 2 removes
        // either the batch in MainActivity.photoList or the single selectedMarker and then clears
        // that static; codes 3 to 5 are returned to the caller and the activity finishes.
        if (requestCode == 1013 || requestCode == 6000) {
            if (resultCode == RESULT_OK) {
                val adapter = getItemsAdapter()
                adapter!!.notifyDataSetChanged()
            } else if (resultCode == 2) {
                if (MainActivity.photoList != null) {
                    val checked = getItemsAdapter()
                    val checkedItems = checked!!.checkedItems2
                    // Every checked position is unchecked before the markers are removed, so no
                    // checked state is left over when the list shrinks.
                    for (pos in checkedItems) {
                        getItemsAdapter()!!.setItemChecked(pos.toLong(), false)
                    }
                    for (marker in MainActivity.photoList!!) {
                        getItemsAdapter()!!.remove(marker)
                    }
                    MainActivity.photoList = null
                } else {
                    getItemsAdapter()!!.remove(MainActivity.selectedMarker)
                    MainActivity.selectedMarker = null
                }
                getItemsAdapter()!!.notifyDataSetChanged()
            } else if (resultCode == 3 || resultCode == 4
                || resultCode == 5) {
                setResult(resultCode)
                finish()
            }
        }
    }

    /**
     * Orders markers nearest first by geodesic distance to the camera position, which is read
     * again on every comparison.
     */
    private inner class DistanceComparator : Comparator<Marker> {
        override fun compare(markerA: Marker, markerB: Marker): Int {
            val loc = OverlayState.getCameraPosition()
            val distanceA = GeoMath.geodesicDistance(markerA.coordinate, loc)
            val distanceB = GeoMath.geodesicDistance(markerB.coordinate, loc)
            return compareValues(distanceA, distanceB)
        }
    }

    /**
     * Orders by descending elevation, which is height plus heightAbove unless fromSeaLevel is set.
     * For example, height 100 with heightAbove 20 and fromSeaLevel false gives 120, ranking above
     * 110 with fromSeaLevel true.
     */
    private inner class HeightComparator : Comparator<Marker> {
        override fun compare(markerA: Marker, markerB: Marker): Int {
            val elevationA = markerA.height + (if (!markerA.fromSeaLevel) markerA.heightAbove else 0.0)
            val elevationB = markerB.height + (if (!markerB.fromSeaLevel) markerB.heightAbove else 0.0)
            return compareValues(elevationB, elevationA)
        }
    }

    /**
     * Orders by updatedAt, newest first.
     */
    private inner class DateComparator : Comparator<Marker> {
        override fun compare(markerA: Marker, markerB: Marker): Int {
            return compareValues(markerB.updatedAt, markerA.updatedAt)
        }
    }

    private fun sortByDistance() {
        getItemsAdapter()!!.sort(DistanceComparator() as Comparator<Any?>)
    }

    private fun sortByHeight() {
        getItemsAdapter()!!.sort(HeightComparator() as Comparator<Any?>)
    }

    private fun sortByDate() {
        getItemsAdapter()!!.sort(DateComparator() as Comparator<Any?>)
    }

    /**
     * Compares the toString text of each item, so the visible order follows whatever
     * Marker.toString returns.
     */
    private fun sortByName() {
        val cmp = AlphanumericComparator(false)
        getItemsAdapter()!!.sort { markerA: Any?, markerB: Any? ->
            cmp.compare(markerA!!.toString(), markerB!!.toString())
        }
    }

    /**
     * Dispatches on the shared sortPosition from 0 to 3; any other value leaves the order
     * unchanged and shows no toast.
     */
    override fun sortBy(toast: Boolean) {
        when (ItemListActivity.Companion.sortPosition) {
            0 -> {
                sortByName()
                if (toast) {
                    ToastHelper.showToast(
                        this,
                        getSortedByMessage(StringResourceIds.toast_sort_by_name)
                    )
                }
            }

            1 -> {
                sortByDistance()
                if (toast) {
                    ToastHelper.showToast(
                        this,
                        getSortedByMessage(StringResourceIds.toast_sort_by_distance)
                    )
                }
            }

            2 -> {
                sortByHeight()
                if (toast) {
                    ToastHelper.showToast(
                        this,
                        getSortedByMessage(StringResourceIds.toast_sort_by_height)
                    )
                }
            }

            3 -> {
                sortByDate()
                if (toast) {
                    ToastHelper.showToast(
                        this,
                        getSortedByMessage(StringResourceIds.toast_sort_by_last_modified_date)
                    )
                }
            }
        }
    }

    companion object {
        var searchText: String? = ""

        /**
         * Lets the database filter lambda reach the instance method passesFilters.
         */
        private fun testMarker(activity: MarkerListActivity, location: LatLng2?, item: Marker): Boolean {
            return activity.passesFilters(item, location)
        }
    }
}
