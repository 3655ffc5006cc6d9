package com.cyvonex.raptor.util;

import com.google.gson.c;

/**
 * Holds one shared instance of c for the whole process; getGson always returns that same object.
 */
public class GsonProvider {
    private static c gson = new c();

    public static c getGson(){
        return gson;
    }
}
