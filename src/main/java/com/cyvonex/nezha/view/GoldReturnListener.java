/*
 * Adapts the speech helper's gold-coin callback to VideoInteractView, handing each rating result
 * straight to handleGoldCoinRating on the view given at construction.
 */
package com.cyvonex.nezha.view;

import com.cyvonex.nezha.net.bean.SpeechResultResp;
import com.cyvonex.nezha.utils.SpeechUtils;

class GoldReturnListener implements SpeechUtils.OnGoldReturnListener {
    private final VideoInteractView interactView;

    public GoldReturnListener(VideoInteractView videoInteractView) {
        interactView = videoInteractView;
    }

    @Override public void onGoldReturn(SpeechResultResp.GoldCoinRatingRes goldCoinRatingRes) {
        interactView.handleGoldCoinRating(goldCoinRatingRes);
    }
}
