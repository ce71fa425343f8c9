/*
 * Every getter reads the manifest meta-data again through the package manager; nothing is cached.
 */
package app.datetime

import android.content.pm.PackageManager
import com.dorvodor.photographertools.common.PlanItApp

/**
 * What this build is set up with in the manifest's application meta-data: the owner it is made for
 * and the licence key and salt of its licence check. Null where the build carries none.
 */
object SettingsStore {
    private fun metaData(name: String): String? {
        val context = PlanItApp.appContext
        // Without GET_META_DATA the returned info carries no metaData at all.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing key, or a value that is not a string, gives null.
        return info.metaData?.getString(name)
    }

    fun getOwnerName(): String? = metaData("ownerName")

    fun licenseKey(): String? = metaData("licenseKey")

    fun licenseSalt(): String? = metaData("licenseSalt")
}
