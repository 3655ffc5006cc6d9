/*
 * Supplies ViewPager pages for a looping banner: the page count repeats the item list COUNT times,
 * and each virtual position is mapped back to an item by modulo. Each page inflates a banner
 * layout and loads the item's image with Glide. Image clicks go to the registered listener first
 * and are then reported to the Sensors Data tracker. setItems replaces the list and notifies the
 * pager; because getItemPosition always returns POSITION_NONE, every existing page is destroyed
 * and rebuilt on each notify.
 */
package com.cyvonex.app.framework.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.framework.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Multiplier for the virtual page count; with 3 items the pager sees 30000 pages.
     */
    public static final int COUNT = 10000;
    public static final int MIN_COUNT = 1;
    private List<BannerItem> items = new ArrayList<BannerItem>();
    private BannerAdapter.OnItemClickListener onItemClickListener;

    public BannerAdapter() {
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // A single item yields exactly one page, so the banner cannot be swiped past itself.
        if (items.size() == 1) {
            return 1;
        }
        int count = items.size() * COUNT;
        // Guards against int overflow when the list is large enough that size times COUNT wraps
        // negative.
        if (count < 0) {
            return 0;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a virtual position to a real item; for example, position 15001 with 3 items gives
        // index 1.
        final BannerItem item = items.get(position % items.size());
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.lib_framework_layout_item_banner_homepage, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_banner);
        Glide.with(container.getContext()).load(item.imageUrl).centerCrop().placeholder(R.drawable.lib_framework_icon_default_banner)
                .error(R.drawable.lib_framework_icon_default_banner).crossFade().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItems(List<BannerItem> newItems) {
        items.clear();
        if (newItems != null && newItems.size() != 0) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    public interface OnItemClickListener {
        void onItemClick(BannerItem item);
    }
}
