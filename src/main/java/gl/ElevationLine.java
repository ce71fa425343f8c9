/*
 * Holds the transforms that the GL preview's draw calls read, in static fields shared by every
 * caller. setInitStack resets the model matrix, translate and rotate change it, and pushMatrix and
 * popMatrix save and restore copies of it. setCamera and setProjectFrustum set the view and the
 * projection. getFinalMatrix and getMMatrix hand out fresh arrays, and the location getters hand
 * out fresh native buffers for GL.
 */
package gl;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The GL preview's transform state: the model matrix with its push/pop stack, the camera and the
 * projection, and the light's place. One state for the GL thread.
 */
public class ElevationLine {
    private static final float[] projection = new float[16];
    private static final float[] camera = new float[16];
    private static float[] current = new float[16];
    /**
     * At most ten saved matrices; every pushMatrix needs a matching popMatrix.
     */
    private static final float[][] stack = new float[10][16];
    private static int stackTop = -1;
    private static final float[] cameraLocation = new float[3];
    private static final float[] lightLocation = new float[3];

    /** Starts the model matrix as the identity, with an empty stack. */
    public static void setInitStack() {
        current = new float[16];
        // A rotation by 0 degrees gives the identity matrix.
        Matrix.setRotateM(current, 0, 0, 1, 0, 0);
        stackTop = -1;
    }

    public static void pushMatrix() {
        stackTop++;
        // Copies the values, so later translate and rotate calls on current leave the saved matrix
        // unchanged.
        System.arraycopy(current, 0, stack[stackTop], 0, 16);
    }

    public static void popMatrix() {
        System.arraycopy(stack[stackTop], 0, current, 0, 16);
        stackTop--;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(current, 0, x, y, z);
    }

    /** Turns the model by angle degrees about the axis (x, y, z). */
    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(current, 0, angle, x, y, z);
    }

    public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(camera, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
        cameraLocation[0] = cx;
        cameraLocation[1] = cy;
        cameraLocation[2] = cz;
    }

    public static void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projection, 0, left, right, bottom, top, near, far);
    }

    public static void setLightLocation(float x, float y, float z) {
        lightLocation[0] = x;
        lightLocation[1] = y;
        lightLocation[2] = z;
    }

    /** Projection x camera x model: where the model's points land on the screen. */
    public static float[] getFinalMatrix() {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, camera, 0, current, 0);
        Matrix.multiplyMM(result, 0, projection, 0, result, 0);
        return result;
    }

    public static float[] getMMatrix() {
        // A clone, so the caller cannot change the model matrix.
        return current.clone();
    }

    public static FloatBuffer getLightLocation() {
        return buffer(lightLocation);
    }

    public static FloatBuffer getCameraLocation() {
        return buffer(cameraLocation);
    }

    static FloatBuffer buffer(float[] values) {
        // GL's client-side arrays read direct storage in native order, four bytes per float;
        // position 0 makes reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
