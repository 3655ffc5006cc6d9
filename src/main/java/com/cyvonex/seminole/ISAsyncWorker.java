/*
 * Subclasses carry their own inputs, since execute takes no arguments and returns nothing.
 */
package com.cyvonex.seminole;

/**
 * A piece of engine work that must run on the looper the app supplies.
 */
public abstract class ISAsyncWorker {

    public abstract void execute();
}
