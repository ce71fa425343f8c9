/*
 * A screen is set up with initialize, and the first onStarted then runs check(). check() either
 * skips, waits for a network, or starts UpdateChecker and waits for one of its two callbacks.
 * While it waits for a network it holds one NetworkStateReceiver, registered on the application
 * context. Its onNetworkChanged releases that receiver and calls check() again. LicenseHelper is
 * an inner class, so enable writes this listener's own enabled flag and calls the same check().
 */
package app.datetime

import android.app.Activity
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.solriza.common.NetworkStateReceiver

/**
 * Base of the main screen's start-up handler. It sets the screen's layout and, once the screen has
 * started, runs the licence check with the licence key through UpdateChecker, showing the checkCode
 * text in the status view while the check runs. The answer goes to onVerified or onNotAllowed. A
 * check that passed on this device before (verified), or that is switched off, is not run:
 * onCheckSkipped. Without a network the check waits for one; NetworkStateReceiver reports the
 * change through onNetworkChanged.
 */
abstract class ConnectivityListener(
    private val activity: Activity,
    private val checkCode: Int,
    private val key: String,
    private var enabled: Boolean
) {
    /**
     * Created once per listener and handed out by licenseHelper(), so every caller switches the
     * same flag.
     */
    private val helper = LicenseHelper()
    /**
     * Non-null only while a check waits for a network. onNetworkChanged relies on this, and it
     * keeps a second receiver from being registered.
     */
    private var receiver: NetworkStateReceiver? = null
    /**
     * Set before check() runs, so later onStarted calls, such as when the screen comes back to the
     * front, do not check again.
     */
    private var started = false

    abstract val layoutId: Int
    abstract val statusViewId: Int

    /** True once the licence check has passed on this device. */
    abstract val verified: Boolean

    abstract fun prepareLayout()
    abstract fun onVerified()
    abstract fun onNotAllowed(error: PiracyCheckerError)
    abstract fun onCheckSkipped()

    fun hostActivity(): Activity = activity

    fun licenseHelper(): LicenseHelper = helper

    /**
     * The layout is set before prepareLayout so that it can find its views. Always returns true.
     */
    open fun initialize(savedInstanceState: Bundle?): Boolean {
        activity.setContentView(layoutId)
        prepareLayout()
        return true
    }

    /** The check runs once per screen; enable(true) runs it again. */
    open fun onStarted() {
        if (!started) {
            started = true
            check()
        }
    }

    fun onNetworkChanged() {
        // The receiver test makes a call that comes without a pending wait, or a repeated
        // broadcast, do nothing. It also keeps unregisterReceiver from being called for a receiver
        // that was never registered, which would throw.
        if (receiver != null && DeviceHelper.isNetworkAvailable(activity)) {
            activity.applicationContext.unregisterReceiver(receiver)
            // Cleared before check() so that check() can register a new receiver if the network is
            // gone again.
            receiver = null
            check()
        }
    }

    private fun check() {
        // enabled is read before verified, so a switched-off check never reads verified.
        if (!enabled || verified) {
            onCheckSkipped()
            return
        }
        if (!DeviceHelper.isNetworkAvailable(activity)) {
            // A second check() while still waiting, for example from enable(true), keeps the one
            // receiver it has.
            if (receiver == null) {
                receiver = NetworkStateReceiver(this)
                // Registered on the application context to match the unregister in
                // onNetworkChanged. The system sends CONNECTIVITY_ACTION on every change of
                // connectivity.
                activity.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
            return
        }
        // The status view may be missing from the layout; every use below is null-safe.
        val statusView = activity.findViewById<TextView>(statusViewId)
        // setText with an Int takes a string resource id, so checkCode must be one.
        statusView?.setText(checkCode)
        statusView?.visibility = View.VISIBLE
        // The first lambda is the success path and the second gets the PiracyCheckerError. Both
        // hide the status view before passing the answer on.
        UpdateChecker(activity, statusViewId, true).startPiracyCheck(activity, key, {
            statusView?.visibility = View.GONE
            onVerified()
        }, { error ->
            statusView?.visibility = View.GONE
            onNotAllowed(error)
        })
    }

    /** Switches the licence check on or off; switched on, the check runs again. */
    inner class LicenseHelper {
        fun enable(on: Boolean) {
            // Switching off only stores the flag, and the next check() then reports
            // onCheckSkipped.
            enabled = on
            if (on) {
                check()
            }
        }
    }
}
