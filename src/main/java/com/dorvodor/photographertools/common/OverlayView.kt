/*
 * Draws the map overlay and routes finger input on it. OverlayState is the shared model: the view
 * registers as its listener, repaints on each change, and writes pin positions back to it while a
 * pin is dragged. A press is tested against the two pins first and then against each TouchHandler
 * in list order. The winner is kept in mDown and handler until the finger lifts. Every event then
 * goes through the GestureDetector, and a redraw follows. Pin hit rects come from
 * OverlayRenderer's last draw, so touch testing depends on onDraw having run.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.ephemeris2.SkyRenderer
import app.minezo.ViewMode
import app.overlay.AngleDragHandler
import app.overlay.MapTapHandler
import app.overlay.OverlayRenderer
import app.overlay.OverlayState
import app.overlay.TouchHandler
import geo.LatLng2

/**
 * The view laid over the main screen's map (id tools) that the camera and scene pins, the
 * distance line and the field-of-view wedges are drawn on, through OverlayRenderer. It turns a
 * press on a pin into a drag of that pin, and hands any other press to the first TouchHandler that
 * claims it (the wedge edges, the markers on the map). A press that hits nothing is left to the
 * map below.
 */
class OverlayView(context: Context, attrs: AttributeSet?) : View(context, attrs), OverlayState.Listener {

    init {
        // Registering in init means OverlayState's changes reach this view from construction on,
        // before it is first drawn.
        OverlayState.setListener(this)
    }

    // What OverlayState tells of its changes is drawn again (the elevation profile along the
    // distance line, the wedges, the pins), from whichever thread changed it.
    override fun onModeChanged() = postInvalidate()
    override fun onLocationChanged() = postInvalidate()
    override fun onOverlayChanged(target: TouchTarget, value: Int) = postInvalidate()
    override fun onElevationChanged() = postInvalidate()
    override fun onPositionChanged(position: LatLng2?, source: ViewMode) = postInvalidate()

    /** What a touch holds, and what a change of OverlayState concerns. */
    enum class TouchTarget {
        // Only Camera and Scene are chosen by this view, in pinAt. Every other value comes from a
        // handler's hitTest or handleMove.
        None, Camera, Scene, Angle1, Angle2, BothAngles, Aperture, CameraLock, SceneLock, ElevationAngle
    }

    /** The target held by the finger; None between touches. */
    var mDown = TouchTarget.None
        /**
         * Only onTouchEvent and refreshPins change it.
         */
        private set

    /** Made on first use: it looks this view and its neighbours up in the activity. */
    val renderer: OverlayRenderer by lazy { OverlayRenderer(context as Activity) }

    /** The sun, moon and star lines and icons of the ephemeris page shown, drawn under the pins. */
    val skyRenderer: SkyRenderer by lazy { SkyRenderer(context).apply { setOverlayView(this@OverlayView) } }

    /**
     * Order matters: the first handler whose hitTest gives a target takes the press, so wedge
     * edges win over map markers where both match. The casts require the view to live in
     * MainActivity.
     */
    private val handlers: List<TouchHandler> by lazy {
        listOf(AngleDragHandler(context as MainActivity), MapTapHandler(context as MainActivity))
    }
    /**
     * Set only on ACTION_DOWN when no pin was hit. It stays null while a pin is dragged, so the
     * gesture callbacks then return false.
     */
    private var handler: TouchHandler? = null

    /** Pin point minus finger at the press, so a pin does not jump to the finger. */
    private var grabX = 0
    private var grabY = 0

    /**
     * Fed every event after onTouchEvent's own handling. Taps and long presses therefore reach
     * only the handler that claimed the press.
     */
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = handler?.onDown(e) ?: false

        override fun onSingleTapUp(e: MotionEvent): Boolean = handler?.onSingleTapUp(e) ?: false

        override fun onLongPress(e: MotionEvent) {
            handler?.onLongPress(e)
        }
    })

    /** The camera pin comes off the map: the camera's place is no longer held. */
    fun removeFirstPin() {
        // pinAt hits only a locked pin, so once this runs the camera pin can no longer be grabbed.
        OverlayState.setCameraLocked(false)
    }

    /** The scene pin comes off the map. */
    fun removeSecondPin() {
        // As with the camera, an unlocked scene pin is skipped by pinAt.
        OverlayState.setSceneLocked(false)
    }

    fun setPinsVisible(visible: Boolean) {
        // INVISIBLE keeps the view's size in the layout, so width and height stay valid while
        // nothing is drawn.
        visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Redraws the pins; a pin the finger holds stays held only with keepHeld. */
    fun refreshPins(keepHeld: Boolean) {
        // Dropping the target mid-gesture makes the remaining MOVE events do nothing. With handler
        // null, the gesture callbacks return false.
        if (!keepHeld) {
            mDown = TouchTarget.None
            handler = null
        }
        // invalidate must be called on the main thread; refresh is the variant for other threads.
        invalidate()
    }

    /** After the scene changed elsewhere (landmarks, results): redraws from the thread it is on. */
    fun refresh() {
        postInvalidate()
    }

    /**
     * Same effect as refreshPins(true); main thread only.
     */
    fun redraw() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The lazy skyRenderer is not even created until a map view exists. It is drawn first so
        // the pins land on top.
        if (MainActivity.mapView != null) skyRenderer.draw(canvas, width.toFloat(), height.toFloat())
        renderer.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A new press forgets the previous handler before hit testing.
            MotionEvent.ACTION_DOWN -> {
                handler = null
                // pinAt also stores the grab offset used by the following moves.
                mDown = pinAt(event)
                if (mDown == TouchTarget.None) {
                    for (candidate in handlers) {
                        val target = candidate.hitTest(event) ?: continue
                        handler = candidate
                        mDown = target
                        break
                    }
                    if (handler == null) {
                        // Returning false declines the whole gesture. The map below then receives
                        // this and later events, and the GestureDetector is never fed this DOWN.
                        return false
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: pin at (200,300), press at (190,310) gives grab (10,-10). The finger at
                // (250,350) then puts the pin at (260,340).
                val point = Point(event.x.toInt() + grabX, event.y.toInt() + grabY)
                val current = handler
                when {
                    mDown == TouchTarget.Camera -> OverlayState.setCameraPoint(point)
                    mDown == TouchTarget.Scene -> OverlayState.setScenePoint(point)
                    // A handler moves only targets it reports draggable. If handleMove gives null,
                    // mDown becomes None and later moves are ignored.
                    current != null && current.isDraggable(mDown) ->
                        mDown = current.handleMove(event, mDown) ?: TouchTarget.None
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The handler is told of the lift before mDown and handler are cleared below.
                handler?.release(event, mDown)
                // a pin dropped: the page shown and the sky lines follow its place
                if (mDown == TouchTarget.Camera || mDown == TouchTarget.Scene) (context as MainActivity).sceneFragment.refresh()
            }
        }
        // Fed before the reset below, so onSingleTapUp on ACTION_UP still finds the handler.
        gestures.onTouchEvent(event)
        // Clearing after the detector means no state survives into the next press.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            mDown = TouchTarget.None
            handler = null
        }
        invalidate()
        // Claiming every event after a successful DOWN keeps the rest of the gesture on this view.
        return true
    }

    /**
     * Camera or Scene when the press lies on that pin as last drawn (a pin shows only while it is
     * locked), the camera first; None otherwise.
     */
    private fun pinAt(event: MotionEvent): TouchTarget {
        // Coordinates are truncated to whole pixels, matching the integer pin rects and points.
        val x = event.x.toInt()
        val y = event.y.toInt()
        val camera = OverlayState.getCameraPoint()
        // A pin needs to be locked, placed and drawn. Each check guards the next, and a null rect
        // counts as a miss.
        if (OverlayState.isCameraLocked() && camera != null && renderer.cameraPinRect?.contains(x, y) == true) {
            grabX = camera.x - x
            grabY = camera.y - y
            return TouchTarget.Camera
        }
        val scene = OverlayState.getScenePoint()
        if (OverlayState.isSceneLocked() && scene != null && renderer.scenePinRect?.contains(x, y) == true) {
            grabX = scene.x - x
            grabY = scene.y - y
            return TouchTarget.Scene
        }
        // Zeroed so no offset from an earlier drag is left behind.
        grabX = 0
        grabY = 0
        return TouchTarget.None
    }
}
