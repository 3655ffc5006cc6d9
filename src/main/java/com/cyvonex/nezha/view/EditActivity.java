/*
 * Opens the edit-profile page in the hybrid web view. It uses the HTTPS page when the current API
 * host equals the first host string, and the HTTP page for any other host.
 */
package com.cyvonex.nezha.view;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.nezha.hybrid.BaseWebViewActivity;
import com.cyvonex.nezha.net.NetApi;

@Route(path = "/app/edit")
public class EditActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = NetApi.currentHost.equals("http://api.example/")?"https://web.example/web/edit_profile":
                "http://web.example/web/edit_profile";

        loadUrl(url);
    }
}
