// Stand-in for the Ping++ SDK: a channel that also reports whether its app is there.
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

public interface PayChannel2 {
    void handleIntent(Intent intent);

    void setActivity(PaymentActivity payActivity);

    void pay(JSONObject credentialData);

    boolean isInstalled();

    boolean isSupported();
}
