/*
 * Plain holder of a child's id, avatar and English name as strings. AccountManager.saveStudentInfo
 * saves it in a JSON map keyed by child id.
 */
package com.cyvonex.app.user.model;

public class StudentInfo {
    private String id;
    private String avatar;
    private String englishName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
