/*
 * Snapshot of player state that is serialized to JSON. songsList holds the playlist as a JSON
 * string, and PlayerInfo holds index, progress, cycle mode, status, duration and timeoff. Callers
 * fill these through the setters. Until then the defaults describe a closed player: index -1, mode
 * "order", STATUS_CLOSE and timeoff -1.
 */
package com.cyvonex.nezha.fm;

/**
 * @Function: 播放器状态（status_sync 时转成 JSON 交给 H5 页面）
 */
public class StatusBean {

    private String songsList;  //播放列表（JSON）
    private PlayerInfo playerInfo = new PlayerInfo();

    public void setSongsList(String songsList) {
        this.songsList = songsList;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public static class PlayerInfo {
        /**
         * -1 until a song index is set, so no song is selected.
         */
        private int index = -1;                              //播放的歌曲索引
        private int progress;                                //播放进度（秒）
        private String cycle_mode = "order";                 //循环模式
        private int status = FmPlayerManager.STATUS_CLOSE;   //音频播放状态
        private int duration;                                //总时长（秒）
        /**
         * Stays -1 until a timer value is set.
         */
        private int timeoff = -1;                            //定时关闭时间（秒）

        public void setIndex(int index) {
            this.index = index;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setCycle_mode(String cycle_mode) {
            this.cycle_mode = cycle_mode;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setTimeoff(int timeoff) {
            this.timeoff = timeoff;
        }
    }
}
