// Stand-in for the licensing library's utilities (see PiracyChecker.kt): the app's signing
// certificate, as a Base64 SHA-1 digest, read from the package manager.
package com.github.javiersantos.piracychecker

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

object PiracyCheckerUtils {
    @Suppress("DEPRECATION")
    fun a(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signature = info.signatures?.firstOrNull() ?: return ""
        val digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }
}
