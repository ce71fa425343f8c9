/*
 * Checks that the resource holder classes point at this app's own resources. A string id reads its
 * text, and every string the holder names resolves back to an entry with the same name. The
 * airports raw table has the six columns its reader expects.
 */
package app.datetime

import android.content.Context
import com.dorvodor.photographertools.common.RawResourceIds
import com.dorvodor.photographertools.common.StringResourceIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourceHoldersTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun stringHolderIdReadsItsTextFromTheTable() {
        assertEquals("Internal storage", context.getString(StringResourceIds.text_internal_storage))
        // The internal storage root is replaced by its label, and the rest of the path is kept.
        assertEquals("Internal storage/DCIM", FileUtils.getDisplayPath(context, "/storage/emulated/0/DCIM"))
    }

    @Test
    fun everyStringOfTheAppThatTheStringHolderNamesResolvesToItself() {
        // res/ holds only the strings the code uses; each one the holder names must keep, through
        // the holder's number, its own entry (public.xml pins the number)
        val own = File("src/main/res/values").listFiles()!!.flatMap { file ->
            Regex("<string\\s[^>]*\\bname=\"(\\w+)\"").findAll(file.readText()).map { it.groupValues[1] }.toList()
        }.toSet()
        val held = StringResourceIds::class.java.fields.filter { it.name in own }
        // A field counts as wrong when its id has no entry, which runCatching turns into null, or
        // when the entry's name differs from the field's.
        val wrong = held.filter { runCatching { context.resources.getResourceEntryName(it.getInt(null)) }.getOrNull() != it.name }
        assertEquals(emptyList<String>(), wrong.map { it.name })
        assertEquals("Accept", context.getString(StringResourceIds.action_accept))
    }

    @Test
    fun rawHolderIdReadsTheAirportRows() {
        // trim removes the trailing newline, so lines() yields no empty last row.
        val rows = FileUtils.readRawResource(context, RawResourceIds.airports)!!.trim().lines()
        // country, IATA, ICAO, name, latitude, longitude: the columns AirportDatabase reads
        val cdg = rows.first { it.startsWith("FR,") }.split(",")
        assertEquals(listOf("FR", "CDG", "LFPG", "Paris Charles de Gaulle Airport"), cdg.subList(0, 4))
        assertEquals(49.0097, cdg[4].toDouble(), 1e-9)
        assertEquals(2.5479, cdg[5].toDouble(), 1e-9)
        // Every row must split into exactly six fields, so no field, not even a name, may contain
        // a comma.
        rows.forEach { assertEquals(6, it.split(",").size) }
    }
}
