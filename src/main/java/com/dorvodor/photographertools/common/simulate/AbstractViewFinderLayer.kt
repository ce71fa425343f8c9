/*
 * A base view for the viewfinder layers. init sets up a shared centred label paint and measures
 * the width and height of a sample label. onDraw finds the parent ViewFinder and hands its
 * viewBounds to the subclass's drawLayer.
 */
package com.dorvodor.photographertools.common.simulate

import com.dorvodor.photographertools.common.simulate.SkyViewport as ViewFinder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes

/**
 * Base class for the viewfinder's plain (non-surface) layers: each layer is a child of the
 * ViewFinder and draws itself into the finder's view bounds on every redraw.
 */
abstract class AbstractViewFinderLayer : View, SkyObserver {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Null until init runs, so subclasses must call init before drawing text.
     */
    protected var mPaintText: Paint? = null
    protected var mTextBounds: Rect? = null
    protected var mTextWidth: Int = 0
    protected var mTextHeight: Int = 0

    /**
     * Sets up the layer's paints; the subclasses call it from their constructors. The label paint
     * is measured on "-360" so the layers can reserve room for the widest angle label.
     */
    open fun init() {
        mPaintText = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintText!!.style = Paint.Style.FILL
        mPaintText!!.textSize = resources.getDimension(DimenRes.hintText)
        mPaintText!!.textAlign = Paint.Align.CENTER
        mPaintText!!.color = resources.getColor(ColorRes.info)
        mTextBounds = Rect()
        // The four characters of "-360" are measured into mTextBounds.
        mPaintText!!.getTextBounds("-360", 0, 4, mTextBounds)
        mTextWidth = mTextBounds!!.width()
        mTextHeight = mTextBounds!!.height()
    }

    protected abstract fun drawLayer(canvas: Canvas, bounds: RectF?)

    /**
     * Null when the view is not attached, or when its parent is some other kind of view.
     */
    protected val viewFinder: ViewFinder?
        get() {
            val parent: ViewParent? = this.parent
            return parent as? ViewFinder
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Outside a ViewFinder there are no bounds to draw into, so nothing is drawn.
        val finder = viewFinder ?: return
        // viewBounds is passed as is and may be null, which drawLayer's nullable parameter allows.
        drawLayer(canvas, finder.viewBounds)
    }
}
