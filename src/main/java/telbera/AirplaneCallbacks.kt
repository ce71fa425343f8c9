/*
 * The two Consumers may be called from the poller's worker thread. Each posts its work to
 * MainActivity's UI thread, so the alert manager and the toast both run on the main thread.
 */
package telbera

import java.util.function.Consumer

import app.datetime.ToastHelper

import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.aerospace.airplane.AircraftResponse

/**
 * Where AirplaneLivePoller hands each poll result: replies go to AirplaneAlertManager, errors
 * are shown as a toast, both on the main thread.
 */
object AirplaneCallbacks {
    val successCallback: Consumer<AircraftResponse> = Consumer { response ->
        MainActivity.getInstance().runOnUiThread {
            AirplaneAlertManager.onAircraftResponse(response)
        }
    }

    val errorCallback: Consumer<Exception> = Consumer { e ->
        val activity = MainActivity.getInstance()
        // The activity is read once and used both to post the work and as the toast's context.
        activity.runOnUiThread {
            ToastHelper.showToast(activity, e.message)
        }
    }
}
