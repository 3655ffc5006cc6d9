/*
 * Turns connectivity broadcasts into three callbacks: wifiConnected, mobileConnected, or a
 * debounced networkError. onReceive checks Wi-Fi and mobile state from the cached
 * ConnectivityManager. Losing both schedules a message on the inner handler one second later, and
 * any connected broadcast in that window removes it, so networkError fires only when the outage
 * lasts a full second.
 */
package com.cyvonex.app.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

/**
 * 监听网络状态改变的广播
 */
public class NetworkInfoReceiver extends BroadcastReceiver {

  private final NetworkErrorHandler   handler;
  private       ConnectivityManager   connectivityManager;
  /**
   * Message code shared by the schedule and cancel calls; only this value is posted and removed.
   */
  private final int                  timeoutWhat  = 1001;
  private final long                 delayMillis  = 1000L;
  private NetworkInfoListener listener;

  public NetworkInfoReceiver(Context context, NetworkInfoListener l) {
    connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
    this.listener = l;
    // The handler is created with the no-argument constructor, so it binds to the Looper of the
    // thread running this constructor, and networkError is delivered on that thread.
    this.handler = new NetworkErrorHandler();
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Without a ConnectivityManager every broadcast is ignored, so no callback ever fires.
    if (null == connectivityManager) {
      return;
    }

    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    if ((mobNetworkInfo == null || !mobNetworkInfo.isConnected()) &&
            (wifiNetworkInfo == null || !wifiNetworkInfo.isConnected())) {
      // 无网络时延迟通知，短暂断开不回调
      handler.removeMessages(timeoutWhat);
      // Removing first restarts the timer: disconnect broadcasts at 0 s and 0.6 s give one
      // networkError at 1.6 s, while a reconnect at 0.5 s cancels it entirely.
      handler.sendEmptyMessageDelayed(timeoutWhat, delayMillis);
      return;
    }

    // Wi-Fi wins when both links are up; like mobile, it cancels a pending networkError.
    if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
      handler.removeMessages(timeoutWhat);
      if (null != listener) {
        listener.wifiConnected();
      }
      return;
    }

    if (mobNetworkInfo != null && mobNetworkInfo.isConnected() && (wifiNetworkInfo == null || !wifiNetworkInfo
            .isConnected())) {
      handler.removeMessages(timeoutWhat);
      if (null != listener) {
        listener.mobileConnected();
      }
      return;
    }
  }

  class NetworkErrorHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // Any message reaching this handler triggers networkError; the listener is read at delivery
      // time, so a null listener at that moment means nothing is reported.
      super.handleMessage(msg);
      if (NetworkInfoReceiver.this.listener != null) {
        NetworkInfoReceiver.this.listener.networkError();
      }
    }
  }

  /**网络状态回调*/
  public interface NetworkInfoListener {

    public void networkError();

    public void wifiConnected();

    public void mobileConnected();

  }

}
