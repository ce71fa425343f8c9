package com.dorvodor.photographertools.common.simulate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable

import androidx.core.content.res.ResourcesCompat
import com.dorvodor.photographertools.common.ColorRes
import com.dorvodor.photographertools.common.DimenRes
import com.dorvodor.photographertools.common.DrawableRes
import com.dorvodor.photographertools.common.MainActivity

import app.astro.CelestialObject
import app.astro.SunCalc
import app.overlay.OverlayState
import ephemeris.ColorUtils2
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import privaro.TimeUtils

class StarsLayer : AbstractViewFinderLayer() {
    private lateinit var calculator: SunCalc
    private lateinit var bodies: MutableList<CelestialObject>
    private lateinit var mSunriseBitmap: Bitmap
    private lateinit var sunsetBitmap: Bitmap
    private lateinit var screenRect: Rect
    private lateinit var arrowRect: Rect
    private lateinit var mPaintBitmap: Paint
    private lateinit var mPaintUmbra: Paint
    private lateinit var mPaintPenumbra: Paint
    private lateinit var mPaintDisabledUmbra: Paint
    private lateinit var mPaintDisabledPenumbra: Paint
    private lateinit var mPaintDisabledBitmap: Paint
    private lateinit var moonriseBitmap: Bitmap
    private lateinit var moonsetBitmap: Bitmap
    private lateinit var bounds: Rect
    private var colors: IntArray? = null
    private var stepCount: Int = 0
    private var smallStrokeWidth: Int = 0
    private var fillPaint: Paint? = null
    private var lastRadius: Float = 0f
    private var horizonPaint: Paint? = null
    private var circlePaint2: Paint? = null
    private var paintFill: Paint? = null
    private var horizonPaint2: Paint? = null
    private var gridPaint: Paint? = null
    private lateinit var paintGrid: Paint
    private var haloPaint: Paint? = null
    private var infoPaint: Paint? = null
    private var labelStrokePaint: Paint? = null
    private var markerTextPaint: Paint? = null
    private var constellationLinePaint: Paint? = null
    private var constellationNamePaint: Paint? = null
    private var outlinePaint: Paint? = null
    private var labelPaint: Paint? = null

    override fun drawLayer(canvas: Canvas, scale: RectF?) {
        SkyBitmaps.loadBitmaps(context)

        viewFinder!!.refresh()

        val theme = context.theme
        if (MainActivity.isSkyVisible() && scale != null) {
            // Dimmed, landscape or auto-save mode all suppress the sky background fill below, but
            // not the bodies drawn after it.
            val landscape = MainActivity.isDimmed() || MainActivity.isLandscape() || MainActivity.isAutoSave()
            // Draw sky background
            if (showCelestialObjects > 0 && !landscape) {
                if (!SkySettings.hasPosition()) {
                    // labelPaint's color is reassigned before every background fill, because the
                    // twilight branch leaves a blended color on it.
                    labelPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_night, theme)
                    canvas.drawRect(scale, labelPaint!!)
                } else {
                    val position = SkySettings.getPositionCache()

                     // Below the -18° twilight limit the whole rect is filled with the night
                     // color; at or above 0 it uses outlinePaint, which holds sky_day; anything in
                     // between gets a blend of the two.
                     if (position.minElevation < CELESTIAL_TWILIGHT_ANGLE) {
                         labelPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_night, theme)
                         canvas.drawRect(scale, labelPaint!!)
                     } else if (position.minElevation >= 0) {
                         canvas.drawRect(scale, outlinePaint!!)
                     } else {
                         labelPaint!!.color = ColorUtils2.blend(ResourcesCompat.getColor(resources, ColorRes.sky_day, theme), ResourcesCompat.getColor(resources, ColorRes.sky_night, theme), Math.abs(CELESTIAL_TWILIGHT_ANGLE))
                         canvas.drawRect(scale, labelPaint!!)
                     }
                }
            }

            val position = SkySettings.getPositionCache()
            // A null result from drawSkyObjects skips the bodies, content and sun/moon drawing for
            // this frame.
            val internalState = drawSkyObjects(canvas, position, scale)

            if (internalState != null) {
                val riseSetCalculator = SkySettings.getRiseSetCalculator()

                drawContent(canvas, riseSetCalculator, position, scale)

                val center = OverlayState.effectivePosition

                val earthTime = TimeUtils.nowMillis()

                val w = scale.width()
                val h = scale.height()
                // Clip and translate so drawAllBodies draws in coordinates relative to the
                // top-left of scale, within w by h; restoring before drawSunMoon returns it to
                // full canvas coordinates.
                canvas.save()
                canvas.clipRect(scale)
                canvas.translate(scale.left, scale.top)
                drawAllBodies(canvas, center, w, h, earthTime, SkySettings.isAllBodiesVisible(), false, internalState)

                canvas.restore()

                drawSunMoon(canvas, riseSetCalculator, position, scale)
            }
        }

        if (MainActivity.isMarkersVisible() || (MainActivity.isMapLoaded() && !MainActivity.isAutoSave() && !MainActivity.isDimmed())) {
            // While dimmed, horizonPaint is drawn at half alpha (128 of 255) for the markers only,
            // then reset to fully opaque so later drawing is not left faded.
            if (MainActivity.isDimmed()) {
                horizonPaint!!.alpha = 128
            }
            drawMarkers(canvas, scale)
            if (MainActivity.isDimmed()) {
                horizonPaint!!.alpha = 255
            }
        }

        if (MainActivity.isSkyVisible()) {
            // Drawn last so the altitude grid sits above the background, bodies and markers.
            drawAltitudeGrid(canvas, scale)
        }
    }

    protected override fun init() {
        super.init()
        SkyBitmaps.loadBitmaps(context)

        // stepCount holds the tinyStrokeWidth pixel size and serves as the stroke width of most
        // paints below; lastRadius holds the tinyText dimension and serves as their text size.
        stepCount = resources.getDimensionPixelSize(DimenRes.tinyStrokeWidth)
        smallStrokeWidth = resources.getDimensionPixelSize(DimenRes.smallStrokeWidth)
        lastRadius = resources.getDimension(DimenRes.tinyText)

        calculator = SunCalc()

        initPaints(stepCount)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint!!.style = Paint.Style.FILL
        fillPaint!!.strokeWidth = stepCount.toFloat()
        horizonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        horizonPaint!!.style = Paint.Style.STROKE
        horizonPaint!!.color = resources.getColor(ColorRes.landscape)
        horizonPaint!!.strokeWidth = stepCount.toFloat()
        circlePaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint2!!.style = Paint.Style.FILL_AND_STROKE
        circlePaint2!!.alpha = 128
        circlePaint2!!.color = resources.getColor(ColorRes.circle_scene)
        circlePaint2!!.strokeWidth = smallStrokeWidth.toFloat()
        paintFill = Paint(Paint.ANTI_ALIAS_FLAG)
        paintFill!!.color = resources.getColor(ColorRes.target_viewfinder_line)
        paintFill!!.style = Paint.Style.STROKE
        paintFill!!.strokeWidth = 4f
        paintFill!!.strokeCap = Paint.Cap.BUTT
        horizonPaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        horizonPaint2!!.color = resources.getColor(ColorRes.target_viewfinder)
        horizonPaint2!!.style = Paint.Style.FILL
        horizonPaint2!!.alpha = 128
        haloPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        haloPaint!!.style = Paint.Style.FILL
        var theme = context.theme
        haloPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.milky_way, theme)
        haloPaint!!.strokeCap = Paint.Cap.ROUND
        infoPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        infoPaint!!.strokeWidth = stepCount.toFloat()
        infoPaint!!.style = Paint.Style.FILL
        infoPaint!!.textSize = lastRadius
        infoPaint!!.textAlign = Paint.Align.LEFT
        infoPaint!!.strokeCap = Paint.Cap.ROUND
        labelStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelStrokePaint!!.strokeWidth = stepCount.toFloat()
        labelStrokePaint!!.style = Paint.Style.FILL
        labelStrokePaint!!.textSize = lastRadius
        labelStrokePaint!!.textAlign = Paint.Align.LEFT
        labelStrokePaint!!.strokeCap = Paint.Cap.ROUND
        markerTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        markerTextPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.marker, theme)
        markerTextPaint!!.strokeWidth = stepCount.toFloat()
        markerTextPaint!!.style = Paint.Style.FILL
        markerTextPaint!!.textSize = lastRadius
        markerTextPaint!!.textAlign = Paint.Align.CENTER
        constellationNamePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        constellationNamePaint!!.strokeWidth = stepCount.toFloat()
        constellationNamePaint!!.color = ResourcesCompat.getColor(resources, ColorRes.constellation_name, theme)
        constellationNamePaint!!.style = Paint.Style.FILL
        constellationNamePaint!!.textSize = lastRadius
        constellationNamePaint!!.textAlign = Paint.Align.LEFT
        constellationNamePaint!!.strokeCap = Paint.Cap.ROUND
        constellationLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        constellationLinePaint!!.strokeWidth = stepCount.toFloat()
        constellationLinePaint!!.color = ResourcesCompat.getColor(resources, ColorRes.constellation_line, theme)
        constellationLinePaint!!.style = Paint.Style.STROKE

        bodies = ArrayList()
        var i = 0
        // Builds 72 reference objects, one every 5° from 0 to 355, each named by its degree value
        // and holding the first two results of computeAngles for that degree and 0.0.
        while (i < 360) {
            val position = SunCalc.equatorialCoords(i.toDouble(), 0.0)
            val celestialObject = CelestialObject(i.toString(), position[0], position[1], 0.0, 0.0)
            (bodies as ArrayList<CelestialObject>).add(celestialObject)
            i += 5
        }

        mPaintBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintBitmap.style = Paint.Style.FILL
        mPaintBitmap.isFilterBitmap = true
        mPaintBitmap.strokeWidth = stepCount.toFloat()
        mPaintBitmap.isDither = true
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gridPaint!!.style = Paint.Style.STROKE
        gridPaint!!.strokeWidth = stepCount.toFloat()

        // Seven rainbow colors, indexed 0 to 6 in order rainbow_1 to rainbow_7.
        colors = IntArray(7)
        colors!![0] = resources.getColor(ColorRes.rainbow_1)
        colors!![1] = resources.getColor(ColorRes.rainbow_2)
        colors!![2] = resources.getColor(ColorRes.rainbow_3)
        colors!![3] = resources.getColor(ColorRes.rainbow_4)
        colors!![4] = resources.getColor(ColorRes.rainbow_5)
        colors!![5] = resources.getColor(ColorRes.rainbow_6)
        colors!![6] = resources.getColor(ColorRes.rainbow_7)

        mPaintUmbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintUmbra.style = Paint.Style.FILL
        mPaintUmbra.color = ResourcesCompat.getColor(resources, ColorRes.umbra, theme)

        mPaintPenumbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintPenumbra.style = Paint.Style.FILL
        mPaintPenumbra.color = ResourcesCompat.getColor(resources, ColorRes.penumbra, theme)

        mPaintDisabledUmbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDisabledUmbra.style = Paint.Style.FILL
        mPaintDisabledUmbra.color = ResourcesCompat.getColor(resources, ColorRes.umbra_disabled, theme)

        mPaintDisabledPenumbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDisabledPenumbra.style = Paint.Style.FILL
        mPaintDisabledPenumbra.color = ResourcesCompat.getColor(resources, ColorRes.penumbra_disabled, theme)

        mPaintDisabledBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDisabledBitmap.style = Paint.Style.FILL
        mPaintDisabledBitmap.isFilterBitmap = true
        mPaintDisabledBitmap.isDither = true

        val cm = ColorMatrix()
        // Zero saturation turns anything drawn with mPaintDisabledBitmap to grayscale.
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        mPaintDisabledBitmap.colorFilter = f
        var widht = SkyBitmaps.star0Bitmap.width
        var height = SkyBitmaps.star0Bitmap.height
        // Source rect covering the full star0Bitmap, so it must be built after
        // SkyBitmaps.loadBitmaps has run above.
        screenRect = Rect(0, 0, widht, height)

        // The cast fails with an exception if the drawable is null or not a BitmapDrawable.
        var d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_sunrise_arrow, theme) as BitmapDrawable
        mSunriseBitmap = d.bitmap
        d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_sunset_arrow, theme) as BitmapDrawable
        sunsetBitmap = d.bitmap
        widht = mSunriseBitmap.width
        height = mSunriseBitmap.height
        // arrowRect is sized from the sunrise arrow bitmap only.
        arrowRect = Rect(0, 0, widht, height)

        d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_moonrise_arrow, theme) as BitmapDrawable
        moonriseBitmap = d.bitmap
        d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_moonset_arrow, theme) as BitmapDrawable
        moonsetBitmap = d.bitmap


        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outlinePaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_day, theme)
        outlinePaint!!.style = Paint.Style.FILL_AND_STROKE

        // Starts as sky_night; drawLayer recolors it per frame according to the sun's minimum
        // elevation.
        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_night, theme)
        labelPaint!!.style = Paint.Style.FILL_AND_STROKE
    }

    companion object {
        /**
         * Sun elevation in degrees below which the sky is treated as fully dark, the astronomical
         * twilight limit.
         */
        private const val CELESTIAL_TWILIGHT_ANGLE: Double = -18.0
    }
}
