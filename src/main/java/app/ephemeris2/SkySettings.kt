/*
 * Holds the sky views' display toggles, range levels and cached sun and moon results in one
 * process-wide object that the rest of the app reads and writes directly. Range levels become
 * metre distances through the GeoMath step tables, and when camera and scene are both locked a
 * range can be widened to reach the scene. needsUpdate uses the current view mode to pick which
 * cache decides whether results must be recomputed for the shown position and time. updateTwilight
 * rebuilds the twilight times from the day's sun events, borrowing the previous or next day's
 * events when a walk runs off the list, and then swaps the finished object in. setViewMode is the
 * only way to change the mode and it tells the registered listeners, while reset restores some
 * defaults and resets the other caches.
 */
package app.ephemeris2

import android.content.Context
import app.dof.GeoMath
import app.dof.TimeUtils as TimeUtils2
import app.overlay.OverlayState
import app.solar.MoonTimes
import app.solar.AstroProvider
import app.solar.SunPosition
import app.solar.SunTimes
import assets.ResourceLoader
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.ShootFilters as ListFilters
import com.dorvodor.photographertools.common.list.EclipseFilter as ListSelection
import privaro.TimeUtils
import geo.LatLng2
import model.ResourceGroup
import settings.DefaultSettings
import telbera.AirplaneAlertManager
import telbera.FlightState
import telbera.RocketTrajectory as RocketTransitModel
import transit.SatelliteModel
import app.astro.AstroCalculator
import kotlin.math.abs
import app.ephemeris2.EphemerisType as SkyViewMode
import app.ephemeris2.EventBase as SunEventTime
import app.ephemeris2.EventType as SunEvent
import app.ephemeris2.SkyEventCalculator as SunEventCalculator
import kotlin.math.acos

/** Display configuration and cached calculation state. */
object SkySettings {
    var visiblePositions: MutableSet<Any> = HashSet()
        private set

    var skyObserverOn = false
    var telbeRaOn = false
    var mineZoOn = false

    /**
     * The setter is private, so every change goes through setViewMode, which notifies listeners.
     */
    var viewMode = SkyViewMode.RiseAndSet
        private set
    var osmdroidZoom = 0

    var observerHeight = 0.0

    /**
     * notifyModeChanged tells these listeners of each view mode change, in list order.
     */
    private val pendingListeners = mutableListOf<SkyObserverChangeListener>()

    /**
     * These are the cached results that needsUpdate consults for the current mode; reset and
     * updateTwilight replace them with new objects, and only the first three are read or written
     * in this object.
     */
    private var riseSetCalculator = SunTimes()
    private var twilightState = MoonTimes()
    private var positionCache = SunPosition()
    private var positionInfo = PositionCache()

    var showSun = true
    var showMoon = true
    var showHorizon = true
    var showTimeline = true
    var showProgress = false
    var showBanner = true
    var showSunMarker = true
    var showMoonPhase = true
    var showSunTrack = true
    /**
     * showHourLabels, maxRows and maxColumns can be read anywhere but only changed inside this
     * object.
     */
    var showHourLabels = true
        private set
    var showStarMap = true
    var showSatellite = false
    var showPlanets = false
    var showMarkers = false
    var showRiseSet = false
    var showPasses = false
    var showMoonPath = false
    var showCalendarCard = false
    var showOrientPanel = false
    var rainbowOn = false
    var showTide = true
    var showAurora = true
    var showMeteor = true
    var showTideBand = true
    var showVenus = true
    var showPositionLabels = true
    var showStarTrail = true
    var showTimeSystem = true

    @Transient
    var tideStale = false

    @Transient
    var showTimelinePanel = true

    var layerOpacity = 0.6
    var dayStep = 1
    /**
     * distanceRangeLevel and zoomRangeLevel are indexes into GeoMath.distanceSteps and
     * GeoMath.zoomDistances; the tolerance getters clamp them and may rewrite them.
     */
    var distanceRangeLevel = 2
    var zoomRangeLevel = 2
    var horizonViewMode = 2
    var timeStep = 1
    var dayCount = 5
    var pageSize = 3
    var maxRows = 4
        private set
    var maxColumns = 4
        private set

    /** Range in meters for the current distance level; level 0 means unlimited when allowed. */
    fun getRiseTolerance(allowUnlimited: Boolean): Int {
        val level = distanceRangeLevel
        // Level 0 means no limit only when the caller allows it. The large sentinel is returned
        // before any clamping, so this path leaves the stored level alone. Otherwise level 0 falls
        // through and reads the first table entry like any other level.
        if (level == 0 && allowUnlimited) {
            return 100000000
        }
        // Out-of-range levels are written back into distanceRangeLevel, so the clamped value
        // persists for later calls. The resulting index must stay within
        // GeoMath.distanceSteps.
        if (level > 5) {
            // A level above 5 is stored back as 4, while exactly 5 is kept; for example, level 7
            // reads distanceSteps[4].
            distanceRangeLevel = 4
        }
        if (distanceRangeLevel < 0) {
            distanceRangeLevel = 0
        }
        val distanceSteps = GeoMath.distanceSteps
        val index = distanceRangeLevel
        val baseDistance = distanceSteps[index]
        // Only a limited range is widened: with allowUnlimited false and a level of 1 or more,
        // adjustForHeight may stretch the table value to reach a locked scene, while index 0
        // returns distanceSteps[0] as it is.
        if (!allowUnlimited && index != 0) {
            return adjustForHeight(baseDistance, GeoMath.distanceSteps)
        }
        return baseDistance
    }

    /**
     * Follows the same scheme as getRiseTolerance over GeoMath.zoomDistances. Level 0 with
     * allowUnlimited gives 50,000,000, a level above 6 is stored back as 5, a negative one as 0,
     * and a nonzero level with allowUnlimited false passes through adjustForHeight.
     */
    fun getSetTolerance(allowUnlimited: Boolean): Int {
        val level = zoomRangeLevel
        if (level == 0 && allowUnlimited) {
            return 50000000
        }
        if (level > 6) {
            zoomRangeLevel = 5
        }
        if (zoomRangeLevel < 0) {
            zoomRangeLevel = 0
        }
        val zoomDistances = GeoMath.zoomDistances
        val index = zoomRangeLevel
        val baseDistance = zoomDistances[index]
        if (!allowUnlimited && index != 0) {
            return adjustForHeight(baseDistance, GeoMath.zoomDistances)
        }
        return baseDistance
    }

    /** Expands the group's resource id pairs into loaded items once. */
    fun loadItems(group: ResourceGroup?) {
        // A non-null items list marks the group as loaded, so later calls return at once; a null
        // group throws here through the non-null assertion.
        if (group!!.items == null) {
            val ids = group.ids
            group.items = ArrayList()
            // ids are read in pairs (0,1), (2,3) and so on, and both resources of a pair are
            // appended in that order, so items keeps the order and length of ids. An odd-length
            // ids makes ids[i + 1] throw on the last step, and a resource the loader returns null
            // for throws as well.
            for (i in ids.indices step 2) {
                val firstId = ids[i]
                val secondId = ids[i + 1]
                val first = ResourceLoader.load(PlanItApp.appContext, firstId)!!
                val second = ResourceLoader.load(PlanItApp.appContext, secondId)!!
                group.items!!.add(first)
                group.items!!.add(second)
            }
        }
    }

    /**
     * These accessors lock on the SkySettings object, so each read or write through them is
     * serialized against the others.
     */
    @Synchronized
    fun setRiseSetCalculator(calculator: SunTimes) {
        riseSetCalculator = calculator
    }

    @Synchronized
    fun getRiseSetCalculator(): SunTimes = riseSetCalculator

    @Synchronized
    fun getTwilightState(): MoonTimes = twilightState

    @Synchronized
    fun getPositionCache(): SunPosition = positionCache

    @Synchronized
    fun setPositionCache(cache: SunPosition) {
        positionCache = cache
    }

    /**
     * The pair's first value, used as elevation, is compared with minus the dip for an eye at
     * height metres above a sphere of 6,371,000 m. At 100 m the dip is about 0.32 degrees, so an
     * elevation of -0.2 counts as above and -0.5 does not. At height 0 the dip is 0 and the
     * elevation must be strictly positive. A negative height makes the acos argument exceed 1,
     * acos returns NaN, and the comparison is then false.
     */
    fun isAboveHorizon(latitude: Double, longitude: Double, height: Double, time: Long): Boolean =
        getElevationAndAzimuth(latitude, longitude, time).first.toDouble() > -horizonDip(height, 6.371E06)

    /**
     * Checks the position cache as well as the mode's own cache.
     */
    fun needsUpdate(): Boolean = needsUpdate(true)

    /** Whether the data shown for the current mode must be recalculated for the displayed position and time. */
    fun needsUpdate(checkPosition: Boolean): Boolean {
        // Throws through the non-null assertion when there is no active position, whereas
        // aimViewfinder returns quietly in that case.
        val location = OverlayState.getActivePosition()!!
        val time = TimeUtils.getDisplayTime().timeInMillis
        // With checkPosition set and a true answer from the position cache, the result is true
        // whatever the mode; with checkPosition false, only the mode's own test counts.
        if (checkPosition && positionCache.isVisibleAt(location, time)) {
            return true
        }
        // Each mode asks its own cache, and modes joined by || need recomputing when any of their
        // parts reports true. A mode not listed, such as Rainbow, always reports true and is
        // therefore recomputed on every call.
        return when (viewMode) {
            SkyViewMode.RiseAndSet -> riseSetCalculator.isPolar(location, time)
            SkyViewMode.Twilight, SkyViewMode.BlueGolden -> twilightState.isUnreachableAt(location, time)
            SkyViewMode.Position -> positionCache.isVisibleAt(location, time)
            SkyViewMode.Finder -> CelestialEventTracker.isResultStale(location)
            SkyViewMode.Stars ->
                SelectionState.needsUpdate(location, time) || SelectionState.needsTideUpdate(location, time)
            SkyViewMode.MilkyWaySeeker ->
                SkyDataCache.locationCache.isUsable(location, time) || SkyDataCache.isStale(location, time)
            SkyViewMode.DarkSky -> MineZo.shouldReload(location)
            SkyViewMode.LightShadow ->
                SunMoonLightState.isLightStale(location, time) || SunMoonLightState.isShadowStale(location, time)
            SkyViewMode.MeteorShower -> StarStore.needsUpdate(location, time)
            SkyViewMode.Tide ->
                EphemerisCache.isTimeChanged(time) || EphemerisCache.isNewLocation(location) || EphemerisCache.needsRiseUpdate(time)
            // Aurora counts as stale whenever the current slot is not the synced one; it ignores
            // location and time.
            SkyViewMode.Aurora -> !AuroraOvationSync.isCurrentSlot()
            SkyViewMode.TideSearch -> EphemerisCache.needsLandmarkUpdate()
            SkyViewMode.SatellitePass ->
                SatelliteModel.needsPassUpdate(location, time) ||
                    SatelliteModel.needsPositionUpdate(location, time) ||
                    SatelliteModel.needsTleUpdate(time)
            SkyViewMode.SatelliteTransit ->
                SatelliteModel.needsTransitUpdate() ||
                    SatelliteModel.needsPositionUpdate(location, time) ||
                    SatelliteModel.needsTleUpdate(time)
            SkyViewMode.RocketTransit ->
                RocketTransitModel.isStale(location) || RocketTransitModel.shouldRecompute(location, time)
            else -> true
        }
    }

    /**
     * True when there is no previous location, the new one is 10,000 m or more away, or the two
     * times fall on different local days. For example, 9,900 m away on the same day gives false,
     * and 10,000 m gives true.
     */
    fun isOutdated(latLng: LatLng2, previousLocation: LatLng2?, time: Long, previousTime: Long?): Boolean =
        previousLocation == null ||
            GeoMath.geodesicDistance(latLng, previousLocation) >= 10000.0 ||
            !TimeUtils2.isSameLocalDay(previousTime, time)

    /** Far from a missing previous location, 10 m or more away from it, or at another timestamp. */
    fun isFarFrom(latLng: LatLng2, previousLocation: LatLng2?, time: Long, previousTime: Long?): Boolean =
        previousLocation == null ||
            GeoMath.geodesicDistance(latLng, previousLocation) >= 10.0 ||
            !TimeUtils2.isSameTimestamp(previousTime, time)

    /**
     * Rainbow drawing is on either through its own toggle or because the Rainbow view mode is
     * active.
     */
    fun isRainbowShown(): Boolean = rainbowOn || viewMode == SkyViewMode.Rainbow

    /**
     * Only the flags below, the mode and the observer height return to defaults; the other display
     * toggles and range levels keep their values.
     */
    fun reset() {
        showSun = true
        showMoon = true
        showProgress = false
        observerHeight = 0.0
        // Going through setViewMode notifies listeners when the mode was not already RiseAndSet,
        // and this happens before the caches below are reset.
        setViewMode(SkyViewMode.RiseAndSet)
        CelestialEventTracker.reset()
        PeakSearch.resetDefaults()
        SelectionState.reset()
        SkyDataCache.clear()
        StarStore.reset()
        MineZo.reset()
        EphemerisCache2.reset()
        SunMoonLightState.reset()
        ExposureSettings.reset()
        EphemerisCache.reset()
        EclipseCache.reset()
        ListFilters.resetFilters()
        TrackCursor.reset()
        ListSelection.resetFilters()
        // The three cached results are replaced with newly constructed objects instead of being
        // kept.
        riseSetCalculator = SunTimes()
        positionCache = SunPosition()
        twilightState = MoonTimes()
        SkyDataCache.sunMoonData = MilkyWaySeekerResult()
        AlignmentConfig.reset()
        RocketTransitModel.reset()
        FlightState.reset()
        AirplaneAlertManager.reset()
        SunEventCalculator.reset()
    }

    /** Angle in degrees by which the horizon lies below level for a viewer at [height] above a sphere of [radius]. */
    fun horizonDip(height: Double, radius: Double): Double =
        Math.toDegrees(acos(radius / (height + radius)))

    /**
     * The pair is (secondaryValue, primaryValue) of the sun calculator. isAboveHorizon reads the
     * first as elevation, and aimViewfinder applies the same two values as vertical and horizontal
     * angle.
     */
    fun getElevationAndAzimuth(latitude: Double, longitude: Double, time: Long): Pair<Double, Double> {
        val sun = AstroProvider.calculator()
        return Pair(sun.secondaryValue(latitude, longitude, time), sun.primaryValue(latitude, longitude, time))
    }

    /**
     * A null location or time leaves twilightState untouched; otherwise the state is rebuilt only
     * when isTwilightOutdated says so.
     */
    fun updateTwilight(location: LatLng2?, time: Long?) {
        if (location != null && time != null && isTwilightOutdated(location, time)) {
            // The new state is filled in a fresh object, so twilightState is replaced only after
            // both walks have finished.
            val twilight = MoonTimes()
            val events = SunEventCalculator.getDailyEvents(location, time)
            // Morning must run before evening, because updateEvening nulls noonTime,
            // civilDawnTime, highTransitTime, moonsetTime, astroDuskTime and nauticalDuskTime.
            // That drops anything the morning walk wrote to those fields from the previous day's
            // evening events.
            updateMorning(location, time, events, twilight)
            updateEvening(location, time, events, twilight)
            // isTwilightOutdated compares the next request against the location and time stored
            // here.
            twilight.location = location.copy()
            twilight.riseTime = time
            twilightState = twilight
        }
    }

    /** Settings that differ from their defaults, each with an action restoring the default. */
    fun getChangedSettings(context: Context): List<NonDefaultSetting> {
        // Each block below compares one setting with a fixed default and, when they differ, adds
        // its title, current text, default text and a restore action. The actions run later, so
        // they write through the activity and preferences captured here.
        val list = ArrayList<NonDefaultSetting>()
        val activity = MainActivity.getInstance()
        // Camera height counts as changed only when it is more than 0.5 from 1.5: 1.9 and 1.0 are
        // not listed, while 2.1 and 0.9 are.
        if (abs(DefaultSettings.cameraHeight - 1.5) > 0.5) {
            val title = context.getString(R.string.pref_camera_height_adjustment)
            // Both values go through the same thousandfold scaling, so a height of 1.5 gives the
            // same text as the default's 1500.0.
            val current = StringUtils.formatDistance(MainActivity.unitNames, DefaultSettings.cameraHeight * 1000).toString()
            val default = StringUtils.formatDistance(MainActivity.unitNames, 1500.0).toString()
            list.add(NonDefaultSetting(title, current, default) {
                DefaultSettings.setCameraHeightAdjustment(1.5)
                activity.preferences.edit().putString("cameraHeightAdjustment", "1.5").apply()
            })
        }
        val preferences = activity.preferences
        // Temperature and air pressure are compared exactly, so any stored value other than 11.0
        // or 1013.25, however close, is listed.
        if (DefaultSettings.temperature != 11.0) {
            val title = context.getString(R.string.pref_temperature)
            val current = StringUtils.formatDecimal(DefaultSettings.temperature).toString()
            val default = StringUtils.formatDecimal(11.0).toString()
            list.add(NonDefaultSetting(title, current, default) {
                DefaultSettings.temperature = 11.0
                val editor = preferences.edit()
                // The preference is written from the in-memory value just reset, keeping the
                // stored string and DefaultSettings in step.
                editor.putString("temperature", StringUtils.formatDecimal(DefaultSettings.temperature).toString())
                editor.apply()
            })
        }
        if (DefaultSettings.airPressure != 1013.25) {
            val title = context.getString(R.string.pref_air_pressure)
            val current = StringUtils.formatDecimal(DefaultSettings.airPressure).toString()
            val default = StringUtils.formatDecimal(1013.25).toString()
            list.add(NonDefaultSetting(title, current, default) {
                DefaultSettings.airPressure = 1013.25
                val editor = preferences.edit()
                editor.putString("airPressure", StringUtils.formatDecimal(DefaultSettings.airPressure).toString())
                editor.apply()
            })
        }
        // Entries whose restore changes what the map draws also call refreshMapLayers, and marker
        // entries call refreshMarkerList, so the change shows without another step.
        if (MainActivity.isOfflineGrids) {
            val title = context.getString(R.string.pref_offline_grids)
            val current = context.getString(R.string.hint_show)
            val default = context.getString(R.string.hint_hide)
            list.add(NonDefaultSetting(title, current, default) {
                MainActivity.isOfflineGrids = false
                val editor = preferences.edit()
                editor.putBoolean("offlineGrids", false)
                editor.apply()
                activity.refreshMapLayers()
            })
        }
        if (mineZoOn) {
            val title = context.getString(R.string.pref_dark_sky_layer_show)
            val current = context.getString(R.string.hint_show_all)
            val default = context.getString(R.string.hint_show_dark_sky)
            list.add(NonDefaultSetting(title, current, default) {
                mineZoOn = false
                val editor = preferences.edit()
                editor.putBoolean("showDarkSkyLayer", false)
                editor.apply()
                activity.refreshMapLayers()
            })
        }
        // This entry is listed only when server markers are supported and locked is unset. The
        // action checks support again when it runs, since it may run after the list was built,
        // then sets locked and stores showMarkersFromServer as true.
        if (MainActivity.isServerMarkersSupported() && !MainActivity.planPreference.locked) {
            val title = context.getString(R.string.pref_markers_server)
            val current = context.getString(R.string.hint_hide)
            val default = context.getString(R.string.hint_show)
            list.add(NonDefaultSetting(title, current, default) {
                if (MainActivity.isServerMarkersSupported()) {
                    MainActivity.planPreference.locked = true
                    val editor = preferences.edit()
                    editor.putBoolean("showMarkersFromServer", true)
                    editor.apply()
                    activity.refreshMarkerList()
                }
            })
        }
        // Here the default state is inverted set to true, stored as showMarkersFromYou true.
        if (!MainActivity.planPreference.inverted) {
            val title = context.getString(R.string.pref_markers_local)
            val current = context.getString(R.string.hint_hide)
            val default = context.getString(R.string.hint_show)
            list.add(NonDefaultSetting(title, current, default) {
                MainActivity.planPreference.inverted = true
                val editor = preferences.edit()
                editor.putBoolean("showMarkersFromYou", true)
                editor.apply()
                activity.refreshMarkerList()
            })
        }
        if (TimeUtils.isSensorEnabled) {
            val title = context.getString(R.string.pref_orientation_sensor)
            val current = context.getString(R.string.hint_enabled)
            val default = context.getString(R.string.hint_disabled)
            list.add(NonDefaultSetting(title, current, default) {
                TimeUtils.isSensorEnabled = false
            })
        }
        return list
    }

    /** Set the display mode and notify listeners when it changes. */
    fun setViewMode(newMode: SkyViewMode) {
        val previous = viewMode
        // Setting the current mode again does nothing and sends no notification.
        if (newMode != previous) {
            viewMode = newMode
            notifyModeChanged(previous, newMode)
        }
    }

    /**
     * Cached twilight is reused only when it has a location, the new location is under 500,000 m
     * from it, and both times fall on the same day in the app's time zone. For example, 300 km
     * away on the same day reuses it, while 600 km away or the next day rebuilds it. A null time
     * zone id throws through the non-null assertion.
     */
    private fun isTwilightOutdated(location: LatLng2, time: Long): Boolean {
        val current = twilightState
        val timeZoneId = TimeUtils.getTimeZoneId()
        if (current.location != null && !(GeoMath.geodesicDistance(location, current.location) >= 500000.0)) {
            if (TimeUtils2.isSameDay(current.riseTime, time, timeZoneId!!)) {
                return false
            }
        }
        return true
    }

    /** Widens the range to cover the camera-to-scene distance when both are locked. */
    private fun adjustForHeight(baseDistance: Int, distanceSteps: IntArray): Int {
        // For example, a base of 5,000 m with camera and scene 8,000 m apart gives 9,600 m, or the
        // table's largest entry if 9,600 exceeds it. A scene no farther than the base, or 8E08 m
        // or more away, leaves the base unchanged.
        var distance = baseDistance
        if (OverlayState.isCameraLocked() && OverlayState.isSceneLocked()) {
            val sceneDistance = GeoMath.geodesicDistance(OverlayState.getCameraPosition(), OverlayState.getScenePosition())
            if (sceneDistance > distance && sceneDistance < 8E08) {
                val extended = sceneDistance * 1.2
                if (extended > distanceSteps.max()) {
                    return distanceSteps.max()
                }
                // The widened distance is truncated toward zero when converted to Int.
                distance = extended.toInt()
            }
        }
        return distance
    }

    /**
     * Reads the sun calculator's primaryValue at the given time; with no time it yields 0.0, so an
     * event without a time stores 0.0 rather than null.
     */
    private fun azimuthAt(time: Long?, location: LatLng2): Double {
        if (time != null) {
            return AstroProvider.calculator().primaryValue(location.latitude, location.longitude, time)
        }
        return 0.0
    }

    /** Stores the event's time and azimuth; returns true once astronomical twilight is reached. */
    private fun applyEvent(location: LatLng2, event: SunEventTime?, twilight: MoonTimes): Boolean {
        // Throws on a null event. Each event type writes its own fixed pair of MoonTimes fields,
        // and only AstronomicalRise and AstronomicalSet return true, which ends the walk in
        // updateMorning or updateEvening.
        return when (event!!.eventType) {
            SunEvent.Sunrise -> {
                twilight.lowTransitTime = event.timeMillis
                twilight.highTransitAltitude = azimuthAt(twilight.lowTransitTime, location)
                false
            }
            SunEvent.Sunset -> {
                twilight.dawnTime = event.timeMillis
                twilight.lowTransitAltitude = azimuthAt(twilight.dawnTime, location)
                false
            }
            SunEvent.BlueRise -> {
                twilight.astroDawnTime = event.timeMillis
                twilight.astroDawnAltitude = azimuthAt(twilight.astroDawnTime, location)
                false
            }
            SunEvent.CivilRise -> {
                twilight.setTime = event.timeMillis
                twilight.riseAzimuth = azimuthAt(twilight.setTime, location)
                false
            }
            SunEvent.GrayRise -> {
                twilight.moonriseTime = event.timeMillis
                twilight.moonriseAzimuth = azimuthAt(twilight.moonriseTime, location)
                false
            }
            SunEvent.NauticalRise -> {
                twilight.duskTime = event.timeMillis
                twilight.dawnAltitude = azimuthAt(twilight.duskTime, location)
                false
            }
            SunEvent.AstronomicalRise -> {
                twilight.civilDuskTime = event.timeMillis
                twilight.civilDawnAltitude = azimuthAt(twilight.civilDuskTime, location)
                true
            }
            SunEvent.BlueSet -> {
                twilight.astroDuskTime = event.timeMillis
                twilight.astroDuskAltitude = azimuthAt(twilight.astroDuskTime, location)
                false
            }
            SunEvent.CivilSet -> {
                twilight.highTransitTime = event.timeMillis
                twilight.azimuth = azimuthAt(twilight.highTransitTime, location)
                false
            }
            SunEvent.GraySet -> {
                twilight.moonsetTime = event.timeMillis
                twilight.moonsetAzimuth = azimuthAt(twilight.moonsetTime, location)
                false
            }
            SunEvent.NauticalSet -> {
                twilight.civilDawnTime = event.timeMillis
                twilight.duskAltitude = azimuthAt(twilight.civilDawnTime, location)
                false
            }
            SunEvent.AstronomicalSet -> {
                twilight.noonTime = event.timeMillis
                twilight.civilDuskAltitude = azimuthAt(twilight.noonTime, location)
                true
            }
            else -> false
        }
    }

    /** Fills the morning twilight times, walking back from sunrise, into the previous day if needed. */
    private fun updateMorning(location: LatLng2, time: Long, events: List<SunEventTime?>?, twilight: MoonTimes) {
        // The morning fields are cleared first, so a field whose event is absent ends up null.
        twilight.nauticalDawnTime = null
        twilight.astroDawnTime = null
        twilight.moonriseTime = null
        twilight.setTime = null
        twilight.duskTime = null
        twilight.civilDuskTime = null
        val size = events!!.size
        for (i in 0 until size) {
            val event = events[i]!!
            // For each Sunrise the walk runs from the Sunrise itself back toward the start of the
            // list. It applies events until it meets Noon, which is not applied, or an event for
            // which applyEvent returns true, which is applied. For example, [NauticalRise,
            // BlueRise, Sunrise] with no AstronomicalRise reaches index 0 unfinished and continues
            // in the previous day's list.
            if (event.eventType == SunEvent.Sunrise) {
                var done = false
                for (j in i downTo 0) {
                    val earlier = events[j]!!
                    done = if (earlier.eventType == SunEvent.Noon) {
                        true
                    } else {
                        applyEvent(location, earlier, twilight)
                    }
                    if (done) {
                        break
                    }
                }
                if (!done) {
                    // The previous day's events come from 86,400,000 ms (24 hours) earlier and are
                    // walked from their last entry backward under the same stopping rule.
                    val previousDay = SunEventCalculator.getDailyEvents(location, time - 86400000L)!!
                    for (j in previousDay.size - 1 downTo 0) {
                        val earlier = previousDay[j]!!
                        if (if (earlier.eventType == SunEvent.Noon) true else applyEvent(location, earlier, twilight)) {
                            break
                        }
                    }
                }
            } else if (event.eventType == SunEvent.GoldenRise && event.timeMillis != null) {
                val goldenTime = event.timeMillis!!
                twilight.nauticalDawnTime = goldenTime
                twilight.nauticalDawnAltitude = azimuthAt(twilight.nauticalDawnTime, location)
            }
        }
    }

    /** Fills the evening twilight times, walking forward from sunset, into the next day if needed. */
    private fun updateEvening(location: LatLng2, time: Long, events: List<SunEventTime?>?, twilight: MoonTimes) {
        twilight.nauticalDuskTime = null
        twilight.astroDuskTime = null
        twilight.moonsetTime = null
        twilight.highTransitTime = null
        twilight.civilDawnTime = null
        twilight.noonTime = null
        val size = events!!.size
        for (i in 0 until size) {
            val event = events[i]!!
            // This mirrors the morning walk: from each Sunset forward to the end of the list,
            // stopping at Noon or at an event for which applyEvent returns true. If neither is
            // found, the walk continues in the next day's list, fetched for the time plus 24
            // hours, from its first entry.
            if (event.eventType == SunEvent.Sunset) {
                var done = false
                for (j in i until events.size) {
                    val later = events[j]!!
                    done = if (later.eventType == SunEvent.Noon) {
                        true
                    } else {
                        applyEvent(location, later, twilight)
                    }
                    if (done) {
                        break
                    }
                }
                if (!done) {
                    val nextDay = SunEventCalculator.getDailyEvents(location, 86400000L + time)!!
                    for (j in 0 until nextDay.size) {
                        val later = nextDay[j]!!
                        if (if (later.eventType == SunEvent.Noon) true else applyEvent(location, later, twilight)) {
                            break
                        }
                    }
                }
            } else if (event.eventType == SunEvent.GoldenSet && event.timeMillis != null) {
                val goldenTime = event.timeMillis!!
                twilight.nauticalDuskTime = goldenTime
                twilight.nauticalDuskAltitude = azimuthAt(twilight.nauticalDuskTime, location)
            }
        }
    }

    /**
     * Each listener gets the old and new mode, in list order, on the calling thread.
     */
    private fun notifyModeChanged(previous: SkyViewMode, next: SkyViewMode) {
        pendingListeners.forEach { it.onSkyObserverModeChanged(previous, next) }
    }

    /** Height of the subject above the ground at the scene pin, in metres (alignment finder, shadows, transits). */
    var subjectHeight = 0.0

    private var filterShown = false

    fun isFilterShown(): Boolean = filterShown

    fun setFilterShown(shown: Boolean) {
        filterShown = shown
    }

    /**
     * The brightest Moon a dark sky still allows for the Milky Way (0 new, 1 crescent, 2 quarter,
     * 3 gibbous, 4 full: SampaEphemeris.isPhaseVisible).
     */
    var darkSkyMoonPhase = 1

    /**
     * Returns darkSkyMoonPhase unchanged.
     */
    fun getDayOffset(): Int = darkSkyMoonPhase

    /** Turns the viewfinder to the Sun where and when the map shows, when [follow] is set. */
    fun followSun(follow: Boolean) {
        // Does nothing when follow is false; each call sets the viewfinder angles once.
        if (follow) aimViewfinder(AstroProvider.calculator())
    }

    /**
     * Works like followSun, but with the moon calculator.
     */
    fun followMoon(follow: Boolean) {
        if (follow) aimViewfinder(AstroProvider.moonCalculator())
    }

    private fun aimViewfinder(body: AstroCalculator) {
        // With no active position, the viewfinder keeps its current angles.
        val location = OverlayState.getActivePosition() ?: return
        val time = TimeUtils.getDisplayTime().timeInMillis
        val activity = MainActivity.getInstance()
        // The horizontal angle comes from primaryValue and the vertical from secondaryValue, for
        // the display time at the active position.
        activity.viewfinderHorizontalAngle = body.primaryValue(location.latitude, location.longitude, time)
        activity.viewfinderVerticalAngle = body.secondaryValue(location.latitude, location.longitude, time)
    }

    /** Height of the geoid over the WGS84 ellipsoid at the active position, in metres, as last fetched (MapHelper.fetchGeoidHeight). */
    var geoidDelta = 0.0

    /** Whether the Sun's rise, set and position are drawn (the page's sun toggle). */
    fun isSunEnabled(): Boolean = showSun

    fun isMoonEnabled(): Boolean = showMoon

    /** Whether the sun and moon tracks are drawn in the viewfinder and, apart, on the map (the Position page's track toggle). */
    var isShowSunMoonTrack = true
    var isShowSunMoonTrackOnMap = true

    fun isSunMoonTrack(): Boolean = isShowSunMoonTrack

    fun isSunMoonTrackOnMap(): Boolean = isShowSunMoonTrackOnMap

    fun showSunMoonTrackSelected(selected: Boolean) {
        isShowSunMoonTrack = selected
    }

    fun showSunMoonTrackOnMapSelected(selected: Boolean) {
        isShowSunMoonTrackOnMap = selected
    }

    /** The time plays on in the viewfinder (its play button). */
    private var playing = false

    fun isPlaying(): Boolean = playing

    fun setPlaying(value: Boolean) {
        playing = value
    }

    // The viewfinder's sky settings (settings screen Viewfinder and Ephemeris), loaded at start.
    /** The faintest star magnitude drawn, and the faintest drawn with star trails. */
    var starMagnitude = 5
    var starTrailMagnitude = 3
    var isSecondRainbow = true
    var isCircularRainbow = false
    /** The focal lengths whose frames the viewfinder shows as guides. */
    val focalLengthGuides = HashSet<Int>()
    var isShowSunName = true
    var isShowMoonName = true
    var isShowStarNames = true
    var isShowPlanetNames = true
    var isShowConstellationNames = true
    var isShowConstellationLines = true
    var isShowNebulae = true
    var isShowNebulaNames = true
    var isShowComets = true
    var isShowAsteroids = true
    var isShowSatelliteNames = true
    var isShowMilkyWay = true
    var isShowMeteorShower = true
    /** How far the viewfinder draws the ground and the markers (distance levels); 0 turns the limit off. */
    var furthestDistance = 2
    var furthestDistanceMarkers = 2
    var isFurthestDistanceEnabled = true
    var showMarkerNames = 1
    var showCelestialObjects = 1
    var extendedCelestialLines = 0
    var riseSetDirections = 0
    var isShowColorChangeMapOverlay = true
    var isShowColorChangeViewfinder = true
    var isShowAtmosphericPhenomenon = true
    var isShowAltitudeScale = true
    var isEphemerisDistanceWarning = true

    /** Range in meters the viewfinder shows markers in, for the marker distance level (furthestDistanceMarkers), as getRiseTolerance. */
    fun searchRadius(allowUnlimited: Boolean): Int {
        // Level 0 gives the same 100,000,000 sentinel as getRiseTolerance when unlimited is
        // allowed.
        if (furthestDistanceMarkers == 0 && allowUnlimited) {
            return 100000000
        }
        // Unlike getRiseTolerance, the level is coerced into the table's index range without being
        // stored back, and the range is never widened for a locked scene. A level past the last
        // index reads the last entry, and a negative one reads the first.
        val level = furthestDistanceMarkers.coerceIn(0, GeoMath.distanceSteps.size - 1)
        return GeoMath.distanceSteps[level]
    }

    /** The constellation the Stars page draws on the map. */
    private var selectedConstellation: app.astro.Constellation? = null

    fun setSelectedConstellation(constellation: app.astro.Constellation?) {
        selectedConstellation = constellation
    }

    /**
     * Looks up the stars of the constellation's stick figure (HIP numbers, two per line) in the
     * star catalogue once; a line with a star missing from the catalogue is left out.
     */
    fun fillRouteNodes(constellation: app.astro.Constellation) {
        // A non-null lineNodes means the lookup has been done; an empty result is also stored, so
        // missing stars are not searched for again.
        if (constellation.lineNodes != null) return
        val nodes = ArrayList<app.astro.CelestialObject>()
        var i = 0
        // lines is read in pairs, one segment per pair, and nodes keeps both ends of each kept
        // segment side by side, so entries (0,1), (2,3) and so on form segments. An odd trailing
        // value is ignored.
        while (i + 1 < constellation.lines.size) {
            val from = app.ephemeris.SkyObjectCatalog.findStar(PlanItApp.resourceProvider, constellation.lines[i])
            val to = app.ephemeris.SkyObjectCatalog.findStar(PlanItApp.resourceProvider, constellation.lines[i + 1])
            if (from != null && to != null) {
                nodes.add(from)
                nodes.add(to)
            }
            i += 2
        }
        constellation.lineNodes = nodes
    }
}
