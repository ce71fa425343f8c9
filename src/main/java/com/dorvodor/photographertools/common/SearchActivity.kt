/*
 * Collects one line of search text and returns it to the caller. When the search button is
 * pressed, empty text only shows a toast. Otherwise the result is set to OK with the activity's
 * own launch intent, the text is put on that intent under "EXTRA_SEARCH", and the screen closes.
 * The title comes from the "EXTRA_TITLE" extra, and up behaves like back.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.R.string as StringResourceIds

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import app.datetime.ToastHelper

class SearchActivity : BaseActivity() {
    private fun onSearchClick(searchText: EditText, activity: SearchActivity, view: View) {
        val sb = searchText.text

        // Null or zero-length text counts as empty. Text made only of whitespace passes and is
        // returned as typed.
        if (sb == null || sb.isEmpty()) {
            val message = activity.getString(StringResourceIds.toast_search_text_empty)
            ToastHelper.show(activity, message)
        } else {
            activity.setResult(Activity.RESULT_OK, activity.intent)
            // The text goes into this activity's own launch intent under "EXTRA_SEARCH", and the
            // screen closes.
            activity.intent.putExtra("EXTRA_SEARCH", sb.toString())
            activity.finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish() runs after the superclass back handling, so the screen closes whatever
        // BaseActivity does there.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.search)

        // This uses the framework actionBar, not supportActionBar. When it is null, both the title
        // and the up-arrow setup are skipped.
        actionBar?.run {
            title = intent.getStringExtra("EXTRA_TITLE")

            // Enable the back button in the action bar.
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        val searchText = findViewById<EditText>(ViewIds.search_field)
        val activity = this
        findViewById<View>(ViewIds.button_search).setOnClickListener { view ->
            onSearchClick(searchText, activity, view)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                // Up goes through the same path as the back key above.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {}
}
