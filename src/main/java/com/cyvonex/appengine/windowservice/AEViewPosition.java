/*
 * Mutable bean with a getter and setter for every field, filled by a JSON mapper through its
 * accessors. It holds no logic: no unit conversion, no range checks and no defaults beyond Java's
 * zero and null.
 */
package com.cyvonex.appengine.windowservice;

/**
 * One native view's place on the page (fastjson, from the page's "viewPosition" list): size and
 * origin in dp, background, corner radius, z order and status (0 hides the view).
 */
public class AEViewPosition {

    /**
     * The only string key. Nothing here enforces that it is unique.
     */
    private String uid;
    /**
     * type and fillMode are kept as raw ints, and no constants here name their values.
     */
    private int type;
    private int fillMode;
    private int viewWidth;
    private int viewHeight;
    /**
     * originX and originY are floats while the sizes are ints, so fractional origins survive but
     * sizes are always whole numbers.
     */
    private float originX;
    private float originY;
    /**
     * Kept exactly as sent; nothing here parses the colour string.
     */
    private String bgColor;
    private int borderRadius;
    /**
     * A status missing from the JSON defaults to 0, the same value that hides the view.
     */
    private int status;
    private int zIndex;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
