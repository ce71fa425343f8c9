/*
 * Shows the selected meteor shower in an inflated panel and lets the user act on it. bindTo stores
 * the activity, inflates the layout and wires the listeners. refreshViews then fills in the panel
 * from StarStore's selected object: the name, icon, azimuth, elevation, ZHR, population index and
 * three month-day dates. It colors the dates by whether the shower is active on the current
 * calendar's month and day. A long click on a date finds the year in which that month and day next
 * comes, sets that date through TimeUtils and refreshes the map. A click on the name opens the
 * shower list. bindTo must run before any handler, since every handler dereferences the stored
 * activity with !!.
 */
package app.ephemeris2

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.astro.MeteorShower
import app.datetime.ClearButtonBinder
import app.datetime.DateFormatter
import app.datetime.ToastHelper
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.StarsListActivity
import privaro.TimeUtils
import java.util.Calendar

/**
 * Ephemeris control panel for meteor showers.
 */
class MeteorShowerPanel {

    /**
     * Set by bindTo. Each handler and refreshViews use it with !!, so none of them may run before
     * bindTo.
     */
    private var activity: MainActivity? = null

    /**
     * The inflated panel, null until bindTo runs. refreshViews returns at once while it is null.
     */
    var view: View? = null
        private set

    /**
     * The selected object must be a MeteorShower, or the cast throws. Its 1-based startMonth
     * becomes Calendar's 0-based month.
     */
    private fun applyStartDate() {
        val ms = StarStore.selectedObject() as MeteorShower
        applyDate(computeYear(ms), ms.startMonth - 1, ms.startDay)
    }

    /**
     * The month here is 0-based, as Calendar expects. The map is refreshed after the date is set
     * so that it draws the new time. This goes through the current activity's sceneFragment, which
     * must be non-null.
     */
    private fun applyDate(year: Int, month: Int, day: Int) {
        TimeUtils.setDate(year, month, day)
        MainActivity.currentActivity().sceneFragment!!.refreshMap()
    }

    // The next year once this year's date has passed.
    private fun computeYear(ms: MeteorShower): Int {
        // Both calendars start from the current time, so only the month and day of startCal
        // differ. For example, if the current month is August and the shower starts in July, cal
        // is after startCal and the result is the current year plus one.
        val cal = TimeUtils.currentCalendar()
        val startCal: Calendar = TimeUtils.currentCalendar()
        startCal[Calendar.MONTH] = ms.startMonth - 1
        startCal[Calendar.DAY_OF_MONTH] = ms.startDay
        return if (cal.after(startCal)) {
            cal[Calendar.YEAR] + 1
        } else {
            cal[Calendar.YEAR]
        }
    }

    /**
     * Hands StarsListActivity a title, the ordinal of EphemerisType.MeteorShower and StarStore's
     * current result index. The result comes back to the activity's onActivityResult under request
     * code 1015.
     */
    private fun openMeteorShowerList(view: View?) {
        val intent = Intent(activity, StarsListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", activity!!.getString(StringResourceIds.title_meteor_showers))
        intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.MeteorShower.ordinal)
        intent.putExtra("EXTRA_RESULT_INDEX", StarStore.resultIndex())
        activity!!.startActivityForResult(intent, 1015)
    }

    /**
     * These four getters are passed as suppliers to ControlBinder in bindTo. The azimuth and start
     * getters read StarStore.azimuth and StarStore.elevation. The peak getter reads
     * StarStore.azimuth, and the end getter reads StarStore.elevation.
     */
    private fun getAzimuthValue(): Double = StarStore.azimuth()

    private fun getStartValue(): Double = StarStore.elevation()

    private fun getPeakValue(): Double = StarStore.azimuth()

    private fun getEndValue(): Double = StarStore.elevation()

    /**
     * Reads the current text of the given view and passes it to PluralFormatter.getStringForms.
     * The view must be a TextView or the cast throws; bindTo passes the meteor_shower view.
     */
    private fun editTextValue(field: View): Any? {
        val edit = field as TextView
        return PluralFormatter.getStringForms(activity!!, edit.getText().toString())
    }

    /**
     * Returning true marks the long click as consumed, so Android does not also deliver a plain
     * click for it.
     */
    private fun onStartDateLongClick(view: View?): Boolean {
        activity!!.runEphemerisCommand { this.applyStartDate() }
        return true
    }

    private fun applyPeakDate() {
        // Peak and end use yearFor with their own month and day, so each date gets its year
        // independently. Example: when the current date lies between peak and end, the peak gets
        // next year and the end gets this year.
        val ms = StarStore.selectedObject() as MeteorShower
        applyDate(yearFor(ms.peakMonth, ms.peakDay), ms.peakMonth - 1, ms.peakDay)
    }

    // The next year once this year's given 1-based month and day has passed.
    private fun yearFor(month: Int, day: Int): Int {
        val cal = TimeUtils.currentCalendar()
        // The clone keeps the current year and time of day, so the comparison depends only on the
        // month and day that are set.
        val dateCal = cal.clone() as Calendar
        dateCal[Calendar.MONTH] = month - 1
        dateCal[Calendar.DAY_OF_MONTH] = day
        return if (cal.after(dateCal)) cal[Calendar.YEAR] + 1 else cal[Calendar.YEAR]
    }

    private fun onPeakDateLongClick(view: View?): Boolean {
        activity!!.runEphemerisCommand { this.applyPeakDate() }
        return true
    }

    private fun applyEndDate() {
        val ms = StarStore.selectedObject() as MeteorShower
        applyDate(yearFor(ms.endMonth, ms.endDay), ms.endMonth - 1, ms.endDay)
    }

    private fun onEndDateLongClick(view: View?): Boolean {
        activity!!.runEphemerisCommand { this.applyEndDate() }
        return true
    }

    /**
     * The three hint handlers show a toast anchored at the clicked view, with a fixed string
     * resource each.
     */
    private fun showRHint(view: View) {
        ToastHelper.showToast(activity!!, view, activity!!.getString(StringResourceIds.toast_r))
    }

    private fun showZhrHint(view: View) {
        ToastHelper.showToast(activity!!, view, activity!!.getString(StringResourceIds.toast_zhr))
    }

    private fun showActivePeriodHint(view: View) {
        ToastHelper.showToast(activity!!, view, activity!!.getString(StringResourceIds.toast_active_period))
    }

    /**
     * Does nothing until bindTo has inflated the panel and a shower is selected. The selected
     * object is then cast to MeteorShower, and its label resource is chosen from the zhr value.
     */
    fun refreshViews() {
        val panel = view ?: return
        if (StarStore.selectedObject() == null) {
            return
        }
        val ctx: Context = PlanItApp.appContext
        val ms = StarStore.selectedObject() as MeteorShower

        ClearButtonBinder.setDrawable(panel, ViewIds.meteor_shower, ContextCompat.getDrawable(ctx, SkyBitmaps.getMeteorLabelResource(ms.zhr)))
        ClearButtonBinder.setText(panel, ViewIds.meteor_shower, activity!!.getString(StarStore.selectedObject()!!.catalogIndex))
        ClearButtonBinder.setText(panel, ViewIds.text_azimuth, StringUtils.formatAzimuth(StarStore.azimuth()))
        ClearButtonBinder.setText(panel, ViewIds.text_elevation, StringUtils.formatElevation(StarStore.elevation()))
        ClearButtonBinder.setText(panel, ViewIds.meteor_shower_zhr, StringUtils.formatWholeValue(ms.zhr))
        ClearButtonBinder.setText(panel, ViewIds.meteor_shower_r, StringUtils.formatSignedOne(ms.populationIndex))

        // One clone of the current calendar is reused for the start, peak and end labels. Only the
        // month and day are overwritten each time, so all three keep the current year and are
        // shown as month-day only.
        val cal = TimeUtils.currentCalendar().clone() as Calendar
        cal[Calendar.MONTH] = ms.startMonth - 1
        cal[Calendar.DAY_OF_MONTH] = ms.startDay

        // Calendar's month is 0-based, so 1 is added before it is passed with the day to
        // isActiveOn. One color, for active or read-only, is applied to all three dates.
        val isActive = ms.isActiveOn(TimeUtils.currentCalendar().get(Calendar.MONTH) + 1, TimeUtils.currentCalendar().get(Calendar.DAY_OF_MONTH))
        val color = activity!!.getResources().getColor(if (isActive) ColorRes.active_value else ColorRes.readonly_value)
        ClearButtonBinder.setTextWithColor(panel, ViewIds.meteor_shower_date_start, DateFormatter.formatMonthDayOfCalendar(PlanItApp.appContext, cal), color)

        cal[Calendar.MONTH] = ms.peakMonth - 1
        cal[Calendar.DAY_OF_MONTH] = ms.peakDay
        ClearButtonBinder.setTextWithColor(panel, ViewIds.meteor_shower_date_peak, DateFormatter.formatMonthDayOfCalendar(PlanItApp.appContext, cal), color)

        cal[Calendar.MONTH] = ms.endMonth - 1
        cal[Calendar.DAY_OF_MONTH] = ms.endDay
        ClearButtonBinder.setTextWithColor(panel, ViewIds.meteor_shower_date_end, DateFormatter.formatMonthDayOfCalendar(PlanItApp.appContext, cal), color)
    }

    /**
     * Inflates with a null root, so the layout is not attached here and the caller places view
     * itself. findViewById assumes every listed id exists in that layout.
     */
    fun bindTo(mainActivity: MainActivity?) {
        activity = mainActivity
        view = mainActivity!!.getLayoutInflater().inflate(LayoutIds.ephemeris_meteor_shower, null)

        if (view != null) {
            val meteorShowerButton = view!!.findViewById<View>(ViewIds.meteor_shower)
            meteorShowerButton.setOnClickListener { field: View -> openMeteorShowerList(field) }

            // Binds the azimuth and elevation text views to the getters. The meteor_shower view's
            // text is converted through editTextValue, and the two trailing nulls fill the
            // remaining optional parameters.
            ControlBinder.bindAzimuthAndElevation(
                view!!,
                ViewIds.text_azimuth,
                this::getAzimuthValue,
                ViewIds.text_elevation,
                this::getStartValue,
                { this.editTextValue(meteorShowerButton) },
                null,
                null,
            )

            ControlBinder.bindAzimuthElevationLongClick(
                view!!,
                ViewIds.meteor_shower,
                this::getPeakValue,
                this::getEndValue,
            )

            view!!.findViewById<View>(ViewIds.meteor_shower_r).setOnClickListener { field: View -> showRHint(field) }
            view!!.findViewById<View>(ViewIds.meteor_shower_zhr).setOnClickListener { field: View -> showZhrHint(field) }
            val peakButton = view!!.findViewById<View>(ViewIds.meteor_shower_date_peak)
            // One click listener is shared by the three date views, so a click on any of them
            // shows the same active-period hint.
            val hintClick = View.OnClickListener { field: View -> showActivePeriodHint(field) }
            peakButton.setOnClickListener(hintClick)
            // Each date view's long click applies the date that view displays.
            peakButton.setOnLongClickListener(ClickWrappers.wrapLongClick { this.onPeakDateLongClick(it) })
            val startButton = view!!.findViewById<View>(ViewIds.meteor_shower_date_start)
            startButton.setOnClickListener(hintClick)
            startButton.setOnLongClickListener(ClickWrappers.wrapLongClick { this.onStartDateLongClick(it) })
            val endButton = view!!.findViewById<View>(ViewIds.meteor_shower_date_end)
            endButton.setOnClickListener(hintClick)
            endButton.setOnLongClickListener(ClickWrappers.wrapLongClick { this.onEndDateLongClick(it) })
        }
        this.activity = mainActivity
    }
}
