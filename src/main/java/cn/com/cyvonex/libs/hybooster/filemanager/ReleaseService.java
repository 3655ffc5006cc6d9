/*
 * Unpacks a bundled asset archive for a module into a versioned offline directory when the
 * installed version is older than the target. start hands a ReleaseEntry to the service from the
 * main process only. onHandleIntent enters the foreground on API 26 and above, then drops requests
 * that need no work. installRelease copies the asset to hybooster_baskup/base.back, unzips it with
 * ZipExtractor into hybooster_offline/<targetVersion> and loads vkcustomrouter.json through
 * OfflineConfigLoader. Failures are reported to HyBooster's ReleaseInnerMonitor and undone through
 * cleanupRelease.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cyvonex.libs.hybooster.HyBooster;
import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;
import cn.com.cyvonex.libs.hybooster.mapping.OfflineConfigLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ReleaseService extends BaseFileManagerService {
    private static final String EXTRA_ENTRY = "release_entry";

    /**
     * Calls from other processes are ignored, so only the main process queues a release.
     */
    public static void start(Context context, ReleaseEntry entry) {
        if (HyBoosterUtils.isMainProcess(context)) {
            Intent i = new Intent(context, ReleaseService.class);
            i.putExtra(EXTRA_ENTRY, entry);
            // From API 26 a background start must use startForegroundService, and the service must
            // then call startForeground, which onHandleIntent does before anything else.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }
    }

    public ReleaseService() {
        this("release_server");
    }

    public ReleaseService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is missing, so later intents reuse it.
            NotificationChannel channel = manager.getNotificationChannel("hybooster");
            if (channel == null) {
                channel = new NotificationChannel("hybooster", "hybooster", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(this).setChannelId("hybooster");
            startForeground(1000, builder.build());
        }
        ReleaseEntry entry = intent.getParcelableExtra(EXTRA_ENTRY);
        if (entry == null) {
            return;
        }
        // An empty installed version ends the request, so a module with no recorded version is
        // never released from assets.
        String lv = HyBooster.INSTANCE.getVersion(entry.moduleName);
        if (TextUtils.isEmpty(lv)) {
            return;
        }
        // Work continues only when isVersionLessThan(lv, targetVersion) holds; otherwise the
        // installed copy stays.
        if (!HyBoosterUtils.isVersionLessThan(lv, entry.targetVersion)) {
            return;
        }
        // An existing target directory counts as already released; for module shop and target 2.0
        // this is filesDir/hybooster/shop/hybooster_offline/2.0.
        File offline = new File(this.getFilesDir(), "hybooster/" + entry.moduleName + "/hybooster_offline/" + entry.targetVersion);
        if (offline.exists() && offline.isDirectory()) {
            return;
        }
        installRelease(entry);
    }

    /**
     * Runs the copy, unzip and config steps in that order. A failure from the copy onward goes to
     * cleanupRelease, so no backup file or partial version directory is left. On success base.back
     * is kept.
     */
    private void installRelease(ReleaseEntry entry) {
        File bs = new File(this.getFilesDir(), "hybooster/" + entry.moduleName + "/hybooster_baskup");
        ensureFileDirSafe(bs);

        File offlineDir = new File(this.getFilesDir(), "hybooster/" + entry.moduleName + "/hybooster_offline/" + entry.targetVersion);
        offlineDir.delete();
        ensureFileDirSafe(offlineDir);

        File bsDest = new File(bs, "base.back");
        if (!bsDest.exists()) {
            try {
                boolean ret = bsDest.createNewFile();
                Log.d("hybooster", "file: " + bsDest.getAbsolutePath() + "  create result" + ret);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the backup file could not be created, the release stops without a monitor report or
        // cleanup.
        if (!bsDest.exists()) {
            return;
        }
        boolean copyFlag = false;
        InputStream in = null;
        FileOutputStream out = null;
        // The asset is streamed in 2048-byte chunks, and copyFlag turns true only after the whole
        // stream is written.
        try {
            in = this.getAssets().open(entry.filePath);
            out = new FileOutputStream(bsDest);
            int read;
            byte[] buffers = new byte[2048];
            while ((read = in.read(buffers)) != -1) {
                out.write(buffers, 0, read);
                out.flush();
            }
            copyFlag = true;
        } catch (IOException e) {
            e.printStackTrace();
            HyBooster.INSTANCE.getReleaseInnerMonitor().onReleaseAssetsError(entry.filePath);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A copy failure was already reported in the catch, so only cleanup remains here.
        if (!copyFlag) {
            cleanupRelease(entry);
            return;
        }
        ensureFileDirSafe(offlineDir);
        boolean unzipResult = ZipExtractor.unzip(bsDest, offlineDir);
        // An unzip failure is reported and both outputs are removed, since a partial unpack is
        // unusable.
        if (!unzipResult) {
            HyBooster.INSTANCE.getReleaseInnerMonitor().onUnZipFileError(entry.filePath);
            cleanupRelease(entry);
            return;
        }
        // The archive must hold vkcustomrouter.json at its root, or the release counts as failed.
        File config = new File(offlineDir, "vkcustomrouter.json");
        if (config.exists()) {
            // The config is registered under the module name and target version, with its absolute
            // path.
            OfflineConfigLoader.loadConfig(entry.moduleName, entry.targetVersion, config.getAbsolutePath());
        } else {
            HyBooster.INSTANCE.getReleaseInnerMonitor().onRouterConfigFileNoExist(entry.filePath);
            cleanupRelease(entry);
        }
    }

    /**
     * Rebuilds the same paths that installRelease uses. It deletes base.back and removes the whole
     * version directory through the inherited deleteByShell.
     */
    private void cleanupRelease(ReleaseEntry entry) {
        File backDir = new File(this.getFilesDir(), "hybooster/" + entry.moduleName + "/hybooster_baskup");
        File backupFile = new File(backDir, "base.back");
        if (backupFile.exists()) {
            backupFile.delete();
        }
        File offline = new File(this.getFilesDir(), "hybooster/" + entry.moduleName + "/hybooster_offline/" + entry.targetVersion);
        if (offline.exists() && offline.isDirectory()) {
            deleteByShell(offline.getAbsolutePath());
        }
    }
}
