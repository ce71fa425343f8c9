/*
 * Draws a map overlay of pins, distance lines, angle fans, panorama columns, grid rays, depth
 * circles and a drone frame onto a canvas supplied by the caller. The constructor looks up three
 * views and loads pin bitmaps and paints, with the paints held in the companion object. draw is
 * the entry point: on each call it reads the capture mode and all geometry from OverlayState and
 * dispatches to per-mode helpers. Those helpers centre wedges and circles on the camera point and
 * turn compass angles into screen points through projectToScreen, which reads the map's bearing
 * and tilt. As side effects, drawing refreshes the public pin rectangles and temporarily changes
 * shared paints, restoring some of them afterwards.
 */
package app.overlay

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View

import app.datetime.ColorResolver
import app.datetime.DrawUtils
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import geo.AngleUtils
import app.geometry.Matrix3
import app.ephemeris2.ColorUtils2

import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.simulate.ViewfinderGeometry

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The constructor stores the findViewById results in non-null properties, so the indicator, tools
 * and info views must already be in the activity's layout, or construction fails.
 */
class OverlayRenderer(activity: Activity) {
    private val context: Context = activity
    private val indicatorView: View = activity.findViewById(ViewIds.indicator)
    /**
     * The size of this view drives markerRadius, pinSize and outerRadius, and its mDown touch
     * target picks the dragging paints for fans and panoramas.
     */
    val overlayView: OverlayView = activity.findViewById(ViewIds.tools)
    private val infoView: View = activity.findViewById(ViewIds.info)
    /**
     * Eight pin bitmaps cover camera or scene, plain or selected, and normal or reverse;
     * drawCameraPin and drawScenePin pick one per frame from the auto-focus and selected flags.
     */
    private var cameraBitmap: Bitmap? = null
    private var sceneBitmap: Bitmap? = null
    private var cameraSelectedBitmap: Bitmap? = null
    private var sceneSelectedBitmap: Bitmap? = null
    private var cameraReverseBitmap: Bitmap? = null
    private var sceneReverseBitmap: Bitmap? = null
    private var cameraReverseSelectedBitmap: Bitmap? = null
    private var sceneReverseSelectedBitmap: Bitmap? = null
    /**
     * Rectangle built by pinRect for the camera pin, rebuilt on every frame in which drawCameraPin
     * draws the pin; it stays null until the first such frame and keeps its last value while the
     * pin is not drawn.
     */
    var cameraPinRect: Rect? = null
        private set
    /**
     * Same as cameraPinRect, refreshed by drawScenePin.
     */
    var scenePinRect: Rect? = null
        private set

    /**
     * Stroke widths in whole pixels, read from dimension resources; several paints copy them, and
     * drawPin and drawDistanceLine restore paints to them.
     */
    private var tinyStrokeWidth = 0
    private var middleStrokeWidth = 0
    private var smallStrokeWidth = 0

    /**
     * Runs once per instance, but the paints it fills live in the companion object, so
     * constructing a second renderer replaces the paints the first one uses.
     */
    init {
        loadResources()
    }

    /**
     * Example: a 1080 by 1920 view gives 1080 times 0.3 = 324 pixels; drawPanorama uses this as
     * the radius of each column wedge.
     */
    val markerRadius: Int
        get() = (min(overlayView.height, overlayView.width) * 0.3).toInt()

    /**
     * Stroke widths are read first because the paints below copy them; each pin drawable is cast
     * to BitmapDrawable, so a resource of any other drawable type throws ClassCastException here.
     */
    private fun loadResources() {
        val resources = context.resources
        middleStrokeWidth = resources.getDimensionPixelSize(DimenRes.middleStrokeWidth)
        smallStrokeWidth = resources.getDimensionPixelSize(DimenRes.smallStrokeWidth)
        tinyStrokeWidth = resources.getDimensionPixelSize(DimenRes.tinyStrokeWidth)

        // Load the pin images
        cameraBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_camera_pin) as BitmapDrawable).bitmap
        sceneBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_scene_pin) as BitmapDrawable).bitmap
        cameraSelectedBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_camera_pin_selected) as BitmapDrawable).bitmap
        sceneSelectedBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_scene_pin_selected) as BitmapDrawable).bitmap
        cameraReverseBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_camera_pin_reverse) as BitmapDrawable).bitmap
        sceneReverseBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_scene_pin_reverse) as BitmapDrawable).bitmap
        cameraReverseSelectedBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_camera_pin_reverse_selected) as BitmapDrawable).bitmap
        sceneReverseSelectedBitmap = (ColorResolver.getDrawable(context, DrawableRes.view_scene_pin_reverse_selected) as BitmapDrawable).bitmap

        // Shared by the pin bitmaps and the composite of the DoF layer; the pin methods change its
        // alpha and set it back to 255 before returning.
        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isDither = true
        }
        // drawDistanceLine changes this paint's width, shader and color between draws and resets
        // each one afterwards.
        distancePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = smallStrokeWidth.toFloat()
            style = Paint.Style.STROKE
            color = ColorResolver.getColor(context, ColorRes.distance)
            alpha = 200
        }

        // Circle resources
        circleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.circle_fill)
            style = Paint.Style.FILL
        }
        circleFillLockedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.circle_fill_locked)
            style = Paint.Style.FILL
        }
        circleFillDraggingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.circle_fill_dragging)
            style = Paint.Style.FILL
        }
        // Outline drawn over whichever camera fill drawPin picks.
        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = tinyStrokeWidth.toFloat()
            color = ColorResolver.getColor(context, ColorRes.circle)
            style = Paint.Style.STROKE
        }

        sceneFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.circle_scene_fill)
            style = Paint.Style.FILL
        }
        sceneFillLockedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.circle_scene_fill_locked)
            style = Paint.Style.FILL
        }
        sceneFillDraggingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.circle_scene_fill_dragging)
            style = Paint.Style.FILL
        }
        // drawPin recolors and thickens this paint while keep-screen-on is set and then resets it
        // to exactly this color and width, so a change here must be matched there.
        sceneCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = tinyStrokeWidth.toFloat()
            color = ColorResolver.getColor(context, ColorRes.circle_scene)
            style = Paint.Style.STROKE
        }

        // Fan resources
        fanPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.fan)
            style = Paint.Style.FILL
        }

        // The dragging variants are picked by drawDoFWedges, drawFocalLength and drawPanorama
        // while the touch target is the matching angle or both angles.
        fanDraggingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.fan_dragging)
            style = Paint.Style.FILL
        }

        fanLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.fan_line)
            style = Paint.Style.STROKE
            strokeWidth = smallStrokeWidth.toFloat()
        }
        fanLineDraggingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.fan_line_dragging)
            style = Paint.Style.STROKE
            strokeWidth = middleStrokeWidth.toFloat()
        }

        targetPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.target)
            style = Paint.Style.STROKE
            strokeWidth = middleStrokeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
            alpha = 128
        }

        // The CLEAR transfer mode erases destination pixels instead of painting; drawDoFWedges
        // uses it on the offscreen DoF bitmap to cut the near-limit fan out of the fill already
        // drawn there.
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        // Stroke for the circle drawn at the hyperfocal pixel radius in drawDoFWedges.
        hyperPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.hyper)
            style = Paint.Style.STROKE
            strokeWidth = smallStrokeWidth.toFloat()
            strokeCap = Paint.Cap.BUTT
        }
        // Stroke for the far-limit arc and circle and the near circle in drawDoFWedges.
        fanEdgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.fan)
            style = Paint.Style.STROKE
            strokeWidth = smallStrokeWidth.toFloat()
            strokeCap = Paint.Cap.BUTT
        }
        fanLineEdgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.fan_line)
            style = Paint.Style.STROKE
            strokeWidth = smallStrokeWidth.toFloat()
            strokeCap = Paint.Cap.BUTT
        }
        panoramaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.panorama)
            style = Paint.Style.FILL
        }
        panoramaDraggingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.panorama_dragging)
            style = Paint.Style.FILL
        }
        // The dash pattern is 5 on and 5 off; because this paint has a path effect, drawAngleWedge
        // draws its edge rays as Paths rather than plain lines.
        panoramaLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.panorama_line)
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
            strokeWidth = tinyStrokeWidth.toFloat()
        }
        // A four-entry dash pattern of 6 on, 3 off, 1 on, 3 off gives the dash-dot rays drawn by
        // drawGridLines.
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.getColor(context, ColorRes.grid_line)
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(6f, 3f, 1f, 3f), 0f)
            strokeWidth = tinyStrokeWidth.toFloat()
        }
        // drawViewfinderMarker switches this paint to the indicator color partway through and
        // resets it to this color at the end.
        viewfinderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ColorResolver.getColor(context, ColorRes.viewfinder_marker)
            alpha = 200
        }
        // At alpha 128 over the dark background color, this paint dims everything outside the
        // drone frame in drawMask.
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = ColorResolver.getColor(context, android.R.color.background_dark)
            alpha = 128
        }
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            color = ColorResolver.getColor(context, ColorRes.info)
            textSize = resources.getDimension(DimenRes.secondaryText)
        }
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            alpha = 60
        }
    }

    /**
     * Turns a compass azimuth and altitude into a screen point around center at the given radius.
     * Subtracting 90 puts azimuth 0 on negative y, which is up on screen, and azimuth 90 on
     * positive x: azimuth 0 with altitude 0 gives altitudeRad 90 degrees, so x = 0, y = -1 and z =
     * 0. The vector then passes through Matrix3.rotationZ with the negated map bearing and
     * Matrix3.rotationX with the map tilt. Throws if MainActivity.mapView is null.
     */
    private fun projectToScreen(radius: Float, center: Point, azimuth: Double, altitude: Double): Point {
        val mapView = MainActivity.mapView!!
        val bearing = mapView.bearing.toDouble()
        val tilt = mapView.tilt.toDouble()

        val azimuthRad = Math.toRadians(azimuth - 90)
        val altitudeRad = Math.toRadians(90 - altitude)

        val sinAltitude = sin(altitudeRad)
        val x = sinAltitude * cos(azimuthRad)
        val y = sinAltitude * sin(azimuthRad)
        val z = cos(altitudeRad)

        val rotationMatrix = Matrix3.rotationZ(AngleUtils.toRadians(-bearing))
        val rotated = rotationMatrix.multiply(x, y, z)
        val tiltedMatrix = Matrix3.rotationX(AngleUtils.toRadians(tilt))
        val projected = tiltedMatrix.multiply(rotated.x, rotated.y, rotated.z)

        // Only x and y of the rotated vector are used; they are scaled by radius, offset by center
        // and truncated to whole pixels.
        return Point(
            (center.x + projected.x * radius).toInt(),
            (center.y + radius * projected.y).toInt()
        )
    }

    /**
     * Draws the disc under a pin and nothing for a null point. The fill is checked for dragging
     * first, then locked, then plain, and drawCircle halves the radius unless dragging.
     */
    private fun drawPin(screenPoint: Point?, canvas: Canvas, radius: Float, locked: Boolean, dragging: Boolean, isCamera: Boolean) {
        if (screenPoint != null) {
            if (isCamera) {
                val fillPaint = if (dragging) circleFillDraggingPaint else {
                    if (locked) circleFillLockedPaint else circleFillPaint
                }
                drawCircle(canvas, screenPoint.x, screenPoint.y, radius, fillPaint!!, dragging)
                drawCircle(canvas, screenPoint.x, screenPoint.y, radius, circlePaint!!, dragging)
            } else {
                val fillPaint = if (dragging) sceneFillDraggingPaint else {
                    if (locked) sceneFillLockedPaint else sceneFillPaint
                }
                drawCircle(canvas, screenPoint.x, screenPoint.y, radius, fillPaint!!, dragging)
                // The scene outline paint is shared, so the aligned color and doubled width apply
                // only around this one draw; without the reset below, every later scene circle
                // would keep the aligned style.
                if (OverlayState.isKeepScreenOn()) {
                    sceneCirclePaint!!.color = ColorResolver.getColor(context, ColorRes.distance_aligned)
                    sceneCirclePaint!!.strokeWidth = (tinyStrokeWidth * 2).toFloat()
                }
                drawCircle(canvas, screenPoint.x, screenPoint.y, radius, sceneCirclePaint!!, dragging)
                if (OverlayState.isKeepScreenOn()) {
                    sceneCirclePaint!!.color = ColorResolver.getColor(context, ColorRes.circle_scene)
                    sceneCirclePaint!!.strokeWidth = tinyStrokeWidth.toFloat()
                }
            }
        }
    }

    /**
     * Builds the rectangle stored in cameraPinRect or scenePinRect. It extends 1.6 times pinWidth
     * on each side of the point and covers part of the bitmap height. With bitmapHeight 56 and
     * pinWidth 10 the half width is 16; in auto-focus mode the rectangle runs from y+16 to y+56,
     * matching a bitmap drawn below the point, and otherwise from y-56 to y-16, matching one drawn
     * above it.
     */
    private fun pinRect(screenPoint: Point, bitmapHeight: Int, pinWidth: Int): Rect {
        val scaledHalfWidth = (pinWidth * 1.6).toInt()
        return if (OverlayState.isAutoFocus()) {
            val top = screenPoint.y + (bitmapHeight * 16 / 56.0).toInt()
            Rect(
                screenPoint.x - scaledHalfWidth,
                top,
                screenPoint.x + scaledHalfWidth,
                screenPoint.y + bitmapHeight
            )
        } else {
            val bottom = screenPoint.y - bitmapHeight + (bitmapHeight * 40.0 / 56.0).toInt()
            Rect(
                screenPoint.x - scaledHalfWidth,
                screenPoint.y - bitmapHeight,
                screenPoint.x + scaledHalfWidth,
                bottom
            )
        }
    }

    /**
     * A droneTypeId of -1 takes the aspect ratio from CameraSettings frame width over height, and
     * any other id takes it from DepthOfFieldCalculator.aspectFactor.
     * ViewfinderGeometry.layoutRect lays the frame out with a margin of one eighth of the view
     * width, and the area outside it is dimmed. The canvas is then shifted to the frame's top-left
     * so drawViewfinderMarker works in frame coordinates, and the shift is undone so later drawing
     * on this canvas is not offset.
     */
    private fun drawDrone(canvas: Canvas) {
        val width = overlayView.width
        val height = overlayView.height
        val margin = overlayView.width / 8
        val aspectRatio: Float
        val droneTypeId = OverlayState.getDroneTypeId()
        aspectRatio = if (droneTypeId == -1) {
            (CameraSettings.frameWidth() / CameraSettings.frameHeight()).toFloat()
        } else {
            DepthOfFieldCalculator.aspectFactor(droneTypeId)
        }
        val frameRect = ViewfinderGeometry.layoutRect(false, width, height, 0, margin, aspectRatio)

        drawMask(canvas, frameRect, overlayView.width, overlayView.height)
        canvas.translate(frameRect.left, frameRect.top)
        drawViewfinderMarker(canvas, frameRect)
        canvas.translate(-frameRect.left, -frameRect.top)
    }

    /**
     * Covers the screen outside the frame with four rectangles: a full-width band above, left and
     * right bands beside, and a full-width band below. The side bands reach 1 pixel past the
     * frame's top and bottom to meet the other bands; for a frame from y 200 to 800, the top band
     * ends at 199 and the bottom band starts at 801.
     */
    private fun drawMask(canvas: Canvas, frameRect: RectF, screenWidth: Int, screenHeight: Int) {
        canvas.drawRect(0f, 0f, screenWidth.toFloat(), frameRect.top - 1f, maskPaint!!)
        canvas.drawRect(0f, frameRect.top - 1f, frameRect.left, frameRect.bottom + 1f, maskPaint!!)
        canvas.drawRect(frameRect.right, frameRect.top - 1f, screenWidth.toFloat(), frameRect.bottom + 1f, maskPaint!!)
        canvas.drawRect(0f, frameRect.bottom + 1f, screenWidth.toFloat(), screenHeight.toFloat(), maskPaint!!)
    }

    /**
     * All coordinates are relative to the frame's top-left because drawDrone translated the
     * canvas. Sizes scale with the width of drawableArea: at 1080 pixels, halfTarget is 27,
     * lineWidth 5.4 and cornerLength 54. Each corner is then an L of two 54-pixel bars 5.4 pixels
     * thick, and each edge gets a 54-pixel tick at its midpoint.
     */
    private fun drawViewfinderMarker(canvas: Canvas, frameRect: RectF) {
        val paint = viewfinderPaint!!
        val width = frameRect.width()
        val height = frameRect.height()

        val halfTarget = drawableArea.width() / 40f
        val lineWidth = halfTarget / 5f
        val cornerLength = halfTarget * 2

        val centerX = width / 2f
        val centerY = height / 2f

        // draw center marks
        canvas.drawRect(centerX - halfTarget, 0f, centerX + halfTarget, lineWidth, paint)
        canvas.drawRect(centerX - halfTarget, height - lineWidth, centerX + halfTarget, height, paint)

        canvas.drawRect(0f, centerY - halfTarget, lineWidth, centerY + halfTarget, paint)
        canvas.drawRect(width - lineWidth, centerY - halfTarget, width, centerY + halfTarget, paint)

        // draw viewfinder marker

        // Top left corner
        canvas.drawRect(0f, 0f, cornerLength, lineWidth, paint)
        // The vertical bar starts at lineWidth so it does not overlap the horizontal bar, which
        // would show as a darker square with this translucent paint.
        canvas.drawRect(0f, lineWidth, lineWidth, cornerLength, paint)
        // Top right corner
        canvas.drawRect(width - cornerLength, 0f, width, lineWidth, paint)
        canvas.drawRect(width - lineWidth, lineWidth, width, cornerLength, paint)
        // Bottom left corner
        canvas.drawRect(0f, height - lineWidth, cornerLength, height, paint)
        canvas.drawRect(0f, height - cornerLength, lineWidth, height - lineWidth, paint)
        // Bottom right corner
        canvas.drawRect(width - cornerLength, height - lineWidth, width, height, paint)
        canvas.drawRect(width - lineWidth, height - cornerLength, width, height - lineWidth, paint)

        // Footprint values above 1E7 use formatLongDistance and smaller ones use formatDistance;
        // both take MainActivity.unitNames.
        val horizontalText: CharSequence = if (OverlayState.getFootprintWidth() > 1E7) {
            StringUtils.formatLongDistance(MainActivity.unitNames, OverlayState.getFootprintWidth())
        } else {
            StringUtils.formatDistance(MainActivity.unitNames, OverlayState.getFootprintWidth())
        }

        val verticalText: CharSequence = if (OverlayState.getFootprintHeight() > 1E7) {
            StringUtils.formatLongDistance(MainActivity.unitNames, OverlayState.getFootprintHeight())
        } else {
            StringUtils.formatDistance(MainActivity.unitNames, OverlayState.getFootprintHeight())
        }
        val lineHalfWidth = lineWidth / 2f

        // viewfinderPaint is the same object as paint, so the dimension bars below are drawn in
        // the indicator color; the marker color is restored just before the method returns.
        viewfinderPaint!!.color = ColorResolver.getColor(context, ColorRes.indicator)
        val textBounds = Rect()
        textPaint!!.getTextBounds(horizontalText.toString(), 0, horizontalText.length, textBounds)
        // Paired with the restore at the end, which undoes the 90 degree rotation used for the
        // vertical label.
        canvas.save()
        // The label is centered under the frame, with its baseline 1.2 text heights below the
        // frame's bottom edge.
        canvas.drawText(horizontalText.toString(), 0, horizontalText.length, centerX - textBounds.width() / 2, height + textBounds.height() * 1.2f, textPaint!!)

        // Horizontal dimension line below the frame
        val gap = lineHalfWidth * 2
        // End ticks run from height+gap to height+cornerLength-gap; with the numbers above, that
        // is 5.4 to 48.6 pixels below the frame.
        canvas.drawRect(0f, height + gap, lineHalfWidth, height + cornerLength - gap, paint)
        canvas.drawRect(width, height + gap, width - lineHalfWidth, height + cornerLength - gap, paint)

        // The line sits halfway down the tick span and is split in two, each piece stopping half a
        // text height short of the label.
        val lineY = height + cornerLength / 2
        canvas.drawRect(0f, lineY, centerX - textBounds.width() / 2 - textBounds.height() / 2, lineY + lineHalfWidth, paint)
        canvas.drawRect(centerX + textBounds.width() / 2 + textBounds.height() / 2, lineY, width, lineY + lineHalfWidth, paint)

        // Vertical dimension line left of the frame
        textPaint!!.getTextBounds(verticalText.toString(), 0, verticalText.length, textBounds)
        // textBounds is measured again for the vertical label; the ticks lie left of the frame at
        // its top and bottom edges, from x = gap - cornerLength to x = -gap, that is -48.6 to -5.4
        // with the numbers above.
        val tickLeft = gap + (0 - cornerLength)
        val tickRight = -lineHalfWidth * 2
        canvas.drawRect(tickLeft, 0f, tickRight, lineHalfWidth, paint)
        canvas.drawRect(tickLeft, height - lineHalfWidth, tickRight, height, paint)

        // The vertical line sits half a corner length left of the frame and, like the horizontal
        // one, breaks around the label, measured by the label's width because the text is drawn
        // rotated.
        val lineX = -cornerLength / 2
        val lineXStart = lineX - lineHalfWidth
        canvas.drawRect(lineXStart, 0f, lineX, centerY - textBounds.width() / 2 - textBounds.height() / 2, paint)
        canvas.drawRect(lineXStart, centerY + textBounds.width() / 2 + textBounds.height() / 2, lineX, height, paint)
        // Rotating 90 degrees clockwise about (0, centerY) maps the text's x offset onto y;
        // starting at minus half the width centres the label on centerY, 1.2 text heights left of
        // the frame.
        canvas.rotate(90f, 0f, centerY)
        canvas.drawText(verticalText.toString(), 0, verticalText.length, (-textBounds.width() / 2).toFloat(), centerY + textBounds.height() * 1.2f, textPaint!!) // Vertical text
        viewfinderPaint!!.color = ColorResolver.getColor(context, ColorRes.viewfinder_marker)
        canvas.restore()
    }

    /**
     * The camera pin is drawn first, so the scene pin lies on top where the two overlap.
     */
    private fun drawPins(canvas: Canvas) {
        drawCameraPin(canvas)
        drawScenePin(canvas)
    }

    /**
     * Draws nothing unless the camera is locked and has a screen point. It picks the bitmap,
     * refreshes cameraPinRect, draws the disc at alpha 192 and the bitmap at full alpha, and
     * leaves bitmapPaint at 255.
     */
    private fun drawCameraPin(canvas: Canvas) {
        if (OverlayState.isCameraLocked()) {
            val cameraPoint = OverlayState.getCameraPoint()
            if (cameraPoint != null) {
                var imagePin = if (OverlayState.isAutoFocus()) {
                    if (OverlayState.isCameraSelected()) cameraReverseSelectedBitmap else cameraReverseBitmap
                } else {
                    if (OverlayState.isCameraSelected()) cameraSelectedBitmap else cameraBitmap
                }
                if (imagePin != null) {
                    bitmapPaint!!.alpha = 192 // Semi-transparent

                    // pinSize times cos 83.5 degrees, about 0.113: a pinSize of 324 gives 36, so
                    // the rectangle's half width is 57 and drawPin receives radius 18, drawn as 9
                    // unless dragging.
                    val pinRadiusX = (pinSize * Math.cos(Math.toRadians(83.5))).toInt()
                    cameraPinRect = pinRect(cameraPoint, imagePin.height, pinRadiusX)

                    // The guides flag is passed as drawPin's dragging flag, so it selects the
                    // dragging fill and the full-size disc.
                    drawPin(cameraPoint, canvas, (pinRadiusX / 2).toFloat(), OverlayState.isCameraLocked(), OverlayState.isGuidesEnabled(), true)

                    if (OverlayState.isCameraLocked()) {
                        bitmapPaint!!.alpha = 255

                        // With guides on, the bitmap moves away from the point by half its height
                        // times the screen scale: in auto-focus mode its top edge sits that far
                        // below the point, and otherwise its bottom edge sits that far above it.
                        if (OverlayState.isGuidesEnabled()) {
                            if (OverlayState.isAutoFocus()) {
                                canvas.drawBitmap(imagePin,
                                        (cameraPoint.x - imagePin.width / 2).toFloat(),
                                        cameraPoint.y + imagePin.height * OverlayState.getScreenScale() / 2,
                                        bitmapPaint)
                            } else {
                                canvas.drawBitmap(imagePin,
                                        (cameraPoint.x - imagePin.width / 2).toFloat(),
                                        cameraPoint.y - imagePin.height - imagePin.height * OverlayState.getScreenScale() / 2,
                                        bitmapPaint)
                            }
                        } else {
                            // Without guides, the bitmap touches the point: its top edge is at the
                            // point in auto-focus mode and its bottom edge is there otherwise.
                            if (OverlayState.isAutoFocus()) {
                                canvas.drawBitmap(imagePin,
                                        (cameraPoint.x - imagePin.width / 2).toFloat(),
                                        cameraPoint.y.toFloat(),
                                        bitmapPaint)
                            } else {
                                canvas.drawBitmap(imagePin,
                                        (cameraPoint.x - imagePin.width / 2).toFloat(),
                                        (cameraPoint.y - imagePin.height).toFloat(),
                                        bitmapPaint)
                            }
                        }

                        bitmapPaint!!.alpha = 192
                    }
                    bitmapPaint!!.alpha = 255
                }
            }
        }
    }

    /**
     * Works like drawCameraPin for the scene point, using the scene locked and selected flags, and
     * the tracking flag in place of guides as both the dragging flag and the offset switch.
     */
    private fun drawScenePin(canvas: Canvas) {
        if (OverlayState.isSceneLocked()) {
            val scenePoint = OverlayState.getScenePoint()
            if (scenePoint != null) {
                var imagePin = if (OverlayState.isAutoFocus()) {
                    if (OverlayState.isSceneSelected()) sceneReverseSelectedBitmap else sceneReverseBitmap
                } else {
                    if (OverlayState.isSceneSelected()) sceneSelectedBitmap else sceneBitmap
                }
                if (imagePin != null) {
                    bitmapPaint!!.alpha = 192 // Semi-transparent

                    val pinRadiusX = (pinSize * Math.cos(Math.toRadians(83.5))).toInt()
                    scenePinRect = pinRect(scenePoint, imagePin.height, pinRadiusX)

                    drawPin(scenePoint, canvas, (pinRadiusX / 2).toFloat(), OverlayState.isSceneLocked(), OverlayState.isTrackingEnabled(), false)

                    if (OverlayState.isSceneLocked()) {
                        bitmapPaint!!.alpha = 255

                        if (OverlayState.isTrackingEnabled()) {
                            if (OverlayState.isAutoFocus()) {
                                canvas.drawBitmap(imagePin,
                                        (scenePoint.x - imagePin.width / 2).toFloat(),
                                        scenePoint.y + imagePin.height * OverlayState.getScreenScale() / 2,
                                        bitmapPaint)
                            } else {
                                canvas.drawBitmap(imagePin,
                                        (scenePoint.x - imagePin.width / 2).toFloat(),
                                        scenePoint.y - sceneBitmap!!.height - imagePin.height * OverlayState.getScreenScale() / 2,
                                        bitmapPaint)
                            }
                        } else {
                            if (OverlayState.isAutoFocus()) {
                                canvas.drawBitmap(imagePin,
                                        (scenePoint.x - imagePin.width / 2).toFloat(),
                                        scenePoint.y.toFloat(),
                                        bitmapPaint)
                            } else {
                                canvas.drawBitmap(imagePin,
                                        (scenePoint.x - imagePin.width / 2).toFloat(),
                                        (scenePoint.y - imagePin.height).toFloat(),
                                        bitmapPaint)
                            }
                        }

                        bitmapPaint!!.alpha = 192
                    }
                    bitmapPaint!!.alpha = 255
                }
            }
        }
    }

    /**
     * Idle discs use half the given radius, so a pin disc doubles in size while dragging.
     */
    private fun drawCircle(canvas: Canvas, cx: Int, cy: Int, radius: Float, paint: Paint, dragging: Boolean) {
        if (dragging) {
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius, paint)
        } else {
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius / 2, paint)
        }
    }

    /**
     * Needs at least one of the two locks and both screen points. DrawUtils.clipSegmentToRect
     * clips the segment to overlayBounds, and a null result skips both clipped draws.
     */
    private fun drawDistanceLine(canvas: Canvas) {
        if (OverlayState.isCameraLocked() || OverlayState.isSceneLocked()) {
            val cameraPoint = OverlayState.getCameraPoint()
            val scenePoint = OverlayState.getScenePoint()
            val overlayBounds = overlayBounds

            if (cameraPoint != null && scenePoint != null) {
                val clippedPoints = DrawUtils.clipSegmentToRect(cameraPoint, scenePoint, overlayBounds)
                // In keep-screen-on state a wider line is drawn first, under the line drawn below;
                // the width is reset afterwards because the paint is shared.
                if (clippedPoints != null && OverlayState.isKeepScreenOn()) {
                    distancePaint!!.strokeWidth = middleStrokeWidth.toFloat()
                    canvas.drawLine(clippedPoints[0].x.toFloat(), clippedPoints[0].y.toFloat(),
                            clippedPoints[1].x.toFloat(), clippedPoints[1].y.toFloat(), distancePaint!!)
                    distancePaint!!.strokeWidth = smallStrokeWidth.toFloat()
                }

                // LinearGradient needs at least two colors, hence the size check. The gradient
                // line spans the full camera-to-scene segment, not the clipped one, and the shader
                // is cleared afterwards so later draws with this paint are solid.
                if (OverlayState.getElevationProfile() != null && OverlayState.getElevationProfile()!!.segmentColors != null &&
                        OverlayState.getElevationProfile()!!.segmentColors!!.size >= 2) {
                    val colors = OverlayState.getElevationProfile()!!.segmentColors

                    val shader = LinearGradient(
                        cameraPoint.x.toFloat(), cameraPoint.y.toFloat(),
                        scenePoint.x.toFloat(), scenePoint.y.toFloat(),
                        colors!!, null, Shader.TileMode.CLAMP
                    )

                    distancePaint!!.shader = shader
                    canvas.drawLine(
                        cameraPoint.x.toFloat(), cameraPoint.y.toFloat(),
                        scenePoint.x.toFloat(), scenePoint.y.toFloat(), distancePaint!!
                    )
                    distancePaint!!.shader = null // Clean up
                } else if (clippedPoints != null) {
                    distancePaint!!.color = ColorResolver.getColor(context, ColorRes.distance)
                    canvas.drawLine(clippedPoints[0].x.toFloat(), clippedPoints[0].y.toFloat(),
                            clippedPoints[1].x.toFloat(), clippedPoints[1].y.toFloat(), distancePaint!!)
                }
            }
        }
    }

    /**
     * Draws a wedge between two compass angles at altitude 0, centred on the camera point; nothing
     * is drawn without that point. In fill mode the radius is capped at outerRadius. Edge rays are
     * drawn only when both line paints are given, and the arc only when fillPaint is given.
     */
    private fun drawAngleWedge(canvas: Canvas, minAngle: Double, maxAngle: Double, radius: Double, fillMode: Boolean,
                               fillPaint: Paint?, startLinePaint: Paint?, endLinePaint: Paint?) {
        val screenCenter = OverlayState.getCameraPoint()
        if (screenCenter != null) {
            var cappedRadius = radius
            if (fillMode) {
                cappedRadius = min(cappedRadius, outerRadius.toDouble())
            }
            val capped = cappedRadius.toFloat()
            // farPoint lies along minAngle and nearPoint along maxAngle, both at the capped radius
            // that also sizes the arc bounds.
            val farPoint = projectToScreen(capped, screenCenter, minAngle, 0.0)
            val nearPoint = projectToScreen(capped, screenCenter, maxAngle, 0.0)

            if (startLinePaint != null && endLinePaint != null) {
                // In fill mode each edge paint gets a radial shader that fades from its color to
                // transparent at its ray's end, and the shader stays on the shared paint.
                // RadialGradient needs a positive radius, so a zero-length ray keeps whatever
                // shader the paint had.
                if (fillMode) {
                    var gradientRadius = DrawUtils.pointDistance(screenCenter, farPoint)
                    if (gradientRadius > 0f) {
                        val gradient = RadialGradient(screenCenter.x.toFloat(), screenCenter.y.toFloat(),
                                gradientRadius.toFloat(), startLinePaint.color, ColorUtils2.withAlpha(startLinePaint.color, 0), Shader.TileMode.CLAMP)
                        startLinePaint.setShader(gradient)
                    }
                    gradientRadius = DrawUtils.pointDistance(screenCenter, nearPoint)
                    if (gradientRadius > 0f) {
                        val gradient = RadialGradient(screenCenter.x.toFloat(), screenCenter.y.toFloat(),
                                gradientRadius.toFloat(), endLinePaint.color, ColorUtils2.withAlpha(endLinePaint.color, 0), Shader.TileMode.CLAMP)
                        endLinePaint.setShader(gradient)
                    }
                }

                // Only startLinePaint's path effect chooses between Paths and plain lines, and
                // that choice applies to both rays.
                if (startLinePaint.pathEffect != null) {
                    val linePath = Path()
                    linePath.moveTo(screenCenter.x.toFloat(), screenCenter.y.toFloat())
                    linePath.lineTo(farPoint.x.toFloat(), farPoint.y.toFloat())
                    canvas.drawPath(linePath, startLinePaint)

                    val edgePath = Path()
                    edgePath.moveTo(screenCenter.x.toFloat(), screenCenter.y.toFloat())
                    edgePath.lineTo(nearPoint.x.toFloat(), nearPoint.y.toFloat())
                    canvas.drawPath(edgePath, endLinePaint)
                } else {
                    canvas.drawLine(screenCenter.x.toFloat(), screenCenter.y.toFloat(),
                            farPoint.x.toFloat(), farPoint.y.toFloat(), startLinePaint)
                    canvas.drawLine(screenCenter.x.toFloat(), screenCenter.y.toFloat(),
                            nearPoint.x.toFloat(), nearPoint.y.toFloat(), endLinePaint)
                }
            }

            // DrawUtils.pointAngle gives the screen angles of the two rays. The four cases always
            // sweep the shorter way: below 180 degrees the arc starts at the smaller angle and
            // sweeps the difference, otherwise it starts at the larger angle and sweeps 360 minus
            // the difference. Example: angles 350 and 10 give a span of 340, so the arc starts at
            // 350 and sweeps 20.
            val nearAngle = DrawUtils.pointAngle(farPoint, screenCenter)
            val farAngle = DrawUtils.pointAngle(nearPoint, screenCenter)
            val angleSpan = abs(nearAngle - farAngle)
            // A square of side twice the capped radius around the camera point, so drawArc draws a
            // circular arc.
            val bounds = RectF((screenCenter.x - cappedRadius).toFloat(), (screenCenter.y - cappedRadius).toFloat(),
                    (screenCenter.x + cappedRadius).toFloat(), (screenCenter.y + cappedRadius).toFloat())

            if (farAngle >= nearAngle && angleSpan < 180.0) {
                if (fillPaint != null) {
                    drawArcSegments(canvas, nearAngle.toFloat(), fillMode, fillPaint, angleSpan.toFloat(), bounds)
                }
            } else if (farAngle > nearAngle && angleSpan >= 180.0) {
                if (fillPaint != null) {
                    drawArcSegments(canvas, farAngle.toFloat(), fillMode, fillPaint, (360 - angleSpan).toFloat(), bounds)
                }
            } else if (farAngle <= nearAngle && angleSpan < 180.0) {
                if (fillPaint != null) {
                    drawArcSegments(canvas, farAngle.toFloat(), fillMode, fillPaint, angleSpan.toFloat(), bounds)
                }
            } else if (farAngle < nearAngle && angleSpan >= 180.0) {
                if (fillPaint != null) {
                    drawArcSegments(canvas, nearAngle.toFloat(), fillMode, fillPaint, (360 - angleSpan).toFloat(), bounds)
                }
            }
        }
    }

    /**
     * In fill mode, fillPaint gets a radial shader that fades to transparent at the rect's radius
     * and stays on the shared paint. A start angle above 30 degrees splits the sweep into
     * 30-degree pieces: start 45 with sweep 75 gives wedgeCount 2 and pieces of 30, 30 and 15
     * starting at 45, 75 and 105, while a sweep of exactly 60 gives a last piece of 0. fillMode
     * also serves as drawArc's useCenter, so false strokes only the arc.
     */
    private fun drawArcSegments(canvas: Canvas, startAngle: Float, fillMode: Boolean, fillPaint: Paint, sweepAngle: Float, rect: RectF) {
        if (fillMode) {
            val radius = rect.width() / 2
            if (radius > 0f) {
                val gradient = RadialGradient(rect.centerX(), rect.centerY(), radius,
                        fillPaint.color, ColorUtils2.withAlpha(fillPaint.color, 0), Shader.TileMode.MIRROR)
                fillPaint.setShader(gradient)
            }
        }

        if (startAngle > 30f) {
            val wedgeCount = (sweepAngle / 30f).toInt()
            for (index in 0..wedgeCount) {
                val startAngleForWedge = startAngle + index * 30f
                val sweepForWedge = if (index == wedgeCount) {
                    sweepAngle - index * 30f
                } else {
                    30f
                }
                canvas.drawArc(rect, startAngleForWedge, sweepForWedge, fillMode, fillPaint)
            }
        } else {
            canvas.drawArc(rect, startAngle, sweepAngle, fillMode, fillPaint)
        }
    }

    /**
     * Covers the same angle1 to angle2 span as drawPairedWedge but passes no edge paints, so only
     * the pie or arc at the given radius is drawn.
     */
    private fun drawAngleRay(canvas: Canvas, radius: Double, fillMode: Boolean, paint: Paint?) {
        drawAngleWedge(canvas, OverlayState.getAngle1().toDouble(), OverlayState.getAngle2().toDouble(), radius, fillMode, paint, null, null)
    }

    /**
     * Draws into the offscreen DoF bitmap set up in draw, and order matters. First come the full
     * fan to outerRadius and a fan to the far-limit radius over it. When the map is untilted, it
     * adds the far arc and circle (skipped for an infinite far limit), then a clearPaint fan that
     * erases everything inside the near radius. The near, hyperfocal and focus circles come after
     * the erase so they stay visible.
     */
    private fun drawDoFWedges(canvas: Canvas) {
        val fillPaint = if (overlayView.mDown == OverlayView.TouchTarget.BothAngles) fanDraggingPaint else fanPaint
        val startLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle1) fanLineDraggingPaint else fanLinePaint
        val endLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle2) fanLineDraggingPaint else fanLinePaint
        drawPairedWedge(canvas, outerRadius.toDouble(), true, fillPaint, startLinePaint, endLinePaint)

        drawAngleRay(canvas, OverlayState.getFarPixels().toDouble(), true, fillPaint)

        // These arcs, the erase and the circles are drawn only when the map tilt is exactly 0.
        if (MainActivity.mapView!!.tilt == 0.0f) {
            if (!OverlayState.getFarLimit().isInfinite()) {
                drawAngleRay(canvas, OverlayState.getFarPixels().toDouble(), false, fanEdgePaint)
                drawCenterCircle(canvas, OverlayState.getFarPixels().toDouble(), fanEdgePaint!!)
            }
            drawAngleRay(canvas, OverlayState.getNearPixels().toDouble(), true, clearPaint)
            drawCenterCircle(canvas, OverlayState.getNearPixels().toDouble(), fanEdgePaint!!)
            // The hyperfocal circle is skipped when the focus distance equals -2.0.
            if (OverlayState.getFocusDistance().toDouble() != -2.0) {
                drawCenterCircle(canvas, OverlayState.getHyperfocalPixels().toDouble(), hyperPaint!!)
            }
            drawCenterCircle(canvas, OverlayState.getFocusPixels().toDouble(), fanLineEdgePaint!!)
        }
    }

    /**
     * With more than one column, draws one wedge per column, each spanning the horizontal FOV and
     * starting FOV minus the column offset after the previous one, so neighbours overlap by the
     * offset. Example: left 0, remainder 5, FOV 40, offset 10 and 3 columns give wedges -5 to 35,
     * 25 to 65 and 55 to 95. The Int index is compared with a Double count, so 2.5 columns draw 3
     * wedges. Above 30 columns the fills are dropped and only the dashed edges remain.
     */
    private fun drawPanorama(canvas: Canvas) {
        if (OverlayState.getColumnCount() > 1.0) {
            val radius = markerRadius
            val suppressFill = OverlayState.getColumnCount() > 30.0
            var startAngle = OverlayState.getPanoramaLeft() - OverlayState.getColumnRemainder()
            var index = 0
            while (index < OverlayState.getColumnCount()) {
                val wedgePaint = if (suppressFill) null else {
                    if (overlayView.mDown == OverlayView.TouchTarget.BothAngles) panoramaDraggingPaint else panoramaPaint
                }
                drawAngleWedge(canvas, startAngle, startAngle + OverlayState.getHorizontalFov(), radius.toDouble(), true, wedgePaint, panoramaLinePaint, panoramaLinePaint)
                startAngle += OverlayState.getHorizontalFov() - OverlayState.getColumnOffset()
                index++
            }
            val startLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle1) fanLineDraggingPaint else fanLinePaint
            val endLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle2) fanLineDraggingPaint else fanLinePaint
            // The overall panorama range is outlined with the fan line paints and has no fill.
            drawRangeWedge(canvas, outerRadius.toDouble(), true, null, startLinePaint, endLinePaint)
        } else {
            // With one column or fewer, the range is drawn as a single filled fan.
            val fillPaint = if (overlayView.mDown == OverlayView.TouchTarget.BothAngles) fanDraggingPaint else fanPaint
            val startLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle1) fanLineDraggingPaint else fanLinePaint
            val endLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle2) fanLineDraggingPaint else fanLinePaint
            drawRangeWedge(canvas, outerRadius.toDouble(), true, fillPaint, startLinePaint, endLinePaint)
        }
    }

    private fun drawRangeWedge(canvas: Canvas, radius: Double, fillMode: Boolean, fillPaint: Paint?, startLinePaint: Paint?, endLinePaint: Paint?) {
        drawAngleWedge(canvas, OverlayState.getPanoramaLeft().toDouble(), OverlayState.getPanoramaRight().toDouble(), radius, fillMode, fillPaint, startLinePaint, endLinePaint)
    }

    /**
     * Draws one dash-dot ray per division angle, from the camera point out to outerRadius, fading
     * to transparent through a radial shader. A null angle list or a missing camera point draws
     * nothing. The shader is rebuilt for each angle and left on gridPaint.
     */
    private fun drawGridLines(canvas: Canvas) {
        val markerAngles = OverlayState.getDivisionAngles()
        if (markerAngles != null) {
            val radius = outerRadius.toFloat()
            for (angle in markerAngles) {
                val path = Path()
                val screenCenter = OverlayState.getCameraPoint()
                if (screenCenter != null) {
                    if (radius > 0f) {
                        val gradient = RadialGradient(screenCenter.x.toFloat(), screenCenter.y.toFloat(),
                                radius, gridPaint!!.color, ColorUtils2.withAlpha(gridPaint!!.color, 0), Shader.TileMode.MIRROR)
                        gridPaint!!.setShader(gradient)
                    }
                    path.moveTo(screenCenter.x.toFloat(), screenCenter.y.toFloat())
                    val edgePoint = projectToScreen(radius, screenCenter, angle, 0.0)
                    path.lineTo(edgePoint.x.toFloat(), edgePoint.y.toFloat())
                    canvas.drawPath(path, gridPaint!!)
                }
            }
        }
    }

    /**
     * Draws a fan from angle1 to angle2 out to outerRadius; the fill and each edge switch to
     * dragging paints according to the touch target.
     */
    private fun drawFocalLength(canvas: Canvas) {
        val fillPaint = if (overlayView.mDown == OverlayView.TouchTarget.BothAngles) fanDraggingPaint else fanPaint
        val startLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle1) fanLineDraggingPaint else fanLinePaint
        val endLinePaint = if (overlayView.mDown == OverlayView.TouchTarget.Angle2) fanLineDraggingPaint else fanLinePaint
        drawPairedWedge(canvas, outerRadius.toDouble(), true, fillPaint, startLinePaint, endLinePaint)
    }

    private fun drawPairedWedge(canvas: Canvas, radius: Double, fillMode: Boolean, fillPaint: Paint?, startLinePaint: Paint?, endLinePaint: Paint?) {
        drawAngleWedge(canvas, OverlayState.getAngle1().toDouble(), OverlayState.getAngle2().toDouble(), radius, fillMode, fillPaint, startLinePaint, endLinePaint)
    }

    /**
     * Draws a full circle around the camera point, or nothing when there is no camera point.
     */
    private fun drawCenterCircle(canvas: Canvas, radius: Double, paint: Paint) {
        val screenCenter = OverlayState.getCameraPoint()
        if (screenCenter != null) {
            canvas.drawCircle(screenCenter.x.toFloat(), screenCenter.y.toFloat(), radius.toFloat(), paint)
        }
    }

    /**
     * The area below the info view when it is visible, otherwise below the indicator view, down to
     * the overlay's bottom; drawViewfinderMarker uses only its width.
     */
    val drawableArea: Rect
        get() = if (infoView.visibility == View.VISIBLE) {
            Rect(0, infoView.bottom, overlayView.width, overlayView.height)
        } else {
            Rect(0, indicatorView.bottom, overlayView.width, overlayView.height)
        }

    /**
     * Same value as markerRadius, as a Float; the pin methods scale it into the disc radius and
     * rectangle width.
     */
    private val pinSize: Float
        get() = (min(overlayView.height, overlayView.width) * 0.3).toInt().toFloat()

    private val overlayBounds: Rect
        get() = Rect(overlayView.left, overlayView.top, overlayView.width, overlayView.height)

    /**
     * 0.65 of the shorter side, for example 702 pixels for a 1080-wide view; it caps filled wedges
     * and sets the length of fan edges and grid rays.
     */
    val outerRadius: Int
        get() = (min(overlayView.height, overlayView.width) * 0.65).toInt()

    /**
     * A zero-sized canvas draws nothing, and the mode read from OverlayState picks the layers.
     * Within each mode, later calls paint over earlier ones, so pins land above lines and fans.
     * Modes not listed draw nothing.
     */
    fun draw(canvas: Canvas) {
        if (canvas.width > 0 && canvas.height > 0) {
            when (OverlayState.getMode()) {
                CaptureMode.Marker -> drawPins(canvas)
                CaptureMode.Distance -> {
                    drawDistanceLine(canvas)
                    drawPins(canvas)
                }
                CaptureMode.FocalLength -> {
                    drawFocalLength(canvas)
                    drawGridLines(canvas)
                    // The distance line and scene pin appear only once the scene is locked; until
                    // then only the camera pin is drawn.
                    if (OverlayState.isSceneLocked()) {
                        drawDistanceLine(canvas)
                        drawPins(canvas)
                    } else {
                        drawCameraPin(canvas)
                    }
                }
                CaptureMode.DoF -> {
                    // The DoF fans go into a separate bitmap, erased to transparent first, because
                    // clearPaint's CLEAR mode erases pixels. On that bitmap the erase only cuts
                    // into the fan, and the finished layer is then composited onto the main
                    // canvas.
                    val maskBitmap = DrawUtils.obtainBitmap(PlanItApp.resourceProvider, canvas.width, canvas.height)
                    maskBitmap.eraseColor(Color.TRANSPARENT)
                    drawDoFWedges(Canvas(maskBitmap))
                    canvas.drawBitmap(maskBitmap, 0f, 0f, bitmapPaint)
                    drawDistanceLine(canvas)
                    drawPins(canvas)
                }
                CaptureMode.Panorama -> {
                    drawPanorama(canvas)
                    if (OverlayState.isSceneLocked()) {
                        drawDistanceLine(canvas)
                        drawPins(canvas)
                    } else {
                        drawCameraPin(canvas)
                    }
                }
                CaptureMode.Drone -> {
                    // Pins are drawn before the drone frame, so the mask also dims any pin outside
                    // the frame.
                    drawPins(canvas)
                    drawDrone(canvas)
                }
                else -> {}
            }
        }
    }

    companion object {
        /**
         * Held in the companion object, so every renderer instance shares these paints. They are
         * null until a renderer is constructed, and every use dereferences them with !!.
         */
        private var circleFillPaint: Paint? = null
        private var circleFillDraggingPaint: Paint? = null
        private var circleFillLockedPaint: Paint? = null
        private var circlePaint: Paint? = null
        private var sceneFillPaint: Paint? = null
        private var sceneFillDraggingPaint: Paint? = null
        private var sceneFillLockedPaint: Paint? = null
        private var sceneCirclePaint: Paint? = null
        private var distancePaint: Paint? = null
        private var fanPaint: Paint? = null
        private var fanDraggingPaint: Paint? = null
        private var fanLinePaint: Paint? = null
        private var fanLineDraggingPaint: Paint? = null
        private var targetPaint: Paint? = null
        private var clearPaint: Paint? = null
        private var hyperPaint: Paint? = null
        private var fanEdgePaint: Paint? = null
        private var fanLineEdgePaint: Paint? = null
        private var bitmapPaint: Paint? = null

        private var panoramaPaint: Paint? = null
        private var panoramaDraggingPaint: Paint? = null
        private var panoramaLinePaint: Paint? = null

        private var gridPaint: Paint? = null
        private var viewfinderPaint: Paint? = null
        private var maskPaint: Paint? = null
        private var textPaint: Paint? = null
        private var shadowPaint: Paint? = null

        /**
         * Masks the configuration's screenLayout and returns true only for sizes at or above
         * SCREENLAYOUT_SIZE_XLARGE.
         */
        fun isLargeScreen(context: Context): Boolean {
            val screenLayout = context.resources.configuration.screenLayout and 0xf
            return screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        }
    }
}
