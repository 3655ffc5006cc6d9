/*
 * Shows a list of students decoded from JSON and logs in whichever one is tapped. `start` packs
 * the JSON, token, unionId and familyId into extras, and `initData` reads them back. `initData`
 * then moves the student last picked for this unionId to the top, and closes the screen if the
 * list or credentials are missing. A row tap ends the old session, saves the new account, and
 * posts success events over EventBus before closing.
 */
package com.cyvonex.nezha.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseInnerUserActivity extends BaseActivity {

  /**
   * The raw JSON is kept beside the decoded list because `confirmSelection` stores this original
   * string, not the reordered list.
   */
  private String studentsJson;
  private String token;
  private String unionId;
  private String familyId;
  private List<GetFamilyResp.Student> students;
  private RecyclerView userList;
  private ImageView closeImage;
  private RelativeLayout closeLayout;
  private ManyInnerUserAdapter adapter;
  private View topView;

  /**
   * The extra keys must match those `initData` reads; an empty token or unionId, or JSON that is
   * not a non-empty list, makes the activity close itself.
   */
  public static void start(
      Context mContext, String studentsJson, String token, String unionId, String familyId) {
    Intent intent = new Intent(mContext, ChoseInnerUserActivity.class);
    intent.putExtra("students", studentsJson);
    intent.putExtra("token", token);
    intent.putExtra("unionId", unionId);
    intent.putExtra("familyId", familyId);
    mContext.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chose_inner_user_layout);
    initData();
    initViews();
  }

  private void initData() {
    studentsJson = getIntent().getStringExtra("students");
    token = getIntent().getStringExtra("token");
    unionId = getIntent().getStringExtra("unionId");
    familyId = getIntent().getStringExtra("familyId");

    // This is the student id last confirmed for this unionId, written by `confirmSelection`
    // through `setPreference(unionId, studentID)`.
    String mStudentIdFromApm = AppPreferences.getPreference(unionId);
    Gson gson = new Gson();
    // Any decode failure is swallowed and leaves students null, which the check below turns into
    // `finish()`.
    try {
      students =
          gson.fromJson(studentsJson, new TypeToken<java.util.List<GetFamilyResp.Student>>() {}.getType());

      if (!TextUtils.isEmpty(mStudentIdFromApm)) {
        // 将指定学生移到列表第一个
        for (int i = 0; i < students.size(); i++) {
          // Example: stored id s2 with list [s1, s2, s3] gives [s2, s1, s3]; with no match the
          // order is unchanged.
          if (mStudentIdFromApm.equals(students.get(i).getStudentId())) {
            GetFamilyResp.Student student = students.remove(i);
            students.add(0, student);
            break;
          }
        }
      }

    } catch (Exception ex) {
    }

    if (students == null
        || students.size() == 0
        || TextUtils.isEmpty(token)
        || TextUtils.isEmpty(unionId)) {
      finish();
    }
  }

  private void initViews() {
    topView = findViewById(R.id.v_top);
    // Tapping the top view or the close area dismisses the screen without logging in.
    topView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    userList = findViewById(R.id.rv_user);

    closeLayout = findViewById(R.id.rl_close);
    closeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    closeImage = findViewById(R.id.iv_close);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    userList.setLayoutManager(linearLayoutManager);
    // The adapter receives the same stored student id that drove the reordering above.
    adapter =
        new ManyInnerUserAdapter(
            ChoseInnerUserActivity.this,
            students,
            AppPreferences.getPreference(unionId));
    userList.setAdapter(adapter);
    // The callback carries no position, so `confirmSelection` reads the choice back from the
    // adapter; a single row tap logs in with no separate confirm step.
    adapter.setOnItemClickListener(new ManyInnerUserAdapter.OnItemClickListener() {
      @Override
      public void click() {
        confirmSelection();
      }
    });
  }

  private void confirmSelection() {
    String studentID = adapter.getClickedStudentId();
    // This guards against a click that left the adapter with no selected id.
    if (TextUtils.isEmpty(studentID)) {
      ToastUtils.show("请选择需要登录的学生");
      return;
    }

    // 清除之前的登录状态
    LoginManager.logoutAll();
    CookieUtil.clearUserCookies(0);

    AccountHelper.clearLoginInfo(BaseApplication.getContext());
    AccountHelper.saveLoginInfo(token, unionId, studentID, familyId);
    // APM is updated after saveLoginInfo so it picks up the newly saved account.
    ApmEngine.getInstance().updateConfig(BaseApplication.getAPMConfig());
    AppPreferences.setPreference(unionId, studentID);
    LoginManager.bindPush(this);
    // The original JSON and the student count are stored, not the reordered list.
    AppPreferences.saveChoseStudentList(studentsJson, students.size());

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("isSuccess", true);

      // Two events are posted in order: a `BridgeMessage` with code 200 and isSuccess true, then a
      // `LoginSuccessEvent`.
      BridgeMessage bridgeMessage = new BridgeMessage(200, jsonObject);
      EventBus.getDefault().post(bridgeMessage);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    EventBus.getDefault().post(new LoginSuccessEvent());
    finish();

  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, R.anim.chose_anim_control_bottom_hide);
  }

  /**
   * Back is ignored, so the screen closes only through the top view, the close area, a confirmed
   * selection or a failed `initData` check.
   */
  @Override
  public void onBackPressed() {}
}
