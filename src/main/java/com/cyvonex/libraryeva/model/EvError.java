/*
 * Error value holding an integer code, an optional message and a network state flag. The named
 * codes are negative constants from -1000 to -1010.
 */
package com.cyvonex.libraryeva.model;

import androidx.annotation.Keep;

import com.cyvonex.libraryeva.core.NetworkTestClient;

@Keep
public class EvError {
    public static final int ERROR_UNKOWN = -1000;
    public static final int ERROR_CONFIG = -1001;
    public static final int ERROR_STATUS = -1002;
    public static final int ERROR_NET_BROKEN = -1003;
    public static final int ERROR_SERVER_TIMEOUT=-1004;
    public static final int ERROR_AUTH_FAILED = -1005;
    public static final int ERROR_NO_RECORD_PERMISSION = -1006;
    public static final int ERROR_NO_STORAGE_PERMISSION = -1007;
    public static final int ERROR_PARAMS=-1008;
    public static final int ERROR_NOT_SUPORTED_TYPE=-1009;
    public static final int ERROR_SDK =-1010;
    private String message;

    /**
     * Starts at 1, and only the no-argument constructor recomputes it.
     */
    private int netState = 1;

    /**
     * Sets netState to 1 when the network test client reports a normal state and to 0 otherwise.
     * Code stays 0 and message stays null until they are set.
     */
    public EvError() {
        if(NetworkTestClient.getInstance().isNormalState()){
            setNetState(1);
        }else{
            setNetState(0);
        }
    }

    /**
     * Leaves netState at its default of 1 and does not query the network client.
     */
    public EvError(int errorCode) {
        code = errorCode;
    }

    public EvError(int errorCode, String msg) {
        code = errorCode;
        message = msg;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
