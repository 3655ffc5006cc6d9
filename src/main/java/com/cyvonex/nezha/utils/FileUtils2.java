/*
 * Static helpers built on java.io.File that read and write whole files, copy, rename, create and
 * delete files and directory trees, and report sizes and free space in megabytes. Most methods
 * handle IOException themselves and signal failure with a false, null, zero or empty return
 * instead of throwing. readLinesInto and readTextFile are the ones that pass IOException on to the
 * caller. The two directory removers recurse into subdirectories, and deleteDirectory uses
 * deleteFileAt for single files. getTotalSpaceMb and getAvailableSpaceMb are instance methods and
 * need an object to call, unlike every other method here.
 */
package com.cyvonex.nezha.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CacheInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FileUtils2 {

    /**
     * 读取文件
     *
     * @param filePath
     * @return
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            // Reads in 10 KB chunks and collects the bytes; the whole content is decoded once
            // with the platform charset at the end.
            byte[] buffer = new byte[1024 * 10];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                builder.write(buffer, 0, len);
            }
            fis.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading threw, so null means failure, while an empty file
        // gives an empty string.
        return null;
    }

    /**
     * 写文件
     *
     * @param file
     * @param cacheList
     * @return
     */
    public static boolean writeJsonFile(File file, List<CacheInfo> cacheList) {
        // Opening a FileOutputStream without the append flag truncates the file, so the list
        // replaces any earlier content.
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = new FileOutputStream(file);
            // Serialized with fastjson here, not with the Gson instance used in JsonUtils.
            String jsonString = JSON.toJSONString(cacheList);
            byte[] bytesArray = jsonString.getBytes();
            // Writes every encoded byte of the JSON string.
            outputStream.write(bytesArray, 0, bytesArray.length);
            outputStream.close();
            // Set only after write and close both succeed, so any exception leaves the result
            // false.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 获取磁盘可用空间
     *
     * @return
     */
    public static long getFreeSpaceMb() {
        // Integer division truncates to whole megabytes; for example 1,610,612,736 free bytes /
        // 1024 / 1024 gives 1536.
        long sdAvailableSize = 0;
        if (Environment.getExternalStorageDirectory() == null) {
            // Falls back to the app's internal files directory when there is no external storage
            // directory.
            sdAvailableSize = BaseApplication.getContext().getFilesDir().getFreeSpace() / 1024 / 1024;
        } else {
            sdAvailableSize = Environment.getExternalStorageDirectory().getFreeSpace() / 1024 / 1024;
            LogUtils.logDebug("sd卡可用----" + sdAvailableSize);
        }
        return sdAvailableSize;
    }


    /**
     * 判断是否有SDcard卡
     *
     * @return True：有，False：无
     */
    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; any other state, such as read-only, gives
        // false.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }


    /**
     * 判断文件或文件夹是否存在
     *
     * @param filePath 文件或文件夹绝对路径
     * @return True：存在，False：不存在
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param dirPath 文件夹路径
     * @return True：创建成功，False：创建失败
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // mkdir creates one level only, so it returns false when the parent is missing or the
        // directory already exists.
        return dir.mkdir();
    }

    /**
     * 创建文件
     *
     * @param dirPath  文件夹路径
     * @param fileName 文件名称
     * @return True：创建成功，False：创建失败
     */
    public static boolean createFile(String dirPath, String fileName) {

        File file = new File(dirPath + File.separator + fileName);
        if (file.exists()) {
            // An existing file is reported as false, so callers cannot tell "already there" apart
            // from a failed create.
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param dirPath  文件夹路径
     * @param fileName 文件名称
     * @return True：删除成功，False：删除失败
     */
    public static boolean deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath + File.separator + fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件夹及其中的所有内容
     *
     * @param sPath 文件夹
     * @return True：已删除，False：不是一个存在的文件夹
     */
    public static boolean deleteDir(File sPath) {
        // 如果sPath不存在，或者是一个文件，则退出
        if (null == sPath || !sPath.exists() || sPath.isFile()) {
            return false;
        }
        // Result values of the child deletions are ignored, so true means only that sPath was an
        // existing directory, not that everything was removed.
        File[] files = sPath.listFiles();
        // 删除文件夹下的所有文件(包括子目录)
        for (File childFile : files) {
            if (childFile.isFile()) {
                childFile.delete();
            } else if (childFile.isDirectory()) {  // 如果是文件夹
                deleteDir(childFile);
            }
        }
        // 删除当前目录
        sPath.delete();
        return true;
    }

    public static void writeFile(String text, String filePath, boolean isReplace) {
        try {
            File fileDir = new File(filePath);
            File parentDir = fileDir.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (!fileDir.exists()) {
                fileDir.createNewFile();
            }
            // The second argument is the append flag, so isReplace == true overwrites and false
            // appends.
            FileOutputStream fos = new FileOutputStream(filePath, !isReplace);
            fos.write(text.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件
     *
     * @param fromPathFileName 源文件路径(包括文件名称)
     * @param toDir            目标文件夹
     * @return True：复制成功
     */
    public static boolean copyFile(String fromPathFileName, String toDir) {

        boolean result = false;
        File fromFile = new File(fromPathFileName);

        // 判断源文件是否存在,文件不存在直接退出
        if (!fromFile.exists()) {
            Log.i("FileUtils is copyFile：", "源文件不存在");
            return false;
        }

        //判断原文件和目标文件是否重复
        String toPathFileName = toDir + fromPathFileName.substring(fromPathFileName.lastIndexOf(File.separator));
        if (toPathFileName.equals(fromPathFileName)) {
            Log.i("FileUtils is copyFile：", "源文件路径和目标文件路径重复");
            return false;
        }

        File toFile = new File(toPathFileName);
        // 判断目标文件是否存在
        if (toFile.exists() && toFile.isFile()) {
            // 如果存在并且是一个文件，直接退出
            Log.i("FileUtils is copyFile：", "该路径下已经有一个同名文件");
            return false;
        }

        File newFilePath = new File(toDir);
        // Creates the target folder chain before the output stream is opened on toFile.
        newFilePath.mkdirs();

        FileInputStream from;
        try {
            from = new FileInputStream(fromPathFileName);
            FileOutputStream to = new FileOutputStream(toFile);

            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = from.read(buffer)) != -1) {
                to.write(buffer, 0, length);
            }
            from.close();
            to.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 文件重命名
     *
     * @param oldFileName 原始文件名称(路径+名称)
     * @param newFileName 修改文件名称(路径+名称)
     * @return True：文件重命名成功
     */
    public static boolean renameFile(String oldFileName, String newFileName) {
        // Compares the strings exactly, so two different spellings of the same path are not caught
        // here.
        if (oldFileName.equals(newFileName)) {
            Log.i("FileUtils is renameTo：", "文件重命名失败：新旧文件名绝对路径相同");
            return false;
        }

        File oldFile = new File(oldFileName);//要修改名字的文件，/mnt/sdcard/hello.txt
        File newFile = new File(newFileName);  //修改后的文件，/mnt/sdcard/hellonew.txt
        return oldFile.renameTo(newFile);

    }

    public static long getFileSize(String filePath) {
        long fileSize = 0;
        File file = new File(filePath);
        // File.length gives 0 for a missing file, so a missing path and an empty file look the
        // same.
        fileSize = file.length();
        return fileSize;
    }

    /**
     * get the dir size in MB
     *
     * @param file
     * @return double
     */
    public static double getDirSizeMb(File file) {
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] tempList = file.listFiles();
                for (int i = 0; i < tempList.length; i++) {
                    size = size + getDirSizeMb(tempList[i]);
                }
            } else {
                // Each file's size is converted to MB on its own and the results are summed; for
                // example 3,145,728 bytes becomes 3.0.
                size = file.length() / 1024. / 1024.;
            }
            return size;
        } else {
            return 0;
        }
    }

    /**
     * 获取目录文件列表
     *
     * @param dirPath 文件夹路径
     * @return
     */
    public static File[] listFiles2(String dirPath) {
        File dirFile = new File(dirPath);
        // Returns null both for a path that is not a directory and for a listing that fails, never
        // an empty array for those cases.
        if (!dirFile.isDirectory()) {  // 非目录
            return null;
        }
        File[] files = dirFile.listFiles();
        if (files != null) {
            return files;
        }

        return null;
    }

    /**
     * get the dir file count
     *
     * @param dirPath
     * @return int
     */
    public static int getFileCount(String dirPath) {
        File dirFile = new File(dirPath);
        // Counts only the direct entries of the directory, files and subfolders alike, without
        // recursion.
        return dirFile.listFiles().length;
    }


    /**
     * 获取指定路径占用空间的总大小,返回MB
     *
     * @param path
     * @return MB
     */
    public long getTotalSpaceMb(String path) {

        if (path == null) {
            return 0;
        }

        // Null and empty paths both give 0 and are never passed to StatFs.
        if (!path.equals("")) {
            StatFs stat = new StatFs(path);
            //返回字节
            long blockCount = stat.getBlockCount();
            long blockSize = stat.getBlockSize();
            // blockCount is declared long, so the product is computed in long arithmetic; for
            // example 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which is 3906 MB
            // after truncation.
            long totalBytes = blockCount * blockSize;
            return totalBytes / 1024 / 1024;
        } else {
            return 0;
        }
    }

    /**
     * 获取指定路径可用空间的大小,返回MB
     *
     * @param path
     * @return MB
     */
    public long getAvailableSpaceMb(String path) {
        if (path == null) {
            return 0;
        }
        if (!path.equals("")) {
            StatFs stat = new StatFs(path);
            // Counts only blocks that are available to the app, so the result can be lower than
            // the free space reported elsewhere.
            long blockCount = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            long availableBytes = blockCount * blockSize;
            return availableBytes / 1024 / 1024;
        } else {
            return 0;
        }
    }

    /**
     * 删除目录
     *
     * @param dir
     * @return
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (TextUtils.isEmpty(dir)) {
            return false;
        }

        // Appends the trailing separator before the File is built from the path.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);

        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();

        if (files == null) {
            return false;
        }

        int i = 0;
        for (i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i] == null) {
                continue;
            }

            if (files[i].isFile()) {
                flag = deleteFileAt(files[i].getAbsolutePath());
                // Stops at the first child that cannot be removed and returns false, leaving the
                // remaining entries and the directory itself in place.
                if (!flag) break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        if (!flag) return false;
        // Reached only after every child is gone, because a directory must be empty before
        // File.delete can remove it.
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     *
     * @param filePath $filePath 文件名
     * @return Boolean 文件删除成功返回true,否则返回false
     */
    public static boolean deleteFileAt(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            // An empty or null path counts as a successful deletion, so deleteDirectory does not
            // stop on it.
            return true;
        }

        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        // A missing path or a directory gives false, because only existing regular files are
        // deleted.
        return false;
    }


    public static String readFileChars(String filePath) {
        StringBuilder builder = new StringBuilder();
        try {
            File file = new File(filePath);
            InputStream in = new FileInputStream(file);
            int tempbyte;
            while ((tempbyte = in.read()) != -1) {
                // Each byte is cast to a char on its own, so a multi-byte UTF-8 character turns
                // into several separate chars.
                builder.append((char) tempbyte);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If an error occurs, the text read up to that point is returned; if the file cannot be
        // opened, the result is empty.
        return builder.toString();
    }


    public static String extractName(String itemPath, String splitStr) {
        // splitStr must occur in itemPath, since lastIndexOf returns -1 otherwise and
        // substring(-1) throws.
        int l = itemPath.lastIndexOf(splitStr);
        itemPath = itemPath.substring(l);
        itemPath = itemPath.replace(".zip", "");
        itemPath = itemPath.replace(splitStr, "");
        // Example: "/data/app.zip" with "/" becomes "/app.zip", then "/app", then "app".
        return itemPath;
    }


    /**
     * 将字符串写入到指定路径中的文件.
     *
     * @param source: 字符串
     * @param filePath:   路径
     */
    public static void writeStringToFile(String source, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // Opened without the append flag, so any existing content is overwritten.
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(source.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取指定文件中的所有行，并附加到StringBuffer对象中.
     *
     * @param buffer
     * @param filename
     * @throws IOException
     */
    public static void readLinesInto(StringBuffer buffer, String filename) throws IOException {
        InputStream inStream = new FileInputStream(filename);
        BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
        String oneLine = br.readLine();
        while (oneLine != null) {
            buffer.append(oneLine);
            // A "\n" is added after every line, including the last one, and any "\r\n" endings are
            // normalized to "\n".
            buffer.append("\n");
            oneLine = br.readLine();
        }
        br.close();
        inStream.close();
    }

    /**
     * 读取指定文件中的所有文本
     *
     * @param filename
     * @return
     * @throws IOException
     */
    public static String readTextFile(String filename) throws IOException {
        StringBuffer sb = new StringBuffer();
        // Any IOException from opening or reading passes to the caller without being caught.
        readLinesInto(sb, filename);
        String content = sb.toString();
        return content;
    }
}
