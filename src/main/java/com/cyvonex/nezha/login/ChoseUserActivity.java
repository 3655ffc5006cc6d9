/*
 * Lists students decoded from JSON and logs in the selected one when the OK button is pressed.
 * `start` passes the JSON and credentials as extras. `initData` decodes them, moves the student
 * last picked for this unionId to the top, and closes the screen if the list, token or unionId is
 * missing. `onClick` reads the selection from the adapter, saves the account, refreshes APM config
 * and push binding, and posts success events before closing.
 */
package com.cyvonex.nezha.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.apm.ApmEngine;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.bean.GetFamilyResp;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and only the OK button is registered with it.
 */
public class ChoseUserActivity extends BaseActivity implements View.OnClickListener {

  private RecyclerView userList;
  private TextView okButton;
  private ManyInnerUserAdapter adapter;
  private String studentsJson;
  private String token;
  private String unionId;
  private String familyId;
  private List<GetFamilyResp.Student> students;

  public static void start(
      Context mContext, String studentsJson, String token, String unionId, String familyId) {
    Intent intent = new Intent(mContext, ChoseUserActivity.class);
    intent.putExtra("students", studentsJson);
    intent.putExtra("token", token);
    intent.putExtra("unionId", unionId);
    intent.putExtra("familyId", familyId);
    mContext.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chose_user_layout);
    initData();
    initViews();
  }

  private void initData() {
    studentsJson = getIntent().getStringExtra("students");
    token = getIntent().getStringExtra("token");
    unionId = getIntent().getStringExtra("unionId");
    familyId = getIntent().getStringExtra("familyId");

    // This is the last confirmed student id for this unionId, written in `onClick`.
    String mStudentIdFromApm = AppPreferences.getPreference(unionId);
    Gson gson = new Gson();
    // A null or malformed JSON string leaves students null and the exception is discarded; the
    // check below then closes the screen.
    try {
      students = (List<GetFamilyResp.Student>) gson.fromJson(studentsJson,
          new TypeToken<List<GetFamilyResp.Student>>() {
          }.getType());

      if (!TextUtils.isEmpty(mStudentIdFromApm)) {
        // 将指定学生移到列表第一个
        for (int i = 0; i < students.size(); i++) {
          // Example: stored s3 with [s1, s2, s3] becomes [s3, s1, s2].
          if (mStudentIdFromApm.equals(students.get(i).getStudentId())) {
            GetFamilyResp.Student student = students.remove(i);
            students.add(0, student);
            break;
          }
        }
      }

    } catch (Exception ex) {
    }

    // familyId is not checked here and is passed through to `saveLoginInfo` as read.
    if (students == null
        || students.size() == 0
        || TextUtils.isEmpty(token)
        || TextUtils.isEmpty(unionId)) {
      finish();
    }
  }

  private void initViews() {
    userList = findViewById(R.id.rv_user);
    okButton = findViewById(R.id.tv_user_ok);
    okButton.setOnClickListener(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    userList.setLayoutManager(linearLayoutManager);
    // The adapter also gets the stored student id, the same one used to reorder the list.
    adapter = new ManyInnerUserAdapter(
        ChoseUserActivity.this,
        students,
        AppPreferences.getPreference(unionId));
    userList.setAdapter(adapter);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Clicks on any other view are only tracked.
    if (v.getId() == R.id.tv_user_ok) {
      String studentID = adapter.getClickedStudentId();
      // Tracking is recorded before the early return so this path is counted like the others.
      if (TextUtils.isEmpty(studentID)) {
        ToastUtils.show("请选择需要登录的学生");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        return;
      }

      // Unlike the inner picker, no logout or clearing runs first; the account is
      // written over the current state.
      AccountHelper.saveLoginInfo(token, unionId, studentID, familyId);
      ApmEngine.getInstance().updateConfig(BaseApplication.getAPMConfig());
      // Keyed by unionId, this puts the chosen student first in the list the next time this screen
      // opens.
      AppPreferences.setPreference(unionId, studentID);
      LoginManager.bindPush(this);
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("isSuccess", true);
        // The `BridgeMessage` (code 200, isSuccess true) is posted before `LoginSuccessEvent`.
        BridgeMessage bridgeMessage = new BridgeMessage(200, jsonObject);
        EventBus.getDefault().post(bridgeMessage);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      EventBus.getDefault().post(new LoginSuccessEvent());
      finish();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Back is ignored and there is no close control, so the screen leaves only after a successful
   * confirm or a failed `initData` check.
   */
  @Override
  public void onBackPressed() {}
}
