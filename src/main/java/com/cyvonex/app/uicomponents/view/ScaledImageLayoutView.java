/*
 * A frame that downloads an image from a URL and hands the file to an inner ScaleImageView,
 * switching between loading, error and image states by visibility. It starts in the loading state;
 * setImageUrl fetches the file through Glide on an IO thread and then, on the main thread, shows
 * either the image or the error state. Errors reported by the image view itself also switch to the
 * error state. Taps on the frame, and on the image view once a listener is set, go to one
 * single-click listener.
 */
package com.cyvonex.app.uicomponents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.uicomponents.R;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用于放大的布局控件
 */
public class ScaledImageLayoutView extends FrameLayout {

    private ScaleImageView  mScaleImageView;
    private View            mErrorView;
    private View            mLoadingLayout;
    private View            mLoadingAndErrorLayout;

    /**
     * Read at tap time, so a listener set later takes effect without re-registering the frame's
     * click handler.
     */
    private OnSingleClickListener mOnSingleClickListener;

    public ScaledImageLayoutView(@NonNull Context context) {
        super(context);
        init();
    }

    public ScaledImageLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaledImageLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this frame itself, so the lookups below find the children just added.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_ui_components_layout_scale_image, this, true);

        mScaleImageView = findViewById(R.id.view_image);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mErrorView = findViewById(R.id.view_error);
        mLoadingAndErrorLayout = findViewById(R.id.layout_error_loading);

        // Failures reported by the image view lead to the same error state as a failed download.
        mScaleImageView.setOnErrorListener(new ScaleImageView.OnErrorListener() {
            @Override
            public void onError(Exception e) {
                showErrorView();
            }
        });

        // Every new view starts in the loading state until setImageUrl completes.
        showLoadingView();

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mOnSingleClickListener != null) {
                    mOnSingleClickListener.onSingleClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setImageUrl(String url) {
        // The blocking download runs on an IO thread, and the result is delivered on the main
        // thread, where the visibility changes and the image update must happen.
        Observable.just(url).toSingle().map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                return downloadFile(s);
            }

            // Any failure, a timeout included, becomes null instead of an error, so the subscriber
            // handles success and failure on one path.
            public File downloadFile(String url) {
                File file;
                try {
                    file = downLoadImage(url);
                } catch (Exception e) {
                    file = null;
                }
                return file;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File o) {
                        showImage(o);
                    }

                    public void showImage(File file) {
                        // Null here means the download failed or took longer than 10 seconds.
                        if (file != null) {
                            showImageView();
                            mScaleImageView.setImageFile(file.getAbsolutePath());

                        } else {
                            showErrorView();
                        }
                    }
                });
    }

    private File downLoadImage(String url) throws InterruptedException, ExecutionException,
            TimeoutException {
        // Blocks the calling thread for at most 10 seconds before throwing TimeoutException; the
        // original size asks for the full-resolution file rather than a resized copy.
        return Glide.with(getContext())
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get(10, TimeUnit.SECONDS);
    }

    /**
     * Error and loading share one container, so showing it and picking which child is visible sets
     * the state; the image is hidden with INVISIBLE rather than GONE.
     */
    private void showErrorView() {
        mScaleImageView.setVisibility(INVISIBLE);
        mLoadingAndErrorLayout.setVisibility(VISIBLE);
        mErrorView.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
    }

    private void showLoadingView() {
        mScaleImageView.setVisibility(INVISIBLE);
        mLoadingAndErrorLayout.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
    }

    /**
     * Only the shared container is hidden; its error and loading children keep their own
     * visibility and are hidden along with it.
     */
    private void showImageView() {
        mLoadingAndErrorLayout.setVisibility(GONE);
        mScaleImageView.setVisibility(VISIBLE);
    }

    /**
     * Also gives the same listener to the image view, so it gets taps directly as well as through
     * the frame's click handler.
     */
    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        mOnSingleClickListener = onSingleClickListener;
        mScaleImageView.setOnSingleClickListener(onSingleClickListener);
    }
}
