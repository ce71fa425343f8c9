/*
 * Holds a triangle model in direct float buffers and draws it with a shader program built on first
 * use. The constructor copies the arrays through ElevationLine.buffer. Each drawSelf reads the
 * current MVP and model matrices and the light position from ElevationLine, binds the three
 * attribute arrays and the texture, and issues one triangle draw. The transforms must therefore be
 * set in ElevationLine before drawSelf runs.
 */
package gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A textured model of the GL preview: its triangles' vertices, normals and texture coordinates,
 * drawn with diffuse light from ElevationLine's light over an ambient share.
 */
public class Asteroid {
    /**
     * Light is 0.3 ambient plus 0.7 times the cosine between the normal and the direction to the
     * light, both in model-transformed space: a face toward the light gets 1.0, a face turned away
     * gets 0.3. The normal uses w = 0 so that translation leaves it unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uMMatrix;\n" +
            "uniform vec3 uLightLocation;\n" +
            "attribute vec3 aPosition;\n" +
            "attribute vec3 aNormal;\n" +
            "attribute vec2 aTexCoor;\n" +
            "varying vec2 vTexCoor;\n" +
            "varying float vLight;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n" +
            "  vec3 normal = normalize((uMMatrix * vec4(aNormal, 0.0)).xyz);\n" +
            "  vec3 toLight = normalize(uLightLocation - (uMMatrix * vec4(aPosition, 1.0)).xyz);\n" +
            "  vLight = 0.3 + 0.7 * max(dot(normal, toLight), 0.0);\n" +
            "  vTexCoor = aTexCoor;\n" +
            "}\n";
    /**
     * The light scales only the colour; the texture's alpha passes through unchanged.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D sTexture;\n" +
            "varying vec2 vTexCoor;\n" +
            "varying float vLight;\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(sTexture, vTexCoor);\n" +
            "  gl_FragColor = vec4(color.rgb * vLight, color.a);\n" +
            "}\n";

    private final int vertexCount;
    private final FloatBuffer vertices;
    private final FloatBuffer normals;
    private final FloatBuffer texCoords;
    /**
     * 0 means the program is not built yet, since GL never returns 0 for a created program.
     */
    private int program;

    /** Three floats per vertex and normal, two per texture coordinate, three vertices per triangle. */
    public Asteroid(float[] vertices, float[] normals, float[] texCoords) {
        // The arrays must agree: normals as long as vertices, and texCoords two thirds of that,
        // e.g. 9, 9 and 6 floats for one triangle.
        this.vertexCount = vertices.length / 3;
        this.vertices = ElevationLine.buffer(vertices);
        this.normals = ElevationLine.buffer(normals);
        this.texCoords = ElevationLine.buffer(texCoords);
    }

    public int getVertexCount() {
        return vertexCount;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Draws the model with the current transforms and the texture; the program is made on first use (GL thread). */
    public void drawSelf(int textureId) {
        // Building the program needs a current GL context, which is why it happens here and not in
        // the constructor.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, ElevationLine.getFinalMatrix(), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMMatrix"), 1, false, ElevationLine.getMMatrix(), 0);
        GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uLightLocation"), 1, ElevationLine.getLightLocation());
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int normal = GLES20.glGetAttribLocation(program, "aNormal");
        int texCoor = GLES20.glGetAttribLocation(program, "aTexCoor");
        // Strides of 12 and 8 bytes are three and two floats, so the arrays are tightly packed and
        // read from each buffer's start.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 12, vertices);
        GLES20.glVertexAttribPointer(normal, 3, GLES20.GL_FLOAT, false, 12, normals);
        GLES20.glVertexAttribPointer(texCoor, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(normal);
        GLES20.glEnableVertexAttribArray(texCoor);
        // sTexture is never set, so it keeps GL's default unit 0, which is why the texture is
        // bound to unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
