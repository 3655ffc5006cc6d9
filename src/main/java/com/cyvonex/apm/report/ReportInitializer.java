/*
 * Sets up the APM log store and the report configuration used by the library. init configures a
 * LogStore builder (files directory, size cap, no encryption, no immediate upload, empty
 * listeners) and passes it, with a report, to NymphRepositories.initApmInstance. createReport,
 * which ApmEngine also calls before each event, rebuilds the ApmReport.Config. It creates the
 * single ApmReport on the first call and afterwards swaps the new config into it.
 */
package com.cyvonex.apm.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.cyvonex.log.LogStore;
import cn.com.cyvonex.nymph.ApmReport;
import cn.com.cyvonex.nymph.NymphRepositories;

import com.cyvonex.apm.bean.APMConfig;
import com.cyvonex.apm.util.DeviceUtils;

public class ReportInitializer {
	/**
	 * Replaced with a new object on every createReport call.
	 */
	private static ApmReport.Config config;
	/**
	 * One shared report kept across calls; the local variable of the same name in init receives
	 * this same object.
	 */
	private static ApmReport report;

	public static void init(Context context, String vTraceOnlyKey, APMConfig apmConfig) {
		// The cap is 2 * 1024 * 1024 = 2,097,152 bytes.
		LogStore.Builder builder = new LogStore.Builder()
				.dir(context.getFilesDir().toString())// 存储路径
				.maxSize(2 * 1024 * 1024)
				.sugar("vk_test")
				.useEncrypt(false)
				.release(true)
				.immediatelyUpload(false)
				.listener(new LogStore.LogStoreListener() {
					// 存储空间不足回调
					@Override public void onFull(String filePath, boolean isImmediatelyUpload) {

					}

					// 异常
					@Override public void onError() {

					}
				});

		ApmReport report = createReport(context, vTraceOnlyKey, apmConfig);
		NymphRepositories.initApmInstance(builder, report);
	}

	public static ApmReport createReport(Context context, String vTraceOnlyKey, APMConfig apmConfig) {
		config = new ApmReport.Config(context.getApplicationContext());
		config.setServiceId(TextUtils.isEmpty(apmConfig.getServiceId()) ? "app_apm" : apmConfig.getServiceId());
		config.setAppVersion(DeviceUtils.getAppVersion(context));
		config.setHwId(DeviceUtils.getHardwareId());
		config.setGUID(DeviceUtils.getGuid(context));
		config.setOutsideIp("");
		config.setUserId(apmConfig.getUserId());
		config.setvTraceOnlyKey(vTraceOnlyKey);
		config.setOsCat("Android");
		config.setOsVer(DeviceUtils.getOsVersion());

		// Only the first call constructs the report; later calls just replace its config.
		if (report == null) {
			report = new ApmReport(config);
		} else {
			report.setConfig(config);
		}
		return report;
	}
}
