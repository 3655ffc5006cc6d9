/*
 * Confirm handler for the save-image dialog: it holds the activity and image URL from
 * handleLongClick and calls saveImage on confirm.
 */
package com.cyvonex.nezha.hybrid;

import com.cyvonex.nezha.utils.dialog.VKDialog;

class SaveImageConfirmListener implements VKDialog.OnConfirmClickListener {
    private final BaseWebViewActivity activity;
    private final String imageUrl;

    public SaveImageConfirmListener(BaseWebViewActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }


    @Override
    public void doConfirm() {
        activity.saveImage(imageUrl);
    }
}
