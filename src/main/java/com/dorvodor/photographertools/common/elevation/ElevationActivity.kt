/*
 * Holds only the result contract of the elevation screen: the result code and the extra keys from
 * which the main screen reads the picked point.
 */
package com.dorvodor.photographertools.common.elevation

import android.app.Activity

/**
 * The elevation screen. A point picked there comes back to the main screen (request 1014) with
 * [resultCode] and its position in the [latKey] and [lngKey] extras.
 */
class ElevationActivity : Activity() {
    companion object {
        /**
         * RESULT_FIRST_USER, so it can't be taken for RESULT_OK or RESULT_CANCELED.
         */
        const val resultCode = Activity.RESULT_FIRST_USER
        const val latKey = "EXTRA_LAT"
        const val lngKey = "EXTRA_LNG"
    }
}
