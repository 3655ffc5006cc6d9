/*
 * Opens the course report page in the base web view, choosing its address from the current API
 * host.
 */
package com.cyvonex.nezha.course;

import android.os.Bundle;

import com.cyvonex.nezha.hybrid.BaseWebViewActivity;
import com.cyvonex.nezha.net.NetApi;

public class CourseReportActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void initViews() {
        // An exact match with that host selects the HTTPS report address; any other host gets the
        // HTTP one.
        String host = (NetApi.currentHost.equals("http://api.example/"))?"https://report.example/web/cr":"http://report.example/web/cr";
        loadUrl(host);
    }
}
