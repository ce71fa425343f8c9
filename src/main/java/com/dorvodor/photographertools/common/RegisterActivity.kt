/*
 * Runs an account screen that switches between registration, login, password reset and a signed-in
 * profile view, all inside one layout. onCreate wires the fields and buttons and picks the
 * starting mode from the session and the stored user name. Every later change assigns mode and
 * then calls updateUi, which shows or hides the matching views. Each submission validates its
 * fields with inherited checks that return an error message or null, and stores the typed user
 * name and email in default shared preferences. It then hands off to signUp, signIn or
 * requestPasswordReset, whose status codes become field errors or dialogs. In profile mode, three
 * counts are loaded off the main thread and shown as clickable rows that open a marker list or
 * sync dialogs.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.InputFilter
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.list.PurchasedItemListActivity
import com.dorvodor.photographertools.common.list.ServerMarkerListActivity
import app.datetime.ClearButtonBinder
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ColorResolver
import app.datetime.ToastHelper
import app.landmark2.ParseUtils as AppPreferences
import app.landmark2.LandmarkRepository
import calendar.StringFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

/**
 * The primary constructor is private, so a subclass can only use the no-argument constructor
 * below, which fixes the layout and the first title.
 */
abstract class RegisterActivity private constructor(
    private val layoutResId: Int,
    private val titleResId: Int
) : AppCompatActivity(), ParseAccountService {
    /**
     * Profile is only entered from onCreate, when a session exists, or after a successful login;
     * the other three modes share the login form.
     */
    private enum class Mode { Register, Login, PasswordReset, Profile }

    /**
     * Every path through onCreate reassigns this before the first updateUi, so this initial value
     * is never what the screen first shows.
     */
    private var mode: Mode = Mode.Register

    /**
     * onCreate sets the layout and this title before updateUi replaces the title to match the
     * mode.
     */
    constructor() : this(LayoutIds.register, StringResourceIds.action_login)

    /**
     * Callback for logOut from the logout button. A non-null errorMsg leaves the screen as it was.
     * On success the form returns to Login, and MainActivity, if it has an instance, sets up its
     * views again.
     */
    private fun onLoginDone(status: Int?, errorMsg: String?) {
        if (errorMsg == null) {
            mode = Mode.Login
            updateUi()
            if (MainActivity.hasInstance()) MainActivity.activity.setupViews(this)
        }
    }

    /**
     * Does nothing when there is no cached user. Otherwise it passes the list title and the user's
     * objectId as extras. onCreate also calls it when the SHOW_MY_PURCHASES extra is true.
     */
    protected fun openPurchasedItems() {
        val parseUser = AppPreferences.getCachedUser()
        if (parseUser == null) return
        val intent = Intent(this, PurchasedItemListActivity::class.java)
        intent.putExtra(
            "EXTRA_TITLE", resources.getString(
                StringResourceIds.title_my_purchases
            )
        )
        intent.putExtra("EXTRA_USER_ID", parseUser.objectId)
        startActivity(intent)
    }

    private fun onPurchasesClick(view: View) {
        openPurchasedItems()
    }

    /**
     * Case trace: fetch false always gives the uploaded toast. Fetch true with updated 3 tells
     * MainActivity that preferences changed and shows the updated toast. Fetch true with updated 0
     * gives the missing warning. A negative updated shows nothing.
     */
    private fun showSettingsSyncResult(fetch: Boolean, updated: Int) {
        if (!fetch) ToastHelper.showToast(
            this, getString(
                StringResourceIds.message_settings_uploaded
            )
        ) else if (updated > 0) {
            val app = MainActivity.activity
            app.onPreferencesChanged()
            ToastHelper.showToast(this, getString(StringResourceIds.message_settings_updated))
        } else if (updated == 0) {
            ToastHelper.showToastWarning(this, getString(StringResourceIds.message_settings_missing))
        }
    }

    /**
     * Validates the email, then checks its state through isEmailVerified, and only then requests
     * the reset. The valid flag carries the outcome between the two steps.
     */
    private fun submitPasswordReset(emailMessage: TextView, vEmail: EditText) {
        val email = readLowerText(vEmail)
        var valid = showFieldError(emailMessage, getProfileValue(email))
        // The email is stored before validation, so even an invalid address is put back into the
        // email field by the next onCreate.
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val appPreferences = defaultPreferences.edit()
        appPreferences.putString("email", email)
        appPreferences.apply()
        if (valid) {
            // Branches on the result: -1 shows the not-found dialog and sends the user to Register
            // mode. 0 sends a verification email and explains this in a dialog. Any other value
            // leaves valid true.
            val emailVerified = AppPreferences.isEmailVerified(email)
            if (emailVerified == -1) {
                valid = false
                DialogHelper.showMessageOnly(
                    this,
                    StringResourceIds.title_failed_to_reset_password,
                    StringResourceIds.message_email_not_found_extra,
                    StringResourceIds.action_close
                )
                mode = Mode.Register
                updateUi()
            } else if (emailVerified == 0) {
                valid = false
                // Launched in MainActivity's lifecycleScope on the IO dispatcher, so the send runs
                // off the main thread and is tied to MainActivity rather than to this screen.
                MainActivity.activity.lifecycleScope.launch(Dispatchers.IO) {
                    AppPreferences.sendVerificationEmail(
                        email
                    )
                }
                val title = StringResourceIds.title_failed_to_reset_password
                val msg = getString(StringResourceIds.message_email_verification)
                DialogHelper.showMessageFromResource(
                    this, title,
                    StringFormatter.format(msg, email), StringResourceIds.action_close
                )
            }
        }
        // Reached with valid still true only when the email passed its check and isEmailVerified
        // returned neither -1 nor 0.
        if (valid) {
            requestPasswordReset(email) { errorStatus: Int, errorMsg: String? ->
                onPasswordResetResult(
                    emailMessage, errorStatus, errorMsg
                )
            }
        }
    }

    /**
     * Status 0 switches to Login and confirms that the reset email was sent. Codes 203, 204 and
     * 205 become errors under the email field, with 204 using the server's own text. Any other
     * code shows errorMsg in a dialog.
     */
    private fun onPasswordResetResult(emailMessage: TextView, errorStatus: Int, errorMsg: String?) {
        if (errorStatus == 0) {
            mode = Mode.Login
            updateUi()
            DialogHelper.showMessageOnly(
                this,
                StringResourceIds.action_login,
                StringResourceIds.message_password_reset_email,
                StringResourceIds.action_close
            )
        } else when (errorStatus) {
            203 -> showFieldError(
                emailMessage,
                getString(StringResourceIds.message_email_exists)
            )

            204 -> showFieldError(emailMessage, errorMsg)
            205 -> showFieldError(
                emailMessage,
                getString(StringResourceIds.message_email_not_found)
            )

            else -> DialogHelper.showMessageFromResource(
                this,
                StringResourceIds.action_login,
                errorMsg,
                StringResourceIds.action_close
            )
        }
    }

    /**
     * Runs all four field checks, stores the name and email, and calls signUp only when every
     * check passed.
     */
    private fun submitRegistration(
        usernameMessage: TextView,
        vUsername: EditText,
        emailMessage: TextView,
        vEmail: EditText,
        passwordMessage: TextView,
        vPassword: EditText,
        password2Message: TextView,
        vPassword2: EditText
    ) {
        // The same trim and English lowercasing as readLowerText, so the stored and submitted name
        // match what a later login sends.
        val username = vUsername.text.toString().trim().lowercase(Locale.ENGLISH)
        val email = readLowerText(vEmail)
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val appPreferences = defaultPreferences.edit()
        appPreferences.putString("userName", username)
        appPreferences.putString("email", email)
        appPreferences.apply()
        val password = vPassword.text.toString()
        val password2 = vPassword2.text.toString()
        // Uses the infix and, not &&, so every check still runs after a failure and each field
        // shows or clears its own message. Example: a bad user name with a good email and
        // passwords gives valid false, yet the other three messages are cleared.
        var valid = showFieldError(usernameMessage, trimEmail(username))
        valid = valid and showFieldError(emailMessage, getProfileValue(email))
        // The password check receives the user name as well as the password.
        valid = valid and showFieldError(
            passwordMessage, lookupUserName(
                username, password
            )
        )
        valid = valid and showFieldError(
            password2Message, createAccountId(password, password2))
        if (!valid) return
        // The callback carries the email so that a 203 status can look up its verification state.
        signUp(
            username, password, email
        ) { errorStatus: Int, errorMsg: String? ->
            onRegisterResult(
                usernameMessage,
                passwordMessage, email, emailMessage, errorStatus, errorMsg
            )
        }
    }

    /**
     * Status 0 moves to Login, so the new account can sign in. Codes 200 to 205 are mapped to the
     * user name, password or email field. Any other code goes to a dialog titled with
     * action_register.
     */
    private fun onRegisterResult(
        usernameMessage: TextView,
        passwordMessage: TextView,
        email: String,
        emailMessage: TextView,
        errorStatus: Int,
        errorMsg: String?
    ) {
        if (errorStatus == 0) {
            mode = Mode.Login
            updateUi()
        } else when (errorStatus) {
            200 -> showFieldError(usernameMessage, errorMsg)
            201 -> showFieldError(passwordMessage, errorMsg)
            202 -> showFieldError(
                usernameMessage,
                getString(StringResourceIds.message_user_name_taken)
            )

            // For 203, an address whose isEmailVerified result is 0 gets a fresh verification
            // email and a dialog. Any other result just marks the email field.
            203 -> {
                val emailVerified = AppPreferences.isEmailVerified(email)
                if (emailVerified == 0) {
                    MainActivity.activity.lifecycleScope.launch(Dispatchers.IO) {
                        AppPreferences.sendVerificationEmail(
                            email
                        )
                    }
                    val title = StringResourceIds.message_email_exists
                    val msg = getString(StringResourceIds.message_email_verification)
                    DialogHelper.showMessageFromResource(
                        this,
                        title,
                        StringFormatter.format(msg, email),
                        StringResourceIds.action_close
                    )
                } else {
                    showFieldError(
                        emailMessage,
                        getString(StringResourceIds.message_email_exists)
                    )
                }
            }

            204 -> showFieldError(emailMessage, errorMsg)
            205 -> showFieldError(
                emailMessage,
                getString(StringResourceIds.message_email_not_found)
            )

            else -> DialogHelper.showMessageFromResource(
                this,
                StringResourceIds.action_register,
                errorMsg,
                StringResourceIds.action_close
            )
        }
    }

    /**
     * Null means the field is valid: the text is cleared, the view is hidden, and the method
     * returns true. A message is shown (in white on a dark theme) with a vibration, and the method
     * returns false. Callers use the return value as the field's validity.
     */
    private fun showFieldError(tvMessage: TextView, errorMessage: String?): Boolean {
        return if (errorMessage == null) {
            tvMessage.text = null
            tvMessage.visibility = View.GONE
            true
        } else {
            tvMessage.text = errorMessage
            if (ClearButtonBinder.isDarkTheme(this)) {
                tvMessage.setTextColor(
                    ColorResolver.getColor(
                        this,
                        ColorRes.white
                    )
                )
            }
            tvMessage.visibility = View.VISIBLE
            DeviceHelper.vibrate(this)
            false
        }
    }

    /**
     * counts holds, in order, active markers, plan user data and marker user data, as built by
     * startSyncCountsLoad. It fills one row for each. The profile container and sync hint become
     * visible only here, after loading.
     */
    private fun onSessionLoaded(counts: IntArray, session: View) {
        session.visibility = View.VISIBLE
        val hint = findViewById<View>(ViewIds.hint_profile_sync)
        hint.visibility = View.VISIBLE
        val markers = session.findViewById<View>(ViewIds.published_markers)
        val publishedCount = counts[0]
        // refreshSession runs asynchronously, and the rows below are still filled. A -1 then
        // displays as the unknown-value text through formatCount.
        if (publishedCount == -1) {
            // the counts could not be loaded for the current user, so log out
            refreshSession()
        }
        markers.findViewById<TextView>(ViewIds.value).text = formatCount(publishedCount)
        markers.findViewById<TextView>(ViewIds.label).setText(
            StringResourceIds.text_published_markers
        )
        (markers.findViewById<View>(ViewIds.value) as TextView).setTextColor(
            ColorResolver.getColor(this, ColorRes.editable_value)
        )
        // The count is read when the row is tapped, so a count of 0 or -1 makes the tap do
        // nothing.
        markers.setOnClickListener { view: View -> onPublishedMarkersClick(counts[0], view) }

        val plans = session.findViewById<View>(ViewIds.uploaded_plans)
        plans.findViewById<TextView>(ViewIds.label).setText(
            StringResourceIds.text_uploaded_plans
        )
        (plans.findViewById<View>(ViewIds.value) as TextView).text = formatCount(counts[1])
        (plans.findViewById<View>(ViewIds.value) as TextView).setTextColor(
            ColorResolver.getColor(this, ColorRes.editable_value)
        )
        // Tapping a row opens a sync dialog instead of a list, and its completion reloads these
        // counts.
        plans.setOnClickListener { view2: View -> onUploadedPlansClick(view2) }

        val uploadedMarkers = session.findViewById<View>(ViewIds.uploaded_markers)
        uploadedMarkers.findViewById<TextView>(ViewIds.label).setText(
            StringResourceIds.text_uploaded_markers
        )
        (uploadedMarkers.findViewById<View>(ViewIds.value) as TextView).text = formatCount(counts[2])
        (uploadedMarkers.findViewById<View>(ViewIds.value) as TextView).setTextColor(
            ColorResolver.getColor(this, ColorRes.editable_value)
        )
        uploadedMarkers.setOnClickListener { view2: View -> onUploadedMarkersClick(view2) }
    }

    /**
     * Returns on 0 or -1, so no fetch is made when there is nothing to show or the count is
     * unknown.
     */
    private fun onPublishedMarkersClick(count: Int, view: View) {
        if (count <= 0) return
        val user = AppPreferences.getCachedUser()
        AppPreferences.fetchUserMarkers(user) { markers: List<Marker>? ->
            showServerMarkers(markers)
        }
    }

    /**
     * A null list shows nothing. The markers are handed over through the static setMarkers before
     * the start, because the intent carries only the title.
     */
    private fun showServerMarkers(markers: List<Marker>?) {
        if (markers != null) {
            ServerMarkerListActivity.setMarkers(markers)
            val intent = Intent(this, ServerMarkerListActivity::class.java)
            intent.putExtra("EXTRA_TITLE", resources.getString(
                StringResourceIds.title_published_markers
            ))
            // Request code 1000 is matched in onActivityResult, which closes this screen when the
            // list returns RESULT_OK.
            startActivityForResult(
                intent,
                1000
            )
        }
    }

    private fun onUploadedPlansClick(view: View) {
        syncUserPlans()
    }

    private fun onUploadedMarkersClick(view: View) {
        syncUserMarkers()
    }

    /**
     * invokeCallback receives a title and the follow-up. The follow-up opens the sync dialog, and
     * on completion onUserMarkerSynced refreshes the map region and the counts.
     */
    private fun syncUserMarkers() {
        AppPreferences.invokeCallback(this, StringResourceIds.title_sync_user_markers) {
            doSyncUserMarkers()
        }
    }

    private fun doSyncUserMarkers() {
        AppPreferences.showSyncMarkersDialog(this) { onUserMarkerSynced() }
    }

    /**
     * Reloads MainActivity's visible region only if it has an instance, then reloads the counts so
     * the rows show values from after the sync.
     */
    private fun onUserMarkerSynced() {
        if (MainActivity.hasInstance()) {
            MainActivity.activity.loadVisibleRegion()
        }
        startSyncCountsLoad()
    }

    /**
     * Mirrors syncUserMarkers for plans, with the same refresh on completion.
     */
    private fun syncUserPlans() {
        AppPreferences.invokeCallback(this, StringResourceIds.title_sync_user_plans) {
            doSyncUserPlans()
        }
    }

    private fun doSyncUserPlans() {
        AppPreferences.showSyncPlansDialog(this) { onUserPlanSynced() }
    }

    private fun onUserPlanSynced() {
        if (MainActivity.hasInstance()) {
            MainActivity.activity.loadVisibleRegion()
        }
        startSyncCountsLoad()
    }

    /**
     * Applies mode to the views. It is called after every mode change and ends by rebuilding the
     * options menu.
     */
    private fun updateUi() {
        if (mode == Mode.Profile) {
            setTitle(StringResourceIds.menu_profile)
            val profileText = findViewById<TextView>(ViewIds.label_username)
            // The label shows getSessionToken() and getCurrentUserName() on two lines, the same
            // format as in onCreate.
            profileText.text = String.format("%s\n%s", getSessionToken(), getCurrentUserName())
            profileText.visibility = View.VISIBLE
            findViewById<View>(ViewIds.view_login).visibility = View.GONE
            findViewById<View>(ViewIds.buttons).visibility = View.VISIBLE
            // view_profile is not made visible here. startSyncCountsLoad keeps it hidden until
            // onSessionLoaded shows it with the counts.
            startSyncCountsLoad()
        } else {
            // Outside Profile, the profile parts are hidden and the four error texts are emptied.
            // Their visibility is left as it was.
            findViewById<View>(ViewIds.view_profile).visibility = View.GONE
            findViewById<View>(ViewIds.hint_profile_sync).visibility = View.GONE
            findViewById<View>(ViewIds.label_username).visibility = View.GONE
            findViewById<View>(ViewIds.buttons).visibility = View.GONE
            findViewById<View>(ViewIds.view_login).visibility = View.VISIBLE

            (findViewById<View>(ViewIds.message_username) as TextView).text = null
            (findViewById<View>(ViewIds.message_email) as TextView).text = null
            (findViewById<View>(ViewIds.message_password) as TextView).text = null
            (findViewById<View>(ViewIds.message_password2) as TextView).text = null
            val username = findViewById<TextInputLayout>(ViewIds.view_profile_username)
            val email = findViewById<TextInputLayout>(ViewIds.view_profile_email)
            val password = findViewById<View>(ViewIds.view_profile_password)
            val password2 = findViewById<View>(ViewIds.view_profile_password2)
            val message_reset = findViewById<View>(ViewIds.message_reset)
            val actionButton = findViewById<Button>(ViewIds.button_action)
            val label_toggle = findViewById<TextView>(ViewIds.label_toggle)
            // Register shows all four inputs. Login shows user name and password only.
            // PasswordReset shows only the email. The toggle label always names the mode it
            // switches to.
            when (mode) {
                Mode.Register -> {
                    setTitle(StringResourceIds.action_register)
                    username.hint = resources.getString(
                        StringResourceIds.text_user_name
                    )
                    username.visibility = View.VISIBLE
                    email.visibility = View.VISIBLE
                    password.visibility = View.VISIBLE
                    password2.visibility = View.VISIBLE
                    message_reset.visibility = View.VISIBLE
                    label_toggle.visibility = View.VISIBLE

                    // The user name is lowercased while typing only during registration. Login
                    // removes the filter, and its hint asks for a user name or an email.
                    setUserNameFilter(true)
                    actionButton.setText(StringResourceIds.action_register)
                    label_toggle.setText(StringResourceIds.message_login)
                }

                Mode.Login -> {
                    setTitle(StringResourceIds.action_login)
                    username.hint = resources.getString(
                        StringResourceIds.text_user_name_email
                    )
                    username.visibility = View.VISIBLE
                    email.visibility = View.GONE
                    password.visibility = View.VISIBLE
                    password2.visibility = View.GONE
                    message_reset.visibility = View.VISIBLE
                    label_toggle.visibility = View.VISIBLE

                    setUserNameFilter(false)
                    actionButton.setText(StringResourceIds.action_login)
                    label_toggle.setText(StringResourceIds.message_register)
                }

                // Neither the user name hint nor the filter changes here. Leaving this mode
                // through the toggle always goes to Login.
                Mode.PasswordReset -> {
                    setTitle(StringResourceIds.action_password_reset)
                    username.visibility = View.GONE
                    email.visibility = View.VISIBLE
                    password.visibility = View.GONE
                    password2.visibility = View.GONE
                    message_reset.visibility = View.GONE
                    label_toggle.visibility = View.VISIBLE

                    label_toggle.setText(StringResourceIds.message_login)
                    actionButton.setText(StringResourceIds.action_password_reset)
                }
                else -> {}
            }
        }
        // Asks the framework to rebuild the options menu, so onCreateOptionsMenu runs again for
        // the new state.
        invalidateOptionsMenu()
    }

    /**
     * Detaches the focus handlers installed in onCreate, including the earlier listeners they
     * forward to. Only onCreate sets them, so focus-loss checks stay off for the rest of this
     * activity instance.
     */
    private fun clearFocusListeners(
        vPassword2: EditText,
        vPassword: EditText,
        vUsername: EditText,
        vEmail: EditText
    ) {
        vPassword2.onFocusChangeListener = null
        vPassword.onFocusChangeListener = null
        vUsername.onFocusChangeListener = null
        vEmail.onFocusChangeListener = null
    }

    /**
     * deleteAccount runs only when the confirm dialog invokes the lambda.
     */
    private fun confirmDeleteAccount() {
        DialogHelper.showDeleteConfirm(
            this,
            StringResourceIds.action_delete_account,
            getString(StringResourceIds.message_delete_account),
            2
        ) { deleteAccount() }
    }

    /**
     * Deletes local data first. Logging out happens only after that succeeds, in
     * onDeleteAccountResult.
     */
    private fun deleteAccount() {
        AppPreferences.deleteLocalDataAsync { e: Exception? ->
            onDeleteAccountResult(
                e
            )
        }
    }

    /**
     * On success it logs out and onSignedOut returns to Login. On failure it shows the full stack
     * trace as an error toast, and the session stays in place.
     */
    private fun onDeleteAccountResult(e: Exception?) {
        if (e == null) logOut { status, errorMsg ->
            onSignedOut(status, errorMsg)
        } else ToastHelper.showErrorToast(
            this,
            Log.getStackTraceString(e)
        )
    }

    /**
     * Like onLoginDone, but it does not ask MainActivity to set up its views again.
     */
    private fun onSignedOut(status: Int?, errorMsg: String?) {
        if (errorMsg == null) {
            mode = Mode.Login
            updateUi()
        }
    }

    /**
     * Replaces the whole filter array, so any filters set on this field elsewhere are dropped in
     * both modes.
     */
    private fun setUserNameFilter(signingUp: Boolean) {
        val vUsername = findViewById<EditText>(ViewIds.profile_username)
        vUsername.filters = if (signingUp) arrayOf<InputFilter>(LowerCaseInputFilter()) else arrayOf<InputFilter>()
    }

    /**
     * Public, and paired with hideProgress around the count load in startSyncCountsLoad.
     */
    fun showProgress() {
        findViewById<View>(ViewIds.background_progress_bar).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<View>(ViewIds.background_progress_bar).visibility = View.GONE
    }

    /**
     * Hides the profile rows and the hint, and shows progress while the counts load. The click
     * handler for the hint is attached here, each time the load starts.
     */
    private fun startSyncCountsLoad() {
        val profileView = findViewById<View>(ViewIds.view_profile)
        profileView.visibility = View.GONE
        val hint = findViewById<View>(ViewIds.hint_profile_sync)
        hint.visibility = View.GONE
        hint.setOnClickListener { view: View -> onSyncHelpClick(view) }
        showProgress()
        // lifecycleScope resumes on the main thread and is cancelled when this activity is
        // destroyed, so onSessionLoaded only touches live views.
        lifecycleScope.launch {
            val count = withContext(Dispatchers.Default) {
                val user = AppPreferences.getCachedUser()
                val authorId = user?.objectId
                // The order of this array is the contract with onSessionLoaded: index 0 is active
                // markers, 1 is plan data and 2 is marker data.
                intArrayOf(
                    AppPreferences.countActiveMarkers(authorId),
                    AppPreferences.countPlanUserData(user),
                    AppPreferences.countMarkerUserData(user)
                )
            }
            hideProgress()
            onSessionLoaded(count, profileView)
        }
    }

    private fun onSyncHelpClick(view: View) {
        DialogHelper.showMessageFromResource(
            this,
            StringResourceIds.action_help,
            getString(StringResourceIds.help_profile_sync),
            StringResourceIds.action_close
        )
    }

    /**
     * The callback ignores the outcome of logOut and always resets to Login.
     */
    private fun refreshSession() {
        logOut { status, errorMsg ->
            onSessionRefreshed(status, errorMsg)
        }
    }

    /**
     * Clears the cached user whatever status and errorMsg report, so the screen returns to Login
     * even if the logout itself failed.
     */
    private fun onSessionRefreshed(status: Int, errorMsg: String?) {
        AppPreferences.setCachedUser(null)
        mode = Mode.Login
        updateUi()

        if (MainActivity.hasInstance()) {
            MainActivity.activity.setupViews(this)
        }
    }

    /**
     * Any negative count becomes the unknown-value text. For example, -1 shows that text, and 1234
     * is passed to StringUtils.formatIntegerDigits.
     */
    private fun formatCount(count: Int): CharSequence {
        return if (count < 0) {
            resources.getString(StringResourceIds.text_unknown_value)
        } else StringUtils.formatIntegerDigits(
            count
        )
    }

    private fun readLowerText(vUsername: EditText) =
        vUsername.text.toString().trim().lowercase(Locale.ENGLISH)

    /**
     * Unlike registration, login runs no field checks before signIn. The name is only normalized
     * and stored.
     */
    private fun submitLogin(
        usernameMessage: TextView,
        vUsername: EditText,
        passwordMessage: TextView,
        vPassword: EditText
    ) {
        val username = vUsername.text.toString().trim().lowercase(Locale.ENGLISH)
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val appPreferences = defaultPreferences.edit()
        appPreferences.putString("userName", username)
        appPreferences.apply()
        val password = vPassword.text.toString()
        // Clears old messages first, so only errors from this attempt stay on screen.
        showFieldError(passwordMessage, null)
        showFieldError(usernameMessage, null)
        signIn(
            username, password
        ) { error: Int?,
            message: String? ->
            onLoginResult(
                passwordMessage,
                usernameMessage,
                defaultPreferences,
                error,
                message
            )
        }
    }

    /**
     * A null error skips every branch and falls to the generic dialog at the end. Code 0 enters
     * Profile, and the known codes become field errors or dialogs.
     */
    private fun onLoginResult(
        passwordMessage: TextView,
        usernameMessage: TextView,
        defaultPreferences: SharedPreferences,
        error: Int?,
        message: String?
    ) {
        if (error != null && error == 0) {
            mode = Mode.Profile
            updateUi()
        } else if (error != null && error == 101) {
            showFieldError(
                passwordMessage,
                getString(StringResourceIds.message_wrong_password)
            )
        } else if (error != null && error == -1) {
            DialogHelper.showMessageFromResource(
                this,
                StringResourceIds.title_failed_to_login,
                message,
                StringResourceIds.action_close
            )
        } else if (error != null && error == 202) {
            showFieldError(usernameMessage, getString(StringResourceIds.message_user_name_taken))
        } else if (error != null && error == 201) {
            showFieldError(
                passwordMessage,
                getString(StringResourceIds.message_password_required)
            )
        } else if (error != null && error == 200) {
            showFieldError(usernameMessage, message)
        } else if (error != null && error == 205) {
            // Code 205 uses the email last stored by a registration or reset attempt, since login
            // stores only the user name. An empty stored value is still passed to
            // sendVerificationEmail.
            val email = defaultPreferences.getString("email", "")
            if (email != null) {
                lifecycleScope.launch(Dispatchers.IO) { AppPreferences.sendVerificationEmail(email) }
            }
            val title = StringResourceIds.title_failed_to_login
            val msg = getString(StringResourceIds.message_email_verification)
            DialogHelper.showMessageFromResource(
                this, title,
                StringFormatter.format(
                    msg,
                    defaultPreferences.getString("email", "")
                ), StringResourceIds.action_close)
        } else {
            DialogHelper.showMessageFromResource(
                this, StringResourceIds.action_login,
                message, StringResourceIds.action_close
            )
        }
    }

    /**
     * Gaining focus hides the message. Losing focus runs the user name check only in Register
     * mode. The listener that existed before onCreate is always called afterwards.
     */
    private fun onUserNameFocusChange(
        usernameMessage: TextView,
        vUsername: EditText,
        focusListener: OnFocusChangeListener?,
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            usernameMessage.text = null
            usernameMessage.visibility = View.GONE
        } else if (mode == Mode.Register) {
            val username = vUsername.text.toString()
            var errorMessage = trimEmail(username)
            showFieldError(usernameMessage, errorMessage)
        }
        focusListener?.onFocusChange(view, hasFocus)
    }

    /**
     * The email is checked on focus loss in every mode. The earlier listener is forwarded to, as
     * for the user name.
     */
    private fun onEmailFocusChange(
        vEmail: EditText,
        emailMessage: TextView,
        focusListener: OnFocusChangeListener?,
        focusView: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            emailMessage.text = null
            emailMessage.visibility = View.GONE
        } else {
            val email = readLowerText(vEmail)
            var errorMessage = getProfileValue(email)
            showFieldError(emailMessage, errorMessage)
        }
        focusListener?.onFocusChange(focusView, hasFocus)
    }

    private fun onForgotPasswordClick(view: View) {
        mode = Mode.PasswordReset
        updateUi()
    }

    /**
     * The password error text has this handler, so tapping the error explains the password
     * requirement.
     */
    private fun onPasswordRequirementClick(view: View) {
        DialogHelper.showMessageOnly(
            this,
            -1,
            StringResourceIds.message_password_requirement,
            StringResourceIds.action_close
        )
    }

    /**
     * The check runs only in Register mode. Unlike the user name and email handlers, this one
     * forwards to no earlier listener.
     */
    private fun onPasswordFocusChange(
        passwordMessage: TextView,
        vUsername: EditText,
        vPassword: EditText,
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            passwordMessage.text = null
            passwordMessage.visibility = View.GONE
        } else if (mode == Mode.Register) {
            val username = vUsername.text.toString()
            val password = vPassword.text.toString()
            var errorMessage = lookupUserName(username, password)
            showFieldError(passwordMessage, errorMessage)
        }
    }

    /**
     * The match check runs on focus loss whatever the mode. The field is only visible in Register
     * mode.
     */
    private fun onPassword2FocusChange(
        password2Message: TextView,
        vPassword: EditText,
        vPassword2: EditText,
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            password2Message.text = null
            password2Message.visibility = View.GONE
        } else {
            val password = vPassword.text.toString()
            val password2 = vPassword2.text.toString()
            var errorMessage = createAccountId(password, password2)
            showFieldError(password2Message, errorMessage)
        }
    }

    /**
     * Removes the focus handlers before flipping the mode.
     */
    private fun onToggleModeClick(
        vUsername: EditText,
        vEmail: EditText,
        vPassword: EditText,
        vPassword2: EditText,
        view: View
    ) {
        clearFocusListeners(vPassword2, vPassword, vUsername, vEmail)
        // Only Login goes to Register. Register, PasswordReset and Profile all go to Login.
        mode = when (mode) {
            Mode.Login -> Mode.Register
            else -> Mode.Login
        }
        updateUi()
    }

    /**
     * The button's action follows the mode. In Profile the login form is hidden, and the else
     * branch does nothing.
     */
    private fun onActionButtonClick(
        usernameMessage: TextView,
        vUsername: EditText,
        passwordMessage: TextView,
        vPassword: EditText,
        emailMessage: TextView,
        vEmail: EditText,
        password2Message: TextView,
        vPassword2: EditText,
        view: View
    ) {
        when (mode) {
            Mode.Login -> submitLogin(usernameMessage, vUsername, passwordMessage, vPassword)
            Mode.Register -> submitRegistration(
                usernameMessage, vUsername, emailMessage, vEmail,
                passwordMessage, vPassword, password2Message, vPassword2
            )

            Mode.PasswordReset -> submitPasswordReset(emailMessage, vEmail)
            else -> {}
        }
    }

    private fun onLogoutClick(view: View) {
        logOut { status, errorMsg ->
            onLoginDone(
                status,
                errorMsg
            )
        }
    }

    /**
     * Only the marker list started with code 1000 can close this screen, and only when it returns
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1000 && resultCode == RESULT_OK) finish()
    }

    /**
     * Reapplies the locale stored under "language" after each configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        DeviceHelper.applyStoredLocale(this, prefs, "language")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutResId)

        setTitle(titleResId)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        // Show the Up button in the action bar.
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The stored locale is applied after the layout is set and before any field is filled.
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        DeviceHelper.applyStoredLocale(this, defaultPreferences, "language")

        // Account
        val vUsername = findViewById<EditText>(ViewIds.profile_username)
        val usernameMessage = findViewById<TextView>(ViewIds.message_username)
        // The wrapping handler below calls this captured listener after doing its own work.
        val usernameFocusListener =
            vUsername.onFocusChangeListener // keep the listener that was already set
        vUsername.onFocusChangeListener = OnFocusChangeListener { focusView: View, hasFocus: Boolean ->
            onUserNameFocusChange(
                usernameMessage, vUsername, usernameFocusListener, focusView, hasFocus
            )
        }
        // The name is restored after the listener is attached. setText does not change focus, so
        // no check runs here.
        vUsername.setText(defaultPreferences.getString("userName", ""))
        val profileTextView = findViewById<TextView>(ViewIds.label_username)
        val username = getSessionToken()
        // A non-empty session value starts in Profile. Otherwise a remembered user name starts in
        // Login and an empty one in Register.
        if (username.isNotEmpty()) {
            profileTextView.text = String.format("%s\n%s", username, getCurrentUserName())
            if (LandmarkRepository.isLandmarker()) profileTextView.setTextColor(
                ColorResolver.getColor(
                    this,
                    ColorRes.colorPrimaryLight
                )
            )
            mode = Mode.Profile
        } else {
            mode = if (vUsername.text.isNotEmpty()) Mode.Login else Mode.Register
        }

        val vEmail = findViewById<EditText>(ViewIds.profile_email)
        val emailMessage = findViewById<TextView>(ViewIds.message_email)
        val emailFocusListener =
            vEmail.onFocusChangeListener // keep the listener that was already set
        vEmail.onFocusChangeListener = OnFocusChangeListener { focusView: View, hasFocus: Boolean ->
            onEmailFocusChange(
                vEmail, emailMessage, emailFocusListener, focusView, hasFocus
            )
        }
        vEmail.setText(defaultPreferences.getString("email", ""))

        val vPassword = findViewById<EditText>(ViewIds.profile_password)
        val passwordMessage = findViewById<TextView>(ViewIds.message_password)
        // The password error message is tappable and opens the requirement dialog.
        passwordMessage.setOnClickListener { view: View -> onPasswordRequirementClick(view) }
        vPassword.onFocusChangeListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            onPasswordFocusChange(
                passwordMessage, vUsername, vPassword, view, hasFocus
            )
        }

        val vPassword2 = findViewById<EditText>(ViewIds.profile_password2)
        val password2Message = findViewById<TextView>(ViewIds.message_password2)
        vPassword2.onFocusChangeListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            onPassword2FocusChange(
                password2Message, vPassword, vPassword2, view, hasFocus
            )
        }

        val label_toggle = findViewById<TextView>(ViewIds.label_toggle)
        val actionButton = findViewById<Button>(ViewIds.button_action)
        // Both handlers capture the views found here, so later mode changes reuse the same view
        // references.
        label_toggle.setOnClickListener { view: View ->
            onToggleModeClick(
                vUsername, vEmail, vPassword,
                vPassword2, view
            )
        }
        actionButton.setOnClickListener { view: View ->
            onActionButtonClick(
                usernameMessage, vUsername, passwordMessage, vPassword, emailMessage, vEmail,
                password2Message, vPassword2, view
            )
        }
        val logOutButton = findViewById<Button>(ViewIds.button_logout)
        logOutButton.setOnClickListener { view: View -> onLogoutClick(view) }
        val myPurchasesButton = findViewById<Button>(ViewIds.button_my_purchases)
        myPurchasesButton.setOnClickListener { view: View -> onPurchasesClick(view) }

        val forgotPassword = findViewById<View>(ViewIds.message_reset)
        forgotPassword.setOnClickListener { view: View -> onForgotPasswordClick(view) }

        // Runs after the mode is chosen and every listener is attached, so the first layout
        // matches the chosen mode.
        updateUi()

        // The SHOW_MY_PURCHASES extra opens the purchases list straight away, if a cached user
        // exists.
        if (intent.getBooleanExtra("SHOW_MY_PURCHASES", false)) {
            openPurchasedItems()
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu from updateUi.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(
            MenuIds.profile,
            menu
        )
        // show menu group divider
        MenuCompat.setGroupDividerEnabled(menu, true)
        return true
    }

    /**
     * Home navigates back, and delete asks for confirmation; both report the event as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (itemId == ViewIds.menu_delete) {
            confirmDeleteAccount()
            return true
        }
        // The three sync items open their dialogs but still reach return false.
        if (itemId == ViewIds.menu_sync_user_plan) {
            syncUserPlans()
        } else if (itemId == ViewIds.menu_sync_user_marker) {
            syncUserMarkers()
        } else if (itemId == ViewIds.menu_sync_user_pref) {
            AppPreferences.showSyncSettingsDialog(this) { fetch, updated ->
                showSettingsSyncResult(fetch, updated)
            }
        }
        return false
    }

    companion object
}
