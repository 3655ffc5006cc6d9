/*
 * Bridges a controller-driven module system to a classroom media engine (IRaptor). Requests come
 * in as named methods, mostly "callNative" with a type and JSON content, or as inner calls. They
 * are passed on to the engine. Engine callbacks go back out through serviceCallback,
 * innerInvokeServiceWithMethod and tracking events. roomStatus and nextEvent form a small state
 * machine: an enter or exit asked for during a transition is stored and replayed when the engine
 * reports entering success or release end. Remote video frames feed a 3-second handler poll that
 * reports when each stream appears or disappears.
 */
package com.cyvonex.appengine.raptorservice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.callback.AEAudioFrameCallback;
import com.cyvonex.appengine.module_controller.callback.AEVideoFrameCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AEBindService;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.utils.SharePreUtil;
import com.cyvonex.raptor.IRaptor;
import com.cyvonex.raptor.RaptorImpl;
import com.cyvonex.raptor.interfaces.AppCmdCallback;
import com.cyvonex.raptor.interfaces.AudioDataCallBack;
import com.cyvonex.raptor.interfaces.CameraCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.ClassroomStateCallback;
import com.cyvonex.raptor.interfaces.LogCallback;
import com.cyvonex.raptor.interfaces.MicCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.SignalCallback;
import com.cyvonex.raptor.interfaces.SpeakerCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.VideoDataCallBack;
import com.cyvonex.seminole.ISAudioFrame;
import com.cyvonex.seminole.ISVideoFrame;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AERaptorService implements AEBindService, AECommonService, AEInnerService {

    /**
     * Set only by bindController. Every forward, inner call and tracking event goes through it, so
     * those are dropped or fail quietly while it is null.
     */
    private AEControllerInterface controller;
    /**
     * Taken from RaptorImpl.getInstance(). It is nulled at release end and by resetAll, and most
     * callbacks return early while it is null, so late engine events become no-ops.
     */
    private IRaptor raptor;
    /**
     * Read from preferences in setHostAddress, with the text "null" when absent. Reused in the
     * exit record route at release end.
     */
    String ocid = "";
    String roomUrl = "";
    /**
     * roomid, workmode and role are parsed from setHostAddress content, persisted, and attached to
     * the enter, exit and failure tracking events.
     */
    public String roomid = "";
    public int workmode;
    public int role;
    private AEVideoFrameCallback videoFrameCallback;
    private AEAudioFrameCallback audioFrameCallback;
    /**
     * Answered with success at release end, or at once by handleExit when there is no room to
     * leave.
     */
    private AECommonCallback exit_back;
    /**
     * The inner exit caller. While it is set, release end calls resetAll instead of replaying a
     * deferred enter.
     */
    private AEInnerCallback na_back;
    /**
     * Kept so a deferred enter can be replayed at release end with the original caller.
     */
    private AECommonCallback enter_back;

    /**
     * The last host-address JSON and access token. Deferred enters and JOINROOM_SUCCESS read them
     * back.
     */
    private String enter_json;
    private String enter_token;
    /**
     * Set to 1 and 3 by engine start events, to 2 on ENTER_ROOM_SUCCESS, to 4 on release end, and
     * to 0 on enter failure or resetAll. Requests compare against it to decide whether to run now
     * or defer.
     */
    private int roomStatus = 0; // 0初始化 1. 开始进教室 2.进教室成功 3.开始退教室 4.退教室成功
    /**
     * Holds one pending request: 1 is consumed at release end, 2 at ENTER_ROOM_SUCCESS. enterRoom
     * and exitRoom reset it to 0, and a later deferral overwrites an earlier one.
     */
    private int nextEvent = 0; // 0.为空 1.继续进教室 2.继续退教室
    public static final String ENTER_ROOM = "1";
    public static final String EXIT_ROOM = "0";
    public static final String CONFIG_AUDIO = "2";

    /**
     * Set when inner_exitRoom carries data "nativeExit". It makes EXITROOM_SUCCESS also destroy
     * the engine. resetAll does not clear it.
     */
    private boolean isNativeExit = false;// 是否是native强制退出教室

    /**
     * Defaults that createEngine, setSdkMode and setQOEMode overwrite. initRaptor replays them,
     * and resetAll restores these same values.
     */
    private int apptype = 2;
    private int roomtype=1;
    private int sdk_mode = 1;
    private int qoe_mode = 0;

    /**
     * Any parse failure, including null, non-numeric or out-of-range text, falls back to 2. For
     * example "3" gives 3 and "abc" gives 2.
     */
    public void setApptype(String type) {
        try {
            apptype = Integer.parseInt(type);
        } catch (Exception e) {
            apptype = 2;
        }
    }


    @Override
    public void setAudioCallback(AEAudioFrameCallback callback) {
        this.audioFrameCallback = callback;
    }

    @Override
    public void setVideoCallback(AEVideoFrameCallback callback) {
        this.videoFrameCallback = callback;
    }

    @Override
    public Set<String> serviceNames() {
        return AERaptorUtils.getAERaptorMethods();
    }

    @Override
    public void invokeServiceWithMethod(String method, Map<String, String> params, AECommonCallback callback) {
        // Only "callNative" is handled and other method names are ignored. A missing type or
        // content returns without calling back. Content is parsed as a JSON object before the type
        // switch, so non-JSON content for any type, even sendSignalMsg, lands in the catch and is
        // reported as a failure.
        switch (method) {
            case "callNative":
                String type = params.get("type");
                String content = params.get("content");
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) return;
                try {
                    final JSONObject json = new JSONObject(content);
                    switch (type) {
                        case "createEngine":
                            // Callbacks are registered on the singleton before the engine is
                            // created. optInt yields 0 for a missing key, so absent apptype or
                            // roomtype replace the defaults 2 and 1 with 0.
                            raptor = RaptorImpl.getInstance();
                            registerLogCallback();
                            registerSignalCallback();
                            registerClassRoomStateCallback();
                            registerCmdCallback();
                            registerMicCtrlCallback();
                            registerCameraCtrlCallback();
                            registerAudioAndVideoCallback();
                            registerSpeakerCallback();
                            apptype = json.optInt("apptype");
                            roomtype = json.optInt("roomtype");
                            // The engine is created only when idle (0 or 4). Otherwise a deferred
                            // enter is marked, and release end replays it through enterRoom, which
                            // builds the engine through initRaptor.
                            if (roomStatus == 0 || roomStatus == 4) {
                                raptor.createEngine(apptype,roomtype);
                            } else {
                                nextEvent = 1;
                            }
                            break;
                        case "registerReceiveFromNative":
                            // Reuses the current raptor without creating it, so it relies on an
                            // earlier createEngine. With raptor null, the first register call that
                            // dereferences it throws, and the catch reports a failure.
                            registerLogCallback();
                            registerSignalCallback();
                            registerClassRoomStateCallback();
                            registerCmdCallback();
                            registerMicCtrlCallback();
                            registerCameraCtrlCallback();
                            registerAudioAndVideoCallback();
                            registerSpeakerCallback();
                            break;
                        case "setFaceEngineMode":
                            // Read and not passed on.
                            int mode = json.optInt("mode");
                            break;
                        case "setHostAddress":
                            // The content is kept as enter_json for the userId lookup on
                            // JOINROOM_SUCCESS and for replaying a deferred enter. roomId, role
                            // and workmode are persisted together with the current apptype.
                            enter_json = content;
                            if(enter_json != null){
                                JSONObject jsonObject = new JSONObject(enter_json);
                                roomid = jsonObject.optString("roomId");
                                role = jsonObject.optInt("role");
                                workmode = jsonObject.optInt("workmode");
                                SharePreUtil.saveStringData(ApplicationHelper.getAppContext(),"engine_roomid",roomid);
                                SharePreUtil.saveIntData(ApplicationHelper.getAppContext(),"engine_workmode",workmode);
                                SharePreUtil.saveIntData(ApplicationHelper.getAppContext(),"engine_role",role);
                                SharePreUtil.saveIntData(ApplicationHelper.getAppContext(),"engine_apptype",apptype);
                            }
                            raptor.setHostAddress(content);
                            // The record route is built by plain concatenation. For example ocid
                            // "123" and workmode 2 give
                            // "onlineclassId=123&classroomType=aeroom-2&roomURL=…", and missing
                            // preferences appear as "null".
                            ocid = SharePreUtil.getStringData(ApplicationHelper.getAppContext(),"ae-onlineClassId","null");
                            roomUrl = SharePreUtil.getStringData(ApplicationHelper.getAppContext(),"ae-roomUrl","null");
                            RouterManager.getInstance().buildPostcard("//common/recordEnterClassrooom?onlineclassId="+ocid+"&classroomType=aeroom-"+workmode+"&roomURL="+roomUrl).navigation();
                            Vklogger.e("发送打点日志://common/recordEnterClassrooom?onlineclassId="+ocid+"&classroomType=aeroom-"+workmode+"&roomURL="+roomUrl);
                            break;
                        case "setSdkMode":
                            // Stored so initRaptor can replay the mode on the next engine
                            // instance.
                            sdk_mode = json.optInt("mode");
                            raptor.setSdkMode(sdk_mode);
                            break;
                        case "setQOEMode":
                            // The engine receives true when the stored flag is 0, which is also
                            // the result of a missing "enable" key. initRaptor replays the same
                            // comparison.
                            qoe_mode = json.optInt("enable");
                            raptor.setQOEMode(qoe_mode == 0);
                            break;
                        case "setAccessToken":
                            // Stored as raw text for replay by a deferred enter.
                            enter_token = content;
                            raptor.setAccessToken(content);
                            break;
                        case "initClassroom":
                            // Gated like createEngine: it runs only when idle, and otherwise it
                            // defers an enter.
                            if (roomStatus == 0 || roomStatus == 4) {
                                raptor.initClassroom("");
                            } else {
                                nextEvent = 1;
                            }
                            break;
                        case "startClassroom":
                            // Acts only while entering (1). Every other state ignores it without
                            // any reply.
                            if (roomStatus == 1) {
                                raptor.startClassroom("");
                            }
                            break;
                        case "exitClassroom":
                            // Outside state 2 the exit is queued only while entering or exiting
                            // (1 or 3); in states 0 and 4 there is nothing to leave.
                            if (roomStatus == 2) {
                                exitRoom();
                            } else if (roomStatus == 1 || roomStatus == 3) {
                                nextEvent = 2;
                            }
                            break;
                        case "sendSignalMsg":
                            if (!TextUtils.isEmpty(content)) {
                                raptor.sendSignalMsg(content);
                            }
                            break;
                        case "micCtrl":
                            raptor.micCtrl(json.toString());
                            break;
                        case "cameraCtrl":
                            raptor.cameraCtrl(json.toString());
                            break;
                        case "destroyEngine":
                            // While in the room the request is routed to the inner "quitroom"
                            // method, and the engine is not destroyed here in that case.
                            if (roomStatus == 2) {
                                Vklogger.e("ENGINE_CLASSROOM_TAG:销毁引擎异常，自动退教室");
                                innerInvokeServiceWithMethod("quitroom", new HashMap<String, Object>(), new AEInnerCallback(){
                                    @Override
                                    public void executeCallback(Map<String, String> callbackMap) {
                                        super.executeCallback(callbackMap);
                                    }
                                });
                            } else {
                                raptor.destroyEngine();
                            }
                            break;
                        case "roomCtrl":
                            raptor.roomCtrl(json.toString());
                            break;
                        case "volume":
                            // Ignored when no audio frame callback is set.
                            if (audioFrameCallback != null) {
                                audioFrameCallback.openVolume(json.toString());
                            }
                            break;
                    }

                } catch (Exception e) {
                    // Parse errors and any other exception are reported to the caller, with the
                    // exception text inserted as roominfo.
                    e.printStackTrace();
                    callbackFailToUI(callback, e.toString());
                }

                break;
        }
    }

    @Override
    public void serviceCallback(String serviceName, String method, Object data, AENativeCallback callback) {
        // Dropped when no controller is bound.
        if (controller != null) controller.serviceCallback(serviceName, method, data, callback);
    }

    @Override
    public void bindController(AEControllerInterface controller) {
        this.controller = controller;
    }

    @Override
    public void release() {
        //释放数据
        try {
            // Handler messages are removed first so the stream poll stops rescheduling itself.
            // Then the uid sets are cleared and the engine destroyed, and any exception is
            // swallowed.
            if (null != video_handler) {
                video_handler.removeCallbacksAndMessages(null);
            }
            streamUid_new.clear();
            streamUid_old.clear();
            if (raptor != null) {
                raptor.destroyEngine();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public Set<String> innerServiceNames() {
        return AERaptorUtils.getAERaptorInnerMethods();
    }

    @Override
    public void innerInvokeServiceWithMethod(String method, Map<String, Object> params, AEInnerCallback callback) {
        // While unbound, the call is dropped and the callback is never invoked.
        if (controller != null) {
            controller.innerInvokeServiceWithMethod(method, params, callback);
        }
    }

    @Override
    public void innerServiceCallback(String method, Map<String, Object> params, AEInnerCallback callback) {
        // Only NullPointerException is caught, so missing params or a released engine end the call
        // quietly.
        try {
            switch (method) {
                case "inner_enterRoom":
                    // Re-enters with the stored enter_json and no callback, so enterRoom keeps the
                    // earlier enter_back. A null or empty enter_json makes handleEnter do nothing.
                    handleEnter(null, enter_json);
                    break;
                case "inner_exitRoom":
                    // Only the exact string "nativeExit" in data marks a native exit.
                    if (params != null && params.get("data") != null && params.get("data").equals("nativeExit")) {
                        isNativeExit = true;
                    }
                    // The callback here is an AEInnerCallback, so handleExit stores it in na_back.
                    handleExit(callback);
                    break;
                case "micCtrl":
                    if (raptor != null && params != null && params.get("data") != null) {
                        // Registers the mic response callback again before each command. Responses
                        // then reach onMicCtrlResponse.
                        registerMicCtrlCallback();
                        raptor.micCtrl((String) params.get("data"));
                    }
                    break;
                case "speakerCtrl":
                    if (raptor != null && params != null && params.get("data") != null) {
                        registerSpeakerCallback();
                        raptor.speakerCtrl((String) params.get("data"));
                    }
                    break;
                case "switchPcm":
                    // Runs only while in the room, and data must be a Boolean. true sends the
                    // pcm-enable audioSwitch command through micCtrl and false sends the disable
                    // one.
                    if (raptor != null && params != null&&roomStatus == 2) {
                        boolean isOpenPcm = (Boolean) params.get("data");
                        if(isOpenPcm){
                            raptor.micCtrl("{\"action\": \"audioSwitch\",\"doWhat\":\"fb_pcm_enable\"}");
                        } else{
                            raptor.micCtrl("{\"action\": \"audioSwitch\",\"doWhat\":\"fb_pcm_disable\"}");
                        }

                    }
                    break;

            }
        } catch (NullPointerException e) {
        }
    }


    /**
     * Stores the caller, then exits, defers or answers at once depending on roomStatus.
     */
    private void handleExit(AECommonCallback back) {

        // 收集日志
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("state_msg", "开始退教室：roomStatus" + roomStatus);
        sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);

        // AEInnerCallback is an AECommonCallback subtype. Inner callers go to na_back and all
        // others to exit_back, and each call overwrites the earlier holder.
        if (back instanceof AEInnerCallback) {
            na_back = (AEInnerCallback) back;
        } else {
            exit_back = back;
        }

        // State 2 exits now, states 1 and 3 defer until ENTER_ROOM_SUCCESS or later, and states 0
        // and 4 are answered at once.
        if (roomStatus == 2) {
            exitRoom();
        } else if (roomStatus != 4 && roomStatus != 0) {
            nextEvent = 2;
        } else {
            // When back is an inner callback it is called twice: first with the code/data map,
            // then with state "success". A na_back left by an earlier deferred inner exit is also
            // answered here.
            callbackSuccessToUI(back, null);
            if (na_back != null) {
                Map<String, String> message = new HashMap<>();
                message.put("state", "success");
                na_back.executeCallback(message);
                resetAll();
            }
        }
    }


    /**
     * The outer "code" is always "200", and the outcome sits in data's code 0. roominfo is
     * inserted as raw JSON text. For example {"id":1} gives
     * {"roomInfo":{"id":1},"extraInfo":{},"code":0}. The tracking event is sent even when back is
     * null.
     */
    private void callbackSuccessToUI(AECommonCallback back, String roominfo) {
        if (back != null) {
            String message;
            if (TextUtils.isEmpty(roominfo)) {
                message = "{\"code\":0}";
            } else {
                message = "{\"roomInfo\":" + roominfo + ",\"extraInfo\":{},\"code\":0}";
            }
            Map<String, String> result = new HashMap<>();
            result.put("code", "200");
            result.put("data", message);
            back.executeCallback(result);
        }
        // 收集日志
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("state_msg", "通知ui进/退教室教室已经成功：");
        sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);

    }

    /**
     * Same shape as the success reply, with code -1. An empty roominfo gives just {"code":-1}.
     */
    private void callbackFailToUI(AECommonCallback back, String roominfo) {
        if (back != null) {
            String message;
            if (TextUtils.isEmpty(roominfo)) {
                message = "{\"code\":-1}";
            } else {
                message = "{\"roomInfo\":" + roominfo + ",\"extraInfo\":{},\"code\":-1}";
            }
            Map<String, String> result = new HashMap<>();
            result.put("code", "200");
            result.put("data", message);
            back.executeCallback(result);
        }

        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("state_msg", "通知ui进教室error：" + roominfo);
        sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);
    }

    /**
     * Clears the pending request first, so an ENTER_ROOM_SUCCESS arriving later does not exit a
     * second time. roomStatus moves to 3 only when the engine reports EXITROOM_START.
     */
    private void exitRoom() {
        nextEvent = 0;
        raptor.exitClassroom();
        // After the engine exit starts, the inner "mixRelease" method is asked to release its
        // side.
        innerInvokeServiceWithMethod("mixRelease", new HashMap<String, Object>(), new AEInnerCallback(){
            @Override
            public void executeCallback(Map<String, String> callbackMap) {
                super.executeCallback(callbackMap);
            }
        });
    }

    private void registerClassRoomStateCallback() {
        // Registered again on every new engine instance, because release end removes all callbacks
        // from the singleton.
        ClassroomStateCallback callback = new ClassroomStateCallback() {
            @Override
            public void onClassroomState(String msg) {
                // Events that arrive after raptor was nulled are ignored entirely, including the
                // forward to the controller below.
                if (raptor == null) return;
                try {
                    switch (msg) {
                        case "VK_CLASSROOM_STATE_JOINROOM_START":
                            roomStatus = 1;
                            break;
                        // The state does not change here and stays 1 until ENTER_ROOM_SUCCESS. A
                        // missing or non-JSON enter_json makes the userId step fail silently.
                        case "VK_CLASSROOM_STATE_JOINROOM_SUCCESS":
                            // 设置用户ID
                                                    try {
                                                        Map<String, Object> params = new HashMap<>();
                                                        JSONObject jsonObject = new JSONObject(enter_json);
                                                        params.put("mid", jsonObject.optString("userId"));
                                                        innerInvokeServiceWithMethod("setUserId", params, new AEInnerCallback() {
                                                            @Override
                                                            public void executeCallback(Map<String, String> callbackMap) {
                                                                super.executeCallback(callbackMap);
                                                            }
                                                        });
                                                    }catch (Exception e){
                                                    }

                            break;
                        case "ENTER_ROOM_SUCCESS":
                            // With an exit pending, it exits at once and returns. That skips state
                            // 2, the feed switch, the stream poll and the forward below, and
                            // roomStatus stays 1 until EXITROOM_START sets 3.
                            if (nextEvent == 2) {
                                exitRoom();
                                return; // 继续退教室
                            }
                            roomStatus = 2;
                            Map<String, Object> params = new HashMap<>();
                            params.put("data", "true");
                            // Turns the feed on, and the delayed message starts the stream poll.
                            // The poll reschedules itself until removeCallbacksAndMessages is
                            // called.
                            innerInvokeServiceWithMethod("switchFeed", params, new AEInnerCallback() {
                                @Override
                                public void executeCallback(Map<String, String> callbackMap) {
                                    super.executeCallback(callbackMap);
                                }
                            });
                            video_handler.sendEmptyMessageDelayed(VIDEO_OUT_MESSAGE, VIDEO_OUT_TIME);
                            // The raw map carries int values for num1, num2 and number_other into
                            // the tracking call.
                            HashMap map2 = new HashMap<>();
                            map2.put("room_id", roomid);
                            map2.put("num1", workmode);
                            map2.put("num2", apptype);
                            map2.put("number_other", role);
                            map2.put("class_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(),"ae-onlineClassId",""));
                            sensorData2("VKAE_Room_Enter_Success", "超级课堂进教室成功", new HashMap<String, String>(), map2);
                            break;
                        case "VK_CLASSROOM_STATE_JOINROOM_FAIL":
                            // 打印进教室失败信息
                            enterRoomFail(msg);
                            break;
                        case "CYVONEX_ENTER_ROOM_FAIL":
                            enterRoomFail(msg);
                            break;
                        case "VK_CLASSROOM_STATE_JOINROOM_REQ_ERROR":
                            //请求错误，打印进教室失败信息
                            enterRoomFail(msg);
                            break;
                        case "CYVONEX_ENTER_ROOM_FAIL_OPT":
                            //打印进教室失败信息
                            enterRoomFail(msg);
                            break;
                        case "VK_CLASSROOM_STATE_EXITROOM_START":
                            // A later exitClassroom request arriving in this state is deferred as
                            // nextEvent 2.
                            roomStatus = 3;
                            break;
                        case "VK_CLASSROOM_STATE_EXITROOM_SUCCESS":
                            // Turns the feed off. roomStatus stays 3 until release end.
                            Map<String, Object> mapCurrentSubVideo = new HashMap<>();
                            mapCurrentSubVideo.put("data", "false");
                            innerInvokeServiceWithMethod("switchFeed", mapCurrentSubVideo, new AEInnerCallback() {
                                @Override
                                public void executeCallback(Map<String, String> callbackMap) {
                                    super.executeCallback(callbackMap);
                                }
                            });
                            // On a native exit the engine is destroyed here as well.
                            if (isNativeExit) {
                                raptor.destroyEngine();
                            }
                            break;
                        case "VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END":
                            // The UI exit caller is answered first, and exit_back keeps its value
                            // afterwards.
                            callbackSuccessToUI(exit_back, null);
                            roomStatus = 4;
                            // Removes every callback from the singleton and nulls raptor, so the
                            // guard above drops later events. A new engine needs the register
                            // calls again, which initRaptor and createEngine perform.
                            RaptorImpl.getInstance().removeAllCallback();
                            raptor = null;
                            // When the exit was requested through an inner callback (na_back), the
                            // pending enter is not replayed and resetAll clears all state instead.
                            // Otherwise a deferred enter (nextEvent == 1) stops the stream poll,
                            // re-creates the engine and returns, which skips the remaining cleanup
                            // and exit logging below.
                            if (na_back == null) {
                                if (nextEvent == 1) {//继续进教室事件
                                    video_handler.removeCallbacksAndMessages(null);
                                    streamUid_new.clear();
                                    streamUid_old.clear();
                                    enterRoom(enter_back, enter_json, enter_token);
                                    return;
                                }
                            } else {
                                Map<String, String> message = new HashMap<>();
                                message.put("state", "success");
                                na_back.executeCallback(message);
                                resetAll();
                            }
                            // Stops the poll and clears both uid sets, so a later enter starts
                            // with no stale streams and no "0" reports for them.
                            video_handler.removeCallbacksAndMessages(null);
                            streamUid_new.clear();
                            streamUid_old.clear();
                            HashMap map3 = new HashMap<>();
                            map3.put("room_id", roomid);
                            map3.put("num1", workmode);
                            map3.put("num2", apptype);
                            map3.put("number_other", role);
                            map3.put("class_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(),"ae-onlineClassId",""));
                            sensorData2("VKAE_Room_Exit_Success", "超级课堂退教室成功", new HashMap<String, String>(), map3);
                            // Resets the persisted room info to "" and 0 after the exit.
                            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(),"engine_roomid","");
                            SharePreUtil.saveIntData(ApplicationHelper.getAppContext(),"engine_workmode",0);
                            SharePreUtil.saveIntData(ApplicationHelper.getAppContext(),"engine_role",0);
                            SharePreUtil.saveIntData(ApplicationHelper.getAppContext(),"engine_apptype",0);
                            // Uses the ocid and roomUrl from the last setHostAddress.
                            RouterManager.getInstance().buildPostcard("//common/recordExitClassroom?onlineclassId="+ocid+"&classroomType=aeroom-"+workmode+"&roomURL="+roomUrl).navigation();
                            Vklogger.e("发送打点日志://common/recordExitClassroom?onlineclassId="+ocid+"&classroomType=aeroom-"+workmode+"&roomURL="+roomUrl);
                            break;
                        default:
                            break;
                    }
                    // Every event reaching this point, including unknown ones from default, is
                    // logged and forwarded as classroomStateCallback.
                    Vklogger.e(msg);
                    serviceCallback("AERoomKit", "classroomStateCallback", msg, null);

                    // 收集日志
                    HashMap<String, String> stateMap = new HashMap<>();
                    stateMap.put("state_msg", "教室状态：roomStatus" + roomStatus);
                    sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);
                } catch (NullPointerException e) {
                }
            }
        };
        raptor.registerClassroomStateCallback(callback);
    }

    /**
     * Resetting to 0 lets a new enter or initClassroom run at once. The shared params map is
     * cleared and refilled each time.
     */
    private void enterRoomFail(String msg) {
        roomStatus = 0;
        enterRoomParams.clear();
        enterRoomParams.put("room_id", roomid);
        enterRoomParams.put("num1", workmode);
        enterRoomParams.put("num2", apptype);
        enterRoomParams.put("number_other", role);
        enterRoomParams.put("class_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(),"ae-onlineClassId",""));
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("msg", msg);
        sensorData2("VKAE_Room_Enter_Fail", "超级课堂进教室失败", eventMap, enterRoomParams);
    }

    /**
     * Poll period in milliseconds, as used by sendEmptyMessageDelayed.
     */
    private static final int VIDEO_OUT_TIME = 3000;
    private final static int VIDEO_OUT_MESSAGE = 1;
    /**
     * Written by the frame callback and read by the handler. It is a synchronized wrapper, and the
     * handler iterates it inside synchronized (streamUid_new) as such wrappers require.
     * streamUid_old is touched only by the handler and the clear calls.
     */
    private Set<String> streamUid_new = Collections.synchronizedSet(new HashSet<String>());
    private Set<String> streamUid_old = new HashSet<>();
    private HashMap enterRoomParams = new HashMap<>();

    private void registerAudioAndVideoCallback() {
        VideoDataCallBack videoCallBack = new VideoDataCallBack() {
            @Override
            public void onRemoteVideoFrame(String uid, ISVideoFrame frame) {
                // The uid is recorded before the raptor check, so frames still mark a stream as
                // live while raptor is null.
                streamUid_new.add(uid);
                if (raptor == null) return;
                if (null != videoFrameCallback) {
                    videoFrameCallback.onRemoteVideoFrame(uid, frame.getMBuffer(), frame.getMWidth(), frame.getMHeight());
                }
            }

            @Override
            public void onPriviewVideoFrame(String uid, ISVideoFrame frame) {
                if (raptor == null) return;
                if (null != videoFrameCallback) {
                    videoFrameCallback.onPreViewVideoFrame(uid, frame.getMBuffer(), frame.getMWidth(), frame.getMHeight());
                }
            }
        };
        AudioDataCallBack audioCallBack = new AudioDataCallBack() {
            @Override
            public void onRemoteAudioFrame(final String uid, final ISAudioFrame frame) {
                if (raptor == null) return;
                if (null != audioFrameCallback) {
                    // Copies the frame's list-like buffer element by element into a fresh byte
                    // array for each frame. The size is read again on every loop pass.
                    byte[] buffer = new byte[frame.getBuffer().size()];
                    for (int i = 0; i < frame.getBuffer().size(); i++) {
                        buffer[i] = frame.getBuffer().get(i);
                    }
                    audioFrameCallback.onRemoteAudioFrame(uid, buffer);

                }
            }

            @Override
            public void onRemoteAudioVolume(final String uid, final int volume) {
                if (raptor == null) return;
                if (null != audioFrameCallback) {
                    audioFrameCallback.onRemoteAudioVolume(uid, volume);
                }
            }
        };
        raptor.registerVideoDataCallBack(videoCallBack);
        raptor.registerAudioDataCallBack(audioCallBack);
    }

    private void registerCmdCallback() {
        AppCmdCallback callback = new AppCmdCallback() {
            @Override
            public void onAppData(String cmd, int command, String data) {
                // Every non-empty cmd is logged. Only VK_CLASSROOM_CMD_LINE_SWITCH is parsed, and
                // non-JSON data is printed and dropped.
                if (raptor == null || TextUtils.isEmpty(cmd)) return;
                Vklogger.e("ENGINE_CLASSROOM_TAG:切线：" + data);
                if (cmd.equals("VK_CLASSROOM_CMD_LINE_SWITCH")) {
                    // 处理IOS\安卓切线的消息协议
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        boolean eventSwitch = jsonObject.optBoolean("eventSwitch");
                        String type = jsonObject.optString("type");
                        String msg = jsonObject.optString("msg");
                        String newType = jsonObject.optString("newType");
                        boolean forcequit = newType.equalsIgnoreCase("forcequit");
                        if (type.equals("quit")) {

                        } else if (type.equals("refresh")) {
                            // 通知H5切线
                            serviceCallback("AERoomKit", "switchLineCallback", new JSONObject(data), new AENativeCallback() {
                                @Override
                                public void onInvoking(JSONObject params) {
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        raptor.registerAppCmdCallback(callback);
    }

    private void registerSignalCallback() {
        SignalCallback callback = new SignalCallback() {
            @Override
            public void onRemoteAppData(final String cmd, final int command, final String data) {
                Thread.currentThread().getName();
                // Data must be JSON object text. A parse failure is caught before
                // transferVMVideoData, so non-JSON data is neither reported nor forwarded.
                if (raptor == null || TextUtils.isEmpty(cmd)) return;
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    transferVMVideoData(cmd,data);
                    // The cmd is added to the parsed object before it is forwarded as
                    // signalMsgCallback.
                    jsonObject.put("cmd", cmd);
                    serviceCallback("AERoomKit", "signalMsgCallback", jsonObject, new AENativeCallback());
                } catch (Exception e) {
                    Vklogger.e("信令透传JSON解析异常:" + e.toString());
                }
            }
            // For SIGNAL_STREAM_DATA the raw data also goes to the inner "reportData" method,
            // besides the normal forward.
            public void transferVMVideoData(String cmd, String data){
                if(cmd.equals("SIGNAL_STREAM_DATA")){
                    Map<String,Object> params  = new HashMap<>();
                    params.put("params",data);
                    innerInvokeServiceWithMethod("reportData", params, new AEInnerCallback(){});
                    Vklogger.e("测试课：raptor 发送数据");
                }
            }
            @Override
            public void onSignalState(final String aCmd, final int aSignalId, final String aData) {
                if (raptor == null) return;
                Vklogger.e("信令状态 cmd" + aCmd + " appdata：" + aData);
                Vklogger.e("signalonSignalState" + aCmd + " appData:" + aData);
                // 收集日志
                HashMap<String, String> stateMap = new HashMap<>();
                stateMap.put("state_msg", "onSignalState信令状态：cmd" + aCmd + " appData:" + aData);
                sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);

                try {
                    // A null cmd returns only after the logging above has run.
                    if (aCmd == null) {
                        return;
                    }
                    // Connect-close maps to 4, connect-success to 1, and any other cmd returns.
                    // For success the payload is {"action":4,"signalStatus":1}.
                    int state = 0;
                    if (aCmd.equals("SIGNAL_CMD_CONNECT_CLOSE")) {
                        Vklogger.e("Signal Native-H5信令关闭，状态异常");
                        state = 4;
                    } else if (aCmd.equals("SIGNAL_CMD_CONNECT_SUCCESS")) {
                        Vklogger.e("Signal Native-H5信令，状态正常");
                        state = 1;
                    } else {
                        return;
                    }
                    JSONObject signaldata = new JSONObject("{\"action\":4,\"signalStatus\":" + state + "}");
                    serviceCallback("aiCourse", "signal", signaldata, new AENativeCallback());
                } catch (JSONException e) {

                }
            }
        };
        raptor.registerSignalCallback(callback);
    }

    /**
     * Called from enterRoom. The log callback is registered first, then the engine is created with
     * the stored apptype and roomtype. The QOE and SDK modes are replayed after that, and the
     * remaining callbacks last.
     */
    private void initRaptor() {
        raptor = RaptorImpl.getInstance();
        registerLogCallback();
        raptor.createEngine(apptype,roomtype);
        raptor.setQOEMode(qoe_mode == 0);
        raptor.setSdkMode(sdk_mode);
        registerSignalCallback();
        registerClassRoomStateCallback();
        registerCmdCallback();
        registerMicCtrlCallback();
        registerCameraCtrlCallback();
        registerAudioAndVideoCallback();
        registerSpeakerCallback();
    }

    private void registerLogCallback() {
        if (raptor == null) return;
        // Only info and error reach tracking, as "tag:msg". verbose, debug, warn and sc are
        // dropped.
        LogCallback callback = new LogCallback() {
            @Override
            public void verbose(String tag, String msg) {

            }

            @Override
            public void debug(String tag, String msg) {

            }

            @Override
            public void info(String tag, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("raptor_log", tag+":"+msg);
                sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", map);
            }

            @Override
            public void warn(String tag, String msg) {

            }

            @Override
            public void error(String tag, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("raptor_log", tag+":"+msg);
                sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", map);
            }

            @Override
            public void sc(String tag, String msg) {

            }
        };
        raptor.registerLogCallback(callback);
    }

    private void registerMicCtrlCallback() {
        if (raptor == null) return;
        MicCtrlResponseCallback callback = new MicCtrlResponseCallback() {
            @Override
            public void onMicCtrlResponse(String msg) {
                // A non-null msg goes to the inner onMicCtrlResponse and to tracking. If it is
                // also JSON, it is forwarded as deviceCtrl. Non-JSON skips that last step
                // silently.
                if (null != msg) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("data", msg);
                    innerInvokeServiceWithMethod("onMicCtrlResponse", param, new AEInnerCallback() {
                        @Override
                        public void executeCallback(Map<String, String> callbackMap) {
                            super.executeCallback(callbackMap);
                        }
                    });

                    // 收集日志
                    HashMap<String, String> stateMap = new HashMap<>();
                    stateMap.put("state_msg", "onMicCtrlResponse：" + msg);
                    sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);

                    try {
                        JSONObject json = new JSONObject(msg);
                        serviceCallback("AERoomKit", "deviceCtrl", json, new AENativeCallback(){});
                    } catch (Exception e) {

                    }


                }

            }
        };
        raptor.registerMicCtrlResponseCallback(callback);
    }

    private void registerCameraCtrlCallback() {
        CameraCtrlResponseCallback callback = new CameraCtrlResponseCallback() {
            @Override
            public void onCameraCtrlResponse(String result) {
                // Every response is logged and tracked. Non-null JSON responses are forwarded as
                // deviceCtrl, and parse failures are swallowed.
                Vklogger.e("raptor相机状态" + result);
                String msThread = Thread.currentThread().getName();
                try{
                    HashMap<String, String> stateMap = new HashMap<>();
                    stateMap.put("state_msg", "onCameraCtrlResponse：" + result);
                    sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);
                    if(result != null){
                        JSONObject json = new JSONObject();
                        json = new JSONObject(result);
                        serviceCallback("AERoomKit", "deviceCtrl", json, new AENativeCallback(){});
                    }
                } catch (Exception e){

                }
            }
        };
        raptor.registerCameraCtrlResponseCallback(callback);
    }

    private void registerSpeakerCallback() {
        if (raptor == null) return;
        SpeakerCtrlResponseCallback callback = new SpeakerCtrlResponseCallback() {
            @Override
            public void onSpeakerCtrlResponse(String data) {
                String msThread = Thread.currentThread().getName();

                // Data is passed on as is, including null, to the inner onSpeakerCtrlResponse and
                // to tracking.
                Map<String, Object> param = new HashMap<>();
                param.put("data", data);
                innerInvokeServiceWithMethod("onSpeakerCtrlResponse", param, new AEInnerCallback() {
                    @Override
                    public void executeCallback(Map<String, String> callbackMap) {
                        super.executeCallback(callbackMap);
                    }
                });
                // 收集日志
                HashMap<String, String> stateMap = new HashMap<>();
                stateMap.put("state_msg", "onSpeakerCtrlResponse：" + data);
                sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);
            }
        };
        raptor.registerSpeakerCtrlResponseCallback(callback);
    }

    private void enterRoom(AECommonCallback back, String json, String token) {
        // Clears the deferred flag first. An empty json or token reports a failure with json as
        // roominfo.
        nextEvent = 0;
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(token)) {
            callbackFailToUI(back, json);
        } else {
            try {
                // A null back, as from inner_enterRoom or a replay, keeps the earlier enter_back.
                if (back != null) {
                    enter_back = back;
                }
                enter_token = token;
                enter_json = json;
                // Builds a fresh engine, then sets host, token and initClassroom. Progress after
                // that arrives only through the classroom state callback.
                initRaptor();
                raptor.setHostAddress(json);
                raptor.setAccessToken(token);
                raptor.initClassroom("");
            } catch (Exception e) {
                callbackFailToUI(back, json);
            }
        }
    }

    /**
     * 设置音视频流
     *
     * @param roomId       流ID
     * @param action       0关闭 1开启
     * @param renderAction 0关闭 1开启
     */
    public void handleAudio(String roomId, String action, String renderAction) {
        // Audio and video are each handled the same way: "1" unmutes, "0" mutes, and anything else
        // returns. For example action "1" with renderAction "x" unmutes audio and leaves video
        // alone. action "x" sends nothing. roomId is inserted into the JSON unescaped.
        if (raptor == null)
            return;
        // 音频
        if ("1".equals(action)) {
            raptor.micCtrl(String.format("{\"action\":\"remoteCtrl\",\"streamId\":\"%s\",\"mute\":false}", roomId));
        } else {
            if ("0".equals(action)) {
                raptor.micCtrl(String.format("{\"action\":\"remoteCtrl\",\"streamId\":\"%s\",\"mute\":true}", roomId));
            } else {
                return;
            }
        }
        // 视频
        if ("1".equals(renderAction)) {
            raptor.cameraCtrl(String.format("{\"action\":\"remoteCtrl\",\"streamId\":\"%s\",\"mute\":false}", roomId));
        } else {
            if ("0".equals(renderAction)) {
                raptor.cameraCtrl(String.format("{\"action\":\"remoteCtrl\",\"streamId\":\"%s\",\"mute\":true}", roomId));
            } else {
                return;
            }
        }
    }

    public void handleEnter(AECommonCallback back, String inputjson) {
        // Empty input is ignored and no callback is made.
        if (!TextUtils.isEmpty(inputjson)) {
            String json = AERaptorUtils.buildEnterRoomJson(inputjson);
            String token = AERaptorUtils.buildToken(json);
            // In the room, success is answered with the built json as roomInfo. When idle, it
            // enters. While entering or exiting, it defers. A deferred enter later replays the
            // enter_json and enter_token fields, not the json built here.
            if (roomStatus == 2) {
                callbackSuccessToUI(back, json);
            } else if (roomStatus == 4 || roomStatus == 0) {
                enterRoom(back, json, token);
            } else {
                nextEvent = 1;
                if (back != null) {
                    enter_back = back;
                }
            }
        }
    }

    /**
     * Restores the field-initializer defaults and nulls raptor, so the guards drop late events.
     * exit_back, roomid and isNativeExit keep their values.
     */
    private void resetAll() {
        // 收集日志
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("state_msg", "resetAll：");
        sensorData("ENGINE_CLASSROOM_TAG:", "超级课堂raptor日志", stateMap);

        roomStatus = 0;
        nextEvent = 0;
        na_back = null;
        enter_back = null;
        enter_json = null;
        enter_token = null;
        apptype = 2;
        roomtype = 1;
        qoe_mode = 0;
        sdk_mode = 1;
        raptor = null;
    }

    /**
     * Any exception from tracking is printed and swallowed. This includes the one from a null
     * controller before bindController.
     */
    public void sensorData(String moduleName, String moduleDesc, HashMap<String, String> mExtra) {
        try {
            controller.trackEvent(moduleName, moduleDesc, mExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sensorData, with an extra parameter map handed to trackEvent.
     */
    public void sensorData2(String moduleName, String moduleDesc, HashMap<String, String> mExtra, HashMap<String, String> sensorsDataParms) {
        try {
            controller.trackEvent(moduleName, moduleDesc, mExtra, sensorsDataParms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler runs on the Looper of the thread that constructs this service. Each
     * run compares the uids seen in the last window with those reported before.
     */
    private Handler video_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (streamUid_new) {
                //增加新数据
                for (String nuid : streamUid_new) {
                    if (!streamUid_old.contains(nuid)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("uid", nuid);
                            json.put("status", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Added before the removal pass. Since the uid is also in new, that pass
                        // keeps it.
                        streamUid_old.add(nuid);
                        serviceCallback("AERoomKit", "streamStatus", json.toString(), new AENativeCallback() {
                            @Override
                            public void onInvoking(JSONObject params) {
                                super.onInvoking(params);
                            }
                        });
                    }
                }
                //去除new里已没有的old数据
                Iterator<String> iterable = streamUid_old.iterator();
                while (iterable.hasNext()) {
                    String ouid = iterable.next();
                    if (!streamUid_new.contains(ouid)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("uid", ouid);
                            json.put("status", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        serviceCallback("AERoomKit", "streamStatus", json.toString(), new AENativeCallback() {
                            @Override
                            public void onInvoking(JSONObject params) {
                                super.onInvoking(params);
                            }
                        });
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the loop.
                        iterable.remove();
                    }
                }
                // Clearing new means the next window only counts frames from the next 3 seconds.
                streamUid_new.clear();
            }
            // Reschedules itself whatever the message. Only removeCallbacksAndMessages stops it,
            // as called at release end, before a deferred enter and in release().
            video_handler.sendEmptyMessageDelayed(VIDEO_OUT_MESSAGE, VIDEO_OUT_TIME);
        }
    };
}
