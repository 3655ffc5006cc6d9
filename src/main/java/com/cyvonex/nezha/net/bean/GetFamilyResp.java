/*
 * Family lookup response whose payload carries a list of Student entries plus unionId and familyId
 * strings. Student is nested directly in GetFamilyResp, not in DataBean, so code refers to it as
 * GetFamilyResp.Student. A null studentList and an empty one are different states here.
 */
package com.cyvonex.nezha.net.bean;

import java.util.List;

public class GetFamilyResp extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<Student> studentList;
        private String unionId;
        private String familyId;

        public List<Student> getStudentList() {
            return studentList;
        }

        public void setStudentList(List<Student> studentList) {
            this.studentList = studentList;
        }

        /**
         * unionId and familyId have getters only, so nothing here assigns them; they stay null
         * unless the fields are written directly.
         */
        public String getUnionId() {
            return unionId;
        }

        public String getFamilyId() {
            return familyId;
        }
    }

    public static class Student {
        private String studentId;
        private String name;
        private String avatar;
        private String englishName;
        private List<String> courseNameList;
        /**
         * A mutable flag with a setter, false by default. englishName and courseNameList, by
         * contrast, have only getters.
         */
        private boolean clicked;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public List<String> getCourseNameList() {
            return courseNameList;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }
}
