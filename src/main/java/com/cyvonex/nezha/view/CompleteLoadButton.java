/*
 * Inflates a button and a loading panel and switches between them while a submission runs. The
 * button starts visible but unclickable. setCanClick turns clicks on with the main-colour look or
 * off with the grey look, and a click calls the optional completion listener before reporting to
 * analytics. showLoading swaps in the loading panel and disables clicks, while dismissLoading only
 * swaps the views back.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;

public class CompleteLoadButton extends RelativeLayout {

    private Button btn_complete;
    private RelativeLayout pb_loading;

    private Context context;

    public CompleteLoadButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CompleteLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CompleteLoadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init(){

        LayoutInflater.from(context).inflate(R.layout.complete_button_layout, this);

        btn_complete = findViewById(R.id.btn_complete);
        btn_complete.setVisibility(VISIBLE);

        pb_loading = findViewById(R.id.pb_loading);
        pb_loading.setVisibility(GONE);

        btn_complete.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(onCompleteListener!=null){
                    onCompleteListener.onComplete();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This must follow setOnClickListener, which makes the button clickable again; it stays
        // disabled until setCanClick(true).
        btn_complete.setClickable(false);

    }

    /**
     * getLayoutParams is null until the view is inflated from XML or added to a parent, so call
     * this only after that.
     */
    public void setSize(int width,int height){

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        setLayoutParams(layoutParams);
    }

    public void showLoading(){
        btn_complete.setVisibility(GONE);
        pb_loading.setVisibility(VISIBLE);
        btn_complete.setClickable(false);
    }

    public void dismissLoading(){
        // Clickability is not restored here; callers call setCanClick(true) again if the button
        // should accept taps.
        btn_complete.setVisibility(VISIBLE);
        pb_loading.setVisibility(GONE);
    }

    public void setText(String text){
        btn_complete.setText(text);
    }

    public void setCanClick(boolean isCanClick){
        if(isCanClick){
            btn_complete.setClickable(true);
            btn_complete.setBackgroundResource(R.drawable.login_maincolor_bg_shape);
            btn_complete.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }else{
            btn_complete.setClickable(false);
            btn_complete.setBackgroundResource(R.drawable.login_graycolor_bg_shape);
            btn_complete.setTextColor(context.getResources().getColor(R.color.colorTextNormal));
        }

    }

    private OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener{
        void onComplete();
    }


}
