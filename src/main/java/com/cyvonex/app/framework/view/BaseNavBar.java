/*
 * Title bar that inflates its own layout with back, title, right-text and close views plus
 * pluggable centre and right containers. Back and right-text clicks go through fixed internal
 * listeners that call whatever caller listener is currently set and then record the click with
 * SensorsDataAutoTrackHelper. While attached to a window, a global-layout listener keeps the
 * title's left and right margins equal to the wider of the side containers, so the title stays
 * centred on the bar rather than between the side views.
 */
package com.cyvonex.app.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.framework.R;

public class BaseNavBar extends FrameLayout {

    private static final int BACK_BUTTON_ID = R.id.ll_back;

    private static final int RIGHT_BUTTON_ID = R.id.mEditText;

    /**
     * May be null; then a back tap only records the click.
     */
    private View.OnClickListener mOnBackClickListener;

    private View.OnClickListener mOnRightTextClickListener;

    private View mBackView;

    private TextView mTitleView;

    private TextView mRightTextView;

    private RelativeLayout mCenterContainer;

    private RelativeLayout mRightExtraContainer;

    private View mCloseBtn;

    private View mLeftContainer;

    private View mRightContainer;

    public BaseNavBar(Context context) {
        super(context);
        initView(context);
    }

    public BaseNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every view field is looked up once here from the inflated layout; all setters below assume
     * these IDs exist in that layout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lib_framework_layout_title_bar, this);

        mBackView = findViewById(BACK_BUTTON_ID);
        mBackView.setOnClickListener(backClickListener);

        mTitleView = (TextView) findViewById(R.id.mTitleText);
        mCenterContainer = (RelativeLayout) findViewById(R.id.title_bar_center_container);

        mRightTextView = (TextView) findViewById(RIGHT_BUTTON_ID);
        mRightTextView.setOnClickListener(rightTextClickListener);

        mRightExtraContainer = (RelativeLayout) findViewById(R.id.title_bar_right_container);
        mCloseBtn = findViewById(R.id.btn_close);

        mLeftContainer = findViewById(R.id.left_container);
        mRightContainer = findViewById(R.id.right_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-centres the title after every global layout while attached to a window.
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here keeps a detached bar from staying referenced by the tree observer and
        // reacting to layouts it no longer belongs to.
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    public void setTitle(int textId) {
        mTitleView.setText(textId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    public void setRightText(int textId) {
        mRightTextView.setText(textId);
    }

    public void setRightTextVisibility(int visibility) {
        mRightTextView.setVisibility(visibility);
    }

    public void setRightText(String string) {
        mRightTextView.setText(string);
    }

    /**
     * Stored rather than set on the view, so it can be swapped or cleared with null at any time
     * without touching the internal listener.
     */
    public void setOnRightTextClickListener(View.OnClickListener listener) {
        mOnRightTextClickListener = listener;
    }

    /**
     * Replaces whatever the centre container held with the given view, sized to wrap its content.
     */
    public void setViewToCenterContainer(View centerView) {
        mCenterContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mCenterContainer.addView(centerView, layoutParams);
    }

    public void setCenterContainerVisibility(int visibility) {
        mCenterContainer.setVisibility(visibility);
    }

    /**
     * Also replaces existing children; null layout params fall back to wrap content in both
     * directions.
     */
    public void setViewToRightContainer(View rightView, RelativeLayout.LayoutParams layoutParams) {
        mRightExtraContainer.removeAllViews();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        mRightExtraContainer.addView(rightView, layoutParams);
    }

    public void setRightContainerVisibility(int visibility) {
        mRightExtraContainer.setVisibility(visibility);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mOnBackClickListener = listener;
    }

    public void setBackVisibility(int visibility) {
        mBackView.setVisibility(visibility);
    }

    public void setCloseVisibility(int visibility) {
        mCloseBtn.setVisibility(visibility);
    }

    /**
     * Unlike back and right text, this listener goes directly onto the button and has no click
     * tracking added here.
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        mCloseBtn.setOnClickListener(listener);
    }

    /**
     * Created once per bar and attached in initView, so it reads mOnBackClickListener at click
     * time.
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private OnClickListener rightTextClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mOnRightTextClickListener != null) {
                mOnRightTextClickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            changeTitleLocationRreal();
        }
    };

    /**
     * For example, with a left container of 120 px, a right one of 80 px and a bar of 1080 px,
     * both margins become 120; a left container of 700 px in a 1000 px bar is capped at 500.
     */
    private void changeTitleLocationRreal() {

        // Taking the larger side on both edges is what centres the title; the cap at half the bar
        // width keeps the margins from exceeding the bar.
        int marginWidth = Math.min(Math.max(mLeftContainer.getWidth(), mRightContainer.getWidth()), getWidth() / 2);

        // The cast requires the title's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
        // requestLayout triggers another global layout, so this equality check is what stops the
        // listener from re-laying out forever; the right margin is always set with the left, so
        // checking one is enough.
        if (layoutParams.leftMargin == marginWidth) {
            return;
        }
        layoutParams.leftMargin = marginWidth;
        layoutParams.rightMargin = marginWidth;
        mTitleView.requestLayout();
    }

}
