/*
 * Displays a local image file that can be pinched, dragged and flung, decoding only the part of
 * the file currently on screen. mImageRectF holds where the whole image lies in view coordinates;
 * every gesture changes it through toScale or toDrag, and showImage then pushes it back against
 * the view edges, centers it when smaller, works out the matching source rectangle in file pixels
 * and decodes that region with BitmapRegionDecoder. onDraw stretches the decoded bitmap over the
 * on-screen part of mImageRectF. Nothing is transformed or decoded until the view is attached, and
 * attaching or resizing reloads the file fitted to the view width.
 */
package com.cyvonex.app.uicomponents.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    public final static String TAG = "ScaleImageView";

    ScaleGestureDetector mScaleGestureDetector;
    GestureDetector mGestureDetector;
    /**
     * 手势变换后图片在视图中的区域
     */
    private RectF mImageRectF = new RectF();
    /**
     * 变换区域在 imageOrigin 中的位置
     */
    private RectF imageShowRect = new RectF();
    /**
     * Scratch matrix: each step builds a transform, applies it to a rect with mapRect and resets
     * it, so no transform carries over between steps.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Destination rect for drawBitmap, reused so onDraw does not allocate.
     */
    private RectF mDrawDstRectF = new RectF();
    /**
     * Checked by toScale, toDrag and the fling task so no transform or decode runs while detached.
     */
    private boolean mIsAttachedToWindow = false;

    /**
     * Pixel size of the file, read from its header in setImageFile; used to convert between view
     * and file coordinates.
     */
    private int imageOriginWidth;
    private int imageOriginHeight;

    private String mImagePath;
    private Bitmap mBitmap;
    private BitmapRegionDecoder mBitmapRegionDecoder;

    /**
     * True from the start of a pinch until the next ACTION_DOWN, so scrolls and flings are ignored
     * for the rest of that gesture.
     */
    private boolean isOnScall;

    private FlingTask mFlingTask;

    private OnErrorListener mOnErrorListener;
    private OnSingleClickListener mOnSingleClickListener;

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mGestureDetector = new GestureDetector(getContext(), this.mSimpleOnGestureListener);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // Clipping mImageRectF to the view gives the area the decoded region belongs to, since
            // showImage decodes only the on-screen part of the image.
            mDrawDstRectF.left = Math.max(mImageRectF.left, 0);
            mDrawDstRectF.top = Math.max(mImageRectF.top, 0);
            mDrawDstRectF.right = Math.min(mImageRectF.right, getWidth());
            mDrawDstRectF.bottom = Math.min(mImageRectF.bottom, getHeight());
            // A null source rect draws the whole decoded bitmap, scaled to the destination.
            canvas.drawBitmap(mBitmap, null, mDrawDstRectF, null);
            return;
        }
        super.onDraw(canvas);
    }


    public void setImageFile(String path) {
        if (path == null) {
            return;
        }
        // The old decoder is recycled only for a new path; for the same path it is kept and reused
        // by showImage.
        if (!path.equals(mImagePath) && mBitmapRegionDecoder != null && !mBitmapRegionDecoder.isRecycled()) {
            mBitmapRegionDecoder.recycle();
        }
        mImagePath = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageOriginWidth = options.outWidth;
        imageOriginHeight = options.outHeight;

        int width = getWidth();

        mImageRectF.left = 0;
        mImageRectF.top = 0;
        mImageRectF.right = imageOriginWidth;
        mImageRectF.bottom = imageOriginHeight;

        // Fit to width about the origin: e.g. a 2000px-wide file in a 1000px view gives scale 0.5,
        // so mImageRectF becomes 1000 wide with its height halved.
        toScale((width * 1.0f / imageOriginWidth), 0, 0);
    }


    /**
     * Pre-translate, scale, translate back keeps the pivot point fixed on screen, then the width
     * is held at no less than half the view, keeping the file's aspect ratio.
     */
    private void toScale(float scale, float pivotX, float pivotY) {
        if (!mIsAttachedToWindow) {
            return;
        }

        mMatrix.preTranslate(pivotX, pivotY);
        mMatrix.preScale(scale, scale);
        mMatrix.preTranslate(-pivotX, -pivotY);
        mMatrix.mapRect(mImageRectF);
        mMatrix.reset();
        int width = getWidth();
        // e.g. in a 1000px view a pinch down to 300px wide is widened to 500px, with height
        // 500*h/w in integer division.
        int minSideWidth = width / 2;
        if (mImageRectF.width() < minSideWidth) {
            mImageRectF.right = mImageRectF.left + minSideWidth;
            mImageRectF.bottom = mImageRectF.top + (minSideWidth * imageOriginHeight / imageOriginWidth);
        }

        showImage();
    }

    private void toDrag(float dx, float dy) {
        if (!mIsAttachedToWindow) {
            return;
        }
        // Gesture distances are the finger's movement reversed, so the image is moved by their
        // negation.
        mMatrix.preTranslate(-dx, -dy);
        mMatrix.mapRect(mImageRectF);
        mMatrix.reset();
        showImage();
    }

    private void showImage() {
        int width = getWidth();
        int height = getHeight();

        // 处理右侧和底部间距
        this.mMatrix.preTranslate(Math.max(width - mImageRectF.right, 0), Math.max(height - mImageRectF.bottom, 0));
        // e.g. view 1000 wide and image right edge at 800: shift +200 so the edge meets the view;
        // an edge beyond the view gives no shift.
        this.mMatrix.mapRect(mImageRectF);
        this.mMatrix.reset();

        // 处理左侧到达边界
        this.mMatrix.preTranslate(Math.min(-mImageRectF.left, 0), Math.min(-mImageRectF.top, 0));
        // This runs after the right and bottom step, so an image narrower than the view ends up
        // with its left edge at 0 before centering.
        this.mMatrix.mapRect(mImageRectF);
        this.mMatrix.reset();


        // 图片小于视图时居中
        if (mImageRectF.right < width) {
            // Both shifts accumulate in the matrix and are applied by one mapRect below.
            this.mMatrix.preTranslate((width - mImageRectF.right) / 2, 0);
        }
        if (mImageRectF.bottom < height) {
            this.mMatrix.preTranslate(0, (height - mImageRectF.bottom) / 2);
        }
        this.mMatrix.mapRect(mImageRectF);
        this.mMatrix.reset();


        // 计算zoom后 实际展示在 imageOrigin 里的区域
        // 逻辑大体是先按照比例zoom 回到原始区域,再进行各种处理最终在计算展示区域


        // 看指定坐标原始大小后的坐标
        imageShowRect.left = Math.max(0, -mImageRectF.left);
        imageShowRect.top = Math.max(0, -mImageRectF.top);
        // The visible span starts where the view's edge falls inside the image and is the smaller
        // of view and image size, still in zoomed pixels.
        imageShowRect.right = Math.min(getWidth(), mImageRectF.width()) + imageShowRect.left;
        imageShowRect.bottom = Math.min(getHeight(), mImageRectF.height()) + imageShowRect.top;


        // 把更改操作还原回去 就得到了 展示现在这些内容的原始坐标
        float zoom = mImageRectF.width() / imageOriginWidth;
        this.mMatrix.preScale(1 / zoom, 1 / zoom);
        this.mMatrix.mapRect(imageShowRect);
        this.mMatrix.reset();

        // The sample size grows when more file pixels are visible than the view is wide; e.g. 3000
        // visible file pixels in a 1000px view gives 3.
        int samplesize = 1;
        float viewWidth = imageShowRect.width();
        if (viewWidth > getWidth()) {
            samplesize = Math.round(viewWidth / getWidth());
        }

        // Each side is pushed one pixel past the float bounds before truncating to int.
        Rect rect = new Rect((int) (imageShowRect.left - 1), (int) (imageShowRect.top - 1), (int) (imageShowRect.right + 1), (int) (imageShowRect.bottom + 1));
        try {
            // The decoder is reused across gestures and reopened only after a recycle by
            // onDetachedFromWindow, by setImageFile with a new path or by an earlier failure.
            if (this.mBitmapRegionDecoder == null || this.mBitmapRegionDecoder.isRecycled()) {
                mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(mImagePath, false);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = samplesize;
            Bitmap bitmap = mBitmapRegionDecoder.decodeRegion(rect, options);
            showBitmap(bitmap);
        } catch (Exception e) {
            // On any failure, such as an unreadable file or a region outside the image, the
            // decoder is recycled so the next showImage reopens it, the listener if set gets the
            // exception, and the last bitmap stays on screen.
            if (this.mBitmapRegionDecoder != null && !this.mBitmapRegionDecoder.isRecycled()) {
                mBitmapRegionDecoder.recycle();
            }
            if (this.mOnErrorListener != null) {
                this.mOnErrorListener.onError(e);
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // Set before reloading so toScale does not return early.
        mIsAttachedToWindow = true;
        super.onAttachedToWindow();
        // getWidth is 0 before the first layout; then onSizeChanged performs the load once a size
        // is known.
        if (mImagePath != null && getWidth() > 0) {
            setImageFile(mImagePath);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits to the new width, discarding the current zoom and pan.
        if (mImagePath != null && w > 0) {
            setImageFile(mImagePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so a pending fling frame stops instead of decoding after the decoder is
        // recycled.
        mIsAttachedToWindow = false;
        // The recycled bitmap and decoder are caught by the isRecycled checks in onDraw and
        // showImage, so the view can reload after being attached again.
        if (mBitmap != null) {
            this.mBitmap.recycle();
        }
        if (mBitmapRegionDecoder != null) {
            this.mBitmapRegionDecoder.recycle();
        }
        super.onDetachedFromWindow();
    }

    private void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Reloading the file resets zoom and pan to fit the width.
            setImageFile(mImagePath);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnSingleClickListener != null) {
                mOnSingleClickListener.onSingleClick(ScaleImageView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Multi-finger moves are left to the scale detector.
            if (e2.getPointerCount() > 1) {
                return false;
            }

            if (isOnScall) {
                return true;
            }
            // At the right edge while dragging further left, or at the left edge on a mostly
            // horizontal rightward drag, the parent may take the touch, for example to change
            // page; otherwise the image is dragged.
            if ((isRightSide() && distanceX > 0) || (isLeftSide() && distanceX < 0 && Math.abs(distanceX) > Math.abs(distanceY))) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
                toDrag(distanceX, distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isOnScall) {
                return false;
            }
            // The scroller starts at 0 with the remaining travel as bounds: e.g. an image spanning
            // -300 to 1200 in a 1000px view allows x from -200 to 300, so neither edge is carried
            // inside the view.
            final OverScroller scroller = new OverScroller(getContext());
            scroller.fling(0, 0
                , (int) velocityX, (int) velocityY
                , (int) (getWidth() - mImageRectF.right), (int) -mImageRectF.left
                , (int) (getHeight() - mImageRectF.bottom), (int) -mImageRectF.top
            );
            mFlingTask = new FlingTask(ScaleImageView.this, scroller);
            mFlingTask.start();
            return true;
        }
    };

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        toScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        isOnScall = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // After a pinch the zoom is clamped between fit-to-width and four times the file's pixel
        // size, about the view center; e.g. a 5000px-wide rect for a 1000px file is scaled by 0.8.
        if (mImageRectF.width() < getWidth()) {
            toScale(getWidth() / mImageRectF.width(), getWidth() / 2, getHeight() / 2);
        } else if (mImageRectF.width() > imageOriginWidth * 4) {
            toScale((imageOriginWidth * 4) / mImageRectF.width(), getWidth() / 2, getHeight() / 2);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each new touch keeps events from the parent, clears the pinch flag and stops any running
        // fling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            isOnScall = false;
            if (mFlingTask != null) {
                mFlingTask.cancel();
            }
        }

        // The scale detector only receives events the gesture detector did not consume.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (mScaleGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    private boolean isRightSide() {
        // True when no more of the image lies beyond the view's right edge.
        return mImageRectF.right <= getWidth();
    }

    private boolean isLeftSide() {
        return mImageRectF.left >= 0;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        this.mOnSingleClickListener = onSingleClickListener;
    }

    public interface OnErrorListener {
        void onError(Exception e);
    }

    /**
     * Moves the image by the scroller's progress once per animation frame until the scroller
     * finishes, is cancelled, or the view detaches.
     */
    private class FlingTask implements Runnable {
        private OverScroller scroller;
        private View view;
        private int lastX;
        private int lastY;
        public FlingTask(View view, OverScroller scroller) {
            this.scroller = scroller;
            this.view = view;
        }

        public void start() {
            com.cyvonex.app.uicomponents.util.ViewAnimationHelper.postOnAnimation(view, this);
        }

        public void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller == null || scroller.isFinished() || !mIsAttachedToWindow)
                return;
            if (scroller.computeScrollOffset()) {
                // The step since the last frame is passed negated because toDrag negates it again
                // when moving the image.
                toDrag(lastX - scroller.getCurrX(), lastY - scroller.getCurrY());
                // Positions are kept so each frame applies only its own step; lastX and lastY
                // start at 0, matching the scroller's start.
                lastX = scroller.getCurrX();
                lastY = scroller.getCurrY();
                com.cyvonex.app.uicomponents.util.ViewAnimationHelper.postOnAnimation(view, this);
            }
        }
    }
}
