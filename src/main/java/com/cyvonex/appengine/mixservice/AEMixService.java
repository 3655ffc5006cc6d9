/*
 * Bridges remix-audio requests from the web layer to native inner services, turning either a
 * "callNative"/"remixplay" JSON message or legacy "remixPlay" string parameters into a
 * MixAudioBean that skRemixPlay routes. Short effects (action 0) are grouped by gid, downloaded or
 * taken as local paths, and played one after another through "speakerCtrl"; each is tagged with an
 * increasing callId whose completion returns through innerServiceCallback. Long background audio
 * (action 2) is downloaded once, started with "micCtrl" and later paused, resumed or stopped by
 * its url. The download-status maps act as cancel flags checked when a download finishes, and the
 * pending lists let cancelDownLoad abort work still in flight. Status and progress go back to the
 * page through serviceCallback, and diagnostics go through sensorData; every outbound call needs
 * the controller set by bindController, or it is dropped.
 */
package com.cyvonex.appengine.mixservice;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 混音服务类
 */

public class AEMixService implements AECommonService, AEInnerService {
    /**
     * Set by bindController; serviceCallback, innerInvokeServiceWithMethod and sensorData all do
     * nothing while it is null.
     */
    private AEControllerInterface controller;
    /**
     * Static, so callIds keep increasing across all instances; playShort reads it for a request
     * and increments it after sending, giving each short effect a distinct id.
     */
    private static int sCallId = 1;
    /**
     * Created lazily on the first skRemixPlay call and kept afterwards; cancelDownLoad calls
     * onDestroy on it but does not drop the instance.
     */
    private KitDownLoadManager mDownLoadManager;
    /**
     * Created only in playLong, so mic responses that arrive before any long audio has started are
     * ignored by innerServiceCallback.
     */
    private RaptorLongAudioCallback mLongCallBack;
    /**
     * Keyed by remote url; set to true when a download starts and to false by a stop (event 4),
     * and checked in allSuccess so that a stopped url is not played once its download ends.
     */
    private HashMap<String ,Boolean> longDownStatus = new HashMap<>();//背景音下载状态管理
    /**
     * Keyed by gid; set to true when a download starts and to false by a cancel (action 1); only
     * an explicit false blocks playback after download.
     */
    private HashMap<Integer ,Boolean> shortDownStatus = new HashMap<>();//短音频下载状态管理
    /**
     * Created only in playShort; it routes speaker responses to per-callId listeners.
     */
    private RaptorShortAudioCallback mShortCallBack;
    /**
     * Gids with work pending, which cancelDownLoad cancels by gid; entries are removed again when
     * a download ends or when the same gid is requested with local paths.
     */
    private ArrayList<Integer> mShortList = new ArrayList<>();
    /**
     * Remote urls of long audio with downloads pending; cancelDownLoad cancels each one and then
     * clears the list.
     */
    private ArrayList<String> mLongList = new ArrayList<>();

    /**
     * Maps a remote url to its local file path; a local path maps to itself. Pause, resume and
     * stop look up the file to control through this map.
     */
    private HashMap<String, String> mLongAudioMap = new HashMap<String, String>();//背景音map
    /**
     * Structure is gid → (local path → ShortAudio); the callId stored in each ShortAudio lets
     * shortAudioStop address effects that are already playing.
     */
    private HashMap<Integer, HashMap<String, ShortAudio>> mShortAudioMap = new HashMap<>();//短音频map

    @Override
    public Set<String> serviceNames() {
        return AEMixUtils.getMethods();
    }

    /**
     * Receives responses from the inner services. Speaker responses go to the short-audio
     * listeners, mic responses go to the long-audio listeners, and "mixRelease" tears everything
     * down. Any other method name is ignored, and so is a response whose callback object has not
     * been created yet.
     */
    @Override
    public void innerServiceCallback(String methodName, Map<String, Object> params, AEInnerCallback callback) {


        switch (methodName){
            case "onSpeakerCtrlResponse" :
                if(mShortCallBack != null){
                    String data = (String) params.get("data");
                     mShortCallBack.onSpeakerCtrlResponse(data);
                }
                break;

            case "mixRelease" :
                    release();
                break;

            case "onMicCtrlResponse" :
                if(mLongCallBack != null){
                      String data = (String) params.get("data");
                      mLongCallBack.onMicCtrlResponse(data);
                }
                break;
        }
    }

    /**
     * Entry point for the web layer. "callNative" with type "remixplay" carries a JSON content
     * string that is converted into the older bean model. "remixPlay" carries flat string
     * parameters that remix parses. Every parse failure is caught and logged or swallowed, so a
     * bad request never reaches the caller as an exception.
     */
    @Override
    public void invokeServiceWithMethod(String method, Map<String, String> params, final AECommonCallback jsCallback) {
        if (method.equals("callNative")) {
            String action = params.get("type");
            String content = params.get("content");

            if (action != null && action.equals("remixplay")) {
                if (content == null) {
                    Vklogger.e("ENGINE_CLASSROOM_TAG:aicourse混音检测：content=null");
                    return;
                }

                //解析content取出data数据。分发逻辑
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int dataType = jsonObject.optInt("action");
                    jsonObject.optJSONObject("data");

                    // optInt returns 0 when "action" is absent or cannot be read as a number, so
                    // that content is logged and dropped here.
                    if (dataType == 0) {
                        Vklogger.e("ENGINE_CLASSROOM_TAG:aicourse混音检测：data=99line" + "null");
                        return;
                    }

                    MixAudioBean mixAudioBean = new MixAudioBean();

                    // Maps the new action codes onto the old bean model. Codes 1 to 4 become long
                    // audio (action 2) with events start, pause, resume and stop. Code 5 becomes a
                    // short-group play (action 0), and code 6 becomes a short-group cancel (action
                    // 1).
                    switch (dataType) {  //统一新逻辑到老逻辑
                        case 1://长混音资源下载支持 长时间加载
                            // Cleared first, so if this start request fails to parse, later pause,
                            // resume or stop requests that carry no url do not fall back to the
                            // previous track.
                            longUrl = null;
                            try {
                                mixAudioBean.action = 2;
                                mixAudioBean.event = 1;

                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                String path = data.optString("url");
                                String paths = data.optString("path");
                                boolean loopBack = data.optBoolean("loopBack");
                                boolean replace = data.optBoolean("replace");
                                // Raw values of 0 or less, including missing keys, which optInt
                                // reads as 0, are replaced below. For example, cycle 0 becomes 1,
                                // volume 0 becomes 100, and volume 40 stays 40.
                                int cycle = data.optInt("cycle");//混音循环播放的次数，默认为1
                                int volume = data.optInt("volume");

                                cycle = cycle>0?cycle:1;
                                volume = volume >0? volume:100;//音量比例，默认为100
                                // optString returns an empty string for a missing key, so the
                                // length check decides the branch. A non-empty "path" replaces
                                // "url", and the bean is marked so that skRemixPlay plays the file
                                // directly instead of downloading it.
                                if (paths != null && paths.length()>0){
                                    mixAudioBean.isLocalPaths = true;
                                    path = paths;
                                    Vklogger.e("长混音locaPath"+path);
                                }
                                mixAudioBean.url = path;
                                mixAudioBean.loopBack = loopBack;
                                mixAudioBean.replace = replace;
                                mixAudioBean.cycle = cycle;
                                mixAudioBean.volume = volume;

                                // Remembered so that later pause, resume or stop messages without
                                // a url still target this track, and so the long-audio status
                                // callback can report it.
                                longUrl = mixAudioBean.url;

                                break;
                            }catch (Exception e){
                                break;
                            }

                        case 2:
                            mixAudioBean.action = 2;
                            mixAudioBean.event = 2;

                            try{
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                // getString throws when "url" is missing; the empty catch then
                                // leaves the url unset, and the null check below falls back to
                                // longUrl.
                                String pasue = data.getString("url");
                                mixAudioBean.url = pasue;
                            }catch (Exception e){
                            }
                            if(mixAudioBean.url == null)
                                mixAudioBean.url = longUrl;
                            break;

                        case 3:
                            mixAudioBean.action = 2;
                            mixAudioBean.event = 3;

                            try{
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                String resume = data.getString("url");
                                mixAudioBean.url = resume;
                            }catch (Exception e){
                            }
                            if(mixAudioBean.url == null)
                                mixAudioBean.url = longUrl;
                            break;

                        case 4:
                            mixAudioBean.action = 2;
                            mixAudioBean.event = 4;

                            try{
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                String stop = data.getString("url");
                                mixAudioBean.url = stop;
                            }catch (Exception e){
                            }
                            if(mixAudioBean.url == null)
                                mixAudioBean.url = longUrl;
                            break;

                        case 5: //短资源下载支持新方案  短时间加载
                            mixAudioBean.action = 0;
                            try{
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                // getInt throws when "gid" is missing, which skips all media
                                // parsing for this message.
                                mixAudioBean.gid = data.getInt("gid");

                                String path = data.optString("urls");

                                String paths = data.optString("paths");
                                try{
                                   Vklogger.e("ENGINE_CLASSROOM_TAG:测试"+paths+paths.length());
                                    // Local "paths" take precedence over "urls", just as "path"
                                    // overrides "url" in the long-audio case.
                                    if(paths != null && paths.length()>0){
                                        mixAudioBean.isLocalPaths = true;
                                        path = paths;
                                        Vklogger.e("短混音locapath"+path);
                                    }

                                    // The text must be a JSON array of strings, such as
                                    // ["a.mp3","b.mp3"]; malformed text is only logged, and medias
                                    // keeps whatever value it had.
                                    mixAudioBean.medias = JSONArray.parseArray(path,String.class);

                               }catch (Exception e){
                                   Vklogger.e("createMedia解析异常");
                                }

                            }catch (Exception e){
                            }

                            break;
                        case 6://通知取消下载
                            try{
                                // Cancel needs only the gid; skRemixPlay marks it cancelled and
                                // stops any effects of that group that are playing.
                                mixAudioBean.action = 1;
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                mixAudioBean.gid = data.getInt("gid");
                            }catch (Exception e){
                            }

                            break;
                    }
                    mixAudioBean.jsCallback = jsCallback;
                    skRemixPlay(mixAudioBean);
                } catch (Exception e) {
                    Vklogger.e("aicouse：aispeeache协议解析报错，无法分发逻辑" + e.toString());
                }
            }
        } else if (method.equals("remixPlay")) {

            try{
                // Every value arrives as a string here; remix converts the numeric ones.
                String medias = params.get("medias");
                String action = params.get("action");
                String url = params.get("url");
                String gid = params.get("gid");
                String event = params.get("event");
                //老逻辑 jsonObject :{"medias":"","action":1,"url":"xxx","gid":"2"}
                remix(medias,action,url,gid,event,jsCallback);
            }catch (Exception e){
            }
        }
    }

    @Override
    public void serviceCallback(final String file, final String method, final Object arguments, final AENativeCallback callback) {

        if (controller != null) {
            controller.serviceCallback(file,method,arguments,callback);
        }

    }

    @Override
    public void bindController(AEControllerInterface controller) {
       //绑定
        this.controller = controller;

    }

    @Override
    public void release() {
       //清理 释放混音资源。
        cancelDownLoad();
        mShortAudioMap.clear();
        mLongAudioMap.clear();
        this.longUrl = null;
    }

    /**
     * Builds a bean from legacy string parameters. Integer.parseInt throws on a null or
     * non-numeric gid, action or event, and the caller's empty catch then drops the request. This
     * path never sets longUrl, isLocalPaths, loopBack, replace, cycle or volume, so those keep
     * MixAudioBean's defaults.
     */
    private void remix(String medias,String action,String url,String gid,String event,AECommonCallback jsCallback){
        //老逻辑 jsonObject :{"medias":"","action":1,"url":"xxx","gid":"2"}
        ArrayList<String> mediaPath = (ArrayList<String>) JSONArray.parseArray(medias, String.class);

        MixAudioBean mixAudioBean = new MixAudioBean();
        mixAudioBean.gid = Integer.parseInt(gid);
        mixAudioBean.medias = mediaPath;
        mixAudioBean.url = url;
        mixAudioBean.action = Integer.parseInt(action);
        mixAudioBean.event = Integer.parseInt(event);

        mixAudioBean.jsCallback = jsCallback;

        skRemixPlay(mixAudioBean);
    }

    /**
     * Url of the long audio last started through "callNative" case 1. It is the fallback target
     * for pause, resume and stop, and the "url" reported in long-audio status callbacks; release
     * and each new case-1 message reset it.
     */
    String longUrl = null;

    /**
     * Central dispatcher on the bean's action: 0 plays a short group, 1 cancels one, and 2
     * controls long audio according to event. Files are downloaded through KitDownLoadManager
     * unless isLocalPaths is set, and playback starts inside the download callbacks only if no
     * cancel arrived in the meantime.
     */
    public void skRemixPlay(MixAudioBean mixAudioBean) {
        if(mixAudioBean == null){
            Vklogger.e("混音为空");
            return;
        }

        Vklogger.e("混音调用"+mixAudioBean.toString());

        if (mDownLoadManager == null) {
            // Uses whichever activity is on top when the first request arrives.
            mDownLoadManager = new KitDownLoadManager(ActivityHelper.topActivity());
        }
        if(mShortList==null){
            mShortList = new ArrayList<>();
        }

        if(mLongList==null){
            mLongList = new ArrayList<>();
        }

        if (mixAudioBean.action == 0)//短混音
        {
            // A single null or empty entry rejects the whole group, and nothing is reported back.
            if(checkListNull(mixAudioBean.medias))
                return;

            if(mixAudioBean.isLocalPaths){
                // Integer.valueOf forces remove(Object); remove(int) would instead remove by index
                // and could throw or delete the wrong gid.
                mShortList.remove(Integer.valueOf(mixAudioBean.gid));

               List<String> listPath = new ArrayList<>();
               // playShort consumes its list in place, so a copy is passed and bean.medias stays
               // intact.
               listPath.addAll(mixAudioBean.medias);

                HashMap<String ,ShortAudio> pathMap = new HashMap<String ,ShortAudio>();
                for(String path:listPath){
                    ShortAudio shortAudio = new ShortAudio();
                    shortAudio.callId = -1;
                    shortAudio.path = path;
                    pathMap.put(path,shortAudio);
                }
                // Replaces any earlier group stored under the same gid, so a later stop addresses
                // only the newest set of files.
                mShortAudioMap.put(mixAudioBean.gid,pathMap);

                HashMap<String,String> messageMap = new HashMap<>();
                messageMap.put("state_msg","开始使用已有本地文件调用威米播放短混音"+listPath);
                sensorData(messageMap);
                playShort(listPath,mixAudioBean);
            }else{
                // Setting the flag to true on every new request clears an earlier cancel for the
                // same gid.
                shortDownStatus.put(mixAudioBean.gid,true);
                mDownLoadManager.down(mixAudioBean.gid, mixAudioBean.medias, new KitDownLoadManager.DownLoadCallback() {
                    @Override
                    public void error(String error) {
                        //数据异常。
                        Vklogger.e("ENGINE_CLASSROOM_TAG:短混音数据下载出错："+error+"  bean.gid："+mixAudioBean.gid+" bean.medias："+mixAudioBean.medias);
                        mShortList.remove(Integer.valueOf(mixAudioBean.gid));
                        HashMap<String,String> messageMap = new HashMap<>();
                        messageMap.put("state_msg","短混音数据下载出错："+error+"  bean.gid："+mixAudioBean.gid+" bean.medias："+mixAudioBean.medias);
                        sensorData(messageMap);
                    }

                    @Override
                    public void success(String url, String path) {
                    }

                    @Override
                    public void allSuccess(HashMap<String, String> map) {
                        Vklogger.e("ENGINE_CLASSROOM_TAG:aicourse短混音下载完成：");
                        Vklogger.e("数据全部下载完成:" + map.size()+" map:"+map.toString()+" bean:"+mixAudioBean.toString());
                        mShortList.remove(Integer.valueOf(mixAudioBean.gid));
                        List<String> listPath = new ArrayList<>();
                        // The download map is keyed by remote url, so walking medias keeps the
                        // requested play order. A url missing from the map adds null, and
                        // playShort then rejects the whole list through checkListNull.
                        for (String url : mixAudioBean.medias) {
                            listPath.add(map.get(url));
                        }

                        if(listPath.size()>1){
                            Vklogger.e("=====播放多个短音====== time:"+System.currentTimeMillis());
                        }
                        HashMap<String ,ShortAudio> pathMap = new HashMap<String ,ShortAudio>();

                        // As in the local branch, keys here are the downloaded local paths, so
                        // playShort can record call ids and shortAudioStop sends them as filePath.
                        for(String path:listPath){
                            ShortAudio shortAudio = new ShortAudio();
                            shortAudio.callId = -1;
                            shortAudio.path = path;
                            pathMap.put(path,shortAudio);
                        }
                        mShortAudioMap.put(mixAudioBean.gid,pathMap);
                        // An absent entry counts as not cancelled. For example, if gid 3 starts
                        // downloading (true) and action 1 for gid 3 arrives before allSuccess
                        // (false), the files are recorded but not played.
                        if(shortDownStatus.get(mixAudioBean.gid) != null && shortDownStatus.get(mixAudioBean.gid) == false){
                            Vklogger.e("短混音下载不可以播放，没被取消shortDownStatus-length："+shortDownStatus.size()+" 内容"+shortDownStatus.toString()+" "+mixAudioBean.gid);
                            HashMap<String,String> messageMap = new HashMap<>();
                            messageMap.put("state_msg","短混音下载完成不可以播放，被取消了"+String.valueOf(shortDownStatus.get(mixAudioBean.gid)));
                            sensorData(messageMap);
                        }else{
                            playShort(listPath,mixAudioBean);

                            Vklogger.e("短混音下载可以播放，没被取消shortDownStatus-length："+shortDownStatus.size()+" 内容"+shortDownStatus.toString()+" "+mixAudioBean.gid);
                        }

                    }
                });
            }

            // Added after either branch so that cancelDownLoad can cancel this gid; the download
            // callbacks remove it when they fire.
            mShortList.add(mixAudioBean.gid);

        } else if (mixAudioBean.action == 1){
            Vklogger.e("ENGINE_CLASSROOM_TAG:取消短混音"+mixAudioBean.gid);
            // The flag covers downloads still running, and shortAudioStop covers effects that are
            // already playing.
            shortDownStatus.put(mixAudioBean.gid,false);
            shortAudioStop(mixAudioBean.gid);
        } else if (mixAudioBean.action == 2) //长混音
        {
            if(mixAudioBean.event == 1){

                // Covers a start message whose url was never parsed and an explicitly empty url.
                if(TextUtils.isEmpty(mixAudioBean.url)){

                    Vklogger.e("混音传递数据异常，发现null数据  bean.event");
                    HashMap<String,String> messageMap = new HashMap<>();
                    messageMap.put("state_msg","混音传递数据异常，发现null数据  bean.event");
                    sensorData(messageMap);
                    return;
                }

                Vklogger.e("ENGINE_CLASSROOM_TAG:长混音下载播放"+mixAudioBean.toString());
                if(mixAudioBean.isLocalPaths){
                    mLongList.remove(mixAudioBean.url);
                    HashMap<String ,String> pathMap = new HashMap<String ,String>();
                    // The local path is registered under itself so that the pause, resume and stop
                    // lookups by url find it.
                    pathMap.put(mixAudioBean.url,mixAudioBean.url);
                    mLongAudioMap.putAll(pathMap);

                    String path = mixAudioBean.url;
                    Vklogger.e("长混音下载完成");

                    HashMap<String,String> messageMap = new HashMap<>();
                    messageMap.put("state_msg","开始使用已有本地文件调用威米播放长混音"+path);
                    sensorData(messageMap);

                    playLong(path,mixAudioBean.loopBack,mixAudioBean.replace,mixAudioBean.cycle,mixAudioBean.volume);
                }else{
                    longDownStatus.put(mixAudioBean.url,true);

                    Vklogger.e("长混音下载管理"+"longDownStatus-length："+longDownStatus.size()+" 内容"+longDownStatus.toString());
                    mDownLoadManager.down(mixAudioBean.url, new KitDownLoadManager.DownLoadCallback() {
                        @Override
                        public void error(String errror) {
                            //数据异常。
                            Vklogger.e("数据下载出错：" + errror + " bean.url" + mixAudioBean.url);
                            mLongList.remove(mixAudioBean.url);
                            HashMap<String,String> messageMap = new HashMap<>();
                            messageMap.put("state_msg","长混音下载数据异常，"+mixAudioBean.url);
                            sensorData(messageMap);
                        }

                        @Override
                        public void success(String url, String path) {
                        }

                        @Override
                        public void allSuccess(HashMap<String, String> map) {
                            mLongList.remove(mixAudioBean.url);
                            Vklogger.e("数据全部下载完成:" + map.size());
                            // Keeps url → local path for the later pause, resume and stop
                            // commands, even if playback is then skipped because of a cancel.
                            mLongAudioMap.putAll(map);

                            String path = map.get(mixAudioBean.url);

                            Vklogger.e("长混音下载完成");

                            // Only an explicit false, which event 4 sets, blocks playback; an
                            // absent entry is treated as allowed.
                            if(longDownStatus.get(mixAudioBean.url) != null && longDownStatus.get(mixAudioBean.url) == false){
                                Vklogger.e("长混音下载不可以播放，被取消了"+"longDownStatus-length："+longDownStatus.size()+" 内容"+longDownStatus.toString()+" "+mixAudioBean.url);
                                HashMap<String,String> messageMap = new HashMap<>();
                                messageMap.put("state_msg","长混音下载不可以播放，被取消了"+String.valueOf(longDownStatus.get(mixAudioBean.url)));
                                sensorData(messageMap);
                            }else{
                                Vklogger.e("长混音下载管理"+"可以播放，没被取消longDownStatus-length："+longDownStatus.size()+" 内容"+longDownStatus.toString()+" "+mixAudioBean.url);
                                playLong(path,mixAudioBean.loopBack,mixAudioBean.replace,mixAudioBean.cycle,mixAudioBean.volume);
                            }
                        }
                    });
                }
                // Recorded after down() so that cancelDownLoad can abort this url; error and
                // allSuccess remove it.
                mLongList.add(mixAudioBean.url);

            }else if(mixAudioBean.event == 2){
                Vklogger.e("长混音下暂停播放"+mixAudioBean.toString());
                // Translates the url into the local file. An unknown url yields null, and
                // longAudioPause then returns without sending anything; the same holds for resume
                // and stop below.
                String path = mLongAudioMap.get(mixAudioBean.url);
                longAudioPause(path);//暂停长混音
            }else if(mixAudioBean.event == 3){
                Vklogger.e("ENGINE_CLASSROOM_TAG:长混音继续播放"+mixAudioBean.toString());
                String path = mLongAudioMap.get(mixAudioBean.url);
                longAudioResume(path);//恢复长混音播放
            }else if(mixAudioBean.event == 4){
                Vklogger.e("ENGINE_CLASSROOM_TAG:长混音停止播放"+mixAudioBean.toString());
                String path = mLongAudioMap.get(mixAudioBean.url);
                longAudioStop(path);//停止长混音
                // Marks the url as stopped, so a download for it that is still running finishes
                // without starting playback.
                longDownStatus.put(mixAudioBean.url,false);
                Vklogger.e("长混音下载管理"+"被取消longDownStatus-length："+longDownStatus.size()+" 内容"+longDownStatus.toString()+" "+mixAudioBean.url);
            }else{
                Vklogger.e("ENGINE_CLASSROOM_TAG:混音参数无效"+mixAudioBean.toString());
            }
        }
    }

    /**
     * Plays the head of the list as one effect and chains the rest. Each file gets its own callId
     * listener, and its finish event removes the head and recurses; once the last file finishes,
     * the page is told that the gid is done. For a list [a, b] and sCallId 1: a is sent as id 1;
     * finishing id 1 leaves [b], which is sent as id 2; finishing id 2 reports status 0 for the
     * gid.
     */
    private void playShort(final List<String> list, final MixAudioBean mixAudioBean) {
        if (list == null || list.size() == 0)
            return;
        if(checkListNull(list))
            return;
        if (mShortCallBack == null) {
            mShortCallBack = new RaptorShortAudioCallback();
        }

        if (mShortCallBack == null)
            return;
        final String path = list.get(0);
        final File file = new File(path);
        // A missing file ends the chain quietly; the page then gets no completion event for this
        // gid.
        if (!file.exists()) {
            Vklogger.e("数据异常: 文件不存在:" + file.toString());
            return;
        }

        // Captured before the increment at the end, so the listener and the request use the same
        // id.
        final int finalPos = sCallId;
        JsonObject request = new JsonObject();
        request.addProperty("action", "playAudioEffect");
        request.addProperty("filePath", path);
        request.addProperty("callId", sCallId);
        request.addProperty("status", true);

        // Stores the id against the matching path in the group so that shortAudioStop can stop
        // this exact effect.
        HashMap<String ,ShortAudio> childMap = mShortAudioMap.get(mixAudioBean.gid);
        if(childMap != null){
            for(String key:childMap.keySet()){
                if(childMap.get(key) != null && childMap.get(key).path!=null && (childMap.get(key).path).equals(path)){
                    childMap.get(key).callId = sCallId;
                }
            }
        }

        com.cyvonex.study.utils.Vklogger.e("ENGINE_CLASSROOM_TAG:播放短混音:" + request.toString());

        // addListener keeps an existing registration, so each id is bound at most once.
        mShortCallBack.addListener(finalPos, new ShortAudioCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                com.cyvonex.study.utils.Vklogger.e("ENGINE_CLASSROOM_TAG:短混音播放完成");
                // Only the last remaining file sends the completion event; earlier files just
                // advance the chain.
                if (list.size() == 1) { //该条短混音播放完成,通知前端
                    try{
                      JSONObject jsonObject = new JSONObject();
                      jsonObject.put("event","audioEffectStatus");
                      jsonObject.put("status",0);
                      jsonObject.put("msg","");
                      jsonObject.put("gid",mixAudioBean.gid);
                      serviceCallback(null,"AERoomKit/remixplayCallback",jsonObject,new AENativeCallback());
                    }catch (Exception e){
                    }
                    return;
                }
                list.remove(0);
                // The finished id will not fire again, so its listener is dropped before the next
                // file gets a fresh id.
                mShortCallBack.removeListener(finalPos);
                playShort(list, mixAudioBean);
            }
        });

        HashMap<String,String> messageMap = new HashMap<>();
        messageMap.put("state_msg","短混音 播放 :"+list.toString());
        sensorData(messageMap);

        Map<String,Object> map = new HashMap<>();
        map.put("data",request.toString());

        innerInvokeServiceWithMethod("speakerCtrl", map, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> params) {
                super.executeCallback(params);

            }
        });
        // Incremented only after the request is sent; the early returns above leave the counter
        // unchanged.
        sCallId++;
    }

    /**
     * Returns true when any entry is null or empty. A null list returns false, so callers must
     * check for null separately.
     */
    private boolean checkListNull(List<String> list){
        if(list!=null) {
            for (String path:list) {
                if(TextUtils.isEmpty(path))
                    return true;
        }}
        return false;
    }

    @Override
    public Set<String> innerServiceNames() {

        return AEMixUtils.getInnerMethods();
    }

    @Override
    public void innerInvokeServiceWithMethod(String method, Map<String, Object> params, AEInnerCallback callback) {

        // Without a bound controller the request is dropped and the callback never runs.
        if (controller != null){
            controller.innerInvokeServiceWithMethod(method,params,callback);
        }
    }

    /**
     * Each constant holds the "type" string that speaker responses use for an effect's start and
     * finish.
     */
    enum ShortAudioStatus {
        AudioStart("PLAY_AUDIO_EFFECT"),
        AudioFinish("AUDIO_EFFECT_FINISHED");

        private final String name;

        private ShortAudioStatus(String s) {
            name = s;
        }
    }

    /**
     * Routes speaker responses to listeners by the callId that playShort put in its request.
     */
    private class RaptorShortAudioCallback {
        SparseArray<ShortAudioCallBack> maps = new SparseArray<ShortAudioCallBack>();

        public void onSpeakerCtrlResponse(String response) {

            try {
                JSONObject responseJson = new JSONObject(response);
                String type = (String) responseJson.get("type");
                JSONObject data = (JSONObject) responseJson.get("data");

                // The callId is read from the response's "data" object and must match one that
                // playShort registered; unknown ids are only logged.
                int callId = (Integer) data.get("callId");
                ShortAudioCallBack callBack = maps.get(callId);
                if (callBack == null) {
                    Vklogger.e("数据异常: 不存在的callId:" + callId);
                    return;
                }
                if (ShortAudioStatus.AudioFinish.name.equals(type)) {
                    Vklogger.e("播放完成: call id:" + callId + "  time:" + System.currentTimeMillis());
                    callBack.onFinish();

                } else if (ShortAudioStatus.AudioStart.name.equals(type)) {
                    callBack.onStart();
                    Vklogger.e("播放开始: call id:" + callId + "  time:" + System.currentTimeMillis());
                } else {
                    Vklogger.e("数据异常: 不存在的type:" + type + " resp:"+response);
                }

            } catch (JSONException e) {
                Vklogger.e("短音频json解析异常:" + e.toString());
                e.printStackTrace();
            }

        }

        /**
         * The first listener registered for an id wins, and later ones are ignored.
         */
        void addListener(Integer callId, ShortAudioCallBack callBack) {
            if (maps.indexOfKey(callId) >= 0) {
                return;
            }
            maps.put(callId, callBack);
        }

        void removeListener(Integer callId) {
            maps.remove(callId);
        }

        void removeAllListener() {
            maps.clear();
        }
    }

    public interface ShortAudioCallBack {
        void onStart();

        void onFinish();
    }


    /**
     * Keyed by local file path, because mic responses identify the track by "filePath" and not by
     * its url.
     */
    private class RaptorLongAudioCallback {

        Map<String, LongAudioCallBack> maps = new HashMap<>();

        void addListener(String path, LongAudioCallBack callBack) {
            if (maps.containsKey(path)) {
                return;
            }
            maps.put(path, callBack);
        }

        void removeListener(String path) {
            if (TextUtils.isEmpty(path))
                return;
            maps.remove(path);
        }

        /**
         * Parses the response with Gson into LongAudioBean; a response without data or filePath is
         * logged and reported, not dispatched.
         */
        public void onMicCtrlResponse(final String response) {

            Gson gson = new Gson();
            LongAudioBean longAudioBean = gson.fromJson(response, LongAudioBean.class);

            if (longAudioBean == null || longAudioBean.data == null || TextUtils.isEmpty(longAudioBean.data.filePath)) {
                Vklogger.e("！！！！！！！！！！！！数据异常: onMicCtrlResponse response:" + response);
                HashMap<String,String> messageMap = new HashMap<>();
                messageMap.put("state_msg","！！！！！！！！！！！！数据异常: onMicCtrlResponse response:" + response);
                sensorData(messageMap);

                return;
            }

            LongAudioCallBack longAudioCallBack = maps.get(longAudioBean.data.filePath);
            if (longAudioCallBack == null) {
                Vklogger.e("！！！！！！！！！！！！数据异常: longAudioCallBack为null");
                HashMap<String,String> messageMap = new HashMap<>();
                messageMap.put("state_msg","！！！！！！！！！！！！数据异常: longAudioCallBack为null");
                sensorData(messageMap);
                return;
            }
            longAudioCallBack.onResult(longAudioBean);
        }

        void removeAllListener() {
            maps.clear();
        }
    }

    public interface LongAudioCallBack {
        void onResult(LongAudioBean longAudioBean);
    }

    /**
     * Converts each mic response into two page events on "AERoomKit/remixplayCallback": a status
     * event and a progress event. Both are sent for every response, including plain progress
     * ticks.
     */
    private class LongAudioCallbackImpl implements LongAudioCallBack {
        @Override
        public void onResult(LongAudioBean longAudioBean) {

            com.cyvonex.study.utils.Vklogger.e("ENGINE_CLASSROOM_TAG:hu长混音progress"+longAudioBean.data.currentTime);

            if (longAudioBean == null || longAudioBean.data == null || TextUtils.isEmpty(longAudioBean.data.filePath)) {
                Vklogger.e("数据异常: LongAudioCallbackImpl onResult");
                return;
            }


            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();

            String path = longAudioBean.data.filePath;
            try{

                // Status codes: start 1, pause 2, resume 3, natural finish 4, progress 6, stop 4.
                // An unlisted type sends the event with no status field.
                if ("START_MIXING".equals(longAudioBean.type)) {
                    Vklogger.e("长混音回调:开始播放 type:" + longAudioBean.type+ "  path:"+path);
                    jsonObject.put("status",1);
                    jsonObject2.put("status",1);
                } else if ("PAUSE_MIXING".equals(longAudioBean.type)) {
                    jsonObject.put("status",2);
                    jsonObject2.put("status",2);
                } else if ("RESUME_MIXING".equals(longAudioBean.type)) {
                    jsonObject.put("status",3);
                    jsonObject2.put("status",3);
                } else if ("MIXING_FINISHED".equals(longAudioBean.type)) {
                    jsonObject.put("status",4);
                    jsonObject2.put("status",4);
                    Vklogger.e("长混音回调:自动播放完 type:" + longAudioBean.type+ "  path:"+path);
                    // A finished track removes its listener, so a later play of the same path can
                    // register a new one.
                    mLongCallBack.removeListener(path);
                }else if ("MIXING_PROGRESS".equals(longAudioBean.type)) {
                    jsonObject.put("status",6);
                    jsonObject2.put("status",6);
                }else if ("STOP_MIXING".equals(longAudioBean.type)) {
                    jsonObject.put("status",4);
                    jsonObject2.put("status",4);
                }

                jsonObject.put("event", "updateBackgrounAudioStatus");
                jsonObject2.put("event", "updateBackgrounAudioStatus");

                // Reports longUrl, the last url started through "callNative", and not the file
                // path that sent this response.
                jsonObject.put("url", longUrl);
                jsonObject2.put("url", longUrl);

            }catch (JSONException e) {
            }

            try{
                com.cyvonex.study.utils.Vklogger.e("ENGINE_CLASSROOM_TAG:长混音状态回调" + jsonObject.toString());
                // Round-tripping through toString hands the controller a separate copy of the
                // object.
                serviceCallback(null,"AERoomKit/remixplayCallback",new JSONObject(jsonObject.toString()),new AENativeCallback());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Progress fields are copied as they come from the response; a missing field gives
            // Gson's default of 0 for these ints.
            DataBean data =  longAudioBean.data;
            JSONObject time = new JSONObject();
            JSONObject object = new JSONObject();
            try {

                object.put("duration", data.totalTime);
                object.put("path", data.filePath);
                object.put("progress", data.currentTime);


                object.put("event", "updateBackgrounAudioProgress");
            } catch (JSONException e) {
            }

            com.cyvonex.study.utils.Vklogger.e("ENGINE_CLASSROOM_TAG:长混音progress回调"+object.toString());
            try{
                serviceCallback(null,"AERoomKit/remixplayCallback",new JSONObject(object.toString()),new AENativeCallback());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts mixing one local file through "micCtrl". An empty path returns silently, and a
     * missing file is only reported through sensorData. The listener is registered by path before
     * the request is sent, so the first response already finds it.
     */
    private void playLong(String path,boolean loopBack,boolean replace,int cycle,int volume) {
        if (TextUtils.isEmpty(path))
            return;

        if (mLongCallBack == null) {
            mLongCallBack = new RaptorLongAudioCallback();
        }

        final File file = new File(path);
        if (!file.exists()) {
            HashMap<String,String> messageMap = new HashMap<>();
            messageMap.put("state_msg","不可以调用威米播放长混音"+file.toString()+" 本地文件不存在");
            sensorData(messageMap);
            return;
        }

        HashMap<String,String> messageMap = new HashMap<>();
        messageMap.put("state_msg","开始调用威米播放长混音"+file);
        sensorData(messageMap);

        JsonObject request = new JsonObject();
        request.addProperty("action", "startMixing");
        request.addProperty("filePath", path);
        request.addProperty("loopBack", loopBack);
        request.addProperty("replace", replace);
        request.addProperty("cycle", cycle);
        request.addProperty("volume", volume);

        // If this path already has a listener, addListener keeps the old one.
        mLongCallBack.addListener(path, new LongAudioCallbackImpl());

        Map<String,Object> map = new HashMap<>();
        map.put("data",request.toString());

        innerInvokeServiceWithMethod("micCtrl", map, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> params) {
                super.executeCallback(params);

            }
        });
    }

    /**
     * Accepts either a local path or an "http"-prefixed url, which is translated through
     * mLongAudioMap. An untranslated url becomes a null filePath in the request. Resume and stop
     * below work the same way with different actions.
     */
    private void longAudioPause(String url) {

        if (TextUtils.isEmpty(url))
            return;
        String filePath = url;
        if (url.startsWith("http")) {
            filePath = mLongAudioMap.get(url);
        }

        JsonObject request = new JsonObject();
        request.addProperty("action", "pauseMixing");
        request.addProperty("filePath", filePath);
        Map<String,Object> map = new HashMap<>();
        map.put("data",request.toString());

        innerInvokeServiceWithMethod("micCtrl",map, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> params) {
                super.executeCallback(params);

            }
        });
    }

    private void longAudioResume(String url) {
        if (TextUtils.isEmpty(url))
            return;
        String filePath = url;
        if (url.startsWith("http")) {
            filePath = mLongAudioMap.get(url);
        }

        JsonObject request = new JsonObject();
        request.addProperty("action", "resumeMixing");
        request.addProperty("filePath", filePath);
        Map<String,Object> map = new HashMap<>();
        map.put("data",request.toString());

        innerInvokeServiceWithMethod("micCtrl",map, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> params) {
                super.executeCallback(params);

            }
        });
    }

    private void longAudioStop(String url) {
        if (TextUtils.isEmpty(url))
            return;
        String filePath = url;
        if (url.startsWith("http")) {
            filePath = mLongAudioMap.get(url);
        }
        JsonObject request = new JsonObject();
        request.addProperty("action", "stopMixing");
        request.addProperty("filePath", filePath);
        Map<String,Object> map = new HashMap<>();
        map.put("data",request.toString());

        innerInvokeServiceWithMethod("micCtrl",map, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> params) {
                super.executeCallback(params);

            }
        });
    }

    /**
     * Stops every file recorded for the gid by resending "playAudioEffect" with status false. A
     * file that never played is sent with callId -1. A gid of zero or less, or one with no
     * recorded group, does nothing; the group's entries stay in mShortAudioMap.
     */
    private void shortAudioStop(int gid) {

        if(gid<=0)
            return;

        HashMap<String ,ShortAudio> childMap = mShortAudioMap.get(gid);

        if(childMap != null && childMap.size()>0)
        for(String key:childMap.keySet()) {
            if(childMap.get(key) != null){
                String path = childMap.get(key).path;
                int callId = childMap.get(key).callId;

                if (path != null && path.length() > 0) {
                    Vklogger.e("ENGINE_CLASSROOM_TAG:停止短混音播放:"+path);
                    JsonObject request = new JsonObject();
                    request.addProperty("action", "playAudioEffect");
                    request.addProperty("filePath", path);
                    request.addProperty("callId", callId);
                    request.addProperty("status", false);
                    Map<String, Object> map = new HashMap<>();
                    map.put("data", request.toString());

                    innerInvokeServiceWithMethod("speakerCtrl", map, new AEInnerCallback() {
                        @Override
                        public void executeCallback(Map<String, String> params) {
                            super.executeCallback(params);

                        }
                    });
                }
            }

        }




    }



    /**
     * Gson target for mic responses; field names must match the JSON keys "type" and "data".
     */
    private static class LongAudioBean implements Serializable {
        public String type;
        public DataBean data;

    }

    /**
     * Holds the "data" fields of a mic response: file path, current position and total length,
     * read from the keys filePath, currentTime and totalTime.
     */
    public static class DataBean implements Serializable {

        public String filePath;

        public int currentTime;

        public int totalTime;

    }

    /**
     * Aborts every pending long and short download, then drops all playback listeners. Responses
     * arriving afterwards find no listener and are only logged. Returns at once if no download
     * manager was ever created, so listeners survive in that case.
     */
    public void cancelDownLoad() {

        if(mDownLoadManager == null)
            return;
        mDownLoadManager.onDestroy();
        if(mLongList!=null){
            for(String url:mLongList){
                mDownLoadManager.cancel(url);
            }
          mLongList.clear();
        }

        if(mShortList!=null){
            for(Integer gid:mShortList){
                mDownLoadManager.cancel(gid.intValue());
            }
          mShortList.clear();
        }
        if (mLongCallBack != null)
            mLongCallBack.removeAllListener();

        if (mShortCallBack != null)
            mShortCallBack.removeAllListener();
    }

    /**
     * Sends a diagnostic event through the controller. The call does nothing without a controller,
     * and exceptions are printed, not thrown, so logging never breaks playback.
     */
    public void sensorData(HashMap<String,String> map){

        try{
            if(controller == null){
                return;
            }

            controller.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂混音日志", map);//发送打点

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
