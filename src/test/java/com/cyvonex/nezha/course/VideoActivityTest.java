package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Lessons;
import com.cyvonex.nezha.utils.DownLoadUtil;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Lesson 102 (schedule 5002), content 0: an 8 s video with subtitles and a speech question
     * ("red") from 2 s to 5 s; the speaking content follows it.
     */
    @Ignore("video_interact_layout gives waveView as a plain View; VideoInteractView binds a WaveView")
    @Test
    public void videoLessonScoresItsSpeechQuestionPaysCoinsAndPostsItsRecord() throws Exception {
        Lessons.signIn();
        IscpConfig.baseUrl = Backend.url();
        IscpConfig.currentWsAddr = Backend.url().replace("http://", "ws://") + "iscp/ws?appid=";
        TestMicrophone.install();
        CourseResouceConfig config = Lessons.open(5002, 0);
        String video = DownLoadUtil.getLocalPath(config.getZipUrl()) + "/colours.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(8000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("config", config);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        TextView cn = activity.findViewById(R.id.tv_srt_cn);
        TextView en = activity.findViewById(R.id.tv_srt_en);
        activity.findViewById(R.id.btn_video_subtitle).performClick();
        Backend.await("the subtitle", () -> (cn.getText() + "|" + en.getText()).contains("Red, blue, green!"));

        List<Intent> started = new ArrayList<>();
        Backend.await("the coin screen", () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent().getClassName().equals(CourseCollectCoinActivity.class.getName()));
        });
        Intent coins = started.stream().filter(i -> i.getComponent().getClassName().equals(CourseCollectCoinActivity.class.getName())).findFirst().get();
        assertEquals(1, coins.getIntExtra("goldNeedAddCount", 0));

        // at the end of the video the record is posted and the lesson's next content opens
        Backend.await("the next content", () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent().getClassName().equals(VideoActivity.class.getName()));
        });
        Intent following = started.stream().filter(i -> i.getComponent().getClassName().equals(VideoActivity.class.getName())).findFirst().get();
        assertEquals(1, ((CourseResouceConfig) following.getSerializableExtra("config")).getTempX());
        assertTrue(Lessons.fetch(5002).getModules().get(0).getContents().get(0).isFinished());
    }
}
