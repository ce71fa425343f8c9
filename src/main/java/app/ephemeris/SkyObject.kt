/*
 * Computes when and how high a sky target is visible inside a time window and stores the results
 * in a CoordinateFormatter. computeInfo is the main path. It first records both window ends
 * through fillBounds, then finds a peak by a coarse-to-fine scan in scanCulmination and scanRange.
 * Next it bisects for the rise time before the peak and the set time after it, and on southern
 * latitudes it rechecks the stored extremes. getMilkyWayPoints samples a ring of objects every ten
 * minutes through sampleAt and findPeak, then inserts crossing points and bisects each crossing of
 * a 10-step altitude line. collectPoints walks the window in timeStep strides and builds one map
 * per qualifying SampaEphemeris result. The centers and ring lists are built on first use and then
 * kept in the object's fields for every later call.
 */
package app.ephemeris

import app.astro.AstroCalculator
import app.astro.CelestialObject
import app.astro.DirectionSolver
import app.astro.EphemerisResult
import app.astro.ResultKeys
import app.astro.SampaEphemeris
import app.astro.SolarAlgorithm
import app.astro.SunCalc
import app.callback.CoroutineCallback
import geo.LatLng2
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object SkyObject {
    private const val azimuthStep = 1.0f
    private const val maxAzimuth = 359.0f
    /**
     * Holds the single object from createCenter; getCenters builds it on its first call.
     */
    private var centers: ArrayList<CelestialObject>? = null
    /**
     * Holds the ring of objects built by getCircle on its first call; sampleAt evaluates this ring
     * every time it runs.
     */
    private var circlePoints: ArrayList<CelestialObject>? = null

    /**
     * 在升起与落下时刻之间按 10 秒步进扫描，修正两端的极值，并处理跨越 0°/360° 的情况
     */
    private fun refineExtremes(
        point: LatLng2,
        calculator: SunCalc,
        objects: List<CelestialObject>?,
        milkyWayInfo: CoordinateFormatter
    ) {
        // The scan needs both the rise time (crossingTime) and the set time (eventTime), so a
        // window without either keeps the stored extremes unchanged.
        val rangeStart = milkyWayInfo.crossingTime
        val rangeEnd = milkyWayInfo.eventTime
        if (rangeStart == null || rangeEnd == null) {
            return
        }
        // The originals are kept so that a wrap can restore them swapped; the !! assumes both
        // extremes were stored together with the two times.
        val minAltitude = milkyWayInfo.minAltitude!!.toDouble()
        val maxAltitude = milkyWayInfo.maxAltitude!!.toDouble()
        val startTime = rangeStart
        var timeIndex = startTime
        // -1.0 means there is no earlier sample yet, so the wrap test cannot fire on the first
        // step.
        var previousAltitude = -1.0
        while (true) {
            val altitude = altitudeAt(point, calculator, objects, startTime, timeIndex)
            // A previous value in [0, 10) followed by one above 350 means the value wrapped past
            // 0°/360°, for example 5.0 then 355.0. The larger original then goes to minAltitude
            // and the smaller to maxAltitude, and any fixes made in earlier steps are dropped.
            if (previousAltitude >= 0.0 && previousAltitude < 10.0 && altitude > 350.0) {
                // 极值反转
                milkyWayInfo.minAltitude = max(minAltitude, maxAltitude)
                milkyWayInfo.maxAltitude = min(minAltitude, maxAltitude)
                break
            }
            // 修复极小值
            if (altitude < milkyWayInfo.minAltitude!!) {
                milkyWayInfo.minAltitude = altitude
            }
            // 修复极大值
            if (altitude > milkyWayInfo.maxAltitude!!) {
                milkyWayInfo.maxAltitude = altitude
            }
            // Steps 10000 ms. A 25 s window is sampled at 0, 10 and 20 s; the loop then stops at
            // 30 s.
            timeIndex += 10000L
            previousAltitude = altitude
            if (timeIndex >= rangeEnd) {
                break
            }
        }
        // An overshoot samples the exact end once more with the same checks, so the 25 s example
        // also checks 25 s. A 20 s window stops exactly on 20 and never samples its end.
        if (timeIndex > rangeEnd) {
            val altitude = altitudeAt(point, calculator, objects, startTime, rangeEnd)
            if (previousAltitude >= 0.0 && previousAltitude < 10.0 && altitude > 350.0) {
                // 极值反转
                milkyWayInfo.minAltitude = max(minAltitude, maxAltitude)
                milkyWayInfo.maxAltitude = min(minAltitude, maxAltitude)
            }
            // 修复极小值
            if (altitude < milkyWayInfo.minAltitude!!) {
                milkyWayInfo.minAltitude = altitude
            }
            // 修复极大值
            if (altitude > milkyWayInfo.maxAltitude!!) {
                milkyWayInfo.maxAltitude = altitude
            }
        }
    }

    /**
     * 根据扫描类型，使用不同的方式扫描区间
     */
    private fun scanRange(
        point: LatLng2,
        calculator: SunCalc,
        objects: List<CelestialObject>?,
        rangeStart: Long,
        rangeEnd: Long,
        direction: Int,
        scanType: Int,
        milkyWayInfo: CoordinateFormatter
    ) {
        // Holds only the two bounds; types 1 and 2 start at index 0, and type 3 also uses index 1
        // as its lower limit.
        val range = ArrayList<Long>()
        range.add(rangeStart)
        range.add(rangeEnd)
        when (scanType) {
            // Type 1 steps forward by direction seconds and keeps the time with the largest
            // element 1. The comparison is <=, so a tie moves the peak to the later time. Because
            // an existing peakValue is kept across calls, a finer pass can only replace the peak
            // with an equal or higher value.
            1 -> {
                //扫描极值：记录 rate 最大的时刻
                var maxAltitude = range[0]
                val start = range[0]
                var flagInc = false
                while (true) {
                    // Clamping to rangeEnd and setting the flag means the end is sampled exactly
                    // once before returning. For example, start 0, end 2500 and direction 1 give
                    // samples at 0, 1000, 2000 and 2500.
                    if (maxAltitude > rangeEnd) {
                        maxAltitude = rangeEnd
                        flagInc = true
                    }
                    val doubleArray = calculator.calcBatch(objects, point.latitude, point.longitude, maxAltitude)
                    val rate = doubleArray[1]
                    val altitude = doubleArray[0]
                    // The first sample of an empty result records peakValue and peakTime, but not
                    // peakAltitude.
                    if (milkyWayInfo.peakValue == null) {
                        milkyWayInfo.peakValue = rate
                        milkyWayInfo.peakTime = start
                    } else {
                        val peakValue = milkyWayInfo.peakValue!!
                        if (peakValue <= rate) {
                            milkyWayInfo.peakValue = rate
                            milkyWayInfo.peakAltitude = altitude
                            milkyWayInfo.peakTime = maxAltitude
                        }
                    }
                    if (flagInc) {
                        return
                    }
                    maxAltitude += (direction * 1000).toLong()
                }
            }

            // Type 2 walks forward and stops at the first sample whose element 1 is non-negative,
            // storing it as the rise crossing. If no sample qualifies, the fields are left as they
            // were.
            2 -> {
                //扫描地平线以上点，使用与上同理
                var timeIndex = range[0]
                var flagInc = false
                while (true) {
                    if (timeIndex > rangeEnd) {
                        timeIndex = rangeEnd
                        flagInc = true
                    }
                    val doubleArray = calculator.calcBatch(objects, point.latitude, point.longitude, timeIndex)
                    val rate = doubleArray[1]
                    val altitude = doubleArray[0]
                    if (rate >= 0.0) {
                        milkyWayInfo.crossingTime = timeIndex
                        milkyWayInfo.minAltitude = altitude
                        milkyWayInfo.crossingSlope = rate
                        break
                    }
                    if (flagInc) {
                        break
                    }
                    timeIndex += (direction * 1000).toLong()
                }
            }

            // Type 3 starts at rangeStart and walks backward down to rangeEnd, which must be the
            // earlier time. It stores the first non-negative sample as the set bound.
            3 -> {
                //扫描地平线以上点-反向扫描
                var timeIndex = range[0]
                var flagInc = false
                do {
                    if (timeIndex < rangeEnd) {
                        timeIndex = rangeEnd
                        flagInc = true
                    }
                    val doubleArray = calculator.calcBatch(objects, point.latitude, point.longitude, timeIndex)
                    val rate = doubleArray[1]
                    val altitude = doubleArray[0]
                    if (rate >= 0.0) {
                        milkyWayInfo.eventTime = timeIndex
                        milkyWayInfo.maxAltitude = altitude
                        milkyWayInfo.boundSlope = rate
                        break
                    }
                    if (flagInc) {
                        break
                    }
                    timeIndex -= (direction * 1000).toLong()
                } while (timeIndex >= range[1])
            }
        }
    }

    /**
     * 获取指定时间时的高度
     */
    private fun altitudeAt(point: LatLng2, calculator: SunCalc, objects: List<CelestialObject>?, start: Long, at: Long): Double {
        return calculator.calcBatch(objects, point.latitude, point.longitude, at)[0]
    }

    /**
     * 将包含时间、角度、高度、rate形式的天体 转化为 ScanPoint格式
     */
    private fun createPoint(doubleArray: DoubleArray?): AstroCalculator.ScanPoint? {
        // The array from findNextPoint holds time, azimuth, altitude, latitudeDeg and rate in that
        // order. Here it becomes time, latitudeDeg, rate and altitude, with fixed values in the
        // other slots, and the point is always marked visible.
        if (doubleArray==null){
            return null
        }
        return AstroCalculator.ScanPoint(
            doubleArray[0].toLong(),
            doubleArray[3], doubleArray[4], 0.0, 0.0,
            doubleArray[2], 90.0
        ).apply {
            visible = true
        }
    }

    /**
     * 在 target 前后查找交点，找到后插入列表并返回
     */
    private fun insertCrossing(point: LatLng2, id: Long, points: MutableList<AstroCalculator.ScanPoint>, target: AstroCalculator.ScanPoint): AstroCalculator.ScanPoint? {
        // The target must be in the list and the list must hold at least two points; otherwise
        // nothing is inserted and null is returned.
        val index = points.indexOf(target)
        if (index == -1 || points.size < 2) {
            return null
        }
        val startId: AstroCalculator.ScanPoint
        val endId: AstroCalculator.ScanPoint
        val otherStartId: AstroCalculator.ScanPoint
        val otherEndId: AstroCalculator.ScanPoint?
        if (index in 1..points.size-2) {
            startId = points[index - 1]
            endId = points[index]
            otherStartId = points[index]
            otherEndId = if (points.size>index+1) points[index+1] else null
        } else if (index==0) {
            startId = points[index]
            endId = points[index+1]
            otherStartId = points[points.size - 2]
            otherEndId = points[points.size - 1]
        }else{
            startId = points[index - 1]
            endId = points[index]
            otherStartId = points[0]
            otherEndId = points[1]
        }
        // The climb advances in 30000 ms steps.
        val result = findNextPoint(point, startId, endId, 30000)
        if (result != null) {
            val itemPoint = createPoint(result)
            if (itemPoint!=null){
                // A point from the first search goes before the target, and one from the fallback
                // goes after it. The caller finds its second target with indexOf again, so the
                // shifted indices do no harm.
                points.add(index, itemPoint )
                return itemPoint
            }
        }else
        {
            val otherResult = findNextPoint(point, otherStartId, otherEndId, 30000)
            if (otherResult!=null){
                val itemPoint = createPoint(otherResult)
                if (itemPoint!=null){
                    points.add(index+1, itemPoint )
                    return itemPoint
                }
            }
        }
        return null
    }

    /**
     * 在两个采样点之间二分查找跨越整数高度线的时刻，并将结果加入 compositions
     */
    fun subdivide(
        latLng: LatLng2, id: Long, baseId: Long,
        startId: AstroCalculator.ScanPoint?, endId: AstroCalculator.ScanPoint?, fineStepSec: Int, fineThreshold: Double,
        compositions: MutableList<AstroCalculator.ScanPoint>
    ) {
        // Both endpoints must be non-null.
        var fromId = startId!!.time
        var toId = endId!!.time
        // Band numbers come from truncating altitude/step. Altitudes 23.4 and 41.0 with step 10
        // give bands 2 and 4, so index runs 4 then 3, targeting the 40 line and then the 30 line,
        // in either direction of travel.
        val lowerBound = (startId.altitude / fineStepSec).toInt()
        val upperBound = (endId.altitude / fineStepSec).toInt()
        var startAltitude = startId.altitude
        var endAltitude = endId.altitude
        var index = max(lowerBound, upperBound)
        while (index > min(lowerBound, upperBound)) {
            var itemId = (fromId + toId) / 2
            var doubleArray = sampleAt(latLng, itemId)
            if (doubleArray != null) {
                var result = doubleArray[2]
                val itemAltitude = (index * fineStepSec).toDouble()
                // A target of exactly 90 is skipped, though index still moves down.
                if (itemAltitude != 90.0) {
                    // Bisects until the midpoint is within fineThreshold of the target or the
                    // half-width drops under 100 ms.
                    while (abs(itemAltitude - result) > fineThreshold) {
                        // Keeps the half whose bounds still straddle the target, then
                        // replaces that bound's altitude with the midpoint sample.
                        if ((itemAltitude - startAltitude) * (itemAltitude - result) <= 0.0) {
                            toId = itemId
                            endAltitude = result
                        } else {
                            fromId = itemId
                            startAltitude = result
                        }
                        itemId = (fromId + toId) / 2
                        doubleArray = sampleAt(latLng, itemId)
                        if (doubleArray != null) {
                            result = doubleArray[2]
                            if (itemId - fromId < 100L) {
                                break
                            }
                        }
                    }
                    val sample = doubleArray!!
                    val itemPoint = AstroCalculator.ScanPoint(itemId, sample[4], sample[5], sample[0], sample[3], sample[1], result)
                    // The stored time becomes relative to baseId, the start of the sampling
                    // window.
                    itemPoint.time = itemId - baseId
                    compositions.add(itemPoint)
                    // For a rising pair, the next target (for example 30 after 40) lies before the
                    // found point, so the end bound moves there. For a falling pair, the next
                    // target lies after it, so the start bound moves instead.
                    if (lowerBound < upperBound) {
                        toId = itemId
                        endAltitude = result
                    } else {
                        fromId = itemId
                        startAltitude = result
                    }
                }
                index--
            }
        }
    }

    /**
     * 以 10 分钟步长采样，返回插入的交点以及跨越整 10° 高度线的点
     */
    fun getMilkyWayPoints(latLng: LatLng2, earliestVisible: Long?, latestVisible: Long?): MutableList<AstroCalculator.ScanPoint> {
        val points = mutableListOf<AstroCalculator.ScanPoint>()
        // If either bound is missing, the result is an empty list.
        if (earliestVisible == null || latestVisible == null) {
            return points
        }
        val startTime = earliestVisible
        val endTime = latestVisible
        // When start is later than end, sampling begins one timeStep earlier; the unshifted
        // startTime is still passed on as id.
        val earliestVisible = if (startTime > endTime) startTime - AstroCalculator.timeStep() else startTime
        val sampledPoints = mutableListOf<AstroCalculator.ScanPoint>()
        var maxRisePoint: AstroCalculator.ScanPoint? = null
        var minSetPoint: AstroCalculator.ScanPoint? = null
        var currentTime = earliestVisible
        while (currentTime <= endTime) {
            val sample1 = sampleAt(latLng, currentTime)
            if (sample1 != null) {
                val point = AstroCalculator.ScanPoint(
                    currentTime,
                    sample1[4], sample1[5], sample1[0], sample1[3], sample1[1],
                    sample1[2]
                )
                sampledPoints.add(point)
                // maxRisePoint is the highest sample with positive rate, and minSetPoint is the
                // highest sample with negative rate.
                if (point.rate > 0.0 && (maxRisePoint == null || point.altitude > maxRisePoint.altitude)) {
                    maxRisePoint = point
                }
                if (point.rate < 0.0 && (minSetPoint == null || point.altitude > minSetPoint.altitude)) {
                    minSetPoint = point
                }
            }
            // Samples every 600000 ms, which is ten minutes.
            currentTime += 600000L
        }
        // Both crossings are inserted into sampledPoints itself, so the count is taken only after
        // both insertions.
        val riseCrossing = if (maxRisePoint != null) insertCrossing(latLng, startTime, sampledPoints, maxRisePoint) else null
        val setCrossing = if (minSetPoint != null) insertCrossing(latLng, startTime, sampledPoints, minSetPoint) else null
        val count = sampledPoints.size
        var index = 0
        while (index < count) {
            val sample2 = sampledPoints[index]
            // Inserted crossings are matched by identity, rebased and returned as they are. Every
            // other adjacent pair that crosses a 10-step line is bisected with a tolerance of 0.1;
            // a pair starting at a crossing is not bisected.
            if (sample2 === riseCrossing || sample2 === setCrossing) {
                sample2.time -= earliestVisible
                points.add(sample2)
            } else if (index < count - 1) {
                val nextSample = sampledPoints[index + 1]
                if (crossesStep(sample2.altitude, nextSample.altitude, 10)) {
                    subdivide(latLng, startTime, earliestVisible, sample2, nextSample, 10, 0.1, points)
                }
            }
            index++
        }
        return points
    }

    /**
     * 检查两天体是否跨越高度基准(如10°/20°/.../90°)
     */
    fun crossesStep(startAltitude: Double, endAltitude: Double, step: Int): Boolean {
        // Compares truncated bands. Altitudes 19.9 and 20.1 with step 10 give bands 1 and 2, so
        // the result is true; 21 and 29 give false. Truncation toward zero puts -5 and 5 in the
        // same band 0.
        return (startAltitude / step).toInt() != (endAltitude / step).toInt()
    }

    /**
     * 从 startPoint 起按 step 步进，直到高度不再增加时返回此前的点；到达 endPoint 时仍在增加则返回 null
     */
    private fun findNextPoint(center: LatLng2, startPoint: AstroCalculator.ScanPoint?, endPoint: AstroCalculator.ScanPoint?, step: Int)
    : DoubleArray? {
        // Hill-climbs on element 2 of sampleAt. The returned time is that of the first sample that
        // does not rise, while azimuth, altitude, latitudeDeg and rate come from the sample before
        // it.
        val startTime = startPoint!!.time
        val stepLong = step.toLong()
        var currentTime = startTime + stepLong
        var azimuth = startPoint.azimuth
        var altitude = startPoint.altitude
        var latitudeDeg = startPoint.latitudeDeg
        var rate = startPoint.rate
        var endTime: Long
        do {
            val sample = sampleAt(center, currentTime)
            if (sample != null) {
                val sampleAltitude = sample[2]
                // A NaN altitude also counts as "not higher" and ends the climb.
                if (!(sampleAltitude > altitude)) {
                    return doubleArrayOf(currentTime.toDouble(), azimuth, altitude, latitudeDeg, rate)
                }
                azimuth = sample[1]
                latitudeDeg = sample[4]
                rate = sample[5]
                currentTime += stepLong
                altitude = sampleAltitude
            }
            endTime = endPoint!!.time
        } while (if (step > 0) currentTime < endTime else currentTime > endTime)
        return null
    }

    fun sampleAt(latLng: LatLng2, time: Long): DoubleArray? {
        // Evaluates every ring object at the given time and reduces the batch to one array with
        // findPeak.
        val findPeak = findPeak(AstroCalculator.sunCalc().calcBatch(getCircle(), latLng.latitude, latLng.longitude, time))
        return findPeak
    }

    /**
     * Reads the input as pairs and keeps the pair with the largest second value, starting from
     * 0.0. If no second value is above 0.0, the result holds 0.0 for both. The output holds a in
     * slot 0, the best pair in slots 1 and 2, b in slot 3, and the first input pair in slots 4 and
     * 5. Callers read slot 2 as altitude, slot 1 as azimuth, and slots 4 and 5 as latitudeDeg and
     * rate. The input must have an even length.
     */
    fun findPeak(doubleArray: DoubleArray?): DoubleArray?{
        if (doubleArray==null){
            return null
        }
        var rate0 =0.0
        var time0= 0.0
        for (index in 0 until doubleArray.size step 2) {
            val rate1=doubleArray[index+1]
            if (rate0<rate1) {
                rate0 = rate1
                time0 = doubleArray[index]
            }
        }
        val a = -1.0
        val b = -1.0
        return if (time0>max(a,b) || time0<min(a,b)){
            doubleArrayOf(max(a,b),time0,rate0,min(a,b),doubleArray[0],doubleArray[1])
        }else doubleArrayOf(min(a,b),time0,rate0,max(a,b),doubleArray[0],doubleArray[1])
    }

    fun getCenters(): List<CelestialObject>? {
        if (centers == null) {
            val list = ArrayList<CelestialObject>()
            centers = list
            val center = createCenter()
            list.add(center)
        }
        return centers
    }

    fun getCircle(): ArrayList<CelestialObject>? {
        if (circlePoints == null) {
            circlePoints = ArrayList()
            // Builds one object every angleStep degrees from 0 up to below 360, each named by its
            // degree. A step of 30 gives 12 objects, 0 through 330. Kotlin's step throws if
            // angleStep is not positive.
            for (i in 0 until 360 step AstroCalculator.angleStep()) {
                val doubleArray = SunCalc.equatorialCoords(i.toDouble(), 0.0)
                circlePoints!!.add(CelestialObject(i.toString(), doubleArray[0], doubleArray[1],0.0,0.0))
            }
        }
        return circlePoints
    }

    fun createCenter(): CelestialObject {
        val doubleArray = SunCalc.equatorialCoords(0.0, 0.0)
        val celestialObject = CelestialObject("MilkyWayCenter", doubleArray[0], doubleArray[1])
        return celestialObject
    }

    /**
     * 扫描银河可见区间：搜索升起时刻、达到极值的时刻以及落下时刻
     */
    fun computeInfo(
        point: LatLng2?,
        tideMin: Long?,
        earliestVisible: Long?,
        latestVisible: Long?,
        milkyWayInfo: CoordinateFormatter
    ) {
        // Any missing input clears only the peak and the two event times; slopes and altitudes
        // from an earlier run stay.
        if (point == null || tideMin == null || earliestVisible == null || latestVisible == null) {
            milkyWayInfo.peakValue = null
            milkyWayInfo.peakTime = null
            milkyWayInfo.crossingTime = null
            milkyWayInfo.eventTime = null
            return
        } else {
            milkyWayInfo.reset()
            val rangeStart = earliestVisible
            val rangeEnd = latestVisible
            val calculator = AstroCalculator.sunCalc()
            val objects = getCenters()
            fillBounds(point, rangeStart, rangeEnd, calculator, objects, milkyWayInfo)
            val priorSlope = milkyWayInfo.startSlope
            val visibleAtEnd = milkyWayInfo.endSlope
            // The window counts as visible when either end has a non-negative slope. Otherwise the
            // decision rests on the slope one hour after the start.
            val nothingVisible = when {
                priorSlope != null && !(priorSlope < 0.0) -> false
                visibleAtEnd != null && !(visibleAtEnd < 0.0) -> false
                else -> (AstroCalculator.sunCalc().calcBatch(
                    getCenters(), point.latitude, point.longitude,
                    rangeStart + 3600000L
                )[1] < 0.0)
            }
            // A peak that is missing or negative resets the result and skips the bisections.
            val skipRefine = if (!nothingVisible) {
                scanCulmination(point, rangeStart, rangeEnd, AstroCalculator.sunCalc(), getCenters(), milkyWayInfo)
                if (milkyWayInfo.peakValue != null && !(milkyWayInfo.peakValue!! < 0.0)) {
                    false
                } else {
                    milkyWayInfo.reset()
                    true
                }
            } else {
                true
            }
            // The rise is bisected between the window start and the peak, and the set between the
            // peak and the window end, so both need peakTime.
            if (!skipRefine) {
                refineRiseTime(point, tideMin, rangeStart, milkyWayInfo.peakTime, AstroCalculator.sunCalc(), getCenters(), milkyWayInfo)
                refineSetTime(point, tideMin, milkyWayInfo.peakTime, rangeEnd, AstroCalculator.sunCalc(), getCenters(), milkyWayInfo)
            }
            // refineExtremes returns at once when the rise or set time is null.
            if (point.latitude < 0.0) {
                refineExtremes(point, AstroCalculator.sunCalc(), getCenters(), milkyWayInfo)
            }
            return
        }
    }

    private fun fillBounds(
        location: LatLng2,
        rangeStart: Long,
        rangeEnd: Long,
        calculator: SunCalc,
        objects: List<CelestialObject>?,
        milkyWayInfo: CoordinateFormatter
    ) {
        // A null or empty object list leaves both ends unset, which sends computeInfo to its
        // one-hour probe.
        if (!objects.isNullOrEmpty()) {
            val doubleArray = calculator.calcBatch(
                objects,
                location.latitude,
                location.longitude,
                rangeStart
            )
            milkyWayInfo.startTime = rangeStart
            milkyWayInfo.startSlope = doubleArray[1]
            milkyWayInfo.startAltitude = doubleArray[0]
            val doubleArray2 = calculator.calcBatch(
                objects,
                location.latitude,
                location.longitude,
                rangeEnd
            )
            milkyWayInfo.endTime = rangeEnd
            milkyWayInfo.endSlope = doubleArray2[1]
            milkyWayInfo.endAltitude = doubleArray2[0]
        }
    }

    private fun scanCulmination(
        location: LatLng2,
        rangeStart: Long,
        rangeEnd: Long,
        calculator: SunCalc,
        objects: List<CelestialObject>?,
        milkyWayInfo: CoordinateFormatter
    ) {
        // After a coarse 3600 s pass over the whole window, three passes follow at 600, 60 and 10
        // s steps.
        val windows = arrayListOf<Int>()
        windows.add(600)
        windows.add(60)
        windows.add(10)
        var window = 3600
        scanRange(location, calculator, objects, rangeStart, rangeEnd, 3600, 1, milkyWayInfo)
        val count = windows.size

        // 每轮在上一次的峰值附近以更小的步长重新扫描
        for (i in 0 until count) {
            // The probe one minute before the peak shows which side to rescan. A lower probe means
            // the values rise into the peak, so the scan runs from the peak to the probe plus the
            // previous window. Otherwise it runs from the probe minus the previous window to the
            // peak, clamped to the range. The !! relies on the first pass having set peakTime.
            val probe = milkyWayInfo.peakTime!! - 60000L
            val doubleArray = calculator.calcBatch(objects, location.latitude, location.longitude, probe)
            val probeSlope = doubleArray[1]
            val peakValue = milkyWayInfo.peakValue!!
            var scanStart: Long
            var scanEnd: Long
            if (probeSlope < peakValue) {
                val eventTime = milkyWayInfo.peakTime!!
                scanStart = eventTime
                scanEnd = probe + window * 1000
                if (scanEnd > rangeEnd) {
                    scanEnd = rangeEnd
                }
            } else {
                val eventTime2 = milkyWayInfo.peakTime!!
                scanEnd = eventTime2
                scanStart = probe - window * 1000
                if (scanStart < rangeStart) {
                    scanStart = rangeStart
                }
            }
            scanRange(location, calculator, objects, scanStart, scanEnd, windows[i], 1, milkyWayInfo)
            window = windows[i]
        }
        // A negative peak left after all passes clears the result.
        if (milkyWayInfo.peakValue==null || milkyWayInfo.peakValue!! < 0.0) {
            milkyWayInfo.reset()
        }
    }

    private fun refineRiseTime(
        location: LatLng2,
        tideMin: Long,
        rangeStart: Long,
        bound: Long?,
        calculator: SunCalc,
        objects: List<CelestialObject>?,
        milkyWayInfo: CoordinateFormatter
    ) {
        var rangeStartItem: Long = rangeStart
        var boundSlope: Double
        var boundAltitude: Double
        var boundTime: Long

        // Bisects on the sign of element 1. A negative value moves the lower end up, and any other
        // value moves the upper end down. The search stops when the gap is at most 1000 ms or the
        // value lands in [0, 0.1]. The stored values come from the last midpoint.
        var rangeStart2 = bound!!
        do {
            boundTime = (rangeStartItem + rangeStart2) / 2
            val doubleArray = calculator.calcBatch(objects, location.latitude, location.longitude, boundTime)
            boundSlope = doubleArray[1]
            if (boundSlope < 0.0) {
                rangeStartItem = boundTime
            } else {
                rangeStart2 = boundTime
            }
            boundAltitude = doubleArray[0]
        } while (rangeStart2 - rangeStartItem > 1000 && (boundSlope < 0.0 || boundSlope > 0.1))
        milkyWayInfo.crossingSlope = boundSlope
        milkyWayInfo.minAltitude = boundAltitude
        milkyWayInfo.crossingTime = boundTime
    }

    private fun refineSetTime(
        location: LatLng2,
        tideMin: Long,
        startTime: Long?,
        endTime: Long,
        calculator: SunCalc,
        objects: List<CelestialObject>?,
        milkyWayInfo: CoordinateFormatter
    ) {
        // Mirrors refineRiseTime on [peak, end]. A negative value pulls the end back, so the
        // search converges on the last time with a non-negative value.
        var startTimeItem = startTime!!
        var endtimeItem:Long = endTime
        var itemSlope:Double
        var altitudeItem:Double
        var midtimeItem:Long
        do {
            midtimeItem = (startTimeItem + endtimeItem) / 2
            val doubleArray = calculator.calcBatch(objects, location.latitude, location.longitude, midtimeItem)
            itemSlope = doubleArray[1]
            altitudeItem = doubleArray[0]
            if (itemSlope<0.0) {
                endtimeItem = midtimeItem
            }else {
                startTimeItem = midtimeItem
            }
        } while (endtimeItem - startTimeItem > 1000 && (itemSlope < 0.0 || itemSlope > 0.1))
        milkyWayInfo.boundSlope = itemSlope
        milkyWayInfo.maxAltitude = altitudeItem
        milkyWayInfo.eventTime = midtimeItem
    }

    fun collectPoints(
        latitude: Double,
        longitude: Double,
        point: Long,
        endTime: Long,
        tideMin: Long,
        elevation: Int,
        progressTag: Int,
        accumulator: Int,
        callback: CoroutineCallback?
    ): ResultKeys.TideResult? {
        // The progress counter goes up once per emitted step, even when no row results. A callback
        // that returns false cancels the walk, and the method then returns null.
        var accumulatorItem = accumulator
        val model = ResultKeys.TideResult()
        val solar = SolarAlgorithm()
        val ephemeris = SampaEphemeris()
        val list = ArrayList<HashMap<String, Any?>>()
        model.points = list
        // Case one walks forward from point up to tideMin and keeps only times after endTime. With
        // point 0, endTime 10, tideMin 30 and step 10, only time 20 is kept.
        if (point < endTime) {
            var currentTime = point
            while (currentTime < tideMin) {
                if (currentTime > endTime) {
                    val row = buildPointMap(latitude, longitude, solar, ephemeris, currentTime, elevation)
                    if (row != null) {
                        model.points.add(row)
                    }
                    accumulatorItem++
                    if (callback != null && !callback.invoke(progressTag, accumulatorItem)) {
                        return null
                    }
                }
                currentTime += AstroCalculator.timeStep()
            }
        } else if (point > tideMin) {
            var currentTimed = point
            while (currentTimed > endTime) {
                if (currentTimed < tideMin) {
                    val row = buildPointMap(latitude, longitude, solar, ephemeris, currentTimed, elevation)
                    if (row != null) {
                        model.points.add(0, row)
                    }
                    accumulatorItem++
                    if (callback != null && !callback.invoke(progressTag, accumulatorItem)) {
                        return null
                    }
                }
                currentTimed -= AstroCalculator.timeStep()
            }
        } else {
            // In the remaining case, point itself and earlier times are prepended first, and then
            // later times are appended starting one step after point.
            var currentTimed = point
            while (currentTimed > endTime) {
                val row = buildPointMap(latitude, longitude, solar, ephemeris, currentTimed, elevation)
                if (row != null) {
                    model.points.add(0, row)
                }
                currentTimed -= AstroCalculator.timeStep()
                accumulatorItem++
                if (callback != null && !callback.invoke(progressTag, accumulatorItem)) {
                    return null
                }
            }
            var currentTimede = AstroCalculator.timeStep() + point
            while (currentTimede < tideMin) {
                val row = buildPointMap(latitude, longitude, solar, ephemeris, currentTimede, elevation)
                if (row != null) {
                    model.points.add(row)
                }
                currentTimede += AstroCalculator.timeStep()
                accumulatorItem++
                if (callback != null && !callback.invoke(progressTag, accumulatorItem)) {
                    return null
                }
            }
        }
        return model
    }

    private fun buildPointMap(
        latitude: Double,
        longitude: Double,
        solar: SolarAlgorithm,
        ephemeris: SampaEphemeris,
        time: Long,
        elevation: Int
    ): HashMap<String, Any?>? {
        val flags = EphemerisResult.flags
        val solarResult = ephemeris.computeRiseSet(
            latitude, longitude, time,
            flags.maskBody or flags.maskCorrection
        )
        val durationRate = solarResult.durationRate
        // Only results with durationRate strictly below -18.0 are kept. Among those, a row needs
        // either a setTime of zero or less, or a phase that is visible at the given elevation.
        if (durationRate < -18.0) {
            val direction = SampaEphemeris.util.roundPhase(solarResult.minAltitudeValue)
            if (solarResult.setTime <= 0.0 || SampaEphemeris.util.isPhaseVisible(direction, elevation)) {
                val row = HashMap<String, Any?>()
                val keys = ResultKeys.keys
                row[keys.timeKey()] = time
                row[keys.setTimeKey()] = solarResult.setTime
                row[keys.maxAltitudeKey()] = solarResult.maxAltitude
                row[keys.durationRateKey()] = durationRate
                row[keys.declinationOffsetKey()] = solarResult.declinationOffset
                row[keys.minAltitudeValueKey()] = solarResult.minAltitudeValue
                row[keys.minAltitudeKey()] = solarResult.minAltitude
                row[keys.phaseKey()] = direction
                // The !! throws if DirectionSolver gives no value. A null return from this method
                // is skipped by collectPoints, though the step still counts toward progress.
                row[keys.directionKey()] = DirectionSolver.resolve(direction, solarResult.minAltitudeValue)!!
                return row
            }
        }
        return null
    }
}
