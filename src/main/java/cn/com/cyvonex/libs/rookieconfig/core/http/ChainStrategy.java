package cn.com.cyvonex.libs.rookieconfig.core.http;

import androidx.annotation.FloatRange;

/**
 * Immutable tuning values for SmartSelector, built only through Builder.
 */
public final class ChainStrategy {

    /**
     * groupCount In order to detect the network state more frequently, we divide the time-consuming matrix into N groups and adjust the weight threshold proportionally(default is ten groups)
     */
    private int groupCount;

    /**
     * longChainScale On the basis of ensuring the highest efficiency of the network, the threshold set by this scale is more inclined to the simultaneous long-chain effect(default is 30%)
     */
    private float longChainScale;

    /**
     * thawTimeMinute When the time-consuming matrix disables a domain name, how much time will elapse after re-enabling it;
     */
    private int thawTimeMinute;

    /**
     * errorLimitScale errorLimitScale threshold error-rate of total to adjust network state and domain names availability(default is 0.9)
     */
    private float errorLimitScale;

    /**
     * chainMinScale chainMinScale threshold error-rate of single domain adjust the availability of an access point(default is 0.1)
     */
    private float chainMinScale;

    /**
     * unThawScale if the consecutive success times of a frozen domain name is greater than the setting value, unfreeze (default is 0.1)
     */
    private float unThawScale;

    private ChainStrategy(int groupCount, float longChainScale, int thawTimeMinute, float errorLimitScale,
                          float chainMinScale, float unThawScale) {
        this.groupCount = groupCount;
        this.longChainScale = longChainScale;
        this.thawTimeMinute = thawTimeMinute;
        this.errorLimitScale = errorLimitScale;
        this.chainMinScale = chainMinScale;
        this.unThawScale = unThawScale;
    }

    int getGroupCount() {
        return groupCount;
    }

    float getLongChainScale() {
        return longChainScale;
    }

    int getThawTimeMinute() {
        return thawTimeMinute;
    }

    float getErrorLimitScale() {
        return errorLimitScale;
    }

    float getChainMinScale() {
        return chainMinScale;
    }

    float getUnThawScale() {
        return unThawScale;
    }

    public static class Builder {

        /**
         * Defaults below apply when the matching setter is never called; ranges are only checked
         * by lint through FloatRange.
         */
        private int groupCount = 10;

        private float longChainScale = 0.3F;

        private int thawTimeMinute = 5;

        private float errorLimitScale = 0.9F;

        private float chainMinScale = 0.1F;

        private float unThawScale = 0.1F;

        public Builder groupCount(int count) {
            groupCount = count;
            return this;
        }

        public Builder longChainScale(@FloatRange(from = 0.1, to = 0.9) float scale) {
            longChainScale = scale;
            return this;
        }

        /**
         * Sets thawTimeMinute; the method name is kept as it stands because callers use it.
         */
        public Builder thrwTimeMinute(int time) {
            thawTimeMinute = time;
            return this;
        }

        public Builder errorLimitScale(@FloatRange(from = 0.1, to = 0.9) float scale) {
            errorLimitScale = scale;
            return this;
        }

        public Builder chainMinScale(@FloatRange(from = 0.1, to = 0.9) float scale) {
            chainMinScale = scale;
            return this;
        }

        public Builder unThawScale(@FloatRange(from = 0.1, to = 0.9) float scale) {
            unThawScale = scale;
            return this;
        }

        /**
         * No validation happens here, so a zero or negative groupCount or thaw time passes
         * straight through.
         */
        public ChainStrategy build() {
            return new ChainStrategy(groupCount, longChainScale, thawTimeMinute, errorLimitScale, chainMinScale,
                    unThawScale);
        }
    }
}
