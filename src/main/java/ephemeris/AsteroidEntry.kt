/*
 * Turns rows of the asteroid CSV into small bodies whose orbits ElevationLine sets up from a mean
 * anomaly and a mean motion. Parser.parse collects the readable rows. Each entry keeps its name
 * and magnitude and passes the orbital elements on.
 */
package ephemeris

/**
 * An asteroid as the asteroid file lists it: its name, its absolute magnitude and its osculating
 * elements (epoch, eccentricity, semi-major axis, inclination, node, argument of perihelion, mean
 * anomaly and mean motion, as in [ElevationLine]).
 */
class AsteroidEntry(
    val name: String,
    val magnitude: Double,
    epochJd: Double,
    perihelionArg: Double,
    inclination: Double,
    node: Double,
    semiMajorAxis: Double,
    eccentricity: Double,
    meanAnomaly: Double,
    meanMotion: Double
) : ElevationLine(name, epochJd, perihelionArg, inclination, node, semiMajorAxis, eccentricity, meanAnomaly, meanMotion, 0.0) {

    init {
        setType("asteroid")
    }

    /** Reads the asteroid file: a header row, then full_name,epoch,e,a,i,om,w,ma,n,H per asteroid. */
    object Parser {
        fun parse(content: String): List<AsteroidEntry> {
            val result = ArrayList<AsteroidEntry>()
            // The header row is skipped, and so are blank rows and rows with # in them.
            for (line in content.split("\n").drop(1)) {
                if (line.isBlank() || line.contains("#")) continue
                // trim also removes a trailing \r, so rows ending in \r\n read the same.
                val parts = line.trim().split(",")
                // Rows with fewer than ten columns are dropped; extra columns are ignored.
                if (parts.size < 10) continue
                try {
                    // The column order differs from the constructor's: H (column 9) is the
                    // magnitude, then come epoch 1, w 6, i 4, om 5, a 3, e 2, ma 7 and n 8.
                    result.add(AsteroidEntry(parts[0].trim(), parts[9].toDouble(), parts[1].toDouble(), parts[6].toDouble(),
                        parts[4].toDouble(), parts[5].toDouble(), parts[3].toDouble(), parts[2].toDouble(),
                        parts[7].toDouble(), parts[8].toDouble()))
                } catch (e: NumberFormatException) {
                    // malformed rows are skipped
                }
            }
            return result
        }
    }

    companion object {
        val parser = Parser
    }
}
