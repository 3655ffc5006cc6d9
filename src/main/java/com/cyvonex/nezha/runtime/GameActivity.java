/*
 * Loads one course resource as a Cocos game and bridges the game's script with the native app.
 * Control runs onCreate, getData, initRuntime, checkGameVersion, then runGame; if the version
 * check fails, installGame runs before runGame. The script calls native methods by name through
 * customCommandListener, and native code answers through _$bridge.emit scripts. The cursor
 * tempX/tempY inside courseConfig picks the current resource. gameEnd moves that cursor forward,
 * may upload a study record, then asks for a gold box; the gold box answer decides which screen
 * comes next. Leaving the activity usually ends the whole process.
 */
package com.cyvonex.nezha.runtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cocos.game.CocosGame;
import com.cocos.game.CocosGameHandle;
import com.cocos.game.CocosGameRuntime;
import com.google.gson.Gson;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.bean.EventBusBean;
import com.cyvonex.nezha.course.CourseGoldGiftActivity;
import com.cyvonex.nezha.course.ScoreActivity;
import com.cyvonex.nezha.course.VideoActivity;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.AccountResp;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.net.bean.GetGoldBoxReq;
import com.cyvonex.nezha.net.bean.GetGoldBoxResp;
import com.cyvonex.nezha.net.bean.StarResultResp;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.FileUtils2;
import com.cyvonex.nezha.utils.JsonUtils;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.SpeechUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.TencentRecognizeUtils;
import com.cyvonex.nezha.utils.dialog.GameExitDialog;
import com.cyvonex.nezha.utils.dialog.NezhaDialog;
import com.cyvonex.nezha.utils.dialog.VKDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载Cocos游戏资源页面
 * <p>
 * 加载游戏分为几个步骤：
 * 初始化，检查游戏是否安装，安装游戏，运行游戏
 */
public class GameActivity extends Activity {
    /**
     * Log tag made from the class name; the callbacks below also use it.
     */
    final String TAG = GameActivity.class.getName();
    @BindView(R.id.gameView)
    RelativeLayout gameView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Set only in onGameHandleCreated, so it stays null until the runtime has created the game;
     * every bridge call and lifecycle forward checks it for null first. onDestroy clears it.
     */
    private CocosGameHandle gameHandle;
    private CocosGameRuntime runtime;
    /**
     * Read from the "config" intent extra. tempX indexes getContentsBean(), and tempY indexes that
     * content's getResources(); together they pick the current resource.
     */
    private CourseResouceConfig courseConfig;
    /**
     * Primary holds the game appId (resource name without ".cpk"), secondary holds the version
     * string "01", and tertiary holds the local package path that installGame passes to the
     * runtime.
     */
    private StringTriple gameResource;
    private NezhaDialog exitDialog;
    /**
     * Only used in onDestroy, where all its pending callbacks and messages are removed.
     */
    private Handler handler = new Handler();

    /**
     * Per-activity answer tallies that track updates. getGoldBoxData sends them as the rating in
     * the gold box request.
     */
    private int rightCount = 0;
    private int wrongCount = 0;


    /**
     * Sets fullscreen and the layout, then registers for EventBus. isRegistered prevents a second
     * registration of the same instance. ButterKnife binds the views before getData starts
     * loading, which later adds the game view into gameView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG, "onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ButterKnife.bind(this);
        getData();
    }

    /**
     * The chained lookup is wrapped in a try because any missing list entry or index throws. With
     * no resource name there is nothing to load, so the page just finishes. Example: resource
     * "abc.cpk" gives appId "abc".
     */
    private void getData() {
        courseConfig = (CourseResouceConfig) getIntent().getSerializableExtra("config");
        String resource;
        try {
            resource = courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).getResource();
        } catch (Exception e) {
            //由于获取不到当前的资源信息，只能退出游戏了
            finish();
            return;
        }
        //上报资源开始加载事件
        EventTracker.trackEventWithResource("cocos_load_start", "", getResourceId());

        // Logs the tempX and tempY indices and the resource name.
        LogUtils.logDebug("GameActivity getData", courseConfig.getTempX() + "---" + courseConfig.getTempY() + "---" + courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).getResource());
        //游戏appId为资源名去掉.cpk后缀
        gameResource = new StringTriple(resource.replace(".cpk", ""), "01", getResourcePath(courseConfig));
        LogUtils.logDebug("ld", "-----ld-----resource----" + resource);
        LogUtils.logDebug("ld", "----ld----getResourcePath(config)----" + getResourcePath(courseConfig));
        // Path is the zip's local directory plus "/" plus the resource name. For a ".cpk" path,
        // either the archive itself or the same path without the suffix (for example ".../abc.cpk"
        // or ".../abc") counts as present.
        String resourcePath = getResourcePath(courseConfig);
        if (resourcePath.contains(".cpk")) {
            if (FileUtils2.fileExists(resourcePath) || FileUtils2.fileExists(resourcePath.replace(".cpk", ""))) {
            } else {
                LogUtils.logDebug("GameActivity", "文件不存在！contains .cpk");
                ToastUtils.show("文件不存在，请在设置->清除缓存后重试");
                finish();
            }
        } else {
            if (FileUtils2.fileExists(resourcePath)) {
            } else {
                LogUtils.logDebug("GameActivity", "文件不存在");
                ToastUtils.show("文件不存在，请在设置->清除缓存后重试");
                finish();
            }
        }
        initRuntime();
    }

    /**
     * step 1 初始化Cocos2d-x加载环境
     */
    private void initRuntime() {
        // Step 1: the runtime storage path is the zip's local directory without the resource name,
        // and the student id is passed to CocosGame.initRuntime. Only onSuccess continues the
        // chain, by storing runtime and calling checkGameVersion. On failure the event is reported
        // and logged, and the chain stops there.
        Bundle params = new Bundle();
        params.putString("rt_storage_path_app", getPath(courseConfig));
        CocosGame.initRuntime(this, AccountHelper.getStudentId(), params, new CocosGameRuntime.RuntimeInitializeListener() {
            @Override
            public void onSuccess(CocosGameRuntime cocosGameRuntime) {
                runtime = cocosGameRuntime;
                EventTracker.trackEventWithResource("cocosEngine_initialize_success", "", getResourceId());
                LogUtils.logDebug(TAG, "初始化成功");
                checkGameVersion(gameResource.getPrimary(), gameResource.getSecondary());
            }

            @Override
            public void onFailure(Throwable throwable) {
                EventTracker.trackResourceEvent("cocosEngine_initialize_failure", "", getResourceId(), throwable.getMessage());
                LogUtils.logDebug(TAG, "初始化失败：" + throwable.toString());
            }
        });
    }

    /**
     * step 2 检测游戏是否安装
     *
     * @param gameId     游戏appId | 资源名称
     * @param gameVersion
     */
    private void checkGameVersion(String gameId, String gameVersion) {

        // Step 2: asks the runtime whether appId plus version is already installed. Success goes
        // straight to runGame. Failure is taken to mean "not installed", and installGame is called
        // with the local package path kept in gameResource.
        Bundle gamePackageInfo = new Bundle();
        gamePackageInfo.putString("rt_game_package_app_id", gameId);
        gamePackageInfo.putString("rt_game_package_version", gameVersion);

        runtime.checkGameVersion(gamePackageInfo, new CocosGameRuntime.PackageCheckVersionListener() {
            @Override
            public void onCheckVersionStart(Bundle bundle) {
                EventTracker.trackEventWithResource("cocosEngine_checkVersion_start", "", getResourceId());
                LogUtils.logDebug(TAG, "checkGameVersion onCheckVersionStart:" + bundle.toString());
            }

            @Override
            public void onSuccess() {
                EventTracker.trackEventWithResource("cocosEngine_checkVersion_success", "", getResourceId());
                LogUtils.logDebug(TAG, "checkGameVersion onSuccess 游戏已经安装");
                //游戏已经安装
                runGame(gameResource.getPrimary(), gameResource.getSecondary());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "checkGameVersion onFailure 检查游戏版本错误：" + throwable.getMessage());
                //游戏未安装，前往安装
                installGame(gameResource.getPrimary(), gameResource.getSecondary(), gameResource.getTertiary());
                EventTracker.trackResourceEvent("cocosEngine_checkVersion_failure", "", getResourceId(), throwable.getMessage());
            }
        });
    }

    /**
     * Sends the package URL to the runtime and passes the md5 argument as the version. onSuccess
     * replaces the tertiary path with the downloaded file's location and then installs from it.
     * Start, progress and retry are only logged, and onFailure does nothing.
     */
    private void downloadGamePackage(String gameId, String urlGameZip, String md5GameZip) {
        Bundle gamePackageInfo = new Bundle();
        gamePackageInfo.putString("rt_game_package_app_id", gameId);
        gamePackageInfo.putString("rt_game_package_url", urlGameZip);
        gamePackageInfo.putString("rt_game_package_version", md5GameZip);
        runtime.downloadGamePackage(gamePackageInfo, new CocosGameRuntime.PackageDownloadListener() {
            @Override
            public void onDownloadStart() {
                LogUtils.logDebug(TAG, "downloadGamePackage onDownloadStart: 下载游戏cpk");
            }

            @Override
            public void onDownloadProgress(long current, long total) {
                LogUtils.logDebug(TAG, "downloadGamePackage onDownloadProgress: 下载游戏cpk" + current + "---" + total);
            }

            @Override
            public void onDownloadRetry(int retryCount) {
                LogUtils.logDebug(TAG, "downloadGamePackage onDownloadRetry:" + retryCount);
            }

            @Override
            public void onSuccess(String path) {
                //下载到本地的路径
                gameResource.setTertiary(path);
                installGame(gameResource.getPrimary(), gameResource.getSecondary(), gameResource.getTertiary());
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

    }

    /**
     * step 3
     *
     * @param gameId      游戏 appId | 资源名称
     * @param gameVersion 游戏 version
     * @param path        游戏安装包在本地存储路径
     */
    private void installGame(String gameId, String gameVersion, String path) {
        // Step 3: installs the package found at path under appId and version. On success, runGame
        // starts with the same appId and version. On failure only the event is reported, and the
        // screen stays without a game.
        Bundle gamePackageInfo = new Bundle();
        gamePackageInfo.putString("rt_game_package_app_id", gameId);
        gamePackageInfo.putString("rt_game_package_path", path);
        gamePackageInfo.putString("rt_game_package_version", gameVersion);

        runtime.installGamePackage(gamePackageInfo, new CocosGameRuntime.PackageInstallListener() {
            @Override
            public void onInstallStart() {
                LogUtils.logDebug(TAG, "onInstallStart:" + path);
                EventTracker.trackEventWithResource("cocosEngine_install_start", "", getResourceId());
            }

            @Override
            public void onSuccess() {
                EventTracker.trackEventWithResource("cocos_install_success", "", getResourceId());
                LogUtils.logDebug(TAG, "gameInstall onSuccess:" + path);
                runGame(gameResource.getPrimary(), gameResource.getSecondary());
            }

            @Override
            public void onFailure(Throwable throwable) {
                EventTracker.trackEventWithResource("cocos_install_fail", "" + throwable.getMessage(), getResourceId());
                LogUtils.logDebug(TAG, "gameInstall onFailure:" + path);
            }
        });
    }

    /**
     * step 4
     *
     * @param gameId  (资源cpk文件夹名称)
     */
    private void runGame(String gameId, String gameVersion) {
        // Step 4: runs the game with a fixed core version "1.5.7" and third-party scripts allowed.
        // CacheDirs.gameDir is added as an extra search path for files. The game's version must
        // match the one used for checking or installing.
        Bundle gameInitParams = new Bundle();
        /*
         * cocos2d-x runtime 内核版本
         */
        String perload = "1.5.7";
        gameInitParams.putString("rt_run_opt_core_version", perload);
        /*
         * 允许使用第三方 js 文件
         */
        gameInitParams.putBoolean("rt_run_opt_enable_third_script", true);
        /*
         * cocos2d-x 应用版本号
         */
        gameInitParams.putString("rt_run_opt_version", gameVersion);
        /*
         * runtime 对加载的文件的搜索路径
         */
        String path = CacheDirs.gameDir;
        gameInitParams.putString("rt_run_opt_custom_search_path", path);

        runtime.runGame(this, gameId, gameInitParams, new CocosGameRuntime.GameRunListener() {
            @Override
            public void onGameHandleCreated(CocosGameHandle cocosGameHandle) {
                // The runtime hands over its view here, before onSuccess. The view is added into
                // the layout container, and the error and custom-command listeners are attached so
                // script calls can reach this activity from this point on.
                LogUtils.logDebug(TAG, "runGame onGameHandleCreated:" + cocosGameHandle.getVersionInfo());
                EventTracker.trackEventWithResource("cocosEngine_run_gameHandleCreate", "", getResourceId());

                RelativeLayout view = (RelativeLayout) cocosGameHandle.getGameView();
                gameView.addView(view);
                gameHandle = cocosGameHandle;

                gameHandle.setGameModuleErrorNotificationListener(moduleErrorListener);
                gameHandle.setCustomCommandListener(customCommandListener);
            }

            @Override
            public void onSuccess() {
                EventTracker.trackEventWithResource("cocosEngine_run_success", "", getResourceId());
                //游戏运行成功
                LogUtils.logDebug(TAG, "runGame onSuccess:");
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On a run failure, a fresh GameActivity starts with the same config, and then
                // this process is killed.
                EventTracker.trackResourceEvent("cocosEngine_run_failure", "", getResourceId(), throwable.getMessage());
                LogUtils.logDebug(TAG, "runGame onFailure:" + throwable.toString());
                //运行失败时重新进入GameActivity页面
                Intent intent = new Intent(GameActivity.this, GameActivity.class);
                intent.putExtra("config", courseConfig);
                startActivity(intent);

                exitProcess();
            }
        });
    }

    /**
     * -------------------- 退出页面&销毁进程 ---------------------------------------
     */
    public void exitGame(String gameId) {
        // finish() runs first, so the page closes even when runtime never initialised. When
        // runtime exists, a successful exitGame waits 300 ms on a new Handler and then kills the
        // process. A failed exitGame is only logged.
        finish();
        if (runtime == null) {
            return;
        }
        runtime.exitGame(gameId, new CocosGameRuntime.GameExitListener() {
            @Override
            public void onSuccess() {
                LogUtils.logDebug(TAG, "exitGame onSuccess");
                //延迟销毁游戏进程
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logDebug(TAG, "销毁进程");
                        exitProcess();
                    }
                }, 300);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "exitGame onFailure:" + throwable.getMessage());
            }
        });
    }

    /**
     * 结束游戏进行销毁
     */
    public void exitProcess() {
        // Unregisters from EventBus before killing the current process by its pid.
        EventBus.getDefault().unregister(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Receives module error text from the game script and reports it with the current resource id;
     * s + "" turns a null message into the text "null".
     */
    CocosGameHandle.GameModuleErrorNotificationListener moduleErrorListener = new CocosGameHandle.GameModuleErrorNotificationListener() {
        @Override
        public void onReceive(String s) {
            //Callback from script for module error notification.
            Log.e(TAG, "game module error notification : " + s);
            EventTracker.trackResourceEvent("cocosEngine_Receive_Error", "", getResourceId(), s + "");

        }
    };

    /**
     * Dispatches a script call to a method of this activity by reflection. Bundle key "0" holds
     * the method name, "i" holds argument i, "type0" must be "string" and "argc" counts all
     * entries, name included. Slot 0 is then reused for the command handle. Example: argc=3 with
     * "track", "cocos_answer_right", "{}" looks up track(GameCustomCommandHandle, String, String).
     */
    CocosGameHandle.GameCustomCommandListener customCommandListener = new CocosGameHandle.GameCustomCommandListener() {
        //透传消息处理：第0个参数为要调用的方法名，其余参数为字符串
        @Override
        public void onCallCustomCommand(CocosGameHandle.GameCustomCommandHandle gameHandle, Bundle bundle) {
            int argc = bundle.getInt("argc");
            String type = bundle.getString("type0");
            String funName = bundle.getString("0");
            if (!type.equals("string")) {
                gameHandle.failure("");
                return;
            }
            Class[] params = new Class[argc];
            params[0] = CocosGameHandle.GameCustomCommandHandle.class;
            Object[] values = new Object[argc];
            values[0] = gameHandle;
            //生成函数调用对象
            for (int i = 0; i < argc; i++) {
                // Only indices above 0 become String arguments; the name at index 0 has already
                // been turned into the handle parameter.
                type = bundle.getString("type" + i);
                String value = bundle.getString("" + i);
                if (i > 0) {
                    Array.set(values, i, value);
                    params[i] = String.class;
                }
            }
            Method method = null;
            //按方法名查找本类中的方法
            try {
                // getDeclaredMethod finds any method declared on the runtime class, public or not,
                // as long as its parameters match exactly. An unknown name or a wrong argument
                // count therefore lands in the catch, leaves method null, and is answered with
                // failure.
                method = GameActivity.this.getClass().getDeclaredMethod(funName, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (method == null) {
                gameHandle.failure("");
                return;
            }
            // When the target returns normally, success() is sent after it. Any exception thrown
            // by the target is wrapped by invoke and reported to the script as failure.
            try {
                method.invoke(GameActivity.this, values);
                gameHandle.success();
            } catch (Exception e) {
                gameHandle.failure("");
                LogUtils.logDebug("invokeError", e.toString());
                e.printStackTrace();
                gameHandle.failure("");
            }
            //这里反射调用GameActivity中的本地方法
        }
    };

    /**
     * 获取参数
     *
     * @param gameHandle
     */
    public void getParams(CocosGameHandle.GameCustomCommandHandle gameHandle) {
        // Reads the current resource's params string. A null or empty value, including any lookup
        // error that getResourceParams swallows, is reported as failure instead of being pushed.
        String params = getResourceParams();
        LogUtils.logDebug("js-->native: getParams", params);
        if (params == null || params.equals("")) {
            gameHandle.failure("");
        } else {
            gameHandle.pushResult(params);
            gameHandle.success();
        }
    }


    /**
     * 获取公共资源文件路径
     *
     * @param gameHandle
     */
    public void getCommonResourcePath(CocosGameHandle.GameCustomCommandHandle gameHandle) {
        //返回公共资源路径，当前为空
        LogUtils.logDebug("js-->native: getCommonResourcePath", "");
        // Always pushes an empty string as the common resource path.
        gameHandle.pushResult("");
    }

    /**
     * debug日志
     *
     * @param gameHandle
     */
    public void debug(CocosGameHandle.GameCustomCommandHandle gameHandle, String params) {
        //JS传输回来的日志，这里只是log出来
        LogUtils.logDebug("cocosJs debug", params);
    }

    /**
     * 日志
     *
     * @param gameHandle
     */
    public void log(CocosGameHandle.GameCustomCommandHandle gameHandle, String params) {
        // Script log output is only written to the native debug log.
        LogUtils.logDebug("cocosJs log", params);
    }

    /**
     * ------------------------------------------------------
     * 打点事件，并统计答题正确、错误的次数
     */
    public void track(CocosGameHandle.GameCustomCommandHandle gameHandle, String eventName, String params) {

        // Every event is first reported through trackStarRatingEvent together with the config and
        // resource id; only the three named events below also change the counters.
        LogUtils.logDebug("cocosJs track", "---cocosJs trac---" + eventName + "---" + params);

        //采集打点数据
        EventTracker.trackStarRatingEvent(courseConfig, eventName, params, getResourceId());

        // The score defaults to 0, so speak_result params that are missing, unparsable or lack an
        // integer "score" count as wrong. Example: score 30 counts as right, and 29 counts as
        // wrong.
        int score =0;
        switch (eventName) {
            case "speak_result":
                //语音评测数据，分数不低于30算正确
                try {
                    score = (Integer) JsonUtils.toContentValues(params).get("score");
                } catch (Exception e) {

                }

                // speak_result also copies the running count into courseConfig's star rating,
                // which postStudyRecord can later upload.
                if (score >= 30) {
                    rightCount++;
                    LogUtils.logDebug("star", "-----box-------rightCount---" + rightCount);
                    courseConfig.getStarRating().setRight(rightCount);
                } else {
                    wrongCount++;
                    LogUtils.logDebug("star", "------box-----wrongCount----" + wrongCount);
                    courseConfig.getStarRating().setWrong(wrongCount);
                }
                break;
            // For these two events only the local counters change; the log prints the star
            // rating's stored value.
            case "cocos_answer_right":
                rightCount++;
                LogUtils.logDebug("star", "------box----rightCount---" + courseConfig.getStarRating().getRight());
                break;
            case "cocos_answer_wrong":
                wrongCount++;
                LogUtils.logDebug("star", "------box-----wrongCount----" + courseConfig.getStarRating().getWrong());
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前登录的用户信息
     *
     * @param gameHandle
     */
    public void getUserProfile(CocosGameHandle.GameCustomCommandHandle gameHandle) {
        // Builds a profile with avatar, name and gender from AccountHelper; SafeParser converts
        // the gender string to an int. The profile is serialised with Gson and pushed as the
        // command result.
        LogUtils.logDebug("js-->native: getUserProfile", "");
        AccountResp.DataBean userProfile = new AccountResp.DataBean();

        userProfile.setAvatar(AccountHelper.getAvatar());
        userProfile.setName(AccountHelper.getName());
        userProfile.setGender(SafeParser.parseIntSafe(AccountHelper.getGender()));
        Gson gson = new Gson();
        String params = gson.toJson(userProfile);
        LogUtils.logDebug("js-->native: getUserProfile", params);
        gameHandle.pushResult(params);
    }

    /*
     * 开始录音评测
     */
    public void startSpeech(CocosGameHandle.GameCustomCommandHandle gameHandle, String params) {
        // Starts speech evaluation with the current resource's debug flag, the lesson, schedule
        // and resource ids, and the script's params.
        LogUtils.logDebug("js-->native: startSpeech", params);
        long lessonId = courseConfig.getLessonId();
        long id = courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).getId();
        SpeechUtils.startEvaluate(Boolean.valueOf(courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).isDebug()), lessonId, courseConfig.getScheduleId(), id, params, GameActivity.this);
    }

    /**
     * 对局开始
     */
    public void gameStart(CocosGameHandle.GameCustomCommandHandle gameHandle, String params) {
        // Only reports that a round started for the current resource.
        LogUtils.logDebug("js-->native: gameStart", params);
        EventTracker.trackEventWithResource("cocos_game_start", "", getResourceId());
    }

    /**
     * 对局结束
     */
    public void gameEnd(CocosGameHandle.GameCustomCommandHandle gameHandle, String params) {
        //获取结构列表,当前索引
        LogUtils.logDebug(TAG, "gameEnd");
        // Called by the script when a resource is done. There are three cases: the last resource
        // of the last content, a resource with more resources after it in the same content, and
        // the last resource of a content that is not the last.
        EventTracker.trackEventWithResource("cocos_game_end", "", getResourceId());

        List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsBeans = courseConfig.getContentsBean();
        int tempX = courseConfig.getTempX();
        int tempY = courseConfig.getTempY();

        // A resource of resourceType 1 marks the lesson as a quiz. postStudyRecord needs this flag
        // to keep the star rating.
        if (courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).getResourceType() == 1) {
            courseConfig.setQuize(true);
        }

        // Example: 3 contents and the last one has 2 resources; tempX=2 with tempY=1 lands here.
        // lastResource must be set before postStudyRecord runs, because postStudyRecord reads it.
        if (tempX == contentsBeans.size() - 1 && tempY == contentsBeans.get(tempX).getResources().size() - 1) {
            lastResource = true;

            //如果全部完成，上传答题记录，跳转到完成页
            EventTracker.trackLessonComplete();

            // lastResource was just set to true, so this reports an automatic cancel only when the
            // lesson is not a quiz.
            if (!courseConfig.isQuize() || !lastResource) {
                EventTracker.trackLessonCancel("auto");
            }

            // Preview resources skip the upload and go straight to the gold box with action
            // "finish".
            if (isDebugPreview()) {
                //预览时直接获取金币宝箱并进入完成页
                getGoldBoxData(courseConfig, "finish");
                return;
            }
            // The listener passed here is the completion callback that postStudyRecord calls with
            // the server response.
            postStudyRecord(courseConfig, new GameActivityResultListener(this));

        } else if (tempY < contentsBeans.get(tempX).getResources().size() - 1) {
            // Moves to the next resource in the same content, for example from tempY=1 to tempY=2.
            // getNextAction then reads the type of this new resource.
            courseConfig.setTempX(tempX);
            courseConfig.setTempY(tempY + 1);
            //跳转下一个页面
            getGoldBoxData(courseConfig, getNextAction(courseConfig));
        } else {
            //小节点跳大节点  没有星星评级
            //上传答题记录，创建下个页面，跳转到下个页面

            if (isDebugPreview()) {
                //预览时不上传记录，直接跳转到下一节
                courseConfig.setTempX(tempX + 1);
                // Preview moves to the first resource of the next content without uploading.
                courseConfig.setTempY(0);
                //获取金币宝箱
                getGoldBoxData(courseConfig, getNextAction(courseConfig));
                return;
            }
            // Passes the current tempX so that the cursor can be advanced only after the record is
            // saved; onContentRecordSaved does that advance.
            postStudyRecord(courseConfig, new IndexedResultListener(this, tempX));
        }
    }

    /**
     * When the server asks for a star animation, the gold box request carries action "score" and
     * the star count. Otherwise the action is "finish", which ends the game after the box.
     */
    final void onLessonRecordSaved(StarResultResp resp) {
        LogUtils.logDebug("postStudyRecord---启动箱子页面");
        if (resp.getData() != null && resp.getData().getStarRating() != null && resp.getData().getStarRating().isAnimation()) {
            LogUtils.logDebug("postStudyRecord---启动展示评星页面", resp.getData().getStarRating().getStars() + "");
            getGoldBoxData(courseConfig, "score", resp.getData().getStarRating().getStars());
        } else {
            getGoldBoxData(courseConfig, "finish");
        }
    }

    /**
     * Moves the cursor to resource 0 of content tempX + 1, then asks for the gold box for that
     * resource's type.
     */
    final void onContentRecordSaved(int tempX, StarResultResp resp) {
        courseConfig.setTempX(tempX + 1);
        courseConfig.setTempY(0);
        //获取金币宝箱
        getGoldBoxData(courseConfig, getNextAction(courseConfig));
    }

    /**
     * Exits using the current game's appId.
     */
    public void exit() {
        exitGame(gameResource.getPrimary());
    }

    /**
     * The back button opens the exit confirmation instead of leaving at once.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            showExitDialog();
        }
    }

    /**
     * On confirm, the cancel is reported as "user" and any speech evaluation still running is
     * closed and reset, and only then does the game exit.
     */
    private void showExitDialog() {
        GameExitDialog gameExitDialog = new GameExitDialog(this)
                .setOnExitClickListener(() -> {
                    EventTracker.trackLessonCancel("user");
                    if (SpeechUtils.isEvaluating()) {
                        LogUtils.logDebug("SpeechUtils--", "--game--speech_native_called_close--GameExitDialog--" + SpeechUtils.buildStatusJson(0, 0));
                        EventTracker.trackEvent("speech_native_called_close", SpeechUtils.buildStatusJson(0, 0));
                        SpeechUtils.resetSpeech();
                    }
                    exit();
                    LogUtils.logDebug("showExitDialog--点击了退出");

                });
        gameExitDialog.show();
    }

    /**
     * Reports the finished flag of the current content entry.
     */
    private boolean isContentFinish() {
        return courseConfig.getContentsBean().get(courseConfig.getTempX()).isFinished();

    }

    /**
     * Reads the current resource's debug flag; if the lookup throws, it falls back to false, so
     * that resource is not treated as a preview.
     */
    private boolean isDebugPreview() {
        boolean isDebug = false;
        try {
            isDebug = courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).isDebug();
        } catch (Exception e) {

        }
        return isDebug;
    }

    /**
     * Set true only in gameEnd when the final resource of the lesson is reached. postStudyRecord
     * reads it to decide on the star rating and the report broadcast.
     */
    boolean lastResource;

    /**
     * Set in onDestroy and cleared in onResume. Late callbacks such as speechCallback,
     * postStudyRecord's onError and callCocosPageHide check it and do nothing after destruction.
     */
    boolean destroyed = false;

    /**
     * Receives the server response after a study record upload succeeds.
     */
    interface CompleteListener {
        void onComplete(StarResultResp resp);
    }

    /**
     * Adds two hooks to the request callback: leave after a failed save, or resend the same record
     * with the same completion listener.
     */
    abstract static class StudyRecordCallback implements IReqCallback<StarResultResp> {
        abstract void exitAfterSaveFailure();

        abstract void retryPostStudyRecord(CourseResouceConfig config, CompleteListener listener);
    }

    /**
     * 上传学习记录
     *
     * @param config
     */
    public void postStudyRecord(CourseResouceConfig config, CompleteListener listener) {
        // Logs the quiz flag and right/wrong counts when a star rating is present.
        if (config.getStarRating() != null) {
            LogUtils.logDebug("ld", "isQuize------" + config.isQuize() + "------game   getStarRating----" + config.getStarRating().getRight() + "---" + config.getStarRating().getWrong());

        }


        // Lesson type 6 never uploads a star rating. Other lessons keep it only when the lesson is
        // a quiz and this is its final resource; in every other case the rating on the shared
        // config is set to null.
        if (config.getLessonType() == 6) {
            config.setStarRating(null);
        } else {
            //只有答题关卡的最后一个资源才上传星级
            if (config.isQuize() && lastResource) {
            } else {
                config.setStarRating(null);
            }
        }

        LogUtils.logDebug("ld", "----game  getStarRating----" + config.getStarRating() + "");
        // The content id comes from tempX as it was before any advance. Long.parseLong throws
        // NumberFormatException if the config's version string is not numeric.
        StudyRecordReq req = new StudyRecordReq(config.getScheduleId(), config.getLessonId(),
                config.getContentsBean().get(config.getTempX()).getId(), Long.parseLong(config.getVersion()), config.getStarRating());

        NetApi.postStudyRecord2(req, new StudyRecordCallback() {
            @Override
            public void onResponse(StarResultResp o) {
                handleRecordResult(o);
            }


            public void handleRecordResult(StarResultResp resp) {

                // Whenever the response has data, its popup window value is broadcast, whether or
                // not the lesson is finished.
                if (resp.getData() != null) {
                    Intent intent = new Intent("popupWindow");
                    intent.putExtra("popupWindow", resp.getData().getPopupWindow());
                    sendBroadcast(intent);
                }


                // The report URL is broadcast only when all of these hold: this is the final
                // resource, the server says the lesson is finished, and it sent a lesson report.
                boolean isComplete = lastResource && resp.getData() != null && resp.getData().isFinished() && resp.getData().getLessonReport() != null;


                if (isComplete) {
                    /**
                     * 课程完成，广播自动展示报告的URL
                     */
                    Intent intent = new Intent("autoShownReport");
                    intent.putExtra("autoShownReport", resp.getData().getLessonReport().getUrl());
                    sendBroadcast(intent);

                }
                LogUtils.logDebug("postStudyRecord net succ", "" + resp.getMessage());
                // The listener runs after both broadcasts, so the next screen starts only once
                // they have been sent.
                if (listener != null) {
                    listener.onComplete(resp);
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.logDebug("postStudyRecord net error", msg);
                // After onDestroy, no dialog is shown, because the activity window is gone.
                if (destroyed) return;//已经destroy不做操作
                // Both dialog listeners receive this callback object. Its exitAfterSaveFailure and
                // retryPostStudyRecord methods exit the game or resend the same config with the
                // same listener.
                VKDialog dialog = new VKDialog(GameActivity.this);
                dialog.setMessage("数据传输失败，\n是否重新发送课程结果？");
                dialog.setCancelButton("取消", new GameDialogCancelListener(this));
                dialog.setConfirmButton("重试", new GameDialogConfirmListener(this, config, listener))
                        .show();

            }

            // Leaves the game, then reports the cancel reason "saveStudyRecordFail".
            final void exitAfterSaveFailure() {
                GameActivity.this.exit();
                EventTracker.trackLessonCancel("saveStudyRecordFail");
            }

            // Resends through postStudyRecord, so the star rating rules are applied again to the
            // same config.
            final void retryPostStudyRecord(CourseResouceConfig config, CompleteListener listener) {
                postStudyRecord(config, listener);
            }
        });


    }

    //实现获取参数接口
    private String getResourceParams() {
        // Returns null when the current resource or its params cannot be looked up.
        String params = null;
        try {
            params = courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).getParams();
        } catch (Exception e) {

        }
        return params;
    }

    //动态获取资源路径
    private String getResourcePath(CourseResouceConfig config) {
        // Example: zip directory "/data/x" and resource "abc.cpk" give "/data/x/abc.cpk". getData
        // checks this path and stores it for installGame.
        String zipUrl = config.getZipUrl();
        List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsBeans = config.getContentsBean();
        int x = config.getTempX();
        int y = config.getTempY();
        String resource = contentsBeans.get(x).getResources().get(y).getResource();
        String path = DownLoadUtil.getLocalPath(zipUrl) + "/" + resource;
        LogUtils.logDebug("游戏资源路径:", path);
        return path;
    }

    /**
     * Returns only the zip's local directory; initRuntime uses it as the runtime's storage path.
     */
    private String getPath(CourseResouceConfig config) {
        String zipUrl = config.getZipUrl();
        List<CourseDetialResp.DataBean.ModulesBean.ContentsBean> contentsBeans = config.getContentsBean();
        int x = config.getTempX();
        int y = config.getTempY();
        String resource = contentsBeans.get(x).getResources().get(y).getResource();
        String path = DownLoadUtil.getLocalPath(zipUrl);
        LogUtils.logDebug("getPath游戏资源路径:", path);
        return path;
    }

    /**
     * Current resource id as text, or an empty string when the lookup fails, so tracking calls
     * always get a non-null id.
     */
    private String getResourceId() {
        String sceneId = "";
        try {
            sceneId = courseConfig.getContentsBean().get(courseConfig.getTempX()).getResources().get(courseConfig.getTempY()).getId() + "";
        } catch (Exception e) {
        }
        return sceneId;
    }

    /**
     * Maps the current resource type to a gold box action: 1 and 3 give "video", 2 gives "game",
     * and anything else gives "finish". Callers advance the cursor before they call this.
     */
    private String getNextAction(CourseResouceConfig config) {
        int type = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getType();
        switch (type) {
            case 1:
            case 3:
                return "video";
            case 2:
                return "game";
            default:
                return "finish";
        }
    }

    /**
     * Opens the screen for the resource the cursor now points to. If the type lookup throws, the
     * config is reported as JSON, a toast is shown, the game exits, and type stays -1, which falls
     * to the default case.
     */
    private void toNext(CourseResouceConfig config) {
        int type = -1;
        try {
            type = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getType();
        } catch (Exception e) {

            EventTracker.trackEventPayload("Course_Resource_Error", new Gson().toJson(config));
            ToastUtils.show("课程跳转失败请重新进入");
            exit();
        }
        switch (type) {
            case 1:
            case 3:
                // Video resources: VideoActivity is started first, then exit() closes this page
                // and kills the process after the runtime exits. overridePendingTransition(0, 0)
                // turns off the transition animation.
                Intent videoIntent = new Intent(this, VideoActivity.class);
                videoIntent.putExtra("config", config);
                startActivity(videoIntent);
                exit();
                overridePendingTransition(0, 0);
                break;
            // Game resources relaunch this activity with the advanced config, then kill the
            // current process at once instead of waiting for runtime.exitGame.
            case 2:
                Intent gameIntent = new Intent(this, GameActivity.class);
                gameIntent.putExtra("config", config);
                startActivity(gameIntent);
                exitProcess();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    //初始化实时文字识别
    public void init_recognizer(CocosGameHandle.GameCustomCommandHandle gameHandle, String params) {
        // Only initialises the recogniser with this activity.
        LogUtils.logDebug("js-->native: init_recognizer", params);
        TencentRecognizeUtils.init(this);

    }

    //开始实时文字识别
    public void start_recognizer(CocosGameHandle.GameCustomCommandHandle gameHandle) {
        // Starts recognition and then sets the callback. Each callback is forwarded to the script
        // as the matching bridge event: startRecord, stopRecord, errorRecord or recognize.
        LogUtils.logDebug("js-->native: start_recognizer", "");

        TencentRecognizeUtils.startRecognize(this);
        TencentRecognizeUtils.setCallBack(new TencentRecognizeUtils.OnRecognizeCallBack() {
            @Override
            public void onStartRecord() {
                callCocosStartRecord("");
            }

            @Override
            public void onStopRecord() {
                callCocosStopRecord("");
            }

            @Override
            public void onFailure() {
                //同步结果
                callCocosErrorRecord("");
            }

            @Override
            public void recognize(String data) {
                //同步结果
                callCocosRecognize(data);
            }
        });


    }

    //停止实时文字识别
    public void stop_recognizer(CocosGameHandle.GameCustomCommandHandle gameHandle) {
        // Stops recognition; the script gets no reply through the handle.
        LogUtils.logDebug("js-->native: stop_recognizer", "");
        TencentRecognizeUtils.stopRecognize();
    }



    /*
     * 获取当前用户信息 {"lessonId": 123, "sceneId": 456, "studentId": xxxxx, "deviceId": xxxxx, "token": xxxxxx}
     */

    public void get_user_info(CocosGameHandle.GameCustomCommandHandle gameHandle) {
        //获取当前用户的一些信息
        LogUtils.logDebug("js-->native: get_user_info", "");

        // Builds lessonId, sceneId, studentId, deviceId and token. A JSONException only leaves out
        // the keys not yet added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lessonId", "" + courseConfig.getLessonId());
            jsonObject.put("sceneId", getResourceId());
            jsonObject.put("studentId", AccountHelper.getStudentId());
            jsonObject.put("deviceId", DeviceUtils2.getDeviceId(BaseApplication.getContext()));
            jsonObject.put("token", AccountHelper.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result string is taken before the token is removed, so the script receives the token
        // while the log line below does not.
        String result = jsonObject.toString();
        //日志中不输出token
        jsonObject.remove("token");
        LogUtils.logDebug("js-->native: get_user_info", jsonObject.toString());
        gameHandle.pushResult(result);
    }

    /**
     * 实时文字识别  js结果回调
     * 1. 录音开始js端：window._$bridge.emit('startRecord',json);
     * 2. 录音停止js端：window._$bridge.emit('stopRecord',json);
     * 3. 录音失败js端：window._$bridge.emit('errorRecord',json);
     * 4. 录音结果js端：window._$bridge.emit('recognize',json);
     */
    public void callCocosStartRecord(String parameter) {
        // Emits startRecord with the parameter inside single quotes. If the game handle is not yet
        // created the event is dropped; the runScript outcome is only logged.
        LogUtils.logDebug("TencentRecognizeUtils callCocosStartRecord", parameter);
        String url = "_$bridge.emit('startRecord','" + parameter + "')";
        LogUtils.logDebug("TencentRecognizeUtils callCocosStartRecord", url);
        if (gameHandle == null)
            return;
        gameHandle.runScript(url, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onSuccess");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onFailure");
            }
        });
    }

    /**
     * Same pattern as callCocosStartRecord, for the stopRecord event.
     */
    public void callCocosStopRecord(String parameter) {
        LogUtils.logDebug("TencentRecognizeUtils callCocosStopRecord", parameter);
        String url = "_$bridge.emit('stopRecord','" + parameter + "')";
        LogUtils.logDebug("TencentRecognizeUtils callCocosStopRecord", url);
        if (gameHandle == null)
            return;
        gameHandle.runScript(url, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onSuccess");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onFailure");
            }
        });

    }

    /**
     * Same pattern as callCocosStartRecord, for the errorRecord event.
     */
    public void callCocosErrorRecord(String parameter) {
        LogUtils.logDebug("TencentRecognizeUtils callCocosErrorRecord", parameter);
        String url = "_$bridge.emit('errorRecord','" + parameter + "')";
        LogUtils.logDebug("TencentRecognizeUtils callCocosErrorRecord", url);
        if (gameHandle == null)
            return;
        gameHandle.runScript(url, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onSuccess");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onFailure");
            }
        });
    }

    /**
     * Unlike the other record events, the recognised text goes through JSONObject.quote, which
     * turns quotes, backslashes and control characters into a valid double-quoted literal.
     */
    public void callCocosRecognize(String parameter) {
        LogUtils.logDebug("TencentRecognizeUtils callCocosRecognize", parameter);
        //识别结果作为转义后的字符串字面量传给js
        String url = "_$bridge.emit('recognize'," + JSONObject.quote(parameter) + ")";
        LogUtils.logDebug("TencentRecognizeUtils callCocosRecognize", url);
        if (gameHandle == null)
            return;
        gameHandle.runScript(url, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onSuccess");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "GameRunScriptListener onFailure");
            }
        });
    }

    /**
     * Sends page_hide to the script; onPause calls it. It does nothing when the handle is missing
     * or the page is destroyed.
     */
    public void callCocosPageHide(String param) {
        LogUtils.logDebug("when user press home key callCocosPageHide", param);
        if (gameHandle == null || destroyed)
            return;

        String url = "_$bridge.emit('page_hide','" + param + "')";
        gameHandle.runScript(url, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                LogUtils.logDebug(TAG, " callCocosPageHide onSuccess");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "callCocosPageHide onFailure");
            }
        });
    }

    /**
     * Sends page_show to the script; onResume calls it after the engine has resumed.
     */
    public void callCocosPageShow(String param) {
        if (gameHandle == null)
            return;
        LogUtils.logDebug("when user return play callCocosPageShow", param);

        String url = "_$bridge.emit('page_show','" + param + "')";
        gameHandle.runScript(url, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                LogUtils.logDebug(TAG, " callCocosPageShow onSuccess");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.logDebug(TAG, "callCocosPageShow onFailure");
            }
        });

    }


    /**
     * Runs on the main thread for EventBus messages, because it calls the game handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void speechCallback(EventBusBean eventBusBean) {
        if (destroyed) return;
        String moudule = eventBusBean.getMoudule();
        String data = eventBusBean.getMsg();

        // Normalises the message into a JSON object string with a top-level "score". All
        // backslashes are removed and one leading and one trailing quote are stripped. Then
        // view.overall is copied to score. Example: "{"view":{"overall":80}}" becomes
        // {"view":{"overall":80},"score":80}. If any step throws, data is passed on unchanged.
        try {
            LogUtils.logDebug("游戏评测修改--0--" + data);
            String json = data;
            if (json.contains("\\")) {
                json = json.replace("\\", "");
            }
            if (json.startsWith("\"")) {
                json = json.substring(1);
            }
            if (json.endsWith("\"")) {
                json = json.substring(0, json.length() - 1);
            }
            JSONObject object = new JSONObject(json);
            int overall = object.getJSONObject("view").getInt("overall");
            object.put("score", overall);
            data = object.toString();
            LogUtils.logDebug("游戏评测修改--1--" + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug(TAG, "eventbus" + moudule + "--" + data);
        //根据模块信息分发处理

        if (moudule.equals("Speech")) {
            // Only "Speech" messages reach the script, and only once the game handle exists.
            if (gameHandle == null) return;
            LogUtils.logDebug("测评结果给js",data);
            // data is placed in the script as a raw expression, not a quoted string, so the script
            // receives an object.
            gameHandle.runScript("_$bridge.emit('speechAssessResult'," + data + ")", new CocosGameHandle.GameRunScriptListener() {
                @Override
                public void onSuccess(String s, Bundle bundle) {
                    LogUtils.logDebug(TAG, "GameRunScriptListener onSuccess");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogUtils.logDebug(TAG, "GameRunScriptListener onFailure");
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitDialog = null;
        // The flag is set first, so callbacks that arrive during teardown see the page as
        // destroyed.
        destroyed = true;
        // Clears pending work, then destroys the game handle and ends the process with
        // System.exit(0).
        handler.removeCallbacksAndMessages(null);
        if (gameHandle != null) {
            gameHandle.onDestroy();
            gameHandle = null;
        }
        //销毁时直接结束进程
        System.exit(0);
    }

    @Override
    protected void onPause() {
        // page_hide is sent before super.onPause and before the engine pauses, so the script gets
        // the event while the game is still running.
        callCocosPageHide("");
        super.onPause();
        if (gameHandle != null) {
            gameHandle.onPause();
        }
    }

    @Override
    protected void onResume() {
        // Clears the destroyed flag again, so callbacks work once more when the page returns.
        destroyed = false;
        super.onResume();
        if (gameHandle != null) {
            gameHandle.onResume();
        }
        //返回游戏时通知js
        callCocosPageShow("");
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.logDebug("SpeechUtils--", "--GameActivity--onStop--");
        // Any running speech evaluation is reported as closed and reset when the page stops. The
        // engine's onStop is forwarded after that.
        if (SpeechUtils.isEvaluating()) {
            LogUtils.logDebug("SpeechUtils--", "--game--speech_native_called_close--onStop--" + SpeechUtils.buildStatusJson(0, 0));
            EventTracker.trackEvent("speech_native_called_close", SpeechUtils.buildStatusJson(0, 0));

            SpeechUtils.resetSpeech();
        }

        if (gameHandle != null) {
            gameHandle.onStop();
        }
    }

    /**
     * Forwards focus changes to the engine once the game exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (gameHandle != null) {
            gameHandle.onWindowFocusChanged(hasFocus);
        }
    }

    /*
     * 恢复状态失败时上报并结束页面
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from restoring state is reported and the page finishes; the begin and
        // success events bracket the super call.
        try {
            EventTracker.trackEventPayload("state_onRestoreInstanceState", TAG + " onRestoreInstanceState begin");
            super.onRestoreInstanceState(savedInstanceState);
            EventTracker.trackEventPayload("state_onRestoreInstanceState", TAG + " onRestoreInstanceState success");
        } catch (Exception e) {
            EventTracker.trackEventPayload("state_onRestoreInstanceState_error", TAG + " onRestoreInstanceState error " + e.getMessage());
            finish();
        }
    }

    /****************************************************** 获取金币宝箱 *******************************************/
    /**
     * 获取金币宝箱的数据
     *
     * @param config 课节信息
     * @param action 当前资源所对应的操作类型
     */
    private void getGoldBoxData(CourseResouceConfig config, final String action) {
        // Without a star count, 0 stars are sent.
        getGoldBoxData(config, action, 0);

    }

    /**
     * 获取金币宝箱的数据
     *
     * @param config 课节信息
     * @param action 当前资源所对应的操作类型
     * @param stars  星星的个数，用于评级页面
     */
    private void getGoldBoxData(CourseResouceConfig config, final String action, int stars) {

        // A null config or a lessonId of 0 returns without a request, so no next screen is opened
        // in that case.
        if (config == null || config.getLessonId() == 0) {
            return;
        }
        GetGoldBoxReq req = new GetGoldBoxReq();
        req.setLessonId(config.getLessonId());
        // The request carries the lesson id and this page's right and wrong counts from track.
        req.setRating(new GetGoldBoxReq.Rating(rightCount, wrongCount));

        LogUtils.logDebug("游戏金币箱子获取请求参数--" + new Gson().toJson(req));

        NetApi.getGoldBox(req, new IReqCallback() {
            @Override
            public void onResponse(Object o) {
                handleGoldBoxResponse((GetGoldBoxResp) o);
            }

            public void handleGoldBoxResponse(GetGoldBoxResp resp) {

                // A missing response or missing data skips the box and goes straight to toNext.
                if (resp == null || resp.getData() == null) {
                    toNext(config);
                    return;
                }

                GetGoldBoxResp.GoldBoxData data = resp.getData();
                /**
                 * 广播是否受限
                 */
                Intent intent = new Intent("isLimit");
                // The limit flag is always broadcast before choosing the next screen.
                intent.putExtra("isLimit", data.isLimit());
                sendBroadcast(intent);

                // A box is shown only with the animation flag and at least one item. "score" opens
                // the finish variant with stars; any other action passes the config and action on.
                // In both cases the game then exits.
                if (data.isAnimation() && data.getItemList() != null && data.getItemList().length != 0) {
                    if (action.equals("score")) {
                        CourseGoldGiftActivity.startFinish(GameActivity.this, data.getItemList(), stars);
                    } else {
                        CourseGoldGiftActivity.start(GameActivity.this, config, data.getItemList(), action);
                    }
                    GameActivity.this.exit();
                } else {
                    // Without a box: "score" opens the score page, "finish" only exits, and
                    // "video" or "game" go through toNext.
                    if (action.equals("score")) {
                        ScoreActivity.start(GameActivity.this, stars);
                        GameActivity.this.exit();
                    } else if (action.equals("finish")) {
                        GameActivity.this.exit();
                    } else {
                        toNext(config);
                    }
                }
            }

            // On a failed request the error is shown as a toast. "score" still opens the score
            // page, and every other action, "finish" included, goes through toNext.
            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg + "");
                //请求失败时仍进入评级页面或下一个资源
                if (action.equals("score")) {
                    ScoreActivity.start(GameActivity.this, stars);
                    GameActivity.this.exit();
                } else {
                    toNext(config);
                }

            }
        });
    }

}
