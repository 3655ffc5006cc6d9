/*
 * Routes long clicks to MainActivity.onDebugLongClick and returns its result, which tells Android
 * whether the long click was consumed.
 */
package com.cyvonex.nezha;

import android.view.View;

class MainLongClickListener implements View.OnLongClickListener {
   private final MainActivity activity;

   public MainLongClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onLongClick(View v) {
      return activity.onDebugLongClick(v);
   }
}
