/*
 * Turns the lines from SatelliteTracker.loadGroupNames into table rows, one per element set, each
 * with its direction and height computed by predict4java for a single instant and an observer at
 * the camera position. The filter text is shared state on this object: setFilterText changes it
 * and every later filteredSatellites call reads it. Nothing is cached, so each call reads the
 * group again and recomputes every position. loadGroupNames runs before the position check, so it
 * runs even on calls that end up returning null.
 */
package helper

import app.overlay.OverlayState
import columns.ColumnKeys
import com.github.amsacode.predict4java.GroundStationPosition
import com.github.amsacode.predict4java.SatelliteFactory
import com.github.amsacode.predict4java.TLE
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import geo.AngleUtils
import privaro.TimeUtils
import telbera.SatelliteTracker
import java.util.Date

/**
 * The satellites of the group shown, filtered by name, with where each stands at the current time
 * as seen from the camera position.
 */
object SatelliteFilter {
    /**
     * Empty by default; every string contains the empty string, so an empty filter lets every
     * satellite through.
     */
    private var filter = ""

    fun filterText(): String = filter

    fun setFilterText(text: String) {
        filter = text
    }

    /**
     * One row per satellite whose name contains the filter text (any case): name, azimuth,
     * elevation, height, and its name again under keySatellite (what the chosen satellite is matched by). The raw copies of the
     * values (suffix "_RAW") are what a shared list reads. Null while the group has no elements
     * or there is no camera position.
     */
    fun filteredSatellites(): List<MutableMap<Any?, Any?>>? {
        val lines = SatelliteTracker.loadGroupNames()
        val position = OverlayState.getCameraPosition() ?: return null
        if (lines.isEmpty()) return null
        val observer = GroundStationPosition(position.latitude, position.longitude, 0.0)
        // One Date serves every row, so all positions in one result are for the same instant.
        val time = Date(TimeUtils.currentMillis())
        val rows = ArrayList<MutableMap<Any?, Any?>>()
        // Lines come in threes: a name line, then the two element lines. Integer division drops a
        // trailing incomplete group; for example, 7 lines give 2 satellites and the 7th line is
        // never read.
        for (i in 0 until lines.size / 3) {
            val tle = arrayOf(lines[i * 3].removePrefix("0 ").trim(), lines[i * 3 + 1], lines[i * 3 + 2])
            // The match is a substring test on the cleaned name, so a filter of "noaa" keeps "NOAA
            // 19".
            if (!tle[0].contains(filter, ignoreCase = true)) continue
            val state = try {
                SatelliteFactory.createSatellite(TLE(tle)).getPosition(observer, time)
            } catch (e: IllegalArgumentException) {
                // an element set that can't be read is left out
                continue
            }
            val azimuth = StringUtils.formatAzimuth(AngleUtils.toDegrees(state.azimuth))
            val elevation = StringUtils.formatSignedDegrees(AngleUtils.toDegrees(state.elevation))
            // predict4java gives the height in km; formatWithUnits takes mm
            val height = StringUtils.formatWithUnits(MainActivity.unitNames, state.altitude * 1e6)
            rows.add(hashMapOf(
                ColumnKeys.keyName() to tle[0],
                ColumnKeys.keyAzimuth() to azimuth,
                ColumnKeys.keyElevation() to elevation,
                ColumnKeys.keyHeight() to height,
                ColumnKeys.keyAzimuth() + "_RAW" to azimuth.toString(),
                ColumnKeys.keyElevation() + "_RAW" to elevation.toString(),
                ColumnKeys.keyHeight() + "_RAW" to height.toString(),
                ColumnKeys.keySatellite() to tle[0],
            ))
        }
        // Empty, not null, when data exists but no name matches the filter.
        return rows
    }
}
