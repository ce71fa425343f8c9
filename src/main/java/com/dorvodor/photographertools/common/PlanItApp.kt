/*
 * Sets up process-wide state once when the app starts. The companion holds the application
 * instance so code with no Context can reach the app context and raw resources. Parse and the
 * photo database are initialized here, before any activity runs.
 */
package com.dorvodor.photographertools.common

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import calendar.ResourceLoader
import java.io.InputStream
import app.sync.PhotoDatabase
import com.parse.Parse

/**
 * The application. It keeps itself where code without an activity at hand reaches the
 * application context: appContext for the application, resourceProvider for reading resources.
 * At its start it connects the Parse SDK to the app's server (parse_server_url) and opens the
 * local database.
 */
class PlanItApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before Parse and the database start, so code they run can already use appContext.
        // Before onCreate, reading app throws.
        app = this
        Parse.initialize(
            Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build()
        )
        PhotoDatabase.initDatabase(this)
    }

    companion object {
        lateinit var app: PlanItApp
            private set

        val appContext: Context
            get() = app.applicationContext

        /**
         * A new wrapper is made on every read.
         */
        val resourceProvider: ResourceProvider
            get() = ResourceProvider(app.applicationContext)
    }

    /** The application context that also opens raw resources by id, for the sky catalogues. */
    class ResourceProvider(base: Context) : ContextWrapper(base), ResourceLoader {
        override fun openStream(resourceId: Int): InputStream = resources.openRawResource(resourceId)
    }
}
