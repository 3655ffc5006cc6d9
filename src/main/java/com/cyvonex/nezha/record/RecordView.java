/*
 * Shows a pill-shaped button that records audio into an .mp3 file while it is held. A press that
 * passes the permission and Activity checks shows a RecordDialog, points an AudioRecordManager at
 * a new timestamped file and starts it; the manager's volume callbacks feed the dialog's WaveView.
 * Sliding above the view's top edge switches the dialog to cancel mode, and lifting the finger
 * then either keeps the file through manageSuccess or deletes it. The manager's stop listener also
 * delivers a result when recording ends on its own. reset ends every press: it stops the manager,
 * dismisses the dialog and restores the normal look, with isRecording and beginTime shared between
 * touch handling and the manager callbacks.
 */
package com.cyvonex.nezha.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvonex.mp3record.AudioRecordManager;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;

import java.io.File;

/**
 * 按住可以录音
 */
@SuppressLint("AppCompatCustomView")
public class RecordView extends View {
    /**
     * Static, so a value set through setLongestRecordTime is seen by every RecordView, and
     * initRecordManager hands it to each new manager.
     */
    public static long RECORD_TIME_LONGEST = 60 * 1000;//录音最大时长
    /**
     * Also static; manageSuccess keeps a recording only when its measured duration is strictly
     * greater than this.
     */
    public static long RECORD_TIME_SHORTEST = 1 * 1000;//录音最小时长
    private static final String TAG = "RecordView";

    /**
     * background, text and textColor are what onDraw paints; they hold either the normal or the
     * pressed values, switched on ACTION_DOWN and restored in reset.
     */
    private int background, backgroundNormal, backgroundPressed;
    private String text, textPressed, textNormal;
    private int textColor, textColorPressed, textColorNormal;

    /**
     * Last spec sizes from onMeasure, used by onDraw to centre the text and stored in rectF as the
     * background bounds.
     */
    private int widthSize = 0;
    private int heightSize = 0;
    private AudioRecordManager manager;
    private Context context;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private RectF rectF;
    private long beginTime;
    /**
     * True from ACTION_DOWN until reset. reset clears it before stopping the manager, so the stop
     * listener ignores stops caused by reset and only delivers stops the manager makes on its own.
     */
    private boolean isRecording;
    private RecordDialog dialog;

    //是否可以进行录音
    private boolean canRecord = true;

    /**
     * When false, onTouchEvent shows a tip and refuses every event, including the up or cancel of
     * a press already under way.
     */
    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The manager is built here; onAttachedToWindow builds a new one only after
     * onDetachedFromWindow has cleared context.
     */
    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initRecordManager();
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecordView);
        textNormal = ta.getString(R.styleable.RecordView_text_normal);
        textPressed = ta.getString(R.styleable.RecordView_text_pressed);

        textColorNormal = ta.getColor(R.styleable.RecordView_text_color_normal, getResources().getColor(R.color.colorAccent));
        textColorPressed = ta.getColor(R.styleable.RecordView_text_color_pressed, getResources().getColor(R.color.colorAccent));

        backgroundNormal = ta.getColor(R.styleable.RecordView_background_normal, getResources().getColor(R.color.colorAccent));
        backgroundPressed = ta.getColor(R.styleable.RecordView_background_pressed, getResources().getColor(R.color.colorAccent));

        // The text_size attribute is read in dp (default 18) and converted to pixels; dip2px needs
        // context, which is assigned above.
        float textSize = dip2px(ta.getFloat(R.styleable.RecordView_text_size, 18));
        paint = new Paint();
        paint.setARGB(255, 0, 0, 0);
        paint.setLinearText(true);
        paint.setStrokeWidth(10);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // Font metrics are read once, so the vertical centring in onDraw uses the text size set
        // here.
        fontMetrics = paint.getFontMetrics();
        rectF = new RectF();
        // Missing string attributes become empty strings so onDraw can call text.length() and
        // drawText without a null check.
        if (textPressed == null) {
            textPressed = "";
        }
        if (textNormal == null) {
            textNormal = "";
        }
        text = textNormal;
        textColor = textColorNormal;
        background = backgroundNormal;
        // Asks for RECORD_AUDIO as soon as the view is created; if the context is not an Activity
        // only a toast is shown.
        requestPermission();
        ta.recycle();
    }

    private OnRecordListener onRecordListener;

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * onRecordStart is sent for each accepted press; success, error or cancel follow from
     * ACTION_UP, ACTION_CANCEL, the manager's error listener or its stop listener.
     */
    public interface OnRecordListener {
        void onRecordSuccess(long duration, File file);

        void onRecordError(int errorId, String errorType);

        void onRecordCancel();

        void onRecordStart();
    }

    /**
     * Each call builds a fresh AudioRecordManager and wires its listeners to this view's fields,
     * so results go to whatever listener and dialog are current.
     */
    private void initRecordManager() {
        manager = new AudioRecordManager();

        manager.setErrorListener((errorId, errorType) -> {
            Log.d(TAG, "onRecordError: " + errorType);

            if (onRecordListener != null) {
                onRecordListener.onRecordError(errorId, errorType);
            }
        });

        manager.setStopListener(() -> {
            // Elapsed time since beginTime, minus a fixed 140 ms; the same offset is applied in
            // manageSuccess.
            long durationVal = System.currentTimeMillis() - beginTime - 140;
            LogUtils.logDebug(TAG, "录音停止 onRecordStopped duration= " + durationVal);
            // Only a stop the manager makes while a press is still flagged is handled here; it is
            // delivered like a release inside the view and then ends the press with reset.
            if (isRecording) {
                File file = new File(manager.getOutputPath());
                manageSuccess(file);
                reset();
                LogUtils.logDebug(TAG, "录音超时处理时长" + durationVal);
            }
        });

        manager.setVolumeListener(volume -> {
            // Every third callback is dropped: counts 1 and 2 update the dialog, 3 returns early,
            // and so on. The counter is never reset.
            count++;
            if (count % 3 == 0) {
                return;
            }
            // While the dialog is in cancel mode no volume is passed on, because WaveView draws
            // the cancel icon instead of bars.
            if (dialog != null && !dialog.getStatusIsCancel()) {
                dialog.setVolume(volume);
            }
        });

        // When the manager reports it is prepared, recording starts here and beginTime is set to
        // that moment, so durations are measured from the real start.
        manager.setPreparedListener(() -> {
            //开始录音
            manager.start();
            beginTime = System.currentTimeMillis();
        });

        manager.setMaxDuration(RECORD_TIME_LONGEST);
        manager.setVolumeInterval(1);
    }

    /**
     * 设置录音的最大时长，单位毫秒
     */
    public void setLongestRecordTime(long time) {
        // A non-positive value falls back to 100 seconds, not the 60 second initial value; the
        // manager is given the same value.
        RECORD_TIME_LONGEST = time > 0 ? time : 100 * 1000;
        manager.setMaxDuration(RECORD_TIME_LONGEST);
    }

    /**
     * 设置录音的最小时长，单位毫秒
     */
    public static void setRecordTimeShortest(long time) {
        // Static, so it changes the minimum for every instance; zero or negative input gives 1000
        // ms.
        RECORD_TIME_SHORTEST = time > 0 ? time : 1000;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // context is null only after onDetachedFromWindow has released the old manager and cleared
        // its listeners, so reattaching needs a new manager.
        if (context == null) {
            context = getContext();
            initRecordManager();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing context is the signal onAttachedToWindow checks. The manager is released before
        // its listeners are cleared.
        context = null;
        manager.release();
        manager.clearErrorListener();
        manager.clearVolumeListener();
        manager.clearStopListener();
        Log.d(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the spec sizes are stored here; the measured dimensions set by super stay as they
        // are.
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        rectF.left = 0;
        rectF.right = widthSize;
        rectF.top = 0;
        rectF.bottom = heightSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(background);
        canvas.drawRoundRect(rectF, 2000, 2000, paint);
        paint.setColor(textColor);
        // The x position assumes each character is about textSize wide: 4 characters at 54 px in a
        // 400 px view start at 200 - 108 = 92. The baseline is heightSize/2 - (ascent +
        // descent)/2, which puts the text's vertical centre on the view's centre.
        canvas.drawText(text, widthSize / 2f - (text.length() * paint.getTextSize()) / 2, heightSize / 2f - (fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2f), paint);
    }


    /**
     * 音量回调的计数
     */
    int count = 0;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also means the rest of this gesture is not delivered to the view.
        if (!canRecord) {
            ToastUtils.showTip("老师还未点评");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without permission the request is made again and the press is refused, so no
                // later events of this gesture arrive.
                if (!isHavePermission()) {
                    requestPermission();
                    return false;
                }

                if (!(getContext() instanceof Activity)) {
                    return false;
                }

                if (onRecordListener != null) {
                    onRecordListener.onRecordStart();
                }
                // The dialog is created once and reused, built with the context captured at
                // construction or attach time.
                if (dialog == null) {
                    dialog = new RecordDialog(context);
                }
                dialog.setStatus(false);
                dialog.show();
                // Each press records into a new file from getResourceFile.
                manager.setOutputPath(getResourceFile().getAbsolutePath());
                // Set before prepare so that a stop the manager reports during this press reaches
                // the stop listener's result path.
                isRecording = true;
                manager.prepare();
                // If the manager's state after prepare is anything but 1, recording is started and
                // timed here; with state 1 this is left to the prepared listener.
                if (manager.getState() != 1) {
                    manager.start();
                    beginTime = System.currentTimeMillis();
                }
                background = backgroundPressed;
                text = textPressed;
                textColor = textColorPressed;
                invalidate();
                Log.d(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                // Only state 4 leads to a result. In any other state the press just ends with
                // reset: no listener call, and the file is neither checked nor deleted.
                if (manager.getState() != 4) {
                    reset();
                    break;
                }

                File file = new File(manager.getOutputPath());


                // Lifting the finger above the view (y of 0 or less) cancels: the file is deleted
                // and onRecordCancel is called instead of manageSuccess.
                boolean inView = isTouchPointInView(event);
                if (inView) {
                    manageSuccess(file);
                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                    if (onRecordListener != null) {
                        onRecordListener.onRecordCancel();
                    }
                }
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only toggle the dialog between send and cancel mode; the decision is made
                // on ACTION_UP. dialog is non-null here because an ACTION_DOWN that returns true
                // has created it.
                inView = isTouchPointInView(event);
                if (!inView) {
                    if (!dialog.getStatusIsCancel()) {
                        dialog.setStatus(true);
                    }
                } else {
                    if (dialog.getStatusIsCancel()) {
                        dialog.setStatus(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                // reset runs first, so the manager is stopped before its output file is deleted.
                reset();
                File recordFile = new File(manager.getOutputPath());
                if (recordFile.exists()) {
                    recordFile.delete();
                }
                if (onRecordListener != null) {
                    onRecordListener.onRecordCancel();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Does nothing when no listener is set, so the file is then kept whatever its length or
     * duration.
     */
    private void manageSuccess(File file) {
        if (onRecordListener != null) {
            if (!file.exists()) {
                onRecordListener.onRecordError(-1, "录音文件不存在");
                LogUtils.logDebug("录音文件不存在");
                return;
            }
            // A file that exists but is empty is reported as error -2 and deleted.
            if (file.length() == 0) {
                onRecordListener.onRecordError(-2, "录音文件不存在");
                file.delete();
                LogUtils.logDebug("录音时长过短--文件长度为0");
                return;
            }
            // Example with the default 1000 ms minimum: a release 1200 ms after beginTime gives
            // 1060 and succeeds; a release after 1100 ms gives 960, so the file is deleted as too
            // short.
            long durationVal = System.currentTimeMillis() - beginTime - 140;
            // The success cut-off is RECORD_TIME_SHORTEST, so a result equal to it after the 140
            // ms offset counts as too short.
            if (durationVal > RECORD_TIME_SHORTEST) {
                onRecordListener.onRecordSuccess(durationVal, file);
                LogUtils.logDebug("录音成功时长===" + durationVal);
            } else {
                onRecordListener.onRecordError(-2, "录音时长过短");
                LogUtils.logDebug("录音时长过短--时长===" + durationVal);
                ToastUtils.showMessage("说话时间太短！");
                file.delete();
            }
        }
    }

    private void reset() {
        isRecording = false;
        // The stop is skipped only in manager state 7; isRecording is already false, so a stop
        // callback caused here delivers nothing.
        if (manager != null && manager.getState() != 7) {
            manager.stop();
        }
        if (dialog != null) {
            dialog.dismiss();
            // Putting the dialog back into send mode means the next press starts without the
            // cancel icon.
            dialog.setStatus(false);
        }
        text = textNormal;
        background = backgroundNormal;
        textColor = textColorNormal;
        invalidate();
    }


    /**
     * Only the vertical position is checked: any y above 0 counts as inside, so sliding sideways
     * or below the view still sends.
     */
    private boolean isTouchPointInView(MotionEvent event) {
        int y = (int) event.getY();
        if (y > 0) {
            return true;
        } else {
            return false;
        }
    }


    public File getResourceFile() {
        String dir;
        // Files go to the app's external files directory, or to the internal files directory when
        // that returns null. The name is the current time in milliseconds plus .mp3, so two calls
        // in the same millisecond share a name.
        if (context.getExternalFilesDir("") == null) {
            dir = context.getFilesDir().getAbsolutePath();
        } else {
            dir = context.getExternalFilesDir("").getAbsolutePath();
        }
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".mp3");
        Log.d(TAG, "路径为 path=" + file.getAbsolutePath());

        return file;
    }


    @Keep
    public static class RecordDialog extends Dialog {
        private Context context;
        private WaveView waveView;

        public void setVolume(int volume) {
            if (waveView != null) {
                waveView.setVolume(volume);
            }
        }

        public RecordDialog(@NonNull Context context) {
            this(context, R.style.DialogStyle);
        }

        public RecordDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            init();
        }

        private void init() {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_record_dialog, null);
            setContentView(view);
            waveView = view.findViewById(R.id.waveView);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // dimAmount 0, together with the transparent window background, leaves the screen
            // behind the dialog fully visible.
            layoutParams.dimAmount = 0f;
            getWindow().setAttributes(layoutParams);
            Log.d(TAG, "init");
        }

        public void setStatus(boolean isCancel) {
            // The WaveView is updated only when the status changes, which avoids a redraw when it
            // already matches.
            if (isCancel != waveView.getStatusIsCancel()) {
                waveView.setStatusIsCancel(isCancel);
            }
        }

        public boolean getStatusIsCancel() {
            return waveView.getStatusIsCancel();
        }


    }

    private void requestPermission() {
        if (!isHavePermission()) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            } else {
                ToastUtils.showMessage("请检查录音权限");
            }
        }
    }

    private boolean isHavePermission() {
        // Permission is checked against the application context from BaseApplication, not this
        // view's context.
        if (ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 18 dp at density 3.0 gives (int)(54 + 0.5) = 54 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
