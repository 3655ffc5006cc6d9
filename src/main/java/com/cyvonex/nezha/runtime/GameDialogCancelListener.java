/*
 * Wires a dialog's cancel button to the study-record owner, so that cancelling exits after a
 * failed record save.
 */
package com.cyvonex.nezha.runtime;

import com.cyvonex.nezha.utils.dialog.VKDialog;

class GameDialogCancelListener implements VKDialog.OnCancelClickListener {

    private final GameActivity.StudyRecordCallback owner;

    public GameDialogCancelListener(GameActivity.StudyRecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void doCancel() {
        owner.exitAfterSaveFailure();
    }
}
