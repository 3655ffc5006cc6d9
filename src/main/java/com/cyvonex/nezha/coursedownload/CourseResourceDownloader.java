/*
 * Loads one course's detail from the network, hands its modules and contents to the owning detail
 * screen, and builds a download list of the lesson zip followed by each game zip. Small marker
 * files on disk hold the md5 values of zips already fetched, and they decide which entries still
 * need downloading. A download then runs HEAD probes on a background thread to total the sizes,
 * returns to the UI thread to check free storage, and passes the list to DownLoadUtil. The class
 * also reports study attendance and shows gold-coin changes. loadCourse must succeed first,
 * because every other step reads the state it fills.
 */
package com.cyvonex.nezha.coursedownload;

import android.content.Intent;

import com.google.gson.Gson;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.bean.CourseChangeModel;
import com.cyvonex.nezha.course.CoinAddDialog;
import com.cyvonex.nezha.course.CourseDetailActivity;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.ApiResult;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.net.bean.StudyAttendanceBean;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.CacheManager;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.FileUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.dialog.NezhaDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CourseResourceDownloader {
    /**
     * Every UI call goes through this screen, so it also serves as the thread switch
     * (runOnUiThread) and as the target that is finished on fatal errors.
     */
    private CourseDetailActivity activity;
    /**
     * Storage-warning dialog, created lazily in checkStorageAndDownload and reused so that a
     * second warning is not stacked while one is showing.
     */
    public volatile NezhaDialog dialog;
    /**
     * Sum of the Content-Length headers from the HEAD probes, reset to 0 by startDownload. For
     * example, zips of 50 MB and 30 MB give 83886080, which the storage event reports as needSize
     * 80.
     */
    public volatile long downloadedBytes = 0;
    /**
     * Set after a HEAD status of 400 or more, or after the network-error dialog is shown. Once it
     * is true, startDownload returns at once, and nothing in this class sets it back.
     */
    public volatile boolean downloadAborted = false;
    /**
     * Only modules whose contents list is non-empty and whose first item is non-null; this is the
     * list shown on screen.
     */
    private List<CourseDetialResp.DataBean.ModulesBean> modules;
    /**
     * Flat list of every content item across all modules, including those of modules left out of
     * the displayed list.
     */
    private List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contents;
    /**
     * Index 0 is always the lesson zip built from the course data, followed by the game zips. Each
     * entry carries the needUpdate flag that drives downloading.
     */
    private List<CourseDetialResp.DataBean.ResourceGames> resourceGames;
    /**
     * Detail payload from the last successful load. The getters below return defaults while it is
     * null.
     */
    private CourseDetialResp.DataBean courseData;
    private CourseChangeModel changeModel;
    /**
     * Last total coin count seen. 0 means there is no baseline yet, so a refresh only records the
     * value.
     */
    private int lastGoldCoin = 0;

    public CourseResourceDownloader(CourseDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when every module is non-null and has contents, and every content item is
     * non-null with a non-empty resources list. A single gap fails the whole course. For example,
     * three modules where the second has one content whose resources list is empty gives false.
     */
    public boolean hasCompleteResources(CourseDetialResp courseDetialResp) {
        List<CourseDetialResp.DataBean.ModulesBean> mModules = courseDetialResp.getData().getModules();
        if (mModules == null || mModules.size() == 0) {
            return false;
        }
        for (int i = 0; i < mModules.size(); i++) {
            CourseDetialResp.DataBean.ModulesBean modulesBean = mModules.get(i);
            if (modulesBean == null)
                return false;
            List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsList = modulesBean.getContents();
            if (contentsList == null || contentsList.size() == 0)
                return false;
            for (int j = 0; j < contentsList.size(); j++) {
                CourseDetialResp.DataBean.ModulesBean.ContentsBean contentsBean = contentsList.get(j);
                if (contentsBean == null)
                    return false;
                List<CourseDetialResp.DataBean.ModulesBean.ContentsBean.ResourcesBean> resources = contentsBean.getResources();
                if (resources == null || resources.size() == 0)
                    return false;
            }
        }
        return true;
    }

   /**
    * On success this fills courseData, modules, contents and resourceGames, then checks the disk.
    * On error it only posts a toast to the UI thread, so the earlier state is kept.
    */
   public void loadCourse(final long scheduleId) {
        NetApi.getCourseDetail(scheduleId, new IReqCallback<CourseDetialResp>() {
            @Override
            public void onResponse(final CourseDetialResp response) {
                courseData = response.getData();
                LogUtils.logDebug("getCourse net succ", response.getMessage());
                // New lists on each response, so a repeated load replaces the previous data
                // instead of appending to it.
                modules = new ArrayList();
                contents = new ArrayList();
                // Incomplete data is not fatal: it shows a toast and sends the whole response as
                // JSON to tracking, and processing goes on.
                if (!hasCompleteResources(response)) {
                    ToastUtils.showToast("课程详情数据异常");
                    EventTracker.trackEventPayload("Course_Resource_Error", new Gson().toJson(response));
                }
                final List<CourseDetialResp.DataBean.ModulesBean> mModules = response.getData().getModules();
                if (mModules != null && mModules.size() != 0) {
                    for (int i = 0; i < mModules.size(); i++) {
                        // A module is listed only if its contents are non-null and the first item
                        // is non-null. An empty contents list is skipped.
                        if (mModules.get(i).getContents() != null && !mModules.get(i).getContents().isEmpty() && mModules.get(i).getContents().get(0) != null) {
                            modules.add(mModules.get(i));
                        }
                    }
                }
                boolean subtitleMark;
                // Any exception while reading the subtitle switch, such as a missing switches
                // object, falls back to false.
                try {
                    subtitleMark = response.getData().getSwitches().getSubtitle();
                } catch (Exception e) {
                    subtitleMark = false;
                }
                // Every content item gets the same subtitle flag before it is added to the flat
                // list.
                for (int i = 0; mModules != null && i < mModules.size(); i++) {
                    List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsList = mModules.get(i).getContents();
                    for (int j = 0; contentsList != null && j < contentsList.size(); j++) {
                        CourseDetialResp.DataBean.ModulesBean.ContentsBean bean = contentsList.get(j);
                        bean.setShowSubtitle(subtitleMark);
                        contents.add(bean);
                    }
                }
                CourseDetialResp.DataBean.LessonReportModel lessonReport = response.getData().getLessonReport();
                List<CourseDetialResp.DataBean.ExtendListModel> extendList = response.getData().getExtendList();
                final List<CourseDetialResp.DataBean.ResourceGames> games = response.getData().getResourceGames();
                showCourseInfo();
                activity.showCourseList(modules, lessonReport, extendList);
                resourceGames = new ArrayList<>();
                // Synthetic entry for the lesson zip. Its save path is rootDir, and
                // verifyResourceFiles uses that path to tell it apart from the game entries.
                CourseDetialResp.DataBean.ResourceGames value = new CourseDetialResp.DataBean.ResourceGames();
                value.setName(response.getData().getLessonTitle());
                value.setId("");
                value.setZipMd5(response.getData().getZipMd5());
                value.setZipUrl(response.getData().getZip());
                value.setSavePath(CacheDirs.rootDir);
                // Every entry starts out needing an update. Only verifyResourceFiles or
                // updateJsonFile clear the flag.
                value.setNeedUpdate(true);
                value.setScheduleId(scheduleId);
                resourceGames.add(value);
                // Game entries are saved under gameDir, tagged with the schedule id, and appended
                // after the lesson entry.
                for (int i = 0; i < games.size(); i++) {
                    LogUtils.logDebug("ld", "------url----" + games.get(i).getZipUrl() + "-----md5-------" + games.get(i).getZipMd5());
                    games.get(i).setSavePath(CacheDirs.gameDir);
                    games.get(i).setNeedUpdate(true);
                    games.get(i).setScheduleId(scheduleId);
                    resourceGames.add(games.get(i));
                }
                // Checking the disk right after each load means the download decision always
                // reflects the latest course data.
                verifyResourceFiles();
            }

            @Override
            public void onError(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, error);
                        LogUtils.logDebug("getCourse net error", error);
                    }
                });
            }
        });
    }

    /**
     * Builds a new model from scheduleId and stars when course data exists. Otherwise it returns
     * the model from an earlier call, or null if there was none.
     */
    public CourseChangeModel buildCourseChangeModel()
    {
        if (courseData != null)
        {
            changeModel = new CourseChangeModel();
            changeModel.setScheduleId(courseData.getScheduleId());
            changeModel.setStars(courseData.getStars());
        }
        return changeModel;
    }

    /**
     * For each entry, the marker file is named after the entry with "-" and "?" removed; for
     * example, "Game-1?" under gameDir becomes gameDir + "/Game1". An entry is marked up to date
     * only when the marker holds its md5 and the zip target also exists.
     */
    public void verifyResourceFiles() {
        if (resourceGames == null) {
            return;
        }
        for (int i = 0; i < resourceGames.size(); i++) {
            CourseDetialResp.DataBean.ResourceGames game = resourceGames.get(i);
            //标记文件中记录已下载资源的md5
            String name = game.getName().replace("-", "").replace("?", "");
            String josnPath = game.getSavePath() + "/" + name;
            LogUtils.logDebug("ld", "--------json---path----" + josnPath);
            if (FileUtils2.fileExists(josnPath)) {
                File file = new File(josnPath);
                try {
                    FileInputStream stream = new FileInputStream(file);

                    byte[] buffer = new byte[stream.available()];

                    stream.read(buffer);

                    stream.close();
                    String fileData = new String(buffer);
                    if (fileData.contains("https://")) {
                        file.delete();
                        LogUtils.logDebug("-----ld-----md5-----file.delete");
                        continue;
                    }
                    if (fileData.contains(game.getZipMd5())) {
                        LogUtils.logDebug("-----ld-----md5----game.getZipUrl()----" + game.getZipUrl());
                        LogUtils.logDebug("-----ld-----md5----game.getName()----" + game.getName());
                        // The lesson entry checks for the file named after the last "/" segment of
                        // its zip URL. Game entries check for a file named after the game.
                        String compressedFilePath = game.getSavePath().equals(CacheDirs.rootDir) ? FileUtils2.extractName(game.getZipUrl(), "/") : game.getName();
                        String combineString = game.getSavePath() + "/" + compressedFilePath;
                        LogUtils.logDebug("ld", "-------name--" + combineString);
                        if (FileUtils2.fileExists(combineString)) {
                            game.setNeedUpdate(false);
                            LogUtils.logDebug("ld", "--------json---comine----game---" + game.getName() + "-----" + game.isNeedUpdate());
                            continue;
                        }
                        // The md5 matched but the file is gone, so this is tracked as an event and
                        // the entry still needs downloading.
                        LogUtils.logDebug("game_source_need_download--" + EventTracker.trackResourceEvent("game_source_need_download", new Gson().toJson(game), game.getId(), combineString + "--不存在"));
                    }
                } catch (Exception e) {

                }

            }
            LogUtils.logDebug("ld", "--------json---comine----game~~~~" + game.getName() + "----" + game.isNeedUpdate());
        }
        // If anything is left to fetch, the download layout is shown. On a mobile network it stops
        // there and leaves the start to the user; otherwise the download begins automatically.
        if (hasResourceNeedUpdate()) {
            activity.showDownloadLayout();
            if (NetworkUtils2.isMobileNetworkAvailable(activity)) {
                return;
            }
            startDownload();
        }
    }

    /**
     * True as soon as any entry still needs an update; false when the list is null or every entry
     * is current.
     */
    public boolean hasResourceNeedUpdate() {
        if (resourceGames == null) {
            return false;
        }
        for (int i = 0; i < resourceGames.size(); i++) {
            CourseDetialResp.DataBean.ResourceGames game = resourceGames.get(i);
            if (game.isNeedUpdate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the entry whose zipUrl equals key as downloaded. Its md5 is appended to that entry's
     * marker under savePath, creating the marker if needed. For example, the text "_abc" with md5
     * "def" becomes "_abc_def". Because md5 values pile up, the contains check in
     * verifyResourceFiles accepts any version recorded before.
     */
    public void updateJsonFile(String key, String savePath) {
        CourseDetialResp.DataBean.ResourceGames jsonCurrent = null;
        for (int i = 0; i < resourceGames.size(); i++) {
            CourseDetialResp.DataBean.ResourceGames game = resourceGames.get(i);
            if (game.getZipUrl().equals(key)) {
                jsonCurrent = game;
                String name = jsonCurrent.getName().replace("-", "").replace("?", "");
                String josnPath = savePath + "/" + name;
                LogUtils.logDebug("-----ld-----md5----josnPath" + josnPath);
                File file = new File(josnPath);
                if (!FileUtils2.fileExists(josnPath)) {
                    FileUtils2.createFile(savePath, jsonCurrent.getName().replace("-", "").replace("?", ""));
                    LogUtils.logDebug("-----ld-----md5----josnPath----create");
                }
                try {
                    FileInputStream stream = new FileInputStream(file);
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    String fileData = new String(buffer);
                    // If the md5 is already present, the same text is written back unchanged and
                    // the entry is still cleared.
                    if (!fileData.contains(jsonCurrent.getZipMd5())) {
                        fileData = fileData + "_" + jsonCurrent.getZipMd5();

                        LogUtils.logDebug("-----ld-----md5----josnPath----fileData----" + fileData);
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    outputStream.write(fileData.getBytes(), 0, fileData.length());
                    outputStream.close();
                    game.setNeedUpdate(false);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing after an abort or when every entry is current. Otherwise it resets the byte
     * total, hides the download button and runs the probes on a new thread, because they do
     * blocking network I/O.
     */
    public void startDownload() {
        if(downloadAborted)
            return;
        if (hasResourceNeedUpdate()) {
            downloadedBytes = 0;//重新计算下载量
            activity.hideDownloadButton();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadResources();
                }
            }).start();
        }
    }

    /**
     * Runs on a worker thread. It flags the activity as paused while probing, clears the cache,
     * and records free space in MB before and after. It then sends a HEAD request to each zip URL
     * and adds up the Content-Length values.
     */
    final void downloadResources() {
        activity.isPaused = true;
        // Stays true unless a probe throws and the ping that follows reports failure.
        // checkStorageAndDownload reads it to choose the network-error path.
        final AtomicBoolean ab = new AtomicBoolean(true);
        long before = FileUtils2.getFreeSpaceMb();
        LogUtils.logDebug("--downLoadResource--SDCardFreeSize--清理前--" + before);
        // The cache is cleared before the free space is measured, so the later storage check sees
        // the space this step frees.
        CacheManager.clearCache();
        long after = FileUtils2.getFreeSpaceMb();
        LogUtils.logDebug("--downLoadResource--SDCardFreeSize--清理后--" + after);
        final long start = System.currentTimeMillis();
        if (resourceGames == null || resourceGames.size() == 0)
            return;
        for (int i = 0; i < resourceGames.size(); i++) {
            CourseDetialResp.DataBean.ResourceGames game = resourceGames.get(i);
            if (game != null) {
                try {
                    LogUtils.logDebug("--downLoadResource--head--url--" + game.getZipUrl());
                    HttpURLConnection connection = (HttpURLConnection) new URL(game.getZipUrl()).openConnection();
                    connection.setRequestMethod("HEAD");
                    final int responseCode = connection.getResponseCode();
                    LogUtils.logDebug("--downLoadResource--head--ResponseCode--" + responseCode);
                    long contentLength = 0;
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // A missing Content-Length header counts as 0, so the total can fall short
                        // of the real download size.
                        contentLength = connection.getHeaderFieldLong("Content-Length", 0);
                    } else {
                        // A non-200 status is tracked. Below 400 the loop goes on and adds 0 for
                        // that entry; from 400 up it shows a blocking error dialog and stops
                        // everything.
                        JSONObject payload = new JSONObject();
                        payload.put("url", game.getZipUrl());
                        payload.put("responseCode", connection.getResponseCode());
                        EventTracker.trackEventPayload("lesson_download_head_response_code", payload.toString());
                        LogUtils.logDebug("--downLoadResource--head--失败--" + payload.toString());
                        if (responseCode >= 400) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showResponseErrorDialog(responseCode);
                                }
                            });
                            downloadAborted = true;
                            return;
                        }
                    }
                    downloadedBytes = downloadedBytes + contentLength;
                    LogUtils.logDebug("--downLoadResource--head--Content-Length--" + contentLength);
                    connection.disconnect();
                } catch (final Exception error) {
                    // Only the first exception triggers a ping, and the loop breaks on any
                    // exception, so later entries are not probed.
                    if (ab.get()) {
                        LogUtils.logDebug("--downLoadResource--head--获取失败--error--" + error.getMessage());
                        ab.set(DownLoadUtil.pingDownloadHost("HEAD_ERROR", game.getZipUrl(), ""));
                    }
                    break;
                }
            }
        }
        activity.isPaused = false;
        LogUtils.logDebug("--downLoadResource--head--耗时--" + (System.currentTimeMillis() - start));
        if(activity == null)
            return;
        // The storage check and the dialogs need the UI thread. The size after clearing is passed
        // as the free size, and the size before clearing is passed alongside it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkStorageAndDownload(ab, after, before);
            }
        });
    }

    /**
     * Non-cancellable dialog that shows the HTTP code. Its only button closes the screen.
     */
    private void showResponseErrorDialog(int httpCode)
    {
        NezhaDialog dialog = new NezhaDialog(activity);
        dialog.setCancelable(false);
        dialog.setIconResId(R.drawable.download_bunder).setConfirmButton("返回", new NezhaDialog.OnConfirmClickListener() {
            @Override
            public void doConfirm() {
                finishActivity();
            }
        }).setMessage("课程资源异常 " + httpCode).show();
    }

    final void finishActivity()
    {
        if(activity != null)
            activity.finish();
    }

    /**
     * Runs on the UI thread after probing. A failed ping leads to the network-error dialog. Under
     * 300 MB free, the free space and needed MB are tracked. Below CacheManager.maxCacheSize, a
     * storage dialog is shown in place of downloading.
     */
    private void checkStorageAndDownload(AtomicBoolean ab, final long freeSize, final long before) {
        if (!ab.get()) {
            showNetworkError(null);
            return;
        }
        if (freeSize < 300) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("freeSize", freeSize);
                payload.put("needSize", downloadedBytes / 1024 / 1024);
                LogUtils.logDebug("--downLoadResource--sdcard_size--" + payload.toString());
                EventTracker.trackEventPayload("download_sdcard_size", payload.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (freeSize < CacheManager.maxCacheSize) {
            // Size of the app's external files directory in MB, which is the space a cache clean
            // could give back.
            final long canClearSize = CacheManager.getFileSize(BaseApplication.getContext().getExternalFilesDir("")) / 1024 / 1024;
            LogUtils.logDebug("--downLoadResource--SDCardFreeSize--canClearSize--" + canClearSize + "--freeSizeAfter--" + before);
            if(activity == null)
                return;
            if (dialog == null) {
                dialog = new NezhaDialog(activity);
            }
            // Returns early so a repeat check does not stack the same storage dialog again.
            if (dialog.isShowing()) {
                return;
            }
            dialog.setIconResId(R.mipmap.download_hint).setTitle("手机存储空间不足").setMessage("请先清理缓存")
                    .setConfirmButton("去清理", new NezhaDialog.OnConfirmClickListener() {
                        @Override
                        public void doConfirm() {
                            handleStorageDialogAction(canClearSize, freeSize);
                        }
                    })
                    .setCancelButton("返回", new NezhaDialog.OnCancelClickListener() {
                        @Override
                        public void doCancel() {
                            exitOnStorageCancel();
                        }
                    })
                    .setCancelableFlag(false)
                    .show();
        } else {
            LogUtils.logDebug("--downLoadResource--开始下载--");
            // Must run before the next line, because the trigger id parsed there is generated
            // here.
            initDownloadPaths();
            DownLoadUtil.startDownload(resourceGames, SafeParser.parseLongSafe(CourseDetailActivity.triggerId), false);
            activity.startDownloadHeartbeat();
            activity.isDownloading = true;
        }
    }

    /**
     * Opens the settings route when clearable space plus free space reaches maxCacheSize. For
     * example, 400 clearable plus 200 free covers any limit up to 600. Otherwise it asks the user
     * to free SD card space and closes the screen.
     */
    private void handleStorageDialogAction(long canClearSize, long freeSize)
    {
        dialog.dismiss();
        if ((canClearSize + freeSize) >= CacheManager.maxCacheSize) {
            Router.startActivity("/app/settings", null);
        }else {
            ToastUtils.showToast("请清理手机SD卡存储空间");
            activity.finish();
        }
    }

    /**
     * Cancelling the storage dialog closes the screen without downloading.
     */
    final void exitOnStorageCancel()
    {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Does nothing if the screen is gone or finishing. Both buttons leave the screen, and the
     * dialog cannot be dismissed otherwise. Setting downloadAborted blocks any later startDownload
     * call.
     */
    public void showNetworkError(String message) {
        if(activity == null || activity.isFinishing())
            return;
        NezhaDialog dialog = new NezhaDialog(activity);
        dialog.setCancelable(false);
        dialog.setIconResId(R.drawable.download_bunder);
        if (message != null) {
            dialog.setTitle(message);
        }
        dialog.setCancelButton("返回", new NezhaDialog.OnCancelClickListener() {
            @Override
            public void doCancel() {
                finishOnPingRetryCancel();
            }
        }).setConfirmButton("去设置", new NezhaDialog.OnConfirmClickListener() {
            @Override
            public void doConfirm() {
                openSystemSettings();
            }
        }).setMessage("网络连接似乎有问题，建议检查网络设置").show();
        downloadAborted = true;
    }

    /**
     * Back button of the network dialog.
     */
    final void finishOnPingRetryCancel()
    {
        LogUtils.logDebug("--downLoadResource--ping失败后--点击返回");
        if(activity != null)
            activity.finish();
    }

    /**
     * Opens the system settings page and then closes the screen. If startActivity throws, the
     * exception is ignored and the screen is not closed.
     */
    final void openSystemSettings()
    {
        LogUtils.logDebug("--downLoadResource--ping失败后--点击跳转系统设置页");
        try{
            if(activity != null) {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
                activity.finish();
            }
        }catch (Exception e){}
    }

    /**
     * Sends the whole list to DownLoadUtil with the third flag set to true. Unlike the storage
     * path, it reuses the current trigger id without making a new one.
     */
    public void downloadAllResources() {
        DownLoadUtil.startDownload(resourceGames, SafeParser.parseLongSafe(CourseDetailActivity.triggerId), true);

    }

    /**
     * The trigger id is the current time in milliseconds as a string, so each download start gets
     * a new id. The three static values are copied from AccountHelper at the same moment.
     */
    private void initDownloadPaths() {
        CourseDetailActivity.triggerId = "" + System.currentTimeMillis();
        CourseDetailActivity.lastDownloadTriggerId = AccountHelper.getScheduleId();
        CourseDetailActivity.lastTriggerId = AccountHelper.getLessonId();
        CourseDetailActivity.lastReportId = AccountHelper.getStudentId();
    }

    /**
     * Lesson type 6 shows week number and title as a chapter. Other types show stars, the subtitle
     * as the date, and the title as the subject. The comment button appears only when teacher
     * remarks exist.
     */
    private void showCourseInfo() {
        activity.loadCover(courseData.getLessonCover());
        if (courseData.getLessonType() == 6) {
            activity.showChapter(courseData.getWeekNum(), courseData.getLessonTitle());
        } else {
            activity.setStarMark(courseData.getStars());
            activity.setDate(courseData.getLessonSubtitle());
            activity.setSubject(courseData.getLessonTitle());
        }
        if (courseData.isTeacherRemark()) {
            activity.showCommentButton();
        }
    }

    /**
     * This getter and the ones below return defaults while no course is loaded: an empty string,
     * -1, or 0 for the lesson id.
     */
    public String getZipPath() {
        if(courseData == null)
            return "";
        return courseData.getZip();
    }

    public String getCourseVersion() {
        if(courseData == null)
            return "";
        return courseData.getVersion();
    }

    public int getLessonType(){
        if(courseData == null)
            return -1;
        return courseData.getLessonType();
    }

    public int getStars(){
        if(courseData != null)
            return courseData.getStars();
        return -1;
    }

    /**
     * Returns the live list itself, which is null before the first successful load.
     */
    public List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> getCourseContents() {
        LogUtils.logDebug("getClassData", (contents == null ? 0 : contents.size()) + "");
        return contents;
    }

    public long getLessonId(){
        if(courseData == null)
            return 0;
        return courseData.getLessonId();
    }

    /**
     * Fire-and-forget: both the success and the error callbacks ignore the result.
     */
    public void reportStudyAttendance(long scheduleId, long lessonId, long contentId) {
        StudyAttendanceBean bean = new StudyAttendanceBean();
        bean.setScheduleId(scheduleId);
        bean.setLessonId(lessonId);
        bean.setContentId(contentId);
        NetApi.postStudyAttendance2(bean, new IReqCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {

            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * The first successful call only records the total. Later calls show a dialog when the total
     * changed; for example, 120 then 135 shows the dialog with 120 and a gain of 15. If the total
     * is unchanged and the limit flag is set, a toast appears and the flag is cleared.
     */
    public void refreshGoldCoin()
    {
        NetApi.getCoinTotal2(new IReqCallback<CoinTotalBean>() {
            @Override
            public void onResponse(CoinTotalBean response) {
                if (response != null && response.getData() != null) {
                    if(lastGoldCoin != 0) {
                        int count = response.getData().getGoldCoin() - lastGoldCoin;
                        if (count != 0) {
                            CoinAddDialog.create(activity).setCoinData(lastGoldCoin, count,activity.isLimit).show();
                        }
                        else if(activity.isLimit)
                        {
                            ToastUtils.showToast("本课金币获取数量已达上限，宝贝看看别的课程吧～");
                            activity.isLimit = false;
                        }
                    }
                    // The baseline is always updated, so each gain is counted once. A real total
                    // of 0 still leaves the baseline looking unset.
                    lastGoldCoin = response.getData().getGoldCoin();
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtils.showToast("" + errMsg);
            }
        });
    }

}
