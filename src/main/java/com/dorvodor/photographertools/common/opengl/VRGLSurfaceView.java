/*
 * Shows a textured 3D model in an OpenGL ES view that the user turns by dragging. The view owns a
 * SceneRenderer: touch moves add to its azimuth and elevation, and onDrawFrame applies them as
 * rotations on every frame. onSurfaceCreated loads the model and a texture on the GL thread and
 * stores the texture name on the view for drawing. All matrix, camera and light setup goes through
 * static methods on ElevationLine.
 */
package com.dorvodor.photographertools.common.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.dorvodor.photographertools.common.R;

import gl.Asteroid;
import gl.ElevationLine;
import gl.ModelLoader;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VRGLSurfaceView extends GLSurfaceView {
    private final float aspectRatio = 0.5625f;
    /**
     * Pointer position from the previous touch event, used to turn each move into a delta.
     */
    private float lastX;
    private float lastY;
    private SceneRenderer renderer;
    /**
     * Texture name returned by loadTexture. It is written in onSurfaceCreated and read by
     * onDrawFrame, and stays 0 until then.
     */
    int textureId;

    /**
     * Creates one GL texture from a raw image resource and returns its name. It needs a current GL
     * context, which is why it is called from onSurfaceCreated.
     */
    public int loadTexture(int i) {
        int[] iArr = new int[1];
        // Gets one texture name from GL. Binding it next makes the parameter and upload calls
        // below apply to that texture.
        GLES20.glGenTextures(1, iArr, 0);
        int i2 = iArr[0];
        GLES20.glBindTexture(3553, i2);
        GLES20.glTexParameterf(3553, 10241, 9728.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 10497.0f);
        GLES20.glTexParameterf(3553, 10243, 10497.0f);
        InputStream inputStreamOpenRawResource = getResources().openRawResource(i);
        Bitmap bitmapDecodeStream;
        // The stream is closed in finally, so it is released even when decoding throws; a failure
        // to close is only printed.
        try {
            bitmapDecodeStream = BitmapFactory.decodeStream(inputStreamOpenRawResource);
        } finally {
            try {
                inputStreamOpenRawResource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Uploads the bitmap as level 0 of the bound texture, taking the internal format and pixel
        // type from the bitmap itself.
        GLUtils.texImage2D(3553, 0, GLUtils.getInternalFormat(bitmapDecodeStream), bitmapDecodeStream, GLUtils.getType(bitmapDecodeStream), 0);
        // GL keeps its own copy after the upload, so the bitmap's pixel memory can be freed at
        // once.
        bitmapDecodeStream.recycle();
        return i2;
    }

    public VRGLSurfaceView(Context context) {
        super(context);
        // Requests an OpenGL ES 3 context; GLSurfaceView requires this call before setRenderer.
        setEGLContextClientVersion(3);
        this.renderer = new SceneRenderer();
        setRenderer(this.renderer);
        setRenderMode(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float y = motionEvent.getY();
        float x = motionEvent.getX();
        // Only action code 2 rotates the model; other actions just record the position. Each pixel
        // of drag adds 0.5625, so a 40-pixel sideways drag adds 22.5 to azimuth, and vertical drag
        // feeds elevation the same way.
        if (motionEvent.getAction() == 2) {
            float f = y - this.lastY;
            float f2 = x - this.lastX;
            SceneRenderer sceneRenderer = this.renderer;
            sceneRenderer.azimuth += f2 * 0.5625f;
            sceneRenderer.elevation += f * 0.5625f;
            requestRender();
        }
        // Updated on every action, so the first move after touching down is measured from the down
        // point rather than from the end of the last gesture.
        this.lastY = y;
        this.lastX = x;
        // Returning true claims the gesture, so later move events keep arriving at this view.
        return true;
    }

    /**
     * Azimuth and elevation start at 0 and change only through onTouchEvent. model is null until
     * onSurfaceCreated has run.
     */
    private class SceneRenderer implements GLSurfaceView.Renderer {
        float azimuth;
        float elevation;
        Asteroid model;

        private SceneRenderer() {
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glEnable(2929);
            GLES20.glEnable(2884);
            ElevationLine.setInitStack();
            ElevationLine.setLightLocation(40.0f, 10.0f, 20.0f);
            // The model is built from the "tower" asset, using the view's resources. It stays null
            // if the loader returns null, which onDrawFrame checks before drawing.
            this.model = ModelLoader.loadFromFile("tower", VRGLSurfaceView.this.getResources(), VRGLSurfaceView.this);
            VRGLSurfaceView vRGLSurfaceView = VRGLSurfaceView.this;
            // The texture is loaded here because the GL context is current on this thread once the
            // surface exists.
            vRGLSurfaceView.textureId = vRGLSurfaceView.loadTexture(R.drawable.pro);
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int i, int i2) {
            GLES20.glViewport(0, 0, i, i2);
            // f is width over height. A 1080 by 1920 surface gives 0.5625, so the horizontal
            // bounds become ±0.5625 against ±1 vertically, with 2 and 100 as the last two bounds.
            float f = (float) i / i2;
            ElevationLine.setProjectFrustum(-f, f, -1.0f, 1.0f, 2.0f, 100.0f);
            ElevationLine.setCamera(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            GLES20.glClear(16640);
            ElevationLine.pushMatrix();
            // Applies a fixed offset of 16 down and 60 along negative z, which lies between the 2
            // and 100 set in onSurfaceChanged. The drag rotations follow, about the y axis and
            // then the x axis.
            ElevationLine.translate(0.0f, -16.0f, -60.0f);
            ElevationLine.rotate(this.azimuth, 0.0f, 1.0f, 0.0f);
            ElevationLine.rotate(this.elevation, 1.0f, 0.0f, 0.0f);
            Asteroid asteroid = this.model;
            if (asteroid != null) {
                asteroid.drawSelf(VRGLSurfaceView.this.textureId);
            }
            // Pairs with the pushMatrix above, so each frame starts again from the same matrix
            // instead of piling up transforms.
            ElevationLine.popMatrix();
        }
    }
}
