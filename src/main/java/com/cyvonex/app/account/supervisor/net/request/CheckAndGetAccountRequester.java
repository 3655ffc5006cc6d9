/*
 * Fetches the parent and child account list with a GET request and, on success, stores the parent
 * id, token, cookies and per-child data through the preference classes and AccountManager.
 * configure must set the callback, the login flag and the token before the request runs. The login
 * flag decides whether outcomes go to notifyLoginResult or to notifyCheckAccountResult. Every
 * response, error and exception path ends in one of three handlers, which report a code and then
 * call the callback's onError or onSuccess. LoginRequester drives this class with fromLogin set to
 * true and a parent cookie attached.
 */
package com.cyvonex.app.account.supervisor.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvonex.app.account.supervisor.net.bean.BabysData;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.request.StringRequester;
import com.cyvonex.app.preferences.json.PreferenceKeyCodec;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.model.Cookie;
import com.cyvonex.app.user.model.ParentCookie;
import com.cyvonex.app.user.model.StudentCookie;
import com.cyvonex.app.user.model.StudentInfo;
import com.cyvonex.app.user.preferences.ParentPreferences;
import com.cyvonex.app.user.preferences.TokenPreferences;
import com.cyvonex.app.user.preferences.UserPreferences;
import com.cyvonex.okhttputils.RequestFactory;
import com.cyvonex.okhttputils.builder.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAndGetAccountRequester extends StringRequester {
    /**
     * True when this runs as the second step of a login; it also decides whether the token is
     * saved.
     */
    private boolean fromLogin;
    private CheckCallback callback;
    private String token;
    /**
     * Optional; when set, it is saved and the cookies are synced after a successful response.
     */
    private ParentCookie parentCookie;

    private static final String BABYS_INFO_PATH = "/api/app/homepage/getBabysInfoList";

    public interface CheckCallback {

        int OK = 0;

        void onSuccess();

        void onError();
    }

    private static final String TAG = CheckAndGetAccountRequester.class.getSimpleName();

    public CheckAndGetAccountRequester(Context context) {

        super(context);
    }

    @Override
    protected RequestBuilder<?> getRequestBuilder(String url, String job) {
        return RequestFactory.get().url(url);
    }

    @Override
    protected List<String> getHostList() {
        return AppHostManager.getInstance().getHosts();
    }

    @Override
    protected String getPath() {
        return BABYS_INFO_PATH;
    }

    @Override
    protected void onResponse(Object response, int originId) {
        handleResponse((String) response, originId);
    }

    @Override
    protected void onException(okhttp3.Call call, Exception e,int originId) {
        onCheckFailed();
    }

    protected void handleResponse(String response, int originId) {
        // Empty, unparseable, non-zero-code and parent-less responses all go to handleFailure with
        // -1, so they can never take its 401 branch.
        if (TextUtils.isEmpty(response)) {
            handleFailure(response, -1);
            return;
        }
        BabysData value = null;
        try {
            value= new Gson().fromJson(response, BabysData.class);
        } catch (Exception e) {
        }
        if (value== null) {
            handleFailure(response, -1);
            return;
        }
        int status = value.getCode();
        String statusMsg = value.getMsg();

        if (status != 0) {
            handleFailure(response, -1);
            return;
        }

        final BabysData.DataBean babysByCooike = value.getData();

        // A response counts as valid only if it has a data object holding a parent whose id is
        // non-empty; that id becomes the account key below.
        if (babysByCooike != null && babysByCooike.getParent() != null && !TextUtils.isEmpty(babysByCooike.getParent().getId())) {
            handleData(response, babysByCooike);
        } else {
            handleFailure(response, -1);
        }
    }

    @Override
    protected void onErrorResponse(int responseCode, String errorMessage,int originId) {
        // The HTTP response code is passed through, so a 401 outside login reports 22 rather than
        // 15.
        handleFailure(errorMessage, responseCode);
    }

    /**
     * Returns this for chaining. Until it is called, the callback is null, fromLogin is false and
     * the token is null.
     */
    public CheckAndGetAccountRequester configure(CheckCallback callback, boolean fromLogin, String token) {
        this.callback = callback;
        this.fromLogin = fromLogin;
        this.token = token;
        return this;
    }

    public CheckAndGetAccountRequester setParentCookie(ParentCookie cookies) {
        this.parentCookie = cookies;
        return this;
    }

    private void onCheckFailed() {
        if (this.fromLogin) {
            AccountManager.getInstance(this.mContext).notifyLoginResult(14);
        } else {
            AccountManager.getInstance(this.mContext).notifyCheckAccountResult(31);
        }

        if (this.callback != null) {
            this.callback.onError();
        }
    }

    private void handleData(String response, BabysData.DataBean dataBean) {
        // Storage happens before onSuccess so that callback listeners already see the new account.
        // onSuccess is also called when no child was stored.
        reportParentId(dataBean.getParent().getId());
        saveAccount(dataBean);

        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    /**
     * On the login path every failure reports 12, whatever the HTTP code. Otherwise 401 reports
     * 22, and any other code, including -1, reports 15.
     */
    private void handleFailure(String response, int httpCode) {
        if (this.fromLogin) {
            AccountManager.getInstance(this.mContext).notifyLoginResult(12);
        } else if (httpCode == 401) {
            AccountManager.getInstance(this.mContext).notifyCheckAccountResult(22);
        } else {
            AccountManager.getInstance(this.mContext).notifyCheckAccountResult(15);
        }

        if (this.callback != null) {
            this.callback.onError();
        }
    }

    private void reportParentId(String parentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parent_id", parentId);
        } catch (JSONException ignored) {
        }
        SensorEventTracker.registerSuperProperties2(mContext, jsonObject);
    }

    private void saveAccount(BabysData.DataBean dataBean) {

        if (this.fromLogin) {
            // The token is stored only on the login path; a check leaves the stored token as it
            // is.
            TokenPreferences.setAccountToken(this.mContext, this.token);
        }
        String parentId = dataBean.getParent().getId();
        ParentPreferences.setParentId(this.mContext, parentId);
        String oldName = UserPreferences.getPrefsName();
        UserPreferences.setPrefsName(PreferenceKeyCodec.replaceSuffix(oldName, parentId));

        // Nothing is saved or synced without a parent cookie; LoginRequester attaches one built
        // from the login response.
        if (parentCookie != null) {
            AccountManager.getInstance(mContext).saveParentCookie(parentCookie);
            AccountManager.getInstance(mContext).syncCookies();
        }

        List<BabysData.DataBean.BabysBean> babyInfoList = dataBean.getBabys();
        List<String> newBabyIdList = new ArrayList<>();
        // With no children, the current student fields are cleared and code 21 is reported on
        // either path.
        if (babyInfoList == null || babyInfoList.size() == 0) {
            ParentPreferences.setCurrentStudentId(this.mContext, "");
            UserPreferences.saveStudentId(this.mContext, "");
            UserPreferences.saveStudentName(this.mContext, "");
            UserPreferences.saveStudentAvatar(this.mContext, "");

            if (this.fromLogin) {
                AccountManager.getInstance(this.mContext).notifyLoginResult(21);
            } else {
                AccountManager.getInstance(this.mContext).notifyCheckAccountResult(21);
            }

        } else {

            // Entries that are null, have no baby or have an empty baby id are skipped and leave
            // no id, info or cookie behind.
            for (BabysData.DataBean.BabysBean babyInfoBean : babyInfoList) {
                if (babyInfoBean == null) {
                    continue;
                }

                BabysData.DataBean.BabysBean.BabyBean baby = babyInfoBean.getBaby();
                if (baby == null) {
                    continue;
                }
                final String babyId = baby.getId();
                if (TextUtils.isEmpty(babyId)) {
                    continue;
                }
                newBabyIdList.add(babyId);

                final StudentInfo studentInfo = new StudentInfo();
                studentInfo.setId(babyId);
                studentInfo.setAvatar(baby.getAvatarUrl());
                studentInfo.setEnglishName(baby.getEnglishName());
                AccountManager.getInstance(this.mContext).saveStudentInfo(babyId, studentInfo);

                StudentCookie cookies = new StudentCookie();
                cookies.setId(babyId);
                List<Cookie> cookieList = new ArrayList<Cookie>();
                List<BabysData.DataBean.BabysBean.SetCookiesBean> setcookieList = babyInfoBean.getSetCookies();
                // Only null set-cookie entries are skipped; entries with an empty url or cookie
                // string are kept as they are.
                if (setcookieList != null) {
                    for (BabysData.DataBean.BabysBean.SetCookiesBean setcookieBean : setcookieList) {

                        if (setcookieBean == null) {
                            continue;
                        }

                        Cookie cookie = new Cookie();
                        cookie.setUrl(setcookieBean.getUrl());
                        cookie.setCookieString(setcookieBean.getSetCookie());
                        cookieList.add(cookie);
                    }
                }
                cookies.setCookieList(cookieList);
                AccountManager.getInstance(this.mContext).saveStudentCookie(babyId, cookies);
            }


            // Every entry may have been skipped, so an empty result is handled the same way as an
            // empty list.
            if (newBabyIdList.size() == 0) {
                ParentPreferences.setCurrentStudentId(this.mContext, "");
                UserPreferences.saveStudentId(this.mContext, "");
                UserPreferences.saveStudentName(this.mContext, "");
                UserPreferences.saveStudentAvatar(this.mContext, "");

                if (this.fromLogin) {
                    AccountManager.getInstance(this.mContext).notifyLoginResult(21);
                } else {
                    AccountManager.getInstance(this.mContext).notifyCheckAccountResult(21);
                }
            } else {

                AccountManager.getInstance(this.mContext).setStudentIds(newBabyIdList);
                // The first valid id in response order is the fallback current child.
                final String defaultBabyId = newBabyIdList.get(0);
                if (this.fromLogin) {
                    AccountManager.getInstance(this.mContext).setCurrentStudentId(defaultBabyId);
                    AccountManager.getInstance(this.mContext).notifyLoginResult(11);
                } else {

                    final String originBabyId = AccountManager.getInstance(this.mContext).getCurrentStudentId();
                    // A check keeps the previously current child if it is still listed. For
                    // example, previous b2 with new ids [b1, b2] stays b2, while previous b3 falls
                    // back to b1.
                    if (!TextUtils.isEmpty(originBabyId) && newBabyIdList.contains(originBabyId)) {
                        AccountManager.getInstance(this.mContext).setCurrentStudentId(originBabyId);
                    } else {
                        AccountManager.getInstance(this.mContext).setCurrentStudentId(defaultBabyId);
                    }
                    AccountManager.getInstance(this.mContext).notifyCheckAccountResult(23);
                }

            }
        }
    }
}
