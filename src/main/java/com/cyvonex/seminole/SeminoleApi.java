/*
 * Defines the engine object. Its instance methods configure the engine, register observers, push
 * audio and video frames, pass JSON control strings and drive the classroom calls, and its static
 * native functions need no instance. createEngine returns the engine. The nested CppProxy
 * implements each instance method by calling a matching private native method with the stored
 * handle followed by the same arguments, and it returns any boolean or object result unchanged.
 * getSinalInstance leads to SignalApi, and the observer setters hand Java observer objects, such
 * as ISVideoObserver subclasses, to native code.
 */
package com.cyvonex.seminole;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SeminoleApi {

	/**
	 * No Java field caches the result, so each call asks native code again for the SignalApi.
	 */
	public abstract SignalApi getSinalInstance();

	public abstract void sendSignalMsg(/* String */String json);

	/**
	 * setHostAddress and setAccessToken return the native boolean directly; Java does no checking
	 * of ipaddr or pToken first.
	 */
	public abstract boolean setHostAddress(/* String */String ipaddr);

	public abstract boolean setAccessToken(/* String */String pToken);

	public abstract void setProxy(/* boolean */boolean enable, /* String */String address, /* int */int port);

	public abstract void setLogLevel(/* int */int pLevel, /* String */String pLogPath);

	/**
	 * Each observer setter passes the object reference as is and keeps no Java field for it, so
	 * this class cannot report which observer is current.
	 */
	public abstract void setApiObserver(ISApiObserver pObserver);

	public abstract void setNetworkObserver(ISNetworkObserver pObserver);

	public abstract void setVideoObserver(ISVideoObserver pObserver);

	public abstract void setAudioObserver(ISAudioObserver pObserver);
    
    public abstract void setSignalObserver(ISSignalObserver pObserver);

	public abstract void setNetworkStatus(/* String */String status);

	public abstract void setAppStatus(/* String */String status);

	/**
	 * pRotation is a separate argument from the frame's own mMRotation, so the two can disagree.
	 * Both reach native code in one call, along with the frame's shared byte array.
	 */
	public abstract void sendVideoFrame(/* int */int pFmt, /* int */int pDestFmt, /* int */int pRotation, ISVideoFrame pFrame);

	public abstract void sendAudioFrame(ISAudioFrame pFrame);

    public abstract void setQoeEvent(String args);

	/**
	 * The five control methods take one JSON string each and return nothing, so no result comes
	 * back through these calls.
	 */
	public abstract void cameraCtrl(/* String */String pJson);

	public abstract void micCtrl(/* String */String pJson);

	public abstract void speakerCtrl(/* String */String pJson);

	public abstract void roomCtrl(/* String */String pJson);

	public abstract void externalCtrl(/* String */String pJson);

	/**
	 * The classroom calls return the native boolean unchanged. exitClassroom takes no id and acts
	 * through the engine handle alone.
	 */
	public abstract boolean initClassroom(/* String */String pClassroomId);

	public abstract boolean startClassroom(/* String */String pClassroomId);

	public abstract boolean enterClassroom(/* String */String pClassroomId);

	public abstract boolean exitClassroom();

	/**
	 * destroyEngine and destroyAll do not set CppProxy.destroyed, so the proxy's nativeDestroy
	 * still runs later through destroy or finalize.
	 */
	public abstract boolean destroyEngine();

	public abstract void testEntry(/* String */String json);
	
	public abstract boolean destroyAll();
	
	/**
	 * The logger and event looper can be supplied only here, at creation, because every instance
	 * method needs the returned engine and none of them takes a logger or looper.
	 */
	public static native SeminoleApi createEngine(AppType pAPAppType,ClassroomType pClassroomType,ISLogger pLogger,ISEventLooper pEventLooper);

	public static native String getVersion();

	/**
	 * Both are keyed by a ConfigParams value and need no engine, so they can be called before
	 * createEngine.
	 */
	public static native String getEnvParams(ConfigParams pParams);

	public static native void setEnvParams(ConfigParams pParams, /* String */
			String pValue);

	/**
	 * These static switches take no handle, so they are not tied to any one engine object.
	 */
	public static native void setDebug(/* int */int pDebug);

	public static native void setQOEMode(/* boolean */boolean pQoe);

	public static native void setSpeakerMediaMode(/* boolean */boolean pMediaMode);
    
    public static native void setFaceEngineMode(/* boolean */boolean pEnable);

    public static native void setSdkMode(SdkMode mode);

    public static native void setPollRequest(/* boolean */boolean bEnable);

	private static final class CppProxy extends SeminoleApi {

		/**
		 * Handle to the native engine, fixed at construction and passed first to every private
		 * native method of this proxy.
		 */
		private final long nativeRef;

		/**
		 * Starts false. The first destroy flips it, and later calls see true and skip
		 * nativeDestroy.
		 */
		private final AtomicBoolean destroyed = new AtomicBoolean(false);

		private CppProxy(long nativeRef) {
			// A zero handle is rejected with a RuntimeException, so no proxy exists with a zero
			// handle.
			if (nativeRef == 0)
				throw new RuntimeException("nativeRef is zero");
			this.nativeRef = nativeRef;
		}

		public void destroy() {
			boolean destroyed = this.destroyed.getAndSet(true);
			if (!destroyed)
				nativeDestroy(this.nativeRef);
		}

		/**
		 * Calls destroy before super.finalize. A proxy that was never destroyed explicitly still
		 * releases its handle if the collector finalizes it, while one already destroyed does not
		 * release it a second time.
		 */
		protected void finalize() throws Throwable {
			destroy();
			super.finalize();
		}

		@Override
		public SignalApi getSinalInstance() {
			return native_getSinalInstance(this.nativeRef);
		}

		private native SignalApi native_getSinalInstance(long _nativeRef);

		@Override
		public void sendSignalMsg(/* String */String json) {
			native_sendSignalMsg(this.nativeRef, json);
		}

		private native void native_sendSignalMsg(long _nativeRef,
				/* String */String json);

		@Override
		public boolean setHostAddress(/* String */String ipaddr) {
			return native_setHostAddress(this.nativeRef, ipaddr);
		}

		private native boolean native_setHostAddress(long _nativeRef,
				/* String */String ipaddr);

		@Override
		public boolean setAccessToken(/* String */String pToken) {
			return native_setAccessToken(this.nativeRef, pToken);
		}

		private native boolean native_setAccessToken(long _nativeRef,
				/* String */String pToken);

		@Override
		public void setProxy(/* boolean */boolean enable,
				/* String */String address, /* int */int port) {
			native_setProxy(this.nativeRef, enable, address, port);
		}

		private native void native_setProxy(long _nativeRef,
				/* boolean */boolean enable, /* String */String address,
				/* int */int port);

		@Override
		public void setLogLevel(/* int */int pLevel,
				/* String */String pLogPath) {
			native_setLogLevel(this.nativeRef, pLevel, pLogPath);
		}

		private native void native_setLogLevel(long _nativeRef,
				/* int */int pLevel, /* String */String pLogPath);

		@Override
		public void setApiObserver(ISApiObserver pObserver) {
			native_setApiObserver(this.nativeRef, pObserver);
		}

		private native void native_setApiObserver(long _nativeRef,
				ISApiObserver pObserver);

		@Override
		public void setNetworkObserver(ISNetworkObserver pObserver) {
			native_setNetworkObserver(this.nativeRef, pObserver);
		}

		private native void native_setNetworkObserver(long _nativeRef,
				ISNetworkObserver pObserver);

		@Override
		public void setVideoObserver(ISVideoObserver pObserver) {
			native_setVideoObserver(this.nativeRef, pObserver);
		}

		private native void native_setVideoObserver(long _nativeRef,
				ISVideoObserver pObserver);

		@Override
		public void setAudioObserver(ISAudioObserver pObserver) {
			native_setAudioObserver(this.nativeRef, pObserver);
		}

		private native void native_setAudioObserver(long _nativeRef,
				ISAudioObserver pObserver);
        
        @Override
        public void setSignalObserver(ISSignalObserver pObserver) {
            native_setSignalObserver(this.nativeRef, pObserver);
        }

        private native void native_setSignalObserver(long _nativeRef,
                ISSignalObserver pObserver);

		@Override
		public void setNetworkStatus(/* String */String status) {
			native_setNetworkStatus(this.nativeRef, status);
		}

		private native void native_setNetworkStatus(long _nativeRef,
				/* String */String status);

		@Override
		public void setAppStatus(/* String */String status) {
			native_setAppStatus(this.nativeRef, status);
		}

		private native void native_setAppStatus(long _nativeRef,
				/* String */String status);

		@Override
		public void sendVideoFrame(/* int */int pFmt, /* int */int pDestFmt,
				/* int */int pRotation, ISVideoFrame pFrame) {
			// The frame object, with its byte array, is handed to native code by reference, not
			// copied on the Java side.
			native_sendVideoFrame(this.nativeRef, pFmt, pDestFmt, pRotation,
					pFrame);
		}

		private native void native_sendVideoFrame(long _nativeRef,
				/* int */int pFmt, /* int */int pDestFmt, /* int */int pRotation,
				ISVideoFrame pFrame);

		@Override
		public void sendAudioFrame(ISAudioFrame pFrame) {
			native_sendAudioFrame(this.nativeRef, pFrame);
		}

		private native void native_sendAudioFrame(long _nativeRef,
				ISAudioFrame pFrame);
        
        @Override
        public void setQoeEvent(String args) {
            native_setQoeEvent(this.nativeRef, args);
        }

        private native void native_setQoeEvent(long _nativeRef,
                String args);

		@Override
		public void cameraCtrl(/* String */String pJson) {
			native_cameraCtrl(this.nativeRef, pJson);
		}

		private native void native_cameraCtrl(long _nativeRef,
				/* String */String pJson);

		@Override
		public void micCtrl(/* String */String pJson) {
			native_micCtrl(this.nativeRef, pJson);
		}

		private native void native_micCtrl(long _nativeRef,
				/* String */String pJson);

		@Override
		public void speakerCtrl(/* String */String pJson) {
			native_speakerCtrl(this.nativeRef, pJson);
		}

		private native void native_speakerCtrl(long _nativeRef,
				/* String */String pJson);

		@Override
		public void roomCtrl(/* String */String pJson) {
			native_roomCtrl(this.nativeRef, pJson);
		}

		private native void native_roomCtrl(long _nativeRef,
				/* String */String pJson);

		@Override
		public void externalCtrl(/* String */String pJson) {
			native_externalCtrl(this.nativeRef, pJson);
		}

		private native void native_externalCtrl(long _nativeRef,
				/* String */String pJson);

		@Override
		public boolean initClassroom(/* String */String pClassroomId) {
			return native_initClassroom(this.nativeRef, pClassroomId);
		}

		private native boolean native_initClassroom(long _nativeRef,
				/* String */String pClassroomId);

		@Override
		public boolean startClassroom(/* String */String pClassroomId) {
			return native_startClassroom(this.nativeRef, pClassroomId);
		}

		private native boolean native_startClassroom(long _nativeRef,
				/* String */String pClassroomId);

		@Override
		public boolean enterClassroom(/* String */String pClassroomId) {
			return native_enterClassroom(this.nativeRef, pClassroomId);
		}

		private native boolean native_enterClassroom(long _nativeRef,
				/* String */String pClassroomId);

		@Override
		public boolean exitClassroom() {
			return native_exitClassroom(this.nativeRef);
		}

		private native boolean native_exitClassroom(long _nativeRef);

		@Override
		public boolean destroyEngine() {
			return native_destroyEngine(this.nativeRef);
		}

		private native boolean native_destroyEngine(long _nativeRef);

		@Override
		public void testEntry(/* String */String json) {
			native_testEntry(this.nativeRef, json);
		}

		private native void native_testEntry(long _nativeRef,
				/* String */String json);

		@Override
		public boolean destroyAll() {
			return native_destroyAll(this.nativeRef);
		}

		private native boolean native_destroyAll(long _nativeRef);

		/**
		 * Called only from destroy, whose flag limits it to one call per proxy.
		 */
		private native void nativeDestroy(long _nativeRef);

	}

}
