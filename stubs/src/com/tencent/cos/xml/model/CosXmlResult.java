// Stand-in for Tencent COS XML SDK: a request's result.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
}
