package com.cyvonex.study.utils.crashCapture;

/**
 * Write strategy of the local log files; the log cats keep one but write through their own
 * scheduler.
 */
public class NormalStrategy {
}
