/*
 * Drives an overlay of playback controls for an IjkVideoView. It inflates its layout, shows and
 * hides the top title bar and the bottom control and volume bars with animations, and hides them
 * on its own through a 3 s runnable. It maps the player position onto a seek bar scaled 0 to 1000
 * and forwards user actions through ControlChangeCallback and ReloadListener. The isCompleted flag
 * switches the view into a finished mode: the bars stay shown, the background is dimmed, seeking
 * is blocked and the play button reloads. setPlayOneCircleGone leaves that mode. setPlayer must be
 * called before the break-point prompt or its buttons are used, because those paths use the player
 * without a null check.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;

import ijkplayer.media.widget.IjkVideoView;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放器控件
 */
public class VideoControlView extends RelativeLayout implements View.OnClickListener {

    // 16:9 video aspect ratio
    private static final float RATIO = 16f / 9f;

    private Context mContext;
    private RelativeLayout rl_control_root;
    private LinearLayout ll_point_play, ll_video_control, ll_video_title, ll_circle_view, ll_circle_btn,
            ll_volume_control;
    private SeekBar sb_video_control;
    private FrameLayout fl_control_click;
    private VerticalSeekBar sb_volume_control;
    private ImageView iv_video_switch, iv_volume_switch, iv_back, iv_to_begin, iv_circle;
    private TextView tv_video_current_time, tv_video_total_time, tv_go_on, tv_point;
    private CheckBox chb_video_subtitle;

    private Animation animation_bottom_show,
            animation_bottom_hide,
            animation_top_show,
            animation_top_hide;

    /**
     * Tracks whether the bars are shown; showControlBar and hideControlBar set it, and a tap on
     * the blank area reads it to decide which of the two to call.
     */
    private boolean mContorlShowing = true;
    /**
     * True only while the user drags the position seek bar, so that setProgress does not overwrite
     * the preview time or the thumb mid-drag.
     */
    private boolean mDragging;

    private IjkVideoView player;
    private ControlChangeCallback mControlChangeCallback;

    /**
     * Resume position in milliseconds offered by the break-point prompt; tv_go_on seeks to it and
     * then resets it to 0.
     */
    int startPoint = 0;
    /**
     * Set by setPlayOneCircleVisiable and cleared by setPlayOneCircleGone; while true, tap
     * toggling and the auto-hide timer are both turned off.
     */
    private boolean isCompleted;

    private ReloadListener reloadListener;

    /**
     * Real display size in pixels from initHeight; each value stays 0 if the display reports none,
     * and showBreakPoint then skips its margin adjustment.
     */
    private int screenHeight = 0, screenWidth = 0;

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public interface ReloadListener {
        void onReloadClick();
    }

    public void setSubtitleUnchecked() {
        chb_video_subtitle.setChecked(false);
    }

    /**
     * Shared by every auto-hide path; it is always removed before it is posted again, so at most
     * one hide is pending.
     */
    private Runnable dismissRunable = new Runnable() {
        public void run() {
            hideControlBar();
        }
    };

    public VideoControlView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Binds the seek bar listeners and play and volume click handlers, then collapses the bars; it
     * runs from initView after the animations are loaded.
     */
    public void init() {

        sb_video_control.setOnSeekBarChangeListener(new VideoSeekbarListener());
        sb_volume_control.setOnSeekBarChangeListener(new VolumeSeekbarListener());

        iv_video_switch.setOnClickListener(this);
        iv_volume_switch.setOnClickListener(this);

        hideControlBar();
    }

    /**
     * The layout is inflated first because every findViewById below depends on it. initAnim must
     * run before init, because init calls hideControlBar, which starts the four animations.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.media_control_view, this);

        rl_control_root = (RelativeLayout) this.findViewById(R.id.rl_control_root);

        ll_circle_view = (LinearLayout) this.findViewById(R.id.ll_circle_view);
        ll_circle_btn = (LinearLayout) this.findViewById(R.id.ll_circle_btn);

        ll_point_play = (LinearLayout) this.findViewById(R.id.ll_point_play);
        ll_video_control = (LinearLayout) this.findViewById(R.id.ll_video_control);

        ll_video_title = (LinearLayout) this.findViewById(R.id.ll_video_title);
        ll_volume_control = (LinearLayout) this.findViewById(R.id.ll_volume_control);

        fl_control_click = (FrameLayout) this.findViewById(R.id.fl_control_click);

        sb_video_control = (SeekBar) this.findViewById(R.id.sb_video_control);
        sb_volume_control = (VerticalSeekBar) this.findViewById(R.id.sb_volume_control);
        // The vertical volume slider starts collapsed; only the volume switch or showControlBar
        // changes its visibility after this.
        sb_volume_control.setVisibility(GONE);

        iv_video_switch = (ImageView) this.findViewById(R.id.iv_video_switch);
        chb_video_subtitle = (CheckBox) this.findViewById(R.id.btn_video_subtitle);
        chb_video_subtitle.setChecked(false);
        // Subtitle toggling reaches the player only after setPlayer; a change before that only
        // updates the box. Analytics click tracking runs in both cases.
        chb_video_subtitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (player!= null){
                    player.setIsShowSubtitle(isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        iv_volume_switch = (ImageView) this.findViewById(R.id.iv_volume_switch);
        // This starting selection does not last: hideControlBar, which runs later in initView,
        // clears it again.
        iv_volume_switch.setSelected(true);

        tv_go_on = (TextView) this.findViewById(R.id.tv_go_on);
        tv_point = (TextView) this.findViewById(R.id.tv_point);

        tv_video_current_time = (TextView) this.findViewById(R.id.tv_video_current_time);
        tv_video_total_time = (TextView) this.findViewById(R.id.tv_video_total_time);

        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_to_begin = (ImageView) this.findViewById(R.id.iv_to_begin);
        iv_circle = (ImageView) this.findViewById(R.id.iv_circle);
        iv_circle.setOnClickListener(this);

        iv_to_begin.setOnClickListener(this);
        tv_go_on.setOnClickListener(this);

        // A scale of 0 to 1000 lets setProgress and the drag listener convert between per-mille
        // and milliseconds for any duration.
        sb_video_control.setMax(1000);
        fl_control_click.setOnClickListener(this);
        initHeight();
        initAnim();
        init();
        hideControlBar();
    }

    private void initAnim() {
        animation_bottom_show = AnimationUtils.loadAnimation(mContext, R.anim.vk_major_anim_control_bottom_show);
        animation_bottom_hide = AnimationUtils.loadAnimation(mContext, R.anim.vk_major_anim_control_bottom_hide);
        animation_top_show = AnimationUtils.loadAnimation(mContext, R.anim.vk_major_anim_control_top_show);
        animation_top_hide = AnimationUtils.loadAnimation(mContext, R.anim.vk_major_anim_control_top_hide);
    }

    public void updateVideoSeekbar(int progress) {
        sb_video_control.setProgress(progress);
    }

    public void setVolumeMax(int max) {
        sb_volume_control.setMax(max);
    }


    public void setControlChangeCallback(ControlChangeCallback controlChangeCallback) {
        this.mControlChangeCallback = controlChangeCallback;
    }

    /**
     * The completed state overrides showPlay and always shows the reload icon. Otherwise false
     * shows video_pause and true shows video_play, the same pairing that onPause and onPlay use.
     */
    public void setPlayButton(boolean showPlay) {
        LogUtils.logDebug("-----ld------setPlayButton----isCompleted" + isCompleted);
        if (isCompleted) {
            iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.song_reload_bottom_bg));
        } else if (!showPlay) {
            iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_pause));
        } else {
            iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {

            // Toggles the volume slider; the switch selection and the slider visibility always
            // change together.
            case R.id.iv_volume_switch:
                // Outside the completed state, a tap on the volume button restarts the 3 s auto-hide.
                updateHideControlBar();
                if (iv_volume_switch.isSelected()) {
                    iv_volume_switch.setSelected(false);
                    sb_volume_control.setVisibility(GONE);
                } else {
                    iv_volume_switch.setSelected(true);
                    sb_volume_control.setVisibility(VISIBLE);
                }
                break;

            // A tap on the blank area toggles the bars, except in the completed state, where the
            // bars stay pinned.
            case R.id.fl_control_click: {
                if (!isCompleted) {
                    if (mContorlShowing) {
                        hideControlBar();
                    } else {
                        showControlBar();
                    }
                }
                break;
            }
            case R.id.iv_video_switch:

                updateHideControlBar();

                // With no player the method tracks the click and returns early, skipping the
                // shared tracking call at the end, so the click is still counted once.
                if (player == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // In the completed state this button acts as reload; without a listener nothing
                // happens and the view stays completed.
                if (isCompleted) {
                    if(reloadListener!=null){
                        setPlayOneCircleGone();
                        reloadListener.onReloadClick();
                    }
                    break;
                }

                // The icon set here follows the new state: starting playback shows video_play and
                // pausing shows video_pause. The callback fires only on this path, not on reload.
                if (!player.isPlaying()) {
                    player.start();
                    iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
                } else {
                    player.pause();
                    iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_pause));
                }

                if (mControlChangeCallback != null) {
                    mControlChangeCallback.onPlayOrPauseButtonClicked();
                }


                break;
            case R.id.iv_back:
                if (mControlChangeCallback != null) {
                    mControlChangeCallback.onFinish();
                }
                break;
            case R.id.iv_circle:
                LogUtils.logDebug("-----", "iv_circle click" + iv_circle.isSelected());
                // Flips loop mode, shows a toast, and then sends the new selection state to the
                // callback.
                if (iv_circle.isSelected()) {
                    iv_circle.setSelected(false);
                    ToastUtils.showToast("循环播放已关闭");
                } else {
                    iv_circle.setSelected(true);
                    ToastUtils.showToast("循环播放已打开");
                }
                if (mControlChangeCallback != null) {
                    mControlChangeCallback.onCircle(iv_circle.isSelected());
                }
                break;

            // Resumes from the saved break point, starts playback and clears startPoint so the
            // same position is not offered again; the player must already be set.
            case R.id.tv_go_on:
                EventTracker.trackVideoBreakPoint(startPoint, player.getDuration(), "seek");
                hidePointLayout();
                player.seekTo(startPoint);
                player.start();
                startPoint = 0;
                break;

            // Dismisses the prompt without seeking; startPoint keeps its value, and the analytics
            // event reports it.
            case R.id.iv_to_begin:
                hidePointLayout();
                EventTracker.trackVideoBreakPoint(startPoint, player.getDuration(), "close");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Positions and shows the resume prompt for a position in milliseconds; values at or below 0
     * return at once. The prompt is moved relative to a 16:9 video fitted to the screen. Example:
     * 1080x2340 gives a ratio below RATIO, the fitted height is 607, and bottomMargin becomes 25
     * dp + (2340 - 607) / 2 = 25 dp + 866. For 2340x1080 the fitted width is 1920, and leftMargin
     * becomes 15 dp + (420 - nav - status) / 2. An exact 16:9 screen keeps its margins.
     */
    public void showBreakPoint(int startPoint) {
        if (startPoint <= 0) return;
        ll_point_play.setVisibility(VISIBLE);
        ll_point_play.setBackgroundResource(R.drawable.bg_shape_point_play);

        if (screenHeight > 0 && screenWidth > 0) {
            float screenRatio = screenWidth * 1f / screenHeight * 1f;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_point_play.getLayoutParams();
            if (RATIO > screenRatio) {
                //等比缩放后的视频高度
                int compressHeight = (int) (screenWidth * 9.0f / 16.0f);
                LogUtils.logDebug("---视频高度--" + compressHeight);
                params.bottomMargin = DensityUtils2.dipToPx(getContext(), 25.0f) + (screenHeight - compressHeight) / 2;

            } else if (RATIO < screenRatio) {
                //等比缩放后的视频宽度
                int compressWidth = (int) (screenHeight * RATIO);
                LogUtils.logDebug("---视频宽度--" + compressWidth + "--nv--" + getNavigationBarHeight());
                params.leftMargin = DensityUtils2.dipToPx(getContext(), 15.0f) + (screenWidth - getNavigationBarHeight() - getStatusBarHeight() - compressWidth) / 2;
            }
            ll_point_play.setLayoutParams(params);
        }

        this.startPoint = startPoint;
        EventTracker.trackVideoBreakPoint(this.startPoint, player.getDuration(), "show");
        tv_point.setText("上次播放到" + stringForTime(this.startPoint));
        // Posts a VideoControlRunnable bound to this view to run 5 s later on the player's queue,
        // so the player must be non-null here as well.
        player.postDelayed(new VideoControlRunnable(this), 5 * 1000);
    }

    //获取状态栏高度
    public static int getStatusBarHeight() {
        // Starts at 72. It becomes the system status_bar_height when that dimen exists and 0 when
        // it does not; if the lookup throws, the value held at that moment is returned.
        int result = 72;
        try {
            int resId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                result = Resources.getSystem().getDimensionPixelSize(resId);
            } else {
                result = 0;
            }
        } catch (Exception e) {
        }
        LogUtils.logDebug("---视频--StatusBarHeight--" + result);
        return result;
    }

    /**
     * 获取虚拟按键栏高度
     */
    public int getNavigationBarHeight() {
        if (!isNavigationBarShow()) {
            return 0;
        }
        // Fallback of 130 px, used only if the dimen lookup throws; the nav-bar check above
        // returns 0 first when it finds no bar.
        int result = 65 * 2;
        try {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
        }
        LogUtils.logDebug("---视频--NavigationBarHeight--" + result);
        return result;
    }

    /**
     * 是否存在NavigationBar
     */
    public boolean isNavigationBarShow() {
        // On API 17 and later this needs an Activity for its window display; any other context
        // returns false. Below 17, a device with neither a menu key nor a back key is assumed to
        // have an on-screen bar.
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = null;
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            if (activity == null) {
                return false;
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            //测量放法，真实像素减去屏幕状态栏像素，如果等于点位像素就没有导航栏
            boolean result = realSize.x - getStatusBarHeight() == size.x ? false : true;
            return result;
        } else {
            boolean menu = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the full physical display size, including system bars, for the current orientation; it
     * is only read once here, during construction.
     */
    private void initHeight() {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point pt = new Point();
        defaultDisplay.getRealSize(pt);
        if (pt.y > 0) {
            screenHeight = pt.y;
        }
        if (pt.x > 0) {
            screenWidth = pt.x;
        }
        LogUtils.logDebug("---VIDEO屏幕高度--" + screenHeight + "--屏幕宽度--" + screenWidth);
    }


    /**
     * When a seek completes, the play button shows the paused icon, the same one onPause sets.
     */
    public void onSeekComplete() {
        onPause();
    }

    /**
     * Converts position to per-mille on the 0-1000 bar, e.g. 45,000 of 180,000 ms gives 250. The
     * long multiply keeps positions past 2,147,483 ms from overflowing. A duration of 0 throws
     * ArithmeticException, so callers pass a positive duration.
     */
    public void setProgress(int position, int duration) {
        if (!mDragging) {
            updateVideoSeekbar((int) (position * 1000L / duration));
            tv_video_current_time.setText(stringForTime(position));
            tv_video_total_time.setText(stringForTime(duration));
        }
    }

    public void onPlay() {
        iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
    }

    public void onPause() {
        iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_pause));
    }

    public void setTotalTime(int duration) {
        tv_video_total_time.setText(stringForTime(duration));
    }

    public void setCurrentTime(int time) {
        tv_video_current_time.setText(stringForTime(time));
    }

    public void onSeekStart(int duration) {
    }


    /**
     * The subtitle box is shown only when the new player reports a subtitle file; passing null
     * leaves the box as it was.
     */
    public void setPlayer(IjkVideoView player) {
        this.player = player;
        if(this.player!=null){
            chb_video_subtitle.setVisibility(this.player.isSrtExist() ? VISIBLE : GONE);
        }
    }

    public void setShowCircle(boolean showCircle) {
        iv_circle.setVisibility(showCircle ? View.VISIBLE : GONE);
    }

    /**
     * Both branches show the play button. An unwatched video hides the loop button and gets a
     * touch listener that consumes every event, which blocks scrubbing; the watched branch does
     * not remove that listener, and only setSeekBarClickable(true) replaces it.
     */
    public void hasWatched(boolean hasWatched, boolean showCircle) {
        if (hasWatched) {
            iv_video_switch.setVisibility(View.VISIBLE);
            if (showCircle) {
                iv_circle.setVisibility(View.VISIBLE);
            } else {
                iv_circle.setVisibility(GONE);
            }

            sb_video_control.setThumb(mContext.getDrawable(R.drawable.white_oval));
        } else {
            iv_video_switch.setVisibility(View.VISIBLE);
            iv_circle.setVisibility(GONE);
            sb_video_control.setThumb(mContext.getDrawable(R.drawable.main_oval));
            sb_video_control.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    public void showCircle(boolean showCircle) {
        if (showCircle) {
            iv_circle.setVisibility(View.VISIBLE);
        } else {
            iv_circle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows all three bars with the volume slider collapsed and hides the resume prompt. The
     * auto-hide is armed only outside the completed state, which is why setPlayOneCircleVisiable
     * sets the flag before calling this.
     */
    private void showControlBar() {

        ll_video_title.setVisibility(VISIBLE);
        ll_video_control.setVisibility(VISIBLE);
        ll_volume_control.setVisibility(VISIBLE);
        sb_volume_control.setVisibility(GONE);

        iv_volume_switch.setSelected(false);
        ll_video_control.startAnimation(animation_bottom_show);
        ll_volume_control.startAnimation(animation_bottom_show);
        ll_video_title.startAnimation(animation_top_show);

        mContorlShowing = true;

        hidePointLayout();

        if (!isCompleted) {
            updateHideControlBar();
            LogUtils.logDebug("----ld--------showControlBar---isCompleted---" + isCompleted);
        }
    }

    private void updateHideControlBar() {
        // While completed the bars stay pinned, so no auto-hide is scheduled.
        if (isCompleted) {
            return;
        }
        removeCallbacks(dismissRunable);
        postDelayed(dismissRunable, 3000);
    }

    /**
     * Cancels any pending auto-hide first so that it cannot fire again after a manual hide. The
     * hide animations start before the bars go GONE, and the resume prompt is hidden as well.
     */
    private void hideControlBar() {

        removeCallbacks(dismissRunable);

        ll_video_control.startAnimation(animation_bottom_hide);
        ll_volume_control.startAnimation(animation_bottom_hide);
        ll_video_title.startAnimation(animation_top_hide);

        iv_volume_switch.setSelected(false);
        sb_volume_control.setVisibility(GONE);

        ll_video_title.setVisibility(GONE);
        ll_video_control.setVisibility(GONE);
        ll_volume_control.setVisibility(GONE);
        mContorlShowing = false;

        hidePointLayout();
    }

    final void hidePointLayout() {
        ll_point_play.setVisibility(GONE);
    }


    /**
     * Handles scrubbing: while the user drags, the current-time label previews the target, and the
     * callback receives the result on release.
     */
    class VideoSeekbarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts per-mille back to milliseconds for the preview, e.g. progress 250 of
            // 180,000 ms gives 45,000, shown as "00:45". The pending auto-hide is cancelled so
            // that the bars stay up during the drag.
            if (mDragging && player != null) {
                removeCallbacks(dismissRunable);
                long duration = player.getDuration();
                long newposition = (duration * progress) / 1000L;
                tv_video_current_time.setText(stringForTime((int) newposition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag lets setProgress update again. The callback gets the raw 0-1000
            // bar value, not milliseconds, and the auto-hide is armed again.
            mDragging = false;

            updateHideControlBar();
            if (mControlChangeCallback != null) {
                mControlChangeCallback.onSeekStopTouch(seekBar.getProgress());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up, e.g. 3,725,000 ms gives
     * "01:02:05" and 65,000 ms gives "01:05". Negative input shows "00:00". Digits follow the
     * default locale.
     */
    public String stringForTime(int timeMs) {
        StringBuilder sFormatBuilder = new StringBuilder();
        Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs < 0 ? 0 : timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        sFormatBuilder.setLength(0);
        if (hours > 0) {
            return sFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return sFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public void onPlayProgress(long currentPosition, long duration, long newPosition) {
    }

    public void updateVolumeSeekbar(int mCurrentVolume) {
        sb_volume_control.setProgress(mCurrentVolume);
    }

    class VolumeSeekbarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Any change, including a programmatic updateVolumeSeekbar call, cancels the pending
         * auto-hide; only a touch release arms it again. The callback is told only about changes
         * made by the user.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            removeCallbacks(dismissRunable);
            if (fromUser) {
                if (mControlChangeCallback != null)
                    mControlChangeCallback.onSeekVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            updateHideControlBar();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }

    /**
     * Receives user actions from the controls: the seek release with a 0-1000 bar value, back,
     * volume slider value, play or pause toggle, and the new loop state.
     */
    public interface ControlChangeCallback {

        public void onSeekStopTouch(long progress);

        public void onFinish();

        public void onSeekVolume(int volume);

        public void onPlayOrPauseButtonClicked();

        public void onCircle(boolean b);

    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    /**
     * Sets isCompleted before showControlBar so that no auto-hide is scheduled and the bars stay
     * pinned. It then dims the root with a mostly opaque black, disables the seek bar and the loop
     * button, and shows the reload icon. The reload button here works only when a ReloadListener
     * is set.
     */
    public void setPlayOneCircleVisiable() {
        isCompleted = true;
        rl_control_root.setBackgroundColor(0xcf000000);
        ll_circle_view.setVisibility(View.VISIBLE);

        LogUtils.logDebug("-----ld------setPlayButton----setPlayOneCircleVisiable---true");
        removeCallbacks(dismissRunable);
        showControlBar();
        setSeekBarClickable(false);
        iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.song_reload_bottom_bg));
        ll_circle_btn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(reloadListener!=null){
                    setPlayOneCircleGone();
                    reloadListener.onReloadClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Clears isCompleted before updateHideControlBar, which returns early while the flag is set;
     * this order arms the 3 s hide again. Seeking comes back with a fresh position listener, and
     * the play icon is restored.
     */
    public void setPlayOneCircleGone() {
        isCompleted = false;

        LogUtils.logDebug("----ld--------setPlayOneCircleGone---isCompleted--"+isCompleted);
        updateHideControlBar();
        rl_control_root.setBackgroundColor(0x00000000);
        ll_circle_view.setVisibility(View.GONE);
        iv_video_switch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
        setSeekBarClickable(true);

        sb_video_control.setOnSeekBarChangeListener(new VideoSeekbarListener());

        LogUtils.logDebug("-----ld------setPlayButton----setPlayOneCircleGone---false");
    }


    /**
     * A touch listener that returns true consumes every event before the SeekBar sees it, so
     * dragging is blocked even beyond setEnabled. The listener that returns false passes events
     * through to the normal handling. The loop button's clickability follows the same flag.
     */
    private void setSeekBarClickable(boolean isClickable) {
        if (isClickable) {
            sb_video_control.setClickable(true);
            sb_video_control.setEnabled(true);
            sb_video_control.setSelected(true);
            sb_video_control.setFocusable(true);
            sb_video_control.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            iv_circle.setClickable(true);
        } else {
            sb_video_control.setClickable(false);
            sb_video_control.setEnabled(false);
            sb_video_control.setSelected(false);
            sb_video_control.setFocusable(false);
            sb_video_control.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            iv_circle.setClickable(false);
        }
    }
}
