/*
 * Appends log rows to numbered CSV files in external storage under logger/configInfo. When the
 * newest file reaches 500 KB, writing moves to the next number. normalInput checks the logging
 * permission with VkLoggerConfig, sets the tag and folder, creates the shared Date and
 * SimpleDateFormat if needed, then sends the write to RxJava's io scheduler. There, log builds one
 * row of epoch milliseconds, formatted time, level name, tag and message, and logic appends it to
 * the file picked by getLogFile. Errors at every step are caught and dropped.
 */
package com.cyvonex.study.utils.crashCapture;

import android.os.Environment;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvonex.study.utils.ApplicationHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigInfoLogCat {
    private static NormalStrategy normalStrategy;
    private static final String SEPARATOR = ",";
    /**
     * Null until the first normalInput sets it; while it is null, getLogFile returns null and
     * nothing is written.
     */
    private static String folder;
    @NonNull
    private static SimpleDateFormat dateFormat;
    @NonNull
    private static Date date;
    /**
     * Base tag for rows; it is replaced with cyvonex-release during input in a non-debug build.
     */
    public static String tag = "cyvonex-debug";
    private static final String NEW_LINE = System.getProperty("line.separator");
    private static final String NEW_LINE_REPLACEMENT = " <br> ";
    /**
     * Size that triggers the next file: 500 × 1024 = 512,000 bytes.
     */
    private static final int MAX_BYTES = 500 * 1024;

    public static void normalInput(final String msg, String onceOnlyTag) {
        if (null == msg) {
            return;
        }
        // Without permission from VkLoggerConfig, the row is dropped before any state is set up.
        if (!VkLoggerConfig.CustomInstance().checkPermisson()) {
            return;
        }
        try {
            // While ht is null, this block runs on every call and sets the tag and folder again.
            if (ht == null) {
                if (!ApplicationHelper.isDebug()) {
                    tag = "cyvonex-release";
                }
                //初始化存储文件夹
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "logger" + File.separatorChar + "configInfo";
            }
            if (null == date) {
                date = new Date();
            }
            if (null == dateFormat) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
            }
            final String finalOnceOnlyTag = onceOnlyTag;
            // Every row from this class is written at INFO priority.
            final int v = Log.INFO;
            // The write runs on the io scheduler so file I/O stays off the caller's
            // thread; callers get no result or error.
            Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    log(v, finalOnceOnlyTag, msg);
                }
            });

        } catch (Exception e) {

        }

    }

    static HandlerThread ht;

    private static void log(int priority, @Nullable String tagName, @NonNull String message) {
        try {
            if (!checkNotNull(message)) {
                return;
            }

            String fixTag = formatTag(tagName);

            // Taking the time here, on the io thread, stamps the moment of writing rather than the
            // moment normalInput was called.
            date.setTime(System.currentTimeMillis());

            // this is the StringBuilder we'll write to file
            StringBuilder builder = new StringBuilder();

            // timestamp
            builder.append(Long.toString(date.getTime()));
            // Each SEPARATOR closes one column, so a row has the five fields: millis, date, level,
            // tag, message.
            builder.append(SEPARATOR);

            // date
            builder.append(dateFormat.format(date));
            builder.append(SEPARATOR);

            // level
            builder.append(Utils.logLevel(priority));
            builder.append(SEPARATOR);

            builder.append(fixTag);
            builder.append(SEPARATOR);

            message.contains(NEW_LINE);

            builder.append(message);
            // Ending with the platform line separator keeps one entry per line in the file.
            builder.append(NEW_LINE);

            // print to file

            logic(builder.toString());

        } catch (Exception e) {

        }
    }

    @Nullable
    private static String formatTag(@Nullable String tag) {
        // An empty tag or one equal to the base tag yields just the base; otherwise "base-tag",
        // e.g. "cyvonex-debug-net".
        if (!Utils.isEmpty(tag) && !Utils.equals(ConfigInfoLogCat.tag, tag)) {
            return ConfigInfoLogCat.tag + "-" + tag;
        }

        return ConfigInfoLogCat.tag;
    }

    /**
     * Resolves the target file, appends content and closes the writer. On an IOException it tries
     * once more to flush and close so the file handle is released. A null file, such as when
     * folder was never set, writes nothing.
     */
    public static void logic(@NonNull String content) {
        FileWriter fileWriter = null;
        File logFile = null;

        try {
            logFile = getLogFile(folder, "configLogs");

            if (logFile == null) {
                return;
            }

            // The true flag opens the file in append mode: existing rows are kept, and a missing
            // file is created.
            fileWriter = new FileWriter(logFile, true);

            writeLog(fileWriter, content);

            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {

            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e1) { /* fail silently */}
            }
        } catch (Exception e) {

        }
    }

    private static void writeLog(@NonNull FileWriter writer,
                                 @NonNull String content) throws IOException {

        if (checkNotNull(writer) && checkNotNull(content)) {
            writer.append(content);
        }
    }

    /**
     * Checks name_0.csv, name_1.csv and so on until one does not exist. It reuses the last
     * existing file while it is under MAX_BYTES and otherwise returns the first free name.
     * Example: if _0 and _1 exist and _1 is 600 KB, it returns _2; if _1 is 100 KB, it returns _1;
     * if there are no files, it returns _0.
     */
    private static File getLogFile(@NonNull String folder, @NonNull String fileName) {
        try {
            if (!checkNotNull(folder) || !checkNotNull(fileName)) {
                return null;
            }

            File newFile;
            File existingFile = null;

            newFile = new File(folder);
            if (!newFile.exists()) {
                // If the folder cannot be created, opening the writer later throws and logic drops
                // the row.
                newFile.mkdirs();
            }
            int i = 0;
            newFile = new File(folder, String.format("%s_%s.csv", fileName, i));
            while (newFile.exists()) {
                existingFile = newFile;
                newFile = new File(folder, String.format("%s_%s.csv", fileName, ++i));
            }

            if (existingFile != null) {
                // Because the test is >=, a file of exactly 512,000 bytes already moves writing to
                // the next number.
                if (existingFile.length() >= MAX_BYTES) {
                    return newFile;
                }
                return existingFile;
            }

            return newFile;
        } catch (Exception e) {

            return null;
        }
    }

    @NonNull
    static boolean checkNotNull(@Nullable Object obj) {
        return obj != null;
    }
}
