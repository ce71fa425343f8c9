/*
 * Shows marker tags grouped by TagGrouper in a filterable, sortable list and opens a marker list
 * for the chosen tag. The filter text and sort mode live in the companion object, so they outlast
 * a single activity instance. Each edit to the filter field rebuilds the adapter contents through
 * filterTags and reapplies the current sort. A data-set observer keeps the title count in step
 * with the adapter. Result codes 3, 4 and 5 returned by the marker list are passed back to this
 * activity's caller.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.dof.AlphanumericComparator
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.landmark.TagGroup2
import app.landmark.TagGrouper
import app.landmark.TagListAdapter
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.R
import java.util.Locale

open class TagListActivity : BaseActivity() {
    /**
     * Created in setupList, so it must not be touched before onCreate reaches that call.
     */
    private lateinit var adapter: TagListAdapter

    /**
     * Used for the sort dialog entries; the order of the two labels there fixes which index means
     * name and which means count.
     */
    private fun buildSortLabel(typeRes: Int, itemRes: Int): String {
        return StringUtils.capitalize(
                StringFormatter.format(getString(typeRes), getString(itemRes))
        )
    }

    private fun buildSortedByMessage(typeRes: Int, itemRes: Int): String {
        return StringFormatter.format(
                getString(R.string.toast_sorted_by),
                StringFormatter.format(getString(typeRes), getString(itemRes))
        )
    }

    /**
     * The match is a case-insensitive substring test in the default locale, so a filter "Bea"
     * keeps a tag "beach"; a null or empty filter keeps every group.
     */
    private fun filterTags(): List<TagGroup2> {
        var tags: List<TagGroup2> = TagGrouper.groupMarkersByTag()

        val filter = filterText
        if (filter != null && filter.isNotEmpty()) {
            tags = tags.filter { item: TagGroup2 ->
                                      item.tag.lowercase(Locale.getDefault())
                                              .contains(
                                                      filterText!!.lowercase(Locale.getDefault())
                                              )
            }
        }

        return tags
    }

    @Suppress("DEPRECATION")
    private fun setupList(savedInstanceState: Bundle?) {
        val list = findViewById<ListView>(R.id.list)
        list.isFastScrollEnabled = true
        list.isFastScrollAlwaysVisible = false

        val tags = filterTags()

        adapter = TagListAdapter(savedInstanceState, this, tags)
        // Sorts silently during setup, so no toast appears when the screen opens.
        sortBy(false)
        // Any change to the adapter's data, including clear/addAll in refreshList and the sorts,
        // refreshes the count in the title.
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                if (supportActionBar != null) {
                    updateTitle(supportActionBar!!)
                }
            }
        })
        adapter.bindListView(list)
        adapter.setItemClickListener { parent, view, position, id ->
            openMarkerList(this, tags, parent, view, position, id)
        }
    }

    /**
     * Largest group first, for example groups with 5, 2 and 9 markers end up as 9, 5, 2; the cast
     * is there because the adapter sorts untyped items.
     */
    private fun sortByCount() {
        adapter.sort(compareByDescending { item: TagGroup2 ->
            item.items.size
        } as Comparator<Any?>)
    }

    /**
     * Regroups from TagGrouper on every call rather than filtering the current adapter contents,
     * so clearing the filter brings back every tag.
     */
    private fun refreshList() {
        val tags = filterTags()
        adapter.clear()
        adapter.addAll(tags)
        sortBy(false)

        if (supportActionBar != null) {
            updateTitle(supportActionBar!!)
        }

        invalidateOptionsMenu()
    }

    /**
     * Mode 1 sorts by count and every other value sorts by name; notify is true only when the user
     * picked a mode, and then a toast names the chosen order.
     */
    private fun sortBy(notify: Boolean) {
        when (sortMode) {
            1 -> {
                sortByCount()
                if (notify) {
                    ToastHelper.showToast(this,
                                  buildSortedByMessage(
                                          R.string.toast_sort_by_count,
                                          R.string.text_item_marker
                                  )
                    )
                }
            }
            0 -> {
                sortByName()
                if (notify) {
                    ToastHelper.showToast(this,
                                  buildSortedByMessage(
                                          R.string.toast_sort_by_name,
                                          R.string.text_item_tag
                                  )
                    )
                }
            }
            else -> {
                sortByName()
                if (notify) {
                    ToastHelper.showToast(this,
                                  buildSortedByMessage(
                                          R.string.toast_sort_by_name,
                                          R.string.text_item_tag
                                  )
                    )
                }
            }
        }
    }

    private fun sortByName() {
        val alphanumeric = AlphanumericComparator(false)
        adapter.sort {
            o1: Any?, o2: Any? -> alphanumeric.compare((o1 as TagGroup2).tag, (o2 as TagGroup2).tag)
        }
    }

    /**
     * Goes through the whole-number formatter so that the count in the title is formatted the same
     * way as other whole values.
     */
    fun formatCount(count: Int): CharSequence {
        return StringUtils.formatWholeValue(count.toDouble())
    }

    /**
     * Builds "title: count" from the EXTRA_TITLE extra and the current number of adapter rows,
     * which is the filtered count.
     */
    protected fun updateTitle(actionBar: ActionBar) {
        actionBar.title = StringFormatter.format(
                getString(R.string.concat_colon),
                intent.getStringExtra("EXTRA_TITLE"),
                formatCount(adapter.count)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_CANCELED -> {}
            // These codes from the opened marker list close this screen too and hand the same code
            // to whoever started it; other codes keep the user here.
            3, 4, 5 -> {
                setResult(resultCode)
                finish()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tag_list)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = intent.getStringExtra("EXTRA_TITLE")
            actionBar.subtitle = intent.getStringExtra("EXTRA_SUB_TITLE")
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        val filter = findViewById<EditText>(R.id.filter_field)
        // The saved text is set before the watcher is added: otherwise afterTextChanged would call
        // refreshList while adapter is still uninitialised.
        if (filterText != null) {
            filter.setText(filterText)
        }
        filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    // The text is trimmed, so leading or trailing spaces never narrow the match.
                    setFilter(editable.toString().trim())
                    refreshList()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        setupList(savedInstanceState)

        // Overwrites the plain title set above with the title plus the tag count once the adapter
        // exists.
        if (supportActionBar != null) {
            updateTitle(supportActionBar!!)
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.tag_list, menu)

        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Take appropriate action for each action item click
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation counts as a cancel, so the caller's onActivityResult sees
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.menu_sort -> {
                val list = arrayOf(
                        buildSortLabel(R.string.toast_sort_by_name, R.string.text_item_tag),
                        buildSortLabel(R.string.toast_sort_by_count, R.string.text_item_marker)
                )
                // The picked index n becomes the new sortMode directly: 0 is name and 1 is count.
                DialogHelper.showItemsList(this, list,
                        R.string.title_sort_by) { n ->
                    applySortMode(this, n)
                }
            }
            R.id.menu_select_all -> {
                // Rows are checked by index passed as a long id, covering only the rows currently
                // shown by the filter.
                for (ii in 0 until adapter.count) {
                    adapter.setItemChecked(ii.toLong(), true)
                }
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Pairs with the savedInstanceState handed to TagListAdapter in setupList.
        adapter.saveState(outState)
    }

    companion object {
        /**
         * 0 means name and 1 means count; being static, it persists across recreations and new
         * instances.
         */
        private var sortMode = 0
        /**
         * Starts empty, so the first screen shows every tag; it is written from the filter field
         * on each edit.
         */
        private var filterText: String? = ""

        fun getFilter(): String? {
            return filterText
        }

        fun setFilter(filter: String?) {
            filterText = filter
        }

        fun getSortMode(): Int {
            return sortMode
        }

        fun setSortMode(mode: Int) {
            sortMode = mode
        }

        @Suppress("DEPRECATION")
        private fun applySortMode(activity: TagListActivity, n: Int) {
            sortMode = n
            activity.sortBy(true)
            activity.supportInvalidateOptionsMenu()
        }

        @Suppress("DEPRECATION")
        private fun openMarkerList(activity: TagListActivity,
                                   tags: List<TagGroup2>,
                                   parent: AdapterView<*>?,
                                   view: View?,
                                   position: Int,
                                   id: Long) {
            // The tag name at the clicked position is passed as EXTRA_TAG_NAME; request code 1009
            // brings the result back to onActivityResult.
            val intent = Intent(activity, MarkerListActivity::class.java)

            intent.putExtra("EXTRA_TITLE", activity.resources.getString(R.string.title_markers))
            intent.putExtra("EXTRA_SUB_TITLE",
                StringFormatter.format(
                    activity.getString(
                        R.string.message_long_press
                    ),
                    activity.getString(R.string.text_item_marker)
                )
            )
            intent.putExtra("EXTRA_TAG_NAME", tags[position].tag)
            activity.startActivityForResult(intent, 1009)
        }
    }
}
