package com.cyvonex.study.baseelement.view;

import android.content.Context;
import android.view.View;

/**
 * Collects the icon resource, title, button text and click listener through chained setters;
 * createEmptyView passes the builder to EmptyView, which reads these package-private fields
 * directly. setContext must be called first. An unset icon stays 0, which clears the image
 * background, and unset button text hides the button.
 */
public class BaseEmptyViewBuilder {
    public Context context;
    String title;
    String btnDes;
    int emptyIconRes;
    View.OnClickListener emptyOnclick;

    public BaseEmptyViewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public BaseEmptyViewBuilder setEmptyIconRes(int emptyIconRes) {
        this.emptyIconRes = emptyIconRes;
        return this;
    }

    public BaseEmptyViewBuilder setBtnDes(String btnDes) {
        this.btnDes = btnDes;
        return this;
    }

    public BaseEmptyViewBuilder setTtile(String title) {
        this.title = title;
        return this;
    }

    public BaseEmptyViewBuilder setEmptyOnclick(View.OnClickListener emptyOnclick) {
        this.emptyOnclick = emptyOnclick;
        return this;
    }

    public EmptyView createEmptyView() {
        return new EmptyView(context,this);
    }


}
