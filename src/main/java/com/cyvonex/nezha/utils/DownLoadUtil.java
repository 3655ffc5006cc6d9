/*
 * Downloads course resource zip packages as one sequential FileDownloader queue, checks and unzips
 * each file, and reports overall batch progress as DownLoadCourse events on EventBus. It also
 * downloads single images with a progress bar, pings download hosts for diagnostics, and keeps a
 * small JSON file of accumulated download time. startDownload resets the shared static counters,
 * and the listener from createListener updates them as tasks start, progress, complete or fail.
 * The courses map, keyed by URL, holds the last posted state of each task and backs query methods
 * such as isDownloading and hasErrorTask. Because all state is static, starting a new batch
 * overwrites the counters of any batch still running.
 */
package com.cyvonex.nezha.utils;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.DownLoadCourse;
import com.cyvonex.nezha.bean.PingOutModel;
import com.cyvonex.nezha.bean.PingResult;
import com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ResourceGames;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.view.CircleProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DownLoadUtil {

    /**
     * Step size, in percentage points, of posted progress: the computed value is rounded down to a
     * multiple of this before it is compared with the last posted value.
     */
    private static int progressStep = 2;
    private static BaseDownloadTask currentTask;
    /**
     * Listener of the latest batch from startDownload; stopDownload pauses every task bound to it.
     */
    private static FileDownloadListener downloadListener;
    /**
     * Last posted state per download URL. An entry appears when a task first posts progress, and
     * it is removed after unzip success, unzip failure or a download error.
     */
    private static HashMap<String, DownLoadCourse> courses = new HashMap<String, DownLoadCourse>();
    /**
     * Number of tasks in the current batch and how many have finished, successfully or not;
     * together they split 100 percent into equal integer shares of 100 / totalCount.
     */
    private static int totalCount = 0;
    private static int currentIndex = 0;
    /**
     * Batch start time in milliseconds, supplied by the caller of startDownload; paused subtracts
     * it from the current time to get the elapsed cost.
     */
    private static long startTime = 0;
    /**
     * URL of the task that most recently fired started; paused reports time only for this task.
     */
    private static String currentUrl = null;
    /**
     * File holding the JSON map from scheduleId to accumulated milliseconds that reportPausedTime
     * reads and writes.
     */
    private static String recordFilePath = CacheDirs.downTempDir;

    public DownLoadUtil() {

    }

    /**
     * Builds the batch listener. Its callbacks read and write the static counters and the courses
     * map rather than any state of their own.
     */
    public static FileDownloadListener createListener(final boolean onlyLesson) {
        return new com.liulishuo.filedownloader.FileDownloadSampleListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                LogUtils.logDebug("--emas--Download--opus--" + AppPreferences.getOpus()
                    + "--download_ping--" + AppPreferences.getDownloadPing() + "--download_retry--" + AppPreferences.getDownloadRetry());

                EventTracker.trackUrlEvent("item_download_start", task.getUrl(), "");
                super.started(task);
                LogUtils.logDebug("progress", "----->progress taskId:" + task.getId());

                // Stored so that paused can tell whether the paused task is the active one.
                currentUrl = task.getUrl();
                LogUtils.logDebug("-----nowDownUrl----" + currentUrl);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int taskId = task.getId();
                // Fraction of the current file, from 0.0 to 1.0. Because this is a double
                // division, a zero total gives NaN or infinity instead of throwing.
                double percent = soFarBytes * 1.0 / totalBytes;
                LogUtils.logDebug("progress", "----->progress taskId:" + taskId + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + percent + ",speed:" + task.getSpeed());
                super.progress(task, soFarBytes, totalBytes);


                // Stops before percent is used when the size is zero.
                if (totalBytes == 0) {
                    return;
                }


                // 总进度 = 已完成任务的进度 + 当前任务在其份额内的进度
                int progress = 0;
                if (totalCount != 0) {
                    // Example with 3 tasks, the second one running (currentIndex 1) at 50 percent:
                    // 50.0 / 3 = 16.67, plus 1 * (100 / 3 = 33), gives 49.67, which is truncated
                    // to 49.
                    progress = (int) (percent * 100 / (double) totalCount + (currentIndex * (100 / totalCount)));
                }


                LogUtils.logDebug("progress", "----->progress test:" + progress + "---index----" + currentIndex + "---count---" + totalCount);


                int temp = 0;
                // Value to beat: the last posted value for this URL or, if nothing has been posted
                // yet, the share of tasks already finished. The first event for a task must
                // therefore go beyond where the previous task stopped.
                if (courses.containsKey(task.getUrl())) {
                    temp = courses.get(task.getUrl()).getProgress();
                } else {
                    if (totalCount != 0) {
                        temp = currentIndex * (100 / totalCount);
                    }
                }

                // Rounds down to a multiple of progressStep. For example, 49 becomes 48, which is
                // posted over a baseline of 33; a later 49 is not posted, because 48 is not above
                // 48.
                int progressX = (progress / progressStep) * progressStep;
                LogUtils.logDebug("progress", "----->progress test:" + progress + "---index----" + currentIndex + "---count---" + totalCount + "----progressX--" + progressX + "---temp---" + temp + "---time---" + System.currentTimeMillis());

                // Only strictly higher values are stored and posted. This limits EventBus traffic
                // and keeps a task's posted progress from going backwards.
                if (progressX > temp) {
                    DownLoadCourse downLoadCourse = new DownLoadCourse(task.getUrl(), task.getId(), task.getPath(), task.getFilename(), false, false, progressX);
                    LogUtils.logDebug("progress", "------>progress test:-----name----" + downLoadCourse.getTaskId() + "----progress---" + downLoadCourse.getProgress());
                    courses.put(task.getUrl(), downLoadCourse);

                    LogUtils.logDebug("progressTask", task.getUrl() + "---" + progressX);
                    EventBus.getDefault().post(downLoadCourse);
                }


            }

            // Runs once a file has fully downloaded and before completed fires, so the checksum
            // and unzip work happens here.
            @Override
            protected void blockComplete(final BaseDownloadTask task) {
                LogUtils.logDebug("blockComplete", "----------->blockComplete taskId:" + task.getId() + ",filePath:" + task.getPath() + ",fileName:" + task.getFilename() + ",speed:" + task.getSpeed() + ",isReuse:" + task.reuse());
                super.blockComplete(task);
                // Work is done only while currentIndex is below totalCount; otherwise the file is
                // neither checked nor unzipped.
                if (currentIndex < totalCount) {

                    EventTracker.trackUrlEvent("item_download_success", task.getUrl(), "");
                    // Incremented before unzipping so that both branches below count this task as
                    // finished; the catch subtracts one again to report the share before it.
                    currentIndex++;
                    File pfile = new File(task.getPath(), task.getFilename());
                    try {
                        Object tag = task.getTag();
                        // The tag is the ResourceGames set in startDownload. An empty or missing
                        // expected MD5 skips the check, and a mismatch throws, so it is handled by
                        // the same failure path as an unzip error.
                        if (tag instanceof ResourceGames) {
                            String expectedMd5 = ((ResourceGames) tag).getZipMd5();
                            if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.trim().equalsIgnoreCase(md5Hex(pfile))) {
                                throw new IOException("md5 mismatch: " + task.getUrl());
                            }
                        }
                        // Extracts into the task's save directory and then deletes the zip, so
                        // only the extracted files remain.
                        ZipUtils.unzipToDir(pfile, task.getPath());
                        pfile.delete();
                        LogUtils.logDebug("ld", "----->pfile-----" + pfile + "---task.getPath()---" + task.getPath());

                        int progress = 0;
                        if (totalCount != 0) {
                            // Share of finished tasks; for example, 2 of 3 done gives 2 * 33 = 66.
                            progress = currentIndex * (100 / totalCount);
                        }

                        // Posted with the completion flag set and the error flag cleared; the URL
                        // is then dropped from courses, so isDownloading returns false for it.
                        DownLoadCourse downLoadCourse = new DownLoadCourse(task.getUrl(), task.getId(), task.getPath(), task.getFilename(), false, true, progress);


                        LogUtils.logDebug("ld", "----->progress---blockComplete-----" + progress + "----index---" + currentIndex + "---count---" + totalCount);
                        EventBus.getDefault().post(downLoadCourse);

                        courses.remove(task.getUrl());


                    } catch (Exception e) {
                        // Any failure here, including an MD5 mismatch, deletes the zip, shows a
                        // toast and posts an error event; this branch does not pause the remaining
                        // tasks.
                        e.printStackTrace();
                        ToastUtils.show("解压出错");
                        pfile.delete();
                        int progress = 0;
                        if (totalCount != 0) {
                            // currentIndex was already incremented, so one is subtracted: a count
                            // of 2 of 3 gives 1 * 33 = 33.
                            progress = (currentIndex - 1) * (100 / totalCount);
                        }
                        DownLoadCourse downLoadCourse;
                        downLoadCourse = new DownLoadCourse(task.getUrl(), task.getId(), task.getPath(), task.getFilename(), true, false, progress);
                        LogUtils.logDebug("ld", "----->progress---blockComplete---catch--" + progress);
                        EventBus.getDefault().post(downLoadCourse);
                        courses.remove(task.getUrl());
                        EventTracker.trackUrlEvent("lesson_download_fail", task.getUrl(), "解压出错"+e.getMessage());
                    }
                } else {
                    // Reached when currentIndex is not below totalCount, including when totalCount
                    // is 0; both counters go back to zero.
                    currentIndex = 0;
                    totalCount = 0;
                }

            }


            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtils.logDebug("completed", "---------->completed taskId:" + task.getId() + ",isReuse:" + task.reuse());
                super.completed(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                // The cast holds for tasks built by startDownload, which set a ResourceGames as
                // the tag.
                ResourceGames resourceGames = (ResourceGames) task.getTag();
                LogUtils.logDebug("paused", "---------->paused taskId:" + task.getId() + ",url:" + task.getUrl() + "-----scheduleId----" + resourceGames.getScheduleId());

                // Only the last started task records time. The elapsed time is measured from the
                // batch start and is stored through reportPausedTime(false, ...) so that later
                // pauses of the same schedule add to it.
                if (currentUrl != null && task.getUrl().equals(currentUrl)) {

                    long endTime = System.currentTimeMillis();
                    long costTime = endTime - startTime;
                    reportPausedTime(false, resourceGames.getScheduleId(), costTime);
                }
            }

            // Fires after the queue's automatic retries are used up. It clears the entry, posts an
            // error event with progress 0 and pauses every download.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtils.logDebug("error", "--------->error taskId:" + task.getId() + ",e:" + e.getLocalizedMessage());
                super.error(task, e);

                EventTracker.trackUrlEvent("item_download_fail", task.getUrl(), e.getMessage());

                if (courses.get(task.getUrl()) != null) {
                    courses.remove(task.getUrl());
                }
                DownLoadCourse downLoadCourse;
                // Network state decides the message: the exception text when online, a fixed
                // disconnected message otherwise. Appending an empty string turns a null message
                // into the text null.
                boolean flag = NetworkUtils2.isNetworkAvailable(BaseApplication.getContext());
                downLoadCourse = new DownLoadCourse(task.getUrl(), task.getId(), task.getPath(), task.getFilename(), true, false, 0);
                if (flag) {
                    downLoadCourse.setErrorMessage(e.getMessage() + "");
                } else {
                    downLoadCourse.setErrorMessage("网络连接断开");
                }
                EventBus.getDefault().post(downLoadCourse);

                // Pausing everything means that one failed file stops the rest of the sequential
                // batch.
                stopAllDownloads();
            }

            // The library calls warn when an identical task is already pending or running.
            // Re-posting the last known progress lets listeners catch up without any state being
            // changed.
            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
                LogUtils.logDebug("warn", "--------->warn taskId:" + task.getSmallFileSoFarBytes() + "------" + task.getSmallFileTotalBytes());
                if (courses.containsKey(task.getUrl()) && courses.get(task.getUrl()) != null) {
                    DownLoadCourse downLoadCourse = courses.get(task.getUrl());
                    int progress = downLoadCourse.getProgress();
                    DownLoadCourse course = new DownLoadCourse(task.getUrl(), task.getId(), task.getPath(), task.getFilename(), false, false, progress);

                    EventBus.getDefault().post(course);
                }

            }
        };
    }


    /**
     * Checks whether the host of url answers and tracks a diagnostic record. It returns true only
     * if the host answered, except that a download_ping preference of 0 skips every check and
     * returns true.
     */
    public static boolean pingDownloadHost(String pingType, String url, String triggerId) {
        try {
            if (AppPreferences.getDownloadPing() == 0) {
                return true;
            }
            PingOutModel pingOutModel = new PingOutModel();
            // 判断是否有网络
            if (!NetworkUtils2.isNetworkAvailable(BaseApplication.getContext())) {
                // Status 1 means no network at all, and no ping is attempted.
                pingOutModel.setPingStatus(1);
                String data = new com.google.gson.Gson().toJson(pingOutModel);
                EventTracker.trackDownloadResource("download_ping_host", data);
                LogUtils.logDebug("--downLoadResource--ping--" + data);
                return false;
            }

            boolean isHostPing = false;
            // A malformed url throws here, and the catch returns false without tracking anything.
            String host = new URL(url).getHost();
            PingResult hostPingResult = NetworkUtils2.pingHost(host);
            hostPingResult.setSeq(1);
            if (hostPingResult.isSuccess()) {
                isHostPing = true;
            } else {
                // One retry; seq records whether the result came from the first attempt (1) or the
                // second (2).
                hostPingResult = NetworkUtils2.pingHost(host);
                hostPingResult.setSeq(2);
                if (hostPingResult.isSuccess()) {
                    isHostPing = true;
                } else {
                    isHostPing = false;
                }
            }
            PingResult baiduPingResult = null;
            // A reference host is pinged only after both attempts at the download host fail, to
            // tell a host problem apart from a general connectivity problem.
            if (!isHostPing) {
                baiduPingResult = NetworkUtils2.pingHost("www.baidu.com");
            }
            // Status 2 means the host is reachable, 3 that the host is down but the reference host
            // is reachable, and 4 that both are down. baiduPingResult is non-null whenever it is
            // read, because it is skipped only when isHostPing is true.
            pingOutModel.setPingStatus(isHostPing ? 2 : baiduPingResult.isSuccess() ? 3 : 4);
            pingOutModel.setHostSuccess(isHostPing);
            pingOutModel.setTriggerID(triggerId);
            pingOutModel.setPingType(pingType);
            pingOutModel.setHostResult(hostPingResult);
            if (baiduPingResult != null)
                pingOutModel.setBaiduResult(baiduPingResult);
            String data = new com.google.gson.Gson().toJson(pingOutModel);
            EventTracker.trackDownloadResource("download_ping_host", data);
            LogUtils.logDebug("--downLoadResource--ping--" + data);
            return isHostPing;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载需要更新的资源包
     *
     * @param resources
     */
    public static void startDownload(List<ResourceGames> resources, long starttime, final boolean onlyLesson) {
        // A fresh listener per call replaces the stored one, so a later stopDownload pauses only
        // the tasks of this batch.
        downloadListener = createListener(onlyLesson);
        com.liulishuo.filedownloader.FileDownloadQueueSet queueSet = new com.liulishuo.filedownloader.FileDownloadQueueSet(downloadListener);

        List<BaseDownloadTask> tasks = new ArrayList<>();
        if (!onlyLesson) {
            EventTracker.trackDownloadEvent("lesson_download_start", (JSONObject) null);
        }

        for (int i = 0; i < resources.size(); i++) {
            LogUtils.logDebug("ld", "gameNeedsList------save  url----" + resources.get(i).getSavePath() + "-----md5-------" + resources.get(i).getZipMd5() + "------" + resources.get(i).isNeedUpdate());
            // Only resources flagged as needing an update are queued. Each task saves into its
            // resource's savePath, treated as a directory, and carries the resource as its tag for
            // the MD5 check and the scheduleId.
            if (resources.get(i).isNeedUpdate()) {
                tasks.add(com.liulishuo.filedownloader.FileDownloader.getImpl()
                        .create(resources.get(i).getZipUrl())
                        .setPath(resources.get(i).getSavePath(), true)
                        .setTag(resources.get(i)));
            }
        }

        // Counters restart for the new batch; totalCount is the number of queued tasks, not the
        // number of resources passed in.
        currentIndex = 0;
        totalCount = tasks.size();
        LogUtils.logDebug("ld", "------count-----" + totalCount);
        // With nothing to download, no task starts, no callbacks fire and startTime keeps its
        // previous value.
        if (totalCount != 0) {
            startTime = starttime;
            // Allows up to 100 progress callbacks per file, at least 100 ms apart, and three
            // automatic retries before error fires.
            queueSet.setCallbackProgressTimes(100);
            queueSet.setCallbackProgressMinInterval(100);
            queueSet.setAutoRetryTimes(3);
            com.liulishuo.filedownloader.FileDownloader.enableAvoidDropFrame();
            // Sequential order is what makes currentIndex match the running task; start is called
            // after this configuration.
            queueSet.downloadSequentially(tasks);

            queueSet.start();
        }
    }

    /**
     * Instance method acting on static state: it pauses every task registered with the latest
     * batch listener.
     */
    public void stopDownload() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().pause(downloadListener);

    }


    /**
     * Clears the library's stored task records, then deletes the direct children of its default
     * save root.
     */
    public void clearDownloadDir() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().clearAllTaskData();
        File targetDirectory = new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath());
        if (targetDirectory.exists() && targetDirectory.isDirectory()) {
            File[] files = targetDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Appends that tail to the root cache directory with every .zip removed; for example, /b.zip
     * becomes rootDir + /b.
     */
    public static String getLocalPath(String url) {
        return CacheDirs.rootDir + getFileName(url).replace(".zip", "");
    }

    /**
     * Works only for URLs already in courses, meaning tasks that have posted progress; otherwise
     * nothing is paused.
     */
    public static void pauseTask(String url) {
        if (courses.containsKey(url)) {
            int taskId = courses.get(url).getTaskId();
            com.liulishuo.filedownloader.FileDownloader.getImpl().pause(taskId);
        }
    }

    //停止所有下载，并上报埋点
    public static boolean stopAllDownloads() {
        // Tracks a stop event for every entry in courses and counts those not marked complete.
        // pauseAll then pauses every task in the library, and the method returns true when at
        // least one incomplete entry existed. Entries are not removed here.
        int count = 0;
        for (Map.Entry<String, DownLoadCourse> entry : courses.entrySet()) {
            EventTracker.trackUrlEvent("item_download_stop", entry.getValue().getDownLoadUrl(), "");

            if (!entry.getValue().isComplete()) {
                count++;
            }

        }

        com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
        return count > 0;

    }

    //判断该url对应的课程是否正在下载
    public static boolean isDownloading(String downloadUrl) {
        // True from a URL's first posted progress step until its unzip result or an error removes
        // it.
        if (courses.containsKey(downloadUrl)) {
            return true;
        } else {
            return false;
        }
    }

    //判断是否有正在下载的课程
    public static boolean hasCourses() {
        // True when at least one URL has an entry in courses.
        return !(courses == null || courses.size() == 0);
    }

    public static boolean isTaskError(String url) {
        // Reports the entry's error flag; a URL with no entry gives false.
        if (courses.containsKey(url))
            return courses.get(url).isError();
        else
            return false;
    }

    public static boolean hasErrorTask() {
        for (Map.Entry<String, DownLoadCourse> entry : courses.entrySet()) {
            // Returns true as soon as any entry carries the error flag; an empty map gives false.
            if (courses.containsKey(entry.getKey()) && courses.get(entry.getKey()).isError()) {
                return true;

            }
        }
        return false;
    }


    public static BaseDownloadTask downloadImage(final Activity activity, String url, final CircleProgressBar bar, boolean isInsert, final OnDownLoadListener listener) {
        // Saves into the directory from getImageDir; isInsert also registers the file with the
        // media gallery.
        return downloadImageTo(activity, url, bar, null, isInsert, listener);
    }

    public static BaseDownloadTask downloadImageTo(final Activity activity, String url, final CircleProgressBar bar, String path, final boolean flag, final OnDownLoadListener listener) {

        // A null path selects the default image directory.
        if (path == null) path = getImageDir().getAbsolutePath();

        LogUtils.logDebug("downLoadImage--图片下载url--" + url);

        if (bar != null)
            bar.setVisibility(View.VISIBLE);

        // Allows up to 200 progress callbacks and speed updates at most every 400 ms; the listener
        // is bound to this task only.
        BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader.getImpl()
                .create(url)
                .setPath(path, true)
                .setCallbackProgressTimes(200)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // A total that is not positive is skipped, so the bar stays where it was.
                        if (totalBytes <= 0) return;
                        double percent = soFarBytes * 1.0 / totalBytes;

                        LogUtils.logDebug("downLoadImage:", "percent:" + percent);

                        // Bar updates run on the activity's UI thread.
                        activity.runOnUiThread(() -> updateProgressBar(bar, percent));

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        super.blockComplete(task);
                        LogUtils.logDebug("downLoadImage--图片下载完成--" + task.getPath() + "/" + task.getFilename());

                        if (activity != null) {
                            // The file is on disk by this point, and success handling moves to the
                            // UI thread. Nothing runs if activity is null.
                            activity.runOnUiThread(() -> onImageDownloaded(task, flag, activity, bar, listener));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtils.logDebug("downLoadImage--图片下载失败", e.getMessage());

                        if (activity != null) {
                            activity.runOnUiThread(() -> onImageDownloadFailed(bar, listener));
                        }
                    }
                });
        // Started at once; the task is returned so the caller can pause it or read its id.
        task.start();

        return task;
    }

    /**
     * Runs on the UI thread. A failed gallery insertion is only logged and does not stop the
     * success callback.
     */
    private static void onImageDownloaded(BaseDownloadTask task, boolean insert, Activity activity, CircleProgressBar bar, OnDownLoadListener listener) {
        File file = new File(task.getPath() + "/" + task.getFilename());

        if (insert) {
            try {
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), task.getPath() + "/" + task.getFilename(), task.getFilename(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bar != null) {
            bar.setVisibility(View.GONE);
            bar.update(0, "");
        }

        // onSuccess fires only when the file exists, so a missing file leaves the listener without
        // any callback.
        if (listener != null && file.exists()) {
            listener.onSuccess(file);
        }
    }

    /**
     * Hides and resets the bar, then reports a fixed failure message.
     */
    static void onImageDownloadFailed(CircleProgressBar bar, OnDownLoadListener listener) {
        if (bar != null) {
            bar.setVisibility(View.GONE);
            bar.update(0, "");
        }

        if (listener != null) {
            listener.onError("图片下载失败");
        }
    }

    /**
     * A percent from 0.0 to 1.0 becomes 0 to 100, truncated; for example, 0.456 gives 45.
     */
    static void updateProgressBar(CircleProgressBar bar, double percent) {
        if (bar != null) {
            bar.update((int) (percent * 100), "");
        }
    }

    public static File getImageDir() {
        // Prefers the public DCIM directory and falls back to the root from
        // CacheDirs.resolveStorageRoot when it is missing; the chosen directory is created if
        // needed.
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String absSavePath;
        if (dcimDir != null && dcimDir.exists()) {
            absSavePath = dcimDir.getAbsolutePath();
        } else {
            absSavePath = CacheDirs.resolveStorageRoot() + "/";
        }
        File saveDir = new File(absSavePath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir;
    }

    // 按scheduleId在本地文件中累计下载耗时，完成时上报总耗时并清除记录
    public static void reportPausedTime(boolean success, long scheduleId, long costTime) {

        LogUtils.logDebug("---------ld-------下载-------上报暂停------completed--" + success + "----scheduleId-----" + scheduleId + "----costTime----" + costTime);

        // The record file holds a JSON object mapping scheduleId strings to millisecond strings;
        // an empty or missing file counts as having no record.
        try {
            File fileRecord = new File(recordFilePath);
            if (!fileRecord.exists()) {
                FileUtils2.createFile(recordFilePath, "");
            }

            FileInputStream inputStream = new FileInputStream(fileRecord);
            // For a local file stream, available() gives the remaining size, so one read takes in
            // the whole small file.
            int byteLength = inputStream.available();
            byte readIn[] = new byte[byteLength];
            inputStream.read(readIn);
            inputStream.close();
            String fileData = new String(readIn);
            LogUtils.logDebug("---------ld-------下载-------读fileData------" + fileData);
            Map<String, String> map = null;
            if (!TextUtils.isEmpty(fileData)) {
                map = parseJsonMap(fileData);
                if (map != null && map.size() != 0 && map.containsKey(scheduleId + "")) {
                    // Adds the stored time; for example, a stored 5000 plus this pause's 3000
                    // gives 8000.
                    long recordTime = Long.parseLong(map.get(scheduleId + ""));
                    costTime += recordTime;
                }
            }
            // On success the full total is tracked (a stored 8000 plus a final 2000 reports
            // 10000), and the key is removed. If there was no key, the file is left as it is.
            if (success) {
                EventTracker.trackDownloadEventWithCost("lesson_download_success", null, costTime);
                LogUtils.logDebug("---------ld-------下载-------上报完成！！！" + costTime);

                if (map != null && map.size() != 0 && map.containsKey(scheduleId + "")) {
                    map.remove(scheduleId + "");
                } else {
                    return;
                }

            } else {
                // On a pause, the accumulated total replaces the stored value.
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(scheduleId + "", costTime + "");

                LogUtils.logDebug("---------ld-------下载-------上报未完成～～～～～" + costTime);

            }

            // A non-empty map is written back; an empty map deletes the file, so the next call
            // starts from no record.
            if (map != null && map.size() != 0) {
                String fileDataOut = toJson(map);
                if (!TextUtils.isEmpty(fileDataOut)) {
                    LogUtils.logDebug("---------ld-------下载-------fileDataOut------" + fileDataOut);
                    byte wireIn[] = fileDataOut.getBytes();
                    FileOutputStream wirter = new FileOutputStream(fileRecord);
                    wirter.write(wireIn, 0, fileDataOut.length());
                    wirter.close();
                }
            } else {
                FileUtils2.deleteFileAt(recordFilePath);
            }
        } catch (Exception e) {
            // Any read, parse or write error is only logged; an exception before the tracking call
            // means no event is sent.
            e.printStackTrace();
        }
    }

    private static String toJson(Map<String, String> map) {
        return JSON.toJSONString(map);
    }

    /**
     * Streams the file in 8 KB chunks and returns the digest as 32 lowercase hex characters, which
     * blockComplete compares with the expected value, ignoring case and surrounding spaces.
     */
    private static String md5Hex(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseJsonMap(String json) {
        // Unchecked cast of the parsed JSON object. Values are read as strings, which holds for
        // files that toJson wrote from a string map.
        return (Map<String, String>) (Map) JSON.parseObject(json);
    }

    /**
     * Callbacks for downloadImage, invoked on the activity's UI thread.
     */
    public interface OnDownLoadListener {
        void onSuccess(File file);

        void onError(String error);
    }

}
