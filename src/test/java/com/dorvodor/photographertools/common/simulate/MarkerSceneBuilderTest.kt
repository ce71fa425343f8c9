/*
 * Checks that MarkerSceneBuilder.collectFaces turns the one quad face of a marker's OBJ model into
 * one SceneShape. The marker is given a position and model text, and buildModel fills cachedModel.
 * setLastSeen is called with the marker's coordinate before the faces are collected. The
 * projection lambda maps any longitude east of 7.0 to x 1, everything else to x 0, and altitude to
 * y in tens of metres, so the expected points are those fractions scaled by the 100 x 100 rect.
 */
package com.dorvodor.photographertools.common.simulate

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import app.shape.Mesh
import com.solriza.photo.entity.Marker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ground layer's 3D markers: a marker's model face becomes one screen face, coloured by its material. */
@RunWith(RobolectricTestRunner::class)
class MarkerSceneBuilderTest {

    @Test
    fun modelFaceBecomesFaceAtItsPlaceAndHeight() {
        // A wall 10 m wide (x east) and 5 m high (z), red at half opacity.
        val marker = Marker()
        marker.setLatLng(45.0, 7.0)
        marker.setModelIfChanged("newmtl red\nKd 1 0 0\nd 0.5\nusemtl red\nv 0 0 0\nv 10 0 0\nv 10 0 5\nv 0 0 5\nf 1 2 3 4")
        marker.buildModel()
        val model = marker.cachedModel!!
        model.setLastSeen(marker.coordinate)

        // The projection stand-in: west of the marker is x 0, east x 1; y is the altitude in tens of metres.
        val faces = ArrayList<SceneShape>()
        // Of the three colours passed in, only the first (BLUE) shows up here, as the stroke;
        // GREEN and YELLOW are not checked.
        MarkerSceneBuilder.collectFaces(
            RectF(0f, 0f, 100f, 100f), marker, model, marker.coordinate, 0.0, 0.0,
            model.features.first { it is Mesh } as Mesh, faces, Color.BLUE, Color.GREEN, Color.YELLOW
        ) { _, _, point, altitude -> PointF(if (point.longitude > 7.0) 1f else 0f, altitude.toFloat() / 10f) }

        // The model stands on its base centre, so the wall runs from 5 m west to 5 m east, 0 to 5 m up.
        assertEquals(1, faces.size)
        val face = faces[0]
        // In the 100 x 100 rect, x fractions 0 and 1 become 0 and 100. A 5 m top gives 5 / 10 =
        // 0.5, which becomes 50.
        assertEquals(listOf(PointF(0f, 0f), PointF(100f, 0f), PointF(100f, 50f), PointF(0f, 50f)), face.points)
        assertEquals(5.0, face.depth, 0.05)
        assertEquals(Color.RED, face.fillColor)
        assertEquals(Color.BLUE, face.strokeColor)
        // The material's d 0.5 is applied to 255: 127.5, asserted as 127.
        assertEquals(127, face.alpha)
    }
}
