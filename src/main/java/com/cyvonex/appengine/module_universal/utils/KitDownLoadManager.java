/*
 * Downloads audio files into an "audio" directory that VkFilePathUtils resolves, either one url at
 * a time or as a batch keyed by an integer id, after first asking the hosting Activity for storage
 * read and write permission. Single-url tasks are cached in urlTask and batches in cacheMid, so a
 * repeated call reuses the same DownloadTask objects instead of building new ones. Results reach
 * the caller through DownLoadCallback, from the taskEnd override of a MyOkListener subclass.
 * cancel stops cached tasks but keeps them cached, while onDestroy cancels everything and empties
 * both caches.
 */
package com.cyvonex.appengine.module_universal.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.study.utils.permisson.VkPermission;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class KitDownLoadManager {

    /**
     * Passed as the dir argument of VkFilePathUtils.getParentFile, so files land in the app's
     * external files directory of this type, or under filesDir when storage is not mounted.
     */
    private final String filePathName = "/audio/";
    private Context context;
    //按id缓存下载任务，防止重复下载
    private HashMap<Integer, DownloadTask[]> cacheMid = new HashMap<>();
    /**
     * Maps each url to the task that dowLoadSigleFile built for it; entries are removed only by
     * onDestroy.
     */
    private HashMap<String, DownloadTask> urlTask = new HashMap<>();

    public KitDownLoadManager(Context context) {
        this.context = context;
    }

    /**
     * id is the task url, or an empty string when the url was empty; path is the absolute path of
     * the downloaded file; allSuccess receives a url-to-path map.
     */
    public interface DownLoadCallback {
        void success(String id, String path);

        void allSuccess(HashMap<String, String> multeMap);

        void error(String id, String error);
    }

    /**
     * When context is not an Activity this does nothing and calls no callback, because the
     * permission request needs an Activity; the download itself starts only from onGranted.
     */
    public void down(String url, DownLoadCallback callback) {
        if (context instanceof Activity) {
            VkPermission.with(((Activity) context))
                    .permisson("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(objects -> dowLoadSigleFile(url, callback))
                    .onStart();
        }
    }

    /**
     * Uses the same permission gate as down(String, ...) and then hands off to dowloadMulFile.
     */
    public void down(int mid, List<String> entities, DownLoadCallback callback) {
        if (context instanceof Activity) {
            VkPermission.with(((Activity) context))
                    .permisson("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(objects -> dowloadMulFile(mid, entities, callback))
                    .onStart();
        }
    }

    private void dowLoadSigleFile(String path, DownLoadCallback callback) {
        if (!TextUtils.isEmpty(path)) {
            DownloadTask task = urlTask.get(path);
            if (task == null) {
                task = new DownloadTask.Builder(path, VkFilePathUtils.getParentFile(context, filePathName))
                        .setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false).build();
                urlTask.put(path, task);
            }

            // A cached task is enqueued again with a new listener on each call, so the callback of
            // the latest call is the one told.
            task.enqueue(new MyOkListener() {
                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                                    @Nullable Exception realCause) {
                    String endCase = cause.name();
                    if (endCase.equals("COMPLETED") && callback != null && task != null) {
                        //下载完成
                        HashMap<String, String> multeMap = new HashMap<>();
                        callback.success(task.getUrl(), task.getFile().getAbsolutePath());
                        multeMap.put(task.getUrl(), task.getFile().getAbsolutePath());
                        // For a single url, allSuccess follows success at once with a one-entry
                        // map.
                        callback.allSuccess(multeMap);
                    } else if (endCase.equals("ERROR") && callback != null) {
                        callback.error(task.getUrl(), realCause.getMessage());
                    } else {
                        // Any other end cause is only logged and the callback is not told.
                        Vklogger.e("下载任务被取消了" + endCase + " " + task.getUrl());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.error("", "url不能为空");
            }
        }
    }

    private void dowloadMulFile(int mid, List<String> entities, DownLoadCallback callback) {
        if (entities != null && entities.size() > 0) {
            DownloadTask[] tasks = new DownloadTask[entities.size()];
            final HashMap<String, String> multeMap = new HashMap<>();
            // Once a batch is cached under mid, later calls with that mid reuse its tasks; the new
            // entities list then only decides whether anything runs, since it must be non-empty.
            DownloadTask[] cacheTask = cacheMid.get(mid);
            if (cacheTask == null) {
                int count = 0;
                for (int i = 0; i < entities.size(); i++) {
                    String url = entities.get(i);
                    // An empty url gets no slot and reports an error with an empty id.
                    // The remaining urls are still built.
                    if (!TextUtils.isEmpty(url)) {
                        tasks[count++] = new DownloadTask.Builder(url, VkFilePathUtils.getParentFile(context, filePathName))
                                .setPassIfAlreadyCompleted(true).build();
                    } else {
                        if (callback != null) {
                            callback.error("", "url不能为空");
                        }
                    }
                }
                // Trims the unused tail left by skipped empty urls: ["a", "", "b"] fills [a, b,
                // null] with count 2, which becomes [a, b].
                tasks = Arrays.copyOf(tasks, count);
                cacheMid.put(mid, tasks);
            } else {
                tasks = cacheTask;
            }
            // allSuccess fires once, when the number of distinct completed urls equals the number
            // of distinct urls in the slots.
            HashSet<String> taskUrls = new HashSet<>();
            for (DownloadTask task : tasks) {
                taskUrls.add(task.getUrl());
            }
            int taskLength = taskUrls.size();
            DownloadTask.enqueue(tasks, new MyOkListener() {
                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                                    @Nullable Exception realCause) {
                    String endCase = cause.name();
                    if (endCase.equals("COMPLETED")
                            && callback != null && task != null) {
                        //下载完成
                        callback.success(task.getUrl(), task.getFile().getAbsolutePath());
                        // put returns null only for a url not yet in the map. With ["a", "a",
                        // "b"], taskLength is 2, and a second completion of "a" neither grows the
                        // map nor fires allSuccess again. multeMap is new on each call, so a
                        // reused cached batch counts its completions from zero.
                        boolean added = multeMap.put(task.getUrl(), task.getFile().getAbsolutePath()) == null;
                        if (added && multeMap.size() == taskLength) {
                            callback.allSuccess(multeMap);
                        }
                    } else if (endCase.equals("ERROR") && callback != null) {
                        //下载失败了
                        callback.error(task.getUrl(), realCause.getMessage());
                    } else {
                        Vklogger.e("下载任务被取消了" + task.getId() + " " + endCase + " " + task.getUrl());
                    }
                }
            });
        }
    }

    /**
     * 取消
     */
    public void cancel(int mid) {
        // The tasks stay in cacheMid after cancelling, so a later down with the same mid enqueues
        // these same tasks again.
        DownloadTask[] cacheTask = cacheMid.get(mid);
        if (cacheTask != null && cacheTask.length > 0) {
            DownloadTask.cancel(cacheTask);
        }
    }

    public void cancel(String path) {
        if (urlTask != null) {
            DownloadTask task = urlTask.get(path);
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * 销毁，界面，activity或者fragment销毁的时候直接，将任务给停掉
     */
    public void onDestroy() {
        // Clearing both maps after cancelling makes the next down build fresh tasks for every url
        // and id.
        if (cacheMid != null) {
            Collection<DownloadTask[]> values = cacheMid.values();
            if (values != null && !values.isEmpty()) {
                Iterator<DownloadTask[]> iterator = values.iterator();
                while (iterator.hasNext()) {
                    DownloadTask[] next = iterator.next();
                    if (next != null) {
                        DownloadTask.cancel(next);
                    }
                }
            }
            cacheMid.clear();
        }

        if (urlTask != null) {
            Collection<DownloadTask> values = urlTask.values();
            if (values != null && !values.isEmpty()) {
                Iterator<DownloadTask> iterator1 = values.iterator();
                while (iterator1.hasNext()) {
                    DownloadTask next = iterator1.next();
                    next.cancel();
                }
            }
            urlTask.clear();
        }
    }
}
