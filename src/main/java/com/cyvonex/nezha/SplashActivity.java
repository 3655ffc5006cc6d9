/*
 * Shows the splash screen while waiting a bounded time for an ad from LoadADService, then opens
 * MainActivity. onCreate sets the minimum display time and registers a receiver for "load_ad"
 * broadcasts. It then measures the screen, binds the service with that size when the network is up
 * and the user has agreed, and schedules a timeout. The receiver cancels the timeout and either
 * shows the ad with a skip countdown or jumps, padding to minShowTime first. All delayed work
 * shares one Handler, so removeCallbacksAndMessages(null) cancels the timeout, the countdown and
 * any pending show at once, and isJumped lets MainActivity start only once.
 */
package com.cyvonex.nezha;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.bean.SplashADResp;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.update.LoadADService;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.FileUtils2;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.TMLog;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity implements View.OnClickListener, LifecycleOwner {

    private static final String TAG = "SplashActivity--";

    private ServiceConnectionHelper adServiceConnection;
    private Handler handler = new Handler();
    /**
     * Overwritten in initState: 100 ms on the first launch in the process, 1200 ms on later ones.
     */
    private int minShowTime = 100;//app最少展示时间
    /**
     * Seconds shown on the skip button; onCountdownTick decrements it once a second.
     */
    private int countdown = 3;
    /**
     * Written by jump and read in the receiver; once true, further jumps are ignored and a late ad
     * broadcast just finishes this screen.
     */
    private volatile boolean isJumped = false;
    /**
     * Stays empty until an ad is shown, so clicking the placeholder image does nothing.
     */
    private String adUrl;
    /**
     * 3000 ms when the ad service is bound, otherwise minShowTime; this is the delay before the
     * fallback skip.
     */
    private long waitDataTime;
    private long startTime;
    private SplashADResp.ADResp adData;

    private GifImageView adImageView;
    private Button nextButton;

    private ADReceiver adReceiver;

    private LifecycleRegistry lifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        TMLog.d(TAG, "onCreate");
        initViews();

        // initState must run before bindAdService, whose offline branch copies minShowTime.
        // initScreenSize must also precede it, because the screen size goes into the service
        // intent. startTimer comes last because it reads waitDataTime.
        initState();
        registerAdReceiver();
        initScreenSize();
        bindAdService();
        startTimer();
    }

    private void initState() {
        // isFirstLaunch is a static flag, so only the first splash in the process gets the short
        // 100 ms minimum.
        if (BaseApplication.isFirstLaunch) {
            BaseApplication.isFirstLaunch = false;
            minShowTime = 100;
        } else {
            minShowTime = 1200;
        }

        isJumped = false;
        // Reference point for the receiver's elapsed-time check against minShowTime.
        startTime = System.currentTimeMillis();

        trackSplashShow();
        // Only in debug builds, a notification is posted that opens DebugActivity.
        if (BaseApplication.isDebug) showNotification(this);
    }

    private void bindAdService() {
        // Without a network connection or the user's agreement, no ad is requested and the timeout
        // fires after minShowTime.
        if (NetworkUtils2.isNetworkAvailable(this) && AppPreferences.isAgree()) {
            waitDataTime = 3 * 1000;
            adServiceConnection = new ServiceConnectionHelper();
            adServiceConnection.isBound = false;
            Intent serviceIntent = new Intent(this, LoadADService.class);
            serviceIntent.putExtra("from", "splash");
            serviceIntent.putExtra("screenWidth", screenWidth);
            serviceIntent.putExtra("screenHeight", screenHeight);
            bindService(serviceIntent, adServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            waitDataTime = minShowTime;
        }
    }

    private void initViews() {
        adImageView = (GifImageView) findViewById(R.id.giv_ad);
        nextButton = (Button) findViewById(R.id.btn_next);
        adImageView.setImageResource(R.drawable.glide);
        nextButton.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        // The skip button stays hidden until showAd reveals it with the countdown.
        nextButton.setVisibility(View.GONE);
    }

    private void initScreenSize() {
        Display display = ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the system bars. The inherited sizes are only ever raised here,
        // never lowered.
        display.getRealSize(point);
        if (point.y > screenHeight) screenHeight = point.y;
        if (point.x > screenWidth) screenWidth = point.x;
        TMLog.d(TAG, "---屏幕高度--" + screenHeight + "--屏幕宽度--" + screenWidth);
    }

    private void registerAdReceiver() {
        adReceiver = new ADReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        adReceiver.register(this, new IntentFilter("load_ad"));
        TMLog.d(TAG, "registerADReceiver--");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TMLog.d(TAG, "onResume");
    }

    @Override
    public Lifecycle getLifecycle() {
        // The registry is created lazily under double-checked locking on the LifecycleRegistry
        // class.
        if (lifecycleRegistry == null) {
            synchronized (LifecycleRegistry.class) {
                if (lifecycleRegistry == null) {
                    lifecycleRegistry = new LifecycleRegistry(this);
                }
            }
        }
        return lifecycleRegistry;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A repeated quick click on the same view is ignored but is still reported to analytics,
        // as every click is.
        if (QuickClickUtil.isQuickClick(view.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.giv_ad:
                // An ad click goes to MainActivity with the ad link; before an ad is shown, jump
                // returns without doing anything.
                jump(true);
                break;
            case R.id.btn_next:
                skipSplash();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void trackSplashShow() {
        FileUtils2.deleteDirectory(CacheDirs.packageDir);
    }

    /**
     * The fallback jump after waitDataTime; the receiver or any jump cancels it.
     */
    private void startTimer() {
        TMLog.d(TAG, "--startTimer--waiteDataTime--" + waitDataTime);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipSplash();
                TMLog.d(TAG, "--timer--jump");
            }
        }, waitDataTime); //超时直接跳转
    }

    /**
     * The isToADWeb check comes before isJumped is set, so a click with no ad does not block a
     * later normal jump. The first accepted call clears every pending Handler task, which stops
     * the countdown and timeout. A normal jump leaves this screen under MainActivity until
     * onActivityResult finishes it; an ad click finishes it at once.
     */
    private void jump(boolean isToADWeb) {
        TMLog.d(TAG, "--jump--进入--");
        if (isToADWeb && TextUtils.isEmpty(adUrl)) {
            return;
        }
        if (isJumped) {
            return;
        }
        TMLog.d(TAG, "--jump--执行--isToADWeb--" + isToADWeb);
        isJumped = true;
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, MainActivity.class);
        if (isToADWeb) {
            if (!TextUtils.isEmpty(adUrl)) {
                intent.putExtra("isToADWeb", true);
                intent.putExtra("adUrl", adUrl);
            }
        }
        if (isToADWeb) {
            EventTracker.trackAdClick(this.adData, EventTracker.traceIdKey);
        }
        // Started for result so that MainActivity returning, with any code, finishes this screen.
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        if (isToADWeb) finish();
    }

    void skipSplash() {
        jump(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TMLog.d(TAG, "--onStop--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending showAd, skip or countdown tick so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        // isBound turns true only once the system reports the connection, so the unbind happens
        // only after that.
        if (adServiceConnection != null && adServiceConnection.isBound) {
            unbindService(adServiceConnection);
            TMLog.d(TAG, "--unbindService--");
        }
        if (adReceiver != null) {
            adReceiver.unregister(this);
        }
        TMLog.d(TAG, "--onDestroy--removeCallbacksAndMessages--");
    }

    /**
     * Uses fixed notification id 1024, so each debug launch replaces the previous notification
     * instead of adding another. From Android O on, a high-importance channel is created first;
     * older versions use NotificationCompat.
     */
    private void showNotification(Context context) {
        Intent appIntent = new Intent(context, DebugActivity.class);
        PendingIntent showAppIntent = PendingIntent.getActivity(context, 1, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaltsoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (mNotificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationChannelId = "qimeng";
            String channelName = context.getResources().getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setChannelId(notificationChannelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setContentTitle("启蒙英语测试入口");
            builder.setContentText("请点击这里, 切换环境");
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(false);
            builder.setSound(defaltsoundUri);
            builder.setContentIntent(showAppIntent);
            mNotificationManager.notify(1024, builder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
            mBuilder.setSmallIcon(R.mipmap.logo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
            mBuilder.setContentTitle("启蒙英语测试入口");
            mBuilder.setContentText("请点击这里, 切换环境");
            mBuilder.setAutoCancel(false);
            mBuilder.setSound(defaltsoundUri);
            mBuilder.setContentIntent(showAppIntent);
            mNotificationManager.notify(1024, mBuilder.build());
        }
    }

    /**
     * A GIF is scaled to screen width and centred vertically, using its first frame's aspect
     * ratio. A decode failure skips straight to MainActivity. Worked example: a 720x1280 frame on
     * a 1080x2340 screen gives a height of 1280 / 720 × 1080 = 1920 and top and bottom margins of
     * (2340 − 1920) / 2 = 210. Static images are set as decoded, without resizing. The skip button
     * then appears with the countdown, and a page view is tracked.
     */
    private void showAd(boolean isGif, String path) {
        if (isGif) {
            try {

                GifDrawable gifDrawable = new GifDrawable(path);
                Bitmap bitmap = gifDrawable.getCurrentFrame();
                if(bitmap != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();

                    lp.width = screenWidth;
                    lp.height = (int) ((0.f + bitmap.getHeight()) / (0.f + bitmap.getWidth()) * (screenWidth + 0.f));
                    // Negative when the scaled image is taller than the screen, which shifts it up
                    // by half the overflow.
                    int margin = (screenHeight - lp.height) / 2;
                    lp.topMargin = margin;
                    lp.bottomMargin = margin;
                    adImageView.setLayoutParams(lp);
                    if(!BaseApplication.isPad(activity)) {
                        RelativeLayout.LayoutParams nextLp = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
                        // On phones, this moves the skip button 48 dp below the ad's top edge so
                        // it sits over the image.
                        nextLp.topMargin = DensityUtils2.dp2px(activity, 48.0F) + margin;
                        nextButton.setLayoutParams(nextLp);
                    }
                }

                adImageView.setImageDrawable(gifDrawable);
                TMLog.d(TAG, "--showAD--GIF--");
            } catch (IOException e) {
                e.printStackTrace();
                TMLog.d(TAG, "--showAD--GIF 报错--" + e.getMessage());
                skipSplash();  //播放GIF 失败, 直接跳转
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                skipSplash(); //播放图片失败, 直接跳转
                TMLog.d(TAG, "--showAD--img--null");
                return;
            }
            TMLog.d(TAG, "--showAD--img--width=" + bitmap.getWidth() + "--height--" + bitmap.getHeight());
            adImageView.setImageBitmap(bitmap);
        }
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(countdown + " 跳过");
        EventTracker.trackAdPageView(adData, EventTracker.pageViewKey);
        startCountdown();
    }

    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCountdownTick();
            }
        }, 1000);
    }

    /**
     * Traced from 3: the ad shows "3", ticks at 1, 2 and 3 s show 2, 1 and 0, and the tick at 4 s
     * finds 0 and skips. The next tick is posted before the label is updated.
     */
    void onCountdownTick() {
        if (countdown <= 0) {
            skipSplash();
            return;
        }
        countdown--;
        startCountdown();
        nextButton.setText(countdown + " 跳过");
    }

    class ADReceiver extends BroadcastReceiver {

        /**
         * Makes register and unregister idempotent; any exception from the platform call is
         * swallowed.
         */
        public volatile boolean isRegistered;
        public volatile boolean isServiceFinish = false;

        private ADReceiver() {
        }

        void skipToMain() {
            skipSplash();
        }

        public synchronized void register(Context context, IntentFilter filter) {
            try {
                TMLog.d(TAG, "--register--isRegistered--" + isRegistered);
                if (!isRegistered) {
                    ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    isRegistered = true;

                }
            } catch (Exception e) {
            }
        }

        public synchronized void unregister(Context context) {
            try {
                TMLog.d(TAG, "--unRegister--isRegistered--" + isRegistered);
                if (isRegistered) {
                    context.unregisterReceiver(this);
                    isRegistered = false;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
            String action = intent.getAction();
            TMLog.d(TAG, "--onReceive--action--" + action);
            if (action.equals("load_ad")) {
                // Already jumped means MainActivity is on top, so a late result only closes this
                // screen.
                if (isJumped) {
                    handler.removeCallbacksAndMessages(null);
                    finish();
                    TMLog.d(TAG, "--onReceive--收到通知关闭页面--");
                    return;
                }
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                TMLog.d(TAG, "--onReceive--removeCallbacksAndMessages--");
                // An answer has arrived, so the timeout is cancelled whether the ad loaded or not.
                handler.removeCallbacksAndMessages(null);
                TMLog.d(TAG, "--onReceive--isSuccess--" + isSuccess);
                long now = System.currentTimeMillis();
                long spend = now - startTime;
                isServiceFinish = intent.getBooleanExtra("isServiceFinish", false);
                if (isSuccess) {
                    adData = (SplashADResp.ADResp) intent.getSerializableExtra("adData");
                    String path = intent.getStringExtra("file");
                    String adUrl = intent.getStringExtra("link");
                    boolean isGif = intent.getBooleanExtra("isGif", false);
                    TMLog.d(TAG, "--onReceive--path--" + path);
                    // Worked example: with minShowTime 1200 and the ad arriving at 500 ms, showAd
                    // runs 700 ms later. adUrl is assigned only then, so clicking during the wait
                    // does nothing.
                    if (spend < minShowTime) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SplashActivity.this.adUrl = adUrl;
                                showAd(isGif, path);
                            }
                        }, minShowTime - spend);
                    } else {
                        SplashActivity.this.adUrl = adUrl;
                        showAd(isGif, path);

                    }
                } else {
                    // A failed load gets the same padding to minShowTime before the skip.
                    if (spend < minShowTime) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                skipSplash();
                            }
                        }, minShowTime - spend);
                    } else {
                        skipSplash();
                    }
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; isBound is the only state it keeps.
     */
    public static class ServiceConnectionHelper implements ServiceConnection {

        private static final String TAG = "SplashActivity--";

        public volatile boolean isBound = false;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            isBound = true;
            TMLog.d(TAG, "--onServiceConnected--");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            TMLog.d(TAG, "--onServiceDisconnected--");
        }
    }
}
