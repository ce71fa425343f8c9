/*
 * Hosts one settings screen in a toolbar layout and picks which preference fragment to show from
 * the integer "Category" extra on the launching intent. onCreate inflates the layout, makes the
 * toolbar the action bar with an up arrow, then sets the title and places the chosen fragment in
 * the content frame. The up arrow runs the normal back handling. After each configuration change,
 * the locale stored under the "language" preference is applied again.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import app.datetime.DeviceHelper

class PrefActivity : AppCompatPreferenceActivity() {
    companion object {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the "language" entry from the default shared preferences and applies it through
        // the app-wide resource provider after every configuration change.
        DeviceHelper.applyStoredLocale(PlanItApp.resourceProvider, PreferenceManager.getDefaultSharedPreferences(this), "language")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.pref_with_actionbar)

        // Set up Toolbar
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        // findViewById returns null when the layout has no view with this id, so the toolbar is
        // nullable here.
        setSupportActionBar(toolbar)

        // Set the back button in the Toolbar.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }


        // A missing extra defaults to 0, the category list. Values outside 0..9 match no branch
        // below, so no fragment is added and setTitle is never called.
        val category = intent.getIntExtra("Category", 0)

        when (category) {
            0 -> {
                // Settings categories
                setTitle(StringResourceIds.action_settings)
                // replace() first removes whatever fragment sits in content_frame, so a fragment
                // restored after recreation is swapped for a fresh instance instead of being
                // stacked on top of it. commit() runs the transaction asynchronously.
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, SettingsCategoriesFragment()).commit()
            }
            1 -> {
                // General
                setTitle(StringResourceIds.pref_general)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, GeneralPreferenceFragment()).commit()
            }
            2 -> {
                // Services
                setTitle(StringResourceIds.pref_service_providers)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, ServicesSettingsFragment()).commit()
            }
            3 -> {
                // Map
                setTitle(StringResourceIds.pref_map)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, MapPreferenceFragment()).commit()
            }
            4 -> {
                // Elevation
                setTitle(StringResourceIds.label_elevation)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, ElevationPreferenceFragment()).commit()
            }
            5 -> {
                // Tools
                setTitle(StringResourceIds.menu_tools)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, NoPanoPreferenceFragment()).commit()
            }
            6 -> {
                // Ephemeris
                setTitle(StringResourceIds.pref_ephemeris)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, EphemerisPreferenceFragment()).commit()
            }
            7 -> {
                // Viewfinder
                setTitle(StringResourceIds.pref_viewfinder)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, ViewfinderPreferenceFragment()).commit()
            }
            8 -> {
                // Camera
                setTitle(StringResourceIds.pref_camera_settings)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, CameraSettingsFragment()).commit()
            }
            9 -> {
                // Aerospace
                setTitle(StringResourceIds.pref_aerospace)
                fragmentManager.beginTransaction().replace(ViewIds.content_frame, AerospacePreferenceFragment()).commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up is handled like the back key. The call still falls through to the superclass,
                // and its return value is what the caller gets.
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
