/*
 * Collects device details and network-quality samples and hands them to the H5 page as JSON
 * through callbacks. Samples arrive from the video SDK through innerServiceCallback under
 * "reportData". They are kept only after the page has sent an "enableStreamInfo" action with
 * enable true, and cacheVideoInfo converts each one and appends it to networkReports. The page
 * then asks for data with a "fetch" action over callNative, and buildReport serializes the parts
 * it asked for. A fetch that includes stream data empties the sample list afterwards, so each
 * sample is sent once.
 */
package com.cyvonex.appengine.reportservice;

import android.os.Build;

import com.google.gson.Gson;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.reportservice.entity.H5ContentBean;
import com.cyvonex.appengine.reportservice.entity.ReportDataBean;
import com.cyvonex.appengine.reportservice.entity.VMPushVideoInfoBean;
import com.cyvonex.appengine.reportservice.entity.VideoDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description:收集上报数据，通过回调交给H5</p>
 */
public class ReportService implements AECommonService, AEInnerService {

    /**
     * Report kinds matched against the H5 "fetch" items and passed to buildReport, which uses them
     * to choose the parts of the payload.
     */
    private final String allType, deviceType, streamType;
    private final String onlineClassId, userId;

    private final Gson gson;
    /**
     * Samples waiting to be sent. The list grows by one per accepted "reportData" call and is
     * cleared only after an "all" or "stream" fetch, so it holds everything received since the
     * last such fetch.
     */
    private final List<VideoDataBean> networkReports;

    //H5告诉是否开启流数据上传
    private boolean streamInfoEnabled;

    public ReportService(String onlineClassId, String userId) {
        allType = "all";
        deviceType = "device";
        streamType = "stream";
        gson = new Gson();
        networkReports = new ArrayList<>();
        streamInfoEnabled = false;
        this.onlineClassId = onlineClassId;
        this.userId = userId;
    }

    @Override
    public void release() {

    }

    @Override
    public Set<String> serviceNames() {
        Set<String> names = new HashSet<>();
        names.add(ReportUtil.Method_CallNative);
        return names;
    }

    @Override
    public void serviceCallback(String serviceName, String jsFunName, Object params, AENativeCallback callback) {

    }

    @Override
    public void invokeServiceWithMethod(String serviceName, Map<String, String> params, AECommonCallback callback) {
        // Only callNative is registered in serviceNames, so it is the only name that reaches this
        // switch.
        switch (serviceName) {
            case ReportUtil.Method_CallNative:
                Vklogger.e("测试课：H5-->Native 开始 params=" + params.toString());
                // A call whose type is missing or is not "information" is ignored and gets no
                // callback.
                String type = params.get("type");
                if (type != null && type.equals("information")) {
                    //获取 H5传过来的参数
                    String content = params.get("content");
                    Vklogger.e("测试课：H5的content=" + content);
                    //需要返回给H5的数据
                    try {
                        // A null or malformed content, a missing action, or missing items on a
                        // fetch all throw inside this try and end in the catch, so the page gets
                        // no callback.
                        H5ContentBean entity = gson.fromJson(content, H5ContentBean.class);
                        String action = entity.getAction();
                        // The flag only gates samples that arrive later; samples already cached
                        // stay in networkReports.
                        if (action.equals("enableStreamInfo")) {
                            streamInfoEnabled = entity.isEnable();
                        }
                        if (action.equals("fetch")) {
                            List<String> items = entity.getItems();
                            // Any two items count as a request for everything, and their names are
                            // not checked. Lists of other sizes, or a single unknown item, get no
                            // reply.
                            if (items.size() == 2) {
                                callback.executeCallback(buildReport(allType));
                                // Clearing must come after buildReport, which has already turned
                                // the list into the JSON string. Clearing first would send an
                                // empty list.
                                networkReports.clear();
                            } else if (items.size() == 1) {
                                String item = items.get(0);
                                if (item.equals(deviceType)) {
                                    // A device-only fetch leaves cached samples in place for a
                                    // later stream or all fetch.
                                    callback.executeCallback(buildReport(deviceType));
                                } else if (item.equals(streamType)) {
                                    callback.executeCallback(buildReport(streamType));
                                    networkReports.clear();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Vklogger.e("测试课：H5-->Native数据转换时异常了");
                    }
                }
                break;
        }
    }

    /**
     * Builds the callback map for one report kind. The ids are always set, device details only for
     * "all" and "device", and the sample list only for "all" and "stream". Gson's default settings
     * leave null fields out, so a stream report has no device key. processorCount and memory are
     * never set here, so processorCount is sent as 0 and memory is omitted.
     */
    private Map<String, String> buildReport(String type) {

        Vklogger.e("测试课：上报数据类型=" + type);
        ReportDataBean bean = new ReportDataBean();
        bean.setOnlineClassId(onlineClassId);
        bean.setUserId(userId);

        ReportDataBean.DeviceBean deviceBean = new ReportDataBean.DeviceBean();
        String model = android.os.Build.BRAND + "," + android.os.Build.MODEL;
        deviceBean.setModel(model);
        deviceBean.setOsversion(Build.VERSION.RELEASE);

        if (type.equals(allType)) {
            bean.setNetworkReportDTOList(networkReports);
            bean.setDevice(deviceBean);
        }
        if (type.equals(deviceType)) {
            bean.setDevice(deviceBean);
        }
        if (type.equals(streamType)) {
            bean.setNetworkReportDTOList(networkReports);
        }
        Map<String, String> map = new HashMap<>();
        map.put("code", "200");
        map.put("message", "SUCCESS");
        // The whole report is nested as a JSON string under "data", next to the fixed values "200"
        // and "SUCCESS".
        map.put("data", gson.toJson(bean));

        Vklogger.e("测试课：上报流数据=" + gson.toJson(bean));
        return map;
    }

    @Override
    public Set<String> innerServiceNames() {
        Set<String> receiverServices = new HashSet<>();
        receiverServices.add("reportData");
        return receiverServices;
    }

    @Override
    public void innerInvokeServiceWithMethod(String serviceName, Map<String, Object> params, AEInnerCallback callback) {

    }

    @Override
    public void innerServiceCallback(String serviceName, Map<String, Object> params, AEInnerCallback callback) {
        switch (serviceName) {
            case "reportData":
                //VM_SDK 与 H5 之间的处理
                if (streamInfoEnabled){
                    // Samples that arrive while collection is disabled are dropped, not queued.
                    cacheVideoInfo(params);
                }
                break;
        }
    }

    /**
     * Turns one SDK report into a VideoDataBean and appends it. The "params" entry must be a JSON
     * string. Each unit-suffixed value is stripped and parsed by ReportUtil, so "350 Kbps" becomes
     * 350, while a missing or unparseable value becomes 0. Parse errors from Gson are not caught
     * on this path.
     */
    private void cacheVideoInfo(Map<String, Object> params) {

        String testStream = (String) params.get("params");
        Vklogger.e("测试课：reportService 收到的数据=" + testStream);
        VMPushVideoInfoBean vmPushInfoBean = gson.fromJson(testStream, VMPushVideoInfoBean.class);

        // ts is stamped with the local clock in milliseconds when the sample is received; it is
        // not read from the SDK data.
        VideoDataBean videoInfoBean = new VideoDataBean();
        //时间戳
        videoInfoBean.setTs(System.currentTimeMillis());
        videoInfoBean.setUid(vmPushInfoBean.getUid());
        videoInfoBean.setAsKbps(ReportUtil.getRealValue(vmPushInfoBean.getAudioSendBitKbps(), "Kbps"));
        videoInfoBean.setArKbps(ReportUtil.getRealValue(vmPushInfoBean.getAudioReciBitKbps(), "Kbps"));
        videoInfoBean.setVsKbps(ReportUtil.getRealValue(vmPushInfoBean.getVideoSendBitKbps(), "Kbps"));
        videoInfoBean.setVrKbps(ReportUtil.getRealValue(vmPushInfoBean.getVideoReciBitKbps(), "Kbps"));
        videoInfoBean.setVeKbps(ReportUtil.getRealValue(vmPushInfoBean.getVideoEncodeBitKbps(), "Kbps"));
        videoInfoBean.setVdKbps(ReportUtil.getRealValue(vmPushInfoBean.getVideoDecodeBitKbps(), "Kbps"));
        videoInfoBean.setVeFps(ReportUtil.getRealValue(vmPushInfoBean.getVideoEncodeFps(), "fps"));
        videoInfoBean.setVdFps(ReportUtil.getRealValue(vmPushInfoBean.getVideoDecodeFps(), "fps"));
        videoInfoBean.setVcFps(ReportUtil.getRealValue(vmPushInfoBean.getVideoCaptureFps(), "fps"));
        videoInfoBean.setVrFps(ReportUtil.getRealValue(vmPushInfoBean.getVideoRenderFps(), "fps"));
        videoInfoBean.setCabrtt(ReportUtil.getRealValue(vmPushInfoBean.getClientABRTT(), "ms"));
        videoInfoBean.setRtt(ReportUtil.getRealValue(vmPushInfoBean.getRtt(), "ms"));
        // The lost rate arrives as a percentage and is stored as a fraction: "2.5%" becomes 0.025.
        videoInfoBean.setVrLostRate(ReportUtil.percentToDouble(vmPushInfoBean.getVideoReciLostRate()));
        videoInfoBean.setEpcprtt(ReportUtil.getRealValue(vmPushInfoBean.getEPCPRTT(), "ms"));
        videoInfoBean.setCeprtt(ReportUtil.getRealValue(vmPushInfoBean.getClientEPRTT(), "ms"));

        // videoSendLostRate, ClientEPRTTLevel and cmd from the SDK bean are not carried into the
        // sample.
        networkReports.add(videoInfoBean);
    }

    @Override
    public void bindController(AEControllerInterface controller) {

    }
}
