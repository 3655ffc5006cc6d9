/*
 * Checks the gallery bridge call end to end. Three image links, two to files the test backend
 * serves and one to a missing file, open the gallery screen at the index the options ask for. Each
 * page then ends up showing either its image or its error view. showing counts attached pages by
 * which of those views is visible, and the wait repeats the count while the images load.
 */
package com.cyvonex.app.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvonex.app.net.LocalBackend;
import com.cyvonex.app.uicomponents.controller.GalleryActivity;
import com.cyvonex.app.uicomponents.hybrid.Gallery;
import com.cyvonex.app.uicomponents.hybrid.model.GalleryInfo;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Routes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The page's gallery call shows its images, from the page it asks for. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static GalleryInfo.DataInfo image(String url) {
        GalleryInfo.DataInfo info = new GalleryInfo.DataInfo();
        info.imageUrl = url;
        return info;
    }

    @Test
    public void theGalleryShowsTheImagesFromThePageAsked() throws Exception {
        Application app = Routes.use(RuntimeEnvironment.getApplication());
        // The options string is JSON, and index 1 selects the second image, which is the page the
        // pager must open on.
        new Gallery().show(Arrays.asList(image(Backend.url() + "files/avatar-amy.png"),
                image(Backend.url() + "files/avatar-leo.png"), image(Backend.url() + "files/no-such.png")),
                "{\"index\":1}", null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_gallery);
        assertEquals(3, pager.getAdapter().getCount());
        // With the pager on the middle of three pages, the pages on both sides are attached too,
        // so all three children exist for showing to count.
        assertEquals(1, pager.getCurrentItem());

        // the pages beside the current one load too: two images show, the missing one shows the error
        LocalBackend.await(() -> showing(pager, R.id.view_image) == 2 && showing(pager, R.id.view_error) == 1);
    }

    private static int showing(ViewPager pager, int id) {
        int count = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children are in attach order, not page order, so only the totals carry meaning.
            if (pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }
}
