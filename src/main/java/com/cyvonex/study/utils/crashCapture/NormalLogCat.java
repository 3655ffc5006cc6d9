/*
 * Appends log rows with a caller-chosen level to numbered CSV files in external storage under
 * logger/normalLogCat. When the newest file reaches 500 KB, writing moves to the next number.
 * normalInput checks the logging permission, sets the tag and folder, creates the shared Date and
 * SimpleDateFormat if needed, then runs the write on RxJava's io scheduler. log builds one row of
 * epoch milliseconds, formatted time, level name, tag and message, with line breaks in the message
 * replaced, and logic appends the row to the file chosen by getLogFile. Exceptions are caught and
 * dropped, so callers never learn whether a row was written.
 */
package com.cyvonex.study.utils.crashCapture;

import android.os.Environment;
import android.os.HandlerThread;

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

public class NormalLogCat {
    private static NormalStrategy normalStrategy;
    private static final String SEPARATOR = ",";
    /**
     * Stays null until the first normalInput; until then getLogFile returns null and logic writes
     * nothing.
     */
    private static String folder;
    @NonNull
    private static SimpleDateFormat dateFormat;
    @NonNull
    private static Date date;
    /**
     * Base tag for every row; it becomes cyvonex-release during input in a non-debug build.
     */
    public static String tag = "cyvonex-debug";
    private static final String NEW_LINE = System.getProperty("line.separator");
    private static final String NEW_LINE_REPLACEMENT = " <br> ";
    /**
     * Threshold for moving to the next file: 500 × 1024 = 512,000 bytes.
     */
    private static final int MAX_BYTES = 500 * 1024;

    /**
     * v is the priority handed to Utils.logLevel; Vklogger passes Log constants for normal levels
     * and -2 or -1 for JSON or XML.
     */
    public static void normalInput(final String msg, String onceOnlyTag, final int v) {
        if (null == msg) {
            return;
        }
        // Input is dropped when VkLoggerConfig denies permission, before any field is set.
        if (!VkLoggerConfig.CustomInstance().checkPermisson()) {
            return;
        }
        try {
            // As long as ht is null, every call assigns the tag and folder again.
            if (ht == null) {

                if (!ApplicationHelper.isDebug()) {
                    tag = "cyvonex-release";
                }

                //初始化存储文件夹
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "logger" + File.separatorChar + "normalLogCat";
            }


            if (null == date) {
                date = new Date();
            }
            if (null == dateFormat) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
            }

            final String finalOnceOnlyTag = onceOnlyTag;
            // The write is sent to the io scheduler; exceptions inside it are caught in
            // log and dropped.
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

            // The timestamp is taken on the io thread, so it records the moment of writing.
            date.setTime(System.currentTimeMillis());

            // this is the StringBuilder we'll write to file
            StringBuilder builder = new StringBuilder();

            // timestamp
            builder.append(Long.toString(date.getTime()));
            builder.append(SEPARATOR);

            // date
            builder.append(dateFormat.format(date));
            builder.append(SEPARATOR);

            // level
            builder.append(Utils.logLevel(priority));
            builder.append(SEPARATOR);

            builder.append(fixTag);
            builder.append(SEPARATOR);

            // Replacing the separator keeps the whole message on one CSV line. Example: "a\nb"
            // becomes "a <br> b". Only the platform separator is replaced.
            if (message.contains(NEW_LINE)) {
                // a new line would break the CSV format, so we replace it
                message = message.replaceAll(NEW_LINE, NEW_LINE_REPLACEMENT);
            }

            builder.append(message);
            // The trailing separator ends the row, so each entry takes one line.
            builder.append(NEW_LINE);

            // print to file

            logic(builder.toString());

        } catch (Exception e) {

        }
    }

    @Nullable
    private static String formatTag(@Nullable String tag) {
        // Produces "cyvonex-debug-x" or "cyvonex-release-x" for a custom tag, or the base tag alone
        // for an empty or duplicate one.
        if (!Utils.isEmpty(tag) && !Utils.equals(NormalLogCat.tag, tag)) {
            return NormalLogCat.tag + "-" + tag;
        }

        return NormalLogCat.tag;
    }

    /**
     * Finds the target file, appends content, then flushes and closes the writer. After an
     * IOException it makes one more attempt to close the writer. Other exceptions are dropped.
     */
    public static void logic(@NonNull String content) {
        FileWriter fileWriter = null;
        File logFile = null;

        try {
            logFile = getLogFile(folder, "normalLogs");

            if (logFile == null) {
                return;
            }

            // Append mode keeps earlier rows and creates the file if it is absent.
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
     * Walks normalLogs_0.csv, normalLogs_1.csv and so on to the first missing name. It keeps
     * writing to the highest existing file until that file reaches MAX_BYTES, then returns the
     * missing name. Example: _0 at 512,000 bytes and no _1 gives normalLogs_1.csv.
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
                // If the folder cannot be made, the FileWriter in logic throws and the row is lost
                // without any report.
                newFile.mkdirs();
            }
            int i = 0;
            newFile = new File(folder, String.format("%s_%s.csv", fileName, i));
            while (newFile.exists()) {
                existingFile = newFile;
                newFile = new File(folder, String.format("%s_%s.csv", fileName, ++i));
            }

            if (existingFile != null) {
                // File.length is compared with >=, so reaching exactly 512,000 bytes starts a new
                // file.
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
