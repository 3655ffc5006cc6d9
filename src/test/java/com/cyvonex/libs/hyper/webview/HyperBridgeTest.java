package com.cyvonex.libs.hyper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Param;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HyperBridgeTest {

    @Test
    public void pageCallReachesTheRegisteredModuleAndGetsItsAnswer() {
        HyperWebView view = new HyperWebView(RuntimeEnvironment.getApplication());
        view.loadUrl("https://learn.example/web/buy");
        // The URL names module pay, method intercept, a channel argument and the callback id cb1
        // after the #.
        boolean handled = shadowOf(view).getWebViewClient()
                .shouldOverrideUrlLoading(view, "vkappbridge://pay/intercept?channel=wechat#cb1");

        assertTrue(handled);
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"responseId\":\"cb1\""));
        assertTrue(script, script.contains("\"reason\":\"NOT_SUPPORT\""));
    }

    @Test
    public void aPageOfAnotherSiteReachesNoModule() {
        HyperWebView view = new HyperWebView(RuntimeEnvironment.getApplication());
        view.loadUrl("https://www.baidu.com/");
        // The bridge URL is still consumed and returns true, but no script is evaluated, so the
        // page never gets a callback.
        boolean handled = shadowOf(view).getWebViewClient()
                .shouldOverrideUrlLoading(view, "vkappbridge://pay/intercept?channel=wechat#cb1");

        assertTrue(handled);
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
    }

    public static class Sample extends HyperModule {
        @JSMethod
        public void add(@Param("a") int a, @Param("name") String name, JSCallback callback) {
        }

        public void hidden() {
        }
    }

    public static class Overloaded extends HyperModule {
        @JSMethod
        public void go() {
        }

        @JSMethod
        public void go(@Param("to") String to) {
        }
    }

    @Test
    public void methodsAreMatchedByNameOnlyWhenMarkedAndArgumentsFilledByParamName() {
        JsMethodMatchStrategy strategy = new JsMethodMatchStrategy();
        Sample module = new Sample();

        assertNull(strategy.query(module, "hidden", Collections.<String>emptySet()));
        Method add = strategy.query(module, "add", Collections.<String>emptySet());
        JSCallback callback = new WebViewJsCallback(null, "cb");
        Map<String, String> data = new HashMap<>();
        data.put("a", "41");
        // Arguments are filled by @Param name: "41" becomes the int 41, the missing name becomes
        // "", and the JSCallback slot gets the callback that was passed in.
        Object[] args = strategy.inflateParams(add, data, callback);
        assertEquals(41, args[0]);
        assertEquals("", args[1]);
        assertSame(callback, args[2]);

        try {
            // Two @JSMethod methods named go in one class must make detectOverload throw.
            strategy.detectOverload(Overloaded.class);
            fail("overloads of a page method must be refused");
        } catch (RuntimeException expected) {
        }
    }
}
