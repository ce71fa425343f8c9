/*
 * Turns VariFlight JSON into a Marker. The Marker's model is "kml_linestring 4" followed by
 * space-separated lng,lat,alt,time points. The marker is placed at the first track point and named
 * after its fnum.
 */
package app.flight

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.aerospace.flight.VariFlightData
import geo.LatLng2 as GeoCoordinate
import app.minezo.CoordinateFormatter

object KmlBuilder {

	private fun formatKmlPoint(name: String, row: VariFlightData): CharSequence {
		val curTime = row.utcDate
		if (curTime != null) {
			val point = GeoCoordinate.create(row.latitude, row.longitude)
			val lat = CoordinateFormatter.formatCoordinate(point.latitude)
			val lng = CoordinateFormatter.formatCoordinate(point.longitude)
			// Any other name scales the height, so 10000 becomes 3048.
			val alt = StringUtils.formatNumber(row.height * if (name.startsWith("Variflight")) 1.0 else 0.3048) // Variflight altitude is in meters, other sources in feet
			val time = curTime.time
			return "$lng,$lat,$alt,$time"
		}
		// Rows without utcDate give an empty string, which leaves doubled spaces inside the joined
		// list, since trim only cuts the ends.
		return ""
	}

	fun buildKml(name: String, content: String): Marker {
		val track = VariFlightParser.parseVariFlightJson(content)
		val kml = Marker()
		kml.setModelIfChanged("kml_linestring 4 " + track.joinToString(" ") { formatKmlPoint(name, it) }.trim())
		kml.withLatLngW(track[0].latitude, track[0].longitude)
		kml.withName(track[0].fnum).withIconID(221)

		return kml
	}
}
