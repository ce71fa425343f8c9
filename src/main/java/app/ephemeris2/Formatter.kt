/*
 * Builds the counted labels and the value picker dialog for the ephemeris pages. Each count goes
 * through PluralFormatter with four string ids: none, one, the general plural and the 2-3-4 form.
 * Camera locations are the exception and are formatted by MapController instead. showNumberPicker
 * fills a ValuePickerView from parallel value and label arrays, uses findItem to preselect an
 * item, and reports only on OK.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.Context
import android.view.View
import chart.PickerItem
import chart.TitledItem
import com.torvefen.valuepicker.ValuePickerView
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.StringResourceIds

/** Helpers the ephemeris pages share: counted labels and value pickers. */
object Formatter {

    /** The item standing for value (by its payload); else the one at fallbackIndex, if any. */
    fun findItem(items: List<PickerItem>, value: Any?, fallbackIndex: Int): PickerItem? =
        items.firstOrNull { it.payload == value } ?: items.getOrNull(fallbackIndex)

    /** "3 peaks", in the plural form the language takes. */
    fun formatPeakCount(context: Context, count: Int): CharSequence =
        PluralFormatter.formatIntQuantity(
            context, count, StringResourceIds.text_peak_no, StringResourceIds.text_peak_single,
            StringResourceIds.text_peak_plural, StringResourceIds.text_peak_plural_2_3_4
        )

    /**
     * A picker of values shown with their labels, starting at current (or the first one); OK
     * hands the value picked to callback.
     */
    fun showNumberPicker(
        context: Context,
        title: String,
        values: IntArray,
        labels: Array<String>,
        current: Int,
        callback: (Int) -> Unit
    ) {
        val view = View.inflate(context, R.layout.single_picker, null)
        val picker = view.findViewById<ValuePickerView>(R.id.picker)
        // Each item carries its index, its label and its value as payload. labels must be at least
        // as long as values, or labels[it] throws; any extra labels are ignored.
        picker.setItems(values.indices.map { TitledItem(it, labels[it], values[it]) })
        // current is matched against the payloads. If it is absent, index 0 is picked, and empty
        // values give null; e.g. values 5, 10, 15 with current 7 preselect 5.
        picker.setSelectedItem(findItem(picker.items, current, 0))
        // OK reads the picker's selection at the moment it is pressed and casts its payload to
        // Int. With no selection the callback is skipped, and Cancel only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(StringResourceIds.button_ok) { _, _ ->
                picker.selectedItem?.let { callback(it.payload as Int) }
            }
            .setNegativeButton(StringResourceIds.action_cancel, null)
            .show()
    }

    /** "3 camera locations": the lookouts found, in the plural form the language takes. */
    fun formatPageCount(context: Context, count: Int): CharSequence =
        MapController.formatCameraLocationCount(context, count)

    /** "3 stations", in the plural form the language takes. */
    fun formatSiteCount(context: Context, count: Int): CharSequence =
        PluralFormatter.formatIntQuantity(
            context, count, StringResourceIds.text_station_no, StringResourceIds.text_station_single,
            StringResourceIds.text_station_plural, StringResourceIds.text_station_plural_2_3_4
        )
}
