/*
 * Bottom confirm/cancel panel that slides its content up from the bottom edge of the screen and
 * back down. Each constructor inflates the layout into this view. It then builds both animators
 * once, using a travel distance and a screen height captured at that moment. show makes the view
 * visible and runs the slide-in, whose start reveals the backdrop; dismiss runs the slide-out,
 * whose end hides the backdrop again. Button taps notify the optional MobileClickListener first,
 * then dismiss.
 */
package com.cyvonex.nezha.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.DensityUtils2;

public class MobileTipView extends RelativeLayout implements View.OnClickListener{

    private LinearLayout layout_content;
    private TextView tv_cancel;
    private TextView tv_confirm;
    //需要上移的高度
    private int setHeight;
    //起始点Y
    private int startY;
    //终点Y
    private int endY;
    private ObjectAnimator translationAppear;
    private ObjectAnimator translationDisAppear;
    private RelativeLayout viewParent;
    private Context context;
    private MobileClickListener mobileClickListener;

    public MobileTipView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MobileTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MobileTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.mobile_tip_layout,this, true);
        initView();
    }

    private void initView() {
        viewParent = findViewById(R.id.viewParent);
        viewParent.setOnClickListener(this);
        // The backdrop starts hidden. Its click listener makes it clickable, so while it is shown
        // it takes taps that would otherwise reach views behind it.
        viewParent.setVisibility(GONE);
        layout_content = findViewById(R.id.layout_content_tip);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        setHeight = DensityUtils2.dip2px(context, 112f);
        startY = DensityUtils2.getScreenHeight(context);
        // The screen height is the start and 112dp less is the end, so the content travels 112dp.
        // For example, if dip2px gives 336 and the screen is 2400 pixels tall, translationY moves
        // between 2400 and 2064. Both values are captured only here.
        endY = startY - setHeight;
        // This must run after startY and endY are set, because ofFloat takes their values when the
        // animators are built.
        setAnimator();
    }

    public void show() {
        // Only this view is made visible here; the backdrop becomes visible when the slide-in
        // actually starts.
        setVisibility(VISIBLE);
        translationAppear.start();
    }

    public void dismiss() {
        // This view's own visibility is left unchanged; only the backdrop is hidden, when the
        // slide-out ends.
        translationDisAppear.start();
    }

    private void setAnimator() {
        translationAppear = ObjectAnimator.ofFloat(layout_content,"translationY",startY,endY);
        translationAppear.setDuration(300);
        translationAppear.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAppear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                viewParent.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        translationDisAppear = ObjectAnimator.ofFloat(layout_content,"translationY",endY,startY);
        translationDisAppear.setDuration(300);
        translationDisAppear.setInterpolator(new AccelerateDecelerateInterpolator());
        translationDisAppear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewParent.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // The listener is called before the slide-out starts; with no listener set, the panel
            // still dismisses.
            case R.id.tv_cancel:
                if (mobileClickListener != null) {
                    mobileClickListener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_confirm:
                if (mobileClickListener != null) {
                    mobileClickListener.onConfirm();
                }
                dismiss();
                break;
        }
        // Every tap reaches this line, including taps on the backdrop, which match no case and so
        // trigger neither a callback nor a dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setMobileClickListener(MobileClickListener mobileClickListener) {
        this.mobileClickListener = mobileClickListener;
    }

    /**
     * Callbacks for the two buttons; each runs on the click, before the panel's slide-out
     * animation.
     */
    public interface MobileClickListener {
        public void onConfirm();

        public void onCancel();
    }
}
