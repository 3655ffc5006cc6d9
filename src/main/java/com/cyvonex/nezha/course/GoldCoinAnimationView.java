/*
 * Animates a given number of coin images flying from a start point to an offset point inside a
 * RelativeLayout, and reports each landing to a listener. start adds one hidden 25dp coin view per
 * index and reveals each one after index × 100 ms. Type 1 coins first scale up for 200 ms; the
 * others go straight to the flight. The flight is a 500 ms quadratic Bezier curve through a
 * control point raised 300 px above the midpoint, and the coin view is removed when it ends. The
 * listener's endFly is called without a null check, so setFlyListener must run before any flight
 * ends.
 */
package com.cyvonex.nezha.course;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;

/**
 * 金币飞入动画
 */

public class GoldCoinAnimationView {

    
    /**
     * Mutable x/y pair in container pixels, used for the start, control and end points of one
     * flight.
     */
    class FlyPoint {
        float posX;
        float posY;
    }

    /**
     * 上下文
     */
    private Context context;
    /**
     * 金币类型
     */
    private int coinType;
    /**
     * 动画容器
     */
    private RelativeLayout container;
    /**
     * 起始点
     */
    private int[] startPos;
    /**
     * 终点相对起始点的偏移
     */
    private int[] endPos;
    /**
     * 金币数量
     */
    private int coinCount;
    
    
    
    /**
     * startPos holds the left and top margins in pixels where each coin appears; endPos is an x/y
     * offset added to startPos, not an absolute target.
     */
    public GoldCoinAnimationView(Context context, int coinType, RelativeLayout container, int coinCount, int[] startPos,
                                 int[] endPos) {
        this.context = context;
        this.coinType = coinType;
        this.container = container;
        this.startPos = startPos;
        this.endPos = endPos;
        this.coinCount = coinCount;
    }

    public void start() {
        launchAllCoins();
    }

    /**
     * 依次启动所有金币，每个金币间隔 100ms
     */
    private void launchAllCoins() {
        // Every coin view is added in this loop at once; the 100 ms spacing comes from the
        // postDelayed in addCoinView, not from the loop.
        for (int i = 0; i < coinCount; i++) {
            addCoinView( i);
        }
    }

    private GoldFlyListener flyListener;

    public void setFlyListener(GoldFlyListener flyListener) {
        this.flyListener = flyListener;
    }

    /**
     * endFly is called once per coin, after that coin's view has been removed from the container.
     */
    public interface GoldFlyListener {

        /**
         * 金币飞结束
         */
        void endFly(boolean isAllFinish, int coinType);

        void cancleFly();
    }


    /**
     * 添加一个金币
     */
    private void addCoinView(final int position) {
        final ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils2.dp2px(context, 25.0f), DensityUtils2.dp2px(context, 25.0f));
        // Margins from startPos place the coin's top-left corner at the start point before the
        // flight moves it with setX and setY.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(startPos[0], startPos[1], 0, 0);
        imageView.setImageResource(R.mipmap.gold_coin);
        container.addView(imageView, layoutParams);
        // The coin stays hidden until its delayed turn, so coins that are still waiting do not
        // show at the start point.
        imageView.setVisibility(View.INVISIBLE);
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.VISIBLE);
                // Type 1 coins grow from 1.2 to 1.5 over 200 ms, keep the 1.5 scale for the
                // flight, and start flying only when the scale ends.
                if (coinType == 1) {
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.2f, 1.5f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.2f, 1.5f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.play(animatorX).with(animatorY);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            flyCoin(imageView, startPos, endPos, position);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    flyCoin(imageView, startPos, endPos, position);
                }
            }
        }, position * 100);

    }

    /**
     * 金币沿贝塞尔曲线飞向终点
     */
    private void flyCoin(final View coin, int[] startPos, int[] endPos, final int position) {
        final FlyPoint start = new FlyPoint();
        start.posX = startPos[0];
        start.posY = startPos[1];

        final FlyPoint control = new FlyPoint();
        // The control point sits at the midpoint raised 300 px, using integer halves. For example,
        // start (100, 800) with offset (400, -600) gives control (300, 200) and end (500, 200).
        control.posX = startPos[0] + endPos[0] / 2;
        control.posY = startPos[1] + endPos[1] / 2 - 300;

        final FlyPoint end = new FlyPoint();
        end.posX = startPos[0] + endPos[0];
        end.posY = startPos[1] + endPos[1];

        ObjectAnimator moveAnimation = new ObjectAnimator();
        // The animator has no target or property; it only produces progress from 0 to 1, which the
        // update listener turns into a position.
        moveAnimation.setFloatValues(0, 1);
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                double posX = bezierValue(value, start.posX, control.posX, end.posX);
                double posY = bezierValue(value, start.posY, control.posY, end.posY);
                // setX and setY move the view by translation, so its left and top edges follow the
                // curve whatever its margins are.
                coin.setX((float) posX);
                coin.setY((float) posY);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(moveAnimation);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                coin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(coin);
                // Only the coin with the last index reports isAllFinish true. All coins share the
                // same timings and launch in index order, so it is also the last one to land.
                if (position < coinCount - 1) {
                    flyListener.endFly(false, coinType);
                } else {
                    LogUtils.logDebug("true-----小象金币lottie动画结束--isAllFinish---positon---" + position+"-----"+coinCount);
                    flyListener.endFly(true, coinType);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 贝塞尔曲线取值，t 为进度 0~1，p 为各控制点的坐标
     */
    private double bezierValue(double t, double... p) {
        if (t > 1 || t < 0) return 0;
        if (p == null || p.length < 2) return 0;
        int n = p.length - 1;
        double result = 0;
        Log.d("psTag", n + "");
        for (int i = 0; i <= n; i++) {
            double temp = p[i] * Math.pow((1 - t), n - i) * Math.pow(t, i);
            if (i != 0 && i != n)
                temp *= n;
            result += temp;
        }

        return result;
    }

    
    
    /**
     * Rounds to the nearest pixel: 25dp at density 2.75 gives 68.75 + 0.5, truncated to 69.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
