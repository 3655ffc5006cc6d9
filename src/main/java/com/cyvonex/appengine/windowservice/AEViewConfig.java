package com.cyvonex.appengine.windowservice;

/**
 * Per-view settings the page may send besides positions; none are applied yet.
 */
public class AEViewConfig {
}
