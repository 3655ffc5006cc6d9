/*
 * Process-wide entry point of a hybrid page booster that maps online URLs to unpacked local files
 * and warms up the WebView engine. init builds the single INSTANCE once. The constructor sets up
 * an OkHttp client with a disk cache and, in the main process, loads the stored module list from
 * MappingStore into firstTables, reports it to a registered callback and prunes old version
 * folders on a new thread. Modules added at runtime go to secondTables, which convertToLocal
 * searches before firstTables. clearModule and cleanHyBooster remove local files through an
 * external rm command and drop the matching MappingStore records.
 */
package cn.com.cyvonex.libs.hybooster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.com.cyvonex.libs.hybooster.filemanager.DownloadAndReleaseMonitor;
import cn.com.cyvonex.libs.hybooster.filemanager.DownloadEntry;
import cn.com.cyvonex.libs.hybooster.filemanager.LoggingDownloadMonitor;
import cn.com.cyvonex.libs.hybooster.filemanager.LoggingReleaseMonitor;
import cn.com.cyvonex.libs.hybooster.filemanager.ReleaseInnerMonitor;
import cn.com.cyvonex.libs.hybooster.filemanager.TrackListener;
import cn.com.cyvonex.libs.hybooster.mapping.IUrlMapping;
import cn.com.cyvonex.libs.hybooster.mapping.MappingStore;
import cn.com.cyvonex.libs.hybooster.mapping.ModuleInfo;
import cn.com.cyvonex.libs.hybooster.mapping.QueryCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import static cn.com.cyvonex.libs.hybooster.HyBoosterConstants.DEFAULT_VERSION;
import static cn.com.cyvonex.libs.hybooster.HyBoosterConstants.FILE_SCHEME;
import static cn.com.cyvonex.libs.hybooster.HyBoosterConstants.HY_BOOSTER_DIR;
import static cn.com.cyvonex.libs.hybooster.HyBoosterConstants.HY_BOOSTER_OFFLINE_DIR;

/**
 * hybrid framework
 */
public final class HyBooster {
    /**
     * Set only by init; static methods such as convertToLocal dereference it, so init must run
     * first.
     */
    @SuppressLint("StaticFieldLeak")
    public static HyBooster INSTANCE;

    private OkHttpClient mOkHttpClient;
    private Context mContext;
    private Convert mConvert;
    private SpeedMonitor mMonitor;
    private HitMonitor mHitMonitor;
    private ReleaseInnerMonitor mReleaseInnerMonitor;
    private DownloadAndReleaseMonitor mDownloadAndReleaseMonitor;
    /**
     * Only one callback is held; registerCallback replaces any earlier one.
     */
    private GetAllModuleCallback mGetAllModuleCallback;

    /**
     * the trackListener who listen tracks
     */
    private TrackListener mTrackListener;

    /**
     * custom url mapping
     */
    private IUrlMapping mMapping;

    /**
     * use to store first config routetable
     */
    private volatile List<ModuleInfo> firstTables = new ArrayList<>();
    /**
     * use to store second config routetable
     */
    private volatile List<ModuleInfo> secondTables = new ArrayList<>();

    private LinkedList<WebView> mCacheWebView = new LinkedList<>();

    private boolean mEnableMD5Check;

    private boolean mDebugMode;

    /**
     * Becomes true once the MappingStore query has filled firstTables, and registerCallback reads
     * it to decide whether to call back at once; volatile so a write made from the query callback
     * is seen by other threads.
     */
    private volatile boolean mDBInintSuccess = false;

    private HyBooster(Context context, Convert convert, SpeedMonitor monitor) {
        mEnableMD5Check = false;
        mReleaseInnerMonitor = new LoggingReleaseMonitor();
        mDownloadAndReleaseMonitor = new LoggingDownloadMonitor();
        // A no-op default keeps getTrackListener non-null until setTrackListener is called.
        mTrackListener = new TrackListener() {

            @Override
            public void onDownloadTrack(DownloadEntry entry, int errorCode, String errorDesc, long time, String url) {

            }

            @Override
            public void onResourceCountTrack(String moduleName, int count, int total) {

            }
        };
        mContext = context.getApplicationContext();
        mConvert = convert;
        mMonitor = monitor;
        // The HTTP cache lives in hybooster_cache under the app's files directory, which is
        // created first if missing.
        File cacheDirectory = new File(context.getFilesDir(), "hybooster_cache");

        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        // The disk cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
        Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
        mOkHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .build();
        // Only the main process opens MappingStore and loads modules; elsewhere firstTables stays
        // empty, so convertToLocal relies on the Convert and secondTables alone.
        if (HyBoosterUtils.isMainProcess(context)) {
            MappingStore.init(context);
            MappingStore.getInstance().queryAllModules(new QueryCallback() {
                @Override
                public void onResult(List<ModuleInfo> moduleInfos) {
                    // The list is replaced rather than appended to, so a repeated query result
                    // leaves no duplicates.
                    firstTables.clear();
                    firstTables.addAll(moduleInfos);

                    mDBInintSuccess = true;

                    if (mGetAllModuleCallback != null) {
                        mGetAllModuleCallback.onGetAllModules(firstTables);
                    }

                    // clearOldVersion refuses the main thread, so it runs on a fresh thread, and
                    // only after firstTables is filled, since it needs each module's current
                    // version.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            clearOldVersion();
                        }
                    }).start();
                }
            });
        }

        // Runs in every process, unlike the module load above.
        preloadWebView(context.getApplicationContext());
    }

    public static void init(Context context, Convert convert, SpeedMonitor monitor) {
        // Later init calls are ignored, so the first caller's Convert and SpeedMonitor stay in
        // effect.
        if (INSTANCE == null) {
            INSTANCE = new HyBooster(context, convert, monitor);
        }
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public boolean getDebugModel() {
        return mDebugMode;
    }

    public void setEnableMD5Check(boolean enableMD5Check) {
        mEnableMD5Check = enableMD5Check;
    }

    public boolean getEnableMD5Check() {
        return mEnableMD5Check;
    }

    /**
     * 初始化时，清掉旧版本文件
     */
    private void clearOldVersion() {
        // Throws when called on the main looper's thread so the file deletion stays off it.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new IllegalStateException("clear old version must in sub thread");
        }
        File path = new File(mContext.getFilesDir(), HY_BOOSTER_DIR);
        // Nothing is pruned when the hybooster folder is missing, is a plain file, or no modules
        // were loaded.
        if (path.exists() && !path.isFile() && !firstTables.isEmpty()) {
            for (ModuleInfo info : firstTables) {
                if (info != null) {
                    // Each module keeps its versions under
                    // <files>/hybooster/<moduleName>/hybooster_offline/<version>.
                    String dir = info.moduleName + "/" + HY_BOOSTER_OFFLINE_DIR;
                    File moduleDir = new File(path, dir);
                    if (moduleDir.exists() && moduleDir.isDirectory()) {
                        File[] files = moduleDir.listFiles();
                        for (File file : files) {
                            // Every entry whose name differs from the recorded version, ignoring
                            // case, is removed; with version 12 and folders 11 and 12, only 11 is
                            // deleted.
                            if (!file.getName().equalsIgnoreCase(info.version)) {
                                deleteFiles(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    private Convert getConvert() {
        return mConvert;
    }

    public SpeedMonitor getSpeedMonitor() {
        return mMonitor;
    }

    public void setHitMonitor(HitMonitor mHitMonitor) {
        this.mHitMonitor = mHitMonitor;
    }

    public HitMonitor getHitMonitor() {
        return mHitMonitor;
    }

    public void setReleaseInnerMonitor(ReleaseInnerMonitor mReleaseInnerMonitor) {
        this.mReleaseInnerMonitor = mReleaseInnerMonitor;
    }

    public ReleaseInnerMonitor getReleaseInnerMonitor() {
        return mReleaseInnerMonitor;
    }

    public void setDownloadAndReleaseMonitor(DownloadAndReleaseMonitor mDownloadAndReleaseMonitor) {
        this.mDownloadAndReleaseMonitor = mDownloadAndReleaseMonitor;
    }

    public DownloadAndReleaseMonitor getDownloadAndReleaseMonitor() {
        return mDownloadAndReleaseMonitor;
    }

    public void setTrackListener(TrackListener trackListener) {
        mTrackListener = trackListener;
    }

    public TrackListener getTrackListener() {
        return mTrackListener;
    }

    public void setCustomUrlMapping(IUrlMapping mapping) {
        mMapping = mapping;
    }

    public IUrlMapping getCustomUrlMapping() {
        return mMapping;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static String convertToLocal(String url) {
        if (INSTANCE.getConvert() != null) {
            String local = HyBooster.INSTANCE.getConvert().convert(url);
            if (!TextUtils.isEmpty(local)) {
                return local;
            }
        }

        for (ModuleInfo info : INSTANCE.secondTables) {
            String local = info.getTargetUrl(url);
            if (!TextUtils.isEmpty(local)) {
                return FILE_SCHEME + local;
            }
        }

        for (ModuleInfo info : INSTANCE.firstTables) {
            String local = info.getTargetUrl(url);
            if (!TextUtils.isEmpty(local)) {
                return FILE_SCHEME + local;
            }
        }
        return "";
    }

    /**
     * 添加到secondTables中
     */
    public void addRouterTable(ModuleInfo table) {
        // Inserting at index 0 lets the most recently added table win in convertToLocal when two
        // tables match the same URL.
        secondTables.add(0, table);
    }

    /**
     * 预加载webview
     */
    private void preloadWebView(final Context appContext) {
        // Warm-up is only tried on API 23 and later, where Looper.getQueue is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //在主线程空闲时提前初始化Chromium engine
                appContext.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        startChromiumEngine();
                        // Returning false removes the idle handler, so the engine is started on
                        // the first idle moment only.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches the WebView provider through reflection on WebViewFactory and calls
     * startYourEngines(true); any Throwable is caught and logged, so a failure only loses the
     * warm-up.
     */
    private static void startChromiumEngine() {
        try {
            // Use some magic to pre-create the WebViewChromiumFactoryProvider.
            long startTime = SystemClock.uptimeMillis();
            // Start the Chromium main loop
            ReflectionUtils.invokeMethod(ReflectionUtils.invokeStaticMethod(Class.forName("android.webkit.WebViewFactory"), "getProvider"),
                    "startYourEngines", new Class[]{boolean.class}, new Object[]{Boolean.valueOf(true)});
            long endTime = SystemClock.uptimeMillis();
            // Logs the elapsed uptime in milliseconds at error level, even on success.
            Log.e("hybooster", "Start chromium engine complete: " + (endTime - startTime) + " ms");
        } catch (Throwable t) {
            Log.e("hybooster", "Start chromium engine error", t);
        }
    }

    /**
     * 清理hybooster文件夹
     */
    public void cleanHyBooster() {
        // Only the main process deletes the folder and clears MappingStore; elsewhere the call
        // does nothing, and the in-memory tables are left as they are.
        if (mContext != null && HyBoosterUtils.isMainProcess(mContext)) {
            File path = new File(mContext.getFilesDir(), HY_BOOSTER_DIR);
            if (path.exists()) {
                deleteFiles(path.getAbsolutePath());
            }
            MappingStore.getInstance().clearAll();
        }
    }

    private void deleteFiles(String path) {
        File file = new File(path);
        if (file.exists()) {
            // rm -rf runs as a separate process and exec does not wait for it, so files may still
            // exist when this method returns.
            String[] command = {"rm", "-rf", path};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches firstTables before secondTables, the reverse of convertToLocal, matching names
     * while ignoring case; returns DEFAULT_VERSION when no module matches.
     */
    public String getVersion(String moduleName) {
        for (ModuleInfo info : firstTables) {
            if (info.moduleName.equalsIgnoreCase(moduleName)) {
                return info.version;
            }
        }
        for (ModuleInfo info : secondTables) {
            if (info.moduleName.equalsIgnoreCase(moduleName)) {
                return info.version;
            }
        }
        return DEFAULT_VERSION;
    }

    public void registerCallback(GetAllModuleCallback getAllModuleCallback) {
        mGetAllModuleCallback = getAllModuleCallback;
        // If loading has already finished, the callback fires at once with the current list;
        // otherwise the MappingStore result calls it later.
        if (mDBInintSuccess) {
            mGetAllModuleCallback.onGetAllModules(firstTables);
        }
    }

    /**
     * Removes a case-insensitive name match from each in-memory table, then deletes
     * <files>/hybooster/<moduleName> and its MappingStore record.
     */
    public void clearModule(String moduleName) {
        if (mContext != null && HyBoosterUtils.isMainProcess(mContext)) {
            if (TextUtils.isEmpty(moduleName)) {
                return;
            }
            ModuleInfo matchModule = null;
            for (ModuleInfo moduleInfo : firstTables) {
                if (moduleInfo.moduleName.equalsIgnoreCase(moduleName)) {
                    matchModule = moduleInfo;
                    break;
                }
            }
            // When no module matched, matchModule is null and the remove call changes nothing.
            firstTables.remove(matchModule);

            for (ModuleInfo moduleInfo :
                    secondTables) {
                if (moduleInfo.moduleName.equalsIgnoreCase(moduleName)) {
                    matchModule = moduleInfo;
                    break;
                }
            }
            secondTables.remove(matchModule);

            File path = new File(mContext.getFilesDir(), HY_BOOSTER_DIR);
            // Files and the database record are deleted only when the hybooster folder exists.
            if (path.exists() && !path.isFile()) {
                File file = new File(path, moduleName);
                deleteFiles(file.getPath());
                MappingStore.getInstance().deleteModule(moduleName);
            }
        }
    }

    /**
     * Receives the firstTables list itself once the stored modules are loaded.
     */
    public interface GetAllModuleCallback {
        void onGetAllModules(List<ModuleInfo> moduleInfos);
    }

    /**
     * The app's own URL rewrite, which convertToLocal consults first; an empty or null result
     * falls through to the route tables.
     */
    public interface Convert {
        String convert(String url);
    }
}
