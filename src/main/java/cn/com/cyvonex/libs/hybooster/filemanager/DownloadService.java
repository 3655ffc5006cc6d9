/*
 * IntentService that fetches an offline package, merges it onto the stored base package when it is
 * a patch, verifies its MD5, extracts it and loads its router config, reporting a result code
 * along the way. Callers use start, which works only in the main process. onHandleIntent then
 * checks the entry, compares versions and runs handleTask under a lock that also guards startTime,
 * used for the reported durations. currentVersion skips an entry whose target equals the one
 * recorded, and the static retryCounters, keyed by module, bounds download retries.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cyvonex.libs.hybooster.HyBooster;
import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;
import cn.com.cyvonex.libs.hybooster.PatchUtil;
import cn.com.cyvonex.libs.hybooster.mapping.OfflineConfigLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadService extends BaseFileManagerService {

    /**
     * Target version of the task in progress or last attempted. It is set before handleTask and
     * reset to "empty" only after the router check in handleTask; every other outcome leaves it
     * set.
     */
    private volatile String currentVersion = "";

    private final static String EXTRA_DOWNLOAD_ENTRY = "download_entry";
    private OkHttpClient httpClient;
    /**
     * Static, so counts persist across service instances; onHandleIntent resets the module's
     * counter to 0 before each task.
     */
    private final static HashMap<String, AtomicInteger> retryCounters = new HashMap<>();
    private final static int MAX_RETRY_COUNT = 3;
    private final Object lock = new Object();
    private long startTime;

    /**
     * The namespace argument here only names the worker thread; the namespace field itself is set
     * per entry in onHandleIntent.
     */
    public DownloadService(String namespace) {
        super("hybooster download service：" + namespace);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .build();
    }

    /**
     * No-argument constructor, which the system needs in order to create the service.
     */
    public DownloadService() {
        this("");
    }


    public static void start(final Context context, DownloadEntry entry) {
        if (!HyBoosterUtils.isMainProcess(context)) {
            // the service can only launch in main process
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_DOWNLOAD_ENTRY, entry);
        // From Android O on, the service is started as a foreground service, which is why
        // onHandleIntent calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = "hybooster";

            // The channel is created on the first intent and reused by later ones.
            if (notificationManager.getNotificationChannel(id) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        id, id, NotificationManager.IMPORTANCE_LOW);

                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(this).setChannelId(id);
            // Promotes the service to the foreground with a minimal notification, as a service
            // started through startForegroundService must.
            startForeground(1000, builder.build());
        }
        synchronized (lock) {
            startTime = System.currentTimeMillis();
            DownloadEntry entry = intent.getParcelableExtra(EXTRA_DOWNLOAD_ENTRY);
            // hasValidPaths rejects module names, file names or versions that would resolve
            // outside the service's folders, such as ones containing "..".
            if (entry != null && entry.isValid() && hasValidPaths(entry)) {
                String localVersion = HyBooster.INSTANCE.getVersion(entry.moduleName);
                // Only a strictly newer target goes ahead: local "1.2" and target "1.2.0" pad to
                // equal and are reported as -8005, as is a module with no installed version.
                if (TextUtils.isEmpty(localVersion) || !HyBoosterUtils.isVersionLessThan(localVersion, entry.targetVersion)) {
                    reportTrack(entry, -8005);
                } else if (!currentVersion.equals(entry.targetVersion)) {
                    currentVersion = entry.targetVersion;
                    this.namespace = entry.moduleName;
                    // namespace is set before handleTask because every path helper in the base
                    // class reads it.
                    retryCounters.put(namespace, new AtomicInteger(0));
                    handleTask(entry);
                }
            } else {
                // entry is invalid
                reportTrack(entry, -8007);
            }
        }
    }

    /**
     * Runs the pipeline: download, optional patch merge, MD5 check, unzip, router check. Each
     * failure deletes what it produced, notifies the monitor and reports its code. Only an
     * extracted package that has a router file is loaded and kept as the new base backup.
     */
    private void handleTask(DownloadEntry entry) {
        // 确保下载过程中产生的zip文件的存放位置
        File targetFile = prepareDownloadFile(entry);

        // 下载
        boolean downSuccess = downloadFile(entry, targetFile);
        if (downSuccess) {
            // 如果isPatch==true, 说明下载的包是增量包
            if (entry.isPatch) {
                // The previously kept full package is the base the patch is applied to.
                File bs = getBaseBackup();
                File mergeFile = new File(targetFile.getParentFile(), "all.hybooster");
                if (mergeFile.exists()) {
                    mergeFile.delete();
                }
                try {
                    boolean createFile = mergeFile.createNewFile();
                    Log.d("hybooster", "handleTask: " + mergeFile.getAbsolutePath() + " createNewFile result " + createFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // Arguments are base file, output file, then patch file; an empty output after
                    // the call counts as a failed merge and is reported as -8006.
                    PatchUtil.patch(bs.getAbsolutePath(), mergeFile.getAbsolutePath(), targetFile.getPath());
                    if (mergeFile.length() <= 0) {
                        HyBooster.INSTANCE.getDownloadAndReleaseMonitor().onBsPathError(entry.fileUrl);
                        reportTrack(entry, -8006);
                        return;
                    }
                    boolean deleteZipFile = targetFile.delete();
                    Log.d("hybooster", "handleTask: " + targetFile.getAbsolutePath() + " delete result " + deleteZipFile);
                    // From here on the merged full package replaces the patch, so the MD5 is
                    // checked on the merged result and that result becomes the next base backup.
                    targetFile = mergeFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // 对zip文件做md5校验
            String md5 = HyBoosterUtils.fileMd5(targetFile);
            // The comparison ignores letter case and can be switched off globally; on a mismatch
            // the package is deleted and -8003 is reported.
            if (HyBooster.INSTANCE.getEnableMD5Check() && !entry.md5.equalsIgnoreCase(md5)) {
                Log.d("hybooster", "handleTask: md5 checkError,file md5 is " + md5 + "; params md5 is " + entry.md5);
                // Download file MD5 check error, delete the file
                HyBooster.INSTANCE.getDownloadAndReleaseMonitor().onMD5CheckError(entry.fileUrl, md5);
                deleteFile(targetFile);
                reportTrack(entry, -8003);
                return;
            }
            // 准备解压用的文件夹
            File unzipImportantRootDir = getUnzipDir(entry.targetVersion);
            boolean unzipSuccess = ZipExtractor.unzip(targetFile, unzipImportantRootDir);
            if (!unzipSuccess) {
                HyBooster.INSTANCE.getDownloadAndReleaseMonitor().onUnZipFileError(entry.fileUrl);
                // 解压失败，删除zip包以及已解压目录文件
                deleteFile(targetFile);
                deleteByShell(unzipImportantRootDir.getAbsolutePath());
                reportTrack(entry, -8002);
                return;
            } else {
                // 检查路由文件是否存在
                File router = new File(unzipImportantRootDir, "vkcustomrouter.json");
                if (router.exists()) {
                    // 加载路由表
                    OfflineConfigLoader.loadConfig(entry.moduleName, entry.targetVersion, router.getAbsolutePath());
                    // The package becomes the base for future patches only after its routes are
                    // loaded; on a patch run this is the merged file.
                    boolean backUpSuccess = replaceBaseBackup(targetFile);
                    Log.d("hybooster", "backUp : " + targetFile.getAbsolutePath() + " result" + backUpSuccess);
                    reportTrack(entry, 0);
                } else {
                    HyBooster.INSTANCE.getDownloadAndReleaseMonitor().onRouterConfigFileNoExist(entry.fileUrl);
                    // 找不到路由配置文件，删除zip包以及已解压目录文件
                    deleteFile(targetFile);
                    deleteByShell(unzipImportantRootDir.getAbsolutePath());
                    reportTrack(entry, -8004);
                }
            }
            // Reached only after the router check, whether it succeeded or reported -8004; every
            // earlier return leaves currentVersion set.
            resetCurrentVersion();
        } else {
            // A failed download deletes the partial file and reports -8001.
            deleteFile(targetFile);
            HyBooster.INSTANCE.getDownloadAndReleaseMonitor().onDownloadError(entry.fileUrl);
            reportTrack(entry, -8001);
        }
    }

    /**
     * Duration is measured from the startTime set in onHandleIntent; for the -8007 case entry may
     * be null, and getPatchType then receives false.
     */
    private void reportTrack(DownloadEntry entry, int errorCode) {
        HyBooster.INSTANCE.getTrackListener().onDownloadTrack(entry,
                errorCode,
                HyBoosterUtils.getErrorMessage(errorCode),
                System.currentTimeMillis() - startTime,
                HyBoosterUtils.getPatchType(entry != null && entry.isPatch)
        );
    }

    private void resetCurrentVersion() {
        // Afterwards any target version other than the literal "empty" passes the currentVersion
        // check.
        currentVersion = "empty";
    }

    /**
     * Builds each folder path from the entry's own names and requires it to stay inside its parent
     * after canonicalisation; for example, moduleName "../x" fails the first check.
     */
    private boolean hasValidPaths(DownloadEntry entry) {
        File hyboosterDir = new File(getFilesDir(), "hybooster");
        File moduleDir = new File(hyboosterDir, entry.moduleName);
        File downloadDir = new File(moduleDir, "hyboster_download");
        File offlineDir = new File(moduleDir, "hybooster_offline");
        return isWithin(hyboosterDir, moduleDir)
                && isWithin(downloadDir, new File(downloadDir, entry.fileName))
                && isWithin(offlineDir, new File(offlineDir, entry.targetVersion));
    }

    private static boolean isWithin(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as "hybooster_offline2" from passing as
            // inside "hybooster_offline", and requires the child to lie strictly below the folder,
            // so targetVersion "." fails.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved makes the entry invalid.
            return false;
        }
    }

    /**
     * Any leftover file with the same name is deleted and a fresh empty one is created, so
     * downloadFile starts at offset 0.
     */
    private File prepareDownloadFile(DownloadEntry entry) {
        File destRootDir = new File(getFilesDir(), "hybooster/" + namespace + "/hyboster_download");
        ensureFileDirSafe(destRootDir);
        File destFile = new File(destRootDir, entry.fileName);
        if (destFile.exists()) {
            deleteFile(destFile);
        }
        try {
            boolean newFile = destFile.createNewFile();
            Log.d("hybooster", "ensureTargetDownloadFileSafe: " + destFile.getAbsolutePath() + " createNewFile result " + newFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destFile;
    }

    private boolean downloadFile(DownloadEntry entry, File destFile) {
        // The file is opened read-write and closed by try-with-resources on every path; a retry
        // through recursion opens it again.
        try (RandomAccessFile randomFile = new RandomAccessFile(destFile, "rw")) {
            // 开启断点续传功能（当断点不存在时执行普通下载）
            long offset = randomFile.length();
            // Requests a range starting at the file's current length; bytes from a 206 reply are
            // appended at the end of the file.
            Request request = new Request.Builder()
                    .header("RANGE", "bytes=" + offset)
                    .url(entry.fileUrl)
                    .build();
            Call call = httpClient.newCall(request);
            Response response = call.execute();
            // 206 Partial Content means the server honoured the range request.
            if (response.code() == 206) {
                if (response.body() != null) {
                    InputStream inputStream = response.body().byteStream();
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        randomFile.seek(randomFile.length());
                        randomFile.write(buf, 0, len);
                    }
                    inputStream.close();
                    return true;
                } else {
                    return true;
                }
            } else {
                // Otherwise the first call is cancelled, and the file is fetched again in full
                // with a plain request and written from position 0.
                call.cancel();
                request = new Request.Builder()
                        .url(entry.fileUrl)
                        .build();
                response = httpClient.newCall(request).execute();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        InputStream inputStream = response.body().byteStream();
                        byte[] buf = new byte[2048];
                        int len;
                        long offset1 = 0;
                        while ((len = inputStream.read(buf)) != -1) {
                            randomFile.seek(offset1);
                            randomFile.write(buf, 0, len);
                            offset1 += len;
                        }
                        inputStream.close();
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException retries by recursion while the module's counter is below 3. The
            // counter goes 0→1→2→3, so at most three retries follow the first attempt; a missing
            // counter means no retry.
            AtomicInteger count = retryCounters.get(entry.moduleName);
            if (count != null && count.get() < MAX_RETRY_COUNT) {
                count.incrementAndGet();
                return downloadFile(entry, destFile);
            } else {
                return false;
            }
        }
    }

    /**
     * The result of delete is ignored.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
