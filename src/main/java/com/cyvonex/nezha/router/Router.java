/*
 * Turns a link string into in-app navigation through ARouter. route is the entry point: http and
 * https links are URL-decoded and opened in the browser page. vknezha links are reduced to a route
 * path, their query parameters are checked and copied into a Bundle, and the matching page is
 * started through startActivity. Some routes add a step before navigating, such as a number puzzle
 * for settings or a network check for video, while links with another scheme and vknezha paths
 * with no case do nothing.
 */
package com.cyvonex.nezha.router;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.view.NumberPuzzleDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Router {

  //无参数的页面跳转
  public static void navigate(String path) {
    // Goes straight to ARouter with a bare route path, unlike startActivity(String), which expects
    // a full link and runs it through route.
    ARouter.getInstance().build(path).navigation();
  }

  //无参数页面跳转
  public static void startActivity(String path) {
    route(path, null);
  }

  /**
   * path支持下面三种：
   * https://...
   * http://...
   * vknezha://app/login
   * <p>
   * 如果需要修改URL，需要同时修改RoutePaths路由列表！！！
   */
  public static void route(String path, Bundle bundle) {
    if (TextUtils.isEmpty(path)) {
      ToastUtils.showToast("数据错误");
      return;
    }

    if (path.startsWith("http://") || path.startsWith("https://")) {
      try {
        // Decodes the whole link, so percent escapes become characters and '+' becomes a space
        // before the browser page gets it.
        path = URLDecoder.decode(path, "utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      openBrowser(path);
    } else {
      if (bundle == null) {
        bundle = new Bundle();
      }
      final Uri uri = Uri.parse(path);
      String scheme = uri.getScheme();
      if (scheme.equals("vknezha")) {
        //取出中间的小路径作为url
        String routePath = "/" + uri.getAuthority() + uri.getPath();
        switch (routePath) {
          case RoutePaths.ACTIVITY_SETTING:
            final NumberPuzzleDialog dialog =
                new NumberPuzzleDialog(BaseActivityLifecycle.getCurrentActivity(),
                    R.style.DialogStyle);
            dialog.show();
            // The listener calls the two-argument startActivity, which goes straight to ARouter;
            // sending the path back through route would show the puzzle again. Settings opens only
            // if the puzzle was solved by the time the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog2) {
                if (dialog.isSolved()) {
                  startActivity(RoutePaths.ACTIVITY_SETTING, null);
                }
              }
            });

            break;
          case RoutePaths.ACTIVITY_LOGIN:
            LoginManager.navigateToLogin();
            break;
          case RoutePaths.ACTIVITY_PHOTO:
            final String camera = uri.getQueryParameter("chooseType");
            LogUtils.logDebug("-------ld-------ACTIVITY_PHOTO------" + camera);
            if (TextUtils.isEmpty(camera)) {
              ToastUtils.showToast("参数错误");
              return;
            }
            bundle.putInt("chooseType", SafeParser.parseIntSafe(camera));
            startActivity(RoutePaths.ACTIVITY_PHOTO, bundle);
            break;
          //意见反馈
          case RoutePaths.ACTIVITY_OPINION:
            startActivity(RoutePaths.ACTIVITY_OPINION, null);
            break;
          case RoutePaths.ACTIVITY_BROWSER:
            if (path.contains("?url=")) {
              // Takes everything after ?url= from the raw string instead of using
              // getQueryParameter, so an undecoded target keeps its own & parameters; 5 is the
              // length of ?url=. A link without ?url= opens nothing.
              final String url = path.substring(path.indexOf("?url=") + 5);
              String realUrl = url;
              try {
                realUrl = URLDecoder.decode(url, "utf-8");
              } catch (Exception e) {
                // 解码失败时使用原始url
              }
              LogUtils.logDebug("跳转", " " + routePath + "  url=" + realUrl);
              ARouter.getInstance().build(RoutePaths.ACTIVITY_BROWSER).withString("url", realUrl).navigation();
            }
            break;
          //打开个人设置
          case RoutePaths.ACTIVITY_EDIT:
            openBrowser(NetApi.getWebHost() + "/web/edit_profile");
            break;
          case RoutePaths.ACTIVITY_COURSEDETIAL:
            LogUtils.logDebug(
                "ACTIVITY_COURSEDETIAL-----ld-----jumpSpecialPage------" + path);
            final String scheID = uri.getQueryParameter("scheduleId");
            final long lessId = SafeParser.parseLongSafe(scheID);
            // Any scheduleId that does not yield a positive long shows an error and opens nothing.
            if (lessId <= 0) {
              ToastUtils.showToast("参数错误" + lessId);
              return;
            }
            bundle.putLong("scheduleId", lessId);
            startActivity(RoutePaths.ACTIVITY_COURSEDETIAL, bundle);
            break;
          case RoutePaths.ACTIVITY_SHARE_REPORT:
            final String shareType = uri.getQueryParameter("shareType");
            if (TextUtils.isEmpty(shareType)) {
              ToastUtils.showToast("参数错误");
              return;
            }

            // Only shareType 0 is handled; any other value leaves the switch without opening a
            // page.
            switch (shareType) {
              case "0":
                final String sLessId = uri.getQueryParameter("lessonId");
                if (TextUtils.isEmpty(sLessId)) {
                  ToastUtils.showToast("参数错误");
                  return;
                }
                // lessonId is checked twice: the string check rejects a missing value, and the
                // parsed check rejects values that are not positive.
                final int lessionId = SafeParser.parseIntSafe(
                    uri.getQueryParameter("lessonId"));
                if (lessionId <= 0) {
                  ToastUtils.showToast("数据有误");
                  return;
                }
                bundle.putInt("lessonId", lessionId);
                startActivity(RoutePaths.ACTIVITY_SHARE_REPORT, bundle);
                break;
            }
            break;
          //web端视频播放
          case RoutePaths.ACTIVITY_VIDEO_URL_PLAY:

            final String videoUrl = uri.getQueryParameter("url");
            final String videoId = uri.getQueryParameter("videoId");
            final String mobile = uri.getQueryParameter("immediately");
            final String videoType = uri.getQueryParameter("source");
            // url and immediately are required, while videoId and source are not checked, and
            // source goes through parseIntSafe.
            if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(mobile)) {
              ToastUtils.showToast("参数错误");
              return;
            }
            bundle.putInt("source", SafeParser.parseIntSafe(videoType));
            // immediately=true plays whatever the network; otherwise Wi-Fi plays, mobile data only
            // posts a NEED_H5_TOAST event instead of playing, and no network shows a toast.
            if (mobile.equals("true")) { //直接播放
              bundle.putString("url", videoUrl);
              bundle.putString("videoId", videoId);
              startActivity(RoutePaths.ACTIVITY_VIDEO_URL_PLAY, bundle);
            } else {
              if (NetworkUtils2.isWifiNetworkAvailable(BaseApplication.getContext())) {
                bundle.putString("url", videoUrl);
                bundle.putString("videoId", videoId);
                startActivity(RoutePaths.ACTIVITY_VIDEO_URL_PLAY, bundle);
              } else if (NetworkUtils2.isMobileNetworkAvailable(
                  BaseApplication.getContext())) { //提示非wifi环境
                JSONObject jsonObject = new JSONObject();
                try {
                  LogUtils.logDebug("------ld--------callPlayerCallback-----post----showToast---true");
                  jsonObject.put("showToast", true);
                  BridgeMessage bridgeMessage = new BridgeMessage(200, jsonObject);
                  // The event carries a BridgeMessage with code 200 and showToast true, posted on
                  // the default EventBus.
                  EventBus.getDefault().post(new BusEvent(BusEvent.Type.NEED_H5_TOAST, "", bridgeMessage));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                ToastUtils.showToast("网络异常");
              }
            }
            break;
        }
      }
    }
  }

  public static void startActivity(String routePath, Bundle bundle) {
    // A null bundle navigates without extras; otherwise the bundle's entries are attached to the
    // route.
    if (bundle == null) {
      ARouter.getInstance().build(routePath).navigation();
    } else {
      ARouter.getInstance().build(routePath).with(bundle).navigation();
    }
  }

  public static void openBrowser(String url) {
    openBrowser(url, null);
  }

  public static void openBrowser(String url, Bundle bundle) {
    if (TextUtils.isEmpty(url)) {
      ToastUtils.showToast("数据错误");
      return;
    }

    if (bundle == null) {
      bundle = new Bundle();
    }
    // Overwrites any url entry already in a caller's bundle, then opens the browser route.
    bundle.putString("url", url);
    startActivity(RoutePaths.ACTIVITY_BROWSER, bundle);
  }
}
