/*
 * Builds the viewfinder settings screen from its XML resource, passes each list setting to
 * PreferenceBinder.initListPreference, and gives the focal length guide selector a "none" hint. It
 * also removes the server markers option when MainActivity reports it unsupported.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.AppResources as XmlResourceIds

import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup

class ViewfinderPreferenceFragment : PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hostActivity = activity

        // The preferences must be loaded before the binders below, which look them up by key and
        // skip any that are missing.
        addPreferencesFromResource(XmlResourceIds.settings_viewfinder)

        PreferenceBinder.initListPreference(this, "gridLinesViewFinder")
        PreferenceBinder.initListPreference(this, "sensorRatio")
        PreferenceBinder.initListPreference(this, "starMagnitude")
        PreferenceBinder.initListPreference(this, "starTrailMagnitude")
        PreferenceBinder.initListPreference(this, "showMarkerNames2")
        PreferenceBinder.initListPreference(this, "furthestDistance")
        PreferenceBinder.initListPreference(this, "furthestDistanceMarkers")
        PreferenceBinder.initListPreference(this, "showCelestialObjects2")
        PreferenceBinder.setMultiSelectValue(this, "focalLengthGuides", hostActivity.getString(StringResourceIds.pref_hint_none))

        // Hide the server markers option when it is not supported
        if (!MainActivity.isServerMarkersSupported()) {
            // The option is removed from the viewfinder category, so it must be a direct child of
            // that group.
            val category = findPreference("viewfinder") as PreferenceGroup
            category.removePreference(findPreference("showMarkersFromServer"))
        }
    }
}
