/*
 * Unchecked exception that carries a numeric code beside the message. The code has no getter in
 * this class.
 */
package com.cyvonex.iscp.httpserve.net;

/**
 * A platform response that reports failure, with its code and message.
 */
public class Fault extends RuntimeException {
    private final int code;

    public Fault(int code, String message) {
        super(message);
        this.code = code;
    }
}
