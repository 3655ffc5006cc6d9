/*
 * Checks the settings screen's cache row and its about link. A 3 MB file written into the app
 * cache directory must make the size label show something other than "0M". Clicking the row must
 * change the label and delete the file, and the about item must start AboutActivity. Views are
 * found by their label text, and the size label is taken as the second child of the row that holds
 * "清除缓存".
 */
package com.cyvonex.nezha.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonex.nezha.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Depth-first search that tests the given view itself before its children, returning the first
     * TextView with exactly this text, or null.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheCacheSizeClearItAndLeadToAbout() throws Exception {
        Backend.use();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.zip");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 * 1024 = 3,145,728 zero bytes, large enough that the label cannot round
            // down to "0M".
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View decor = settings.getWindow().getDecorView();
        ViewGroup cacheRow = (ViewGroup) withText(decor, "清除缓存").getParent();
        // Relies on the row's layout: the size label must be the row's child at index 1, or this
        // cast fails.
        TextView size = (TextView) cacheRow.getChildAt(1);
        // The size fills in asynchronously, so the test waits for any text before reading it.
        Backend.await("the cache size", () -> size.getText().length() > 0);
        String before = size.getText().toString();
        assertNotEquals("0M", before);

        cacheRow.performClick();
        // Waits for any change from the earlier text rather than for one exact value, then checks
        // the file itself is gone.
        Backend.await("the cleared size", () -> !before.contentEquals(size.getText()));
        assertFalse(cached.exists());

        withText(decor, "关于我们").performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
