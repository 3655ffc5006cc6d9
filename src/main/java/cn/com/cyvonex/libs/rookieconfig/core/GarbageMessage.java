/*
 * Holds one unclaimed downstream payload's body together with the userId and dataId it arrived
 * with.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

public final class GarbageMessage {
    public String userId;
    public String dataId;
    public String data;

    GarbageMessage(String userId, String dataId, String data) {
        this.userId = userId;
        this.dataId = dataId;
        this.data = data;
    }
}
