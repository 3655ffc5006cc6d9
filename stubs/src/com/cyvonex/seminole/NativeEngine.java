// Stand-in for the seminole RTC engine's native library (libseminolesdk, not to be had for the host): one engine with no media, whose classroom goes through its join, enter, exit and release states (an exit releases the engine), reported on the app's looper.
package com.cyvonex.seminole;

import java.util.HashMap;
import java.util.Map;

public class NativeEngine extends SeminoleApi {

    private static final int IDLE = 0;
    private static final int JOINED = 1;
    private static final int ENTERED = 2;
    private static final int RELEASED = 4;

    private static final Map<ConfigParams, String> envParams = new HashMap<>();

    private final ISEventLooper looper;
    private ISApiObserver apiObserver;
    private int state = IDLE;

    public NativeEngine(AppType appType, ClassroomType classroomType, ISLogger logger, ISEventLooper looper) {
        this.looper = looper;
    }

    public static String version() {
        return "stand-in";
    }

    public static synchronized String envParam(ConfigParams key) {
        return envParams.get(key);
    }

    public static synchronized void setEnvParam(ConfigParams key, String value) {
        envParams.put(key, value);
    }

    /** Reports a classroom state to the observer on the app's looper. */
    private void report(final String classroomState) {
        looper.post(new ISAsyncWorker() {
            @Override
            public void execute() {
                if (apiObserver != null) {
                    apiObserver.onClassroomState(classroomState, 0, "");
                }
            }
        });
    }

    @Override public SignalApi getSinalInstance() { return null; }
    @Override public void sendSignalMsg(String json) { }
    @Override public boolean setHostAddress(String ipaddr) { return true; }
    @Override public boolean setAccessToken(String pToken) { return true; }
    @Override public void setProxy(boolean enable, String address, int port) { }
    @Override public void setLogLevel(int pLevel, String pLogPath) { }
    @Override public void setApiObserver(ISApiObserver pObserver) { apiObserver = pObserver; }
    @Override public void setNetworkObserver(ISNetworkObserver pObserver) { }
    @Override public void setVideoObserver(ISVideoObserver pObserver) { }
    @Override public void setAudioObserver(ISAudioObserver pObserver) { }
    @Override public void setSignalObserver(ISSignalObserver pObserver) { }
    @Override public void setNetworkStatus(String status) { }
    @Override public void setAppStatus(String status) { }
    @Override public void sendVideoFrame(int pFmt, int pDestFmt, int pRotation, ISVideoFrame pFrame) { }
    @Override public void sendAudioFrame(ISAudioFrame pFrame) { }
    @Override public void setQoeEvent(String args) { }
    @Override public void cameraCtrl(String pJson) { }
    @Override public void micCtrl(String pJson) { }
    @Override public void speakerCtrl(String pJson) { }
    @Override public void roomCtrl(String pJson) { }
    @Override public void externalCtrl(String pJson) { }
    @Override public void testEntry(String json) { }

    @Override
    public synchronized boolean initClassroom(String pClassroomId) {
        if (state != IDLE) {
            return false;
        }
        state = JOINED;
        report("VK_CLASSROOM_STATE_JOINROOM_START");
        report("VK_CLASSROOM_STATE_JOINROOM_SUCCESS");
        return true;
    }

    @Override
    public synchronized boolean startClassroom(String pClassroomId) {
        if (state != JOINED) {
            return false;
        }
        state = ENTERED;
        report("ENTER_ROOM_SUCCESS");
        return true;
    }

    @Override
    public synchronized boolean enterClassroom(String pClassroomId) {
        return initClassroom(pClassroomId) && startClassroom(pClassroomId);
    }

    @Override
    public synchronized boolean exitClassroom() {
        if (state != JOINED && state != ENTERED) {
            return false;
        }
        report("VK_CLASSROOM_STATE_EXITROOM_START");
        report("VK_CLASSROOM_STATE_EXITROOM_SUCCESS");
        // the engine's own release sequence follows an exit: a new room needs a new engine
        state = RELEASED;
        report("VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END");
        return true;
    }

    @Override
    public synchronized boolean destroyEngine() {
        if (state == RELEASED) {
            return false;
        }
        state = RELEASED;
        report("VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END");
        return true;
    }

    @Override
    public boolean destroyAll() {
        return destroyEngine();
    }
}
