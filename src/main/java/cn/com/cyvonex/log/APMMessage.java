/*
 * Extends Message's JSON line with an event member and splices caller-supplied app info into the
 * same object.
 */
package cn.com.cyvonex.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An APM record: the event name and the app info fields (a JSON member list without braces) go
 * beside type and content.
 */
public abstract class APMMessage extends Message {

    public abstract String getEvent();

    public abstract String getAppInfo();

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getType());
            json.put("event", getEvent());
            json.put("content", toJsonValue(getContent()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = json.toString();
        String appInfo = getAppInfo();
        if (TextUtils.isEmpty(appInfo)) {
            return body;
        }
        // Example: appInfo "app":1 and body {"type":"t"} give {"app":1,"type":"t"}. appInfo must
        // be bare members, with no braces and no trailing comma.
        return "{" + appInfo + "," + body.substring(1);
    }
}
