/*
 * Turns a marker's model into screen polygons appended to a caller-owned face list, which is never
 * cleared here. collectFaces walks the mesh, recursing through curved-mesh parts, anchors each
 * plain mesh at the marker with the model's scale, and passes every visible shape to addFace.
 * addFace picks style and colours via resolveMaterial, gives each vertex an elevation via
 * resolveAltitude, and projects it through the caller's getPoint before scaling to the rectangle.
 */
package com.dorvodor.photographertools.common.simulate

import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.elevation.ElevationManager

import app.dof.GeoMath


import app.geo.AltitudeMode
import geo.LatLng2
import geo.GeoPoint as ObjModel
import com.dorvodor.photographertools.common.simulate.SceneShape as RenderFace


import app.shape.CurvedMesh
import app.shape.Face
import app.shape.GeoPoint
import app.shape.Mesh
import app.shape.ObjTokens


object MarkerSceneBuilder {

    data class MaterialColors(
        val stroke: Int,
        val fill: Int,
        val alpha: Int
    )

    /**
     * Data-class equality lets addFace skip back-to-back repeated vertices.
     */
    data class ScenePoint(
        val latLng: LatLng2,
        val elevation: Double
    )

    fun collectFaces(
        rect: RectF,
        marker: Marker?,
        model: ObjModel,
        cameraLatLng: LatLng2,
        originElevation: Double,
        markerElevation: Double,
        geometry: Mesh,
        faces: MutableList<RenderFace>,
        animColor: Int,
        outlineColor: Int,
        fillColor: Int,
        getPoint: (LatLng2, Double, LatLng2, Double) -> Any
    ) {
        /**
         * A curved mesh with no parts returns before the marker is touched; every plain mesh
         * dereferences the marker with !!, so a null marker throws there.
         */
        when (geometry) {
            is CurvedMesh -> {
                val meshes = geometry.parts
                if (meshes.isEmpty())
                    return
                meshes.forEach { submesh -> collectFaces(rect, marker, model, cameraLatLng, originElevation, markerElevation, submesh, faces, animColor, outlineColor, fillColor, getPoint) }
            }
            else -> {
                val vertices = geometry.vertices
                val shapes = geometry.shapes
                // Locating runs before the loop, and each visible shape then takes the mesh's
                // origin as it stands afterwards.
                geometry.locate(
                    marker!!.coordinate,
                    model.scale
                )
                shapes.forEach { shape ->
                    if (shape.isVisible) {
                        shape.origin = geometry.origin
                        // Only markers that are both KML and from sea level force shapes to
                        // absolute altitude; other shapes keep their own mode.
                        if (marker.fromSeaLevel && marker.isKml) {
                            shape.updateAltitudeMode(AltitudeMode.absolute)
                        }
                        // Arguments shift here: this method's markerElevation becomes addFace's
                        // referenceElevation, and heightAbove divided by 1000 (250 gives 0.25, the
                        // same scale as vertex altitudes) becomes addFace's markerElevation.
                        addFace(
                            rect,
                            marker,
                            model,
                            cameraLatLng,
                            originElevation,
                            markerElevation,
                            marker.heightAbove / 1000.0,
                            vertices,
                            shape,
                            faces,
                            animColor,
                            outlineColor,
                            fillColor,
                            getPoint
                        )
                    }
                }
            }
        }
    }

    fun addFace(
        rect: RectF,
        marker: Marker?,
        model: ObjModel,
        cameraLatLng: LatLng2,
        originElevation: Double,
        referenceElevation: Double,
        markerElevation: Double,
        vertices: List<GeoPoint>,
        shape: Face,
        faces: MutableList<RenderFace>,
        animColor: Int,
        outlineColor: Int,
        fillColor: Int,
        getPoint: (LatLng2, Double, LatLng2, Double) -> Any
    ) {
        // Throws IllegalArgumentException on null; afterwards marker is smart-cast to non-null.
        require(marker != null) { "Marker cannot be null" }
        val result = RenderFace()
        // A shape neither stroked nor filled is still drawn as a stroke.
        val style = if (shape.isStroked && shape.isFilled) {
            Paint.Style.FILL_AND_STROKE
        } else if (shape.isFilled) {
            Paint.Style.FILL
        } else if (shape.isStroked) {
            Paint.Style.STROKE
        } else {
            Paint.Style.STROKE
        }
        result.style = style
        result.color = shape.color
        result.lineWidth = shape.lineWidth
        // KML markers offer fillColor as the stroke candidate, others animColor; outlineColor
        // always goes in as the fill candidate.
        val material = resolveMaterial(
            model = model,
            shape = shape,
            marker = marker,
            strokeColor = if (marker.isKml) fillColor else animColor,
            fillColor = outlineColor
        )
        result.strokeColor = material.stroke
        result.fillColor = material.fill
        result.alpha = material.alpha

        // The sequence is lazy, so vertex lookup and altitude resolution happen one point at a
        // time as the loop consumes it.
        val scenePoints = (
            (
                shape.indices.asSequence().map { index ->
                    ObjTokens.getVertexByIndex(
                        model,
                        index,
                        shape.vertexOffset,
                        vertices
                    )
                }
            ).map { point ->
                ScenePoint(
                    latLng = point.toLatLng(),
                    elevation = resolveAltitude(
                        vertex = point,
                        mode = shape.altitudeMode,
                        referenceElevation = referenceElevation,
                        markerElevation = markerElevation
                    )
                )
            }
        ).mapNotNull { it }

        // Repeats are dropped at three stages (scene point, projected point, pixel point), each
        // compared only with the preceding value, so non-adjacent duplicates remain.
        var previousScenePoint: ScenePoint? = null
        var previousPoint: PointF? = null
        var previousPixelPoint: PointF? = null
        for (scenePoint in scenePoints) {
            if (scenePoint == previousScenePoint) {
                continue
            }
            previousScenePoint = scenePoint
            // The callback must return a PointF or the cast throws ClassCastException; its result
            // is treated as a fraction of the rectangle.
            val point = getPoint.invoke(cameraLatLng, originElevation, scenePoint.latLng, scenePoint.elevation) as PointF
            if (point == previousPoint) {
                continue
            }
            previousPoint = point
            // Scales by size only, without the rect's left/top offset: (0.5, 0.25) in an 800×600
            // rect gives (400, 150).
            val pixelPoint = PointF(rect.width() * point.x, rect.height() * point.y)
            if (pixelPoint == previousPixelPoint) {
                continue
            }
            result.points.add(pixelPoint)
            previousPixelPoint = pixelPoint
            val distance = GeoMath.geodesicDistance(cameraLatLng, scenePoint.latLng)
            // An infinite depth is replaced by the first kept point's distance; after that depth
            // only grows, tracking the farthest kept point.
            if (result.depth.isInfinite() || result.depth < distance) {
                result.depth = distance
            }
        }
        // The face is appended even when no points survived.
        faces.add(result)
    }

    private fun resolveAltitude(
        vertex: GeoPoint,
        mode: AltitudeMode,
        referenceElevation: Double,
        markerElevation: Double
    ): Double {
        // Absolute mode with markerElevation 0.25 and vertex altitude 500 gives 0.25 + 0.5 = 0.75.
        return when (mode) {
            // Clamped vertices ignore both offsets and their own altitude; unknown terrain gives
            // 0.0.
            AltitudeMode.clampToGround -> ElevationManager.getElevationOrNull(vertex.toLatLng(), true) ?: 0.0
            AltitudeMode.absolute -> markerElevation + vertex.altitude / 1000.0
            // Relative mode stacks both offsets; the fallback branch adds them to terrain height
            // but returns 0.0 outright when terrain is unknown.
            AltitudeMode.relativeToReference -> referenceElevation + markerElevation + vertex.altitude / 1000.0
            else -> (ElevationManager.getElevationOrNull(vertex.toLatLng(), true) ?: return 0.0) + markerElevation + vertex.altitude / 1000.0
        }
    }

    /**
     * A material found in the model sets alpha to scale × 255 truncated (0.5 gives 127) and
     * supplies the fill; stroke-only shapes also use that fill as stroke. Without one, the given
     * colours are used with alpha 255.
     */
    fun resolveMaterial(
        model: ObjModel,
        shape: Face,
        marker: Marker,
        strokeColor: Int,
        fillColor: Int
    ): MaterialColors {
        val materialName = shape.materialName
        val material = materialName?.let(model::getMaterial)
        if (material != null) {
            return if (shape.isStroked && !shape.isFilled) {
                MaterialColors(material.fillColor, material.fillColor, (material.scale * 255).toInt())
            } else {
                MaterialColors(strokeColor, material.fillColor, (material.scale * 255).toInt())
            }
        }
        return MaterialColors(strokeColor, fillColor, 255)
    }
}
