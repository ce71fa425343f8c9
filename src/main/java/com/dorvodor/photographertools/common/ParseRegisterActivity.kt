/*
 * Implements RegisterActivity's account hooks on the Parse SDK. Each account call shows the
 * progress bar and starts a background Parse request with a DoneCallback. That callback hands the
 * answer to a static method here, which hides the bar and calls the screen's callback. Signing in
 * takes two steps: signIn saves the password and queries for the user; userLookupDone then logs in
 * under the name found; loginDone turns a failed login with no user found into a "name does not
 * exist" answer. Sign-up, log-out and password reset go straight to report.
 */
package com.dorvodor.photographertools.common

import android.util.Patterns
import com.parse.ParseException
import com.parse.ParseUser

/**
 * The account screen on the app's Parse server: RegisterActivity's form checks and its account
 * calls (ParseAccountService) made with the Parse SDK. The SDK answers through the *DoneCallback
 * classes, which hand the answer to the static methods below; each hides the progress bar and
 * reports 0 or the Parse error code with its message to the screen's callback.
 */
class ParseRegisterActivity : RegisterActivity() {
    /** The password of the log-in in progress, kept while the typed name is looked up. */
    private var password: String? = null

    /** The user name check; null when the name passes. */
    override fun trimEmail(email: String): String? {
        // Only emptiness is tested, so a name of just spaces passes.
        return if (email.isEmpty()) getString(StringResourceIds.message_user_name_empty) else null
    }

    /** The email check; null when the address passes. */
    override fun getProfileValue(key: String): String? {
        return when {
            // Tested before the format, so an empty field gets the empty message rather than the
            // format one.
            key.isEmpty() -> getString(StringResourceIds.message_email_empty)
            !Patterns.EMAIL_ADDRESS.matcher(key).matches() -> getString(StringResourceIds.message_email_format_wrong)
            else -> null
        }
    }

    /** The password check (user name, password); null when the password passes. */
    override fun lookupUserName(first: String, second: String): String? {
        // Only emptiness is tested; any non-empty password passes.
        return if (second.isEmpty()) getString(StringResourceIds.message_password_required) else null
    }

    /** The repeated password check (password, repeated password); null when both are the same. */
    override fun createAccountId(first: String, second: String): String? {
        // Exact, case-sensitive comparison.
        return if (first != second) getString(StringResourceIds.message_password_mismatch) else null
    }

    /** The signed-in user's name; empty when nobody is signed in. */
    override fun getSessionToken(): String = ParseUser.getCurrentUser()?.username ?: ""

    /** The signed-in user's email; empty when nobody is signed in or the user has none. */
    override fun getCurrentUserName(): String = ParseUser.getCurrentUser()?.email ?: ""

    /**
     * The name field takes a user name or an email: the user is looked up first (by email when
     * the text has an @), then logged in under the name found or the name typed.
     */
    override fun signIn(userName: String, password: String, callback: (Int, String?) -> Unit) {
        // Held only until userLookupDone passes it to the login and clears it.
        this.password = password
        showProgress()
        val key = if (userName.contains('@')) "email" else "username"
        ParseUser.getQuery().whereEqualTo(key, userName).findInBackground(FindDoneCallback(userName, this, callback))
    }

    override fun signUp(userName: String, password: String, email: String, callback: (Int, String?) -> Unit) {
        val user = ParseUser()
        user.username = userName
        user.setPassword(password)
        user.email = email
        showProgress()
        // The progress bar shown just before is hidden by signUpDone through report.
        user.signUpInBackground(SignUpDoneCallback(this, userName, callback))
    }

    override fun logOut(callback: (Int, String?) -> Unit) {
        showProgress()
        ParseUser.logOutInBackground(LogOutDoneCallback(this, callback))
    }

    override fun requestPasswordReset(email: String, callback: (Int, String?) -> Unit) {
        showProgress()
        ParseUser.requestPasswordResetInBackground(email, PasswordResetDoneCallback(this, callback))
    }

    companion object {
        /**
         * Success is reported as code 0 with a null message. A failure is reported as its Parse
         * code and message.
         */
        private fun report(activity: ParseRegisterActivity, callback: (Int, String?) -> Unit, e: ParseException?) {
            activity.hideProgress()
            callback.invoke(e?.code ?: 0, e?.message)
        }

        /** The lookup's users (one at most) give the name to log in under; a failed lookup ends here. */
        @JvmStatic
        fun userLookupDone(userName: String, activity: ParseRegisterActivity, callback: (Int, String?) -> Unit,
                           users: List<*>?, e: ParseException?) {
            // A failed lookup is reported as is, and no login is tried.
            if (e != null) {
                report(activity, callback, e)
                return
            }
            val found = users?.firstOrNull() as ParseUser?
            val name = found?.username ?: userName
            // users is passed along so loginDone can tell an unknown name from a wrong password.
            ParseUser.logInInBackground(name, activity.password, LogInDoneCallback(activity, users, userName, callback))
            // Cleared right after the login call has taken the value.
            activity.password = null
        }

        /**
         * The server answers a wrong password and an unknown name alike; the lookup tells them
         * apart: with no user found the name field says the name does not exist.
         */
        @JvmStatic
        fun loginDone(activity: ParseRegisterActivity, users: List<*>?, userName: String, callback: (Int, String?) -> Unit,
                      user: ParseUser?, e: ParseException?) {
            // Only OBJECT_NOT_FOUND with an empty lookup becomes USERNAME_MISSING. With a user
            // found, the same error is reported as is, meaning a wrong password.
            if (e != null && e.code == ParseException.OBJECT_NOT_FOUND && users.isNullOrEmpty()) {
                activity.hideProgress()
                callback.invoke(ParseException.USERNAME_MISSING, activity.getString(StringResourceIds.message_user_name_not_exist))
            } else {
                report(activity, callback, e)
            }
        }

        /**
         * Sign-up, log-out and password reset are reported through report unchanged.
         */
        @JvmStatic
        fun signUpDone(activity: ParseRegisterActivity, userName: String, callback: (Int, String?) -> Unit, e: ParseException?) {
            report(activity, callback, e)
        }

        @JvmStatic
        fun logoutDone(activity: ParseRegisterActivity, callback: (Int, String?) -> Unit, e: ParseException?) {
            report(activity, callback, e)
        }

        @JvmStatic
        fun passwordResetDone(activity: ParseRegisterActivity, callback: (Int, String?) -> Unit, e: ParseException?) {
            report(activity, callback, e)
        }
    }
}
