/*
 * Builds a lesson-report poster for the lesson id in the launch intent, previews it, and lets the
 * user share it as an image to WeChat or copy a fixed recommendation text. The lesson share data
 * is fetched first: bundled asset images are decoded as defaults, the cover and avatar are
 * downloaded over them, and a QR code is made from the report URL. When both downloads have
 * settled, hiding the loading dialog starts a background thread. That thread draws every layer
 * onto one canvas and hands the result back for a scaled, rounded preview. A successful share
 * reports the lesson to the server, and a granted reward is posted on the EventBus with the
 * refreshed coin total before the screen closes.
 */
package com.cyvonex.nezha.utils.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.bean.AddCoinBean;
import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.bean.ShareGetCoinBean;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.ShareCoinRequestBean;
import com.cyvonex.nezha.utils.BitmapUtils;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.view.Loading;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/sharepanel")
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    //微信相关
    private WXShare wxShare;
    /**
     * Checked once in onCreate; both WeChat entries refuse to share while it is false.
     */
    private boolean wxInstalled;

    //绑定ID
    private ImageView shareImageView;
    private LinearLayout wxFriendLayout, wxCircleLayout;
    private TextView cancelView;
    private Button copyButton;
    private LinearLayout bottomLayout;
    private RelativeLayout rootLayout;

    //数据
    private int lessonId;
    private ShareLessonModel lessonModel;
    /**
     * Height of the bottom panel in pixels, taken after the first layout; it stays 0 until the
     * posted measurement runs, and it is subtracted from the preview height.
     */
    private int bottomHeight;
    /**
     * Set to true every time the loading dialog is hidden, which is before the poster exists.
     */
    private boolean shareReady;
    /**
     * Full-size poster handed to WeChat; the on-screen preview is a separate scaled copy.
     */
    private Bitmap shareBitmap;

    Loading loadingDialog;
    /**
     * Created with the activity on the main thread, so runnables posted from the drawing thread
     * run there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra yields 0, which the check below rejects.
        lessonId = getIntent().getIntExtra("lessonId", 0);
        if (lessonId <= 0) {
            ToastUtils.showToast("数据错误");
            finish();
        }

        shareImageView = (ImageView) findViewById(R.id.iv_share);
        copyButton = (Button) findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        rootLayout.setOnClickListener(this);

        //微信分享
        wxShare = new WXShare(this);
        // Paired with wxShare.unregister() in onDestroy.
        wxShare.register();
        wxInstalled = WXShare.isWXAppInstalled(this);

        wxFriendLayout = (LinearLayout) findViewById(R.id.ll_wx_friend);
        wxFriendLayout.setOnClickListener(this);
        wxCircleLayout = (LinearLayout) findViewById(R.id.ll_wx_circle);
        wxCircleLayout.setOnClickListener(this);

        cancelView = (TextView) findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(this);

        // Success chains into the coin report, whose steps close the screen themselves; cancel and
        // failure close it right away.
        wxShare.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess() {

                LogUtils.logDebug("----ld-----分享成功");
                ToastUtils.showToast("分享成功");
                requestShareCoin();
            }

            @Override
            public void onCancel() {
                LogUtils.logDebug("----ld-----分享消失");
                ToastUtils.showToast("取消分享");
                finish();
            }

            @Override
            public void onFail(String err) {
                LogUtils.logDebug("----ld-----分享失败");
                ToastUtils.showToast("分享失败");
                finish();
            }
        });

        loadShareData();
        // Posted because the panel's height is 0 until its first layout pass.
        bottomLayout.post(() -> updateBottomHeight());
    }

    final void updateBottomHeight() {
        bottomHeight = bottomLayout.getHeight();
    }

    /**
     * Completion flags for the cover and avatar. Whichever of handleLessonShare or a download
     * callback sees both true hides the loading dialog, and that starts the drawing.
     */
    private boolean backgroundLoaded = false;
    private boolean headLoaded = false;

    /**
     * Poster layers. Head and background start as asset defaults and may be replaced by downloads,
     * drawShareBitmap drops each one after drawing it, and onDestroy recycles whatever is still
     * set.
     */
    private Bitmap backgroundBitmap = null;
    private Bitmap headBitmap = null;
    private Bitmap topBitmap = null;
    private Bitmap dataBgBitmap = null;
    private Bitmap qrBitmap = null;

    /**
     * 加载分享数据
     */
    private void loadShareData() {
        showLoading(true);
        NetApi.getLessonShare2(lessonId, new IReqCallback() {
            @Override
            public void onResponse(Object data) {
                handleLessonShare((ShareLessonModel) data);
            }

            @Override
            public void onError(String msg) {
                LogUtils.logDebug("getLessonShare net error", msg);
                showLoading(false);
                // showLoading(false) has just set shareReady, so it is cleared again to keep share
                // clicks refused.
                shareReady = false;
                ToastUtils.showToast("获取数据失败");
                finish();
            }
        });
    }

    public void handleLessonShare(ShareLessonModel data) {
        // With no data the loading dialog stays up and nothing is drawn.
        if (data == null || data.getData() == null)
            return;

        ShareLessonModel.ShareData.Data shareData = data.getData().getData();
        lessonModel = data;
        // Runs before the downloads start, so a downloaded cover or avatar replaces the asset
        // default rather than being overwritten by it.
        loadAssetImages();

        if (!TextUtils.isEmpty(shareData.getLessonCover())) {
            downloadImage(shareData.getLessonCover(), "bg");
        } else {
            backgroundLoaded = true;
        }

        String headUrl = data.getData().getAccount().getAvatar();
        if (!TextUtils.isEmpty(headUrl)) {
            downloadImage(headUrl, "head");
        } else {
            headLoaded = true;
        }

        String reportUrl = shareData.getReportUrl();
        if (!TextUtils.isEmpty(reportUrl)) {
            try {
                // 236×236 pixels, drawn at (1076, 2168) on the poster; if creation throws,
                // qrBitmap stays null and the poster has no code.
                qrBitmap = com.google.zxing.encoding.EncodingHandler.createQRCode(reportUrl, 236, 236, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Neither image is downloaded (both empty or not http), so no download ends the loading.
        if (headLoaded && backgroundLoaded) {
            showLoading(false);
        }
    }

    private void showLoading(boolean show) {
        if (activity == null)
            return;
        // Created once and reused for every later show and hide.
        if (loadingDialog == null) {
            loadingDialog = Loading.create(this);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
            // Every call with false marks the share ready and starts a new draw below.
            shareReady = true;
        }

        if (!show && shareReady) {
            // The callback runs on the drawing thread, not the main thread.
            createShareBitmap(bitmap -> setShareBitmap(bitmap));
        }
    }

    /**
     * 设置分享图片
     */
    private void setShareBitmap(Bitmap bitmap) {
        shareBitmap = bitmap;
        if (shareBitmap != null) {
            // Screen height minus the bottom panel and a 40 dp margin; for example 2340 − 600 −
            // 120 (40 dp at density 3) = 1720 px.
            int height = screenHeight - bottomHeight - DensityUtils2.dp2px(this, 40);
            // Only the preview is scaled and rounded; shareBitmap keeps its full size for sharing.
            Bitmap scaleBitmap = BitmapUtils.scaleToSize(shareBitmap, 0, height);
            Bitmap roundBitmap = BitmapUtils.roundCorners(scaleBitmap, 25);
            if (null != scaleBitmap) {
                // The scaled intermediate is recycled after rounding; only roundBitmap is shown.
                scaleBitmap.recycle();
            }
            if (null != roundBitmap) {
                // This runs on the drawing thread, so the ImageView update goes through handler to
                // the main thread.
                handler.post(() -> setShareImage(roundBitmap));
            }
        }
    }

    private void setShareImage(Bitmap b) {
        shareImageView.setImageBitmap(b);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        //微信注销
        wxShare.unregister();
        // Waits for a running draw, which reads and recycles the same bitmaps.
        synchronized (this) {
            if (null != shareBitmap) {
                shareBitmap.recycle();
            }
            if (null != qrBitmap) {
                qrBitmap.recycle();
            }
            if (null != topBitmap) {
                topBitmap.recycle();
            }
            if (null != headBitmap) {
                headBitmap.recycle();
            }
            if (null != backgroundBitmap) {
                backgroundBitmap.recycle();
            }
            if (null != dataBgBitmap) {
                dataBgBitmap.recycle();
            }
        }
        super.onDestroy();
    }

    /**
     * 分享到微信
     */
    private void shareToWeChat(int scene) {
        // shareBitmap is set only after the background draw finishes.
        if (shareBitmap == null) {
            ToastUtils.showToast("数据异常");
            return;
        }
        try {
            // scene is 1 from the friend entry and 2 from the circle entry; exceptions are only
            // printed.
            wxShare.shareImage(scene, shareBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadImage(String url, final String type) {
        // Empty or non-http URLs count as finished at once and leave the asset default in place; a
        // type other than "bg" or "head" sets no flag.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            switch (type) {
                case "bg":
                    backgroundLoaded = true;
                    break;
                case "head":
                    headLoaded = true;
                    break;
                default:
                    break;
            }
            return;
        }

        DownLoadUtil.downloadImage(this, url, null, false, new DownLoadUtil.OnDownLoadListener() {
            @Override
            public void onSuccess(File file) {
                LogUtils.logDebug("downLoadImage--onSuccess--" + file.getAbsolutePath());
                switch (type) {
                    case "bg":
                        // The flag is set before decoding, so a decode that throws still counts as
                        // finished; the file is deleted only when decoding did not throw.
                        backgroundLoaded = true;
                        try {
                            backgroundBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                            LogUtils.logDebug("downLoadImage--onSuccess--bitmapBackground--success--删除--" + file.delete());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logDebug("downLoadImage--onSuccess--bitmapBackground--fail");
                        }
                        break;
                    case "head":
                        headLoaded = true;
                        try {
                            // Built straight from the downloaded file with size arguments 220,
                            // 220, and drawn at (206, 1502).
                            headBitmap = BitmapUtils.createCircleBitmap(file, 220, 220);
                            LogUtils.logDebug("downLoadImage--onSuccess--bitmapHead--success--删除--" + file.delete());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logDebug("downLoadImage--onSuccess--bitmapHead--fail");
                        }
                        break;
                    default:
                        break;
                }
                // Whichever download settles last hides the loading dialog, which starts the draw.
                if (headLoaded && backgroundLoaded) {
                    showLoading(false);
                }
            }

            @Override
            public void onError(String errorInfo) {
                // On failure the asset default loaded earlier stays in place, and the type still
                // counts as finished so loading can end.
                switch (type) {
                    case "bg":
                        backgroundLoaded = true;
                        break;
                    case "head":
                        headLoaded = true;
                        break;
                    default:
                        break;
                }
                if (headLoaded && backgroundLoaded) {
                    showLoading(false);
                }
            }
        });
    }

    private void loadAssetImages() {
        // One try covers all four decodes, so an exception skips the ones after it and leaves them
        // unset.
        try {
            topBitmap = BitmapFactory.decodeStream(getAssets().open("share/share_top.png"));
            headBitmap = BitmapFactory.decodeStream(getAssets().open("share/share_head.png"));
            dataBgBitmap = BitmapFactory.decodeStream(getAssets().open("share/share_data_bg.png"));
            backgroundBitmap = BitmapFactory.decodeStream(getAssets().open("share/share_bg.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建分享图片
     */
    interface OnBitmapCreateSuccessListener {
        /**
         * Called on the drawing thread with the finished poster.
         */
        void onSuccess(Bitmap bitmap);
    }

    public void createShareBitmap(final OnBitmapCreateSuccessListener listener) {
        // Without the nested lesson data nothing is drawn and shareBitmap stays null.
        if (lessonModel == null || lessonModel.getData() == null || lessonModel.getData().getData() == null) {
            ToastUtils.showToast("数据异常");
            return;
        }

        // Drawing runs off the main thread, and the listener is called on that new thread.
        new Thread(() -> drawShareBitmap(listener)).start();
    }

    /**
     * Synchronized on the activity, which is the same lock onDestroy takes while recycling, so
     * drawing and recycling never overlap.
     */
    private synchronized void drawShareBitmap(OnBitmapCreateSuccessListener listener) {
        // After onDestroy its bitmaps are recycled.
        if (isDestroyed()) {
            return;
        }
        if (backgroundBitmap != null) {
            // A background under 1450×2600, such as a 1080×1920 cover, is stretched to the
            // 1500×2668 canvas size; a larger one is drawn unscaled from the top-left.
            if ((backgroundBitmap.getWidth() < 1450) || (backgroundBitmap.getHeight() < 2600)) {
                backgroundBitmap = BitmapUtils.scaleToSize(backgroundBitmap, 1500, 2668);
            }
        }

        Typeface boldFace = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        Typeface plainFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        // 1500×2668 ARGB_8888 poster, about 16 MB (1500 × 2668 × 4 bytes); every coordinate below
        // is in these pixels.
        Bitmap bitmap = Bitmap.createBitmap(1500, 2668, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Layers are painted back to front, so the background must come first; each source is
        // recycled and nulled right away so onDestroy skips it.
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (topBitmap != null) {
            canvas.drawBitmap(topBitmap, 40, 40, paint);
            topBitmap.recycle();
            topBitmap = null;
        }

        if (dataBgBitmap != null) {
            canvas.drawBitmap(dataBgBitmap, 88, 1396, paint);
            dataBgBitmap.recycle();
            dataBgBitmap = null;
        }

        if (headBitmap != null) {
            canvas.drawBitmap(headBitmap, 206, 1502, paint);
            headBitmap.recycle();
            headBitmap = null;
        }

        // reset clears the previous colour, style, typeface and path effect, so anti-aliasing and
        // each setting are applied again for every group; the line is 5 px dashes with 5 px gaps.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#35000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        canvas.drawLine(188, 2114, 1312, 2115, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#666666"));
        paint.isLinearText();
        // Stat labels share the 1857 baseline; their numbers and unit labels sit below at 1992.
        canvas.drawText("今日学习课程", 456, 1576, paint);
        canvas.drawText("坚持上课", 240, 1857, paint);
        canvas.drawText("累计词汇", 654, 1857, paint);
        canvas.drawText("本课开口", 1050, 1857, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(68);
        paint.setTypeface(boldFace);
        paint.setColor(Color.parseColor("#000000"));
        paint.isLinearText();
        // Drawn right of the avatar, which ends at x 426, on a single line with no wrapping or
        // truncation.
        canvas.drawText(lessonModel.getData().getData().getLessonTitle(), 456, 1660, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(44);
        paint.setColor(Color.parseColor("#999999"));
        paint.isLinearText();
        canvas.drawText("天", 412, 1992, paint);
        canvas.drawText("个", 822, 1992, paint);
        canvas.drawText("次", 1178, 1992, paint);

        paint.reset();
        paint.setTypeface(boldFace);
        paint.setAntiAlias(true);
        paint.setTextSize(116);
        paint.setColor(Color.parseColor("#FF5811"));
        paint.isLinearText();
        // drawStatistics uses this paint (bold, 116 px, orange) for all three numbers.
        drawStatistics(paint, canvas);

        paint.reset();
        paint.setTypeface(plainFace);
        paint.setAntiAlias(true);
        paint.setTextSize(60);
        paint.setColor(Color.parseColor("#666666"));
        paint.isLinearText();
        String reportTitle = lessonModel.getData().getData().getReportTitle();
        // A title over 17 characters splits after the 16th onto lines at 2218 and 2288, so 20
        // characters give 16 + 4; exactly 17 stays on one line at 2258.
        if (reportTitle.length() > 17) {
            String reportTitle1 = reportTitle.substring(0, 16);
            String reportTitle2 = reportTitle.substring(16);
            canvas.drawText(reportTitle1, 188, 2218, paint);
            canvas.drawText(reportTitle2, 188, 2288, paint);
        } else {
            canvas.drawText(reportTitle, 188, 2258, paint);
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF7A47"));
        // The 90 px corner radius is more than half the 88 px height, so the ends are fully
        // rounded.
        canvas.drawRoundRect(new RectF(192, 2300, 928, 2388), 90, 90, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setTextSize(44);
        canvas.drawText("现在体验课程·包邮送全套学具礼盒", 223, 2358, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#B8FFFFFF"));
        paint.setTextSize(48);
        canvas.drawText("每天学习15分钟，孩子爱上学英语", 390, 2588, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        if (qrBitmap != null) {
            // The QR code spans x 1076–1312 and y 2168–2404, ending at the same right edge as the
            // dashed line.
            canvas.drawBitmap(qrBitmap, 1076, 2168, paint);
            qrBitmap = null;
        }

        if (listener != null) {
            // The activity lock is still held here, so setShareBitmap also runs under it.
            listener.onSuccess(bitmap);
        }
    }

    /**
     * 获取学员姓名
     */
    private String getUserName() {
        // Any exception in the chain, such as a missing model or account, falls back to the same
        // default as an empty name.
        try {
            String name = lessonModel.getData().getAccount().getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else {
                return "baby";
            }
        } catch (Exception e) {
            return "baby";
        }
    }

    private void drawStatistics(Paint paint, Canvas canvas) {
        // Each count stays "0" when the model or its data is missing.
        String day = "0";
        String wordCardNum = "0";
        String speckNum = "0";

        if (lessonModel != null && lessonModel.getData() != null) {
            ShareLessonModel.ShareData.Data statics = lessonModel.getData().getData();
            if (statics != null) {
                // Counts become strings so their digit count sets the x offset; for example day
                // "12" starts at 402 − 2 × 70 = 262 and ends near its "天" label at 412.
                day = statics.getFinishTotalCount() + "";
                wordCardNum = statics.getVocabularyTotalCount() + "";
                speckNum = statics.getVoiceEvaluationCount() + "";
            }
        }

        //按位数向左偏移，使数字右对齐
        canvas.drawText(day, 402 - day.length() * 70, 1992, paint);
        canvas.drawText(wordCardNum, 820 - wordCardNum.length() * 70, 1992, paint);
        canvas.drawText(speckNum, 1176 - speckNum.length() * 70, 1992, paint);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wx_friend:
                if (wxInstalled) {
                    // shareReady alone is not enough, because the poster is drawn after loading
                    // ends, so shareBitmap is checked too.
                    if (shareReady && shareBitmap != null) {
                        // Scene 1 here; the circle entry below passes 2.
                        shareToWeChat(1);
                    } else {
                        ToastUtils.showToast("正在加载，请稍后分享");
                    }
                } else {
                    ToastUtils.showToast("请先安装微信");
                }
                break;
            case R.id.ll_wx_circle:
                if (wxInstalled) {
                    if (shareReady && shareBitmap != null) {
                        shareToWeChat(2);
                    } else {
                        ToastUtils.showToast("正在加载，请稍后分享");
                    }
                } else {
                    ToastUtils.showToast("请先安装微信");
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.btn_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Fixed recommendation text, not taken from the lesson data.
                ClipData clipData = ClipData.newPlainText("Label", "最近宝贝表现很棒，发音都是三颗星！快来听听ta上课的语音吧！");
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showContextToast(this, "推荐语已复制");
                break;
        }
        // Reports every click to Sensors Data analytics, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //上报分享成功
    public void requestShareCoin() {
        // Reached only after WeChat reports success; the server is told which lesson was shared.
        ShareCoinRequestBean shareCoinRequestBean = new ShareCoinRequestBean();
        shareCoinRequestBean.setLessonId(lessonId);
        NetApi.reportShareCoin(shareCoinRequestBean, new IReqCallback() {
            @Override
            public void onResponse(Object data) {
                handleShareGetCoin((ShareGetCoinBean) data);
            }

            @Override
            public void onError(String msg) {
                // Here and in the coin steps below, any error shows the message and closes the
                // screen.
                ToastUtils.showToast("" + msg);
                finish();
            }
        });
    }

    public void handleShareGetCoin(ShareGetCoinBean shareGetCoinBean) {
        // Coins are handled only when the response sets the animation flag and carries an amount;
        // otherwise the screen just closes.
        if (shareGetCoinBean != null && shareGetCoinBean.getData() != null
                && shareGetCoinBean.getData().isAnimation() && shareGetCoinBean.getData().getItemAmount() != null) {
            //获得了
            int itemAmount = Integer.parseInt(shareGetCoinBean.getData().getItemAmount());
            // The amount arrives as text, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            updateCoinTotal(itemAmount);
        } else {
            //直接退出
            finish();
        }
    }

    public void updateCoinTotal(final int addCoin) {
        // Fetches the current coin total so the event can carry both the reward and a total.
        NetApi.getCoinTotal2(new IReqCallback() {
            @Override
            public void onResponse(Object data) {
                handleCoinTotal((CoinTotalBean) data, addCoin);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast("" + msg);
                finish();
            }
        });
    }

    public void handleCoinTotal(CoinTotalBean coinTotalBean, int addCoin) {
        if (coinTotalBean != null && coinTotalBean.getData() != null) {
            // The reward is subtracted from the server total, e.g. 150 − 20 = 130, and that result
            // is sent as the total.
            int totalCoin = coinTotalBean.getData().getGoldCoin() - addCoin;
            AddCoinBean addcoinBean = new AddCoinBean();
            addcoinBean.setAddCoin(addCoin);
            addcoinBean.setTotalCoin(totalCoin);
            // Posted on the default EventBus before finish, so subscribers receive the added and
            // total coins.
            EventBus.getDefault().post(addcoinBean);

            finish();
        } else {
            finish();
        }
    }
}
