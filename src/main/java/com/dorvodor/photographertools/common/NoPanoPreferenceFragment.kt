/*
 * Sets up the tools settings screen without panorama options. It also rewrites the multiple-rows
 * list labels: each raw value from the multiple_rows array is put into the multiple_rows_ratio
 * format before the entries are set and the list is bound.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.StringResourceIds as Strings

import android.os.Bundle
import android.preference.ListPreference
import android.preference.PreferenceFragment
import calendar.StringFormatter

class NoPanoPreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(AppResources.settings_tools_no_pano)

        val preferenceBinder = PreferenceBinder
        preferenceBinder.initListPreference(this, "gridLines")
        preferenceBinder.initSummaryPreference(this, "overlap")
        preferenceBinder.initListPreference(this, "rotationIncrement")

        val multipleRowsPre = findPreference("multipleRows") as ListPreference
        val multipleRowsValues = resources.getStringArray(ArrayRes.multiple_rows)

        // Rewrites indices 0 to 10 inclusive, so the array needs at least 11 items or this throws.
        // Items past index 10 keep their raw text.
        for (i in 0..10) {
            var multipleRowsFormat = resources.getString(Strings.multiple_rows_ratio)
            multipleRowsFormat = StringFormatter.format(multipleRowsFormat, multipleRowsValues[i])
            multipleRowsValues[i] = multipleRowsFormat
        }

        multipleRowsPre.entries = multipleRowsValues
        // Bound only after the formatted labels are in place.
        PreferenceBinder.initListPreference(this, "multipleRows")
    }

}
