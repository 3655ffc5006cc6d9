/*
 * Wraps one shared TRTCCloud instance to run a real-time audio/video room: it configures encoding
 * and network settings, enters and leaves rooms, starts and stops local and remote video, and
 * plays background music and sound effects. The expected order is to construct with a Context,
 * call initKit to store credentials, call loadLiveKit to set the encoder and attach the callback
 * delegate, then call joinLiveChannel; destroyLiveKit tears all of it down. The canvases map
 * caches a fill mode per user, so views requested before entering the room can be started later.
 * The joinedRoom flag, which the delegate's enter and exit callbacks flip, decides whether remote
 * views start at once or are only cached.
 */
package com.tencent.qcloud.trtckit.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.TXLiveBase;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Nearly every public method checks liveKit first and returns -1, false or nothing when the SDK
 * instance is missing, for example after destroyLiveKit.
 */
public class VKTCCloudKit {
    /**
     * Static, so it is shared by every instance; it holds the number of background-music plays
     * still left in the startAudioMixing repeat loop.
     */
    private static int newCycle;
    /**
     * Passed as the first argument of the reflective status query in getAccessIpAddress, together
     * with TXEKIT_STATUS_TRTC_ACC_IP as the second.
     */
    public final static String STATUS_MYSELF_ID = "18446744073709551615";
    /*
     * 通过反射读取接入 ip 地址时使用的 key
     */
    public final static int TXEKIT_STATUS_TRTC_ACC_IP = 10001;

    private String currentUserId;
    private Context context;
    private TRTCCloud liveKit;
    private TRTCCloudDef.TRTCParams kitParams;
    /**
     * Keyed by user id for main-stream views and by user id plus ".SubStream" for sub-stream
     * views, so one user can hold both entries at once.
     */
    private HashMap<String, VKCanvas> canvases = new HashMap<>();
    private VKTRTCDelegate delegate;
    /**
     * Set only once enterRoom has actually been issued; leaveLiveChannel uses it to decide whether
     * it must report the exit to the delegate itself.
     */
    private boolean hasCalledEnterRoom;
    private HandlerThread handlerThread;
    /**
     * Holds the encoder settings last applied; dyncAdjustFps changes this same object step by
     * step, so each downgrade starts from the previous one.
     */
    private TRTCCloudDef.TRTCVideoEncParam initialEncParam;
    protected VKTRTCAudioDelegate audioDelegate = new VKTRTCAudioDelegate();

    /**
     * Written only by the delegate's onEnterRoom and onExitRoom callbacks, and by anyone calling
     * the public setter.
     */
    private boolean joinedRoom;

    public void setJoinedRoom(boolean joinedRoom) {
        this.joinedRoom = joinedRoom;
    }

    // liveKit 进房前的audio开关设置，缓存后在进房时使用
    private boolean needAudioOnEnterRoom = true;

    /**
     * Applies all four global logging settings at once; these are static on TRTCCloud, so they
     * work before any instance exists.
     */
    public static void setLogParam(String path, int level, boolean console, boolean compress) {
        TRTCCloud.setLogDirPath(path);
        TRTCCloud.setConsoleEnabled(console);
        TRTCCloud.setLogLevel(level);
        TRTCCloud.setLogCompressEnabled(compress);
    }

    public static void setLogDirPath(String path) {
        TRTCCloud.setLogDirPath(path);
    }

    /**
     * Turns off log compression and obtains the shared SDK instance; with a null context liveKit
     * stays null until a later loadLiveKit call receives a context.
     */
    public VKTCCloudKit(final Context context) {
        this.context = context;
        TRTCCloud.setLogCompressEnabled(false);
        if (liveKit == null && context != null) {
            liveKit = TRTCCloud.sharedInstance(context);
        }
    }

    /**
     * Only stores the credentials, with room id 0 for now; joinLiveChannel later overwrites roomId
     * and role and refuses to run if the user id or signature is empty or appId is not positive.
     */
    public void initKit(int appId, String userId, String key, String uses, String privateInfo) {
        this.currentUserId = userId;
        kitParams = new TRTCCloudDef.TRTCParams(appId, userId, key, 0, uses, privateInfo);
    }

    public static String getVersion() {
        return TXLiveBase.getSDKVersionStr();
    }

    public void loadLiveKit(boolean isSubThread) {
        // Uses the defaults of 15 fps, bitrate 200, resolution mode 0, adjust-resolution off,
        // control mode 1 and fill mode 2.
        loadLiveKit(56, 15, 200, 0, false, 1, 2, isSubThread);
    }

    public void loadLiveKit(int videoResolution, int videoFps, int videoBitrate, int videoResolutionMode, boolean enableAdjustRes, int controlMode, int videoFillMode, boolean isSubThread) {
        if (liveKit == null && context != null){
            liveKit = TRTCCloud.sharedInstance(context);
        }
        // The delegate is attached before the encoder is configured; passing true for isSubThread
        // sends SDK callbacks to a dedicated handler thread.
        setDelegate(!isSubThread);
        liveKit.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = videoResolution;
        encParam.enableAdjustRes = enableAdjustRes;
        encParam.videoResolutionMode = videoResolutionMode;
        encParam.videoFps = videoFps;
        encParam.videoBitrate = videoBitrate;
        // Kept so that dyncAdjustFps can later lower fps or bitrate starting from these values.
        initialEncParam = encParam;
        liveKit.setVideoEncoderParam(encParam);
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        param.preference = 2;
        param.controlMode = controlMode;
        liveKit.setNetworkQosParam(param);
    }

    /**
     * Configures the main stream through the shorter overload, passing single as its isSubThread,
     * then enables a second low-quality stream with its own encoder settings and sets the
     * preferred remote stream type from stream.
     */
    public void loadLiveKit(int videoResolution, int videoFps, int videoBitrate, int videoResolutionMode, boolean enableAdjustRes, int controlMode, int videoFillMode, int smallVideoResolution, int smallVideoFps, int smallVideoBitrate, int smallResMode, boolean smallEnableAdjustRes, int stream, boolean single) {
        loadLiveKit(videoResolution, videoFps, videoBitrate, videoResolutionMode, enableAdjustRes, controlMode, videoFillMode, single);
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = smallVideoResolution;
        encParam.enableAdjustRes = smallEnableAdjustRes;
        encParam.videoResolutionMode = smallResMode;
        encParam.videoFps = smallVideoFps;
        encParam.videoBitrate = smallVideoBitrate;
        liveKit.enableEncSmallVideoStream(true, encParam);
        liveKit.setPriorRemoteVideoStreamType(stream);
    }

    public void setDelegate(boolean isMain) {
        if (liveKit == null) {
            return;
        }
        // The anonymous subclass keeps joinedRoom in step with the room state before handing each
        // event to the base delegate.
        this.delegate = new VKTRTCDelegate(this) {
            @Override
            public void onEnterRoom(long elapsed) {
                VKTCCloudKit.this.setJoinedRoom(true);
                super.onEnterRoom(elapsed);
            }

            @Override
            public void onExitRoom(int reason) {
                VKTCCloudKit.this.setJoinedRoom(false);
                super.onExitRoom(reason);
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
            }
        };

        // Local frames are delivered as I420 to the shared local render delegate, whatever thread
        // choice follows.
        liveKit.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                1,
                VKTRTCDelegate.getLocalRenderDelegate());

        // When false, SDK callbacks are delivered on a new handler thread, which destroyLiveKit
        // quits. loadLiveKit passes the opposite of its isSubThread.
        if (!isMain) {
            handlerThread = new HandlerThread("TRTCKitQueue");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            Handler handler = new Handler(looper);
            liveKit.setListenerHandler(handler);
        }
        this.liveKit.setListener(delegate);
    }

    /**
     * Returns -1 without touching the SDK if the instance or credentials are missing; otherwise it
     * sets the room and role, turns on the experimental beauty and audio processing switches,
     * applies the cached audio mute choice, enters the room and returns 0.
     */
    public int joinLiveChannel(int appScene, int roomId, int role) {
        if (liveKit == null
                || kitParams == null
                || TextUtils.isEmpty(kitParams.userId)
                || TextUtils.isEmpty(kitParams.userSig)
                || kitParams.sdkAppId <= 0) {
            return -1;
        }
        kitParams.roomId = roomId;
        kitParams.role = role;

        liveKit.callExperimentalAPI("{\"api\":\"enableCustomBeauty\",\"params\":{\"enable\":true}}");
        liveKit.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
        liveKit.callExperimentalAPI("{\"api\":\"enableAudioAEC\",\"params\":{\"enable\":1}}");
        liveKit.callExperimentalAPI("{\"api\":\"enableAudioAGC\",\"params\":{\"enable\":1}}");
        liveKit.callExperimentalAPI("{\"api\":\"enableAudioANS\",\"params\":{\"enable\":1}}");
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            // Only the anchor role starts microphone capture here; other roles enter without local
            // audio.
            liveKit.startLocalAudio();
        }
        // Applies a mute requested before entering: muteLocalAudioStream(true) called earlier
        // leaves needAudioOnEnterRoom false, so the room is entered muted.
        liveKit.muteLocalAudio(!needAudioOnEnterRoom);

        liveKit.enterRoom(kitParams, appScene);
        hasCalledEnterRoom = true;
        liveKit.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE);

        // 进房后，监听音量大小
        liveKit.enableAudioVolumeEvaluation(300);

        return 0;
    }

    /**
     * Same flow as the numeric overload, except the room is named by a string and that string also
     * has to be non-empty.
     */
    public int joinLiveChannel(int appScene, String roomId, int role) {
        if (liveKit == null
                || kitParams == null
                || TextUtils.isEmpty(kitParams.userId)
                || TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(kitParams.userSig)
                || kitParams.sdkAppId <= 0) {
            return -1;
        }
        // The numeric room id is set to -1 and the string id travels in businessInfo instead; for
        // roomId "abc" the business info becomes {"strGroupId":"abc"}.
        kitParams.roomId = -1;
        kitParams.role = role;

        liveKit.callExperimentalAPI("{\"api\":\"enableCustomBeauty\",\"params\":{\"enable\":true}}");

        String businessInfo = "{\"strGroupId\":\"" + roomId + "\"}";
        kitParams.businessInfo = businessInfo;
        liveKit.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
        liveKit.callExperimentalAPI("{\"api\":\"enableAudioAEC\",\"params\":{\"enable\":1}}");
        liveKit.callExperimentalAPI("{\"api\":\"enableAudioAGC\",\"params\":{\"enable\":1}}");
        liveKit.callExperimentalAPI("{\"api\":\"enableAudioANS\",\"params\":{\"enable\":1}}");
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            liveKit.startLocalAudio();
        }

        liveKit.muteLocalAudio(!needAudioOnEnterRoom);
        liveKit.enterRoom(kitParams, appScene);
        hasCalledEnterRoom = true;
        liveKit.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE);

        // 进房后，监听音量大小
        liveKit.enableAudioVolumeEvaluation(300);
        return 0;
    }

    /**
     * Always caches the fill mode under userId; with isCacheOnly true nothing else happens, which
     * lets a caller record the mode before the camera is started.
     */
    public int setupLocalPreview(String userId, int fillMode, Object params, boolean isCacheOnly) {
        if (this.liveKit == null) {
            return -1;
        }
        canvases.put(userId, new VKCanvas(userId, fillMode));
        if (!isCacheOnly) {
            liveKit.muteLocalVideo(false);
            liveKit.startLocalPreview(true, null);
            liveKit.setLocalViewFillMode(fillMode);
        }
        return 0;
    }

    /**
     * Unlike setupLocalPreview, this one can also turn video off: false mutes the upload and stops
     * the preview, true unmutes and restarts it with the given fill mode.
     */
    public int startLocalVideo(String userId, int fillMode, Object params, boolean isOpenVideo) {
        if (this.liveKit == null) {
            return -1;
        }
        canvases.put(userId, new VKCanvas(userId, fillMode));
        liveKit.muteLocalVideo(!isOpenVideo);
        if (!isOpenVideo)
            liveKit.stopLocalPreview();
        else {

            liveKit.startLocalPreview(true, null);
            liveKit.setLocalViewFillMode(fillMode);
        }
        return 0;
    }

    public int removeLocalPreviewCanvas() {
        // Looks up the local user id from kitParams, so it depends on initKit having run.
        String userId = kitParams.userId;
        canvases.remove(userId);
        return 0;
    }

    /**
     * Stops preview, volume evaluation, microphone and background music and clears every cached
     * canvas before exiting, so views cached for this room don't carry over to the next.
     */
    public int leaveLiveChannel() {
        if (liveKit != null) {
            liveKit.stopLocalPreview();
            liveKit.enableAudioVolumeEvaluation(0);
            liveKit.stopLocalAudio();
            liveKit.stopBGM();
            canvases.clear();
            liveKit.exitRoom();
            // When enterRoom was never issued, the delegate's onExitRoom is invoked directly with
            // reason -1, so joinedRoom is cleared and listeners still receive an exit event.
            if(!hasCalledEnterRoom && delegate != null) delegate.onExitRoom(-1);
            hasCalledEnterRoom = false;
            return 0;
        } else {
            return -1;
        }

    }

    /**
     * Ignores an empty id and the local user; otherwise it restarts the view with the cached fill
     * mode, falling back to the default mode of a new VKCanvas.
     */
    void startRemoteView(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals(currentUserId)) {
            return;
        }
        VKCanvas model = canvases.get(userId);
        if (model != null) {
            this.setupRemoteCanvas(userId, model.fillMode, null, false);
        } else {
            // Because setupRemoteCanvas caches what it is given, this default mode is then stored
            // in canvases for the user.
            this.setupRemoteCanvas(userId, new VKCanvas(userId, 0).fillMode, null, false);
        }
    }

    /**
     * Unlike startRemoteView, the default-mode path runs only after the room is joined; with no
     * cached sub-stream canvas and no room, nothing happens.
     */
    void startRemoteSubStreamView(String userId) {
        Log.i("TRTCCloudKitEventHandler", " startRemoteSubStreamView : userId = " + userId + ", joinedRoom = " + joinedRoom);
        if (TextUtils.isEmpty(userId) || userId.equals(currentUserId)) {
            return;
        }
        // The cache key for a sub-stream; for user "u1" it is "u1.SubStream".
        String uid = userId + ".SubStream";
        VKCanvas model = canvases.get(uid);
        if (model != null) {
            setupRemoteSubStreamCanvas(userId, model.fillMode, null, false);
        } else if (joinedRoom){
            int fillMode = new VKCanvas(userId, 0).fillMode;
            setupRemoteSubStreamCanvas(userId, fillMode, null, false);
        }
    }

    void stopRemoteView(String userId) {
        // Ignores an empty id and the local user, who has no remote view.
        if (liveKit == null) return;
        if (!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)) {
            liveKit.stopRemoteView(userId);
            canvases.remove(userId);
        }
    }

    void stopRemoteSubStreamView(String userId) {
        if (liveKit == null) return;
        if (!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)) {
           liveKit.stopRemoteSubStreamView(userId);
            canvases.remove(userId);
        }
    }

    /**
     * Always caches the fill mode; the SDK view and the I420 render listener are started only once
     * joinedRoom is true and isCacheOnly is false, otherwise the cached entry waits for
     * startRemoteView.
     */
    public int setupRemoteCanvas(String userId, int fillMode, Object params, boolean isCacheOnly) {
        if (liveKit == null || TextUtils.isEmpty(userId)){
            return -1;
        }
        canvases.put(userId, new VKCanvas(userId, fillMode));
        if(joinedRoom && !isCacheOnly){
            liveKit.startRemoteView(userId, null);
            liveKit.setRemoteViewFillMode(userId, fillMode);
            liveKit.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, 1, VKTRTCDelegate.getRemoteRenderDelegate());
        }
        return 0;
    }

    public int removeRemoteCanvas(String userId) {
        canvases.remove(userId);
        return 0;
    }

    public int removeSubStreamCanvas(String userId) {
        String uid = userId + ".SubStream";
        canvases.remove(uid);
        return 0;
    }

    /**
     * Same as setupRemoteCanvas but for the sub-stream: the cache key gets the ".SubStream" suffix
     * while the SDK calls use the plain user id.
     */
    public int setupRemoteSubStreamCanvas(String userId, int fillMode, Object params, boolean isCacheOnly) {
        Log.i("TRTCCloudKitEventHandler", " setupRemoteSubStreamCanvas : userId = " + userId + ", justAddCanvas = " + isCacheOnly + ", joinedRoom = " + joinedRoom);
        if (liveKit == null || TextUtils.isEmpty(userId)){
            return -1;
        }
        String uid = userId + ".SubStream";
        canvases.put(uid, new VKCanvas(uid, fillMode));
        if (joinedRoom && !isCacheOnly){
            this.liveKit.startRemoteSubStreamView(userId, null);
            this.liveKit.setRemoteSubStreamViewFillMode(userId, fillMode);
            this.liveKit.setRemoteVideoRenderListener(userId,TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, 1, VKTRTCDelegate.getRemoteRenderDelegate());
        }
        return 0;
    }

    /**
     * Returns 0 even when stopRemoteView skips an empty or local user id.
     */
    public int stopRemoteCanvas(String userId) {
        if (liveKit == null) return -1;
        this.stopRemoteView(userId);
        return 0;
    }

    /**
     * Before entering a room the choice is also remembered, because joinLiveChannel calls
     * muteLocalAudio again from needAudioOnEnterRoom and would otherwise override this mute.
     */
    public int muteLocalAudioStream(boolean isMute) {
        if (liveKit != null){
            liveKit.muteLocalAudio(isMute);
            if (!joinedRoom){
                needAudioOnEnterRoom = !isMute;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Mutes only the upload; the local preview keeps running, unlike muteLocalVideoStream.
     */
    public int muteLocalVideoUpload(boolean isMute) {
        if (liveKit != null){
            liveKit.muteLocalVideo(isMute);
            return 0;
        }
        return -1;
    }

    /**
     * Muting stops the upload and the preview together; unmuting restarts the preview with the
     * local user's cached fill mode, or 0 if none is cached.
     */
    public int muteLocalVideoStream(boolean isMute) {
        if (liveKit != null) {
            liveKit.muteLocalVideo(isMute);
            if (isMute) {
                liveKit.stopLocalPreview();
            } else {
                VKCanvas canvas = canvases.get(currentUserId);
                liveKit.startLocalPreview(true, null);
                if (canvas != null) {
                    liveKit.setLocalViewFillMode(canvas.fillMode);
                } else {
                    liveKit.setLocalViewFillMode(0);
                }
            }
            return 0;
        } else {
            return -1;
        }


    }

    public int muteRemoteAudioOfUserId(String userId, boolean isMute) {
        if (liveKit != null && !TextUtils.isEmpty(userId)){
            liveKit.muteRemoteAudio(userId, isMute);
            return 0;
        }
        return -1;
    }

    /**
     * Muting stops every remote view in the SDK but keeps the cache; unmuting restarts a view with
     * its cached fill mode and render listener for every canvas entry whose key is not the local
     * user id.
     */
    public int muteAllRemoteVideoStream(boolean isMute) {
        if (liveKit == null) return -1;
        if (isMute) {
            liveKit.stopAllRemoteView();
        } else {
            // Reads the local id from kitParams, so initKit must have run before unmuting.
            String current = kitParams.userId;
            Set<Map.Entry<String, VKCanvas>> entrys = canvases.entrySet();
            for (Map.Entry<String, VKCanvas> entry : entrys) {
                if (!current.equals(entry.getKey())) {
                    VKCanvas model = entry.getValue();
                    liveKit.startRemoteView(model.userId, null);
                    liveKit.setRemoteViewFillMode(model.userId, model.fillMode);
                    liveKit.setRemoteVideoRenderListener(
                            model.userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                            1,
                            VKTRTCDelegate.getRemoteRenderDelegate());
                }
            }
        }
        return 0;
    }

    /**
     * Type 0 affects audio and video, 1 only video, 2 only audio; any other type changes nothing
     * yet still returns 0.
     */
    public int muteAllRemoteStream(int type, boolean isMute) {
        if (liveKit != null) {
            if (type == 0) {
                liveKit.muteAllRemoteAudio(isMute);
                muteAllRemoteVideoStream(isMute);
            } else if (type == 1) {
                muteAllRemoteVideoStream(isMute);
            } else if (type == 2) {
                liveKit.muteAllRemoteAudio(isMute);
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Unmuting restarts the view and render listener and uses the cached fill mode or 0, but
     * unlike setupRemoteCanvas it doesn't check joinedRoom.
     */
    public int muteRemoteVideoOfUserId(String userId, boolean isMute) {
        if (liveKit == null || TextUtils.isEmpty(userId)) return -1;
        if (isMute) {
            liveKit.stopRemoteView(userId);
        } else {
            VKCanvas canvas = canvases.get(userId);
            liveKit.startRemoteView(userId, null);
            liveKit.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, 1, VKTRTCDelegate.getRemoteRenderDelegate());
            if (canvas != null) {
                liveKit.setRemoteViewFillMode(userId, canvas.fillMode);
            } else {
                liveKit.setRemoteViewFillMode(userId, 0);
            }
        }
        return 0;
    }

    /**
     * Plays a local file mcount times in total; a path that doesn't exist as a file is downloaded
     * first, and the method then calls itself again with the downloaded path.
     */
    public void startAudioMixing(String url, int mcount, int volume, final boolean isNativeUrl){
        System.out.println(url);
        if (liveKit == null) return;
        File file = new File(url);
        liveKit.setMicVolumeOnMixing(volume);
        // Stores the total in the shared static counter so the completion callback can read the
        // remaining plays.
        newCycle = mcount;
        TRTCCloud.BGMNotify notify = new TRTCCloud.BGMNotify() {
            @Override
            public void onBGMStart(int errCode) {
                // Start events are forwarded only when isNativeUrl is true; the repeat calls below
                // pass false, so listeners see only the first start of a loop.
                if (isNativeUrl) VKTRTCDelegate.getBGMNotify().onBGMStart(errCode);
            }

            @Override
            public void onBGMProgress(long progress, long duration) {
                VKTRTCDelegate.getBGMNotify().onBGMProgress(progress, duration);
            }

            @Override
            public void onBGMComplete(int errCode) {
                // Each completion restarts with one fewer play; for mcount 3 the file plays with
                // 3, then 2, then 1, and only the third completion reaches the shared BGM notify.
                newCycle = mcount - 1;
                if (newCycle > 0) {
                    startAudioMixing(url, newCycle, volume, false);
                } else {
                    VKTRTCDelegate.getBGMNotify().onBGMComplete(errCode);
                }
            }
        };

        if (file.exists()){
            liveKit.playBGM(url, notify);
        } else{
            FileDownload.fileDownload(url, new FileDownload.DownloadHandler() {
                @Override
                public void downloadSuccess(File file) {
                    // The retry passes isNativeUrl true, so the start of the downloaded file is
                    // forwarded to listeners.
                    startAudioMixing(file.getPath(), mcount, volume, true);
                }

                @Override
                public void downloadFail(String msg) {
                    // A failed download resets the counter and reports through the local notify's
                    // onBGMStart with error code 1.
                    newCycle = 0;
                    notify.onBGMStart(1);
                    System.out.println(msg);
                }
            });
        }
    }
    /**
     * Plays the id once through the shared BGM notify, outside the repeat loop of
     * startAudioMixing.
     */
    public void audioPlayMixing(String id, int cycle){
        if (liveKit == null) return;
        liveKit.playBGM(id, VKTRTCDelegate.getBGMNotify());
    }
    public void pasueMix(){
        if (liveKit == null) return;
        liveKit.pauseBGM();
    }
    public void resumeMix(){
        if (liveKit == null) return;
        liveKit.resumeBGM();
    }
    public void stopMix(){
        if (liveKit == null) return;
        liveKit.stopBGM();
    }

    public void setAudioMixingVolume(int volume) {
        if (liveKit == null) return;
        liveKit.setBGMVolume(volume);
    }

    public void setBGMPlayoutVolume(int volume){
        if (liveKit == null) return;
        liveKit.setBGMPlayoutVolume(volume);
    }

    public void setBGMPublishVolume(int volume){
        if (liveKit == null) return;
        liveKit.setBGMPublishVolume(volume);
    }

    public void changeRemoteStreamOf(String userId, boolean isSmallStream) {
        if (liveKit == null) return;
        // Maps the flag to stream type 1 for the small stream and 0 for the main stream.
        int type = 0;
        if (isSmallStream) type = 1;
        liveKit.setRemoteVideoStreamType(userId, type);
    }

    public void showDebugView(int type) {
        if (liveKit == null) return;
        liveKit.showDebugView(type);
    }

    public void startSpeedTest(int sdkAppId, String userId, String userSign) {
        if (liveKit != null) {
            liveKit.startSpeedTest(sdkAppId, userId, userSign);
        }
    }

    public void stopSpeedTest() {
        if (liveKit != null) liveKit.stopSpeedTest();
    }

    /**
     * Lowers quality one step per call, and only when loss is above 60 or lastCount is above 80.
     * While fps is above 8 it removes a third of the gap to 8: 15 drops to 15 - 7/3 = 13. When
     * integer division gives no change, it takes 1 instead: 10 has a gap of 2, 2/3 is 0, so it
     * drops to 9.
     */
    public void dyncAdjustFps(final int loss, final int lastCount) {
        if (loss <= 60 && lastCount <= 80) {
            return;
        }
        if (initialEncParam.videoFps > 8) {
            int leftFps = initialEncParam.videoFps - 8;
            int newFps = initialEncParam.videoFps - leftFps / 3;
            if (newFps == initialEncParam.videoFps) {
                if (newFps > 8) {
                    initialEncParam.videoFps = newFps - 1;
                    liveKit.setVideoEncoderParam(initialEncParam);
                }
            } else {
                initialEncParam.videoFps = newFps;
                liveKit.setVideoEncoderParam(initialEncParam);
            }
        } else if (initialEncParam.videoBitrate > 50) {
            int leftBit = initialEncParam.videoBitrate - 50;
            int newBit = initialEncParam.videoBitrate - leftBit / 3;
            if (newBit == initialEncParam.videoBitrate) {
                if (newBit > 50) {
                    initialEncParam.videoBitrate = newBit - 20 > 50 ? newBit - 20 : 50;
                    liveKit.setVideoEncoderParam(initialEncParam);
                }
            } else {
                initialEncParam.videoBitrate = newBit;
                liveKit.setVideoEncoderParam(initialEncParam);
            }
        }
    }

    /**
     * Listeners are detached before leaving the room, so the SDK has no listener to notify during
     * that exit; the instance is then released and the callback thread, if one was created, is
     * quit.
     */
    public void destroyLiveKit() {
        if (this.liveKit == null) return;
        liveKit.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, 1, null);
        liveKit.setListenerHandler(null);
        liveKit.setListener(null);
        if (joinedRoom){
            leaveLiveChannel();
        }
        liveKit = null;
        TRTCCloud.destroySharedInstance();
        hasCalledEnterRoom = false;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public int startCameraTest(int fillMode) {
        if (liveKit != null){
            liveKit.startLocalPreview(true, null);
            liveKit.setLocalViewFillMode(fillMode);
            return 0;
        }else{
            return -1;
        }
    }

    public void stopCameraTest() {
        if (liveKit != null) {
            liveKit.stopLocalPreview();
        }
    }

    /**
     * Flags the delegate as mic-testing, starts capture and reports volume every intervalMs;
     * stopMicTest reverses these steps, and an interval of 0 turns evaluation off.
     */
    public int startMicTest(int intervalMs) {
        if (liveKit != null) {
            delegate.setMicTesting(true);
            liveKit.startLocalAudio();
            liveKit.enableAudioVolumeEvaluation(intervalMs);
            return 0;
        }else{
            return -1;
        }
    }

    public void stopMicTest() {
        if (liveKit != null) {
            delegate.setMicTesting(false);
            liveKit.stopLocalAudio();
            liveKit.enableAudioVolumeEvaluation(0);
        }
    }

    public void setMicVolume(int volume) {
    }

    public int getMicVolume() {
        return 0;
    }

    public void setSpeakerVolume(int volume) {
    }

    public int getSpeakerVolume() {
        return 0;
    }

    public boolean sendSEIMsg(byte[] message, int repeatCount) {
        // Sends only when the payload is 1 to 1000 bytes and repeatCount is positive; a 1001-byte
        // message returns false without calling the SDK.
        if (liveKit != null && message.length > 0 && message.length <= 1000 && repeatCount > 0) {
            return liveKit.sendSEIMsg(message, repeatCount);
        }
        return false;
    }

    /**
     * Attaches or detaches the audioDelegate field as the audio frame listener; returns false only
     * when there is no SDK instance.
     */
    public boolean enableAudioCallback(boolean enable) {
        if (liveKit != null) {
            if (enable) {
                liveKit.setAudioFrameListener(audioDelegate);
            } else {
                liveKit.setAudioFrameListener(null);
            }
            return true;
        }
        return false;
    }

    public void enableCustomVideoCapture(boolean enable) {
        if (liveKit != null) {
            liveKit.enableCustomVideoCapture(enable);
        }
    }

    /**
     * Copies the caller's buffer into a new frame, so the caller can reuse its array once the call
     * returns; empty or null data is dropped without a call.
     */
    public void sendCustomVideoData(int pixelFormat, int bufferType, byte[] data, int width, int height, long timestamp, int rotation) {
        if (data != null && data.length > 0) {
            TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
            videoFrame.pixelFormat = pixelFormat;
            videoFrame.bufferType = bufferType;
            videoFrame.data = new byte[data.length];
            System.arraycopy(data, 0, videoFrame.data, 0, data.length);
            videoFrame.width = width;
            videoFrame.height = height;
            videoFrame.timestamp = timestamp;
            videoFrame.rotation = rotation;
            liveKit.sendCustomVideoData(videoFrame);
        }
    }

    public void enableCustomAudioCapture(boolean enable) {
        if (liveKit != null) {
            liveKit.enableCustomAudioCapture(enable);
        }
    }

    /**
     * Despite the name, this overload builds and sends an audio frame, copying the PCM buffer the
     * same way.
     */
    public void sendCustomVideoData(byte[] audioData, int sampleRate, int channel, long timestamp) {
        if (liveKit != null && audioData != null && audioData.length > 0) {
            TRTCCloudDef.TRTCAudioFrame audioFrame = new TRTCCloudDef.TRTCAudioFrame();

            audioFrame.data = new byte[audioData.length];
            System.arraycopy(audioData, 0, audioFrame.data, 0, audioData.length);

            audioFrame.sampleRate = sampleRate;
            audioFrame.channel = channel;
            audioFrame.timestamp = timestamp;
            liveKit.sendCustomAudioData(audioFrame);
        }
    }

    /**
     * Looks through the declared methods of the SDK status class by reflection for the first one
     * taking (String, int) and returning String, then invokes it statically with the self id and
     * the access-IP key.
     */
    public String getAccessIpAddress() {
        if (liveKit != null){
            String ipAdress = null;
            try{
                Class TXCStatus = Class.forName("com.tencent.liteav.basic.module.TXCStatus");

                Method[] methods = TXCStatus.getDeclaredMethods();

                for (Method method:methods) {
                    if (method.getParameterCount() == 2 && method.getReturnType() == String.class){

                        Class[] params = method.getParameterTypes();

                        if (params.length == 2 && params[0] == String.class && params[1] == int.class){
                            Log.e("getAccessIpAddress", method.toString());
                            Object objectIP = method.invoke(null, STATUS_MYSELF_ID, TXEKIT_STATUS_TRTC_ACC_IP);
                            ipAdress = objectIP.toString();
                            Log.e("getAccessIpAddress", "ipadress in method : " + ipAdress);
                            break;
                        }

                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                Log.e("getAccessIpAddress", "ipadress : " + ipAdress);
                return ipAdress;
            }
        }else{
            return null;
        }
    }

    public void startLocalAudio() {
        if (liveKit != null) {
            liveKit.startLocalAudio();
        }
    }

    public void stopLocalAudio() {
        if (liveKit != null) {
            liveKit.stopLocalAudio();
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (liveKit != null) {
            liveKit.muteLocalAudio(mute);
        }
    }

    /**
     * Builds the effect parameters from the id and path, then sets loop count, publish flag and
     * volume before playing.
     */
    public void playAudioEffect(int effectId, String filePath, int loopCount, boolean publish, int volume) {
        if (liveKit != null) {
            TRTCCloudDef.TRTCAudioEffectParam param = new TRTCCloudDef.TRTCAudioEffectParam(effectId, filePath);
            param.loopCount = loopCount;
            param.publish = publish;
            param.volume = volume;
            liveKit.playAudioEffect(param);
        }
    }

    public void setAudioEffectVolume(int effectId, int volume) {
        if (liveKit != null) {
            liveKit.setAudioEffectVolume(effectId, volume);
        }
    }

    public void stopAudioEffect(int effectId) {
        if (liveKit != null) {
            liveKit.stopAudioEffect(effectId);
        }
    }

    public void stopAllAudioEffects() {
        if (liveKit != null) {
            liveKit.stopAllAudioEffects();
        }
    }

    public void setAllAudioEffectsVolume(int volume) {
        if (liveKit != null) {
            liveKit.setAllAudioEffectsVolume(volume);
        }
    }

    public void switchRole(int role) {
        if (liveKit != null) {
            liveKit.switchRole(role);
        }
    }

    public static void localInit() {
    }

    static {
        // Runs once when the class is initialized, so the native library must be loadable before
        // any instance is created or static method is called.
        System.loadLibrary("trtckit");
    }

}
