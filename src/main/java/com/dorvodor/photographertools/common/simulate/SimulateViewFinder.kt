/*
 * Turns a square FrameLayout into the sky viewport declared by SkyViewport, imported here as
 * ViewFinder. It places its overlay buttons once layout is done and forwards their clicks to
 * MainActivity. It also turns touches and pinches into changes of the shared OverlayState view or
 * of the CelestialEventTracker finder region. handleTouch and ScaleListener choose a ControlTarget
 * when a gesture starts and store it in the companion `target`; later move events act on whatever
 * target was stored, and lift or scale-end clears it. refresh() caches the view's angular bounds
 * and projection constants, which projectToScreen, projectPoints, screenToSky and isPointVisible
 * all read, so their results lag until refresh runs again. mMainActivity must be assigned before
 * layout or touch, because many paths use it with !!.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.clans.fab.FloatingActionMenu
import com.dorvodor.orientation.Level
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PrefActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.simulate.SkyViewport as ViewFinder
import com.dorvodor.photographertools.common.simulate.SkyViewport.ControlTarget
import app.datetime.ToastHelper
import app.datetime.DeviceHelper
import app.overlay.CaptureMode
import app.overlay.OverlayState
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import app.ephemeris2.CelestialEventTracker
import app.ephemeris2.EphemerisType
import app.ephemeris2.EphemerisFinder

class SimulateViewFinder : FrameLayout, ViewFinder {
    /**
     * Decoded once in initViews; reset shows pauseBitmap or playBitmap on button_play depending on
     * whether SkySettings reports playback.
     */
    private var playBitmap: Bitmap? = null
    private var pauseBitmap: Bitmap? = null
    private var centerBitmap: Bitmap? = null

    /**
     * Built in initViews; handleTouch passes every event to it before any single-pointer handling.
     */
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Pixel offset from the press point to the current pointer, computed as pressed minus current,
     * so it is positive when the finger moves left or up. It is set to zero for the axis that a
     * ScaleX or ScaleY drag does not drive.
     */
    var mDeltaX: Int = 0
    var mDeltaY: Int = 0
    /**
     * Press or pinch-focus point, recorded on ACTION_DOWN or onScaleBegin and set back to 0 on
     * lift or scale end.
     */
    var mPressedX: Float = 0.toFloat()
    var mPressedY: Float = 0.toFloat()
    /**
     * Heading (or panorama center in Panorama mode) and elevation angle captured at press time.
     * Drags add the scaled total displacement to these anchors instead of to the live values, so
     * the view depends only on how far the finger is from where it started.
     */
    var mBearing: Double = 0.0
    var mElevation: Double = 0.0

    // Edge-drag support: snapshot of finder params at drag start
    private var startBearing = 0.0
    /**
     * startBearing and startElevation are the sky azimuth and elevation under the finger at
     * touch-down. The startLat* and startLon* fields hold the region center and its edges (center
     * ± range), and move or corner drags offset them by curEl - startElevation and curAz -
     * startBearing.
     */
    var startElevation = 0.0
    private var startCenterLatitude = 0.0
    private var startLatMin = 0.0
    private var startLatMax = 0.0
    private var startCenterLongitude = 0.0
    private var startLonMin = 0.0
    private var startLonMax = 0.0

    /**
     * Must be set by the owner. Button handlers, getViewBounds (which casts it to
     * AppCompatActivity) and handleTouch dereference it, several with !!.
     */
    var mMainActivity: MainActivity? = null

    /**
     * Configured in initViews; textBounds holds the measured box of a sample label at scaleText
     * size.
     */
    private var textPaint: Paint? = null
    private var textBounds: Rect? = null

    /**
     * Size of that sample label; getViewBounds uses it to reserve margin for the scale strips.
     */
    private var textWidth: Int = 0
    private var textHeight: Int = 0

    /**
     * Angular bounds of the view, cached by refresh(); projectToScreen and isPointVisible read
     * only these cached values.
     */
    private var elevationMax: Double = 0.toDouble()
    private var elevationMin: Double = 0.toDouble()
    private var bearingMin: Double = 0.toDouble()
    private var bearingMax: Double = 0.toDouble()

    /**
     * Center direction and stereographic constants cached by refresh() and passed to projectPoints
     * and screenToSky.
     */
    private var storedElevation: Double = 0.toDouble()
    private var storedBearing: Double = 0.toDouble()
    private var proj1: Double = 0.toDouble()
    private var proj2: Double = 0.toDouble()
    private var proj3: Double = 0.toDouble()
    private var proj4: Double = 0.toDouble()

    constructor(context: Context) : super(context) {
        this.initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        this.initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        this.initViews()
    }

    /**
     * Paint setup, text measuring, bitmap loading and gesture detector creation shared by all
     * three constructors. The BitmapDrawable casts require those three drawables to be bitmap
     * resources; any other drawable type throws ClassCastException here.
     */
    private fun initViews() {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        textPaint!!.style = Paint.Style.FILL
        textPaint!!.textSize = getResources().getDimension(R.dimen.smallerText)
        textPaint!!.textAlign = Paint.Align.CENTER
        textPaint!!.color = ResourcesCompat.getColor(getResources(), R.color.info, getContext().getTheme())

        textBounds = Rect()
        // The sample is measured at scaleText size, and the size is then put back to smallerText,
        // so textPaint draws at smallerText while textWidth/textHeight describe scale-sized
        // labels.
        textPaint!!.textSize = getResources().getDimension(R.dimen.scaleText)
        textPaint!!.getTextBounds("3600", 0, 4, textBounds)
        textPaint!!.textSize = getResources().getDimension(R.dimen.smallerText)
        textWidth = textBounds!!.width()
        textHeight = textBounds!!.height()

        var dw = ResourcesCompat.getDrawable(getResources(), R.drawable.label_player_play, getContext().getTheme())
        playBitmap = (dw as BitmapDrawable).getBitmap()

        dw = ResourcesCompat.getDrawable(getResources(), R.drawable.label_player_pause, getContext().getTheme())
        pauseBitmap = (dw as BitmapDrawable).getBitmap()

        dw = ResourcesCompat.getDrawable(getResources(), R.drawable.label_center_scene, getContext().getTheme())
        centerBitmap = (dw as BitmapDrawable).getBitmap()

        // Button sizes and bounds are only known after layout, so positioning runs from a global
        // layout listener. Nothing here removes the listener, so layoutButtons runs and rebinds
        // click listeners after every global layout.
        val vto = viewTreeObserver
        vto?.addOnGlobalLayoutListener { this.layoutButtons() }

        // ScaleListener is an inner class so it can write the press anchors of this view.
        scaleDetector = ScaleGestureDetector(getContext(), ScaleListener())
    }

    /**
     * Does nothing until getViewBounds has a positive width. The shutter, refresh and confirm
     * buttons share the bottom edge of the view bounds; shutter is centered, refresh ends at the
     * center line and confirm starts there. The other buttons are placed against the activity's
     * viewFinderBounds.
     */
    private fun layoutButtons() {
        val bounds = getViewBounds()

        if (bounds.width() > 0) {
            var button = findViewById<View>(R.id.button_shutter)
            // button.width / 2 is integer division: for bounds.centerX() = 500 and a width of 101,
            // x = 500 - 50 = 450.
            button.x = bounds.centerX() - button.width / 2
            button.y = bounds.bottom - button.height
            button.setOnClickListener { v -> onShutterClick(v) }

            button = findViewById(R.id.button_refresh)
            button.x = bounds.centerX() - button.width.toFloat()
            button.y = bounds.bottom - button.height
            button.setOnClickListener { v -> onRefreshClick(v) }

            button = findViewById(R.id.button_confirm)
            button.x = bounds.centerX().toFloat()
            button.y = bounds.bottom - button.height
            button.setOnClickListener { v -> onConfirmClick(v) }

            // Directional buttons are positioned by the finder bounds
            val fb = mMainActivity!!.viewFinderBounds

            button = findViewById(R.id.button_play)
            button.x = fb.left
            button.y = fb.top
            button.setOnClickListener { v -> onPlayClick(v) }

            button = findViewById(R.id.button_center)
            button.x = fb.right - button.width
            button.y = fb.top
            button.setOnClickListener { v -> onCenterClick(v) }

            button = findViewById(R.id.button_move_right)
            button.x = fb.right - button.width
            button.y = fb.centerY() - button.height / 2f
            button.setOnClickListener { v -> onMoveRightClick(v) }
            button.setOnLongClickListener { v -> onMoveRightLongClick(v) }
            button.setVisibility(View.VISIBLE)

            button = findViewById<ImageButton>(R.id.button_move_left)
            button.x = fb.left
            button.y = fb.centerY() - button.height / 2f
            button.setOnClickListener { v -> onMoveLeftClick(v) }
            button.setOnLongClickListener { v -> onMoveLeftLongClick(v) }
            button.setVisibility(View.VISIBLE)

            button = findViewById<ImageButton>(R.id.button_move_forward)
            // Kept so that the backward button's y uses the forward button's height; its bottom
            // meets fb.bottom only when both heights match.
            val forwardButton = button
            button.x = fb.centerX() - button.width / 2f
            button.y = fb.top
            button.setOnClickListener { v -> onMoveForwardClick(v) }
            button.setOnLongClickListener { v -> onMoveForwardLongClick(v) }
            button.setVisibility(View.VISIBLE)

            button = findViewById(R.id.button_move_backward)
            button.x = fb.centerX() - button.width / 2f
            button.y = fb.bottom - forwardButton.height
            button.setOnClickListener { v -> onMoveBackwardClick(v) }
            button.setOnLongClickListener { v -> onMoveBackwardLongClick(v) }
            button.setVisibility(View.VISIBLE)

            // Phenomenon buttons
            button = getPhenomenonView(R.id.button_level)!!
            button.setOnClickListener { v -> onLevelClick(v) }

            button = getPhenomenonView(R.id.button_info)!!
            button.setOnClickListener { v -> onInfoClick(v) }

            button = getPhenomenonView(R.id.button_contour)!!
            button.setOnClickListener { v -> onContourClick(v) }

            button = getPhenomenonView(R.id.button_3d)!!
            button.setOnClickListener { v -> on3dClick(v) }

            button = getPhenomenonView(R.id.button_compass)!!
            button.setOnClickListener { v -> onCompassClick(v) }

            button = getPhenomenonView(R.id.button_options)!!
            button.setOnClickListener { v -> onOptionsClick(v) }
            button.setOnLongClickListener { v -> onOptionsLongClick(v) }

            // Every visible FinderLayer child is invalidated so it redraws against the new bounds.
            val lc = getLayerCount()
            for (i in 0..<lc) {
                val layer = getLayerView(i)
                if (layer is FinderLayer && layer.visibility == View.VISIBLE) {
                    layer.invalidate()
                }
            }
        }
    }

    /**
     * Most handlers use a safe call, so a click with no activity set does nothing; onInfoClick,
     * onContourClick and the code after each null check use !!.
     */
    private fun onShutterClick(v: View) {
        mMainActivity?.bindArCameraCallback()
    }

    private fun onRefreshClick(v: View) {
        mMainActivity?.refreshIfPictureMode()
    }

    private fun onPlayClick(view: View) {
        mMainActivity?.applyTimeRangeForMode()
    }

    private fun onCenterClick(v: View) {
        if (mMainActivity != null) {
            // centerOnScene is called on the companion mapView and then the device vibrates, both
            // only when an activity is attached.
            MainActivity.mapView!!.centerOnScene(true)
            DeviceHelper.vibrate(v.context)
        }
    }

    private fun onMoveRightClick(view: View) {
        // Each move button pairs a click and a long click that call different MainActivity
        // methods. The long-click handlers return true to consume the press, so Android does not
        // also deliver the short click.
        mMainActivity?.moveRightByCurrentHeight()
    }

    private fun onMoveRightLongClick(view: View): Boolean {
        mMainActivity?.moveRightByStep()
        return true
    }

    private fun onMoveLeftClick(view: View) {
        mMainActivity?.moveLeftByCurrentHeight()
    }

    private fun onMoveLeftLongClick(view: View): Boolean {
        mMainActivity?.moveLeftByStep()
        return true
    }

    private fun onMoveForwardClick(view: View) {
        mMainActivity?.moveForwardByCurrentHeight()
    }

    private fun onMoveForwardLongClick(view: View): Boolean {
        mMainActivity?.moveForwardByStep()
        return true
    }

    private fun onMoveBackwardClick(view: View) {
        mMainActivity?.moveBackward()
    }

    private fun onMoveBackwardLongClick(view: View): Boolean {
        mMainActivity?.moveFarBackward()
        return true
    }

    private fun onLevelClick(v: View) {
        toggleLevel(v)
    }

    private fun onInfoClick(v: View) {
        mMainActivity!!.showExifDialog()
    }

    private fun onContourClick(v: View) {
        mMainActivity!!.toggleGroundContour()
        // reset runs after the toggle so the contour button's selected state reads the new
        // MainActivity.isContourShown.
        reset()
    }

    private fun on3dClick(v: View) {
        if (mMainActivity != null) {
            mMainActivity!!.checkElevationData()
            // reset refreshes the 3d button's selected state from
            // MainActivity.isElevationDataEnabled after the check.
            reset()
        }
    }

    private fun onCompassClick(v: View) {
        if (mMainActivity != null) {
            toggleCompass(v)
        }
    }

    private fun onOptionsClick(v: View) {
        if (mMainActivity != null) {
            // Click and long click open PrefActivity with request code 1003 and differ only in the
            // "Category" extra.
            val intent = Intent(mMainActivity, PrefActivity::class.java)
            intent.putExtra("Category", 7)
            mMainActivity!!.startActivityForResult(intent, 1003)
        }
    }

    private fun onOptionsLongClick(v: View): Boolean {
        if (mMainActivity != null) {
            val intent = Intent(mMainActivity, PrefActivity::class.java)
            intent.putExtra("Category", 0)
            mMainActivity!!.startActivityForResult(intent, 1003)
        }
        return true
    }

    private fun onConfirmClick(v: View) {
        mMainActivity?.savePictureToFile()
    }

    /**
     * True for Finder and the five Finder_Adjust targets. handleTouch uses it to send move events
     * to region editing and to recompute events on lift.
     */
    private val isDragTargetActive: Boolean
        get() = target == ControlTarget.Finder || target == ControlTarget.Finder_Adjust
                || target == ControlTarget.Finder_Adjust_TL
                || target == ControlTarget.Finder_Adjust_BL
                || target == ControlTarget.Finder_Adjust_TR
                || target == ControlTarget.Finder_Adjust_BR

    /**
     * Reuses this FrameLayout's own enabled flag as the on/off state of the level, and reset reads
     * the same flag. A new LevelDataProvider is attached on each toggle. The level is shown only
     * in auto-save mode before a picture is taken, and translationY lines its center up with the
     * bounds center: bounds centerY 600 and height 1000 give 600 - 500 = 100.
     */
    private fun toggleLevel(v: View) {
        isEnabled = !isEnabled
        v.setSelected(isEnabled)
        val level = findViewById<View>(R.id.level) as Level
        level.setDataProvider(LevelDataProvider())
        level.setVisibility(if (MainActivity.isAutoSave && !MainActivity.isPictureTaken && isEnabled) View.VISIBLE else View.GONE)
        level.setTranslationY(getViewBounds().centerY() - (getHeight() shr 1).toFloat())
    }

    /**
     * Feeds Level with roll and the current elevation angle from OverlayState as pitch, and always
     * reports data as available.
     */
    private class LevelDataProvider : Level.DataProvider {
        override fun isAvailable(): Boolean = true

        override fun getRoll(): Float = OverlayState.roll.toFloat()

        override fun getPitch(): Float = OverlayState.getElevationAngle().toFloat()
    }

    /**
     * Passes the negation of the current lock state to setSensorEnabled. It then marks the button
     * selected from the lock state read afterwards, so the button shows whatever state
     * setSensorEnabled leaves behind.
     */
    private fun toggleCompass(v: View) {
        mMainActivity!!.setSensorEnabled(!mMainActivity!!.isActionLocked())
        v.setSelected(mMainActivity!!.isActionLocked())
    }

    /**
     * A pinch changes the focal length and, like a one-finger drag, pans the view with the moving
     * focal point when the target allows it.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Focal length at pinch start, or -1 when no pinch is active.
         */
        private var scaleStartValue = -1.0

        override fun onScale(detector: ScaleGestureDetector): Boolean {

            val x = detector.focusX
            val y = detector.focusY

            val bounds = getViewBounds()

            // The new focal length comes from the start value and the detector's scaleFactor. It
            // is applied whatever the target is, even when onScaleBegin did not claim Viewport.
            OverlayState.setFocalLength(DepthOfFieldCalculator.scaleFocalLength(scaleStartValue, detector.scaleFactor.toDouble()))

            // Same pan rule as an ACTION_MOVE drag, but applied to the focal point; in Panorama
            // mode horizontal motion moves the panorama center across the maximum span.
            if (target === ControlTarget.Viewport || target === ControlTarget.ScaleX) {
                mDeltaX = (mPressedX - x).toInt()
                if (OverlayState.getMode() == CaptureMode.Panorama) {
                    OverlayState.setPanoramaCenter(mBearing + ViewfinderGeometry.scaleValue(mDeltaX, OverlayState.getMaxSpan(), bounds.width().toDouble()))
                } else {
                    OverlayState.setHeading(mBearing + ViewfinderGeometry.scaleValue(mDeltaX, OverlayState.getHorizontalFov(), bounds.width().toDouble()))
                }
            }
            if (target === ControlTarget.Viewport || target === ControlTarget.ScaleY) {
                mDeltaY = (mPressedY - y).toInt()
                OverlayState.setElevationAngle(mElevation - ViewfinderGeometry.scaleValue(
                        mDeltaY, OverlayState.getVerticalFov(), bounds.height().toDouble()))
            }

            invalidate()
            return super.onScale(detector)
        }


        /**
         * Claims Viewport only when no picture is taken, nothing is simulating and actions are not
         * locked. The anchors are recorded either way.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            if (!MainActivity.isPictureTaken && !MainActivity.isSimulatingNow
                    && !mMainActivity!!.isActionLocked()) {
                target = ControlTarget.Viewport
            }
            mPressedX = detector.focusX
            mPressedY = detector.focusY
            mBearing =
                if (OverlayState.getMode() === CaptureMode.Panorama) OverlayState.getPanoramaCenter()
                else OverlayState.getHeading()
            mElevation = OverlayState.getElevationAngle()

            scaleStartValue = OverlayState.getFocalLength()

            return super.onScaleBegin(detector)
        }

        /**
         * Clears the shared target and anchors, puts back the -1 start marker and asks the
         * activity to refresh all layers.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            target = null
            mPressedX = 0.toFloat()
            mPressedY = 0.toFloat()
            mBearing = 0.0
            mElevation = 0.0

            scaleStartValue = -1.0

            mMainActivity!!.refreshLayers()

            super.onScaleEnd(detector)
        }
    }

    /**
     * Touch entry point called with the activity. ACTION_DOWN picks a target and snapshots
     * anchors, ACTION_MOVE applies the target, and ACTION_UP commits and clears it. The method
     * returns true for those three actions and false for any other, such as a second pointer going
     * down or a cancel.
     */
    fun handleTouch(mainActivity: MainActivity, event: MotionEvent): Boolean {
        // Multi-pointer events that the scale detector consumed stop here, so a pinch does not
        // also run the one-finger drag logic.
        if (scaleDetector!!.onTouchEvent(event) && event.pointerCount >= 2) {
            return true
        }

        // The horizontal scale strip lies under the bounds and the vertical one to their right.
        // Each starts half a label height away from the edge and reaches scaledMax of the label
        // box.
        val textMargin = (textBounds!!.height() / 2.0).toInt()
        val scaleWidth = ViewfinderGeometry.scaledMax(textBounds!!.width(), textBounds!!.height())
        val scaleRect = getViewBounds()
        val horizontalMarker = RectF(
                scaleRect.left,
                scaleRect.bottom + textMargin,
                scaleRect.right,
                scaleRect.bottom + scaleWidth.toFloat())

        val verticalMarker = RectF(
                scaleRect.right + textMargin.toFloat(),
                scaleRect.top,
                scaleRect.right + scaleWidth.toFloat(),
                scaleRect.bottom)

        val bearing1 = getViewBearing1()
        val bearing2 = getViewBearing2()
        val elevation1 = getViewElevation1()
        val elevation2 = getViewElevation2()

        val x = event.x
        val y = event.y

        // Runs for every event before the action is examined.
        if (mMainActivity!!.isActionLocked()) {
            mMainActivity!!.setSensorEnabled(true)
        }

        // Priority on press: horizontal strip, then vertical strip, then the inside of the bounds.
        // A press outside all three claims no target, and each claim is skipped under the same
        // picture/simulation/lock conditions.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            ToastHelper.cancel()
            if (horizontalMarker.contains(x, y)) {
                if (!MainActivity.isPictureTaken && !MainActivity.isSimulatingNow && !mMainActivity!!.isActionLocked()) {
                    target = ControlTarget.ScaleX
                }
            } else if (verticalMarker.contains(x, y)) {
                if (!MainActivity.isPictureTaken && !MainActivity.isSimulatingNow && !mMainActivity!!.isActionLocked()) {
                    target = ControlTarget.ScaleY
                }
            } else if (scaleRect.contains(x, y)) {
                // Check whether the finder region is being touched
                val dof = DepthOfFieldCalculator
                val cep = CelestialEventTracker
                // Left and right azimuth edges of the finder region, normalized. projectToScreen
                // returns fractions where 0..1 spans the view.
                val bMin = dof.normalizeAngle(cep.getCenterAzimuth() - cep.getAzimuthRange())
                val bMax = dof.normalizeAngle(cep.getCenterAzimuth() + cep.getAzimuthRange())
                val lMid = cep.getCenterAzimuth()
                val leftPt = projectToScreen(bMin, cep.getCenterElevation(), false)
                val rightPt = projectToScreen(bMax, cep.getCenterElevation(), false)
                val labelProj = dof.clampLatitude(cep.getCenterElevation() - cep.getElevationRange())
                val ugProj = dof.clampLatitude(cep.getCenterElevation() + cep.getElevationRange())
                val labelPt = projectToScreen(lMid, labelProj, true)
                val ugPt = projectToScreen(lMid, ugProj, false)
                val rawCenterPt = projectToScreen(lMid, cep.getCenterElevation(), true)
                // If the flipped projection of the center lands outside the span between the left
                // and right edges, the unflipped projection is used instead.
                val centerPt = if (rawCenterPt.x > rightPt.x || rawCenterPt.x < leftPt.x) {
                    projectToScreen(lMid, cep.getCenterElevation(), false)
                } else {
                    rawCenterPt
                }
                // Move the points off screen when the finder range and the view don't overlap
                if (!(dof.isAngleInRange(cep.getCenterAzimuth(), getViewBearing1(), getViewBearing2()) ||
                        dof.isAngleInRange(bMin, getViewBearing1(), getViewBearing2()) ||
                        dof.isAngleInRange(bMax, getViewBearing1(), getViewBearing2()) ||
                        dof.isAngleInRange(getViewBearing1(), bMin, bMax) ||
                        dof.isAngleInRange(getViewBearing2(), bMin, bMax))) {
                    // 1.5 is greater than 1, so the conversion below pushes all three points past
                    // the right edge and the region cannot be hit.
                    leftPt.x = 1.5f
                    rightPt.x = 1.5f
                    centerPt.x = 1.5f
                }
                // Fractions inside 0..1 scale to pixels, and anything outside lands m pixels past
                // the nearer edge. With left 100 and width 800: x 0.25 gives 300, x 1.2 gives 1000
                // and x -0.1 gives 0.
                val m = 100f
                val leftSpanX = scaleRect.left + (if (leftPt.x > 1f) scaleRect.width() + m else if (leftPt.x < 0f) -m else leftPt.x * scaleRect.width())
                val rightSpanX = scaleRect.left + (if (rightPt.x > 1f) scaleRect.width() + m else if (rightPt.x < 0f) -m else rightPt.x * scaleRect.width())
                val centerX2 = scaleRect.left + (if (centerPt.x > 1f) scaleRect.width() + m else if (centerPt.x < 0f) -m else centerPt.x * scaleRect.width())
                val centerY2 = scaleRect.top + (if (centerPt.y > 1f) scaleRect.height() + m else if (centerPt.y < 0f) -m else centerPt.y * scaleRect.height())
                val labelY2 = scaleRect.top + (if (labelPt.y > 1f) scaleRect.height() + m else if (labelPt.y < 0f) -m else labelPt.y * scaleRect.height())
                val ugY2 = scaleRect.top + (if (ugPt.y > 1f) scaleRect.height() + m else if (ugPt.y < 0f) -m else ugPt.y * scaleRect.height())

                // Touch radius depends on the size of the sun or moon bitmap
                val planet = if (cep.eventType.bodyType == 0) SkyBitmaps.getSunBitmap() else SkyBitmaps.getMoonBitmap()
                val planetWidth = planet.width
                // hFov is pixels per degree halved: width 800 over a 40° view gives 10. With a
                // planet 160 wide, 160/8 = 20 beats 10, so the radius is 20/2 + 2·stroke. That
                // stays under the 30 px floor for small strokes and gives touchRadius 45.
                val hFov = (scaleRect.width() / getHorizontalAngleOfView() / 2).toFloat()
                val baseTouchRadiusPx = Math.max(30f, (if (hFov < planetWidth / 8f) planetWidth / 8f else hFov) / 2 + 2f * getResources().getDimension(R.dimen.smallStrokeWidth))
                val touchRadius = baseTouchRadiusPx * 1.5f
                // Spans from the left to the right region edge and from the upper edge (ugY2) down
                // to the lower one (labelY2), padded by touchRadius on every side.
                val meridianTouchRect = RectF(leftSpanX - touchRadius, ugY2 - touchRadius,
                    rightSpanX + touchRadius, labelY2 + touchRadius)
                // Adjusting an existing region requires Finder mode with touch-drawing off and a
                // press inside the padded rect. The middle gives Finder_Adjust and the four
                // quadrants give corner targets. The center box has half-sizes of a third of each
                // span, so dx 300 gives a box 200 wide.
                if (SkySettings.viewMode == EphemerisType.Finder && !EphemerisFinder.isTouchEnabled() && meridianTouchRect.contains(x, y)) {
                    if (!MainActivity.isPictureTaken && !mainActivity.isActionLocked()) {
                        val dx = Math.abs(leftSpanX - rightSpanX)
                        val dy = Math.abs(labelY2 - ugY2)
                        val touchRadiusX = dx / 3f
                        val touchRadiusY = dy / 3f

                        val centerRect = RectF(centerX2 - touchRadiusX, centerY2 - touchRadiusY, centerX2 + touchRadiusX, centerY2 + touchRadiusY)

                        if (centerRect.contains(x, y)) {
                            target = ControlTarget.Finder_Adjust
                        } else {
                            if (RectF(meridianTouchRect.left, meridianTouchRect.top, meridianTouchRect.left + meridianTouchRect.width() / 2f, meridianTouchRect.top + meridianTouchRect.height() / 2f).contains(x, y)) {
                                target = ControlTarget.Finder_Adjust_TL
                            } else if (RectF(meridianTouchRect.right - meridianTouchRect.width() / 2f, meridianTouchRect.top, meridianTouchRect.right, meridianTouchRect.top + meridianTouchRect.height() / 2f).contains(x, y)) {
                                target = ControlTarget.Finder_Adjust_TR
                            } else if (RectF(meridianTouchRect.left, meridianTouchRect.bottom - meridianTouchRect.height() / 2f, meridianTouchRect.left + meridianTouchRect.width() / 2f, meridianTouchRect.bottom).contains(x, y)) {
                                target = ControlTarget.Finder_Adjust_BL
                            } else if (RectF(meridianTouchRect.right - meridianTouchRect.width() / 2f, meridianTouchRect.bottom - meridianTouchRect.height() / 2f, meridianTouchRect.right, meridianTouchRect.bottom).contains(x, y)) {
                                target = ControlTarget.Finder_Adjust_BR
                            } else {
                                target = ControlTarget.Finder_Adjust
                            }

                        }
                    }
                } else if (SkySettings.viewMode == EphemerisType.Finder && EphemerisFinder.isTouchEnabled()) {
                    if (!MainActivity.isPictureTaken && !mMainActivity!!.isActionLocked()) {
                        target = ControlTarget.Finder
                    }
                } else if (!MainActivity.isPictureTaken && !MainActivity.isSimulatingNow && !mMainActivity!!.isActionLocked()) {
                    target = ControlTarget.Viewport
                }
            }

            // The anchors are recorded on every press, whether or not a target was claimed.
            mPressedX = x
            mPressedY = y
            mBearing =
                if (OverlayState.getMode() === CaptureMode.Panorama) OverlayState.getPanoramaCenter()
                else OverlayState.getHeading()
            mElevation = OverlayState.getElevationAngle()

            // Snapshot finder state at touch-down for edge-drag
            if (SkySettings.viewMode == EphemerisType.Finder) {
                // Screen y grows downward, so elevation uses 1 minus the vertical fraction (top →
                // 1), while azimuth uses the horizontal fraction directly. Both are mapped between
                // the current view edges.
                startBearing = ViewfinderGeometry.normalizeAzimuth(((mPressedX - scaleRect.left) / scaleRect.width()).toDouble(), bearing1, bearing2)
                startElevation = ViewfinderGeometry.clampValue((1 - (mPressedY - scaleRect.top) / scaleRect.height()).toDouble(), elevation1, elevation2)
                val cep = CelestialEventTracker
                startCenterLatitude = cep.getCenterElevation()
                startLatMin = cep.getCenterElevation() - cep.getElevationRange()
                startLatMax = cep.getCenterElevation() + cep.getElevationRange()
                startCenterLongitude = cep.getCenterAzimuth()
                startLonMin = cep.getCenterAzimuth() - cep.getAzimuthRange()
                startLonMax = cep.getCenterAzimuth() + cep.getAzimuthRange()
            }

            return true
        }

        val cep = CelestialEventTracker
        // A center azimuth of -1 is the value written below when an azimuth range clamps at 45;
        // Azimuth drags are ignored while it is present.
        val scaleLongStart = cep.getCenterAzimuth() == -1.0
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            if (SkySettings.viewMode == EphemerisType.Finder && isDragTargetActive) {
                val curEl = ViewfinderGeometry.clampValue((1 - (y - scaleRect.top) / scaleRect.height()).toDouble(), elevation1, elevation2)
                val curAz = ViewfinderGeometry.normalizeAzimuth(((x - scaleRect.left) / scaleRect.width()).toDouble(), bearing1, bearing2)

                var newLatMin = cep.getCenterElevation() - cep.getElevationRange()
                var newLatMax = cep.getCenterElevation() + cep.getElevationRange()
                var newLonMin = cep.getCenterAzimuth() - cep.getAzimuthRange()
                var newLonMax = cep.getCenterAzimuth() + cep.getAzimuthRange()
                var updated = false

                // A new region spans from the start point to the current one: the center is the
                // midpoint and the range is half the distance, so start el 10 and current el 30
                // give center 20 and range 10. A range over 45 clamps to 45, with the elevation
                // center set to 0 or the azimuth center set to -1.
                if (target === ControlTarget.Finder) {
                    cep.setCenterElevation((startElevation + curEl) / 2.0f)
                    cep.setElevationRange(Math.abs(startElevation - curEl) / 2.0f)
                    if (cep.getElevationRange() > 45.0) {
                        cep.setCenterElevation(0.0)
                        cep.setElevationRange(45.0)
                    } else if (cep.getElevationRange() < 0.0) {
                        cep.setElevationRange(0.0)
                    }
                    val dof = DepthOfFieldCalculator
                    cep.setCenterAzimuth(dof.midBearing(startBearing, curAz, true))
                    // Azimuth uses midBearing and angleDifference with the wrap flag, and the
                    // difference is rounded to Float before halving.
                    cep.setAzimuthRange(Math.abs(dof.angleDifference(startBearing, curAz, true)).toFloat() / 2.0)
                    if (cep.getAzimuthRange() > 45.0) {
                        cep.setCenterAzimuth(-1.0)
                        cep.setAzimuthRange(45.0)
                    } else if (cep.getAzimuthRange() < 0.0) {
                        cep.setAzimuthRange(0.0)
                    }
                } else if (target === ControlTarget.Finder_Adjust) {
                    // Moving translates the center by the pointer's displacement since press and
                    // leaves both ranges unchanged.
                    cep.setCenterElevation(startCenterLatitude + curEl - startElevation)
                    cep.setCenterAzimuth(startCenterLongitude + curAz - startBearing)
                } else if (target === ControlTarget.Finder_Adjust_TL) {
                    newLatMax = startLatMax + curEl - startElevation
                    newLonMin = startLonMin + curAz - startBearing
                    updated = true
                } else if (target === ControlTarget.Finder_Adjust_TR) {
                    newLatMax = startLatMax + curEl - startElevation
                    newLonMax = startLonMax + curAz - startBearing
                    updated = true
                } else if (target === ControlTarget.Finder_Adjust_BL) {
                    newLatMin = startLatMin + curEl - startElevation
                    newLonMin = startLonMin + curAz - startBearing
                    updated = true
                } else if (target === ControlTarget.Finder_Adjust_BR) {
                    newLatMin = startLatMin + curEl - startElevation
                    newLonMax = startLonMax + curAz - startBearing
                    updated = true
                }

                if (updated) {
                    // Edges go back to center and half-range with the same 45° clamps used for a
                    // new region.
                    cep.setCenterElevation((newLatMin + newLatMax) / 2.0f)
                    cep.setElevationRange(Math.abs(newLatMin - newLatMax) / 2.0f)
                    if (cep.getElevationRange() > 45.0) {
                        cep.setCenterElevation(0.0)
                        cep.setElevationRange(45.0)
                    } else if (cep.getElevationRange() < 0.0) {
                        cep.setElevationRange(0.0)
                    }
                    val dof = DepthOfFieldCalculator
                    cep.setCenterAzimuth(dof.midBearing(newLonMin, newLonMax, true))
                    cep.setAzimuthRange(Math.abs(dof.angleDifference(newLonMin, newLonMax, true)).toFloat() / 2.0)
                    if (cep.getAzimuthRange() > 45.0) {
                        cep.setCenterAzimuth(-1.0)
                        cep.setAzimuthRange(45.0)
                    } else if (cep.getAzimuthRange() < 0.0) {
                        cep.setAzimuthRange(0.0)
                    }
                }

                // After any region edit only the finder panel and the finder layer are refreshed.
                val sceneFrag = mainActivity.sceneFragment
                sceneFrag!!.finderPanel.refreshDisplay()
                mainActivity.refreshLayers(R.id.layer_finder)
            } else if (target === ControlTarget.Azimuth && SkySettings.viewMode == EphemerisType.Finder && !scaleLongStart) {
                // When target is Azimuth and the current center projects outside 0..1 horizontally
                // (and is not the -1 value), reset runs and the drag stops. Otherwise the center
                // azimuth follows the pointer's x.
                val za = screenToSky(cep.getCenterAzimuth(), cep.getCenterElevation())
                if (cep.getCenterAzimuth() != -1.0 && za.x !in 0f..1f) {
                    reset()
                    return true
                }

                cep.setCenterAzimuth(ViewfinderGeometry.normalizeAzimuth(((x - scaleRect.left) / scaleRect.width()).toDouble(), bearing1, bearing2))

                val sceneFrag = mainActivity.sceneFragment
                sceneFrag!!.finderPanel.refreshDisplay()
                mainActivity.refreshLayers(R.id.layer_finder)
            } else if (target === ControlTarget.Elevation && SkySettings.viewMode == EphemerisType.Finder) {
                // When target is Elevation, the same abort applies when the center is off screen
                // vertically. Otherwise the center elevation follows y and is clamped to -90..90.
                val za = screenToSky(cep.getCenterAzimuth(), cep.getCenterElevation())
                val inView = za.y in 0f..1f
                if (!inView) {
                    reset()
                    return true
                }

                cep.setCenterElevation(ViewfinderGeometry.clampValue((1 - (y - scaleRect.top) / scaleRect.height()).toDouble(), elevation1, elevation2))
                if (cep.getCenterElevation() < -90.0) {
                    cep.setCenterElevation(-90.0)
                }

                if (cep.getCenterElevation() > 90.0) {
                    cep.setCenterElevation(90.0)
                }

                val sceneFrag = mainActivity.sceneFragment
                sceneFrag!!.finderPanel.refreshDisplay()
                mainActivity.refreshLayers(R.id.layer_finder)
            } else {
                // Viewport and scale-strip drags turn the pixel delta into degrees with
                // scaleValue, using the current angle of view and the bounds size. Elevation
                // subtracts, so the sign of vertical motion is the opposite of the horizontal
                // rule.
                if (target === ControlTarget.Viewport || target === ControlTarget.ScaleX) {
                    mDeltaX = (mPressedX - x).toInt()
                    if (OverlayState.getMode() == CaptureMode.Panorama) {
                        OverlayState.setPanoramaCenter(mBearing + ViewfinderGeometry.scaleValue(mDeltaX, OverlayState.getMaxSpan(), scaleRect.width().toDouble()))
                    } else {
                        OverlayState.setHeading(mBearing + ViewfinderGeometry.scaleValue(mDeltaX, OverlayState.getHorizontalFov(), scaleRect.width().toDouble()))
                    }
                }
                if (target === ControlTarget.Viewport || target === ControlTarget.ScaleY) {
                    mDeltaY = (mPressedY - y).toInt()
                    OverlayState.setElevationAngle(mElevation - ViewfinderGeometry.scaleValue(mDeltaY, OverlayState.getVerticalFov(), scaleRect.height().toDouble()))
                }
                // The axis a scale-strip drag does not drive has its delta zeroed, so it does not
                // keep a value from an earlier gesture.
                if (target === ControlTarget.ScaleX) {
                    mDeltaY = 0
                }
                if (target === ControlTarget.ScaleY) {
                    mDeltaX = 0
                }

                mainActivity.refreshLayers()
            }
            return true
        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Lift only does work when a target was claimed. In Finder mode, region-related
            // gestures recompute events from the camera position with an empty callback and
            // refresh the scene. A region just drawn with target Finder turns touch-drawing off,
            // so the next press adjusts the region instead of redrawing it.
            if (target != null) {
                mPressedX = 0f
                mPressedY = 0f
                mBearing = 0.0
                mElevation = 0.0

                if (SkySettings.viewMode == EphemerisType.Finder) {
                    startBearing = 0.0
                    if (EphemerisFinder.isTouchEnabled() || target === ControlTarget.Elevation || target === ControlTarget.Azimuth
                            || isDragTargetActive) {
                        CelestialEventTracker.updateEvents(OverlayState.getCameraPosition()) { _, _ -> }
                        mainActivity.sceneFragment!!.refresh()
                    }
                    if (EphemerisFinder.isTouchEnabled() && target === ControlTarget.Finder) {
                        EphemerisFinder.setTouchEnabledValue(false)
                    }
                }

                target = null

                mainActivity.refreshLayers()
            }
            return true
        }
        return false
    }

    /**
     * Brings every overlay button's visibility, selection, alpha and image in line with the
     * MainActivity flags. The level uses the same visibility rule as toggleLevel.
     */
    override fun reset() {
        var button = getPhenomenonView(R.id.button_play)!!
        if (MainActivity.isPlaybackSupported) {
            // Button_play is shown only when playback is supported, and it is dimmer while playing
            // (0.2) than while paused (0.7).
            button.alpha = if (SkySettings.isPlaying()) 0.2f else 0.7f
            val ib = button as ImageButton
            ib.setImageBitmap(if (SkySettings.isPlaying()) pauseBitmap else playBitmap)
            ib.setVisibility(View.VISIBLE)
        } else {
            button.setVisibility(View.GONE)
        }

        button = getPhenomenonView(R.id.button_center)!!
        button.alpha = 0.7f
        button.setVisibility(if (MainActivity.isViewFinderMode) View.GONE else View.VISIBLE)

        button = getPhenomenonView(R.id.button_shutter)!!
        button.setVisibility(if (MainActivity.isAutoSave && !MainActivity.isPictureTaken) View.VISIBLE else View.GONE)

        button = getPhenomenonView(R.id.button_refresh)!!
        button.setVisibility(if (MainActivity.isAutoSave && MainActivity.isPictureTaken) View.VISIBLE else View.GONE)

        button = getPhenomenonView(R.id.button_confirm)!!
        button.setVisibility(if (MainActivity.isAutoSave && MainActivity.isPictureTaken) View.VISIBLE else View.GONE)

        button = getPhenomenonView(R.id.button_compass)!!
        button.setVisibility(if (!MainActivity.isAutoSave && !MainActivity.isPictureTaken && !MainActivity.isSimulatingNow) View.VISIBLE else View.GONE)
        button.setSelected(mMainActivity!!.isActionLocked())

        button = getPhenomenonView(R.id.button_level)!!
        button.setVisibility(if (MainActivity.isAutoSave && !MainActivity.isPictureTaken && MainActivity.isLevelAvailable) View.VISIBLE else View.GONE)
        button.setSelected(isEnabled)

        var infoImage = getPhenomenonView(R.id.button_info) as ImageButton

        // The plain info icon is used only when a current picture exists and has no alert; a null
        // picture also gets the alert icon.
        infoImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                        getResources(),
                        if (MainActivity.currentPicture != null)
                            if (!MainActivity.currentPicture!!.hasAlert())
                                R.drawable.label_info
                            else
                                R.drawable.label_info_alert
                        else
                            R.drawable.label_info_alert,
                        getContext().getTheme()))

        infoImage.setVisibility(if (MainActivity.isPictureTaken) View.VISIBLE else View.GONE)

        button = getPhenomenonView(R.id.button_contour)!!
        button.setSelected(MainActivity.isContourShown)
        button.setVisibility(if (MainActivity.isPictureTaken || MainActivity.isAutoSave) View.VISIBLE else View.GONE)

        button = getPhenomenonView(R.id.button_3d)!!
        button.setSelected(MainActivity.isElevationDataEnabled)
        button.setVisibility(if (MainActivity.isRenderMode() || MainActivity.isPictureTaken) View.VISIBLE else View.GONE)

        button = getPhenomenonView(R.id.button_options)!!
        button.setVisibility(if (MainActivity.isRenderMode()) View.VISIBLE else View.GONE)

        val level = findViewById<View>(R.id.level)
        level.invalidate()
        level.setVisibility(if (MainActivity.isAutoSave && !MainActivity.isPictureTaken && isEnabled) View.VISIBLE else View.GONE)
    }

    /**
     * Must run after the view direction or size changes, because the projection helpers read only
     * these cached values. proj1/proj2 are stereographic y at the two elevation edges, and
     * proj3/proj4 are stereographic x at the two bearing edges relative to the center bearing.
     */
    override fun refresh() {
        storedElevation = getViewElevation()
        elevationMin = getViewElevation1()
        elevationMax = getViewElevation2()
        storedBearing = getViewBearing()
        bearingMin = getViewBearing1()
        bearingMax = getViewBearing2()
        val stereoLat = Math.toRadians(storedElevation)
        proj1 = ViewfinderGeometry.stereoY(stereoLat, Math.toRadians(elevationMax), 0.0)
        proj2 = ViewfinderGeometry.stereoY(stereoLat, Math.toRadians(elevationMin), 0.0)
        proj3 = ViewfinderGeometry.stereoX(stereoLat, stereoLat, Math.toRadians(bearingMin - storedBearing))
        proj4 = ViewfinderGeometry.stereoX(stereoLat, stereoLat, Math.toRadians(bearingMax - storedBearing))
    }

    /**
     * A bearing window that wraps through 0 is unrolled: min 350 and max 10 become 350..370, and
     * az 5 becomes 365, which lies inside. Outside panorama mode only azimuth is tested with
     * isBetween; in panorama mode azimuth and elevation are both tested. Both values are rounded
     * through Float.
     */
    override fun isPointVisible(az: Double, el: Double): Boolean {
        var azMod = az
        val isSimulate = !OverlayState.isPanoramaMode()
        val bearMin = bearingMin
        var bearMax = bearingMax
        if (bearMax <= bearMin) {
            if (azMod <= bearMax) azMod += 360.0
            bearMax += 360.0
        }
        if (isSimulate) {
            return DepthOfFieldCalculator.isBetween(azMod.toFloat().toDouble(), bearMin, bearMax)
        }
        val dof = DepthOfFieldCalculator
        return dof.isAngleInRange(azMod.toFloat().toDouble(), bearMin, bearMax)
                && dof.isBetween(el.toFloat().toDouble(), elevationMin, elevationMax)
    }

    /**
     * Layers are simply the child views taken by index.
     */
    override fun getLayerView(i: Int): View {
        return getChildAt(i)
    }

    fun getLayerBounds(): RectF {
        return getViewBounds()
    }

    override fun getLayerCount(): Int {
        return childCount
    }

    /**
     * Reports OverlayState.isPortrait(); getViewWidth and getViewHeight use it to swap the frame
     * dimensions.
     */
    override fun isLoaded(): Boolean = OverlayState.isPortrait()
    override fun isAnimating(): Boolean = mMainActivity!!.isAnimating()

    override fun getPhenomenonView(id: Int): View? = findViewById(id)

    /**
     * Panorama mode uses the maximum span and the panorama span in place of the camera's field of
     * view.
     */
    override fun getHorizontalAngleOfView(): Double =
        if (OverlayState.getMode() == CaptureMode.Panorama) OverlayState.getMaxSpan()
        else OverlayState.getHorizontalFov()

    override fun getVerticalAngleOfView(): Double =
        if (OverlayState.getMode() == CaptureMode.Panorama) OverlayState.getPanoramaSpan()
        else OverlayState.getVerticalFov()

    /**
     * Takes the view size minus the info bar height, a bottom margin of 1.5 times the arrow
     * drawable's height (40 gives 60) and a scale margin of 1.2 times the measured label extent,
     * and lets viewfinderRect build the rect. The rect moves down by the info height in portrait,
     * or when the FAB's x lies left of its right edge. It looks up activity views on every call
     * and so depends on them existing.
     */
    override fun getViewBounds(): RectF {
        val infoHeight = (mMainActivity as AppCompatActivity).findViewById<View>(R.id.info).measuredHeight
        val fab = (mMainActivity as AppCompatActivity).findViewById<FloatingActionMenu>(R.id.button_fab_set_locations)
        val fabLocation = IntArray(2)
        fab.menuIconView.getLocationOnScreen(fabLocation)

        val fabX = fabLocation[0]

        val buttonHeight = ContextCompat.getDrawable(mMainActivity!!, R.drawable.button_down_arrow)!!.intrinsicHeight
        val buttonMargin = (buttonHeight * 1.5).toInt()

        val defaultRect = ViewfinderGeometry.viewfinderRect(this, width, height - infoHeight,
                buttonMargin,
                (ViewfinderGeometry.scaledMax(textWidth, textHeight) * 1.2).toInt())
        if (OverlayState.isPortrait() || fabX < defaultRect.right) {
            defaultRect.offset(0f, infoHeight.toFloat())
            return defaultRect
        } else {
            return defaultRect
        }
    }

    override fun getViewElevation(): Double = OverlayState.getElevationAngle()

    override fun getViewElevation1(): Double = ViewfinderGeometry.topEdge()

    override fun getViewElevation2(): Double = ViewfinderGeometry.bottomEdge()

    override fun getViewBearing(): Double = OverlayState.getHeading()

    override fun getViewBearing1(): Double = ViewfinderGeometry.horizonLeftBound()

    override fun getViewBearing2(): Double = ViewfinderGeometry.horizonRightBound()

    /**
     * In panorama mode the frame width grows by maxSpan/hFov: frame 36, span 120 and FOV 60 give
     * 72; getViewHeight does the same with the vertical spans.
     */
    override fun getViewWidth(): Float {
        val frameSizeWidth = if (isLoaded()) CameraSettings.frameHeight() else CameraSettings.frameWidth()
        val patternScale = if (OverlayState.getMode() == CaptureMode.Panorama)
            OverlayState.getMaxSpan() / OverlayState.getHorizontalFov() else 1.0
        return (frameSizeWidth * patternScale).toFloat()
    }

    override fun getViewHeight(): Float {
        val frameSizeHeight = if (isLoaded()) CameraSettings.frameWidth() else CameraSettings.frameHeight()
        val patternScale = if (OverlayState.getMode() == CaptureMode.Panorama)
            OverlayState.getPanoramaSpan() / OverlayState.getVerticalFov() else 1.0
        return (frameSizeHeight * patternScale).toFloat()
    }

    /**
     * Projects with the cached bounds and passes flip through; the result is in view fractions,
     * not pixels.
     */
    override fun projectToScreen(az: Double, el: Double, flip: Boolean): PointF =
        ViewfinderGeometry.projectPointOptional(
            az,
            bearingMin,
            bearingMax,
            el,
            elevationMin,
            elevationMax,
            flip
        )

    /**
     * projectPoints and screenToSky hand the cached center, bounds and proj constants to
     * ViewfinderGeometry with a trailing 1.
     */
    override fun projectPoints(azimuth: DoubleArray, elevation: DoubleArray): Array<PointF> {
        return ViewfinderGeometry.projectPoints(azimuth, storedBearing, bearingMin, bearingMax, elevation, storedElevation, elevationMin, elevationMax, proj1, proj2, proj3, proj4, 1)
    }

    override fun screenToSky(x: Double, y: Double): PointF {
        return ViewfinderGeometry.projectPointAuto(x, storedBearing, bearingMin, bearingMax, y, storedElevation, elevationMin, elevationMax, proj1, proj2, proj3, proj4, 1)
    }

    /**
     * Forces a square by using the smaller measured side, so 1080×1920 becomes 1080×1080.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        val width = measuredWidth
        val height = measuredHeight
        val size = Math.min(width, height)
        setMeasuredDimension(size, size)
    }

    companion object {
        /**
         * Shared by every instance and by ScaleListener; null means no gesture currently owns the
         * touch stream.
         */
        var target: ControlTarget? = null
    }
}
