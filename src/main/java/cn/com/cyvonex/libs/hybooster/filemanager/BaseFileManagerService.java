/*
 * Base for IntentServices that keep offline packages under the app's files directory, laid out as
 * hybooster/<namespace>/ with one folder for the backup of the last applied package and one for
 * extracted versions. onCreate makes sure the top-level hybooster folder exists. The helpers build
 * their paths from the protected namespace field, so a subclass sets namespace before calling
 * them, or the files land under "default".
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.app.IntentService;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public abstract class BaseFileManagerService extends IntentService {
    protected String namespace = "default";


    public BaseFileManagerService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureHyBoosterDir();
    }

    /**
     * Moves the given package into the backup folder as base.back, where getBaseBackup later finds
     * it as the base for a patch. Existing entries are only marked with deleteOnExit, so they stay
     * until the VM exits; renameTo returns false if the move fails.
     */
    protected boolean replaceBaseBackup(File target) {
        File bsParentFile = new File(getFilesDir(), "hybooster/" + namespace + "/hybooster_baskup");
        ensureFileDirSafe(bsParentFile);
        File[] bsFiles = bsParentFile.listFiles();
        if (bsFiles != null) {
            for (File file : bsFiles) {
                file.deleteOnExit();
            }
        }
        File des = new File(bsParentFile, "base.back");
        return target.renameTo(des);
    }

    /**
     * Returns hybooster/<namespace>/hybooster_offline/<version>, creating it when absent; mkdir
     * returns false if it already exists, and the path is returned either way.
     */
    protected File getUnzipDir(String version) {
        File unzipParentDir = new File(getFilesDir(), "hybooster/" + namespace + "/hybooster_offline");
        ensureFileDirSafe(unzipParentDir);
        File rootDir = new File(unzipParentDir, version);
        rootDir.deleteOnExit();
        boolean mkdir = rootDir.mkdir();
        Log.d("hybooster", "getUnZipDirRoot: " + rootDir.getAbsolutePath() + " mkdir result" + mkdir);
        return rootDir;
    }

    /**
     * Null when no backup has been stored yet for the current namespace.
     */
    protected File getBaseBackup() {
        File bsParentFile = new File(getFilesDir(), "hybooster/" + namespace + "/hybooster_baskup");
        ensureFileDirSafe(bsParentFile);
        File bsFile = new File(bsParentFile, "base.back");
        if (bsFile.exists()) {
            return bsFile;
        }
        return null;
    }

    /**
     * True when the directory already exists or was just created; unlike ensureFileDirSafe, which
     * uses mkdirs, this does not create missing parent folders.
     */
    protected boolean ensureDir(File dir) {
        if (dir.isFile()) {
            dir.deleteOnExit();
        }
        if (!dir.exists()) {
            return dir.mkdir();
        }
        return true;
    }


    private void ensureHyBoosterDir() {
        File hyboosterDir = new File(getFilesDir(), "hybooster");
        if (hyboosterDir.exists() && hyboosterDir.isFile()) {
            hyboosterDir.deleteOnExit();
        }
        if (!hyboosterDir.exists()) {
            boolean mkdir = hyboosterDir.mkdir();
            Log.d("hybooster", "ensureHyBoosterDirSafe: " + hyboosterDir.getAbsolutePath() + "mkdir result " + mkdir);
        }
    }

    protected void ensureFileDirSafe(File file) {
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            Log.d("hybooster", "ensureFileDirSafe: " + file.getAbsolutePath() + " mkdirs result " + mkdirs);
        }
    }

    /**
     * Removes the path recursively with an external rm -rf; exec starts the process without
     * waiting for it, so the files may still exist when this method returns.
     */
    protected void deleteByShell(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String[] command = {"rm", "-rf", path};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
