// Stand-in for Aliyun Mobile Push's vendor-channel popup activity: reads title, summary and the JSON extras from its intent and hands them to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(AliyunMessageIntentService.EXTRA_TITLE);
        String summary = getIntent().getStringExtra(AliyunMessageIntentService.EXTRA_SUMMARY);
        Map<String, String> extras = new HashMap<>();
        String json = getIntent().getStringExtra(AliyunMessageIntentService.EXTRA_EXTRAS);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extras.put(key, object.optString(key));
                }
            } catch (Exception ignored) {
            }
        }
        onSysNoticeOpened(title, summary, extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
