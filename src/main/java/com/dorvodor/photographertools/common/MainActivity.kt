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
import androidx.lifecycle.lifecycleScope
import app.datetime.DeviceHelper
import app.datetime.UpdateChecker
import app.minezo.CameraController
import app.minezo.MapDelegate
import app.store.Subscription
import app.text.LocaleScripts
import kotlinx.coroutines.launch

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
        if (savedInstanceState == null) importPlanLink(intent)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        licenseCheck?.onStarted()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        timelineFragment.resume()
        if (findViewById<android.view.View>(R.id.camera_view)?.visibility == android.view.View.VISIBLE) {
            val sensors = getSystemService(android.content.Context.SENSOR_SERVICE) as android.hardware.SensorManager
            sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR)?.let {
                sensors.registerListener(orientationListener, it, android.hardware.SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    override fun onPause() {
        mapView?.onPause()
        timelineFragment.pause()
        (getSystemService(android.content.Context.SENSOR_SERVICE) as android.hardware.SensorManager).unregisterListener(orientationListener)
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        timelineFragment.release()
        sceneFragment.release()
        eventListPanel?.release()
        calendarPanel?.release()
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
            R.id.menu_events -> showEvents()
            R.id.menu_calendar -> showCalendar()
            R.id.menu_profile -> openRegisterScreen()
            R.id.menu_plans -> startActivityForResult(Intent(this, com.dorvodor.photographertools.common.list.PlanListActivity::class.java)
                .putExtra("EXTRA_TITLE", getString(StringResourceIds.menu_plans)), 1007)
            R.id.action_search -> startActivityForResult(Intent(this, SearchActivity::class.java)
                .putExtra("EXTRA_TITLE", getString(StringResourceIds.action_search)), 1006)
            R.id.menu_privacy -> startActivity(Intent(this, Privacy::class.java))
            R.id.action_settings -> startActivityForResult(Intent(this, PrefActivity::class.java), 1003)
            R.id.menu_version_history -> startActivity(Intent(this, VersionHistory::class.java))
            R.id.menu_elevation_profile -> showElevationProfile()
            R.id.menu_offline_elevation_download -> com.dorvodor.photographertools.common.elevation.OfflineElevationDownloader.downloadCameraElevationDefault(this, true)
            R.id.menu_list_markers -> openMarkerList()
            R.id.action_import -> openMarkerFiles()
            R.id.menu_streetview -> toggleStreetView()
            R.id.menu_camera_view -> toggleCameraView()
            R.id.menu_viewfinder_vr -> toggleSimulateView()
            R.id.menu_offline_map -> toggleOfflineMap()
            R.id.menu_submit_landmark_location -> submitLandmarkLocation()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Applies the stored settings: the language, then every other setting through the loader. */
    fun restoreSettings() {
        DeviceHelper.applyStoredLocale(this, preferences, "language")
        PreferencesLoader.loadSettings(this, preferences)
    }

    /** The view over the map that the camera and scene pins are drawn on (id tools). */
    val overlayView: OverlayView?
        get() = findViewById(R.id.tools)

    /** The overlay draws and holds the pins. */
    val pinController: OverlayView?
        get() = overlayView

    /** The scene panel; it looks its views up here on first use. */
    val sceneFragment: app.ephemeris2.SceneFragment by lazy { app.ephemeris2.SceneFragment(this) }

    /** The time panel with its slider; it looks its views up here on first use. */
    val timelineFragment: privaro.PrivaRoPanel by lazy { privaro.PrivaRoPanel().apply { init() } }

    /** While the time is locked to the present (see toggleClockLock), says so and returns true. */
    fun showClockLockedToast(): Boolean {
        if (!isUpdating) return false
        app.datetime.ToastHelper.showToast(this, getString(StringResourceIds.toast_clock_locked))
        return true
    }

    /** Runs a change of the time or the place the sun and moon are computed for, then redraws the overlay. */
    fun runEphemerisCommand(command: () -> Unit) {
        command()
        overlayView?.invalidate()
    }

    /** Keeps the map's own buttons and logo above the time panel and its slider while they show. */
    fun updateFabLayout() {
        val covered = intArrayOf(R.id.date_time_container, R.id.slider_container).sumOf { id ->
            findViewById<android.view.View>(id)?.takeIf { it.visibility == android.view.View.VISIBLE }?.height ?: 0
        }
        mapView?.setScreenOffset(android.graphics.Point(0, -covered / 2))
    }

    /** True while the screen is in front; the panels then compute for the camera pin. */
    val isRunning: Boolean
        get() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)

    /** The place the camera pin is on. */
    val clickedLatLng: geo.LatLng2?
        get() = app.overlay.OverlayState.getCameraPosition()

    /** The event list (menu Events, the time panel's events button); made on first show. */
    var eventListPanel: EventListPanel? = null
    private var eventListView: android.view.View? = null

    /** The calendar month view (menu Calendar, long press on the events button); made on first show. */
    var calendarPanel: CalendarPanel? = null
    private var calendarView: android.view.View? = null

    /** Opens the event list over the map at the current time; shown already, it closes. */
    fun showEvents() {
        val shown = eventListView
        if (shown != null && shown.visibility == android.view.View.VISIBLE) {
            shown.visibility = android.view.View.GONE
            return
        }
        hideCalendar()
        val view = shown ?: layoutInflater.inflate(R.layout.event_list, null).also {
            addContentView(it, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            eventListView = it
            eventListPanel = EventListPanel(this).apply { attachView(it) }
        }
        view.visibility = android.view.View.VISIBLE
        eventListPanel!!.scrollToToday()
    }

    /** Opens the calendar month view over the map at today; shown already, it closes. */
    fun showCalendar() {
        val shown = calendarView
        if (shown != null && shown.visibility == android.view.View.VISIBLE) {
            hideCalendar()
            return
        }
        eventListView?.visibility = android.view.View.GONE
        if (shown == null) {
            val view = layoutInflater.inflate(R.layout.calendar, null)
            addContentView(view, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            calendarView = view
            calendarPanel = CalendarPanel(this).apply { attachView(view) }
        } else {
            shown.visibility = android.view.View.VISIBLE
            calendarPanel!!.resetToToday()
        }
    }

    fun hideCalendar() {
        calendarView?.visibility = android.view.View.GONE
    }

    /** After a pick in a panel moved the time: the panels over the map close, so the map shows it. */
    fun resetPanels() {
        eventListView?.visibility = android.view.View.GONE
        hideCalendar()
    }

    /** The event list's rows show a countdown (0), or the tide at each event (1) while the tide page is shown. */
    val currentPage: Int
        get() = if (app.ephemeris2.MapController.viewMode == app.ephemeris2.EphemerisType.Tide) 1 else 0

    /** Shows the view at full strength, then lets it fade back to half after a moment. */
    fun fade(view: android.view.View) {
        view.animate().cancel()
        view.alpha = 1f
        view.animate().alpha(0.5f).setStartDelay(2000L).setDuration(500L).start()
    }

    /** The background jobs the progress bar shows for, by the id startProgressTracking gave each. */
    private val progressJobs = java.util.HashSet<java.util.UUID>()

    /** Shows the progress bar until the job of the returned id ends (stopProgressTracking). */
    fun startProgressTracking(): java.util.UUID {
        val id = java.util.UUID.randomUUID()
        progressJobs.add(id)
        findViewById<android.view.View>(R.id.loading_progress_bar)?.visibility = android.view.View.VISIBLE
        return id
    }

    /** The job of the id ended; the progress bar hides once no job runs. */
    fun stopProgressTracking(id: java.util.UUID?) {
        progressJobs.remove(id)
        if (progressJobs.isEmpty()) {
            findViewById<android.view.View>(R.id.loading_progress_bar)?.visibility = android.view.View.GONE
        }
    }

    /** Closes what floats over the map: the markers' info windows and the pins' button menu; true when the menu was open. */
    fun closeFloatingMenus(): Boolean {
        mapView?.hideInfoWindows()
        val menu = findViewById<com.github.clans.fab.FloatingActionMenu>(R.id.button_fab_set_locations)
        if (menu == null || !menu.isOpened) return false
        menu.close(true)
        return true
    }

    /** The title shows the current plan's name, or the app's name; with refreshMenu the menu follows. */
    fun updateActionBarTitle(refreshMenu: Boolean) {
        title = AppState.currentPlan.name ?: getString(layoutResId)
        if (refreshMenu) {
            invalidateOptionsMenu()
        }
    }

    /** The map picked in the settings (mapProvider3) when this edition offers it, else the one the screen starts with. */
    fun readMapProvider(prefs: SharedPreferences): String =
        prefs.getString("mapProvider3", null)?.takeIf { it in savedPlans } ?: defaultTitle ?: ""

    /** Redraws the map's layers for the page shown; [restoreAltitudeScale] turns the altitude scale back on. */
    fun updateLayersForMode(restoreAltitudeScale: Boolean) {
        if (restoreAltitudeScale) app.ephemeris2.SkySettings.isShowAltitudeScale = true
        refreshMapLayers()
    }

    /** Shows [position] on the map; [moveMap] centres the map on it. */
    fun applyLocation(position: geo.LatLng2?, moveMap: Boolean) {
        if (position != null && moveMap) mapView?.moveTo(position)
        overlayView?.invalidate()
    }

    /** Shows the overlay for the capture mode. */
    fun updatePinMode(mode: app.overlay.CaptureMode) {
        if (app.overlay.OverlayState.getMode() != mode) {
            app.overlay.OverlayState.setMode(mode)
        }
        overlayView?.invalidate()
    }

    /** Redraws the pins where OverlayState puts them. */
    fun updatePinViews() {
        pinController?.refreshPins(true)
    }

    /** Redraws the shapes and layers over the map. */
    fun refreshMapLayers() {
        mapView?.refreshOverlays()
    }

    /** The offline map panel (menu Offline map): the tiles to download for the map; it looks its views up on use. */
    val offlineMapPanel: OfflineMapPanel by lazy { OfflineMapPanel(this) }

    /** Shows the offline map panel, or closes it while it shows. */
    fun toggleOfflineMap() {
        if (offlineMapPanel.isPanelVisible()) offlineMapPanel.hidePanel() else offlineMapPanel.showPanel()
    }

    /** The language the tile servers label their maps in ({locale} of a tile URL): the app's. */
    val languageCode: String
        get() = resources.configuration.locales[0].language

    /** Offers the offline map files found (MbtilesScanTask); the one picked shows over the map and is kept (setting MBTile). */
    fun chooseMbtilesFile(provider: app.minezo.MapSource, files: Array<String>) {
        android.app.AlertDialog.Builder(this)
            .setTitle(provider.name)
            .setItems(files.map { java.io.File(it).name }.toTypedArray()) { _, which ->
                mbTile = files[which]
                preferences.edit().putString("MBTile", files[which]).apply()
                mapView?.setTileUrl(files[which])
            }
            .show()
    }

    /** Redraws the markers on the map. */
    fun refreshMarkerList() {
        mapView?.refreshMarkers()
    }

    /**
     * Locks the time to the present (it then follows the clock and can't be set) or unlocks it.
     */
    fun toggleClockLock() {
        isUpdating = !isUpdating
        if (isUpdating) {
            privaro.TimeUtils.setLiveUpdate(true)
        }
    }

    /** The last location the device knew, null when none. */
    fun loadLastLocation(): geo.LatLng2? {
        val location = mapView?.myLocation ?: app.minezo.LocationTracker.location ?: return null
        return geo.LatLng2.of(location.latitude, location.longitude)
    }

    /**
     * Moves the map to the device's location: to its last fix at once, then to the fix the tracker
     * is asked for (LocationUpdateListener), whose altitude geoidHeight's message shows.
     */
    fun centerOnLocation() {
        val moveTo: (android.location.Location) -> Unit = { fix -> mapView?.moveTo(geo.LatLng2.of(fix.latitude, fix.longitude)) }
        app.minezo.LocationTracker.setTrackingEnabled(true)
        app.minezo.LocationTracker.addAndroidListener(LocationUpdateListener(moveTo, 100, { fix ->
            moveTo(fix)
            lifecycleScope.launch { geoidHeight(fix, kotlin.jvm.internal.Ref.BooleanRef(), this@MainActivity, getString(R.string.symbol_plus_minus)) }
        }, {}))
        val location = loadLastLocation() ?: return
        mapView?.moveTo(location)
    }

    /** The scene panel, which turns and refreshes the ephemeris pages. */
    fun getFormatter(): app.ephemeris2.SceneFragment? = sceneFragment

    /** Sets the clock to [millis], as the user picked it. */
    fun setCurrentTime(millis: Long) {
        privaro.TimeUtils.jumpToTime(millis, true)
    }

    /** Redraws the scene and the page shown; with [refreshMap] the map's content too. */
    fun refreshViews(refreshMap: Boolean) {
        sceneFragment.refresh(false, refreshMap)
    }

    /** Runs a task picked in a dialog on the main thread. */
    fun runTask(task: () -> Unit) {
        runOnUiThread(task)
    }

    /** With no eclipse to show, the map stops labelling one. */
    fun stopMapRendering() {
        mapView?.setEclipseLabel(null, null)
    }

    /** The drags of the field of view done on the map, the last one on top. */
    private val commands = ArrayList<command.SessionTracker>()

    fun recordCommand(command: command.SessionTracker) {
        commands.add(command)
    }

    /** With suppress, a touch still held on the overlay is let go, so it drags nothing that just moved. */
    fun suppressTouch(suppress: Boolean) {
        if (suppress) {
            val now = android.os.SystemClock.uptimeMillis()
            val cancel = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            overlayView?.dispatchTouchEvent(cancel)
            cancel.recycle()
        }
    }

    /** Writes the default value of every setting that has none yet, from each settings screen. */
    fun initDefaultPreferences() {
        for (screen in R.xml::class.java.fields) {
            if (screen.name.startsWith("settings_")) {
                PreferenceManager.setDefaultValues(this, screen.getInt(null), true)
            }
        }
    }

    /**
     * Opens a shared plan link (planit://nm=...&pc=...&ps=...&pt=...): its plan becomes the current
     * one, with its map view, its camera and scene pins, its time and the marker it carries.
     */
    fun importPlanLink(intent: Intent?) {
        val url = intent?.dataString ?: return
        if (!url.startsWith("planit://")) return
        val plan = com.solriza.photo.entity.Plan()
        val marker = app.text.PlanUrlParser.parsePlanUrl(url, plan)
        applyPlan(plan)
        if (marker != null) mapView?.addMarkers(listOf(MarkerHelper.prepareMarker(marker)))
    }

    /**
     * Connects the device's location (Android's location service) to the tracker that the map and
     * the panels read it from, and hands its last fix to the tracker's listeners.
     */
    fun connectLocation() {
        app.minezo.LocationTracker.setProvider(this, app.minezo.SmartLocationProvider())
        app.minezo.LocationTracker.requestLocation { fix ->
            if (fix != null) app.minezo.LocationTracker.notifyLocationChanged(fix)
        }
    }

    /** Opens the list of the plan's tasks; the task picked there comes back as a plan (1007). */
    fun openPlanTasks(activity: android.app.Activity, plan: com.solriza.photo.entity.Plan) {
        val intent = Intent(activity, com.dorvodor.photographertools.common.list.PlanListActivity::class.java)
            .putExtra("EXTRA_TITLE", plan.toString())
            .putExtra("EXTRA_PARENT_PLAN_SID", plan.sid)
        activity.startActivityForResult(intent, 1007)
    }

    /**
     * Puts a reminder of the plan into the device's calendar app, at the plan's time; a plan whose
     * time has passed gets a toast instead.
     */
    fun showPlanReminder(context: Context, plan: com.solriza.photo.entity.Plan) {
        if (plan.startTime < System.currentTimeMillis()) {
            app.datetime.ToastHelper.showToast(context, getString(StringResourceIds.message_reminder_in_past))
            return
        }
        val intent = Intent(Intent.ACTION_INSERT, android.provider.CalendarContract.Events.CONTENT_URI)
            .putExtra(android.provider.CalendarContract.Events.TITLE, plan.toString())
            .putExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, plan.startTime)
            .putExtra(android.provider.CalendarContract.Events.EVENT_LOCATION, plan.location().toString())
        app.datetime.DeviceHelper.startIntentSafely(this, Intent.createChooser(intent, getString(StringResourceIds.title_reminder)))
    }

    /**
     * Looks the place up with the place search of the setting searchProvider3 (Tencent, else
     * OpenStreetMap) and goes to the first one found.
     */
    fun searchPlace(query: String?) {
        if (query.isNullOrBlank()) return
        // 2 is Tencent in search_provider_choices / search_provider_values
        val geocoder: app.minezo.Geocoder = if (planPreference.tileLimit == 2)
            map.geocode.TencentGeocoder() else app.minezo.OsmGeocodingService(this)
        geocoder.geocoding(this, query) { places, _ ->
            val place = places?.firstOrNull()
            if (place == null) {
                app.datetime.ToastHelper.showToast(this, getString(StringResourceIds.message_search_not_found))
            } else {
                updateLocation(geo.LatLng2(place.latitude, place.longitude))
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

    /** True while the map is still moving to the last place shown, so a new step waits. */
    fun isBusy(): Boolean = mapMoving

    /** Runs the changes of one user action together, in order. */
    fun withTransaction(block: () -> Unit) {
        block()
    }

    /** Puts the camera pin on the position; with [refresh] the map moves there. */
    fun setLocationAndRefresh(position: geo.LatLng2, refresh: Boolean) {
        app.overlay.OverlayState.setCameraPosition(position)
        if (refresh) mapView?.moveTo(position)
    }

    /** Reflected light metering: a photo taken with the camera app; its exposure comes back under 1010. */
    fun meterReflectedLight() {
        startActivityForResult(android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 1010)
    }

    /** Metering from a picture: one picked from the gallery; its exposure comes back under 1011. */
    fun meterFromPicture() {
        startActivityForResult(android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*"), 1011)
    }

    /**
     * The elevation service picked in the settings (elevationServiceProvider5) that the elevation
     * lookups ask; it becomes MainActivity.cameraState, the one IGN hands its outside points to.
     */
    val elevationService: provider.ElevationProvider
        get() {
            val service = when (elevationSource()) {
                com.dorvodor.photographertools.common.elevation.GoogleElevationProvider.providerId -> com.dorvodor.photographertools.common.elevation.GoogleElevationProvider()
                com.dorvodor.photographertools.common.elevation.BingElevationProvider.providerId -> com.dorvodor.photographertools.common.elevation.BingElevationProvider()
                com.dorvodor.photographertools.common.elevation.GpxzElevationProvider.providerId -> com.dorvodor.photographertools.common.elevation.GpxzElevationProvider()
                else -> com.dorvodor.photographertools.common.elevation.ElevationApiProvider()
            }
            cameraState = service
            return service
        }

    /**
     * The elevation profile from the camera pin to the scene pin (main menu "Elevation profile"):
     * the known, offline and service elevations along the line; the overlay draws it, the
     * service's error shows instead.
     */
    fun showElevationProfile() {
        val camera = app.overlay.OverlayState.getCameraPosition()
        val scene = app.overlay.OverlayState.getScenePosition()
        if (camera == null || scene == null) {
            app.datetime.DialogHelper.showMessageOnly(this, StringResourceIds.menu_elevation_profile, StringResourceIds.error_map_not_ready, StringResourceIds.button_ok)
            return
        }
        com.dorvodor.photographertools.common.elevation.ElevationManager.getInstance().requestProfile(camera, scene, elevationSource(), isLocalElevationEnabled) { result ->
            val profile = result as? com.dorvodor.photographertools.common.elevation.ElevationProfile
            if (profile == null || result.error != null) {
                app.datetime.ToastHelper.showError(this, result?.error ?: getString(StringResourceIds.error_get_elevation))
            } else {
                updatePinMode(app.overlay.CaptureMode.Distance)
                app.overlay.OverlayState.setElevationProfile(profile)
                sceneFragment.refreshOverlay()
            }
        }
    }

    /**
     * Moves the map so that both positions show (a null first one shows the second alone). Web
     * Mercator: a 256 dp tile spans 360° / 2^zoom of longitude, a degree of latitude 1 / cos(lat)
     * times more; the span gets half again as margin.
     */
    fun showLocations(first: geo.LatLng2?, second: geo.LatLng2, animate: Boolean) {
        val map = mapView ?: return
        val a = first ?: second
        val center = geo.LatLng2((a.latitude + second.latitude) / 2, (a.longitude + second.longitude) / 2)
        val latSpan = Math.abs(a.latitude - second.latitude) / Math.cos(Math.toRadians(center.latitude))
        val span = Math.max(Math.max(Math.abs(a.longitude - second.longitude), latSpan), 1e-4) * 1.5
        val metrics = resources.displayMetrics
        val screenDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density
        val zoom = (Math.log(screenDp * 360.0 / (256.0 * span)) / Math.log(2.0)).toFloat()
        if (animate) map.animateTo(center, zoom) else map.moveCamera(center, zoom)
    }

    /** Fades the panel in over the map. */
    fun showAnimated(view: android.view.View) {
        view.animate().cancel()
        if (view.visibility != android.view.View.VISIBLE) view.alpha = 0f
        view.visibility = android.view.View.VISIBLE
        view.animate().alpha(1f).setDuration(200L).start()
    }

    /** Fades the panel out, then takes it off the screen. */
    fun hideAnimated(view: android.view.View) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(200L).withEndAction { view.visibility = android.view.View.GONE }.start()
    }

    /** The line under the title in the action bar (null clears it). */
    fun setSubtitle(subtitle: CharSequence?) {
        supportActionBar?.subtitle = subtitle
    }

    /** The viewfinder's azimuth in degrees; setting it turns the viewfinder on the map. */
    var viewfinderHorizontalAngle: Double
        get() = app.overlay.OverlayState.getHeading()
        set(value) {
            app.overlay.OverlayState.setHeading(value)
            mapView?.refreshOverlays()
        }

    /** The viewfinder's elevation in degrees; setting it tilts the viewfinder. */
    var viewfinderVerticalAngle: Double
        get() = app.overlay.OverlayState.getElevationAngle()
        set(value) {
            app.overlay.OverlayState.setElevationAngle(value)
            mapView?.refreshOverlays()
        }

    /** After the settings changed elsewhere: applies them and refreshes the map's content. */
    fun onPreferencesChanged() {
        restoreSettings()
        // the sensor may have changed: the field of view follows it at the same focal length
        app.overlay.OverlayState.setPortrait(app.overlay.OverlayState.isPortrait())
        invalidateOptionsMenu()
        loadVisibleRegion()
    }

    /** Stops the clock at the time [millis], as the user set it; the panels and scene follow it. */
    fun setCaptureTime(millis: Long) {
        privaro.TimeUtils.setCaptureTime(millis, true)
    }

    /** Redraws the viewfinder's layers of these ids, or the map's overlays when none is named. */
    fun refreshLayers(vararg layerIds: Int) {
        if (layerIds.isEmpty()) mapView?.refreshOverlays()
        for (id in layerIds) findViewById<android.view.View>(id)?.invalidate()
    }

    /** Goes to a position typed as text (decimal or degrees, minutes and seconds): the scene pin goes on it and the map follows. */
    fun openFilePath(text: String) {
        val position = app.text.PlanUrlParser.parseLatLon(text)
        if (position == null) {
            app.datetime.ToastHelper.showToast(this, getString(StringResourceIds.message_search_not_found))
            return
        }
        updateLocation(position)
    }

    /** Looks the address up with the device's geocoder and goes to the first place found. */
    fun geocodeAddress(address: String?) {
        if (address.isNullOrBlank()) return
        Thread {
            val places = try {
                android.location.Geocoder(this).getFromLocationName(address, 1)
            } catch (e: java.io.IOException) {
                null
            }
            val place = places?.firstOrNull()
            runOnUiThread {
                if (place == null) {
                    app.datetime.ToastHelper.showToast(this, getString(StringResourceIds.message_search_not_found))
                } else {
                    updateLocation(geo.LatLng2(place.latitude, place.longitude))
                }
            }
        }.start()
    }

    /** After the satellite or its transit changed: the ephemeris page and the map show it. */
    fun refreshModeUi() {
        sceneFragment.refresh()
        mapController?.refresh()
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

    /**
     * Makes the plan the current one and brings back the screen it keeps (AppState writes it when
     * the plan is saved): its map view, its camera and scene pins, the viewfinder's heading and
     * elevation, the capture mode, the time, the ephemeris page and the panels' settings. The plan
     * being left, while its row is stored (a sync may have removed it), is written back first: its
     * stored row, with what the plan list changed in it, gets the screen's state.
     */
    fun applyPlan(plan: com.solriza.photo.entity.Plan) {
        if (AppState.currentPlan.id != 0L) app.sync.PhotoDatabase.getPlanById(AppState.currentPlan.id)?.let { AppState.currentPlan = it; AppState.refreshCurrentPlan(this) }
        AppState.currentPlan = plan
        // the map moves first, so the pins are placed on the screen it ends on
        showPlanView(plan)
        app.overlay.OverlayState.setCameraLocked(false)
        if (plan.cameraPositionSet) {
            app.overlay.OverlayState.setCameraPosition(plan.w())
            app.overlay.OverlayState.setCameraLocked(true)
        }
        app.overlay.OverlayState.setSceneLocked(plan.scenePositionSet)
        if (plan.scenePositionSet) app.overlay.OverlayState.setScenePosition(plan.e1())
        setViewAzimuth(plan.cameraBearing)
        setViewElevation(plan.cameraElevation)
        updatePinMode(app.overlay.CaptureMode.find(plan.captureMode))
        if (plan.useCurrentTime) privaro.TimeUtils.setLiveUpdate(true) else setCaptureTime(plan.time)
        app.ephemeris2.AlignmentConfig.loadFromPlan(plan)
        app.ephemeris2.PeakSearch.loadFromPlan(plan)
        telbera.AirplaneAlertManager.applyPlanSettings(plan)
        telbera.FlightState.setPlanAirplaneLength(plan)
        telbera.RocketTrajectory.setRocketLengthFromPlan(plan)
        app.ephemeris2.MapController.selectMode(plan.ephemerisType)
        updatePinViews()
        updateActionBarTitle(true)
    }

    /**
     * Moves the map to the plan's view. A plan without one (a planit:// link without ml) shows its
     * pins instead, and one with neither leaves the map where it is.
     */
    fun showPlanView(plan: com.solriza.photo.entity.Plan) {
        val camera = plan.w().takeIf { plan.cameraPositionSet }
        val scene = plan.e1().takeIf { plan.scenePositionSet }
        if (plan.lat != 0.0 || plan.lng != 0.0) {
            mapView?.moveCameraTo(plan.lat, plan.lng, plan.mapBearing.toFloat(), plan.mapZoom.toFloat(), plan.mapTilt.toFloat())
        } else if (camera != null || scene != null) {
            showLocations(camera, scene ?: camera!!, false)
        }
    }

    /**
     * Starts the app again from its launcher screen, over the screens that were open, in a new
     * process, so the application's start (PlanItApp, the store) runs again.
     */
    fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /** The aircraft transit panel (AirplaneTransit page) the scene panel shows. */
    fun airplanePanel(): telbera.AirplanePanel? = sceneFragment.airplanePanel

    /** Redraws the camera overlay, at once or on the next frame. */
    fun refreshOverlay(immediate: Boolean) {
        val overlay = findViewById<android.view.View>(R.id.tools) ?: return
        if (immediate) overlay.invalidate() else overlay.postInvalidate()
    }

    /** Stops the clock following the present, so a time set next stays. */
    fun stopTimeUpdates() {
        privaro.TimeUtils.setLiveUpdate(false)
    }

    /** Runs [action] once the time just set has reached the panels and the scene. */
    fun afterTimeChange(action: () -> Unit) {
        android.os.Handler(mainLooper).post(action)
    }

    /** Points the camera overlay at the given elevation angle (degrees). */
    fun setViewElevation(elevation: Double) {
        app.overlay.OverlayState.setElevationAngle(elevation)
    }

    /** Turns the camera overlay to the given azimuth (degrees). */
    fun setViewAzimuth(azimuth: Double) {
        app.overlay.OverlayState.setHeading(azimuth)
    }

    /**
     * A flight's track downloaded by the flight search (a KML gx:Track: each <when> UTC time with
     * its <gx:coord> "lng lat alt") becomes the track on the timeline and the airplane's flight
     * path, timed; false when the KML holds none.
     */
    fun importMarkersFromFile(context: Context, fileName: String, kml: String?): Boolean {
        val times = Regex("<when>([^<]*)</when>").findAll(kml ?: return false).map { java.time.Instant.parse(it.groupValues[1].trim()).toEpochMilli() }.toList()
        val coords = Regex("<gx:coord>([^<]*)</gx:coord>").findAll(kml).map { it.groupValues[1].trim().replace(' ', ',') }.toList()
        if (coords.isEmpty() || coords.size != times.size) return false
        val model = "kml_linestring 4 " + coords.zip(times).joinToString(" ") { "${it.first},${it.second}" }
        telbera.TrackTimeline.loadKml(fileName, model)
        telbera.FlightState.loadFlightPath(fileName, model)
        sceneFragment.airplaneTrackPanel.refreshMapOverlay()
        sceneFragment.refresh()
        return true
    }

    /** The help overlay lists the video tutorials by title; a tap opens the video's address. */
    fun showHelpOverlay(helpOverlay: android.widget.FrameLayout, videos: List<Video>) {
        val list = android.widget.ListView(this)
        list.adapter = android.widget.ArrayAdapter(this, android.R.layout.simple_list_item_1, videos.map { it.title })
        list.setOnItemClickListener { _, _, position, _ -> videos[position].url?.let { DeviceHelper.openUrl(this, it) } }
        helpOverlay.removeAllViews()
        helpOverlay.addView(list)
        helpOverlay.visibility = android.view.View.VISIBLE
    }

    /** Moves the map to the position, animated or at once. */
    fun moveToLocation(latitude: Double, longitude: Double, animate: Boolean) {
        mapView?.setCenter(geo.LatLng2(latitude, longitude), if (animate) 1 else 0)
    }

    /** Puts the camera pin on the point and moves the map there. */
    fun setCenterPoint(point: geo.LatLng2) {
        setLocationAndRefresh(point, true)
    }

    /**
     * Submits the scene pin as a landmark (the subject's height) and the camera pin as a camera
     * location of it (the camera's height) to the server, for a signed-in user; needs both pins.
     */
    fun submitLandmarkLocation() {
        val scene = app.overlay.OverlayState.getScenePosition() ?: return
        val camera = app.overlay.OverlayState.getCameraPosition() ?: return
        val landmark = com.solriza.photo.entity.Landmark()
        landmark.latitude = scene.latitude
        landmark.longitude = scene.longitude
        landmark.height = app.ephemeris2.SkySettings.subjectHeight * 1000
        val location = app.ephemeris2.LandmarkSearchState.createLocation(camera.latitude, camera.longitude)
        location.height = settings.DefaultSettings.cameraHeight * 1000
        app.ephemeris2.LandmarkSearchState.saveLandmarkLocations(this, landmark, listOf(location)) {}
    }

    /** The camera's height above the ground (setting cameraHeightAdjustment). */
    var cameraHeightAdjustment: Double
        get() = settings.DefaultSettings.cameraHeight
        set(value) = settings.DefaultSettings.setCameraHeightAdjustment(value)

    /** Stops the map's running animation, so a new time or place is not overtaken by it. */
    fun cancelAnimator() {
        mapView?.stopAnimation()
    }

    /** Opens the account screen, where the user registers or logs in. */
    fun openRegisterScreen() {
        startActivity(Intent(this, ParseRegisterActivity::class.java))
    }

    /** Every sub-screen's result goes to ActivityResultHandler. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultHandler.onActivityResult(this, requestCode, resultCode, data)
    }

    /** Set while a screen opened from here shows; its result clears it. */
    var isLocked = false

    /** Applies the language stored under "language", as restoreSettings does. */
    fun applyLanguage(prefs: SharedPreferences) {
        DeviceHelper.applyStoredLocale(this, prefs, "language")
    }

    /** On, the map follows the device's heading again; off, it stays where the heading last put it. */
    fun setSensorEnabled(on: Boolean) {
        isP5Enabled = on
        if (on) mapView?.syncSensor()
    }

    /** The picture file (lastPrjFileName) can be read; with [show] picture mode turns on. */
    fun loadPicture(show: Boolean): Boolean {
        pictureLoaded = lastPrjFileName?.let { java.io.File(it).canRead() } == true
        if (pictureLoaded && show) setPictureMode(true)
        return pictureLoaded
    }

    /** Takes the camera's focal length (35 mm equivalent) from the picture's EXIF data. */
    fun detectCameraViewAngle() {
        val exif = android.media.ExifInterface(lastPrjFileName ?: return)
        val focal = exif.getAttributeInt(android.media.ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, 0)
        if (focal > 0) app.overlay.OverlayState.setFocalLength(focal.toDouble())
    }

    /** A marker at the map's centre holding the picture, named [title] or after its file. */
    fun createPicture(title: String?): com.solriza.photo.entity.Marker {
        val path = lastPrjFileName!!
        val marker = com.solriza.photo.entity.Marker().withName(title ?: java.io.File(path).nameWithoutExtension)
        marker.addPictures(path)
        mapView?.center?.let { marker.setLatLng(it.latitude, it.longitude) }
        return marker
    }

    /** The camera pin stays where it is while the map moves. */
    var pinned: Boolean
        get() = app.overlay.OverlayState.isPinned()
        set(value) { app.overlay.OverlayState.pinned = value }

    /** A picture picked from the gallery (request 1005) is loaded as one taken with the camera. */
    fun refreshAfterResume() {
        if (loadPicture(true)) {
            currentPicture = createPicture(lastTitle)
            updateActionBarTitle(true)
        }
    }

    /** Main menu "Markers": the user's own markers, every tag; back on the map they are drawn again (1009). */
    fun openMarkerList() {
        val intent = Intent(this, com.dorvodor.photographertools.common.list.MarkerListActivity::class.java)
        intent.putExtra("EXTRA_TITLE", getString(R.string.title_markers))
        startActivityForResult(intent, 1009)
    }

    /** Main menu "Import": the marker files (.mrk) in PFT/markers; the one picked is imported (1008). */
    fun openMarkerFiles() {
        val intent = Intent(this, com.dorvodor.photographertools.common.list.FileFastAdapterActivity::class.java)
        intent.putExtra("EXTRA_TITLE", getString(R.string.action_import))
        intent.putExtra("EXTRA_FOLDER", "PFT/markers")
        intent.putExtra("EXTRA_SUFFIX", ".mrk")
        startActivityForResult(intent, 1008)
    }

    /** The coordinates of a KML file's LineStrings as a track model ("kml_linestring 3 lng,lat,alt ..."). */
    private fun kmlTrackModel(text: String): String =
        "kml_linestring 3 " + Regex("<coordinates>([^<]*)</coordinates>").findAll(text).joinToString(" ") { it.groupValues[1].trim() }

    /** An airplane's KML file (request 4001) becomes the track on the timeline. */
    fun importFileFromUri(uri: android.net.Uri, text: String) {
        if (importMarkersFromFile(this, uri.lastPathSegment ?: "", text)) return
        telbera.TrackTimeline.loadKml(uri.lastPathSegment, kmlTrackModel(text))
        sceneFragment.refreshAll()
    }

    /** A rocket's trajectory file (request 4002, CSV rows lng,lat,alt,seconds from launch) becomes the rocket transit page's trajectory. */
    fun importTracksFromUri(uri: android.net.Uri, text: String) {
        val rows = text.lines().map { it.replace(" ", "") }.filter { it.isNotEmpty() }
        telbera.RocketTrajectory.loadTrajectoryFromKml(uri.lastPathSegment, "kml_linestring 4 " + rows.joinToString(" "))
        sceneFragment.refresh()
    }

    /** Shows the markers of the track group, the first one in detail. */
    fun openTrackGroup(name: String) {
        showMarkerList(this, app.sync.PhotoDatabase.findMarkersByTag(name))
    }

    /** Markers of a .mrk file (a JSON array): those not already near a stored one are stored and shown. */
    fun importMarkersFromText(text: String?) {
        val markers = com.google.gson.Gson().fromJson(text ?: return, Array<com.solriza.photo.entity.Marker>::class.java) ?: return
        app.sync.PhotoDatabase.touchMarkers(markers.filter { !app.sync.PhotoDatabase.hasMarkersNear(geo.LatLng2.fromLatLng(it.latW, it.lngW)) })
        refreshMarkerList()
        markers.firstOrNull()?.let { mapView?.moveTo(it.coordinate) }
    }

    /** Clears the elevation tiles drawn on the map. */
    fun resetElevationState() {
        mapView?.clearTiles()
    }

    /** Shows or hides the elevation data on the map. */
    fun toggleElevationData(on: Boolean) {
        isElevationDataEnabled = on
        refreshMapLayers()
    }

    /** Back from the camera and viewfinder to the map: the marker pin mode. */
    fun switchToMapMode() {
        updatePinMode(app.overlay.CaptureMode.Marker)
    }

    /** The finder's results are computed again for the place now shown. */
    fun scheduleFinderUpdate() {
        sceneFragment.recalculate()
    }

    /** Shows or hides the frames of the focal-length guides in the viewfinder. */
    fun toggleFocalLengthGuides() {
        isFocalLengthGuidesShown = !isFocalLengthGuidesShown
        refreshViewFinders()
    }

    /** Redraws every layer of the viewfinders. */
    private fun refreshViewFinders() {
        listOfNotNull<com.dorvodor.photographertools.common.simulate.SkyViewport>(streetViewFinder(this), augmentedViewFinder(), simulateViewFinder()).forEach {
            for (i in 0 until it.layerCount) it.getLayerView(i).let { v ->
                (v as? com.dorvodor.photographertools.common.simulate.BackgroundUIView)?.setDirty(true)
                v.invalidate()
            }
        }
    }

    /** True while the time plays on in the viewfinder. */
    fun isAnimating(): Boolean = app.ephemeris2.SkySettings.isPlaying()

    /** The viewfinder's play button: the time plays on, a minute every tenth of a second, or stops. */
    fun applyTimeRangeForMode() {
        app.ephemeris2.SkySettings.setPlaying(!app.ephemeris2.SkySettings.isPlaying())
        if (app.ephemeris2.SkySettings.isPlaying()) playStep.run()
        streetViewFinder(this)?.reset()
        augmentedViewFinder()?.reset()
        simulateViewFinder()?.reset()
    }

    private val playStep: Runnable = object : Runnable {
        override fun run() {
            if (!app.ephemeris2.SkySettings.isPlaying()) return
            setCaptureTime(privaro.TimeUtils.currentMillis() + 60_000L)
            refreshViewFinders()
            window.decorView.postDelayed(this, 100)
        }
    }

    /** Shows or hides the ground's contour in the viewfinder. */
    fun toggleGroundContour() {
        isContourShown = !isContourShown
        refreshViewFinders()
    }

    /** The Street View viewfinder (createOverlay) at the camera pin, once made. */
    private var streetView: CameraController? = null

    /**
     * Opens the Street View viewfinder at the camera pin, looking along the viewfinder's heading
     * and elevation, or closes it when it shows. The viewfinder follows the panorama's camera.
     */
    fun toggleStreetView() {
        val container = findViewById<android.view.View>(R.id.street_view)
        val controller = streetView
        if (controller != null && container.visibility == android.view.View.VISIBLE) {
            controller.pause(this)
            return
        }
        val position = app.overlay.OverlayState.getCameraPosition() ?: return
        val finder = streetViewFinder(this) ?: return
        val show: (CameraController) -> Unit = { c ->
            c.stop(this)
            // moveTo takes the panorama's bearing, tilt and zoom in its third to fifth places
            c.moveTo(position.latitude, position.longitude, app.overlay.OverlayState.getHeading().toFloat(),
                app.overlay.OverlayState.getElevationAngle().toFloat(), 0f)
            // the angles are read from the panorama once it is laid out
            finder.post { finder.refresh(); finder.reset(); refreshViewFinders() }
        }
        if (controller != null) {
            show(controller)
            return
        }
        val created = createOverlay(defaultTitle ?: "") ?: return
        streetView = created
        finder.mMainActivity = this
        finder.mStreetViewController = created
        created.init(this) { ready ->
            if (ready) {
                created.setListener { finder.refresh(); refreshViewFinders() }
                show(created)
            }
        }
    }

    /** The picture the AR viewfinder's camera took, under review until confirmed or retaken. */
    private var takenPicture: ByteArray? = null

    /** The AR viewfinder's shutter: the camera takes a picture, which then shows for review. */
    fun bindArCameraCallback() {
        val layer = findViewById<com.dorvodor.photographertools.common.simulate.CameraLayer>(R.id.layer_camera) ?: return
        layer.takePicture { data, _ ->
            takenPicture = data
            isPictureTaken = true
            augmentedViewFinder()?.reset()
        }
    }

    /** The simulated viewfinder over the main screen, once shown. */
    private fun simulateViewFinder(): com.dorvodor.photographertools.common.simulate.SimulateViewFinder? =
        findViewById(R.id.view_finder_simulate)

    /**
     * Opens the simulated viewfinder (the sky, the finder, the scales and the focal-length frames
     * drawn for the camera pin, the heading and the focal length) or closes it when it shows. It
     * is made on first show; it lays its buttons out from this screen, so it knows it first.
     */
    fun toggleSimulateView() {
        val shown = simulateViewFinder()
        if (shown != null && shown.visibility == android.view.View.VISIBLE) {
            shown.visibility = android.view.View.GONE
            return
        }
        val finder = shown ?: (layoutInflater.inflate(R.layout.simulate_view_finder, null)
            as com.dorvodor.photographertools.common.simulate.SimulateViewFinder).also {
            it.mMainActivity = this
            addContentView(it, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        }
        finder.visibility = android.view.View.VISIBLE
        sceneFragment.refresh()
        finder.refresh()
        finder.reset()
    }

    /** The simulated viewfinder's frame on the screen; its direction buttons sit on its edges. */
    val viewFinderBounds: android.graphics.RectF
        get() = simulateViewFinder()!!.viewBounds

    /** The compass button's state: the heading follows the device's orientation (setSensorEnabled). */
    fun isActionLocked(): Boolean = isP5Enabled

    /**
     * Moves the camera pin [meters] along the viewfinder's heading turned by [turn] degrees; the
     * map and the viewfinder follow.
     */
    private fun moveCamera(meters: Double, turn: Double) {
        val from = app.overlay.OverlayState.getCameraPosition() ?: return
        setLocationAndRefresh(app.dof.GeoMath.destination(from, meters, app.overlay.OverlayState.getHeading() + turn), true)
        simulateViewFinder()?.refresh()
        refreshViewFinders()
    }

    // The direction buttons: a tap moves the camera by its height above the ground, a long press by
    // MOVE_STEP_HEIGHTS heights.
    fun moveRightByCurrentHeight() = moveCamera(cameraHeightAdjustment, 90.0)
    fun moveRightByStep() = moveCamera(cameraHeightAdjustment * MOVE_STEP_HEIGHTS, 90.0)
    fun moveLeftByCurrentHeight() = moveCamera(cameraHeightAdjustment, -90.0)
    fun moveLeftByStep() = moveCamera(cameraHeightAdjustment * MOVE_STEP_HEIGHTS, -90.0)
    fun moveForwardByCurrentHeight() = moveCamera(cameraHeightAdjustment, 0.0)
    fun moveForwardByStep() = moveCamera(cameraHeightAdjustment * MOVE_STEP_HEIGHTS, 0.0)
    fun moveBackward() = moveCamera(cameraHeightAdjustment, 180.0)
    fun moveFarBackward() = moveCamera(cameraHeightAdjustment * MOVE_STEP_HEIGHTS, 180.0)

    /** The viewfinder's 3D button: the ground is drawn from the elevation data, or no longer. */
    fun checkElevationData() {
        toggleElevationData(!isElevationDataEnabled)
        refreshViewFinders()
    }

    /** The viewfinder's info button: the current picture's shooting data (EXIF). */
    fun showExifDialog() {
        val path = currentPicture?.pictureArray?.firstOrNull() ?: return
        val exif = android.media.ExifInterface(path)
        val text = listOf(android.media.ExifInterface.TAG_DATETIME, android.media.ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            android.media.ExifInterface.TAG_F_NUMBER, android.media.ExifInterface.TAG_EXPOSURE_TIME,
            android.media.ExifInterface.TAG_ISO_SPEED_RATINGS)
            .mapNotNull { tag -> exif.getAttribute(tag)?.let { "$tag: $it" } }.joinToString("\n")
        AlertDialog.Builder(this).setTitle(java.io.File(path).name).setMessage(text)
            .setPositiveButton(StringResourceIds.button_ok, null).show()
    }

    /** Retake: the picture under review is dropped and the camera's preview runs again. */
    fun refreshIfPictureMode() {
        if (!isPictureTaken) return
        takenPicture = null
        isPictureTaken = false
        com.dorvodor.photographertools.common.camera.CameraSurface.camera?.startPreview()
        augmentedViewFinder()?.reset()
    }

    /** Confirm: the picture under review is saved in the pictures folder and becomes the current picture. */
    fun savePictureToFile() {
        val data = takenPicture ?: return
        val file = MarkerHelper.getPicturesFile(this, ".jpg")
        file.writeBytes(data)
        lastPrjFileName = file.absolutePath
        currentPicture = createPicture(lastTitle)
        refreshIfPictureMode()
    }

    private fun augmentedViewFinder(): com.dorvodor.photographertools.common.simulate.AugmentedViewFinder? =
        findViewById(R.id.view_finder_augmented)

    /** Turns the device's orientation into the viewfinder's heading, elevation and the level's roll. */
    private val orientationListener = object : android.hardware.SensorEventListener {
        override fun onSensorChanged(event: android.hardware.SensorEvent) {
            val rotation = FloatArray(9)
            val remapped = FloatArray(9)
            val angles = FloatArray(3)
            android.hardware.SensorManager.getRotationMatrixFromVector(rotation, event.values)
            // the camera looks out of the back of the device held upright
            android.hardware.SensorManager.remapCoordinateSystem(rotation, android.hardware.SensorManager.AXIS_X,
                android.hardware.SensorManager.AXIS_Z, remapped)
            android.hardware.SensorManager.getOrientation(remapped, angles)
            app.overlay.OverlayState.setHeading(app.dof.DepthOfFieldCalculator.normalizeAngle(Math.toDegrees(angles[0].toDouble())))
            app.overlay.OverlayState.setElevationAngle(-Math.toDegrees(angles[1].toDouble()))
            app.overlay.OverlayState.roll = Math.toDegrees(angles[2].toDouble())
            augmentedViewFinder()?.refresh()
            refreshViewFinders()
        }

        override fun onAccuracyChanged(sensor: android.hardware.Sensor?, accuracy: Int) {}
    }

    /**
     * Opens the AR viewfinder (the camera's live picture, aligned by the orientation sensor, with
     * the focal-length frames and the level) or closes it when it shows.
     */
    fun toggleCameraView() {
        val container = findViewById<android.view.View>(R.id.camera_view)
        val layer = findViewById<com.dorvodor.photographertools.common.simulate.CameraLayer>(R.id.layer_camera)
        val finder = augmentedViewFinder() ?: return
        val sensors = getSystemService(android.content.Context.SENSOR_SERVICE) as android.hardware.SensorManager
        if (container.visibility == android.view.View.VISIBLE) {
            sensors.unregisterListener(orientationListener)
            layer.detachCameraSurface()
            container.visibility = android.view.View.GONE
            isAutoSave = false
            isPictureTaken = false
            return
        }
        isAutoSave = true
        finder.mMainActivity = this
        layer.setAugmentedViewFinder(finder)
        layer.attachCameraSurface()
        container.visibility = android.view.View.VISIBLE
        sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR)?.let {
            sensors.registerListener(orientationListener, it, android.hardware.SensorManager.SENSOR_DELAY_UI)
        }
        finder.refresh()
        finder.reset()
    }

    /** A screen that may have changed the mode returned: the mode's menus and panels follow. */
    fun onModeSwitched(resultCode: Int) {
        if (resultCode == android.app.Activity.RESULT_OK) refreshModeUi()
    }

    /** The dark-sky layer is drawn again from its current settings. */
    fun toggleMapLayer() {
        refreshMapLayers()
    }

    /**
     * The exposure value (EV at ISO 100) of the photo at [uri] from its EXIF aperture, exposure
     * time and ISO; -20.0 when one is missing. [picked] marks a gallery photo, whose reading is
     * stored here as the exposure's EV; the camera's caller stores its own.
     */
    fun computeEvFromUri(uri: android.net.Uri?, picked: Boolean): Double {
        val stream = (if (uri != null) contentResolver.openInputStream(uri) else null) ?: return -20.0
        val exif = stream.use { android.media.ExifInterface(it) }
        val aperture = exif.getAttributeDouble(android.media.ExifInterface.TAG_F_NUMBER, 0.0)
        val time = exif.getAttributeDouble(android.media.ExifInterface.TAG_EXPOSURE_TIME, 0.0)
        val iso = exif.getAttributeInt(android.media.ExifInterface.TAG_ISO_SPEED_RATINGS, 0)
        if (aperture <= 0.0 || time <= 0.0 || iso <= 0) return -20.0
        val ev = Math.log(aperture * aperture / time * 100.0 / iso) / Math.log(2.0)
        if (picked) app.ephemeris2.ExposureSettings.ev = ev
        return ev
    }

    /** A marker at the position, named [name] when given; with [select] it becomes the selected one. */
    fun addLocationMarker(latitude: Double, longitude: Double, name: String?, select: Boolean) {
        val marker = com.solriza.photo.entity.Marker().withLatLngW(latitude, longitude).withName(name)
        app.sync.PhotoDatabase.touchMarker(marker)
        refreshMarkerList()
        if (select) setPrimarySelection(marker)
    }

    /** The map redraws with the markers just put on it. */
    fun scheduleMapRefresh() {
        mapView?.refreshMap()
    }

    /** Moves the map to the position. */
    fun moveMapTo(position: geo.LatLng2) {
        mapView?.moveTo(position)
    }

    /** The eclipse page shows, for the eclipse just picked. */
    fun showEclipseOverlay() {
        app.ephemeris2.SkySettings.setViewMode(app.ephemeris2.EphemerisType.Eclipses)
        refreshModeUi()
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
                map.animateCameraTo(marker.lat, marker.lng, -1.0f, zoom, -1.0f)
            } else {
                map.moveCameraTo(marker.lat, marker.lng, -1.0f, zoom, -1.0f)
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
        else askPermission(STORAGE_REQUEST, action, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    companion object {
        /** The running main screen. */
        lateinit var activity: MainActivity

        /** True once a main screen has been created. */
        fun hasInstance(): Boolean = this::activity.isInitialized

        /** Long presses vibrate (the "longPressVibration" setting). */
        var isLongPressVibration: Boolean = true
        /**
         * Puts a clipped line's two screen points (DrawUtils.clipSegmentToRect returns them in
         * either order) in the order of the compass bearing it is drawn along: points[0] where it
         * starts, points[1] further along the bearing as the map shows it.
         */
        fun convertScreenPoints(bearing: Double, points: Array<android.graphics.Point>) {
            val position = mapView?.let { MapHelper.screenToLatLng(points[0]) }
            val angle = Math.toRadians(MapHelper.bearingToScreenAngle(points[0], position, bearing))
            val along = (points[1].x - points[0].x) * Math.cos(angle) + (points[1].y - points[0].y) * Math.sin(angle)
            if (along < 0) {
                val first = points[0]
                points[0] = points[1]
                points[1] = first
            }
        }
        val isVibrationEnabled: Boolean
            get() = isLongPressVibration
        /**
         * The elevation service the app queries (setting elevationServiceProvider5); IGN hands the
         * points outside France to it.
         */
        var cameraState: provider.ElevationProvider? = com.dorvodor.photographertools.common.elevation.ElevationApiProvider()
        /** The GPXZ key (setting gpxzMapsKey). */
        var gpxzApiKey: String? = null
        /** The device is set to mainland China. */
        val isChina: Boolean
            get() = app.text.LocaleScripts.isCountryChina()
        private const val STORAGE_REQUEST = 2002
        /** True while a viewfinder shows over the map: the simulated one, the camera's or Street View. */
        val isMapLoaded: Boolean
            get() = hasInstance() && intArrayOf(R.id.view_finder_simulate, R.id.camera_view, R.id.street_view)
                .any { activity.findViewById<android.view.View>(it)?.visibility == android.view.View.VISIBLE }
        /** Offset of the orientation sensor's heading, set when the user calibrates it to an azimuth. */
        var m_Value: Double = 0.0

        /** The purchase state of each product: its code while in force, -1 otherwise. */
        var retry: Int = -1
        /** The online time zone service (setting timezoneProvider): 0 Google, 1 Bing, else TimezoneDB. */
        var currentMapType: Int = 2
        /** The map the screen shows. */
        @JvmName("currentMapView")
        fun getMapView(): MapDelegate? = mapView
        /** The marker selected on the map; the offline map queues the tiles of its shape or route. */
        fun getCurrentMarker(): com.solriza.photo.entity.Marker? = selectedMarker
        /** The calendar's mode: 0 plans and events, 1 moon, 2 dark sky, 3 Milky Way, 4 aurora. */
        var calendarMode: Int = 0
        /** The Google Maps key (setting googleMapsKey), also used for Google's elevation and time zone services. */
        var googleApiKey: String? = null
        /** The Bing Maps key (setting bingMapsKey). */
        var searchTitle: String? = null
        /** Whether the time zone is shown with the time (setting showTimezone). */
        var isGpsEnabled: Boolean = false
        var layout: Int = -1
        var start: Int = -1

        var featureEnabled: Boolean = true

        // Settings the loader (PreferencesLoader) restores at start, by their setting key.
        var isSimulated = false // toggleToolOverlay
        var compassEnabled = true // toggleTaskMarkers
        var isAdjustFocalLength = false // adjustFocalLength
        var isOfflineHgt = false // offlineHGT
        /** The elevation service's provider id (elevationServiceProvider5). */
        var searchRadius: Int = com.dorvodor.photographertools.common.elevation.ElevationApiProvider.providerId
        var preferredServerLocation = 0 // preferredServerLocation2
        var debugLogging = false // elevationAutoUpdate
        var lastQuery: String? = null // googleTileServer
        var lastSearchQuery: String? = null // tiandituMapsKey
        /** The labels cloud and other page distances are written with (unitNames). */
        fun distanceUnits(): Array<String> = unitNames
        var preferredProvider: String? = null // thunderforestMapsKey
        var maxResultsString: String? = null // mapboxMapsKey
        var lastStatus: String? = null // geovisearthMapsKey
        var lastQueryName: String? = null // darkSkyKey
        var isIgnElevation = false // ignElevation
        var isRefreshing = false
        var searchQuery: String? = null // defaultEmail
        var isShowLocation = false // showLocation2
        var isPremiumActive = false // showTabs (a display setting, no purchase state)
        var settingsLoaded = false
        /** The last marker's properties, which a new marker copies (PreviousMarker*, CopyMarker*). */
        var mapStyle: markers.MarkerCopy? = null
        var isMultiSelect = false // MultiSelect
        var gridDivisions = 0 // CalendarPage
        /** The offline map files (MBTiles) and the one shown (MBTile). */
        var mbTiles: Array<String> = emptyArray()
        var mbTile: String? = null
        fun setMBTiles(files: Array<String>) {
            mbTiles = files
        }

        // The picture laid over the scene (requests 1004, 1005): asked for, loaded, changed since;
        // its document, file and title; the marker that holds it.
        var pictureRequested = false
        var pictureLoaded = false
        var pictureEdited = false
        var sharedUri: android.net.Uri? = null
        var lastPrjFileName: String? = null
        /** The elevation service the lookups ask (MainActivity.cameraState), with its cache key. */
        val elevationProvider: provider.ElevationProviderBase
            get() = (cameraState as? provider.ElevationProviderBase) ?: com.dorvodor.photographertools.common.elevation.ElevationApiProvider()
        /** Map data in mainland China follows its rules: the app's own service answers no point there. */
        val isChinaRestrictionEnabled: Boolean
            get() = isChina
        /** The downloaded elevation tiles answer the lookups (setting offlineHGT). */
        val isLocalElevationEnabled: Boolean
            get() = activity.preferences.getBoolean("offlineHGT", false)
        var lastTitle: String? = null
        var currentPicture: com.solriza.photo.entity.Marker? = null

        /** The elevation data shows on the map. */
        var isElevationDataEnabled = false

        /** The track group and the marker file last opened. */
        var trackGroupName: String? = null
        /** Held while a viewfinder layer draws, so the layers don't draw over each other's state. */
        val s4Value = Any()
        /** The ground's contour is drawn over the camera picture (toggleGroundContour). */
        fun isM5Enabled(): Boolean = isContourShown
        /** The Street View panorama is the viewfinder's background: sky left out, ground half seen through. */
        fun isO5Enabled(): Boolean =
            hasInstance() && activity.findViewById<android.view.View>(R.id.street_view)?.visibility == android.view.View.VISIBLE
        /** Published markers are shown in the viewfinder too (setting showMarkersFromServer). */
        fun isEphemerisMode(): Boolean = planPreference.locked
        /** The elevation data shows (toggleElevationData): the ground layer samples every visible ridge, not only the highest. */
        fun isTerrainMode(): Boolean = isElevationDataEnabled
        var markerFileName: String? = null

        /** The light-meter photo's file, removed once metered (request 1010), and the request it answered. */
        var currentCountry: String? = null
        var lastRequest: Any? = null

        /** The markers picked for a batch action (tags): the first and second selection. */
        val selectedMarkers: List<com.solriza.photo.entity.Marker>
            get() = listOfNotNull(primarySelection, secondarySelection)

        /** Moves the map to the middle of the elevation tile named [name] ("N37W122.hgt"). */
        fun moveCameraToPoint(name: String) {
            val tile = com.dorvodor.photographertools.common.elevation.ElevationDataSource.getInstance().findPoint(name) ?: return
            mapView?.moveTo(geo.LatLng2(tile.x + 0.5, tile.y + 0.5))
        }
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
        /** The device's language is Chinese. */
        val isChineseLocale: Boolean
            get() = app.text.LocaleScripts.isChineseLanguage()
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

        /** The labels distances are written with: mile, foot, inch, then km, m, cm, mm. */
        val unitNames: Array<String> = arrayOf(" mi", " ft", " in", " km", " m", " cm", " mm")

        /** True while the time is locked to the present (see toggleClockLock). */
        var isUpdating: Boolean = false

        /** The viewfinder shows a frame for each focal length of the guides (SkySettings.focalLengthGuides). */
        var isFocalLengthGuidesShown: Boolean = false

        /** The screen is turned sideways (landscape). */
        fun isLandscape(): Boolean =
            activity.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

        /** The finder's scope and the sun's or moon's ranges are drawn in the viewfinder with the sky (setting ephemeris). */
        fun isFinderEnabled(): Boolean = ephemerisEnabled

        /** The ground's contour is drawn in the viewfinder (toggleGroundContour). */
        var isContourShown: Boolean = false

        /** The tool buttons show over the viewfinder (setting toggleToolOverlay). */
        fun isOverlayButtonsVisible(): Boolean = activity.preferences.getBoolean("toggleToolOverlay", true)

        /** The Street View viewfinder of the main screen. */
        fun streetViewFinder(activity: MainActivity): com.dorvodor.photographertools.common.simulate.StreetViewViewFinder? =
            activity.findViewById(R.id.view_finder_streetview)

        /** A picture taken in the AR viewfinder shows for review (confirm or retake). */
        var isPictureTaken: Boolean = false

        /** A drawing pass of the viewfinder's surface layers holds this lock: the same one as s4Value. */
        val drawLock: Any get() = s4Value

        /** The viewfinder draws the simulated scene, not the device camera's picture. */
        fun isRenderMode(): Boolean = !isAutoSave

        /** How many camera heights a long press on a viewfinder direction button moves the camera. */
        private const val MOVE_STEP_HEIGHTS = 10.0

        /** The device has the accelerometer the level needs. */
        val isLevelAvailable: Boolean
            get() = activity.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_ACCELEROMETER)

        /** The time can be played on in the viewfinder: it is not locked to the present. */
        val isPlaybackSupported: Boolean
            get() = !isUpdating

        /** The camera's preview size, once measured (CameraLayer); null before. */
        fun getPreviewSize(context: Context): IntArray? {
            val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
            val width = prefs.getInt("previewWidth", 0)
            val height = prefs.getInt("previewHeight", 0)
            return if (width > 0 && height > 0) intArrayOf(width, height) else null
        }

        fun setPreviewSize(context: Context, width: Int, height: Int) {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("previewWidth", width).putInt("previewHeight", height).apply()
        }

        /** The markers shown on the map in the visible region, by their modelKey. */
        val mVisibleMarkers = HashMap<String?, com.solriza.photo.entity.Marker?>()

        /** True while the viewfinder simulation runs. */
        var isSimulatingNow: Boolean = false

        /** True while the heading follows the device's orientation (the sensor mode). */
        var isP5Enabled: Boolean = false

        /** The markers picked as the camera's and the scene's place, and a result list's pending pick. */
        private var primarySelection: com.solriza.photo.entity.Marker? = null
        private var secondarySelection: com.solriza.photo.entity.Marker? = null
        private var pendingSelection: com.solriza.photo.entity.Marker? = null
        private var pendingTarget: com.solriza.photo.entity.Marker? = null

        fun setPrimarySelection(marker: com.solriza.photo.entity.Marker?) {
            primarySelection = marker
        }

        fun setSecondarySelection(marker: com.solriza.photo.entity.Marker?) {
            secondarySelection = marker
        }

        fun setPendingSelection(marker: com.solriza.photo.entity.Marker?) {
            pendingSelection = marker
        }

        fun setPendingTarget(marker: com.solriza.photo.entity.Marker?) {
            pendingTarget = marker
        }

        /** True while a main screen is shown and in front. */
        fun isActive(): Boolean = hasInstance() && activity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)

        val isPanoramaMode: Boolean
            get() = app.overlay.OverlayState.isPanoramaMode()

        /** A plan saved from the screen takes the screen's time. */
        fun refreshPlanTimestamp(plan: com.solriza.photo.entity.Plan) {
            plan.setTime(privaro.TimeUtils.currentMillis())
        }

        /** The map the screen shows. */
        var mapView: MapDelegate? = null

        /** True from a move of the map's camera until it comes to rest. */
        var mapMoving: Boolean = false

        fun isMapMoving(): Boolean = mapMoving

        /** The offline elevation grids are shown on the map (setting "offlineGrids"). */
        var isOfflineGrids = false

        /** Markers from the server can be shown where the app has a Parse server set (parse_server_url). */
        fun isServerMarkersSupported(): Boolean = PlanItApp.appContext.getString(R.string.parse_server_url).isNotEmpty()

        /** The activity in front: the main screen. */
        fun currentActivity(): MainActivity = activity

        /** True when the device has the sensors a compass needs. */
        val isCompassAvailable: Boolean
            get() = activity.packageManager.hasSystemFeature("android.hardware.sensor.compass")

        /** The edition a package name stands for: the package's last name. */
        fun getPlanItEdition(packageName: String?): String = packageName?.substringAfterLast('.') ?: ""

        /** True while the camera overlay is shown on the main screen. */
        fun isOverlayActive(): Boolean =
            hasInstance() && activity.findViewById<android.view.View>(R.id.tools)?.isShown == true

        /** Privacy consent is asked before any location is read in mainland China. */
        fun requiresPrivacyConsent(): Boolean = LocaleScripts.isCountryChina()

        /** The published markers loaded for the map, by their server id. */
        fun getServerMarkers(): Map<String, com.solriza.photo.entity.Marker> =
            upgradePointsAreaCache.cachedItems.filterIsInstance<com.solriza.photo.entity.Marker>().associateBy { it.sid }

        /** Published (server) markers are shown on the map (the "togglePublishedMarkers" setting). */
        var isSpecialMode: Boolean = true

        /** True when the map is zoomed out wider than a town, too far for the peaks to be searched. */
        fun isUrbanZoom(): Boolean {
            val map = mapView ?: return false
            return map.currentZoom < map.getZoomForLevel(app.minezo.MapDelegate.ZoomLevel.Urban) - 1
        }

        /** The elevation service picked in the settings (elevationServiceProvider5), by its provider id. */
        fun elevationSource(): Int =
            activity.preferences.getString("elevationServiceProvider5", null)?.toIntOrNull()
                ?: com.dorvodor.photographertools.common.elevation.ElevationApiProvider.providerId

        /** True while the viewfinder shows the device camera's live picture: the focal length is then the camera's. */
        var isAutoSave: Boolean = false
        /** The viewfinder's camera fixes the focal length (no typed value) while its restriction is on. */
        var isInputRestricted = false
        var isRestrictionActive = false

        /** The services offered in mainland China (Alipay, Tencent and Baidu maps) are in use. */
        fun isT4Enabled(): Boolean = LocaleScripts.isCountryChina()

        /** True when the map is zoomed out to a city or wider, too far for landmarks to be listed. */
        fun isCityZoom(): Boolean {
            val map = mapView ?: return false
            return map.currentZoom <= map.getZoomForLevel(app.minezo.MapDelegate.ZoomLevel.City)
        }

        /** Prices are shown in a second currency too (the product's multiplier) in mainland China. */
        fun isMultiplierEnabled(): Boolean = LocaleScripts.isCountryChina()

        /** The first day of the week the date pickers show, Calendar.SUNDAY to SATURDAY (setting firstDayOfWeek). */
        var selectionCount: Int = java.util.Calendar.getInstance().firstDayOfWeek
        /** The time panel shows its previous and next buttons (setting showNextPreviousButtons). */
        var isSyncPending: Boolean = true
        /** The time slider shows its zoom buttons (setting toggleEphemerisOverlay). */
        var isShowingGrid: Boolean = true
        /** The sun, moon and sky are drawn over the map and in the viewfinder (setting ephemeris). */
        var ephemerisEnabled: Boolean = true

        fun isS6Enabled(): Boolean = ephemerisEnabled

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
            activity.askPermission(LOCATION_REQUEST, { mapView?.enableMyLocation(); activity.connectLocation() }, Manifest.permission.ACCESS_FINE_LOCATION)
            return true
        }

        /**
         * Builds the main content in the layout the licence check set: the map and the time panel.
         * The map's centre is the default position an unlocked pin stands on; a locked pin's screen
         * point is taken again from its place at each move of the map, and the overlay redrawn; while
         * the camera pin is unlocked, the clock takes the zone of the place the map comes to rest on.
         */
        fun refreshMainContent(activity: MainActivity) {
            val map = activity.defaultTitle ?: return
            mapView?.onDestroy()
            val delegate = activity.createMapView(map)
            mapView = delegate
            // the map comes after the start: a plan applied before it (a planit:// link) is shown then
            delegate?.initialize(activity, null, {
                contentReady = true; activity.showPlanView(AppState.currentPlan)
                app.overlay.OverlayState.setDefaultPosition(mapView?.center)
            }, {
                app.overlay.OverlayState.setDefaultPosition(it)
                app.overlay.OverlayState.setCameraPointValue(null)
                app.overlay.OverlayState.setScenePointValue(null)
                activity.overlayView?.invalidate()
            }, null)
            delegate?.setCameraTarget {
                // the unlocked camera pin stands where the map came to rest: the page and the sky lines follow it
                if (!app.overlay.OverlayState.isCameraLocked()) { timezone.TimeZoneResolver.resolveTimeZone(activity, app.overlay.OverlayState.getCameraPosition(), null); activity.sceneFragment.refresh() }
                // the Peak page searches the region the map came to rest on
                if (app.ephemeris2.MapController.viewMode == app.ephemeris2.EphemerisType.Peak) activity.sceneFragment.update()
            }
            activity.timelineFragment.refreshAll()
        }

        /** The version of the privacy text the user agrees to. */
        private const val PRIVACY_VERSION = 353
        private const val LOCATION_REQUEST = 2001
    }
}
