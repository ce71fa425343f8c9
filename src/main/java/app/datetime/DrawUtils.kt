/*
 * Geometry and bitmap helpers for custom drawing. They cover screen-space angles, distances and
 * projections between points, a smooth curve through a list of points, clipping a segment to a
 * rectangle, and tinting, overlaying and tiling bitmaps. Each bitmap result is drawn into a buffer
 * from Glide's bitmap pool via obtainBitmap. clipSegmentToRect builds on intersectSegments, and
 * createDotDrawable on dpToPx. The object keeps no state.
 */
package app.datetime

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.DisplayMetrics
import android.view.Gravity
import com.bumptech.glide.Glide
import geo.AngleUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal object DrawUtils {
    // Intersection of segment (x1,y1)-(x2,y2) with segment (x3,y3)-(x4,y4), or null if they don't cross.
    private fun intersectSegments(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float): Point? {
        // d is the cross product of the two directions, and uA and uB are the fractions along each
        // segment where the lines meet. Parallel or collinear segments make d zero, so the
        // divisions give infinity or NaN, which fail the range test and return null.
        val d = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1)
        val u = (x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)
        val v = (y1 - y3) * (x2 - x1) - (x1 - x3) * (y2 - y1)
        val uA = u / d
        val uB = v / d
        if (uA in 0.0..1.0 && uB in 0.0..1.0) {
            val x = x1 + uA * (x2 - x1)
            val y = y1 + uA * (y2 - y1)
            return Point(x.toInt(), y.toInt())
        }
        return null
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values: 18 dp at density 2.625 is 47.25 +
        // 0.5, which truncates to 47.
        return (dp * density + 0.5f).toInt()
    }

    fun angleBetweenPoints(p1: PointF, p2: PointF): Double {
        val xDiff = p2.x - p1.x
        // The y difference is flipped so screen-up is positive, and PI/2 minus the atan2 angle
        // measures clockwise from up. Before conversion, p2 straight above p1 gives 0 and p2 to
        // the right gives PI/2. Targets up-left come out negative, because nothing normalizes the
        // result.
        val yDiff = p1.y - p2.y
        val angle = atan2(yDiff.toDouble(), xDiff.toDouble()).toFloat()
        return AngleUtils.radiansToDegrees(Math.PI / 2 - angle)
    }

    fun Bitmap.tintBitmap(context: Context?, color: Int): Bitmap {
        val tintBitmap = obtainBitmap(context, width, height)
        val canvas = Canvas(tintBitmap)
        val paint = Paint()
        // The multiply colour scales each channel and nothing is added, so white takes the tint
        // and black stays black. The receiver is drawn into a new pooled bitmap of the same size.
        paint.colorFilter = LightingColorFilter(color, 0x00000000)
        canvas.drawBitmap(this, 0f, 0f, paint)
        return tintBitmap
    }

    fun scaleForDensity(resources: Resources, value: Double): Double {
        // The 160 dpi baseline gives the factor, so at 480 dpi a value of 10 becomes 30.
        return resources.displayMetrics.densityDpi.toDouble().div(DisplayMetrics.DENSITY_DEFAULT).times(value)
    }

    fun obtainBitmap(context: Context?, width: Int, height: Int): Bitmap {
        // A null context throws NullPointerException here. tintBitmap, overlayBitmapAt and
        // cropTile all get their buffers this way.
        return Glide.get(context!!).bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
    }

    fun obtainBitmapWithConfig(context: Context?, width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Glide.get(context!!).bitmapPool.get(width, height, config)
    }

    fun createDotDrawable(
        ctx: Context,
        color: Int,
        dpSize: Int = 18,
    ): Drawable {
        // Setting the intrinsic size makes the oval report its own size, and the zero inset adds
        // no padding.
        val sd  = ShapeDrawable(OvalShape()).apply {
            val px = dpToPx(ctx, dpSize.toFloat())
            intrinsicWidth  = px
            intrinsicHeight = px
            paint.color     = color
        }
        return InsetDrawable(sd, 0)
    }

    // Returns Int.MAX_VALUE when the squared distance overflows.
    fun pointDistance(s1: Point?, s2: Point?): Int {
        // Null points count as distance 0. The square root is truncated: (0,0) to (3,5) is
        // sqrt(34), about 5.83, which returns 5.
        if (s1 == null || s2 == null) return 0
        val xd = abs(s1.x - s2.x)
        val yd = abs(s1.y - s2.y)
        val dist = sqrt((xd * xd + yd * yd).toDouble())
        return if (dist.isNaN()) Int.MAX_VALUE else dist.toInt()
    }

    fun pointAngle(s1: Point?, s2: Point?): Double {
        if (s1 == null || s2 == null) return 0.0
        val sx = s1.x
        val sy = s1.y
        val ex = s2.x
        val ey = s2.y
        // atan2 takes the vector from s2 to s1 in screen axes, where y grows downward. A negative
        // result is shifted by 360 into the 0 to 360 range. A null point gives 0.
        var angle = AngleUtils.radiansToDegrees(atan2((sy - ey).toDouble(), (sx - ex).toDouble()))
        if (angle < 0) angle += 360.0
        return angle
    }

    fun pointFAngle(s1: PointF?, s2: PointF?): Double {
        if (s1 == null || s2 == null) return 0.0
        val sx = s1.x
        val sy = s1.y
        val ex = s2.x
        val ey = s2.y
        var angle = AngleUtils.radiansToDegrees(atan2((sy - ey).toDouble(), (sx - ex).toDouble()))
        if (angle < 0) angle += 360.0
        return angle
    }

    fun pointAtAngle(point: Point?, angle: Double, distance: Int): Point {
        if (point == null) return Point(0, 0)
        // The point moves by distance along the cosine and sine of the angle, then truncates to
        // Int. A null start point returns the origin.
        val x = point.x + (distance.toDouble() * cos(AngleUtils.degreesToRadians(angle)))
        val y = point.y + (distance.toDouble() * sin(AngleUtils.degreesToRadians(angle)))
        return Point(x.toInt(), y.toInt())
    }

    fun smoothPathThrough(points: List<Point>): Path {
        val path = Path()
        val sz = points.size
        var firstCtrl: Point
        var secondCtrl: Point
        var newSecondCtrl: Point
        var next: Point
        var current: Point
        var prev: Point
        var nextPlus1: Point
        var d1x: Double
        var d1y: Double
        var d2x: Double
        var d2y: Double
        // Each pass draws one cubic from points[index] to points[index + 1], so fewer than two
        // points leave the Path empty, with no moveTo. The outgoing tangent is half of next minus
        // prev, or of next minus current at the first point. The incoming tangent is half of the
        // point after next minus current, or of next minus current on the last segment. Each
        // control point sits a third of its tangent from its end.
        for (index in 0 until sz - 1) {
            current = points[index]
            if (index == 0) path.moveTo(current.x.toFloat(), current.y.toFloat())
            next = points[(index + 1) % sz]
            // prev wraps to the last point at index 0, and index + 2 wraps on the last segment. In
            // both cases the branch chosen ignores the wrapped point.
            prev = points[if (index - 1 < 0) sz - 1 else index - 1]
            if (index > 0) {
                d1x = 0.5 * (next.x - current.x) + 0.5 * (current.x - prev.x)
                d1y = 0.5 * (next.y - current.y) + 0.5 * (current.y - prev.y)
            } else {
                d1x = 0.5 * (next.x - current.x)
                d1y = 0.5 * (next.y - current.y)
            }
            // For (0,0), (30,0), (60,0), the first segment has d1 = 15 and d2 = 30, giving
            // controls (5,0) and (20,0).
            firstCtrl = Point(current.x + (d1x / 3.0).toInt(), current.y + (d1y / 3.0).toInt())
            nextPlus1 = points[(index + 1) % sz]
            newSecondCtrl = points[(index + 2) % sz]
            if (index < sz - 2) {
                d2x = 0.5 * (newSecondCtrl.x - nextPlus1.x) + 0.5 * (nextPlus1.x - current.x)
                d2y = 0.5 * (newSecondCtrl.y - nextPlus1.y) + 0.5 * (nextPlus1.y - current.y)
            } else {
                d2x = 0.5 * (nextPlus1.x - current.x)
                d2y = 0.5 * (nextPlus1.y - current.y)
            }
            secondCtrl = Point(nextPlus1.x - (d2x / 3.0).toInt(), nextPlus1.y - (d2y / 3.0).toInt())
            path.cubicTo(firstCtrl.x.toFloat(), firstCtrl.y.toFloat(), secondCtrl.x.toFloat(), secondCtrl.y.toFloat(), next.x.toFloat(), next.y.toFloat())
        }
        return path
    }

    fun clipSegmentToRect(p1: Point, p2: Point, r: Rect): Array<Point>? {
        // Rect.contains treats the right and bottom edges as outside, so an endpoint lying on them
        // takes the intersection path.
        val p1IsInside = r.contains(p1.x, p1.y)
        val p2IsInside = r.contains(p2.x, p2.y)
        if (p1IsInside && p2IsInside) {
            return arrayOf(p1, p2)
        }
        var result: Array<Point>

        val p1x = p1.x.toFloat()
        val p1y = p1.y.toFloat()
        val p2x = p2.x.toFloat()
        val p2y = p2.y.toFloat()

        val rLeft = r.left.toFloat()
        val rRight = r.right.toFloat()
        val rTop = r.top.toFloat()
        val rBottom = r.bottom.toFloat()

        val leftPoint = intersectSegments(p1x, p1y, p2x, p2y, rLeft, rTop, rLeft, rBottom)
        val rightPoint = intersectSegments(p1x, p1y, p2x, p2y, rRight, rTop, rRight, rBottom)
        val topPoint = intersectSegments(p1x, p1y, p2x, p2y, rLeft, rTop, rRight, rTop)
        val bottomPoint = intersectSegments(p1x, p1y, p2x, p2y, rLeft, rBottom, rRight, rBottom)

        if (leftPoint == null && rightPoint == null &&
            topPoint == null && bottomPoint == null
        ) {
            return null
        }

        // Pairs come from a fixed order of sides, so they don't keep the p1-to-p2 direction. With
        // a single crossing, the inside endpoint completes the pair. For example, rect
        // (0,0,100,100) with p1 (50,50) and p2 (50,150) gives [(50,100), (50,50)].
        if (leftPoint != null && rightPoint != null) {
            result = arrayOf(leftPoint, rightPoint)
        } else if (leftPoint != null && topPoint != null) {
            result = arrayOf(leftPoint, topPoint)
        } else if (leftPoint != null && bottomPoint != null) {
            result = arrayOf(leftPoint, bottomPoint)
        } else if (rightPoint != null && topPoint != null) {
            result = arrayOf(rightPoint, topPoint)
        } else if (rightPoint != null && bottomPoint != null) {
            result = arrayOf(rightPoint, bottomPoint)
        } else if (topPoint != null && bottomPoint != null) {
            result = arrayOf(topPoint, bottomPoint)
        } else if (topPoint != null && p1IsInside) {
            result = arrayOf(topPoint, p1)
        } else if (topPoint != null && p2IsInside) {
            result = arrayOf(topPoint, p2)
        } else if (bottomPoint != null && p1IsInside) {
            result = arrayOf(bottomPoint, p1)
        } else if (bottomPoint != null && p2IsInside) {
            result = arrayOf(bottomPoint, p2)
        } else if (rightPoint != null && p1IsInside) {
            result = arrayOf(rightPoint, p1)
        } else if (rightPoint != null && p2IsInside) {
            result = arrayOf(rightPoint, p2)
        } else if (leftPoint != null && p1IsInside) {
            result = arrayOf(leftPoint, p1)
        } else if (leftPoint != null && p2IsInside) {
            result = arrayOf(leftPoint, p2)
        } else {
            return null
        }
        return result
    }

    fun overlayBitmap(context: Context?, base: Bitmap, overlay: Bitmap, scale: Float, perpendicular: Boolean): Bitmap {
        return overlayBitmapAt(context, base, overlay, scale, perpendicular, 1.0f, 0, 0.5f, 0.5f)
    }

    fun overlayBitmapWithAlpha(context: Context?, base: Bitmap, overlay: Bitmap, scale: Float, perpendicular: Boolean, alpha: Float, tint: Int): Bitmap {
        return overlayBitmapAt(context, base, overlay, scale, perpendicular, alpha, tint, 0.5f, 0.5f)
    }

    fun overlayBitmapAt(context: Context?, base: Bitmap, overlay: Bitmap, scale: Float, perpendicular: Boolean, alpha: Float, tint: Int, xPct: Float, yPct: Float): Bitmap {
        val bmOverlay = obtainBitmap(context, base.width, base.height)
        val canvas = Canvas(bmOverlay)
        val matrix = Matrix()
        canvas.drawBitmap(base, matrix, null)
        // The horizontal centre uses the base width when perpendicular and the base height
        // otherwise. The vertical centre always uses the base height.
        val ac = if (perpendicular) base.width else base.height
        val cx = ac * xPct
        val cy = base.height.toFloat() * yPct
        val paint = Paint()
        paint.alpha = (alpha * 255).toInt()
        // SRC_IN fills the overlay's alpha shape with the tint. A tint of 0 means no filter.
        if (tint != 0)
            paint.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
        if (scale == 1f) {
            canvas.drawBitmap(overlay, cx - overlay.width / 2f, cy - overlay.height / 2f, paint)
        } else {
            // For a 200x100 base, perpendicular, with centres at 0.5, the centre is (100,50), so a
            // 40x40 overlay at scale 1.5 fills (70,20,130,80).
            val width = overlay.width * scale
            val height = overlay.height * scale
            val left = cx - width / 2f
            val top = cy - height / 2f
            val destRect = RectF(left, top, cx + width / 2f, cy + height / 2f)
            canvas.drawBitmap(overlay, Rect(0, 0, overlay.width, overlay.height), destRect, paint)
        }
        return bmOverlay
    }

    fun cropTile(context: Context?, source: Bitmap, columns: Int, rows: Int, col: Int, row: Int): Bitmap {
        // Integer division drops leftover pixels: 100 px in 3 columns gives 33 px tiles, and pixel
        // 99 is never used. A zero for columns or rows throws ArithmeticException.
        val tileWidth = source.width / columns
        val tileHeight = source.height / rows
        val bmOverlay = obtainBitmap(context, tileWidth, tileHeight)
        val canvas = Canvas(bmOverlay)
        val cropRect = Rect(col * tileWidth, row * tileHeight, col * tileWidth + tileWidth, row * tileHeight + tileHeight)
        val destRect = Rect(0, 0, tileWidth, tileHeight)
        canvas.drawBitmap(source, cropRect, destRect, null)
        return bmOverlay
    }
}
