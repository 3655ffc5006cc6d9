/*
 * Two static file helpers that report any failure by returning false instead of throwing.
 */
package com.cyvonex.vkvos.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Deletes the file if it exists and creates it afresh (with its parent folders).
     */
    public static boolean createFileByDeleteOldFile(File file) {
        // A null file returns false before anything on disk is touched.
        if (file == null) {
            return false;
        }
        // A file that exists but cannot be deleted stops here, so the old content is never kept
        // under a true result.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        // The parent is null for a bare name such as a.txt. The folders are made only when
        // missing, and false comes back if mkdirs fails.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if something created the file after the delete above.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the stream into the file and closes the stream.
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        // A null argument returns false without closing the other argument.
        if (file == null || is == null) {
            return false;
        }
        OutputStream os = null;
        try {
            // FileOutputStream truncates the target, so earlier content is replaced.
            os = new FileOutputStream(file);
            IOUtils.copy(is, os);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The input stream is closed on success and failure alike; the caller must not read it
            // afterward.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }
}
