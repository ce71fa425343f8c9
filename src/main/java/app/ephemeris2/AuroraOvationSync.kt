/*
 * Runs aurora data loads off the main thread and then redraws the map and scene. Each load starts
 * a coroutine on the activity's lifecycle scope, begins progress tracking, does the repository
 * work on the IO dispatcher, and then switches to the main thread to stop tracking and refresh the
 * map layers and scene view. The shared repository fields fetching, fromTime and selectedTime act
 * as a guard: only one time-based load runs at once, and a time requested during a load is picked
 * up when that load ends.
 */
package app.ephemeris2

import androidx.lifecycle.lifecycleScope
import app.datetime.DeviceHelper
import app.datetime.Logger
import app.quarano.AuroraRepository
import app.quarano.isRecent
import com.dorvodor.photographertools.common.MainActivity
import privaro.TimeUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AuroraOvationSync {
    fun startFetch() {
        try {
            if (DeviceHelper.isNetworkAvailable(MainActivity.activity)) {
                // The empty CoroutineExceptionHandler discards anything thrown inside the
                // coroutine, so a failure there does not reach the outer catch and does not reset
                // fetching.
                MainActivity.activity.lifecycleScope.launch(
                    CoroutineExceptionHandler { _, _ -> }
                ) {
                    val syncId = MainActivity.activity.startProgressTracking()
                    withContext(Dispatchers.IO) {
                        try {
                            // A failed source load is ignored, so the main-thread refresh below
                            // still runs and progress tracking is still stopped.
                            AuroraRepository.loadAllSources()
                        } catch (e: Exception) {
                        }
                        withContext(Dispatchers.Main) {
                            MainActivity.activity.stopProgressTracking(syncId)
                            MainActivity.activity.refreshMapLayers()
                            MainActivity.activity.sceneFragment!!.refreshView()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while checking the network or launching the coroutine reach
            // this point.
            AuroraRepository.instance.fetching = false
        }
    }

    /**
     * Loads OVATION data for the given UTC millis, keeping fetching set for the whole request.
     */
    fun refreshForTime(utc: Long) {
        // selectedTime is stored before the early returns, so a time skipped because a load is
        // busy can be retried after that load finishes.
        AuroraRepository.instance.selectedTime = utc
        val fromTime = AuroraRepository.instance.fromTime
        // A time that isSameTime treats as equal to the last requested time starts no new load.
        if (fromTime != null && app.dof.TimeUtils.isSameTime(utc, fromTime)) return
        if (AuroraRepository.instance.fetching) return
        try {
            AuroraRepository.instance.fetching = true
            // fromTime holds the time being loaded, and the time check above compares against it.
            AuroraRepository.instance.fromTime = utc
            if (DeviceHelper.isNetworkAvailable(MainActivity.activity)) {
                MainActivity.activity.lifecycleScope.launch(
                    CoroutineExceptionHandler { _, _ -> }
                ) {
                    val syncId = MainActivity.activity.startProgressTracking()
                    withContext(Dispatchers.IO) {
                        try {
                            AuroraRepository.loadAllSources()
                            if (utc.isRecent()) {
                                // Latest OVATION data covers times up to this point
                                val ovationEnd = app.dof.TimeUtils.now() + 3960000L

                                // The offset 3960000 ms is 66 minutes, so a recent time up to 66
                                // minutes past now uses the latest OVATION data.
                                if (utc < ovationEnd) {
                                    AuroraRepository.instance.curKpValue = false
                                    AuroraRepository.instance.fetchLatestOvation()
                                } else {
                                    // Later recent times depend on the current Kp series and fall
                                    // back to a stored history record.
                                    val currentKp = AuroraRepository.instance.currentKp?.lastOrNull()
                                    if (currentKp != null) {
                                        AuroraRepository.instance.curKpValue = true
                                        val recordTime = AuroraRepository.instance.findHistoryTime(AuroraRepository.instance.currentKp!!, utc)!!
                                        AuroraRepository.instance.fetchParseRecord(recordTime)
                                    } else
                                        AuroraRepository.instance.fetching = false
                                }
                            } else {
                                if (utc > AuroraRepository.dataStart) {
                                    AuroraRepository.instance.curKpValue = false
                                    // Older times after dataStart load the record from 55 minutes
                                    // earlier, for example 12:00 UTC loads 11:05.
                                    val recordTime = utc - 55 * 60000L
                                    AuroraRepository.instance.fetchParseRecord(recordTime)
                                } else {
                                    val forecastKp = AuroraRepository.instance.forecastKp?.lastOrNull()
                                    if (forecastKp != null) {
                                        AuroraRepository.instance.curKpValue = true
                                        val recordTime = AuroraRepository.instance.findHistoryTime(AuroraRepository.instance.forecastKp!!, utc)!!
                                        AuroraRepository.instance.fetchParseRecord(recordTime)
                                    } else {
                                        // With no forecast Kp, the OVATION fields are cleared so
                                        // no stale overlay stays on screen.
                                        AuroraRepository.instance.ovationData = null
                                        AuroraRepository.instance.ovationOverlay = null
                                        AuroraRepository.instance.ovationPoints = null
                                        AuroraRepository.instance.ovationInfo = null
                                        AuroraRepository.instance.fetching = false
                                    }
                                }
                            }
                            // If a newer time was selected during this load, it is requested now.
                            // The recursive call returns at the fetching check unless fetching has
                            // already been cleared.
                            val sel = AuroraRepository.instance.selectedTime
                            if (sel != null && AuroraRepository.instance.fromTime != sel)
                                refreshForTime(sel)
                        } catch (e: Exception) {
                            AuroraRepository.instance.fetching = false
                            Logger.d("Aurora", "Error fetchOvationData: $e")
                        }
                        withContext(Dispatchers.Main) {
                            MainActivity.activity.stopProgressTracking(syncId)
                            MainActivity.activity.refreshMapLayers()
                            MainActivity.activity.sceneFragment!!.refreshView()
                        }
                    }
                }
            } else {
                // fromTime is reset so that a retry for the same time, made once the network is
                // back, is not skipped.
                AuroraRepository.instance.fetching = false
                AuroraRepository.instance.fromTime = null
            }
        } catch (e: Exception) {
            AuroraRepository.instance.fetching = false
        }
    }

    /**
     * Reports whether the last requested time matches the next aligned slot from alignedUtcMillis.
     */
    fun isCurrentSlot(): Boolean {
        return app.dof.TimeUtils.isSameTime(
            AuroraRepository.instance.fromTime,
            alignedUtcMillis()
        )
    }

    fun alignedUtcMillis(): Long {
        val minute = app.dof.TimeUtils.timeFields(TimeUtils.currentTimeMillis(), "UTC").second
        // Rounds the value down to a multiple of 10 and moves it one step up. For example, 23
        // gives 30, and 30 gives 40.
        var slot = minute - minute % 10
        slot += 10
        // Equals now plus (slot − minute) minutes, always 1 to 10 minutes ahead. With minute 23,
        // that is now plus 7 minutes, with the seconds unchanged.
        return TimeUtils.currentTimeMillis() - (minute - slot) * 60_000L
    }

}
