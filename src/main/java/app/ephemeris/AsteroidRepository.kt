/*
 * Builds and caches the list of Asteroid objects from a DataFile, which is itself created once
 * from a bundled raw resource and a remote folder URL. getAsteroids parses the file content with
 * AsteroidEntry.parser and wraps each entry, looking up a name resource id from the entry's
 * leading number. reset drops only the cached list, so the next call parses the same DataFile's
 * content again.
 */
package app.ephemeris
import com.dorvodor.photographertools.common.R.drawable as MilkyWayLabels
import com.dorvodor.photographertools.common.RawResourceIds as StarFileIds
import com.dorvodor.photographertools.common.StringResourceIds as StringResources

import android.content.Context
import app.astro.Asteroid
import app.datetime.DataFile
import app.datetime.FileUtils
import ephemeris.AsteroidEntry

object AsteroidRepository {

    /**
     * Null until the first getAsteroids call and again after reset; an empty list is a valid
     * cached value and is not rebuilt.
     */
    private var asteroids: List<Asteroid>? = null
    /**
     * Kept across reset, so the Context and URL from the first getDataSource call are reused
     * afterwards.
     */
    private var dataSource: DataFile? = null

    fun reset() {
        asteroids = null
    }

    fun getAsteroids(context: Context): List<Asteroid> {
        if (asteroids == null) {
            val result = mutableListOf<Asteroid>()
            val entries = AsteroidEntry.parser.parse(getDataSource(context).read())
            for (e in entries) {
                // An entry whose Asteroid construction throws is printed and skipped; the
                // remaining entries are still added.
                try {
                    result.add(Asteroid(
                        id = asteroidIdFromName(e.name),
                        map = MilkyWayLabels.label_asteroid,
                        name = e.name,
                        asteroidEntry = e,
                        magnitude = e.magnitude,
                        browseParallax = 0.0,
                    ))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            asteroids = result
        }
        return asteroids!!
    }

    /**
     * The trailing space keeps prefixes from overlapping: "10 Hygiea" does not start with "1 ", so
     * it reaches the "10 " branch. Names with unlisted numbers, such as "5 Astraea", get -1.
     */
    fun asteroidIdFromName(name: String) = when {
        name.startsWith("1 ") -> StringResources.asteroid_1_ceres
        name.startsWith("2 ") -> StringResources.asteroid_2_pallas
        name.startsWith("3 ") -> StringResources.asteroid_3_juno
        name.startsWith("4 ") -> StringResources.asteroid_4_vesta
        name.startsWith("6 ") -> StringResources.asteroid_6_hebe
        name.startsWith("7 ") -> StringResources.asteroid_7_iris
        name.startsWith("8 ") -> StringResources.asteroid_8_flora
        name.startsWith("9 ") -> StringResources.asteroid_9_metis
        name.startsWith("10 ") -> StringResources.asteroid_10_hygiea
        name.startsWith("15 ") -> StringResources.asteroid_15_eunomia
        name.startsWith("18 ") -> StringResources.asteroid_18_melpomene
        name.startsWith("20 ") -> StringResources.asteroid_20_massalia
        name.startsWith("192 ") -> StringResources.asteroid_192_nausikaa
        name.startsWith("324 ") -> StringResources.asteroid_324_bamberga
        name.startsWith("433 ") -> StringResources.asteroid_433_eros
        else -> -1
    }

    fun getDataSource(context: Context): DataFile {
        if (dataSource == null) {
            // The !! throws if the raw resource read returns null.
            val bundled = FileUtils.readRawResource(context, StarFileIds.asteroids)!!
            dataSource = DataFile(
                context = context,
                subfolder = "asteroids",
                bundledContent = bundled,
                remoteBaseUrl = context.getString(StringResources.url_planit_files_folder),
            )
        }
        return dataSource!!
    }
}
