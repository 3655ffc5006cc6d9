/*
 * Abstract activity that places a subclass layout inside a shared base layout and switches among
 * four states over it: loading, network error, server error and content. The overlay views come
 * from ViewStubs and are inflated the first time they are shown, then only toggled between VISIBLE
 * and GONE; each show method hides the competing overlays first. Subclasses supply onRetry, which
 * both error screens call from their refresh control, while their detect control routes to a
 * system-detection page.
 */
package com.cyvonex.app.framework.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.framework.R;

public abstract class SuperActivity extends BaseActivity {

	private static final String TAG = "SuperActivity";

	public static final int LOADING = 0;
	public static final int ERROR = 1;
	public static final int SERVERERROR = 2;
	public static final int NODATA = 3;
	public static final int SHOWDATA = 4;

	private View networkErrorView;
	private View serverErrorView;
	private View loadingView;
	private View contentView;

	private static final ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		DebugLog.info(TAG, "setContentView: ");
		// Goes through BaseActivity, so the base layout, not the subclass layout, is the view that
		// gets wrapped for draw-end tracking.
		super.setContentView(R.layout.lib_framework_activity_super);

		LinearLayout parentView = (LinearLayout) findViewById(R.id.base_parent_view);

		// Calling setContentView again replaces the previous subclass layout instead of stacking a
		// second one in the parent.
		if (contentView != null) {

			parentView.removeView(contentView);
		}

		// Inflated with a null root, so the layout fills the parent through matchParentParams
		// rather than through its own root layout_ attributes.
		contentView = getLayoutInflater().inflate(layoutResID, null);

		parentView.addView(contentView, matchParentParams);
	}

	public abstract void onRetry();

	/**
	 * 显示网络错误的界面
	 */
	public void showNetworkError() {

		// 显示错误时，先隐藏loading和服务器错误view
		hideServerError();
		hideLoading();

		// A ViewStub can be inflated only once, so the inflated view is cached and its listeners
		// are attached only on that first call.
		if (networkErrorView == null) {
			ViewStub errorViewStub = (ViewStub) findViewById(R.id.networkErrorView);
			networkErrorView = errorViewStub.inflate();
			networkErrorView.findViewById(R.id.webview_error_hint_refresh_textview).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					onRetry();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			networkErrorView.findViewById(R.id.webview_error_hint_detect_textview).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Navigates by router path with this activity as the context, then records the
					// click for analytics.
					RouterManager.getInstance().buildPostcard("/app/systemdetected").navigation(SuperActivity.this);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		networkErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏网络错误的界面
	 */
	public void hideNetworkError() {

		if (networkErrorView != null) {

			networkErrorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示服务器错误的界面
	 * */
	public void showServerError() {

		hideNetworkError();
		hideLoading();
		if (serverErrorView == null) {

			ViewStub errorViewStub = (ViewStub) findViewById(R.id.serverErrorView);
			serverErrorView = errorViewStub.inflate();
			serverErrorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					onRetry();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			serverErrorView.findViewById(R.id.detect).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					RouterManager.getInstance().buildPostcard("/app/systemdetected").navigation(SuperActivity.this);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		serverErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏服务器错误的界面
	 * */
	public void hideServerError() {

		if (serverErrorView != null) {

			serverErrorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示载入中界面
	 *
	 * @param isTransparent 背景是否透明
	 * */
	public void showLoading(boolean isTransparent) {

		hideErrorViews();

		if (loadingView == null) {

			ViewStub loadingViewStub = (ViewStub) findViewById(R.id.loadingView);
			loadingView = loadingViewStub.inflate();
			// Returning true consumes every touch, so the content beneath cannot be tapped while
			// loading is visible.
			loadingView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

		}

		// A transparent background keeps the content visible under the loading layer; otherwise a
		// white background covers it.
		if (isTransparent) {

			loadingView.setBackgroundColor(getResources().getColor(R.color.lib_framework_transparent));
		} else {

			loadingView.setBackgroundColor(getResources().getColor(R.color.lib_framework_white));
		}

		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏载入中的界面
	 * */
	public void hideLoading() {

		if (loadingView != null) {

			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏错误图层
	 * */
	public void hideErrorViews() {

		if (serverErrorView != null) {

			serverErrorView.setVisibility(View.GONE);
		}

		if (networkErrorView != null) {

			networkErrorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示内容View
	 * */
	public void showContent() {

		// Requires setContentView to have run first; otherwise contentView is null and this throws
		// NullPointerException.
		contentView.setVisibility(View.VISIBLE);

		if (loadingView != null) {

			loadingView.setVisibility(View.GONE);
		}

		hideErrorViews();
	}

	/**
	 * loading是否展示
	 * @return true if loading is showing, else false
	 * */
	public boolean isLoadingShown() {

		// isShown also checks ancestors, so it is false if the view or any parent is hidden or the
		// view is not attached to a window.
		return loadingView != null && loadingView.isShown();
	}
}
