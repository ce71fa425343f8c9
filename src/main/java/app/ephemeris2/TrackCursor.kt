/*
 * Keeps one shared, mutable set of time-lapse settings and a buffer of sample rows built from them
 * for one location. normalizeParams fills the settings that were not entered from those that were,
 * and adjustWindow ties the end time to the start plus the duration. loadSamples runs both steps,
 * then walks from the start time in steps of window seconds. At each step it stores one map of
 * ephemeris or position values in results. Windows of a day or more take a calendar path driven by
 * CelestialEventTracker instead, and the last* fields record what the buffer was built from so a
 * load only rebuilds when its inputs change.
 */
package app.ephemeris2

import app.astro.EphemerisResult
import app.astro.DirectionSolver
import app.astro.ResultKeys
import app.astro.SampaEphemeris
import app.dof.GeoMath
import app.dof.TimeUtils
import app.solar.AstroProvider
import privaro.TimeUtils as SliderTimeUtils
import geo.LatLng2
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * 時刻サンプル列の生成と、その範囲パラメータの管理
 */
object TrackCursor {
    /**
     * Caps the rows stored per load: the short-range loop stops here, while the calendar loop
     * keeps stepping but stores no more rows.
     */
    private const val MAX_SAMPLES = 1000

    /**
     * NaN marks the start and end azimuth, elevation and focal length (per the accessors below) as
     * not set; reset puts NaN back.
     */
    var rateA: Double = Double.NaN
    var rateB: Double = Double.NaN
    var rateC: Double = Double.NaN
    var rateD: Double = Double.NaN
    var rateE: Double = Double.NaN
    var rateF: Double = Double.NaN

    /**
     * Derived values in this group are written as negatives by normalizeParams, so a positive
     * value is one that was set directly, and readers take abs() of it.
     */
    var balance: Double = 0.0   // 秒
    var span: Double = 10.0
    var maxGap: Double = 10.0
    var step: Double = 30.0
    var offset: Double = 0.0
    /**
     * Mode 0 stores two ephemeris values per row and mode 3 stores the selected point's azimuth
     * and altitude. Any other mode stores the fuller set, and mode 2 adds an altitude mask and the
     * reference body's values.
     */
    var mode: Int = 0

    /**
     * Reference time for calendar sampling; null means the current time is used (see
     * currentAnchorTime).
     */
    var anchorTime: Long? = null

    // 生成されたサンプルバッファ
    var results: List<Map<String, Any>>? = null
    /**
     * Steps in the last load: computed from duration / window on the short path, counted per step
     * on the calendar path, and zero when the period is expired.
     */
    var count: Int = 0
        private set
    var index: Int = -1

    /**
     * Size per photo, with storage size in rawValue; reset leaves both unchanged.
     */
    var margin: Double = 20.0
    /**
     * Sampling step in seconds, truncated to whole seconds when stepping; at 86400 or more,
     * loading switches to the calendar path.
     */
    var window: Double = 600.0 // 秒単位
    var rawValue: Double = 0.0

    // 始点・終点 (ミリ秒)
    var startMillis: Long? = null
    /**
     * adjustWindow sets this to now when it is null, and with op 0 it always becomes startMillis
     * plus the duration.
     */
    var endMillis: Long? = null

    // キャッシュ整合性チェック
    private var lastStart: Long? = null
    /**
     * Snapshot of the inputs to the last short-range build, compared by needsReload; lastCheckTime
     * is written only on the calendar path.
     */
    private var lastEnd: Long? = null
    private var lastMode: Int = 0
    private var lastBalance: Double = 0.0
    private var lastWindow: Double = 0.0
    private var lastRequest: LatLng2? = null
    private var lastCheckTime: Long? = null

    val isLongRange: Boolean get() = window >= 86400.0
    /**
     * True when neither pair yields a shot count and shots itself is zero, e.g. clip length 10
     * with frame rate 0, interval 0 and shots 0.
     */
    val isUnset: Boolean get() = (step == 0.0 || maxGap == 0.0) && (balance == 0.0 || span == 0.0) && offset == 0.0
    /**
     * All four pair values are set directly, but clip length × frame rate differs from duration /
     * interval, e.g. 10 × 30 = 300 against 600 / 10 = 60. The comparison is exact on Doubles.
     */
    val isInconsistent: Boolean get() = maxGap > 0.0 && step > 0.0 && balance > 0.0 && span > 0.0 && maxGap * step != balance / span
    /**
     * Duration no longer than the clip, e.g. a 5 s duration with a 10 s clip.
     */
    val isNearTarget: Boolean get() = balance > 0.0 && maxGap > 0.0 && balance <= maxGap

    /**
     * Duration shorter than a single interval.
     */
    val isBelowLimit: Boolean get() = balance > 0.0 && span > 0.0 && balance < span
    /**
     * Calendar range: expired when the whole days between the tracker start and the time of day,
     * in seconds, are less than one window (1 day = 86400 < 172800). Short range: expired when the
     * window is longer than the duration, so no second sample fits.
     */
    val isPeriodExpired: Boolean get() = if (isLongRange) {
            TimeUtils.daysBetween(CelestialEventTracker.startTimeMillis(), CelestialEventTracker.timeOfDayMillis()) * 86400L < window
        } else {
            balance > 0.0 && window > 0.0 && window > balance
        }

    fun currentAnchorTime(): Long = anchorTime ?: SliderTimeUtils.currentMillis()

    /**
     * Clearing lastRequest alone makes the next needsReload return true; count, margin, rawValue
     * and the other last* fields keep their values.
     */
    fun reset() {
        balance = 0.0; span = 10.0; maxGap = 10.0; step = 30.0; offset = 0.0; mode = 0; window = 600.0
        anchorTime = null; results = null; index = -1; startMillis = null; endMillis = null
        rateA = Double.NaN; rateB = Double.NaN; rateC = Double.NaN; rateD = Double.NaN; rateE = Double.NaN; rateF = Double.NaN
        lastRequest = null; lastCheckTime = null
    }

    fun advance(used: Int) = adjustWindow(used)

    /**
     * Missing start or end times become now first. Op 0 moves the end to start + |duration|,
     * truncated to whole seconds (12.7 s gives 12 s). Op 1 recomputes the duration from the
     * current end and moves the end to match, and op 2 moves the start instead. Any other op only
     * fills the nulls.
     */
    fun adjustWindow(op: Int) {
        if (startMillis == null) startMillis = SliderTimeUtils.currentMillis()
        if (endMillis == null) endMillis = SliderTimeUtils.currentMillis()

        when (op) {
            0 -> { endMillis = startMillis!! + abs(balance).toInt() * 1000L }
            // Example: start 10:00 and end 09:00 on the same day give -3600 s, which wraps to
            // 82800, so the end moves to 09:00 the next day.
            1 -> { balance = computeElapsedDaySeconds(); endMillis = startMillis!! + balance.roundToLong() * 1000L }
            // An end 25 h after the start gives 90000 s, which wraps to 3600, so the start moves
            // to one hour before the end; exactly 24 h wraps to 0.
            2 -> { balance = computeElapsedDaySeconds(); startMillis = endMillis!! - balance.roundToLong() * 1000L }
        }
    }

    // 終点と始点の差を 0〜86400 秒の範囲に正規化する
    private fun computeElapsedDaySeconds(): Double =
        ((((endMillis!! - startMillis!!) / 1000.0).roundToLong().toDouble() % 86400.0) + 86400.0) % 86400.0

    /**
     * Derives missing settings from the rule shots = clip length × frame rate = duration /
     * interval, with shots rounded up.
     */
    fun normalizeParams() {
        if (startMillis != null && endMillis != null) {
            val nowMillis = SliderTimeUtils.currentMillis()
            val zone = SliderTimeUtils.timeZoneId()!!
            // The start is passed through TimeUtils.moveToDay with the current time only when
            // neither endpoint falls on today's date in the device zone; the end then follows from
            // adjustWindow(0).
            if (!TimeUtils.isSameDay(startMillis, nowMillis, zone) &&
                !TimeUtils.isSameDay(endMillis, nowMillis, zone)) {
                startMillis = TimeUtils.moveToDay(startMillis!!, nowMillis, zone)
            }
            adjustWindow(0)
        } else adjustWindow(0)

        // Derivation runs only when none of the four checks holds; otherwise every value stays as
        // it is.
        if (!isInconsistent && !isUnset && !isNearTarget && !isBelowLimit) {
            if (maxGap > 0.0 && step > 0.0) {
                // Clip length and frame rate given: 10 s × 30 fps gives shots -300. With interval
                // 10 the duration becomes -3000, unless a duration was entered, in which case the
                // interval becomes -duration / 300.
                offset = -ceil(maxGap * step)
                val offsetLeast = abs(offset) * abs(span)
                if (abs(span) > 0.0 && balance != offsetLeast && balance <= 0.0) balance = -offsetLeast else {
                    val spanBase = abs(balance) / abs(offset)
                    if (abs(balance) > 0.0 && span != spanBase) span = -spanBase
                }
            } else if (balance > 0.0 && span > 0.0) {
                // Duration and interval given: 600 / 10 gives shots -60. Frame rate 30 then gives
                // clip length -2, and clip length 2 gives frame rate -30. The last two branches
                // fall back to derived (negative) members when neither was entered.
                offset = -ceil(balance / span)
                when {
                    step > 0.0 -> { val len = abs(offset) / abs(step); if (maxGap != len) maxGap = -len }
                    maxGap > 0.0 -> { val step2 = abs(offset) / abs(maxGap); if (step != step2) step = -step2 }
                    abs(step) > 0.0 -> { val gap = abs(offset) / abs(step); if (maxGap != gap) maxGap = -gap }
                    abs(maxGap) > 0.0 -> { val step4 = abs(offset) / abs(maxGap); if (step != step4) step = -step4 }
                }
            } else if (abs(offset) > 0.0) {
                // Only shots known: each member of a pair is filled from the other, e.g. shots 300
                // with clip length 10 gives frame rate -30. A pair that is zero on both sides
                // stays unset.
                if (maxGap > 0.0 && step <= 0.0) step = -abs(offset) / maxGap
                else if (abs(maxGap) > 0.0 && step == 0.0) step = -abs(offset) / abs(maxGap)
                if (step > 0.0 && maxGap <= 0.0) maxGap = -abs(offset) / step
                else if (abs(step) > 0.0 && maxGap == 0.0) maxGap = -abs(offset) / abs(step)
                if (span > 0.0 && balance <= 0.0) balance = (-abs(offset) * span)
                else if (abs(span) > 0.0 && balance == 0.0) balance = (-abs(offset) * abs(span))
                if (balance > 0.0 && span <= 0.0) span = -balance / abs(offset)
                else if (abs(balance) > 0.0 && span == 0.0) span = -abs(balance) / abs(offset)
            }
            // Re-ties the end to the possibly derived duration, using its absolute value.
            adjustWindow(0)
        }
    }

    fun loadSamples(request: LatLng2?) {
        request ?: return
        if (isLongRange) {
            loadCalendarSamples(request)
            return
        }

        normalizeParams()
        // Zeroing lastBalance and lastWindow makes the next valid load rebuild, even if duration
        // and window return to their last built values.
        if (isPeriodExpired) { results = null; lastBalance = 0.0; lastWindow = 0.0; count = 0  }
        else {
            // Counts samples at both ends: 3600 s with a 600 s window gives 7. A fractional
            // quotient is truncated before one is added.
            count = abs(balance / window).toInt() + 1
            adjustWindow(0)
            if (needsReload(request)) {
                var time = startMillis!!
                val list = ArrayList<Map<String, Any>>()

                // Once the next step time passes the end, the loop stops and count drops to the
                // number of rows built.
                for (i in 0 until count.coerceAtMost(MAX_SAMPLES)) {
                    val row = HashMap<String, Any>()
                    row[ResultKeys.timeKey()] = time

                    // If calculatePosition returns null, the row holds only its time.
                    if (mode == 3) {
                        SelectionState.calculatePosition(SelectionState.selectedPoint, request, time, false)?.let {
                            row[ResultKeys.primaryKey()] = it.azimuth
                            row[ResultKeys.secondaryKey()] = it.altitude
                        }
                    } else {
                        // maskAltitude is requested only in mode 2; body and correction masks are
                        // requested in every mode.
                        val res = AstroProvider.getEphemeris().computeRiseSet(request.latitude, request.longitude, time, (if (mode == 2) EphemerisResult.maskAltitude else 0) or EphemerisResult.maskBody or EphemerisResult.maskCorrection)
                        if (mode == 0) {
                            row[ResultKeys.primaryKey()] = res.declinationOffset
                            row[ResultKeys.secondaryKey()] = res.durationRate
                        } else {
                            row[ResultKeys.primaryKey()] = res.maxAltitude
                            row[ResultKeys.secondaryKey()] = res.setTime
                            row[ResultKeys.minAltitudeValueKey()] = res.minAltitudeValue
                            row[ResultKeys.minAltitudeKey()] = res.minAltitude
                            row[ResultKeys.phaseKey()] = SampaEphemeris.roundPhase(res.minAltitudeValue)
                            row[ResultKeys.phaseInfoKey()] = DirectionSolver.resolve(SampaEphemeris.roundPhase(res.minAltitudeValue), res.minAltitudeValue)!!
                            row[ResultKeys.durationRateKey()] = res.durationRate
                            row[ResultKeys.declinationOffsetKey()] = res.declinationOffset

                            if (mode == 2) {
                                // Mode 2 also asks the reference provider for its declination
                                // offset and duration rate at the same time.
                                val sun = AstroProvider.reference().computeRiseSet(request.latitude, request.longitude, time, EphemerisResult.maskCorrection)
                                row[ResultKeys.sunDeclinationOffsetKey()] = sun.declinationOffset
                                row[ResultKeys.sunDurationRateKey()] = sun.durationRate
                                row[ResultKeys.refractionOffsetKey()] = res.refractionOffset
                                row[ResultKeys.azimuthOffsetKey()] = res.azimuthOffset
                            }
                        }
                    }

                    list.add(row)
                    time += window.toInt() * 1000L
                    if (time > endMillis!!) {
                        if (count > list.size) count = list.size
                        break
                    }
                }

                results = list
                // Stores a copy of the location and the current inputs; the next needsReload
                // compares against these.
                lastRequest = request.duplicate()
                lastStart = startMillis; lastEnd = endMillis; lastMode = mode; lastBalance = balance; lastWindow = window
            }
        }
        // Runs on every path, including the expired one, so the end is left at start + duration.
        adjustWindow(0)
    }

    /**
     * Calendar path for windows of a day or more. It steps from TimeUtils.alignStart of the
     * tracker start and anchor time up to TimeUtils.alignEnd of the time of day, one window per
     * row, and never calls normalizeParams.
     */
    private fun loadCalendarSamples(request: LatLng2) {
        val layer = CelestialEventTracker
        val start = layer.startTimeMillis()
        val timeOfDay = layer.timeOfDayMillis()
        val current = currentAnchorTime()
        // An expired range empties the buffer before any reload check.
        if (isPeriodExpired) {
            results = null
            count = 0
            lastWindow = 0.0
            lastCheckTime = null
            return
        }

        if (!needsReload(request)) {
            return
        }

        val zone = SliderTimeUtils.timeZoneId()!!
        var center = TimeUtils.alignStart(start, current, zone)
        val windowMillis = TimeUtils.alignEnd(timeOfDay, zone)
        val list = ArrayList<Map<String, Any>>()
        count = 0
        // The do-while stores at least one row, even when the aligned start is already past the
        // end bound.
        do {
            // Past MAX_SAMPLES no rows are stored, but count still rises with each step, so count
            // can exceed the size of results.
            if (list.size < MAX_SAMPLES) {
                val row = HashMap<String, Any>()
                row[ResultKeys.timeKey()] = center
                if (mode == 3) {
                    SelectionState.calculatePosition(SelectionState.selectedPoint, request, center, false)?.let {
                        row[ResultKeys.primaryKey()] = it.azimuth
                        row[ResultKeys.secondaryKey()] = it.altitude
                    }
                } else {
                    val res = AstroProvider.getEphemeris().computeRiseSet(request.latitude, request.longitude, center, (if (mode == 2) EphemerisResult.maskAltitude else 0) or EphemerisResult.maskBody or EphemerisResult.maskCorrection)
                    if (mode == 0) {
                        row[ResultKeys.primaryKey()] = res.declinationOffset
                        row[ResultKeys.secondaryKey()] = res.durationRate
                    } else {
                        row[ResultKeys.primaryKey()] = res.maxAltitude
                        row[ResultKeys.secondaryKey()] = res.setTime
                        row[ResultKeys.minAltitudeValueKey()] = res.minAltitudeValue
                        row[ResultKeys.minAltitudeKey()] = res.minAltitude
                        row[ResultKeys.phaseKey()] = SampaEphemeris.roundPhase(res.minAltitudeValue)
                        row[ResultKeys.phaseInfoKey()] = DirectionSolver.resolve(SampaEphemeris.roundPhase(res.minAltitudeValue), res.minAltitudeValue)!!
                        row[ResultKeys.durationRateKey()] = res.durationRate
                        row[ResultKeys.declinationOffsetKey()] = res.declinationOffset

                        if (mode == 2) {
                            val sun = AstroProvider.reference().computeRiseSet(request.latitude, request.longitude, center, EphemerisResult.maskCorrection)
                            row[ResultKeys.sunDeclinationOffsetKey()] = sun.declinationOffset
                            row[ResultKeys.sunDurationRateKey()] = sun.durationRate
                            row[ResultKeys.refractionOffsetKey()] = res.refractionOffset
                            row[ResultKeys.azimuthOffsetKey()] = res.azimuthOffset
                        }
                    }
                }
                list.add(row)
            }
            center += window.toInt() * 1000L
            count += 1
        } while (center <= windowMillis)

        results = list
        lastRequest = request.duplicate()
        // Holds the anchor or current time that was used; needsReload compares it with anchorTime.
        lastCheckTime = current
        lastMode = mode
        lastWindow = window
    }

    /**
     * Returns true when there is no snapshot, when the geodesic distance scaled by 1000 reaches
     * 500 000, or when any compared input differs. The calendar path compares check time, mode and
     * window; the short path compares start, end, mode, duration and window.
     */
    private fun needsReload(request: LatLng2): Boolean {
        if (isLongRange) {
            if (lastRequest == null || GeoMath.geodesicDistance(request, lastRequest!!) * 1000 >= 500_000.0 ||
                !TimeUtils.sameTime(lastCheckTime, anchorTime) || lastMode != mode ||
                lastWindow != window) return true
            return false
        }
        if (lastRequest == null || GeoMath.geodesicDistance(request, lastRequest!!) * 1000 >= 500_000.0 ||
            !TimeUtils.sameTime(lastStart, startMillis) || !TimeUtils.sameTime(lastEnd, endMillis) ||
            lastMode != mode || lastBalance != balance || lastWindow != window) return true

        return false
    }

    // The time-lapse panel's (TimelapseSettings) names for the values above: duration (s),
    // interval (s), clip length (s), frame rate, shots, start and end times with the view's
    // direction and focal length at each, size per photo and storage size.
    fun duration() = balance
    fun setDuration(value: Double) { balance = value }
    fun interval() = span
    fun setInterval(value: Double) { span = value }
    fun clipLength() = maxGap
    fun setClipLength(value: Double) { maxGap = value }
    fun frameRate() = step
    fun setFrameRate(value: Double) { step = value }
    fun shots() = offset
    fun setShots(value: Double) { offset = value }
    fun startTime() = startMillis
    fun setStartTime(value: Long?) { startMillis = value }
    fun endTime() = endMillis
    fun setEndTime(value: Long?) { endMillis = value }
    fun startAzimuth() = rateA
    fun setStartAzimuth(value: Double) { rateA = value }
    fun startElevation() = rateB
    fun setStartElevation(value: Double) { rateB = value }
    fun startFocalLength() = rateC
    fun setStartFocalLength(value: Double) { rateC = value }
    fun endAzimuth() = rateD
    fun setEndAzimuth(value: Double) { rateD = value }
    fun endElevation() = rateE
    fun setEndElevation(value: Double) { rateE = value }
    fun endFocalLength() = rateF
    fun setEndFocalLength(value: Double) { rateF = value }
    fun sizePerPhoto() = margin
    fun setSizePerPhoto(value: Double) { margin = value }
    fun storageSize() = rawValue
    fun setStorageSize(value: Double) { rawValue = value }
    /**
     * The panel's check names map onto the flags above, and recalculate and updateDerived both
     * reach adjustWindow with the same op codes.
     */
    fun hasTooManyValues() = isInconsistent
    fun hasNotEnoughValues() = isUnset
    fun isDurationShorterThanClip() = isNearTarget
    fun isDurationShorterThanInterval() = isBelowLimit
    fun recalculate(op: Int) = adjustWindow(op)
    fun updateDerived(op: Int) = advance(op)
}
