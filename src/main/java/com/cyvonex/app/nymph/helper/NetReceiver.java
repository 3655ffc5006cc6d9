/*
 * Receiver registered by the log upload manager for Wi-Fi and connectivity broadcasts; each
 * broadcast passes a freshly read local address, so the uploader is rebuilt only when that address
 * differs.
 */
package com.cyvonex.app.nymph.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvonex.app.nymph.manager.LogUploadManager;
import com.cyvonex.app.nymph.util.LocalIpHelper;

public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUploadManager.getInstance().onIpChanged(
                LocalIpHelper.getIpAddress(context));
    }
}
