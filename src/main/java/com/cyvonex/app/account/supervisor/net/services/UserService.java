/*
 * Retrofit interface for sign-up. It POSTs six form-encoded fields to the sign-up path and emits
 * the parsed AuthInfoBean through an RxJava Observable. The Java parameters reference and keyword
 * are sent as "referee" and "channelKeyword".
 */
package com.cyvonex.app.account.supervisor.net.services;

import com.cyvonex.app.account.supervisor.net.serverbeans.AuthInfoBean;

import me.lanvitia.lib.network.annotation.NonRESTful;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserService {

    @NonRESTful
    @FormUrlEncoded
    @POST("/api/mobile/user/appSignup")
    Observable<AuthInfoBean> signUp(@Field("mobile") String mobile, @Field("verifyCode") String verifyCode,
                                    @Field("referee") String reference, @Field("age") String age,
                                    @Field("channelId") String channelId, @Field("channelKeyword") String keyword);
}
