/*
 * Renders the next GIF frame into the drawable's buffer through the native handle and stores when
 * the following frame is due. When the drawable is visible, running and not rendering on draw, it
 * reschedules itself after that frame's delay. On the last frame it posts the loop number to
 * registered listeners, and it then asks for a redraw unless one is already pending.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class p extends SafeRunnable {
    p(GifDrawable gifDrawable) {
        super(gifDrawable);
    }

    @Override
    void doWork() {
        long renderTime = mGifDrawable.mNativeInfoHandle.renderFrame(mGifDrawable.mBuffer);
        // A negative time means rendering has ended, so animation stops.
        if (renderTime >= 0) {
            mGifDrawable.mNextFrameRenderTime = SystemClock.uptimeMillis() + renderTime;
            // Reschedules only when the drawable is visible, running and not rendering on draw.
            if (!(!mGifDrawable.isVisible() || !mGifDrawable.mIsRunning || mGifDrawable.mIsRenderingTriggeredOnDraw)) {
                // Removing the task first keeps two copies of it from being queued.
                mGifDrawable.mExecutor.remove(this);
                mGifDrawable.mRenderTaskSchedule = mGifDrawable.mExecutor.schedule(this, renderTime, TimeUnit.MILLISECONDS);
            }
            // With 10 frames, index 9 is the last. The message carries the current loop number and
            // is sent when the next frame is due.
            if (!mGifDrawable.mListeners.isEmpty() && mGifDrawable.getCurrentFrameIndex() == mGifDrawable.mNativeInfoHandle.getNumberOfFrames() - 1) {
                mGifDrawable.mInvalidationHandler.sendEmptyMessageAtTime(mGifDrawable.getCurrentLoop(), mGifDrawable.mNextFrameRenderTime);
            }
        } else {
            mGifDrawable.mNextFrameRenderTime = Long.MIN_VALUE;
            mGifDrawable.mIsRunning = false;
        }
        // The hasMessages check stops redraw requests from piling up. Time 0 has already passed,
        // so the message is delivered at the earliest chance.
        if (mGifDrawable.isVisible() && !mGifDrawable.mInvalidationHandler.hasMessages(-1)) {
            mGifDrawable.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
