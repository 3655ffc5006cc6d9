/*
 * Builds a banner from a looping BannerViewPager and a row of indicator dots inflated into this
 * LinearLayout. Construction wires a BannerAdapter to the pager, plus a page listener that
 * highlights the dot for the current item. setBannerItemList is the data entry point: it copies
 * the list, rebuilds the dots and hands the list to the adapter. It then parks the pager on the
 * first item and starts or stops auto-scroll by item count.
 */
package com.cyvonex.app.framework.widget.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cyvonex.app.framework.R;
import com.cyvonex.app.utils.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerLayout extends LinearLayout {
    private static final int POINT_INTERNAL = 8;
    private static final int POINT_WIDTH = 6;
    private static final int POINT_HEIGHT = 6;
    /**
     * The layout's own copy of the current items; it is also the reference for change detection
     * and the modulo divisor in onPageSelected.
     */
    private List<BannerItem> bannerItemList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private BannerViewPager bannerViewPager;
    private LinearLayout pointGroupLl;

    private BannerAdapter bannerAdapter;

    public BannerLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initViews(context);
        initViewPager();
    }

    private void initViews(Context context) {
        mContext = context.getApplicationContext();
        View bannerView = LayoutInflater.from(mContext).inflate(R.layout.lib_framework_layout_banner, this);
        bannerViewPager = bannerView.findViewById(R.id.banner_viewpager);
        pointGroupLl = bannerView.findViewById(R.id.point_group);
    }

    public void setBannerItemList(List<BannerItem> newItems) {
        // Null or empty input is ignored, leaving the previous banner in place.
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        // Skips rebuilding when nothing compared has changed, so repeated calls with the same data
        // keep the current page and scroll state.
        if (!checkItemIsDiff(newItems, bannerItemList)) {
            return;
        }

        bannerItemList.clear();
        bannerItemList.addAll(newItems);

        // Dots are rebuilt first so that page selections made by controlScroll find one dot per
        // item.
        initPointGroup();
        bannerAdapter.setItems(bannerItemList);
        controlScroll();
    }

    /**
     * True when the lengths differ or any same-index pair differs in imageUrl, targetUrl or flag;
     * a change only in title, description, id or type counts as no change.
     */
    private boolean checkItemIsDiff(@NonNull List<BannerItem> newItems, @NonNull List<BannerItem> oldItems) {
        int size = newItems.size();
        if (size != oldItems.size()) {
            return true;
        }

        for (int i = 0; i < size; i++) {
            BannerItem newItem = newItems.get(i);
            BannerItem oldItem = oldItems.get(i);
            if (!TextUtils.equals(newItem.imageUrl, oldItem.imageUrl)) {
                return true;
            }

            if (!TextUtils.equals(newItem.targetUrl, oldItem.targetUrl)) {
                return true;
            }

            if (newItem.flag != oldItem.flag) {
                return true;
            }
        }

        return false;
    }

    public void initViewPager() {
        bannerAdapter = new BannerAdapter();
        // The adapter's listener reads onItemClickListener at click time, so
        // setOnItemClickListener may be called before or after data arrives.
        bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BannerItem item) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private void initPointGroup() {
        if (bannerItemList == null || bannerItemList.size() == 0) {
            return;
        }
        pointGroupLl.removeAllViews();
        // One item hides the dots entirely; the early return below then skips building them.
        if (bannerItemList.size() == 1) {
            pointGroupLl.setVisibility(GONE);
        } else {
            pointGroupLl.setVisibility(VISIBLE);
        }
        if (pointGroupLl.getVisibility() == GONE) {
            return;
        }
        for (int i = 0; i < bannerItemList.size(); i++) {
            View point = new View(mContext);
            point.setBackgroundResource(R.drawable.lib_framework_banner_point_default_shape);
            // Each dot is POINT_WIDTH by POINT_HEIGHT dp with POINT_INTERNAL dp to its right,
            // converted through DensityUtil.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(mContext,POINT_WIDTH), DensityUtil.dp2px(mContext,POINT_HEIGHT));
            layoutParams.rightMargin = DensityUtil.dp2px(mContext,POINT_INTERNAL);
            point.setLayoutParams(layoutParams);
            pointGroupLl.addView(point);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reduces the virtual page index to an item index; for example, page 15002 with 3
            // items selects dot 2.
            position = position % bannerItemList.size();
            int childCount = pointGroupLl.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == position) {
                    pointGroupLl.getChildAt(i).setBackgroundResource(R.drawable.lib_framework_banner_point_selected_shape);
                } else {
                    pointGroupLl.getChildAt(i).setBackgroundResource(R.drawable.lib_framework_banner_point_default_shape);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void controlScroll() {
        if (bannerItemList.size() <= 1) {
            bannerViewPager.setCurrentItem(0, false);
        } else {
            // Starts in the middle of the adapter's size*10000 pages so the user can swipe either
            // way for thousands of rounds. Since 5000*size modulo size is 0, the first item shows;
            // for example, 3 items start at page 15000 of 30000.
            int start_position = 5000 * bannerItemList.size();
            bannerViewPager.setCurrentItem(start_position, false);
        }

        // Scrolling and auto-advance are enabled only when there is more than one item to cycle
        // through.
        if (bannerItemList.size() > 1) {
            bannerViewPager.setScroll(true);
            bannerViewPager.startAutoScroll();
        } else {
            bannerViewPager.setScroll(false);
            bannerViewPager.stopAutoScroll();
        }
    }

    public void release(){
        // Removes the pending auto-advance message; a later touch release or setBannerItemList
        // with new data can start it again.
        bannerViewPager.stopAutoScroll();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(BannerItem item);
    }
}
