/*
 * Single-field holder; text stays null when the source omits it.
 */
package com.cyvonex.libraryeva.chivox.model;

/**
 * The reference text an answer was scored against (a plain string or an object with "text").
 */
public class RefText {
    public String text;
}
