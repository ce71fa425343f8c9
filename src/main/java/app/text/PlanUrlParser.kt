package app.text

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.solriza.photo.entity.Plan
import geo.CoordinateParser
import geo.LatLng2
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

// ----------------------------------------------------------------------
// Parses planit:// deep-link URLs into Plan properties.
// ----------------------------------------------------------------------

object PlanUrlParser {

    /**
     * The plan is changed in place. The return value is non-null only when "ci" gives a non-zero
     * icon id.
     */
    @JvmStatic
    fun parsePlanUrl(url: String, plan: Plan): Marker? {
        val marker = Marker()

        if (url.startsWith("planit://")) {
            val query = url.substring(9)
            // Trailing empty pieces are dropped, for example after a trailing "&".
            val parts = Regex("&").split(query, 0).dropLastWhile { it.isEmpty() }

            for (part in parts) {
                val kv = Regex("=").split(part, 0).dropLastWhile { it.isEmpty() }
                // Values that contain "=" split into more than two pieces and are skipped. An
                // empty value such as "nm=" leaves one piece and is skipped too.
                if (kv.size != 2) continue

                // Unknown keys are ignored. Keys are applied in order, so a repeated key
                // overwrites its earlier value.
                when {
                    "nm" == kv[0] -> try {
                        // Only the name is URL-decoded. A malformed percent escape leaves the name
                        // unchanged.
                        plan.name = URLDecoder.decode(kv[1], "UTF-8")
                    } catch (_: UnsupportedEncodingException) {} catch (_: IllegalArgumentException) {}

                    "ml" == kv[0] -> parseLatLon(kv[1])?.let {
                        plan.setMapLatLng(it.latitude, it.longitude)
                    }

                    "mz" == kv[0] -> {
                        var z = StringUtils.parseDouble(kv[1])
                        // A zoom of 0 is stored as -1.0 instead.
                        if (z == 0.0) z = -1.0
                        plan.mapZoom = z
                    }

                    "mt" == kv[0] -> plan.mapTilt = StringUtils.parseDouble(kv[1])

                    "mb" == kv[0] -> plan.mapBearing = StringUtils.parseDouble(kv[1])

                    "pc" == kv[0] -> parseLatLon(kv[1])?.let {
                        plan.setCameraLatLng(it.latitude, it.longitude)
                        // The position-set flag is raised only when the coordinate parsed.
                        plan.cameraPositionSet = true
                    }

                    "ps" == kv[0] -> parseLatLon(kv[1])?.let {
                        plan.setSceneLatLng(it.latitude, it.longitude)
                        plan.scenePositionSet = true
                    }

                    "pt" == kv[0] -> {
                        plan.time = StringUtils.parseLong(kv[1])
                        // An explicit time turns off use of the current time.
                        plan.useCurrentTime = false
                    }

                    "ca" == kv[0] -> plan.cameraAltitude = StringUtils.parseDouble(kv[1])

                    "co" == kv[0] -> plan.cameraOn = "1" == kv[1]

                    "cb" == kv[0] -> plan.cameraBearing = StringUtils.parseDouble(kv[1])

                    "ce" == kv[0] -> plan.cameraElevation = StringUtils.parseDouble(kv[1])

                    "ch" == kv[0] -> plan.cameraHeight = StringUtils.parseDouble(kv[1])

                    "cs" == kv[0] -> plan.cameraSize = StringUtils.parseDouble(kv[1])

                    "cm" == kv[0] -> {
                        // A leading "+" marks the height as not measured from sea level.
                        marker.fromSeaLevel = !kv[1].startsWith("+")
                        marker.heightAbove = StringUtils.parseDouble(kv[1])
                    }

                    "ci" == kv[0] -> marker.iconID = StringUtils.parseInt(kv[1])

                    "tm" == kv[0] -> plan.timeMode = StringUtils.parseInt(kv[1])

                    "em" == kv[0] -> plan.elevationMode = StringUtils.parseInt(kv[1])
                }
            }
        }

        // The position is read after the loop, so it reflects whatever the parameters set on the
        // plan.
        return if (marker.iconID != 0) {
            marker.setLatLng(plan.latitude, plan.longitude)
            marker
        } else null
    }

    // ---- Lat,Lng parsing with 2-mode fallback ----------------------------
    //
    // Tries LatLng2 first, then falls back to CoordinateParser.

    fun parseLatLon(s: String): LatLng2? {
        val decimal = LatLng2.parse(s)
        if (decimal != null) return decimal
        // Only NumberFormatException is turned into null. Any other exception from
        // CoordinateParser propagates.
        return try {
            CoordinateParser.parse(s)
        } catch (_: NumberFormatException) {
            null
        }
    }
}
