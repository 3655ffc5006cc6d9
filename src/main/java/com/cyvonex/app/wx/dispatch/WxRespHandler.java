/*
 * Receives the responses handed back through IWXAPI.handleIntent and turns them into strings for
 * WxDispatcher. Type 19 responses are read as mini-program launch results and their extMsg is
 * forwarded. Type 2 responses have their errCode translated into a WxRespCode string. After each
 * dispatch the matching listener list is cleared, so a listener hears at most one result per
 * registration. Incoming requests are ignored.
 */
package com.cyvonex.app.wx.dispatch;

import static com.cyvonex.app.wx.constant.WxRespCode.RESP_AUTH_DENIED;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_BAN;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_COMM;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_NOT_SUPPORT;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_OK;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_SENT_FAILED;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_UNKNOWN;
import static com.cyvonex.app.wx.constant.WxRespCode.RESP_USER_CANCEL;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.cyvonex.app.wx.WxDispatcher;

public class WxRespHandler implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        // Only these two type values are acted on; a null response or any other type reaches no
        // listener and clears no list.
        if (baseResp.getType() == 19) {
            handleLaunchMiniProgramResp(baseResp);
        } else if (baseResp.getType() == 2) {
            handleCommResp(baseResp);
        }
    }

    private void handleLaunchMiniProgramResp(BaseResp resp) {
        // The cast relies on type 19 responses being WXLaunchMiniProgram.Resp; extMsg is passed on
        // unchanged, null included.
        WXLaunchMiniProgram.Resp mResp = (WXLaunchMiniProgram.Resp) resp;
        WxDispatcher.getInstance().dispatchMiniProgramData(mResp.extMsg);
        WxDispatcher.getInstance().clearMiniProgramListeners();
    }

    private void handleCommResp(BaseResp resp) {
        String mCode;
        // Each known SDK error code maps to one string, for example ERR_USER_CANCEL becomes
        // "user_cancel"; any code not listed falls through to RESP_UNKNOWN.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mCode = RESP_OK;
                break;

            case BaseResp.ErrCode.ERR_COMM:
                mCode = RESP_COMM;
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mCode = RESP_USER_CANCEL;
                break;

            case BaseResp.ErrCode.ERR_SENT_FAILED:
                mCode = RESP_SENT_FAILED;
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                mCode = RESP_AUTH_DENIED;
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                mCode = RESP_NOT_SUPPORT;
                break;

            case BaseResp.ErrCode.ERR_BAN:
                mCode = RESP_BAN;
                break;

            default:
                mCode = RESP_UNKNOWN;
                break;
        }
        WxDispatcher.getInstance().dispatchCommData(mCode);
        WxDispatcher.getInstance().clearCommListeners();
    }
}
