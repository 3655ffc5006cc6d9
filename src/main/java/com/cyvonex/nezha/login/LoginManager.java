/*
 * Drives phone-number login for the login screen: it configures and starts the account SDK,
 * requests SMS codes, submits the code login and, once a token is known, fetches the family's
 * student list to either finish login or hand off to student selection. Two paths reach
 * requestFamilyInfo: a 200 reply from loginWithUc, and a LOGIN state that the account SDK's live
 * data delivers to accountObserver. Results go back through callbacks on the held LoginActivity,
 * which must be the Activity passed to the constructor. Static helpers cover push binding, logout
 * and navigation to the login route for callers outside this flow.
 */
package com.cyvonex.nezha.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import cn.com.cyvonex.engine.suits.vklogincore.AccountConfig;
import cn.com.cyvonex.engine.suits.vklogincore.AccountManager;
import cn.com.cyvonex.engine.suits.vklogincore.AccountState;

import com.google.gson.Gson;
import com.cyvonex.apm.ApmEngine;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.appengine.vkconfig.ConfigHelper;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.params.AppInfo;
import com.cyvonex.nezha.net.params.ChannelHelper;
import com.cyvonex.nezha.net.bean.CaptchaReq;
import com.cyvonex.nezha.net.bean.CaptchaUCReq;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.net.bean.GetFamilyResp;
import com.cyvonex.nezha.net.bean.LoginUCReq;
import com.cyvonex.nezha.net.bean.LoginUCResp;
import com.cyvonex.nezha.net.bean.LogoutReq;
import com.cyvonex.nezha.net.bean.PushDeviceResp;
import com.cyvonex.nezha.net.bean.VerityResp;
import com.cyvonex.nezha.net.bean.VerityUCResp;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.libs.hyper.webview.BridgeMessage;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * The Activity from the constructor, used for the package query, toasts and starting
     * ChoseUserActivity.
     */
    private Context context;
    /**
     * Static, so one value is shared by all instances; initAccountSdk passes whatever it holds at
     * that moment as the SDK channel name.
     */
    public static String appKey = "";
    public static String appSecret = "";
    /**
     * Filled from AppInfo in initAccountSdk and reused as the channel id in the UC code and login
     * requests.
     */
    public static String channel = "";
    /**
     * The loginType parameter of loginWithUc shadows this field, so that method never reads it.
     */
    public static int loginType = 0;
    public static int loginMode = 1;
    private LoginActivity loginActivity;

    /**
     * The cast throws ClassCastException unless act is a LoginActivity. Building a manager
     * registers the SDK observer and clears any stored login info first.
     */
    public LoginManager(Activity act) {
        this.context = act;
        loginActivity = (LoginActivity) act;
        initAccountSdk();
        AccountHelper.clearLoginInfo(BaseApplication.getContext());
    }

    /**
     * observeForever is not bound to a lifecycle, so the observer stays registered, keeping this
     * manager and its activity reachable, until this is called.
     */
    public void unregisterAccountObserver() {
        if (accountObserver != null)
            AccountManager.INSTANCE.getAccountStateLiveData().removeObserver(accountObserver);
    }

    /**
     * Java runs field initializers before the constructor body, so this is already set when
     * initAccountSdk hands it to observeForever.
     */
    private Observer<AccountState> accountObserver = new Observer<AccountState>() {
        @Override
        public void onChanged(AccountState accountState) {
            handleAccountState(accountState);
        }

        private void handleAccountState(AccountState state) {
            LogUtils.logDebug("NZCyvonexLoginActivity--", "---token--");
            // Only LOGIN reacts; the SDK's token feeds the same family lookup used after a 200
            // reply from loginWithUc.
            if (state == AccountState.LOGIN) requestFamilyInfo(AccountManager.INSTANCE.getAccountInfo().getToken());
        }
    };

    /**
     * Sets the config JSON, registers the observer and fills AccountConfig, and only then calls
     * AccountManager.init, so init runs with this configuration and with the observer already
     * attached.
     */
    private void initAccountSdk() {
        String configJson = "{" +
                "  \"appScheme\": \"\"," +
                "  \"app_name\": \"ExampleApp\"," +
                "  \"app_name_en\": \"nezha\"," +
                "  \"package_name\": \"com.cyvonex.nezha\"," +
                "  \"appId\": \"YOUR_APP_ID\"," +
                "  \"app\": \"studentAndroid\"," +
                "  \"vendor\": {" +
                "    \"log\": {" +
                "      \"filePath\": \"\"," +
                "      \"serverUrl\": \"https://analytics.example/sa?project=demo\"," +
                "      \"defaultFileLevel\": 1," +
                "      \"defaultSensorLevel\": 1," +
                "      \"defaultApmLevel\": 1," +
                "      \"debugMode\": true," +
                "      \"saPrefix\": \"nezha_login\"" +
                "    }," +
                "    \"crashReport\": {" +
                "      \"appId\": \"YOUR_CRASH_REPORT_APP_ID\"," +
                "      \"development\": false," +
                "      \"channel\": \"1\"," +
                "      \"debugMode\": false," +
                "      \"applicationGroupIdentifier\": \"app.group.example\"" +
                "    }," +
                "    \"matchingCloud\": {" +
                "      \"appKey\": \"0\"," +
                "      \"appSecret\": \"0\"," +
                "      \"userId\": \"0\"," +
                "      \"debugMode\": true" +
                "    }," +
                "    \"share\": {" +
                "      \"weiXin\": {" +
                "        \"appId\": \"\"," +
                "        \"debugMode\": true" +
                "      }" +
                "    }," +
                "    \"apm\": {" +
                "      \"productId\": \"YOUR_APM_PRODUCT_ID\"" +
                "    }" +
                "  }," +
                "  \"extra\": {" +
                "    \"wiki\":\"http://wiki.example/pages/viewpage.action?pageId=175521227\"" +
                "  }" +
                "}";
        ConfigHelper.setConfigInfo(configJson);
        AccountManager.INSTANCE.getAccountStateLiveData().observeForever(accountObserver);
        // Stored statically so the request builders in loginWithUc and verifyUcCaptcha read the
        // same channel.
        LoginManager.channel = AppInfo.getChannel(context);
        AccountConfig.INSTANCE.setChannelId(LoginManager.channel);
        AccountConfig.INSTANCE.setChannelName(appKey);
        AccountConfig.INSTANCE.setAppId(AppInfo.getAppId());
        AccountConfig.INSTANCE.setClientId(AppInfo.getAppId());
        AccountConfig.INSTANCE.setEnv(NetApi.getEnvironment());
        AccountManager.INSTANCE.init(BaseApplication.getContext(), BaseApplication.isDebug);
    }

    public void launchLoginActivity() {
        // Without the parent app the user only gets a toast, and no activity is started.
        if (!isParentAppInstalled()) {
            ToastUtils.show("还没有安装ExampleApp家长端app哦\n建议使用其它登录方式~");
            return;
        }
        Intent intent_login = new Intent(loginActivity, NZCyvonexLoginActivity.class);
        loginActivity.startActivity(intent_login);
    }

    /**
     * Scans every launcher activity the PackageManager returns and stops at the first whose
     * package equals the hard-coded name; an empty list or no match gives false. An app with no
     * launcher entry, or one hidden from the query, counts as not installed.
     */
    private boolean isParentAppInstalled() {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppList = pm.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < pkgAppList.size(); i++) {
            ResolveInfo info = pkgAppList.get(i);
            String pkgName = info.activityInfo.packageName;
            if (pkgName.equals("com.cyvonex.app")) {
                LogUtils.logDebug(pkgName + "");
                return true;
            }
        }
        return false;
    }

    /**
     * Sends phone and SMS code with the app id, the static channel and a keycode that
     * ChannelHelper derives from the request's channel id. Reply code 410 starts the Geetest check
     * with the reply headers and tag "2", 200 continues with the returned token, and any other
     * code, e.g. 500, calls onLoginFailed("500").
     */
    public void loginWithUc(final int loginType, String phone, String smsCode, Map<String, Object> headerMap) {
        LoginUCReq req = new LoginUCReq(phone, smsCode, AppInfo.getAppId(), "", LoginManager.channel);
        req.setChannelKeycode(ChannelHelper.getChannelCode(req.getChannelId()));
        NetApi.loginUC2(loginType, req, headerMap, new IReqCallback<LoginUCResp>() {
            @Override
            public void onResponse(LoginUCResp loginResp) {
                LogUtils.logDebug("UC--login--success--", "" + loginResp.getNetReturnCode());
                if (loginResp.getNetReturnCode() == 410) {
                    loginActivity.startGeetestCheck(loginResp.getHeaders(), "2");
                } else if (loginResp.getNetReturnCode() == 200) {
                    requestFamilyInfo(loginResp.getData().getToken());
                } else {
                    loginActivity.onLoginFailed("" + loginResp.getNetReturnCode());
                }
            }

            @Override
            public void onError(String msg) {
                // Transport errors are shown as a toast and also passed to onLoginFailed.
                LogUtils.logDebug("UC--login--fail--", msg);
                ToastUtils.showError(context, msg);
                loginActivity.onLoginFailed(msg);
            }
        });
    }

    /**
     * uucId is the login token; a null or empty one shows a toast and returns without calling
     * onLoginFailed, so the activity gets no callback.
     */
    private void requestFamilyInfo(String uucId) {
        if (TextUtils.isEmpty(uucId)) {
            ToastUtils.show("");
            return;
        }
        NetApi.loginGetFamily2(uucId, new IReqCallback<GetFamilyResp>() {
            @Override
            public void onResponse(GetFamilyResp getFamilyResp) {
                LogUtils.logDebug("UC--login--getFamily--" + new Gson().toJson(getFamilyResp));
                // Each link is null-checked, so a missing body, data or student list, or an empty
                // list, ends in onLoginFailed("").
                if (getFamilyResp != null && getFamilyResp.getData() != null && getFamilyResp.getData().getStudentList() != null && getFamilyResp.getData().getStudentList().size() > 0) {
                    int size = getFamilyResp.getData().getStudentList().size();
                    // One student finishes login at once: the info is saved first, then the APM
                    // config is refreshed, the activity notified, the bridge event posted and push
                    // bound, with the activity as context.
                    if (size == 1) {
                        GetFamilyResp.Student student = getFamilyResp.getData().getStudentList().get(0);
                        AccountHelper.saveLoginInfo(uucId, getFamilyResp.getData().getUnionId(), student.getStudentId(), getFamilyResp.getData().getFamilyId());
                        ApmEngine.getInstance().updateConfig(BaseApplication.getAPMConfig());
                        loginActivity.onLoginSuccess();
                        postLoginSuccessEvent();
                        bindPush(loginActivity);
                    } else if (size > 1) {
                        ChoseUserActivity.start(context, new Gson().toJson(getFamilyResp.getData().getStudentList()), uucId, getFamilyResp.getData().getUnionId(), getFamilyResp.getData().getFamilyId());
                    } else {
                        ToastUtils.show("没有检测到您的孩子信息...");
                    }
                    // Runs after either branch whenever the list is non-empty, storing the list
                    // JSON with its count and setting both red-dot flags.
                    AppPreferences.saveChoseStudentList(new Gson().toJson(getFamilyResp.getData().getStudentList()), size);
                    AppPreferences.setInviteRedShow(true);
                    AppPreferences.setTaskRedShow(true);
                } else {
                    loginActivity.onLoginFailed("");
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.logDebug("UC--login--getFamily--onError--" + msg);
                // A failed family lookup only stops the button's loading state and re-enables it;
                // no toast or failure callback follows.
                loginActivity.loginButton.dismissLoading();
                loginActivity.loginButton.setCanClick(true);
            }
        });
    }

    /**
     * Posts a BridgeMessage with code 200 and {"isSuccess":true} on the default EventBus; a
     * JSONException is only printed, and then nothing is posted.
     */
    private void postLoginSuccessEvent() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isSuccess", true);
            BridgeMessage message = new BridgeMessage(200, obj);
            EventBus.getDefault().post(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it can run outside the login flow. A null or empty stored device id skips the
     * call; otherwise that id is sent with device type 2 and the reply is only logged, so a
     * failure does not affect login.
     */
    public static void bindPush(final Context context) {
        if (TextUtils.isEmpty(AppPreferences.getDeviceId(context))) return;
        PushDeviceResp req = new PushDeviceResp();
        req.setDeviceId(AppPreferences.getDeviceId(context));
        req.setDeviceType(2);

        LogUtils.logDebug("---------------bindPush-------ld---------" + AppPreferences.getDeviceId(context));
        NetApi.bindPush(req, new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp defaultResp) {
                LogUtils.logDebug("push bind net succ", defaultResp.getMessage());
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug("push bind net error", error);
            }
        });
    }

    /**
     * Requests an SMS code from the UC service with code type 1 and purpose "login". A 410 reply
     * starts the Geetest check tagged "1", unlike the "2" used by loginWithUc; every other code,
     * including error codes, is treated as sent.
     */
    public void verifyUcCaptcha(String phone, Map<String, Object> headerMap) {
        CaptchaUCReq req = new CaptchaUCReq(phone, LoginManager.channel, 1, AppInfo.getAppId(), "", "login");
        req.setChannelKeycode(ChannelHelper.getChannelCode(req.getChannelId()));
        NetApi.getVerifyCodeUC(req, headerMap, new IReqCallback<VerityUCResp>() {
            @Override
            public void onResponse(VerityUCResp verityUCResp) {
                LogUtils.logDebug("UC--login--verifyUC--onResponse--" + new Gson().toJson(verityUCResp));
                if (verityUCResp.getNetReturnCode() == 410) {
                    loginActivity.startGeetestCheck(verityUCResp.getHeaders(), "1");
                } else {
                    loginActivity.onVerifyCodeSent();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.logDebug("UC--login--verifyUC--onError--", msg);
                // A connection failure whose message starts with this prefix is replaced by a
                // network-timeout message before the toast.
                if (!TextUtils.isEmpty(msg) && msg.startsWith("failed to connect to")) {
                    msg = "网络连接超时";
                }
                ToastUtils.showError(context, msg);
                loginActivity.onLoginFailed(msg);
            }
        });
    }


    /**
     * Code request without the Geetest branch: any response counts as sent, and errors go to a
     * toast and onLoginFailed.
     */
    public void verifyCaptcha(String phone) {
        NetApi.getVerifyCode(new CaptchaReq(phone, "", ""), new IReqCallback<VerityResp>() {
            @Override
            public void onResponse(VerityResp verityResp) {
                LogUtils.logDebug("verify net succ", verityResp.getMessage());
                loginActivity.onVerifyCodeSent();
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug("verify net error", error);
                ToastUtils.showError(context, error);
                loginActivity.onLoginFailed(error);
            }
        });
    }

    public static void logout(IReqCallback<DefaultResp> callback) {
        // An empty stored mobile becomes 0; any other value must parse as a long, or
        // Long.parseLong throws NumberFormatException before the request is made.
        long phoneNumber = AccountHelper.getMobile().equals("") ? 0 : Long.parseLong(AccountHelper.getMobile());
        NetApi.logout2(new LogoutReq(phoneNumber, DeviceUtils2.getDeviceId(BaseApplication.getContext()), AppPreferences.getToken(BaseApplication.getContext())), new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp defaultResp) {
                LogUtils.logDebug("logout net succ", defaultResp.getMessage());
                // The caller's callback runs before the local cleanup below, while the login info
                // is still stored.
                if (callback != null) {
                    callback.onResponse(defaultResp);
                }
                EventBus.getDefault().post(defaultResp);
                // unbindPush checks isLoggedIn first, so it is called while the login info is
                // still stored, before clearLoginInfo.
                unbindPush();
                CookieUtil.clearUserCookies(0);
                AccountHelper.clearLoginInfo(BaseApplication.getContext());
            }

            @Override
            public void onError(String error) {
                // On failure the stored login info, cookies and push binding are left as they
                // were.
                LogUtils.logDebug("logout net error", error);
                ToastUtils.showError(BaseApplication.getContext(), error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    // 登出并回到主页
    public static void logoutAll() {
        // Resets to MainActivity in a fresh task unless no activity is current or the current one
        // is already MainActivity; FLAG_ACTIVITY_NEW_TASK is needed because the application
        // context starts it.
        if (BaseActivityLifecycle.getCurrentActivity() != null && !(BaseActivityLifecycle.getCurrentActivity() instanceof MainActivity)) {
            Intent intent = new Intent(BaseApplication.getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseApplication.getContext().startActivity(intent);
        }
        LogUtils.logDebug("---------------bindPush-------ld---------" + "un" + "--logout---" + AppPreferences.getDeviceId(BaseApplication.getContext()));
        // No logout request is sent here; only the push unbind and the clearing of local info
        // happen, with the unbind first for the same reason as in logout.
        unbindPush();
        AccountHelper.clearLoginInfo(BaseApplication.getContext());
    }

    public static void unbindPush() {
        if (!AccountHelper.isLoggedIn(BaseApplication.getContext())) return;//如果还没登录，则不执行解绑接口了
        // Only null is rejected here, so an empty device id still reaches the request.
        if(AppPreferences.getDeviceId(BaseApplication.getContext()) == null)return;
        PushDeviceResp req = new PushDeviceResp();
        req.setDeviceId(AppPreferences.getDeviceId(BaseApplication.getContext()));
        req.setDeviceType(2);

        LogUtils.logDebug("---------------bindPush-------ld---------" + "un" + AppPreferences.getDeviceId(BaseApplication.getContext()));
        NetApi.unbindPush(req, new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp defaultResp) {
                LogUtils.logDebug("push unbind net succ", defaultResp.getMessage());
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug("push unbind net error", error);
            }
        });

    }

    /**
     * Opens the login screen through the router path rather than an explicit Intent.
     */
    public static void navigateToLogin() {
        Router.navigate("/app/login");
    }
}
