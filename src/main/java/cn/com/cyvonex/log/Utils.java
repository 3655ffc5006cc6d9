/*
 * Tells whether text is a JSON object or array by trying to parse it.
 */
package cn.com.cyvonex.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * True for text that parses as a JSON object or array.
     */
    public static boolean isJsonFormat(String text) {
        if (text == null) {
            return false;
        }
        // Leading whitespace is ignored. Text that starts with any other character is false, even
        // a valid JSON number or string.
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
