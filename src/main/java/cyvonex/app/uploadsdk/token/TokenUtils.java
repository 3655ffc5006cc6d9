/*
 * Builds and parses dot-separated tokens. buildRequestToken serializes a request id, a client and
 * the supported cloud list to JSON, encodes it with URL-safe Base64 and places it between a prefix
 * and a suffix. parseAccessToken reads that same layout by decoding the second segment into an
 * AccessTokenModel, while parseOssToken reads plain JSON into an OssTokenModel. Both parsers log
 * and return null on a JsonSyntaxException instead of throwing.
 */
package cyvonex.app.uploadsdk.token;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qiniu.android.utils.UrlSafeBase64;
import com.cyvonex.app.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyvonex.app.uploadsdk.enums.SupportFactory;
import cyvonex.app.uploadsdk.model.AccessTokenModel;
import cyvonex.app.uploadsdk.model.OssTokenModel;

public class TokenUtils {

    /**
     * Joins the three token segments; parseAccessToken splits on the same character.
     */
    private static String separator = ".";  //分隔符
    private static final String logTag = "TokenUtils";

    //构造请求token
    public static String buildRequestToken(String type, String lessonId) {
        // type goes under requestId and lessonId under client, and clouds lists the OSS value and
        // then the KODO value. A JSONException yields null rather than a partial token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", type);
            jsonObject.put("client", lessonId);
            JSONArray array = new JSONArray();
            array.put(SupportFactory.OSS.getFactory());
            array.put(SupportFactory.KODO.getFactory());
            jsonObject.put("clouds", array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return getPrefix() + separator
                + UrlSafeBase64.encodeToString(jsonObject.toString()) + separator + getSuffix();
    }

    //解析accessToken
    public static AccessTokenModel parseAccessToken(String accessToken) {
        // split takes a regex, so the dot must be escaped; an unescaped "." matches every
        // character and leaves no segments. Fewer than two segments returns null.
        String[] array = accessToken.split("\\.");
        if (array.length < 2) {
            return null;
        }

        // Segment 1 is the payload, the middle position buildRequestToken writes; its bytes become
        // a string in the platform default charset.
        byte[] encryptData1 = UrlSafeBase64.decode(array[1]);
        String strText = new String(encryptData1);

        Gson gson = GsonProvider.getGson();
        AccessTokenModel model = null;
        try {
            model = gson.fromJson(strText, AccessTokenModel.class);
        } catch (JsonSyntaxException e) {
            DebugLog.debug(logTag, "解析accessToken错误");
        }
        return model;
    }

    //解析ossToken
    public static OssTokenModel parseOssToken(String ossToken) {
        Gson gson = GsonProvider.getGson();
        OssTokenModel model = null;
        try {
            // Unlike the access token, the OSS token is read as plain JSON, without Base64
            // decoding.
            model = gson.fromJson(ossToken, OssTokenModel.class);
        } catch (JsonSyntaxException e) {
            DebugLog.debug(logTag, "解析ossToken错误");
        }
        return model;
    }

    /**
     * Supplies the first token segment; parseAccessToken skips it and reads only segment 1.
     */
    private static String getPrefix() {

        String result = "";

        return result;
    }

    /**
     * Supplies the last token segment, which parseAccessToken also ignores.
     */
    private static String getSuffix() {
        String result = "";
        return result;
    }
}
