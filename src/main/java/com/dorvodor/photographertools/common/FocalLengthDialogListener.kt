/*
 * Binds the focal-length entry dialog, whose field can hold a focal length or a horizontal,
 * vertical or diagonal angle of view, as picked by four radio buttons. setupInput fills the field
 * and wires the buttons. Each button click converts the current entry to a focal length and then
 * writes it in the clicked button's form. readValue turns the entry into a focal length, passes it
 * to the callback and returns it as formatted text. During clicks the message text serves as the
 * record of which form the field is in.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.datetime.DialogHelper
import app.dof.DepthOfFieldCalculator
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import kotlin.math.max
import kotlin.math.min

/**
 * input_focal_length is the view id of the EditText; showFocalLengthInput passes ViewIds.input
 * here. enter_focal_length is a string resource with one placeholder for the quantity's name.
 * callback receives the final focal length from readValue.
 */
class FocalLengthDialogListener(private val input_focal_length: Int, private val activity: MainActivity, private val enter_focal_length: Int, private val callback: (value: Double) -> Unit) : DialogHelper.ViewBinder {

    override fun getViewId(): Int = ViewIds.input

    /**
     * p is the dialog's initial text, cast to CharSequence and handed straight to setupInput.
     */
    override fun writeValue(v: View, p: Any?) {
        val hint = p as CharSequence?
        setupInput(v, hint)
    }

    /**
     * Always starts in focal-length form: the focal-length button is checked, and the message
     * names the focal length, which onTypeClicked later compares against. One shared listener
     * serves all four buttons, so every click works on the same message and input views.
     */
    fun setupInput(v: View, hint: CharSequence?) {
        val input = v.findViewById<View?>(input_focal_length) as EditText
        input.setText(hint.toString())
        input.selectAll()
        val message = v.findViewById<View?>(ViewIds.message) as TextView
        var messageText = activity.getString(enter_focal_length)
        messageText = StringFormatter.format(messageText, activity.getString(StringResourceIds.text_focal_length))
        message.text = messageText
        val buttonFocalLength = v.findViewById<View?>(ViewIds.button_focal_length) as RadioButton
        val buttonHorizontal = v.findViewById<View?>(ViewIds.button_horizontal) as RadioButton
        val buttonVertical = v.findViewById<View?>(ViewIds.button_vertical) as RadioButton
        val buttonDiagonal = v.findViewById<View?>(ViewIds.button_diagonal) as RadioButton

        buttonFocalLength.isChecked = true
        val checkButton = View.OnClickListener { clicked ->
            onTypeClicked(activity, enter_focal_length, v, input_focal_length, message, buttonFocalLength, buttonHorizontal, buttonVertical, buttonDiagonal, clicked)
        }

        buttonFocalLength.setOnClickListener(checkButton)
        buttonHorizontal.setOnClickListener(checkButton)
        buttonVertical.setOnClickListener(checkButton)
        buttonDiagonal.setOnClickListener(checkButton)
    }

    /**
     * Works in two steps. First it finds the form the field was in by comparing the message text
     * with the four formatted prompts, and turns the typed number into a focal length. Then it
     * writes that focal length in the clicked button's form and swaps the prompt. A blank field
     * yields NaN, so only the prompt changes.
     */
    private fun onTypeClicked(activity: MainActivity, enter_focal_length: Int, v: View, input_focal_length: Int, message: TextView, buttonFocalLength: RadioButton, buttonHorizontal: RadioButton, buttonVertical: RadioButton, buttonDiagonal: RadioButton, it: View) {
        var messageText = activity.getString(enter_focal_length)
        messageText = StringFormatter.format(messageText, activity.getString(StringResourceIds.text_focal_length))
        val messageHorizontalText = activity.getString(enter_focal_length)
        val messageHorizontalText2 = StringFormatter.format(messageHorizontalText, activity.getString(StringResourceIds.text_horizontal_aov))
        val messageVerticalText = activity.getString(enter_focal_length)
        val messageVerticalText2 = StringFormatter.format(messageVerticalText, activity.getString(StringResourceIds.text_vertical_aov))
        val messageDiagonalText = activity.getString(enter_focal_length)
        val messageDiagonalText2 = StringFormatter.format(messageDiagonalText, activity.getString(StringResourceIds.text_diagonal_aov))

        val input = v.findViewById<View?>(input_focal_length) as EditText
        val editable = input.text
        val dialogValue: Double
        if (editable != null && !editable.toString().isBlank()) {
            val inputString = editable.toString()
            val i = StringUtils.parseDouble(inputString)
            // Convert the current angle of view back to a focal length
            dialogValue = if ( messageHorizontalText2 == message.text.toString()) {
                // Angles are clamped to 0..180 before conversion, so 200 typed as a horizontal
                // angle is treated as 180.
                val value = min(180.toDouble(), i)
                DepthOfFieldCalculator.getFocalLengthFromAngle(max(0.toDouble(), value), true)
            } else if (messageVerticalText2 == message.text.toString()) {
                val value = min(180.toDouble(), i)
                DepthOfFieldCalculator.getFocalLengthFromAngle(max(0.toDouble(), value), false)
            } else if (messageDiagonalText2 == message.text.toString()) {
                val value = min(180.toDouble(), i)
                DepthOfFieldCalculator.getFocalLengthFromDiagonal(max(0.toDouble(), value))
            } else {
                // No angle prompt matched, so the entry is already a focal length and is used as
                // typed.
                i
            }
        } else {
            dialogValue = Double.NaN
        }

        // Identity checks on the clicked view pick the target form. The prompt is updated even
        // when the field is empty.
        if (it === buttonFocalLength) {
            if (!java.lang.Double.isNaN(dialogValue)) {
                input.setText(StringUtils.formatNumber(dialogValue).toString())
            }
            message.text = messageText
        } else if (it === buttonHorizontal) {
            if (!java.lang.Double.isNaN(dialogValue)) {
                input.setText(StringUtils.formatAngleForMagnitude(DepthOfFieldCalculator.fovAlongAxis(dialogValue, true), dialogValue))
            }
            message.text = messageHorizontalText2
        } else if (it === buttonVertical) {
            if (!java.lang.Double.isNaN(dialogValue)) {
                input.setText(StringUtils.formatAngleForMagnitude(DepthOfFieldCalculator.fovAlongAxis(dialogValue, false), dialogValue))
            }
            message.text = messageVerticalText2
        } else if (it === buttonDiagonal) {
            if (!java.lang.Double.isNaN(dialogValue)) {
                input.setText(StringUtils.formatAngleForMagnitude(DepthOfFieldCalculator.getDiagonalAngle(dialogValue), dialogValue))
            }
            message.text = messageDiagonalText2
        }
    }

    /**
     * Decides how to read the entry from the checked radio button rather than from the prompt, and
     * unlike onTypeClicked it does not clamp angles. Blank input returns null and skips the
     * callback. For example, 50 typed with the focal-length button checked passes 50.0 to the
     * callback and returns its formatted text.
     */
    override fun readValue(v: View): CharSequence? {
        val input = v.findViewById<View?>(input_focal_length) as EditText
        val editable = input.text
        if (editable != null && !editable.isBlank()) {
            var value = StringUtils.parseDouble(editable.toString())

            val buttonHorizontal = v.findViewById<View?>(ViewIds.button_horizontal) as RadioButton
            val buttonVertical = v.findViewById<View?>(ViewIds.button_vertical) as RadioButton
            val buttonDiagonal = v.findViewById<View?>(ViewIds.button_diagonal) as RadioButton

            if (buttonHorizontal.isChecked) {
                value = DepthOfFieldCalculator.getFocalLengthFromAngle(value, true)
            } else if (buttonVertical.isChecked) {
                value = DepthOfFieldCalculator.getFocalLengthFromAngle(value, false)
            } else if (buttonDiagonal.isChecked) {
                value = DepthOfFieldCalculator.getFocalLengthFromDiagonal(value)
            }

            callback(value)

            return StringUtils.formatNumber(value)
        }
        return null
    }
}
