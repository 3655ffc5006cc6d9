/*
 * Three share outcomes, each delivered with its channel to ShareResultCallback.
 */
package com.cyvonex.app.share.model;

public enum ShareResult {
    SUCCESS, FAILED, CANCEL
}
