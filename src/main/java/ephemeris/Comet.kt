/*
 * Models a comet read from a comma-separated table and places it on either a hyperbolic or an
 * elliptical path. Both constructors forward their numbers to the superclass and then tag the
 * object with the type "comet". solveKepler handles eccentricity above 1 itself and passes any
 * other eccentricity to the superclass solver. The companion parseComets turns each usable data
 * row into a Comet, and derives the orbit size from perihelion distance when column 9 is "n/a".
 */
package ephemeris

class Comet : ElevationLine {
    constructor(
        entityName: String,
        primaryValue: Double,
        primaryRate: Double,
        secondaryValue: Double,
        secondaryRate: Double,
        semiMajorAxis: Double,
        eccentricityValue: Double,
        eccentricityRate: Double,
        meanAnomalyValue: Double,
        meanAnomalyRate: Double
    ) : super(entityName, primaryValue, primaryRate, secondaryValue, secondaryRate, semiMajorAxis, eccentricityValue, eccentricityRate, meanAnomalyValue, meanAnomalyRate) {
        setType("comet")
    }

    constructor(
        entityName: String,
        primaryValue: Double,
        primaryRate: Double,
        secondaryValue: Double,
        secondaryRate: Double,
        semiMajorAxis: Double,
        eccentricityValue: Double,
        eccentricityRate: Double,
        offsetA: Double,
        offsetB: Double,
        offsetC: Double
    ) : super(entityName, primaryValue, primaryRate, secondaryValue, secondaryRate, semiMajorAxis, eccentricityValue, eccentricityRate, offsetA, offsetB, offsetC) {
        setType("comet")
    }

    override fun solveKepler(
        daysSinceEpoch: Double,
        semiMajorAxis: Double,
        eccentricity: Double,
        meanAnomaly: Double
    ): DoubleArray? {
        // Hyperbolic orbit (e > 1)
        if (eccentricity > 1.0) {
            // Time is measured from getEpoch(), not from the origin of daysSinceEpoch, so the
            // comet's epoch must be set for the result to mean anything.
            val timeSinceEpoch = daysSinceEpoch - getEpoch()
            val oneMinusEccentricity = 1.0 - eccentricity
            // For a semi-major axis built by semiMajorAxis below, this returns the perihelion
            // distance: q 0.5 and e 1.2 give a -2.5, and -2.5 * (1 - 1.2) = 0.5.
            val focal = semiMajorAxis * oneMinusEccentricity
            val onePlusEccentricity = 1.0 + eccentricity
            val mean = timeSinceEpoch * 0.75 * 0.01720209895 * kotlin.math.sqrt(onePlusEccentricity / (focal * focal * focal))
            val inner = kotlin.math.sqrt(mean * mean + 1.0)
            // Closed-form root of s^3 + 3s = 2*mean, because cbrt(inner+mean) * cbrt(inner-mean) =
            // 1. At daysSinceEpoch equal to the epoch, mean is 0, inner is 1 and q is 0.
            val q = Math.cbrt(inner + mean) - Math.cbrt(inner - mean)
            // alpha is 0 at e = 1 and negative above it, so betaSeries and betaPow2 shrink toward
            // 0 and t tends to q as the orbit nears a parabola.
            val alpha = oneMinusEccentricity / onePlusEccentricity
            val q2 = q * q
            val q4 = q2 * q2
            val ratio = q2 / (1.0 + q2)
            val betaSeries = alpha * ratio
            val betaPow2 = ratio * betaSeries
            val t = q * (
                betaSeries * (
                    0.4 * q2 + 0.6666666666666666 +
                        (0.9428571428571428 * q2 + 1.4 + 0.21142857142857144 * q4) * betaPow2 +
                        (0.8497777777777777 * q2 + 2.4685714285714284 + q4 * 0.05333333333333334) * q2 * betaPow2 * betaPow2
                    ) + 1.0
                )

            // t serves as the tangent of half the true anomaly, so a t of 1 gives 90.
            val trueAnomaly = 2.0 * ScaleMarkerRegistry.atanDeg(t)
            val t2 = t * t
            // With t 0 the distance equals focal, which is the perihelion distance.
            val r = focal * (1.0 + t2) / (1.0 + t2 * alpha)
            return doubleArrayOf(trueAnomaly, r)
        }

        return super.solveKepler(daysSinceEpoch, semiMajorAxis, eccentricity, meanAnomaly)
    }

    companion object CometParser {
        fun parseComets(content: String): List<Comet> {
            // Regex.split with limit 0 keeps trailing empty pieces, so dropLastWhile strips them.
            // A trailing newline therefore adds no row.
            val rows = Regex("\n").split(content, 0).dropLastWhile { it.isEmpty() }
            val result = ArrayList<Comet>()
            // The first row is skipped as a header, even when it holds data.
            for (line in rows.drop(1)) {
                // Any line containing "#" anywhere is skipped, as well as blank lines.
                if (line.trim().isNotEmpty() && !line.contains("#")) {
                    val parts = Regex(",").split(line, 0).dropLastWhile { it.isEmpty() }
                    // Trailing empty fields were dropped above, so a row whose last columns are
                    // empty can fall under 11 fields and be ignored.
                    if (parts.size >= 11) {
                        val name = parts[0]

                        try {
                            // When column 9 is "n/a", the orbit size comes from perihelion (column
                            // 4) and eccentricity (column 2) instead of column 3.
                            val parsedComet = if (parts[9] == "n/a") {
                                Comet(
                                    name,
                                    parts[1].toDouble(),
                                    parts[7].toDouble(),
                                    parts[5].toDouble(),
                                    parts[6].toDouble(),
                                    semiMajorAxis(parts[4].toDouble(), parts[2].toDouble()),
                                    parts[2].toDouble(),
                                    parts[8].toDouble(),
                                    0.0,
                                    parts[10].toDouble(),
                                    0.0
                                )
                            } else {
                                Comet(
                                    name,
                                    parts[1].toDouble(),
                                    parts[7].toDouble(),
                                    parts[5].toDouble(),
                                    parts[6].toDouble(),
                                    parts[3].toDouble(),
                                    parts[2].toDouble(),
                                    parts[8].toDouble(),
                                    parts[9].toDouble(),
                                    0.0
                                )
                            }
                            // The row is added only if every numeric conversion succeeded. A
                            // NumberFormatException drops the whole row silently.
                            result.add(parsedComet)
                        } catch (e: NumberFormatException) {
                            // malformed rows are skipped
                        }
                    }
                }
            }
            return result
        }

        /**
         * Perihelion 0.5 with eccentricity 0.9 gives 5.0. Eccentricity 1 divides by zero and
         * yields Infinity, and above 1 the result is negative.
         */
        fun semiMajorAxis(perihelion: Double, eccentricity: Double): Double =
            perihelion / (1.0 - eccentricity)
    }
}
