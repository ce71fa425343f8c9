/*
 * Keeps the hotspot filter settings and the last computed cluster lists in one singleton.
 * getVisibleHotspots pulls cached hotspots for the map tiles in view, runs them through altitude,
 * sun and owner filters, and copies the filter settings to FilterSnapshot. clusterHotspots splits
 * hotspots into a primary list by location and a secondary list by alternate location. It groups
 * each list and keeps only mixed clusters, storing them for the getters. The other methods read or
 * set the shared flags and hand region checks and loads to the HotspotStore.
 */
package app.ephemeris2

import android.graphics.Point
import android.util.Pair
import app.landmark2.HotspotStore
import app.minezo.PositionedItem
import app.solar.SolarCalculator
import com.solriza.photo.entity.PrivateHotspot
import com.dorvodor.photographertools.common.MapHelper as GeoDistance
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import geo.VisibleRegion2
import cluster.HotspotItem
import clustering.ClusterIndex
import java.util.Calendar

object HotspotClusters {
    /**
     * Primary clustering (by location) starts off and secondary clustering (by alternate location)
     * starts on, until the setters change them.
     */
    private var primaryEnabled = false
    private var secondaryEnabled = true
    /**
     * When true, an item enters a list only if MainActivity reports its point as visible on the
     * map.
     */
    private var visibilityCheck = true
    private var locationFilter: VisibleRegion2? = null
    private var secondaryLocationFilter: VisibleRegion2? = null
    /**
     * 0 disables the altitude filter; values 1 to 4 select the altitude tests in filterHotspots.
     */
    private var filterMode = 0
    /**
     * Null disables the owner filter.
     */
    private var nameFilter: String? = null
    /**
     * 0 disables the sun filter. Any positive value also drops hotspots that have no time.
     */
    private var dayFilter = 0
    /**
     * Null until the first clusterHotspots call, then replaced by fresh lists on every call.
     */
    private var primaryClusters: MutableList<HotspotItem>? = null
    private var secondaryClusters: MutableList<HotspotItem>? = null
    private var hotspotStore = HotspotStore()
    private val cache = HashMap<Any, Any>()

    /**
     * Counts hotspots per owner, counting a null owner as anonymous. For example, two calls for
     * the same owner leave a count of 2.
     */
    private fun countName(privateHotspot: PrivateHotspot, names: MutableMap<String, Int>) {
        val name = privateHotspot.owner ?: "anonymous"
        val n = names[name]
        if (n != null) names[name] = n + 1 else names[name] = 1
    }

    /**
     * Returns the input list itself when no filter is set, and a new list otherwise. A hotspot
     * must pass the altitude test, the sun test and the owner test, checked in that order.
     */
    private fun filterHotspots(hotspots: List<PrivateHotspot>): List<PrivateHotspot> {
        if (dayFilter == 0 && filterMode == 0 && nameFilter == null) return hotspots
        val filtered = mutableListOf<PrivateHotspot>()

        for (hotspot in hotspots) {
            when (filterMode) {
                // Worked band examples: altitude 35.0 passes only mode 1, 100.0 passes only mode
                // 2, and 200.0 passes only mode 3.
                1 -> if (hotspot.altitude > 35.0) continue
                2 -> if (hotspot.altitude <= 35.0 || hotspot.altitude >= 200.0) continue
                3 -> if (hotspot.altitude < 200.0) continue
                4 -> {
                    // Ground elevation is looked up only for hotspots that report one, and is 0.0
                    // otherwise. The lookup must return a value. The hotspot stays when its
                    // adjusted altitude is at least 10.0.
                    var elevation: Double? = 0.0
                    if (hotspot.hasElevation()) {
                        elevation = ElevationManager.getInstance().getElevation(hotspot.location, true)
                    }
                    if (hotspot.getAdjustedAltitude(elevation!!) < 10.0) continue
                }
                else -> {}
            }

            val time = hotspot.time
            if (time != null && dayFilter > 0) {
                val cal = Calendar.getInstance()
                cal.time = time
                val sunPosition = SolarCalculator.getSunPosition(hotspot.location, cal.timeInMillis)

                // Mode 1 drops a hotspot only when both sun values exceed 6.0. Mode 2 keeps only
                // hotspots with minElevation at or below -12.0, so -15 stays. Other positive modes
                // apply no sun test.
                if (dayFilter == 1) {
                    if (sunPosition.minElevation > 6.0 && sunPosition.minAzimuth > 6.0) continue
                } else if (dayFilter == 2) {
                    if (sunPosition.minElevation > -12.0) continue
                }
            } else if (time == null && dayFilter > 0) {
                // a time-based filter drops hotspots without a time
                continue
            }

            var hotspotUser = hotspot.owner
            if (hotspotUser == null) {
                // A null owner is compared as the localized unknown-user text, not the anonymous
                // label used in countName and clusterHotspots. A name filter must equal that text
                // to keep such hotspots.
                hotspotUser = MainActivity.getInstance().getString(StringResourceIds.text_user_unknown)
            }

            val name = nameFilter
            if (name != null && name != hotspotUser) continue

            filtered.add(hotspot)
        }

        return filtered
    }

    @JvmStatic
    fun getLocationFilter(): VisibleRegion2? {
        return locationFilter
    }

    @JvmStatic
    fun clusterHotspots(hotspots: List<PrivateHotspot>): Pair<List<HotspotItem>, List<HotspotItem>> {
        val primaryFilter = locationFilter
        val secondaryFilter = secondaryLocationFilter

        val primaryIndex = ClusterIndex()
        val primaryItems = mutableListOf<PositionedItem>()
        val secondaryIndex = ClusterIndex()
        val secondaryItems = mutableListOf<PositionedItem>()
        val ownerCounts = HashMap<String, Int>()

        for (hotspot in hotspots) {
            val primaryLoc = hotspot.location
            val altLoc = hotspot.alternateLocation

            val owner = hotspot.owner ?: "anonymous"

            if (primaryFilter != null && !primaryFilter.contains(primaryLoc)) continue
            if (secondaryFilter != null && !secondaryFilter.contains(altLoc)) continue

            if (primaryEnabled && (!visibilityCheck || MainActivity.getInstance().isVisibleOnMap(primaryLoc))) {
                countName(hotspot, ownerCounts)
                primaryItems.add(PositionedItem(hotspot.title, owner, primaryLoc))
            }

            if (secondaryEnabled && (!visibilityCheck || MainActivity.getInstance().isVisibleOnMap(altLoc))) {
                countName(hotspot, ownerCounts)
                secondaryItems.add(PositionedItem(hotspot.title, owner, altLoc))
            }
        }

        val newPrimary = mutableListOf<HotspotItem>()
        val newSecondary = mutableListOf<HotspotItem>()

        // keep only clusters that contain items from more than one label
        if (primaryEnabled) {
            primaryIndex.addAll(primaryItems)
            val clusters = primaryIndex.getClusters(21.0)
            for (cluster in clusters) {
                // Primary clusters need at least 2 items and secondary clusters at least 3. For
                // example, a 2-item cluster with two labels is kept on the primary side but
                // dropped on the secondary side. Null labels all count as one empty label.
                if (cluster.count < 2) continue
                val labels = HashSet<String>()
                for (item in cluster.items) {
                    labels.add(item.label ?: "")
                }
                if (labels.size > 1) {
                    newPrimary.add(cluster)
                }
            }
        }

        if (secondaryEnabled) {
            secondaryIndex.addAll(secondaryItems)
            val clusters = secondaryIndex.getClusters(21.0)
            for (cluster in clusters) {
                if (cluster.count < 3) continue
                val labels = HashSet<String>()
                for (item in cluster.items) {
                    labels.add(item.label ?: "")
                }
                if (labels.size > 1) {
                    newSecondary.add(cluster)
                }
            }
        }

        primaryClusters = newPrimary
        secondaryClusters = newSecondary
        return Pair(newPrimary, newSecondary)
    }

    @JvmStatic
    fun getSecondaryLocationFilter(): VisibleRegion2? {
        return secondaryLocationFilter
    }

    /**
     * Returns an empty list when the map has no visible region, and requires MainActivity.mapView
     * to be set. Tiles without cached data add nothing.
     */
    fun getVisibleHotspots(): List<PrivateHotspot> {
        val mapView = MainActivity.mapView!!
        val visibleRegion = mapView.visibleRegion ?: return mutableListOf()
        val tiles = GeoDistance.getTilesInBounds(visibleRegion, false)
        val result = mutableListOf<PrivateHotspot>()

        for (point in tiles) {
            val cached = hotspotStore.getCached(Point(point.x, point.y))
            if (cached != null) {
                result.addAll(filterHotspots(cached as List<PrivateHotspot>))
            }
        }

        // The snapshot records the filter values that produced this result, and is taken after
        // filtering.
        FilterSnapshot.setDayFilter(dayFilter)
        FilterSnapshot.setFilterMode(filterMode)
        FilterSnapshot.setNameFilter(nameFilter)

        return result
    }

    fun getDayFilter(): Int {
        return dayFilter
    }

    fun getFilterMode(): Int {
        return filterMode
    }

    fun getPrimaryClusters(): MutableList<HotspotItem>? {
        return primaryClusters
    }

    fun getSecondaryClusters(): MutableList<HotspotItem>? {
        return secondaryClusters
    }

    @JvmStatic
    fun isPrimaryEnabled(): Boolean {
        return primaryEnabled
    }

    @JvmStatic
    fun isSecondaryEnabled(): Boolean {
        return secondaryEnabled
    }

    /**
     * False when the map has no visible region; otherwise the store's pending check for that
     * region decides the result.
     */
    fun isRegionLoaded(): Boolean {
        val visibleRegion = MainActivity.mapView!!.visibleRegion ?: return false
        return hotspotStore.hasPending(visibleRegion)
    }

    fun hasVisibleRegion(): Boolean {
        val visibleRegion = MainActivity.mapView!!.visibleRegion ?: return false
        return hotspotStore.hasUncached(visibleRegion)
    }

    /**
     * Unlike the checks above, a missing visible region throws here instead of returning. The
     * callback is passed to the store unchanged.
     */
    fun loadVisibleRegion(callback: (List<Any?>?) -> Unit) {
        val region = MainActivity.mapView!!.visibleRegion
        hotspotStore.requestRegion(region!!, callback)
    }

    @JvmStatic
    fun isVisibilityCheck(): Boolean {
        return visibilityCheck
    }

    fun setDayFilter(i: Int) {
        dayFilter = i
    }

    fun setFilterMode(i: Int) {
        filterMode = i
    }

    @JvmStatic
    fun setLocationFilter(visibleRegion2: VisibleRegion2?) {
        locationFilter = visibleRegion2
    }

    @JvmStatic
    fun setSecondaryLocationFilter(visibleRegion2: VisibleRegion2?) {
        secondaryLocationFilter = visibleRegion2
    }

    @JvmStatic
    fun setPrimaryEnabled(z: Boolean) {
        primaryEnabled = z
    }

    @JvmStatic
    fun setSecondaryEnabled(z: Boolean) {
        secondaryEnabled = z
    }
}
