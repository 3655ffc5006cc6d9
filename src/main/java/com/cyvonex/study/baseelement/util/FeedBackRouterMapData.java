/*
 * Caches a lookup from NPS keys to router paths, plus one feedback image URL, in static fields
 * shared by the whole process. saveData fills the cache from a list of NpsBean objects, getRouter
 * and getFeedImg read it, and clearData empties it. Reads before any save return null.
 */
package com.cyvonex.study.baseelement.util;

import com.cyvonex.study.baseelement.bean.NpsBean;
import com.cyvonex.study.utils.Vklogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * NPS 反馈 key 与 router path 的缓存
 */
public class FeedBackRouterMapData {

    private static FeedBackRouterMapData instance = null;
    private static HashMap<String, String> path = null;
    private static String imgUrl = null;

    /**
     * Returns nothing; it only creates an empty map when none exists, which also lets clearData
     * reset the image URL afterwards.
     */
    public static void getInstance() {

        if (path == null) {
            path = new HashMap<>();
            path.clear();
        }
    }

    public static void saveData(ArrayList<NpsBean> npsBeans, String url) {
        // The URL is replaced on every call, even when the list is null or empty; in that case the
        // previous map entries are kept as they are.
        imgUrl = url;
        if (npsBeans != null && npsBeans.size() > 0) {
            if (path == null) {
                path = new HashMap<>();
            }
            path.clear();
            for (int i = 0; i < npsBeans.size(); i++) {
                // Null beans and beans with a null key are skipped. A null route is still stored,
                // and if keys repeat, the later bean's route wins.
                if (npsBeans.get(i) != null && npsBeans.get(i).getNpsKey()!=null){
                    path.put(npsBeans.get(i).getNpsKey(), npsBeans.get(i).getNpsRoute());
                }

            }
            Vklogger.e("npssaveData" + path.size());
        }
    }

    public static void clearData() {
        if (path!=null){
            Vklogger.e("执行清理");
            path.clear();
            // imgUrl is reset only inside the null check, so if no map has been created yet, a URL
            // stored by saveData survives this call.
            imgUrl = null;
        }
    }

    public static String getRouter(String clazz) {
        Vklogger.e("当前页面router path" + clazz);
        if (path!=null) {
            return path.get(clazz);
        }else {
            return null;
        }
    }

    public static String getFeedImg() {
        Vklogger.e("npssaveDataImg:"+imgUrl);
        return imgUrl;
    }


}
