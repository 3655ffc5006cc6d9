/*
 * Response model that adds a Data payload to DefaultResp. Data wraps one GoldCoinRatingRes, which
 * holds the limit and animation flags and the incrAmount and itemAmount counts, and prints all
 * four through toString.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

@Keep
public class SpeechResultResp extends DefaultResp {
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    private Data data;

    @Keep
    public static class Data {
        private GoldCoinRatingRes goldCoinRating;

        /**
         * The getter's name ends in Res but the setter's does not. A caller must pair
         * getGoldCoinRatingRes with setGoldCoinRating, while the field itself is named
         * goldCoinRating.
         */
        public GoldCoinRatingRes getGoldCoinRatingRes() {
            return goldCoinRating;
        }

        public void setGoldCoinRating(GoldCoinRatingRes goldCoinRating) {
            this.goldCoinRating = goldCoinRating;
        }
    }

    @Keep
    public static class GoldCoinRatingRes {
        @Override
        public String toString() {
            // On a freshly constructed object this yields animation=false, incrAmount=0,
            // itemAmount=0, limit=false, because booleans default to false and ints to 0.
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
