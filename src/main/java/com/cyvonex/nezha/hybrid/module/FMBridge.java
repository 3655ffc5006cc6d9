/*
 * Exposes an FM playlist player to WebView and Weex pages under the module name "audio", passing
 * each call to the FmPlayerManager singleton. init decodes a JSON song list, stamps every song
 * with the same target URL and installs it as the playlist. The transport, seek, mode, timer and
 * removal calls then act on that shared playlist. Methods that take a JSCallback answer with a
 * BridgeMessage coded 200, and init reports success or failure through its "result" flag rather
 * than the code.
 */
package com.cyvonex.nezha.hybrid.module;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.fm.FmPlayerManager;
import com.cyvonex.nezha.fm.SongsBean;
import com.cyvonex.nezha.fm.StatusBean;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "audio", forWebView = true, forWeex = true)
@Keep
public class FMBridge extends HyperModule {

    private static final String TAG = "FM--FMBridge";

    /**
     * 初始化播放列表
     */
    @JSMethod
    public void init(@Param("businessCode") String businessCode, @Param("songsList") String songsList, @Param("targetUrl") String targetUrl, JSCallback callback) {
        JSONObject json = new JSONObject();
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<SongsBean>>() {
            }.getType();
            // A null or empty songsList makes Gson return null, so size() throws and the catch
            // reports result=false.
            ArrayList<SongsBean> songsBeans = gson.fromJson(songsList, listType);

            for (int i = 0; i < songsBeans.size(); i++) {
                SongsBean bean = songsBeans.get(i);
                bean.setTargetUrl(targetUrl);
            }
            FmPlayerManager.getInstance().setPlaylist(songsBeans);

            json.put("result", true);
            json.put("message", "OK");
            BridgeMessage message = new BridgeMessage(200, json);
            callback.invoke(message);
            LogUtils.logDebug(TAG, "--init--size--" + songsBeans.size() + "--return--" + json.toString());
        } catch (Exception e) {
            // On failure the callback is called once, after result=false and the error text are
            // added.
            BridgeMessage message = new BridgeMessage(200, json);
            try {
                json.put("result", false);
                json.put("message", e.getMessage() + "");
                callback.invoke(message);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            e.printStackTrace();
            LogUtils.logDebug(TAG, "--init--error--" + e.getMessage());
        }
    }

    /**
     * 播放
     *
     * @param index 播放第几首
     */
    @JSMethod
    public void play(@Param("index") int index) {
        LogUtils.logDebug(TAG, "--play--(" + index + ")");
        // The index is passed on without a range check here.
        FmPlayerManager.getInstance().play(index);
    }

    /**
     * 暂停
     */
    @JSMethod
    public void pause() {
        LogUtils.logDebug(TAG, "--pause--");
        FmPlayerManager.getInstance().pause();
    }

    /**
     * 播放上一首
     */
    @JSMethod
    public void pre() {
        LogUtils.logDebug(TAG, "--pre--");
        FmPlayerManager.getInstance().previous();
    }

    /**
     * 播放下一首
     */
    @JSMethod
    public void next() {
        LogUtils.logDebug(TAG, "--next--");
        FmPlayerManager.getInstance().next();
    }

    /**
     * 拖动进度条
     *
     * @param progress 单位是秒
     */
    @JSMethod
    public void slide(@Param("progress") int progress) {
        LogUtils.logDebug(TAG, "--slide--" + "progress--" + progress);
        // Seconds are converted to milliseconds: progress 90 seeks to 90000.
        FmPlayerManager.getInstance().seekTo(progress * 1000);
    }

    /**
     * 设置播放模式
     */
    @JSMethod
    public void cycle_mode(@Param("mode") String mode) {
        LogUtils.logDebug(TAG, "--cycle_mode--" + mode);
        FmPlayerManager.getInstance().setCycleMode(mode);
    }

    @JSMethod
    public void close() {
        // Only logs; playback is not stopped or released here.
        LogUtils.logDebug(TAG, "--close--");
    }

    /**
     * 获取播放进度
     */
    @JSMethod
    public void get_progress(JSCallback callback) {
        LogUtils.logDebug(TAG + "--get_progress--");
        try {
            JSONObject json = new JSONObject();
            // Reports the manager's current position as is, with no unit conversion here; if
            // anything throws, only a log is written and the callback is never invoked.
            json.put("progress", FmPlayerManager.getInstance().getCurrentPosition());
            LogUtils.logDebug(TAG + "--get_progress--" + json.toString());
            BridgeMessage message = new BridgeMessage(200, json);
            callback.invoke(message);
        } catch (Exception e) {
            LogUtils.logDebug(TAG + "--get_progress--error--" + e.getMessage());
        }
    }


    /**
     * 播放器状态主动获取
     */
    @JSMethod
    public void status_sync(JSCallback callback) {
        JSONObject json;
        try {
            // With no playlist installed, a default StatusBean is serialized so the page still
            // gets a status object; errors are only logged and leave the callback uninvoked.
            if (FmPlayerManager.getInstance().getSongsList() == null) {
                json = new JSONObject(new Gson().toJson(new StatusBean()));
            } else {
                json = new JSONObject(new Gson().toJson(FmPlayerManager.getInstance().getStatusInfo()));
            }
            LogUtils.logDebug(TAG + "--status_sync--" + json.toString());
            BridgeMessage message = new BridgeMessage(200, json);
            callback.invoke(message);
        } catch (Exception e) {
            LogUtils.logDebug(TAG + "--status_sync--error--" + e.getMessage());
        }
    }

    /**
     * 设置定时关闭时间
     */
    @JSMethod
    public void time_off(@Param("time") String time) {
        LogUtils.logDebug(TAG, "--time_off--" + "time--" + time);
        // time arrives as a string and is converted with SafeParser.parseIntSafe before being
        // passed to setTimeOff.
        FmPlayerManager.getInstance().setTimeOff(SafeParser.parseIntSafe((time)));
    }

    @JSMethod
    public void add(@Param("index") int index, @Param("songsList") String songsList, JSCallback callback) {
        // Only logs; nothing is added and the callback is never invoked, so a page waiting on it
        // gets no reply.
        LogUtils.logDebug(TAG, "--add--");
    }

    //移除播放列表的歌曲
    @JSMethod
    public void remove(@Param("ids") String ids) {
        LogUtils.logDebug(TAG, "--remove--" + ids);
        // ids must be a bracketed comma list: "[3, 7]" becomes "3, 7", splits into "3" and " 7",
        // and each piece goes through parseIntSafe; input without both brackets is ignored.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        ids = ids.trim();
        if (ids.startsWith("[") && ids.endsWith("]")) {
            ids = ids.substring(1, ids.length() - 1);//去掉[]
            LogUtils.logDebug(TAG, "--remove--ids--" + ids);
            // "[]" leaves an empty string, and split still returns one empty element, so
            // removeSongs receives a one-element array.
            String[] id = ids.split(",");
            int[] selectedIds = new int[id.length];
            for (int i = 0; i < id.length; i++) {
                selectedIds[i] = SafeParser.parseIntSafe(id[i]);
            }
            FmPlayerManager.getInstance().removeSongs(selectedIds);
        }
    }
}
