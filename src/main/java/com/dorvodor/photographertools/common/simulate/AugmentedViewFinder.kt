/*
 * A square overlay frame for augmented camera previews: it maps between sky directions (azimuth
 * and elevation) and screen points, and manages the buttons drawn over the preview. refresh()
 * reads heading, elevation and field of view from OverlayState and caches the visible angular
 * window and its projected edges. projectToScreen, screenToSky and projectPoints only use that
 * cache, so refresh() must run after the orientation or field of view changes. reset() sets button
 * visibility and selection from MainActivity and SkySettings flags. Click handlers are attached in
 * a global-layout listener once the view has a nonzero width, and each handler acts only when
 * mMainActivity has been set.
 */
package com.dorvodor.photographertools.common.simulate

import com.dorvodor.photographertools.common.simulate.ViewfinderGeometry as SkyProjection
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton
import com.dorvodor.orientation.Level
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PrefActivity
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.ephemeris2.SkySettings
import app.overlay.OverlayState
import kotlin.math.min

class AugmentedViewFinder : FrameLayout, SkyViewport {
    /**
     * Edges of the visible sky window in degrees. They are cached by refresh() and read by the
     * projection and visibility methods.
     */
    protected var mBottomElevation: Double = 0.toDouble()
    protected var mLeftBearing: Double = 0.toDouble()
    protected var mRightBearing: Double = 0.toDouble()
    /**
     * Decoded once in setupViews(). reset() swaps the play and pause images onto the play button
     * without reloading the drawables.
     */
    private var mPlayBitmap: Bitmap? = null
    private var mPauseBitmap: Bitmap? = null
    private var mFullScreenBitmap: Bitmap? = null
    private var mRestoreScreenBitmap: Bitmap? = null

    /**
     * Flips viewfinder mode and marks the clicked button as selected. Each click attaches a new
     * LevelDataProvider to the level view. The level stays visible only while autosave is on, no
     * picture has been taken yet and this view is enabled.
     */
    private fun onLevelClick(v: View) {
        mVfEnabled = !mVfEnabled
        v.isSelected = mVfEnabled
        val level = this@AugmentedViewFinder.findViewById<Level>(ViewIds.level)
        level.dataProvider = LevelDataProvider()
        level.visibility = if (MainActivity.isAutoSave && !MainActivity.isPictureTaken && this@AugmentedViewFinder.isEnabled)
            View.VISIBLE
        else
            View.GONE
    }
    /**
     * Kept in step with the level button's selected state by reset(), so that state is restored
     * after each reset.
     */
    private var mVfEnabled = false

    /**
     * When null, getViewBounds() falls back to the whole view rectangle, so projections use the
     * full frame.
     */
    private var mPreviewBounds: RectF? = null
    var mDeltaX: Int = 0
    var mDeltaY: Int = 0
    var mPressedX: Float = 0.toFloat()
    var mPressedY: Float = 0.toFloat()
    var mBearing: Double = 0.toDouble()
    var mElevation: Double = 0.toDouble()
    var startAzimuth: Double = 0.toDouble()
    var startElevation: Double = 0.toDouble()
    var mMainActivity: MainActivity? = null

    protected var mPaintText: Paint? = null
    protected var mTextBounds: Rect? = null
    protected var mTextWidth: Int = 0
    protected var mTextHeight: Int = 0

    /**
     * Edges of the view window after passing through stereoY/stereoX, computed in refresh(). They
     * are passed with the angular edges to screenToSky and projectPoints.
     */
    protected var mTop: Double = 0.toDouble()
    protected var mBottom: Double = 0.toDouble()
    protected var mLeft: Double = 0.toDouble()
    protected var mRight: Double = 0.toDouble()
    protected var mCenterBearing: Double = 0.toDouble()
    protected var mCenterElevation: Double = 0.toDouble()
    protected var mTopElevation: Double = 0.toDouble()

    val layerBounds: RectF?
        get() = getViewBounds()


    override fun getPhenomenonView(id: Int): View? {
        return findViewById(id)
    }

    fun setPreviewBounds(bounds: RectF?) {
        mPreviewBounds = bounds
    }

    fun setVFEnabled(enabled: Boolean) {
        mVfEnabled = enabled
    }

    override fun getHorizontalAngleOfView(): Double {
        return OverlayState.getHorizontalFov()
    }

    override fun getVerticalAngleOfView(): Double {
        return OverlayState.getVerticalFov()
    }

    override fun getViewBearing(): Double {
        return OverlayState.getHeading()
    }

    override fun getViewBearing1(): Double {
        // Left edge bearing: heading minus half the horizontal field of view. For example, heading
        // 10 with a 60 field gives -20 before normalizeAngle is applied.
        return DepthOfFieldCalculator.normalizeAngle(OverlayState.getHeading() - OverlayState.getHorizontalFov() / 2)
    }

    override fun getViewBearing2(): Double {
        return DepthOfFieldCalculator.normalizeAngle(OverlayState.getHeading() + OverlayState.getHorizontalFov() / 2)
    }

    override fun getViewBounds(): RectF? {
        // Never returns null in this code. That is why the callers' !! holds.
        return mPreviewBounds ?: RectF(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun getViewElevation(): Double {
        return OverlayState.getElevationAngle()
    }

    override fun getViewElevation1(): Double {
        // Unlike bearings, elevation edges are not normalized. For example, elevation 30 with a 40
        // vertical field gives 10, and getViewElevation2 gives 50.
        return OverlayState.getElevationAngle() - OverlayState.getVerticalFov() / 2
    }

    override fun getViewElevation2(): Double {
        return OverlayState.getElevationAngle() + OverlayState.getVerticalFov() / 2
    }

    override fun getViewHeight(): Float {
        return getViewBounds()!!.height()
    }

    override fun getViewWidth(): Float {
        return getViewBounds()!!.width()
    }

    override fun getLayerCount(): Int {
        return childCount
    }

    override fun getLayerView(index: Int): View {
        return getChildAt(index)
    }

    override fun isLoaded(): Boolean = true

    /**
     * Throws if mMainActivity has not been assigned before this is called.
     */
    override fun isAnimating(): Boolean = mMainActivity!!.isAnimating()

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    /**
     * Uses only the cached edges from refresh(), not the center values. clampToBounds is passed
     * through unchanged.
     */
    override fun projectToScreen(azimuth: Double, elevation: Double, clampToBounds: Boolean): PointF {
        return SkyProjection.projectPointOptional(
            azimuth,
            mLeftBearing,
            mRightBearing,
            elevation,
            mBottomElevation,
            mTopElevation,
            clampToBounds
        )
    }

    override fun isPointVisible(azimuth: Double, elevation: Double): Boolean {
        // Outside panorama mode every point counts as visible. In panorama mode the point must
        // fall inside both the cached bearing range and the cached elevation range. The inputs are
        // rounded to float precision before the checks.
        if (!OverlayState.isPanoramaMode()) return true
        return DepthOfFieldCalculator.isAngleInRange(azimuth.toFloat().toDouble(), mLeftBearing, mRightBearing) &&
            DepthOfFieldCalculator.isBetween(elevation.toFloat().toDouble(), mBottomElevation, mTopElevation)
    }

    /**
     * Re-derives every overlay button's visibility and selection from global state. Call it after
     * any of those flags change, as the focal-length and contour click handlers do.
     */
    override fun reset() {
        val start = SelectionState.startOverride ?: SelectionState.startTime

        // Play / pause button visibility
        val maxCurrTime = getPhenomenonView(ViewIds.button_play)!!
        // The play button is shown only when playback is supported and the view mode is in this
        // list. Stars mode also needs tide mode and a non-null start time, either the override or
        // the selection start.
        if (MainActivity.isPlaybackSupported &&
            ((SkySettings.viewMode == EphemerisType.Stars && SelectionState.tideMode && start != null) ||
             SkySettings.viewMode == EphemerisType.Position ||
             SkySettings.viewMode == EphemerisType.MeteorShower ||
             SkySettings.viewMode == EphemerisType.Timelapse||
             SkySettings.viewMode == EphemerisType.MilkyWay ||
             SkySettings.viewMode == EphemerisType.MilkyWaySeeker ||
             SkySettings.viewMode == EphemerisType.Rainbow ||
             SkySettings.viewMode == EphemerisType.Exposure ||
             SkySettings.viewMode == EphemerisType.LightShadow ||
             SkySettings.viewMode == EphemerisType.Sequence ||
             SkySettings.viewMode == EphemerisType.Eclipses)
        ) {
            // The button is dimmer while playing (alpha 0.2) than while paused (0.5), and its
            // image shows the action a tap will take.
            maxCurrTime.alpha = if (SkySettings.isPlaying()) 0.2f else 0.5f
            (maxCurrTime as ImageButton).setImageBitmap(if (SkySettings.isPlaying()) mPauseBitmap else mPlayBitmap)
            maxCurrTime.setVisibility(View.VISIBLE)
        } else {
            maxCurrTime.setVisibility(View.GONE)
        }

        val refreshButton = getPhenomenonView(ViewIds.button_shutter)!!
        // Under autosave, the shutter button shows before a picture is taken. The refresh and
        // confirm buttons below show only after one is taken, so the two groups never appear
        // together.
        refreshButton.visibility = if (MainActivity.isAutoSave && !MainActivity.isPictureTaken) View.VISIBLE else View.GONE

        val applyButton = getPhenomenonView(ViewIds.button_refresh)!!
        applyButton.visibility = if (MainActivity.isAutoSave && MainActivity.isPictureTaken) View.VISIBLE else View.GONE

        val confirmButton = getPhenomenonView(ViewIds.button_confirm)!!
        confirmButton.visibility = if (MainActivity.isAutoSave && MainActivity.isPictureTaken) View.VISIBLE else View.GONE

        val levelButton = getPhenomenonView(ViewIds.button_level)!!
        // The level button also needs the level to be available, unlike the shutter button.
        levelButton.visibility = if (MainActivity.isAutoSave && !MainActivity.isPictureTaken && MainActivity.isLevelAvailable)
            View.VISIBLE
        else
            View.GONE
        levelButton.isSelected = mVfEnabled

        val focalLengthGuidesShown = MainActivity.isFocalLengthGuidesShown
        val focalLengthGuide = getPhenomenonView(ViewIds.button_focal_length_guides_augmented)!!
        focalLengthGuide.isSelected = focalLengthGuidesShown
        focalLengthGuide.visibility = View.VISIBLE

        val contourShown = MainActivity.isContourShown
        val contourButton = getPhenomenonView(ViewIds.button_contour_augmented)!!
        contourButton.isSelected = contourShown
        contourButton.visibility = View.VISIBLE

        val options = getPhenomenonView(ViewIds.button_options)!!
        options.visibility = if (MainActivity.isMapLoaded) View.VISIBLE else View.GONE

        val level = this.findViewById<View>(ViewIds.level)
        level.invalidate()
        // Uses the same condition as onLevelClick, so the level's visibility matches whichever of
        // the two ran last.
        level.visibility =
            if (MainActivity.isAutoSave && !MainActivity.isPictureTaken && this.isEnabled) View.VISIBLE else View.GONE
    }

    override fun screenToSky(x: Double, y: Double): PointF {
        return SkyProjection.projectPointAuto(
            x, mCenterBearing, mLeftBearing, mRightBearing,
            y, mCenterElevation, mBottomElevation, mTopElevation,
            mTop, mBottom, mLeft, mRight,
            1
        )
    }

    /**
     * Must run before any projection call. It copies the center and edge angles from the getters
     * and then converts the four window edges through stereoY/stereoX relative to the center
     * elevation. Bearing edges are taken as offsets from the center bearing. For example, a left
     * bearing of -20 with a center of 10 gives an offset of -30 degrees.
     */
    override fun refresh() {
        mCenterElevation = getViewElevation()
        mBottomElevation = getViewElevation1()
        mTopElevation = getViewElevation2()
        mCenterBearing = getViewBearing()
        mLeftBearing = getViewBearing1()
        mRightBearing = getViewBearing2()

        val ce = Math.toRadians(mCenterElevation)
        mTop = SkyProjection.stereoY(ce, Math.toRadians(mTopElevation), 0.0)
        mBottom = SkyProjection.stereoY(ce, Math.toRadians(mBottomElevation), 0.0)
        // After normalization the left edge may wrap, for example to a value near 340. The
        // subtraction then yields whatever offset that produces, with no further wrapping here.
        val lb = Math.toRadians(mLeftBearing - mCenterBearing)
        val rb = Math.toRadians(mRightBearing - mCenterBearing)
        mLeft = SkyProjection.stereoX(ce, ce, lb)
        mRight = SkyProjection.stereoX(ce, ce, rb)
    }

    override fun projectPoints(azimuths: DoubleArray, elevations: DoubleArray): Array<PointF> {
        return SkyProjection.projectPoints(
            azimuths, mCenterBearing, mLeftBearing, mRightBearing,
            elevations, mCenterElevation, mBottomElevation, mTopElevation,
            mTop, mBottom, mLeft, mRight, 1
        )
    }

    protected fun setupViews() {

        mPaintText = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintText!!.style = Paint.Style.FILL
        mPaintText!!.textSize = resources.getDimension(DimenRes.scaleText)
        mPaintText!!.textAlign = Paint.Align.CENTER
        mPaintText!!.color = resources.getColor(ColorRes.info)

        mTextBounds = Rect()
        // Measures a three-digit label, so mTextWidth and mTextHeight size the widest bearing
        // text.
        mPaintText!!.getTextBounds("360", 0, 3, mTextBounds)
        mTextWidth = mTextBounds!!.width()
        mTextHeight = mTextBounds!!.height()
        // These casts require each drawable to be a BitmapDrawable, or construction fails.
        mPlayBitmap = (resources.getDrawable(DrawableRes.label_player_play) as BitmapDrawable).bitmap
        mPauseBitmap = (resources.getDrawable(DrawableRes.label_player_pause) as BitmapDrawable).bitmap
        mFullScreenBitmap = (resources.getDrawable(DrawableRes.label_view_full_screen) as BitmapDrawable).bitmap
        mRestoreScreenBitmap = (resources.getDrawable(DrawableRes.label_view_restore_full_screen) as BitmapDrawable).bitmap

        val vto = viewTreeObserver
        // The listener is never removed, so this block runs on every global layout pass and
        // reassigns all click listeners each time. The width check skips passes made before the
        // view is laid out.
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                if (getViewBounds()!!.width() > 0) {
                    findViewById<View>(ViewIds.button_shutter).setOnClickListener { view -> if (mMainActivity != null) mMainActivity!!.bindArCameraCallback() }

                    findViewById<View>(ViewIds.button_refresh).setOnClickListener { view -> if (mMainActivity != null) mMainActivity!!.refreshIfPictureMode() }

                    findViewById<View>(ViewIds.button_confirm).setOnClickListener { view -> if (mMainActivity != null) mMainActivity!!.savePictureToFile() }

                    val bounds = getViewBounds()!!

                    findViewById<View>(ViewIds.button_play).setOnClickListener { view -> if (mMainActivity != null) mMainActivity!!.applyTimeRangeForMode() }

                    val optionsView = getPhenomenonView(ViewIds.button_options)!!
                    // A tap opens preferences at category 7, and a long press opens them at
                    // category 0. Both use request code 1003, so the result returns to
                    // MainActivity.
                    optionsView.setOnClickListener {
                        if (mMainActivity != null) {
                            val settingsIntent = Intent(mMainActivity, PrefActivity::class.java)
                            settingsIntent.putExtra("Category", 7)
                            mMainActivity!!.startActivityForResult(settingsIntent, 1003)
                        }
                    }
                    optionsView.setOnLongClickListener {
                        if (mMainActivity != null) {
                            val settingsIntent = Intent(mMainActivity, PrefActivity::class.java)
                            settingsIntent.putExtra("Category", 0)
                            mMainActivity!!.startActivityForResult(settingsIntent, 1003)
                        }
                        // Returning true consumes the long press, so the regular click handler
                        // does not also fire.
                        true
                    }
                    val focalLengthGuide = getPhenomenonView(ViewIds.button_focal_length_guides_augmented)!!
                    focalLengthGuide.setOnClickListener {
                        if (mMainActivity != null) {
                            // The toggle changes MainActivity's flag first. The following reset()
                            // then reads that flag to update the button's selected state.
                            mMainActivity!!.toggleFocalLengthGuides()
                            reset()
                        }
                    }

                    val contourButton = getPhenomenonView(ViewIds.button_contour_augmented)!!
                    contourButton.setOnClickListener {
                        if (mMainActivity != null) {
                            mMainActivity!!.toggleGroundContour()
                            reset()
                        }
                    }
                    val levelButton = getPhenomenonView(ViewIds.button_level)!!
                    levelButton.setOnClickListener {
                        onLevelClick(it!!)
                    }
                    // Redraws every visible child that is a SkyObserver, so layers repaint with
                    // the new bounds after layout.
                    for (i in 0 until getLayerCount()) {
                        val view = getLayerView(i)
                        if (view is SkyObserver) {
                            if (view.visibility == View.VISIBLE) {
                                view.invalidate()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Forces a square using the smaller measured side. For example, 1080 by 1920 becomes 1080 by
     * 1080.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = min(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }


    /**
     * Feeds the level indicator from OverlayState. It always reports itself available, and it uses
     * the view elevation angle as the pitch.
     */
    class LevelDataProvider : Level.DataProvider {
        override fun isAvailable(): Boolean {
            return true
        }

        override fun getRoll(): Float {
            return OverlayState.roll.toFloat()
        }

        override fun getPitch(): Float {
            return OverlayState.getElevationAngle().toFloat()
        }
    }

    companion object
}
