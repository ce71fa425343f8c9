/*
 * Orders camera locations by h() through compareNullable, passing o2 first so the order is
 * reversed.
 */
package com.dorvodor.photographertools.common.list

import com.solriza.photo.entity.CameraLocation
import util.DateUtils
import java.util.Comparator

class HeightComparator : Comparator<CameraLocation> {
  override fun compare(o1: CameraLocation, o2: CameraLocation): Int {
    return DateUtils.compareNullable(o2.h(), o1.h())
  }
}
