/*
 * Manages the GL video windows of a live class, keyed by stream id, and feeds them the YUV frames
 * that arrive through the preview and remote frame callbacks. bindController must run first: it
 * stores the controller and decides once, from the license and a remote config, whether the vision
 * effect service is used. The inner callbacks create, replace and drop windows in videoViewMap and
 * set the preview id. skPushVideoData then sends frames either straight to a window or, with
 * effects on, sends preview frames through VisionEffectService, whose processed output comes back
 * through the DetectListener set in resetView.
 */
package com.cyvonex.appengine.videoservice;

import android.text.TextUtils;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.callback.AEVideoFrameCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.appengine.module_controller.utils.KitDecodeUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.appengine.videoservice.view.AEGlVideoView;
import com.cyvonex.appengine.vision.VisionEffectService;
import com.cyvonex.visioneffect.display.DetectListener;
import com.cyvonex.visioneffect.utils.LicenseHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Service AEVideoService. 视频窗口渲染相关操作
 */
public class AEVideoService implements AEVideoFrameCallback, AECommonService, AEInnerService {
    public String Tag = "AiCourse-Living:";
    /**
     * Fill-mode values read from window_fill_mode and passed to AEGlVideoView as they are;
     * SELF_ADAPTION is the fallback when the resetView parameters cannot be read.
     */
    public static final int SELF_ADAPTION = 0;
    public static final int CLIP = 1;
    public static final int FILL_MODE_FIT_XY = 2;
    /**
     * Set by setUserId; "setting" and "preview" frames are redirected to this id, and only the
     * window with this id gets the effect pipeline.
     */
    private String mPreviewUid;//预览uid
    /**
     * One window per stream id: resetView puts a new window, releaseView removes the entry,
     * release pauses and clears every entry.
     */
    private Map<String, AEGlVideoView> videoViewMap = new HashMap<>();
    private AEControllerInterface controller;
    /**
     * Created only in bindController when isOpenSt is true; it stays null otherwise.
     */
    private VisionEffectService visonService;
    /**
     * Fixed once per bindController; it chooses between the direct and the effect branch of
     * skPushVideoData.
     */
    private boolean isOpenSt;
    private int pos = 0;

    @Override
    public Set<String> serviceNames() {
        return AEVideoUtils.getServiceMethods();
    }

    /**
     * The controller is assigned before getGrayconfig runs, because getGrayconfig logs through
     * sensorData, which calls controller.trackEvent.
     */
    @Override
    public void bindController(AEControllerInterface aeController) {
        controller = aeController;
        isOpenSt = getGrayconfig();
        Vklogger.e("是否开启商汤videoService:" + isOpenSt);
        //写入日志
        HashMap<String, String> prama = new HashMap<>();
        // When effects are enabled this message is overwritten below, so only one state_msg is
        // sent.
        prama.put("state_msg","是否开启商汤videoService:" + isOpenSt);
        //初始化商汤的service
        if (isOpenSt) {
            visonService = new VisionEffectService();
            visonService.bindController(controller);
            // Registering the effect service with the controller makes it a service of its own,
            // alongside this one.
            controller.addService(visonService);
            prama.put("state_msg","bindController已经将商汤service挂载");
        }
        sensorData("ENGINE_CLASSROOM_TAG:","超级课堂日志",prama);
    }


    @Override
    public void release() {
        if (videoViewMap != null && videoViewMap.size() > 0) {
            // Removal goes through the iterator so the map can be emptied while it is being
            // walked; each window is paused before its entry is dropped.
            for (Iterator<Map.Entry<String, AEGlVideoView>> it = videoViewMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, AEGlVideoView> item = it.next();
                item.getValue().onPause();
                it.remove();
            }
        }
    }

    @Override
    public Set<String> innerServiceNames() {
        return AEVideoUtils.getInnerMethods();
    }

    @Override
    public void innerInvokeServiceWithMethod(String method, Map<String, Object> parameters, AEInnerCallback innerCallback) {
        // With no controller bound, the call is dropped and innerCallback is never run.
        if (controller != null) {
            controller.innerInvokeServiceWithMethod(method, parameters, innerCallback);
        }
    }

    @Override
    public void innerServiceCallback(String method, Map<String, Object> parameters, AEInnerCallback innerCallback) {
        switch (method) {
            case "setUserId":
                // A missing mid keeps the earlier preview id.
                if (parameters != null && parameters.get("mid") != null) {
                    mPreviewUid = (String) parameters.get("mid");
                }
                break;
            case "resetView":
                if (parameters == null) {
                    return;
                }
                if (parameters.get("mid") == null) {
                    return;
                } else {
                    String userId = (String) parameters.get("mid");//获取流的id
                    int dataType = 0;
                    int fillMode = 0;
                    // A missing value makes the int cast unbox null and throw, which lands here.
                    // Example: data=3 with no window_fill_mode gives dataType 3 and fillMode
                    // SELF_ADAPTION; a missing data leaves dataType 0, so no window is made.
                    try {
                        dataType = (int) parameters.get("data");
                        fillMode = (int) parameters.get("window_fill_mode");
                    } catch (Exception e) {
                        Vklogger.e("获取创建窗口的参数失败" + e.toString());
                        Vklogger.e("viewPosition创建了一个直播流窗口step2");
                        fillMode = AEVideoService.SELF_ADAPTION;
                    }
                    // Any other dataType leaves the map unchanged.
                    if (dataType == 3) {//创建直播流渲染窗口
                        AEGlVideoView glVideoView = videoViewMap.get(userId);
                        // The new window replaces any window already stored under this id; the
                        // earlier lookup result is not used.
                        glVideoView = new AEGlVideoView(ApplicationHelper.getAppContext(), fillMode);
                        videoViewMap.put(userId, glVideoView);
                        //创建表面  创建成功后将流数据传递给原生层
                        Map<String, Object> createViewParmas = new HashMap<>();
                        createViewParmas.put("data", glVideoView);
                        createViewParmas.put("mid", userId);
                        // createView hands the window to the controller so the host side can place
                        // it; no callback is passed.
                        innerInvokeServiceWithMethod("createView", createViewParmas, null);
                        //商汤处理部分
                        if (isOpenSt && userId.equals(mPreviewUid)) {
                            final AEGlVideoView finalGlVideoView = glVideoView;
                            visonService.startEffect(finalGlVideoView.getMeasuredWidth(), finalGlVideoView.getMeasuredHeight());
                            // Processed frames come back through this listener and are drawn on
                            // the preview window on the UI thread of the top activity.
                            visonService.setDetectListener(new DetectListener() {
                                @Override
                                public void onDetectChanged(String textPah, int type) {

                                }

                                @Override
                                public void onBufferProcessed(byte[] data, int width, int height) {
                                    // These copies are what the Runnable captures when it runs
                                    // later on the UI thread.
                                    final byte[] yuvdata = data;
                                    final int finalWidth = width;
                                    final int finalHeight = height;
                                    ActivityHelper.topActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalGlVideoView.pushVideoData(yuvdata, finalWidth, finalHeight);
                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
                }
            // Only the map entry is dropped here; unlike release(), the window is not paused.
            case "releaseView":
                if (parameters == null) {
                    return;
                }
                if (parameters.get("mid") == null) {
                    return;
                } else {
                    String midId = (String) parameters.get("mid");//获取流的id
                    AEGlVideoView videoView = videoViewMap.get(midId);
                    if (videoView != null) {
                        videoViewMap.remove(midId);
                    }
                }
                break;
            case "stLicense":
                // The boolean result of LicenseHelper.getLicense is returned under "stlicense";
                // innerCallback must be non-null for this method.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("stlicense", LicenseHelper.getLicense(ApplicationHelper.getAppContext()));
                innerCallback.executeCallback((Map) paramsMap);
                break;
            default:
                break;
        }
    }


    /**
     * Empty frames and empty ids are dropped before any routing.
     */
    public void skPushVideoData(String uid, byte[] yuvData, int width, int height) {
        if (yuvData == null || yuvData.length == 0 || TextUtils.isEmpty(uid)) {
            return;
        }
        if (!isOpenSt) {//未开启商汤
            // The && binds before ||, so "setting" is always redirected, even to a null preview
            // id, while "preview" is redirected only when mPreviewUid is set. With mPreviewUid
            // null, "setting" becomes null, the lookup finds nothing and the frame is dropped.
            if (("setting").equals(uid) || ("preview").equals(uid) && !TextUtils.isEmpty(mPreviewUid)) {
                uid = mPreviewUid;
            }
            if (videoViewMap.get(uid) != null) {
                AEGlVideoView videoView = videoViewMap.get(uid);
                // A window with no parent is not attached yet, so its frame is skipped; in this
                // branch the push runs on the calling thread.
                if (videoView.getParent() != null) {
                    videoView.pushVideoData(yuvData, width, height);
                }
            }
        } else {//开启商汤
            // Frames from the platform preview, or already tagged with the preview id, go to the
            // effect service; the processed result reaches the window through the DetectListener.
            if (("setting").equals(uid) || ("preview").equals(uid) && !TextUtils.isEmpty(mPreviewUid)
                    || uid.equals(mPreviewUid)) {//获取平台层的预览流
                uid = mPreviewUid;
                // Frames are sent for processing only once a preview window exists for
                // mPreviewUid.
                if (videoViewMap.get(uid) != null) {
                    visonService.pushFrame(yuvData, width, height);//将得到的预览流传递给商汤格式化
                }
            } else {
                if (videoViewMap.get(uid) != null) {//刷新通过rtc返回的远程画面
                    final AEGlVideoView videoView = videoViewMap.get(uid);
                    // Remote frames are drawn on the UI thread, and the parent check runs inside
                    // run() because the window may be detached before the Runnable executes.
                    ActivityHelper.topActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView.getParent() != null) {
                                videoView.pushVideoData(yuvData, width, height);
                            }
                        }
                    });
                }

            }
        }
        return;
    }

    /**
     * This service handles no common-service methods; such calls are ignored.
     */
    @Override
    public void invokeServiceWithMethod(String method, Map<String, String> parmas, AECommonCallback callback) {

    }

    /**
     * Native callbacks aimed at this service are ignored.
     */
    @Override
    public void serviceCallback(String url, String method, Object data, AENativeCallback innerCallback) {

    }

    /**
     * Remote and preview frames share one routing path; only the uid tells them apart.
     */
    @Override
    public void onRemoteVideoFrame(String uid, byte[] yuvData, int width, int height) {
        skPushVideoData(uid, yuvData, width, height);
    }

    @Override
    public void onPreViewVideoFrame(String uid, byte[] yuvData, int width, int height) {
        skPushVideoData(uid, yuvData, width, height);
    }

    /**
     * 获取商汤功能的灰度配置
     */
    boolean getGrayconfig() {
        // Effects are enabled only if the license check passes and the decoded config holds, under
        // a key containing "arEngineCtrl", a child key containing guestureDetect, faceDetect or
        // sticker whose value reads as true. Example: {"a":{"arEngineCtrl":{"faceDetect":true}}}
        // gives true. Any exception, including a null object from an empty config, ends in the
        // catch and returns false.
        try {

            if (!LicenseHelper.getLicense(ApplicationHelper.getAppContext())) {//1商汤证书的不启用
                Vklogger.e("商汤证书是否开放video：false");
                //写入日志
                HashMap<String, String> prama = new HashMap<>();
                prama.put("state_msg","商汤证书是否开放video：false");
                sensorData("ENGINE_CLASSROOM_TAG:","超级课堂日志",prama);
                return false;
            }
            Vklogger.e("商汤证书是否开放video：true");
            //刷新配置数据
            RookieConfigHolder.getInstance().refresh();
            RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "0");
            String flowBcConfig = RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false");
            String vernum = RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false");
            String os = RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false");
            // The raw value is decoded before it is parsed as JSON, and the decoded text is logged
            // as it is.
            String datacontent = KitDecodeUtil.decode(RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false"));
            Vklogger.e("商汤获取emas-videoService：" + datacontent);
            //写入日志
            HashMap<String, String> prama = new HashMap<>();
            prama.put("state_msg","商汤获取emas-videoService：" + datacontent);
            sensorData("ENGINE_CLASSROOM_TAG:","超级课堂日志",prama);
            JSONObject obj = JSON.parseObject(datacontent);
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }

            JSONObject objnet = null;
            // Each pass overwrites objnet, so only the value of the entry visited last is
            // searched; with a single top-level entry, that entry's value is searched.
            for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> itemnet = it.next();
                objnet = JSON.parseObject(itemnet.getValue().toString());
            }
            Map<String, Object> mapnet = new HashMap<>();
            for (Map.Entry<String, Object> entrynet : objnet.entrySet()) {
                mapnet.put(entrynet.getKey(), entrynet.getValue());
            }

            for (Iterator<Map.Entry<String, Object>> it = mapnet.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> mapchilditem = it.next();

                // contains() is used, so any key that holds "arEngineCtrl" as a substring
                // qualifies.
                if (mapchilditem.getKey().toString().contains("arEngineCtrl")) {
                    JSONObject guesturedetectobj = JSON.parseObject(mapchilditem.getValue().toString());
                    Map<String, Object> guesturedetectmap = new HashMap<>();
                    for (Map.Entry<String, Object> entrynet : guesturedetectobj.entrySet()) {
                        guesturedetectmap.put(entrynet.getKey(), entrynet.getValue());
                    }
                    for (Iterator<Map.Entry<String, Object>> it1 = guesturedetectmap.entrySet().iterator(); it1.hasNext(); ) {
                        Map.Entry<String, Object> mapchildchilditem = it1.next();
                        if (mapchildchilditem.getKey() != null && mapchildchilditem.getKey().contains("guestureDetect")) {
                            // Boolean.valueOf is true only for the text "true" in any case, so
                            // "TRUE" enables effects and "1" does not.
                            if (Boolean.valueOf(mapchildchilditem.getValue().toString())) {
                                return true;

                            }
                        } else if (mapchildchilditem.getKey() != null && mapchildchilditem.getKey().contains("faceDetect")) {
                            if (Boolean.valueOf(mapchildchilditem.getValue().toString())) {
                                return true;

                            }
                        } else if (mapchildchilditem.getKey() != null && mapchildchilditem.getKey().contains("sticker")) {
                            if (Boolean.valueOf(mapchildchilditem.getValue().toString())) {
                                return true;

                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            Vklogger.e("商汤对象video crash:" + e.toString());
            //写入日志
            HashMap<String, String> prama = new HashMap<>();
            prama.put("state_msg","商汤对象video crash:" + e.toString());
            sensorData("ENGINE_CLASSROOM_TAG:","超级课堂日志",prama);
        }
        return false;
    }
    /**
     * 神策埋点
     */
    public void sensorData(String TAG,String filter,HashMap<String,String> map) {
        try {
            controller.trackEvent(TAG,filter, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Crops a planar YUV 4:2:0 frame laid out as Y, then U, then V, each chroma plane at half
     * width and half height; start and size should be even and inside the source. Example: source
     * 640x480, start (80,0), size 480x480 gives 345600 bytes; U row i is read from 307200+40+i*320
     * and written to 230400+i*240.
     */
    private byte[] cutVideoData(byte[] data, int startW, int startH, int dstW, int dstH, int srcW, int srcH) {
        byte[] dstData = new byte[dstW * dstH * 3 / 2];
        int i;
        byte[] src = new byte[dstW * dstH];
        int k = 0;
        // Each of the dstH luma rows copies dstW bytes, starting startW bytes into its source row.
        for (i = startH; i < startH + dstH; i++) {
            System.arraycopy(data, i * srcW + startW, src, k * dstW, dstW);
            k++;
        }
        System.arraycopy(src, 0, dstData, 0, dstW * dstH);
        // Each chroma row copies dstW/2 bytes for U and for V; V starts a quarter of srcW*srcH
        // after U in the source and a quarter of dstW*dstH after U in the output.
        for (i = startH / 2; i < (startH + dstH) / 2; i++) {
            System.arraycopy(data, srcW * srcH + startW / 2 + i * srcW / 2, dstData, dstW * dstH + (i - startH / 2) * dstW / 2, dstW / 2);
            System.arraycopy(data, srcW * srcH + srcW * srcH / 4 + startW / 2 + i * srcW / 2, dstData, dstW * dstH + dstW * dstH / 4 + (i - startH / 2) * dstW / 2, dstW / 2);
        }
        return dstData;
    }
}
