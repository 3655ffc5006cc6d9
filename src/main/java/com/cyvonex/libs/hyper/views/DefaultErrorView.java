/*
 * A text view for showing an error: each of the three constructors runs init, which centres the
 * content and sets its text from ERROR_TIP.
 */
package com.cyvonex.libs.hyper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Default error view
 */
public class DefaultErrorView extends AppCompatTextView {
    private static final String ERROR_TIP = "";

    public DefaultErrorView(Context context) {
        super(context);
        init();
    }

    public DefaultErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so a view built in code or inflated from XML gets the same
     * gravity and text.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setText(ERROR_TIP);
    }
}
