/*
 * Uploads a batch of local files to Qiniu cloud storage and reports the combined progress and the
 * result to one IUploadCallback. upload takes the token, records every cloud key at zero progress,
 * and hands the paths and keys to a ThreadSchedule. The schedule reports the file count and
 * requests each file through uploadListener. Each put shares the same progress, cancellation and
 * completion handlers. Those handlers update the shared counters and progress map, move the
 * schedule on after each success, and raise the cancelled flag after a failure. setCallback must
 * run before upload, because every notification is dropped while callback is null.
 */
package cyvonex.app.uploadsdk.kodo;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.NetReadyHandler;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.cyvonex.app.debug.DebugLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import cyvonex.app.uploadsdk.interfaces.IUploadCallback;
import cyvonex.app.uploadsdk.model.AccessTokenModel;
import cyvonex.app.uploadsdk.oss.IUploadKit;
import cyvonex.app.uploadsdk.upload.ThreadSchedule;

/**
 * 七牛云上传逻辑封装
 */

public class KodoUploadWrapper implements IUploadKit {

    /** 当前类的标签 */
    private final String TAG = KodoUploadWrapper.class.getSimpleName();

    /** 上传调度 */
    private ThreadSchedule threadSchedule;

    /** 七牛的上传管理类，可以调用put方法实现表单上传 */
    private UploadManager uploadManager;

    /** 上传token */
    private String uploadToken;

    /** 上传回调接口 */
    private IUploadCallback callback;

    /** 上传成功的个数，用于记录文件上传的进度 */
    private int successCount;

    /** 上传文件的总个数，用于记录文件的总数 */
    private int totalCount;

    /** 自定义是否需要取消上传 */
    private boolean cancelled;

    /** 上传文件在云端的key集合 */
    private List<String> urls;

    /** 上传文件的进度Map集合，key是文件名，value是上传进度（0～100） */
    private HashMap<String, Integer> progressMap;

    /**
     * 上传管理类的构造函数之一
     * @param configuration 配置类
     */
    public KodoUploadWrapper(Configuration configuration) {
        // Both constructors reach this line, so progressMap is never null before release.
        progressMap = new HashMap<>();
        uploadManager = new UploadManager(configuration);
    }

    /**
     * 默认构造函数
     */
    public KodoUploadWrapper() {
        // Uses the SDK's default configuration built from an empty builder.
        this(new Configuration.Builder().build());
    }

    /**
     * 调度线程对应的回调：记录上传总数，并对每个文件发起上传。
     */
    private ThreadSchedule.UploadListener uploadListener = new ThreadSchedule.UploadListener() {

        @Override
        public void cancelUpload() {
            // Reports the fixed code -1 but leaves the cancelled flag unchanged.
            notifyFailure(-1,"所传数据错误");
        }

        @Override
        public void uploadTotalSize(int size) {
            DebugLog.debug(TAG,"七牛共上传"+size+"个文件");
            // completionHandler compares successCount with this value, so with a size of 3,
            // onSuccess fires on the third OK response.
            totalCount = size;
        }

        @Override
        public void doUpload(String path, String fileKey) {
            DebugLog.debug(TAG,"七牛上传文件名字为："+fileKey);
            DebugLog.debug(TAG,"七牛上传路径为："+path);
            // Passes no extra parameters or mime type and turns off the CRC check. Every file gets
            // the same cancellationSignal, so setting cancelled after one failure can stop uploads
            // still in progress.
            UploadOptions options = new UploadOptions(null, null, false, progressHandler, cancellationSignal, netReadyHandler);
            // Results for every key arrive in the single completionHandler, which is shared with
            // the other files.
            uploadManager.put(path, fileKey, uploadToken, completionHandler, options);
        }
    };

    /**
     * 根据cancelled标志控制取消资源上传
     */
    private UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    };

    /**
     * 创建定义一个要处理上传完毕数据对象的回调对象。
     */
    private UpCompletionHandler completionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String fileName, ResponseInfo responseInfo, JSONObject jsonObject) {
            // A missing callback or response counts as a failure. With a null callback,
            // notifyFailure reports nothing and only the flag changes.
            if (callback == null || responseInfo == null) {
                cancelled = true;
                notifyFailure(-1,"上传结果的回调complete：mCallBack或info为null");
            } else if (responseInfo.isOK()) {//响应判断是否成功到达。
                successCount++;
                // An OK response clears the flag that an earlier failure may have set.
                cancelled = false;
                DebugLog.debug(TAG, "七牛上传进度为：" + successCount+"/"+totalCount);
                // Asks the schedule for the next file before checking whether the batch is
                // finished.
                threadSchedule.uploadNext();
                // successCount is reset only in upload. For example, with totalCount 3, the third
                // OK response makes it 3 and reports onSuccess(3).
                if (successCount == totalCount) {
                    callback.onSuccess(totalCount);
                }
            } else {
                DebugLog.debug(TAG, "七牛上传错误，状态码为：" + responseInfo.statusCode+"错误信息为"+responseInfo.error);
                // Raising the flag lets the SDK see cancellation for files still in progress. The
                // server's status code is passed on as the error code.
                cancelled=true;
                notifyFailure(responseInfo.statusCode,responseInfo.error);
            }
        }
    };

    /**
     * NetReadyHandler的空实现。
     */
    private NetReadyHandler netReadyHandler = new NetReadyHandler() {
        // Returns at once, so the SDK never waits here for the network.
        @Override
        public void waitReady() {

        }
    };

    /**
     * 设置UpProgressHandler对象的回调方法来更新文件上传进度
     */
    private UpProgressHandler progressHandler = new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            // A key that is missing from the map was not in keyList, so it is reported as a
            // failure and further uploads are cancelled.
            if (progressMap != null && progressMap.containsKey(key)) {
                // The SDK's 0.0 to 1.0 fraction is truncated to a whole percent, so 0.456 becomes
                // 45.
                progressMap.put(key, (int) (percent * 100));
                updateProgress();
            } else {
                notifyFailure(-1,"上传进度的回调progress方法key不对");
                cancelled=true;
            }
        }
    };
    /**
     * 设置上传回调接口
     *
     * @param callback 上传回调接口
     */
    @Override
    public void setCallback(IUploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 启动上传操作
     *
     * @param uploadTokenModel 上传时用于验证的授权凭证。
     * @param pathList 上传文件的本地路径集合
     * @param keyList 上传文件在云端的索引key的字符串数组
     */
    @Override
    public void upload(AccessTokenModel uploadTokenModel, List<String> pathList, List<String> keyList) {
        // A null token model fails with -1 and no schedule is created.
        if (uploadTokenModel != null) {
            //获取七牛云存储的授权凭证
            uploadToken = uploadTokenModel.getToken();
            //token不为空才继续上传
            if (!TextUtils.isEmpty(uploadToken)) {
                    //记录云端唯一key值集合
                    urls = keyList;
                    //progressHashMap：key放云端对应文件的key值，value放云端对应文件的上传进度。
                    for (String url : urls) {
                        // Duplicate keys share one entry. Keys from an earlier call stay in the
                        // map until release clears it.
                        progressMap.put(url, 0);
                    }
                    successCount = 0;
                    //创建调度线程对象，设置资源路径、对应的key值以及回调
                    threadSchedule = new ThreadSchedule(pathList, keyList, uploadListener);
                    //开始调度上传
                    threadSchedule.startUpload();
            } else {
                DebugLog.debug(TAG, "七牛uploadToken为空，取消上传");
                notifyFailure(-1,"uploadToken为空");
            }
        } else {
            notifyFailure(-1,"解析accessToken错误");
        }
    }

    /**
     * 释放上传相关的数据与引用
     */
    @Override
    public void release() {
        // urls refers to the caller's keyList rather than a copy, so clearing it also empties that
        // list.
        progressMap.clear();
        if (urls != null)
        urls.clear();
        callback=null;
        uploadManager=null;
        threadSchedule=null;
        cancelled=false;
    }

    /**
     * 计算并回调所有文件的平均上传进度
     */
    private void updateProgress() {
        if (progressMap != null && urls != null && progressMap.size() > 0 && urls.size() > 0) {
            int totalProgress=0;
            for (String url : urls) {
                if (progressMap.containsKey(url)) {
                    //将当前url的上传进度添加到上传总进度变量中去
                    totalProgress += progressMap.get(url);
                }
            }
            if (callback != null) {
                // Sums the progress of each url and divides by the map size using integer
                // division. For keys at 100, 50 and 0 the result is 150 / 3 = 50.
                int result = totalProgress / progressMap.size();
                DebugLog.debug(TAG, "KTV资源下载进度：" + result);
                callback.updataProgress(result);
            }
        } else {
            DebugLog.debug(TAG, "progressHashMap无法获取其中存储的url");
            // Empty key lists arrive here and are reported as a failure.
            notifyFailure(-1,"progressHashMap无法获取其中存储的url");
        }
    }

    /**
     * 回调上传失败信息
     */
    private void  notifyFailure(int errorCode,String errorMes){
        // Without a callback the failure is dropped silently.
        if(callback!=null){
            callback.onFail(errorCode,errorMes);
        }
    }





}
