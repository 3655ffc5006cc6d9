// Stand-in for the Cocos runtime (com.cocos.game.content): one row of the per-user app table.
package com.cocos.game.content.model;

public class AppRow {
    public String userId;
    public String appId;
    public Boolean removed;
    public Integer played;
    public Integer authLocation;
    public Integer authUserInfo;
    public Integer authRecord;
    public Integer authCamera;
    public Integer authWritePhotosAlbum;
    public String extend;
    public String reserve;
    public Long playAtTime;
}
