/*
 * Uploader contract for one cloud: set the callback, upload local paths to object keys, then
 * release.
 */
package cyvonex.app.uploadsdk.oss;

import java.util.List;

import cyvonex.app.uploadsdk.interfaces.IUploadCallback;
import cyvonex.app.uploadsdk.model.AccessTokenModel;

/**
 * One storage cloud's uploader.
 */
public interface IUploadKit {
    void setCallback(IUploadCallback callback);

    void upload(AccessTokenModel model, List<String> pathList, List<String> keyList);

    void release();
}
