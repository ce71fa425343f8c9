/*
 * Builds and drives a tide search panel: it inflates a layout and wires clicks for toggling tide
 * display, picking a station, choosing a target height, stepping through matching events and
 * opening a full result list. Shared state lives in EphemerisCache (elevation, range bounds, site,
 * selectedIndex, landmark results) and SkySettings.showTide, while this class holds only the
 * activity and root view. initView must run first, because most handlers dereference activity with
 * !! and refreshViews and updateTideIndex return early while rootView is null. The target height
 * is a double with sentinels: NaN means either tide, Double.MAX_VALUE high tide, -Double.MAX_VALUE
 * low tide, and anything else a height, which TideHeightInput maps to and from the dialog's radio
 * buttons and text field.
 */
package app.ephemeris2

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.astro.ResultKeys
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import com.dorvodor.photographertools.common.list.ResultListActivity
import privaro.TimeUtils

class TideSearchView {
    /**
     * Assigned in initView; every handler uses activity!!, so calling one before initView throws.
     */
    private var activity: MainActivity? = null

    var rootView: View? = null
        private set

    fun initView(mainActivity: MainActivity) {
        activity = mainActivity

        EphemerisCache.init(mainActivity)

        // Inflated with no parent; if this yields null, no listeners are attached and rootView
        // stays null, so refreshViews and updateTideIndex do nothing.
        rootView = mainActivity.layoutInflater.inflate(LayoutIds.ephemeris_tide_search, null)
        if (rootView == null) return

        // Enable tide button
        rootView!!.findViewById<View>(ViewIds.enable_tide).setOnClickListener { v: View -> onEnableTideClick(v) }

        // Station picker
        val txtStation = rootView!!.findViewById<View>(ViewIds.text_tide_station)
        // The station view is kept in a local so the pages click can later read its displayed text
        // as the result list title.
        txtStation.setOnClickListener { v: View -> openStationPicker(v) }

        // Height picker dialog
        rootView!!.findViewById<View>(ViewIds.text_tide_height).setOnClickListener { v: View -> showTideHeightDialog(v) }

        MapController.bindPagingControls(rootView!!,
            ViewIds.text_start_date, ViewIds.text_end_date)

        rootView!!.findViewById<View>(ViewIds.previous).setOnClickListener { v: View -> onPreviousClick(v) }
        rootView!!.findViewById<View>(ViewIds.next).setOnClickListener { v: View -> onNextClick(v) }
        rootView!!.findViewById<View>(ViewIds.text_pages).setOnClickListener { v: View -> openResultList(txtStation, v) }

        rootView!!.findViewById<View>(ViewIds.previous).setOnTouchListener(TouchEffectListener())
        rootView!!.findViewById<View>(ViewIds.next).setOnTouchListener(TouchEffectListener())

        // A long press on the page counter resets paging state, re-resolves the selected index
        // against the current events and redraws; returning true consumes the press.
        rootView!!.findViewById<View>(ViewIds.text_pages).setOnLongClickListener(
            ClickWrappers.createLongClickListener { v: View? -> onLongClickReset(v) })
    }

    private fun onEnableTideClick(v: View) {
        val prefs = SkySettings
        // Flips the global flag, which refreshViews reads back to set the button's selected state.
        prefs.showTide = !prefs.showTide
        ToastHelper.showToast(activity!!, v,
            activity!!.getString(if (prefs.showTide) StringResourceIds.toast_show_tide else StringResourceIds.toast_hide_tide))
        // Both the scene's map layer and the activity's views are refreshed so the toggle shows on
        // the map and in this panel.
        MainActivity.activity.sceneFragment!!.mapLayer().refresh()
        activity!!.refreshViews(false)
    }

    private fun openStationPicker(v: View) {
        TideHeightPanel.showStationPicker()
    }

    private fun showTideHeightDialog(v: View) {
        // The current elevation, sentinel or height, is the dialog's initial value and
        // TideHeightInput writes it into the dialog's controls.
        DialogHelper.showInputDialog(activity!!,
            StringResourceIds.title_tide_height, -1,
            LayoutIds.input_tide_height,
            TideHeightInput(this),
            StringResourceIds.action_set, ViewIds.clear,
            EphemerisCache.elevation
        ) { height, _ ->
            activity!!.withTransaction {
                // A null result is stored as height 0.0; sentinel values pass through unchanged.
                EphemerisCache.elevation = height as Double? ?: 0.0
                MainActivity.activity.sceneFragment!!.refresh()
            }
        }
    }

    // Called by next / previous buttons
    private fun onPreviousClick(v: View) {
        stepTideResult(isBackward = true)
    }

    private fun onNextClick(v: View) {
        stepTideResult(isBackward = false)
    }

    private fun openResultList(txtStation: View, v: View) {
        // Nothing opens when showClockLockedToast returns true.
        if (activity!!.showClockLockedToast()) return
        val ctx = EphemerisCache
        val result = ctx.getLandmarks()
        // The list is only opened when there is at least one result.
        if (result.results() == null || result.results()!!.size <= 0) return

        val resultList = Intent(activity, ResultListActivity::class.java)
        // The cast requires the station view to be a TextView, which it is in refreshViews.
        resultList.putExtra("EXTRA_TITLE", (txtStation as TextView).text)

        val txtHeight = rootView!!.findViewById<TextView>(ViewIds.text_tide_height)
        // The subtitle inserts the currently displayed height text, sentinel label or formatted
        // height, into a format string resource.
        resultList.putExtra("EXTRA_SUB_TITLE",
            StringFormatter.format(
                activity!!.getString(StringResourceIds.title_tide_search_results_subtitle),
                txtHeight.text))
        // The enum ordinal tells the list which result kind it shows, and the current selection is
        // passed so it can mark that entry.
        resultList.putExtra("EXTRA_RESULT_TYPE", EphemerisType.TideSearch.ordinal)
        resultList.putExtra("EXTRA_RESULT_INDEX", ctx.selectedIndex)
        activity!!.startActivityForResult(resultList, 1012)
    }

    private fun onLongClickReset(v: View?): Boolean {
        MapController.resetState()
        updateTideIndex()
        refreshViews()
        return true
    }

    // --- shared navigation ---

    private fun selectResult(index: Int, result: TideSearchResult) {
        EphemerisCache.selectedIndex = index
        // The event's time key must hold a Long or this cast throws; the clock then jumps to that
        // event.
        val time = result.events()!![index][ResultKeys.timeKey()] as Long
        TimeUtils.jumpToTime(time, false)
    }

    fun stepTideResult(isBackward: Boolean) {
        if (activity!!.showClockLockedToast()) return
        val ctx = EphemerisCache
        val result = ctx.getLandmarks()
        // With no events there is nothing to step through.
        if (result.events() == null) return

        // EventIndex derives the neighbouring event from the current selection; the events are
        // cast unchecked to a list of maps.
        val newIndex =
            if (isBackward) EventIndex.prevIndex(result.events()!! as List<Map<Any, Any?>>, ctx.selectedIndex)
            else EventIndex.nextIndex(result.events()!! as List<Map<Any, Any?>>, ctx.selectedIndex)

        // Indices outside the list are ignored, so stepping past either end is a no-op; for
        // example, a next index of 5 for a 5-event list is rejected.
        if (newIndex < 0 || newIndex >= result.events()!!.size) return

        val idx = newIndex
        // The selection runs through runEphemerisCommand, and paging controls are updated
        // afterwards.
        activity!!.runEphemerisCommand { selectResult(idx, result) }
        MapController.updateAfterPageChange()
    }

    fun updateTideIndex() {
        if (rootView == null) return
        val ctx = EphemerisCache
        val result = ctx.getLandmarks()
        // Re-resolves the stored index against the current events, which may be null and are
        // passed as a nullable list.
        ctx.selectedIndex = EventIndex.findExactIndex(result.events() as List<Map<Any, Any?>>?, ctx.selectedIndex)
    }

    fun refreshViews() {
        if (rootView == null || activity == null) return
        val ctx = activity!!
        val unknownText = ctx.getString(StringResourceIds.text_unknown_value)

        rootView!!.findViewById<View>(ViewIds.enable_tide)
            .isSelected = SkySettings.showTide

        // Station name
        val txtStation = rootView!!.findViewById<TextView>(ViewIds.text_tide_station)
        var stationText = unknownText

        val site = EphemerisCache.site
        // The cached site's name is shown only when its id matches the cached siteId and the name
        // is not blank; otherwise the unknown placeholder stays.
        if (site != null && StringUtils.isEqual(site.siteId, EphemerisCache.siteId)) {
            val n = site.name
            if (n != null && n.trim().isNotEmpty()) stationText = n
        }
        txtStation.text = stationText

        TideHeightPanel.resetTideHeights()

        val txtHeight = rootView!!.findViewById<TextView>(ViewIds.text_tide_height)
        val txtHeightRange = rootView!!.findViewById<TextView>(ViewIds.tide_height_range)
        // Cleared on each refresh so a range appears only when the height branch below fills it
        // in.
        txtHeightRange.text = ""

        val ctx2 = EphemerisCache
        // Sentinels map to labels; for example, NaN shows the both-tides text and
        // -Double.MAX_VALUE the low-tide text.
        txtHeight.text = when {
            ctx2.elevation.isNaN() -> activity!!.getString(StringResourceIds.text_both_tides)
            ctx2.elevation == Double.MAX_VALUE -> activity!!.getString(StringResourceIds.text_tide_high)
            ctx2.elevation == -Double.MAX_VALUE -> activity!!.getString(StringResourceIds.text_tide_low)
            else -> {
                // The elevation is scaled by 1000 before formatting; 1.5 is passed as 1500.
                val str1 = StringUtils.formatDistance(MainActivity.unitNames, ctx2.elevation * 1000)
                // A range is shown only when both bounds have moved off their opposite extreme
                // sentinels.
                if (ctx2.minAzimuth != Double.MAX_VALUE && ctx2.maxAzimuth != -Double.MAX_VALUE) {
                    val parts1 = StringUtils.toUnitPartsFixed(MainActivity.unitNames, ctx2.minAzimuth * 1000)
                    val parts2 = StringUtils.toUnitPartsFixed(MainActivity.unitNames, ctx2.maxAzimuth * 1000)
                    // Joins the value part of the minimum, a separator, then value and suffix of
                    // the maximum, so the unit appears once.
                    txtHeightRange.text = StringUtils.concatWithShrunkSuffix(parts1[0], activity!!.getString(StringResourceIds.separator_range), parts2[0], parts2[1])
                }
                str1
            }
        }

        // Pagination
        val result = ctx2.getLandmarks()
        // Paging controls are rebuilt from the results, events and selected index on every
        // refresh.
        MapController.bindPaging(rootView!!,
            ViewIds.text_start_date, ViewIds.text_end_date,
            ViewIds.text_pages, ViewIds.text_total_pages,
            ViewIds.previous, ViewIds.next, ViewIds.progress,
            result.results(), result.events(), ctx2.selectedIndex)
    }

    /**
     * Binds the dialog's height field and radio options to the sentinel-encoded elevation; owner
     * supplies the activity for string lookups.
     */
    class TideHeightInput(private val owner: TideSearchView) : DialogHelper.ViewBinder {
        override fun getViewId(): Int = ViewIds.input
        override fun writeValue(v: View, value: Any?) = bindValue(v, value as Double?)
        /**
         * The first checked option wins, in the order either, high, low, height; with none checked
         * the result is NaN.
         */
        override fun readValue(v: View): Double? {
            val txtHeight = v.findViewById<EditText>(getViewId())
            val optAny = v.findViewById<CompoundButton>(ViewIds.any)
            val optHigh = v.findViewById<CompoundButton>(ViewIds.high_tide)
            val optLow = v.findViewById<CompoundButton>(ViewIds.low_tide)
            val optTide = v.findViewById<CompoundButton>(ViewIds.tide)
            return when {
                optAny.isChecked -> Double.NaN
                optHigh.isChecked -> Double.MAX_VALUE
                optLow.isChecked -> -Double.MAX_VALUE
                optTide.isChecked -> {
                    val h = StringUtils.parseDouble(txtHeight.text.toString())
                    // Imperial input is converted from feet with 0.3048, so 10 becomes about
                    // 3.048.
                    if (StringUtils.isImperialUnits()) h * 0.3048f else h
                }
                else -> Double.NaN
            }
        }

        fun bindValue(v: View, value: Double?) {
            val txtHeight = v.findViewById<EditText>(getViewId())
            val optAny = v.findViewById<CompoundButton>(ViewIds.any)
            val optHigh = v.findViewById<CompoundButton>(ViewIds.high_tide)
            val optLow = v.findViewById<CompoundButton>(ViewIds.low_tide)
            val optTide = v.findViewById<RadioButton>(ViewIds.tide)

            when {
                // Each sentinel checks its own option and clears and disables the height field.
                value != null && value.isNaN() -> { optAny.isChecked = true; txtHeight.setText(""); txtHeight.isEnabled = false }
                value != null && value == Double.MAX_VALUE -> { optHigh.isChecked = true; txtHeight.setText(""); txtHeight.isEnabled = false }
                value != null && value == -Double.MAX_VALUE -> { optLow.isChecked = true; txtHeight.setText(""); txtHeight.isEnabled = false }
                else -> {
                    // Any other value, including null, selects the height option; imperial display
                    // divides by 0.3048, so 3.048 shows as about 10.
                    optTide.isChecked = true; txtHeight.isEnabled = true
                    if (value == null) txtHeight.setText("")
                    else txtHeight.setText(if (StringUtils.isImperialUnits())
                        (StringUtils.formatAdaptive(value / 0.3048f)).toString()
                    else StringUtils.formatAdaptive(value).toString())
                    // Selecting the whole text lets typing replace the shown value.
                    txtHeight.selectAll()
                }
            }

            // Same range condition as refreshViews, but both ends use formatDistance; the null
            // check allows a dialog layout without a range view.
            if (EphemerisCache.minAzimuth != Double.MAX_VALUE && EphemerisCache.maxAzimuth != -Double.MAX_VALUE) {
                val txtRange = v.findViewById<TextView>(ViewIds.tide_height_range)
                if (txtRange != null) {
                    txtRange.text = TextUtils.concat(
                        StringUtils.formatDistance(MainActivity.unitNames, EphemerisCache.minAzimuth * 1000),
                        " " + owner.activity!!.getString(StringResourceIds.separator_range) + " ",
                        StringUtils.formatDistance(MainActivity.unitNames, EphemerisCache.maxAzimuth * 1000)
                    )
                }
            }

            // Tapping the height field checks the height option, whose listener then enables the
            // field.
            txtHeight.setOnClickListener { checkRadio(optTide, it) }
            // Attached after the initial state is set, so the checks made above do not fire it on
            // the first bind.
            optTide.setOnCheckedChangeListener { button, checked -> setInputEnabled(txtHeight, button, checked) }
        }

        private fun checkRadio(option: RadioButton, v: View) {
            option.isChecked = true
        }

        private fun setInputEnabled(txt: EditText, option: CompoundButton, checked: Boolean) {
            txt.isEnabled = checked
            // Selection on enable mirrors bindValue so a new value replaces the old one.
            if (checked) txt.selectAll()
        }
    }
}
