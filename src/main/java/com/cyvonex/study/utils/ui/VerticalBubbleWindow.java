/*
 * Set the fields through the setters, then call create, then call showAsUp. create reads the
 * settings once, and showAsUp uses the popupHeight and arrowCenterX that create measured. The
 * arrow lines up with the anchor's centre because the bubble is shifted by arrowCenterX. Auto
 * dismiss is a delayed handler message.
 */
package com.cyvonex.study.utils.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonex.appengine.utils.ScreenUtils;
import com.cyvonex.study.utils.module_study_utils.R;

/**
 * Popup bubble with an up or down arrow, shown below or above its anchor, and optional auto
 * dismiss after 5 seconds.
 */
public class VerticalBubbleWindow extends PopupWindow {


    /**
     * A direction matching neither constant, including the default 0, leaves both arrows as laid
     * out and places the bubble above the anchor.
     */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    private static final int MSG_AUTO_DIMISS = 100;

    private Context context;

    private String content;
    private boolean autoDissmiss;
    private int direction;
    private int marginOffset;

    private int popupWidth;
    private int popupHeight;
    private int arrowCenterX;

    /**
     * Built on the constructing thread's looper, so the window must be created on a thread with a
     * looper, where dismiss then runs.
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


    public VerticalBubbleWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void create() {

        View view = LayoutInflater.from(context).inflate(R.layout.vertical_bubble_window, null);

        TextView contentTv = view.findViewById(R.id.bubble_content);
        ImageView arrowUp = view.findViewById(R.id.bubble_arrow_up);
        ImageView arrowDown = view.findViewById(R.id.bubble_arrow_down);

        ImageView arrow = arrowDown;
        switch (direction) {
            case DIRECTION_UP:
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.GONE);
                arrow = arrowUp;
                break;
            case DIRECTION_DOWN:
                arrowUp.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
                break;
        }

        // A margin offset moves the arrow from the centre to that many dp from the bubble's left
        // edge.
        if (marginOffset != 0) {
            // Assumes the arrows sit in a LinearLayout; params of any other type would throw
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            params.gravity = Gravity.START;
            params.leftMargin = ScreenUtils.dip2px(context, marginOffset);
            arrow.setLayoutParams(params);
        }

        contentTv.setText(content);

        setContentView(view);

        // Specs of 0 mean UNSPECIFIED, so the content measures at its natural size with no
        // screen-width limit.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        if (marginOffset != 0) {
            // For example, an offset that gives 30 px and an arrow 20 px wide put the arrow's
            // centre at 30 + 10 = 40; with no offset, a bubble 200 px wide centres it at 100.
            arrowCenterX = ScreenUtils.dip2px(context, marginOffset) + arrow.getMeasuredWidth() / 2;
        } else {
            arrowCenterX = popupWidth / 2;
        }

        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (autoDissmiss) {
            // The 5000 ms countdown starts here, not when the bubble is shown, and each create
            // posts another message.
            handler.sendEmptyMessageDelayed(MSG_AUTO_DIMISS, 5000);
        }
    }

    public void showAsUp(View anchor, int offsetX, int offsetY) {

        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);

        // The arrow points at the anchor's horizontal centre; an up arrow places the bubble below
        // the anchor, otherwise it is above it.
        int x = xy[0] + anchor.getWidth() / 2 - arrowCenterX + offsetX;
        if (direction == DIRECTION_UP) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, xy[1] + anchor.getHeight() + offsetY);
        } else {
            // Above the anchor: its top minus the measured bubble height, so top 500 and height
            // 120 give y 380.
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, xy[1] - popupHeight + offsetY);
        }
    }

    /**
     * Like the other setters, read only by create, so changing it after create has no effect until
     * create runs again.
     */
    public void setAutoDissmiss(boolean autoDissmiss) {
        this.autoDissmiss = autoDissmiss;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMarginOffset(int marginOffset) {
        this.marginOffset = marginOffset;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
