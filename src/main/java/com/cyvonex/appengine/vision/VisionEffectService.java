/*
 * Connects a controller-driven bridge to a VisionEffectView. startEffect creates and starts the
 * view and stores the frame size, and pushFrame feeds camera buffers into it. JSON commands
 * arriving through invokeServiceWithMethod switch face, gesture and sticker effects. Detection
 * results flow back through a wrapping listener into serviceCallback and on to the controller.
 * bindController must come before startEffect and before any command with content, because the
 * event tracking calls the controller directly.
 */
package com.cyvonex.appengine.vision;

import android.text.TextUtils;
import android.util.Log;

import com.cyvonex.appengine.filemanager.FileDownloadHelper;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.visioneffect.display.DetectListener;
import com.cyvonex.visioneffect.display.VisionEffectView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import zlc.season.rxdownload4.Progress;

public class VisionEffectService implements AECommonService, AEInnerService {
    /**
     * Created by the first startEffect using the top activity. release stops and destroys it but
     * leaves the field set.
     */
    private VisionEffectView effectView;
    private AEControllerInterface controller;

    /**
     * volatile, so pushFrame sees the size most recently stored by startEffect even when it is
     * called from another thread.
     */
    private volatile int width;
    private volatile int height;

    public void startEffect(int width, int height) {
        VisionEventTracker.trackViewReady(controller, width, height);
        this.width = width;
        this.height = height;
        // A second startEffect reuses the existing view and only calls start again.
        if (effectView == null) {
            effectView = new VisionEffectView(ActivityHelper.topActivity());
            effectView.setMode(0);
        }
        effectView.start();
    }

    public void pushFrame(byte[] data, int mode, int rotationDegrees) {
        // Frames pushed before startEffect are ignored.
        if (effectView != null) {
            effectView.processFrame(data, mode, rotationDegrees, this.width, this.height);
        }
    }

    /**
     * Has no effect before startEffect, because there is no view to attach to. The given listener
     * may be null; detection events are still forwarded to the controller.
     */
    public void setDetectListener(DetectListener listener) {
        if (effectView != null) {
            effectView.setDetectListener(new DetectListener() {
                @Override
                public void onDetectChanged(String key, int value) {
                    Log.d("AERoomKit", "count onDetectChanged: " + key + "---" + value);
                    if (listener != null) {
                        listener.onDetectChanged(key, value);
                    }
                    // Builds {action: key, count: value} for face detection and {action: key,
                    // type: value} for gesture detection. Any other key sends only the action.
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", key);
                        switch (key) {
                            case VisionNativeActions.PARAM_ACTION_FACE: {
                                jsonObject.put("count", value);
                            }
                            break;
                            case VisionNativeActions.PARAM_ACTION_GUESTURE: {
                                jsonObject.put("type", value);
                            }
                            break;
                        }
                        // Sent with no native callback. Nothing is sent when no controller is
                        // bound.
                        serviceCallback(
                                "AERoomKit",
                                "arEngineCtrlCallback",
                                jsonObject,
                                null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBufferProcessed(byte[] buffer, int mode, int rotationDegrees) {
                    if (listener != null) {
                        listener.onBufferProcessed(buffer, mode, rotationDegrees);
                    }
                }
            });
        }
    }

    @Override
    public Set<String> serviceNames() {
        return VisionNativeActions.nativeServiceNames();
    }

    @Override
    public void invokeServiceWithMethod(String method, Map<String, String> params, AECommonCallback callback) {
        // The callback argument is not used, and only callNative is handled. An empty method or
        // null params returns at once.
        if (TextUtils.isEmpty(method) || params == null) {
            return;
        }

        if (VisionNativeActions.Method_CallNative.equals(method)) {
            String content = params.get("content");
            try {
                // content is a JSON object whose action selects the effect. A status of 1 means
                // open; any other value, including a missing one (optInt gives 0), means close.
                if (!TextUtils.isEmpty(content)) {
                    VisionEventTracker.trackJsMethod(controller, content);

                    JSONObject jsonObject = new JSONObject(content);
                    String action = jsonObject.optString("action");
                    String path = jsonObject.optString("path");
                    String url = jsonObject.optString("url");
                    int status = jsonObject.optInt("status");
                    boolean open = status == VisionNativeActions.PARAM_STATUS_OPEN;
                    switch (action) {
                        case VisionNativeActions.PARAM_ACTION_FACE: {
                            effectView.setFaceDetectEnabled(open);
                        }
                        break;
                        // beautyFace is accepted but changes nothing.
                        case VisionNativeActions.PARAM_ACTION_BEAUTY:{

                        }
                        break;
                        case VisionNativeActions.PARAM_ACTION_STRICKER: {
                            applyMedia(open, url, path);
                        }
                        break;
                        case VisionNativeActions.PARAM_ACTION_GUESTURE: {
                            effectView.setGestureDetectEnabled(open);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Catches exceptions such as a JSONException from bad content, or a
                // NullPointerException when startEffect has not yet created the view. They are
                // reported through the tracker and printed.
                VisionEventTracker.trackException(controller, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the sticker on or off first, then picks its source. A non-empty local path is used
     * directly. Otherwise a non-empty URL is downloaded, and on completion on the main thread the
     * file FileDownloadHelper maps to that URL becomes the sticker path. Progress and errors are
     * ignored. With neither value set, only the enabled flag changes.
     */
    private void applyMedia(boolean enable, String mediaUrl, String mediaPath) {
        effectView.setStickerEnabled(enable);
        if (!TextUtils.isEmpty(mediaPath)) {
            effectView.setStickerPath(mediaPath);
        } else if (!TextUtils.isEmpty(mediaUrl)) {
            FileDownloadHelper.download(mediaUrl, mediaPath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Progress>() {
                        @Override
                        public void accept(Progress status) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            File file = FileDownloadHelper.getFile(mediaUrl);
                            if (file != null) {
                                effectView.setStickerPath(file.getAbsolutePath());
                            }
                        }
                    });
        }
    }

    @Override
    public void serviceCallback(String wnd, String method, Object object, AENativeCallback callback) {
        if (controller != null) {
            controller.serviceCallback(wnd, method, object, callback);
        }
    }

    @Override
    public void bindController(AEControllerInterface controller) {
        this.controller = controller;
    }

    @Override
    public void release() {
        // Stops the view before destroying it. Nothing happens if startEffect never ran.
        if (effectView != null){
            effectView.stop();
            effectView.destroy();
        }
    }

    @Override
    public Set<String> innerServiceNames() {
        return VisionNativeActions.innerServiceNames();
    }

    @Override
    public void innerInvokeServiceWithMethod(String s, Map<String, Object> map, AEInnerCallback aeInnerCallback) {
        // Inner calls are passed straight to the bound controller; without one they are dropped.
        if (controller != null) {
            controller.innerInvokeServiceWithMethod(s, map, aeInnerCallback);
        }
    }

    @Override
    public void innerServiceCallback(String s, Map<String, Object> map, AEInnerCallback aeInnerCallback) {

    }
}
