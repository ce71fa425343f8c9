/*
 * Draws a transparent overlay from a background thread, redrawing only when the dirty flag is set
 * and at most once per frame period. The SurfaceTexture callbacks drive the thread's life: a
 * surface that becomes available marks the view dirty and starts the thread, while a destroyed
 * surface or detaching from the window stops it. Each frame clears the canvas and hands it to the
 * subclass's drawOverlay, together with the bounds of the parent SkyViewport. A frame is drawn
 * only when the parent is a SkyViewport.
 */
package com.dorvodor.photographertools.common.simulate

import com.dorvodor.photographertools.common.simulate.SkyViewport as ViewFinder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import app.datetime.Logger
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes

/**
 * Transparent [TextureView] that draws its overlay on a dedicated render thread
 * at a limited frame rate.
 */
abstract class BackgroundUIView : TextureView, SkyObserver,
    TextureView.SurfaceTextureListener {
    /**
     * Text paint shared with subclasses; it is built in initPaint, which every constructor calls.
     */
    protected var mPaintText: Paint? = null
    /**
     * Pixel width and height of the sample text "-360" in mPaintText, so subclasses can size their
     * labels.
     */
    protected var mTextWidth = 0
    protected var mTextHeight = 0
    protected var mTextBounds: Rect? = null

    /**
     * Null while no thread runs; startRenderThread and stopRenderThread keep at most one thread
     * referenced.
     */
    private var renderThread: RenderThread? = null
    /**
     * Set only by the surface callbacks; the render loop reads it and ends once the surface is
     * gone.
     */
    private var surfaceReady = false
    /**
     * Written on the UI thread through setDirty and read and cleared on the render thread.
     */
    @Volatile
    protected var mDirty = true

    /**
     * Overrides View.isDirty, so it reports this overlay's own redraw flag rather than view
     * invalidation.
     */
    override fun isDirty(): Boolean {
        return mDirty
    }

    /**
     * Called on the render thread with a canvas that is already cleared to transparent.
     */
    protected abstract fun drawOverlay(canvas: Canvas, viewBounds: RectF?)

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initPaint()
    }

    /**
     * Besides building the paint, this registers the view as its own surface listener and makes it
     * non-opaque, so an override that skips super loses rendering.
     */
    protected open fun initPaint() {
        mPaintText = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintText!!.style = Paint.Style.FILL
        mPaintText!!.setTextSize(resources.getDimension(DimenRes.tinyText))
        mPaintText!!.textAlign = Paint.Align.CENTER
        mPaintText!!.color = resources.getColor(ColorRes.info)
        mPaintText!!.isFilterBitmap = true
        mPaintText!!.isDither = true

        mTextBounds = Rect()
        mPaintText!!.getTextBounds("-360", 0, 4, mTextBounds)
        mTextWidth = mTextBounds!!.width()
        mTextHeight = mTextBounds!!.height()

        surfaceTextureListener = this

        // Non-opaque, so the views underneath show through pixels left transparent.
        setOpaque(false)
    }

    /**
     * Null when the parent is not a SkyViewport.
     */
    protected val viewFinder: ViewFinder?
        get() {
            val parent = getParent() as? ViewFinder? ?: return null
            return parent
        }

    fun startRenderThread() {
        // Does nothing before the surface exists or while a thread is already running.
        if (!surfaceReady || renderThread != null) return

        renderThread = RenderThread().apply {
            start()
        }
    }

    /**
     * Asks the loop to end, waits up to 1 s, then interrupts and waits 0.5 s more; the reference
     * is cleared in finally, even if the old thread is still alive.
     */
    fun stopRenderThread() {
        renderThread?.let { thread ->
            thread.requestStop()
            try {
                thread.join(1000)
                if (thread.isAlive) {
                    thread.interrupt()
                    thread.join(500)
                }
            } catch (e: InterruptedException) {
                Logger.error(
                    BackgroundUIView::class.java.name,
                    "Thread interruption during stop: ${e.message}"
                )
            } finally {
                renderThread = null
            }
        }
    }

    /**
     * Stops drawing once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRenderThread()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceReady = true
        // A new surface starts empty, so it always needs a full redraw.
        mDirty = true
        startRenderThread()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Cleared before stopping, so the loop condition also fails.
        surfaceReady = false
        stopRenderThread()
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Redraws at the new size on the next frame.
        setDirty(true)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    fun setDirty(dirty: Boolean) {
        mDirty = dirty
    }

    private inner class RenderThread : Thread("BackgroundUIRenderThread") {
        private var running = false
        private val fps = 60
        /**
         * 1000 / 60 is 16 by integer division, so frames come at most every 16 ms.
         */
        private val framePeriod = 1000L / fps

        override fun run() {
            running = true
            var lastFrameTime = System.currentTimeMillis()

            while (running && surfaceReady) {
                try {
                    val currentTime = System.currentTimeMillis()
                    val elapsed = currentTime - lastFrameTime

                    // Draw at most once per frame period
                    if (elapsed >= framePeriod) {
                        // Clearing the flag before drawing keeps a setDirty(true) that arrives
                        // mid-draw for the next frame; with a zero size nothing is drawn and the
                        // flag stays set.
                        if (mDirty && width > 0 && height > 0) {
                            mDirty = false
                            drawFrame()
                        }
                        // Advances even when nothing was drawn, so a new dirty mark waits at most
                        // one period.
                        lastFrameTime = currentTime
                    } else {
                        // Wait for the next frame
                        val sleepTime = framePeriod - elapsed
                        if (sleepTime > 0) {
                            sleep(sleepTime)
                        }
                    }

                    if (isInterrupted) {
                        break
                    }

                } catch (e: InterruptedException) {
                    // Restores the interrupt status and leaves the loop.
                    currentThread().interrupt()
                    break
                } catch (e: Exception) {
                    Logger.error(
                        BackgroundUIView::class.java.name,
                        "Render thread error: ${Log.getStackTraceString(e)}"
                    )
                }
            }
        }

        private fun drawFrame() {
            var canvas: Canvas? = null
            try {
                canvas = lockCanvas()
                if (canvas != null) {
                    // Clear to fully transparent before drawing
                    canvas.drawColor(
                        android.graphics.Color.TRANSPARENT,
                        PorterDuff.Mode.CLEAR
                    )
                    // The return still runs finally, so the cleared canvas is posted even without
                    // a viewport parent.
                    val viewFinder = parent as? ViewFinder ?: return

                    val viewBounds = viewFinder.viewBounds

                    drawOverlay(canvas, viewBounds)
                }
            } catch (e: Exception) {
                Logger.error(
                    BackgroundUIView::class.java.name,
                    "Drawing error: ${Log.getStackTraceString(e)}"
                )
            } finally {
                // Always release a locked canvas
                if (canvas != null) {
                    try {
                        unlockCanvasAndPost(canvas)
                    } catch (e: Exception) {
                        Logger.error(
                            BackgroundUIView::class.java.name,
                            "Canvas unlock error: ${e.message}"
                        )
                    }
                }
            }
        }

        fun requestStop() {
            // The loop checks this on its next pass, after any sleep of up to one period.
            running = false
        }
    }
}
