/*
 * Holds one activity and, on inject, applies the stored language preference to it; calling inject
 * before bind does nothing.
 */
package injection

import android.app.Activity
import android.preference.PreferenceManager
import app.datetime.DeviceHelper

/**
 * Injects the app's settings into a screen bound to it: the language the user chose ("language"),
 * as the other sub-screens apply it when they open.
 */
class Injector {
	private var activity: Activity? = null

	/**
	 * Returns itself, so bind and inject chain in one expression.
	 */
	fun bind(activity: Activity): Injector {
		this.activity = activity
		return this
	}

	fun inject() {
		val target = activity ?: return
		DeviceHelper.applyStoredLocale(target, PreferenceManager.getDefaultSharedPreferences(target), "language")
	}
}
