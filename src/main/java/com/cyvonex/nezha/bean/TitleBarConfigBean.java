/*
 * Describes a title bar as a mode, two color strings and three nested items for the left, title
 * and right slots. The three item getters never return null: when a field is unset they return a
 * fresh default object without storing it. Changes made to that returned object are lost unless it
 * is passed to the setter. Every class here is Serializable, so the whole tree can go through Java
 * serialization. @Keep stops shrinking tools from removing or renaming these classes and their
 * members.
 */
package com.cyvonex.nezha.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TitleBarConfigBean implements Serializable {
    private int topBarMode;
    /**
     * Unlike RightItem.titleColor, neither color string gets a default, so both getters may return
     * null.
     */
    private String topbackgroundColor;
    private String bottombackgroundColor;
    private LeftItem leftItem;
    private NavBarTitle navBarTitle;
    private RightItem rightItem;

    public int getTopBarMode() {
        return topBarMode;
    }

    public void setTopBarMode(int topBarMode) {
        this.topBarMode = topBarMode;
    }

    public String getTopbackgroundColor() {
        return topbackgroundColor;
    }

    public void setTopbackgroundColor(String topbackgroundColor) {
        this.topbackgroundColor = topbackgroundColor;
    }

    public String getBottombackgroundColor() {
        return bottombackgroundColor;
    }

    public void setBottombackgroundColor(String bottombackgroundColor) {
        this.bottombackgroundColor = bottombackgroundColor;
    }

    public LeftItem getLeftItem() {
        // A missing left item becomes a new LeftItem of type 3, not the 0 that the no-arg
        // constructor gives. Each call builds a new object.
        if (leftItem == null) {
            return new LeftItem(3);
        }
        return leftItem;
    }

    public void setLeftItem(LeftItem leftItem) {
        this.leftItem = leftItem;
    }

    public NavBarTitle getNavBarTitle() {
        // A missing title becomes a no-arg NavBarTitle with type 0 and a null h5Title, built anew
        // on each call.
        if (navBarTitle == null) {
            return new NavBarTitle();
        }
        return navBarTitle;
    }

    public void setNavBarTitle(NavBarTitle navBarTitle) {
        this.navBarTitle = navBarTitle;
    }

    public RightItem getRightItem() {
        // Same fallback: a no-arg RightItem with type 0 and null strings, except that its
        // titleColor getter supplies a color.
        if (rightItem == null)
            return new RightItem();
        return rightItem;
    }

    public void setRightItem(RightItem rightItem) {
        this.rightItem = rightItem;
    }

    /**
     * The no-arg constructor leaves leftItemType at 0 for a setter to fill later. The one-int
     * constructor sets it at once.
     */
    @Keep
    public static class LeftItem implements Serializable {
        private int leftItemType;

        public LeftItem() {
        }

        public LeftItem(int leftItemType) {
            this.leftItemType = leftItemType;
        }

        public int getLeftItemType() {
            return leftItemType;
        }

        public void setLeftItemType(int leftItemType) {
            this.leftItemType = leftItemType;
        }
    }

    /**
     * Built with the no-arg constructor, it has type 0 and a null h5Title until its setters run.
     */
    @Keep
    public static class NavBarTitle implements Serializable {
        private int navBarTitleType;
        private String h5Title;

        public NavBarTitle() {
        }

        public NavBarTitle(int navBarTitleType, String h5Title) {
            this.navBarTitleType = navBarTitleType;
            this.h5Title = h5Title;
        }

        public int getNavBarTitleType() {
            return navBarTitleType;
        }

        public void setNavBarTitleType(int navBarTitleType) {
            this.navBarTitleType = navBarTitleType;
        }

        public String getH5Title() {
            return h5Title;
        }

        public void setH5Title(String h5Title) {
            this.h5Title = h5Title;
        }
    }

    /**
     * The five-argument constructor leaves actionType at 0 and base64Data null until their setters
     * are called.
     */
    @Keep
    public static class RightItem implements Serializable {
        private int actionType;
        private String base64Data;
        private int rightItemType;
        private String icon;
        private String title;
        private String action;
        private String titleColor;

        public RightItem(int rightItemType, String icon, String title, String action, String titleColor) {
            this.rightItemType = rightItemType;
            this.icon = icon;
            this.title = title;
            this.action = action;
            this.titleColor = titleColor;
        }

        public RightItem() {
        }

        public int getActionType() {
            return actionType;
        }
        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getBase64Data() {
            return base64Data;
        }
        public void setBase64Data(String base64Data) {
            this.base64Data = base64Data;
        }

        public String getTitleColor() {
            // TextUtils.isEmpty treats null and "" alike, so an empty stored value also yields the
            // fixed default. The field itself stays unchanged.
            if (TextUtils.isEmpty(titleColor)) {
                return "#262626";
            }
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public int getRightItemType() {
            return rightItemType;
        }

        public void setRightItemType(int rightItemType) {
            this.rightItemType = rightItemType;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
