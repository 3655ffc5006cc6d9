/*
 * Response model that adds a nested GoldBoxData payload to whatever it inherits from DefaultResp.
 * GoldBoxData carries an int array, itemList, together with the limit and animation flags and the
 * incrAmount and itemAmount counts. Every member is a plain getter and setter pair with no
 * validation.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

@Keep
public class GetGoldBoxResp extends DefaultResp {
    /**
     * Stays null until setData is called; getData returns it unchanged.
     */
    private GoldBoxData data;

    public GoldBoxData getData() {
        return data;
    }

    public void setData(GoldBoxData data) {
        this.data = data;
    }

    @Keep
    public static class GoldBoxData {
        /**
         * getItemList returns the stored array reference itself, not a copy. Changes a caller
         * makes to the returned array therefore show up in this object.
         */
        private int[] itemList;

        public int[] getItemList() {
            return itemList;
        }

        public void setItemList(int[] itemList) {
            this.itemList = itemList;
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
