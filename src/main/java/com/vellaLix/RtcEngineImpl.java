/*
 * Implements the RtcEngine API on a native engine loaded from the VipkRtcEngine library. The
 * constructor creates the engine with nativeInit and keeps its handle, and most public methods
 * pass their arguments plus that handle to a matching static native method and return its result.
 * Video capture is handled in Java: setupLocalVideo stores a renderer, enableVideo sets a flag,
 * and startPreview then starts a camera source whose frames reach both that renderer and
 * nativePutYuvData. Remote renderers are initialised on a shared Egl and registered with a
 * RemoteVideoSink under the remote uid. Destory tears down Java resources first and the native
 * engine last.
 */
package com.vellaLix;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.util.BackgroundTask;
import com.util.Resolution;
import com.util.VideoCanvas;
import com.calberix.Egl;
import com.calberix.LocalVideoSink;
import com.calberix.RemoteVideoSink;
import com.calberix.VideoCapturers;
import com.calberix.VideoConfig;
import com.calberix.VideoSource;

import org.vkrtc.CameraVideoCapturer;
import org.vkrtc.SurfaceViewRenderer;
import org.vkrtc.VideoCapturer;

public class RtcEngineImpl extends RtcEngine {

    private static final String TAG = "RtcEngineImpl";
    /**
     * Returned by nativeInit and passed as the last argument to every native call, including the
     * per-frame nativePutYuvData.
     */
    private long mNativeHandle = 0;
    private static final String Version = "V1.0";

    /**
     * Static, so each new engine replaces the context used by capture code in all instances.
     */
    public static Context mContext;

    // 视频源
    private VideoSource mVideoSource;

    /**
     * Profile index read by startCapture; setVideoProfile sets it together with the native
     * profile.
     */
    private int mProfile = 0;
    /**
     * Java-side video switch: enableVideo and disableVideo use it to skip repeated native calls,
     * and startPreview captures only while it is true.
     */
    private boolean mEnableVideo;
    private RtcEngineEnum.CHANNEL_PROFILE_TYPE mChannelProfile;

    /**
     * Set by setupLocalVideo; startCapture passes it to the LocalVideoSink and initialises it on
     * the capture source's Egl context.
     */
    private SurfaceViewRenderer mLocalVideoView = null;
    private SurfaceViewRenderer mRemoteVideoView = null;
    private SurfaceViewRenderer mRemoteVideoView2 = null;

    /**
     * These handlers only log; none of these events is passed to the native engine here.
     */
    CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            Log.e(TAG, "onCameraError:" + s);
        }

        @Override
        public void onCameraDisconnected() {
            Log.e(TAG, "onCameraDisconnected...");
        }

        @Override
        public void onCameraFreezed(String s) {
            Log.e(TAG, "onCameraFreezed:" + s);
        }

        @Override
        public void onCameraOpening(String s) {
            Log.e(TAG, "onCameraOpening:" + s);
        }

        @Override
        public void onFirstFrameAvailable() {
            Log.e(TAG, "onFirstFrameAvailable...");
        }

        @Override
        public void onCameraClosed() {
            Log.e(TAG, "onCameraClosed...");
        }
    };

    /**
     * Egl context that remote renderers are initialised on; it is created in the constructor and
     * destroyed in Destory.
     */
    private final Egl mEglBase;
    private BackgroundTask mBackgroundTask;

    static {
        // Runs when the class is initialised, so the library is loaded before the constructor
        // calls nativeInit.
        System.loadLibrary("VipkRtcEngine");
    }


    /**
     * The returned view is a SurfaceViewRenderer. setupLocalVideo and setupRemoteVideo cast canvas
     * views back to that type, so views passed there must come from here or be of that class.
     */
    public static SurfaceView createRendererViewImpl(Context context) {
        SurfaceViewRenderer view = new SurfaceViewRenderer(context);
        return view;
    }

    /**
     * Passes lineType by ordinal, so the native side depends on the declaration order of
     * SRV_LINE_TYPE. nativeInit receives the context directly, before mContext is set.
     */
    public RtcEngineImpl(String name, Context context, RtcEngineEnum.SRV_LINE_TYPE lineType, int lineConfigID) {
        Log.e(TAG, "" + RtcEngineEnum.VERSION);

        // 初始化 native 引擎
        mNativeHandle = nativeInit(name, context, lineType.ordinal(), lineConfigID);
        mContext = context;
        mEglBase = new Egl();

        // 开启后台任务
        mBackgroundTask = new BackgroundTask(mContext);
        // Runs from construction until Destory stops it.
        mBackgroundTask.startBackgroundTask();
    }

    /**
     * Uses the same capturer selection as RtcEngineForJni, and events go to this class's log-only
     * handler.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;

        // 采集类型固定为 1 (Camera1)
        switch (1) {
            case 1:
                videoCapturer = VideoCapturers.createCamera1Capturer(false, cameraEventsHandler);
                break;
            case 2:
                videoCapturer = VideoCapturers.createCamera2Capturer(mContext, cameraEventsHandler);
                break;
            case 3:
                break;
            case 4:
                videoCapturer = VideoCapturers.createFileVideoCapturer("");
                break;
        }

        return videoCapturer;
    }

    /**
     * Unlike RtcEngineForJni, it has no try block, so any exception from Resolution, the capturer
     * or the source reaches the caller of startPreview.
     */
    private void startCapture() {
        Resolution.VideoFormat resolution = Resolution.GetVideoFormatInfo(mProfile);

        VideoConfig videoConfig = VideoConfig.builder()
                .previewWidth(resolution.width)
                .previewHeight(resolution.height)
                .outputWidth(resolution.width)
                .outputHeight(resolution.height)
                .fps(resolution.fps)
                .outputBitrate(resolution.kbps)
                .build();

        LocalVideoSink.LocalVideoHandler localVideoHandler = new LocalVideoSink.LocalVideoHandler() {
            @Override
            public void putYuvData(byte[] yuvbytes) {
                nativePutYuvData(yuvbytes, mNativeHandle);
            }
        };

        // 视频源
        VideoCapturer capturer = createVideoCapturer();
        // mLocalVideoView may be null when setupLocalVideo was not called first; it is still
        // passed to the sink.
        LocalVideoSink localVideoSink = new LocalVideoSink(localVideoHandler, mLocalVideoView);
        mVideoSource = new VideoSource(mContext, videoConfig, capturer, localVideoSink);
        if (mLocalVideoView != null) {
            // Must follow VideoSource construction because the Egl context comes from the new
            // source, and it runs before start(). The local view therefore uses the source's
            // context, not mEglBase as the remote views do.
            mLocalVideoView.init(mVideoSource.getRootEglBase().getEglBaseContext(), null);
        }
        // 开始采集
        mVideoSource.start();
    }

    /**
     * Does nothing to the source when none is running. The local view is released but the field is
     * kept, so a later startCapture initialises that same view again.
     */
    private void stopCapture() {
        if (mVideoSource != null) {
            mVideoSource.stop();
            mVideoSource.destroy();
            mVideoSource = null;
        }

        if (mLocalVideoView != null) {
            mLocalVideoView.release();
        }
    }

    @Override
    public void setupRemoteVideo(VideoCanvas remote, VideoCanvas remote2) {

        try {
            // 远程画面
            mRemoteVideoView = (SurfaceViewRenderer) remote.view;
            mRemoteVideoView.init(mEglBase.getEglBaseContext(), null);

            // The sink is a local variable; no field keeps it after registration.
            RemoteVideoSink remoteVideoSink = new RemoteVideoSink();
            // Cleared on every call so that a second view from an earlier call is not registered
            // again.
            mRemoteVideoView2 = null;
            if (remote2 != null) {
                mRemoteVideoView2 = (SurfaceViewRenderer) remote2.view;
                mRemoteVideoView2.init(mEglBase.getEglBaseContext(), null);
            }

            if (mRemoteVideoView2 != null) {
                remoteVideoSink.addObserver(remote.uid, mRemoteVideoView, mRemoteVideoView2);
            } else {
                remoteVideoSink.addObserver(remote.uid, mRemoteVideoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupLocalVideo(VideoCanvas local) {
        // Only stores the view; it is wired in at the next startPreview while video is enabled.
        mLocalVideoView = (SurfaceViewRenderer) local.view;
    }

    @Override
    public int switchCamera() {
        // Needs a running capture source, that is, a startPreview made after enableVideo; the
        // result is always 0.
        mVideoSource.switchCamera();
        return 0;
    }

    /**
     * Capture is stopped first so frames stop before the renderers are released. The native engine
     * is uninitialised last, after the Java resources. mEglBase is destroyed but, being final,
     * keeps its reference.
     */
    public void Destory() {
        stopCapture();

        if (mLocalVideoView != null) {
            mLocalVideoView.release();
            mLocalVideoView = null;
        }

        if (mRemoteVideoView != null) {
            mRemoteVideoView.release();
            mRemoteVideoView = null;
        }

        if (mRemoteVideoView2 != null) {
            mRemoteVideoView2.release();
            mRemoteVideoView2 = null;
        }

        if (mEglBase != null) {
            mEglBase.destroy();
        }

        if (mBackgroundTask != null) {
            mBackgroundTask.stopBackgroundTask();
            mBackgroundTask = null;
        }

        nativeUnInit(mNativeHandle);
    }

    @Override
    public void startPreview(int profile) {
        // The capture size comes from mProfile, set by setVideoProfile, not from the profile
        // argument. If enableVideo has not been called, nothing starts.
        if (mEnableVideo) {
            startCapture();
        }
    }

    @Override
    public void stopPreview() {
        stopCapture();
    }

    @Override
    public void joinChannel(String channelName, String token, String info, String uid) {
        // The native call takes its arguments in a different order: info and uid come before
        // token.
        nativeJoinChannel(channelName, info, uid, token, mNativeHandle);
    }

    @Override
    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
        // The swap flag goes only to the native side; local capture still uses the Resolution
        // width and height unswapped.
        mProfile = profile;
        nativeSetVideoProfile(profile, swapWidthAndHeight, mNativeHandle);
    }

    @Override
    public void setChannelProfile(RtcEngineEnum.CHANNEL_PROFILE_TYPE type) {
        mChannelProfile = type;
        // The enum is sent by ordinal, so the native side depends on its declaration order; the
        // same holds for the role, room and stage types below.
        nativeSetChannelProfile(type.ordinal(), mNativeHandle);
    }

    @Override
    public void setClientRole(RtcEngineEnum.CLIENT_ROLE_TYPE type, String permissionKey) {
        nativeSetClientRole(type.ordinal(), permissionKey, mNativeHandle);
    }

    @Override
    public void setRoomType(RtcEngineEnum.VK_ROOM_TYPE type) {
        nativeSetRoomType(type.ordinal(), mNativeHandle);
    }

    @Override
    public void enableAudioLocalPcm(boolean isEnable) {
        nativeEnableAudioLocalPcm(isEnable, mNativeHandle);
    }

    @Override
    public void setStageType(RtcEngineEnum.VK_STAGE_TYPE type) {
        nativeSetStageType(type.ordinal(), mNativeHandle);
    }

    @Override
    public void leaveChannel() {
        nativeLeaveChannel(mNativeHandle);
    }

    @Override
    public int startAudioMixing(String musicPath, boolean loopback, boolean replace, int cycle) {
        // Returns the native result unchanged; the same holds for the mixing, audio and effect
        // methods that follow.
        return nativeStartAudioMixing(musicPath, loopback, replace, cycle, mNativeHandle);
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return nativeAdjustAudioMixingVolume(volume, mNativeHandle);
    }

    @Override
    public int stopAudioMixing() {
        return nativeStopAudioMixing(mNativeHandle);
    }

    @Override
    public int getAudioMixingDuration() {
        return nativeGetAudioMixingDuration(mNativeHandle);
    }

    @Override
    public int pauseAudioMixing() {
        return nativePauseAudioMixing(mNativeHandle);
    }

    @Override
    public int resumeAudioMixing() {
        return nativeResumeAudioMixing(mNativeHandle);
    }

    @Override
    public int pauseAudio() {
        return nativePauseAudio(mNativeHandle);
    }

    @Override
    public int resumeAudio() {
        return nativeResumeAudio(mNativeHandle);
    }

    @Override
    public String getNSProcessMode() {
        return nativeGetNSProcessMode(mNativeHandle);
    }

    @Override
    public String getAECProcessMode() {
        return nativeGetAECProcessMode(mNativeHandle);
    }

    public int getMicVolume() {
        return nativeGetMicVolume(mNativeHandle);
    }

    @Override
    public int enableNSMode(boolean isEnable, int type) {
        return nativeEnableNSMode(isEnable, type, mNativeHandle);
    }

    @Override
    public int enableAECMode(boolean isEnable, int type) {
        return nativeEnableAECMode(isEnable, type, mNativeHandle);
    }

    @Override
    public int setMicVolume(int volume) {
        return nativeSetMicVolume(volume, mNativeHandle);
    }

    @Override
    public int enableLocalVideo(boolean isEnable) {
        return nativeEnableLocalVideo(isEnable, mNativeHandle);
    }

    @Override
    public int muteLocalAudioStream(boolean isEnable, boolean isHeadPhone) {
       // isHeadPhone fills the native muteAudioMix parameter.
       return nativeMuteLocalAudioStream(isEnable, isHeadPhone, mNativeHandle);
    }

    @Override
    public int muteLocalAudioStream(boolean isEnable) {
        // The one-argument form always passes true for that second flag.
        return nativeMuteLocalAudioStream(isEnable, true, mNativeHandle);
    }

    @Override
    public int muteLocalVideoStream(boolean isEnable) {
        return nativeMuteLocalVideoStream(isEnable, mNativeHandle);
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean isEnable) {
        return nativeMuteAllRemoteAudioStreams(isEnable, mNativeHandle);
    }

    @Override
    public int muteRemoteVideoStream(String uid, boolean isEnable) {
        return nativeMuteRemoteVideoStream(uid, isEnable, mNativeHandle);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, RtcEngineEnum.REMOTE_VIDEO_STREAM_TYPE type) {
        // The uid string is parsed to an int for the native call. For example, "12" becomes 12,
        // while "abc" prints the exception and sends 0.
        int cameraId = 0;

        try {
            cameraId = Integer.valueOf(uid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return nativeSetRemoteVideoStreamType(cameraId, type.ordinal(), mNativeHandle);
    }

    @Override
    public int enableVideo() {
        // Returns 0 without a native call when video is already on. The flag is set before the
        // native call, so a failing native result is returned but the flag stays true.
        if (mEnableVideo) {
            return 0;
        }
        mEnableVideo = true;
        return nativeEnableVideo(mNativeHandle);
    }

    @Override
    public int disableVideo() {
        // Mirrors enableVideo: it returns 0 when video is already off, and clears the flag before
        // calling native code.
        if (!mEnableVideo) {
            return 0;
        }
        mEnableVideo = false;
        return nativeDisableVideo(mNativeHandle);
    }

    public int enableAudio() {
        return nativeEnableAudio(mNativeHandle);
    }

    public int disableAudio() {
        return nativeDisableAudio(mNativeHandle);
    }

    @Override
    public int setRecordParams(long recordTime, long recordSize, String recordDir, String recordFormat) {
        // Record time and size are passed as longs, and directory and format as strings,
        // unchanged.
        return nativeSetRecordParams(recordTime, recordSize, recordDir, recordFormat, mNativeHandle);
    }

    @Override
    public int setAndroidMicMode(int mode) {
        return nativeSetAndroidMicMode(mode, mNativeHandle);
    }

    @Override
    public int getEffectsVolume() {
        return nativeGetEffectsVolume(mNativeHandle);
    }

    @Override
    public int setEffectsVolume(double volume) {
        // Volumes for effects are doubles, while mixing and mic volumes are ints.
        return nativeSetEffectsVolume(volume, mNativeHandle);
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume) {
        return nativeSetVolumeOfEffect(soundId, volume, mNativeHandle);
    }

    @Override
    public int playEffect(int soundId, String filePath,
                          int loopCount,
                          double pitch, double pan, double gain, boolean publish) {

        // soundId identifies the effect in the later stop, pause, resume, unload and volume calls.
        return nativePlayEffect(soundId, filePath, loopCount, pitch, pan, gain, publish, mNativeHandle);
    }

    @Override
    public int stopEffect(int soundId) {
        return nativeStopEffect(soundId, mNativeHandle);
    }

    @Override
    public int stopAllEffects() {
        return nativeStopAllEffects(mNativeHandle);
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        // Preloading uses the same soundId keying as playEffect.
        return nativePreloadEffect(soundId, filePath, mNativeHandle);
    }

    @Override
    public int unloadEffect(int soundId) {
        return nativeUnloadEffect(soundId, mNativeHandle);
    }

    @Override
    public int pauseEffect(int soundId) {
        return nativePauseEffect(soundId, mNativeHandle);
    }

    @Override
    public int pauseAllEffects() {
        return nativePauseAllEffects(mNativeHandle);
    }

    @Override
    public int resumeEffect(int soundId) {
        return nativeResumeEffect(soundId, mNativeHandle);
    }

    @Override
    public int resumeAllEffects() {
        // Like every native method declared below, this is static and identifies the engine only
        // through the handle passed last.
        return nativeResumeAllEffects(mNativeHandle);
    }

    // 初始化
    private static native long nativeInit(String name, Context context, int lineType, int lineConfigID);
    // 销毁
    private static native int nativeUnInit(long handle);
    // 加入频道
    private static native int nativeJoinChannel(String channelName, String info, String uid, String token, long handle);
    // 离开频道
    private static native int nativeLeaveChannel(long handle);
    // 推送数据
    private static native int nativePutYuvData(byte[] yuvData, long handle);
    // 设置视频Profile
    private static native int nativeSetVideoProfile(int profile, boolean swapWidthAndHeight, long handle);
    // 设置频道profile
    private static native int nativeSetChannelProfile(int profile, long handle);
    // 设置客户类型
    private static native int nativeSetClientRole(int role, String permissionKey, long handle);
    // 设置房间类型
    private static native int nativeSetRoomType(int type, long handle);
    // 是否开启音频回调
    private static native int nativeEnableAudioLocalPcm(boolean isEnable, long handle);
    // 设置舞台类型
    private static native int nativeSetStageType(int type, long handle);
    // 开始播放音乐
    private static native int nativeStartAudioMixing(String musicPath, boolean loopback, boolean replace, int cycle, long handle);
    // 设置音乐音量
    private static native int nativeAdjustAudioMixingVolume(int volume, long handle);
    // 停止播放音乐
    private static native int nativeStopAudioMixing(long handle);
    // 获取音乐时长
    private static native int nativeGetAudioMixingDuration(long handle);
    // 暂停播放音乐
    private static native int nativePauseAudioMixing(long handle);
    // 继续播放音乐
    private static native int nativeResumeAudioMixing(long handle);
    // 暂停音频
    private static native int nativePauseAudio(long handle);
    // 恢复音频
    private static native int nativeResumeAudio(long handle);
    // 获取降噪模型
    private static native String nativeGetNSProcessMode(long handle);
    // 获取回音抑制模型
    private static native String nativeGetAECProcessMode(long handle);
    // 获取麦克音量值
    private static native int nativeGetMicVolume(long handle);
    // 设置降噪模式
    private static native int nativeEnableNSMode(boolean isEnabled, int mode, long handle);
    // 设置回音抑制模型
    private static native int nativeEnableAECMode(boolean isEnabled, int mode, long handle);
    // 设置麦克风音量
    private static native int nativeSetMicVolume(int volume, long handle);
    // 开启本地视频
    private static native int nativeEnableLocalVideo(boolean isEnables, long handle);
    // 是否静音本地音频流
    private static native int nativeMuteLocalAudioStream(boolean muted,boolean muteAudioMix, long handle);
    // 是否静音本地视频流
    private static native int nativeMuteLocalVideoStream(boolean mute, long handle);
    // 取消订阅所有人音频流
    private static native int nativeMuteAllRemoteAudioStreams(boolean muted, long handle);
    // 取消订阅指定人视频流
    private static native int nativeMuteRemoteVideoStream(String uid, boolean mute, long handle);
    // 订阅指定大流小流
    private static native int nativeSetRemoteVideoStreamType(int uid, int type, long handle);
    // 开启视频
    private static native int nativeEnableVideo(long handle);
    // 关闭视频
    private static native int nativeDisableVideo(long handle);
    // 开启音频
    private static native int nativeEnableAudio(long handle);
    // 关闭音频
    private static native int nativeDisableAudio(long handle);
    // 设置录制参数
    private static native int nativeSetRecordParams(long recordTime, long recordSize, String recordDir, String recordFormat, long handle);
    // android 设置麦克风模式
    private static native int nativeSetAndroidMicMode(int micType, long handle);
    // 获取音效音量
    private static native int nativeGetEffectsVolume(long handle);
    // 设置音效音量
    private static native int nativeSetEffectsVolume(double soundLevel, long handle);
    // 根据指定的soundId设置音效的音量
    private static native int nativeSetVolumeOfEffect(int soundId, double soundLevel, long handle);
    // 播放指定音效文件
    private static native int nativePlayEffect(int soundId, String fileName, int loopCount, double pitch, double pan, double gain, boolean publish, long handle);
    // 根据指定的soundId停止播放音效文件
    private static native int nativeStopEffect(int soundId, long handle);
    // 停止播放所有音效文件
    private static native int nativeStopAllEffects(long handle);
    // 预加载指定的音效文件到缓存中
    private static native int nativePreloadEffect(int soundId, String filePath, long handle);
    // 根据指定的soundId卸载音效文件
    private static native int nativeUnloadEffect(int soundId, long handle);
    // 暂停播放音效文件
    private static native int nativePauseEffect(int soundId, long handle);
    // 暂停播放所有音效文件
    private static native int nativePauseAllEffects(long handle);
    // 恢复播放指定音效文件
    private static native int nativeResumeEffect(int soundId, long handle);
    // 恢复播放所有音效文件
    private static native int nativeResumeAllEffects(long handle);
}
