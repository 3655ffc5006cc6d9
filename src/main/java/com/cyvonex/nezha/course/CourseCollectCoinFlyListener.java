/*
 * Fly callback that works directly on the coin activity's fields. Each landed coin plays the coin
 * sound, shows the gold icon, and raises goldTotalCount and its text, so endFly must run on the
 * main thread. Reaching the target count schedules the close.
 */
package com.cyvonex.nezha.course;

import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SoundUtils;

/**
 * Handles each landed coin and schedules the close once the total reaches its target.
 */
class CourseCollectCoinFlyListener implements GoldCoinAnimationView.GoldFlyListener {
    final CourseCollectCoinActivity activity;

    CourseCollectCoinFlyListener(CourseCollectCoinActivity courseCollectCoinActivity) {
        this.activity = courseCollectCoinActivity;
    }

    @Override
    public void cancleFly() {
    }

    @Override
    public void endFly(boolean isAllFinish, int coinType) {
        //每当飞入一个金币到达目标 就在目标点处播放金币被吸入的动画
        LogUtils.logDebug("endFly");
        SoundUtils.play(this.activity.coinBgRawRes);
        this.activity.showGoldIcon();
        // With goldTotalCountBefore 20 and goldNeedAddCount 5, the fifth landing makes the count
        // 25 and posts the close.
        this.activity.goldTotalCount++;
        this.activity.goldTotalText.setText(this.activity.goldTotalCount + "");
        // Uses exact equality, so one extra callback past the target never schedules the close.
        if (this.activity.goldTotalCount == this.activity.goldTotalCountBefore + this.activity.goldNeedAddCount) {
            // 所有的金币飞完
            this.activity.handler.postDelayed(new CollectCoinInnerTask(this), 1000);
        }
    }

    final void finishActivity() {
        this.activity.finish();
        // Passing 0 and 0 right after finish suppresses the exit animation.
        this.activity.overridePendingTransition(0, 0);
    }
}
