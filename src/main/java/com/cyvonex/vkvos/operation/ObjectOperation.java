/*
 * Uploads objects to a cloud storage service chosen from credentials decoded from an access token.
 * Objects can come from an input stream, a local file, a downloaded URL, or batches of these, and
 * cancel, pause, resume and state queries are passed on to the same service. Every upload path
 * first decodes the token with getACredentials, which also caches the credentials as JSON. The
 * cancel, pause, resume and state methods read that cached entry back, so they work only after
 * some upload has decoded a token. Download tasks and batch progress counters live in instance
 * fields, so one instance holds the state of its latest URL download, URL batch and multi-file
 * upload.
 */
package com.cyvonex.vkvos.operation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.cyvonex.vkvos.VKVos;
import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.VOSImpl;
import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.AccessTokenHeader;
import com.cyvonex.vkvos.bean.AccessTokenPayload;
import com.cyvonex.vkvos.bean.UploadData;
import com.cyvonex.vkvos.cloud.StorageCloudService;
import com.cyvonex.vkvos.cloud.StorageCloudStore;
import com.cyvonex.vkvos.utils.ACache;
import com.cyvonex.vkvos.utils.Base64TokenCodec;
import com.cyvonex.vkvos.utils.Base64TokenObject;
import com.cyvonex.vkvos.utils.StringMap;
import com.cyvonex.vkvos.utils.StringUtils;
import com.cyvonex.vkvos.utils.logUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ObjectOperation extends AbstractOperation  {
    private static final String TAG = "ObjectOperation";
    /**
     * Holds the download started by the most recent single-URL putObject; a newer call replaces
     * it, and the upload's success and fail callbacks set it back to null so cancel only reaches a
     * download still tied to a pending upload.
     */
    BaseDownloadTask downloadtask = null;
    /**
     * Tasks of the most recent putMultiUrlObject batch, kept so cancel and cancelAll can stop
     * them; a later batch replaces the list and nothing clears it.
     */
    List<BaseDownloadTask> downloadTasks = null;

    /**
     * Per-key whole-percent progress for the current upload call; each call replaces the map and
     * updateProgress averages it.
     */
    private HashMap<String, Integer> progressHashMap;
    /**
     * Number of files in the current upload call that have reported success; onSuccess fires when
     * it reaches the key count.
     */
    private int uploadCurSize;

    public ObjectOperation(Context context, ACache cache, StorageCloudStore storageCloudStore, VOSConfiguration config) {
        super(context, cache, storageCloudStore, config);
    }

    /**
     * 解析token获取访问凭证，并缓存到ACache
     */
    public AccessCredentials getACredentials(String token) {
        // Decodes the token into header and payload objects: the payload supplies cloud, region,
        // endpoints, bucket, prefix, inner token and ext, while expiry and tag come from the
        // header.
        Base64TokenCodec codec = new Base64TokenCodec();

        Base64TokenObject tokenObject = codec.decode(token);
        AccessTokenHeader tokenHeader = tokenObject.getHeaderObject(AccessTokenHeader.class);
        AccessTokenPayload tokenPayload = tokenObject.getPayloadObject(AccessTokenPayload.class);

        AccessCredentials accessCredentials = new AccessCredentials();
        accessCredentials.setCloud(tokenPayload.getCloud());
        accessCredentials.setRegion(tokenPayload.getRegion());
        accessCredentials.setEndpoint(tokenPayload.getEndpoint());
        accessCredentials.setIntranetEndpoint(tokenPayload.getIntranetEndpoint());
        accessCredentials.setBucket(tokenPayload.getBucket());
        accessCredentials.setPrefix(tokenPayload.getPrefix());
        accessCredentials.setToken(tokenPayload.getToken());
        accessCredentials.setExt(tokenPayload.getExt());
        accessCredentials.setExpires(tokenHeader.getExpires());
        accessCredentials.setTag(tokenHeader.getTag());

        // The cancel, cancelAll, pauseUpload, resumeUpload and getUploadState methods read this
        // entry to choose a cloud service, so they depend on an upload having run this first; each
        // call overwrites it, so they use the latest decoded token.
        getACache().put("AccessCredentials", VKVos.getGson().toJson(accessCredentials));

        logUtils.logInfo("vos", "accessCredentials " + logUtils.printString(accessCredentials));

        return accessCredentials;
    }

    /**
     * 上传流
     */
    public void putObject(final String aCredential, final String key, InputStream data, final VOSImpl.IPutObjectResult putObjectResult) {
        logUtils.logInfo("vos", "putObject  key " + key);
        try {
            // Decoding, checkPermission and getStorageCloud all run before the upload starts, so a
            // bad token or key fails here before any data is handed to the service.
            final AccessCredentials accessCredentials = getACredentials(aCredential);

            String path = checkPermission(accessCredentials.getPrefix(), key);

            StorageCloudService cloud = getStorageCloud(accessCredentials.getCloud());

            logUtils.logInfo("vos", "cloud " + cloud.getClass().getName());

            // Callbacks are relayed one to one; success adds the caller's key so the caller can
            // match the returned URL to what it uploaded.
            cloud.putObject(getContext(), path, accessCredentials, data, getConfiguration(),
                    new StorageCloudService.PutIResult() {
                        @Override
                        public void success(String url) {
                            logUtils.logInfo("vos", "uploadComplete success");
                            putObjectResult.success(key, url);
                        }

                        @Override
                        public void progress(double progress) {
                            putObjectResult.progress(progress);
                        }

                        @Override
                        public void pause() {
                            putObjectResult.pause();
                        }

                        @Override
                        public void fail(String message) {
                            putObjectResult.fail(message);
                        }
                    });
        } catch (Exception e) {
            // Any failure, checked or not, is wrapped in a new Exception and thrown through
            // sneakyThrow, so callers receive a checked Exception this method does not declare,
            // with the original as its cause.
            throw sneakyThrow(new Exception(e));
        }
    }


    /**
     * 上传文件
     */
    public void putObject(final String aCredential, final String key, final File file, final VOSImpl.IPutObjectResult result) {
        // Both checks run before the token is decoded, so a null or missing file fails fast with
        // IllegalArgumentException.
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        if (!file.exists()) {
            throw new IllegalArgumentException("file is not exists: " + file.getAbsolutePath());
        }

        try {
            logUtils.logInfo("vos", "putObject  key " + key);
            final AccessCredentials aCredentialEntity = getACredentials(aCredential);
            String path = checkPermission(aCredentialEntity.getPrefix(), key);
            StorageCloudService cloud = getStorageCloud(aCredentialEntity.getCloud());

            logUtils.logInfo("vos", "putObject cloud " + cloud.getClass().getName());

            cloud.putObject(getContext(), path, aCredentialEntity, file, getConfiguration(), new StorageCloudService.PutIResult() {
                @Override
                public void success(String url) {
                    Log.i("devtag", "success");
                    result.success(key, url);
                }

                @Override
                public void progress(double progress) {
                    result.progress(progress);
                }

                @Override
                public void pause() {
                    result.pause();
                }

                @Override
                public void fail(String message) {
                    result.fail(message);
                }
            });
        } catch (Exception e) {
            // Rethrown as is, unlike the stream overload, which wraps the failure.
            throw e;
        }
    }


    /**
     * 上传的文件是url路径
     */
    public void putObject(final String aCredential, final String key, String url, VOSImpl.IPutObjectResult result) {
        if (StringUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))  ) {
            throw new IllegalArgumentException("file url is null or file url is invalid");
        }
        //下载放到缓存文件夹中
        File f = new File(getContext().getExternalCacheDir().getAbsoluteFile().getPath(), "temp_" + UUID.randomUUID().toString());
        // Callbacks run synchronously on the download thread and FileDownloader retries the
        // download itself up to three times before reporting error; the task is kept in
        // downloadtask so cancel can stop it.
        downloadtask = FileDownloader.getImpl().create(url).setSyncCallback(true).setPath(f.getPath()).setAutoRetryTimes(3).setListener(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                logUtils.logInfo("vos", "下载 pending " + soFarBytes + " " + totalBytes);

            }

            @Override
            protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                logUtils.logInfo("vos", "下载 connected " + soFarBytes + " " + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                logUtils.logInfo("vos", "下载 progress " + soFarBytes + " " + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask baseDownloadTask) {

                logUtils.logInfo("vos", "下载 blockComplete");
            }

            @Override
            protected void retry(final BaseDownloadTask baseDownloadTask, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                logUtils.logInfo("vos", "下载 retry " + soFarBytes + " " + retryingTimes);
            }

            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                // The upload runs inside an Observable so that retry(3) can resubscribe on
                // failure: each resubscription decodes the token and uploads the temp file again,
                // giving at most four attempts before the error reaches result.fail.
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        logUtils.logInfo("vos", "下载完成 开始上传");
                        try {
                            AccessCredentials aCredentials = getACredentials(aCredential);

                            String path = checkPermission(aCredentials.getPrefix(), key);
                            getStorageCloud(aCredentials.getCloud()).putObject(getContext(), path, aCredentials, f, getConfiguration(), new StorageCloudService.PutIResult() {
                                @Override
                                public void success(String url) {

                                    // The temp file is removed only here, after success; the
                                    // caller then gets the key and URL, and the URL is emitted to
                                    // the success logger.
                                    if (f.exists()) {
                                        f.delete();
                                    }

                                    result.success(key, url);
                                    subscriber.onNext(url);

                                    // Clearing the field keeps a later cancel from cancelling a
                                    // download whose upload has already finished.
                                    if (downloadtask != null) {

                                        downloadtask = null;
                                    }

                                }

                                @Override
                                public void progress(double progress) {
                                    result.progress(progress);
                                }

                                @Override
                                public void pause() {
                                    result.pause();
                                }

                                @Override
                                public void fail(String message) {
                                    // Errors go to the subscriber rather than to result, so a
                                    // failed attempt triggers a retry instead of an immediate
                                    // failure report.
                                    subscriber.onError(new Exception(message));

                                    if (downloadtask != null) {

                                        downloadtask = null;

                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Decoding or permission errors also reach onError, so they are
                            // retried like upload failures.
                            subscriber.onError(e);

                            e.printStackTrace();
                        }

                    }
                }).retry(3).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                        logUtils.logInfo("vos", "putObject completed 成功 " + o);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached only once every retry has failed; the last error's message is
                        // what the caller receives.
                        logUtils.logInfo("vos", "putObject completed 失败 " + throwable.getMessage());
                        result.fail(throwable.getMessage());
                    }
                });
            }


            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                logUtils.logInfo("vos", "下载 paused " + soFarBytes + " " + totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {

                // A download that still fails after its automatic retries is reported straight to
                // the caller, and no upload is attempted for it.
                result.fail(throwable.getMessage());
                logUtils.logInfo("vos", "下载 error " + throwable.getMessage());
            }

            @Override
            protected void warn(BaseDownloadTask baseDownloadTask) {

                logUtils.logInfo("vos", "下载 warn");
            }
        });

        // The method returns as soon as the download starts; every later outcome arrives through
        // result.
        downloadtask.start();
    }


    /**
     * 上传多个文件，文件为下载地址
     *
     * @param aCredential 证书token
     * @param map         <key,url>, key为上传的key， url为下载地址
     */
    public void putMultiUrlObject(String aCredential, StringMap map, VOSImpl.IPutObjectResult result) {
        // One listener serves every task in the queue, so per-file data comes from each task: its
        // tag carries the upload key and its path the downloaded file.
        FileDownloadQueueSet queueTarget = new FileDownloadQueueSet(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                logUtils.logInfo("vos", "下载 pending " + soFarBytes + " " + totalBytes);

            }

            @Override
            protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                logUtils.logInfo("vos", "下载 connected " + soFarBytes + " " + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                logUtils.logInfo("vos", "下载 progress " + soFarBytes + " " + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask baseDownloadTask) {

                logUtils.logInfo("vos", "下载 blockComplete");

                // The upload starts from blockComplete with the task's tag as key; a failure to
                // start, such as a missing file, goes to result and does not stop the other
                // downloads.
                try {
                    putObject(aCredential, (String) baseDownloadTask.getTag(), new File(baseDownloadTask.getPath()), result);

                } catch (Exception e) {
                    result.fail(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            protected void retry(final BaseDownloadTask baseDownloadTask, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                logUtils.logInfo("vos", "下载 retry " + soFarBytes + " " + retryingTimes);
            }

            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                logUtils.logInfo("vos", "下载 completed " + baseDownloadTask.getPath() + " " + baseDownloadTask.getTag());
            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                logUtils.logInfo("vos", "下载 paused " + soFarBytes + " " + totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {

                // Only the message is passed on, not the task's key, and uploads of other entries
                // carry on.
                result.fail(throwable.getMessage());
                logUtils.logInfo("vos", "下载 error " + throwable.getMessage());
            }

            @Override
            protected void warn(BaseDownloadTask baseDownloadTask) {

                logUtils.logInfo("vos", "下载 warn");
            }
        });

        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each map entry becomes a task for its URL tagged with its upload key; with an empty
            // map no task is created.
            BaseDownloadTask task = FileDownloader.getImpl().create(entry.getValue()).setTag(entry.getKey());
            tasks.add(task);
        }

        // The queue applies three automatic retries and synchronous callbacks to every task, and
        // downloadTogether runs the tasks in parallel rather than one after another.
        queueTarget.setAutoRetryTimes(3);
        queueTarget.setSyncCallback(true);
        queueTarget.downloadTogether(tasks);
        downloadTasks = tasks;

        queueTarget.start();

    }

    /**
     * 上传多个本地文件
     *
     * @param aCredential 证书token
     * @param map         <key,path>, key为上传的key， path为本地文件路径
     */
    public void putMultiFileObject(String aCredential, StringMap map, VOSImpl.IPutObjectResult result) {
        // Each entry is uploaded independently with the same result; a failure for one entry is
        // reported with its message and the loop moves on. Because all files share one callback,
        // the key passed to success is how the caller tells them apart.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                putObject(aCredential, entry.getKey(), new File(entry.getValue()), result);
            } catch (Exception e) {
                result.fail(e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * 上传多个文件
     */
    public void upload(String aCredential, List<String> paths, final List<String> keyList, final VOSImpl.IUploadCallback callback) {
        // Each call replaces these fields, and the callbacks of every file in this call update
        // them.
        progressHashMap = new HashMap<>();
        uploadCurSize = 0;
        List<String> pathList = new ArrayList<>();
        // The loop runs over paths and reads keyList at the same index, so keyList needs at least
        // as many entries as paths; success and progress are measured against keyList.size().
        for (int i = 0; i < paths.size(); i++) {
            final String key = keyList.get(i);
            // The key is registered before validation, so it joins the progress average even if
            // the loop stops on it.
            progressHashMap.put(key, 0);

            String path = paths.get(i);
            // An empty path or key ends the loop with onFail, but uploads already started for
            // earlier entries keep running.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
                callback.onFail(-1, "data fail");
                return;
            }
            try {
                // The token is decoded again for every file, re-caching the same credentials each
                // time.
                final AccessCredentials aCredentials = getACredentials(aCredential);

                String newPath = checkPermission(aCredentials.getPrefix(), key);
                pathList.add(newPath);
                StorageCloudService cloud = getStorageCloud(aCredentials.getCloud());
                logUtils.logInfo("vos", "putObject cloud " + cloud.getClass().getName());
                cloud.putObject(getContext(), newPath, aCredentials, new File(path), getConfiguration(),
                        new StorageCloudService.PutIResult() {
                            @Override
                            public void success(String url) {
                                // Counts successes only: for three keys, onSuccess(3) fires on the
                                // third success. A failed file does not increment it.
                                uploadCurSize++;
                                logUtils.logInfo(TAG, "上传进度为：" + uploadCurSize + "/" + keyList.size());
                                if (uploadCurSize == keyList.size()) {
                                    try {
                                        logUtils.logInfo("vos", "uploadComplete key " + key + " url " + url);
                                    } catch (Exception e) {
                                        callback.onFail(-1, e.getMessage());
                                    }
                                    callback.onSuccess(keyList.size());
                                }
                            }

                            @Override
                            public void progress(double progress) {
                                // Progress for a registered key is stored as a whole percent,
                                // truncating 42.7 to 42, and the new average is pushed to the
                                // callback; a key missing from the map is reported as a failure
                                // instead.
                                if (progressHashMap != null && progressHashMap.containsKey(key)) {
                                    progressHashMap.put(key, (int) progress);
                                    updateProgress(callback, keyList);
                                    return;
                                }
                                //证明这个key是不对上传的
                                callErrorCallBack(callback, -1, "上传进度的回调progress方法key不对");
                            }

                            @Override
                            public void pause() {
                                logUtils.logInfo("vos", "pause");
                            }

                            @Override
                            public void fail(String message) {
                                // Each failed file reports on its own, so onFail can fire several
                                // times for one call.
                                callback.onFail(-1, message);
                            }
                        });
            } catch (Exception e) {
                callback.onFail(-1, e.getMessage());
            }
        }
    }

    /**
     * Uploads the local file named by uploadData to its key and reports to a resumable-upload
     * listener, turning percent progress into bytes. Failures, whether raised before the upload or
     * reported by the cloud service, go to listener.onError with code -1 instead of being thrown.
     */
    public void startUpload(String aCredential, final UploadData uploadData, final VOSImpl.ResumeUploadListener listener) {
        logUtils.logInfo("vos", "putObject " + logUtils.printString(uploadData));
        try {
            final AccessCredentials aCredentials = getACredentials(aCredential);

            String path = checkPermission(aCredentials.getPrefix(), uploadData.key);

            StorageCloudService cloud = getStorageCloud(aCredentials.getCloud());

            logUtils.logInfo("vos", "cloud " + cloud.getClass().getName());

            cloud.putObject(getContext(), path, aCredentials,
                    new File(uploadData.path), getConfiguration(),
                    new StorageCloudService.PutIResult() {
                        @Override
                        public void success(String url) {
                            logUtils.logInfo("vos", "uploadComplete success");
                            listener.onComplete(url);
                        }

                        @Override
                        public void progress(double progress) {
                            // Progress arrives as a percent and is converted using the file's
                            // current length: a 2000-byte file at 25.0 reports 500 of 2000.
                            File file = new File(uploadData.path);
                            listener.onProgress((long) (file.length() * progress / 100), file.length());
                        }

                        @Override
                        public void pause() {
                            listener.onPause();
                        }

                        @Override
                        public void fail(String message) {
                            listener.onError(-1, new Throwable(message));
                        }
                    });
        } catch (Exception e) {

            listener.onError(-1, e);

        }
    }

    /**
     * Sums the stored percent of each key in keyList and divides by the number of map entries
     * using integer division, so keys at 100, 50 and 0 give 150 / 3 = 50. A null or empty map or
     * key list is reported through callErrorCallBack instead.
     */
    private void updateProgress(VOSImpl.IUploadCallback callback, List<String> keyList) {
        if (progressHashMap != null && progressHashMap.size() > 0 && keyList != null && keyList.size() > 0) {
            int progress = 0;
            for (String key : keyList) {
                if (progressHashMap.containsKey(key)) {
                    progress += progressHashMap.get(key);
                }
            }
            if (callback != null) {
                callback.updataProgress(progress / progressHashMap.size());
            }
        } else {
            logUtils.logInfo(TAG, "progressHashMap无法获取其中存储的url");
            callErrorCallBack(callback, -1, "progressHashMap无法获取其中存储的url");
        }
    }

    /**
     * 回调错误判断，减少方法
     */
    private void callErrorCallBack(VOSImpl.IUploadCallback callback, int errorCode, String message) {
        // With a null callback the error is dropped without any report.
        if (callback != null) {
            callback.onFail(errorCode, message);
        }
    }

    /**
     * Cancels the stored single-URL download and every task of the stored URL batch, then asks the
     * cloud service named in the cached credentials to cancel uploads for keys. It needs
     * credentials cached by an earlier upload, and failures in that lookup are not caught here.
     */
    public void cancel(List<String> keys) {
        logUtils.logInfo("vos", "进入取消任务");
        if (downloadtask != null) {
            downloadtask.cancel();

        }

        if (downloadTasks != null) {
            for (BaseDownloadTask task : downloadTasks) {
                task.cancel();
            }
        }

        AccessCredentials accessCredentials = VKVos.getGson().fromJson(getACache().getAsString("AccessCredentials"), AccessCredentials.class);
        getStorageCloud(accessCredentials.getCloud()).cancel(keys);
    }

    /**
     * Same steps as cancel, except the cloud service is asked to cancel all its uploads rather
     * than a list of keys.
     */
    public void cancelAll() {
        logUtils.logInfo("vos", "进入取消任务");
        if (downloadtask != null) {
            downloadtask.cancel();

        }
        // Like cancel, the multi-URL download queue is stopped here as well as the single URL
        // download and the cloud uploads.
        if (downloadTasks != null) {
            for (BaseDownloadTask task : downloadTasks) {
                task.cancel();
            }
        }
        AccessCredentials accessCredentials = VKVos.getGson().fromJson(getACache().getAsString("AccessCredentials"), AccessCredentials.class);
        getStorageCloud(accessCredentials.getCloud()).cancelAll();
    }

    /**
     * Passes uploadData to the cloud service from the cached credentials; any exception is only
     * printed, so the caller gets no sign of failure.
     */
    public void pauseUpload(UploadData uploadData) {
        try {
            AccessCredentials accessCredentials = VKVos.getGson().fromJson(getACache().getAsString("AccessCredentials"), AccessCredentials.class);
            getStorageCloud(accessCredentials.getCloud()).pauseUpload(uploadData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as pauseUpload; failures are printed and otherwise ignored.
     */
    public void resumeUpload(UploadData uploadData) {
        try {
            AccessCredentials accessCredentials = VKVos.getGson().fromJson(getACache().getAsString("AccessCredentials"), AccessCredentials.class);
            getStorageCloud(accessCredentials.getCloud()).resumeUpload(uploadData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the cloud service's state for uploadData, or -1 when any step throws, so -1 stands
     * for every failure, including a failed credential lookup.
     */
    public int getUploadState(UploadData uploadData) {
        try {
            AccessCredentials accessCredentials = VKVos.getGson().fromJson(getACache().getAsString("AccessCredentials"), AccessCredentials.class);

            return getStorageCloud(accessCredentials.getCloud()).getUploadState(uploadData);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 不声明受检异常而抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed there,
        // while the cast is erased at run time and the checked exception passes through unchanged.
        // The RuntimeException return type only lets callers write throw; the method never
        // returns.
        throw (T) thrown;
    }

}
