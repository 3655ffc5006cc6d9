/*
 * Classroom screen whose business() sets the user agent and reads onlineClassId and a user id from
 * the url query. Its setRoomServices builds an AEController over bridge and registers the room's
 * services on it. The raptor service is also wired to feed the video and speech services. On
 * destroy it releases the controller. When both huawei fields are still set, it then navigates to
 * two routes carrying the encoded huaweiDpRouter, and finally clears both fields.
 */
package com.cyvonex.appengine.entrace;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.appengine.mediaservice.AEMediaService;
import com.cyvonex.appengine.mixservice.AEMixService;
import com.cyvonex.appengine.module_controller.controller.AEController;
import com.cyvonex.appengine.module_controller.utils.TraceHelperUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.module_inputboard.InputBoardService;
import com.cyvonex.appengine.module_universal.AEUniversalService;
import com.cyvonex.appengine.raptorservice.AERaptorService;
import com.cyvonex.appengine.reportservice.ReportService;
import com.cyvonex.appengine.speechservice.AESpeechService;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.appengine.videoservice.AEVideoService;
import com.cyvonex.appengine.windowservice.AEWindowService;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.webview.Guard;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EngineRoomKitActivity extends RoomKitActivity {
    /**
     * Kept as a field, unlike the other services, because setRoomServices assigns it and
     * onWindowFocusChanged checks it.
     */
    InputBoardService inputBoardService;
    public  String mapptype;
    private String   onlineClassId;
    private String userId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Vklogger.e("焦点create");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Vklogger.e("焦点onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Vklogger.e("焦点start");
        super.onStart();
    }

    @Override
    public int setLayoutRes() {
        return R.layout.activity_newkit;
    }

    @Override
    public void business() {
        coverUaserAgent();
        sensorData("超级课堂上课状态记录",new HashMap<>());
        if (ApplicationHelper.isDebug()){
            // In debug builds only, this installs a Guard whose inspect returns true for every
            // string passed to it.
            HyperEngine.setGuard(
                    new Guard() {
                        @Override
                        public boolean inspect(String string) {
                            return true;
                        }
                    }
            );
        }
        RouterManager.getInstance().inject(this);

        Vklogger.e("跳转新容器SUCCESS" + url);
        // Fills onlineClassId and userId, which setRoomServices passes to ReportService; whatever
        // they hold when that runs is used, and they stay null if the url lacked those parameters.
        handleUrlParams(url);
        super.business();
    }

    /**
     * A null url leaves both fields untouched. Both "userId" and "studentId" write userId, so with
     * "?userId=7&studentId=9" the name met later in iteration order wins and userId becomes "9".
     * Each getQueryParameter returns the first value for its name.
     */
    private void handleUrlParams(String url){
        if (url != null){
            Uri uri = Uri.parse(url);
            if (uri.getQueryParameterNames()!= null){
                for (String key:uri.getQueryParameterNames()) {
                    if (key != null && key.equals("onlineClassId")){
                        onlineClassId = uri.getQueryParameter(key);
                    }

                    if (key != null && (key.equals("userId") || key.equals("studentId"))){
                        userId = uri.getQueryParameter(key);
                    }
                }
            }
        }
    }



    @Override
    public void setRoomServices() {
        controller = new AEController(bridge);
        AEMixService              mixService              = new AEMixService();
        AERaptorService           raptorService           = new AERaptorService();
        // setApptype is skipped when apptype is null or empty.
        if (!TextUtils.isEmpty(apptype)) {
            raptorService.setApptype(apptype);
        }
        AESpeechService           speechService           = new AESpeechService();
        // These casts need the root from getRootView to have RelativeLayouts as its third and
        // fourth children; any other view type there throws ClassCastException.
        AEWindowService           windowService           = new AEWindowService((RelativeLayout) getRootView().getChildAt(2));
        AEUniversalService        universalService        = new AEUniversalService(getRootView());
             inputBoardService  = new InputBoardService((RelativeLayout) ((RelativeLayout) (getRootView().getChildAt(3))));
        AEVideoService            videoService            = new AEVideoService();
        AEMediaService            mediaService            = new AEMediaService();

        // Takes the ids parsed by handleUrlParams; either may be null.
        ReportService reportService = new ReportService(onlineClassId, userId);

        controller.addService(raptorService);
        controller.addService(videoService);
        controller.addService(speechService);
        // Wires raptor output straight into the video and speech services registered just above.
        raptorService.setVideoCallback(videoService);
        raptorService.setAudioCallback(speechService);
        controller.addService(universalService);
        controller.addService(windowService);
        controller.addService(mixService);
        controller.addService(mediaService);
        controller.addService(entranceService);
        controller.addService(inputBoardService);
        controller.addService(reportService);

        Map<String, Object> roomTraceData = new HashMap<>();
        roomTraceData.put("msg", "engine新容器 recodeCourse=" + recodeCourse);
        TraceHelperUtil.sensorsTrigger("study_center_routeto_appengineA", "超级课堂上课容器灰度", roomTraceData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.release();
        }

        // Runs only when both fields are still set; noNetExitRoomHandle nulls them before
        // finishing, so an exit through that path opens neither route. Uri.encode keeps the nested
        // router's own separators out of the outer query, for example "//a?b=1" becomes
        // "%2F%2Fa%3Fb%3D1".
        if (huaweiDpRouter != null && huaweifromType != null) {
            Vklogger.e("周期自行开始启动新router:" + huaweiDpRouter);
            RouterManager.getInstance().buildPostcard("//roomkithome/page?newurl=" + Uri.encode(huaweiDpRouter) + "&fromType=" + roomFromType)
                    .navigation(ApplicationHelper.getAppContext());

            RouterManager.getInstance().buildPostcard("//hongmeng/dispatch?newurl=" + Uri.encode(huaweiDpRouter) + "&fromType=" + roomFromType)
                    .navigation(ApplicationHelper.getAppContext());

        }
        // Cleared whether or not the routes were opened.
        huaweiDpRouter = null;
        huaweifromType = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Vklogger.e("焦点"+hasFocus);
        if (inputBoardService!=null&&!isFinishing()&&hasFocus&&!isDestroyed()){
        }
    }
}
