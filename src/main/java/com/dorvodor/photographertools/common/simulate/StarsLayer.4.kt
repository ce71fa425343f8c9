package com.dorvodor.photographertools.common.simulate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import app.astro.Asteroid
import app.astro.AstroCalculator
import app.astro.CelestialObject
import app.astro.Comet
import app.astro.EphemerisResult
import app.astro.MilkyWayArea
import app.astro.Planet
import app.astro.SunCalc
import app.ephemeris.PlanetCatalog
import com.dorvodor.photographertools.common.DrawableRes
import com.dorvodor.photographertools.common.PlanItApp
import app.dof.DepthOfFieldCalculator
import geo.LatLng2
import app.overlay.OverlayState
import app.ephemeris2.EphemerisCache2
import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.ephemeris2.SkySettings
import app.datetime.DrawUtils
import app.datetime.Logger
import java.util.ArrayList
import java.util.Arrays
import kotlin.math.max
import kotlin.math.min

class StarsLayer : AbstractViewFinderLayer()  {

    private var calculator: SunCalc? = null

    private lateinit var mPaintBitmap: Paint
    private var paintBorder: Paint? = null
    private var paintFill: Paint? = null
    private var auxPaint: Paint? = null

    private var moonriseBitmap: Bitmap? = null
    private var moonsetBitmap: Bitmap? = null

    private var textBounds: Rect? = null

    private var colors: IntArray? = null

    private var mAzimuthOptions: Int = 0

    private var circlePaint: Paint? = null
    private var gridPaint: Paint? = null
    private var circlePaint3: Paint? = null
    private var circlePaint2: Paint? = null
    private var infoPaint: Paint? = null
    private var outlinePaint: Paint? = null

    private val textBounds3 = Rect()

    private fun drawStars(canvas: Canvas, scaleX: Float, scaleY: Float, bodies: List<Planet>, obs: LatLng2?, date: Long, labels: Boolean) {
        val viewFinder = viewFinder!!
        val fov = viewFinder.horizontalAngleOfView

        // Without labels, only the selected body is drawn, and it is always labelled; bodies is
        // ignored.
        if (!labels) {
            // Draw Selected
            val planet = SelectionState.getSelectedPoint() as Planet
            try {
                planet.updatePosition(obs!!.latitude(), obs.longitude(), date)
                calculator!!.observer = CelestialObject(planet.name, planet.rightAscension, planet.declination)
                val riseset = calculator!!.calcRiseSet(obs.latitude(), obs.longitude(), date, EphemerisResult.standardAltitude())
                planet.maxAltitude = riseset.maxAltitude
                planet.setTime = riseset.setTime
                drawBody(canvas, scaleX, scaleY, planet.azimuth, planet.altitude, fov, true, planet)
            } catch (e: Exception) {
                Logger.error(StarsSurfaceViewLayer::class.java.name, Log.getStackTraceString(e))
            }
            return
        }

        // Draw all
        val stars = ArrayList<Planet>()
        val count = bodies.size
        for (i in 0 until count) {
            val planet = bodies[i]

            // Each body is computed in its own try, so one failing body is logged and the rest
            // still draw.
            try {
                planet.updatePosition(obs!!.latitude(), obs.longitude(), date)
                calculator!!.observer = CelestialObject(planet.name, planet.rightAscension, planet.declination)
                val riseset = calculator!!.calcRiseSet(
                    obs.latitude(), obs.longitude(), date, EphemerisResult.standardAltitude())

                planet.maxAltitude = riseset.maxAltitude
                planet.setTime = riseset.setTime
                val viewFinder1 = this.viewFinder!!
                val isVisible = viewFinder1.isPointVisible(planet.azimuth, planet.altitude)
                if (isVisible) {
                    stars.add(planet)
                }
            } catch (e: Exception) {
                Logger.error(StarsSurfaceViewLayer::class.java.name, Log.getStackTraceString(e))
            }

        }

        val starArray = stars.toTypedArray()
        // Negating the comparison sorts by descending magnitude: faint bodies come first and
        // brighter ones are painted over them.
        val comparator = Comparator<Planet> { a, b -> -a.magnitude.compareTo(b.magnitude) }
        Arrays.sort(starArray) { star1, star2 -> comparator.compare(star1, star2) }
        val length = starArray.size
        for (index in 0 until length) {
            val element = starArray[index]
            try {
                drawBody(canvas, scaleX, scaleY, element.azimuth, element.altitude, fov, labels, element)
            } catch (e: Exception) {
                Logger.error(StarsSurfaceViewLayer::class.java.name, Log.getStackTraceString(e))
            }
        }
    }

    private fun drawBody(canvas: Canvas, scaleX: Float, scaleY: Float, az: Double, alt: Double, fov: Double, labels: Boolean, planet: Planet) {
        val viewFinderView = viewFinder!!
        val screenPt = viewFinderView.screenToSky(az, alt)

        val cx: Float = screenPt.x * scaleX
        val cy: Float = screenPt.y * scaleY

        val res = getResources()
        val cometBitmap = planet is Comet
        val bitDrawable = if (cometBitmap) DrawableRes.view_comet else planet.getIndex()
        val bmp = (res.getDrawable(bitDrawable) as BitmapDrawable).bitmap

        val isAsteroid = planet is Asteroid
        // A comet keeps its bitmap size. Other bodies are scaled by magnitude and field of view,
        // halved to a radius.
        val len = if (cometBitmap) {
            bmp.width.toFloat()
        } else {
            getStarSize(planet.displayMagnitude, fov) / 2f
        }

        // Asteroids are drawn as tinted circles four times the star size, and culling uses that
        // enlarged radius.
        var r = if (isAsteroid) len * 4f else len

        if (!isInView(cx, cy, scaleX, scaleY, r)) {
            return
        }

        // Bodies are always drawn fully opaque, whatever alpha the shared paint last had.
        mPaintBitmap.alpha = 255

        if (cometBitmap) {
            val bmpRadiusX = bmp.width / 2
            val bmpRadiusY = bmp.height / 2

            val sunPlanet = SkySettings.getPositionCache()
            val sunAlt = sunPlanet.minElevation
            val sunAz = sunPlanet.altitude
            val posAngle = AstroCalculator.positionAngle(sunAlt, sunAz, alt, az)

            canvas.save()
            // The rotation is the position angle from the sun position plus 180 degrees. save and
            // restore keep it from affecting later draws.
            canvas.rotate(posAngle.toFloat() + 180, cx, cy)
            canvas.drawBitmap(bmp, cx - bmpRadiusX, cy - bmpRadiusY, mPaintBitmap)
            canvas.restore()
            // For comets r is a quarter of the bitmap width; a 64 px wide bitmap gives r = 16 for
            // the label offset.
            r = (bmpRadiusX shr 1).toFloat()
        } else if (isAsteroid) {
            val paint = tintPaint(circlePaint3, 0.0)!!
            canvas.drawCircle(cx, cy, r, paint)
            // Doubling r moves the asteroid label clear of the circle.
            r *= 2
        } else {
            val srcR = Rect(0, 0, bmp.width, bmp.height)
            val dstR = RectF(cx - r, cy - r, cx + r, cy + r)
            canvas.drawBitmap(bmp, srcR, dstR, mPaintBitmap)
        }

        // A positive resource id takes precedence over the raw name. An empty name draws no label.
        val name = if (planet.nameResId > 0) res.getString(planet.nameResId) else planet.name!!.trim()
        if (labels && !name.isEmpty()) {
            val paint = tintPaint(infoPaint, 0.0)!!
            paint.getTextBounds(name, 0, name.length, textBounds3)

            // The label starts at least 4 px right of the body centre.
            val starNameX = max(4f, r) + cx
            // height() / 2 is integer division, so a 15 px tall text box shifts the baseline by 7
            // px to centre it vertically.
            val starNameY: Float = cy + textBounds3.height() / 2
            canvas.drawText(name, starNameX, starNameY, infoPaint!!)
        }
    }

    private fun drawSortedBodies(canvas: Canvas, scaleX: Float, scaleY: Float, planets: List<Planet>, loc: LatLng2?, date: Long, labels: Boolean, sorted: Boolean, stars: Array<Planet>?): Array<Planet> {
        val viewFinderView = viewFinder!!
        val fov = viewFinderView.horizontalAngleOfView

        val reused = stars != null
        val stars: Array<Planet> = if (stars == null) {
            val planetList = ArrayList<Planet>()

            val count = planets.size
            for (i in 0 until count) {
                val planet = planets[i]
                try {
                    planet.updatePosition(loc!!.latitude(), loc.longitude(), date)
                    calculator!!.observer = CelestialObject(planet.name, planet.rightAscension, planet.declination)
                    val riseset = calculator!!.calcRiseSet(
                        loc.latitude(), loc.longitude(), date, EphemerisResult.standardAltitude())
                    planet.maxAltitude = riseset.maxAltitude
                    planet.setTime = riseset.setTime

                    val viewFinder1 = viewFinder!!
                    val isVisible = viewFinder1.isPointVisible(planet.azimuth, planet.altitude)
                    if (isVisible) {
                        planetList.add(planet)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val starArray = planetList.toTypedArray()
            val comparator = Comparator<Planet> { a, b -> -a.magnitude.compareTo(b.magnitude) }
            Arrays.sort(starArray) { star1, star2 -> comparator.compare(star1, star2) }
            starArray
        } else {
            stars
        }

        val count = stars.size
        for (i in 0 until count) {
            val star = stars[i]
            try {
                val mag = star.magnitude

                // a freshly sorted array is drawn until the magnitude drops to 1,
                // a passed-in array only draws the bodies of magnitude 1 or less
                if (!reused) {
                    if (mag <= 1) {
                        break
                    }
                } else if (mag > 1) {
                    continue
                }

                val target = SelectionState.getSelectedPoint()
                drawBody(canvas, scaleX, scaleY, star.azimuth, star.altitude, fov, labels || target === star, star)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return stars
    }

    private fun drawAllBodies(canvas: Canvas, obs: LatLng2?, scaleX: Float, scaleY: Float,
                              date: Long, labels: Boolean, sorted: Boolean,
                              stars: Array<Planet>?): Array<Planet> {
        val planets = PlanetCatalog.getPlanets()
        return drawSortedBodies(canvas, scaleX, scaleY, planets, obs, date, labels, sorted, stars)
    }

    private fun drawAltitudeGrid(canvas: Canvas, rectF: RectF?) {
        if (!SkySettings.showRainbow()) { return }
        val centerAzimuth = EphemerisCache2.getCenterAzimuth()
        if (!centerAzimuth.isNaN()) {
            val width = rectF!!.width()
            val height = rectF.height()

            canvas.translate(rectF.left, rectF.top)
            canvas.clipRect(RectF(0f, 0f, rectF.width(), rectF.height()))

            val center = EphemerisCache2.getBaseLatitude()
            // The bow is centred on the center azimuth at the negated base latitude.
            val ptF = drawBitmapAt(canvas, width, height, centerAzimuth, - center.toFloat().toDouble())!!
            val centerX: Float = ptF.x * width
            val centerY: Float = ptF.y * height

            val viewFinder = viewFinder!!
            val corner1Altitude: Double = viewFinder.viewElevation1
            val corner2Altitude: Double = viewFinder.viewElevation2
            val corner1Azimuth: Double = viewFinder.viewBearing1
            val corner2Azimuth: Double = viewFinder.viewBearing2

            val depthOfFieldCalculator = DepthOfFieldCalculator
            val diffBearing = depthOfFieldCalculator.positiveAngleDiff(corner1Azimuth, corner2Azimuth)
            val diffElevation = depthOfFieldCalculator.positiveAngleDiff(corner1Altitude, corner2Altitude)

            // These convert angular radii into pixels: 40 to 42 degrees for the primary bow. For
            // example, height 1000 and a 50 degree vertical span give 800 to 840 px, split into 7
            // bands of about 5.7 px.
            var minHeight = (height.toDouble() * 40 / diffElevation).toFloat()
            var minWidth = (width.toDouble() * 40 / diffBearing).toFloat()
            val maxHeight = (height.toDouble() * 42 / diffElevation).toFloat()
            val maxWidth = (width.toDouble() * 42 / diffBearing).toFloat()

            val fractalCount = 7
            val delWidth = (maxWidth - minWidth) / fractalCount
            val delHeight = (maxHeight - minHeight) / fractalCount
            var index = 0

            while (true) {
                val iIndex = index
                if (index >= fractalCount) { break }

                // The primary bow takes the colors in reverse order and the secondary bow takes
                // them forward. colors must hold at least fractalCount entries.
                val colorValue = colors!![fractalCount - 1 - iIndex]
                gridPaint!!.color = Color.argb(0x5a, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue))
                // The stroke equals one band step, so neighbouring bands touch without gaps.
                gridPaint!!.strokeWidth = delHeight

                val dx = delWidth * index
                val dy = delHeight * index

                val oval = RectF(centerX - minWidth - dx, centerY - minHeight - dy, centerX + minWidth + dx, centerY + minHeight + dy)
                // Arcs start at 180 degrees, so the half sweep covers the upper half of the
                // ellipse.
                canvas.drawArc(oval, 180f, if (SkySettings.showFullCircle()) 360f else 180f, false, gridPaint!!)

                index++
            }

            if (SkySettings.showSecondaryRainbow()) {
                val minHeight2 = (height.toDouble() * 52 / diffElevation).toFloat()
                val minWidth2 = (width.toDouble() * 52 / diffBearing).toFloat()
                val maxHeight2 = (height.toDouble() * 54 / diffElevation).toFloat()
                val maxWidth2 = (width.toDouble() * 54 / diffBearing).toFloat()

                val delWidth2 = (maxWidth2 - minWidth2) / fractalCount
                val delHeight2 = (maxHeight2 - minHeight2) / fractalCount
                minWidth = minWidth2
                minHeight = minHeight2
                var index2 = 0

                while (true) {
                    val iIndex2 = index2
                    if (index2 >= fractalCount) { break }

                    val colorValue2 = colors!![iIndex2]
                    gridPaint!!.color = Color.argb(0x3c, Color.red(colorValue2), Color.green(colorValue2), Color.blue(colorValue2))
                    gridPaint!!.strokeWidth = delHeight2

                    val dx2 = delWidth2 * index2
                    val dy2 = delHeight2 * index2

                    val oval2 = RectF(centerX - minWidth - dx2, centerY - minHeight - dy2, centerX + minWidth + dx2, centerY + minHeight + dy2)
                    canvas.drawArc(oval2, 180f, if (SkySettings.showFullCircle()) 360f else 180f, false, gridPaint!!)

                    index2++
                }
            }
        }

        canvas.translate(-rectF!!.left, -rectF.top)
    }

    private fun drawMilkyWay(canvas: Canvas, displayWidth: Float, displayHeight: Float, milkyWayAreas: List<MilkyWayArea>, obs: LatLng2?, date: Long) {
        val fov = getFactor()
        val factor = if (SkySettings.getSkyMode() == EphemerisType.MilkyWaySeeker) {
            fov
        } else {
            val planet = SkySettings.getPositionCache()
            val angle = planet.minElevation

            val lMaxA = -18.0
            max(0.0, min(1.0, (angle / lMaxA)))
        }

        val oldXfermode = mPaintBitmap.xfermode
        val oldAlpha = mPaintBitmap.alpha
        // factor is 0 while the sun is at or above the horizon and reaches 1 at 18 degrees below
        // it. For example, a sun elevation of -9 gives 0.5 and an alpha of 0xEE * 0.5 = 119.
        mPaintBitmap.alpha = (0xEE * factor.toDouble()).toInt()
        // Areas are drawn into a cleared offscreen bitmap and then composited once with SCREEN.
        // This way the whole layer shares one alpha and can only lighten what is beneath it.
        mPaintBitmap.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)

        val intWidth = displayWidth.toInt()
        val intHeight = displayHeight.toInt()
        val bitmap = DrawUtils.obtainBitmap(PlanItApp.appContext, intWidth, intHeight)
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas2 = Canvas(bitmap)
        val solidRect = Rect(0, 0, intWidth, intHeight)
        canvas2.clipRect(solidRect)

        // The result holds two values per area, azimuth then altitude, so area i reads indices i *
        // 2 and i * 2 + 1.
        val equ2Hor = calculator!!.calcBatch(milkyWayAreas, obs!!.latitude(), obs.longitude(), date)
        val count = milkyWayAreas.size

        var index = 0
        while (true) {
            val iIndex = index
            if (index >= count) {
                break
            }

            val area = milkyWayAreas[iIndex]
            val offset = iIndex * 2
            try {
                drawConstellationImage(canvas2, displayWidth, displayHeight,
                    equ2Hor[offset], equ2Hor[offset + 1],
                    calculator!!.calcBatch(area.corners, obs.latitude(), obs.longitude(), date), area)
            } catch (e: java.lang.Exception) {
                Logger.error(StarsSurfaceViewLayer::class.java.name, Log.getStackTraceString(e))
            }
            index++
        }

        canvas.drawBitmap(bitmap, 0f, 0f, mPaintBitmap)

        // Alpha and xfermode are put back because the same paint is used later for the body
        // bitmaps.
        mPaintBitmap.alpha = oldAlpha
        mPaintBitmap.xfermode = oldXfermode
    }

    private fun drawConstellationImage(canvas: Canvas, displayWidth: Float,
                                       displayHeight: Float, az: Double,
                                       alt: Double, equ2Hor: DoubleArray,
                                       milkyWayArea: MilkyWayArea) {
        val viewFinder = viewFinder!!
        // Index 0 is the area centre; only the four corners at indices 1 to 4 are used below.
        val points = viewFinder.projectPoints(
            doubleArrayOf(az, equ2Hor[0], equ2Hor[2], equ2Hor[4], equ2Hor[6]),
            doubleArrayOf(alt, equ2Hor[1], equ2Hor[3], equ2Hor[5], equ2Hor[7]))
        val urF = points[1]
        val llF = points[2]
        val ulF = points[3]
        val lrF = points[4]

        val x = urF.x
        // Projected coordinates are fractions of the display. The image is skipped when all four
        // corners lie beyond the same edge.
        if (x > 1 && llF.x > 1 && lrF.x > 1 && ulF.x > 1) { return }
        if (x < 0 && llF.x < 0 && lrF.x < 0 && ulF.x < 0) { return }
        val y = urF.y
        if (y > 1 && llF.y > 1 && lrF.y > 1 && ulF.y > 1) { return }
        if (y < 0 && llF.y < 0 && lrF.y < 0 && ulF.y < 0) { return }

        val dist = distanceOnScreen(displayWidth, displayHeight, urF, ulF).toFloat()
        val fovWidth = 36
        // With a field width of 36, angleOfView is 1, and the image is drawn only while its width
        // is between 0.2 and 5 display widths.
        val angleOfView = fovWidth / OverlayState.getFovWidth()
        val screenRatio = (dist / displayWidth).toDouble()
        val limit = 5.0
        // skip images drawn far too large or far too small for the current view
        if (angleOfView > limit * screenRatio || angleOfView < screenRatio / limit) { return }

        val res = getResources()
        var bmp = (res.getDrawable(milkyWayArea.imageResId) as BitmapDrawable).bitmap

        val width = bmp.width
        val height = bmp.height

        val matrix = Matrix()
        // Bitmap corners are paired in order with the projected ur, ll, ul and lr points. Four
        // pairs give a full perspective mapping, so reordering either array warps or mirrors the
        // image.
        matrix.setPolyToPoly(
            floatArrayOf(width.toFloat(), 0.toFloat(), width.toFloat(), height.toFloat(), 0.toFloat(), height.toFloat(), 0.toFloat(), 0.toFloat()),
            0,
            floatArrayOf(urF.x * displayWidth, urF.y * displayHeight, llF.x * displayWidth, llF.y * displayHeight, ulF.x * displayWidth, ulF.y * displayHeight, lrF.x * displayWidth, lrF.y * displayHeight),
            0,
            4)
        canvas.drawBitmap(bmp, matrix, mPaintBitmap)
    }
}
