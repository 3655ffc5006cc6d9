/*
 * Holds a token's header and payload as raw bytes plus its signature as text, and converts the
 * byte parts to and from UTF-8 strings and, through Gson, to and from JSON-mapped objects. The
 * object setters serialize with toJson, and the object getters parse with fromJson after logging
 * the JSON through logUtils.
 */
package com.cyvonex.vkvos.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;

public class Base64TokenObject {


    private static final Charset utf8 = Charset.forName("utf-8");

    private byte[] header;

    private byte[] payload;

    private String signature;

    /**
     * A Gson with default settings, shared by the header and payload object conversions of this
     * instance.
     */
    private Gson JSON = new GsonBuilder().create();

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public String getHeaderString() {
        if (header == null) {
            return null;
        }
        return new String(header, utf8);
    }

    public void setHeaderString(String data) {
        // A null string throws NullPointerException here; setHeaderObject(null) is the way to
        // clear the header.
        this.header = data.getBytes(utf8);
    }


    public <T> T getHeaderObject(Class<T> clazz) {
        String json = getHeaderString();

        // The log call runs before the null check, so a missing header logs the text null when
        // debug logging is on.
        logUtils.logInfo("vos", "AccessTokenHeader header " + json);

        if (json == null || json.isEmpty()) {
            return null;
        }
        // Text that is not valid JSON for clazz makes Gson throw JsonSyntaxException.
        return JSON.fromJson(json, clazz);
    }

    public <T> void setHeaderObject(Object obj) {
        if (obj == null) {
            // A null object clears the field instead of storing the JSON text null.
            this.header = null;
            return;
        }
        String json = JSON.toJson(obj);
        setHeaderString(json);
    }


    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getPayloadString() {
        if (payload == null) {
            return null;
        }
        return new String(payload, utf8);
    }

    public void setPayloadString(String data) {
        this.payload = data.getBytes(utf8);
    }

    public <T> T getPayloadObject(Class<T> clazz) {
        String json = getPayloadString();

        logUtils.logInfo("vos", "AccessTokenHeader payload " + json);

        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.fromJson(json, clazz);
    }

    public <T> void setPayloadObject(Object obj) {
        if (obj == null) {
            this.payload = null;
            return;
        }
        String json = JSON.toJson(obj);
        setPayloadString(json);
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }



    @Override
    public String toString() {
        // Header and payload are printed as decoded UTF-8 text, not Base64, and absent parts show
        // as null.
        return "Base64Token{" +
                "header=" + getHeaderString() +
                ", payload=" + getPayloadString() +
                ", signature=" + signature +
                '}';
    }
}
