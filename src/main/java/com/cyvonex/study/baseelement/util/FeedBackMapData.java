/*
 * Holds a static table that maps fully qualified activity class names to feedback route strings.
 * ensurePathMap fills the table and getPath reads from it, so ensurePathMap has to run at least
 * once before the first lookup. The map is shared by every caller in the process.
 */
package com.cyvonex.study.baseelement.util;

import com.cyvonex.study.utils.Vklogger;

import java.util.HashMap;

/**
 * 反馈跳转path的缓存
 */
public class FeedBackMapData {

    private static FeedBackMapData instance = null;
    /**
     * Keys are full class names and matching is by exact string, so a simple class name or the
     * name of a subclass returns null.
     */
    private static HashMap<String, String> path = null;

    /**
     * (Re)builds the static map whenever it is missing or does not hold exactly 20 entries, so the
     * put count below must stay at 20 or the map is rebuilt on every call.
     */
    public static void ensurePathMap() {
        if (path == null || path.size() != 20) {
            path = new HashMap<>();
            path.clear();
            // All 20 keys are distinct, which is what makes the size exactly 20. A repeated key
            // would replace the earlier value, leave the size at 19, and cause the map to be
            // rebuilt on every call.
            path.put("cn.com.cyvonex.home.func.home.ui.HomePageActivity", "ironman/home");
            path.put("cn.com.cyvonex.lessonpath.activity.LessonDetailAty", "coursedetail/newcoursedetail");
            path.put("cn.com.cyvonex.lessonpath.activity.LandCardActivity", "class/adventurejournals");
            path.put("cn.com.cyvonex.lessonpath.activity.MajorExtendAty", "extension/majorextended");
            path.put("cn.com.cyvonex.home.func.exercise.ui.ExerciseActivity", "practice/enterPracticeWorldController");
            path.put("cn.com.cyvonex.home.func.openclass.ui.OpenClassActivity", "subscribe/openclass");
            path.put("cn.com.cyvonex.home.func.person.ui.PersonActivity", "spiderman/babyInfo");
            path.put("com.cyvonex.study.user_manager.ui.SettingActivity", "setting/root");
            path.put("cn.com.cyvonex.lessonpath.activity.ProjectDemoAty", "class/projectdemo");
            path.put("cn.com.cyvonex.lessonpath.activity.CourseWareAty", "class/courseware");
            path.put("cn.com.cyvonex.lessonpath.activity.TwoLanuageAty", "common/prevideoalert");
            path.put("cn.com.cyvonex.lessonpath.activity.ChangeLessonAty", "class/switchcourses");
            path.put("cn.com.cyvonex.home.func.course.ui.CourseActivity", "courseplanet/entercourseplanet");
            path.put("cn.com.cyvonex.home.func.expand.ui.ManualAudioDetailActivity", "reviewbook/root");
            path.put("cn.com.cyvonex.home.func.expand.ui.ManualAudioActivity", "reviewbook/moreroot");
            path.put("cn.com.cyvonex.media.ui.FullScreenPlayerActivity", "common/avpalerviewcontroller");
            path.put("cn.com.cyvonex.lessonpath.activity.PdfViewAty", "common/pdfviewer");
            path.put("cn.com.cyvonex.home.func.expand.ui.ExpandActivity", "extension/playextendedvideo");
            path.put("cn.com.cyvonex.home.func.expand.ui.ExpandMoreActivity", "extension/moreextendedvideo");
            path.put("cn.com.cyvonex.home.func.letter.activity.LetterActivity", "extension/playplanetbook");

        }
    }

    /**
     * Returns null for an unknown class; throws NullPointerException if ensurePathMap has never
     * been called.
     */
    public static String getPath(String clazz) {
        // The requested class name is logged through Vklogger.e before every lookup, whether or
        // not it is found.
        Vklogger.e("当前页面" + clazz);
        return path.get(clazz);
    }


}
