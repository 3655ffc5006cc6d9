/*
 * Plain JUnit check of auth dispatch. The same listener is added twice and two responses are sent,
 * yet exactly one code, the first, is recorded. Because AuthListenerDispatcher is a singleton,
 * that listener stays registered unless dispatch drops it.
 */
package cn.com.cyvonex.engine.suits.vklogincore.wx;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WxResponseHandlerTest {

    @Test
    public void authCodeGoesOnceToEachListenerAndThenListenersAreDropped() {
        List<String> codes = new ArrayList<>();
        IDispatchListener listener = codes::add;
        AuthListenerDispatcher.getInstance().addListener(listener);
        AuthListenerDispatcher.getInstance().addListener(listener);
        // An empty anonymous subclass gives an instance that uses only WxResponseHandler's own
        // onResp.
        WxResponseHandler handler = new WxResponseHandler() {
        };

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        handler.onResp(resp);
        resp.code = "wx-code-2";
        handler.onResp(resp);

        // One code in total: adding the listener twice did not double it, and the second response
        // reached no one.
        assertEquals(1, codes.size());
        assertEquals("wx-code-1", codes.get(0));
    }
}
