/*
 * A closed set of three scale modes passed to a playback player.
 */
package com.cyvonex.aiplayback.gsymedia.constant;

/**
 * How a playback player scales its video: stretched full, matched full, or the default fit.
 */
public enum PBScaleType {
    TYPE_FULL,
    TYPE_MATCH,
    TYPE_DEFAULT
}
