/*
 * Drives CourseDetailActivity for a signed-in family and student against the Backend. open seeds
 * the session, the token, the active network type and the permissions, then launches the screen
 * for a schedule id. The tests use Backend.await to wait for the asynchronous chapter list,
 * downloads and dialogs. The static state helper reads a named collection from the backend's state
 * endpoint, and the other course tests call it too to check what the app posted. Files under
 * CacheDirs survive between tests, so a test that needs a first visit deletes the root itself.
 */
package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.runtime.GameActivity;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Touch;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.CacheManager;
import com.cyvonex.nezha.utils.dialog.VKDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** A lesson opened from the Class tab: chapters shown, resource zips downloaded and unpacked, a chapter opens its lesson screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * Defaults to Wi-Fi. circle relies on this: it waits for the download box to be gone without
     * tapping anything, unlike the mobile-data case.
     */
    private CourseDetailActivity open(long scheduleId, String family, String student) {
        return open(scheduleId, family, student, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Backend.use comes first because it supplies the Application the rest configures. The login
     * info, token, network and permissions are all in place before buildActivity(...).setup()
     * creates the screen.
     */
    private CourseDetailActivity open(long scheduleId, String family, String student, int network) {
        Application app = Backend.use();
        // The token is the prefix plus the family id, so family f1002 gives demo-token-f1002, the
        // same bearer value the study-record POST below sends. It is stored both through
        // AccountHelper and in AppPreferences.
        com.cyvonex.nezha.session.AccountHelper.saveLoginInfo("demo-token-" + family, "", student, family);
        AppPreferences.setToken(app, "demo-token-" + family);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // network is a ConnectivityManager type: TYPE_WIFI by default, or TYPE_MOBILE in the
        // first-visit test. The info is reported as connected and available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen's only input here is the scheduleId extra, for example 5001 in the download
        // test.
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra("scheduleId", scheduleId);
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().visible().get();
    }

    static String state(String name) {
        // Requests Backend.url() + "stub/state/" + name. The \A delimiter makes the Scanner return
        // the whole body as one token, and an empty body gives an empty string. IO failures are
        // rethrown unchecked so the lambdas passed to Backend.await can call this.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Backend.url() + "stub/state/" + name).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void missingLessonPackageShowsTheNetworkErrorDialog() {
        // For schedule 5301 the list still gets one row, but the error dialog shows and nothing is
        // unpacked under lesson-103.
        CourseDetailActivity activity = open(5301, "f1002", "2003");
        RecyclerView list = activity.findViewById(R.id.rcl_class_list);
        Backend.await("the error dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyvonex.nezha.utils.dialog.NezhaDialog);
        assertTrue(!new File(CacheDirs.rootDir, "lesson-103").exists());
        // the dialog's button closes it
        Dialog error = ShadowDialog.getLatestDialog();
        error.findViewById(R.id.confirm).performClick();
        assertTrue(!error.isShowing());
    }

    @Test
    public void opensLessonDownloadsItsResourcesAndStartsAChapter() {
        // a first visit (the storage root outlives a test: nothing kept from another) on mobile data:
        // the download waits for a touch on the download box's control and the user's yes
        CacheManager.deletePath(CacheDirs.rootDir);
        CourseDetailActivity activity = open(5001, "f1001", "2001", ConnectivityManager.TYPE_MOBILE);
        RecyclerView list = activity.findViewById(R.id.rcl_class_list);
        Backend.await("the chapters", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("Hello!", ((TextView) activity.findViewById(R.id.tv_subject)).getText().toString());
        // On mobile data the download box stays up. Tapping its iv_download control opens a
        // VKDialog, and only that dialog's confirm button starts the download.
        Backend.await("the download box", () -> activity.findViewById(R.id.layout_download).getVisibility() == View.VISIBLE);
        Touch.tap(activity, activity.findViewById(R.id.iv_download), 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof VKDialog && ask.isShowing());
        TextView yes = ask.findViewById(R.id.confirm);
        assertEquals("下载", yes.getText().toString());
        yes.performClick();

        // The two zips land under different roots: the lesson's under CacheDirs.rootDir and the
        // game's under CacheDirs.gameDir. The wait also needs the box gone, so the screen itself
        // has seen the download finish.
        File lesson = new File(CacheDirs.rootDir, "lesson-101/lesson.json");
        File game = new File(CacheDirs.gameDir, "say-hello/game.json");
        Backend.await("the unpacked zips", () -> lesson.exists() && game.exists()
                && activity.findViewById(R.id.layout_download).getVisibility() == View.GONE);

        // The list is measured and laid out to 720 × 1280 by hand so row 0 has a bound view
        // holder. Without this, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content_item).performClick();
        // Clicking chapter 0 starts VideoActivity with a serializable CourseResouceConfig carrying
        // schedule 5001. The attendance for content 10101 reaches the backend asynchronously, so
        // it is awaited in the state rather than asserted at once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        CourseResouceConfig config = (CourseResouceConfig) started.getSerializableExtra("config");
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5001, config.getScheduleId());
        Backend.await("the attendance", () -> state("attendance").contains("10101"));

        // opened again, still on mobile data: what was downloaded counts, no download box
        CourseDetailActivity again = Robolectric.buildActivity(CourseDetailActivity.class, activity.getIntent()).setup().visible().get();
        RecyclerView chapters = again.findViewById(R.id.rcl_class_list);
        Backend.await("the chapters again", () -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, again.findViewById(R.id.layout_download).getVisibility());
    }

    @Test
    public void eachChapterShowsTheIconOfItsState() throws Exception {
        // the first chapter open, the next locked; then, its record posted as a played chapter posts it, the first finished
        assertEquals(R.mipmap.detail_item_unlight_1, circle(open(5101, "f1002", "2002"), 0));
        assertEquals(R.mipmap.detail_item_lock_2, circle(open(5101, "f1002", "2002"), 1));
        // Posts, with the family's bearer token, the record a played chapter would post for
        // content 10101. This makes the next open show row 0 finished; a non-200 response fails
        // the test here.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(Backend.url() + "api/v1/learning/study/studyRecord").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer demo-token-f1002");
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{\"scheduleId\":5101,\"contentId\":10101,\"studentId\":\"2002\"}".getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        assertEquals(R.mipmap.detail_item_light_1, circle(open(5101, "f1002", "2002"), 0));
    }

    /**
     * Returns the resource id that the row's tv_circle background was created from. It first waits
     * for the row to exist and the download box to be gone, so the Wi-Fi download has finished
     * before the manual layout.
     */
    private static int circle(CourseDetailActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rcl_class_list);
        Backend.await("the chapters and the lesson's zip", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > row
                && activity.findViewById(R.id.layout_download).getVisibility() == View.GONE);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return shadowOf(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_circle).getBackground()).getCreatedFromResId();
    }
}
