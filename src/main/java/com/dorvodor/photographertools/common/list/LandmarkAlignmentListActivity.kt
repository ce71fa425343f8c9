/*
 * Shows a filtered list of landmark alignment results taken from LandmarkCache.currentGroup, with
 * five rows of toggle buttons that narrow the list. setupFilterArea creates one button per label,
 * and every button's position is also its index into a ShootFilters array. onPrepareView copies
 * those arrays onto the buttons, and syncFilterButtons copies the button states back. createItems
 * runs buildResults, which filters the landmark entries through ShootFilters, adds display labels,
 * colours and icons to each entry map in place, and stores the result for getShareText. The
 * filter-area visibility is kept in SkySettings, and each show or hide rebuilds the options menu.
 */
package com.dorvodor.photographertools.common.list

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.res.ResourcesCompat
import app.landmark.ClickListeners
import app.landmark.TableFormatter
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.ShootFilters.FilterType
import app.datetime.DateFormatter
import java.util.Calendar
import privaro.TimeUtils
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState as LandmarkSearchHelper
import app.ephemeris2.SkySettings
import app.astro.ResultKeys
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

/**
 * Keeps no fields of its own: every piece of state it reads or writes lives in the base activity,
 * ShootFilters, LandmarkCache or SkySettings.
 */
open class LandmarkAlignmentListActivity : BaseFilterListActivity() {
    override fun getLayoutId() = LayoutIds.list_landmark_alignment

    /**
     * Each inflate call with a non-null root attaches the new button to that container and returns
     * the root, so getChildAt(index) finds the button just added. This holds only while each
     * container starts with no children of its own. Button order here decides which ShootFilters
     * entry each button stands for.
     */
    override fun setupFilterArea() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val filterAreaHours = findViewById<View>(ViewIds.filter_area_hours)
        val filterAreaWeekdays = findViewById<View>(ViewIds.filter_area_weekdays)
        val filterAreaSunPhase = findViewById<View>(ViewIds.filter_area_sun_phase)
        val filterAreaStatus = findViewById<View>(ViewIds.filter_area_status)
        val filterAreaDistance = findViewById<View>(ViewIds.filter_area_distance)

        // The order of these nine labels fixes the hourFilters indexes, so adding or moving a
        // label shifts the meaning of every stored flag after it.
        for ((index, phase) in arrayOf(
            getString(StringResourceIds.text_golden_hour),
            getString(StringResourceIds.text_blue_hour),
            getString(StringResourceIds.text_civil),
            getString(StringResourceIds.text_nautical),
            getString(StringResourceIds.text_astronomical),
            getString(StringResourceIds.text_dark_night),
            getString(StringResourceIds.text_daytime),
            getString(StringResourceIds.text_before_midnight),
            getString(StringResourceIds.text_after_midnight)
        ).withIndex()) {
            layoutInflater.inflate(LayoutIds.filter_button, filterAreaHours as ViewGroup)
            val child = (filterAreaHours as ViewGroup).getChildAt(index)
            val button = child as TextView
            button.text = phase
            button.setOnClickListener(ClickListeners.createToggleClickListener { hoursClick() })
            button.setOnLongClickListener(ClickListeners.createLongClickListener { hoursLongClick() })
        }

        // Index 0 is the sun, index 1 is the moon, and the moon_phases entries follow from index
        // 2. This is the layout that sunMoonPhaseFilters indexes follow.
        val sunPhases = mutableListOf<String>(getString(StringResourceIds.text_sun), getString(StringResourceIds.text_moon))
        sunPhases.addAll(resources.getStringArray(ArrayRes.moon_phases))
        for ((index, phase) in sunPhases.withIndex()) {
            layoutInflater.inflate(LayoutIds.filter_button, filterAreaSunPhase as ViewGroup)
            val child = (filterAreaSunPhase as ViewGroup).getChildAt(index)
            val button = child as TextView
            button.text = phase
            button.setOnClickListener(ClickListeners.createToggleClickListener { sunPhaseClick() })
            button.setOnLongClickListener(ClickListeners.createLongClickListener { sunPhaseLongClick() })
        }

        val cal = TimeUtils.calendar()
        // Moves the calendar to the lowest DAY_OF_WEEK value (Calendar.SUNDAY on a Gregorian
        // calendar), so weekdayFilters[0] is the day with that value rather than the locale's
        // first day of the week.
        cal.set(Calendar.DAY_OF_WEEK, cal.getActualMinimum(Calendar.DAY_OF_WEEK))
        // The loop runs once per day value, which is 7 times on a Gregorian calendar, and moves
        // the calendar one day forward after each label.
        for (i in 0 until cal.getActualMaximum(Calendar.DAY_OF_WEEK)) {
            val weekday = DateFormatter.formatWeekdayShort(cal)
            layoutInflater.inflate(LayoutIds.filter_button, filterAreaWeekdays as ViewGroup)
            val child = (filterAreaWeekdays as ViewGroup).getChildAt(i)
            val button = child as TextView
            button.text = weekday
            button.setOnClickListener(ClickListeners.createToggleClickListener { weekdayClick() })
            button.setOnLongClickListener(ClickListeners.createLongClickListener { weekdayLongClick() })
            cal.add(Calendar.DAY_OF_WEEK, 1)
        }

        // The number of status and distance buttons follows the length of the resource arrays, and
        // those lengths must match the ShootFilters arrays they are synced with.
        for ((index, status) in resources.getStringArray(ArrayRes.landmark_alignment_status).withIndex()) {
            layoutInflater.inflate(LayoutIds.filter_button, filterAreaStatus as ViewGroup)
            val child = (filterAreaStatus as ViewGroup).getChildAt(index)
            val button = child as TextView
            button.text = status
            button.setOnClickListener(ClickListeners.createToggleClickListener { statusClick() })
            button.setOnLongClickListener(ClickListeners.createLongClickListener { statusLongClick() })
        }

        for ((index, distance) in resources.getStringArray(ArrayRes.location_distances).withIndex()) {
            layoutInflater.inflate(LayoutIds.filter_button, filterAreaDistance as ViewGroup)
            val child = (filterAreaDistance as ViewGroup).getChildAt(index)
            val button = child as TextView
            button.text = distance
            button.setOnClickListener(ClickListeners.createToggleClickListener { distanceClick() })
            button.setOnLongClickListener(ClickListeners.createLongClickListener { distanceLongClick() })
        }
    }

    /**
     * The header is cleared and hidden first, so calling this again never stacks headers. It
     * becomes visible only once a header view has been inflated and filled. Inflating with a null
     * root means the layout's own root layout_ attributes are not applied.
     */
    override fun setupResultHeader() {
        val resultHeader = findViewById<ViewGroup>(ViewIds.result_header)
        resultHeader.removeAllViews()
        resultHeader.visibility = View.GONE
        val inflater = layoutInflater
        val containerView = inflater.inflate(LayoutIds.result_header_landmark_alignment, null)

        containerView?.let {
            // The sample strings go in before the header is attached, so it is laid out with them
            // already in place.
            setDummyTexts(it)
            resultHeader.addView(it)
            resultHeader.visibility = View.VISIBLE
        }
    }

    override fun createItems(): ItemAdapter<GenericItem>? = buildResults()

    override fun updateTitle(actionBar: ActionBar) {
        val typeTitle = intent.getStringExtra("EXTRA_TITLE")
        val loc = LandmarkCache.currentGroup
        // A count of -1 means no results were built yet, and then the visible landmark count is
        // shown. With no current group that fallback is 0.
        val visible = if (getResultCount() != -1)
            getResultCount()
        else
            loc?.visibleLandmarks?.size ?: 0
        // The action-bar title joins the title extra and the plural-aware count text with the
        // concat_colon format string. For example, a count of 3 passes 3 to getResultCountText.
        actionBar.title = StringFormatter.concat(getString(StringResourceIds.concat_colon), typeTitle, getResultCountText(visible))
    }

    /**
     * Pushes the stored flags onto the buttons. Flag i goes to child i. Each ShootFilters array
     * needs at least as many entries as its area has buttons, or the index lookup fails.
     */
    override fun onPrepareView() {
        val filterAreaWeekdays = findViewById<ViewGroup>(ViewIds.filter_area_weekdays)
        for (i in 0 until filterAreaWeekdays.childCount) {
            filterAreaWeekdays.getChildAt(i).isSelected = ShootFilters.weekdayFilters[i]
        }
        val filterAreaSunPhase = findViewById<ViewGroup>(ViewIds.filter_area_sun_phase)
        for (i in 0 until filterAreaSunPhase.childCount) {
            filterAreaSunPhase.getChildAt(i).isSelected = ShootFilters.sunMoonPhaseFilters[i]
        }
        val filterAreaHours = findViewById<ViewGroup>(ViewIds.filter_area_hours)
        for (i in 0 until filterAreaHours.childCount) {
            filterAreaHours.getChildAt(i).isSelected = ShootFilters.hourFilters[i]
        }
        val filterAreaStatus = findViewById<ViewGroup>(ViewIds.filter_area_status)
        for (i in 0 until filterAreaStatus.childCount) {
            filterAreaStatus.getChildAt(i).isSelected = ShootFilters.statusFilters[i]
        }
        val filterAreaDistance = findViewById<ViewGroup>(ViewIds.filter_area_distance)
        for (i in 0 until filterAreaDistance.childCount) {
            filterAreaDistance.getChildAt(i).isSelected = ShootFilters.distanceFilters[i]
        }
    }

    /**
     * Hides all five areas and stores the hidden state. Rebuilding the options menu makes
     * onCreateOptionsMenu run again, so the filter icon is chosen afresh.
     */
    override fun hideFilterArea() {
        findViewById<View>(ViewIds.filter_area_hours).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_weekdays).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_status).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_sun_phase).visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_distance).visibility = View.GONE
        SkySettings.setFilterShown(false)
        supportInvalidateOptionsMenu()
    }

    /**
     * The mirror of hideFilterArea: it shows all five areas, stores the shown state and rebuilds
     * the menu in the same way.
     */
    override fun showFilterArea() {
        findViewById<View>(ViewIds.filter_area_hours).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_weekdays).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_status).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_sun_phase).visibility = View.VISIBLE
        findViewById<View>(ViewIds.filter_area_distance).visibility = View.VISIBLE
        SkySettings.setFilterShown(true)
        supportInvalidateOptionsMenu()
    }

    /**
     * The reverse of onPrepareView. It writes each button's selected state into the ShootFilters
     * entry at the same index, so the next filterEntries call sees the current selection.
     */
    override fun syncFilterButtons() {
        val filterAreaWeekdays = findViewById<ViewGroup>(ViewIds.filter_area_weekdays)
        for (i in 0 until filterAreaWeekdays.childCount) {
            ShootFilters.weekdayFilters[i] = filterAreaWeekdays.getChildAt(i).isSelected
        }
        val filterAreaSunPhase = findViewById<ViewGroup>(ViewIds.filter_area_sun_phase)
        for (i in 0 until filterAreaSunPhase.childCount) {
            ShootFilters.sunMoonPhaseFilters[i] = filterAreaSunPhase.getChildAt(i).isSelected
        }
        val filterAreaHours = findViewById<ViewGroup>(ViewIds.filter_area_hours)
        for (i in 0 until filterAreaHours.childCount) {
            ShootFilters.hourFilters[i] = filterAreaHours.getChildAt(i).isSelected
        }
        val filterAreaStatus = findViewById<ViewGroup>(ViewIds.filter_area_status)
        for (i in 0 until filterAreaStatus.childCount) {
            ShootFilters.statusFilters[i] = filterAreaStatus.getChildAt(i).isSelected
        }
        val filterAreaDistance = findViewById<ViewGroup>(ViewIds.filter_area_distance)
        for (i in 0 until filterAreaDistance.childCount) {
            ShootFilters.distanceFilters[i] = filterAreaDistance.getChildAt(i).isSelected
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(MenuIds.result_list, menu)
        val menuFilter = menu.findItem(ViewIds.menu_filter)
        // The highlighted icon tells the user that some filter is narrowing the list. It is chosen
        // again each time the menu is rebuilt.
        val icon = if (hasActiveFilter())
            ResourcesCompat.getDrawable(resources, DrawableRes.menu_filter_selected, theme)
        else
            ResourcesCompat.getDrawable(resources, DrawableRes.menu_filter, theme)
        menuFilter.icon = icon
        return true
    }

    /**
     * Returns null when no results have been stored yet. Otherwise it formats the stored rows and
     * passes them to TableFormatter. getColumnKeys and getColumnHeaders each return eight entries,
     * and those entries are paired by position.
     */
    override fun getShareText(flags: Int): String? {
        val res = getResults()
        res?.let {
            formatResults(it)
            return TableFormatter.formatTable(it as MutableList<MutableMap<String, Any>>, getColumnKeys(), getColumnHeaders(), flags)
        }
        return null
    }

    /**
     * Returns null, and leaves the stored results and count untouched, when there is no current
     * group or it has no allLandmarks list. The !! makes a null from filterEntries throw.
     */
    private fun buildResults(): ItemAdapter<GenericItem>? {
        val loc = LandmarkCache.currentGroup
        loc?.allLandmarks?.let {
            val res = ShootFilters.filterEntries(it as List<MutableMap<String, Any>>)!!
            // The rows are built before the results are stored. buildRows writes labels into the
            // same maps, so getShareText later finds those labels already in place.
            val rowItems = buildRows(res)
            setResults(res as List<MutableMap<Any?, Any?>>)
            setResultCount(res.size)
            return rowItems
        }
        return null
    }

    private fun getColumnKeys(): Array<String> {
        // Every value column except index and name reads its key with the raw suffix added, so the
        // shared table uses a second set of keys that this class never writes itself.
        val raw = getRawSuffix()
        return arrayOf(ResultKeys.indexKey,
                        ResultKeys.nameKey,
                        ResultKeys.speedKey + raw,
                        ResultKeys.elevationLabelKey + raw,
                        ResultKeys.azimuthLabelKey + raw,
                        ResultKeys.percentLabelKey + raw,
                        ResultKeys.sunElevationLabelKey + raw,
                        ResultKeys.sunDirectionKey + raw)
    }

    private fun getColumnHeaders(): Array<String> {
        // Header strings may span two lines for the on-screen column header. The newlines are
        // turned into spaces so each table header stays on one line.
        val sunEleHdr = getString(StringResourceIds.header_sun_elevation).replace("\n", " ")
        val sunAziHdr = getString(StringResourceIds.header_sun_azimuth).replace("\n", " ")
        val moonEleHdr = getString(StringResourceIds.header_moon_elevation).replace("\n", " ")
        val moonAziHdr = getString(StringResourceIds.header_moon_azimuth).replace("\n", " ")
        val percentHdr = getString(StringResourceIds.header_moon_percent).replace("\n", " ")
        return arrayOf(
            getString(StringResourceIds.header_index),
            "${getString(StringResourceIds.header_date)}/${getString(StringResourceIds.header_time)}",
            getString(StringResourceIds.header_distance).replace("\n", " "),
            moonEleHdr,
            moonAziHdr,
            percentHdr,
            sunEleHdr,
            sunAziHdr
        )
    }

    /**
     * Changes each entry map in place, adding formatted labels, a coloured name and an icon, then
     * binds the maps to row views. timeKey, landmarkKey, locationKey and statusKey must be present
     * with the cast types, or the casts throw.
     */
    private fun buildRows(res: List<MutableMap<String, Any>>): ItemAdapter<GenericItem>? {
        val azimuthDummy = ResultKeys.dummyPrefix + StringUtils.formatDegreesSample()
        val elevationDummy = ResultKeys.dummyPrefix + StringUtils.formatSignedDegreesSample()
        val percentDummy = ResultKeys.dummyPrefix + StringUtils.formatIlluminationSample()

        // One calendar is reused for every row. Each row resets it from that row's own timestamp
        // before formatting.
        val cal = TimeUtils.calendar()

        for (i in res.indices) {
            val item = res[i]
            cal.timeInMillis = item[ResultKeys.timeKey] as Long
            // The 1-based index is written only when the map has none. For example, the third row
            // gets formatIntegerDigits(3), and running this again over the same maps keeps the
            // first numbering.
            if (!item.containsKey(ResultKeys.indexKey)) {
                item[ResultKeys.indexKey] = StringUtils.formatIntegerDigits(i + 1)
            }
            val speed = item[ResultKeys.speedKey] as Double?
            val speedStr = if (speed != null) {
                // The speed is multiplied by 1000 before it is formatted with the unit names, so
                // 0.5 becomes 500.0. A missing speed, or a null result from the formatter, gives
                // an empty string.
                StringUtils.formatWithUnits(MainActivity.unitNames, speed * 1000.0) ?: ""
            } else ""
            val date = DateFormatter.formatDateTimeWithWeekday(PlanItApp.appContext, cal)

            val landmark = item[ResultKeys.landmarkKey] as Landmark
            val location = item[ResultKeys.locationKey] as CameraLocation

            val locName = location.toString()
            // An altitude of exactly 0.0 counts as none and is left out of the line.
            val altStr = if (location.altitude != 0.0) {StringUtils.formatDistanceUnit(location.altitude)} else {""}
            val landmarkName = landmark.toString()
            // With location A, altitude text X, landmark B and speed text S, this gives "A: X → B
            // S", or "A → B S" when there is no altitude text.
            val targetName = if (altStr.isNotEmpty()) "$locName: $altStr → $landmarkName $speedStr" else "$locName → $landmarkName $speedStr"

            // The date goes on the first line and the location and target on the second, all in
            // one spannable string so both names can be coloured separately.
            val rowItem = "$date\n$targetName"
            val nameStr = SpannableString(rowItem)
            val fullText = nameStr.toString()

            // Looks for the location name followed by the arrow first, then falls back to the name
            // followed by a colon, which is the form used when an altitude is present.
            var locStart = fullText.indexOf("$locName → ")
            if (locStart == -1) {
                locStart = fullText.indexOf("$locName: ")
            }

            val locColor = LandmarkSearchHelper.getLocationColor(this, location)
            nameStr.setSpan(ForegroundColorSpan(locColor), locStart, locStart + locName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Adding 2 skips the arrow and the space after it, since the arrow is a single UTF-16
            // char. If "→ B" starts at index 10, the landmark span starts at 12.
            val landmarkStart = fullText.indexOf("→ $landmarkName") + 2
            val lmColor = LandmarkSearchHelper.landmarkColor(this, landmark)
            nameStr.setSpan(ForegroundColorSpan(lmColor), landmarkStart, landmarkStart + landmarkName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            item[ResultKeys.nameKey] = nameStr

            // Status 0 or 1 fills only the sun columns, blanks the moon columns and shows the sun
            // icon. Status 2 or 3 also fills the moon azimuth, elevation and illumination and
            // draws a moon icon from the percent and moonAngle values. Any other status leaves
            // these keys unset. The values each branch reads must be non-null, or the !! throws.
            val status = item[ResultKeys.statusKey] as Int
            when (status) {
                0,1 -> {
                    val elSun = item[ResultKeys.sunElevationKey] as Double?
                    val azSun = item[ResultKeys.sunAzimuthKey] as Double?
                    item[ResultKeys.azimuthLabelKey] = ""
                    item[ResultKeys.elevationLabelKey] = ""
                    item[ResultKeys.percentLabelKey] = ""
                    item[ResultKeys.sunElevationLabelKey] = StringUtils.formatSignedDegrees(elSun!!)
                    item[ResultKeys.sunAzimuthLabelKey] = StringUtils.formatAzimuth(azSun!!)
                    item[ResultKeys.iconKey] = BitmapDrawable(resources, SkyBitmaps.getSunBitmap())
                }
                2, 3 -> {
                    val elSun = item[ResultKeys.sunElevationKey] as Double?
                    val azSun = item[ResultKeys.sunAzimuthKey] as Double?
                    val az = item[ResultKeys.azimuthKey] as Double?
                    val el = item[ResultKeys.elevationKey] as Double?
                    val moonAngle = item[ResultKeys.moonAngleKey] as Double?
                    item[ResultKeys.azimuthLabelKey] = StringUtils.formatAzimuth(az!!)
                    item[ResultKeys.elevationLabelKey] = StringUtils.formatSignedDegrees(el!!)
                    item[ResultKeys.percentLabelKey] = StringUtils.formatIllumination((item[ResultKeys.percentKey] as Double?)!!)
                    item[ResultKeys.sunElevationLabelKey] = StringUtils.formatSignedDegrees(elSun!!)
                    item[ResultKeys.sunAzimuthLabelKey] = StringUtils.formatAzimuth(azSun!!)
                    item[ResultKeys.iconKey] = BitmapDrawable(resources, SkyBitmaps.getMoonIconBitmap((item[ResultKeys.percentKey] as Double?)!!, moonAngle!!))
                }
            }

            // Every row, whatever its status, gets the sample strings with dummyPrefix under these
            // three keys. The adapter binding at the end of this method pairs them with the
            // matching value views.
            item[ResultKeys.moonKey] = azimuthDummy
            item[ResultKeys.sunKey] = elevationDummy
            item[ResultKeys.moonPhaseKey] = percentDummy
        }

        // The keys and view ids are paired by position, thirteen of each. The last five send the
        // degree sample to both azimuth views, the signed sample to both elevation views and the
        // illumination sample to the percentage view. nameKey holds the coloured SpannableString.
        return createAdapter(res as List<MutableMap<Any?, Any?>>,
            LayoutIds.result_row_landmark_alignment,
            arrayOf(
                ResultKeys.indexKey,
                ResultKeys.nameKey,
                ResultKeys.azimuthLabelKey,
                ResultKeys.elevationLabelKey,
                ResultKeys.percentLabelKey,
                ResultKeys.iconKey,
                ResultKeys.sunElevationLabelKey,
                ResultKeys.sunAzimuthLabelKey,
                ResultKeys.moonKey,
                ResultKeys.sunKey,
                ResultKeys.moonPhaseKey,
                ResultKeys.sunKey,
                ResultKeys.moonKey
            ),
            intArrayOf(ViewIds.text_index,
                       ViewIds.text_datetime,
                       ViewIds.text_azimuth,
                       ViewIds.text_elevation,
                       ViewIds.text_percentage,
                       ViewIds.icon_moon,
                       ViewIds.text_sun_elevation,
                       ViewIds.text_sun_azimuth,
                       ViewIds.text_azimuth,
                       ViewIds.text_elevation,
                       ViewIds.text_percentage,
                       ViewIds.text_sun_elevation,
                       ViewIds.text_sun_azimuth))
    }

    /**
     * True when any of the hour, weekday, sun-and-moon or status filters has a flag set. Distance
     * flags are not checked here, so they do not change the menu icon.
     */
    private fun hasActiveFilter(): Boolean {
        return arrayOf(FilterType.Hours, FilterType.Weekdays, FilterType.SunMoonPhases, FilterType.Status).any { it.isSelectableFilter() && ShootFilters.anyFilterSet(ShootFilters.filtersFor(it)) }
    }

    /**
     * True only for the four filter types listed in hasActiveFilter.
     */
    private fun FilterType.isSelectableFilter(): Boolean
            = this == FilterType.Hours || this == FilterType.Weekdays || this == FilterType.SunMoonPhases || this == FilterType.Status

    /**
     * Passes the count and four string resources, for no results, one result, the general plural
     * and the 2 to 4 plural form, to PluralFormatter, which picks the wording.
     */
    fun getResultCountText(count: Int) = PluralFormatter.formatIntQuantity(
        this,
        count,
        StringResourceIds.text_result_no,
        StringResourceIds.text_result_single,
        StringResourceIds.text_result_plural,
        StringResourceIds.text_result_plural_2_3_4
    )

    /**
     * Each of the ten click and long-click handlers below only calls reloadList, so in every
     * filter area a tap and a long press lead to the same reload.
     */
    private fun hoursClick() {
        reloadList()
    }

    private fun hoursLongClick() {
        reloadList()
    }

    private fun weekdayClick() {
        reloadList()
    }
    private fun weekdayLongClick() {
        reloadList()
    }

    private fun sunPhaseClick() {
        reloadList()
    }

    private fun sunPhaseLongClick() {
        reloadList()
    }

    private fun statusClick() {
        reloadList()
    }

    private fun statusLongClick() {
        reloadList()
    }

    private fun distanceClick() {
        reloadList()
    }

    private fun distanceLongClick() {
        reloadList()
    }

    /**
     * Writes sample strings into whichever dummy views the header layout has. Ids that are missing
     * are skipped, and views that are not TextViews are ignored, so one method can serve headers
     * that contain only some of these views.
     */
    protected open fun setDummyTexts(container: View) {
        val azPercentStr = StringUtils.formatDegreesSample()
        val altPercentStr = StringUtils.formatSignedDegreesSample()
        val moonPercentStr = StringUtils.formatIlluminationSample()

        val aiPairs = intArrayOf(
            ViewIds.dummy_azimuth,
            ViewIds.dummy_sun_azimuth,
            ViewIds.dummy_start_azimuth,
            ViewIds.dummy_end_azimuth
        )
        // The same list is reused for the azimuth group and then the elevation group. It is
        // cleared between them so the elevation sample never overwrites an azimuth view.
        val dummies = ArrayList<View>()
        for (i in aiPairs.indices) {
            val l = container.findViewById<View>(aiPairs[i])
            l?.let {
                dummies.add(it)
            }
        }
        for (it in dummies) {
            if (it is TextView) {
                it.text = azPercentStr
            }
        }
        dummies.clear()

        val eiPairs = intArrayOf(
            ViewIds.dummy_elevation,
            ViewIds.dummy_sun_elevation,
            ViewIds.dummy_moon_elevation,
        )
        for (i in eiPairs.indices) {
            val l = container.findViewById<View>(eiPairs[i])
            l?.let {
                dummies.add(it)
            }
        }
        for (it in dummies) {
            if (it is TextView) {
                it.text = altPercentStr
            }
        }

        val dummyPairs = intArrayOf(
            ViewIds.dummy_percentage
        )
        // The safe cast means a header with no percentage view, or a non-text one, simply keeps
        // its own text.
        val percentDummy = container.findViewById<View>(dummyPairs[0])
        (percentDummy as? TextView)?.text = moonPercentStr
    }

}
