/*
 * Shows the Milky Way seeker results: the azimuth and elevation from SkyDataCache.locationCache,
 * and a pager over the sunMoonData positions whose current index is SkyDataCache.status, shared
 * with the rest of the app. attachTo must run first, since it stores the activity and inflates the
 * view that most methods dereference. Previous and next compute a new index through EventIndex,
 * then run the selection as an ephemeris command that stores the index and sets the capture time
 * from that position, and refresh the map. Tapping the page count opens the result list under
 * request code 1012; tapping the target lists the Milky Way points for the current display
 * position and capture time.
 */
package app.ephemeris2

import android.content.Intent
import android.view.View
import android.widget.SimpleAdapter
import android.widget.TextView
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.SkyEventFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import com.dorvodor.photographertools.common.list.ResultListActivity
import com.dorvodor.photographertools.common.PluralFormatter
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.astro.AstroCalculator
import app.astro.ResultKeys
import app.overlay.OverlayState
import privaro.TimeUtils
import java.util.ArrayList
import java.util.HashMap

class MilkyWaySeekerPanel {
    /**
     * Stays null until attachTo inflates the layout; updateCurrentTarget and updateDisplayedValues
     * do nothing while it is null.
     */
    private var view: View? = null

    private var activity: MainActivity? = null

    private fun onHelpClicked(v: View) {
        val act = activity!!
        DialogHelper.showMessageFromResource(
            act,
            StringResourceIds.ephemeris_pages_milky_way_seeker,
            act.getString(StringResourceIds.toast_milky_way_seeker),
            StringResourceIds.action_close,
        )
    }

    private fun onPreviousClicked(v: View) {
        stepPosition(true)
    }

    private fun onNextClicked(v: View) {
        stepPosition(false)
    }

    /**
     * The index is stored as status first, then the position map at that index gives the time,
     * which must be present under the time key.
     */
    private fun onResultSelected(index: Int, milkyWaySeekerResult: MilkyWaySeekerResult) {
        SkyDataCache.status = index
        val positions = milkyWaySeekerResult.getPositions()!!
        val map = positions.get(index) as Map<*, *>?
        if (map != null) {
            val time = map.get(ResultKeys.timeKey()) as Long?
            TimeUtils.setCaptureTime(time!!, false)
        }
    }

    /**
     * The map state is reset, the index recomputed and the texts redrawn; returning true consumes
     * the long press.
     */
    private fun onLongPress(v: View?): Boolean {
        MapController.resetState()
        updateCurrentTarget()
        updateDisplayedValues()
        return true
    }

    private fun getMilkyWayCenterText(): Any {
        val act = activity!!
        return PluralFormatter.getTextForms(act, StringResourceIds.text_milkyway_center)
    }

    private fun readAzimuth(): Double? {
        return SkyDataCache.locationCache.azimuth
    }

    private fun readElevation(): Double? {
        return SkyDataCache.locationCache.elevation
    }

    private fun readAzimuthForTarget(): Double? {
        return SkyDataCache.locationCache.azimuth
    }

    private fun readElevationForTarget(): Double? {
        return SkyDataCache.locationCache.elevation
    }

    /**
     * Nothing opens while the clock is locked or when there are no entries. The title is the
     * target view's text and the subtitle the displayed elevation and azimuth; the current index
     * is passed so the list can mark it.
     */
    private fun openResultList(v: View, anchor: View) {
        val act = activity!!
        if (act.showClockLockedToast()) return

        val mh1 = SkyDataCache.sunMoonData
        if (mh1.entries == null) return
        val results = mh1.entries!!
        if (results.size <= 0) return

        val intent = Intent(act, ResultListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", (v as TextView).getText())
        val format1 = act.getString(StringResourceIds.title_finder_results_subtitle)

        val view = this.view!!
        val elevationText = (view.findViewById<View>(ViewIds.text_elevation) as TextView).getText()
        val azimuthText = (view.findViewById<View>(ViewIds.text_azimuth) as TextView).getText()
        intent.putExtra("EXTRA_SUB_TITLE", StringFormatter.format(format1, elevationText, azimuthText))

        intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.MilkyWaySeeker.ordinal)
        intent.putExtra("EXTRA_RESULT_INDEX", SkyDataCache.status)

        act.startActivityForResult(intent, 1012)
    }

    private fun showPositionsList(anchor: View) {
        val act = activity!!
        val displayPosition = OverlayState.displayPosition
        // The points are computed for the current display position and capture time, not for the
        // paged positions.
        val captureTime = TimeUtils.getCaptureTime()

        // Build local positions data
        val positionsArr = SkyEventCalculator.buildMilkyWayPoints(
            displayPosition,
            captureTime
        )!!
        // An empty result shows a warning and no dialog.
        if (positionsArr.isEmpty()) {
            ToastHelper.showWarning(
                act,
                act.getString(StringResourceIds.toast_milky_way_positions_not_available)
            )
            return
        }
        val results = ArrayList<HashMap<String, Any>>()
        for (i in positionsArr.indices) {
            val r = positionsArr[i]!! as AstroCalculator.ScanPoint
            // Each row shows the point's Milky Way state label, or the unknown label when it
            // cannot be classified, over its direction and signed altitude.
            val state = SkyEventCalculator.classifyMilkyWay(r)
            val map = HashMap<String, Any>()
            map.put("value", act.getString(if (state != null) state.labelResId else StringResourceIds.text_unknown_value))
            map.put("description", StringFormatter.format(
                act.getString(StringResourceIds.text_milky_way_center),
                SkyEventFormatter.formatElevation(act, r.azimuth), act.getString(StringResourceIds.symbol_elevation) + StringUtils.formatSignedValue(r.altitude)
            ))
            results.add(map)
        }
        val adapter = SimpleAdapter(
            act,
            results,
            LayoutIds.row_two_lines_center,
            arrayOf<String>("value", "description"),
            intArrayOf(ViewIds.text_value, ViewIds.text_description)
        )

        DialogHelper.showAdapterList(
            act,
            adapter,
            StringResourceIds.title_milky_way_positions,
            { which -> onPositionChosen(positionsArr, which) },
            StringResourceIds.action_cancel,
        )
    }

    /**
     * which is the row index in the same list the rows were built from; the chosen point's time
     * becomes the capture time.
     */
    private fun onPositionChosen(positionsArr: List<*>, which: Int?) {
        val act = activity!!
        val r = positionsArr.get(which!!)!! as AstroCalculator.ScanPoint
        act.setCaptureTime(r.time)
    }

    fun updateCurrentTarget() {
        if (view != null) {
            val mh1 = SkyDataCache.sunMoonData
            // The status is recomputed from the positions and the old status, so it matches the
            // current positions.
            val index = EventIndex.findExactIndex(
                mh1.getPositions() as List<Map<Any, Any?>>?,
                SkyDataCache.status
            )

            SkyDataCache.status = index
        }
    }

    fun updateDisplayedValues() {
        if (view == null) return

        // Both texts come from the location cache; paging is bound with the entries, positions and
        // current status.
        val azimuthView = view!!.findViewById<TextView>(ViewIds.text_azimuth)
        val elevationView = view!!.findViewById<TextView>(ViewIds.text_elevation)

        elevationView.setText(
            StringUtils.formatSignedValue(
                SkyDataCache.locationCache.elevation
            )
        )
        azimuthView.setText(
            StringUtils.formatDegreeValue(
                SkyDataCache.locationCache.azimuth
            )
        )

        val mh1 = SkyDataCache.sunMoonData
        MapController.bindPaging(
            view!!, ViewIds.text_start_date, ViewIds.text_end_date, ViewIds.text_pages, ViewIds.text_total_pages,
            ViewIds.previous, ViewIds.next, ViewIds.progress, mh1.entries,
            mh1.getPositions(), SkyDataCache.status
        )
    }

    fun stepPosition(backward: Boolean) {
        val act = activity!!
        // A locked clock shows its toast and blocks stepping.
        if (act.showClockLockedToast()) return

        val mh1 = SkyDataCache.sunMoonData
        val newStatus: Int
        if (mh1.getPositions() == null) return

        if (backward) {
            newStatus = EventIndex.prevIndex(
                mh1.getPositions()!! as List<Map<Any, Any?>>,
                SkyDataCache.status
            )
        } else {
            newStatus = EventIndex.nextIndex(
                mh1.getPositions()!! as List<Map<Any, Any?>>,
                SkyDataCache.status
            )
        }

        // Only an index from 0 to size minus 1 is applied; any other result, such as -1, leaves
        // the status and map unchanged.
        if (newStatus >= 0 && newStatus < mh1.getPositions()!!.size) {
            val finalNewStatus = newStatus
            // The selection runs as an ephemeris command, then the map controller redraws.
            act.runEphemerisCommand { onResultSelected(finalNewStatus, mh1) }
            act.mapController!!.refresh()
        }
    }

    fun getView(): View? {
        return view
    }

    fun attachTo(activity: MainActivity?) {
        // The activity must not be null; the layout is inflated without a parent.
        this.activity = activity
        val inflater = activity!!.getLayoutInflater()
        view = inflater.inflate(LayoutIds.ephemeris_milkyway_seeker, null)

        if (view != null) {
            // Bind label and text
            ControlBinder.bindAzimuthAndElevation(
                view!!, ViewIds.text_azimuth,
                { readAzimuth() },
                ViewIds.text_elevation,
                { readElevation() },
                { getMilkyWayCenterText() },
                null,
                null
            )

            // A long click on the target binds its own readers, which read the same cached azimuth
            // and elevation.
            ControlBinder.bindAzimuthElevationLongClick(
                view!!, ViewIds.milkyway_target,
                { readAzimuthForTarget() },
                { readElevationForTarget() }
            )

            val targetView = view!!.findViewById<View>(ViewIds.milkyway_target)

            MapController.bindPagingControls(view!!, ViewIds.text_start_date, ViewIds.text_end_date)

            // A tap on the target opens the list of Milky Way points.
            targetView.setOnClickListener(View.OnClickListener { v -> showPositionsList(v) })
            val helpListener: View.OnClickListener = View.OnClickListener { v -> onHelpClicked(v) }
            view!!.findViewById<View>(ViewIds.help).setOnClickListener(helpListener)
            val prevListener: View.OnClickListener = View.OnClickListener { v -> onPreviousClicked(v) }
            view!!.findViewById<View>(ViewIds.previous).setOnClickListener(prevListener)
            val nextListener: View.OnClickListener = View.OnClickListener { v -> onNextClicked(v) }
            view!!.findViewById<View>(ViewIds.next).setOnClickListener(nextListener)

            view!!.findViewById<View>(ViewIds.previous).setOnTouchListener(TouchEffectListener())
            view!!.findViewById<View>(ViewIds.next).setOnTouchListener(TouchEffectListener())

            // Bind page click to open result list
            view!!.findViewById<View>(ViewIds.text_pages).setOnClickListener(View.OnClickListener { pagesView ->
                openResultList(targetView, pagesView)
            })

            // Bind long click to reset
            view!!.findViewById<View>(ViewIds.text_pages).setOnLongClickListener(ClickWrappers.createLongClickListener { v ->
                this@MilkyWaySeekerPanel.onLongPress(
                    v
                )
            })
        }

        // Runs last so the status matches the current positions once the view exists.
        updateCurrentTarget()
    }
}
