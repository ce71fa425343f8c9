/*
 * Pager adapter that shows one zoomable PhotoView per image URL; each page is created on demand,
 * and Glide loads into it the URL at that position in the list filled through addUrls.
 */
package com.dorvodor.photographertools.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import pager.PageAdapter
import uk.co.senab.photoview.PhotoView

class PhotoPagerAdapter (private val context: Context) : PageAdapter() {
    private val imageUrls: MutableList<String> = ArrayList()
    private var scaleType: ImageView.ScaleType? = null

    override fun getCount(): Int {
        return imageUrls.size
    }

    fun addUrls(urls: List<String>?) {
        // Appends to the existing list, so URLs added earlier stay in place.
        imageUrls.addAll(urls!!)
    }

    override fun instantiateItem(position: Int): PhotoView {
        val photoView = if (imageUrls.size > position) PhotoView(context) else null
        if (photoView != null) {
            // The scale type is applied only when one has been set; otherwise PhotoView keeps its
            // own default.
            scaleType?.let { photoView.scaleType = it }

            val url = imageUrls[position]
            Glide.with(context)
                .load(url)
                .into(photoView)
        }

        return photoView!!
    }

    override fun destroyItem(position: Int) {
        // no impl here
    }

    companion object {
        private val TAG: String = PhotoPagerAdapter::class.java.simpleName
    }
}
