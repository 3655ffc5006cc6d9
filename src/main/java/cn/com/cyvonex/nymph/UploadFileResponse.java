package cn.com.cyvonex.nymph;

/**
 * Reply to an APM file upload.
 */
public class UploadFileResponse extends NymphResponse {
}
