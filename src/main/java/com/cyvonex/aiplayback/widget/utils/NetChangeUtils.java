/*
 * Wraps a broadcast receiver for connectivity changes and calls one listener on each change. A
 * registered flag makes register and unregister idempotent.
 */
package com.cyvonex.aiplayback.widget.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells a listener of each connectivity change while registered.
 */
public class NetChangeUtils {
    private final Context context;
    private final NetChangeListener listener;
    private boolean registered;

    /**
     * The intent is ignored, so the listener must query the current network state itself, for
     * example through NetStatusUtils.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) {
            listener.onNetChange();
        }
    };

    public NetChangeUtils(Context context, NetChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void registerReceiver() {
        // The flag stops a second registration; without it, unregister would have to match several
        // registrations.
        if (registered) return;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void unregisterReceiver() {
        // The flag makes calling unregister twice, or before register, a no-op; Android throws
        // when a receiver that is not registered is unregistered.
        if (!registered) return;
        context.unregisterReceiver(receiver);
        registered = false;
    }

    public interface NetChangeListener {
        void onNetChange();
    }
}
