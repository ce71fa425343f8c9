/*
 * Creates a MediaPlayer for a raw sound resource by calling MediaPlayer.create up to MAX_RETRY (3)
 * times. It returns the first non-null player, or null after three failed or throwing attempts.
 * Exceptions are logged and never rethrown.
 */
package app.datetime

import android.content.Context
import android.media.MediaPlayer

/** 音频资源加载器 */
object SoundLoader {

    private const val MAX_RETRY = 3

    /** 为指定的声音资源 ID 创建 [MediaPlayer]，带重试机制 */
    @JvmStatic
    fun createPlayer(context: Context, audioResId: Int): MediaPlayer? {
        for (i in 0 until MAX_RETRY) {
            var player: MediaPlayer? = null
            try {
                player = MediaPlayer.create(context, audioResId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (player != null) return player
        }
        return null
    }
}
