package com.dorvodor.common;

import android.app.Dialog;
import android.os.Handler;
import android.preference.PreferenceActivity;

public abstract class FreePreferenceActivity extends PreferenceActivity {
	private final Handler handler = new Handler();

	protected LicenseChecker licenseChecker;

	private boolean checked = false;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog id 1024 is built here, and only while the license check has flagged the app
		// unlicensed. Other ids go to the platform.
		if (LicenseChecker.unlicensed && id == 1024) {
			return licenseChecker.createDialog(AppResources.StringRes.unlicensed_dialog_title, AppResources.StringRes.unlicensed_dialog_body,
    				AppResources.StringRes.button_buy, AppResources.StringRes.button_quit);
		} else {
			return super.onCreateDialog(id);
		}
	}

}
