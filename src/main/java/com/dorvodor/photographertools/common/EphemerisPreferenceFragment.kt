/*
 * Sets up the ephemeris settings screen by binding its list and summary preferences through
 * PreferenceBinder. The temperature and air-pressure fields get validator callbacks. Each
 * validator parses the new value, checks it against DefaultSettings and shows a toast naming the
 * allowed range when it is out of bounds.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.StringResourceIds as Strings

import android.app.Activity
import android.os.Bundle
import android.preference.PreferenceFragment
import app.datetime.ToastHelper
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import settings.DefaultSettings

class EphemerisPreferenceFragment : PreferenceFragment() {

    private fun validateTemperature(activity: Activity, newValue: Any?): Boolean {
        return if (newValue != null){
            // The value is turned into text first, so any type is accepted. How non-numeric text
            // parses is left to StringUtils.parseDouble.
            var temperature = StringUtils.parseDouble("" + newValue)

            if (DefaultSettings.isValidTemperature(temperature)) {
                true
            } else {
                val msg = activity.getString(Strings.error_out_of_range)
                ToastHelper.show(activity,
                        StringFormatter.format(msg, "-100", "100"))
                false
            }
        } else {
            // A null value is rejected without any toast.
            false
        }
    }

    private fun validateAirPressure(activity: Activity, newValue: Any?): Boolean {
        return if (newValue != null) {
            val airPressure = StringUtils.parseDouble("" + newValue)

            if (DefaultSettings.isValidAirPressure(airPressure)) {
                true
            } else {
                val msg = activity.getString(Strings.error_out_of_range)
                ToastHelper.show(activity,
                        StringFormatter.format(msg, "800", "1200"))
                false
            }
        } else {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured once so both validator lambdas show their toasts through this activity.
        val activity = this.activity
        addPreferencesFromResource(AppResources.settings_ephemeris)

        val preferenceBinder = PreferenceBinder

        preferenceBinder.initListPreference(this, "numberOfFractionDigits")
        preferenceBinder.initListPreference(this, "extendedCelestialLines2")
        preferenceBinder.initListPreference(this, "riseSetDirections")

        preferenceBinder.initSummaryPreference(this, "darkSkyLayerTransparency")
        preferenceBinder.setEditPreferenceWithCallback(this, "temperature", { newValue -> validateTemperature(activity, newValue) }, 11.0)
        preferenceBinder.setEditPreferenceWithCallback(this, "airPressure", { newValue -> validateAirPressure(activity, newValue) }, 1013.25)
        preferenceBinder.initListPreference(this, "astronomicalLimit2")
    }

}
