// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): a failure reported by the recognition service.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
