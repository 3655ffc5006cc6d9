/*
 * A popup bubble shown beside an anchor view, with an arrow on the side facing the anchor, a text
 * and an optional pulsing go button. Callers set the fields, call create to inflate and measure
 * the content, then call showAsUp to position the bubble and start the pulse. dismiss stops the
 * pulse. When autoDissmiss is set, a handler message dismisses the bubble five seconds after
 * create.
 */
package com.cyvonex.study.utils.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.appengine.utils.ScreenUtils;
import com.cyvonex.study.utils.module_study_utils.R;

public class HorizontalBubbleWindow extends PopupWindow {


    /**
     * With LEFT the bubble sits to the right of the anchor with its left arrow shown; with RIGHT
     * it sits to the left with its right arrow shown.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    private static final int MSG_AUTO_DIMISS = 100;

    private Context context;

    private String content;
    private boolean autoDissmiss;
    private boolean showGo;
    private int direction;
    /**
     * Read in create as a dp value; zero skips the width limit.
     */
    private int maxWidth;

    /**
     * Measured in create; showAsUp uses them to center the bubble vertically on the anchor and,
     * for RIGHT, to place its right edge at the anchor's left edge.
     */
    private int popupWidth;
    private int popupHeight;

    private ValueAnimator goAnimator;
    private ValueAnimator goCopyAnimator;

    private View.OnClickListener onGoClick;

    /**
     * new Handler() binds to the calling thread's Looper, so the window must be built on a thread
     * that has one, normally the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_DIMISS:
                    dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public HorizontalBubbleWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void create() {

        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_bubble_window, null);

        TextView contentTv = view.findViewById(R.id.bubble_content);
        ImageView arrowLeft = view.findViewById(R.id.bubble_arrow_left);
        ImageView arrowRight = view.findViewById(R.id.bubble_arrow_right);
        ImageView goView = view.findViewById(R.id.bubble_click);
        ImageView goCopyView = view.findViewById(R.id.bubble_click_copy);

        if (showGo) {
            goView.setVisibility(View.VISIBLE);
            goCopyView.setVisibility(View.VISIBLE);
            // The click goes to onGoClick if one is set, and is then reported to the Sensors Data
            // tracking helper.
            view.findViewById(R.id.go_container).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onGoClick != null) {
                        onGoClick.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });
        } else {
            goView.setVisibility(View.GONE);
            goCopyView.setVisibility(View.GONE);
        }

        // Both animators are built even when the go views are hidden.
        initGoAnimator(goView);
        initCopyAnimator(goCopyView);

        // Any other direction value leaves both arrows as the layout declares them.
        switch (direction) {
            case DIRECTION_LEFT:
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.GONE);
                break;
            case DIRECTION_RIGHT:
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.VISIBLE);
                break;
        }

        contentTv.setText(content);

        if (maxWidth != 0) {
            contentTv.setMaxWidth(ScreenUtils.dip2px(context, maxWidth));
        }

        setContentView(view);

        // Zero means UNSPECIFIED for both measure specs, so the content takes its natural size.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();

        setOutsideTouchable(true);
        setAnimationStyle(R.style.horizontal_popup);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (autoDissmiss) {
            // The delay is counted from create, not from showAsUp.
            handler.sendEmptyMessageDelayed(MSG_AUTO_DIMISS, 5000);
        }
    }

    private void initCopyAnimator(final ImageView goCopyView) {
        // Stored in goAnimator but drives goCopyView. Over each one-second cycle the value falls
        // from 1 to 0, so goCopyView fades from opaque to clear in the first 500 ms (a value of
        // 0.75 gives alpha 0.5) and stays clear for the rest of the cycle.
        goAnimator = ValueAnimator.ofFloat(1f, 0f);
        goAnimator.setRepeatMode(ValueAnimator.RESTART);
        goAnimator.setRepeatCount(ValueAnimator.INFINITE);
        goAnimator.setDuration(1000);
        goAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                if (cur > 0.5f) {
                    goCopyView.setAlpha((cur - 0.5f) / 0.5f);
                } else {
                    goCopyView.setAlpha(0f);
                }


            }
        });
    }

    private void initGoAnimator(final ImageView goView) {
        // Stored in goCopyAnimator but drives goView. The value rises from 0 to 1 each second, and
        // alpha = 5·cur/3 − 2/3 is 0 at 0.4 and 1 at 1.0, so goView stays clear for 400 ms and
        // then fades in (0.7 gives 0.5). Running together, the two animators cross-fade the two
        // images.
        goCopyAnimator = ValueAnimator.ofFloat(0f, 1f);
        goCopyAnimator.setRepeatMode(ValueAnimator.RESTART);
        goCopyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        goCopyAnimator.setDuration(1000);
        goCopyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();

                if (cur > 0.4) {
                    float alpha = cur / 3 * 5 - 2f / 3f;
                    if (alpha < 0) {
                        alpha = 0f;
                    } else if (alpha > 1) {
                        alpha = 1f;
                    }
                    goView.setAlpha(alpha);
                } else {
                    goView.setAlpha(0f);
                }

            }
        });
    }

    public void showAsUp(View anchor, int offsetX, int offsetY) {

        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);

        if (direction == DIRECTION_LEFT) {
            // Example: an anchor at (100, 300) sized 50 by 40, a popup 60 high and no offsets put
            // the bubble at x 150 and y 300 + 20 − 30 = 290, so its middle is level with the
            // anchor's middle.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0] + anchor.getWidth() + offsetX, xy[1] + anchor.getHeight() / 2 - popupHeight / 2 + offsetY);
        } else {
            // For an anchor at x 300 and a popup 200 wide, x is 300 − 200 = 100 before offsetX, so
            // the bubble's right edge meets the anchor's left edge.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0] - popupWidth + offsetX, xy[1] + anchor.getHeight() / 2 - popupHeight / 2 + offsetY);
        }

        // The pulse starts only here, so it runs only once the bubble has been shown.
        if (goAnimator != null) {
            goAnimator.start();
        }
        if (goCopyAnimator != null) {
            goCopyAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        // The pulse animators repeat forever, so they stop with the bubble; showAsUp starts them
        // again.
        if (goAnimator != null) {
            goAnimator.cancel();
        }
        if (goCopyAnimator != null) {
            goCopyAnimator.cancel();
        }
        super.dismiss();
    }

    public void setOnGoClick(View.OnClickListener onGoClick) {
        this.onGoClick = onGoClick;
    }

    /**
     * showGo, autoDissmiss, direction and content are read in create, so set them before calling
     * it; onGoClick is read at click time.
     */
    public void setShowGo(boolean showGo) {
        this.showGo = showGo;
    }

    public void setAutoDissmiss(boolean autoDissmiss) {
        this.autoDissmiss = autoDissmiss;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }


    public void setContent(String content) {
        this.content = content;
    }
}
