/*
 * Wraps the service endpoints. Each POST method serializes its request object to JSON with a new
 * Gson, wraps the JSON in an application/json RequestBody and calls the matching endpoint. It then
 * passes the Observable through applySchedulers, so the call runs on the io scheduler and results
 * arrive on the scheduler that was chosen. The service proxy comes from the shared RetrofitClient
 * singleton. Channel routing sends only the appId, as a query parameter.
 */
package com.cyvonex.iscp.httpserve.net;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.cyvonex.iscp.common.IscpSchedulerEnum;
import com.cyvonex.iscp.httpserve.httpframe.CyvoNexIscpService;
import com.cyvonex.iscp.httpserve.httpframe.model.Response;
import com.cyvonex.iscp.httpserve.httpframe.model.TokenResponse;
import com.cyvonex.iscp.httpserve.httpframe.request.AbnormalReportRequest;
import com.cyvonex.iscp.httpserve.httpframe.request.SaveResultRequest;
import com.cyvonex.iscp.httpserve.httpframe.request.UploadCompleteRequest;
import com.cyvonex.iscp.httpserve.httpframe.request.UploadGetTokenRequest;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class IscpClient extends RequestScheduler {

    /**
     * This runs at field initialization, so constructing an IscpClient forces the RetrofitClient
     * singleton and its OkHttp stack into existence.
     */
    private CyvoNexIscpService api = RetrofitClient.getInstance().createService(CyvoNexIscpService.class);

    /**
     * abnormal report
     */
    public Observable<Response> reportAbnormal(@NonNull AbnormalReportRequest reportRequest, IscpSchedulerEnum ise) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(reportRequest));
        // Nothing is sent yet, because the Retrofit Observable is cold and the HTTP call happens
        // only when a subscriber attaches.
        Observable<Response> response = api.abnormalReport(body);

        // A null ise falls back to the default scheduler inside applySchedulers.
        return applySchedulers(response, ise);
    }

    public Observable<Response<TokenResponse>> getToken(@NonNull UploadGetTokenRequest request, IscpSchedulerEnum ise) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        Observable<Response<TokenResponse>> response = api.getToken(body);

        return applySchedulers(response, ise);
    }

    public Observable<Response> saveResult(@NonNull SaveResultRequest request, IscpSchedulerEnum ise) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        Observable<Response> response = api.saveResult(body);

        return applySchedulers(response, ise);
    }

    public Observable<Response<Map<String, String>>> uploadComplete(@NonNull UploadCompleteRequest request, IscpSchedulerEnum ise) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(request));
        Observable<Response<Map<String, String>>> response = api.uploadComplete(body);

        return applySchedulers(response, ise);
    }

    public Observable<Response<String>> channelRoute(String appId, IscpSchedulerEnum ise) {
        Observable<Response<String>> response = api.channelRouter(appId);

        return applySchedulers(response, ise);
    }
}
