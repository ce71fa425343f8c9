/*
 * Lists the results of the last satellite transit search, read from
 * SatelliteTracker.passSelection, as two-line rows, and hands the tapped row's index back to the
 * screen that opened it. The caller supplies the title and a result type. The type is passed back
 * unchanged, so the caller can tell which list answered. Without a selection or its location, the
 * list stays empty.
 */
package com.dorvodor.photographertools.common.aerospace.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import app.datetime.DateFormatter
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.StringResourceIds
import com.solriza.photo.StringUtils
import privaro.TimeUtils
import telbera.SatelliteTracker
import telbera.TrackAlgorithms

/**
 * The transits the last satellite transit search found: when each is seen from the searched
 * place, in front of which body, and how far its path runs from that place. Tapping a row returns
 * its index as EXTRA_RESULT_INDEX with the EXTRA_RESULT_TYPE it was opened with.
 */
class TransitListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("EXTRA_TITLE")
        // -1 when the caller gave no type.
        val type = intent.getIntExtra("EXTRA_RESULT_TYPE", -1)
        val selection = SatelliteTracker.passSelection
        val rows = ArrayList<Map<String, String>>()
        val location = selection?.location
        if (selection != null && location != null) {
            // One row per result, in the results' order, so a tapped position is also the index
            // into selection.results.
            for (result in selection.results) {
                // The transit point nearest the place. When it is null, the row gets an empty time
                // and shows the body name alone.
                val nearest = TrackAlgorithms.findNearestTransitPoint(location, result, -1.0)
                // segmentCount picks the body: 0 is the Sun, 1 the Moon, and any other value a
                // star.
                val body = getString(when (result.segmentCount) {
                    0 -> StringResourceIds.text_solar_transit
                    1 -> StringResourceIds.text_lunar_transit
                    else -> StringResourceIds.text_star
                })
                rows.add(mapOf(
                    "value" to (nearest?.let { DateFormatter.formatMillisTime(this, it.first.time, TimeUtils.getTimeZone()).toString() } ?: ""),
                    "description" to body + (nearest?.let { "  " + StringUtils.formatDistance(MainActivity.unitNames, it.second) } ?: "")
                ))
            }
        }
        val list = ListView(this)
        list.adapter = SimpleAdapter(this, rows, R.layout.row_two_lines_center, arrayOf("value", "description"), intArrayOf(R.id.text_value, R.id.text_description))
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT_INDEX", position).putExtra("EXTRA_RESULT_TYPE", type))
            finish()
        }
        setContentView(list)
    }
}
