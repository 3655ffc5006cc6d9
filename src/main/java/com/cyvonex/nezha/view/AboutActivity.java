/*
 * Shows the app version and an update row. Tapping the row asks the server for an update through
 * NetApi, then either shows a toast that the app is current or opens TempUpdateActivity with the
 * response. The red dot beside the row follows AppPreferences and is refreshed on every resume, so
 * a change made on another screen shows on return.
 */
package com.cyvonex.nezha.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.update.TempUpdateActivity;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private RelativeLayout updateLayout;
    private ImageView redDot;
    private BaseDownloadTask downloadTask;
    private Loading loading;
    private ProtocolView protocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_about, true);

        setBarTitle("关于Acme乐学");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, including returns from the update screen.
        EventTracker.trackPageEnter("about");

        // 检测红点是否需要显示
        if (AppPreferences.isRedpointDisplay()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreate after inflateContent, so redDot is found before onResume first uses it.
     */
    private void initViews() {
        // 版本信息
        versionText = (TextView) findViewById(R.id.tv_version);
        showAppVersion();

        updateLayout = (RelativeLayout) findViewById(R.id.layout_update);
        updateLayout.setOnClickListener(this);
        redDot = (ImageView) findViewById(R.id.iv_red);

        protocolView = findViewById(R.id.pv_lab);
        protocolView.setRefundVisiable();
    }

    // 显示版本号
    private void showAppVersion() {
        String versionName = DeviceUtils2.getVersionName(this);

        versionText.setText("版本号：" + versionName);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A throttled tap still gets the tracking call but starts no update check.
        if (QuickClickUtil.isQuickClick(v.getId())) { //点击频率限制
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.layout_update) {

            checkUpdate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void checkUpdate() {
        // One Loading dialog is created and reused across checks; each callback dismisses it
        // before handling the result.
        if (loading == null) {
            loading = Loading.create(this);
        }
        loading.show();

        NetApi.checkUpdateScale(new IReqCallback<UpdateResp>() {
            @Override
            public void onResponse(UpdateResp resp) {
                if (null != loading)
                    loading.dismiss();

                // A null response or null data only closes the dialog, with no message. An update
                // type of 0 means no update; any other value passes the whole response to
                // TempUpdateActivity under the "update" key.
                if (resp != null && resp.getData() != null) {
                    LogUtils.logDebug("--getUpdate---", "------ld-----getUpdate------" + resp.getData().isUpdate() + "---" + resp.getData().getApk());
                    if (resp.getData().getUpdateType() == 0) {
                        ToastUtils.show("已经是最新版本");
                    } else {
                        Intent intentApkActivity = new Intent(AboutActivity.this, TempUpdateActivity.class);
                        intentApkActivity.putExtra("update", resp);
                        startActivity(intentApkActivity);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (null != loading)
                    loading.dismiss();
                LogUtils.logDebug("getUpdate", errorMsg);
                ToastUtils.show(errorMsg);
            }
        });

    }


}
