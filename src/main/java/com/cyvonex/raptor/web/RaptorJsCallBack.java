/*
 * A single-method listener; all of an event's fields travel inside the one json string.
 */
package com.cyvonex.raptor.web;

/**
 * Receives each engine event for the page, as one JSON string.
 */
public interface RaptorJsCallBack {
    void callBack(String json);
}
