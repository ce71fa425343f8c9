package app.datetime

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListAdapter
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.dorvodor.photographertools.common.R.color as Colors_Res
import com.dorvodor.photographertools.common.R.id as Ids_Res
import com.dorvodor.photographertools.common.R.layout as Layouts_Res
import com.dorvodor.photographertools.common.StringResourceIds as StringResources

/**
 * Builds and shows configurable alert dialogs for confirmations, input,
 * and list selection throughout the app.
 *
 * Supports one- to three-button message dialogs, a countdown on the positive
 * button for destructive actions, plain and single-choice lists,
 * and dialogs with custom input views bound via [ViewBinder].
 */
object DialogHelper {

	/**
	 * Shows a simple message dialog using a title resource ID and a direct message string.
	 *
	 * @param context The context used to create the dialog.
	 * @param titleResId The string resource ID for the dialog title.
	 * @param message The message text to display in the dialog body.
	 * @param okButton The string resource ID for the positive button label.
	 */
	@JvmStatic
	fun showMessageFromResource(context: Context, titleResId: Int, message: String?, okButton: Int) {
		val title = context.getString(titleResId)
		showInfoDialog(context, title, message, okButton)
	}

	/**
	 * Returns whether [title] equals the delete or restore title string.
	 */
	fun isDeleteOrRestore(context: Context, title: String?): Boolean {
		// Compares localized text, so the result follows the current locale's strings, and any
		// title spelled the same matches.
		return context.getString(StringResources.title_delete) == title || context.getString(StringResources.title_restore) == title
	}

	/**
	 * Splits [item] by the regular expression [separator], dropping trailing empty parts.
	 *
	 * If at least two parts result, they are mapped to "value" and "description" keys.
	 * Otherwise [item] is returned as a single "value" entry.
	 *
	 * @param item The raw string to split.
	 * @param separator The regular expression used to split the string.
	 * @return A map with "value" and optionally "description" keys.
	 */
	fun splitItemPair(item: String, separator: String): Map<String, String> {
		// Limit 0 plus dropLastWhile removes trailing empty parts. "Name|Info|x" gives value
		// "Name" and description "Info", and the third part is ignored. "Name|" leaves one part,
		// so the whole "Name|" is returned as the value. "|Info" keeps the leading empty part,
		// giving value "" and description "Info".
		val segments = Regex(separator).split(item, 0).dropLastWhile { it.isEmpty() }
		if (segments.size > 1) {
			return mapOf("value" to segments[0], "description" to segments[1])
		} else {
			return mapOf("value" to item)
		}
	}

	/**
	 * Applies a countdown timer to [alertDialog]'s positive button,
	 * preventing accidental confirmation of destructive actions.
	 *
	 * @param context The context used for resolving resources.
	 * @param alertDialog The dialog to attach the countdown listener to.
	 */
	fun applyCountdownOnShow(context: Context, alertDialog: AlertDialog) {
		alertDialog.setOnShowListener(ButtonCountdownListener(alertDialog, context))
	}

	/**
	 * Shows [alertDialog] and, if [editText] is non-null, keeps the soft keyboard visible
	 * and lets the keyboard's enter/done action press the positive button.
	 * The keyboard is hidden again when the dialog is dismissed.
	 *
	 * @param alertDialog The dialog to display.
	 * @param editText The EditText to wire up for keyboard submit, or null.
	 */
	fun showEditDialog(alertDialog: AlertDialog, editText: EditText?) {
		if (editText != null) {
			if (alertDialog.window != null) {
				// Asks for the keyboard to open as soon as the dialog window gains focus.
				alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
			}
			// Replaces any editor action listener already set on editText.
			editText.setOnEditorActionListener { v, actionId, event -> onEditorSubmit(alertDialog, v, actionId, event) }
		}
		// Replaces any dismiss listener set earlier on this dialog.
		alertDialog.setOnDismissListener { dialog -> resetSoftInputMode(alertDialog, dialog) }
		alertDialog.show()
	}

	/**
	 * Shows a non-cancelable confirmation dialog with a positive button and a Cancel button.
	 *
	 * Skips creation if [lifecycleContext] is an Activity that is already finishing. When [titleResId]
	 * identifies a delete/restore action, the positive button gets a countdown if [warningLevel] is
	 * greater than 1, otherwise it is only colored with the error color.
	 *
	 * @param lifecycleContext The context used to display the dialog.
	 * @param titleResId String resource ID for the dialog title, or -1 for none.
	 * @param messageText The body text of the dialog.
	 * @param warningLevel Values above 1 select the countdown on the positive button.
	 * @param positiveLabel String resource ID for the positive (confirm) button.
	 * @param callback Action invoked when the user taps the positive button.
	 */
	fun showConfirmDialog(lifecycleContext: Context, titleResId: Int, messageText: String?, warningLevel: Int, positiveLabel: Int, callback: () -> Unit) {
			// A finishing Activity may no longer accept new windows, so nothing is built or shown.
			if (!(lifecycleContext is Activity && lifecycleContext.isFinishing)) {
				val builderObj = AlertDialog.Builder(lifecycleContext)
				if (titleResId != -1) builderObj.setTitle(lifecycleContext.getString(titleResId))
				builderObj.setMessage(messageText)
				builderObj.setPositiveButton(positiveLabel) { _, _ -> callback.invoke() }
				// The empty listener only lets the click close the dialog.
				builderObj.setNegativeButton(StringResources.action_cancel) { _, _ -> }
				val alert = builderObj.create()
				// Non-cancelable: back and outside touches are ignored, so only a button closes
				// it.
				alert.setCancelable(false)
				if (isDeleteTitle(titleResId)) {
					// Only one of the two applies, since both install the dialog's single
					// OnShowListener. Other titles get neither, and warningLevel is then ignored.
					if (warningLevel > 1) { applyCountdownOnShow(lifecycleContext, alert); } else { applyErrorColorOnShow(lifecycleContext,alert); }
				}
				alert.show()
			}
	}

	/**
	 * Shows a message dialog whose message is the string resource [messageResId].
	 *
	 * @param lifecycleCtx The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageResId String resource ID for the message.
	 * @param okCallback Action invoked when the positive button is selected.
	 * @param okLabel String resource ID for the positive button label, or -1 to omit it.
	 */
	fun showMessageWithOk(lifecycleCtx: Context,titleResId: Int,messageResId: Int,okCallback: () -> Unit,okLabel: Int) {
		showMessageWithCallback(lifecycleCtx,titleResId,lifecycleCtx.getString(messageResId),okCallback,okLabel)
	}

	/**
	 * Shows a non-cancelable destructive-confirmation dialog (Delete / Cancel).
	 *
	 * If the context is an Activity that is already finishing, the method returns immediately.
	 * When [titleResId] identifies a delete/restore action, the Delete button gets a countdown if
	 * [warningLevel] is greater than 1, otherwise it is only colored with the error color.
	 *
	 * @param lifecycleCtx The context used to display the dialog.
	 * @param titleResId String resource ID for the dialog title, or -1 for none.
	 * @param messageText The body text of the dialog.
	 * @param warningLevel Values above 1 select the countdown on the Delete button.
	 * @param deleteCallback Action invoked when the user taps Delete.
	 */
	fun showDeleteConfirm(lifecycleCtx: Context,titleResId: Int,messageText: String?,warningLevel: Int,deleteCallback: () -> Unit) {
			if (!(lifecycleCtx is Activity && lifecycleCtx.isFinishing)) {
				val builderObj = AlertDialog.Builder(lifecycleCtx)
				if (titleResId != -1) builderObj.setTitle(lifecycleCtx.getString(titleResId))
				builderObj.setMessage(messageText)
				builderObj.setPositiveButton(StringResources.action_delete) { _, _ -> deleteCallback.invoke() }
				builderObj.setNegativeButton(StringResources.action_cancel) { _, _ -> }
				val alert = builderObj.create()
				alert.setCancelable(false)
				if (isDeleteTitle(titleResId)) {
					if (warningLevel > 1) { applyCountdownOnShow(lifecycleCtx, alert); } else { applyErrorColorOnShow(lifecycleCtx,alert); }
				}
				alert.show()
			}
	}

	/**
	 * Shows a non-cancelable message dialog with a single positive button that triggers a callback.
	 *
	 * @param lifecycleContext The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageText The body message text displayed in the dialog.
	 * @param clickCallback Action invoked when the positive button is selected; without it no button is shown.
	 * @param okLabel String resource ID for the positive button label, or -1 to omit it.
	 */
	fun showMessageWithCallback(lifecycleContext: Context,titleResId: Int,messageText: String?,clickCallback: (() -> Unit)?,okLabel: Int) {
			if (!(lifecycleContext is Activity && lifecycleContext.isFinishing)) {
				val builderObj = AlertDialog.Builder(lifecycleContext)
				if (titleResId != -1) builderObj.setTitle(lifecycleContext.getString(titleResId))
				builderObj.setMessage(messageText)
				builderObj.setCancelable(false)
				// The button needs both a label and a callback. With either missing, this
				// non-cancelable dialog has no buttons.
				if (okLabel != -1 && clickCallback != null) builderObj.setPositiveButton(okLabel) { _, _ -> clickCallback.invoke() }
				builderObj.show()
			}
	}

	/**
	 * Shows a single-button informational dialog.
	 *
	 * @param appContext The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageResId String resource ID for the message.
	 * @param okLabel String resource ID for the positive button label, or -1 to omit it.
	 */
	fun showMessageOnly(appContext: Context,titleResId: Int,messageResId: Int,okLabel: Int) {
			val builderObj = AlertDialog.Builder(appContext)
			if (titleResId != -1) builderObj.setTitle(appContext.getString(titleResId))
			builderObj.setMessage(messageResId)
			if (okLabel != -1) builderObj.setPositiveButton(okLabel) { _, _ -> }
			// The builder is set up in any case; only show is skipped for a finishing Activity.
			if (!(appContext is Activity && appContext.isFinishing)) {
				builderObj.show()
			}
	}

	/**
	 * Shows a non-cancelable two-button dialog with optional positive and negative actions.
	 *
	 * If the context is an Activity that is already finishing, the method returns immediately.
	 * A delete/restore title adds a countdown to the positive button.
	 *
	 * @param lifecycleContext The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageResId String resource ID for the message.
	 * @param confirmCallback Action invoked when the user taps the positive button.
	 * @param confirmLabel String resource ID for the positive button, or -1 to omit it.
	 * @param cancelCallback Action invoked when the user taps the negative button.
	 * @param cancelLabel String resource ID for the negative button, or -1 to omit it.
	 */
	fun showYesNoDialog(lifecycleContext: Context,titleResId: Int,messageResId: Int,confirmCallback: (() -> Unit)?,confirmLabel: Int,cancelCallback: (() -> Unit)?,cancelLabel: Int) {
		if (!(lifecycleContext is Activity && lifecycleContext.isFinishing)) {
				val builderObj = AlertDialog.Builder(lifecycleContext)
				if (titleResId != -1) builderObj.setTitle(lifecycleContext.getString(titleResId))
				builderObj.setMessage(messageResId)
				if (confirmLabel != -1) builderObj.setPositiveButton(confirmLabel) { _, _ -> confirmCallback?.invoke() }
				if (cancelLabel != -1) builderObj.setNegativeButton(cancelLabel) { _, _ -> cancelCallback?.invoke() }
				val alert = builderObj.create()
			alert.setCancelable(false)
				// The countdown is only applied when there is a positive button to delay.
				if (isDeleteTitle(titleResId) && confirmLabel != -1) {
					applyCountdownOnShow(lifecycleContext,alert)
				}
				alert.show()
			}
	}

	/**
	 * Shows a non-cancelable two-button dialog with a text message.
	 *
	 * If the context is an Activity that is already finishing, the method returns immediately.
	 * A delete/restore title adds a countdown to the positive button.
	 *
	 * @param lifecycleCtx The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageText The body message text displayed in the dialog.
	 * @param okCallback Action invoked when the user taps the positive button.
	 * @param okLabel String resource ID for the positive button, or -1 to omit it.
	 * @param cancelCallback Action invoked when the user taps the negative button.
	 * @param cancelLabel String resource ID for the negative button, or -1 to omit it.
	 */
	fun showTwoButtonDialog(lifecycleCtx: Context,titleResId: Int,messageText: String?,okCallback : () -> Unit,okLabel: Int,cancelCallback : () -> Unit,cancelLabel: Int) {
		if (!(lifecycleCtx is Activity && lifecycleCtx.isFinishing)) {
				val builderObj = AlertDialog.Builder(lifecycleCtx)
				if (titleResId != -1) builderObj.setTitle(lifecycleCtx.getString(titleResId))
				builderObj.setMessage(messageText)
				if (okLabel != -1) builderObj.setPositiveButton(okLabel) { _, _ -> okCallback.invoke() }
				if (cancelLabel != -1) builderObj.setNegativeButton(cancelLabel) { _, _ -> cancelCallback.invoke() }
				val alert = builderObj.create()
			alert.setCancelable(false)
				if (isDeleteTitle(titleResId) && okLabel != -1) {
					applyCountdownOnShow(lifecycleCtx,alert)
				}
				alert.show()
			}
	}

	/**
	 * Shows a message dialog with an optional positive button and an optional neutral button.
	 * Touching outside the dialog does not close it.
	 *
	 * @param appContext The context used to display the dialog.
	 * @param titleLabel String resource ID for the title.
	 * @param messageText The body message text.
	 * @param okLabel String resource ID for the positive button label, or -1 to omit it.
	 * @param neutralLabel String resource ID for the neutral button label, or -1 to omit it.
	 * @param neutralCallback Action invoked when the neutral button is clicked, or null.
	 */
	fun showDialogWithNeutral(appContext: Context,titleLabel: Int,messageText: String?,okLabel: Int,neutralLabel: Int,neutralCallback: (() -> Unit)?) {
		val builderObj = AlertDialog.Builder(appContext)
			builderObj.setTitle(appContext.getString(titleLabel))
			builderObj.setMessage(messageText)
			if (okLabel != -1) builderObj.setPositiveButton(okLabel) { _, _ -> }
			if (neutralLabel != -1) builderObj.setNeutralButton(neutralLabel) { _, _ -> neutralCallback?.invoke() }
			val alert = builderObj.create()
		// Outside touches are ignored, but back still cancels.
		alert.setCanceledOnTouchOutside(false)
			if (!(appContext is Activity && appContext.isFinishing)) {
				alert.show()
			}
	}

	/**
	 * Shows a three-button dialog whose title is the string resource [titleResId] (-1 for none).
	 * See [showThreeButtonsByTitle].
	 */
	fun showThreeButtonsWithText(appContext: Context,titleResId: Int,messageText: String?,okCallback: (() -> Unit)?,okText: Int,cancelCallback: (() -> Unit)?,cancelText: Int,neutralCallback: (() -> Unit)?,neutralText: Int) {
			var titleString: String? = null
			if (titleResId != -1) {
				titleString = appContext.getString(titleResId)
			}
			showThreeButtonsByTitle(appContext,titleString,messageText,okCallback,okText,cancelCallback,cancelText,neutralCallback,neutralText)
	}

	/**
	 * Shows a message dialog with up to three buttons, each with its own listener.
	 * A button is only added if both its label and its listener are given.
	 */
	fun showAlertWithListeners(appContext: Context?,titleText: String?,messageText: CharSequence?,okLabel: Int,okCallback: DialogInterface.OnClickListener?,cancelLabel: Int,cancelCallback: DialogInterface.OnClickListener?,neutralLabel: Int,neutralCallback: DialogInterface.OnClickListener?) {
		val builderObj = AlertDialog.Builder(appContext)
		builderObj.setTitle(titleText)
		builderObj.setMessage(messageText)
		if (okLabel != -1 && okCallback != null) builderObj.setPositiveButton(okLabel, okCallback)
		if (neutralLabel != -1 && neutralCallback != null) builderObj.setNeutralButton(neutralLabel, neutralCallback)
		if (cancelLabel != -1 && cancelCallback != null) builderObj.setNegativeButton(cancelLabel,cancelCallback)
		builderObj.show()
	}

	/**
	 * Shows a non-cancelable dialog with an optional message, a positive button with a text label
	 * and an optional negative button. A delete/restore title adds a countdown to the positive button.
	 *
	 * @param context The context used to build the dialog
	 * @param titleResId Resource ID for the title, or -1 to omit
	 * @param messageString The message to display, or null to omit
	 * @param positiveAction Action for the positive button; without it no positive button is shown
	 * @param positiveButtonLabel Label for the positive button, or null to omit it
	 * @param negativeAction Action for the negative button; without it no negative button is shown
	 * @param negativeButtonId The negative button label resource ID, or -1 to omit
	 */
	fun showOptionalDialog(context: Context,titleResId: Int,messageString: String?,positiveAction: (() -> Unit)?,positiveButtonLabel: String?,negativeAction: (() -> Unit)?,negativeButtonId: Int) {
			if (!(context is Activity && context.isFinishing)) {
				val builderObj = AlertDialog.Builder(context)
				if (titleResId != -1) builderObj.setTitle(context.getString(titleResId))
				if (messageString  != null) builderObj.setMessage(messageString )
				if (positiveButtonLabel != null && positiveAction != null) builderObj.setPositiveButton(positiveButtonLabel) { _, _ -> positiveAction.invoke() }
				if (negativeButtonId != -1 && negativeAction != null) builderObj.setNegativeButton(negativeButtonId) { _, _ -> negativeAction.invoke() }
				val alert = builderObj.create()
				alert.setCancelable(false)
				if (isDeleteTitle(titleResId) && positiveAction != null) {
					applyCountdownOnShow(context,alert)
				}
				alert.show()
			}
	}

	/**
	 * Shows a generic info dialog with the specified title, message, and positive button.
	 * @param context The context used to display the dialog.
	 * @param title The title of the dialog.
	 * @param content The message content.
	 * @param positiveButtonId The string resource ID for the positive button, or -1 to omit it.
	 */
	fun showInfoDialog(context: Context?, title: String?, content: String?, positiveButtonId: Int) {
		val builder = AlertDialog.Builder(context)
		builder.setTitle(title)
		builder.setMessage(content)
		if (positiveButtonId != -1) builder.setPositiveButton(positiveButtonId) { _, _ -> }
		val dialog = builder.create()
		// Outside touches are ignored, but back still cancels.
		dialog.setCanceledOnTouchOutside(false)
		if (!(context is Activity && context.isFinishing)) dialog.show()
	}

	/**
	 * Shows a non-cancelable dialog with up to three buttons.
	 *
	 * When [titleText] identifies a delete/restore action, the positive button gets a countdown.
	 * The dialog is not shown if the context is an Activity that is already finishing.
	 *
	 * @param appContext  The context used to display the dialog.
	 * @param titleText The title text displayed at the top of the dialog; null for no title.
	 * @param messageText The body message text displayed in the dialog.
	 * @param okCallback Action invoked when the OK button is tapped.
	 * @param okText   String resource ID for the OK (positive) button label;
	 *                    pass -1 to omit the positive button.
	 * @param cancelCallback Action invoked when the Cancel button is tapped.
	 * @param cancelText  String resource ID for the Cancel (negative) button label;
	 *                    pass -1 to omit the negative button.
	 * @param neutralCallback Action invoked when the neutral button is tapped.
	 * @param neutralText String resource ID for the neutral (middle) button label;
	 *                    pass -1 to omit the neutral button.
	 */
	fun showThreeButtonsByTitle(appContext: Context,titleText: String?,messageText: String?,okCallback: (() -> Unit)?,okText: Int,cancelCallback: (() -> Unit)?,cancelText: Int,neutralCallback: (() -> Unit)?,neutralText: Int) {
			if (!(appContext is Activity && appContext.isFinishing)) {
				val builderObj = AlertDialog.Builder(appContext)
				if (titleText != null) builderObj.setTitle(titleText)
				builderObj.setMessage(messageText)
				if (okText != -1) builderObj.setPositiveButton(okText) { _, _ -> okCallback?.invoke() }
				if (cancelText != -1) builderObj.setNegativeButton(cancelText) { _, _ -> cancelCallback?.invoke() }
				if (neutralText != -1) builderObj.setNeutralButton(neutralText) { _, _ -> neutralCallback?.invoke() }
				val alert = builderObj.create()
				alert.setCancelable(false)
				// This matches by title text, not resource ID, so any title equal to the localized
				// delete or restore title gets the countdown.
				if (isDeleteOrRestore(appContext,titleText) && okText != -1) {
					applyCountdownOnShow(appContext,alert)
				}
				alert.show()
			}
	}

	/**
	 * Shows a single-choice list built from a string array resource.
	 * See [showSingleChoiceDialog].
	 */
	fun showListFromResource(context: Context, resArrayId: Int, titleResId: Int, checkedItem: Int, callback: (Int) -> Unit, positiveLabel: Int) {
		val items = context.getResources().getStringArray(resArrayId)
		// Neutral label -1 omits the neutral button, and the empty positive callback makes that
		// button only close the dialog.
		showSingleChoiceDialog(context, items, titleResId, checkedItem, callback, positiveLabel, {}, -1) {}
	}

	/**
	 * Shows a single-choice list of [items] without a neutral button.
	 * See [showSingleChoiceDialog].
	 */
	fun showListDialog(context: Context,items: Array<String>,titleResId: Int,checkedItem: Int,callback: (Int) -> Unit,positiveLabel: Int) {
		showSingleChoiceDialog(context,items,titleResId,checkedItem,callback,positiveLabel,{},-1) {}
	}

	/**
	 * Shows a cancelable single-choice list. Choosing an item dismisses the dialog and passes
	 * its position to [callback].
	 *
	 * @param context The context used to build and display the dialog.
	 * @param items The items to display.
	 * @param titleResId String resource ID for the title; values of 0 or less show no title.
	 * @param checkedItem The checked position; negative values -n-1 only scroll to position n.
	 * @param callback Receives the chosen position.
	 * @param positiveLabel String resource ID for the positive button; values of 0 or less omit it.
	 * @param positiveCallback Action invoked before the positive button dismisses the dialog.
	 * @param neutralLabel String resource ID for the neutral button; values of 0 or less omit it.
	 * @param neutralCallback Action invoked by the neutral button.
	 */
	fun showSingleChoiceDialog(context: Context, items: Array<String>, titleResId: Int, checkedItem: Int, callback: (Int) -> Unit, positiveLabel: Int, positiveCallback: (() -> Unit)?, neutralLabel: Int, neutralCallback: () -> Unit) {
		if (!(context is Activity && context.isFinishing)) {
			val builderObj = AlertDialog.Builder(context)
			if (titleResId > 0) builderObj.setTitle(context.getResources().getString(titleResId))
			// A single-choice click does not close the dialog by itself, so dismissAndInvokeSingle
			// closes it before reporting the position.
			builderObj.setSingleChoiceItems(items, checkedItem) { dialog, which -> dismissAndInvokeSingle(callback, dialog, which) }
			// runAndDismiss runs positiveCallback first, then closes the dialog.
			if (positiveLabel > 0) builderObj.setPositiveButton(context.getString(positiveLabel)) { dialog, which -> runAndDismiss(positiveCallback, dialog, which) }
			if (neutralLabel > 0) builderObj.setNeutralButton(context.getString(neutralLabel)) { _, _ -> neutralCallback.invoke() }
			val alert = builderObj.create()
			// Unlike the confirmation dialogs, back and outside touches close this list.
			alert.setCancelable(true)
			alert.show()
			val listView = alert.listView
			if (listView != null) {
				listView.setFastScrollEnabled(true)
				if (checkedItem >= 0) {
					listView.setSelection(checkedItem)
				} else {
					// Negative values map as -n-1: -1 scrolls to row 0 and -5 to row 4.
					// setSingleChoiceItems still receives the negative value, so no row is
					// checked.
					listView.setSelection(-checkedItem - 1)
				}
			}
		}
	}

	/**
	 * Shows a non-cancelable message dialog with a "don't show again" checkbox.
	 *
	 * If the preference [prefKey] is already set, the dialog is skipped and [positiveListener]
	 * is called directly. A [String] message is rendered as HTML.
	 */
	fun showDontShowAgainDialog(context: Context?, prefs: SharedPreferences, title: String?, message: CharSequence?, prefKey: String?, positiveLabel: Int, positiveListener: DialogInterface.OnClickListener?, negativeLabel: Int, negativeListener: DialogInterface.OnClickListener?, neutralLabel: Int, neutralListener: DialogInterface.OnClickListener?) {
		// Set once the checkbox was ticked on an earlier showing; the positive action then runs at
		// once without a dialog.
		if (prefs.getBoolean(prefKey, false)) {
			// Runs with a null dialog and which 0, so the listener must accept a null dialog.
			// positiveListener must be non-null whenever the preference is set, or !! throws.
			positiveListener!!.onClick(null, 0)
			return
		}
		val builderObj = AlertDialog.Builder(context)
		builderObj.setCancelable(false)
		val dialogView = View.inflate(context, Layouts_Res.message, null)
		val messageView = dialogView.findViewById<View>(Ids_Res.message)
		if (messageView is TextView) {
			// Only a String is parsed as HTML. Other CharSequences, such as Spanned text, are set
			// unchanged.
			if (message is String) {
				messageView.setText(Html.fromHtml(message))
			} else {
				messageView.setText(message)
			}
		}
		// The layout must contain a CheckBox with this ID, or the cast throws.
		val dontShow = dialogView.findViewById<View>(Ids_Res.dont_show) as CheckBox
		// Written on each toggle, not on a button press. Ticking the box and then pressing Cancel
		// still skips the dialog next time, and unticking writes false.
		dontShow.setOnCheckedChangeListener { button, isChecked -> saveBooleanPreference(prefs, prefKey, button, isChecked) }
		builderObj.setView(dialogView)
		builderObj.setTitle(title)
		if (positiveLabel != -1 && positiveListener != null) builderObj.setPositiveButton(positiveLabel, positiveListener)
		if (neutralLabel != -1 && neutralListener != null) builderObj.setNeutralButton(neutralLabel, neutralListener)
		if (negativeLabel != -1 && negativeListener != null) builderObj.setNegativeButton(negativeLabel, negativeListener)
		builderObj.show()
	}

	/**
	 * Shows a "don't show again" dialog with a Continue button and, if [showCancel] is set,
	 * a Cancel button that does nothing. See [showDontShowAgainDialog].
	 */
	fun showContinueDialog(context: Context?, prefs: SharedPreferences, title: String?, message: CharSequence?, prefKey: String?, continueListener: DialogInterface.OnClickListener?, showCancel: Boolean = true, neutralLabel: Int = -1, neutralListener: DialogInterface.OnClickListener? = null) {
		// A no-op listener rather than null, because a button is only added when it has both a
		// label and a listener.
		showDontShowAgainDialog(context, prefs, title, message, prefKey, StringResources.action_continue, continueListener,
			if (showCancel) StringResources.action_cancel else -1, DialogInterface.OnClickListener { _, _ -> }, neutralLabel, neutralListener)
	}

	/**
	 * Shows a list from [adapter] with an optional input button and an optional positive button.
	 * See [showBaseDialog].
	 */
	fun showBinderAdapterDialog(context: Context,adapter: ListAdapter,title: String,neutralLabel: Int,inputTitleResId: Int,inputMessageResId: Int,inputLayoutResId: Int,binder: ViewBinder,inputPositiveLabel: Int,infoViewId: Int,initialValue: CharSequence,callbackWithInput: (Any?, Int) -> Unit,positiveLabel: Int,positiveAction: (() -> Unit)?): Boolean {
		return showBaseDialogNoIndex(context,null,adapter,title,neutralLabel,inputTitleResId,inputMessageResId,inputLayoutResId,binder,inputPositiveLabel,infoViewId,initialValue,callbackWithInput,positiveLabel,positiveAction)
	}

	/**
	 * Shows a list built from a string array resource with a negative button.
	 * See [showItemsWithNegative].
	 */
	fun showListFromResourceAlt(context: Context,resArrayId: Int,titleResId: Int,callback: (Int) -> Unit,negativeLabel: Int) {
			val stringArray  = context.getResources().getStringArray(resArrayId)
			showItemsWithNegative(context,stringArray,titleResId,callback,negativeLabel)
	}

	/**
	 * Shows a list from [adapter] with an optional input button, scrolled to [selection].
	 * See [showBaseDialog].
	 */
	fun showAdapterDialog(context: Context,adapter: ListAdapter?,title: String,neutralLabel: Int,inputTitleResId: Int,inputMessageResId: Int,inputLayoutResId: Int,binder: ViewBinder,inputPositiveLabel: Int,infoViewId: Int,initialValue: CharSequence,selection: Int,callbackWithInput: (Any?, Int) -> Unit): Boolean {
		return showBaseDialog(context,null,adapter,title,neutralLabel,inputTitleResId,inputMessageResId,inputLayoutResId,binder,inputPositiveLabel,infoViewId,initialValue,selection,callbackWithInput,-1) {}
	}

	/**
	 * Shows a list built from a string array resource with optional buttons.
	 * See [showItemsWithButtons].
	 */
	fun showListWithButtons(context: Context,resArrayId: Int,titleResId: Int,callback: (Int) -> Unit,positiveResId: Int,positiveRun: (() -> Unit)?,neutralResId: Int,neutralRun: (() -> Unit)?,negativeResId: Int,negativeRun: (() -> Unit)?) {
		val items: Array<String> = context.getResources().getStringArray(resArrayId)
		showItemsWithButtons(context,items,titleResId,callback,positiveResId,positiveRun,neutralResId,neutralRun,negativeResId,negativeRun)
	}

	/**
	 * Shows a list from [adapter] with a negative button, scrolled to [selection].
	 * See [showAdapterListWithNeutral].
	 */
	fun showAdapterListAt(context: Context, adapter: ListAdapter?, titleResId: Int, selection: Int, callback: (Int) -> Unit, negativeLabel: Int) {
		showAdapterListWithNeutral(context, adapter, titleResId, selection, callback, -1, {}, negativeLabel)
	}

	/**
	 * Shows a list from [adapter]. Clicking an item passes its position to [callback].
	 *
	 * @param titleResId String resource ID for the title.
	 * @param selection The position to scroll to; negative values -n-1 scroll to position n.
	 * @param neutralLabel String resource ID for the neutral button; values of 0 or less omit it.
	 * @param negativeLabel String resource ID for the negative button; values of 0 or less omit it.
	 */
	fun showAdapterListWithNeutral(context: Context, adapter: ListAdapter?, titleResId: Int, selection: Int, callback: ((Int) -> Unit)?, neutralLabel: Int, neutralCallback: (() -> Unit)?, negativeLabel: Int) {
		if (!(context is Activity && context.isFinishing)) {
			val builderObj = AlertDialog.Builder(context)
			// A plain list closes itself after an item click, so the handler only forwards the
			// position.
			builderObj.setAdapter(adapter) { dialog, which -> invokeIndexCallback(callback, dialog, which) }
			// No -1 check here, so titleResId must name a string.
			builderObj.setTitle(context.getResources().getString(titleResId))
			if (negativeLabel > 0) builderObj.setNegativeButton(negativeLabel) { _, _ -> }
			if (neutralLabel > 0) builderObj.setNeutralButton(neutralLabel) { _, _ -> neutralCallback?.invoke() }
			val alert = builderObj.create()
			alert.show()
			val listView = alert.listView
			if (listView != null) {
				listView.setFastScrollEnabled(true)
				if (selection >= 0) {
					listView.setSelection(selection)
				} else {
					listView.setSelection(-selection - 1)
				}
			}
		}
	}

	/**
	 * Shows [array] as a centered one-line list with an optional input button.
	 * See [showBaseDialog].
	 */
	fun showArrayInputDialog(context: Context, array: Array<String>, title: String, neutralLabel: Int, inputTitleResId: Int, inputMessageResId: Int, inputLayoutResId: Int, binder: ViewBinder, inputPositiveLabel: Int, infoViewId: Int, initialValue: CharSequence, selection: Int, callbackWithInput: (Any?, Int) -> Unit): Boolean {
		val list = ArrayList<Map<String, String>>()
		for (element in array) {
			val map = HashMap<String, String>()
			map["value"] = element
			list.add(map)
		}
		return showBaseDialog(context, null,
			SimpleAdapter(context, list, Layouts_Res.row_one_value_center, arrayOf("value"), intArrayOf(Ids_Res.text_value)),
			title, neutralLabel, inputTitleResId, inputMessageResId, inputLayoutResId, binder, inputPositiveLabel, infoViewId, initialValue, selection, callbackWithInput, -1) {}
	}

	/**
	 * Shows a list from [adapter] with a negative button.
	 */
	fun showAdapterList(context: Context, adapter: ListAdapter?, titleResId: Int, callback: (Int) -> Unit, negativeLabel: Int) {
		// Selection -1 maps to row 0.
		showAdapterListAt(context, adapter, titleResId, -1, callback, negativeLabel)
	}

	/**
	 * Builds and shows a list dialog with a Cancel button, an optional positive button and an optional
	 * neutral button that opens an input dialog (see [showInputDialog]).
	 *
	 * The list comes from [adapter]; without one, from [items]. Clicking an item passes the item
	 * (null for adapter items) and its position to [callbackWithInput].
	 *
	 * @param selection The position to scroll to; negative values -n-1 scroll to position n.
	 * @return Always true.
	 */
	private fun showBaseDialog(context: Context,items: Array<CharSequence>?,adapter: ListAdapter?,title: String,neutralLabel: Int,inputTitleResId: Int,inputMessageResId: Int,inputLayoutResId: Int,binder: ViewBinder,inputPositiveLabel: Int,infoViewId: Int,initialValue: CharSequence,selection: Int,callbackWithInput: (Any?, Int) -> Unit,positiveLabel: Int,positiveAction: (() -> Unit)?): Boolean {
			// Returns true even when nothing is shown.
			if (context is Activity && context.isFinishing) {
			  return true
		  }
			val builderObj = AlertDialog.Builder(context)
		builderObj.setTitle(title)
		if (adapter == null) {
			if (items != null) {
				// With items, the callback receives the clicked CharSequence. With an adapter it
				// receives null and must look the position up itself.
				builderObj.setItems(items) { _, which -> callbackWithInput.invoke(items[which], which) }
			} else {
					val resArray = emptyArray<String>()
					builderObj.setItems(resArray) { _, which -> callbackWithInput.invoke(resArray[which], which) }
				}
		} else {
			builderObj.setAdapter(adapter) { _, which -> callbackWithInput.invoke(null, which) }
		}
			// The input dialog reports confirmed input to callbackWithInput with index -1, so the
			// callback can tell typed input from a list position of 0 or more.
			if (neutralLabel != -1) builderObj.setNeutralButton(neutralLabel) { _, _ ->
			showInputDialog(context,inputTitleResId,inputMessageResId,inputLayoutResId,binder,inputPositiveLabel,infoViewId,initialValue,callbackWithInput)
			}
			  if (positiveLabel != -1 && positiveAction != null) builderObj.setPositiveButton(positiveLabel) { _, _ -> positiveAction.invoke() }
			builderObj.setNegativeButton(StringResources.action_cancel) { _, _ -> }
			val alert = builderObj.create()
			alert.show()
		// Selection -1, passed by showBaseDialogNoIndex, scrolls to row 0; -3 scrolls to row 2.
		if (alert.listView != null) {
			if (selection >= 0) {
				alert.listView.setSelection(selection)
			} else {
				alert.listView.setSelection(-selection - 1)
			}
		}
		return true
	}

	/**
	 * Same as [showBaseDialog] with no selection.
	 */
	private fun showBaseDialogNoIndex(context: Context,items: Array<CharSequence>?,adapter: ListAdapter?,title: String,neutralLabel: Int,inputTitleResId: Int,inputMessageResId: Int,inputLayoutResId: Int,binder: ViewBinder,inputPositiveLabel: Int,infoViewId: Int,initialValue: CharSequence,callbackWithInput: (Any?, Int) -> Unit,positiveLabel: Int,positiveAction: (() -> Unit)?): Boolean {
		return showBaseDialog(context,items,adapter,title,neutralLabel,inputTitleResId,inputMessageResId,inputLayoutResId,binder,inputPositiveLabel,infoViewId,initialValue,-1,callbackWithInput,positiveLabel,positiveAction)
	}

	/**
	 * Shows a list of [items] with only a Cancel button.
	 */
	fun showItemsList(context: Context,items: Array<String>,titleResId: Int,callback: (Int) -> Unit) {
		// The empty Cancel action still counts as given, so the button is added and only closes
		// the list.
		showItemsWithButtons(context,items,titleResId,callback,-1,{},-1,{},StringResources.action_cancel) {}
	}

	/**
	 * Shows a list of [items] with a negative button that only closes the dialog.
	 */
	fun showItemsWithNegative(context: Context, items: Array<String>, titleResId: Int, callback: (Int) -> Unit, negativeResId: Int) {
		showItemsWithButtons(context, items, titleResId, callback,-1,{},-1,{},negativeResId) {}
	}

	/**
	 * Shows a list of [items] with a neutral button running [neutralCallback] and a negative button.
	 */
	fun showItemsWithNeutral(context: Context,items: Array<String>,titleResId: Int,callback: (Int) -> Unit,neutralResId: Int,neutralCallback: () -> Unit,negativeResId: Int) {
		showItemsWithButtons(context,items,titleResId,callback,-1,{},neutralResId,neutralCallback,negativeResId) {}
	}

	/**
	 * Shows a list of [items] titled with the string resource [titleResId] (-1 for none).
	 * See [showItemsWithDescriptions].
	 */
	fun showItemsWithButtons(context: Context, items: Array<String>, titleResId: Int, callback: (Int) -> Unit, positiveResId: Int, positiveAction: (() -> Unit)?, neutralResId: Int, neutralAction: (() -> Unit)?, negativeResId: Int, negativeAction: (() -> Unit)?) {
		// Selection -1 maps to row 0.
		showItemsWithDescriptions(context, items, if (titleResId != -1) context.getString(titleResId) else null, -1, callback, positiveResId, positiveAction, neutralResId, neutralAction, negativeResId, negativeAction)
	}

	/**
	 * Shows a list of [items] with a text title and a negative button, scrolled to [selection].
	 */
	fun showItemsWithTitle(context: Context, items: Array<String>, title: String?, selection: Int, callback: (Int) -> Unit, negativeResId: Int) {
		showItemsWithDescriptions(context,items,title,selection,callback,-1,{},-1,{},negativeResId) {}
	}

	/**
	 * Shows a cancelable list of [items]. An item containing a line break or "|" is split
	 * into a value and a description. Clicking an item dismisses the dialog and passes its
	 * position to [callback].
	 *
	 * @param context The context used to display the dialog.
	 * @param items The items to display.
	 * @param title The dialog title, or null for none.
	 * @param selection The position to scroll to; negative values -n-1 scroll to position n.
	 * @param positiveResId String resource ID for the positive button; values of 0 or less omit it.
	 * @param neutralResId String resource ID for the neutral button; values of 0 or less omit it.
	 * @param negativeResId String resource ID for the negative button; values of 0 or less omit it.
	 * A button is only added if its action is given.
	 */
	fun showItemsWithDescriptions(context: Context,items: Array<String>,title: String?,selection: Int,callback: (Int) -> Unit,positiveResId: Int,positiveAction: (() -> Unit)?,neutralResId: Int,neutralAction: (() -> Unit)?,negativeResId: Int,negativeAction: (() -> Unit)?) {
		if (!(context is Activity && context.isFinishing)) {
			val builderObj = AlertDialog.Builder(context)
			if (title != null) {
				builderObj.setTitle(title)
			}
			var dialogResult = false
			// stays 1 while every item is short enough for the centered layout
			var sameLine = 1
			val adapterList = ArrayList<Map<String, String>>()
			for (element in items) {
				if (sameLine != 0) {
					// One item longer than 15 characters switches every row from the centered to
					// the left-aligned one-line layout. Once cleared, sameLine stays 0.
					if (element.length > 15) {
					   sameLine = 0
					}
						}
				val map: Map<String, String> =
				when {
				   // Newline is tested first, so an item containing both splits on the newline and
				   // keeps any "|" in its text.
				   element.contains("\n") -> splitItemPair(element, "\n")
				   // splitItemPair treats the separator as a regular expression, so "|" must be
				   // escaped. Unescaped, it is an empty alternation that matches between every
				   // character.
				   element.contains("|") -> splitItemPair(element, "\\|")
				   else -> mapOf("value" to element)
					}
				// This is overwritten on every item, so only the last item decides whether the
				// two-line layout is used.
				dialogResult = map.containsKey("description")
				adapterList.add(map)
			}
			val adapter: ListAdapter = SimpleAdapter(
				context, adapterList,
				when {
					dialogResult -> Layouts_Res.row_two_lines_center_desc_second
			  		sameLine != 0 -> Layouts_Res.row_one_value_center
					else -> Layouts_Res.row_one_value_left },
				arrayOf("value", "description"),
				intArrayOf(Ids_Res.text_value, Ids_Res.text_description))
			builderObj.setAdapter(adapter) { dialog, which -> dismissAndInvokeList(callback, dialog, which) }
			if (positiveResId > 0 && positiveAction != null) builderObj.setPositiveButton(context.getString(positiveResId)) { _, _ -> positiveAction.invoke()}
			if (neutralResId > 0 && neutralAction != null) builderObj.setNeutralButton(context.getString(neutralResId)) { _, _ -> neutralAction.invoke()}
			if (negativeResId > 0 && negativeAction != null) builderObj.setNegativeButton(context.getString(negativeResId)) { _, _ -> negativeAction.invoke()}
			val alert = builderObj.create()
			alert.setCancelable(true)
			alert.show()
			val listView = alert.listView
			if (listView != null) {
				listView.setFastScrollEnabled(true)
				if (selection >= 0) {
				listView.setSelection(selection)
				} else {
					listView.setSelection(-selection - 1)
				}
			}
		}
	}

	/**
	 * Shows a list of [items] with optional [descriptions] and no buttons.
	 * See [showItemsCore].
	 */
	fun showDescribedItems(context: Context,items: Array<String>,descriptions: Array<String>?,titleResId: Int,callback: (Int) -> Unit) {
		// No -1 check here, so titleResId must name a string. The long-click handler returns false
		// and only closes the dialog.
		showItemsCore(context,items,descriptions,context.getResources().getString(titleResId),-1,callback,-1,{},-1,{ false })
	}

	/**
	 * Shows a list of [items] with optional [descriptions], a neutral and a negative button.
	 * See [showItemsCore].
	 */
	fun showDescribedItemsWithButtons(context: Context,items: Array<String>,descriptions: Array<String>?,titleResId: Int,callback: ((Int) -> Unit)?,neutralResId: Int,neutralAction: (() -> Unit)?,negativeResId: Int) {
		showItemsCore(context,items,descriptions,context.getResources().getString(titleResId),-1,callback,neutralResId,neutralAction,negativeResId,{ false })
	}

	/**
	 * Shows an input dialog whose texts are string resources and which has no neutral button.
	 * See [showInputDialogWithNeutral].
	 */
	fun showInputDialog(context: Context,titleResId: Int,messageResId: Int,layoutResId: Int,binder: ViewBinder?,positiveLabel: Int,infoViewId: Int,value: Any?,callbackWithInput: (Any?, Int) -> Unit) {
		showInputDialogFromResources(context,titleResId,messageResId,layoutResId,binder,positiveLabel,infoViewId,value,callbackWithInput,-1) { _, _ -> }
	}

	/**
	 * Shows a list of [items] with optional [descriptions], or [message] instead of the list.
	 * Clicking an item dismisses the dialog and passes its position to [callback]; a long click
	 * dismisses the dialog and returns the result of [longClickCallback].
	 *
	 * @param layoutResId The row layout, or -1 to choose one by whether descriptions are given.
	 * @param neutralResId String resource ID for the neutral button; values of 0 or less omit it.
	 * @param negativeResId String resource ID for the negative button; values of 0 or less omit it.
	 */
	fun showItemsCore(context: Context,items: Array<String>,descriptions: Array<String>?,title: String?,layoutResId: Int,callback: ((Int) -> Unit)?,neutralResId: Int = -1,neutralAction: (() -> Unit)? = null,negativeResId: Int = -1,longClickCallback: ((Int) -> Boolean)? = null,message: String? = null) {
		if (!(context is Activity && context.isFinishing)) {
			val builderObj = AlertDialog.Builder(context)
			if (title != null) builderObj.setTitle(title)
			if (message != null) {
				builderObj.setMessage(message)
			} else {
				val list = ArrayList<Map<String, String>>()
				for (i in items.indices) {
				   val item = items[i]
				   val map = HashMap<String, String>()
				   map["value"] = item
					if (descriptions != null) {
						// descriptions must be at least as long as items, or this throws
						// IndexOutOfBoundsException.
						map["description"] = descriptions[i]
					}
				   list.add(map)
				}
				// An explicit layoutResId wins. Otherwise rows are centered one-line without
				// descriptions, or two-line with the description first.
				val cursorAdapter = SimpleAdapter(context, list, (if (layoutResId != -1) layoutResId else if (descriptions == null) Layouts_Res.row_one_value_center else Layouts_Res.row_two_lines_center_desc_first), arrayOf("value", "description"), intArrayOf(Ids_Res.text_value, Ids_Res.text_description))
				builderObj.setAdapter(cursorAdapter) { dialog, which -> dismissAndInvokeIndex(callback, dialog, which) }
			}
			if (negativeResId > 0) builderObj.setNegativeButton(negativeResId) { _, _ -> }
			if (neutralResId > 0) builderObj.setNeutralButton(neutralResId) {  _, _ -> neutralAction?.invoke()}
			val alert = builderObj.create()
			val listView = alert.listView
			// listView is set by create() only when a list was given. It is null when message
			// replaced the list.
			if (listView != null) {
				listView.setFastScrollEnabled(true)
				// A long click closes the dialog and returns the callback's result; with no
				// callback it returns false.
				listView.setOnItemLongClickListener { parent, view, position, id -> dismissAndInvokeLongClick(alert,longClickCallback,parent,view,position,id) }
			}
			alert.show()
		}
	}

	/**
	 * Shows an input dialog whose title, message and neutral label are string resources
	 * (-1 for none). See [showInputDialogWithNeutral].
	 */
	fun showInputDialogFromResources(context: Context?,titleResId: Int,messageResId: Int,layoutResId: Int,binder: ViewBinder?,positiveLabel: Int,infoViewId: Int,value: Any?,callbackWithInput: (Any?, Int) -> Unit,neutralLabelResId: Int,neutralCallback: ((Any?, Int) -> Unit)?) {
		// context is only dereferenced for IDs other than -1. With all three at -1, a null context
		// is passed through unchanged.
		showInputDialogWithNeutral(
			context,
			if (titleResId == -1) null else context!!.getString(titleResId),
			if (messageResId == -1) null else context!!.getResources().getString(messageResId),
			layoutResId,binder,positiveLabel,infoViewId,value,callbackWithInput,
			if (neutralLabelResId == -1) null else context!!.getString(neutralLabelResId),neutralCallback)
	}

	/**
	 * Shows a non-cancelable input dialog whose neutral button, if [otherLabel] is given,
	 * passes the button view to [otherCallback] without closing the dialog.
	 * The dialog is only shown if [binder] is given.
	 *
	 * @param layoutResId The layout inflated as the dialog content.
	 * @param infoViewId The ID of a view tied to the input field, or 0 or less for none.
	 * @param value The initial value written into the content view.
	 * @param callbackWithInput Receives the input read by [binder] when the positive button is clicked.
	 */
	fun showInputDialogWithOther(context: Context?,title: String?,message: String?,layoutResId: Int,binder: ViewBinder?,positiveLabel: Int,infoViewId: Int,value: Any?,callbackWithInput: (Any?, Int) -> Unit,otherLabel: String?,otherCallback: (View) -> Unit) {
		if (!(context is Activity && context.isFinishing)) {
				val builderObj = AlertDialog.Builder(context)
				builderObj.setTitle(title)
				// An empty message is treated as no message.
				if (message != null && message.length > 0) {
					builderObj.setMessage(message)
				}
				val dialogView = View.inflate(context, layoutResId, null)
				if (binder != null) {
					binder.writeValue(dialogView, value)
				}
				// binder.getViewId() must name an EditText, or the cast throws.
				if (infoViewId > 0 && binder != null) {
					val infoView = dialogView.findViewById<View>(infoViewId)
					val editText = dialogView.findViewById<View>(binder.getViewId()) as EditText
					ClearButtonBinder.bind(infoView, editText)
				}
				builderObj.setView(dialogView)
				// If the binder reads null, the callback is skipped but the click still closes the
				// dialog.
				builderObj.setPositiveButton(positiveLabel) { dialog, which -> invokeInputCallback(binder,dialogView,callbackWithInput,dialog,which) }
				builderObj.setNegativeButton(StringResources.action_cancel) { _, _ -> }
				// The null listener only creates the button; its real handler is attached after
				// show.
				if (otherLabel != null) builderObj.setNeutralButton(otherLabel, null)
				val alert = builderObj.create()
			    alert.setCancelable(false)
				if (otherLabel != null) {
					// getButton only returns the button once the dialog is shown. A listener set
					// directly on the button replaces AlertDialog's own handler, so clicking it
					// does not close the dialog.
					alert.setOnShowListener { _ -> setOtherButtonListener(alert,otherCallback) }
				}
				// The dialog is shown only inside showEditDialog, so without a binder nothing
				// appears.
				if (binder != null) {
					val editText = dialogView.findViewById<EditText>(binder.getViewId())
					showEditDialog(alert,editText)
				}
			}
	}

	/**
	 * Shows an input dialog with an optional message and an optional neutral button.
	 * The dialog is only shown if [binder] is given.
	 *
	 * @param layoutResId The layout inflated as the dialog content.
	 * @param infoViewId The ID of a view tied to the input field, or 0 or less for none.
	 * @param value The initial value written into the content view.
	 * @param callbackWithInput Receives the input read by [binder] when the positive button is clicked.
	 * @param neutralLabel The neutral button label, or null for none.
	 * @param neutralCallback Receives the input read by [binder] when the neutral button is clicked.
	 */
	fun showInputDialogWithNeutral(context: Context?,title: String?,message: String?,layoutResId: Int,binder: ViewBinder?,positiveLabel: Int,infoViewId: Int,value: Any?,callbackWithInput: (Any?, Int) -> Unit,neutralLabel: String?,neutralCallback: ((Any?, Int) -> Unit)?) {
		if (!(context is Activity && context.isFinishing)) {
				val builderObj = AlertDialog.Builder(context)
			builderObj.setTitle(title)
				if (message != null && message.length > 0) {
				builderObj.setMessage(message)
			}
				val dialogView = View.inflate(context, layoutResId, null)
				if (binder != null) {
				binder.writeValue(dialogView, value)
			}
				if (infoViewId > 0 && binder != null) {
					val infoView = dialogView.findViewById<View>(infoViewId)
					val editText = dialogView.findViewById<View>(binder.getViewId()) as EditText
					ClearButtonBinder.bind(infoView, editText)
			}
				builderObj.setView(dialogView)
				builderObj.setPositiveButton(positiveLabel) { dialog, which -> invokePositiveInput(binder,dialogView,callbackWithInput,dialog,which) }
				builderObj.setNegativeButton(StringResources.action_cancel) { _, _ -> }
				if (neutralLabel != null) {
				// Unlike the "other" button, this button closes the dialog after passing the input
				// on.
				builderObj.setNeutralButton(neutralLabel) { dialog, which -> invokeNeutralInput(binder,dialogView,neutralCallback,dialog,which)}
			}
				val alert = builderObj.create()
			// As above, nothing is shown without a binder. Unlike showInputDialogWithOther, this
			// dialog stays cancelable.
			if (binder != null) {
				val editText = dialogView.findViewById<EditText>(binder.getViewId())
				showEditDialog(alert,editText)
			}
		}
	}

	/**
	 * Shows a dialog with a message and a single positive button.
	 *
	 * @param context The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageResId String resource ID for the message.
	 * @param okCallback The callback to execute when the positive button is clicked.
	 * @param positiveResId String resource ID for the positive button, or -1 to omit it.
	 *
	 * Note: The dialog is shown only if the context is not an Activity or not finishing.
	 */
	fun showMessageWithOkCallback(context: Context,titleResId: Int,messageResId: Int,okCallback: () -> Unit,positiveResId: Int)
	{
		if (!(context is Activity && context.isFinishing)) {
			val builderObj = AlertDialog.Builder(context)
			if (titleResId != -1) builderObj.setTitle(context.getString(titleResId))
			builderObj.setMessage(messageResId)
			if (positiveResId != -1) builderObj.setPositiveButton(positiveResId) { _, _ -> okCallback.invoke() }
			builderObj.show()
		}
	}

	/**
	 * Shows a non-cancelable dialog with a message and up to three buttons.
	 * A delete/restore title adds a countdown to the positive button.
	 *
	 * @param context The context used to display the dialog.
	 * @param titleResId String resource ID for the title, or -1 for none.
	 * @param messageResId String resource ID for the message.
	 * @param okCallback Action for the positive button.
	 * @param positiveResId String resource ID for the positive button, or -1 to omit it.
	 * @param cancelCallback Action for the negative button.
	 * @param negativeResId String resource ID for the negative button, or -1 to omit it.
	 * @param neutralCallback Action for the neutral button.
	 * @param neutralResId String resource ID for the neutral button, or -1 to omit it.
	 *
	 * Note: The dialog is shown only if the context is not an Activity or not finishing.
	 */
	fun showThreeButtonDialog(context: Context,titleResId: Int,messageResId: Int,okCallback: () -> Unit,positiveResId: Int,cancelCallback: () -> Unit,negativeResId: Int,neutralCallback: () -> Unit,neutralResId: Int) {
	   if (!(context is Activity && context.isFinishing)) {
				val builderObj = AlertDialog.Builder(context)
				if (titleResId != -1) builderObj.setTitle(context.getString(titleResId))
				builderObj.setMessage(messageResId)
				if (positiveResId != -1) builderObj.setPositiveButton(positiveResId) { _,_ -> okCallback.invoke() }
				if (negativeResId != -1) builderObj.setNegativeButton(negativeResId) { _,_ -> cancelCallback.invoke() }
				if (neutralResId != -1) builderObj.setNeutralButton(neutralResId) { _,_ -> neutralCallback.invoke() }
				val alert = builderObj.create()
				alert.setCancelable(false)
				if (isDeleteTitle(titleResId) && positiveResId != -1) {
					applyCountdownOnShow(context,alert)
				}
				alert.show()
			}
	}

	/**
	 * Checks whether a title resource identifies a delete, restore or account-deletion action.
	 *
	 * @param textResId The title resource ID to check.
	 * @return true if the title is [StringResources.title_delete], [StringResources.title_restore]
	 * or [StringResources.action_delete_account]; false otherwise.
	 */
	fun isDeleteTitle(textResId: Int): Boolean {
		// Compares resource IDs, unlike isDeleteOrRestore, so a title passed as a plain string
		// never matches here.
		return textResId == StringResources.title_delete || textResId == StringResources.title_restore || textResId == StringResources.action_delete_account
	}

	/**
	 * Colors [alertDialog]'s positive button with the error color once it is shown.
	 */
	fun applyErrorColorOnShow(context: Context, alertDialog: AlertDialog) {
		alertDialog.setOnShowListener { setErrorColorOnShow(alertDialog, context, it) }
	}

	private fun runAndDismiss(callback: (() -> Unit)?, dialog: DialogInterface?, which: Int) {
		if (callback != null) { callback.invoke() }
		dialog?.dismiss()
	}

	private fun onEditorSubmit(alertDialog: AlertDialog, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		// && binds tighter than ||, so this reads (event != null && Enter key) || actionId ==
		// IME_ACTION_DONE. A Done action submits even when event is null, and an Enter key event
		// submits whatever the action ID is.
		if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
			return true
		}
		return false
	}

	private fun dismissAndInvokeIndex(itemClick: ((Int) -> Unit)?, dialog: DialogInterface, which: Int) {
		dialog.dismiss()
		if (itemClick != null) { itemClick.invoke(which) }
	}

	private fun resetSoftInputMode(alertDialog: AlertDialog, dialog: DialogInterface) {
		if (alertDialog.window != null) {
			// Switches the mode back so the keyboard is hidden once the dialog is gone.
			alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
		}
	}

	private fun dismissAndInvokeLongClick(alertDialog: AlertDialog, itemLongClick: ((Int) -> Boolean)?, parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
		// The dialog is closed before the callback runs, whatever the callback returns.
		alertDialog.dismiss()
		if (itemLongClick != null) {
		   return itemLongClick.invoke(position)
		}
		return false
	}

	private fun invokeIndexCallback(itemClick: ((Int) -> Unit)?,dialog: DialogInterface,which: Int) {
		if (itemClick != null) { itemClick.invoke(which) }
	}

	private fun dismissAndInvokeList(itemClick: (Int) -> Unit, dialog: DialogInterface, which: Int) {
		dialog.dismiss()
		itemClick.invoke(which)
	}

	private fun dismissAndInvokeSingle(itemClick: (Int) -> Unit, dialog: DialogInterface, which: Int) {
		dialog.dismiss()
		itemClick.invoke(which)
	}

	/**
	 * Stores the state of the "don't show again" checkbox under [key].
	 *
	 * @param prefs The SharedPreferences instance.
	 * @param key The preference key.
	 * @param view The CompoundButton (checkbox).
	 * @param isChecked Whether the checkbox is checked.
	 */
	private fun saveBooleanPreference(prefs: SharedPreferences, key: String?, view: CompoundButton, isChecked: Boolean) {
		val editor = prefs.edit()
		editor.putBoolean(key, isChecked)
		editor.apply()
	}

	private fun invokeNeutralInput(binder: ViewBinder?,dialogView: View,neutralCallback: ((Any?, Int) -> Unit)?,dialog: DialogInterface,which: Int) {
		if (binder != null) {
			val input = binder.readValue(dialogView)
			if (input != null && neutralCallback != null) {
				// Index -1 marks typed input rather than a list position.
				neutralCallback.invoke(input, -1)
			}
		}
	}

	private fun invokePositiveInput(binder: ViewBinder?,dialogView: View,callbackWithInput: (Any?, Int) -> Unit,dialog: DialogInterface,which: Int) {
		if (binder != null) {
			val input = binder.readValue(dialogView)
			if (input != null) {
				// Index -1 marks typed input rather than a list position.
				callbackWithInput.invoke( input, -1)
			}
		}
	}

	private fun setOtherButtonListener(dialog: AlertDialog, otherCallback: (View) -> Unit) {
		val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
		neutralButton.setOnClickListener { v -> invokeOtherCallback(otherCallback,v) }
	}

	private fun invokeOtherCallback(otherCallback: (View) -> Unit, view: View) {
		otherCallback.invoke(view)
	}

	private fun invokeInputCallback(binder: ViewBinder?,dialogView: View,callbackWithInput: (Any?, Int) -> Unit,dialog: DialogInterface,which: Int) {
		if (binder != null) {
			val input = binder.readValue(dialogView)
			if (input != null) {
				// Index -1 marks typed input rather than a list position.
				callbackWithInput.invoke( input, -1)
			}
		}
	}

	private fun setErrorColorOnShow(alertDialog: AlertDialog, context: Context, dialog: DialogInterface) {
		val posButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
		// getButton gives null when there is no positive button; nothing is colored then.
		posButton?.setTextColor(ResourcesCompat.getColor(context.getResources(), Colors_Res.error_value, context.getTheme()))
	}

	// --- INTERFACES ---

	/**
	 * Binds a value to an input inside a dialog's content view and reads it back.
	 */
	interface ViewBinder {
		 fun getViewId(): Int
		 fun readValue(dialogView: View): Any?
		 fun writeValue(dialogView: View, value: Any?)
	}

	/**
	 * [ViewBinder] for an EditText with the ID [viewResId]; written text is selected.
	 */
	open class EditTextBinder(private val viewResId: Int) : ViewBinder
	 {
		  override fun getViewId(): Int { return viewResId }
		  // Returns the EditText's Editable; convert it to a String to keep the text fixed.
		  override fun readValue(dialogView: View): CharSequence {
			   return dialogView.findViewById<EditText>(getViewId()).text
		   }
		   // value must be a CharSequence or null; any other type throws ClassCastException.
		   override fun writeValue(dialogView: View,value: Any?) { applyText(dialogView, value as CharSequence?) }
		 open fun applyText(view: View, value1: CharSequence?) {
			val editText = view.findViewById<EditText>(getViewId())
			// A null value or a missing view leaves the field as the layout defines it.
			if (editText != null && value1 != null) {
				editText.setText(value1)
				// The text is selected so that typing replaces the initial value.
				editText.selectAll()
			}
		  }
   	}
}
