/*
 * Horizontal row of small dots marking the current page of a pager. setPointCount rebuilds the row
 * with one 6dp view per page, and setCurrentPosition marks exactly one dot as selected so its
 * background drawable can show it differently. Spacing between dots comes from the divider
 * drawable set in init rather than from margins.
 */
package com.cyvonex.app.uicomponents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cyvonex.app.uicomponents.R;
import com.cyvonex.app.utils.ui.DensityUtil;

public class PointsView extends LinearLayout {

    private int mPointCount;

    public PointsView(Context context) {
        super(context);
        init();
    }

    public PointsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Dividers go only between children, so no gap appears before the first dot or after the
        // last.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.lib_ui_components_shape_divider_pointslayout));
    }

    public void setPointCount(int pointCount) {
        this.mPointCount = pointCount;
        // Rebuilding drops any previous selection, so callers set the position again afterwards.
        resetPoints();
    }

    public void setCurrentPosition(int currentPosition) {
        // Out-of-range positions, including any position while the row is empty, are ignored and
        // keep the current selection.
        if (currentPosition < 0 || currentPosition >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (currentPosition == i) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    private void resetPoints() {
        // Old dots are cleared first so repeated calls replace rather than append; a count of zero
        // or less leaves the row empty.
        removeAllViews();
        for (int i = 0; i < mPointCount; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.lib_ui_components_bg_point);
            view.setSelected(false);
            // 6dp is converted to pixels for the screen density, giving square dots.
            addView(view, new LinearLayout.LayoutParams(
                DensityUtil.dp2px(getContext(), 6.0F),
                DensityUtil.dp2px(getContext(), 6.0F)));
        }

    }
}
