/*
 * Provides the shared screen for filterable item lists: a generic abstract activity builds a
 * toolbar, a set of filter areas, a search field and a ListView, and leaves loading, adapting,
 * sorting and item selection to subclasses. onCreate inflates one button per option into each
 * enabled filter area and wires every click or text change to scheduleRefresh, which waits 500 ms
 * and then runs reloadList on the UI thread. reloadList copies the button selection back into the
 * filter state, asks the subclass for items, and refills and re-sorts the adapter. Filter state
 * lives in the companion object, so every list subclass shares it and it lasts as long as the
 * process.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.database.DataSetObserver
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import app.dof.GeoMath

import app.landmark.ClickListeners
import app.landmark.SelectableArrayAdapter

import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper

import geo.LatLng2

import app.landmark2.ParseUtils as MarkerSyncHelper

import calendar.StringFormatter

import com.google.android.material.textfield.TextInputEditText
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import java.text.MessageFormat
import java.util.Timer
import java.util.TimerTask

@Suppress("Unused")
abstract class ItemListActivity<T : Any> : BaseActivity() {
    /**
     * Assigned by setupList from createAdapter. reloadList skips its work while this is still
     * null, but onSaveInstanceState and the select-all action dereference it with !!.
     */
    protected var adapter: SelectableArrayAdapter? = null

    /**
     * Flips the shared filterExpanded flag. Because the flag lives in the companion object, the
     * next list opened starts in the same expanded or collapsed state.
     */
    private fun toggleFilters() {
        if (filterExpanded) {
            hideFilters()
            filterExpanded = false
        } else {
            showFilters()
            filterExpanded = true
        }
    }

    /**
     * Puts every enabled filter area back to its starting value, both in the shared state and in
     * the button selection, then schedules one reload. Areas switched off by isFilterAreaEnabled
     * are skipped, and their layouts hold no inflated buttons anyway.
     */
    private fun clearFilters() {
        val distanceLayout = findViewById<View>(ViewIds.filter_area_distance)
        if (isFilterAreaEnabled(ViewIds.filter_area_distance)) {
            // distance
            setDistanceLimit(0)
            // The distance buttons are re-selected from the limit just stored. Only the button
            // whose step matches limit 0 is highlighted, using the same ShootFilters mapping that
            // onCreate uses for the first selection.
            val radioGroup = distanceLayout as ViewGroup
            val total = radioGroup.childCount
            for (i in 0 until total) {
                (radioGroup.getChildAt(i) as TextView).isSelected =
                    i == ShootFilters.shutterValueToStep(getDistanceLimit(), total - 1)
            }
        }
        val categoryLayout = findViewById<View>(ViewIds.filter_area_category)
        if (isFilterAreaEnabled(ViewIds.filter_area_category)) {
            // category
            val radioGroup = categoryLayout as ViewGroup
            val total = radioGroup.childCount
            for (i in 0 until total) {
                // Indexes categorySelected by child position. This relies on onCreate having
                // inflated one button per MarkerHelper.categoryIds entry, which is the count the
                // array was sized with.
                categorySelected[i] = false
                (radioGroup.getChildAt(i) as TextView).isSelected = false
            }
        }
        val attributeLayout = findViewById<View>(ViewIds.filter_area_attributes)
        if (isFilterAreaEnabled(ViewIds.filter_area_attributes)) {
            // attribute
            val attrGroup = attributeLayout as ViewGroup
            val total = attrGroup.childCount
            for (j in 0 until total) {
                attributeSelected[j] = false
                (attrGroup.getChildAt(j) as TextView).isSelected = false
            }
        }
        val statusLayout = findViewById<View>(ViewIds.filter_area_status)
        if (isFilterAreaEnabled(ViewIds.filter_area_status)) {
            // status
            val statusGroup = statusLayout as ViewGroup
            val total = statusGroup.childCount
            // Status resets to the last option rather than the first; with three status options,
            // for example, onStatusChanged(2) is called. The highlighted button then follows
            // getStatusIndex, so a subclass must update that index in onStatusChanged for the two
            // to agree.
            onStatusChanged(getStatusOptions().size - 1)
            for (i in 0 until total) {
                (statusGroup.getChildAt(i) as TextView).isSelected = i == getStatusIndex()
            }
        }
        val popularityLayout = findViewById<View>(ViewIds.filter_area_popularity)
        if (isFilterAreaEnabled(ViewIds.filter_area_popularity)) {
            // popularity
            val popGroup = popularityLayout as ViewGroup
            val total = popGroup.childCount
            // Same rule as status: reset to the last popularity option, then highlight whatever
            // getPopularityIndex reports.
            onPopularityChanged(getPopularityOptions().size - 1)
            for (i in 0 until total) {
                (popGroup.getChildAt(i) as TextView).isSelected = i == getPopularityIndex()
            }
        }

        // text
        if (isFilterAreaEnabled(ViewIds.filter_field)) {
            val text = findViewById<TextInputEditText>(ViewIds.filter_field)
            // Clears the stored text first. setText then fires the field's TextWatcher, which
            // calls setSearchText again with the trimmed empty string and schedules its own
            // refresh; the debounce merges that refresh with the one at the end.
            setSearchText("")
            text.setText("")
        }
        val ratingLayout = findViewById<View>(ViewIds.filter_area_rating)
        if (isFilterAreaEnabled(ViewIds.filter_area_rating)) {
            val ratingGroup = ratingLayout as ViewGroup
            val radioIds =
                intArrayOf(
                    ViewIds.rating1,
                    ViewIds.rating2,
                    ViewIds.rating3,
                    ViewIds.rating4,
                    ViewIds.rating5
                )
            // Six rows are assumed here, matching the six rating categories built in onCreate and
            // the six entries of ratingLevels and ratingOperators. Level 0 and operator 1 are the
            // defaults that hasActiveFilter treats as no rating filter.
            for (i in 0 until 6) {
                val buttonGroup = ratingGroup.getChildAt(i)
                ratingLevels[i] = 0
                ratingOperators[i] = 1
                (buttonGroup.findViewById<View>(ViewIds.operator) as ImageButton).setImageDrawable(
                    getRatingDrawable(ratingOperators[i])
                )
                // With the level just reset to 0, no star stays selected, since button j is
                // selected only while the level is greater than j.
                for (j in 0..4) {
                    buttonGroup.findViewById<View>(radioIds[j]).isSelected =
                        ratingLevels[i] > j
                }
            }
        }
        // One delayed reload picks up every reset above, and readFilterState then reads the
        // cleared selection back from the buttons.
        scheduleRefresh()
    }

    /**
     * Picks the icon by the sign of the operator only. Any positive value shows
     * rating_greater_equal, any negative one shows rating_less_equal, and zero shows rating_equal.
     * The click handler in onCreate only ever stores 1, -1 or 0.
     */
    private fun getRatingDrawable(op: Int): Drawable {
        return when {
            op > 0 -> {
                ColorResolver.getDrawable(this, DrawableRes.rating_greater_equal)
            }
            op < 0 -> {
                ColorResolver.getDrawable(this, DrawableRes.rating_less_equal)
            }
            else -> {
                ColorResolver.getDrawable(this, DrawableRes.rating_equal)
            }
        }
    }

    /**
     * Returns true for an empty array. hasActiveFilter uses it to test whether every rating level
     * is still 0 and every operator is still 1.
     */
    private fun allRatingsEqual(ratings: IntArray, value: Int): Boolean {
        for (v in ratings) {
            if (v != value) return false
        }
        return true
    }

    /**
     * Builds the adapter from the first load and wires it to the list. Order matters: the adapter
     * must exist before sortBy, the observer and the bindings use it through !!, and updateItems
     * receives the same list afterwards.
     */
    protected open fun setupList(savedInstanceState: Bundle?) {
        val list = findViewById<ListView>(ViewIds.list)
        list.isFastScrollEnabled = true
        list.isFastScrollAlwaysVisible = false

        // load items
        val items: List<T> = loadItems()
        // createAdapter must return a non-null adapter, because every line below dereferences it
        // with !!.
        adapter = createAdapter(savedInstanceState, items)

        // Sorts with reset false right after creation; the sort menu action is the caller that
        // passes true.
        sortBy(false)
        // Each time the adapter reports a data change, such as after reloadList clears and refills
        // it, the subclass redraws the action bar through updateActionBar.
        adapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                if (supportActionBar != null) {
                    val actionBar = supportActionBar
                    updateActionBar(actionBar!!)
                }
            }
        })
        adapter!!.bindListView(list)
        // The click handler captures the list loaded in this call and passes it, with the clicked
        // row position, to the subclass.
        adapter!!.setItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            onItemSelected(items, position)
        })
        // Hands the freshly loaded list to the subclass, as reloadList also does after each
        // reload.
        updateItems(items)
    }

    protected abstract fun onItemSelected(items: List<T>?, position: Int)

    /**
     * Stores into the shared companion value. matchesFilter and hasActiveFilter treat 0 as no
     * limit, and matchesFilter treats -1 as the visible-on-map mode.
     */
    protected open fun setDistanceLimit(value: Int) {
        distanceLimit = value
    }

    protected abstract val itemNameRes: Int

    protected abstract fun createAdapter(savedInstanceState: Bundle?, items: List<T>?): SelectableArrayAdapter?

    protected abstract fun loadItems(): List<T>

    protected abstract fun updateItems(items: List<T>?)

    protected open fun onPopularityChanged(index: Int) {}

    protected open fun onStatusChanged(index: Int) {}

    protected abstract fun setSearchText(newValue: String)

    /**
     * Stores the choice in the shared companion value, so the sort choice carries over to the next
     * list opened.
     */
    protected open fun setSortPosition(position: Int) {
        sortPosition = position
    }

    /**
     * Shows only the areas the subclass enables, unlike hideFilters, which hides all six. The
     * options menu is invalidated so the filter icon is redrawn.
     */
    protected open fun showFilters() {
        if (isFilterAreaEnabled(ViewIds.filter_area_distance)) {
            findViewById<View>(ViewIds.filter_area_distance).visibility = View.VISIBLE
        }
        if (isFilterAreaEnabled(ViewIds.filter_area_category)) {
            findViewById<View>(ViewIds.filter_area_category).visibility = View.VISIBLE
        }
        if (isFilterAreaEnabled(ViewIds.filter_area_attributes)) {
            findViewById<View>(ViewIds.filter_area_attributes).visibility = View.VISIBLE
        }
        if (isFilterAreaEnabled(ViewIds.filter_area_rating)) {
            findViewById<View>(ViewIds.filter_area_rating).visibility = View.VISIBLE
        }
        if (isFilterAreaEnabled(ViewIds.filter_area_popularity)) {
            findViewById<View>(ViewIds.filter_area_popularity).visibility = View.VISIBLE
        }
        if (isFilterAreaEnabled(ViewIds.filter_area_status)) {
            findViewById<View>(ViewIds.filter_area_status).visibility = View.VISIBLE
        }
        scheduleRefresh()
        supportInvalidateOptionsMenu()
    }

    /**
     * Lets a subclass decide which filtered message is shown, the full one or the partial one.
     * Both messages call clearFilters when tapped.
     */
    protected fun setClearMessageVisibility(clearVisible: Boolean, partialVisible: Boolean) {
        findViewById<View>(ViewIds.clear_message).visibility = if (clearVisible) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.partially_clear_message).visibility =
            if (partialVisible) View.VISIBLE else View.GONE
    }

    /**
     * Copies the current button selection back into filter state. reloadList calls it before
     * loadItems, so the subclass loads with what the user has tapped. Ratings are not read here,
     * because their click handlers write ratingLevels directly. Layouts of disabled areas have no
     * inflated children, so their loops run zero times.
     */
    protected fun readFilterState() {
        val distanceLayout = findViewById<ViewGroup>(ViewIds.filter_area_distance)
        val total: Int = distanceLayout.childCount
        // Only the first selected distance button counts. ShootFilters.stepToShutterValue turns
        // its position into a limit, with total - 1 as the top step. If no button is selected, the
        // previous limit stays.
        for (i in 0 until total) {
            if (distanceLayout.getChildAt(i).isSelected) {
                setDistanceLimit(
                    ShootFilters.stepToShutterValue(
                        i,
                        total - 1
                    )
                )
                break
            }
        }
        val attributeLayout = findViewById<ViewGroup>(ViewIds.filter_area_attributes)
        for (i in 0 until attributeLayout.childCount) {
            // Assumes no more than seven attribute buttons, which is both the size of
            // attributeSelected and the count onCreate inflates.
            attributeSelected[i] = attributeLayout.getChildAt(i).isSelected
        }
        val categoryLayout = findViewById<ViewGroup>(ViewIds.filter_area_category)
        val len = categoryLayout.childCount
        for (i in 0 until len) {
            categorySelected[i] = categoryLayout.getChildAt(i).isSelected
        }
        val popularityLayout = findViewById<ViewGroup>(ViewIds.filter_area_popularity)
        val total1: Int = popularityLayout.childCount
        for (i in 0 until total1) {
            // Popularity and status pass the index of the first selected button to the subclass
            // hooks. With nothing selected, the hooks are not called and the subclass keeps its
            // previous index.
            if (popularityLayout.getChildAt(i).isSelected) {
                onPopularityChanged(i)
                break
            }
        }
        val statusLayout = findViewById<ViewGroup>(ViewIds.filter_area_status)
        val total2: Int = statusLayout.childCount
        for (i in 0 until total2) {
            if (statusLayout.getChildAt(i).isSelected) {
                onStatusChanged(i)
                break
            }
        }
    }

    /**
     * Runs on the UI thread, normally from the scheduleRefresh timer. Items are reloaded in full,
     * copied into the adapter and re-sorted without a reset. The menu is rebuilt so the filter
     * icon follows hasActiveFilter.
     */
    protected fun reloadList() {
        if (adapter != null) {
            readFilterState()
            val items: List<T> = loadItems()
            updateItems(items)
            adapter!!.clear()
            adapter!!.addAll(items)
            sortBy(false)
        }
        // Runs even before setupList has created the adapter, in which case it is the only effect
        // of the call.
        invalidateOptionsMenu()
    }

    /**
     * Debounces refreshes. Each call cancels the pending timer and starts a new one that fires
     * after 500 ms, so several taps or keystrokes within that window produce a single reloadList.
     * The timer is held in the companion object, so a call from any list instance replaces the
     * pending one.
     */
    protected fun scheduleRefresh() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the reload, which touches views and
                // the adapter, is posted to the UI thread.
                runOnUiThread { reloadList() }
            }
        }
        refreshTimer = Timer()
        refreshTimer!!.schedule(task, 500)
    }

    /**
     * Returns true when the distance filter is on and the location falls outside it; in every
     * other case the result equals forceInclude. A true forceInclude therefore skips the distance
     * test and returns true.
     */
    protected fun matchesFilter(location: LatLng2?, center: LatLng2?, forceInclude: Boolean): Boolean {
        return if (isFilterAreaEnabled(ViewIds.filter_area_distance) && !forceInclude) {
            // distance filter
            if (getDistanceLimit() != 0 && center != null) {
                if (getDistanceLimit() == -1) {
                    // visible on map filter
                    !MainActivity.activity.isVisibleOnMap(location)
                } else {
                    // specific limit
                    GeoMath.geodesicDistance(
                        center,
                        location!!
                    ) > getDistanceLimit() * 1000
                }
            } else forceInclude
        } else {
            forceInclude
        }
    }

    protected abstract fun sortBy(reset: Boolean)

    /**
     * Converts any Number to a double and formats it as a whole value through StringUtils.
     */
    fun formatDistance(d: Number): CharSequence {
        return StringUtils.formatWholeValue(d.toDouble())
    }

    /**
     * Labels for the sort dialog. The chosen index goes to setSortPosition, so a subclass that
     * overrides this list must keep sortBy in the same order.
     */
    protected open fun getSortOptions(): Array<String> {
        return arrayOf(
                getSortByChoice(StringResourceIds.toast_sort_by_name),
                getSortByChoice(StringResourceIds.toast_sort_by_distance),
                getSortByChoice(StringResourceIds.toast_sort_by_height),
                getSortByChoice(StringResourceIds.toast_sort_by_last_modified_date)
        )
    }

    /**
     * Empty by default, in which case the status area inflates no buttons and clearFilters passes
     * size - 1, that is -1, to onStatusChanged.
     */
    protected open fun getStatusOptions(): Array<String> {
        return arrayOf()
    }

    protected open fun getPopularityOptions(): Array<String> {
        return arrayOf()
    }

    /**
     * Ten labels, one per distance button. A button's position, with total - 1 as the highest
     * step, is what ShootFilters converts to and from the stored limit.
     */
    protected open fun getDistanceOptions(): Array<String> {
        return arrayOf(
                getString(StringResourceIds.text_distance_visible),
                getString(StringResourceIds.text_distance_1_center),
                getString(StringResourceIds.text_distance_10),
                getString(StringResourceIds.text_distance_25),
                getString(StringResourceIds.text_distance_50),
                getString(StringResourceIds.text_distance_75),
                getString(StringResourceIds.text_distance_100),
                getString(StringResourceIds.text_distance_200),
                getString(StringResourceIds.text_distance_400),
                getString(StringResourceIds.text_distance_all)
        )
    }

    /**
     * Every reader in this class goes through this getter, so a subclass can override it together
     * with setDistanceLimit to keep the limit elsewhere.
     */
    protected open fun getDistanceLimit(): Int {
        return distanceLimit
    }

    /**
     * The base value 0 highlights the first popularity button in onCreate and clearFilters.
     * Subclasses that keep their own index override this together with onPopularityChanged.
     */
    protected open fun getPopularityIndex(): Int {
        return 0
    }

    protected open fun getStatusIndex(): Int {
        return 0
    }

    protected abstract fun updateActionBar(actionBar: ActionBar)

    protected abstract val itemHintRes: Int

    protected abstract val searchText: String?

    protected open fun getMarkerLabel(): String {
        // Fills both filtered messages built at the end of onCreate.
        return getString(StringResourceIds.text_item_markers)
    }


    /**
     * Leaves with RESULT_CANCELED, so a caller waiting for a result sees a cancellation on back.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Builds the screen in a fixed order: toolbar, filter areas, tags button, expand or collapse,
     * search field, clear messages, then the list and action bar. Each filter button is inflated
     * into its area and fetched with getChildAt(i). This relies on each area layout holding only
     * the buttons inflated here, so that child index equals option index for readFilterState and
     * clearFilters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.marker_list)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // Title and subtitle come from the launching intent; missing extras leave them null.
            actionBar.title = intent.getStringExtra("EXTRA_TITLE")
            actionBar.subtitle = intent.getStringExtra("EXTRA_SUB_TITLE")
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
        val inflater =
            getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Setup distance
        val distanceLayout = findViewById<View>(ViewIds.filter_area_distance)
        if (isFilterAreaEnabled(ViewIds.filter_area_distance)) {
            val distanceOptions: Array<String> = getDistanceOptions()
            // Create distance selection buttons
            val total = distanceOptions.size
            for (i in 0 until total) {
                val label = distanceOptions[i]
                // Inflating with a parent appends the new button to distanceLayout, which is then
                // read back at position i.
                inflater.inflate(
                    LayoutIds.filter_button,
                        distanceLayout as ViewGroup
                )
                val button = distanceLayout.getChildAt(i) as TextView
                button.text = label
                // The initial selection follows the shared limit, so reopening the list shows the
                // distance chosen last time.
                button.isSelected =
                    i == ShootFilters.shutterValueToStep(getDistanceLimit(), distanceOptions.size - 1)
                // A distance click only schedules a refresh. The new limit is read from the
                // buttons' selection later, by readFilterState.
                val listener = ClickListeners.createLastClickListener{
                    scheduleRefresh()
                }
                button.setOnClickListener(listener)
            }
            distanceLayout.visibility = View.VISIBLE
        } else {
            distanceLayout.visibility = View.GONE
        }
        // Setup category
        val categoryLayout = findViewById<View>(ViewIds.filter_area_category)
        if (isFilterAreaEnabled(ViewIds.filter_area_category)) {

            // Create category selection button
            var total = MarkerHelper.categoryIds.size
            // Categories get a toggle listener plus a long-click listener, both ending in
            // scheduleRefresh, instead of the last-click listener the distance buttons use.
            for (i in 0 until total) {
                val label = getString(MarkerHelper.categoryIds[i])
                inflater.inflate(
                    LayoutIds.filter_button,
                        categoryLayout as ViewGroup
                )
                val button = categoryLayout.getChildAt(i) as TextView
                button.text = label
                val listener = ClickListeners.createToggleClickListener{
                    scheduleRefresh()
                }
                button.setOnClickListener(listener)
                // Restored from the shared array, so category choices survive leaving and
                // reopening the list.
                button.isSelected = categorySelected[i]
                button.setOnLongClickListener(ClickListeners.createLongClickListener{
                    scheduleRefresh()
                })
            }
            categoryLayout.visibility = View.VISIBLE
        } else {
            categoryLayout.visibility = View.GONE
        }

        // Setup attributes
        val statusLayout = findViewById<View>(ViewIds.filter_area_attributes)
        if (isFilterAreaEnabled(ViewIds.filter_area_attributes)) {
            // Create attribute selection button
            val attributeLabels =
                intArrayOf(
                    StringResourceIds.text_has_model,
                    StringResourceIds.text_has_dimension,
                    StringResourceIds.text_has_no_model,
                    StringResourceIds.text_has_notes,
                    StringResourceIds.text_has_no_notes,
                    StringResourceIds.text_has_pictures,
                    StringResourceIds.text_has_no_pictures
                )
            val total = attributeLabels.size
            for (i in 0 until total) {
                val label = getString(attributeLabels[i])
                inflater.inflate(
                    LayoutIds.filter_button,
                        statusLayout as ViewGroup
                )
                val button = statusLayout.getChildAt(i) as TextView
                button.text = label
                button.setOnClickListener(ClickListeners.createToggleClickListener{
                    scheduleRefresh()
                })
                button.isSelected = attributeSelected[i]
                button.setOnLongClickListener(ClickListeners.createLongClickListener( {
                    scheduleRefresh()
                }))
            }
            statusLayout.visibility = View.VISIBLE
        } else {
            statusLayout.visibility = View.GONE
        }

        // Setup rating
        val ratingLayout = findViewById<View>(ViewIds.filter_area_rating)
        if (isFilterAreaEnabled(ViewIds.filter_area_rating)) {
            // The arrays below are parallel and indexed by the same rating row i: the star icon,
            // the level labels and the subject name used in the toast.
            val ratingDrawables =
                intArrayOf(
                    DrawableRes.button_rating_scenic,
                    DrawableRes.button_rating_photographic,
                    DrawableRes.button_rating_road,
                    DrawableRes.button_rating_trail,
                    DrawableRes.button_rating_protection,
                    DrawableRes.button_rating_permit
                )
            val radioIds =
                intArrayOf(
                    ViewIds.rating1,
                    ViewIds.rating2,
                    ViewIds.rating3,
                    ViewIds.rating4,
                    ViewIds.rating5
                )
            // Each label array is indexed by ratingLevels[i], from 0 when cleared up to 5 with all
            // five buttons on, so each array needs six entries.
            val ratingLabels =
                intArrayOf(
                    RArrayRes.rating_scenic_value,
                    RArrayRes.rating_photographic_interest,
                    RArrayRes.rating_road_difficulty,
                    RArrayRes.rating_trail_difficulty,
                    RArrayRes.rating_protection_status,
                    RArrayRes.rating_permit_status
                )
            val ratingSubj =
                intArrayOf(
                    StringResourceIds.ratings_scenic_value,
                    StringResourceIds.ratings_photographic_interest,
                    StringResourceIds.ratings_road_difficulty,
                    StringResourceIds.ratings_trail_difficulty,
                    StringResourceIds.ratings_protection_status,
                    StringResourceIds.ratings_permit_status
                )
            val total = ratingDrawables.size
            for (i in 0 until total) {
                inflater.inflate(
                    LayoutIds.filter_button_rating,
                    ratingLayout as ViewGroup
                )
                val buttonGroup = ratingLayout.getChildAt(i)
                val button = buttonGroup.findViewById<ImageButton>(ViewIds.operator)
                val ratingLabel = resources.getStringArray(ratingLabels[i])
                // Cycles the row's operator 1, -1, 0, then back to 1, updates its icon and
                // schedules a refresh. The level is left untouched.
                button.setOnClickListener {
                    if (ratingOperators[i] == 1) {
                        ratingOperators[i] = -1
                    } else if (ratingOperators[i] == -1) {
                        ratingOperators[i] = 0
                    } else if (ratingOperators[i] == 0) {
                        ratingOperators[i] = 1
                    }
                    button.setImageDrawable(getRatingDrawable(ratingOperators[i]))
                    scheduleRefresh()
                }
                button.setImageDrawable(getRatingDrawable(ratingOperators[i]))
                // Five star buttons per row, each showing the row's icon. Button j is selected
                // while the level exceeds j, so level 3 selects buttons 0, 1 and 2.
                for (j in 0..4) {
                    val ratingButton = buttonGroup.findViewById<ImageButton>(radioIds[j])
                    ratingButton.setImageDrawable(ColorResolver.getDrawable(this, ratingDrawables[i]))
                    ratingButton.isSelected = ratingLevels[i] > j
                    ratingButton.setOnClickListener {
                        // Three cases decide the new level from the clicked button j and its state
                        // before the click. Take level 3: tapping button 2, the highest selected,
                        // clears the row to 0. Tapping button 1, whose upper neighbour is
                        // selected, trims the row to level 2. Tapping the unselected button 3
                        // fills buttons 0 to 3 for level 4.
                        if (it.isSelected && (j == 4 || !buttonGroup.findViewById<View>(radioIds[j + 1]).isSelected)) {
                            for (btnId in radioIds)
                                buttonGroup.findViewById<View>(btnId).isSelected = false
                            ratingLevels[i] = 0
                                // The toast names the subject and the label for the new level,
                                // which here is always index 0 because the row was just cleared.
                                ToastHelper.showToast(
                                    this@ItemListActivity,
                                    button,
                                    MessageFormat.format(
                                        getString(StringResourceIds.concat_colon),
                                        getString(ratingSubj[i]),
                                        ratingLabel[ratingLevels[i]]
                                    )
                                )
                        } else if (it.isSelected) {
                            // unselect the ones larger then it
                            for (k in j + 1 until radioIds.size)
                                buttonGroup.findViewById<View>(radioIds[k]).isSelected = false
                            ratingLevels[i] = j + 1
                            ToastHelper.showToast(
                                this@ItemListActivity,
                                ratingButton,
                                MessageFormat.format(
                                    getString(StringResourceIds.concat_colon),
                                    getString(ratingSubj[i]),
                                    ratingLabel[ratingLevels[i]]
                                )
                            )
                        } else {
                            if (j >= 0) {
                                for (k in 0..j) {
                                    buttonGroup.findViewById<View>(radioIds[k]).isSelected = true
                                }
                            }
                            ratingLevels[i] = j + 1
                            ToastHelper.showToast(
                                this@ItemListActivity,
                                ratingButton,
                                MessageFormat.format(
                                    getString(StringResourceIds.concat_colon),
                                    getString(ratingSubj[i]),
                                    ratingLabel[ratingLevels[i]]
                                )
                            )
                        }
                        // Each case ends with one debounced reload. ratingLevels is already
                        // updated by then, so readFilterState needs no rating step.
                        scheduleRefresh()
                    }
                }

            }
            ratingLayout.visibility = View.VISIBLE
        } else {
            ratingLayout.visibility = View.GONE
        }

        // Setup popularity
        val popularityLayout = findViewById<View>(ViewIds.filter_area_popularity)
        if (isFilterAreaEnabled(ViewIds.filter_area_popularity)) {
            val popularityOptions = getPopularityOptions()
            // Create popularity selection button
            val total = popularityOptions.size
            for (i in 0 until total) {
                val label = popularityOptions[i]
                inflater.inflate(
                    LayoutIds.filter_button,
                        popularityLayout as ViewGroup
                )
                val button = popularityLayout.getChildAt(i) as TextView
                button.text = label
                // Popularity and status buttons take their first selection from the subclass index
                // getters, not from companion state.
                button.isSelected = getPopularityIndex() == i
                val listener = ClickListeners.createLastClickListener{
                    scheduleRefresh()
                }
                button.setOnClickListener(listener)
            }
            popularityLayout.visibility = View.VISIBLE
        } else {
            popularityLayout.visibility = View.GONE
        }
        // Setup status
        val popularityLayout2 = findViewById<View>(ViewIds.filter_area_status)
        if (isFilterAreaEnabled(ViewIds.filter_area_status)) {
            val statusOptions = getStatusOptions()
            // Create status selection button
            val len = statusOptions.size
            for (i in 0 until len) {
                val label = statusOptions[i]
                inflater.inflate(
                    LayoutIds.filter_button,
                        popularityLayout2 as ViewGroup
                )
                val button = popularityLayout2.getChildAt(i) as TextView
                button.text = label
                button.isSelected = getStatusIndex() == i
                val listener = ClickListeners.createLastClickListener{
                    scheduleRefresh()
                }
                button.setOnClickListener(listener)
            }
            popularityLayout2.visibility = View.VISIBLE
        } else {
            popularityLayout2.visibility = View.GONE
        }

        // Setup tags
        val tagsButton = findViewById<Button>(ViewIds.button_tags)
        // With a tag name in the intent, the button shows that tag and simply finishes on click.
        // Otherwise it opens the tag list for a result with request code 6000.
        if (isFilterAreaEnabled(ViewIds.button_tags)) {
            val activeTag = intent.getStringExtra("EXTRA_TAG_NAME")
            if (activeTag != null) {
                // StringFormatter fills the label_colon pattern with the tags word, and
                // String.format appends the active tag straight after it.
                val label = String.format(
                    "%s%s",
                    StringFormatter.format(
                        getString(StringResourceIds.label_colon),
                        getString(StringResourceIds.text_tags)
                    ),
                    activeTag
                )
                tagsButton.text = label
                tagsButton.setOnClickListener { finish() }
            } else {
                tagsButton.setText(StringResourceIds.text_tags)
                tagsButton.setOnClickListener {
                    val selectTagsIntent = Intent(this, TagListActivity::class.java)
                    selectTagsIntent.putExtra(
                        "EXTRA_TITLE",
                        resources.getString(StringResourceIds.text_tags)
                    )
                    selectTagsIntent.putExtra(
                        "EXTRA_SUB_TITLE",
                        StringFormatter.format(
                            getString(StringResourceIds.message_long_press),
                            getString(StringResourceIds.text_item_tag)
                        )
                    )
                    startActivityForResult(selectTagsIntent, 6000)
                }
            }
            tagsButton.visibility = View.VISIBLE
        } else {
            tagsButton.visibility = View.GONE
        }
        // showFilters and hideFilters both call scheduleRefresh, so a reload is always queued
        // here. The posted reload cannot run before onCreate, which is on the UI thread, returns,
        // so setupList has created the adapter by then.
        if (filterExpanded) {
            showFilters()
        } else {
            hideFilters()
        }
        if (isFilterAreaEnabled(ViewIds.filter_field)) {
            val searchField = findViewById<EditText>(ViewIds.filter_field)
            val s = searchText
            // Restores the stored text before the watcher is attached, so filling the field does
            // not itself schedule a refresh.
            if (s != null) {
                searchField.setText(s)
            }
            searchField.hint = StringFormatter.format(
                getString(StringResourceIds.text_search_items),
                getString(itemHintRes)
            )
            searchField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                // Stores the trimmed text, so "  tree " and "tree" filter alike, then schedules a
                // reload.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        setSearchText(s.toString().trim())
                        scheduleRefresh()
                    }
                }
            })
            findViewById<View>(ViewIds.filter_field_layout).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.filter_field_layout).visibility = View.GONE
        }
        // Tapping either message runs clearFilters; which of the two is visible is decided through
        // setClearMessageVisibility.
        val tv = findViewById<TextView>(ViewIds.clear_message)
        tv.text = StringFormatter.format(
            getString(StringResourceIds.message_items_filtered),
            getMarkerLabel()
        )
        tv.setOnClickListener { clearFilters() }
        val tv2 = findViewById<TextView>(ViewIds.partially_clear_message)
        tv2.text = StringFormatter.format(
            getString(StringResourceIds.message_items_filtered_partially),
            getMarkerLabel()
        )
        tv2.setOnClickListener { clearFilters() }
        // The list is set up last, after the filter areas and search text are in place. The action
        // bar is then refreshed once here, because the adapter observer reacts only to later data
        // changes.
        setupList(savedInstanceState)
        if (supportActionBar != null) {
            val actionBar2 = supportActionBar
            updateActionBar(actionBar2!!)
        }
    }

    /**
     * The filter icon switches to its selected variant while hasActiveFilter is true. reloadList,
     * showFilters, hideFilters and the sort action invalidate the menu so this runs again.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.marker_list, menu)
        val menuFilter = menu.findItem(ViewIds.menu_filter)
        menuFilter.icon = ColorResolver.getDrawable(
            this,
            if (hasActiveFilter()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // The sort dialog passes the chosen index to setSortPosition, then sortBy(true)
            // re-sorts and the menu is rebuilt.
            ViewIds.menu_sort -> {
                val sortOptions = getSortOptions()
                DialogHelper.showItemsWithNegative(
                    this, sortOptions,
                    StringResourceIds.title_sort_by, { index ->
                        setSortPosition(index)
                        sortBy(true)
                        supportInvalidateOptionsMenu()
                    }, StringResourceIds.action_cancel
                )
            }
            ViewIds.menu_filter -> toggleFilters()
            // Checks every row of the adapter, passing each position as a long.
            ViewIds.menu_select_all -> {
                for (i in 0 until adapter!!.count) {
                    adapter!!.setItemChecked(i.toLong(), true)
                }
            }
            // The sync action runs as nested callbacks: requireLogin, then invokeCallback, then
            // the sync dialog. Only the innermost block, run when showSyncMarkersDialog calls
            // back, reloads the main map region (when MainActivity.isDefaultViewing is set) and
            // then this list.
            ViewIds.menu_sync_user_marker -> {
                MarkerSyncHelper.requireLogin(
                    this,
                    StringResourceIds.title_sync_user_markers,
                    StringResourceIds.title_sync_user_markers
                ) {
                    MarkerSyncHelper.invokeCallback(this, StringResourceIds.title_sync_user_markers) {
                        MarkerSyncHelper.showSyncMarkersDialog(this) {
                            if (MainActivity.isDefaultViewing) {
                                MainActivity.activity.loadVisibleRegion()
                            }
                            reloadList()
                        }
                    }
                }
            }
        }
        // Every item, handled here or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the adapter's state with the activity, relying on setupList having assigned
        // adapter during onCreate.
        adapter!!.saveState(outState)
    }

    protected fun getItemsAdapter(): SelectableArrayAdapter? {
        return adapter
    }

    /**
     * True when any enabled filter differs from its default: non-empty search text, a distance
     * limit other than 0, any selected attribute or category, or any rating row with a level other
     * than 0 or an operator other than 1. Popularity and status are not checked, so they never
     * change the filter icon.
     */
    protected fun hasActiveFilter(): Boolean {
        val text = searchText
        return (isFilterAreaEnabled(ViewIds.filter_field) && (text != null && text.isNotEmpty()))
                || (isFilterAreaEnabled(ViewIds.filter_area_distance) && getDistanceLimit() != 0)
                || (isFilterAreaEnabled(ViewIds.filter_area_attributes) && ShootFilters.anyFilterSet(
            attributeSelected
        ))
                || (isFilterAreaEnabled(ViewIds.filter_area_category) && ShootFilters.anyFilterSet(
            categorySelected
        ))
                || (isFilterAreaEnabled(ViewIds.filter_area_rating) && (!allRatingsEqual(
            ratingLevels,
            0
        ) || !allRatingsEqual(ratingOperators, 1)))
    }

    /**
     * Fills the pattern with the item name resource and capitalizes the result; these strings
     * become the sort dialog's labels.
     */
    protected fun getSortByChoice(resId: Int): String {
        val pattern = getString(resId)
        return StringUtils.capitalize(StringFormatter.format(pattern, getString(itemNameRes)))
    }

    /**
     * Nests two formats: the sort pattern filled with the item name becomes the argument of
     * toast_sorted_by.
     */
    protected fun getSortedByMessage(resId: Int): String {
        val pattern = getString(StringResourceIds.toast_sorted_by)
        return StringFormatter.format(
            pattern,
            StringFormatter.format(getString(resId), getString(itemNameRes))
        )
    }

    /**
     * Hides all six areas whatever isFilterAreaEnabled says, then queues a reload and rebuilds the
     * menu.
     */
    protected open fun hideFilters() {
        findViewById<View>(ViewIds.filter_area_distance).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_category).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_attributes).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_rating).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_popularity).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_status).visibility = View.GONE
        scheduleRefresh()
        supportInvalidateOptionsMenu()
    }

    /**
     * The default enables every area. Subclasses override it per view id, and the same check also
     * governs the tags button and the search field.
     */
    protected open fun isFilterAreaEnabled(viewId: Int): Boolean {
        return true
    }

    /**
     * Shared by all instances and subclasses of this activity, so filter and sort choices persist
     * across activity recreation and between different lists within the process.
     */
    companion object {
        var sortPosition = 0
        /**
         * matchesFilter reads 0 as no limit and -1 as the visible-on-map mode; other values come
         * from ShootFilters.stepToShutterValue.
         */
        var distanceLimit = 0
        val categorySelected =
            BooleanArray(MarkerHelper.categoryIds.size)
        val attributeSelected = BooleanArray(7)
        /**
         * Holds the pending refresh from scheduleRefresh, which cancels and replaces it on every
         * call.
         */
        var refreshTimer: Timer? = null
        /**
         * Starts as true, so the filter areas are expanded the first time a list opens.
         */
        var filterExpanded = true
        /**
         * One level per rating row, from 0 up to 5 stars selected.
         */
        val ratingLevels = intArrayOf(0, 0, 0, 0, 0, 0)
        /**
         * One operator per rating row, holding 1, -1 or 0 as cycled by the row's operator button.
         * 1 is the default that hasActiveFilter ignores.
         */
        val ratingOperators = intArrayOf(1, 1, 1, 1, 1, 1)
        /** The aircraft list's pending filter refresh, shared by the lists that debounce through it. */
        var timer: java.util.Timer? = null
    }
}
