/*
 * Shows the camera preview on a SurfaceView whose holder callbacks drive the camera's life.
 * surfaceCreated opens the camera, or reuses the one held in the companion, and attaches the
 * preview. surfaceChanged sets the largest preview size and starts the preview, and
 * surfaceDestroyed stops and releases the camera. Every instance shares the companion's camera,
 * and onTap and takePicture do nothing while none is open.
 */
package com.dorvodor.photographertools.common.camera

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.datetime.Logger

/**
 * The device camera's live preview for the AR viewfinder (CameraLayer): the camera is opened while
 * the surface exists and released with it, focuses on a tap and takes pictures. One camera is
 * held at a time, in the companion.
 */
class CameraSurface(context: Context) : SurfaceView(context), SurfaceHolder.Callback {

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // Camera.open gives the first back-facing camera, or null when there is none. An open
            // failure is only logged, which leaves camera null, so surfaceChanged returns early.
            val c = camera ?: Camera.open()
            camera = c
            c?.setPreviewDisplay(holder)
        } catch (e: Exception) {
            Logger.error(CameraSurface::class.java.name, Log.getStackTraceString(e))
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val c = camera ?: return
        // The preview size may only be changed while the preview is stopped.
        c.stopPreview()
        val parameters = c.parameters
        val size = choosePreviewSize(parameters)
        parameters.setPreviewSize(size.width, size.height)
        c.parameters = parameters
        c.startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.let {
            it.stopPreview()
            // Released so the camera is free once the view is gone. Set to null so the next
            // surfaceCreated opens it again.
            it.release()
        }
        camera = null
    }

    /** The largest preview size the camera offers. */
    fun choosePreviewSize(parameters: Camera.Parameters): Camera.Size =
        parameters.supportedPreviewSizes.maxByOrNull { it.width * it.height } ?: parameters.previewSize

    fun onTap() {
        camera?.autoFocus(null)
    }

    /** The JPEG comes to the callback; the preview stops until it is started again. */
    fun takePicture(callback: Camera.PictureCallback?) {
        camera?.takePicture(null, null, callback)
    }

    companion object {
        var camera: Camera? = null
    }
}
