/*
 * Runs a foreground service that keeps fetching nearby aircraft from one of two web feeds and
 * passes each parsed result or error to the callbacks held by AirplaneCallbacks. onStartCommand
 * starts a coroutine on the IO dispatcher that calls poll and then waits before the next round.
 * poll chooses a request builder, and executeRequest sends the request, parses the body for the
 * current source and filters FlightRadar24 results. The companion field source is shared state
 * read on every round, so changing it switches feeds from the next request. IO errors and a
 * missing connection are only reported, while HTTP failures and other exceptions are reported and
 * then stop the service through releaseResources.
 */
package com.dorvodor.photographertools.common.aerospace.airplane

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager

import app.datetime.DeviceHelper
import app.dof.GeoMath
import java.util.function.Consumer
import app.landmark2.ParseUtils
import app.minezo.CoordinateFormatter

import aircraft.labels.AircraftDataException
import aircraft.labels.AircraftParser
import aircraftdata.AircraftRequestHeaders
import aircraft.AircraftSource

import telbera.AirplaneAlertManager
import telbera.AirplaneCallbacks

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds

import notification.ForegroundNotifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.io.IOException
import java.text.MessageFormat

import kotlin.math.abs

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

import geo.LatLng2
import geo.VisibleRegion2

class AirplaneLivePoller : Service() {
    /**
     * Handle of the running poll loop. It is replaced on each start command and cancelled by
     * releaseResources.
     */
    private var pollJob: Job? = null
    private lateinit var wakeLock: PowerManager.WakeLock
    /**
     * One client is reused by every request this service sends.
     */
    private val client = OkHttpClient()

    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AirplanePoller::WakeLock")
        // The timed acquire lets the system drop the lock by itself after 1000 ms, even if release
        // is never called.
        wakeLock.acquire(1000L)
    }

    override fun onCreate() {
        super.onCreate()
        if (ForegroundNotifier.shouldAcquireWakeLock()) {
            acquireWakeLock()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ForegroundNotifier.prepareChannel()
        // Promotes the service to the foreground with notification id 1832 before any polling
        // starts.
        startForeground(1832, ForegroundNotifier.buildNotification())

        // Cancels a loop left from an earlier start command, so repeated starts do not leave two
        // loops polling.
        pollJob?.cancel()
        pollJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                try {
                    poll()
                    // Waits 1000 ms per active track between rounds; for example, three tracks
                    // give a 3000 ms pause.
                    delay(1000L * AirplaneAlertManager.getActiveTrackCount())
                } catch (e: Exception) {
                    // An exception in a round stops the service. The cancelled job then fails the
                    // isActive check, which ends the loop.
                    releaseResources()
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    private fun buildFlightradarRequest(location: LatLng2): okhttp3.Request {
        val url = resources.getString(StringResourceIds.url_flightradar24_data_feed_api)
        // The box is built from the absolute track radius, so a negative radius gives the same box
        // as a positive one.
        val bounds = buildBoundsString(location, abs(AirplaneAlertManager.getTrackRadius()))
        val flightRadarUrl = url.toHttpUrl().newBuilder()
            .addQueryParameter("bounds", bounds)
        if (!AirplaneAlertManager.getIgnoreFilters()) {
            flightRadarUrl
                .addQueryParameter("air", "1")
                .build()
        }
        val withHeaders = AircraftRequestHeaders.withHeaders(flightRadarUrl.build())
        return withHeaders.build()
    }

    private fun buildFlightradarBoundsRequest(visibleRegion: VisibleRegion2): okhttp3.Request {
        val url = resources.getString(StringResourceIds.url_flightradar24_data_feed_api)
        val bounds =
            "${visibleRegion.farRight.latitude},${visibleRegion.nearLeft.latitude},${visibleRegion.nearLeft.longitude},${visibleRegion.farRight.longitude}"
        val flightRadarUrl = url.toHttpUrl().newBuilder()
            .addQueryParameter("bounds", bounds)
            .addQueryParameter("air", "1")
            .build()
        val withHeaders = AircraftRequestHeaders.withHeaders(flightRadarUrl)
        return withHeaders.build()
    }

    private fun buildAirplanesLiveRequest(location: LatLng2): okhttp3.Request {
        val urlFormat = resources.getString(StringResourceIds.url_airplanes_live_api)
        // MessageFormat fills argument slots 0, 1 and 2 of the resource pattern with latitude,
        // longitude and radius, in that order; for example, a radius of 18.52 km is sent as 10 nm.
        val url = MessageFormat.format(
            urlFormat,
            CoordinateFormatter.formatCoordinate(location.latitude),
            CoordinateFormatter.formatCoordinate(location.longitude),
            StringUtils.formatSignedTwo(abs(AirplaneAlertManager.getTrackRadius()) / 1.852), // convert km to nm
        )
        return okhttp3.Request.Builder()
            .url(url)
            .build()
    }

    /**
     * solveDestination is run from location at bearings 225 and 45, each with a distance of 1414
     * times the radius; for example, a radius of 10 gives 14140. The string holds the 45-degree
     * point's latitude, the 225-degree point's latitude and longitude, then the 45-degree point's
     * longitude.
     */
    private fun buildBoundsString(location: LatLng2, trackRaduis: Double): String {
        val br = GeoMath.solveDestination(
            location,
            1414 * trackRaduis,
            225.0,
        )
        val tl = GeoMath.solveDestination(
            location,
            1414 * trackRaduis,
            45.0,
        )
        return "${tl.latitude},${br.latitude},${br.longitude},${tl.longitude}"
    }

    private fun executeRequest(
        request: okhttp3.Request,
        successCB: Consumer<AircraftResponse>,
        errorCB: Consumer<Exception>
    ) {
        // Runs the call synchronously on the calling IO thread through the Firebase Performance
        // wrapper, which records the request's network metrics.
        val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        // use closes the response on every return path, including the early error returns.
        response.use {
            if (!response.isSuccessful) {
                // An error body is still parsed so the feed's own message can reach errorCB. A
                // missing body becomes an empty string.
                val responseBody = (response.body?.string() ?: "")
                when (source) {
                    AircraftSource.FlightRadar24 -> {
                        val frAircraftResponse = AircraftParser.parseFr24Response(responseBody)
                        // HTTP 429 replaces the parsed message with a localized rate-limit text.
                        if (response.code == 429) {
                            errorCB.accept(Exception(MessageFormat.format(
                                resources.getString(StringResourceIds.error_aircraft_update_rate_high),
                                resources.getString(StringResourceIds.text_test_service))))
                        } else {
                            errorCB.accept(Exception(frAircraftResponse.message))
                        }
                    }
                    else -> {
                        val aircraftResponse = AircraftParser.parseAircraftResponse(responseBody)
                        errorCB.accept(Exception(aircraftResponse.message))
                    }
                }
                // Any non-success status stops the service after the error is reported.
                releaseResources()
                return
            }

            val responseBody = response.body?.string() ?: ""
            // FlightRadar24 bodies are parsed and then narrowed by the airport and route filters,
            // while other sources are parsed without filtering.
            val aircraftResponse = try {
                when (source) {
                    AircraftSource.FlightRadar24 -> {
                        AircraftParser.parseFrAircraftResponse(responseBody).let { frAircraftResponse ->
                            AircraftParser.filterResponse(
                                frAircraftResponse,
                                AirplaneAlertManager.getAirportFilter(),
                                AirplaneAlertManager.getRouteFilters()
                            )
                        }
                    }
                    else -> AircraftParser.parseAircraftResponse(responseBody)
                }
            } catch (e: IOException) {
                // A parse IOException is wrapped in AircraftDataException but leaves the service
                // running, so the next round tries again.
                errorCB.accept(AircraftDataException(e.message))
                return
            } catch (e: Exception) {
                // Any other parse failure is passed on as is and stops the service.
                errorCB.accept(e)
                releaseResources()
                return
            }
            successCB.accept(aircraftResponse)
        }
    }

    /**
     * Reports a successful round with no aircraft. Unlike AircraftResponse.getEmpty, the list is
     * empty rather than null, and all three time fields hold the current time.
     */
    private fun emitEmptyResponse(successCB: Consumer<AircraftResponse>) {
        val now = System.currentTimeMillis()
        successCB.accept(
            AircraftResponse(
                emptyList(),
                "",
                now,
                0,
                now,
                now
            )
        )
    }

    /**
     * Map-bounds mode needs all three conditions: ParseUtils.isAdmin, no enabled alert sources,
     * and a map view with a visible region.
     */
    private fun isMapReady() = ParseUtils.isAdmin() && AirplaneAlertManager.getEnabledSources().isEmpty() && MainActivity.mapView?.visibleRegion != null

    private fun poll() {
        val location = AirplaneAlertManager.currentLocation()
        // With no known location the round does nothing, and the loop simply waits for the next
        // one.
        if (location == null) {
            return
        }

        val successCB = AirplaneCallbacks.successCallback
        val errorCB = AirplaneCallbacks.errorCallback

        // Outside map mode, a false result from updateAutoTrackRadius ends the round with an empty
        // response instead of a request.
        if (!isMapReady() && !AirplaneAlertManager.updateAutoTrackRadius(location)) {
            emitEmptyResponse(successCB)
            return
        }

        // A missing network is reported, but unlike HTTP failures it does not stop the service.
        if (!DeviceHelper.isNetworkAvailable(applicationContext)) {
            errorCB.accept(AircraftDataException())
            return
        }

        try {
            // Map mode takes priority over source. Otherwise FlightRadar24 gets its radius
            // request, and every other source value goes to buildAirplanesLiveRequest.
            val request = if (isMapReady()) {
                buildFlightradarBoundsRequest(MainActivity.mapView!!.visibleRegion!!)
            } else {
                when (source) {
                    AircraftSource.FlightRadar24 -> buildFlightradarRequest(location)
                    else -> buildAirplanesLiveRequest(location)
                }
            }

            executeRequest(request, successCB, errorCB)
        } catch (e: IOException) {
            errorCB.accept(AircraftDataException(e.message))
        } catch (e: Exception) {
            errorCB.accept(e)
            releaseResources()
        }
    }

    /**
     * Public, and also called from onDestroy, so it can run more than once. It cancels the loop,
     * removes the notification and stops the service.
     */
    fun releaseResources() {
        // the wake lock is only created when the notifier asks for it
        if (::wakeLock.isInitialized && wakeLock.isHeld) {
            wakeLock.release()
        }
        pollJob?.cancel()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        /**
         * Shared by all instances and read each round, so a change takes effect from the next
         * request. It defaults to AirplanesLive.
         */
        var source = AircraftSource.AirplanesLive
    }
}
