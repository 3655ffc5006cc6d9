/*
 * Forwards the saved lesson result from GameActivity's completion callback to the activity's
 * onLessonRecordSaved handler.
 */
package com.cyvonex.nezha.runtime;

import com.cyvonex.nezha.net.bean.StarResultResp;

class GameActivityResultListener implements GameActivity.CompleteListener {

    private final GameActivity activity;

    public GameActivityResultListener(GameActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(final StarResultResp resultResp) {
        activity.onLessonRecordSaved(resultResp);
    }
}
