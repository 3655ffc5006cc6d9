// Stand-in for the Cocos runtime (com.cocos.game): a game handle whose view is an empty layout; the host relays the game's custom commands through sendCustomCommand.
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CocosGameHandle {

    public interface GameRunScriptListener {
        void onSuccess(String result, Bundle bundle);

        void onFailure(Throwable throwable);
    }

    public interface GameModuleErrorNotificationListener {
        void onReceive(String message);
    }

    public interface GameCustomCommandListener {
        void onCallCustomCommand(GameCustomCommandHandle handle, Bundle bundle);
    }

    /** Result channel of one custom command: what the app answers the game. */
    public static class GameCustomCommandHandle {
        public final List<String> results = new ArrayList<>();
        public Boolean succeeded;
        public String failureMessage;

        public void success() {
            if (succeeded == null) succeeded = true;
        }

        public void failure(String message) {
            succeeded = false;
            failureMessage = message;
        }

        public void pushResult(String result) {
            results.add(result);
        }
    }

    private final RelativeLayout gameView;
    private final File gameDir;
    private GameCustomCommandListener customCommandListener;
    private GameModuleErrorNotificationListener errorListener;
    public final List<String> scripts = new ArrayList<>();

    CocosGameHandle(Activity activity, File gameDir) {
        this.gameView = new RelativeLayout(activity);
        this.gameView.setTag(this);
        this.gameDir = gameDir;
    }

    /** The handle of the game shown in this view (the host drives the game through it). */
    public static CocosGameHandle of(View gameView) {
        return (CocosGameHandle) gameView.getTag();
    }

    public String getVersionInfo() {
        return "stand-in " + gameDir.getName();
    }

    public View getGameView() {
        return gameView;
    }

    /**
     * The listener is stored but never invoked, so no module errors are reported here.
     */
    public void setGameModuleErrorNotificationListener(GameModuleErrorNotificationListener listener) {
        this.errorListener = listener;
    }

    public void setCustomCommandListener(GameCustomCommandListener listener) {
        this.customCommandListener = listener;
    }

    /** Relays a command as the game sends it: argument 0 is the command name, the others strings. */
    public GameCustomCommandHandle sendCustomCommand(String... args) {
        Bundle bundle = new Bundle();
        bundle.putInt("argc", args.length);
        for (int i = 0; i < args.length; i++) {
            bundle.putString("type" + i, "string");
            bundle.putString("" + i, args[i]);
        }
        GameCustomCommandHandle handle = new GameCustomCommandHandle();
        if (customCommandListener != null) {
            customCommandListener.onCallCustomCommand(handle, bundle);
        }
        return handle;
    }

    /**
     * Nothing runs: the script is only appended to scripts and success is reported with an empty
     * result, whereas the real handle evaluates it in the game.
     */
    public void runScript(String script, GameRunScriptListener listener) {
        scripts.add(script);
        if (listener != null) {
            listener.onSuccess("", new Bundle());
        }
    }

    /**
     * These lifecycle calls do nothing here, while the real handle pauses, resumes and tears down
     * the running game.
     */
    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
