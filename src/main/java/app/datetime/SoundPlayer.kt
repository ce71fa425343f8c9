/*
 * Plays short sounds through MediaPlayer instances kept for the life of the process. loadSounds
 * must run first. It creates one player per resource ID through SoundLoader and records each
 * player's list position in a map keyed by the ID. playSound looks up that position and starts the
 * player. IDs that were never loaded, or whose player could not be created, are silently ignored.
 */
package app.datetime

import android.content.Context
import android.media.MediaPlayer

/** 声音播放器 */
object SoundPlayer {
    private var players: MutableList<MediaPlayer> = ArrayList<MediaPlayer>()
    private val playerIndex: HashMap<Int, Int> = HashMap<Int, Int>()

    /** 播放指定 ID 的声音 */
    @JvmStatic
    fun playSound(soundId: Int) {
        try {
            val index = playerIndex[soundId]
            // The bounds check skips missing or stale indices. A player that is still playing is
            // not restarted, so calls during playback do nothing. Any exception is swallowed.
            if (index != null && index >= 0 && index < players.size) {
                val player = players[index]
                if (!player.isPlaying) {
                    player.start()
                }
            }
        } catch (e: Exception) {
        }
    }

    /** 预加载声音资源 */
    fun loadSounds(context: Context, soundArray: IntArray) {
        for (soundId in soundArray) {
            val player = SoundLoader.createPlayer(context, soundId)
            if (player != null) {
                players.add(player)
                // A duplicate ID adds another player, and the map then points to the newest one.
                playerIndex[soundId] = players.size - 1
            }
        }
    }
}
