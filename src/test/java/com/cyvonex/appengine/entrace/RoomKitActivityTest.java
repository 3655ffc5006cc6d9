/*
 * Drives the classroom screen the way the app reaches it. setUp routes a room link through the
 * router, checks the routed intent, and builds the room activity with camera and microphone
 * already granted. The page's calls are fed in as bridge URLs through pageCalls, which idles the
 * main looper afterwards so that whatever the room posts has run before the assertions. page digs
 * out the WebView, so the tests can read what was loaded into it and the last script evaluated
 * there, which is how the room answers the page.
 */
package com.cyvonex.appengine.entrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.appengine.entrace.permisson.SysPermissionUtils;
import com.cyvonex.appengine.entrace.permisson.VkPermissionAct;
import com.cyvonex.appengine.product.AERoomProductActivity;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Touch;
import com.cyvonex.study.utils.SharePreUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.GraphicsMode;

/**
 * The classroom screen reached through the room route, with every engine service the room product
 * registers; the page's calls come in as bridge URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomKitActivityTest {

    static final String ROOM_URL = "https://classroom.example/room?onlineClassId=42&userId=7";

    private AERoomProductActivity room;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The router the enter-room request answers with opens the room product, its query as extras.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The room link travels encoded inside the route's url parameter, and the assertion below
        // shows it arrives decoded and unchanged as the url extra.
        RouterManager.getInstance().buildPostcard("vknezha://appengine/roomkit?url=" + Uri.encode(ROOM_URL)
                + "&onlineClassId=42").navigation(main);
        Intent routed = shadowOf(main).getNextStartedActivity();
        assertEquals(AERoomProductActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(ROOM_URL, routed.getStringExtra("url"));
        room = Robolectric.buildActivity(AERoomProductActivity.class, routed).setup().get();
        // Idles the looper so that posted start-up work has run before any test looks.
        ShadowLooper.idleMainLooper();
    }

    private WebView page() {
        // Depends on the root's child order: the WebView sits first inside the root's third child,
        // and the input board is the fourth child, so a layout change breaks these lookups.
        return (WebView) ((RelativeLayout) room.getRootView().getChildAt(2)).getChildAt(0);
    }

    private void pageCalls(String url) {
        room.bridge.uiInvokeMethod(Uri.parse(url));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void roomLoadsItsPageOnceCameraAndMicAreGranted() {
        assertEquals(ROOM_URL, shadowOf(page()).getLastLoadedUrl());
        // The class id 42, given in both the route and the link, ends up in shared preferences
        // under its own key, read back here through the app context.
        assertEquals("42", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", ""));
    }

    /** A room whose camera and microphone the child refuses at the system prompt. */
    private AERoomProductActivity refusedRoom(Application app) {
        SysPermissionUtils.timeSpace = 0; // no prompt in the last 2 s
        // Denying both permissions before building a second room on the same intent makes that
        // room ask through its permission screen instead of loading.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AERoomProductActivity refused = Robolectric.buildActivity(AERoomProductActivity.class, room.getIntent()).setup().get();
        Intent ask = shadowOf(refused).getNextStartedActivity();
        assertEquals(VkPermissionAct.class.getName(), ask.getComponent().getClassName());
        VkPermissionAct prompt = Robolectric.buildActivity(VkPermissionAct.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        // The prompt answers with one denial per requested permission, in the order they were
        // requested.
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return refused;
    }

    @Test
    public void refusedCameraAndMicShowTheDialogWhoseButtonsOpenTheSettingsOrLeaveTheRoom() {
        Application app = RuntimeEnvironment.getApplication();
        AERoomProductActivity refused = refusedRoom(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.permission_content);
        assertTrue(content.getText().toString(), content.getText().toString().contains("相机、录音权限"));
        TextView settings = dialog.findViewById(R.id.dialog_right_btn);
        assertEquals(app.getString(R.string.lesson_room_settings), settings.getText().toString());
        // Settings sends the user to the app's system details page, keyed by the package URI,
        // closes the dialog and keeps the room open.
        settings.performClick();
        Intent opened = shadowOf(refused).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(refused.isFinishing());

        // A second refused room gives a fresh dialog, since the first was dismissed; its cancel
        // button then closes both the dialog and the room.
        refused = refusedRoom(app);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView close = dialog.findViewById(R.id.dialog_left_btn);
        assertEquals(app.getString(R.string.cancel), close.getText().toString());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void pageQuitRoomLeavesWithoutAskingOnceTheEngineHasLeftTheRoom() {
        // quitRoom finishes the room at once, with no confirming dialog, unlike the back key.
        pageCalls("hyper://AERoomKit/callNative?type=quitRoom&content=%7B%7D#1");

        assertTrue(room.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoomEnteredAndLeftByThePageClosesAndTheAppLivesOn() throws Exception {
        // the room's loading dialog: its picture goes through Fresco's pooled memory (native memory on a device)
        room.showdialog();
        Uri picture = new Uri.Builder().scheme("res").path(String.valueOf(com.cyvonex.study.baseelement.R.drawable.base_common_progress)).build();
        // Polls for up to 30 s of real time, idling the main looper each round, because the
        // picture loads asynchronously; the assertion after the loop reports a time-out.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && !Fresco.getImagePipeline().isInEncodedMemoryCache(picture); Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Fresco.getImagePipeline().isInEncodedMemoryCache(picture));

        // The page's full sequence, in this order: create the engine, set up and start the class,
        // exit it, then quit; each call carries its own fragment.
        pageCalls("hyper://AERoomKit/callNative?type=createEngine&content=" + Uri.encode("{\"apptype\":2,\"roomtype\":1}") + "#4");
        pageCalls("hyper://AERoomKit/callNative?type=initClassroom&content=%7B%7D#5");
        pageCalls("hyper://AERoomKit/callNative?type=startClassroom&content=%7B%7D#6");
        pageCalls("hyper://AERoomKit/callNative?type=exitClassroom&content=%7B%7D#7");
        pageCalls("hyper://AERoomKit/callNative?type=quitRoom&content=%7B%7D#8");
        assertTrue(room.isFinishing());
    }

    @Test
    public void theRoomsDownloaderFetchesTheFilesThePageAsksFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = Backend.url() + "files/ad-splash.png";
        // The content is a JSON object with a urls list, so one call can ask for several files;
        // here it asks for one.
        pageCalls("hyper://AERoomKit/callNative?type=downloadFile&content=" + Uri.encode("{\"urls\":[\"" + url + "\"]}") + "#9");
        Backend.await("the file downloaded", () -> {
            ShadowLooper.idleMainLooper();
            String js = String.valueOf(shadowOf(page()).getLastEvaluatedJavascript());
            return js.contains("downloadFileCallback");
        });
        // JSON escapes slashes as backslash-slash, so they are unescaped before the URL is
        // searched for.
        String answer = shadowOf(page()).getLastEvaluatedJavascript().replace("\\/", "/");
        assertTrue(answer, answer.contains(url));
        // The file lands in an audio folder under the app's files directory, named as in the URL;
        // more than 300 bytes shows that real content arrived.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "audio/ad-splash.png").length() > 300);
    }

    @Test
    public void theInputBoardSendsTheTypedTextToThePageOnATouchAndATouchAboveItCancels() {
        String show = "hyper://AERoomKit/callNative?type=inputboard&content=" + Uri.encode("{\"action\":\"show\",\"text\":\"\"}");
        View board = room.getRootView().getChildAt(3);
        assertEquals(View.GONE, board.getVisibility());
        pageCalls(show + "#10");
        RelativeLayout bar = (RelativeLayout) ((RelativeLayout) board).getChildAt(0);
        EditText field = (EditText) bar.getChildAt(0);
        ImageView send = (ImageView) bar.getChildAt(1);
        field.setText("I saw a blue whale");
        // A tap on the send control sends the text, answers the page with isCanceled false and
        // hides the board.
        Touch.tap(room, send, 0);
        // the send control shows its picture beside the field, not under it
        assertNotNull(send.getDrawable());
        assertTrue(field.getRight() <= send.getLeft());
        String answer = String.valueOf(shadowOf(page()).getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("inputboardCallback") && answer.contains("I saw a blue whale")
                && answer.contains("\"isCanceled\":false"));
        assertEquals(View.GONE, board.getVisibility());

        // opened again, a touch on the room above the board cancels and closes it
        pageCalls(show + "#11");
        field.setText("cat");
        // An offset of minus the board's height moves the tap onto the room just above the board.
        Touch.tap(room, board, -board.getHeight());
        answer = String.valueOf(shadowOf(page()).getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("inputboardCallback") && answer.contains("\"isCanceled\":true"));
        assertEquals(View.GONE, board.getVisibility());
    }

    @Test
    public void backAsksFirstUnlessThePageTookTheBackKey() {
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertFalse(room.isFinishing());
        ask.dismiss();

        // Once the page has claimed the back key, the next back press goes to the page: no dialog
        // opens and the room does not finish.
        pageCalls("hyper://AERoomKit/callNative?type=backKey&content=%7B%7D#2");
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(room.isH5HandleBack);
        // The latest dialog is still the one dismissed above, so "not showing" means no new dialog
        // opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(room.isFinishing());
    }

    @Test
    public void backButtonShowsWhenThePageStopsBeating() {
        View back = room.findViewById(R.id.btn_sthybird_back);
        pageCalls("hyper://aiCourse/heartbeat#3");
        assertEquals(View.GONE, back.getVisibility());

        // With timeout T, beats land at 0 and at T-1000 ms. The check comes at 2T-2000 ms, only
        // T-1000 ms after the latest beat, so the button stays hidden, which shows that each beat
        // restarts the countdown.
        ShadowLooper.idleMainLooper(RoomkitBaseWebActivity.HEARTBEAT_TIMEOUT - 1000, TimeUnit.MILLISECONDS);
        pageCalls("hyper://aiCourse/heartbeat#4");
        ShadowLooper.idleMainLooper(RoomkitBaseWebActivity.HEARTBEAT_TIMEOUT - 1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, back.getVisibility());

        // One more second brings the time since the latest beat to exactly T, and the back button
        // appears.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, back.getVisibility());
    }
}
