/*
 * Drives CourseGoldGiftActivity in its score-next mode. startFinish passes the gift amounts,
 * NEXT_SCORE and a score type. The tests open the gift boxes, read the coin counter, and check
 * that a ScoreActivity start carrying that type follows and the screen finishes. backendCoins
 * reads student 2001's coin total straight from the backend for comparison with the counter.
 * Lessons.signIn runs before any screen opens.
 */
package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Lessons;
import com.cyvonex.nezha.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CourseGoldGiftActivityTest {

    /**
     * giftList holds one int per gift box, so {2, 1} gives two boxes and {} gives none. scoreType
     * 3 is expected back as the ScoreActivity's type extra.
     */
    private static CourseGoldGiftActivity startFinish(int[] gifts) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CourseGoldGiftActivity.class)
                .putExtra("nextAction", CourseGoldGiftActivity.NEXT_SCORE)
                .putExtra("giftList", gifts)
                .putExtra("scoreType", 3);
        return Robolectric.buildActivity(CourseGoldGiftActivity.class, intent).setup().get();
    }

    /**
     * Reads data.goldCoin from the reward endpoint for student 2001 using family f1001's token.
     * The whole body is read as one token through the \A delimiter.
     */
    private static int backendCoins() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "api/v1/learning/reward/student?studentId=2001").openConnection();
        c.setRequestProperty("Authorization", "Bearer demo-token-f1001");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONObject("data").getInt("goldCoin");
        }
    }

    @Test
    public void openedGiftsCountUpToTheBackendsCoinTotalThenTheScoreShows() throws Exception {
        Lessons.signIn();
        CourseGoldGiftActivity activity = startFinish(new int[]{2, 1});
        TextView coins = activity.findViewById(R.id.tv_gold_total);

        // Both boxes are opened before the test waits for the score screen. The counter is then
        // compared with the backend total read after that screen started.
        activity.findViewById(R.id.gift_lottie_one).performClick();
        activity.findViewById(R.id.gift_lottie_two).performClick();
        Backend.await("the score screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // the counter starts from the backend's total less the gifts and ends on that total
        assertEquals(String.valueOf(backendCoins()), coins.getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheCoinTotalOrWithoutGiftsTheScoreShowsAtOnce() {
        Lessons.signIn();
        // Points the app's network environment at a local address where the test expects nothing
        // to answer, so the coin-total request fails. The screen must still move on to
        // ScoreActivity.
        AppPreferences.setNetEnvString(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        CourseGoldGiftActivity unreachable = startFinish(new int[]{2});
        Backend.await("the score screen", () -> shadowOf(unreachable).peekNextStartedActivity() != null);
        assertEquals(ScoreActivity.class.getName(), shadowOf(unreachable).getNextStartedActivity().getComponent().getClassName());

        // With an empty gift list, ScoreActivity is already started during setup with no waiting,
        // and the screen is finishing.
        CourseGoldGiftActivity empty = startFinish(new int[0]);
        assertEquals(ScoreActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void fourGiftsDoNotCrashTheTenSecondAutoOpen() {
        Lessons.signIn();
        // Four gifts at once. The test only requires that idling the main looper past ten seconds
        // throws nothing, so any exception in the automatic opening fails it.
        startFinish(new int[]{1, 1, 1, 1});
        // ten seconds on, the boxes not yet opened are opened: that runs without an exception
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }
}
