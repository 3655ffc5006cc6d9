/*
 * Uploads to Tencent COS through its TransferManager and tracks the running tasks. Each putObject
 * builds a fresh client from the caller's credentials and configuration, then multipartUpload
 * starts a task and records it in putResult under its cosPath. cancel, clear, pause, resume and
 * state queries find tasks by checking whether a stored cosPath ends with the given key. The
 * task's listeners report progress, success, failure and pause to the caller's PutIResult, and
 * success or failure also drops the task from putResult.
 */
package com.cyvonex.vkvos.cloud;

import android.content.Context;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.cyvonex.vkvos.VKVos;
import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.CosToken;
import com.cyvonex.vkvos.bean.UploadData;
import com.cyvonex.vkvos.utils.logUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CosStorageCloud implements StorageCloudService {
    private static TransferManager cosClient;
    /**
     * Set by pauseUpload. Resume does nothing unless a pause came first.
     */
    private boolean isResume = false;
    /**
     * Maps each cosPath to its running task; entries are added when an upload starts and removed
     * on success, failure, clear or clearAll, but not by cancel.
     */
    private Map<String, COSXMLUploadTask> putResult = new HashMap<>(100);

    /**
     * Advertises that this backend supports getting objects.
     */
    private final StorageCloudFeatures features = new StorageCloudFeatures() {
        @Override
        public boolean supportGetObject() {
            return true;
        }
    };

    @Override
    public StorageCloudFeatures getFeatures() {
        return features;
    }

    /**
     * Matching is by suffix, so key "a.jpg" hits both "img/a.jpg" and "img/ba.jpg"; each key is
     * checked against every entry, and cancelled tasks stay in putResult.
     */
    @Override
    public void cancel(List<String> keys) {
        if (putResult != null) {
            for (Map.Entry<String, COSXMLUploadTask> entry : putResult.entrySet()) {
                for (String key : keys) {
                    if (entry.getKey().endsWith(key)) {
                        logUtils.logInfo("vos", "取消 匹配成功 " + key);
                        entry.getValue().cancel();
                    }
                }
            }
        }
    }

    @Override
    public void cancelAll() {
        if (putResult != null) {
            for (Map.Entry<String, COSXMLUploadTask> entry : putResult.entrySet()) {
                entry.getValue().cancel();
            }
        }
    }

    @Override
    public void clear(List<String> keys) {
        if (putResult != null) {
            // An explicit iterator lets matching entries be removed during the loop without
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, COSXMLUploadTask>> iterator = putResult.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, COSXMLUploadTask> entry = iterator.next();
                for (String key : keys) {
                    if (entry.getKey().endsWith(key)) {
                        logUtils.logInfo("vos", "clear 匹配成功 " + key);
                        entry.getValue().cancel();
                        iterator.remove();
                        // Stop checking keys once this entry is removed; a second iterator.remove
                        // on it would throw IllegalStateException.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void clearAll() {
        if (putResult != null) {
            // Tasks are cancelled before the map is emptied, since afterwards nothing here would
            // reference them for cancelling.
            cancelAll();
            putResult.clear();
        }
    }

    @Override
    public void pauseUpload(UploadData files) {
        if (putResult != null) {
            // The flag is set even when no stored path matches the key, which lets a later
            // resumeUpload proceed for any key.
            isResume = true;
            for (Map.Entry<String, COSXMLUploadTask> entry : putResult.entrySet()) {
                if (entry.getKey().endsWith(files.key)) {
                    logUtils.logInfo("vos", "pause 匹配成功 " + files.key);
                    // Tasks already paused are skipped rather than paused again.
                    if (entry.getValue().getTaskState() != TransferState.PAUSED) {
                        entry.getValue().pause();//暂停任务
                    }
                }
            }
        }
    }

    @Override
    public void resumeUpload(UploadData files) {

        // One shared flag for all keys: it stays set after a resume, so other paused keys can
        // still be resumed.
        if (putResult != null && isResume) {
            for (Map.Entry<String, COSXMLUploadTask> entry : putResult.entrySet()) {
                if (entry.getKey().endsWith(files.key)) {
                    logUtils.logInfo("vos", "resume 匹配成功 " + files.key);
                    entry.getValue().resume();
                }
            }
        }
    }

    /**
     * Maps the matching task's state name to an int: UNKNOWN 0, IN_PROGRESS 1, PAUSED 2, COMPLETED
     * 4, CANCELED 5, FAILED 6, WAITING 7, RESUMED_WAITING 8; 3 is not produced. With no match it
     * returns 0, and with several matches the last one iterated wins. Because the result listener
     * removes a task on success or failure, a finished upload reads as 0 once it has been removed.
     */
    @Override
    public int getUploadState(UploadData files) {
        int state = 0;
        for (Map.Entry<String, COSXMLUploadTask> entry : putResult.entrySet()) {
            if (entry.getKey().endsWith(files.key)) {

                logUtils.logInfo("vos", "getUploadState " + entry.getKey() + " status " + entry.getValue().getTaskState().name());
                switch (entry.getValue().getTaskState().name()) {
                    case "UNKNOWN":
                        state = 0;
                        break;
                    case "IN_PROGRESS":
                        state = 1;
                        break;
                    case "PAUSED":
                        state = 2;
                        break;
                    case "COMPLETED":
                        state = 4;
                        break;
                    case "CANCELED":
                        state = 5;
                        break;
                    case "FAILED":
                        state = 6;
                        break;
                    case "WAITING":
                        state = 7;
                        break;
                    case "RESUMED_WAITING":
                        state = 8;
                        break;
                }
            }
        }

        return state;
    }

    /**
     * File upload: builds a new client for these credentials and uploads the file into the bucket
     * named by the credentials.
     */
    @Override
    public void putObject(Context context, String cosPath, AccessCredentials credentials, File file,
                          VOSConfiguration configuration, StorageCloudService.PutIResult result) {
        logUtils.logInfo("vos", "进入cos上传文件");
        TransferManager client = getClient(context, credentials, configuration);
        logUtils.logInfo("vos", "cos client " + client);
        multipartUpload(true, cosPath, null, file, credentials.getBucket(), client, result);
    }

    /**
     * Stream upload: same flow, but the InputStream is handed to the task instead of a file path.
     */
    @Override
    public void putObject(Context context, String cosPath, AccessCredentials credentials, InputStream zData,
                          VOSConfiguration configuration, StorageCloudService.PutIResult result) {
        TransferManager client = getClient(context, credentials, configuration);
        multipartUpload(false, cosPath, zData, null, credentials.getBucket(), client, result);
    }

    /**
     * Each call makes a new CosXmlSimpleService over HTTPS and a new TransferManager; the region
     * comes from the credentials and debug logging from the configuration.
     */
    private static TransferManager getClient(Context context, final AccessCredentials credentials,
                                             VOSConfiguration configuration) {
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(credentials.getRegion())//设置地域，Region简称请参照 存储桶概览 页面
                .isHttps(true)//使用 HTTPS 请求, 默认为 HTTP 请求
                .setDebuggable(configuration.is_debug())
                .builder();

        //拉取临时密钥进行校验
        BasicLifecycleCredentialProvider cosCredentialProvider = new BasicLifecycleCredentialProvider() {
            // Called by the SDK when it needs credentials: the JSON token string in the
            // credentials is parsed into a CosToken each time, and the expiry is taken from the
            // credentials, not from the token.
            @Override
            protected QCloudLifecycleCredentials fetchNewCredentials() {
                CosToken token = VKVos.getGson().fromJson(credentials.getToken(),CosToken.class);
                String tmpSecretId = token.getTmpSecretId();
                String tmpSecretKey = token.getTmpSecretKey();
                String sessionToken = token.getSessionToken();
                return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
                        sessionToken, credentials.getExpires());
            }
        };

        // Uploads over 4 MiB (4194304 bytes) go in 2 MiB slices, so a 10 MiB file becomes five
        // slices.
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDivisionForUpload(4 * 1024 * 1024) // 设置超过4M使用分片传输
                .setSliceSizeForUpload(2 * 1024 * 1024) // 设置分片大小为2M
                .build();

        CosXmlSimpleService cosXmlClient = new CosXmlSimpleService(context,
                serviceConfig, cosCredentialProvider);
        return new TransferManager(cosXmlClient, transferConfig);
    }


    /**
     * The file flag picks the source: true uploads by the file's path and needs realFile, false
     * uploads the stream in data.
     */
    private void multipartUpload(boolean file, final String cosPath, InputStream data, File realFile, String bucket,
                                 TransferManager client, final StorageCloudService.PutIResult result) {
        logUtils.logInfo("vos", "进入cos multipartUpload is file " + file);
        String path = "";
        if (file) {
            path = realFile.getPath();
        }
        final COSXMLUploadTask uploadTask;
        if (file) {
            uploadTask = client.upload(bucket, cosPath, path, null);
        } else {
            uploadTask = client.upload(bucket, cosPath, data);
        }
        //设置上传传输进度回调
        putResult.put(cosPath, uploadTask);
        // Progress goes out as a percentage: 512 of 2048 gives 25.0, and with max 0 the float
        // division yields NaN or Infinity rather than throwing.
        uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                //具体的进度
                float percent = (1.0f * (float) progress / (float) max) * 100.0f;
                if (result != null) {
                    result.progress(percent);
                }
            }
        });

        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result1) {
                // The listener assumes the upload task's result type; the caller gets only
                // accessUrl, while httpCode and eTag are just logged.
                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result1;


                if (result != null) {
                    result.success(cosxmlUploadTaskResult.accessUrl);
                }

                // Removing the finished task stops later lookups by key from finding it.
                if (putResult != null) {
                    putResult.remove(cosPath);
                }
                logUtils.logInfo("vos", "Success: " + cosxmlUploadTaskResult.printResult());
                logUtils.logInfo("vos", "Success: " + cosxmlUploadTaskResult.httpCode);
                logUtils.logInfo("vos", "Success: " + cosxmlUploadTaskResult.accessUrl);
                logUtils.logInfo("vos", "Success: " + cosxmlUploadTaskResult.eTag);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException
                    exception, CosXmlServiceException serviceException) {
                logUtils.logInfo("vos", "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
                // Builds the message from the default text: a client exception's message replaces
                // it and a service message is appended after a space, so "timeout" plus "denied"
                // gives "timeout denied".
                String semsg = "失败";
                if (exception != null) {
                    semsg = exception.getMessage();
                    exception.printStackTrace();
                }

                if (serviceException != null) {
                    semsg = semsg + " " + serviceException.getMessage();
                }

                if (result != null) {
                    result.fail(semsg);
                }

                if (putResult != null) {
                    putResult.remove(cosPath);
                }

            }
        });

        //设置任务状态回调, 可以查看任务过程
        uploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                logUtils.logInfo("vos", "Task state:" + state.name());
                // Only a change to PAUSED is forwarded to the caller; other states are just
                // logged.
                if (state.name().equals(TransferState.PAUSED.name()) && result != null) {
                    result.pause();
                }
            }
        });

    }


    /**
     * No resources are released here, and tasks in putResult are left as they are.
     */
    @Override
    public void close() {
    }

}
