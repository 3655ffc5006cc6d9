/*
 * Uploads one local file through the VKVos client in two steps: it requests an access token from
 * NetApi for a newly generated object key, then starts the upload with that token. Each outcome,
 * whether a bad file, a token failure, an upload error or completion, goes to the optional
 * UpLoadListener, and failures are also sent to EventTracker. The file-error and token-start calls
 * happen synchronously inside uploadFile, so a listener set afterwards misses them.
 */
package com.cyvonex.nezha.vos;

import android.util.Log;

import com.google.gson.Gson;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.params.AppInfo;
import com.cyvonex.nezha.net.params.ChannelHelper;
import com.cyvonex.nezha.net.bean.GetVosTokenRequestBean;
import com.cyvonex.nezha.net.bean.VosAccessTokenResultBean;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.Md5Utils;
import com.cyvonex.vkvos.VKVos;
import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.VOSImpl;
import com.cyvonex.vkvos.bean.UploadData;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class VosUtils {

    // VOS类型 图片 IMG 音频媒体 MEDIA 资源文件 DL
    public static String uploadFileType_MEDIA = "MEDIA";
    public static String uploadFileType_IMG = "IMG";
    public static String uploadFileType_DL = "DL";

    private static final String TAG = "--VosUtils--";
    /**
     * Upload client built in the constructor; cancel() stops all of its transfers.
     */
    private VKVos vkVos;

    private UpLoadListener uploadListener;

    public interface UpLoadListener {


        void onGetTokenStart();

        void onGetTokenError(String msg);


        void onFileError(String errorMsg);

        void onUpLoadFileError(int code, Throwable throwable);

        void onUpLoadFileComplete(String url);

    }

    /**
     * Not a singleton: each call builds a new instance with its own client, so cancel() only
     * affects uploads started on that instance.
     */
    public static VosUtils getInstance() {
        return new VosUtils();
    }

    private VosUtils() {
        initVos();
    }


    public VosUtils cancel() {
        if (vkVos != null) {
            vkVos.cancelAll();
        }
        return this;
    }

    private void initVos() {
        // Client debug mode follows BaseApplication.isDebug, and the client uses the application
        // context.
        VOSConfiguration vosConfiguration = new VOSConfiguration.Builder().isDebug(BaseApplication.isDebug).build();
        vkVos = new VKVos(BaseApplication.getContext(), vosConfiguration);
    }

    public VosUtils setUpLoadListener(UpLoadListener uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    /**
     * file  要上传的文件  必须是文件不是文件夹
     * storage 路径区分   图片 IMG 音频媒体 MEDIA  资源文件  DL
     */
    public VosUtils uploadFile(File file, String storage) {
        //文件判断
        if (file == null || !file.isFile() || !file.exists()) {
            // Checks run in order, so the first failing condition names the error; with no
            // listener set, a bad file is dropped and no token is requested.
            if (uploadListener != null) {
                String fileError = "文件报错";
                if (file == null) {
                    fileError = "file = null";
                } else if (!file.isFile()) {
                    fileError = "不能上传文件夹";
                } else if (!file.exists()) {
                    fileError = "文件不存在";
                }
                uploadListener.onFileError(fileError);
            }
            return this;
        }

        if (uploadListener != null) {
            uploadListener.onGetTokenStart();
        }

        ArrayList<String> keys = new ArrayList<>();
        // Key is the Md5Utils.md5 result of a random UUID plus the channel code, followed by the
        // extension from the last dot. Example: "clip.v2.mp3" keeps ".mp3", and a name without a
        // dot gets no extension.
        String fileNameNew = Md5Utils.md5(UUID.randomUUID().toString() + ChannelHelper.getChannelCode(AppInfo.getChannel(BaseApplication.getContext()))) +
                (file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".")) : "");

        keys.add(fileNameNew);
        GetVosTokenRequestBean bean = new GetVosTokenRequestBean();
        bean.setRequestToken("YOUR_VOS_REQUEST_TOKEN");
        bean.setKeys(keys);
        bean.setStorage(storage);


        // Token request for this single key; the response carries the access token and may map the
        // requested key to the key to upload under.
        NetApi.getVosAccessToken2(bean, new IReqCallback() {
            @Override
            public void onResponse(Object resp) {
                VosAccessTokenResultBean vosAccessTokenResultBean = (VosAccessTokenResultBean) resp;
                // 只打印 keys，accessToken 不写进日志
                Log.d(TAG, "getVosAccessToken--onResponse: " + new Gson().toJson(
                        vosAccessTokenResultBean != null ? vosAccessTokenResultBean.getKeys() : null));
                // Uses the locally generated key when the response has no keys map.
                String keysFileName = fileNameNew;
                if (vosAccessTokenResultBean != null && vosAccessTokenResultBean.getKeys() != null) {
                    keysFileName = vosAccessTokenResultBean.getKeys().get(fileNameNew);
                }
                vkVos.startUpload(vosAccessTokenResultBean.getAccessToken(),
                        new UploadData(keysFileName, file.getAbsolutePath()),
                        new VOSImpl.ResumeUploadListener() {
                            // Upload failure is tracked with the exception message, then reported
                            // with the client's error type.
                            @Override
                            public void onError(int errorType, Throwable e) {
                                EventTracker.trackUploadFail(e.getMessage());
                                if (uploadListener != null) {
                                    uploadListener.onUpLoadFileError(errorType, e);
                                }
                                LogUtils.logDebug(TAG, "getVosAccessToken--startUpload--onError----" + e.getMessage());
                            }

                            @Override
                            public void onComplete(String url) {
                                LogUtils.logDebug(TAG, "getVosAccessToken--startUpload--onComplete----" + url);
                                if (uploadListener != null) {
                                    uploadListener.onUpLoadFileComplete(url);
                                }
                            }

                            // Only errors and completion are forwarded; pause and progress events
                            // are ignored.
                            @Override
                            public void onPause() {

                            }

                            @Override
                            public void onProgress(long l, long l1) {

                            }
                        });
            }

            // Token failure means the upload never starts; it is tracked and reported through
            // onGetTokenError.
            @Override
            public void onError(String msg) {
                EventTracker.trackUploadFail(msg);
                Log.d(TAG, "getVosAccessToken--onError: " + msg);
                if (uploadListener != null) {
                    uploadListener.onGetTokenError(msg);
                }
            }
        });
        // Returns before the token arrives, so results come only through the listener.
        return this;
    }

}
