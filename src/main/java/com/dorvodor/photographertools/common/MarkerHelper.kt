/*
 * Sorts icon ids into categories of 100 by integer division, clamping ids outside 0..699 to the
 * first or last category. Every category test and the number on a pin go through that one index.
 * renderMarkerBitmap draws each pin on a fresh bitmap sized from the screen density, with the name
 * under it on request. Sharing serialises markers with Gson into a .mrk file through FileUtils and
 * hands the path to ClipboardHelper, which needs the context to be an Activity. The file helpers
 * find the pictures folder, give unique timestamped picture names and read the material file an
 * OBJ model refers to.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import app.datetime.ClipboardHelper
import app.datetime.FileUtils
import app.sync.PhotoDatabase
import com.google.gson.Gson
import com.solriza.photo.entity.Marker
import com.solriza.photo.entity.Plan
import java.io.File

/**
 * Markers as the app shows, stores and shares them: icon categories, the pin drawn for a marker,
 * saving, the .mrk files markers are shared in, and the folders of marker pictures and models.
 * An icon id's hundreds give its category: 0xx travel, 1xx nature, 2xx terrain, 3xx buildings,
 * 4xx general, 5xx camera, 6xx numbers.
 */
object MarkerHelper {
    /**
     * getCategoryIndex and getMarkerCategories both depend on this size, so changing it moves
     * existing ids into other categories.
     */
    private const val CATEGORY_SIZE = 100

    /** Name of each category, indexed like the categories. */
    val categoryIds = intArrayOf(
        StringResourceIds.text_marker_category_travel,
        StringResourceIds.text_marker_category_nature,
        StringResourceIds.text_marker_category_terrain,
        StringResourceIds.text_marker_category_buildings,
        StringResourceIds.text_marker_category_general,
        StringResourceIds.text_marker_category_camera,
        StringResourceIds.text_marker_category_number
    )

    /** Markers with this tag are shown wherever the map is. */
    const val defaultMode = "default"

    /** Markers with this tag are drawn in the viewfinder at any distance. */
    const val unlimitedRangeTag = "unlimited"

    /**
     * Id 512 gives 5, camera; a negative id gives 0 and 750 gives 6, so every id lands in some
     * category.
     */
    fun getCategoryIndex(iconId: Int): Int = (iconId / CATEGORY_SIZE).coerceIn(0, categoryIds.size - 1)

    /** The icon ids of each category. */
    fun getMarkerCategories(): Array<IntArray> =
        Array(categoryIds.size) { category -> IntArray(CATEGORY_SIZE) { category * CATEGORY_SIZE + it } }

    /**
     * The index never goes out of range, because getCategoryIndex clamps.
     */
    fun getCategoryName(iconId: Int, context: Context): String = context.getString(categoryIds[getCategoryIndex(iconId)])

    /**
     * These tests share the clamping, so an id below 0 counts as travel.
     */
    fun isTravelRange(iconId: Int): Boolean = getCategoryIndex(iconId) == 0

    fun isNatureType(iconId: Int): Boolean = getCategoryIndex(iconId) == 1

    fun isTerrainType(iconId: Int): Boolean = getCategoryIndex(iconId) == 2

    fun isBuildingType(iconId: Int): Boolean = getCategoryIndex(iconId) == 3

    fun isGeneralType(iconId: Int): Boolean = getCategoryIndex(iconId) == 4

    /**
     * The icon id of an icon resource that older versions stored instead of the id: the number
     * its name ends with; -1 for any other resource.
     */
    fun getIconIndex(resId: Int): Int {
        // getResourceEntryName throws for an unknown resource id, and that case returns -1.
        val name = try {
            PlanItApp.appContext.resources.getResourceEntryName(resId)
        } catch (e: Exception) {
            return -1
        }
        // Only the trailing digits count: a name ending in 305 gives 305, a name with no trailing
        // digits gives -1, and a digit run too long for Int also gives -1.
        return name.takeLastWhile { it.isDigit() }.toIntOrNull() ?: -1
    }

    /** The colour resource markers are drawn in. */
    fun getMarkerColor(iconId: Int): Int = R.color.marker

    /* ────────────────── Pins ────────────────── */

    /**
     * The pin of a marker: a dot in the marker colour with its category number, ringed when
     * selected, grown while dragged, and with the marker's name under it when showName.
     */
    fun renderMarkerBitmap(context: Context, marker: Marker, selected: Boolean, showName: Boolean, dragging: Boolean): Bitmap {
        // Sizes are in dp multiplied by the density, so the pin looks the same on any screen:
        // radius 10 dp, or 14 dp while dragged.
        val density = context.resources.displayMetrics.density
        val radius = (if (dragging) 14 else 10) * density
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 12 * density
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
        }
        val name = if (showName) marker.toString() else ""
        // The width is the larger of the dot plus 2 dp on each side and the name plus the same
        // margin; at density 2 with no name that is 40 + 8 = 48 px.
        val width = maxOf(2 * radius + 4 * density, textPaint.measureText(name) + 4 * density).toInt()
        // The name gets 1.5 text sizes of room below the dot; at density 2 with a name the height
        // is 48 + 36 = 84 px.
        val height = (2 * radius + 4 * density + if (showName) textPaint.textSize * 1.5f else 0f).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val cx = width / 2f
        // The centre sits the radius plus 2 dp from the top, leaving the margin above the dot.
        val cy = radius + 2 * density
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourcesCompat.getColor(context.resources, getMarkerColor(marker.iconID), context.theme)
        }
        canvas.drawCircle(cx, cy, radius, fill)
        if (selected) {
            val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = 2 * density
                color = Color.WHITE
            }
            // The ring is stroked on the dot's own radius, so half its width lies outside the
            // fill, within the 2 dp margin.
            canvas.drawCircle(cx, cy, radius, ring)
        }
        // Shifting by half of ascent plus descent centres the digit vertically on the dot; the
        // digit is the category index plus one, 1 to 7.
        canvas.drawText((getCategoryIndex(marker.iconID) + 1).toString(), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        // The baseline sits one descent above the bottom, so descenders stay inside the bitmap.
        if (showName) canvas.drawText(name, cx, height - textPaint.descent(), textPaint)
        return bitmap
    }

    fun renderMarkerNoSelection(context: Context, marker: Marker, showName: Boolean): Bitmap =
        renderMarkerBitmap(context, marker, false, showName, false)

    /** The marker with its model built, ready for the map. */
    fun prepareMarker(marker: Marker): Marker {
        // The model is built on the passed object, and that same object is returned.
        marker.buildModel()
        return marker
    }

    /** The marker's name, and the first line of its description when it has one. */
    fun getMarkerLines(marker: Marker): List<String> {
        // Only the first line of the trimmed description is used; a blank description leaves the
        // name alone.
        val description = marker.desc?.trim()?.lineSequence()?.firstOrNull()
        return if (description.isNullOrEmpty()) listOf(marker.toString()) else listOf(marker.toString(), description)
    }

    /**
     * Four text resources go to PluralFormatter, which picks one by count.
     */
    fun getMarkerCountText(count: Int): CharSequence =
        PluralFormatter.formatIntQuantity(PlanItApp.appContext, count, StringResourceIds.text_marker_no,
            StringResourceIds.text_marker_single, StringResourceIds.text_marker_plural, StringResourceIds.text_marker_plural_2_3_4)

    fun toMarkers(plans: List<Plan>): List<Marker> = plans.map { Marker.fromPlan(it) }

    /* ────────────────── Saving ────────────────── */

    /** Stores the marker with the time of the change. */
    fun saveMarker(context: Context, marker: Marker?) {
        // A null marker writes nothing.
        if (marker != null) PhotoDatabase.touchMarker(marker)
    }

    /**
     * Delegates to saveMarker, so updating and saving store the marker the same way.
     */
    fun updateMarker(activity: Activity, marker: Marker) = saveMarker(activity, marker)

    /* ────────────────── Sharing ────────────────── */

    /** Writes the markers to a .mrk file in PFT/markers (a JSON array) and offers it to other apps. */
    fun shareMarkers(context: Context, markers: List<Marker>, name: String? = null) {
        // An empty list writes no file and shows nothing.
        if (markers.isEmpty()) return
        // Characters that file names cannot hold are replaced: "A/B: C" becomes "A_B_ C".
        val fileName = (name ?: markers[0].toString()).replace(Regex("[\\\\/:*?\"<>|]"), "_")
        // A null path from writeFile ends the share without a message.
        val path = FileUtils.writeFile(context, "PFT/markers", fileName, ".mrk", Gson().toJson(markers)) ?: return
        // The context must be an Activity, or the cast throws ClassCastException.
        ClipboardHelper.shareFiles(context as Activity, listOf(path))
    }

    /** Asks before sharing the markers among items, the file named after description. */
    fun showShareDialog(context: Context, items: List<Any>, description: String?) {
        // Only Marker items are kept, and the count in the message is of those alone.
        val markers = items.filterIsInstance<Marker>()
        AlertDialog.Builder(context)
            .setTitle(StringResourceIds.action_share)
            .setMessage(TextUtils.concat(description ?: "", " ", getMarkerCountText(markers.size)))
            .setPositiveButton(StringResourceIds.action_share) { _, _ -> shareMarkers(context, markers, description) }
            .setNegativeButton(StringResourceIds.action_cancel, null)
            .show()
    }

    /* ────────────────── Files ────────────────── */

    /** The name a marker or track takes from its file: the file name without folder and suffix. */
    fun extractNameFromFile(file: String): String = File(file).name.substringBeforeLast('.')

    /**
     * The material text the OBJ model names in its "mtllib" line, read from PFT/models; null when
     * there is none or it cannot be read.
     */
    fun getMtlPath(context: Context, objText: String): String? {
        // Takes the first trimmed line that starts with mtllib, so only the first named library
        // counts.
        val mtl = objText.lineSequence().map { it.trim() }.firstOrNull { it.startsWith("mtllib ") } ?: return null
        return try {
            // The name after mtllib loses its extension and is read as a .mtl file from
            // PFT/models, so "mtllib house.mtl" reads house.mtl there.
            FileUtils.readFileFromFolder(context, "PFT/models", mtl.substringAfter("mtllib ").trim().substringBeforeLast('.'), ".mtl")
        } catch (e: Exception) {
            // Any read error gives null, the same as a missing mtllib line.
            null
        }
    }

    fun getPicturesDir(context: Context): File = FileUtils.getAppSubdir(context, "pictures")

    /**
     * Another name for getPicturesDir.
     */
    fun getPictureFolder(context: Context): File = getPicturesDir(context)

    /** A new file with the suffix in the pictures folder, named after the time it is made. */
    fun getPicturesFile(context: Context, suffix: String): File {
        val dir = getPicturesDir(context)
        var file = File(dir, "IMG_" + System.currentTimeMillis() + suffix)
        var n = 1
        // The clock is read again on every try, and a counter is added until the name is free:
        // IMG_<ms>_1, then IMG_<ms>_2; the file is only named, not created.
        while (file.exists()) file = File(dir, "IMG_" + System.currentTimeMillis() + "_" + n++ + suffix)
        return file
    }

    /**
     * The file lies in the app's cache directory, which the system may clear.
     */
    fun getTempFile(context: Context, name: String): File = File(context.cacheDir, name)

    /** Markers that stand on the ground and lift what is on them: terrain and buildings. */
    fun isElevationType(iconId: Int): Boolean = isTerrainType(iconId) || isBuildingType(iconId)
}
