/*
 * Binds an elevation value to a dialog: showValue writes meters into the input field as feet or
 * meters by the unit setting and checks the matching radio button, and readValue turns the typed
 * text back into meters using whichever unit button is checked. The input id defaults to
 * ViewIds.input and can be replaced by the second constructor or setInputId.
 */
package app.ephemeris2

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.datetime.DialogHelper
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.id as ViewIds

class ElevationInputBinder (private var elevation: Double): DialogHelper.ViewBinder {
    private var inputId = ViewIds.input

    constructor(elevation: Double, inputId: Int) : this(elevation) {
        this.inputId = inputId
    }

    override fun writeValue(view: View, value: Any?) {
        showValue(view, (value as Number).toDouble())
    }

    override fun getViewId(): Int =
        inputId

    fun showValue(view: View, meters: Double) {
        val input = view.findViewById<EditText>(getViewId())
        val elevString = if (StringUtils.isImperialUnits()) {
            view.findViewById<RadioButton>(ViewIds.button_ft).isChecked = true
            // Dividing by 0.3048 meters per foot shows 100 m as about 328.08 ft.
            StringUtils.formatAdaptive(meters / 0.3048)
        } else {
            view.findViewById<RadioButton>(ViewIds.button_m).isChecked = true
            StringUtils.formatAdaptive(meters)
        }
        input.setText(elevString.toString())
        // Selecting all the text lets a typed value replace the shown one.
        input.selectAll()
    }

    fun setInputId(id: Int) { inputId = id }

    override fun readValue(view: View): Double {
        val elevationText = view.findViewById<EditText>(getViewId()).text
        // The constructor elevation is returned when the field is empty, the text parses to zero,
        // or no unit button is checked; for example 1000 with feet checked gives about 304.8.
        var updatedElev = elevation
        if (elevationText != null && elevationText.isNotEmpty()) {
            val v = StringUtils.parseDouble(elevationText.toString()).toDouble()
            if (v != 0.0) {
                if (view.findViewById<RadioButton>(ViewIds.button_ft).isChecked)
                    updatedElev = v * 0.3048f
                else if (view.findViewById<RadioButton>(ViewIds.button_m).isChecked)
                    updatedElev = v
            }
        }
        return updatedElev
    }
}
