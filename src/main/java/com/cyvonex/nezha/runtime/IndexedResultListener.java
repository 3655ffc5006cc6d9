/*
 * Passes a saved content result to the activity together with the index fixed at construction.
 * Each listener instance therefore reports which content record its result belongs to.
 */
package com.cyvonex.nezha.runtime;

import com.cyvonex.nezha.net.bean.StarResultResp;

class IndexedResultListener implements GameActivity.CompleteListener {

    private final GameActivity activity;

    private final int index;

    public IndexedResultListener(GameActivity activity, int index) {

        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onComplete(final StarResultResp resultResp) {
        activity.onContentRecordSaved(index, resultResp);
    }
}
