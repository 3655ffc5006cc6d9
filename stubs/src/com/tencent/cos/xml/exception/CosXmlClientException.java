// Stand-in for Tencent COS XML SDK: a failure on the client side (I/O, bad input).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
