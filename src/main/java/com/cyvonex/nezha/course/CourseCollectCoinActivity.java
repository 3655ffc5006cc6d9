/*
 * Full-screen screen that shows the coin total from before, then flies the added coins toward the
 * centre and plays a Lottie coin effect. onCreate reads the extras, binds the views and shows the
 * old total, loads the Lottie asset and sets the sound ids. It then posts CollectCoinTask after
 * 200 ms, or closes at once when no coins are to be added. The handler is shared by the lifecycle
 * methods, which drop its pending work when the screen stops or is destroyed, and a restart closes
 * the screen.
 */
package com.cyvonex.nezha.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.utils.SoundUtils;

/**
 * 收集金币动画的界面
 */

public class CourseCollectCoinActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private LottieAnimationView goldIcon;
    TextView goldTotalText;

    private int blingRawRes;
    int coinBgRawRes;

    int goldTotalCountBefore = 0;
    /**
     * Starts equal to goldTotalCountBefore; see readIntentExtras.
     */
    int goldTotalCount = 0;
    int goldNeedAddCount = 0; //需要添加的金币

    /**
     * Holds the delayed CollectCoinTask; it is cleared in onStop and onDestroy.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect_coin_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before bindViews, which prints goldTotalCountBefore into goldTotalText.
        readIntentExtras();
        bindViews();// 绑定控件
        setupCoinAnimation(goldIcon);
        initResources();

        finishAfterDelay();

    }

    private void finishAfterDelay() {
        // A count of zero or less skips the whole animation and closes with no transition.
        if (goldNeedAddCount > 0) {
            handler.postDelayed(new CollectCoinTask(this), 200);
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 开启金币飞入背包的动画
     */
    final void startFlyToTotal() {
        int[] starl = new int[2];   //获取自身的位置
        int[] endL = new int[2];
        goldIcon.getLocationOnScreen(starl);

        // endL is the centre of the root layout. starl becomes the icon's screen position relative
        // to that centre, with y moved down by 20. For example, an icon at (100, 400) in a
        // 1080x1920 root gives endL (540, 960) and starl (-440, -540).
        endL[0] = rootLayout.getWidth() / 2;
        endL[1] = rootLayout.getHeight() / 2;
        starl[0] -= endL[0];
        starl[1] -= endL[1] - 20;

        playFlyAnimation(goldNeedAddCount, endL, starl);

    }

    /**
     * 绑定当前页面包含的控件
     **/
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        goldIcon = (LottieAnimationView) findViewById(R.id.iv_gold_total);
        goldTotalText = (TextView) findViewById(R.id.tv_gold_total);
        goldTotalText.setText(goldTotalCountBefore + "");
    }

    /**
     * 读取当前Activity的Intent 参数
     **/
    private void readIntentExtras() {
        goldNeedAddCount = getIntent().getIntExtra("goldNeedAddCount", 0);
        goldTotalCountBefore = getIntent().getIntExtra("goldTotalCountBefore", 0);

        goldTotalCount = goldTotalCountBefore;
    }

    /**
     * The extra keys here must match those read in readIntentExtras. setFlags replaces any flags
     * the intent had with NO_ANIMATION.
     */
    public static void start(Context context, int goldNeedAddCount, int goldTotalCountBefore) {
        Intent intent = new Intent(context, CourseCollectCoinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("goldNeedAddCount", goldNeedAddCount);
        intent.putExtra("goldTotalCountBefore", goldTotalCountBefore);
        context.startActivity(intent);
    }

    // 绑定 Coin 的动画
    private void setupCoinAnimation(LottieAnimationView animationView) {
        animationView.setImageAssetsFolder("coin_images");
        animationView.setAnimation("coin_add.json");
        animationView.useHardwareAcceleration(true);
    }

    /**
     * 播放金币飞入背包的动画
     *
     * @param coinNum   金币的数量
     * @param endL      根布局中心的坐标
     * @param starl     金币图标相对中心的坐标
     **/
    private void playFlyAnimation(final int coinNum, final int[] endL, final int[] starl) {
        // The bling sound starts together with the flying coins, using the id set in
        // initResources.
        SoundUtils.play(blingRawRes);
        GoldCoinAnimationView view = new GoldCoinAnimationView(this, 1, rootLayout, coinNum, endL, starl);
        view.start();
        view.setFlyListener(new CourseCollectCoinFlyListener(this));
    }

    /**
     * 接着播放Lottie 金币被吸收的动画
     **/
    final void showGoldIcon() {
        // Plays the coin_add.json animation loaded in setupCoinAnimation.
        goldIcon.setVisibility(View.VISIBLE);
        goldIcon.playAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        goldIcon.clearAnimation();
        stopSound();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the screen leaves the foreground within the 200 ms delay, the pending CollectCoinTask
        // is dropped and the sound is stopped.
        handler.removeCallbacksAndMessages(null);
        goldIcon.clearAnimation();
        stopSound();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back after being stopped closes the screen instead of resuming a half-played
        // animation.
        finish();
    }

    /**
     * 指定本地音效资源
     */
    private void initResources() {
        blingRawRes = R.raw.light_bling;
        coinBgRawRes = R.raw.coin_bg;

    }

    public void stopSound() {
        SoundUtils.stop();
    }

}
