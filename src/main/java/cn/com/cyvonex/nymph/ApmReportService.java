package cn.com.cyvonex.nymph;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Retrofit API for APM uploads: one multipart POST that carries a file part with VTrace-Only-Key
 * and User-Agent headers, returning an Rx Observable of the parsed response.
 */
public interface ApmReportService {
    @Multipart
    @POST("/huatuo/v1/app/collect")
    Observable<UploadFileResponse> reportApmFile(@Header("VTrace-Only-Key") String vTraceOnlyKey,
                                                 @Header("User-Agent") String userAgent,
                                                 @Part MultipartBody.Part fileParts);

}
