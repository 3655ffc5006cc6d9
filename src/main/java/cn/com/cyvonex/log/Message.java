/*
 * Subclasses supply type and content; toString and the shared toJsonValue turn them into one JSON
 * object per record.
 */
package cn.com.cyvonex.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record for the log store; toString gives the JSON line that is written.
 */
public abstract class Message {

    public abstract String getType();

    public abstract String getContent();

    /**
     * {"type":..., "content":...}; content that is JSON itself goes in as an object.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getType());
            json.put("content", toJsonValue(getContent()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    static Object toJsonValue(String content) {
        if (Utils.isJsonFormat(content)) {
            try {
                return new JSONObject(content);
            } catch (JSONException ignored) {
                // not an object: kept as text
            }
        }
        // Array text passes isJsonFormat but fails as an object, so "[1,2]" stays a string. Null
        // content becomes an empty string, so the content key is never dropped.
        return content == null ? "" : content;
    }
}
