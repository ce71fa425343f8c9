/*
 * Calls the licence check handler's start directly and checks what it leaves behind: the
 * unlicensed dialog and the stored verified preference.
 */
package com.dorvodor.photographertools.common

import android.app.AlertDialog
import app.store.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LicenceCheckTest {
    /**
     * Built without setup, so none of MainActivity's start-up runs and the handler gets the bare
     * activity as its context.
     */
    private val activity = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).get()

    @Test
    fun refusedLicenceShowsTheNotAllowedDialogAndMarksNothing() {
        // onStarted is called directly, and the dialog must be showing once it returns, with no
        // looper run.
        LicenseCheckHandler(activity, R.string.checking_license, "key", true).onStarted()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The message is the reason and the body joined by one space.
        assertEquals(
            activity.getString(R.string.unlicensed_dialog_reason_not_licensed) + " " + activity.getString(R.string.unlicensed_dialog_body),
            shadowOf(dialog).message.toString()
        )
        // The dialog cannot be dismissed, and a refusal stores no verified value.
        assertFalse(shadowOf(dialog).isCancelable)
        assertNull(PreferenceStore.getString(activity, "verified"))
    }

    @Test
    fun checkThatPassedBeforeIsNotRunAgain() {
        // A verified value already stored makes onStarted skip the check, so no dialog appears.
        PreferenceStore.putString(activity, "verified", "ik(dDu8jda&Dcaj")
        LicenseCheckHandler(activity, R.string.checking_license, "key", true).onStarted()

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
