/*
 * Adds camera-based viewing-distance checks to an IjkVideoView. They run only when the view is
 * built with an Activity context and the eye-care preference is on. initEye places an invisible
 * full-size camera preview behind the video. openEye asks for the camera permission and, once
 * granted, creates one Camera2HelperFace whose face callback estimates distance from the first
 * face's width. When the viewer is too close it pauses playback and shows the EyeDistanceDialog;
 * when they move back it lets the dialog close, and onEyeDialogDismiss resumes playback.
 * releaseEye closes the camera and clears the activity, after which openEye and pending callbacks
 * return early.
 */
package com.cyvonex.nezha;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.util.DeviceUtils;
import com.cyvonex.nezha.eye.AutoFitTextureView;
import com.cyvonex.nezha.eye.Camera2HelperFace;
import com.cyvonex.nezha.eye.EyeDistanceDialog;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.PermissionsUtils;
import com.cyvonex.nezha.utils.TMLog;
import com.cyvonex.nezha.utils.ToastUtils;

import java.util.ArrayList;

import ijkplayer.media.widget.IjkVideoView;

public class NZVideoPlayer extends IjkVideoView implements EyeDistanceDialog.OnDismissListener {

    Activity activity;

    Camera2HelperFace eyeHelper;

    AutoFitTextureView eye_view;

    EyeDistanceDialog eyeDistanceDialog;

    /**
     * When false, face callbacks return at once, but the camera helper keeps running; it defaults
     * to true so checks apply until a caller turns them off.
     */
    boolean isVideoNeedEye = true;

    public NZVideoPlayer(Context context) {
        super(context);
        initEye(context);
    }

    public NZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEye(context);
    }

    public NZVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEye(context);
    }

    /**
     * Each constructor calls this, so the preview exists from construction, before openEye is
     * called.
     */
    private void initEye(Context context) {
        // With a non-Activity context or the preference off, activity and eye_view stay null, and
        // openEye then does nothing.
        if(context instanceof Activity && AppPreferences.isEyeOpen()) {
            this.activity = (Activity)context;
            this.eye_view = new AutoFitTextureView(activity);
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            // Alpha 0 hides the camera preview while keeping it attached and laid out under the
            // video.
            eye_view.setAlpha(0);
            eye_view.setLayoutParams(params);
            // Index 0 puts the preview first among the children, so it is drawn beneath them.
            addView(eye_view,0);
        }
    }

    public void setEyeView(AutoFitTextureView eye_view) {

    }

    /**
     * The camera is closed before the helper is released. Clearing eyeHelper lets a later grant
     * build a new helper. Clearing activity makes openEye, any face callback still arriving and
     * onEyeDialogDismiss do nothing.
     */
    public void releaseEye() {
        if(eyeHelper != null){
            eyeHelper.closeCamera();
            eyeHelper.release();
            eyeHelper = null;
        }
        if(eyeDistanceDialog != null){
            eyeDistanceDialog.release();
        }
        activity = null;
    }

    @Override
    public void start() {
        super.start();

    }

    public void isVideoNeedEye(boolean videoNeedEye) {
        isVideoNeedEye = videoNeedEye;
    }

    public void openEye() {
        TMLog.d("--eye--eyeHelper--" + eyeHelper + "--isVideoNeedEye--" + isVideoNeedEye + "--SPHelper.getEyeOpen()--" + AppPreferences.isEyeOpen());
        // The preference is read again here, so turning it off after construction stops the camera
        // from opening.
        if (!AppPreferences.isEyeOpen() || activity == null || eye_view == null) {
            return;
        }
        PermissionsUtils.getInstance().
                checkPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                // Guards against a second helper, and a second camera session,
                                // when openEye runs more than once or the permission is reported
                                // again.
                                if (eyeHelper != null) return;
                                TMLog.d("--eye--", "开始护眼");
                                eyeHelper = new Camera2HelperFace(activity, eye_view);
                                eyeHelper.setOnFaceDetectedListener(new Camera2HelperFace.OnFaceDetectedListener() {
                                    @Override
                                    public void onFaceDetected(Face[] faces, ArrayList<RectF> rectFS, int width) {
                                        if (!isVideoNeedEye) {
                                            return;
                                        }
                                        if (null == rectFS || rectFS.size() <= 0 || rectFS.get(0) == null) {
                                            return;
                                        }
                                        RectF rectF = rectFS.get(0);
                                        // Worked example: a face 600 wide gives 15000 / 600 = 25,
                                        // which is within 28, so it counts as too close; a width
                                        // of 500 gives 30, which is far enough. With the 22000
                                        // base, 600 gives 36.
                                        int baseParam = 15000;
                                        if (DeviceUtils.getManufacturer().toLowerCase().contains("samsung")) {
                                            baseParam = 22000;
                                        }
                                        // Estimated distance: inversely proportional to the detected face width
                                        int distance = (int) (rectF.right - rectF.left) == 0 ? 0 : (baseParam / (int) (rectF.right - rectF.left));
                                        if (distance == 0) return;
                                        if (activity == null) return;
                                        if (distance <= 28) {
                                            eyeDistanceDialog = EyeDistanceDialog.getInstance(activity);
                                            eyeDistanceDialog.setEyeDismissListener(NZVideoPlayer.this);
                                            // isAttached keeps playback from being paused and the
                                            // dialog re-shown on every frame while it is already
                                            // open.
                                            if (!eyeDistanceDialog.isAttached) {
                                                TMLog.d("--eye--", "--distance--" + distance + "--baseParam--" + baseParam + "--model--" + Build.MODEL);
                                                pause();
                                                eyeDistanceDialog.show();
                                                // The flag is false while the viewer is close and
                                                // set true in the far branch just before
                                                // dismissIfDone is asked to close the dialog.
                                                eyeDistanceDialog.setDismissOnComplete(false);
                                            }
                                        } else {
                                            if (eyeDistanceDialog != null && eyeDistanceDialog.isAttached) {
                                                TMLog.d("--eye--", "--distance--" + distance + "--baseParam--" + baseParam + "--model--" + Build.MODEL);
                                                eyeDistanceDialog.setDismissOnComplete(true);
                                                eyeDistanceDialog.dismissIfDone();
                                            }
                                        }

                                    }
                                });
                            }

                            @Override
                            public void forbidPermissions() {
                                // A refusal and a pending request are handled the same way: a
                                // toast, then another request for the camera permission.
                                ToastUtils.showToast("护眼模式需开启摄像头权限");
                                PermissionsUtils.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
                            }

                            @Override
                            public void needRequestPermissions() {
                                ToastUtils.showToast("护眼模式需开启摄像头权限");
                                PermissionsUtils.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
                            }
                        });
    }

    @Override
    public void onEyeDialogDismiss() {
        if(activity != null && !isPlaying()){
           start();
        }
    }

}
