/*
 * Response built on DefaultResp, whose data carries a coin count, an item amount string and an
 * animation flag.
 */
package com.cyvonex.nezha.bean;

public class ShareGetCoinBean extends com.cyvonex.nezha.net.bean.DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only coin has a setter; code can read itemAmount and animation but cannot set them through
     * this class.
     */
    public static class DataBean {
        private int coin;
        private String itemAmount;
        private boolean animation;

        public String getItemAmount() {
            return itemAmount;
        }

        public boolean isAnimation() {
            return animation;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }
}
