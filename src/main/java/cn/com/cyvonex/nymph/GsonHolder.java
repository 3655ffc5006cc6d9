package cn.com.cyvonex.nymph;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Process-wide holder of one Gson and one JsonParser, both created eagerly when the class loads.
 */
public class GsonHolder {
    public static GsonHolder INSTANCE = new GsonHolder();
    public Gson gson;
    public JsonParser jsonParser;
    private GsonHolder() {
        gson = new Gson();
        jsonParser = new JsonParser();
    }
}
