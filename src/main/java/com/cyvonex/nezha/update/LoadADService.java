/*
 * Fetches a splash advertisement for this device, caches its image on disk, and reports the
 * outcome with a "load_ad" broadcast before stopping itself. Binding starts the work: onBind
 * stores the screen size and calls loadAd, which requests the ad and hands the first picture entry
 * to downloadImage. A cached file goes straight to onSuccess, and sendLoadResult broadcasts it
 * with its link and the ad data. A file that is not cached yet produces an immediate failure
 * broadcast, while the download continues, is cropped to the screen's aspect ratio and saved under
 * the cache name, so a later run can find it. Every broadcast path ends in stopSelf.
 */
package com.cyvonex.nezha.update;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.SplashADResp;
import com.cyvonex.nezha.net.bean.SplashADreq;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载并处理图片
 */

public class LoadADService extends Service {

    private static final String TAG = "LoadADService--";
    /**
     * Screen size from the bound intent, as floats so the crop ratios in downloadImage divide
     * without integer truncation.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Never posted to here; onDestroy only clears anything queued on it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(TAG, "onCreate");
    }

    /**
     * Device type is "qmpadpad" on tablets and "qmphone" otherwise, and it is sent along with the
     * student id. Each request ends in exactly one sendLoadResult call, through success, failure
     * or download error.
     */
    private void loadAd() {
        String deviceType;
        if (BaseApplication.isPad(this)) {
            deviceType = "qmpadpad";
        } else {
            deviceType = "qmphone";
        }
        final SplashADreq req = new SplashADreq(deviceType, AccountHelper.getStudentId(), "");

        NetApi.getSplashAd(new IReqCallback<SplashADResp>() {
            @Override
            public void onResponse(SplashADResp resp) {
                LogUtils.logDebug(TAG, "--getAD--onResponse--" + new Gson().toJson(resp));
                // A null response, null data or an empty list counts as no ad, and the receiver is
                // told with isServiceFinish true.
                if (resp == null || resp.getData() == null || resp.getData().size() == 0) {
                    sendFailureAndStop(true);//网络错误数据错误
                } else {
                    // Only the first entry is shown, so the type and URL checks below apply to it
                    // alone.
                    SplashADResp.ADResp adResp = resp.getData().get(0);


                    if (!adResp.getSourceMaterialType().equals("picture")) {
                        sendFailureAndStop(true);
                        LogUtils.logDebug(TAG, "--getAD--onResponse--目前只支持图片格式");
                        return;
                    }
                    if (TextUtils.isEmpty(adResp.getImageUrl())) {
                        sendFailureAndStop(true);
                        LogUtils.logDebug(TAG, "--getAD--onResponse--资源链接为空");
                        return;
                    }

                    // Every entry is tagged with its list index and the request code as a string
                    // before the first one is broadcast, so the "adData" extra carries both.
                    for (int i = 0; i < resp.getData().size(); i++) {
                        resp.getData().get(i).setNum1(i);
                        resp.getData().get(i).setCode(req.getCode() + "");
                    }

                    downloadImage(adResp, CacheDirs.adCacheDir, new OnDownLoadListener() {
                        @Override
                        public void onSuccess(SplashADResp.ADResp resp, File file) {
                            // Decided from the cached file's extension, for example "<md5>.gif"
                            // gives true.
                            boolean gif = file.getAbsolutePath().toLowerCase().endsWith("gif");
                            sendLoadResult(resp, false, true, file, resp.getLink(), gif);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            LogUtils.logDebug(TAG, "--downLoadImage--onError--" + errorMsg);
                            sendFailureAndStop(true);
                        }
                    });
                }

            }

            @Override
            public void onError(String err) {
                // sendFailureAndStop has already called stopSelf, so this call repeats it.
                LogUtils.logDebug(TAG, "--getAD--onError--" + err);
                sendFailureAndStop(true);
                stopSelf();
            }
        }, req);
    }

    /**
     * 未加载到广告图片
     */
    private void sendFailureAndStop(boolean b) {
        // Carries no file, so sendLoadResult takes its failure branch and the broadcast holds only
        // isSuccess false.
        sendLoadResult(null, b, false, null, null, false);
    }

    /**
     * The file, link, ad data, isServiceFinish and isGif extras are attached only when the file
     * exists on disk. Without a file, isSuccess is forced to false whatever the caller passed. The
     * service stops after every broadcast.
     */
    private void sendLoadResult(SplashADResp.ADResp resp, boolean isServiceFinish, boolean isSuccess, File file, String link, boolean isGif) {
        Intent intent = new Intent("load_ad");
        intent.putExtra("isSuccess", isSuccess);
        if (file != null && file.exists()) {
            intent.putExtra("file", file.getAbsolutePath());
            intent.putExtra("link", link);
            if (resp != null)
                intent.putExtra("adData", resp);
            intent.putExtra("isServiceFinish", isServiceFinish);
            intent.putExtra("isGif", isGif);

        } else {
            // Overwrites the isSuccess value put above, so a missing file is never reported as a
            // success.
            intent.putExtra("isSuccess", false);

        }
        sendBroadcast(intent);
        LogUtils.logDebug(TAG, "--发送广播--send--isSuccess--" + isSuccess + "--file--" + file + "--link--" + link);

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug(TAG, "onStartCommand");
        // Starting the service only logs; the ad is loaded only through onBind.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra falls back to 1080 by 1920, so the size stays positive and cropping runs
        // unless a caller passes zero or less.
        screenWidth = intent.getIntExtra("screenWidth", 1080) + 0f;
        screenHeight = intent.getIntExtra("screenHeight", 1920) + 0f;
        loadAd();
        return new Binder();
    }

    /**
     * Result of downloadImage; every outcome except a cache hit arrives through onError, including
     * a finished crop.
     */
    public interface OnDownLoadListener {
        void onSuccess(SplashADResp.ADResp resp, File file);

        void onError(String errorMsg);
    }

    /**
     * 下载图片
     */
    private void downloadImage(SplashADResp.ADResp resp, String saveDir, final OnDownLoadListener listener) {
        if (TextUtils.isEmpty(resp.getImageUrl()) && listener != null) {
            listener.onError("下载的url为空");
            return;
        }
        String url = resp.getImageUrl();
        // Takes everything from the last dot, including the dot, so "b.jpeg" gives ".jpeg". The
        // length check below rejects extensions of fewer than three characters, such as ".a".
        final String suffix = url.substring(url.lastIndexOf("."));
        if (TextUtils.isEmpty(suffix) || suffix.length() < 3) {
            if (listener != null) {
                listener.onError("资源后缀名不合法");
            }
            return;
        }

        String name = Md5Utils.md5(url) + suffix;

        final File targetFile = new File(saveDir, name);
        // The cache is checked first; only this path reports success, and it does so before any
        // network work.
        if (targetFile.exists()) {
            if (listener != null)
                listener.onSuccess(resp, targetFile);
            LogUtils.logDebug(TAG, "downLoadImage--命中缓存--url--" + url);
            LogUtils.logDebug(TAG, "downLoadImage--命中缓存--filePath--" + targetFile.getAbsolutePath());

            return;
        }

        // The receiver gets a failure broadcast with isServiceFinish false right away, and the
        // service is asked to stop, while the download below keeps running to fill the cache.
        sendFailureAndStop(false);


        LogUtils.logDebug("downLoadImage--图片下载url--" + url);
        // setPath with true treats saveDir as a directory, so the downloader chooses the file
        // name; blockComplete rebuilds the path from task.getPath and getFilename, and later
        // renames or rewrites the data to targetFile.
        FileDownloader.getImpl()
                .create(url)
                .setPath(saveDir, true)//path为保存路径
                .setCallbackProgressTimes(200)//进度回调次数
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        super.blockComplete(task);

                        LogUtils.logDebug(TAG, "downLoadImage--图片下载完成--" + (task.getPath() + "/" + task.getFilename()));
                        File file = new File(task.getPath() + "/" + task.getFilename());

                        if (!file.exists()) { //下载的文件不存在
                            if (listener != null)
                                listener.onError("下载的file不存在");
                            return;
                        }
                        // Files under 300 bytes are deleted and reported as empty.
                        if (file.length() < 300) {
                            file.delete();
                            if (listener != null)
                                listener.onError("下载的file长度为0");
                            return;
                        }
                        //图片下载完成开始处理裁剪
                        if (screenHeight <= 0 || screenWidth <= 0 || suffix.toLowerCase().endsWith("gif")) {
                            file.renameTo(targetFile);
                            if (listener != null)
                                listener.onError("GIF不处理");
                            LogUtils.logDebug(TAG, "gif图不处理直接返回成功");
                            return;
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                        int originWidth = bitmap.getWidth();
                        int originHeight = bitmap.getHeight();
                        LogUtils.logDebug(TAG, "--裁剪前--width--" + originWidth + "--height--" + originHeight);
                        Bitmap bitmap1;

                        // The image is cut to the screen's aspect ratio around its centre. With a
                        // 1080 by 1920 screen and a 1080 by 2400 image, cutHeight is 1920 and rows
                        // 240 to 2159 are kept.
                        int cutHeight = (int) (screenHeight / screenWidth * originWidth);

                        // The first branch needs the image to be taller than the screen ratio.
                        // Otherwise the width is cut instead: a 1200 by 1920 image gives cutHeight
                        // 2133, a negative offset, so cutWith is 1080 and columns 60 to 1139 are
                        // kept.
                        if ((originHeight - cutHeight) / 2 > 0) {
                            bitmap1 = Bitmap.createBitmap(bitmap,
                                    0,
                                    (originHeight - cutHeight) / 2, originWidth, cutHeight);
                        } else {
                            int cutWith = (int) (screenWidth / screenHeight * originHeight);
                            bitmap1 = Bitmap.createBitmap(bitmap,
                                    (originWidth - cutWith) / 2, 0,
                                    cutWith, originHeight);
                        }
                        if ((bitmap1 == null || bitmap1.getWidth() == 0) && listener != null) {
                            listener.onError("图片裁剪失败");
                            return;
                        }
                        LogUtils.logDebug(TAG, "--裁剪后--width--" + bitmap1.getWidth() + "--height--" + bitmap1.getHeight());
                        try {
                            FileOutputStream out = new FileOutputStream(targetFile);
                            // Saved as PNG whatever the source extension, under the original cache
                            // name. The raw download is deleted only after the write succeeds.
                            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError("图片裁剪后写入失败");
                                return;
                            }
                        }

                        if (listener != null) {
                            // More than 100 bytes counts as stored. Either way the result reaches
                            // onError, with a different message.
                            if (targetFile.exists() && targetFile.length() > 100) {
                                listener.onError("图片处理完成通知关闭页面");

                            } else
                                listener.onError("图片存储失败");
                        }

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtils.logDebug(TAG, "downLoadImage--图片下载失败" + e.getMessage());
                        // Download failures go to the listener, which does not broadcast again
                        // because loadAd's onError calls sendFailureAndStop.
                        if (listener != null) {
                            listener.onError("图片下载失败");
                        }
                    }
                }).start();
    }

}
