/*
 * Overlays interactive prompts on a playing video and reacts to the result. show picks the mode
 * from the VideoParams type: type 0 draws tappable answer areas inside the displayed video
 * rectangle, type 1 shows the speaking panel and starts evaluation after a delay, and type 2 only
 * starts evaluation after a delay. A round ends through a tapped area, a score posted on EventBus,
 * or dimiss. dimiss and the score handler check the isShow flag, so they do nothing once the round
 * has ended. Each end posts a VideoInteractTrack event and, except for type 2, plays a frame
 * animation with a sound.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.VideoInteractTrack;
import com.cyvonex.nezha.bean.VideoParams;
import com.cyvonex.nezha.course.VideoActivity;
import com.cyvonex.nezha.net.bean.SpeechResultResp;
import com.cyvonex.nezha.utils.AudioPlayer;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SpeechUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoInteractView extends RelativeLayout {
    private static final String TAG = VideoInteractView.class.getSimpleName();
    @BindView(R.id.waveView)
    WaveView waveView;
    @BindView(R.id.iv_volume)
    ImageView ivVolume;
    @BindView(R.id.layout_spec)
    RelativeLayout layoutSpec;
    @BindView(R.id.layout_action)
    RelativeLayout layoutAction;
    @BindView(R.id.iv_EndAnim)
    ImageView ivEndAnim;
    private Context context;
    /**
     * Source video size from setVideoSize. creatActionViews divides by these values, so they must
     * be set to non-zero values before an action prompt is shown.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Last score from onSpeechCallBack; it is reset to 0 when a speaking evaluation starts and is
     * reported in the speak_result event.
     */
    private int overall;
    private Boolean isDebug;

    public VideoInteractView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public VideoInteractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public VideoInteractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }


    /**
     * Binds the views before anything uses them, then registers with EventBus, which needs the
     * onSpeechCallBack subscriber. onDetachedFromWindow unregisters.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_interact_layout, this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        onGoldReturnListener = bean -> handleGoldCoinRating(bean);

    }


    SpeechUtils.OnGoldReturnListener onGoldReturnListener;


    /**
     * Broadcasts the limit flag under the action isLimit. It then asks the hosting VideoActivity
     * to update the coin total only when the amount is positive, the animation flag is set and the
     * context is a VideoActivity.
     */
    void handleGoldCoinRating(SpeechResultResp.GoldCoinRatingRes data) {
        Intent intent = new Intent("isLimit");
        intent.putExtra("isLimit", data.isLimit());
        context.sendBroadcast(intent);
        if (data.getItemAmount() > 0 && data.isAnimation() && context instanceof VideoActivity) {
            ((VideoActivity) context).requestCoinTotal(data.getItemAmount(), false, 0L);
        }
    }


    //播放声音动画

    private void playVolumAnim() {
        // Loops 21 frames of 30 ms each, a 630 ms cycle, until the background is replaced.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        for (int i = 0; i <= 20; i++) {
            int iconId = 0;
            try {
                Field field;
                String index = i + "";
                // Pads single digits, so frame 5 reads shengyin_005 and frame 15 reads
                // shengyin_015; the drawable is then looked up by name through reflection on
                // R.drawable.
                if (i <= 9) {
                    index = "0" + i;
                }
                String id = "shengyin_0" + index;
                field = R.drawable.class.getField(id);
                iconId = field.getInt(new R.drawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Drawable icon = getResources().getDrawable(iconId);
            animationDrawable.addFrame(icon, 30);
        }
        ivVolume.setBackground(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Plays 76 frames once at 30 ms each, about 2.3 s, with the perfect sound; frame 7 reads
     * perfect_00007.
     */
    private void playPerfectAnim() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(true);
        for (int i = 0; i <= 75; i++) {
            int iconId = 0;
            try {
                Field field;
                String index = i + "";
                if (i <= 9) {
                    index = "0" + i;
                }
                String id = "perfect_000" + index;
                field = R.drawable.class.getField(id);
                iconId = field.getInt(new R.drawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Drawable icon = getResources().getDrawable(iconId);
            animationDrawable.addFrame(icon, 30);
        }
        ivEndAnim.setBackground(animationDrawable);
        animationDrawable.start();
        AudioPlayer.playRawResource(R.raw.perfect);
    }

    /**
     * Plays 60 frames once at 30 ms each, 1.8 s, with the goodtry sound; frame 3 reads
     * goodtry_003.
     */
    private void playGoodTryAnim() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(true);
        for (int i = 0; i <= 59; i++) {
            int iconId = 0;
            try {
                Field field;
                String index = i + "";
                if (i <= 9) {
                    index = "0" + i;
                }
                String id = "goodtry_0" + index;
                field = R.drawable.class.getField(id);
                iconId = field.getInt(new R.drawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Drawable icon = getResources().getDrawable(iconId);
            animationDrawable.addFrame(icon, 30);
        }
        ivEndAnim.setBackground(animationDrawable);
        animationDrawable.start();
        AudioPlayer.playRawResource(R.raw.goodtry);

    }

    /**
     * Plays 76 frames once, like the perfect animation, with the goodjob sound.
     */
    private void playGoodJobAnim() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(true);
        for (int i = 0; i <= 75; i++) {
            int iconId = 0;
            try {
                Field field;
                String index = i + "";
                if (i <= 9) {
                    index = "0" + i;
                }
                String id = "goodjob_000" + index;
                field = R.drawable.class.getField(id);
                iconId = field.getInt(new R.drawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Drawable icon = getResources().getDrawable(iconId);
            animationDrawable.addFrame(icon, 30);
        }
        ivEndAnim.setBackground(animationDrawable);
        animationDrawable.start();
        AudioPlayer.playRawResource(R.raw.goodjob);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the round as shown before dispatching, so a later dimiss ends it even when no prompt
     * views were created. The type must be non-null, and any value other than 0, 1 or 2 only marks
     * the round as shown.
     */
    public void show(VideoParams videoParams) {
        setClick(true);
        String type = videoParams.getType(); /// 0: action 1: voice 2: voice evaluate
        videoParams.setShow(true);
        LogUtils.logDebug("type", "视频播放 type=" + type);
        if (type.equals("2")) {
            //延迟500ms开始评测
            postDelayed(new VideoParamsRunnable(this, videoParams), 500);
            VideoInteractTrack videoInteractTrack = new VideoInteractTrack(videoParams.getResourceId() + "", "speak_start", videoParams.getStart() + "", "");
            EventBus.getDefault().post(videoInteractTrack);
        } else if (type.equals("1")) {
            showSpecView(videoParams);
            VideoInteractTrack videoInteractTrack = new VideoInteractTrack(videoParams.getResourceId() + "", "speak_start", videoParams.getStart() + "", "");
            EventBus.getDefault().post(videoInteractTrack);
        } else if (type.equals("0")) {
            showActionView(videoParams);
            VideoInteractTrack videoInteractTrack = new VideoInteractTrack(videoParams.getResourceId() + "", "video_subject_load_success", videoParams.getStart() + "", "");
            EventBus.getDefault().post(videoInteractTrack);
        }

    }

    /**
     * Unlike startSpecEvaluation, this starts evaluation without the waveform, without the volume
     * animation and without resetting overall.
     */
    final void startEvaluation(VideoParams videoParams) {
        SpeechUtils.startVideoEvaluate(isDebug, videoParams, onGoldReturnListener);
    }

    /**
     * With no positions nothing is shown, yet the round stays marked as shown, so a later dimiss
     * plays the good-try animation.
     */
    public void showActionView(VideoParams videoParams) {
        List<VideoParams.DataBean.PositionsBean> positions = videoParams.getData().getPositions();
        if (null == positions || positions.size() == 0) {
            return;
        }
        layoutAction.setVisibility(VISIBLE);
        layoutSpec.setVisibility(GONE);
        creatActionViews(videoParams);

    }


    /**
     * Fits a container to the part of this view the video fills, keeping the video aspect ratio,
     * then places one clickable area per position inside it. It reads getWidth and getHeight, so
     * the view must already be laid out.
     */
    private void creatActionViews(VideoParams videoParams) {
        List<VideoParams.DataBean.PositionsBean> positions = videoParams.getData().getPositions();
        int width = getWidth();
        int height = getHeight();
        LogUtils.logDebug("creatActionViews", width + "----" + height + "---" + videoWidth + "-----" + videoHeight);
        RelativeLayout pointContent = new RelativeLayout(context);
        int left = 0;
        int top = 0;
        //videoWidth 作视频宽  videoHeight 做视频高
        if (videoHeight * width > videoWidth * height) {
            //左边右边有空
            width = videoWidth * height / videoHeight;
            // This branch handles a video that is relatively taller. With this view at 1000x500
            // and a 1920x1080 video, 1080*1000 exceeds 1920*500, so width = 1920*500/1080 = 888
            // and left = (1000-888)/2 = 56.
            left = (getWidth() - width) / 2;
        } else {
            //上下有空
            height = videoHeight * width / videoWidth;
            // This branch handles a video that is relatively wider. With this view at 500x1000 and
            // a 1920x1080 video, height = 1080*500/1920 = 281 and top = (1000-281)/2 = 359.
            top = (getHeight() - height) / 2;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        layoutAction.addView(pointContent, params);
        LogUtils.logDebug("pointContent", width + "--" + height + "--" + left + "--" + top);

        for (int i = 0; i < positions.size(); i++) {
            VideoParams.DataBean.PositionsBean positionsBean = positions.get(i);
            double w = positionsBean.getWidth();
            double h = positionsBean.getHeight();
            double cx = positionsBean.getOriginX();  //范围【-1，1】
            double cy = positionsBean.getOriginY();  //范围【-1，1】
            View view = new View(context);
            int relW = (int) (width * w);
            int relH = (int) (height * h);
            // Width and height are fractions of the container, and the origin runs from -1 to 1
            // with y pointing up. With width 888, w 0.2 and cx 0.5: relW = 177 and relX = 444 +
            // 222 - 88 = 578. With height 500, h 0.2 and cy 0.5: relH = 100 and rely = 250 - 125 -
            // 50 = 75.
            int relX = (int) (width / 2 + width / 2 * cx - relW / 2);
            int rely = (int) (height / 2 - height / 2 * cy - relH / 2);

            params = new RelativeLayout.LayoutParams(relW, relH);
            params.leftMargin = relX;
            params.topMargin = rely;
            pointContent.addView(view, params);
            view.setOnClickListener(v -> onPositionClicked(positionsBean, videoParams, v));
        }
    }


    @SensorsDataInstrumented
    void onPositionClicked(VideoParams.DataBean.PositionsBean positionsBean, VideoParams videoParams, View view) {
        dismissActionView(positionsBean.isRight(), videoParams);
        videoParams.setShow(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public void showSpecView(VideoParams videoParams) {
        layoutSpec.setVisibility(VISIBLE);
        layoutAction.setVisibility(GONE);
        ivVolume.setBackgroundResource(R.drawable.tube_icon);
        // Posts the next step 500 ms later; startSpecEvaluation subtracts 500 ms from its waveform
        // duration.
        postDelayed(new VideoParamsTask(this, videoParams), 500);

    }


    //开始评测
    final void startSpecEvaluation(VideoParams videoParams) {
        //进度条
        waveView.setProgress(0);
        // Fills the waveform over the prompt length less 500 ms. For example, start 10.0 and
        // overtime 15.0 give 5000 - 500 = 4500 ms.
        waveView.setProgress(100, (int) (videoParams.getOvertime() * 1000.0 - videoParams.getStart() * 1000.0) - 500);
        playVolumAnim();
        // Cleared so that speak_result reports 0 unless a score arrives after this start.
        overall = 0;
        SpeechUtils.startVideoEvaluate(isDebug, videoParams, onGoldReturnListener);

    }

    /**
     * Ends a round from outside and does nothing if it has already ended. Type 1 plays the
     * good-job animation and type 0 the good-try animation. Type 2 is treated as a speaking round
     * with no result, which plays no animation.
     */
    public void dimiss(VideoParams videoParams) {

        if (!videoParams.isShow()) {
            return;
        }
        String type = videoParams.getType();
        if (type.equals("1")) {
            dismissSpecView(false, videoParams);
        } else if (type.equals("0")) {
            dismissActionView(false, videoParams);
        } else if (type.equals("2")) {
            //当成没结果来处理，收起动效
            dismissSpecView(false, videoParams);
        }
        videoParams.setShow(false);
    }

    /**
     * Removes every answer area and hides the layer, then plays perfect for a right answer or good
     * try otherwise, and reports the matching answer event.
     */
    private void dismissActionView(boolean isRight, VideoParams videoParams) {
        layoutAction.removeAllViews();
        layoutAction.setVisibility(GONE);
        if (isRight) {
            playPerfectAnim();
            VideoInteractTrack videoInteractTrack = new VideoInteractTrack(videoParams.getResourceId() + "", "video_subject_answer_right", "", "");
            EventBus.getDefault().post(videoInteractTrack);
        } else {
            playGoodTryAnim();
            VideoInteractTrack videoInteractTrack = new VideoInteractTrack(videoParams.getResourceId() + "", "video_subject_answer_wrong", "", "");
            EventBus.getDefault().post(videoInteractTrack);
        }

    }

    /**
     * finish chooses perfect over good job, and type 2 hides the panel with no animation. The
     * speak_result event carries the last stored overall.
     */
    private void dismissSpecView(boolean finish, VideoParams videoParams) {
        layoutSpec.setVisibility(GONE);
        if (!videoParams.getType().equals("2")) { // 类型2不播放结束动画
            if (finish) {
                playPerfectAnim();
            } else {
                playGoodJobAnim();
            }
        }


        VideoInteractTrack videoInteractTrack = new VideoInteractTrack(videoParams.getResourceId() + "", "speak_result", "", overall + "");
        EventBus.getDefault().post(videoInteractTrack);
    }


    /**
     * 评测结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechCallBack(VideoParams videoParams) {
        // The score is stored before the isShow check, so a score arriving after a round has ended
        // still updates overall.
        overall = videoParams.getAnswerBean().getView().getOverall();
        LogUtils.logDebug("onSpeechCallBack", overall + "");
        if (!videoParams.isShow()) {
            return;
        }
        // A score of 55 or more ends the round as finished; a lower score leaves it open for a
        // better score or dimiss. For example, 60 ends a type 1 round with the perfect animation,
        // while 40 changes nothing yet.
        if (overall >= 55) {
            dismissSpecView(true, videoParams);
            videoParams.setShow(false);
        }

    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setClick(boolean clickable) {
        setClickable(clickable);
    }

    public void setDubug(Boolean b) {
        this.isDebug = b;
    }

}
