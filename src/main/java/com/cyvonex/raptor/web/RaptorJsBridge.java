/*
 * Connects a web page's JavaScript to the singleton engine: handleJsCall takes a method name and a
 * content string, parses the content where the method needs it, and calls the matching engine
 * method. Replies and engine events go back to the page as JSON text with a "method" key through
 * RaptorJsCallBack. The first createEngine creates a JsCallbackForwarder and registers it for six
 * callback types. destroyEngine drops that forwarder so that a later createEngine registers a new
 * one. Events reach the page only after createEngine has run.
 */
package com.cyvonex.raptor.web;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvonex.raptor.IRaptor;
import com.cyvonex.raptor.RaptorImpl;
import com.cyvonex.raptor.util.Logger2;
import com.cyvonex.raptor.interfaces.AppCmdCallback;
import com.cyvonex.raptor.interfaces.CameraCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.ClassroomStateCallback;
import com.cyvonex.raptor.interfaces.LogCallback;
import com.cyvonex.raptor.interfaces.MicCtrlResponseCallback;
import com.cyvonex.raptor.interfaces.SignalCallback;
import com.cyvonex.raptor.interfaces.SpeakerCtrlResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RaptorJsBridge {
    /**
     * Non-null exactly while a forwarder is registered from this bridge; it stops a second
     * createEngine from registering again.
     */
    private JsCallbackForwarder callbackForwarder;

    /**
     * Receives every reply and forwarded event as a JSON string.
     */
    RaptorJsCallBack callback;

    public RaptorJsBridge(@NonNull RaptorJsCallBack callBack) {
        this.callback = callBack;
    }

    //js call native method

    public static final String createEngine = "createEngine";
    /**
     * These names, with createEngine above, are the method strings JavaScript sends; String.equals
     * matches them exactly, case included.
     */
    public static final String setHostAddress = "setHostAddress";
    public static final String initClassroom = "initClassroom";
    public static final String startClassroom = "startClassroom";
    public static final String enterClassroom = "enterClassroom";
    public static final String getVersion = "getVersion";
    public static final String setSdkMode = "setSdkMode";
    public static final String setQOEMode = "setQOEMode";
    public static final String setAccessToken = "setAccessToken";
    public static final String setSpeakerMediaMode = "setSpeakerMediaMode";
    public static final String setProxy = "setProxy";
    public static final String exitClassroom = "exitClassroom";
    public static final String destroyEngine = "destroyEngine";
    public static final String roomCtrl = "roomCtrl";
    public static final String cameraCtrl = "cameraCtrl";
    public static final String micCtrl = "micCtrl";
    public static final String speakerCtrl = "speakerCtrl";
    public static final String externalCtrl = "externalCtrl";
    public static final String sendSignalMsg = "sendSignalMsg";
    public static final String registerReceiveFromNative = "registerReceiveFromNative";


    /**
     * An empty or null method name throws NullPointerException. A name that matches no constant is
     * ignored. Content that is not valid JSON, for the methods that parse it, raises
     * JSONException, which is caught and printed. The engine call is then skipped and no reply is
     * sent.
     */
    public void handleJsCall(String method,String content){
        Logger2.debug("ray1 js type = "+method+" ; content = "+content);
        if (TextUtils.isEmpty(method)) {
            throw new NullPointerException("js call native method param : method name is " + method);
        }
        // Every branch acts on this one process-wide instance.
        IRaptor raptor = RaptorImpl.getInstance();
        try {
            if (method.equals(createEngine)) {
                // Missing fields become 0 through readInt, so {"apptype":2} calls createEngine(2,
                // 0).
                JSONObject jsonObject = new JSONObject(content);
                raptor.createEngine(readInt(jsonObject, "apptype"), readInt(jsonObject, "roomtype"));

                // The success reply is sent as soon as createEngine returns and uses no result
                // from it.
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("method", "createEngineCallback");
                        object.put("data", "success");
                        callback.callBack(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Registers once per engine lifetime; a repeated createEngine keeps the first
                // forwarder. LogCallback is implemented but not registered here.
                if (callbackForwarder == null) {
                    callbackForwarder = new JsCallbackForwarder(callback);
                    raptor.registerClassroomStateCallback(callbackForwarder);
                    raptor.registerAppCmdCallback(callbackForwarder);
                    raptor.registerCameraCtrlResponseCallback(callbackForwarder);
                    raptor.registerMicCtrlResponseCallback(callbackForwarder);
                    raptor.registerSpeakerCtrlResponseCallback(callbackForwarder);
                    raptor.registerSignalCallback(callbackForwarder);
                }
            } else if (method.equals(setHostAddress)) {
                raptor.setHostAddress(content);
            } else if (method.equals(initClassroom)) {
                raptor.initClassroom(content);
            } else if (method.equals(startClassroom)) {
                raptor.startClassroom(content);
            } else if (method.equals(enterClassroom)) {
                raptor.enterClassroom(content);
            } else if (method.equals(getVersion)) {
                // The reply is {"method":"getVersionCallback","data":<version>}, sent without a
                // null check on callback.
                String version = raptor.getVersion();
                JSONObject object = new JSONObject();
                try {
                    object.put("method", "getVersionCallback");
                    object.put("data", version);
                    callback.callBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals(setSdkMode)) {
                JSONObject object = new JSONObject(content);
                // A missing or non-numeric mode becomes 0.
                int mode = readInt(object, "mode");
                raptor.setSdkMode(mode);
            } else if (method.equals(setQOEMode)) {
                JSONObject object = new JSONObject(content);
                // readBoolean expects a number: {"enable":1} gives true, while 0, a missing key or
                // a non-numeric value gives false.
                boolean b = readBoolean(object, "enable");
                raptor.setQOEMode(b);
            } else if (method.equals(setAccessToken)) {
                raptor.setAccessToken(content);
            } else if (method.equals(setSpeakerMediaMode)) {
                JSONObject object = new JSONObject(content);
                boolean b = readBoolean(object, "enable");
                raptor.setSpeakerMediaMode(b);
            } else if (method.equals(setProxy)) {
                JSONObject object = new JSONObject(content);
                // Missing fields default to false, an empty string and port 0, and they are passed
                // on as they are.
                boolean flag = readBoolean(object, "flag");
                String ip = readString(object, "ip");
                int port = readInt(object, "port");
                raptor.setPROXY(flag, ip, port);
            } else if (method.equals(exitClassroom)) {
                raptor.exitClassroom();
            } else if (method.equals(destroyEngine)) {
                // Cleared before the engine is destroyed so that the next createEngine registers a
                // new forwarder.
                callbackForwarder = null;
                raptor.destroyEngine();
            } else if (method.equals(roomCtrl)) {
                raptor.roomCtrl(content);
            } else if (method.equals(cameraCtrl)) {
                raptor.cameraCtrl(content);
            } else if (method.equals(micCtrl)) {
                raptor.micCtrl(content);
            } else if (method.equals(speakerCtrl)) {
                raptor.speakerCtrl(content);
            } else if (method.equals(externalCtrl)) {
                raptor.externalCtrl(content);
            } else if (method.equals(sendSignalMsg)) {
                raptor.sendSignalMsg(content);
            } else if (method.equals(registerReceiveFromNative)) {
                // nothing is done for this method

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 for a null object, a missing key or a value org.json cannot read as an int.
     */
    private int readInt(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }
        return jsonObject.optInt(key, 0);
    }

    /**
     * Returns an empty string, never null, when the object is null or the key is missing.
     */
    private String readString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    /**
     * Any non-zero integer counts as true, for example {"flag":2} gives true; a null object, a
     * missing key or a value org.json cannot read as an int gives false.
     */
    public boolean readBoolean(JSONObject content, String key) {
        if (content == null) {
            return false;
        }
        return content.optInt(key, 0) != 0;
    }

    /**
     * Inner class, so each instance holds its bridge. Each engine event becomes one JSON object
     * whose "method" value names the event for the page. Other values go under "data", and under
     * "cmd" and "error" where the event has them. org.json leaves out any key whose value is null.
     */
    public class JsCallbackForwarder implements AppCmdCallback,
            CameraCtrlResponseCallback,
            ClassroomStateCallback,
            LogCallback,
            MicCtrlResponseCallback,
            SignalCallback,
            SpeakerCtrlResponseCallback {

        private static final String METHOD_KEY = "method";
        /**
         * Copied from the bridge when createEngine creates the forwarder, and may be null; each
         * handler then returns without sending.
         */
        RaptorJsCallBack callback;

        public JsCallbackForwarder(RaptorJsCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onAppData(String cmd, int error, String msg) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                // For example, cmd "a", msg "b", error 0 gives
                // {"method":"appCmdCallback","cmd":"a","data":"b","error":0}.
                object.put(METHOD_KEY, "appCmdCallback");
                object.put("cmd", cmd);
                object.put("data", msg);
                object.put("error", error);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCameraCtrlResponse(String info) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                object.put(METHOD_KEY, "cameraCtrlResponseCallback");
                object.put("data", info);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClassroomState(String info) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                object.put(METHOD_KEY, "classroomStateCallback");
                object.put("data", info);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMicCtrlResponse(String info) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                object.put(METHOD_KEY, "micCtrlResponseCallback");
                object.put("data", info);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpeakerCtrlResponse(String info) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                object.put(METHOD_KEY, "speakerCtrlResponseCallback");
                object.put("data", info);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteAppData(String cmd, int error, String msg) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                // Data from a remote party is sent as signalMsgCallback, with the same keys as
                // appCmdCallback.
                object.put(METHOD_KEY, "signalMsgCallback");
                object.put("cmd", cmd);
                object.put("data", msg);
                object.put("error", error);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSignalState(String cmd, int state, String data) {
            if (callback == null) return;
            JSONObject object = new JSONObject();
            try {
                object.put(METHOD_KEY, "signalStateCallback");
                object.put("cmd", cmd);
                object.put("data", data);
                // The state integer goes under the "error" key, so the page reads it as it reads
                // error codes.
                object.put("error", state);
                callback.callBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Log calls reach this forwarder only if it is registered as a LogCallback, and every
         * level except sc does nothing.
         */
        @Override
        public void info(String tag, String msg) {

        }

        @Override
        public void warn(String tag, String msg) {

        }

        @Override
        public void sc(String tag, String msg) {
            // Passed to Logger2.debug, so nothing is output.
            Logger2.debug(tag, msg);
        }

        @Override
        public void verbose(String tag, String msg) {

        }

        @Override
        public void debug(String tag, String msg) {

        }

        @Override
        public void error(String tag, String msg) {

        }
    }

}
