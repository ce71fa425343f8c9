/*
 * Holds one outline's points, paint settings and depth, with an ordering under which sorting puts
 * deeper shapes before shallower ones.
 */
package com.dorvodor.photographertools.common.simulate

import android.graphics.Paint
import android.graphics.PointF

/**
 * One outline the ground layer draws: its screen points, how it is painted, and its depth (the
 * distance of its farthest point) so that the shapes sort farthest first and nearer ones cover
 * them. Shapes without a depth (the ground, flat markers) sort before all others.
 */
class SceneShape : Comparable<SceneShape> {
    val points = ArrayList<PointF>()
    var style: Paint.Style = Paint.Style.FILL_AND_STROKE
    var fillColor = 0
    var strokeColor = 0
    var color = 0
    var alpha = 255
    /** The outline width, 4 like the layer's line paint unless the shape brings its own. */
    var strokeWidth = 4
    /**
     * Delegates to strokeWidth, so lineWidth and strokeWidth are one value under two names.
     */
    var lineWidth: Int by this::strokeWidth
    var isClosed = true
    var depth = Double.POSITIVE_INFINITY

    /**
     * The comparison is reversed, so depths 5 and 12 sort as 12 then 5.
     */
    override fun compareTo(other: SceneShape): Int = other.depth.compareTo(depth)
}
