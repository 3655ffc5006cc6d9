/*
 * Lists the entries of a zip archive, or extracts an archive into a directory while recording the
 * extracted size. listZipEntries streams through the entries and returns File objects built from
 * the entry names for directories, files or both, without extracting anything. unzipToDir walks
 * the entries with ZipFile, skips those whose canonical path falls outside the target directory,
 * and writes files through a 1 KB buffer. It fills one CacheInfo from the directory entries and
 * the file sizes in KB, and passes it to CacheManager.recordCacheInfo when the size is positive
 * and the target is not under the game directory.
 */
package com.cyvonex.nezha.utils;

import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.bean.CacheInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static final String TAG = "ZIP";

    /**
     * 遍历Zip文件
     */
    public static List<File> listZipEntries(String zipPath, boolean needDir, boolean needFile) throws Exception {
        List<File> fileList = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;

        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // 去掉目录名末尾的斜杠
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (needDir)
                    fileList.add(folder);

            } else {
                File file = new File(szName);
                if (needFile)
                    fileList.add(file);
            }
        }
        inZip.close();
        return fileList;
    }


    public static void unzipToDir(File zipFile, String toDir) {
        File direct = new File(toDir + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        LogUtils.logDebug("存放路径destDir=" + toDir);
        try (ZipFile z = new ZipFile(zipFile)) {
            InputStream inputStream;
            //解压出的目录
            File outFile = null;
            CacheInfo cacheInfo = new CacheInfo();
            Enumeration<? extends ZipEntry> en = z.entries();
            while (en.hasMoreElements()) {
                long zipSize = 0;
                ZipEntry ze = en.nextElement();
                String zipName = ze.getName();
                inputStream = z.getInputStream(ze);
                // Any '*' in the joined path is turned into '/' before the containment check.
                String pathName = (toDir + "/" + zipName).replaceAll("\\*", "/");
                //跳过解压到目标目录之外的条目
                if (!new File(pathName).getCanonicalPath().startsWith(new File(toDir).getCanonicalPath() + File.separator)) {
                    inputStream.close();
                    continue;
                }
                // Creates the entry's parent directory, since files can come before their
                // directory entries or without them. For a directory entry such as "a/", the path
                // ends in '/', so this creates the directory itself.
                File file = new File(pathName.substring(0, pathName.lastIndexOf('/')));
                if (!file.exists()) file.mkdirs();
                if (new File(pathName).isDirectory()) {
                    outFile = new File(pathName);
                    LogUtils.logDebug("存放路径outPath=" + pathName);
                    // Each directory entry overwrites cacheInfo and resets size to 0, so the last
                    // directory in archive order names the record, and KB counted for files before
                    // it are dropped.
                    cacheInfo.path = pathName;
                    cacheInfo.putTime = System.currentTimeMillis() / 1000;
                    cacheInfo.name = zipName.replace("/", "");
                    cacheInfo.size = 0;
                    continue;
                }
                System.out.println(pathName);
                OutputStream outputStream = new FileOutputStream(pathName);
                byte[] buf1 = new byte[1024];
                int len;
                while ((len = inputStream.read(buf1)) > 0) {
                    outputStream.write(buf1, 0, len);
                    zipSize += len;
                }
                inputStream.close();
                outputStream.close();
                // Integer division counts whole KB per file, so a 1500-byte file adds 1 and a file
                // under 1024 bytes adds nothing.
                cacheInfo.size += zipSize / 1024;
            }

            if (outFile != null && outFile.exists() && outFile.isDirectory()) {
                // The extracted folder's size is converted to KB by multiplying by 1024, and the
                // larger of it and the summed entry sizes is kept.
                long folderSize = (long) FileUtils2.getDirSizeMb(outFile) * 1024;
                LogUtils.logDebug("CacheClear----zip解压缩大小---" + cacheInfo.size + "K");
                //确认当前最大大小
                if (folderSize > cacheInfo.size) {
                    cacheInfo.size = folderSize;
                    LogUtils.logDebug("CacheClear---实际文件夹大小---" + folderSize + "K");
                }
            }

            long startTime = System.currentTimeMillis();
            // Archives extracted under CacheDirs.gameDir are never recorded.
            if (cacheInfo.size > 0 && !toDir.startsWith(CacheDirs.gameDir))
                CacheManager.recordCacheInfo(cacheInfo);

            long sub = System.currentTimeMillis() - startTime;
            LogUtils.logDebug("CacheClear写入配置耗时---" + sub + "----所在线程---" + Thread.currentThread());

        } catch (IOException e) {
            // An IOException stops the remaining entries; files already written stay, and no
            // CacheInfo is recorded.
            e.printStackTrace();
        }
    }

}
