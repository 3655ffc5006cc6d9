/*
 * Both ILog overloads filter on the DEST_F bit of the destination and pass one string to write.
 * write resolves the app context, makes sure the folder exists and appends one timestamped line.
 * Nothing is cached: the context, folder, formatters and writer are created on every call, and
 * each write opens and closes the file.
 */
package com.cyvonex.appengine.vklog.file;

import android.content.Context;

import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.appengine.vklog.VKAELogDest;
import com.cyvonex.appengine.vklog.base.ILog;
import com.cyvonex.appengine.vklog.bean.VKAEBean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File sink: appends entries routed to DEST_F, one line each, to a daily file under the app's
 * files dir (vklog/yyyy-MM-dd.log).
 */
public class VKAEFileLog implements ILog {

    @Override
    public void logLevel(JSONObject content, int level, VKAELogDest type) {
        // Bitwise test, so an entry whose destination includes the DEST_F bit along with other
        // bits is still written.
        if (content == null || (type.getValue() & VKAELogDest.DEST_F.getValue()) == 0) {
            return;
        }
        write(level, content.toString());
    }

    @Override
    public void logLevel(VKAEBean bean, int level, VKAELogDest type) {
        if (bean == null || (type.getValue() & VKAELogDest.DEST_F.getValue()) == 0) {
            return;
        }
        write(level, bean.getJsonStr());
    }

    private void write(int level, String line) {
        Context context = ApplicationHelper.getAppContext();
        if (context == null) {
            return;
        }
        // Returns quietly when the folder cannot be created, so logging never throws from here.
        File dir = new File(context.getFilesDir(), "vklog");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Both strings come from the same Date, so a line written just before midnight goes into
        // that day's file with a matching time.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // Append mode adds to an existing day file instead of truncating it. try-with-resources
        // closes the writer even when write throws.
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            // Each line is the time, the numeric level and then the payload, e.g. "HH:mm:ss.SSS 16
            // {...}".
            writer.write(time + " " + level + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
