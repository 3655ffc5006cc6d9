/*
 * Frame layout that calls a listener each time it finishes drawing its children, and a helper that
 * wraps an existing view in one. The wrapper copies the child's layout params and makes the child
 * fill it, so it can take the child's place in a parent.
 */
package com.cyvonex.app.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DispatchDrawWrapView extends FrameLayout {

    private DispatchDrawEndListener dispatchDrawEndListener;

    public DispatchDrawWrapView(@NonNull Context context) {
        super(context);
    }

    public DispatchDrawWrapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchDrawWrapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on every draw pass, after all children are drawn, so the listener fires once per frame
     * this view renders, not just the first.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dispatchDrawEndListener != null) {
            dispatchDrawEndListener.onDispatchDrawEnd();
        }
    }

    public void setDispatchDrawEndListener(DispatchDrawEndListener dispatchDrawEndListener) {
        this.dispatchDrawEndListener = dispatchDrawEndListener;
    }

    public interface DispatchDrawEndListener {
        void onDispatchDrawEnd();
    }

    public static class DispatchDrawWrapHelper {

        /**
         * The child must not already have a parent, because addView rejects a view that belongs to
         * another group; a child without layout params leaves the wrapper's own params unset for
         * the caller's addView to supply.
         */
        public static ViewGroup wrap(View childView, DispatchDrawEndListener listener) {
            final DispatchDrawWrapView dispatchDrawWrapView = new DispatchDrawWrapView(childView.getContext());
            dispatchDrawWrapView.setDispatchDrawEndListener(listener);
            if (childView.getLayoutParams() != null) {
                dispatchDrawWrapView.setLayoutParams(childView.getLayoutParams());
            }
            // Match-parent makes the child take the full size the wrapper inherited from the
            // child's original layout params.
            dispatchDrawWrapView.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return dispatchDrawWrapView;
        }
    }

}
