/*
 * Screen whose only visible part is a progress view. onCreate launches the system camera or
 * gallery, onActivityResult brings the picture into one cache file, and upload hands that file to
 * VosUtils, whose listener either posts the result event or calls failed. The shared File photo is
 * the hand-off point between these steps, so it must be set before any result arrives. Every end
 * path finishes the activity.
 */
package com.cyvonex.nezha.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.vos.VosUtils;
import com.cyvonex.vkvos.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换头像: chooseType 1 takes a picture with the camera, any other value picks one from the
 * gallery, through the system's screens. The picture goes up to VOS and its URL goes back to the
 * page that asked (JsCallNative.uploadPhotoUrl) as a LOAD_PHONE_URL event; a cancelled choice
 * closes the screen with no answer.
 */
@Route(path = "/app/cameraphoto")
public class CameraPhotoActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private File photo;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_camera_photo, false);
        progress = findViewById(R.id.pb_upload);
        // This is set on every create, including after recreation, so a result delivered to a
        // rebuilt activity still finds the same file.
        photo = new File(getCacheDir(), "avatar.jpg");
        // After recreation the camera or gallery request is already out; starting it again would
        // open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getIntExtra("chooseType", 0) == 1) {
            requestAllPermissions(new String[]{Manifest.permission.CAMERA}, (granted, denied) -> {
                if (granted) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight into photo through a content Uri from the
                    // FileProvider at packageName + ".fileprovider"; the write grant lets the
                    // camera app open that Uri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    ToastUtils.show("请检查相机权限");
                    finish();
                }
            });
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery choice ends here: the screen closes without posting any
        // event.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // A gallery pick is a content Uri, so its bytes are copied into photo first; a camera
        // result is already there.
        if (requestCode == REQUEST_GALLERY) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                IOUtils.copy(in, out);
            } catch (Exception e) {
                // Any read or write error during the copy ends the flow the same way as an upload
                // failure.
                failed();
                return;
            }
        }
        upload();
    }

    private void upload() {
        // Each call replaces the shared VosUtils listener, so the callbacks below answer only this
        // upload.
        VosUtils.getInstance().setUpLoadListener(new VosUtils.UpLoadListener() {
            @Override
            public void onGetTokenStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetTokenError(String msg) {
                failed();
            }

            @Override
            public void onFileError(String errorMsg) {
                failed();
            }

            @Override
            public void onUpLoadFileError(int code, Throwable throwable) {
                failed();
            }

            @Override
            public void onUpLoadFileComplete(String url) {
                JSONObject data = new JSONObject();
                try {
                    data.put("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL travels as {"url": ...} inside a code-200 BridgeMessage, and the close
                // is posted to the UI thread.
                EventBus.getDefault().post(new BusEvent(BusEvent.Type.LOAD_PHONE_URL, "", new BridgeMessage(200, data)));
                runOnUiThread(() -> finish());
            }
        }).uploadFile(photo, VosUtils.uploadFileType_IMG);
    }

    private void failed() {
        // runOnUiThread lets the upload callbacks call this from any thread; the toast shows
        // first, then the screen closes.
        runOnUiThread(() -> {
            ToastUtils.show("头像上传失败");
            finish();
        });
    }
}
