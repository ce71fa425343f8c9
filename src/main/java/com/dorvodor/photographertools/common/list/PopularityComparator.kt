/*
 * Orders camera locations by LandmarkSearchState.getLocationId, the value the popularity filter
 * checks, passing o2 first so compareNullable's order is reversed.
 */
package com.dorvodor.photographertools.common.list

import app.ephemeris2.LandmarkSearchState
import com.solriza.photo.entity.CameraLocation
import util.DateUtils
import java.util.Comparator

class PopularityComparator : Comparator<CameraLocation> {
  override fun compare(o1: CameraLocation, o2: CameraLocation): Int {
    val popularity2 = LandmarkSearchState.getLocationId(o2)
    val popularity1 = LandmarkSearchState.getLocationId(o1)
    return DateUtils.compareNullable(popularity2, popularity1)
  }
}
