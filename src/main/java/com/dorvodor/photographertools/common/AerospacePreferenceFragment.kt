/*
 * Shows the aerospace settings screen: it loads the settings_aerospace preferences and hands the
 * "aerospace" group to PreferenceBinder for setup.
 */
package com.dorvodor.photographertools.common

import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup

class AerospacePreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.settings_aerospace)
        PreferenceBinder.setupPreferences(this, findPreference("aerospace") as PreferenceGroup)

    }
}
