/*
 * Copies a ServiceConfig into the static IscpConfig fields, with fixed fallbacks for blank values;
 * the deprecated setter stores a ChivoxConfig instead, and both setters throw on null.
 */
package com.cyvonex.libraryeva;

import android.text.TextUtils;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.ServiceConfig;
import com.cyvonex.libraryeva.chivox.ChivoxConfig;
import com.cyvonex.libraryeva.chivox.Constants;

public class PlatformConfig {

    @Deprecated
    public static void setChivoxConfig(ChivoxConfig config) {
        if (config == null) {
            throw new NullPointerException("the ChivoxConfig can not be null");
        }
        Constants.chivoxConfig = config;
    }

    public static void setISCPConfig(ServiceConfig config) {
        if (config == null) {
            throw new NullPointerException("the ISCPConfig can not be null");
        }
        // Values are copied as the code maps them: host into appId, appId into previousHost, core
        // type into baseUrl and ref text into currentWsAddr.
        IscpConfig.appId = config.getHost();
        IscpConfig.previousHost = config.getAppId();

        String baseUrl = config.getCoreType();
        if (TextUtils.isEmpty(baseUrl)) {
            IscpConfig.baseUrl = "https://wss.speech.example/";
        } else {
            IscpConfig.baseUrl = baseUrl;
        }

        String currentWsAddr = config.getRefText();
        if (TextUtils.isEmpty(currentWsAddr)) {
            // A blank address sets the default only for QA hosts; otherwise currentWsAddr keeps
            // its previous value.
            if (IscpConfig.isQaHost()) {
                IscpConfig.currentWsAddr = "wss://wss.speech.example/iscp/api/chivox/v2?appid=";
            }
        } else {
            IscpConfig.currentWsAddr = currentWsAddr;
        }

    }

}
