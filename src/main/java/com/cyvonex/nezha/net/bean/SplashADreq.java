package com.cyvonex.nezha.net.bean;

public class SplashADreq {
    private String code;
    private String info;
    private String studentId;
    public SplashADreq(String code, String info, String studentId) {
        this.code = code;
        this.info = info;
        this.studentId = studentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
