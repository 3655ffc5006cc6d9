/*
 * An exception carrying a server business code and message. The HttpException constructor chains
 * through readBody and the JSONObject constructor, so any parse failure is thrown out of the
 * constructor and no half-built instance is made. getMessage is overridden to return the stored
 * msg as is.
 */
package com.cyvonex.app.net.api;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * A failure the parent-app server reported: its code and message, read from a {code, msg} body
 * for HTTP errors.
 */
public class ParentBusinessException extends Exception {

    private final int code;
    /**
     * Held separately so that getMessage returns exactly the server's msg, including null when the
     * body has none.
     */
    private final String message;

    public ParentBusinessException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Throws when the error body is not such JSON, so the caller reports the HTTP failure instead.
     */
    public ParentBusinessException(HttpException exception) throws Exception {
        this(readBody(exception));
    }

    private ParentBusinessException(JSONObject body) throws Exception {
        // The code is required: getInt throws when it is missing or not numeric. msg is optional
        // and becomes null when absent.
        this(body.getInt("code"), body.optString("msg", null));
    }

    private static JSONObject readBody(HttpException exception) throws Exception {
        // Reads the whole error body as text. Text that is not a JSON object makes the JSONObject
        // constructor throw.
        return new JSONObject(exception.response().errorBody().string());
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
