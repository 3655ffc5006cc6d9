/*
 * Shows a reusable top bar with a back arrow, a centre title and a right area holding text and/or
 * an icon, all inflated from one layout. A TitleBarConfigBean picks the mode, the left style and
 * the right content, and setConfigBean pushes it through setType and initStatus into the views. In
 * non-zero modes the bar can fade from transparent to opaque: callers pass an alpha to
 * setBackgroundAlpha, which changes the background, the arrow image, the title visibility and the
 * right-text colour together. Clicks on the arrow or the right area go to an optional
 * OnClickBarListener and are then reported to the analytics helper.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.TitleBarConfigBean;
import com.cyvonex.nezha.utils.LogUtils;

public class CommonTitleBar extends RelativeLayout {

    private static final String TAG = "CommonTitleBar";

    /**
     * Back-arrow style: 0 hides it, 1 white arrow on a round background that fades with the bar
     * alpha, 2 white arrow, 3 black arrow; setBackgroundAlpha reads it again on every change.
     */
    private int leftItemType;
    /**
     * 0 hides the right area; any other value shows it and fills it from the config bean's right
     * item.
     */
    private int rightItemType;

    protected TextView tv_title;

    private LinearLayout ll_right;

    protected ImageView iv_back;
    private TitleBarConfigBean configBean;

    private OnClickBarListener onClickBarListener;

    protected TextView tv_right;
    protected ImageView iv_right_icon;
    /**
     * Last alpha given to setBackgroundAlpha, stored before capping. It starts at 5 so that the
     * first setBackgroundAlpha(0) from initStatus is not skipped as a repeat.
     */
    private int titleAlpha = 5;
    /**
     * Dark right-text colour, used when the bar is mostly opaque and as the fallback when the
     * configured colour cannot be parsed.
     */
    private int titleDefaultColor;
    /**
     * Right-text colour for the transparent look; it comes from the config only when topBarMode is
     * non-zero.
     */
    private int titleStatusColor;

    /**
     * 0 keeps a fixed bar with a black arrow; any other value starts the bar transparent and lets
     * setBackgroundAlpha fade it.
     */
    private int topBarMode;

    private Context context;

    public void setConfigBean(TitleBarConfigBean configBean) {

        // A null bean is replaced by one with a default right item and a type 3 (black) left item,
        // so both getters below return items; a caller's own bean must supply both.
        if (configBean == null) {
            configBean = new TitleBarConfigBean();
            configBean.setRightItem(new TitleBarConfigBean.RightItem());
            configBean.setLeftItem(new TitleBarConfigBean.LeftItem(3));
        }

        this.configBean = configBean;

        setType(configBean.getTopBarMode(), configBean.getLeftItem().getLeftItemType(),
                configBean.getRightItem().getRightItemType());
    }

    /**
     * 设置样式
     */
    private void setType(int topBarMode, int leftItemType, int rightItemType) {

        this.topBarMode = topBarMode;
        this.leftItemType = leftItemType;
        this.rightItemType = rightItemType;

        initStatus();
    }

    /**
     * 初始化样式
     */
    private void initStatus() {

        // In mode 0 only the arrow's backdrop is cleared. Otherwise setBackgroundAlpha(0) turns
        // the bar transparent and picks the arrow from leftItemType, then setLeftItemType
        // reapplies the type's image and round background. If the alpha is already 0 from an
        // earlier configuration, that first call returns early and only setLeftItemType has an
        // effect.
        if (topBarMode == 0) {
            iv_back.setImageResource(R.mipmap.back_black);
            iv_back.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            this.setBackgroundAlpha(0);
            setLeftItemType(leftItemType);
        }


        //控制右标题显示
        if (rightItemType == 0) {
            ll_right.setVisibility(GONE);
        } else {
            ll_right.setVisibility(VISIBLE);

            // A null or empty title hides the right text.
            setRightText(configBean.getRightItem().getTitle());

            // An empty icon string leaves the icon view as it was.
            if (!TextUtils.isEmpty(configBean.getRightItem().getIcon())) {
                setRightIconUrl(configBean.getRightItem().getIcon());
            }
        }

    }

    public CommonTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        // With this view as root, the layout's children are attached here, so the findViewById
        // calls in initView find them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);

        initView();
        // Applying the default config straight away gives every child a state before any caller
        // sets its own bean.
        setConfigBean(null);

    }


    private void initView() {

        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_right_icon = findViewById(R.id.iv_right_icon);
        tv_right = findViewById(R.id.tv_right);
        ll_right = findViewById(R.id.ll_right);

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        ll_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });

        // Opaque white to start; in non-zero modes initStatus then replaces it through
        // setBackgroundAlpha.
        this.setBackgroundColor(Color.argb(255, 255, 255, 255));
    }

    @SensorsDataInstrumented
    void onBackClick(View view) {

        // The listener is optional; the click is reported to analytics whether or not one is set.
        if (onClickBarListener != null) {
            onClickBarListener.onClickBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    void onRightClick(View view) {

        if (onClickBarListener != null) {
            onClickBarListener.onClickRight();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置左侧图片
     */
    public void setLeftItemType(int leftItemType) {

        this.leftItemType = leftItemType;

        // Types 1 to 3 only set images, so none of them makes the arrow visible again after type 0
        // hid it; any other value changes nothing but the stored field.
        switch (leftItemType) {
            case 0://隐藏返回按钮
                iv_back.setVisibility(View.GONE);
                break;
            case 1://圆形白色样式
                iv_back.setImageResource(R.mipmap.back_white);
                iv_back.setBackgroundResource(R.drawable.return_icon_round_shape);
                break;
            case 2://白色样式
                iv_back.setImageResource(R.mipmap.back_white);
                break;
            case 3://黑色样式
                iv_back.setImageResource(R.mipmap.back_black);
                break;
            default:
                break;
        }

    }


    public void setRightText(String title, String tintColor) {

        try {
            // Unlike the one-argument overload, the colour is parsed from the caller's string. An
            // empty title hides only the text and leaves ll_right's visibility as it was.
            if (!TextUtils.isEmpty(title)) {

                ll_right.setVisibility(VISIBLE);
                tv_right.setVisibility(VISIBLE);
                tv_right.setText(title);

                if (!TextUtils.isEmpty(title)) {
                    tv_right.setTextColor(Color.parseColor(tintColor));
                }

            } else {
                tv_right.setVisibility(GONE);
            }
        } catch (Exception e) {
        }


    }

    public void setRightIconUrl(String url) {
        // The right area is made visible even when an empty URL hides the icon.
        ll_right.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(url)) {
            iv_right_icon.setVisibility(GONE);
        } else {
            iv_right_icon.setVisibility(VISIBLE);
            Glide.with(context).load(url).into(iv_right_icon);
        }
    }

    public void setRightIconResource(int drawableId) {

        // Resource ids are positive, so 0 or less hides the icon.
        if (drawableId > 0) {
            ll_right.setVisibility(VISIBLE);
            iv_right_icon.setVisibility(VISIBLE);
            iv_right_icon.setImageResource(drawableId);
        } else {
            iv_right_icon.setVisibility(GONE);
        }
    }

    public void setTitleLayoutShow(boolean isShow) {
        if (isShow) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String title) {
        // Example: in mode 2 with the configured colour "#FFFFFF", titleStatusColor becomes white.
        // If parseColor rejects the configured value, the catch logs it and uses #262626. In mode
        // 0 the configured colour is ignored.
        if (TextUtils.isEmpty(title)) {
            tv_right.setVisibility(GONE);
            return;
        }

        titleDefaultColor = Color.parseColor("#262626");
        if (configBean != null) {

            String color = configBean.getRightItem().getTitleColor();

            try {
                if (topBarMode == 0) {
                    titleStatusColor = titleDefaultColor;
                } else {
                    titleStatusColor = Color.parseColor(color);
                }
            } catch (Exception e) {
                LogUtils.logDebug(TAG + "--" + "色值有误使用默认色值--" + color);
                titleStatusColor = titleDefaultColor;
            }

        } else {
            titleStatusColor = titleDefaultColor;
        }

        ll_right.setVisibility(VISIBLE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(title + "");
        tv_right.setTextColor(titleStatusColor);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void hideDividerShow() {
        // Clears only the Z translation; the view's base elevation still applies to any shadow.
        setTranslationZ(0);
    }

    /**
     * Expects 0 to 255. Larger values are capped at 255 only for drawing, and smaller ones are not
     * checked. Example: with 40 the title hides, the arrow is white (black for type 3) and the
     * right text uses titleStatusColor. With 120 the title shows, the arrow turns black, the right
     * text is dark, and for type 1 the round backdrop fades to 255 - 120 = 135.
     */
    public void setBackgroundAlpha(int alpha) {

        if (titleAlpha == alpha) return;

        titleAlpha = alpha;
        if (alpha > 255) {
            alpha = 255;
        }

        setBackgroundColor(Color.argb(alpha, 255, 255, 255));

        if (leftItemType == 1) {//透明渐变
            // mutate() keeps this alpha change on this view's drawable rather than on the state it
            // shares with other users of the same resource.
            iv_back.getBackground().mutate().setAlpha(255 - alpha);
        } else {
            iv_back.getBackground().mutate().setAlpha(0);
        }

        // 80 is where the bar switches from the transparent look to the opaque one.
        if (alpha < 80) {

            tv_title.setVisibility(GONE);

            if (leftItemType != 3) {
                iv_back.setImageResource(R.mipmap.back_white);
            } else {
                iv_back.setImageResource(R.mipmap.back_black);
            }

            tv_right.setTextColor(titleStatusColor);


        } else {
            tv_title.setVisibility(VISIBLE);
            iv_back.setImageResource(R.mipmap.back_black);
            tv_right.setTextColor(titleDefaultColor);
        }
    }

    /**
     * Takes any string Color.parseColor accepts, such as "#RRGGBB"; any other string throws
     * IllegalArgumentException.
     */
    public void setBackgroundColor(String colorString) {
        setBackgroundColor(Color.parseColor(colorString));
    }

    public interface OnClickBarListener {

        void onClickBack();

        void onClickRight();
    }

    public void setOnClickBarListener(OnClickBarListener onClickBarListener) {
        this.onClickBarListener = onClickBarListener;
    }


}
