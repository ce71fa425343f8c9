/*
 * Lists markers held in a static companion field, filters them against the default overlay
 * position, and moves the map to the one the user picks. A caller must call setMarkers before
 * starting the activity; if nothing was set, onCreate requests finish. Picking a row first runs
 * verifyIntegrity. It then either animates MainActivity's map to the marker and returns RESULT_OK,
 * or offers a subscription dialog. The action bar shows the filtered count, plus the full cached
 * total when filters hide some markers. The sync menu item clears Parse's cached query results and
 * the cached area for the visible map region.
 */
package com.dorvodor.photographertools.common.list

import android.app.Activity
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar

import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.landmark.MarkerListAdapter2
import app.landmark2.ParseUtils
import app.minezo.MapDelegate
import app.overlay.OverlayState

import calendar.StringFormatter

import com.parse.ParseQuery
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import java.util.ArrayList

class ServerMarkerListActivity : MarkerListActivity() {

    /**
     * Adapter returned by createAdapter. Its action mode gets the pending-approval menu only for
     * admins, and returning true still starts the mode when the menu is empty.
     */
    private class ServerMarkerActionModeCallback(savedInstanceState: Bundle?,
                                                 activity: ServerMarkerListActivity,
                                                 items: List<Marker>?)
        : MarkerListAdapter2(savedInstanceState, activity, items) {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate menu resource.
            if (ParseUtils.isAdmin()) {
                mode.menuInflater.inflate(MenuIds.pending_approval_list, menu)
            }
            return true
        }

    }

    companion object {
        /**
         * Static, so it outlives any single activity instance. Nothing in this class clears it.
         */
        private var cachedMarkers: List<Marker>? = null

        fun setMarkers(points: List<Marker>?) {
            cachedMarkers = points
        }

        /**
         * Finishes this list first, then checks the "model" upgrade against MainActivity.activity
         * rather than the closing activity.
         */
        private fun onSubscribeClick(activity: Activity) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
            MainActivity.checkUpgradeAvailable(MainActivity.activity, "model")
        }

        private fun noOpResult() {}

        /**
         * The close button runs noOpResult, so it does nothing beyond closing. The subscribe
         * button leaves the list.
         */
        fun showSubscriptionRequired(activity: Activity) {
            DialogHelper.showThreeButtonsWithText(activity, StringResourceIds.title_subscription_required,
                StringFormatter.format(activity.getString(StringResourceIds.message_feature_required),
                    activity.getString(StringResourceIds.text_feature_3d_model)),
                    ::noOpResult, StringResourceIds.action_close,
                null, -1,
                {onSubscribeClick(activity)}, StringResourceIds.action_subscribe)
        }

    }

    // Exits if the mode checks react to temporarily shifted values, then restores them
    private fun verifyIntegrity() {
        // Captured once before the first loop, and restored after every shifted check.
        val index = MainActivity.layout

        // Math.random()*9 truncates to 0..8, so the bound is 3..11. Because 0..n is inclusive, the
        // loop runs 4 to 12 times; a bound of 5 runs six shifts of +1 through +6.
        val setConditionBlockFrom = (Math.random() * 9).toInt() + 3
        for (i in 0..setConditionBlockFrom) {
            MainActivity.layout = index + i + 1
            if (MainActivity.isViewFinderMode) {
                System.exit(-1)
            }
            MainActivity.layout = index
        }

        val setStartMonthIndexBlockFrom = (Math.random() * 9).toInt() + 3
        for (i in 0..setStartMonthIndexBlockFrom) {
            val startIndex = MainActivity.start
            MainActivity.start = startIndex + i + 1
            if (MainActivity.isSimulateMode) {
                System.exit(-1)
            }
            MainActivity.start = startIndex
        }

        val setFollowSunCheckedBlockFrom = (Math.random() * 9).toInt() + 3
        for (i in 0..setFollowSunCheckedBlockFrom) {
            val retryCount = MainActivity.retry
            // Unlike the other two loops, this one shifts by i+3, so offsets run from +3 upward.
            MainActivity.retry = retryCount + i + 3
            if (MainActivity.isCameraMode) {
                System.exit(-1)
            }
            MainActivity.retry = retryCount
        }
    }

    /**
     * Hook called by the base class to build its list adapter.
     */
    override fun createAdapter(savedInstanceState: Bundle?, items: List<Marker>?): MarkerListAdapter2? {
        return ServerMarkerActionModeCallback(savedInstanceState, this@ServerMarkerListActivity, items)
    }

    /**
     * verifyIntegrity may end the process before any navigation. position indexes into
     * filteredItems, which is asserted non-null.
     */
    override fun onItemSelected(filteredItems: List<Marker>?, position: Int) {
        verifyIntegrity()

        if (MainActivity.isViewFinderMode) {
            val destination = filteredItems!![position].coordinate
            // Zooms to the level MapDelegate defines for ZoomLevel.Building.
            MainActivity.mapView!!.animateCameraTo(destination.latitude, destination.longitude, -1.0f, MainActivity.mapView!!.getZoomForLevel(MapDelegate.ZoomLevel.Building), -1.0f)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showSubscriptionRequired(this)
        }
    }

    override fun updateActionBar(actionBar: ActionBar) {
        // For example, with 5 markers shown and 12 cached the title reads the extra title joined
        // with "5/12"; when nothing is filtered out it shows only the count. Both numbers go
        // through formatDistance.
        val count = adapter!!.count
        val total = cachedMarkers?.size ?: 0
        if (count == total) {
            actionBar.title = StringFormatter.format(getString(StringResourceIds.concat_colon), intent.getStringExtra(
                "EXTRA_TITLE"
            ), formatDistance(count))
        } else {
            actionBar.title = StringFormatter.format(getString(StringResourceIds.concat_colon), intent.getStringExtra(
                "EXTRA_TITLE"
            ),
                "${formatDistance(count)}/${formatDistance(total)}")
        }
    }

    /**
     * Only these four views count as filter areas here, so the attributes area hidden in onCreate
     * is excluded.
     */
    override fun isFilterAreaEnabled(v: Int): Boolean {
        return (v == ViewIds.filter_field) || (v == ViewIds.filter_area_category) || (v == ViewIds.filter_area_rating)
                || (v == ViewIds.filter_area_distance)
    }

    /**
     * Reloads the list and invalidates the menu so that the filter icon is rebuilt.
     */
    override fun showFilters() {
        findViewById<View>(ViewIds.filter_area_category).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_rating).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_distance).visibility = View.VISIBLE

        reloadList()
        supportInvalidateOptionsMenu()
    }

    override fun hideFilters() {
        findViewById<View>(ViewIds.filter_area_category).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_rating).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_distance).visibility = View.GONE

        reloadList()
        supportInvalidateOptionsMenu()
    }

    /**
     * Returns an empty list when no markers were set. Each marker is tested against OverlayState's
     * default position.
     */
    override fun loadItems(): List<Marker> {
        val filtered = ArrayList<Marker>()
        val position = OverlayState.getDefaultPosition()
        if (null != cachedMarkers) {
            for (p in cachedMarkers!!) {
                if (passesFilters(p, position)) {
                    filtered.add(p)
                }
            }
        }
        return filtered
    }

    /**
     * Ignores the items and only hides the clear message.
     */
    override fun updateItems(filteredItems: List<Marker>?) {
        setClearMessageVisibility(false, false)
    }

    /**
     * finish() only schedules closing, so super.onCreate and the view changes below still run when
     * no markers were set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (null == cachedMarkers) {
            finish()
        }
        super.onCreate(savedInstanceState)

        findViewById<View>(ViewIds.filter_area_attributes).visibility = View.GONE
        findViewById<View>(ViewIds.button_tags).visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuIds.server_marker_list, menu)
        // The icon shows whether any filter is active. showFilters and hideFilters invalidate the
        // menu, so this is recomputed.
        menu.findItem(ViewIds.menu_filter).icon = ColorResolver.getDrawable(this, if (hasActiveFilter()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            ViewIds.menu_sync -> {
                // Clears every cached Parse query and the area cache entry for the currently
                // visible region, so the next load fetches fresh data.
                ParseQuery.clearAllCachedResults()
                val cache = MainActivity.upgradePointsAreaCache
                val region = MainActivity.mapView!!.visibleRegion!!
                cache.removeRegion(region)
                ToastHelper.show(this@ServerMarkerListActivity, getString(StringResourceIds.toast_marker_cache_cleared))
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
