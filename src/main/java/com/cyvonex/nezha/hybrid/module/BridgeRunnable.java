/*
 * Lets a speech timeout for one bridge be scheduled as a plain Runnable; the id is final, so each
 * instance always reports the same bridge.
 */
package com.cyvonex.nezha.hybrid.module;

// Forwards the captured value to DigitalLibraryBridge's deferred callback.
class BridgeRunnable implements Runnable {
    private final long bridgeId;

    public BridgeRunnable(long bridgeId) {
        this.bridgeId = bridgeId;
    }

    @Override
    public void run() {
        DigitalLibraryBridge.onSpeechTimeout(this.bridgeId);
    }
}
