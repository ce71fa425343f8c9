/*
 * Gives ConnectivityListener the main screen's layout and status view ids, a verified flag kept in
 * preferences, and the license outcome callbacks. A passed check writes a fixed marker under the
 * "verified" preference, and the verified getter compares against that same marker, so the two
 * strings must change together. A failed check turns the PiracyCheckerError into a reason and
 * shows a non-cancelable dialog. initialize chooses between the privacy consent flow and picture
 * mode before the location step, onStarted may log the Parse user out, and prepareLayout rebuilds
 * the main content and tabs.
 */
package com.dorvodor.photographertools.common

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.parse.ParseException
import com.parse.ParseUser
import app.datetime.AppInfoUtils
import app.datetime.ConnectivityListener
import app.datetime.DeviceHelper
import app.datetime.ToastHelper
import app.landmark2.ParseUtils
import app.store.PreferenceStore
import app.text.LocaleScripts

class LicenseCheckHandler(private val activity: MainActivity, checkCode: Int, key: String, enabled: Boolean) :
    ConnectivityListener(activity, checkCode, key, enabled) {
    override val layoutId: Int
        get() = R.layout.main

    override val statusViewId: Int
        get() = R.id.status

    override val verified: Boolean
        get() = "ik(dDu8jda&Dcaj" == PreferenceStore.getString(activity, "verified")

    override fun onVerified() {
        PreferenceStore.putString(activity, "verified", "ik(dDu8jda&Dcaj")
    }

    override fun onCheckSkipped() {}

    /**
     * Only three error kinds get a localized reason; any other falls back to the enum's toString,
     * and the reason is put in front of the shared dialog body.
     */
    override fun onNotAllowed(error: PiracyCheckerError) {
        var errorStr = error.toString()
        when (error) {
            PiracyCheckerError.NOT_LICENSED -> errorStr = activity.getString(R.string.unlicensed_dialog_reason_not_licensed)
            PiracyCheckerError.SIGNATURE_NOT_VALID -> errorStr = activity.getString(R.string.unlicensed_dialog_reason_wrong_signature)
            PiracyCheckerError.INVALID_INSTALLER_ID -> errorStr = activity.getString(R.string.unlicensed_dialog_reason_wrong_store)
            else -> {}
        }

        val alert = AlertDialog.Builder(activity)
        alert.setCancelable(false)
        alert.setTitle(activity.getString(R.string.error_dont_allow))
        alert.setMessage(errorStr + " " + activity.getString(R.string.unlicensed_dialog_body))
        // Both buttons finish the activity; the store button then opens the store page for this
        // package name.
        alert.setPositiveButton(R.string.store_play_store) { _, _ ->
            activity.finish()
            val str = activity.packageName
            AppInfoUtils.openStorePage(activity, str)
        }
        alert.setNegativeButton(R.string.action_quit) { _, _ ->
            activity.finish()
        }
        // The neutral button appears only for Chinese locales and enables the license helper again
        // instead of closing, so licenseHelper() must be non-null there.
        if (LocaleScripts.isChineseLanguage()) {
            alert.setNeutralButton(R.string.button_other_stores) { _, _ ->
                licenseHelper()!!.enable(true)
            }
        }

        // No dialog is shown once the host is finishing, and show() goes through runOnUiThread so
        // it runs on the UI thread whichever thread delivers this callback.
        if (!hostActivity().isFinishing) {
            hostActivity().runOnUiThread { alert.show() }
        }
    }
    override fun initialize(savedInstanceState: Bundle?): Boolean {
        super.initialize(savedInstanceState)
        val showPrivacy = activity.preferences.getInt("showPrivacy", 0)
        // With consent required and a stored showPrivacy below 353 (0 when unset), the location
        // step runs only as the continuation of the permission flow and true is returned at once;
        // otherwise picture mode is set and the location result is returned directly.
        if (MainActivity.requiresPrivacyConsent() && 353 > showPrivacy) {
            MainActivity.onPermissionResult(activity, savedInstanceState) {
                MainActivity.onLocationResult(activity, savedInstanceState)
            }
            return true
        } else {
            activity.setPictureMode(true)
        }

        return MainActivity.onLocationResult(activity, savedInstanceState)
    }

    override fun onStarted() {
        super.onStarted()
        val userLogin = ParseUtils;
        // Session counting runs only with a network and a required login; a false result logs the
        // user out in the background.
        if (DeviceHelper.isNetworkAvailable(activity) && userLogin.requireUserLogin(false)) {
            userLogin.countSessions {
                if (!it) {
                    ParseUser.logOutInBackground { parseException -> reportLogoutError(activity, parseException) }
                }
            }
        }
    }

    override fun prepareLayout() {
        // contentReady is cleared before refreshMainContent rebuilds the content; portrait is
        // forced only where the portrait_only resource is true.
        MainActivity.contentReady = false
        MainActivity.refreshMainContent(activity)
        activity.sceneFragment.bindTabs()
        if (activity.resources.getBoolean(R.bool.portrait_only)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object {
        /**
         * Acts only when the logout failed, setting up the views again and showing a toast; a null
         * exception does nothing.
         */
        private fun reportLogoutError(activity: MainActivity, parseException: ParseException?) {
            if (parseException != null) {
                activity.setupViews(activity)
                ToastHelper.showToast(activity, activity.getString(R.string.message_logout_this_session))
            }
        }
    }
}
