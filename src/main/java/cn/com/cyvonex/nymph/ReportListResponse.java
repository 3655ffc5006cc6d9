package cn.com.cyvonex.nymph;

/**
 * Reply to a business log upload.
 */
public class ReportListResponse extends NymphResponse {
}
