/*
 * Builds the services settings screen from R.xml.settings_services and wires its preferences to
 * behaviour. When the user picks a provider that needs a key and the matching key preference is
 * blank, a key dialog opens. Each cache preference shows a count in its summary. When clicked with
 * a nonzero count, it asks for confirmation, clears that cache and refreshes the count.
 * MainActivity mode flags decide which cache entries and service groups are removed, and apply-key
 * links open their URL in a browser.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import app.datetime.DialogHelper
import app.datetime.PreferenceUtils
import app.datetime.ToastHelper
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.parse.ParseQuery
import com.dorvodor.photographertools.common.elevation.BingElevationProvider
import com.dorvodor.photographertools.common.elevation.ElevationApiProvider
import com.dorvodor.photographertools.common.elevation.ElevationManager
import com.dorvodor.photographertools.common.elevation.FranceElevationProvider
import com.dorvodor.photographertools.common.elevation.GoogleElevationProvider
import com.dorvodor.photographertools.common.elevation.GpxzElevationProvider
import java.net.URL

class ServicesSettingsFragment : PreferenceFragment() {

    /**
     * Sets the elevation summary from the usage-hint template, the provider's display name and a
     * usage figure. The key is compared with each provider's providerId as text. elevationValues
     * is indexed 0 to 3 in the order Google, Bing, ElevationApi, Gpxz, so the array resource must
     * keep that order. A key matching none of the four leaves the summary unchanged.
     */
    private fun updateElevationSummary(pref: Preference, key: String, showKeyDialog: Boolean) {
        val elevationValues = resources.getStringArray(R.array.elevation_providers)
        if (GoogleElevationProvider.providerId.toString() == key) {
            pref.summary = StringFormatter.format(getString(R.string.hint_elevation_usage),
                    elevationValues[0],
                    GoogleElevationProvider.requestCount)

            // The Google, Bing and Gpxz branches check their own key preference, and a null or
            // blank text opens that provider's key dialog. Each cast assumes the key preference is
            // an EditTextPreference.
            val pref1 = findPreference("googleMapsKey")
            if (showKeyDialog && pref1 != null) {
                val key1 = (pref1 as EditTextPreference).text
                if (key1 == null || key1.isBlank()) {
                    MapHelper.showGoogleKeyDialog(activity, elevationValues[0])
                }
            }
        } else if (BingElevationProvider.providerId.toString() == key) {
            pref.summary = StringFormatter.format(getString(R.string.hint_elevation_usage),
                    elevationValues[1],
                    BingElevationProvider.usageHint)

            val pref1 = findPreference("bingMapsKey")
            if (showKeyDialog && pref1 != null) {
                val key1 = (pref1 as EditTextPreference).text
                if (key1 == null || key1.isBlank()) {
                    MapHelper.showBingKeyDialog(activity, elevationValues[1])
                }
            }
        } else if (ElevationApiProvider.providerId.toString() == key) {
            // This provider has no key check, so only its summary is set.
            pref.summary = StringFormatter.format(getString(R.string.hint_elevation_usage),
                    elevationValues[2],
                    ElevationApiProvider.requestCount)
        } else if (GpxzElevationProvider.providerId.toString() == key) {
            pref.summary = StringFormatter.format(getString(R.string.hint_elevation_usage),
                    elevationValues[3],
                    GpxzElevationProvider.requestCount)

            val pref1 = findPreference("gpxzMapsKey")
            if (showKeyDialog && pref1 != null) {
                val key1 = (pref1 as EditTextPreference).text
                if (key1 == null || key1.isBlank()) {
                    MapHelper.showGpxzKeyDialog(activity, elevationValues[3])
                }
            }

        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copied to a local so the listener lambdas below capture this value instead of reading
        // the fragment's activity when they fire.
        val activity = activity

        // The preferences must be inflated before any findPreference call below, or those calls
        // find nothing.
        addPreferencesFromResource(R.xml.settings_services)

        PreferenceBinder.initListPreference(this, "mapProvider3")
        PreferenceBinder.initListPreference(this, "locationProvider3")

        val searchProviderPref = findPreference("searchProvider3")
        if (searchProviderPref != null && searchProviderPref is ListPreference) {
            // Stored values 3 and 4 are the search providers that need a Google or Bing key.
            // providerValues is indexed by the same number, so the choices array order must match
            // the stored values.
            searchProviderPref.setOnPreferenceChangeListener { pref, newValue ->
                    PreferenceUtils.updateListSummary(pref as ListPreference, newValue)
                    val providerValues = resources.getStringArray(R.array.search_provider_choices)
                    if ("3" == newValue.toString()) {
                        val pref1 = findPreference("googleMapsKey")
                        if (pref1 != null) {
                            val key1 = (pref1 as EditTextPreference).text
                            if (key1 == null || key1.isBlank()) {
                                MapHelper.showGoogleKeyDialog(activity, providerValues[3])
                            }
                        }
                    } else if ("4" == newValue.toString()) {
                        val pref1 = findPreference("bingMapsKey")
                        if (pref1 != null) {
                            val key = (pref1 as EditTextPreference).text
                            if (key == null || key.isBlank()) {
                                MapHelper.showBingKeyDialog(activity, providerValues[4])
                            }
                        }
                    }
                    // Returning true lets the new value be saved even when a key dialog has
                    // opened.
                    true
            }
            // The listener only runs on later changes, so the current entry is shown here at
            // start.
            searchProviderPref.summary = searchProviderPref.entry
        }

        val timezoneProviderPref = findPreference("timezoneProvider")
        if (timezoneProviderPref != null && timezoneProviderPref is ListPreference) {
            timezoneProviderPref.setOnPreferenceChangeListener { pref, newValue ->
                PreferenceUtils.updateListSummary(pref as ListPreference, newValue)
                val providerValues = resources.getStringArray(R.array.timezone_providers)
                // Here values 0 and 1 stand for Google and Bing, and the providerValues indices
                // match those values.
                if ("0" == newValue.toString()) {
                    val pref1 = findPreference("googleMapsKey")
                    if (pref1 != null) {
                        val key1 = (pref1 as EditTextPreference).text
                        if (key1 == null || key1.isBlank()) {
                            MapHelper.showGoogleKeyDialog(activity, providerValues[0])
                        }
                    }
                } else if ("1" == newValue.toString()) {
                    val pref1 = findPreference("bingMapsKey")
                    if (pref1 != null) {
                        val key = (pref1 as EditTextPreference).text
                        if (key == null || key.isBlank()) {
                            MapHelper.showBingKeyDialog(activity, providerValues[1])
                        }
                    }
                }
                true
            }
            timezoneProviderPref.summary = timezoneProviderPref.entry
        }

        val elevationPref = findPreference("elevationServiceProvider5")
        if (elevationPref != null && elevationPref is ListPreference) {
            elevationPref.setOnPreferenceChangeListener { _, newValue ->
                    updateElevationSummary(elevationPref, newValue.toString(), true)

                    true
            }
            // The first pass uses false, so the stored provider's summary shows without opening a
            // dialog.
            updateElevationSummary(elevationPref, elevationPref.value, false)
        }

        PreferenceBinder.initListPreference(this, "preferredServerLocation2")
        PreferenceBinder.initListPreference(this, "useGCJGoogle")

        PreferenceBinder.resetEditPreference(this, "googleMapsKey")
        PreferenceBinder.resetEditPreference(this, "bingMapsKey")
        PreferenceBinder.resetEditPreference(this, "tiandituMapsKey")
        PreferenceBinder.resetEditPreference(this, "geovisearthMapsKey")
        PreferenceBinder.resetEditPreference(this, "thunderforestMapsKey")
        PreferenceBinder.resetEditPreference(this, "mapboxMapsKey")
        PreferenceBinder.resetEditPreference(this, "gpxzMapsKey")

        PreferenceBinder.setEditPreferenceText(this, "googleTileServer")

        // Each entry shows the cached count for its named provider. On confirmation it clears only
        // that provider's cache.
        setupElevationCache(activity, "googleElevationCache", GoogleElevationProvider.providerName)
        setupElevationCache(activity, "bingElevationCache", BingElevationProvider.providerName)
        setupElevationCache(activity, "planitElevationCache", ElevationApiProvider.providerName)
        setupElevationCache(activity, "ignElevationCache", FranceElevationProvider.providerName)
        setupElevationCache(activity, "gpxzElevationCache", GpxzElevationProvider.providerName)

        // The model cache entry is kept only in view-finder mode. Otherwise it is removed from
        // planitServices, and the non-null cast fails if that group is missing.
        if (MainActivity.isViewFinderMode) {
            setupModelCache(activity, "planitModelCache")
        } else {
            val planitServicesGroup = findPreference("planitServices") as PreferenceGroup
            planitServicesGroup.removePreference(findPreference("planitModelCache"))
        }

        // The eclipse cache entry is handled the same way, but depends on camera mode.
        if (MainActivity.isCameraMode) {
            setupEclipseCache(activity, "eclipseFileCache")
        } else {
            val planitServicesGroup = findPreference("planitServices") as PreferenceGroup
            planitServicesGroup.removePreference(findPreference("eclipseFileCache"))
        }

        // When isT4Enabled returns true, five service groups are removed from the elevation root.
        // Each cast fails if its group is absent.
        if (MainActivity.isT4Enabled()) {
            val root = findPreference("elevation") as PreferenceGroup
            root.removePreference(findPreference("googleServices") as PreferenceGroup)
            root.removePreference(findPreference("bingServices") as PreferenceGroup)
            root.removePreference(findPreference("thunderforestServices") as PreferenceGroup)
            root.removePreference(findPreference("ignServices") as PreferenceGroup)
            root.removePreference(findPreference("mapboxServices") as PreferenceGroup)
        }

        setupApplyLink("googleApplyKey", R.string.url_google_maps_key)
        setupApplyLink("bingApplyKey", R.string.url_bing_maps_key)
        setupApplyLink("tiandituApplyKey", R.string.url_tianditu_maps_key)
        setupApplyLink("geovisearthApplyKey", R.string.url_geovisearth_maps_key)
        setupApplyLink("thunderforestApplyKey", R.string.url_thunderforest_maps_key)
        setupApplyLink("mapboxApplyKey", R.string.url_mapbox_maps_key)
        setupApplyLink("gpxzApplyKey", R.string.url_gpxz_key)
    }

    /**
     * The summary shows only the URL's host. A malformed URL string makes the URL constructor
     * throw during onCreate.
     */
    private fun setupApplyLink(key: String, resId: Int) {
        val pref = findPreference(key)
        if (pref != null) {
            val url = getString(resId)
            pref.summary = URL(url).host
            pref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                preference ->
                openUrlOnClick(url, preference)
            }
        }
    }

    /**
     * Opens the URL with a view intent. startActivity throws ActivityNotFoundException if no app
     * can handle it. Returning true marks the click as handled.
     */
    private fun openUrlOnClick(urlStr: String, preference: Preference): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(urlStr)
        startActivity(intent)

        return true
    }

    /**
     * The summary shows the eclipse file count from PhotoDatabase, and clicks go through
     * onEclipseCacheClick.
     */
    private fun setupEclipseCache(activity: Activity, cachePrefKey: String) {
        val cachePref = findPreference(cachePrefKey)
        if (cachePref != null) {
            val summaryTemplate = activity.getString(R.string.text_file_cache)
            cachePref.summary = StringFormatter.format(summaryTemplate, PhotoDatabase.getEclipseFileCount())
            cachePref.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference -> onEclipseCacheClick(activity, preference) }
        }
    }

    /**
     * The count is read again when clicked, so a cache emptied since setup shows no dialog. Yes
     * clears the cache and cancel does nothing. Every path returns true, so the click counts as
     * handled.
     */
    private fun onEclipseCacheClick(activity: Activity, cachePref: Preference): Boolean {
        val cacheSize = PhotoDatabase.getEclipseFileCount()
        if (cacheSize > 0) {
            DialogHelper.showYesNoDialog(activity, R.string.pref_eclipse_cache, R.string.message_eclipse_cache,
                    { clearEclipseCache(cachePref, activity) }, R.string.button_ok,
                    { doNothingEclipse() }, R.string.action_cancel)
        }
        return true
    }

    /**
     * The summary takes the count read again after clearing, not a fixed zero, so it shows what
     * the database reports.
     */
    private fun clearEclipseCache(preference: Preference, activity: Activity) {
        PhotoDatabase.clearEclipseFiles()
        val summaryTemplate = activity.getString(R.string.text_file_cache)
        preference.summary = StringFormatter.format(summaryTemplate, PhotoDatabase.getEclipseFileCount())
        val msg = activity.getString(R.string.message_eclipse_cache_cleared)
        ToastHelper.show(activity, msg)
    }

    private fun doNothingEclipse() {
        // Do nothing
    }

    /**
     * This one is public, unlike the other setup methods. providerName must be non-null, because
     * the !! throws before the summary or listener is set.
     */
    fun setupElevationCache(activity: Activity, cachePrefKey: String?, providerName: String?) {
        val cachePref = findPreference(cachePrefKey)
        if (cachePref != null) {
            val summaryTemplate = activity.getString(R.string.text_elevation_cache)
            cachePref.summary = StringFormatter.format(summaryTemplate,
                    ElevationManager.instance.getCacheSize(providerName!!))
            cachePref.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference -> onElevationCacheClick(providerName, activity, preference) }
        }
    }

    /**
     * Works like the eclipse cache flow, but keyed by providerName, so only that provider's cached
     * elevations are cleared.
     */
    private fun onElevationCacheClick(providerName: String, activity: Activity, cachePref: Preference): Boolean {
        val cacheSize = ElevationManager.instance.getCacheSize(providerName)
        if (cacheSize > 0) {
            DialogHelper.showYesNoDialog(activity, R.string.pref_elevation_cache, R.string.message_elevation_cache,
                    { clearElevationCache(providerName, cachePref, activity) }, R.string.button_ok,
                    { doNothingElevation() }, R.string.action_cancel)
        }
        return true
    }

    /**
     * Unlike the eclipse and model caches, clearing here shows no toast and only refreshes the
     * summary.
     */
    private fun clearElevationCache(providerName: String, preference: Preference, activity: Activity) {
        ElevationManager.instance.clearProviderCache(providerName)
        val summaryTemplate = activity.getString(R.string.text_elevation_cache)
        preference.summary = StringFormatter.format(summaryTemplate,
                ElevationManager.instance.getCacheSize(providerName))
    }

    private fun doNothingElevation() {
        // Do nothing
    }

    /**
     * The summary counts PhotoDatabase model entries, and clicks use the same confirm-then-clear
     * flow as the eclipse cache.
     */
    private fun setupModelCache(activity: Activity, cachePrefKey: String) {
        val cachePref = findPreference(cachePrefKey)
        if (cachePref != null) {
            val summaryTemplate = activity.getString(R.string.text_model_cache)
            cachePref.summary = StringFormatter.format(summaryTemplate,
                    PhotoDatabase.getModelCacheCount())
            cachePref.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference -> onModelCacheClick(activity, preference) }
        }
    }

    /**
     * The dialog appears only when the count is above zero. In every case the click is reported as
     * handled.
     */
    private fun onModelCacheClick(activity: Activity, cachePref: Preference): Boolean {
        val cacheSize = PhotoDatabase.getModelCacheCount()
        if (cacheSize > 0) {
            DialogHelper.showYesNoDialog(activity, R.string.pref_model_cache, R.string.message_model_cache,
                    { clearModelCache(cachePref, activity) }, R.string.button_ok,
                    { doNothingModel() }, R.string.action_cancel)
        }
        return true
    }

    private fun doNothingModel() {
        // Do nothing
    }

    /**
     * Clears the Parse query cache and the local model cache, then resets upgradePointsAreaCache. The summary
     * count is read only after all three.
     */
    private fun clearModelCache(preference: Preference, activity: Activity) {
        ParseQuery.clearAllCachedResults()
        PhotoDatabase.clearModelCache()

        // upgradePointsAreaCache belongs to MainActivity, so clearing it here affects that shared
        // cache, not one held by this fragment.
        MainActivity.upgradePointsAreaCache.clearCache()

        val summaryTemplate = activity.getString(R.string.text_model_cache)
        preference.summary = StringFormatter.format(summaryTemplate, PhotoDatabase.getModelCacheCount())
        val msg = activity.getString(R.string.message_model_cache_cleared)
        ToastHelper.show(activity, msg)
    }
}
