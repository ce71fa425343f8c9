/*
 * Converts between a distance stored in meters and the dialog's text field with its feet/meters
 * radio buttons. showValue writes the field in the unit chosen by StringUtils.isImperialUnits and
 * checks the matching button, and readValue reads the text back into meters using whichever button
 * is checked.
 */
package app.ephemeris2

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.datetime.DialogHelper

class DistanceInputBinder(private var defaultValue: Double) : DialogHelper.ViewBinder {

    override fun getViewId(): Int = ViewIds.input

    override fun writeValue(view: View, value: Any?) {
        // A null or non-numeric value makes this cast throw.
        val number = (value as Number).toDouble()
        showValue(view, number)
    }

    override fun readValue(view: View): Double {
        val text = view.findViewById<EditText>(getViewId()).text
        // Empty text, a parsed value of 0.0, or neither unit button checked all leave the
        // constructor default. For example, 10 with feet checked gives about 3.048 meters.
        var distance = defaultValue

        if (text != null && text.length > 0) {
            val parsedValue = StringUtils.parseDouble(text.toString())
            if (parsedValue != 0.0) {
                distance = if ((view.findViewById<RadioButton>(ViewIds.button_ft)).isChecked) {
                    parsedValue * 0.3048f
                } else {
                    if (!(view.findViewById<RadioButton>(ViewIds.button_m)).isChecked) {
                        return distance
                    }
                    parsedValue
                }
            }
        }

        return distance
    }

    fun showValue(view: View, value: Double) {
        val editText = view.findViewById<EditText>(getViewId())
        var displayValue: CharSequence

        if (StringUtils.isImperialUnits()) {
            // Converts stored meters to feet for display, so 3.048 shows as 10.
            displayValue = StringUtils.formatAdaptive(value / 0.3048)
            view.findViewById<RadioButton>(ViewIds.button_ft).isChecked = true
        } else {
            displayValue = StringUtils.formatAdaptive(value)
            view.findViewById<RadioButton>(ViewIds.button_m).isChecked = true
        }

        editText.setText(displayValue.toString())
        // Selecting all the text lets a new entry replace the old value.
        editText.selectAll()
    }
}
