/*
 * Maps the cloud provider string from an access token to an upload implementation. The KODO
 * factory value yields a KodoUploadWrapper, the OSS value yields an OssUploadWrapper built with
 * the context, and any other value yields null after a debug log.
 */
package cyvonex.app.uploadsdk.upload;

import android.content.Context;

import com.cyvonex.app.debug.DebugLog;

import cyvonex.app.uploadsdk.enums.SupportFactory;
import cyvonex.app.uploadsdk.kodo.KodoUploadWrapper;
import cyvonex.app.uploadsdk.oss.IUploadKit;
import cyvonex.app.uploadsdk.oss.OssUploadWrapper;

/**
 * Description: 云厂商工厂
 */

public class CloudFactory {
    private static final String tag = "CloudFactory";

    /**
     * 创建云厂商实体
     *
     * @return 返回云厂商实体，不支持的厂商返回null
     */
    public static IUploadKit create(Context context, String cloud) {
        if (SupportFactory.KODO.getFactory().equals(cloud)) {
            DebugLog.debug(tag, "七牛负责本次上传");
            return new KodoUploadWrapper();
        } else if (SupportFactory.OSS.getFactory().equals(cloud)) {
            DebugLog.debug(tag, "阿里云负责本次上传");
            return new OssUploadWrapper(context);
        } else {
            DebugLog.debug(tag, "SDK不支持该厂商上传");
            // Callers must check for null. UploadWrapper turns this result into onFail(-1,
            // "factory is invalid !").
            return null;
        }
    }
}
