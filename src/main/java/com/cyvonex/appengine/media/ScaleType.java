/*
 * Three constants with no fields or methods; code that switches on them has all three cases to
 * cover.
 */
package com.cyvonex.appengine.media;

/**
 * How the video fills the player: cropped to fill, stretched, or fitted.
 */
public enum ScaleType {
    TYPE_MATCH, TYPE_FULL, TYPE_DEFAULT
}
