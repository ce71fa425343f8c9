/*
 * Reports whether a touch on the map lands on one of the visible markers, using
 * LevelSettings.findTarget with the activity's marker list and map view. A hit returns
 * TouchTarget.None rather than null, claiming the touch without naming an overlay target. Nothing
 * here drags, and every single tap up returns true.
 */
package app.overlay

import android.graphics.Point
import android.view.MotionEvent
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.OverlayView

/**
 * Touch handler for the map body: reports a hit when a target lies under the
 * touch point.
 */
class MapTapHandler(private val mMainActivity: MainActivity) : TouchHandler {

    override fun onDown(e: MotionEvent) = false
    override fun onLongPress(e: MotionEvent) = false

    override fun hitTest(e: MotionEvent): OverlayView.TouchTarget? {
        val touchPoint = Point(e.x.toInt(), e.y.toInt())
        // Only whether findTarget returns null matters; the found target itself is discarded.
        LevelSettings.findTarget(mMainActivity, MainActivity.mVisibleMarkers,
            MainActivity.mapView!!, touchPoint) ?: return null
        return OverlayView.TouchTarget.None
    }

    override fun isDraggable(pressed: OverlayView.TouchTarget) = false

    override fun handleMove(e: MotionEvent, pressed: OverlayView.TouchTarget): OverlayView.TouchTarget? {
        return null
    }
    override fun release(e: MotionEvent, pressed: OverlayView.TouchTarget) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
