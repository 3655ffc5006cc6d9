/*
 * Holds one Gson instance, created when the class loads and shared by all callers.
 */
package com.cyvonex.raptor.util;

import com.google.gson.Gson;

public class GsonProvider {
    private static Gson gson = new Gson();

    public static Gson getGson(){
        return gson;
    }
}
