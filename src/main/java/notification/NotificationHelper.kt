/*
 * Posts aircraft transit alerts on a high-importance channel, and retitles the service
 * notification by posting it again under a fixed id. updateStatus builds through
 * ForegroundNotifier, so the status keeps that notification's channel, icon and tap action.
 * Whatever was posted under id 1832 is replaced.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R

/**
 * Posts the aircraft transit alerts and retitles the polling service's ongoing notification.
 */
object NotificationHelper {
    private const val ALERT_CHANNEL_ID = "airplane_alert_channel"
    /**
     * Alerts share one id space with this on the same NotificationManager, so an alert posted with
     * id 1832 would take the service notification's place.
     */
    private const val SERVICE_NOTIFICATION_ID = 1832

    private fun manager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Replaces the title of the service notification (id 1832) with the given status.
     */
    fun updateStatus(status: String) {
        val context = MainActivity.getInstance()
        manager(context).notify(SERVICE_NOTIFICATION_ID, ForegroundNotifier.buildNotification(status))
    }

    /**
     * level 0 is an advance notice, 1 asks to get ready and 2 reports the transit now; the higher
     * the level, the higher the priority. Alerts with the same id replace each other.
     */
    fun showAlert(message: String, title: String, level: Int, id: Int) {
        val context = MainActivity.getInstance()
        // The channel is created on every call, just before posting, so no separate setup step is
        // needed on Android O and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(NotificationChannel(ALERT_CHANNEL_ID,
                context.getString(R.string.notification_airplane_transit), NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(context, ALERT_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSmallIcon(R.drawable.label_airplane)
            .setPriority(if (level >= 1) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()
        // Posting an id that is already shown replaces that alert, and auto-cancel removes the
        // alert when it is tapped.
        manager(context).notify(id, notification)
    }
}
