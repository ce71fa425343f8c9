/*
 * Fills the tide page's views from the values held in EphemerisCache and SkySettings. attach must
 * run first to store the root view and the activity, and refresh does nothing until both are set.
 * Each refresh rewrites the header fields: the station, the distance, the tide height or state,
 * and the current tide. When the cache is ready, the page shows the finder results and hands
 * paging to MapController, then returns early. Otherwise it shows a blinking "updating" hint while
 * results are null, and up to four tide entries, each with its time, a high or low label and a
 * height.
 */
package app.ephemeris2

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.datetime.DateFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.anim as AnimRes
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import privaro.TimeUtils as CalendarUtils
import com.dorvodor.photographertools.common.R.id as ViewIds

class TidePanel {
    /**
     * Both stay null until attach is called, and refresh checks them before touching any view.
     */
    private var rootView: View? = null
    private var activity: MainActivity? = null

    /** Fills root, the tide page's view, on the activity's screen. */
    fun attach(root: View, activity: MainActivity) {
        rootView = root
        this.activity = activity
    }

    fun refresh() {
        val root = rootView ?: return
        val mainActivity = activity ?: return
        val unknownText = mainActivity.getString(StringResourceIds.text_unknown_value)
        root.findViewById<View>(ViewIds.enable_tide).isSelected = SkySettings.showTide

        val site = EphemerisCache.site
        // The station name is shown only when the cached site's id matches EphemerisCache.siteId;
        // otherwise the unknown text is shown.
        val visibleSite = if (site?.siteId == EphemerisCache.siteId) site?.name else null
        root.findViewById<TextView>(ViewIds.text_tide_station).text = if (visibleSite.isNullOrBlank()) unknownText else visibleSite
        val distanceText = root.findViewById<TextView>(ViewIds.hint_tide_location)
        distanceText.isSelected = true
        distanceText.text = StringUtils.formatLongDistance(MainActivity.unitNames, EphemerisCache.movementDistance)
        // Distances above the fixed limit 4E7 are drawn in the error colour, and all others in the
        // read-only colour.
        distanceText.setTextColor(ResourcesCompat.getColor(root.context.resources, if (EphemerisCache.movementDistance > 4E7) ColorRes.error_value else ColorRes.readonly_value, root.context.theme))

        // The stored tide heights are cleared before this page redraws.
        TideHeightPanel.resetTideHeights()

        val textTideHeight = root.findViewById<TextView>(ViewIds.text_tide_height)
        val heightRangeView = root.findViewById<TextView>(ViewIds.tide_height_range)
        // The height and range stay empty while the cache is not ready.
        var heightText: CharSequence = ""
        heightRangeView.text = ""
        if (EphemerisCache.isReady) {
            // The elevation field doubles as a flag: NaN means both tides, +Double.MAX_VALUE means
            // high, -Double.MAX_VALUE means low, and any other value is shown as a height scaled
            // by 1000.
            if (EphemerisCache.elevation.isNaN()) {
                heightText = mainActivity.getString(StringResourceIds.text_both_tides)
            } else if (EphemerisCache.elevation == Double.MAX_VALUE) {
                heightText = mainActivity.getString(StringResourceIds.text_tide_high)
            } else if (EphemerisCache.elevation == -Double.MAX_VALUE) {
                heightText = mainActivity.getString(StringResourceIds.text_tide_low)
            } else {
                heightText = StringUtils.formatDistance(MainActivity.unitNames, EphemerisCache.elevation * 1000.0)
                // The range is shown only when both bounds have moved off their sentinel values.
                // It joins the first element of each bound and takes the suffix from the maximum's
                // second element.
                if (EphemerisCache.minAzimuth != Double.MAX_VALUE && EphemerisCache.maxAzimuth != -Double.MAX_VALUE) {
                    val minHeight = StringUtils.toUnitPartsFixed(MainActivity.unitNames, EphemerisCache.minAzimuth * 1000.0)
                    val maxHeight = StringUtils.toUnitPartsFixed(MainActivity.unitNames, EphemerisCache.maxAzimuth * 1000.0)
                    heightRangeView.text = StringUtils.concatWithShrunkSuffix(minHeight[0], mainActivity.getString(StringResourceIds.separator_range), maxHeight[0], maxHeight[1])
                }
            }
        }
        textTideHeight.text = heightText

        val currentTide = root.findViewById<TextView>(ViewIds.text_current_tide)
        // A NaN riseTime shows the unknown text instead of a distance.
        currentTide.text = if (EphemerisCache.riseTime.isNaN()) unknownText else StringUtils.formatDistance(MainActivity.unitNames, EphemerisCache.riseTime * 1000.0)
        // isChanged chooses the up or the down arrow for the current tide.
        val currentTideDrawable = ContextCompat.getDrawable(PlanItApp.appContext, if (EphemerisCache.isChanged) DrawableRes.label_tide_current_up else DrawableRes.label_tide_current_down)
        currentTide.setCompoundDrawablesWithIntrinsicBounds(currentTideDrawable, null, null, null)

        // The early return leaves the tide-entry rows below untouched while the finder results are
        // shown.
        if (EphemerisCache.isReady) {
            root.findViewById<View>(ViewIds.button_close).visibility = View.VISIBLE
            root.findViewById<View>(ViewIds.row_tide_height).visibility = View.GONE
            root.findViewById<View>(ViewIds.row_finder_results).visibility = View.VISIBLE
            MapController.bindPaging(root, ViewIds.text_start_date, ViewIds.text_end_date, ViewIds.text_pages, ViewIds.text_total_pages, ViewIds.previous, ViewIds.next, ViewIds.progress, EphemerisCache.getLandmarks().results(), EphemerisCache.getLandmarks().events(), EphemerisCache.selectedIndex)
            return
        }

        root.findViewById<View>(ViewIds.button_close).visibility = View.GONE
        root.findViewById<View>(ViewIds.row_tide_height).visibility = View.VISIBLE
        root.findViewById<View>(ViewIds.row_finder_results).visibility = View.GONE

        // One calendar set to the app's time zone is reused for every entry in the loop.
        val calendar = CalendarUtils.getCalendar()
        calendar.timeZone = CalendarUtils.getTimeZone()

        val updatingText = root.findViewById<View>(ViewIds.text_updating)
        // The hint blinks while results are still null, and stops once they arrive.
        if (EphemerisCache.results != null) {
            updatingText.visibility = View.GONE
            updatingText.clearAnimation()
        } else {
            updatingText.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(mainActivity, AnimRes.blink)
            if (animation != null) {
                updatingText.startAnimation(animation)
            }
        }

        val hourIds = intArrayOf(ViewIds.text_tide_1, ViewIds.text_tide_2, ViewIds.text_tide_3, ViewIds.text_tide_4)
        val highLabelIds = intArrayOf(ViewIds.hint_tide_1_high, ViewIds.hint_tide_2_high, ViewIds.hint_tide_3_high, ViewIds.hint_tide_4_high)
        val lowLabelIds = intArrayOf(ViewIds.hint_tide_1_low, ViewIds.hint_tide_2_low, ViewIds.hint_tide_3_low, ViewIds.hint_tide_4_low)
        // There are four fixed slots. Entries beyond the fourth are ignored, and slots without an
        // entry are hidden.
        for (i in 0..3) {
            val tideHour = root.findViewById<TextView>(hourIds[i])
            val tideHeightLowerView = root.findViewById<TextView>(lowLabelIds[i])
            val tideHeightHigherView = root.findViewById<TextView>(highLabelIds[i])
            val tides = EphemerisCache.results
            if (tides != null && tides.size > i) {
                val entry = tides[i]
                // The entry time is multiplied by 1000 before it goes into timeInMillis.
                calendar.timeInMillis = entry.time() * 1000
                val formattedHeight = StringUtils.formatDistance(MainActivity.unitNames, entry.height() * 1000.0)
                tideHour.text = DateFormatter.formatTimeOrPlaceholderCalendar(PlanItApp.appContext, calendar)
                // Entries that TideHeightPanel.isNearEvent picks out are drawn in the active
                // colour.
                tideHour.setTextColor(ResourcesCompat.getColor(root.context.resources, if (TideHeightPanel.isNearEvent(tides, i, CalendarUtils.getCalendar())) ColorRes.active_value else ColorRes.readonly_value, root.context.theme))
                // The upper label names the tide as high or low, and the lower label below carries
                // the formatted height.
                if (entry.isHigh()) {
                    tideHour.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(PlanItApp.appContext, DrawableRes.label_tide_high), null, null, null)
                    tideHeightHigherView.text = mainActivity.getString(StringResourceIds.text_tide_high)
                } else {
                    tideHour.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(PlanItApp.appContext, DrawableRes.label_tide_low), null, null, null)
                    tideHeightHigherView.text = mainActivity.getString(StringResourceIds.text_tide_low)
                }

                tideHeightLowerView.text = formattedHeight
                tideHeightHigherView.visibility = View.VISIBLE
                tideHeightLowerView.visibility = View.VISIBLE
                tideHour.visibility = View.VISIBLE
            } else {
                tideHour.visibility = View.GONE
                tideHeightHigherView.visibility = View.GONE
                tideHeightLowerView.visibility = View.GONE
            }
        }
    }
}
