/*
 * Turns connectivity broadcasts into listener callbacks. When Wi-Fi or mobile is connected, it
 * reports netConnected if NetworkUtils2 finds the network usable, then either wifiConnected, which
 * wins when both are up, or mobileConnected. When neither is connected, it schedules networkError
 * one second later through DelayHandler, and any later connected broadcast cancels that pending
 * message first.
 */
package com.cyvonex.nezha.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class NetworkInfoReceiver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;
    private NetworkInfoListener listener;
    /**
     * Built with Handler's no-argument constructor, so the receiver has to be created on a thread
     * with a Looper, and that thread's queue runs networkError.
     */
    private final DelayHandler handler;
    private final int retryMessageId = 1001;
    private final long retryDelay = 1000L;

    public NetworkInfoReceiver(Context context, NetworkInfoListener networkInfoListener) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        listener = networkInfoListener;
        handler = new DelayHandler();
    }

    public void onReceive(Context context, Intent intent) {
        // Without the system service, every broadcast is ignored.
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {

            // netConnected can fire in addition to wifiConnected or mobileConnected for the same
            // broadcast.
            if(NetworkUtils2.isNetworkAvailable(context)){
                // 可以正常使用
                if(listener != null){
                    listener.netConnected();
                }
            }
            if (wifiInfo != null && wifiInfo.isConnected()) {
                handler.removeMessages(retryMessageId);
                if (listener != null) {
                    listener.wifiConnected();
                }
                return;
            }
            if (mobileInfo != null && mobileInfo.isConnected() && (wifiInfo == null || !wifiInfo.isConnected())) {
                // A pending delayed error is cancelled here on the mobile path, and on the Wi-Fi
                // path before its early return.
                handler.removeMessages(retryMessageId);
                if (listener != null) {
                    listener.mobileConnected();
                }
            }
        } else {
            // 断网后延迟回调，期间恢复连接则取消
            handler.removeMessages(retryMessageId);
            handler.sendEmptyMessageDelayed(retryMessageId, retryDelay);
        }
    }

    class DelayHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.networkError();
            }
        }
    }

    public interface NetworkInfoListener {
        void wifiConnected();

        void mobileConnected();

        void networkError();

        void netConnected();
    }

}
