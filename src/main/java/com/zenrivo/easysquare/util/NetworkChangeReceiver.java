/*
 * Turns connectivity broadcasts into NetworkChangeEvents on the default EventBus. The online flag
 * comes from ConnectivityUtil at the time of delivery, not from the intent.
 */
package com.zenrivo.easysquare.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a NetworkChangeEvent on the EventBus whenever connectivity changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static class NetworkChangeEvent {
        public final boolean hasNetwork;

        public NetworkChangeEvent(boolean hasNetwork) {
            this.hasNetwork = hasNetwork;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the state is checked anew on each broadcast.
        EventBus.getDefault().post(new NetworkChangeEvent(ConnectivityUtil.isConnectedToNetwork(context)));
    }
}
