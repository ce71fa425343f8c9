/*
 * Reads the app's saved preferences from a SharedPreferences store and copies each value into
 * static state held by settings objects, MainActivity's companion fields and the list screens.
 * PreferencesLoader has one entry point, loadSettings, which runs top to bottom in a single pass.
 * Most reads pass the current in-memory value as the default, so a missing key leaves that value
 * as it was. Numbers stored as text are parsed with fallbacks, two older keys are migrated to new
 * ones and written back, and a few steps that rebuild map layers, reset sky event calculation or
 * apply the location run only after the values they follow have been loaded.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.AppState as PlanManager
import android.content.SharedPreferences
import app.astro.AltitudeThresholds
import app.datetime.DateFormatter
import app.datetime.UpdateChecker
import app.dof.CameraSettings
import app.dof.CoordinateSystem
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.SkySettings
import app.ephemeris2.SunMoonLightState
import app.minezo.CoordinateFormatter
import app.minezo.MapViewState
import app.overlay.OverlayState
import aircraft.AircraftSource
import telbera.AirplaneAlertManager
import telbera.SatelliteTracker
import filter.MaskFilter
import markers.MarkerCopy
import settings.DefaultSettings
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.aerospace.airplane.AirplaneLivePoller
import com.dorvodor.photographertools.common.elevation.BingElevationProvider
import com.dorvodor.photographertools.common.elevation.ElevationApiProvider
import com.dorvodor.photographertools.common.elevation.GoogleElevationProvider
import com.dorvodor.photographertools.common.elevation.GpxzElevationProvider
import com.dorvodor.photographertools.common.list.FileFastAdapterActivity
import com.dorvodor.photographertools.common.list.ItemListActivity
import com.dorvodor.photographertools.common.list.LandmarkListActivity
import com.dorvodor.photographertools.common.list.LocationListActivity
import com.dorvodor.photographertools.common.list.MarkerListActivity
import com.dorvodor.photographertools.common.list.PlanListActivity
import com.dorvodor.photographertools.common.list.ShootFilters
import com.dorvodor.photographertools.common.list.TagListActivity
import com.dorvodor.photographertools.common.simulate.GroundSurfaceViewLayer
import com.dorvodor.photographertools.common.simulate.GuideLineLayer

/**
 * Stateless holder for the loader; every value it reads is written into static fields of other
 * objects, so calling loadSettings again re-applies the stored preferences over the current ones.
 */
object PreferencesLoader {
    /**
     * Restores all saved preferences into the running app. It needs mainActivity for its
     * resources, for layer and location calls and for its scene fragment; sharedPreferences is
     * both read and, for the two key migrations, written. String settings are parsed with per-key
     * fallbacks, while the int, float and boolean reads rely on each key having been stored with
     * that same type, since SharedPreferences throws ClassCastException on a type mismatch.
     */
    @Suppress("DEPRECATION")
    fun loadSettings(mainActivity: MainActivity, sharedPreferences: SharedPreferences) {
        val resources = mainActivity.resources
        // The scene fragment must already exist when this runs, because the non-null assertion
        // throws otherwise; it is used later to read and set the ephemeris pages.
        val mapController = mainActivity.sceneFragment!!
        // Load settings from the sharedPreferences
        // Camera sensor
        CameraSettings.sensorWidth = StringUtils.parseNumber(sharedPreferences.getString("sensorWidth", StringUtils.formatNumber(CameraSettings.sensorWidth))).toDouble()
        // Each camera value is stored as text. The default is the current value formatted the same
        // way, so an absent key parses back to the value already held. The Int fields take the
        // whole-number part of the parsed number.
        CameraSettings.sensorHeight = StringUtils.parseNumber(sharedPreferences.getString("sensorHeight", StringUtils.formatNumber(CameraSettings.sensorHeight))).toDouble()
        CameraSettings.sensorSize = StringUtils.parseNumber(sharedPreferences.getString("sensorSize", StringUtils.formatNumber(CameraSettings.sensorSize))).toDouble()
        CameraSettings.sensorRatio = StringUtils.parseNumber(sharedPreferences.getString("sensorRatio", StringUtils.formatNumber(CameraSettings.sensorRatio))).toDouble()
        // The flag lives under the key largePrint2 and is stored as a boolean, not as text like
        // the sensor values around it.
        CameraSettings.isLargePrint = sharedPreferences.getBoolean("largePrint2", CameraSettings.isLargePrint)
        CameraSettings.circleOfConfusion = StringUtils.parseNumber(sharedPreferences.getString("circleOfConfusion", StringUtils.formatNumber(CameraSettings.circleOfConfusion))).toDouble()
        CameraSettings.stop = StringUtils.parseNumber(sharedPreferences.getString("stop", StringUtils.formatNumber(CameraSettings.stop))).toInt()
        CameraSettings.minAperture = StringUtils.parseNumber(sharedPreferences.getString("minAperture", StringUtils.formatNumber(CameraSettings.minAperture))).toInt()
        CameraSettings.minISO = StringUtils.parseNumber(sharedPreferences.getString("minISO", StringUtils.formatNumber(CameraSettings.minISO))).toInt()
        CameraSettings.maxISO = StringUtils.parseNumber(sharedPreferences.getString("maxISO", StringUtils.formatNumber(CameraSettings.maxISO))).toInt()
        // The unit flag is pushed into StringUtils, so number formatting done after this point
        // uses the loaded unit system.
        StringUtils.setImperialUnits(sharedPreferences.getBoolean("unit", StringUtils.isImperialUnits()))

        // The value is stored as text and parsed to an Int. Anything outside 1 to 7 is replaced by
        // 1, so a stored "9" or "0" both end up as 1.
        MainActivity.selectionCount = (StringUtils.parseInt(sharedPreferences.getString("firstDayOfWeek", MainActivity.selectionCount.toString())))
        if (!(MainActivity.selectionCount in 1..7)) {
            MainActivity.selectionCount = 1
        }

        // The map provider label is worked out by the activity from the same preferences rather
        // than read from a single key here.
        MainActivity.planPreference.label = (mainActivity.readMapProvider(sharedPreferences))

        try {
            // Prevent NumberFormatException that converts string to number.
            MapViewState.nextId = (sharedPreferences.getString("useGCJGoogle", MapViewState.nextId.toString())?.toInt() ?: 1)
        } catch (e: NumberFormatException) {
            MapViewState.nextId = (1)
        }

        try {
            // Prevent NumberFormatException that converts string to number.
            MainActivity.planPreference.tileLimit = (sharedPreferences.getString("searchProvider3", MainActivity.planPreference.tileLimit.toString())?.toInt() ?: 0)
        } catch (e: NumberFormatException) {
            MainActivity.planPreference.tileLimit = (0)
        }

        // These keys are read with getInt, so they must have been saved as ints. A value saved as
        // text would throw ClassCastException, and nothing here catches it.
        MainActivity.planPreference.googleMapProviderIndex = (sharedPreferences.getInt("googleMapProviderIndex", MainActivity.planPreference.googleMapProviderIndex))
        MainActivity.planPreference.centerX = (sharedPreferences.getInt("amapProviderIndex", MainActivity.planPreference.centerX))
        MainActivity.planPreference.centerY = (sharedPreferences.getInt("baiduMapProviderIndex", MainActivity.planPreference.centerY))
        MainActivity.planPreference.mapSize = (sharedPreferences.getInt("mapboxProviderIndex", MainActivity.planPreference.mapSize))
        MainActivity.planPreference.maxZoom = (sharedPreferences.getInt("tencentMapProviderIndex", MainActivity.planPreference.maxZoom))

        // Plain boolean reads from here on; each key falls back to the field's current value, so
        // unset keys keep whatever the field already holds.
        MainActivity.planPreference.dirty = (sharedPreferences.getBoolean("mapIndoor", MainActivity.planPreference.dirty))
        MainActivity.planPreference.snapEnabled = (sharedPreferences.getBoolean("mapBuildings", MainActivity.planPreference.snapEnabled))
        MainActivity.planPreference.rotateEnabled = (sharedPreferences.getBoolean("mapRoad", MainActivity.planPreference.rotateEnabled))
        MainActivity.planPreference.zoomEnabled = (sharedPreferences.getBoolean("mapMyLocation", MainActivity.planPreference.zoomEnabled))
        MainActivity.planPreference.panEnabled = (sharedPreferences.getBoolean("mapZoomControls", MainActivity.planPreference.panEnabled))
        MainActivity.planPreference.scrollEnabled = (sharedPreferences.getBoolean("mapScaleControls", MainActivity.planPreference.scrollEnabled))
        MainActivity.planPreference.flingEnabled = (sharedPreferences.getBoolean("mapRotateGesture", MainActivity.planPreference.flingEnabled))
        MainActivity.planPreference.pinchEnabled = (sharedPreferences.getBoolean("mapTiltGesture", MainActivity.planPreference.pinchEnabled))
        MainActivity.planPreference.animated = (sharedPreferences.getBoolean("longPressDragMarker", MainActivity.planPreference.animated))
        MainActivity.planPreference.clipped = (sharedPreferences.getBoolean("mapShowTasks", MainActivity.planPreference.clipped))

        // Tile flags that toggleMapLayer and updateLayersForMode run further down; they are loaded
        // before those calls.
        MainActivity.planPreference.gridVisible = (sharedPreferences.getBoolean("googleTiles", MainActivity.planPreference.gridVisible))
        MainActivity.planPreference.compassVisible = (sharedPreferences.getBoolean("tiandituTiles", MainActivity.planPreference.compassVisible))
        MainActivity.planPreference.satelliteMode = (sharedPreferences.getBoolean("geovisearthTiles", MainActivity.planPreference.satelliteMode))
        MainActivity.planPreference.scaleVisible = (sharedPreferences.getBoolean("thunderforestTiles", MainActivity.planPreference.scaleVisible))
        MainActivity.planPreference.overlayVisible = (sharedPreferences.getBoolean("mapboxTiles", MainActivity.planPreference.overlayVisible))
        MainActivity.planPreference.labelsVisible = (sharedPreferences.getBoolean("ignTiles", MainActivity.planPreference.labelsVisible))

        // Overlay and marker toggles kept in MainActivity's companion fields.
        MainActivity.isSimulated = (sharedPreferences.getBoolean("toggleToolOverlay", MainActivity.isSimulated))
        MainActivity.isShowingGrid = (sharedPreferences.getBoolean("toggleEphemerisOverlay", MainActivity.isShowingGrid))
        MainActivity.isDefaultViewing = (sharedPreferences.getBoolean("toggleLocalMarkers", MainActivity.isDefaultViewing))
        MainActivity.isSpecialMode = (sharedPreferences.getBoolean("togglePublishedMarkers", MainActivity.isSpecialMode))
        MainActivity.compassEnabled = (sharedPreferences.getBoolean("toggleTaskMarkers", MainActivity.compassEnabled))

        // Load grid preferences
        OverlayState.setDivisionType(StringUtils.parseInt(sharedPreferences.getString("gridLines", OverlayState.getDivisionType().toString())))
        // The stored text is used directly as an index into GuideLineType.entries, so it must be a
        // valid ordinal of that enum for the lookup to succeed.
        GuideLineLayer.type = GuideLineLayer.GuideLineType.entries[StringUtils.parseInt(sharedPreferences.getString("gridLinesViewFinder", GuideLineLayer.type.ordinal.toString()))]

        MainActivity.isAdjustFocalLength = (sharedPreferences.getBoolean("adjustFocalLength", MainActivity.isAdjustFocalLength))
        // The value for this setter is stored under the key pinStyle.
        OverlayState.setAutoFocus(sharedPreferences.getBoolean("pinStyle", OverlayState.isAutoFocus()))
        // Only a parse failure is caught; it and a null string both give the same 1.5 that is used
        // when the key is absent.
        DefaultSettings.setCameraHeightAdjustment(sharedPreferences.getString("cameraHeightAdjustment", "1.5")?.let { v -> try { StringUtils.parseDouble(v) } catch (e: NumberFormatException) { 1.5 } } ?: 1.5)
        // The stored index is turned back into a Format by fromIndex rather than by indexing
        // entries directly.
        CoordinateFormatter.format = CoordinateFormatter.Format.fromIndex(StringUtils.parseInt(sharedPreferences.getString("coordinateFormat", CoordinateFormatter.format.index.toString())))

        // DOF calculator
        OverlayState.setDepthMode(OverlayState.DepthMode.entries[StringUtils.parseInt(sharedPreferences.getString("dofDisplay", OverlayState.getDepthMode().ordinal.toString()))])
        // The stored value ends with a unit character that is cut off before parsing
        val rotationIncrement = sharedPreferences.getString("rotationIncrement", StringUtils.formatDegrees(DepthOfFieldCalculator.step, 1).toString())
        // Blank or null text leaves step unchanged. Otherwise the last character is dropped before
        // parsing, so a stored 15 followed by one unit character parses as 15.0.
        if (rotationIncrement != null && !rotationIncrement.isBlank()) {
            DepthOfFieldCalculator.step = StringUtils.parseDouble(rotationIncrement.substring(0, rotationIncrement.length - 1))
        }
        // Each default is rebuilt as the current value followed by a percent sign, so
        // parseOverlapPercent always gets text in the stored format; a null string is passed on as
        // empty text.
        DepthOfFieldCalculator.minOverlapPercent = DepthOfFieldCalculator.parseOverlapPercent(sharedPreferences.getString("overlapMin", "${DepthOfFieldCalculator.minOverlapPercent}%") ?: "")
        DepthOfFieldCalculator.maxOverlapPercent = DepthOfFieldCalculator.parseOverlapPercent(sharedPreferences.getString("overlapMax", "${DepthOfFieldCalculator.maxOverlapPercent}%") ?: "")
        DepthOfFieldCalculator.overlapPercent = DepthOfFieldCalculator.parseOverlapPercent(sharedPreferences.getString("overlap", "${DepthOfFieldCalculator.overlapPercent}%") ?: "")
        // The text under multipleRows is parsed into offset, and a null string keeps the current
        // offset.
        DepthOfFieldCalculator.offset = sharedPreferences.getString("multipleRows", DepthOfFieldCalculator.offset.toString())?.let { StringUtils.parseDouble(it) } ?: DepthOfFieldCalculator.offset

        // Load ephemeris preferences
        SkySettings.starMagnitude = StringUtils.parseInt(sharedPreferences.getString("starMagnitude", SkySettings.starMagnitude.toString()))
        // Star limits are stored as text and parsed to Int; there is no catch here, so the stored
        // text must be a whole number.
        SkySettings.starTrailMagnitude = StringUtils.parseInt(sharedPreferences.getString("starTrailMagnitude", SkySettings.starTrailMagnitude.toString()))
        // Sets the number of fraction digits StringUtils uses from now on, which also affects any
        // later calls that format numbers for defaults.
        StringUtils.setDefaultPrecision(StringUtils.parseInt(sharedPreferences.getString("numberOfFractionDigits", StringUtils.getDefaultPrecision().toString())))
        SkySettings.rainbowOn = (sharedPreferences.getBoolean("showRainbow", SkySettings.rainbowOn))
        SkySettings.isSecondRainbow = (sharedPreferences.getBoolean("secondRainbow", SkySettings.isSecondRainbow))
        SkySettings.isCircularRainbow = (sharedPreferences.getBoolean("circularRainbow", SkySettings.isCircularRainbow))
        // The dark-sky layer flag and its opacity both feed the layer rebuild just below.
        SkySettings.mineZoOn = sharedPreferences.getBoolean("showDarkSkyLayer", SkySettings.mineZoOn)
        // A stored "60%" is cut before the percent sign to "60", read as 60 and divided by 100.0,
        // giving 0.6. When the key is absent the default is built from layerOpacity times 100, a
        // Double that prints with a decimal point. toInt rejects that text, so the catch supplies
        // 0.6.
        SkySettings.layerOpacity = try {
            sharedPreferences.getString("darkSkyLayerTransparency", "${SkySettings.layerOpacity * 100}%")?.let { v -> v.substring(0, v.indexOf("%")).toInt() / 100.0 } ?: 0.6
        } catch (e: NumberFormatException) {
            0.6
        }
        // Called only after the tile flags, the dark-sky flag and the opacity above are set, so
        // anything these two methods read from those fields sees the loaded values.
        // restoreAltitudeScale = false is passed explicitly to the second call.
        mainActivity.toggleMapLayer()
        mainActivity.updateLayersForMode(restoreAltitudeScale = false)

        // Temperature and pressure are parsed from text and stored only when DefaultSettings
        // accepts them. A rejected value leaves the previous setting in place instead of replacing
        // it with the 11.0 or 1013.25 default.
        val temperature = sharedPreferences.getString("temperature", StringUtils.formatAdaptive(11.0).toString())?.let { StringUtils.parseDouble(it) } ?: 11.0
        if (DefaultSettings.isTemperatureValid(temperature)) {
            DefaultSettings.temperature = (temperature)
        }
        val airPressure = sharedPreferences.getString("airPressure", StringUtils.formatAdaptive(1013.25).toString())?.let { StringUtils.parseDouble(it) } ?: 1013.25
        if (DefaultSettings.isPressureValid(airPressure)) {
            DefaultSettings.airPressure = (airPressure)
        }
        // The stored text is an ordinal of CoordinateSystem and is used as a direct index.
        // GEOCENTRIC is used only when the string is null.
        GeoMath.coordinateSystem = sharedPreferences.getString("earthRadius", GeoMath.coordinateSystem.ordinal.toString())?.let { CoordinateSystem.entries[it.toInt()] } ?: CoordinateSystem.GEOCENTRIC
        AltitudeThresholds.altitude = sharedPreferences.getString("astronomicalLimit2", AltitudeThresholds.altitude.toString())?.let { StringUtils.parseDouble(it) } ?: AltitudeThresholds.altitude
        // Runs after temperature, pressure, coordinate system and altitude threshold have all been
        // loaded.
        SkyEventCalculator.reset()

        // The default set comes from the focalLengthDefaultValues resource array and is used only
        // when the key is absent.
        val defaultEphemerisFocalLengths = resources.getStringArray(R.array.focalLengthDefaultValues).toSet()
        val ephemerisFocalLengths = sharedPreferences.getStringSet("focalLengthGuides", defaultEphemerisFocalLengths)!!.toSet()
        // The guide list is cleared first, so it ends up holding only the stored values. Entries
        // that do not parse or are not above zero are dropped; a stored set of "24", "0" and "abc"
        // leaves only 24.
        SkySettings.focalLengthGuides.clear()
        for (l in ephemerisFocalLengths) {
            try {
                StringUtils.parseInt(l).let {
                    if (it > 0) {
                        SkySettings.focalLengthGuides.add(it)
                    }
                }
            } catch (e: NumberFormatException) {
            }
        }
        // Migrate ephemerisPages to ephemerisPages2
        if (sharedPreferences.contains("ephemerisPages")) {
            // The old key is always removed. Its comma-separated positions are converted to
            // ordinals and written under ephemerisPages2, or ephemerisPages2 is removed if the
            // text does not parse. Once the old key is gone this branch no longer runs. apply
            // writes to disk in the background but updates the in-memory values at once, so the
            // read just below already sees the migrated value.
            sharedPreferences.getString("ephemerisPages", null)?.let { ordinals ->
                val positions = StringUtils.parseIntArray(ordinals, ",")
                val editor = sharedPreferences.edit()
                editor.remove("ephemerisPages")
                if (positions != null) {
                    editor.putString("ephemerisPages2", StringUtils.joinInts(EphemerisType.positionsToOrdinals(positions), ","))
                } else {
                    editor.remove("ephemerisPages2")
                }
                editor.apply()
            }
        }

        // The default is the fragment's current pages turned into ordinal text, so an absent key
        // round-trips the current state. Empty text leaves the pages unchanged. Non-empty text
        // must parse as an int list, because the non-null assertion throws otherwise.
        sharedPreferences.getString("ephemerisPages2", mapController.ephemerisPages?.let { positions ->
            StringUtils.joinInts(EphemerisType.positionsToOrdinals(positions), ",")
        })?.let { ordinals ->
                if (ordinals.isNotEmpty()) {
                    mapController.ephemerisPages = EphemerisType.indicesToOrdinals(StringUtils.parseIntArray(ordinals, ",")!!)
                }
            }
        // Sky display toggles, each kept at its current value when unset; comets use the key
        // showComets2.
        SkySettings.isShowSunName = (sharedPreferences.getBoolean("showSunName", SkySettings.isShowSunName))
        SkySettings.isShowMoonName = (sharedPreferences.getBoolean("showMoonName", SkySettings.isShowMoonName))
        SkySettings.isShowSunMoonTrackOnMap = (sharedPreferences.getBoolean("showSunMoonTrackOnMap", SkySettings.isShowSunMoonTrackOnMap))
        SkySettings.isShowSunMoonTrack = (sharedPreferences.getBoolean("showSunMoonTrack", SkySettings.isShowSunMoonTrack))
        SkySettings.isShowStarNames = (sharedPreferences.getBoolean("showStarNames", SkySettings.isShowStarNames))
        SkySettings.isShowPlanetNames = (sharedPreferences.getBoolean("showPlanetNames", SkySettings.isShowPlanetNames))
        SkySettings.isShowConstellationNames = (sharedPreferences.getBoolean("showConstellationNames", SkySettings.isShowConstellationNames))
        SkySettings.isShowConstellationLines = (sharedPreferences.getBoolean("showConstellationLines", SkySettings.isShowConstellationLines))
        SkySettings.isShowNebulae = (sharedPreferences.getBoolean("showNebulae", SkySettings.isShowNebulae))
        SkySettings.isShowNebulaNames = (sharedPreferences.getBoolean("showNebulaNames", SkySettings.isShowNebulaNames))
        SkySettings.isShowComets = (sharedPreferences.getBoolean("showComets2", SkySettings.isShowComets))
        SkySettings.isShowAsteroids = (sharedPreferences.getBoolean("showAsteroids", SkySettings.isShowAsteroids))
        SkySettings.showSatellite = (sharedPreferences.getBoolean("showSatellite", SkySettings.showSatellite))
        SkySettings.isShowSatelliteNames = (sharedPreferences.getBoolean("showSatelliteNames", SkySettings.isShowSatelliteNames))
        SkySettings.showSun = (sharedPreferences.getBoolean("showSun", SkySettings.showSun))
        SkySettings.showMoon = (sharedPreferences.getBoolean("showMoon", SkySettings.showMoon))
        SkySettings.isShowMilkyWay = (sharedPreferences.getBoolean("showMilkyWay", SkySettings.isShowMilkyWay))
        SkySettings.isShowMeteorShower = (sharedPreferences.getBoolean("showMeteorShower", SkySettings.isShowMeteorShower))

        // The text is first tried with toIntOrNull and then parsed again with StringUtils.parseInt
        // inside the try, so the final value comes from parseInt, and any exception from it sets
        // 2.
        val furthestDistance = sharedPreferences.getString("furthestDistance", SkySettings.furthestDistance.toString())
        SkySettings.furthestDistance = furthestDistance?.toIntOrNull() ?: SkySettings.furthestDistance
        try {
            SkySettings.furthestDistance = StringUtils.parseInt(furthestDistance)
        } catch (e: Exception) {
            SkySettings.furthestDistance = 2
        }
        // The ground surface layer is cleared only when the marker distance actually changes, so
        // reloading the same value does not discard it. On a parse failure the value becomes 2
        // without clearing the layer.
        try {
            StringUtils.parseInt(sharedPreferences.getString("furthestDistanceMarkers", SkySettings.furthestDistanceMarkers.toString())).let {
                if (it != SkySettings.furthestDistanceMarkers) {
                    SkySettings.furthestDistanceMarkers = it
                    GroundSurfaceViewLayer.clear()
                }
            }
        } catch (e: Exception) {
            SkySettings.furthestDistanceMarkers = 2
        }
        // Derived from the loaded distance: a stored 0 disables the feature, and any positive
        // number enables it.
        SkySettings.isFurthestDistanceEnabled = SkySettings.furthestDistance > 0
        // Text that is not an integer keeps the current value instead of failing.
        SkySettings.showMarkerNames = sharedPreferences.getString("showMarkerNames2", SkySettings.showMarkerNames.toString())?.toIntOrNull() ?: SkySettings.showMarkerNames
        MainActivity.planPreference.inverted = (sharedPreferences.getBoolean("showMarkersFromYou", MainActivity.planPreference.inverted))
        MainActivity.planPreference.locked = (sharedPreferences.getBoolean("showMarkersFromServer", MainActivity.planPreference.locked))
        // Migrate the boolean showUploadedMarkers to showUploadedMarkers2
        val migrateUploadedMarkers = sharedPreferences.getBoolean("showUploadedMarkers", true)
        var showUploadedMarkers = sharedPreferences.getString("showUploadedMarkers2", MainActivity.planPreference.zoomLevel.toString())
        // Runs only while the new key is absent. Old true becomes "2" and old false becomes "0";
        // that value is written under showUploadedMarkers2 and the old key is removed, so the
        // conversion happens once.
        if (!sharedPreferences.contains("showUploadedMarkers2")) {
            showUploadedMarkers = if (migrateUploadedMarkers) "2" else "0"
            val editor = sharedPreferences.edit()
            editor.remove("showUploadedMarkers")
            editor.putString("showUploadedMarkers2", showUploadedMarkers)
            editor.apply()
        }
        // The value here is either the stored string or the migrated "2" or "0"; it is converted
        // with toInt and no catch.
        showUploadedMarkers?.let {
            MainActivity.planPreference.zoomLevel = it.toInt()
        }
        // These three settings use toIntOrNull, so non-numeric text keeps the current value.
        SkySettings.showCelestialObjects = sharedPreferences.getString("showCelestialObjects2", SkySettings.showCelestialObjects.toString())?.toIntOrNull() ?: SkySettings.showCelestialObjects
        SkySettings.extendedCelestialLines = sharedPreferences.getString("extendedCelestialLines2", SkySettings.extendedCelestialLines.toString())?.toIntOrNull() ?: SkySettings.extendedCelestialLines
        SkySettings.riseSetDirections = sharedPreferences.getString("riseSetDirections", SkySettings.riseSetDirections.toString())?.toIntOrNull() ?: SkySettings.riseSetDirections
        SkySettings.isShowColorChangeMapOverlay = (sharedPreferences.getBoolean("showColorChangeMapOverlay", SkySettings.isShowColorChangeMapOverlay))
        SkySettings.isShowColorChangeViewfinder = (sharedPreferences.getBoolean("showColorChangeViewfinder", SkySettings.isShowColorChangeViewfinder))
        SkySettings.isShowAtmosphericPhenomenon = (sharedPreferences.getBoolean("showAtmosphericPhenomenon", SkySettings.isShowAtmosphericPhenomenon))
        SkySettings.isShowAltitudeScale = (sharedPreferences.getBoolean("showAltitudeScale", SkySettings.isShowAltitudeScale))
        SkySettings.isEphemerisDistanceWarning = (sharedPreferences.getBoolean("ephemerisDistanceWarning", SkySettings.isEphemerisDistanceWarning))

        // Flags for offline height data, the building shadow state and offline grids.
        MainActivity.isOfflineHgt = (sharedPreferences.getBoolean("offlineHGT", MainActivity.isOfflineHgt))
        SunMoonLightState.enabled = (sharedPreferences.getBoolean("shadowBuildings", SunMoonLightState.enabled))
        MainActivity.isOfflineGrids = (sharedPreferences.getBoolean("offlineGrids", MainActivity.isOfflineGrids))

        try {
            // The parsed id must be one of the values in elevation_providers_values. Any other
            // number, for example one no longer in that array, and any parse failure both fall
            // back to ElevationApiProvider.providerId.
            MainActivity.searchRadius = StringUtils.parseInt(sharedPreferences.getString("elevationServiceProvider5", MainActivity.searchRadius.toString()))
            val elevationOptions = resources.getStringArray(R.array.elevation_providers_values).toSet()
            if (MainActivity.searchRadius !in elevationOptions.map { it.toInt() }) {
                MainActivity.searchRadius = ElevationApiProvider.providerId
            }
        } catch (e: NumberFormatException) {
            MainActivity.searchRadius = ElevationApiProvider.providerId
        }

        try {
            // A parse failure sets 2; no range check is made on the parsed value.
            MainActivity.currentMapType = StringUtils.parseInt(sharedPreferences.getString("timezoneProvider", MainActivity.currentMapType.toString()))
        } catch (e: NumberFormatException) {
            MainActivity.currentMapType = 2
        }

        try {
            // Prevent NumberFormatException that converts string to number.
            MainActivity.preferredServerLocation = StringUtils.parseInt(sharedPreferences.getString("preferredServerLocation2", MainActivity.preferredServerLocation.toString()))
        } catch (e: Exception) {
            MainActivity.preferredServerLocation = 0
        }

        // The value for debugLogging is stored under the key elevationAutoUpdate.
        MainActivity.debugLogging = (sharedPreferences.getBoolean("elevationAutoUpdate", MainActivity.debugLogging))
        // The default comes from UpdateChecker.defaultApiKey. Leading and trailing whitespace is
        // stripped whenever the value is not null.
        MainActivity.googleApiKey = sharedPreferences.getString("googleMapsKey", UpdateChecker.defaultApiKey)
        if (MainActivity.googleApiKey != null) {
            MainActivity.googleApiKey = MainActivity.googleApiKey!!.trim()
        }
        // Unlike the keys below, this one has a null default, so an absent key clears lastQuery
        // rather than keeping it.
        MainActivity.lastQuery = sharedPreferences.getString("googleTileServer", null)?.trim()
        // Each remaining key string is read and trimmed, and a missing key keeps the field's
        // current value.
        MainActivity.searchTitle = sharedPreferences.getString("bingMapsKey", MainActivity.searchTitle)?.trim()
        MainActivity.lastSearchQuery = sharedPreferences.getString("tiandituMapsKey", MainActivity.lastSearchQuery)?.trim()
        MainActivity.preferredProvider = sharedPreferences.getString("thunderforestMapsKey", MainActivity.preferredProvider)?.trim()
        MainActivity.maxResultsString = sharedPreferences.getString("mapboxMapsKey", MainActivity.maxResultsString)?.trim()
        MainActivity.lastStatus = sharedPreferences.getString("geovisearthMapsKey", MainActivity.lastStatus)?.trim()
        MainActivity.gpxzApiKey = sharedPreferences.getString("gpxzMapsKey", MainActivity.gpxzApiKey)?.trim()
        MainActivity.lastQueryName = sharedPreferences.getString("darkSkyKey", MainActivity.lastQueryName)?.trim()
        // Builds the elevation provider object from the id checked above; any id not listed falls
        // through to ElevationApiProvider, the same provider used for invalid ids.
        MainActivity.cameraState = when (MainActivity.searchRadius) {
            GoogleElevationProvider.providerId -> GoogleElevationProvider()
            BingElevationProvider.providerId -> BingElevationProvider()
            ElevationApiProvider.providerId -> ElevationApiProvider()
            GpxzElevationProvider.providerId -> GpxzElevationProvider()
            else -> ElevationApiProvider()
        }
        MainActivity.isIgnElevation = sharedPreferences.getBoolean("ignElevation", MainActivity.isIgnElevation)

        try {
            // Prevent NumberFormatException that converts string to number and crashes the app
            val sourceIndex = StringUtils.parseInt(sharedPreferences.getString("aircraftProvider", AirplaneLivePoller.source.ordinal.toString())).let { if (it > 1) 1 else it }
            if (sourceIndex in 0..<AircraftSource.entries.size) {
                AirplaneLivePoller.source = AircraftSource.entries[sourceIndex]
            } else {
                AirplaneLivePoller.source = AircraftSource.AirplanesLive
            }
        } catch (e: NumberFormatException) {
            AirplaneLivePoller.source = AircraftSource.AirplanesLive
        }

        // Both track counts are read as text and converted with toInt and no catch, so the stored
        // text must be an integer.
        AirplaneAlertManager.setDefaultTrackCount(sharedPreferences.getString("updateRateLow", AirplaneAlertManager.getDefaultTrackCount().toString())!!.toInt())
        AirplaneAlertManager.setSelectedTrackCount(sharedPreferences.getString("updateRateHigh", AirplaneAlertManager.getSelectedTrackCount().toString())!!.toInt())
        // The default set comes from transit_targets_default_values. The enabled sources are
        // cleared and refilled from the stored set, and entries that do not parse are skipped;
        // unlike the focal lengths, zero and negative numbers are kept.
        val selectedAircraftSources = resources.getStringArray(R.array.transit_targets_default_values).toSet()
        val alertAircraftSources = sharedPreferences.getStringSet("transitTargets", selectedAircraftSources)!!.toSet()
        AirplaneAlertManager.getEnabledSources().clear()
        for (s in alertAircraftSources) {
            try {
                AirplaneAlertManager.getEnabledSources().add(StringUtils.parseInt(s))
            } catch (e: NumberFormatException) {
            }
        }

        AirplaneAlertManager.setNotifyOnNewAircraft(sharedPreferences.getBoolean("passAlert", AirplaneAlertManager.getNotifyOnNewAircraft()))
        AirplaneAlertManager.setIgnoreFilters(sharedPreferences.getBoolean("groundAircraft", AirplaneAlertManager.getIgnoreFilters()))
        AirplaneAlertManager.setAirportFilter(sharedPreferences.getBoolean("airportFilter", AirplaneAlertManager.getAirportFilter()))
        // The raw filter text is kept in flight, null when the key is absent, and is then parsed
        // into the route filter list.
        AirplaneAlertManager.flight = sharedPreferences.getString("airportFilters", null)
        AirplaneAlertManager.setRouteFilters(AirplaneAlertManager.parseRouteFilters(AirplaneAlertManager.flight))

        // isRefreshing is set to false on every load, whatever state was left from before.
        MainActivity.ephemerisEnabled = (sharedPreferences.getBoolean("ephemeris", MainActivity.ephemerisEnabled))
        MainActivity.isRefreshing = (false)
        // The default is an empty string, so an absent key clears searchQuery.
        MainActivity.searchQuery = (sharedPreferences.getString("defaultEmail", ""))
        MainActivity.isLongPressVibration = (sharedPreferences.getBoolean("longPressVibration", MainActivity.isLongPressVibration))
        MainActivity.isShowLocation = (sharedPreferences.getBoolean("showLocation2", MainActivity.isShowLocation))
        // The location is applied only when showLocation2 is set, using the position OverlayState
        // reports as active.
        if (MainActivity.isShowLocation) {
            mainActivity.applyLocation(OverlayState.getActivePosition(), true)
        }

        // Repeats the same reads and the same conditional applyLocation call as the block above.
        MainActivity.ephemerisEnabled = (sharedPreferences.getBoolean("ephemeris", MainActivity.ephemerisEnabled))
        MainActivity.isRefreshing = (false)
        MainActivity.searchQuery = (sharedPreferences.getString("defaultEmail", ""))
        MainActivity.isLongPressVibration = (sharedPreferences.getBoolean("longPressVibration", MainActivity.isLongPressVibration))
        MainActivity.isShowLocation = (sharedPreferences.getBoolean("showLocation2", MainActivity.isShowLocation))
        if (MainActivity.isShowLocation) {
            mainActivity.applyLocation(OverlayState.getActivePosition(), true)
        }

        // The values for isPremiumActive and isGpsEnabled are stored under the keys showTabs and
        // showTimezone.
        MainActivity.isPremiumActive = (sharedPreferences.getBoolean("showTabs", MainActivity.isPremiumActive))
        MainActivity.isGpsEnabled = (sharedPreferences.getBoolean("showTimezone", MainActivity.isGpsEnabled))
        // Date and time styles are stored as text and converted with toInt and no catch; a null
        // string gives style 0.
        DateFormatter.setDateStyle(sharedPreferences.getString("dateFormat", DateFormatter.getDateStyle().toString())?.toInt() ?: 0)
        DateFormatter.setTimeStyle(sharedPreferences.getString("timeFormat", DateFormatter.getTimeStyle().toString())?.toInt() ?: 0)
        MainActivity.isSyncPending = (sharedPreferences.getBoolean("showNextPreviousButtons", MainActivity.isSyncPending))
        // Set once the main settings are in place, before the marker template, list filters and
        // tile state below are restored.
        MainActivity.settingsLoaded = (true)

        // Restore marker properties
        var previousIconId = sharedPreferences.getInt("PreviousMarkerIconID", -1)
        // -1 marks an absent icon id. If the newer key is absent, the older resource id is
        // converted with MarkerHelper.getIconIndex. If neither key exists, no template marker is
        // rebuilt and mapStyle and the copy flags are left untouched.
        if (previousIconId == -1) {
            val previousIconRes = sharedPreferences.getInt("PreviousMarkerResourceID", -1)
            if (previousIconRes != -1) {
                previousIconId = MarkerHelper.getIconIndex(previousIconRes)
            }
        }
        if (previousIconId != -1) {
            // Inside run, this is the new MarkerCopy around a fresh Marker, so every default below
            // is a blank marker's value until a stored value replaces it.
            MarkerCopy(Marker()).run {
                // The icon id is set before the other reads, so the rebuilt marker keeps the
                // recovered icon even if the reads below fail.
                marker!!.iconID = previousIconId
                try {
                    // Prevent ClassCastException
                    marker!!.setLatLng(
                        sharedPreferences.getFloat("PreviousMarkerLat", marker!!.lat.toFloat()).toDouble(),
                        sharedPreferences.getFloat("PreviousMarkerLng", marker!!.lng.toFloat()).toDouble()
                    )
                } catch (e: ClassCastException) {
                    // Ignore
                }
                // All remaining fields share one try. A ClassCastException from any read skips the
                // rest of the block, including the assignment to MainActivity.mapStyle and the
                // copy flags.
                try {
                    marker!!.name = (sharedPreferences.getString("PreviousMarkerTitle", marker!!.name))
                    marker!!.showGround = sharedPreferences.getBoolean("PreviousMarkerShowGround", marker!!.showGround)
                    marker!!.showMarker = sharedPreferences.getBoolean("PreviousMarkerShowMarker", marker!!.showMarker)
                    marker!!.showName = sharedPreferences.getBoolean("PreviousMarkerShowName", marker!!.showName)
                    marker!!.showNameOnMap = sharedPreferences.getBoolean("PreviousMarkerShowNameOnMap", marker!!.showNameOnMap)
                    // Prevent ClassCastException
                    marker!!.height = sharedPreferences.getFloat("PreviousMarkerHeightAsNumber", marker!!.height.toFloat()).toDouble()
                    marker!!.heightAbove = sharedPreferences.getFloat("PreviousMarkerHeightAboveAsNumber", marker!!.heightAbove.toFloat()).toDouble()
                    marker!!.fromSeaLevel = sharedPreferences.getBoolean("PreviousMarkerHeightAboveSeaLevel", marker!!.fromSeaLevel)
                    marker!!.width = sharedPreferences.getFloat("PreviousMarkerWidthAsNumber", marker!!.width.toFloat()).toDouble()
                    // Six int fields, each kept at the blank marker's value when its key is
                    // absent.
                    marker!!.r1 = sharedPreferences.getInt("PreviousMarkerR1", marker!!.r1)
                    marker!!.r2 = sharedPreferences.getInt("PreviousMarkerR2", marker!!.r2)
                    marker!!.r3 = sharedPreferences.getInt("PreviousMarkerR3", marker!!.r3)
                    marker!!.r4 = sharedPreferences.getInt("PreviousMarkerR4", marker!!.r4)
                    marker!!.r5 = sharedPreferences.getInt("PreviousMarkerR5", marker!!.r5)
                    marker!!.r6 = sharedPreferences.getInt("PreviousMarkerR6", marker!!.r6)
                    marker!!.desc = (sharedPreferences.getString("PreviousMarkerDescription", marker!!.desc))
                    marker!!.tags = (sharedPreferences.getString("PreviousMarkerTags", marker!!.tags))
                    // The rebuilt template is published only after all its fields are loaded.
                    MainActivity.mapStyle = this
                    // Copy flags default to true except location, which defaults to false.
                    MarkerCopy.copyLocation = (sharedPreferences.getBoolean("CopyMarkerLocation", false))
                    MarkerCopy.copyTitle = (sharedPreferences.getBoolean("CopyMarkerTitle", true))
                    MarkerCopy.copyIcon = (sharedPreferences.getBoolean("CopyMarkerIcon", true))
                    MarkerCopy.copyTags = (sharedPreferences.getBoolean("CopyMarkerTags", true))
                    MarkerCopy.copyModel = (sharedPreferences.getBoolean("CopyMarkerModel", true))
                    MarkerCopy.copyOptions = (sharedPreferences.getBoolean("CopyMarkerOptions", true))
                    // When unset, copyWidth, copyHeight and copyHeightAbove follow whether the
                    // loaded size is non-zero. copyDimension then defaults to both width and
                    // height being copied; for width 0.0 and height 2.0 that gives copyWidth
                    // false, copyHeight true and copyDimension false.
                    MarkerCopy.copyWidth = (sharedPreferences.getBoolean("CopyMarkerWidth", marker!!.width != 0.0))
                    MarkerCopy.copyHeight = (sharedPreferences.getBoolean("CopyMarkerHeight", marker!!.height != 0.0))
                    MarkerCopy.copyHeightAbove = (sharedPreferences.getBoolean("CopyMarkerHeightAbove", marker!!.heightAbove != 0.0))
                    MarkerCopy.copyDimension = (sharedPreferences.getBoolean("CopyMarkerDimension", MarkerCopy.copyWidth && MarkerCopy.copyHeight))
                    MarkerCopy.copyRatings = (sharedPreferences.getBoolean("CopyMarkerRatings", true))
                    MarkerCopy.copyDescription = (sharedPreferences.getBoolean("CopyMarkerDescription", true))
                } catch (e: ClassCastException) {
                    // Ignore
                }
            }
        }

        // PlanManager is AppState imported under another name; these four flags are plain boolean
        // reads.
        PlanManager.isResetPins = sharedPreferences.getBoolean("ResetPins", PlanManager.isResetPins)
        PlanManager.isResetTime = sharedPreferences.getBoolean("ResetTime", PlanManager.isResetTime)
        PlanManager.isResetLocation = sharedPreferences.getBoolean("ResetLocation", PlanManager.isResetLocation)
        PlanManager.isResetEphemeris = sharedPreferences.getBoolean("ResetEphemeris", PlanManager.isResetEphemeris)

        MainActivity.isMultiSelect = (sharedPreferences.getBoolean("MultiSelect", MainActivity.isMultiSelect))

        // Load recent tags
        val recentTags = StringUtils.splitNonEmptyLines(sharedPreferences.getString("RecentTags", ""))
        TagsActivity.getRecentTags().clear()
        for (t in recentTags) {
            if (!TagsActivity.getRecentTags().contains(t)) {
                TagsActivity.getRecentTags().add(t)
            }
        }

        // States
        MainActivity.gridDivisions = (sharedPreferences.getInt("CalendarPage", MainActivity.gridDivisions))
        FileFastAdapterActivity.setSortMode(sharedPreferences.getInt("SortBy", FileFastAdapterActivity.getSortMode()))
        // PlanFilter is read twice, here and again for PlanListActivity.filterText, so both end up
        // with the same stored text.
        FileFastAdapterActivity.setPftQuery(sharedPreferences.getString("PlanFilter", FileFastAdapterActivity.getPftQuery()))
        MarkerListActivity.searchText = (sharedPreferences.getString("MarkerFilter", MarkerListActivity.searchText))
        LandmarkListActivity.filterText = (sharedPreferences.getString("LandmarkFilter", LandmarkListActivity.filterText))
        LocationListActivity.filterText = (sharedPreferences.getString("LocationFilter", LocationListActivity.filterText))
        ItemListActivity.sortPosition = (sharedPreferences.getInt("MarkerSortBy", ItemListActivity.sortPosition))
        // The stored bit mask, default 0 when absent, is unpacked by ShootFilters into
        // ItemListActivity.categorySelected.
        ShootFilters.setFiltersFromMask(ItemListActivity.categorySelected, sharedPreferences.getInt("filterMarkerCategory", 0))
        ItemListActivity.distanceLimit = (sharedPreferences.getInt("filterMarkerDistance", ItemListActivity.distanceLimit))
        ItemListActivity.filterExpanded = (sharedPreferences.getBoolean("filterMarkerShow", ItemListActivity.filterExpanded))
        LandmarkListActivity.sortBy = (sharedPreferences.getInt("LandmarkSortBy", LandmarkListActivity.sortBy))
        LandmarkListActivity.popularityFilter = (sharedPreferences.getInt("LandmarkPopularity", LandmarkListActivity.popularityFilter))
        LandmarkListActivity.distanceFilter = (sharedPreferences.getInt("LandmarkDistance", LandmarkListActivity.distanceFilter))
        LandmarkListActivity.statusFilter = (sharedPreferences.getInt("LandmarkStatus", LandmarkListActivity.statusFilter))
        LocationListActivity.sortBy = (sharedPreferences.getInt("LocationSortBy", LocationListActivity.sortBy))
        LocationListActivity.popularityFilter = (sharedPreferences.getInt("LocationPopularity", LocationListActivity.popularityFilter))
        LocationListActivity.statusFilter = (sharedPreferences.getInt("LocationStatus", LocationListActivity.statusFilter))
        LocationListActivity.distanceFilter = (sharedPreferences.getInt("LocationDistance", LocationListActivity.distanceFilter))
        // Same PlanFilter key as the file adapter query above.
        PlanListActivity.filterText = (sharedPreferences.getString("PlanFilter", PlanListActivity.filterText))
        PlanListActivity.sortOption = (sharedPreferences.getInt("PlanSortBy", PlanListActivity.sortOption))
        PlanListActivity.taskSortOption = (sharedPreferences.getInt("TaskSortBy", PlanListActivity.taskSortOption))
        PlanListActivity.dateFilter = (sharedPreferences.getInt("filterPlanDate", PlanListActivity.dateFilter))
        PlanListActivity.distanceFilter = (sharedPreferences.getInt("filterPlanDistance", PlanListActivity.distanceFilter))
        PlanListActivity.filtersVisible = (sharedPreferences.getBoolean("filterPlanShow", PlanListActivity.filtersVisible))
        TagListActivity.setFilter(sharedPreferences.getString("TagFilter", TagListActivity.getFilter()))
        TagListActivity.setSortMode(sharedPreferences.getInt("TagSortBy", TagListActivity.getSortMode()))
        FileFastAdapterActivity.setObjQuery(sharedPreferences.getString("ModelFilter", FileFastAdapterActivity.getObjQuery()))

        // setMBTiles is called only for a non-empty stored set; an empty or absent set leaves the
        // current tile list in place.
        sharedPreferences.getStringSet("MBTiles", HashSet())?.let {
            if (it.isNotEmpty()) {
                MainActivity.setMBTiles(it.toTypedArray())
            }
        }
        // The default is null, so an absent key clears the selected tile.
        MainActivity.mbTile = sharedPreferences.getString("MBTile", null)

        // The value for setTleAutoUpdate is stored under the key satelliteShowGroundTrack.
        SatelliteTracker.setTleAutoUpdate(sharedPreferences.getBoolean("satelliteShowGroundTrack", SatelliteTracker.getTleAutoUpdate()))
        // The pass filter mask is read as an int and keeps its current value when the key is
        // absent.
        MaskFilter.mask = sharedPreferences.getInt("passFilterVisible", MaskFilter.mask)
    }
}
