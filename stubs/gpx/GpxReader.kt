// Stand-in for the parser of an Android GPX-parsing library (not served): reads GPX 1.0/1.1 XML
// with Android's XmlPullParser into a Gpx of waypoints, tracks and routes. Elements it does not
// read (metadata, extensions, time, ...) are skipped.
package gpx

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream

class GpxReader {

    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(input: InputStream): Gpx {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(input, null)
        parser.nextTag()
        parser.require(XmlPullParser.START_TAG, null, "gpx")
        val wayPoints = ArrayList<WayPoint>()
        val tracks = ArrayList<Track>()
        val routes = ArrayList<Route>()
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            when (parser.name) {
                "wpt" -> wayPoints.add(readPoint(parser))
                "trk" -> tracks.add(readTrack(parser))
                "rte" -> routes.add(readRoute(parser))
                else -> skip(parser)
            }
        }
        return Gpx(wayPoints, tracks, routes)
    }

    private fun readTrack(parser: XmlPullParser): Track {
        var name: String? = null
        var desc: String? = null
        val segments = ArrayList<TrackSegment>()
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            when (parser.name) {
                "name" -> name = parser.nextText()
                "desc" -> desc = parser.nextText()
                "trkseg" -> {
                    val points = ArrayList<WayPoint>()
                    while (parser.nextTag() == XmlPullParser.START_TAG) {
                        if (parser.name == "trkpt") points.add(readPoint(parser)) else skip(parser)
                    }
                    segments.add(TrackSegment(points))
                }
                else -> skip(parser)
            }
        }
        return Track(name, desc, segments)
    }

    private fun readRoute(parser: XmlPullParser): Route {
        var name: String? = null
        var desc: String? = null
        val points = ArrayList<WayPoint>()
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            when (parser.name) {
                "name" -> name = parser.nextText()
                "desc" -> desc = parser.nextText()
                "rtept" -> points.add(readPoint(parser))
                else -> skip(parser)
            }
        }
        return Route(name, desc, points)
    }

    private fun readPoint(parser: XmlPullParser): WayPoint {
        val lat = readCoordinate(parser, "lat")
        val lon = readCoordinate(parser, "lon")
        var ele = 0.0
        var name: String? = null
        var desc: String? = null
        var sym: String? = null
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            when (parser.name) {
                "ele" -> ele = parser.nextText().trim().toDoubleOrNull()
                    ?: throw XmlPullParserException("Bad ele", parser, null)
                "name" -> name = parser.nextText()
                "desc" -> desc = parser.nextText()
                "sym" -> sym = parser.nextText()
                else -> skip(parser)
            }
        }
        return WayPoint(lat, lon, ele, name, desc, sym)
    }

    private fun readCoordinate(parser: XmlPullParser, attribute: String): Double =
        parser.getAttributeValue(null, attribute)?.trim()?.toDoubleOrNull()
            ?: throw XmlPullParserException("Bad or missing $attribute on ${parser.name}", parser, null)

    // Skips the element the parser stands on, with everything inside it.
    private fun skip(parser: XmlPullParser) {
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.END_DOCUMENT -> throw XmlPullParserException("Unexpected end of GPX", parser, null)
            }
        }
    }
}
