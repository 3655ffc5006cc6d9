/*
 * Shows a forced app-update screen built from an UpdateResp passed in the launching Intent. When
 * the confirm row is tapped, it downloads the APK into CacheDirs.packageDir and hands the finished
 * file to the system installer. The confirm row and the progress row are swapped so only one is
 * visible at a time. Two flags tie the flow together: apkDownloaded decides whether a tap starts a
 * download or reinstalls the cached file, and downloadFailed lets the network listener restart the
 * download once connectivity returns. Download callbacks post their view changes through
 * runOnUiThread.
 */
package com.cyvonex.nezha.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkInfoReceiver;
import com.cyvonex.nezha.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class UpdateActivity extends BaseActivity {
    @BindView(R.id.progressView)
    View progressView;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.confirm_layout)
    LinearLayout confirmLayout;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        // A missing "update" extra, or one with no data, leaves updateData null, so the message
        // shows empty and taps on the confirm row do nothing.
        updateResp = (UpdateResp) getIntent().getSerializableExtra("update");
        if (updateResp != null && updateResp.getData() != null)
            updateData = updateResp.getData();
        showUpdateInfo();
        // Hands networkListener to the base activity so that a reconnect can restart a failed
        // download.
        setNetworkInfoListener(networkListener);
        EventTracker.trackPageEnter("update_toast");
    }

    private UpdateResp updateResp;
    private UpdateResp.DataBean updateData;

    /**
     * Puts the screen in its initial state: the suggestion text, or an empty string when there is
     * none, with the confirm row shown and the progress row hidden.
     */
    private void showUpdateInfo() {
        String msg = "";
        if (updateData != null) {
            if (updateData.getSuggest() != null) {
                msg = updateData.getSuggest();
            }
        }
        message.setText(msg);
        confirmLayout.setVisibility(View.VISIBLE);
        confirm.setText("立即升级");
        layoutProgress.setVisibility(View.GONE);
    }

    private BaseDownloadTask downloadTask;

    private void startDownload(String url) {
        // Cleared on every start, so a tap only switches to installing once this download's
        // blockComplete sets it again.
        apkDownloaded = false;
        String dir = CacheDirs.packageDir;
        // Passing true makes dir a directory. Install paths later rebuild the file as dir plus
        // DownLoadUtil.getFileName(url), so that helper must name the same file the downloader
        // writes.
        downloadTask = FileDownloader.getImpl().create(url).setPath(dir, true).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setListener(new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                // Fraction of the download done, from 0 to 1; for 5,000,000 of 20,000,000 bytes it
                // is 0.25.
                double percent = soFarBytes * 1.0 / totalBytes;
                LogUtils.logDebug("下载apk:", "percent:" + percent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar width is that fraction of 178dp in pixels, so 0.25 gives a
                        // quarter of the full width, and the label truncates 0.25 * 100 to 25%.
                        progressView.setLayoutParams(new RelativeLayout.LayoutParams((int) (DensityUtils2.dp2px(UpdateActivity.this, 178.0F) * percent), 20));
                        tvProgress.setText("已完成" + (int) ((percent * 100)) + "%");
                    }
                });
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                super.blockComplete(task);
                // Set before the UI switch so that a tap on the reshown confirm row installs
                // instead of downloading again.
                apkDownloaded = true;
                LogUtils.logDebug("下载apk完成:", canRequestInstall(UpdateActivity.this) + "");
                EventTracker.trackApkDownloadSuccess(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutProgress.setVisibility(View.GONE);
                        confirmLayout.setVisibility(View.VISIBLE);
                        confirm.setText("立即安装");
                        downloadFailed = false;
                    }
                });
                // Launches the installer at once; the relabelled confirm row lets the user open it
                // again if they leave it.
                installApk(UpdateActivity.this, new File(dir, DownLoadUtil.getFileName(url)));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                ToastUtils.showToast(UpdateActivity.this, "下载出错，请连接网络！");
                // Marks the download for a retry by networkListener.netConnected; the confirm row
                // is shown again so the user can also retry by tapping.
                downloadFailed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutProgress.setVisibility(View.GONE);
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                });
                LogUtils.logDebug("下载apk error:", e.getMessage());
            }
        });
        downloadTask.start();
    }


    /**
     * From Android N on, the APK is exposed through the FileProvider with authority packageName +
     * ".fileprovider" plus URI grants; below N it is passed as a file URI. The intent is started
     * only when some activity resolves it, so with no installer nothing happens.
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            context.startActivity(intent);
        }
    }

    /**
     * Set by the download error callback, cleared once a download completes, and read by
     * networkListener.
     */
    private boolean downloadFailed;
    // Retries a failed download once the network comes back.
    NetworkInfoReceiver.NetworkInfoListener networkListener = new NetworkInfoReceiver.NetworkInfoListener() {
        @Override
        public void netConnected() {
            // This flag is only set after startDownload has run, which requires updateData with an
            // APK URL, so updateData is non-null here.
            if (downloadFailed) {
                startDownload(updateData.getApk());
                confirmLayout.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void mobileConnected() {

        }

        @Override
        public void wifiConnected() {

        }

        @Override
        public void networkError() {

        }
    };

    /**
     * On Android O and later this reports whether the app may request package installs; older
     * versions always get true. Here it is only logged.
     */
    public static boolean canRequestInstall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    // The back key is swallowed so the update screen cannot be dismissed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    private boolean apkDownloaded;

    /**
     * Taps do nothing without an APK URL. Before a download finishes they start one and show
     * progress; afterwards they reopen the installer on the cached file.
     */
    @OnClick(R.id.confirm_layout)
    public void onViewClicked() {
        if (updateData != null && !TextUtils.isEmpty(updateData.getApk())) {
            if (!apkDownloaded) {
                EventTracker.trackContentClick("update_confirm");
                startDownload(updateData.getApk());
                confirmLayout.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
            } else {
                installApk(this, new File(CacheDirs.packageDir, DownLoadUtil.getFileName(updateData.getApk())));
            }
        }
    }
}
