/*
 * Orders camera locations by the geodesic distance from each one's r() to the overlay scene
 * position, which is read again for each side; a null scene position throws.
 */
package com.dorvodor.photographertools.common.list

import app.dof.GeoMath
import app.overlay.OverlayState
import com.solriza.photo.entity.CameraLocation
import util.DateUtils
import java.util.Comparator

class DistanceComparator : Comparator<CameraLocation> {
  override fun compare(o1: CameraLocation, o2: CameraLocation): Int {
    val pos = OverlayState.getScenePosition()
    val distance1 = GeoMath.geodesicDistance(o1.r(), pos!!)
    val center = OverlayState.getScenePosition()
    val distance2 = GeoMath.geodesicDistance(o2.r(), center!!)
    return DateUtils.compareNullable(distance1, distance2)
  }
}
