/*
 * Loads the voice opinions for one lesson, keeps only entries that carry a message URL, and flags
 * the entries that should show a timestamp. It uploads a recorded file through VosUtils, submits
 * the returned URL and duration, and reloads the list after a successful submit. The activity
 * draws from remarkList, and markRead, clearPlaying and setItemPlaying change entries in it by
 * position. Call setLessonId before loading or submitting, because lessonId is otherwise 0.
 */
package com.cyvonex.nezha.course;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cyvonex.nezha.bean.OpinionItemInfo;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.net.bean.SubmitOpinionBean;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.vos.VosUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpinionPresenter {
    private static final String TAG = "OpinionPresenter";

    private OpinionActivity activity;
    VosUtils uploader;
    /**
     * Backing list for the activity's list view. Positions passed to markRead and setItemPlaying
     * index into this filtered list, not into the server's raw list. Each successful non-empty
     * load clears it and fills it again.
     */
    private List<OpinionItemInfo.Data.RemarkList> remarkList = new ArrayList<>();

    private int lessonId;
    private boolean flag;

    public OpinionPresenter(OpinionActivity activity) {
        this.activity = activity;
        uploader = VosUtils.getInstance();
    }

    public void setLessonId(int id) {
        this.lessonId = id;
    }

    public void cancelUpload() {
        if (uploader != null)
            uploader.cancel();
    }

    public void loadVoiceList() {
        IReqCallback<OpinionItemInfo> iReqCallback = new IReqCallback<OpinionItemInfo>() {

            @Override
            public void onResponse(OpinionItemInfo req) {
                activity.hideLoading();
                LogUtils.logDebug(TAG, "getVoiceList--onResponse");
                // A null response, null data, a null list or an empty list all lead to the empty
                // view, and remarkList is left as it was.
                if (req == null || req.getData() == null || req.getData().getRemarkList() == null || req.getData().getRemarkList().size() == 0) {//空意见
                    activity.showEmptyView();
                } else {
                    activity.showListView();
                    // Clearing before refilling keeps a reload from appending duplicates.
                    if (remarkList.size() > 0)
                        remarkList.clear();
                    List<OpinionItemInfo.Data.RemarkList> list = req.getData().getRemarkList();
                    for (int i = 0; i < list.size(); i++) {
                        // Only entries whose msg exists and has a non-empty URL are kept, so list
                        // positions can differ from the server order.
                        if (list.get(i).getMsg() != null && !TextUtils.isEmpty(list.get(i).getMsg().getUrl())) {
                            remarkList.add(list.get(i));
                        }
                    }
                    // Flags are set before refreshList so the first draw already shows the time
                    // headers.
                    markShowTimes(remarkList);
                    activity.refreshList(true);

                }
            }

            @Override
            public void onError(String errorMessage) {
                LogUtils.logDebug(TAG, "getVoiceList--onError--" + errorMessage);
                activity.hideLoading();
                ToastUtils.show("" + errorMessage);

            }
        };

        // Only page 1 is requested, with a page size of 300, so at most 300 entries come back.
        NetApi.getVoiceList2(lessonId, 1, 300, iReqCallback);
    }

    /**
     * Walks the list in order against a baseline createTime and flags an entry when it is at least
     * 600000 (10*60*1000) after the baseline; the flagged entry becomes the new baseline. Example:
     * times 0, 300000, 700000, 900000, 1400000 flag 700000 and 1400000. The first entry gives a
     * difference of 0, so this method never flags it, and it only ever sets the flag to true.
     */
    private void markShowTimes(List<OpinionItemInfo.Data.RemarkList> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        long beforeTime = list.get(0).getCreateTime();
        for (int i = 0; i < list.size(); i++) {
            long tenMin = list.get(i).getCreateTime() - beforeTime;
            if (tenMin >= 10 * 60 * 1000) {
                beforeTime = list.get(i).getCreateTime();
                list.get(i).setShowTime(true);
            }
        }
    }

    /**
     * The index must still point to the same entry in remarkList when the response arrives. On
     * success the entry's read status is set to 1 and the list is redrawn with false.
     */
    public void markRead(final int index, String msgId) {
        int msgid = SafeParser.parseIntSafe(msgId);
        NetApi.readOpinionMessage(msgid, new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp response) {
                remarkList.get(index).setReadStatus(1);
                activity.refreshList(false);
            }

            @Override
            public void onError(String errorMessage) {
                LogUtils.logDebug("getLessonShare net error", errorMessage);
            }
        });

    }

    /**
     * The listener is set before uploadFile starts. The temporary file is deleted after a token
     * error, after an upload error and after a completed upload. Loading is shown when the token
     * request starts and stays up through submitOpinion.
     */
    public void uploadVoice(final File file, final long duration) {
        uploader.setUpLoadListener(new VosUtils.UpLoadListener() {
            @Override
            public void onGetTokenStart() {
                activity.showLoading();
            }

            @Override
            public void onGetTokenError(String errMsg) {
                EventTracker.trackUploadFail(errMsg);
                Log.d(TAG, "getVosAccessToken--onError: " + errMsg);
                activity.hideLoading();
                ToastUtils.show("语音上传失败");
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onUpLoadFileError(int uploadReason, Throwable error) {
                activity.hideLoading();
                ToastUtils.show("语音上传失败");
                if (file != null && file.exists()) {
                    file.delete();
                }
                LogUtils.logDebug(TAG, "getVosAccessToken--startUpload--onError----" + error.getMessage());
            }

            @Override
            public void onUpLoadFileComplete(String downloadUrl) {
                // The URL is submitted first and the local file is deleted afterwards. Loading is
                // hidden later by the submit or reload callbacks.
                submitOpinion(downloadUrl, duration);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onFileError(String errMsg) {
                ToastUtils.show(errMsg);
            }
        }).uploadFile(file, VosUtils.uploadFileType_MEDIA);

    }

    /**
     * Builds the request from the uploaded URL, the duration and lessonId sent as a string. A code
     * of 200 triggers loadVoiceList, whose callbacks hide the loading view.
     */
    public void submitOpinion(String downloadUrl, long duration) {
        final SubmitOpinionBean bean = new SubmitOpinionBean();
        bean.setMsg(new SubmitOpinionBean.Msg());
        bean.getMsg().setUrl(downloadUrl);
        bean.getMsg().setLength(duration);
        bean.setLessonId(lessonId + "");
        LogUtils.logDebug("submitOpinion--bean--" + JSON.toJSONString(bean));
        IReqCallback<DefaultResp> iReqCallback = new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp response) {
                LogUtils.logDebug(TAG, "submitOpinion--onResponse--" + response.getMessage() + " " + response.getCode());
                // Only code 200 reloads the list; any other code hides loading and shows the
                // server message.
                if (response.getCode() == 200) {
                    EventTracker.trackUploadSuccess();
                    loadVoiceList();
                } else {
                    activity.hideLoading();
                    ToastUtils.show("" + response.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                EventTracker.trackUploadFail(errorMessage);
                activity.hideLoading();
                ToastUtils.show("" + errorMessage);
                LogUtils.logDebug(TAG, "submitOpinion--onError" + errorMessage);
            }
        };
        NetApi.submitOpinion2(bean, iReqCallback);

    }

    /**
     * Returns null rather than an empty list when there are no entries, so callers must check for
     * null.
     */
    public List<OpinionItemInfo.Data.RemarkList> getRemarkList2() {
        return (remarkList != null && remarkList.size() != 0) ? remarkList : null;
    }

    /**
     * Resets the playing flag on every entry, so at most one entry is marked after a following
     * setItemPlaying.
     */
    public void clearPlaying() {
        for (int i = 0; i < remarkList.size(); i++) {
            remarkList.get(i).setPlaying(false);
        }
    }

    /**
     * The position must be a valid index into remarkList, or get throws.
     */
    public void setItemPlaying(int position,boolean isPlaying) {
        remarkList.get(position).setPlaying(isPlaying);
    }
}
