/*
 * Shows an update prompt from the UpdateResp in the intent, downloads the APK into the package
 * cache directory, shows progress, and launches the system installer. The confirm button either
 * starts the download or, once it has finished, installs the file. The static downloadingCourse
 * records URL, task id and percent, and lasts longer than this activity. If the screen is
 * recreated mid-download, onResume restarts the download and restores the progress bar. After a
 * download error, retryOnNetwork lets the network listener restart the download when a connection
 * returns. The back key is blocked, and the cancel button records that the screen was closed.
 */
package com.cyvonex.nezha.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.cyvonex.nezha.bean.DownLoadCourse;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkInfoReceiver;
import com.cyvonex.nezha.utils.ToastUtils;

import java.io.File;

public class TempUpdateActivity extends BaseActivity {

    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.confirm_layout)
    LinearLayout confirmLayout;
    @BindView(R.id.btn_cancle)
    Button btn_cancle;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.progressView)
    View progressView;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    /**
     * Null when the intent carries no "update" extra or no data, in which case the confirm click
     * does nothing.
     */
    private UpdateResp updateResp;
    private UpdateResp.DataBean updateData;

    private BaseDownloadTask downloadTask;
    /**
     * Static so a new instance of this activity in the same process can see how far an earlier
     * download got. It is keyed by URL, so a different URL replaces it.
     */
    private static DownLoadCourse downloadingCourse;
    /**
     * Per instance, so it starts false again after recreation; onResume then relies on
     * downloadingCourse reaching 100 instead.
     */
    private boolean downloadFinished;
    /**
     * Set only by a download error and cleared once the download completes, so netConnected
     * retries only after a failure.
     */
    private boolean retryOnNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_update);
        ButterKnife.bind(this);
        updateResp = (UpdateResp) getIntent().getSerializableExtra("update");
        if (updateResp != null && updateResp.getData() != null) {
            updateData = updateResp.getData();
        }
        showUpdateInfo();
        setNetworkInfoListener(networkListener);

        EventTracker.trackPageEnter("update_toast");
    }


    private void showUpdateInfo() {
        String msg = "";
        if (updateData != null && updateData.getSuggest() != null) {
            msg = updateData.getSuggest();
        }
        message.setText(msg);

        confirmLayout.setVisibility(View.VISIBLE);
        confirm.setText("立即升级");
        layoutProgress.setVisibility(View.GONE);
    }


    /**
     * Writes into CacheDirs.packageDir, where the downloader names the file itself. Completion
     * looks it up by DownLoadUtil.getFileName(url), so that name must match the one the downloader
     * wrote.
     */
    private void startDownload(final String url) {
        downloadFinished = false;
        String dir = CacheDirs.packageDir;
        downloadTask = FileDownloader.getImpl()
                .create(url)
                .setPath(dir, true)//path为保存路径
                .setCallbackProgressTimes(300)//进度回调次数
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Percent of bytes so far, for example 512 of 2048 bytes gives 25.
                        int percent = (int) ((soFarBytes * 1.0 / totalBytes) * 100);
                        LogUtils.logDebug("progressTask", "ld-----progress---" + percent);
                        // Updates the shared record for the same URL and creates a new one
                        // otherwise, which also stores the task id cancelDownload needs.
                        if (downloadingCourse != null && downloadingCourse.getDownLoadUrl().equals(task.getUrl())) {
                            downloadingCourse.setProgress(percent);
                        } else {
                            downloadingCourse = new DownLoadCourse(task.getUrl(), task.getId(),
                                    task.getPath(),
                                    task.getFilename(), false, false, percent);
                        }
                        LogUtils.logDebug("下载apk:", "percent:" + percent);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bar is 178dp wide at 100% and scales linearly, 20 pixels
                                // tall; at 25% it is a quarter of 178dp converted to pixels.
                                progressView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils2.dp2px(TempUpdateActivity.this, 178f) * downloadingCourse.getProgress() / 100, 20));
                                tvProgress.setText("已完成" + downloadingCourse.getProgress() + "%");
                                LogUtils.logDebug("------ld------已完成----" + downloadingCourse.getProgress());
                            }
                        });
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        super.blockComplete(task);
                        downloadFinished = true;
                        LogUtils.logDebug("下载apk完成:", "" + canInstallApks(TempUpdateActivity.this));
                        EventTracker.trackApkDownloadSuccess(url);
                        if (downloadingCourse != null && downloadingCourse.getDownLoadUrl().equals(task.getUrl())) {
                            downloadingCourse.setProgress(100);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutProgress.setVisibility(View.GONE);
                                confirmLayout.setVisibility(View.VISIBLE);
                                confirm.setText("立即安装");
                                retryOnNetwork = false;
                            }
                        });

                        File file = new File(dir, DownLoadUtil.getFileName(url));
                        installApk(TempUpdateActivity.this, file);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // Keeps the confirm button visible so the user can retry by hand, as well
                        // as through netConnected.
                        ToastUtils.showToast(TempUpdateActivity.this, "下载出错，请连接网络！");
                        retryOnNetwork = true;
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
     * Only a regained connection does anything; the other network events are ignored.
     */
    NetworkInfoReceiver.NetworkInfoListener networkListener = new NetworkInfoReceiver.NetworkInfoListener() {
        @Override
        public void networkError() {

        }

        @Override
        public void mobileConnected() {

        }

        @Override
        public void wifiConnected() {

        }

        @Override
        public void netConnected() {
            if (retryOnNetwork) {
                // updateData is not null here, because a download can only have started from a
                // non-empty APK URL.
                startDownload(updateData.getApk());
                confirmLayout.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Only this instance's task is paused; the static record keeps its progress for onResume.
        if (downloadTask != null) {
            downloadTask.pause();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only an unfinished download of the same APK. At 0% nothing was recorded, and at
        // 100% the screen jumps straight to the install state.
        if (updateData != null) {
            if (downloadingCourse != null && updateData.getApk().equals(downloadingCourse.getDownLoadUrl())) {
                if (!downloadFinished && downloadingCourse.getProgress() != 100 && downloadingCourse.getProgress() != 0) {
                    // Pauses the old task by its stored id, then starts a fresh task for the same
                    // URL and shows the last known percent until new progress arrives.
                    cancelDownload(downloadingCourse.getDownLoadUrl());
                    startDownload(downloadingCourse.getDownLoadUrl());
                    confirmLayout.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    progressView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils2.dp2px(TempUpdateActivity.this, 178f) * downloadingCourse.getProgress() / 100, 20));
                    tvProgress.setText("已完成" + downloadingCourse.getProgress() + "%");
                } else if (downloadingCourse.getProgress() == 100) {
                    layoutProgress.setVisibility(View.GONE);
                    confirmLayout.setVisibility(View.VISIBLE);
                    confirm.setText("立即安装");
                    retryOnNetwork = false;
                }
            }
        }
    }

    /**
     * Does nothing when no download is recorded or the URL differs from the recorded one.
     */
    public static void cancelDownload(String url) {
        if (downloadingCourse != null && downloadingCourse.getDownLoadUrl().equals(url)) {
            //取消下载
            int id = downloadingCourse.getTaskId();
            FileDownloader.getImpl().pause(id);
        }
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
        }
    }

    /**
     * Before Android O no per-app install permission exists, so it reports true.
     */
    public static boolean canInstallApks(Context context) {
        boolean canInstall;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canInstall = context.getPackageManager().canRequestPackageInstalls();
        } else {
            canInstall = true;
        }
        return canInstall;
    }

    @OnClick(R.id.confirm_layout)
    public void onViewClicked() {
        if (updateData == null || TextUtils.isEmpty(updateData.getApk())) {
            return;
        }
        // The first tap downloads, and a tap after completion opens the installer for the cached
        // file. downloadFinished is per instance, so a recreated screen downloads again.
        if (!downloadFinished) {
            EventTracker.trackContentClick("update_confirm");
            startDownload(updateData.getApk());
            confirmLayout.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.VISIBLE);
        } else {
            File file = new File(CacheDirs.packageDir, DownLoadUtil.getFileName(updateData.getApk()));
            installApk(this, file);
        }
    }

    @OnClick(R.id.btn_cancle)
    public void onCancleClicked() {
        // Stored before finishing so other code can tell the user dismissed the prompt.
        AppPreferences.setUpdateActivityClosed(true);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super, so Activity's default back handling never runs and only
        // the cancel button closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
