// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): a failure on the device side.
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
