/*
 * A debug screen for testers. It can switch the backend environment, save a custom host, open an
 * H5 page or a course detail page from typed input, scan a QR code and route to it, and show cache
 * and play-point counts. onCreate binds views, and then initViews restores the saved environment,
 * attaches the radio listener and starts a worker thread that reads cache info and posts the
 * results back to the UI thread. Scanning asks for camera permission and then storage permission,
 * and each grant re-enters startScan until both are held. The scan result is kept in qrUri for the
 * classroom route button.
 */
package com.cyvonex.nezha;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.zxing.activity.CaptureActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CacheInfo;
import com.cyvonex.nezha.db.PlayPointDao;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.CacheManager;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.FileUtils2;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends BaseActivity {

    public static String browserUrlPrefix = "demoapp://app/browser?url=";

    @BindView(R.id.btn_zxing)
    Button btnZxing;
    @BindView(R.id.btn_delete_last)
    Button btn_delete_last;
    @BindView(R.id.btn_to_ai_room)
    Button btn_to_ai_room;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.iv_toCourseDetial)
    ImageView ivToCourseDetial;


    /**
     * These views are found with findViewById in initViews, not by the binder, so they are
     * non-null only after onCreate has run.
     */
    private EditText etDroneHost;
    private Button btnDrone;
    private EditText etH5Url;
    private ImageView ivToH5;
    private EditText etCourseId;

    private RadioGroup rgEnvironment;
    private RadioButton rbStage, rbPre, rbOnline, rbDrone;

    /**
     * Only a successful scan result sets this, and the classroom route button reads it.
     */
    private String qrUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Binding must come before initViews, which writes to bound views such as et_size, tv_size
        // and tv_all_cache; until binding runs those fields are null.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        etCourseId = findViewById(R.id.course_id);
        etDroneHost = findViewById(R.id.et_drone);
        btnDrone = findViewById(R.id.btn_drone);
        etH5Url = findViewById(R.id.h5_test);
        ivToH5 = findViewById(R.id.iv_toH5);

        rgEnvironment = findViewById(R.id.rg);
        rbStage = findViewById(R.id.rb_stage);
        rbPre = findViewById(R.id.rb_pre);
        rbOnline = findViewById(R.id.rb_online);
        rbDrone = findViewById(R.id.rb_drone);

        // environment codes: 0 online, 1 pre, 2 stage, 3 drone
        int netEnv = AppPreferences.getNetEnv(this);
        // Any saved value other than 0, 1 or 2 falls to the last branch, so an unknown code is
        // shown as drone.
        if (netEnv == 0) {
            rbOnline.setChecked(true);
            ToastUtils.showToast(this, "当前环境是online");
        } else if (netEnv == 1) {
            rbPre.setChecked(true);
            ToastUtils.showToast(this, "当前环境是pre");
        } else if (netEnv == 2) {
            rbStage.setChecked(true);
            ToastUtils.showToast(this, "当前环境是stage");
        } else {
            rbDrone.setChecked(true);
            ToastUtils.showToast(this, "当前环境是drone");
        }
        // The saved choice is checked above before this listener is attached. Restoring it
        // therefore neither rewrites preferences nor clears login info; only later user changes
        // do.
        rgEnvironment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_online:
                        AppPreferences.setNetEnv(DebugActivity.this, 0);
                        // The host saved here is whatever NetApi.getNezhaHost returns at this
                        // moment. The field then shows the stored value read back from
                        // preferences.
                        AppPreferences.setNetEnvString(BaseApplication.getContext(), NetApi.getNezhaHost());
                        etDroneHost.setText(AppPreferences.getNetEnvString(BaseApplication.getContext()));
                        ToastUtils.showToast(DebugActivity.this, "已切到online环境，请重启app");
                        break;
                    case R.id.rb_pre:
                        AppPreferences.setNetEnv(DebugActivity.this, 1);
                        AppPreferences.setNetEnvString(BaseApplication.getContext(), NetApi.getNezhaHost());
                        etDroneHost.setText(AppPreferences.getNetEnvString(BaseApplication.getContext()));
                        ToastUtils.showToast(DebugActivity.this, "已切到pre环境，请重启app");
                        break;
                    case R.id.rb_stage:
                        AppPreferences.setNetEnv(DebugActivity.this, 2);
                        AppPreferences.setNetEnvString(BaseApplication.getContext(), NetApi.getNezhaHost());
                        etDroneHost.setText(AppPreferences.getNetEnvString(BaseApplication.getContext()));
                        ToastUtils.showToast(DebugActivity.this, "已切到stage环境，请重启app");
                        break;
                    // Selecting drone only empties the host field. The env code and host are saved
                    // later, when the drone button is clicked with a custom host.
                    case R.id.rb_drone:
                        etDroneHost.setText("");
                        break;
                }
                // This runs for every checked change, the drone option included, so any switch
                // clears the stored login info.
                AccountHelper.clearLoginInfo(DebugActivity.this);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        etDroneHost.setText(NetApi.getNezhaHost());

        // Shows the current least-size preference; btn_ok saves this field back.
        et_size.setText(AppPreferences.getLeastSize() + "");

        // tv_all_cache gets a placeholder first and is filled in when the worker posts the
        // formatted directory size.
        loadCacheInfoAsync();
        tv_size.setText("系统空间:\n" + FileUtils2.getFreeSpaceMb());
        tv_all_cache.setText("启蒙占用:");

        showPlayPointCount();
    }

    /**
     * Shows the retention limit PlayPointDao.mostCount next to the current record count. It is
     * called again after each delete or limit change so the text stays current.
     */
    private void showPlayPointCount() {
        tv_count.setText("留 " + PlayPointDao.mostCount + " 条现有" + PlayPointDao.getAllRecordCount());
    }

    @BindView(R.id.tv_size)
    TextView tv_size;

    /**
     * The try/catch covers only creating and starting the thread. Exceptions thrown inside
     * computeCacheInfo happen on the worker and are not caught here.
     */
    private void loadCacheInfoAsync() {
        try {
            tv_all_cache.setText("启蒙占用:");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    computeCacheInfo();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker writes these in computeCacheInfo and showCanClear reads them on the UI thread;
     * volatile makes the worker's writes visible there.
     */
    private volatile int cacheFileCount = 0;
    private volatile long cacheTotalSize = 0;

    /**
     * Runs off the UI thread. It formats the size of the external files directory and posts it,
     * then reads the cache-info JSON file, sums each entry's size into cacheTotalSize and records
     * the entry count before posting showCanClear. If the file read returns null it stops after
     * the first post, and tv_can_clear keeps its old text.
     */
    final void computeCacheInfo() {
        String path = CacheManager.formatFileSize(BaseApplication.getContext().getExternalFilesDir(""));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCacheDir(path);
            }
        });

        String json = FileUtils2.readFile(new File(CacheDirs.cacheInfoFile).getAbsolutePath());
        if (json == null) {
            return;
        }

        List<CacheInfo> momentList = JSON.parseArray(json, CacheInfo.class);
        // A null parse result is treated as an empty list, which gives a count of 0 and adds
        // nothing to the total.
        if (momentList == null) {
            momentList = new ArrayList<>();
        }

        for (int i = 0; i < momentList.size(); i++) {
            CacheInfo cacheInfo = momentList.get(i);
            cacheTotalSize += cacheInfo.size;
        }

        cacheFileCount = momentList.size();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCanClear();
            }
        });
    }

    @BindView(R.id.tv_all_cache)
    TextView tv_all_cache;

    @BindView(R.id.tv_can_clear)
    TextView tv_can_clear;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.et_size)
    EditText et_size;

    @BindView(R.id.et_count)
    EditText et_count;

    @BindView(R.id.btn_ok)
    Button btn_ok;

    @BindView(R.id.btn_set_most)
    Button btn_set_most;

    /**
     * This runs from a runnable posted by the worker, possibly after the user has left the screen.
     * The two guards drop the update when activity is null or another activity is now current.
     */
    final void showCacheDir(String s) {
        if (activity == null) {
            return;
        }

        // only update while this screen is still the foreground activity
        if (BaseActivityLifecycle.getCurrentActivity() != activity) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("启蒙占用:\n");
        sb.append(s);
        tv_all_cache.setText(sb.toString());
    }

    /**
     * Integer division by 1024 truncates. For example, entries of 2048 and 3072 give a total of
     * 5120, so the text shows 2, then the arrow, then 5.
     */
    final void showCanClear() {
        StringBuilder sb = new StringBuilder();
        sb.append("缓存课包:\n");
        sb.append(cacheFileCount);
        sb.append("->");
        sb.append(cacheTotalSize / 1024);
        tv_can_clear.setText(sb.toString());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The Bugly tag is set only when AppPreferences.isAgree returns true.
        if (AppPreferences.isAgree()) {
            BaseApplication.setBuglyTagId(getApplicationContext(), 1);
        }
    }

    /**
     * One handler serves every annotated id. The binding class wires each id to it through a
     * debouncing listener.
     */
    @OnClick({R.id.btn_delete_last, R.id.btn_set_most, R.id.tv_bridge, R.id.btn_drone, R.id.btn_ok, R.id.btn_zxing, R.id.iv_toH5, R.id.btn_to_ai_room, R.id.iv_toCourseDetial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete_last:
                // Deletes surplus play-point records as PlayPointDao decides, then refreshes the
                // count text.
                PlayPointDao.deleteLastMoreIfNeed();
                showPlayPointCount();
                break;
            case R.id.btn_set_most:
                int count = SafeParser.parseIntSafe(et_count.getText().toString());
                // Only positive counts are accepted; 0 or a negative value leaves mostCount
                // unchanged and shows a toast. The new limit is kept only in the static field.
                if (count > 0) {
                    PlayPointDao.mostCount = count;
                    showPlayPointCount();
                } else {
                    ToastUtils.showToast("最少保留一条");
                }
                break;
            case R.id.btn_ok:
                AppPreferences.setLeastSize(SafeParser.parseIntSafe(et_size.getText().toString()));
                ToastUtils.showToast("设置成功");
                // Saving the size also closes the screen.
                finish();
                break;
            case R.id.btn_zxing:
                // startScan may return early to ask for permissions, but the result field is
                // cleared either way.
                startScan();
                etResult.setText("");
                break;
            case R.id.btn_to_ai_room:
                // qrUri is set only by a successful scan, so this route needs a scan first.
                if (TextUtils.isEmpty(qrUri)) {
                    ToastUtils.showToast("path为空");
                    return;
                }
                // Takes the url query parameter of the scanned URI, then onlineClassId from that
                // inner URL, and syncs cookies for it. Any failure is printed and ignored, so the
                // routing below still runs.
                try {
                    String targetURL = Uri.parse(qrUri).getQueryParameter("url");
                    String onlineClassId = Uri.parse(targetURL).getQueryParameter("onlineClassId");
                    CookieUtil.syncCookies(targetURL, onlineClassId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppPreferences.isAgree()) {
                    // The tag id chosen depends on BaseApplication.isDebug.
                    BaseApplication.setBuglyTagId(getApplicationContext(), BaseApplication.isDebug ? 179129 : 179128);
                }
                EventTracker.trackRoomPath("classroom_router_uri", "" + qrUri);
                // Routes to the raw scanned URI after recording it through EventTracker.
                RouterManager.getInstance().buildPostcard(qrUri).navigation(this);
                break;
            case R.id.iv_toH5:
                // The input is trimmed, so text made only of spaces counts as empty.
                String h5Url = etH5Url.getText().toString().trim();
                if (h5Url.equals("")) {
                    ToastUtils.showToast(this, "请输入url");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", h5Url);
                Router.startActivity("/app/browser", bundle);
                break;
            case R.id.iv_toCourseDetial:
                String courseId = etCourseId.getText().toString().trim();
                if (courseId.equals("")) {
                    ToastUtils.showToast(this, "请输入正确的课程id");
                    return;
                }
                Bundle courseBundle = new Bundle();
                // Non-numeric input is refused with the same message as empty input.
                try {
                    courseBundle.putLong("scheduleId", Long.parseLong(courseId));
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(this, "请输入正确的课程id");
                    return;
                }
                courseBundle.putBoolean("debugEnter", true);
                Router.startActivity("/app/coursedetial", courseBundle);

                break;
            case R.id.btn_drone:
                if (TextUtils.isEmpty(etDroneHost.getText())) {
                    ToastUtils.showToast("请输入host");
                    return;
                }
                // A custom host is saved as env 3 only when it differs from all three fixed hosts.
                // Entering one of them does nothing and shows no toast. The comparison is exact,
                // so a host missing its trailing slash counts as custom.
                if (!etDroneHost.getText().toString().equals("https://prod.host.example/")
                        && !etDroneHost.getText().toString().equals("https://stage.host.example/")
                        && !etDroneHost.getText().toString().equals("https://pre.host.example/")) {
                    AppPreferences.setNetEnv(BaseApplication.getContext(), 3);
                    AppPreferences.setNetEnvString(BaseApplication.getContext(), etDroneHost.getText() + "");
                    ToastUtils.showToast("切换成功请重新启动APP");
                    // If drone was not already checked, this fires the radio listener. Its drone
                    // case then empties the host field and clears login info, after the host has
                    // already been saved.
                    rbDrone.setChecked(true);
                }
                break;
            case R.id.tv_bridge:
                // Opens a page bundled in the app's assets through Router.openBrowser.
                Router.openBrowser("file:///android_asset/bridge_protocol_test.html");
                break;

        }
    }


    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell the scan
     * result and the two permission prompts apart.
     */
    private static final int REQUEST_CODE_SCAN = 11002;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 11003;
    private static final int CAMERAMIC_STORAGE = 11004;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("qr_scan_result");
            try {
                // The decoded text is shown only briefly: the raw path replaces it below and is
                // also what qrUri keeps, so routing uses the undecoded URI.
                etResult.setText(URLDecoder.decode(path, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            qrUri = path;
            etResult.setText(qrUri + "");
        }
    }


    private void startScan() {
        // Camera permission is checked first, and storage only once camera is granted. Each
        // request returns, and a grant makes onRequestPermissionsResult call startScan again, so a
        // first run can take two prompts before CaptureActivity opens.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the system says an explanation should be
            // shown, such as after an earlier denial; the request is made in both cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
            return;
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERAMIC_STORAGE);
            return;
        }

        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);       /*activity 回调*/
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                // A grant re-enters startScan, which then checks the next permission or opens the
                // scanner. An empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                break;
            case CAMERAMIC_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
