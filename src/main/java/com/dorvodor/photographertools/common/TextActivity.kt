/*
 * Edits one piece of text passed in Intent.EXTRA_TEXT, and on the done item returns the field's
 * content under the same key with RESULT_OK. The toolbar title comes from "EXTRA_TITLE" and the
 * keyboard starts hidden. Back and up only call finish, so no result is set on those paths.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

class TextActivity : BaseActivity() {
    companion object {}

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.input_text)

        // Set up Toolbar
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        // Keeps the soft keyboard hidden when the screen opens, even if the EditText takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        supportActionBar?.apply {
            title = intent.getStringExtra("EXTRA_TITLE")

            // Enable the back button in the Toolbar.
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        val textView = findViewById<EditText>(ViewIds.text)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        textView.setText(text)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Reuses the model menu and removes its delete item, leaving the done item that is handled
        // below.
        inflater.inflate(MenuIds.model, menu)
        menu.removeItem(ViewIds.menu_delete)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            ViewIds.menu_done -> {
                val intent = Intent()
                // The field is read at tap time, so an empty field returns an empty string rather
                // than null.
                intent.putExtra(Intent.EXTRA_TEXT, findViewById<EditText>(ViewIds.text).text.toString())
                setResult(Activity.RESULT_OK, intent)

                finish()
            }

            android.R.id.home -> {
                onBackPressed()
            }
        }

        // Every item, whether handled above or not, still passes to the superclass, and its return
        // value is what the caller gets.
        return super.onOptionsItemSelected(item)
    }
}
