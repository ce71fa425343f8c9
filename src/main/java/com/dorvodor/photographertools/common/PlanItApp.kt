package com.dorvodor.photographertools.common

import android.app.Application
import android.content.Context

/**
 * The application. It keeps itself where code without an activity at hand reaches the
 * application context: appContext for the application, resourceProvider for reading resources.
 */
class PlanItApp : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: PlanItApp
            private set

        val appContext: Context
            get() = app.applicationContext

        val resourceProvider: Context
            get() = app.applicationContext
    }
}
