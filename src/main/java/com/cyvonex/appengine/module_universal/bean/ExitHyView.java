/*
 * The type is fixed at construction and only read afterwards through getType.
 */
package com.cyvonex.appengine.module_universal.bean;

/**
 * EventBus event asking the host to close the classroom web view; type 1 comes from the page's
 * history back with exit=true.
 */
public class ExitHyView {
    private int type;

    public ExitHyView(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
