/*
 * Places an AEWebView inside the root layout and carries calls both ways between the page and a
 * controller. Native code reaches the page through nativeInvokeMethod. The page reaches native
 * services through uiInvokeMethod, which checks the URI host against AEBridgeInterceptor's
 * whitelist and passes the method, parameters and a callback to the controller. The controller
 * must be bound with bindController before uiInvokeMethod or the service methods run, because they
 * call it directly.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.libs.hyper.webview.HyperUtils;
import com.cyvonex.libs.hyper.webview.HyperWebChromeClient;
import com.cyvonex.libs.hyper.webview.HyperWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AEWebBridge implements AECommonBridge{


    private AEControllerInterface controller;

    public HyperWebView getHyperView() {
        return webView;
    }

    private AEWebView webView;

    /**
     * Replaces the whole chrome client set in the constructor, which drops its alert, confirm and
     * prompt handling.
     */
    public void setWebChromeClient(HyperWebChromeClient client) {
        if(webView!=null){
            webView.setWebChromeClient(client);
        }
    }

    public WebSettings getWebSetting(){
        if(webView!=null){
            return webView.getSettings();
        }
        return null;
    }
    /**
     * Null or empty URLs are ignored.
     */
    public void loadUrl(String url){
        if(webView!=null){
            if(!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    public AEWebBridge(Context context, ViewGroup rootLayout, int webIndex, WebViewDisplay webViewDisplay) {

        webView = new AEWebView(context);

        // The whitelist is static, so each new bridge appends these five hosts again.
        AEBridgeInterceptor.addProtocol("aiCourse");
        AEBridgeInterceptor.addProtocol("aispeecheva");
        AEBridgeInterceptor.addProtocol("speecheva");
        AEBridgeInterceptor.addProtocol("AERoomKit");
        AEBridgeInterceptor.addProtocol("AEMediaKit");


        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // Requires the root layout's third child to be a RelativeLayout. Another view type throws
        // ClassCastException, and fewer than three children leave null here.
        RelativeLayout webLayout = (RelativeLayout)rootLayout.getChildAt(2);
        webLayout.addView(webView, webIndex, webViewLayoutParams);
        // The controller field is still unset at this point; it reaches the view later through
        // bindController.
        webView.setting(webViewDisplay,this,controller);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert has only an OK button and cannot be cancelled, so the page waits until
                // OK confirms the result. Returning true tells the WebView the app handled the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                // Unlike the alert this dialog stays cancelable; dismissing it cancels the result.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Claims the prompt and cancels it, so JS prompt calls get no value.
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Uses child index 0 and a display whose callbacks do nothing.
     */
    public AEWebBridge(Context context, ViewGroup rootLayout) {
        this(context,rootLayout,0);
    }

    public AEWebBridge(Context context, ViewGroup rootLayout,   WebViewDisplay webViewDisplay) {
        this(context,rootLayout,0,webViewDisplay);
    }

    public AEWebBridge(Context context, ViewGroup rootLayout, int webIndex) {
        this(context,rootLayout,webIndex,new WebViewDisplay(){

            @Override
            public void weberror() {
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }
            @Override
            public void onPageFinished() {

            }
        });
    }

    /**
     * JSONObject arguments go to the view's invokeJsMethod together with the callback. String
     * arguments are wrapped as {method, module, data} and run as script with no result handler, so
     * cb is not called for them. Arguments of any other type are ignored.
     */
    @Override
    public void nativeInvokeMethod(String service, String function, Object args, AENativeCallback cb) {

        if(args instanceof JSONObject){
            webView.invokeJsMethod(service,function,(JSONObject)args, cb);
            return ;
        }
        if(args instanceof String){

            JSONObject json = new JSONObject();
            try {
                json.put("method", function);
                json.put("module", service);
                json.put("data", args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing null to evaluateJavascript discards the script's return value.
            final String jsCode = HyperUtils.wrapForJs(json);
            webView.evaluateJavascript(jsCode, null);
        }
    }

    @Override
    public void uiInvokeMethod(Uri uri) {

        if (null == uri || null == uri.getHost() || null == uri.getPathSegments()) {
            return;
        }

        String host = uri.getHost();
        String path = TextUtils.join("/", uri.getPathSegments());

        // A host that is not whitelisted returns null, so the call is dropped without any reply to
        // the page.
        String protocolPath = AEBridgeInterceptor.filtration(host, path);
        if(TextUtils.isEmpty(protocolPath)) {
            return;
        }

        AEJSCallback callback = new AEJSCallback(webView, uri.getFragment());


        Map<String, String> params = new HashMap<>();

        if (null != uri.getQueryParameterNames()) {
            for (String key : uri.getQueryParameterNames()) {
                // getQueryParameter returns the first value, so a repeated key keeps only that
                // one.
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(key)) {
                    params.put(key, value);
                }
            }
        }
        // The raw host names the service, and the filtered path is the method passed on.
        controller.invokeServiceWithMethod(uri.getHost(),protocolPath, params, callback);
    }

    /**
     * Stores the controller and gives it to the view, which enables uiInvokeMethod and the service
     * methods below.
     */
    @Override
    public void bindController(AEControllerInterface controller) {
        this.controller = controller;
        webView.bindController(controller);
    }

    /**
     * This and the next two methods forward directly to the controller, so bindController must run
     * first.
     */
    @Override
    public void addServiceByName(String serviceName) {
        controller.addServiceByName(serviceName);
    }

    @Override
    public void removeServiceByName(String serviceName) {
        controller.removeServiceByName(serviceName);
    }

    @Override
    public void addServiceByNameAndView(String serviceName, RelativeLayout rootLayout) {
        controller.addServiceByNameAndView(serviceName,rootLayout);
    }
}
