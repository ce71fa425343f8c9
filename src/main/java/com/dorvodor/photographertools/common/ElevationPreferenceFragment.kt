/*
 * Builds the elevation settings screen from its XML resource and adjusts it in onCreate. The
 * earth-radius list is shown only to admins. The camera- and subject-height entries get titles,
 * distance summaries and click handlers. The offline HGT folder list is filled from the app's
 * external storage directories. Camera-height clicks are handed to MainActivity's scene fragment
 * and subject-height clicks to MapController. The folder choice stays on screen only when at least
 * two external directories exist. Its summary becomes an error text when the hgt subfolder can't
 * be obtained.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.StringResourceIds as Strings

import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import androidx.core.content.ContextCompat
import app.datetime.FileUtils
import app.datetime.PreferenceUtils
import app.ephemeris2.MapController
import app.ephemeris2.SkySettings
import app.landmark2.ParseUtils as AppPreferences
import com.solriza.photo.StringUtils
import java.io.File
import settings.DefaultSettings

class ElevationPreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(AppResources.settings_elevation)

        // The XML must declare "elevation" as a preference group. Otherwise this cast fails, and
        // the removals below depend on it.
        val elevationCategory = findPreference("elevation") as PreferenceGroup

        if (AppPreferences.isAdmin) {
            PreferenceBinder.initListPreference(this, "earthRadius")
        } else {
            val earthRadiusPreference = findPreference("earthRadius")
            elevationCategory.removePreference(earthRadiusPreference)
        }

        val cameraHeightPreference = findPreference("cameraHeightAdjustment")

        if (cameraHeightPreference != null) {
            cameraHeightPreference.setTitle(resources.getString(Strings.pref_camera_height_adjustment))
            // The stored height is multiplied by 1000 before formatting, so a cameraHeight of 1.5
            // is passed as 1500.0.
            cameraHeightPreference.summary = StringUtils.formatDistance(MainActivity.unitNames, (DefaultSettings.cameraHeight * 1000).toDouble()).toString()
            cameraHeightPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {p ->
                openCameraHeightSettings(this, p)
            }
        }

        val subjectHeightPreference = findPreference("subjectHeight")

        if (subjectHeightPreference != null) {
            subjectHeightPreference.setTitle(resources.getString(Strings.pref_subject_height_adjustment))
            subjectHeightPreference.summary = StringUtils.formatDistance(MainActivity.unitNames, (SkySettings.subjectHeight * 1000).toDouble()).toString()
            subjectHeightPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {p ->
                openSubjectHeightSettings(this, p)
            }
        }

        val offlineHGTFolderLocation = (findPreference("offlineHGTFolderLocation") as ListPreference)
        val appContext = PlanItApp.appContext
        // Holds one directory per storage volume. An entry is null when its volume is not
        // available, which the SD-card branch checks.
        val fs = ContextCompat.getExternalFilesDirs(appContext, null)
        // One entry for the phone storage, a second one when an SD card is present
        if (fs.size == 2) {
            val phoneHgt = FileUtils.getDisplayPath(appContext, FileUtils.getStorageRoot(appContext).toString() + File.separator + "PFT/hgt")
            val sdCardHgt = if (fs[1] != null) {
                // Drops "/files" from the SD card's app path so hgt sits beside it, e.g.
                // ".../files" becomes ".../hgt".
                FileUtils.getDisplayPath(appContext, fs[1].absolutePath.replace("/files", "", false) + File.separator + "hgt")
            } else {
                getString(Strings.error_sd_card_malfunction)
            }

            // Phone storage is placed first and the SD card second, matching the "0" and "1"
            // values checked below.
            offlineHGTFolderLocation.entries = arrayOf(phoneHgt, sdCardHgt)
        } else if (fs.size == 1) {
            val phoneHgt = FileUtils.getDisplayPath(appContext, FileUtils.getStorageRoot(appContext).toString() + File.separator + "PFT/hgt")
            offlineHGTFolderLocation.entries = arrayOf(phoneHgt)
        }

        PreferenceBinder.initListPreference(this, "offlineHGTFolderLocation")
        val firstCameraPath = (findPreference("offlineHGTFolderLocation") as ListPreference)

        if (MainActivity.isChina) {
            // When MainActivity.isChina is set, the storage-derived labels are replaced by the
            // resource array.
            firstCameraPath.setEntries(ArrayRes.folders_hgt_china)
        }

        // With fewer than two directories there is nothing to choose, so the list is removed even
        // though its entries were set above.
        if (fs.size >= 2) {
            val index = firstCameraPath.value
            PreferenceUtils.refreshListSummary(firstCameraPath)

            // A missing value is handled like "0". Both "0" and "1" request the same PFT/hgt
            // subfolder and only change the summary when that fails. Any other value keeps the
            // summary from refreshListSummary.
            if (index == null || "0" == index.trim()) {
                val folder = FileUtils.getOrCreateSubfolder(appContext, "PFT/", "hgt")
                if (folder == null) {
                    firstCameraPath.summary = getString(Strings.error_no_access_to_storage)
                }
            } else if ("1" == index.trim()) {
                val folder = FileUtils.getOrCreateSubfolder(appContext, "PFT/", "hgt")

                if (folder == null) {
                    firstCameraPath.summary = getString(Strings.error_no_access_to_storage)
                }
            }
        } else {
            elevationCategory.removePreference(firstCameraPath)
        }
    }

    private fun openCameraHeightSettings(f: ElevationPreferenceFragment, preference: Preference): Boolean {
        // Without a live MainActivity or scene fragment, the click does nothing but is still
        // reported as handled.
        val main = if (MainActivity.hasInstance()) MainActivity.activity else null
        if (main != null && main.sceneFragment != null) {
            val sceneFragment = main.sceneFragment!!
            sceneFragment.handlePreferenceClick(f.activity, preference)
        }

        return true
    }

    private fun openSubjectHeightSettings(f: ElevationPreferenceFragment, preference: Preference): Boolean {
        MapController.openSettings(f.activity, preference)
        return true
    }
}
