/*
 * Shared limits and the fallback failure code used by the upload code.
 */
package cyvonex.app.uploadsdk;

public class UploadConstants {

    /** 同时上传文件的最大个数 */
    public static final int MAX_SEME_UPLOAD_COUNT = 5;


    /** 未获取到服务器失败码时使用的上传失败码 */
    public static final int UPLOAD_ERROR = -1;




}
