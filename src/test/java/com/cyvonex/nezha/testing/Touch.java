/*
 * Simulates a tap. It lays the window's decor view out at a fixed size and finds the target's
 * centre in window coordinates. It then dispatches a down and an up event there and runs the main
 * looper so handlers posted by the view take effect.
 */
package com.cyvonex.nezha.testing;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** A finger's tap on a screen: down and up through the window, at the middle of a view (moved by yOffset px). */
public final class Touch {

    private Touch() {
    }

    public static void tap(Activity screen, View target, int yOffset) {
        // laid out at the display the pictures are drawn at (720 x 1280 px)
        View decor = screen.getWindow().getDecorView();
        // Measuring and laying out first gives the target real coordinates and a real size to aim
        // at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // For a 200 x 100 view at (260, 600) and yOffset 0, the tap lands at (360, 650).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f + yOffset;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, a short press.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
