/*
 * Plain public fields with no defaults: the strings start as null and errorCode starts at 0.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

/**
 * One channel event for the app's EmasListener: what happened, its code and message, and the
 * service or user it concerns.
 */
public class EmasInfo {
    public String event;
    public int errorCode;
    public String errorMsg;
    public String serviceId;
}
