/*
 * Draws separators between the items of a RecyclerView laid out as a single vertical or horizontal
 * list. getItemOffsets reserves dividerSize pixels after each item but the last, plus firstOffset
 * before the first item and lastOffset after the last; onDraw then paints a divider into the gap
 * after each laid-out child except the final one. The divider is either a Drawable (the theme
 * default or a resource) or a solid rectangle filled with dividerPaint. The setters only take
 * effect on later layout and draw passes.
 */
package com.cyvonex.app.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView分割线样式装饰类
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 系统默认分割线属性
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * 装饰的实现类型【实现为线性布局，有两种：{@link LinearLayout#VERTICAL}或{@link LinearLayout#HORIZONTAL}】
     */
    private int orientation;

    /**
     * 分割线Drawable
     */
    private Drawable divider;
    /**
     * 画笔，若指定分割线Drawable，则此属性为空；若不指定，则属性不为空。通过{@link #divider}和{@link #dividerPaint}是否为空判断是否指定分割线Drawable
     */
    private Paint dividerPaint;

    /**
     * 分割线大小，若通过资源指定分割线，则等于其getIntrinsicHeight()（最小为1）
     * 默认值为2px
     */
    private int dividerSize = 2;
    /**
     * 第一个item 偏移值
     */
    private int firstOffset = 0;
    /**
     * 最后一个item 偏移值
     */
    private int lastOffset = 0;

    /**
     * 起始端引入值
     */
    private int insetStart = 0;
    /**
     * 末端引入值
     */
    private int insetEnd = 0;

    private boolean drawLastDivider = false;

    /**
     * 构造器1，指定分割线样式为系统默认
     *
     * @param context     上下文
     * @param orientation 分割线方式：{@link LinearLayout#HORIZONTAL}和{@link LinearLayout#VERTICAL}
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Any value other than the two LinearLayout constants is rejected, because every later
        // branch treats anything that is not VERTICAL as horizontal.
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Reads the theme's listDivider drawable; the TypedArray is recycled straight afterwards,
        // so the drawable has to be taken out first.
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
    }

    /**
     * 构造器2，指定分割线样式类型
     *
     * @param context         上下文
     * @param orientation     分割线方式：{@link LinearLayout#HORIZONTAL}和{@link LinearLayout#VERTICAL}
     * @param drawableResouce 分割线资源
     */
    public DividerItemDecoration(Context context, int orientation, int drawableResouce) {
        // Delegates first so the orientation check runs, then replaces the theme drawable with the
        // given resource.
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableResouce);
        // The drawable's own height becomes the gap size; a drawable with no intrinsic size
        // reports -1, which gives a 1px gap.
        this.dividerSize = divider.getIntrinsicHeight();
        if (dividerSize <= 0) {
            dividerSize = 1;
        }
    }

    /**
     * 构造器3，指定分割线样式类型，大小，颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        // A filled, anti-aliased Paint draws a plain rectangle of dividerColor; the theme drawable
        // loaded by the delegated constructor is dropped below, so it is not drawn as well.
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(dividerColor);
        this.dividerPaint.setStyle(Paint.Style.FILL);
        //清空图像，约定dividerPaint不为空
        divider = null;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setFirstOffset(int firstOffset) {
        this.firstOffset = firstOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    /**
     * Insets shorten each divider along its length: from the left and right ends for vertical
     * lists, and from the top and bottom for horizontal ones.
     */
    public void setInsets(int insetStart, int insetEnd) {
        this.insetStart = insetStart;
        this.insetEnd = insetEnd;
    }

    /**
     * 计算每个item的偏移值
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter's item count, not the number of attached children, decides which item is
        // first or last; with no adapter the count is 0 and outRect is left as it was passed in.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (orientation == LinearLayout.VERTICAL) {
            // Example, vertical with three items, firstOffset 10, dividerSize 2, lastOffset 20:
            // item 0 gets top 10 and bottom 2, item 1 gets bottom 2, item 2 gets bottom 20. A
            // single item gets both firstOffset and lastOffset, and a view with no adapter
            // position (-1) falls to the middle case.
            if (count == 1) {
                outRect.set(0, firstOffset, 0, lastOffset);
            } else if (count > 1) {
                if (position == 0) {
                    outRect.set(0, firstOffset, 0, dividerSize);
                } else if (position == count - 1) {
                    outRect.set(0, 0, 0, lastOffset);
                } else {
                    outRect.set(0, 0, 0, dividerSize);
                }
            }
        } else {
            if (count == 1) {
                outRect.set(firstOffset, 0, lastOffset, 0);
            } else if (count > 1) {
                if (position == 0) {
                    outRect.set(firstOffset, 0, dividerSize, 0);
                } else if (position == count - 1) {
                    outRect.set(0, 0, lastOffset, 0);
                } else {
                    outRect.set(0, 0, dividerSize, 0);
                }
            }
        }
    }

    /**
     * 绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制垂直分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers span the list's width inside its padding.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // The loop stops one short of childCount, so no divider follows the last laid-out child
        // even when it is not the adapter's last item; each divider starts below the child's
        // bottom margin and is dividerSize tall, filling the gap reserved by getItemOffsets.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            // Both checks run, but after construction at most one of divider and dividerPaint is
            // non-null, so each gap is painted once.
            if (divider != null) {
                divider.setBounds(left + insetStart, top, right - insetEnd, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left + insetStart, top, right - insetEnd, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制水平分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Here right is the divider's left edge, just past the child's right margin, and left
            // is its right edge, dividerSize further on.
            int right = child.getRight() + params.rightMargin;
            int left = right + dividerSize;
            if (divider != null) {
                divider.setBounds(right, top + insetStart, left, bottom - insetEnd);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(right, top + insetStart, left, bottom - insetEnd, dividerPaint);
            }
        }
    }

}
