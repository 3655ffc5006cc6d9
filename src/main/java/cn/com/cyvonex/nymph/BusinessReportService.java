package cn.com.cyvonex.nymph;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Retrofit API for business logs: a multipart POST of one file to topics/na, relative to the base
 * URL.
 */
public interface BusinessReportService {

    @Multipart
    @POST("topics/na")
    Observable<ReportListResponse> reportBizFile(@Part MultipartBody.Part fileParts);

}
