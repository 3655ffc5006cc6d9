/*
 * Writes a download response body to a fixed file as an RxJava mapping step and reports byte
 * progress on an Activity's UI thread. call delegates to writeResponseBodyToDisk. That method
 * wraps the body source so each read updates a running total before okio copies the data into the
 * file sink. notifyProgress throttles these reports through the shared lastUpdateTime field.
 */
package me.lanvitia.lib.network;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSource;
import okio.Okio;

import rx.functions.Func1;

public class FileWriter implements Func1<ResponseBody, File> {
  private static final String TAG = "FileWriter";
  private final File file;
  private final ProgressListener listener;
  private long lastUpdateTime = 0L;
  private Activity activity;

  public FileWriter(File file, Activity activity, ProgressListener listener) {
    this.file = file;
    this.listener = listener;
    this.activity = activity;
  }

  public File call(ResponseBody responseBody) {
    return writeResponseBodyToDisk(responseBody);
  }

  public File writeResponseBodyToDisk(final ResponseBody responseBody) {
    Log.i(TAG, "writeResponseBodyToDisk: " + file.getPath());
    try {
      ForwardingSource source = new ForwardingSource(responseBody.source()) {
        long totalBytesRead = 0;

        @Override public long read(Buffer sink, long byteCount) throws IOException {
          long bytesRead = super.read(sink, byteCount);
          // A read of -1 marks end of stream and adds nothing, so the total stays equal to the
          // bytes read, and that last read passes done as true.
          totalBytesRead += bytesRead != -1 ? bytesRead : 0;
          // contentLength is -1 when the length is unknown, and that value reaches the listener
          // unchanged.
          notifyProgress(responseBody.contentLength(), totalBytesRead, bytesRead == -1);
          return bytesRead;
        }
      };
      // The nested finally blocks close the file sink first and then the response body, even when
      // writeAll throws.
      try {
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
          sink.writeAll(source);
        } finally {
          sink.close();
        }
      } finally {
        responseBody.close();
      }
    } catch (IOException e) {
      // An I/O failure is printed and passed on as an error instead of returning the file.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    return file;
  }

  // Reports progress on the UI thread at most every 16 ms, and always once finished.
  private void notifyProgress(final long totalBytes, final long bytesRead, final boolean done) {
    long now = System.currentTimeMillis();
    // Example: with the last update at 100 ms, a read at 110 ms is skipped because the gap is 10,
    // and a read at 120 ms is posted because 20 exceeds 16; the first read always posts, since
    // lastUpdateTime starts at 0.
    if (((now - lastUpdateTime) > 16) || done) {
      lastUpdateTime = now;
      activity.runOnUiThread(new Runnable() {

        @Override public void run() {
          listener.update(totalBytes, bytesRead);
        }
      });
    }
  }

  public interface ProgressListener {
    void update(long totalBytes, long bytesRead);
  }
}
