/*
 * Wires the app's networking at startup: onCreate installs the statistic, identity and token
 * helpers, keeps the shared Authorization header in step with account login, sign-up, account
 * check and logout, and can switch DNS resolution to HTTP DNS. Each account callback edits
 * NetHelper's common headers and then calls NetClientFactory.reset(), because the cached Retrofit
 * client copies those headers only when it is built. The HTTP DNS flag lives in NetPreferences and
 * this class reads it only in onCreate. The remote config listener registered at the end rewrites
 * the flag and its version, so a change takes effect from the next onCreate.
 */
package com.cyvonex.app.net;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.com.cyvonex.medusa.annotation.Start;

import com.cyvonex.app.account.iinterface.AccountStateChangeListener;
import com.cyvonex.app.account.iinterface.CheckAndGetAccountListener;
import com.cyvonex.app.account.iinterface.LoginResultListener;
import com.cyvonex.app.account.iinterface.SignUpResultListener;
import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.lib.rc.manager.RemoteConfigManager;
import com.cyvonex.app.lib.rc.model.RemoteConfigItem;
import com.cyvonex.app.lib.rc.iinterface.RemoteConfigListener;
import com.cyvonex.app.lib.rc.net.bean.RemoteConfigData;
import com.cyvonex.app.net.api.NetClientFactory;
import com.cyvonex.app.net.db.preferences.NetPreferences;
import com.cyvonex.app.net.helper.NetHelper;
import com.cyvonex.app.net.helper.OKHttpIdentityHelper;
import com.cyvonex.app.net.helper.OKHttpInvoker;
import com.cyvonex.app.net.helper.RequesterHelper;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.medusa.starter.ApplicationLifecycleCallbacks;
import com.cyvonex.okhttputils.identity.IdentityHelper;
import com.cyvonex.okhttputils.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.Arrays;

import me.lanvitia.lib.network.dns.DnsMonitor;
import me.lanvitia.lib.network.dns.DnsParseResult;
import me.lanvitia.lib.network.dns.HttpDnsServiceProvider;

import org.json.JSONObject;

@Start(name = "LNet", after = {"LFramework", "LNymph"}, before = "LRemoteControl")
public class NetApplicationProxy implements ApplicationLifecycleCallbacks {
    private static final String TAG = "NetApplicationProxy";
    // Remote config key whose data turns HTTP DNS on ("1") or off ("0"); it is also the key the
    // listener is registered under.
    private static final String REMOTE_CONFIG_KEY = "httpdns";
    // Set at the very start of onCreate, before the config listener and the DNS monitor that read
    // it are registered.
    private Context appContext;
    private RemoteConfigListener remoteConfigListener = new RemoteConfigListener() {
        @Override
        public void onConfig(String key, RemoteConfigData data) {
            if (TextUtils.equals(key, REMOTE_CONFIG_KEY)) {
                if (data == null) return;
                DebugLog.debug(TAG, "onConfig data: " + data.toString());
                // Only the exact strings "0" and "1" are acted on; any other value leaves both the
                // flag and the stored version unchanged, so the old version is still what onCreate
                // registers with next time.
                if (TextUtils.equals("0", data.getData())) {
                    NetPreferences.setHttpDnsEnable(appContext, false);
                    NetPreferences.setHttpDnsEnableVersion(appContext, data.getVersion());
                } else if (TextUtils.equals("1", data.getData())) {
                    NetPreferences.setHttpDnsEnable(appContext, true);
                    NetPreferences.setHttpDnsEnableVersion(appContext, data.getVersion());
                }

            }
        }
    };

    @Override
    public void onCreate(Application application) {
        this.appContext = application.getApplicationContext();
        OKHttpInvoker statisticInvoker = new OKHttpInvoker();
        StatisticHelper.getInstance().setInvoker(statisticInvoker);
        OKHttpIdentityHelper identityHelper = new OKHttpIdentityHelper();
        IdentityHelper.getInstance().setHelper(identityHelper);
        // The creator asks AccountManager on every call instead of capturing a value, so it
        // returns whatever token is current when a request needs one.
        RequesterHelper.getInstance().setTokenCreator(new RequesterHelper.TokenCreator() {
            @Override
            public String getToken() {
                return AccountManager.getInstance(application).getToken();
            }
        });
        // Runs for every login result whatever the code, re-reading the token and dropping the
        // cached client so the next getClient() builds one that sends the new header.
        LoginResultListener loginResultListener = new LoginResultListener() {
            @Override
            public void onResult(int code, String msg) {
                NetHelper.getInstance().addCommonHeader("Authorization", AccountManager.getInstance(application).getToken());
                NetClientFactory.reset();
            }
        };
        AccountManager.getInstance(application).addLoginListener(loginResultListener);
        // Sign-up gets the same header refresh and client reset as login.
        SignUpResultListener signUpResultListener = new SignUpResultListener() {
            @Override
            public void onResult(int code, String msg) {
                NetHelper.getInstance().addCommonHeader("Authorization", AccountManager.getInstance(application).getToken());
                NetClientFactory.reset();
            }
        };
        AccountManager.getInstance(application).addSignUpListener(signUpResultListener);
        CheckAndGetAccountListener checkAndGetAccountListener = new CheckAndGetAccountListener() {
            @Override
            public void onResult(int code) {
                // This refreshes the shared header map and resets the client, so the next built
                // client carries the current Authorization header.
                NetHelper.getInstance().addCommonHeader("Authorization", AccountManager.getInstance(application).getToken());
                NetClientFactory.reset();
            }
        };
        AccountManager.getInstance(application).addCheckAccountListener(checkAndGetAccountListener);
        AccountStateChangeListener accountStateChangeListener = new AccountStateChangeListener() {
            @Override
            public void onPreLogout() {

            }

            @Override
            public void onLogoutBefore(boolean isSwitch) {

            }

            // Only the after-logout hook acts: removing the header alone would not change the
            // already built client, so the cache is reset too.
            @Override
            public void onLogoutAfter(boolean isSwitch) {
                NetHelper.getInstance().removeCommonHeader("Authorization");
                NetClientFactory.reset();
            }
        };
        AccountManager.getInstance(application).addAccountStateListener(accountStateChangeListener);
        // Seeds the header for a session already logged in at startup; an empty token is skipped,
        // and buildParentAppRetrofit would drop an empty value anyway.
        String token = AccountManager.getInstance(application).getToken();
        if (!TextUtils.isEmpty(token)) {
            NetHelper.getInstance().addCommonHeader("Authorization", token);
        }
        // When the flag is false, neither the HTTP DNS provider nor its monitor is set up for this
        // run.
        boolean enable = NetPreferences.getHttpDnsEnable(application);
        if (enable) {
            ArrayList<String> list = new ArrayList<String>(Arrays.asList("parent-app.example", "parent-app-fast.example",
                    "api-student-classroom.example", "api-student-classroom-alt.example",
                    "gossip.example", "resource.example", "s.static-cdn.example"));
            HttpDnsServiceProvider.init(application, list);
            HttpDnsServiceProvider.globalReplace(new DnsMonitor() {
                @Override
                public void onParseEnd(DnsParseResult result) {
                    // Any exception while building or sending the event, such as a JSONException
                    // from put, is caught and dropped so reporting never propagates out of the DNS
                    // callback.
                    try {
                        // Builds a compact flag string; for example useHttpDns true, useLocalDns
                        // false and successByHttpDns true give
                        // "useHttpDns:1,useLocalDns:0,successByHttpDns:1".
                        StringBuilder triggerContent = new StringBuilder();
                        triggerContent.append("useHttpDns").append(":").append(result.useHttpDns ? "1" : "0").append(",");
                        triggerContent.append("useLocalDns").append(":").append(result.useLocalDns ? "1" : "0").append(",");
                        triggerContent.append("successByHttpDns").append(":").append(result.successByHttpDns ? "1" : "0");
                        JSONObject property = new JSONObject();
                        property.put("trigger_id", "parent_app_httpdns_trigger");
                        property.put("host", result.host);
                        property.put("trigger_content", triggerContent.toString());
                        SensorEventTracker.trackEventWithProperties(appContext, "app_trigger", property);
                    } catch (Exception e) {
                    }
                }
            });
        }
        RemoteConfigItem remoteConfigItem = new RemoteConfigItem();
        remoteConfigItem.setKey(REMOTE_CONFIG_KEY);
        // Registers with the version the listener last saved, so the stored version always matches
        // the stored flag.
        remoteConfigItem.setVersion(NetPreferences.getHttpDnsEnableVersion(application));
        RemoteConfigManager.getInstance().register(REMOTE_CONFIG_KEY, remoteConfigItem, remoteConfigListener);
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
