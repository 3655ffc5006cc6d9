/*
 * Sets up the Logger library's console and disk adapters and keeps the on-disk log folders on
 * external storage within a size and file-count budget. A single instance, obtained through
 * CustomInstance, is set up by init, which registers adapters and then calls managerFile.
 * managerFile scans the logger folder and its normalLogCat subfolder on io scheduler threads and
 * prunes the oldest files through deleteFile. Whether anything is written is decided by
 * getIsWrite, which is always true in debug builds and otherwise depends on an installed package
 * and a folder, with the result cached in static fields. Storage permission results are cached per
 * instance by checkPermisson until resetPermissonStatus clears them, and managerConfig replaces
 * one file in the configInfo folder with a fresh device and user record.
 */
package com.cyvonex.study.utils.crashCapture;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.com.cyvonex.baseappfk.sensor.SensorAnalytics;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.cyvonex.study.utils.ApplicationHelper;
import com.cyvonex.study.utils.DeviceUtils;
import com.cyvonex.study.utils.NetWorkUtils;
import com.cyvonex.study.utils.Vklogger;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Description 日志管理类、日志输入输出配置类
 */
public class VkLoggerConfig {

    /**
     * Cached result of the release-build write check: 0 not yet checked, 1 writing allowed, -1 not
     * allowed; shared by every caller of getIsWrite.
     */
    private static int configStatus;
    /**
     * Set only once the package named by cyvonex_doctor_package is found installed; while it stays
     * null, getIsWrite repeats its check on every call.
     */
    private static File doctorFile;
    static public String tag = "cyvonex-debug";
    /**
     * Path relative to the external storage root; in release builds this folder must exist before
     * log files are written.
     */
    static public String cyvonex_doctor = "com/cyvonex/studypad/cyvonex_doctor";
    static public String cyvonex_doctor_package = "com.cyvonex.study.doctor";
    private long fileNormalListLength = 0;//日志总大小
    private long fileCrashlListLength = 0;//cache崩溃日志总大小
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, the threshold each folder's total size is compared with
     * before pruning.
     */
    private long filesizeConfig = 3 * 1024 * 1024;//3Mb 日志大小定义 每个定义文件夹最大大小
    /**
     * deleteFile removes entries beyond this index in the newest-first array.
     */
    private int fileNumsizeConfig = 6;//限制文件夹内日志文件个数

    private int permissonStatus = 0;//表示权限状态 0：未判断；>0 权限正常；-1 权限异常（文件夹看作不存在）

    private static VkLoggerConfig instance;
    private int writePermissionStatus;
    private int readPermissionStatus;

    /**
     * Array copy of fileNormalListFinally, handed to deleteFile after the top-level logger folder
     * scan completes.
     */
    private File[] fileNormalListHandle;
    /**
     * Files gathered from the top-level logger folder scan, rebuilt on every managerFile call in
     * newest-first order.
     */
    private ArrayList<File> fileNormalListFinally;

    public static VkLoggerConfig CustomInstance() {
        return getCustomInstance();
    }


    /**
     * Creates the instance on first use; later calls return the same object, so permission and
     * size fields persist between calls.
     */
    private static VkLoggerConfig getCustomInstance() {
        if (instance == null) {
            instance = new VkLoggerConfig();
        }
        return instance;
    }

    //初始化
    public void init(long studentId, String parentId) {
        //如果是debug 忽略
        if (!ApplicationHelper.isDebug()) {
            // The tag is switched before both format strategies below capture it, so all later
            // output in release builds carries the release tag.
            tag = "cyvonex-release";
        }
        PrettyFormatStrategy build = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)

                .methodCount(2)         // (Optional) How many method line to show. Default 2

                .methodOffset(7)        // (Optional) Hides internal method calls up to offset. Default 5

                .tag(tag)   //全局tag 默认PRETTY_LOGGER  推荐 cyvonex-第二层block-debug/release //亦或者外部可配置传递tag

                .build();
        // The console adapter is added in every build, but this override reports nothing loggable
        // unless the build is debug.
        Logger.addLogAdapter(new AndroidLogAdapter(build) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return ApplicationHelper.isDebug();
            }
        });

        //只有debug才会 输出日志(写入文件) 亦或者需要输出到release
        if (ApplicationHelper.isDebug() || (!ApplicationHelper.isDebug() && getIsWrite())) {
            //同上具体设置配置
            CsvFormatStrategy build1 = CsvFormatStrategy.newBuilder().tag(tag).build();
            // The CSV disk adapter is registered in debug builds, and in release builds only when
            // getIsWrite passes.
            Logger.addLogAdapter(new DiskLogAdapter(build1));
        }
        // Pruning runs through the singleton and returns early when writing is off or storage
        // permission is missing.
        CustomInstance().managerFile(studentId, parentId);
    }

    /**
     * 外部调用
     *
     * @param msg            日志内容
     * @param tag            日志tag
     * @param isNormalLogCat 是否写入普通日志文件
     * @param which          日志级别
     */
    public static void dlogic(String msg, String tag, boolean isNormalLogCat, int which) {
        // A null message is dropped before both the console path and the file path.
        if (msg == null) {
            return;
        }
        if (ApplicationHelper.isDebug()) {
            // Console output is limited to debug builds; the file path below is checked
            // separately, so release builds can still write.
            Logger.log(which, tag, msg, null);
        }
        if (getIsWrite() && isNormalLogCat) {
            //双重保障 用于其他模块调用 只是判断是否需要输入到文件
            NormalLogCat.normalInput(msg, tag, which);
        }
    }

    // true 满足条件  false 不满足条件
    public static boolean getIsWrite() {
        // Debug builds always write and never touch configStatus.
        if (ApplicationHelper.isDebug()) {
            return true;
        }
        // The check is repeated only when nothing is cached yet or when the package was missing
        // last time, because doctorFile stays null in that case; an installed package with a
        // missing folder caches -1.
        if (configStatus == 0 || doctorFile == null) {
            // In release builds writing is enabled only when the cyvonex_doctor_package app is
            // installed and the cyvonex_doctor folder exists on external storage.
            if (isAppExist(cyvonex_doctor_package)) {
                String sdcardStatus = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+cyvonex_doctor;
                doctorFile = new File(sdcardStatus);
                if (doctorFile != null && doctorFile.exists()) {
                    configStatus = 1;
                } else {
                    configStatus = -1;
                }
            } else {
                configStatus = -1;
            }
        }

        if (configStatus == 1) {
            return true;
        } else {
            configStatus = -1;
            return false;
        }
    }


    public void managerFile(long studentId, String parentId) {
        // Both the write check and the permission check must pass before any folder is touched.
        if (!getIsWrite()) {
            return;
        }
        if (!checkPermisson()) {
            return;
        }
        Vklogger.configInput(studentId, parentId);
        String sdcardStatus = Environment.getExternalStorageDirectory().getAbsolutePath();
        String sdcardPath = sdcardStatus + File.separatorChar + "logger";
        File sdcardFile = new File(sdcardPath);
        //logger文件夹是否存在
        if (!sdcardFile.exists() || !sdcardFile.isDirectory()) { //文件夹不存在 直接可以跳过


        } else {
            //先判断crash文件夹
            if (sdcardFile.exists() && sdcardFile.isDirectory()) {
                // The top-level listing also includes the normalLogCat subfolder; the consumer
                // below only logs directories and neither counts them nor queues them for
                // deletion.
                File[] fileCrashList = sdcardFile.listFiles();//获取文件夹下文件列表
                // The deletion list and the running total are reset on each call, so files and
                // sizes from a previous scan do not carry over.
                if (fileNormalListFinally != null) {
                    fileNormalListFinally.clear();
                    fileNormalListFinally = null;
                }
                fileNormalListFinally = new ArrayList<>();//最终删除文件列表
                fileCrashlListLength = 0;//字段值初始化
                if (fileCrashList != null) {
                    // Sorted newest first, so deleteFile, which works from the end of the array,
                    // removes the oldest files.
                    Arrays.sort(fileCrashList, new CompratorByLastModified());//降序
                    // 堆栈文件个数配置相关
                    Observable<File> fileObservable = Observable.fromArray(fileCrashList);
                    // The walk and the completion step both run on io threads, so managerFile
                    // returns before sizes are summed or files deleted; fileCrashlListLength and
                    // fileNormalListFinally are filled from those threads.
                    fileObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .doOnComplete(new Action() {//完成事件 删除过时的crash堆栈文件夹的内容
                                @Override
                                public void run() throws Exception {
                                    // Pruning starts at or above 3,145,728 bytes here, while the
                                    // normalLogCat scan below needs strictly more.
                                    if (fileCrashlListLength >= filesizeConfig) {
                                        if (fileNormalListHandle != null) {
                                            fileNormalListHandle = null;
                                        }
                                        if (fileNormalListFinally != null) {
                                            // Copies the gathered files, already in newest-first
                                            // order, into an array because deleteFile takes
                                            // File[].
                                            fileNormalListHandle = new File[fileNormalListFinally.size()];
                                            for (int i = 0; i < fileNormalListFinally.size(); i++) {
                                                fileNormalListHandle[i] = fileNormalListFinally.get(i);
                                            }
                                            deleteFile(fileNormalListHandle, fileCrashlListLength);
                                        }
                                    }
                                }
                            }).subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            if (!file.exists() || file.isDirectory()) {
                                Vklogger.i("是一个文件夹" + file.getName());
                            } else {
                                // Example: files of 2 MB and 1.5 MB give 3.5 MB, which reaches the
                                // threshold and triggers deleteFile on completion.
                                fileCrashlListLength += file.length();
                                Vklogger.i("文件大小循环崩溃ing" + fileCrashlListLength + "  " + file.lastModified() + "  " + file.getName());
                                fileNormalListFinally.add(file);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors during the walk are ignored, and because completion then never
                        // arrives, the deletion in doOnComplete does not run.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    });
                }
            }
            //crashcat文件夹完成，普通文件文件夹
            String sdcardPathNormalCat = sdcardStatus + File.separatorChar + "logger" + File.separatorChar + "normalLogCat";
            File sdcardFileNormalCat = new File(sdcardPathNormalCat);
            // normalLogCat keeps its own running total, but the whole sorted listing, directories
            // included, is passed to deleteFile.
            if (sdcardFileNormalCat.exists() && sdcardFileNormalCat.isDirectory()) {
                File[] fileNormalList = sdcardFileNormalCat.listFiles();//获取文件夹下文件列表
                fileNormalListLength = 0;//归零
                if (fileNormalList != null) {
                    Arrays.sort(fileNormalList, new CompratorByLastModified());//降序
                    // 堆栈文件个数配置相关
                    Observable<File> fileObservable = Observable.fromArray(fileNormalList);
                    fileObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .doOnComplete(new Action() {
                                @Override
                                public void run() throws Exception {
                                    if (fileNormalListLength > filesizeConfig) {
                                        // Example: nine files totalling 4 MB exceed the limit, so
                                        // deleteFile removes the three oldest while the total is
                                        // still above 3 MB.
                                        deleteFile(fileNormalList, fileNormalListLength);
                                    }
                                    Vklogger.i("文件大小循环结束");
                                }
                            }).subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            if (file.exists()) {
                                fileNormalListLength += file.length();
                                Vklogger.i("p文件大小循环ing" + fileNormalListLength + "  " + file.lastModified() + "  " + file.getName());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    });
                }
            }

        }

    }

    public void managerConfig(long studentId, String parentId) {
        // Same gate as managerFile: without the write check or storage permission, no config
        // record is produced.
        if (!getIsWrite()) {
            return;
        }
        if (!checkPermisson()) {
            return;
        }
        try {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "logger" + File.separatorChar + "configInfo";
            File sdcardFile = new File(sdcardPath);
            if (sdcardFile.exists() && sdcardFile.isDirectory()) {
                File[] fileslist = sdcardFile.listFiles();//获取文件夹下文件列表

                if (fileslist != null && fileslist.length > 0) {
                    // The file removed is whichever one listFiles returns first, and that method
                    // guarantees no order, so if there are several files the rest are kept.
                    if (fileslist[0] != null && fileslist[0].exists() && fileslist[0].isFile()) {
                        //文件删除一个
                        fileslist[0].delete();
                    }
                }
            }

            // Builds one record of key:value lines joined by newlines and passes it to
            // ConfigInfoLogCat.normalInput with an empty second argument; any exception while
            // building or writing it is swallowed.
            ConfigInfoLogCat.normalInput("vn:" + DeviceUtils.getVersionName() + "\n" + "StudentId:" + studentId
                    + "\n" + "ParentId:" + parentId
                    + "\n" + "ovc:" + Build.VERSION.SDK_INT
                    + "\n" + "man:" + DeviceUtils.getDeviceBrand()
                    + "\n" + "mod:" + DeviceUtils.getSystemModel()
                    + "\n" + "netIsConnect:" + NetWorkUtils.hasNetWorkConection()
                    + "\n" + "channel:" + SensorAnalytics.channel, "");
        } catch (Exception e) {

        }
    }

    /**
     * 删除文件
     * 按日期进行删除
     *
     * @param fileshandle logger 文件夹下所有文件 crash/normallogcat
     */
    public void deleteFile(File[] fileshandle, long totalSize) {
        try {
            // Expects fileshandle sorted newest first; nothing is deleted when there are fewer
            // files than fileNumsizeConfig, and totalSize is not consulted when the count is
            // exactly equal.
            if (fileshandle.length > fileNumsizeConfig) {
                //删除超出文件数目
                int resi = fileshandle.length - fileNumsizeConfig;
                int i = 0;
                while (i != resi) {
                    File delfile = fileshandle[fileshandle.length - (++i)];
                    // A file is deleted only while the running total is still above the limit, and
                    // its length is subtracted from the total after each deletion.
                    if (delfile != null && delfile.exists() && totalSize > filesizeConfig && !delfile.isDirectory()) {
                        totalSize -= delfile.length();
                        delfile.delete();
                        Vklogger.i("keke", "删除文件" + delfile.getName() + " " + delfile.getAbsolutePath() + " " + totalSize + "  " + filesizeConfig);
                    } else {
                        Vklogger.i("keke", "删除文件else" + totalSize + "  " + filesizeConfig);
                        // A skipped entry, such as a directory, moves on to the next older index
                        // while the total is still too large; once the total fits, the loop stops
                        // early.
                        if (totalSize > filesizeConfig) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            } else if (fileshandle.length == fileNumsizeConfig) {//删除一个
                // With exactly the limit, the oldest file is removed regardless of size, leaving
                // one fewer file than the limit.
                File delfile = fileshandle[fileshandle.length - 1];
                if (delfile.exists())
                    delfile.delete();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 逆序
     */
    static class CompratorByLastModified implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {

            // Example: lhs modified at 200 and rhs at 100 gives diff 100 and returns -1, so newer
            // files sort first.
            long diff = lhs.lastModified() - rhs.lastModified();
            if (diff > 0)
                return -1;
            else if (diff == 0)
                return 0;
            else
                return 1;
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }


    /* 权限判断方法 */
    public boolean checkPermisson() {
        // The result is cached in permissonStatus, so a permission granted later is seen only
        // after resetPermissonStatus.
        if (permissonStatus == 0) {
            // checkSelfPermission returns PERMISSION_GRANTED, which is 0, for a granted
            // permission; both read and write must be granted.
            writePermissionStatus = ContextCompat.checkSelfPermission(ApplicationHelper.getmAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readPermissionStatus = ContextCompat.checkSelfPermission(ApplicationHelper.getmAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            Vklogger.i(writePermissionStatus + " " + readPermissionStatus + " rpy");
            if (writePermissionStatus == 0 && readPermissionStatus == 0) {
                permissonStatus = 1;
                return true;
            } else {
                permissonStatus = -1;
                return false;
            }
        } else if (permissonStatus == 1) {
            return true;
        } else if (permissonStatus == -1) {
            return false;
        }
        return false;
    }

    public void resetPermissonStatus() {
        // Setting the status back to 0 makes the next checkPermisson query the system again.
        permissonStatus = 0;
    }


    /**
     * 判断本地是否存在程序
     */
    public static boolean isAppExist(String appName) {
        ApplicationInfo ai = null;
        try {
            // For a package that is not installed, getApplicationInfo throws
            // NameNotFoundException, which leaves ai null, so the method returns false.
            ai = ApplicationHelper.getmAppContext().getPackageManager().getApplicationInfo(appName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai == null) {
            return false;
        }
        return true;
    }
}
