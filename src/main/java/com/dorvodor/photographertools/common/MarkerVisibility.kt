/*
 * Keeps MainActivity.mVisibleMarkers, keyed by model key, in line with the map viewport and the
 * database's hide and filter rules. updateVisibleMarkers walks a marker list and adds on-screen
 * markers that are not yet tracked, unless they are hidden. It refreshes or drops tracked markers
 * depending on the filter, and stops once its count passes maxMarker. refreshMarkerVisibility goes
 * over the tracked entries and decides which to drop. It collects the keys in a set and removes
 * them only after the loop over the keys has finished. The selected marker and
 * ElevationCurvature's last and nearest markers are never dropped there.
 */
package com.dorvodor.photographertools.common



import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.ElevationCurvature
import com.solriza.photo.entity.Marker
import app.sync.PhotoDatabase
import app.minezo.MapDelegate
import app.landmark2.ParseUtils

object MarkerVisibility {

    fun updateVisibleMarkers(
        map: MapDelegate,
        markers: List<Marker>,
        maxMarker: Int
    ) {
        // c counts only markers added or refreshed. Off-screen markers, hidden new markers and
        // filtered tracked markers do not raise it.
        var c = 0

        val hiddenMarkerNames = PhotoDatabase.allTagNames

        for (i in markers.indices) {
            val m = markers[i]

            if (!MainActivity.activity.isVisibleOnMap(m.coordinate)) {
                continue
            }

            val name = m.modelKey
            // A new key is cloned onto the map, and the clone is tracked only when cloneMarker
            // returns non-null. The count rises even when it returns null.
            if (!MainActivity.mVisibleMarkers.containsKey(name)) {
                if (!PhotoDatabase.isMarkerHidden(m, hiddenMarkerNames)) {
                    c++
                    val og = map.cloneMarker(MarkerHelper.prepareMarker(m))
                    if (og != null) {
                        MainActivity.mVisibleMarkers.put(name, og)
                    }
                }
            } else {
                // A tracked marker that is not filtered is replaced by a freshly prepared copy. A
                // filtered one gets setMarkerVisible(m, true) and leaves the tracked set.
                if (!PhotoDatabase.isMarkerFiltered(m)) {
                    c++
                    val og = MarkerHelper.prepareMarker(m)
                    MainActivity.mVisibleMarkers.put(name, og)
                } else {
                    map.setMarkerVisible(m, true)
                    MainActivity.mVisibleMarkers.remove(name)
                }
            }

            // The check runs after counting, so with maxMarker 10 the loop stops after the 11th
            // counted marker.
            if (c > maxMarker) {
                return
            }
        }
    }

    fun refreshMarkerVisibility(map: MapDelegate) {
        val removeList = HashSet<String?>()
        val region = map.getVisibleRegion()
        // Nothing changes unless the map reports a full visible region with both corners.
        if (region != null && region.northeast != null && region.southwest != null) {
            val hiddenMarkerNames = PhotoDatabase.allTagNames

            for (key in MainActivity.mVisibleMarkers.keys) {
                // Null keys bypass these protections but are still evaluated below.
                if (key != null) {
                    // the selected marker and the finder's markers are left alone
                    if (MainActivity.selectedMarker != null && key == MainActivity.selectedMarker!!.modelKey) {
                        continue
                    }

                    if (ElevationCurvature.getLastNearestMarker() != null && key == ElevationCurvature.getLastNearestMarker()!!.modelKey) { continue }
                    if (ElevationCurvature.getLastMarker() != null && key == ElevationCurvature.getLastMarker()!!.modelKey) { continue }
                }

                val m = MainActivity.mVisibleMarkers[key]

                if (m != null) {
                    // A task marker stays only in panorama mode, with a non-zero taskId whose plan
                    // exists and whose planId equals the current active plan id. Otherwise it is
                    // hidden with false and queued for removal.
                    if (m.isTask) {
                        // task markers stay only when they belong to the current plan
                        if (MainActivity.isPanoramaMode && 0L != m.taskId && PhotoDatabase.getPlanById(m.taskId) != null) {
                            if (PlanManager.currentPlan.activePlanId == null) {
                                map.setMarkerVisible(m, false)
                                removeList.add(key)
                                continue
                            }

                            val otgId = PlanManager.currentPlan.activePlanId
                            val itemPlanId = PhotoDatabase.getPlanById(m.taskId)!!.planId

                            if (otgId != itemPlanId) {
                                map.setMarkerVisible(m, false)
                                removeList.add(key)
                                continue
                            }
                        } else {
                            map.setMarkerVisible(m, false)
                            removeList.add(key)
                            continue
                        }
                    }
                    // An entry stays tracked only when all of these hold: the marker is readonly
                    // or a task, or default viewing is on; it is not hidden; it is not readonly,
                    // unless special mode is on; it is not both flagged and at zoom level 1; and
                    // it is still on screen. Every other branch calls setMarkerVisible(m, true)
                    // and queues the key.
                    if (m.isReadonly || MainActivity.isDefaultViewing || m.isTask) {
                        if (!PhotoDatabase.isMarkerHidden(
                                m,
                                hiddenMarkerNames
                            )
                        ) {
                            if (!m.isReadonly || MainActivity.isSpecialMode) {
                                if (!ParseUtils.isMarkerFlagged(m) || MainActivity.planPreference.zoomLevel != 1) {
                                    if (!MainActivity.activity.isVisibleOnMap(m.coordinate)) {
                                        map.setMarkerVisible(m, true)
                                        removeList.add(key)
                                    }
                                } else {
                                    map.setMarkerVisible(m, true)
                                    removeList.add(key)
                                }
                            } else {
                                map.setMarkerVisible(m, true)
                                removeList.add(key)
                            }
                        } else {
                            map.setMarkerVisible(m, true)
                            removeList.add(key)
                        }
                    } else {
                        map.setMarkerVisible(m, true)
                        removeList.add(key)
                    }
                }
            }

            // Removals are applied here, after the loop over the keys has finished.
            for (key in removeList) {
                MainActivity.mVisibleMarkers.remove(key)
            }
        }
    }
}
