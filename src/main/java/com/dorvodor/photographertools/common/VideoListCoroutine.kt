package com.dorvodor.photographertools.common

import android.widget.FrameLayout
import app.datetime.ToastHelper
import com.github.clans.fab.FloatingActionButton
import java.util.UUID

/**
 * The progress job of the video fetch ends first in every case. With videos, the help overlay
 * opens and the FAB becomes a close button. Without them (the fetch failed), video_all shows as an
 * error toast.
 */
suspend fun videoList(activity: MainActivity, existingVideoId: UUID?, videos: List<Video>?, helpOverlay: FrameLayout, fab: FloatingActionButton) {
    activity.stopProgressTracking(existingVideoId)
    if (videos != null) {
        activity.showHelpOverlay(helpOverlay, videos)
        fab.setImageResource(R.drawable.button_close)
    } else {
        val optionName = activity.resources.getString(R.string.video_all)
        ToastHelper.showError(activity, optionName, null)
    }
}
