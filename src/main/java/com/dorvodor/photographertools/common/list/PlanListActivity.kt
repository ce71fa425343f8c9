/*
 * Shows a list of plans, or the child tasks of one plan when EXTRA_PARENT_PLAN_SID is given, and
 * returns the id of the tapped entry as EXTRA_PLAN_ID. Users can narrow the list by name text,
 * distance and date, and can sort it five ways. The filter and sort settings live in the companion
 * object, so they carry over to the next time this screen opens in the same process. Every filter
 * change goes through scheduleRefresh, which after a pause runs refreshList. refreshList reads the
 * selected buttons back into the filter values, reloads plans from PhotoDatabase through
 * matchesFilter, re-sorts them, and updates the empty-state messages, the title and the menu.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.GeoMath
import app.dof.AlphanumericComparator
import geo.LatLng2
import app.landmark.ClickListeners
import app.landmark.PlanListAdapter
import app.landmark.PlanListAdapter2
import app.landmark.SelectableArrayAdapter
import app.landmark2.ParseUtils as AppPreferences
import app.overlay.OverlayState
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import java.util.Calendar
import java.util.Comparator
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class PlanListActivity : BaseActivity() {
    /**
     * Null for the top-level plan list; otherwise the parent whose tasks are shown. This choice
     * picks the adapter type, which filters are visible, which sort option is used and which
     * wording appears.
     */
    private var parentPlanSid: String? = null

    /**
     * Created in setupList, which onCreate calls. Every later use unwraps it with !!, so it must
     * not run before onCreate has finished.
     */
    private var adapter: SelectableArrayAdapter? = null

    /**
     * Sort option 3. Single plans sort by their own time and others by their nearest child time,
     * earliest first.
     */
    private fun sortByNearestTimeAsc() {
        adapter!!.sort(NearestTimeAscComparator())
    }

    /**
     * Sort option 4. Same key as option 3, latest first.
     */
    private fun sortByNearestTimeDesc() {
        adapter!!.sort(NearestTimeDescComparator())
    }

    override fun onActivityResult(
            requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when (requestCode) {
            // The result under request code 1007 is passed on. A successful result with data
            // forwards its EXTRA_PLAN_ID (or -1 when missing) as this screen's own result and
            // closes it. Any other outcome only redraws the rows.
            1007 -> {
                if (intent == null || resultCode != RESULT_OK) {
                    adapter!!.notifyDataSetChanged()
                } else {
                    val data = Intent()
                    data.putExtra("EXTRA_PLAN_ID", intent.getLongExtra("EXTRA_PLAN_ID", -1L))
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view must be set first, because every findViewById below, and in the
        // helpers, looks inside this layout.
        setContentView(LayoutIds.plan_list)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            val title = intent.getStringExtra("EXTRA_TITLE")
            val subTitle = intent.getStringExtra("EXTRA_SUB_TITLE")
            actionBar.title = title
            actionBar.subtitle = subTitle
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        parentPlanSid = intent.getStringExtra("EXTRA_PARENT_PLAN_SID")
        // The inflater adds one button per label to the distance and date containers.
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val filterByDistance = findViewById<View>(ViewIds.filter_area_distance)
        // Builds 11 distance buttons. The last label, text_distance_all, sits at index 10, the
        // step passed to ShootFilters.shutterValueToStep as its maximum.
        if (isFilterVisible(ViewIds.filter_area_distance)) {
            val distances = arrayOf(getString(StringResourceIds.text_distance_visible), getString(StringResourceIds.text_distance_1_center), getString(StringResourceIds.text_distance_5),
                getString(StringResourceIds.text_distance_10), getString(StringResourceIds.text_distance_25),
                getString(StringResourceIds.text_distance_50),
                getString(StringResourceIds.text_distance_75), getString(StringResourceIds.text_distance_100), getString(StringResourceIds.text_distance_200),
                getString(StringResourceIds.text_distance_400), getString(StringResourceIds.text_distance_all))
            for (i in distances.indices) {
                // Inflating with the container as root appends the new button. getChildAt(i) then
                // finds it only while the container began empty, so the indices match the labels.
                inflater.inflate(LayoutIds.filter_button, filterByDistance as ViewGroup)
                val distanceView = (filterByDistance as ViewGroup).getChildAt(i) as TextView
                distanceView.text = distances[i]
                // Marks the button that ShootFilters.shutterValueToStep picks for the stored
                // distanceFilter. This restores the previous choice when the screen reopens.
                distanceView.isSelected = (i ==
                        ShootFilters.shutterValueToStep(distanceFilter, distances.size - 1))
                // Each click only schedules a refresh. The distance value itself is read from the
                // buttons' selected state in readFilterSelections.
                distanceView.setOnClickListener(ClickListeners.createLastClickListener { onDistanceFilterSelected() })
            }

            filterByDistance.setVisibility(View.VISIBLE)
        } else {
            filterByDistance.setVisibility(View.GONE)
        }

        val filterByDate = findViewById<View>(ViewIds.filter_area_date)
        if (isFilterVisible(ViewIds.filter_area_date)) {
            // Builds 10 date buttons. Indices 0 to 4 are the "within" ranges, 5 to 8 are future,
            // past, less than a year and over a year, and 9 is any date. dateFilterIndex and
            // readFilterSelections rely on this exact order.
            val dates = arrayOf(getString(StringResourceIds.text_within_a_day), getString(StringResourceIds.text_within_three_days),
                getString(StringResourceIds.text_within_a_week), getString(StringResourceIds.text_within_a_month),
                getString(StringResourceIds.text_within_a_year),
                getString(StringResourceIds.text_in_future), getString(StringResourceIds.text_in_past),
                getString(StringResourceIds.text_less_a_year), getString(StringResourceIds.text_over_a_year), getString(StringResourceIds.text_any_dates))
            for (i in dates.indices) {
                inflater.inflate(LayoutIds.filter_button, filterByDate as ViewGroup)
                val dateView = (filterByDate as ViewGroup).getChildAt(i) as TextView
                dateView.text = dates[i]
                dateView.isSelected = (i == dateFilterIndex(dateFilter))
                dateView.setOnClickListener(ClickListeners.createLastClickListener { onDateFilterSelected() })
            }

            filterByDate.setVisibility(View.VISIBLE)
        } else {
            filterByDate.setVisibility(View.GONE)
        }

        val filterTextLayout = findViewById<TextInputLayout>(ViewIds.filter_field_layout)
        val filterTextView = findViewById<TextInputEditText>(ViewIds.filter_field)
        // The text field exists only in the top-level list. It refills from the shared filterText
        // before the watcher is attached, so restoring the text does not schedule a refresh.
        if (isFilterVisible(ViewIds.filter_field)) {
            if (filterText != null) {
                filterTextView.setText(filterText)
            }
            filterTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Stores the trimmed text at once so hasActiveFilters sees it. The list reload is
                // debounced through scheduleRefresh.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        filterText = s.toString().trim()
                        scheduleRefresh()
                    }
                }
            })

            filterTextLayout.setVisibility(View.VISIBLE)
        } else {
            filterTextLayout.setVisibility(View.GONE)
        }

        // Restores whether the filter areas were open last time. Both calls also rebuild the
        // options menu.
        if (filtersVisible) {
            showFilters()
        } else {
            hideFilters()
        }

        val clearMessage = findViewById<TextView>(ViewIds.clear_message)
        val message = getString(StringResourceIds.message_items_filtered)
        // The "all items filtered" message names plans or tasks, depending on whether a parent is
        // set.
        clearMessage.text = StringFormatter.format(message, getString(if (parentPlanSid == null) StringResourceIds.text_item_plans else StringResourceIds.text_item_tasks))
        clearMessage.setOnClickListener { view -> onClearMessageClicked(view) }

        val partiallyClearMessage = findViewById<TextView>(ViewIds.partially_clear_message)
        val parentlyMessage = getString(StringResourceIds.message_items_filtered_partially)
        partiallyClearMessage.text = StringFormatter.format(parentlyMessage, getString(if (parentPlanSid == null) StringResourceIds.text_item_plans else StringResourceIds.text_item_tasks))
        partiallyClearMessage.setOnClickListener { view -> onPartialClearClicked(view) }

        // setupList comes after the filter buttons are built, and updateTitle after setupList,
        // because it reads the adapter's count.
        setupList(savedInstanceState)

        if (supportActionBar != null) {
            updateTitle(supportActionBar!!)
        }
    }

    /**
     * The order matters. Filter values are read from the buttons first so that loadPlans filters
     * with the current choice. Sorting runs after the items are replaced. The menu is rebuilt last
     * so the filter icon reflects hasActiveFilters.
     */
    private fun refreshList() {
        readFilterSelections()
        val plans = loadPlans()
        adapter!!.clear()
        adapter!!.addAll(plans)
        updateEmptyMessages(plans)
        // false skips the "sorted by" toast, which applySortChoice requests only when the user
        // picks an order.
        sortBy(false)
        if (supportActionBar != null) {
            updateTitle(supportActionBar!!)
        }
        invalidateOptionsMenu()
    }

    /**
     * Adapts matchesFilter to the argument order used by the loader lambda in loadPlans.
     */
    private fun filterPlan(position: LatLng2?, plan: Plan) = matchesFilter(plan, position)

    /**
     * The count is formatted as a whole number through StringUtils.formatWholeValue, for use in
     * the title.
     */
    fun formatCount(count: Int): CharSequence {
        return com.solriza.photo.StringUtils.formatWholeValue(count.toDouble())
    }

    /**
     * Resets distance and date to 0, meaning all and any dates, and empties the text. Only the
     * filters visible on this screen are reset, and each button's selected state is redrawn to
     * match.
     */
    private fun clearFilters() {
        if (isFilterVisible(ViewIds.filter_area_distance)) {
            distanceFilter = 0
            val filterByDistance = findViewById<View>(ViewIds.filter_area_distance) as ViewGroup
            val childCount = filterByDistance.childCount
            // With the usual 11 distance buttons, this asks shutterValueToStep which of steps 0 to
            // 10 matches value 0.
            for (i in 0 until childCount) {
                (filterByDistance.getChildAt(i) as TextView).isSelected = (i ==
                        ShootFilters.shutterValueToStep(distanceFilter, childCount - 1))
            }
        }

        if (isFilterVisible(ViewIds.filter_area_date)) {
            dateFilter = 0
            val filterByPlanDate = findViewById<View>(ViewIds.filter_area_date) as ViewGroup
            for (i in 0 until filterByPlanDate.childCount) {
                (filterByPlanDate.getChildAt(i) as TextView).isSelected = (i == dateFilterIndex(dateFilter))
            }
        }

        if (isFilterVisible(ViewIds.filter_field)) {
            // setText also fires the text watcher, which schedules a refresh. The extra
            // scheduleRefresh below replaces that timer, so only one reload runs.
            filterText = ""
            val filterTextView = findViewById<TextInputEditText>(ViewIds.filter_field)
            filterTextView.setText(filterText)
        }

        // The refresh is still debounced. Until it runs, the list keeps its old contents.
        scheduleRefresh()
    }

    // True when the plan's date, or the date of every child plan, lies outside the selected range
    private fun matchesAllDates(plan: Plan, now: Long): Boolean {
        // A plan without children is judged by its own time. A plan with children is judged only
        // by the children's times, never its own.
        val children = PhotoDatabase.findChildPlans(plan)
        if (children.size == 0) {
            // The time offset in milliseconds is divided by 86,400,000 to get days. For example, a
            // plan 36 hours ahead gives 1.5, and one 12 hours ago gives -0.5.
            val relativeDays = (plan.time() - now).toDouble() / (24.0 * 60 * 60 * 1000)
            if (!matchesDateRange(relativeDays)) {
                return false
            }
        } else {
            for (kid in children) {
                val kidDays = (kid.time() - now).toDouble() / (24.0 * 60 * 60 * 1000)
                if (!matchesDateRange(kidDays)) {
                    return false
                }
            }
        }

        return true
    }

    // Maps a date filter value to the index of its button
    private fun dateFilterIndex(dateFilter: Int): Int {
        // The inverse of the mapping in readFilterSelections. Values 1 to 5 map to buttons 0 to 4,
        // values -1 to -4 map to buttons 5 to 8, and 0 ("any") maps to button 9. For example,
        // dateFilter -3 selects button 7.
        return when (dateFilter) {
            -1 -> 5
            -2 -> 6
            -3 -> 7
            -4 -> 8
            0 -> 9
            else -> dateFilter - 1
        }
    }

    /**
     * The map's default position from OverlayState is fetched once per load and used for the
     * distance filter on every plan.
     */
    private fun loadPlans(): MutableList<Plan> {
        val position = OverlayState.getDefaultPosition()
        return PhotoDatabase.findPlansByParentFiltered(parentPlanSid) { plan: Plan ->
            filterPlan(position, plan)
        }.toMutableList()
    }

    /**
     * Puts the subject string into the format string and capitalises the result. It builds the two
     * nearest-time entries of the sort dialog.
     */
    private fun formatSortOption(format: Int, subject: Int): String {
        val sub = getString(subject)
        val original = getString(format)
        val formated = StringFormatter.format(original, sub)
        return StringUtils.capitalize(formated)
    }

    /**
     * Wraps the formatted sort name in the toast_sorted_by text. It is used for the toasts of sort
     * options 3 and 4.
     */
    private fun formatSortedBy(format: Int, subject: Int): String {
        val sub = getString(subject)
        val original = getString(format)
        val formated = StringFormatter.format(original, sub)
        return StringFormatter.format(getString(StringResourceIds.toast_sorted_by), formated)
    }

    /**
     * Fills the format string with "plan" or "task", depending on the screen, and capitalises it.
     * It builds sort dialog entries 0 to 2.
     */
    private fun getSortByChoice(format: Int): String {
        val original = getString(format)
        val name = getString(if (parentPlanSid == null) StringResourceIds.text_item_plan else StringResourceIds.text_item_task)
        val formated = StringFormatter.format(original, name)
        return StringUtils.capitalize(formated)
    }

    /**
     * Builds the toast for sort options 0 to 2. The item name goes into the sort string, and that
     * result goes into toast_sorted_by.
     */
    private fun getSortedByMessage(format: Int): String {
        val original = getString(StringResourceIds.toast_sorted_by)
        val sub = getString(format)
        val name = getString(if (parentPlanSid == null) StringResourceIds.text_item_plan else StringResourceIds.text_item_task)
        val formated = StringFormatter.format(sub, name)
        return StringFormatter.format(original, formated)
    }

    /// Helpers, filter and sort

    // Returns true when the relative day count lies outside the selected date range
    private fun matchesDateRange(relativeDays: Double): Boolean {
        // Each case returns true for days outside the chosen range. Example with filter 2: 1.5
        // days is inside, so false, and 3.5 days is outside, so true. Negative filters cover
        // future only (-1), past only (-2), the last year (-3) and older than a year (-4). Year
        // and month lengths come from the current calendar.
        return when (dateFilter) {
            -4 -> relativeDays > -Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR)
            -3 -> relativeDays > 0.0 ||
                    relativeDays < -1 * Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR)
            -2 -> relativeDays > 0.0
            -1 -> relativeDays < 0.0
            // Positive filters never include past dates, since any negative day count is outside.
            1 -> relativeDays < 0 || relativeDays > 1.0
            2 -> relativeDays < 0 || relativeDays > 3.0
            3 -> relativeDays < 0 || relativeDays > 7.0
            4 -> relativeDays < 0 ||
                    relativeDays > Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
            5 -> relativeDays < 0 ||
                    relativeDays > Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR)
            else -> true
        }
    }

    private fun onDistanceFilterSelected() {
        scheduleRefresh()
    }

    private fun onDateFilterSelected() {
        scheduleRefresh()
    }

    private fun onClearMessageClicked(view: View) {
        clearFilters()
    }

    private fun onPartialClearClicked(view: View) {
        clearFilters()
    }

    /**
     * The dialog's item index is stored directly as the sort option. This works because the order
     * of the items array matches the cases in sortBy. Tasks and plans keep separate options.
     */
    private fun applySortChoice(which: Int) {
        if (parentPlanSid == null) {
            sortOption = which
        } else {
            taskSortOption = which
        }
        sortBy(true)
        supportInvalidateOptionsMenu()
    }

    /**
     * AppPreferences is an alias for ParseUtils. Its callback here leads to the confirmation
     * dialog, and a finished sync then reloads the list.
     */
    private fun syncUserPlans() {
        AppPreferences.invokeCallback(this, StringResourceIds.title_sync_user_plans) {
            syncPlansWithConfirm()
        }
    }

    private fun syncPlansWithConfirm() {
        AppPreferences.showSyncPlansDialog(this) {
            finishSync()
        }
    }

    /**
     * After a sync, the map reloads its visible region when MainActivity.isDefaultViewing is set,
     * and this list reloads from the database.
     */
    private fun finishSync() {
        if (MainActivity.isDefaultViewing) {
            MainActivity.activity.loadVisibleRegion()
        }
        refreshList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(MenuIds.plan_list, menu)

        val menuFilter = menu.findItem(ViewIds.menu_filter)
        // The filter icon shows its highlighted form while any visible filter is active.
        // refreshList and the show/hide helpers rebuild the menu so this icon stays current.
        menuFilter.icon = ColorResolver.getDrawable(this, if (hasActiveFilters()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter)
        if (parentPlanSid != null) {
            // Creating new entries is offered only in the top-level plan list.
            menu.removeItem(ViewIds.menu_new)
        }
        
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home closes the screen as cancelled. It does not return early, so the call still reaches
        // super below.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED)
            finish()
        }

        if (id == ViewIds.menu_new) {
            // The list closes before the new-plan prompt opens on MainActivity.activity.
            finish()
            PlanManager.promptNewPlan(MainActivity.activity)
        } else if (id == ViewIds.menu_sort) {
            val byName = getSortByChoice(StringResourceIds.toast_sort_by_name)
            val byDistance = getSortByChoice(StringResourceIds.toast_sort_by_distance)
            val byLastModifiedDate = getSortByChoice(StringResourceIds.toast_sort_by_last_modified_date)
            val byNearestDateAsc = formatSortOption(if (parentPlanSid == null) StringResourceIds.toast_sort_by_nearest_time_ascending else StringResourceIds.toast_sort_by_time_ascending, StringResourceIds.text_item_task)
            val byNearestDateDesc = formatSortOption(if (parentPlanSid == null) StringResourceIds.toast_sort_by_nearest_time_descending else StringResourceIds.toast_sort_by_time_descending, StringResourceIds.text_item_task)
            // The array order (name, distance, last modified, nearest ascending, nearest
            // descending) must stay in step with cases 0 to 4 of sortBy. The tapped index is
            // passed unchanged to applySortChoice.
            val items = arrayOf(byName, byDistance, byLastModifiedDate, byNearestDateAsc, byNearestDateDesc)
            DialogHelper.showItemsWithNegative(
                this,
                items,
                StringResourceIds.title_sort_by,
                { which: Int -> applySortChoice(which) },
                StringResourceIds.action_cancel
            )
        } else if (id == ViewIds.menu_filter) {
            if (filtersVisible) {
                hideFilters()
            } else {
                showFilters()
            }
        } else if (id == ViewIds.menu_select_all) {
            // Checks every row by index through the adapter's own check state.
            for (i in 0 until adapter!!.count) {
                adapter!!.setItemChecked(i.toLong(), true)
            }
        } else if (id == ViewIds.menu_sync_user_plan) {
            AppPreferences.requireLogin(this, StringResourceIds.title_sync_user_plans, StringResourceIds.title_sync_user_plans) {
                syncUserPlans()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter writes its own state, which setupList passes back to the adapter on
        // recreation.
        adapter!!.saveState(outState)
    }

    /**
     * Fast scrolling is turned off here. The adapter is picked by screen type: PlanListAdapter for
     * plans, PlanListAdapter2 with the parent sid for tasks.
     */
    private fun setupList(savedInstanceState: Bundle?) {
        val listView = findViewById<ListView>(ViewIds.list)
        listView.setFastScrollEnabled(false)
        listView.setFastScrollAlwaysVisible(false)

        val plans = loadPlans()
        adapter = if (parentPlanSid == null) {
            PlanListAdapter(savedInstanceState, this, plans)
        } else PlanListAdapter2(savedInstanceState, this, plans, parentPlanSid!!)
        // Sorted before binding, with no toast, so the first display already uses the stored
        // option.
        sortBy(false)
        // Any change to the adapter's data refreshes the title count, including changes made
        // outside refreshList.
        adapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                if (supportActionBar != null) {
                    updateTitle(supportActionBar!!)
                }
            }
        })
        adapter!!.bindListView(listView)

        // Taps go to returnSelectedPlan with the list from this first load.
        adapter!!.setItemClickListener { parent, view, position, id ->
            returnSelectedPlan(plans, parent, view, position, id)
        }
        updateEmptyMessages(plans)
    }

    /**
     * Looks up the plan at the tapped position in the given list, returns its id as EXTRA_PLAN_ID
     * with RESULT_OK, and closes the screen.
     */
    private fun returnSelectedPlan(plans: List<Plan>, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val data = Intent()
        data.putExtra("EXTRA_PLAN_ID", plans[position].id)
        setResult(RESULT_OK, data)

        finish()
    }

    /**
     * Compares the filtered count with the full count from PhotoDatabase. For example, 0 of 10
     * shows clear_message, 3 of 10 shows partially_clear_message, and 10 of 10, or 0 of 0, hides
     * both. Either message clears the filters when tapped.
     */
    private fun updateEmptyMessages(plans: List<Plan>) {
        if (plans.size == 0 && PhotoDatabase.countPlansByParent(parentPlanSid) != 0L) {
            findViewById<View>(ViewIds.clear_message).setVisibility(View.VISIBLE)
            findViewById<View>(ViewIds.partially_clear_message).setVisibility(View.GONE)
        } else if (plans.size.toLong() != PhotoDatabase.countPlansByParent(parentPlanSid)) {
            findViewById<View>(ViewIds.clear_message).setVisibility(View.GONE)
            findViewById<View>(ViewIds.partially_clear_message).setVisibility(View.VISIBLE)
        } else {
            findViewById<View>(ViewIds.clear_message).setVisibility(View.GONE)
            findViewById<View>(ViewIds.partially_clear_message).setVisibility(View.GONE)
        }
    }

    /**
     * Sort option 1, nearest first. It measures each plan's location against
     * OverlayState.effectivePosition, and the !! throws if that position is null.
     */
    private class DistanceComparator : Comparator<Any?> {

        override fun compare(p1: Any?, p2: Any?): Int {
            val d1 = GeoMath.geodesicDistance((p1 as Plan).location(), OverlayState.effectivePosition!!)
            val d2 = GeoMath.geodesicDistance((p2 as Plan).location(), OverlayState.effectivePosition!!)

            return compareValues(d1, d2)
        }
    }

    private class ModifiedDateComparator : Comparator<Any?> {

        override fun compare(p1: Any?, p2: Any?): Int {
            // The arguments are swapped, so the most recently modified plans come first.
            return compareValues((p2 as Plan).lastModified(), (p1 as Plan).lastModified())
        }
    }

    private fun sortByDistance() {
        adapter!!.sort(DistanceComparator())
    }

    private fun sortByLastModified() {
        adapter!!.sort(ModifiedDateComparator())
    }

    /**
     * Sorts by the option for the current screen type. Cases 0 to 4 cover name, distance, last
     * modified, and nearest time ascending and descending. Any other stored value leaves the order
     * unchanged.
     */
    private fun sortBy(showMessage: Boolean) {
        when (if (parentPlanSid == null) sortOption else taskSortOption) {
            0 -> {
                sortByName()
                if (showMessage) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_name))
                }
            }
            1 -> {
                sortByDistance()
                if (showMessage) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_distance))
                }
            }
            2 -> {
                sortByLastModified()
                if (showMessage) {
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_last_modified_date))
                }
            }
            3 -> {
                sortByNearestTimeAsc()
                if (showMessage) {
                    // Options 3 and 4 always fill the message with the task word and the
                    // nearest-time strings, even on the task screen.
                    ToastHelper.showToast(this, formatSortedBy(StringResourceIds.toast_sort_by_nearest_time_ascending, StringResourceIds.text_item_task))
                }
            }
            4 -> {
                sortByNearestTimeDesc()
                if (showMessage) {
                    ToastHelper.showToast(this, formatSortedBy(StringResourceIds.toast_sort_by_nearest_time_descending, StringResourceIds.text_item_task))
                }
            }
        }
    }

    /**
     * Matches NearestTimeAscComparator in its keys, with the result reversed so later times come
     * first.
     */
    private class NearestTimeDescComparator : Comparator<Any?> {

        override fun compare(p1: Any?, p2: Any?): Int {
            val p_1 = p1 as Plan
            val p_2 = p2 as Plan
            // isSingle decides whether the plan's own time or PhotoDatabase.getNearestChildTime is
            // the sort key. The key can cost one database call per comparison.
            val d1 = if (p_1.isSingle()) p_1.time() else PhotoDatabase.getNearestChildTime(p_1)
            val d2 = if (p_2.isSingle()) p_2.time() else PhotoDatabase.getNearestChildTime(p_2)

            return compareValues(d2, d1)
        }
    }


    private class NearestTimeAscComparator : Comparator<Any?> {

        override fun compare(p1: Any?, p2: Any?): Int {
            val p_1 = p1 as Plan
            val p_2 = p2 as Plan
            val d1 = if (p_1.isSingle()) p_1.time() else PhotoDatabase.getNearestChildTime(p_1)
            val d2 = if (p_2.isSingle()) p_2.time() else PhotoDatabase.getNearestChildTime(p_2)

            return compareValues(d1, d2)
        }
    }

    private fun sortByName() {
        // Plans are compared by their toString text using the comparator from AlphanumericComparator.
        val alphanumericComparator = AlphanumericComparator(false)
        adapter!!.sort { p1, p2 ->
            alphanumericComparator.compare((p1 as Plan).toString(), (p2 as Plan).toString())
        }
    }

    /**
     * Example: with EXTRA_TITLE "Plans", 3 listed and 10 in total, the concat_colon format gets
     * "3/10". When nothing is hidden it gets just the count.
     */
    protected fun updateTitle(actionBar: ActionBar) {
        val listCount = adapter!!.count
        val totalCount = PhotoDatabase.countPlansByParent(parentPlanSid)

        if (listCount.toLong() == totalCount) {
            val format = getString(StringResourceIds.concat_colon)
            val newTitle = StringFormatter.format(format, intent.getStringExtra("EXTRA_TITLE"), formatCount(listCount))
            actionBar.title = newTitle
        } else {
            val format = getString(StringResourceIds.concat_colon)
            val newTitle = StringFormatter.format(format, intent.getStringExtra("EXTRA_TITLE"), "" + formatCount(listCount) + "/" + formatCount(totalCount.toInt()))
            actionBar.title = newTitle
        }
    }

    /**
     * These settings are shared by every instance in the process. Both the plan and task screens
     * read and write distanceFilter, dateFilter, filterText and filtersVisible, so a choice made
     * on one screen shows on the other.
     */
    companion object {
        /**
         * An index into the sort cases 0 to 4, used for the top-level list. taskSortOption holds
         * the same for the task list.
         */
        var sortOption = 0
        var taskSortOption = 0
        /**
         * 0 means no distance limit and -1 means visible on the map. Other values are multiplied
         * by 1000 and compared with the geodesic distance in matchesFilter.
         */
        var distanceFilter = 0
        var dateFilter = 0
        var filterText: String? = ""
        var filtersVisible = true

        /**
         * One shared timer, so a new request cancels a pending refresh from any instance.
         */
        private var refreshTimer: Timer? = null
    }

    // Refilters the list half a second after the last filter change
    protected fun scheduleRefresh() {
        // Cancelling the previous timer means a burst of keystrokes or taps leads to one refresh,
        // 500 ms after the last one.
        refreshTimer?.cancel()
        refreshTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread. View and adapter changes must go
                    // back to the UI thread.
                    runOnUiThread {
                        refreshList()
                    }
                }
            }, 500L)
        }
    }

    protected fun hasActiveFilters(): Boolean {
        // A filter counts as active only when it is visible on this screen and not at its default,
        // meaning empty text, distance 0 or date 0.
        return (isFilterVisible(ViewIds.filter_field) && filterText != null && filterText!!.length > 0)
                || (isFilterVisible(ViewIds.filter_area_distance) && distanceFilter != 0) || (isFilterVisible(ViewIds.filter_area_date) && dateFilter != 0)
    }

    /**
     * Only the distance and date areas are collapsed. The text field keeps its visibility. The
     * flag is stored and the menu rebuilt.
     */
    protected fun hideFilters() {
        findViewById<View>(ViewIds.filter_area_distance).setVisibility(View.GONE)
        findViewById<View>(ViewIds.filter_area_date).setVisibility(View.GONE)
        filtersVisible = false
        supportInvalidateOptionsMenu()
    }

    protected fun showFilters() {
        findViewById<View>(ViewIds.filter_area_distance).setVisibility(View.VISIBLE)
        findViewById<View>(ViewIds.filter_area_date).setVisibility(View.VISIBLE)
        filtersVisible = true
        supportInvalidateOptionsMenu()
    }
    
    /**
     * The top-level list shows every filter. The task list shows only the date area, so text and
     * distance are ignored there, even when the shared values are set.
     */
    protected fun isFilterVisible(filterId: Int): Boolean {
        if (parentPlanSid == null) {
            return true
        } else {
            return filterId == ViewIds.filter_area_date
        }
    }

    // Reads the selected filter buttons back into the filter values
    protected fun readFilterSelections() {
        // The loop takes the first selected button and leaves the value unchanged if none is
        // selected. Both ViewGroup casts need these containers to exist in the layout, even when
        // they are hidden.
        val filterByDistance = findViewById<View>(ViewIds.filter_area_distance) as ViewGroup
        for (i in 0 until filterByDistance.childCount) {
            if (filterByDistance.getChildAt(i).isSelected) {
                // The inverse of the shutterValueToStep call in onCreate, using the same maximum
                // step of childCount minus 1.
                distanceFilter = ShootFilters.stepToShutterValue(i, filterByDistance.childCount - 1)
                break
            }
        }

        val filterByDate = findViewById<View>(ViewIds.filter_area_date) as ViewGroup
        for (i in 0 until filterByDate.childCount) {
            if (filterByDate.getChildAt(i).isSelected) {
                // Positions are counted from the end. With 10 buttons, index 9 gives 0, 5 gives
                // -1, 6 gives -2, 7 gives -3, 8 gives -4, and 0 to 4 give 1 to 5. For example,
                // index 3 ("within a month") becomes 4.
                if (i == filterByDate.childCount - 1) {
                    dateFilter = 0
                } else if (i == filterByDate.childCount - 5) {
                    dateFilter = -1
                } else if (i == filterByDate.childCount - 4) {
                    dateFilter = -2
                } else if (i == filterByDate.childCount - 3) {
                    dateFilter = -3
                } else if (i == filterByDate.childCount - 2) {
                    dateFilter = -4
                } else {
                    dateFilter = i + 1
                }
                break
            }
        }
    }

    /**
     * Filters run in order, and a plan that fails one skips the later ones. Text is checked first,
     * then distance, then date.
     */
    fun matchesFilter(plan: Plan, position: LatLng2?): Boolean {
        val now = System.currentTimeMillis()
        var notMatched = false

        if (isFilterVisible(ViewIds.filter_field) && filterText != null && filterText!!.length > 0) {
            val lowerFilter = filterText!!.lowercase(Locale.getDefault())
            // The match ignores case using the default locale. It looks for the text inside the
            // plan's name, then inside any child's name, and plans with no name rely on their
            // children.
            var found = if (plan.name() != null) plan.name()!!.lowercase(Locale.getDefault()).contains(lowerFilter) else false
            if (!found) {
                for (childPlan in PhotoDatabase.findChildPlans(plan)) {
                    if (childPlan.name() != null && childPlan.name()!!.lowercase(Locale.getDefault()).contains(lowerFilter)) {
                        found = true
                        break
                    }
                }
            }
            notMatched = !found
        }

        if (isFilterVisible(ViewIds.filter_area_distance) && !notMatched) {
            // The distance filter is skipped when no position is known. With -1, the plan passes
            // only if MainActivity reports its location visible on the map.
            if (distanceFilter != 0 && position != null) {
                if (distanceFilter == -1) {
                    val visible: Boolean = MainActivity.activity.isVisibleOnMap(plan.location())
                    notMatched = !visible
                } else {
                    // Example: distanceFilter 25 drops plans more than 25 × 1000 = 25,000 away
                    // from the position.
                    notMatched = GeoMath.geodesicDistance(position, plan.location()) > distanceFilter * 1000
                }
            }
        }

        // A plan is shown unless a text or distance filter excludes it or all its dates fall outside the date filter
        return !(if (isFilterVisible(ViewIds.filter_area_date) && !notMatched && dateFilter != 0)
            matchesAllDates(plan, now) else notMatched)
    }
}
