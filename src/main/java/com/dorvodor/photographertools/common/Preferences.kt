/*
 * A thin writer over SharedPreferences that commits each string synchronously; a null value
 * removes the key.
 */
package com.dorvodor.photographertools.common

import android.content.SharedPreferences

/**
 * The app's stored settings, written at once (a value set just before a restart must be there
 * after it).
 */
class Preferences(private val preferences: SharedPreferences) {
    fun putString(key: String, value: String?) {
        // commit blocks the calling thread until the write is done.
        preferences.edit().putString(key, value).commit()
    }
}
