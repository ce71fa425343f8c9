/*
 * Turns sky events into display text, icons and a visibility rating for a list row. describeEvent,
 * getEventIcons and formatEventTimeRange each check the event's runtime class: an EventItem goes
 * to the single-event builders, a SkyValuePair goes to the pair builders that read its first and
 * second members, and any other class gets an empty string or null, or a single time in the case
 * of formatEventTimeRange. The builders read strings, string arrays and drawables through the
 * passed Context. They assemble text with SpannableStringBuilder or TextUtils.concat, joining
 * pieces with the major and range separators from resources. The only state is a fixed table of
 * sixteen compass-direction string ids, so the methods can be called in any order.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import app.astro.AstroCalculator
import app.astro.DirectionSolver
import app.astro.MeteorShower
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import app.datetime.DateFormatter
import privaro.TimeUtils
import app.ephemeris2.EventBase
import app.ephemeris2.EventItem
import app.ephemeris2.EventType
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.SkyValuePair
import geo.LatLng2
import java.util.Calendar
import kotlin.math.abs

/**
 * Stateless formatting/utility object for sky event display.
 */
object SkyEventFormatter {

    /**
     * Sixteen compass-point ids in clockwise order starting at north, each sector 22.5 degrees
     * wide; getCompassDirection indexes this array, so its order and its size of sixteen must
     * match the directions count used there.
     */
    private val directionNameIds = intArrayOf(
        StringResourceIds.direction_north,
        StringResourceIds.direction_north_northeast,
        StringResourceIds.direction_northeast,
        StringResourceIds.direction_east_northeast,
        StringResourceIds.direction_east,
        StringResourceIds.direction_east_southeast,
        StringResourceIds.direction_southeast,
        StringResourceIds.direction_south_southeast,
        StringResourceIds.direction_south,
        StringResourceIds.direction_south_southwest,
        StringResourceIds.direction_southwest,
        StringResourceIds.direction_west_southwest,
        StringResourceIds.direction_west,
        StringResourceIds.direction_west_northwest,
        StringResourceIds.direction_northwest,
        StringResourceIds.direction_north_northwest
    )

    /**
     * Formats only the date part of the event time in the shared TimeUtils.timeZone; the context
     * is handed on unchanged and may be null.
     */
    fun formatEventTime(context: Context?, event: EventBase): CharSequence {
        return DateFormatter.formatDateOnly(context, event.timeMillis, TimeUtils.timeZone)
    }

    /**
     * Event classes other than EventItem and SkyValuePair get an empty description rather than an
     * error.
     */
    fun describeEvent(ctx: Context, event: EventBase): CharSequence {
        return when (event) {
            is EventItem -> describeRiseSetEvent(ctx, event)
            is SkyValuePair -> describeRangeEvent(ctx, event)
            else -> ""
        }
    }

    /**
     * Builds the detail line for one event, choosing the fields to show by eventType and appending
     * them to one builder, with the major separator between parts. The field sunPosition is passed
     * to getMoonPhaseName here, so it is treated as a phase value. Types with no branch return an
     * empty builder.
     */
    fun describeRiseSetEvent(ctx: Context, event: EventItem): CharSequence {
        val majorSeparator = ctx.getString(StringResourceIds.separator_major)
        val elevationSymbol = ctx.getString(StringResourceIds.symbol_elevation)
        val spannableStringBuilder = SpannableStringBuilder()
        when(event.eventType) {
            EventType.Sunrise,
            EventType.Sunset -> {
                spannableStringBuilder.append(formatElevation(ctx, event.azimuth.toFloat().toDouble()))
                // The full-moon note needs both the Full phase and sunElevation of at least -6;
                // for example -4.2 appends the full-moon name, the elevation symbol and the value
                // after the azimuth, while -7 leaves only the azimuth.
                if (event.sunPosition == DirectionSolver.Full && event.sunElevation >= -6) {
                    spannableStringBuilder
                        .append(majorSeparator)
                        .append(ctx.getString(StringResourceIds.moon_phase_full_moon))
                        .append(" ")
                        .append(elevationSymbol).append(StringUtils.formatValue(event.sunElevation.toFloat()))
                }
            }

            EventType.GoldenRise,
            EventType.GoldenSet,
            EventType.BlueRise,
            EventType.BlueSet,
            EventType.GrayRise,
            EventType.GraySet,
            EventType.CivilRise,
            EventType.CivilSet,
            EventType.NauticalRise,
            EventType.NauticalSet -> {
                // The twilight types use the same rule with a lower threshold of -18, but they
                // append nothing beforehand, so no separator is needed and the result can stay
                // empty.
                if (event.sunPosition == DirectionSolver.Full && event.sunElevation >= -18.0) {
                    spannableStringBuilder
                        .append(ctx.getString(StringResourceIds.moon_phase_full_moon))
                        .append(" ")
                        .append(elevationSymbol).append(StringUtils.formatValue(event.sunElevation.toFloat()))
                }
            }

            EventType.Moonrise,
            EventType.Moonset -> {
                spannableStringBuilder.append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
                // Only the Full and both gibbous phases add the size note and the sun altitude;
                // any other phase leaves just the formatted sunAzimuth.
                if (event.sunPosition == DirectionSolver.Full ||
                    event.sunPosition == DirectionSolver.WaningGibbous ||
                    event.sunPosition == DirectionSolver.WaxingGibbous) {
                    // formatMagnitudeChange turns moonDistance into larger or smaller wording with
                    // a percentage.
                    spannableStringBuilder
                        .append(" ")
                        .append(formatMagnitudeChange(ctx, event.moonDistance))

                    // Reads altitude under the sun label, the same field the Noon branch shows.
                    spannableStringBuilder
                        .append(majorSeparator)
                        .append(ctx.getString(StringResourceIds.text_sun))
                        .append(" ")
                        .append(elevationSymbol)
                        .append(StringUtils.formatValue(event.altitude.toFloat()))
                }
            }

            // Appends the phase name, then moonAzimuth through formatDurationHours, then
            // sunAzimuth as a plain number, all separated by spaces and never by the major
            // separator.
            EventType.HornMoonrise,
            EventType.HornMoonset -> {
                spannableStringBuilder
                    .append(getMoonPhaseName(ctx, event.sunPosition))
                    .append(" ")
                    .append(formatDurationHours(ctx, event.moonAzimuth))
                    .append(" ")
                    .append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
            }

            // Produces exactly the same text as the horn branch above.
            EventType.CrescentMoonrise,
            EventType.CrescentMoonset -> {
                spannableStringBuilder
                    .append(getMoonPhaseName(ctx, event.sunPosition))
                    .append(" ")
                    .append(formatDurationHours(ctx, event.moonAzimuth))
                    .append(" ")
                    .append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
            }

            EventType.AstronomicalRise,
            EventType.AstronomicalSet -> {

                // A negative moonSet skips this leading part. A value of 0 or above shows the
                // text_mwc label, moonSet after the elevation symbol, and then moonRise as a
                // number.
                if (event.moonSet >= 0) {
                    spannableStringBuilder
                        .append(ctx.getString(StringResourceIds.text_mwc))
                        .append(" ")
                        .append(elevationSymbol)
                        .append(StringUtils.formatValue(event.moonSet.toFloat()))
                        .append(" ")
                        .append(formatElevation(ctx, event.moonRise.toFloat().toDouble()))
                }

                // The separator goes in only after earlier text, so the line never begins with it
                // when moonSet was negative.
                if (spannableStringBuilder.isNotEmpty()) {
                    spannableStringBuilder.append(majorSeparator)
                }

                // A negative sunElevation shows the no-moon text instead of the phase and angle;
                // exactly 0 counts as non-negative and shows the phase.
                if (event.sunElevation < 0) {
                    spannableStringBuilder.append(ctx.getString(StringResourceIds.moon_phase_no_moon))
                } else {
                    spannableStringBuilder
                        .append(getMoonPhaseName(ctx, event.sunPosition))
                        .append(" ")
                        .append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
                }
            }

            EventType.MWEye,
            EventType.MWEyeWinter -> {

                // The eye types always print the arch part from sunSet and sunRise and then always
                // the phase and angle part; unlike the branches below, they have no no-moon case.
                spannableStringBuilder
                    .append(ctx.getString(StringResourceIds.text_mw_arch))
                    .append(" ")
                    .append(elevationSymbol)
                    .append(StringUtils.formatValue(event.sunSet.toFloat()))
                    .append(" ")
                    .append(formatElevation(ctx, event.sunRise.toFloat().toDouble()))

                spannableStringBuilder.append(majorSeparator)
                    .append(getMoonPhaseName(ctx, event.sunPosition))
                    .append(" ")
                    .append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
            }

            EventType.MilkyWayCenterRise,
            EventType.MilkyWayCenterSet -> {

                // Center rise and set show only the moonRise angle first, then the same choice
                // between no-moon text and phase, keyed on sunElevation below 0.
                spannableStringBuilder
                    .append(formatElevation(ctx, event.moonRise.toFloat().toDouble()))

                if (event.sunElevation < 0) {
                    spannableStringBuilder
                        .append(majorSeparator)
                        .append(ctx.getString(StringResourceIds.moon_phase_no_moon))
                } else {
                    spannableStringBuilder
                        .append(majorSeparator)
                        .append(getMoonPhaseName(ctx, event.sunPosition))
                        .append(" ")
                        .append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
                }
            }

            // All arch-height steps and both vertical types share one layout: the text_mwc part
            // built from moonSet and moonRise, then the moon part. Unlike the AstronomicalRise
            // branch, this one prints the first part even when moonSet is negative.
            EventType.MilkyWayArchAt10,
            EventType.MilkyWayArchAt20,
            EventType.MilkyWayArchAt30,
            EventType.MilkyWayArchAt40,
            EventType.MilkyWayArchAt50,
            EventType.MilkyWayAt60,
            EventType.MilkyWayAt70,
            EventType.MilkyWayAt80,
            EventType.WinterMilkyWayArchAt10,
            EventType.WinterMilkyWayArchAt20,
            EventType.WinterMilkyWayArchAt30,
            EventType.WinterMilkyWayArchAt40,
            EventType.WinterMilkyWayArchAt50,
            EventType.WinterMilkyWayAt60,
            EventType.WinterMilkyWayAt70,
            EventType.WinterMilkyWayAt80,
            EventType.MilkyWayVertical,
            EventType.WinterMilkyWayVertical -> {

                spannableStringBuilder
                    .append(ctx.getString(StringResourceIds.text_mwc))
                    .append(" ")
                    .append(elevationSymbol)
                    .append(StringUtils.formatValue(event.moonSet.toFloat()))
                    .append(" ")
                    .append(formatElevation(ctx, event.moonRise.toFloat().toDouble()))

                if (event.sunElevation < 0) {
                    spannableStringBuilder
                        .append(majorSeparator)
                        .append(ctx.getString(StringResourceIds.moon_phase_no_moon))
                } else {
                    spannableStringBuilder
                            .append(majorSeparator)
                            .append(getMoonPhaseName(ctx, event.sunPosition))
                            .append(" ")
                            .append(formatElevation(ctx, event.sunAzimuth.toFloat().toDouble()))
                }
            }

            EventType.Noon -> {

                // Noon shows only the sun label and altitude, so no separator is used.
                spannableStringBuilder
                    .append(ctx.getString(StringResourceIds.text_sun))
                    .append(" ")
                    .append(elevationSymbol)
                    .append(StringUtils.formatValue(event.altitude.toFloat()))
            }

            else -> {}
        }

        return spannableStringBuilder
    }

    /**
     * Builds the detail text for a pair of events. The close types show each member's label and
     * angle, followed by the gap between the angles. The golden and blue types show a full-moon
     * elevation range. Any other type returns an empty builder.
     */
    fun describeRangeEvent(ctx: Context, event: SkyValuePair): CharSequence {
        val majorSeparator = ctx.getString(StringResourceIds.separator_major)
        val rangeSeparator = ctx.getString(StringResourceIds.separator_range)
        val elevationSymbol = ctx.getString(StringResourceIds.symbol_elevation)
        val spannableStringBuilder = SpannableStringBuilder()

        when (event.eventType) {
            EventType.SunMoonCloseRise, EventType.SunMoonCloseSet -> {

                // These types require both members; a null first or second throws
                // NullPointerException at the !! below.
                val sunMoon1 = event.first
                val sunMoon2 = event.second

                // Uses azimuth when the member's body is Sun and sunAzimuth for any other body, so
                // each side is compared by the field its branch selects.
                val azimuth = sunMoon1!!.eventType.body.let {
                    if (it == EventType.CelestialBody.Sun) {
                        sunMoon1.azimuth
                    } else {
                        sunMoon1.sunAzimuth
                    }
                }

                val azimuth2 = sunMoon2!!.eventType.body.let {
                    if (it == EventType.CelestialBody.Sun) {
                        sunMoon2.azimuth
                    } else {
                        sunMoon2.sunAzimuth
                    }
                }

                spannableStringBuilder
                    .append(getEventLabel(ctx, sunMoon1))
                    .append(" ")
                    .append(StringUtils.formatNumber(azimuth))
                spannableStringBuilder
                    .append(rangeSeparator)
                spannableStringBuilder
                    .append(getEventLabel(ctx, sunMoon2))
                    .append(" ")
                    .append(StringUtils.formatNumber(azimuth2))

                // The gap is the absolute difference of the two angles; for example, 95 and 110
                // give 15 in either order.
                spannableStringBuilder
                    .append(majorSeparator)
                    .append(StringUtils.formatNumber(abs(azimuth - azimuth2)))
            }

            // Text appears only if at least one member has the Full phase and at least one has
            // sunElevation of at least -18. The two checks are separate, so they need not hold for
            // the same member.
            EventType.GoldenRise, EventType.GoldenSet, EventType.BlueRise, EventType.BlueSet -> {
                val moon1 = event.first
                val moon2 = event.second
                val fullMoon = (moon1 != null && moon1.sunPosition == DirectionSolver.Full) || (moon2 != null && moon2.sunPosition == DirectionSolver.Full)
                if (!fullMoon) {
                    return spannableStringBuilder
                }

                // Either null member simply fails its half of each check, so a pair with one
                // member can still pass.
                val dark = (moon1 != null && moon1.sunElevation >= -18.0) || (moon2 != null && moon2.sunElevation >= -18.0)

                if (!dark) {
                    return spannableStringBuilder
                }

                // A missing member contributes an empty string. A pair with only first set shows
                // its value followed by the range separator and nothing after it.
                val elevationStr1 = if (moon1 != null) StringUtils.formatValue(moon1.sunElevation.toFloat()) else ""
                val elevationStr2 = if (moon2 != null) StringUtils.formatValue(moon2.sunElevation.toFloat()) else ""

                spannableStringBuilder
                    .append(ctx.getString(StringResourceIds.moon_phase_full_moon))
                    .append(" ")
                    .append(elevationSymbol)
                    .append(TextUtils.concat(elevationStr1, rangeSeparator, elevationStr2))
            }

            else -> {}
        }

        return spannableStringBuilder
    }

    fun formatElevation(context: Context?, value: Double): CharSequence {
        return StringUtils.formatNumber(value)
    }

    /**
     * Adding half a span (11.25) centres each sector on its compass point before dividing by 22.5.
     * For example, 10 gives 21.25/22.5 → 0 (north), 12 gives 23.25/22.5 → 1, and 350 gives
     * 361.25/22.5 → 16, which % 16 wraps to 0 (north).
     */
    fun getCompassDirection(context: Context, value: Double): String {
        val directions = 16
        val span = 360.0 / directions
        val index = (((value + span * 0.5) / span).toInt()) % directions
        if (index < directionNameIds.size) {
            return context.getString(directionNameIds[index])
        } else {
            return ""
        }
    }

    /**
     * Same class dispatch as describeEvent; other event classes get null.
     */
    fun getEventIcons(ctx: Context, event: EventBase): Array<Drawable>? {
        return when (event) {
            is EventItem -> getRiseSetIcons(ctx, event)
            is SkyValuePair -> getRangeIcons(ctx, event)
            else -> null
        }
    }

    /**
     * Returns the label icon alone, or the label followed by an arrow when the branch also sets
     * symbolDrawable. Resource icons are resolved with the context's theme. Moon types instead get
     * a bitmap built from moonAzimuth and moonElevation.
     */
    fun getRiseSetIcons(ctx: Context, event: EventItem): Array<Drawable> {
        val resources = ctx.resources
        val theme = ctx.theme

        var labelDrawable: Drawable? = null
        var symbolDrawable: Drawable? = null

        when (event.eventType) {
            EventType.Sunrise, EventType.Sunset, EventType.GoldenRise, EventType.GoldenSet, EventType.BlueRise, EventType.BlueSet,
            EventType.GrayRise, EventType.GraySet, EventType.CivilRise, EventType.CivilSet, EventType.NauticalRise, EventType.NauticalSet -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_sun, theme)
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.Sunrise) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            EventType.Moonrise, EventType.Moonset -> {
                // The moon bitmap is rebuilt from moonAzimuth and moonElevation on each call and
                // then wrapped with the context's resources.
                labelDrawable = BitmapDrawable(resources, SkyBitmaps.getMoonIconBitmap(event.moonAzimuth, event.moonElevation))
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.Moonrise) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            EventType.HornMoonrise, EventType.HornMoonset -> {
                labelDrawable = BitmapDrawable(resources, SkyBitmaps.getMoonIconBitmap(event.moonAzimuth, event.moonElevation))
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.HornMoonrise) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            EventType.CrescentMoonrise, EventType.CrescentMoonset -> {
                labelDrawable = BitmapDrawable(resources, SkyBitmaps.getMoonIconBitmap(event.moonAzimuth, event.moonElevation))
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.CrescentMoonrise) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            EventType.MWEye -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_mw_eye, theme)
            }

            EventType.MWEyeWinter -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_mw_eye_winter, theme)
            }

            in EventType.MilkyWayArchAt10..EventType.WinterMilkyWayVertical -> {
                // The range branches match by enum order. Because when takes the first match, the
                // MWEye branches above win even if their constants fall inside this range. A later
                // branch, such as the center rise and set, applies only when its constants lie
                // outside the range.
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_milky_way, theme)
            }

            EventType.MilkyWayCenterRise, EventType.MilkyWayCenterSet -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_milky_way, theme)
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.MilkyWayCenterRise) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            EventType.Noon -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_sun, theme)
            }

            EventType.AstronomicalRise, EventType.AstronomicalSet -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_star_6, theme)
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.AstronomicalSet) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            in EventType.NewMoon..EventType.LastQuarter -> {
                // Phase types ordered from NewMoon to LastQuarter get only the moon bitmap and no
                // arrow.
                labelDrawable = BitmapDrawable(resources, SkyBitmaps.getMoonIconBitmap(event.moonAzimuth, event.moonElevation))
            }

            EventType.MeteorShower -> {
                // The label resource is chosen by the shower's zhr through
                // SkyBitmaps.getMeteorLabelResource.
                val meteorShower = event.astroData
                if (meteorShower is MeteorShower) {
                    labelDrawable = ResourcesCompat.getDrawable(resources, SkyBitmaps.getMeteorLabelResource(meteorShower.zhr), theme)
                }
            }

            else -> {}
        }

        // labelDrawable!! throws a NullPointerException when no branch set a label. That includes
        // unmatched types and MeteorShower without MeteorShower data.
        return if (symbolDrawable != null)
            arrayOf(labelDrawable!!, symbolDrawable)
        else
            arrayOf(labelDrawable!!)
    }

    /**
     * Only the sun–moon close types have icons here; any other type returns null instead of
     * throwing, unlike getRiseSetIcons.
     */
    fun getRangeIcons(ctx: Context, event: SkyValuePair): Array<Drawable>? {
        val resources = ctx.resources
        val theme = ctx.theme

        var labelDrawable: Drawable? = null
        var symbolDrawable: Drawable? = null

        when (event.eventType) {
            EventType.SunMoonCloseRise,
            EventType.SunMoonCloseSet -> {
                labelDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.label_sun_moon, theme)
                symbolDrawable = ResourcesCompat.getDrawable(resources, if (event.eventType == EventType.SunMoonCloseRise) DrawableRes.label_rise_arrow else DrawableRes.label_set_arrow, theme)
            }

            else -> {

            }
        }

        // A null label also covers a resource lookup that returned null, so callers must handle a
        // null array.
        if (labelDrawable == null) {
            return null
        }

        return if (symbolDrawable != null)
            arrayOf(labelDrawable, symbolDrawable)
        else
            arrayOf(labelDrawable)
    }

    /**
     * Buckets a duration in minutes into 0 to 3. At least 240 gives 3, at least 120 gives 2, more
     * than 10 gives 1, and 10 or less, including zero and negative values, gives 0. For example,
     * 150 gives 2, 10 gives 0 and 10.5 gives 1.
     */
    fun classifyDurationMinutes(minutes: Double): Int {
        return when {
            minutes >= 4 * 60 -> 3
            minutes >= 2 * 60 -> 2
            minutes > 10 -> 1
            else -> 0
        }
    }

    /**
     * Rates the location at the calendar's instant by the time span between the two events that
     * getMilkyWayArc returns, converted to minutes and then bucketed. For example, events 2.5
     * hours apart give 9,000,000 ms, which is 150 minutes and level 2.
     */
    fun getVisibilityLevel(latLng: LatLng2, c: Calendar): Int {
        val arcEvents = SkyEventCalculator.getMilkyWayArc(
            latLng,
            c.timeInMillis,
            0
        )

        // A null result or any count other than two is treated as zero minutes, which means level
        // 0.
        val durationMillis: Long = if (arcEvents != null && arcEvents.size == 2) {
            // Both events must carry a time, or the !! throws; a second time earlier than the
            // first gives a negative span, which also rates 0.
            arcEvents[1].timeMillis!! - arcEvents[0].timeMillis!!
        } else {
            0
        }

        return classifyDurationMinutes(durationMillis.toDouble() / 60000.0)
    }

    /**
     * Passes the value to StringUtils.formatIllumination and returns it as a plain String.
     */
    fun formatDurationHours(ctx: Context, hours: Double): String {
        return StringUtils.formatIllumination(hours).toString()
    }

    /**
     * Looks up the name by the enum ordinal in the moon_phases array, so the array must list names
     * in the same order as DirectionSolver's constants. A null phase gives the first entry.
     */
    fun getMoonPhaseName(context: Context, phase: DirectionSolver?): String {
        val moonPhases = context.resources.getStringArray(ArrayRes.moon_phases)

        if (phase == null) {
            return moonPhases[0]
        }

        // An ordinal past the end of the array yields an empty string instead of an index error.
        if (moonPhases.size > phase.ordinal) {
            return moonPhases[phase.ordinal]
        }

        return ""
    }

    /**
     * The value is converted by AstroCalculator.getAngleOffset. A positive result picks the larger
     * wording, and zero or a negative result picks the smaller one. The magnitude is then filled
     * into that template as a percentage; for example, -0.08 selects the smaller wording with 0.08
     * as the percent value.
     */
    fun formatMagnitudeChange(ctx: Context, value: Double): String {
        val refraction = AstroCalculator.getAngleOffset(value)
        val sizeWordKey = if (refraction > 0) StringResourceIds.text_size_larger else StringResourceIds.text_size_smaller
        return StringFormatter.format(ctx.getString(sizeWordKey), StringUtils.formatPercentValue(abs(refraction), true))
    }

    /**
     * A meteor shower with MeteorShower data is named from its catalogIndex string, followed by
     * the space separator and the meteor-shower text; it never reaches the label lookup below.
     */
    fun getEventLabel(ctx: Context, event: EventBase): CharSequence {
        if (event.eventType == EventType.MeteorShower && event.astroData is MeteorShower) {
            val meteorShower = event.astroData as MeteorShower
            return ctx.getString(meteorShower.catalogIndex) + ctx.getString(StringResourceIds.separator_space) + ctx.getString(StringResourceIds.text_meteor_shower)
        } else if (event.eventType == EventType.None) {

        }

        // Types ordered at or after PlanetTransit use their label as a template filled with
        // astroData's name, so astroData must be non-null for them; earlier types return the label
        // string unchanged.
        return if (event.eventType.ordinal >= EventType.PlanetTransit.ordinal) {
            StringFormatter.format(ctx.getString(event.eventType.labelResId), event.astroData!!.name)
        } else {
            return ctx.getString(event.eventType.labelResId)
        }
    }

    /**
     * Pairs get a time range; any other event shows one time, and its timeMillis must be non-null.
     */
    fun formatEventTimeRange(ctx: Context, event: EventBase): CharSequence {
        if (event is SkyValuePair) {
            return formatRangeTime(ctx, event)
        } else {
            return DateFormatter.formatTimeOrPlaceholder(ctx, event.timeMillis!!, TimeUtils.timeZone)
        }
    }

    /**
     * Formats each member's time and joins the two with the range separator. The close types also
     * append the angle gap, computed the same way as in describeRangeEvent.
     */
    fun formatRangeTime(ctx: Context, event: SkyValuePair): CharSequence {
        val timeRangeSeparator = ctx.getString(StringResourceIds.separator_range)

        val sunMoon1 = event.first
        val sunMoon2 = event.second

        // A missing member yields an empty side, but a present member must have a time or the !!
        // throws.
        val sunMoonTimeStr1 = if (sunMoon1 != null) DateFormatter.formatTimeOrPlaceholder(ctx, sunMoon1.timeMillis!!, TimeUtils.timeZone) else ""
        val sunMoonTimeStr2 = if (sunMoon2 != null) DateFormatter.formatTimeOrPlaceholder(ctx, sunMoon2.timeMillis!!, TimeUtils.timeZone) else ""

        return when(event.eventType) {
            EventType.SunMoonCloseSet,
            EventType.SunMoonCloseRise -> {
                val majorSeparator = ctx.getString(StringResourceIds.separator_major)
                val azimuth = sunMoon1!!.eventType.body.let {
                    if (it == EventType.CelestialBody.Sun) {
                        sunMoon1.azimuth
                    } else {
                        sunMoon1.sunAzimuth
                    }
                }

                val azimuth2 = sunMoon2!!.eventType.body.let {
                    if (it == EventType.CelestialBody.Sun) {
                        sunMoon2.azimuth
                    } else {
                        sunMoon2.sunAzimuth
                    }
                }
                // For example, angles of 95 and 110 give the two times, the major separator and
                // then 15; the close types also require both members, or the !! above throws.
                TextUtils.concat(sunMoonTimeStr1, timeRangeSeparator, sunMoonTimeStr2, majorSeparator,
                    StringUtils.formatNumber(abs(azimuth - azimuth2)))
            }

            else -> TextUtils.concat(sunMoonTimeStr1, timeRangeSeparator, sunMoonTimeStr2)
        }
    }
}
