/*
 * Every colour lookup comes down to resolve and every drawable lookup to getDrawable; the other
 * names only forward to them. The results are ready-to-use ARGB colours and Drawables, and format
 * gives one string in a chosen language without changing the app's own configuration.
 */
package app.datetime

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import java.util.Locale

/** Resolves colour, drawable and string resource ids against a context. */
object ColorResolver {

    /**
     * On newer platform levels the colour resolves against the context's theme. An unknown id
     * throws Resources.NotFoundException.
     */
    @JvmStatic
    fun resolve(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = resolve(context, id)

    @JvmStatic
    fun resolveColor(context: Context, id: Int): Int = resolve(context, id)

    @JvmStatic
    fun color(context: Context, id: Int): Int = resolve(context, id)

    /**
     * A drawable that resolves to null fails here with a NullPointerException rather than reaching
     * the view.
     */
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

    @JvmStatic
    fun drawable(context: Context, id: Int): Drawable = getDrawable(context, id)

    @JvmStatic
    fun resolveDrawable(context: Context, id: Int): Drawable = getDrawable(context, id)

    /** The string resource [id] as it reads in [locale], whatever the device language. */
    @JvmStatic
    fun format(locale: Locale, id: Int, context: Context): String {
        // A copy is made so the context's shared configuration is left unchanged.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // A new configuration context is made on every call; only the string is kept from it.
        return context.createConfigurationContext(config).getString(id)
    }
}
