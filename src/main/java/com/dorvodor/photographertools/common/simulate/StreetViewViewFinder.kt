/*
 * Acts as the view finder for the street-view mode on top of a frame layout: its children are the
 * overlay layers, and it answers their projection and visibility questions. When a point lies
 * inside the current view angles, projection goes through the camera controller's toPoint, whose
 * pixel result is divided by the view size. Otherwise ViewfinderGeometry projects from the stored
 * bearings, elevations and an identity 2x2 matrix. refresh copies the view angles from the
 * controller and must run before projecting in each frame, and reset syncs the overlay buttons
 * with the current settings.
 */
package com.dorvodor.photographertools.common.simulate

import com.dorvodor.photographertools.common.simulate.SkyViewport as ViewFinder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import app.datetime.ColorResolver
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.ephemeris2.SkySettings
import app.minezo.CameraController
import app.overlay.OverlayState

import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.id as ViewIds

class StreetViewViewFinder : FrameLayout, ViewFinder {

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaints()
    }

    /**
     * Receives button actions and answers isAnimating, which dereferences it with !!.
     */
    var mMainActivity: MainActivity? = null
    /**
     * Supplies the view angles in refresh and the in-view projection. The in-view branches
     * dereference it with !!.
     */
    var mStreetViewController: CameraController? = null

    /**
     * Measures "-360" for text size, loads the play and pause bitmaps, and registers a global
     * layout listener. On each layout pass with non-empty bounds, the listener places the play
     * button at the bottom-left and attaches the click handlers again.
     */
    private fun initPaints() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.setStyle(Paint.Style.FILL)
        paint!!.textSize = resources.getDimension(DimenRes.smallerText)
        paint!!.textAlign = Paint.Align.CENTER
        paint!!.setColor(ColorResolver.resolveColor(context, ColorRes.info))
        textBounds = Rect()
        paint!!.getTextBounds("-360", 0, 4, textBounds)
        textWidth = textBounds!!.width()
        textHeight = textBounds!!.height()
        playBitmap =
            (ColorResolver.resolveDrawable(context, DrawableRes.label_player_play) as BitmapDrawable).bitmap
        pauseBitmap =
            (ColorResolver.resolveDrawable(context, DrawableRes.label_player_pause) as BitmapDrawable).bitmap
        this.viewTreeObserver?.addOnGlobalLayoutListener {
            if (viewBounds != null) {
                val bounds = viewBounds!!
                if (bounds.width() > 0) {
                    val buttonPlayer = this.findViewById<View>(ViewIds.button_play_streetview)!!
                    buttonPlayer.x = bounds.left
                    // Button bottom lines up with the bounds' bottom edge.
                    buttonPlayer.y = bounds.bottom - buttonPlayer.height
                    buttonPlayer.setOnClickListener {
                        if (mMainActivity != null) {
                            mMainActivity!!.applyTimeRangeForMode()
                        }
                    }
                    val buttonFocalLengthGuides =
                        this.getPhenomenonView(ViewIds.button_focal_length_guides_streetview)!!
                    buttonFocalLengthGuides.setOnClickListener {
                        if (mMainActivity != null) {
                            mMainActivity!!.toggleFocalLengthGuides()
                            // After toggling, reset refreshes the buttons' selected state.
                            reset()
                        }
                    }
                    val contourButton = this.getPhenomenonView(ViewIds.button_contour_streetview)!!
                    contourButton.setOnClickListener {
                        if (mMainActivity != null) {
                            mMainActivity!!.toggleGroundContour()
                            reset()
                        }
                    }
                }
            }
        }
    }

    private var paint: Paint? = null
    private var textBounds: Rect? = null
    private var textWidth: Int = 0
    private var textHeight = 0
    private var playBitmap: Bitmap? = null
    private var pauseBitmap: Bitmap? = null

    private var useController: Boolean = false

    /**
     * 2x2 matrix passed to the geometric projection. refresh resets it to identity.
     */
    private var matrixA = 1.0
    private var matrixB = 0.0
    private var matrixC = 0.0
    private var matrixD = 1.0

    /**
     * Set by refresh from the controller and read by every projection.
     */
    private var viewBearing = 0.0
    private var viewElevation = 0.0
    private var viewElevation2 = 0.0
    private var viewElevation1 = 0.0
    private var viewBearing1 = 0.0
    private var viewBearing2 = 0.0
    override fun getViewBearing() = viewBearing
    override fun getViewElevation() = viewElevation
    override fun getViewElevation2() = viewElevation2
    override fun getViewElevation1() = viewElevation1
    override fun getViewBearing1() = viewBearing1
    override fun getViewBearing2() = viewBearing2

    /**
     * Maps a bearing x and an elevation y to view fractions, 0..1 inside the view. Points outside
     * use the automatic geometric projection.
     */
    override fun screenToSky(x: Double, y: Double): PointF {
        return if (!this.useController && isPointVisible(x, y)) {
            val point = this.mStreetViewController!!.toPoint(x.toFloat(), y.toFloat())
            PointF(point.x.toFloat() / width, point.y.toFloat() / height)
        } else {
            // outside the street view, fall back to the geometric projection
            ViewfinderGeometry.projectPointAuto(
                x, viewBearing, viewBearing1, viewBearing2,
                y, viewElevation, viewElevation1, viewElevation2,
                matrixA, matrixB, matrixC, matrixD, 0
            )
        }
    }

    /**
     * Outside the view angles, projectPointOptional is used with the caller's clip flag.
     */
    override fun projectToScreen(bearing: Double, elevation: Double, clip: Boolean): PointF {
        return if (!this.useController && isPointVisible(bearing, elevation)) {
            val point = this.mStreetViewController!!.toPoint(bearing.toFloat(), elevation.toFloat())
            PointF(point.x.toFloat() / width, point.y.toFloat() / height)
        } else {
            ViewfinderGeometry.projectPointOptional(
                bearing, viewBearing1, viewBearing2,
                elevation, viewElevation1, viewElevation2, clip
            )
        }
    }

    /**
     * The choice between controller and geometry is made once from the first pair (the object's
     * center), so all points of one object use the same projection.
     */
    override fun projectPoints(
        azimuth: DoubleArray,
        elevation: DoubleArray
    ): Array<PointF> {
        return if (!this.useController && isPointVisible(
                azimuth[0],
                elevation[0]
            )
        ) {
            val result = mutableListOf<PointF>()
            for (i in azimuth.indices) {
                val point = this.mStreetViewController!!.toPoint(azimuth[i].toFloat(), elevation[i].toFloat())
                result.add(PointF(point.x.toFloat() / width, point.y.toFloat() / height))
            }
            result.toTypedArray()
        } else {
            ViewfinderGeometry.projectPoints(
                azimuth, viewBearing, viewBearing1, viewBearing2,
                elevation, viewElevation, viewElevation1, viewElevation2, matrixA, matrixB, matrixC, matrixD, 0
            )
        }
    }

    /**
     * Visible when the bearing falls in viewBearing1..viewBearing2 (wrapping handled by
     * isAngleInRange) and the elevation lies between the two elevation limits.
     */
    override fun isPointVisible(bearing: Double, elevation: Double): Boolean {
        return DepthOfFieldCalculator.isAngleInRange(bearing, viewBearing1, viewBearing2)
                && DepthOfFieldCalculator.isBetween(elevation, viewElevation1, viewElevation2)
    }

    override fun isLoaded(): Boolean {
        return OverlayState.isPortrait()
    }

    override fun isAnimating(): Boolean {
        return mMainActivity!!.isAnimating()
    }

    /**
     * Resets the matrix, then copies controller values as follows: distance to viewBearing1,
     * bearing to viewBearing2, tilt to viewBearing, scaleFactor to viewElevation1, scale to
     * viewElevation2, zoom to viewElevation, plus both angles of view. Without a controller, the
     * previous angles stay.
     */
    override fun refresh() {
        matrixA = 1.0
        matrixB = 0.0
        matrixC = 0.0
        matrixD = 1.0

        if (this.mStreetViewController != null) {
            viewBearing1 = this.mStreetViewController!!.distance.toDouble()
            viewBearing2 = this.mStreetViewController!!.bearing.toDouble()
            viewBearing = this.mStreetViewController!!.tilt.toDouble()
            viewElevation1 = this.mStreetViewController!!.scaleFactor.toDouble()
            viewElevation2 = this.mStreetViewController!!.scale.toDouble()
            viewElevation = this.mStreetViewController!!.zoom.toDouble()
            verticalAngleOfView = this.mStreetViewController!!.verticalAngleOfView.toDouble()
            horizontalAngleOfView = this.mStreetViewController!!.horizontalAngleOfView.toDouble()
        }
    }

    private var verticalAngleOfView = 0.0
    private var horizontalAngleOfView = 0.0
    override fun getVerticalAngleOfView() = verticalAngleOfView
    override fun getHorizontalAngleOfView() = horizontalAngleOfView

    override fun getLayerView(index: Int): View = this.getChildAt(index)

    override fun getLayerCount() = this.childCount

    /**
     * Shows the play button only when S6 is enabled and the mode is Stars tide mode with a start
     * time, Timelapse or MilkyWaySeeker. Its icon follows the play state, with alpha 0.3 while
     * playing and 0.5 otherwise. The guide and contour buttons mirror their flags and the
     * overlay-buttons setting.
     */
    override fun reset() {
        val tl = if (SelectionState.startOverride != null) SelectionState.startOverride else SelectionState.startTime
        val playerBtn = this.getPhenomenonView(ViewIds.button_play_streetview)!!
        if (MainActivity.isS6Enabled()) {
            if ((SkySettings.viewMode == EphemerisType.Stars && SelectionState.tideMode && tl != null) ||
                (SkySettings.viewMode == EphemerisType.Timelapse) ||
                (SkySettings.viewMode == EphemerisType.MilkyWaySeeker)
            ) {
                playerBtn.alpha = if (SkySettings.isPlaying()) 0.3f else 0.5f
                (playerBtn as ImageButton).setImageBitmap(if (SkySettings.isPlaying()) pauseBitmap else playBitmap)
                playerBtn.visibility = View.VISIBLE
            } else {
                playerBtn.visibility = View.GONE
            }
        } else {
            playerBtn.visibility = View.GONE
        }
        val buttonFocalLengthGuides =
            getPhenomenonView(ViewIds.button_focal_length_guides_streetview)!!
        buttonFocalLengthGuides.isSelected = MainActivity.isFocalLengthGuidesShown
        buttonFocalLengthGuides.visibility = if (MainActivity.isOverlayButtonsVisible()) View.VISIBLE else View.GONE
        val contourBtn = getPhenomenonView(ViewIds.button_contour_streetview)!!
        contourBtn.isSelected = MainActivity.isContourShown
        contourBtn.visibility = if (MainActivity.isOverlayButtonsVisible()) View.VISIBLE else View.GONE
    }

    val layerBounds: RectF?
        get() {
            return viewBounds
        }

    /**
     * Always the full view from (0, 0) at the current size, allocated anew on each call.
     */
    override fun getViewBounds(): RectF? {
            return RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())
        }

    override fun getViewWidth(): Float {
            return width.toFloat()
        }

    override fun getViewHeight(): Float {
            return height.toFloat()
        }

    override fun getPhenomenonView(id: Int): View? {
        return this.findViewById(id)
    }

    /**
     * Never consumes the event.
     */
    fun onTouch(mainActivity: MainActivity, event: MotionEvent): Boolean {
        return false
    }

    companion object
}
