/*
 * Mutable record of one page load: five timing values, whether they came from script, and whether
 * the page was served from offline files. Every timing starts at -1, so any value left unset makes
 * isValid fail, and toString lists all fields one per line for logging.
 */
package cn.com.cyvonex.libs.hybooster.apm;

public class WebViewPerformance {
	public String url;
	public double pageLoadTime;
	public double domInteractiveTime;
	public double domContentLoadTime;
	public double domCompleteTime;
	public double pageDownloadTime;
	public boolean byJs;
	public boolean localFlag;//是否是离线文件

	public WebViewPerformance() {
		pageLoadTime = -1;
		domInteractiveTime = -1;
		domContentLoadTime = -1;
		domCompleteTime = -1;
		pageDownloadTime = -1;
		byJs = false;
	}

	/**
	 * Accepts a sample only when all five timings lie in (0, 100000]; one unset (-1), zero or
	 * larger value rejects it, for example pageLoadTime 120000 returns false.
	 */
	public boolean isValid() {
		if (pageLoadTime <= 0 || pageLoadTime > 100000)
			return false;
		if (domInteractiveTime <= 0 || domInteractiveTime > 100000)
			return false;
		if (domContentLoadTime <= 0 || domContentLoadTime > 100000)
			return false;
		if (domCompleteTime <= 0 || domCompleteTime > 100000)
			return false;
		if (pageDownloadTime <= 0 || pageDownloadTime > 100000)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "url:" + this.url + "\n\r" +
				"pageLoadTime:" + this.pageLoadTime + "\n\r" +
				"domInteractiveTime:" + this.domInteractiveTime + "\n\r" +
				"domContentLoadTime:" + this.domContentLoadTime + "\n\r" +
				"domCompleteTime:" + this.domCompleteTime + "\n\r" +
				"pageDownloadTime:" + this.pageDownloadTime + "\n\r" +
				"byJs:" + this.byJs + "\n\r" +
				"localFlag:" + this.localFlag + "\n\r";
	}
}
