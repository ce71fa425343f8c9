/*
 * Lets the user edit a list of tags, or pick a single tag when editing is turned off, and returns
 * the result under "EXTRA_TAGS". The incoming tags fill an editable group. A second group shows a
 * process-wide recent list of at most six tags kept in the companion. A third group shows every
 * distinct tag from the incoming list and from all saved markers, sorted. Tapping a recent or
 * listed tag moves it to the front of the edit group, or in read-only mode finishes at once with
 * that tag. Leaving by up with changed tags asks whether to save, while done always returns the
 * edited list.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.sync.PhotoDatabase

import com.solriza.photo.StringUtils

import me.gujun.android.taggroup.TagGroup

import java.util.Vector

class TagsActivity private constructor(private val layoutRes: Int, private val titleRes: Int)
    : AppCompatActivity() {
    /**
     * The tag string as received in "EXTRA_TAGS". On up it is compared with the edited list to
     * decide whether anything changed.
     */
    private var tags: String? = null

    constructor() : this(LayoutIds.tags, StringResourceIds.title_add_tags)

    /**
     * Merges the given tags with the tags of every saved marker into a set, so duplicates
     * collapse. The empty string is then dropped and the result sorted in natural String order,
     * where uppercase comes before lowercase. For example, ["b","a"] plus a marker holding
     * ["a","","C"] gives ["C","a","b"].
     */
    private fun collectAllTags(myTags: Array<String>): List<String> {
        val savedMarkers = PhotoDatabase.markersOrdered
        val allTags = mutableSetOf<String>()
        allTags.addAll(myTags)
        savedMarkers.forEach { savedMarker ->
            val tags = savedMarker.tagArray
            allTags.addAll(tags)
        }
        allTags.remove("")
        return allTags.toMutableList().sorted()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DeviceHelper.applyStoredLocale(this, PreferenceManager.getDefaultSharedPreferences(this), "language")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutRes)
        setTitle(intent.getStringExtra("EXTRA_TITLE"))

        // Set up Toolbar
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        // Set the back button in the Toolbar.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // Apply the stored language
        DeviceHelper.applyStoredLocale(this, PreferenceManager.getDefaultSharedPreferences(this), "language")

        tags = intent.getStringExtra("EXTRA_TAGS")

        val editTags = findViewById<TagGroup>(ViewIds.edit_tags)
        // The screen is editable when the extra is missing. Read-only mode hides the edit group
        // and turns tag taps into an immediate result.
        val editable = intent.getBooleanExtra("EXTRA_EDIT_TAGS", true)
        editTags.visibility = if (editable) View.VISIBLE else View.GONE

        val myTags = StringUtils.splitLines(tags)
        editTags.setTags(*myTags)

        val recentTagsView = findViewById<TagGroup>(ViewIds.recent_tags)
        // Only appended tags feed the recent list; deleting a tag leaves it unchanged.
        editTags.setOnTagChangeListener(TagChangeListener())

        // This local shadows the tags property, so from here on in onCreate, tags means the recent
        // list.
        val tags = getRecentTags()
        // The recent group is filled only here, so tags added during this visit appear the next
        // time the screen opens.
        if (tags.isEmpty()) {
            recentTagsView.visibility = View.GONE
            findViewById<View>(ViewIds.recent_tags_label).visibility = View.GONE
        } else {
            recentTagsView.setTags(tags)
            val activity = this
            recentTagsView.setOnTagClickListener { tag ->
                if (editable) {
                    activity.moveTagToFront(tag, editTags)
                } else {
                    activity.finishWithTags(tag)
                }
            }
            recentTagsView.visibility = View.VISIBLE
            findViewById<View>(ViewIds.recent_tags_label).visibility = View.VISIBLE
        }

        val allTagsView = findViewById<TagGroup>(ViewIds.all_tags)
        val allTags = collectAllTags(myTags)
        allTagsView.setTags(allTags)

        val activity = this
        allTagsView.setOnTagClickListener { tag ->
            if (editable) {
                // Applies the same move-to-front and trim as addRecentTag, inline on the shared
                // Vector. With recents [a,b,c,d,e,f], tapping g gives [g,a,b,c,d,e] and tapping c
                // gives [c,a,b,d,e,f].
                getRecentTags().let { preferredTags ->
                    preferredTags.remove(tag)
                    preferredTags.add(0, tag)

                    if (preferredTags.size > MAX_RECENTS) {
                        preferredTags.removeAt(MAX_RECENTS)
                    }
                }
                activity.moveTagToFront(tag, editTags)
            } else {
                activity.finishWithTags(tag)
            }
        }
    }

    /**
     * Rebuilds the edit group with tag first and the others in their old order, adding tag if it
     * was not there. For example, [x,y,z] with y gives [y,x,z].
     */
    protected fun moveTagToFront(tag: String, editTags: TagGroup) {
        val currentTags = editTags.tags
        val newTags = mutableListOf<String>()
        newTags.add(tag)
        currentTags.forEach { t ->
            if (t != tag) {
                newTags.add(t)
            }
        }
        editTags.setTags(newTags)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(MenuIds.tags, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val editTags = findViewById<TagGroup>(ViewIds.edit_tags)
        // This runs for every menu item, before the item id is checked.
        editTags.submitTag()
        val str = StringUtils.joinNonEmptyLines(editTags.tags)

        when (item.itemId) {
            android.R.id.home -> {
                // Ask whether to save when the tags have changed
                if (!StringUtils.isEqual(str, tags)) {
                    val activity = this
                    // Yes returns str through finishWithTags. No sets RESULT_CANCELED and goes
                    // back.
                    DialogHelper.showThreeButtonDialog(
                            this,
                            StringResourceIds.text_tags,
                            StringResourceIds.message_prompt_save_changes,
                            { /* No-op */ },
                            StringResourceIds.hint_yes, { activity.saveAndFinish(activity, str) },
                            StringResourceIds.hint_no, { activity.cancelAndFinish(activity) },
                            StringResourceIds.action_cancel
                    )
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    onBackPressed()
                }
                return true
            }

            ViewIds.menu_done -> {
                finishWithTags(str)
                return true
            }
        }
        // Any other item is left unhandled and does not reach the superclass.
        return false
    }

    private fun saveAndFinish(activity: TagsActivity, str: String?) {
        activity.finishWithTags(str)
    }

    private fun cancelAndFinish(activity: TagsActivity) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.onBackPressed()
    }

    /**
     * The result goes on a new Intent, so EXTRA_TAGS is the only extra returned; str is passed
     * exactly as given.
     */
    private fun finishWithTags(str: String?) {
        val intent = Intent()
        intent.putExtra("EXTRA_TAGS", str)

        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    /** A tag typed into the edit group joins the recent tags. */
    private inner class TagChangeListener : TagGroup.OnTagChangeListener {
        override fun onAppend(tagGroup: TagGroup, tag: String) {
            addRecentTag(tag)
        }

        override fun onDelete(tagGroup: TagGroup, tag: String) {}
    }

    companion object {
        private const val MAX_RECENTS = 6

        /**
         * The list lives in the companion, so every instance shares it and it lasts for the life
         * of the process. Nothing here writes it to storage.
         */
        private val recentTags = Vector<String>()

        /**
         * Returns the live list rather than a copy, so a caller that changes it changes the shared
         * state.
         */
        fun getRecentTags(): Vector<String> {
            return recentTags
        }

        /**
         * Moves tag to the front, adding it if it is new, then drops the entry at index
         * MAX_RECENTS so at most six remain.
         */
        fun addRecentTag(tag: String) {
            getRecentTags().remove(tag)
            getRecentTags().add(0, tag)

            if (getRecentTags().size > MAX_RECENTS) {
                getRecentTags().removeAt(MAX_RECENTS)
            }
        }
    }
}
