package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Renders the next frame into the drawable's buffer and reschedules itself after the returned
 * delay; a negative delay stops the animation.
 */
class p extends q {
    p(GifDrawable gifDrawable) {
        super(gifDrawable);
    }

    @Override
    public void a() {
        long renderTime = c.mNativeInfoHandle.a(c.mBuffer);
        if (renderTime >= 0) {
            c.mNextFrameRenderTime = SystemClock.uptimeMillis() + renderTime;
            // Self-rescheduling happens only while visible, running and not driven by draw; remove
            // first so at most one pending task exists.
            if (!(!c.isVisible() || !c.mIsRunning || c.mIsRenderingTriggeredOnDraw)) {
                c.mExecutor.remove(this);
                c.mRenderTaskSchedule = c.mExecutor.schedule(this, renderTime, TimeUnit.MILLISECONDS);
            }
            // Loop-end listeners are notified only when the last frame was just rendered, timed to
            // when it becomes visible.
            if (!c.mListeners.isEmpty() && c.getCurrentFrameIndex() == c.mNativeInfoHandle.u() - 1) {
                c.mInvalidationHandler.sendEmptyMessageAtTime(c.getCurrentLoop(), c.mNextFrameRenderTime);
            }
        } else {
            c.mNextFrameRenderTime = Long.MIN_VALUE;
            c.mIsRunning = false;
        }
        // A pending -1 message already covers invalidation, so duplicates are skipped.
        if (c.isVisible() && !c.mInvalidationHandler.hasMessages(-1)) {
            c.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
