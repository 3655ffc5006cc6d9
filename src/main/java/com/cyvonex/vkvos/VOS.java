/*
 * The three putObject overloads differ only in the data source: stream, file or string. The batch
 * puts take a StringMap. Results come back through VOSImpl's nested callback types, except for
 * getACredentials and getUploadState, which answer directly. Resumable uploads are driven by
 * startUpload, then pauseUpload and resumeUpload, each given the same UploadData.
 */
package com.cyvonex.vkvos;

import com.cyvonex.vkvos.bean.AccessCredentials;
import com.cyvonex.vkvos.bean.UploadData;
import com.cyvonex.vkvos.utils.StringMap;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Object storage operations; every call takes the access token the backend issued.
 */
public interface VOS {
    void putObject(String strIdentifier, String cosPath, InputStream zData, VOSImpl.IPutObjectResult result);

    void putObject(String strIdentifier, String cosPath, File data, VOSImpl.IPutObjectResult result);

    void putObject(String strIdentifier, String cosPath, String zData, VOSImpl.IPutObjectResult result);

    void putMultiUrlObject(String strIdentifier, StringMap zData, VOSImpl.IPutObjectResult result);

    void putMultiFileObject(String strIdentifier, StringMap zData, VOSImpl.IPutObjectResult result);

    AccessCredentials getACredentials(String type);

    /**
     * cancel takes the keys of the transfers to stop; cancelAll needs none.
     */
    void cancel(List<String> keys);

    void cancelAll();

    void upload(String strIdentifier, List<String> zData, List<String> keys, VOSImpl.IUploadCallback result);

    void startUpload(String bucket, UploadData files, VOSImpl.ResumeUploadListener listener);

    void pauseUpload(UploadData files);

    void resumeUpload(UploadData files);

    int getUploadState(UploadData files);
}
