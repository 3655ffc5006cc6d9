/*
 * Builds EmasInfo event records for the channel code. A fixed table maps negative error codes and
 * 200 to readable messages, socket-timeout messages are parsed for a code, and the app's version
 * name is read for the Orange config.
 */
package cn.com.cyvonex.libs.rookieconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import cn.com.cyvonex.libs.rookieconfig.core.EmasInfo;

import java.net.SocketTimeoutException;

public class EmasUtils {
    /**
     * Filled once in the static block below and only read afterwards, through getErrorMessage.
     */
    private static SparseArray<String> errorMessages = new SparseArray<>();

    static {
        errorMessages.put(-1, "未知网络异常");
        errorMessages.put(-2, "参数非法或为空");
        errorMessages.put(-3, "服务端异常");
        errorMessages.put(-4, "消息过大");
        errorMessages.put(-5, "上行数据域名为空");
        errorMessages.put(-6, "鉴权参数异常或为空");
        errorMessages.put(-7, "鉴权异常");
        errorMessages.put(-8, "未知错误");
        errorMessages.put(-9, "请求超时");
        errorMessages.put(-10, "连接中断");
        errorMessages.put(-11, "获取网络session失败");
        errorMessages.put(-12, "ping超时");
        errorMessages.put(-13, "无网络");
        errorMessages.put(-14, "APPKEY为空");
        errorMessages.put(-15, "app secret为空");
        errorMessages.put(-16, "bindapp传入的callback为空");
        errorMessages.put(-17, "ACCS被禁用");
        errorMessages.put(200, "OK");
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails; the Orange builder then gets "1.0" as the
        // app version.
        return "1.0";
    }

    /**
     * Takes the text after the first colon as the code, e.g. the message "timeout:-9" splits to
     * ["timeout", "-9"] and yields -9. A message without a colon, a null message or a non-numeric
     * part leaves the default -1.
     */
    public static int parseErrorCode(SocketTimeoutException exception) {
        int errorCode = -1;
        try {
            if (exception.getMessage().contains(":")) {
                String[] split = exception.getMessage().split(":");
                errorCode = Integer.parseInt(split[1]);
            }
        } catch (Exception e) {
        }
        return errorCode;
    }

    public static EmasInfo buildEmasInfo(String event, int errorCode, @Nullable String serviceId) {
        EmasInfo emasInfo = new EmasInfo();
        emasInfo.event = event;
        emasInfo.errorCode = errorCode;
        // The message is looked up from errorCode, so callers supply only the code.
        emasInfo.errorMsg = getErrorMessage(errorCode);
        emasInfo.serviceId = serviceId;
        return emasInfo;
    }

    private static String getErrorMessage(int errorCode) {
        // SparseArray.get returns null for codes not in the table, e.g. -18.
        return errorMessages.get(errorCode);
    }

}
