/*
 * Wires a dialog's confirm button to retry posting the study record. It reuses the course and
 * completion listener captured at construction, so the retry's result reaches that same listener.
 */
package com.cyvonex.nezha.runtime;

import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.utils.dialog.VKDialog;

class GameDialogConfirmListener implements VKDialog.OnConfirmClickListener {

    private final GameActivity.StudyRecordCallback owner;

    private final CourseResouceConfig course;

    private final GameActivity.CompleteListener completeListener;

    public GameDialogConfirmListener(GameActivity.StudyRecordCallback owner, CourseResouceConfig course, GameActivity.CompleteListener completeListener) {
        this.owner = owner;
        this.course = course;
        this.completeListener = completeListener;
    }

    @Override
    public void doConfirm() {
        owner.retryPostStudyRecord(course, completeListener);
    }
}
