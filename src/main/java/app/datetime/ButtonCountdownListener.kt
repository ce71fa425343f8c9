/*
 * When a dialog is shown, its positive button is grayed, disabled and given a countdown label,
 * then restored, colored with the error color and re-enabled. The listener saves the original
 * label in originalText, which the nested timer reads on every tick, so onShow must save it before
 * starting the timer.
 */
package app.datetime

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.widget.Button

import androidx.core.content.res.ResourcesCompat

import com.dorvodor.photographertools.common.R.color as Colors_Res

import java.util.Locale

/**
 * Disables the positive button when the dialog is shown and shows a countdown on it
 * before enabling it again in the error color.
 */
class ButtonCountdownListener(private val alertDialog: AlertDialog, private val context: Context) : DialogInterface.OnShowListener {
	private var originalText: String? = null

	override fun onShow(dialog: DialogInterface) {
		val posButton: Button? = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
		// Without a positive button, the dialog shows with no countdown.
		if (posButton != null) {
			posButton.setTextColor(ResourcesCompat.getColor(context.getResources(), Colors_Res.menu_gray, context.getTheme()))
			posButton.isEnabled = false
			originalText = posButton.getText().toString()
			ButtonCountdownTimer(posButton, this, context).start()
		}
	}

	/**
	 * The timer runs for 2000 ms in 1000 ms steps, so the ticks count 3 down to 2 and then 1
	 * before onFinish.
	 */
	class ButtonCountdownTimer(private val button: Button, private val listener: ButtonCountdownListener, private val context: Context) : CountDownTimer(2000, 1000) {
		private var countdownTime = 3

		override fun onFinish() {
			button.setText(listener.originalText)
			button.setTextColor(ResourcesCompat.getColor(context.getResources(), Colors_Res.error_value, context.getTheme()))
			button.isEnabled = true
		}

		override fun onTick(millisUntilFinished: Long) {
			// The count is decremented before formatting, so the first label reads "(2)", not
			// "(3)".
			countdownTime--
			button.setText(String.format(Locale.getDefault(), "%s (%d)", listener.originalText, countdownTime))
		}
	}
}
