/*
 * Uploads one recorded audio file to the cloud platform as a chain of asynchronous steps started
 * by uploadFile, and separately sends abnormal-event reports. The file's key is built from the
 * score id and file extension, and an upload token is requested for that key. The file then goes
 * through UploadWrapper with the returned access token, and the platform is told the upload
 * finished, answering with a URL for the key. That URL goes to the caller's callback before the
 * score result is saved. Each network step runs through an IscpClient observable on
 * IscpSchedulerEnum.NEW and starts the next step only from its success handler, so a failure at
 * any step before the save ends the chain with callback.onFail. The save step and reportAbnormal
 * only track and log what happens.
 */
package com.cyvonex.iscp.engine.report;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvonex.iscp.common.IscpSchedulerEnum;
import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.engine.report.callback.IscpCallback;
import com.cyvonex.iscp.engine.report.util.PcmToWavUtil;
import com.cyvonex.iscp.httpserve.httpframe.model.Response;
import com.cyvonex.iscp.httpserve.httpframe.model.TokenResponse;
import com.cyvonex.iscp.httpserve.httpframe.request.AbnormalReportRequest;
import com.cyvonex.iscp.httpserve.httpframe.request.SaveResultRequest;
import com.cyvonex.iscp.httpserve.httpframe.request.UploadCompleteRequest;
import com.cyvonex.iscp.httpserve.httpframe.request.UploadGetTokenRequest;
import com.cyvonex.iscp.httpserve.net.IscpClient;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.core.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Subscriber;

import cyvonex.app.uploadsdk.interfaces.IUploadCallback;
import cyvonex.app.uploadsdk.token.TokenUtils;
import cyvonex.app.uploadsdk.upload.UploadWrapper;

public class IscpReporter {
    private static String TAG = IscpReporter.class.getName();

    /**
     * 音频文件上传，路径是绝对路径
     * path: aa/audio-1111.pcm, path: aa/audio-1111.mp3
     * key: kkkk.pcm key: kkkk.mp3
     *
     * @param context
     * @param filePaths
     * @param callback
     */
    public static void uploadFile(Context context, String appId, String scoreId, String filePaths, final IscpCallback<String> callback) {
        // The wrapper comes from getInstance(context) and is carried through the chain to
        // uploadToCdn, which performs the actual file transfer.
        final UploadWrapper wrapper = UploadWrapper.getInstance(context);
        // [step 1]
        String uploadId = UUID.randomUUID().toString().replaceAll("-", "");
        // uploadId is a random UUID with its dashes stripped, 32 hex characters; TokenUtils
        // combines it with appId into the request token sent with the token request.
        String requestToken = TokenUtils.buildRequestToken(uploadId, appId);
        //绝对路径filePath
        List<String> list = new ArrayList<String>();
        // Only one path is uploaded, but the wrapper and requests take lists; the key list built
        // next must stay index-aligned with this path list.
        list.add(filePaths);
        //key
        List<String> keyList = new ArrayList<String>();
        // The key is the score id plus the path's extension, e.g. scoreId "s1" and
        // "/data/a/audio-1.pcm" give "s1.pcm"; with no dot in the path, lastIndexOf gives -1 and
        // the whole path becomes the suffix.
        String keyStr = scoreId + "." + filePaths.substring(filePaths.lastIndexOf(".") + 1);/*pcm wav mp3*/
        keyList.add(keyStr);

        // This single client instance is reused by every later request of this upload: completion
        // report and result save.
        final IscpClient iscpClient = new IscpClient();
        UploadGetTokenRequest tokenRequest = new UploadGetTokenRequest();
        tokenRequest.setAppId(appId);
        tokenRequest.setKeys(keyList);
        tokenRequest.setRequestToken(requestToken);
        //给这个文件去获取token
        // Upload runs as a chain: get token, upload to CDN, report completion, then save the
        // result; any failing step ends the chain with callback.onFail and later steps are not
        // started.
        requestUploadToken(scoreId, wrapper, list, keyList, iscpClient, tokenRequest, callback);
    }

    /**
     * 上传之前的pcm 转wav 文件的转化。
     * pcm
     */
    public static String convertPcmToWav(String filePath) {
        PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
        // The target path is the source with every ".pcm" replaced by ".wav", e.g. "/a/b.pcm"
        // becomes "/a/b.wav"; it is returned whatever happened, since the converter is void and
        // reports no outcome.
        String defaultWavPath = filePath.replace(".pcm", ".wav");
        pcmToWavUtil.convertPcmToWav(filePath, defaultWavPath);
        return defaultWavPath;
    }

    /**
     * Decodes the opus file to a .pcm sibling and then to a .wav sibling through opusToPcm, and
     * returns the .wav path derived by replacing ".opus"; the path is returned without checking
     * that the file was written.
     */
    public static String convertOpusToWav(String filePath) {
        PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
        String defaultWavPath = filePath.replace(".opus", ".wav");/*先转化为pcm 格式，*/
        pcmToWavUtil.opusToPcm(filePath);
        return defaultWavPath;
    }

    /**
     * 获取upload token
     *
     * @param scoreIdStr
     * @param wrapper
     * @param filePaths
     * @param keys
     * @param iscpClient
     * @param request
     * @param callback
     * @return void
     */
    private static void requestUploadToken(final String scoreIdStr, final UploadWrapper wrapper, final List<String> filePaths, final List<String>
            keys, final IscpClient iscpClient, final UploadGetTokenRequest request, final IscpCallback<String> callback) {
        // The Subscriber is raw, so onNext receives Object and casts it; the next step,
        // uploadToCdn, is started only from handleTokenResponse.
        iscpClient.getToken(request, IscpSchedulerEnum.NEW).
                subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.verbose(TAG, "云平台请求获取getToken结束");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is recorded in both trackers, with code -1000 and with the
                        // score id, before the caller is told through onFail.
                        ISCPSensorUtils.trackError(-1000, "云平台请求获取getToken错误:" + e.getMessage());
                        Constants.trackError("云平台请求获取getToken错误:" + e.getMessage(), scoreIdStr);
                        LogUtil.error(TAG, "云平台请求获取getToken错误:" + e.getMessage());
                        callback.onFail();
                    }

                    @Override
                    public void onNext(Object o) {
                        Response<TokenResponse> response = (Response<TokenResponse>) o;
                        //获取到data
                        handleTokenResponse(response);
                    }


                    /**
                     * 对请求结果进行封装
                     *
                     * @param resp
                     */
                    public void handleTokenResponse(Response<TokenResponse> resp) {
                        LogUtil.debug(TAG, "======>云平台请求获取getToken，响应: "
                                + (resp != null && resp.getData() != null ? resp.getData().getKeys() : null));
                        // A missing response, data object or access token each count as failure;
                        // the key map is not checked here, and uploadToCdn reads it directly.
                        if (resp == null || resp.getData() == null || resp.getData().getAccessToken() == null) {
                            LogUtil.error(TAG, "云平台请求获取getToken，请求失败" + resp);
                            callback.onFail();/*页面回调*/
                            return;
                        }
                        uploadToCdn(scoreIdStr, resp, request, wrapper, filePaths, iscpClient, callback);
                    }
                });
    }

    private static void uploadToCdn(final String scoreIdStr, Response<TokenResponse> resp, UploadGetTokenRequest request, final UploadWrapper wrapper, List<String> filePaths, final IscpClient iscpClient, final IscpCallback<String> callback) {
        // [step 2] upload file
        final String accessTokenTmp = resp.getData().getAccessToken();
        // The server returns a map from requested key to the key to upload under; looking each
        // requested key up in request order keeps the resulting list aligned with filePaths, and a
        // requested key absent from the map adds null.
        Map<String, String> keysMap = resp.getData().getKeys();
        List<String> keys = new ArrayList<String>();
        for (String key : request.getKeys()) {
            keys.add(keysMap.get(key));
        }
        // The final alias lets the anonymous callback pass these server keys to
        // reportUploadComplete, which reports them with the same access token used for the upload.
        final List<String> keysTmp = keys;
        final String appIdStr = request.getAppId();
        LogUtil.verbose(TAG, "======>上传CDN文件: ");
        // Progress only logs; success continues the chain, while failure tracks the error and ends
        // it with onFail.
        wrapper.upload(accessTokenTmp, filePaths, keys, new IUploadCallback() {
            @Override
            public void onSuccess(int code) {
                LogUtil.debug(TAG, "======>上传CDN文件，成功 ");
                reportUploadComplete(scoreIdStr, appIdStr, accessTokenTmp, keysTmp, iscpClient, callback);//成功调用

            }

            @Override
            public void updataProgress(int onProgress) {
                LogUtil.verbose(TAG, "reportSuccess request is progress，" + onProgress);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ISCPSensorUtils.trackError(-1000, "upload failed, errorMsg=" + errorMsg);
                Constants.trackError("upload failed, errorMsg=" + errorMsg, scoreIdStr);
                LogUtil.warn(TAG, "reportSuccess request is fail，code=" + code + ",errorMsg=" + errorMsg);
                callback.onFail();
            }
        });
    }


    /**
     * 上传成功后，上报
     *
     * @param scoreIdstr
     * @param appId
     * @param accessToken
     * @param keys
     * @param iscpClient
     * @param callback
     * @return void
     */
    private static void reportUploadComplete(final String scoreIdstr, final String appId, final String accessToken, final List<String> keys, final IscpClient iscpClient, final IscpCallback<String> callback) {
        LogUtil.verbose(TAG, "======> 向云平台报告上传完毕");
        // The completion report carries the same app id, access token and server keys that were
        // used for the CDN upload.
        UploadCompleteRequest completeRequest = new UploadCompleteRequest();
        completeRequest.setAppId(appId);
        completeRequest.setAccessToken(accessToken);
        completeRequest.setKeys(keys);
        iscpClient.uploadComplete(completeRequest, IscpSchedulerEnum.NEW).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                LogUtil.verbose(TAG, "======> 云平台上报上传完毕，complete : ");

            }

            @Override
            public void onError(Throwable e) {
                // A null exception or empty message skips the tracker, but the failure is still
                // logged and sent to the caller.
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    Constants.trackError("云平台上报上传完毕 发生错误" + e.getMessage(), scoreIdstr);
                }
                LogUtil.error(TAG, "======> 云平台上报上传完毕 发生错误 ", e);
                callback.onFail();
            }

            @Override
            public void onNext(Object o) {
                Response<Map<String, String>> response = (Response<Map<String, String>>) o;
                handleUploadCompleteResponse(response);
            }


            /**
             * 处理上传完成的响应，成功后保存评测结果
             * @param response
             * @return void
             */
            public void handleUploadCompleteResponse(Response<Map<String, String>> response) {
                LogUtil.debug(TAG, "======> 云平台上报上传完毕，success  : " + new Gson().toJson(response));
                // Only the first key is read, and its mapped value is taken as the file's URL;
                // with no keys, no data or an empty value, the caller gets onFail and no result is
                // saved.
                if (keys.size() > 0 && response != null && response.getData() != null
                        && !TextUtils.isEmpty(response.getData().get(keys.get(0)))) {
                    String urlResult = response.getData().get(keys.get(0));
                    // The caller is told of success before the save request is even sent, so a
                    // later failure in saveEvaluationResult never reaches the callback.
                    callback.onSuccess(urlResult);//页面直接回调,
                    saveEvaluationResult(scoreIdstr, appId, keys, urlResult, iscpClient);
                } else {
                    //处理错误情况
                    callback.onFail();//页面直接回调
                }
            }

        });
    }


    /**
     * 单独保存评测结果
     *
     * @param scoreIdStr
     * @param appId
     * @param keys
     * @param iscpClient
     * @return void
     */
    private static void saveEvaluationResult(final String scoreIdStr, final String appId, final List<String> keys, final String bankAudioUrl, IscpClient iscpClient) {
        // Links the score id to the audio URL on the platform; this request has no caller
        // callback, and its errors are only tracked and logged.
        SaveResultRequest saveResultRequest = new SaveResultRequest();
        saveResultRequest.setAppId(appId);
        saveResultRequest.setScoreId(scoreIdStr);
        saveResultRequest.setAudioUrl(bankAudioUrl);
        LogUtil.debug(TAG, saveResultRequest.getScoreId());
        iscpClient.saveResult(saveResultRequest, IscpSchedulerEnum.NEW).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                LogUtil.verbose(TAG, "======> u云平台保存评测结果 is complete : ");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ISCPSensorUtils.trackError(-1000, "云平台上报上传完毕 发生错误" + e.getMessage());
                    Constants.trackError("云平台上报上传完毕 发生错误" + e.getMessage(), scoreIdStr);
                }
                LogUtil.error(TAG, "======> 云平台保存评测结果错误 : appId=" + appId + " scoreID=" + keys, e);

            }

            @Override
            public void onNext(Object o) {
                Response response = (Response) o;
                handleSaveResultResponse(response);

            }

            public void handleSaveResultResponse(Response response) {
                LogUtil.debug(TAG, "======> 云平台保存评测结果 : " + new Gson().toJson(response));

            }
        });

    }


    public static void reportAbnormal(final Context context, String appId, String scoreId, AbnormalReportRequest.Description description) {
        // Builds a type "1" report with the score id placed in the code field; there is no
        // callback, so errors and responses are only logged.
        AbnormalReportRequest abnormalReportRequest = new AbnormalReportRequest();
        abnormalReportRequest.setAppId(appId);
        abnormalReportRequest.setCode(scoreId);
        abnormalReportRequest.setDescription(description);
        abnormalReportRequest.setType("1");

        final IscpClient httpClient = new IscpClient();
        httpClient.reportAbnormal(abnormalReportRequest, IscpSchedulerEnum.NEW).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                LogUtil.debug(TAG, "======> 云平台异常上报结束");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error(TAG, "======> 云平台异常上报发生错误  : ", e);
            }

            @Override
            public void onNext(Object o) {
                Response response = (Response) o;
                handleAbnormalResponse(response);
            }

            public void handleAbnormalResponse(Response response) {
                LogUtil.debug(TAG, "======> 云平台异常上报完成  : " + new Gson().toJson(response));
            }
        });
    }



}
