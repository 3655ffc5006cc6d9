/*
 * Serializable holder for one lesson's resource settings: the zip URL and version, lesson type,
 * schedule and lesson ids, tempX and tempY, the lesson's content entries, a star rating and a quiz
 * flag. It has no logic. Each field is set and read through its own accessor pair and keeps its
 * Java default (null, 0 or false) until set. Serializing an instance only succeeds if the content
 * list and the Star object it holds are serializable too, since both are ordinary fields.
 */
package com.cyvonex.nezha.bean;

import java.io.Serializable;
import java.util.List;

public class CourseResouceConfig implements Serializable {
    private String zipUrl;
    private String version;
    private int lessonType;
    private long scheduleId;
    private long lessonId;
    private int tempX;
    private int tempY;
    /**
     * Held by reference: setContentsBean stores the caller's list without copying, so later
     * changes to that list show through getContentsBean.
     */
    private List<com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsBean;
    private com.cyvonex.nezha.net.bean.StudyRecordReq.Star starRating;
    /**
     * The accessors are named isQuize and setQuize, so the "is" is dropped only on the setter.
     */
    private boolean isQuize;

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public int getTempX() {
        return tempX;
    }

    public void setTempX(int tempX) {
        this.tempX = tempX;
    }

    public int getTempY() {
        return tempY;
    }

    public void setTempY(int tempY) {
        this.tempY = tempY;
    }

    public List<com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ModulesBean.ContentsBean> getContentsBean() {
        return contentsBean;
    }

    public void setContentsBean(List<com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsBean) {
        this.contentsBean = contentsBean;
    }

    public com.cyvonex.nezha.net.bean.StudyRecordReq.Star getStarRating() {
        return starRating;
    }

    public void setStarRating(com.cyvonex.nezha.net.bean.StudyRecordReq.Star starRating) {
        this.starRating = starRating;
    }

    public boolean isQuize() {
        return isQuize;
    }

    public void setQuize(boolean isQuize) {
        this.isQuize = isQuize;
    }
}
