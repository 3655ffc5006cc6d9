/*
 * Carries a string captured at construction into a later call to DebugActivity.showCacheDir, for
 * use wherever a Runnable is required.
 */
package com.cyvonex.nezha;

class ShowCacheDirRunnable implements Runnable {
   private final DebugActivity activity;
   private final String arg;

   public ShowCacheDirRunnable(DebugActivity activity, String arg) {
      this.activity = activity;
      this.arg = arg;
   }

   @Override
   public void run() {
      activity.showCacheDir(arg);
   }
}
