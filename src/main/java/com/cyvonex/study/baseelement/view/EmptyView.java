/*
 * A LinearLayout that inflates the empty-state layout into itself and keeps references to its
 * icon, title and button. It is configured from XML attributes, from a BaseEmptyViewBuilder, or
 * later through showNetError, showDataNull and showDataError. Each of those three swaps the icon,
 * sets the text, and rewires the button through setView. Every constructor path ends in init,
 * which must run before any setter because it assigns the view fields.
 */
package com.cyvonex.study.baseelement.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvonex.study.baseelement.R;
import com.cyvonex.study.utils.OnClickAudioListener;

/**
 * 常用空View
 */
public class EmptyView extends LinearLayout {
    public Context mContext;
    public View mEmptyImg;
    public TextView mTitle;
    public Button mBtn;

    public EmptyView(Context context) {
        // The null AttributeSet means obtainStyledAttributes yields no text and icon 0, so the
        // button starts hidden and the title empty.
        this(context, (AttributeSet) null);
    }
    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    public EmptyView(Context context, BaseEmptyViewBuilder builder) {
        // The builder path skips styled attributes entirely and takes all values from the builder.
        super(context);
        mContext = context;
        init(builder.emptyIconRes,builder.title,builder.btnDes,builder.emptyOnclick);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0);
        String btnDescription = a.getString(R.styleable.EmptyView_baseempty_btn_text);
        String title = a.getString(R.styleable.EmptyView_baseempty_title);
        int emptyImgRes = a.getResourceId(R.styleable.EmptyView_baseempty_src, 0);
        // The TypedArray is recycled only after all three values have been copied out of it.
        a.recycle();

        // Views created from XML start with no click listener.
        init(emptyImgRes,title,btnDescription,null);
    }

    public void init(int emptyImgRes, String title, String btnDescription, OnClickListener emptyOnclick){
        inflate(mContext, R.layout.base_widget_empty_view, this);

        mBtn = (Button) findViewById(R.id.empty_btn);
        mBtn.setOnClickListener(emptyOnclick);
        // Here the button's visibility follows its text. In setView it follows whether a listener
        // was passed.
        if (TextUtils.isEmpty(btnDescription)) {
            mBtn.setVisibility(View.GONE);
        } else {
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setText(btnDescription);
        }

        mTitle = (TextView) findViewById(R.id.empty_title);
        mTitle.setText(title);

        mEmptyImg = findViewById(R.id.empty_icon);
        // A resource id of 0 removes the background instead of setting an image.
        mEmptyImg.setBackgroundResource(emptyImgRes);
    }

    public void setOnclickListener(OnClickListener onclickListener){
        // Replaces the listener but leaves the button's visibility as it was.
        mBtn.setOnClickListener(onclickListener);
    }

    public void setEmptyImg(int res) {
        mEmptyImg.setBackgroundResource(res);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public Button getButton() {
        return mBtn;
    }

    public void showNetError(View.OnClickListener clickListener) {
        showNetError(null, clickListener);
    }
    /**
     * 无网络显示
     */
    public void showNetError(String content, OnClickListener clickListener) {
        // Only null falls back to the default string; an empty string is shown as given.
        String errorContent = (null==content ? getContext().getString(R.string.base_empty_net_error):content);
        mEmptyImg.setBackgroundResource(R.drawable.empty_net_error);
        setView(errorContent, clickListener);
    }

    public void showDataNull(View.OnClickListener clickListener) {
        showDataNull(null, clickListener);
    }
    /**
     * 数据为空显示
     */
    public void showDataNull(String content, OnClickListener clickListener) {
        String errorContent = (null==content ? getContext().getString(R.string.base_empty_content_null):content);
        mEmptyImg.setBackgroundResource(R.drawable.empty_data_null);
        setView(errorContent, clickListener);
    }

    public void showDataError(View.OnClickListener clickListener) {
        showDataError(null, clickListener);
    }
    /**
     * 数据出错显示
     */
    public void showDataError(String content, OnClickListener clickListener) {
        String errorContent = (null==content ? getContext().getString(R.string.base_empty_data_error):content);
        mEmptyImg.setBackgroundResource(R.drawable.empty_data_error);
        setView(errorContent, clickListener);
    }

    /**
     * 设置标题和按钮点击，无点击回调时隐藏按钮
     * @param title
     * @param clickListener
     */
    private void setView(String title, OnClickListener clickListener) {
        mTitle.setText(title);
        // The listener is wrapped so that passing null still installs a wrapper that does nothing.
        // Any listener set earlier is replaced.
        mBtn.setOnClickListener(new OnClickAudioListener() {
            @Override
            public void click(View v) {
                if (null != clickListener)
                    clickListener.onClick(v);
            }
        });

        // The button text is not changed here, so a visible button keeps whatever text init or
        // earlier code gave it.
        if (null == clickListener) {
            mBtn.setVisibility(View.GONE);
        } else {
            mBtn.setVisibility(View.VISIBLE);
        }
    }
}
