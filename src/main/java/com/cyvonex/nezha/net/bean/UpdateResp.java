package com.cyvonex.nezha.net.bean;

import java.io.Serializable;

public class UpdateResp extends DefaultResp implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private boolean isUpdate;
        private String apk;
        private int updateType;
        private String version;
        private String content;
        private String suggest;

        public String getSuggest() {
            return suggest;
        }

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(boolean isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getApk() {
            return apk;
        }

        public void setApk(String apk) {
            this.apk = apk;
        }

        public int getUpdateType() {
            return updateType;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
