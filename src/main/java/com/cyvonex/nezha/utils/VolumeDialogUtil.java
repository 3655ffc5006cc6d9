/*
 * Checks the music stream volume as a whole-number percentage of its maximum. At 15 percent or
 * less it shows a low-volume dialog whose confirm button calls the given listener, and returns
 * that dialog; otherwise it returns null.
 */
package com.cyvonex.nezha.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.dialog.NezhaDialog;

public class VolumeDialogUtil {
    /**
     * @param ctx context
     * @return 音量过低时显示的对话框，否则为null
     */
    public static NezhaDialog showLowVolumeDialog(Activity ctx,NezhaDialog.OnConfirmClickListener listener) {
        //判断音量，不能小于百分之十五
        NezhaDialog nezhaDialog = null;
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A non-positive maximum returns null before the division by max. The percentage uses
        // integer division and rounds down: current 2 of max 15 gives 13, which shows the dialog.
        if (max <= 0)
            return null;
        int now = current * 100 / max;
        LogUtils.logDebug("VolumeLog", "currentVolume=" + current + " maxVolume=" + max + " now=" + now);
        if (now <= 15) {
            nezhaDialog=new NezhaDialog(ctx).setIconResId(R.mipmap.dialog_audio_low)
                    .setTitle("当前音量较小")
                    .setMessage("您的设备音量太小\n增加设备音量才能听到老师的声音哦")
                    .setConfirmButton("我知道了",listener)
                    .showDialog();
        }
        return nezhaDialog;
    }
}
