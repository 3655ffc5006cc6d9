/*
 * Uploads files or input streams to object storage as resumable OSS uploads, and keeps each
 * running upload in a map keyed by object key so later cancel, clear, pause, resume and state
 * calls can find it. Each putObject builds a fresh OSS client from the caller's STS token and
 * settings, wraps the upload data in an OSSResumeUploader, registers it and then starts it. The
 * uploader's listener forwards progress, failure, success and pause to the caller's PutIResult,
 * and it drops the map entry once the upload fails or completes. Control calls match map keys by
 * suffix rather than equality, so one given key can reach several uploads.
 */
package com.cyvonex.vkvos.cloud;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.cyvonex.vkvos.VKVos;
import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.VOSImpl;
import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.OssToken;
import com.cyvonex.vkvos.bean.UploadData;
import com.cyvonex.vkvos.cloud.others.OSSKeyGenerator;
import com.cyvonex.vkvos.cloud.others.OSSRecorder;
import com.cyvonex.vkvos.cloud.others.OSSResumeUploader;
import com.cyvonex.vkvos.utils.FileUtils;
import com.cyvonex.vkvos.utils.logUtils;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lombok.SneakyThrows;

public class OssStorageCloud implements StorageCloudService {

    /**
     * Set by pauseUpload and cleared by a new putObject, so resumeUpload does nothing unless a
     * pause came first.
     */
    private boolean isResume = false;

    /**
     * Features whose single method returns true for every query; the lambda form means
     * StorageCloudFeatures has exactly one abstract method.
     */
    private final StorageCloudFeatures features = () -> true;

    @Override
    public StorageCloudFeatures getFeatures() {
        return this.features;
    }

    /**
     * Nothing to release here: clients are built per upload and uploads live in putResult, which
     * close leaves untouched.
     */
    @Override
    public void close() {
    }

    /**
     * Cancels every tracked upload whose key ends with any string in the list, so "a.jpg" cancels
     * both "x/a.jpg" and "y/a.jpg". Entries stay in the map, unlike clear. A null list throws once
     * the map has entries.
     */
    @Override
    public void cancel(List<String> list) {
        if (putResult != null) {
            for (Map.Entry<String, OSSResumeUploader> entry : putResult.entrySet()) {
                for (String s : list) {
                    if (entry.getKey().endsWith(s)) {
                        logUtils.logInfo("vos", "取消 匹配成功 " + s);
                        entry.getValue().cancelUpload();
                    }
                }
            }
        }
    }

    /**
     * Cancels each tracked upload but keeps the entries; clearAll also empties the map.
     */
    @Override
    public void cancelAll() {
        if (putResult != null) {
            for (Map.Entry<String, OSSResumeUploader> entry : putResult.entrySet()) {
                entry.getValue().cancelUpload();
            }
        }
    }

    /**
     * Like cancel, but it also removes each matched entry through the iterator, which avoids the
     * ConcurrentModificationException that removing through the map during iteration would raise.
     */
    @Override
    public void clear(List<String> list) {
        if (putResult != null) {
            Iterator<Map.Entry<String, OSSResumeUploader>> iterator = putResult.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, OSSResumeUploader> entry = iterator.next();
                for (String s : list) {
                    if (entry.getKey().endsWith(s)) {
                        logUtils.logInfo("vos", "取消 匹配成功 " + s);
                        entry.getValue().cancelUpload();
                        iterator.remove();
                        // Stops after the first match, because a second iterator.remove on the
                        // same entry would throw IllegalStateException.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Cancels first so that no uploader removed from the map keeps running without an entry, then
     * empties the map.
     */
    @Override
    public void clearAll() {
        if (putResult != null) {
            cancelAll();
            putResult.clear();
        }
    }

    /**
     * Pauses every tracked upload whose key ends with uploadData.key and sets isResume; the flag
     * is set even when nothing matches.
     */
    @Override
    public void pauseUpload(UploadData uploadData) {
        if (putResult != null) {
            isResume = true;
            for (Map.Entry<String, OSSResumeUploader> entry : putResult.entrySet()) {
                if (entry.getKey().endsWith(uploadData.key)) {
                    logUtils.logInfo("vos", "pause 匹配成功 " + uploadData.key);
                    entry.getValue().pauseUpload();
                }
            }
        }
    }

    @Override
    public void resumeUpload(UploadData uploadData) {
        // One shared flag for all keys: it stays set after a resume, so other paused keys can
        // still be resumed.
        if (putResult != null && isResume) {
            for (Map.Entry<String, OSSResumeUploader> entry : putResult.entrySet()) {
                if (entry.getKey().endsWith(uploadData.key)) {
                    logUtils.logInfo("vos", "resume 匹配成功 " + uploadData.key);
                    entry.getValue().resumeUpload();
                }
            }
        }
    }

    /**
     * Returns the state code of a matching uploader, or 0 when nothing matches. If several keys
     * end with the same suffix, the last one visited wins, and HashMap order decides which one
     * that is.
     */
    @Override
    public int getUploadState(UploadData uploadData) {
        int status = 0;
        if (putResult != null) {
            for (Map.Entry<String, OSSResumeUploader> entry : putResult.entrySet()) {
                if (entry.getKey().endsWith(uploadData.key)) {
                    logUtils.logInfo("vos", "getstatus 匹配成功 " + uploadData.key);
                    status = entry.getValue().getUploadState();
                }
            }
        }

        return status;
    }

    /**
     * ossClient keeps the last client built by getClient, and each putObject replaces it.
     * putResult below maps each running upload's object key to its uploader; entries are added
     * before start and removed on error, completion, a thrown exception or clear.
     */
    private static OSSClient ossClient;
    //断点续传
    private Map<String, OSSResumeUploader> putResult = new HashMap<>(100);

    public OssStorageCloud() {

    }

    @SneakyThrows
    @Override
    public void putObject(final Context context, final String objectKey, final AccessCredentials credentials, final File file,
                          final VOSConfiguration configuration, final PutIResult result) {
        isResume = false;

        logUtils.logInfo("vos", "进入 real putObject " + objectKey);
        try {
            OSSClient client = getClient(context, credentials, configuration);
            UploadData data = new UploadData();
            data.key = objectKey;
            data.path = file.getPath();

            final OSSRecorder OSSRecorder = new OSSRecorder(context);
            OSSKeyGenerator ossKeyGenerator = new OSSKeyGenerator();
            OSSResumeUploader ossResumeUploader = new OSSResumeUploader(context, client, credentials.getBucket(), data, OSSRecorder, ossKeyGenerator, new VOSImpl.ResumeUploadListener() {
                @Override
                public void onProgress(long progress, long total) {
                    if (null != result) {
                        // Percent from bytes: 512 of 2048 gives 512/2048*100 = 25.0. Because the
                        // math is float, a zero total yields NaN or infinity instead of throwing.
                        result.progress(progress * 1.0f / total * 100.0f);
                    }
                }

                @Override
                public void onError(int fatalType, Throwable throwable) {
                    //回复上传失败
                    if (null != result) {
                        result.fail(throwable.getMessage());
                    }

                    if (putResult != null) {
                        // Dropping the entry after a failure keeps later cancel, pause and state
                        // calls from reaching a finished uploader.
                        putResult.remove(objectKey);
                    }
                }

                @Override
                public void onComplete(String url) {
                    logUtils.logInfo("hpw", "url " + url);
                    //回复上传成功
                    if (null != result) {
                        result.success(url);
                    }
                    if (putResult != null) {
                        putResult.remove(objectKey);
                    }
                }


                @Override
                public void onPause() {
                    result.pause();
                }
            });
            // Registered before startUpload, so pause, cancel and state calls can find the
            // uploader while it runs, and a later error or completion callback has an entry to
            // remove.
            putResult.put(objectKey, ossResumeUploader);
            ossResumeUploader.startUpload();

        } catch (Exception e) {
            // A failure while building the client or uploader, or while starting, drops the entry
            // so no stale uploader stays tracked, and the error is then rethrown wrapped.
            if (putResult != null) {
                putResult.remove(objectKey);
            }
            throw new Exception(e);
        }
    }

    /**
     * Same flow as the file variant, but it first copies the stream into a temporary file and
     * uploads that file. The temp file is deleted on error, on completion or when an exception is
     * thrown.
     */
    @SneakyThrows
    @Override
    public void putObject(final Context context, final String objectKey, final AccessCredentials credentials, final InputStream inputStream, final VOSConfiguration configuration, final PutIResult result) {
        isResume = false;
        OSSClient client = getClient(context, credentials, configuration);
        // Unique temp file in the external cache directory, so stream uploads running at once do
        // not share it. getExternalCacheDir can return null when external storage is unavailable,
        // and that throws here, outside the try.
        File file = File.createTempFile("oss_multipart", ".temp", context.getExternalCacheDir().getAbsoluteFile());
        try {
            // Copies the stream before the upload; the two helper results are only written to the
            // log.
            logUtils.logInfo("vos", "fileName createFile " + FileUtils.createFileByDeleteOldFile(file) + " writeFileFromIS " + FileUtils.writeFileFromIS(file, inputStream));
            UploadData data = new UploadData();
            data.key = objectKey;
            data.path = file.getPath();
            final OSSRecorder OSSRecorder = new OSSRecorder(context);
            OSSKeyGenerator ossKeyGenerator = new OSSKeyGenerator();
            OSSResumeUploader ossResumeUploader = new OSSResumeUploader(context, client, credentials.getBucket(), data, OSSRecorder, ossKeyGenerator, new VOSImpl.ResumeUploadListener() {
                @Override
                public void onProgress(long progress, long total) {
                    if (null != result) {
                        result.progress(progress * 1.0f / total * 100.0f);
                    }
                }

                @Override
                public void onError(int fatalType, Throwable throwable) {
                    //回复上传失败
                    if (null != result) {
                        result.fail(throwable.getMessage());
                    }

                    if (putResult != null) {
                        putResult.remove(objectKey);
                    }

                    //删除临时文件
                    if (file.exists()) {
                        // The temp file exists only for this upload, so it is removed once the
                        // upload fails.
                        file.delete();
                    }
                }

                @Override
                public void onComplete(String url) {
                    //回复上传成功
                    if (null != result) {
                        result.success(url);
                    }

                    if (putResult != null) {
                        putResult.remove(objectKey);
                    }

                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onPause() {
                    result.pause();
                }
            });
            putResult.put(objectKey, ossResumeUploader);
            ossResumeUploader.startUpload();
        } catch (Exception e) {
            if (putResult != null) {
                putResult.remove(objectKey);
            }
            // Deletes the temp copy when setup or start throws; the exists() check keeps this
            // harmless if a callback already removed it.
            if (file.exists()) {
                file.delete();
            }
            throw new Exception(e);
        }
    }

    /**
     * Builds a fresh client on every call and stores it in the static ossClient before returning
     * it, so no client is reused between uploads.
     */
    private static OSSClient getClient(Context context, AccessCredentials credentials, VOSConfiguration configuration) {
        ossClient = getOSSClient(context, credentials, configuration);
        return ossClient;
    }

    private static OSSClient getOSSClient(Context context, AccessCredentials credentials, VOSConfiguration configuration) {
        String endpoint = credentials.getEndpoint();
        // The credentials token is a JSON string, parsed with the shared Gson into the STS key id,
        // secret and session token.
        OssToken ossToken = VKVos.getGson().fromJson(credentials.getToken(), OssToken.class);
        ClientConfiguration conf = new ClientConfiguration();
        // Concurrency and retry limits come from the caller's VOSConfiguration for each new
        // client.
        conf.setMaxConcurrentRequest(configuration.getMaxConcurrentRequest());
        conf.setMaxErrorRetry(configuration.getMaxErrorRetry());
        OSSClient ossClient;
        boolean isLog = configuration.is_debug();
        // OSS logging is turned on globally when debug is set and is never turned off here.
        if (isLog) {
            // 打开调试模式
            OSSLog.enableLog();
        }
        OSSStsTokenCredentialProvider provider =
                new OSSStsTokenCredentialProvider(ossToken.getAccessKeyId(), ossToken.getAccessKeySecret(), ossToken.getSecurityToken());
        ossClient = new OSSClient(context, endpoint, provider, conf);
        return ossClient;
    }

    /**
     * Parses a timestamp of pattern yyyy-MM-dd'T'HH:mm:ss'Z' as UTC into epoch milliseconds and
     * returns -1 when parsing fails. The quoted 'Z' is a literal, so the zone comes from
     * setTimeZone and not from the string.
     */
    private static long getUtcTime(String expTime) {
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(expTime);
            Log.i("vos", "hhh time " + date.toString() + " " + date.getTime());

            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
