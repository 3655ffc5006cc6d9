/*
 * A Robolectric test of a page's pingpp payment call. The page's bridge URL starts the SDK's
 * PaymentActivity for a result from the resumed host activity. The test creates that activity and
 * routes its result code and Intent back through BaseActivityLifecycle.dispatchActivityResult. It
 * then checks that the page's answer carries responseId cb2 and result 1.
 */
package com.cyvonex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void pagePaymentComesBackUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host is registered as resumed with BaseActivityLifecycle before the call, and the
        // payment screen is started from it.
        BaseActivityLifecycle.onActivityResumed(activity);
        HyperWebView view = new HyperWebView(activity);
        view.loadUrl("https://learn.example/web/buy");

        // The data parameter is URL-encoded JSON, {"id":"ch_1"}, and fragment cb2 comes back as
        // the answer's responseId.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "vkappbridge://pay/pingpp?channel=alipay&data=%7B%22id%22%3A%22ch_1%22%7D#cb2");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        assertNotNull(activity.getPackageManager().resolveActivity(started.intent, 0)); // the SDK's screen is declared
        // Only create() runs, and the result it set is read right after.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).create().get();
        // Hands the payment result to BaseActivityLifecycle as the host would receive it in
        // onActivityResult.
        BaseActivityLifecycle.dispatchActivityResult(started.requestCode,
                shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        // The answer is the last script the page evaluated.
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"responseId\":\"cb2\""));
        assertTrue(script, script.contains("\"result\":1"));
    }
}
