/*
 * Binds a dialog field holding a number and four unit radio buttons (ft, m, mi, km) to a distance
 * kept in meters. writeValue and showDistance turn meters into the unit that suits the device's
 * unit system and the value's size, and check that unit's button. readValue turns the typed number
 * back into meters using whichever button is checked, and falls back to the constructor's
 * initialMeters.
 */
package app.ephemeris2

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.datetime.DialogHelper

class DistanceFieldBinder(private val initialMeters: Double) : DialogHelper.ViewBinder {
    override fun getViewId(): Int = ViewIds.input

    override fun writeValue(view: View, value: Any?) {
        // A null or non-numeric value fails the cast and throws.
        showDistance(view, (value as Number).toDouble())
    }

    override fun readValue(view: View): Double {
        val etInput = view.findViewById<View>(getViewId()) as EditText
        val text = etInput.text
        // initialMeters is returned when the field is empty, when the text parses to 0.0, or when
        // no unit button is checked, so typing 0 yields initialMeters rather than zero.
        var result = initialMeters

        if (text != null && text.length > 0) {
            val value = StringUtils.parseDouble(text.toString())
            if (value != 0.0) {
                val buttonFt = view.findViewById<View>(ViewIds.button_ft) as RadioButton
                if (buttonFt.isChecked) {
                    result = value * 0.3048f
                } else {
                    val buttonM = view.findViewById<View>(ViewIds.button_m) as RadioButton
                    if (buttonM.isChecked) {
                        result = value
                    } else {
                        val buttonMi = view.findViewById<View>(ViewIds.button_mi) as RadioButton
                        if (buttonMi.isChecked) {
                            // Miles are converted through feet: 2 mi gives 2 × 0.3048 × 5280 ≈
                            // 3218.7 m.
                            result = value * 0.3048f * 5280
                        } else {
                            val buttonKm = view.findViewById<View>(ViewIds.button_km) as RadioButton
                            if (buttonKm.isChecked) {
                                result = value * 1000
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    fun showDistance(view: View, value: Double) {
        val etInput = view.findViewById<View>(getViewId()) as EditText

        val metersValue = value

        val text: CharSequence
        // Imperial switches to miles above 5280 ft and metric switches to km above 1000 m. For
        // example, 2000 m is about 6561.7 ft, so mi is checked and about 1.243 is shown; exactly
        // 1000 m stays in meters.
        if (StringUtils.isImperialUnits()) {
            val feetCandidate = metersValue / 0.3048
            if (feetCandidate > 5280) {
                (view.findViewById<View>(ViewIds.button_mi) as RadioButton).setChecked(true)
                text = StringUtils.formatAdaptive(feetCandidate / 5280)
            } else {
                (view.findViewById<View>(ViewIds.button_ft) as RadioButton).setChecked(true)
                text = StringUtils.formatAdaptive(feetCandidate)
            }
        } else {
            if (metersValue > 1000) {
                (view.findViewById<View>(ViewIds.button_km) as RadioButton).setChecked(true)
                text = StringUtils.formatAdaptive(metersValue / 1000)
            } else {
                (view.findViewById<View>(ViewIds.button_m) as RadioButton).setChecked(true)
                text = StringUtils.formatAdaptive(metersValue)
            }
        }
        etInput.setText(text.toString())
        // Selecting all the text lets the first keystroke replace the shown value.
        etInput.selectAll()
    }
}
