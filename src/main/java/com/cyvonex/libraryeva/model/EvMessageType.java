/*
 * Lower-case constants, so name() and valueOf() use exactly these spellings.
 */
package com.cyvonex.libraryeva.model;

/**
 * Kinds of message an evaluation engine emits.
 */
public enum EvMessageType {
    started,
    stoped,
    volume,
    result
}
