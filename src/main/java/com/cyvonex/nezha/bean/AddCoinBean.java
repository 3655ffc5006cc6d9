/*
 * Holds one coin update as a running total, the amount just added and a flag for reaching a
 * maximum. The accessors only read and write fields, with no checks or derived values.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class AddCoinBean {
    private int totalCoin;
    private int addCoin;
    private boolean reachMaxi;

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getAddCoin() {
        return addCoin;
    }

    public void setAddCoin(int addCoin) {
        this.addCoin = addCoin;
    }

    public boolean isReachMaxi() {
        return reachMaxi;
    }

    public void setReachMaxi(boolean reachMaxi) {
        this.reachMaxi = reachMaxi;
    }
}
