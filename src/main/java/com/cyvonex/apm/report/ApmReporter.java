/*
 * Wraps each event in an APMMessage whose getters return the type, the event's enum name, the JSON
 * text and a device-and-page description, then writes it to the shared APM instance from
 * NymphRepositories. send and sendWithUser differ only in the trace key they pass to buildAppInfo:
 * an empty string, or the caller's userId. The getters are closures over the arguments, so the app
 * info is built each time getAppInfo is called, from the proxy and config as they stand at that
 * moment.
 */
package com.cyvonex.apm.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.cyvonex.log.APMMessage;
import cn.com.cyvonex.nymph.NymphRepositories;

import com.google.gson.Gson;
import com.cyvonex.apm.ActivityProxy;
import com.cyvonex.apm.ApmEngine;
import com.cyvonex.apm.R;
import com.cyvonex.apm.bean.APMConfig;
import com.cyvonex.apm.bean.NymphBasefConfig;
import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.apm.util.DeviceUtils;

import org.json.JSONObject;

public class ApmReporter {

	/**
	 * Volatile so that double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile ApmReporter instance;

	private ApmReporter() {

	}

	public static ApmReporter getInstance() {
		if (null == instance) {
			synchronized (ApmReporter.class) {
				if (null == instance) {
					instance = new ApmReporter();
				}
			}
		}
		return instance;
	}

	public void send(final Context context, final ActivityProxy activityProxy, final APMConfig config, final EventType event, final String type, final JSONObject content) {
		APMMessage message = new APMMessage() {
			@Override public String getType() {
				return type;
			}

			@Override public String getEvent() {
				return event.name();
			}

			@Override public String getContent() {
				return content == null ? "" : content.toString();
			}

			@Override public String getAppInfo() {
				// An empty trace key makes buildAppInfo ask the engine for a freshly built
				// app-info string.
				return buildAppInfo(context, activityProxy, config.getUserId(), config.getServiceId(), "");
			}
		};

		// The shared instance is set up by ReportInitializer.init, which runs from ApmEngine.init.
		NymphRepositories.getApmInstance().write(message);
	}

	public void sendWithUser( final Context context, final ActivityProxy activityProxy, final String userId, final APMConfig config, final EventType event, final String type, final JSONObject content) {
		APMMessage message = new APMMessage() {
			@Override public String getType() {
				return type;
			}

			@Override public String getEvent() {
				return event.name();
			}

			@Override public String getContent() {
				return content == null ? "" : content.toString();
			}

			@Override public String getAppInfo() {
				// The configured user id fills the user field, while the caller's userId goes only
				// into vTraceOnlyKey.
				return buildAppInfo(context, activityProxy, config.getUserId(), config.getServiceId(), userId);
			}
		};

		NymphRepositories.getApmInstance().write(message);
	}

	/**
	 * traceOnlyKey, when non-empty, becomes vTraceOnlyKey; otherwise a freshly generated app info
	 * string is used.
	 */
	private String buildAppInfo(Context context, ActivityProxy activityProxy, String userId, String serviceId, String traceOnlyKey) {
		// Without a context there is no device info, so the app info is empty.
		if (context == null) return "";

		NymphBasefConfig app = new NymphBasefConfig();
		// Uses the same "app_apm" default service id as ReportInitializer.
		app.setServiceId(TextUtils.isEmpty(serviceId) ? "app_apm" : serviceId);
		app.setAppVer(DeviceUtils.getAppVersion(context));
		app.setHwId(DeviceUtils.getHardwareId());
		app.setGUID(DeviceUtils.getGuid(context));
		app.setOutsideIp("");
		app.setUserId(userId);
		// Each fallback call to the engine's getAppInfo produces a new trace id.
		app.setvTraceOnlyKey(TextUtils.isEmpty(traceOnlyKey) ? ApmEngine.getInstance().getAppInfo() : traceOnlyKey);
		app.setOsCat("Android");
		app.setOsVer(DeviceUtils.getOsVersion());
		app.setNetType(DeviceUtils.getNetType(context));
		app.setApmVersion(context.getResources().getString(R.string.apmVersion));
		// With no proxy the page fields stay unset, and Gson leaves null fields out by default.
		if (activityProxy != null) {
			app.setPageUrl(activityProxy.getCurrentPageUrl());
			app.setPageName(activityProxy.getCurrentPageName());
		}

		Gson gson = new Gson();
		String gsonStr = gson.toJson(app);
		// Strips the outer braces so the result is a bare key-value list; for example, {"a":"b"}
		// becomes "a":"b".
		return gsonStr.substring(1,gsonStr.length()-1);
	}
}
