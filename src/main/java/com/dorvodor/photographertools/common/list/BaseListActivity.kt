/*
 * Base for the result list screens. It sets up the toolbar, filter area, RecyclerView, title and
 * header, then fills the list and scrolls to a requested row. Subclasses supply the items and the
 * stored results. A row click or long click ends the activity with RESULT_OK, the row's mapped
 * index and the caller's result type; back or home ends it with RESULT_CANCELED. The share menu
 * turns the stored results into table text through getShareText and copies it to the clipboard.
 */
package com.dorvodor.photographertools.common.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.astro.ResultKeys
import app.datetime.ClipboardHelper
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.landmark.MapRowItem
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.materialize.MaterializeBuilder

@Suppress("UNCHECKED_CAST")
abstract class BaseListActivity : BaseActivity() {
    /**
     * Holds the value last passed to setResultCount, or 0 before any call.
     */
    private var resultCount = 0
    /**
     * The maps behind the current list, kept so formatResults and sharing can reach them. It stays
     * null until setResults is called.
     */
    private var results: List<MutableMap<Any?, Any?>>? = null
    /**
     * formatResults appends this to text keys, so the share-table strings do not overwrite the row
     * display strings.
     */
    private val rawSuffix = "_RAW"

    /**
     * -1 means there is no saved position to restore in onCreate.
     */
    private var scrollPosition = -1
    /**
     * Assigned in onCreate. attachAdapter uses !! and throws if it runs before then.
     */
    private var recyclerView: RecyclerView? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun createItems(): ItemAdapter<GenericItem>?

    protected abstract fun setupFilterArea()

    protected abstract fun setupResultHeader()

    protected abstract fun updateTitle(actionBar: ActionBar)

    protected abstract fun getShareText(position: Int): String?

    protected abstract fun refreshList()

    protected abstract fun onPrepareView()

    /**
     * Identity by default. Both finish methods pass the clicked position through here before
     * reporting it to the caller.
     */
    protected open fun mapResultIndex(index: Int): Int = index

    protected fun getResultCount(): Int {
        return resultCount
    }

    protected fun getResults() : List<MutableMap<Any?, Any?>>? {
        return results
    }

    protected fun getRawSuffix(): String {
        return rawSuffix
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        MaterializeBuilder().withActivity(this).build()

        // Filter
        setupFilterArea()

        // Result list
        recyclerView = findViewById<RecyclerView>(ViewIds.list)!!
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.itemAnimator = DefaultItemAnimator()

        val actionbar = supportActionBar
        if (actionbar != null) {
            updateTitle(actionbar)

            val subtitle = intent.getStringExtra("EXTRA_SUB_TITLE")
            if (subtitle != null) {
                actionbar.subtitle = subtitle
            }

            actionbar.setDisplayHomeAsUpEnabled(true)
        }

        onPrepareView()

        setupResultHeader()

        // This runs after recyclerView is assigned, because attachAdapter dereferences it, and
        // after setupResultHeader.
        refreshList()

        // An index passed in the intent takes precedence over a saved scrollPosition.
        // scrollPosition takes effect only if a subclass set it during the calls above, and when
        // both are -1 nothing scrolls.
        val resultIndex = intent.getIntExtra("EXTRA_RESULT_INDEX", -1)
        if (resultIndex != -1) {
            recyclerView!!.scrollToPosition(resultIndex)
        } else {
            if (scrollPosition != -1) {
                recyclerView!!.scrollToPosition(scrollPosition)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == ViewIds.menu_share) {
            // The chosen option index is passed to getShareText: 0 for the SSV button and 1 for
            // the CSV button, in this array order. Null or empty text is not copied.
            DialogHelper.showItemsWithNegative(this, arrayOf(
                this.getString(StringResourceIds.button_share_as_ssv), this.getString(StringResourceIds.button_share_as_csv)
                ), StringResourceIds.action_share, { which ->
                    val text = getShareText(which)
                    if (text != null && text.isNotEmpty()) {
                        ClipboardHelper.copyText(this, text)
                    }
                }, StringResourceIds.action_cancel)
        }

        return super.onOptionsItemSelected(item)
    }

    protected open fun finishWithResult(index: Int, type: Int) {
        val intent = Intent()
        intent.putExtra("EXTRA_RESULT_INDEX", this.mapResultIndex(index))
        intent.putExtra("EXTRA_RESULT_TYPE", type)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Does the same as finishWithResult but returns true, so it can serve as a long-click handler
     * that consumes the event.
     */
    protected open fun finishWithResultConsumed(index: Int, type: Int): Boolean {
        val intent = Intent()
        intent.putExtra("EXTRA_RESULT_INDEX", this.mapResultIndex(index))
        intent.putExtra("EXTRA_RESULT_TYPE", type)
        setResult(Activity.RESULT_OK, intent)
        finish()
        return true
    }

    /**
     * Adds derived text keys to each map in place: date and time when a time is present, and
     * raw-suffixed degree, azimuth and illumination text for those values. Any key that is present
     * must hold a non-null Long or Double, because the casts are not nullable. The time text
     * written here replaces any time text set earlier.
     */
    protected fun formatResults(results: List<MutableMap<Any?, Any?>>) {
        val calendar = TimeUtils.createCalendar()
        val resourceProvider = PlanItApp.resourceProvider
        results.forEach { r ->
            if (r.containsKey(ResultKeys.timeKey())) {
                calendar.timeInMillis = r[ResultKeys.timeKey()] as Long
                // The date format is fetched for each row and given the app's time zone, so the
                // date agrees with the time formatted from the same calendar.
                val dateFormat = android.text.format.DateFormat.getDateFormat(resourceProvider)
                dateFormat.timeZone = TimeUtils.timeZone()
                val date = dateFormat.format(calendar.time)
                r[ResultKeys.dateTextKey()] = date
                r[ResultKeys.timeTextKey()] = DateFormatter.formatPartialCalendarTime(resourceProvider, calendar)
            }
            if (r.containsKey(ResultKeys.elevationKey())) {
                r[ResultKeys.elevationTextKey() + rawSuffix] = StringUtils.formatDegrees(r[ResultKeys.elevationKey()] as Double)
            }
            if (r.containsKey(ResultKeys.azimuthKey())) {
                r[ResultKeys.azimuthTextKey() + rawSuffix] = StringUtils.formatAzimuth(r[ResultKeys.azimuthKey()] as Double)
            }
            if (r.containsKey(ResultKeys.targetElevationKey())) {
                r[ResultKeys.targetElevationTextKey() + rawSuffix] = StringUtils.formatDegrees(r[ResultKeys.targetElevationKey()] as Double)
            }
            if (r.containsKey(ResultKeys.illuminationKey())) {
                r[ResultKeys.illuminationTextKey() + rawSuffix] = StringUtils.formatSignedIllumination(r[ResultKeys.illuminationKey()] as Double)
            }
        }
    }

    // Protected properties, fields, or methods

    protected fun setResultCount(resultCount: Int) {
        this.resultCount = resultCount
    }

    protected fun setResults(altAzs: List<MutableMap<Any?, Any?>>) {
        results = altAzs
    }

    protected fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
    }

    protected fun attachAdapter(adapter: FastAdapter<GenericItem>) {
        recyclerView!!.adapter = adapter

        // The type is read from the intent once here, so every row reports the same
        // EXTRA_RESULT_TYPE, with 0 when it is absent.
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        adapter.onClickListener = { _, _, _, position ->
            finishWithResult(position, type)
            true
        }

        adapter.onLongClickListener = { _, _, _, position -> finishWithResultConsumed(position, type) }
    }

    protected fun createAdapter(finderResults: List<MutableMap<Any?, Any?>>, rowLayout: Int,
                                from: Array<String?>, to: IntArray): ItemAdapter<GenericItem> {
        val adapter = ItemAdapter<GenericItem>()
        // Each map becomes one row item, and all rows share the same layout and the same key and
        // view arrays. The casts are unchecked, so non-string keys are not detected here.
        finderResults.forEach {
            adapter.add(MapRowItem(rowLayout, from as Array<String>, to, it as Map<String, Any?>))
        }

        return adapter
    }

    companion object
}
