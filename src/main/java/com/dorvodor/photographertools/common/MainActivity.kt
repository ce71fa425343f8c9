package com.dorvodor.photographertools.common

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import app.datetime.DeviceHelper
import app.datetime.UpdateChecker
import app.minezo.CameraController
import app.minezo.MapDelegate
import app.store.Subscription
import app.text.LocaleScripts

/**
 * The main screen: the map with the camera and scene pins, the scene panel and the menu. The
 * launcher subclass names the map and overlay it uses, its edition's texts and its purchase
 * handling. A single instance runs at a time and is reachable as MainActivity.activity.
 *
 * The start runs in this order: the subclass restores settings and checks its purchases, then
 * onCreate hands the screen to the licence check (LicenseCheckHandler), which sets the layout and
 * builds the main content (refreshMainContent) and, once the screen has started, runs the check.
 */
abstract class MainActivity : BaseActivity() {

    /** The app's name, as a string resource. */
    abstract val layoutResId: Int
    abstract val menuResId: Int
    /** The authority of the app's file provider. */
    abstract val titleText: String?
    /** The name of the map the screen starts with. */
    abstract val defaultTitle: String?
    /** The licence key the licence check verifies against. */
    abstract val shareText: String?
    abstract val viewMode: Int
    /** The names of the maps this edition offers. */
    abstract val savedPlans: List<String?>

    abstract fun isSupportedFile(map: String): Boolean
    abstract fun setPictureMode(on: Boolean)
    abstract fun isMarkerSelectable(mapView: MapDelegate?, map: String): Boolean
    abstract fun createMapView(map: String): MapDelegate?
    abstract fun createOverlay(map: String): CameraController?
    abstract fun setupViews(context: Context?)
    abstract fun onUpgradeAvailable(context: Context, upgrade: Subscription)
    abstract fun showRestorePurchaseDialog(context: Context, upgrade: Subscription)

    private var licenseCheck: LicenseCheckHandler? = null

    val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val handler = LicenseCheckHandler(this, StringResourceIds.checking_license, shareText ?: "", UpdateChecker.checkEnabled)
        licenseCheck = handler
        handler.initialize(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        licenseCheck?.onStarted()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_privacy -> startActivity(Intent(this, Privacy::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Applies the stored settings that must hold before the screen is built: the language. */
    fun restoreSettings() {
        DeviceHelper.applyStoredLocale(this, preferences, "language")
    }

    /** Writes the default value of every setting that has none yet, from each settings screen. */
    fun initDefaultPreferences() {
        for (screen in R.xml::class.java.fields) {
            if (screen.name.startsWith("settings_")) {
                PreferenceManager.setDefaultValues(this, screen.getInt(null), true)
            }
        }
    }

    /** The controller of the map and its panels. */
    val mapController: app.ephemeris2.MapController? = app.ephemeris2.MapController()

    /** Runs a change of the pins' state, then redraws the pins on the map. */
    fun runMarkerCommand(command: () -> Unit) {
        command()
        mapView?.refreshMarkers()
    }

    /** True for a position on the globe: latitude within ±90°, longitude within ±180°. */
    fun isValidPosition(position: geo.LatLng2?): Boolean =
        position != null && Math.abs(position.latitude) <= 90.0 && Math.abs(position.longitude) <= 180.0

    /** Puts the scene pin on the position and moves the map there. */
    fun updateLocation(position: geo.LatLng2) {
        app.overlay.OverlayState.setScenePosition(position)
        mapView?.moveTo(position)
    }

    /** Brings the screen's features in line with the purchase state of the SKU's product. */
    fun refreshForSku(context: Context, sku: String) {
        invalidateOptionsMenu()
    }

    /** After a purchase or restore: tells the user and refreshes the product's features. */
    fun onPurchaseUpdated(context: Context, sku: String, purchased: Boolean) {
        val subscription = Subscription.findBySku(context, sku)
        if (purchased && subscription != null && subscription.purchasedToastRes != 0) {
            app.datetime.ToastHelper.showToast(context, context.getString(subscription.purchasedToastRes))
        }
        refreshForSku(context, sku)
    }

    fun showRestorePurchaseErrorDialog(context: Context, subscription: Subscription, message: String) {
        AlertDialog.Builder(context)
            .setTitle(subscription.titleRes)
            .setMessage(message)
            .setPositiveButton(StringResourceIds.action_close, null)
            .show()
    }

    /** After the settings changed elsewhere: applies them and refreshes the map's content. */
    fun onPreferencesChanged() {
        restoreSettings()
        invalidateOptionsMenu()
        loadVisibleRegion()
    }

    /** Redraws what the map shows of the visible region. */
    fun loadVisibleRegion() {
        mapView?.refreshMarkers()
    }

    /** Redraws all markers: the stored ones in the visible region are drawn again, hidden ones left out. */
    fun refreshAll2() {
        val map = mapView ?: return
        val hiddenTags = app.sync.PhotoDatabase.allTagNames
        map.addMarkers(app.sync.PhotoDatabase.findMarkersInRegion(map.visibleRegion)
            .filter { !app.sync.PhotoDatabase.isMarkerHidden(it, hiddenTags) }
            .map { MarkerHelper.prepareMarker(it) })
    }

    /** Makes the plan the current one and shows its map view. */
    fun applyPlan(plan: com.solriza.photo.entity.Plan) {
        AppState.currentPlan = plan
        mapView?.moveCameraTo(plan.lat, plan.lng, plan.mapBearing.toFloat(), plan.mapZoom.toFloat(), plan.mapTilt.toFloat())
    }

    /** Starts the app again from its launcher screen, over the screens that were open. */
    fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /** Opens the account screen, where the user registers or logs in. */
    fun openRegisterScreen() {
        startActivity(Intent(this, ParseRegisterActivity::class.java))
    }

    /** True when the map's visible region holds the location. */
    fun isVisibleOnMap(location: geo.LatLng2?): Boolean {
        val region = mapView?.visibleRegion ?: return false
        return location != null && region.contains(location)
    }

    /**
     * Shows a marker picked from a list: it becomes the selected marker, the map moves to it at
     * building zoom (animated or at once) and selects it, and the list closes.
     */
    fun showMarkerDetail(from: android.app.Activity, marker: com.solriza.photo.entity.Marker, animate: Boolean) {
        selectedMarker = marker
        val map = mapView
        if (map != null) {
            val zoom = map.getZoomForLevel(MapDelegate.ZoomLevel.Building)
            if (animate) {
                map.animateCameraTo(marker.lat, marker.lng, zoom, -1.0f, -1.0f)
            } else {
                map.moveCameraTo(marker.lat, marker.lng, zoom, -1.0f, -1.0f)
            }
            map.selectMarker(marker)
        }
        from.setResult(android.app.Activity.RESULT_OK)
        from.finish()
    }

    /** The markers checked in a list for editing: kept as photoList, the first one is shown. */
    fun showMarkerList(from: android.app.Activity, markers: List<com.solriza.photo.entity.Marker>) {
        if (markers.isEmpty()) return
        photoList = markers
        showMarkerDetail(from, markers[0], true)
    }

    /** Runs action once the app may write to shared storage: asks for the permission first below Android 10. */
    fun runWithStoragePermission(action: () -> Unit) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) action()
        else askPermission(2002, action, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    companion object {
        /** The running main screen. */
        lateinit var activity: MainActivity

        /** True once a main screen has been created. */
        fun hasInstance(): Boolean = this::activity.isInitialized

        /** The purchase state of each product: its code while in force, -1 otherwise. */
        var retry: Int = -1
        var layout: Int = -1
        var start: Int = -1

        var featureEnabled: Boolean = true
        /** The model product (3D models, published markers) is purchased. */
        val isViewFinderMode: Boolean
            get() = layout == app.store.ActivityCodes.Code.model()
        /** The explorer product is purchased. */
        val isSimulateMode: Boolean
            get() = start == app.store.ActivityCodes.Code.explorer()
        /** The ephemeris product is purchased. */
        val isCameraMode: Boolean
            get() = retry == app.store.ActivityCodes.Code.ephemeris()

        /** The marker shown on the map as selected; null when none is. */
        var selectedMarker: com.solriza.photo.entity.Marker? = null
        /** The markers picked together from a list for editing; null when a single one was. */
        var photoList: List<com.solriza.photo.entity.Marker>? = null
        /** The published markers loaded per map tile; a dropped region loads again. */
        val upgradePointsAreaCache: app.landmark2.PointResultCache = app.landmark2.MarkerPointCache()
        /** The user's own markers are shown on the map (the "toggleLocalMarkers" setting). */
        var isDefaultViewing: Boolean = true
        var isRestoring: Boolean = false

        /** The map's display settings: which markers show and how the map is controlled. */
        var planPreference = app.minezo.MapViewState()

        /** The settings that decide which markers the map shows; zoomLevel holds the uploaded-markers choice. */
        fun getDisplayOptions(): app.minezo.MapViewState = planPreference

        fun getInstance(): MainActivity = activity

        /** Redraws the marker on the map after it changed; a removed marker leaves the map. */
        fun refreshMarker(marker: com.solriza.photo.entity.Marker, removed: Boolean) {
            val map = mapView ?: return
            if (removed) map.removeMarker(marker) else map.addMarkers(listOf(MarkerHelper.prepareMarker(marker)))
        }

        /** False while the main content is being built. */
        var contentReady: Boolean = false

        /** The map the screen shows. */
        var mapView: MapDelegate? = null

        /** True from a move of the map's camera until it comes to rest. */
        var mapMoving: Boolean = false

        fun isMapMoving(): Boolean = mapMoving

        /** The activity in front: the main screen. */
        fun currentActivity(): MainActivity = activity

        /** True when the device has the sensors a compass needs. */
        val isCompassAvailable: Boolean
            get() = activity.packageManager.hasSystemFeature("android.hardware.sensor.compass")

        /** The edition a package name stands for: the package's last name. */
        fun getPlanItEdition(packageName: String?): String = packageName?.substringAfterLast('.') ?: ""

        /** Privacy consent is asked before any location is read in mainland China. */
        fun requiresPrivacyConsent(): Boolean = LocaleScripts.isCountryChina()

        /** The published markers loaded for the map, by their server id. */
        fun getServerMarkers(): Map<String, com.solriza.photo.entity.Marker> =
            upgradePointsAreaCache.cachedItems.filterIsInstance<com.solriza.photo.entity.Marker>().associateBy { it.sid }

        /** The services offered in mainland China (Alipay, Tencent and Baidu maps) are in use. */
        fun isT4Enabled(): Boolean = LocaleScripts.isCountryChina()

        /** Prices are shown in a second currency too (the product's multiplier) in mainland China. */
        fun isMultiplierEnabled(): Boolean = LocaleScripts.isCountryChina()

        /** Offers the product of the SKU for purchase; the edition decides what that takes. */
        fun checkUpgradeAvailable(context: Context, sku: String) {
            val subscription = Subscription.findBySku(context, sku) ?: return
            activity.onUpgradeAvailable(context, subscription)
        }

        /**
         * Shows the privacy text; once the user agrees, the agreement is stored and then runs.
         * Declining closes the app.
         */
        fun onPermissionResult(activity: MainActivity, savedInstanceState: Bundle?, then: () -> Unit) {
            AlertDialog.Builder(activity)
                .setTitle(StringResourceIds.menu_privacy)
                .setMessage(Privacy.buildPrivacyText(activity))
                .setCancelable(false)
                .setPositiveButton(StringResourceIds.action_accept) { _, _ ->
                    activity.preferences.edit().putInt("showPrivacy", PRIVACY_VERSION).apply()
                    then()
                }
                .setNegativeButton(StringResourceIds.action_quit) { _, _ -> activity.finish() }
                .show()
        }

        /** Asks for the location permission the map's my-location needs. */
        fun onLocationResult(activity: MainActivity, savedInstanceState: Bundle?): Boolean {
            activity.askPermission(LOCATION_REQUEST, { mapView?.enableMyLocation() }, Manifest.permission.ACCESS_FINE_LOCATION)
            return true
        }

        /** Builds the main content in the layout the licence check set: the map. */
        fun refreshMainContent(activity: MainActivity) {
            val map = activity.defaultTitle ?: return
            mapView?.onDestroy()
            val delegate = activity.createMapView(map)
            mapView = delegate
            delegate?.initialize(activity, null, { contentReady = true }, null, null)
        }

        /** The version of the privacy text the user agrees to. */
        private const val PRIVACY_VERSION = 353
        private const val LOCATION_REQUEST = 2001
    }
}
