/*
 * Bridges an Android camera to native code: the constructor stores a context and a native handle,
 * and every native call passes that handle back. setVideoProfile picks a profile index.
 * startPreview then builds a VideoConfig from Resolution for that profile, a Camera1 capturer and
 * a LocalVideoSink whose handler hands each YUV byte array to nativePutYuvData. Camera errors,
 * closes and first-frame events go to nativeNotfiy, and the other events are only logged.
 * stopPreview stops and destroys the source, and switchCamera needs a source that startPreview has
 * started.
 */
package com.vellaLix;

import android.content.Context;
import android.util.Log;

import com.util.Resolution;
import com.calberix.LocalVideoSink;
import com.calberix.VideoCapturers;
import com.calberix.VideoConfig;
import com.calberix.VideoSource;

import org.vkrtc.CameraVideoCapturer;
import org.vkrtc.VideoCapturer;

public class RtcEngineForJni {

    private static final String TAG = "RtcEngineForJni";
    /**
     * Set once by the constructor and passed unchanged as the last argument to both native
     * methods.
     */
    private long mNativeHandle = 0;

    // 视频源
    private VideoSource mVideoSource;

    /**
     * Profile index that startCapture looks up in Resolution; it stays 0 until setVideoProfile is
     * called.
     */
    private int mProfile = 0;

    /**
     * Static, so each construction overwrites the context seen by every instance; startCapture
     * reads it when it builds the source.
     */
    public static Context mContext;

    public RtcEngineForJni(Context context, long nativeHandle) {
        Log.e(TAG, "" + RtcEngineEnum.VERSION);
        mContext = context;
        mNativeHandle = nativeHandle;
    }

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
     * Returns 0 once the source has started, or -1 if building the config, the capturer or the
     * source throws, or if start throws. In that last case mVideoSource is already assigned, so a
     * later stopCapture still stops and destroys it.
     */
    private int startCapture() {

        try {
            Resolution.VideoFormat resolution = Resolution.GetVideoFormatInfo(mProfile);

            // Output size equals preview size, both taken from the profile; fps and kbps are
            // copied unchanged.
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
                    // Runs for each delivered frame and reads mNativeHandle at that moment.
                    nativePutYuvData(yuvbytes, mNativeHandle);
                }
            };

            // 视频源
            VideoCapturer capturer = createVideoCapturer();
            // The second argument is null, where RtcEngineImpl passes its local renderer view.
            LocalVideoSink localVideoSink = new LocalVideoSink(localVideoHandler, null);
            mVideoSource = new VideoSource(mContext, videoConfig, capturer, localVideoSink);

            // 开始采集
            mVideoSource.start();

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns 0 when no source exists, so repeated calls are harmless. If stop or destroy throws,
     * it returns -1 and mVideoSource keeps its value.
     */
    private int stopCapture() {
        try {
            if (mVideoSource != null) {
                mVideoSource.stop();
                mVideoSource.destroy();
                mVideoSource = null;
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Forwards three events to native code: error as code 1 with the message, closed as 2, and
     * first frame as 3. The int that nativeNotfiy returns is ignored.
     */
    CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            Log.e(TAG, "onCameraError:" + s);
            nativeNotfiy(1, "onCameraError:" + s, mNativeHandle);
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
            nativeNotfiy(3, "onFirstFrameAvailable", mNativeHandle);
        }

        @Override
        public void onCameraClosed() {
            Log.e(TAG, "onCameraClosed...");
            nativeNotfiy(2, "onCameraClosed", mNativeHandle);
        }
    };

    public int switchCamera() {
       // Dereferences mVideoSource directly, so startPreview must have returned 0 first; the
       // result is always 0.
       mVideoSource.switchCamera();
       return 0;
    }

    public void Destory() {

    }

    public void setVideoProfile(int profile) {
        // Only takes effect at the next startPreview; a running capture keeps its old
        // configuration.
        mProfile = profile;
    }

    public int startPreview() {
        return startCapture();
    }

    public int stopPreview() {
        return stopCapture();
    }

    // native 回调
    private static native int nativeNotfiy(int notify, String msg, long handle);
    // native 回调
    private static native int nativePutYuvData(byte[] yuvData, long handle);
}
