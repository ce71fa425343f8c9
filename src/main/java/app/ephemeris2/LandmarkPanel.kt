/*
 * Builds and refreshes the landmark panel of the ephemeris screen. create inflates the layout,
 * hands its rows and search controls to LandmarkSearchState for wiring, and hooks up the help
 * button. refresh reloads the user rank through ParseUtils and then rebinds the views. bindViews
 * gives LandmarkSearchState two callbacks: one sets the center view's visibility, and the other
 * picks what to show from the landmark data in LandmarkCache. refresh and hide do nothing until
 * create has inflated the view.
 */
package app.ephemeris2

import android.view.View
import android.widget.TextView
import app.landmark2.ParseUtils
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.id as ViewIds

class LandmarkPanel {
    /**
     * Stays null until create runs, and refresh and hide use that null to skip their work.
     */
    private var view: View? = null
    private lateinit var activity: MainActivity

    fun getView(): View? = view

    fun create(activity: MainActivity) {
        this.activity = activity
        // Inflated with no parent, so it is not attached to any container here and is only
        // reachable through getView.
        view = activity.layoutInflater.inflate(LayoutIds.ephemeris_landmark, null)
        view?.let { panel ->
            LandmarkSearchState.bindLandmarkActions(activity, this, panel.findViewById(ViewIds.row1))
            LandmarkSearchState.setTouchListeners(panel.findViewById(ViewIds.row2))
            LandmarkSearchState.bindSearchControls(activity, panel.findViewById(ViewIds.row2))
            // The help button sits inside the search view, so it is looked up through that view
            // rather than from the panel root.
            panel.findViewById<View>(ViewIds.search).findViewById<View>(ViewIds.help)
                .setOnClickListener { openHelp(activity, it) }
        }
    }

    /**
     * Holds nothing to free, so it does nothing.
     */
    fun release() {
    }

    fun refresh() {
        view?.let {
            // The rank load always runs before the views are rebound on each refresh.
            ParseUtils.loadUserRank(false)
            bindViews(it)
        }
    }

    fun bindViews(rootView: View) {
        val searchView = rootView.findViewById<View>(ViewIds.search)
        val tapToSearchTextView = searchView.findViewById<TextView>(ViewIds.tap_to_search)
        val explorerMessage = rootView.findViewById<View>(ViewIds.explorer_message)
        val centerView = rootView.findViewById<View>(ViewIds.center)

        // bindUpgradeOrSearch receives the explorer message and search view and decides when to
        // call each lambda, so the order and timing of visibility changes are set there.
        LandmarkSearchState.bindUpgradeOrSearch(
            explorerMessage,
            searchView,
            setViewVisibility = { setViewVisibility(centerView, it) },
            updateSearchVisibility = {
                updateSearchVisibility(tapToSearchTextView, searchView, centerView, this, rootView)
            }
        )
    }

    fun hide() {
        view?.let { LandmarkSearchState.onSearchClick(it) }
    }

    /**
     * Returns false and touches no view while LandmarkCache still needs to fetch the region or
     * already tracks the visible region. Otherwise it picks one layout and returns true. A null
     * list means a search is in progress. An empty list shows the no-landmarks message and hides
     * center. An active filter shows only the bound landmark view. Anything else shows the
     * landmark view in center.
     */
    private fun updateSearchVisibility(
        tapToSearch: TextView,
        search: View,
        center: View,
        panel: LandmarkPanel,
        rootView: View
    ): Boolean {
        if (LandmarkCache.shouldFetchRegion() || LandmarkCache.isVisibleRegionTracked()) return false
        val visibleLandmarks = LandmarkCache.getVisibleLandmarks()
        when {
            visibleLandmarks == null -> {
                LandmarkSearchState.showSearchingMessage(tapToSearch)
                search.visibility = View.VISIBLE
            }
            visibleLandmarks.isEmpty() -> {
                LandmarkSearchState.showNoVisibleLandmarks(tapToSearch)
                center.visibility = View.GONE
                search.visibility = View.VISIBLE
            }
            // With a filter active, both rows and the top and bottom search strips inside center
            // are hidden, as is the outer search view, so only the bound landmark content remains.
            LandmarkCache.landmarkFilter != null -> {
                LandmarkSearchState.bindLandmarkView(panel, rootView)
                center.findViewById<View>(ViewIds.row1).visibility = View.GONE
                center.findViewById<View>(ViewIds.row2).visibility = View.GONE
                center.findViewById<View>(ViewIds.top_search).visibility = View.GONE
                center.findViewById<View>(ViewIds.bottom_search).visibility = View.GONE
                center.visibility = View.VISIBLE
                search.visibility = View.GONE
            }
            else -> {
                // Unlike the filter case, this leaves the inner rows and the outer search view as
                // they were.
                LandmarkSearchState.bindLandmarkView(panel, rootView)
                center.visibility = View.VISIBLE
            }
        }
        return true
    }

    companion object {
        private fun openHelp(activity: MainActivity, view: View) {
            LandmarkSearchState.Companion.showSearchHelp(activity)
        }

        private fun setViewVisibility(view: View, visibility: Int) {
            view.visibility = visibility
        }
    }
}
