/*
 * Runnable posted by the sleep timer; when it runs, it pauses the manager's playback.
 */
package com.cyvonex.nezha.fm;

class FmTimeOffTask implements Runnable {
    private final FmPlayerManager playerManager;

    public FmTimeOffTask(FmPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void run() {
        playerManager.pauseFromTimer();
    }
}
