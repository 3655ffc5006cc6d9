/*
 * All logging calls in this package go through this class, so turning logging on means filling in
 * these bodies. Arguments are still built by callers, since string concatenation happens before
 * the call.
 */
package com.cyvonex.raptor.util;

// Logging is disabled: every method is a no-op.
public class Logger2 {
  public static final boolean DEBUG = false;
  /**
   * Tag for the log lines.
   */
  public static final String TAG = "raptor";

  public static void warn(Object msg) {
  }

  public static void warn(String tag, Object msg) {
  }

  public static void debug(Object msg) {
  }

  public static void error(Object msg) {
  }

  public static void error(String tag, Object msg) {
  }

  public static void info(Object msg) {
  }

  public static void info(String tag, Object msg) {
  }

  public static void debug(String tag, Object msg) {
  }

  public static void verbose(Object msg) {
  }

  public static void verbose(String tag, Object msg) {
  }
}
