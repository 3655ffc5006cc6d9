/*
 * Adapts the divider strategies to RecyclerView's ItemDecoration callbacks. Each constructor fixes
 * the divider drawable and its height and width, from a resource id or a ready drawable, with
 * sizes given or taken from the drawable. A strategy can be passed in. Otherwise the first onDraw
 * or getItemOffsets picks one from the layout manager type and stores it, so later calls and
 * layout manager changes reuse the same strategy.
 */
package com.cyvonex.widget.pulltorefresh.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;//分割线
    private int dividerHeight;//分割线高度
    private int dividerWidth;//分割线宽度
    private Context context;//上下文
    /**
     * Null until chosen; once set it is never replaced by this class.
     */
    private BaseDecoration decoration;
    /**
     * @param context
     * @param resId   分割线的id
     *                同时适用于水平和垂直的分割线,分割线的盒子由分割线本身的宽度确定
     */
    public DividerItemDecoration(Context context, int resId){
        this.context = context;
        divider = getDrawable2(resId);
        // Drawables without an intrinsic size report zero or less, so 5dp is used instead; at
        // density 2.0 that is 10px for both height and width.
        dividerHeight = divider.getIntrinsicHeight()<=0?dpToPx(5):divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth()<=0?dpToPx(5):divider.getIntrinsicWidth();
    }


    /**
     * Same sizing as the resource-only constructor, but with a caller-chosen strategy, so no
     * layout-manager lookup happens.
     */
    public DividerItemDecoration(Context context, int resId, BaseDecoration decoration) {
        this.context = context;
        divider = getDrawable2(resId);
        dividerHeight = divider.getIntrinsicHeight()<=0?dpToPx(5):divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth()<=0?dpToPx(5):divider.getIntrinsicWidth();
        this.decoration = decoration;
    }

    public DividerItemDecoration(Context context, Drawable dividerDrawable, BaseDecoration decoration) {
        this.context = context;
        divider = dividerDrawable;
        // The drawable must be non-null here because its intrinsic size is read immediately.
        dividerHeight = divider.getIntrinsicHeight()<=0?dpToPx(5):divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth()<=0?dpToPx(5):divider.getIntrinsicWidth();
        this.decoration = decoration;
    }

    /**
     * 同时适用于水平和垂直的分割线
     * @param context
     * @param resId 分割线的id
     * @param height 分割线的高度（针对竖直方向的RecyclerView）
     * @param width 分割线的宽度 （针对水平方向的RecyclerView）
     */
    public DividerItemDecoration(Context context, int resId, int height, int width){
        this.context = context;
        divider = getDrawable2(resId);
        // Explicit sizes are stored as given, with no 5dp fallback; height applies to vertical
        // lists and width to horizontal ones.
        this.dividerHeight = height;
        this.dividerWidth = width;
    }

    public DividerItemDecoration(Context context, int resId, int height, int width, BaseDecoration decoration) {
        this.context = context;
        divider = getDrawable2(resId);
        this.dividerHeight = height;
        this.dividerWidth = width;
        this.decoration = decoration;
    }

    public DividerItemDecoration(Context context, Drawable dividerDrawable, int height, int width) {
        this.context = context;
        divider = dividerDrawable;
        this.dividerHeight = height;
        this.dividerWidth = width;
    }

    public DividerItemDecoration(Context context, Drawable dividerDrawable, int height, int width,
                                 BaseDecoration decoration) {
        this.context = context;
        divider = dividerDrawable;
        this.dividerHeight = height;
        this.dividerWidth = width;
        this.decoration = decoration;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (decoration != null){
            decoration.drawDivider(c,parent,divider,dividerHeight,dividerWidth);
        }else {
            // GridLayoutManager is tested before LinearLayoutManager because it extends it;
            // reversing the order would give grids the linear strategy.
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                decoration = new GridDecoration();
            }else if (layoutManager instanceof StaggeredGridLayoutManager){
                decoration = new StaggeredGridDecoration();
            }else if (layoutManager instanceof LinearLayoutManager){
                decoration = new LinearDecoration();
            }
            // When the layout manager matches none of the three types, or is null, nothing is
            // drawn and the choice is retried on the next call.
            if (decoration != null){
                decoration.drawDivider(c,parent,divider,dividerHeight,dividerWidth);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (decoration != null){
            decoration.setItemOffsets(outRect,view,parent,dividerHeight,dividerWidth);
        }else {
            // Same selection as in onDraw; whichever callback runs first fixes the strategy for
            // both.
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                decoration = new GridDecoration();
            }else if (layoutManager instanceof StaggeredGridLayoutManager){
                decoration = new StaggeredGridDecoration();
            }else if (layoutManager instanceof LinearLayoutManager){
                decoration = new LinearDecoration();
            }
            if (decoration != null){
                decoration.setItemOffsets(outRect,view,parent,dividerHeight,dividerWidth);
            }
        }
    }

    private Drawable getDrawable2(int id){
        // Resources.getDrawable throws Resources.NotFoundException for an id that does not exist,
        // so a bad id fails in the constructor.
        Drawable drawable = context.getResources().getDrawable(id);
        return drawable;
    }

    //dp转px
    private int dpToPx(int dp){
        // Multiplies by the display density and truncates; 5dp at density 1.5 gives 7.5, stored as
        // 7.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }
}
