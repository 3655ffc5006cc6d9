/*
 * Pass-through screen that hands the incoming intent to the shared IWXAPI with a new
 * WxRespHandler, then finishes at once, with transitions set to 0 so nothing animates.
 */
package com.cyvonex.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.cyvonex.app.wx.api.WxApiHolder;
import com.cyvonex.app.wx.dispatch.WxRespHandler;

public class WXEntryActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        IWXAPI mApi = WxApiHolder.getInstance().getApi();
        mApi.handleIntent(getIntent(), new WxRespHandler());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        overridePendingTransition(0, 0);
        super.onNewIntent(intent);
        IWXAPI mApi = WxApiHolder.getInstance().getApi();
        // Uses the newly delivered intent rather than getIntent, which still holds the intent from
        // creation.
        mApi.handleIntent(intent, new WxRespHandler());
        finish();
    }
}
