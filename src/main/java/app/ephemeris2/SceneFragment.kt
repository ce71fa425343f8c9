package app.ephemeris2

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.preference.Preference
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.astro.AltitudeThresholds
import app.astro.DirectionSolver
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.SkyEventFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.solriza.photo.StringUtils
import settings.DefaultSettings
import kotlin.math.sqrt

/**
 * The scene panel of the main screen: the overlay over the map that shows the camera, the scene
 * and the field of view, and the map content around them. The panels and the shooting dialogs
 * call it after they changed the scene.
 */
class SceneFragment(private val activity: MainActivity) {

    // a time the user sets (steps, slider, pickers, now, an event) reaches the page shown and the sky lines
    private val timeListener = object : privaro.TrackSliderListener {
        override fun timeUpdated(byUser: Boolean) { if (byUser) refresh() }
        override fun stateChanged(paused: Boolean) {}
    }

    init {
        privaro.TimeUtils.addListener(timeListener)
    }

    /** The screen is destroyed: the clock no longer reaches this panel. */
    fun release() {
        privaro.TimeUtils.removeListener(timeListener)
    }

    /** The overlay over the map (id tools). */
    val overlay: OverlayView
        get() = activity.overlayView!!

    fun overlay(): OverlayView = overlay

    /** Redraws the overlay from OverlayState as it is. */
    fun refreshOverlay() {
        overlay.invalidate()
    }

    /** After the camera or scene moved: the distance and bearing between them, then the overlay. */
    fun refreshScene() {
        OverlayState.updateDistanceAndBearing()
        refreshOverlay()
    }

    /** After a shooting setting changed (aperture, focus, focal length): the depth of field. */
    fun recalculate() {
        OverlayState.updateDepthOfField()
    }

    fun refreshDisplay() {
        refreshOverlay()
    }

    /** Redraws the map's content of the visible region. */
    fun refreshMap() {
        activity.loadVisibleRegion()
    }

    /** The scene, and the ephemeris page shown with it. */
    fun refresh() {
        refreshScene()
        if (MapController.viewMode == EphemerisType.Alignment) {
            alignmentPanel.refreshView()
        }
        updateSky()
        if (MapController.viewMode == EphemerisType.Exposure) {
            updateExposure()
        }
        if (MapController.viewMode == EphemerisType.AirplaneTransit || MapController.viewMode == EphemerisType.FlightPlanning) {
            OverlayState.effectivePosition?.let { telbera.FlightState.onLocationChanged(it, privaro.TimeUtils.currentMillis()) }
        }
        if (MapController.viewMode == EphemerisType.RocketTransit) {
            // where the rocket stands at the scene's time, seen from the camera
            OverlayState.effectivePosition?.let { telbera.RocketTrajectory.onLocationChanged(it, privaro.TimeUtils.currentMillis()) }
            rocketPanel.refreshViews()
        }
        when (MapController.viewMode) {
            EphemerisType.RiseAndSet -> riseSetPanel.refresh()
            EphemerisType.Twilight -> twilightPanel.refreshTimes()
            EphemerisType.MeteorShower -> meteorShowerPanel.refreshViews()
            EphemerisType.Position -> positionPanel.refresh()
            EphemerisType.MilkyWay -> milkyWayPanel.updateView()
            EphemerisType.LightShadow -> lightShadowPanel.refresh(true)
            EphemerisType.FlightPlanning -> { telbera.TrackTimeline.selectAt(privaro.TimeUtils.currentMillis()); airplaneTrackPanel.refreshVisibility() }
            EphemerisType.Stars -> starsPanel.refreshView()
            EphemerisType.Finder -> { finderPanel.updateCurrentIndex(); finderPanel.refreshDisplay() }
            EphemerisType.MilkyWaySeeker -> { milkyWaySeekerPanel.updateCurrentTarget(); milkyWaySeekerPanel.updateDisplayedValues() }
            EphemerisType.TideSearch -> refreshTideSearch()
            EphemerisType.CloudDistance -> cloudPanel.refreshCloudLabels()
            EphemerisType.DarkSky -> darkSkyPanel.refreshDisplay()
            EphemerisType.Timelapse -> timelapsePanel.refreshDisplay()
            EphemerisType.Landmark -> landmarkPanel.refresh()
            EphemerisType.Tide -> refreshTides()
            EphemerisType.Eclipses -> refreshEclipses()
            EphemerisType.Rainbow -> refreshRainbow()
            else -> {}
        }
    }

    /** The scene and the map; with [recalculate] the depth of field first. */
    fun refresh(recalculate: Boolean, refreshMap: Boolean) {
        if (recalculate) {
            recalculate()
        }
        refreshScene()
        if (refreshMap) {
            refreshMap()
        }
    }

    /** The overlay and the map, as after a new plan or a synced change. */
    fun refreshView() {
        refreshScene()
        refreshMap()
    }

    fun refreshAll() {
        refresh(true, true)
    }

    /** Closes what floats over the map, so a result list's selection shows. */
    fun hidePopups() {
        activity.closeFloatingMenus()
    }

    /** The alignment finder's page (EphemerisType.Alignment). */
    val alignmentPanel: EphemerisAlignmentView by lazy { EphemerisAlignmentView().apply { bind(activity) } }

    /** The aircraft transit page (EphemerisType.AirplaneTransit). */
    val airplanePanel = telbera.AirplanePanel()

    /** The rocket transit page (EphemerisType.RocketTransit). */
    val rocketPanel: telbera.RocketTransitCard by lazy { telbera.RocketTransitCard().apply { bindView(activity) } }

    /** The satellite transit page (EphemerisType.SatelliteTransit). */
    val satellitePanel: telbera.TransitSectionView by lazy { telbera.TransitSectionView().apply { attach(activity) } }

    /** The map's layers the pages switch on and off (tides, tracks, passes). */
    fun mapLayer(): MapController = activity.mapController!!

    /** A tap on the page's height field (id [viewId]) asks for the subject's height. */
    fun bindHeightInput(root: View, viewId: Int) {
        root.findViewById<View>(viewId).setOnClickListener {
            showHeightDialog(activity, StringResourceIds.pref_subject_height_adjustment, SkySettings.subjectHeight) { height ->
                SkySettings.subjectHeight = height
                refresh()
            }
        }
    }

    /** Shows the subject's height in the page's height field; the hint under it only once a height is set. */
    fun updateHeightInput(root: View, viewId: Int, hintId: Int) {
        val height = SkySettings.subjectHeight
        val heightView = root.findViewById<TextView>(viewId)
        if (height == 0.0) {
            heightView.text = activity.getString(StringResourceIds.text_none)
            root.findViewById<View>(hintId).visibility = View.GONE
        } else {
            heightView.text = StringUtils.formatDistance(MainActivity.unitNames, height * 1000)
            root.findViewById<View>(hintId).visibility = View.VISIBLE
        }
    }

    /** The camera height setting: asks for the height, keeps it in the settings and shows it as the summary. */
    fun handlePreferenceClick(context: Activity, preference: Preference) {
        showHeightDialog(context, StringResourceIds.pref_camera_height_adjustment, DefaultSettings.cameraHeight) { height ->
            DefaultSettings.setCameraHeightAdjustment(height)
            preference.sharedPreferences.edit().putString(preference.key, height.toString()).apply()
            preference.summary = StringUtils.formatDistance(MainActivity.unitNames, height * 1000).toString()
            refresh()
        }
    }

    /** A height in metres, typed in metres or feet. */
    private fun showHeightDialog(context: Context, titleResId: Int, height: Double, onHeight: (Double) -> Unit) {
        DialogHelper.showInputDialogFromResources(
            context, titleResId, -1, R.layout.input_length, ElevationInputBinder(height),
            StringResourceIds.action_set, R.id.clear, height, { value, _ -> onHeight(value as Double) }, -1, null
        )
    }

    companion object {
        /** The rise and set altitude of the Moon's centre: its parallax lifts it above the Sun's. */
        private const val MOON_HORIZON = 0.125

        /** A sun or moon toggle is drawn in full while its body is up and dimmed while it is down. */
        fun getAlpha(elevation: Double, isSun: Boolean): Float {
            val horizon = if (isSun) AltitudeThresholds.Horizon.value() else MOON_HORIZON
            return if (elevation >= horizon) 1f else 0.5f
        }

        /**
         * The height over the scene pin at which a body at [elevation] stands, seen from the
         * camera: distance times tan(elevation); shown only with both pins set and the body up.
         */
        fun showHeightHint(root: View, hintId: Int, elevation: Double) {
            val camera = OverlayState.getCameraPosition()
            val scene = OverlayState.getScenePosition()
            val hint = root.findViewById<TextView>(hintId)
            if (camera == null || scene == null || elevation <= 0.0 || elevation >= 90.0) {
                hint.visibility = View.GONE
                return
            }
            val height = app.dof.GeoMath.geodesicDistance(camera, scene) * Math.tan(Math.toRadians(elevation))
            hint.text = StringUtils.formatDistance(MainActivity.unitNames, height * 1000)
            hint.visibility = View.VISIBLE
        }

        /**
         * The tilt of the body's path against the horizon where it stands now ([elevation],
         * [azimuth]), from where [body] puts it a minute later at the active position.
         */
        fun showTiltHint(root: View, hintId: Int, body: app.astro.AstroCalculator, elevation: Double, azimuth: Double) {
            val location = OverlayState.getActivePosition() ?: return
            val later = privaro.TimeUtils.getDisplayTime().timeInMillis + 60_000L
            val dElevation = body.secondaryValue(location.latitude, location.longitude, later) - elevation
            val dAzimuth = (body.primaryValue(location.latitude, location.longitude, later) - azimuth + 540.0) % 360.0 - 180.0
            val tilt = Math.toDegrees(Math.atan2(dElevation, dAzimuth * Math.cos(Math.toRadians(elevation))))
            root.findViewById<TextView>(hintId).text = StringUtils.formatSignedDegrees(tilt)
        }

        /** The name of the Moon's phase. */
        fun getPhaseText(phase: DirectionSolver?): String =
            SkyEventFormatter.getMoonPhaseName(MainActivity.activity, phase)

        /** A value computed by the app rather than set by the user, with the suffix that says so. */
        fun formatPair(suffix: CharSequence, value: CharSequence): CharSequence = TextUtils.concat(value, suffix)

        /**
         * A disc for the f-number: the opening's diameter goes as 1/N, drawn here as 1/sqrt(N) of
         * the icon so that f/16 still shows (a quarter of f/1).
         */
        fun apertureIcon(aperture: Double): Drawable {
            val context = MainActivity.activity
            val size = context.resources.getDimensionPixelSize(R.dimen.aperture_icon_size)
            val diameter = (size / sqrt(aperture.coerceAtLeast(1.0))).toInt().coerceAtLeast(1)
            val icon = GradientDrawable()
            icon.shape = GradientDrawable.OVAL
            icon.setColor(ColorResolver.getColor(context, R.color.editable_value))
            icon.setSize(diameter, diameter)
            icon.setBounds(0, 0, diameter, diameter)
            return icon
        }
    }

    /** The Exposure page's panel; the page shows its getPanelView(). */
    val exposurePanel: ExposurePanel by lazy { ExposurePanel().apply { attach(activity) } }

    /** After an exposure setting changed: solves the priority value; with [refresh] the display shows it. */
    fun updateExposure(refresh: Boolean = true) {
        ExposureSettings.updateExposure()
        if (refresh) {
            exposurePanel.refreshDisplay()
            refreshDisplay()
        }
    }

    /** The peak finder's page (EphemerisType.Peak). */
    val peakPanel: EphemerisPeakPanel by lazy { EphemerisPeakPanel().apply { createView(activity) } }

    /** The lookout search's page (EphemerisType.Lookout). */
    internal val lookoutPanel: EphemerisLookoutPanel by lazy { EphemerisLookoutPanel().apply { bind(activity) } }

    /** The photo hotspots' page (EphemerisType.Hotspot). */
    val hotspotPanel: HotspotPanel by lazy { HotspotPanel().apply { bind(activity) } }

    /** The landmarks' page (EphemerisType.Landmark): the sun and moon alignments with the landmarks loaded per 1° tile. */
    val landmarkPanel: LandmarkPanel by lazy { LandmarkPanel().apply { create(activity) } }

    /** The view of the page's panel; null for a page whose panel the scene panel does not hold. */
    private fun pageView(type: EphemerisType): View? = when (type) {
        EphemerisType.Exposure -> exposurePanel.getPanelView()
        EphemerisType.SatelliteTransit -> satellitePanel.rootView
        EphemerisType.RocketTransit -> rocketPanel.getRootView()
        EphemerisType.AirplaneTransit -> airplanePanel.getRootView()
        EphemerisType.Alignment -> alignmentPanel.rootView
        EphemerisType.Peak -> peakPanel.panelView
        EphemerisType.Lookout -> lookoutPanel.view
        EphemerisType.RiseAndSet -> riseSetPanel.view
        EphemerisType.Twilight -> twilightPanel.getView()
        EphemerisType.MeteorShower -> meteorShowerPanel.view
        EphemerisType.Position -> positionPanel.view
        EphemerisType.MilkyWay -> milkyWayPanel.view
        EphemerisType.Tide -> tideHeightPanel.getView()
        EphemerisType.Eclipses -> eclipsePanel.rootView
        EphemerisType.Rainbow -> rainbowPanel.view
        EphemerisType.LightShadow -> lightShadowPanel.getView()
        EphemerisType.FlightPlanning -> airplaneTrackPanel.getRootView()
        EphemerisType.Stars -> starsPanel.rootView
        EphemerisType.Finder -> finderPanel.rootView
        EphemerisType.MilkyWaySeeker -> milkyWaySeekerPanel.getView()
        EphemerisType.TideSearch -> tideSearchPanel.rootView
        EphemerisType.CloudDistance -> cloudPanel.cloudView
        EphemerisType.DarkSky -> darkSkyPanel.rootView
        EphemerisType.Timelapse -> timelapsePanel.getRootView()
        EphemerisType.Hotspot -> hotspotPanel.getRootView()
        EphemerisType.Landmark -> landmarkPanel.getView()
        else -> null
    }

    /** One tab (the page's icon, its name and id) for each page offered; a tap turns the panels to it. */
    fun bindTabs() {
        val tabs = activity.findViewById<ViewGroup>(R.id.ephemeris_tabs)
        tabs.removeAllViews()
        for (type in pages) {
            val tab = ImageButton(activity)
            tab.id = type.nameRes
            tab.setImageResource(type.titleRes)
            tab.contentDescription = activity.getString(type.pagesRes)
            tab.setOnClickListener { MapController.selectMode(type.ordinal) }
            tabs.addView(tab)
        }
    }

    /** Shows the panel of the page MapController.viewMode in the page container; a page without one shows on the map and in the viewfinder only. */
    fun showPage() {
        val container = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        container.removeAllViews()
        // the pages show the sky's icons (the sun, the moon, the stars)
        SkyBitmaps.loadBitmaps(activity)
        pageView(MapController.viewMode)?.let { container.addView(it) }
        when (MapController.viewMode) {
            EphemerisType.Exposure -> exposurePanel.refreshDisplay()
            EphemerisType.SatelliteTransit -> satellitePanel.bindView()
            EphemerisType.Peak -> { peakPanel.refreshView(); if (app.landmark2.ParseUtils.requireUserLogin(false)) peakPanel.refreshMapPeaks() }
            EphemerisType.Lookout -> lookoutPanel.refreshViews()
            EphemerisType.Tide -> refreshTides()
            EphemerisType.Eclipses -> refreshEclipses()
            EphemerisType.Rainbow -> refreshRainbow()
            EphemerisType.Hotspot -> { hotspotPanel.requestHotspots(); hotspotPanel.refreshView() }
            EphemerisType.Landmark -> { LandmarkCache.loadVisibleRegion { landmarkPanel.refresh() }; refresh() }
            else -> refresh()
        }
    }

    /**
     * The pages whose panel the scene panel holds, in the pages' order, then the pages the map and
     * the viewfinder draw without a panel (blue and golden hours, the time-lapse's sequence, the aurora).
     */
    private val pages = listOf(
        EphemerisType.Exposure, EphemerisType.SatelliteTransit, EphemerisType.RocketTransit,
        EphemerisType.AirplaneTransit, EphemerisType.Alignment, EphemerisType.Lookout, EphemerisType.Peak,
        EphemerisType.RiseAndSet, EphemerisType.Twilight, EphemerisType.MeteorShower,
        EphemerisType.Position, EphemerisType.MilkyWay,
        EphemerisType.Tide, EphemerisType.Eclipses, EphemerisType.Rainbow, EphemerisType.LightShadow, EphemerisType.FlightPlanning,
        EphemerisType.Stars, EphemerisType.Finder, EphemerisType.MilkyWaySeeker,
        EphemerisType.TideSearch, EphemerisType.CloudDistance,
        EphemerisType.DarkSky, EphemerisType.Timelapse,
        EphemerisType.Hotspot, EphemerisType.Landmark,
        EphemerisType.BlueGolden, EphemerisType.Sequence, EphemerisType.Aurora
    )

    /** The rise and set page (EphemerisType.RiseAndSet): sun and moon rise, set and their azimuths; it draws the moon's icon. */
    val riseSetPanel: EphemerisView2 by lazy { SkyBitmaps.loadBitmaps(activity); EphemerisView2().apply { inflate2(activity) } }

    /** The twilight page (EphemerisType.Twilight): civil, nautical and astronomical twilight. */
    val twilightPanel: TwilightView by lazy { TwilightView().apply { bindActivity(activity) } }

    /** The meteor shower page (EphemerisType.MeteorShower): the shower picked from the list, its radiant and dates. */
    val meteorShowerPanel: MeteorShowerPanel by lazy { MeteorShowerPanel().apply { bindTo(activity) } }

    /** The position page (EphemerisType.Position): sun and moon azimuth and elevation now, the moon's phase. */
    val positionPanel: EphemerisView by lazy { SkyBitmaps.loadBitmaps(activity); EphemerisView().apply { attachActivity(activity) } }

    /** The light and shadow page (EphemerisType.LightShadow): the light source's elevation and the subject's shadow. */
    val lightShadowPanel: LightShadowPanel by lazy { SkyBitmaps.loadBitmaps(activity); LightShadowPanel().apply { create(activity) } }

    /** The Milky Way page (EphemerisType.MilkyWay): when the galactic centre is up in the dark, where it rises and sets. */
    val milkyWayPanel: MilkyWayPanel by lazy { MilkyWayPanel().apply { init(activity) } }

    /** The flight planning page (EphemerisType.FlightPlanning): a flight's track, its departure and arrival, where the plane is at the scene's time. */
    internal val airplaneTrackPanel: telbera.AirplaneTrackPanel by lazy { telbera.AirplaneTrackPanel().apply { attachToActivity(activity) } }

    /** The stars page (EphemerisType.Stars): the chosen star or planet, its star trail or the longest exposure without one. */
    internal val starsPanel: StarsPanel by lazy { StarsPanel().apply { bind(activity) } }

    /** The sun and moon finder's page (EphemerisType.Finder): the days the chosen event meets the chosen azimuth and elevation. */
    val finderPanel: EphemerisFinder by lazy { EphemerisFinder().apply { setupView(activity) } }

    /** The Milky Way seeker's page (EphemerisType.MilkyWaySeeker): the nights the galactic centre is up in the dark, where it stands now. */
    val milkyWaySeekerPanel: MilkyWaySeekerPanel by lazy { MilkyWaySeekerPanel().apply { attachTo(activity) } }

    /** The dark sky page (EphemerisType.DarkSky): the light-pollution layer, the sky's brightness at the active pin in the unit picked. */
    val darkSkyPanel: DarkSkyView by lazy { DarkSkyView().apply { attach(activity) } }

    /** The time-lapse page (EphemerisType.Timelapse): duration, interval, clip length, frame rate and the shots they take. */
    private val timelapsePanel: TimelapseSettings by lazy { TimelapseSettings().apply { attachView(activity) } }

    fun getTimelapseSettings(): TimelapseSettings = timelapsePanel

    /**
     * Computes the sun and moon data of the page shown for the active pin at the selected time,
     * where what SkySettings holds is out of date.
     */
    private fun updateSky() {
        val location = OverlayState.getActivePosition() ?: return
        val time = privaro.TimeUtils.getDisplayTime().timeInMillis
        if (SkySettings.getPositionCache().isVisibleAt(location, time)) {
            SkySettings.setPositionCache(com.dorvodor.photographertools.common.TileInfoProvider.positionsAt(location, time))
        }
        // the map draws the sunrise and sunset lines on every page
        if (SkySettings.getRiseSetCalculator().isPolar(location, time)) {
            SkySettings.setRiseSetCalculator(app.solar.SolarCalculator.getSunTimes(location, time, privaro.TimeUtils.getTimeZoneId()))
        }
        when (MapController.viewMode) {
            EphemerisType.Twilight, EphemerisType.BlueGolden -> SkySettings.updateTwilight(location, time)
            EphemerisType.MilkyWay -> SkyDataCache.update(location, time)
            EphemerisType.LightShadow -> {
                SunMoonLightState.updateEphemeris(location, time)
                SunMoonLightState.refreshShadow(location, time)
                SunMoonLightState.refreshLight(location, time, SunMoonLightState.lightPriority, if (!SunMoonLightState.pending) null
                    else { result -> SunMoonLightState.applyLightResult(location, time, result); lightShadowPanel.refresh() })
            }
            EphemerisType.Stars -> SelectionState.update(location, time)
            EphemerisType.Finder -> CelestialEventTracker.updateEvents(location) { _, _ -> }
            EphemerisType.MilkyWaySeeker -> SkyDataCache.refresh(location, time) { _, _ -> true }
            EphemerisType.CloudDistance -> { SkyDataCache.update(location, time); SolarAltitudeCache.update(location, time) }
            EphemerisType.DarkSky -> MineZo.load(activity, location) { darkSkyPanel.refreshDisplay() }
            EphemerisType.Timelapse, EphemerisType.Sequence -> TrackCursor.loadSamples(location)
            EphemerisType.Aurora -> AuroraOvationSync.refreshForTime(time)
            else -> {}
        }
    }

    /** The tide page (EphemerisType.Tide): the water at the camera pin's station and its picker. */
    val tideHeightPanel: TideHeightPanel by lazy { TideHeightPanel().apply { attach(activity) } }

    /** Fills the tide page's fields from EphemerisCache, as after a new station. */
    private val tideFields: TidePanel by lazy { TidePanel().apply { attach(tideHeightPanel.getView()!!, activity) } }

    fun getTidePanel(): TidePanel = tideFields

    /** The tides at the camera pin and the selected time, then the tide page. */
    private fun refreshTides() {
        OverlayState.getCameraPosition()?.let { EphemerisCache.update(it, privaro.TimeUtils.selectedTime().timeInMillis) }
        tideHeightPanel.updateView()
    }

    /** The page shown, after its input changed. */
    fun update() {
        showPage()
    }

    /** The eclipse page (EphemerisType.Eclipses): the eclipse picked, else the next one, at the camera pin. */
    val eclipsePanel: EclipseInfoView by lazy { EclipseInfoView().apply { init(activity) } }

    private fun refreshEclipses() {
        EclipseCache.update(OverlayState.getCameraPosition(), privaro.TimeUtils.selectedTime().timeInMillis)
        eclipsePanel.refresh()
    }

    /** The page shown and the positions it keeps, computed anew for the place and time now set. */
    fun reset() {
        showPage()
    }

    /** The rainbow page (EphemerisType.Rainbow): the arcs opposite the sun or moon at the camera pin. */
    val rainbowPanel: RainbowPanel by lazy { RainbowPanel().apply { inflateRainbowView(activity) } }

    private fun refreshRainbow() {
        val camera = OverlayState.getCameraPosition() ?: return rainbowPanel.refreshRainbowValues()
        val time = privaro.TimeUtils.selectedTime().timeInMillis
        // The sky positions (SkySettings.getPositionCache) are worked out with the eclipse data.
        EclipseCache.update(camera, time)
        EphemerisCache2.update(camera, time)
        rainbowPanel.refreshRainbowValues()
    }

    /** The ordinals of the pages picked in the settings (ephemerisPages2), in their order; null while none were picked. */
    var ephemerisPages: IntArray? = null

    /** The tide search page (EphemerisType.TideSearch): the days the tide at the camera pin's station reaches the height picked. */
    val tideSearchPanel: TideSearchView by lazy { TideSearchView().apply { initView(activity) } }

    /** Searches the days shown for the camera pin's station, then the tide search page. */
    private fun refreshTideSearch() {
        OverlayState.getCameraPosition()?.let { EphemerisCache.updateLandmarks(it, null, null) }
        tideSearchPanel.updateTideIndex()
        tideSearchPanel.refreshViews()
    }

    /** The cloud distance page (EphemerisType.CloudDistance): how far clouds of the three heights stand on the line to the sun, the moon or the Milky Way's centre. */
    val cloudPanel: CloudPanel by lazy { CloudPanel().apply { attach(activity) } }

    /** The page shown and the scene, after a change from a page's own control; true as a handled click. */
    fun refreshViews(): Boolean {
        refresh()
        return true
    }
}
