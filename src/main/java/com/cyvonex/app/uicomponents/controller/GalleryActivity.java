/*
 * Full-screen image gallery opened through the router path "/app/gallery". It receives a list of
 * image URLs and a start index, shows the images in a ViewPager with a row of dots kept in step
 * with the selected page, and closes on a single tap on an image. onCreate finishes at once when
 * the list is null or empty, so initViews only runs with at least one image.
 */
package com.cyvonex.app.uicomponents.controller;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.app.framework.activity.BaseAppCompatActivity;
import com.cyvonex.app.uicomponents.R;
import com.cyvonex.app.uicomponents.adapter.ImagePagerAdapter;
import com.cyvonex.app.uicomponents.view.OnSingleClickListener;
import com.cyvonex.app.uicomponents.view.PointsView;

import java.util.List;

@Route(path = "/app/gallery")
public class GalleryActivity extends BaseAppCompatActivity {

    /**
     * Both fields are package-private so the injector in the same package can assign them
     * directly.
     */
    @Autowired(name = "dataList")
    List<String> imageList;
    @Autowired(name = "currentPage")
    int currentPage;
    private PointsView pointsView;
    private ViewPager galleryPager;

    /**
     * Any single tap on an image page closes the gallery.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            finish();
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dot row on the same index as the pager.
            pointsView.setCurrentPosition(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void prepare() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepare();
        // Data is checked before setContentView, so an empty launch closes without inflating the
        // layout.
        if (!hasData()) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.lib_ui_components_activity_gallery);
        pointsView = findViewById(R.id.pointsView);
        galleryPager = findViewById(R.id.vp_gallery);

        ImagePagerAdapter adapter = new ImagePagerAdapter(imageList, clickListener);
        galleryPager.setAdapter(adapter);
        // The dots must exist before setCurrentPosition, which ignores indexes outside the
        // existing dots.
        pointsView.setPointCount(imageList.size());

        galleryPager.addOnPageChangeListener(pageChangeListener);

        // An out-of-range start index falls back to page 0; e.g. 5 or -1 for a three-image list
        // both become 0.
        if (currentPage >= 0 && currentPage < imageList.size()) {
        } else {
            currentPage = 0;
        }
        galleryPager.setCurrentItem(currentPage);
        // The dots are also set directly because selecting the page already shown, such as 0 on a
        // fresh pager, need not raise onPageSelected.
        pointsView.setCurrentPosition(currentPage);
    }

    private boolean hasData() {
        return imageList != null && imageList.size() > 0;
    }
}
