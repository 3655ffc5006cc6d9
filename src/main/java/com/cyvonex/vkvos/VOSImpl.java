/*
 * Implements VOS as a thin facade: init creates one ObjectOperation from the context, cache, cloud
 * store and configuration, and every interface method forwards its arguments to it and returns its
 * result. init must run before any other call, since until then objectOperation is null and
 * forwarding throws NullPointerException. Only cancel and cancelAll catch exceptions; the rest let
 * them reach the caller. The nested interfaces are the callbacks callers pass in for results and
 * progress.
 */
package com.cyvonex.vkvos;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.UploadData;
import com.cyvonex.vkvos.cloud.StorageCloudStore;
import com.cyvonex.vkvos.operation.ObjectOperation;
import com.cyvonex.vkvos.utils.ACache;
import com.cyvonex.vkvos.utils.StringMap;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class VOSImpl implements VOS {

    private ObjectOperation objectOperation;
    private Context mContext;
    public ACache aCache;

    /**
     * Protected so only subclasses such as VKVos, which call init from their constructor, create
     * instances.
     */
    protected VOSImpl() {
    }

    /**
     * final so subclasses cannot change the wiring; calling it again replaces the ObjectOperation
     * and the cache, and the earlier operation object is no longer referenced here.
     */
    @SuppressLint("NewApi")
    protected final void init(Context context, ACache aCache,
                              StorageCloudStore storageCloudStore, VOSConfiguration configuration) {
        mContext = context;
        this.aCache = aCache;
        objectOperation = new ObjectOperation(context, aCache, storageCloudStore, configuration);
    }

    @Override
    public void putObject(String strIdentifier, String cosPath, InputStream zData, IPutObjectResult result) {
        objectOperation.putObject(strIdentifier, cosPath, zData, result);
    }

    @Override
    public void putObject(String strIdentifier, String cosPath, File data, IPutObjectResult result) {
        objectOperation.putObject(strIdentifier, cosPath, data, result);
    }

    @Override
    public void putObject(String strIdentifier, String cosPath, String zData, IPutObjectResult result) {
        objectOperation.putObject(strIdentifier, cosPath, zData, result);
    }

    @Override
    public void putMultiUrlObject(String strIdentifier, StringMap zData, IPutObjectResult result) {
        objectOperation.putMultiUrlObject(strIdentifier, zData, result);
    }

    @Override
    public void putMultiFileObject(String strIdentifier, StringMap zData, IPutObjectResult result) {
        objectOperation.putMultiFileObject(strIdentifier, zData, result);
    }

    @Override
    public AccessCredentials getACredentials(String type) {
        return objectOperation.getACredentials(type);
    }

    @Override
    public void cancel(List<String> keys) {
        // Exceptions from cancelling are printed and swallowed, so callers get no signal that a
        // cancel failed.
        try {
            objectOperation.cancel(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cancelAll() {
        try {
            objectOperation.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void upload(String strIdentifier, List<String> zData, List<String> keys, IUploadCallback result) {
        objectOperation.upload(strIdentifier, zData, keys, result);
    }

    @Override
    public void startUpload(String bucket, UploadData files, ResumeUploadListener listener) {
        objectOperation.startUpload( bucket, files, listener);
    }

    @Override
    public void pauseUpload(UploadData files) {
        objectOperation.pauseUpload( files);
    }

    @Override
    public void resumeUpload(UploadData files) {
        objectOperation.resumeUpload( files);
    }

    @Override
    public int getUploadState(UploadData files) {
        return objectOperation.getUploadState(files);
    }

    /**
     * Listener for startUpload: progress as current and total size, the final url on completion,
     * an error code with its cause, and a notice when the upload pauses.
     */
    public interface ResumeUploadListener {

        void onProgress(long currentSize, long totalSize);

        void onComplete(String url);

        void onError(int errorCode, Throwable errorMsg);

        void onPause();

    }

    public interface IUploadCallback {
        void updataProgress(int progress);

        void onSuccess(int position);

        void onFail(int reason, String msg);
    }

    /**
     * Result callback for the putObject variants and multi-object puts: success carries the url
     * and eTag, progress a double value, and pause reports a paused task.
     */
    public interface IPutObjectResult {
        void success(String url, String eTag);

        void fail(String msg);

        void progress(double v);

        void pause();
    }


    public interface IGetObjectResult {
        void success(String url);

        void fail(String msg);

        void progress(double v);
    }

}
