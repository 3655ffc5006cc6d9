/*
 * Carries share content and a request id string as two public fields.
 */
package com.cyvonex.app.share.model;

public class ShareRequest {

    public ShareContent content;
    public String requestId;

}
