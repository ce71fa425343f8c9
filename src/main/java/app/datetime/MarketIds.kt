/*
 * Reads this app's installer package from the package manager through PlanItApp.appContext on each
 * call, with no caching.
 */
package app.datetime

import com.dorvodor.photographertools.common.PlanItApp

/**
 * The store this copy was installed from, numbered as UpdateChecker's marketNames: 2 for the
 * Amazon Appstore, 1 (Google Play Store) for any other.
 */
object MarketIds {
    private const val GOOGLE_PLAY = 1
    private const val AMAZON = 2

    @Suppress("DEPRECATION")
    fun currentMarket(): Int {
        val context = PlanItApp.appContext
        val installer = context.packageManager.getInstallerPackageName(context.packageName)
        // A null installer also gives GOOGLE_PLAY.
        return if (installer == "com.amazon.venezia") AMAZON else GOOGLE_PLAY
    }
}
