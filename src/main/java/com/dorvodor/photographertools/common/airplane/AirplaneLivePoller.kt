/*
 * Runs a foreground service that repeatedly fetches aircraft around the location from
 * AirplaneSettings and passes each parsed AircraftResponse to a callback reached through
 * MainActivity's map controller and airplane layer. onStartCommand shows the ongoing notification
 * and starts a coroutine loop. Each pass runs pollAircraft, which builds a request for the current
 * companion source and runs executeRequest, then waits for the poll interval. An unsuccessful HTTP
 * status, or a parse error that is not an IOException, calls stopPolling and ends the service.
 * Offline and I/O failures only report a NetworkException, and polling continues.
 */
package com.dorvodor.photographertools.common.airplane

import aircraft.AircraftCallback
import aircraft.AircraftSource
import aircraft.NetworkException
import aircraft.ResponseParser

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.dorvodor.photographertools.common.R.drawable as DrawableIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds as StringIds

import geo.Formats
import geo.GeoMath
import geo.GeoPoint

import java.io.IOException
import java.text.MessageFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

import planner.AirplaneSettings

import utils.FileUtils
import utils.NetworkUtils

class AirplaneLivePoller : Service() {
    /**
     * Null until onCreate sets it, which is why createNotificationChannel uses a safe call.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Parent of every polling coroutine, so one cancel in onDestroy or stopPolling ends all loops.
     */
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Default + job)
    /**
     * One client serves every poll.
     */
    private val httpClient = OkHttpClient()

    companion object {
        // Shared by every instance and read again on each poll, both to build the request and to
        // choose the parser, so a change applies from the next request on.
        var source: AircraftSource = AircraftSource.AirplanesLive
    }

    override fun onBind(intent: Intent): IBinder? {
        // Used only in case of bound services.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Every start command launches another loop on the same job.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        // The channel is created first because on Android O and later a foreground notification
        // needs its channel to exist.
        startForeground(1832, buildNotification())

        coroutineScope.launch {
            while (isActive) {
                try {
                    pollAircraft()

                    // The interval is multiplied by 1000, so the value is in milliseconds despite
                    // its name; an interval of 10 gives a delay of 10000 ms.
                    val delaySec = AirplaneSettings.getPollInterval() * 1000L
                    delay(delaySec)
                } catch (e: Exception) {
                    // a failed poll does not stop the loop
                }
            }
        }

        // START_STICKY lets the system recreate the service after it is killed, with a null intent
        // that this method never reads.
        return START_STICKY
    }

    private fun buildNotification(hasAlert: Boolean = false): Notification {
        // The tap intent exists only while a MainActivity instance exists; otherwise the
        // notification opens nothing. FLAG_IMMUTABLE meets the mutability requirement of newer
        // Android versions.
        val pendingIntent: PendingIntent? = if (MainActivity.hasInstance()) {
            val notificationIntent = Intent(this, MainActivity.instance().javaClass)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            null
        }
        return NotificationCompat.Builder(this, "airplane_service_channel")
                .setContentTitle(resources.getString(if (hasAlert) StringIds.notification_airplane_alert else StringIds.notification_airplane_polling))
                .setSmallIcon(DrawableIds.notification_airplane)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel("airplane_service_channel",
                    resources.getString(StringIds.text_airplane_transit_alert), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager?.createNotificationChannel(serviceChannel)
        }
    }

    private fun buildBounds(location: GeoPoint, rad: Double): String {
        // corners of the square around the search radius
        val distance = rad * 1414
        val line = GeoMath.destination(location, distance, 225.0)
        val line1 = GeoMath.destination(location, distance, 45.0)
        // Gives first-index values of the 45° corner and then the 225° corner, followed by
        // second-index values of the 225° corner and then the 45° corner.
        return "${line1[0]},${line[0]},${line[1]},${line1[1]}"
    }

    private fun buildAirplanesLiveRequest(air: GeoPoint): Request {
        val url = resources.getString(StringIds.url_airplanes_live_api)
        val pLatitude = Formats.latLngFormat().format(air.latitude)
        val pLongitude = Formats.latLngFormat().format(air.longitude)
        // kilometres to nautical miles
        val pRadius = Formats.distanceFormat().format(Math.abs(AirplaneSettings.getRadius()) / 1.852)
        // MessageFormat fills the URL resource's {0}, {1} and {2} placeholders with latitude,
        // longitude and radius.
        val query = MessageFormat.format(url, pLatitude, pLongitude, pRadius)

        return Request.Builder()
                .url(query)
                .build()
    }

    private fun buildFlightRadarRequest(air: GeoPoint): Request {
        val url = resources.getString(StringIds.url_flightradar24_data_feed_api)
        val bounds = buildBounds(air, Math.abs(AirplaneSettings.getRadius()))
        // A malformed URL resource makes toHttpUrl throw, which pollAircraft's generic catch turns
        // into stopPolling.
        val params = url.toHttpUrl().newBuilder()
                .addQueryParameter("bounds", bounds)
                .addQueryParameter("air", "1")
                .build()

        return Request.Builder().url(params)
                .build()
    }

    private fun returnEmptyResponse(callback: AircraftCallback) {
        val now = System.currentTimeMillis()
        // Uses the current time for all three timestamps, with a total of 0.
        val response = AircraftResponse(emptyList(), "", now, 0, now, now)
        callback.onResponse(response)
    }

    private fun executeRequest(request: Request, callback: AircraftCallback) {
        // Runs the call synchronously on the coroutine's thread. use closes the response, and an
        // IOException from execute reaches pollAircraft's catch.
        FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).use { response ->
            if (!response.isSuccessful) {
                // A missing body becomes an empty string before the error parser reads it.
                val msg = response.body?.string().orEmpty()
                when (source) {
                    AircraftSource.FlightRadar24 -> {
                        val err = ResponseParser.parseFr24Response(msg)
                        Log.e("FlightRadar", "Error: ${response.code} ${err.message}")
                        // HTTP 429 gets its own rate message; other codes pass on the parsed
                        // message.
                        if (response.code == 429) {
                            callback.onError(Exception(MessageFormat.format(resources.getString(StringIds.error_aircraft_update_rate_high), resources.getString(StringIds.text_test_service))))
                        } else {
                            callback.onError(Exception(err.message))
                        }
                    }
                    else -> {
                        val err = ResponseParser.parseAirplanesLive(msg)
                        callback.onError(Exception(err.message))
                    }
                }

                // Any unsuccessful status ends polling, whatever the source.
                stopPolling()
            } else {
                // The body can be read only once, so this one string feeds both parsing and
                // saving.
                val msg = response.body?.string().orEmpty()

                try {
                    val type = when (source) {
                        AircraftSource.FlightRadar24 -> ResponseParser.toAircraftResponse(ResponseParser.parseFr24Feed(msg))
                        else -> ResponseParser.parseAirplanesLive(msg)
                    }
                    if (AirplaneSettings.isSaveResponses()) {
                        // The file is named after the parsed timestamp, so two replies with the
                        // same timestamp write to one name.
                        FileUtils.writeText(MainActivity.instance(), "PFT/airplanes", type.timestamp.toString(), ".json", msg)
                    }
                    callback.onResponse(type)
                } catch (io: IOException) {
                    callback.onError(NetworkException())
                } catch (e: Exception) {
                    callback.onError(e)
                    stopPolling()
                }
            }
        }
    }

    private fun pollAircraft() {
        // Returns without a callback call when the location, map controller, layer or callback is
        // missing; the loop still waits and retries.
        val air = AirplaneSettings.getLocation() ?: return

        val centerMarker = MainActivity.instance().mapController() ?: return
        val attArea = centerMarker.airplaneLayer() ?: return
        val callback = attArea.aircraftCallback() ?: return
        if (!AirplaneSettings.isValidLocation(air)) {
            // An invalid location hands the layer an empty list instead of an error.
            returnEmptyResponse(callback)
            return
        }

        if (NetworkUtils.isConnected(applicationContext)) {
            try {
                val request = when (source) {
                    AircraftSource.FlightRadar24 -> buildFlightRadarRequest(air)
                    else -> buildAirplanesLiveRequest(air)
                }
                executeRequest(request, callback)
            } catch (io: IOException) {
                callback.onError(NetworkException())
            } catch (e: Exception) {
                callback.onError(e)
                stopPolling()
            }
        } else {
            // Being offline reports an error but does not stop polling.
            callback.onError(NetworkException())
        }
    }

    /**
     * Cancels the loop first, then removes the notification and stops the service. It can be
     * called from the polling thread.
     */
    fun stopPolling() {
        job.cancel()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }
}
