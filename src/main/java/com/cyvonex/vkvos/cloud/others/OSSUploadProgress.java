/*
 * Plain mutable record of one multipart upload. totalSize and lastModified let a reader tell
 * whether the local file changed since the upload began.
 */
package com.cyvonex.vkvos.cloud.others;

import com.alibaba.sdk.android.oss.model.PartETag;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of a multipart OSS upload: its id, the file it was started for, and the parts done.
 */
public class OSSUploadProgress {
    public String uploadId;
    public long totalSize;
    public long lastModified;
    /**
     * Starts as an empty list rather than null, so parts can be added at once.
     */
    public List<PartETag> eTags = new ArrayList<>();
}
