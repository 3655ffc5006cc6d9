/*
 * Uploads full APM log files to a reporting endpoint. Each file from BaseReport.onFull reaches
 * reportApm on the main looper. With encryption on, the file is sent alone at once. Otherwise
 * files collect in fileChunk and are flushed when at least TIME_DELAY has passed since the last
 * flush, when 40 are pending, or by a check re-posted every CHECK_TIME. A multi-file flush
 * concatenates the files into a temp file on an io thread and posts that file; NymphSubscriber
 * then deletes the sources on success and removes the temp file at the end. ensureServiceSafe must
 * run before any flush so that reportService exists.
 */
package cn.com.cyvonex.nymph;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.observables.SyncOnSubscribe;
import rx.schedulers.Schedulers;

public class ApmReport extends BaseReport {

    private static final int MAX_COUNT = 40;
    private static final long TIME_DELAY = 1000L;
    private static final long CHECK_TIME = 200L;
    /**
     * uptimeMillis of the last batched flush. Starting at 0 means the first file is sent at once
     * unless the device booted less than a second ago.
     */
    private long lastReportTime = 0;

    private static final String BASE_URL = "https://apm.example";
    /** Where the app sends the reports instead; null keeps BASE_URL. */
    public static String baseUrl;
    private ApmReportService reportService;
    private Config config;

    private boolean useEncrypt = false;

    private List<File> fileChunk;

    /**
     * The delayed checks run on the main looper, as does BaseReport.onFull, so the batching fields
     * are read and written on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a check is queued, so repeated postCheck calls keep just one runnable pending.
     */
    private boolean hasChecker = false;

    /**
     * Increases with each temp file, so overlapping flushes write to distinct files such as
     * temp_apm_logs_0 and temp_apm_logs_1.
     */
    private int tempFileSuffix = 0;
    private String TEMP_FILE_LOGS = "temp_apm_logs";

    public static class Config {
        Context context;
        String userId;
        String serviceId;
        String hwId;
        String GUID;
        String outsideIp;
        String appVersion;
        String vTraceOnlyKey;
        String osCat;
        String osVer;

        public Config(Context context) {
            this.context = context;
        }

        Config(Config config) {
            this.context = config.context;
            this.userId = config.userId;
            this.serviceId = config.serviceId;
            this.hwId = config.hwId;
            this.GUID = config.GUID;
            this.outsideIp = config.outsideIp;
            this.appVersion = config.appVersion;
            this.vTraceOnlyKey = config.vTraceOnlyKey;
            this.osCat = config.osCat;
            this.osVer = config.osVer;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setHwId(String hwId) {
            this.hwId = hwId;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public void setOutsideIp(String outsideIp) {
            this.outsideIp = outsideIp;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setvTraceOnlyKey(String vTraceOnlyKey) {
            this.vTraceOnlyKey = vTraceOnlyKey;
        }

        public void setOsCat(String osCat) {
            this.osCat = osCat;
        }

        public void setOsVer(String osVer) {
            this.osVer = osVer;
        }
    }

    private String vkTraceId = "";

    private static final String TAG = "ApmReport";

    /**
     * Copies the config, so later changes to the caller's object do not reach this reporter;
     * setConfig replaces the copy.
     */
    public ApmReport(Config config) {
        this.config = new Config(config);
    }

    /**
     * Example without encryption: a file arrives 300 ms after the last flush while 3 others are
     * pending. The count becomes 4, so a check is posted. Checks at 200 ms steps flush all queued
     * files once a second has passed, at about 1100 ms.
     */
    private void reportApm(File temp) {
        if(useEncrypt){
            List<File> fileList = new ArrayList<>();
            fileList.add(temp);
            reportChunk(fileList);
        }else{
            if (fileChunk == null) {
                fileChunk = new ArrayList<>();
            }
            fileChunk.add(temp);
            if (outOfDelayTime()) {
                reportChunk();
            } else if (fileChunk.size() >= MAX_COUNT) {
                reportChunk();
            } else {
                postCheck();
            }
        }
    }

    /**
     * Re-posts itself every CHECK_TIME until the delay has passed, then flushes whatever has
     * accumulated. If fileChunk is null by then, reportChunk only resets the timer.
     */
    private void postCheck() {
        if (hasChecker) {
            return;
        }
        hasChecker = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hasChecker = false;
                if (outOfDelayTime()) {
                    reportChunk();
                } else {
                    postCheck();
                }
            }
        }, CHECK_TIME);
    }

    private boolean outOfDelayTime() {
        return (SystemClock.uptimeMillis() - lastReportTime) >= TIME_DELAY;
    }

    /**
     * Detaches the pending list before sending, so files that arrive during the upload start a new
     * batch.
     */
    private void reportChunk() {
        List<File> fileList = fileChunk;
        fileChunk = null;
        reportChunk(fileList);
    }

    /**
     * Only batched mode updates lastReportTime, and it does so even for an empty list. A temp file
     * is created only when several files must be merged; a single file is uploaded as it is.
     */
    private void reportChunk(List<File> fileList) {
        if(!useEncrypt) {
            lastReportTime = SystemClock.uptimeMillis();
        }
        if (fileList == null || fileList.size() == 0) {
            return;
        }

        File temp = null;
        if(!useEncrypt && fileList.size() > 1) {
            temp = createTempFile();
        }
        createReportFileObservable(temp, fileList)
                .subscribeOn(Schedulers.io())
                .subscribe(new NymphSubscriber(temp, fileList, deleteWhenUploadSuccess));
    }

    /**
     * Emits exactly one file, then maps it to the upload call. That file is either the sole file,
     * or the temp file after all sources are copied into it in list order. Because the source is
     * subscribed on Schedulers.io, the copy runs off the main thread.
     */
    private Observable<UploadFileResponse> createReportFileObservable(final File temp, final List<File> fileList){
        return Observable.create(new SyncOnSubscribe<Integer, File>() {
            @Override
            protected Integer generateState() {
                return 0;
            }

            @Override
            protected Integer next(Integer state, Observer<? super File> observer) {
                if(fileList.size() == 1 || temp == null){
                    observer.onNext(fileList.get(0));
                }else {
                    copyFile(temp, fileList);
                    observer.onNext(temp);
                }

                observer.onCompleted();
                return 0;
            }
        }).flatMap(new Func1<File, Observable<UploadFileResponse>>() {
            @Override
            public Observable<UploadFileResponse> call(File fi) {
                MultipartBody.Part part = buildFileBody(fi,"text/html","file");
                return reportService.reportApmFile(config.vTraceOnlyKey, getUserAgent(), part );
            }
        });
    }

    /**
     * For appVersion V and OS release R this gives ExampleApp/V(Android;R); a null config leaves
     * the version empty.
     */
    String getUserAgent() {
        return "ExampleApp/"+ (config!=null ? config.appVersion : "") +"(Android;" + OS_VERSION + ")";
    }

    /**
     * Appends each source to dst through a 4 KB buffer. An IO error is printed and ends the copy,
     * which leaves dst with whatever was written so far.
     */
    private void copyFile(File dst, List<File> src) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(dst);
            byte[] bytes = new byte[1024 * 4];
            for (File sr : src) {
                fis = new FileInputStream(sr);
                int read = -1;
                while ((read = fis.read(bytes)) > 0) {
                    fos.write(bytes, 0, read);
                }
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized so that two callers cannot get the same suffix; a leftover file with that name
     * is deleted first.
     */
    private synchronized File createTempFile() {
        File folder = config.context.getFilesDir();
        File temp = new File(folder, TEMP_FILE_LOGS + "_" + tempFileSuffix);
        if (temp.exists()) {
            temp.delete();
        }
        tempFileSuffix++;
        return temp;
    }

    @Override
    protected void ensureServiceSafe(Retrofit retrofit) {
        if (reportService == null) {
            reportService = retrofit.create(ApmReportService.class);
        }
    }

    @Override
    protected void reportFile(File file) {
        reportApm(file);
    }

    public void setConfig(Config config) {
        this.config = new Config(config);
    }

    public void setUseEncrypt(boolean useEncrypt) {
        this.useEncrypt = useEncrypt;
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl != null ? baseUrl : BASE_URL;
    }

}
