/*
 * Base fragment that switches a page among six mutually exclusive panels (loading, network error,
 * server error, empty list, normal content and an extra state), chosen by the int constants it
 * defines. Subclasses assign the public panel fields from their own layout, then call showLayout
 * whenever the load status changes. The remaining overrides pass lifecycle and visibility changes
 * to the Sensors Data auto-track helper.
 */
package com.cyvonex.app.framework.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SuperFragment extends Fragment {

    public static final int ERROR = 1;  // 加载失败
    public static final int LOADING = 0; // 加载中
    public static final int SERVERERROR = 2; // 服务器错误或异常
    public static final int NOCONTENT = 3; // 空列表
    public static final int SHOWCONTENT = 4; // 展示正常内容
    public static final int OTHER = 5; // 其他状态

    /**
     * Nothing here assigns the panels; they must be set before showLayout runs, and only
     * mNoContentLayout and mOtherLayout may stay null.
     */
    public ViewGroup mNoContentLayout, mOtherLayout, mContentLayout;
    public RelativeLayout mLoadingPage;
    public LinearLayout mErrorPage, mServerErrorPage;
    public View mReloadTv, mRetryTv, mDetectTvNet, mDetectTvServer;// 错误页面的按钮


    /**
     * Makes the panel for state visible and every other one GONE. The four required panels are
     * dereferenced in every branch, so a null one throws NullPointerException, while a null
     * optional panel is skipped. A value outside 0 to 5 matches no case and leaves all
     * visibilities unchanged.
     */
    public void showLayout(int state) {
        switch (state) {
            case LOADING:
                mLoadingPage.setVisibility(View.VISIBLE);
                mErrorPage.setVisibility(View.GONE);
                mServerErrorPage.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                // Optional panel; a page without an empty view leaves it null.
                if (mNoContentLayout != null) {
                    mNoContentLayout.setVisibility(View.GONE);
                }
                if (mOtherLayout != null) {
                    mOtherLayout.setVisibility(View.GONE);
                }
                break;
            case ERROR:
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.VISIBLE);
                mServerErrorPage.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                if (mNoContentLayout != null) {
                    mNoContentLayout.setVisibility(View.GONE);
                }
                if (mOtherLayout != null) {
                    mOtherLayout.setVisibility(View.GONE);
                }
                break;
            case SERVERERROR:
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.GONE);
                mServerErrorPage.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                if (mNoContentLayout != null) {
                    mNoContentLayout.setVisibility(View.GONE);
                }
                if (mOtherLayout != null) {
                    mOtherLayout.setVisibility(View.GONE);
                }
                break;
            // With mNoContentLayout null this branch hides every panel; e.g. showLayout(NOCONTENT)
            // on a page that set only the four required panels leaves the page blank.
            case NOCONTENT:
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.GONE);
                mServerErrorPage.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                if (mNoContentLayout != null) {
                    mNoContentLayout.setVisibility(View.VISIBLE);
                }
                if (mOtherLayout != null) {
                    mOtherLayout.setVisibility(View.GONE);
                }
                break;
            case SHOWCONTENT:
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.GONE);
                mServerErrorPage.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.VISIBLE);
                if (mNoContentLayout != null) {
                    mNoContentLayout.setVisibility(View.GONE);
                }
                if (mOtherLayout != null) {
                    mOtherLayout.setVisibility(View.GONE);
                }
                break;
            // Likewise, a null mOtherLayout means no panel is visible in this state.
            case OTHER:
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.GONE);
                mServerErrorPage.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                if (mNoContentLayout != null) {
                    mNoContentLayout.setVisibility(View.GONE);
                }
                if (mOtherLayout != null) {
                    mOtherLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Reports hide and show changes to the analytics auto-tracker.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Reports the page resume to the auto-tracker after the framework's own resume work.
     */
    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Lets the auto-tracker see the newly created view.
     */
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Unlike BaseTabFragment this is overridable and only forwards the hint; no seen or hide
     * callbacks are raised.
     */
    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
