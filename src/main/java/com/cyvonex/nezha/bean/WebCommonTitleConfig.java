/*
 * Public-field config with a handler, an action and params that can nest a right item with its
 * type, title, int titleFont, color and action.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class WebCommonTitleConfig {
    @Keep
    public static class RightItem {
        public String type;

        public String title;

        public int titleFont;

        public String titleColor;

        public String action;
    }

    @Keep
    public static class Params {
        public RightItem rightItem;
    }

    public String handler;

    public Params params;

    public String action;
}
