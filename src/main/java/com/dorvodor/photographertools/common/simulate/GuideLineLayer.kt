/*
 * Draws composition guide lines over the viewfinder rectangle. The guide style is the companion
 * type, so one setting applies to every instance. drawLayer hands off to drawGuides, which shifts
 * the canvas to the rectangle's corner and uses small helpers to add line segments to a single
 * Path. It strokes that path once with gridPaint and then shifts the canvas back. init must create
 * gridPaint before the first draw; each constructor calls it.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes

class GuideLineLayer : AbstractViewFinderLayer {
    constructor(context: Context):super(context) { init() }

    constructor(context: Context, attr: AttributeSet?):super(context, attr) { init() }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int):super(context, attr, defStyle) { init() }

    enum class GuideLineType {
        None,
        Second,
        Third,
        Fourth,
        Sixth,
        GoldenRatio,
        Diagonal,
        Triangle,
        ReverseTriangle,
        ThirdDiagonal,
        FourthDiagonal,
        FourBySix,
        Grids
    }

    companion object {
        /**
         * Shared by every GuideLineLayer; changing it affects all of them on their next draw.
         */
        var type: GuideLineType = GuideLineType.None
    }

    /**
     * Kept so that drawGuides can put the dash back after the Grids case has removed it.
     */
    private var dashEffect: DashPathEffect? = null

    private lateinit var gridPaint: Paint

    /**
     * Adds a separate segment; moveTo keeps it from joining the previous segment.
     */
    private fun addLine(x1: Float, y1: Float, x2: Float, y2: Float, destPath: Path) {
        destPath.moveTo(x1, y1)
        destPath.lineTo(x2, y2)
    }

    private fun addThirdGrid(width: Float, height: Float, destPath: Path) {
        addLine(0f, height / 3, width, height / 3, destPath)
        addLine(0f, height * 2 / 3, width, height * 2 / 3, destPath)
        addLine(width / 3, 0f, width / 3, height, destPath)
        addLine(width * 2 / 3, 0f, width * 2 / 3, height, destPath)
    }

    private fun addFourthGrid(width: Float, height: Float, destPath: Path) {
        addLine(0f, height / 4, width, height / 4, destPath)
        addLine(0f, height * 2 / 4, width, height * 2 / 4, destPath)
        addLine(0f, height * 3 / 4, width, height * 3 / 4, destPath)
        addLine(width / 4, 0f, width / 4, height, destPath)
        addLine(width * 2 / 4, 0f, width * 2 / 4, height, destPath)
        addLine(width * 3 / 4, 0f, width * 3 / 4, height, destPath)
    }

    private fun addDiagonals(width: Float, height: Float, destPath: Path) {
        addLine(0f, 0f, width, height, destPath)
        addLine(0f, height, width, 0f, destPath)
    }

    private fun drawGuides(canvas: Canvas, boundingRect: RectF?) {
        val width = boundingRect!!.width()
        val height = boundingRect.height()

        canvas.translate(boundingRect.left, boundingRect.top)

        // Each case adds segments in coordinates local to the rectangle, from 0 to width and 0 to
        // height. None adds nothing, and the empty-path check below then skips drawing.
        var path = Path()


        when (type) {
            GuideLineType.None -> {
            }
            GuideLineType.Second -> {
                addLine(0f, height / 2, width, height / 2, path)
                addLine(width / 2, 0f, width / 2, height, path)
            }
            GuideLineType.Third -> {
                addThirdGrid(width, height, path)
            }
            GuideLineType.Fourth -> {
                addFourthGrid(width, height, path)
            }
            GuideLineType.Sixth -> {
                addLine(0f, height / 6, width, height / 6, path)
                addLine(0f, height * 2 / 6, width, height * 2 / 6, path)
                addLine(0f, height * 3 / 6, width, height * 3 / 6, path)
                addLine(0f, height * 4 / 6, width, height * 4 / 6, path)
                addLine(0f, height * 5 / 6, width, height * 5 / 6, path)
                addLine(width / 6, 0f, width / 6, height, path)
                addLine(width * 2 / 6, 0f, width * 2 / 6, height, path)
                addLine(width * 3 / 6, 0f, width * 3 / 6, height, path)
                addLine(width * 4 / 6, 0f, width * 4 / 6, height, path)
                addLine(width * 5 / 6, 0f, width * 5 / 6, height, path)
            }
            GuideLineType.GoldenRatio -> {
                // Dividing by 1.618 puts lines at about 61.8% and 38.2% of each side. Example:
                // height 1000 gives horizontal lines at 618 and 382.
                addLine(0f, height / 1.618f, width, height / 1.618f, path)
                addLine(0f, height * 0.618f / 1.618f, width, height * 0.618f / 1.618f, path)
                addLine(width / 1.618f, 0f, width / 1.618f, height, path)
                addLine(width * 0.618f / 1.618f, 0f, width * 0.618f / 1.618f, height, path)
            }
            GuideLineType.Diagonal -> {
                // Each corner gets a 45-degree line across a square whose side is the shorter
                // dimension. The lines meet the far edge at a distance of height from the corner
                // in landscape, or of width in portrait.
                if (width > height) {
                    addLine(0f, 0f, height, height, path)
                    addLine(0f, height, height, 0f, path)
                    addLine(width, height, width - height, 0f, path)
                    addLine(width, 0f, width - height, height, path)
                } else {
                    addLine(0f, 0f, width, width, path)
                    addLine(width, 0f, 0f, width, path)
                    addLine(0f, height, width, height - width, path)
                    addLine(width, height, 0f, height - width, path)
                }
            }
            GuideLineType.Triangle -> {
                if (width > height) {
                    // The main diagonal runs from the top-left to the bottom-right. Each short
                    // line runs from one of the other corners to the foot of its perpendicular on
                    // that diagonal, and ratio is where that foot falls along it. Example 400x300:
                    // ratio = 90000 / 250000 = 0.36, so the foot is at (144, 108).
                    val ratio = height * height / (width * width + height * height)
                    addLine(0f, 0f, width, height, path)
                    addLine(0f, height, width * ratio, height * ratio, path)
                    addLine(width, 0f, width - width * ratio, height - height * ratio, path)
                } else {
                    val ratio = width * width / (width * width + height * height)
                    addLine(0f, 0f, width, height, path)
                    addLine(0f, height, width - width * ratio, height - height * ratio, path)
                    addLine(width, 0f, width * ratio, height * ratio, path)
                }
            }
            GuideLineType.ReverseTriangle -> {
                if (width > height) {
                    // This is the mirror of Triangle: the main diagonal runs from the bottom-left
                    // to the top-right, and the perpendicular feet are computed the same way.
                    val ratio = height * height / (width * width + height * height)
                    addLine(0f, height, width, 0f, path)
                    addLine(0f, 0f, width * ratio, height - height * ratio, path)
                    addLine(width, height, width - width * ratio, height * ratio, path)
                } else {
                    val ratio = width * width / (width * width + height * height)
                    addLine(0f, height, width, 0f, path)
                    addLine(0f, 0f, width - width * ratio, height * ratio, path)
                    addLine(width, height, width * ratio, height - height * ratio, path)
                }
            }
            GuideLineType.ThirdDiagonal -> {
                addThirdGrid(width, height, path)
                addDiagonals(width, height, path)
            }
            GuideLineType.FourthDiagonal -> {
                addFourthGrid(width, height, path)
                addDiagonals(width, height, path)
            }
            GuideLineType.FourBySix -> {
                // Gives a grid of 4 rows by 6 columns in landscape, or 6 rows by 4 columns in
                // portrait, so the longer side always gets six cells.
                if (width > height) {
                    for (i in 1..3) {
                        addLine(0f, height * i/4f, width, height * i/4f, path)
                    }
                    for (i in 1..5) {
                        addLine(width * i/6f, 0f, width * i/6f, height, path)
                    }
                } else {
                    for (i in 1..5) {
                        addLine(0f, height * i/6f, width, height * i/6f, path)
                    }
                    for (i in 1..3) {
                        addLine(width * i/4f, 0f, width * i/4f, height, path)
                    }
                }
            }
            GuideLineType.Grids -> {
                val xStep = 20f
                val yStep = 20f
                // A 20-pixel grid, centred by shifting it by half the leftover space. Example:
                // width 1010 leaves 10, so the lines fall at 5, 25 and so on up to 1005.
                val xOffset = (width.rem(xStep))/2
                val yOffset = (height.rem(yStep))/2
                for (i in 0..(width/xStep).toInt()) {
                    addLine(xOffset + i*20, 0f, xOffset + i*20, height, path)
                }
                for (i in 0..(height/yStep).toInt()) {
                    addLine(0f, yOffset + i*20, width, yOffset + i*20, path)
                }
                gridPaint.setPathEffect(null)
            }
        }
        if (!path.isEmpty) {
            canvas.drawPath(path, gridPaint)
        }
        gridPaint.setPathEffect(dashEffect)

        canvas.translate(-boundingRect.left, -boundingRect.top)
    }

    override fun drawLayer(canvas: Canvas, boundingRect: RectF?) {
        drawGuides(canvas, boundingRect)
    }

    override fun init() {
        super.init()

        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gridPaint.setColor(resources.getColor(ColorRes.grid_line))
        gridPaint.style = Paint.Style.STROKE
        // The dash pattern is 6 on, 3 off, 1 on, 3 off, which gives a dash-dot line.
        dashEffect = DashPathEffect(floatArrayOf(6f, 3f, 1f, 3f), 0f)
        gridPaint.setPathEffect(dashEffect)
        gridPaint.setAlpha(180)
        gridPaint.strokeWidth = resources.getDimension(DimenRes.tinyStrokeWidth)
    }
}
