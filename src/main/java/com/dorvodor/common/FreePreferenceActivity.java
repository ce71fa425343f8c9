/*
 * Shows a license dialog on a preference screen: when LicenseChecker's static unlicensed flag is
 * set and dialog id 1024 is requested, the protected licenseChecker, which a subclass must assign
 * first, builds it.
 */
package com.dorvodor.common;

import com.dorvodor.photographertools.common.R;
import android.app.Dialog;
import android.os.Handler;
import android.preference.PreferenceActivity;

public abstract class FreePreferenceActivity extends PreferenceActivity {
	private final Handler handler = new Handler();

	protected LicenseChecker licenseChecker;

	private boolean checked = false;

	@Override
	protected Dialog onCreateDialog(int id) {
		if (LicenseChecker.unlicensed && id == 1024) {
			return licenseChecker.createDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body,
    				R.string.button_buy, R.string.button_quit);
		} else {
			return super.onCreateDialog(id);
		}
	}

}
