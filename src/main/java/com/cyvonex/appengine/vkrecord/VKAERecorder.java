/*
 * Opens the recorder screen after asking for camera, microphone and storage permissions. It then
 * turns that screen's result intent into a video or photo path for a RecorderListener. startRecord
 * is static and hands its own listener to RecordedActivity. An instance keeps a separate listener
 * and only reports results when the host activity forwards onActivityResult to it.
 */
package com.cyvonex.appengine.vkrecord;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.util.List;

public class VKAERecorder {

    /**
     * onActivityResult ignores any result whose request code differs from this value.
     */
    public final static int REQUEST_CODE_RECORDER = 590;
    //照片
    public final static int TYPE_PHOTO = 2;
    //视频
    public final static int TYPE_VIDEO = 1;

    private final RecorderListener listener;

    public VKAERecorder(RecorderListener lis){
        this.listener = lis;
    }



    public static void startRecord(Activity activity, RecordClip clip, RecorderListener listener){

        // When a permission is denied, onFailed does nothing, so no recording starts and the
        // listener hears nothing.
        AndPermission.with(activity)
                .permission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .requestCode(0)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        RecordedActivity.startActivity(activity, clip,listener);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode!= REQUEST_CODE_RECORDER){
            return;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing "result_data_type" extra counts as 1, meaning video. Values other than 1
            // and 2 reach neither listener method.
            int resultDataType = data.getIntExtra("result_data_type", 1);
                if(resultDataType == 1){//video
                    String videoPath = data.getStringExtra("intent_path");
                    if(listener!=null){
                        listener.onGetResult(TYPE_VIDEO,videoPath);
                    }
                }else if(resultDataType==2){//photo
                    String imagePath = data.getStringExtra("intent_path");
                    if(listener!=null){
                        listener.onGetResult(TYPE_PHOTO,imagePath);
                    }
                }

        } else {
            if(listener!=null){
                listener.onError("cancel");
            }
        }

    }

}
