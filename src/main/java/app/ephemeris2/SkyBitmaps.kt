/*
 * Loads the sky icons from resources once into this singleton and hands them out by resolution,
 * star magnitude, meteor rate or rocket stage. It also draws new bitmaps: a moon phase shaded over
 * the full-moon image, rotated and squashed copies of any bitmap, and round map pins. loadBitmaps
 * has to run before any getter that reads a lateinit field, which throws
 * UninitializedPropertyAccessException until then. The three paints are shared by every caller;
 * createPinBitmap changes strokePaint and restores only its colour and style, so the stroke width
 * it sets stays in place for renderMoonPhase's underline.
 */
package app.ephemeris2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import app.astro.AltitudeThresholds
import app.astro.CelestialObject
import app.astro.Constellation
import app.astro.DeepSkyObject
import app.astro.MeteorShower
import app.astro.Planet
import app.datetime.DrawUtils
import app.ephemeris2.SunMoonLightState.LightPriority
import app.overlay.OverlayState

import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.PlanItApp

import kotlin.math.abs
import kotlin.math.cos

/**
 * Bitmaps and drawables for the sky objects.
 *
 * Holds bitmaps for:
 *  - Sun, Moon (phase-shaded), stars by magnitude
 *  - Milky Way, rainbow, antisolar point, meteor shower
 *  - Satellite, airplane, rocket by stage
 *
 * Also handles:
 *  - Planet/DSO/constellation drawables
 *  - Tilted-bitmap rendering
 *  - Map pin bitmaps
 *
 * [loadBitmaps] must run before the bitmaps are used.
 */
object SkyBitmaps {

    /**
     * Set only on the last line of loadBitmaps, so if a cast fails partway through, the flag stays
     * false and the next call loads every bitmap again.
     */
    private var initialized = false

    // ── Bitmap storage ────────────────────────────────────────────────────────

    private lateinit var mSunBitmap: Bitmap
    /**
     * Each hi-res field sits beside a normal-size one, and the getters pick between them with a
     * hiRes flag.
     */
    private lateinit var mSunNoRaysBitmap: Bitmap
    private lateinit var mSunHiResBitmap: Bitmap
    private lateinit var mSunNoRaysHiResBitmap: Bitmap

    /**
     * Loaded from label_star_6 down to label_star_1, the same resources that getStarLabelResource
     * maps from brightest to faintest magnitude.
     */
    private lateinit var star6Bitmap: Bitmap
    private lateinit var star5Bitmap: Bitmap
    private lateinit var star4Bitmap: Bitmap
    private lateinit var star3Bitmap: Bitmap
    private lateinit var star2Bitmap: Bitmap
    private lateinit var star1Bitmap: Bitmap

    /**
     * The disabled moon images are picked by renderMoonPhase when enabled is false.
     */
    private lateinit var mMoonBitmapDisabled: Bitmap
    private lateinit var mMoonHiResBitmap: Bitmap
    private lateinit var mMoonHiResBitmapDisabled: Bitmap

    /**
     * Public and unshaded; renderMoonPhase draws it as the base for every normal-size enabled
     * moon, and getMoonBitmap returns this same instance.
     */
    lateinit var mMoonBitmap: Bitmap

    lateinit var mStar0Bitmap: Bitmap

    private lateinit var mMilkyWayBitmap: Bitmap
    private lateinit var mMilkyWayHiResBitmap: Bitmap

    private lateinit var mMeteorShower1Bitmap: Bitmap
    private lateinit var mMeteorShower2Bitmap: Bitmap
    private lateinit var mMeteorShower3Bitmap: Bitmap

    /**
     * Public lateinit fields, so reading them before loadBitmaps throws instead of returning null.
     */
    lateinit var mRainbowBitmap: Bitmap
    lateinit var mSecondRainbowBitmap: Bitmap
    lateinit var mAntisolarBitmap: Bitmap

    private lateinit var mSatelliteBitmap: Bitmap
    private lateinit var mAirplaneBitmap: Bitmap

    private lateinit var mRocketBitmap: Bitmap
    private lateinit var mRocketStage1Bitmap: Bitmap
    private lateinit var mRocketStage2Bitmap: Bitmap

    private lateinit var displayMetrics: DisplayMetrics

    // ── Paints ────────────────────────────────────────────────────────────────

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The colour literal has a zero alpha byte. Setting alpha after the colour is what makes
        // the shade visible: the result is 0xCC4D4D4D. Swapping the two lines would set the alpha
        // back to 0.
        style = Paint.Style.FILL_AND_STROKE
        color = 0x4D4D4D // dark gray
        alpha = 204
    }

    /**
     * Carries no colour, only anti-aliasing, so bitmaps are drawn with their own pixels at full
     * alpha.
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    // Also used to draw the pin bitmaps and the moon's underline
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Colour and width come from resources in loadBitmaps; createPinBitmap later changes them
        // while it draws.
        style = Paint.Style.STROKE
    }

    // ── Public API ────────────────────────────────────────────────────────────

    fun getSunBitmap(): Bitmap = getSunBitmap(false)
    /**
     * false gives the normal-size sun and true the high-resolution one.
     */
    fun getSunBitmap(hiRes: Boolean): Bitmap =
        if (hiRes) mSunHiResBitmap else mSunBitmap

    /** Sun without light rays. */
    fun getSunNoRaysBitmap(hiRes: Boolean): Bitmap =
        if (hiRes) mSunNoRaysHiResBitmap else mSunNoRaysBitmap

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    fun loadBitmaps(context: Context) {
        // A second call returns at once, so context changes after the first load have no effect on
        // the cached bitmaps or paint settings.
        if (initialized) return
        val res = context.resources
        val t = context.theme
        // Each cast throws ClassCastException if the resource is not a BitmapDrawable, for example
        // if it is a vector drawable.
        mSunBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_sun, t) as BitmapDrawable).bitmap
        mSunHiResBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.hi_res_label_sun, t) as BitmapDrawable).bitmap
        mSunNoRaysBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_sun_no_rays, t) as BitmapDrawable).bitmap
        mSunNoRaysHiResBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.hi_res_label_sun_no_rays, t) as BitmapDrawable).bitmap
        mMoonBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_full_moon, t) as BitmapDrawable).bitmap
        mMoonBitmapDisabled = (ResourcesCompat.getDrawable(res, DrawableRes.label_full_moon_disabled, t) as BitmapDrawable).bitmap
        mMoonHiResBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.hi_res_label_full_moon, t) as BitmapDrawable).bitmap
        mMoonHiResBitmapDisabled = (ResourcesCompat.getDrawable(res, DrawableRes.hi_res_label_full_moon_disabled, t) as BitmapDrawable).bitmap
        star6Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_6, t) as BitmapDrawable).bitmap
        star5Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_5, t) as BitmapDrawable).bitmap
        star4Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_4, t) as BitmapDrawable).bitmap
        star3Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_3, t) as BitmapDrawable).bitmap
        star2Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_2, t) as BitmapDrawable).bitmap
        star1Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_1, t) as BitmapDrawable).bitmap
        mStar0Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_star_0, t) as BitmapDrawable).bitmap
        mMilkyWayBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_milky_way, t) as BitmapDrawable).bitmap
        mMilkyWayHiResBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.hi_res_label_milky_way, t) as BitmapDrawable).bitmap
        mRainbowBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_rainbow, t) as BitmapDrawable).bitmap
        mSecondRainbowBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_second_rainbow, t) as BitmapDrawable).bitmap
        mAntisolarBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_antisolar, t) as BitmapDrawable).bitmap
        mMeteorShower1Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_meteor_1, t) as BitmapDrawable).bitmap
        mMeteorShower2Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_meteor_2, t) as BitmapDrawable).bitmap
        mMeteorShower3Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_meteor_3, t) as BitmapDrawable).bitmap
        mSatelliteBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.label_satellite, t) as BitmapDrawable).bitmap
        mAirplaneBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_airplane, t) as BitmapDrawable).bitmap
        mRocketBitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_rocket, t) as BitmapDrawable).bitmap
        mRocketStage1Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_rocket_stage_1, t) as BitmapDrawable).bitmap
        mRocketStage2Bitmap = (ResourcesCompat.getDrawable(res, DrawableRes.view_rocket_stage_2, t) as BitmapDrawable).bitmap
        displayMetrics = res.displayMetrics

        // The hint colour and the small stroke width become the defaults for the pins and the moon
        // underline.
        strokePaint.color = ResourcesCompat.getColor(res, ColorRes.hint, t)
        strokePaint.strokeWidth = res.getDimension(DimenRes.smallStrokeWidth)

        initialized = true
    }

    /**
     * Callers must use the returned drawable, because DrawableCompat.wrap can return a wrapper
     * rather than the drawable passed in.
     */
    fun tintDrawable(drawable: Drawable, color: Int): Drawable {
        val wrapped = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    fun getAirplaneBitmap(): Bitmap = mAirplaneBitmap

    /**
     * Builds a 1×1 bitmap through DrawUtils for places that need a drawable but nothing visible of
     * any size.
     */
    fun getBlankDrawable(): Drawable {
        val bitmap = DrawUtils.obtainBitmap(PlanItApp.appContext, 1, 1)
        return BitmapDrawable(PlanItApp.appContext.resources, bitmap)
    }

    /**
     * Rotates by -angleDegrees about the centre, then squashes vertically by 1 - sin(tilt)/2. A
     * tilt of 0 gives 1.0, 30° gives 0.75 and 90° gives 0.5. Rotating first keeps the squash on
     * the screen's vertical axis; the output keeps the input size, so rotated corners that fall
     * outside are cut off.
     */
    fun createTiltedBitmap(bm: Bitmap, angleDegrees: Double, tiltAngle: Double): Bitmap {
        val bmWidth = bm.width
        val bmHeight = bm.height
        val bitmap = DrawUtils
            .obtainBitmapWithConfig(PlanItApp.appContext, bmWidth, bmHeight, bm.config)
        val canvas = Canvas(bitmap)
        val m = android.graphics.Matrix()
        val cx = bmWidth / 2f
        val cy = bmHeight / 2f
        val scaleY = (1 - kotlin.math.sin(Math.toRadians(tiltAngle)) / 2).toFloat()
        m.postRotate(-angleDegrees.toFloat(), cx, cy)
        m.postScale(1f, scaleY, cx, cy)
        canvas.drawBitmap(bm, m, bitmapPaint)
        return bitmap
    }

    fun getSkyObjectDrawable(
        context: Context,
        sunAltitude: Double,
        moonAltitude: Double,
        moonAngle: Double,
        moonTiltAngle: Double,
        type: LightPriority
    ): Drawable {
        val res = context.resources
        val t = context.theme
        // Priority check: any type other than Moon gets the sun when the sun is at or above -9° or
        // when the type is Sun. Example: sun at -20°, moon below the horizon and type not Moon
        // gives the bright star. Type Moon always gets the moon icon.
        return if (type != LightPriority.Moon && (sunAltitude >= -9.0 || type == LightPriority.Sun)) {
            // The !! throws a NullPointerException if the resource cannot be loaded.
            ResourcesCompat.getDrawable(res, DrawableRes.label_sun, t)!!
        } else if (moonAltitude < AltitudeThresholds.Horizon.value() && type != LightPriority.Moon) {
            ResourcesCompat.getDrawable(res, DrawableRes.label_star_6, t)!!
        } else {
            // Renders a new shaded moon bitmap on every call, using moonAngle as the phase and
            // moonTiltAngle as the rotation.
            BitmapDrawable(res, getMoonIconBitmap(moonAngle, moonTiltAngle))
        }
    }

    /**
     * Creates a round pin bitmap filled with [pinColor]; a selected pin gets
     * the selected outline colour and a pointer below the circle.
     */
    fun createPinBitmap(context: Context, dimension: Int, pinColor: Int, isSelected: Boolean): Bitmap {
        // Worked sizes for dimension 64: width 40, halfWidth 20, centre y 22, circle radius 17,
        // triangle size 9. The pointer then runs from y 46 to 55, which fits inside the height of
        // 64.
        val width = dimension.toDouble().times(0.625).toInt()
        val height = dimension

        val bitmap = DrawUtils
            .obtainBitmapWithConfig(context, width, height, Bitmap.Config.ARGB_8888)
        // Circle is laid out on the integer half width, 2px below the top
        val halfWidth = width / 2
        val rectRadius = halfWidth.toFloat()
        val centerY = (halfWidth + 2).toFloat()
        val arcRadius = rectRadius * 0.85f
        val canvas = Canvas(bitmap)

        // Only colour and style are saved and restored at the end; the 2 px stroke width stays on
        // the shared paint afterwards.
        val tmpColor = strokePaint.color
        val tmpStyle = strokePaint.style
        val triangleSize = dimension / 7
        strokePaint.alpha = 255
        strokePaint.strokeWidth = 2.0f
        strokePaint.style = Paint.Style.FILL_AND_STROKE

        strokePaint.color = pinColor
        // The fill is drawn first and the outline over it on the same circle, so the outline
        // colour forms the pin's rim.
        canvas.drawCircle(rectRadius, centerY, arcRadius, strokePaint)

        val res = context.resources
        val t = context.theme
        // A selected pin gets the button_selected colour for its rim, and any other pin gets
        // white.
        strokePaint.color = if (isSelected) ResourcesCompat.getColor(res, ColorRes.button_selected, t) else ResourcesCompat.getColor(res, ColorRes.white, t)
        strokePaint.style = Paint.Style.STROKE
        canvas.drawCircle(rectRadius, centerY, arcRadius, strokePaint)

        // The pointer is a filled triangle whose tip sits 7 px below the circle and whose base is
        // twice triangleSize wide.
        if (isSelected) {
            strokePaint.style = Paint.Style.FILL_AND_STROKE
            val path = Path()
            val y = centerY + arcRadius + 7
            path.moveTo(rectRadius, y)
            path.lineTo(rectRadius - triangleSize, y + triangleSize)
            path.lineTo(rectRadius + triangleSize, y + triangleSize)
            path.close()
            canvas.drawPath(path, strokePaint)
        }

        strokePaint.style = tmpStyle
        strokePaint.color = tmpColor
        return bitmap
    }

    /**
     * Lower magnitude means brighter, so the bands go from brightest to faintest: 0.5 gives
     * star_6, exactly 2.0 gives star_4, and 6.5 or NaN gives star_1, since every comparison with
     * NaN is false.
     */
    fun getStarLabelResource(magnitude: Double): Int {
        return if (magnitude < 1) DrawableRes.label_star_6
        else if (magnitude < 2) DrawableRes.label_star_5
        else if (magnitude < 3) DrawableRes.label_star_4
        else if (magnitude < 4) DrawableRes.label_star_3
        else if (magnitude < 5) DrawableRes.label_star_2
        else  DrawableRes.label_star_1
    }

    /**
     * 0 and any value outside 1..3 both give the blank legend.
     */
    fun getLegendResource(magnitude: Int): Int {
         return when(magnitude) {
            0 -> DrawableRes.legend_blank
            1 -> DrawableRes.legend_star_1
            2 -> DrawableRes.legend_star_2
            3 -> DrawableRes.legend_star_3
            else -> DrawableRes.legend_blank
        }
    }

    /**
     * A rate of exactly 50 gives meteor_2, 10 gives meteor_2, 9.9 gives meteor_1 and 50.1 gives
     * meteor_3. getMeteorShowerBitmap uses the same bounds, so change both together.
     */
    fun getMeteorLabelResource(showerV: Double): Int {
        return when {
            showerV > 50 -> DrawableRes.label_meteor_3
            showerV >= 10 -> DrawableRes.label_meteor_2
            else -> DrawableRes.label_meteor_1
        }
    }

    /**
     * Meteor shower bitmap for the given rate.
     */
    fun getMeteorShowerBitmap(showerV: Double): Bitmap {
        return when {
            showerV > 50 -> mMeteorShower3Bitmap
            showerV >= 10 -> mMeteorShower2Bitmap
            else -> mMeteorShower1Bitmap
        }
    }

    /**
     * Meteor shower bitmap for the given object, or null when there is none.
     */
    fun getMeteorBitmap(dso: CelestialObject?): Bitmap? {
        // A null object gives null; a non-null object that is not a MeteorShower throws
        // ClassCastException.
        return dso?.let { getMeteorShowerBitmap((it as MeteorShower).zhr) }
    }

    fun getMilkyWayBitmap(): Bitmap = getMilkyWayBitmap(false)
    fun getMilkyWayBitmap(hiRes: Boolean): Bitmap =
        if (hiRes) mMilkyWayHiResBitmap else mMilkyWayBitmap

    fun getMilkyWayLegendResource(value: Int): Int {
        return when(value) {
            0 -> DrawableRes.legend_blank
            1 -> DrawableRes.legend_milky_way_1
            2 -> DrawableRes.legend_milky_way_2
            3 -> DrawableRes.legend_milky_way_3
            else -> DrawableRes.legend_blank
        }
    }

    /**
     * The !! throws a NullPointerException when there is no active position.
     */
    fun getMoonPhaseBitmap(phaseAngle: Double): Bitmap {
        // Turned by 180° when the latitude is negative
        return renderMoon(
            phaseAngle,
            if (OverlayState.getActivePosition()!!.latitude >= 0) 0.0 else 180.0,
            enabled = true,
            showLine = false
        )
    }

    fun getMoonIconBitmap(phaseAngle: Double, rotationAngle: Double): Bitmap {
        return renderMoon(
            phaseAngle,
            rotationAngle,
            enabled = true,
            showLine = false
        )
    }

    /** Returns the moon icon; [isHiRes] selects the high-resolution moon asset. */
    fun getMoonIconBitmap(phaseAngle: Double, rotationAngle: Double, isHiRes: Boolean): Bitmap {
        return renderMoonPhase(phaseAngle, rotationAngle, enabled = true, showLine = false, isHiRes = isHiRes)
    }

    /**
     * Always uses the normal-size moon images.
     */
    fun renderMoon(phaseAngle: Double, rotationAngle: Double, enabled: Boolean, showLine: Boolean): Bitmap =
        renderMoonPhase(phaseAngle, rotationAngle, enabled, showLine, isHiRes = false)

    /**
     * Draws a new bitmap with the base moon's size and config. The canvas is rotated, the base
     * image is drawn, and then the dark part of the disc is filled with fillPaint. The shaded area
     * is a full-radius half circle joined to half an ellipse whose half-width is
     * radius·|cos(phase)|. Phase 0 and 360 shade nothing, 90 shades the left half, 180 shades the
     * whole disc and 270 shades the right half. Example: phase 60 gives cos 0.5 and shades a
     * quarter of the disc on the left. The shading follows the phase only for angles from 0 to
     * 360.
     */
    fun renderMoonPhase(phaseAngle: Double, rotationAngle: Double, enabled: Boolean, showLine: Boolean, isHiRes: Boolean): Bitmap {
        val moonBitmap = if (isHiRes) {
            if (enabled) mMoonHiResBitmap else mMoonHiResBitmapDisabled
        } else {
            if (enabled) mMoonBitmap else mMoonBitmapDisabled
        }

        val maskWidth = moonBitmap.width
        val maskHeight = moonBitmap.height

        val bitmap = DrawUtils.obtainBitmapWithConfig(PlanItApp.appContext, maskWidth, maskHeight, moonBitmap.config)
        val canvas = Canvas(bitmap)

        // Radius of the moon disc within the bitmap
        val radius = maskWidth * 0.338f
        val centerX = maskWidth / 2f
        val centerY = maskHeight / 2f

        // Rotating before drawing turns the base image and the shading together; the canvas is
        // rotated back before the underline, so the line stays horizontal.
        canvas.rotate(rotationAngle.toFloat(), centerX, centerY)

        // Draw the moon bitmap at its full size
        canvas.drawBitmap(moonBitmap,
            Rect(0, 0, maskWidth, maskHeight),
            Rect(0, 0, bitmap.width, bitmap.height),
            bitmapPaint)

        // Shade the dark part of the disc for the given phase angle
        val phaseRadius = (radius * abs(cos(Math.toRadians(phaseAngle)))).toFloat()
        val path = Path()

        // From 0 to 180 the left half circle is the outer edge and the ellipse side closes the
        // crescent. From 180 to 360 the right half circle is used instead, with the matching
        // ellipse side.
        if (phaseAngle in 0.0..180.0) {
            path.addArc(
                RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
                90f,
                180f
            )
            // Arc angles in Android run clockwise from the positive x axis, so 270 is the top. A
            // sweep of -180 goes through the left side and +180 goes through the right.
            if (phaseAngle <= 90) {
                path.addArc(
                    RectF(centerX - phaseRadius, centerY - radius, centerX + phaseRadius, centerY + radius),
                    180f + 90f,
                    -180f
                )
            } else {
                path.addArc(
                    RectF(centerX - phaseRadius, centerY - radius, centerX + phaseRadius, centerY + radius),
                    180f + 90f,
                    180f
                )
            }
        } else {
            path.addArc(
                RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
                180f + 90f,
                180f
            )
            if (phaseAngle <= 270) {
                path.addArc(
                    RectF(centerX - phaseRadius, centerY - radius, centerX + phaseRadius, centerY + radius),
                    90f,
                    180f
                )
            } else {
                path.addArc(
                    RectF(centerX - phaseRadius, centerY - radius, centerX + phaseRadius, centerY + radius),
                    90f,
                    -180f
                )
            }
        }

        path.close()

        canvas.drawPath(path, fillPaint)
        if (isHiRes) fillPaint.maskFilter = null

        canvas.rotate(-rotationAngle.toFloat(), centerX, centerY)

        // Underline if needed
        if (showLine) {
            // Reads the paint's current width, which is 2 px after any createPinBitmap call. The
            // line runs from 3/8 to 5/8 of the width, for example 30 to 50 px on an 80 px image.
            val lineWidth = strokePaint.strokeWidth
            canvas.drawLine(
                3f * maskWidth / 8f,
                maskHeight.toFloat() - lineWidth,  // Bottom edge
                maskWidth * 5f / 8f,
                maskHeight.toFloat() - lineWidth,  // Same height
                strokePaint
            )
        }

        return bitmap
    }

    /**
     * drawMap only decides whether the underline is drawn; the rotation follows the hemisphere as
     * in getMoonPhaseBitmap.
     */
    fun getMoonBitmapAt(phaseAngle: Double, drawMap: Boolean): Bitmap  =
        renderMoon(
            phaseAngle,
            if (OverlayState.getActivePosition()!!.latitude >= 0) 0.0 else 180.0,
            true,
            drawMap
        )

    /**
     * Any stage other than 1 or 2, including 0 and negative values, gives the whole rocket.
     */
    fun getRocketBitmap(stage: Int): Bitmap {
        return when (stage) {
            1 -> mRocketStage1Bitmap
            2 -> mRocketStage2Bitmap
            else -> mRocketBitmap
        }
    }

    fun getRocketResource(stage: Int): Int {
        return when (stage) {
            1 -> DrawableRes.view_rocket_stage_1
            2 -> DrawableRes.view_rocket_stage_2
            else -> DrawableRes.view_rocket
        }
    }

    /**
     * The name is ignored, so every satellite gets the same bitmap instance.
     */
    fun getSatelliteBitmap(name: String?): Bitmap {
        return mSatelliteBitmap
    }

    /**
     * Returns the icon drawable for a celestial object, or null when there is none.
     */
    fun getObjectDrawable(dso: CelestialObject?): Drawable? {
        // The typed branches cast to BitmapDrawable and throw if a resource is anything else. The
        // magnitude fallback is not cast, so it can return any kind of drawable. Planet uses
        // getIndex and DeepSkyObject uses getTypeCode directly as drawable resource ids.
        return dso?.let {
            val res = PlanItApp.appContext.resources
            val t = PlanItApp.appContext.theme
            when (it) {
                is Planet -> ResourcesCompat.getDrawable(res, it.getIndex(), t) as BitmapDrawable
                is DeepSkyObject -> ResourcesCompat.getDrawable(res, it.getTypeCode(), t) as BitmapDrawable
                is Constellation -> ResourcesCompat.getDrawable(res, it.imageResId, t) as BitmapDrawable
                is MeteorShower -> ResourcesCompat.getDrawable(res, getMeteorLabelResource(it.zhr), t) as BitmapDrawable
                else -> ResourcesCompat.getDrawable(res, getStarLabelResource(it.magnitude), t)
            }
        }
    }

    /** Returns the raw icon bitmap for a celestial object, or null if unavailable. */
    fun getObjectBitmap(dso: CelestialObject?): Bitmap? {
        // Gives null both for a null object and for a drawable that is not a bitmap, such as a
        // non-bitmap star icon.
        return when (val drawable = getObjectDrawable(dso)) {
            is BitmapDrawable -> drawable.bitmap
            else -> null
        }
    }

    /** The full moon's disc, the size the sky views draw the moon at. */
    fun getMoonBitmap(): Bitmap = mMoonBitmap
}
