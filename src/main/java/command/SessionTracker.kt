/*
 * Captures the overlay angles from the shared OverlayState before a drag and writes them back on
 * undo. Calls go start, stop, then undo. undo does nothing while a drag is running, and each call
 * restores the same snapshot.
 */
package command

import app.minezo.MapDelegate
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.OverlayView

/**
 * One drag of the field-of-view or panorama edges on the map as a command that can be undone:
 * start() notes the heading, the field of view and the panorama centre and span before the drag,
 * stop() ends the drag, and undo() puts the noted values back and redraws the map.
 */
class SessionTracker(private val map: MapDelegate) {
    /**
     * All four stay 0.0 until the first start().
     */
    private var heading = 0.0
    private var horizontalFov = 0.0
    private var panoramaCenter = 0.0
    private var panoramaSpan = 0.0
    private var running = false

    fun start() {
        heading = OverlayState.getHeading()
        horizontalFov = OverlayState.getHorizontalFov()
        panoramaCenter = OverlayState.getPanoramaCenter()
        panoramaSpan = OverlayState.getPanoramaSpan()
        running = true
    }

    fun stop() {
        running = false
    }

    /** The focal length follows the restored field of view. */
    fun undo() {
        if (running) return
        OverlayState.setHorizontalFov(horizontalFov)
        OverlayState.setHeadingValue(heading)
        OverlayState.updateFocalLengthFromFov()
        OverlayState.setPanoramaCenter(panoramaCenter)
        OverlayState.setPanoramaSpan(panoramaSpan)
        // Reported once, after every value is back, and then the map is redrawn with them.
        OverlayState.notifyOverlayChanged(OverlayView.TouchTarget.BothAngles, 0)
        map.refreshOverlays()
    }
}
