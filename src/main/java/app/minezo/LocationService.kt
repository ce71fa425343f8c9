/*
 * A fluent wrapper over a BasicLocationSource. of fixes the context and using binds the source.
 * The Control it returns passes its config and a Listener into the source's start, and forwards
 * stop and lastLocation to the same source.
 */
package app.minezo

import android.content.Context
import android.location.Location
import locationconfig.LocationConfig
import locationsources.BasicLocationSource

/**
 * The location client: LocationService.of(context).using(source).config(config) gives a Control
 * that starts and stops the source's fixes and reads its last fix.
 */
object LocationService {

    /**
     * The application context is kept, so a Control does not hold on to the calling activity.
     */
    fun of(context: Context) = Builder(context.applicationContext)

    class Builder(private val context: Context) {
        fun using(source: BasicLocationSource) = Control(context, source)
    }

    /** Hears each fix of a started Control. */
    interface Listener {
        fun updateLocation(location: Location)
    }

    class Control(private val context: Context, private val source: BasicLocationSource) {
        /**
         * Read when start runs, so config has to be called before start to take effect.
         */
        private var config = LocationConfig.BEST_EFFORT

        fun config(config: LocationConfig): Control {
            this.config = config
            return this
        }

        fun start(listener: Listener) {
            source.start(context, config) { listener.updateLocation(it) }
        }

        fun stop() {
            source.stop()
        }

        fun lastLocation(): Location? = source.lastLocation(context)
    }
}
