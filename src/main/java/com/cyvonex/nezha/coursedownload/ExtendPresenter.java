/*
 * Requests the extended course list for an ExtendFragment and sends the result back to it.
 * requestExtendData builds a request with category and type both set to 5 and calls
 * NetApi.getExtendList2. The callback casts the response to ExtendListBean, then calls
 * setDataInView when the list has items and setDefaultView otherwise.
 */
package com.cyvonex.nezha.coursedownload;

import android.content.Context;

import com.cyvonex.nezha.fragment.ExtendFragment;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.ExtendListBean;
import com.cyvonex.nezha.net.bean.ExtendRequstBean;
import com.cyvonex.nezha.utils.LogUtils;

public class ExtendPresenter {

    private Context context;
    private ExtendFragment fragment;

    public ExtendPresenter(ExtendFragment fragment) {
        this.fragment = fragment;
        // The context is read once, when the presenter is built, so it reflects the fragment's
        // attachment at that moment.
        this.context = fragment.getContext();
    }

    /**
     * 获取课程延伸列表
     */
    public void requestExtendData() {
        ExtendRequstBean extendRequstBean = new ExtendRequstBean();
        extendRequstBean.setCategoryId(5); // 分类
        extendRequstBean.setType(5);

        NetApi.getExtendList2(extendRequstBean, new IReqCallback() {
            @Override
            public void onResponse(Object response) {
                // The response is cast without a check, so it must be an ExtendListBean.
                handleResponse((ExtendListBean) response);
            }

            public void handleResponse(ExtendListBean bean) {
                LogUtils.logDebug("getExtendData success");
                // An empty or missing list, or missing data, gets the same default view as a
                // network error.
                if (bean == null || bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().size() == 0) {
                    LogUtils.logDebug("------ld-----setDefaultView");
                    fragment.setDefaultView();
                } else {
                    fragment.setDataInView(bean);
                }
            }

            @Override
            public void onError(String message) {
                LogUtils.logDebug("getExtendData net error", message);
                // A network failure shows the same default view as an empty result.
                fragment.setDefaultView();
            }
        });
    }

}
