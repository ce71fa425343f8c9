/*
 * Builds the camera settings screen from a preference XML resource and keeps both the summaries
 * and the CameraSettings values in step with user edits. onCreate loads the resource and wires the
 * camera list, so picking a camera runs updateSummaries. That fills in and locks the width, height
 * and circle-of-confusion fields when CameraSettings knows values for the camera, and unlocks them
 * when it does not. The sensor width, height and size fields each parse the typed text, store it
 * through CameraSettings and then refresh the diffraction and adjusted circle-of-confusion
 * summaries. Those derived summaries are read back from CameraSettings, so they must be refreshed
 * after every update call.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.AppResources as XmlResourceIds

import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import com.solriza.photo.StringUtils
import app.dof.CameraSettings

class CameraSettingsFragment : PreferenceFragment() {

    /**
     * Blank or null input falls back to the stored width instead of being rejected. Text that is
     * not a number returns false, so the preference framework drops the change and neither the
     * summary nor CameraSettings is touched. For example, "36" gives 36.0 and the summary "36.0",
     * while "abc" is refused.
     */
    private fun onSensorWidthChanged(preference: Preference, o: Any?): Boolean {
        val width = if (o == null || o.toString().isBlank()) {
            CameraSettings.currentSensorWidth()
        } else {
            o.toString().toDoubleOrNull() ?: return false
        }
        preference.summary = width.toString()
        CameraSettings.updateSensorWidth(width)
        // The derived summaries depend on the sensor dimensions, so they are recomputed right
        // after the stored value changes.
        updateCalculatedSummaries()
        return true
    }

    private fun onSensorHeightChanged(preference: Preference, o: Any?): Boolean {
        // Uses the same parse-or-fallback flow as the width handler; trim().isEmpty() catches the
        // same blank input that isBlank does.
        val height = if (o == null || o.toString().trim().isEmpty()) {
            CameraSettings.currentSensorHeight()
        } else {
            o.toString().toDoubleOrNull() ?: return false
        }
        preference.summary = height.toString()
        CameraSettings.updateSensorHeight(height)
        updateCalculatedSummaries()
        return true
    }

    private fun onSensorSizeChanged(preference: Preference, o: Any?): Boolean {
        // Uses the same rule as width and height. The stored size is also what
        // updateCalculatedSummaries passes to adjustedCircleOfConfusion.
        val size = if (o == null || o.toString().trim().isEmpty()) {
            CameraSettings.currentSensorSize()
        } else {
            o.toString().toDoubleOrNull() ?: return false
        }
        preference.summary = size.toString()
        CameraSettings.updateSensorSize(size)
        updateCalculatedSummaries()
        return true
    }

    private fun onSensorModeChanged(
        sensorWidth: Preference?,
        sensorHeight: Preference?,
        circleOfConfusion: Preference?,
        preference: Preference,
        o: Any?
    ): Boolean {
        // Always returns true, so a camera choice is never rejected. The new value's string form
        // drives every summary and lock update.
        updateSummaries(o.toString(), preference, sensorWidth, sensorHeight, circleOfConfusion)
        return true
    }

    private fun updateSummaries(
        value: String,
        preference: Preference,
        sensorWidth: Preference?,
        sensorHeight: Preference?,
        circleOfConfusion: Preference?
    ) {
        // The preference must be a ListPreference, or this cast throws.
        with(preference as ListPreference) {
            val entryValues = this.entryValues
            val entries = this.entries
            if (entryValues != null) {
                // Finds the readable entry for the selected value by its matching position in
                // entryValues. If no value matches, the summary stays as it was. When entryValues
                // is null, the raw value itself becomes the summary.
                for (i in entryValues.indices) {
                    if (entryValues[i] == value) {
                        if (entries != null)
                            summary = entries[i]
                        break
                    }
                }
            } else {
                summary = value
            }

            // cameras with known sensor data lock the matching fields
            val width = CameraSettings.sensorWidth(value)
            // A null preference is skipped. When CameraSettings has a width for this camera, the
            // width is written to both the summary and the edit text, and the field is disabled so
            // it cannot be overridden. Otherwise the field is re-enabled and keeps its previous
            // text.
            sensorWidth?.apply {
                if (width != null) {
                    summary = width
                    (this as EditTextPreference).text = width
                    isEnabled = false
                } else {
                    isEnabled = true
                }
            }
            val height = CameraSettings.sensorHeight(value)
            sensorHeight?.apply {
                if (height != null) {
                    summary = height
                    (this as EditTextPreference).text = height
                    isEnabled = false
                } else {
                    isEnabled = true
                }
            }
            val coc = CameraSettings.circleOfConfusion(value)
            circleOfConfusion?.apply {
                if (coc != null) {
                    summary = coc
                    (this as EditTextPreference).text = coc
                    isEnabled = false
                } else {
                    isEnabled = true
                }
            }
        }

        // Refreshes the derived summaries after every camera change, including the initial call
        // from onCreate.
        updateCalculatedSummaries()
    }

    /**
     * Only width, height and size get change listeners here, and a missing key is skipped by the
     * safe call. The sensor size summary is also seeded from the stored value, because no later
     * step sets it.
     */
    fun initPreferenceListeners() {
        findPreference("sensorWidth")?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, o -> this.onSensorWidthChanged(preference, o) }
        findPreference("sensorHeight")?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, o -> this.onSensorHeightChanged(preference, o) }
        findPreference("sensorSize")?.apply {
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, o -> this@CameraSettingsFragment.onSensorSizeChanged(preference, o) }
            summary = CameraSettings.currentSensorSize().toString()
        }
        updateCalculatedSummaries()
    }

    /**
     * Both values come from the current CameraSettings state, not from the preference texts, so
     * they are only correct after the update calls have run. Diffraction is shown as an f-stop,
     * and the adjusted circle of confusion with 4 decimals.
     */
    fun updateCalculatedSummaries() {
        val diff = CameraSettings.diffractionLimit()
        findPreference("diffraction")?.apply {
            summary = StringUtils.formatFStop(diff)
        }
        val coc = CameraSettings.adjustedCircleOfConfusion(CameraSettings.currentSensorSize())
        findPreference("adjustedCircleOfConfusion")?.apply {
            summary = StringUtils.formatWithDecimals(coc, 4)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(XmlResourceIds.settings_camera)

        // The three field preferences are looked up once and captured by the camera listener, so
        // every later camera change works on these same objects.
        val cameraPref = findPreference("camera")
        val sensorWidthPref = findPreference("sensorWidth")
        val sensorHeightPref = findPreference("sensorHeight")
        val railsCircleOfConfusionPref = findPreference("circleOfConfusion")
        if (cameraPref != null) {
            cameraPref.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, o -> this.onSensorModeChanged(sensorWidthPref, sensorHeightPref, railsCircleOfConfusionPref, preference, o) }
            // Applies the stored camera choice at startup, so the lock state and summaries are
            // right before any edit.
            updateSummaries((cameraPref as ListPreference).value, cameraPref, sensorWidthPref, sensorHeightPref, railsCircleOfConfusionPref)
        }

        PreferenceBinder.initListPreference(this, "stop")
        PreferenceBinder.initListPreference(this, "minAperture")
        PreferenceBinder.initListPreference(this, "minISO")
        PreferenceBinder.initListPreference(this, "maxISO")

        PreferenceBinder.setEditPreferenceText(this, "sensorWidth")
        PreferenceBinder.setEditPreferenceText(this, "sensorHeight")
        PreferenceBinder.setEditPreferenceText(this, "circleOfConfusion")
        PreferenceBinder.setEditPreferenceText(this, "adjustedCircleOfConfusion")

        // Listeners are attached only after the initial texts and summaries have been set up.
        initPreferenceListeners()

        // Outside camera mode, the minimum and maximum ISO entries are removed from the camera
        // category. This requires categoryCamera to be a PreferenceGroup.
        if (!MainActivity.isCameraMode) {
            findPreference("categoryCamera").also { (it as PreferenceGroup).also { category ->
                category.removePreference(findPreference("minISO"))
                category.removePreference(findPreference("maxISO"))
            }}
        }
    }
}
