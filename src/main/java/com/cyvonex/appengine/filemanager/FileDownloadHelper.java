/*
 * Downloads a url with OkHttp inside an RxJava Observable on the IO scheduler, emitting a Progress
 * after each chunk and completing once the file is in place. The body goes to a .tmp sibling that
 * is renamed to the target only after every stream has closed. With no path given the target comes
 * from getFile, so a later getFile(url) names the same file.
 */
package com.cyvonex.appengine.filemanager;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.appengine.utils.ApplicationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload4.Progress;

/**
 * Downloads a file on an IO thread, reporting progress; a file with no path given is kept in the
 * app's cache under a name taken from its url, where getFile finds it again.
 */
public class FileDownloadHelper {

    /**
     * One client is shared by all downloads, so OkHttp pools connections across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static Observable<Progress> download(final String url, final String path) {
        // Observable.create is cold: nothing is fetched until subscription, and each subscriber
        // starts its own download. Exceptions thrown inside subscribe reach the subscriber's
        // onError.
        return Observable.create(new ObservableOnSubscribe<Progress>() {
            @Override
            public void subscribe(ObservableEmitter<Progress> emitter) throws Exception {
                File target = TextUtils.isEmpty(path) ? getFile(url) : new File(path);
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                File temp = new File(target.getPath() + ".tmp");
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed: " + response.code());
                    }
                    // OkHttp gives -1 when the length is unknown, so each Progress then carries a
                    // total of -1 while done grows.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            emitter.onNext(new Progress(done, total));
                        }
                    }
                } finally {
                    response.close();
                }
                // Runs only after the output stream and response are closed, so the file appearing
                // under the target name is complete.
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot move download to " + target);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Where a file downloaded without a path is kept.
     */
    public static File getFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        String file = Integer.toHexString(url.hashCode()) + (name == null ? "" : "_" + name);
        return new File(new File(ApplicationHelper.getAppContext().getCacheDir(), "filemanager"), file);
    }
}
