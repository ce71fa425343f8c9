/*
 * Reads camera pose data for a picture from a JSON sidecar file named after the picture path plus
 * .xmd, and can delete that file. Each value starts as NaN and stays NaN until loadMetaData finds
 * a number for it.
 */
package com.dorvodor.photographertools.common

import android.util.Log
import app.datetime.FileUtils
import app.datetime.Logger
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class PictureMetaData(private var picturePath: String) {
    companion object {
        private var latitudeKey = "Latitude"
        private var longitudeKey = "Longitude"
        private var azimuthKey = "Azimuth"
        private var elevationKey = "Elevation"
        private var horizontalAngleKey = "HorizontalAngleOfView"
        private var verticalAngleKey = "VerticalAngleOfView"
    }

    var latitude = Double.NaN
        private set
    var longitude = Double.NaN
        private set
    var azimuth = Double.NaN
        private set
    var elevation = Double.NaN
        private set
    var horizontalAngleOfView = Double.NaN
        private set
    var verticalAngleOfView = Double.NaN
        private set

    fun deleteMetaFile(): Boolean {
        val f = File("$picturePath.xmd")
        return f.delete()
    }

    fun loadMetaData(): Boolean {
        try {
            val contentText = FileUtils.readFileFromPath("$picturePath.xmd")
            // A null read leaves every value unchanged and the method returns false.
            contentText?.let {
                val json = JSONObject(it)
                // Each current value is the fallback, so a missing or non-numeric key keeps it;
                // for {"Latitude": 48.5} only latitude becomes 48.5 and the rest stay NaN.
                latitude = json.optDouble(latitudeKey, latitude)
                longitude = json.optDouble(longitudeKey, longitude)
                azimuth = json.optDouble(azimuthKey, azimuth)
                elevation = json.optDouble(elevationKey, elevation)
                horizontalAngleOfView = json.optDouble(horizontalAngleKey, horizontalAngleOfView)
                verticalAngleOfView = json.optDouble(verticalAngleKey, verticalAngleOfView)
                return true
            }
        } catch (e: JSONException) {
            // Malformed JSON is logged as an error and an unreadable file only as a warning; both
            // end in false.
            Logger.error("PictureMetaData", Log.getStackTraceString(e))
        } catch (e: IOException) {
            Logger.warn("PictureMetaData", Log.getStackTraceString(e))
        }
        return false
    }
}
