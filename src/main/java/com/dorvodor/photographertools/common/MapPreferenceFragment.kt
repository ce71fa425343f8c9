/*
 * Shows the map settings, loading the preference screen from AppResources.settings_map when the
 * fragment is created.
 */
package com.dorvodor.photographertools.common

import android.os.Bundle
import android.preference.PreferenceFragment

/** The map settings screen: the map's controls, gestures and layers. */
class MapPreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(AppResources.settings_map)
    }
}
