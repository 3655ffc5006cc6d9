/*
 * Parses unit-suffixed and percent strings from the video SDK into numbers, falling back to zero
 * when a value cannot be read.
 */
package com.cyvonex.appengine.reportservice;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cyvonex.study.utils.Vklogger;

@Keep
public class ReportUtil {

    public static final String Method_CallNative = "callNative";

    /**
     * Removes the unit, trims, and parses an int. "30 fps" gives 30, while "12.5 Kbps" fails
     * parseInt and gives 0.
     */
    public static int getRealValue(String info,String scale){

        if (info == null || TextUtils.isEmpty(info)){
            return 0;
        }
        int result = 0;
        String infoReal = info.replace(scale,"").trim();
        try {
            result = Integer.parseInt(infoReal);
        }catch (Exception e){
            Vklogger.e("测试课：VM-SDK数据转int值出现错误");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "2.5%" gives 0.025, and an unparseable value gives 0.
     */
    public static double percentToDouble(String info){

        double result = 0;
        String infoReal = info.replace("%","").trim();
        try {
            result = Double.parseDouble(infoReal);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result / 100;
    }


}
