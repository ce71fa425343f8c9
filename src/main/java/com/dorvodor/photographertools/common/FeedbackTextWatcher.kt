/*
 * Checks feedback text typed into an AlertDialog after every change, turning its positive button
 * on or off and showing or hiding an error TextView to match. Only afterTextChanged does work.
 */
package com.dorvodor.photographertools.common

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

class FeedbackTextWatcher(private val dialog: AlertDialog, private val errorTV: TextView, private val activity: MarkerActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // getButton gives the button only once the dialog has been shown, so this watcher must not
        // fire before show().
        val saveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        if (s == null) {
            saveBtn.isEnabled = false
            return
        }
        // The button is enabled only for non-blank text shorter than 10000 characters, and
        // whitespace-only text counts as blank.
        saveBtn.isEnabled = !s.isBlank() && s.length < 10000
        if (s.isBlank()) {
            errorTV.text = activity.getString(R.string.message_feedback_is_empty)
            errorTV.visibility = View.VISIBLE
        } else if (s.length > 10000) {
            errorTV.text = activity.getString(R.string.message_feedback_is_too_long)
            errorTV.visibility = View.VISIBLE
        } else {
            // Valid text clears and hides the error.
            errorTV.text = ""
            errorTV.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        return
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        return
    }
}
