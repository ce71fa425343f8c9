// Stand-in for Google Maps (it needs Google Play services, which this host lacks): the view that
// shows a GoogleMap. It draws a plain background (no tiles), hands out its map after onCreate,
// keeps the camera across a saved state and turns a tap into a map click at that point. The
// hosting activity forwards its life cycle to it.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap(this)
    private var created = false
    private val pending = ArrayList<OnMapReadyCallback>()

    init {
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF))
        isClickable = true
    }

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getDoubleArray(CAMERA_KEY)?.let {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition(LatLng(it[0], it[1]), it[2].toFloat(), it[3].toFloat(), it[4].toFloat())
            ))
        }
        created = true
        pending.forEach { deliver(it) }
        pending.clear()
    }

    /** The map comes on the main thread after the call returns, as from the library. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (created) deliver(callback) else pending.add(callback)
    }

    private fun deliver(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putDoubleArray(CAMERA_KEY, doubleArrayOf(
            camera.target.latitude, camera.target.longitude, camera.zoom.toDouble(), camera.tilt.toDouble(), camera.bearing.toDouble()
        ))
    }

    /**
     * These do nothing here, unlike the library's MapView, where they start, resume, pause and
     * stop the map.
     */
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onLowMemory() {}

    fun onDestroy() {
        map.clear()
        created = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any finger lift counts as a map click here, even one that ends a drag, which pans the
        // library's map instead.
        if (event.action == MotionEvent.ACTION_UP) {
            map.click(map.projection.fromScreenLocation(Point(event.x.toInt(), event.y.toInt())))
        }
        return super.onTouchEvent(event)
    }

    private companion object {
        const val CAMERA_KEY = "com.google.android.gms.maps.MapView.camera"
    }
}
