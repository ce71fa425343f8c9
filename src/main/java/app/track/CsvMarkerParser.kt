/*
 * Turns CSV text into track markers. parseCsv cuts the text into rows of trimmed fields through
 * parseLine. Both marker builders then read row 0 as a header and find columns by case-insensitive
 * name prefix. Each later row becomes a "lng,lat,alt,time" point, and the points are joined by
 * spaces after "kml_linestring 4 ". A missing required column returns a bare Marker with nothing
 * set.
 */
package app.track

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import app.datetime.DateFormatter

object CsvMarkerParser {

    /**
     * Any of the three line-break styles ends a record, and blank or whitespace-only lines are
     * dropped, so later row indexes count only non-empty lines.
     */
    fun parseCsv(csvString: String): List<Array<String>> {
        return csvString.split(Regex("\r\n|\n|\r"))
            .filter { it.isNotBlank() }
            .map { parseLine(it) }
    }

    /**
     * A quote toggles quoted mode, a doubled quote inside quotes becomes one literal quote, and a
     * comma ends a field only outside quotes. For a,"b,""c""",d the fields are a, b,"c" and d.
     */
    fun parseLine(line: String): Array<String> {
        val fields = mutableListOf<String>()
        var current = StringBuilder()
        var inQuotes = false
        var i = 0

        while (i < line.length) {
            val char = line[i]
            when {
                char == '"' -> {
                    // Handle double quotes (escaped quotes)
                    if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                        current.append('"')
                        i++
                    } else {
                        // Toggle quote state
                        inQuotes = !inQuotes
                    }
                }

                char == ',' -> {
                    if (inQuotes) {
                        current.append(char)
                    } else {
                        // End of field
                        fields.add(current.toString().trim())
                        current = StringBuilder()
                    }
                }

                else -> current.append(char)
            }
            i++
        }
        // Add the last field
        fields.add(current.toString().trim())
        // The final field is added even when empty, so n commas outside quotes always give n+1
        // fields, and a line ending in a comma ends with an empty field.
        return fields.toTypedArray()
    }

    /**
     * Headers may be English or Chinese. Position comes from one combined column or from a
     * latitude and longitude pair, and altitude and time are required as well. The optional name
     * column is read only from the first data row.
     */
    fun parseMarker(name: String, content: String): Marker {
        val rows = parseCsv(content)
        val marker = Marker()
        val header = rows[0]
        val positionIndex = header.indexOfFirst { it.startsWith("position", true) || it.startsWith("坐标",ignoreCase = true)}
        val latIndex = header.indexOfFirst { it.startsWith("lat", true) || it.startsWith("纬度",ignoreCase = true)}
        val lngIndex = header.indexOfFirst { it.startsWith("lng", true) || it.startsWith("lon", true) || it.startsWith("经度",ignoreCase = true)}
        if (positionIndex == -1 && (latIndex == -1 || lngIndex == -1)) {
            return marker
        }
        val altIndex = header.indexOfFirst { it.startsWith("alt", true) || it.startsWith("height", true) || it.startsWith("高度",ignoreCase = true)}
        if (altIndex == -1) {
            return marker
        }
        val timeIndex = header.indexOfFirst { it.startsWith("time", true) || it.startsWith("时间",ignoreCase = true)}
        if (timeIndex == -1) {
            return marker
        }
        val nameIndex = header.indexOfFirst { it.startsWith("callsign", true) || it.startsWith("fnum", true) || it.startsWith("航班",ignoreCase = true)}
        var startLat: Double? = null
        var startLng: Double? = null

        // Altitude is scaled by 1.0 when the name starts with "Variflight" or the content starts
        // with "航班号", and by 0.3048 otherwise, so 1000 becomes 304.8 before formatNumber. A time
        // without space, hyphen or colon gets "000" appended, so 1600 becomes 1600000. Other times
        // go through DateFormatter.parseDate, and the raw text is kept when that yields null.
        marker.setModelIfChanged("kml_linestring 4 " + rows.subList(1, rows.size).joinToString(" ",transform = {
            var lat: String
            var lng: String
            if (positionIndex != -1) {
                // The combined field holds latitude then longitude, separated by a comma. That
                // comma survives parseLine only when the field is quoted.
                val (_latStr, _lngStr) = Regex(",").split(it[positionIndex])
                lat = _latStr
                lng = _lngStr
            } else {
                lat = it[latIndex]
                lng = it[lngIndex]
            }
            if (startLat == null && startLng == null) {
                startLat = StringUtils.parseDouble(lat)
                startLng = StringUtils.parseDouble(lng)
            }
            val ff = if (name.startsWith("Variflight") || content.startsWith("航班号")) 1.0 else 0.3048
            "$lng,$lat,${StringUtils.formatNumber(StringUtils.parseDouble(it[altIndex]) * ff)},${
                if (!Regex("[ \\-:]").containsMatchIn(it[timeIndex])) {
                    "${it[timeIndex]}000"
                } else {
                    DateFormatter.parseDate(it[timeIndex])?.time?.toString() ?: it[timeIndex]
                }
            }"
        }).trim())
        startLat?.let {
            startLng?.let {
                marker.withLatLngW(startLat!!, startLng!!)
            }
        }
        // A missing name column or a blank first-row cell falls back to the name argument.
        marker.withName(if (nameIndex != -1 && !rows[1][nameIndex].isBlank()) rows[1][nameIndex] else name).withIconID(
            221)
        return marker
    }

    /**
     * Stricter variant with English-only headers, where lat, lon or lng, alt and time are all
     * required. Altitude is multiplied by 1000, so 1.5 becomes 1500, time is copied unchanged, and
     * the position comes straight from the first data row.
     */
    fun parseLinestringMarker(name: String?, content: String): Marker {
        val rows = parseCsv(content)
        val marker = Marker()
        val header = rows[0]
        val latIndex = header.indexOfFirst { it.startsWith("lat", true) }
        if (latIndex == -1) {
            return marker
        }
        val lonIndex = header.indexOfFirst { it.startsWith("lon", true) || it.startsWith("lng", true) }
        if (lonIndex == -1) {
            return marker
        }
        val altIndex = header.indexOfFirst { it.startsWith("alt", true) }
        if (altIndex == -1) {
            return marker
        }
        val timeIndex = header.indexOfFirst { it.startsWith("time", true) }
        if (timeIndex == -1) {
            return marker
        }
        marker.setModelIfChanged("kml_linestring 4 " + rows.subList(1, rows.size).joinToString(" ",transform = {
            "${it[lonIndex]},${it[latIndex]},${StringUtils.formatNumber(StringUtils.parseDouble(it[altIndex]) * 1000)},${it[timeIndex]}"
        }).trim())
        marker.withLatLngW(StringUtils.parseDouble(rows[1][latIndex]), StringUtils.parseDouble(rows[1][lonIndex]))
        marker.withName(name).withIconID(221)
        return marker
    }

}
