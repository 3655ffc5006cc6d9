/*
 * Keeps a registry of services and routes calls to them by method name. Each service registers
 * under the names it reports. Calls from the UI bridge go to every service in the outer map under
 * the called name, and calls between services use the separate inner map in the same way. A bind
 * service and its audio and video frame callbacks each sit in one slot and are linked whenever
 * both sides are present. Calls from services back to the UI are posted through the bridge onto
 * the top activity's UI thread, and each routing path logs and records a tracking event.
 */
package com.cyvonex.appengine.module_controller.controller;

import android.widget.RelativeLayout;

import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.appengine.module_controller.bridge.AECommonBridge;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.callback.AEAudioFrameCallback;
import com.cyvonex.appengine.module_controller.callback.AEVideoFrameCallback;
import com.cyvonex.appengine.module_controller.service.AEBindService;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.appengine.module_controller.utils.TraceHelperUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AEController implements AEControllerInterface {
    /**
     * Set once in the constructor; serviceCallback always routes through it, so it must not be
     * null.
     */
    private AECommonBridge bridge;
    /**
     * The single service that accepts audio and video frame callbacks; a later AEBindService
     * replaces the earlier one in this slot.
     */
    private AEBindService bindService;
    private AEVideoFrameCallback videoCallback;
    private AEAudioFrameCallback audioCallback;


    /**
     * Maps a name from serviceNames() to every service registered under it; HashSet iteration
     * order is unspecified, so services under one key are called in no set order.
     */
    private HashMap<String,Set<AECommonService>> methodMap_outer = new HashMap<>();
    /**
     * Same shape as methodMap_outer but keyed by innerServiceNames() and used only for calls
     * between services.
     */
    private HashMap<String,Set<AEInnerService>> methodMap_inner = new HashMap<>();

    @Override
    public void addService(AECommonService service) {
        // Binding happens before any name is read, so a service registered under no names still
        // gets the controller.
        service.bindController(this);
        Set<String> outerServiceNames = service.serviceNames();
        // A null or empty name set skips outer registration, but the role checks below still
        // apply.
        if (outerServiceNames != null && outerServiceNames.size() != 0){
            Iterator<String> iterator = outerServiceNames.iterator();
            while (iterator.hasNext()){
                String serviceName = iterator.next();
                Set<AECommonService> services ;
                // The set is per name, so one service listed under two names sits in two sets;
                // adding the same instance twice under one name leaves one entry.
                if (methodMap_outer.get(serviceName) != null){
                    services = methodMap_outer.get(serviceName);
                    services.add(service);
                    methodMap_outer.put(serviceName,services);
                }else {
                    services = new HashSet<>();
                    services.add(service);
                    methodMap_outer.put(serviceName,services);
                }
            }
        }
        if (service instanceof AEInnerService){
            Set<String> innerServiceNames  = ((AEInnerService)service).innerServiceNames();
            if (innerServiceNames != null && innerServiceNames.size() != 0){
                Iterator<String> iterator = innerServiceNames.iterator();
                while (iterator.hasNext()){
                    String innerServiceName = iterator.next();
                    Set<AEInnerService> services ;
                    if (methodMap_inner.get(innerServiceName) != null){
                        services = methodMap_inner.get(innerServiceName);
                        services.add((AEInnerService) service);
                        methodMap_inner.put(innerServiceName,services);
                    }else {
                        services = new HashSet<>();
                        services.add((AEInnerService) service);
                        methodMap_inner.put(innerServiceName,services);
                    }
                }
            }
        }

        // bindVideoAndAudio runs after each role is stored, so the order of registration does not
        // matter: if an audio callback arrives first, nothing is linked, and it is handed over
        // when the bind service is added later.
        if (service instanceof AEBindService){
            bindService= (AEBindService) service;
            bindVideoAndAudio();

        }
        if (service instanceof AEAudioFrameCallback){
            audioCallback = (AEAudioFrameCallback) service;
            bindVideoAndAudio();
        }
        if (service instanceof AEVideoFrameCallback){
            videoCallback= (AEVideoFrameCallback) service;
            bindVideoAndAudio();
        }



    }

    public void removeService(AECommonService service){
        // As in addService, a null name set is treated as empty.
        Set<String> outerServiceNames = service.serviceNames();
        // Keys that are not in the map are skipped, and a set that becomes empty is dropped so
        // get() returns null again.
        Iterator<String> iterator_outerServiceNames = outerServiceNames != null ? outerServiceNames.iterator() : Collections.<String>emptyIterator();
        while (iterator_outerServiceNames.hasNext()){
            String key = iterator_outerServiceNames.next();
            if (methodMap_outer.get(key) != null){
                methodMap_outer.get(key).remove(service);
                if (methodMap_outer.get(key).size() == 0){
                    methodMap_outer.remove(key);
                }
            }
        }


        if (service instanceof AEInnerService){
            Set<String>  innerServiceNames= ((AEInnerService)service).innerServiceNames();
            Iterator<String> iterator_innerservicenames = innerServiceNames != null ? innerServiceNames.iterator() : Collections.<String>emptyIterator();
            while (iterator_innerservicenames.hasNext()){
                String key = iterator_innerservicenames.next();
                if (methodMap_inner.get(key) != null){
                    methodMap_inner.get(key).remove(service);
                    if (methodMap_inner.get(key).size() == 0){
                        methodMap_inner.remove(key);
                    }
                }
            }
        }

        // Removing the bind service detaches both callbacks but keeps audioCallback and
        // videoCallback, so a bind service added later is linked to them again.
        if (service instanceof  AEBindService){
            if (bindService != null){
                bindService.setAudioCallback(null);
                bindService.setVideoCallback(null);
                bindService = null;
            }

        }
        if (service instanceof  AEAudioFrameCallback){
            // The callback field is cleared whether or not a bind service exists.
            if (bindService != null){
                bindService.setAudioCallback(null);
            }
            audioCallback = null;

        }
        if (service instanceof  AEVideoFrameCallback){
            if (bindService != null){
                bindService.setVideoCallback(null);
            }
            videoCallback = null;
        }
    }


    @Override
    public void invokeServiceWithMethod(String valisClassName, final String method, final Map<String, String> params, final AECommonCallback callback) {
        // A null params map returns before any logging or tracking, so nothing is dispatched.
        if (methodMap_outer == null || params == null){
            return;
        }
        try {
            // valisClassName is only tracked; dispatch is keyed by the method name alone.
            Vklogger.e("ENGINE_CLASSROOM_TAG::" + method +"/"+params.get("type")+" "+params.get("content"));
            HashMap cyvoNexFields = new HashMap<>();
            cyvoNexFields.put("methodName", method);
            cyvoNexFields.put("moduleName", valisClassName);
            cyvoNexFields.put("data", params);
            trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂UI->AE日志", cyvoNexFields);
            Set<AECommonService> services = methodMap_outer.get(method);
            if (services != null && services.size() > 0){
                Iterator<AECommonService> iterator = services.iterator();
                // The same callback object is passed to each matching service in turn; an
                // exception from one service ends the loop and is caught below, so the remaining
                // services are skipped.
                while (iterator.hasNext()){
                    AECommonService service = iterator.next();
                    service.invokeServiceWithMethod(method,params,callback);
                }
            }

        } catch (Exception e) {}
    }

    @Override
    public void innerInvokeServiceWithMethod(final String method, final Map<String, Object> params, final AEInnerCallback innerCallback) {
        // Delegates directly; both entry points share the inner map lookup.
        this.innerServiceCallback(method,params,innerCallback);
    }


    @Override
    public void innerServiceCallback(final String method, final Map<String, Object> params, final AEInnerCallback innerCallback) {
        // params.toString() is used below for the log, so params is expected to be non-null.
        if (methodMap_inner == null){
            return;
        }
        HashMap cyvoNexFields = new HashMap<>();
        Vklogger.e("ENGINE_CLASSROOM_TAG:AE to AE -》methodName：" + method + " params:" + params.toString());
        cyvoNexFields.put("state_msg","methodName：" + method + " params:" + params.toString());
        trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂Ae-Ae日志", cyvoNexFields);
        Set<AEInnerService> services = methodMap_inner.get(method);
        if (services != null && services.size() > 0){
            Iterator<AEInnerService> iterator = services.iterator();
            while (iterator.hasNext()){
                AEInnerService service = iterator.next();
                service.innerServiceCallback(method,params,innerCallback);
            }
        }

    }

    @Override
    public void addServiceByName(String serviceName) {
        try {
            // Requires a public no-argument constructor; lookup or creation failures print a stack
            // trace and register nothing, while a class that is not an AECommonService throws
            // ClassCastException to the caller.
            Class  clazz = Class.forName(serviceName);
            AECommonService  service = (AECommonService) clazz.newInstance();
            this.addService(service);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addServiceByNameAndView(String serviceName, RelativeLayout idPreview) {
        try {
            Class  clazz = Class.forName(serviceName);
            // getConstructor finds only a public constructor whose single parameter is exactly
            // RelativeLayout.
            Constructor constructor =  clazz.getConstructor(RelativeLayout.class);
            AECommonService  service = (AECommonService) constructor.newInstance(idPreview);
            this.addService(service);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeServiceByName(String name){
        // Matches by exact runtime class name, so every instance of that class is removed under
        // every key; the iterators' own remove() is used so the sets and map can shrink during
        // iteration.
        if (methodMap_outer.size()>0){
            Iterator<Map.Entry<String,Set<AECommonService>> > iterator_outer = methodMap_outer.entrySet().iterator();
            while (iterator_outer.hasNext()){
                Map.Entry entry = iterator_outer.next();
                Set<AECommonService> sets = (Set<AECommonService>) entry.getValue();
                Iterator<AECommonService>  iterator=sets.iterator();
                while(iterator.hasNext()){
                    AECommonService  service=iterator.next();
                    String serviceName=service.getClass().getName();
                    if(name.equals(serviceName)){
                        iterator.remove();
                    }
                }
                if (sets.size() == 0){
                    iterator_outer.remove();
                }
            }
        }


        if (methodMap_inner.size()>0){
            Iterator<Map.Entry<String,Set<AEInnerService>> > iterator_inner = methodMap_inner.entrySet().iterator();
            while (iterator_inner.hasNext()){
                Map.Entry entry = iterator_inner.next();
                Set<AEInnerService> sets = (Set<AEInnerService>) entry.getValue();
                Iterator<AEInnerService>  iterator=sets.iterator();
                while(iterator.hasNext()){
                    AEInnerService  service=iterator.next();
                    String serviceName=service.getClass().getName();
                    if(name.equals(serviceName)){
                        iterator.remove();
                    }
                }
                if (sets.size() == 0){
                    iterator_inner.remove();
                }
            }
        }


        // The bind slot is cleared first; if the same object also fills a callback slot, the
        // checks below then find bindService null and only clear their field.
        if (bindService!=null){
            if (bindService.getClass().getName().equals(name)){
                bindService.setAudioCallback(null);
                bindService.setVideoCallback(null);
                bindService = null;
            }
        }
        if (videoCallback!=null){
            if (videoCallback.getClass().getName().equals(name)){
                if (bindService != null){
                    bindService.setVideoCallback(null);
                }
                videoCallback = null;
            }
        }
        if (audioCallback!=null){
            if (audioCallback.getClass().getName().equals(name)){
                if (bindService != null){
                    bindService.setAudioCallback(null);
                }
                audioCallback = null;
            }
        }


    }


    @Override
    public void serviceCallback(final String module, final String method, final Object params, final AENativeCallback callback) {
        // The bridge call is queued for the UI thread, so the tracking and log below run before it
        // and in the caller's thread.
        ActivityHelper.topActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bridge.nativeInvokeMethod(module,method,params,callback);
            }
        });

        HashMap cyvoNexFields = new HashMap<>();
        cyvoNexFields.put("methodName", method);
        cyvoNexFields.put("moduleName", module);
        cyvoNexFields.put("data",params);
        trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂AE->UI日志", cyvoNexFields);
        Vklogger.e("ENGINE_CLASSROOM_TAG:AE to UI -》module："+module+" method:" + method + " params:" + params.toString());
    }

    public AEController(AECommonBridge bridge){
        this.bridge = bridge;
        // Binding here lets the bridge send calls into this controller from the moment it is
        // built.
        this.bridge.bindController(this);
    }

    /**
     * Links only the roles that are present and never unlinks anything. For example, with a bind
     * service and a video callback but no audio callback, only setVideoCallback is called.
     */
    private void bindVideoAndAudio(){
        if (bindService != null){
            if (audioCallback != null){
                bindService.setAudioCallback(audioCallback);
            }
            if (videoCallback != null){
                bindService.setVideoCallback(videoCallback);
            }
        }
    }

    @Override
    public void release() {
        // Visits only services in the outer map and leaves both maps and the role slots in place.
        // A service listed under two names gets release() twice.
        if(methodMap_outer.size()>0){
            Iterator<Map.Entry<String,Set<AECommonService>> > iterator_outer = methodMap_outer.entrySet().iterator();
            while (iterator_outer.hasNext()){
                Map.Entry entry = iterator_outer.next();
                Set<AECommonService> sets = (Set<AECommonService>) entry.getValue();
                Iterator<AECommonService>  iterator=sets.iterator();
                while(iterator.hasNext()){
                    AECommonService  service=iterator.next();
                    service.release();
                }
            }

        }
    }

    @Override
    public void trackEvent(String tag, String message, Map<String, String> params) {
        TraceHelperUtil.sensorsTrigger(tag,message,params);
    }

    @Override
    public void trackEvent(String tag, String message, Map<String, String> params,Map<String, String> cyvoNexFields) {
        TraceHelperUtil.sensorsTrigger2(tag,message,params,cyvoNexFields);
    }

    @Override
    public void trackEvent(EventType type, String event, String functionName, String errorInfo, Map<String, String> cyvoNexFields) {
        TraceHelperUtil.traceEvent(type, event, functionName, errorInfo, cyvoNexFields);
    }


}
