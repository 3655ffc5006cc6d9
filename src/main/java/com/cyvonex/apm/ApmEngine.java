/*
 * Process-wide entry point for the monitoring library. init registers an ActivityProxy for
 * lifecycle callbacks, fills in a default user id, and sets up the reporting pipeline with an
 * app-info string. Each report is checked first: an event or type must be present, init must have
 * run, the payload must be non-empty and at most 2 KB, and storage must not be low. It then
 * refreshes the report configuration and hands the message to ApmReporter. init must run before
 * report, reportWithKey or getAppInfo, which throw otherwise.
 */
package com.cyvonex.apm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonex.apm.report.ApmReporter;
import com.cyvonex.apm.report.ReportInitializer;
import com.cyvonex.apm.util.CommonUtils;
import com.cyvonex.apm.bean.APMConfig;
import com.cyvonex.apm.eventenum.EventType;

import org.json.JSONObject;

public class ApmEngine {

	/**
	 * Placeholder user id used when none is configured; getAppInfo writes it as is instead of
	 * converting it to hex.
	 */
	private static final String DEFAULT_ID = "00000000";
	private static final String TAG = "APMEngine";
	private static final String SEPARATOR = "-";

	private Context context;

	/**
	 * Volatile so that double-checked locking in getInstance publishes a fully constructed engine
	 * to other threads.
	 */
	private static volatile ApmEngine instance;
	private ActivityProxy activityProxy;
	private APMConfig config;

	/**
	 * Empty until init; each init call replaces it with a new random id.
	 */
	private String sessionId;

	private ApmEngine() {
		sessionId = "";
	}

	public static ApmEngine getInstance() {
		if (null == instance) {
			synchronized (ApmEngine.class) {
				if (null == instance) {
					instance = new ApmEngine();
				}
			}
		}
		return instance;
	}

	public void init(Application application, APMConfig apmConfig) throws NullPointerException {
		if (application == null) {
			throw new NullPointerException("Application is null");
		}
		if (apmConfig == null) {
			throw new NullPointerException("APMConfig is null");
		}
		Log.e(TAG, "apm created");

		this.context = application.getApplicationContext();
		this.sessionId = CommonUtils.randomId();
		this.config = apmConfig;

		activityProxy = new ActivityProxy();
		// The proxy only sees lifecycle events that occur after this registration.
		application.registerActivityLifecycleCallbacks(activityProxy);

		if (TextUtils.isEmpty(config.getUserId())) config.setUserId(DEFAULT_ID);

		// getAppInfo() is evaluated here, so activityProxy and config must already be assigned
		// above or it throws.
		ReportInitializer.init(application, getAppInfo(), config);
	}

	/**
	 * Replaces the config and rebuilds the report config with a fresh app-info key; an empty user
	 * id in the new config becomes DEFAULT_ID inside refreshReport.
	 */
	public void updateConfig(APMConfig apmConfig) {
		if (apmConfig == null) {
			return;
		}
		this.config = apmConfig;
		refreshReport("");
	}

	public String getAppInfo() {
		if (activityProxy == null || config == null) {
			throw new NullPointerException("请先初始化APMEngine!");
		}

		String productId = config.getProductId();
		String userId = config.getUserId();

		// A null product id gives an empty first segment.
		if (productId == null) {
			productId = "";
		}
		// For example, "255" becomes "ff", while a non-numeric id such as "abc" falls back to
		// "00000000" inside toHexUserId.
		if (TextUtils.isEmpty(userId) || DEFAULT_ID.equals(userId)) {
			userId = DEFAULT_ID;
		} else {
			userId = CommonUtils.toHexUserId(userId);
		}

		StringBuffer sb = new StringBuffer();// 顺序 productId, 十六进制userId, sessionId, pageSessionId, 空, traceId
		// A new random trace id per call, so the last segment differs on each call.
		String traceId = CommonUtils.randomId();
		// Example: productId "p1", user "255", session S, no current page and trace T give
		// "p1-ff-S---T".
		sb.append(productId).append(SEPARATOR).append(userId).append(SEPARATOR).append(sessionId).append(SEPARATOR)
			.append(activityProxy.getPageSessionId()).append(SEPARATOR)
			.append("").append(SEPARATOR).append(traceId);
		return sb.toString();
	}

	/**
	 * A non-empty userId is used as the vTraceOnlyKey as is; an empty one uses a freshly built
	 * getAppInfo() string.
	 */
	private void refreshReport(String userId) {
		if (TextUtils.isEmpty(config.getUserId())) { config.setUserId(DEFAULT_ID); }

		String vTraceOnlyKey = TextUtils.isEmpty(userId) ? getAppInfo() : userId;
		ReportInitializer.createReport(context, vTraceOnlyKey, config);
	}

	public void report(EventType event, String type, JSONObject contentJSON) {
		if (event == null && TextUtils.isEmpty(type)) {
			throw new RuntimeException("EventType and type 不能同时为空!");
		}
		if (activityProxy == null) {
			throw new RuntimeException("请先初始化APMEngine!");
		}
		// Invalid payloads are dropped silently; for example, a 3 KB JSON body returns here.
		if (contentJSON == null || !CommonUtils.isPayloadValid(contentJSON.toString()))
			return;
		if (activityProxy.isLowStorage()) return;
		// Rebuilds the report config on every event, so its key carries the current page session
		// id and a new trace id.
		refreshReport("");
		ApmReporter.getInstance().send(context, activityProxy, config, event, type, contentJSON);
	}

	public void reportWithKey(String userId, EventType event, String type, JSONObject contentJSON) {
		if (event == null && TextUtils.isEmpty(type)) {
			throw new RuntimeException("EventType and type 不能同时为空!");
		}
		if (activityProxy == null) {
			throw new RuntimeException("请先初始化APMEngine!");
		}
		if (contentJSON == null || !CommonUtils.isPayloadValid(contentJSON.toString()))
			return;
		if (activityProxy.isLowStorage()) return;
		// The caller's userId becomes the trace key both in the report config and in the message's
		// app info.
		refreshReport(userId);
		ApmReporter.getInstance().sendWithUser(context, activityProxy, userId, config, event, type, contentJSON);
	}

	/**
	 * True only after init has assigned both fields.
	 */
	public boolean isReady() {
		return activityProxy != null && config != null;
	}
}
