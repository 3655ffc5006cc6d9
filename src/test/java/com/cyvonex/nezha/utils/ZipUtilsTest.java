/*
 * Builds a small zip in the app cache and unpacks it with ZipUtils.unzipToDir into a folder under
 * filesDir. It checks that nested and top-level entries arrive with their bytes, and that an entry
 * named with "../" does not appear one level up. The second test writes a one-element CacheInfo
 * list through FileUtils2 and reads it back with fastjson, to check that a non-ASCII name survives
 * the file round trip.
 */
package com.cyvonex.nezha.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.cyvonex.nezha.bean.CacheInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Lesson zips unpack where the lesson screens read them; entries that climb out of the folder are skipped. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Test
    public void unpacksNestedEntriesAndSkipsOnesLeavingTheTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getCacheDir(), "lesson.zip");
        // Closing the stream writes the zip's central directory; until then the file would not
        // read as a zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A nested path, so unpacking must also create the video folder.
            out.putNextEntry(new ZipEntry("video/hello.srt"));
            out.write("srt".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("lesson.json"));
            out.write("{}".getBytes("UTF-8"));
            // Resolves to filesDir/outside.txt, next to the target folder rather than inside it.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("x".getBytes("UTF-8"));
        }
        File target = new File(app.getFilesDir(), "lesson-101");

        ZipUtils.unzipToDir(zip, target.getPath());

        assertEquals("srt", new String(Files.readAllBytes(new File(target, "video/hello.srt").toPath()), "UTF-8"));
        assertEquals("{}", new String(Files.readAllBytes(new File(target, "lesson.json").toPath()), "UTF-8"));
        // Checked at filesDir, where "../" from lesson-101 would point.
        assertFalse(new File(app.getFilesDir(), "outside.txt").exists());
    }

    @Test
    public void cacheIndexKeepsANonAsciiLessonName() {
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cacheInfo.json");
        CacheInfo info = new CacheInfo();
        // Non-ASCII characters show whether the write and the read use the same encoding.
        info.name = "第一课";
        FileUtils2.writeJsonFile(index, Collections.singletonList(info));
        assertEquals("第一课", JSON.parseArray(FileUtils2.readFile(index.getPath()), CacheInfo.class).get(0).name);
    }
}
