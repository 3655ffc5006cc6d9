package com.cyvonex.nezha.net.bean;

public class ScheduleOneCourseBean extends DefaultResp {
    private ScheduleListReq.DataBean.ScheduleListBean data;
    public boolean hasData() {
        return data != null;
    }

    public ScheduleListReq.DataBean.ScheduleListBean getData() {
        return data;
    }

    public void setData(ScheduleListReq.DataBean.ScheduleListBean data) {
        this.data = data;
    }
}
