/*
 * Shows the results of one of four ephemeris searches as a filterable list; the search is chosen
 * by the integer extra "EXTRA_RESULT_TYPE", compared against EphemerisType ordinals. createItems
 * reads results from a shared object (CelestialEventTracker, TrackCursor, SkyDataCache or
 * EphemerisCache). Except for Sequence, it passes them through ShootFilters.filterEntries. A
 * build*Rows method then writes display strings and moon icons into each result map and pairs map
 * keys with view ids for createAdapter. setResults and setResultCount keep the list for sharing
 * and for the title. Filter buttons are created in five containers, so child i matches element i
 * of the ShootFilters boolean arrays: onPrepareView copies the arrays into the buttons,
 * syncFilterButtons copies them back, and every click calls reloadList.
 */
package com.dorvodor.photographertools.common.list

import adapter.ItemSource
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.res.ResourcesCompat
import app.astro.ResultKeys
import app.datetime.DateFormatter
import app.ephemeris2.CelestialEventTracker
import app.ephemeris2.EphemerisCache
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkyDataCache
import app.ephemeris2.SkySettings
import app.ephemeris2.TrackCursor
import app.landmark.ClickListeners
import app.landmark.TableFormatter
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import java.util.Calendar

/**
 * Open so subclasses can override fillDummyTexts; list, filter and menu plumbing come from
 * BaseFilterListActivity, which calls the overridden hooks below.
 */
open class ResultListActivity : BaseFilterListActivity() {

    /**
     * Layout returned by getLayoutId for the whole screen.
     */
    private val recyclerLayoutId = LayoutIds.list_recycler

    /**
     * Builds the column keys for the shared text table, picked like the on-screen header: Finder
     * and Sequence choose sun or moon columns, and the other two types have fixed sets. Numeric
     * columns get getRawSuffix appended, so the table reads those suffixed map entries rather than
     * the display keys written by the row builders. For example, a Finder search with bodyType 0
     * yields five keys: index, date, time and the suffixed sun elevation and azimuth.
     */
    private fun getResultKeys(): Array<String> {
        // A missing extra reads as 0, so it is handled like whichever EphemerisType has ordinal 0.
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (eventType == EphemerisType.Finder.ordinal) {
            // bodyType 0 selects the sun-only columns; any other value adds the two moon columns.
            if (CelestialEventTracker.eventType.bodyType == 0) {
                return arrayOf(ResultKeys.indexKey, ResultKeys.dateKey, ResultKeys.timeKey, "${ResultKeys.sunElevationKey}${getRawSuffix()}", "${ResultKeys.sunAzimuthKey}${getRawSuffix()}")
            } else {
                return arrayOf(ResultKeys.indexKey, ResultKeys.dateKey, ResultKeys.timeKey, "${ResultKeys.sunElevationKey}${getRawSuffix()}", "${ResultKeys.sunAzimuthKey}${getRawSuffix()}", "${ResultKeys.moonPercentKey}${getRawSuffix()}", "${ResultKeys.moonAzimuthKey}${getRawSuffix()}")
            }
        } else if (eventType == EphemerisType.Sequence.ordinal) {
            // TrackCursor.mode plays the same role for Sequence as bodyType does for Finder: 0
            // means sun only.
            if (TrackCursor.mode == 0) {
                return arrayOf(ResultKeys.indexKey, ResultKeys.dateKey, ResultKeys.timeKey, "${ResultKeys.sunElevationKey}${getRawSuffix()}", "${ResultKeys.sunAzimuthKey}${getRawSuffix()}")
            } else {
                return arrayOf(ResultKeys.indexKey, ResultKeys.dateKey, ResultKeys.timeKey, "${ResultKeys.sunElevationKey}${getRawSuffix()}", "${ResultKeys.sunAzimuthKey}${getRawSuffix()}", "${ResultKeys.moonPercentKey}${getRawSuffix()}", "${ResultKeys.moonAzimuthKey}${getRawSuffix()}")
            }
        } else if (eventType == EphemerisType.MilkyWaySeeker.ordinal) {
            return arrayOf(ResultKeys.indexKey, ResultKeys.dateKey, ResultKeys.timeKey, "${ResultKeys.moonAzimuthKey}${getRawSuffix()}", "${ResultKeys.moonElevationKey}${getRawSuffix()}", "${ResultKeys.moonPercentKey}${getRawSuffix()}")
        } else if (eventType == EphemerisType.TideSearch.ordinal) {
            return arrayOf(ResultKeys.indexKey, ResultKeys.dateKey, ResultKeys.timeKey, "${ResultKeys.moonAzimuthKey}${getRawSuffix()}", "${ResultKeys.moonElevationKey}${getRawSuffix()}", ResultKeys.tideDistanceKey, ResultKeys.tideLabelKey)
        }
        // An unrecognised result type yields no columns.
        return arrayOf()
    }

    /**
     * Headers are matched to getResultKeys by position in TableFormatter.formatTable, so each
     * branch here must return the same count as the matching branch there; for example, both give
     * seven for a moon Finder.
     */
    private fun getResultHeaders(): Array<String> {
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        // Line breaks in header resources are replaced with spaces so each header fits one table
        // cell.
        val sunElevation = getString(StringResourceIds.header_sun_elevation).replace("\n", " ")
        val sunAzimuth = getString(StringResourceIds.header_sun_azimuth).replace("\n", " ")
        val moonElevation = getString(StringResourceIds.header_moon_elevation).replace("\n", " ")
        val moonAzimuth = getString(StringResourceIds.header_moon_azimuth).replace("\n", " ")
        val index = getString(StringResourceIds.header_index)
        val date = getString(StringResourceIds.header_date)
        val time = getString(StringResourceIds.header_time)
        val moonPercentage = getString(StringResourceIds.header_moon_percent).replace("\n", " ")
        if (eventType == EphemerisType.Finder.ordinal) {
            if (CelestialEventTracker.eventType.bodyType == 0) {
                return arrayOf(index, date, time, sunElevation, sunAzimuth)
            } else {
                return arrayOf(index, date, time, moonElevation, moonAzimuth, moonPercentage, sunElevation)
            }
        } else if (eventType == EphemerisType.Sequence.ordinal) {
            if (TrackCursor.mode == 0) {
                return arrayOf(index, date, time, sunElevation, sunAzimuth)
            } else {
                return arrayOf(index, date, time, moonElevation, moonAzimuth, moonPercentage, sunElevation)
            }
        } else if (eventType == EphemerisType.MilkyWaySeeker.ordinal) {
            return arrayOf(index, date, time, sunElevation, moonElevation, moonPercentage)
        } else if (eventType == EphemerisType.TideSearch.ordinal) {
            // The tide-height header is loaded only for tide searches, where it heads the seventh
            // column.
            val tideHeight = getString(StringResourceIds.header_tide_height).replace("\n", " ")
            return arrayOf(index, date, time, sunElevation, moonElevation, tideHeight, getString(StringResourceIds.header_tide_direction))
        }
        return arrayOf()
    }

    /**
     * Drives the menu's filter icon: true only when a filter group that is applicable to the
     * current result type has some value set. A value set in a group hidden for this type is
     * ignored.
     */
    private fun hasActiveFilter(): Boolean {
        val filterTypes = arrayOf(ShootFilters.FilterType.Hours, ShootFilters.FilterType.Weekdays, ShootFilters.FilterType.MoonMwcGaps, ShootFilters.FilterType.MoonPositions, ShootFilters.FilterType.MoonPhases)
        for (type in filterTypes) {
            // isFilterApplicable is checked first, so Sequence, which has no applicable group,
            // always reports false.
            if (isFilterApplicable(type) && ShootFilters.anyFilterSet(ShootFilters.filtersFor(type))) return true
        }
        return false
    }

    /**
     * All ten click and long-click handlers below only call reloadList on the given activity. The
     * selection change itself happens inside the listeners from ClickListeners that wrap these
     * calls.
     */
    private fun onHoursClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onHoursLongClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onPhaseClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onPhaseLongClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onMoonPositionClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onMoonPositionLongClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onMwcGapClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onMwcGapLongClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onWeekdayClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    private fun onWeekdayLongClick(activity: ResultListActivity) {
        activity.reloadList()
    }

    /**
     * Decides which filter groups are offered for the current result: it controls which filter
     * areas showFilterArea makes visible and which groups hasActiveFilter counts. Sequence and
     * unknown types fall through to false, so they get no filters. A Finder whose bodyType is
     * neither 0 nor 1 also gets none.
     */
    private fun isFilterApplicable(filterType: ShootFilters.FilterType): Boolean {
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (eventType == EphemerisType.Finder.ordinal) {
            if (CelestialEventTracker.eventType.bodyType == 0) {
                // A sun Finder offers only the weekday filter.
                return filterType == ShootFilters.FilterType.Weekdays
            } else if (CelestialEventTracker.eventType.bodyType == 1) {
                // A moon Finder without a solver also offers moon phases; with a solver it offers
                // only hours and weekdays.
                if (CelestialEventTracker.eventType.getSolver() == null) {
                    return filterType == ShootFilters.FilterType.Hours || filterType == ShootFilters.FilterType.Weekdays || filterType == ShootFilters.FilterType.MoonPhases
                } else {
                    return filterType == ShootFilters.FilterType.Hours || filterType == ShootFilters.FilterType.Weekdays
                }
            }
        } else if (eventType == EphemerisType.MilkyWaySeeker.ordinal) {
            return filterType == ShootFilters.FilterType.Weekdays
                    || filterType == ShootFilters.FilterType.MoonPhases
                    || filterType == ShootFilters.FilterType.MoonPositions
                    || filterType == ShootFilters.FilterType.MoonMwcGaps
        } else if (eventType == EphemerisType.TideSearch.ordinal) {
            return filterType == ShootFilters.FilterType.Hours
                    || filterType == ShootFilters.FilterType.Weekdays
                    || filterType == ShootFilters.FilterType.MoonPhases
        }
        return false
    }

    /**
     * Returns null when the tracker holds no results, so the base class gets no items and the
     * stored results are left unchanged.
     */
    private fun buildFinderItems(): ItemSource? {
        val finderData = CelestialEventTracker.currentResult
        val rawEntries = finderData.results ?: return null
        // The non-null assertion requires filterEntries to return a list for non-null input; the
        // maps in it are mutated by the row builder below.
        val entries = ShootFilters.filterEntries(rawEntries)!! as List<MutableMap<String, Any>>
        // The adapter is built before setResults, so the stored list already carries the display
        // keys that formatResults and sharing use.
        val adapter = if (CelestialEventTracker.eventType.bodyType == 0) {
            buildSunRows(entries, false)
        } else {
            buildMoonRows(entries, false)
        }
        // The stored results and count are the filtered ones, so the title and share text show
        // what the list shows.
        setResults(entries as List<MutableMap<Any?, Any?>>)
        setResultCount(entries.size)
        return adapter
    }

    /**
     * Same flow as buildFinderItems, but the data comes from SkyDataCache.sunMoonData.entries.
     */
    private fun buildMilkyWayItems(): ItemSource? {
        val milkyWayData = SkyDataCache.sunMoonData
        val rawEntries = milkyWayData.entries ?: return null
        val entries = ShootFilters.filterEntries(rawEntries)!! as List<MutableMap<String, Any>>
        val adapter = buildMilkyWayRows(entries)
        setResults(entries as List<MutableMap<Any?, Any?>>)
        setResultCount(entries.size)
        return adapter
    }

    /**
     * Sequence results are not filtered; the maps from TrackCursor.results are decorated in place
     * and stored as they are.
     */
    private fun buildSequenceItems(): ItemSource? {
        val rawEntries = TrackCursor.results ?: return null
        val entries = rawEntries as List<MutableMap<String, Any>>
        val adapter = if (TrackCursor.mode == 0) {
            buildSunRows(entries, true)
        } else {
            buildMoonRows(entries, true)
        }
        setResults(entries as List<MutableMap<Any?, Any?>>)
        setResultCount(entries.size)
        return adapter
    }

    /**
     * Same flow as buildFinderItems, using the entries of EphemerisCache.getLandmarks().
     */
    private fun buildTideItems(): ItemSource? {
        val tideData = EphemerisCache.getLandmarks()
        val rawEntries = tideData.entries ?: return null
        val entries = ShootFilters.filterEntries(rawEntries)!! as List<MutableMap<String, Any>>
        val adapter = buildTideRows(entries)
        setResults(entries as List<MutableMap<Any?, Any?>>)
        setResultCount(entries.size)
        return adapter
    }

    /**
     * Fills each Milky Way result map with display values and a rendered moon image, then binds
     * seven keys to seven view ids by position. indexKey is not written here, so the index column
     * shows whatever the entries already hold.
     */
    private fun buildMilkyWayRows(entries: List<MutableMap<String, Any>>): ItemSource {
        // One sample string, made of prefixKey and a formatted signed-degrees sample, is stored in
        // every row under rowClassKey.
        val sampleRow = ResultKeys.prefixKey + StringUtils.formatSignedDegreesSample()
        // One calendar is reused for every row; only its time is reset per entry.
        val cal = TimeUtils.currentCalendar()
        for (i in entries.indices) {
            val entry = entries[i]
            // Throws if an entry lacks a Long timestamp; the same applies to the Double casts that
            // follow.
            cal.timeInMillis = entry[ResultKeys.timestampKey] as Long
            entry[ResultKeys.dateTextKey] = DateFormatter.formatDateTimeMultiline(PlanItApp.resourceProvider, cal)
            // The value stored under sunElevationValue is used as the moon altitude here, both for
            // the elevation text and for the visibility flag passed to renderMoon.
            val moonAltitude = entry[ResultKeys.sunElevationValue] as Double
            val moonAzimuth = entry[ResultKeys.moonAzimuthValue] as Double
            entry[ResultKeys.moonAzimuthKey] = StringUtils.formatValue(moonAzimuth.toFloat())
            entry[ResultKeys.moonElevationKey] = StringUtils.formatValue(moonAltitude.toFloat())
            entry[ResultKeys.moonPercentKey] = StringUtils.formatIllumination(entry[ResultKeys.illuminationValue] as Double)
            val moonPhaseAngle = entry[ResultKeys.moonIconValue] as Double
            // The moon image gets true as its third argument when the altitude is zero or above;
            // for example, an altitude of -3.2 passes false.
            entry[ResultKeys.iconKey] = BitmapDrawable(
                resources,
                SkyBitmaps.renderMoon(
                    entry[ResultKeys.illuminationValue] as Double,
                    moonPhaseAngle,
                    moonAltitude >= 0.0,
                    false
                )
            )
            entry[ResultKeys.rowClassKey] = sampleRow
        }

        // Keys and view ids pair by position: rowClassKey appears twice, once for each of
        // text_sun_elevation and text_moon_elevation, which also receive the azimuth and elevation
        // strings earlier in the arrays.
        return createAdapter(
            entries as List<MutableMap<Any?, Any?>>, LayoutIds.result_row_milkyway,
            arrayOf(
                ResultKeys.indexKey, ResultKeys.dateTextKey, ResultKeys.moonAzimuthKey,
                ResultKeys.moonElevationKey, ResultKeys.iconKey,
                ResultKeys.rowClassKey, ResultKeys.rowClassKey
            ),
            intArrayOf(
                ViewIds.text_index, ViewIds.text_datetime, ViewIds.text_sun_elevation,
                ViewIds.text_moon_elevation, ViewIds.icon_moon,
                ViewIds.text_sun_elevation, ViewIds.text_moon_elevation
            )
        )
    }

    /**
     * Decorates sun-and-moon rows for both Finder and Sequence results. Every numeric value is
     * optional, and a display key is written only when its source value is present. This means a
     * row missing a value keeps whatever that key already held, or no entry at all.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildMoonRows(entries: List<MutableMap<String, Any>>, isSequence: Boolean): ItemSource {
        // Three sample strings, each prefixKey plus a formatted sample, are shared by every row
        // under phaseKey, rowClassKey and dayLabelKey.
        val sample = ResultKeys.prefixKey + StringUtils.formatIlluminationSample()
        val sampleRow = ResultKeys.prefixKey + StringUtils.formatSignedDegreesSample()
        val samplePhase = ResultKeys.prefixKey + StringUtils.formatDegreesSample()
        val cal = TimeUtils.currentCalendar()
        for (i in entries.indices) {
            val entry = entries[i]
            cal.timeInMillis = entry[ResultKeys.timestampKey] as Long
            // A 1-based row number is added only if the entry has none; for example, the third
            // entry without an index gets formatIntegerDigits(3.0).
            if (!entry.containsKey(ResultKeys.indexKey)) {
                entry[ResultKeys.indexKey] = StringUtils.formatIntegerDigits((i + 1).toDouble())
            }
            // Sequence rows show the weekday with the date; Finder rows use the minutes format.
            entry[ResultKeys.dateTextKey] = if (isSequence) {
                DateFormatter.formatDateTimeWithWeekday(PlanItApp.resourceProvider, cal)
            } else {
                DateFormatter.formatDateTimeMinutes(PlanItApp.resourceProvider, cal)
            }
            // Source keys map to display keys here as follows: sunAltitudeValue to sunAzimuthKey,
            // sunElevationValue to sunElevationKey, moonAzimuthValue to moonAzimuthKey and
            // meridianValue to meridianKey.
            val sunAltitude = entry[ResultKeys.sunAltitudeValue] as Double?
            val sunAzimuth = entry[ResultKeys.sunElevationValue] as Double?
            val moonAltitude = entry[ResultKeys.moonAzimuthValue] as Double?
            val moonAzimuth = entry[ResultKeys.meridianValue] as Double?
            val moonPhaseAngle = entry[ResultKeys.moonIconValue] as Double?
            val moonIllumination = entry[ResultKeys.illuminationValue] as Double?
            if (sunAltitude != null) {
                entry[ResultKeys.sunAzimuthKey] = StringUtils.formatWhole(sunAltitude)
            }
            if (sunAzimuth != null) {
                entry[ResultKeys.sunElevationKey] = StringUtils.formatValue(sunAzimuth.toFloat())
            }
            if (moonIllumination != null) {
                entry[ResultKeys.moonPercentKey] = StringUtils.formatIllumination(moonIllumination)
                // The moon icon needs both illumination and phase angle; with only illumination,
                // the percentage text is set but no icon is.
                if (moonPhaseAngle != null) {
                    entry[ResultKeys.iconKey] = BitmapDrawable(
                        resources,
                        SkyBitmaps.getMoonIconBitmap(moonIllumination, moonPhaseAngle)
                    )
                }
            }
            if (moonAltitude != null) {
                entry[ResultKeys.moonAzimuthKey] = StringUtils.formatValue(moonAltitude.toFloat())
            }
            if (moonAzimuth != null) {
                entry[ResultKeys.meridianKey] = StringUtils.formatWhole(moonAzimuth)
            }
            entry[ResultKeys.phaseKey] = samplePhase
            entry[ResultKeys.rowClassKey] = sampleRow
            entry[ResultKeys.dayLabelKey] = sample
        }

        // Thirteen keys pair with thirteen view ids by position. The last six pairs bind the
        // sample strings to views that already got real values earlier in the arrays.
        return createAdapter(
            entries as List<MutableMap<Any?, Any?>>, LayoutIds.result_row_moon,
            arrayOf(
                ResultKeys.indexKey, ResultKeys.dateTextKey, ResultKeys.sunAzimuthKey,
                ResultKeys.sunElevationKey, ResultKeys.moonPercentKey,
                ResultKeys.iconKey, ResultKeys.moonAzimuthKey, ResultKeys.meridianKey,
                ResultKeys.phaseKey, ResultKeys.rowClassKey, ResultKeys.dayLabelKey,
                ResultKeys.rowClassKey, ResultKeys.phaseKey
            ),
            intArrayOf(
                ViewIds.text_index, ViewIds.text_datetime, ViewIds.text_azimuth,
                ViewIds.text_elevation, ViewIds.text_percentage, ViewIds.icon_moon,
                ViewIds.text_sun_elevation, ViewIds.text_sun_azimuth, ViewIds.text_azimuth,
                ViewIds.text_elevation, ViewIds.text_percentage,
                ViewIds.text_sun_elevation, ViewIds.text_sun_azimuth
            )
        )
    }

    /**
     * Sun-only version of buildMoonRows, with the same indexing, date format choice and
     * optional-value rule. It binds six keys, and the last two pairs put the phase and row samples
     * on the azimuth and elevation views.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildSunRows(entries: List<MutableMap<String, Any>>, isSequence: Boolean): ItemSource {
        val sampleRow = ResultKeys.prefixKey + StringUtils.formatSignedDegreesSample()
        val samplePhase = ResultKeys.prefixKey + StringUtils.formatDegreesSample()
        val cal = TimeUtils.currentCalendar()
        for (i in entries.indices) {
            val entry = entries[i]
            cal.timeInMillis = entry[ResultKeys.timestampKey] as Long
            if (!entry.containsKey(ResultKeys.indexKey)) {
                entry[ResultKeys.indexKey] = StringUtils.formatIntegerDigits((i + 1).toDouble())
            }
            entry[ResultKeys.dateTextKey] = if (isSequence) {
                DateFormatter.formatDateTimeWithWeekday(PlanItApp.resourceProvider, cal)
            } else {
                DateFormatter.formatDateTimeMinutes(PlanItApp.resourceProvider, cal)
            }
            // The value under sunAltitudeValue is formatted as a whole number into sunAzimuthKey,
            // and sunElevationValue is formatted as a float into sunElevationKey.
            val azimuth = entry[ResultKeys.sunAltitudeValue] as Double?
            if (azimuth != null) {
                entry[ResultKeys.sunAzimuthKey] = StringUtils.formatWhole(azimuth)
            }
            val elevation = entry[ResultKeys.sunElevationValue] as Double?
            if (elevation != null) {
                entry[ResultKeys.sunElevationKey] = StringUtils.formatValue(elevation.toFloat())
            }
            entry[ResultKeys.phaseKey] = samplePhase
            entry[ResultKeys.rowClassKey] = sampleRow
        }

        return createAdapter(
            entries as List<MutableMap<Any?, Any?>>, LayoutIds.result_row_sun,
            arrayOf(
                ResultKeys.indexKey, ResultKeys.dateTextKey, ResultKeys.sunAzimuthKey,
                ResultKeys.sunElevationKey, ResultKeys.phaseKey, ResultKeys.rowClassKey
            ),
            intArrayOf(
                ViewIds.text_index, ViewIds.text_datetime, ViewIds.text_azimuth,
                ViewIds.text_elevation, ViewIds.text_azimuth, ViewIds.text_elevation
            )
        )
    }

    /**
     * Decorates tide results: moon values and icon as in the other builders, plus a tide direction
     * icon, a distance and a direction label. Unlike buildMoonRows, the moon values are required
     * casts, so a missing one throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildTideRows(entries: List<MutableMap<String, Any>>): ItemSource {
        val sampleRow = ResultKeys.prefixKey + StringUtils.formatSignedDegreesSample()
        // Unit sample built from MainActivity.unitNames, shared by every row under tideUnitKey.
        val sunUnit = ResultKeys.prefixKey + StringUtils.formatUnitsSample(MainActivity.unitNames)
        val cal = TimeUtils.currentCalendar()
        for (i in entries.indices) {
            val entry = entries[i]
            cal.timeInMillis = entry[ResultKeys.timestampKey] as Long
            entry[ResultKeys.dateTextKey] = DateFormatter.formatDateTimeMultiline(PlanItApp.resourceProvider, cal)
            val azimuth = entry[ResultKeys.sunElevationValue] as Double
            val elevation = entry[ResultKeys.moonAzimuthValue] as Double
            entry[ResultKeys.moonAzimuthKey] = StringUtils.formatValue(elevation.toFloat())
            entry[ResultKeys.moonElevationKey] = StringUtils.formatValue(azimuth.toFloat())
            entry[ResultKeys.moonPercentKey] = StringUtils.formatIllumination(entry[ResultKeys.illuminationValue] as Double)
            val iconAngle = entry[ResultKeys.moonIconValue] as Double
            val moonIcon = SkyBitmaps.getMoonIconBitmap(entry[ResultKeys.illuminationValue] as Double, iconAngle)
            entry[ResultKeys.iconKey] = BitmapDrawable(resources, moonIcon)

            // Stores a drawable resource id, not a drawable. A tideUpKey that is missing, null or
            // false counts as down; only true selects the up icon.
            entry[ResultKeys.tideIconKey] = if (true == entry[ResultKeys.tideUpKey] as Boolean?) {
                DrawableRes.label_tide_current_up
            } else {
                DrawableRes.label_tide_current_down
            }
            // The Float speed is multiplied by 1000 before being formatted with the user's units;
            // for example, 0.25f is passed on as 250.0.
            entry[ResultKeys.tideDistanceKey] =
                StringUtils.formatDistance(MainActivity.unitNames, ((entry[ResultKeys.tideSpeedValue] as Float) * 1000.0f).toDouble())
            // Uses the same true-only test as the icon, so the label and the icon always agree.
            entry[ResultKeys.tideLabelKey] = if (true == entry[ResultKeys.tideUpKey] as Boolean?) {
                getString(StringResourceIds.text_tide_up)
            } else {
                getString(StringResourceIds.text_tide_down)
            }
            entry[ResultKeys.rowClassKey] = sampleRow
            entry[ResultKeys.tideUnitKey] = sunUnit
        }

        // Ten keys pair with ten view ids by position; text_tide_height is bound twice, to the
        // distance and to the unit sample.
        return createAdapter(
            entries as List<MutableMap<Any?, Any?>>, LayoutIds.result_row_tide,
            arrayOf(
                ResultKeys.indexKey, ResultKeys.dateTextKey, ResultKeys.moonAzimuthKey,
                ResultKeys.moonElevationKey, ResultKeys.iconKey, ResultKeys.tideDistanceKey,
                ResultKeys.tideIconKey, ResultKeys.tideUnitKey, ResultKeys.rowClassKey,
                ResultKeys.rowClassKey
            ),
            intArrayOf(
                ViewIds.text_index, ViewIds.text_datetime, ViewIds.text_sun_elevation,
                ViewIds.text_moon_elevation, ViewIds.icon_moon, ViewIds.text_tide_height,
                ViewIds.icon_direction, ViewIds.text_tide_height,
                ViewIds.text_sun_elevation, ViewIds.text_moon_elevation
            )
        )
    }

    /**
     * Called by the base class to build the list. Dispatches on the result type to the matching
     * builder and returns null for an unknown type. Each builder also stores results and count as
     * a side effect.
     */
    override fun createItems(): ItemSource? {
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        when (eventType) {
            EphemerisType.Finder.ordinal -> {
                return buildFinderItems()
            }
            EphemerisType.Sequence.ordinal -> {
                return buildSequenceItems()
            }
            EphemerisType.MilkyWaySeeker.ordinal -> {
                return buildMilkyWayItems()
            }
            EphemerisType.TideSearch.ordinal -> {
                return buildTideItems()
            }
        }
        return null
    }

    /**
     * Returns null until a builder has stored results. Otherwise it runs formatResults on the
     * stored maps, which must fill the suffixed keys named by getResultKeys, and then renders them
     * as a table in the requested format.
     */
    override fun getShareText(format: Int): String? {
        if (getResults() != null) {
            formatResults(getResults()!!)
            return TableFormatter.formatTable(getResults()!! as MutableList<MutableMap<String, Any>>, getResultKeys(), getResultHeaders(), format)
        }
        return null
    }

    /**
     * Every result type uses the same recycler layout.
     */
    override fun getLayoutId(): Int = recyclerLayoutId

    /**
     * Creates the filter buttons in five containers. inflate with a root attaches the new button,
     * and getChildAt(index) then picks it up, so each container is expected to be empty first. The
     * child order fixes which ShootFilters array element each button reads and writes.
     */
    override fun setupFilterArea() {
        val filterLayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Hours
        val hoursContainer = findViewById<View>(ViewIds.filter_area_hours)
        // Nine hour labels; their order is the index order of ShootFilters.hourFilters.
        val hours = arrayOf(
            getString(StringResourceIds.text_golden_hour), getString(StringResourceIds.text_blue_hour),
            getString(StringResourceIds.text_civil), getString(StringResourceIds.text_nautical),
            getString(StringResourceIds.text_astronomical), getString(StringResourceIds.text_dark_night),
            getString(StringResourceIds.text_daytime), getString(StringResourceIds.text_before_midnight),
            getString(StringResourceIds.text_after_midnight)
        )
        for ((index, hour) in hours.withIndex()) {
            filterLayoutInflater.inflate(LayoutIds.filter_button, hoursContainer as ViewGroup)
            with(hoursContainer.getChildAt(index) as TextView) {
                text = hour
                // The toggle and long-click listeners are wrapped by ClickListeners; the callbacks
                // only request a reload.
                setOnClickListener(ClickListeners.createToggleClickListener {
                    onHoursClick(this@ResultListActivity)
                })
                setOnLongClickListener(ClickListeners.createLongClickListener {
                    onHoursLongClick(this@ResultListActivity)
                })
            }
        }

        // Phase
        val phaseContainer = findViewById<View>(ViewIds.filter_area_phase)
        // One button per entry of the moon_phases array, matching moonPhaseFilters by index.
        val phaseNames = resources.getStringArray(RArrayRes.moon_phases)
        for ((index, phase) in phaseNames.withIndex()) {
            var label = phase
            filterLayoutInflater.inflate(LayoutIds.filter_button, phaseContainer as ViewGroup)
            with(phaseContainer.getChildAt(index) as TextView) {
                text = when (intent.getIntExtra("EXTRA_RESULT_TYPE", 0)) {
                    // For Milky Way and tide searches, the first phase button is relabelled with
                    // the no-moon string; other types keep the array text.
                    EphemerisType.MilkyWaySeeker.ordinal, EphemerisType.TideSearch.ordinal -> {
                        if (index == 0) {
                            label = resources.getString(StringResourceIds.moon_phase_no_moon)
                        }
                        label
                    }
                    else -> label
                }
                setOnClickListener(ClickListeners.createToggleClickListener {
                    onPhaseClick(this@ResultListActivity)
                })
                setOnLongClickListener(ClickListeners.createLongClickListener {
                    onPhaseLongClick(this@ResultListActivity)
                })
            }
        }

        // Moon position
        val moonPositionContainer = findViewById<View>(ViewIds.filter_area_moon_position)
        // Position names and labels are read from two arrays indexed together, so
        // moon_positions_labels must have at least as many items as moon_positions.
        val moonPositionNames = resources.getStringArray(RArrayRes.moon_positions)
        val moonPositionLabels = resources.getStringArray(RArrayRes.moon_positions_labels)
        for (position in moonPositionNames.indices) {
            // Each button reads as its label, a space and its name, and the first one is also
            // prefixed with the moon-position title and a space.
            val label = (if (position == 0) resources.getString(StringResourceIds.moon_position) + resources.getString(StringResourceIds.separator_space) else "") +
                        moonPositionLabels[position] + resources.getString(StringResourceIds.separator_space) + moonPositionNames[position]
            filterLayoutInflater.inflate(LayoutIds.filter_button, moonPositionContainer as ViewGroup)
            with(moonPositionContainer.getChildAt(position) as TextView) {
                text = label
                setOnClickListener(ClickListeners.createToggleClickListener {
                    onMoonPositionClick(this@ResultListActivity)
                })
                setOnLongClickListener(ClickListeners.createLongClickListener {
                    onMoonPositionLongClick(this@ResultListActivity)
                })
            }
        }

        // MWC gaps
        val mwcContainer = findViewById<View>(ViewIds.filter_area_moon_mwc_gaps)
        // The header built by StringFormatter.join with the colon resource is prepended to the
        // first gap name only, so it shows once at the start of the row of buttons.
        val mwcNames = resources.getStringArray(RArrayRes.moon_mwc_gaps)
        val headerLabel = StringFormatter.join(
            resources.getString(StringResourceIds.label_colon),
            resources.getString(StringResourceIds.label_moon_mwc_gaps)
        )
        // The guard skips the prefix when the array is empty, which then creates no buttons.
        if (mwcNames.isNotEmpty()) {
            mwcNames[0] = headerLabel + mwcNames[0]
        }
        for ((index, name) in mwcNames.withIndex()) {
            filterLayoutInflater.inflate(LayoutIds.filter_button, mwcContainer as ViewGroup)
            with(mwcContainer.getChildAt(index) as TextView) {
                text = name
                setOnClickListener(ClickListeners.createToggleClickListener {
                    onMwcGapClick(this@ResultListActivity)
                })
                setOnLongClickListener(ClickListeners.createLongClickListener {
                    onMwcGapLongClick(this@ResultListActivity)
                })
            }
        }

        // Weekdays
        val weekdaysContainer = findViewById<View>(ViewIds.filter_area_weekdays)
        // Sets the calendar to the first day of the week by number (Calendar.SUNDAY, 1, in a
        // Gregorian calendar) and makes one button per day up to the actual maximum. For example,
        // a minimum of 1 and a maximum of 7 give seven buttons starting on Sunday, so
        // weekdayFilters[0] is Sunday whatever the locale's first weekday.
        val cal = TimeUtils.currentCalendar()
        cal[Calendar.DAY_OF_WEEK] = cal.getActualMinimum(Calendar.DAY_OF_WEEK)
        val dayCount = cal.getActualMaximum(Calendar.DAY_OF_WEEK)
        for (day in 0 until dayCount) {
            val dayName = DateFormatter.formatWeekdayShort(cal)
            filterLayoutInflater.inflate(LayoutIds.filter_button, weekdaysContainer as ViewGroup)
            with(weekdaysContainer.getChildAt(day) as TextView) {
                text = dayName
                setOnClickListener(ClickListeners.createToggleClickListener {
                    onWeekdayClick(this@ResultListActivity)
                })
                setOnLongClickListener(ClickListeners.createLongClickListener {
                    onWeekdayLongClick(this@ResultListActivity)
                })
            }
            // Moves on by one day after each button, so the next short name is read from the
            // following weekday.
            cal.add(Calendar.DAY_OF_WEEK, 1)
        }
    }

    /**
     * Fills sample texts into a header's placeholder views so they can be sized like the real
     * values. The as? cast skips ids a given header layout lacks. It is open so subclasses can
     * change which placeholders are filled.
     */
    protected open fun fillDummyTexts(header: View) {
        for (id in intArrayOf(ViewIds.dummy_azimuth, ViewIds.dummy_sun_azimuth, ViewIds.dummy_start_azimuth, ViewIds.dummy_end_azimuth)) {
            (header.findViewById<View>(id) as? TextView)?.text = StringUtils.formatDegreesSample()
        }
        for (id in intArrayOf(ViewIds.dummy_elevation, ViewIds.dummy_sun_elevation, ViewIds.dummy_moon_elevation)) {
            (header.findViewById<View>(id) as? TextView)?.text = StringUtils.formatSignedDegreesSample()
        }
        (header.findViewById<View>(ViewIds.dummy_percentage) as? TextView)?.text = StringUtils.formatIlluminationSample()
    }

    /**
     * Rebuilds the column header each time it is called. The container is emptied and hidden
     * first, and it is shown again only if the result type picks a header layout. Header choice
     * follows the same bodyType and mode rules as the row builders.
     */
    override fun setupResultHeader() {
        var header: View? = null
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        val headerContainer = findViewById<ViewGroup>(ViewIds.result_header)
        headerContainer.removeAllViews()
        headerContainer.visibility = View.GONE
        if (eventType == EphemerisType.Finder.ordinal) {
            if (CelestialEventTracker.eventType.bodyType == 0) {
                // Inflated with a null root, so the header's own root layout parameters are not
                // applied, and it is added to the container below.
                header = layoutInflater.inflate(LayoutIds.result_header_sun, null)
            } else {
                header = layoutInflater.inflate(LayoutIds.result_header_moon, null)
            }
        } else if (eventType == EphemerisType.Sequence.ordinal) {
            if (TrackCursor.mode == 0) {
                header = layoutInflater.inflate(LayoutIds.result_header_sun, null)
            } else {
                header = layoutInflater.inflate(LayoutIds.result_header_moon, null)
            }
        } else if (eventType == EphemerisType.MilkyWaySeeker.ordinal) {
            header = layoutInflater.inflate(LayoutIds.result_header_milky_way, null)
        } else if (eventType == EphemerisType.TideSearch.ordinal) {
            header = layoutInflater.inflate(LayoutIds.result_header_tide, null)
        }
        if (header != null) {
            fillDummyTexts(header)
            headerContainer.addView(header)
            headerContainer.visibility = View.VISIBLE
        }
    }

    /**
     * For Finder, Milky Way and tide searches, the title is the EXTRA_TITLE text joined with a
     * colon to a pluralised count. Sequence and unknown types show the title alone.
     */
    override fun updateTitle(actionBar: ActionBar) {
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (eventType == EphemerisType.Finder.ordinal) {
            val finderData = CelestialEventTracker.currentResult
            val colon = getString(StringResourceIds.concat_colon)
            actionBar.title = StringFormatter.join(
                colon, intent.getStringExtra("EXTRA_TITLE"),
                formatResultCount(if (getResultCount() != -1) getResultCount() else finderData.results?.size ?: 0)
            )
        } else if (eventType == EphemerisType.MilkyWaySeeker.ordinal) {
            val milkyWayData = SkyDataCache.sunMoonData
            val colon = getString(StringResourceIds.concat_colon)
            actionBar.title = StringFormatter.join(
                colon, intent.getStringExtra("EXTRA_TITLE"),
                formatResultCount(if (getResultCount() != -1) getResultCount() else milkyWayData.entries?.size ?: 0)
            )
        } else if (eventType == EphemerisType.TideSearch.ordinal) {
            val tideData = EphemerisCache.getLandmarks()
            val colon = getString(StringResourceIds.concat_colon)
            actionBar.title = StringFormatter.join(
                colon, intent.getStringExtra("EXTRA_TITLE"),
                formatResultCount(if (getResultCount() != -1) getResultCount() else tideData.results()?.size ?: 0)
            )
        } else {
            actionBar.title = intent.getStringExtra("EXTRA_TITLE")
        }
    }

    /**
     * Copies each filter array into the selection state of its buttons by child index. Each
     * ShootFilters array must have at least as many elements as its container has children.
     */
    override fun onPrepareView() {
        val weekdaysContainer = findViewById<ViewGroup>(ViewIds.filter_area_weekdays)
        for (i in 0 until weekdaysContainer.childCount) {
            weekdaysContainer.getChildAt(i).isSelected = ShootFilters.weekdayFilters[i]
        }
        val phaseContainer = findViewById<ViewGroup>(ViewIds.filter_area_phase)
        for (i in 0 until phaseContainer.childCount) {
            phaseContainer.getChildAt(i).isSelected = ShootFilters.moonPhaseFilters[i]
        }
        val moonPositionContainer = findViewById<ViewGroup>(ViewIds.filter_area_moon_position)
        for (i in 0 until moonPositionContainer.childCount) {
            moonPositionContainer.getChildAt(i).isSelected = ShootFilters.moonPositionFilters[i]
        }
        val mwcContainer = findViewById<ViewGroup>(ViewIds.filter_area_moon_mwc_gaps)
        for (i in 0 until mwcContainer.childCount) {
            mwcContainer.getChildAt(i).isSelected = ShootFilters.moonMwcGapFilters[i]
        }
        val hoursContainer = findViewById<ViewGroup>(ViewIds.filter_area_hours)
        for (i in 0 until hoursContainer.childCount) {
            hoursContainer.getChildAt(i).isSelected = ShootFilters.hourFilters[i]
        }
    }

    /**
     * Hides all five areas; the safe calls skip any area missing from the layout. The shown state
     * is saved in SkySettings, and the menu is invalidated so onCreateOptionsMenu runs again.
     */
    override fun hideFilterArea() {
        findViewById<View>(ViewIds.filter_area_hours)?.visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_weekdays)?.visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_phase)?.visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_moon_position)?.visibility = View.GONE
        findViewById<View>(ViewIds.filter_area_moon_mwc_gaps)?.visibility = View.GONE
        SkySettings.setFilterShown(false)
        supportInvalidateOptionsMenu()
    }

    /**
     * The two arrays are parallel: each area id sits at the same index as its filter type, and an
     * area is shown only if isFilterApplicable allows that type.
     */
    override fun showFilterArea() {
        val areaIds = intArrayOf(
            ViewIds.filter_area_hours, ViewIds.filter_area_weekdays, ViewIds.filter_area_moon_mwc_gaps,
            ViewIds.filter_area_moon_position, ViewIds.filter_area_phase
        )
        val areaTypes = arrayOf(
            ShootFilters.FilterType.Hours, ShootFilters.FilterType.Weekdays, ShootFilters.FilterType.MoonMwcGaps,
            ShootFilters.FilterType.MoonPositions, ShootFilters.FilterType.MoonPhases
        )
        for (i in areaIds.indices) {
            findViewById<View>(areaIds[i]).visibility = if (isFilterApplicable(areaTypes[i])) View.VISIBLE else View.GONE
        }
        SkySettings.setFilterShown(true)
        supportInvalidateOptionsMenu()
    }

    /**
     * Reverse of onPrepareView: writes each button's selection back into the ShootFilters array at
     * the same index, so the shared filter state matches the buttons.
     */
    override fun syncFilterButtons() {
        val weekdaysContainer = findViewById<ViewGroup>(ViewIds.filter_area_weekdays)
        for (i in 0 until weekdaysContainer.childCount) {
            ShootFilters.weekdayFilters[i] = weekdaysContainer.getChildAt(i).isSelected
        }
        val phaseContainer = findViewById<ViewGroup>(ViewIds.filter_area_phase)
        for (i in 0 until phaseContainer.childCount) {
            ShootFilters.moonPhaseFilters[i] = phaseContainer.getChildAt(i).isSelected
        }
        val moonPositionContainer = findViewById<ViewGroup>(ViewIds.filter_area_moon_position)
        for (i in 0 until moonPositionContainer.childCount) {
            ShootFilters.moonPositionFilters[i] = moonPositionContainer.getChildAt(i).isSelected
        }
        val mwcContainer = findViewById<ViewGroup>(ViewIds.filter_area_moon_mwc_gaps)
        for (i in 0 until mwcContainer.childCount) {
            ShootFilters.moonMwcGapFilters[i] = mwcContainer.getChildAt(i).isSelected
        }
        val hoursContainer = findViewById<ViewGroup>(ViewIds.filter_area_hours)
        for (i in 0 until hoursContainer.childCount) {
            ShootFilters.hourFilters[i] = hoursContainer.getChildAt(i).isSelected
        }
    }

    /**
     * Inflates the result menu only for the four known result types. Sequence hides the filter
     * item, since it has no applicable filters. The other types get the selected filter icon
     * whenever hasActiveFilter is true. Returning true keeps the menu shown even when nothing was
     * inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val eventType = intent.getIntExtra("EXTRA_RESULT_TYPE", 0)
        if (eventType == EphemerisType.Finder.ordinal ||
            eventType == EphemerisType.MilkyWaySeeker.ordinal ||
            eventType == EphemerisType.Sequence.ordinal ||
            eventType == EphemerisType.TideSearch.ordinal
        ) {
            menuInflater.inflate(MenuIds.result_list, menu)
            if (eventType == EphemerisType.Sequence.ordinal) {
                menu.findItem(ViewIds.menu_filter).isVisible = false
            } else {
                val drawableId = if (hasActiveFilter()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter
                menu.findItem(ViewIds.menu_filter).icon = ResourcesCompat.getDrawable(resources, drawableId, theme)
            }
        }
        return true
    }

    /**
     * Formats a result count using four string resources (none, one, plural, and a form for counts
     * like 2, 3 and 4), with the choice made by PluralFormatter; the title uses it.
     */
    fun formatResultCount(count: Int): CharSequence {
        return PluralFormatter.formatIntQuantity(
            this, count,
            StringResourceIds.text_result_no, StringResourceIds.text_result_single,
            StringResourceIds.text_result_plural, StringResourceIds.text_result_plural_2_3_4
        )
    }
}
