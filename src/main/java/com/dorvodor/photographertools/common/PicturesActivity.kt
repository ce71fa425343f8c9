/*
 * Shows a marker's pictures full screen in a ViewPager. The file names in EXTRA_FILES are resolved
 * to absolute paths, handed to PhotoPagerAdapter, and the pager opens at EXTRA_INDEX.
 */
package com.dorvodor.photographertools.common

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import java.io.File
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.R.layout as LayoutIds

/**
 * A marker's pictures full screen, one a page, opened on the one tapped in the strip
 * (PictureManager). Plain names lie in the pictures folder, paths starting with "/" stand as they are.
 */
class PicturesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pictures)
        val folder = MarkerHelper.getPicturesDir(this)
        // A missing extra gives an empty pager.
        val files = intent.getStringArrayExtra("EXTRA_FILES") ?: arrayOf()
        val adapter = PhotoPagerAdapter(this)
        // Example: "a.jpg" becomes the pictures folder plus "/a.jpg"; "/sdcard/b.jpg" stays as it
        // is.
        adapter.addUrls(files.map { if (it.startsWith("/")) it else File(folder, it).absolutePath })
        val pager = findViewById<ViewPager>(ViewIds.pager)
        pager.adapter = adapter
        // Without the extra the pager opens on the first picture.
        pager.currentItem = intent.getIntExtra(extraIndex(), 0)
    }

    companion object {
        fun extraIndex(): String = "EXTRA_INDEX"
    }
}
