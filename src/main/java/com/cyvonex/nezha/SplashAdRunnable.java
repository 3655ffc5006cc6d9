/*
 * Runs SplashActivity.ADReceiver.skipToMain when executed, giving the receiver's jump to the main
 * screen a Runnable form for scheduling.
 */
package com.cyvonex.nezha;

class SplashAdRunnable implements Runnable {
   private final SplashActivity.ADReceiver receiver;

   public SplashAdRunnable(SplashActivity.ADReceiver receiver) {
      this.receiver = receiver;
   }

   @Override
   public void run() {
      receiver.skipToMain();
   }
}
