/*
 * Declares three frame callbacks: two that only consume a frame and one that returns a frame. The
 * nested CppProxy implements all three by passing its stored native handle and the arguments to
 * matching private native methods. Either a Java subclass or a CppProxy can be registered through
 * SeminoleApi.setVideoObserver.
 */
package com.cyvonex.seminole;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ISVideoObserver {

    public abstract void onRemoteVideoFrame(/*String*/String uid, ISVideoFrame pFrame);

    public abstract void onPriviewVideoFrame(/*String*/String uid, ISVideoFrame pFrame);

    public abstract ISVideoFrame onPreProcessPriviewVideoFrame(/*String*/String uid, ISVideoFrame pFrame);

    private static final class CppProxy extends ISVideoObserver {

        private final long nativeRef;

        /**
         * getAndSet makes the check and the flip one atomic step, so nativeDestroy runs at most
         * once, even when destroy is called from several threads and again from finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void onRemoteVideoFrame(/*String*/String uid, ISVideoFrame pFrame) {
            native_onRemoteVideoFrame(this.nativeRef, uid, pFrame);
        }

        private native void native_onRemoteVideoFrame(long _nativeRef, /*String*/String uid, ISVideoFrame pFrame);

        @Override
        public void onPriviewVideoFrame(/*String*/String uid, ISVideoFrame pFrame) {
            native_onPriviewVideoFrame(this.nativeRef, uid, pFrame);
        }

        private native void native_onPriviewVideoFrame(long _nativeRef, /*String*/String uid, ISVideoFrame pFrame);

        @Override
        public ISVideoFrame onPreProcessPriviewVideoFrame(/*String*/String uid, ISVideoFrame pFrame) {
            // The native result is returned as is, with no check in Java.
            return native_onPreProcessPriviewVideoFrame(this.nativeRef, uid, pFrame);
        }

        private native ISVideoFrame native_onPreProcessPriviewVideoFrame(long _nativeRef, /*String*/String uid, ISVideoFrame pFrame);

        private native void nativeDestroy(long _nativeRef);

    }

}
