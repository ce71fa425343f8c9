/*
 * Starts offline elevation tile downloads around a chosen position. Each public entry point picks
 * a position and a radius. If the position is null it shows a "map not ready" message, and
 * otherwise it calls downloadElevation. That method builds a square region and checks its coverage
 * and the network. When tiles are missing, showDownloadDialog lists them with their total size,
 * and confirming the dialog hands that list to ElevationCalculator.downloadElevationData. The
 * Boolean results mean: false when there is nothing to do, true when a message or dialog path was
 * taken.
 */
package com.dorvodor.photographertools.common.elevation

import android.app.Activity
import telbera.AirplaneAlertManager
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.dof.GeoMath
import app.ephemeris2.SkySettings
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.StringResourceIds
import terrain.ElevationPoint
import geo.LatLng2
import geo.VisibleRegion2
import tiles.TileNames
import java.util.Locale

/**
 * Downloads offline elevation data (HGT) for a given region.
 * Contains static methods for initiating downloads from UI context.
 */
object OfflineElevationDownloader {

    /**
     * Downloads elevation data for the camera position.
     */
    @JvmStatic
    fun downloadCameraElevation(activity: Activity, mustConfirm: Boolean): Boolean {
        // Null means no current location. The user then gets a message, and the method still
        // returns true.
        val cameraPosition = AirplaneAlertManager.currentLocation()
        if (cameraPosition != null) {
            val distances = GeoMath.distanceSteps
            // Uses the last entry of distanceSteps as the radius.
            val distance = distances[distances.size - 1].toDouble()
            return downloadElevation(activity, cameraPosition, StringResourceIds.text_hgt_download_camera, distance, mustConfirm)
        } else {
            DialogHelper.showMessageOnly(activity, StringResourceIds.menu_offline_elevation, StringResourceIds.error_map_not_ready, StringResourceIds.button_ok)
        }
        return true
    }

    /**
     * Downloads elevation data around the effective camera position.
     */
    @JvmStatic
    fun downloadCameraElevationDefault(activity: Activity, mustConfirm: Boolean): Boolean {
        val cameraPosition = OverlayState.getCameraPosition()
        if (cameraPosition != null) {
            // The radius comes from the rise tolerance setting rather than from distanceSteps.
            return downloadElevation(activity, cameraPosition, StringResourceIds.text_hgt_download_camera, SkySettings.getRiseTolerance(false).toDouble(), mustConfirm)
        } else {
            DialogHelper.showMessageOnly(activity, StringResourceIds.menu_offline_elevation, StringResourceIds.error_map_not_ready, StringResourceIds.button_ok)
        }
        return true
    }

    /**
     * Downloads elevation data for the scene position.
     */
    @JvmStatic
    fun downloadSceneElevation(activity: Activity, mustConfirm: Boolean): Boolean {
        val scenePosition = OverlayState.getDefaultPosition()
        if (scenePosition != null) {
            val distances = GeoMath.distanceSteps
            val distance = distances[distances.size - 1].toDouble()
            return downloadElevation(activity, scenePosition, StringResourceIds.text_hgt_download_scene, distance, mustConfirm)
        } else {
            DialogHelper.showMessageOnly(activity, StringResourceIds.menu_offline_elevation, StringResourceIds.error_map_not_ready, StringResourceIds.button_ok)
        }
        return true
    }

    /**
     * Downloads elevation data for the map center.
     */
    @JvmStatic
    fun downloadMapElevation(activity: Activity, mustConfirm: Boolean): Boolean {
        val scenePosition = OverlayState.getScenePosition()
        if (scenePosition != null) {
            // Takes the fifth entry, so distanceSteps must have at least five entries.
            val distance = GeoMath.distanceSteps[4].toDouble()
            return downloadElevation(activity, scenePosition, StringResourceIds.text_hgt_download_map, distance, mustConfirm)
        } else {
            DialogHelper.showMessageOnly(activity, StringResourceIds.menu_offline_elevation, StringResourceIds.error_map_not_ready, StringResourceIds.button_ok)
        }
        return true
    }

    /**
     * Checks if every tile of the region is already covered by elevation data.
     */
    fun isCovered(region: VisibleRegion2): Boolean {
        // The predicate passed for each tile is ElevationCalculator.isCovered on that tile's x and
        // y. How forEachTile combines the answers is decided by MapHelper.
        return MapHelper.instance.forEachTile(region) { tx, ty -> isWaterPoint(tx, ty) }
    }

    /**
     * Returns true if the tile at (tx, ty) needs no download.
     */
    private fun isWaterPoint(tx: Int, ty: Int): Boolean {
        // Converts the tile indices to Double and returns ElevationCalculator's coverage answer
        // unchanged.
        return ElevationCalculator.isCovered(tx.toDouble(), ty.toDouble())
    }

    /**
     * Shows a download dialog for the given region.
     */
    fun showDownloadDialog(activity: Activity, region: VisibleRegion2, messageTemplate: Int): Boolean {
        val elevationFiles = ArrayList<ElevationPoint>()
        var dataSize = 0L
        val tilesInBounds = MapHelper.instance.getTilesInBounds(region, false)
        for (tile in tilesInBounds) {
            val tx = tile.x
            val ty = tile.y
            // Only uncovered tiles are collected. Each gets a file name from TileNames, an empty
            // second field, its coordinates and the tile size from ElevationDataSource, and its
            // size is added to dataSize.
            if (!ElevationCalculator.isCovered(tx.toDouble(), ty.toDouble())) {
                val elevationTile = ElevationPoint(TileNames.fileName(tx, ty), "", tx, ty, ElevationDataSource.getInstance().tileSize)
                elevationFiles.add(elevationTile)
                dataSize += elevationTile.size
            }
        }

        // Without a non-zero total, no dialog is shown and the result is false, even if some tiles
        // were uncovered but reported zero size.
        if (dataSize == 0L) {
            return false
        }

        // Uses decimal units with strict comparisons. For example, 2,500,000 gives "(2.50MB)",
        // 1,500 gives "(1.50KB)", and exactly 1,000 gives "(1000B)". Locale.ENGLISH keeps the
        // decimal point a dot.
        val confirmMessage = if (dataSize > 1000000) {
            String.format(Locale.ENGLISH, "%s (%.2fMB)", activity.getString(StringResourceIds.action_download), dataSize / 1000000f)
        } else if (dataSize > 1000) {
            String.format(Locale.ENGLISH, "%s (%.2fKB)", activity.getString(StringResourceIds.action_download), dataSize / 1000f)
        } else {
            String.format(Locale.ENGLISH, "%s (%dB)", activity.getString(StringResourceIds.action_download), dataSize)
        }

        // Takes the corner-to-corner distance, and the message shows half of it scaled by 1000. A
        // distance of 10 is therefore passed to the formatter as 5000.
        val distance = GeoMath.geodesicDistance(region.northEast(), region.southWest())
        val message = activity.getString(StringResourceIds.message_hgt_usage) +
            activity.getString(StringResourceIds.separator_space) +
            StringFormatter.format(
                activity.getString(StringResourceIds.message_hgt_download),
                activity.getString(messageTemplate),
                StringUtils.formatLongDistanceWhole(MainActivity.unitNames, distance * 1000 / 2)
            )

        // The dialog returns at once. The confirm action downloads the collected list and the
        // cancel action does nothing, so the true returned below means the dialog was shown, not
        // that data was downloaded.
        DialogHelper.showOptionalDialog(
            activity,
            StringResourceIds.menu_offline_elevation,
            message,
            {
                ElevationCalculator.downloadElevationData(
                    activity,
                    elevationFiles
                )
            },
            confirmMessage,
            {},
            StringResourceIds.action_cancel
        )

        return true
    }

    /**
     * Downloads elevation data for a region around a location.
     */
    fun downloadElevation(activity: Activity, location: LatLng2, messageTemplate: Int, distance: Double, mustConfirm: Boolean): Boolean {
        // The distances here are in millimetres, the square's in metres.
        val region = MapHelper.instance.getSquareBounds(location, distance / 1000)

        // A covered region skips the network check and the dialog, returning false.
        if (!isCovered(region)) {
            // With no network, the message appears only when mustConfirm is set, yet true is
            // returned either way.
            return if (!DeviceHelper.isNetworkAvailable(activity)) {
                if (mustConfirm) {
                    DialogHelper.showMessageFromResource(
                        activity, StringResourceIds.toast_no_network,
                        activity.getString(StringResourceIds.message_hgt_usage),
                        StringResourceIds.button_ok
                    )
                }
                true
            } else {
                // Passes on the dialog's result: false when the total size was zero, true when the
                // dialog was shown.
                showDownloadDialog(activity, region, messageTemplate)
            }
        }
        return false
    }
}
