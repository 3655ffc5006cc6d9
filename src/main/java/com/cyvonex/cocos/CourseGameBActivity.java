/*
 * Runs a Cocos2d-x game screen whose lifecycle and event callbacks are each forwarded to the
 * shared ServiceManager. It keeps a static reference to itself so static methods can start
 * TestActivity and end the screen. It also exposes a fixed JSON string through a static getter.
 * The back key is caught to ask for confirmation before finishing.
 */
package com.cyvonex.cocos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.cyvonex.nezha.TestActivity;
import com.cyvonex.nezha.utils.dialog.VKDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CourseGameBActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate to a fixed literal and read through getGameJson; null until the first
	 * onCreate runs.
	 */
	public static String gameJson;
	/**
	 * Assigned in onCreate; startTestActivity and the exit dialog's confirm handler work through
	 * it, so they need onCreate to have run first.
	 */
	private static CourseGameBActivity instance;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final String DICT_PACK = "/cyvonex/le/course/";
		String dictPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DICT_PACK;
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so code reached from the base class's onCreate still sees the
		// previous value, or null.
		instance = this;

		gameJson = "{\"words\":[\"a\",\"b\",\"c\",\"d\"],\"answer\":\"a\"}";

		//初始化服务
		ServiceManager.getInstance().initServices(this);
	}

	/**
	 * Returns whatever onCreate last stored, which is shared across all instances because the
	 * field is static.
	 */
	public static String getGameJson(){
		return gameJson;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServiceManager.getInstance().dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServiceManager.getInstance().dispatchPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ServiceManager.getInstance().dispatchDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ServiceManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ServiceManager.getInstance().dispatchNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ServiceManager.getInstance().dispatchRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ServiceManager.getInstance().dispatchStop();
	}

	@Override
	public void onBackPressed() {
		// In this method and the four overrides after it, services are notified before super runs,
		// not after it as in the methods above.
		ServiceManager.getInstance().dispatchBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ServiceManager.getInstance().dispatchConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		ServiceManager.getInstance().dispatchRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ServiceManager.getInstance().dispatchSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		ServiceManager.getInstance().dispatchStart();
		super.onStart();
	}

	/**
	 * Static so it can be called without a reference to the activity. The work is posted to the UI
	 * thread, so the caller may be on any thread.
	 */
	public static void startTestActivity(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent toTestActivity = new Intent(instance,TestActivity.class);
				instance.startActivity(toTestActivity);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is skipped for the back key, so its default handling does not run from here. The
		// activity only finishes if the user confirms in the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {   //监控/拦截/屏蔽返回键
			showExitDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The cast on null picks which setCancelButton overload is called. Cancel therefore has no
	 * listener and only closes the dialog.
	 */
	private void showExitDialog() {
		new VKDialog(this)
				.setMessage("确定退出吗？")
				.setCancelButton("取消", (VKDialog.OnCancelClickListener) null)
				.setConfirmButton("确定", new VKDialog.OnConfirmClickListener() {

					@Override
					public void doConfirm() {
						// Finishes the activity held in the static field, which is this one unless
						// a later onCreate has replaced it.
						instance.finish();
					}
				}).show();
	}
}
