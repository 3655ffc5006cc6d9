/*
 * Converts between Java objects and JSON text using a shared Gson instance for whole objects and
 * org.json for field access, JSON arrays and ContentValues. String inputs skip Gson in both
 * directions, so a plain string passes through unchanged. The list and array builders serialize
 * each element with Gson and then parse it back as an org.json object. Field readers print parse
 * failures and return null instead of throwing.
 */
package com.cyvonex.nezha.utils;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "l";
    /**
     * A single Gson instance is shared by every static method.
     */
    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    private JsonUtils() {
    }

    public static String getJsonString(String pJson, String pKey) {
        String result = null;
        try {
            JSONObject entryJSONObject = new JSONObject(pJson);
            // Any missing key or malformed JSON gives null, because the exception is caught and
            // printed.
            result = entryJSONObject.get(pKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> String toJsonString(T pObject) {
        if (pObject instanceof String) {
            // A String is returned as it is instead of being encoded as a quoted JSON string.
            return pObject.toString();
        }
        return gson.toJson(pObject);
    }

    public static <T> T fromJson(String pJson, Class<T> classOfT) {
        if (classOfT == String.class) {
            // For the String type the input is returned without parsing, mirroring toJsonString.
            return (T) pJson;
        }
        return gson.fromJson(pJson, classOfT);
    }

    public static <T> String listToJsonArray(List<T> pT) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < pT.size(); i++) {
            try {
                // Each element must serialize to a JSON object; the first one that does not stops
                // the loop, and only the elements before it are kept.
                JSONObject jsObject = new JSONObject(toJsonString(pT.get(i)));
                result.put(jsObject);
            } catch (JSONException e) {
                e.printStackTrace();
                break;

            }
        }
        return result.toString();
    }

    public static <T> String arrayToJsonArray(T[] pT) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < pT.length; i++) {
            try {
                JSONObject jsObject = new JSONObject(toJsonString(pT[i]));
                result.put(jsObject);
            } catch (JSONException e) {
                e.printStackTrace();
                break;

            }
        }
        return result.toString();
    }

    public static <T> T getJsonField(String pStringJson, String pField, Class<T> pType) {
        try {
            JSONObject jsonObject = new JSONObject(pStringJson);
            return getTypedField(jsonObject, pField, pType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getTypedField(JSONObject pJsonObject, String pField, Class<T> pType) {
        Object result = null;
        try {
            // Only the boxed class tokens listed here match, so a primitive token such as
            // int.class or any other type gives null.
            if (pType == Integer.class) {
                result = pJsonObject.getInt(pField);
            } else if (pType == Boolean.class) {
                result = pJsonObject.getBoolean(pField);
            } else if (pType == String.class) {
                result = String.valueOf(pJsonObject.getString(pField));
            } else if (pType == Double.class) {
                result = pJsonObject.getDouble(pField);
            } else if (pType == JSONObject.class) {
                result = pJsonObject.getJSONObject(pField);
            } else if (pType == JSONArray.class) {
                result = pJsonObject.getJSONArray(pField);
            } else if (pType == Long.class) {
                result = pJsonObject.getLong(pField);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing field, a value of the wrong type, or an unsupported type all end as a null
        // result.
        return (T) result;
    }

    public static ContentValues toContentValues(String pStringJson) {
        ContentValues contentValues = new ContentValues();
        try {
            JSONObject json = new JSONObject(pStringJson);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                Object object = json.get(key);
                String value = object.toString();
                // Values that are nested objects, arrays or JSON null match none of these
                // branches, so their keys are left out.
                if (object instanceof String) {
                    contentValues.put(key, value);
                } else if (object instanceof Integer) {
                    contentValues.put(key, Integer.valueOf(value));
                } else if (object instanceof Long) {
                    contentValues.put(key, Long.valueOf(value));
                } else if (object instanceof Double) {
                    contentValues.put(key, Double.valueOf(value));
                } else if (object instanceof Float) {
                    contentValues.put(key, Float.valueOf(value));
                } else if (object instanceof Boolean) {
                    contentValues.put(key, Boolean.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentValues;
    }
}
