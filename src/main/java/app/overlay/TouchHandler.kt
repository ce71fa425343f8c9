/*
 * Each handler answers only for its own kind of target. hitTest decides whether a press belongs to
 * it, and isDraggable whether that target moves. handleMove hands back the target that keeps the
 * drag going, and release closes the press on the pressed target.
 */
package app.overlay

import android.view.MotionEvent
import com.dorvodor.photographertools.common.OverlayView

/**
 * One kind of touch target on the map overlay. OverlayView asks each handler in turn whether a
 * press hits one of its targets (hitTest), then hands the drag of that target to the handler that
 * claimed it, and the gestures (down, single tap, long press) too.
 */
interface TouchHandler {
    fun onDown(e: MotionEvent): Boolean
    fun onSingleTapUp(e: MotionEvent): Boolean
    fun onLongPress(e: MotionEvent): Boolean

    /** The target under the press, or null when this handler has none there. */
    fun hitTest(e: MotionEvent): OverlayView.TouchTarget?

    fun isDraggable(pressed: OverlayView.TouchTarget): Boolean

    /** Moves the pressed target to the finger; null ends the drag. */
    fun handleMove(e: MotionEvent, pressed: OverlayView.TouchTarget): OverlayView.TouchTarget?

    /** The finger left the screen with pressed held. */
    fun release(e: MotionEvent, pressed: OverlayView.TouchTarget)
}
