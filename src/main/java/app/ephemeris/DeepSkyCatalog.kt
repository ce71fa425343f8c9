/*
 * Parses the bundled CSV into DeepSkyObject instances the first time objects is read, then keeps
 * that list for later reads.
 */
package app.ephemeris

import app.astro.DeepSkyObject
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * The deep-sky objects (nebulae, galaxies, clusters) the sky views draw, read once from
 * res/raw/deep_sky.csv: Messier and NGC numbers, name, right ascension and declination in
 * degrees, magnitude and the four corners (right ascension, declination) of the picture's extent.
 */
object DeepSkyCatalog {

    val objects: List<DeepSkyObject> by lazy {
        val list = ArrayList<DeepSkyObject>()
        // use closes the reader even when a row fails to parse; a malformed number throws
        // NumberFormatException out of the initializer.
        BufferedReader(InputStreamReader(PlanItApp.resourceProvider.openStream(R.raw.deep_sky), "UTF-8")).use { reader ->
            reader.readLine() // header
            reader.lineSequence().filter { it.isNotBlank() }.forEach { line ->
                val t = line.split(",")
                // A row with fewer than 14 columns throws here.
                val bounds = DoubleArray(8) { t[6 + it].toDouble() }
                list.add(
                    DeepSkyObject(
                        0, 0, 0, t[2], t[3].toDouble(), t[4].toDouble(), t[5].toDouble(), bounds,
                        t[0], t[1], "", "", "", ""
                    )
                )
            }
        }
        list
    }
}
