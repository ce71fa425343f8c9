package com.dorvodor.photographertools.common

import android.os.Bundle
import android.preference.PreferenceFragment

/** The general settings screen (units, first day of the week, vibration, time panel). */
class GeneralPreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(AppResources.settings_general)

        PreferenceBinder.initListPreference(this, "firstDayOfWeek")
    }
}
