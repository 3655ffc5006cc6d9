/*
 * Mutable pair of a file name and its local path, with a getter and setter for each; nothing is
 * checked or defaulted, so both start as null.
 */
package cyvonex.app.uploadsdk.model;

public class UploadFile {
    private String fileName;  //上传文件名称
    private String uploadLocalPath;  //上传文件本地地址

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadLocalPath() {
        return uploadLocalPath;
    }

    public void setUploadLocalPath(String uploadLocalPath) {
        this.uploadLocalPath = uploadLocalPath;
    }
}
