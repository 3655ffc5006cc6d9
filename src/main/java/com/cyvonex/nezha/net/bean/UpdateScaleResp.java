/*
 * Model for an update response. Unlike the other response classes here, it does not extend
 * DefaultResp and declares its own code, msg and data. UpdateScaleData carries the update details:
 * package checksum and size, and title, message and button texts, with separate variants suffixed
 * ApkExist. It also holds a force flag, a silent-download flag, a remind expiry in seconds and
 * version strings. Both classes implement Serializable, and every field is a String, int or
 * boolean. An instance can therefore travel through Java serialization, for example as a Bundle or
 * Intent extra.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UpdateScaleResp implements Serializable {

    private int code;
    private String msg;
    private UpdateScaleData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public UpdateScaleData getData() {
        return data;
    }

    public void setData(UpdateScaleData data) {
        this.data = data;
    }

    /**
     * Declared static, so it holds no hidden reference to an outer UpdateScaleResp and can be
     * serialized on its own.
     */
    @Keep
    public static class UpdateScaleData implements Serializable {

        /**
         * The field name starts with an uppercase D while its accessors use displayType. Any
         * mapping that goes by field name sees DisplayType.
         */
        private int DisplayType;

        public int getDisplayType() {
            return DisplayType;
        }

        public void setDisplayType(int displayType) {
            DisplayType = displayType;
        }

        /**
         * Kept as a String, for example 32 hex characters for an MD5 digest; no format check is
         * made here.
         */
        private String apkMd5;
        /**
         * An int, so a size above 2147483647 bytes cannot be represented.
         */
        private int apkSize;
        private String avatar;
        /**
         * A String field inside the data object. UpdateScaleData.getData returns this String, not
         * a nested object.
         */
        private String data;
        private String desc;
        private boolean forceUpgrade;
        private String jumpLink;
        private String message;
        private String negativeButtonTitle;
        private String negativeButtonTitleApkExist;
        private String os;
        private String pageTitle;
        private String positiveButtonTitle;
        private String positiveButtonTitleApkExist;
        /**
         * A count of seconds held as an int, for example 86400 for one day; this class does no
         * time arithmetic with it.
         */
        private int remindExpireSecs;
        /**
         * Spelled as stored, and its accessors are isSlientDownload and setSlientDownload.
         */
        private boolean slientDownload;
        private boolean testVersion;
        private String title;
        private String titleApkExist;
        /**
         * version and versionName are both Strings, so comparing them with the int returned by
         * getVersionCode needs a conversion first.
         */
        private String version;
        private String versionName;

        public String getApkMd5() {
            return apkMd5;
        }

        public void setApkMd5(String apkMd5) {
            this.apkMd5 = apkMd5;
        }

        public int getApkSize() {
            return apkSize;
        }

        public void setApkSize(int apkSize) {
            this.apkSize = apkSize;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isForceUpgrade() {
            return forceUpgrade;
        }

        public void setForceUpgrade(boolean forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        public void setJumpLink(String jumpLink) {
            this.jumpLink = jumpLink;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getNegativeButtonTitle() {
            return negativeButtonTitle;
        }

        public void setNegativeButtonTitle(String negativeButtonTitle) {
            this.negativeButtonTitle = negativeButtonTitle;
        }

        public String getNegativeButtonTitleApkExist() {
            return negativeButtonTitleApkExist;
        }

        public void setNegativeButtonTitleApkExist(String negativeButtonTitleApkExist) {
            this.negativeButtonTitleApkExist = negativeButtonTitleApkExist;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public String getPositiveButtonTitle() {
            return positiveButtonTitle;
        }

        public void setPositiveButtonTitle(String positiveButtonTitle) {
            this.positiveButtonTitle = positiveButtonTitle;
        }

        public String getPositiveButtonTitleApkExist() {
            return positiveButtonTitleApkExist;
        }

        public void setPositiveButtonTitleApkExist(String positiveButtonTitleApkExist) {
            this.positiveButtonTitleApkExist = positiveButtonTitleApkExist;
        }

        public int getRemindExpireSecs() {
            return remindExpireSecs;
        }

        public void setRemindExpireSecs(int remindExpireSecs) {
            this.remindExpireSecs = remindExpireSecs;
        }

        public boolean isSlientDownload() {
            return slientDownload;
        }

        public void setSlientDownload(boolean slientDownload) {
            this.slientDownload = slientDownload;
        }

        public boolean isTestVersion() {
            return testVersion;
        }

        public void setTestVersion(boolean testVersion) {
            this.testVersion = testVersion;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleApkExist() {
            return titleApkExist;
        }

        public void setTitleApkExist(String titleApkExist) {
            this.titleApkExist = titleApkExist;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
