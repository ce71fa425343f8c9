/*
 * Decides whether a touch on the camera overlay grabs one edge of the angle range or the whole
 * range, then rotates the matching value while the finger moves. hitTest measures the touch's
 * bearing from the camera point, picks a target in lens or panorama mode and stores the gap
 * between the grabbed value and that bearing. handleMove adds the stored gap to each new bearing
 * and writes the result to OverlayState. release clears the edge offsets, notifies the overlay and
 * records the SessionTracker that hitTest opened, so for one gesture hitTest must run before
 * handleMove and release.
 */
package app.overlay

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.R.id as ViewIds
import command.SessionTracker
import app.datetime.DrawUtils
import app.dof.DepthOfFieldCalculator
import kotlin.math.abs

/**
 * Touch handler for the angle-1 / angle-2 handles and the both-angles drag,
 * which turns the heading, or the panorama center in panorama mode.
 *
 * Holds the per-drag grab offsets so pressing a handle does not snap the
 * angle to the finger's absolute bearing.
 */
class AngleDragHandler(private val mMainActivity: MainActivity) : TouchHandler {

    /**
     * Created and started by hitTest whenever none is open, even when the touch hits nothing;
     * releasing a draggable target stops it, passes it to recordCommand and clears it.
     */
    private var tracker: SessionTracker? = null
    /**
     * Grab offsets in degrees, stored as the grabbed value minus the touch bearing. Example:
     * heading 90 and a touch at bearing 80 give bothAnglesOffset 10, so moving the finger to 100
     * sets the heading to 110 instead of jumping to 100.
     */
    private var angle1Offset = 0.0
    private var angle2Offset = 0.0
    private var bothAnglesOffset = 0.0

    /**
     * Reads the activity's overlay renderer on every access, which assumes overlayView is already
     * set.
     */
    private val currentSettings: OverlayRenderer
        get() = MainActivity.activity.overlayView!!.renderer

    /**
     * Whether the given point is within the touch target distance
     */
    private fun isWithinTouchRange(pt: Point?, center: Point?, isRegular: Boolean): Boolean {
        if (pt == null || center == null) return false
        // A hit needs the distance strictly above the cross view's width, which excludes touches
        // on the centre cross, and strictly below outerRadius when isRegular or markerRadius
        // otherwise.
        return DrawUtils.pointDistance(pt, center).let {
            it > mMainActivity.findViewById<View>(ViewIds.cross).width &&
                    it < if (isRegular) currentSettings.outerRadius else currentSettings.markerRadius
        }
    }

    /**
     * Only hit testing and dragging are handled here, so these gesture callbacks all report false.
     */
    override fun onDown(e: MotionEvent) = false
    override fun onSingleTapUp(e: MotionEvent) = false
    override fun onLongPress(e: MotionEvent) = false

    override fun handleMove(e: MotionEvent, pressed: OverlayView.TouchTarget): OverlayView.TouchTarget? {
        val settings = OverlayState

        val center = settings.getCameraPoint()
        val pt = Point(e.x.toInt(), e.y.toInt())

        // In panorama mode the edges map to the panorama left and right values and the whole-range
        // drag to the panorama centre; otherwise they map to angle 1, angle 2 and heading.
        // Returning pressed keeps the same target for the next move, and any other target ends the
        // drag with null.
        when (pressed) {
            OverlayView.TouchTarget.Angle1 -> {
                val angle1 = DrawUtils.pointAngle(pt, center) + angle1Offset
                if (settings.isPanoramaMode())
                    settings.setPanoramaLeftScreen(angle1)
                else
                    settings.setAngle1Screen(angle1)
                return pressed
            }
            OverlayView.TouchTarget.Angle2 -> {
                val angle2 = DrawUtils.pointAngle(pt, center) + angle2Offset
                if (settings.isPanoramaMode())
                    settings.setPanoramaRightScreen(angle2)
                else
                    settings.setAngle2Screen(angle2)
                return pressed
            }
            OverlayView.TouchTarget.BothAngles -> {
                val newAngle = DrawUtils.pointAngle(pt, center) + bothAnglesOffset
                if (settings.isPanoramaMode())
                    settings.setPanoramaCenterScreen(newAngle)
                else
                    settings.setHeadingScreen(newAngle)
                return pressed
            }
            else -> return null
        }
    }

    override fun hitTest(e: MotionEvent): OverlayView.TouchTarget? {
        val settings = OverlayState
        val center = settings.getCameraPoint()
        val pt = Point(e.x.toInt(), e.y.toInt())

        if (tracker == null) {
            tracker = SessionTracker(MainActivity.mapView!!).also { it.start() }
        }

        // Lens mode is tried first with the outer radius; if findPressedAngle finds nothing,
        // control falls through to the panorama check.
        if (center != null && settings.isLensMode() &&
            isWithinTouchRange(pt, center, true)
        ) {
            val angle = DrawUtils.pointAngle(pt, center)
            findPressedAngle(angle, settings.getAngle1Screen(), settings.getAngle2Screen(), settings.getHeadingScreen())?.let {
                return it
            }
        }

        if (center != null && settings.isPanoramaMode() &&
            isWithinTouchRange(pt, center, true)) {
            var angle = DrawUtils.pointAngle(pt, center)
            val startAngle = settings.getPanoramaLeftScreen()
            var endAngle = settings.getPanoramaRightScreen()
            val centerAngle = settings.getPanoramaCenterScreen()

            // Unwraps a range that crosses 0°. With start 350 and end 20, endAngle becomes 380 and
            // a touch at 10 becomes 370, so it is compared on the same scale, while a touch at 355
            // stays as it is.
            if (endAngle <= startAngle) {
                if (angle <= endAngle) {  /// angle is in first part so end angle should be also < start angle
                    angle += 360.0
                }
                endAngle += 360.0
            }

            // Uses outerRadius only when the column count is exactly 1.0 and markerRadius
            // otherwise. The flag gates every whole-range grab, but the edge grabs in the
            // simulating branch ignore it.
            val withinRange = isWithinTouchRange(pt, center, settings.getColumnCount() == 1.0)

            findPressedAngleStrict(angle, startAngle, endAngle, centerAngle, withinRange)?.let {
                return it
            }
        }
        return null
    }

    override fun isDraggable(pressed: OverlayView.TouchTarget): Boolean {
        return pressed == OverlayView.TouchTarget.Angle1 ||
                pressed == OverlayView.TouchTarget.Angle2 ||
                pressed == OverlayView.TouchTarget.BothAngles
    }

    /**
     * Only the three draggable targets reset state here; the whole-range offset is left to be
     * overwritten by the next hit.
     */
    override fun release(e: MotionEvent, pressed: OverlayView.TouchTarget) {
        if (isDraggable(pressed)) {
            angle1Offset = 0.0
            angle2Offset = 0.0
            OverlayState.notifyOverlayChanged(pressed, 0)
            // Setting tracker to null makes the next hitTest start a fresh tracker.
            tracker?.let {
                it.stop()
                mMainActivity.recordCommand(it)
                tracker = null
            }
        }
    }

    /**
     * Given an angle, find the closest angle to grab to set the range, don't consider situation like 358 and 1
     */
    fun findPressedAngle(angle: Double, nearAngle: Double, farAngle: Double, heading: Double): OverlayView.TouchTarget? {
        // When simulating, a range narrower than 12° is checked first, so a touch inside it moves
        // the whole range rather than one edge. After that, an edge within 6° is grabbed; the near
        // edge wins a tie because it is tested first. Example: near 100, far 130 and a touch at
        // 103 give Angle1 with angle1Offset -3. Any other touch inside the arc grabs the whole
        // range.
        if (MainActivity.isSimulatingNow) {
            if (DepthOfFieldCalculator.angleDifference(nearAngle, farAngle, true) < 12.0 &&
                DepthOfFieldCalculator.isInArc(angle, nearAngle, farAngle)) {
                bothAnglesOffset = heading - angle
                return OverlayView.TouchTarget.BothAngles
            }
            if (DepthOfFieldCalculator.angleDifference(angle, nearAngle, true) < 6.0 &&
                abs(angle - nearAngle) <= abs(angle - farAngle)) {
                angle1Offset = nearAngle - angle
                return OverlayView.TouchTarget.Angle1
            }
            if (DepthOfFieldCalculator.angleDifference(angle, farAngle, true) < 6.0 &&
                abs(angle - nearAngle) >= abs(angle - farAngle)) {
                angle2Offset = farAngle - angle
                return OverlayView.TouchTarget.Angle2
            }
            if (DepthOfFieldCalculator.isInArc(angle, nearAngle, farAngle)) {
                bothAnglesOffset = heading - angle
                return OverlayView.TouchTarget.BothAngles
            }
        } else {
            // When not simulating, edges can't be grabbed: a narrow range is grabbed within 12° of
            // the heading, and a wider one only inside its arc.
            if (DepthOfFieldCalculator.angleDifference(nearAngle, farAngle, true) < 12.0 &&
                DepthOfFieldCalculator.angleDifference(angle, heading, true) < 12.0) {
                bothAnglesOffset = heading - angle
                return OverlayView.TouchTarget.BothAngles
            }
            if (DepthOfFieldCalculator.isInArc(angle, nearAngle, farAngle)) {
                bothAnglesOffset = heading - angle
                return OverlayView.TouchTarget.BothAngles
            }
        }
        return null
    }

    /**
     * Panorama counterpart of findPressedAngle; startAngle, endAngle and angle may arrive
     * unwrapped past 360 from hitTest, and the whole-range offset is taken from centerAngle.
     */
    fun findPressedAngleStrict(angle: Double, startAngle: Double, endAngle: Double, centerAngle: Double, withinRange: Boolean): OverlayView.TouchTarget? {
        if (MainActivity.isSimulatingNow) {
            if (DepthOfFieldCalculator.angleDifference(startAngle, endAngle, true) < 12.0 &&
                DepthOfFieldCalculator.isInArc(angle, startAngle, endAngle) &&  withinRange) {
                bothAnglesOffset = centerAngle - angle
                return OverlayView.TouchTarget.BothAngles
            }
            // Edge grabs within 6° don't need withinRange, so an edge can be taken outside the
            // radius that gates the whole-range grab.
            if (DepthOfFieldCalculator.angleDifference(angle, startAngle, true) < 6.0) {
                angle1Offset = startAngle - angle
                return OverlayView.TouchTarget.Angle1
            }
            if (DepthOfFieldCalculator.angleDifference(angle, endAngle, true) < 6.0) {
                angle2Offset = endAngle - angle
                return OverlayView.TouchTarget.Angle2
            }
            // Inside the range, the whole range is grabbed only when withinRange holds.
            if (DepthOfFieldCalculator.isAngleInRange(angle, startAngle, endAngle) && withinRange) {
                bothAnglesOffset = centerAngle - angle
                return OverlayView.TouchTarget.BothAngles
            }
        } else {
            // When not simulating, only the whole range can be grabbed, and only within
            // withinRange.
            if (DepthOfFieldCalculator.angleDifference(startAngle, endAngle, true) < 12.0 &&
                DepthOfFieldCalculator.angleDifference(angle, centerAngle, true) < 12.0 &&  withinRange) {
                bothAnglesOffset = centerAngle - angle
                return OverlayView.TouchTarget.BothAngles
            }
            if (DepthOfFieldCalculator.isInArc(angle, startAngle, endAngle) && withinRange) {
                bothAnglesOffset = centerAngle - angle
                return OverlayView.TouchTarget.BothAngles
            }
        }
        return null
    }
}
