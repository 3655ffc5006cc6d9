/*
 * Forwards the agreement view's agree callback to MainActivity.initApplication, so app
 * initialisation starts when the user agrees.
 */
package com.cyvonex.nezha;

import com.cyvonex.nezha.view.AgreementView;

class MainAgreeListener implements AgreementView.OnAgreeListener {
   private final MainActivity activity;

   public MainAgreeListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAgree() {
      activity.initApplication();
   }
}
