/*
 * Queue item for SocketWorker's sender: status picks the frame; init items carry json, voice and
 * last items carry data, and clear items carry neither.
 */
package com.cyvonex.iscp.engine.internal;

import org.json.JSONObject;

/**
 * Data structure of data queue for ws reco.
 */
class StructData {

    DataStatus status;
    byte[] data;
    JSONObject json;


    StructData(DataStatus st, byte[] data, JSONObject json) {
        status = st;
        this.data = data;
        this.json = json;
    }


    public enum DataStatus {
        init,
        voice,
        last,
        clear
    }

}
