// Stand-in for the WeiXinRecorded camera recorder (not on Maven Central): there is no camera to record with, so every request ends in the listener's onError.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;

import com.cyvonex.appengine.vkrecord.RecordClip;
import com.cyvonex.appengine.vkrecord.RecorderListener;

public class RecordedActivity extends Activity {

    public static void startActivity(Activity activity, RecordClip clip, RecorderListener listener) {
        if (listener != null) {
            listener.onError("recorder unavailable");
        }
    }
}
