/*
 * Parses OBJ text line by line into three flat float arrays and hands them to Asteroid. Positions
 * and texture coordinates go into lookup lists as they are read, and each face looks its corners
 * up there, so a face must come after the lines it refers to. Every triangle gets its own copy of
 * its three corners, their texture coordinates and a normal from normal, so no vertex is shared
 * between triangles.
 */
package gl;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a GL preview model from the app's raw resource of that name (OBJ text): "v" and "vt" lines and "f"
 * faces (1-based "v", "v/t" or "v/t/n" indices), each face split into a fan of triangles with its
 * own flat normal.
 */
public class ModelLoader {
    /** The model, or null when the resource is missing or unreadable. */
    public static Asteroid loadFromFile(String name, Resources resources, GLSurfaceView view) {
        // getIdentifier returns 0 when no raw resource has that name.
        int id = resources.getIdentifier(name, "raw", view.getContext().getPackageName());
        if (id == 0) return null;
        ArrayList<float[]> points = new ArrayList<>();
        ArrayList<float[]> textures = new ArrayList<>();
        ArrayList<Float> vertices = new ArrayList<>();
        ArrayList<Float> normals = new ArrayList<>();
        ArrayList<Float> texCoords = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(id)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line splits into one empty token and, like comment lines and other line
                // types, matches no branch.
                String[] tokens = line.trim().split("\\s+");
                if (tokens[0].equals("v")) {
                    points.add(new float[]{Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])});
                } else if (tokens[0].equals("vt")) {
                    // v is stored as 1 − v, which turns the image's vertical axis upside down;
                    // 0.25 becomes 0.75.
                    textures.add(new float[]{Float.parseFloat(tokens[1]), 1 - Float.parseFloat(tokens[2])});
                } else if (tokens[0].equals("f")) {
                    // Fan: a face "f 1 2 3 4" becomes the triangles (1, 2, 3) and (1, 3, 4); a
                    // face with three corners gives one triangle.
                    for (int i = 2; i + 1 < tokens.length; i++) {
                        String[] corners = {tokens[1], tokens[i], tokens[i + 1]};
                        float[][] triangle = new float[3][];
                        for (int c = 0; c < 3; c++) {
                            String[] parts = corners[c].split("/");
                            triangle[c] = points.get(Integer.parseInt(parts[0]) - 1);
                            // A corner with no texture index, as in "5" or "5//2", gets (0, 0);
                            // normal indices are never read.
                            float[] uv = parts.length > 1 && !parts[1].isEmpty()
                                    ? textures.get(Integer.parseInt(parts[1]) - 1) : new float[]{0, 0};
                            texCoords.add(uv[0]);
                            texCoords.add(uv[1]);
                        }
                        float[] normal = normal(triangle[0], triangle[1], triangle[2]);
                        for (float[] p : triangle) {
                            for (int k = 0; k < 3; k++) {
                                vertices.add(p[k]);
                                normals.add(normal[k]);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return new Asteroid(toArray(vertices), toArray(normals), toArray(texCoords));
    }

    /** The unit normal of the triangle a, b, c, counter-clockwise seen from its front. */
    static float[] normal(float[] a, float[] b, float[] c) {
        // Cross product of the edges b − a and c − a; for a = (0,0,0), b = (1,0,0) and c = (0,1,0)
        // it is (0,0,1).
        float ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
        float vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A triangle with zero area gets a zero normal instead of a division by zero.
        return length == 0 ? new float[]{0, 0, 0} : new float[]{nx / length, ny / length, nz / length};
    }

    private static float[] toArray(ArrayList<Float> values) {
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }
}
