package com.cyvonex.nezha.utils;

/**
 * EventBus event between the web pages, the tabs and the share screens.
 */
public class BusEvent {

    public enum Type {
        REFLESH_CLASS_PAGE,
        JUMP_TO_EXTEND_PAGE,
        RETURN_FROM_WX,
        WX_SHARE_URL,
        NEED_H5_TOAST,
        LOAD_PHONE_URL
    }

    public Type type;
    public String message;
    public Object data;

    public BusEvent(Type type, String message, Object data) {
        this.type = type;
        this.message = message;
        this.data = data;
    }
}
