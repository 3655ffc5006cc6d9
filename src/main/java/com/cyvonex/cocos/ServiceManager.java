/*
 * Services are loaded only by startWithView. It stores the context, reads the serviceClassPath
 * array from the js/project.json asset, creates each class by reflection and then passes every
 * service the GL view. Both initServices and the dispatch methods loop over whatever list is
 * loaded at the time they are called, so any call made before loading reaches no service. The
 * context stored by either startWithView or initServices is the one asset reading uses.
 */
package com.cyvonex.cocos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.cyvonex.cocos.service.SDKInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide registry of SDKInterface objects. The class names come from the project config, and
 * every Activity callback is fanned out to each service in list order.
 */
public class ServiceManager {
    /**
     * Needed by loadServices for asset access. If it is null there, the lookup throws and loading
     * ends with an empty list.
     */
    private  Context context = null;
    /**
     * Starts empty and is replaced as a whole by loadServices. Until then every dispatch does
     * nothing.
     */
    private List<SDKInterface> services = new ArrayList<SDKInterface>();

    private static ServiceManager instance;

    /**
     * Creates the manager on the first call and returns the same object after that.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Calls init only on services already loaded. Services loaded later by startWithView do not
     * get init from here.
     */
    public void initServices(Context context) {
        this.context = context;
        for (SDKInterface service : services) {
            service.init(context);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The list is assigned after the catch, so any failure keeps what was built up to that point.
     * With three class names where the second is missing, only the first service is kept. A
     * missing key or an empty asset throws before the loop, which leaves the list empty.
     */
    public void loadServices() {
        List<SDKInterface> serviceList = new ArrayList<SDKInterface>();

        try {
            String projectConfStr = readAssetText(context, "js/project.json");
            JSONObject projectConf = new JSONObject(projectConfStr);

            JSONArray classPaths = projectConf.getJSONArray("serviceClassPath");
            if (classPaths == null) return;

            int count = classPaths.length();
            for (int i = 0; i < count; i++) {
                String classPath = classPaths.getString(i);
                // Each class must implement SDKInterface and have a public no-argument constructor;
                // otherwise the exception ends the loop.
                SDKInterface nativeImpl = (SDKInterface) Class.forName(classPath)
                        .newInstance();

                serviceList.add(nativeImpl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the previous list, so a second load drops the earlier service objects and they
        // get no further callbacks.
        this.services = serviceList;
    }

    /**
     * Joins lines without separators, so "{\n\"a\":1\n}" becomes {"a":1}. If reading fails, the
     * partial text is cleared and the result is an empty string.
     */
    private String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();// 声明一个StringBuilder用于存储读取的内容
        // This call sits outside the try, so a null context throws to the caller.
        context.getAssets();

        try {
            InputStream fins = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fins));
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine);
            }
        } catch (Exception e) {
            e.printStackTrace();// 若出现异常则打印错误信息
            //使用StringBuilder执行删除从0开始到结尾的所有字符
            sb.delete(0, sb.length());
        }
        return sb.toString().trim();// 返回字符串
    }

    /**
     * The context is set before loading because loadServices reads the asset through it. Init is
     * not called here.
     */
    public void startWithView(GLSurfaceView glView, Context context){
        this.context = context;

        loadServices();

        for (SDKInterface service : services) {
            service.setGLSurfaceView(glView);
        }
    }

    /**
     * Like every dispatch method below, calls the services in list order; an exception from one
     * service stops the loop before the services after it are called.
     */
    public void dispatchResume() {
        for (SDKInterface service : services) {
            service.onResume();
        }
    }

    public void dispatchPause() {
        for (SDKInterface service : services) {
            service.onPause();
        }
    }

    public void dispatchDestroy() {
        for (SDKInterface service : services) {
            service.onDestroy();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKInterface service : services) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchNewIntent(Intent intent) {
        for (SDKInterface service : services) {
            service.onNewIntent(intent);
        }
    }

    public void dispatchRestart() {
        for (SDKInterface service : services) {
            service.onRestart();
        }
    }

    public void dispatchStop() {
        for (SDKInterface service : services) {
            service.onStop();
        }
    }

    public void dispatchBackPressed() {
        for (SDKInterface service : services) {
            service.onBackPressed();
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (SDKInterface service : services) {
            service.onConfigurationChanged(newConfig);
        }
    }

    public void dispatchRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKInterface service : services) {
            service.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void dispatchSaveInstanceState(Bundle outState) {
        for (SDKInterface service : services) {
            service.onSaveInstanceState(outState);
        }
    }

    public void dispatchStart() {
        for (SDKInterface service : services) {
            service.onStart();
        }
    }
}
