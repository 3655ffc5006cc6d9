/*
 * A subclass with its own shared instance, adding startAi variants for AI questions. These build
 * the same parameters as the full start, except that MP3 is disabled inline for recognition types.
 * Evaluation, callbacks and H5 messages are all inherited. Those messages go through the service
 * stored on the AEAppraisal shared instance, because the inherited code calls AEAppraisal's
 * getInstance.
 */
package com.cyvonex.appengine.speechservice;

import android.content.Context;

import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libraryeva.model.RefTextType;

public class AEKitAppraisal extends AEAppraisal{
    /**
     * Separate from the parent's instance field; this getInstance hides the parent's.
     */
    private static com.cyvonex.appengine.speechservice.AEKitAppraisal instance;

    /**
     * Shares the static mc with the parent, and sets it only if it is the call that creates this
     * instance.
     */
    public static com.cyvonex.appengine.speechservice.AEKitAppraisal getInstance(Context context) {
        if (instance == null) {
            synchronized (com.cyvonex.appengine.speechservice.AEKitAppraisal.class) {
                if (instance == null) {
                    instance = new com.cyvonex.appengine.speechservice.AEKitAppraisal();
                    mc = context;
                }
            }
        }

        return instance;
    }

    // Starts with a default maximum recording time of 180 seconds.
    public void startAi(String refText, boolean willFeedAudio, RefTextType refTextType, boolean enable, boolean mp3Enable, String keyword, boolean sensitive) {
        startAi(refText, 180, willFeedAudio, refTextType, enable, mp3Enable, keyword, sensitive);
    }

    /**
     * textMode is 0 when enable is set or for AI talk and the Chinese types, otherwise 3. The
     * limit is given in seconds and multiplied by 1000, so 180 becomes 180000 ms.
     */
    public void startAi(String refText, int maxRecordSeconds, boolean willFeedAudio, RefTextType refTextType, boolean enable, boolean mp3Enable, String keyword, boolean sensitive) {
        textMode = 3;
        if (enable || refTextType == RefTextType.ai_talk || refTextType == RefTextType.cn_chapter || refTextType == RefTextType.cn_recognition || refTextType == RefTextType.cn_rt_recognition || refTextType == RefTextType.cn_sentence || refTextType == RefTextType.cn_word) {
            textMode = 0;
        }
        if (refTextType != null) {
            this.refTextType = refTextType;
        } else {
            this.refTextType = null;
        }

        EvaluateParam param = new EvaluateParam(refText);
        param.setTextMode(textMode);
        param.setNeedSensitiveFilter(sensitive);
        param.setKeyWords(keyword);
        param.setWillFeedAudio(willFeedAudio); // 边录边喂
        // Recognition types always record without MP3, whatever mp3Enable says.
        param.setUseMp3(refTextType == RefTextType.cn_recognition || refTextType == RefTextType.cn_rt_recognition ? false : mp3Enable); // 使用 mp3
        param.setMaxRecordTime(maxRecordSeconds * 1000); // 设置录音超时时间

        param.setRefTextType(this.refTextType);// 设置预录音题型

        reallyStart(param);
    }

}
