package cn.com.cyvonex.nymph;

import java.io.File;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Uploads each full business log file immediately as a single multipart post, with no batching. It
 * deletes the file after a successful response when deleteWhenUploadSuccess is set.
 */
public class BusinessReport extends BaseReport {

    private static final String BASE_URL = "http://logapi.example/";
    /** Where the app sends the reports instead (ending in "/"); null keeps BASE_URL. */
    public static String baseUrl;

    private BusinessReportService reportService;

    @Override
    protected void ensureServiceSafe(Retrofit retrofit) {
        if(reportService==null){
            reportService = retrofit.create(BusinessReportService.class);
        }
    }

    @Override
    protected void reportFile(File file) {
        MultipartBody.Part parts = buildFileBody(file,"text/html","file");
        Observable<ReportListResponse> observable = reportService.reportBizFile(parts);
        // Subscribing starts the request, and the Rx adapter built in BaseReport runs it on an io
        // thread. The subscriber gets no temp file to remove.
        observable.subscribe(new NymphSubscriber(file, deleteWhenUploadSuccess));
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl != null ? baseUrl : BASE_URL;
    }
}
