/*
 * Shows a modal exit prompt with a looping Lottie animation and a sound. onCreate inflates the
 * layout, sizes and starts the animation, routes two back views and two continue views to one
 * click handler, and plays the raw exit sound. onDetachedFromWindow cancels the animation and
 * releases audio. Listeners are read at click time, so they may be set before or after show.
 */
package com.cyvonex.nezha.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.AudioPlayer;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;

/**
 * 弹窗
 */
public class GameExitDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LottieAnimationView animationView;
    private OnExitClickListener exitListener;
    private OnContinueClickListener continueListener;

    /**
     * Both setters return this for chaining; a null listener is allowed and only skips the
     * callback.
     */
    public GameExitDialog setOnContinueClickListener(OnContinueClickListener continueListener) {
        this.continueListener = continueListener;
        return this;
    }

    public GameExitDialog setOnExitClickListener(OnExitClickListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public GameExitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_game_exit_layout, null);
        setContentView(view);
        // Looked up on the dialog after setContentView; its parent must be a RelativeLayout, or
        // the cast below throws.
        animationView = findViewById(R.id.lottie_start);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        layoutParams.width= DensityUtils2.dp2px(getContext(),150f);
        layoutParams.height= DensityUtils2.dp2px(getContext(),150f);
        animationView.setLayoutParams(layoutParams);
        // Must run before startAnimation, which plays the asset set here.
        configureAnimation();
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_continue).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_continue).setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams2 = dialogWindow.getAttributes();
        dialogWindow.setAttributes(layoutParams2);
        startAnimation();
        AudioPlayer.playRawResource(R.raw.game_exit);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The back views call the exit listener and the continue views the continue listener, each
        // before dismiss; the click is then tracked for every view, matched or not.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                if (exitListener != null) {
                    exitListener.doExit();
                }
                dismiss();
                break;
            case R.id.iv_continue:
            case R.id.tv_continue:
                if (continueListener != null) {
                    continueListener.clickContinue();
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void configureAnimation() {
        animationView.setAnimation("lottie_game_exit.json");
        animationView.useHardwareAcceleration(true);
        animationView.setRepeatMode(2);
        // loop(true) keeps it repeating until stopAnimation cancels it.
        animationView.loop(true);
    }

    public void startAnimation() {
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    /**
     * Also reached from onDetachedFromWindow; the view stays GONE until startAnimation makes it
     * visible again.
     */
    public void stopAnimation() {
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
    }

    /**
     * Runs when the dialog window is removed by any close path, so animation and audio are stopped
     * whether a button, back key or outside touch closed it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.logDebug("退出dialog onDetachedFromWindow");
        stopAnimation();
        stopSound();
    }

    public void stopSound() {
        AudioPlayer.releaseAll();
    }

    public interface OnContinueClickListener {
        void clickContinue();
    }

    public interface OnExitClickListener {
        void doExit();
    }
}
