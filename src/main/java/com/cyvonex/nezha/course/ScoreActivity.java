/*
 * Shows a one-, two- or three-star result animation with a matching sound, then pops in a confirm
 * button that closes the page. start passes the star count as the "type" extra. onCreate reads it,
 * defaulting to 1, and setupViews picks the asset file and sound, configures and plays the Lottie
 * view, schedules the button animation and plays the sound. onDestroy cancels the animation and
 * releases every AudioPlayer resource.
 */
package com.cyvonex.nezha.course;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AudioPlayer;
import com.cyvonex.nezha.utils.LogUtils;

@Route(path = "/app/score")
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    private LottieAnimationView lottieView;
    private TextView confirmButton;

    /**
     * loadAnimationForType sets the asset file and the raw sound together from starType.
     */
    private String animationFileName;
    private int rawResId;

    public static final int ONE_STAR_TYPE = 1;
    public static final int TWO_STAR_TYPE = 2;
    public static final int THREE_STAR_TYPE = 3;
    private int starType = 0;

    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ScoreActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        starType = getIntent().getIntExtra("type", 1);
        setupViews();
    }

    public void setupViews() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.score_activity_layout, null);
        setContentView(rootView);
        // This must run before configureLottie and playRawResource, which read its results. A type
        // outside 1–3 leaves the file name null and the sound id 0.
        loadAnimationForType();
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_start);
        confirmButton = (TextView) findViewById(R.id.tv_btn);
        confirmButton.setOnClickListener(this);
        // The cast expects a LinearLayout parent. -1 is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lottieView.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -1;
        lottieView.setLayoutParams(layoutParams);
        configureLottie();

        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setAttributes(lp);

        playLottie();
        playButtonAnimation();
        AudioPlayer.playRawResource(rawResId);
    }

    private void loadAnimationForType() {
        switch (starType) {
            case ONE_STAR_TYPE:
                animationFileName = "lesson_complete_evaluation_1.json";
                rawResId = R.raw.lesson_complete_evaluation_1;
                break;
            case TWO_STAR_TYPE:
                animationFileName = "lesson_complete_evaluation_2.json";
                rawResId = R.raw.lesson_complete_evaluation_2;
                break;
            case THREE_STAR_TYPE:
                animationFileName = "lesson_complete_evaluation.json";
                rawResId = R.raw.lesson_complete_evaluation;
                break;
        }
    }

    private void playButtonAnimation() {
        // Alpha starts at 0 so the button stays invisible through the 1000 ms start delay, even
        // though it is already VISIBLE.
        confirmButton.setAlpha(0f);
        confirmButton.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(confirmButton, "alpha", 0f, 1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(confirmButton, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(confirmButton, "scaleY", 0f, 1f);
        ObjectAnimator animatorXB = ObjectAnimator.ofFloat(confirmButton, "scaleX", 1.0f, 1.4f);
        ObjectAnimator animatorYB = ObjectAnimator.ofFloat(confirmButton, "scaleY", 1.0f, 1.4f);
        ObjectAnimator animatorXC = ObjectAnimator.ofFloat(confirmButton, "scaleX", 1.4f, 0.7f);
        ObjectAnimator animatorYC = ObjectAnimator.ofFloat(confirmButton, "scaleY", 1.4f, 0.7f);
        ObjectAnimator animatorXD = ObjectAnimator.ofFloat(confirmButton, "scaleX", 0.7f, 1.0f);
        ObjectAnimator animatorYD = ObjectAnimator.ofFloat(confirmButton, "scaleY", 0.7f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Measured from start(), the fade and grow from 0 to 1 begin at 1000 ms. The three pulses
        // (1 to 1.4, 1.4 to 0.7, 0.7 to 1) begin at 1100, 1300 and 1400 ms.
        animatorSet.play(animator).with(animatorX).with(animatorY);
        animatorSet.play(animatorXB).with(animatorYB).after(100);
        animatorSet.play(animatorXC).with(animatorYC).after(300);
        animatorSet.play(animatorXD).with(animatorYD).after(400);
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    private void configureLottie() {
        // Image assets referenced by the Lottie JSON are loaded from the "images" assets folder.
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation(animationFileName);
        lottieView.useHardwareAcceleration(true);
    }

    public void playLottie() {
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    public void stopLottie() {
        lottieView.cancelAnimation();
        lottieView.setVisibility(View.GONE);
    }

    public void releaseUtils() {
        AudioPlayer.releaseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("退出ScoreActivity");
        confirmButton.clearAnimation();
        // Cancels the Lottie animation and hides the view, then releases all AudioPlayer
        // resources, including the sound started in setupViews.
        stopLottie();
        releaseUtils();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Records a lesson-cancel event tagged "classEvaluation" before closing the page.
            case R.id.tv_btn:
                EventTracker.trackLessonCancel("classEvaluation");
                finish();
                break;
        }
    }
}
