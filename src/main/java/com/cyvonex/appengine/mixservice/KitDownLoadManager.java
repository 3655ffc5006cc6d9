/*
 * Downloads audio files with okdownload into an "/audio/" app folder, after requesting storage
 * permissions through the host Activity. Single-file downloads are cached by url in urlTask and
 * multi-file downloads by mid in cacheMid, so repeated calls reuse the same task objects and the
 * cancel methods find them there. Results come back through DownLoadCallback: success for each
 * finished file, allSuccess once every distinct url of a request has finished, and error for empty
 * urls or failed tasks. onDestroy cancels everything and empties both caches.
 */
package com.cyvonex.appengine.mixservice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.cyvonex.study.utils.permisson.Action;
import com.cyvonex.study.utils.permisson.VkPermission;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class KitDownLoadManager {
    /**
     * Subfolder name passed to MyFilePathUtils.getParentFile, which turns it into the download
     * directory under external or internal app storage.
     */
    private final String filePathName = "/audio/";
    /**
     * Must be an Activity for either down method to do anything, because the permission request is
     * built from it.
     */
    private Context context;
    /*** 根据mid缓存任务 */
    private HashMap<Integer, DownloadTask[]> cacheMid = new HashMap<>();

    /*** 根据url缓存任务 */
    private HashMap<String, DownloadTask> urlTask = new HashMap<>();

    /***
     * 初始化实例
     */
    public KitDownLoadManager(Context context) {
        this.context = context;
    }


    /*** *  多文件下载时  返回成功下载的全部资源数据 key-->url value-->localUrl*/
    public interface DownLoadCallback {
        /**
         * Called for every task that ends with COMPLETED, before any allSuccess call for that
         * task.
         */
        void success(String url,String localPath);

        /**
         * Receives url-to-local-path entries; in the single-file path the map always holds exactly
         * one entry.
         */
        void allSuccess(HashMap<String, String> resultMap);

        /**
         * Receives "url不能为空" for an empty url, or the message of the exception that failed a task.
         */
        void error(String msg);
    }


    /***
     *  单文件下载
     * @param callback
     * @param url
     */
    public void down(final String url, final DownLoadCallback callback) {

        // With any other Context the call returns silently and the callback is never invoked; the
        // download itself runs only from the onGranted action.
        if (context instanceof Activity) {
            VkPermission.with(((Activity) context)).
                    permisson(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).
                    onGranted(new Action() {
                        @Override
                        public void onAction(Object permission) {
                            dowLoadSigleFile(url,callback);
                        }
                    }).onStart();
        }

    }


    /***
     * 多文件一起下载
     *  返回成功下载的全部资源数据 key-->url value-->localUrl
     * @param callback
     * @param urls
     */
    public void down(final int mid, final List<String> urls, final DownLoadCallback callback) {

        // Same permission gate as the single-file down; mid and the url list pass through
        // unchanged.
        if (context instanceof Activity) {
            VkPermission.with(((Activity) context)).
                    permisson(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).
                    onGranted(new Action() {
                        @Override
                        public void onAction(Object permission) {
                            dowloadMulFile(mid,urls,callback);
                        }
                    }).onStart();
        }
    }


    private void dowLoadSigleFile( final String url, final DownLoadCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            // A task built earlier for this url is reused, so cancel(url) finds the same object
            // that was enqueued.
            DownloadTask okDownloadTask = urlTask.get(url);
            if(okDownloadTask == null){
                // setPassIfAlreadyCompleted(false) makes okdownload fetch the file again even when
                // a completed copy exists; progress callbacks are spaced at least 30 ms apart.
                okDownloadTask = new DownloadTask.Builder(url, MyFilePathUtils.getParentFile(context, filePathName))
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .build();
                    urlTask.put(url,okDownloadTask);
            }
            okDownloadTask.enqueue(new MyOkListener(){
                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    String endSign =cause.name();
                    // Only COMPLETED and ERROR reach the callback; other end causes such as
                    // CANCELED produce no call. On success the single url is reported through both
                    // success and allSuccess.
                    if(endSign.equals(EndCause.COMPLETED.name()) && callback!= null && task != null){
                        HashMap<String, String> map = new HashMap<>();
                        callback.success(task.getUrl(), task.getFile().getAbsolutePath());
                        map.put(task.getUrl(), task.getFile().getAbsolutePath());
                        callback.allSuccess(map);
                    } else if(endSign.equals(EndCause.ERROR.name()) && callback != null){
                        callback.error(realCause.getMessage());
                    }
                }
            });
        } else {
            // A null or empty url is reported through error, and no task is created.
            if (callback != null) {
                callback.error("url不能为空");
            }
        }
    }




    private void dowloadMulFile(final int mid, final List<String> urls, final DownLoadCallback callback){
        // A null or empty list returns without any callback.
        if(urls == null || urls.size() <= 0 ){
            return;
        }
        // Slots stay null wherever a url was empty; they are compacted below.
        DownloadTask[] tasks  = new DownloadTask[urls.size()];
        final HashMap<String, String> multeMap = new HashMap<>();
        // Tasks are built only on the first call for a mid; every later call takes the cached
        // array.
        DownloadTask[] tempTasks = cacheMid.get(mid);
        if(tempTasks == null) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                // An empty url is skipped but the loop goes on, and the error may be reported
                // more than once.
                if (!TextUtils.isEmpty(url)) {
                    // setPassIfAlreadyCompleted(true) lets a file that is already fully downloaded
                    // end as completed without being fetched again.
                    DownloadTask task  = new DownloadTask.Builder(url, MyFilePathUtils.getParentFile(context, filePathName))
                            .setPassIfAlreadyCompleted(true)
                            .build();
                    tasks[i] = task;
                } else {
                    if (callback != null) {
                        callback.error("url不能为空");
                    }
                }
            }
            // In-place compaction: for urls [a, "", b], the array [A, null, B] becomes [A, B, B]
            // with count 2, and copyOf trims it to [A, B]. Writing at index count is safe because
            // count never passes the loop position.
            int count = 0;
            for (DownloadTask t : tasks) {
                if (t != null) {
                    tasks[count++] = t;
                }
            }
            tasks = Arrays.copyOf(tasks, count);
            // The array is cached by mid, so a later call with the same mid
            // reuses it and ignores the new urls.
            cacheMid.put(mid,tasks);
        } else {
            tasks = tempTasks;
        }
       // allSuccess fires only when the map holds as many urls as the array has distinct urls.
       final HashSet<String> taskUrls = new HashSet<>();
       // For urls [a, a, b] there are three tasks but finalTasksSize is 2, so allSuccess fires
       // once a and b have each completed.
       for (DownloadTask t : tasks) {
           taskUrls.add(t.getUrl());
       }
       final int finalTasksSize = taskUrls.size();
        // A single listener serves every task in the array, and all tasks write into the multeMap
        // created for this call.
        DownloadTask.enqueue(tasks, new MyOkListener(){
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                String endSign =cause.name();
                if(endSign.equals(EndCause.COMPLETED.name()) && callback!= null && task != null){
                    callback.success(task.getUrl(), task.getFile().getAbsolutePath());
                    // put returns the previous value, so a second completion for a url already in
                    // the map leaves added false and cannot fire allSuccess again.
                    boolean added = multeMap.put(task.getUrl(), task.getFile().getAbsolutePath()) == null;
                    if(added && multeMap.size() == finalTasksSize) {
                        callback.allSuccess(multeMap);
                    }
                } else if(endSign.equals(EndCause.ERROR.name()) && callback != null){
                    // A failed task reports error while the other tasks keep running; unless
                    // another task with the same url completes, that url never enters the map and
                    // allSuccess does not fire for this call.
                    callback.error(realCause.getMessage());
                }
            }
        });
    }




    /**
     * 根据mid 取消多个任务
     *
     * @param mid
     */
    public void cancel(int mid) {
        // Tasks stay in cacheMid after cancel, so a later down with the same mid enqueues these
        // same tasks again.
        DownloadTask[] tasks = cacheMid.get(mid);
        if (tasks != null && tasks.length > 0) {
            DownloadTask.cancel(tasks);
        }
    }

    /**
     * 根据url取消单个
     * @param url
     */
    public void cancel(String url){
        final DownloadTask task;
        // A url never downloaded through the single-file path has no entry and is ignored.
        if(urlTask != null && (task = urlTask.get(url)) != null){
            task.cancel();
        }
    }


    /***
     * 在activity退出的时候释放资源
     */
    public void onDestroy() {
        // Cancels every cached task and then clears both maps, so later downloads build fresh
        // tasks.
        if (cacheMid != null) {
            Collection<DownloadTask[]> downTasks =cacheMid.values();
            if(downTasks != null && !downTasks.isEmpty()){
                for (DownloadTask[] items:downTasks) {
                    if(items != null){
                        DownloadTask.cancel(items);
                    }
                }
            }
            cacheMid.clear();
        }

        if(urlTask != null){
            Collection<DownloadTask> downTasks = urlTask.values();
            if(downTasks != null && !downTasks.isEmpty()){
                for (DownloadTask items: downTasks) {
                    items.cancel();
                }
            }
            urlTask.clear();
        }
    }
}
