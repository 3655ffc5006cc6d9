/*
 * Runs the login screen, which has two modes: phone number plus SMS code (the default) and account
 * plus password. Requests go to a LoginManager created in onCreate. Results come back through the
 * public methods onVerifyCodeSent, onLoginSuccess and onLoginFailed and the EventBus subscriber.
 * startGeetestCheck opens a captcha dialog, and a valid captcha result re-sends the code or login
 * request with the captcha fields attached. The text watchers, the click handler and the countdown
 * share the mode flags and verifyState to decide which buttons are enabled. initViews must run
 * before initInputWatchers, because the watchers use the views it looks up.
 */
package com.cyvonex.nezha.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.Verify;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;
import com.cyvonex.nezha.utils.anni.SingleClick;
import com.cyvonex.nezha.view.CompleteLoadButton;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录页
 */
@Route(path = "/app/login")
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Values stored in checkType; the captcha listener compares them by reference, so callers of
     * startGeetestCheck must pass these constants.
     */
    public static final String CHECK_TYPE_VERIFICATION = "1";
    public static final String CHECK_TYPE_LOGIN = "2";
    /**
     * Decides which request a successful captcha triggers: resending the code or logging in.
     */
    public String checkType;
    public GT3GeetestUtils geetestUtils;
    public CompleteLoadButton loginButton;
    private LinearLayout vkLayout;
    private LinearLayout otherLayout;
    private ImageView closeButton;
    private RelativeLayout multiLayout;
    private TextView loginTypeText;
    private boolean isPhoneLogin = true; // false账号密码 true手机号登录
    private LinearLayout inputLayout;
    private LinearLayout agreeLayout;
    private CheckBox agreeCheckBox;
    private ImageView headImage;
    private ImageView clearPhoneButton; // 清除手机号
    private Subscription countdownSubscription;
    private EditText phoneEdit; // 手机号
    private EditText verifyCodeEdit; // 验证码
    private LinearLayout verifyLayout; // “获取验证码”布局
    private TextView verifyText; // “获取验证码”文本
    /**
     * Null until the phone field first changes. After that it is IDLE (number incomplete), PREPARE
     * (code can be requested) or GETTING (countdown running, which blocks watcher updates).
     */
    private Verify verifyState;
    /**
     * Passed to every loginWithUc call; the click handler switches it between
     * LoginManager.loginType and LoginManager.loginMode together with isPhoneLogin.
     */
    private int loginType;
    /**
     * The same object handed to geetestUtils.init, so later calls to setApi1Json update the
     * configuration the SDK was initialised with.
     */
    private GT3ConfigBean geetestConfig;
    private LoginManager loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginPresenter = new LoginManager(this);

        initViews();

        // Built before the watchers so the captcha helper exists whenever a request can be sent.
        initGeetest();

        initInputWatchers();

        //埋点
        EventTracker.trackPageEnter("login");
    }


    public void startGeetestCheck(JSONObject json, String type) {
        LogUtils.logDebug(className, "--startCheck--" + json.toString());
        // Stored before the dialog opens, so the listener's onDialogResult knows which request to
        // repeat.
        this.checkType = type;
        geetestUtils.startCustomFlow();
        // Runs between startCustomFlow and getGeetest, so the server JSON is on the shared config
        // before the captcha is fetched.
        geetestConfig.setApi1Json(json);
        geetestUtils.getGeetest();
    }

    private void initGeetest() {
        geetestUtils = new GT3GeetestUtils(this);

        geetestConfig = new GT3ConfigBean();
        // 设置验证模式
        geetestConfig.setPattern(1);
        // 设置点击灰色区域是否消失
        geetestConfig.setCanceledOnTouchOutside(false);
        // 设置语言
        geetestConfig.setLang(null);
        // 设置加载超时时间，单位毫秒
        geetestConfig.setTimeout(10000);
        // 设置webview请求超时，单位毫秒
        geetestConfig.setWebviewTimeout(10000);

        // 设置回调监听
        geetestConfig.setListener(new GT3Listener() {

            @Override
            public void onDialogReady(String duration) {
                LogUtils.logDebug(className, "GT3BaseListener-->onDialogReady-->" + duration);
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                LogUtils.logDebug(className, "GT3BaseListener-->onReceiveCaptchaCode-->" + code);
            }

            /**
             * 验证结果
             */
            @Override
            public void onDialogResult(String result) {
                LogUtils.logDebug(className, "GT3BaseListener-->onDialogResult-->" + result);
                try {
                    // Parses the dialog result into a generic map; malformed JSON throws and is
                    // swallowed below, so nothing is sent.
                    Map<String, Object> response = new Gson().fromJson(result, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // The request is repeated only when all three captcha fields are present;
                    // otherwise the result is ignored.
                    if (response != null && response.containsKey("geetest_challenge") && response.containsKey("geetest_seccode") && response.containsKey("geetest_validate")) {
                        // Reference comparison, which matches because checkType holds one of the
                        // two constants.
                        if (checkType == CHECK_TYPE_VERIFICATION) {
                            loginPresenter.verifyUcCaptcha(getPhoneNumber(), response);
                        } else if (checkType == CHECK_TYPE_LOGIN) {
                            loginPresenter.loginWithUc(loginType, getPhoneNumber(), getCodeOrPassword(), response);
                        }
                        // Shown right after the request is handed to the presenter, without
                        // waiting for its outcome.
                        geetestUtils.showSuccessDialog();
                    }
                } catch (Exception ignore) {
                }
            }

            /**
             * 统计信息
             */
            @Override
            public void onStatistics(String result) {
                LogUtils.logDebug(className, "GT3BaseListener-->onStatistics-->" + result);
            }

            @Override
            public void onClosed(int type) {
                LogUtils.logDebug(className, "GT3BaseListener-->onClosed-->" + type);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logDebug(className, "GT3BaseListener-->onSuccess-->" + result);
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                LogUtils.logDebug(className, "GT3BaseListener-->onFailed-->" + error.toString());
            }

            @Override
            public void onButtonClick() {

            }
        });

        // 初始化验证
        geetestUtils.init(geetestConfig);
    }

    private void initViews() {
        // 头部图片
        initHeadImage();

        //包裹输入区域的linearlayout
        inputLayout = findViewById(R.id.layout_input);
        //协议布局
        agreeLayout = findViewById(R.id.layout_agree);
        //协议同意checkbox
        agreeCheckBox = findViewById(R.id.chb_agree);
        // Starts in phone-code mode; the click handler swaps this value when the mode changes.
        loginType = LoginManager.loginType;// 记录当前登录方式

        //用于输入手机号
        phoneEdit = findViewById(R.id.edt_phoneNumber);
        // The focus listener shows the clear button only while this field is focused.
        phoneEdit.setOnFocusChangeListener(this);

        //用于输入验证码 or 用于输入密码
        verifyCodeEdit = (EditText) findViewById(R.id.edt_verifycode);

        //验证码的文本和按钮布局
        verifyLayout = (LinearLayout) findViewById(R.id.ll_verify);
        // 点击获取验证码
        verifyLayout.setOnClickListener(this);

        //登录按钮 设置文字
        loginButton = findViewById(R.id.btn_login);
        loginButton.setText("登录");
        // onComplete runs the submit checks and sends the login request.
        loginButton.setOnCompleteListener(completeListener);

        // “获取验证码”文本
        verifyText = findViewById(R.id.tv_send);

        // 清除输入的手机号
        clearPhoneButton = findViewById(R.id.iv_login_delete_phone);
        //登录页关闭按钮
        closeButton = (ImageView) findViewById(R.id.iv_close);
        // vk登录按钮
        vkLayout = (LinearLayout) findViewById(R.id.layout_vk);
        // 账号登录
        otherLayout = (LinearLayout) findViewById(R.id.layout_other);

        multiLayout = (RelativeLayout) findViewById(R.id.layout_multi);
        loginTypeText = (TextView) findViewById(R.id.tv_login_type);

        clearPhoneButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        vkLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        agreeLayout.setOnClickListener(this);
    }

    /**
     * 设置头部图片大小和样式
     */
    private void initHeadImage() {
        headImage = findViewById(R.id.iv_login_head);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        imageParams.width = screenWidth;
        // Keeps a 1500:544 aspect ratio at full screen width; for example, 1080 px wide gives 1080
        // / 1500 * 544 = 391.68, truncated to 391 px high.
        imageParams.height = (int) ((float) screenWidth / 1500 * 544);
        headImage.setLayoutParams(imageParams);
        headImage.setImageResource(R.mipmap.login_head);
    }

    /**
     * 给EditText设置Watcher
     */
    private void initInputWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > before means characters were added. The digits are then regrouped as
                // 3-4-4 and written back with setText, which fires this watcher again.
                if (count > before) {
                    String value = s.toString().replace(" ", "");
                    int length = value.length();
                    StringBuffer stringBuffer = new StringBuffer(value);
                    // Inserting at 7 before 3 keeps the first index valid. For example,
                    // "13812345678" becomes "1381234 5678" and then "138 1234 5678", which is 13
                    // characters.
                    if (length >= 7) {
                        stringBuffer.insert(7, " ");
                        stringBuffer.insert(3, " ");
                        value = stringBuffer.toString();
                    } else if (length >= 3) {
                        stringBuffer.insert(3, " ");
                        value = stringBuffer.toString();
                    }
                    // setText replaces the whole text, so the change is reported again as a full
                    // replacement rather than a single keystroke.
                    phoneEdit.setText(value);
                    clearPhoneButton.setVisibility(TextUtils.isEmpty(phoneEdit.getText()) ? View.GONE : View.VISIBLE);
                } else {
                    // Deletions and same-length edits only move the cursor to the end; no
                    // regrouping happens here.
                    phoneEdit.setSelection(phoneEdit.getText().length());

                    String temp = s.toString().trim();
                    // 13 characters is a full 11-digit number with both spaces; the login button
                    // also needs a non-empty code or password.
                    if (temp.length() == 13 && verifyCodeEdit.getText().toString().trim().length() > 0) {
                        loginButton.setCanClick(true);
                    } else {
                        loginButton.setCanClick(false);
                    }

                    // 倒计时中不更新获取验证码按钮状态
                    if (verifyState == Verify.GETTING) {
                        return;
                    }

                    // The button state is recalculated only when no countdown is running, so
                    // typing cannot re-enable "get code" mid-countdown.
                    if (temp.length() == 13) {
                        verifyState = Verify.PREPARE;
                    } else {
                        verifyState = Verify.IDLE;
                    }

                    updateVerifyButton(verifyState);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0 && phoneEdit.getText().toString().trim().length() == 13) {
                    loginButton.setCanClick(true);
                } else {
                    loginButton.setCanClick(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * IDLE and GETTING make the layout unclickable and differ only in text colour; PREPARE is the
     * only clickable state. A null state changes nothing.
     */
    private void updateVerifyButton(Verify state) {
        if (state == Verify.IDLE) {
            verifyLayout.setClickable(false);
            verifyText.setTextColor(getResources().getColor(R.color.colorTextNormal));
        } else if (state == Verify.PREPARE) {
            verifyLayout.setClickable(true);
            verifyText.setTextColor(getResources().getColor(R.color.colorMain));
        } else if (state == Verify.GETTING) {
            verifyLayout.setClickable(false);
            verifyText.setTextColor(getResources().getColor(R.color.colorMain50));
        }
    }

    private void startCountdown() {
        // Ticks immediately and then once per second, limited to 60 emissions.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)//倒数60秒
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        // Turns tick index 0..59 into 60..1, so the label starts at "60s" and the
                        // last shown value is "1s".
                        return 60 - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits before subscribeOn(io), so it runs on an io thread;
                        // the view update is posted to the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 倒计时开始前切换为获取中状态
                                verifyState = Verify.GETTING;
                                updateVerifyButton(verifyState);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // After the 60th tick the label changes to "resend code" and the button
                        // becomes clickable again.
                        resetVerifyButton();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long second) {
                        verifyText.setText(second + "s后重新获取");
                    }
                });
    }

    private void resetVerifyButton() {
        verifyText.setText("重新获取验证码");
        verifyState = Verify.PREPARE;
        updateVerifyButton(verifyState);
    }

    /**
     * Checks run in order (phone, then code or password, then agreement), and the first failure
     * shows a message and stops the submit.
     */
    CompleteLoadButton.OnCompleteListener completeListener = new CompleteLoadButton.OnCompleteListener() {
        @Override
        public void onComplete() {
            String phoneNumber = getPhoneNumber();
            String pwd = verifyCodeEdit.getText().toString();
            // getPhoneNumber has already stripped spaces, so a field holding only spaces counts as
            // empty.
            if (phoneNumber.trim().isEmpty()) {
                ToastUtils.showToast(LoginActivity.this, "请输入手机号");
                return;
            }
            if (pwd.trim().isEmpty()) {
                String hint = isPhoneLogin ? "请输入验证码" : "请输入密码";
                ToastUtils.showToast(LoginActivity.this, hint);
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showMessage("登录/注册前请您\n先阅读并同意协议");
                return;
            }

            EventTracker.trackContentClick("login_button"); //登录按钮点击
            // A first login attempt carries no captcha data (null); a captcha retry comes through
            // the dialog listener.
            loginPresenter.loginWithUc(loginType, getPhoneNumber(), getCodeOrPassword(), null);
            loginButton.showLoading();  //调用控件的显示Loading状态
        }
    };

    /**
     * Stops any running countdown, dismisses the loading state and clears the code field, so the
     * user must enter a new code.
     */
    public void onLoginFailed(String msg) {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }

        loginButton.dismissLoading();

        // Sets PREPARE even when the phone number is incomplete, so "get code" becomes clickable
        // right after a failure.
        resetVerifyButton();
        verifyCodeEdit.setText("");

        EventTracker.trackLoginFail(msg); //上传登录失败的信息
    }

    public void onLoginSuccess() {
        BaseApplication.isAfterLogin = true;

        EventTracker.trackLoginSuccess();

        finish();  //成功登录之后就关闭登录页面
    }

    /**
     * EventBus delivers this on the main thread and it finishes the screen the same way a direct
     * success does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChooseStudentSuccess(LoginSuccessEvent event) {
        onLoginSuccess();
        LogUtils.logDebug("--uc--login--loginChooseStudentSuccess--");
    }

    @Override
    @SingleClick
    @Keep
    public void onClick(View v) {
        // 防止快速重复点击
        if (QuickClickUtil.isQuickClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                // In password mode, the close icon returns to phone-code mode instead of closing
                // the screen.
                if (isPhoneLogin) {
                    finish();
                } else {
                    // Restores the phone-mode login type before the UI switches back.
                    loginType = LoginManager.loginType;
                    isPhoneLogin = true;
                    switchLoginType();
                }
                break;
            case R.id.iv_login_delete_phone:
                phoneEdit.setText("");
                break;
            case R.id.layout_agree:
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            case R.id.layout_other:
                isPhoneLogin = false;
                // Password mode sends LoginManager.loginMode as the login type until the user
                // switches back.
                loginType = LoginManager.loginMode;
                switchLoginType();
                break;
            case R.id.layout_vk:
                // This entry point needs the agreement box checked, just like the main submit.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showMessage("登录/注册前请您\n先阅读并同意协议");
                    return;
                }
                loginPresenter.launchLoginActivity();
                break;
            case R.id.ll_verify:
                EventTracker.trackContentClick("code_button");
                String phoneNumber = getPhoneNumber();
                if (phoneNumber.trim().isEmpty()) {
                    ToastUtils.showToast(LoginActivity.this, "请输入手机号");
                    return;
                }

                // The first code request carries no captcha data; the captcha path calls
                // verifyUcCaptcha again with the dialog result.
                loginPresenter.verifyUcCaptcha(getPhoneNumber(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Reads isPhoneLogin, so callers set that flag first.
     */
    public void switchLoginType() {
        // Clearing the field fires its watcher, which disables the login button until new input
        // arrives, and stops a code from carrying over as a password.
        verifyCodeEdit.setText("");
        if (isPhoneLogin) {
            headImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            layout.topMargin = 0;
            inputLayout.setLayoutParams(layout);

            loginTypeText.setText("登录/注册");

            verifyCodeEdit.setHint("请输入验证码");
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            verifyCodeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            verifyLayout.setVisibility(View.VISIBLE);
            multiLayout.setVisibility(View.VISIBLE);
        } else {
            headImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            // With the header image hidden, the input block is pushed down 62 dp instead.
            layout.topMargin = DensityUtils2.dp2px(this, 62.0F);
            inputLayout.setLayoutParams(layout);

            loginTypeText.setText("账号/密码");

            verifyCodeEdit.setHint("请输入密码");
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            verifyCodeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

            verifyLayout.setVisibility(View.GONE);
            multiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 给手机号去掉空格
     */
    public String getPhoneNumber() {
        return phoneEdit.getText().toString().replace(" ", "");
    }

    /**
     * 给密码或验证码去掉空格
     */
    public String getCodeOrPassword() {
        // All spaces are removed, including any inside a password.
        return verifyCodeEdit.getText().toString().replace(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The captcha helper is released only if initGeetest created it.
        if (geetestUtils != null) {
            geetestUtils.destory();
        }

        // Stops pending ticks, which would otherwise keep updating the label after the screen is
        // gone.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }

        if (loginPresenter != null) {
            loginPresenter.unregisterAccountObserver();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (geetestUtils != null) {
            geetestUtils.changeDialogLayout();// 屏幕旋转时调整验证弹窗布局
        }
    }

    /**
     * Starts the 60-second lockout and moves focus to the code field for entry.
     */
    public void onVerifyCodeSent() {
        startCountdown();
        ToastUtils.showMessage("验证码已发送");
        verifyCodeEdit.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_phoneNumber) {
            // Visible only while the field has focus and holds text; losing focus always hides it.
            clearPhoneButton.setVisibility((hasFocus && !TextUtils.isEmpty(phoneEdit.getText())) ? View.VISIBLE : View.GONE);
        }
    }
}
