/*
 * Carries a topic id and a round as two strings. The only constructor requires both, so there is
 * no empty instance, and setters can replace either one later.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class Cocos {
    private String topicid;
    private String round;

    public Cocos(String topicid, String round) {
        this.topicid = topicid;
        this.round = round;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }
}
