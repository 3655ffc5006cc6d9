/*
 * Singleton implementation of IRaptor that wraps a native SeminoleApi engine. createEngine builds
 * the engine and attaches observer objects that all report into one SeminoleCallBack, which
 * forwards each event to the application callback registered in the matching single slot. Most
 * commands check that the engine exists and throw NullPointerException otherwise; the engine
 * reference is set by createEngine and cleared only when the classroom reports its release-end
 * state. The classroomInitialized flag decides whether the callback starts the classroom by itself
 * once the room is joined.
 */
package com.cyvonex.raptor;

import android.os.Environment;
import android.text.TextUtils;

import com.cyvonex.raptor.interfaces.AppCmdCallback;
import com.cyvonex.raptor.interfaces.AudioDataCallBack;
import com.cyvonex.raptor.interfaces.CameraCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.ClassroomStateCallback;
import com.cyvonex.raptor.interfaces.LogCallback;
import com.cyvonex.raptor.interfaces.MicCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.NetWorkCallBack;
import com.cyvonex.raptor.interfaces.SignalCallback;
import com.cyvonex.raptor.interfaces.SpeakerCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.VideoDataCallBack;
import com.cyvonex.raptor.observer.SeminoleAPiObserver;
import com.cyvonex.raptor.observer.SeminoleAudioObserver;
import com.cyvonex.raptor.observer.SeminoleNetworkObserver;
import com.cyvonex.raptor.observer.SeminoleSignalObserver;
import com.cyvonex.raptor.observer.SeminoleVKEventLoop;
import com.cyvonex.raptor.observer.SeminoleVKLog;
import com.cyvonex.raptor.observer.SeminoleVideoObserver;
import com.cyvonex.raptor.util.Logger2;
import com.cyvonex.seminole.AppType;
import com.cyvonex.seminole.ClassroomType;
import com.cyvonex.seminole.ConfigParams;
import com.cyvonex.seminole.ISAudioFrame;
import com.cyvonex.seminole.ISVideoFrame;
import com.cyvonex.seminole.SdkMode;
import com.cyvonex.seminole.SeminoleApi;
import com.cyvonex.seminole.SignalApi;

public class RaptorImpl implements IRaptor {

    private static final int DEFAULT_LOG_LEVEL = 3;
    /**
     * Set by createEngine; cleared in onClassroomState on the release-end state, not by
     * destroyEngine.
     */
    private SeminoleApi seminoleApi;

    private VideoDataCallBack videoCallback;
    private AudioDataCallBack audioCallback;
    private ClassroomStateCallback classroomStateCallback;
    private CameraCtrlResponseCallback cameraCtrlCallback;
    private MicCtrlResponseCallback micCtrlCallback;
    private SpeakerCtrlResponseCallback speakerCtrlCallback;
    private AppCmdCallback appCmdCallback;
    private SignalCallback signalCallback;
    private LogCallback logCallback;
    private NetWorkCallBack networkCallback;
    private boolean debugEnabled;
    /**
     * True only between initClassroom and exitClassroom; while false, a join-success state makes
     * the callback call startClassroom itself.
     */
    private boolean classroomInitialized = false;

     /**
      * Guarded by lock; releaseDetector stops it and drops the reference.
      */
     private InterruptDetector interruptDetector;
     /**
      * Guards the interruptDetector reference in releaseDetector and refreshInterruptUser.
      */
     private final Object lock = new Object();

    static {
        // Runs once when the class is initialized, before INSTANCE is built because it comes first
        // in the source; a missing library raises UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("seminolesdk");
        System.loadLibrary("agora-rtc-sdk-jni");
        System.loadLibrary("VipkRtcEngine");
        System.loadLibrary("trtckit");
    }

    /**
     * Single sink for all the engine observers created in createEngine; every forward checks its
     * slot for null first, so events with no registered callback are dropped.
     */
    SeminoleCallBack seminoleCallback = new SeminoleCallBack() {
        @Override
        public void onCoreInitState(String state) {

        }

        @Override
        public void onClassroomState(String state) {

            // Empty or null states are dropped before any handling or forwarding.
            if (TextUtils.isEmpty(state)) {
                return;
            }

            // With enterClassroom the flag stays false, so a join-success state is answered with
            // startClassroom(""); after initClassroom the application starts the classroom itself.
            if(!classroomInitialized) {
                if (state.equals("VK_CLASSROOM_STATE_JOINROOM_SUCCESS")){
                    // The engine may already have been cleared by an earlier release-end state.
                    if (seminoleApi == null){
                        return;
                    }

                    seminoleApi.startClassroom("");
                }else if(state.equals("ENTER_ROOM_SUCCESS")){

                }
            }
            // After this state every checkEngine-guarded call throws until createEngine runs
            // again; the state is still forwarded below.
            if("VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END".equals(state))
            {
                seminoleApi = null;
            }

            // Reached for every non-empty state, including the ones handled above.
            if (classroomStateCallback != null) {
                classroomStateCallback.onClassroomState(state);
            }
        }

        @Override
        public void onCameraCtrlResponse(String cameraCtrlResponseInfo) {
            if (cameraCtrlCallback == null) return;
            cameraCtrlCallback.onCameraCtrlResponse(cameraCtrlResponseInfo);
        }

        @Override
        public void onMicCtrlResponse(String micCtrlResponseInfo) {
            if (micCtrlCallback == null) return;
            // Logged only when a callback is registered, because of the early return above.
            Logger2.debug("engine", "MicCtrl " + micCtrlResponseInfo);
            micCtrlCallback.onMicCtrlResponse(micCtrlResponseInfo);
        }

        @Override
        public void onSpeakerCtrlResponse(String speakerCtrlResponseInfo) {
            if (speakerCtrlCallback == null) return;
            Logger2.debug("engine", "SpeakerCtrl  " + speakerCtrlResponseInfo);
            speakerCtrlCallback.onSpeakerCtrlResponse(speakerCtrlResponseInfo);
        }

        @Override
        public void onAppData(String userId, int streamId, String data) {
            if (appCmdCallback == null) return;
            appCmdCallback.onAppData(userId, streamId, data);
        }

        @Override
        public void onRemoteAudioFrame(String userId, ISAudioFrame audioFrame) {
            if (audioCallback != null) {
                audioCallback.onRemoteAudioFrame(userId, audioFrame);
            }
        }

        @Override
        public void onRemoteAudioVolume(String userId, int volume) {
            if (audioCallback != null) {
                audioCallback.onRemoteAudioVolume(userId, volume);
            }
        }

        @Override
        public void onRemoteVideoFrame(String userId, ISVideoFrame videoFrame) {
            if (videoCallback != null)
                videoCallback.onRemoteVideoFrame(userId, videoFrame);
        }

        @Override
        public ISVideoFrame onPreProcessPriviewVideoFrame(String videoFrameName, ISVideoFrame videoFrame) {
            // Preview frames pass through unchanged.
            return videoFrame;
        }

        @Override
        public void onPriviewVideoFrame(String videoFrameName, ISVideoFrame videoFrame) {
            if (videoCallback != null) {
                videoCallback.onPriviewVideoFrame(videoFrameName, videoFrame);
            }
        }

        @Override
        public void onConnectionState(NetWorkCallBack.LinkState linkState, String msg) {
            if (networkCallback != null) networkCallback.onConnectionState(linkState, msg);
        }

        @Override
        public void onSignalState(String userId, int streamId, String data) {
            if (signalCallback != null) signalCallback.onSignalState(userId, streamId, data);
        }

        @Override
        public void onRemoteAppData(String userId, int streamId, String data) {
            if (signalCallback != null) signalCallback.onRemoteAppData(userId, streamId, data);
        }

        @Override
        public void warn(String tag, String msg) {
            if (logCallback != null) logCallback.warn(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            if (logCallback != null) logCallback.debug(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            if (logCallback != null) logCallback.error(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            if (logCallback != null) logCallback.info(tag, msg);
        }

        @Override
        public void verbose(String tag, String msg) {
            if (logCallback != null) logCallback.verbose(tag, msg);
        }

        @Override
        public void sc(String tag, String msg) {
            if (logCallback != null) logCallback.sc(tag, msg);
        }

    };

    /**
     * Eager singleton created during class initialization; the instance field initializers,
     * including seminoleCallback and interruptListener, run as part of this constructor call.
     */
    private static final IRaptor INSTANCE = new RaptorImpl();

    private RaptorImpl() {
    }

    public static synchronized IRaptor getInstance() {
        return INSTANCE;
    }

     @Override
    public SignalApi getSignalInstance() {
        checkEngine(seminoleApi);
        return seminoleApi.getSinalInstance();
    }

    /**
     * 获取版本号
     */
    @Override
    public String getVersion() {
        return SeminoleApi.getVersion();
    }

    /**
     * 设置SDK的运行模式
     *
     * @param mode
     */
    @Override
    public void setSdkMode(int mode) {
        // Maps IRaptor.SdkModes values 1 to 3; any other number becomes SDK_MODE_UNKNOWNS. The
        // call is static on SeminoleApi, so no engine is needed.
        SdkMode eSdkMode = SdkMode.SDK_MODE_UNKNOWNS;
        switch (mode) {
            case 1:
                eSdkMode = SdkMode.SDK_MODE_NORMAL;
                break;
            case 2:
                eSdkMode = SdkMode.SDK_MODE_SIGNAL;
                break;
            case 3:
                eSdkMode = SdkMode.SDK_MODE_MEDIA;
                break;
            default:
                eSdkMode = SdkMode.SDK_MODE_UNKNOWNS;
                break;
        }
        SeminoleApi.setSdkMode(eSdkMode);
    }

    @Override
    public void setQOEMode(boolean qoeMode) {
        SeminoleApi.setQOEMode(qoeMode);
    }

    @Override
    public void createEngine(int eAppType, int eClassroomType) {
        // A second call only logs here, then builds a new engine and overwrites the reference.
        if (seminoleApi != null) {
            Logger2.debug("engine", "createEngine 多次调用");
        }

        SeminoleVKLog seminoleVKLog = new SeminoleVKLog(this.seminoleCallback);
        SeminoleVKEventLoop seminoleVKEventLoop = new SeminoleVKEventLoop(this.seminoleCallback);
        AppType type = toAppType(eAppType);
        ClassroomType classroomType = toClassroomType(eClassroomType);

        Logger2.debug("engine", "create seminole");
        // If this returns null, the setApiObserver call below throws NullPointerException.
        seminoleApi = SeminoleApi.createEngine(type, classroomType, seminoleVKLog, seminoleVKEventLoop);

        if (seminoleApi != null) {
            Logger2.debug("engine", "create seminole success");
        }

        // Each observer receives seminoleCallback, so all engine events end up in the same
        // dispatcher.
        SeminoleAPiObserver seminoleAPiObserver = new SeminoleAPiObserver(this.seminoleCallback);
        SeminoleAudioObserver seminoleAudioObserver = new SeminoleAudioObserver(this.seminoleCallback);
        SeminoleVideoObserver seminoleVideoObserver = new SeminoleVideoObserver(this.seminoleCallback);
        SeminoleSignalObserver seminoleSignalObserver = new SeminoleSignalObserver(this.seminoleCallback);
        SeminoleNetworkObserver networkObserver = new SeminoleNetworkObserver(this.seminoleCallback);

        seminoleApi.setApiObserver(seminoleAPiObserver);
        seminoleApi.setAudioObserver(seminoleAudioObserver);
        seminoleApi.setVideoObserver(seminoleVideoObserver);
        seminoleApi.setSignalObserver(seminoleSignalObserver);
        seminoleApi.setNetworkObserver(networkObserver);

        // The external storage root is used as the native log directory; the level passed below
        // comes from debugEnabled, so setDebug must be called before createEngine for logging to
        // be on from the start.
        String sLogPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 设置底层日志的请求策略默认是0表示不作日志输出，1表示输出
        seminoleApi.setLogLevel(debugEnabled ? 1 : 0, sLogPath);

        // Runs after the engine exists so that setProxy can be applied to it.
        applySystemProxy();
    }

    @Override
    public boolean setHostAddress(String url) {
        checkEngine(seminoleApi);
        return seminoleApi.setHostAddress(url);
    }

    @Override
    public boolean setAccessToken(String params) {
        checkEngine(seminoleApi);
        return seminoleApi.setAccessToken(params);
    }

    @Override
    public void setPROXY(boolean enable, String proxyIp, int port) {
        checkEngine(seminoleApi);
        this.seminoleApi.setProxy(enable, proxyIp, port);
    }

    @Override
    public boolean enterClassroom(String params) {
        // Calls initClassroom("") without setting classroomInitialized, so the callback later
        // calls startClassroom on join success.
        checkEngine(seminoleApi);
        return seminoleApi.initClassroom("");
    }

    @Override
    public boolean initClassroom(String params) {
        checkEngine(seminoleApi);
        // Set before the native call so that the callback does not also auto-start the classroom
        // on join success.
        classroomInitialized = true;
        return seminoleApi.initClassroom(params);
    }

    @Override
    public boolean startClassroom(String params) {
        checkEngine(seminoleApi);
        return seminoleApi.startClassroom(params);
    }

    @Override
    public void exitClassroom() {
        checkEngine(seminoleApi);
        // Resetting the flag lets the next enterClassroom auto-start again; the detector is also
        // stopped.
        classroomInitialized = false;
        seminoleApi.exitClassroom();
        releaseDetector();

    }

    @Override
    public boolean destroyEngine() {
        Logger2.debug("engine", "destroyEngine seminole");
        checkEngine(seminoleApi);
        releaseDetector();
        checkEngine(seminoleApi);
        // seminoleApi stays set after this returns; only the release-end state clears it.
        return seminoleApi.destroyEngine();
    }

    @Override
    public void sendSignalMsg(String params) {
        checkEngine(seminoleApi);
        seminoleApi.sendSignalMsg(params);
    }

    @Override
    public void roomCtrl(String params) {
        checkEngine(seminoleApi);
        seminoleApi.roomCtrl(params);
    }

    @Override
    public void cameraCtrl(String params) {
        checkEngine(seminoleApi);
        seminoleApi.cameraCtrl(params);
    }

    @Override
    public void micCtrl(String params) {
        checkEngine(seminoleApi);
        seminoleApi.micCtrl(params);
    }

    @Override
    public void speakerCtrl(String params) {
        checkEngine(seminoleApi);
        seminoleApi.speakerCtrl(params);
    }

    @Override
    public void externalCtrl(String params) {
        checkEngine(seminoleApi);
        seminoleApi.externalCtrl(params);
    }

    @Override
    public void registerVideoDataCallBack(VideoDataCallBack videoCallBack) {
        // Each register method fills one slot and replaces any earlier callback; passing null
        // clears that slot.
        this.videoCallback = videoCallBack;
    }

    @Override
    public void registerAudioDataCallBack(AudioDataCallBack audioCallBack) {
        this.audioCallback = audioCallBack;
    }

    @Override
    public void registerClassroomStateCallback(ClassroomStateCallback classroomStateCallback) {
        this.classroomStateCallback = classroomStateCallback;
    }

    @Override
    public void registerCameraCtrlResponseCallback(CameraCtrlResponseCallback cameraCtrlResponseCallback) {
        this.cameraCtrlCallback = cameraCtrlResponseCallback;
    }

    @Override
    public void registerMicCtrlResponseCallback(MicCtrlResponseCallback micCtrlResponseCallback) {
        this.micCtrlCallback = micCtrlResponseCallback;
    }

    @Override
    public void registerSpeakerCtrlResponseCallback(SpeakerCtrlResponseCallback speakerCtrlResponseCallback) {
        this.speakerCtrlCallback = speakerCtrlResponseCallback;
    }

    @Override
    public void registerAppCmdCallback(AppCmdCallback cmdCallback) {
        this.appCmdCallback = cmdCallback;
    }

    @Override
    public void registerSignalCallback(SignalCallback signalCallback) {
        this.signalCallback = signalCallback;
    }

    @Override
    public void registerLogCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    @Override
    public void setSpeakerMediaMode(boolean speakerMediaMode) {
        // Static call, so it works before createEngine.
        SeminoleApi.setSpeakerMediaMode(speakerMediaMode);
    }

    @Override
    public void setFaceEngineMode(boolean isHighPerfMode) {
        SeminoleApi.setFaceEngineMode(isHighPerfMode);
    }

    @Override
    public void setNetworkStatus(String params) {
        checkEngine(seminoleApi);
        seminoleApi.setNetworkStatus(params);
    }

    @Override
    public void setAppStatus(String params) {
        checkEngine(seminoleApi);
        seminoleApi.setAppStatus(params);
    }

    @Override
    public void sendVideoFrame(int width, int height, int angle, ISVideoFrame videoFrame) {
        checkEngine(seminoleApi);
        seminoleApi.sendVideoFrame(width, height, angle, videoFrame);
    }

    @Override
    public void sendAudioFrame(ISAudioFrame audioFrame) {
        checkEngine(seminoleApi);
        seminoleApi.sendAudioFrame(audioFrame);
    }

    @Override
    public void testEntry(String params) {
        checkEngine(seminoleApi);
        seminoleApi.testEntry(params);
    }

    @Override
    public void setEnvParams(ConfigParams key, String value) {
        checkEngine(seminoleApi);
        seminoleApi.setEnvParams(key, value);
    }

    @Override
    public String getEnvParams(ConfigParams key) {
        // Static read that works without an engine, unlike setEnvParams, which requires one.
        return SeminoleApi.getEnvParams(key);
    }

    /**
     * Used by the command methods to fail fast with a named NullPointerException when no engine
     * exists.
     */
    public void checkEngine(SeminoleApi api) {
        if (api == null) {
            throw new NullPointerException("seminoleApi is null");
        }
    }

    @Override
    public void setDebug(boolean debug) {
        // Stored for createEngine's log level and applied at once if the engine already exists, as
        // 1 for on and 0 for off.
        debugEnabled = debug;
        if (seminoleApi != null) {
            seminoleApi.setDebug(debugEnabled ? 1 : 0);
        }
    }

    @Override
    public void removeAllCallback() {
        appCmdCallback = null;
        audioCallback = null;
        cameraCtrlCallback = null;
        classroomStateCallback = null;
        logCallback = null;
        micCtrlCallback = null;
        signalCallback = null;
        speakerCtrlCallback = null;
        videoCallback = null;
    }

    @Override
    public void setQoeEvent(String event) {
        // Unlike the other commands, a missing engine makes this a silent no-op.
        if (seminoleApi == null) return;
        seminoleApi.setQoeEvent(event);
    }

    private void applySystemProxy(){
        String systemProxyHost = System.getProperty("http.proxyHost");
        String systemProxyPort = System.getProperty("http.proxyPort");
        // A missing port property becomes -1 and the proxy is skipped; a non-numeric one makes
        // parseInt throw NumberFormatException out of createEngine. Example: a non-empty host and
        // port "8080" give setProxy(true, host, 8080).
        int port = Integer.parseInt((systemProxyPort == null) ? "-1" : systemProxyPort);
        if (!TextUtils.isEmpty(systemProxyHost) && port != -1) {
            if (seminoleApi != null) {
                seminoleApi.setProxy(true , systemProxyHost , port);
            }
        }
    }

    private ClassroomType toClassroomType(int eClassroomType) {
        // Unknown values fall back to CLASSROOM_ALTAR; values 1 to 3 follow
        // IRaptor.ClassroomTypes.
        ClassroomType classroomType = ClassroomType.CLASSROOM_ALTAR;
        switch (eClassroomType) {
            case 1:
                classroomType = ClassroomType.CLASSROOM_ALTAR;
                break;
            case 2:
                classroomType = ClassroomType.CLASSROOM_INVOKER;
                break;
            case 3:
                classroomType = ClassroomType.CLASSROOM_ALTAR_V2;
                break;
            default:
                break;
        }
        return classroomType;
    }

    private AppType toAppType(int eAppType) {
        // Unknown values such as 0 fall back to APP_PARENT; values 1 to 3 follow IRaptor.AppTypes.
        AppType type = AppType.APP_PARENT;
        switch (eAppType) {
            case 1:
                type = AppType.APP_TEACHER;
                break;
            case 2:
                type = AppType.APP_STUDENT;
                break;
            case 3:
                type = AppType.APP_PARENT;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Lets callers test for an engine before calling the guarded methods, which throw instead of
     * returning.
     */
    public boolean isEngineCreated() {
        return seminoleApi != null;
    }

    private void releaseDetector(){
        // Clears users before stopping, and nulls the field under lock so refreshInterruptUser
        // sees no detector afterward.
        synchronized (lock) {
            if (interruptDetector != null) {
                interruptDetector.clearUsers();
                interruptDetector.stop();
            }
            interruptDetector = null;
        }
    }
    /**
     * Does nothing unless a detector exists. A new user is added with a 3-second, once-only
     * timeout, and each call then stamps the current time; once the timeout fires the entry is
     * removed, so the next call adds it again and addUser becomes true.
     */
    private void refreshInterruptUser(String userId) {
        boolean addUser;
        synchronized (lock) {
            if (interruptDetector == null) return;

            addUser = false;
            if (!interruptDetector.containsUser(userId)) {
                addUser =  this.interruptDetector.addUser(userId,
                        interruptListener,
                        3L,
                        true
                );
            }
            this.interruptDetector.updateTime(userId, System.currentTimeMillis());
        }

        if (addUser && this.videoCallback != null) {
            VideoDataCallBack.ISStreamParam param = new VideoDataCallBack.ISStreamParam();
            param.enabled = true;
        }
    }

    /**
     * Called on the detector thread when a refreshed user has gone 3 seconds without another
     * refresh.
     */
    InterruptDetector.IInterruptListener interruptListener = new InterruptDetector.IInterruptListener() {

        @Override
        public void onInterrupt(String userId) {
            if (RaptorImpl.this.videoCallback != null) {
                VideoDataCallBack.ISStreamParam param = new VideoDataCallBack.ISStreamParam();
                param.enabled = false;
            }
        }
    };

    private void onReserved(){

    }
}
