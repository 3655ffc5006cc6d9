/*
 * Test helpers that sign a student in and build the lesson config a lesson screen receives. fetch
 * runs the app's own course-detail request and blocks in Backend.await until its callback answers.
 * open fetches the detail, downloads the lesson zip and unpacks it into the cache root, then
 * flattens every module's contents into one list. It fills a CourseResouceConfig aimed at content
 * x. Tests call signIn before fetch or open, so requests go to the test backend as a logged-in
 * student.
 */
package com.cyvonex.nezha.testing;

import static org.junit.Assert.assertNotNull;

import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** A signed-in student (Tom, family f1001) and a lesson as the course detail hands it to a lesson screen. */
public final class Lessons {

    private Lessons() {
    }

    public static void signIn() {
        // Backend.use runs first, so the saved environment points at the test backend before any
        // request.
        Backend.use();
        AccountHelper.saveLoginInfo("demo-token-f1001", "13800000001", "2001", "f1001");
    }


    /** The course detail of a schedule, fetched by the app's own call. */
    public static CourseDetialResp.DataBean fetch(long scheduleId) {
        // One-slot arrays let the anonymous callback hand its result back to this method.
        CourseDetialResp[] resp = new CourseDetialResp[1];
        String[] error = new String[1];
        NetApi.getCourseDetail(scheduleId, new IReqCallback<CourseDetialResp>() {
            @Override
            public void onResponse(CourseDetialResp response) {
                resp[0] = response;
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        // Waits for either outcome; an error leaves resp[0] null.
        Backend.await("course detail", () -> resp[0] != null || error[0] != null);
        // On an error, the assertion's message is the error text the callback received.
        assertNotNull(error[0], resp[0]);
        return resp[0].getData();
    }

    /**
     * The config the course detail builds when content x is tapped (its first resource), with the
     * lesson zip unpacked where the download leaves it.
     */
    public static CourseResouceConfig open(long scheduleId, int x) throws Exception {
        CourseDetialResp.DataBean data = fetch(scheduleId);
        // Each call downloads to its own temp file, so repeated opens do not collide.
        File zip = File.createTempFile("lesson", ".zip");
        try (InputStream in = new URL(data.getZip()).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the download unpacks a package into its save dir; the package holds its own top folder
        ZipUtils.unzipToDir(zip, com.cyvonex.nezha.CacheDirs.rootDir);

        List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contents = new ArrayList<>();
        // Modules are flattened in order, so x indexes across all of them: for schedule 5001, x 0
        // is module 0's first content and x 1 is module 1's first content.
        for (CourseDetialResp.DataBean.ModulesBean module : data.getModules()) {
            for (CourseDetialResp.DataBean.ModulesBean.ContentsBean content : module.getContents()) {
                // Every content takes the lesson's subtitle switch before it goes into the list.
                content.setShowSubtitle(data.getSwitches().getSubtitle());
                contents.add(content);
            }
        }
        CourseResouceConfig config = new CourseResouceConfig();
        config.setZipUrl(data.getZip());
        // A zeroed star rating starts the lesson with no right or wrong answers counted.
        StudyRecordReq.Star star = new StudyRecordReq.Star();
        star.setRight(0);
        star.setWrong(0);
        config.setStarRating(star);
        config.setVersion(data.getVersion());
        config.setLessonType(data.getLessonType());
        config.setScheduleId(scheduleId);
        config.setLessonId(data.getLessonId());
        config.setTempX(x);
        config.setTempY(0);
        config.setContentsBean(contents);
        return config;
    }
}
