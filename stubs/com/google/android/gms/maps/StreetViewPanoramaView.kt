// Stand-in for Google Street View (see StreetViewPanorama.kt): the view that shows a panorama. It
// draws a plain background (no imagery) and hands out its panorama after onCreate; the hosting
// activity forwards its life cycle to it.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class StreetViewPanoramaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val panorama = StreetViewPanorama(this)
    private var created = false
    private val pending = ArrayList<OnStreetViewPanoramaReadyCallback>()

    init {
        setBackgroundColor(Color.rgb(0x9E, 0xB7, 0xCC))
    }

    /**
     * The saved state is ignored, so nothing is restored, unlike in the library's view.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        created = true
        pending.forEach { deliver(it) }
        pending.clear()
    }

    /** The panorama comes on the main thread after the call returns, as from the library. */
    fun getStreetViewPanoramaAsync(callback: OnStreetViewPanoramaReadyCallback) {
        if (created) deliver(callback) else pending.add(callback)
    }

    private fun deliver(callback: OnStreetViewPanoramaReadyCallback) {
        post { callback.onStreetViewPanoramaReady(panorama) }
    }

    fun onResume() {}
    fun onPause() {}

    fun onDestroy() {
        created = false
    }
}
