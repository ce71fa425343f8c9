/*
 * Drives a Google Street View panorama as a CameraController. init inflates the panorama view into
 * its container and requests the StreetViewPanorama asynchronously, calling onReady(true) once it
 * has been stored. Until then, listener registration, camera moves and orientation lookups return
 * early or give fixed fallbacks, so callers must wait for onReady before using them. Camera moves
 * hold a shared inProgress lock that makes the change listeners drop their events. Edge angles and
 * fields of view come from projecting screen points of the view through pointToOrientation, and
 * setRange checks after a delay whether a panorama location was found.
 */
package app.streetview

import android.app.Activity
import android.graphics.Point
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanoramaView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaCamera
import com.google.android.gms.maps.model.StreetViewPanoramaLocation
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation
import geo.LatLng2
import app.minezo.CameraController
import com.dorvodor.photographertools.common.R.id as Ids
import com.dorvodor.photographertools.common.R.layout as Layouts

class StreetViewController(private val mActivity: Activity) : CameraController {
    /**
     * Created by init from the inflated layout; start, stop and pause drive its onDestroy,
     * onResume and onPause.
     */
    private var panoramaView: StreetViewPanoramaView? = null
    /**
     * Stays null until onPanoramaReady stores it from the async callback; the early returns on it
     * below guard that window.
     */
    private var panorama: StreetViewPanorama? = null
    private var mapContainer: ViewGroup? = null
    /**
     * Set through setLocked; while true, notifyCameraChanged and notifyPanoramaChanged discard
     * incoming events.
     */
    private var inProgress: Boolean = false

    override fun init(activity: Activity, onReady: (Boolean) -> Unit) {
        mapContainer = activity.findViewById(Ids.streetviewpanorama_google)
        val inflater = activity.layoutInflater
        // The panorama layout is inflated into mapContainer, and the panorama view is then looked
        // up in the activity, so that id must exist after this call.
        inflater.inflate(Layouts.google_streetview, mapContainer)
        panoramaView = activity.findViewById(Ids.streetviewpanorama)
        // Passing null starts the view without saved state.
        panoramaView!!.onCreate(null)
        panoramaView!!.getStreetViewPanoramaAsync { panorama -> onPanoramaReady(this, onReady, panorama) }
    }

    override fun start(activity: Activity?) {
        // Does nothing before init; otherwise destroys the panorama view and empties its
        // container.
        if (panoramaView == null) return
        panoramaView?.onDestroy()

        val container: ViewGroup = mapContainer!!

        container.removeAllViews()
    }

    override fun stop(activity: Activity?) {
        // re-add the panorama container and the viewfinder so they end up on top
        val container: ViewGroup = mActivity.findViewById(Ids.street_view)
        val cameraview = container.findViewById<View>(Ids.view_finder_streetview)

        // Removing both views first and then adding mapContainer before the viewfinder leaves the
        // viewfinder drawn over the panorama.
        container.removeView(mapContainer)
        container.removeView(cameraview)

        container.addView(mapContainer)
        container.addView(cameraview)


        container.visibility = View.VISIBLE
        cameraview.visibility = View.VISIBLE

        // Requires init to have run, since panoramaView and mapContainer are dereferenced with !!.
        panoramaView!!.onResume()

        mapContainer!!.visibility = View.VISIBLE
    }

    override fun pause(activity: Activity?) {
        val container: ViewGroup = mActivity.findViewById(Ids.street_view)
        container.visibility = View.GONE
        val viewFinder = container.findViewById<View>(Ids.view_finder_streetview)
        viewFinder.visibility = View.GONE

        // The street_view container and viewfinder are hidden even before the panorama is ready;
        // only pausing the view waits for it.
        if (panorama == null) return

        panoramaView!!.onPause()
        mapContainer!!.visibility = View.GONE
    }

    override fun setTarget(callback: ((LatLng2?) -> Unit)?) {
        if (panorama == null) return

        // A null callback installs a null listener; otherwise each location change is converted to
        // LatLng2 through notifyPanoramaChanged.
        panorama?.setOnStreetViewPanoramaChangeListener(callback?.let { call ->
            StreetViewPanorama.OnStreetViewPanoramaChangeListener { location ->
                notifyPanoramaChanged(
                    this,
                    call,
                    location
                )
            }
        })
    }

    override fun setListener(callback: ((Array<Float>) -> Unit)?) {
        if (panorama == null) return

        // Camera changes reach the callback as [bearing, tilt, zoom] through notifyCameraChanged;
        // a null callback installs a null listener.
        panorama?.setOnStreetViewPanoramaCameraChangeListener(callback?.let { call ->
            StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener { streetViewPanoramaCamera ->
                notifyCameraChanged(
                    this,
                    call,
                    streetViewPanoramaCamera
                )
            }
        })
    }


    override fun setLocked(lock: Boolean) {
        inProgress = lock
    }

    override fun isInProgress(): Boolean {
        return inProgress
    }

    override fun moveTo(
        north: Double,
        west: Double,
        distance: Float,
        tilt: Float,
        bearing: Float
    ) {
        // Same path as animateTo, but with a duration of 0 ms instead of 1000 ms.
        moveCamera(north, west, distance, tilt, bearing, 0)
    }

    override fun animateTo(
        north: Double,
        west: Double,
        distance: Float,
        tilt: Float,
        bearing: Float
    ) {
        moveCamera(north, west, distance, tilt, bearing, 1000)
    }

    fun moveCamera(
        north: Double,
        west: Double,
        distance: Float,
        tilt: Float,
        bearing: Float,
        duration: Int
    ) {
        if (panorama == null) return

        // The lock covers only these synchronous calls, and the finally block releases it even if
        // a !! or a panorama call throws.
        setLocked(true)

        try {
            val camera = panorama!!.panoramaCamera

            // -1 keeps the current value of the camera
            val newCamera = StreetViewPanoramaCamera.Builder(camera)
                .bearing(if (distance == -1f) panorama!!.panoramaCamera.bearing else distance)
                .tilt(if (tilt == -1f) panorama!!.panoramaCamera.tilt else tilt)
                .zoom(if (bearing == -1f) panorama!!.panoramaCamera.zoom else bearing)
                .build()

            // The position changes only when both coordinates differ from the -1.0 sentinel, so
            // (48.2, -1.0) keeps the position while the camera still animates.
            if (north != -1.0 && west != -1.0) {
                val point = LatLng2.create(north, west)
                val latLng = toLatLng(point)
                panorama!!.setPosition(latLng!!)
            }
            panorama!!.animateTo(newCamera, duration.toLong())
        } finally {
            setLocked(false)
        }
    }

    override fun toPoint(vararg values: Float): Point {
        // Int.MIN_VALUE as x marks an orientation that has no point on screen
        val invalidPoint = Point(Int.MIN_VALUE, 0)
        // At least two values are required; the bearing must lie in 0..360 and the tilt in -90..90
        // inclusive, so (400, 10) returns invalidPoint.
        if (values[0].toDouble() !in 0.0..360.0 || values[1] !in -90f..90f) return invalidPoint

        if (panorama == null) return invalidPoint

        val orientation = StreetViewPanoramaOrientation.Builder()
            .bearing(values[0])
            .tilt(values[1])
            .build()

        // A null result from orientationToPoint also maps to invalidPoint.
        return panorama?.orientationToPoint(orientation) ?: invalidPoint
    }


    override fun getZoom(): Float {
        return panorama!!.panoramaCamera.tilt
    }

    override fun getTilt(): Float {
        return panorama!!.panoramaCamera.bearing
    }

    override fun getDistance(): Float {
        if (panoramaView == null) return 0f

        // Projects the left-edge midpoint (0, height/2) and returns its bearing.
        val h = panoramaView!!.height

        val p = Point(0, h / 2)

        val angles = pointToOrientation(p)

        return angles[0]
    }

    override fun getBearing(): Float {
        if (panoramaView == null) return 180f

        val w = panoramaView!!.width
        val h = panoramaView!!.height

        // Uses the right-edge midpoint (width, height/2).
        val p = Point(w, h / 2)

        val angles = pointToOrientation(p)

        return angles[0]
    }

    override fun getScaleFactor(): Float {
        if (panoramaView == null) return 45f

        val w = panoramaView!!.width
        val h = panoramaView!!.height

        // Uses the bottom-centre point (width/2, height) and returns its tilt.
        val p = Point(w / 2, h)

        val angles = pointToOrientation(p)

        return angles[1]
    }

    override fun getScale(): Float {
        if (panoramaView == null) return -45f

        val w = panoramaView!!.width

        // Uses the top-centre point (width/2, 0).
        val p = Point(w / 2, 0)

        val angles = pointToOrientation(p)

        return angles[1]
    }

    override fun getVerticalAngleOfView(): Float {
        if (panoramaView == null) return 90f

        val w = panoramaView!!.width
        val h = panoramaView!!.height

        val p1 = Point(w / 2, 0)
        val p2 = Point(w / 2, h)

        val angle1 = pointToOrientation(p1)

        val angle2 = pointToOrientation(p2)

        // Top tilt minus bottom tilt: 30 at the top and -25 at the bottom give 55 degrees.
        return angle1[1] - angle2[1]
    }

    override fun getHorizontalAngleOfView(): Float {
        if (panoramaView == null) return 180f

        val w = panoramaView!!.width
        val h = panoramaView!!.height

        var angle: Float
        val p1 = Point(0, h / 2)
        val p2 = Point(w, h / 2)

        val angle1 = pointToOrientation(p1)

        val angle2 = pointToOrientation(p2)

        angle = angle2[0] - angle1[0]
        // Bearings wrap at 360: a left edge at 350 and a right edge at 20 give 20 - 350 = -330,
        // corrected to 30.
        if (angle2[0] < angle1[0])
            angle += 360
        return angle
    }

    override fun setRange(success: () -> Unit, failed: () -> Unit) {
        // give the panorama time to load before checking for a location
        val handler = Handler()
        handler.postDelayed({ notifyLoadResult(this, failed, success) }, 4000)
    }

    override fun pointToOrientation(point: Point?): FloatArray {

        if (panorama == null) return floatArrayOf(0f, 0f)

        // point must be non-null once the panorama exists, because of the !!; the result is
        // [bearing, tilt], or [0, 0] when no orientation comes back.
        val orientation = panorama?.pointToOrientation(point!!)
        if (orientation != null) {
            val angles = FloatArray(2)
            angles[0] = orientation.bearing
            angles[1] = orientation.tilt
            return angles
        }

        return floatArrayOf(0f, 0f)
    }

    /**
     * Null in gives null out; toGeoPoint below converts the other way by the same rule.
     */
    private fun toLatLng(point: LatLng2?): LatLng? {
        if (point == null) return null
        return LatLng(point.latitude, point.longitude)
    }

    private fun toGeoPoint(point: LatLng?): LatLng2? {
        if (point == null) return null
        return LatLng2.create(point.latitude, point.longitude)
    }

    companion object {

        private fun onPanoramaReady(
            controller: StreetViewController,
            onReady: (Boolean) -> Unit,
            panorama: StreetViewPanorama
        ) {
            // From here on the guarded methods act instead of returning early.
            controller.panorama = panorama
            onReady(true)
        }

        private fun notifyCameraChanged(
            controller: StreetViewController,
            onChanged: (Array<Float>) -> Unit,
            cam: StreetViewPanoramaCamera
        ) {
            if (controller.isInProgress()) return

            // Bearing and tilt come from the camera's orientation, zoom from the camera itself.
            onChanged(arrayOf(cam.orientation.bearing, cam.orientation.tilt, cam.zoom))
        }

        private fun notifyPanoramaChanged(
            controller: StreetViewController,
            onChanged: (LatLng2?) -> Unit,
            loc: StreetViewPanoramaLocation
        ) {
            if (controller.isInProgress()) return
            onChanged(controller.toGeoPoint(loc.position))
        }

        private fun notifyLoadResult(
            controller: StreetViewController,
            notFound: () -> Unit,
            loaded: () -> Unit
        ) {
            // A missing panorama and a null location both count as not found.
            val loc = if (controller.panorama == null) null else controller.panorama?.location
            if (loc == null) {
                notFound()
            } else {
                loaded()
            }
        }
    }
}
