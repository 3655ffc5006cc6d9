// Stand-in for the native log store (libnative-vlog, libc++_shared, not to be had for the host): a Robolectric shadow that appends each record as a line to a file of its own under the store's dir and hands full files to the listener: at maxSize, or at once when the device has no free storage left (the listener's onFull is the store's storage-full callback).
package cn.com.cyvonex.log;

import android.os.StatFs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(LogStore.class)
public class ShadowLogStore {
    private File dir;
    private int maxSize;
    private boolean immediatelyUpload;
    private LogStore.LogStoreListener listener;
    private File current;
    private int fileIndex;
    private boolean sealed;
    private static int stores;
    private final int store = ++stores;

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded: this shadow does their work
    }

    @Implementation
    protected long nativeInit(String dir, int maxSize, String sugar, boolean useEncrypt,
                              boolean immediatelyUpload, boolean release, LogStore.LogStoreListener listener) {
        this.dir = new File(dir, "vlog");
        this.dir.mkdirs();
        this.maxSize = maxSize;
        this.immediatelyUpload = immediatelyUpload;
        this.listener = listener;
        return 1;
    }

    @Implementation
    protected synchronized int save(String content) {
        if (sealed) {
            return -1;
        }
        try {
            if (current == null) {
                current = new File(dir, "log_" + System.currentTimeMillis() + "_" + store + "_" + (fileIndex++) + ".txt");
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8)) {
                writer.write(content);
                writer.write('\n');
            }
            if (immediatelyUpload || (maxSize > 0 && current.length() >= maxSize) || new StatFs(dir.getPath()).getAvailableBytes() == 0) {
                File full = current;
                current = null;
                if (listener != null) {
                    listener.onFull(full.getAbsolutePath(), false);
                }
            }
            return 0;
        } catch (IOException e) {
            if (listener != null) {
                listener.onError();
            }
            return -1;
        }
    }

    @Implementation
    protected synchronized void nativeSeal() {
        sealed = true;
    }
}
