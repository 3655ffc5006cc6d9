package com.cyvonex.nezha.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvonex.nezha.bean.DownLoadCourse;
import com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ResourceGames;
import com.cyvonex.nezha.testing.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lesson zips: downloaded from the backend stand-in, checked against their md5, unpacked, archive removed. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {

    public static class Events {
        public final List<DownLoadCourse> list = new ArrayList<>();

        @Subscribe
        public void on(DownLoadCourse event) {
            list.add(event);
        }

        boolean ended(String url) {
            for (DownLoadCourse e : list) {
                if (e.getDownLoadUrl().equals(url) && (e.isComplete() || e.isError())) return true;
            }
            return false;
        }

        DownLoadCourse last(String url) {
            DownLoadCourse found = null;
            for (DownLoadCourse e : list) {
                if (e.getDownLoadUrl().equals(url)) found = e;
            }
            return found;
        }
    }

    private final Events events = new Events();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private static ResourceGames resource(String url, String md5, File dir) {
        ResourceGames r = new ResourceGames();
        r.setZipUrl(url);
        r.setZipMd5(md5);
        r.setSavePath(dir.getPath());
        r.setNeedUpdate(true);
        r.setScheduleId(5001);
        return r;
    }

    @Test
    public void unpacksAZipThatMatchesItsMd5AndRejectsOneThatDoesNot() throws Exception {
        Application app = Backend.use();
        Backend.bindDownloadService(app);
        EventBus.getDefault().register(events);
        String good = Backend.url() + "zips/lesson-101.zip";
        String bad = Backend.url() + "zips/lesson-102.zip";
        File goodDir = new File(DownLoadUtil.getLocalPath(good));
        File badDir = new File(DownLoadUtil.getLocalPath(bad));

        DownLoadUtil.startDownload(Arrays.asList(resource(good, Backend.md5Of(good), goodDir),
                resource(bad, "00000000000000000000000000000000", badDir)), System.currentTimeMillis(), false);
        Backend.await("both downloads to end", () -> events.ended(good) && events.ended(bad));

        assertTrue(events.last(good).isComplete());
        assertTrue(new File(goodDir, "lesson.json").isFile());
        assertFalse(new File(goodDir, "lesson-101.zip").exists());

        assertTrue(events.last(bad).isError());
        assertFalse(new File(badDir, "lesson.json").exists());
        assertFalse(new File(badDir, "lesson-102.zip").exists());
        assertEquals(false, DownLoadUtil.isDownloading(good));
    }
}
