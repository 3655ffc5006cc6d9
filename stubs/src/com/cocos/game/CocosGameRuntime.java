// Stand-in for the Cocos runtime (com.cocos.game): checks, installs (unzips) and runs a game package; the game view is an empty layout.
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CocosGameRuntime {

    private final String storagePath;

    CocosGameRuntime(String storagePath) {
        this.storagePath = storagePath;
    }

    public interface RuntimeInitializeListener {
        void onSuccess(CocosGameRuntime runtime);

        void onFailure(Throwable throwable);
    }

    public interface PackageCheckVersionListener {
        void onCheckVersionStart(Bundle bundle);

        void onSuccess();

        void onFailure(Throwable throwable);
    }

    public interface PackageDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long current, long total);

        void onDownloadRetry(int retryCount);

        void onSuccess(String path);

        void onFailure(Throwable throwable);
    }

    public interface PackageInstallListener {
        void onInstallStart();

        void onSuccess();

        void onFailure(Throwable throwable);
    }

    public interface GameRunListener {
        void onGameHandleCreated(CocosGameHandle handle);

        void onSuccess();

        void onFailure(Throwable throwable);
    }

    public interface GameExitListener {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    private File installDir(String appId) {
        return new File(new File(storagePath, "games"), appId);
    }

    public void checkGameVersion(Bundle info, PackageCheckVersionListener listener) {
        listener.onCheckVersionStart(info);
        String appId = info.getString("rt_game_package_app_id");
        File marker = new File(installDir(appId), ".version");
        String version = readText(marker);
        if (version != null && version.equals(info.getString("rt_game_package_version"))) {
            listener.onSuccess();
        } else {
            listener.onFailure(new IllegalStateException("game " + appId + " not installed"));
        }
    }

    public void downloadGamePackage(Bundle info, PackageDownloadListener listener) {
        listener.onDownloadStart();
        // This always fails after the start callback, so nothing is downloaded and no progress or
        // retry is reported, unlike the real runtime.
        listener.onFailure(new UnsupportedOperationException("no game package server"));
    }

    public void installGamePackage(Bundle info, PackageInstallListener listener) {
        listener.onInstallStart();
        String appId = info.getString("rt_game_package_app_id");
        File source = new File(info.getString("rt_game_package_path", ""));
        File target = installDir(appId);
        try {
            if (source.isDirectory()) {
                copyDir(source, target);
            } else {
                unzip(source, target);
            }
            writeText(new File(target, ".version"), info.getString("rt_game_package_version"));
            listener.onSuccess();
        } catch (IOException e) {
            listener.onFailure(e);
        }
    }

    public void runGame(Activity activity, String gameId, Bundle params, GameRunListener listener) {
        if (!installDir(gameId).isDirectory()) {
            listener.onFailure(new IllegalStateException("game " + gameId + " not installed"));
            return;
        }
        // No engine starts: the handle only gets an empty view, and success is reported at once.
        CocosGameHandle handle = new CocosGameHandle(activity, installDir(gameId));
        listener.onGameHandleCreated(handle);
        listener.onSuccess();
    }

    public void exitGame(String gameId, GameExitListener listener) {
        // Nothing is stopped, and exit always reports success.
        listener.onSuccess();
    }

    private static void unzip(File zip, File target) throws IOException {
        target.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath())) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
        }
    }

    private static void copyDir(File source, File target) throws IOException {
        target.mkdirs();
        File[] files = source.listFiles();
        if (files == null) return;
        for (File f : files) {
            File out = new File(target, f.getName());
            if (f.isDirectory()) {
                copyDir(f, out);
            } else {
                try (InputStream is = new FileInputStream(f); OutputStream os = new FileOutputStream(out)) {
                    copy(is, os);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static String readText(File file) {
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(String.valueOf(text).getBytes("UTF-8"));
        }
    }
}
