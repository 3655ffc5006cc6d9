/*
 * Response wrapper that extends DefaultResp and carries one account profile in data: avatar, name,
 * gender, mobile, enName, birthday and studentId. It has only plain getters and setters for JSON
 * mapping.
 */
package com.cyvonex.nezha.net.bean;

public class AccountResp extends DefaultResp {
    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        private String name;
        /**
         * A primitive, so it reads 0 when the JSON leaves it out, while the String fields read
         * null.
         */
        private int gender;
        private String mobile;
        private String enName;
        private String birthday;
        /**
         * Kept as a String, so it is compared with equals and not as a number.
         */
        private String studentId;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }
    }
}
