/*
 * Tracks which activity is the current page, so that reports can carry a per-page session id, the
 * activity's title and its class name. The lifecycle callbacks keep a map keyed by the activity's
 * hash code. Creation builds a new page record and makes it current, resume switches back to the
 * stored record, and destruction drops it. Each creation also samples free space on the data
 * directory and stores a low-storage flag that the engine reads before sending.
 */
package com.cyvonex.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.cyvonex.apm.util.CommonUtils;
import com.cyvonex.apm.bean.PageInfoBean;
import com.cyvonex.apm.eventenum.EventType;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH) public class ActivityProxy
		implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = "APMActivityProxy";

	/**
	 * Keyed by Activity.hashCode(), with entries added on create and removed on destroy; resuming
	 * an activity that has no stored entry leaves currentPage as it was.
	 */
	ConcurrentHashMap<Integer, PageInfoBean> pageInfos = new ConcurrentHashMap<>();
	/**
	 * The page that the getters read: it is set on every create, switched on resume, and becomes
	 * null once its own activity is destroyed.
	 */
	private PageInfoBean currentPage;

	/**
	 * Recomputed only in onActivityCreated, so it reflects free space at the latest activity
	 * creation and stays false until the first one.
	 */
	private boolean lowStorage = false;

	/**
	 * Held as a long so that 3 * gigabyte is computed in long arithmetic; 1024^3 is 1,073,741,824
	 * bytes.
	 */
	private long gigabyte = 1024 * 1024 * 1024;

	@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (null == activity) {
			return;
		}
		// A low result sends its event through ApmEngine.report, which drops events while
		// isLowStorage() is true; because the field is assigned only after the check returns, the
		// event goes out when the previous value was false and is suppressed on later creations
		// while storage stays low.
		lowStorage = checkStorageFull();
		int key = activity.hashCode();
		String pageSessionId = CommonUtils.randomId();
		currentPage = new PageInfoBean();
		currentPage.setPageSessionId(pageSessionId);
		currentPage.setCurrentPageName(activity.getTitle().toString());
		// The fully qualified activity class name serves as the page URL.
		currentPage.setCurrentPageUrl(activity.getComponentName().getClassName());
		pageInfos.put(key, currentPage);
	}

	@Override public void onActivityStarted(Activity activity) {

	}

	@Override public void onActivityResumed(Activity activity) {
		if (activity == null) {
			return;
		}
		int key = activity.hashCode();
		// Switches only for activities recorded at creation.
		if (pageInfos != null && pageInfos.containsKey(activity.hashCode())) {
			currentPage = pageInfos.get(key);
		}
	}

	@Override public void onActivityPaused(Activity activity) {

	}

	@Override public void onActivityStopped(Activity activity) {

	}

	@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override public void onActivityDestroyed(Activity activity) {
		if (activity == null) {
			return;
		}
		int key = activity.hashCode();
		if (pageInfos.containsKey(key)) {
			pageInfos.remove(key);
		}
		// Clears the current page only when it belonged to the destroyed activity, so the getters
		// return "" until the next create or resume.
		if (currentPage != null && !pageInfos.containsValue(currentPage)) {
			currentPage = null;
		}
	}

	/**
	 * Returns "" when there is no current page; ApmEngine.getAppInfo embeds this value as its
	 * fourth dash-separated field.
	 */
	public String getPageSessionId() {
		if (currentPage == null) {
			return "";
		}
		return currentPage.getPageSessionId();
	}

	/**
	 * Like the other two getters, this yields "" when there is no current page; ApmReporter copies
	 * the URL and name into each message's page fields.
	 */
	public String getCurrentPageUrl() {
		if (currentPage == null) {
			return "";
		}
		return currentPage.getCurrentPageUrl();
	}

	public String getCurrentPageName() {
		if (currentPage == null) {
			return "";
		}
		return currentPage.getCurrentPageName();
	}

	private boolean checkStorageFull() {
		// Counts free bytes on the data partition against a 3 GiB limit; for example, 2.5 GiB free
		// gives true and sends a report.
		long freeStorage = Environment.getDataDirectory().getFreeSpace();
		if (freeStorage < 3 * gigabyte) {
			reportLowStorage(freeStorage);
			return true;
		}
		return false;
	}

	public boolean isLowStorage() {
		return lowStorage;
	}

	private void reportLowStorage(long free) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Integer division truncates, so 2,900,000,000 bytes / 1,073,741,824 gives "2G".
			jsonObject.put("freeStorage", free / gigabyte + "G");
			jsonObject.put("msg", "storage is full");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApmEngine.getInstance().report(EventType.other, "apm", jsonObject);
	}
}
