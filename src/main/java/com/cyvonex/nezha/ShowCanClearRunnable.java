/*
 * Puts DebugActivity.showCanClear behind the Runnable interface, so it runs on whichever thread
 * executes it.
 */
package com.cyvonex.nezha;

class ShowCanClearRunnable implements Runnable {
   private final DebugActivity activity;

   public ShowCanClearRunnable(DebugActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.showCanClear();
   }
}
