/*
 * Turns parallel lists of local paths and remote keys into a FIFO queue of UploadFile entries and
 * hands them to an UploadListener. The constructor validates the input and reports the file count
 * through uploadTotalSize. startUpload then polls up to five files into doUpload, or calls
 * cancelUpload when validation failed. Each remaining file goes out only when uploadNext is
 * called, one file per call, so calling it once per finished upload keeps at most five in flight.
 */
package cyvonex.app.uploadsdk.upload;

import android.text.TextUtils;

import com.cyvonex.app.debug.DebugLog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import cyvonex.app.uploadsdk.model.UploadFile;

/**
 * Description: 对并发和串行进行统一调度
 */

public class ThreadSchedule {

    private final String tag = "ThreadSchedule";

    /**
     * Created in buildQueue. LinkedBlockingQueue makes poll and size thread-safe when uploadNext
     * is called from several places.
     */
    private Queue<UploadFile> pendingFiles;
    private UploadListener listener;
    /**
     * Set only in checkInput. It is false for null lists, lists of different sizes, an empty path
     * or key, or lists with no entries.
     */
    private boolean valid;

    /**
     * 构造方法
     *
     * @param pathList 本地文件路径
     * @param keyList  资源标识符
     * @param listener 监听器回调
     */
    public ThreadSchedule(List<String> pathList, List<String> keyList, UploadListener listener) {
        this.listener = listener;
        checkInput(pathList, keyList);
    }

    /**
     * 检查传参是否合法
     *
     * @param pathList 本地文件路径
     * @param keyList  资源标识符
     */
    private void checkInput(List<String> pathList, List<String> keyList) {
        if (null == pathList || null == keyList || pathList.size() != keyList.size()) {
            valid = false;
        } else {
            //构建上传队列
            valid = buildQueue(pathList, keyList);

            //上传总数
            if (valid && null != pendingFiles && pendingFiles.size() > 0) {
                // Fires from the constructor, before startUpload, and only for a valid non-empty
                // queue.
                listener.uploadTotalSize(pendingFiles.size());
                valid = true;
            } else {
                valid = false;
            }
        }
    }

    /**
     * 开始上传，最多同时提交5个文件
     */
    public void startUpload() {
        if (valid) {
            //允许并发的最大上传数
            int maxThread = 5 < pendingFiles.size() ? 5 : pendingFiles.size();
            // maxThread is min(5, queue size). For example, 3 files start 3 uploads, while 12
            // files start 5 and leave 7 queued for uploadNext.
            DebugLog.debug(tag, "允许并发上传个数为:" + maxThread);
            for (int i = 0; i < maxThread; i++) {
                //取出队列中的文件
                UploadFile uploadFile = pendingFiles.poll();
                listener.doUpload(uploadFile.getUploadLocalPath(), uploadFile.getFileName());
            }
        } else {
            // Reached for every rejection checkInput makes, not only a length mismatch.
            listener.cancelUpload();
            DebugLog.debug(tag, "pathList和keyList的长度不匹配");
        }
    }

    /**
     * 将待上传文件放入到队列中
     *
     * @param pathList 本地文件路径
     * @param keyList  资源标识符
     * @return 是否成功构建FIFO队列
     */
    private boolean buildQueue(List<String> pathList, List<String> keyList) {
        pendingFiles = new LinkedBlockingQueue<>();
        for (int i = 0; i < pathList.size(); i++) {
            // Path i is paired with key i, and the key becomes the UploadFile's name.
            String key = keyList.get(i);
            String path = pathList.get(i);
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(key)) {
                UploadFile uploadFile = new UploadFile();
                uploadFile.setFileName(key);
                uploadFile.setUploadLocalPath(path);
                pendingFiles.add(uploadFile);
            } else {
                // One empty path or key rejects the whole batch, and the partly filled queue is
                // left unused.
                return false;
            }
        }
        return true;
    }

    /**
     * 接口回调上传下一个文件
     */
    public void uploadNext() {
        if (pendingFiles.size() > 0) {
            UploadFile uploadFile = pendingFiles.poll();
            // poll returns null if another caller emptied the queue between the size check and the
            // poll, hence the null check.
            if (null != listener && null != uploadFile) {
                listener.doUpload(uploadFile.getUploadLocalPath(), uploadFile.getFileName());
            }
        }
    }

    /**
     * Description: 上传状态监听器
     */
    public interface UploadListener {
        void doUpload(String uploadFilePath, String uploadFileKey);

        void cancelUpload();

        void uploadTotalSize(int totalSize);
    }
}
