/*
 * A single abstract post; the subclass decides when and on which thread each worker's execute
 * runs.
 */
package com.cyvonex.seminole;

/**
 * Supplied by the app: runs the engine's workers on the app's thread.
 */
public abstract class ISEventLooper {

    public abstract void post(ISAsyncWorker worker);
}
