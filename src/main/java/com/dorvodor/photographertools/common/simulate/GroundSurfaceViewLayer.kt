/*
 * Draws a ground, terrain and marker overlay on top of a sky viewfinder, projecting geographic
 * points to screen fractions through the inherited viewFinder. drawOverlay decides from
 * MainActivity flags whether to draw and at what view alpha, then drawViewfinderOverlay gathers
 * MarkerEntry items (a locked scene point, elevation samples along the view bearing, aurora Kp
 * cells and local or server markers), sorts them farthest first and turns each into SceneShape
 * polygons or direct canvas drawing. Polygons are queued and painted last by drawShape, so they
 * land on top of labels and icons drawn during the loop. Elevation and server-marker lookups run
 * asynchronously, and their callbacks set isDirty and invalidate so a later frame uses the new
 * data. Paints are created once in initPaint and mutated per shape, so drawShape saves and
 * restores the fill alpha around each shape.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.ElevationCurvature
import com.dorvodor.photographertools.common.MapHelper as GeoDistance
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import com.dorvodor.photographertools.common.elevation.ElevationManager
import com.dorvodor.photographertools.common.elevation.VisibilityCache

import app.quarano.AuroraRepository
import app.sync.PhotoDatabase
import provider.ElevationResult
import geo.LatLng2
import geo.GeoPoint
import geo.Visibility
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.datetime.ColorResolver
import app.datetime.DeviceHelper
import app.datetime.ToastHelper
import app.store.ActivityCodes
import app.overlay.OverlayState
import app.shape.Face
import app.shape.Mesh
import app.ephemeris2.EphemerisType
import app.ephemeris2.ResultTypeIds
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import app.landmark2.ParseUtils as MarkerFlags
import app.landmark2.MarkerFetchRequest as VisibleRegionRequest
import app.landmark2.VisibleRegionTask
import com.dorvodor.photographertools.common.simulate.MarkerSceneBuilder as SceneMarkerBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.UUID

import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class GroundSurfaceViewLayer : BackgroundUIView {
    /**
     * The three constructors only forward to the matching BackgroundUIView constructors, so the
     * view can be created from code or inflated from a layout with or without a default style
     * attribute.
     */
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Pixel size of the tinyStrokeWidth dimension, read in initPaint and used as the stroke width
     * of the text, bitmap, ground and landscape paints; it stays zero until initPaint runs.
     */
    private var tinyStrokeWidth = 0

    /**
     * Used only by drawCenterDot, which also takes its stroke width as the dot radius.
     */
    var mPaintScene: Paint? = null
    /**
     * Shared stroke paint; drawShape overwrites its color and stroke width for every stroked shape
     * and drawMarkerShape sets it to white, so after a frame it holds whatever the last user set.
     */
    var mPaintTargetLine: Paint? = null
    /**
     * Shared fill paint for queued shapes and shadow bands; drawShape saves its alpha before a
     * shape and puts it back afterwards.
     */
    var mPaintTargetFill: Paint? = null
    private var textPaint: Paint? = null
    private var bitmapPaint: Paint? = null
    /**
     * Source rectangle for marker bitmaps; it starts at the size of the marker_red bitmap and is
     * replaced by the size of each bitmap rendered in drawMarkerShape, and drawMarkerLabel reads
     * its width for the pin offset.
     */
    private var markerBounds: Rect? = null
    /**
     * Scratch rectangle filled by getTextBounds before each label placement; only the latest
     * measurement is valid.
     */
    private val textBounds2 = Rect()

    /**
     * Loaded from the marker_red drawable in initPaint; here it serves to size the first
     * markerBounds.
     */
    var mBitmapMarker: Bitmap? = null
    /**
     * Pixel size of the smallStrokeWidth dimension, used as the stroke width of mPaintScene and
     * therefore as the center dot radius.
     */
    private var smallStrokeWidth = 0
    var mPaintLandscape: Paint? = null
    var mPaintGround: Paint? = null

    /**
     * Created in initPaint; addElevationSamples sets its center and range again on every frame
     * before asking for sample distances.
     */
    private var elevationQuery: VisibilityCache? = null
    /**
     * Progress-tracking id of the server request whose missing-markers toast was last shown, so
     * that toast appears at most once per request id.
     */
    private var lastServerUuid: UUID? = null

    /**
     * Companion state is shared by every instance of the layer, so the server marker cache below
     * outlives any single view.
     */
    companion object {
        /**
         * Search radius used by the last server request; starting at -1 means the first call can
         * never match and always starts a fetch.
         */
        private var cachedMarkerMode = -1
        /**
         * Location of the last server request; getVisibleServerMarkers compares it with the
         * current location to decide whether to fetch again.
         */
        private var serverPoint: LatLng2? = null
        /**
         * Last list delivered by the server callback; it is returned unchanged while a newer
         * request is still pending, and is null until the first response.
         */
        private var serverMarkers: List<Marker>? = null

        /**
         * With the point set to null, the next getVisibleServerMarkers call starts a new fetch,
         * because the non-null current location can no longer equal it.
         */
        fun clear() {
            setPoint(null)
        }

        /**
         * Storing a point other than the current location forces a new fetch on the next frame;
         * storing the current location with an unchanged radius lets the cached list be reused.
         */
        fun setPoint(point: LatLng2?) {
            serverPoint = point
        }

        private val ringRadii = IntArray(800)
        init {
            ringRadii[0] = 30
            var ringStep = 30.0
            for (i in 1 until ringRadii.size) {
                ringRadii[i] = ringRadii[i - 1] + ringStep.toInt()
                ringStep *= 1.003
            }
        }
        /**
         * Colors for the shadow band gradient, matched index by index with gradientStops; the
         * first and last have zero alpha, so the band fades in at its bottom edge and out at its
         * top edge.
         */
        private val gradientColors = intArrayOf(
            0x00000000, 0xFF00FF7F.toInt(), 0xFF483D8B.toInt(),
            0xFF8A2BE2.toInt(), 0xFFFF4500.toInt(), 0x00000000
        )
        /**
         * Positions along the gradient from 0 to 1; LinearGradient needs exactly as many stops as
         * colors, six here.
         */
        private val gradientStops = floatArrayOf(
            0.0f, 0.2f, 0.3f,
            0.6f, 0.9f, 1.0f
        )
    }

    /**
     * One item to draw in a frame, either wrapping a Marker or holding a bare point with a kind
     * code; the draw loop treats an entry as a marker when marker is non-null, not by its kind.
     */
    class MarkerEntry {
        constructor(point: LatLng2?, kind: Int) {
            this.point = point
            this.kind = kind
        }

        /**
         * Takes its point from the marker's coordinate and uses kind 0, the code for markers.
         */
        constructor(marker: Marker) {
            this.marker = marker
            this.point = marker.coordinate
            this.kind = 0
        }

        /**
         * Nullable by type, but drawViewfinderOverlay dereferences it with !! for every entry, so
         * each entry added to the list must carry a point.
         */
        var point: LatLng2?
            private set
        // 0: marker, 1: scene, 2: elevation sample; 3 in the second byte marks a shadow whose strength is in the low byte
        var kind: Int
            private set
        var marker: Marker? = null
            private set
    }

    /**
     * Must run before the first drawOverlay, since every paint, markerBounds and elevationQuery
     * are created here and later accessed with !!.
     */
    override fun initPaint() {
        super.initPaint()

        SkyBitmaps.loadBitmaps(context)

        tinyStrokeWidth = resources.getDimensionPixelSize(DimenRes.tinyStrokeWidth)
        smallStrokeWidth = resources.getDimensionPixelSize(DimenRes.smallStrokeWidth)

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint!!.color = ResourcesCompat.getColor(
            resources, ColorRes.marker
            , context.theme
        )
        textPaint!!.strokeWidth = tinyStrokeWidth.toFloat()
        // Center alignment makes the x passed to drawText the horizontal middle of each label.
        textPaint!!.style = Paint.Style.FILL
        textPaint!!.textSize = resources.getDimension(DimenRes.tinyText)
        textPaint!!.textAlign = Paint.Align.CENTER

        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapPaint!!.style = Paint.Style.FILL
        // Bitmap filtering smooths marker icons, which are drawn scaled by the distance fade
        // factor.
        bitmapPaint!!.isFilterBitmap = true
        bitmapPaint!!.strokeWidth = tinyStrokeWidth.toFloat()
        bitmapPaint!!.isDither = true

        mPaintGround = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintGround!!.style = Paint.Style.FILL
        mPaintGround!!.strokeWidth = tinyStrokeWidth.toFloat()

        mPaintLandscape = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintLandscape!!.style = Paint.Style.STROKE
        mPaintLandscape!!.color = ResourcesCompat.getColor(
            resources, ColorRes.landscape
            , context.theme
        )
        mPaintLandscape!!.strokeWidth = tinyStrokeWidth.toFloat()

        mPaintScene = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintScene!!.style = Paint.Style.FILL_AND_STROKE
        mPaintScene!!.alpha = 128
        mPaintScene!!.color = ResourcesCompat.getColor(
            resources, ColorRes.circle_scene
            , context.theme
        )
        mPaintScene!!.strokeWidth = smallStrokeWidth.toFloat()

        mPaintTargetLine = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintTargetLine!!.color = ResourcesCompat.getColor(
            resources, ColorRes.target_viewfinder_line
            , context.theme
        )
        mPaintTargetLine!!.style = Paint.Style.STROKE
        mPaintTargetLine!!.strokeWidth = 4f
        mPaintTargetLine!!.strokeCap = Paint.Cap.BUTT
        mPaintTargetFill = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintTargetFill!!.color = ResourcesCompat.getColor(
            resources, ColorRes.target_viewfinder
            , context.theme
        )
        mPaintTargetFill!!.style = Paint.Style.FILL
        // This alpha is the value drawShape saves before each shape and restores afterwards.
        mPaintTargetFill!!.alpha = 128

        // The as cast requires the marker_red drawable to be a BitmapDrawable; any other drawable
        // type throws a ClassCastException here.
        mBitmapMarker =
            (ResourcesCompat.getDrawable(
                resources,
                DrawableRes.marker_red,
                context.theme
            ) as BitmapDrawable).bitmap
        markerBounds = Rect(0, 0, mBitmapMarker!!.width, mBitmapMarker!!.height)

        // A new VisibilityCache per initPaint call; addElevationSamples reconfigures it each
        // frame, so it keeps no per-frame setup between draws.
        elevationQuery = VisibilityCache()
    }

    override fun drawOverlay(canvas: Canvas, rect: RectF?) {
        // The whole frame is drawn while holding the monitor of MainActivity.s4Value, so any other
        // code synchronizing on that object waits until this overlay has finished.
        synchronized(MainActivity.s4Value) {
            if (rect == null) return
            // Refreshes the viewfinder before clipping, so every projection in this frame uses its
            // current state.
            viewFinder!!.refresh()
            canvas.clipRect(rect)

            // && binds tighter than ||, so M5 alone is enough. Otherwise a viewfinder must show,
            // with neither auto-save nor O5 on. The O5 checks inside can only be true through the
            // M5 path.
            if (MainActivity.isM5Enabled() || MainActivity.isMapLoaded && !MainActivity.isAutoSave && !MainActivity.isO5Enabled()) {
                // With O5 on, the landscape outline is drawn at half alpha and the whole view at
                // 0.5, otherwise the view is drawn at 0.85.
                if (MainActivity.isO5Enabled()) {
                    mPaintLandscape!!.alpha = 128
                    alpha = 0.5f
                } else {
                    alpha = 0.85f
                }
                drawViewfinderOverlay(canvas, rect)
                if (MainActivity.isO5Enabled()) {
                    // Restores full landscape alpha after drawing so the next frame in another
                    // mode starts opaque.
                    mPaintLandscape!!.alpha = 255
                }
            }
        }
    }

    protected fun drawViewfinderOverlay(canvas: Canvas, rect: RectF) {
        // Nothing is drawn while the viewfinder animates in eclipse mode.
        if (SkySettings.viewMode === EphemerisType.Eclipses && viewFinder!!.isAnimating) {
            return
        }
        // Projects the current view bearing at altitude 0, giving the screen point of the horizon
        // straight ahead; its y is the horizon line used by drawViewfinderFill.
        val dir = viewFinder!!.screenToSky(viewFinder!!.viewBearing, 0.0)
        canvas.save()
        canvas.clipRect(rect)
        // After this translate, shape coordinates are relative to the rect's top-left corner,
        // which is why every projected point is later multiplied by rect.width() and
        // rect.height().
        canvas.translate(rect.left, rect.top)

        val elevationCenter = ArrayList<MarkerEntry>()

        // The locked scene point becomes a kind 1 entry only when it lies within the same 8e8
        // distance limit that getFadeFactor uses.
        if (OverlayState.isSceneLocked() && GeoDistance.distanceMeters(OverlayState.location(), OverlayState.sceneLocation()) <= 8e8) {
            elevationCenter.add(MarkerEntry(OverlayState.sceneLocation(), 1))
        }

        // Throws if no location is set, as the code below relies on a camera position.
        val center = OverlayState.location()!!

        // Elevation samples along the view bearing are added only when the camera position is
        // inside the covered elevation area.
        if (ElevationCalculator.isCoveredPoint(center)) {
            addElevationSamples(elevationCenter)
        }

        // In aurora view mode, Kp grid cells near the camera become shadow entries, provided a
        // grid has been loaded.
        if (ResultTypeIds.auroraTypeOrdinal() == SkySettings.viewMode.ordinal) {
            if (AuroraRepository.repository.kpGrid != null) {
                addPeakPoints(elevationCenter, center, AuroraRepository.repository.kpGrid!!)
            }
        }

        // Collects every marker accepted by collectVisibleMarkers; it is used only to request
        // their missing elevations.
        val offscreenVisibleMarkers = ArrayList<Marker>()

        val startAzimuth = viewFinder!!.viewBearing1
        val endAzimuth = viewFinder!!.viewBearing2
        collectVisibleMarkers(getVisibleMarkers().toTypedArray(), startAzimuth, endAzimuth, center, elevationCenter, offscreenVisibleMarkers)
        // Server markers are added only in ephemeris mode; the call can return the list from an
        // earlier request, or null before any response.
        if (MainActivity.isEphemerisMode()) {
            getVisibleServerMarkers()?.let {
                if (it.isNotEmpty()) {
                    collectVisibleMarkers(it.toTypedArray(), startAzimuth, endAzimuth, center, elevationCenter, offscreenVisibleMarkers)
                }
            }
        }

        // Requests missing elevations before drawing; anything fetched arrives through callbacks
        // that trigger a redraw, so this frame draws with whatever is cached.
        ensureElevations(offscreenVisibleMarkers)

        // sort by distance, farthest first
        val coord = center
        // Labels, icons and shadow bands are drawn straight to the canvas inside the loop below,
        // so with this order nearer ones paint over farther ones.
        if (elevationCenter.size > 1) {
            elevationCenter.sortWith(compareByDescending<MarkerEntry> { GeoDistance.distanceMeters(coord, it.point) })
        }

        val lineColor = ColorResolver.resolve(context, ColorRes.target_viewfinder_line)
        val fillColor = ColorResolver.resolve(context, ColorRes.target_viewfinder_fill)

        // If the camera's ground elevation is not cached, it is requested asynchronously, and this
        // frame falls back to getElevationOrNull and then to 0.0 so drawing can go on; the
        // callback handles only errors and incomplete results, and does nothing for a complete
        // error-free result.
        var elevation = ElevationManager.dataSource().getElevation(center)
        if (elevation.isNaN()) {
            ElevationManager.dataSource().requestElevation(
                center, true
            ) { result: ElevationResult? ->
                if (result?.error != null) {
                    handleElevationResultForApp(result)
                } else if (result != null && !result.isComplete) {
                    isDirty = true
                    invalidate()
                }
            }
            elevation = ElevationManager.getElevationOrNull(center, true) ?: 0.0
        }
        // The camera altitude passed to every look-angle computation below, derived from the
        // ground elevation at the center point.
        val cameraMSL = ElevationCurvature.addMarkerElevation(elevation, center)

        // Half-width in degrees for non-marker entries: a third of the horizontal angle of view,
        // at least 2; a 60 degree view gives 20 and a 4.5 degree view gives 2.
        val ddx = Math.max(2.0, viewFinder!!.horizontalAngleOfView / 3)

        var centerSceneCircle: PointF? = null
        val sceneShapes = ArrayList<SceneShape>()

        // With no entries at all, only a flat ground fill below the horizon line is drawn.
        if (elevationCenter.size == 0) {
            drawViewfinderFill(canvas, sceneShapes, rect, dir)
        } else {
            for (sc in elevationCenter) {
                val (distance, azimuth) = GeoMath.distanceAndBearing(center, sc.point!!)
                val isMarker = sc.marker != null
                val isPeak = !isMarker && sc.kind == 1
                val isElevation = !isMarker && sc.kind == 2
                // A shadow entry carries 3 in its second byte: kind 0x0340 shifted right by 8
                // gives 3, and its low byte 0x40 gives a strength of 64 percent.
                val isShadow = !isMarker && sc.kind shr 8 == 3

                var maxHalfAngle: Double
                if (isMarker) {
                    val widthM = sc.marker!!.width
                    // Angular half-width of the marker seen from the camera; width 100 at distance
                    // 1 gives asin(100 / 2 / 1 / 1000) = asin(0.05), about 2.87 degrees, and an
                    // argument above 1 makes the result NaN.
                    maxHalfAngle = asin(widthM / 2.0 / distance / 1000.0)
                    maxHalfAngle = Math.toDegrees(maxHalfAngle)
                } else {
                    maxHalfAngle = ddx
                }

                // A 10 percent margin widens the span on each side, for example 2.87 degrees
                // becomes about 3.16.
                val angle = maxHalfAngle * 1.1
                val left = DepthOfFieldCalculator.normalizeAngle(azimuth - angle)
                val right = DepthOfFieldCalculator.normalizeAngle(azimuth + angle)

                if (isElevation || isPeak) {
                    var start = left
                    var end = right
                    // For elevation and scene entries maxHalfAngle is ddx, which is never NaN, so
                    // their profiles always span the viewfinder bearings instead of left and
                    // right.
                    if (!isMarker && !maxHalfAngle.isNaN()) {
                        start = viewFinder!!.viewBearing1
                        end = viewFinder!!.viewBearing2
                    }

                    // Only the scene entry keeps the returned point, which later becomes the
                    // center dot.
                    val profileCenter = drawElevationProfile(canvas, sceneShapes, rect, sc, start, end, dir, cameraMSL)
                    if (isPeak) {
                        centerSceneCircle = profileCenter
                    }
                } else if (isMarker && sc.marker!!.showGround) {
                    // Markers with showGround get an outline of the terrain profile over their own
                    // widened azimuth span, from left to right.
                    var start = left
                    var end = right
                    if (!isMarker && !maxHalfAngle.isNaN()) {
                        start = viewFinder!!.viewBearing1
                        end = viewFinder!!.viewBearing2
                    }
                    drawElevationProfile(canvas, sceneShapes, rect, sc, start, end, dir, cameraMSL)
                }

                // Every marker entry goes through drawMarker, with an icon scale taken from its
                // distance to the camera.
                if (isMarker) {
                    val markerColor = ColorResolver.resolve(context, MarkerHelper.getMarkerColor(sc.marker!!.iconID))
                    drawMarker(canvas, sceneShapes, rect, sc.marker!!, elevation, cameraMSL, getFadeFactor(GeoDistance.distanceMeters(center, sc.point)), lineColor, fillColor, markerColor)
                }

                // The low byte of the kind is passed as the shadow strength in percent.
                if (isShadow) {
                    drawShadowGradient(canvas, rect, sc.point!!, sc.kind and 0xFF, cameraMSL)
                }
            }
        }

        // Queued shapes are painted only after all entries are processed, in the order given by
        // SceneShape's own comparison rather than entry order.
        sceneShapes.sort()

        // One Path object is reused for every shape; drawShape resets it before building each
        // outline.
        val clipPath = Path()
        for (shape in sceneShapes) {
            drawShape(canvas, shape, clipPath)
        }

        // The center dot is drawn after every shape so nothing covers it.
        centerSceneCircle?.let {
            drawCenterDot(canvas, rect, it)
        }

        // Undoes the clip and translate applied at the start of this method.
        canvas.restore()
    }

    private fun drawMarker(
        canvas: Canvas,
        sceneShapes: MutableList<SceneShape>,
        rect: RectF,
        marker: Marker,
        cameraElevation: Double,
        cameraMSL: Double,
        fadeFactorValue: Double,
        @ColorInt viewfinderLineColor: Int,
        @ColorInt fillColor: Int,
        @ColorInt strokeColor: Int
    ) {
        // The camera position; the !! throws if no location is set.
        val from = OverlayState.location()!!

        val reverseAltitude = marker.fromSeaLevel
        // Terrain-type markers are placed at ground level; for the others heightAbove is divided
        // by 1000, so 25000 becomes 25.0.
        val markerHeight =  if (MarkerHelper.isTerrainType(marker.iconID)) 0.0 else marker.heightAbove / 1000.0
        // Ground altitude under the marker; it starts as the camera's ground elevation and keeps
        // that value only if the marker's elevation is neither cached nor returned by
        // getElevationOrNull.
        var groundAlt = cameraElevation
        if (reverseAltitude) {
            groundAlt = 0.0
        } else {
            val markerElevation = ElevationManager.dataSource().getElevation(marker.coordinate)
            // A missing elevation is requested asynchronously with the same callback pattern as
            // for the camera, while this frame uses getElevationOrNull when it has a value.
            if (markerElevation.isNaN()) {
                ElevationManager.dataSource().requestElevation(
                    marker.coordinate, true
                ) { result: ElevationResult? ->
                    if (result?.error != null) {
                        handleElevationResultForApp(result)
                    } else if (result != null && !result.isComplete) {
                        isDirty = true
                        invalidate()
                    }
                }
                val cached = ElevationManager.getElevationOrNull(marker.coordinate, true)
                if (cached != null) {
                    groundAlt = cached
                }
            } else {
                groundAlt = markerElevation
            }
        }

        // In the model layout, markers with a model are drawn as 3D geometry plus an optional
        // label and return early, so drawMarkerShape is used only for the other markers.
        if (MainActivity.layout == ActivityCodes.Code.model() && marker.model != null) {
            if (marker.showMarker) {
                drawSceneMarker(canvas, sceneShapes, rect, marker, from, cameraMSL, groundAlt, viewfinderLineColor, fillColor, strokeColor)
            }
            if (shouldShowLabel(marker)) {
                drawMarkerLabel(canvas, rect, marker, fadeFactorValue, cameraMSL, from, groundAlt + markerHeight)
            }
            return
        }

        drawMarkerShape(canvas, sceneShapes, rect, marker, fadeFactorValue, cameraMSL, from, groundAlt + markerHeight, fillColor, strokeColor)
    }

    /**
     * showMarkerNames 2 labels every marker, 1 labels only markers with showName set, and any
     * other value labels none.
     */
    private fun shouldShowLabel(marker: Marker): Boolean {
        return when (SkySettings.showMarkerNames) {
            2 -> true
            1 -> marker.showName
            else -> false
        }
    }

    /**
     * Places the label of a model-layout marker; the pin offset comes from markerBounds, which
     * holds the size of the last rendered marker bitmap.
     */
    private fun drawMarkerLabel(canvas: Canvas, rect: RectF, marker: Marker, fadeFactor: Double, cameraMSL: Double, from: LatLng2, pointAltitude: Double) {
        val markerHeight1 = marker.height / 1000.0
        val markerWidth = marker.width / 1000.0
        val showMarkerIcon = marker.showMarker
        val direction = GeoMath.lookAngles(from, cameraMSL, marker.coordinate, pointAltitude)
        val projected = viewFinder!!.screenToSky(direction.azimuth, direction.altitude)
        // Half the width of markerBounds, used as the pin size in the point-marker case below.
        val halfWidth = markerBounds!!.width() / 2f

        val sx = rect.width() * projected.x
        val sy = rect.height() * projected.y

        val markerName = marker.name ?: ""
        textPaint!!.getTextBounds(markerName, 0, markerName.length, textBounds2)
        textPaint!!.textAlign = Paint.Align.CENTER

        val labelX: Float
        val labelY: Float

        // For a point marker the label sits above the pin; with halfWidth 20, fadeFactor 0.5 and
        // text height 16, pinHeight is 10 and labelY is sy - 20 - 4 = sy - 24, or sy - 16 when no
        // icon is shown.
        if (markerHeight1 == 0.0 && markerWidth == 0.0) {
            // Label above the marker icon
            val pinHeight = if (showMarkerIcon) (halfWidth * fadeFactor).toInt().toFloat() else 0f
            val textHeight = textBounds2.height().toFloat()
            labelX = sx
            labelY = sy - pinHeight * 2f - if (showMarkerIcon) textHeight / 4f else textHeight
        } else {
            val strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)
            // Projects the top of the marker, its base altitude plus its height, with the width
            // used instead when the height is zero.
            val top = toScreenPoint(from, cameraMSL, marker.coordinate, if (markerHeight1 == 0.0) pointAltitude + markerWidth else pointAltitude + markerHeight1)
            val topX = rect.width() * top.x
            val topY = rect.height() * top.y
            // Screen y grows downward, so min picks the higher of the base and top points on
            // screen.
            when {
                markerWidth == 0.0 -> {
                    labelX = sx
                    labelY = min(sy, topY) - textBounds2.height()
                }
                markerHeight1 == 0.0 -> {
                    labelX = sx
                    // A wall has no height, so its label sits one stroke width plus the text
                    // height above the base point.
                    labelY = sy - strokeWidth - textBounds2.height()
                }
                else -> {
                    // A marker with both height and width has its label centered over the
                    // projected top point.
                    labelX = topX
                    labelY = min(sy, topY) - textBounds2.height()
                }
            }
        }

        // Center alignment, set earlier, makes labelX the middle of the text.
        canvas.drawText(markerName, labelX, labelY, textPaint!!)
    }

    // Screen-Space Markers
    private fun drawMarkerShape(
        canvas: Canvas,
        sceneShapes: MutableList<SceneShape>,
        rect: RectF,
        marker: Marker,
        fadeFactor: Double,
        cameraMSL: Double,
        from: LatLng2,
        pointAltitude: Double,
        @ColorInt fillColor: Int,
        @ColorInt strokeColor: Int
    ) {
        // Markers with a nonzero height or width become a pole, wall or quad SceneShape queued for
        // later painting, with labels drawn at once; point markers are drawn straight away as a
        // circle, stem and bitmap scaled by fadeFactor.
        val markerHeight1 = marker.height / 1000.0
        val markerWidth = marker.width / 1000.0
        val showMarkerIcon = marker.showMarker
        // Look angles to the marker's base at pointAltitude; width2 and height2 are the pixel
        // position of that base.
        val distances = GeoMath.lookAngles(from, cameraMSL, marker.coordinate, pointAltitude)
        val projected = viewFinder!!.screenToSky(distances.azimuth, distances.altitude)
        val width2 = rect.width() * projected.x
        val height2 = rect.height() * projected.y

        val markerName = marker.name ?: ""
        val showName = shouldShowLabel(marker)
        // Text is measured only when a label will be drawn, because every later use of textBounds2
        // in this method also depends on showName.
        if (showName) {
            textPaint!!.getTextBounds(markerName, 0, markerName.length, textBounds2)
        }

        if (markerHeight1 != 0.0 || markerWidth != 0.0) {
            val shape = SceneShape()
            shape.fillColor = fillColor
            shape.strokeColor = strokeColor
            shape.alpha = 128
            if (showName) {
                textPaint!!.textAlign = Paint.Align.CENTER
            }
            val strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)

            // Projected top of the marker: the base altitude plus the height, or plus the width
            // when the height is zero.
            val distances_markerHeight = toScreenPoint(from, cameraMSL, marker.coordinate, if (markerHeight1 == 0.0) pointAltitude + markerWidth else pointAltitude + markerHeight1)
            val width3 = rect.width() * distances_markerHeight.x
            val height3 = rect.height() * distances_markerHeight.y

            if (markerWidth == 0.0) {     // no width: pole
                // Vertical bar up to the marker height
                if (showMarkerIcon) {
                    // The pole is one stroke width wide, centered on the line from base to top; a
                    // strokeWidth of 6 puts its edges 3 px to each side.
                    val word = strokeWidth / 2
                    shape.points.add(PointF(width2 - word, height2))
                    shape.points.add(PointF(width2 + word, height2))
                    shape.points.add(PointF(width3 + word, height3))
                    shape.points.add(PointF(width3 - word, height3))
                    shape.isClosed = true
                }
                if (showName) {
                    val textYPosition = min(height2, height3) - textBounds2.height()
                    canvas.drawText(markerName, width2, textYPosition, textPaint!!)
                }
            } else if (markerHeight1 == 0.0) {   // no height: wall
                // Thin band across the marker width
                if (showMarkerIcon) {
                    // G and G1 lie half the marker width to either side of its coordinate, at
                    // right angles to the line of sight, so the shape always faces the camera.
                    val G = GeoMath.destination(marker.coordinate, markerWidth / 2, distances.azimuth + 90)
                    val G1 = GeoMath.destination(marker.coordinate, markerWidth / 2, distances.azimuth - 90)
                    val g_top = toScreenPoint(from, cameraMSL, G, pointAltitude)
                    val g1_top = toScreenPoint(from, cameraMSL, G1, pointAltitude)
                    shape.points.add(PointF(rect.width() * g_top.x, rect.height() * g_top.y))
                    shape.points.add(PointF(rect.width() * g1_top.x, rect.height() * g1_top.y))
                    // The wall band extends one stroke width upward from the projected base edge,
                    // since screen y grows downward.
                    shape.points.add(PointF(rect.width() * g1_top.x, rect.height() * g1_top.y - strokeWidth))
                    shape.points.add(PointF(rect.width() * g_top.x, rect.height() * g_top.y - strokeWidth))
                    shape.isClosed = true
                }
                if (showName) {
                    val textYPosition = height2 - strokeWidth - textBounds2.height()
                    canvas.drawText(markerName, width2, textYPosition, textPaint!!)
                }
            } else {
                // Quad across the marker width, up to the marker height
                if (showMarkerIcon) {
                    val G = GeoMath.destination(marker.coordinate, markerWidth / 2, distances.azimuth + 90)
                    val G1 = GeoMath.destination(marker.coordinate, markerWidth / 2, distances.azimuth - 90)
                    val g_top = toScreenPoint(from, cameraMSL, G, pointAltitude)
                    val g1_top = toScreenPoint(from, cameraMSL, G1, pointAltitude)
                    // The second pair of corner points sits at the base altitude plus the height,
                    // so the quad spans from the base up to the top edge.
                    val raisedAltitude = pointAltitude + markerHeight1
                    val g_bottom = toScreenPoint(from, cameraMSL, G, raisedAltitude)
                    val g1_bottom = toScreenPoint(from, cameraMSL, G1, raisedAltitude)
                    shape.points.add(PointF(rect.width() * g_top.x, rect.height() * g_top.y))
                    shape.points.add(PointF(rect.width() * g1_top.x, rect.height() * g1_top.y))
                    shape.points.add(PointF(rect.width() * g1_bottom.x, rect.height() * g1_bottom.y))
                    shape.points.add(PointF(rect.width() * g_bottom.x, rect.height() * g_bottom.y))
                    shape.isClosed = true
                }
                if (showName) {
                    val textYPosition = min(height2, height3) - textBounds2.height()
                    canvas.drawText(markerName, width3, textYPosition, textPaint!!)
                }
            }
            // The shape is queued even when showMarkerIcon is false and no points were added;
            // drawShape then builds an empty path.
            sceneShapes.add(shape)
            return
        }

        if (showMarkerIcon) {
            // The marker bitmap is rendered again on every frame, with or without its name; when
            // rendering returns null, neither icon nor label is drawn.
            val bitmap = MarkerHelper.renderMarkerNoSelection(MainActivity.activity, marker, showName)
            if (bitmap != null) {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                // markerBounds is replaced with this bitmap's size, and drawMarkerLabel later uses
                // it too.
                markerBounds = Rect(0, 0, bitmapWidth, bitmapHeight)

                val halfHeight = markerBounds!!.height() / 2.0f
                val scaledOffset = (halfHeight * fadeFactor).toInt().toFloat()
                // The icon top is placed two bitmap heights above the base and clamped at 0; with
                // base y 300 and bitmap height 40 it is 300 - 80 = 220.
                val stat_notify_error_top = max(0.0f, height2.toInt() - 4 * halfHeight)

                bitmapPaint!!.alpha = 255
                // The shared line paint is set to white for the pin; drawShape sets its color
                // again before each stroked shape.
                mPaintTargetLine!!.color = Color.WHITE
                canvas.drawCircle(width2, height2, 4f, mPaintTargetLine!!)
                canvas.drawLine(width2, height2 - 2, width2, stat_notify_error_top + scaledOffset, mPaintTargetLine!!)

                // The icon is shifted left by scaledOffset and scaled by fadeFactor; a 40 by 40
                // bitmap at fade 0.5 gives scaledOffset 10 and a 20 px wide icon spanning x - 10
                // to x + 10.
                val left = width2 - scaledOffset
                val right = (left + bitmap.width.toFloat() * fadeFactor).toFloat()
                val bottom = (stat_notify_error_top + markerBounds!!.height() * fadeFactor).toFloat()
                canvas.drawBitmap(bitmap, markerBounds, RectF(left, stat_notify_error_top, right, bottom), bitmapPaint)
            }
        } else if (showName) {
            val stat_notify_error_top = height2 - textBounds2.height()
            canvas.drawText(markerName, width2, stat_notify_error_top, textPaint!!)
        }
    }

    // 3D Scene Marker Models
    private fun drawSceneMarker(
        canvas: Canvas,
        sceneShapes: MutableList<SceneShape>,
        rect: RectF,
        marker: Marker,
        from: LatLng2,
        cameraMSL: Double,
        groundAltitude: Double,
        @ColorInt viewfinderLineColor: Int,
        @ColorInt fillColor: Int,
        @ColorInt strokeColor: Int
    ) {
        // Until the model exists, each frame launches its construction on the IO dispatcher and
        // draws nothing for this marker; once built, the flag is set and invalidate runs on the
        // main thread so the next frame draws it.
        val model = marker.cachedModel
        if (model == null) {
            // Build the model in the background, then redraw
            MainActivity.activity.lifecycleScope.launch(Dispatchers.IO) {
                marker.buildModel()
                // Update dirty flag BEFORE main thread refresh
                isDirty = true
                withContext(Dispatchers.Main) {
                    invalidate()
                }
            }
            return
        }
        // Marker.BUILDING serves as a marker for a model still under construction, and it is
        // skipped without drawing.
        if (model !== Marker.BUILDING) {
            collectFaces(sceneShapes, model, marker, rect, from, cameraMSL, groundAltitude, viewfinderLineColor, fillColor, strokeColor, canvas)
        }
    }

    /**
     * Hands each visible feature of the model to SceneMarkerBuilder, passing toScreenPoint as the
     * projection; Mesh features go through collectFaces, Face features through addFace with the
     * model's points and the marker's height, and other feature types are ignored.
     */
    private fun collectFaces(
        sceneShapes: MutableList<SceneShape>,
        solid: GeoPoint,
        marker: Marker,
        rect: RectF,
        from: LatLng2,
        cameraMSL: Double,
        groundAltitude: Double,
        @ColorInt viewfinderLineColor: Int,
        @ColorInt fillColor: Int,
        @ColorInt strokeColor: Int,
        canvas: Canvas
    ) {
        solid.setLastSeen(marker.coordinate)

        val faces = solid.points

        for (feature in solid.features) {
            if (!feature.isVisible) continue
            when (feature) {
                is Mesh -> SceneMarkerBuilder.collectFaces(rect, marker, solid, from, cameraMSL, groundAltitude, feature, sceneShapes, viewfinderLineColor, fillColor, strokeColor) { latLng, altitude, sceneLatLng, sceneAltitude ->
                    toScreenPoint(latLng, altitude, sceneLatLng, sceneAltitude)
                }
                is Face -> SceneMarkerBuilder.addFace(rect, marker, solid, from, cameraMSL, groundAltitude, marker.heightAbove / 1000.0, faces, feature, sceneShapes, viewfinderLineColor, fillColor, strokeColor) { latLng, altitude, sceneLatLng, sceneAltitude ->
                    toScreenPoint(latLng, altitude, sceneLatLng, sceneAltitude)
                }
            }
        }
    }

    /**
     * In portrait the dot uses the distance_aligned color with a radius of one stroke width,
     * otherwise circle_scene with half that; since mPaintScene fills and strokes, the visible
     * radius grows by another half stroke width.
     */
    private fun drawCenterDot(canvas: Canvas, rect: RectF, pt: PointF) {
        val x = rect.width() * pt.x
        val y = rect.height() * pt.y

        if (OverlayState.isPortrait()) {
            var color = ColorResolver.resolve(context, ColorRes.distance_aligned)
            mPaintScene!!.color = color
            val radius = mPaintScene!!.strokeWidth
            canvas.drawCircle(x, y, radius, mPaintScene!!)
        } else {
            var color = ColorResolver.resolve(context, ColorRes.circle_scene)
            mPaintScene!!.color = color
            val radius = mPaintScene!!.strokeWidth / 2
            canvas.drawCircle(x, y, radius, mPaintScene!!)
        }
    }

    /**
     * Samples the terrain profile from the camera toward the entry across a range of whole
     * degrees, builds either a closed ground polygon (no marker) or an open outline in the
     * marker's color, and returns the screen point of the target for the center dot.
     */
    private fun drawElevationProfile(canvas: Canvas,
                                     sceneShapes: MutableList<SceneShape>,
                                     rect: RectF,
                                     sc: MarkerEntry,
                                     startFOV: Double,
                                     endFOV: Double,
                                     dir: PointF,
                                     aglAltitude: Double): PointF
    {
        // The range is widened by one degree on each side and rounded to whole degrees: startFOV
        // 350.4 gives floor(349.4) = 349 and endFOV 10.2 gives ceil(11.2) = 12; endAngle is
        // startAngle plus the difference reported by positiveAngleDiff plus one, so it can exceed
        // 360 and is wrapped again for lngPerSlot.
        val startAngle = DepthOfFieldCalculator.normalizeAngle(floor(startFOV - 1).toInt().toDouble()).toInt()
        val endAngle = DepthOfFieldCalculator.positiveAngleDiff(
            startAngle.toDouble(),
            DepthOfFieldCalculator.normalizeAngle(ceil(endFOV + 1).toInt().toDouble()).toInt().toDouble()
        ).toInt() + 1 + startAngle

        val lngPerSlot = DepthOfFieldCalculator.normalizeAngle(endAngle.toDouble()).toInt()
        // Profiles are sampled only when furthest-distance mode is enabled; otherwise the method
        // falls back to a flat fill and a dot on the horizon.
        val sampleLists = if (SkySettings.isFurthestDistanceEnabled) {
            ElevationManager.dataSource().sampleProfile(
                OverlayState.location()!!, sc.point!!, sc.marker == null, startAngle, lngPerSlot,
                true, sc.kind == 2
            ) { result: ElevationResult? ->
                if (result?.error != null) {
                    handleElevationResultForApp(result)
                } else if (result != null && !result.isComplete) {
                    isDirty = true
                    invalidate()
                }
            }
        } else {
            null
        }

        val centerSceneCircle: PointF

        if (sampleLists != null) {
            val shape = SceneShape()
            // Sample indices run over the unwrapped range; with startAngle 349, endAngle 373 and
            // 10 samples per degree, they run from 3490 to 3729.
            val startSample = startAngle * sampleLists.samplesPerDegree
            val endSampleExclusive = endAngle * sampleLists.samplesPerDegree
            val screenWidth = rect.width()
            val screenHeight = rect.height()

            var firstPointPlacemark = true
            for (si in startSample until endSampleExclusive) {
                // Each index is wrapped back into 0 to 360 and rounded to one decimal before it is
                // used as the key for elevationAt.
                val angle = StringUtils.roundToOneDecimal(DepthOfFieldCalculator.normalizeAngle(si.toDouble() / sampleLists.samplesPerDegree))
                val altitudeWGS84: Double? = sampleLists.elevationAt(angle)
                if (altitudeWGS84 != null) {
                    // Elevation angle from the camera altitude at the profile origin to the
                    // sampled altitude, measured against the profile's target point.
                    val dWGS84 = GeoMath.elevationAngle(
                        sampleLists.origin,
                        aglAltitude,
                        sampleLists.target,
                        altitudeWGS84
                    )
                    val palcemarkWGS84 = viewFinder!!.screenToSky(angle, dWGS84)

                    // Skip samples well outside the screen
                    if (!(palcemarkWGS84.x > 1.1) && !(palcemarkWGS84.x < -0.1)) {
                        // For a ground profile the first accepted point is repeated at x = 0 so
                        // the fill reaches the left edge of the rect.
                        if (firstPointPlacemark) {
                            if (sc.marker == null) {
                                shape.points.add(PointF(0f, palcemarkWGS84.y * screenHeight))
                                shape.points.add(PointF(palcemarkWGS84.x * screenWidth , palcemarkWGS84.y * screenHeight))
                            } else {
                                shape.points.add(PointF(palcemarkWGS84.x * screenWidth, palcemarkWGS84.y * screenHeight))
                            }
                            firstPointPlacemark = false
                        } else {
                            shape.points.add(PointF(palcemarkWGS84.x * screenWidth, palcemarkWGS84.y * screenHeight))
                        }
                        // The right edge is reached only when the very last sample index is
                        // accepted, which adds a point at x = screenWidth at that height.
                        if (sc.marker == null && si + 1 >= endSampleExclusive) {
                            shape.points.add(PointF(screenWidth, palcemarkWGS84.y * screenHeight))
                        }
                    }
                }
            }

            if (shape.points.isNotEmpty()) {
                // White fill and stroke mark the closed polygon as ground, which drawShape paints
                // with the landscape outline and ground gradient; marker profiles stay open
                // outlines in the marker's color.
                if (sc.marker == null) {
                    shape.style = Paint.Style.FILL_AND_STROKE
                    shape.strokeColor = Color.WHITE
                    shape.fillColor = Color.WHITE
                    shape.points.add(PointF(screenWidth, screenHeight))
                    shape.points.add(PointF(0f, screenHeight))
                    shape.isClosed = true
                } else {
                    shape.style = Paint.Style.STROKE
                    shape.isClosed = false
                    shape.strokeColor = ColorResolver.resolve(context, MarkerHelper.getMarkerColor(sc.marker!!.iconID))
                }
            }
            // Alpha 196 is set and the shape queued even when no sample produced a point.
            shape.alpha = 196
            sceneShapes.add(shape)

            // The returned point is the target raised by subjectHeight above its sampled
            // elevation.
            centerSceneCircle = toScreenPoint(sampleLists.origin, aglAltitude, sampleLists.target, sampleLists.targetElevation + SkySettings.subjectHeight)
        } else {
            // No profile data: fill below the horizon line instead
            drawViewfinderFill(canvas, sceneShapes, rect, dir)

            // Without profile data, the dot goes on the bearing to the entry; the scene entry uses
            // the scene elevation and markers use 0.
            val profileAzimuth = GeoMath.bearing(OverlayState.location()!!, sc.point!!)
            val altitudeWGS84 = if (sc.marker == null) OverlayState.sceneElevation() else 0.0
            val horizonOffset = SkySettings.subjectHeight
            // A NaN or negative altitude falls back to subjectHeight, so a scene with no known
            // elevation puts the dot at subjectHeight.
            val markerOrUsePeakAltitude = if (altitudeWGS84.isNaN() || altitudeWGS84 < 0) horizonOffset else altitudeWGS84
            centerSceneCircle = viewFinder!!.screenToSky(profileAzimuth, markerOrUsePeakAltitude)
        }

        return centerSceneCircle
    }

    /**
     * Queues a white rectangle from the horizon line down to the bottom of the rect, which
     * drawShape treats as ground; the canvas argument is not used.
     */
    private fun drawViewfinderFill(canvas: Canvas,
                                   sceneShapes: MutableList<SceneShape>,
                                   rect: RectF, dir: PointF) {
        val shape = SceneShape()
        shape.style = Paint.Style.FILL_AND_STROKE
        shape.strokeColor = Color.WHITE
        shape.fillColor = Color.WHITE
        shape.alpha = 128
        // With a rect 1000 px high and dir.y 0.6, the fill spans y = 600 to y = 1000.
        shape.points.add(PointF(0f, rect.height() * dir.y))
        shape.points.add(PointF(rect.width(), rect.height() * dir.y))
        shape.points.add(PointF(rect.width(), rect.height()))
        shape.points.add(PointF(0f, rect.height()))

        sceneShapes.add(shape)
    }

    /**
     * Draws a vertical band one grid cell wide over the given point, facing the camera, with the
     * gradient rising from its bottom edge and an alpha taken from the strength percent.
     */
    private fun drawShadowGradient(canvas: Canvas, rect: RectF, point: LatLng2, percent: Int, cameraMSL: Double) {
        val from = OverlayState.location() ?: return
        // The band width is the grid cell width at the point's latitude times 1000, split evenly
        // to both sides of the point.
        val cellWidth = GeoMath.cellWidth(point.lat) * 1000
        val bearing = GeoMath.bearing(from, point).toFloat()
        val halfWidth = cellWidth / 2
        val leftPoint = GeoMath.destination(point, halfWidth, (bearing + 90f).toDouble())
        val rightPoint = GeoMath.destination(point, halfWidth, (bearing - 90f).toDouble())
        val leftBottom = toScreenPoint(from, cameraMSL, leftPoint, 0.0)
        val rightBottom = toScreenPoint(from, cameraMSL, rightPoint, 0.0)
        // The top corners use the fixed altitude 400000.0 and the bottom corners 0.0.
        val leftTop = toScreenPoint(from, cameraMSL, leftPoint, 400000.0)
        val rightTop = toScreenPoint(from, cameraMSL, rightPoint, 400000.0)

        val path = Path()
        path.moveTo(rect.width() * leftBottom.x, rect.height() * leftBottom.y)
        path.lineTo(rect.width() * rightBottom.x, rect.height() * rightBottom.y)
        path.lineTo(rect.width() * rightTop.x, rect.height() * rightTop.y)
        path.lineTo(rect.width() * leftTop.x, rect.height() * leftTop.y)
        path.close()

        val bounds = RectF()
        path.computeBounds(bounds, true)
        // The gradient runs vertically from the bottom to the top of the band's bounding box,
        // using the six colors and stops.
        val gradient = LinearGradient(bounds.left, bounds.bottom, bounds.left, bounds.top, gradientColors, gradientStops, Shader.TileMode.CLAMP)
        mPaintTargetFill!!.shader = gradient
        // Strength in percent becomes alpha: 40 gives 40 * 255 / 100 = 102.
        mPaintTargetFill!!.alpha = (percent * 255.0 / 100.0).toInt()
        canvas.drawPath(path, mPaintTargetFill!!)
        mPaintTargetFill!!.shader = null
    }

    /**
     * Builds the outline from the shape's points, where the first point starts the path and each
     * later one adds a straight segment, then paints it according to its colors and style.
     */
    private fun drawShape(canvas: Canvas, shape: SceneShape, clipPath: Path) {
        clipPath.reset()
        for (i in shape.points) {
            if (clipPath.isEmpty) {
                clipPath.moveTo(i.x, i.y)
            } else {
                clipPath.lineTo(i.x, i.y)
            }
        }
        if (shape.isClosed) clipPath.close()

        // The fill paint's alpha is saved here and restored at the end, so a shape's own alpha
        // does not carry over to later users of the paint.
        val fillAlpha = mPaintTargetFill!!.alpha

        // White fill with white stroke marks ground: the outline is drawn with the landscape paint
        // and the interior with a vertical gradient from ground to ground_bottom, stretched over
        // the path's bounds; the shape's own alpha is not applied here.
        if (shape.fillColor == Color.WHITE && shape.strokeColor == Color.WHITE) {
            mPaintLandscape!!.color = ColorResolver.resolve(context, ColorRes.landscape)
            canvas.drawPath(clipPath, mPaintLandscape!!)
            val groundBounds = RectF()
            clipPath.computeBounds(groundBounds, false)
            val groundTop = groundBounds.top
            val groundBottom = groundBounds.bottom
            var groundColor = ColorResolver.resolve(context, ColorRes.ground)
            var groundColor2 = ColorResolver.resolve(context, ColorRes.ground_bottom)
            val gradient = LinearGradient(0f, groundTop, 0f, groundBottom, groundColor, groundColor2, Shader.TileMode.CLAMP)
            mPaintGround!!.shader = gradient
            canvas.drawPath(clipPath, mPaintGround!!)
            mPaintGround!!.shader = null
        } else if (shape.style == Paint.Style.FILL_AND_STROKE) {
            mPaintTargetFill!!.color = shape.fillColor
            mPaintTargetFill!!.alpha = shape.alpha
            canvas.drawPath(clipPath, mPaintTargetFill!!)
            mPaintTargetLine!!.color = shape.strokeColor
            mPaintTargetLine!!.strokeWidth = shape.strokeWidth.toFloat()
            canvas.drawPath(clipPath, mPaintTargetLine!!)
        } else if (shape.style == Paint.Style.FILL) {
            mPaintTargetFill!!.color = shape.fillColor
            mPaintTargetFill!!.alpha = shape.alpha
            canvas.drawPath(clipPath, mPaintTargetFill!!)
        } else if (shape.style == Paint.Style.STROKE) {
            mPaintTargetLine!!.color = shape.strokeColor
            mPaintTargetLine!!.strokeWidth = shape.strokeWidth.toFloat()
            canvas.drawPath(clipPath, mPaintTargetLine!!)
        }
        mPaintTargetFill!!.alpha = fillAlpha
    }

    /**
     * Look angles from one point and altitude to another, projected by the viewfinder; callers
     * multiply the result by the rect size, and both points must be non-null.
     */
    private fun toScreenPoint(from: LatLng2?, fromAltitude: Double, to: LatLng2?, toAltitude: Double): PointF {
        val distance = GeoMath.lookAngles(from!!, fromAltitude, to!!, toAltitude)
        return viewFinder!!.screenToSky(distance.azimuth, distance.altitude)
    }

    // Scale factor for marker icons based on distance.
    private fun getFadeFactor(distance: Double): Double {
        // Icon scale is 1 at distance 0 and falls linearly to 0.1 at 8e8, staying at 0.1 beyond
        // that; a distance of 4e8 gives 1 - 0.45 = 0.55.
        val sc = 8e8

        return if (distance > sc) 0.1
        else if (distance == 0.0) 1.0
        else 1 - distance * 0.9 / sc
    }

    /**
     * Add elevation sample points along the view bearing.
     */
    private fun addElevationSamples(newElevationSamples: MutableList<MarkerEntry>) {
        // Points the visibility cache at the camera, sets its range from the overlay state and
        // updates it; each value it returns is used as a distance along the current view bearing,
        // and points in the covered area become kind 2 entries.
        val from = OverlayState.location()
        elevationQuery!!.setCenter(from)
        val horizWidth = OverlayState.rangeStart()
        val vertHeight = OverlayState.rangeEnd()
        elevationQuery!!.setRange(horizWidth, vertHeight)
        elevationQuery!!.updateVisibility(16)

        // Terrain mode asks for the VISIBLE detail level, other modes for MAX.
        val criticalAngles = elevationQuery!!.getAllowedAngles(if (MainActivity.isTerrainMode()) geo.Visibility.DetailLevel.VISIBLE else geo.Visibility.DetailLevel.MAX)

        // Values are taken in reverse order, which only affects entries at equal distance, since
        // the list is sorted by distance later.
        for (i in criticalAngles.indices.reversed()) {
            val bearing = GeoMath.destination(from!!, criticalAngles[i].toDouble(), viewFinder!!.viewBearing)
            if (ElevationCalculator.isCoveredPoint(bearing)) {
                newElevationSamples.add(MarkerEntry(bearing, 2))
            }
        }
    }

    /**
     * Add shadow entries for Kp grid cells within 20.6 degrees of latitude and 2292 km of the center.
     */
    private fun addPeakPoints(
        peakPoints: MutableList<MarkerEntry>,
        center: LatLng2,
        geomagneticActivity: Map<Pair<Int, Int>, Int>,
    ) {
        // Keys are integer (lat, lng) grid cells and values are Kp levels; each cell near the
        // camera becomes a shadow entry.
        for (key in geomagneticActivity.keys) {
            val peakKp = geomagneticActivity[key]
            val peakLat = key.first
            val peakLng = key.second

            // The latitude check comes first and skips far cells without a geodesic distance
            // computation.
            if (Math.abs(center.lat - peakLat.toDouble()) > 20.6) continue

            val peakLocation = LatLng2(peakLat.toDouble(), peakLng.toDouble())
            // Cells farther than 2292000.0 from the camera are skipped.
            if (GeoMath.geodesicDistance(center, peakLocation) > 2292000.0) continue
            // Kp goes into the low byte with 3 in the second byte: Kp 5 gives 0x0305; this
            // encoding holds only while Kp is between 0 and 255.
            peakPoints.add(MarkerEntry(peakLocation, peakKp!! or 0x0300))
        }
    }

    /**
     * Markers from the local database inside a square around the camera, sized by the search
     * radius.
     */
    private fun getVisibleMarkers(): List<Marker> {
        return PhotoDatabase.findVisibleMarkers(
            GeoDistance.getSquareBounds(
                OverlayState.location()!!,
                SkySettings.searchRadius(false).toDouble()
            )
        )
    }

    /**
     * Returns cached server markers when the radius and location are unchanged; otherwise it
     * starts a background fetch and returns the earlier list, or null, at once.
     */
    private fun getVisibleServerMarkers(): List<Marker>? {
        val location = OverlayState.location()
        val mode = SkySettings.searchRadius(false)

        // Throws if no location is set; serverPoint being null never matches, so a fetch follows.
        if (mode == cachedMarkerMode && location!! == serverPoint) return serverMarkers

        val uuid = MainActivity.activity.startProgressTracking()

        // The radius and point are stored before the request completes, so later frames at the
        // same place do not start duplicate fetches while it is pending.
        cachedMarkerMode = mode
        serverPoint = location
        // The callback runs on the UI thread; a non-null list replaces the cache and triggers a
        // redraw, and progress tracking stops even when no list arrives.
        val callback = { markers: List<Marker>?, markersMissing: Boolean ->
            MainActivity.activity.runOnUiThread {
                if (markers != null) {
                    serverMarkers = markers
                    isDirty = true
                    invalidate()
                    // The missing-markers toast is shown at most once for a given request id.
                    if (markersMissing) {
                        val lastUuid = lastServerUuid
                        if (lastUuid == null || lastUuid != uuid) {
                            ToastHelper.showMessage(context, context.getString(StringResourceIds.message_missing_server_markers))
                            lastServerUuid = uuid
                        }
                    }
                }
                MainActivity.activity.stopProgressTracking(uuid)
            }
        }
        VisibleRegionTask(
            VisibleRegionRequest(callback, location!!, mode)
        ).execute(
            GeoDistance.getSquareBounds(
                location,
                mode.toDouble()
            )
        )

        // The previous list, not the one being fetched, is returned.
        return serverMarkers
    }

    /**
     * Collect markers that are visible in the current field of view.
     */
    private fun collectVisibleMarkers(
        markers: Array<Marker>,
        startViewfinder: Double,
        endViewfinder: Double,
        center: LatLng2,
        elevationCenter: MutableList<MarkerEntry>,
        offscreenVisibleMarkers: MutableList<Marker>,
    ) {
        // Skips markers that are hidden (unless read-only), not visible, or flagged while the plan
        // zoom level is 1, as well as markers with none of the show flags; the others are kept
        // when in range and inside the viewfinder span.
        val tagNames = PhotoDatabase.allTagNames
        for (marker in markers) {
            // The && binds tighter than ||, so the read-only exemption applies only to the hidden
            // check.
            if (!marker.isReadonly && PhotoDatabase.isMarkerHidden(marker, tagNames) ||
                        !PhotoDatabase.isMarkerVisible(marker) ||
                        (MarkerFlags.isMarkerFlagged(marker) && MainActivity.planPreference.zoomLevel == 1))
                continue

            val showMarker = marker.showMarker
            val showGround = marker.showGround
            val showName = marker.showName

            if (!showMarker && !showName && !showGround) continue

            val (d, azimuth) = GeoMath.distanceAndBearing(center, marker.coordinate)

            // A marker is considered when it has the unlimited-range tag or when d * 1000 is under
            // 8e8.
            if (marker.hasTag(MarkerHelper.unlimitedRangeTag) || d * 1000 < 8e8) {
                // For width 500 at d 0.2 the argument is 250 / 200 = 1.25, so asin gives NaN, and
                // the marker is accepted below whatever its bearing.
                val maxHalfAngle = asin(marker.width / 2.0 / (d * 1000))
                val maxHalfAngleDegrees = Math.toDegrees(maxHalfAngle)

                val left = azimuth - maxHalfAngleDegrees * 1.1
                val right = azimuth + maxHalfAngleDegrees * 1.1
                val startAngle = DepthOfFieldCalculator.normalizeAngle(left)
                val endAngle = DepthOfFieldCalculator.normalizeAngle(right)

                // KML markers and markers with a NaN half angle are accepted without the overlap
                // test against the viewfinder span.
                if (marker.isKml || maxHalfAngleDegrees.isNaN() || DepthOfFieldCalculator.overlaps(startAngle, endAngle, startViewfinder, endViewfinder)) {
                    elevationCenter.add(MarkerEntry(marker))
                    offscreenVisibleMarkers.add(marker)
                }
            }
        }
    }

    /**
     * Request elevations that are missing for the given markers and the camera location.
     */
    private fun ensureElevations(offscreenVisibleMarkers: List<Marker>) {
        // With no markers the method returns before the camera location is checked, so its
        // elevation is not requested on such frames.
        if (offscreenVisibleMarkers.size == 0) return

        val missingOffscreenElevations = ArrayList<LatLng2>()
        for (marker in offscreenVisibleMarkers) {
            val location = marker.coordinate
            val cached = ElevationManager.dataSource().lookup(
                context.applicationContext, location
            )
            // A marker elevation is requested only when it is not cached and the marker is not
            // placed at sea level.
            if (cached == null && !marker.fromSeaLevel && (marker.showMarker || marker.showName || marker.showGround)) {
                missingOffscreenElevations.add(location)
            }
        }

        // Request elevation for the location (for the ground).
        val location = OverlayState.location()!!
        // The camera position is checked too, since the ground fill and the camera altitude depend
        // on its elevation.
        val cached = ElevationManager.dataSource().lookup(
            context.applicationContext, location
        )
        if (cached == null) {
            missingOffscreenElevations.add(location)
        }

        if (missingOffscreenElevations.size > 0) {
            // Requests go out only with a network connection; otherwise nothing is cached, so the
            // next frame checks again.
            if (DeviceHelper.isNetworkAvailable(context)) {
                ElevationManager.dataSource().requestElevations(
                    missingOffscreenElevations.toTypedArray<LatLng2>()
                ) { result: ElevationResult? ->
                    if (result?.error != null) {
                        handleElevationResultForApp(result)
                    } else if (result != null && !result.isComplete) {
                        isDirty = true
                        invalidate()
                    }
                }
            }
        }
    }

    /**
     * Shows the result's error text, or the generic unknown-error string when that text is null or
     * blank.
     */
    protected fun showElevationError(result: ElevationResult) {
        ToastHelper.show(context,
            if (result.error != null && result.error!!.trim()
                    .isNotEmpty()) result.error!! else context.getString(
                StringResourceIds.error_unknown
            )
        )
    }

    /**
     * Every elevation callback in this class sends error results here; nothing is shown unless the
     * elevation provider is available and not busy.
     */
    fun handleElevationResultForApp(result: ElevationResult?) {
        if (result != null
            && MainActivity.elevationProvider.isAvailable
            && !MainActivity.elevationProvider.isBusy
        ) {
            // A fallback result also resets the elevation provider before the error is shown.
            if (result.isFallback) {
                MainActivity.elevationProvider.reset()
            }
            showElevationError(result)
        }
    }
}
