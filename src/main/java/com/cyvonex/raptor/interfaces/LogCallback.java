/*
 * Mirrors ISLogger's six tag-and-message levels but leaves out sc1 and event, so those engine
 * calls have no counterpart here.
 */
package com.cyvonex.raptor.interfaces;

/**
 * Engine log lines by level; sc carries the engine's state-change lines.
 */
public interface LogCallback {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void sc(String tag, String msg);
}
