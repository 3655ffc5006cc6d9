/*
 * Public facade for speech evaluation. A lazily created singleton stores the app context and the
 * debug flag, then forwards start, stop, audio feeding, reset and status queries to the
 * EvaluateManager singleton. The listener setters are static and write into shared fields of
 * Constants.
 */
package com.cyvonex.libraryeva;

import android.content.Context;

import androidx.annotation.Keep;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.libraryeva.core.Constants;
import com.cyvonex.libraryeva.core.EvaluateManager;
import com.cyvonex.libraryeva.core.TrackListener;
import com.cyvonex.libraryeva.listener.EvaluateCallback;
import com.cyvonex.libraryeva.listener.NetStatusListener;
import com.cyvonex.libraryeva.listener.UploadCallback;
import com.cyvonex.libraryeva.model.EvaluateParam;

@Keep
public class EvaluateService {
    private static EvaluateService mInstance;
    public static Context mAppContext;
    private boolean mDebug;

    private EvaluateService() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static EvaluateService getService() {
        if (mInstance == null) {
            synchronized (EvaluateService.class) {
                if (mInstance == null) {
                    mInstance = new EvaluateService();
                }
            }
        }
        return mInstance;
    }

    public void init(Context applicationContext, boolean debug) {
        mDebug = debug;
        IscpConfig.debugLog = debug;
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held by this static field.
        mAppContext = applicationContext.getApplicationContext();
    }

    /**
     * 开始评测
     * @param param 参数
     * @param callback 评测回调
     * @return true:启动成功，false:启动时发生异常
     */
    public boolean start(EvaluateParam param, EvaluateCallback callback) {
        return start(param, callback, null);
    }

    /**
     * Any exception from the manager becomes a false return and is not logged; the debug line is
     * logged only after a normal start.
     */
    public boolean start(EvaluateParam param, EvaluateCallback callback, UploadCallback uploadCallback) {
        try {
            EvaluateManager.getInstance().start(param, callback, uploadCallback);
            LogUtil.debug("EvaluateService", "start");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean stop() {
        try {
            EvaluateManager.getInstance().stop();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean feedAudio(short[] lFrame) {
        try {
            // Returns the manager's own result, and an exception also yields false, so callers
            // cannot tell a rejected frame from a failure.
            return EvaluateManager.getInstance().feedAudio(lFrame);
        } catch (Exception e) {
            return false;
        }
    }

    public void reset() {
        // Unlike start, stop and feedAudio, reset and getStatus let manager exceptions reach the
        // caller.
        EvaluateManager.getInstance().reset();
    }

    public int getStatus(){
        return EvaluateManager.getInstance().getStatus();
    }

    public static void setTrakListener(TrackListener chivoxTrakListener) {
        Constants.chivoxTrakListener = chivoxTrakListener;
    }

    public static void setNetStatusListener(NetStatusListener netStatusListener) {
        Constants.netStatusListener = netStatusListener;
    }
}
