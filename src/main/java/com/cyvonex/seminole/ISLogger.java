/*
 * Beyond the five levels, sc takes a tag and a message, sc1 only a message, and event a type with
 * a string map of parameters. All eight methods are abstract, so a subclass must implement each
 * one.
 */
package com.cyvonex.seminole;

import java.util.HashMap;

/**
 * Supplied by the app: receives the engine's log lines and events.
 */
public abstract class ISLogger {

    public abstract void warn(String tag, String message);

    public abstract void debug(String tag, String message);

    public abstract void error(String tag, String message);

    public abstract void info(String tag, String message);

    public abstract void verbose(String tag, String message);

    public abstract void sc(String tag, String message);

    public abstract void sc1(String message);

    public abstract void event(String eventType, HashMap<String, String> param);
}
