/*
 * A plain mutable holder: the caller sets fields one by one and passes it to
 * CommonDialogUtils.showCommonDialog. Fields left unset stay null or false, as leftClick does in
 * exitRoomAlert.
 */
package com.cyvonex.appengine.entrace.bean;

import android.view.View;

/**
 * What a room dialog shows: title, text, up to two buttons with their clicks, the close button,
 * and its size and kind.
 */
public class CommonDialogData {
    public String title;
    public String content;
    public String left;
    public String right;
    public View.OnClickListener leftClick;
    public View.OnClickListener rightClick;
    public View.OnClickListener closeClick;
    public boolean canCancel;
    public boolean showClose;
    public boolean isBig;
    public boolean isFullWindow;
    public DialogType type;

    public enum DialogType {
        SHOW_IMG, SHOW_IMG_CRY, SHOW_TEXT
    }
}
