/*
 * Converts geomagnetic readings between the Ap and Kp scales, maps Kp values to text, icon and
 * label resources, and finds the nearest aurora grid point for an observer. interpolateKp walks
 * kpBands. roundKp feeds all three resource lookups. findAuroraDistance relies on GeoMath for
 * distance and elevation. The time helpers round epoch millis to fixed intervals and to a 27-day
 * cycle.
 */
package app.quarano
import com.dorvodor.photographertools.common.StringResourceIds as AuroraTexts
import com.dorvodor.photographertools.common.R.drawable as KpIcons
import com.dorvodor.photographertools.common.R.drawable as KpLabels

import com.solriza.photo.StringUtils
import geo.LatLng2 as LatLng
import app.dof.GeoMath
import app.dof.TimeUtils
import kotlin.math.abs

// Kp index to Ap range mapping table
private val kpBands = listOf(
    0 to (0..2),
    1 to (3..5),
    2 to (6..9),
    3 to (10..20),
    4 to (21..40),
    5 to (41..70),
    6 to (71..120),
    7 to (121..200),
    8 to (201..330),
    9 to (331..400)
)

/**
 * Returns the band's Kp plus the fraction of the way from its first Ap value to the next band's
 * first value. For example, ap 30 falls in 21..40 and gives 4 + 9/20 = 4.45. The last band returns
 * a flat 9.0, and values outside 0..400 are clamped.
 */
fun interpolateKp(ap: Int): Double {
    return when {
        ap < 0 -> 0.0
        ap > 400 -> 9.0
        else -> {
            for (i in kpBands.indices) {
                val (kp, rng) = kpBands[i]
                if (ap in rng.first..rng.last) {
                    val lower = rng.first.toDouble()
                    val upper = if (i < kpBands.size - 1) kpBands[i + 1].second.first.toDouble() else 400.0
                    return if (i < kpBands.size - 1) kp + (ap - lower) / (upper - lower) else kp.toDouble()
                }
            }
            9.0
        }
    }
}


// Time boundaries
fun floorTo(value: Long, interval: Long) = (value / interval) * interval

/**
 * The result is always strictly after value: nextBoundary(120, 60) and nextBoundary(125, 60) both
 * give 180. Division truncates toward zero, so negative values round up.
 */
fun nextBoundary(value: Long, interval: Long) = floorTo(value, interval) + interval


// 27-day cycle number and day within the cycle, counted from 1832-02-08
fun Long.toCycleAndDay(): Pair<Int, Int> {
    val referenceDate = TimeUtils.getMillis(1832, 2, 8, 0, 0, 0.0, 0.0, 0)
    val cycleLengthMillis = 27L * 24 * 60 * 60 * 1000
    val msSinceReference = this - referenceDate

    // Both counts are 1-based, so exactly 27 days after the reference gives cycle 2, day 1.
    val cycle = (msSinceReference / cycleLengthMillis).toInt() + 1
    val day = ((msSinceReference % cycleLengthMillis) / (24 * 60 * 60 * 1000) + 1).toInt()

    return cycle to day
}

fun normalizeDegrees(value: Double) = if (value < 0) value + 360 else value
fun isRecent(time: Long) = time > TimeUtils.currentMillis() - 11 * 60 * 1000
/**
 * Takes the remainder after dividing by 10 before rounding to two decimals, so inputs of 10 or
 * more wrap back below 10.
 */
fun roundKp(value: Double) = StringUtils.roundTo(value % 10.0, 2)

fun findAuroraDistance(kpLatLngs: Map<Pair<Int, Int>, *>, latLng: LatLng): Double? {
    var shortestDistance = Double.MAX_VALUE
    var closestPoint: Pair<Int, Int>? = null

    for ((lat, lon) in kpLatLngs.keys) {
        if (abs(latLng.latitude - lat) > 20.6) continue // ~2292 km
        // Returns 90.0 at once when the observer's truncated whole-degree position equals a grid
        // key.
        if (lat == latLng.latitude.toInt() && lon == latLng.longitude.toInt()) return 90.0

        val point = LatLng(lat.toDouble(), lon.toDouble())
        val distance = GeoMath.geodesicDistance(latLng, point)

        // Keys farther than 2,292,000 m are ignored. If none are left, closestPoint stays null and
        // the function returns null.
        if (distance > 2_292_000 || distance > shortestDistance) continue
        shortestDistance = distance
        closestPoint = lat to lon
    }

    return closestPoint?.let {
        GeoMath.elevationAngle(
            latLng,
            0.0,
            LatLng(it.first.toDouble(), it.second.toDouble()),
            400_000.0
        )
    }
}

// Aurora severity categories
fun Double.getAuroraTextId(): Int {
    // The thresholds are inclusive upper bounds, so 2.33 is quiet and 2.34 is unsettled.
    // getKpIconRes and getKpLabelRes use the same cut points.
    val kp = roundKp(this)
    return when {
        kp <= 2.33 -> AuroraTexts.text_aurora_quiet
        kp <= 3.33 -> AuroraTexts.text_aurora_unsettled
        kp <= 4.33 -> AuroraTexts.text_aurora_active
        kp <= 5.33 -> AuroraTexts.text_aurora_minor_storm
        kp <= 6.33 -> AuroraTexts.text_aurora_moderate_storm
        kp <= 7.33 -> AuroraTexts.text_aurora_strong_storm
        kp <= 8.67 -> AuroraTexts.text_aurora_severe_storm
        kp <= 9.00 -> AuroraTexts.text_aurora_extreme_storm
        else -> AuroraTexts.text_aurora_quiet
    }
}

fun Double.getKpIconRes() = roundKp(this).let { kp ->
    when {
        kp <= 2.33 -> KpIcons.kp_4
        kp <= 3.33 -> KpIcons.kp_4
        kp <= 4.33 -> KpIcons.kp_4
        kp <= 5.33 -> KpIcons.kp_5
        kp <= 6.33 -> KpIcons.kp_6
        kp <= 7.33 -> KpIcons.kp_7
        kp <= 8.67 -> KpIcons.kp_8
        kp <= 9.00 -> KpIcons.kp_9
        else -> KpIcons.kp_0
    }
}

fun Double.getKpLabelRes() = roundKp(this).let { kp ->
    when {
        kp <= 2.33 -> KpLabels.label_kp_4
        kp <= 3.33 -> KpLabels.label_kp_4
        kp <= 4.33 -> KpLabels.label_kp_4
        kp <= 5.33 -> KpLabels.label_kp_5
        kp <= 6.33 -> KpLabels.label_kp_6
        kp <= 7.33 -> KpLabels.label_kp_7
        kp <= 8.67 -> KpLabels.label_kp_8
        kp <= 9.00 -> KpLabels.label_kp_9
        else -> KpLabels.label_kp_0
    }
}
