/*
 * Supplies a ViewPager with one full-size ScaledImageLayoutView per URL in the list, creating each
 * page view on demand, loading its URL into it and passing taps to the optional single-click
 * listener. The key returned by instantiateItem is the page view itself, which is why
 * isViewFromObject compares by identity and destroyItem can cast the key back to a View to remove
 * it.
 */
package com.cyvonex.app.uicomponents.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cyvonex.app.uicomponents.view.OnSingleClickListener;
import com.cyvonex.app.uicomponents.view.ScaledImageLayoutView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private OnSingleClickListener clickListener;
    private List<String> images;

    public ImagePagerAdapter(List<String> images) {
        this.images = images;
    }

    /**
     * The one-argument constructor leaves the listener null, and that null is what each page
     * receives.
     */
    public ImagePagerAdapter(List<String> images, OnSingleClickListener clickListener) {
        this.images = images;
        this.clickListener = clickListener;
    }


    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager has nothing to instantiate and images.get
        // is not reached.
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String image = images.get(position);
        ScaledImageLayoutView imageView = new ScaledImageLayoutView(container.getContext());
        // The page fills the container in both directions.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
            .MATCH_PARENT));
        imageView.setImageUrl(image);
        imageView.setOnSingleClickListener(clickListener);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
