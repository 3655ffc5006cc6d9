/*
 * TextureView with only the two standard constructors; the face helper opens the front camera's
 * preview into it.
 */
package com.cyvonex.nezha.eye;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView the front camera's (hidden) preview is drawn into.
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
