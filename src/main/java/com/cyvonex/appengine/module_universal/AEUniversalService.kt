/*
 * Dispatches method calls that arrive by name from a controller and turns them into actions:
 * background changes, exit events posted on EventBus, heartbeats, page routing, file downloads and
 * a report of available AR capabilities. Outward requests enter through invokeServiceWithMethod.
 * It either passes work to the controller through innerInvokeServiceWithMethod or answers through
 * serviceCallback. Both calls go through the control field, so they do nothing until
 * bindController has set it. bindController also requests "stLicense"; the reply sets stlicense
 * and refreshes the cached nldx report built by getGrayconfig. Both download paths share the mid
 * counter and report each file's result back through serviceCallback.
 */
package com.cyvonex.appengine.module_universal

import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.Toast

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface
import com.cyvonex.appengine.module_controller.service.AECommonService
import com.cyvonex.appengine.module_controller.service.AEInnerService
import com.cyvonex.appengine.module_controller.utils.KitDecodeUtil
import com.cyvonex.appengine.module_controller.utils.SensorHelperUtil
import com.cyvonex.study.utils.Vklogger
import com.cyvonex.appengine.module_universal.bean.ArServices
import com.cyvonex.appengine.module_universal.bean.Background
import com.cyvonex.appengine.module_universal.bean.Downloadbean
import com.cyvonex.appengine.module_universal.bean.DownloadbeanSuccess
import com.cyvonex.appengine.module_universal.bean.ExitHyView
import com.cyvonex.appengine.module_universal.bean.ServicesBean
import com.cyvonex.appengine.module_universal.bean.SupportServices
import com.cyvonex.appengine.module_universal.utils.KitDownLoadManager
import com.cyvonex.appengine.utils.ActivityHelper
import com.cyvonex.appengine.utils.ApplicationHelper

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Hands the layout to AiCourseBasePresenter and implements both the outward (AECommonService) and
 * inner (AEInnerService) service contracts for the same controller.
 */
class AEUniversalService(views: RelativeLayout) : AiCourseBasePresenter(views),
    AECommonService, AEInnerService {
    /**
     * Set only by bindController. While it is null, serviceCallback, innerInvokeServiceWithMethod
     * and every trackEvent call here are no-ops through the safe call.
     */
    private var control: AEControllerInterface? = null
    /**
     * Replaced with a new bean on every getGrayconfig call, so it holds only the most recent
     * capability report and never merges earlier ones.
     */
    var servicesBean: SupportServices? = null

    /**
     * 对外通信
     */
    override fun invokeServiceWithMethod(methodName: String?, params: Map<String, String>?, callback: AECommonCallback?) {
        // The callback parameter is not used on any path of this method; replies go out through
        // serviceCallback or innerInvokeServiceWithMethod instead.
        if (methodName == null) {
            return
        }
        /**
         * 1.切换背景
         */
        if (methodName == AEUniVersalUtils.AI_COURSE_CONFIG) {
            if (params != null) {
                // Only the "background" key is read. A value that Gson cannot turn into Background
                // is logged and skipped, so setBackground is not called for it.
                for ((key, value) in params) {
                    if (key == "background") {
                        try {
                            val background = Gson().fromJson(value, Background::class.java)
                            Vklogger.e("录音背景设置" + background)
                            setBackground(background)
                        } catch (e: Exception) {
                            Vklogger.e(" 背景Config解析报错")
                        }
                    }
                }
            }
        }
        /**
         *2.退出
         */
        else if (methodName == AEUniVersalUtils.AI_COURSE_HISTORY_BACK) {
            if (params != null) {
                for ((key, value) in params) {
                        if (key == "exit") {
                            try {
                                // String.toBoolean is true only for "true" in any letter case, so
                                // values such as "1" or "yes" post nothing.
                                if (value.toBoolean()) {
                                    //透传到上层
                                    EventBus.getDefault().post(ExitHyView(1))
                                }
                            } catch (e: Exception) {
                                Vklogger.e(" 背景Config解析报错")
                            }
                        }
                }
            }
        }
        /**
         *3.心跳
         */
        else if (methodName == AEUniVersalUtils.AI_COURSE_HEART_BEAT) {
            // The heartbeat sends an empty map, and the callback only calls super, so nothing from
            // the controller's reply is used here.
            innerInvokeServiceWithMethod(
                "heartbeat",
                HashMap(),
                object : AEInnerCallback() {
                    override fun executeCallback(data: Map<String, String>) {
                        super.executeCallback(data)
                    }
                })
        }
        /**
         * 4.路由跳转
         */
        else if (methodName == AEUniVersalUtils.AI_COURSE_ROUTE_TO || methodName == AEUniVersalUtils.IPAD_COMMON_IPAD_ROUTER) {
            if (params != null) {
                for ((key, value) in params) {
                    if (key == "route") {
                        // A non-empty route is forwarded as "routePage" with the value under
                        // "route". An empty value shows a long toast instead. If there is no
                        // "route" key at all, nothing happens.
                        if (!TextUtils.isEmpty(value)) {
                            val params = HashMap<String, Any>()
                            params["route"] = value
                            innerInvokeServiceWithMethod(
                                "routePage",
                                params,
                                object : AEInnerCallback() {
                                    override fun executeCallback(data: Map<String, String>) {
                                        super.executeCallback(data)
                                    }
                                })
                        } else {
                            Toast.makeText(
                                ApplicationHelper.getAppContext(),
                                "您访问的页面飞走啦",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }else if (methodName== AEUniVersalUtils.AE_ROOM_KIT_CALL_NATIVE){
            // type and content start empty and take the value of the matching key; any other key
            // is ignored. The branches below match type by prefix, so "quitRoom_1" still quits,
            // but the available-service branch needs an exact match.
            var type =""
            var content =""
            if (params!=null){
                for ((key, value) in params) {
                    if (key!=null) {
                        if(key == "type"){
                            type =value
                        } else if(key == "content"){
                            content =value
                        }
                    }
                }
            }
            if (type!=null&&type.startsWith("quitRoom")){
                innerInvokeServiceWithMethod("quitroom", HashMap(), object : AEInnerCallback() {
                    override fun executeCallback(data: Map<String, String>) {
                        super.executeCallback(data)
                    }
                })
            }else if (type!=null&&type.startsWith("downloadFile")){
                // An empty content returns before any parsing. Non-empty text that is not a JSON
                // object makes the JSONObject constructor throw out of this method, because that
                // line is outside the try blocks.
                if (content==null||content.isEmpty()){
                    return
                }
                val jsonObject = JSONObject(content)
                var path = ""
                // Download targets come from two sources: the "urls" JSON array first, then the
                // comma-separated "filePath" appended after it. For example,
                // {"urls":["a","b"],"filePath":"c,d"} gives [a, b, c, d]. Either field may be
                // absent.
                var filePaths = ArrayList<String>()
                var singlePath :List<String>? = null
                try{
                    path = jsonObject.getString("filePath")
                }catch (e :Exception){
                    // 没有filePath字段时忽略
                }
                try{
                    // If "urls" is missing or cannot be parsed, filePaths keeps the empty list
                    // created above, so entries from filePath can still be added.
                    filePaths = JSONArray.parseArray(jsonObject.getString("urls"), String::class.java) as ArrayList<String>
                }catch (e :Exception){
                    // 没有urls字段时忽略
                }
                if (path.isNotEmpty()) {
                    // split keeps empty pieces, so "a,,b" produces ["a", "", "b"], and the empty
                    // string is passed on as a target.
                    singlePath =   path.split(",")
                }
                singlePath?.forEach { filePaths.add(it)}
                if (filePaths!=null&&filePaths.size>0){
                    // A new manager is built from the current top activity for each request and
                    // replaces the previous reference. mid is bumped first, so each batch gets a
                    // new id.
                    mDownLoadManager =  KitDownLoadManager(ActivityHelper.topActivity())
                    mid++
                    mDownLoadManager?.down(mid,filePaths,object:KitDownLoadManager.DownLoadCallback{
                        // Each finished file is reported on its own, as a one-element JSON array
                        // of DownloadbeanSuccess, to "AERoomKit/downloadFileCallback" with a null
                        // module. A failure to send is only logged.
                        override fun success(fileUrl: String, nativePath: String) {
                            Vklogger.e(":下载功能：下载单个完成:$fileUrl - $nativePath")
                            var arr = ArrayList<DownloadbeanSuccess>()
                            var cata =  DownloadbeanSuccess(fileUrl,nativePath)
                            arr.add(cata)
                            try {
                                serviceCallback(null,
                                    "AERoomKit/downloadFileCallback",
                                    JSONArray.toJSONString(arr),
                                    AENativeCallback())
                            } catch (e:java.lang.Exception){
                                Vklogger.e(e.toString())
                            }

                        }

                        // Errors use the same callback name as successes and carry a Downloadbean
                        // with the URL and message. A failure to send is swallowed, and the error
                        // is still passed to sensorData afterwards.
                        override fun error(url: String, msg: String?) {
                            Vklogger.e(":下载功能：下载error:$msg")
                            var arr = ArrayList<Downloadbean>()
                            var cata =  Downloadbean(url,msg)
                            arr.add(cata)
                            var jsonArray = JSON.toJSONString(arr)
                            try {
                                serviceCallback(null,
                                    "AERoomKit/downloadFileCallback",
                                    JSONArray.toJSONString(arr),
                                    AENativeCallback())
                            } catch (e: java.lang.Exception) {

                            }
                            var params1 = HashMap<String, String>()
                            params1["state_msg"] = " :下载功能：下载error:$msg $url  "
                            sensorData(params1)
                        }

                        // Nothing is sent when the whole batch completes; the page receives only
                        // per-file results.
                        override fun allSuccess(hashMap: HashMap<String, String>) {
                        }

                    })
                }
            }else if (type!=null&&type.startsWith(AEUniVersalUtils.AI_COURSE_ROUTE_TO)){
                // content must be a JSON object, and its "url" field becomes the route passed as
                // "routePage".
                if (!TextUtils.isEmpty(content)) {
                    val jsonContent: JSONObject  = JSONObject(content)
                    val params = HashMap<String, Any>()
                    params.put("route", jsonContent.opt("url").toString())
                    innerInvokeServiceWithMethod(
                        "routePage",
                        params,
                        object : AEInnerCallback() {
                            override fun executeCallback(data: Map<String, String>) {
                                super.executeCallback(data)
                            }
                        })
                } else {
                    // The literal 1 is the value of Toast.LENGTH_LONG, so this toast lasts as long
                    // as the one in the route branch above.
                    Toast.makeText(
                        ApplicationHelper.getAppContext(),
                        "您访问的页面飞走啦",1
                    ).show()
                }

            }else if (type!=null&&type.startsWith(AEUniVersalUtils.AE_ROOM_KIT_BACK_KEY)) {
                innerInvokeServiceWithMethod("backKey", HashMap(), object : AEInnerCallback() {
                    override fun executeCallback(data: Map<String, String>) {
                        super.executeCallback(data)
                    }
                })
            }else if(type!=null&&type== AEUniVersalUtils.AIE_AVAILABLE_SERVICE) {
                var params1 = HashMap<String, String>()
                // nldx is computed here only if the license reply in bindController has not filled
                // it yet. Otherwise the stored object is reused until that reply recomputes it.
                if (nldx==null){
                    nldx = getGrayconfig()
                }else{
                    Vklogger.e("universion商汤使用已有变量"+nldx)

                }
                // Answers with module "AERoomKit" and name "availableServiceCallback". Download
                // results, by contrast, pass a null module and put the full path in the name.
                serviceCallback("AERoomKit", "availableServiceCallback",
                    nldx,
                    AENativeCallback())
                params1["state_msg"] = " 不开启商汤，能力列表"
                params1["state_msg"] = " 开启商汤，加入能力列表"
                sensorData(params1)
            }
        }
    }

    /**
     * Cached capability report from getGrayconfig. It is null until either bindController's reply
     * or the available-service request first fills it.
     */
    var nldx: JSONObject? =null
    /**
     * 主动调用控制服务
     */
    override fun serviceCallback(
        module: String?,
        name: String?,
        params: Any?,
        callback: AENativeCallback?
    ) {
        // Pure delegation to the bound controller; the call is dropped if bindController has not
        // run yet.
        control?.serviceCallback(module, name, params, callback)
    }

    /**
     * 绑定AEControllerInterface，Service需要对应的Controller能力，则在这里配置
     */
    override fun bindController(controllerInterface: AEControllerInterface?) {
        // control must be assigned before the inner call, because innerInvokeServiceWithMethod
        // routes through control and would otherwise drop the "stLicense" request.
        this.control = controllerInterface
        innerInvokeServiceWithMethod("stLicense",HashMap<String,Any>(),object : AEInnerCallback() {
            override fun executeCallback(data: Map<String, String>) {
                super.executeCallback(data)
                // The cast succeeds only when the stored value really is a Boolean. A missing
                // entry or any other type throws here, before stlicense and nldx are updated.
                stlicense = data.get("stlicense") as Boolean
                var params3 = HashMap<String, String>()
                params3.put("msg", "商汤证书获取回调universion：" + stlicense )
                control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志", params3)
                Vklogger.e("商汤证书获取回调universion："+ stlicense)
                // The report is rebuilt after stlicense is assigned, so it reflects the license
                // state just received.
                nldx = getGrayconfig()
                Vklogger.e("universion商汤bindController:"+ nldx)
                var params = HashMap<String, String>()
                params.put("msg", "universion商汤bindController:" + nldx )
                control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志", params)
            }
        })

    }

    /**
     * Builds the capability report as an org.json JSONObject by serializing servicesBean with
     * Gson. Without the license, it returns the flags at their ArServices defaults. With it, it
     * reads "serverList" from the config holder, passes it through KitDecodeUtil.decode and parses
     * the result with fastjson. It then takes the value of the last top-level entry; every key
     * there containing "arEngineCtrl" supplies the guestureDetect, faceDetect and sticker flags.
     * Any exception returns whatever flags had been set by then.
     */
    fun getGrayconfig() :JSONObject {
        // A fresh bean is built on every call, so flags from an earlier call never carry over.
        servicesBean = SupportServices()
        servicesBean?.services = ServicesBean()
        servicesBean?.services?.arEngi3neCtrl = ArServices()
        var gson :Gson =Gson()
        try {
            if (!stlicense){
                Vklogger.e("商汤证书是否开放universion："+ stlicense)
                //证书不存在直接返回
                var json1 = gson.toJson(servicesBean)
                var obj1 = JSONObject(json1)
                Vklogger.e("universion商汤最终servicesBean2证书无效:"+servicesBean)
                var params2 = HashMap<String, String>()
                params2.put("msg", "universion商汤最终servicesBean2证书无效:" + servicesBean )
                control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志", params2)
                return obj1
            }else{
                Vklogger.e("商汤证书是否开放universion：true")
            }
            // A refresh is requested from the holder before the list is read below.
            RookieConfigHolder.getInstance().refresh()
            RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "0")
            RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false")
            RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false")
            RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false")
            // 读取商汤支持的能力列表
            var emasSkill = RookieConfigHolder.getInstance().getString("shangtang_config", "serverList", "false")
            Vklogger.e("商汤支持的列表"+emasSkill)
            var params4 = HashMap<String, String>()
            params4.put("msg", "商汤支持的列表emas数据"+ emasSkill)
            control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志", params4)
            var json = com.alibaba.fastjson.JSONObject.parseObject(
                KitDecodeUtil.decode(emasSkill))
            Vklogger.e("商汤获取emas-universal："+json.toString())
            // 用遍历的方法取出arEngineCtrl中的能力开关
            var data1 = HashMap<String,Any>()
            for ((key, value) in json) {
                data1.put(key,value)
            }
            // 取最后一项的值
            var data4 :com.alibaba.fastjson.JSONObject? = null
            // Only the last entry of data1 survives this loop. data1 is a HashMap, so with several
            // top-level entries, which one is last depends on hash order, not on the order of the
            // JSON text.
            for ((key, value) in data1) {
                data4 = com.alibaba.fastjson.JSONObject.parseObject(value.toString())
            }
            var data2 = HashMap<String,Any>()
            // If the parsed object had no entries, data4 is still null; the !! then throws, and
            // the catch returns the default report.
            for ((key, value) in data4!!) {
                data2.put(key,value)
            }
            for ((key, value) in data2) {
                // Matching uses contains, so any key containing "arEngineCtrl" counts. If several
                // keys match, later ones in hash order overwrite earlier flags.
                if(key.contains("arEngineCtrl")){
                    var data2 = com.alibaba.fastjson.JSONObject.parseObject(value.toString())
                    // Stored in the data3 field, so the last arEngineCtrl map stays referenced
                    // after this call returns.
                    data3 = HashMap<String,Any>()
                    for ((key1, value1) in data2) {
                        (data3 as HashMap<String, Any>).put(key1,value1)
                    }
                    for ((key1, value1) in data3!!) {
                        if(key1.contains("guestureDetect")){
                            // The value is stringified and then converted with toBoolean, so true
                            // or "true" sets the flag, while 1 or "yes" clear it to false.
                            servicesBean?.services?.arEngi3neCtrl?.guestureDetect = value1.toString().toBoolean()
                        }
                        if(key1.contains("faceDetect")){
                            servicesBean?.services?.arEngi3neCtrl?.faceDetect = value1.toString().toBoolean()
                        }
                        if(key1.contains("sticker")){
                            servicesBean?.services?.arEngi3neCtrl?.sticker = value1.toString().toBoolean()
                        }
                    }
                }
            }
            // Gson output is re-parsed into org.json, so callers receive the same JSONObject type
            // as on the no-license and crash paths.
            var json2 = gson.toJson(servicesBean)
            var obj2 = JSONObject(json2)
            Vklogger.e("universion商汤是否支持"+servicesBean?.services?.arEngi3neCtrl.toString()+" \n最终:"+obj2.toString())
            Vklogger.e("universion商汤最终servicesBean2:"+servicesBean)
            var params2 = HashMap<String, String>()
            params2.put("msg", "universion商汤最终servicesBean2:" + servicesBean )
            control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志", params2)
            return obj2
        }catch (e:Exception){
            // Falls back to the bean as filled so far, so a failure partway through can return a
            // mix of parsed flags and defaults.
            var json1 = gson.toJson(servicesBean)
            var obj1 = JSONObject(json1)
            Vklogger.e("universion商汤是否支持crash"+servicesBean?.services?.arEngi3neCtrl.toString()+" \n最终:"+obj1.toString())
            Vklogger.e("universion商汤最终servicesBean2crash:"+servicesBean)
            var params2 = HashMap<String, String>()
            params2.put("msg", "universion商汤最终servicesBean2crash:" + servicesBean )
            control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志", params2)
            return obj1
        }
    }

    /**
     * Starts false, so getGrayconfig returns the default report until the "stLicense" reply sets
     * it.
     */
    var stlicense :Boolean = false
    /**
     * Performs no cleanup; the download managers, nldx and data3 keep their references.
     */
    override fun release() {
    }

    /**
     * 服务支持的对外service方法名
     */
    override fun serviceNames(): Set<String>? {
        // The outward method names come from AEUniVersalUtils.methods, which is unchanged by
        // anything in this class.
        return AEUniVersalUtils.methods
    }

    override fun innerInvokeServiceWithMethod(
        methodName: String?,
        params: MutableMap<String, Any>?,
        callback: AEInnerCallback?
    ) {
        // Pure delegation to the bound controller; dropped when control is null.
        control?.innerInvokeServiceWithMethod(methodName,params,callback)
    }
    /**
     * Preloads use mBDownLoadManager and page-requested downloads use mDownLoadManager, so
     * starting one kind does not replace the reference held for the other.
     */
    private var mBDownLoadManager: KitDownLoadManager? = null
    private var mDownLoadManager: KitDownLoadManager? = null

    override fun innerServiceCallback(
        methodName: String?,
        params: MutableMap<String, Any>?,
        callback: AEInnerCallback?
    ) {
        // Only "preloadfile" is handled; every other name is ignored.
        when (methodName){
            "preloadfile"->{
               // The cast is to a non-null type, so a null params or a missing "data" entry throws
               // here.
               var  allUrls = params?.get("data") as List<String>
                if (allUrls!=null&&allUrls.isNotEmpty()){
                    mBDownLoadManager =  KitDownLoadManager(ActivityHelper.topActivity())

                    mid++
                    mBDownLoadManager?.down(mid,allUrls,object:KitDownLoadManager.DownLoadCallback{
                        // Each file is reported as its own "preloadComplete" event on
                        // "AERoomKit/mediaCtrlCallback". Its "data" holds a JSON array string with
                        // one DownloadbeanSuccess.
                        override fun success(fileUrl: String, nativePath: String) {
                            Vklogger.e(":下载功能：下载单个完成:$fileUrl - $nativePath")
                            var arr = ArrayList<DownloadbeanSuccess>()
                            var cata =  DownloadbeanSuccess(fileUrl,nativePath)
                            arr.add(cata)
                            try {
                                var dataJson = JSONObject()
                                dataJson.put("event", "preloadComplete");
                                dataJson.put("data", JSONArray.toJSONString(arr));
                                serviceCallback(null,
                                    "AERoomKit/mediaCtrlCallback",
                                    dataJson as JSONObject,
                                    AENativeCallback()
                                )
                            } catch (e:java.lang.Exception){
                                Vklogger.e(e.toString())
                            }

                        }

                        // Errors are sent under the same "preloadComplete" event as successes, so
                        // the receiver tells them apart by the item fields. The error is also
                        // passed to sensorData.
                        override fun error(url: String, msg: String) {
                            Vklogger.e(":下载功能：下载error:$msg")
                            var arr = ArrayList<Downloadbean>()
                            var cata =  Downloadbean(url,msg)
                            arr.add(cata)
                            var jsonArray = JSON.toJSONString(arr)
                            try {
                                var dataJson = JSONObject()
                                dataJson.put("event", "preloadComplete");
                                dataJson.put("data", JSONArray.toJSONString(arr));
                                serviceCallback(null,
                                    "AERoomKit/mediaCtrlCallback",
                                    dataJson as JSONObject,
                                    AENativeCallback()
                                )
                            } catch (e: java.lang.Exception) {

                            }
                            var params1 = HashMap<String, String>()
                            params1["state_msg"] = " :下载功能：下载error:$msg $url  "
                            sensorData(params1)
                        }

                        override fun allSuccess(hashMap: HashMap<String, String>) {
                        }

                    })
                }
            }
        }
    }
    /**
     * Shared by both download paths and incremented before each batch, so ids do not repeat
     * between preloads and page downloads until the Int wraps.
     */
    var  mid:Int = 0
    override fun innerServiceNames(): Set<String> {
        // The !! throws if AEUniVersalUtils.innerMethods is null.
        return AEUniVersalUtils.innerMethods!!
    }
    /**
     * The last arEngineCtrl map parsed by getGrayconfig. It is assigned and read only inside that
     * method.
     */
    var  data3  :Map<String,Any>? = null
    // 埋点
    fun sensorData(extraData:HashMap<String,String>){
        try {
            SensorHelperUtil.sensorsTrigger("ENGINE_CLASSROOM_TAG:", "超级课堂下载状态",extraData)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
