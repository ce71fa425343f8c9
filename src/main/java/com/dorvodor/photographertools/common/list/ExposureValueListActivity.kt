/*
 * Shows the exposure-value string array as a tappable list and returns the tapped position. The
 * companion's loadValues and parseValues let a caller rebuild the same rows to read the chosen
 * one.
 */
package com.dorvodor.photographertools.common.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.R
import java.util.Locale

/**
 * Table of known exposure values (EV at ISO 100) of typical scenes. Tapping a row returns its
 * index as EXTRA_RESULT_INDEX; the caller reads the row back through loadValues and parseValues.
 */
class ExposureValueListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("EXTRA_TITLE")
        // No filter here, so the tapped position indexes the full, unfiltered array.
        val rows = parseValues(loadValues(this), null)
        val list = ListView(this)
        // Only the value and description columns are shown; ev_value is there for callers.
        list.adapter = SimpleAdapter(this, rows, R.layout.row_two_lines_center, arrayOf("value", "description"), intArrayOf(R.id.text_value, R.id.text_description))
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT_INDEX", position))
            finish()
        }
        setContentView(list)
    }

    companion object {
        /** Entries of the form "ev|scene". */
        fun loadValues(context: Context): Array<String> = context.resources.getStringArray(R.array.exposure_values)

        /**
         * One row per entry: ev_value is the EV as written, value its label, description the scene.
         * A filter keeps the rows whose scene contains it, ignoring case.
         */
        fun parseValues(values: Array<String>, filter: CharSequence?): List<Map<String, String>> {
            val rows = ArrayList<Map<String, String>>()
            for (entry in values) {
                // For "15|Sunny day", ev_value is "15", value is "EV 15" and description is "Sunny
                // day". An entry without "|" gets an empty description.
                val tokens = entry.split("|")
                val description = if (tokens.size > 1) tokens[1] else ""
                // Both sides are lower-cased in the default locale; an empty filter matches every
                // row, and an entry with an empty description is kept only then.
                if (filter != null && !description.lowercase(Locale.getDefault()).contains(filter.toString().lowercase(Locale.getDefault()))) continue
                rows.add(mapOf("ev_value" to tokens[0], "value" to "EV " + tokens[0], "description" to description))
            }
            return rows
        }
    }
}
