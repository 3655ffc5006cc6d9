/*
 * Response whose payload carries one flag, isScheduleList, beside DefaultResp's code and message;
 * the flag reads false whenever it was never set.
 */
package com.cyvonex.nezha.net.bean;

public class CourseListResp extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean isScheduleList;

        public boolean isScheduleList() {
            return isScheduleList;
        }

        public void setScheduleList(boolean isScheduleList) {
            this.isScheduleList = isScheduleList;
        }
    }
}
