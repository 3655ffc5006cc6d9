/*
 * Calls SplashActivity.onCountdownTick each time it is run, giving the countdown step a Runnable
 * form for scheduling.
 */
package com.cyvonex.nezha;

class SplashCountdownRunnable implements Runnable {
   private final SplashActivity activity;

   public SplashCountdownRunnable(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.onCountdownTick();
   }
}
