/*
 * Downloads a zip archive from a URL into a directory with the FileDownloader library, unpacks it
 * there and deletes the archive. Progress, completion and failure are reported as DownLoadCourse
 * events on the default EventBus. A static map keyed by URL holds the latest DownLoadCourse of
 * each download that has shown progress or failed; the listener callbacks write it, and
 * isDownloading, hasDownloadError and cancelDownload read it. isCached and getCachePath derive the
 * unpacked folder from the URL's last path segment, the same way blockComplete locates the
 * archive. All state is static and shared by every caller.
 */
package com.cyvonex.nezha.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.DownLoadCourse;
import com.cyvonex.nezha.tracking.EventTracker;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LessonDownloader {




    /**
     * Holds only the most recently started task, because each startDownload overwrites it.
     * cancelDownload pauses by the task id stored in the map instead.
     */
    private static BaseDownloadTask currentTask;
    /**
     * Progress is posted in steps of this many percent, so 5 gives the buckets 0, 5, ... 100.
     */
    private static  int progressStep = 5;

    /**
     * Keeps the latest DownLoadCourse per URL, keyed by task.getUrl(). A lookup with the caller's
     * URL string matches only if the two strings are identical.
     */
    private static HashMap<String,DownLoadCourse> downloadingCourses = new HashMap<>();

    public static void startDownload(String url, String path){
        EventTracker.trackUrlEvent("lesson_download_start",url,"");
        // setPath(path, true) treats path as a directory, and blockComplete then expects the
        // archive inside it under the URL's last segment. Up to 300 progress callbacks are
        // requested, which the 5% bucketing below thins out.
        currentTask = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url)
                .setPath(path,true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);

                        // The int cast rounds the percentage down: 3,700 of 10,000 bytes gives 37.
                        int progress = (int) (soFarBytes * 1.0d/totalBytes*100);

                        int oldProgress = 0;
                        if(downloadingCourses.containsKey(task.getUrl())){
                            oldProgress = downloadingCourses.get(task.getUrl()).getProgress();
                        }

                        // Rounds down to a multiple of progressStep: 37/5*5 = 35 and 4/5*5 = 0.
                        // Progress of 0–4% therefore never passes the check below and creates no
                        // map entry.
                        progress = progress/progressStep*progressStep;

                        // Posts only when the bucket rises, so repeated callbacks within one 5%
                        // step send nothing. At most 20 progress events (5, 10, ... 100) reach
                        // EventBus per download.
                        if(progress>oldProgress){
                            DownLoadCourse downLoadCourse = new DownLoadCourse(task.getUrl(),task.getId(),task.getPath(),task.getFilename(),false,false,progress);
                            downloadingCourses.put(task.getUrl(),downLoadCourse);

                            LogUtils.logDebug("progressTask",task.getUrl()+"---"+progress);

                            EventBus.getDefault().post(downLoadCourse);
                        }

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        LogUtils.logDebug("blockComplete","----------->blockComplete taskId:"+task.getId()+",filePath:"+task.getPath()+",fileName:"+task.getFilename()+",speed:"+task.getSpeed()+",isReuse:"+task.reuse());

                        super.blockComplete(task);
                        // getFileName keeps the leading slash: a URL ending in /l1.zip gives
                        // "/l1.zip". File(path, "/l1.zip") then resolves to the archive inside
                        // path.
                        File fileCache = new File(path, getFileName(url));
                        try{
                            LogUtils.logDebug("CacheClear------开始执行了CacheClear.autoClearCache");
                            // Unpacks into the same directory, where isCached looks for a folder
                            // named after the archive. The archive is deleted only after the unzip
                            // returns without an exception.
                            ZipUtils.unzipToDir(fileCache, path);
                            fileCache.delete();

                            DownLoadCourse downLoadCourse = new DownLoadCourse(task.getUrl(),task.getId(),task.getPath(),task.getFilename(),false,true,100);
                            EventBus.getDefault().post(downLoadCourse);
                            // Removing the entry makes isDownloading return false for this URL
                            // once the finished event with progress 100 has been posted.
                            downloadingCourses.remove(task.getUrl());
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showToast(BaseApplication.getContext(),"解压出错");

                            fileCache.delete();
                            // 出错
                            DownLoadCourse downLoadCourse = new DownLoadCourse(task.getUrl(),task.getId(),task.getPath(),task.getFilename(),true,false,0);
                            // On an unzip failure the entry is kept in the map with progress 0
                            // instead of being removed, so isDownloading stays true for this URL.
                            downloadingCourses.put(task.getUrl(),downLoadCourse);
                            EventBus.getDefault().post(downLoadCourse);

                            EventTracker.trackUrlEvent("lesson_download_fail", url, "解压出错"+e.getMessage());
                        }
                        EventTracker.trackUrlEvent("lesson_download_success",url,"");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtils.logDebug("completed","---------->completed taskId:"+task.getId()+",isReuse:"+task.reuse());

                        super.completed(task);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtils.logDebug("paused","---------->paused taskId:"+task.getId()+",url:"+task.getUrl());
                        EventTracker.trackUrlEvent("lesson_download_pause", url, "");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.logDebug("error","--------->error taskId:"+task.getId()+",e:"+e.getLocalizedMessage());
                        super.error(task, e);

                        EventTracker.trackUrlEvent("lesson_download_fail", url, e.getMessage());
                        // A download that fails before reaching 5% has no entry, so the failure is
                        // only tracked and no event is posted.
                        if(downloadingCourses.get(task.getUrl())==null){
                            return;
                        }
                        // Mutates the stored entry in place and posts that same object, so
                        // hasDownloadError now returns true for the URL.
                        downloadingCourses.get(task.getUrl()).setError(true);
                        DownLoadCourse downLoadCourse = downloadingCourses.get(task.getUrl());
                        EventBus.getDefault().post(downLoadCourse);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        LogUtils.logDebug("warn","--------->warn taskId:"+task.getSmallFileSoFarBytes()+"------"+task.getSmallFileTotalBytes());
                        // Re-posts the last stored progress, or 0 if there is none, without
                        // changing the map.
                        int progress = 0;
                        if(downloadingCourses.containsKey(task.getUrl())){
                            progress = downloadingCourses.get(task.getUrl()).getProgress();
                        }
                        DownLoadCourse downLoadCourse = new DownLoadCourse(task.getUrl(),task.getId(),task.getPath(),task.getFilename(),false,false,progress);
                        EventBus.getDefault().post(downLoadCourse);
                    }
                });
        currentTask.start();
    }

    public static String getFileName(String url){
        // Returns the substring from the last "/" inclusive: ".../lessons/l1.zip" gives "/l1.zip".
        // A URL with no "/" yields lastIndexOf −1, which makes substring throw.
        return url.substring(url.lastIndexOf("/"));
    }

    public static boolean isCached(String url) {
        // Checks rootDir plus the last URL segment with every ".zip" removed: /l1.zip → rootDir +
        // "/l1".
        return FileUtils2.fileExists(CacheDirs.rootDir + getFileName(url).replace(".zip", ""));
    }

    public static String getCachePath(String url) {
        return CacheDirs.rootDir + getFileName(url).replace(".zip", "");
    }

    public static void downloadCourse(String coursePath) {
        startDownload(coursePath,CacheDirs.rootDir);
    }

    public static void cancelDownload(String coursePath) {
        // Only downloads that already have a map entry (5% reached, or failed) can be paused here.
        // The entry stays in the map, so isDownloading keeps returning true afterwards.
        if(downloadingCourses.containsKey(coursePath)){
            int taskid = downloadingCourses.get(coursePath).getTaskId();
            com.liulishuo.filedownloader.FileDownloader.getImpl().pause(taskid);
        }
    }

    public static boolean isDownloading(String url) {
        // Returns true for any URL with an entry, including downloads that are paused or ended in
        // an error, not only those receiving bytes.
        if(downloadingCourses.containsKey(url)){
            return true;
        }
        return false;
    }

    public static boolean hasDownloadError(String url) {
        if(downloadingCourses.containsKey(url)){
            return downloadingCourses.get(url).isError();
        }
        return false;
    }




}
