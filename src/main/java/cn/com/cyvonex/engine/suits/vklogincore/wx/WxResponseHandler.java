/*
 * Base WeChat event handler that passes a login result to the registered listeners. onReq ignores
 * requests, and onResp forwards only type 1 responses, whose code goes to AuthListenerDispatcher
 * before its listeners are cleared.
 */
package cn.com.cyvonex.engine.suits.vklogincore.wx;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WxResponseHandler implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }

        // type 1: SendAuth (login) response
        if (baseResp.getType() == 1) {
            handleAuthResponse(baseResp);
        }
    }

    public void handleAuthResponse(BaseResp baseResp) {
        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
        AuthListenerDispatcher.getInstance().notifyListeners(authResp.code);
        // Clearing after notifying means each listener gets at most one code and must be added
        // again before the next login.
        AuthListenerDispatcher.getInstance().clearListeners();
    }

    public void onAttachContext(Context context) {
    }
}
