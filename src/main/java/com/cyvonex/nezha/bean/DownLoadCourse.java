/*
 * Mutable record of one download: source URL, task id, target path and file name, error and
 * completion flags, an int progress and an error message. Setters can change any field after
 * construction, and nothing checks how they combine, so isError and isComplete may both be true
 * and progress accepts any int. DownloadCourseTask hands such a record to
 * CourseDetailActivity.onDownloadFailed.
 */
package com.cyvonex.nezha.bean;

public class DownLoadCourse {
    private String downLoadUrl;
    private int taskId;
    private String path;
    private String fileName;
    private boolean isError;
    private boolean isComplete;
    private int progress;
    private String errorMessage;
    /**
     * Every field except errorMessage comes from the arguments; errorMessage stays null until
     * setErrorMessage is called.
     */
    public DownLoadCourse(String downLoadUrl, int taskId, String path, String fileName, boolean isError, boolean isComplete, int progress) {
        this.downLoadUrl = downLoadUrl;
        this.taskId = taskId;
        this.path = path;
        this.fileName = fileName;
        this.isError = isError;
        this.isComplete = isComplete;
        this.progress = progress;
    }
    @Override
    public String toString() {
        // Concatenation prints null fields as the text null, so a record built only by the
        // constructor logs errorMessage='null'.
        return "DownLoadCourse{downLoadUrl='" + downLoadUrl + "', taskId=" + taskId + ", path='" + path + "', fileName='" + fileName + "', isError=" + isError + ", isComplete=" + isComplete + ", progress=" + progress + ", errorMessage='" + errorMessage + "'}";
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
