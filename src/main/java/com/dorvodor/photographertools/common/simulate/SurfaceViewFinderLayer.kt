/*
 * Base for overlay layers drawn on their own transparent surface from a background thread. Once
 * the surface exists, a RenderThread wakes every 100 ms, skips the frame while the view is not
 * visible, locks the canvas, clears it and calls the subclass's drawLayer with the parent view
 * finder's bounds, then posts the canvas. Drawing happens only while the parent is a view finder.
 * surfaceDestroyed stops the loop and joins the thread before returning, so no draw runs against a
 * destroyed surface.
 */
package com.dorvodor.photographertools.common.simulate

import com.dorvodor.photographertools.common.simulate.SkyViewport as ViewFinder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewParent

import app.datetime.Logger

import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes

/**
 * Base class for SurfaceView overlay layers.
 *
 * Manages a render thread that redraws the layer every 100 ms.
 */
abstract class SurfaceViewFinderLayer : SurfaceView, SkyObserver, SurfaceHolder.Callback {
    private var renderThread: RenderThread? = null
    var surfaceHolder: SurfaceHolder? = null
        private set
    private var canvas: Canvas? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    /**
     * Places the surface above the window (except in edit mode), registers this object for surface
     * callbacks and makes the format transparent. It then prepares the shared text paint and
     * measures "-360" for text width and height.
     */
    protected fun initView() {

        this.surfaceHolder = holder // get an instance of the surfaceHolder
        if (surfaceHolder != null) {
            if (!isInEditMode) setZOrderOnTop(true)
            surfaceHolder!!.addCallback(this) // sets the callback surfaceCreated surfaceDestroyed is where we control
            surfaceHolder!!.setFormat(PixelFormat.TRANSPARENT) // sets the background to transparent
        }

        mPaintText = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintText!!.setStyle(Paint.Style.FILL)
        mPaintText!!.setTextSize(resources.getDimension(DimenRes.hintText))
        mPaintText!!.setTextAlign(Paint.Align.CENTER)
        mPaintText!!.setColor(resources.getColor(ColorRes.info))
        mTextBounds = Rect()
        mPaintText!!.getTextBounds("-360", 0, 4, mTextBounds)
        mTextWidth = mTextBounds!!.width()
        // Subclasses use this height to center time labels vertically on their bars.
        mTextHeight = mTextBounds!!.height()
    }

    protected var mPaintText: Paint? = null
    protected var mTextBounds: Rect? = null
    protected var mTextWidth: Int = 0
    protected var mTextHeight: Int = 0

    /**
     * Redraw loop bound to one surface holder. setRunning(false) makes it exit after the current
     * pass.
     */
    inner class RenderThread(mSurfaceHolder: SurfaceHolder) : Thread() {
        private val mSurfaceHolder: SurfaceHolder
        private var mRun = false
        fun setRunning(run: Boolean) {
            mRun = run
        }

        override fun run() {
            while (mRun) {
                // canvas is an outer-class field shared with finally. It is cleared each pass so a
                // canvas that failed to lock is not posted.
                canvas = null
                try {
                    sleep(100)
                    if (visibility != View.VISIBLE) {
                        continue
                    }
                    canvas = mSurfaceHolder.lockCanvas()
                    // lockCanvas can return null while the surface is not ready, and that pass is
                    // skipped.
                    if (canvas == null) {
                        continue
                    }
                    synchronized(mSurfaceHolder) {
                        val parent: ViewParent? = this@SurfaceViewFinderLayer.parent
                        if (parent != null && parent is ViewFinder) {
                            val r = parent.viewBounds
                            // The surface is cleared to transparent before each draw, so nothing
                            // from the previous frame remains.
                            canvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            drawLayer(canvas, r)
                        }
                    }
                } catch (ex: Exception) {
                    // Exceptions from drawLayer are logged and the loop keeps running.
                    Logger.log(
                        SurfaceViewFinderLayer::class.java.name,
                        Log.getStackTraceString(ex)
                    )
                } finally {
                    if (canvas != null) {
                        try {
                            // Posting happens in finally, so the canvas is released even when
                            // drawing fails.
                            mSurfaceHolder.unlockCanvasAndPost(canvas)
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }

        init {
            this.mSurfaceHolder = mSurfaceHolder
        }
    }

    protected abstract fun drawLayer(canvas: Canvas?, bounds: RectF?)

    /**
     * The parent as a view finder, or null when the layer is not inside one.
     */
    protected val viewFinder: ViewFinder?
        get() {
            val parent: ViewParent? = this.getParent()
            if (parent != null && parent is ViewFinder) {
                return parent as ViewFinder?
            }
            return null
        }

    /**
     * Starts one render thread per surface. A callback while a thread exists does nothing.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (renderThread == null && surfaceHolder != null) {
            renderThread = RenderThread(surfaceHolder!!)
            renderThread!!.setRunning(true)
            renderThread!!.start()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Clears the run flag and joins, retrying on interrupt until the thread has exited. The
     * reference is then dropped so the next surfaceCreated can start a new thread.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (renderThread != null) {
            var retry = true
            renderThread!!.setRunning(false)
            while (retry) {
                try {
                    renderThread!!.join()
                    retry = false
                } catch (ignored: InterruptedException) {
                }
            }
        }
        renderThread = null
    }
}
