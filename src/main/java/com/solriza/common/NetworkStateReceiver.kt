/*
 * Logs every connectivity broadcast it receives and forwards it to the listener supplied at
 * construction.
 */
package com.solriza.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.datetime.ConnectivityListener
import app.datetime.Logger

//
// NetworkStateReceiver is derived from the broadcast receiver which listens to network connectivity changes.
// When network changes, it notifies the ConnectivityListener to propagate the network changes.
//
class NetworkStateReceiver(private var listener: ConnectivityListener?) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.log("NetworkConnection", "Network connectivity change")
        // Broadcasts without extras are logged but not forwarded, and a null listener makes
        // forwarding a no-op.
        if (intent.extras != null) listener?.onNetworkChanged()
    }
}
