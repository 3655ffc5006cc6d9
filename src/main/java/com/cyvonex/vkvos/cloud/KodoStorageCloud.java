/*
 * Uploads files or streams to Qiniu Kodo object storage through one shared UploadManager and
 * tracks each upload so callers can pause, resume, cancel or clear it by key suffix. For each
 * task, putObject registers a cancel signal, a progress handler and a completion handler in three
 * maps, and a numeric state in a static map. The SDK calls these handlers, and they turn upload
 * results into PutIResult callbacks and state changes. Pausing makes the signal read as cancelled
 * so the SDK stops. Resuming puts the same path and key again so the configured recorder can
 * continue from what was already sent. Tasks exist only after putObject, which first runs
 * getClient, so the static client, recorder and key generator are set by the time cancel or
 * resumeUpload use them.
 */
package com.cyvonex.vkvos.cloud;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.VOSImpl;
import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.UploadData;
import com.cyvonex.vkvos.cloud.others.KodoCompletionHandler;
import com.cyvonex.vkvos.cloud.others.KodoKeyGenerator;
import com.cyvonex.vkvos.cloud.others.KodoRecorder;
import com.cyvonex.vkvos.utils.IOUtils;
import com.cyvonex.vkvos.utils.logUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KodoStorageCloud implements StorageCloudService {

    /**
     * Set by pauseUpload and cleared by resumeUpload or a new putObject. resumeUpload acts only on
     * a task whose own signal is paused, so a resume that does not follow a pause does nothing.
     */
    private boolean isResume = false;
    /**
     * Shared by all instances; getClient replaces it when the credentials report expiry and
     * otherwise builds it only once.
     */
    private static UploadManager kodoClient;
    /**
     * Rebuilt along with the client; the cancel paths use the recorder and key generator to delete
     * the saved resume record for a task's key and file.
     */
    private static Recorder recorder;
    private static KeyGenerator keyGenerator;
    // 一个任务的管理
    private Map<UploadData, QNUploadPauseCancelSignal> signalMap = new HashMap<>();
    /**
     * putObject fills these maps together under the same UploadData key, so cancelAll can look up
     * the other maps with a key taken from signalMap.
     */
    private Map<UploadData, QNUploadProgressListener> progressListenerMap = new HashMap<>();
    private Map<UploadData, QNUploadCompleteListener> completeListenerMap = new HashMap<>();
    /**
     * Upload state per task: 1 while uploading, 2 after a pause, 4 on success, 5 after cancel, 6
     * on failure; getUploadState returns 0 when no key matches. It is static, so the static nested
     * completion handler can write to it.
     */
    private static Map<UploadData, Integer> stateMap = new HashMap<>();

    /**
     * Token of the most recent getClient call; resumeUpload sends with it rather than with the
     * credentials the paused task started with.
     */
    private static String token = "";

    /**
     * Reports no support for downloading objects; only uploads are implemented here.
     */
    private final StorageCloudFeatures features = new StorageCloudFeatures() {
        @Override
        public boolean supportGetObject() {
            return false;
        }
    };

    @Override
    public StorageCloudFeatures getFeatures() {
        return features;
    }

    /**
     * Matching is by suffix, not equality: a stored key "dir/data.mp4" ends with "a.mp4", so
     * cancel(["a.mp4"]) hits it as well as "dir/a.mp4". Each of the four maps is scanned on its
     * own.
     */
    @Override
    public void cancel(List<String> keyList) {
        // cancel 是取消上传
        for (Map.Entry<UploadData, QNUploadPauseCancelSignal> entry : signalMap.entrySet()) {
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    QNUploadPauseCancelSignal signal = signalMap.get(entry.getKey());
                    // The signal makes the SDK stop at its next check. The saved record is deleted
                    // so that a later upload of the same file starts over instead of continuing.
                    signal.setShouldCancel();
                    // 清除本地之前的断点记录
                    UploadData uploadData = entry.getKey();
                    recorder.del(keyGenerator.gen(uploadData.key, new File(uploadData.path)));
                }
            }
        }
        for (Map.Entry<UploadData, QNUploadProgressListener> entry : progressListenerMap.entrySet()) {
            for (String key : keyList){
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    QNUploadProgressListener listener = progressListenerMap.get(entry.getKey());
                    // Silences any further progress callbacks for this task, even if the SDK still
                    // reports one.
                    listener.setCancelled();
                }
            }
        }

        for (Map.Entry<UploadData, QNUploadCompleteListener> entry : completeListenerMap.entrySet()) {
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    QNUploadCompleteListener listener = completeListenerMap.get(entry.getKey());
                    // Makes complete() return early, so the cancellation the SDK reports reaches
                    // neither the state map nor the caller.
                    listener.setCancelled();
                }
            }
        }

        for (Map.Entry<UploadData, Integer> entry : stateMap.entrySet()) {
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    // Replacing the value of an existing key is not a structural change, so this
                    // put does not break the running entrySet iteration.
                    stateMap.put(entry.getKey(), 5);
                }
            }
        }
    }

    @Override
    public void cancelAll() {
        // Takes keys from signalMap and looks them up in the other maps; this relies on putObject
        // having added each task to all four maps together.
        for (UploadData taskid : signalMap.keySet()) {
            QNUploadPauseCancelSignal signal = signalMap.get(taskid);
            signal.setShouldCancel();
            QNUploadProgressListener listener = progressListenerMap.get(taskid);
            listener.setCancelled();
            QNUploadCompleteListener completeListener = completeListenerMap.get(taskid);
            completeListener.setCancelled();
            stateMap.put(taskid, 5);
            // 清除本地之前的断点记录
            recorder.del(keyGenerator.gen(taskid.key, new File(taskid.path)));
        }
    }

    @Override
    public void clear(List<String> keyList) {
        // Cancelling first stops the SDK and silences the handlers, so nothing from a removed task
        // updates state after its entries are gone.
        cancel(keyList);
        Iterator<Map.Entry<UploadData, QNUploadPauseCancelSignal>> signalIterator = signalMap.entrySet().iterator();
        while (signalIterator.hasNext()) {
            Map.Entry<UploadData, QNUploadPauseCancelSignal> entry = signalIterator.next();
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    signalIterator.remove();
                    // Stopping at the first matching key matters: calling remove twice for one
                    // entry would make the iterator throw IllegalStateException.
                    break;
                }
            }
        }
        Iterator<Map.Entry<UploadData, QNUploadProgressListener>> progressIterator = progressListenerMap.entrySet().iterator();
        while (progressIterator.hasNext()) {
            Map.Entry<UploadData, QNUploadProgressListener> entry = progressIterator.next();
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    progressIterator.remove();
                    break;
                }
            }
        }

        Iterator<Map.Entry<UploadData, QNUploadCompleteListener>> completeIterator = completeListenerMap.entrySet().iterator();
        while (completeIterator.hasNext()) {
            Map.Entry<UploadData, QNUploadCompleteListener> entry = completeIterator.next();
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    completeIterator.remove();
                    break;
                }
            }
        }

        // stateMap is static, so this also drops matching states that other instances recorded.
        Iterator<Map.Entry<UploadData, Integer>> stateIterator = stateMap.entrySet().iterator();
        while (stateIterator.hasNext()) {
            Map.Entry<UploadData, Integer> entry = stateIterator.next();
            for (String key : keyList) {
                if (entry.getKey().key.endsWith(key)) {
                    logUtils.logInfo("vos", "取消 匹配成功 " + key);
                    stateIterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void clearAll() {
        cancelAll();
        // Empties every task, including the static state map shared by all instances.
        signalMap.clear();
        progressListenerMap.clear();
        completeListenerMap.clear();
        stateMap.clear();
    }

    @Override
    public void close() {

    }

    @Override
    public void pauseUpload(UploadData uploadData) {
        isResume = true;
        // 暂停
        for (Map.Entry<UploadData, QNUploadPauseCancelSignal> entry : signalMap.entrySet()) {
            if (entry.getKey().key.endsWith(uploadData.key)) {
                QNUploadPauseCancelSignal signal = signalMap.get(entry.getKey());
                // isCancelled returns true while paused, so the SDK stops the upload the same way
                // it does for a cancel.
                signal.setShouldPause(true);
            }
        }
        for (Map.Entry<UploadData, QNUploadProgressListener> entry : progressListenerMap.entrySet()) {
            if (entry.getKey().key.endsWith(uploadData.key)) {
                QNUploadProgressListener listener = progressListenerMap.get(entry.getKey());
                // Progress is not forwarded while paused.
                listener.setPausing(true);
            }
        }

        for (Map.Entry<UploadData, QNUploadCompleteListener> entry : completeListenerMap.entrySet()) {
            if (entry.getKey().key.endsWith(uploadData.key)) {
                QNUploadCompleteListener listener = completeListenerMap.get(entry.getKey());
                // With pausing set, the cancelled result that the SDK then reports is treated as a
                // pause (state 2, onPause) rather than a failure.
                listener.setPausing(true);
            }
        }
        for (Map.Entry<UploadData, Integer> entry : stateMap.entrySet()) {
            if (entry.getKey().key.endsWith(uploadData.key)) {
                stateMap.put(uploadData, 2);
            }
        }
    }

    @Override
    public void resumeUpload(UploadData uploadData) {
        // The copy keeps the caller's path but takes its key from the matched stored task, so a
        // resume given only a key suffix sends again under the task's full key.
        UploadData uploadData2 = new UploadData();
        uploadData2.path = uploadData.path;
        // Nothing is sent again unless some matching task's signal is paused; resuming a running
        // or finished task does nothing.
        if (isPaused(uploadData)) {
            isResume = false;
            for (Map.Entry<UploadData, QNUploadPauseCancelSignal> entry : signalMap.entrySet()) {
                if (entry.getKey().key.endsWith(uploadData.key)) {
                    uploadData2.key = entry.getKey().key;
                    QNUploadPauseCancelSignal signal = signalMap.get(entry.getKey());
                    // Clearing the pause flag first matters: the same signal is passed to the new
                    // put, and if it still read as cancelled the SDK would stop again at once.
                    signal.setShouldPause(false);
                }
            }
            for (Map.Entry<UploadData, QNUploadProgressListener> entry : progressListenerMap.entrySet()) {
                if (entry.getKey().key.endsWith(uploadData.key)) {
                    QNUploadProgressListener listener = progressListenerMap.get(entry.getKey());
                    listener.setPausing(false);
                }
            }

            for (Map.Entry<UploadData, QNUploadCompleteListener> entry : completeListenerMap.entrySet()) {
                if (entry.getKey().key.endsWith(uploadData.key)) {
                    QNUploadCompleteListener listener = completeListenerMap.get(entry.getKey());
                    listener.setPausing(false);
                }
            }

            for (Map.Entry<UploadData, Integer> entry : stateMap.entrySet()) {
                if (entry.getKey().key.endsWith(uploadData.key)) {
                    stateMap.put(uploadData, 1);
                }
            }
            // 基于上一次的进度，继续上传
            UploadOptions options = new UploadOptions(null, null, false,
                    progressListenerMap.get(uploadData2), signalMap.get(uploadData2));
            // The path-based put lets the configured recorder find the earlier record through the
            // same key and file. The completion handler from the first put is reused, so the task
            // and listener it reports to stay the same.
            kodoClient.put(uploadData2.path, uploadData2.key, token, completeListenerMap.get(uploadData2), options);
        }
    }

    /**
     * True if any task whose key ends with the given key has its pause flag set.
     */
    private boolean isPaused(UploadData uploadData) {
        for (Map.Entry<UploadData, QNUploadPauseCancelSignal> entry : signalMap.entrySet()) {
            if (entry.getKey().key.endsWith(uploadData.key) && entry.getValue().shouldPause) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching state in hash order; when several keys match the suffix, which
     * one wins is not defined.
     */
    @Override
    public int getUploadState(UploadData uploadData) {
        for (Map.Entry<UploadData, Integer> entry : stateMap.entrySet()) {
            if (entry.getKey().key.endsWith(uploadData.key) && entry.getValue() != null) {
                return entry.getValue();
            }
        }
        return 0;
    }

    /**
     * Registers the new task in all four maps with state 1 before starting the put, so a pause or
     * cancel issued right after this call can find it.
     */
    @Override
    public void putObject(Context context, String key, final AccessCredentials credentials, File file, final VOSConfiguration config,
                          final StorageCloudService.PutIResult iResult) {
        // 重新进来的需要更新
        isResume = false;
        final UploadManager kodoClient = getClient(context, credentials, config);
        UploadData uploadData = new UploadData();
        uploadData.key = key;
        uploadData.path = file.getPath();
        // 保存一份给内部使用
        final QNUploadPauseCancelSignal pauseSignal = new QNUploadPauseCancelSignal();

        VOSImpl.ResumeUploadListener uploadListener = new VOSImpl.ResumeUploadListener() {
            @Override
            public void onProgress(long uploadedSize, long totalSize) {
                // 接口回调机制 给业务层提供进度
                iResult.progress(uploadedSize / totalSize);
            }

            @Override
            public void onError(int code, Throwable throwable) {
                // A failure whose message contains "file exists" is reported as a finished upload
                // at 100 percent; any other error passes its message through.
                if(throwable.getMessage().contains("file exists")){
                    iResult.progress(100);
                    iResult.success(key);
                }else {
                    iResult.fail(throwable.getMessage());
                }
            }

            @Override
            public void onComplete(String key) {
                iResult.success(key);
            }

            @Override
            public void onPause() {
                iResult.pause();
            }
        };

        long totalSize = file.length();
        // Math.max keeps totalSize at least 1, so an empty file does not cause a division by zero
        // in onProgress.
        final QNUploadProgressListener qnUploadProgressListener = new QNUploadProgressListener(Math.max(totalSize, 1), uploadListener);

        final QNUploadCompleteListener completeListener = new QNUploadCompleteListener(uploadData, uploadListener);
        signalMap.put(uploadData, pauseSignal);
        progressListenerMap.put(uploadData, qnUploadProgressListener);
        completeListenerMap.put(uploadData, completeListener);
        stateMap.put(uploadData,1);
        UploadOptions options = new UploadOptions(null, null, false,
                qnUploadProgressListener, pauseSignal);

        // The token is read from the credentials here; getClient has already stored the same value
        // for later resumes.
        kodoClient.put(file, uploadData.key, credentials.getToken(),completeListener, options);
    }

    @Override
    public void putObject(Context context, String key, AccessCredentials credentials, InputStream inputStream, VOSConfiguration config, PutIResult iResult) {
        try {
            // 重新进来的需要更新
            isResume = false;
            final UploadManager kodoClient = getClient(context, credentials, config);
            UploadData uploadData = new UploadData();
            uploadData.key = key;
            uploadData.path = "";
            // 保存一份给内部使用
            final KodoStorageCloud.QNUploadPauseCancelSignal pauseSignal = new KodoStorageCloud.QNUploadPauseCancelSignal();

            VOSImpl.ResumeUploadListener uploadListener = new VOSImpl.ResumeUploadListener() {
                @Override
                public void onProgress(long uploadedSize, long totalSize) {
                    // 接口回调机制 给业务层提供进度
                    iResult.progress(uploadedSize / totalSize);
                }

                @Override
                public void onError(int code, Throwable throwable) {
                    if(throwable.getMessage().contains("file exists")){
                        iResult.progress(100);
                        iResult.success(key);
                    }else {
                        iResult.fail(throwable.getMessage());
                    }
                }

                @Override
                public void onComplete(String key) {
                    iResult.success(key);
                }

                @Override
                public void onPause() {
                    iResult.pause();
                }
            };

            // available() supplies the size used to scale progress; it is clamped to at least 1
            // below.
            long totalSize = inputStream.available();

            final KodoStorageCloud.QNUploadProgressListener qnUploadProgressListener = new KodoStorageCloud.QNUploadProgressListener(Math.max(totalSize, 1), uploadListener);

            final KodoStorageCloud.QNUploadCompleteListener completeListener = new KodoStorageCloud.QNUploadCompleteListener(uploadData, uploadListener);
            signalMap.put(uploadData, pauseSignal);
            progressListenerMap.put(uploadData, qnUploadProgressListener);
            completeListenerMap.put(uploadData, completeListener);
            stateMap.put(uploadData,1);
            UploadOptions options = new UploadOptions(null, null, false,
                    qnUploadProgressListener, pauseSignal);
            // The whole stream is read into memory and uploaded as a byte array.
            kodoClient.put(IOUtils.toByteArray(inputStream), uploadData.key, credentials.getToken(),completeListener, options);
        }catch (Throwable t){
            // Rethrows any Throwable, checked ones included, unchanged; the returned type only
            // lets the call be written as a throw statement.
            throw sneakyThrow(t);
        }
    }

    // 不经声明直接重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so a checked exception leaves
        // without being declared or wrapped.
        throw (T) thrown;
    }


    /**
     * Always records the credentials' token. It builds a new client when the credentials say they
     * are expired or none exists yet, and otherwise reuses the shared one.
     */
    private static UploadManager getClient(Context context, AccessCredentials credentials, VOSConfiguration vosConfiguration) {
        token = credentials.getToken();
        if (credentials.isExpired()) {
            logUtils.logInfo("vos", "使用新的 credentials kodo");
            kodoClient = getKodoClient(context, credentials, vosConfiguration);
        } else {
            if (kodoClient == null) {
                kodoClient = getKodoClient(context, credentials, vosConfiguration);
            }
        }
        return kodoClient;
    }

    private static UploadManager getKodoClient(Context context, AccessCredentials credentials, VOSConfiguration vosConfiguration) {
        // Resume records are kept under the app's external cache directory.
        String dirPath = context.getExternalCacheDir().getAbsoluteFile().getPath();
        // 默认使用 KodoRecorder 。如果选择此选项，默认使用其内置的 recorder 进行断点记录。
        recorder = new KodoRecorder(context, dirPath);
        keyGenerator = new KodoKeyGenerator();
        Configuration.Builder builder = new Configuration.Builder();
        // HTTPS is forced and the response timeout is fixed at 60, while the connect timeout comes
        // from the configuration; the recorder and key generator are what let a paused upload
        // continue.
        builder.connectTimeout(vosConfiguration.getConnectTimeout())
                .useHttps(true)
                .responseTimeout(60)
                // recorder 分片上传时，已上传片记录器。默认null
                .recorder(recorder, keyGenerator);

        // The region is matched by substring in the order z0, z1, z2, na0; a region containing
        // none of them leaves the builder's default zone.
        if(credentials.getRegion().contains("z0")){
            builder.zone(FixedZone.zone0);
        }else if (credentials.getRegion().contains("z1")){
            builder.zone(FixedZone.zone1);
        }else if (credentials.getRegion().contains("z2")){
            builder.zone(FixedZone.zone2);
        }else if (credentials.getRegion().contains("na0")){
            // 北美
            builder.zone(FixedZone.zoneNa0);
        }

        Configuration config = builder.build();

        // getClient stores the result in the static field, so later calls share it until the
        // credentials expire.
        return new UploadManager(config);
    }


    // 一个自定义进度控制器
    static class QNUploadPauseCancelSignal implements UpCancellationSignal {
        /**
         * Volatile so that a flag written on one thread is seen by the thread that polls
         * isCancelled.
         */
        private volatile boolean shouldCancel;
        private volatile boolean shouldPause;

        void setShouldCancel() {
            shouldCancel = true;
        }

        void setShouldPause(boolean pause) {
            logUtils.logInfo("vos", "暂停 " + pause);
            shouldPause = pause;
        }

        @Override
        public boolean isCancelled() {
            // Pause and cancel both read as cancelled to the SDK; the completion handler tells
            // them apart by its own pausing flag.
            return shouldPause || shouldCancel;
        }
    }

    // 一个自定义进度回调
    static class QNUploadProgressListener implements UpProgressHandler {

        private long totalSize;
        private VOSImpl.ResumeUploadListener uploadListener;

        private boolean cancelled;
        private boolean pausing;

        QNUploadProgressListener(long totalSize, VOSImpl.ResumeUploadListener uploadListener) {
            this.totalSize = totalSize;
            this.uploadListener = uploadListener;
        }

        void setCancelled() {
            cancelled = true;
        }

        void setPausing(boolean isPausing) {
            logUtils.logInfo("vos", "暂停 " + isPausing);
            pausing = isPausing;
        }

        @Override
        public void progress(String key, double percent) {
            if (uploadListener != null && !cancelled && !pausing) {
                // The SDK's fraction is scaled by totalSize*100 so that dividing by totalSize in
                // onProgress yields a percentage.
                uploadListener.onProgress((long) (percent * totalSize * 100), totalSize);
            }
        }
    }

    static class QNUploadCompleteListener extends KodoCompletionHandler {

        private UploadData taskId;
        private VOSImpl.ResumeUploadListener uploadListener;

        private boolean cancelled;
        private boolean pausing;


        QNUploadCompleteListener(UploadData taskId, VOSImpl.ResumeUploadListener uploadListener) {
            this.taskId = taskId;
            this.uploadListener = uploadListener;
        }

        void setCancelled() {
            cancelled = true;
        }

        void setPausing(boolean isPausing) {
            logUtils.logInfo("vos", "暂停 " + isPausing);
            pausing = isPausing;
        }

        @Override
        public void complete(int statusCode, String key, ResponseInfo qiniuError, JSONObject jsonObject) {
            // A cancelled task reports nothing and keeps state 5.
            if (cancelled) {
                return;
            }
            // A null ResponseInfo never counts as success; it lands in the failure branch below.
            if (qiniuError != null && qiniuError.isOK()) {
                // 上传成功/断点续传成功
                // 断点续传成功会来到这里的
                stateMap.put(taskId, 4);
                 if(uploadListener != null){
                     uploadListener.onComplete(taskId.key);
                 }
            } else if (qiniuError != null && qiniuError.isCancelled() && pausing) {
                // A cancelled result only counts as a pause if pausing was set; otherwise it falls
                // through to the failure branch and state 6.
                stateMap.put(taskId, 2);
                if (uploadListener != null) {
                    uploadListener.onPause();
                }
            } else if(qiniuError == null || !qiniuError.isOK()){
                // Any result that is not OK ends here. With no ResponseInfo the error code is 1
                // and the message carries the JSON response; otherwise the status code and the
                // response text are passed.
                stateMap.put(taskId, 6);
                if (uploadListener != null) {
                    if(qiniuError == null){
                        uploadListener.onError(1,new RuntimeException("qiniu unknown error " + jsonObject));
                    }else {
                        uploadListener.onError(statusCode ,new RuntimeException(qiniuError.toString()));
                    }
                }
            }
        }
    }
}
