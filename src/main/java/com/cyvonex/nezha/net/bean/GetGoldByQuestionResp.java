/*
 * Response model that adds a GoldData payload to DefaultResp. GoldData keeps the limit and
 * animation flags and the incrAmount and itemAmount counts behind getter and setter pairs, and can
 * print all four.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

@Keep
public class GetGoldByQuestionResp extends DefaultResp {
    private GoldData data;

    public GoldData getData() {
        return data;
    }

    public void setData(GoldData data) {
        this.data = data;
    }

    @Keep
    public static class GoldData {
        /**
         * Builds one line of text from all four fields and changes no state. For example, it gives
         * animation=true, incrAmount=5, itemAmount=20, limit=false. The fields are declared below
         * this method, which does not matter for what it reads.
         */
        @Override
        public String toString() {
            return "animation=" + animation + ", incrAmount=" + incrAmount + ", itemAmount=" + itemAmount+", limit="+limit;
        }

        private boolean limit;

        public boolean isLimit() {
            return limit;
        }

        public void setLimit(boolean limit) {
            this.limit = limit;
        }

        private boolean animation;
        private int incrAmount;
        private int itemAmount;

        public boolean isAnimation() {
            return animation;
        }

        public void setAnimation(boolean animation) {
            this.animation = animation;
        }

        public int getIncrAmount() {
            return incrAmount;
        }

        public void setIncrAmount(int incrAmount) {
            this.incrAmount = incrAmount;
        }

        public int getItemAmount() {
            return itemAmount;
        }

        public void setItemAmount(int itemAmount) {
            this.itemAmount = itemAmount;
        }
    }
}
