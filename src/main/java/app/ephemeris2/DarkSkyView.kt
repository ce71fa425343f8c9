/*
 * Shows and updates a dark-sky panel driven by the shared state in MineZo. attach inflates the
 * layout and wires the layer label and the value text to dialogs. refreshDisplay then reads the
 * selected dataset, the brightness scale and the values from MineZo, and writes the layer label, a
 * brightness line and up to fifteen coloured pin icons. The layer chooser stores a new dataset and
 * either queues LPA downloads or toggles the map layer. The brightness dialog lists the sky
 * condition in every unit, and tapping one of its rows changes MineZo.scale. attach must run
 * first, because activity is lateinit and rootView starts null.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.SimpleAdapter
import android.widget.TextView
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.anim as AnimRes
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.minezo.MineZo as DarkSkyDownloads
import pollution.ColorScale
import pollution.DefaultSkyColors
import pollution.LightPollutionLayers
import app.ephemeris2.SkyBitmaps as PinBitmaps
import java.io.File
import java.util.Locale

/**
 * Dark-sky indicator of the ephemeris panel: the name of the selected
 * light-pollution layer, the sky brightness at the current location and one
 * pin icon per colour level of the layer.
 */
class DarkSkyView {

    /**
     * Set only by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    /** The inflated ephemeris_dark_sky view; null before [attach]. */
    var rootView: android.view.View? = null
        private set

    /**
     * Inflates with a null parent, so layout params declared on the layout's root are not applied
     * until a caller adds the view somewhere. Calling attach again replaces both activity and
     * rootView.
     */
    fun attach(activity: MainActivity) {
        this.activity = activity
        val view = activity.layoutInflater.inflate(LayoutIds.ephemeris_dark_sky, null)
        rootView = view
        if (view != null) {
            view.findViewById<View>(ViewIds.dark_sky)
                .setOnClickListener { showLayerChooser() }
            view.findViewById<View>(ViewIds.text_value)
                .setOnClickListener { showBrightnessDialog(MineZo.scaleIndex, byValue = true) }
        }
    }

    /**
     * Slot order defines the colour level: the icon at position i shows skyColors[i] and is
     * selected when MineZo.scaleIndex equals i.
     */
    private companion object {
        // Views of the pin icons, one per colour level.
        private val LIGHT_POLLUTION_ICONS = intArrayOf(
            ViewIds.light_pollution_01, ViewIds.light_pollution_02, ViewIds.light_pollution_03,
            ViewIds.light_pollution_04, ViewIds.light_pollution_05, ViewIds.light_pollution_06,
            ViewIds.light_pollution_07, ViewIds.light_pollution_08, ViewIds.light_pollution_09,
            ViewIds.light_pollution_10, ViewIds.light_pollution_11, ViewIds.light_pollution_12,
            ViewIds.light_pollution_13, ViewIds.light_pollution_14, ViewIds.light_pollution_15
        )
    }

    /** Refreshes the layer name, the brightness value and the pin icons. */
    fun refreshDisplay() {
        // Before attach there is no view, so nothing is refreshed.
        val view = rootView ?: return
        var label = view.findViewById<android.view.View>(ViewIds.dark_sky)
        if (label is TextView) {
            // Fall back to the first known layer when none is selected or
            // the selected one is not in the list.
            if (MineZo.resolveDataset() == null
                || MineZo.resolveDataset() !in LightPollutionLayers.allLayers) {
                // Throws IndexOutOfBoundsException if allLayers is empty.
                MineZo.selectDataset(LightPollutionLayers.allLayers[0])
            }
            // Underscores become spaces, so a dataset named "A_B" is shown as "A B".
            label.text = MineZo.resolveDataset()!!.replace("_", " ")
        }

        val unitAbbrevs = activity.resources.getStringArray(RArrayRes.sky_brightness_units_abbrev)
        // Indexed by the enum ordinal, so this array needs at least one entry per BrightnessScale
        // value, in enum order.
        val skyUnit = unitAbbrevs[MineZo.scale.ordinal]
        val density = activity.resources.displayMetrics.density

        val valueView = view.findViewById<android.view.View>(ViewIds.text_value)
        // Pin colours depend on the selected layer.
        val layerForColors = MineZo.resolveDataset()!!
        // Both prefix tests ignore case. A name starting with "wa" gets the light palette, one
        // starting with "lpa" the dark palette, and any other name the default colours.
        val isWhiteSky = layerForColors.startsWith("wa", ignoreCase = true)
        val isLpa = layerForColors.startsWith("lpa", ignoreCase = true)
        val skyColors: IntArray = when {
            isWhiteSky -> ColorScale.colorsLight
            isLpa -> ColorScale.colorsDark
            else -> DefaultSkyColors.colors()
        }

        // The pin loop below sits inside this check, so the icons are only updated when the value
        // view is a TextView.
        if (valueView is TextView) {
            // While MineZo is loading, the value text says it is updating and blinks; no value is
            // shown.
            if (MineZo.loading) {
                valueView.text = activity.resources.getString(StringResourceIds.text_updating)
                valueView.setTextColor(ColorResolver.resolve(activity, ColorRes.info))
                val anim = AnimationUtils.loadAnimation(activity, AnimRes.blink)
                if (anim != null) {
                    valueView.startAnimation(anim)
                }
            } else {
                // Stops a blink started by an earlier refresh that ran during loading.
                valueView.clearAnimation()
                // A Bortle class of zero or more means values are available. The text is the unit
                // abbreviation, a space, then the field that belongs to the current scale.
                if (MineZo.bortle >= 0) {
                    val result = StringBuilder().apply {
                        append(skyUnit)
                        append(" ")
                        when (MineZo.scale) {
                            MineZo.BrightnessScale.BortleScale -> {
                                val labels = activity.resources.getStringArray(RArrayRes.sky_brightness_classes)
                                // MineZo.bortle must be a valid index into the class name array.
                                append(labels[MineZo.bortle])
                            }
                            MineZo.BrightnessScale.SkyBrightness -> {
                                append(StringUtils.formatSignedTwo(MineZo.magnitude))
                                append(activity.resources.getString(StringResourceIds.unit_mag_arcsec2))
                            }
                            MineZo.BrightnessScale.FactorToNaturalSky -> {
                                append(StringUtils.formatSignedTwo(MineZo.limitingMagnitude))
                            }
                            MineZo.BrightnessScale.LimitingMagnitude -> {
                                append(StringUtils.formatSignedOne(MineZo.skyBrightness))
                            }
                            MineZo.BrightnessScale.ArtificialBrightness -> {
                                // Scaled by 1000 before formatting; for example, a factor of
                                // 0.0125 becomes 12.5, and the unit string is then appended.
                                append(StringUtils.formatSignedTwo(MineZo.factor * 1000))
                                append(activity.resources.getString(StringResourceIds.unit_artificial_brightness))
                            }
                        }
                    }.toString()
                    valueView.text = result
                    valueView.setTextColor(ColorResolver.resolve(activity, ColorRes.editable_value))
                } else if (!MineZo.artificialBrightness.isNaN()) {
                    val combined = StringBuilder().apply {
                        append(activity.resources.getString(StringResourceIds.sky_brightness_units_radiance))
                        append(" ")
                        append(StringUtils.formatSignedTwo(MineZo.artificialBrightness))
                        append(activity.resources.getString(StringResourceIds.unit_radiance))
                    }.toString()
                    valueView.text = combined
                    valueView.setTextColor(ColorResolver.resolve(activity, ColorRes.editable_value))
                } else {
                    // Show the status text, or a placeholder when there is none.
                    val errorText = MineZo.statusText
                        ?: activity.resources.getString(StringResourceIds.text_unknown_value)
                    valueView.text = errorText
                    // With neither a class nor a radiance value, the status text or the
                    // placeholder is shown in the error colour.
                    valueView.setTextColor(ColorResolver.resolve(activity, ColorRes.error_value))
                }
            }

            // One pin per colour level; the selected level is highlighted.
            for (i in LIGHT_POLLUTION_ICONS.indices) {
                // The cast to ImageView below throws if a slot id refers to another view type.
                val imgView = view.findViewById<android.view.View>(LIGHT_POLLUTION_ICONS[i])
                imgView.isSelected = MineZo.scaleIndex == i
                // Slots past the palette size are hidden. A ten-colour palette shows pins 0 to 9
                // and hides 10 to 14. Pins are 32 dp squares in pixels, so at density 2.0 they are
                // 64 px.
                if (i < skyColors.size) {
                    (imgView as ImageView).setImageBitmap(
                        PinBitmaps.createPinBitmap(
                            activity,
                            (32 * density).toInt(),
                            skyColors[i],
                            imgView.isSelected
                        )
                    )
                    imgView.visibility = android.view.View.VISIBLE
                    // Rebound on every refresh, replacing any earlier listener with one for the
                    // same level i.
                    bindIconClick(imgView, i)
                } else {
                    // The layer has fewer colour levels than there are slots.
                    imgView.visibility = android.view.View.GONE
                }
            }
        }
    }

    /** Maps a Bortle class index (0..8) to its preview drawable, or -1 when out of range. */
    private fun bortleClassDrawable(bortle: Int): Int = when (bortle) {
        // The index is offset by one from the class number: index 3 gives the class 4 preview, and
        // anything outside 0 to 8 gives -1.
        0 -> DrawableRes.stellarium_bortle_1
        1 -> DrawableRes.stellarium_bortle_2
        2 -> DrawableRes.stellarium_bortle_3
        3 -> DrawableRes.stellarium_bortle_4
        4 -> DrawableRes.stellarium_bortle_5
        5 -> DrawableRes.stellarium_bortle_6
        6 -> DrawableRes.stellarium_bortle_7
        7 -> DrawableRes.stellarium_bortle_8
        8 -> DrawableRes.stellarium_bortle_9
        else -> -1
    }

    /** Lets the user pick the WA, LPA or VIIRS layer; each item shows the
     *  layer's name without its prefix. */
    private fun showLayerChooser() {
        // Each title formats a localized prefix with the layer name minus its tag. substring(3), 4
        // and 6 drop "WA_", "LPA_" and "VIIRS_", so "LPA_X" is shown as "X". first throws
        // NoSuchElementException if no layer has the tag.
        val waPrefix = activity.getString(StringResourceIds.dark_sky_layer_wa)
        val waValue = LightPollutionLayers.allLayers.first { it.startsWith("WA_", ignoreCase = true) }
        val waTitle = StringFormatter.format(waPrefix, waValue.substring(3))

        val lpaPrefix = activity.getString(StringResourceIds.dark_sky_layer_lpa)
        val lpaValue = LightPollutionLayers.allLayers.first { it.startsWith("LPA_", ignoreCase = true) }
        val lpaTitle = StringFormatter.format(lpaPrefix, lpaValue.substring(4))

        val viirsPrefix = activity.getString(StringResourceIds.dark_sky_layer_viirs)
        val viirsValue = LightPollutionLayers.allLayers.first { it.startsWith("VIIRS_", ignoreCase = true) }
        val viirsTitle = StringFormatter.format(viirsPrefix, viirsValue.substring(6))

        // Items are listed as WA, LPA, VIIRS. The chosen index is used directly on primaryLayers,
        // so that list must follow the same order.
        DialogHelper.showItemsWithNegative(
            activity,
            arrayOf(waTitle, lpaTitle, viirsTitle),
            StringResourceIds.title_choose_dark_sky_layer,
                        { index ->
                activity.withTransaction {
                    val layers = LightPollutionLayers.primaryLayers
                    MineZo.selectDataset(layers[index])
                    // The dataset is read back through resolveDataset instead of reusing the
                    // picked name, and the LPA test runs on that result.
                    val ds = MineZo.resolveDataset()
                    // LPA layers missing on disk are downloaded instead of
                    // showing the layer.
                    if (ds != null && ds.startsWith("LPA", ignoreCase = true)) {
                        // The path is joined to each layer name by plain string concatenation, so
                        // it must already end with a separator for the existence check to find the
                        // files.
                        val mineZoPath = DarkSkyDownloads.getDarkSkyPath(MainActivity.currentActivity())
                        val lpaLayers = LightPollutionLayers.allLayers
                            .filter { it.startsWith("LPA", ignoreCase = true) }
                        // Existence is checked with the names as stored, but downloads are queued
                        // lowercased. If any LPA file is missing, every LPA layer is queued, and
                        // the map toggle and scene refresh are skipped.
                        if (lpaLayers.isNotEmpty() && lpaLayers.any { !File(mineZoPath + it).exists() }) {
                            DarkSkyDownloads.queueDownload(activity, lpaLayers.map { it.lowercase(Locale.ROOT) })
                            return@withTransaction
                        }
                    }
                    // This runs only when no LPA download was queued: the map layer is toggled,
                    // then the scene is redrawn.
                    activity.toggleMapLayer()
                    // Re-draw the map so the newly-selected layers take effect.
                    MainActivity.currentActivity().sceneFragment.refresh()
                }
            },
            StringResourceIds.action_cancel
        )
    }

    private fun onDialogClose(dialog: android.content.DialogInterface, which: Int) {
        // nothing — dialog dismiss is handled by AlertDialog itself
    }

    /**
     * Rows follow the order of the sky_brightness_units array, and row i picks BrightnessScale
     * entry i, so that array must match the enum order. A tapped row past the last entry, such as
     * the Bortle description row appended after the unit rows, selects BortleScale.
     */
    private fun onDialogItemClick(
        dialog1: android.app.AlertDialog,
        av: android.widget.AdapterView<*>,
        v: android.view.View,
        position: Int,
        id: Long
    ) {
        activity.withTransaction {
            // The tapped row selects the brightness unit; anything else
            // falls back to the Bortle scale.
            if (position in 0 until MineZo.BrightnessScale.entries.size) {
                MineZo.scale = MineZo.BrightnessScale.entries[position]
            } else {
                MineZo.scale = MineZo.BrightnessScale.BortleScale
            }
            // Redraw so the new unit is shown.
            MainActivity.currentActivity().sceneFragment.refresh()
        }
        // The list rows are not dialog buttons, so the dialog is closed here after the scale has
        // been stored.
        dialog1.dismiss()
    }

    /** Shows the sky condition in every unit, either at the current location
     *  ([byValue]) or for the colour level [index] of a pin icon. */
    private fun showBrightnessDialog(index: Int, byValue: Boolean) {
        // For the VIIRS layer only its help text is shown.
        run {
            // A VIIRS dataset shows only a help message and returns, whichever pin or value was
            // tapped.
            val ds = MineZo.resolveDataset()
            if (ds != null && ds.startsWith("VIIRS", ignoreCase = true)) {
                DialogHelper.showMessageOnly(
                    activity,
                    StringResourceIds.title_choose_dark_sky_layer,
                    StringResourceIds.help_viirs,
                    StringResourceIds.action_close
                )
                return
            }
        }

        // No value at the location yet: download the LPA layers.
        if (byValue && MineZo.bortle == -1) {
            // Only the value tap with Bortle class -1 triggers the download of every LPA layer,
            // lowercased, and no dialog is shown. Pin taps always continue.
            val lpaLayers = LightPollutionLayers.allLayers
                .filter { it.startsWith("LPA", ignoreCase = true) }
                .map { it.lowercase(Locale.ROOT) }
            DarkSkyDownloads.queueDownload(activity, lpaLayers)
            return
        }

        val titleRes = if (byValue)
            StringResourceIds.title_sky_condition_at_location
        else
            StringResourceIds.title_sky_condition_for_color

        val bindingStringArray = activity.resources.getStringArray(RArrayRes.sky_brightness_classes)
        val scaleUnits = activity.resources.getStringArray(RArrayRes.sky_brightness_units)
        // True only when the dataset name starts with "LPA", ignoring case; it selects the label
        // used in row 1.
        val isWhiteSky = MineZo.resolveDataset()?.startsWith("LPA", ignoreCase = true) == true
        // From the value tap this is the single current Bortle class. From a pin it is whatever
        // ColorScale gives for the level, possibly null or several classes.
        val colorIndexes = if (byValue)
            intArrayOf(MineZo.bortle)
        else
            ColorScale.colorIndexFor(index)
        val data = ArrayList<HashMap<String, String?>>()
        // One row per unit name. Its right-hand text comes either from the values at the location
        // or from ColorScale labels for the pin's level. Indices beyond 4 get a null description.
        for (i in scaleUnits.indices) {
            val item = HashMap<String, String?>()
            item["value"] = scaleUnits[i]
            val rightValue = if (byValue) {
                // Values at the current location
                when (i) {
                    // Same class lookup as in refreshDisplay, which requires a valid bortle index.
                    0 -> bindingStringArray[MineZo.bortle]
                    1 -> StringUtils.formatSignedTwo(MineZo.magnitude).toString() +
                        activity.getString(StringResourceIds.unit_mag_arcsec2)
                    2 -> StringUtils.formatSignedTwo(MineZo.limitingMagnitude).toString()
                    3 -> StringUtils.formatSignedOne(MineZo.skyBrightness).toString()
                    4 -> StringUtils.formatSignedTwo(MineZo.factor * 1000).toString() +
                        activity.resources.getString(StringResourceIds.unit_artificial_brightness)
                    else -> null
                }
            } else {
                when (i) {
                    // Joins the class names with the localized separator. Indexes [2, 3] give
                    // name2, separator, name3; a null array gives an empty string.
                    0 -> {
                        val sb = StringBuilder()
                        if (colorIndexes != null) {
                            for (j in colorIndexes.indices) {
                                sb.append(bindingStringArray[colorIndexes[j]])
                                if (j != colorIndexes.size - 1) {
                                    sb.append(activity.resources.getString(StringResourceIds.separator_comma))
                                }
                            }
                        }
                        sb.toString()
                    }
                    1 -> {
                        if (isWhiteSky) {
                            ColorScale.labelForIndex(index)
                        } else {
                            ColorScale.labelForScale(index) +
                                activity.getString(StringResourceIds.unit_mag_arcsec2)
                        }
                    }
                    2 -> ColorScale.labelForLevel(index)
                    3 -> ColorScale.rangeLabelCoarse(index)
                    4 -> ColorScale.rangeLabelFine(index) +
                        activity.resources.getString(StringResourceIds.unit_artificial_brightness)
                    else -> null
                }
            }
            item["description"] = rightValue
            data.add(item)
        }
        // Description of the last Bortle class in range.
        if (colorIndexes != null && colorIndexes.isNotEmpty()) {
            // Added only when at least one class is known; it uses the last class in colorIndexes,
            // as the preview image below does.
            val bortleItem = HashMap<String, String?>()
            bortleItem["value"] = activity.resources.getString(StringResourceIds.text_bortle_description)
            val bortleDesc = activity.resources.getStringArray(RArrayRes.sky_brightness_bortle_description)[colorIndexes[colorIndexes.size - 1]]
            // Placeholders in the description become bulleted line breaks.
            val descStr = StringFormatter.format(bortleDesc, "\n\u2022")
            // Surrounding whitespace is trimmed from the formatted description.
            bortleItem["description"] = descStr.trim()
            data.add(bortleItem)
        }

        // Each row map binds "value" to text_value and "description" to text_description in the
        // two-line row layout.
        val adapter = SimpleAdapter(
            activity, data,
            LayoutIds.row_two_lines_left,
            arrayOf("value", "description"),
            intArrayOf(ViewIds.text_value, ViewIds.text_description)
        )
        val builder = AlertDialog.Builder(activity)
        val listView = activity.layoutInflater.inflate(LayoutIds.dark_sky_description, null)
        val listViewWidget = listView.findViewById<android.widget.ListView>(ViewIds.list)
        listViewWidget.adapter = adapter
        // Preview of the last Bortle class in range.
        if (colorIndexes != null && colorIndexes.isNotEmpty()) {
            val preview = listView.findViewById<ImageView>(ViewIds.preview)
            // Shows the preview for the same last class as the description row. An index outside 0
            // to 8 passes -1 here.
            preview.setImageResource(bortleClassDrawable(colorIndexes[colorIndexes.size - 1]))
        }
        builder.setView(listView)
        builder.setTitle(titleRes)
        builder.setNegativeButton(StringResourceIds.action_close, DialogInterface.OnClickListener { dialog, which -> onDialogClose(dialog, which) })

        // Created before the item listener is attached, so that listener can dismiss this exact
        // dialog instance.
        val dialog = builder.create()

        listViewWidget.setOnItemClickListener { av, v, position, id ->
            onDialogItemClick(dialog, av, v, position, id)
        }
        dialog.show()
    }

    /**
     * Captures the level index, so each pin opens the dialog for its own colour level rather than
     * the location value.
     */
    private fun bindIconClick(imageView: android.view.View, index: Int) {
        imageView.setOnClickListener { showBrightnessDialog(index, byValue = false) }
    }

}
