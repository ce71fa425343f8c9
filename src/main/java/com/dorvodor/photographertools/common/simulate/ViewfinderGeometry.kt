/*
 * Geometry helpers for the viewfinder overlay: sizing the on-screen frame, mapping
 * azimuth/elevation directions to normalised frame coordinates, and reading the current view
 * bounds from OverlayState. Projection is either linear between edge angles or an oblique
 * stereographic formula; panorama mode always forces the linear path. The bound functions read
 * shared OverlayState on every call, so results follow whatever state is current.
 */
package com.dorvodor.photographertools.common.simulate

import android.graphics.PointF
import android.graphics.RectF

import app.dof.DepthOfFieldCalculator
import app.overlay.CaptureMode
import app.overlay.OverlayState

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object ViewfinderGeometry {
    /**
     * Uses finder.isLoaded as the tab-open flag and height over width as the aspect ratio.
     */
    fun viewfinderRect(finder: SkyViewport, width: Int, height: Int, tabHeight: Int, inset: Int): RectF {
        val aspectRatio = finder.viewHeight / finder.viewWidth
        return layoutRect(finder.isLoaded, width, height, tabHeight, inset, aspectRatio)
    }

    /**
     * right and bottom first hold the frame's width and height, then become edges once centred.
     * Width 1000, height 800, inset 20, tab 100, ratio 0.75, tab open: 660 high fits 880 wide,
     * giving (60, 120, 940, 780).
     */
    fun layoutRect(tabOpen: Boolean, width: Int, height: Int, tabHeight: Int, inset: Int, aspectRatio: Float): RectF {
        var left: Float
        var top: Float
        var right: Float
        var bottom: Float
        val centerX = width / 2f
        val centerY = height / 2f
        if (tabOpen) {
            // Open tab: height-limited first, width-limited if the frame plus insets is too wide;
            // the frame shifts down by half the tab.
            val verticalInset = height - inset * 2 - tabHeight
            val scaledWidth = verticalInset / aspectRatio
            if (scaledWidth + inset * 2 > width) {
                val horizontalInset = width - inset * 2
                right = horizontalInset.toFloat()
                bottom = horizontalInset * aspectRatio
            } else {
                right = scaledWidth.toFloat()
                bottom = verticalInset.toFloat()
            }
            left = centerX - right / 2f
            top = centerY - bottom / 2f + tabHeight / 2f
            right = centerX + right / 2f
            bottom = centerY + bottom / 2f + tabHeight / 2f
        } else {
            // Closed tab: width-limited first, though the fit check still reserves the tab height;
            // the same example gives (60, 70, 940, 730).
            val horizontalInset = width - inset * 2
            right = horizontalInset.toFloat()
            bottom = horizontalInset * aspectRatio
            if (bottom + inset * 2 + tabHeight > height) {
                val verticalInset = height - inset * 2 - tabHeight
                bottom = verticalInset.toFloat()
                right = verticalInset / aspectRatio
            }
            left = centerX - right / 2f
            top = centerY - bottom / 2f
            right = centerX + right / 2f
            bottom = centerY + bottom / 2f
        }
        return RectF(left, top, right, bottom)
    }

    /**
     * A zero denominator follows Double rules, giving infinity or NaN rather than throwing.
     */
    fun scaleValue(value: Int, numerator: Double, denominator: Double): Double {
        return value * numerator / denominator
    }

    /**
     * Treats value as a fraction of min..max, then clamps: value 1.5, min 10, max 20 gives 25,
     * clamped to 20.
     */
    fun clampValue(value: Double, min: Double, max: Double): Double {
        val clamped = value * (max - min) + min
        return min(max, max(min, clamped))
    }

    /**
     * Larger argument times 1.6, truncated: (3, 5) gives 8.
     */
    fun scaledMax(left: Int, right: Int): Int {
        return (max(left, right) * 1.6).toInt()
    }

    // Mode 0 lays points out linearly between the edges, mode 1 uses a stereographic projection.
    fun projectPoints(
        azimuth: DoubleArray,
        center: Double,
        left: Double,
        right: Double,
        elevation: DoubleArray,
        centerElevation: Double,
        topElevation: Double,
        topPixel: Double,
        bottomElevation: Double,
        bottomPixel: Double,
        horizontalPixel: Double,
        horizontalExtent: Double,
        mode: Int
    ): Array<PointF> {
        // In linear mode the side is fixed from the first point by its nearer edge and reused, so
        // a run past an edge stays on that side. Modes other than 0 or 1 add nothing. topElevation
        // and topPixel go in as projectPointSide's top and bottom.
        val effectiveMode = if (OverlayState.isPanoramaMode()) 0 else mode
        val points = mutableListOf<PointF>()
        var side = Side.Auto
        for (i in azimuth.indices) {
            if (effectiveMode == 1) {
                val coords = stereographicCoords(
                    Math.toRadians(centerElevation),
                    Math.toRadians(elevation[i]),
                    Math.toRadians(azimuth[i] - center)
                )
                // x maps horizontalPixel to 0 and horizontalExtent to 1; y maps bottomElevation to
                // 0 and bottomPixel to 1.
                points.add(
                    PointF(
                        ((coords[0] - horizontalPixel) / (horizontalExtent - horizontalPixel)).toFloat(),
                        ((bottomElevation - coords[1]) / (bottomElevation - bottomPixel)).toFloat()
                    )
                )
            } else if (effectiveMode == 0) {
                if (side == Side.Auto) {
                    val leftDelta = DepthOfFieldCalculator.angleDifference(azimuth[i], left, true).toFloat()
                    val rightDelta = DepthOfFieldCalculator.angleDifference(azimuth[i], right, true).toFloat()
                    side = if (abs(leftDelta) < abs(rightDelta)) Side.Left else Side.Right
                }
                points.add(projectPointSide(azimuth[i], left, right, elevation[i], topElevation, topPixel, side))
            }
        }
        return points.toTypedArray()
    }

    /**
     * An anchor above min drops by 360, relative interpolates from there to min, then clamps and
     * normalises: anchor 350, min 10, relative 0.5 gives 0.
     */
    fun normalizeAzimuth(relative: Double, anchor: Double, min: Double): Double {
        var start = anchor
        val start2 = if (start > min) start - 360.0 else start
        start = min(min, max(start2, relative * (min - start2) + start2))
        return DepthOfFieldCalculator.normalizeAngle(start)
    }

    /**
     * Outside panorama the half-FOV is divided by the cosine of the elevation angle: FOV 60 at
     * elevation 60 gives half-span 60, so heading 90 yields 30.
     */
    fun horizonLeftBound(): Double {
        return if (OverlayState.getMode() == CaptureMode.Panorama) {
            OverlayState.getPanoramaCenter() - OverlayState.getMaxSpan() / 2.0
        } else {
            OverlayState.getHeading() - OverlayState.getHorizontalFov() / 2.0 / cos(Math.toRadians(OverlayState.getElevationAngle()))
        }.let(DepthOfFieldCalculator::normalizeAngle)
    }

    /**
     * Mirror of horizonLeftBound, adding the half-span.
     */
    fun horizonRightBound(): Double {
        return if (OverlayState.getMode() == CaptureMode.Panorama) {
            OverlayState.getPanoramaCenter() + OverlayState.getMaxSpan() / 2.0
        } else {
            OverlayState.getHeading() + OverlayState.getHorizontalFov() / 2.0 / cos(Math.toRadians(OverlayState.getElevationAngle()))
        }.let(DepthOfFieldCalculator::normalizeAngle)
    }

    /**
     * Multi-row panoramas use the panorama span; topEdge is the smaller angle: elevation 10, FOV
     * 40 gives −10.
     */
    fun topEdge(): Double {
        val span = if (OverlayState.getMode() == CaptureMode.Panorama && OverlayState.getRowCount() > 1.0) {
            OverlayState.getPanoramaSpan()
        } else {
            OverlayState.getVerticalFov()
        }
        return OverlayState.getElevationAngle() - span / 2.0
    }

    /**
     * Same span added; the example above gives 30.
     */
    fun bottomEdge(): Double {
        val span = if (OverlayState.getMode() == CaptureMode.Panorama && OverlayState.getRowCount() > 1.0) {
            OverlayState.getPanoramaSpan()
        } else {
            OverlayState.getVerticalFov()
        }
        return OverlayState.getElevationAngle() + span / 2.0
    }

    /**
     * Two arcs overlap when any endpoint of one lies within the other; four checks also catch
     * containment.
     */
    fun intersects(left: Double, right: Double, start: Double, end: Double): Boolean {
        return DepthOfFieldCalculator.isAngleInRange(start, left, right) ||
            DepthOfFieldCalculator.isAngleInRange(end, left, right) ||
            DepthOfFieldCalculator.isAngleInRange(left, start, end) ||
            DepthOfFieldCalculator.isAngleInRange(right, start, end)
    }

    /**
     * Same four-endpoint test through isBetween.
     */
    fun intersectsWrap(left: Double, right: Double, start: Double, end: Double): Boolean {
        return DepthOfFieldCalculator.isBetween(start, left, right) ||
            DepthOfFieldCalculator.isBetween(end, left, right) ||
            DepthOfFieldCalculator.isBetween(left, start, end) ||
            DepthOfFieldCalculator.isBetween(right, start, end)
    }

    fun projectPointAuto(
        azimuth: Double,
        center: Double,
        left: Double,
        right: Double,
        elevation: Double,
        centerElevation: Double,
        topElevation: Double,
        topPixel: Double,
        bottomElevation: Double,
        bottomPixel: Double,
        horizontalPixel: Double,
        horizontalExtent: Double,
        mode: Int
    ): PointF {
        // Unlike projectPoints, any non-zero mode goes stereographic, and the linear path picks
        // the nearer edge per point.
        val effectiveMode = if (OverlayState.isPanoramaMode()) 0 else mode
        if (effectiveMode == 0) {
            return projectPointSide(azimuth, left, right, elevation, topElevation, topPixel, Side.Auto)
        }
        val coords = stereographicCoords(
            Math.toRadians(centerElevation),
            Math.toRadians(elevation),
            Math.toRadians(azimuth - center)
        )
        return PointF(
            ((coords[0] - horizontalPixel) / (horizontalExtent - horizontalPixel)).toFloat(),
            ((bottomElevation - coords[1]) / (bottomElevation - bottomPixel)).toFloat()
        )
    }

    fun projectPointSide(
        azimuth: Double,
        left: Double,
        right: Double,
        elevation: Double,
        topPixel: Double,
        bottomPixel: Double,
        side: Side
    ): PointF {
        // Inside the arc x is the fraction of span from left: left 30, right 90, azimuth 45 gives
        // 0.25. Outside, Left measures from the left edge, Right offsets from 1 by the right-edge
        // difference, Auto uses the nearer edge.
        val span = DepthOfFieldCalculator.positiveAngleDiff(left, right).toFloat()
        val horizontal = if (DepthOfFieldCalculator.isAngleInRange(azimuth, left, right)) {
            (DepthOfFieldCalculator.positiveAngleDiff(left, azimuth).toFloat() / span).toDouble()
        } else if (side == Side.Left) {
            (-DepthOfFieldCalculator.angleDifference(azimuth, left, true).toFloat() / span).toDouble()
        } else if (side == Side.Right) {
            (1 + DepthOfFieldCalculator.angleDifference(azimuth, right, true).toFloat() / span).toDouble()
        } else {
            val leftDelta = DepthOfFieldCalculator.angleDifference(azimuth, left, true).toFloat()
            val rightDelta = DepthOfFieldCalculator.angleDifference(azimuth, right, true).toFloat()
            if (abs(leftDelta) < abs(rightDelta)) {
                (-leftDelta / span).toDouble()
            } else {
                (1 + rightDelta / span).toDouble()
            }
        }
        // Maps bottomPixel to 0 and topPixel to 1: bounds 30 and −10 with elevation 10 give 0.5.
        return PointF(horizontal.toFloat(), ((bottomPixel - elevation) / (bottomPixel - topPixel)).toFloat())
    }

    fun projectPointOptional(
        azimuth: Double,
        left: Double,
        right: Double,
        elevation: Double,
        topPixel: Double,
        bottomPixel: Double,
        leftSide: Boolean
    ): PointF {
        // Never selects Right; false falls back to Auto.
        return projectPointSide(
            azimuth,
            left,
            right,
            elevation,
            topPixel,
            bottomPixel,
            if (leftSide) Side.Left else Side.Auto
        )
    }

    // Stereographic projection of a direction relative to the view centre.
    fun stereographicCoords(centerElevation: Double, elevation: Double, azimuthDelta: Double): DoubleArray {
        // At the view centre the denominator is 2, scale 1, and both coordinates 0.
        val scale = 2.0 * 1.0 / (
            1.0 +
                sin(centerElevation) * sin(elevation) +
                cos(centerElevation) * cos(elevation) * cos(azimuthDelta)
            )
        return doubleArrayOf(
            scale * cos(elevation) * sin(azimuthDelta),
            scale * (
                cos(centerElevation) * sin(elevation) -
                    sin(centerElevation) * cos(elevation) * cos(azimuthDelta)
                )
        )
    }

    /**
     * Same x as stereographicCoords()[0].
     */
    fun stereoX(centerElevation: Double, elevation: Double, azimuthDelta: Double): Double {
        val scale = 2.0 * 1.0 / (
            1.0 +
                sin(centerElevation) * sin(elevation) +
                cos(centerElevation) * cos(elevation) * cos(azimuthDelta)
            )
        return scale * cos(elevation) * sin(azimuthDelta)
    }

    /**
     * Same y as stereographicCoords()[1].
     */
    fun stereoY(centerElevation: Double, elevation: Double, azimuthDelta: Double): Double {
        val scale = 2.0 * 1.0 / (
            1.0 +
                sin(centerElevation) * sin(elevation) +
                cos(centerElevation) * cos(elevation) * cos(azimuthDelta)
            )
        return scale * (
            cos(centerElevation) * sin(elevation) -
                sin(centerElevation) * cos(elevation) * cos(azimuthDelta)
            )
    }

    /**
     * Which edge an out-of-range azimuth is measured from; Auto picks the nearer.
     */
    enum class Side {
        Left,
        Auto,
        Right
    }
}
