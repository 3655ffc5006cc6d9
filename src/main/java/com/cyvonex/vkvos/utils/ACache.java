/*
 * Stores string values under string keys as UTF-8 files, one per key, in a subfolder of the app
 * cache folder. get hands out one shared instance per folder path, so all callers in a process
 * lock on the same object. put and getAsString are synchronized on that instance. I/O errors are
 * printed and swallowed: put then loses the write and getAsString returns null.
 */
package com.cyvonex.vkvos.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Small string cache kept as one file per key in the app's cache folder "ACache".
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by the folder's absolute path; accessed only inside the static synchronized get, which
     * guards it.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode, so the key text itself is never written. A null key
        // throws NullPointerException here.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        // The folder is created on the first put, not in the constructor; a cleared cache folder
        // is made again on the next write.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OutputStream os = null;
        try {
            // Opening the stream truncates any existing file, so put replaces the old value. A
            // null value then throws inside the try, leaving an empty file that reads back as "".
            os = new FileOutputStream(fileOf(key));
            os.write(value.getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        // A missing file returns null, which callers can tell apart from a stored empty value "".
        if (!file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return new String(IOUtils.toByteArray(is), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
}
