/*
 * Public-field log record whose JSON form comes from Gson reflection over all eleven fields. Only
 * three fields have getters; the rest are read and written directly.
 */
package com.cyvonex.appengine.vklog.bean;

import com.google.gson.Gson;

/**
 * One log entry with the app's common fields; its field names are the reported property names.
 */
public class VKAEBean {
    public String app_device_id;
    public String app_name;
    public String product;
    public String business;
    public String channel_id;
    public String platform;
    public String app_build_version;
    public String event_id;
    public String page_type;
    public String hwatoEvent;
    public String hwatoType;

    public String getEvent_id() {
        return event_id;
    }

    public String getHwatoEvent() {
        return hwatoEvent;
    }

    public String getHwatoType() {
        return hwatoType;
    }

    public String getJsonStr() {
        // Builds a new Gson for every call. Null fields are left out of the output, since Gson
        // omits nulls by default.
        return new Gson().toJson(this);
    }
}
