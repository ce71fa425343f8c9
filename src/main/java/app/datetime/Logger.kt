/*
 * Each level forwards to android.util.Log with the same tag, and the short names and report only
 * forward to those levels. instance gives Java callers the object itself.
 */
package app.datetime

import android.util.Log

/** Writes the app's log lines to the Android log. */
object Logger {

    @JvmStatic
    val instance: Logger get() = this

    @JvmStatic
    fun error(tag: String?, message: String?) {
        // Log needs a non-null message; a null message prints as the text "null".
        Log.e(tag, message.toString())
    }

    @JvmStatic
    fun e(tag: String?, message: String?) = error(tag, message)

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        Log.w(tag, message.toString())
    }

    @JvmStatic
    fun info(tag: String?, message: String?) {
        Log.i(tag, message.toString())
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun d(tag: String?, message: String?) = debug(tag, message)

    @JvmStatic
    fun log(tag: String?, message: String?) = debug(tag, message)

    /** A state that should not occur, logged as an error with what the caller gathered. */
    @JvmStatic
    fun report(tag: String?, message: String?) = error(tag, message)
}
