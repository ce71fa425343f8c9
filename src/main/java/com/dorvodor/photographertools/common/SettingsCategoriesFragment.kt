/*
 * Shows the list of settings categories and opens PrefActivity for the tapped one. The category
 * number goes in the "Category" extra, with request code 1003, so the result returns to the
 * hosting activity. The ephemeris and viewfinder entries are bound only in camera mode and are
 * removed otherwise.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.AppResources as XmlResourceIds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup

class SettingsCategoriesFragment : PreferenceFragment() {

    private fun openCategory(activity: Activity, category: Int, preference: Preference): Boolean {
        val intent = Intent(activity, PrefActivity::class.java)
        intent.putExtra("Category", category)
        activity.startActivityForResult(intent, 1003)
        // Returning false reports the click as not handled.
        return false
    }

    fun bindCategoryClick(activity: Activity, key: String, category: Int) {
        findPreference(key)?.apply {
            onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference -> openCategory(activity, category, preference) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getActivity() is null when the fragment is not attached, and the !! below then throws.
        val activity = getActivity()
        addPreferencesFromResource(XmlResourceIds.settings_categories)

        bindCategoryClick(activity!!, "categoryGeneral", 1)
        bindCategoryClick(activity, "categoryServices", 2)
        bindCategoryClick(activity, "categoryMap", 3)
        bindCategoryClick(activity, "categoryElevation", 4)
        bindCategoryClick(activity, "categoryTools", 5)

        if (MainActivity.isCameraMode) {

            // The numbers are the values sent to PrefActivity, not positions in the list: 6 and 7
            // exist only in camera mode, and aerospace is 9 while camera is 8.
            bindCategoryClick(activity, "categoryEphemeris", 6)
            bindCategoryClick(activity, "categoryViewfinder", 7)
        } else {
            // The container must be a PreferenceGroup, or this cast throws.
            val categories = findPreference("categories") as PreferenceGroup
            categories.removePreference(findPreference("categoryEphemeris"))
            categories.removePreference(findPreference("categoryViewfinder"))
        }
        bindCategoryClick(activity, "categoryAerospace", 9)
        bindCategoryClick(activity, "categoryCamera", 8)
    }
}
