/*
 * Turns view callbacks into Android click and long-click listeners and offers a keyed time
 * throttle. The long-click path checks the callback's result and vibrates only when the click was
 * handled and MainActivity reports vibration on. Throttle times for all keys share one map held by
 * this object.
 */
package com.dorvodor.photographertools.common

import android.view.View
import app.datetime.DeviceHelper
import java.util.HashMap

object ClickWrappers {
    /**
     * Holds, per throttle key, the millisecond time of the last call that was let through.
     */
    private val lastInvokedTimes = HashMap<String, Long>()

    private fun invokeClickCallback(callback: (View) -> Unit, view: View) {
        callback.invoke(view)
    }

    // Vibrates when the long click was handled and vibration is enabled
    private fun invokeLongClickCallback(callback: (View) -> Boolean, v: View) = callback.invoke(v).apply {
            if (this && MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(v.context)
            }
        }

    // Runs the callback at most once per interval for the given key
    fun throttle(key: String, intervalInSeconds: Long, callback: () -> Unit) {
        val lastInvokedTime = lastInvokedTimes[key]
        val currentTime = System.currentTimeMillis()

        // Example: interval 2 s, last run at 10000 ms. A call at 12000 ms gives a gap of 2000 <=
        // 2000 and is dropped, while one at 12001 runs. A key seen for the first time runs.
        if (lastInvokedTime != null && currentTime - lastInvokedTime <= intervalInSeconds * 1000) {
            return
        }

        callback.invoke()
        // Stored only after the callback returns, so a callback that throws leaves the old time
        // and the next call is tried again.
        lastInvokedTimes[key] = currentTime
    }

    fun createClickListener(callback: (View) -> Unit): View.OnClickListener {
        return View.OnClickListener { view -> invokeClickCallback(callback, view) }
    }

    fun createLongClickListener(callback: (View) -> Boolean): View.OnLongClickListener {
        return View.OnLongClickListener { view -> invokeLongClickCallback(callback, view) }
    }

    fun wrapClick(callback: (View) -> Unit): View.OnClickListener = createClickListener(callback)

    fun wrapLongClick(callback: (View) -> Boolean): View.OnLongClickListener = createLongClickListener(callback)
}
