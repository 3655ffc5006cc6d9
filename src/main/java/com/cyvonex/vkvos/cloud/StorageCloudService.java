/*
 * Defines the operations every storage provider offers: uploading a file or stream under an object
 * key with callbacks, and cancelling, clearing, pausing, resuming or querying uploads. Results
 * arrive through PutIResult callbacks rather than return values.
 */
package com.cyvonex.vkvos.cloud;

import android.content.Context;

import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.UploadData;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface StorageCloudService {
    interface PutIResult {
        void success(String url);

        void fail(String errorInfo);

        /**
         * Share of bytes sent; the OSS implementation reports it on a 0 to 100 scale.
         */
        void progress(double percent);

        void pause();
    }

    interface GetIResult {
        void success(String url);

        void fail(String errorInfo);

        void progress(double percent);
    }

    StorageCloudFeatures getFeatures();

    void close();

    void putObject(final Context context, final String objectKey, final AccessCredentials credentials, final File file, final VOSConfiguration configuration, final PutIResult result);

    void putObject(final Context context, final String objectKey, final AccessCredentials credentials, final InputStream inputStream, final VOSConfiguration configuration, final PutIResult result);

    void cancel(final List<String> domains);

    void cancelAll();

    void clear(final List<String> domains);

    void clearAll();

    void pauseUpload(UploadData uploadData);

    void resumeUpload(UploadData uploadData);

    int getUploadState(UploadData uploadData);
}
