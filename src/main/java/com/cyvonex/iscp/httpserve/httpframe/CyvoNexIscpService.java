/*
 * Declares the Retrofit endpoints of the service, each returning an RxJava Observable that emits
 * the server's Response envelope. Channel routing is a GET with appId as a query parameter; the
 * token, upload-complete, abnormal-report and save-result calls are POSTs whose JSON bodies the
 * caller builds.
 */
package com.cyvonex.iscp.httpserve.httpframe;

import com.cyvonex.iscp.httpserve.httpframe.model.Response;
import com.cyvonex.iscp.httpserve.httpframe.model.TokenResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CyvoNexIscpService {

    @GET("iscp/api/v2/channel/route")
    Observable<Response<String>> channelRouter(@Query("appId") String appId);

    @POST("iscp/api/v1/vos/getToken")
    Observable<Response<TokenResponse>> getToken(@Body RequestBody body);

    @POST("iscp/api/v1/vos/uploadComplete")
    Observable<Response<Map<String, String>>> uploadComplete(@Body RequestBody body);

    /**
     * The abnormal-report and save-result calls use the raw Response type, so callers get no typed
     * data payload.
     */
    @POST("iscp/api/v1/abnormal/report")
    Observable<Response> abnormalReport(@Body RequestBody body);

    @POST("iscp/api/v1/result/save")
    Observable<Response> saveResult(@Body RequestBody body);

}
