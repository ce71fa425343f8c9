/*
 * Computes tide data for one station from a TideModel. computeTideEvents walks a date range one
 * day at a time and records either the daily highs and lows or the moments the water crosses a
 * threshold. Each record is a map built by createSampleMap, which adds a position sample for the
 * event time. buildHeightSeries and calculate instead return water heights keyed by epoch
 * milliseconds, with keys -1 and -2 kept for level bounds. All height lookups go through heightAt,
 * which turns milliseconds into the seconds the model takes.
 */
package app.ephemeris

import app.astro.PositionFactory
import app.astro.DirectionSolver
import app.astro.EphemerisResult
import app.astro.ResultKeys
import app.astro.SampaEphemeris
import app.astro.SolarAlgorithm
import app.dof.TimeUtils
import tide.TideModel
import tide.TideStation
import java.util.Calendar
import java.util.TimeZone

object TideCalculator {

    // Rounds t up to the next multiple of interval.
    private fun ceilToInterval(t: Long, interval: Int): Long {
        // For example, t=125 with interval=60 gives 120+60=180, while t=120 gives 120 unchanged.
        return (t / interval) * interval + if (t % interval == 0L) 0 else interval
    }

    private fun heightAt(t: Long, station: TideStation, model: TideModel): Double {
        // The model is given whole seconds, so any sub-second part of t is dropped.
        return model.waterLevel(station, t / 1000, false).toDouble()
    }

    private fun createSampleMap(
        lat: Double,
        lon: Double,
        solar: SolarAlgorithm,
        sampa: SampaEphemeris,
        time: Long
    ): HashMap<String, Any?> {
        // Builds one result map for a single instant, and both event branches of computeTideEvents
        // share it.
        val position = PositionFactory.calculate(
            sampa, lat, lon, time,
            EphemerisResult.flags.maskBody or EphemerisResult.flags.maskCorrection, 0.0
        )
        val dur = position.durationRate
        val az = SampaEphemeris.util.roundPhase(position.minAltitudeValue)
        val m = HashMap<String, Any?>()
        m.put(ResultKeys.keys.timeKey(), time)
        m.put(ResultKeys.keys.setTimeKey(), position.setTime)
        m.put(ResultKeys.keys.maxAltitudeKey(), position.maxAltitude)
        m.put(ResultKeys.keys.durationRateKey(), dur)
        m.put(ResultKeys.keys.declinationOffsetKey(), position.declinationOffset)
        m.put(ResultKeys.keys.minAltitudeValueKey(), position.minAltitudeValue)
        m.put(ResultKeys.keys.minAltitudeKey(), position.minAltitude)
        m.put(ResultKeys.keys.phaseKey(), az)
        // The !! throws a NullPointerException if resolve returns null, and that aborts the whole
        // computeTideEvents run.
        m.put(ResultKeys.keys.directionKey(), DirectionSolver.Companion.resolve(az, position.minAltitudeValue)!!)
        return m
    }

    /**
     * Returns one map per event between midnight of the first day and 23:59:59 of the last day in
     * tz. Returns null if the callback cancels. Heights are written back through tideRange, and
     * progress is reported after each day.
     */
    fun computeTideEvents(
        lat: Double,
        lon: Double,
        firstDaySMS: Long,
        lastDaySMS: Long,
        tz: String,
        station: TideStation?,
        defaultThreshold: Double,
        totalProgress: Int,
        progress: Int,
        tideRange: DoubleArray,
        cob: ((Int, Int) -> Boolean)?
    ): ResultKeys.TideResult? {
        var p = progress
        val solar = SolarAlgorithm()
        val sampa = SampaEphemeris()
        val model = TideModel()
        val results = ResultKeys.TideResult()
        results.points = ArrayList()
        var day = TimeUtils.atTimeOfDay(firstDaySMS, 0, 0, 0, tz)
        val limit = TimeUtils.atTimeOfDay(lastDaySMS, 23, 59, 59, tz)
        // Both bounds are reset so that the first height seen replaces them.
        // -1.7976931348623157E308 is -Double.MAX_VALUE.
        tideRange[0] = Double.MAX_VALUE
        tideRange[1] = -1.7976931348623157E308
        // The threshold doubles as a mode. NaN keeps both highs and lows, MAX_VALUE keeps only
        // highs and -MAX_VALUE keeps only lows. Any other value switches to threshold crossings.
        val useHigh =
            (java.lang.Double.isNaN(defaultThreshold)) || java.lang.Double.MAX_VALUE == defaultThreshold
        val useLow =
            java.lang.Double.isNaN(defaultThreshold) || -1.7976931348623157E308 == defaultThreshold
        while (day < limit) {
            if (java.lang.Double.isNaN(defaultThreshold) || -1.7976931348623157E308 == defaultThreshold || java.lang.Double.MAX_VALUE == defaultThreshold) {
                val dayStart = Calendar.getInstance().apply {
                    timeInMillis = day
                    timeZone = TimeZone.getTimeZone(tz)
                }
                // The !! throws a NullPointerException when no station is given.
                val tideEventTimes = model.extremes(station!!, dayStart)
                for (event in tideEventTimes) {
                    tideRange[0] = Math.min(tideRange[0], event.height().toDouble())
                    tideRange[1] = Math.max(tideRange[1], event.height().toDouble())
                    // tideRange covers every extreme of the day, including the ones this mode
                    // skips.
                    if (useHigh && event.isHigh() || useLow && !event.isHigh()) {
                        val m = createSampleMap(lat, lon, solar, sampa, event.time() * 1000)
                        m.put(ResultKeys.keys.heightKey(), event.height())
                        // A low is marked as rising, because the water goes up after it, and a
                        // high is marked as not rising.
                        m.put(ResultKeys.keys.risingKey(), !event.isHigh())
                        results.points.add(m)
                    }
                }
                p++
                day += 86400000L
            } else {
                val dayEnd = day + 86400000L
                val dayStart = Calendar.getInstance().apply {
                    timeInMillis = day
                    timeZone = TimeZone.getTimeZone(tz)
                }
                val nextDayStart = Calendar.getInstance().apply {
                    timeInMillis = dayEnd
                    timeZone = TimeZone.getTimeZone(tz)
                }
                val eventTimes = model.thresholdCrossings(
                    station!!,
                    dayStart,
                    nextDayStart,
                    defaultThreshold,
                    true,
                    tideRange
                )
                // Crossing times are in milliseconds, the same unit createSampleMap and heightAt
                // take.
                for (eventTime in eventTimes) {
                    val t = eventTime.toLong()
                    val heightNow = model.waterLevel(station, t / 1000, false)
                    val m = createSampleMap(lat, lon, solar, sampa, t)
                    // The direction of the tide is read by comparing the level now with the level
                    // one minute later.
                    val heightNext = model.waterLevel(station, (t + 60000) / 1000, false)
                    m.put(ResultKeys.keys.heightKey(), heightNow.toFloat())
                    m.put(ResultKeys.keys.risingKey(), heightNext > heightNow)
                    results.points.add(m)
                }
                p++
                day = dayEnd
            }
            if (cob != null) {
                // The callback returns false to stop the run, and then the points gathered so far
                // are discarded.
                val isCancelled = !cob.invoke(totalProgress, p)
                if (isCancelled) {
                    return null
                }
            }
        }
        return results
    }

    /**
     * selection holds the start, the end and the step in milliseconds. Null is returned without a
     * station, with fewer than three values, with start after end or with a step of zero or less.
     */
    fun buildHeightSeries(
        station: TideStation?,
        selection: LongArray?,
        ts: TimeZone
    ): HashMap<Long, Double>? {
        if (station == null || selection == null || selection.size < 3) {
            return null
        }
        val startTime = selection[0]
        val endTime = selection[1]
        val interval = selection[2].toInt()
        if (startTime > endTime || interval <= 0) {
            return null
        }
        val tideModel = TideModel()
        val map = HashMap<Long, Double>()
        var maxWaterLevel = Double.MAX_VALUE
        var minWaterLevel = Double.MAX_VALUE
        val firstH = heightAt(startTime, station, tideModel)
        map.put(startTime, firstH)
        // Steps of a day or longer skip the regular samples, so only the two ends and the extremes
        // are kept.
        if (interval.toLong() < 86400000) {
            // Samples fall on multiples of the interval counted from the epoch (UTC), not from the
            // local clock.
            var t = ceilToInterval(startTime, interval)
            while (t < endTime) {
                val h = heightAt(t, station, tideModel)
                map.put(t, h)
                t += interval.toLong()
            }
        }
        val lastH = heightAt(endTime, station, tideModel)
        map.put(endTime, lastH)

        val cal1 = Calendar.getInstance()
        cal1.setTimeZone(ts)
        cal1.setTimeInMillis(startTime)
        val cal2 = Calendar.getInstance()
        cal2.setTimeZone(ts)
        cal2.setTimeInMillis(endTime)

        // Extremes are fetched day by day from local midnight of the start day in ts until the
        // end.
        val tideEventTime = cal1.clone() as Calendar
        tideEventTime.set(Calendar.HOUR_OF_DAY, 0)
        tideEventTime.set(Calendar.MINUTE, 0)
        tideEventTime.set(Calendar.SECOND, 0)
        while (tideEventTime.before(cal2)) {
            val eventTimes = tideModel.extremes(station, tideEventTime)
            for (event in eventTimes) {
                if (event.time() * 1000 >= startTime && event.time() * 1000 <= endTime) {
                    map.put(event.time() * 1000, event.height().toDouble())
                }
                // Bounds are taken from every extreme fetched, including ones outside the selected
                // window.
                if (minWaterLevel == Double.MAX_VALUE || minWaterLevel > event.height()) {
                    minWaterLevel = event.height().toDouble()
                }
                if (maxWaterLevel == Double.MAX_VALUE || maxWaterLevel < event.height()) {
                    maxWaterLevel = event.height().toDouble()
                }
            }
            tideEventTime.add(Calendar.DAY_OF_YEAR, 1)
        }
        // Keys -1 and -2 hold the padded lowest and highest levels.
        val halfOffset = 0.3 * Math.abs(maxWaterLevel - minWaterLevel)
        map.put(-1L, minWaterLevel - halfOffset)
        map.put(-2L, maxWaterLevel + halfOffset)

        return map
    }

    /**
     * Heights of the station's tide from range[0] to range[1] (milliseconds) every range[2],
     * at whole steps of the time zone's clock, keyed by time; keys -1 and -2 hold the highest and
     * lowest height. Null without a station or a loaded model.
     */
    fun calculate(station: TideStation?, range: LongArray, tz: TimeZone): HashMap<Long, Double>? {
        val model = app.ephemeris2.EphemerisCache.helper
        if (station == null || model == null) {
            return null
        }
        val step = range[2].toInt()
        // The offset is taken only at range[0], so alignment follows the clock as it stands at the
        // start of the range.
        val offset = tz.getOffset(range[0])
        val heights = HashMap<Long, Double>()
        var max = -Double.MAX_VALUE
        var min = Double.MAX_VALUE
        // For example, with a +5:30 offset, an hourly step and range[0]=0 (05:30 local), the first
        // sample is at 06:00 local, which is 1,800,000 ms.
        var t = ceilToInterval(range[0] + offset, step) - offset
        // The end is included when it falls on a step.
        while (t <= range[1]) {
            val h = heightAt(t, station, model)
            heights[t] = h
            max = Math.max(max, h)
            min = Math.min(min, h)
            t += step
        }
        // This order is the reverse of buildHeightSeries, and no padding is added. If no sample
        // falls in the range, key -1 stays -MAX_VALUE and key -2 stays MAX_VALUE.
        heights[-1L] = max
        heights[-2L] = min
        return heights
    }
}
