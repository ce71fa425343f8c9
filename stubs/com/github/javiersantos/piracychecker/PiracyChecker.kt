// Stand-in for the Google Play licensing checker (PiracyChecker), which no registry serves here.
// It has no licensing server to ask, so it always refuses: starting a check reports NOT_LICENSED.
// Only the members the app calls, under the names it calls them by.
package com.github.javiersantos.piracychecker

import android.content.Context
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError

class PiracyChecker(private val context: Context, private val uniqueId: String?) {
    private var request: String? = null
    private var licenseKey: String? = null
    private var callback: PiracyCheckerCallback? = null

    /** The request text sent with the check. */
    fun s(request: String?): PiracyChecker = apply { this.request = request }

    /** Option switches of the check; the refusal does not depend on them. */
    fun u(enabled: Boolean): PiracyChecker = this
    fun r(enabled: Boolean): PiracyChecker = this

    /** The licence key to verify the server's answer with. */
    fun t(key: String?): PiracyChecker = apply { licenseKey = key }

    fun m(callback: PiracyCheckerCallback): PiracyChecker = apply { this.callback = callback }

    /** Starts the check: the answer is always "not licensed". */
    fun v() {
        callback?.b(PiracyCheckerError.NOT_LICENSED, null)
    }

    /** Cancels the check: no answer is given any more. */
    fun n() {
        callback = null
    }
}
