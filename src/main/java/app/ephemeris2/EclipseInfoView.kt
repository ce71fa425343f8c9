/*
 * Builds and fills a panel that shows the cached eclipse: its local and catalog type, a sun or
 * moon icon, magnitude values and one row per contact time. init inflates the layout and wires the
 * header taps, and it must run before refresh, which returns early while rootView is null and
 * which reads EclipseCache each time it is called. Each visible time row shows a toast on tap. A
 * long press on a row opens a dialog that copies that time into the capture time or into the
 * TrackCursor timelapse start or end. The activity field set by init is dereferenced with !!
 * throughout, so every handler assumes init has already run.
 */
package app.ephemeris2

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import calendar.CalendarUtil
import calendar.StringFormatter
import com.solriza.ephemeris.shared.eclipse.EclipseType
import com.solriza.ephemeris.shared.eclipse.LunarEclipseResult
import com.solriza.ephemeris.shared.eclipse.LunarEclipseType
import com.solriza.ephemeris.shared.eclipse.SolarEclipseResult
import com.solriza.ephemeris.shared.eclipse.SolarEclipseType
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.EclipseListActivity
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.dof.TimeUtils as DofTimeUtils
import privaro.TimeUtils
import java.util.Calendar

class EclipseInfoView {

    /**
     * Set only by init; handlers and refresh use it with !!, so calling them before init throws.
     */
    private var activity: MainActivity? = null

    /**
     * Null until init inflates the layout; refresh uses it as its signal that init has run.
     */
    var rootView: View? = null
        private set

    /**
     * The eclipse name and the date share one tap listener that opens the eclipse list, but each
     * has its own long-press action.
     */
    fun init(mainActivity: MainActivity) {
        activity = mainActivity

        // Inflated with no parent, so the caller has to attach rootView to its own container.
        val res = mainActivity.layoutInflater.inflate(LayoutIds.ephemeris_eclipse, null)
        rootView = res

        if (res != null) {
            val imageTextEclipse = res.findViewById<View>(ViewIds.text_eclipse)
            val openEclipse = View.OnClickListener { openEclipseList(mainActivity, it) }
            imageTextEclipse.setOnClickListener(openEclipse)
            imageTextEclipse.setOnLongClickListener { v -> onTextEclipseLongClick(v) }

            val textEclipseDate = res.findViewById<View>(ViewIds.text_eclipse_date)
            textEclipseDate.setOnClickListener(openEclipse)
            textEclipseDate.setOnLongClickListener { v -> onDateEclipseLongClick(v) }
        }
    }

    /**
     * Starts the list screen for a result under request code 1016, passing the eclipse title and
     * the ordinal of EphemerisType.Eclipses as extras.
     */
    private fun openEclipseList(mainActivity: MainActivity, v: View) {
        val intent = Intent(mainActivity, EclipseListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", mainActivity.getString(StringResourceIds.title_eclipse))
        intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.Eclipses.ordinal)
        mainActivity.startActivityForResult(intent, 1016)
    }

    /**
     * Resets the scene, then sets the azimuth and elevation controls from the position cache. A
     * solar result uses altitude and minElevation, a lunar result uses azimuth and minAzimuth, and
     * any other cached result changes only the scene. Returning true consumes the long press, so
     * the tap listener does not also fire.
     */
    private fun onTextEclipseLongClick(v: View): Boolean {
        activity!!.sceneFragment.reset()
        val settings = SkySettings.getPositionCache()
        val latCache = EclipseCache.result
        if (latCache is SolarEclipseResult) {
            ControlBinder.applyAzimuth(settings.altitude)
            ControlBinder.applyElevation(settings.minElevation)
        } else if (latCache is LunarEclipseResult) {
            ControlBinder.applyAzimuth(settings.azimuth)
            ControlBinder.applyElevation(settings.minAzimuth)
        }
        return true
        
    }

    /**
     * Resets the scene, then moves the map camera to the catalog entry's mLat and mLng, but only
     * when both the catalog and the map view exist. It still consumes the long press when they do
     * not.
     */
    private fun onDateEclipseLongClick(v: View): Boolean {
        activity!!.sceneFragment.reset()
        
        if (EclipseCache.catalog != null && MainActivity.mapView != null) {
            MainActivity.mapView!!.animateCameraTo(EclipseCache.catalog!!.mLat, EclipseCache.catalog!!.mLng, -1.0f, -2.0f, -1.0f)
        }
        return true
    }

    /**
     * Tapping the umbral magnitude value shows the explanation string for that value.
     */
    private fun showUmbralMagnitudeToast(mainActivity: MainActivity, v: View) {
        val message = activity!!.getString(StringResourceIds.toast_eclipse_mag_umbral_penumbral)
        ToastHelper.show(mainActivity, v, message)
    }

    private fun showPenumbralMagnitudeToast(mainActivity: MainActivity, v: View) {
        val message = activity!!.getString(StringResourceIds.toast_eclipse_mag_umbral_penumbral)
        ToastHelper.show(mainActivity, v, message)
    }

    /**
     * Used for the solar magnitude value; the depth value uses the next method.
     */
    private fun showMagnitudeToast(mainActivity: MainActivity, v: View) {
        val message = activity!!.getString(StringResourceIds.toast_eclipse_mag)
        ToastHelper.show(mainActivity, v, message)
    }

    private fun showDepthToast(mainActivity: MainActivity, v: View) {
        val message = activity!!.getString(StringResourceIds.toast_eclipse_depth)
        ToastHelper.show(mainActivity, v, message)
    }

    /**
     * Fills one contact-time row, or hides it when timeMillis is null. In the hidden case
     * hintStrId, altitude and longStrId are never read, which is why callers pass -1 and 0.0 for
     * them.
     */
    private fun setEclipseTimeRow(rowId: Int, hintStrId: Int, altitude: Double, timeMillis: Long?, longStrId: Int) {

        val linearLayoutEclipseRow = rootView!!.findViewById<View>(rowId)

        // A null time means this contact does not occur for the current result, so the row
        // collapses with GONE and takes up no space.
        if (timeMillis != null) {
            val textViewValue = linearLayoutEclipseRow.findViewById<TextView>(ViewIds.value)
            val textViewHint = linearLayoutEclipseRow.findViewById<TextView>(ViewIds.label)
            val textViewHint2 = linearLayoutEclipseRow.findViewById<TextView>(ViewIds.hint)

            val now = TimeUtils.newCalendar()

            textViewHint.text = activity!!.getString(hintStrId)

            val time = TimeUtils.newCalendar()
            time.timeInMillis = timeMillis

            // When CalendarUtil reports this time is near the present, isNow is true and the value
            // is drawn in active_value instead of readonly_value.
            val isNow =
                CalendarUtil.instance.isWithinFiveMinutes(time, now.timeInMillis)

            textViewValue.text = DateFormatter.formatTimeOrPlaceholderCalendar(
                linearLayoutEclipseRow.context,
                time
            )
            textViewValue.setTextColor(
                ResourcesCompat.getColor(linearLayoutEclipseRow.resources,
                if (isNow) ColorRes.active_value else ColorRes.readonly_value, linearLayoutEclipseRow.context.theme)
            )

            // The third text view shows the elevation symbol followed by the formatted altitude at
            // that contact.
            textViewHint2.text = TextUtils.concat(
                MainActivity.activity.getString(StringResourceIds.symbol_elevation),
                StringUtils.formatElevation(altitude)
            )

            // The lambda returns this row's own Calendar, so the tap and long-press handlers act
            // on the time shown when the row was last filled.
            setRowClickListeners(linearLayoutEclipseRow, longStrId) { time }

            linearLayoutEclipseRow.visibility = View.VISIBLE
        } else {
            linearLayoutEclipseRow.visibility = View.GONE
        }
    }

    /**
     * A null view leaves no listeners attached. The calendar is passed as a function so each
     * handler reads it at click time.
     */
    private fun setRowClickListeners(view: View?, longStrId: Int, calendar: () -> Calendar?) {
        if (view != null) {
            // The long press goes through ClickWrappers, while the tap calls showTimeToast
            // directly.
            view.setOnLongClickListener(ClickWrappers.createLongClickListener { v ->
                onRowLongClick(
                    calendar,
                    view,
                    v
                )
            })
            view.setOnClickListener { showTimeToast(calendar, longStrId, it) }
        }
    }

    /**
     * When showClockLockedToast returns true, it returns false and no dialog opens, which leaves
     * the long press unconsumed.
     */
    private fun onRowLongClick(calendar: () -> Calendar?, view: View, v: View): Boolean {
        if (activity!!.showClockLockedToast()) {
            return false
        }
        val cal = calendar()
        if (cal != null) {
            // The item order must match the indices that onTimeOptionSelected switches on: current
            // time, timelapse start, timelapse end.
            val items = arrayOf(
                view.context.getString(StringResourceIds.text_set_current_time),
                view.context.getString(StringResourceIds.text_set_timelapse_starting_time),
                view.context.getString(StringResourceIds.text_set_timelapse_ending_time)
            )
            // The lambda captures the Calendar resolved here, so a later refresh of the row does
            // not change what the chosen option applies.
            val onSelected: (Int) -> Unit = { which -> onTimeOptionSelected(cal, which) }
            val context = view.context
            DialogHelper.showItemsWithNegative(
                context,
                items,
                StringResourceIds.title_set_time,
                onSelected,
                StringResourceIds.action_cancel
            )
        }
        return true
    }

    // 0: current time, 1: timelapse start time, 2: timelapse end time
    private fun onTimeOptionSelected(cal: Calendar, which: Int) {
        // The zone string from TimeUtils is used with !! as the second argument to dateFields in
        // both timelapse branches.
        val seconds = TimeUtils.zoneId()
        when (which) {
            0 -> {
                // Option 0 moves the capture time to the row's time, then repeats the scene reset
                // and the solar or lunar control setup from onTextEclipseLongClick.
                activity!!.setCaptureTime(cal.timeInMillis)
                activity!!.sceneFragment.reset()
                val settings = SkySettings.getPositionCache()
                val latCache = EclipseCache.result
                if (latCache is SolarEclipseResult) {
                    ControlBinder.applyAzimuth(settings.altitude)
                    ControlBinder.applyElevation(settings.minElevation)
                } else if (latCache is LunarEclipseResult) {
                    ControlBinder.applyAzimuth(settings.azimuth)
                    ControlBinder.applyElevation(settings.minAzimuth)
                }
            }

            1 -> {
                // When no start exists yet, it becomes the current time first, so the !! on the
                // next read cannot fail.
                if (TrackCursor.startMillis == null) {
                    TrackCursor.startMillis = TimeUtils.currentTimeMillis()
                }
                // timeTriple is computed from the start held before this call. startMillis is
                // replaced with newTime only afterwards, inside withTransaction.
                val newTime = cal.timeInMillis
                val msec = TrackCursor.startMillis!!
                val timeTriple = DofTimeUtils.dateFields(msec, seconds!!)
                activity!!.runEphemerisCommand {
                        applyTimeTriple(
                            timeTriple
                        )
                    }
                // Storing the new start and calling adjustWindow(1) happen together in one
                // transaction.
                activity!!.withTransaction {
                    settingTimelapseStartTime(
                        newTime
                    )
                }
            }

            2 -> {
                // Falls back to the current time when no end is set, so the `!!` on endMillis in
                // applyStoredTime cannot throw on this path.
                if (TrackCursor.endMillis == null) {
                    TrackCursor.endMillis = TimeUtils.currentTimeMillis()
                }
                val newTime = cal.timeInMillis
                // Unlike the start branch, the stored date fields are read from endMillis inside
                // the command, not before it.
                activity!!.runEphemerisCommand { applyStoredTime(seconds) }
                activity!!.withTransaction {
                    settingTimelapseEndTime(
                        newTime
                    )
                }
            }
        }
    }

    /**
     * Passes the three date fields from dateFields to TimeUtils.setDateFields in the same order.
     */
    private fun applyTimeTriple(timeTriple: Triple<Int, Int, Int>) {
        TimeUtils.setDateFields(
            timeTriple.first,
            timeTriple.second,
            timeTriple.third
        )
    }

    /**
     * Sets the start and then calls adjustWindow with 1, while the end setter uses 2.
     */
    private fun settingTimelapseStartTime(newTime: Long) {
        TrackCursor.startMillis = newTime
        TrackCursor.adjustWindow(1)
    }

    /**
     * Reads endMillis at call time and applies its date fields in the given zone. seconds must be
     * non-null here.
     */
    private fun applyStoredTime(seconds: String?) {
        // Throws if no timelapse end has been set.
        val msec = TrackCursor.endMillis!!
        val timeTriple = DofTimeUtils.dateFields(msec, seconds!!)
        TimeUtils.setDateFields(
            timeTriple.first,
            timeTriple.second,
            timeTriple.third
        )
    }

    /**
     * Sets the end and then calls adjustWindow with 2.
     */
    private fun settingTimelapseEndTime(newTime: Long) {
        TrackCursor.endMillis = newTime
        TrackCursor.adjustWindow(2)
    }

    /**
     * Builds the toast from the toast_time template, the text forms for longStrId and the
     * formatted date of the row's calendar.
     */
    private fun showTimeToast(calendar: () -> Calendar?, longStrId: Int, v: View) {

        // Without a calendar it returns silently and no toast appears.
        val cal: Calendar = calendar() ?: return

        val message = StringFormatter.format(
            activity!!.getString(StringResourceIds.toast_time),
            PluralFormatter.getTextForms(activity!!, longStrId),
            DateFormatter.formatDateOfCalendarContext(PlanItApp.resourceProvider, cal)
        )
        ToastHelper.show(activity!!, v, message)
    }

    /**
     * Returns a string resource id, not text. Each when branch lists every enum value, and any
     * other type, including null, falls through to text_eclipse_not_visible.
     */
    private fun getEclipseTypeText(type: EclipseType?): Int {
        if (type is SolarEclipseType) {
            return when (type) {
                SolarEclipseType.TOTAL -> StringResourceIds.text_eclipse_total_solar
                SolarEclipseType.PARTIAL -> StringResourceIds.text_eclipse_partial_solar
                SolarEclipseType.HYBRID -> StringResourceIds.text_eclipse_hybrid_solar
                // The ANGULAR value maps to the annular solar string.
                SolarEclipseType.ANGULAR -> StringResourceIds.text_eclipse_annular_solar
            }
        } else if (type is LunarEclipseType) {
            return when (type) {
                LunarEclipseType.TOTAL -> StringResourceIds.text_eclipse_total_lunar
                LunarEclipseType.PENUMBRAL -> StringResourceIds.text_eclipse_penumbral_lunar
                LunarEclipseType.PARTIAL -> StringResourceIds.text_eclipse_partial_lunar
            }
        } else {
            return StringResourceIds.text_eclipse_not_visible
        }
        
    }

    /**
     * Redraws every field from EclipseCache. It does nothing before init.
     */
    fun refresh() {
        if (rootView == null) {
            return
        }

        val mainActivity = MainActivity.activity
        val unknownText = mainActivity.getString(StringResourceIds.text_unknown_value)

        val viewEclipse = rootView!!
        val textView = viewEclipse.findViewById<TextView>(ViewIds.text_eclipse)
        val hintTextView = viewEclipse.findViewById<TextView>(ViewIds.hint_eclipse)
        val dateTextView = viewEclipse.findViewById<TextView>(ViewIds.text_eclipse_date)
        val valueTextView = viewEclipse.findViewById<TextView>(ViewIds.text_eclipse_value1)
        val value2TextView = viewEclipse.findViewById<TextView>(ViewIds.text_eclipse_value2)
        val hintTextView1 = viewEclipse.findViewById<TextView>(ViewIds.hint_eclipse_value1)
        val hintTextView2 = viewEclipse.findViewById<TextView>(ViewIds.hint_eclipse_value2)

        // Both the local result and the catalog entry must be present to fill the panel; if either
        // is missing, the placeholder path below runs.
        val currentResult = EclipseCache.result
        val catalog = EclipseCache.catalog

        if (currentResult != null && catalog != null) {
            val context = viewEclipse.context

            val maxCal = TimeUtils.newCalendar()
            // mMax is dereferenced with !!, so a result that has a catalog but no maximum time
            // throws here.
            maxCal.timeInMillis = currentResult.mMax!!
            dateTextView.text = DateFormatter.formatDateOfCalendarContext(context, maxCal)

            val resources = viewEclipse.context.resources
            val drawable: Drawable? = ResourcesCompat.getDrawable(resources,
                if (currentResult is SolarEclipseResult) DrawableRes.label_sun else DrawableRes.label_full_moon, viewEclipse.context.theme
            )

            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

            // The main text shows the local type from the result, and the hint shows the catalog
            // type. For example, a partial local view of a total solar eclipse reads as partial
            // solar above total solar.
            textView.setText(getEclipseTypeText(currentResult.mLocalType))
            hintTextView.setText(getEclipseTypeText(catalog.mType))
            hintTextView.visibility = View.VISIBLE

            // Magnitude
            val isLunar = currentResult is LunarEclipseResult
            // Lunar results show umbral and penumbral magnitudes, each formatted by
            // formatSignedThree. Both value views stay visible, and each has its own toast
            // listener.
            if (isLunar) {
                hintTextView1.text = mainActivity.getString(StringResourceIds.label_eclipse_mag_umbral)
                valueTextView.text = StringUtils.formatSignedThree(currentResult.mMag)

                hintTextView2.text = mainActivity.getString(StringResourceIds.label_eclipse_mag_penumbral)
                value2TextView.text = StringUtils.formatSignedThree((currentResult as LunarEclipseResult).mMagPenumbral)
                
                hintTextView2.visibility = View.VISIBLE
                value2TextView.visibility = View.VISIBLE

                valueTextView.setOnClickListener { v -> showUmbralMagnitudeToast(mainActivity, v) }
                value2TextView.setOnClickListener { v -> showPenumbralMagnitudeToast(mainActivity, v) }
            } else {
                hintTextView1.text = mainActivity.getString(StringResourceIds.label_eclipse_mag)
                valueTextView.text = StringUtils.formatSignedThree(currentResult.mMag)

                hintTextView2.text = mainActivity.getString(StringResourceIds.label_eclipse_depth)
                val depth = (currentResult as SolarEclipseResult).mDepth
                
                // A negative depth hides the depth label and value together, but the unknown text
                // is still written into the hidden value.
                if (depth >= 0) {
                    value2TextView.text = StringUtils.formatDepth(depth)
                    hintTextView2.visibility = View.VISIBLE
                    value2TextView.visibility = View.VISIBLE
                } else {
                    value2TextView.text = activity!!.getString(StringResourceIds.text_unknown_value)
                    hintTextView2.visibility = View.GONE
                    value2TextView.visibility = View.GONE
                }

                valueTextView.setOnClickListener { v -> showMagnitudeToast(mainActivity, v) }
                value2TextView.setOnClickListener { v -> showDepthToast(mainActivity, v) }
            }

            // The four umbral contacts U1 to U4 and the maximum use the same rows for solar and
            // lunar results; any contact whose time is null is hidden.
            setEclipseTimeRow(ViewIds.eclipse_max, StringResourceIds.label_eclipse_max, EclipseCache.maxAltitude, currentResult.mMax, StringResourceIds.text_eclipse_max_long)
            setEclipseTimeRow(ViewIds.eclipse_full_begin, StringResourceIds.label_eclipse_full_begin, EclipseCache.altU2, currentResult.mU2, StringResourceIds.text_eclipse_full_begin_long)
            setEclipseTimeRow(ViewIds.eclipse_full_end, StringResourceIds.label_eclipse_full_end, EclipseCache.altU3, currentResult.mU3, StringResourceIds.text_eclipse_full_end_long)
            setEclipseTimeRow(ViewIds.eclipse_partial_begin, StringResourceIds.label_eclipse_partial_begin, EclipseCache.altU1, currentResult.mU1, StringResourceIds.text_eclipse_partial_begin_long)
            setEclipseTimeRow(ViewIds.eclipse_partial_end, StringResourceIds.label_eclipse_partial_end, EclipseCache.altU4, currentResult.mU4, StringResourceIds.text_eclipse_partial_end_long)

            // The penumbral rows P1 and P4 exist only on lunar results, so for solar results they
            // are passed a null time, which hides them.
            if (isLunar) {
                setEclipseTimeRow(ViewIds.eclipse_penumbral_begin, StringResourceIds.label_eclipse_penumbral_begin, EclipseCache.altP1, (currentResult as LunarEclipseResult).mP1, StringResourceIds.text_eclipse_penumbral_begin_long)
                setEclipseTimeRow(ViewIds.eclipse_penumbral_end, StringResourceIds.label_eclipse_penumbral_end, EclipseCache.altP4, (currentResult as LunarEclipseResult).mP4, StringResourceIds.text_eclipse_penumbral_end_long)
            } else {
                setEclipseTimeRow(ViewIds.eclipse_penumbral_begin, -1, 0.0, null, -1)
                setEclipseTimeRow(ViewIds.eclipse_penumbral_end, -1, 0.0, null, -1)
            }

            return
        }

        // Placeholder path: every text shows the unknown value, the catalog hint and all time rows
        // are hidden, and the magnitude labels are cleared.
        dateTextView.text = unknownText
        textView.text = unknownText
        hintTextView.visibility = View.GONE
        valueTextView.text = unknownText
        value2TextView.text = unknownText
        hintTextView1.text = ""
        hintTextView2.text = ""

        // Each call passes a null time, so every row is hidden regardless of the other arguments.
        setEclipseTimeRow(ViewIds.eclipse_max, -1, 0.0, null, -1)
        setEclipseTimeRow(ViewIds.eclipse_full_begin, -1, 0.0, null, -1)
        setEclipseTimeRow(ViewIds.eclipse_full_end, -1, 0.0, null, -1)
        setEclipseTimeRow(ViewIds.eclipse_partial_begin, -1, 0.0, null, -1)
        setEclipseTimeRow(ViewIds.eclipse_partial_end, -1, 0.0, null, -1)
        setEclipseTimeRow(ViewIds.eclipse_penumbral_begin, -1, 0.0, null, -1)
        setEclipseTimeRow(ViewIds.eclipse_penumbral_end, -1, 0.0, null, -1)

        // Map rendering stops only on this path, because the filled path returns earlier.
        activity!!.stopMapRendering()
    }
}
