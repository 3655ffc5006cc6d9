/*
 * Base for log uploaders that act as LogStore listeners. When the native store reports a full log,
 * onFull moves to the main looper and skips paths that no longer exist. It then lazily builds one
 * Retrofit client from the subclass's getBaseUrl, lets the subclass create its service, and hands
 * it the file. Subclasses supply the URL, the service setup and the upload.
 */
package cn.com.cyvonex.nymph;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.cyvonex.log.LogStore;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

abstract class BaseReport implements LogStore.LogStoreListener {
    static final String OS_VERSION = Build.VERSION.RELEASE;
    private static final String TAG = "Nymph";
    private Retrofit retrofit;
    /**
     * Defaults to true; each NymphSubscriber receives it to decide whether uploaded source files
     * are deleted.
     */
    boolean deleteWhenUploadSuccess;
    private Handler handler;

    BaseReport() {

        this.deleteWhenUploadSuccess = true;
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected abstract String getBaseUrl();

    protected abstract void ensureServiceSafe(Retrofit retrofit);

    protected abstract void reportFile(File file);

    private Retrofit buildRetrofit(String url) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);

        // The pool keeps at most 5 idle connections, and each is evicted after 1 ms idle.
        ConnectionPool connectionPool = new ConnectionPool(5, 1, TimeUnit.MILLISECONDS);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectionPool(connectionPool);
        OkHttpClient okHttpClient = clientBuilder.build();
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        // Calls made through the created services execute on Schedulers.io by default.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
        return builder.build();
    }

    /**
     * getBaseUrl is read only here, on first use, so a later change to a subclass's static baseUrl
     * has no effect once the client exists.
     */
    private void ensureSafe() {
        if (retrofit == null) {
            retrofit = buildRetrofit(getBaseUrl());
        }
        ensureServiceSafe(retrofit);
    }

    /**
     * The part's filename is taken from the file's own name.
     */
    MultipartBody.Part buildFileBody(File file, String contentType, String partName) {
        RequestBody fileBody;
        MediaType mediaType = MediaType.parse(contentType);
        fileBody = RequestBody.create(mediaType, file);

        return MultipartBody.Part.createFormData(partName, file.getName(), fileBody);
    }

    public void setDeleteWhenUploadSuccess(boolean deleteWhenUploadSuccess) {
        this.deleteWhenUploadSuccess = deleteWhenUploadSuccess;
    }

    @Override
    public void onFull(final String logPath, boolean zipped) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(logPath);
                if (!file.exists()) {
                    return;
                }
                ensureSafe();
                reportFile(file);
            }
        });
    }

    @Override
    public void onError() {
        Log.d(TAG, "onError");
    }
}
