/*
 * Binds the focus-distance dialog, in which one of four radio buttons picks scene location,
 * hyperfocal, infinity or a typed fixed distance. applyText maps the incoming text to a button:
 * the three keywords from ShootingDialogs select their modes, and any other text fills the field.
 * It then wires listeners that keep a single button checked. readValue reverses this, returning a
 * keyword or, for a fixed distance, the base binder's reading of the field.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import app.datetime.DialogHelper

class FocusDistanceModeListener(inputId: Int) : DialogHelper.EditTextBinder(inputId) {

    override fun writeValue(v: View, p: Any?) {
        val i = p as CharSequence?
        applyText(v, i)
    }

    /**
     * Only the fixed-distance branch writes the text into the field; a keyword leaves the field
     * untouched. The listeners are attached after the initial state is set, so setting that state
     * fires none of them.
     */
    override fun applyText(v: View, inputValue: CharSequence?) {
        val input = v.findViewById<View?>(getViewId()) as EditText
        val fixedDistance = v.findViewById<View?>(ViewIds.fixed_distance) as RadioButton
        val sceneLocation = v.findViewById<View?>(ViewIds.scene_location) as RadioButton
        val hyperFocal = v.findViewById<View?>(ViewIds.hyper_focal) as RadioButton
        val infinity = v.findViewById<View?>(ViewIds.infinity) as RadioButton
        if (ShootingDialogs.getSceneKeyword().contentEquals(inputValue)) {
            sceneLocation.isChecked = true
            hyperFocal.isChecked = false
            infinity.isChecked = false
            fixedDistance.isChecked = false
        } else if (ShootingDialogs.getHyperKeyword().contentEquals(inputValue)) {
            sceneLocation.isChecked = false
            hyperFocal.isChecked = true
            infinity.isChecked = false
            fixedDistance.isChecked = false
        } else if (ShootingDialogs.getInfinityKeyword().contentEquals(inputValue)) {
            sceneLocation.isChecked = false
            hyperFocal.isChecked = false
            infinity.isChecked = true
            fixedDistance.isChecked = false
        } else {
            sceneLocation.isChecked = false
            hyperFocal.isChecked = false
            infinity.isChecked = false
            fixedDistance.isChecked = true
            input.setText(inputValue)
        }

        // Clicking or focusing the field switches to fixed distance, so typing a number always
        // selects a typed distance.
        input.setOnClickListener {
            fixedDistance.isChecked = true
        }
        input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                fixedDistance.isChecked = true
            }
        }
        // Each checked listener unchecks the other three, and unchecking does nothing, so the
        // button checked last wins.
        sceneLocation.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                hyperFocal.isChecked = false
                fixedDistance.isChecked = false
                infinity.isChecked = false
            }
        }
        hyperFocal.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sceneLocation.isChecked = false
                fixedDistance.isChecked = false
                infinity.isChecked = false
            }
        }
        infinity.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sceneLocation.isChecked = false
                fixedDistance.isChecked = false
                hyperFocal.isChecked = false
            }
        }
        fixedDistance.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sceneLocation.isChecked = false
                hyperFocal.isChecked = false
                infinity.isChecked = false
            }
        }
    }

    /**
     * Tests the keyword buttons in the same order as applyText. When none is checked, the
     * fixed-distance text from the base binder is returned.
     */
    override fun readValue(v: View): CharSequence {
        val sceneLocation = v.findViewById<View?>(ViewIds.scene_location) as CompoundButton
        val hyperFocal = v.findViewById<View?>(ViewIds.hyper_focal) as CompoundButton
        val infinity = v.findViewById<View?>(ViewIds.infinity) as CompoundButton
        if (sceneLocation.isChecked) {
            return ShootingDialogs.getSceneKeyword()
        } else if (hyperFocal.isChecked) {
            return ShootingDialogs.getHyperKeyword()
        } else if (infinity.isChecked) {
            return ShootingDialogs.getInfinityKeyword()
        } else {
            return super.readValue(v)
        }
    }
}
