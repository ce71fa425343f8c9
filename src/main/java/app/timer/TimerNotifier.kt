package app.timer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import app.datetime.SoundPlayer
import com.dorvodor.photographertools.common.R

/**
 * Countdown of a long exposure: a notification counts down to the end time, the last five seconds
 * tick and the end beeps (and vibrates, where the device can). One countdown runs at a time.
 */
object TimerNotifier {
    private const val CHANNEL_ID = "exposure_timer_channel"
    private const val NOTIFICATION_ID = 1833

    /** The notification of the running countdown; null when none runs. */
    private var notification: Notification? = null
    private var timer: CountDownTimer? = null
    private var soundsLoaded = false

    fun getNotification(): Notification? = notification

    fun hasVibrator(context: Context): Boolean =
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.hasVibrator() == true

    private fun manager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Starts a countdown of [millis] milliseconds. */
    fun start(context: Context, millis: Long) {
        val app = context.applicationContext
        if (!soundsLoaded) {
            SoundPlayer.loadSounds(app, intArrayOf(R.raw.timer_tick, R.raw.timer_end))
            soundsLoaded = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(app).createNotificationChannel(NotificationChannel(CHANNEL_ID,
                app.getString(R.string.toast_timer_started), NotificationManager.IMPORTANCE_LOW))
        }
        val end = System.currentTimeMillis() + millis
        val built = NotificationCompat.Builder(app, CHANNEL_ID)
            .setContentTitle(app.getString(R.string.toast_timer_started))
            .setSmallIcon(R.drawable.ephemeris_exposure)
            .setWhen(end)
            .setUsesChronometer(true)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            built.extras.putBoolean(NotificationCompat.EXTRA_CHRONOMETER_COUNT_DOWN, true)
        }
        notification = built
        manager(app).notify(NOTIFICATION_ID, built)
        timer?.cancel()
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished <= 5000) SoundPlayer.playSound(R.raw.timer_tick)
            }

            override fun onFinish() {
                SoundPlayer.playSound(R.raw.timer_end)
                if (hasVibrator(app)) {
                    @Suppress("DEPRECATION")
                    (app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
                }
                reset(app)
            }
        }.start()
    }

    /** Stops the running countdown, if any, and removes its notification. */
    fun reset(context: Context) {
        timer?.cancel()
        timer = null
        notification = null
        manager(context.applicationContext).cancel(NOTIFICATION_ID)
    }
}
