/*
 * Shows one to three gift boxes whose coin counts arrive in the launching intent, opens each box
 * on tap or after ten seconds, flies its coins to the total counter, and then moves to the screen
 * named by nextAction. The flow for each box is tapGift, then openBox, then flyCoins, then
 * collectCoins. These methods share several fields: leftCoins counts coins still to collect,
 * giftPending marks unopened boxes, boxSettled marks boxes already subtracted, and coinTotal is
 * the number on screen. navigateNext runs on an empty gift list, a failed coin request or a
 * restart. It also runs once leftCoins reaches zero, and firstRun keeps that last path to a single
 * call.
 */
package com.cyvonex.nezha.course;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.runtime.GameActivity;
import com.cyvonex.nezha.utils.AudioPlayer;
import com.cyvonex.nezha.utils.LogUtils;

/**
 * 点击金币飞金币并播放动画
 * 游戏后的礼物点击及动画
 */

public class CourseGoldGiftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * nextAction value that makes navigateNext open VideoActivity with the config.
     */
    public static final String NEXT_VIDEO = "video";

    /**
     * Default when the intent carries no nextAction. navigateNext has no case for it, so it only
     * finishes the activity.
     */
    public static final String NEXT_FINISH = "finish";

    /**
     * nextAction value that makes navigateNext open GameActivity with the config.
     */
    public static final String NEXT_GAME = "game";

    /**
     * 跳转至成绩页
     */
    public static final String NEXT_SCORE = "score";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_gold);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Extras must be read first, because the branch below depends on giftList.
        readIntentExtras();
        // With no boxes nothing is bound or animated. giftViews keeps its null entries, and onStop
        // and onDestroy check for that.
        if(giftList == null || giftList.length == 0){
            navigateNext();
        }else {
            // Sums every box, so {3,5,2} gives giftCoinSum 10 and leftCoins 10. leftCoins ends
            // equal to the full sum.
            for (int i = 0;i < giftList.length;i++){
                giftCoinSum += giftList[i];
                leftCoins = giftCoinSum;
            }
            LogUtils.logDebug("---小象金币---总开始leaveCount--"+leftCoins);
            // Order matters here. setupAnimations fills giftViews from the bound views, and
            // setupGifts then plays animations on those entries. goldTotalText is bound before the
            // asynchronous reply can write to it.
            bindViews();
            requestCoinTotal();
            setupAnimations();
            initRawResources();
            setupGifts(giftList);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug("--ld---onStop-----");
        // Cancels the pending ten-second auto-open so it cannot tap boxes while the page is
        // stopped.
        handler.removeCallbacksAndMessages(null);
        // 礼包为空时视图未初始化
        if (giftViews[0] != null) {
            giftViews[0].clearAnimation();
            giftViews[1].clearAnimation();
            giftViews[2].clearAnimation();
            giftViews[0].removeAllAnimatorListeners();
            giftViews[1].removeAllAnimatorListeners();
            giftViews[2].removeAllAnimatorListeners();
            goldTotalAnimation.clearAnimation();
            goldTotalAnimation.removeAllAnimatorListeners();
        }
        releaseResources();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.logDebug("--ld---onRestart-----");
        // Coming back to a stopped page skips to the next screen. onStop already removed the timer
        // and the animation listeners, so the boxes could not finish collecting on their own.
        navigateNext();
    }

    private void requestCoinTotal(){
        NetApi.getCoinTotal2(new IReqCallback() {
            @Override
            public void onResponse(Object bean) {
                showCoinTotal((CoinTotalBean) bean);
            }

            @Override
            public void onError(String error) {
                // A failed request skips the gift screen entirely and goes on to the next step.
                navigateNext();
                LogUtils.logDebug("箱子金币获取失败--"+error);
            }
            public void showCoinTotal(CoinTotalBean bean){
                LogUtils.logDebug("获取金币总数--"+new Gson().toJson(bean));
                try {
                    // Starts the counter below the server total by the gift sum, so each landed
                    // coin can add one back. For example, a server total of 50 with gifts of 10
                    // shows 40. Any exception here leaves the counter at its previous value.
                    coinTotal = bean.getData().getGoldCoin()-giftCoinSum;
                    goldTotalText.setText(coinTotal+"");

                }catch (Exception e){
                }
            }
        });
    }

    private void readIntentExtras() {
        nextAction = getIntent().getStringExtra("nextAction");
        // A missing action falls back to NEXT_FINISH, which only closes the page.
        if(nextAction == null)nextAction = NEXT_FINISH;
        config = (CourseResouceConfig) getIntent().getSerializableExtra("config");
        giftList = getIntent().getIntArrayExtra("giftList");
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_gold_root);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_gold_cover);
        layoutOne = (LinearLayout) findViewById(R.id.ll_one);
        layoutTwo = (LinearLayout) findViewById(R.id.ll_two);
        layoutThree = (LinearLayout) findViewById(R.id.ll_three);
        goldTotalText = (TextView) findViewById(R.id.tv_gold_total);
        giftLottieOne = (LottieAnimationView) findViewById(R.id.gift_lottie_one);
        giftLottieTwo = (LottieAnimationView) findViewById(R.id.gift_lottie_two);
        giftLottieThree = (LottieAnimationView) findViewById(R.id.gift_lottie_three);
        goldTotalAnimation = (LottieAnimationView) findViewById(R.id.iv_gold_total);
        coverLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundResource(R.mipmap.happy_bg);
    }


    // 获取root根布局控件
    private RelativeLayout rootLayout;

    private RelativeLayout coverLayout;

    //课程的metadata
    private CourseResouceConfig config;

    // 获取礼物1的layout的线性布局
    private LinearLayout layoutOne;

    // 获取礼物2的layout的线性布局
    private LinearLayout layoutTwo;

    // 获取礼物3的layout的线性布局
    private LinearLayout layoutThree;

    // 获取总金币比例显示的金币总数
    private TextView goldTotalText;

    // 礼物1、2、3的Lottie动画
    private LottieAnimationView giftLottieOne;

    private LottieAnimationView giftLottieTwo;

    private LottieAnimationView giftLottieThree;

    // 金币总数处用于播放收集动画的Lottie
    private LottieAnimationView goldTotalAnimation;

    // 控制需要打开的礼物个数
    private int giftCount;

    // 礼物的Lottie动画的列表
    private LottieAnimationView[] giftViews = new LottieAnimationView[3];

    // 礼物的Lottie动画是否可点击的列表 ，有可点击状态的即未打开的箱子
    private boolean[] giftPending = new boolean[3];

    //延时用类
    private Handler handler = new Handler();

    //页面显示的金币数，初始值为接口返回的总数减去礼包里的金币
    private int coinTotal = 0;

    //礼包里的金币总数
    private int giftCoinSum = 0;

    //每个箱子里的金币数
    private int giftList[];

    private String nextAction;

    //小象金币剩余数，0时跳到下一界面
    private int leftCoins = 0;


    private MediaPlayer mediaPlayer;

    // 需要用到的音效的id
    private int giftOpenSound;
    private int lightBlingSound;
    private int coinBgSound;

    //每个箱子是否已收集完；firstRun 初始化是true，跳转后变成false，防止重复加载两次下一个界面
    boolean[] boxSettled =  {false,false,false};
    boolean firstRun = true;

    /**
     * Goes to NEXT_SCORE with no config; navigateNext then opens the score page with scoreType.
     */
    public static void startFinish(Context context,int[] giftList,int score) {
        // No config is passed. navigateNext still proceeds for NEXT_SCORE and reads "scoreType"
        // back from this intent.
        Intent intent = new Intent(context, CourseGoldGiftActivity.class);
        intent.putExtra("nextAction", NEXT_SCORE);
        intent.putExtra("giftList", giftList);
        intent.putExtra("scoreType", score);
        context.startActivity(intent);
    }

    /**
     * 启动金币礼物页面
     *
     * @param context      启动
     * @param config       课程进行过程中需要使用
     * @param giftList     每个礼物的金币个数，数组长度即礼物数
     * @param nextAction   NEXT_VIDEO NEXT_GAME 完成后跳入下一界面
     */
    public static void start(Context context, CourseResouceConfig config, int[] giftList,String nextAction) {
        // If config is null and the action is not NEXT_SCORE, navigateNext will only finish the
        // page.
        Intent intent = new Intent(context, CourseGoldGiftActivity.class);
        intent.putExtra("config",config);
        intent.putExtra("nextAction", nextAction);
        intent.putExtra("giftList",giftList);
        context.startActivity(intent);
    }

    private void setupGifts(int gifts[]) {

        // Only lengths 1 to 3 are handled. Any other length falls to default, which plays no idle
        // animation and leaves giftPending all false.
        giftCount = gifts.length;
        giftList = gifts;
        switch (giftCount) {
            case 1:
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.GONE);
                layoutThree.setVisibility(View.GONE);
                playIdleAnimation(0);

                // Unused slots start not pending and already settled, so neither taps, the timer
                // nor collection treats them as boxes.
                giftPending[0] = true;
                giftPending[1] = false;
                giftPending[2] = false;
                boxSettled[0] = false;
                boxSettled[1] = true;
                boxSettled[2] = true;
                break;
            case 2:
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                layoutThree.setVisibility(View.GONE);
                playIdleAnimation(0);
                playIdleAnimation(1);

                giftPending[0] = true;
                giftPending[1] = true;
                giftPending[2] = false;
                boxSettled[0] = false;
                boxSettled[1] = false;
                boxSettled[2] = true;
                break;
            case 3:
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                layoutThree.setVisibility(View.VISIBLE);
                    playIdleAnimation(0);
                    playIdleAnimation(1);
                    playIdleAnimation(2);

                giftPending[0] = true;
                giftPending[1] = true;
                giftPending[2] = true;
                boxSettled[0] = false;
                boxSettled[1] = false;
                boxSettled[2] = false;

                break;
            default:
                break;
        }
        //10秒后自动打开还没打开的箱子
        Runnable runs = new Runnable() {
            @Override
            public void run() {
                // The timer taps every box still pending. tapGift clears the flag, so boxes the
                // user already opened are skipped.
                for (int i = 0;i < giftCount && i < giftPending.length;i++) {
                    if (giftPending[i]) {
                        tapGift(i);
                        LogUtils.logDebug("---小象金币---handler查询------为没开的 箱子位置"+i);
                    }
                }
            }
        };
        // Fires once, 10000 ms after setup. onStop and onDestroy remove it.
        handler.postDelayed(runs,10000);
    }

    private void playIdleAnimation(int index) {
        giftViews[index].setVisibility(View.VISIBLE);
        // The idle loop uses the first quarter of the gift animation. openBox plays 0.25 to 0.7
        // once, then loops 0.7 to 0.85 as the opened state.
        giftViews[index].setMinAndMaxProgress(0.0f, 0.25f);//调整起始帧范围
        // A repeat count of -1 loops the animation forever.
        giftViews[index].setRepeatCount(-1);
        giftViews[index].playAnimation();
    }

    private void openBox(final int boxIndex,final int coinCount,final int[] startPos,int[] endPos) {

        // 播放开箱动画

        giftViews[boxIndex].setVisibility(View.VISIBLE);
        giftViews[boxIndex].clearAnimation();
        // A repeat count of zero makes the opening play once, so onAnimationEnd fires and starts
        // the coin flight.
        giftViews[boxIndex].setRepeatCount(0);
        giftViews[boxIndex].setMinAndMaxProgress(0.25f,0.7f);//调整起始帧范围
        giftViews[boxIndex].playAnimation();

        giftViews[boxIndex].addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                    LogUtils.logDebug("第几个箱子---" + boxIndex+"---小象金币----coinCount---"+coinCount+"----箱子打开结束");
                    //飞金币，播放音效，切换为循环动画
                    flyCoins(boxIndex,coinCount,startPos,endPos);
                    playSound(lightBlingSound);

                    giftViews[boxIndex].setVisibility(View.VISIBLE);
                    giftViews[boxIndex].clearAnimation();
                    // Drops this one-shot listener before restarting the view, so a later
                    // animation end cannot start a second coin flight.
                    giftViews[boxIndex].removeAllAnimatorListeners();
                    giftViews[boxIndex].setMinAndMaxProgress(0.7f, 0.85f);//调整起始帧范围
                    giftViews[boxIndex].setRepeatCount(-1);
                    giftViews[boxIndex].playAnimation();

                }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    // 播放音效
    private void playSound(int ringRes) {
        AudioPlayer.playRawResource(ringRes);
    }

    private void flyCoins(final int boxIndex, final int coinCount,int[] startLocation,int[] endLocation) {

        // Coins are drawn inside rootLayout. endLocation here is an offset from startLocation, not
        // a screen position.
        GoldCoinAnimationView flyCoinAnimationView = new GoldCoinAnimationView(CourseGoldGiftActivity.this, boxIndex, rootLayout, coinCount, startLocation, endLocation);
        flyCoinAnimationView.start();
        flyCoinAnimationView.setFlyListener(new GoldCoinAnimationView.GoldFlyListener() {
            @Override
            public void endFly(boolean isLast, int flyIndex) {
                playSound(coinBgSound);
                LogUtils.logDebug("第几个箱子"+boxIndex+"---小象金币----coinCount---"+coinCount+"----飞金币结束");
                collectCoins(flyIndex,coinCount,isLast);
                // Each endFly callback adds one to the visible total, so the counter climbs back
                // toward the server value as coins land.
                coinTotal+=1;
                goldTotalText.setText(coinTotal+"");

            }

            @Override
            public void cancleFly() {

            }
        });

    }

    private void collectCoins(int boxIndex,int coinCount,boolean isLast) {
        LogUtils.logDebug("第几个箱子"+boxIndex+"小象金币收集开始--startCoinLottie");
        goldTotalAnimation.setVisibility(View.VISIBLE);
        // Replays the counter's coin_add animation on every landing and adds a new end listener
        // each time.
        goldTotalAnimation.playAnimation();
        goldTotalAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.logDebug("第几个箱子"+boxIndex+"小象金币收集开始--onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the last coin of a box settles that box and reduces leftCoins.
                if(isLast){
                    LogUtils.logDebug("第几个箱子"+boxIndex+"---小象金币收集后结束---end");
                    // boxSettled stops a box's coins from being subtracted twice.
                    if (!boxSettled[boxIndex]){
                        //每个箱子收集结束后扣减剩余数，全部收集完调用下一界面
                        LogUtils.logDebug("第几个箱子"+boxIndex+"---小象金币收集后结束------isLast--"+isLast+"---end马上----leaveCount"+leftCoins +"---coinCount---"+coinCount);
                        // For boxes {3,5,2}, leftCoins goes from 10 to 7, then to 2, then to 0,
                        // which triggers navigateNext.
                        leftCoins = (leftCoins - coinCount);
                        boxSettled[boxIndex] = true;
                        LogUtils.logDebug("第几个箱子"+boxIndex+"----flyCount----"+giftCount+"--小象金币收集后结束--leaveCount减了之后="+leftCoins);
                        if (leftCoins <= 0 ){
                            // firstRun keeps navigation to one call even if a later end callback
                            // also sees leftCoins at or below zero.
                            if (firstRun){
                                LogUtils.logDebug("第几个箱子"+boxIndex+"----flyCount----"+giftCount+"--小象金币收集后结束--isFirstDo="+firstRun+"---toNext");
                                firstRun = false;
                            navigateNext();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.logDebug("第几个箱子"+boxIndex+"小象金币收集后结束--onAnimationRepeat");
            }
        });

    }



    private void initRawResources() {
        // These are raw resource ids that playSound passes to AudioPlayer.
        giftOpenSound = R.raw.gift_open;
        coinBgSound = R.raw.coin_bg;
        lightBlingSound = R.raw.light_bling;
    }

    private void setupGiftAnimation(LottieAnimationView animationView) {
        // All three boxes load the same gift_open.json, with images taken from the gift_images
        // assets folder.
        animationView.setImageAssetsFolder("gift_images");
        animationView.setAnimation("gift_open.json");
        animationView.useHardwareAcceleration(true);
    }

    private void setupAnimations() {

        goldTotalAnimation.setImageAssetsFolder("coin_images");
        goldTotalAnimation.setAnimation("coin_add.json");
        goldTotalAnimation.useHardwareAcceleration(true);

        // Needs bindViews to have run first, or these entries stay null.
        giftViews[0] = giftLottieOne;
        giftViews[1] = giftLottieTwo;
        giftViews[2] = giftLottieThree;

        for(LottieAnimationView giftView : giftViews) {
            setupGiftAnimation(giftView);
        }

        for(LottieAnimationView giftView : giftViews) {
            giftView.setOnClickListener(this);
        }

    }


    private void tapGift(int index) {
        int[] startLocation = new int[2];
        //飞向的金币框位置
        int[] endLocation = new int[2];
        // An index with no matching coin count ends the screen instead of opening a box.
        if (giftList == null || giftList.length <= index){
            navigateNext();
            return;
        }
        int coinCount = giftList[index];
        // The counter's screen position becomes the flight target.
        goldTotalAnimation.getLocationOnScreen(endLocation);
        // The pending flag is cleared before the box opens, so a second tap or the timer cannot
        // open it again.
        if (giftPending[index]) {
            playSound(giftOpenSound);
            giftPending[index] = false;

            //获取起始位置
            giftViews[index].getLocationOnScreen(startLocation);
            LogUtils.logDebug("ld","be----start0---"+startLocation[0]+"---start1----"+startLocation[1]+"---end0---"+endLocation[0]+"---end1---"+endLocation[1]);
            //换算为箱子中心附近的起飞位置
            startLocation[0] = startLocation[0] + giftViews[index].getWidth()/2 - 80;
            startLocation[1] = startLocation[1] + giftViews[index].getHeight()/2 ;
            //终点转为相对起点的偏移
            endLocation[0] -= startLocation[0];
            endLocation[1] = endLocation[1] - startLocation[1] + 20;
            LogUtils.logDebug("ld","af----start0---"+startLocation[0]+"---start1----"+startLocation[1]+"---end0---"+endLocation[0]+"---end1---"+endLocation[1]);
            LogUtils.logDebug("collectCoin-----第几个箱子---"+index+"----小象金币--conincount----"+coinCount+"----开始飞金币");
            //开始飞金币
            openBox(index,giftList[index],startLocation,endLocation);
        }
    }

    // 释放资源，目前为空
    public void releaseResources() {


    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
            // Maps view ids to slots: one to 0, two to 1, three to 2.
            switch (v.getId()) {
                case R.id.gift_lottie_one :
                    LogUtils.logDebug("-----小象金币----click----0");
                    tapGift(0);
                    break;
                case R.id.gift_lottie_three :
                    LogUtils.logDebug("-----小象金币----click----2");
                    tapGift(2);
                    break;
                case R.id.gift_lottie_two :
                    LogUtils.logDebug("-----小象金币----click----1");
                    tapGift(1);
                    break;
            }
        // Records the click for analytics after the box is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every sound AudioPlayer holds, then clears the timer and animation listeners as
        // onStop does.
        AudioPlayer.releaseAll();
        handler.removeCallbacksAndMessages(null);
        // 礼包为空时视图未初始化
        if (giftViews[0] != null) {
            giftViews[0].clearAnimation();
            giftViews[1].clearAnimation();
            giftViews[2].clearAnimation();
            giftViews[0].removeAllAnimatorListeners();
            giftViews[1].removeAllAnimatorListeners();
            giftViews[2].removeAllAnimatorListeners();
            goldTotalAnimation.clearAnimation();
            goldTotalAnimation.removeAllAnimatorListeners();
        }
        releaseResources();
    }

    /**
     * 下一步指向，由nextAction 指定
     */
    private void navigateNext() {
        // Without a config only the score page can be reached, so any other action just closes the
        // page with no transition.
        if(config == null && !nextAction.equals(NEXT_SCORE)){
            finish();
            overridePendingTransition(0,0);
            return;
        }

        LogUtils.logDebug(className,"toNext: "+ nextAction);
        switch (nextAction){
            case NEXT_GAME:
                Intent gameIntent = new Intent(this, GameActivity.class);
                gameIntent.putExtra("config",config);
                startActivity(gameIntent);
                overridePendingTransition(0,0);
                break;
            case NEXT_SCORE:
                // Uses the score passed through startFinish, or 1 if there is none.
                ScoreActivity.start(this, getIntent().getIntExtra("scoreType",1));
                break;
            case NEXT_VIDEO:
                Intent intent = new Intent(CourseGoldGiftActivity.this,VideoActivity.class);
                intent.putExtra("config",config);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
            }
        // Runs for every action, including one with no matching case, so this page never stays on
        // the back stack.
        finish();
    }
}
