/*
 * Wraps DebugActivity.computeCacheInfo in a Runnable so the call can be handed to a thread or
 * handler.
 */
package com.cyvonex.nezha;

class ComputeCacheInfoRunnable implements Runnable {
   private final DebugActivity activity;

   public ComputeCacheInfoRunnable(DebugActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.computeCacheInfo();
   }
}
