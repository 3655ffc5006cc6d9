/*
 * Sends a sign-up request through the shared network client. It converts the server's auth bean
 * into the AuthInfo.DataBean shape that LoginRequester's checkAccount works with, then passes it
 * to the given result processor.
 */
package com.cyvonex.app.account.supervisor.net.signup;

import com.cyvonex.app.account.supervisor.net.bean.AuthInfo;
import com.cyvonex.app.account.supervisor.net.serverbeans.AuthInfoBean;
import com.cyvonex.app.account.supervisor.net.services.UserService;
import com.cyvonex.app.net.api.NetClientFactory;
import com.cyvonex.app.net.api.ParentResultProcessor;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class SignUpApi {
    /**
     * The service takes the cellphone and validation code before the area code, so the arguments
     * are reordered when passed on; no scheduler is applied here.
     */
    public static void signUp2(final String area_code,
                               final String cellphone,
                               final String validate_code,
                               final String newPwd,
                               final String repeat_pwd,
                               final String userName,
                               ParentResultProcessor<AuthInfo.DataBean> callback
    ) {
        NetClientFactory.getClient().create(UserService.class)
                .signUp(cellphone, validate_code, area_code, newPwd, repeat_pwd, userName)
                .map(new Func1<AuthInfoBean, AuthInfo.DataBean>() {
                    @Override
                    public AuthInfo.DataBean call(AuthInfoBean authInfoBean) {

                        // A null server bean still yields an empty DataBean with a null token and
                        // no cookie list, rather than an error.
                        AuthInfo.DataBean dataBean = new AuthInfo.DataBean();
                        if (authInfoBean!= null){
                            dataBean.setToken(authInfoBean.getToken());
                            List<AuthInfoBean.SetcookieBean> setcookieBeans = authInfoBean.getSetcookie();
                            // A null cookie list leaves the field unset. A present list is copied
                            // entry by entry, skipping nulls, so for three entries with one null,
                            // two are kept.
                            if (setcookieBeans != null) {
                                List<AuthInfo.DataBean.SetcookieBean> newSetcookieBeanList = new ArrayList<>();
                                for (AuthInfoBean.SetcookieBean setcookieBean : setcookieBeans) {

                                    AuthInfo.DataBean.SetcookieBean newSetcookie = new AuthInfo.DataBean.SetcookieBean();

                                    if (setcookieBean == null) {
                                        continue;
                                    }
                                    newSetcookie.setSetCookie(setcookieBean.getSetCookie());
                                    newSetcookie.setUrl(setcookieBean.getUrl());
                                    newSetcookieBeanList.add(newSetcookie);
                                }
                                dataBean.setSetcookie(newSetcookieBeanList);
                            }
                        }
                        return dataBean;
                    }
                })
                .subscribe(callback);
    }
}
