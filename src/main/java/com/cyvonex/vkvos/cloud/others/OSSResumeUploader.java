/*
 * Uploads one local file to an OSS bucket as a multipart upload that can be paused, resumed,
 * cancelled or continued in a later session. The upload id, file size, modification time and the
 * ETags of finished parts are saved as JSON in the Recorder under cacheKey after initiation and
 * after each part. startUpload runs initUpload, which reuses a matching record or initiates a new
 * upload. uploadPart then reads and sends one part on the io scheduler and calls itself from
 * onNext until all bytes are sent, after which composeUpload completes the upload. Pause and
 * cancel only change state, which the chain checks before each part.
 */
package com.cyvonex.vkvos.cloud.others;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.google.gson.JsonSyntaxException;
import com.cyvonex.vkvos.VKVos;
import com.cyvonex.vkvos.VOSImpl;
import com.cyvonex.vkvos.bean.UploadData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OSSResumeUploader {

    private static final String TAG = "OSSResumeUploader";
    // 0 idle, 1 uploading, 2 pause requested, 3 paused, 4 complete, 5 cancelled, 6 error
    private int state = 0;
    private Context context;
    private UploadData uploadData;
    private OSSClient ossClient;
    private String bucket;
    private Recorder recorder;
    private VOSImpl.ResumeUploadListener uploadListener;
    private OSSUploadProgress uploadProgress;
    private String url;
    private RandomAccessFile uploadAccessFile;
    private File uploadFile;
    private String cacheKey;
    private CompositeSubscription compositeSubscription;
    /**
     * These four are written from io-scheduler and SDK callbacks and read from caller threads,
     * hence volatile; currentIndex is the 1-based part number of the next part.
     */
    private volatile long bytesUploaded;
    private volatile long partSize;
    private volatile int partLength;
    private volatile int currentIndex;

    private static final long MIN_PART_SIZE = 4 * 1024 * 1024;  //4M
    /**
     * Every part but the last has this size, and the resume offset in initUpload relies on that.
     */
    private static final long DEFAULT_PART_SIZE = 2 * 1024 * 1024;   //2M
    private OSSProgressCallback<UploadPartRequest> uploadProgressListener = new OSSProgressCallback<UploadPartRequest>() {
        @Override
        public void onProgress(UploadPartRequest request, long currentSize, long totalSize) {
            // currentSize counts bytes of the part in flight, so adding bytesUploaded gives the
            // position in the whole file; 1 MiB into part 3 reports 5 MiB.
            handleUploadProgress(currentSize + bytesUploaded);
        }
    };


    public OSSResumeUploader(Context context, OSSClient ossClient, String bucket, UploadData uploadData,
                             Recorder recorder, KeyGenerator keyGenerator, VOSImpl.ResumeUploadListener uploadListener) {
        this.context = context;
        this.ossClient = ossClient;
        this.bucket = bucket;
        this.uploadData = uploadData;
        this.recorder = recorder;
        this.uploadListener = uploadListener;
        this.uploadFile = new File(uploadData.path);
        // The same cacheKey is used for every read, write and delete of this upload's record.
        this.cacheKey = keyGenerator.getKey(uploadData.key, uploadData.path);
        compositeSubscription = new CompositeSubscription();
    }

    public void startUpload() {
        // Set before initUpload so the state checks in the async steps see an active upload.
        state = 1;
        initUpload();
    }

    public void pauseUpload() {
        // Only flags the request; the chain turns it into paused (3) and calls onPause at the next
        // part boundary, so the part already in flight still finishes and is recorded.
        state = 2;
    }

    public void resumeUpload() {
        if (state == 1 || state == 2) {
            // A part chain is still running; clearing the pause request lets it continue.
            state = 1;
            return;
        }
        // uploadProgress is only set once an upload id is known, so without it the whole init runs
        // again; with it the chain picks up at currentIndex and bytesUploaded.
        if (uploadProgress == null) {
            startUpload();
        } else {
            state = 1;
            uploadPart();
        }
    }

    public void cancelUpload() {
        // The abort needs an upload id; before init completes there is none, and the pending
        // init stops at the next state check.
        if (uploadProgress != null) {
        AbortMultipartUploadRequest request = new AbortMultipartUploadRequest(bucket,
                uploadData.key, uploadProgress.uploadId);
        ossClient.asyncAbortMultipartUpload(request, new OSSCompletedCallback<AbortMultipartUploadRequest, AbortMultipartUploadResult>() {
            @Override
            public void onSuccess(AbortMultipartUploadRequest request, AbortMultipartUploadResult result) {

            }

            @Override
            public void onFailure(AbortMultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {

            }
        });
        }
        // Once state is 5, later progress, error and completion callbacks stay silent.
        state = 5;
        // Deleting the record makes the next start initiate a fresh upload.
        recorder.del(cacheKey);
        try {
            uploadAccessFile.close();
        } catch (Exception e) {

        }
        // Unsubscribing the pending part stops its onNext, so no further part is chained.
        compositeSubscription.clear();
    }

    public int getUploadState() {
        return state;
    }

    private void initUpload() {
        final long contentLength;
        final long lastModified;
        // Counters are reset on every start, so without a valid record the upload begins at part
        // 1, offset 0.
        currentIndex = 1;
        bytesUploaded = 0;
        partSize = DEFAULT_PART_SIZE;
        try {
            contentLength = uploadFile.length();
            lastModified = uploadFile.lastModified();
        } catch (SecurityException e) {
            // Code 2 marks a SecurityException while reading the file's attributes or opening it.
            handleException(2, e);
            return;
        }
        String cache = recorder.get(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            try {
                // A record that is not valid JSON is ignored and a new upload is initiated.
                uploadProgress = VKVos.getGson().fromJson(cache, OSSUploadProgress.class);
            } catch (JsonSyntaxException e) {

            }
            if (uploadProgress != null) {
                // A record is reused only if the file's length and modification time still match;
                // otherwise it is dropped.
                if (uploadProgress.totalSize == contentLength && uploadProgress.lastModified == lastModified) {
                    currentIndex = uploadProgress.eTags.size() + 1;
                    // Assumes every recorded part was a full 2 MiB part: with 3 ETags,
                    // currentIndex becomes 4 and reading restarts at byte 6291456.
                    bytesUploaded = (currentIndex - 1) * partSize;
                } else {
                    recorder.del(cacheKey);
                    uploadProgress = null;
                }
            }
        }
        if (uploadProgress == null) {
            InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(bucket, uploadData.key);
            // On success the file is opened and the record with the new upload id is saved before
            // the first part is sent.
            ossClient.asyncInitMultipartUpload(request, new OSSCompletedCallback<InitiateMultipartUploadRequest, InitiateMultipartUploadResult>() {
                @Override
                public void onSuccess(InitiateMultipartUploadRequest request, InitiateMultipartUploadResult result) {
                    try {
                        uploadAccessFile = new RandomAccessFile(new File(uploadData.path), "r");
                        if (bytesUploaded != 0) {
                            uploadAccessFile.seek(bytesUploaded);
                        }
                    } catch (IOException e) {
                        // Code 5 marks a failure to open or seek the local file.
                        handleException(5, e);
                        return;
                    } catch (SecurityException e) {
                        handleException(2, e);
                        return;
                    }
                    uploadProgress = new OSSUploadProgress();
                    uploadProgress.uploadId = result.getUploadId();
                    uploadProgress.totalSize = contentLength;
                    uploadProgress.lastModified = lastModified;
                    recorder.set(cacheKey, VKVos.getGson().toJson(uploadProgress));
                    uploadPart();
                }

                @Override
                public void onFailure(InitiateMultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    // Takes the client exception, else the service exception, else a placeholder,
                    // so onError never gets a null cause; code 4 marks a failed init.
                    Exception e = clientException != null ? clientException : (serviceException != null ? serviceException : new RuntimeException("Unkown error"));
                    handleException(4, e);
                }
            });
        } else {
            // A reused record skips initiation and continues under its stored upload id.
            try {
                uploadAccessFile = new RandomAccessFile(new File(uploadData.path), "r");
                if (bytesUploaded != 0) {
                    uploadAccessFile.seek(bytesUploaded);
                }
            } catch (IOException e) {
                handleException(5, e);
                return;
            } catch (SecurityException e) {
                handleException(2, e);
                return;
            }
            uploadPart();
        }
    }

    private void uploadPart() {
        // Checked before every part; this is where pause and cancel requests take effect.
        if (checkPauseAndCancel()) {
            return;
        }
        // When bytesUploaded reaches totalSize, all parts are recorded; an empty file goes
        // straight to completion with no parts.
        if (bytesUploaded < uploadProgress.totalSize) {
            Subscription subscription = Observable.fromCallable(() -> {
                // The last part is shorter: a 5 MiB file gives parts of 2, 2 and 1 MiB. The int
                // cast holds because partSize bounds the value.
                partLength = (int) Math.min(partSize, uploadProgress.totalSize - bytesUploaded);
                byte[] partBytes = new byte[partLength];
                // Seeking every time starts the read at this part's offset wherever earlier reads
                // left the file pointer.
                uploadAccessFile.seek(bytesUploaded);
                uploadAccessFile.read(partBytes, 0, partLength);
                UploadPartRequest uploadPartRequest = new UploadPartRequest(bucket, uploadData.key,
                        uploadProgress.uploadId, currentIndex);
                uploadPartRequest.setPartContent(partBytes);
                uploadPartRequest.setProgressCallback(uploadProgressListener);
                // The SDK call blocks until the part is sent, which is why the callable runs on
                // Schedulers.io().
                return ossClient.uploadPart(uploadPartRequest);
            }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<UploadPartResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Code 6 for SDK client or service errors, 7 for file read errors, 1 for
                    // anything else.
                    if (e instanceof ClientException || e instanceof ServiceException) {
                        handleException(6, e);
                    } else if (e instanceof IOException) {
                        handleException(7, e);
                    } else {
                        handleException(1, e);
                    }
                }

                @Override
                public void onNext(UploadPartResult result) {
                    // The ETag is added and saved before the counters advance, so a saved record
                    // lists only parts the server accepted.
                    uploadProgress.eTags.add(new PartETag(currentIndex, result.getETag()));
                    recorder.set(cacheKey, VKVos.getGson().toJson(uploadProgress));
                    bytesUploaded += partLength;
                    currentIndex = currentIndex + 1;
                    handleUploadProgress(bytesUploaded);
                    // Chaining from onNext keeps parts sequential: the next one is read only after
                    // this one succeeded.
                    uploadPart();
                }
            });
            compositeSubscription.add(subscription);
        } else {
            composeUpload();
        }
    }

    private void composeUpload() {
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(
                bucket, uploadData.key, uploadProgress.uploadId, uploadProgress.eTags);
        ossClient.asyncCompleteMultipartUpload(completeMultipartUploadRequest, new OSSCompletedCallback<CompleteMultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(CompleteMultipartUploadRequest request, CompleteMultipartUploadResult result) {
                // A cancel that arrived while completion was in flight suppresses the listener
                // call.
                if (state == 5) {
                    return;
                }
                if (result != null) {
                    url = result.getLocation();
                    // The returned location is URL-encoded; %2F becomes a slash and every https
                    // becomes http before it is reported.
                    url = url.replaceAll("%2F", "/");
                    url = url.replace("https", "http");
                }
                // Deleting the record keeps a later start for the same key and path from resuming
                // a finished upload.
                recorder.del(cacheKey);
                try {
                    uploadAccessFile.close();
                } catch (Exception e) {

                }
                state = 4;
                if (uploadListener != null) {
                    uploadListener.onComplete(url);
                }
            }

            @Override
            public void onFailure(CompleteMultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                Exception e = clientException != null ? clientException : (serviceException != null ? serviceException : new RuntimeException("Unknown error"));
                // Code 8 marks a failed completion.
                handleException(8, e);
            }
        });
    }

    private boolean checkPauseAndCancel() {
        if (state == 2) {
            // A pending pause becomes paused here, so onPause fires once, from the thread running
            // the chain.
            state = 3;
            if (uploadListener != null) {
                uploadListener.onPause();
            }
            return true;
        } else if (state == 5) {
            return true;
        }
        return false;
    }

    private void handleUploadProgress(long uploadProgress) {
        // Progress is muted while cancelled, pausing or paused, so onProgress does not follow
        // onPause.
        if (state == 5 || state == 2 || state == 3)
            return;
        if (uploadListener != null) {
            // The parameter hides the field; this.uploadProgress supplies the total.
            uploadListener.onProgress(uploadProgress, this.uploadProgress.totalSize);
        }
    }

    private void handleException(int errorCode, Throwable e) {
        // After a cancel, errors from aborted requests are dropped; any other error sets state 6,
        // which resumeUpload treats as not running.
        if (state == 5) {
            return;
        }
        state = 6;
        if (uploadListener != null) {
            uploadListener.onError(errorCode, e);
        }
    }
}
