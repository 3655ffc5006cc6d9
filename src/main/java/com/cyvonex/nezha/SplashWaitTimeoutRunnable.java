/*
 * Calls SplashActivity.skipSplash when run, giving the splash wait-timeout step a Runnable form.
 */
package com.cyvonex.nezha;

class SplashWaitTimeoutRunnable implements Runnable {
   private final SplashActivity activity;

   public SplashWaitTimeoutRunnable(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.skipSplash();
   }
}
