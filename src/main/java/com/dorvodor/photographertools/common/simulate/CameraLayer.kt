/*
 * Hosts a camera preview surface and, on each layout, fits it inside the parent SkyViewport's
 * bounds at the preview's aspect ratio, centred. The preview size is read from MainActivity's
 * stored value. If none is stored, the shared static CameraSurface.camera is used, opening it
 * briefly if no one holds it, to choose a size that is then stored. The fitted rectangle is passed
 * to the AugmentedViewFinder, if one is set. attachCameraSurface must run before anything is
 * positioned.
 */
package com.dorvodor.photographertools.common.simulate

import com.dorvodor.photographertools.common.simulate.SkyViewport as ViewFinder
import android.content.Context
import android.graphics.RectF
import android.hardware.Camera
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.camera.CameraSurface

class CameraLayer : FrameLayout, SkyObserver {

    /**
     * Null until attached; while null, onLayout does only the default layout and takePicture does
     * nothing.
     */
    private var cameraSurface: CameraSurface? = null
    protected var mAugmentedViewFinder: AugmentedViewFinder? = null
    /**
     * One RectF, reused on every layout and passed by reference to the AugmentedViewFinder.
     */
    protected val mPreviewBounds: RectF = RectF()

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initialize()
    }

    protected fun initialize() {
    }

    /**
     * Repeat calls do nothing; taps on this layout go to the surface's onTap.
     */
    fun attachCameraSurface() {
        if (cameraSurface == null) {
            cameraSurface = CameraSurface(context)
            cameraSurface!!.bringToFront()
            addView(cameraSurface)

            setOnClickListener {
                cameraSurface?.onTap()
            }
        }
    }

    fun detachCameraSurface() {
        cameraSurface?.let {
            removeView(it)
            cameraSurface = null
        }
    }

    fun takePicture(callback: Camera.PictureCallback?) {
        cameraSurface?.takePicture(callback)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val surface = cameraSurface
        if (surface != null) {
            // Throws if the parent is not a SkyViewport or its viewBounds is null.
            val view = parent as View
            val viewFinder = view as ViewFinder
            val viewBounds = viewFinder.viewBounds!!

            var previewSize = MainActivity.getPreviewSize(context)
            if (previewSize == null) {
                // Open the camera temporarily when no one holds it
                val needToClose = CameraSurface.camera == null
                if (needToClose) {
                    try {
                        CameraSurface.camera = Camera.open()
                    } catch (ex: Exception) {
                        // If the camera can't be opened, the surface is left unpositioned.
                        return
                    }
                }

                val camera = CameraSurface.camera
                if (camera == null) return

                previewSize = IntArray(2)
                try {
                    val s = surface.choosePreviewSize(camera.parameters)
                    previewSize[0] = s.width
                    previewSize[1] = s.height

                    // Stored so later layouts skip opening the camera.
                    MainActivity.setPreviewSize(context, s.width, s.height)
                } catch (ex: Exception) {
                    if (needToClose) {
                        camera.release()
                        CameraSurface.camera = null
                    }
                    return
                }

                if (needToClose) {
                    CameraSurface.camera!!.release()
                    CameraSurface.camera = null
                }
            }

            val width = viewBounds.width()
            val height = viewBounds.height()
            // Match the preview orientation to the view orientation
            if ((previewSize[0] > previewSize[1]) != (viewBounds.width() > viewBounds.height())) {
                val swap = previewSize[0]
                previewSize[0] = previewSize[1]
                previewSize[1] = swap
            }

            // For example, a 1080x1920 preview (0.5625) in a 1080x1600 view (0.675) gives a
            // half-width of 1080/2/0.675*0.5625 = 450, so a 900 px wide column.
            val previewRatio = previewSize[0].toFloat() / previewSize[1].toFloat()
            val ratio = width / height
            if (previewRatio < ratio) {
                val w = width / 2f / ratio * previewRatio
                val centerX = viewBounds.centerX()
                // The RectF from viewBounds is changed in place.
                viewBounds.left = centerX - w
                viewBounds.right = centerX + w
            } else {
                // For example, a 1920x1080 preview (1.778) in a 1000x1000 view gives a half-height
                // of about 281, so a band about 562 px tall.
                val h = height / 2 / previewRatio * ratio
                val centerY = viewBounds.centerY()
                viewBounds.top = centerY - h
                viewBounds.bottom = centerY + h
            }

            // Offset by this layout's own left and top.
            surface.setTop(viewBounds.top.toInt() + t)
            surface.setBottom(t + viewBounds.bottom.toInt())
            surface.setLeft(viewBounds.left.toInt() + l)
            surface.setRight(l + viewBounds.right.toInt())

            mPreviewBounds.left = surface.left.toFloat()
            mPreviewBounds.top = surface.top.toFloat()
            mPreviewBounds.right = surface.right.toFloat()
            mPreviewBounds.bottom = surface.bottom.toFloat()

            val aFinder = mAugmentedViewFinder
            if (aFinder != null) {
                aFinder.setPreviewBounds(mPreviewBounds)
            }
        }
    }

    fun setAugmentedViewFinder(augmentedViewFinder: AugmentedViewFinder?) {
        // Takes effect at the next layout.
        mAugmentedViewFinder = augmentedViewFinder
    }
}
