/*
 * Shows the cached camera locations as a list that can be filtered and sorted, and moves the map
 * to the one the user picks. loadItems runs every location through matchesFilters, which applies
 * the text, distance, status and popularity filters in that order. updateItems then compares the
 * filtered count with the full list to set the clear message and reselect the listed location.
 * Filter and sort choices live in companion fields, so they outlast each activity instance and are
 * shared by subclasses. Picking an item maps it back to its index in the full list, recenters the
 * map and finishes with RESULT_OK.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import app.datetime.ColorResolver
import app.datetime.ToastHelper
import app.dof.AlphanumericComparator
import app.dof.GeoMath
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.landmark.LocationListAdapter
import app.landmark.SelectableArrayAdapter
import app.overlay.OverlayState
import calendar.StringFormatter
import com.solriza.photo.entity.CameraLocation
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import geo.LatLng2
import java.util.ArrayList
import java.util.Locale

/**
 * Subclasses can swap the list source by overriding locations, and can narrow the filters by
 * overriding isFilterAreaEnabled.
 */
open class LocationListActivity : ItemListActivity<CameraLocation>() {

  /** Returns true when the location lies outside the selected distance and is to be filtered out. */
  private fun isWithinDistance(current: LatLng2?, scene: LatLng2?, clear: Boolean): Boolean {
    // Filtering applies only when the distance area is enabled, clear is false, a limit is set (0
    // means none) and a scene position exists. Otherwise clear is returned unchanged, and
    // matchesFilters only passes false, so the location is kept.
    if (isFilterAreaEnabled(ViewIds.filter_area_distance) && !clear && getDistanceLimit() != 0 && scene != null) {
      // A limit of -1 keeps only locations currently visible on the main activity's map.
      if (getDistanceLimit() == -1) {
        val locationInRange = MainActivity.activity.isVisibleOnMap(current)
        return !locationInRange
      }

      // Any other limit is multiplied by 1000 before comparing, so a limit of 5 drops locations
      // more than 5000 from scene; a null current throws here.
      val d = GeoMath.geodesicDistance(scene, current!!)
      return d > getDistanceLimit() * 1000
    }
    return clear
  }

  /** Lower popularity bounds of the popularity filter options, most popular first */
  private val popularityThresholds: Array<Int>
    get() = arrayOf(50, 20, 10, 5)

  override fun updateItems(items: List<CameraLocation>?) {
    // The full unfiltered list is read so its size can be compared with the filtered items.
    val locations = locations

    if (items != null && locations != null) {
      // Example: 0 of 12 locations passing gives (true, false), 7 of 12 gives (false, true) and 12
      // of 12 gives (false, false).
      if (items.isEmpty() && locations.isNotEmpty()) {
        setClearMessageVisibility(true, false)
      }
      else if (items.size != locations.size) {
        setClearMessageVisibility(false, true)
      }
      else {
        setClearMessageVisibility(false, false)
      }
      // Only reached when both lists exist; it scrolls to the location that LandmarkCache reports
      // as listed.
      selectCurrentLocation()
    }
    else {
      setClearMessageVisibility(false, false)
    }
  }

  override val itemNameRes: Int
    get() = StringResourceIds.text_item_location

  override val itemHintRes: Int
    get() = StringResourceIds.text_item_locations

  override fun getMarkerLabel(): String {
    return getString(StringResourceIds.text_item_locations)
  }

  override fun loadItems(): List<CameraLocation> {
    val all = locations
    val result = ArrayList<CameraLocation>()

    // Locations without j() are measured from the selected landmark, else the group landmark, else
    // the overlay default position.
    val selectedPos = LandmarkCache.selectedLandmark
      ?: LandmarkCache.getGroupLandmark()
    val cur = if (selectedPos != null) selectedPos.q() else OverlayState.getDefaultPosition()

    if (all != null) {
      for (l in all) {
        // A location's own j() takes precedence, and this point becomes the scene position for the
        // distance filter.
        val pos = if (l.j() != null) l.j()!!.q() else cur
        if (matchesFilters(l, pos)) {
          result.add(l)
        }
      }
    }

    // The result is empty when no locations are cached.
    return result
  }

  override fun onItemSelected(items: List<CameraLocation>?, position: Int) {
    if (items != null) {
      val location = items[position]
      val all = locations!!
      // The lookup is by identity in the full list because position indexes the filtered list. For
      // example, filtered position 0 may be full index 2, and a miss stores -1.
      val index = all.indexOfFirst { it === location }
      LandmarkCache.cameraLocationIndex = index

      val currentGroup = LandmarkCache.currentGroup
      // Map mode is switched on only when no landmark group is current.
      if (currentGroup == null) {
        MainActivity.activity.switchToMapMode()
      }

      val pos = location.r()
      val activity = MainActivity.activity
      activity.setLocationAndRefresh(pos, false)

      // f() is passed divided by 1000, and a NaN value skips the update, leaving the elevation
      // untouched.
      if (!location.f().isNaN()) {
        ElevationManager.instance.updateElevation(pos, location.f() / 1000.0)
      }

      val mapDelegate = MainActivity.mapView!!
      // Recenters on the location at the street zoom level from LandmarkSearchState.
      mapDelegate.animateCameraTo(pos.latitude, pos.longitude, -1.0f, LandmarkSearchState.streetZoom, -1.0f)
    }

    // Reached even when items is null, so the activity closes with RESULT_OK whether or not an
    // item was handled.
    setResult(RESULT_OK)
    finish()
  }

  override fun createAdapter(bundle: Bundle?, items: List<CameraLocation>?): SelectableArrayAdapter {
    return LocationListAdapter(bundle, this, items)
  }

  override fun updateActionBar(actionBar: ActionBar) {
    // The title joins the EXTRA_TITLE extra with the adapter count passed through formatDistance,
    // using the concat_colon pattern; a null adapter throws.
    val count = adapter!!.count
    val pair = StringFormatter.format(
      getString(StringResourceIds.concat_colon),
      intent.getStringExtra("EXTRA_TITLE"),
      formatDistance(count)
    )
    actionBar.title = pair
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only requests 1013 and 6000 are handled; a successful result redraws the current list
    // without calling loadItems again.
    if ((requestCode == 1013 || requestCode == 6000) && resultCode == RESULT_OK) {
      adapter!!.notifyDataSetChanged()
    } else if ((requestCode == 1013 || requestCode == 6000)
      && (resultCode == 3 || resultCode == 4 || resultCode == 5)
    ) {
      // Result codes 3 to 5 are passed on to the caller
      setResult(resultCode)
      finish()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    val inflater = menuInflater
    inflater.inflate(MenuIds.marker_list, menu)
    // The highlighted icon variant appears while any filter is active.
    val filterIcon = if (hasActiveFilter()) DrawableRes.menu_filter_selected else DrawableRes.menu_filter
    val filter = menu.findItem(ViewIds.menu_filter)
    filter.icon = ColorResolver.resolveDrawable(this, filterIcon)

    menu.removeItem(ViewIds.menu_sync_user_marker)
    return true
  }

  /**
   * isWithinDistance reads the stored value as 0 for no limit and -1 for visible on the map, and
   * multiplies any other value by 1000.
   */
  override fun getDistanceOptions(): Array<String> {
    return arrayOf(
      getString(StringResourceIds.text_distance_visible),
      getString(StringResourceIds.text_distance_1_landmark),
      getString(StringResourceIds.text_distance_5),
      getString(StringResourceIds.text_distance_10),
      getString(StringResourceIds.text_distance_25),
      getString(StringResourceIds.text_distance_50),
      getString(StringResourceIds.text_distance_all)
    )
  }

  override fun getDistanceLimit(): Int {
    return distanceFilter
  }

  override fun setDistanceLimit(distanceLimit: Int) {
    // The value is stored in the companion, so the next list opened in the same process starts
    // with it.
    distanceFilter = distanceLimit
  }

  override fun getPopularityOptions(): Array<String> {
    // Only the first label carries the popularity prefix. The four counts match
    // popularityThresholds, and index 4 (all) turns the filter off because matchesFilters only
    // checks 0 to 3.
    var text = getString(StringResourceIds.text_popularity) + getString(StringResourceIds.separator_space)
    val thresholds = popularityThresholds
    return arrayOf(
      text + LandmarkSearchState.formatCount(thresholds[0]),
      LandmarkSearchState.formatCount(thresholds[1]),
      LandmarkSearchState.formatCount(thresholds[2]),
      LandmarkSearchState.formatCount(thresholds[3]),
      getString(StringResourceIds.text_all)
    )
  }

  override fun getPopularityIndex(): Int {
    return popularityFilter
  }

  override fun onPopularityChanged(position: Int) {
    popularityFilter = position
  }


  override fun getStatusIndex(): Int {
    return statusFilter
  }

  override fun onStatusChanged(position: Int) {
    statusFilter = position
  }


  override val searchText: String
    get() = filterText

  override fun setSearchText(s: String) {
    filterText = s
  }


  override fun setSortPosition(position: Int) {
    sortBy = position
  }

  open val locations: List<CameraLocation>?
    get() = LandmarkCache.cameraLocations


  /**
   * Index 4 (all) falls outside the 0 to 3 range that matchesFilters checks, so it turns the
   * status filter off.
   */
  override fun getStatusOptions(): Array<String> {
    return arrayOf(
      getString(StringResourceIds.text_public),
      getString(StringResourceIds.text_private),
      getString(StringResourceIds.text_unconfirmed),
      getString(StringResourceIds.text_favorited),
      getString(StringResourceIds.text_all)
    )
  }

  /**
   * Each stage of matchesFilters is gated by this check, so a subclass returning false for an id
   * switches that filter off.
   */
  override fun isFilterAreaEnabled(filterId: Int): Boolean {
    return filterId == ViewIds.filter_area_distance
      || filterId == ViewIds.filter_area_popularity
      || filterId == ViewIds.filter_area_status
      || filterId == ViewIds.filter_field
  }

  protected fun matchesFilters(location: CameraLocation, pos: LatLng2?): Boolean {
    // Here filter means rejected. Each later stage runs only while nothing has rejected the
    // location, so the first failing stage decides and the rest are skipped.
    var filter = false
    if (isFilterAreaEnabled(ViewIds.filter_field)) {
      val searchText = filterText
      // Empty text skips the search; otherwise the lowercased text must appear in o(), e() or the
      // text of r(). For example, "Tow" matches an o() of "Old Tower".
      if (searchText.isNotEmpty()) {
        val upper = searchText.lowercase(Locale.getDefault())
        val locName = location.o() != null && location.o()!!.lowercase(Locale.getDefault()).contains(upper)
        val descr = location.e() != null && location.e()!!.lowercase(Locale.getDefault()).contains(upper)
        val posText = location.r().toString().lowercase(Locale.getDefault()).contains(upper)

        filter = !locName && !descr && !posText
      }
    }
    if (!filter && isFilterAreaEnabled(ViewIds.filter_area_distance)) {
      // filter is false at this point, so isWithinDistance alone decides.
      filter = isWithinDistance(location.r(), pos, filter)
    }
    if (!filter && isFilterAreaEnabled(ViewIds.filter_area_status)) {
      val statusIndex = statusFilter
      // Indexes 0 to 3 reject by the p(), a(), i() and favorite conditions below; index 3 keeps
      // every location whose p() is null.
      if (statusIndex in 0..3) {
        val privacyFilter = statusIndex == 0 && (location.p() == null || !location.a())
          || statusIndex == 1 && (location.p() != null || location.i() == 0L)
          || statusIndex == 2 && (location.i() != 0L || location.p() != null)
          || statusIndex == 3 && location.p() != null && !LandmarkCache.isFavoriteLocation(location)
        filter = privacyFilter
      }
    }
    if (!filter && isFilterAreaEnabled(ViewIds.filter_area_popularity)) {
      val popularityIndex = popularityFilter
      // Each index keeps one band: 0 keeps 50 and above, 1 keeps at least 20 and below 50, 2 keeps
      // 10 to below 20, and 3 keeps 5 to below 10. For example, 30 under index 1 passes because it
      // is not below 20 and not 50 or more.
      if (popularityIndex in 0..3) {
        val popularityThresholds = popularityThresholds
        val popularity = LandmarkSearchState.getLocationId(location)
        val popularityFilter = popularityIndex == 0 && popularity < popularityThresholds[0]
          || popularityIndex == 1 && (popularity < popularityThresholds[1] || popularity >= popularityThresholds[0])
          || popularityIndex == 2 && (popularity < popularityThresholds[2] || popularity >= popularityThresholds[1])
          || popularityIndex == 3 && (popularity < popularityThresholds[3] || popularity >= popularityThresholds[2])
        filter = popularityFilter
      }
    }
    return !filter
  }

  override fun sortBy(showMessage: Boolean) {
    // Positions follow the order of getSortOptions; any other value leaves the order unchanged and
    // shows no toast.
    when (sortBy) {
      0 -> {
        sortByName()
        if (showMessage) {
          ToastHelper.show(this, getSortedByMessage(StringResourceIds.toast_sort_by_name))
        }
      }

      1 -> {
        sortByDistance()
        if (showMessage) {
          ToastHelper.show(this, getSortedByMessage(StringResourceIds.toast_sort_by_distance))
        }
      }

      2 -> {
        sortByHeight()
        if (showMessage) {
          ToastHelper.show(this, getSortedByMessage(StringResourceIds.toast_sort_by_height))
        }
      }

      3 -> {
        sortByPopularity()
        if (showMessage) {
          ToastHelper.show(this, getSortedByMessage(StringResourceIds.toast_sort_by_popularity))
        }
      }

      4 -> {
        sortByLastModified()
        if (showMessage) {
          ToastHelper.show(this, getSortedByMessage(StringResourceIds.toast_sort_by_last_modified_date))
        }
      }
    }
  }

  /**
   * Scans the adapter items with equals and scrolls the list to the first match. It does nothing
   * when there is no listed location or no adapter.
   */
  private fun selectCurrentLocation() {
    val cameraLocation = LandmarkCache.getListedCameraLocation()
    if (cameraLocation != null && adapter != null) {
      for (i in 0 until adapter!!.count) {
        if (adapter!!.getItem(i) == cameraLocation) {
          val location: ListView = findViewById(ViewIds.list)
          location.setSelection(i)
          break
        }
      }
    }
  }

  override fun getSortOptions(): Array<String> {
    return arrayOf(
      getSortByChoice(StringResourceIds.toast_sort_by_name),
      getSortByChoice(StringResourceIds.toast_sort_by_landmark_distance),
      getSortByChoice(StringResourceIds.toast_sort_by_height),
      getSortByChoice(StringResourceIds.toast_sort_by_popularity),
      getSortByChoice(StringResourceIds.toast_sort_by_last_modified_date)
    )
  }

  /**
   * Names are compared through toString(), so the order follows whatever text each location
   * renders.
   */
  private fun compareByAlphanumeric(comparator: AlphanumericComparator, o1: CameraLocation, o2: CameraLocation): Int {
    return comparator.compare(
      o1.toString(),
      o2.toString()
    )
  }

  private fun sortByName() {
    val comparator = AlphanumericComparator(false)
    adapter!!.sort { o1: Any?, o2: Any? ->
      compareByAlphanumeric(
        comparator,
        o1 as CameraLocation,
        o2 as CameraLocation
      )
    }
  }

  private fun sortByDistance() {
    adapter!!.sort(DistanceComparator() as Comparator<Any?>)
  }

  private fun sortByHeight() {
    adapter!!.sort(HeightComparator() as Comparator<Any?>)
  }

  private fun sortByPopularity() {
    adapter!!.sort(PopularityComparator() as Comparator<Any?>)
  }

  private fun sortByLastModified() {
    // NameComparator breaks ties between equal w() values.
    adapter!!.sort(LastModifiedComparator().thenComparing(NameComparator()) as Comparator<Any?>)
  }

  /**
   * Defaults: 0 turns the distance filter off, 4 selects the all option for popularity and status,
   * empty text turns the search off, and sort position 3 sorts by popularity.
   */
  companion object {
    var distanceFilter = 0
    var popularityFilter = 4
    var statusFilter = 4
    var filterText = ""
    var sortBy = 3
  }
}
