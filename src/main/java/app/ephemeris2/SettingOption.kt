package app.ephemeris2

import callbacks.Action

/**
 * An option with its value, a default value and an optional callback.
 */
open class SettingOption(val option: String, val value: String, private val defaultValue: String, private val callback: Action?) {
	/**
	 * Does nothing when no callback was given.
	 */
	fun runCallback() {
		callback?.invoke()
	}
}
