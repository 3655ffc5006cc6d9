/*
 * Shows the account tab. Inflating the layout wires its rows to onClick, and each resume rereads
 * login state to switch between the sign-in block and the account block, fetching account details
 * and the coin total when signed in. Rows that need an account store their web destination in
 * targetUri and send the user to log in. The account callback after that login opens the stored
 * destination once and then checks whether the profile is complete. The family request made at
 * creation saves the student list into AppPreferences, and its count later decides whether the
 * switch-child row is shown.
 */
package com.cyvonex.nezha.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.login.ChoseInnerUserActivity;
import com.cyvonex.nezha.login.LoginActivity;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.bean.AccountResp;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.net.bean.GetFamilyResp;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.DateTimeUtil;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;
import com.cyvonex.nezha.utils.transform.CropCircleTransform;
import com.cyvonex.nezha.view.SettingActivity;
import com.cyvonex.nezha.view.NumberPuzzleDialog;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.tracking.EventTracker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView looks up every child view in it, so it must be
     * assigned first.
     */
    private View view;
    // view
    private ImageView iv_red, iv_task_red;
    private RelativeLayout rl_change, rl_ivite, rl_task;
    private TextView tv_gold_count, btn_login, tv_enname, tv_student_id, tv_mobile;
    // 布局
    private RelativeLayout layout_account, layout_login;
    private LinearLayout layout_gold;
    /**
     * Refreshed on every resume and read by onClick to decide whether a row opens its page or
     * redirects to login.
     */
    private boolean isLogin;
    private GetFamilyResp account;
    private ImageView iv_avatar;
    private Context context;
    private ImageView iv_edit;
    private ImageView iv_change_student;
    /**
     * Latest account response; refreshUserInfo and setAccount both dereference it, so they run
     * only after it is assigned.
     */
    private AccountResp accountData;// 获取用户基本信息

    /**
     * Destination remembered when a signed-out user taps a gated row; handleAccount opens it after
     * the next login and then clears it.
     */
    String targetUri;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, container, false);
        context = getContext();
        // initView must come before getLoginFamilyStudent, because the family callback changes
        // rl_change visibility.
        initView();
        getLoginFamilyStudent();
        return view;
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("执行onResume");
        // Reread on each resume so that coming back from LoginActivity switches the layouts
        // without recreating the view.
        isLogin = AccountHelper.isLoggedIn(context);
        if (isLogin) {
            getData();
            layout_login.setVisibility(View.GONE);
            layout_account.setVisibility(View.VISIBLE);
            layout_gold.setVisibility(View.VISIBLE);
            // Coin total is requested only when signed in, since the gold layout is hidden
            // otherwise.
            getCoinData();
        } else {
            layout_account.setVisibility(View.GONE);
            layout_login.setVisibility(View.VISIBLE);
            layout_gold.setVisibility(View.GONE);
        }

        if (AppPreferences.isInviteRedShow()) {
            iv_red.setVisibility(View.VISIBLE);
        } else {
            iv_red.setVisibility(View.GONE);
        }

        if (AppPreferences.isTaskRedShow()) {
            iv_task_red.setVisibility(View.VISIBLE);
        } else {
            iv_task_red.setVisibility(View.GONE);
        }

        // The count is the one saved by getLoginFamilyStudent; the switch row shows only when more
        // than one student exists.
        if (AppPreferences.getChoseStudentListCount() > 1) {
            rl_change.setVisibility(View.VISIBLE);
        } else {
            rl_change.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    private void getData() {
        // Requests account data; errors are ignored, so the views keep their previous content.
        NetApi.getAccount2(new IReqCallback<AccountResp>() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onResponse(AccountResp resp) {
                handleAccount(resp);
            }

            public void handleAccount(AccountResp resp) {
                // Assigned before the two calls below, because both read accountData.
                accountData = resp;
                refreshUserInfo();
                setAccount();
                //唤醒e来时，抽离唤醒地址，登录后直接跳转
                if (BaseApplication.isAfterLogin) {
                    // A non-empty targetUri means a gated row was tapped while signed out.
                    if (!TextUtils.isEmpty(targetUri)) {
                        // 未登录点击跳转到e来的地址是启蒙介绍，登录成功后，替换成真正的IM地址
                        if (targetUri.startsWith(NetApi.getEnlightenmentUrl())) {
                            // The stored IM link was built before login, so it is rebuilt here to
                            // pick up the session values of the signed-in account.
                            targetUri = getIMUrl();
                        }
                        Router.openBrowser(targetUri);
                        // Cleared so that a later resume does not open the same page again.
                        targetUri = null;
                    }
                    AccountResp.DataBean data = resp.getData();
                    //登录后检测用户是否完善了英文名、生日、性别
                    if (TextUtils.isEmpty(data.getEnName())
                            || SafeParser.parseLongSafe(data.getBirthday()) <= 0 || data.getGender() == 2) {
                        // The profile editor opens without a title bar when the English name is
                        // empty, the birthday does not parse to a positive number, or the gender
                        // code is 2.
                        Bundle titleBundle = new Bundle();
                        titleBundle.putBoolean("isShowBar", false);
                        Router.openBrowser(NetApi.getWebHost() + "/web/edit_profile?pageType=register", titleBundle);
                    }
                    // Reset so that the redirect and the profile check run once for each login
                    // rather than on every resume.
                    BaseApplication.isAfterLogin = false;
                }


            }
        });
    }

    /**
     * Student id and token are read when this is called, so a URL built while signed out carries the
     * values present at that time.
     */
    private String getIMUrl() {
        Uri.Builder imUrl = Uri.parse(NetApi.getEnlightenmentUrl()).buildUpon();
        // Appends fixed query parameters to the enlightenment URL; the channel and system flags
        // tag the request as coming from the Android app.
        imUrl.appendQueryParameter("routeSkill", "imqm_zixun")
                .appendQueryParameter("token", AccountHelper.getStudentId())
                .appendQueryParameter("id", AccountHelper.getToken())
                .appendQueryParameter("accessChannel", "app")
                .appendQueryParameter("system", "android")
                .appendQueryParameter("isAndroid", "true");
        return imUrl.toString();
    }

    private void setAccount() {
        // Copies avatar, name, gender and mobile into AppPreferences; gender and mobile are
        // converted with String.valueOf before saving.
        AppPreferences.setAvatar(context, accountData.getData().getAvatar());
        AppPreferences.setName(context, accountData.getData().getName());
        AppPreferences.setGender(context, String.valueOf(accountData.getData().getGender()));
        AppPreferences.setMobile(context, String.valueOf(accountData.getData().getMobile()));
    }

    /**
     * 收到其他界面刷新本地用户信息请求
     *
     * @param defaultResp
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChanged(DefaultResp defaultResp) {
        // Only a response code of 200 clears the English name; getData on the next resume fills it
        // in again.
        if (defaultResp.getCode() == 200) {
            tv_enname.setText("");
        }
        LogUtils.logDebug("收到--onLoginChanged");
    }

    private void refreshUserInfo() {
        // 获取头像、英文名、手机号、学生编号
        if (getContext() == null) {
            // The callback can arrive after the fragment has detached, and Glide needs a live
            // context, so the refresh is skipped in that case.
            return;
        }
        // Center-crops the avatar and then cuts it to a circle; the placeholder shows while it
        // loads.
        com.bumptech.glide.Glide.with(getContext())
                .load(accountData.getData().getAvatar())
                .placeholder(R.mipmap.share_default)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new CropCircleTransform(context)})
                .into(iv_avatar);
        tv_enname.setText(accountData.getData().getEnName());
        String mobile = accountData.getData().getMobile().trim();
        // Keeps the first three and the last characters from index 7 on, for example 13812345678
        // becomes 138****5678.
        mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        tv_mobile.setText("登录号  " + mobile); //用户登录号
        tv_student_id.setText("启蒙号  " + accountData.getData().getStudentId()); //学生启蒙号
    }
    // 根据生日获取年月


    public static String getAge(Long birthTimeString) {
        // 当前系统时间
        if (birthTimeString >= System.currentTimeMillis()) {
            // A birth time equal to or later than now gives zero years and zero months.
            return "0岁 0个月";
        } else {
            // The millisecond time is formatted as yyyy-MM-dd and split on "-", giving the year,
            // month and day as strings.
            String datetime = DateTimeUtil.formatTime(birthTimeString, "yyyy-MM-dd");
            // yyyy-MM-dd
            String year = datetime.split("-")[0];
            String month = datetime.split("-")[1];
            String day = datetime.split("-")[2];
            //通过生日计算年龄
            Integer  Y = Integer.valueOf(year);
            Integer  M = Integer.valueOf(month);
            Integer  D= Integer.valueOf(day);
            // Calendar 的月份从 0 开始
            Calendar a = new GregorianCalendar(Y, M - 1, D);

             // b starts as the current time and is moved back one month only when a day has to be
             // borrowed.
             Calendar b = Calendar.getInstance();
            // Each field difference can be negative; the borrowing steps below normalise them.
            int DayOfMonth = b.get(Calendar.DAY_OF_MONTH) - a.get(Calendar.DAY_OF_MONTH);
            int Month = b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
            int Year = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
            //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
            if (DayOfMonth < 0) {
                // Borrowing a month adds the length of the month before today, for example days 10
                // − 20 = −10, plus 30 gives 20.
                Month--;
                b.add(Calendar.MONTH, -1);
                DayOfMonth = DayOfMonth + b.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            if (Month < 0) {
                // Continuing that example, with the birth month 8 and the current month 3, Month
                // is 3 − 8 = −5, then −6 after the borrow; adding 12 gives 6, and one year is
                // taken off.
                Month = (Month + 12) % 12;
                Year--;
            }
            // The result counts only whole years and months; the leftover days are dropped.
            return Year + "岁 " + Month + "个月";
        }
    }

    /**
     * Looks up every view and registers this fragment as the click listener; it must run after
     * view is inflated.
     */
    private void initView() {
        // 切换孩子
        rl_change = view.findViewById(R.id.rl_change);
        rl_change.setOnClickListener(this);
        // 任务中心
        rl_task = view.findViewById(R.id.rl_task);
        rl_task.setOnClickListener(this);
        iv_task_red = view.findViewById(R.id.iv_task_red);
        // 我的金币
        layout_gold = view.findViewById(R.id.layout_gold);
        layout_gold.setOnClickListener(this);
        tv_gold_count = view.findViewById(R.id.tv_gold_count);
        // 用户信息区
        layout_account = view.findViewById(R.id.layout_account);
        layout_login = view.findViewById(R.id.layout_login);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        tv_enname = view.findViewById(R.id.tv_enname);
        iv_edit = view.findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);
        btn_login = view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // 设置及跳转
        view.findViewById(R.id.layout_setting).setOnClickListener(this);
        view.findViewById(R.id.layout_mall).setOnClickListener(this);
        view.findViewById(R.id.layout_order).setOnClickListener(this);
        view.findViewById(R.id.layout_exchange).setOnClickListener(this);
        view.findViewById(R.id.layout_coupon).setOnClickListener(this);
        view.findViewById(R.id.layout_im).setOnClickListener(this);
        view.findViewById(R.id.layout_teacher).setOnClickListener(this);
        // 邀请领奖
        iv_red = view.findViewById(R.id.iv_red);
        rl_ivite = view.findViewById(R.id.rl_ivite);
        rl_ivite.setOnClickListener(this);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_student_id = view.findViewById(R.id.tv_student_id);
        // 切换孩子
        iv_change_student = view.findViewById(R.id.iv_change_student);

    }

    @Keep
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // A repeated tap within QuickClickUtil's window is ignored, but it is still reported to
        // the analytics helper, as on every other exit path.
        if (QuickClickUtil.isQuickClick(view.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(context, LoginActivity.class));
                break;
            // 编辑头像区域
            case R.id.iv_avatar:
            case R.id.iv_edit:
            case R.id.tv_enname:
                Router.openBrowser(NetApi.getWebHost() + "/web/edit_profile");
                break;
            // 我的优惠券
            case R.id.layout_coupon:
                // Gated pattern: when signed out, the URL is stored in targetUri, the user goes to
                // login, and the method returns early after tracking.
                if (!isLogin) {
                    targetUri = NetApi.getWebHost() + "/web/mycoupon/valid";
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/mycoupon/valid");
                break;
            //课程转换活动
            case R.id.layout_exchange:
                if (!isLogin) {
                    targetUri = NetApi.getWebHost() + "/web/lesson_exchange";
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/lesson_exchange");
                break;
            // 我的金币入口
            case R.id.layout_gold:
                // Unlike most gated rows, no targetUri is stored here, so after login the gold
                // page is not opened automatically.
                if (!isLogin) {
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/my_gold");
                break;
            case R.id.layout_im:
                // 与英语e来老师聊天
                String url = getIMUrl();
                if (!isLogin) {
                    targetUri = url;
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(url);
                break;
            //积分商城
            case R.id.layout_mall:
                // Like the gold row, the mall sets no targetUri, so login returns the user here
                // rather than to the mall.
                if (!isLogin) {
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/mall");
                break;
            // 我的订单
            case R.id.layout_order:
                if (!isLogin) {
                    targetUri = NetApi.getWebHost() + "/web/order/my";
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/order/my");
                break;
            // 设置
            case R.id.layout_setting:
                // Settings sit behind a number puzzle; the activity starts only if the puzzle was
                // solved when the dialog is dismissed.
                NumberPuzzleDialog dialog = new NumberPuzzleDialog(getContext(), R.style.DialogStyle);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        if (dialog.isSolved()) {
                            startActivity(new Intent(context, SettingActivity.class));
                        }
                    }
                });
                break;
            // 我的老师入口
            case R.id.layout_teacher:
                if (!isLogin) {
                    targetUri = NetApi.getWebHost() + "/web/my_teacher";
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/my_teacher");
                break;
            //切换孩子入口
            case R.id.rl_change:
                // The list is the JSON saved by getLoginFamilyStudent; if nothing is saved, the
                // tap does nothing.
                String list = AppPreferences.getChoseStudentList();
                if (!TextUtils.isEmpty(list)) {
                    ChoseInnerUserActivity.start(context, list, AppPreferences.getToken(getActivity())
                            , AppPreferences.getUserId(getActivity()), AppPreferences.getFamilyId(getActivity()));
                }
                break;
            // 邀请好友
            case R.id.rl_ivite:
                // The referral page opens whether or not the user is signed in, but its red dot is
                // cleared only for a signed-in user.
                if (isLogin && AppPreferences.isInviteRedShow()) {
                    AppPreferences.setInviteRedShow(false);
                    iv_red.setVisibility(View.GONE);
                }
                Router.openBrowser(NetApi.getWebHost() + "/referral");
                break;
            // 任务中心
            case R.id.rl_task:
                if (!isLogin) {
                    targetUri = NetApi.getWebHost() + "/web/mission_center";
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The task red dot is cleared both in preferences and on screen before the page
                // opens, so it stays hidden on the next resume.
                if (AppPreferences.isTaskRedShow()) {
                    AppPreferences.setTaskRedShow(false);
                    iv_task_red.setVisibility(View.GONE);
                }
                Router.openBrowser(NetApi.getWebHost() + "/web/mission_center");
                //神策
                EventTracker.trackTaskHomeEnter();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 已登陆状态展示  获取金币数据
     */
    public void getCoinData() {
        // Shows the gold coin count when the response carries data; an error shows its message as
        // a toast.
        NetApi.getCoinTotal2(new IReqCallback<CoinTotalBean>() {

            @Override
            public void onResponse(CoinTotalBean resp) {
                handleCoinTotal(resp);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast("" + message);
            }

            public void handleCoinTotal(CoinTotalBean resp) {
                if (resp != null) {
                    if (resp.getData() != null) {
                        tv_gold_count.setText("" + resp.getData().getGoldCoin());
                    }
                }
            }
        });
    }

    private void getLoginFamilyStudent() {
        // Without a stored token the family request is skipped, so the saved student list keeps
        // its earlier value.
        if (TextUtils.isEmpty(AppPreferences.getToken(getActivity()))) {
            return;
        }
        NetApi.loginGetFamily2(AppPreferences.getToken(getActivity()), new IReqCallback<GetFamilyResp>() {
            @Override
            public void onError(String message) {
                LogUtils.logDebug("--getFamily--onError--" + message);
                iv_change_student.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(GetFamilyResp resp) {
                handleFamily(resp);
            }

            public void handleFamily(GetFamilyResp resp) {
                LogUtils.logDebug("UC--login--getFamily--" + new Gson().toJson(resp));
                // Only a non-empty student list is saved; a null or empty response leaves the
                // preferences and the switch row unchanged.
                if (resp != null && resp.getData() != null && resp.getData().getStudentList() != null && resp.getData().getStudentList().size() > 0) {
                    int size = resp.getData().getStudentList().size();
                    // The list is stored as JSON together with its size, which onResume later
                    // reads to decide whether the switch row is shown.
                    AppPreferences.saveChoseStudentList(new Gson().toJson(resp.getData()
                            .getStudentList()), size);
                    // Updates the row at once, without waiting for the next resume to read the
                    // saved count.
                    if (size == 1) {
                        rl_change.setVisibility(View.GONE);
                    } else if (size > 1) {
                        rl_change.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //TrackFragmentAppViewScreen
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each of these lifecycle overrides calls super first and then reports to the analytics
        // helper, which tracks page views for this fragment.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    //TrackFragmentAppViewScreen
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    //TrackFragmentAppViewScreen
    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility hints are forwarded to the analytics helper so that page views are counted
        // when this fragment is shown inside a pager.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }
}
