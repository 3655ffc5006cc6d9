/*
 * Entry point for uploads: it parses the access token, picks a provider implementation through
 * CloudFactory from the token's cloud field, attaches the callback and starts the upload. A null
 * or unparseable token, or an unsupported provider, ends in onFail(-1, message) when a callback is
 * given. One shared instance comes from getInstance, and the latest kit is kept in uploadKit for
 * release.
 */
package cyvonex.app.uploadsdk.upload;

import android.content.Context;

import java.util.List;

import cyvonex.app.uploadsdk.interfaces.IUploadCallback;
import cyvonex.app.uploadsdk.model.AccessTokenModel;
import cyvonex.app.uploadsdk.oss.IUploadKit;
import cyvonex.app.uploadsdk.token.TokenUtils;

/**
 * 上传入口，根据accessToken中的云厂商选择上传实现
 */

public class UploadWrapper {
    private final String tag = "UploadWrapper";
    private Context context;
    private IUploadKit uploadKit;

    /**
     * 静态内部类持有单例
     */
    private static class InstanceHolder {
        /**
         * The holder class delays creating the instance until getInstance first touches it, and
         * JVM class initialization makes that creation thread-safe.
         */
        private static final UploadWrapper INSTANCE = new UploadWrapper();
    }

    public static UploadWrapper getInstance(Context context) {
        // Stores the application context so the long-lived singleton holds no Activity. Each call
        // overwrites the stored context.
        InstanceHolder.INSTANCE.context = context.getApplicationContext();
        return InstanceHolder.INSTANCE;
    }

    public UploadWrapper() {
    }

    /**
     * 上传操作
     */
    public void upload(String accessToken, List<String> pathList, List<String> keyList, final IUploadCallback listener) {
        //转化为model
        AccessTokenModel tokenModel = null == accessToken ? null : TokenUtils.parseAccessToken(accessToken);

        //accessToken无效直接取消上传
        if (null == accessToken || null == tokenModel) {
            if (null != listener) {
                listener.onFail(-1, "accessToken is invalid !");
            }
            return;
        }
        startUpload(tokenModel, pathList, keyList, listener);
    }

    /**
     * 开始上传
     *
     * @param tokenModel accessToken model
     * @param pathList   本地文件路径
     * @param keyList    文件远程标识
     * @param listener   上传状态监听器
     */
    private void startUpload(AccessTokenModel tokenModel, List<String> pathList, List<String> keyList,
                             final IUploadCallback listener) {
        // Each upload replaces uploadKit, so release reaches only the most recent kit.
        uploadKit = CloudFactory.create(context, tokenModel.getCloud());
        if (null != uploadKit) {
            uploadKit.setCallback(listener);
            uploadKit.upload(tokenModel, pathList, keyList);
        } else {
            if (null != listener) {
                listener.onFail(-1, "factory is invalid !");
            }
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        if (null != uploadKit) {
            uploadKit.release();
        }
    }
}
