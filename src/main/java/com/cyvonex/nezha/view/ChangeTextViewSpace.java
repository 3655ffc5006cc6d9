/*
 * Text view that keeps the last raw spacing value and applies it as letter spacing in ems, divided
 * by 100.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view with letter spacing given in px-like units (spacing / 10 em, as the callers pass 10).
 */
public class ChangeTextViewSpace extends AppCompatTextView {

    private float spacing;

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        // Letter spacing is measured in ems, so 10 gives 0.1 em and 50 gives 0.5 em.
        setLetterSpacing(spacing / 100f);
    }

    public float getSpacing() {
        return spacing;
    }
}
