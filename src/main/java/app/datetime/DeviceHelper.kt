/*
 * Groups device and intent helpers in one singleton object: haptic feedback, app locale selection,
 * notification checks, a short generated sine tone, network and camera checks, and chooser dialogs
 * that hand a location to external map, navigation and weather apps. In the chooser flow,
 * showNavigationChooser or showMapChooser builds a list of labels. launchNavigation or
 * launchMapView then matches the tapped label's text back to a URI and starts it, mostly through
 * startIntentSafely. applyStoredLocale drives locale setup through isSupportedLocale and
 * setAppLocale. The only shared state is tonePlaying, which keeps playTone calls from overlapping.
 */
package app.datetime

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Toast

import app.datetime.ToastHelper as Toasty
import androidx.core.app.NotificationManagerCompat

import com.solriza.photo.StringUtils

import com.dorvodor.photographertools.common.R
import geo.LatLng2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.sin

/**
 * Holds no instance state besides tonePlaying, so every helper can be called from Java or Kotlin
 * without setup; most take the Context or Activity they act on.
 */
object DeviceHelper {
    @JvmStatic
    fun vibrate(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                val vibrator = vibratorManager.defaultVibrator
                // Devices without a vibrator skip silently on every path.
                if (vibrator.hasVibrator()) {
                    val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
                    vibrator.vibrate(effect)
                }
            } else {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val effect = VibrationEffect.createOneShot(60L, VibrationEffect.DEFAULT_AMPLITUDE)
                        vibrator.vibrate(effect)
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(60L)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Index 0 is null and is skipped by isSupportedLocale, which starts at 1. The order matters
     * because that method also cuts off by index, so da at 16 and pt at 17 are listed but never
     * reported as supported.
     */
    val supportedLocales = arrayOf<Locale?>(
        null, Locale.US, Locale("ca"), Locale.GERMAN, Locale.CANADA,
        Locale.UK, Locale("es"), Locale("fr"),
        Locale("it"), Locale.JAPANESE, Locale.KOREAN,
        Locale("nl"), Locale("pl"), Locale("ru"),
        Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
        Locale("da"), Locale("pt"),
    )

    // Only the entries up to index 15 count as supported system languages
    fun isSupportedLocale(locale: Locale): Boolean {
        // Matches on language alone, so country variants collapse: Locale.US, Locale.CANADA and
        // Locale.UK all have language en and match at index 1, and any zh locale matches at index
        // 14. Example: Locale("pt", "BR") walks to index 17, fails the index test and returns
        // false, which makes applyStoredLocale fall back to Locale.US.
        var i = 1
        var len = supportedLocales.size
        while (i < len) {
            // The !! holds because only index 0 is null and the loop never visits it.
            val locale1 = supportedLocales[i]!!
            if (locale.language == locale1.language && i <= 15) {
                return true
            }
            i++
        }
        return false
    }

    /**
     * Sets both the JVM default locale and the configuration of ctx's resources, so string lookups
     * through that context and default-locale formatting change together.
     */
    fun setAppLocale(ctx: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources: Resources = ctx.resources
        val dm: DisplayMetrics = resources.displayMetrics
        val conf: Configuration = resources.configuration
        conf.setLocale(locale)
        resources.updateConfiguration(conf, dm)
    }

    /**
     * Check if notifications are enabled.
     */
    fun notificationsEnabled(context: Context): Boolean {
        // From O the system NotificationManager answers directly; earlier releases go through
        // NotificationManagerCompat.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.areNotificationsEnabled()
        } else {
            val mgr = NotificationManagerCompat.from(context)
            mgr.areNotificationsEnabled()
        }
    }

    /**
     * Opens the app's own notification page from O onward, since ACTION_APP_NOTIFICATION_SETTINGS
     * exists only from O, and the general app details page before that. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start either screen.
     */
    fun openNotificationSettings(context: Context) {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setData(Uri.fromParts("package", context.packageName, null))
        }
        context.startActivity(intent)
    }

    // Always true on Android 11+
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // Skipping the lookup here means the choosers below list every candidate app on these
        // releases, and whether the app is really present is only found out when its intent is
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        }
        // Below R, NameNotFoundException is the only case that returns false; any other exception,
        // including the one thrown by !! for a null packageName, returns true.
        return try {
            val pm = context.packageManager
            pm.getApplicationInfo(packageName!!, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: Exception) {
            true
        }
    }

    /**
     * When starting the view intent throws, for example because no app handles the URL, the URL is
     * copied to the clipboard and a toast says so, letting the user paste it elsewhere.
     */
    fun openUrl(context: Context, url: String) {
        try {
            var viewIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(viewIntent)
        } catch (e: Exception) {
            ClipboardHelper.copyText(context, url, false)
            Toast.makeText(context, R.string.toast_url_copied, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Guards playTone so at most one tone plays at a time; it is public, so callers can also read
     * it to see whether a tone is sounding.
     */
    @JvmStatic
    val tonePlaying = AtomicBoolean(false)

    /**
     * Runs on Dispatchers.Default and suspends the caller until the tone ends. Example with
     * defaults: 0.1 s at 44100 Hz gives 4410 samples, so the track buffer is 8820 bytes, and a
     * 1000 Hz wave repeats every 44.1 samples with a peak of 16383.
     */
    suspend fun playTone(frequency: Int = 1000, duration: Float = 0.1f, volume: Float = 0.5f) {
        withContext(Dispatchers.Default) {
            // A call made while another tone is playing loses compareAndSet and returns at once,
            // without playing or waiting.
            if (tonePlaying.compareAndSet(false, true)) {
                val sampleRate = 44100 // Sample rate in Hz
                val numSamples = (duration * sampleRate).toInt()
                val buffer = ShortArray(numSamples)

                // Generate sine wave data based on the duration and frequency
                for (i in 0 until numSamples) {
                    val angle = 2.0 * Math.PI * i * frequency / sampleRate
                    // volume is used twice: it scales the sample amplitude here and sets the track
                    // gain below. A volume above 1 pushes the product past Short range, and
                    // toShort then wraps it.
                    buffer[i] = (Short.MAX_VALUE * sin(angle) * volume).toInt().toShort()
                }

                // Create AudioTrack for playback
                val audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    buffer.size * 2, // Buffer size (2 bytes per sample for 16-bit audio)
                    AudioTrack.MODE_STREAM
                )
                try {
                    audioTrack.setVolume(volume)

                    // Play the tone twice
                    audioTrack.play()
                    // In MODE_STREAM write blocks until the data fits in the track's buffer, which
                    // is sized to one copy, so the second write waits while the first copy drains;
                    // the sleep then covers the second copy before release.
                    audioTrack.write(buffer, 0, buffer.size)
                    audioTrack.write(buffer, 0, buffer.size)

                    // Allow time for the audio to finish playing
                    val playbackDuration = (duration * 1000).toLong() // Convert duration to milliseconds
                    // Thread.sleep holds a Default dispatcher thread rather than suspending;
                    // without some wait, release in finally would cut the tone short.
                    Thread.sleep(playbackDuration)
                } finally {
                    // Release the AudioTrack resources
                    audioTrack.release()
                    // Clearing the flag in finally lets the next playTone proceed even if playback
                    // threw.
                    tonePlaying.set(false)
                }
            }
        }
    }

    private fun shareLocation(activity: Activity, latLng: LatLng2) {
        ClipboardHelper.shareLocation(activity, latLng)
    }

    private fun copyToClipboard(activity: Activity, text: String) {
        ClipboardHelper.copyText(activity, text)
    }

    /**
     * Both URL builders load a template string resource and hand it to fillUrlTemplate, so what
     * each site receives depends entirely on which placeholders its template contains.
     */
    private fun buildZoomEarthUrl(activity: Activity, latLng: LatLng2, date: Date): String {
        var url = activity.getString(R.string.url_zoom_earth)
        return fillUrlTemplate(latLng, url, date)
    }

    private fun buildWindyUrl(activity: Activity, latLng: LatLng2, date: Date): String {
        var url = activity.getString(R.string.url_windy_cloud)
        return fillUrlTemplate(latLng, url, date)
    }

    /**
     * Substitutes each known placeholder wherever it appears, since replace covers every
     * occurrence; absent placeholders are skipped and unknown ones stay as written. {zoom} is
     * always 8. All three date forms are formatted in UTC, so the day or hour can differ from
     * local time: yyyyMMdd gives eight digits with no separators, yyyy-MM-dd adds hyphens, and HH
     * is a two-digit hour from 00 to 23. The check order does not matter because {date} is not
     * contained in {date-}.
     */
    private fun fillUrlTemplate(latLng: LatLng2, templateUrl: String, date: Date): String {
        var url = templateUrl
        // {location} takes LatLng2's toString as is, while {lat} and {lng} are formatted
        // separately through StringUtils.formatSignedSix.
        val location = latLng.toString()
        if (url.contains("{location}")) {
            url = url.replace("{location}", location, false)
        }
        if (url.contains("{zoom}")) {
            url = url.replace("{zoom}", "8", false)
        }
        if (url.contains("{lat}")) {
            val lat = StringUtils.formatSignedSix(latLng.latitude)
            url = url.replace("{lat}", lat.toString(), false)
        }
        if (url.contains("{lng}")) {
            val lng = StringUtils.formatSignedSix(latLng.longitude)
            url = url.replace("{lng}", lng.toString(), false)
        }
        if (url.contains("{date}")) {
            // A new SimpleDateFormat is made for each placeholder, so no formatter is shared
            // between threads.
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val dateString = dateFormat.format(date)
            url = url.replace("{date}", dateString, false)
        }
        if (url.contains("{date-}")) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val dateString = dateFormat.format(date)
            url = url.replace("{date-}", dateString, false)
        }
        if (url.contains("{hour}")) {
            val dateFormat = SimpleDateFormat("HH")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val dateString = dateFormat.format(date)
            url = url.replace("{hour}", dateString, false)
        }
        return url
    }

    private fun openWeatherSite(
        activity: Activity, latLng: LatLng2, date: Date,
        which: Int
    ) {
        // which is the index tapped in showWeatherChooser, whose items are R.string.app_windy at 0
        // and R.string.app_zoom_earth at 1; any other value does nothing. startActivity is called
        // directly here, so a missing handler throws instead of reaching startIntentSafely.
        when (which) {
            0 ->          // "Windy"
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(buildWindyUrl(activity, latLng, date))
                    )
                )

            1 ->          //"ZoomEarth"
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(buildZoomEarthUrl(activity, latLng, date))
                    )
                )

            else -> {}
        }
    }

    /**
     * Turns any launch failure, such as ActivityNotFoundException when no app handles the intent,
     * into a toast of the exception's localized message.
     */
    fun startIntentSafely(activity: Activity, intent: Intent?) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            Toasty.show(activity, e.localizedMessage)
        }
    }

    /**
     * Shows nothing and returns false when latLng is null, so callers can tell whether a dialog
     * opened. The neutral button copies text to the clipboard instead of choosing a site.
     */
    fun showWeatherChooser(activity: Activity, latLng: LatLng2?, time: Date, text: String): Boolean {
        if (latLng != null) {
            DialogHelper
                .showItemsWithNeutral(activity, arrayOf(
                    activity.getString(R.string.app_windy),
                    activity.getString(R.string.app_zoom_earth)),
                    R.string.title_choose_one_weather,
                    { which -> openWeatherSite(activity, latLng, time, which) },
                    R.string.button_copy_text,
                    { copyToClipboard(activity, text)
                    }, R.string.action_cancel)
            return true
        }
        return false
    }

    /**
     * Builds the label list from isPackageInstalled checks and always appends the weather label
     * last, so the list always has at least one entry. The same list is passed to
     * launchNavigation, which maps the tapped index back to a label; the neutral button shares the
     * location through ClipboardHelper.
     */
    fun showNavigationChooser(activity: Activity, latLng: LatLng2, zoom: Float, navigate: Boolean,
                              time: Date, text: String) {
        try {
            val appsOrMapsList = ArrayList<String>()
            if (isPackageInstalled(activity, "com.google.android.apps.maps")) // GMaps
                appsOrMapsList.add(activity.getString(R.string.app_google_map))
            if (isPackageInstalled(activity, "com.waze"))
                appsOrMapsList.add(activity.getString(R.string.app_waze))
            if (isPackageInstalled(activity, "com.autonavi.minimap"))
                appsOrMapsList.add(activity.getString(R.string.app_amap_map))
            if (isPackageInstalled(activity, "com.baidu.BaiduMap"))
                appsOrMapsList.add(activity.getString(R.string.app_baidu_map))
            if (isPackageInstalled(activity, "com.tencent.map"))
                appsOrMapsList.add(activity.getString(R.string.app_tencent_map))
            if (isPackageInstalled(activity, "com.teslamotors.tesla"))
                appsOrMapsList.add(activity.getString(R.string.app_tesla))
            // launchNavigation matches this label and opens showWeatherChooser as a second dialog.
            appsOrMapsList.add(activity.getString(R.string.title_choose_one_weather))
            DialogHelper
                .showItemsWithNeutral(activity, appsOrMapsList.toTypedArray(),
                    R.string.title_navigate,
                    { which -> launchNavigation(appsOrMapsList, latLng, activity, zoom, navigate,
                    time, text, which) },
                    R.string.app_other_apps,
                    { shareLocation(activity, latLng)
                    }, R.string.action_close)
        } catch (e: Exception) {
            Toasty.showError(activity, e.localizedMessage)
        }
    }

    private fun launchNavigation(
        appsOrMapsList: ArrayList<String>,
        latLng: LatLng2, activity: Activity, zoom: Float,
        navigate: Boolean, date: Date, latLngString: String,
        which: Int
    ) {
        // which indexes the same list shown in the dialog, so the label order built in
        // showNavigationChooser decides which branch runs. Branches compare label text rather than
        // position, so each new label needs a matching branch here.
        val appOrMap = appsOrMapsList[which]
        // coordinate from LatLng2.toGcj02 feeds the app_google_map, app_baidu_map, app_tencent_map
        // and app_amap_map branches; the app_waze and app_tesla branches use latLng's own toString
        // instead.
        val coordinate = LatLng2.toGcj02(latLng.latitude, latLng.longitude)
        if (activity.getString(R.string.app_google_map) == appOrMap) {
            val intentX = Intent(Intent.ACTION_VIEW)
            intentX.setPackage("com.google.android.apps.maps")
            // zoom only reaches this URI; navigate is ignored here, as it is in the app_waze and
            // app_tesla branches.
            intentX.setData(Uri.parse("geo:0,0?q=" + coordinate + "&z=" + zoom))
            startIntentSafely(activity, intentX)
        } else if (activity.getString(R.string.app_waze) == appOrMap) {
            val intentX = Intent(Intent.ACTION_VIEW)
            intentX.setData(Uri.parse("waze://?ll=$latLng"))
            startIntentSafely(activity, intentX)
        } else if (activity.getString(R.string.app_baidu_map) == appOrMap) {
            val baiduMapIntent = Intent(Intent.ACTION_VIEW)
            // navigate picks a driving-route URI whose destination is coordinate; otherwise a
            // marker URI is built from coordinate and string resources.
            if (navigate) {
                baiduMapIntent.setData(
                    Uri.parse(
                        "baidumap://map/direction" +
                                "?origin=我的位置&destination=latlng:"
                                + coordinate +
                                "|name=&mode=driving&coord_type=gcj02"
                    )
                )
            } else {
                baiduMapIntent.setData(
                    Uri.parse(
                        "baidumap://map/marker?location=" + coordinate + "&title=" +
                                activity.getString(R.string.text_camera) + "&content=" +
                                activity.getString(R.string.text_camera) + "&src=" +
                                activity.getString(R.string.planit_name) + "&coord_type=gcj02"
                    )
                )
            }
            startIntentSafely(activity, baiduMapIntent)
        } else if (activity.getString(R.string.app_tencent_map) == appOrMap) {
            val txMapIntent = Intent(Intent.ACTION_VIEW)
            if (navigate) {
                txMapIntent.setData(
                    Uri.parse(
                        "qqmap://map/routeplan?type=drive&from=我的位置&to=终点&tocoord="
                                + coordinate +
                                "&coord_type=2&policy=0&referer=" +
                                activity.getString(R.string.planit_name)
                    )
                )
            } else {
                txMapIntent.setData(
                    Uri.parse(
                        "qqmap://map/marker?marker=coord:" + coordinate + ";title:" +
                                activity.getString(R.string.text_camera) +
                                " &coord_type=2&referer=" + activity.getString(R.string.planit_name)
                    )
                )
            }
            startIntentSafely(activity, txMapIntent)
        } else if (activity.getString(R.string.app_amap_map) == appOrMap) {
            val amapIntent = Intent(Intent.ACTION_VIEW)
            if (navigate) {
                amapIntent.setData(
                    Uri.parse(
                        "androidamap://navi?sourceApplication=" +
                                activity.getString(R.string.planit_name) +
                                "&lat=" + coordinate.latitude +
                                "&lon=" + coordinate.longitude + "&dev=0&style=2"
                    )
                )
            } else {
                amapIntent.setData(
                    Uri.parse(
                        "androidamap://viewMap?sourceApplication=" +
                                activity.getString(R.string.planit_name) +
                                "&lat=" + coordinate.latitude +
                                "&lon=" + coordinate.longitude +
                                "&dev=0&poiname=巧摄分享的位置"
                    )
                )
            }
            // This branch, app_google_map and app_tesla pin a package, tying the intent to that
            // app; the others let any handler of the scheme take it.
            amapIntent.setPackage("com.autonavi.minimap")
            startIntentSafely(activity, amapIntent)
        } else if (activity.getString(R.string.app_tesla) == appOrMap) {
            val variableIntent = Intent(Intent.ACTION_VIEW)
            variableIntent.setData(Uri.parse("geo:$latLng"))
            variableIntent.setPackage("com.teslamotors.tesla")
            startIntentSafely(activity, variableIntent)
        } else if (activity.getString(R.string.title_choose_one_weather) == appOrMap) {
            // latLngString becomes the text the weather dialog copies, and date supplies the time
            // for the weather URL placeholders.
            showWeatherChooser(activity, latLng, date, latLngString)
        }
    }

    /**
     * Follows the pattern of showNavigationChooser with a shorter list and no fixed extra entry,
     * so before R, with none of the four apps installed, the dialog has no items. Errors show the
     * full stack trace in a toast rather than just the message.
     */
    fun showMapChooser(activity: Activity, latLng: LatLng2) {
        try {
            val appsOrMapsList = ArrayList<String>()
            if (isPackageInstalled(activity, "com.google.android.apps.maps")) {
                appsOrMapsList.add(activity.getString(R.string.app_google_map))
            }
            if (isPackageInstalled(activity, "com.autonavi.minimap")) {
                appsOrMapsList.add(activity.getString(R.string.app_amap_map))
            }
            if (isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                appsOrMapsList.add(activity
                        .getString(R.string.app_baidu_map)
                )
            }
            if (isPackageInstalled(activity, "com.tencent.map")) {
                appsOrMapsList.add(activity.getString(R.string.app_tencent_map))
            }
            DialogHelper.showItemsWithNegative(activity,
                appsOrMapsList.toTypedArray(),
                R.string.viewfinder_streetview,
                { which -> launchMapView(appsOrMapsList, latLng, activity, which) },
                R.string.action_close)
        } catch (e: Exception) {
            Toasty.showError(activity, Log.getStackTraceString(e))
        }
    }

    private fun launchMapView(appsOrMapsList: ArrayList<String>, latLng: LatLng2,
                              activity: Activity, which: Int) {
        // Only four labels can appear here, and app_google_map opens a street-view URI built from
        // latLng's toString rather than coordinate.
        val appOrMap = appsOrMapsList[which]
        val coordinate = LatLng2.toGcj02(latLng.latitude, latLng.longitude)
        if (activity.getString(R.string.app_google_map) == appOrMap) {
            val gmmIntentUri = Uri.parse("google.streetview:cbll=$latLng")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            // Only this branch checks for a handler. The branches below go through
            // startIntentSafely, so a missing app shows a toast instead of throwing.
            if (mapIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(mapIntent)
            }
        } else if (activity.getString(R.string.app_baidu_map) == appOrMap) {
            val baiduMapIntent = Intent(Intent.ACTION_VIEW)
            baiduMapIntent.setData(
                Uri.parse(
                    "baidumap://map/marker?location=" + coordinate + "&title=" +
                            activity.getString(R.string.text_camera) + "&content=" +
                            activity.getString(R.string.text_camera) + "&src=" +
                            activity.getString(R.string.planit_name) + "&coord_type=gcj02"
                )
            )
            startIntentSafely(activity, baiduMapIntent)
        } else if (activity.getString(R.string.app_tencent_map) == appOrMap) {
            val txMapIntent = Intent(Intent.ACTION_VIEW)
            txMapIntent.setData(
                Uri.parse(
                    "qqmap://map/marker?marker=coord:" + coordinate + ";title:" +
                            activity.getString(R.string.text_camera) +
                            " &coord_type=2&referer=" + activity.getString(R.string.planit_name)
                )
            )
            startIntentSafely(activity, txMapIntent)
        } else if (activity.getString(R.string.app_amap_map) == appOrMap) {
            val amapIntent = Intent(Intent.ACTION_VIEW)
            amapIntent.setData(
                Uri.parse(
                    "androidamap://viewMap?sourceApplication=" +
                            activity.getString(R.string.planit_name) +
                            "&lat=" + coordinate.latitude + "&lon=" + coordinate.longitude +
                            "&dev=0"
                )
            )
            amapIntent.setPackage("com.autonavi.minimap")
            startIntentSafely(activity, amapIntent)
        }
    }

    @JvmStatic
    fun isHarmonyOs(): Boolean {
            try {
                Class.forName("ohos.app.Application")
                return true
            } catch (e: ClassNotFoundException) {
                return false
            }
        }

    fun hasCamera(context: Context): Boolean {
        // FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
        // returns false.
        val pm = context.packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }


    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true
            }
        }
        return false
    }

    /**
     * Applies the locale saved under pref. When that value is blank, it applies the first system
     * locale if its language is supported, and Locale.US otherwise.
     */
    @JvmStatic
    fun applyStoredLocale(ctx: Context,
                          sharedPreferences: SharedPreferences, pref: String) {
        var stored = sharedPreferences.getString(pref, "")
        // trim is used only for the emptiness test; the stored value is parsed untrimmed below.
        if (stored!!.trim().isEmpty()) {
            // Resources.getSystem reads the device configuration, not the app's, so an earlier
            // setAppLocale does not change which locale is detected here.
            val systemLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0]
            } else {
                @Suppress("DEPRECATION")
                Resources.getSystem().configuration.locale
            }
            if (isSupportedLocale(systemLocale)) {
                setAppLocale(ctx, systemLocale)
            } else {
                setAppLocale(ctx, Locale.US)
            }
            return
        }
        // Splits on the first underscore only: zh_TW becomes Locale("zh", "TW"), fr becomes
        // Locale("fr"), and a value with two underscores keeps everything after the first as the
        // country.
        val separatorIndex = stored.indexOf("_")
        if (separatorIndex != -1) {
            setAppLocale(ctx, Locale(stored.substring(0, separatorIndex),
                stored.substring(separatorIndex + 1)))
        } else {
            setAppLocale(ctx, Locale(stored))
        }
    }
}
