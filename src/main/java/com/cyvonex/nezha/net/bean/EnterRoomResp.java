/*
 * Response carrying one router string inside its DataBean; getData() returns null when no payload
 * was set, so test it before reading the router.
 */
package com.cyvonex.nezha.net.bean;

public class EnterRoomResp extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String router;

        public String getRouter() {
            return router;
        }

        public void setRouter(String router) {
            this.router = router;
        }
    }
}
