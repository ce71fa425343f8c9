/*
 * Reports the device altitude for a location as an action toast, corrected by the geoid height
 * when one can be fetched. With a height, it is stored in SkySettings.geoidDelta, retrieved is
 * set, and the toast offers to copy the altitude text. Without one, the raw altitude is shown and
 * a GEOID action opens a web page for the coordinates. Strings are built on the calling dispatcher
 * and each toast is shown under Dispatchers.Main.
 */
package com.dorvodor.photographertools.common

import android.location.Location
import android.os.Build
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import app.datetime.ClipboardHelper
import app.datetime.DeviceHelper
import app.datetime.ToastHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun geoidHeight(loc: Location, retrieved: Ref.BooleanRef, activity: MainActivity, unknowStr: String) {
    // A null height selects the uncorrected branch below.
    val geoidHeight = MapHelper.fetchGeoidHeight(loc.latitude, loc.longitude)
    if (geoidHeight != null) {
        app.ephemeris2.SkySettings.geoidDelta = geoidHeight
        retrieved.element = true
        // Example: altitude 250.0 and geoid height 47.5 give 202.5, which is passed to
        // formatDistance as 202500.0; the accuracy uses the same factor of 1000.
        val altStr = StringUtils.formatDistance(MainActivity.unitNames, (loc.altitude - geoidHeight) * 1000)
        var accStr: CharSequence = ""
        // Vertical accuracy exists only from API 26 (O), so older devices get no accuracy suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && loc.hasVerticalAccuracy()) {
            accStr = StringUtils.formatDistance(MainActivity.unitNames, loc.verticalAccuracyMeters * 1000.0)
        }

        var message = activity.getString(R.string.text_reset_location)
        if (!altStr.isBlank()) {
            // retrieved was set true just above, so this branch always picks text_gps_altitude.
            message += activity.getString(R.string.separator_period) + activity.getString(if (retrieved.element) R.string.text_gps_altitude else R.string.text_ellipsoidal_height) + activity.getString(R.string.separator_period)
        }
        withContext(Dispatchers.Main) {
            // The suffix is unknowStr followed by the accuracy text, and it is joined to the
            // altitude before formatting; the copy action copies only the altitude text.
            val accMessage = if (accStr.isBlank()) "" else " $unknowStr $accStr"
            message = StringFormatter.format(message, altStr.toString() + accMessage)

            ToastHelper.showActionMessage(activity, message, activity.getString(R.string.action_copy),
                activity.getString(R.string.toast_copied_text)) {
                ClipboardHelper.copyText(activity, altStr.toString())
            }
        }
    } else {
        val altStr = StringUtils.formatDistance(MainActivity.unitNames, loc.altitude * 1000)
        var accStr: CharSequence = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && loc.hasVerticalAccuracy()) {
            accStr = StringUtils.formatDistance(MainActivity.unitNames, loc.verticalAccuracyMeters * 1000.0)
        }

        var message = activity.getString(R.string.text_reset_location)
        if (!altStr.isBlank()) {
            // Here the label depends on the retrieved value passed in by the caller.
            message += activity.getString(R.string.separator_period) + activity.getString(if (retrieved.element) R.string.text_gps_altitude else R.string.text_ellipsoidal_height)
        }

        val accStr2 = if (accStr.isBlank()) "" else " $unknowStr $accStr"

        withContext(Dispatchers.Main) {
            ToastHelper.showActionMessage(activity, StringFormatter.format(message, altStr.toString() + accStr2), "GEOID", null) {
                val lat = StringUtils.formatSignedSix(loc.latitude)
                val lon = StringUtils.formatSignedSix(loc.longitude)
                // Latitude and longitude go into the page query as formatted by formatSignedSix.
                DeviceHelper.openUrl(activity, "https://geographiclib.sourceforge.io/cgi-bin/GeoidEval?input=$lat,$lon&option=Submit")
            }
        }
    }
}
