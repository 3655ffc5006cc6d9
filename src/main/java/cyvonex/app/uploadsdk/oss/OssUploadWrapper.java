/*
 * Uploads a batch of local files to an OSS bucket and reports overall progress, success or failure
 * to one IUploadCallback. upload() reads the token, bucket and endpoint from the access-token
 * model. initOssClient turns the token's JSON into STS credentials for a new OSSClient.
 * startUpload then seeds a per-file progress map and hands the path and name lists to a
 * ThreadSchedule, whose listener issues one asynchronous put per file. The shared progress and
 * completion callbacks update that map, count finished puts and ask the schedule for the next
 * file; any error cancels the unfinished puts and reports code -1. setCallback must come before
 * upload, because every report is dropped while the callback is null.
 */
package cyvonex.app.uploadsdk.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cyvonex.app.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cyvonex.app.uploadsdk.interfaces.IUploadCallback;
import cyvonex.app.uploadsdk.model.AccessTokenModel;
import cyvonex.app.uploadsdk.model.OssTokenModel;
import cyvonex.app.uploadsdk.token.TokenUtils;
import cyvonex.app.uploadsdk.upload.ThreadSchedule;

public class OssUploadWrapper implements IUploadKit {
    /**
     * Log tag for every DebugLog call in this class.
     */
    private final String tag = "OssUploadWrapper";
    private OSSClient ossClient;
    /**
     * Same list object as the fileNameList passed to the latest upload; the overall progress is
     * averaged over its entries.
     */
    private List<String> urlList;
    private OSSProgressCallback<PutObjectRequest> progressCallback;
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback;
    private IUploadCallback callback;
    private Context context;
    private ThreadSchedule threadSchedule;
    private String bucketName;
    /**
     * File count announced by ThreadSchedule through uploadTotalSize; success is reported once
     * completedCount reaches it.
     */
    private int totalCount;
    /**
     * Reset to 0 by each startUpload and raised by one per successful put.
     */
    private int completedCount;
    /**
     * Maps each object key (the file name) to its last reported percent, from 0 to 100; rebuilt by
     * each startUpload.
     */
    private HashMap<String, Integer> progressMap;
    /**
     * Holds every put started since construction or the last release(); cancelPendingTasks walks
     * all of them.
     */
    private List<OSSAsyncTask> asyncTasks;  //网络请求的asyncTask集合

    @Override
    public void setCallback(IUploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the two OSS callbacks once. Every put of every batch shares them, so they reach their
     * batch through the fields rather than through captured state.
     */
    public OssUploadWrapper(Context context) {
        this.context = context;
        asyncTasks = new ArrayList<>();

        progressCallback = new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                // A request whose key was not seeded by startUpload, or one arriving after
                // release() emptied the map, aborts the whole batch instead of being ignored.
                if (putObjectRequest != null && progressMap != null && progressMap.containsKey(putObjectRequest.getObjectKey())) {
                    // currentSize * 100 / totalSize is long integer division done before widening
                    // to float, so the percent is truncated: 1023 of 2048 bytes gives 102300 /
                    // 2048 = 49, not 49.95.
                    float progress = currentSize * 100 / totalSize;
                    progressMap.put(putObjectRequest.getObjectKey(), (int) progress);
                    updateProgress();
                } else {
                    cancelPendingTasks();
                    reportFailure(-1, "上传进度的回调progress方法key不对");
                }
            }
        };

        completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // When the missing piece is the callback, reportFailure has nowhere to deliver, so
                // only the cancellation takes effect.
                if (callback == null || putObjectRequest == null) {
                    cancelPendingTasks();
                    reportFailure(-1, "上传结果的回调complete：mCallBack或request为null");
                    return;
                }
                completedCount++;
                DebugLog.debug(tag, "阿里云上传进度为：" + completedCount + "/" + totalCount);
                // uploadNext is called after every success and before the total check, so the
                // schedule is asked for more work even after the last file.
                threadSchedule.uploadNext();
                // Exact equality means success fires once, on the put that brings the count to
                // totalCount, for example the third completion of three.
                if (completedCount == totalCount) {
                    callback.onSuccess(totalCount);
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                // Cancellation runs first so the batch's other puts are stopped before the failure
                // is reported.
                cancelPendingTasks();
                // A client-side exception takes precedence; the service exception's raw message is
                // used only when there is no client exception.
                if (clientException != null) {
                    // 本地异常
                    DebugLog.debug(tag, "阿里云上传错误：本地异常");
                    reportFailure(-1, clientException.getMessage());
                } else if (serviceException != null) {
                    // 服务异常
                    DebugLog.debug(tag, "阿里云上传错误：服务异常");
                    reportFailure(-1, serviceException.getRawMessage());
                } else {
                    DebugLog.debug(tag, "阿里云上传错误：暂无错误信息");
                    reportFailure(-1, "阿里云上传错误：暂无错误信息");
                }
            }
        };
    }

    /**
     * Entry point that builds the client from the model and then starts the batch; a null model
     * only logs and returns, without calling the callback.
     */
    @Override
    public void upload(AccessTokenModel model, List<String> filePathList, List<String> fileNameList) {
        if (model == null) {
            DebugLog.debug(tag, "阿里云解析accessToken错误");
            return;
        }
        String token = model.getToken();  //oss临时凭证，包含accessKeyId、accessKeySecret和securityToken
        String bucket = model.getBucket();  //oss bucket
        String endpoint = model.getEndpoint();  //阿里云上传地址
        // initOssClient must run first, because startUpload checks ossClient and reports failure
        // when it is null.
        initOssClient(token, bucket, endpoint);
        startUpload(filePathList, fileNameList);
    }

    /**
     * Drops references so the wrapper can be reused. Task references are cleared without
     * cancelling the tasks. Clearing urlList also empties the caller's fileNameList, since the
     * field holds that same list.
     */
    @Override
    public void release() {
        ossClient = null;
        if (urlList != null) {
            urlList.clear();
        }
        callback = null;
        threadSchedule = null;
        bucketName = null;
        if (asyncTasks != null) {
            asyncTasks.clear();
        }
        if (progressMap != null) {
            progressMap.clear();
        }
    }

    /**
     * Parses the token string as JSON into a key id, secret and security token. When parsing
     * yields null it only logs, leaving ossClient as it was.
     */
    private void initOssClient(String token, String bucket, String endpoint) {
        bucketName = bucket;
        OssTokenModel model = TokenUtils.parseOssToken(token);
        if (model == null) {
            DebugLog.debug(tag, "阿里云解析token错误");
            return;
        }
        String accessKeyId = model.getAccessKeyId();
        String accessKeySecret = model.getAccessKeySecret();
        String securityToken = model.getSecurityToken();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ossClient = new OSSClient(context, endpoint, credentialProvider);
    }

    private void startUpload(List<String> filePathList, List<String> fileNameList) {
        if (ossClient != null) {
            // Fresh map and counter for each batch. Keys come from fileNameList because each put
            // uses its file name as the object key, which is how onProgress finds its entry.
            progressMap = new HashMap<>();
            completedCount = 0;
            urlList = fileNameList;
            for (String url : fileNameList) {
                progressMap.put(url, 0);
            }
            ThreadSchedule.UploadListener uploadListener = new ThreadSchedule.UploadListener() {
                @Override
                public void doUpload(String filePath, String fileName) {
                    DebugLog.debug(tag, "阿里云上传文件名字为：" + fileName);
                    DebugLog.debug(tag, "阿里云上传路径为：" + filePath);
                    // The object key is fileName, matching the keys seeded into progressMap.
                    PutObjectRequest put = new PutObjectRequest(bucketName, fileName, filePath);
                    put.setProgressCallback(progressCallback);
                    OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(put, completedCallback);
                    // Tasks are kept so that a failure can cancel the ones still running.
                    asyncTasks.add(task);
                }

                @Override
                public void uploadTotalSize(int size) {
                    DebugLog.debug(tag, "阿里云共上传" + size + "个文件");
                    // onSuccess compares completedCount with this value, so it needs to be set
                    // before the last completion.
                    totalCount = size;
                }

                @Override
                public void cancelUpload() {
                    // Only reports failure; no tasks are cancelled on this path.
                    reportFailure(-1, "阿里云所传数据错误");
                }
            };
            threadSchedule = new ThreadSchedule(filePathList, fileNameList, uploadListener);
            threadSchedule.startUpload();
        } else {
            // Reached, for example, when the token failed to parse and no earlier upload had built
            // a client.
            reportFailure(-1, "ossClient不能为null");
        }
    }

    private void updateProgress() {
        // Both collections must be non-empty; otherwise the batch is cancelled and reported as
        // failed.
        if (progressMap != null && urlList != null && progressMap.size() > 0 && urlList.size() > 0) {
            //累加各文件的上传进度，再除以文件数即为当前总进度
            int loadCount = 0;
            for (String url : urlList) {
                if (progressMap.containsKey(url)) {
                    int everyProgress = progressMap.get(url);
                    loadCount += everyProgress;
                }
            }

            if (callback != null) {
                // Average of the percents, truncated: the sum over urlList divided by the map's
                // size, so files at 100, 50 and 0 give 150 / 3 = 50.
                int progressFinal = loadCount / progressMap.size();
                DebugLog.debug(tag, "KTV资源下载进度：" + progressFinal);
                callback.updataProgress(progressFinal);
            }
        } else {
            cancelPendingTasks();
            DebugLog.debug(tag, "progressHashMap无法获取其中存储的url");
            reportFailure(-1, "progressHashMap无法获取其中存储的url");
        }
    }


    /**
     * Cancels every recorded task that has not completed, including tasks left from earlier
     * batches, since only release() empties the list.
     */
    private void cancelPendingTasks() {
        for (OSSAsyncTask task : asyncTasks) {
            if (!task.isCompleted()) {
                task.cancel();
                DebugLog.debug(tag, "阿里云上传错误：取消正在上传的任务");
            }
        }
    }

    /**
     * Every failure in this class uses error id -1, so the message is the only thing that tells
     * them apart.
     */
    private void reportFailure(int errorId, String message) {
        if (callback != null) {
            callback.onFail(errorId, message);
        }
    }
}
