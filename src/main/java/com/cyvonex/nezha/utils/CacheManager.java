/*
 * Keeps a cache root directory within a size limit by tracking its entries in a JSON list of
 * CacheInfo objects stored in a separate info file. recordCacheInfo appends one entry per new
 * cache directory. clearCache reads that list, or builds it once from the root's subdirectories
 * whose names start with "C". It then deletes entries from the tail of the list until the summed
 * size drops to a fixed limit, and writes the shortened list back. The other static helpers wipe
 * the app's own storage areas, measure and format sizes, and delete directory trees depth-first.
 */
package com.cyvonex.nezha.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CacheInfo;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheManager {
    /**
     * Refreshed at the start of every clearCache call through initCacheLimit; starts at 300.
     */
    public static int maxCacheSize=300;
    public static void initCacheLimit(){
        //调试包使用配置中的限制
       maxCacheSize= BaseApplication.isDebug? AppPreferences.getLeastSize():300;
    }
    /**
     * Entry sizes are summed into totalSize and compared with the constant 716800. List order
     * decides what is evicted: entries leave from the tail, and the head entry is always kept.
     */
    public static void clearCache(){
        initCacheLimit();
        long startTime=System.currentTimeMillis();
        File rootDirFile=new File(CacheDirs.rootDir);
        // Without the root directory there is nothing to measure, and the info file is neither
        // read nor written.
        if (!rootDirFile.exists()){
            LogUtils.logDebug("CacheClear------",CacheDirs.rootDir+" 不存在");
            return;
        }
        List<CacheInfo> cacheInfoList=null;
        File cacheInfoFile=new File(CacheDirs.cacheInfoFile);
        long totalSize=0;
        //没有缓存信息文件时，根据现有的缓存目录生成
        if (!cacheInfoFile.exists()){
            // Only subdirectories whose names begin with "C" count as cache entries; plain files
            // and other directories are ignored. listFiles returns null on an I/O error, which the
            // next check treats like an empty root.
            File processDir[]=rootDirFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory()&&pathname.getName().startsWith("C");
                }
            });
            if (processDir==null||processDir.length==0){
                return;
            }
            cacheInfoList=new ArrayList<>();
            for (int i=0;i<processDir.length;i++){
                CacheInfo cacheInfo=new CacheInfo();
                cacheInfo.path=processDir[i].getAbsolutePath();
                // putTime is stored in seconds, the same unit the comparator sorts on in the read
                // branch.
                cacheInfo.putTime=processDir[i].lastModified()/1000;
                // The cast applies to getDirSizeMb's result before the multiplication by 1024.
                cacheInfo.size= (long) FileUtils2.getDirSizeMb(processDir[i])*1024;
                cacheInfo.name=processDir[i].getName();
                cacheInfoList.add(cacheInfo);
                totalSize+=processDir[i].length()/1024;
                LogUtils.logDebug("CacheClear 文件最后修改时间------"+processDir[i].lastModified()/1000+" path="+processDir[i].getAbsolutePath());
            }
            // The built list is persisted before eviction, so the next call takes the read branch.
            // This branch does not sort, so the loop below removes entries from the end of the
            // listFiles order.
            FileUtils2.writeJsonFile(cacheInfoFile,cacheInfoList);
            LogUtils.logDebug("CacheClear------首次升级--- ");

        }else {//读取保存的缓存信息文件
            String cacheInfoListJson=FileUtils2.readFile(cacheInfoFile.getAbsolutePath());
            try {
                // A parse failure deletes the info file and restarts clearCache. The restart finds
                // no file and rebuilds the list from the directories, so it recurses only once as
                // long as the root still exists.
                cacheInfoList= JSON.parseArray(cacheInfoListJson,CacheInfo.class);
            }catch (Exception e){
                cacheInfoFile.delete();
                clearCache();
                return;
            }
            // An empty or null list also deletes the info file so the next call rebuilds it; this
            // call evicts nothing.
            if (cacheInfoList == null ||cacheInfoList.size()==0) {
                LogUtils.logDebug("CacheClear------", " cacheInfoList==null");
                cacheInfoFile.delete();
                return;
            }
            for (int j=0;j<cacheInfoList.size();j++){
                CacheInfo info=cacheInfoList.get(j);
                totalSize+=info.size;
                LogUtils.logDebug("CacheClear config列表中--"+info.name+"--最后修改时间------"+info.putTime+"--path="+info.path);
            }
            LogUtils.logDebug("读取文件获取耗时------"+(System.currentTimeMillis()-startTime)+" totalSize="+totalSize);
            //按存放时间降序排列
            if (cacheInfoList!=null&&cacheInfoList.size()>1) {
                Collections.sort(cacheInfoList, new Comparator<CacheInfo>() {
                    @Override
                    public int compare(CacheInfo o1, CacheInfo o2) {
                        // Sorts by putTime descending, so the oldest entries sit at the tail where
                        // eviction starts; for example, putTimes 100, 300, 200 become 300, 200,
                        // 100.
                        return (int) (o2.putTime - o1.putTime);
                    }
                });
            }
        }
        if (cacheInfoList==null||cacheInfoList.size()==0){
            LogUtils.logDebug("CacheClear----cacheInfoList=null---totalSize="+totalSize);
            return;
        }
        LogUtils.logDebug("CacheClear----删除前---totalSize="+totalSize);
        //超过限制后，应从最后开始删除，最顶部的保留
        while (totalSize>716800L&&cacheInfoList.size()>1){
            CacheInfo info=cacheInfoList.remove(cacheInfoList.size()-1);
            File needToDeleteFile=new File(info.path);
            // An entry whose path is already gone is dropped from the list and its recorded size
            // is still taken off totalSize.
            totalSize-=info.size;
            // Plain files are deleted directly; directories go through FileUtils2.deleteDirectory.
            if (needToDeleteFile.exists()){
                if (needToDeleteFile.isFile()) {
                    needToDeleteFile.delete();
                }else {
                    FileUtils2.deleteDirectory(needToDeleteFile.getAbsolutePath());
                }
                LogUtils.logDebug("CacheClear----删除---totalSize="+totalSize+"--path="+needToDeleteFile.getAbsolutePath()+"=cacheInfoList.size="+cacheInfoList.size());
            }
        }
        // Rewriting the info file with only the surviving entries keeps later clearCache and
        // recordCacheInfo calls in step with the disk.
        FileUtils2.writeJsonFile(cacheInfoFile,cacheInfoList);
    }

    //把新缓存目录的信息追加到缓存信息文件
    public static void recordCacheInfo(CacheInfo ci){
        File rootDirFile=new File(CacheDirs.rootDir);
        if (!rootDirFile.exists()){
            return;
        }

        File cacheInfoFile=new File(CacheDirs.cacheInfoFile);
        List<CacheInfo> cacheInfoList=null;
        if (!cacheInfoFile.exists()){
            cacheInfoList=new ArrayList<>();
        }else {
            String cacheInfoListJson=FileUtils2.readFile(cacheInfoFile.getAbsolutePath());
            // Nothing here catches a parse exception, so it propagates to the caller and the file
            // stays unchanged.
            cacheInfoList= JSON.parseArray(cacheInfoListJson,CacheInfo.class);
        }

        cacheInfoList.add(ci);
        for (int j=0;j<cacheInfoList.size();j++){
            LogUtils.logDebug(cacheInfoList.get(j).name);
        }
        FileUtils2.writeJsonFile(cacheInfoFile,cacheInfoList);
    }


    /**
     * * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     * *
     * * * @param context
     * 
     */
    public static void clearCacheDir(Context context) {
        deleteFolder(context.getCacheDir());
    }

    /**
     * * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
     * *
     * * * @param context
     * 
     */
    public static void clearDatabases(Context context) {
        deleteFolder(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     * *
     * * * @param context
     * 
     */
    public static void clearSharedPrefs(Context context) {
        deleteFolder(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * * 清除本应用数据库的数据
     * *
     * * * @param context
     * * * @param dbName
     * 
     */
    public static void clearDatabase(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * * 清除/data/data/com.xxx.xxx/files下的内容
     * *
     * * * @param context
     * 
     */
    public static void clearFilesDir(Context context) {
        deleteFolder(context.getFilesDir());
    }

    /**
     * * 清除外部(/storage/emulated/0/android/data/com.xxx.xxx/files)
     * *
     * * * @param context
     * 
     */
    public static void clearExternalFiles(Context context) {
        // Runs only when external storage is mounted; otherwise the external directory is left
        // alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFolder(context.getExternalFilesDir(""));
        }
    }

    /**
     * * 清除外部(/storage/emulated/0/android/data/com.xxx.xxx/cache)
     * *
     * * * @param context
     * 
     */
    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFolder(context.getExternalCacheDir());
        }
    }
    public static void deletePath(String path) {
        deleteFolder(new File(path));
    }

    /**
     * Wipes the internal cache, external cache, databases, shared preferences and files
     * directories, in that order, then each extra path. A null varargs array stops after the app
     * areas.
     */
    public static void clearAppData(Context context, String... curTaskPath) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);
        if (curTaskPath == null) return;
        for (String path : curTaskPath) {
            deletePath(path);
        }
    }

    /**
     * 清除应用数据，但保留SharedPreference
     */
    public static void clearAppDataKeepCache(Context context, String... curTaskPath) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearFilesDir(context);
        if (curTaskPath == null) return;
        for (String path : curTaskPath) {
            deletePath(path);
        }
    }

    /**
     * * 递归删除目录下的内容以及目录本身，传入文件时直接删除该文件
     *
     * @param dir
     * 
     */
    private static boolean deleteFolder(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFolderTree(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    //获取文件或文件夹的大小
    public static long getFileSize(File file) {
        long size = 0;
        if (file == null||!file.exists())
            return size;
        if (!file.isDirectory()) {
            return file.length();
        }
        try {
            File flist[] = file.listFiles();
            if (flist == null||flist.length==0)
                return 0;
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Children are always deleted with deleteThisPath true; only the top path is kept when it is
     * false. A directory is removed only if it is empty after its children were processed, so one
     * undeletable file keeps all its ancestors. Any exception is printed and ends the walk.
     */
    public static void deleteFiles(String path, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {

                        deleteFiles(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete(); 
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Divides by 1024 step by step and uses the first unit whose value is below 1024, rounded
     * half-up to two decimals; for example, 1536 gives kiloByte 1.5 and returns "1.50KB". Zero
     * returns "0M", and sizes under 1024 return the raw double plus "B", such as "512.0B".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte == 0) {
            return "0M";
        }
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString yields the shortest decimal form, so setScale rounds that decimal
            // text rather than the exact binary value of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                        + "TB";
    }

    public static String formatFileSize(File file) {
        return formatSize(getFileSize(file));
    }


    /**
     * * 获得文件夹大小
     * *
     * * * @param file
     * * * @return
     * 
     */

    public static long getFolderSize(File file) {

        long size = 0;
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return 0;
        }

        File[] fileList = file.listFiles();
        for (File f : fileList) {
            if (f.isFile()) {
                size = size + f.length();
            } else if (f.isDirectory()) {
                size = size + f.length() + getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Same recursion as deleteFolder, applied to each child so deletion goes bottom-up: contents
     * first, then the now-empty directory.
     */
    private static boolean deleteFolderTree(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFolderTree(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
