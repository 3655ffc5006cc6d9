/*
 * Defines the signalling object, whose methods pass strings, flags, counts and coordinate lists to
 * native code. Four of them return nothing and the rest return an int.
 * SeminoleApi.getSinalInstance supplies an instance. The nested CppProxy implements each method by
 * calling a matching private native method with its stored handle followed by the same arguments,
 * and it returns the native int unchanged. The proxy's lifetime works like the engine proxy's: a
 * nonzero handle fixed in the constructor, and one nativeDestroy guarded by an atomic flag.
 */
package com.cyvonex.seminole;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SignalApi {

    /**
     * The first four senders are void, so callers get no sign from the return value of whether
     * anything was sent.
     */
    public abstract void sendSignalMsg(/* String */String data);

    /**
     * The four String arguments are positional and share one type, so swapping uid and toudid at a
     * call site is not caught by the compiler.
     */
    public abstract void sendAppData(/* String */String uid, /* String */String key, /* String */String value, /* String */String toudid);

    public abstract void sendAppUnvarnishedMsg(/* String */String data);

    public abstract void sendAppBroadcastData(/* String */String data);

    /**
     * From here on, each method returns the native int as is. Java gives no meaning to particular
     * values, so callers must follow the native convention.
     */
    public abstract int sendChatMessage(/* String */String message);

    public abstract int sendRemoteCameraOpenRequest(/* boolean */boolean cameraStatus);

    /**
     * The online and offline calls share no Java state, so nothing here enforces that they
     * alternate or come in any order.
     */
    public abstract int sendLocalCameraOnline();

    public abstract int sendLocalCameraOffline();

    /**
     * Like sendRemoteCameraOpenRequest, this forwards the boolean as given, with no Java check.
     */
    public abstract int sendRemoteMicrophoneOpenRequest(/* boolean */boolean microphoneStatus);

    public abstract int sendLocalMicrophoneOnline();

    public abstract int sendLocalMicrophoneOffline();

    /**
     * The parameter type is ArrayList, not List, so other List implementations need converting
     * first. The list is passed by reference, with boxed Integer elements.
     */
    public abstract int sendSCWithDrawLine(/* ArrayList<Integer> */ArrayList<Integer> coordinates);

    /**
     * Takes no arguments, so only the handle reaches native code.
     */
    public abstract int sendSCCleanDrawLine();

    public abstract int sendCamReqIsOn(/* boolean */boolean isOn);

    public abstract int sendMicphoneReqIsOn(/* boolean  */boolean isOn);

    /**
     * pptId is a long and pictureID an int, while stopFlag is a String, so Java imposes no format
     * on it.
     */
    public abstract int sendLoadPPTWithPPTID(long pptId, /* String */String sdkToken, /* int int */int pictureID, /* String */String token, /* String */String stopFlag);

    /**
     * The three DC methods each forward one String without inspecting it.
     */
    public abstract int sendDCWithRetrieveStatus(/* String */String token);

    public abstract int sendDCWithBroadcastEvent(/* String */String event);

    public abstract int sendDCWithStatusSet(/* String */String status);

    /**
     * count is forwarded unchecked, so zero or negative values reach native code as given.
     * sendRemoveStar takes the same uid and count shape.
     */
    public abstract int sendAddStar(/* String */String uid, int count);

    public abstract int sendRemoveStar(/* String */String uid, int count);

    public abstract int sendVKDCStatus(/* String */String status);

    public abstract int sendVKDCData(/* String */String status);

    /**
     * nPageNo is not checked against nTotalPage here, so a page past the total is still forwarded.
     */
    public abstract int sendVKPPTOpen(/* String */String pScheme, int nPageNo, int nTotalPage, int firstPointPosition);

    /**
     * Takes the same pptId and sdkToken pair as sendLoadPPTWithPPTID, plus cursor and nTotalPage,
     * all forwarded unchecked.
     */
    public abstract int sendSCPPTPageChange(long pptId, /* String */String sdkToken, int cursor, int nTotalPage);

    /**
     * sendVideoModel and sendUserEnv take JSON as plain Strings; no parsing or validation happens
     * in Java.
     */
    public abstract int sendVideoModel(/* String */String pJson);

    public abstract int sendUserEnv(/* String */String pJson);

    private static final class CppProxy extends SignalApi {

        /**
         * Native handle, fixed at construction and passed first to every private native method of
         * this proxy.
         */
        private final long nativeRef;

        /**
         * Set by the first destroy call and never reset.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Zero is rejected, so every proxy holds a nonzero handle.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void destroy() {
            // getAndSet returns the previous value, so only the call that sees false reaches
            // nativeDestroy, even when several callers race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // A proxy that was never destroyed explicitly still releases its handle if the
            // collector finalizes it. One already destroyed does not release it a second time.
            destroy();
            super.finalize();
        }

        @Override
        public void sendSignalMsg(/* String */String data) {
            native_sendSignalMsg(this.nativeRef, data);
        }

        private native void native_sendSignalMsg(long _nativeRef, /* String */String data);

        @Override
        public void sendAppData(/* String */String uid, /* String */String key, /* String */String value, /* String */String toudid) {
            native_sendAppData(this.nativeRef, uid, key, value, toudid);
        }

        private native void native_sendAppData(long _nativeRef, /* String */String uid, /* String */String key, /* String */String value, /* String */String toudid);

        @Override
        public void sendAppUnvarnishedMsg(/* String */String data) {
            native_sendAppUnvarnishedMsg(this.nativeRef, data);
        }

        private native void native_sendAppUnvarnishedMsg(long _nativeRef, /* String */String data);

        @Override
        public void sendAppBroadcastData(/* String */String data) {
            native_sendAppBroadcastData(this.nativeRef, data);
        }

        private native void native_sendAppBroadcastData(long _nativeRef, /* String */String data);

        @Override
        public int sendChatMessage(/* String */String message) {
            return native_sendChatMessage(this.nativeRef, message);
        }

        private native int native_sendChatMessage(long _nativeRef, /* String */String message);

        @Override
        public int sendRemoteCameraOpenRequest(/* boolean */boolean cameraStatus) {
            return native_sendRemoteCameraOpenRequest(this.nativeRef, cameraStatus);
        }

        private native int native_sendRemoteCameraOpenRequest(long _nativeRef, /* boolean */boolean cameraStatus);

        @Override
        public int sendLocalCameraOnline() {
            return native_sendLocalCameraOnline(this.nativeRef);
        }

        private native int native_sendLocalCameraOnline(long _nativeRef);

        @Override
        public int sendLocalCameraOffline() {
            return native_sendLocalCameraOffline(this.nativeRef);
        }

        private native int native_sendLocalCameraOffline(long _nativeRef);

        @Override
        public int sendRemoteMicrophoneOpenRequest(/* boolean */boolean microphoneStatus) {
            return native_sendRemoteMicrophoneOpenRequest(this.nativeRef, microphoneStatus);
        }

        private native int native_sendRemoteMicrophoneOpenRequest(long _nativeRef, /* boolean */boolean microphoneStatus);

        @Override
        public int sendLocalMicrophoneOnline() {
            return native_sendLocalMicrophoneOnline(this.nativeRef);
        }

        private native int native_sendLocalMicrophoneOnline(long _nativeRef);

        @Override
        public int sendLocalMicrophoneOffline() {
            return native_sendLocalMicrophoneOffline(this.nativeRef);
        }

        private native int native_sendLocalMicrophoneOffline(long _nativeRef);

        @Override
        public int sendSCWithDrawLine(/* ArrayList<Integer> */ArrayList<Integer> coordinates) {
            // The caller's list object itself is passed, not a copy.
            return native_sendSCWithDrawLine(this.nativeRef, coordinates);
        }

        private native int native_sendSCWithDrawLine(long _nativeRef, /* ArrayList<Integer> */ArrayList<Integer> coordinates);

        @Override
        public int sendSCCleanDrawLine() {
            return native_sendSCCleanDrawLine(this.nativeRef);
        }

        private native int native_sendSCCleanDrawLine(long _nativeRef);

        @Override
        public int sendCamReqIsOn(/* boolean */boolean isOn) {
            return native_sendCamReqIsOn(this.nativeRef, isOn);
        }

        private native int native_sendCamReqIsOn(long _nativeRef, /* boolean */boolean isOn);

        @Override
        public int sendMicphoneReqIsOn(/* boolean  */boolean isOn) {
            return native_sendMicphoneReqIsOn(this.nativeRef, isOn);
        }

        private native int native_sendMicphoneReqIsOn(long _nativeRef, /* boolean  */boolean isOn);

        @Override
        public int sendLoadPPTWithPPTID(long pptId, /* String */String sdkToken, /* int int */int pictureID, /* String */String token, /* String */String stopFlag) {
            // Six values go to native code after the handle, in the same order as the Java
            // parameters.
            return native_sendLoadPPTWithPPTID(this.nativeRef, pptId, sdkToken, pictureID, token, stopFlag);
        }

        private native int native_sendLoadPPTWithPPTID(long _nativeRef, long pptId, /* String */String sdkToken, /* int int */int pictureID, /* String */String token, /* String */String stopFlag);

        @Override
        public int sendDCWithRetrieveStatus(/* String */String token) {
            return native_sendDCWithRetrieveStatus(this.nativeRef, token);
        }

        private native int native_sendDCWithRetrieveStatus(long _nativeRef, /* String */String token);

        @Override
        public int sendDCWithBroadcastEvent(/* String */String event) {
            return native_sendDCWithBroadcastEvent(this.nativeRef, event);
        }

        private native int native_sendDCWithBroadcastEvent(long _nativeRef, /* String */String event);

        @Override
        public int sendDCWithStatusSet(/* String */String status) {
            return native_sendDCWithStatusSet(this.nativeRef, status);
        }

        private native int native_sendDCWithStatusSet(long _nativeRef, /* String */String status);

        @Override
        public int sendAddStar(/* String */String uid, int count) {
            return native_sendAddStar(this.nativeRef, uid, count);
        }

        private native int native_sendAddStar(long _nativeRef, /* String */String uid, int count);

        @Override
        public int sendRemoveStar(/* String */String uid, int count) {
            return native_sendRemoveStar(this.nativeRef, uid, count);
        }

        private native int native_sendRemoveStar(long _nativeRef, /* String */String uid, int count);

        @Override
        public int sendVKDCStatus(/* String */String status) {
            return native_sendVKDCStatus(this.nativeRef, status);
        }

        private native int native_sendVKDCStatus(long _nativeRef, /* String */String status);

        @Override
        public int sendVKDCData(/* String */String status) {
            return native_sendVKDCData(this.nativeRef, status);
        }

        private native int native_sendVKDCData(long _nativeRef, /* String */String status);

        @Override
        public int sendVKPPTOpen(/* String */String pScheme, int nPageNo, int nTotalPage, int firstPointPosition) {
            return native_sendVKPPTOpen(this.nativeRef, pScheme, nPageNo, nTotalPage, firstPointPosition);
        }

        private native int native_sendVKPPTOpen(long _nativeRef, /* String */String pScheme, int nPageNo, int nTotalPage, int firstPointPosition);

        @Override
        public int sendSCPPTPageChange(long pptId, /* String */String sdkToken, int cursor, int nTotalPage) {
            return native_sendSCPPTPageChange(this.nativeRef, pptId, sdkToken, cursor, nTotalPage);
        }

        private native int native_sendSCPPTPageChange(long _nativeRef, long pptId, /* String */String sdkToken, int cursor, int nTotalPage);

        @Override
        public int sendVideoModel(/* String */String pJson) {
            return native_sendVideoModel(this.nativeRef, pJson);
        }

        private native int native_sendVideoModel(long _nativeRef, /* String */String pJson);

        @Override
        public int sendUserEnv(/* String */String pJson) {
            return native_sendUserEnv(this.nativeRef, pJson);
        }

        private native int native_sendUserEnv(long _nativeRef, /* String */String pJson);

        /**
         * Called only from destroy, whose flag limits it to one call per proxy.
         */
        private native void nativeDestroy(long _nativeRef);

    }

}
