/*
 * Passes touches to the street view finder unless closeFloatingMenus returns true.
 */
package com.dorvodor.photographertools.common

import android.view.MotionEvent
import android.view.View

class StreetViewTouchListener(private val activity: MainActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (!activity.closeFloatingMenus()) {
            // The finder and the event must both be non-null; when false is returned, the event is
            // left unconsumed.
            return MainActivity.streetViewFinder(activity)!!.onTouch(activity, event!!)
        }
        return false
    }
}
