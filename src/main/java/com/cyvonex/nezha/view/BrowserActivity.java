/*
 * Web page screen reached through the ARouter path "/app/browser". onCreate loads pageUrl, which
 * the generated injector fills from the "url" extra and leaves null when that extra is missing.
 */
package com.cyvonex.nezha.view;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.nezha.hybrid.BaseWebViewActivity;

@Route(
        path = "/app/browser"
)
public class BrowserActivity extends BaseWebViewActivity {


    @Autowired(name = "url")
    String pageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUrl(pageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
