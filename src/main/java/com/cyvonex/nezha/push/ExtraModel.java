/*
 * Carries a push event type and a nested params object that holds one online class id.
 * NzPushIntentService fills it from a notification payload and posts it on the default EventBus.
 */
package com.cyvonex.nezha.push;

import androidx.annotation.Keep;

@Keep
public class ExtraModel {
    private String eventType;
    private OnlineClassParams params;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public OnlineClassParams getParams() {
        return params;
    }

    public void setParams(OnlineClassParams params) {
        this.params = params;
    }


    public static class OnlineClassParams {
        private String onlineClassId;

        public String getOnlineClassId() {
            return onlineClassId;
        }

        public void setOnlineClassId(String onlineClassId) {
            this.onlineClassId = onlineClassId;
        }
    }

}
