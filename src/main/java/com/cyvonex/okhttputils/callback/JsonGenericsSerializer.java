/*
 * Gson wrapper that maps JSON text onto a class, with one Gson instance serving every call.
 */
package com.cyvonex.okhttputils.callback;

import com.google.gson.Gson;

public class JsonGenericsSerializer {

    private final Gson gson = new Gson();

    public <T> T transform(String response, Class<T> classOfT) {
        return gson.fromJson(response, classOfT);
    }
}
