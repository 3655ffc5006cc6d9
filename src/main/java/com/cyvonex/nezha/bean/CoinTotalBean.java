/*
 * A response that adds a data object with a single gold-coin count to DefaultResp; goldCoin is 0
 * and data null until set.
 */
package com.cyvonex.nezha.bean;

public class CoinTotalBean extends com.cyvonex.nezha.net.bean.DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int goldCoin;

        public int getGoldCoin() {
            return goldCoin;
        }

        public void setGoldCoin(int goldCoin) {
            this.goldCoin = goldCoin;
        }
    }
}
