/*
 * Extracts a zip archive entry by entry into a target directory and reports success as a boolean
 * instead of throwing. Every entry path is checked by resolveEntry before anything is written, so
 * no entry can land outside the target.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ZipExtractor {
    /**
     * Returns false on the first failing entry; files already written stay on disk, which is why
     * callers remove the directory themselves.
     */
    static boolean unzip(final File zipFile, final File targetDir) {
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            for (ZipEntry entry; (entry = zis.getNextEntry()) != null; ) {
                try {
                    int count;
                    final int BUFFER = 4096;
                    byte data[] = new byte[BUFFER];
                    String entryName = entry.getName();
                    // Names ending in a slash are directory entries; the trailing slash is cut
                    // before resolving, and no data is read for them.
                    if (entryName.endsWith("/")) {
                        File file = resolveEntry(targetDir, entryName.substring(0, entryName.length() - 1));
                        if (!file.exists()) {
                            boolean ret = file.mkdirs();
                            Log.d("hybooster", "unzip: " + file.getAbsolutePath() + " mkdirs result " + ret);
                        }
                        continue;
                    }
                    // Parent directories are created on demand, because archives may list a file
                    // before its directory or omit the directory entry.
                    File unzipFile = resolveEntry(targetDir, entryName);
                    File dir = new File(unzipFile.getParent());
                    if (!dir.exists()) {
                        boolean ret = dir.mkdirs();
                        Log.d("hybooster", "unzip: " + dir.getAbsolutePath() + " mkdirs result " + ret);
                    }
                    FileOutputStream fos = new FileOutputStream(unzipFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    // Reads stop at the end of the current entry, since getNextEntry moves the
                    // stream to the next one.
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }

            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve dot-dot segments and links. With target /data/a, the
     * entry ../x resolves to /data/x and is rejected; /data/ab/x also fails, because the prefix
     * check includes the separator.
     */
    private static File resolveEntry(File targetDir, String entryName) throws IOException {
        File file = new File(targetDir, entryName);
        String base = targetDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }
}
