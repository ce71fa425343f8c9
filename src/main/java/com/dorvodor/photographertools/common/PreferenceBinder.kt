/*
 * Helpers that bind settings screen preferences to their summaries and change listeners. The key
 * based helpers do nothing when the key is missing, and all but initSummaryPreference also skip a
 * preference of the wrong type. setupPreferences wires the aircraft screen: update rate summaries,
 * the aircraft provider list with its dialogs and the airport filter switches, a multi select hint
 * and an edit text hint. The provider listener and the initial setup share updateAircraftProvider
 * and differ only in whether an explanatory dialog is shown.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.array as StringArrayRes

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.MultiSelectListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import calendar.StringFormatter
import app.datetime.PreferenceUtils
import java.text.MessageFormat

object PreferenceBinder {


/**
 * Doubles each percent sign so a summary is not read as a format string, because ListPreference
 * formats its summary: "50%" becomes "50%%" and null becomes an empty string.
 */
fun  escapePercent(charSequence: CharSequence?) : CharSequence {
    return charSequence?.toString()?.replace("%", "%%") ?: ""
}


fun  setEditPreferenceText(fragment: PreferenceFragment, key: String?, defaultValue: String? = null) {
    val editPreference = fragment.findPreference(key)

    if (editPreference != null && editPreference is EditTextPreference) {
        PreferenceUtils.bindSummary(editPreference, defaultValue)
    }
}

    fun setEditPreferenceWithCallback(fragment: PreferenceFragment, key: String?, callback: (Any?) -> Any?, arg: Any?) {
        val editPreference = fragment.findPreference(key)

        if (editPreference != null && editPreference is EditTextPreference) {
            // arg must not be null whenever the preference is found.
            PreferenceUtils.bindSummaryWithCallback(editPreference, callback, arg!!)
        }
    }


fun  initListPreference(fragment: PreferenceFragment, key: String?) {
    val listPreference = fragment.findPreference(key)
    if (listPreference != null && listPreference is ListPreference) {
        PreferenceUtils.bindListSummary(listPreference)
    }
}

private fun  handleListChange(preference: Preference, newValue: Any) : Boolean {
    if (preference is ListPreference) {
        val listPreference = preference
        updateListSummary(listPreference, newValue)
    }

    // Returning true lets the new value be stored.
    return true
}

private fun  updateListSummary(listPreference: ListPreference, newValue: Any?) {
    val entryValues = listPreference.entryValues
    val entries = listPreference.entries

    // Finds the first entry value equal to the new one and shows the entry at the same index; with
    // no match the summary is left as it was.
    entryValues?.forEachIndexed { i, entry ->
        if (entry == newValue) {
            if (entries != null) {
                listPreference.summary = escapePercent(entries[i])
            }
            return
        }
    }
}

fun  initSummaryPreference(fragment: PreferenceFragment, key: String?) {
    val preference = fragment.findPreference(key)
    if (preference != null) {
        val listener = Preference.OnPreferenceChangeListener { preference, newValue ->
            handleListChange(preference, newValue)
        }
        preference.setOnPreferenceChangeListener(listener)
        // The key must name a ListPreference, since the cast is not checked; the summary starts as
        // the current entry.
        val listPreference = preference as ListPreference
        listPreference.summary = escapePercent(listPreference.entry)
    }
}


fun  setMultiSelectValue(fragment: PreferenceFragment, key: String?, value: String?) {
    val multiSelectListPreference = fragment.findPreference(key)

    if (multiSelectListPreference != null && multiSelectListPreference is MultiSelectListPreference) {
        PreferenceUtils.bindMultiSummary(multiSelectListPreference, value)
    }
}


fun  resetEditPreference(fragment: PreferenceFragment, key: String?) {
    val editPreference = fragment.findPreference(key)

    if (editPreference != null && editPreference is EditTextPreference) {
        PreferenceUtils.bindMaskedSummary(editPreference)
    }
}

private fun  updateAircraftProvider(fragment: PreferenceFragment, preferenceGroup: PreferenceGroup, willBeProvider: Preference, newValue: String, showUpdate: Boolean) {
    val values = fragment.resources.getStringArray(StringArrayRes.aircraft_service_choices)
    // The stored value must be a whole number; any value above 1 is treated as 1, so "3" shows
    // values[1] and enables the airport filters, while "0" shows values[0] and disables them.
    var provider = newValue.toInt()
    if (provider > 1) {
        provider = 1
    }

    willBeProvider.summary = values[provider]
    if (1 == provider) {
        // showUpdate is false on initial setup, so the explanatory dialog appears only when the
        // user changes the provider.
        if (showUpdate) {
            showTestServiceDialog(fragment.context, values[1])
        }
        // Both airport filter preferences must exist on the screen, as the lookups are used
        // without a null check.
        fragment.findPreference("airportFilters").isEnabled = true
        fragment.findPreference("airportFilter").isEnabled = true
    } else {
        if (showUpdate) {
            showFreeServiceDialog(fragment.context, fragment.context.getString(StringResourceIds.text_airplanes_live))
        }
        fragment.findPreference("airportFilters").isEnabled = false
        fragment.findPreference("airportFilter").isEnabled = false
    }
}

private fun  onAircraftProviderChanged(fragment: PreferenceFragment, preferenceGroup: PreferenceGroup, preference: Preference, willBePreference: Preference, willBeProvider: Any) : Boolean {
    // The listener passes the new value as willBeProvider and the provider list as preference, so
    // the summary and switches follow the value being saved; returning true lets it be stored.
    val newProvider = willBeProvider.toString()
    updateAircraftProvider(fragment, preferenceGroup, preference, newProvider, true)

    return true
}

private fun  buildFreeServiceMessage(context: Context, selectedService: String): String {
    val msgTemplate = context.getString(StringResourceIds.message_airplane_free_service)

    // Fills the template with the policy change note, the service name and the contribution link,
    // in that order.
    return StringFormatter.format(msgTemplate,
            context.getString(StringResourceIds.message_possible_policy_change),
            selectedService,
            context.getString(StringResourceIds.url_airplanes_live_contribute))
}

private fun  buildTestServiceMessage(context: Context, selectedService: String): String {
    val msgTemplate = context.getString(StringResourceIds.message_airplane_test_service)

    // MessageFormat puts the policy change note at {0} and the service name at {1}; single quotes
    // in the template act as MessageFormat quotes.
    return MessageFormat.format(msgTemplate,
            context.getString(StringResourceIds.message_possible_policy_change),
            selectedService)
}

private fun  cancelTestDialog(dialogInterface: DialogInterface, i: Int) {
    dialogInterface.cancel()
}

private fun  cancelFreeDialog(dialogInterface: DialogInterface, i: Int) {
    dialogInterface.cancel()
}

fun  showFreeServiceDialog(context: Context, selectedService: String) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(selectedService)
            .setMessage(buildFreeServiceMessage(context, selectedService))
            .setNegativeButton(StringResourceIds.action_close) { dialog, which -> cancelFreeDialog(dialog, which) }

    val dlg = builder.create()
    dlg.show()
}

fun  showTestServiceDialog(context: Context, selectedService: String) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(selectedService)
            .setMessage(buildTestServiceMessage(context, selectedService))
            .setNegativeButton(StringResourceIds.action_close) { dialog, which -> cancelTestDialog(dialog, which) }

    val dlg = builder.create()
    dlg.show()
}

fun  setupPreferences(fragment: PreferenceFragment, preferenceGroup: PreferenceGroup) {
    initUpdateRatePreference(fragment, "updateRateLow")
    initUpdateRatePreference(fragment, "updateRateHigh")
    initListPreference(fragment, "aircraftProvider")
    // Runs after initListPreference, so the summary updateAircraftProvider writes below is the
    // last one set.
    val willBeProvider = fragment.findPreference("aircraftProvider")
    if (willBeProvider != null && willBeProvider is ListPreference) {
        val updateProvider = Preference.OnPreferenceChangeListener { preferenceNullable, newValue ->
            onAircraftProviderChanged(fragment, preferenceGroup, willBeProvider, preferenceNullable, newValue)
        }
        willBeProvider.setOnPreferenceChangeListener(updateProvider)
        // A stored provider value is required here, and it is applied without showing a dialog.
        val provider = willBeProvider.value!!
        updateAircraftProvider(fragment, preferenceGroup, willBeProvider, provider, false)
    }
    setMultiSelectValue(fragment, "transitTargets", fragment.resources.getString(StringResourceIds.pref_hint_none))
    setEditPreferenceText(fragment, "airportFilters", fragment.getString(StringResourceIds.pref_airport_filters_hint))
}

private fun  onUpdateRateChanged(fragment: PreferenceFragment, preference: Preference, newValue: Any) : Boolean {
    if (preference is ListPreference) {
        // The new value must be a numeric string; MessageFormat then formats it as a number, so
        // "1000" shows as 1,000 in an English locale.
        val provider = Integer.parseInt(newValue as String)
        val template = fragment.getString(StringResourceIds.hint_aircraft_update_frequency)
        preference.summary = MessageFormat.format(template, provider)
    }
    return true
}

fun  initUpdateRatePreference(fragment: PreferenceFragment, key:String?) {
    // Shows the update frequency in the summary.
    // The handler updates the summary when the preference changes.
    val updateRatePreference = fragment.findPreference(key)
    if (updateRatePreference != null && updateRatePreference is ListPreference) {
        val listener = Preference.OnPreferenceChangeListener { preference, newValue ->  onUpdateRateChanged(fragment, preference, newValue) }
        updateRatePreference.setOnPreferenceChangeListener(listener)

        val provider = updateRatePreference.value
        // Throws if the stored value is missing or not a whole number.
        val value = Integer.parseInt(provider)

        val template = fragment.getString(StringResourceIds.hint_aircraft_update_frequency)
        updateRatePreference.summary = MessageFormat.format(template, value)
    }
}

}
