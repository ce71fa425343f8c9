/*
 * Holds, in one process-wide object, the map planner's working state: where camera and scene sit
 * (as screen points and as map positions), which one is locked or selected, the view's heading,
 * edge bearings and fields of view, the panorama grid, the depth of field figures and the drone
 * footprint. Many values are kept twice, as a map bearing or position and as an on-screen angle or
 * point. They are converted through MapHelper around the current camera point and position, so
 * moving the camera or the map means the screen values must be refreshed. Several cached edges use
 * -1.0 as "not computed", and their getters rebuild them on demand. Setters that change what is
 * drawn report to a single Listener, while the "Value" setters only store.
 */
package app.overlay

import android.graphics.Point
import android.graphics.RectF
import app.datetime.DeviceHelper
import app.datetime.Logger
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import settings.DefaultSettings
import stacking.DepthRow as FocusStep
import geo.LatLng2
import app.minezo.LocationTracker
import app.minezo.ViewMode
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import com.dorvodor.photographertools.common.elevation.ElevationProfile
import com.dorvodor.photographertools.common.simulate.ViewfinderGeometry
import timezone.TimeZoneResolver

/**
 * Shared state of the map overlay: camera and scene positions, field of view,
 * panorama layout, depth of field and drone footprint.
 */
object OverlayState {
    /**
     * Main elevation profile. setElevationProfile colours its segments and computes its extremes
     * before the listener hears of it, and clearElevation and setMode drop it.
     */
    private var elevationProfile: ElevationProfile? = null
    /**
     * Second profile, stored as given without colouring and cleared together with the main one.
     */
    private var secondaryProfile: ElevationProfile? = null
    /**
     * Locks decide where camera and scene positions come from. When a pin is locked, its stored
     * point and position are used. When it is unlocked, it follows the override, then the other
     * locked and selected pin, then the default position (see getCameraPosition and
     * getScenePosition).
     */
    private var cameraLocked = false
    private var sceneLocked = false
    /**
     * setCameraSelected and setSceneSelected keep at most one of these true, and unlocking a pin
     * clears its selection.
     */
    private var cameraSelected = false
    private var sceneSelected = false
    /**
     * setMode never stores Camera or Scene, because both become Marker.
     */
    private var mode: CaptureMode = CaptureMode.Marker
    private var portrait = false
    /**
     * Chooses the split returned by getDivisionAngles, and values outside 1 to 5 give no split.
     */
    private var divisionType = 0
    private var autoFocus = true
    var pinned = false
    /**
     * Screen point of the override position, set by setOverridePosition. An unlocked camera or
     * scene reports it first.
     */
    private var markerPoint: Point? = null
    /**
     * Last fallback for unlocked points, and the centre around which updateDrone measures the
     * footprint.
     */
    private var viewCenter: Point? = null
    private var cameraPoint: Point? = null
    private var scenePoint: Point? = null
    private var defaultPosition: LatLng2? = null
    private var cameraPosition: LatLng2? = null
    private var scenePosition: LatLng2? = null
    /**
     * Position chosen directly on the map. It is set by setOverridePosition and dropped when
     * camera or scene becomes selected.
     */
    private var overridePosition: LatLng2? = null
    /**
     * Camera-to-scene bearing in degrees, refreshed whenever both positions are known and kept
     * otherwise.
     */
    @Transient private var bearing = 0.0
    @Transient private var latitude = Double.NaN
    @Transient private var longitude = Double.NaN
    /**
     * Camera-to-scene distance in metres. GeoMath works in kilometres, so the move methods divide
     * it by 1000.
     */
    @Transient private var distance = 0.0
    private var aperture = 8.0
    private var shutterTime = 0.005
    private var exposureTime = 0.005
    private var iso = 100
    /**
     * -1 means no override, and the getEffective methods then fall back to the plain value.
     */
    private var apertureOverride = -1.0
    private var shutterOverride = -1.0
    private var isoOverride = -1
    @Transient private var guidesEnabled = false
    @Transient private var trackingEnabled = false
    /**
     * Centre bearing of the view. -1.0 makes getHeading take the camera-to-scene bearing instead.
     */
    private var heading = -1.0
    private var elevationAngle = 0.0
    /**
     * True when the last clamped setElevationAngle had to pull the angle back inside ±90°.
     */
    private var elevationClamped = false
    /**
     * Starts from a 50 mm lens. portrait is still false here, so the landscape axes are used.
     */
    private var horizontalFov = DepthOfFieldCalculator.fovAlongAxis(50.0, !portrait)
    @Transient private var verticalFov = DepthOfFieldCalculator.fovAlongAxis(50.0, portrait)
    /**
     * Fields of view for a 24 mm lens. Nothing in this object assigns them after start.
     */
    private var defaultHorizontalFov = DepthOfFieldCalculator.fovAlongAxis(24.0, !portrait)
    @Transient private var defaultVerticalFov = DepthOfFieldCalculator.fovAlongAxis(24.0, portrait)
    /**
     * -1.0 means no focal length chosen yet, and reset sets it back to that.
     */
    @Transient private var focalLength = -1.0
    @Transient private var initialFocalLength = -1.0
    /**
     * Focus setting in metres, or one of the markers -1, -2 and -3 that resolveFocusDistance
     * reads.
     */
    private var focusDistance = -1.0
    private var depthMode = DepthMode.NearAndFar

    // Screen angles of the two field of view edges
    @Transient private var angle1Screen = -1.0
    @Transient private var angle2Screen = -1.0

    // Bearings of the two field of view edges
    @Transient private var angle1 = -1.0
    @Transient private var angle2 = -1.0

    /**
     * Depth of field results written by updateDepthOfField, in map pixels and in metres. They keep
     * their old values while the map scale is unknown.
     */
    @Transient private var focusPixels = 0.0
    @Transient private var hyperfocalPixels = 0.0
    @Transient private var nearPixels = 0.0
    @Transient private var farPixels = 0.0
    @Transient private var hyperfocalDistance = 0.0
    @Transient private var nearLimit = 0.0
    @Transient private var farLimit = 0.0
    @Transient private var hyperfocalNear = 0.0
    @Transient private var hyperfocalFar = 0.0
    /**
     * Index of the last focus stacking step, or -1 when there is no plan.
     */
    @Transient private var focusStepCount = 0
    @Transient private var focusSteps: List<FocusStep>? = null
    /**
     * Panorama centre and total span in degrees. The left and right edges below are derived from
     * them and use -1.0 as not computed.
     */
    private var panoramaCenter = 0.0
    private var panoramaSpan = 180.0
    @Transient private var panoramaLeftScreen = -1.0
    @Transient private var panoramaRightScreen = -1.0
    @Transient private var panoramaLeft = -1.0
    @Transient private var panoramaRight = -1.0
    /**
     * Column and row layout copied by updatePanoramaPlan from the four-value plan arrays: count,
     * step, offset and remainder.
     */
    @Transient private var columnRemainder = 0.0
    @Transient private var columnOffset = 0.0
    @Transient private var columnCount = 1.0
    @Transient private var columnStep = 0.0
    @Transient private var rowCount = 1.0
    @Transient private var rowOffset = 0.0
    @Transient private var rowRemainder = 0.0
    @Transient private var rowStep = 0.0
    private var targetHeight = 0.0
    /**
     * -1 marks a custom drone focal length set through setDroneFocalLength. Any other value is an
     * id looked up in the drone_types resource.
     */
    private var droneTypeId = 11
    private var droneTypeName: String? = null
    private var droneFocalLength = 24.0
    /**
     * Written by updateDrone from the map's bearing and tilt and the overlay's size.
     */
    @Transient private var droneAltitude = 0.0
    @Transient private var mapBearing = 0.0
    @Transient private var mapTilt = 0.0
    @Transient private var footprintWidth = 0.0
    @Transient private var footprintHeight = 0.0
    @Transient private var cameraFixed = false
    @Transient private var keepScreenOn = false
    @Transient private var screenScale = 0f
    /**
     * Holds one listener at a time, and every notify method does nothing while it is null.
     */
    private var listener: Listener? = null
    private val items = ArrayList<Any?>()

    /**
     * Handles a drag of the right panorama edge. The new edge bearing and the cached left edge
     * give the new centre and span, then the grid is replanned and the listener is told that
     * Angle2 moved. The left edge stays where it was.
     */
    private fun updatePanoramaRight() {
        panoramaRight = toBearing(panoramaRightScreen)
        panoramaCenter = DepthOfFieldCalculator.centerAngle(getPanoramaLeft(), panoramaRight, false)
        panoramaSpan = DepthOfFieldCalculator.angleDifference(getPanoramaLeft(), panoramaRight, false)
        updatePanoramaPlan()
        notifyOverlayChanged(OverlayView.TouchTarget.Angle2, 0)
    }

    /**
     * Rebuilds both panorama edges from centre and span, so centre 90 and span 120 give edges at
     * 30 and 150. The screen angles are refreshed in every mode, but the listener is called only
     * in panorama mode.
     */
    private fun updatePanoramaEdges() {
        panoramaLeft = DepthOfFieldCalculator.normalizeAngle(panoramaCenter - panoramaSpan / 2)
        panoramaRight = DepthOfFieldCalculator.normalizeAngle(panoramaCenter + panoramaSpan / 2)
        panoramaLeftScreen = toScreenAngle(panoramaLeft)
        panoramaRightScreen = toScreenAngle(panoramaRight)
        if (isPanoramaMode()) {
            notifyOverlayChanged(OverlayView.TouchTarget.BothAngles, 0)
        }
    }

    private fun notifyElevationChanged() {
        listener?.onElevationChanged()
    }

    private fun notifyPositionChanged(position: LatLng2?, source: ViewMode) {
        listener?.onPositionChanged(position, source)
    }

    private fun notifyModeChanged() {
        listener?.onModeChanged()
    }

    /** 0 = marker or default position, 1 = camera, 2 = scene. */
    private fun activeSource(): Int {
        // In marker mode a selection alone picks the source. A selected camera gives 1 and a
        // selected scene gives 2. An unselected scene with a locked camera gives 1, and anything
        // else gives 0.
        return when (getMode()) {
            CaptureMode.Marker -> {
                if (isCameraSelected()) {
                    1
                } else if (isSceneSelected()) {
                    2
                } else if (sceneLocked && !isSceneNotSelected()) {
                    2
                } else if (cameraLocked && isSceneNotSelected()) {
                    1
                } else {
                    0
                }
            }
            // In drone mode a pin counts only while it is locked. A selected scene gives 2 if
            // locked and 0 if not. Otherwise the camera gives 1 if locked and 0 if not, and camera
            // selection is not consulted.
            CaptureMode.Drone -> {
                if (!sceneLocked && !isSceneNotSelected()) {
                    0
                } else if (!cameraLocked && isSceneNotSelected()) {
                    0
                } else if (isSceneNotSelected()) {
                    1
                } else {
                    2
                }
            }
            else -> {
                // Every other mode follows the same rule as drone mode.
                if (!sceneLocked && !isSceneNotSelected()) {
                    0
                } else if (!cameraLocked && isSceneNotSelected()) {
                    0
                } else if (isSceneNotSelected()) {
                    1
                } else {
                    2
                }
            }
        }
    }

    /**
     * Converts a screen angle to a map bearing around the current camera point and position, so
     * the same screen angle gives a different bearing after the camera or the map moves.
     */
    private fun toBearing(screenAngle: Double): Double {
        val point = getCameraPoint()
        return MapHelper.screenAngleToBearing(point, getCameraPosition(), screenAngle)
    }

    /**
     * Handles a drag of edge 1. The dragged bearing and the other edge give the heading and the
     * horizontal field, and the focal length follows, capped at 5000 mm. Only the vertical field
     * is recomputed, so the dragged span is not rebuilt from the capped focal length.
     */
    private fun applyAngle1Screen() {
        angle1 = toBearing(angle1Screen)
        heading = DepthOfFieldCalculator.centerAngle(angle1, getAngle2(), true)
        horizontalFov = DepthOfFieldCalculator.angleDifference(angle1, getAngle2(), true)
        focalLength = limitFocalLength(DepthOfFieldCalculator.getFocalLengthFromAngle(horizontalFov, !portrait))
        updateFieldOfView(true, false)
        notifyOverlayChanged(OverlayView.TouchTarget.Angle1, 0)
    }

    /**
     * Mirror of applyAngle1Screen for edge 2, with edge 1 left where it was.
     */
    private fun applyAngle2Screen() {
        angle2 = toBearing(angle2Screen)
        heading = DepthOfFieldCalculator.centerAngle(getAngle1(), angle2, true)
        horizontalFov = DepthOfFieldCalculator.angleDifference(getAngle1(), angle2, true)
        focalLength = limitFocalLength(DepthOfFieldCalculator.getFocalLengthFromAngle(horizontalFov, !portrait))
        updateFieldOfView(true, false)
        notifyOverlayChanged(OverlayView.TouchTarget.Angle2, 0)
    }

    /**
     * updateHorizontal is true when the focal length is the input, so the horizontal field and the
     * edge bearings follow it. Drags pass false because they have already set the horizontal
     * field. Panorama edges are refreshed in every case.
     */
    private fun updateFieldOfView(updateVertical: Boolean, updateHorizontal: Boolean) {
        if (updateHorizontal) {
            horizontalFov = DepthOfFieldCalculator.fovAlongAxis(focalLength, !portrait)
            updateEdgeAngles()
        }
        if (updateVertical) {
            verticalFov = DepthOfFieldCalculator.fovAlongAxis(focalLength, portrait)
        }
        updatePanoramaEdges()
    }

    /**
     * Edge 1 is the heading plus half the field and edge 2 the heading minus half, so heading 90
     * with a 40° field gives 110 and 70.
     */
    private fun updateEdgeAngles() {
        // setAngle1's result is kept in a variable so that setAngle2 below still runs. Both edges
        // must be refreshed even when the first one has already changed.
        val changed = setAngle1(DepthOfFieldCalculator.normalizeAngle(heading + horizontalFov / 2))
        if (setAngle2(DepthOfFieldCalculator.normalizeAngle(heading - horizontalFov / 2)) || changed) {
            notifyOverlayChanged(OverlayView.TouchTarget.BothAngles, 0)
        }
    }

    /**
     * Mirror of updatePanoramaRight for the left edge, reported to the listener as Angle1.
     */
    private fun updatePanoramaLeft() {
        panoramaLeft = toBearing(panoramaLeftScreen)
        panoramaCenter = DepthOfFieldCalculator.centerAngle(panoramaLeft, getPanoramaRight(), false)
        panoramaSpan = DepthOfFieldCalculator.angleDifference(panoramaLeft, getPanoramaRight(), false)
        updatePanoramaPlan()
        notifyOverlayChanged(OverlayView.TouchTarget.Angle1, 0)
    }

    fun getIso(): Int {
        return iso
    }

    fun setGuidesEnabled(enabled: Boolean) {
        guidesEnabled = enabled
    }

    /** Moves the scene to the given bearing, keeping the current distance. */
    fun moveSceneToBearing(bearingDegrees: Double) {
        // NaN bearings are ignored. The camera position must be known, because !! throws
        // otherwise. Unlocking first clears any scene selection, and locking after the new
        // position is stored makes getScenePosition return that stored value. The distance is kept
        // in metres, hence the conversion to kilometres.
        if (!bearingDegrees.isNaN()) {
            val from = getCameraPosition()
            val target = GeoMath.destination(from!!, distance / 1000.0, bearingDegrees)
            if (sceneLocked) {
                setSceneLocked(false)
            }
            setScenePosition(target)
            setSceneLocked(true)
            updateDistanceAndBearing()
        }
    }

    fun getEffectiveIso(): Int {
        // -1 means no override, so iso 100 with an override of 400 gives 400, and with -1 gives
        // 100.
        val value = isoOverride
        return if (value == -1) iso else value
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
        // Only switching on starts the location tracker, and only while the main activity is
        // active. Switching off just clears the flag.
        if (enabled && MainActivity.isActive()) {
            LocationTracker.setTrackingEnabled(true)
        }
    }

    /** Moves the scene to the given distance in kilometres, keeping the current bearing. */
    fun moveSceneToDistance(distanceKm: Double) {
        // Distances of zero or less are ignored. The bearing is read through getBearing, which
        // recomputes it from the two positions when both are known. The camera position must be
        // known, because !! throws otherwise.
        if (distanceKm > 0.0) {
            val from = getCameraPosition()
            val target = GeoMath.destination(from!!, distanceKm, getBearing())
            if (sceneLocked) {
                setSceneLocked(false)
            }
            setScenePosition(target)
            setSceneLocked(true)
        }
    }

    /**
     * Drops both profiles and tells the listener once.
     */
    fun clearElevation() {
        elevationProfile = null
        secondaryProfile = null
        notifyElevationChanged()
    }

    fun isCameraFixed(): Boolean {
        return cameraFixed
    }

    fun setAngle1Screen(value: Double) {
        angle1Screen = value
        applyAngle1Screen()
    }

    fun setScenePositionValue(position: LatLng2?) {
        // Stores only. Unlike setScenePosition, it leaves the screen point, distance and edges
        // untouched.
        scenePosition = position
    }

    /** Caps the focal length at 5000 mm. */
    fun limitFocalLength(value: Double): Double {
        // 6000 mm becomes 5000, and 300 mm is returned unchanged.
        if (value > 5000.0) {
            return 5000.0
        }
        return value
    }

    fun getDepthMode(): DepthMode {
        return depthMode
    }

    fun setAngle2Screen(value: Double) {
        angle2Screen = value
        applyAngle2Screen()
    }

    fun setSceneLocked(locked: Boolean) {
        // Unlocking also drops a scene selection, so a selection never outlives the lock.
        sceneLocked = locked
        if (!locked && sceneSelected) {
            sceneSelected = false
        }
        notifyOverlayChanged(OverlayView.TouchTarget.SceneLock, 0)
    }

    fun notifyLocationChanged() {
        listener?.onLocationChanged()
    }

    fun getScreenScale(): Float {
        return screenScale
    }

    fun setAperture(value: Double) {
        // An equal value returns without notifying, and the depth of field is not recomputed here.
        if (aperture == value) {
            return
        }
        aperture = value
        notifyOverlayChanged(OverlayView.TouchTarget.Aperture, 0)
    }

    fun setScenePointValue(point: Point?) {
        scenePoint = point
    }

    fun getSecondaryProfile(): ElevationProfile? {
        return secondaryProfile
    }

    fun setApertureOverride(value: Double) {
        apertureOverride = value
    }

    fun setMarkerPoint(point: Point?) {
        markerPoint = point
    }

    fun isKeepScreenOn(): Boolean {
        return keepScreenOn
    }

    /**
     * Returns true when either the bearing or its cached screen angle changed. With an unchanged
     * bearing the screen angle is still recomputed, because a map move changes it. This lets
     * updateEdgeAngles redraw after a pan.
     */
    fun setAngle1(angle: Double): Boolean {
        val current = angle1
        if (current == angle) {
            val screenAngle = toScreenAngle(current)
            if (screenAngle == angle1Screen) {
                return false
            }
            angle1Screen = screenAngle
            return true
        }
        angle1 = angle
        angle1Screen = toScreenAngle(angle)
        return true
    }

    fun getElevationProfile(): ElevationProfile? {
        return elevationProfile
    }

    /**
     * Same rule as setAngle1, for edge 2.
     */
    fun setAngle2(angle: Double): Boolean {
        val current = angle2
        if (current == angle) {
            val screenAngle = toScreenAngle(current)
            if (screenAngle == angle2Screen) {
                return false
            }
            angle2Screen = screenAngle
            return true
        }
        angle2 = angle
        angle2Screen = toScreenAngle(angle)
        return true
    }

    fun notifyOverlayChanged(target: OverlayView.TouchTarget, value: Int) {
        listener?.onOverlayChanged(target, value)
    }

    fun getNearLimit(): Double {
        return nearLimit
    }

    fun setCameraSelected(selected: Boolean) {
        // Selecting the camera deselects the scene and drops the override, so the camera becomes
        // the selection, and the listener gets the camera position as a Camera view. Deselecting
        // reports whatever getSelectedPosition then falls back to, as Unknown. Repeating the
        // current state does nothing.
        if (cameraSelected != selected) {
            cameraSelected = selected
            if (selected) {
                sceneSelected = false
                overridePosition = null
                notifyPositionChanged(getCameraPosition(), ViewMode.Camera)
                return
            }
            notifyPositionChanged(getSelectedPosition(), ViewMode.Unknown)
        }
    }

    fun getPanoramaSpan(): Double {
        return panoramaSpan
    }

    fun getNearPixels(): Double {
        return nearPixels
    }

    fun resetHeading(value: Double) {
        // Normalises the heading and marks both edges and their screen angles as not computed, so
        // the getters rebuild them. Nothing is notified.
        heading = DepthOfFieldCalculator.normalizeAngle(value)
        angle1 = -1.0
        angle2 = -1.0
        angle1Screen = -1.0
        angle2Screen = -1.0
    }

    fun getAngle1Screen(): Double {
        // The screen angle is cached with the same -1.0 marker. It depends on the camera point and
        // position, so it is recomputed on every call while MainActivity.isP5Enabled is true.
        if (angle1Screen == -1.0 || MainActivity.isP5Enabled) {
            angle1Screen = toScreenAngle(getAngle1())
        }
        return angle1Screen
    }

    fun getRowCount(): Double {
        return rowCount
    }

    fun setElevationAngle(angle: Double) {
        setElevationAngle(angle, true)
    }

    fun getAngle2Screen(): Double {
        // Same -1.0 cache rule as getAngle1Screen, for edge 2.
        if (angle2Screen == -1.0 || MainActivity.isP5Enabled) {
            angle2Screen = toScreenAngle(getAngle2())
        }
        return angle2Screen
    }

    fun getColumnCount(): Double {
        return columnCount
    }

    /** Sets the elevation angle, optionally keeping the vertical field of view within ±90°. */
    fun setElevationAngle(angle: Double, clamp: Boolean) {
        var value = angle
        // An unchanged angle returns before clamping, so elevationClamped keeps its earlier value.
        if (elevationAngle == value) {
            return
        }
        if (clamp) {
            elevationClamped = false
            val fov = verticalFov
            // Keeps the whole vertical field inside ±90°. With a 40° field, 80 becomes 70 and -85
            // becomes -70. Nothing is notified.
            if (fov / 2 + value > 90) {
                value = 90 - fov / 2
                elevationClamped = true
            } else if (value - fov / 2 < -90) {
                value = -90 + fov / 2
                elevationClamped = true
            }
        }
        elevationAngle = value
    }

    fun getAperture(): Double {
        return aperture
    }

    fun getColumnOffset(): Double {
        return columnOffset
    }

    fun setDefaultPosition(position: LatLng2?) {
        defaultPosition = position
    }

    fun getEffectiveAperture(): Double {
        // -1.0 means no aperture override, so the set aperture is used.
        val value = apertureOverride
        return if (value == -1.0) aperture else value
    }

    fun getPanoramaLeftScreen(): Double {
        if (panoramaLeftScreen == -1.0 || MainActivity.isP5Enabled) {
            panoramaLeftScreen = toScreenAngle(getPanoramaLeft())
        }
        return panoramaLeftScreen
    }

    fun setDroneFocalLength(value: Double) {
        // A custom focal length sets the id to -1. updateDrone then skips the resource lookup and
        // uses the sensor's aspect ratio.
        droneFocalLength = value
        droneTypeId = -1
        droneTypeName = null
    }

    fun getDefaultHorizontalFov(): Double {
        return defaultHorizontalFov
    }

    fun getPanoramaRightScreen(): Double {
        if (panoramaRightScreen == -1.0 || MainActivity.isP5Enabled) {
            panoramaRightScreen = toScreenAngle(getPanoramaRight())
        }
        return panoramaRightScreen
    }

    fun setDroneTypeId(value: Int) {
        droneTypeId = value
    }

    fun getDefaultVerticalFov(): Double {
        return defaultVerticalFov
    }

    fun getPanoramaLeft(): Double {
        // Same -1.0 rule as getAngle1: the edge is rebuilt from centre and span while unset or
        // while MainActivity.isP5Enabled is true.
        if (panoramaLeft == -1.0 || MainActivity.isP5Enabled) {
            panoramaLeft = DepthOfFieldCalculator.normalizeAngle(panoramaCenter - panoramaSpan / 2)
        }
        return panoramaLeft
    }

    fun setElevationProfile(profile: ElevationProfile?) {
        elevationProfile = profile
        // The profile must not be null, because !! throws otherwise. The listener is told only
        // when colours were computed, so a profile without colours is stored silently.
        val points = profile!!.getElevationPoints()
        elevationProfile!!.segmentColors = ElevationCalculator.getElevationColors(points)
        if (elevationProfile!!.segmentColors != null) {
            elevationProfile!!.computeExtremes(true)
            notifyElevationChanged()
        }
    }

    fun getAngle1(): Double {
        // -1.0 marks the edge as not yet computed. It is then rebuilt from heading and
        // horizontalFov, and it is always rebuilt while MainActivity.isP5Enabled is true.
        // Heading 90 with fov 40 gives 110.
        if (angle1 == -1.0 || MainActivity.isP5Enabled) {
            angle1 = DepthOfFieldCalculator.normalizeAngle(heading + horizontalFov / 2)
        }
        return angle1
    }

    fun getPanoramaRight(): Double {
        if (panoramaRight == -1.0 || MainActivity.isP5Enabled) {
            panoramaRight = DepthOfFieldCalculator.normalizeAngle(panoramaCenter + panoramaSpan / 2)
        }
        return panoramaRight
    }

    fun setLocation(latitude: Double, longitude: Double) {
        // Stores a location reported from outside and notifies the listener. Camera and scene
        // positions are left alone.
        this.latitude = latitude
        this.longitude = longitude
        notifyLocationChanged()
    }

    fun getAngle2(): Double {
        if (angle2 == -1.0 || MainActivity.isP5Enabled) {
            angle2 = DepthOfFieldCalculator.normalizeAngle(heading - horizontalFov / 2)
        }
        return angle2
    }

    fun getPanoramaCenterScreen(): Double {
        return toScreenAngle(panoramaCenter)
    }

    fun setFocalLength(value: Double) {
        // The check compares against the stored, capped value. After 6000 was stored as 5000,
        // setting 6000 again runs the update once more. Both fields of view and the edges follow
        // the new length.
        if (focalLength == value) {
            return
        }
        focalLength = limitFocalLength(value)
        updateFieldOfView(true, true)
    }

    fun getCameraPosition(): LatLng2? {
        // Unlocked, the camera has no place of its own. The override wins, then a locked and
        // selected scene, then the default position. The scene branch runs only when the scene is
        // locked, so getScenePosition takes its stored path there and does not call back here.
        if (!cameraLocked) {
            val position = overridePosition
            if (position != null) {
                return position
            }
            if (sceneLocked && isSceneSelected()) {
                return getScenePosition()
            }
            return defaultPosition
        }
        // A locked camera without a stored position derives it once from the camera point. A
        // failed conversion is logged and leaves the position null, so the next call tries again.
        if (cameraPosition == null) {
            try {
                cameraPosition = MapHelper.screenToLatLng(getCameraPoint())
            } catch (e: Exception) {
                Logger.error(OverlayState::class.java.name, e.localizedMessage)
            }
        }
        return cameraPosition
    }

    fun getPanoramaCenter(): Double {
        return panoramaCenter
    }

    fun setFocusDistance(value: Double) {
        // The depth of field is recomputed only when the setting actually changes.
        if (focusDistance == value) {
            return
        }
        focusDistance = value
        updateDepthOfField()
    }

    fun isCameraLocked(): Boolean {
        return cameraLocked
    }

    fun getMaxSpan(): Double {
        // The panorama covers at least one frame, so a 30° span with a 40° field gives 40.
        return Math.max(panoramaSpan, horizontalFov)
    }

    fun setDivisionType(value: Int) {
        divisionType = value
    }

    fun isPortrait(): Boolean {
        return portrait
    }

    /** Vertical angle covered by all panorama rows. */
    fun getPanoramaHeight(): Double {
        val rows = rowCount
        // A single row covers the vertical field, and further rows overlap. For example, a 40°
        // field, 3 rows, rowOffset 10 and rowRemainder 5 give 120 - 20 - 10 = 90.
        if (rows == 1.0) {
            return verticalFov
        }
        return verticalFov * rows - rowOffset * (rows - 1) - rowRemainder * 2
    }

    fun setIso(value: Int) {
        iso = value
    }

    fun getCameraPoint(): Point? {
        // Same fallback order as getCameraPosition, on screen points: the marker point, then a
        // locked and selected scene's point, then the view centre.
        if (!cameraLocked) {
            val point = markerPoint
            if (point != null) {
                return point
            }
            if (sceneLocked && isSceneSelected()) {
                return getScenePoint()
            }
            return viewCenter
        }
        // A locked camera without a point derives it from the stored position, and the point stays
        // null while there is no position.
        if (cameraPoint == null) {
            val position = cameraPosition
            if (position != null) {
                cameraPoint = MapHelper.toScreenPoint(position)
            }
        }
        return cameraPoint
    }

    fun getTargetHeight(): Double {
        return targetHeight
    }

    fun setIsoOverride(value: Int) {
        isoOverride = value
    }

    fun getHeadingScreen(): Double {
        return toScreenAngle(heading)
    }

    fun getColumnStep(): Double {
        return columnStep
    }

    fun setCameraFixed(fixed: Boolean) {
        cameraFixed = fixed
    }

    fun getHeading(): Double {
        // -1.0 marks no heading yet, so the camera-to-scene bearing is taken.
        if (heading == -1.0) {
            heading = bearing
        }
        return heading
    }

    fun getBearing(): Double {
        // Recomputed when both positions are known, otherwise the last bearing is returned.
        val from = getCameraPosition()
        val to = getScenePosition()
        if (from != null && to != null) {
            bearing = GeoMath.bearing(from, to)
        }
        return bearing
    }

    fun setDepthMode(value: DepthMode) {
        depthMode = value
    }

    fun getElevationAngle(): Double {
        return elevationAngle
    }

    fun getDistance(): Double {
        return distance
    }

    fun setScreenScale(value: Float) {
        screenScale = value
    }

    fun getDefaultPosition(): LatLng2? {
        return defaultPosition
    }

    fun getScenePosition(): LatLng2? {
        // Mirror of getCameraPosition: the override, then a locked and selected camera, then the
        // default. The two getters call each other only through a locked pin, whose stored path
        // does not call back, so they do not recurse.
        if (!sceneLocked) {
            val position = overridePosition
            if (position != null) {
                return position
            }
            if (cameraLocked && isCameraSelected()) {
                return getCameraPosition()
            }
            return defaultPosition
        }
        // Same lazy conversion from the scene point, with failures logged.
        if (scenePosition == null) {
            try {
                scenePosition = MapHelper.screenToLatLng(getScenePoint())
            } catch (e: Exception) {
                Logger.error(OverlayState::class.java.name, e.localizedMessage)
            }
        }
        return scenePosition
    }

    fun setSecondaryProfile(profile: ElevationProfile?) {
        secondaryProfile = profile
    }

    fun dragAngle1(value: Double) {
        // Same as setAngle1Screen, for dragging edge 1.
        angle1Screen = value
        applyAngle1Screen()
    }

    fun getViewCenter(): Point? {
        return viewCenter
    }

    fun isSceneLocked(): Boolean {
        return sceneLocked
    }

    fun setKeepScreenOn(value: Boolean) {
        keepScreenOn = value
    }

    fun dragAngle2(value: Double) {
        angle2Screen = value
        applyAngle2Screen()
    }

    fun getDroneTypeName(): String? {
        return droneTypeName
    }

    fun getScenePoint(): Point? {
        // Mirror of getCameraPoint for the scene: the marker point, then a locked and selected
        // camera's point, then the view centre.
        if (!sceneLocked) {
            val point = markerPoint
            if (point != null) {
                return point
            }
            if (cameraLocked && isCameraSelected()) {
                return getCameraPoint()
            }
            return viewCenter
        }
        if (scenePoint == null) {
            val position = scenePosition
            if (position != null) {
                scenePoint = MapHelper.toScreenPoint(position)
            }
        }
        return scenePoint
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The screen point, distance, bearing and edge screen angles all depend on the camera
     * position, so they are refreshed here, and the clock takes the zone of the new place. A null
     * position keeps the old camera point.
     */
    fun setCameraPosition(position: LatLng2?) {
        // The argument replaces the stored position, null included. Listeners get a Camera change
        // only after distance, bearing and edges have been refreshed.
        if (cameraPosition != position) {
            cameraPosition = position
        }
        val current = cameraPosition
        if (current != null) {
            cameraPoint = MapHelper.toScreenPoint(current)
        }
        updateDistanceAndBearing()
        updateEdgeAngles()
        // The time zone lookup runs on every call, even when the position did not change.
        TimeZoneResolver.resolveTimeZone(PlanItApp.appContext, current, null)
        notifyOverlayChanged(OverlayView.TouchTarget.Camera, 0)
    }

    fun getMapBearing(): Double {
        return mapBearing
    }

    fun getSelectedPosition(): LatLng2? {
        // Source 0 uses the override, else the default position. getTargetPosition differs only
        // here, because it falls back to the camera position.
        return when (getSelectionSource()) {
            0 -> overridePosition ?: defaultPosition
            1 -> getCameraPosition()
            2 -> getScenePosition()
            else -> null
        }
    }

    fun setPanoramaCenter(value: Double) {
        // Normalises the centre and marks all four edge values as unknown so the getters rebuild
        // them. The grid is replanned, but no listener is called.
        panoramaCenter = DepthOfFieldCalculator.normalizeAngle(value)
        panoramaLeft = -1.0
        panoramaRight = -1.0
        panoramaLeftScreen = -1.0
        panoramaRightScreen = -1.0
        updatePanoramaPlan()
    }

    fun setPortrait(value: Boolean) {
        // Changing orientation swaps which sensor axis each field of view uses, so both fields and
        // the edges are rebuilt from the focal length.
        portrait = value
        updateFieldOfView(true, true)
    }

    fun getDroneFocalLength(): Double {
        return droneFocalLength
    }

    /** 1 when the camera is selected, 2 when the scene is selected, otherwise 0. */
    fun getSelectionSource(): Int {
        if (isCameraSelected()) {
            return 1
        }
        if (isSceneSelected()) {
            return 2
        }
        return 0
    }

    fun setPanoramaSpan(value: Double) {
        // Same invalidation and replanning as setPanoramaCenter, for the span.
        panoramaSpan = DepthOfFieldCalculator.normalizeAngle(value)
        panoramaLeft = -1.0
        panoramaRight = -1.0
        panoramaLeftScreen = -1.0
        panoramaRightScreen = -1.0
        updatePanoramaPlan()
    }

    fun setCameraPoint(point: Point?) {
        // Takes the camera point as input and derives the position from it. Unlike
        // setCameraPosition it also refreshes the panorama edges, and it passes a null point to
        // screenToLatLng as it is.
        cameraPoint = point
        cameraPosition = MapHelper.screenToLatLng(cameraPoint)
        updateDistanceAndBearing()
        updateEdgeAngles()
        updatePanoramaEdges()
        TimeZoneResolver.resolveTimeZone(PlanItApp.appContext, cameraPosition, null)
        notifyOverlayChanged(OverlayView.TouchTarget.Camera, 0)
    }

    fun getDroneAltitude(): Double {
        return droneAltitude
    }

    fun getTargetPosition(): LatLng2? {
        return when (getSelectionSource()) {
            0 -> overridePosition ?: getCameraPosition()
            1 -> getCameraPosition()
            2 -> getScenePosition()
            else -> null
        }
    }

    fun setAutoFocus(value: Boolean) {
        autoFocus = value
    }

    fun setHeadingScreen(screenAngle: Double) {
        // The screen angle is read around the camera point, turned into a bearing, and then set as
        // the heading.
        setHeading(toBearing(screenAngle))
    }

    fun getMapTilt(): Double {
        return mapTilt
    }

    fun getOverridePosition(): LatLng2? {
        return overridePosition
    }

    fun setTargetHeight(value: Double) {
        targetHeight = value
    }

    fun setHeading(value: Double) {
        // The check compares the raw value with the stored, normalised heading. The edges are
        // refreshed, and notified only when they move.
        if (heading == value) {
            return
        }
        heading = DepthOfFieldCalculator.normalizeAngle(value)
        updateEdgeAngles()
    }

    fun getDroneTypeId(): Int {
        return droneTypeId
    }

    fun getShutterTime(): Double {
        return shutterTime
    }

    fun setSceneSelected(selected: Boolean) {
        // Mirror of setCameraSelected for the scene, reported as a Scene view.
        if (sceneSelected != selected) {
            sceneSelected = selected
            if (selected) {
                cameraSelected = false
                overridePosition = null
                notifyPositionChanged(getScenePosition(), ViewMode.Scene)
                return
            }
            notifyPositionChanged(getSelectedPosition(), ViewMode.Unknown)
        }
    }

    fun changeElevationAngle(angle: Double) {
        var value = angle
        if (elevationAngle == value) {
            return
        }
        // In panorama mode the whole grid height must fit within ±90°, and otherwise the single
        // frame's vertical field must. A 40° field with a request of 80 gives 70.
        val half = (if (getMode() == CaptureMode.Panorama) getPanoramaHeight() else verticalFov) / 2
        if (value + half > 90) {
            value = 90 - half
        } else if (value - half < -90) {
            value = -90 + half
        }
        elevationAngle = value
        notifyOverlayChanged(OverlayView.TouchTarget.ElevationAngle, 0)
    }

    fun getFootprintHeight(): Double {
        return footprintHeight
    }

    fun getExposureTime(): Double {
        return exposureTime
    }

    fun setOverridePosition(position: LatLng2?, source: ViewMode) {
        // Setting the override deselects camera and scene and moves the marker point onto it.
        // Clearing it with null is reported as a Map change.
        if (overridePosition == position) {
            return
        }
        overridePosition = position
        cameraSelected = false
        sceneSelected = false
        setMarkerPoint(MapHelper.toScreenPoint(position))
        notifyPositionChanged(getSelectedPosition(), if (position == null) ViewMode.Map else source)
    }

    fun setPanoramaLeftScreen(value: Double) {
        panoramaLeftScreen = value
        updatePanoramaLeft()
    }

    fun getFootprintWidth(): Double {
        return footprintWidth
    }

    fun getEffectiveShutterTime(): Double {
        val value = shutterOverride
        return if (value == -1.0) shutterTime else value
    }

    fun setShutterTime(value: Double) {
        shutterTime = value
    }

    fun setPanoramaRightScreen(value: Double) {
        panoramaRightScreen = value
        updatePanoramaRight()
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun getMode(): CaptureMode {
        return mode
    }

    fun setExposureTime(value: Double) {
        exposureTime = value
    }

    fun setPanoramaCenterScreen(screenAngle: Double) {
        panoramaCenter = toBearing(screenAngle)
        updatePanoramaEdges()
    }

    /** Position of the active source, falling back to the last known and then the default location. */
    fun getActivePosition(): LatLng2? {
        val position: LatLng2? = when (activeSource()) {
            // Source 0 uses the override, then the default position. The later fallbacks apply
            // only when the chosen source has no position.
            0 -> overridePosition ?: defaultPosition
            1 -> getCameraPosition()
            2 -> getScenePosition()
            else -> null
        }
        return position ?: MainActivity.activity.loadLastLocation() ?: LocationTracker.defaultLocation
    }

    fun getVerticalFov(): Double {
        return verticalFov
    }

    fun setShutterOverride(value: Double) {
        shutterOverride = value
    }

    fun changePanoramaCenter(value: Double) {
        panoramaCenter = DepthOfFieldCalculator.normalizeAngle(value)
        updatePanoramaEdges()
    }

    fun getRowRemainder(): Double {
        return rowRemainder
    }

    fun setMode(newMode: CaptureMode) {
        var value = newMode
        // Camera and scene are not selectable modes
        if (value == CaptureMode.Camera || value == CaptureMode.Scene) {
            value = CaptureMode.Marker
        }
        mode = value
        // Only distance mode keeps elevation profiles. Any other mode clears them and notifies the
        // elevation listener before the mode listener.
        if (value != CaptureMode.Distance) {
            clearElevation()
        }
        notifyModeChanged()
    }

    fun setScenePosition(position: LatLng2?) {
        // Unlike setScenePositionValue, the screen point, distance, bearing and edges all follow.
        // A null position keeps the old screen point.
        scenePosition = position
        if (position != null) {
            scenePoint = MapHelper.toScreenPoint(position)
        }
        updateDistanceAndBearing()
        updateEdgeAngles()
        notifyOverlayChanged(OverlayView.TouchTarget.Scene, 0)
    }

    fun getActivePoint(): Point? {
        // Point counterpart of getActivePosition. Source 0 uses the marker point, else the view
        // centre, and there is no further fallback, so the result can be null.
        return when (activeSource()) {
            0 -> markerPoint ?: viewCenter
            1 -> getCameraPoint()
            2 -> getScenePoint()
            else -> null
        }
    }

    fun getRowOffset(): Double {
        return rowOffset
    }

    /** Moves the camera so that it looks at the scene from the given bearing, keeping the distance. */
    fun moveCameraToBearing(bearingDegrees: Double) {
        if (!bearingDegrees.isNaN()) {
            val from = getScenePosition()
            // Walks from the scene on the reverse bearing, so the camera ends up looking at the
            // scene along the given bearing: 30 gives a walk of 210 from the scene. The scene
            // position must be known, because !! throws otherwise. Unlocking first clears a camera
            // selection, and locking afterwards keeps the new position.
            val target = GeoMath.destination(from!!, distance / 1000.0, 180 + bearingDegrees)
            if (cameraLocked) {
                setCameraLocked(false)
            }
            setCameraPosition(target)
            setCameraLocked(true)
        }
    }

    fun setScenePoint(point: Point?) {
        // Point-driven counterpart of setScenePosition. It needs no panorama refresh, because
        // those edges depend only on the camera, centre and span.
        scenePoint = point
        scenePosition = MapHelper.screenToLatLng(scenePoint)
        updateDistanceAndBearing()
        updateEdgeAngles()
        notifyOverlayChanged(OverlayView.TouchTarget.Scene, 0)
    }

    fun getColumnRemainder(): Double {
        return columnRemainder
    }

    fun getRowStep(): Double {
        return rowStep
    }

    /** Moves the camera to the given distance in kilometres from the scene, keeping the bearing. */
    fun moveCameraToDistance(distanceKm: Double) {
        if (distanceKm > 0.0) {
            val from = getScenePosition()
            // Uses the reverse bearing again, so the camera moves to distanceKm from the scene on
            // the far side along the current bearing.
            val target = GeoMath.destination(from!!, distanceKm, getBearing() + 180)
            if (cameraLocked) {
                setCameraLocked(false)
            }
            setCameraPosition(target)
            setCameraLocked(true)
        }
    }

    fun getFarLimit(): Double {
        return farLimit
    }

    fun isGuidesEnabled(): Boolean {
        return guidesEnabled
    }

    fun setCameraPositionValue(position: LatLng2?) {
        val current = cameraPosition
        // An equal non-null position is ignored. Otherwise the value is stored with no conversions
        // or notifications.
        if (current != null && current == position) {
            return
        }
        cameraPosition = position
    }

    fun toScreenAngle(bearingDegrees: Double): Double {
        // Inverse of toBearing, around the same camera point and position.
        val position = getCameraPosition()
        return MapHelper.bearingToScreenAngle(getCameraPoint(), position, bearingDegrees)
    }

    fun getFarPixels(): Double {
        return farPixels
    }

    fun isTrackingEnabled(): Boolean {
        return trackingEnabled
    }

    fun setCameraLocked(locked: Boolean) {
        // Unlocking also drops a camera selection.
        cameraLocked = locked
        if (!locked && cameraSelected) {
            cameraSelected = false
        }
        notifyOverlayChanged(OverlayView.TouchTarget.CameraLock, 0)
    }

    fun getFocalLength(): Double {
        return focalLength
    }

    fun isLensMode(): Boolean {
        return getMode() == CaptureMode.FocalLength || getMode() == CaptureMode.DoF
    }

    fun setPortraitValue(value: Boolean) {
        portrait = value
    }

    fun getFocusDistance(): Double {
        return focusDistance
    }

    fun isSceneNotSelected(): Boolean {
        return !isSceneSelected()
    }

    fun setCameraPointValue(point: Point?) {
        cameraPoint = point
    }

    /** Resolves the focus distance setting: -3 is infinity, -2 the hyperfocal distance, -1 the subject distance. */
    fun resolveFocusDistance(value: Double): Double {
        // For example, -1 with a 350 m subject distance gives 350. Any value other than the three
        // markers is used directly as metres.
        if (value == -3.0) {
            return Double.POSITIVE_INFINITY
        }
        if (value == -2.0) {
            return hyperfocalDistance
        }
        return if (value == -1.0) distance else value
    }

    fun isCameraSelected(): Boolean {
        return cameraSelected
    }

    fun setHeadingValue(value: Double) {
        heading = value
    }

    fun getFocusPixels(): Double {
        return focusPixels
    }

    fun isElevationClamped(): Boolean {
        return elevationClamped
    }

    fun setHeadingAndElevation(headingDegrees: Double, elevation: Double) {
        // Sets both values without notifying. The elevation is clamped so the single frame's
        // vertical field stays within ±90°, and the edges take their new bearings through
        // setAngle1 and setAngle2.
        var value = elevation
        if (heading != headingDegrees) {
            heading = DepthOfFieldCalculator.normalizeAngle(headingDegrees)
        }
        if (elevationAngle != value) {
            val half = verticalFov / 2
            if (value + half > 90) {
                value = 90 - half
            } else if (value - half < -90) {
                value = -90 + half
            }
            elevationAngle = value
        }
        setAngle1(DepthOfFieldCalculator.normalizeAngle(heading + horizontalFov / 2))
        setAngle2(DepthOfFieldCalculator.normalizeAngle(heading - horizontalFov / 2))
    }

    fun updateDistanceAndBearing() {
        val from = getCameraPosition()
        val to = getScenePosition()
        if (from != null && to != null) {
            // GeoMath gives kilometres and the distance is kept in metres, so 1.2 km becomes 1200.
            val (distanceKm, bearingDegrees) = GeoMath.distanceAndBearing(from, to)
            distance = distanceKm * 1000
            bearing = bearingDegrees
        }
    }

    fun getFocusStepCount(): Int {
        return focusStepCount
    }

    fun isPinned(): Boolean {
        return pinned
    }

    fun setElevationAngleValue(value: Double) {
        elevationAngle = value
    }

    fun updateDepthOfField() {
        val metersPerPixel = MapHelper.getMetersPerPixel()
        // The map scale is needed to turn metres into pixels. While it is zero or less, every
        // result keeps its old value.
        if (metersPerPixel > 0.0) {
            val distanceSetting = getFocusDistance()
            val focal = getFocalLength()
            // The hyperfocal distance comes from focal length, aperture and a circle of confusion
            // derived from the sensor size, and the limits and stacking steps below build on it.
            hyperfocalDistance = DepthOfFieldCalculator.hyperfocalDistance(focal, getAperture(), CameraSettings.adjustedCircleOfConfusion(CameraSettings.sensorSize))
            val focus = resolveFocusDistance(distanceSetting)
            farLimit = DepthOfFieldCalculator.farLimit(focus, hyperfocalDistance, focal)
            // Focusing at infinity puts the near limit at the hyperfocal distance.
            val near = if (focus.isInfinite()) {
                hyperfocalDistance
            } else {
                DepthOfFieldCalculator.nearLimit(focus, hyperfocalDistance, focal)
            }
            nearLimit = near
            hyperfocalPixels = hyperfocalDistance / metersPerPixel
            nearPixels = near / metersPerPixel
            focusPixels = focus / metersPerPixel
            val far = farLimit
            // An infinite far limit stays infinite in pixels rather than being divided.
            farPixels = if (far != Double.POSITIVE_INFINITY) far / metersPerPixel else Double.POSITIVE_INFINITY
            // Limits when focused at the hyperfocal distance itself, for the hyperfocal view.
            hyperfocalFar = DepthOfFieldCalculator.farLimit(hyperfocalDistance, hyperfocalDistance, focal)
            hyperfocalNear = DepthOfFieldCalculator.nearLimit(hyperfocalDistance, hyperfocalDistance, focal)
            val steps = DepthOfFieldCalculator.focusStackingSteps(focus, hyperfocalDistance, focal, getAperture(), 10)
            focusSteps = steps
            // The count is the index of the last step, or -1 when no plan was produced.
            focusStepCount = if (steps == null) -1 else steps[focusSteps!!.size - 1].index
        }
    }

    fun getFocusSteps(): List<FocusStep>? {
        return focusSteps
    }

    fun isPanoramaMode(): Boolean {
        return getMode() == CaptureMode.Panorama
    }

    fun setViewCenter(point: Point?) {
        viewCenter = point
    }

    /** Updates the drone type and the ground footprint and altitude of the drone camera. */
    fun updateDrone(mainActivity: MainActivity) {
        // Nothing is updated without a map view.
        if (MainActivity.mapView != null) {
            val bearingValue = MainActivity.mapView!!.getBearing()
            val tiltValue = MainActivity.mapView!!.getTilt()
            mapBearing = bearingValue.toDouble()
            val tilt = tiltValue.toDouble()
            mapTilt = tilt
            droneTypeName = null
            // A custom focal length (id -1) skips the lookup and keeps its own value.
            if (droneTypeId >= 0) {
                // Entries are "name|focal length|type id"
                val types = mainActivity.resources.getStringArray(R.array.drone_types)
                for (entry in types) {
                    // Splits on the literal bar, and dropLastWhile removes trailing empty fields.
                    val fields = Regex("\\|").split(entry, 0).dropLastWhile { it.isEmpty() }
                    if (fields[2].toInt() == droneTypeId) {
                        droneTypeName = fields[0]
                        droneFocalLength = fields[1].toDouble()
                        break
                    }
                }
                // An id not found in the list falls back to the fifth entry, whose name, focal
                // length and id are all taken over.
                if (droneTypeName == null) {
                    val entry = types[4]
                    val fields = Regex("\\|").split(entry, 0).dropLastWhile { it.isEmpty() }
                    droneTypeName = fields[0]
                    droneTypeId = fields[2].toInt()
                    droneFocalLength = fields[1].toDouble()
                }
            }
            val width = mainActivity.overlayView!!.width
            val height = mainActivity.overlayView!!.height
            // The frame is laid out over the whole overlay with a margin of an eighth of its
            // width. It uses the sensor's aspect ratio for a custom lens, otherwise the type's.
            val margin = mainActivity.overlayView!!.width / 8
            val ratio: Float = if (droneTypeId == -1) {
                (CameraSettings.sensorWidth / CameraSettings.sensorHeight).toFloat()
            } else {
                DepthOfFieldCalculator.aspectFactor(droneTypeId)
            }
            val frame: RectF = ViewfinderGeometry.layoutRect(false, width, height, 0, margin, ratio)
            val point = viewCenter
            if (point != null) {
                val center = MapHelper.screenToLatLng(point)
                // Screen points half a frame left, right, above and below the view centre are
                // converted to map positions to measure the ground covered.
                val left = MapHelper.screenToLatLng(Point((point.x - frame.width() / 2f).toInt(), point.y))
                val right = MapHelper.screenToLatLng(Point((point.x + frame.width() / 2f).toInt(), point.y))
                val top = MapHelper.screenToLatLng(Point(point.x, (point.y - frame.height() / 2f).toInt()))
                val bottom = MapHelper.screenToLatLng(Point(point.x, (point.y + frame.height() / 2f).toInt()))
                footprintWidth = MapHelper.distanceMeters(left, right) * 1000
                footprintHeight = MapHelper.distanceMeters(top, bottom) * 1000
                // Vertical field of the drone lens: from the custom focal length, otherwise from
                // the fixed formula below.
                val fov = if (droneTypeId == -1) {
                    DepthOfFieldCalculator.fovAlongAxis(droneFocalLength, false)
                } else {
                    Math.toDegrees(Math.atan2(27.0, 2 * droneFocalLength)) * 2.0
                }
                // Altitude is the ground distance from centre to lower frame edge divided by
                // tan(tilt) - tan(tilt - half field). With tilt 45° and a 20° field this is 1 -
                // 0.700 = 0.300, so 300 m of ground gives about 1000 m.
                val groundDistance = MapHelper.distanceMeters(center, bottom)
                val lowerTan = Math.tan(Math.toRadians(tilt - fov / 2))
                droneAltitude = groundDistance / (Math.tan(Math.toRadians(tilt)) - lowerTan)
            }
        }
    }

    fun getDivisionType(): Int {
        return divisionType
    }

    fun isAutoFocus(): Boolean {
        return autoFocus
    }

    fun setHorizontalFov(value: Double) {
        horizontalFov = value
    }

    /**
     * Bearings that divide the field of view: 1 halves, 2 thirds, 3 quarters,
     * 4 sixths, 5 golden ratio.
     */
    fun getDivisionAngles(): DoubleArray? {
        // Edge 1 is the heading plus half the field and edge 2 the heading minus half, so the
        // split normally runs upward from edge 2.
        val first = getAngle1()
        val second = getAngle2()
        // A difference over 180 means the field crosses north, so the short way round is used: 10
        // and 350 give 20.
        var span = Math.abs(first - second)
        val wraps = span > 180.0
        if (wraps) {
            span = 360 - span
        }
        when (divisionType) {
            1 -> {
                val angles = DoubleArray(1)
                // Picks the edge the split starts from. For 110 and 70, with no wrap, it starts at
                // 70 and the half lies at 90. For 10 and 350, which wrap, it starts at 350 and the
                // half lies at 350 + 10, normalised.
                if (second >= first && !wraps || second < first && wraps) {
                    angles[0] = DepthOfFieldCalculator.normalizeAngle(first + 1 * span / 2)
                    return angles
                }
                if (second > first && wraps || second <= first && !wraps) {
                    angles[0] = DepthOfFieldCalculator.normalizeAngle(second + 1 * span / 2)
                }
                return angles
            }
            2 -> {
                val angles = DoubleArray(2)
                if (second >= first && !wraps || second < first && wraps) {
                    // Thirds of a 40° span starting at 70 lie at about 83.3 and 96.7.
                    for (i in 0 until 2) {
                        angles[i] = DepthOfFieldCalculator.normalizeAngle((i + 1) * span / 3 + first)
                    }
                } else if (second > first && wraps || second <= first && !wraps) {
                    for (i in 0 until 2) {
                        angles[i] = DepthOfFieldCalculator.normalizeAngle((i + 1) * span / 3 + second)
                    }
                }
                return angles
            }
            3 -> {
                val angles = DoubleArray(3)
                if (second >= first && !wraps || second < first && wraps) {
                    for (i in 0 until 3) {
                        angles[i] = DepthOfFieldCalculator.normalizeAngle((i + 1) * span / 4 + first)
                    }
                } else if (second > first && wraps || second <= first && !wraps) {
                    for (i in 0 until 3) {
                        angles[i] = DepthOfFieldCalculator.normalizeAngle((i + 1) * span / 4 + second)
                    }
                }
                return angles
            }
            4 -> {
                // Sixths give five dividing lines.
                val angles = DoubleArray(5)
                if (second >= first && !wraps || second < first && wraps) {
                    for (i in 0 until 5) {
                        angles[i] = DepthOfFieldCalculator.normalizeAngle((i + 1) * span / 6 + first)
                    }
                } else if (second > first && wraps || second <= first && !wraps) {
                    for (i in 0 until 5) {
                        angles[i] = DepthOfFieldCalculator.normalizeAngle((i + 1) * span / 6 + second)
                    }
                }
                return angles
            }
            5 -> {
                val angles = DoubleArray(2)
                if (second >= first && !wraps || second < first && wraps) {
                    // Golden ratio split: lines at span / 2.618 and 1.618 × span / 2.618 from the
                    // start edge. A 40° span starting at 70 gives about 85.3 and 94.7.
                    val ratio = 2.618f.toDouble()
                    angles[0] = DepthOfFieldCalculator.normalizeAngle(1 * span / ratio + first)
                    angles[1] = DepthOfFieldCalculator.normalizeAngle(first + 1.618f * span / ratio)
                    return angles
                }
                if (second > first && wraps || second <= first && !wraps) {
                    val ratio = 2.618f.toDouble()
                    angles[0] = DepthOfFieldCalculator.normalizeAngle(1 * span / ratio + second)
                    angles[1] = DepthOfFieldCalculator.normalizeAngle(second + 1.618f * span / ratio)
                }
                return angles
            }
            else -> return null
        }
    }

    fun getHorizontalFov(): Double {
        return horizontalFov
    }

    fun isSceneSelected(): Boolean {
        return sceneSelected
    }

    fun setPanoramaCenterValue(value: Double) {
        panoramaCenter = value
    }

    /** Computes the columns and rows needed to cover the panorama. */
    fun updatePanoramaPlan() {
        // The grid spans the panorama or at least one frame, and a negative span is wrapped by
        // adding 360.
        var span = getMaxSpan()
        if (span < 0.0) {
            span += 360.0
        }
        val fov = horizontalFov
        // computeStackPlan returns count, step, offset and remainder, and the count is truncated
        // to a whole number of columns.
        val columns = DepthOfFieldCalculator.computeStackPlan(span, fov)
        columnCount = columns[0].toInt().toDouble()
        columnStep = columns[1]
        columnOffset = columns[2]
        columnRemainder = columns[3]
        val height = verticalFov
        // A shared row setting of 0 is replaced by -2 on DepthOfFieldCalculator itself, which the
        // next branch reads as rows covering half the horizontal span.
        if (DepthOfFieldCalculator.offset == 0.0) {
            DepthOfFieldCalculator.offset = -2.0
        }
        if (DepthOfFieldCalculator.offset < 0.0) {
            // A negative setting divides the horizontal span, so 180 with -2 gives 90° of rows,
            // and any result over 180 is capped at 180.
            val rowSpan = span / Math.abs(DepthOfFieldCalculator.offset)
            val rows = DepthOfFieldCalculator.computeStackPlan(if (rowSpan > 180.0) 180.0 else rowSpan, height)
            rowCount = rows[0].toInt().toDouble()
            rowStep = rows[1]
            rowOffset = rows[2]
            rowRemainder = rows[3]
            return
        }
        // A positive setting is taken as a fixed row count over the vertical field.
        val rows = DepthOfFieldCalculator.computePlanForCount(height, DepthOfFieldCalculator.offset.toInt())
        rowCount = rows[0].toInt().toDouble()
        rowStep = rows[1]
        rowOffset = rows[2]
        rowRemainder = rows[3]
    }

    fun getHyperfocalDistance(): Double {
        return hyperfocalDistance
    }

    /**
     * Edge caches are set to -1.0 so the getters rebuild them from the reset heading and FOV. The
     * default position is the map's centre again, as when the map is ready.
     */
    fun reset() {
        cameraLocked = false
        sceneLocked = false
        mode = CaptureMode.Marker
        portrait = false
        viewCenter = null
        cameraPoint = null
        scenePoint = null
        // Without a map view the default position becomes null.
        defaultPosition = MainActivity.mapView?.center
        cameraPosition = null
        scenePosition = null
        aperture = 8.0
        shutterTime = 0.005
        exposureTime = 0.005
        iso = 100
        heading = 0.0
        angle1 = -1.0
        angle2 = -1.0
        angle1Screen = -1.0
        angle2Screen = -1.0
        panoramaLeft = -1.0
        panoramaRight = -1.0
        panoramaLeftScreen = -1.0
        panoramaRightScreen = -1.0
        elevationAngle = 0.0
        elevationClamped = false
        horizontalFov = DepthOfFieldCalculator.fovAlongAxis(50.0, !portrait)
        verticalFov = DepthOfFieldCalculator.fovAlongAxis(50.0, portrait)
        focalLength = -1.0
        focusDistance = -1.0
        depthMode = DepthMode.NearAndFar
        panoramaCenter = 0.0
        panoramaSpan = 180.0
        // Also resets the shared aspect ratio setting and both main-screen selections.
        DefaultSettings.setRatio(1.5)
        MainActivity.setPrimarySelection(null)
        MainActivity.setSecondarySelection(null)
    }

    fun setPanoramaCenterAndElevation(center: Double, elevation: Double) {
        var value = elevation
        // The panorama centre is normalised, and the elevation is clamped against the full grid
        // height. The edges and their screen angles are then recomputed directly, without
        // notifying.
        if (panoramaCenter != center) {
            panoramaCenter = DepthOfFieldCalculator.normalizeAngle(center)
        }
        if (elevationAngle != value) {
            val half = getPanoramaHeight() / 2
            if (value + half > 90) {
                value = 90 - half
            } else if (value - half < -90) {
                value = -90 + half
            }
            elevationAngle = value
        }
        panoramaLeft = DepthOfFieldCalculator.normalizeAngle(panoramaCenter - panoramaSpan / 2)
        panoramaRight = DepthOfFieldCalculator.normalizeAngle(panoramaCenter + panoramaSpan / 2)
        panoramaLeftScreen = toScreenAngle(panoramaLeft)
        panoramaRightScreen = toScreenAngle(panoramaRight)
    }

    fun getHyperfocalPixels(): Double {
        return hyperfocalPixels
    }

    fun updateFocalLengthFromFov() {
        // Derives the focal length from the horizontal field, then refreshes the edges and the
        // vertical field. The horizontal field is kept even when the focal length is capped.
        focalLength = limitFocalLength(DepthOfFieldCalculator.getFocalLengthFromAngle(horizontalFov, !portrait))
        updateEdgeAngles()
        updateFieldOfView(true, false)
    }

    fun setPanoramaSpanValue(value: Double) {
        panoramaSpan = value
    }

    /**
     * Which depth of field figures are shown. setDepthMode stores it and getDepthMode returns it
     * unchanged.
     */
    enum class DepthMode { NearAndFar, DOF, BeforeAndAfter, Hyperfocal, FocusStacking }

    /**
     * Receives the state changes, and only one can be registered at a time through setListener.
     */
    interface Listener {
        fun onModeChanged()
        fun onLocationChanged()
        fun onOverlayChanged(target: OverlayView.TouchTarget, value: Int)
        fun onElevationChanged()
        fun onPositionChanged(position: LatLng2?, source: ViewMode)
    }

    /** The place the panels compute for while the main screen is not in front. */
    val displayPosition: LatLng2?
        get() = getActivePosition()

    /** The focal length list adds the 1.4x teleconverter equivalent of common telephoto lenses. */
    fun showTeleconverters(): Boolean = true

    /** The scene's place the panels search from: the scene pin, else the place the panels compute for. */
    val effectiveScenePosition: LatLng2?
        get() = getScenePosition() ?: displayPosition

    /** The observer's place the searches use: the camera pin, else the place the panels compute for. */
    val effectivePosition: LatLng2?
        get() = getCameraPosition() ?: displayPosition

    /** The device's roll in degrees from the orientation sensor, for the viewfinder's level. */
    var roll = 0.0

    /** The camera's place, the scene's place and the scene ground's elevation (NaN while unknown), as the viewfinder's ground layer asks them. */
    fun location(): LatLng2? = getCameraPosition()

    /**
     * Scene position with the same fallbacks as getScenePosition.
     */
    fun sceneLocation(): LatLng2? = getScenePosition()

    /**
     * NaN while no scene position is known, otherwise the elevation at the scene from
     * ElevationManager.
     */
    fun sceneElevation(): Double =
        getScenePosition()?.let { com.dorvodor.photographertools.common.elevation.ElevationManager.getInstance().getElevation(it) } ?: Double.NaN

    /** The view's left and right edge bearings. */
    fun rangeStart(): Double = getAngle2()

    /**
     * Edge 1, the heading plus half the field, is the end of the range.
     */
    fun rangeEnd(): Double = getAngle1()

    /** The reflected ray of the sun and moon shows while a reflecting surface is set. */
    fun isReflectionShown(): Boolean = !app.ephemeris2.SunMoonLightState.reflectionAngle.isNaN()
}
