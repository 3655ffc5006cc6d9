// Stand-in for the Ping++ SDK: a channel the payment screen hands a credential to.
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

public interface PayChannelHandler {
    void pay(JSONObject credentialData);

    boolean handleIntent(Intent intent);

    void destroy();
}
