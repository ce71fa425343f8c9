/*
 * Broadcast receiver that, for each received intent carrying extras, logs the change and notifies
 * the listener given at construction, which may be null.
 */
package com.dorvodor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {


	public NetworkChangeListener listener;
	
    public NetworkStateReceiver(NetworkChangeListener listener) {
        super();
        this.listener = listener;
   }

   @Override
   public void onReceive(Context context, Intent intent) {       
       Log.d("NetworkConnection", "Network connectivity change");

       // Intents without extras are ignored.
       if(intent.getExtras()!=null) {
           if (listener != null) {
        	   listener.onNetworkChanged();
           }
       }
   }	

}
