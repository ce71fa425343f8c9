/*
 * Builds the ongoing notification of the aircraft polling service and registers its channel. The
 * title follows AirplaneAlertManager's alert mode, and the same mode decides whether a wake lock
 * is wanted. On Android O and above, prepareChannel has to run before a notification built here
 * can show, because the builder names its channel by CHANNEL_ID. Every method takes its context
 * from MainActivity.getInstance().
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R

import telbera.AirplaneAlertManager

/**
 * The ongoing notification of the aircraft polling service (channel "airplane_service_channel").
 */
object ForegroundNotifier {
    /**
     * NotificationHelper.updateStatus posts through buildNotification(title), so status updates
     * land on this same channel.
     */
    const val CHANNEL_ID = "airplane_service_channel"

    /**
     * Only alert mode needs the CPU kept awake between polls.
     */
    fun shouldAcquireWakeLock(): Boolean = AirplaneAlertManager.getAlertMode()

    /**
     * Notification channels exist only from Android O on; on older versions this does nothing and
     * the builder's channel id is not used.
     */
    fun prepareChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val context = MainActivity.getInstance()
            val channel = NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_airplane_alert), NotificationManager.IMPORTANCE_DEFAULT)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    /**
     * The mode is read when the notification is built, so a change of mode shows only after the
     * notification is built and posted again.
     */
    fun buildNotification(): Notification = buildNotification(MainActivity.getInstance().getString(
        if (AirplaneAlertManager.getAlertMode()) R.string.notification_airplane_alert
        else R.string.notification_airplane_polling))

    fun buildNotification(title: String): Notification {
        val context = MainActivity.getInstance()
        // Tapping the notification brings the running main screen back.
        val intent = Intent(context, context.javaClass)
        // With SINGLE_TOP, an activity already on top receives the intent instead of being started
        // a second time.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent, updated in place.
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Marked ongoing and never auto-cancelled, so the user can neither swipe it away nor
        // dismiss it by tapping while it is posted.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.label_airplane)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
    }
}
