package com.cyvonex.raptor;

import com.cyvonex.raptor.interfaces.AppCmdCallback;
import com.cyvonex.raptor.interfaces.AudioDataCallBack;
import com.cyvonex.raptor.interfaces.CameraCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.ClassroomStateCallback;
import com.cyvonex.raptor.interfaces.LogCallback;
import com.cyvonex.raptor.interfaces.MicCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.SignalCallback;
import com.cyvonex.raptor.interfaces.SpeakerCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.VideoDataCallBack;
import com.cyvonex.seminole.ConfigParams;
import com.cyvonex.seminole.ISAudioFrame;
import com.cyvonex.seminole.ISVideoFrame;
import com.cyvonex.seminole.SignalApi;

/**
 * Facade over the seminole engine. Most calls other than the static settings need createEngine
 * first, and callbacks are held one per kind, with a new registration replacing the old.
 */
public interface IRaptor {

    /**
     * These codes are mapped onto the engine's SdkMode values; any other number selects the
     * unknown mode.
     */
    public class SdkModes {
        public static final int SDK_MODE_NORMAL = 1;
        public static final int SDK_MODE_SIGNAL = 2;
        public static final int SDK_MODE_MEDIA = 3;
    }

    /**
     * Codes for createEngine's app type; an unrecognised code is treated as APP_PARENT.
     */
    public class AppTypes {
        public static final int APP_TEACHER = 1;
        public static final int APP_STUDENT = 2;
        public static final int APP_PARENT = 3;
    }

    /**
     * Codes for createEngine's classroom type; an unrecognised code is treated as CLASSROOM_ALTAR.
     */
    public class ClassroomTypes {
        public static final int CLASSROOM_ALTAR = 1;
        public static final int CLASSROOM_INVOKER = 2;
        public static final int CLASSROOM_ALTAR_V2 = 3;
    }

    /**
     * 返回用户使用的信令接口
     */
    @Deprecated
    SignalApi getSignalInstance();

    /**
     * 获取版本号
     */
    String getVersion();

    /**
     * 设置SDK运行模式
     */
    void setSdkMode(int mode);

    /**
     * 开启或者关闭 QOE 模式
     */
    void setQOEMode(boolean qoeMode);

    /**
     * 创建引擎
     *
     * @param eAppType       app是什么角色
     * @param eClassroomType 教室类型
     */
    void createEngine(int eAppType, int eClassroomType);

    /**
     * 设置要连接的服务器地址
     *
     * @param host 服务器地址
     * @return true设置成功； false设置失败
     */
    boolean setHostAddress(String host);

    /**
     * 设置接入信令的用户token
     * @param token
     */
    boolean setAccessToken(String token);

    /**
     * 设置代理
     * @param enable 是否开启
     * @param proxyIp 使用的代理 ip 地址
     * @param port 使用的代理 port 地址
     */
    void setPROXY(boolean enable,String proxyIp, int port);

    /**
     * 请求进入教室<br>
     *
     * @param params 参数为json字符串
     * @return true = 调用成功 false = 调用失败
     */
    boolean enterClassroom(String params);

    /**
     * 初始化教室<br>
     *
     * @param params 参数为json字符串
     * @return true = 调用成功 false = 调用失败
     */
    @Deprecated
    boolean initClassroom(String params);

    /**
     * 开始教室<br>
     *
     * @param params 参数为json字符串
     * @return true = 调用成功 false = 调用失败
     */
    @Deprecated
    boolean startClassroom(String params);

    /**
     * 退出教室<br>
     */
    void exitClassroom();

    /**
     * 释放seminoleApi引擎<br>
     *
     * @return 释放成功与否
     */
    boolean destroyEngine();

    /**
     * 传递信令接口<br>
     *
     * @param params json字符串
     */
    void sendSignalMsg(String params);

    /**
     * 教室操作指令
     * @param param
     */
    void roomCtrl(String param);

    /**
     * 摄像头操作指令：
     * @param param 摄像头状态控制json字符串<br>
     */
    void cameraCtrl(String param);

    /**
     * 麦克风操作指令
     * @param param 麦克风状态控制json字符串<br>
     */
    void micCtrl(String param);

    /**
     * 扬声器操作指令
     * @param param 音量控制json字符串<br>
     */
    void speakerCtrl(String param);

    /**
     * 外部透传指令
     * @param param 透传指令<br>
     */
    void externalCtrl(String param);

    /**
     * 注册视频回调函数
     * @param callback
     */
    void registerVideoDataCallBack(VideoDataCallBack callback);

    /**
     * 注册音频回调函数
     * @param callback
     */
    void registerAudioDataCallBack(AudioDataCallBack callback);

    /**
     * 注册教室状态回调接口
     *
     * @param classroomStateCallback 注册的回调函数
     */
    void registerClassroomStateCallback(ClassroomStateCallback classroomStateCallback);

    /**
     * 注册回调函数 用于回调相机的状态
     * @param cameraCtrlResponseCallback
     */
    void registerCameraCtrlResponseCallback(CameraCtrlResponseCallback cameraCtrlResponseCallback);

    /**
     * 注册回调函数 用于回调麦克风的状态
     * @param micCtrlResponseCallback
     */
    void registerMicCtrlResponseCallback(MicCtrlResponseCallback micCtrlResponseCallback);

    /**
     * 注册回调函数 用于回调扬声器的状态
     * @param speakerCtrlResponseCallback
     */
    void registerSpeakerCtrlResponseCallback(SpeakerCtrlResponseCallback speakerCtrlResponseCallback);

    /**
     * 用户注册回调 处理教室的一些命令
     * @param cmdCallback
     */
    void registerAppCmdCallback(AppCmdCallback cmdCallback);

    /**
     * 用户注册 回调  给应用层的信令
     * @param signalCallback
     */
    void registerSignalCallback(SignalCallback signalCallback);

    /**
     * 注册日志回调
     * @param logCallback
     */
    void registerLogCallback(LogCallback logCallback);

    /**
     * 开启扬声器的media模式
     */
    void setSpeakerMediaMode(boolean speakerMediaMode);

    /**
     * 设置人脸检测的模式
     * @param isHighPerfMode true: 高效模式
     */
    void setFaceEngineMode(boolean isHighPerfMode);

    /**
     * 业务层网络状态通知<br>
     *
     * @param params json字符串
     */
    void setNetworkStatus(String params);

    /**
     * 用户应用状态通知<br>
     *
     * @param params json字符串
     */
    void setAppStatus(String params);

    /**
     * 用户通过接口传入应用层的视频数据<br>
     *
     * @param width       视频帧宽
     * @param height      视频帧高
     * @param angle       视频传入时的角度
     * @param videoFrame  视频帧
     */
    void sendVideoFrame(int width, int height, int angle, ISVideoFrame videoFrame);

    /**
     * 用户通过接口传入应用层的音频数据<br>
     *
     * @param audioFrame
     */
    void sendAudioFrame(ISAudioFrame audioFrame);

    /**
     * 设置debug模式
     * @param debug
     */
    void setDebug(boolean debug);
    /**
     * 数据入口测试用
     * @param params
     */
    void testEntry(String params);

    /**
     * 设置变量
     * @param key key值
     * @param value value值
     */
    void setEnvParams(ConfigParams key, String value);
    /**
     * 获取变量
     * @param key key值
     */
    String getEnvParams(ConfigParams key);


    /**
     * 移除所有回调
     */
    void removeAllCallback();

    /**
     * 设置qoe事件通知
     *
     * @param event   事件名称
     */
    void setQoeEvent(String event);
}
